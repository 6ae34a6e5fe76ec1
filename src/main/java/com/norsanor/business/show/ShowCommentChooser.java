/*
 * Shows a bottom popup for picking a paster, in one of two modes chosen by show: a single grid of
 * the app's own background pictures, or picture stickers laid out as one tab and grid per sticker
 * set. Every show call rebuilds the content view and popup in the current activity through init,
 * while newInstance swaps in the activity and listener. In sticker mode the sets are requested
 * first with type 0. Each set's stickers are then requested page by page, with the selected set's
 * id in type and each set's next page kept in pageNums. A tap on any grid cell dismisses the popup
 * and hands that cell's item to the listener.
 */
package com.norsanor.business.show;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.IViewPager;
import com.norsanor.business.show.bean.ShowCommentBgInfo;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.NorsanorTabLayout;
import com.norsanor.component.ui.view.JumpingBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * The grids' shared item click handler; every grid the popup builds registers this instance.
 */
public class ShowCommentChooser implements AdapterView.OnItemClickListener {

    private BaseActivity mActivity;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private CommentChooserListener mListener;

    private IViewPager mViewPager;
    private NorsanorTabLayout titleLayout;
    private ImageView mCloseImg;
    /**
     * Id of the set whose stickers the next request fetches; 0 requests the list of sets.
     */
    private int type = 0;
    public static final int PAGE_SIZE = 20;
    /**
     * One grid per sticker set, in tab order; null in the background mode.
     */
    private ArrayList<View> stickerViews;
    private ShowCommentAdapter mAdapter;
    /**
     * Next page for each set id; for example, after two load-more taps on set 7 it holds 3 for
     * that id.
     */
    private SparseArray<Integer> pageNums;
    /**
     * Sets returned for type 0, in tab order; a selected tab's set id becomes type.
     */
    private List<ShowCommentBgInfo> titleInfos;

    public enum ChooserType
    {
        DIALOG, STICKER
    }
    public interface CommentChooserListener<T>
    {
        void onChooseComplete(T t);
        void onChooseCancel();
    }

    private ShowCommentChooser(BaseActivity context, CommentChooserListener mListener)
    {
        mActivity = context;
        this.mListener = mListener;
    }

    /**
     * Never cleared, so it outlives dismissals and keeps the last activity and listener until the
     * next newInstance call.
     */
    private static ShowCommentChooser mChooser;

    /**
     * Shared instance; the listener and the activity are replaced on every call.
     */
    public static ShowCommentChooser newInstance(BaseActivity mContext, CommentChooserListener mListener)
    {
        if (mChooser == null)
        {
            mChooser = new ShowCommentChooser(mContext, mListener);
        }else
        {
            mChooser.updateContext(mContext, mListener);
        }
        return mChooser;
    }

    private void updateContext(BaseActivity mContext, CommentChooserListener mListener)
    {
        mActivity = mContext;
        this.mListener = mListener;
    }

    /**
     * Both modes start with init, so each call builds a new popup and new views.
     */
    public void show(ChooserType type)
    {
        switch (type)
        {
            case DIALOG:
                showCommentDialog();
                break;
            case STICKER:
                showSticker();
                break;
        }
    }

