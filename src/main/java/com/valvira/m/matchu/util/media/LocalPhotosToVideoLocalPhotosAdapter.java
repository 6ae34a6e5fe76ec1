/*
 * RecyclerView adapter that shows local images as thumbnails, each with a check mark that reflects
 * the item's isSelected flag. Tapping a thumbnail opens the image through PhotoUIHelper. Tapping
 * the mark does not change selection here. It posts a LocalPhotoClickEvent on the default
 * EventBus, and the handler is expected to call manageItem, which sets the flag and refreshes that
 * row. The list given to the constructor is kept by reference and handed back by getDatas, so the
 * caller and the adapter share one list.
 */
package com.valvira.m.matchu.util.media;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.media.event.LocalPhotoClickEvent;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.util.photo.alubm.helper.ImageItem;
import com.norsanor.component.ui.view.AutoImgView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LocalPhotosToVideoLocalPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ImageItem> mDatas = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private BaseActivity mActivity;

    public LocalPhotosToVideoLocalPhotosAdapter(ArrayList<ImageItem> datas, BaseActivity context) {
        // A null list leaves the empty list created at the field, so getItemCount returns 0
        // instead of throwing.
        if (datas != null)
            mDatas = datas;
        mLayoutInflater = LayoutInflater.from(context);
        mActivity = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View _view = mLayoutInflater.inflate(R.layout.adapter_local_photos_to_video_local_photos, null);
        return new ViewHolder(_view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        final ImageItem data = mDatas.get(position);
        viewHolder.iv_video_tumbnail.setImage(AutoImgView.ImageType.FILE, data.getThumbnailPath());
        // The icon is reset on every bind from the flag, so a recycled view never keeps the mark
        // of the row it showed before.
        if (data.isSelected)
            viewHolder.iv_video_select.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.check_mark));
        else
            viewHolder.iv_video_select.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.check_un_mark));
        viewHolder.iv_video_tumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from mDatas at click time by the bound position, not from the
                // captured data.
                PhotoUIHelper.showLocalImg(mActivity, mDatas.get(position).imagePath);
            }
        });
        viewHolder.iv_video_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the item itself, so a subscriber can pass it straight back to manageItem.
                EventBus.getDefault().post(new LocalPhotoClickEvent(data));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }




    /**
     * Finds the first element equal to item, updates its flag and redraws only that row; the break
     * stops at the first match, and if nothing matches the method does nothing.
     */
    public void manageItem(ImageItem item, boolean isSelected) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).equals(item)) {
                mDatas.get(i).setSelected(isSelected);
                notifyItemChanged(i);
                break;
            }
        }
    }


    public ArrayList<ImageItem> getDatas() {
        return mDatas;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private AutoImgView iv_video_tumbnail;
        private ImageView iv_video_select;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_video_tumbnail = (AutoImgView)itemView.findViewById(R.id.iv_video_tumbnail);
            iv_video_select = (ImageView)itemView.findViewById(R.id.iv_video_select);
        }
    }
}
