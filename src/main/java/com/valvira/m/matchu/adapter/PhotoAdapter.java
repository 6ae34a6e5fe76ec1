/*
 * Shows Photo items from the base adapter's data list as image cards, with a selection mark
 * visible only while managing mode is on and the photo is flagged selected. The selected flag
 * lives on each Photo, while selectNum is kept alongside it by the select-all, clear and toggle
 * methods. getDeletePhotoId joins the ids of flagged photos into a comma-separated string, and
 * notifyDatasInsert prepends new photos at the top. Photo taps go to the listener set through
 * setItemClickListener.
 */
package com.valvira.m.matchu.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;

import java.util.List;

@Deprecated
public class PhotoAdapter extends BaseRecyclerViewAdapter<Photo> {

    private int marginHorizontal;
    private int marginVertical;

    private ColorDrawable defaultImg;

    /**
     * Managing mode; setManagering does not redraw, so marks change on the next bind.
     */
    private boolean isManagering = false;

    private OnItemClickListener<Photo> itemClickListener;

    private int galleryWidth;

    private int imgHeight;
    private int titleTopMargin;

    /**
     * Running count of selected photos; onSelectAll sets it to the list size, the clear methods
     * reset it to 0 and changeSelectItem moves it by one.
     */
    private int selectNum = 0;

    public PhotoAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
        marginHorizontal = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_horizontal);
        marginVertical = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_vertical);

        // Screen width minus the horizontal card margins and two gaps.
        galleryWidth = DisplayUtil.getScreenWidth() - marginHorizontal * 2 - resources.getDimensionPixelSize(R.dimen.item_pictureshorizontallayout_gap) * 2;
        // Example: a 1080px wide screen gives an image height of 843px.
        imgHeight = (int) (DisplayUtil.getScreenWidth() / 1.28);

        // Image height plus a vertical margin plus 12dp.
        titleTopMargin = (int) (imgHeight + resources.getDimension(R.dimen.item_margin_vertical) + DisplayUtil.dip2px(12));

        defaultImg = new ColorDrawable(resources.getColor(R.color.bg_gray));
    }


    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_photo, null);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Only the left, top and bottom margins are set; the right margin is 0.
        layoutParams.setMargins(marginHorizontal, marginVertical, 0, marginVertical);
        view.setLayoutParams(layoutParams);

        PhotoViewHolder actionViewHolder = new PhotoViewHolder(view);
        actionViewHolder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        actionViewHolder.selectImg = (ImageView) view.findViewById(R.id.album_my_select);
        return actionViewHolder;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, final int position) {

        PhotoViewHolder actionHolder = (PhotoViewHolder) holder;

        final Photo photo = data.get(position);

        // A null entry leaves the holder showing whatever it was last bound to.
        if (photo != null) {
            if (photo.isSelectState() && this.isManagering) {
                actionHolder.selectImg.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the mark's space, so the layout does not shift when selection
                // changes.
                actionHolder.selectImg.setVisibility(View.INVISIBLE);
            }

            ImageLoaderUtil.displayImage(photo.getImgUrl(), actionHolder.iv_photo, R.mipmap.default_img);

            actionHolder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PhotoAdapter.this.itemClickListener != null) {
                        // The position is looked up at click time, since it shifts after inserts.
                        PhotoAdapter.this.itemClickListener.onItemClick(photo, data.indexOf(photo));
                    }
                }
            });

        }

    }

    /**
     * Flags every photo and sets the count to the list size, then redraws all items.
     */
    public void onSelectAll() {
        if (data != null) {
            selectNum = data.size();
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelectState(true);
            }
            notifyDataSetChanged();
        }

    }

    public void unSelectaAll() {
        if (data != null) {
            selectNum = 0;
            for (int i = 0; i < data.size(); i++) {
                Photo userPhotoBean = data.get(i);

                if (userPhotoBean.isSelectState()) {
                    userPhotoBean.setSelectState(false);
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Clears flags and resets selectNum.
     */
    public void backSelectaAll() {
        // Same result as unSelectaAll: every flag false and the count at 0.
        if (data != null) {
            selectNum = 0;
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelectState(false);
            }
            notifyDataSetChanged();
        }

    }


    public String getDeletePhotoId() {

        if (data == null) {
            return "";

        } else {
            // Example: photos with ids 5 and 8 selected give "5,8," trimmed to "5,8"; with none
            // selected the result is "".
            StringBuffer photoIds = new StringBuffer();
            for (int i = 0; i < data.size(); i++) {
                Photo userPhotoBean = data.get(i);
                if (userPhotoBean.isSelectState()) {
                    photoIds.append(userPhotoBean.getId() + ",");
                }
            }

            String ids = photoIds.toString();

            int length = ids.length();

            if (length > 1) {
                ids = photoIds.substring(0, length - 1);
            }

            return ids;
        }
    }


    /**
     * position must be a valid index into data, or data.get throws; only the toggled item is
     * redrawn.
     */
    public void changeSelectItem(int position) {
        if (data != null) {
            Photo photo = data.get(position);

            if (photo.isSelectState()) {
                selectNum--;
            } else {
                selectNum++;
            }

            photo.setSelectState(!photo.isSelectState());

            notifyItemChanged(position);
        }
    }

    public void notifyDatasInsert(List<Photo> insertDatas) {

        if (insertDatas != null && !insertDatas.isEmpty()) {
            // New photos go in front in their given order, and the range notify shifts the
            // existing items down without rebinding them all.
            data.addAll(0, insertDatas);

            notifyItemRangeInserted(0, insertDatas.size());
        }
    }

    public boolean isManagering() {
        return isManagering;
    }

    public void setManagering(boolean isManagering) {
        // Only stores the flag; call a notify method to refresh the marks.
        this.isManagering = isManagering;
    }

    public void setItemClickListener(OnItemClickListener<Photo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        ImageView selectImg;

        public PhotoViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the tapped item and its index in data at the moment of the tap.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

}