    /**
     * Builds the popup in the current activity: a tab row with a close button over a pager of
     * grids. A tab's stickers load when the tab is first shown.
     */
    private void init()
    {
        // Page numbers start over whenever the popup is rebuilt.
        pageNums = new SparseArray<>();
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_show_comment_chooser, null);
        titleLayout = (NorsanorTabLayout) mContentView.findViewById(R.id.chooser_tabs);
        mViewPager = (IViewPager) mContentView.findViewById(R.id.chooser_pager);
        mCloseImg = (ImageView) mContentView.findViewById(R.id.close_img);
        // Only the close image and the empty area report a cancel; Back or an outside touch
        // dismisses the popup without calling the listener.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null)
                {
                    mListener.onChooseCancel();
                }
            }
        };
        mCloseImg.setOnClickListener(cancel);
        mContentView.findViewById(R.id.empty_view).setOnClickListener(cancel);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skipped in the background mode, where titleInfos and stickerViews are null.
                if (titleInfos != null && stickerViews != null && position < titleInfos.size())
                {
                    type = titleInfos.get(position).getId();
                    ShowCommentAdapter adapter = (ShowCommentAdapter) ((GridView) stickerViews.get(position)).getAdapter();
                    // A sticker grid with one cell or fewer has no stickers yet, so its first page
                    // is requested; a set that came back empty is requested again on each visit.
                    if (adapter.getCount() <= 1)
                    {
                        pageNums.put(type, 1);
                        showSticker(adapter);
                    }
                }
            }
        });
        // Focusable and outside-touchable, so Back and taps outside close it.
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.imgeViewer_anim);
    }

    /**
     * The backgrounds of a text paster: the app's own pictures, on one page without tabs.
     */
    private void showCommentDialog()
    {
        init();
        titleInfos = null;
        stickerViews = null;
        titleLayout.setVisibility(View.GONE);
        GridView mGridView = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.widget_comment_grdiview, null);
        // A null grid means no load cell, so all 11 cells are pictures and a tap reports the
        // Integer resource id.
        mGridView.setAdapter(new ShowCommentAdapter<Integer>(ShowCommentUtils.getInputBgs(), null));
        mGridView.setOnItemClickListener(this);
        ArrayList<View> views = new ArrayList<>();
        views.add(mGridView);
        mViewPager.setAdapter(new ViewPagerAdapter(views));
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Picture stickers: the sets come first (type 0) as tabs, then each set's stickers.
     */
    private void showSticker()
    {
        init();
        type = 0;
        // Type 0 starts at page 1 too, and the reply to this request builds the tabs.
        pageNums.put(type, 1);
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        showSticker(null);
    }

    protected void showSticker(final ShowCommentAdapter mAdapter) {
        // Captured so that a failure rolls back the page of the set that was requested, even if
        // the selected tab has changed since.
        final int reqType = type;
        ShowHttpData.getCommentBgs(type, pageNums.get(type), PAGE_SIZE, new HttpDataListCallback<ShowCommentBgInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int totalPage, List<ShowCommentBgInfo> datas) {
                // Branches on the current type, which stays 0 only until a tab's set id replaces
                // it.
                if (type == 0)
                {
                    // With no sets, the popup stays open with an empty pager.
                    if (datas == null || datas.size() <= 0)return;
                    titleInfos = datas;
                    stickerViews = new ArrayList<>();
                    titleLayout.removeAllTabs();
                    for (int i = 0; i < datas.size(); i++)
                    {
                        titleLayout.addTab(titleLayout.newTab().setText(datas.get(i).getDescription()));
                        GridView mGridView = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.widget_comment_grdiview, null);
                        stickerViews.add(mGridView);
                        mGridView.setOnItemClickListener(ShowCommentChooser.this);
                        // Each grid starts with an empty adapter that refers to its grid, so it
                        // holds one empty cell until its stickers arrive.
                        if (i == 0)
                        {
                            ShowCommentAdapter firstAdapter = new ShowCommentAdapter(null, mGridView);
                            mGridView.setAdapter(firstAdapter);
                        }else
                        {
                            mGridView.setAdapter(new ShowCommentAdapter(null, mGridView));
                        }
                    }
                    mViewPager.setAdapter(new ViewPagerAdapter(stickerViews));
                    titleLayout.setupWithViewPager(mViewPager, false);
                    // The first tab's page is loaded here rather than through onPageSelected:
                    // after 100 ms its set id becomes type and its first page is requested.
                    titleLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShowCommentAdapter adapter = (ShowCommentAdapter) ((GridView) stickerViews.get(0)).getAdapter();
                            type = titleInfos.get(0).getId();
                            if (adapter == null || adapter.getCount() <= 1)
                            {
                                pageNums.put(type, 1);
                                showSticker(adapter);
                            }
                        }
                    }, 100);
                }else
                {
                    // A set's page goes to the adapter that asked for it: it is appended after a
                    // load-more tap and otherwise replaces the list.
                    if (mAdapter != null)
                    {
                        if (mAdapter.loadType == ShowCommentAdapter.LOAD_TYPE_MORE)
                        {
                            mAdapter.addDatas(datas);
                        }else
                        {
                            mAdapter.setDatas(datas);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only a failed load-more is undone: the set's page steps back, for example from 3
                // to 2, and the load cell can be tapped again. A failed first page leaves the grid
                // as it was.
                if (mAdapter != null && mAdapter.loadType == ShowCommentAdapter.LOAD_TYPE_MORE)
                {
                    pageNums.put(reqType, pageNums.get(reqType) - 1);
                    mAdapter.loadType = ShowCommentAdapter.LOAD_TYPE_READY;
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Holds a fixed list of views; instantiateItem adds a page's view and returns that view as its
     * key, which isViewFromObject matches by identity.
     */
    class ViewPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views)
        {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * setupWithViewPager builds the tabs again from these titles, the sticker sets' names.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return titleInfos != null && position < titleInfos.size() ? titleInfos.get(position).getDescription() : null;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager)container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView(views.get(position));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the load-more cell also reaches here and passes its getItem, so a listener can
        // get a null.
        mPopupWindow.dismiss();
        if (mListener != null)
        {
            // In the background mode the item is an Integer resource id, and in sticker mode a
            // ShowCommentBgInfo.
            mListener.onChooseComplete(parent.getItemAtPosition(position));
        }
    }

    public void dismiss()
    {
        if (mPopupWindow != null)
        {
            mPopupWindow.dismiss();
        }
    }

    /**
     * datas is never null after construction. A non-null gridView marks a sticker grid, which adds
     * one trailing load cell; the background grid passes null and shows only its items.
     */
    class ShowCommentAdapter<T> extends BaseAdapter {

        private List<T> datas;

        public ShowCommentAdapter(List<T> mDatas, GridView gridView)
        {
            this.datas = mDatas;
            this.gridView = gridView;
            if (datas == null)
            {
                datas = new ArrayList<>();
            }
        }

        /**
         * An empty or null page marks the set as finished: the cell shows the empty notice and
         * stops taking taps.
         */
        public void addDatas(List<T> mDatas)
        {
            if (mDatas == null || mDatas.isEmpty())
            {
                loadType = LOAD_TYPE_EMPTY;
                notifyDataSetChanged();
                return;
            }
            datas.addAll(mDatas);
            loadType = LOAD_TYPE_READY;
            notifyDataSetChanged();
        }

        public void setDatas(List<T> mDatas)
        {
            datas = mDatas == null ? new ArrayList<T>() : mDatas;
            loadType = LOAD_TYPE_READY;
            // Invalidated rather than changed, so the grid drops its current views. A null list
            // here is kept as an empty one.
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            int size = datas.size();
            // With a grid, 20 stickers give 21 cells; without one, 11 pictures give 11.
            return gridView == null ? size : size + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the list is empty and for the load-more position one past the end.
            return position < datas.size() ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The last cell is the load cell only when items come before it, so an empty sticker
            // list's single cell is drawn as an empty picture cell.
            return gridView == null ? TYPE_CONTENT : (position == getCount() - 1 && getCount() > 1 ? TYPE_LOAD : TYPE_CONTENT);
        }

        private static final int TYPE_CONTENT = 2;
        private static final int TYPE_LOAD = 1;

        protected int loadType = LOAD_TYPE_READY;

        public static final int LOAD_TYPE_EMPTY = 51;
        public static final int LOAD_TYPE_MORE = 35;
        public static final int LOAD_TYPE_READY = 67;

        private GridView gridView;
        private JumpingBeans beans;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The load cell is inflated anew on each call, 87 dp square, and left without a tag.
            if (position == getCount() - 1 && getCount() > 1 && gridView != null)
            {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_load_more, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(DisplayUtil.dip2px(87), DisplayUtil.dip2px(87)));
                final TextView tv = (TextView) convertView.findViewById(R.id.load_tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the ready state starts a request. The selected set's page is raised
                        // before the request and rolled back in onFailure if the request fails.
                        if (loadType == LOAD_TYPE_READY)
                        {
                            loadType = LOAD_TYPE_MORE;
                            tv.setText(mActivity.getText(R.string.click_loading));
                            beans = JumpingBeans.with(tv).makeTextJump(tv.getText().toString().indexOf('.'), tv.getText().toString().length()).setIsWave(true).setLoopDuration(1000).build();
                            int pageNum = pageNums.get(type);
                            pageNum++;
                            pageNums.put(type, pageNum);
                            showSticker(ShowCommentAdapter.this);
                        }
                    }
                });
                // In the loading state the text is left as the tap set it.
                switch (loadType)
                {
                    case LOAD_TYPE_READY:
                        if (beans != null)
                        {
                            beans.stopJumping();
                        }
                        tv.setText(mActivity.getText(R.string.click_load_more));
                        break;
                    case LOAD_TYPE_EMPTY:
                        if (beans != null)
                        {
                            beans.stopJumping();
                        }
                        tv.setText(mActivity.getText(R.string.click_empty_notice));
                        break;
                }
            }else
            {
                ViewHolder holder = null;
                // No view-type count is declared, so the grid can pass back the untagged load cell
                // as convertView; the missing tag makes this branch inflate a picture cell
                // instead.
                if (convertView == null || (convertView != null && convertView.getTag() == null))
                {
                    convertView  =LayoutInflater.from(mActivity).inflate(R.layout.item_show_comment_chooser_gridview, null);
                    holder = new ViewHolder();
                    holder.img = (AutoImgView) convertView.findViewById(R.id.comment_gif);
                    convertView.setTag(holder);
                }else
                {
                    holder = (ViewHolder) convertView.getTag();
                }
                Object o = getItem(position);
                // Integers are resource ids from the background mode and are handed to the image
                // view as a string, while sticker items load from their URL. A null item sets no
                // image, so a reused view keeps the one it held.
                if (o instanceof Integer)
                {
                    holder.img.setImage(AutoImgView.ImageType.RES, String.valueOf(o));
                }else if (o instanceof ShowCommentBgInfo)
                {
                    holder.img.setImage(AutoImgView.ImageType.NET, ((ShowCommentBgInfo)o).getImgUrl());
                }
            }
            return convertView;
        }

        private class ViewHolder
        {
            AutoImgView img;
        }
    }
}
