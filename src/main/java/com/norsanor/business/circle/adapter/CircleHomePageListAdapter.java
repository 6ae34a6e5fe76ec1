/*
 * Builds the six fixed rows of a circle's home page list from the Circle passed in: notice with
 * popularity, a strip of member avatars, activity/show/album buttons with counts, recommendation
 * text, address, and system tags. Each position is its own view type, and getView builds a fresh
 * row on every call. The member row waits for layout to work out how many avatars fit, saves that
 * count through SPUtil, fetches that many members and redraws. The public add/del methods change
 * the button labels and write the counts back into the Circle, so they need the button row to have
 * been bound first.
 */
package com.norsanor.business.circle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.UserTagAdapter;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.Constants.PeopleStatus4Group;
import com.valvira.m.matchu.util.Constants.StatusType;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.SPUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.FlowLayout;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.norsanor.business.circle.CircleHttpData;
import com.norsanor.business.circle.CircleUiHelper;
import com.meg7.widget.CustomShapeImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description: 圈子首页ListView adapter
 * @file_name: CircleHomePageListAdapter.java
 */
public class CircleHomePageListAdapter extends BaseAdapter {

    private TextView                  signature;            // 圈子签名
    private TextView                  popular_value;        // 圈子人气
    private LinearLayout              memberLayout;         // 成员layout
    private TextView                  memberTv;             // 成员总数
    private TextView                  circle_address_tv;    // 圈子地址
    private TextView                  album;                // 圈子相册文本
    private TextView                  active;               // 圈子活动文本
    private TextView                  topic;                // 圈子秀场文本
    private Circle                    mData;                // 圈子数据对象
    private Context                   mContext;
    /**
     * Set from the icon_size dimension when the member row binds. The width formula and
     * layoutmembers both read it, so it is zero until that row has been bound once.
     */
    private int                       imgSize;              // 成员图片大小
    /**
     * These three counts are copied from mData when the button row binds, then changed in place by
     * the add/del methods.
     */
    private int                       actionNum;            // 圈子活动数目
    private int                       showNum;              // 圈子秀场数目
    private int                       albumNum;             // 圈子相册数目
    private PeopleStatus4Group        mStatus;              // 圈子成员身份类型
    /**
     * Holds six entries that all point to one empty HashMap. Only its size is used, as both the
     * row count and the view type count.
     */
    private ArrayList<HashMap<String, String>> mDataList;

    /**
     * Preference key that stores the measured avatar capacity, so a later adapter can read it at
     * construction and skip measuring.
     */
    private final String              SP_MEMBER_COUNT = "SpMemberCount";
    /**
     * These constants are both the row positions and the view types, because getItemViewType
     * returns the position. Their order here is the order on screen.
     */
    private final int                 NOTICE          = 0;
    private final int                 MEMBERS         = 1;
    private final int                 ITEM_CLICK_BTN  = 2;
    private final int                 RECOMMEND       = 3;
    private final int                 ADDRESS         = 4;
    private final int                 TAGS            = 5;
    /**
     * Read once at construction. A value of 0 means not yet measured: getView then waits for
     * layout, and loadMembers asks for a page of 20.
     */
    private int                       memberCount     = (int) SPUtil.getParam(SP_MEMBER_COUNT, 0);
    /**
     * Starts empty and is filled by the network callback. Later binds reuse it, so the request is
     * not repeated.
     */
    private List<People>              members         = new ArrayList<People>();

    @SuppressWarnings("unused")
    public CircleHomePageListAdapter(Context context, PullToZoomListViewEx mListview, Circle circle, PeopleStatus4Group status) {
        // initDataList has to run here, because getCount and getViewTypeCount both read the size
        // of mDataList.
        this.mContext = context;
        mData = circle;
        mStatus = status;
        initDataList();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @SuppressLint({ "ViewHolder", "InflateParams" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position equals the view type, so each case builds exactly one row.
        int type = getItemViewType(position);
        switch (type) {
            case NOTICE:
                // The incoming convertView is replaced, not reused. Each bind builds a fresh row
                // and reassigns fields such as signature.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_homepage_signatrue, parent, false);
                signature = (TextView) convertView.findViewById(R.id.fragment_signature);
                signature.setText(mData.getNotice());
                popular_value = (TextView) convertView.findViewById(R.id.tv_popular_value);
                popular_value.setText(String.format(mContext.getString(R.string.item_hot), mData.getHotCount()));
                break;
            case MEMBERS:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_member, parent, false);
                convertView.findViewById(R.id.ll_member).setOnTouchListener(TouchEffect.TouchDark);
                convertView.findViewById(R.id.ll_member).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CircleUiHelper.goCircleMember(mContext, mData.getId(), mStatus);
                    }
                });
                memberTv = (TextView) convertView.findViewById(R.id.member_count_tv);
                // Avatars are appended to this layout. The field always points to the most
                // recently bound member row, which is where loadMembers and layoutmembers draw.
                memberLayout = (LinearLayout) convertView.findViewById(R.id.fragment_album);

