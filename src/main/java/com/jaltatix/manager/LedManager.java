/*
 * Drives the push-to-talk indicator LED by picking one hardware channel per device model or build
 * flavor. openOtherTalkLed, openSelfTalkLed and closeLed are the three entry states. Each walks an
 * ordered chain of model and Config checks, and most matches write sysfs files, send broadcasts,
 * call a vendor SDK or post a notification, then return. When nothing matches and
 * Config.UnControllLed() is false, every generic channel is driven together. Standby and offline
 * blinking is timed on the service Handler: OnlineLedCallback picks a pattern once, and
 * FlashLedCallback reposts itself to alternate between the talk methods and closeLed.
 */
package com.jaltatix.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.bozhou.BoZhouManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jaltatix.MyDynamicBroadcastReceiver;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.manager.zfyadapter.VersionZfyAdapterFactory;
import com.jaltatix.manager.zfyadapter.ZfyActiveSystemEventEnum;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.crearo.devicemanager.s1.S1DeviceManager;
import com.rinlink.huadean.HdaSdkClient;

public class LedManager {
	private final static String TAG = LedManager.class.getSimpleName();
	private PocService service;
	/**
	 * Single shared instance; the PocService passed to the first getInstance call is kept, and
	 * later arguments are ignored.
	 */
	private static LedManager instance;
	/**
	 * Created once with the manager, so startOnlineLed and stopOnlineLed post and remove the same
	 * Runnable.
	 */
	private OnlineLedCallback onlineLedCallback = new OnlineLedCallback();
	/**
	 * Null until flashLed runs; each FlashLedCallback step replaces it with the next pending step,
	 * so removing this field cancels whatever toggle is queued.
	 */
	private FlashLedCallback flashLedCallback;

	public static final String LED_GREEN_cct = "010";//可以拼接，例100是红,110橙，111白
	public static final String LED_RED_cct = "100";
	public static final String LED_OFF_cct = "000";

	/**
	 * Used as the notification flags in setPNC370Led.
	 */
	public static final int LED_FLAG = 0x00000400;

	/**
	 * ARGB values: the _ON constants carry alpha byte 0xFF and the _OFF ones 0x00.
	 * FlashLedCallback compares its color against LED_RED_ON to choose the self-talk or other-talk
	 * path.
	 */
	public static final int LED_OFF = 0x00FFFF00;
	public static final int LED_RED_ON =  0xFFFF0000;
	public static final int LED_GREEN_ON =  0xFF00FF00;
	public static final int LED_GREEN_OFF = 0x0000FF00;
	public static final int LED_RED_OFF = 0x00FF0000;
	public static final int LED_ORANGE_ON = 0xFFFFFF00;

	private LedManager(PocService service) {
		this.service = service;
	}

	public static LedManager getInstance(PocService service) {
		if (instance == null) {
			instance = new LedManager(service);
		}
		return instance;
	}

