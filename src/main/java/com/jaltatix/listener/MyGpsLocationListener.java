package com.jaltatix.listener;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * GPS fixes go on to the service as they come. lastLocationTime is when the last one came: the
 * network and Baidu fixes are used only while GPS has been silent for a while.
 */
public class MyGpsLocationListener implements LocationListener {
	private PocService service;
	private final static String TAG = MyGpsLocationListener.class.getSimpleName();
	public static long lastLocationTime;

	public MyGpsLocationListener(PocService service) {
		this.service = service;
	}

	@Override
	public void onLocationChanged(Location loc) {
		if (loc != null && LocationManager.GPS_PROVIDER.equals(loc.getProvider())) {
			Log.e(TAG, "onLocationChanged:" + loc.getLatitude() + "," + loc.getLongitude());
			lastLocationTime = System.currentTimeMillis();
			service.onReceiveLocation(loc);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.e(TAG, "onStatusChanged");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.e(TAG, "onProviderEnabled");
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.e(TAG, "onProviderDisabled");
	}
}
