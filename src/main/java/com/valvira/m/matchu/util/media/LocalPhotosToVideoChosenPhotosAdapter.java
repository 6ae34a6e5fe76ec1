/*
 * Shows the chosen photos as a strip and reports each tap as a ChosenPhotoClickEvent on EventBus,
 * leaving the removal to whoever receives it. The list given to the constructor is kept, not
 * copied, so addItem and removeItem change the caller's list and notify the RecyclerView of the
 * position affected.
 */
package com.valvira.m.matchu.util.media;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.media.event.ChosenPhotoClickEvent;
import com.valvira.m.matchu.util.photo.alubm.helper.ImageItem;
import com.facebook.drawee.generic.RoundingParams;
import com.norsanor.component.ui.view.AutoImgView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LocalPhotosToVideoChosenPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ImageItem> mDatas = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private BaseActivity mActivity;

    public LocalPhotosToVideoChosenPhotosAdapter(BaseActivity context, ArrayList<ImageItem> datas) {
        mLayoutInflater = LayoutInflater.from(context);
        mActivity = context;
        mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_local_photos_to_video_chosen_photos, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Three cases: an empty imagePath shows the default image resource; an empty thumbnailPath
        // builds a 640x640 bitmap through getFixedBitmap from getThumbnailPath() with 4 dp rounded
        // corners; otherwise the thumbnail file is loaded.
        final ImageItem data = mDatas.get(position);
        if (!TextUtils.isEmpty(data.imagePath)) {
            if (TextUtils.isEmpty(mDatas.get(position).thumbnailPath)) {
                viewHolder.iv_photo_tumbnail.setBitmap(LocalPhotosToVideoActivity.getFixedBitmap(mDatas.get(position).getThumbnailPath()), RoundingParams.fromCornersRadii(DisplayUtil.dip2px(4.0F), DisplayUtil.dip2px(4.0F), DisplayUtil.dip2px(4.0F), DisplayUtil.dip2px(4.0F)));
            } else {
                viewHolder.iv_photo_tumbnail.setImage(AutoImgView.ImageType.FILE, mDatas.get(position).thumbnailPath);
            }
        } else {
            viewHolder.iv_photo_tumbnail.setImage(AutoImgView.ImageType.RES, String.valueOf(R.mipmap.default_img));
        }

        // The listener holds the item bound at this position, so a tap posts that item rather than
        // looking one up later.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChosenPhotoClickEvent(data));
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public ArrayList<ImageItem> getDatas() {
        return mDatas;
    }

    /**
     * Appends and notifies the last index, so a list of three becomes four with index 3 inserted.
     */
    public void addItem(ImageItem item) {
        mDatas.add(item);
        notifyItemInserted(mDatas.size() - 1);
    }

    /**
     * Removes only the first item equal to the argument and notifies its index; does nothing if no
     * item matches.
     */
    public void removeItem(ImageItem item) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (item.equals(mDatas.get(i))) {
                mDatas.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Swaps the list without notifying the RecyclerView, so a redraw has to be triggered
     * separately.
     */
    public void setDatas(ArrayList<ImageItem> mDatas) {
        this.mDatas = mDatas;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private AutoImgView iv_photo_tumbnail;
        private ImageView iv_photo_delete;


        public ViewHolder(View itemView) {
            super(itemView);
            iv_photo_tumbnail = (AutoImgView) itemView.findViewById(R.id.iv_photo_tumbnail);
            iv_photo_delete = (ImageView) itemView.findViewById(R.id.iv_photo_delete);
        }
    }

}