	/*可公众调用*/
	public void openOtherTalkLed(String s){
		// Shows the state where another member holds the floor. DSJ-EVIV8A1, PNC 370 and zfy_jy
		// return before the adapter step, so they never reach getZfyExecute.
		Log.i(TAG,"openOtherTalkLed");
		if(Build.MODEL.equals("DSJ-EVIV8A1")) {
			AndroidUtil.writeToDevice("0", "/sys/class/leds/red/brightness");
			AndroidUtil.writeToDevice("255", "/sys/class/leds/green/brightness");
			return;
		}

		if(Build.MODEL.equals("PNC 370")){
			setPNC370Led(LED_GREEN_ON);
			return;
		}

		if(Config.VersionType == Config.VERSION_zfy_jy){
			AndroidUtil.writeToDevice(1,"/sys/class/led/green");
			return;
		}

		// 新的LED适配方案，继续往下执行
		if(VersionZfyAdapterFactory.isNewZfyAdapterVersion()){
			// No return here: after the adapter handles OTHER_TALK, the remaining model checks
			// still run, so a device can be driven by both.
			service.getZfyExecute().handle(ZfyActiveSystemEventEnum.OTHER_TALK);
		}

		//S1
		if(Build.MODEL.equals("DSJ-S1")){
			S1DeviceManager.getInstance().setLed(2,1000,0);
			return;
		}

		if(Config.isTianlongVersion()){
			setTianlongshijiLed();
			return;
		}

		if(Config.isTalkpodDevice() || Config.VersionType == Config.VERSION_alk || Config.VersionType == Config.Version_alk_home){
			service.getMyNotificationManager().updateNotification(s,LED_GREEN_ON, 1000, 0);
			return;
		}

		if(Config.VersionType == Config.VERSION_qmstar){
			setQmstarLed(2);
			return;
		}

		if(Build.MODEL.equals("TELO_TE300")){
			AndroidUtil.writeToDevice(0, "/sys/class/leds/red/brightness");
			AndroidUtil.writeToDevice(1, "/sys/class/leds/green/brightness");
			return;
		}

		if(Config.VersionType == Config.VERSION_meineng_noscreen){
			AndroidUtil.writeToDevice("1","/sys/class/leds/green_led/brightness");
			return;
		}

		//T60
		if(Config.VersionType == Config.VERSION_kirisun_T60){
			// setT60Led reads speaker and connection state itself; the status argument only
			// matters when no speaker is set.
			setT60Led(0);
			return;
		}

		if(Config.IsT522ADevice()){
			AndroidUtil.writeToDevice(0,"/sys/class/led/red");
			AndroidUtil.writeToDevice(1,"/sys/class/led/green");
			AndroidUtil.writeToDevice("5","sys/class/breathlightdrv/breathlight/open");
			return;
		}

		if(Config.VersionType == Config.VERSION_zfy_bitexing){
			BitexingManager.getInstance(service).setGreenLed(1);
			return;
		}

		if((Config.VersionType == Config.VERSION_zfy_klx ||  Config.VersionType == Config.VERSION_zfy_fl ||  Config.isKlxM9Device())){
			// The color goes first as hex RGB, followed by six zero fields.
			AndroidUtil.writeToDevice("0x00ff00 0 0 0 0 0 0","/sys/devices/platform/zzx-misc/rgb_led_stats");
			return;
		}

		if (Config.VersionType == Config.VERSION_zfy_hytera) {
			// When the Hytera manager is null nothing is lit, but the method still returns, so the
			// fallback never runs.
			if(service.getHyteraLedManager()!=null){
				service.getHyteraLedManager().setCustomFlashing(4,true);
			}
			return;
		}

		//M42
		if(Config.VersionType == Config.VERSION_zfy_hda){
			setM42Led(12,true);
			return;
		}

		if(Config.VersionType == Config.VERSION_shks_3300){
			AndroidUtil.sendBroadcast(service,"com.intent.redled.off");
			AndroidUtil.sendBroadcast(service,"com.intent.greenled.on");
			return;
		}

		// Builds flagged as uncontrolled stop here, before any generic channel is touched.
		if(Config.UnControllLed()){
			return;
		}

		// Fallback: green is pushed through every generic channel at once, using type 2 for most
		// helpers, 6 for the breathlight file and 1 for Xinshuju.
		AndroidUtil.writeToDevice(LED_GREEN_cct, "/sys/devices/platform//mtk-kpd/driver/led_state");
		AndroidUtil.writeToDevice(1,"/sys/class/leds/green/brightness");

		setUniproLed(2, false, 1000, 0);
		setH6Led(2);
		setT5Led(2);
		setXinweiLed(2);
		setAnxunLed(6);
		XinshujuManager.getInstance(service).setLed(1);
		setRuggearLed(2);
		setRugGearLed(2);
		setBoZhouLed(2);

		AndroidUtil.sendBroadcast(service,"com.dfl.redled.off");
		AndroidUtil.sendBroadcast(service,"com.dfl.greenled.on");
		AndroidUtil.sendBroadcast(service,"com.intent.redled.off");
		AndroidUtil.sendBroadcast(service,"com.intent.greenled.on");
		AndroidUtil.sendBroadcast(service,"com.android.redled_on");
		AndroidUtil.sendBroadcast(service,"android.led.ptt.green");
		AndroidUtil.sendBroadcast(service,"android.intent.action.light.on");
		AndroidUtil.sendBroadcast(service,"com.android.action.wlstal.led.open.green");
		AndroidUtil.sendBroadcast(service,"qmstar.ptt.led.green");

		// Also refreshes the notification with green, 1000 ms on and 0 off.
		service.getMyNotificationManager().updateNotification(s,LED_GREEN_ON, 1000, 0);
	}

