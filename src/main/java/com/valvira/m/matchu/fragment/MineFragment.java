/*
 * Shows the logged-in user's own profile page: a pull-to-zoom list whose header holds the
 * background image, avatar, name, sex and age, friend, follow and fan counts, profile completeness
 * and rank. Taps on the header open the relation lists, profile editing, settings and reminders,
 * or start an image change. Tapping the background or the avatar records the target in photoCode
 * and opens an album/camera action sheet. onActivityResult then sends the picked image to a crop
 * screen and uploads the cropped file. Each successful upload posts a UserInfoOperateEvent. This
 * fragment is itself registered on EventBus from onCreate to onDestroy, so that event also makes
 * it reload the user and redraw the header. onListener depends on the views that onInit and
 * initHeadView bind.
 */
package com.valvira.m.matchu.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.http.UploadFileUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.IProgressBar;
import com.valvira.m.matchu.view.SexAgeView;
import com.ecloud.pulltozoomview.PullToZoomBase;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.business.userinfo.UserInfoOperateEvent;
import com.norsanor.business.userinfo.adapter.UserHomePageListAdapter;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.JsonUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的fragment
 */
@Deprecated
public class MineFragment extends BaseFragment implements ActionSheet.ActionSheetListener {

    /** 背景图 */
    private static final int BG = 1;

    /** 用户头像 */
    private static final int USER_IMG = 2;

    /**
     * Read only in onEventMainThread, where each use is null-checked; while it is null the list
     * keeps whatever adapter it already has.
     */
    private UserHomePageListAdapter mAdapter;

    /**
     * Pull-to-zoom list; onInit sets mHeaderView as its zoom view and sizes the header to screen
     * width by headerHeight.
     */
    private PullToZoomListViewEx mListview;

    /** true:已加载主体数据 */
    private boolean isLoading = true;

    /**
     * onInit sets this to visible but fully transparent (alpha 0).
     */
    private View mine_header_bg;

    /**
     * Shown by showLoading and hidden by hideLoading around every upload and HTTP request below.
     */
    private View progressbar;

    private View bottom_ll;

    private RelativeLayout edit_info;

    private ImageView user_header;

    private TextView user_nickname;

    private TextView friends_num;

    private TextView my_attention_num;

    private TextView fans_num;

    private ImageView iv_user_background_url;

    /**
     * Pixel height from the pull_to_zoom_header_height dimension; paired with the screen width in
     * setHeaderViewSize.
     */
    private int headerHeight;

    private View my_friends;

    private View my_fans;

    private View my_attention;

    private SexAgeView sex_age;

    /**
     * Filled in loadHeaderData with "%" appended to the completeness value, e.g. 80 becomes "80%"
     * inside the my_info_complete format.
     */
    private TextView tv_completeness;

    private View mHeaderView;

    /**
     * Visible only when the user's rank is non-null and above zero.
     */
    private TextView item_star;

    /**
     * Unread reminder badge; updateRemindCount sets its text and visibility.
     */
    private TextView remind_count;

    /**
     * A tap calls onLoad only when isLoading is false or no user is present.
     */
    private View reload;

    /**
     * Path of the last cropped image. The upload callbacks read this field when they run, not when
     * the upload starts, so a newer crop result changes what they display.
     */
    private String showImageUri;

    private View remind;

    private View settings_tv;

    /**
     * Built together with actionSheetBuilde on the first call to showPictureActionSheet; reused
     * after that.
     */
    private ActionSheet actionSheet;

    private ActionSheet.Builder actionSheetBuilde;