                imgSize = mContext.getResources().getDimensionPixelSize(R.dimen.icon_size);
                // marginSize is read from the same icon_size dimension as imgSize. It is added to
                // the measured width in the count formula below.
                final int marginSize = mContext.getResources().getDimensionPixelSize(R.dimen.icon_size);
                // With no stored count, the layout's width is still zero at this point, so the
                // count is computed only after the next global layout pass.
                if (memberCount <= 0) {
                    // 等布局完成后按宽度计算可显示的成员数
                    ViewTreeObserver vto = memberLayout.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so the count is computed once per
                            // bind and not again on later layout passes, such as those caused by
                            // adding avatars.
                            memberLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // Each avatar takes imgSize plus a default_magin right margin. For
                            // example, width 1000, icon 100 and margin 10 give (1000 + 100) / (100
                            // + 10) = 10 avatars. The division is already integer, so Math.floor
                            // changes nothing.
                            memberCount = (int) Math.floor((memberLayout.getWidth() + marginSize) / (imgSize + mContext.getResources().getDimensionPixelSize(R.dimen.default_magin)));
                            // Saved so that the next adapter reads a non-zero count at
                            // construction and takes the direct branch below.
                            SPUtil.setParam(SP_MEMBER_COUNT, memberCount);
                            loadMembers();
                        }
                    });
                } else {
                    // The count is already known from preferences, so members load right away.
                    loadMembers();
                }
                break;
            case ITEM_CLICK_BTN:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_circle_homepage_btn_group, parent, false);
                layoutItemButtonGroup(convertView);
                break;
            case RECOMMEND:
                convertView = layoutRecommend();
                break;
            case ADDRESS:
                // Inflated with a null parent, so the root LayoutParams from the XML are dropped
                // and the list applies its defaults.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_address,null);
                circle_address_tv = (TextView) convertView.findViewById(R.id.address_content_tv);
                circle_address_tv.setText(mData.getAddress());
                circle_address_tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The map opens only when both coordinates are present; otherwise the tap
                        // does nothing. The context must be an Activity for this cast to succeed.
                        if (mData.getLongitude() != null && mData.getLatitude() != null) {
                            LocationBean lBean = new LocationBean(mData.getLatitude(), mData.getLongitude(), mData.getCityName(), mData.getAddress());
                            UIHelper.showMapLocation((Activity) mContext, lBean, 0, R.string.map_circle_location);
                        }
                    }
                });
                break;
            case TAGS:
                convertView = createTagsView();
                break;

        }
        return convertView;
    }

    /**
     * 加载成员
     */
    private void loadMembers() {
        // Without a bound member row there is nowhere to draw, so the method does nothing.
        if (memberLayout != null) {
            // 总人数
            memberTv.setText("" + mData.getMemberNum());

            // A request is made only when no members are cached. On success, notifyDataSetChanged
            // rebinds the row, and that rebind takes the else branch and draws from the cached
            // list without a second request.
            if (members == null || members.size() == 0) {
                // The page size is memberCount, or 20 when the count has not been measured yet.
                CircleHttpData.circleMember(mData.getId(), -1, 1, memberCount <= 0 ? 20 : memberCount, new HttpDataListCallback<People>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int total, List<People> list) {
                        members = list;
                        layoutmembers();
                        // layoutmembers has already drawn into the current row. A non-empty result
                        // then triggers a rebuild. An empty result causes no redraw, and members
                        // stays empty, so the next bind requests again.
                        if (!members.isEmpty()) {
                            CircleHomePageListAdapter.this.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            } else {
                layoutmembers();
            }
        }
    }

    private void layoutmembers() {
        // Draws at most memberCount avatars. For example, a count of 10 with 4 members draws 4,
        // and a count of 0 draws none. Views are appended without clearing, which relies on the
        // row being freshly inflated on each bind.
        for (int i = 0; i < Math.min(memberCount, members.size()); i++) {
            CustomShapeImageView albumView = new CustomShapeImageView(mContext);
            LinearLayout.LayoutParams albumViewParam = new LinearLayout.LayoutParams(imgSize, imgSize);
            albumView.setShape(3);
            albumView.setBorderRadius(mContext.getResources().getDimensionPixelSize(R.dimen.default_corner));
            // This right margin is the same default_magin used in the count formula, so the number
            // of avatars matches the space measured.
            albumViewParam.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.default_magin);
            ImageLoaderUtil.displayImage(members.get(i).getImgUrl(), albumView);
            memberLayout.addView(albumView, albumViewParam);
        }
    }

    /**
     * 设置活动、秀场、相册按钮组
     */
    private void layoutItemButtonGroup(View convertView) {
        // The add/del methods update these fields later, and they always point to the button row
        // bound most recently.
        active = (TextView) convertView.findViewById(R.id.activity_active);
        topic = (TextView) convertView.findViewById(R.id.activity_topic);
        album = (TextView) convertView.findViewById(R.id.activity_album);
        actionNum = mData.getActivityNum();
        active.setText(String.format(mContext.getResources().getString(R.string.circle_action), actionNum));
        showNum = mData.getTopicNum();
        topic.setText(String.format(mContext.getResources().getString(R.string.circle_show), showNum));
        albumNum = mData.getPhotoNum();
        album.setText(String.format(mContext.getResources().getString(R.string.circle_album), albumNum));

        active.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path string decides which list opens: "circle/actives" here, "circle/topics"
                // for the show button.
                CircleUiHelper.goCircleActionOrShow(mContext, mData.getId(), "circle/actives");
            }
        });
        topic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleUiHelper.goCircleActionOrShow(mContext, mData.getId(), "circle/topics");
            }
        });

        album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is true only when the viewer's status value equals LORD's.
                PhotoUIHelper.showAlbum((BaseActivity) mContext, StatusType.circle, mData.getId(), mContext.getResources().getString(R.string.circle_album_text),
                        mStatus.getValue() == PeopleStatus4Group.LORD.getValue());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets its own type, so the ListView never offers a row of another kind as
        // convertView.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, which is 0 to 5 for
        // six entries.
        return mDataList.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void initDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<HashMap<String, String>>();
        }
        HashMap<String, String> hm1 = new HashMap<String, String>();
        // One entry per row constant from NOTICE to TAGS. Adding a row needs a new constant, a
        // case in getView and a seventh entry.
        for (int i = 0; i < 6; i++) {
            mDataList.add(hm1);
        }
    }

    /**
     * 创建一个带有TextView的ViewGroup
     *
     * @param gruopText
     * @param childsView
     * @return LinearLayout
     */
    private LinearLayout createAGruopView(String gruopText, LinearLayout childsView) {
        // AbsListView.LayoutParams are used because this layout is returned directly as a list
        // row.
        AbsListView.LayoutParams convertViewLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout view = new LinearLayout(mContext);
        view.setLayoutParams(convertViewLayoutParams);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.default_magin), 0,
                (int) mContext.getResources().getDimension(R.dimen.default_magin));
        // The title bar goes on top and the section's content below it.
        RelativeLayout titleView = createGroupView(gruopText);

        view.addView(titleView);
        view.addView(childsView);

        return view;
    }

    private RelativeLayout createGroupView(String text) {
        // A white bar of height item_height_taller that holds the title and two 1px dividers.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.item_height_taller));
        // 设置背景色
        RelativeLayout groupLayout = new RelativeLayout(mContext);
        groupLayout.setLayoutParams(layoutParams);
        groupLayout.setBackgroundResource(R.color.white);

        // 设置文字大小和颜色
        RelativeLayout.LayoutParams tv_title_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        TextView tv_title = new TextView(mContext);
        // 左边对齐文字到组件左边
        tv_title_layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        // 设置文字颜色和大小
        tv_title.setTextColor(mContext.getResources().getColor(R.color.text_black));
        // The dimension is in pixels, and setTextSize here takes sp, so it is converted with
        // DisplayUtil.
        tv_title.setTextSize(DisplayUtil.px2sp(mContext.getResources().getDimension(R.dimen.text_size_large)));
        tv_title.setGravity(Gravity.CENTER_VERTICAL);
        // The title gets 15dp of left padding, converted to pixels.
        tv_title.setPadding(DisplayUtil.dip2px(15), 0, 0, 0);
        tv_title.setText(text);
        // 添加文字到组件
        groupLayout.addView(tv_title, tv_title_layoutParams);
        // 设置分割线参数
        RelativeLayout.LayoutParams lineParamsBottom = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // This divider is pinned to the bottom edge of the bar; the second one below is pinned to
        // the top.
        lineParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 添加分割线到组件
        groupLayout.addView(getBorder(), lineParamsBottom);

        RelativeLayout.LayoutParams lineParamsTop = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParamsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // 添加分割线到组件
        groupLayout.addView(getBorder(), lineParamsTop);

        return groupLayout;
    }

    private LinearLayout layoutRecommend() {
        // The recommendation section is the title bar plus a white multi-line text block with a
        // divider under it.
        return createAGruopView(mContext.getResources().getString(R.string.circle_recommend), createRecommendChildView());
    }

    private LinearLayout createRecommendChildView() {
        LinearLayout recommend = new LinearLayout(mContext);
        recommend.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams recommendTvParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView recommendTv = new TextView(mContext);
        recommendTv.setTextColor(mContext.getResources().getColor(R.color.text_black));
        recommendTv.setBackgroundResource(R.color.white);
        recommendTv.setTextSize(DisplayUtil.px2sp(mContext.getResources().getDimension(R.dimen.text_size_large)));
        recommendTv.setSingleLine(false);
        recommendTv.setPadding((int) mContext.getResources().getDimension(R.dimen.default_magin), (int) mContext.getResources().getDimension(R.dimen.default_magin),
                (int) mContext.getResources().getDimension(R.dimen.default_magin), (int) mContext.getResources().getDimension(R.dimen.default_magin));
        recommendTv.setText(mData.getRecommend());

        recommend.addView(recommendTv, recommendTvParam);
        // A 1px divider under the recommendation text.
        LinearLayout.LayoutParams borderParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        recommend.addView(getBorder(), borderParam);

        return recommend;
    }

    private LinearLayout createTagsView() {
        LinearLayout ll;
        // With no system tags, the row is a zero-height layout. It takes no space, but the list
        // still has six rows.
        if (mData.getSystags() == null || mData.getSystags().size() <= 0) {

            AbsListView.LayoutParams convertViewLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            ll = new LinearLayout(mContext);
            ll.setLayoutParams(convertViewLayoutParams);
        } else {
            ll = createAGruopView(mContext.getResources().getString(R.string.circle_tag), createTagsChildView());
        }
        return ll;
    }

    @SuppressLint("InflateParams")
    private LinearLayout createTagsChildView() {
        LinearLayout tags_wrp = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.widget_tag_flowlayout, null);
        // Padding is in raw pixels, not dp.
        tags_wrp.setPadding(20, 20, 0, 20);

        FlowLayout widget_tags = (FlowLayout) tags_wrp.findViewById(R.id.widget_tags);
        List<Tag> tags = mData.getSystags();
        // The FlowLayout is cleared before the adapter is set, so only the circle's system tags
        // appear.
        widget_tags.removeAllViews();
        UserTagAdapter tagsAdapter = new UserTagAdapter((BaseActivity) mContext, tags, false);
        widget_tags.setAdapter(tagsAdapter);

        return tags_wrp;
    }

    /**
     * 获取分割线
     */
    @SuppressLint("InflateParams")
    private View getBorder() {
        // Each call inflates a new divider, because a View can have only one parent and dividers
        // are added in several places.
        return LayoutInflater.from(mContext).inflate(R.layout.include_gray_border, null);
    }

    /**
     * 圈子秀场数目递增
     */
    public void addCircleShowNum() {
        // Needs the button row bound first, since that sets topic and showNum. The pre-increment
        // means the label shows the new value, and writing it to mData keeps the next rebind
        // consistent.
        topic.setText(String.format(mContext.getResources().getString(R.string.circle_show), ++showNum));
        mData.setTopicNum(showNum);
    }

    /**
     * 圈子活动数目递增
     */
    public void addCircleActionNum() {
        // Same pattern as the show count: the label gets the incremented value, and mData keeps it
        // for the next bind.
        active.setText(String.format(mContext.getResources().getString(R.string.circle_action), ++actionNum));
        mData.setActivityNum(actionNum);
    }

    /**
     * 圈子相册数量递增
     */
    public void addCircleAlbumNum() {
        // Same pattern for the album count, and it also depends on album having been set by a
        // bind.
        album.setText(String.format(mContext.getResources().getString(R.string.circle_album), ++albumNum));
        mData.setPhotoNum(albumNum);
    }

    /**
     * 圈子相册数量递减
     */
    public void delCircleAlbumNum(int delNum) {
        // Subtracts delNum as given; for example, 12 with delNum 3 gives 9. The label and mData
        // both get the result.
        albumNum = albumNum - delNum;
        album.setText(String.format(mContext.getResources().getString(R.string.circle_album), albumNum));
        mData.setPhotoNum(albumNum);
    }

    /**
     * 圈子秀场数量递减
     */
    public void delCircleShowNum() {
        // The pre-decrement updates the label and mData together, so a later rebind shows the same
        // number.
        topic.setText(String.format(mContext.getResources().getString(R.string.circle_show), --showNum));
        mData.setTopicNum(showNum);
    }

    /**
     * 圈子活动数量递减
     */
    public void delCircleActionNum() {
        // Same decrement pattern for the activity count, which also needs the button row to have
        // been bound.
        active.setText(String.format(mContext.getResources().getString(R.string.circle_action), --actionNum));
        mData.setActivityNum(actionNum);
    }

}
