/*
 * Feeds a RecyclerView home list that mixes two kinds of records: shows, which are photo or video
 * posts, and pairs of actions. Each incoming TypeRecordObject list is converted into a parallel
 * binderData list of ShowHomeListItem. getViewType and onBindHolder read the item at the same
 * position from both lists, so the two must stay index-aligned. A scroll listener and per-cell
 * callbacks track which cell is playing a voice comment and which is playing video, and stop,
 * pause or resume them as cells leave and re-enter the screen. Child views are found by string
 * tags built from positions, and the constructor registers on EventBus to receive share results
 * and show add, delete and comment events.
 */
package com.norsanor.business.show.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.AnimationUtils;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.show.ShowDesDialog;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.bean.Paster;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.event.ShowOperateEvent;
import com.norsanor.business.show.view.ClickPointFrameLayout;
import com.norsanor.business.show.view.IGallery;
import com.norsanor.business.show.view.ShowCellLayout;
import com.norsanor.business.show.view.ShowHorizontalCommentRecyclerView;
import com.norsanor.business.show.view.ShowPasterPanel;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.NorsanorCircleProgressView;
import com.norsanor.component.ui.view.NorsanorPicHorizontalLayout;
import com.norsanor.component.ui.view.NorsanorVideoView;
import com.norsanor.sdk.http.bean.TypeRecordObject;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.utils.JsonUtil;
import com.norsanor.sdk.utils.StringUtils;
import com.norsanor.sdk.video.VideoClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ShowHomeListAdapter extends BaseRecyclerViewAdapter<TypeRecordObject> {
    private int pageType;

    /**
     * Id of the show whose voice comment was last playing. It is -1 after the banner reports model
     * 0, and 0 before anything plays. It is compared with show ids on bind and when scrolling
     * stops, so playback can follow a show into a recycled cell.
     */
    private long curPlayCommentShowId;

    /**
     * Parallel to the base class's data list. It is replaced on refresh and setData and appended
     * on addData, and it holds the typed Show or List<Action> for each position.
     */
    private List<ShowHomeListItem> binderData;

    /**
     * Share callbacks are handled only while this holds a show; its id and share count are used
     * there.
     */
    private Show mNowShow;
    /**
     * One flag for the whole adapter, so only one praise request from any cell is in flight at a
     * time.
     */
    private boolean isSendingPraise = false;
    private PageRecyclerLayout recyclerLayout;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Reused buffer for getLocationOnScreen; index 1 is the on-screen y, and a y of 0 is taken to
     * mean the cell is no longer visible.
     */
    private int[] curPlayVideoPos = new int[2];
    /**
     * Same kind of buffer, used for the cell playing a voice comment.
     */
    private int[] curPlayPasterPos = new int[2];
    private int marginVertical = DisplayUtil.dip2px(3);
    /**
     * Screen width plus half of the show tag height, in pixels.
     */
    private int imgHeight = DisplayUtil.getScreenWidth()+resources.getDimensionPixelSize(R.dimen.show_tag_height_half);
    private ShowCellLayout curPlayCommentCellLayout;//当前正在播放语音评论的CellLayout

    private ShowCellLayout curVideoShowCellLayout;//当前正在播放视频的CellLayout

    public ShowHomeListAdapter(final BaseActivity activity, RecyclerView recyclerView, PageRecyclerLayout recyclerLayout) {
        super(activity, recyclerView);
        this.recyclerLayout = recyclerLayout;
        // The RecyclerView must already have a LinearLayoutManager, or this cast throws
        // ClassCastException.
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (curVideoShowCellLayout!=null){
                    curVideoShowCellLayout.getLocationOnScreen(curPlayVideoPos);
                    // After the playing video cell scrolls out of view, the video is stopped and
                    // the reference dropped, so a later scroll does not stop it again.
                    if (curPlayVideoPos[1]==0){//视图已经不在可见区域
                        curVideoShowCellLayout.stopPlayVideo();
                        curVideoShowCellLayout=null;
                    }
                }

                if (curPlayCommentCellLayout!=null){
                    curPlayCommentCellLayout.getLocationOnScreen(curPlayPasterPos);
                    if (curPlayPasterPos[1]==0){
                        // Only paused, and the reference is kept, so the idle handler below can
                        // resume it when the cell comes back.
                        curPlayCommentCellLayout.pauseCommentPlay();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://停止滚动
                        if (curPlayCommentCellLayout!=null){
                            curPlayCommentCellLayout.getLocationOnScreen(curPlayPasterPos);
                            if (curPlayPasterPos[1]!=0){//可见
                                // Resumes only if the cell is visible again and still holds the
                                // same show; a recycled cell may have been rebound to a different
                                // show.
                                if (curPlayCommentShowId==curPlayCommentCellLayout.getShow().getId()){//上次播放到这个
                                    curPlayCommentCellLayout.startPlayComment(null);
                                }
                            }
                        }
                        break;
                }
            }
        });
        // From here on, EventBus calls the two onEventMainThread methods on the main thread.
        EventBus.getDefault().register(this);
    }


    private final class OnPasterClick implements ShowPasterPanel.OnPasterClickListener {
        private int position;
        private final Show show;

        private OnPasterClick(Show show, int position) {
            this.show = show;
            this.position = position;
        }

        @Override
        public void onPasterClick(Paster paster) {
            show.getCurrentComment();
        }
    }

    /**
     * 图片的点击事件
     *
     */
    public final class OnImgClick implements AdapterView.OnItemClickListener {

        private Show show;
        private int showPosition;

        public OnImgClick(Show show, int showPosition) {
            this.show = show;
            this.showPosition = showPosition;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only a tap on the item that is already selected opens the comment screen. It passes
            // the photo at that index and the tap point recorded by ClickPointFrameLayout; a tap
            // on any other item does nothing here.
            if (parent.getSelectedItemPosition() == position) {
                ShowUiHelper.commentShow(activity, show.getId(), show.getPhotos().get(position).getImgUrl(),
                        null, ((ClickPointFrameLayout) view).getPointX(),((ClickPointFrameLayout) view).getPointY(), showPosition);
            }
        }
    }

    private final class OnSelectePeopleChange implements ShowHorizontalCommentRecyclerView.OnSelecteItemChangeListener {
        private ShowPasterPanel item_paster;

        public OnSelectePeopleChange(ShowPasterPanel item_paster) {
            this.item_paster = item_paster;
        }

        @Override
        public void onSelecteItemChange(int position, Comment comment) {
            // Shows the newly selected comment in the paster panel this listener was built with.
            item_paster.setPaster(comment);
        }
    }

    public final class OnGalleryLongClick implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            IGallery pGallery = (IGallery) parent;
            // Assumes the long-pressed gallery is an IGallery whose adapter is a
            // ShowPhotoPagerAdapter.
            ShowPhotoPagerAdapter adapter = (ShowPhotoPagerAdapter) pGallery.getAdapter();
            Photo photo = adapter.getPhotos().get(position);
            // Builds a one-element browse list for the pressed photo, marked as a network image
            // with its URL set as both the net URI and the URI, and opened at index 0.
            List<CoverUri> photoListTmp = new ArrayList<>();
            CoverUri uri = new CoverUri();
            uri.setNetwork(true);
            uri.setNetUri(photo.getImgUrl());
            uri.setUri(photo.getImgUrl());
            photoListTmp.add(uri);
            PhotoUIHelper.showBrowsePhoto(activity, photoListTmp, 0, true, false);
            // Returning true consumes the long press.
            return true;
        }
    }

    private final class OnGalleryItemSelected implements AdapterView.OnItemSelectedListener {
        private final Show bean;
        private int parentPosition;

        private OnGalleryItemSelected(Show bean, int parentPosition) {
            this.bean = bean;
            this.parentPosition = parentPosition;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the selected photo index on the Show so it is still there when the cell is
            // bound again.
            bean.setGalleryPosition(position);
            ShowPhotoPagerAdapter adapter = (ShowPhotoPagerAdapter) parent.getAdapter();
            adapter.showNote();
            TextView tv_page = (TextView) recyclerView.findViewWithTag("page_" + parentPosition);
            if (tv_page != null) {
                // The counter is one-based: concatenation runs left to right, so for position 0 of
                // 3 photos, 0 + 1 gives 1 and the text is "1/3".
                tv_page.setText(position + 1 + "/" + adapter.getCount());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private final class OnTitleClick implements View.OnClickListener {
        private final String content;

        private OnTitleClick(String content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            ShowDesDialog.getInstance(activity).show(content);
        }
    }

    private final class OnNoteStateClick implements View.OnClickListener {
        private final Show show;

        private OnNoteStateClick(Show show) {
            this.show = show;
        }

        @Override
        public void onClick(View v) {
            // Toggles the note flag. Only turning it on triggers showNote for the show's index in
            // data; turning it off does nothing more here.
            show.setShowNote(!show.isShowNote());
            if (show.isShowNote()) {
                showNote(data.indexOf(show));
            }
        }
    }

    private final class OnCommentStateClick implements View.OnClickListener {
        private final Show show;

        private OnCommentStateClick(Show show) {
            this.show = show;
        }

        @Override
        public void onClick(View v) {
            show.setShowComment(!show.isShowComment());
            int position = data.indexOf(show);
            if (show.isShowComment()) {
                // Playback is touched only when the toggled show is the item getShowPosition picks
                // as focused; -1 means the show is not in data.
                if (position != -1 && getShowPosition() == position) {
                    startPlayComment();
                }
            } else {
                if (position != -1 && getShowPosition() == position) {
                    // When comments are hidden, playback is stopped and the paster panel tagged
                    // with this position is cleared.
                    stopPlayComment();
                    ShowPasterPanel item_paster = (ShowPasterPanel) recyclerView.findViewWithTag("paster_" + position);
                    if (item_paster != null) {
                        item_paster.setPaster(null);
                    }
                }
            }
        }
    }

    public void startPlayComment() {
        int showPosition = getShowPosition();
        // Looks up the comment strip for the focused item, re-applies its current selection, then
        // starts playback.
        ShowHorizontalCommentRecyclerView scrv = (ShowHorizontalCommentRecyclerView) recyclerView.findViewWithTag("p_" + showPosition);
        if (scrv != null) {
            scrv.setSelection(scrv.getSelectionPosition(), false, true);
            scrv.startPlay();
        }
    }

    public void stopPlayComment() {
        // Does nothing if no comment strip with the focused position's tag is currently attached.
        ShowHorizontalCommentRecyclerView scrv = (ShowHorizontalCommentRecyclerView) recyclerView.findViewWithTag("p_" + getShowPosition());
        if (scrv != null) {
            scrv.stopPlay();
        }
    }

    public void showNote() {
        showNote(getShowPosition());
    }


    public void showNote(int position) {
        // Skipped while the list is smooth scrolling, because the focused item is still changing.
        if (!linearLayoutManager.isSmoothScrolling()) {
            Gallery gallery = (Gallery) recyclerView.findViewWithTag("g_" + position);
            if (gallery != null) {
                ((ShowPhotoPagerAdapter) gallery.getAdapter()).showNote();
            }
        }
    }

    public int getShowPosition() {
        // Picks the item to treat as focused. It starts from the first and last completely visible
        // positions and falls back to partly visible ones when none are complete.
        int[] showPosition = new int[]{linearLayoutManager.findFirstCompletelyVisibleItemPosition(),
                linearLayoutManager.findLastCompletelyVisibleItemPosition()};
        if (showPosition[0] < 0) {
            showPosition[0] = linearLayoutManager.findFirstVisibleItemPosition();
        }
        // The last index also falls back when it is exactly 0, not only when it is -1.
        if (showPosition[1] <= 0) {
            showPosition[1] = linearLayoutManager.findLastVisibleItemPosition();
        }
        // Both candidates are shifted down by one and clamped at 0, so the tags looked up below
        // use indices one less than the layout positions. For example, fully visible 3 to 5 gives
        // 2 and 4.
        showPosition[0] = Math.max(0, showPosition[0] - 1);
        showPosition[1] = Math.max(0, showPosition[1] - 1);
        int fPosition;
        int topHeight = DisplayUtil.getStatusHeight(activity) + activity.getResources().getDimensionPixelSize(R.dimen.head_height);
        Gallery gallery1 = (Gallery) recyclerView.findViewWithTag("g_" + showPosition[0]);
        Gallery gallery2 = (Gallery) recyclerView.findViewWithTag("g_" + showPosition[1]);
        int gallery1Y = 0;
        int gallery2Y = 0;
        // Midpoint of the two candidates; it is not used after this line, and the same sum is
        // recomputed where needed.
        final int middlePosition = (showPosition[0] + showPosition[1]) / 2;
        if (gallery1 != null && gallery2 != null) {
            int[] location = new int[2];
            gallery1.getLocationOnScreen(location);
            gallery1Y = location[1];
            location = new int[2];
            gallery2.getLocationOnScreen(location);
            gallery2Y = location[1];
        }
        // Both y values stay 0 when either gallery is not found, so a missing gallery also lands
        // here. With 2 and 4 that gives (2+4)/2 = 3.
        if (showPosition[0] == showPosition[1] || (gallery1Y == 0 && gallery2Y == 0)) {
            fPosition = (showPosition[0] + showPosition[1]) / 2;
        } else if ((gallery1Y - topHeight) > 0 || gallery2Y > activity.height) {
            fPosition = showPosition[0];
        } else {
            //开始展示更多的一部分
            int g1Exposed = activity.width - Math.abs(gallery1Y) - topHeight;
            // Pixels of the second gallery between its top and the bottom of the screen.
            int g2Exposed = activity.height - gallery2Y;
            // The candidate with more exposure wins; a tie goes to the second one.
            if (g1Exposed > g2Exposed) {
                fPosition = showPosition[0];
            } else {
                fPosition = showPosition[1];
            }
        }
        return fPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent,int viewType) {
        // Inflated without a parent, so layout params are set by hand: full size with
        // marginVertical (3 dp) above and below.
        View view = inflater.inflate(R.layout.adapter_show_home_list, null);

        ViewGroup.MarginLayoutParams layoutParams=new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0,marginVertical,0,marginVertical);
        view.setLayoutParams(layoutParams);

        final ShowViewHolder holder = new ShowViewHolder(view);
        holder.showVs = (ViewStub) view.findViewById(R.id.ash_show_vs);
        holder.actionVs = (ViewStub) view.findViewById(R.id.ash_action_vs);

        // viewType comes from getViewType: 0 is an action pair, 1 a photo show and 2 a video show.
        // Each inflate listener is set before inflate() so it fills the holder fields during that
        // call. For type 0 the show stub is never inflated, so showCell stays null.
        switch (viewType) {
            case 0:
                final ViewStub actionVs = (ViewStub) view.findViewById(R.id.ash_action_vs);
                actionVs.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        // Action views are looked up from the item root rather than from the
                        // inflated stub view.
                        holder.moreAction = (TextView) view.findViewById(R.id.ish_more_action);
                        holder.moreAction.setOnClickListener(new OnActionMoreClick());
                        holder.leftActionImg = (AutoImgView) view.findViewById(R.id.ish_left_action_img);
                        holder.leftActionText = (TextView) view.findViewById(R.id.ish_left_action_text);
                        holder.rightActionImg = (AutoImgView) view.findViewById(R.id.ish_right_action_img);
                        holder.rightActionText = (TextView) view.findViewById(R.id.ish_right_action_text);
                    }
                });
                actionVs.inflate();
                break;
            case 1:
                holder.showVs.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        holder.showCell = (ShowCellLayout) inflated.findViewById(R.id.show_list_cell);
                        holder.showCell.setInflateType(ShowCellLayout.InflateType.PHOTO);
                        holder.showCell.setActivity(activity);
                    }
                });
                holder.showVs.inflate();
                break;
            case 2:
                holder.showVs.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        holder.showCell = (ShowCellLayout) inflated.findViewById(R.id.show_list_cell);
                        holder.showCell.setInflateType(ShowCellLayout.InflateType.VIDEO);
                        holder.showCell.setActivity(activity);
                    }
                });
                holder.showVs.inflate();
                break;
        }
        return holder;
    }

    private class OnActionMoreClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ActionUiHelper.goSingleActionAty(activity, 2);
        }
    }

    private void registListener(final ShowViewHolder holder, final Show show, final int position) {
        holder.showCell.setOnOperateListener(new ShowCellLayout.OnOperateListener() {
            @Override
            public void onUserBannerOpeClicked(ShowCellLayout showCell, int model) {
                if (model == 1) {
                    if (curPlayCommentCellLayout != null) {
                        // Compared by show id, so the same show bound into another cell is not
                        // stopped.
                        if (curPlayCommentCellLayout.getShow().getId().longValue() != showCell.getShow().getId().longValue()) {
                            curPlayCommentCellLayout.stopPlayComment();
                        }
                    }
                    setCurPlayCommentCellLayout(showCell);
                    curPlayCommentShowId=showCell.getShow().getId();
                }else if (model==0){
                    setCurPlayCommentCellLayout(null);
                    curPlayCommentShowId=-1;

                }
            }

            @Override
            public void onVideoViewClicked(ShowCellLayout cellLayout,int model) {
                // For video, the cells are compared by identity rather than by show id. Model 1
                // stops any other playing cell and records this one; model 0 clears it.
                if (model==1){
                    if (curVideoShowCellLayout!=null){
                        if (curVideoShowCellLayout!=cellLayout) {
                            curVideoShowCellLayout.stopPlayVideo();
                        }
                    }
                    curVideoShowCellLayout=cellLayout;
                }else if (model==0){
                    curVideoShowCellLayout=null;
                }
            }
        });
    }


    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        ShowViewHolder showHolder = (ShowViewHolder) holder;
        // Read by adapter position, so binderData must line up with data.
        ShowHomeListItem item = binderData.get(position);
        if (item.getType() == 2) {
            final Show show = (Show) item.getObj();
            showHolder.showCell.setShow(show, position);
            showHolder.showCell.setPasterVisible(false);
            // If this show was the one last playing a comment, the freshly bound cell becomes the
            // current player and resumes playback.
            if (curPlayCommentShowId==show.getId()){
                setCurPlayCommentCellLayout(showHolder.showCell);
                curPlayCommentCellLayout.startPlayComment(null);
            }
            // This tag lets the ADDCOMMENT event find the cell by its position.
            showHolder.showCell.setTag("show_cell_" + position);
            registListener(showHolder, show, position);
        } else if (item.getType() == 1) {
            //action模块
            final List<Action> as= (List<Action>) item.getObj();
            String imgUrl=as.get(0).getCoverUrl();
            showHolder.leftActionImg.setImage(AutoImgView.ImageType.NET,imgUrl);
            showHolder.leftActionText.setText(as.get(0).getTitle());

            imgUrl=as.get(1).getCoverUrl();
            showHolder.rightActionImg.setImage(AutoImgView.ImageType.NET,imgUrl);
            showHolder.rightActionText.setText(as.get(1).getTitle());


            //转活动详情页
            showHolder.leftActionImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showActionDetail(activity, getTag(), as.get(0).getId());
                }
            });

            showHolder.rightActionImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showActionDetail(activity, getTag(), as.get(1).getId());
                }
            });
        }
    }

    private void setCurPlayCommentCellLayout(ShowCellLayout showCellLayout){
        this.curPlayCommentCellLayout=showCellLayout;
    }

    /**
     * Fields are filled by the ViewStub inflate listeners in onCreateHolder, so which of them are
     * set depends on the view type.
     */
    public static class ShowViewHolder extends RecyclerView.ViewHolder {
        /**
         * 展示内容的CellLayout
         */
        ShowCellLayout showCell;


        /**
         * 展示ViewStub
         */
        ViewStub showVs;
        /**
         * 活动ViewStub
         */
        ViewStub actionVs;

        /**
         * 查看更多活动按钮
         */
        TextView moreAction;

        /***********活动1左**********/
        AutoImgView leftActionImg;
        TextView leftActionText;

        /***********活动1右**********/
        AutoImgView rightActionImg;
        TextView rightActionText;



        /************专属于“视频”类型***************/
        NorsanorVideoView vv_video;
        NorsanorCircleProgressView cp_download;
        /** 点赞用户头像列表 */
        NorsanorPicHorizontalLayout praiseUserList;


        public ShowViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void onEventMainThread(ShareOutCallBackEvent event) {
        // Only share results for content type SHOW are handled, and only while a show is held in
        // mNowShow.
        if (mNowShow != null && event.getContentType() == ShareOutCallBackEvent.SHOW) {
            switch (event.getState()) {
                case ShareOutCallBackEvent.SUCCESS:
                    //分享成功
                    if (event.getThirdType() != "email" && event.getThirdType() != "sms") {
                        UIHelper.toastMessage(activity, R.string.share_success);
                    }
                    // Reports the share to the server with the show id and the third-party
                    // platform name. On success the local share count goes up by one and
                    // ThirdPlatformUtil's topic is cleared.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", mNowShow.getId());
                    map.put("way", event.getThirdType());

                    HttpUtil.post("topic/share", map, String.class, new HttpDataCallback<String>() {
                        @Override
                        public void onSuccess(String jsonData) {
                            if (event.getThirdType() != "email" && event.getThirdType() != "sms") {
                                UIHelper.toastMessage(activity, R.string.share_success);
                            }
                            mNowShow.setShareCount(mNowShow.getShareCount() + 1);
                            ThirdPlatformUtil.setTopic(null);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            // The server's message is shown as the error toast.
                            UIHelper.toastMessage(activity, strMsg);
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                    break;
                case ShareOutCallBackEvent.ERROR:
                    UIHelper.toastMessage(activity, R.string.share_fail);
                    break;
                case ShareOutCallBackEvent.CANCEL:
                    UIHelper.toastMessage(activity, R.string.share_cancel);
                    break;
            }
        }
    }


    public ShowHomeListAdapter setPageType(int pageType) {
        this.pageType = pageType;
        return this;
    }

    @Override
    public int getViewType(int position) {
        // Worked mapping: record type 1 gives view type 0. Record type 2 gives 1 for show type 2
        // and 2 for show type 4. Anything else gives 1. The record type is read from data and the
        // Show from binderData, so both lists must match here.
        if(data.get(position).getType()==1){
            return 0;
        }else if(data.get(position).getType()==2){
            Show show=(Show)binderData.get(position).getObj();
            if (show.getType()==2) {
                return 1;
            }
            if(show.getType()==4){
                return 2;
            }
        }
        return 1;
    }

    @Override
    public void refreshData(int status, List<TypeRecordObject> data) {
        // Converts first, replacing binderData (model 0), and then passes the raw list to the base
        // class.
        transferBinderData(data, 0);
        super.refreshData(status, data);
    }

    @Override
    public void addData(int status, List<TypeRecordObject> data) {
        // Converts first and appends to binderData (model 1), then passes the list to the base
        // class.
        transferBinderData(data, 1);
        super.addData(status, data);
    }

    /**
     * Only records of type 1 and 2 are kept, so positions match data only when every record has
     * one of those types. A model other than 0 or 1 drops the converted items.
     */
    private void transferBinderData(List<TypeRecordObject> data, int model) {
        if (binderData == null) {
            binderData = new ArrayList<>();
        }
        List<ShowHomeListItem> tmpArr = new ArrayList<>();
        for (TypeRecordObject record : data) {
            ShowHomeListItem item=new ShowHomeListItem();
            item.setType(record.getType());
            if (record.getType() == 2) {
                // Round-trips the loosely typed record through JSON so Gson can produce a typed
                // Show.
                String json = JsonUtil.toJson(record.getRecord());
                Show show = JsonUtil.httpFormat(json, new TypeToken<Show>() {
                });
                item.setObj(show);
                tmpArr.add(item);
            } else if (record.getType() == 1) {
                String json = JsonUtil.toJson(record.getRecord());
                // Type 1 records become a list of actions in the same way.
                List<Action> actionList = JsonUtil.httpFormatList(json, new TypeToken<List<Action>>() {
                });
                item.setObj(actionList);
                tmpArr.add(item);
            }
        }
        switch (model) {
            case 0:
                binderData = tmpArr;
                break;
            case 1:
                binderData.addAll(tmpArr);
                break;
        }
    }

    @Override
    public void setData(int status, List<TypeRecordObject> data) {
        // Unlike refresh and add, the base class is given the list before it is converted.
        super.setData(status, data);
        transferBinderData(data, 0);
        // The first item must be a show, or this cast fails; its id becomes the end id. An empty
        // list throws here.
        recyclerLayout.setEndId(((Show) binderData.get(0).getObj()).getId());
        ShowHomeListItem item=binderData.get(binderData.size() - 1);
        //如果最后一条为活动，则取倒数第二条
        if (item.getType()==1) item=binderData.get(binderData.size()-2);
        recyclerLayout.setMinId(((Show) item.getObj()).getId());
    }

    public void onEventMainThread(ShowOperateEvent event) {
        // Only successful events aimed at the main list are handled. ADD and DELETE both reset the
        // page number to 0 and reload from the start.
        if (event.getForType() == ShowOperateEvent.ShowForType.FOR_MAIN && event.isSuccessed()) {
            if (event.getType() == ShowOperateEvent.ShowOperateType.ADD) {
                recyclerLayout.setPageNum(0);
                recyclerLayout.initData();
            }else if (event.getType()== ShowOperateEvent.ShowOperateType.DELETE){
                recyclerLayout.setPageNum(0);
                recyclerLayout.initData();
            }else if (event.getType() == ShowOperateEvent.ShowOperateType.ADDCOMMENT){//图片商详页的评论变化
                // ADDCOMMENT finds the cell by the position carried in the event, then refreshes
                // and plays its comment and records it as the current player. If that cell is not
                // attached, nothing changes.
                ShowCellLayout showCellLayout=(ShowCellLayout)recyclerView.findViewWithTag("show_cell_"+event.getPosition());
                if (showCellLayout != null) {
                    showCellLayout.refreshAndPlayComment(event.getShowId());
                    curPlayCommentCellLayout=showCellLayout;
                    curPlayCommentShowId=event.getShowId();
                }

            }
        }
    }

    private class VideoPlayClickListener implements View.OnClickListener {

        private int mPosition;
        private ShowViewHolder mShowViewHolder;

        public VideoPlayClickListener(int position, ShowViewHolder showViewHolder) {
            mPosition = position;
            mShowViewHolder = showViewHolder;
        }

        @Override
        public void onClick(View v) {
            // May be null when no download task has been created for this video view.
            Task task = mShowViewHolder.vv_video.getDownloadTask();
            if (mShowViewHolder.vv_video.getPlayStatus() == NorsanorVideoView.VideoPlayStatus.PLAYING) {
                //如果当前VideoView是正在播放状态，则暂停并加载预览界面
                VideoClient.pause();
                Show show = (Show) binderData.get(mPosition).getObj();
                // Pauses playback and opens the comment screen on the first photo, with a tap
                // point at the centre (0.5, 0.5).
                ShowUiHelper.commentShow(activity, show.getId(), show.getPhotos().get(0).getImgUrl(), null, 0.5f, 0.5f,mPosition);
            } else if (task != null && task.getState() == Task.TaskState.RUNNING) {
                //如果当前这个VideoView有一个Task正在运行，说明视频还未下载完成
                Toast.makeText(activity, "视频还未下载完成", Toast.LENGTH_SHORT).show();
            } else {
                //VideoView未在播放状态，则显示加载进度并且调用播放视频接口
                mShowViewHolder.vv_video.setProgressView(mShowViewHolder.cp_download);
                // Otherwise the progress view is attached first so the download progress shows,
                // and then playback is requested.
                VideoClient.play(mShowViewHolder.vv_video);
            }
        }
    }

    private final class OnEndroseClick implements View.OnClickListener {
        private Show show;
        private int position;
        private ShowViewHolder holder;

        private OnEndroseClick(Show show, int position, ShowViewHolder holder) {
            this.show = show;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(final View v) {
            // Taps are ignored while any praise request is pending.
            if (!isSendingPraise) {
                isSendingPraise = true;
                // A null praised flag counts as not praised. Type 2 is sent when the show was
                // already praised and 1 when it was not, so an unpraised show sends 1.
                final boolean preHasPraised = show.getHasPraised() == null ? false : show.getHasPraised();
                //是否已经喜欢
                int type = preHasPraised ? 2 : 1;
                Map<String, Object> map = new HashMap<>();
                map.put("id", show.getId());
                map.put("type", type);

                HttpUtil.post4List("topic/operate", map, new TypeToken<List<People>>() {}, new HttpDataListCallback<People>() {
                    @Override
                    public void onSuccess(int count, final List<People> people) {
                        // The flag is flipped only after the server succeeds, and the icon,
                        // praised users and count all follow the response.
                        show.setHasPraised(!preHasPraised);
                        //更换喜欢图标
                        final ImageView vEndorse = (ImageView) v.findViewById(R.id.item_show_endorse_iv);
                        if (show.getHasPraised()) {
                            vEndorse.setImageResource(R.mipmap.comm_endorse);
                        } else {
                            vEndorse.setImageResource(R.mipmap.comm_unendorse);
                        }
                        //更换头像列表
                        show.setPraisedUsers(people);
                        show.setPraiseNum(count);
                        if (people == null || people.size() == 0) {
                            // An empty or null list of praising users hides the avatar row.
                            holder.praiseUserList.setVisibility(View.GONE);
                        } else {
                            final List<String> urls = StringUtils.getPeopleImgs(people);
                            holder.praiseUserList.setVisibility(View.VISIBLE);
                            // The avatar update is posted with a 100 ms delay after the row is
                            // made visible.
                            holder.praiseUserList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.praiseUserList.updateImgs(urls, count);
                                }
                            }, 100);
                        }

                        //播放动画
                        AnimationUtils.playHeartbeatAnimation(vEndorse);

                        isSendingPraise = false;

                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        isSendingPraise = false;
                        activity.showText(strMsg);
                    }

                    @Override
                    public void onStart() {
                        // onStart sets the flag again, and onSuccess, onFailure and onFinish each
                        // clear it, so the next tap is accepted once the request ends.
                        isSendingPraise = true;
                        show.setPraising(true);
                    }

                    @Override
                    public void onFinish() {
                        isSendingPraise = false;
                        show.setPraising(false);
                    }
                });
            }
        }
    }
}
