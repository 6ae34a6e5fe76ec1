/*
 * Card that shows a title and a single horizontal row of recommended items of one kind: actions,
 * micro actions, shows or users. The constructors set default layout params and a white
 * background, inflate the shared layout into the widget, and look up the content, title and "more"
 * views. setDatas builds the item row from the first non-null list it receives. Each item is cast
 * from T according to type, so type must match the beans and must be set before that first call.
 * Clicks on "more" or on any item go to the single listener, which is read at click time and so
 * can be set or replaced whenever needed.
 */
package com.norsanor.component.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.DisplayUtil;
import com.norsanor.business.show.bean.Show;
import com.norsanor.component.ui.view.AutoImgView;

import java.util.List;

public class NorsanorRecommentWidget<T> extends FrameLayout {

    public static final int TYPE_ACTION = 0;
    public static final int TYPE_MICRO_ACTION = 1;
    public static final int TYPE_SHOW = 2;
    public static final int TYPE_USER = 3;

    /**
     * Public and mutable. It is read when items are built, when the title is formatted and when
     * "more" is clicked, so a change made after setDatas affects the title and the "more" callback
     * but not items already built.
     */
    public int type = TYPE_ACTION;
    private List<T> datas;
    private ViewGroup contentView;
    private TextView moreTv;
    private TextView titleTv;
    private OnRecommendItemClickListener<T> onRecommendItemClickListener;

    public interface OnRecommendItemClickListener<T>{

        void onMoreClick(View itemView, int type);

        /**
         * @param itemView 当前item
         * @param data 当前item数据
         */
        void onItemClick(View itemView, T data);

    }

