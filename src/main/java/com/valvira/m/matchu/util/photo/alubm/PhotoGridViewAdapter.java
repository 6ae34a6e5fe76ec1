/*
 * Shows local photos in a RecyclerView grid for LocalAlbumActivity and turns taps into either a
 * single pick or a capped multi-selection. With a limit of 1, tapping a photo returns its path to
 * the caller and finishes the activity. Otherwise each tap toggles the photo both in the
 * activity's selection list and on the ImageItem. Each row's selection mark is tagged with "s_"
 * plus the image path, so the click handler can show or hide it on screen directly.
 * onBindViewHolder restores the mark from isSelected for rows bound later.
 */
package com.valvira.m.matchu.util.photo.alubm;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.LocalAlbumActivity;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.alubm.helper.ImageItem;
import com.norsanor.component.ui.view.AutoImgView;

import java.util.List;

public class PhotoGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Maximum number of photos that may be selected; a value of 1 switches taps to an immediate
     * return.
     */
    private int mPhotoNumber;
    private List<ImageItem> mData;
    /**
     * Must be a LocalAlbumActivity, since the click handler casts to it.
     */
    private Activity mContext;
    private RecyclerView mRecyclerView;

    public static class LocalPhotoViewHolder extends RecyclerView.ViewHolder {

        AutoImgView imageView;
        ImageView selectImageView;

        public LocalPhotoViewHolder(View v) {
            super(v);
            imageView = (AutoImgView) v.findViewById(R.id.ivIndexItemimg);
            selectImageView = (ImageView) v.findViewById(R.id.album_my_select);
        }
    }

    public PhotoGridViewAdapter(int pMPhotoNumber, List<ImageItem> data, Activity context
            , RecyclerView recyclerView) {
        mPhotoNumber = pMPhotoNumber;
        mData = data;
        this.mContext = context;
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
        LocalPhotoViewHolder localPhotoViewHolder = (LocalPhotoViewHolder) view;
        ImageItem photo = mData.get(position);

        if (photo.isSelected) {
            localPhotoViewHolder.selectImageView.setVisibility(View.VISIBLE);
        } else {
            localPhotoViewHolder.selectImageView.setVisibility(View.GONE);
        }

        localPhotoViewHolder.selectImageView.setTag("s_".concat(photo.imagePath));

        localPhotoViewHolder.imageView.setOnClickListener(new OnItemClick(photo));



        // The thumbnail is preferred; an empty or null thumbnail path falls back to the full image
        // file.
        String imgPath = photo.thumbnailPath;
        if (!TextUtils.isEmpty(imgPath))
            localPhotoViewHolder.imageView.setImage(AutoImgView.ImageType.FILE, imgPath);
        else
            localPhotoViewHolder.imageView.setImage(AutoImgView.ImageType.FILE, photo.imagePath);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_gridviewlist_index_grid_item, parent, false);
        return new LocalPhotoViewHolder(v);
    }

    private final class OnItemClick implements View.OnClickListener {
        private ImageItem photo;

        public OnItemClick(ImageItem pPhoto) {
            photo = pPhoto;
        }

        @Override
        public void onClick(View v) {
            if (mPhotoNumber == 1) {
                Intent data = new Intent();
                // The path goes back under the BACKIMAGENAME extra with BACK_IMAGE_NAME_CODE as
                // the result code. Both are set before finish so the caller receives them.
                data.putExtra("BACKIMAGENAME", photo.imagePath);
                mContext.setResult(LocalAlbumActivity.BACK_IMAGE_NAME_CODE, data);
                ((LocalAlbumActivity) mContext).setFetchUrlSuccess(true);
                mContext.finish();
            } else if (photo.isSelected) {
                ((LocalAlbumActivity) mContext).removeSelectImgs(photo);
                // Null when the row is off screen; isSelected, updated below, still gives the
                // right state at the next bind. Deselected marks become INVISIBLE here but GONE
                // when rebound.
                View viewWithTag = mRecyclerView.findViewWithTag("s_".concat(photo.imagePath));
                if (viewWithTag != null) {
                    viewWithTag.setVisibility(View.INVISIBLE);
                }
                photo.setSelected(false);
            } else {
                // Example: with mPhotoNumber 3 and three photos already selected, a fourth tap
                // only shows the limit toast and changes nothing.
                if (((LocalAlbumActivity) mContext).getSelectImgs().size() >= mPhotoNumber) {
                    UIHelper.toastMessage(mContext, "最多加载" + mPhotoNumber + "张照片");
                    return;
                }
                ((LocalAlbumActivity) mContext).addSelectImgs(photo);
                View viewWithTag = mRecyclerView.findViewWithTag("s_".concat(photo.imagePath));
                if (viewWithTag != null) {
                    viewWithTag.setVisibility(View.VISIBLE);
                }
                photo.setSelected(true);
            }
        }
    }

}
