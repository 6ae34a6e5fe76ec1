/*
 * Lets the user view or pick a place on a Baidu map, keeping the place in one LocationBean that
 * starts from the intent or from the app's last location fix. In pick mode (isOnTouch) the marker
 * can be dragged or moved by long press, an address can be typed, and a city or district can be
 * chosen; each change runs a geocode or reverse geocode whose callback updates the bean, the
 * marker and the city, district and address views. One GeoCoder serves every request, and geoType
 * records which request its reverse-geocode answer belongs to. Submitting returns the bean through
 * setResult with result code 32. In view-only mode the marker is fixed and the right header button
 * offers navigation from the last fix to the bean's point.
 */
package com.valvira.m.matchu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.District;
import com.valvira.m.matchu.db.CityMappingDao;
import com.valvira.m.matchu.db.LocationDao;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.Util;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own geocoder listener and action-sheet listener, so every geocode answer and every
 * navigation choice comes back to the methods below.
 */
public class BaiduMapLocationActivity extends BaseActivity implements OnGetGeoCoderResultListener, ActionSheet.ActionSheetListener {
  /**
   * The same key names the bean passed in and the bean returned to the caller.
   */
  public static final String LOCATION_NAME = "locationName";
  public static final String LOCATION_STATE = "locationState";
  public static final String LOCATION_TITLE = "locationTitle";
  private MapView mMapView;
  private Button select_city_btn, district_btn;
  private View select_city_btn_wrp;
  private LinearLayout selectCityLayout;
  private BaiduMap mBaiduMap;
  private InfoWindow mInfoWindow;
  private final int ZINDEX = 9;
  /**
   * POP, FINISH, REVERSE and GET_CITY are the values of geoType; each is set just before a
   * reverseGeoCode call, and onGetReverseGeoCodeResult switches on it.
   */
  private final int POP = 1;
  private final int FINISH = 2;
  private final int REVERSE = 3;
  private final int GET_CITY = 4;
  /**
   * Marker icon shared by every overlay built in initOverlay; it is recycled in onDestroy.
   */
  BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marka);
  private LocationBean bean;
  /**
   * True for pick mode, false for view-only; it decides the header texts, whether the marker is
   * draggable and whether the city row is shown.
   */
  private boolean isOnTouch;
  private int geoType;
  /**
   * The latest chosen point, set by drag end, long press or a forward geocode; while it is still
   * null, submit just finishes with no result.
   */
  private LatLng newLL;
  GeoCoder mSearch = null;// 地理编码检索类
  private Marker mMarker;
  private District beforeDistrict;
  private District mDistrict;
  /**
   * When locationId equals cityId the selection is a whole city rather than a district.
   */
  private long locationId, cityId;
  private String locationName, CityName;
  private EditText addressEdt;
  /**
   * True once the bean already holds the reverse-geocoded details of newLL, so submit can return
   * without another request; cleared before each new reverse request.
   */
  private boolean hasReverse = false;
  private int mTitleResId;
  /**
   * Start and end points for navigation; set only in initialHeader.
   */
  LatLng start,end;
  private ActionSheet actionSheet;//底部弹窗

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_baidu_map_location);
  }

  protected void onInit() {
    super.onInit();
    // A latitude or longitude of zero or below counts as no location, so the app's last fix is
    // used instead.
    if (bean == null || (bean.getLatitude() <= 0 || bean.getLongitude() <= 0)) {//如果没有传递过来就取最后一次定位
      bean = IApplication.getInstance().getLastLocation(false);
    }
    cityId = bean.getCityID();
    locationId = bean.getDistrictID();
    // The geocoder is created before any request below is sent; its answers arrive in
    // onGetGeoCodeResult and onGetReverseGeoCodeResult.
    mSearch = GeoCoder.newInstance();//初始化地理编辑
    mSearch.setOnGetGeoCodeResultListener(this);
    mMapView = (MapView) findViewById(R.id.activity_baidu_map_view);
    selectCityLayout = (LinearLayout) findViewById(R.id.select_city_layout);
    select_city_btn = (Button) findViewById(R.id.select_city_btn);
    district_btn = (Button) findViewById(R.id.district_btn);
    addressEdt = (EditText) findViewById(R.id.enter_address_edt);
    select_city_btn_wrp=findViewById(R.id.select_city_btn_wrp);
    mBaiduMap = mMapView.getMap();
    mMapView.showZoomControls(false);
    // The map is first centred on the bean's point and then zoomed to level 13.
    MapStatusUpdate u = MapStatusUpdateFactory
            .newLatLng(new LatLng(bean.getLatitude(), bean.getLongitude()));
    mBaiduMap.setMapStatus(u);
    mBaiduMap.setMyLocationEnabled(true);
    MapStatusUpdate zu = MapStatusUpdateFactory.zoomTo(13.0f);
    mBaiduMap.animateMapStatus(zu);
    // Places the single marker at the bean's point.
    initOverlay(bean.getLatitude(), bean.getLongitude());
    if(bean!=null&&!TextUtils.isEmpty(bean.getFirstPOI())){
      addressEdt.setText(bean.getFirstPOI());
      addressEdt.setSelection(addressEdt.length());
    }
    // In view-only mode the city and district row is hidden.
    if (!isOnTouch){
      selectCityLayout.setVisibility(View.GONE);
    }else if(bean!=null) {
      // With no city name, a reverse geocode tagged GET_CITY fills in only the city text.
      if (TextUtils.isEmpty(bean.getCity())) {//如果城市为空，请求反地址编码解析出城市
        LatLng latlng = new LatLng(bean.getLatitude(), bean.getLongitude());
        geoType = GET_CITY;
        showLoading();
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
      } else {
        select_city_btn.setText(bean.getCity());
        // Equal city and district ids mean a whole city, so the district button stays hidden;
        // otherwise the district name comes from the bean or, if that is empty, from LocationDao
        // by id.
        if(bean.getCityID()!=bean.getDistrictID()){
       if (TextUtils.isEmpty(bean.getDistrict())) {
            String dname=LocationDao.getDistrictNameById(bean.getDistrictID());
          if(!TextUtils.isEmpty(dname)) {
            district_btn.setVisibility(View.VISIBLE);
            district_btn.setText(dname);
          }
        } else {
             district_btn.setVisibility(View.VISIBLE);
             district_btn.setText(bean.getDistrict());
         }
        }
      }
    }
    // A district passed in the intent overrides the bean's city and district and fills the views
    // the same way a city-select result does in onActivityResult.
    if(beforeDistrict!=null){
      locationId=beforeDistrict.getLocationId();//当前地址的id
      cityId = beforeDistrict.getParentCity().getLocationId();//当前地址的id代表的城市id
      locationName=beforeDistrict.getName();
      CityName = beforeDistrict.getParentCity().getName();
      //重置bean
      bean.setDistrictID(beforeDistrict.getLocationId());
      bean.setDistrict(locationName);
      bean.setCityID(beforeDistrict.getParentCity().getLocationId());
      bean.setCity(CityName);
      select_city_btn.setText(CityName);
      // A district inside the city shows city plus district as the address, for example city A and
      // district B give "AB".
      if (cityId != locationId) {
        isAllDistrictBack=0;
        district_btn.setVisibility(View.VISIBLE);
        district_btn.setText(locationName);
        addressEdt.setText(CityName+locationName);
        bean.setAddrStr(CityName+locationName);
      } else {
        // Whole-city choice: isAllDistrictBack is 1, so the next geocode result keeps this city
        // text instead of chaining a reverse lookup.
        isAllDistrictBack=1;
        district_btn.setVisibility(View.GONE);
        district_btn.setText("");
        String temp=CityName;
        //去掉末尾的“市”
        if(CityName!=null&&CityName.substring(CityName.length() - 1).equals("市")){
          temp=CityName.substring(0, CityName.length() - 1);
        }
        addressEdt.setText(temp);
        bean.setAddrStr(temp);
        bean.setFirstPOI(temp);
      }
      addressEdt.setSelection(addressEdt.getText().length());
      //同时地理编码获取坐标
      mSearch.geocode(new GeoCodeOption().city(CityName).address(cityId == locationId ? CityName : locationName));
  }
  }

  /**
   * Reads the bean, an optional preselected District, the mode flag and a title resource; onInit
   * and initialHeader read these fields, so this must run before them.
   */
  protected void onIntent(Intent intent) {
    super.onIntent(intent);
    bean = (LocationBean) intent.getSerializableExtra(LOCATION_NAME);
    beforeDistrict=(District) intent.getSerializableExtra("district");
    isOnTouch = intent.getBooleanExtra(LOCATION_STATE, false);
    mTitleResId = intent.getIntExtra(LOCATION_TITLE, R.string.map_default_title);
  }

  protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
    super.initialHeader(btn_left, btn_title, btn_right);
    // Pick mode shows a submit button; view-only mode shows the passed title and a navigation
    // button.
    if (isOnTouch) {
      btn_title.setText(R.string.map_location);
      btn_right.setText(R.string.header_submit);
    } else {
      btn_title.setText(mTitleResId);
      btn_right.setText(R.string.map_daohang);
      // start and end are only set in view-only mode, and only when a last fix exists (a blank
      // last location, zero or negative, counts as none, as in onInit). If either is null, both
      // navigation options do nothing.
      if(app.getLastLocation(false).getLatitude()>0&&app.getLastLocation(false).getLongitude()>0){
        start=new LatLng(app.getLastLocation(false).getLatitude(),app.getLastLocation(false).getLongitude());
        end = new LatLng(bean.getLatitude(), bean.getLongitude());
      }else{
        UIHelper.toastMessage(activity,R.string.default_no_location);
      }
    }
    // In pick mode, submit returns at once if hasReverse is set; otherwise it reverse geocodes
    // newLL with FINISH, and that callback fills the bean and then calls setResult. In view-only
    // mode the button opens the navigation sheet.
    btn_right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isOnTouch) {
          geoType = FINISH;
          if (newLL != null) {
            if (hasReverse) {
              setResult();
            } else {
              showLoading();
              mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(newLL));
            }
          } else {
            BaiduMapLocationActivity.this.finish();
          }
        } else {
          showActionSheet();
        }

      }
    });
  }

  /**
   * Both selector buttons and the address box route their clicks to onClick.
   */
  protected void onListener() {
    super.onListener();
    select_city_btn.setOnClickListener(this);
    district_btn.setOnClickListener(this);
    //给地图设置监听事件
    mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(final Marker marker) {
        // A marker tap reverse geocodes the marker's position with POP to show its address in a
        // bubble; returning true consumes the tap.
        LatLng ptCenter = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        geoType = POP;
        showLoading();
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        return true;
      }
    });
    if (isOnTouch) {
      // Long press is only wired in pick mode; it moves the existing marker, hides any bubble and
      // reverse geocodes the new point as REVERSE.
      mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
        public void onMapLongClick(LatLng point) {
          newLL = point;
          mMarker.setPosition(newLL);
          mBaiduMap.hideInfoWindow();
          geoType = REVERSE;
          showLoading();
          hasReverse = false;
          mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(newLL));
        }
      });
    }
    //输入框响应键盘搜索按钮
    addressEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only action id 3 starts a forward geocode of the typed text within the bean's city, and
        // only when both the city and the text are non-empty; returning false leaves the event to
        // the default handling.
        String temp = v.getText().toString();
        if (actionId == 3) {
          if (!TextUtils.isEmpty(bean.getCity()) && temp != null && !TextUtils.isEmpty(temp.toString())) {
            mSearch.geocode(new GeoCodeOption().city(bean.getCity()).address(temp.toString()));
            showLoading();
          }
          Util.toggleSoftInput(activity, addressEdt, true);
        }
        return false;
      }
    });
    addressEdt.setOnClickListener(this);
  }

  /**
   * Both buttons open city selection seeded with the bean's district id, or, when that id is zero
   * or below, with an id that LocationDao looks up from the district name.
   */
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.select_city_btn://选择城市
      case R.id.district_btn://重新选择区域
        if (bean.getDistrictID() > 0) {
          UIHelper.showCitySelect(activity, bean.getDistrictID());
        } else {
          UIHelper.showCitySelect(activity, LocationDao.getCityIdByWholeName(bean.getDistrict()));
        }
        break;
      case R.id.enter_address_edt:
        // Tapping the address box clears isAllDistrictBack, so the next forward geocode chains a
        // reverse lookup instead of keeping whole-city text.
        isAllDistrictBack=0;
        break;
    }

  }

  /**
   * 创建标记物的覆盖层
   * @param la
   * @param lo
   */
  public void initOverlay(double la, double lo) {
    //清除所有覆盖物
    mBaiduMap.clear();
    // The map is cleared first, so only one marker exists and mMarker always refers to it.
    LatLng ll = new LatLng(la, lo);
    OverlayOptions oo = new MarkerOptions().position(ll).icon(bd)
            .zIndex(9).draggable(true);
    mMarker = (Marker) (mBaiduMap.addOverlay(oo));
    if (isOnTouch) {
      mMarker.setDraggable(true);
      mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
        public void onMarkerDrag(Marker marker) {

        }

        // Dropping the marker behaves like a long press: it stores the point, clears hasReverse
        // and reverse geocodes as REVERSE.
        public void onMarkerDragEnd(Marker marker) {
          if (marker == mMarker) {
            newLL = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            marker.setPosition(newLL);
            mBaiduMap.hideInfoWindow();
            geoType = REVERSE;
            showLoading();
            hasReverse = false;
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(newLL));
          }
        }

        public void onMarkerDragStart(Marker marker) {
        }
      });
    } else {
      // In view-only mode the marker is pinned in place even though its options enable dragging.
      mMarker.setDraggable(false);
    }
  }

  /**
   * 1 means a whole city was just selected; onGetGeoCodeResult checks it together with cityId
   * equal to locationId.
   */
  private int isAllDistrictBack;//用来标示是否全区域返回的标志
  /**
   * 百度geoCode回调
   * @param geoCodeResult
   */
  @Override
  public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    // A successful forward geocode moves newLL, the bean and the marker to the found point and
    // pans the map there.
    hideLoading();
    if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
      showText(getString(R.string.no_result));
    } else {
        newLL = new LatLng(geoCodeResult.getLocation().latitude,
                geoCodeResult.getLocation().longitude);
        bean.setLatitude(geoCodeResult.getLocation().latitude);
        bean.setLongitude(geoCodeResult.getLocation().longitude);
        bean.setAddrStr(geoCodeResult.getAddress());
        mMarker.setPosition(newLL);
        mBaiduMap.hideInfoWindow();
        mapTo(newLL);//移动地图到这个点上面
      // For a whole city the city-name text is kept and hasReverse is set, so submit returns
      // without a lookup; otherwise a REVERSE lookup fills the district and the first POI.
      if(isAllDistrictBack==1&&cityId==locationId){
        hasReverse = true;
        district_btn.setVisibility(View.GONE);
        district_btn.setText("");
        String temp=CityName;
        //去掉末尾的“市”
        if(CityName.substring(CityName.length() - 1).equals("市")){
          temp=CityName.substring(0, CityName.length() - 1);
        }
          addressEdt.setText(temp);
          addressEdt.setSelection(addressEdt.length());
          select_city_btn.setText(CityName);
        } else {
          geoType = REVERSE;
          mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(newLL));
        }
    }
  }

  @SuppressLint("ResourceAsColor")
  public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    hideLoading();
    // On error the method returns before the switch, so the bean and views are left unchanged.
    if (result == null
            || result.error != SearchResult.ERRORNO.NO_ERROR) {// 详情见SearchResult类
      Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
      return;

    }
    switch (geoType) {
      case POP:
        // The address is drawn into a TextView, converted to a bitmap and shown as an info window
        // at the result's location; tapping it hides it.
        TextView tv = new TextView(IApplication.getInstance());
        tv.setText(result.getAddress());
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setBackgroundColor(getResources().getColor(R.color.white));
        tv.setPadding(10, 10, 10, 10);
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(tv), result.getLocation(), -47, new InfoWindow.OnInfoWindowClickListener() {
          @Override
          public void onInfoWindowClick() {//点击地图隐藏弹窗
            mBaiduMap.hideInfoWindow();
          }
        });
        mBaiduMap.showInfoWindow(mInfoWindow);
        break;
      case FINISH:
        // FINISH copies newLL and the address into the bean; if the city changed, the district id
        // is reset to 0 and the district text to the all-city string, then the bean is returned.
        bean.setLatitude(newLL.latitude);
        bean.setLongitude(newLL.longitude);
        bean.setAddrStr(result.getAddress());
        String cityName = result.getAddressDetail().city;
        if (!bean.getCity().equals(cityName)) {//如果移动了地图位置城市居然变了
          bean.setCity(cityName);
          bean.setCityID(CityMappingDao.getCityIdByWholeName(cityName));
          bean.setDistrictID(0);//将原来的区域id置空
          bean.setDistrict(resource.getString(R.string.all_city));
          select_city_btn.setText(cityName);
        }
        List<PoiInfo> names = result.getPoiList();
        // The first POI name is preferred as the short address; with no POIs the full address is
        // used.
        if (names == null || names.size() <= 0) {
          bean.setFirstPOI(result.getAddress());
          addressEdt.setText(result.getAddress());
        } else {
          bean.setFirstPOI(names.get(0).name);
          addressEdt.setText(names.get(0).name);
        }
        setResult();
        break;
      case REVERSE:
        // REVERSE updates the bean and views but does not finish; the city id is looked up by the
        // new city name only when the city changed.
        hasReverse = true;
        bean.setLatitude(newLL.latitude);
        bean.setLongitude(newLL.longitude);
        bean.setAddrStr(result.getAddress());
        String cityName1 = result.getAddressDetail().city;
        if (!bean.getCity().equals(cityName1)) {
          bean.setCity(cityName1);
          bean.setCityID(CityMappingDao.getCityIdByWholeName(cityName1));
          select_city_btn.setText(cityName1);
        }
        // With no district in the answer, the city name and its id are used as the district, so
        // the bean describes a whole city.
        if (TextUtils.isEmpty(result.getAddressDetail().district)) {
          district_btn.setText("");
          district_btn.setVisibility(View.GONE);
          bean.setDistrict(cityName1);
          bean.setDistrictID(CityMappingDao.getCityIdByWholeName(cityName1));
        } else {
          district_btn.setText(result.getAddressDetail().district);
          district_btn.setVisibility(View.VISIBLE);
          bean.setDistrict(result.getAddressDetail().district);
          bean.setDistrictID(LocationDao.getLocationIdByName(result.getAddressDetail().district));
        }
        List<PoiInfo> name = result.getPoiList();
        if (name == null || name.size() <= 0) {
          bean.setFirstPOI(result.getAddress());
          addressEdt.setText(result.getAddress());
          addressEdt.setSelection(addressEdt.length());
        } else {
          bean.setFirstPOI(name.get(0).name);
          addressEdt.setText(name.get(0).name);
          addressEdt.setSelection(addressEdt.length());
        }
        break;
      case GET_CITY:
        // GET_CITY sets only the city name; the bean's city id is left as it was.
        bean.setCity(result.getAddressDetail().city);
        select_city_btn.setText(result.getAddressDetail().city);
        break;
    }

  }

  @Override
  protected void onPause() {
    // The map view is paused and resumed along with the activity.
    mMapView.onPause();
    super.onPause();
  }

  @Override
  protected void onResume() {
    mMapView.onResume();
    super.onResume();
  }


  @Override
  protected void onDestroy() {
    // The map view and geocoder are released before super, and the marker icon is recycled last.
    mMapView.onDestroy();
    mSearch.destroy();
    super.onDestroy();
    bd.recycle();
  }

  /**
   * 展示底部弹框，显示导航选框
   */
  private void showActionSheet() {
    // Offers two navigation targets, the Baidu map client and the web page; the choice arrives in
    // onSheetClick.
    ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
    sheetNameIds.add(R.string.map_bottom_dialog_baidu_client);
    sheetNameIds.add(R.string.map_bottom_dialog_baidu_web);
    actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
            .setSheetTitles(sheetNameIds)
            .setOnSheetClickListener(this).show();
  }
  @Override
  public void onSheetClick(ActionSheet actionSheet, int stringId) {
    // Client navigation runs only when both start and end are set; if the client cannot navigate,
    // a dialog offers web navigation instead, and either dialog button dismisses the sheet.
    switch (stringId) {
      case R.string.map_bottom_dialog_baidu_client:
        final NaviParaOption para = new NaviParaOption();
        para.startPoint(start).endPoint(end)
                .startName("从这里开始").endName("到这里结束");
        try {
              if(start!=null&&end!=null)
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
          e.printStackTrace();
          final ActionSheet sheet=actionSheet;
          UIHelper.showCenterDialogWithCancleCallback(this, "您尚未安装百度地图app或百度地图app版本过低，点击确认安装？", "确认", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              sheet.dismiss();
              BaiduMapNavigation.openWebBaiduMapNavi(para, BaiduMapLocationActivity.this);
            }
          },  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             sheet.dismiss();
            }
          }, true);
          return;
        }
        break;
      case R.string.map_bottom_dialog_baidu_web:
        final NaviParaOption para2 = new NaviParaOption();
        para2.startPoint(start).endPoint(end);
        try {
          if(start!=null&&end!=null)
            BaiduMapNavigation.openWebBaiduMapNavi(para2, this);
        } catch (Exception e) {
          return;
        }
        break;
    }
  }


  @Override
  protected String getPageName() {
    return "百度定位地图";
  }

  /**
   * Handles the CITY_SELECT result; both result codes set the ids and names, and the steps after
   * the inner switch then geocode the choice.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case Constants.RequestCode.CITY_SELECT:
        if (data != null) {
          switch (resultCode) {
            case Activity.RESULT_OK:
              mDistrict = (District) data.getSerializableExtra("district");
              locationId = mDistrict.getLocationId();//当前地址的id
              cityId = mDistrict.getParentCity().getLocationId();//当前地址的id代表的城市id
              // Picking the same district and city keeps the bean; the break only leaves the inner
              // switch, so the steps after it still run.
              if (locationId == bean.getDistrictID() && cityId == bean.getCityID()) {
                break;//同一区域不重置bean
              }
              locationName = mDistrict.getName();
              CityName = mDistrict.getParentCity().getName();
              //重置bean
              bean.setDistrictID(mDistrict.getLocationId());
              bean.setDistrict(locationName);
              bean.setCityID(mDistrict.getParentCity().getLocationId());
              bean.setCity(CityName);
              select_city_btn.setText(CityName);
              if (cityId != locationId) {
                isAllDistrictBack=0;
                district_btn.setVisibility(View.VISIBLE);
                district_btn.setText(locationName);
                addressEdt.setText(CityName+locationName);
                bean.setAddrStr(CityName+locationName);
              } else {
                isAllDistrictBack=1;
                district_btn.setVisibility(View.GONE);
                district_btn.setText("");
                String temp=CityName;
                //去掉末尾的“市”
                if(CityName.substring(CityName.length() - 1).equals("市")){
                  temp=CityName.substring(0, CityName.length() - 1);
                }
                addressEdt.setText(temp);
                bean.setAddrStr(temp);
                bean.setFirstPOI(temp);
              }
              break;
            // Code 32 carries a whole LocationBean under the same key setResult uses, and that
            // bean replaces the current one.
            case 32://全区域返回，直接把bean赋值即可
              bean= (LocationBean) data.getSerializableExtra("locationName");
              locationId=bean.getDistrictID();
              cityId=bean.getCityID();
              locationName=bean.getDistrict();
              CityName=bean.getCity();
              isAllDistrictBack=0;
              district_btn.setVisibility(View.VISIBLE);
              district_btn.setText(locationName);
              addressEdt.setText(CityName+locationName);
              break;
          }
          addressEdt.setSelection(addressEdt.getText().length());
          // The geocode target follows the same rule as in onInit: the city name for a whole city,
          // the district name otherwise.
          mSearch.geocode(new GeoCodeOption().city(CityName).address(cityId == locationId ? CityName : locationName));
        }
        break;
    }
  }

  /**
   * Pans the map without changing its zoom.
   */
  private void mapTo(LatLng latLng) {
    MapStatusUpdate mu = MapStatusUpdateFactory
            .newLatLng(latLng);
    mBaiduMap.animateMapStatus(mu);
  }
  /**
   * Returns the bean under LOCATION_NAME with result code 32 and closes the screen.
   */
  private void setResult() {
    Intent intent = new Intent();
    intent.putExtra(LOCATION_NAME, bean);
    setResult(32, intent);
    BaiduMapLocationActivity.this.finish();
  }
}
