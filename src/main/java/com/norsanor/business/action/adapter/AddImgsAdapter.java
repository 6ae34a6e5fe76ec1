/*
 * Deprecated adapter for a grid of poster images followed by one add cell, holding at most
 * MAX_ITEM_COUNT images. Images arrive through setItems, addItem or addItems; the first image
 * added through addItem becomes the cover. coverPosition tracks the cover and is kept in step by
 * setCoverPosition and deleteImg. The add cell opens an album or camera sheet only while slots
 * remain, and the album is limited to the number of free slots. getUploadFailNum counts the images
 * whose upload has not succeeded.
 */
package com.norsanor.business.action.adapter;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.ActionPoster;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.RoundProgressBarFrameLayout;
import com.norsanor.business.action.activity.PublishActivitys;
import com.meg7.widget.RoundRectImageView;

import java.util.ArrayList;

/**
 * 添加新活动攻略，里面添加的图片的RecycleView的数据源
 */
@Deprecated
public class AddImgsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ActionSheet.ActionSheetListener{

    /**
     * Margin in pixels applied on all four sides of each cell.
     */
    private int marti_size = 0;
    /**
     * 先填充一个空白的颜色做默认颜色
     */
    private Drawable mDefaultImageDrawable = null;
    /**
     * Stays 1 unless the two-argument constructor sets maxItems.
     */
    private int MAX_ITEM_COUNT = 1;

    private ArrayList<ActionPoster> mImgs;
    private PublishActivitys mActivity;
    private Resources mResources;
    /**格子高度 */
    private int comment_grid_height;

    /**
     * Index in mImgs of the cover image.
     */
    private int coverPosition = 0;

    private Constants.ImageloadType imageloadType = Constants.ImageloadType.LOCALURL;

    public AddImgsAdapter() {
    }

