/*
 * Stand-in for the Baidu location SDK: not the vendor's SDK; a location device stand-in. While it
 * is started it reports the fixes that the device's LocationManager holds or receives (the
 * location a run gives it), and nothing when no location is given. The address of a fix is read
 * from the fix's extras "city", "district", "street" and "address", as the run gives them.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started) {
                report(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (locationManager == null) {
            return;
        }
        Location last = null;
        for (String provider : locationManager.getAllProviders()) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                // A scan span below 1000 ms makes the vendor's client locate once, but here it
                // becomes the minimum update interval, so fixes keep arriving until stop.
                locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0,
                        deviceListener, Looper.getMainLooper());
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            } catch (RuntimeException e) {
                // no permission or no such provider on this device: nothing to report from it
            }
        }
        if (last != null) {
            final Location fix = last;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        report(fix);
                    }
                }
            });
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(deviceListener);
            } catch (RuntimeException e) {
                // nothing was registered
            }
        }
    }

    private void report(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        Bundle extras = location.getExtras();
        if (option.isNeedAddress && extras != null) {
            bdLocation.setCity(extras.getString("city"));
            bdLocation.setDistrict(extras.getString("district"));
            bdLocation.setStreet(extras.getString("street"));
            bdLocation.setAddrStr(extras.getString("address"));
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