	public void openSelfTalkLed(String s){
		// Red counterpart of openOtherTalkLed for the local user talking, but in a different
		// order. DSJ-S1 exits before the adapter step, PNC 370 and zfy_jy are checked near the
		// end, and talkpod/alk come after klx.
		Log.i(TAG,"openSelfTalkLed");
		if(Build.MODEL.equals("DSJ-EVIV8A1")) {
		  AndroidUtil.writeToDevice("0", "/sys/class/leds/green/brightness");
		  AndroidUtil.writeToDevice("255", "/sys/class/leds/red/brightness");
		  return;
		}

		//S1
		if(Build.MODEL.equals("DSJ-S1")){
		   S1DeviceManager.getInstance().setLed(1,1000,0);
		   return;
		}

		// 新的LED适配方案，继续往下执行
		if(VersionZfyAdapterFactory.isNewZfyAdapterVersion()){
			// Falls through like OTHER_TALK, so later branches still apply.
			service.getZfyExecute().handle(ZfyActiveSystemEventEnum.SELF_TALK);
		}

		if(Config.isTianlongVersion()){
			setTianlongshijiLed();
			return;
		}

		if(Config.VersionType == Config.VERSION_qmstar){
			setQmstarLed(1);
			return;
		}

		if(Build.MODEL.equals("TELO_TE300")){
			AndroidUtil.writeToDevice(1, "/sys/class/leds/red/brightness");
			AndroidUtil.writeToDevice(0, "/sys/class/leds/green/brightness");
			return;
		}

		if(Config.VersionType == Config.VERSION_meineng_noscreen){
			AndroidUtil.writeToDevice("1","/sys/class/leds/red_led/brightness");
			return;
		}
		//T60
		if(Config.VersionType == Config.VERSION_kirisun_T60){
			// Same status 0 as the other paths; red or green comes from setT60Led's own speaker
			// check.
			setT60Led(0);
			return;
		}

		if(Config.IsT522ADevice()){
			AndroidUtil.writeToDevice(1,"/sys/class/led/red");
			AndroidUtil.writeToDevice(0,"/sys/class/led/green");
			AndroidUtil.writeToDevice("4","sys/class/breathlightdrv/breathlight/open");
			return;
		}

		if(Config.VersionType == Config.VERSION_zfy_bitexing){
			BitexingManager.getInstance(service).setRedLed(1);
			return;
		}

		if((Config.VersionType == Config.VERSION_zfy_klx ||  Config.VersionType == Config.VERSION_zfy_fl ||  Config.isKlxM9Device())){
			AndroidUtil.writeToDevice("0xff0000 0 0 0 0 0 0","/sys/devices/platform/zzx-misc/rgb_led_stats");
			return;
		}

		if(Config.isTalkpodDevice() || Config.VersionType == Config.VERSION_alk || Config.VersionType == Config.Version_alk_home){
			service.getMyNotificationManager().updateNotification(s,LED_RED_ON, 1000, 0);
			return;
		}

		if (Config.VersionType == Config.VERSION_zfy_hytera) {
			if(service.getHyteraLedManager() != null) {
				service.getHyteraLedManager().setCustomFlashing(1, true);
			}
			return;
		}

		//M42
		if(Config.VersionType == Config.VERSION_zfy_hda){
			setM42Led(11,true);
			return;
		}

		if(Config.VersionType == Config.VERSION_shks_3300){
			AndroidUtil.sendBroadcast(service,"com.intent.greenled.off");
			AndroidUtil.sendBroadcast(service,"com.intent.redled.on");
			return;
		}

		if(Build.MODEL.equals("PNC 370")){
			setPNC370Led(LED_RED_ON);
			return;
		}

		if(Config.VersionType == Config.VERSION_zfy_jy){
			AndroidUtil.writeToDevice(1,"/sys/class/led/red");
			AndroidUtil.writeToDevice(1,"/sys/class/led/red1");
			return;
		}


		if(Config.UnControllLed()){
			return;
		}

		// Fallback with the red variants: type 1 for most helpers, 4 for the breathlight file and
		// 2 for Xinshuju.
		AndroidUtil.writeToDevice(LED_RED_cct, "/sys/devices/platform//mtk-kpd/driver/led_state");
		AndroidUtil.writeToDevice(1,"/sys/class/leds/red/brightness");

		setUniproLed(1, false, 1000, 0);
		setH6Led(1);
		setT5Led(1);
		setXinweiLed(1);
		setAnxunLed(4);
		XinshujuManager.getInstance(service).setLed(2);
		setRuggearLed(1);
		setRugGearLed(1);
		setBoZhouLed(1);

		AndroidUtil.sendBroadcast(service,"com.dfl.greenled.off");
		AndroidUtil.sendBroadcast(service,"com.dfl.redled.on");

		AndroidUtil.sendBroadcast(service,"com.intent.greenled.off");
		AndroidUtil.sendBroadcast(service,"com.intent.redled.on");
		AndroidUtil.sendBroadcast(service,"com.android.greenled_on");
		AndroidUtil.sendBroadcast(service,"android.led.ptt.red");
		AndroidUtil.sendBroadcast(service,"android.intent.action.light.on");
		AndroidUtil.sendBroadcast(service,"com.android.action.wlstal.led.open.red");
		AndroidUtil.sendBroadcast(service,"qmstar.ptt.led.red");

		service.getMyNotificationManager().updateNotification(s,LED_RED_ON, 1000, 0);
	}

