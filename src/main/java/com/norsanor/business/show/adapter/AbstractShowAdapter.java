/*
 * Drives a RecyclerView feed of shows mixed with recommendation strips and a top banner, and keeps
 * at most one video and one comment-paster playback active while the list scrolls. Subclasses
 * supply the data layout through getAdapterType, getBinderData and the other abstract hooks; this
 * class builds and binds the holders for each view type. A scroll listener pauses or stops the
 * tracked cells once they leave the screen, and the per-cell operate listener swaps which cell is
 * tracked. EventBus events for share results, follow changes and show operations update the bound
 * data and the cells found by their position tag.
 */
package com.norsanor.business.show.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.TopBanner;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.event.relation.AttentionChangeEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.business.show.view.ShowCellLayout;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.NorsanorTopBannerView;
import com.norsanor.component.ui.view.NorsanorVideoView;
import com.norsanor.component.ui.view.UserInfoBannerView;
import com.norsanor.component.ui.widget.NorsanorRecommentWidget;
import com.norsanor.sdk.http.bean.TypeRecordObject;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.utils.JsonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * show adapter
 *
 */
public abstract class AbstractShowAdapter<T> extends BaseRecyclerViewAdapter<T> {

    /**
     * View type codes that getViewType returns; onCreateHolder and onBindHolder switch on them,
     * and PHOTO_TYPE and VIDEO_TYPE share one binding branch.
     */
    protected static final int ACTION_TYPE        = 0;
    protected static final int PHOTO_TYPE         = 1;
    protected static final int VIDEO_TYPE         = 2;
    protected static final int MICRO_ACTION_TYPE  = 3;
    protected static final int USERS_TYPE         = 4;
    protected static final int HEADER_LINE_TYPE   = 5;
    protected static final int RECOMMEND_SHOW_TYPE = 6;

    /**
     * Values a subclass returns from getAdapterType; the follow handler uses them to decide
     * whether the data is a list of TypeRecordObject wrappers (MIX) or a plain list of Show
     * (SINGLE).
     */
    protected static final int SHOW_ADAPTER_TYPE_MIX = 1;
    protected static final int SHOW_ADAPTER_TYPE_SINGLE = 2;

    /**
     * Set when a HEADER_LINE_TYPE holder is created and again on each bind, so getHeaderBanner
     * returns null until a header row has been created.
     */
    private NorsanorTopBannerView headerBanner;

    // 当前显示的 cellLayout
    private ShowCellLayout curShowCellLayout;
    // 当前播放视频的可见性
    protected int[] curPlayVideoPos = new int[2];
    // 上一次播放视频的可见性
    protected int[] lastPlayVideoPos = new int[2];
    // 当前播放评论贴图的可见性
    protected int[] curPlayPasterPos = new int[2];

    // 当前正在播放视频的 cellLayout
    protected ShowCellLayout curVideoShowCellLayout;
    // 当前正在播放评论贴图的 cellLayout
    protected ShowCellLayout curPlayCommentCellLayout;
    // 当前正在播放视频的 showid
    protected long curPlayVideoShowId;
    // 当前正在播放评论贴图的 showid
    protected long curPlayCommentShowId;

    private List<Show> showLists;

    /**
     * Keyed by "isCommentPlaying" plus a show's topicIndexId; holds the Show whose comment-playing
     * state was last reported, and is passed to ShowCellLayout.startPlayComment so a rebound cell
     * can restore that state.
     */
    private Map<String, Show> map = new HashMap<>();

    /**
     * Recently bound user banners, each tagged with its creator id as a Long, so a follow change
     * can update the icons without rebinding; the bind step trims it to a short window.
     */
    private List<UserInfoBannerView> userInfoList = new ArrayList<>();
    // 间距
    protected int marginVertical = DisplayUtil.dip2px(3);
    // 视频和大图的高度
    protected int imgHeight = DisplayUtil.getScreenWidth() +
            resources.getDimensionPixelSize(R.dimen.show_tag_height_half);
    /**
     * Compared with ThirdPlatformUtil.getShowPageTypeTemp in the share callback so that only the
     * adapter for the page that started the share reacts.
     */
    protected int pageType;
    protected PageRecyclerLayout recyclerLayout;
    protected LinearLayoutManager linearLayoutManager;

