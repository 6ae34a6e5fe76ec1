/*
 * Drives the screen for creating a new circle or editing an existing one, and submits the result
 * to the server. onIntent either takes the Circle passed in the intent or builds a new public one
 * with id -1. initData, initialHeader and onInit all dereference mCircle, so they depend on
 * onIntent having set it first. Picked images go from album or camera to a crop screen and then to
 * an upload, which stores the server's file name on mCircle. Map picks, typed addresses (geocoded)
 * and city picks (POI search) each update mLocationBean and the map thumbnail. The submit button
 * validates the form, copies it into mCircle and posts it through CircleHttpData.
 */
package com.norsanor.business.circle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.District;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.db.CityMappingDao;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.UploadFileUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.TextWatcherBuilder;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.util.baidu.LocationUtil;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.business.circle.CircleHttpData;
import com.norsanor.business.circle.CircleOperateEvent;
import com.norsanor.business.circle.CircleUiHelper;
import com.norsanor.business.userinfo.UserInfoOperateEvent;
import com.norsanor.component.ui.view.tags.NorsanorTagsView;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.JsonUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class CirclePublishingActivity extends BaseActivity implements ActionSheet.ActionSheetListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {
    
    /**
     * Intent extra key for a Serializable Circle; when it is absent the screen is in create mode.
     */
    public static final String INTENT_CIRLE_BEAN = "CIRLE_BEAN";
    /**
     * Character limits handed to TextWatcherBuilder: 40 for the signature (notice) field and,
     * below, 100 for the explain (recommend) field.
     */
    private static final int CIRCLE_SIGNATURE_NUM = 40;
    private static final int CIRCLE_EXPLAIN_NUM = 100;
    /**
     * Marker values stored in agency so the shared album, camera and crop results know which image
     * they are for.
     */
    private static final int CIRCLE_IMG = 111;
    private static final int CIRCLE_BG = 222;
    /**
     * Values of Circle.openType; btn_circle_private flips between them and new circles start as
     * OPEN_TYPE_PUBLIC.
     */
    public static final int OPEN_TYPE_PRIVATE = 0;
    public static final int OPEN_TYPE_PUBLIC = 1;
    public final int REQUEST_DETAILED_AND_ADDITIONAL = 22;
    
    private InputMethodManager imm;
    private Circle mCircle;
    private String cityName;
    private long cityId;
    private LocationBean mLocationBean;
    private ImageView iv_circle_location_map;
    private View ll_circle_city;
    private ImageView iv_circle_bg_img;
    private ImageView iv_circle_img;
    private ImageView tv_upload_circle_bg;
    private TextView tv_signature_last_num;
    private TextView tv_explain_last_num;
    private EditText et_circle_name;
    private EditText et_cricle_signature;
    private EditText locationDetail;
    private EditText et_cricle_explain;
    private Button btn_circle_private;
    private NorsanorTagsView tagsLayout;
    private ActionSheet actionSheet;
    /**
     * Pixel width of the map thumbnail; every map image is requested at mapWidth by mapWidth/2.
     */
    private int mapWidth;
    /**
     * Stays 0 until the avatar or background view is tapped; while it is 0 the album, camera and
     * crop results fall through both branches and are ignored.
     */
    private int agency = 0;
    /**
     * True only when the intent carried a Circle; it picks the header title and leave prompt, and
     * stops create-only events after a successful submit.
     */
    private boolean isEditState;
    private GeoCoder mGeoCoder = null;
    private PoiSearch mPoiSearch = null;
    private Dialog dialog;
    /**
     * Text of the leave-confirmation dialog, chosen by initNote from isEditState.
     */
    private String note;// 提示语
    private Context context;
    private String mapUrl;
    /**
     * While true, edits to the address field trigger geocoding; a map-picker result clears it, so
     * typing after that no longer moves the map.
     */
    private boolean isMapImageState = true;
    /**
     * False from an avatar upload's onStart until its onFinish; together with isBgUploaded it
     * blocks submitting while an upload runs.
     */
    private boolean isImgurlUploaded = true;
    /**
     * Tags shown in tagsLayout; the list is passed to the tag picker as the preselection and its
     * ids are joined into tagIds on submit.
     */
    private ArrayList<Tag> selectedTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_publishing);
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(this);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // The keyboard stays hidden when the screen opens, and the layout resizes rather than
        // being covered when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        float density = getResources().getDisplayMetrics().density;
        // Uses the inherited width field; for example width 1080 and density 3.0 give 1080 / 3.5 =
        // 308.57, truncated to 308, so maps load at 308 by 154.
        mapWidth = (int) (width / (0.5f + density));
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 获取输入管理
        context = this;
        // If no last location is available this is null, and initData then skips both the city
        // defaults and the initial map.
        mLocationBean = IApplication.getInstance().getLastLocation(false);
        initData();
    }
    
    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // With a null intent mCircle stays null, and the methods that dereference it would fail.
        if (intent != null) {
            mCircle = (Circle) intent.getSerializableExtra(INTENT_CIRLE_BEAN);
            if (mCircle == null) {
                mCircle = new Circle();
                // The id -1 is what initialHeader checks to show the publishing title instead of
                // the editing title.
                mCircle.setId(-1L);
                mCircle.setOpenType(OPEN_TYPE_PUBLIC);
            }
            else {
                isEditState = true;
                // In edit mode the circle's own city seeds cityName and cityId, which address
                // geocoding needs; in create mode cityName stays null until a city is picked.
                cityName = mCircle.getCityName();
                cityId = NumberUtil.parseLong(mCircle.getCityId());
            }
        }
    }
    
    private void initData() {
        if (mLocationBean!=null) {
            // Only a circle with no city (null or not above 0) gets the located city, so an edited
            // circle keeps its saved city and address.
            if (mCircle.getCityId() == null || mCircle.getCityId() <= 0) {
                mCircle.setCityId((long) CityMappingDao.getCityIdByName(mLocationBean.getCity()));
                mCircle.setCityName(mLocationBean == null ? "北京" : mLocationBean.getCity());
                locationDetail.setText(mLocationBean.getFirstPOI());
            }
            // The point string is longitude first, then latitude, comma-separated, and the map is
            // requested at mapWidth by half that height.
            String point = mLocationBean.getLongitude() + "," + mLocationBean.getLatitude();
            mapUrl = LocationUtil.getPointImageUri(point, mapWidth, mapWidth/2);
            ImageLoaderUtil.displayImage(mapUrl, iv_circle_location_map, Constants.ImageloadType.WHOLE);
        }
        
        initNote();
    }
    
    /**
     * 初始化提示语
     */
    private void initNote() {
        // The edit and create cases get different prompts for the same leave dialog.
        if (isEditState) {
            note = getResources().getString(R.string.circle_abandon_edit);
        }
        else {
            note = getResources().getString(R.string.circle_abandon_create);
        }
    }
    
    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_right.setText(R.string.default_submit);
        if (mCircle.getId() == -1) {
            btn_title.setText(R.string.circle_publishing);
        }
        else {
            btn_title.setText(R.string.circle_editing);
        }
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // canPublish is true from a passed validation until the request's onFinish; taps
                // in that window only show an alert, so a second request is not sent.
                if (!canPublish) {
                    sendHttpActivitiesDecide();                    
                }else{
                    UIHelper.toastMessage(activity, R.string.circle_uploading_alert);
                }
            }
        });
        
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow goes through the same confirmation dialog as the hardware back
                // key instead of finishing straight away.
                performDialog();
            }
        });
    }

    /**
     * 执行dialog对话框
     */
    private void performDialog() {
        // Rebuilds the prompt if it is null or blank, so the dialog never gets empty text.
        if (note==null||note.trim().length()==0) {
            initNote();
        }
        // The first call creates the dialog, whose confirm button finishes the activity; later
        // calls toggle it, dismissing it if it is showing and showing it otherwise.
        if (dialog==null) {
            dialog = UIHelper.showCenterDialog(context, note, null, null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CirclePublishingActivity.this.finish();
                }
            }, true);
        }else{
            if (dialog.isShowing()) {
                dialog.dismiss();
            }else{
                dialog.show();
            }
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        iv_circle_location_map = (ImageView) findViewById(R.id.iv_circle_location_map);
        ll_circle_city = findViewById(R.id.ll_circle_city);
        iv_circle_bg_img = (ImageView) findViewById(R.id.iv_circle_bg_img);
        iv_circle_img = (ImageView) findViewById(R.id.iv_circle_img);
        tv_upload_circle_bg = (ImageView) findViewById(R.id.tv_upload_circle_bg);
        et_circle_name = (EditText) findViewById(R.id.et_circle_name);
        et_cricle_signature = (EditText) findViewById(R.id.et_cricle_signature);
        tv_signature_last_num = (TextView) findViewById(R.id.tv_signature_last_num);
        et_cricle_explain = (EditText) findViewById(R.id.et_cricle_explain);
        tv_explain_last_num = (TextView) findViewById(R.id.tv_explain_last_num);
        btn_circle_private = (Button) findViewById(R.id.btn_circle_private);
        locationDetail = (EditText)findViewById(R.id.location_detail_acp);
        tagsLayout = (NorsanorTagsView)findViewById(R.id.tags_acp);
        tagsLayout.setLabel("圈子标签");
        tagsLayout.setRightIconVisible(View.VISIBLE);
        tagsLayout.setOnLabelClickListener(new NorsanorTagsView.OnLabelClickListener() {
            @Override  
            public void onLabelClick() {
                // Opens the tag picker with the current selection; the chosen tags return under
                // Constants.RequestCode.TAG_SELECT in onActivityResult.
                UIHelper.showTagSelect(activity, 4L ,selectedTags, Constants.RequestCode.TAG_SELECT );
            }
        });
        
        // Only edit mode fills the fields from the existing circle; create mode leaves them empty.
        if (isEditState) {
            initView();
        }
    }

    /**
     * 初始化页面View
     */
    private void initView() {
        // 设置标签
        selectedTags = (ArrayList<Tag>) mCircle.getSystags();
        // The circle's systags list is cast to ArrayList and kept as selectedTags, so the picker
        // starts from the saved tags.
        tagsLayout.setTags(selectedTags);
        //设置名字
        et_circle_name.setText(mCircle.getName());
        // 设置地址
        locationDetail.setText(mCircle.getAddress());
        // 设置推荐
        int charNum = 0;
        // Each counter is set to the length of the loaded text, for example "abc" shows 3; a null
        // recommend leaves charNum at 0.
        et_cricle_explain.setText(mCircle.getRecommend());
        String text = mCircle.getRecommend();
        if (text!=null) {
            charNum = text.length();
        }
        tv_explain_last_num.setText(""+charNum);
        // 设置说明语
        et_cricle_signature.setText(mCircle.getNotice());
        text = mCircle.getNotice();
        if (text!=null) {
            charNum = text.length();
        }
        tv_signature_last_num.setText(""+charNum);
        // Avatar and background are shown from the saved URLs; only new uploads replace them on
        // mCircle.
        ImageLoaderUtil.displayImage(mCircle.getImgUrl(), iv_circle_img);
        ImageLoaderUtil.displayImage(mCircle.getBackgroundImgUrl(), iv_circle_bg_img);
    }
    
    @Override
    protected void onListener() {
        super.onListener();
        // These views use the activity itself as the listener, so their taps reach onClick(View)
        // below.
        iv_circle_location_map.setOnClickListener(this);
        ll_circle_city.setOnClickListener(this);
        iv_circle_img.setOnClickListener(this);
        tv_upload_circle_bg.setOnClickListener(this);
        btn_circle_private.setOnClickListener(this);
        // The builder ties each field to its counter view and limit (40 for the signature, 100 for
        // the explain field).
        et_cricle_signature.addTextChangedListener(new TextWatcherBuilder(activity, et_cricle_signature).limitNumView(tv_signature_last_num).limitNum(CIRCLE_SIGNATURE_NUM).build());
        et_cricle_explain.addTextChangedListener(new TextWatcherBuilder(activity, et_cricle_explain).limitNumView(tv_explain_last_num).limitNum(CIRCLE_EXPLAIN_NUM).build());
        locationDetail.addTextChangedListener(new TextWatcher() {
            
            // temp keeps the sequence passed to beforeTextChanged, and afterTextChanged geocodes
            // temp.toString().
            CharSequence temp;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                temp = s;
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Geocodes only while map-image mode is on, a city is known, the text is non-empty
                // and the trimmed text is not exactly the city name. Setting the field to cityName
                // after a city pick therefore sends no request. Each qualifying edit sends one
                // request, and its answer arrives in onGetGeoCodeResult.
                if (isMapImageState && !TextUtils.isEmpty(cityName) && temp != null && !TextUtils.isEmpty(temp.toString()) && !locationDetail.getText().toString().trim().equals(cityName)) {
                    mGeoCoder.geocode(new GeoCodeOption().city(cityName).address(temp.toString()));
                }
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_circle_img:
                agency = CIRCLE_IMG;
                showActionSheet();
                break;
            case R.id.tv_upload_circle_bg:
                agency = CIRCLE_BG;
                showActionSheet();
                break;
            case R.id.iv_circle_location_map:
                // Hands the typed address to the map picker on the current location bean; a null
                // bean is passed through as is.
                if (mLocationBean!=null) {
                    mLocationBean.setAddrStr(locationDetail.getText().toString());
                    mLocationBean.setGePoint(false);
                }
                UIHelper.editMapLocation(activity, mLocationBean, Constants.RequestCode.MAP_CODE);
                break;
            case R.id.btn_circle_private:
                // Any value other than OPEN_TYPE_PUBLIC is switched to public, so the button
                // always flips between the two types.
                if (mCircle.getOpenType() == OPEN_TYPE_PUBLIC) {
                    mCircle.setOpenType(OPEN_TYPE_PRIVATE);
                }else{
                    mCircle.setOpenType(OPEN_TYPE_PUBLIC);                    
                }
                break;
            // Opens the same tag picker, with the same arguments, as the tags label.
            case R.id.rl_tag:
                UIHelper.showTagSelect(activity, 4L ,selectedTags, Constants.RequestCode.TAG_SELECT );
                break;
            default:
                break;
        }
    }
    
    /**
     * 显示系统样式的ActionSheet
     */
    private void showActionSheet() {
        // The sheet lists album first, then camera; onSheetClick receives the tapped item's string
        // id.
        ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
        sheetNameIds.add(R.string.circle_bottom_dialog_album);
        sheetNameIds.add(R.string.circle_bottom_dialog_photo);
        actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager()).setSheetTitles(sheetNameIds).setOnSheetClickListener(this).show();
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // mCircle is null only when onIntent got no intent. The last location is cloned, so later
        // changes do not touch the bean the application holds; a clone failure or a null location
        // is only logged, leaving mLocationBean as it was.
        if (mCircle==null) {
            try {
                mLocationBean = app.getLastLocation(false).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onSheetClick(ActionSheet actionSheet, int stringId) {
        switch (stringId) {
            case R.string.circle_bottom_dialog_album:
                // The album result returns under LOCAL_ALBUM_REQUEST_CODE and the camera result
                // under CAMERA_REQUEST_CODE, both handled in onActivityResult.
                PhotoUIHelper.showLocalAlbum(activity, 1);
                break;
            case R.string.circle_bottom_dialog_photo:
                PhotoUIHelper.showCamera(activity);
                break;
            default:
                break;
        }
    }
    
    /**
     * 负责处理跳转到上传相册返回和相机返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored for every request code; resultCode is checked only
        // for the tag picker.
        if (data!=null) {
            switch (requestCode) {
                case Constants.RequestCode.MAP_CODE:
                    mLocationBean = (LocationBean)data.getSerializableExtra("locationName");
                    if (mLocationBean!=null) {
                        // 设置位置地址
                        isMapImageState = false;
                        locationDetail.setText(mLocationBean.getFirstPOI());
                        // The picker supplies its own map URL, so none is built from coordinates
                        // here.
                        mapUrl = mLocationBean.getMapUrl();
                        ImageLoaderUtil.displayImage(mapUrl, iv_circle_location_map, Constants.ImageloadType.WHOLE);
                    }
                    break;
                
                case Constants.RequestCode.CITY_SELECT:
                    // The picker hands back the chosen District, whose parentCity is the city. The
                    // located city at its top comes back as a LocationBean instead and changes nothing.
                    District district = (District) data.getSerializableExtra("district");
                    if (district == null) {
                        break;
                    }
                    // cityId and cityName are updated even when the city is unchanged; only a
                    // different id refreshes the map and the circle. A circle with a null cityId
                    // always counts as different.
                    cityId = district.getParentCity().getLocationId();
                    cityName = district.getParentCity().getName();
                    //城市名字有变化就显示新的地图
                    if (!Long.valueOf(cityId).equals(mCircle.getCityId())) {
                        mapUrl = LocationUtil.getCityNametoImageUri(cityName, mapWidth, mapWidth/2);
                        ImageLoaderUtil.displayImage(mapUrl, iv_circle_location_map, Constants.ImageloadType.WHOLE);
                        // This text equals cityName, so the address watcher skips geocoding for
                        // it.
                        locationDetail.setText(cityName);
                        mCircle.setCityId(cityId);// 设置城市ID
                        mCircle.setCityName(cityName);
                        //搜索此城市的信息以获取坐标
                        mPoiSearch.searchInCity((new PoiCitySearchOption())
                                .city(cityName)
                                .keyword(cityName)
                                .pageNum(10));
                    }
                    break;
                case Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE:
                    // Both pickers return the path under BACKIMAGENAME; the avatar is cropped with
                    // -1, -1 and the background at width by width/2, the same 2:1 shape as the
                    // map.
                    if (agency==CIRCLE_IMG) {
                        String mImgUrl = data.getStringExtra("BACKIMAGENAME");
                        if (!TextUtils.isEmpty(mImgUrl)) {
                            PhotoUIHelper.showCustomCropImage(activity, null, mImgUrl, -1, -1, 3);
                        }
                    }else if (agency==CIRCLE_BG) {
                        String backgroudImgUrl = data.getStringExtra("BACKIMAGENAME");
                        if (!TextUtils.isEmpty(backgroudImgUrl)) {
                            PhotoUIHelper.showCustomCropImage(activity, null, backgroudImgUrl, width, width/2, 3);
                        }
                    }
                    break;
                case Constants.RequestCode.TAG_SELECT:// 标签返回
                    if (resultCode == RESULT_OK) {
                        // A picked list fully replaces the previous tags and redraws the view.
                        selectedTags =  (ArrayList<Tag>) data.getSerializableExtra("selectedTags");
                        tagsLayout.setTags(selectedTags);
                    }
                    break;
                case Constants.RequestCode.CAMERA_REQUEST_CODE:
                    if (agency==CIRCLE_IMG) {
                        // Same routing as the album case, but the camera returns its path under
                        // PHOTOBYTE.
                        String mImgUrl = data.getStringExtra("PHOTOBYTE");
                        if (!TextUtils.isEmpty(mImgUrl)) {
                            PhotoUIHelper.showCustomCropImage(activity, null, mImgUrl, -1, -1, 3);
                        }
                    }else if (agency==CIRCLE_BG) {
                        String backgroudImgUrl = data.getStringExtra("PHOTOBYTE");
                        if (!TextUtils.isEmpty(backgroudImgUrl)) {
                            PhotoUIHelper.showCustomCropImage(activity, null, backgroudImgUrl, width, width/2, 3);
                        }
                    }
                    break;
                case Constants.RequestCode.CROP_REQUEST_CODE:// 裁剪返回
                    if (agency==CIRCLE_IMG) {
                        // The cropped file's path comes under CUTSHAPEIMG; its MD5 hash is sent
                        // with the upload under the "circleHeader" type.
                        final String circle_ImageUrl = data.getStringExtra("CUTSHAPEIMG");
                        final File _file = new File(circle_ImageUrl);
                        String _fileMD5 = FileUtils.getMd5Hash(_file);
                        UploadFileUtil.uploadImg("circleHeader", _file, _fileMD5, new UploadFileUtil.UploadResultListener() {
                            
                            @Override
                            public void onUploadSuccess(String result, Object tag) {
                                // A response without a "name" entry is treated as a failure, so
                                // the toast shows and neither the preview nor mCircle changes. On
                                // success the local file is shown and the server name is stored as
                                // imgUrl.
                                LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
                                if (ltm.get("name") == null) {
                                    onUploadFailure(tag);
                                    return;
                                }
                                ImageLoaderUtil.displayImage(circle_ImageUrl, iv_circle_img, Constants.ImageloadType.LOCALURL);
                                mCircle.setImgUrl(String.valueOf(ltm.get("name")));
                            }
                            
                            @Override
                            public void onUploadFailure(Object tag) {
                                UIHelper.toastMessage(activity, R.string.toast_upload_img_fail);
                            }
                            
                            @Override
                            public void onStart(Object tag) {
                                // Lowered on start and raised on finish, so a submit tap during
                                // the upload only shows the uploading toast.
                                isImgurlUploaded = false;
                                activity.showLoading();
                            }
                            
                            @Override
                            public void onProgressUpdate(float percent) {
                            }
                            
                            @Override
                            public void onFinish(Object tag) {
                                isImgurlUploaded = true;
                                activity.hideLoading();
                            }
                        });
                    }else if (agency==CIRCLE_BG) {
                        // Same flow as the avatar upload, under the "circleBackground" type and
                        // tracked by isBgUploaded.
                        final String backGroud_ImageUrl =data.getStringExtra("CUTSHAPEIMG");
                        final File _file = new File(backGroud_ImageUrl);
                        String _fileMD5 = FileUtils.getMd5Hash(_file);
                        UploadFileUtil.uploadImg("circleBackground", _file, _fileMD5, new UploadFileUtil.UploadResultListener() {
                            
                            @Override
                            public void onUploadSuccess(String result, Object tag) {
                                LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
                                if (ltm.get("name") == null) {
                                    onUploadFailure(tag);
                                    return;
                                }
                                // The server name becomes backgroundImgUrl, and the background
                                // view is made visible only after a successful upload.
                                mCircle.setBackgroundImgUrl(String.valueOf(ltm.get("name")));
                                ImageLoaderUtil.displayImage(backGroud_ImageUrl, iv_circle_bg_img, Constants.ImageloadType.LOCALURL);
                                iv_circle_bg_img.setVisibility(View.VISIBLE);
                            }
                            
                            @Override
                            public void onUploadFailure(Object tag) {
                                UIHelper.toastMessage(activity, R.string.toast_upload_img_fail);
                            }
                            
                            @Override
                            public void onStart(Object tag) {
                                isBgUploaded = false;
                                activity.showLoading();
                            }
                            
                            @Override
                            public void onProgressUpdate(float percent) {
                            }
                            
                            @Override
                            public void onFinish(Object tag) {
                                isBgUploaded = true;
                                activity.hideLoading();
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }
    }  
    
    /**
     * Background-upload counterpart of isImgurlUploaded; both must be true before
     * sendHttpActivitiesDecide validates.
     */
    boolean isBgUploaded = true;
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code shows a toast; otherwise the map moves to the geocoded
        // point.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(CirclePublishingActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }else{
            onRefreshMap(result.getLocation().longitude,result.getLocation().latitude);
        }
    }
    private void onRefreshMap(double longitude, double latitude) {
        if (iv_circle_location_map != null) {
            // Without a location yet, a new bean is built from cityName; an existing bean keeps
            // its other fields and only its coordinates change.
            if (mLocationBean == null) {
                mLocationBean = new LocationBean(cityName, cityName, null, latitude, longitude);
            }
            mLocationBean.setLatitude(latitude);
            mLocationBean.setLongitude(longitude);
            String point = longitude+","+latitude;
            // The map is rebuilt at the new point at mapWidth by mapWidth/2.
            mapUrl = LocationUtil.getPointImageUri(point, mapWidth, mapWidth/2);
            ImageLoaderUtil.displayImage(mapUrl, iv_circle_location_map, Constants.ImageloadType.WHOLE);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }
    
    @Override
    protected String getPageName() {
        // mCircle is null only before onIntent runs or after it got a null intent.
        return mCircle==null?"新建圈子页":"修改圈子页";
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard on every resume, including the return from pickers and the crop
        // screen.
        himInputBox();
    }

    /**
     * 隐藏输入框
     */
    private void himInputBox() {
        // The name field supplies the window token; before onInit has bound it, nothing is hidden.
        if (et_circle_name!=null) {
            imm.hideSoftInputFromWindow(et_circle_name.getWindowToken(), 0);
        }
    }

    private boolean canPublish = false;
    /**
     * 进行发送活动
     */
    private void sendHttpActivitiesDecide() {
        // Both uploads must be finished, otherwise only the uploading toast shows.
        if (isBgUploaded&&isImgurlUploaded) {
            // An avatar is required: either the saved URL in edit mode or the name stored by a
            // successful upload.
            if (TextUtils.isEmpty(mCircle.getImgUrl())) {
                UIHelper.toastMessage(activity, R.string.toast_circle_imgurl_mustfill);
                return;
            }
            String name = et_circle_name.getText().toString().trim();// 标题
            if (TextUtils.isEmpty(name)) {
                UIHelper.toastMessage(activity, R.string.toast_title_mustfill);
                return;
            }
            // The trimmed name must have 1 to 10 characters; an 11-character name is rejected with
            // a toast.
            if (name.length()>10) {
                UIHelper.toastMessage(activity, R.string.circle_publishing_name_length_limits_alert);
                return;
            }
            mCircle.setName(name);
            // Set only after every check passes, so a rejected form leaves the submit button
            // usable; onFinish of the request clears it again.
            canPublish = true;
            String recommend = et_cricle_explain.getText().toString();// 内容
            mCircle.setRecommend(recommend);
            // Without a location bean, coordinates 0.0, 0.0 are sent.
            double longitude = 0.0;
            double latitude = 0.0;
            if (mLocationBean!=null) {
                longitude = mLocationBean.getLongitude();
                latitude = mLocationBean.getLatitude();
            }
            String address = locationDetail.getText().toString();
            mCircle.setLatitude(latitude);
            mCircle.setLongitude(longitude);
            mCircle.setAddress(address);
            String memberSex = "3";// 圈子性别
            String imageType = "circleBGround";
            mCircle.setImageType(imageType);
            mCircle.setMemberSex(memberSex);
            String tagsId = "";
            // Ids are joined with commas and the trailing comma is cut, for example ids 5 and 9
            // give "5,9," and then "5,9". With no tags selected, setTagIds is not called and the
            // circle keeps its previous tagIds.
            if (selectedTags!=null&&selectedTags.size()>0) {
                for (Tag t : selectedTags) {
                    tagsId+=t.getId()+",";
                }
                tagsId = tagsId.substring(0, tagsId.length()-1);
                mCircle.setTagIds(tagsId);
            }
            String notice = et_cricle_signature.getText().toString();// 圈子公告
            mCircle.setNotice(notice);
            sendHttpActivities(mCircle);
        }else{
            UIHelper.toastMessage(activity, R.string.toast_img_uploading);
        }
    }
    
    private void sendHttpActivities(Circle circle) {
        // Posts mCircle, which the validation step has just filled.
        CircleHttpData.publishingCircle(mCircle, new HttpDataCallback<Circle>() {
            @Override
            public void onSuccess(Circle data) {
                // A null body counts as a failure and the screen stays open.
                if (data==null){
                    UIHelper.toastMessage(activity,R.string.toast_circle_publish_error);
                }else{
                    // 设置当前身份为圈主
                    data.setIsMember(1);
                    data.setMemberType(1);
                    CircleUiHelper.goCircleForLord(context, data);
                    CirclePublishingActivity.super.finish();
                    // Only creation posts the create event and bumps the logged-in user's circle
                    // count, for example "4" becomes "5" and null becomes "1". A non-numeric count
                    // would make Integer.valueOf throw NumberFormatException.
                    if (!isEditState) {
                        EventBus.getDefault().post(new CircleOperateEvent(CircleOperateEvent.CircleOperateType.CREATECIRCLE, data));
                        /**个人页数量变化*/
                        People p = app.getLoginUser();
                        String circleNum = p.getCircleNum();
                        if (circleNum==null) {
                            p.setCircleNum("1");
                        }else {
                            p.setCircleNum(""+(Integer.valueOf(circleNum)+1));
                        }
                        app.setUser(p);
                        EventBus.getDefault().post(new UserInfoOperateEvent());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server's message is shown as given.
                UIHelper.toastMessage(activity, msg);
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                // Clearing canPublish lets the submit button send again.
                canPublish = false;
                hideLoading();
            }
        });
    }
    
    @Override
    public boolean interceptKeyEvent(KeyEvent event) {
        boolean handled;
        // Back key presses go to the leave-confirmation dialog and are consumed; all other key
        // events, including the back release, go to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            performDialog();
            handled = true;
        }else{
            handled = super.interceptKeyEvent(event);
        }
        return handled;
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or not-found shows a toast. On success the first POI's coordinates become
        // the location, so at least one POI must be present.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            UIHelper.toastMessage(activity, "未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            ArrayList<PoiInfo> pois = (ArrayList<PoiInfo>) result.getAllPoi();
            mLocationBean = new LocationBean(cityName, cityName, null, pois.get(0).location.latitude, pois.get(0).location.longitude);
            // The city id is narrowed from long to int for the bean.
            mLocationBean.setCityID((int) cityId);
            return;
        }
        // For an ambiguous keyword, a toast lists the suggested city names, each followed by a
        // comma; any other error code is ignored.
        if(result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD){
            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            for(CityInfo cityInfo:result.getSuggestCityList()){
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            UIHelper.toastMessage(activity, strInfo);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the geocoder and POI search created in onCreate.
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        if (mPoiSearch!=null) {
            mPoiSearch.destroy();
        }
    }
}
