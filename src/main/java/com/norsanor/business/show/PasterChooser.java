/*
 * Shows a full-screen popup for one sticker set: a header with the set's picture, description and
 * remark sits over a four-column grid of its stickers, fetched PAGE_SIZE at a time with a trailing
 * cell that loads the next page. newInstance hands out one shared instance per activity. show
 * fills the header and requests the first page, and loadData passes each response to
 * PasterAdapter, which appends it or replaces its list depending on its load state. Dismissal
 * resets pageNum, pasterAdapter and the static instance, so the next newInstance after a dismissal
 * builds fresh views.
 */
package com.norsanor.business.show;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.DefaultHttpDataListCallback;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.bean.ShowCommentBgInfo;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.JumpingBeans;

import java.util.List;

public class PasterChooser {

    private BaseActivity mActivity;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private PasterChooserListener mListener;

    /**
     * Page requested by the next loadData call, starting at 1; the load cell advances it and
     * dismissal resets it to 1.
     */
    private int pageNum = 1;
    private IRecyclerView recyclerView;
    private TextView titleTv;
    private TextView summaryTv;
    private AutoImgView subImg;
    private ImageView closeImg;
    /**
     * Id of the set being shown, taken from show's argument and sent with every page request.
     */
    private int typeId;

    public interface PasterChooserListener<T>
    {
        void onChooseComplete(T t);
        void onChooseCancel();
    }

    private PasterChooser(BaseActivity mContext)
    {
        mActivity = mContext;
        init();
    }

    /**
     * Cleared in the dismiss listener only while it still points at this instance, so dismissing
     * an older popup doesn't drop a newer one.
     */
    private static PasterChooser mChooser;

    /**
     * Returns one shared instance until it is dismissed. A different activity gets a new instance
     * built with its own window and inflated views.
     */
    public static PasterChooser newInstance(BaseActivity mContext)
    {
        if (mChooser == null || mChooser.mActivity != mContext)
        {
            mChooser = new PasterChooser(mContext);
        }else
        {
            mChooser.updateContext(mContext);
        }
        return mChooser;
    }

    /**
     * Keeps the held activity unless it is null or finishing.
     */
    private void updateContext(BaseActivity mContext)
    {
        if (mActivity == null || mActivity.isFinishing())
        mActivity = mContext;
    }