    /**
     * The RecyclerView must already have a LinearLayoutManager, because the constructor casts its
     * layout manager to that type.
     */
    public AbstractShowAdapter(BaseActivity activity, final RecyclerView recyclerView,PageRecyclerLayout recyclerLayout) {
        super(activity,recyclerView);

        this.recyclerLayout = recyclerLayout;

        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // One scroll listener owns the auto pause and stop rules for the tracked video cell and
        // the tracked comment-paster cell.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    // Once scrolling settles, the comment paster resumes only if its cell has a
                    // non-zero screen y and the cell still shows the same show id that was
                    // recorded as playing; a recycled cell bound to another show fails the id
                    // check.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 继续播放当前的评论贴图
                        if (curPlayCommentCellLayout != null){
                            curPlayCommentCellLayout.getLocationOnScreen(curPlayPasterPos);
                            if (curPlayPasterPos[1] != 0 && curPlayCommentShowId == curPlayCommentCellLayout
                                    .getShow().getId()){
                                curPlayCommentCellLayout.startPlayComment(null);
                            }
                        }
                        break;
                }

            }

            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);
                // 正在播放视频的 showCellLayout 移出屏幕且未在下载时停止播放
                if(curVideoShowCellLayout != null) {
                    // getLocationOnScreen writes x and y into the array; a y of 0 is taken here as
                    // the cell having scrolled off screen.
                    curVideoShowCellLayout.getLocationOnScreen(curPlayVideoPos);
                    if (curPlayVideoPos[1] == 0) {
                        Task task = null;
                        NorsanorVideoView videoView = curVideoShowCellLayout.getVideoView();
                        if (videoView != null){
                            task = videoView.getDownloadTask();
                        }
                        // An off-screen video is stopped and forgotten only when no download is
                        // running; while its download task is RUNNING the cell stays tracked and
                        // keeps playing.
                        if (task == null || task.getState() != Task.TaskState.RUNNING){
                            curVideoShowCellLayout.stopPlayVideo();
                            curVideoShowCellLayout = null;
                        }
                    } else {
                        lastPlayVideoPos = curPlayVideoPos;
                    }

                }

                if(curPlayCommentCellLayout != null) {
                    curPlayCommentCellLayout.getLocationOnScreen(curPlayPasterPos);
                    // Off-screen comment playback is only paused, not cleared, so the idle branch
                    // above can resume it when the cell comes back with the same show.
                    if (curPlayPasterPos[1] == 0){
                        curPlayCommentCellLayout.pauseCommentPlay();
                    }
                }

                // Records the first visible child when it is a ShowCellLayout; other row types
                // such as recommendation strips leave the previous value in place.
                View view = recyclerView.getChildAt(0);
                if (view != null && view instanceof ShowCellLayout){
                    curShowCellLayout = (ShowCellLayout) view;
                }
            }
        });

        // Subscribes the onEventMainThread methods, which EventBus delivers on the main thread for
        // share, follow and show operation events.
        EventBus.getDefault().register(this);
    }

    /**
     * 设置当前播放的 评论贴图 CellLayout
     */
    private void setCurPlayCommentCellLayout(ShowCellLayout curPlayCommentCellLayout) {
        this.curPlayCommentCellLayout = curPlayCommentCellLayout;
    }

    /**
     * Recommendation rows each wrap a NorsanorRecommentWidget built with a different mode argument
     * (0 for actions, 1 for micro actions, 2 for shows, 3 for people), and the widget itself is
     * the item view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case ACTION_TYPE:
                NorsanorRecommentWidget<Action> widget = new NorsanorRecommentWidget<>(activity, 0);
                holder = new RecommendHolder(widget);
                break;
            case PHOTO_TYPE:
                View photoView = inflater.inflate(R.layout.adapter_show_home_list, null);
                ShowViewHolder photoHolder = new ShowViewHolder(photoView);
                holder = photoHolder;
                photoHolder.showVs = (ViewStub)photoView.findViewById(R.id.ash_show_vs);
                photoHolder.actionVs = (ViewStub)photoView.findViewById(R.id.ash_action_vs);

                // The inflate listener must be set before inflate() is called, because it is what
                // assigns showCell; binding dereferences showCell without a null check.
                photoHolder.showVs.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        photoHolder.showCell = (ShowCellLayout) inflated.findViewById(R.id.show_list_cell);
                        photoHolder.showCell.setInflateType(ShowCellLayout.InflateType.PHOTO);
                        photoHolder.showCell.setActivity(activity);
                    }
                });
                // The stub is inflated right away at holder creation, so every photo holder has
                // its ShowCellLayout ready before the first bind.
                photoHolder.showVs.inflate();

                break;
            case VIDEO_TYPE:
                View videoView = inflater.inflate(R.layout.adapter_show_home_list, null);

                final ShowViewHolder videoHolder = new ShowViewHolder(videoView);
                holder = videoHolder;
                videoHolder.showVs = (ViewStub)videoView.findViewById(R.id.ash_show_vs);
                videoHolder.actionVs = (ViewStub)videoView.findViewById(R.id.ash_action_vs);

                // Same setup as the photo case except the cell is told it is a VIDEO inflate type.
                videoHolder.showVs.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        videoHolder.showCell = (ShowCellLayout) inflated.findViewById(R.id.show_list_cell);
                        videoHolder.showCell.setInflateType(ShowCellLayout.InflateType.VIDEO);
                        videoHolder.showCell.setActivity(activity);
                    }
                });
                videoHolder.showVs.inflate();
                break;
            case MICRO_ACTION_TYPE:
                NorsanorRecommentWidget<MicroAction> mWidget = new NorsanorRecommentWidget<>(activity, 1);
                holder = new RecommendHolder(mWidget);
                break;
            case USERS_TYPE:
                NorsanorRecommentWidget<People> peopleWidget = new NorsanorRecommentWidget<>(activity, 3);
                holder = new RecommendHolder(peopleWidget);
                break;
            case HEADER_LINE_TYPE:
                // Each header holder creation replaces the stored headerBanner; the banner uses a
                // 2:1 aspect ratio.
                headerBanner = new NorsanorTopBannerView(activity);
                headerBanner.setAspectRatio(2.0f);
                // A bare anonymous ViewHolder is enough here because binding reads the banner back
                // from itemView.
                holder = new RecyclerView.ViewHolder(headerBanner) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            case RECOMMEND_SHOW_TYPE:
                NorsanorRecommentWidget<Show> showWidget = new NorsanorRecommentWidget<>(activity, 2);
                holder = new RecommendHolder(showWidget);
                break;
        }
        return holder;
    }

    /**
     * 注册View的监听
     */
    private void registListener(final ShowViewHolder holder, final Show show, final int position){
        holder.showCell.setOnOperateListener(new ShowCellLayout.OnOperateListener() {
            @Override
            public void onUserBannerOpeClicked(ShowCellLayout showCell, int model) {
                // Starting comment playback in one cell stops the previous comment cell only when
                // it shows a different show id, then records the new cell and its show id; model 0
                // clears both, with -1 as the no-show id.
                if (model == 1){
                    if (curPlayCommentCellLayout != null && curPlayCommentCellLayout.getShow().getId() != showCell
                            .getShow().getId()) {
                        // 停止上一个正在播放的评论贴图和评论语音
                        curPlayCommentCellLayout.stopPlayComment();
                    }
                    setCurPlayCommentCellLayout(showCell);
                    curPlayCommentShowId = showCell.getShow().getId();
                } else if (model == 0){
                    setCurPlayCommentCellLayout(null);
                    curPlayCommentShowId = -1;
                }
            }

            @Override
            public void onVideoViewClicked(ShowCellLayout cellLayout, int model) {
                // Video follows the same rule but compares cell instances rather than show ids, so
                // tapping the cell that is already tracked does not stop it.
                if (model == 1){
                    if (curVideoShowCellLayout != null && curVideoShowCellLayout != cellLayout) {
                        curVideoShowCellLayout.stopPlayVideo();
                    }
                    curVideoShowCellLayout = cellLayout;
                    curPlayVideoShowId = cellLayout.getShow().getId();
                } else if (model == 0){
                    curVideoShowCellLayout = null;
                    curPlayVideoShowId = -1;
                }
            }
        });
    }

    @Override
    public void onBindHolder(final RecyclerView.ViewHolder holder, final int position) {
        // getBinderData returns a List for the recommendation and header rows and a single Show
        // for the photo and video rows; each branch casts it to match its view type.
        int viewType = getViewType(position);
        switch (viewType){
            case ACTION_TYPE:
                final RecommendHolder actionRecommendHolder = (RecommendHolder) holder;
                actionRecommendHolder.widget.setDatas((List<Action>) getBinderData(position));
                actionRecommendHolder.widget.setOnRecommendItemClickListener(new NorsanorRecommentWidget.OnRecommendItemClickListener() {
                    @Override
                    public void onItemClick(View v,Object obj) {
                        Action action = (Action) obj;
                        UIHelper.showActionDetail(activity, action.getId());
                    }

                    @Override
                    public void onMoreClick(View v, int type) {
                        UIHelper.goRecommendAty(activity, type);
                    }
                });

                break;
            case PHOTO_TYPE:
            case VIDEO_TYPE:

                final ShowViewHolder showHolder = (ShowViewHolder) holder;

                Show show = (Show) getBinderData(position);

                // The show's act object is turned back into JSON and parsed into a typed bean; an
                // act type of "1" becomes a public Action and "2" a MicroAction. Any other type
                // leaves both unset. The "" + concatenation compares the string form, so a numeric
                // or a string act type matches the same way.
                String json = JsonUtil.toJson(show.getActObject());
                if ("1".equals("" + show.getActType())) {
                    Action pAction = JsonUtil.httpFormat(json, new TypeToken<Action>() {});
                    show.setPublicAction(pAction);
                } else if ("2".equals("" + show.getActType())) {
                    MicroAction mAction = JsonUtil.httpFormat(json, new TypeToken<MicroAction>() {});
                    show.setMicroAction(mAction);
                }

                showHolder.showCell.setShow(show, position);

                showHolder.showCell.setPasterVisible(false);
                showHolder.showCell.setMaxContentTextLine(3);

                // A null topicIndexType skips setRelayShow entirely, so the cell keeps whatever
                // relay state it had.
                if(show.getTopicIndexType() != null && show.getTopicIndexType() == 1) {
                    showHolder.showCell.setRelayShow(true, show);
                } else if(show.getTopicIndexType() != null && show.getTopicIndexType() == 0){
                    showHolder.showCell.setRelayShow(false, show);
                }
                showHolder.showCell.setContentNull();
                // Passing the shared play-state map lets the rebound cell pick up its
                // comment-playing state from an earlier COMMENTPLAYING event.
                showHolder.showCell.startPlayComment(map);

                // 设置 tag 是用于后续定点查找该showcell
                showHolder.showCell.setTag("show_cell_"+position);

                // 把useBanner加入list，方便follow刷新
                showHolder.showCell.getUserBanner().setTag(show.getCreator().getId());
                // Trims the banner list from the front once it holds more than 8; for example with
                // 9 entries, 9 - 5 = 4 oldest are removed, leaving 5 before the new banner is
                // added, so it becomes 6.
                if (userInfoList.size() > 8){
                    int size = userInfoList.size();
                    for (int i = 0; i < size - 5; i ++){
                        userInfoList.remove(0);
                    }
                }
                userInfoList.add(showHolder.showCell.getUserBanner());

                // Re-registered on each bind because a recycled cell may now hold a different
                // show.
                registListener(showHolder, show, position);

                break;

            case MICRO_ACTION_TYPE:
                final RecommendHolder mActionRecommendHolder = (RecommendHolder) holder;
                mActionRecommendHolder.widget.setDatas((List<MicroAction>) getBinderData(position));
                mActionRecommendHolder.widget.setOnRecommendItemClickListener(new NorsanorRecommentWidget.OnRecommendItemClickListener() {
                    @Override
                    public void onItemClick(View v,Object obj) {
                        MicroAction action = (MicroAction) obj;
                        ActionUiHelper.goMicroActionDetailAty(activity, action.getId());
                    }

                    @Override
                    public void onMoreClick(View v, int type) {
                        UIHelper.goRecommendAty(activity, type);
                    }
                });
                break;
            case USERS_TYPE:
                final RecommendHolder peopleRecommendHolder = (RecommendHolder) holder;
                peopleRecommendHolder.widget.setDatas((List<People>) getBinderData(position));
                peopleRecommendHolder.widget.setOnRecommendItemClickListener(new NorsanorRecommentWidget.OnRecommendItemClickListener() {
                    @Override
                    public void onItemClick(View v,Object obj) {
                        People action = (People) obj;
                        UserUIHelper.goUserHome(action.getId(), activity);
                    }

                    @Override
                    public void onMoreClick(View v, int type) {
                        UIHelper.goRecommendAty(activity, type);
                    }
                });
                break;
            case HEADER_LINE_TYPE:
                headerBanner = (NorsanorTopBannerView) holder.itemView;
                headerBanner.setDatas((List<TopBanner>) getBinderData(position));
                // In these listeners the TopBanner parameter is named activity, so the host screen
                // is reached through AbstractShowAdapter.this.activity.
                headerBanner.setOnShowButtonClickListener(new NorsanorTopBannerView.onShowButtonClickListener() {
                    @Override
                    public void onShowButtonClick(View v, TopBanner activity) {
                        ShowUiHelper.publishShowWithAction(AbstractShowAdapter.this.activity,activity.getShareShowMode(),
                                activity.transform());
                    }
                });
                headerBanner.setOnItemClickListener(new NorsanorTopBannerView.onItemClickListener() {
                    @Override
                    public void onItemClick(View v,TopBanner activity) {
                        // Only activity types 1 (action detail) and 4 (micro action detail) open a
                        // screen; other banner types do nothing on click.
                        if (activity.getActivityType() == 1){
                            UIHelper.showActionDetail(AbstractShowAdapter.this.activity, activity.getId());
                        }else if(activity.getActivityType() == 4){
                            ActionUiHelper.goMicroActionDetailAty(AbstractShowAdapter.this.activity, activity.getId());
                        }
                    }
                });


                break;

            case RECOMMEND_SHOW_TYPE:
                final RecommendHolder showRecommendHolder = (RecommendHolder) holder;
                showRecommendHolder.widget.setDatas((List<Show>) getBinderData(position));
                showRecommendHolder.widget.setOnRecommendItemClickListener(new NorsanorRecommentWidget.OnRecommendItemClickListener() {
                    @Override
                    public void onItemClick(View v,Object obj) {
                        Show action = (Show) obj;
                        ShowUiHelper.goShowCommentsList(activity, action.getId());
                    }

                    @Override
                    public void onMoreClick(View v, int type) {
                        UIHelper.goRecommendAty(activity, type);
                    }
                });
                break;
        }
    }

    /**
     * 分享回调
     */
    public void onEventMainThread(ShareOutCallBackEvent event) {
        // A share result is handled only for content type SHOW with a pending topic, only when this
        // adapter's activity is the current one, and only when the page type matches the one
        // stored at share time. This keeps several live adapters from all reacting to the same
        // share.
        if (event.getContentType() == ShareOutCallBackEvent.SHOW && ThirdPlatformUtil.getTopic() != null && activity.getClass().equals(app.getCurrentActivity().getClass())
                && ThirdPlatformUtil.getShowPageTypeTemp() == pageType) {
            // SUCCESS posts a share report to the server unless the channel was norsanor_im; ERROR
            // and CANCEL only show a toast and leave the pending topic set.
            switch (event.getState()) {
                case ShareOutCallBackEvent.SUCCESS:
                    if (event.getThirdType() != "email" && event.getThirdType() != "sms") {
                        UIHelper.toastMessage(activity, R.string.share_success);
                    }
                    if (event.getThirdType() != "norsanor_im") {
                        // The report carries the pending topic id and the share channel name as
                        // "way"; start, success and failure are ignored.
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", ThirdPlatformUtil.getTopic().getId());
                        map.put("way", event.getThirdType());

                        HttpUtil.post("topic/share", map, String.class, new HttpDataCallback<String>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String data) {

                            }


                            @Override
                            public void onFailure(int code, String msg) {

                            }

                            @Override
                            public void onFinish() {
                                // The pending topic is cleared whether the report succeeds or
                                // fails, so the next share starts fresh. The topic is not cleared
                                // when the norsanor_im branch skips the post.
                                ThirdPlatformUtil.setTopic(null);
                            }
                        });
                    }
                    break;
                case ShareOutCallBackEvent.ERROR:
                    UIHelper.toastMessage(activity, R.string.share_fail);
                    break;
                case ShareOutCallBackEvent.CANCEL:
                    UIHelper.toastMessage(activity,R.string.share_cancel);
                    break;
            }
        }
    }

    /**
     * 设置页面类型
     */
    public AbstractShowAdapter setPageType(int type) {
        // Returns the adapter so the page type can be set in the same expression that creates it.
        this.pageType = type;
        return this;
    }

    /**
     * Follow or unFollow 事件
     */
    public void onEventMainThread(AttentionChangeEvent event) {
        People user = event.getUser();

        // A followed user gets relation state 2 and an unfollowed one gets 0.
        int states = event.isAttentioned() ? 2 : 0;
        int i = 0;
        // In MIX mode the index i counts every record, not just shows, so getBinderData(i) returns
        // the Show at the same position as a type-2 record.
        if(getAdapterType() == SHOW_ADAPTER_TYPE_MIX) {
            List<TypeRecordObject> dataTmp = (List<TypeRecordObject>) data;
            for (TypeRecordObject o : dataTmp) {
                if (o.getType() == 2) {
                    Show s = (Show) getBinderData(i);
                    if (s.getCreator().getId().intValue() == user.getId().intValue()) {
                        s.getCreator().setRelationState(states);
                    }

                }
                ++i;
            }
        }else if(getAdapterType() == SHOW_ADAPTER_TYPE_SINGLE) {
            // In SINGLE mode every element is a Show, so creators are matched directly.
            List<Show> dataTmp = (List<Show>) data;
            for (Show s : dataTmp) {
                if (s.getCreator().getId().intValue() == user.getId().intValue()) {
                    s.getCreator().setRelationState(states);
                }
            }
        }

        // 手动更新已绑定的 userBanner 的 follow 图标
        for (UserInfoBannerView uView : userInfoList) {
            // Banner tags were set from creator ids as Long; both sides are compared as int, and a
            // followed user's follow button is hidden while an unfollowed one's is shown again.
            if (user.getId().intValue() == ((Long)uView.getTag()).intValue()){
                if (event.isAttentioned()){
                    uView.setOperateGone();
                }else{
                    uView.setOperateViewVisible();
                }
            }
        }
    }

    /**
     * 子类必须实现该方法用于区分不同的adapter类型
     */
    public abstract int getAdapterType();

    /**
     * Only FOR_MAIN events that report success are handled; ADD is ignored, and each remaining
     * type changes the data or a cell found by its position tag.
     */
    public void onEventMainThread(ShowOperateEvent event) {
        if (event.getForType() != ShowOperateEvent.ShowForType.FOR_MAIN){
            return;
        }
        if (event.isSuccessed()) {
            if (event.getType() != ShowOperateEvent.ShowOperateType.ADD) {
                if (event.getType() == ShowOperateEvent.ShowOperateType.DELETE) {
                    // getIndexByShowId returns -1 when the show is not in this adapter's data, and
                    // then nothing is removed.
                    int index = getIndexByShowId(event.getShow().getId(), event.getShow());

                    if (index != -1) {
                        removeDataByPosition(index);
                        notifyDataSetChanged();
                    }
                } else if (event.getType() == ShowOperateEvent.ShowOperateType.ADDCOMMENT) {
                    // The cell is looked up by the "show_cell_" tag set during binding, then made
                    // the tracked comment cell for the show id in the event.
                    ShowCellLayout showCellLayout = (ShowCellLayout) recyclerView.findViewWithTag("show_cell_" + event
                            .getPosition());
                    showCellLayout.refreshAndPlayComment(event.getShowId());
                    curPlayCommentCellLayout = showCellLayout;
                    curPlayCommentShowId = event.getShowId();

                    // If a play state is already stored for this topic, it is replaced by the
                    // event's show carrying the stored playing flag, so the flag survives the
                    // refreshed data.
                    Show s = map.get("isCommentPlaying" + event.getShow().getTopicIndexId());
                    if (s != null){
                        map.put("isCommentPlaying" + event.getShow().getTopicIndexId(),
                                event.getShow().setIsPlayingComment(s.isPlayingComment()));
                    }
                } else if (event.getType() == ShowOperateEvent.ShowOperateType.PRAISE) {
                    setEndrose(event.getShow(), event.getPosition(), true);
                } else if (event.getType() == ShowOperateEvent.ShowOperateType.UNPRAISE) {
                    setEndrose(event.getShow(), event.getPosition(), false);
                } else if (event.getType() == ShowOperateEvent.ShowOperateType.DELCOMMENT){
                    // delete comment
                    Show showTmp = (Show) getBinderData(event.getPosition());
                    // The show at the event position must have the event's show id before any
                    // comment is removed, which guards against the list having shifted.
                    if(showTmp != null && showTmp.getId().intValue() == event.getShowId().intValue()){
                        List<Comment> comments = showTmp.getComments();
                        for(Comment comment : comments){
                            if(comment.getId().intValue() == event.getCommentId().intValue()) {
                                // Returning right after the removal ends the loop, so iteration
                                // never continues over the modified list; when the last comment
                                // goes, the cell's comment playback area is hidden.
                                comments.remove(comment);
                                showTmp.setCommentCount(showTmp.getCommentCount() - 1);
                                if(comments == null || comments.size() == 0){
                                    ShowCellLayout showCellLayout = (ShowCellLayout) recyclerView.findViewWithTag("show_cell_" + event
                                            .getPosition());
                                    showCellLayout.hidePlayComment();
                                }
                                return;
                            }
                        }
                    }
                }else if (event.getType() == ShowOperateEvent.ShowOperateType.COMMENTPLAYING){
                    // 将播放或暂停的数据保存
                    map.put("isCommentPlaying" + event.getShow().getTopicIndexId(),event.getShow());
                } else if (event.getType() == ShowOperateEvent.ShowOperateType.COLLECT){
                    // Collect and discollect go to the subclass, which updates every copy of the
                    // show it keeps.
                    setHasCollected(event.getShow(), true);
                } else if (event.getType() == ShowOperateEvent.ShowOperateType.DISCOLLECT){
                    setHasCollected(event.getShow(), false);
                }else if (event.getType() == ShowOperateEvent.ShowOperateType.OPEN_SHOW_COMMENT){ // open
                    // Opening and closing comments both set the flag on the cell's Show and toggle
                    // the comment paster between VISIBLE and GONE.
                    ShowCellLayout showCellLayout = (ShowCellLayout) recyclerView.findViewWithTag("show_cell_" + event
                            .getPosition());
                    showCellLayout.getShow().setIsCommentOpened(true);
                    showCellLayout.setCommentPasterVisible(View.VISIBLE);
                }else if (event.getType() == ShowOperateEvent.ShowOperateType.CLOSE_SHOW_COMMENT){ // close
                    ShowCellLayout showCellLayout = (ShowCellLayout) recyclerView.findViewWithTag("show_cell_" + event
                            .getPosition());
                    showCellLayout.getShow().setIsCommentOpened(false);
                    showCellLayout.setCommentPasterVisible(View.GONE);
                }
            }
        }
    }

    /**
     * Click handler that opens the single action screen with the argument 2.
     */
    private class OnActionMoreClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ActionUiHelper.goSingleActionAty(activity,2);
        }

    }

    /**
     *设置点赞状态改变，修改相同数据
     *
     * @param state  true为点赞，false为取消点赞
     */
    protected abstract void setEndrose(Show s,int position, boolean state);

    /**
     *设置收藏状态改变，修改相同数据
     *
     * @param state  true为收藏，false为取消收藏
     */
    protected abstract void setHasCollected(Show s, boolean state);

    /**
     * Must return the data index of the matching show, or -1 when it is absent.
     */
    protected abstract int getIndexByShowId(Long id, Show show);

    /**
     * Returns the item to bind at an adapter position: a Show for photo and video rows, a List for
     * recommendation and header rows.
     */
    protected abstract Object getBinderData(int position);

    /**
     * Called before notifyDataSetChanged when a show is deleted.
     */
    protected abstract void removeDataByPosition(int position);

    /**
     * Only showCell and the two ViewStubs are assigned in this class; the action fields are left
     * to whoever binds them.
     */
    public static class ShowViewHolder extends RecyclerView.ViewHolder {
        AutoImgView leftActionImg;
        TextView leftActionText;
        FrameLayout leftAction;
        TextView moreAction;
        FrameLayout rightAction;
        ShowCellLayout showCell;

        AutoImgView rightActionImg;
        TextView rightActionText;

        ViewStub showVs;
        ViewStub actionVs;
        public ShowViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The item view must itself be a NorsanorRecommentWidget, because the constructor casts it.
     */
    private static class RecommendHolder extends RecyclerView.ViewHolder {
        NorsanorRecommentWidget widget;
        public RecommendHolder(View itemView) {
            super(itemView);
            widget = (NorsanorRecommentWidget) itemView;
        }
    }

    /**
     * Resumes the tracked comment cell with the shared play-state map; does nothing when no
     * comment cell is tracked.
     */
    public void startPlayComment(){
       if (curPlayCommentCellLayout != null)
       curPlayCommentCellLayout.startPlayComment(map);
    }

    /**停止音频*/
    public void stopPlayComment(){
        // Pauses rather than stops, so the tracked cell stays set and can be resumed with
        // startPlayComment.
        if (curPlayCommentCellLayout != null)
            curPlayCommentCellLayout.pauseCommentPlay();
    }

    /**
     * Null until a header row holder has been created.
     */
    public  NorsanorTopBannerView getHeaderBanner(){
        return this.headerBanner;
    }

}
