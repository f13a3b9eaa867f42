package com.jaltatix;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.manager.BitexingManager;
import com.jaltatix.manager.MyLocationManager;
import com.jaltatix.manager.flydata.FlyDataManager;
import com.jaltatix.manager.zfyadapter.ZfyExecute;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * 对讲服务
 */
public class PocService extends Service {

    private static final String TAG = PocService.class.getSimpleName();
    private PocEngine pocEngine;
    private MainView mainView;
    private Handler handler = new Handler();
    private ZfyExecute zfyExecute;
    private MyLocationManager myLocationManager;
    private FlyDataManager flyDataManager;
    private AlertDialog sosAlertDialog;
    public long speakerId;
    private boolean hasRegisteDynamicBroadcastReceiver = false;
    private boolean isPTTDown = false;
    private long videoPrivilege=Long.MAX_VALUE;
    private String addressLine;
    /**
     * 巡更列表
     */
    public void HandlePatrolList(final String data) {
        // Without a main view, the patrol list is dropped.
        if (mainView != null) {
            mainView.getPatrolManager().handlePatrolList(data);
        }
    }

    /**
     * 到巡更时间
     */
    public void NotifyTimeToPatrol(final String data) {
        if (mainView != null) {
            mainView.getPatrolManager().NotifyTimeToPatrol(data);
        }
    }

    /**
     * 发送巡更信息
     */
    public void patrol(String data, int method) {
        pocEngine.Patrol(data, method);
    }

    public void patrolEvent(String data, int type) {
        pocEngine.PatrolEvent(data, type);
    }

    /**
     * 设置设备的IMEI
     */
    public void SetDeviceIMEI(String IMEI) {
        // A null or empty IMEI becomes "000000", so the engine always gets a non-empty value.
        if (TextUtils.isEmpty(IMEI)) IMEI = "000000";
        Log.i(TAG, "SetDeviceIMEI:" + IMEI);
        pocEngine.SetDeviceIMEI(IMEI);
    }

    /**
     * 设置设备的ICCID
     */
    public void SetDeviceICCI(String iccid) {
        // Same fallback as the IMEI.
        if (TextUtils.isEmpty(iccid)) iccid = "000000";
        Log.i(TAG, "SetDeviceICCI:" + iccid);
        pocEngine.SetDeviceICCID(iccid);
    }

    /**
     * 是否延迟启动GPS
     */
    public boolean needPostDelayRequestLocationUpdates(){
        // Only these two version types delay the first location request.
        return Config.VersionType == 35 || Config.VersionType == 284;
    }

    public String getLastOtherSpeakerName(){
        return pocEngine.getLastOtherSpeakUserName();
    }
    public boolean isPTTDown(){
        return isPTTDown;
    }
    public ZfyExecute getZfyExecute() {
        return zfyExecute;
    }

