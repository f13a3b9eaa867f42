/*
 * Binds the status-bar widgets found in a given screen view and repaints them on demand.
 * updateView refreshes battery, signal, network type, GPS, Wi-Fi and clock in turn. It reads
 * levels from StatusBarInfo, AndroidUtil, NetworkUtils and the PocService, and maps them onto
 * asset images under IconImage/kirisun. Values outside the handled cases leave the previous image
 * or visibility in place.
 */
package com.jaltatix.specialview;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.NetworkUtils;
import com.jaltatix.view.DotImageView;

import java.text.SimpleDateFormat;

/**
 * 状态栏
 */
class StatusBarView {
	private static String TAG = StatusBarView.class.getSimpleName();
	private MainView mainView;
	private View view;

	private DotImageView DotImageView_signal;
	private TextView TextView_netType;
	private DotImageView DotImageView_wifi;
	private DotImageView DotImageView_gps;
	private TextView TextView_time;
	private DotImageView DotImageView_battery;
	
	/**
	 * The passed view must contain all six widget ids. GPS and battery get default images here, so
	 * they show something before the first updateView.
	 */
	public StatusBarView(MainView MainView,View View){
		view = View;
		mainView = MainView;
		
		DotImageView_signal = (DotImageView) view.findViewById(R.id.DotImageView_signal);
		TextView_netType = (TextView) view.findViewById(R.id.TextView_netType);
		DotImageView_wifi = (DotImageView) view.findViewById(R.id.DotImageView_wifi);
		DotImageView_gps=(DotImageView) view.findViewById(R.id.DotImageView_gps);
		DotImageView_gps.setAssetImage("IconImage/kirisun/gps_10x12.png");
		TextView_time = (TextView) view.findViewById(R.id.TextView_time);
		DotImageView_battery = (DotImageView) view.findViewById(R.id.DotImageView_battery);
		DotImageView_battery.setAssetImage("IconImage/kirisun/power_8x12_4.png");

		Typeface typeFace = Typeface.createFromAsset(mainView.getAssets(), "fonts/Greek.ttf");
		TextView_netType.setTypeface(typeFace);
		TextView_time.setTypeface(typeFace);
	}
	

	public void updateView(){
		updateBatteryLevel();
		updateSignalLevel();
		updateNetWorkStatus();
		updateGpsStatus();
		updateWifiLevel();
		updateTime();
	}
	
	/**
	 * 更新时间
	 */
	public void updateTime(){
		// Uses a 24-hour pattern in the device's default time zone, e.g. 14:07, with a new
		// formatter built on every call.
		String time=new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());;
		TextView_time.setText(time);
		Log.i(TAG,"updateTime:"+time);
	}
	
	
	public void updateWifiLevel(){
			// A state of 0 or below hides the icon. States 1 to 3 pick their own image, 4 reuses
			// the level-3 image, and a value above 4 keeps the icon visible with its previous
			// image.
			int state = AndroidUtil.getWifiState(mainView);
			Log.i(TAG,"updateWifiLevel:"+state);
			if (state > 0) {
				DotImageView_wifi.setVisibility(View.VISIBLE);
				if (state == 1)
					DotImageView_wifi.setAssetImage("IconImage/kirisun/wifi_12x12_1.png");
				else if (state == 2)
					DotImageView_wifi.setAssetImage("IconImage/kirisun/wifi_12x12_2.png");
				else if (state == 3)
					DotImageView_wifi.setAssetImage("IconImage/kirisun/wifi_12x12_3.png");
				else if (state == 4)
					DotImageView_wifi.setAssetImage("IconImage/kirisun/wifi_12x12_3.png");
			}
			else if (state <= 0) {
				DotImageView_wifi.setVisibility(View.INVISIBLE);
			}
		}

	/**
	 * 更新GPS开关
	 */
	public void updateGpsStatus(){
			PocService service = mainView.getService();
			// With no service, the icon keeps its previous visibility.
			if(service != null){
				boolean isGpsGetLocation = service.isGpsGetLocation();
				Log.i(TAG,"updateGpsStatus:"+isGpsGetLocation);
				if(isGpsGetLocation)
					DotImageView_gps.setVisibility(View.VISIBLE);
				else
					DotImageView_gps.setVisibility(View.INVISIBLE);
			}
		}
	/**
	 * 更新网络状态
	 */
	public void updateNetWorkStatus(){
			String netWorkString = NetworkUtils.getNetWorkString(mainView);
			Log.i(TAG,"updateNetWorkStatus:"+netWorkString);
			// An empty string hides the label; NetworkUtils must return non-null here, since
			// isEmpty is called on the result.
			if(netWorkString.isEmpty()){
				TextView_netType.setVisibility(View.INVISIBLE);
			} else{
				TextView_netType.setVisibility(View.VISIBLE);
				TextView_netType.setText(netWorkString);
			}
		}
	/**
	 * 更新信号强度
	 */
	public void updateSignalLevel(){
		int signalLevel = StatusBarInfo.getSignalLevel();
		Log.i(TAG,"signalLevel:"+signalLevel);
		// Zero or negative levels use the empty-signal image. Levels 1 to 4 use matching images,
		// and anything above 4 leaves the current image.
		if(signalLevel <= 0)
			DotImageView_signal.setAssetImage("IconImage/kirisun/signal_9x12_0.png");
		else if(signalLevel == 1)
			DotImageView_signal.setAssetImage("IconImage/kirisun/signal_9x12_1.png");
		else if(signalLevel == 2)
			DotImageView_signal.setAssetImage("IconImage/kirisun/signal_9x12_2.png");
		else if(signalLevel == 3)
			DotImageView_signal.setAssetImage("IconImage/kirisun/signal_9x12_3.png");
		else if(signalLevel == 4)
			DotImageView_signal.setAssetImage("IconImage/kirisun/signal_9x12_4.png");
	}
	
	/**
	 * 更新电池电量
	 */
	public void updateBatteryLevel(){
			Log.i(TAG,"updateBatteryLevel:isIsCharging:"+StatusBarInfo.isIsCharging());
			// While charging, the charging image replaces the level display, and the level is not
			// read.
			if(StatusBarInfo.isIsCharging()){
				DotImageView_battery.setAssetImage("IconImage/kirisun/charging.png");
			} else{
				int BatteryLevel = StatusBarInfo.getBatteryLevel();
				Log.i(TAG,"updateBatteryLevel:BatteryLevel:"+BatteryLevel);
				// Levels 5 and 4 share the full image, and 0 to 3 map one-to-one. Any other value
				// keeps the previous image.
				if(BatteryLevel == 5 || BatteryLevel == 4){
					DotImageView_battery.setAssetImage("IconImage/kirisun/power_8x12_4.png");
				} else if(BatteryLevel == 3){
					DotImageView_battery.setAssetImage("IconImage/kirisun/power_8x12_3.png");
				} else if(BatteryLevel == 2){
					DotImageView_battery.setAssetImage("IconImage/kirisun/power_8x12_2.png");
				} else if(BatteryLevel == 1){
					DotImageView_battery.setAssetImage("IconImage/kirisun/power_8x12_1.png");
				} else if(BatteryLevel == 0){
					DotImageView_battery.setAssetImage("IconImage/kirisun/power_8x12_0.png");
				}
			} 
		}
}