    public NorsanorRecommentWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultSetting();
        inflate(context,R.layout.include_home_recommend_layout,this);
        init();
    }

    public NorsanorRecommentWidget(Context context) {
        this(context, null);
    }

    /**
     * type is assigned after the constructor chain finishes. This still takes effect because no
     * items exist until setDatas runs.
     */
    public NorsanorRecommentWidget(Context context,int type) {
        this(context);
        this.type = type;
    }

    public NorsanorRecommentWidget(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init() {
        contentView = (ViewGroup) findViewById(R.id.content);
        moreTv = (TextView) findViewById(R.id.more_interest_tv);
        titleTv = (TextView)findViewById(R.id.title_tv);
        // The listener is looked up at click time, so a listener set after construction still
        // receives "more" clicks.
        moreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRecommendItemClickListener!=null)
                    onRecommendItemClickListener.onMoreClick(moreTv,type);
            }
        });
    }

    private void defaultSetting(){
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.drawable_white_rect);
    }

    public void setDatas(List<T> datas){
        // A null list hides the widget but keeps any items already built.
        if(datas==null){
            setVisibility(GONE);
        }else{
            // Only the first non-null list builds children. Later lists are ignored apart from
            // refreshing the title, and they do not make the widget visible again after a null
            // call hid it.
            if(this.datas==null){
                setVisibility(VISIBLE);
                this.datas = datas;
                contentView.addView(initChildren(),LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            }
            // The title comes from the may_be_interest format string filled with the word that
            // getTitle picks for the current type.
            titleTv.setText(getResources().getString(R.string.may_be_interest,getTitle()));
        }
    }

    private View initChildren() {
        int pad_5 = DisplayUtil.dip2px(5);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // Actions are capped at two cells (five actions give two cells). The other types show
        // every entry.
        int len = type==TYPE_ACTION? Math.min(2,datas.size()):datas.size();
        View view;
        for(int i=0;i<len;i++){
            view = inflateChild(datas.get(i));
            // Width 0 with weight 1 makes all cells share the row width equally.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            // Adds a 5 dp gap to the right of each cell except the one at the list's last index.
            if(i!=datas.size()-1)
                lp.rightMargin=pad_5;
            layout.addView(view,lp);
        }
        return layout;
    }

    /**
     * Builds the item view for one entry according to the current type.
     */
    private View inflateChild(final T data){
        View view = null;
        // Each case casts data to the bean class for that type, so a list of mismatched beans
        // throws ClassCastException.
        switch (type){
            case TYPE_ACTION: {
                Action action = (Action) data;
                view = inflate(getContext(),R.layout.item_recommend_action,null);
                // A null action still gets an inflated layout, but with no image, title or click
                // listener. The show and user cases do no null check.
                if(action!=null){
                    AutoImgView actionImg = (AutoImgView) view.findViewById(R.id.ish_left_action_img);
                    actionImg.setImage(AutoImgView.ImageType.NET,action.getImgUrl());
                    TextView actionTitleTv = (TextView) view.findViewById(R.id.ish_left_action_text);
                    actionTitleTv.setText(action.getTitle());
                    final View itemView = view;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onRecommendItemClickListener!=null)
                                onRecommendItemClickListener.onItemClick(itemView,data);
                        }
                    });
                }
                break;
            }
            case TYPE_SHOW: {
                Show show = (Show)data;
                view = inflate(getContext(),R.layout.item_recommend_show,null);
                AutoImgView img = (AutoImgView) view.findViewById(R.id.content_img);
                img.setImage(AutoImgView.ImageType.NET,show.getCurrentImgUrl());
                TextView praisedTv = (TextView)view.findViewById(R.id.praise_num_tv);
                // The praise and comment counts are shown as numbers followed by a fixed suffix.
                praisedTv.setText(show.getPraiseNum()+"赞");
                TextView commentTv = (TextView)view.findViewById(R.id.comment_num_tv);
                commentTv.setText(show.getCommentCount()+"评论");
                TextView tagTv = (TextView)view.findViewById(R.id.tag_tv);
                tagTv.setText(show.getGeneralTag());
                final View itemView = view;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onRecommendItemClickListener!=null)
                            onRecommendItemClickListener.onItemClick(itemView,data);
                    }
                });
                break;
            }
            case TYPE_USER: {
                People people = (People) data;
                // Users reuse the show item layout with its three text views hidden, so only the
                // image is shown.
                view = inflate(getContext(),R.layout.item_recommend_show,null);
                AutoImgView peopleImg = (AutoImgView) view.findViewById(R.id.content_img);
                peopleImg.setImage(AutoImgView.ImageType.NET,people.getImgUrl());
                view.findViewById(R.id.praise_num_tv).setVisibility(GONE);
                view.findViewById(R.id.comment_num_tv).setVisibility(GONE);
                view.findViewById(R.id.tag_tv).setVisibility(GONE);
                final View itemView = view;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onRecommendItemClickListener!=null)
                            onRecommendItemClickListener.onItemClick(itemView,data);
                    }
                });
                break;
            }
            case TYPE_MICRO_ACTION: {
                MicroAction microAction = (MicroAction) data;
                // Micro actions reuse the action item layout but load the poster URL instead of an
                // image URL.
                view = inflate(getContext(),R.layout.item_recommend_action,null);
                if(microAction!=null){
                    AutoImgView actionImg = (AutoImgView) view.findViewById(R.id.ish_left_action_img);
                    actionImg.setImage(AutoImgView.ImageType.NET,microAction.getPosterUrl());
                    TextView actionTitleTv = (TextView) view.findViewById(R.id.ish_left_action_text);
                    actionTitleTv.setText(microAction.getTitle());
                    final View itemView = view;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onRecommendItemClickListener!=null)
                                onRecommendItemClickListener.onItemClick(itemView,data);
                        }
                    });
                }
                break;
            }
        }

        return view;
    }

    public OnRecommendItemClickListener<T> getOnRecommendItemClickListener() {
        return onRecommendItemClickListener;
    }

    public void setOnRecommendItemClickListener(OnRecommendItemClickListener<T> onRecommendItemClickListener) {
        this.onRecommendItemClickListener = onRecommendItemClickListener;
    }

    private String getTitle(){
        // An unrecognised type falls back to the same word as TYPE_ACTION.
        String title = "活动";
        switch (type){
            case TYPE_ACTION:
                title = "活动";
                break;
            case TYPE_MICRO_ACTION:
                title = "闪玩";
                break;
            case TYPE_SHOW:
                title = "晒晒";
                break;
            case TYPE_USER:
                title = "人";
                break;
        }
        return title;
    }
}
