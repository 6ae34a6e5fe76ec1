/*
 * Shows local image buckets as cards in a RecyclerView. Each card is built in code as a vertical
 * LinearLayout holding the bucket's first image, its name and its image count. The constructor
 * derives shared layout parameters from the passed width and stores them in static fields, so
 * every card created afterwards uses the sizes from the most recently constructed adapter.
 * onCreateViewHolder builds a card through getAGridView, LocalAlbumHolder finds its three children
 * by fixed ids, and onBindViewHolder fills them. Tapping a card's image posts a LoaclAlbumEvent
 * carrying the bound position on the default EventBus.
 */
package com.valvira.m.matchu.util.photo.alubm;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.event.LoaclAlbumEvent;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.photo.alubm.helper.ImageBucket;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************************
 *
 *
 * 相册默认适配器,默认GRIDVIEW只加载文件路径的首张照片
 ******************************************************************/
public class AlbumGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Fixed ids set on the children in getAGridView and looked up again in LocalAlbumHolder; both
     * sides must use the same three values.
     */
    private static final int IV_ID = 1111;
    private static final int TV_T_ID = 2222;
    private static final int TV_C_ID = 3333;

    /**
     * Stored as the application context, so this static field does not hold an activity.
     */
    private static Context mContext = null;
    private static AbsListView.LayoutParams absLayoutParams = null;
    private static LinearLayout.LayoutParams ilayoutParams = null;
    private static LinearLayout.LayoutParams tlayoutParams = null;
    private static LinearLayout.LayoutParams clayoutParams = null;


    /**
     * The constructor replaces this with the caller's list; each bucket needs at least one image
     * because binding reads index 0 of its imageList.
     */
    protected List<ImageBucket> mData = new ArrayList<>();


    private int marginVertical;


    public AlbumGridViewAdapter(Context con, int width, List<ImageBucket> mData) {
        mContext = con.getApplicationContext();
        this.mData = mData;

        marginVertical =  mContext.getResources().getDimensionPixelSize(R.dimen.item_margin_cardview_vertical);

        //外层LinearLayout
        absLayoutParams = new AbsListView.LayoutParams(width / 5 * 2, width / 5 * 2);
        //ImageView
        ilayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The picture is a square a quarter of the width wide, with 10-pixel margins. For width
        // 1080 it is 270 by 270, while the card params above give 1080 / 5 * 2 = 432 by 432; the
        // division happens first, so width 1083 also gives 432.
        ilayoutParams.width = width / 4;
        ilayoutParams.height = width / 4;
        ilayoutParams.setMargins(10, 10, 10, 10);
        //TextView
        tlayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tlayoutParams.width = width / 4;
        clayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        clayoutParams.width = width / 4;


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
        LocalAlbumHolder localAlbumHolder = (LocalAlbumHolder) view;

        ImageBucket imageBucket = mData.get(position);

        localAlbumHolder.textView.setText(imageBucket.bucketName);
        localAlbumHolder.cTextView.setText(imageBucket.count + "张");
        ImageLoaderUtil.displayImage(imageBucket.imageList.get(0).imagePath, localAlbumHolder.imageView, Constants.ImageloadType.LOCALURL);
        // A new listener per bind holds this position; only the picture takes taps, not the text
        // below it.
        localAlbumHolder.imageView.setOnClickListener(new OnItemClick(position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = getAGridView();
        // Replaces the AbsListView params that getAGridView set with MATCH_PARENT params carrying
        // the vertical margin read in the constructor.
        ViewGroup.MarginLayoutParams layoutParams = new
                ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, marginVertical, 0, marginVertical);
        v.setLayoutParams(layoutParams);
        return new LocalAlbumHolder(v);
    }


    /**
     * Builds one card with the shared card params and a rounded white border background, then adds
     * the picture, the name and the count from top to bottom.
     */
    private View getAGridView() {
        LinearLayout mLayout = new LinearLayout(mContext);
        mLayout.setLayoutParams(absLayoutParams);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setGravity(Gravity.CENTER);
        //add imageview
        ImageView imageView = new ImageView(mContext);
        imageView.setId(IV_ID);
        imageView.setLayoutParams(ilayoutParams);
        // CENTER shows the image unscaled in the middle of its square, cropping whatever is
        // larger.
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        //add textview
        TextView tView = new TextView(mContext);
        tView.setId(TV_T_ID);
        tView.setLayoutParams(tlayoutParams);
        tView.setGravity(Gravity.CENTER);
        tView.setTextColor(Color.BLACK);
        tView.setSingleLine(true);


        TextView cView = new TextView(mContext);
        cView.setId(TV_C_ID);
        cView.setLayoutParams(clayoutParams);
        cView.setGravity(Gravity.CENTER);
        cView.setTextColor(Color.BLACK);
        cView.getPaint().setFakeBoldText(true);
        cView.setSingleLine(true);


        mLayout.setBackgroundResource(R.drawable.drawable_corner_white_border);
        mLayout.addView(imageView);
        mLayout.addView(tView);
        mLayout.addView(cView);

        return mLayout;
    }




    /**
     * Finds a card's three children once by the fixed ids, so binding does not search the view
     * tree again.
     */
    public static class LocalAlbumHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView cTextView;

        public LocalAlbumHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(IV_ID);
            textView = (TextView) v.findViewById(TV_T_ID);
            cTextView = (TextView) v.findViewById(TV_C_ID);
        }
    }


    private final class OnItemClick implements View.OnClickListener {
        private final int position;

        private OnItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new LoaclAlbumEvent(position));
        }
    }
}
