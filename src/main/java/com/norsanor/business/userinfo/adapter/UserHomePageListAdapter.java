/*
 * Builds the seven rows of a user's home page list, one row per fixed position, each assembled
 * from the People record passed in or set later. getView picks the row kind from the position and
 * either inflates an XML layout or builds nested LinearLayout and RelativeLayout trees in code.
 * The album row reads a per-row image count cached in shared preferences and, when none is cached,
 * measures the row after layout to compute it. Rows that do not apply, such as the owner-only
 * shortcut group or an empty tag list, come back as zero-height placeholders so the list keeps
 * exactly seven entries.
 */
package com.norsanor.business.userinfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.UserTagAdapter;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.bean.School;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.bean.UserHobby;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.PeopleConvertUtil;
import com.valvira.m.matchu.util.SPUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.FlowLayout;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.norsanor.business.circle.CircleUiHelper;
import com.meg7.widget.RoundRectImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class UserHomePageListAdapter extends BaseAdapter {

    /**
     * Holds seven entries only to set the row count; the entries carry no data, and every row
     * reads from mData instead.
     */
    private ArrayList<HashMap<String, String>> mDataList;
    private Resources mResources;
    private LayoutInflater mInflater;
    private Context mContext;
    private PullToZoomListViewEx mListview;
    /**
     * Profile being shown; every row reads from it when built, so it must be set before the list
     * first draws.
     */
    private People mData;
    private TextView active;//动态
    private TextView topic;//话题
    private TextView circle;//关系分组
    private View collect;//收藏
    private View drafts;//草稿箱
    private View namecard;//名片
    private View myOrder;//我的订单
    private TextView popular_value;//人气值
    private TextView signature;//个性签名(自我介绍)
    private final boolean IS_EXPAND = true;
    /**
     * Shared-preferences key under which the measured number of album thumbnails per row is cached
     * across adapter instances.
     */
    private final String SP_ALBUM_COUNT = "sp_album_count";
    /**
     * Number of thumbnails that fit on one album row; zero or less means not yet measured, which
     * makes the album row measure itself after layout.
     */
    private int albumCount;

    /**
     * Row indices double as view types, since getItemViewType returns the position; the seven
     * values 0 to 6 line up with the seven entries made in initDataList.
     */
    private final int ITEM_SIGNATURE = 0;
    private final int ITEM_ALBUM = 1;
    private final int ITEM_BUTTNON_GROUP = 2;
    private final int ITEM_CLICK_ITEM_GROUP = 3;
    private final int ITEM_HOBBY = 4;
    private final int ITEM_INTEREST = 5;
    private final int ITEM_DATUM = 6;
    /**
     * Maps hobby category ids 1 to 3 to their title string resources; filled once in the static
     * block and shared by all instances.
     */
    private static HashMap<Integer, Integer> HOBBIES = new HashMap<Integer, Integer>();
    /**
     * Hobbies sorted by category id, set through setHobbies; stays null until that call.
     */
    private ArrayList<UserHobby> mHobbies;

    static {
        HOBBIES.put(1, R.string.hobby_sport);
        HOBBIES.put(2, R.string.hobby_music);
        HOBBIES.put(3, R.string.hobby_casual);
    }

    /**
     * Context must be a BaseActivity, because the album and tag code cast it to one, and the
     * button rows cast it to Activity.
     */
    public UserHomePageListAdapter(Context context, PullToZoomListViewEx listview, People udata) {
        // Reads the cached thumbnail count with a default of 0, so the first adapter ever made
        // measures the album row and later ones reuse the stored value.
        this.albumCount = (Integer) SPUtil.getParam(SP_ALBUM_COUNT, 0);
        this.mResources = IApplication.getInstance().getResources();
        this.mContext = context;
        this.mListview = listview;
        this.mData = udata;
        this.mInflater = LayoutInflater.from(mContext);
        initDataList();
    }

    /**
     * Always 7, the size set by initDataList.
     */
    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Position and type are the same number here, so the switch below picks the row purely by
        // its place in the list.
        int type = getItemViewType(position);

        switch (type) {
            // Every case inflates or builds a new view and ignores the recycled convertView; since
            // each position has its own view type, no row's view is reused for a different row.
            case ITEM_SIGNATURE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_homepage_signatrue, parent, false);
                signature = (TextView) convertView.findViewById(R.id.fragment_signature);
                signature.setText(mData.getOwnness());
                popular_value = (TextView) convertView.findViewById(R.id.tv_popular_value);
                // Hot count goes in as the format argument of the popular_value string resource.
                popular_value.setText(mResources.getString(R.string.popular_value, mData.getHotCount()));
                break;


            case ITEM_ALBUM:

                // Title is the user_albums format filled with the value of getPersonBySex; the
                // count text sits beside it.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_member, parent, false);
                ((TextView) convertView.findViewById(R.id.member_text_tv)).setText(String.format(mResources.getString(R.string.user_albums),
                        mData.getPersonBySex()));
                ((TextView) convertView.findViewById(R.id.member_count_tv)).setText(mData.getPhotoNum());
                final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.fragment_album);
                // Thumbnail edge length and spacing in whole pixels; both feed the per-row count
                // worked out in the layout listener below.
                final int imgSize = mResources.getDimensionPixelSize(R.dimen.icon_size);
                final int marginSize = mResources.getDimensionPixelSize(R.dimen.default_magin);

                // When no count is cached, the row has no width yet during getView, so thumbnails
                // wait for a global layout pass; otherwise they are added at once.
                if (albumCount <= 0) {
                    ViewTreeObserver vto = layout.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    int viewWidth = layout.getWidth();   // 获取宽度
                                    // Runs once the row has a real width. Each album slot takes
                                    // imgSize plus the default_magin right margin, and one margin
                                    // is added back because the last image's margin may overhang.
                                    // For example, width 1000, imgSize 100 and margin 20 give
                                    // (1000 + 20) / 120 = 8 images. The division
                                    // is already integer, so floor changes nothing.
                                    albumCount = (int) Math.floor((viewWidth + marginSize) / (imgSize + mResources.getDimensionPixelSize(R.dimen.default_magin)));
                                    // Persisting the count means later adapters skip the measuring
                                    // pass and lay out thumbnails straight away.
                                    SPUtil.setParam(SP_ALBUM_COUNT, albumCount);
                                    // Thumbnails are added only after albumCount is set, because
                                    // layoutAlbums caps the number it adds at that value.
                                    layoutAlbums(layout, imgSize);
                                }
                            });
                } else
                    layoutAlbums(layout, imgSize);

                // Tapping anywhere on the album row darkens it and opens the album list.
                convertView.setOnTouchListener(TouchEffect.TouchDark);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Last argument is true only when the profile's id equals the logged-in
                        // user's id, so the album knows whether it is the viewer's own.
                        PhotoUIHelper.showAlbum((BaseActivity) mContext, Constants.StatusType.user, mData.getId(),
                                String.format(mContext.getResources().getString(R.string
                                                .user_albums

                                        ),
                                        mData.getPersonBySex()
                                ),
                                mData.getId().equals(IApplication.getInstance().getLoginUser().getId())

                        );
                    }
                });

                break;

            case ITEM_BUTTNON_GROUP:

                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_user_homepage_btn_group, parent, false);
                layoutItemButtonGroup(convertView);

                break;

            case ITEM_CLICK_ITEM_GROUP:

                // Shortcut group (collect, drafts, name card, orders) is built only when the
                // profile is the logged-in user's own.
                if (mData.getId().equals(IApplication.getInstance().getLoginUser().getId())) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_personal_homepage_item_gruop, parent, false);

                    layoutItemGruop(convertView);
                } else {
                    // Width MATCH_PARENT (-1) and height 0 leave an invisible placeholder, since
                    // getView must still return a view for this position.
                    AbsListView.LayoutParams convertViewLayoutParams = new AbsListView.LayoutParams(-1, 0);
                    LinearLayout ll = new LinearLayout(mContext);
                    ll.setLayoutParams(convertViewLayoutParams);
                    convertView = ll;
                }
                break;

            case ITEM_HOBBY:
                // Hobby row is always the zero-height placeholder from createHobbyView.
                convertView = createHobbyView();

                break;

            case ITEM_INTEREST:

                // Shows a tag group, or a zero-height placeholder when the profile has no tags.
                convertView = createInterestView();
                break;

            // Personal info group is the last row, so it is built without the bottom spacing the
            // other groups get.
            case ITEM_DATUM:
                // 基本信息
                convertView = createPersonalInfoView();
                break;

            default:
                break;
        }

        // A position outside 0 to 6 would reach the default case and return the recycled view
        // unchanged.
        return convertView;
    }

    /**
     * Adds at most albumCount thumbnails, fewer if the user has fewer photos; for example 3 photos
     * with a count of 8 add 3 views.
     */
    private void layoutAlbums(LinearLayout layout, int imgSize) {
        List<Photo> photos = mData.getPhotos();
        // Requires getPhotos to return a list; the count of 0 before measurement yields no
        // thumbnails.
        int loopend = Math.min(photos.size(), albumCount);
        for (int i = 0; i < loopend; i++) {
            RoundRectImageView albumView = new RoundRectImageView(mContext);
            LinearLayout.LayoutParams albumViewParam = new LinearLayout.LayoutParams(imgSize, imgSize);
            albumView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Image loads asynchronously into the view, which is already sized by the square
            // layout params.
            ImageLoaderUtil.displayImage(photos.get(i).getImgUrl(), albumView);
            // Right margin matches the spacing used when the fit count was computed, so the
            // computed number of thumbnails fits on the row.
            albumViewParam.rightMargin = mResources.getDimensionPixelSize(R.dimen.default_magin);
            layout.addView(albumView, albumViewParam);
        }
    }

    /**
     * Fills the owner-only shortcut group: sets each label and binds each tap to its screen.
     */
    private void layoutItemGruop(View convertView) {
        collect = convertView.findViewById(R.id.fragment_collect);
        drafts = convertView.findViewById(R.id.fragment_drafts);
        namecard = convertView.findViewById(R.id.fragment_namecard);
        myOrder = convertView.findViewById(R.id.fragment_order);
        ((TextView) collect.findViewById(R.id.tv_my_collect)).setText(R.string.my_collect);
        ((TextView) drafts.findViewById(R.id.tv_my_drafts)).setText(R.string.my_drafts);
        ((TextView) namecard.findViewById(R.id.tv_my_namecard)).setText(String.format(mResources.getString(R.string.my_namecard),
                mData.getPersonBySex()));
        ((TextView) myOrder.findViewById(R.id.tv_my_order)).setText(R.string.my_order);
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        drafts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.goDraftsBox(mContext);
            }
        });

        myOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.goMyOrder(mContext);
            }
        });

        namecard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the logged-in user's name card, passing 2 as the source code that UIHelper
                // expects.
                UIHelper.showMyNameCardFormPersonCenter(mContext, 2);
            }
        });
    }

    /**
     * Fills the three counter buttons; each label is a format taking the value of getPersonBySex
     * and the matching count.
     */
    private void layoutItemButtonGroup(View convertView) {
        active = (TextView) convertView.findViewById(R.id.fragment_active);
        topic = (TextView) convertView.findViewById(R.id.fragment_topic);
        circle = (TextView) convertView.findViewById(R.id.fragment_circle);

        // Example: with a my_active format like "%1$s activities (%2$d)", the value of
        // getPersonBySex and 5 are filled in; the exact text comes from the string resource.
        active.setText(String.format(mResources.getString(R.string.my_active), mData.getPersonBySex(), mData.getActivityNum()));
        topic.setText(String.format(mResources.getString(R.string.my_show), mData.getPersonBySex(), mData.getTopicNum()));
        circle.setText(String.format(mResources.getString(R.string.my_circle), mData.getPersonBySex(), mData.getCircleNum()));

        active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes the profile id, the value of getPersonBySex and the current
                // count to the list screen it opens.
                UIHelper.goActionList((Activity) mContext, mData.getId(), mData.getPersonBySex(), mData.getActivityNum());
            }
        });
        topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.goShowList((Activity) mContext, mData.getId(), mData.getPersonBySex(), mData.getTopicNum());
            }
        });
        circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleUiHelper.goRelationCircle((Activity) mContext, mData.getId(), mData.getPersonBySex(), mData.getCircleNum());
            }
        });
    }

    /**
     * Returning the position gives every row its own view type, so ListView never hands one row's
     * view to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Must stay at least the largest type plus one; 7 entries cover types 0 to 6.
     */
    @Override
    public int getViewTypeCount() {
        return mDataList.size();
    }

    /**
     * Returns the shared empty map; rows do not read per-item data from here.
     */
    @Override
    public HashMap<String, String> getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Adds the same empty map seven times only to fix the row count at seven, one per ITEM_
     * constant.
     */
    private void initDataList() {
        if (mDataList == null)
            mDataList = new ArrayList<>();
        HashMap<String, String> hm1 = new HashMap<String, String>();
        for (int i = 0; i < 7; i++) {
            mDataList.add(hm1);
        }


    }

    /**
     * Same as the three-argument form with the bottom spacing on.
     */
    private LinearLayout createAGruopView(String gruopText, LinearLayout childsView) {
        return createAGruopView(gruopText, childsView, true);
    }

    /**
     * Stacks a group title bar above the given child layout in a vertical container sized
     * MATCH_PARENT by WRAP_CONTENT (-1, -2).
     */
    private LinearLayout createAGruopView(String gruopText, LinearLayout childsView, boolean withBottomMargin) {

        // 包含整个组的linearLayout，包含组标题和组item列表
        AbsListView.LayoutParams convertViewLayoutParams = new AbsListView.LayoutParams(-1, -2);
        LinearLayout view = new LinearLayout(mContext);
        view.setLayoutParams(convertViewLayoutParams);
        view.setOrientation(LinearLayout.VERTICAL);

        // Bottom padding of default_magin keeps one group apart from the next row; the final group
        // skips it.
        if (withBottomMargin)
            view.setPadding(0, 0, 0, (int) mResources.getDimension(R.dimen.default_magin));


        // Title bar is the white header with the bottom divider from createGroupView.
        RelativeLayout titleView = createGroupView(gruopText);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.addView(titleView);
        view.addView(childsView);
        return view;
    }

    /**
     * 空白
     */
    private LinearLayout createHobbyView() {
        // Zero-height row, so the hobby position takes no space on screen.
        AbsListView.LayoutParams convertViewLayoutParams = new AbsListView.LayoutParams(-1, 0);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setLayoutParams(convertViewLayoutParams);
        return ll;
    }

    /**
     * Title is the personal_info string; the child rows hide themselves when their value is empty.
     */
    private LinearLayout createPersonalInfoView() {

        return createAGruopView(mResources.getString(R.string.personal_info),
                createPersonalInfoChildView(), false);
    }

    /**
     * Interest group title uses the intrest format filled with the value of getPersonBySex.
     */
    private LinearLayout createInterestView() {
        LinearLayout ll = null;
        // Checks for null before size, so a profile whose tags are null or empty gets the
        // placeholder and no tag adapter is made.
        if (mData.getTags() != null && mData.getTags().size() > 0) {
            ll = createAGruopView(String.format(mResources.getString(R.string.intrest), mData.getPersonBySex())
                    , createInterestChildView());
        } else {
            // Same zero-height placeholder as the other empty rows.
            AbsListView.LayoutParams convertViewLayoutParams = new AbsListView.LayoutParams(-1, 0);
            ll = new LinearLayout(mContext);
            ll.setLayoutParams(convertViewLayoutParams);
        }
        return ll;
    }

    /**
     * 创建组布局
     *
     * @param text 组标题
     * @return 组布局
     */
    private RelativeLayout createGroupView(String text) {

        // Header takes the full width and a fixed height of item_height_taller.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,
                (int) mResources.getDimension(R.dimen.item_height_taller));
        RelativeLayout groupLayout = new RelativeLayout(mContext);
        groupLayout.setLayoutParams(layoutParams);
        groupLayout.setBackgroundResource(R.color.white);


        RelativeLayout.LayoutParams tv_title_layoutParams = new RelativeLayout.LayoutParams(-2, -1);
        TextView tv_title = new TextView(mContext);
        tv_title_layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        tv_title.setTextColor(mResources.getColor(R.color.text_black));
        // setTextSize(float) takes sp, so the pixel dimension is turned back into sp to give the
        // size the resource specifies.
        tv_title.setTextSize(DisplayUtil.px2sp(mResources.getDimension(R.dimen.text_size_large)));
        tv_title.setGravity(Gravity.CENTER_VERTICAL);
        tv_title.setPadding(DisplayUtil.dip2px(15), 0, 0, 0);
        tv_title.setText(text);
        groupLayout.addView(tv_title, tv_title_layoutParams);

        // One-pixel-high divider pinned to the bottom edge of the header.
        RelativeLayout.LayoutParams lineParamsBottom = new RelativeLayout.LayoutParams(-1, 1);
        lineParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        groupLayout.addView(getBorder(), lineParamsBottom);

        return groupLayout;
    }

    private LinearLayout createHobbyChildView() {
        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        LinearLayout childLayout = new LinearLayout(mContext);
        childLayout.setBackgroundResource(R.color.white);
        childLayout.setOrientation(LinearLayout.VERTICAL);
        childLayout.setLayoutParams(childLayoutParams);

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        if (mHobbies != null && mHobbies.size() > 0) {
            for (int i = 0; i < HOBBIES.size(); i++) {
                LinearLayout itemLayout = new LinearLayout(mContext);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams tvTitleLayoutParams = new LinearLayout.LayoutParams(-2, -1);
                TextView tv_title = new TextView(mContext);
                tv_title.setTextColor(mResources.getColor(R.color.text_black));
                tv_title.setTextSize(DisplayUtil.px2sp(mResources.getDimension(R.dimen.text_size_large)));
                tv_title.setGravity(Gravity.TOP);
                tv_title.setText(HOBBIES.get(i));
                tv_title.setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(15), DisplayUtil.dip2px(15), 0);
                itemLayout.addView(tv_title, tvTitleLayoutParams);

                LinearLayout.LayoutParams hobbyLayoutParams = new LinearLayout.LayoutParams(0, -2);
                hobbyLayoutParams.weight = 1;

                LinearLayout hobbyLayout = new LinearLayout(mContext);
                hobbyLayout.setOrientation(LinearLayout.VERTICAL);


                for (int j = 0; j < mHobbies.size(); j++) {
                    if (mHobbies.get(j).getCategoryId() == i) {
                        LinearLayout.LayoutParams tvHobbyParams = new LinearLayout.LayoutParams(-1,
                                (int) mResources.getDimension(R.dimen.item_height));
                        TextView tvHobby = new TextView(mContext);
                        tvHobby.setTextColor(mResources.getColor(R.color.text_gray_dark_light));
                        tvHobby.setTextSize(DisplayUtil.px2sp(mResources.getDimension(R.dimen.text_size_small)));
                        tvHobby.setGravity(Gravity.CENTER_VERTICAL);
                        tvHobby.setText(mHobbies.get(i).getHobbyName());
                        hobbyLayout.addView(tvHobby, tvHobbyParams);
                    }
                    if (i != 2 || j != 1) {
                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, 1);
                        hobbyLayout.addView(getBorder(), lineParams);
                    }
                }


                itemLayout.addView(hobbyLayout, hobbyLayoutParams);
                childLayout.addView(itemLayout, itemLayoutParams);
            }
        }


        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, 1);
        childLayout.addView(getBorder(), lineParams);
        return childLayout;
    }

    /**
     * Builds one label and value row per profile field; formAInfo hides any row whose value is
     * empty, so only filled fields show.
     */
    private LinearLayout createPersonalInfoChildView() {
        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        LinearLayout childLayout = new LinearLayout(mContext);
        childLayout.setBackgroundResource(R.color.white);
        childLayout.setOrientation(LinearLayout.VERTICAL);
        childLayout.setLayoutParams(childLayoutParams);
        // Bottom padding leaves space under the last visible info row.
        childLayout.setPadding(0, 0, 0, mResources.getDimensionPixelSize(R.dimen.default_magin));

        // One LayoutParams object is shared by every info row; each row gets the same full width
        // and item_height_lower height.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(-1, (int) mResources.getDimension(R.dimen.item_height_lower));

        // The + "" turns the uid into text, so this row has a value even when the uid is zero.
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_hot), mData.getUid() + "");
        // Only the level row passes a colour; formAInfo uses it for the value text instead of the
        // default black.
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_level), "Lv" + mData.getGrade(), R.color.text_blue_light);
        // Integral is rounded to a whole number before display, e.g. 12.6 shows as 13.
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_integral), Math.round(mData.getIntegral()) + "");
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_realname), mData.getRealname());
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_birthday), mData.getBirthday());
        // Empty constellation gives "" and hides the row; otherwise the stored code is parsed as a
        // number and mapped to a name.
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_xingzuo),
                TextUtils.isEmpty(mData.getConstellation()) ? "" : PeopleConvertUtil.getConstellation(NumberUtil.parseInt(mData.getConstellation())));
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_location), mData.getAreaName());
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_hometown), mData.getHometown());
        // Blood type code is parsed to a number and mapped to its display text.
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_blood), PeopleConvertUtil.getBloodType(NumberUtil.parseInt(mData.getBloodType())));
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_emotion), PeopleConvertUtil.getMarriageType(mData.getMaritalStatus()));
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_contact), mData.getContactPhone());
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_email), mData.getContactMail());

        // Schools are skipped when the list is null; schools with empty names add no row.
        List<School> schools = mData.getSchools();
        if (schools != null) {
            for (int i = 0; i < schools.size(); i++) {
                School school = schools.get(i);
                if (!TextUtils.isEmpty(school.getSchoolname())) {
                    // Only the school at index 0 carries the schools label; later ones get a blank
                    // label so they read as continuation lines under it.
                    if (i == 0) {
                        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_schools), school.getSchoolname());
                    } else if (i > 0) {
                        formAInfo(childLayout, itemLayoutParams, "", school.getSchoolname());
                    }
                }
            }
        }

        // Stays empty unless the profile has at least one company, in which case the first
        // company's trade name is shown; empty text hides the row.
        String zhiwei = "";
        if (mData.getCompanys() != null && mData.getCompanys().size() > 0) {
            zhiwei = mData.getCompanys().get(0).getTradeName();
        }
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_professional), zhiwei);
        formAInfo(childLayout, itemLayoutParams, mResources.getString(R.string.user_visit), "");
        return childLayout;
    }

    /**
     * Adds one row with the label on the left and the value on the right, both with 15dp inset
     * from their edge.
     */
    private void formAInfo(LinearLayout childLayout, LinearLayout.LayoutParams itemLayoutParams, String name, String value, int... textColorId) {
        RelativeLayout item = new RelativeLayout(mContext);

        RelativeLayout.LayoutParams textLeftParams = new RelativeLayout.LayoutParams(-2, -1);
        TextView textLeft = new TextView(mContext);
        textLeft.setTextColor(mResources.getColor(R.color.text_black));
        textLeft.setTextSize(DisplayUtil.px2sp(mResources.getDimension(R.dimen.text_size_large)));
        textLeft.setGravity(Gravity.CENTER_VERTICAL);
        textLeft.setText(name);
        textLeft.setPadding(DisplayUtil.dip2px(15), 0, 0, 0);
        item.addView(textLeft, textLeftParams);

        RelativeLayout.LayoutParams textRightParams = new RelativeLayout.LayoutParams(-2, -1);
        // Aligning to the parent's right edge places the value at the far side of the row,
        // opposite the label.
        textRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        TextView textRight = new TextView(mContext);
        // An optional colour resource in the varargs colours the value; with none, it falls back
        // to text_black.
        textRight.setTextColor(textColorId.length > 0 ? mResources.getColor(textColorId[0]) : mResources.getColor(R.color.text_black));
        textRight.setTextSize(DisplayUtil.px2sp(mResources.getDimension(R.dimen.text_size_large)));
        textRight.setGravity(Gravity.CENTER_VERTICAL);
        textRight.setText(value);
        textRight.setPadding(0, 0, DisplayUtil.dip2px(15), 0);
        item.addView(textRight, textRightParams);

        // Row is still added but marked GONE, so a null or empty value takes no space and the
        // field's place in the order is kept.
        if (TextUtils.isEmpty(value))
            item.setVisibility(View.GONE);
        // Every row shares the caller's LayoutParams object, so all rows end up sized alike.
        childLayout.addView(item, itemLayoutParams);
    }


    /**
     * Inflates the flow-layout wrapper with no parent and fills it with the profile's tags through
     * a UserTagAdapter.
     */
    private LinearLayout createInterestChildView() {
        // Padding is default_magin on the left, top and bottom, with none on the right.
        final LinearLayout tags_wrp = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.widget_tag_flowlayout, null);
        tags_wrp.setPadding(mResources.getDimensionPixelSize(R.dimen.default_magin)
                , mResources.getDimensionPixelSize(R.dimen.default_magin), 0, mResources.getDimensionPixelSize(R.dimen.default_magin));
        final FlowLayout widget_tags = (FlowLayout) tags_wrp.findViewById(R.id.widget_tags);

        List<Tag> tags = mData.getTags();
        // Clears any child views before the adapter adds one view per tag.
        widget_tags.removeAllViews();
        // The false flag is passed straight to UserTagAdapter; the cast needs the context to be a
        // BaseActivity.
        UserTagAdapter tagsAdapter = new UserTagAdapter((BaseActivity) mContext, tags, false);
        widget_tags.setAdapter(tagsAdapter);
        return tags_wrp;
    }

    /**
     * Inflates a new divider on each call, since one view can sit in only one parent.
     */
    private View getBorder() {
        return LayoutInflater.from(mContext).inflate(R.layout.include_gray_border, null);
    }

    /**
     * Sorts the list in place by ascending category id and returns the same list; null or empty
     * input comes back as is.
     */
    private ArrayList<UserHobby> sortHobbys(ArrayList<UserHobby> hobbies) {
        if (hobbies != null && hobbies.size() > 0) {
            Collections.sort(hobbies, new Comparator<UserHobby>() {
                @Override
                public int compare(UserHobby lhs, UserHobby rhs) {
                    // Negative, zero or positive as the left category id is lower, equal or
                    // higher; e.g. 1 against 3 gives -2, so category 1 comes first.
                    return lhs.getCategoryId() - rhs.getCategoryId();
                }
            });
        }
        return hobbies;
    }

    /**
     * Stores the hobbies sorted by category; rows already drawn do not change until the adapter is
     * told its data changed.
     */
    public void setHobbies(ArrayList<UserHobby> hobbies) {
        this.mHobbies = sortHobbys(hobbies);
    }

    /**
     * Replaces the profile read by every row; views already drawn keep the old values until
     * notifyDataSetChanged makes the list call getView again.
     */
    public void setData(People p) {
        this.mData = p;
    }
}