	public void closeLed(){
		// Turns the talk LED off, with helper value 0 throughout. Only the fallback sends
		// com.jaltatix.ptt.end and calls updateNotification() without LED arguments.
		Log.i(TAG,"closeLed");
		if(Build.MODEL.equals("DSJ-EVIV8A1")) {
		  AndroidUtil.writeToDevice("0", "/sys/class/leds/green/brightness");
		  AndroidUtil.writeToDevice("0", "/sys/class/leds/red/brightness");
		  return;
		}

		// 新的LED适配方案，继续往下执行
		if(VersionZfyAdapterFactory.isNewZfyAdapterVersion()){
			// Only DSJ-EVIV8A1 returns before this, so every other device reports NO_TALK to the
			// adapter and then continues.
			service.getZfyExecute().handle(ZfyActiveSystemEventEnum.NO_TALK);
		}

		//S1
		if(Build.MODEL.equals("DSJ-S1")){
			S1DeviceManager.getInstance().setLed(0,1000,0);
			return;
		}

		if(Config.isTianlongVersion()){
			// Tianlong does not simply turn off; the LED is recomputed from speaker, recording and
			// battery state.
			setTianlongshijiLed();
			return;
		}

		if(Config.VersionType == Config.VERSION_qmstar){
			setQmstarLed(0);
			return;
		}

		if(Build.MODEL.equals("TELO_TE300")){
			AndroidUtil.writeToDevice(0, "/sys/class/leds/red/brightness");
			AndroidUtil.writeToDevice(0, "/sys/class/leds/green/brightness");
			return;
		}

		if(Config.VersionType == Config.VERSION_meineng_noscreen){
			AndroidUtil.writeToDevice("0","/sys/class/leds/green_led/brightness");
			AndroidUtil.writeToDevice("0","/sys/class/leds/red_led/brightness");
			return;
		}
		//T60
		if(Config.VersionType == Config.VERSION_kirisun_T60){
			setT60Led(0);
			return;
		}

		if(Config.IsT522ADevice()){
			AndroidUtil.writeToDevice(0,"/sys/class/led/red");
			AndroidUtil.writeToDevice(0,"/sys/class/led/green");
			AndroidUtil.writeToDevice(0,"sys/class/breathlightdrv/breathlight/open");
			return;
		}

		if(Config.VersionType == Config.VERSION_zfy_bitexing){
			BitexingManager.getInstance(service).closeLed();
			return;
		}

		if((Config.VersionType == Config.VERSION_zfy_klx ||  Config.VersionType == Config.VERSION_zfy_fl ||  Config.isKlxM9Device())){
			AndroidUtil.writeToDevice("00000000 0 0 0 0 0 0","/sys/devices/platform/zzx-misc/rgb_led_stats");
			return;
		}

		//M42
		if(Config.VersionType == Config.VERSION_zfy_hda){
			// Both indicators lit by the talk paths, 11 and 12, are switched off.
			setM42Led(11,false);
			setM42Led(12,false);
			return;
		}

		if (Config.VersionType == Config.VERSION_zfy_hytera) {
			if(service.getHyteraLedManager()!=null) {
				service.getHyteraLedManager().setCustomFlashing(1, false);
				service.getHyteraLedManager().setCustomFlashing(4, false);
			}
			return;
		}

		if(Config.VersionType == Config.VERSION_shks_3300){
			AndroidUtil.sendBroadcast(service,"com.intent.redled.off");
			AndroidUtil.sendBroadcast(service,"com.intent.greenled.off");
			return;
		}

		if(Build.MODEL.equals("PNC 370")){
			setPNC370Led(LED_OFF);
			return;
		}

		if(Config.VersionType == Config.VERSION_zfy_jy){
			AndroidUtil.writeToDevice(0,"/sys/class/led/green");
			AndroidUtil.writeToDevice(0,"/sys/class/led/red");
			return;
		}

		if(Config.UnControllLed()){
			return;
		}

		setH6Led(0);
		setUniproLed(0, false, 0, 0);
		setT5Led(0);
		setXinweiLed(0);
		setAnxunLed(0);
		setRuggearLed(0);
		setRugGearLed(0);
		XinshujuManager.getInstance(service).setLed(0);
		setBoZhouLed(0);

		AndroidUtil.writeToDevice(0,"/sys/class/leds/green/brightness");
		AndroidUtil.writeToDevice(0,"/sys/class/leds/red/brightness");

		AndroidUtil.sendBroadcast(service,"com.jaltatix.ptt.end");
		AndroidUtil.sendBroadcast(service,"com.dfl.redled.off");
		AndroidUtil.sendBroadcast(service,"com.dfl.greenled.off");
		AndroidUtil.sendBroadcast(service,"com.dfl.led.off");
		AndroidUtil.sendBroadcast(service,"com.intent.redled.off");
		AndroidUtil.sendBroadcast(service,"com.intent.greenled.off");
		AndroidUtil.sendBroadcast(service,"qchat_cancel_noti");
		AndroidUtil.sendBroadcast(service,"android.led.ptt.turn_off");
		AndroidUtil.sendBroadcast(service,"android.intent.action.light.off");
		AndroidUtil.sendBroadcast(service,"com.android.action.wlstal.led.close");
		AndroidUtil.sendBroadcast(service,"qmstar.ptt.led.turn_off");

		service.getMyNotificationManager().updateNotification();
	}

