/*
 * Keeps one app-wide Baidu location client that gathers fixes, keeps the latest one in a single
 * LocationBean, completes it through reverse geocoding, and uploads coordinates to the server at a
 * limited rate. A round of fixes is settled either by the third fix or by a 3.1 s timer armed by
 * the first fix. Either way it goes through handleLocationSuccess, which notifies waiting
 * listeners once per request and then clears them. addOnLocationChangeListener opens a new request
 * and arms a 12 s failure timer. updateLocation restarts locating at most once every 90 s, unless
 * a zero fix or a failed upload resets that clock. The address lookup finishes asynchronously in
 * onGetReverseGeoCodeResult, which publishes the bean as a LocationEvent.
 */
package com.valvira.m.matchu.util.baidu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.db.LocationDao;
import com.valvira.m.matchu.event.LocationEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ILocationClient implements OnGetGeoCoderResultListener {
    //超时时间
    private static final int MAX_LOCATION_TIME_OUT = 3100;
    //最大百度定位回调次数
    private static final int MAX_LOCATION_COUNT = 3;
    //发起定位请求的间隔时间（毫秒）
    private static final int UPDATE_TIME = 1000;

    //前台最小上传用户位置至服务器的间隔时间
    private static final long MIN_UPLOAD_INTERVAL_TIME = 60 * 1000;

    //前台最小本地获取用户位置的间隔时间
    private static final long MIN_LOCATE_INTERVAL_TIME = MIN_UPLOAD_INTERVAL_TIME + 30 * 1000;

    /**
     * Only hasHandleTimeOut gets a value here; requestLocationComplete stays null until the
     * constructor assigns it.
     */
    private AtomicBoolean requestLocationComplete, hasHandleTimeOut = new AtomicBoolean(false);

    private BDLocation tempLocation;
    private LocationBean lastLocation;
    private volatile LocationClient locationClient;
    /**
     * Starts at 1 so that the third fix of a round reads 3 and reaches MAX_LOCATION_COUNT.
     */
    private AtomicInteger locationCount = new AtomicInteger(1);// 百度定位回调次数
    private long lastLocateTimestamp = 0;//最后一次获取用户位置的时间
    private long lastUploadTimestamp = 0;//最后一次上传用户位置至服务器的时间
    private static ILocationClient iLocationClient;
    
    private GeoCoder mSearch = null; // 搜索模块

    /**
     * 定位上下文
     */
    private Context context = IApplication.getInstance();

    public interface OnLocationChangeListener {
        /**
         * 定位成功
         * @param latitude
         * @param longitude
         */
        public void onLocationChange(double latitude, double longitude);

        /**
         * 获取位置超时
         */
        public void onRequestFailure();
    }

    private List<OnLocationChangeListener> listeners = new ArrayList<ILocationClient.OnLocationChangeListener>();

    private ILocationClient() {
        // Locating starts here, and results are delivered through callbacks that read mSearch and
        // requestLocationComplete, which are assigned right after.
        openLocationClient();
        /**
         * 编码定位
         */
        mSearch = GeoCoder.newInstance();
        // Routes both geocoder callbacks, including the reverse lookup started in setLocation, to
        // this instance.
        mSearch.setOnGetGeoCodeResultListener(this);
        requestLocationComplete = new AtomicBoolean(false);
    }

    public static ILocationClient getInstance() {
        if (iLocationClient == null)
            synchronized (ILocationClient.class) {
                if (iLocationClient == null)
                    iLocationClient = new ILocationClient();
            }
        return iLocationClient;
    }

    private void openLocationClient() {
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回是百度经纬度坐标系：bd09ll(百度经纬度坐标),bd09mc(百度墨卡托坐标)； gcj02(国测局经纬度坐标)
        // At this 1 s span a round of three fixes takes about 2 s, which is inside the 3.1 s
        // timeout.
        option.setScanSpan(UPDATE_TIME);//设置发起定位请求的间隔时间
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setProdName("norsanor");//设置产品线名称
        option.setNeedDeviceDirect(true);

        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Each fix first refreshes the location saved for the timeout and arms the timer
                // if none is pending. Because getAndAdd returns the old count (1, 2, then 3), the
                // third fix of a round goes to handleLocationSuccess.
                handleTimeout(location);
                //当百度定位回调次数达到三次以上才处理有效定位
                if (locationCount.getAndAdd(1) >= MAX_LOCATION_COUNT) {
                    handleLocationSuccess(location);
                }
            }
        });
        // The client field is set by now, so updateLocation starts it instead of opening another
        // one.
        updateLocation();
    }
    
    /**
     * 获得地址
     * @param netLocation
     */
    private void setLocation(BDLocation netLocation) {
    	if (netLocation != null) {
    		// After the first fix the same bean is updated in place, so callers holding the
    		// reference from getLastLocation see the new values.
    		if (null == this.lastLocation){
    			this.lastLocation = new LocationBean();
	         }
	               this.lastLocation.setLatitude(netLocation.getLatitude());
	               this.lastLocation.setLongitude(netLocation.getLongitude());
	               this.lastLocation.setCity(netLocation.getCity());
	               this.lastLocation.setDistrict(netLocation.getDistrict());
	               this.lastLocation.setAddrStr(netLocation.getAddrStr());
	               this.lastLocation.setStreet(netLocation.getStreet());
	               // City and district IDs are looked up by name in the local LocationDao table.
	               this.lastLocation.setCityID(LocationDao.getLocationIdByName(netLocation.getCity()));
	               this.lastLocation.setDistrictID(LocationDao.getLocationIdByName(netLocation.getDistrict()));
	               // The result arrives asynchronously in onGetReverseGeoCodeResult, which adds
	               // the first POI, may replace the city, and posts the LocationEvent.
	               mSearch.reverseGeoCode(new ReverseGeoCodeOption()
	               .location(new LatLng(netLocation.getLatitude(), netLocation.getLongitude())));
           }  
    }

    /**
     * 更新地理位置
     */
    synchronized public void updateLocation() {
        long curTime = System.currentTimeMillis();
        // Example: a locate at t=0 s makes a call at t=60 s do nothing, while a call at t=91 s
        // restarts locating.
        if (curTime - lastLocateTimestamp > MIN_LOCATE_INTERVAL_TIME) {
            if (locationClient != null) {
                // Stopping first lets a client that is already scanning start a fresh session.
                stopLocationClient();
                locationClient.start();
            } else {
                openLocationClient();
            }
            lastLocateTimestamp = curTime;
        }
    }

    /**
     * 第一次登陆时更新信息，如果本地没有位置信息，则调用updateLocation重新获取
     * 如果有本地数据，则更新至服务器
     */
    synchronized public void updateLocation4FirstLogin() {
        if (lastLocation == null) {
            updateLocation();
        } else {
            // Set before the request, so the 60 s upload window in requestLocationSuccess also
            // counts from this upload.
            lastUploadTimestamp = System.currentTimeMillis();
            //设置用户坐标
            HttpData.setUserCoordinate(lastLocation.getLongitude(),
            		lastLocation.getLatitude(), new HttpDataCallback<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(String result) {
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            // Clearing the locate timestamp lets the next updateLocation bypass
                            // its 90 s wait.
                            lastLocateTimestamp = 0;
                        }
                    });
        }
    }

    public void stopLocationClient() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    //gps定位坐标
    private LocationBean getGpsLocationBean() {
        // The application context has no window to host the dialog, so it is shown over the
        // screen in front, and left off when there is none.
        Activity host = IApplication.getInstance().getCurrentActivity();
        if (!LocationUtil.isOpenGps(context) && host != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(host);
            builder.setIcon(android.R.drawable.btn_star_big_on);
            builder.setMessage("请你开启GPS");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LocationUtil.onOpenGps(context);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }
        LocationUtil.getGpsLocation(context);
        return lastLocation;
    }

    public LocationBean getLastLocation(boolean isOpenGps) {
        if (lastLocation == null) {
            lastLocation = new LocationBean();
        }
        // The result is never null, because lastLocation is created above and no code here sets it
        // back to null.
        return isOpenGps ? getGpsLocationBean() : lastLocation;
    }


    public boolean isRequestLocationComplete() {
        return requestLocationComplete.get();
    }

    public void addOnLocationChangeListener(OnLocationChangeListener listener) {
        // The first listener, or one added after the last request completed, arms a 12 s failure
        // timer; other listeners rely on the timer already armed.
        if (isFirstAddListener || requestLocationComplete.compareAndSet(true, false)) {
            // The first listener skips this call because the constructor has already started
            // locating. A later call may be skipped by the 90 s limit, leaving the request to a
            // client still delivering fixes or to the timer.
            if (!isFirstAddListener) {
                updateLocation();
            }
            isFirstAddListener = false;
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread; the runnable also runs there.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Whichever of this timer and handleLocationSuccess first flips the flag from
                    // false to true notifies the listeners; the other leaves them alone.
                    if (requestLocationComplete.compareAndSet(false, true)) {
                        for (OnLocationChangeListener listener : listeners) {
                            listener.onRequestFailure();
                        }
                        listeners.clear();
                    }
                }
            }, 12000L);
        }
        listeners.add(listener);
    }

    private boolean isFirstAddListener = true;            // 保证超时检测只在第一次添加监听器时启动

    //百度的反地址编码的回调
    @SuppressLint("ResourceAsColor")
	@Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result){
        // On a failed lookup, lastLocation keeps the values from setLocation and no LocationEvent
        // is posted.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        } else{
        	List<PoiInfo> names =  result.getPoiList();
        	if(names!=null && names.size()>0){
        		this.lastLocation.setFirstPOI(names.get(0).name);
            }
            if(result.getAddressDetail()!=null){
            	// The city from the address detail replaces the city of the fix, and its ID is
            	// looked up again.
            	this.lastLocation.setCity(result.getAddressDetail().city);
            	this.lastLocation.setCityID(LocationDao.getLocationIdByName(result.getAddressDetail().city));
            }
            //将定位到得的地址发给与改地址有关的监听类
            LocationEvent locationEvent = new LocationEvent(this.lastLocation);
            EventBus.getDefault().post(locationEvent);
        }
    }
    /**
     * 地理编码查询结果回调函数
     * @param result  地理编码查询结果
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result){
    }
    
    //百度可能会多次回调，可能是三次也可能是两次。
    private void handleLocationSuccess(BDLocation location) {
        // Resets the round, so a pending 3.1 s timer finds the flag false and does nothing, and
        // counting restarts at 1.
        hasHandleTimeOut.set(false);
        locationCount.set(1);
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        if (requestLocationComplete.compareAndSet(false, true)) {
            // A fix is rejected only when both coordinates are within 1e-6 of zero. For example,
            // (0.0000004, 0) fails, while (0, 116.4) succeeds.
            if ((Math.abs(latitude) < 1e-6) && (Math.abs(longitude) < 1e-6)) {
                lastLocateTimestamp = 0;
                for (OnLocationChangeListener listener : listeners) {
                    listener.onRequestFailure();
                }
            } else {
            	requestLocationSuccess(location, latitude,longitude);
                for (OnLocationChangeListener listener : listeners) {
                    listener.onLocationChange(latitude, longitude);
                }
            }
            listeners.clear();
        } else {
            if ((Math.abs(latitude) < 1e-6) && (Math.abs(longitude) < 1e-6)) {
                lastLocateTimestamp = 0;
            } else {
            	requestLocationSuccess(location, latitude,longitude);
            }
        }
    }

    //格式化坐标，更新lastLocation，并按间隔上传至服务器
    private void requestLocationSuccess(BDLocation location, final double latitude, final double longitude) {
    	// Only the stored location is formatted; listeners receive the raw latitude and longitude
    	// read before this call.
    	location.setLatitude(NumberUtil.formatLocation(latitude));
        location.setLongitude(NumberUtil.formatLocation(longitude));
        //通过百度地图获取位置
        setLocation(location);
        // Scanning stops after a usable fix until the next updateLocation restarts it.
        stopLocationClient();
        if (HttpUtil.isHasSetCookies() && IApplication.getInstance().getLoginUser() != null) {
            long curTime = System.currentTimeMillis();
            // Example: after an upload at t=0 s, a fix at t=45 s is not uploaded, and one at t=61
            // s is.
            if (curTime - lastUploadTimestamp > MIN_UPLOAD_INTERVAL_TIME) {
                lastUploadTimestamp = curTime;
                //上传至服务器
                HttpData.setUserCoordinate(location.getLongitude(),
                							location.getLatitude(),
                							new HttpDataCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // A failed upload clears the locate timestamp, so the next updateLocation
                        // locates again at once.
                        lastLocateTimestamp = 0;
                    }
                });
            }
        }
    }

    private void handleTimeout(BDLocation location) {
        tempLocation = location;
        // Only the first fix of a round arms the timer; later fixes just replace tempLocation, so
        // the timer settles the round with the newest fix.
        if (hasHandleTimeOut.compareAndSet(false, true)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (hasHandleTimeOut.get()) {
                        handleLocationSuccess(tempLocation);
                    }
                }
            }, MAX_LOCATION_TIME_OUT);
        }
    }
}
