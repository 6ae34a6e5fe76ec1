/*
 * Feeds a horizontal RecyclerView of commenter avatars for one Show. The row is padded with a
 * blank header and a text footer, each edgeSpace wide, so the first and last avatars can sit in
 * the middle of the screen. Comments arrive through setData, refreshData or the paging path, which
 * runs startLoadMore, then a comment/findComments POST, then addData; on success it also starts
 * the recycler's play if it is not already running. footerState gates paging: canLoadingMore
 * refuses while a load is in flight or once the Show is flagged as having no more comments.
 */
package com.norsanor.business.show.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.view.ShowHorizontalCommentItem;
import com.norsanor.business.show.view.ShowHorizontalCommentRecyclerView;
import com.norsanor.business.userinfo.UserUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowHorizontalCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes returned by getItemViewType; header and footer use negative values so they
     * cannot clash with NORMAL.
     */
    protected static final int HEADER = -1;
    protected static final int NORMAL = 0;
    protected static final int FOOTER = -2;


    protected BaseActivity activity;
    protected IApplication app;
    protected People user;
    protected long userId;
    protected Resources resources;
    protected LayoutInflater inflater;
    protected ShowHorizontalCommentRecyclerView recyclerView;
    private ViewGroup.LayoutParams iconParams;

    protected View headerView = null;
    protected View footerView = null;
    protected List<Comment> data = new ArrayList<>();
    /**
     * Width of the header spacer and the footer, computed once in the constructor.
     */
    private int edgeSpace;

    /**更多数据的四个状态：0、正常，1、正在加载，2、已经没有更多数据，3、加载失败*/
    protected final static int FOOTER_NORMAL = 0;
    protected final static int FOOTER_LOADING = 1;
    protected final static int FOOTER_NO_MORE = 2;
    protected final static int FOOTER_LOAD_FAILURE = 3;
    /**
     * One of the FOOTER_* values; FOOTER_LOADING is what blocks a second page request in
     * canLoadingMore.
     */
    private int footerState;
    private TextView footer_textview;

    public ShowHorizontalCommentAdapter(BaseActivity activity, ShowHorizontalCommentRecyclerView recyclerView) {
        super();
        this.activity = activity;
        this.app = IApplication.getInstance();
        user = app.getLoginUser();
        if(user != null){
            userId = user.getId();
        }
        resources = activity.getResources();
        inflater = LayoutInflater.from(activity);
        this.recyclerView = recyclerView;
        // For example, with a screen width of 1080, a card margin of 40 and an icon size of 120,
        // space is 1040 and edgeSpace is (1040 - 120) / 2 = 460.
        int space = DisplayUtil.getScreenWidth() - resources.getDimensionPixelSize(R.dimen.item_margin_cardview_horizontal);
        int width = resources.getDimensionPixelSize(R.dimen.show_comment_people_icon_size);
        edgeSpace = (space-width)/2;
        iconParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);

        // Header and footer are built here, after edgeSpace is known, because their widths are
        // taken from it.
        initHeaderView();
        initFooterView();
    }

    private void initFooterView() {
        // footerView and footer_textview are the same object, so the footerView null checks
        // elsewhere also guard footer_textview.
        footerView = footer_textview = new TextView(activity);
        footer_textview.setGravity(Gravity.CENTER_VERTICAL);
        footer_textview.setPadding(DisplayUtil.dip2px(10),0,0,0);
        footer_textview.setLayoutParams(new ViewGroup.LayoutParams(edgeSpace,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initHeaderView() {
        headerView = new View(activity);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(edgeSpace, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getEdgeSpace(){
        return edgeSpace;
    }

    /**
     * Paging is allowed only when the footer exists, no request is in progress, the recycler has a
     * Show, and that Show is not marked as having no more comments.
     */
    public boolean canLoadingMore() {
        Show show = recyclerView.getShow();
        return footerView != null && footerState != FOOTER_LOADING && show != null && !show.isNoMoreComment();
    }

    /**
     * The synchronized check followed by setting FOOTER_LOADING before the request is sent means a
     * second call finds canLoadingMore false and sends no duplicate request.
     */
    public synchronized void startLoadMore(){
        if(canLoadingMore()){
            setFooterState(FOOTER_LOADING);
            final Show show = recyclerView.getShow();
            if(show != null){
                HashMap<String,Object> datas = new HashMap<String, Object>();
                datas.put("pageSize", 10);
                datas.put("sourceType", 2);
                datas.put("sourceId", show.getId());
                // The page number comes from show.addCommentPageNum(); onFailure calls
                // show.deleteCommentPageNum(), so the two calls are paired around each request.
                datas.put("pageNum", show.addCommentPageNum());
                if (data != null && data.size()>0){
                    // When comments are already held, the id of the last one is sent together with
                    // the page number.
                    datas.put("lastId", data.get(data.size()-1).getId());
                }

                HttpUtil.post4List("comment/findComments", datas, new TypeToken<List<Comment>>(){},
                        new HttpDataListCallback<Comment>() {

                            @Override
                            public void onSuccess(int totalPage,List<Comment> comments) {
                                // addData moves the footer out of FOOTER_LOADING, to NORMAL for a
                                // non-empty page or to NO_MORE for an empty one.
                                addData(totalPage, comments);
                                //自动开始轮播
                                if(!recyclerView.isPlaying()) {
                                    recyclerView.startPlay();
                                }
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                show.deleteCommentPageNum();
                                // FOOTER_LOAD_FAILURE shows no text, and because it is not
                                // FOOTER_LOADING the next startLoadMore call may try again.
                                setFooterState(FOOTER_LOAD_FAILURE);
                            }

                            @Override
                            public void onFinish() {

                            }
                        });


            }
        }
    }

    /**设置数据加载状态*/
    public void setFooterState(int footerState) {
        // With no footer view the call does nothing, and the state is not recorded either.
        if(footerView != null){
            this.footerState = footerState;
            switch (this.footerState) {
                case FOOTER_NORMAL:
                case FOOTER_LOAD_FAILURE:
                    footer_textview.setText("");
                    break;
                case FOOTER_LOADING:
                    footer_textview.setText(R.string.hint_footer_loading_show_comment);
                    break;
                case FOOTER_NO_MORE:
                    Show show = recyclerView.getShow();
                    if(show != null) {
                        // Marking the Show makes canLoadingMore return false for it from now on.
                        show.setNoMoreComment(true);
                    }
                    footer_textview.setText("");
                    break;

            }
        }
    }

    public List<Comment> getDatas(){
        return data;
    }

    public void setData(List<Comment> data) {
        // totalPage is not read in this adapter, so Integer.MAX_VALUE only fills the parameter.
        setData(Integer.MAX_VALUE, data);
    }

    public void setData(int totalPage, List<Comment> data) {
        // A null list is replaced by an empty one; an empty list puts the footer in FOOTER_NO_MORE
        // and marks the Show.
        if(data == null){
            data = new ArrayList<Comment>();
        }
        // The list is kept as passed, not copied, so later changes the caller makes to it reach
        // the adapter.
        this.data = data;
        if(footerView != null) {
            int size = this.data.size();
            if (size == -1) {
                setFooterState(ShowHorizontalCommentAdapter.FOOTER_NO_MORE);
            } else if (size== 0) {
                // 评论数据为空，设置footerState为无更多评论状态；
                setFooterState(ShowHorizontalCommentAdapter.FOOTER_NO_MORE);
            }
        }

        notifyDataSetChanged();
    }

    /**下拉刷新请求数据后刷新适配器中的数据*/
    public void refreshData(int totalPage,List<Comment> data) {
        if(data != null){
            // Removing the incoming comments first and then inserting them at the front avoids
            // duplicates; for example, held [A, B, C] with new [C, D] becomes [C, D, A, B], using
            // Comment equality.
            this.data.removeAll(data);
            this.data.addAll(0, data);
            if(this.data.size() == -1){
                setFooterState(FOOTER_NO_MORE);
            }
            notifyDataSetChanged();
        }
    }

    /**设置数据*/
    public void addData(int totalPage,List<Comment> data) {
        // 如果data为空，说明没有更多数据了；
        if (data != null && data.size()!=0){
            // The new rows go in just before the footer, at the old footer position. For example,
            // with 3 comments getItemCount() is 5 and the insert starts at 4. On an empty list
            // the header and footer are inserted along with the comments.
            boolean wasEmpty = this.data.isEmpty();
            int start = getItemCount() - 1;		//列表开始增加的位置
            this.data.addAll(data);
            setFooterState(FOOTER_NORMAL);
            if (wasEmpty) {
                notifyItemRangeInserted(0, getItemCount());
            } else {
                notifyItemRangeInserted(start,data.size());
            }
        } else {
            // A null or empty page is taken as the end of the comments.
            setFooterState(FOOTER_NO_MORE);
        }
    }

    public int getItemCount() {
        int size = data.size();
        // Header and footer are counted only when there is at least one comment; for example, 3
        // comments give 5 items and 0 comments give 0.
        return size>0 ? size+2 : 0;
    }

    public int getItemViewType(int position) {
        // With 3 comments, position 0 is HEADER, positions 1 to 3 are NORMAL and position 4 is
        // FOOTER.
        return position == 0 ? HEADER : position == getItemCount()-1 ? FOOTER : NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For a view type outside the three codes, null is returned.
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        switch (viewType) {
            case HEADER:
                holder = new HeaderViewHolder(headerView);
                break;
            case NORMAL:
                // Inflated without a parent and then given iconParams, so every avatar cell is
                // icon-size wide and fills the row height.
                itemView = inflater.inflate(R.layout.adapter_show_horizontal_comment, null);
                itemView.setLayoutParams(iconParams);
                NormalViewHolder viewHolder = new NormalViewHolder(itemView);
                holder = viewHolder;
                viewHolder.rl_icon = (ShowHorizontalCommentItem)itemView.findViewById(R.id.rl_icon);
                break;
            case FOOTER:
                // Header and footer holders wrap the single views built in the constructor, so
                // those views are reused.
                holder = new FooterViewHolder(footerView);
                break;
        }
        return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case HEADER:
            case FOOTER: break;
            case NORMAL:
                // The constructor always sets headerView, so adapter position 1 maps to data index
                // 0.
                if( headerView != null ){
                    position-- ;
                }
                NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                final Comment comment = data.get(position);
                if(comment == null){
                    break;
                }
                final People people  = comment.getUser();
                if(people != null){
                    ImageLoaderUtil.displayImage(people.getImgUrl(), normalViewHolder.rl_icon.getImageView(), R.mipmap.default_icon);
                    normalViewHolder.rl_icon.setSelecte(false, true);
                    // The listener stores the data index, already shifted past the header, which
                    // is what setSelection receives on a click.
                    normalViewHolder.itemView.setOnClickListener(new OnItemClick(position,people.getId()));
                }


                break;
        }
    }



    private static class NormalViewHolder extends RecyclerView.ViewHolder{
        public ShowHorizontalCommentItem rl_icon;

        public NormalViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder{
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder{
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A tap on an avatar whose item is not selected selects it in the recycler and starts play; a
     * tap on a selected avatar opens that user's home.
     */
    private final class OnItemClick implements View.OnClickListener {
        private final int finalposition;
        private final Long id ;

        private OnItemClick(int finalposition, Long id) {
            this.finalposition = finalposition;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // If the clicked view has no rl_icon child, the tap does nothing.
            ShowHorizontalCommentItem rl_icon =(ShowHorizontalCommentItem) v.findViewById(R.id.rl_icon);
            if(rl_icon != null){
                if(rl_icon.isSelecte()){
                    UserUIHelper.goUserHome(id, activity);
                }else{
                	recyclerView.setSelection(finalposition, true, false);
                    recyclerView.startPlay();
                }
            }
        }
    }
}
