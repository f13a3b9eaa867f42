package com.jaltatix.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.listener.MyGpsLocationListener;
import com.jaltatix.listener.MyNetworkLocationListener;
import com.jaltatix.util.Log;

/**
 * Android location updates for the position the engine reports (PocService.SetGps). GPS and
 * network fixes are both asked for at the engine's location interval; a network fix is used only
 * while GPS has been silent for more than a minute past that interval, and not at all with
 * UploadGPSOnly set (MyGpsLocationListener, MyNetworkLocationListener). The Baidu location
 * (BaiduLocationManager) runs beside them until the network provider gives a fix.
 *
 * Updates run only while the account needs location (PocService.needLocation).
 */
public class MyLocationManager {
    private static final String TAG = MyLocationManager.class.getSimpleName();
    private PocService service;
    private MyGpsLocationListener gpsLocationListener;
    private MyNetworkLocationListener networkLocationListener;
    private PendingIntent PendingIntent_requestLocationUpdates;
    private boolean isRequesting = false;

    public MyLocationManager(PocService service) {
        this.service = service;
        gpsLocationListener = new MyGpsLocationListener(service);
        networkLocationListener = new MyNetworkLocationListener(service);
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
        BaiduLocationManager.getInstance(service).startBaiduLocation();
    }

    public void stopLocationUpdates() {
        KeepAliveUtil.cancelPendingIntent(PendingIntent_requestLocationUpdates);
        if (isRequesting) {
            Log.i(TAG, "stopLocationUpdates");
            removeUpdates(getLocationManager());
            isRequesting = false;
        }
        stopBaiduLocation();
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
     * The address of the last Baidu fix; null before one came.
     */
    public String getAddress() {
        return BaiduLocationManager.getInstance(service).getAddress();
    }

    public void initBaiduLocation() {
        BaiduLocationManager.getInstance(service).initBaiduLocation();
    }

    public void stopBaiduLocation() {
        BaiduLocationManager.getInstance(service).stopBaiduLocation();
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
}
