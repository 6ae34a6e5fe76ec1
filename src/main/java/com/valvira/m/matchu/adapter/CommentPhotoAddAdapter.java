/*
 * Shows a grid of local photo file paths for a comment, followed by an add tile while fewer than
 * maxPhotosCount paths are held. getItemViewType and getItemCount both compare data.size() with
 * maxPhotosCount, so the add tile sits at position data.size() and drops out once the limit is
 * reached. Tapping the add tile opens the local album through PhotoUIHelper. Tapping a photo's
 * delete view removes that path from the shared list, redraws the whole grid and asks the hosting
 * CommentActivity to refresh its hint and send state.
 */
package com.valvira.m.matchu.adapter;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.CommentActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.norsanor.component.ui.view.AutoImgView;

import java.util.ArrayList;
import java.util.List;

public class CommentPhotoAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on by both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ADD = 0;
    private static final int IMG = 1;

    private LayoutInflater inflater;

    /**
     * Local file paths, one per photo tile; getData hands out this same list and setData swaps the
     * reference.
     */
    private List<String> data = new ArrayList<String>();

    private BaseActivity activity;


    private Resources mResource;
    private Drawable mDefaultImageDrawable;
    private RecyclerView recyclerView;

    /**
     * Upper bound on the number of tiles, add tile included.
     */
    private int maxPhotosCount;


    private int comment_grid_height;
    private int comment_grid_item_size;

    public CommentPhotoAddAdapter(BaseActivity activity,RecyclerView recyclerView,int maxPhotosCount) {
        this.activity = activity;

        this.recyclerView = recyclerView;
        this.maxPhotosCount = maxPhotosCount;
        this.inflater = LayoutInflater.from(activity);

        this.mResource = activity.getResources();

        // Adding 0.5 before the int cast rounds the pixel dimension to the nearest whole pixel
        // instead of truncating, e.g. 87.6 becomes 88.
        this.comment_grid_item_size = (int) (mResource.getDimension(R.dimen.comment_grid_item_size)+0.5);
        this.comment_grid_height = (int) (mResource.getDimension(R.dimen.comment_grid_height)+0.5);

        // Placeholder colour shown in each photo tile until its file image is drawn.
        mDefaultImageDrawable = new ColorDrawable(mResource.getColor(R.color.holo_blue_light));
    }


    /**
     * 获取全部调用数据
     *
     * @return 调用数据
     */
    public List<String> getData() {
        // Returns the list the grid renders, not a copy, so edits through it change the grid once
        // a notify method is called.
        return data;
    }

    /**
     * 设置调用数据
     *
     * @param data 调用数据
     */
    public void setData(List<String> data) {
        // No notify call happens here, so the grid keeps showing the old list until the caller
        // notifies the adapter.
        this.data = data;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when a path is removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int dataSize = data.size();
        // Example: with maxPhotosCount 9 and 3 paths, position 3 is the add tile; with 9 paths no
        // position matches and every tile is a photo.
        if(dataSize < maxPhotosCount && position == dataSize) {
            return ADD;
        }
        return IMG;
    }

    /**
     * 获取所有数据数目
     */
    @Override
    public int getItemCount() {
        // One extra slot for the add tile, capped at the limit: 3 paths with limit 9 give 4 items,
        // 9 paths give 9.
        return Math.min(data.size()+1,maxPhotosCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ADD:
                // The add tile is built in code: a full-width container of the grid height with a
                // square button of comment_grid_item_size centred in it.
                RelativeLayout groupView = new RelativeLayout(activity);
                ViewGroup.LayoutParams groupParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, comment_grid_height);
                groupView.setLayoutParams(groupParams);

                viewHolder = new AddViewHolder(groupView);

                View addView = new View(activity);
                addView.setBackgroundResource(R.mipmap.comment_photo_add);
                addView.setOnTouchListener(TouchEffect.TouchDark);
                addView.setOnClickListener(new OnAdd());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(comment_grid_item_size, comment_grid_item_size);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                groupView.addView(addView, params);

                break;
            case IMG:
                // Inflated without a parent, so its layout params are set by hand right after.
                View view = inflater.inflate(R.layout.adapter_comment_photo_show, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, comment_grid_height);
                view.setLayoutParams(layoutParams);

                viewHolder = new ImgViewHolder(view);
                ((ImgViewHolder) viewHolder).iv_photo = (AutoImgView) view.findViewById(R.id.iv_photo);
                ((ImgViewHolder) viewHolder).iv_photo.getHierarchy().setPlaceholderImage(mDefaultImageDrawable);
                ((ImgViewHolder) viewHolder).v_delete = view.findViewById(R.id.v_delete);

                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the current data, which keeps position and list in
        // step for the data.get call below.
        switch (getItemViewType(position)) {
            case ADD:
                break;
            case IMG:
                ImgViewHolder imgViewHolder = (ImgViewHolder) holder;

                // Safe index because IMG positions are always below data.size() whenever an add
                // tile is present or the list is full.
                String bean = data.get(position);
                imgViewHolder.iv_photo.setImage(AutoImgView.ImageType.FILE, bean);
                // A new listener per bind captures the path rather than the position, so a
                // recycled tile deletes the path it currently shows.
                imgViewHolder.v_delete.setOnClickListener(new OnDelete(bean));
                break;
        }
    }

    public static class ImgViewHolder extends RecyclerView.ViewHolder {
        AutoImgView iv_photo;
        View v_delete;

        public ImgViewHolder(View itemView) {
            super(itemView);
        }


    }

    public static class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View itemView) {
            super(itemView);
        }


    }


    /**
     * Deletes by path value, not by index.
     */
    private final class OnDelete implements View.OnClickListener {

        private final String bean;

        private OnDelete(String bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // List.remove(Object) drops only the first equal path, so duplicate paths go one per
            // tap.
            data.remove(bean);
            // Redraws every tile so positions shift and the add tile can come back; the casts
            // below need the adapter's activity to be a CommentActivity, otherwise a
            // ClassCastException is thrown.
            notifyDataSetChanged();

            ((CommentActivity)activity).updatePhotoAddHint();
            ((CommentActivity)activity).setSendState();
        }
    }

    private final class OnAdd implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PhotoUIHelper.showLocalAlbum(activity, 1);
        }
    }
}
