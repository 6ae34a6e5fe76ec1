/*
 * Shows a strip of fixed-size photo thumbnails, one per ShowPhotoEdit, with an optional add cell
 * after the last photo while showMore is on. Both the item count and the view types come from
 * data.size() and showMore, so the list and the flag must agree with the notify calls made when
 * either changes. Each thumbnail loads from the network or from a local path according to the
 * item's isNetwork flag. Tapping a thumbnail hands its index back to the hosting
 * PublishShowPhotoEditActivity. Tapping the add cell only reports that the list is full once it
 * holds maxPhotosCount photos.
 */
package com.norsanor.business.show.adapter;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.norsanor.business.show.activity.PublishShowPhotoEditActivity;
import com.norsanor.business.show.bean.ShowPhotoEdit;

import java.util.ArrayList;
import java.util.List;

public class ShowPhotoGalleryAdapter extends Adapter<ViewHolder> {

    /**
     * View type of the trailing add cell; IMG is the type of every photo cell.
     */
    private static final int ADD = 0;
    private static final int IMG = 1;

    /**
     * Positions 0 to size-1 map one-to-one onto this list, which callers read and replace through
     * getData and setData.
     */
    private List<ShowPhotoEdit> data = new ArrayList<ShowPhotoEdit>();
    private BaseActivity activity;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    /**
     * Used as both width and height of every cell, add cell included.
     */
    private int comment_grid_item_size;

    /**
     * One params object is assigned to every created cell, so all cells share the same size and
     * margins.
     */
    private MarginLayoutParams itemParams;
    /**
     * Plain colour placeholder shown while a thumbnail is loading.
     */
    private Drawable mDefaultImageDrawable;
    private Resources mResource;
    /**
     * When true the adapter exposes one extra item, the add cell, at position data.size().
     */
    private boolean showMore;
    private int maxPhotosCount;

    /**
     * The activity must be a PublishShowPhotoEditActivity at runtime, because the thumbnail click
     * handler casts it to that type.
     */
    public ShowPhotoGalleryAdapter(BaseActivity activity, RecyclerView recyclerView, int maxPhotosCount) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.maxPhotosCount = maxPhotosCount;
        inflater = LayoutInflater.from(activity);
        mResource = activity.getResources();

        this.comment_grid_item_size = mResource.getDimensionPixelSize(R.dimen.comment_grid_item_size);
        int show_gallery_space = mResource.getDimensionPixelOffset(R.dimen.show_gallery_space);

        mDefaultImageDrawable = new ColorDrawable(mResource.getColor(R.color.holo_blue_light));
        itemParams = new MarginLayoutParams(comment_grid_item_size, comment_grid_item_size);
        // Horizontal margins are half the spacing so two neighbouring cells sum to one full gap; a
        // spacing of 10px gives 5px plus 5px between cells and 10px above and below.
        itemParams.setMargins(show_gallery_space / 2, show_gallery_space, show_gallery_space / 2, show_gallery_space);
    }

    /**
     * Notifies only on a real change, so repeated calls with the same value never insert or remove
     * twice; the add cell always sits right after the last photo, so with 3 photos it is inserted
     * or removed at position 3.
     */
    public void showMore(boolean showMore) {
        if (this.showMore != showMore) {
            this.showMore = showMore;
            if (showMore) {
                notifyItemInserted(data.size());
            } else {
                notifyItemRemoved(data.size());
            }
        }
    }

    public List<ShowPhotoEdit> getData() {
        return data;
    }

    /**
     * Replaces the backing list without any notify call.
     */
    public void setData(List<ShowPhotoEdit> data) {
        this.data = data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last photo becomes ADD, and only while showMore is set;
        // with 4 photos, positions 0 to 3 are IMG and position 4 is ADD.
        int type = IMG;
        if (showMore) {
            int size = data.size();
            if (position == size) {
                type = ADD;
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add cell when it is shown.
        int count = data.size();
        if (showMore) {
            count++;
        }

        return count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        View view;
        switch (viewType) {
            case ADD:
                // The add cell is a bare View whose background is the add icon, so no layout is
                // inflated for it.
                view = new View(activity);
                view.setBackgroundResource(R.mipmap.ic_add);
                view.setOnTouchListener(TouchEffect.TouchDark);
                view.setOnClickListener(new OnAdd());
                view.setLayoutParams(itemParams);
                holder = new AddViewHolder(view);
                break;
            case IMG:
                // Inflated with no parent; its size and margins come from itemParams, which is set
                // on the next line.
                view = inflater.inflate(R.layout.adapter_show_photo_gallery, null);
                view.setLayoutParams(itemParams);
                holder = new ImgViewHolder(view);
                ((ImgViewHolder) holder).iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The add cell needs no binding; a photo cell only occurs at positions below data.size(),
        // so data.get is in range.
        switch (getItemViewType(position)) {
            case ADD:
                break;
            case IMG:
                ImgViewHolder imgHolder = (ImgViewHolder) holder;
                ShowPhotoEdit showPhotoEdit = data.get(position);
                // Network items load in WHOLE mode; local items go through LOCALURL mode with the
                // same placeholder.
                if (showPhotoEdit.isNetwork()) {// 网络
                    ImageLoaderUtil.displayImage(showPhotoEdit.getImageUrl(), imgHolder.iv_photo, mDefaultImageDrawable, Constants.ImageloadType.WHOLE);
                } else {// 本地
                    ImageLoaderUtil.displayImage(showPhotoEdit.getImageUrl(), imgHolder.iv_photo, mDefaultImageDrawable, Constants.ImageloadType.LOCALURL);
                }

                ((ImgViewHolder) holder).iv_photo.setOnClickListener(new OnPicClick(showPhotoEdit));
                break;

        }
    }

    /**
     * Holder for the add cell, which has no child views to keep.
     */
    public static class AddViewHolder extends ViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * iv_photo is filled in by onCreateViewHolder right after the holder is constructed.
     */
    public static class ImgViewHolder extends ViewHolder {
        ImageView iv_photo;

        public ImgViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the item itself rather than its position, so the index is looked up with indexOf at
     * click time; indexOf relies on equals and gives -1 when the item is no longer in the list.
     */
    private final class OnPicClick implements OnClickListener {
        private final ShowPhotoEdit showPhotoEdit;

        private OnPicClick(ShowPhotoEdit showPhotoEdit) {
            this.showPhotoEdit = showPhotoEdit;
        }

        @Override
        public void onClick(View v) {
            PublishShowPhotoEditActivity publishShowPhotoEditActivity = (PublishShowPhotoEditActivity) activity;
            // Unless the screen is only editing notes, the crop data of the photo being left is
            // stored before the position changes.
            if (!publishShowPhotoEditActivity.isOnlyEditNote()) {
                publishShowPhotoEditActivity.saveClipRectF(); // 保存当前图片截图数据
            }
            publishShowPhotoEditActivity.setPhotoPosition(data.indexOf(showPhotoEdit), false);
        }
    }

    private final class OnAdd implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The count must equal the limit exactly for the message to show; below the limit a
            // tap does nothing here.
            if (data.size() == maxPhotosCount) {
                activity.showText(R.string.show_publish_photo_full);
            }
        }
    }

}
