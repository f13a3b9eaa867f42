/*
 * Accepts fixes from Android's network provider and passes them to PocService, but only when no
 * GPS fix has arrived for a while. It reads MyGpsLocationListener.lastLocationTime to decide this.
 * It also updates its own public static lastLocationTime, which is state shared with the rest of
 * the app.
 */
package com.jaltatix.listener;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MyNetworkLocationListener implements LocationListener {
	private PocService service;
	private final static String TAG = MyNetworkLocationListener.class.getSimpleName();
	public static long lastLocationTime;
	
	public MyNetworkLocationListener(PocService service) {
        this.service = service;
    }

	@Override
	public void onLocationChanged(Location loc) {
		// Fixes that are null or come from any provider other than network are ignored entirely.
		if(loc!=null && loc.getProvider().equals(LocationManager.NETWORK_PROVIDER)){
			Log.e(TAG, "onLocationChanged");
	        double Altitude = loc.getAltitude(); 	// 海拔
	        float Bearing = loc.getBearing();		// 手机的移动方向，基于正北的角度
	        double Latitude = loc.getLatitude();	// 纬度
	        double Longitude = loc.getLongitude();	// 经度
	        float Speed = loc.getSpeed();			// 速度
	        Log.e(TAG, "Altitude："+Altitude);
	        Log.e(TAG, "Bearing："+Bearing);
	        Log.e(TAG, "Latitude："+Latitude);
			Log.e(TAG, "Longitude："+Longitude);
			Log.e(TAG, "Speed："+Speed);
			if(!Config.needGetAddress()){
				service.stopBaiduLocation();
			}			
			
			// Milliseconds since the last recorded GPS fix, compared below against 60000 ms plus
			// the service's location interval.
			long gpsLocationTimeInterval = System.currentTimeMillis()-MyGpsLocationListener.lastLocationTime;
			Log.e(TAG, "gpsLocationTimeInterval:"+gpsLocationTimeInterval);
			// For example, with a 30000 ms interval, a network fix is forwarded only if the last
			// GPS fix is more than 90000 ms old, so network positions fill in only when GPS has
			// gone quiet.
			if(gpsLocationTimeInterval>60000+service.GetLocationInterval()){
				// When the UploadGPSOnly preference is on, the method returns here, so the fix is
				// not forwarded and lastLocationTime is not updated either.
				if(AndroidUtil.loadSharedPreferences(service, "UploadGPSOnly", Constant.getDefaultUploadGPSOnly())){
					return;
				}
				Log.e(TAG, "onReceiveLocation:"+loc.getLatitude()+","+loc.getLongitude());
				service.onReceiveLocation(loc);
			}
			// The timestamp is recorded for every network fix that reaches this point, whether or
			// not it was forwarded.
			lastLocationTime = System.currentTimeMillis();
		}	
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.e(TAG, "onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
		Log.e(TAG, "onProviderEnabled");
		if(LocationManager.NETWORK_PROVIDER.equals(provider)){
			
		}
    }

    @Override
    public void onProviderDisabled(String provider) {
		Log.e(TAG, "onProviderDisabled");
		if(LocationManager.NETWORK_PROVIDER.equals(provider)){
			
		}
    }
}