    /**
     * Holds BG or USER_IMG, set on the tap that opens the action sheet. onActivityResult reads it
     * to choose the crop size and the upload path. Before the first such tap it is 0, and no crop
     * or upload branch matches.
     */
    private int photoCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the child fragment manager, so the action sheet created from it belongs to this
        // fragment.
        super.onCreate(savedInstanceState);
        fragmentManager = getChildFragmentManager();
        // Paired with the unregister in onDestroy; onEventMainThread receives events only between
        // the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.listview_personal_homepage, container, false);
    }

    @SuppressLint("InflateParams")
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        progressbar = (IProgressBar) view.findViewById(R.id.progressbar);
        // Hides the fl_user_navi section of the shared homepage layout on this page.
        view.findViewById(R.id.fl_user_navi).setVisibility(View.GONE);
        progressbar = view.findViewById(R.id.progressbar);
        reload = view.findViewById(R.id.reload);
        mine_header_bg = view.findViewById(R.id.mine_header_bg);
        // Alpha 0 keeps the header background invisible even though it is set to VISIBLE on the
        // next line.
        mine_header_bg.setAlpha(0f);
        mine_header_bg.setVisibility(View.VISIBLE);
        bottom_ll = view.findViewById(R.id.bottom_ll);
        bottom_ll.setVisibility(View.GONE);
        settings_tv = view.findViewById(R.id.fragment_settings_tv);
        remind = view.findViewById(R.id.fragment_remind);
        remind_count = (TextView) view.findViewById(R.id.fragment_remind_count);
        mListview = (PullToZoomListViewEx) view.findViewById(R.id.lv_homepage);

        headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_zoom_header_height);
        // For example, on a 1080-pixel-wide screen the header becomes 1080 by headerHeight pixels.
        mListview.setHeaderViewSize(DisplayUtil.getScreenWidth(), headerHeight);

        // Inflated without a parent because setZoomView attaches it; this is why the InflateParams
        // lint warning is suppressed.
        mHeaderView = LayoutInflater.from(activity).inflate(R.layout.listview_item_personal_homepage_header, null);
        mListview.setZoomView(mHeaderView);
        // Must follow the inflation above, since every lookup in initHeadView goes through
        // mHeaderView.
        initHeadView();
    }

    /**
     * 初始化头部
     */
    private void initHeadView() {
        // All views here come from the header layout, not from the fragment root, so they exist
        // only after onInit has inflated mHeaderView.
        sex_age = (SexAgeView) mHeaderView.findViewById(R.id.fragment_sex_age);
        edit_info = (RelativeLayout) mHeaderView.findViewById(R.id.fragment_edit_info);

        user_header = (ImageView) mHeaderView.findViewById(R.id.fragment_user_header);
        user_nickname = (TextView) mHeaderView.findViewById(R.id.fragment_user_nickname);

        friends_num = (TextView) mHeaderView.findViewById(R.id.fragment_friends_num);
        my_attention_num = (TextView) mHeaderView.findViewById(R.id.fragment_my_attention_num);
        fans_num = (TextView) mHeaderView.findViewById(R.id.fragment_fans_num);
        iv_user_background_url = (ImageView) mHeaderView.findViewById(R.id.iv_user_background_url);
        my_friends = mHeaderView.findViewById(R.id.fragment_my_friends);
        my_attention = mHeaderView.findViewById(R.id.fragment_my_attention);
        my_fans = mHeaderView.findViewById(R.id.fragment_my_fans);

        tv_completeness = (TextView) mHeaderView.findViewById(R.id.tv_completeness);
        item_star = (TextView) mHeaderView.findViewById(R.id.item_star);
    }

    /**
     * 加载头部数据
     */
    private void loadHeaderData() {

        // Uses default_img as the placeholder while the background loads or when it has no URL.
        ImageLoaderUtil.displayImage(user.getOriginalBgUrl(), iv_user_background_url, R.mipmap.default_img);

        sex_age.setSexAge(user.getSex(), user.getAge());

        ImageLoaderUtil.displayImage(user.getImgUrl(), user_header);
        user_nickname.setText(user.getFinalName());
        // 好友数
        friends_num.setText(user.getFriendsAcount() == null ? "0" : user.getFriendsAcount() + "");
        // 关注数
        my_attention_num.setText(user.getStarsAcount() == null ? "0" : user.getStarsAcount() + "");
        // 粉丝数
        fans_num.setText(user.getFansAcount() == null ? "0" : user.getFansAcount() + "");
        // 信息完整度
        tv_completeness.setText(String.format(getString(R.string.my_info_complete), user.getCompleteness() + "%"));
        Integer rank = user.getRank();
        if (rank != null && rank > 0) {
            item_star.setVisibility(View.VISIBLE);
            // Rank is formatted into default_star_count, e.g. rank 3 fills the format with 3.
            item_star.setText(String.format(getString(R.string.default_star_count), rank));
        } else {
            item_star.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onListener() {
        super.onListener();
        // Every view here uses this fragment as its click listener, and onClick tells them apart
        // by view id.
        reload.setOnClickListener(this);
        edit_info.setOnClickListener(this);
        edit_info.setOnTouchListener(TouchEffect.TouchDark);
        settings_tv.setOnClickListener(this);
        settings_tv.setOnTouchListener(TouchEffect.TouchDark);
        remind.setOnClickListener(this);
        user_header.setOnClickListener(this);
        user_header.setOnTouchListener(TouchEffect.TouchDark);
        my_friends.setOnClickListener(this);
        my_friends.setOnTouchListener(TouchEffect.TouchDark);
        my_attention.setOnClickListener(this);
        my_attention.setOnTouchListener(new TouchEffect.TouchTextDark(getResources().getColorStateList(R.color.white),
                getResources().getColorStateList(R.color.white_pressed)));
        my_fans.setOnClickListener(this);
        my_fans.setOnTouchListener(new TouchEffect.TouchTextDark(getResources().getColorStateList(R.color.white),
                getResources().getColorStateList(R.color.white_pressed)));
        iv_user_background_url.setOnClickListener(this);
        // Both pull-zoom callbacks are empty, so pulling only zooms the header view.
        mListview.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {

            @Override
            public void onPullZooming(int newScrollValue) {
            }

            @Override
            public void onPullZoomEnd() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_user_background_url:
                // photoCode is set before the sheet opens so that the later activity results know
                // the image is for the background.
                photoCode = BG;
                showPictureActionSheet();
                break;
            case R.id.fragment_user_header:// 用户头像
                photoCode = USER_IMG;
                showPictureActionSheet();
                break;
            case R.id.fragment_my_fans:
                // 粉丝
                UIHelper.goRelation(activity, 2, userId, user.getPersonBySex());
                break;
            case R.id.fragment_my_attention:
                // 关注
                UIHelper.goRelation(activity, 1, userId, user.getPersonBySex());
                break;
            case R.id.fragment_my_friends:
                // 好友
                UIHelper.goRelation(activity, 3, userId, user.getPersonBySex());
                break;
            case R.id.fragment_edit_info:
                // 编辑资料
                UIHelper.goUserDatum(activity, user);
                break;
            case R.id.reload:
                // Reloads after a failed or unfinished load, or when no user is present.
                if (!isLoading || user == null) {
                    onLoad();
                }
                break;
            case R.id.fragment_remind:
                // 提醒
                UIHelper.showMessageNotification(activity);
                break;
            case R.id.fragment_settings_tv:
                // 设置
                UIHelper.goSettings(activity);
                break;
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
    }

    /** 显示拍摄照片拍摄来源选择 */
    private void showPictureActionSheet() {
        if (actionSheetBuilde == null && actionSheet == null) {
            ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
            sheetNameIds.add(R.string.my_bottom_dialog_album);
            sheetNameIds.add(R.string.my_bottom_dialog_photo);
            actionSheetBuilde = ActionSheet.createBuilder(activity, fragmentManager).setSheetTitles(sheetNameIds)
                    .setOnSheetClickListener(this);
            actionSheet = actionSheetBuilde.show();
        } else {
            actionSheetBuilde.show();
        }
    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        // stringId is the resource id of the tapped title, so each case matches one of the two
        // titles added in showPictureActionSheet.
        switch (stringId) {
            case R.string.my_bottom_dialog_album:
                PhotoUIHelper.showLocalAlbum(activity, 1);
                break;
            case R.string.my_bottom_dialog_photo:
                PhotoUIHelper.showCamera(activity);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is ignored. The camera and album results each carry a file
        // path in an extra and lead to the crop screen, and the crop result leads to the upload.
        if (data != null) {
            switch (requestCode) {
                case Constants.RequestCode.CAMERA_REQUEST_CODE:
                    String imageUri1 = data.getStringExtra("PHOTOBYTE");
                    if (!TextUtils.isEmpty(imageUri1)) {
                        if (photoCode == BG) {
                            // The background crop is width by width / 2, e.g. a width of 720 gives
                            // 720 by 360; the avatar crop passes -1, -1 instead.
                            PhotoUIHelper.showCustomCropImage(activity, null, imageUri1, width, width / 2, 3);
                        } else if (photoCode == USER_IMG) {
                            PhotoUIHelper.showCustomCropImage(activity, null, imageUri1, -1, -1, 3);
                        }
                    }
                    break;
                case Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE:
                    // Album results carry the path under "BACKIMAGENAME", camera results under
                    // "PHOTOBYTE"; after that both go through the same crop calls.
                    String imageUri2 = data.getStringExtra("BACKIMAGENAME");
                    if (!TextUtils.isEmpty(imageUri2)) {
                        if (photoCode == BG) {
                            PhotoUIHelper.showCustomCropImage(activity, null, imageUri2, width, width / 2, 3);
                        } else if (photoCode == USER_IMG) {
                            PhotoUIHelper.showCustomCropImage(activity, null, imageUri2, -1, -1, 3);
                        }
                    }
                    break;
                case Constants.RequestCode.CROP_REQUEST_CODE:
                    // The cropped file path is stored in showImageUri so the callbacks below can
                    // show it.
                    showImageUri = data.getStringExtra("CUTSHAPEIMG");
                    if (!TextUtils.isEmpty(showImageUri)) {
                        if (photoCode == USER_IMG) {
                            // The avatar is sent in one request; the background below needs a file
                            // upload and then a second request.
                            HttpData.updatePeopleImgurl(showImageUri, new HttpDataCallback<String>() {

                                @Override
                                public void onSuccess(String data) {
                                    // Stores the URL the server returned on the user, but shows
                                    // the local cropped file at once. The posted event also
                                    // reaches this fragment's own onEventMainThread.
                                    user.setImgUrl(data);
                                    ImageLoaderUtil.displayImage(showImageUri, user_header, Constants.ImageloadType.LOCALURL);
                                    EventBus.getDefault().post(new UserInfoOperateEvent(showImageUri));
                                }

                                @Override
                                public void onStart() {
                                    showLoading();
                                }

                                @Override
                                public void onFinish() {
                                    hideLoading();
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    // Avatar failures show a fixed string; the background request
                                    // below shows the server's message instead.
                                    UIHelper.toastMessage(activity, R.string.default_change_fail);
                                }
                            });
                        } else if (photoCode == BG) {
                            File _file = new File(showImageUri);
                            // The file's MD5 hash is passed with the upload along with the
                            // "userBackground" name.
                            String _fileMD5 = FileUtils.getMd5Hash(_file);
                            UploadFileUtil.uploadImg("userBackground", _file, _fileMD5,
                                    new UploadFileUtil.UploadResultListener() {

                                        @Override
                                        public void onUploadSuccess(String result, Object tag) {
                                            // A reply without "name" counts as a failed upload.
                                            LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
                                            if (ltm.get("name") == null) {
                                                onUploadFailure(tag);
                                                return;
                                            }
                                            HashMap<String, Object> map = new HashMap<String, Object>();
                                            // The uploaded file's "name" goes to user/a/setBGround
                                            // as backgroundImgUrl. String.valueOf turns the map's
                                            // Object value into text.
                                            map.put("backgroundImgUrl", String.valueOf(ltm.get("name")));
                                            HttpUtil.post("user/a/setBGround", map, String.class,
                                                    new HttpDataCallback<String>() {

                                                        @Override
                                                        public void onSuccess(String data) {
                                                            // The returned value is stored as the background
                                                            // URL, while the view shows the local cropped file.
                                                            user.setBackgroundImgUrl(data);
                                                            ImageLoaderUtil.displayImage(showImageUri,
                                                                    iv_user_background_url, Constants.ImageloadType.LOCALURL);
                                                            EventBus.getDefault().post(
                                                                    new UserInfoOperateEvent(showImageUri));
                                                        }

                                                        @Override
                                                        public void onStart() {
                                                            showLoading();
                                                        }

                                                        @Override
                                                        public void onFinish() {
                                                            hideLoading();
                                                        }

                                                        @Override
                                                        public void onFailure(int code, String msg) {
                                                            UIHelper.toastMessage(activity, msg);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onUploadFailure(Object tag) {
                                        }

                                        @Override
                                        public void onStart(Object tag) {
                                            // The upload and the following setBGround request each
                                            // show and hide the progress bar on their own.
                                            showLoading();
                                        }

                                        @Override
                                        public void onProgressUpdate(float percent) {
                                        }

                                        @Override
                                        public void onFinish(Object tag) {
                                            hideLoading();
                                        }
                                    });
                        }
                    }
                    break;
            }
        }
    }

    public void updateRemindCount(int unReadRemindCount) {
        // Zero or a negative count hides the badge; e.g. 5 shows it with the text "5".
        if (unReadRemindCount <= 0) {
            remind_count.setVisibility(View.GONE);
        } else {
            remind_count.setVisibility(View.VISIBLE);
            remind_count.setText(unReadRemindCount + "");
        }
    }

    /**
     * EventBus calls this on the main thread. It fires for every UserInfoOperateEvent, including
     * the ones this fragment posts after its own uploads. It reloads the user from the
     * application, redraws the header and resets the adapter on the list. The adapter steps are
     * skipped while mAdapter does not exist.
     */
    public void onEventMainThread(UserInfoOperateEvent event) {
        if (event != null) {
            // Replaces the user field with the application's login user before the header is
            // redrawn, so the header shows the latest stored data.
            user = app.getLoginUser();
            if (mAdapter != null)
                mAdapter.setData(user);
            loadHeaderData();
            if (mAdapter != null) {
                mAdapter.setData(user);
                mListview.setAdapter(mAdapter);
            }
            // Stores the reloaded user on the IApplication instance as well.
            IApplication.getInstance().setUser(user);
        }
    }

    /** 显示加载 */
    public void showLoading() {
        // The null check covers calls made before onInit has bound the progress bar.
        if (progressbar != null)
            progressbar.setVisibility(View.VISIBLE);
    }

    /** 隐藏加载 */
    public void hideLoading() {
        if (progressbar != null)
            progressbar.setVisibility(View.GONE);
    }


}