	public void flashLed(int color, int ms, int duration) {
		// Cancels a pending toggle so a new call replaces the running loop, then posts the on
		// phase at once. ms becomes the on time and duration the off time: flashLed(LED_GREEN_ON,
		// 500, 4000) lights at 0 ms, goes dark at 500, lights at 4500 and goes dark at 5000.
		service.getHandler().removeCallbacks(flashLedCallback);
		flashLedCallback = new FlashLedCallback(color, ms, duration, 1);
		service.getHandler().post(flashLedCallback);
	}

	public void stopFlashLed() {
		// Removes only the queued toggle; the LED stays in whatever state the last step left it.
		service.getHandler().removeCallbacks(flashLedCallback);
	}

	public void setTianlongshijiLed(){
		// State is read from the service, not the caller. Self speaking gives setLed(2), another
		// speaker gives setLed(1). With no speaker, video recording, audio recording and a battery
		// of 0 to 15 percent start timers 2, 3 and 1 in that priority; otherwise setLed(1). A
		// negative battery reading skips the low-battery case.
		if (Config.isTianlongVersion()) {
			if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
				TianlongshijiManager.getInstance(service).setLed(2);
			} else if (service.getSpeakerId() > 0) {
				TianlongshijiManager.getInstance(service).setLed(1);
			} else {
				if (service.isRecordingVideo()) {
					TianlongshijiManager.getInstance(service).startLedTimer(2);
				} else if (service.isRecordingAudio()) {
					TianlongshijiManager.getInstance(service).startLedTimer(3);
				} else if (service.getCurrentPowerPercent() >= 0 && service.getCurrentPowerPercent() <= 15) {
					TianlongshijiManager.getInstance(service).startLedTimer(1);
				} else {
					TianlongshijiManager.getInstance(service).setLed(1);
				}
			}
		}
	}

	public void setQmstarLed(int type){
		// Types 0 to 2 set a steady state regardless of battery; type 0 sends the action with no
		// color extra.
		if (type == 0) {
			Intent intent = new Intent("qmstar.ptt.led.set");
			service.sendBroadcast(intent);
			return;
		}

		 if (type == 1) {
			Intent intent = new Intent("qmstar.ptt.led.set");
			intent.putExtra("color", 1001);
			service.sendBroadcast(intent);
			return;
		}

		 if (type == 2) {
			Intent intent = new Intent("qmstar.ptt.led.set");
			intent.putExtra("color", 1010);
			service.sendBroadcast(intent);
			return;
		}

		// Types 3 and 4 blink only above 15 percent. At 15 or below, any type other than 0 to 2
		// gets color 1001 with a 1000/1000 ms flicker. Above 15, types other than 3 or 4 send
		// nothing. For example, setQmstarLed(4) at 10 percent blinks like type 3.
		if (service.getCurrentPowerPercent() > 15) {
			if (type == 3) {
				Intent intent = new Intent("qmstar.ptt.led.set");
				intent.putExtra("color", 1001);
				intent.putExtra("flicker", true);
				intent.putExtra("delay_on", 1000);
				intent.putExtra("delay_off", 1000);
				service.sendBroadcast(intent);
			} else if (type == 4) {
				Intent intent = new Intent("qmstar.ptt.led.set");
				intent.putExtra("color", 1010);
				intent.putExtra("flicker", true);
				intent.putExtra("delay_on", 500);
				intent.putExtra("delay_off", 4000);
				service.sendBroadcast(intent);
			}
		} else {
			// 低电量时红灯闪烁
			Intent intent = new Intent("qmstar.ptt.led.set");
			intent.putExtra("color", 1001);
			intent.putExtra("flicker", true);
			intent.putExtra("delay_on", 1000);
			intent.putExtra("delay_off", 1000);
			service.sendBroadcast(intent);
		}
	}

	//T60
	public void setT60Led(int status){
		if (Config.VersionType == Config.VERSION_kirisun_T60) {//1-绿灯开
			//充电不能做其他灯的控制
			if (MyDynamicBroadcastReceiver.getCurrentPowerStatus()==2) {
				Log.i("checkChargingLed","CHARGING");
				AndroidUtil.sendBroadcast(service, "com.dfl.greenled.off");
				AndroidUtil.sendBroadcast(service, "com.dfl.redled.on");
			}else {
				// Any state other than 2 turns both lights off. status is consulted only in state
				// 2 with no speaker: 1 lights green, anything else turns both off.
				if (service.GetCurrentState() == 2){
					if (service.getSpeakerId() > 0 ) {//说话中的灯
						if(service.getSpeakerId() == service.GetId()){//自己说话RED
							Log.i("checkChargingLed","self talk");
							AndroidUtil.sendBroadcast(service, "com.dfl.greenled.off");
							AndroidUtil.sendBroadcast(service, "com.dfl.redled.on");
						}else {//不处于自己说话状态都是对讲，绿灯
							Log.i("checkChargingLed","other talk");
							AndroidUtil.sendBroadcast(service, "com.dfl.redled.off");
							AndroidUtil.sendBroadcast(service, "com.dfl.greenled.on");
						}
					}else{
						if(status==1) {
							Log.i("checkChargingLed","online on");

							AndroidUtil.sendBroadcast(service, "com.dfl.redled.off");
							AndroidUtil.sendBroadcast(service, "com.dfl.greenled.on");
						}else{
							Log.i("checkChargingLed","online off");
							AndroidUtil.sendBroadcast(service, "com.dfl.redled.off");
							AndroidUtil.sendBroadcast(service, "com.dfl.greenled.off");
						}
					}
				}else{
					Log.i("checkChargingLed","offline");
					AndroidUtil.sendBroadcast(service, "com.dfl.redled.off");
					AndroidUtil.sendBroadcast(service, "com.dfl.greenled.off");
				}
			}
		}
	}

	public void setM42Led(int index,boolean isOn){
		// Passes the indicator index straight to the HdaSdkClient singleton.
		HdaSdkClient.getInstance().hdaSetIndicatorLightApi(index,isOn);
	}

	public void setUniproLed(int ledState, boolean isFlicker, int delayOn, int delayOff){
		// Two broadcasts go out: the first resets to color 0, the second sets ledState. Flicker
		// extras are added only when isFlicker is true. For example, (2, true, 1000, 4000) sends
		// color 0 without flicker, then color 2 flickering 1000 ms on and 4000 ms off.
		Intent ledIntent = new Intent("unipro.led.set");
		ledIntent.putExtra("color", 0);
		if(isFlicker) {
			// A flickering request is preceded by a reset that sets flicker false with zero
			// delays.
			ledIntent.putExtra("flicker", false);
			ledIntent.putExtra("delay_on", 0);
			ledIntent.putExtra("delay_off", 0);
		}
		service.sendBroadcast(ledIntent);

		Intent ledIntent2 = new Intent("unipro.led.set");
		ledIntent2.putExtra("color", ledState);
		if(isFlicker) {
			ledIntent2.putExtra("flicker", isFlicker);
			ledIntent2.putExtra("delay_on", delayOn);
			ledIntent2.putExtra("delay_off", delayOff);
		}
		service.sendBroadcast(ledIntent2);
	}

	public void setH6Led(int type){
		// Types other than 0, 1 and 2 send nothing.
		if(type==0){
			AndroidUtil.sendBroadcast(service,"com.pinhuan.led.ptt.turn_off");
		}else if(type == 1){
			AndroidUtil.sendBroadcast(service,"com.pinhuan.led.ptt.red");
		}else if(type==2){
			AndroidUtil.sendBroadcast(service,"com.pinhuan.led.ptt.blue");
		}
	}

	public void setT5Led(int type){
		// Same mapping scheme as setH6Led; other types send nothing.
		if(type==0){
			AndroidUtil.sendBroadcast(service,"qchat_cancel_noti");
		}else if(type == 1){
			AndroidUtil.sendBroadcast(service,"qchat_state_call");
		}else if(type==2){
			AndroidUtil.sendBroadcast(service,"qchat_incom_call");
		}
	}

	public void setXinweiLed(int type){
		// The intent is sent for any type, without extras when the type is not 0 to 2. Off is
		// expressed as red with on set to "0".
		Intent intent = new Intent("com.simware.action.CTRL_LED");
		if(type==0){
			intent.putExtra("color","red");
			intent.putExtra("on","0");
		}else if(type == 1){
			intent.putExtra("color","red");
			intent.putExtra("on","1");
		}else if(type==2){
			intent.putExtra("color","green");
			intent.putExtra("on","1");
		}
		service.sendBroadcast(intent);
	}

	public void setAnxunLed(int value){
		// The value is written as its decimal text, so 6 becomes "6".
		AndroidUtil.writeToDevice(value+"", "/sys/class/breathlightdrv/breathlight/open");
	}

	public void setPNC370Led(int value){
		try{
			// Every notification of the app is cancelled first. A bare notification with id 1 then
			// carries only the LED color and LED_FLAG; any exception is logged by its message.
			NotificationManager manager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
			Notification notification = new Notification();
			notification.ledARGB = value;
			notification.flags = LED_FLAG;
			manager.notify(1, notification);
		}catch(Exception ex){
			Log.e("setPNC370Led",ex.getMessage());
		}
	}

	//ruggear
	public void setRuggearLed(int type){
		// Maps type 0, 1 and 2 to status 2, 1 and 3 on the PTT.light action; other types send
		// nothing.
		if(type==0){
			AndroidUtil.sendBroadcast(service,"android.intent.action.PTT.light","status",2);
		}else if(type == 1){
			AndroidUtil.sendBroadcast(service,"android.intent.action.PTT.light","status",1);
		}else if(type==2){
			AndroidUtil.sendBroadcast(service,"android.intent.action.PTT.light","status",3);
		}
	}

	public void startOfflineLed(){
		// Digi gets a red notification with 1000 ms on and 500 off, cct a repeating red flash
		// through flashLed, and qmstar type 3; other builds do nothing.
		if (Config.VersionType == Config.VERSION_Digi) {
			service.getMyNotificationManager().updateNotification(null, LED_RED_ON, 1000, 500);
		}
		if (Config.VersionType == Config.VERSION_cct) {
			flashLed(LED_RED_ON, 1000, 1000);
		}
		if (Config.VersionType == Config.VERSION_qmstar) {
			setQmstarLed(3);
		}
	}

	public void startOnlineLed(int delay) {
		// Runs once after delay ms; any repeated blinking continues through FlashLedCallback, not
		// this Runnable.
		service.getHandler().postDelayed(onlineLedCallback, delay);
	}

	public void stopOnlineLed() {
		// Both the pending standby pick and any flash toggle are removed. The LED is switched off
		// only when the speaker id is 0, so an ongoing talk keeps its color.
		service.getHandler().removeCallbacks(onlineLedCallback);
		service.getHandler().removeCallbacks(flashLedCallback);
		if(service.getSpeakerId() == 0) {
			closeLed();
			stopFlashLed();
		}
	}

	public void setRugGearLed(int type){
		Log.e(TAG,"setRugGearLed");
		// Statuses 2 and 4 are sent first on every call. Type 0 leaves only that reset, type 1
		// then adds status 1 and type 2 adds status 3.
		AndroidUtil.sendBroadcast(service,"com.ruggear.intent.action.PTT.light","status",2);
		AndroidUtil.sendBroadcast(service,"com.ruggear.intent.action.PTT.light","status",4);

		if(type == 1){ // self talk, RED Button is ON
			AndroidUtil.sendBroadcast(service,"com.ruggear.intent.action.PTT.light","status",1);
		}else if(type == 2){ // other talk, Green Button is ON
			AndroidUtil.sendBroadcast(service,"com.ruggear.intent.action.PTT.light","status",3);
		}
	}

	public void setBoZhouLed(int type){
		Log.e(TAG,"setBoZhouLed");
		// The class is checked by name first, and Error is caught as well as Exception, so a build
		// without a usable BoZhouManager logs instead of failing. Types other than 0 to 2 do
		// nothing.
		if(CommonUtil.isPresent("android.bozhou.BoZhouManager")){
			try{
				BoZhouManager manager = (BoZhouManager)service.getSystemService("bozhou");
				if(type == 0){
					manager.turnOffLight(24);
				}else if(type == 1){
					manager.setLightColor(24, LED_RED_OFF);
				}else if(type == 2){
					manager.setLightColor(24, LED_GREEN_OFF);
				}
				Log.e(TAG,"setBoZhouLed end");
			}catch(Exception ex){
				Log.e(TAG,"Exception:" + ex.getMessage());
			}catch(Error ex){
				Log.e(TAG,"Exception:" + ex.getMessage());
			}
		}
	}

	class OnlineLedCallback implements Runnable {
		@Override
		public void run() {
			// The StandbyFlashingLight preference, true when unset, can disable all standby
			// blinking.
			if (!AndroidUtil.loadSharedPreferences(service, "StandbyFlashingLight", true)) {
				return;
			}

			if(Config.UnControllLed()){
				return;
			}

			if(Config.VersionType == Config.VERSION_shks_3300){//此处写死呼吸灯效果
				// Uses the unipro channel with flicker, 1000 ms on and 4000 off, after
				// setUniproLed's reset intent.
				setUniproLed(2, true, 1000, 4000);
				return;
			}

			if (Config.VersionType == Config.VERSION_cct) {
				flashLed(LED_GREEN_ON, 1000, 1000);
				return;
			}

			if (Config.VersionType == Config.VERSION_qmstar) {
				setQmstarLed(4);
				return;
			}

			if(Config.isHyteraPNCDevices() || Config.VersionType == Config.VERSION_t5 || Config.VersionType == Config.Version_sw || Config.IsT522ADevice() || Config.VersionType == Config.VERSION_kirisun_T60 || Config.VersionType == Config.VERSION_Iradio) {
				// Short green pulse: 500 ms on, 4000 ms off, repeating through FlashLedCallback.
				flashLed(LED_GREEN_ON, 500, 4000);
				return;
			}

			if (Config.VersionType == Config.Version_Xinwh || Config.VersionType == Config.Version_Xinwh2 || Config.VersionType == Config.VERSION_V128 || Config.VersionType == Config.VERSION_pmr) {
				// The timing is passed to updateNotification once; nothing is reposted here.
				service.getMyNotificationManager().updateNotification(null, LED_GREEN_ON, 1000, 4000);
				return;
			}

			if(Config.isSHX6900Devices() || Config.VersionType == Config.VERSION_alk || Config.VersionType == Config.Version_alk_home) {
				service.getMyNotificationManager().updateNotification(null, LED_GREEN_ON, 1000, 4000);
				return;
			}

			// Builds matching no branch leave the LED untouched.
			if(Build.MODEL.equals("N33")){
				service.getMyNotificationManager().updateNotification(null,LED_GREEN_ON, 1000, 4000);
				return;
			}
		}
	}

	class FlashLedCallback implements Runnable {

		/**
		 * color selects the red or the other talk path; on is 1 for the lighting step and 0 for
		 * the dark step.
		 */
		private int color;
		private int onMs;
		private int offMs;
		private int on;

		public FlashLedCallback(int color, int onMs, int offMs, int on) {
			this.color = color;
			this.onMs = onMs;
			this.offMs = offMs;
			this.on = on;
		}

		@Override
		public void run() {
			if (on == 1) {
				Log.e("FlashLedCallback", "Led on");
				// T60 builds use setT60Led for both phases, whose result also depends on charging
				// and speaker state.
				if (Config.VersionType == Config.VERSION_kirisun_T60) {
					setT60Led(1);
				}else if (color == LED_RED_ON) {
					// The on step reuses the talk paths: a red flash shows each device's own
					// self-talk color, any other its other-talk color.
					openSelfTalkLed(service.getTalkInfo());
				}else {
					openOtherTalkLed(service.getTalkInfo());
				}
			} else {
				Log.e("FlashLedCallback", "Led off");
				if (Config.VersionType == Config.VERSION_kirisun_T60) {
					setT60Led(0);
				}else {
					// Each dark phase runs the whole closeLed chain, including the NO_TALK adapter
					// step and, for unmatched devices, all fallback broadcasts.
					closeLed();
				}
			}
			// 交替开关，安排下一次切换
			if (offMs > 0) {
				// offMs of 0 or less makes a single on step. The next step is stored in
				// flashLedCallback before posting so stopFlashLed can remove it; after an on step
				// it waits onMs, after an off step offMs.
				flashLedCallback = new FlashLedCallback(color, onMs, offMs, on == 1 ? 0 : 1);
				service.getHandler().postDelayed(flashLedCallback, on == 1 ? onMs : offMs);
			}
		}
	}


}
