/*
 * Returns the file path of the earliest-taken image in external MediaStore storage, or an empty
 * string when the query gives no cursor.
 */
package com.valvira.m.matchu.util.photo.alubm;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

public class AlbumUtil {
	
	private static final String[] PROJECTION_BUCKET = {ImageColumns.BUCKET_ID,  
	    	ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA };  
	
	private static AlbumUtil aUtil = null;
	
	static {
		if (aUtil == null) {
			aUtil = new AlbumUtil();
		}
	}
	
	public static String getFirstAlbumData(Context mContext) {
		ContentResolver cr = mContext.getContentResolver();
		Cursor mCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				PROJECTION_BUCKET, null, null, "datetaken ASC");
				
		String image = null;
		if (mCursor == null) {
			image = "";
		} else {
			while (mCursor.moveToNext()) {
				// Index 2 is DATA in PROJECTION_BUCKET. The loop reads only the first row, so with
				// no rows the result stays null.
				image = mCursor.getString(2);
				break;
			}
			mCursor.close();
		}
		return image;
	}
}
