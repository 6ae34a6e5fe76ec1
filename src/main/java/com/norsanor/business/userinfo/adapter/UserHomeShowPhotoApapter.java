/*
 * Shows a user's posts as square thumbnails, one third of the screen width each, inside the
 * library's header and footer adapter. Photo posts show their first photo, video posts show their
 * cover with a video icon, and a missing image falls back to the default picture. Tapping a
 * thumbnail opens that post's comment list. Footers with LOAGIND or NONE types show a loading or
 * no-more message; getData exposes the live list, and setData swaps it without redrawing.
 */
package com.norsanor.business.userinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Photo;
import com.ecloud.pulltozoomview.recyclerview.RecyclerViewHeaderAdapter;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.bean.Show;
import com.norsanor.component.ui.view.AutoImgView;

import java.util.ArrayList;

public class UserHomeShowPhotoApapter extends RecyclerViewHeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * These values are footer tags passed to the base adapter and read by FooterHolder to pick its
     * text.
     */
    public final static int LOAGIND = 111;
    public final static int NONE = 222;
    private Context mActivity;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Show> mData;

    public UserHomeShowPhotoApapter(Context context) {
        super(context);
        mActivity = context;
        mLayoutInflater = LayoutInflater.from(context);
        mData = new ArrayList<Show>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.adapter_userhome_show_photo_item, parent, false);
        return new UserShowViewHolder(v);
    }

    private static class UserShowViewHolder extends RecyclerView.ViewHolder {
        AutoImgView adapter_userhome_show_photo_iv;
        ImageView vedio_icon;

        public UserShowViewHolder(View itemView) {
            super(itemView);
            adapter_userhome_show_photo_iv = (AutoImgView) itemView.findViewById(R.id.adapter_userhome_show_photo_iv);
            vedio_icon = (ImageView) itemView.findViewById(R.id.vedio_icon);
        }
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        // position is used directly as an index into mData. Sizing and images are set only when
        // the context is a BaseActivity, because the cell size comes from its width field.
        if (mData != null && mData.size() > 0) {
            Show show = mData.get(position);
            UserShowViewHolder photoHolder = (UserShowViewHolder) holder;
            if (mActivity instanceof BaseActivity) {
                BaseActivity _baseActivity = (BaseActivity) mActivity;
                photoHolder.adapter_userhome_show_photo_iv.getLayoutParams().height = _baseActivity.width / 3;
                photoHolder.adapter_userhome_show_photo_iv.getLayoutParams().width = _baseActivity.width / 3;

                // Type 2 is a photo post and type 4 a video post; any other type keeps the
                // recycled view's image and icon, but still gets a click listener.
                if (show.getType() == 2) {
                    //照片晒晒
                    photoHolder.vedio_icon.setVisibility(View.GONE);
                    if (show.getPhotos() != null && show.getPhotos().size() > 0) {
                        photoHolder.adapter_userhome_show_photo_iv.setImage(AutoImgView.ImageType.NET, show.getPhotos().get(0).getImgUrl());
                    } else {
                        photoHolder.adapter_userhome_show_photo_iv.setImage(AutoImgView.ImageType.RES, String.valueOf(R.mipmap.default_img));
                    }

                } else if (show.getType() == 4) {
                    //视频晒晒
                    photoHolder.vedio_icon.setVisibility(View.VISIBLE);
                    Photo face = show.getFacePhoto();
                    if (face != null) {
                        photoHolder.adapter_userhome_show_photo_iv.setImage(AutoImgView.ImageType.NET, face.getImgUrl());
                    } else {
                        photoHolder.adapter_userhome_show_photo_iv.setImage(AutoImgView.ImageType.RES, String.valueOf(R.mipmap.default_img));
                    }
                }
                photoHolder.adapter_userhome_show_photo_iv.setOnClickListener(new OnShowClickListener(show));

            }
        }
    }

    @Override
    public int getCount() {
        // Counts only the posts; headers and footers are counted separately by the base adapter.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are type 0, slots after headers plus posts are footers (type 1), and everything
        // else is content (type 2). With one header and five posts, position 0 gives 0, positions
        // 1 to 5 give 2, and position 6 gives 1 while it is below getItemCount.
        int itemViewType;
        if (position < headers.size()) {
            itemViewType = 0;
        } else if (position >= headers.size() + mData.size() && position < getItemCount()) {
            itemViewType = 1;
        } else {
            itemViewType = 2;
        }
        return itemViewType;
    }

    public void showLoadingFooter() {
        // Each call inflates and adds a new footer, so calling it twice adds two loading footers.
        View v = mLayoutInflater.inflate(R.layout.widget_footer, null);
        FooterHolder mFooterHolderloading = new FooterHolder(v, LOAGIND);
        addFooterView(mFooterHolderloading);

    }

    public void hideLoadingFooter() {
        // Asks the base adapter to drop the footer registered under the LOAGIND type; the no-more
        // footer is not affected.
        removeFooterView(LOAGIND);
    }

    public void showNoMoreFooter() {
        View v = mLayoutInflater.inflate(R.layout.widget_footer, null);
        FooterHolder mFooterHolderloading = new FooterHolder(v, NONE);
        addFooterView(mFooterHolderloading);
    }

    /**
     * Footer.
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {
        TextView loadingText;
        int mType;

        public FooterHolder(View itemView, int type) {
            super(itemView);
            loadingText = (TextView) itemView.findViewById(R.id.footer_textview);
            mType = type;
            // Any type other than NONE or LOAGIND keeps the layout's own text.
            switch (mType) {
                case NONE:
                    loadingText.setText("没有更多数据了");
                    break;
                case LOAGIND:
                    loadingText.setText("正在加载中");
                    break;
            }
        }
    }


    /**
     * Holds the post bound to its view, so each thumbnail opens its own post's comments.
     */
    private class OnShowClickListener implements View.OnClickListener {
        Show show;

        public OnShowClickListener(Show show) {
            this.show = show;
        }

        @Override
        public void onClick(View v) {
            ShowUiHelper.goShowCommentsList(mActivity, show, 1, -1, null);
        }
    }

    public ArrayList<Show> getData() {
        return mData;
    }

    /**
     * Replaces the list reference without notifying; callers must trigger a redraw themselves, and
     * a null list would make getCount throw.
     */
    public void setData(ArrayList<Show> data) {
        this.mData = data;
    }
}
