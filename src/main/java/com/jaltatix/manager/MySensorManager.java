/*
 * Routes accelerometer, light and proximity readings from the platform sensor service to device
 * actions: camera orientation and fall detection, automatic night-vision switching, and a
 * proximity screen-off wake lock. The constructor picks one sensor of each type. The register and
 * unregister methods attach or detach one shared inner listener, tracking attached sensors by
 * name. The outer isProximityScreenOff flag is shared between that listener and
 * unregisterSensorListener, so a held wake lock is released when the proximity listener goes.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.jaltatix.MainView;
import com.jaltatix.common.Config;
import com.jaltatix.manager.zfyadapter.VersionZfyAdapterFactory;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MySensorManager {

	private MainView mainView;
	private MySensorEventListener mySensorEventListener;
	/**
	 * True while a near proximity reading holds the screen-off wake lock; cleared on a far reading
	 * and when the proximity listener is unregistered.
	 */
	private boolean isProximityScreenOff = false;

	/**
	 * Names of registered sensors; a name is added on registration to skip repeats and removed on
	 * unregistration so the sensor can be registered again.
	 */
	private ArrayList<String> registerListenerFlag = new ArrayList<String>();

	private Sensor proximitySensor;
	private Sensor lightSensor;
	private Sensor accSensor;

	private static final String TAG = MySensorManager.class.getSimpleName();

	public MySensorManager(MainView mainView) {
		super();
		this.mainView = mainView;
		mySensorEventListener = new MySensorEventListener();


		SensorManager sensorManager = (SensorManager)mainView.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);

		// If several sensors share a type, the last one listed is kept; a type with none stays
		// null, and the register methods then do nothing for it.
		for(Sensor sensor : sensorList){
			Log.i("Sensor", "名字：" + sensor.getName());
			Log.i("Sensor", "type:" +sensor.getType());
			Log.i("Sensor", "vendor:" + sensor.getVendor());
			Log.i("Sensor", "version:" + sensor.getVersion());
			Log.i("Sensor", "resolution:" + sensor.getResolution());
			Log.i("Sensor", "max range:" + sensor.getMaximumRange());
			Log.i("Sensor", "power:" + sensor.getPower());
			if (sensor.getType()== Sensor.TYPE_PROXIMITY){
				proximitySensor = sensor;
			}
			if (sensor.getType()== Sensor.TYPE_LIGHT){
				lightSensor = sensor;
			}
			if (sensor.getType()== Sensor.TYPE_ACCELEROMETER){
				accSensor = sensor;
			}
		}
	}

	/**
	 * 注册 sensor listener
	 */
	public void registerSensorListener(Sensor sensor, int rate){
		if (sensor != null){
			//注册listener，第三个参数是采样频率
			try{
				// The Error catch keeps a failure from these getters, such as a method missing on
				// an older platform, from stopping the registration below.
				Log.i(TAG, "sensor FifoMaxEventCount:" + sensor.getFifoMaxEventCount());
				Log.i(TAG, "sensor FifoReservedEventCount:"  + sensor.getFifoReservedEventCount());
				Log.i(TAG, "sensor MaximumRange:"  + sensor.getMaximumRange());
				Log.i(TAG, "sensor Name:"  + sensor.getName());
				Log.i(TAG, "sensor Power:"  + sensor.getPower());
				Log.i(TAG, "sensor Resolution:"  + sensor.getResolution());
				Log.i(TAG, "sensor StringType:"  + sensor.getStringType());
				Log.i(TAG, "sensor Type:"  + sensor.getType());
				Log.i(TAG, "sensor Vendor:"  + sensor.getVendor());
				Log.i(TAG, "sensor Version:"  + sensor.getVersion());
			}catch (Exception e) {
				Log.i(TAG, "sensor Exception:"  + e.getMessage());
			} catch (Error e) {
				Log.i(TAG, "sensor Error:"  + e.getMessage());
			}
			// A repeat call for an already registered sensor does not re-register, so a different
			// rate passed the second time has no effect.
			if (registerListenerFlag.contains(sensor.getName())){
				Log.i(TAG, "already register:" + sensor.getName());
			}else {
				((SensorManager)mainView.getSystemService(Context.SENSOR_SERVICE)).registerListener(mySensorEventListener, sensor, rate);
				// The night-mode step below runs on every call with a non-null sensor, whether
				// newly registered or not and for any sensor type; the cast assumes the factory
				// returns that device's manager type.
				registerListenerFlag.add(sensor.getName());
			}

			//夜视模式
			if (Config.VersionType == Config.VERSION_zfy_ntdz) {
				((NtdzZfyManager)VersionZfyAdapterFactory.getInstance(mainView.getService())
						.getZfyAdapter()).dealNight();
			} else if (android.os.Build.MODEL.equals("VT980")) {
				((VTZfyManager)VersionZfyAdapterFactory.getInstance(mainView.getService())
						.getZfyAdapter()).dealNight();
			}
		}
	}

	/**
	 * 取消注册 sensor listener
	 */
	public void unregisterSensorListener(Sensor sensor){
		// The night-mode callback removal further down runs even for a null sensor, so
		// unregisterAllSensorListener triggers it three times on those devices.
		if (sensor != null){
			((SensorManager)mainView.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mySensorEventListener,sensor);
			registerListenerFlag.remove(sensor.getName());
			// A screen-off wake lock taken on a near reading goes with the proximity listener.
			if (sensor == proximitySensor && isProximityScreenOff) {
				AndroidUtil.releaseProximityScreenOffWakeLock();
				isProximityScreenOff = false;
			}
		}
		//夜视模式
		if (Config.VersionType == Config.VERSION_zfy_ntdz) {
			((NtdzZfyManager)VersionZfyAdapterFactory.getInstance(mainView.getService())
					.getZfyAdapter()).removeLightCallBack();
		} else if (android.os.Build.MODEL.equals("VT980")) {
			((VTZfyManager)VersionZfyAdapterFactory.getInstance(mainView.getService())
					.getZfyAdapter()).removeLightCallBack();
		}
	}

	/**
	 * 注册 光照 sensor listener
	 */
	public void registerLightSensorListener(){
		Log.d(TAG, "registerLightSensorListener");
		if(android.os.Build.MODEL.equals("tvz580") || Config.VersionType == Config.VERSION_zfy_aqy) {
			registerSensorListener(lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}else{
			registerSensorListener(lightSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * 注册 加速度 sensor listener
	 */
	public void registerAccSensorListener(int openType) {
		Log.d(TAG, "registerAccSensorListener");
		// openType is passed straight through as the registerListener rate.
		registerSensorListener(accSensor, openType);
	}

	/**
	 * 注册 proximity sensor listener
	 */
	public void registerProximitySensorListener(){
		Log.d(TAG, "registerProximitySensorListener");
		registerSensorListener(proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 取消注册所有 sensor listener
	 */
	public void unregisterAllSensorListener(){
		Log.d(TAG, "unregisterAllSensorListener");
		unregisterSensorListener(lightSensor);
		unregisterSensorListener(accSensor);
		unregisterSensorListener(proximitySensor);
	}

	/**
	 * 取消注册 proximity sensor listener
	 */
	public void unregisterProximitySensorListener(){
		Log.d(TAG, "unregisterProximitySensorListener");
		unregisterSensorListener(proximitySensor);
	}

	class MySensorEventListener implements SensorEventListener {

		private int lightCount;
		/**
		 * Dark and bright thresholds; not final because branches overwrite them per event, e.g.
		 * tvz580 sets 50 and 4000.
		 */
		private int LIGHT_INTEN_REDCUT_ON = 10;
		private int LIGHT_INTEN_REDCUT_OFF = 100;
		private static final int LIGHT_INTENT_VALVE_VALUE_HIGH = 30;
		private static final int LIGHT_INTENT_VALVE_VALUE_LOW = -30;
		private float[] lightArray = new float[8];
		/**
		 * swIntenBuf[0] is the reference a bright mean is compared with; swIntenBuf[1] holds the
		 * mean stored at the last bright switch and is copied into swIntenBuf[0] on each dark
		 * result.
		 */
		private float[] swIntenBuf = {0f, 0f};

		private int diff_flag = 0;
		private int Degree = 0;

		private int startDegree = 0;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			Log.d(TAG, "onAccuracyChanged:"+accuracy);
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_LIGHT){
				float light_strength =  event.values[0];
				Log.i(TAG, "light_strength:" + light_strength);

				//夜视模式
				if (AndroidUtil.loadSharedPreferences(mainView, "NightVision", 0)== 2){
					// Automatic switching only runs while the stored "NightVision" preference
					// equals 2.
					if (Config.VersionType == Config.VERSION_zfy_hytera ||
							android.os.Build.MODEL.equals("DSJ-EVIV8A1") ||
							android.os.Build.MODEL.equals("tvz580")) {

						if (android.os.Build.MODEL.equals("tvz580")) {
							LIGHT_INTEN_REDCUT_ON = 50;
							LIGHT_INTEN_REDCUT_OFF = 4000;
						}

						lightArray[lightCount] = light_strength;

						// Samples are averaged in windows of eight: seven readings only fill the
						// array and the eighth triggers evaluation. Sorting in place is harmless
						// since all eight slots are overwritten before the next sort.
						if(lightCount == lightArray.length - 1){
							lightCount = 0;
							// 去掉最大和最小的各两个值后取平均
							Arrays.sort(lightArray);
							float sum = 0;
							for(int i = 2; i < lightArray.length-2; i++){
								sum += lightArray[i];
							}
							// Trimmed mean of the middle four: sorted samples 1 to 8 give
							// (3+4+5+6)/4 = 4.5. A mean between the two thresholds changes
							// nothing.
							float currentValue = sum / (lightArray.length - 4);
							Log.i(TAG, "currentValue:" + currentValue);
							if (currentValue < LIGHT_INTEN_REDCUT_ON) {
								swIntenBuf[0] = swIntenBuf[1];
								if (!mainView.getService().getDeviceManager().isNightVisionOpen()) {
									mainView.getService().getDeviceManager().setNightVision(true);
								}
								return ;
							}
							if (currentValue > LIGHT_INTEN_REDCUT_OFF) {
								float differ = currentValue - swIntenBuf[0];
								Log.i(TAG, "differ:" + differ);
								// With swIntenBuf[0] = 0 and a mean of 120, differ is 120 and the
								// switch below runs; after a dark window copies 120 into the
								// reference, a mean of 140 gives differ 20 and is ignored.
								if ( (differ < LIGHT_INTENT_VALVE_VALUE_HIGH) && (differ > LIGHT_INTENT_VALVE_VALUE_LOW)) {
									Log.i(TAG, "light sensor do nothing " + swIntenBuf[0]);
									return;
								}

								Log.i(TAG, "diff_flag:" + diff_flag);
								// Both branches turn night vision off; they differ only in storing
								// the mean or clearing it, which sets the reference a later dark
								// result copies in.
								if (diff_flag == 1) {
									swIntenBuf[1] = 0;
									diff_flag = 0;

									if (mainView.getService().getDeviceManager().isNightVisionOpen()) {
										mainView.getService().getDeviceManager().setNightVision(false);
									}

								} else {
									swIntenBuf[1] = currentValue;
									diff_flag = 1;
									if (mainView.getService().getDeviceManager().isNightVisionOpen()) {
										mainView.getService().getDeviceManager().setNightVision(false);
									}
								}
							}
						}
						else
							lightCount =lightCount+1;
					}else if (Config.VersionType == Config.VERSION_zfy_aqy) {
						// A reading of exactly 133 is skipped; readings above 50 and up to 80
						// leave night vision unchanged.
						if (light_strength == 133) {
							return;
						}
						if (light_strength > 80) {
							if (mainView.getService().getDeviceManager().isNightVisionOpen()) {
								mainView.getService().getDeviceManager().setNightVision(false);
							}
						} else if (light_strength <= 50) {
							if (!mainView.getService().getDeviceManager().isNightVisionOpen()) {
								mainView.getService().getDeviceManager().setNightVision(true);
							}
						}
					}else {

						// Single samples, no averaging; with 504 for both thresholds, every value
						// except exactly 504 switches the mode.
						if(Config.VersionType == Config.VERSION_zfy_hda){
							LIGHT_INTEN_REDCUT_ON = 504;
							LIGHT_INTEN_REDCUT_OFF = 504;
						}else {
							LIGHT_INTEN_REDCUT_ON = 10;
							LIGHT_INTEN_REDCUT_OFF = 40;
						}

						if(light_strength < LIGHT_INTEN_REDCUT_ON){
							if(!mainView.getService().getDeviceManager().isNightVisionOpen()){
								mainView.getService().getDeviceManager().setNightVision(true);
							}
						}else if(light_strength > LIGHT_INTEN_REDCUT_OFF){
							if(mainView.getService().getDeviceManager().isNightVisionOpen()){
								mainView.getService().getDeviceManager().setNightVision(false);
							}
						}
					}
				}
			}else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
				float xValue = event.values[0];
				float yValue = event.values[1];
				float zValue = event.values[2];

				//避免出现所有轴都在或者都不在重力加速度范围中，造成角度取值不对
				// Degree follows the sign of whichever of y or z has the larger magnitude. A value
				// of exactly 0 counts as 180.
				if ((Math.abs(xValue)>Math.abs(yValue)) && (Math.abs(xValue)>Math.abs(zValue))) {
					// Degree is kept; the sample still goes on to fall detection.
				} else if (Math.abs(yValue)>Math.abs(zValue)) {
					if (yValue>0) {
						Degree = 0;
					} else {
						Degree = 180;
					}
				} else {
					if (zValue>0) {
						Degree = 0;
					} else {
						Degree = 180;
					}
				}

				// startDegree starts at 0, so the camera is told only when the orientation flips,
				// never for an initial 0.
				if (startDegree != Degree) {
					startDegree = Degree;
					Log.i(TAG, " startDegree = " + startDegree);
					if(Config.needRegisterAccSensorListener()) {
						mainView.getVideoRecoderManager().setHyteraCameraOrientation(startDegree);
					}
				}
				if (Config.enableFallDetection()) {
					if (android.os.Build.BOARD.equals("DJ036")) {
						// notify_fell is called on every sample with z at or below -12, not once
						// per fall.
						if(zValue <= (-12)) {
							Log.i(TAG, " zValue = " + zValue);
							mainView.getService().notify_fell();
						}
					} else {
						// Magnitude of the acceleration vector: a device at rest reading (0, 0,
						// 9.81) gives about 9.81; it is collected before the filtering step runs.
						double svmValue = Math.sqrt(xValue * xValue + yValue * yValue + zValue * zValue);
						FallDetectionManager.getInstance(mainView.getService()).svmCollector((float) svmValue);
						FallDetectionManager.getInstance(mainView.getService()).setSvmFilteringData();
					}
				}
			}else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY){
				// 获取距离传感器
				Log.d("MySensorEventListener", "PROXIMITY：" + event.values[0]);
				// 3 or less counts as near; the lock is taken only if the screen is on and not
				// already held, and a far reading releases it only if this listener took it.
				if (event.values[0] <= 3) {
					if (!isProximityScreenOff) {
						// 判断屏幕是否打开，打开则关闭
						if (AndroidUtil.isScreenOn(mainView)) {
							isProximityScreenOff = true;
							AndroidUtil.acquireProximityScreenOffWakeLock(mainView);
						}

					}
				} else {
					if (isProximityScreenOff) {
						AndroidUtil.releaseProximityScreenOffWakeLock();

					}
					isProximityScreenOff = false;
				}
			}
		}
	}

}