    public void setZfyExecute(ZfyExecute zfyExecute) {
        this.zfyExecute = zfyExecute;
    }
    public void updateUVCCameraStatus(){
        // Posted to the handler created with the service, so the settings view is touched on the
        // main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mainView!=null)
                    mainView.getSettingManager().updateUVCCameraStatus();
            }
        });
    }
    public FlyDataManager getVideoReceiveManager() {
        return flyDataManager;
    }
    class StartPTTCallBack implements Runnable{
        @Override
        public void run() {
            Log.i(TAG, "OnStartPtt:StartPTT");
            StartPTT();
        }
    }

    public void SetLogType(int logType) {
        pocEngine.SetLogType(logType);
    }
    public boolean hasRegisteDynamicBroadcastReceiver(){
        return hasRegisteDynamicBroadcastReceiver;
    }
    public String getAddressLine(){
        return addressLine;
    }

    class ScreenOnCallBack implements Runnable{
        @Override
        public void run() {
            // speakerId is read when the callback runs, not when it was posted, so the screen
            // turns on only if someone is still speaking.
            if(speakerId>0){
                AndroidUtil.ScreenOn(PocService.this,false);
            }
        }
    }
    class VoiceVolumeCallBack implements Runnable{
        private String volumeLevel;
        public VoiceVolumeCallBack(String volumeLevel){
            this.volumeLevel=volumeLevel;
        }
        @Override
        public void run()
        {
            voice(volumeLevel,true);
        }
    }
    class VoiceInsertCardCallBack implements Runnable{
        @Override
        public void run() {
            // The network is checked at run time, so the insert-card prompt is skipped if a
            // connection came up meanwhile.
            if(!AndroidUtil.isNetWorkConnected(PocService.this))
                voice(getString(R.string.PleaseInsertCard),true);
        }
    }
    class PlayBeginVoiceCallBack implements Runnable{
        @Override
        public void run(){
            playVoice(0);
        }
    }
    class PlayEndVoiceCallBack implements Runnable{
        @Override
        public void run(){
            playVoice(1);
        }
    }
    public void switchSpeexCode() {
        // Flips the stored Speex flag. When the flag was never saved, the default comes from
        // Constant. Audio format 1 is set when Speex is turned off and 0 when it is turned on.
        if (AndroidUtil.loadSharedPreferences(this, "Speex", Constant.GetDefaultSpeex())) {
            voice(getString(R.string.Close) + " " + getString(R.string.Speex));
            AndroidUtil.saveSharedPreferences(this, "Speex", false);
            SetAudioFormat(1);
        } else {
            voice(getString(R.string.Open) + " " + getString(R.string.Speex));
            AndroidUtil.saveSharedPreferences(this, "Speex", true);
            SetAudioFormat(0);
        }
        if (mainView != null)
            mainView.updateSettingChecked();
    }
    public void UpdateVideoPrivilege(final long videoPrivilege){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Assigned on the handler's thread, not the caller's, so a hasVideoPrivilege call
                // right after UpdateVideoPrivilege can still see the old value.
                PocService.this.videoPrivilege=videoPrivilege;
                Log.e("UpdateVideoPrivilege","videoPrivilege:"+PocService.this.videoPrivilege);
            }
        });
    }
    public boolean hasVideoPrivilege(int privilege){
        // True when any bit of privilege is also set in videoPrivilege. Until the first update
        // lands, videoPrivilege is Long.MAX_VALUE, so every positive privilege passes.
        boolean result= (videoPrivilege & privilege)>0;
        Log.e("hasVideoPrivilege",privilege+":"+result);
        return result;
    }
    public void updateUploadFileProcess(long messageId,int process){
        Log.e("updateUploadFileProcess",messageId+":"+process);
        // Negative ids and messages missing from the database are ignored.
        if(messageId>=0){
            MyMessage m=getDataBaseManager().getMessage(messageId);
            if(m!=null){
                m.setProcess(process);
                updateMessage(m);
            }
        }
    }
    class DismissSOSAlertDialogCallBack implements Runnable{
        @Override
        public void run() {
            AndroidUtil.dismissDialog(sosAlertDialog);
        }
    }
    class SOSDialogOnKeyListener implements DialogInterface.OnKeyListener{
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // The stored custom SOS key and volume up are consumed here. A saved value of -1
            // matches no real key code, leaving only volume up. On version type 219 every other
            // key goes to BitexingManager.
            if(keyCode==AndroidUtil.loadSharedPreferences(PocService.this,"CustomSOSKeyCode",Integer.valueOf(-1)).intValue()||keyCode==KeyEvent.KEYCODE_VOLUME_UP){
                return true;
            }else if(Config.VersionType == 219){
                return BitexingManager.getInstance(PocService.this).handleKey(keyEvent);
            }
            return false;
        }
    }
    public boolean isEnablePTT() {
        return enablePTT;
    }

    public void setEnablePTT(boolean enablePTT) {
        this.enablePTT = enablePTT;
    }
    private boolean enablePTT=true;
    class GPSLocationUpdatesCallback implements Runnable{
        @Override
        public void run() {
            final LocationManager locationManager = (LocationManager) PocService.this.getSystemService(Context.LOCATION_SERVICE);
            // The GPS provider state is read on every run, and location updates are started or
            // stopped to match it.
            final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.d(TAG, "GpsEnabled:" + gpsEnabled);
            if (gpsEnabled)
                myLocationManager.requestLocationUpdates();
            else
                myLocationManager.stopLocationUpdates();
        }
    }
    public void notify_fell(){
        Log.e(TAG,"notify_fell");
        sendDataToGroup("type:fell;status:1;");
    }

    public void onScoStateChange(int state) {
    }

    public void onTimeChanged() {
    }

    public void onTimeTick() {
    }

    public class PocBinder extends Binder {
        PocService getService() {
            return PocService.this;
        }
    }

    class POCThread extends Thread {
        @Override
        public void run() {
            Log.i(TAG, "POCThread run");
            // 主数据的初始化
            pocEngine.Init();
            pocEngine.TaskRun();
        }
    }
}