    public AddImgsAdapter(BaseActivity activity, int maxItems) {
        // The cast throws ClassCastException unless the activity is a PublishActivitys.
        this.mActivity = (PublishActivitys) activity;
        this.MAX_ITEM_COUNT = maxItems;
        this.mImgs = new ArrayList<>();
        mResources = activity.getResources();
        mDefaultImageDrawable = new ColorDrawable(mResources.getColor(R.color.holo_blue_light));
        comment_grid_height = mResources.getDimensionPixelOffset(R.dimen.publish_upload_pic_height);
        marti_size = mResources.getDimensionPixelOffset(R.dimen.publish_upload_pic_marti);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        // Both cell kinds share one layout, with a fixed height of comment_grid_height and equal
        // margins; the holder type decides which views get bound.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_add_pic, viewGroup, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, comment_grid_height);
        params.setMargins(marti_size, marti_size, marti_size, marti_size);
        contentView.setLayoutParams(params);

        switch (type) {
            case ITEM_TYPE_ADD:
                holder = new AddViewHolder(contentView);
                break;
            case ITEM_TYPE_IMG:
                holder = new ImgsViewHolder(contentView);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_ADD:
                final AddViewHolder addViewHolder = (AddViewHolder) viewHolder;
                addViewHolder.addImg.setImageResource(R.mipmap.ic_add);
                addViewHolder.addImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens only while fewer than MAX_ITEM_COUNT images are held;
                        // otherwise a message naming MAX_ITEM_COUNT is shown.
                        if(mImgs!=null&&mImgs.size()<MAX_ITEM_COUNT) {
                            UIHelper.showActionSheet(mActivity, new int[]{R.string.activity_bottom_dialog_album, R.string.activity_bottom_dialog_photo}, AddImgsAdapter.this);
                        }else{
                            mActivity.showText(mResources.getString(R.string.activity_poster_max_num,MAX_ITEM_COUNT));
                        }
                    }
                });
                break;
            case ITEM_TYPE_IMG:
                // Image positions map straight to mImgs indexes, because the add cell is always
                // last.
                final ActionPoster poster = mImgs.get(position);
                final ImgsViewHolder imgsViewHolder = (ImgsViewHolder) viewHolder;
                // imageloadType is a shared field that is reassigned on every bind, so it only
                // ever reflects the poster bound most recently.
                if (poster.isNetwork()) imageloadType = Constants.ImageloadType.WHOLE;
                else imageloadType = Constants.ImageloadType.LOCALURL;
                ImageLoaderUtil.displayImage(poster.getUri(), imgsViewHolder.contentImg, mDefaultImageDrawable, imageloadType);
                imgsViewHolder.coverTv.setVisibility(poster.isCover() ? View.VISIBLE : View.GONE);
                //是否压缩过
                if (poster.isCompress() && !poster.isUploadSuccess()) {

                }
                imgsViewHolder.contentImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an image whose upload has not succeeded opens a confirm dialog.
                        if (!poster.isUploadSuccess()) {
                            UIHelper.showCenterDialog(mActivity, mResources.getString(R.string.activity_poster_upload_fail), mResources.getString(R.string.default_sure), mResources.getString(R.string.default_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(poster.getNetUri())) {
                                    }
                                }
                            }, true);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Image count plus one for the add cell, capped at MAX_ITEM_COUNT + 1. With MAX_ITEM_COUNT
        // 3, two images give 3 items and three images give 4.
        int itemCount = mImgs == null ? 0 : mImgs.size();
        return Math.min(++itemCount, MAX_ITEM_COUNT + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add cell, even when the list is full; tapping it then
        // shows the limit message.
        return position==getItemCount()-1?ITEM_TYPE_ADD : ITEM_TYPE_IMG ;
    }

    @Override
    public long getItemId(int i) {
        // Item ids are just positions.
        return (long) i;
    }

    /**
     * 由外部传入整个数据源
     *
     * @param items
     */
    public void setItems(ArrayList<ActionPoster> items) {
        if (items != null) {
            // The caller's list itself is kept, so later changes made on either side are shared; a
            // null list is ignored.
            mImgs = items;
            notifyDataSetChanged();
        }
    }

    /**
     * 添加一张图片
     *
     * @param item
     */
    public void addItem(ActionPoster item) {
        if (item != null) {
            mImgs.add(item);
            // The first image becomes the cover, which matches coverPosition staying at 0.
            if(mImgs.size()==1){
                /*第一张图片默认作为封面 */
                mImgs.get(0).setCover(true);
            }
            notifyItemInserted(mImgs.size()-1);
        }
    }

    /**
     * 添加多张图片
     * @param items
     */
    public void addItems(ArrayList<ActionPoster> items){
        if(items!=null){
            // Both branches give the current size, so new items are inserted after the existing
            // ones; no cover is set here.
            int startInsert = (mImgs.isEmpty()?0:mImgs.size());

            mImgs.addAll(items);

            notifyItemRangeInserted(startInsert,items.size());
        }
    }

    /**
     * 删除当前位置的图片
     * @param position
     */
    public void deleteImg(int position) {
        mImgs.remove(position);
        // The cover index shifts to follow the cover image: with the cover at 2, deleting index 0
        // moves it to 1. Deleting the cover itself makes the first remaining image the cover.
        if (position < coverPosition) {
            coverPosition--;
        } else if (position == coverPosition) {
            coverPosition = 0;
            if (!mImgs.isEmpty()) mImgs.get(0).setCover(true);
        }
        notifyDataSetChanged();
    }

    public ArrayList<ActionPoster> getDatas(){
        return mImgs;
    }

    public void setCoverPosition(int position) {
        // The old flag is cleared before the new one is set, so only one image is marked as cover;
        // position must be a valid index.
        mImgs.get(coverPosition).setCover(false);
        this.coverPosition = position;
        mImgs.get(coverPosition).setCover(true);
        notifyDataSetChanged();
    }

    public int getCoverPosition() {
        return coverPosition;
    }

    public ActionPoster getItem(int position){
        // Returns null for a null list or an index out of range.
        return mImgs!=null&&(position>=0&&position<mImgs.size())?mImgs.get(position):null;
    }

    public static final int ITEM_TYPE_ADD = 0x00;
    public static final int ITEM_TYPE_IMG = 0x01;

    private static class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View itemView) {
            super(itemView);
            addImg = (RoundRectImageView) itemView.findViewById(R.id.add_pic_img);
        }

        private RoundRectImageView addImg;
    }

    public static class ImgsViewHolder extends RecyclerView.ViewHolder {
        public RoundRectImageView contentImg;
        public ImageView uploadFailImg;
        public TextView coverTv;
        public RoundProgressBarFrameLayout progressLayout;

        public ImgsViewHolder(View itemView) {
            super(itemView);
            contentImg = (RoundRectImageView) itemView.findViewById(R.id.add_pic_img);
            uploadFailImg = (ImageView) itemView.findViewById(R.id.add_pic_fail_img);
            coverTv = (TextView) itemView.findViewById(R.id.add_pic_cover_tv);
            progressLayout = (RoundProgressBarFrameLayout) itemView.findViewById(R.id.add_pic_progress);
        }
    }

    /**
     * Counts every image whose upload has not succeeded, including those still uploading.
     */
    public int getUploadFailNum() {
        int num = 0;
        for (ActionPoster poster : mImgs) {
            if (!poster.isUploadSuccess())
                num++;
        }
        return num;
    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        switch (stringId) {
            case R.string.activity_bottom_dialog_album:
                // Album picker is opened with the number of remaining slots.
                PhotoUIHelper.showLocalAlbum(mActivity,MAX_ITEM_COUNT - mImgs.size());
                break;
            case R.string.activity_bottom_dialog_photo:
                PhotoUIHelper.showCamera(mActivity);
                break;
        }
    }
}
