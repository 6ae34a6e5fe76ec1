/*
 * Static helpers over Android's LocationManager check for GPS hardware and whether the GPS and
 * network providers are on, read the last GPS fix, and open the system location settings. Two more
 * helpers build Baidu static map image URLs. The helpers share no state; only onOpenGps calls
 * another one, isHasGPSDevice, before opening settings.
 */
package com.valvira.m.matchu.util.baidu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import java.util.List;

public class LocationUtil {
	// 检测GPS是否有硬件支持
	public static final boolean isHasGPSDevice(Context context) {
		LocationManager mgr = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Returns false when the location service is unavailable or does not list a GPS provider.
		if (mgr == null) {
			return false;
		}
		List<String> prodiverList = mgr.getAllProviders();
		if (prodiverList == null || !prodiverList.contains(LocationManager.GPS_PROVIDER)) {
			return false;
		} else {
			return true;
		}

	}
    // 点击开启GPS
	public static final void onOpenGps(Context context) {
		if (!isHasGPSDevice(context)) {
			Toast.makeText(context, "GPS没有驱动！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent GPSIntent = new Intent();
		GPSIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
		// FLAG_ACTIVITY_NEW_TASK is needed because the context may be the application context
		// rather than an Activity.
		GPSIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(GPSIntent);// 此为设置完成后返回到获取界面
		} catch (ActivityNotFoundException ex) {
			// When the location settings screen cannot be found, the general settings screen is
			// tried, and a second failure is ignored.
			GPSIntent.setAction("android.settings.SETTINGS");
			try {
				context.startActivity(GPSIntent);
			} catch (Exception e) {
				// 无法打开设置界面时忽略
			}
		}
	}

    // 查看是否有网络位置
	public static final boolean isOPenGpsAndNetgps(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isOpenGps = false;
		boolean isOpenNetGps = false;
		isOpenGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isOpenNetGps = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Returns true if either the GPS or the network provider is enabled.
		if(isOpenGps || isOpenNetGps){
			return true;
		}else{
			return false;
		}
	}

    // 判断是否已经打开gps定位
    public static final boolean isOpenGps(Context context) {
    	LocationManager locationManager = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));
		boolean isOpenGps = false;
		isOpenGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpenGps;
    }

    // 获取gps的最后已知定位
    public static final Location getGpsLocation(Context context) {
    	Location result = null;
        LocationManager locationManager = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
        	// The result is null when GPS is off or the provider has no last known fix.
        	result = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return result;
    }


    //返回静态地图图片地址
	public static final String getPointImageUri(String point,int width,int height) {
		// Widths above 1000 force both sizes: (1200, 800) becomes 1000×500, while (800, 800) is
		// left as it is.
		if(width >1000){
			width = 1000;
			height =500;
		}
		StringBuffer imageUri = new StringBuffer();
		String Head = "http://api.map.baidu.com/staticimage?width=" + width + "&height=" + height;
		// The point string is inserted unencoded as both the map center and the marker position,
		// at zoom 15 and scale 2.
		String body_conter = "&center="+ point;
		String body_zoom = "&zoom=15";
		String body_scale = "&scale=2";
		String body_markers = "&markers=" + point;
		String body_tail = "&markerStyles=l,A";
		imageUri.append(Head).append(body_conter).append(body_zoom)
				.append(body_scale).append(body_markers).append(body_tail);
		return imageUri.toString();
	}

	public static final String getCityNametoImageUri(String cityName, int width, int height) {
		StringBuffer imageUri = new StringBuffer();
		String headStr = "http://api.map.baidu.com/staticimage?";
		// The city name is used as the center without encoding, and no marker is added.
		String body_conter = "&center=" + cityName;
		String widthStr = "&width=" + width;
		String heightStr = "&height=" + height;
		String zoomStr = "&zoom=15";
		String body_scale = "&scale=2";
		imageUri.append(headStr).append(body_conter).append(widthStr).append(heightStr).append(zoomStr).append(body_scale);
		return imageUri.toString();
	}
}