    private void init()
    {
        // Sized to fill the window; the content view is attached later, in show.
        mPopupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_show_comment, null);
        subImg = (AutoImgView) mContentView.findViewById(R.id.sub_img);
        titleTv = (TextView) mContentView.findViewById(R.id.title_tv);
        summaryTv = (TextView) mContentView.findViewById(R.id.content_tv);
        closeImg = (ImageView) mContentView.findViewById(R.id.close_img);
        recyclerView = (IRecyclerView) mContentView.findViewById(R.id.recycler_view);
        // Four columns, and with a 20-pixel inset on each side of every cell, neighbouring cells
        // sit 40 pixels apart.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(20, 20, 20, 20);
            }
        });

        // The empty area and the close image both dismiss, which runs the dismiss listener below.
        mContentView.findViewById(R.id.empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, also after a sticker is picked, so a pick delivers
                // onChooseCancel first and onChooseComplete after it.
                if (mListener != null)
                {
                    mListener.onChooseCancel();
                }
                // Dropping the adapter makes the next first response build a new one, and the page
                // goes back to 1 for the next show.
                pasterAdapter = null;
                pageNum = 1;
                if (mChooser == PasterChooser.this)
                {
                    mChooser = null;
                }
            }
        });
        mPopupWindow.setAnimationStyle(R.style.imgeViewer_anim);
        // A focusable popup receives key events, which lets the content view's key listener see
        // Back.
        mPopupWindow.setFocusable(true);
        mContentView.setFocusable(true);
        mContentView.setFocusableInTouchMode(true);
        mContentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dismiss();
                }
                // Every key is consumed, not only Back.
                return true;
            }
        });
        mPopupWindow.setOutsideTouchable(true);
    }

    public static final int PAGE_SIZE = 20;

    public void show(ShowCommentBgInfo bgInfo)
    {
        // A null argument shows nothing and leaves the previous typeId in place.
        if (bgInfo == null)return;
        // The content view is attached on each show, since init only inflates it.
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        typeId = bgInfo.getId();
        if (subImg != null)
        {
            subImg.setImage(AutoImgView.ImageType.NET, bgInfo.getImgUrl());
        }
        if (titleTv != null)
        {
            titleTv.setText(bgInfo.getDescription());
        }
        if (summaryTv != null)
        {
            summaryTv.setText(bgInfo.getRemark());
        }
        // Requests page pageNum, which is 1 for a new or just-dismissed instance.
        loadData();
    }

    public void dismiss()
    {
        if (mPopupWindow != null)
        {
            mPopupWindow.dismiss();
        }
    }

    TypeToken<List<ShowCommentBgInfo>> typeToken = null;

    private void loadData()
    {
        // Built once and reused for every request; it carries the list element type used to parse
        // the response.
        if (typeToken == null)
        {
            typeToken = new TypeToken<List<ShowCommentBgInfo>>() {};
        }
        HttpData.getSubMedia(4, typeId, pageNum, PAGE_SIZE, new DefaultHttpDataListCallback<ShowCommentBgInfo>()
        {
            @Override
            public void onSuccess(int totalPage, List<ShowCommentBgInfo> datas) {
                // The first response creates the adapter around its list. A new adapter starts in
                // the ready state, so setDatas then sets the same list again and refreshes.
                if (pasterAdapter == null)
                {
                    pasterAdapter = new PasterAdapter(datas);
                    recyclerView.setAdapter(pasterAdapter);
                }
                // Only a load-cell tap puts the adapter in LOAD_TYPE_MORE, so that response is
                // appended; any other response replaces the list.
                if (pasterAdapter.loadType == PasterAdapter.LOAD_TYPE_MORE)
                {
                    pasterAdapter.addDatas(datas);
                }else{
                    pasterAdapter.setDatas(datas);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed first page leaves no adapter and an empty grid. A failed next page
                // steps pageNum back, for example from 3 to 2, and returns the load cell to its
                // ready text so it can be tapped again.
                if (pasterAdapter != null && pasterAdapter.loadType == PasterAdapter.LOAD_TYPE_MORE)
                {
                    pageNum --;
                    pasterAdapter.loadType = PasterAdapter.LOAD_TYPE_READY;
                    pasterAdapter.notifyDataSetChanged();
                }
            }
        }, typeToken);
    }

    public PasterChooser setChooserListener(PasterChooserListener listener){
        mListener = listener;
        return this;
    }

    /**
     * Null until the first page arrives and again after dismissal.
     */
    private PasterAdapter pasterAdapter;

    /**
     * Holds the stickers plus one trailing load cell; loadType tells which of three states that
     * cell is in and whether a tap may start a request.
     */
    private class PasterAdapter extends RecyclerView.Adapter
    {
        private static final int TYPE_LOAD = 1;
        private static final int TYPE_CONTENT = 2;

        public PasterAdapter(List<ShowCommentBgInfo> bgInfos){
            this.bgInfos = bgInfos;
            // Padding for each sticker cell: 5 dp converted to pixels.
            pa = DisplayUtil.dip2px(5);
        }

        /**
         * Animation of the most recent loading text; it is stopped when the load cell is bound
         * again in the ready or empty state.
         */
        private JumpingBeans beans;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType)
            {
                case TYPE_CONTENT:
                    // Each sticker is a square image view built in code, so no layout is inflated
                    // for it.
                    AutoImgView img = new AutoImgView(mActivity);
                    img.setPadding(pa, pa, pa, pa);
                    img.setBackgroundResource(R.drawable.drawable_dark_gray_rect);
                    img.setAspectRatio(1f);
                    // RecyclerView.ViewHolder is abstract, hence the anonymous subclass.
                    holder = new RecyclerView.ViewHolder(img) {
                        @Override
                        public String toString() {
                            return super.toString();
                        }
                    };
                    break;
                case TYPE_LOAD:
                    LoadMoreHolder loadMoreHolder = new LoadMoreHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_load_more, null));
                    holder = loadMoreHolder;
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position))
            {
                case TYPE_CONTENT:
                    AutoImgView img = (AutoImgView) holder.itemView;
                    final ShowCommentBgInfo info = bgInfos.get(position);
                    img.setImage(AutoImgView.ImageType.NET, info.getImgUrl());
                    // Dismissing first means the dismiss listener has already reset the adapter
                    // and page by the time onChooseComplete runs.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            if (mListener != null)
                            {
                                mListener.onChooseComplete(info);
                            }
                        }
                    });
                    break;
                case TYPE_LOAD:
                    final LoadMoreHolder moreHolder = (LoadMoreHolder) holder;
                    moreHolder.loadTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps while a request is running or after an empty page do nothing,
                            // because only the ready state starts a load.
                            if (loadType == LOAD_TYPE_READY)
                            {
                                loadType = LOAD_TYPE_MORE;
                                moreHolder.loadTv.setText(mActivity.getText(R.string.click_loading));
                                // Animates the loading text from its first '.' to its end.
                                beans = JumpingBeans.with(moreHolder.loadTv).makeTextJump(moreHolder.loadTv.getText().toString().indexOf('.'), moreHolder.loadTv.getText().toString().length()).setIsWave(true).setLoopDuration(1000).build();
                                // pageNum is advanced before the request and rolled back if the
                                // request fails.
                                pageNum ++;
                                loadData();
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
                            moreHolder.loadTv.setText(mActivity.getText(R.string.click_load_more));
                            break;
                        case LOAD_TYPE_EMPTY:
                            if (beans != null)
                            {
                                beans.stopJumping();
                            }
                            moreHolder.loadTv.setText(mActivity.getText(R.string.click_empty_notice));
                            break;
                    }
                    break;
            }
        }

        private int pa;

        @Override
        public int getItemCount() {
            // A null list gives no cells, not even the load cell; 20 stickers give 21 cells.
            return bgInfos == null ? 0 : bgInfos.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // With 20 stickers, positions 0 to 19 are stickers and position 20 is the load cell.
            if (position == getItemCount() - 1)
            {
                return TYPE_LOAD;
            }else
            {
                return TYPE_CONTENT;
            }
        }

        /**
         * These are compared only for equality, so the values just need to differ.
         */
        public static final int LOAD_TYPE_EMPTY = 51;
        public static final int LOAD_TYPE_MORE = 35;
        public static final int LOAD_TYPE_READY = 67;

        protected int loadType = LOAD_TYPE_READY;

        private List<ShowCommentBgInfo> bgInfos;

        public void setDatas(List<ShowCommentBgInfo> bgInfos)
        {
            // Replaces the list outright and makes the load cell tappable again.
            this.bgInfos = bgInfos;
            loadType = LOAD_TYPE_READY;
            notifyDataSetChanged();
        }

        public void addDatas(List<ShowCommentBgInfo> mDatas)
        {
            // An empty or null page marks the end: the load cell shows the empty notice and stops
            // taking taps.
            if (mDatas == null || mDatas.isEmpty())
            {
                loadType = LOAD_TYPE_EMPTY;
                notifyDataSetChanged();
                return;
            }
            // Appends to the list this adapter was given, so that list must accept additions.
            bgInfos.addAll(mDatas);
            loadType = LOAD_TYPE_READY;
            notifyDataSetChanged();
        }

        private class LoadMoreHolder extends RecyclerView.ViewHolder
        {
            TextView loadTv;
            public LoadMoreHolder(View itemView) {
                super(itemView);
                loadTv = (TextView) itemView.findViewById(R.id.load_tv);
            }
        }
    }
}
