/*
 * Holds the built-in text-paster background pictures in a fixed order and maps between their
 * resource ids and ids starting at 1, falling back to the first picture for anything not in range
 * or not in the list.
 */
package com.norsanor.business.show;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.valvira.m.matchu.R;

import java.util.ArrayList;
import java.util.List;

public class ShowCommentUtils {

    /**
     * Order matters: a picture's position plus one is the id that getResId and getId use.
     */
    private static List<Integer> inputBgs;

    static {
        if (inputBgs == null)
        {
            inputBgs = new ArrayList<Integer>();
            inputBgs.add(R.mipmap.show_comment_paster_text_1);
            inputBgs.add(R.mipmap.show_comment_paster_text_2);
            inputBgs.add(R.mipmap.show_comment_paster_text_3);
            inputBgs.add(R.mipmap.show_comment_paster_text_4);
            inputBgs.add(R.mipmap.show_comment_paster_text_5);
            inputBgs.add(R.mipmap.show_comment_paster_text_6);
            inputBgs.add(R.mipmap.show_comment_paster_text_7);
            inputBgs.add(R.mipmap.show_comment_paster_text_8);
            inputBgs.add(R.mipmap.show_comment_paster_text_9);
            inputBgs.add(R.mipmap.show_comment_paster_text_10);
            inputBgs.add(R.mipmap.show_comment_paster_text_11);
        }
    }

    public static List<Integer> getInputBgs()
    {
        return inputBgs;
    }

    public static int getDefaultResId()
    {
        return inputBgs.get(0);
    }

    public static int getResId(int id)
    {
        int i = id;
        // An id of 11 gives the last picture, while 0 or 12 falls back to the first.
        i = i > inputBgs.size() || i < 1 ? 1 : i;
        return inputBgs.get(i - 1);
    }

    public static int getId(int resId)
    {
        // A resource id not in the list also gives 1, because indexOf's -1 is raised to 0.
        return Math.max(0, inputBgs.indexOf(resId)) + 1;
    }

    private static String getUri(Context context, int id)
    {
        Resources r = context.getResources();
        // The URI is built from the resource's package, type and entry names.
        Uri uri = Uri.parse("android.resource://"+r.getResourcePackageName(id)
                +"/"+r.getResourceTypeName(id)+"/"+r.getResourceEntryName(id));
        return uri.toString();
    }
}
