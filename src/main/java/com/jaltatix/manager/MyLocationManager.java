package com.jaltatix.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Android location updates for the position the engine reports (PocService.SetGps). GPS and
 * network fixes are both asked for at the engine's location interval; a network fix is used only
 * while GPS has been silent for more than a minute past that interval, and not at all with
 * UploadGPSOnly set.
 *
 * Updates run only while the account needs location (PocService.needLocation).
 */
public class MyLocationManager {
    private static final String TAG = MyLocationManager.class.getSimpleName();
    private PocService service;
    private MyLocationListener gpsLocationListener = new MyLocationListener();
    private MyLocationListener networkLocationListener = new MyLocationListener();
    private PendingIntent PendingIntent_requestLocationUpdates;
    private long lastGpsLocationTime;
    private boolean isRequesting = false;

    public MyLocationManager(PocService service) {
        this.service = service;
    }

    /**
     * Starts (or restarts, picking up a changed interval) the updates.
     */
    public void requestLocationUpdates() {
        if (!service.needLocation()) {
            Log.i(TAG, "requestLocationUpdates: location not needed");
            stopLocationUpdates();
            return;
        }
        LocationManager locationManager = getLocationManager();
        removeUpdates(locationManager);
        int interval = service.GetLocationInterval();
        Log.i(TAG, "requestLocationUpdates:" + interval);
        isRequesting = requestUpdates(locationManager, LocationManager.GPS_PROVIDER, interval, gpsLocationListener);
        isRequesting |= requestUpdates(locationManager, LocationManager.NETWORK_PROVIDER, interval, networkLocationListener);
    }

    public void stopLocationUpdates() {
        KeepAliveUtil.cancelPendingIntent(PendingIntent_requestLocationUpdates);
        if (isRequesting) {
            Log.i(TAG, "stopLocationUpdates");
            removeUpdates(getLocationManager());
            isRequesting = false;
        }
    }

    /**
     * Asks for updates again one location interval from now (builds that switch the receiver off
     * between fixes). The wait is an alarm, so it also ends while the CPU sleeps.
     */
    public void postDelayRequestLocationUpdates() {
        if (PendingIntent_requestLocationUpdates == null) {
            PendingIntent_requestLocationUpdates = KeepAliveUtil.getPendingIntent(KeepAliveUtil.Action_RequestLocationUpdates,
                    KeepAliveUtil.RequestCode_RequestLocationUpdates);
        }
        KeepAliveUtil.setAlarm(PendingIntent_requestLocationUpdates, service.GetLocationInterval());
    }

    public void onReceiveLocation(Location location) {
        if (location == null) {
            return;
        }
        Log.i(TAG, "onReceiveLocation:" + location.getProvider() + "," + location.getLatitude() + "," + location.getLongitude());
        service.SetGps((float) location.getLatitude(), (float) location.getLongitude(), location.getAltitude(),
                location.getBearing(), location.getSpeed());
    }

    /**
     * The address from the Baidu location; that path is joined later, so there is none yet.
     */
    public String getAddress() {
        return null;
    }

    public void initBaiduLocation() {
        // The Baidu location path (BaiduLocationManager) is joined later.
    }

    public void stopBaiduLocation() {
        // The Baidu location path (BaiduLocationManager) is joined later.
    }

    private LocationManager getLocationManager() {
        return (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean requestUpdates(LocationManager locationManager, String provider, int interval, LocationListener listener) {
        try {
            if (locationManager.getProvider(provider) == null) {
                return false;
            }
            locationManager.requestLocationUpdates(provider, interval, 0, listener, Looper.getMainLooper());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "requestLocationUpdates:" + provider + ":" + e.getMessage());
            return false;
        }
    }

    private void removeUpdates(LocationManager locationManager) {
        try {
            locationManager.removeUpdates(gpsLocationListener);
            locationManager.removeUpdates(networkLocationListener);
        } catch (Exception e) {
            Log.e(TAG, "removeUpdates:" + e.getMessage());
        }
    }

    class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                lastGpsLocationTime = System.currentTimeMillis();
                onReceiveLocation(location);
                return;
            }
            long gpsSilence = System.currentTimeMillis() - lastGpsLocationTime;
            if (gpsSilence <= 60000 + service.GetLocationInterval()) {
                return;
            }
            if (AndroidUtil.loadSharedPreferences(service, Constant.UploadGPSOnly, Constant.getDefaultUploadGPSOnly())) {
                return;
            }
            onReceiveLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i(TAG, "onProviderEnabled:" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i(TAG, "onProviderDisabled:" + provider);
        }
    }
}
