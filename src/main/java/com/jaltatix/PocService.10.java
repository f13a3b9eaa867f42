package com.jaltatix;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import com.jaltatix.common.Config;
import com.jaltatix.entity.User;
import com.jaltatix.manager.DeviceManager;
import com.jaltatix.manager.FloatWindowManager;
import com.jaltatix.manager.JTKDAlarmManager;
import com.jaltatix.manager.LanyingwuBluetoothManager;
import com.jaltatix.manager.LedManager;
import com.jaltatix.manager.NtdzZfyManager;
import com.jaltatix.manager.PTTCMDManager;
import com.jaltatix.manager.VTZfyManager;
import com.jaltatix.manager.VoiceBroadcastManager;
import com.jaltatix.manager.zfyadapter.VersionZfyAdapterFactory;
import com.jaltatix.specialview.StatusBarInfo;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.DataCleanManager;
import com.jaltatix.util.Log;
import com.jaltatix.util.NetworkUtils;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Service that links PocEngine to the UI, the device managers and the floating windows. The
 * Handler is built without a Looper argument, so it binds to the thread that creates the service.
 * Posted callbacks therefore run there, not on the caller's thread.
 */
public class PocService extends Service{
    /**
     * Static, so the list outlives any single service instance. The name arrays and the position
     * lookups below all index into it in the same order.
     */
    public static ArrayList<User> AllUserList = new ArrayList<>();
    private static final String TAG = PocService.class.getSimpleName();

    public static int PreOfflineOrOnlineStatus=1;
    private Handler handler=new Handler();

    private PTTCMDManager pttcmdManager;
    private boolean isSingleCallMode=false;
    private PocEngine pocEngine;
    private VoiceBroadcastManager voiceBroadcastManager;
    private DeviceManager deviceManager;
    private LedManager ledManager;
    private MainView mainView;

    private boolean isTaskRun=false;
    private boolean needShowMainViewWhenOffline=true;
    private boolean isTouchingPTT=false;
    public boolean isTouchingPTT(){
        return isTouchingPTT;
    }

    public void voice(final String text){
        handler.post(new Runnable() {
            @Override
            public void run() {
                voice(text, true);
            }
        });
    }

    private long lastGpsTime;

    /**
     * Only Beifeng devices react. Removing the pending callback before posting makes a burst of
     * provider changes run the GPS callback once, 3 s after the last change.
     */
    public void onProviderChange() {
        if(Config.isBeifengDevice()){
            handler.removeCallbacks(gpsLocationUpdatesCallback);
            handler.postDelayed(gpsLocationUpdatesCallback,3*1000);
        }
    }

    private int currentNetworkType;
    private GPSLocationUpdatesCallback gpsLocationUpdatesCallback=new GPSLocationUpdatesCallback();

    public void onNetworkConnected(){
        currentNetworkType=NetworkUtils.getNetWorkType(this);
        setHeartTimeByNetWorkType();
    }

    /**
     * Only types 2 and 3 (2G, 3G) get the short interval. WiFi (1), 4G (4) and any other type all
     * use SetHeartTime and differ only in the log tag.
     */
    public void setHeartTimeByNetWorkType(){
        if(currentNetworkType==1){
            Log.e("setHeartTimeByNetWorkType","WiFi");
            SetHeartTime();
        }else if(currentNetworkType==4){
            Log.e("setHeartTimeByNetWorkType","4G");
            SetHeartTime();
        }else if(currentNetworkType==2||currentNetworkType==3){
            Log.e("setHeartTimeByNetWorkType","2G,3G");
            SetMinHeartTime();
        }else{
            Log.e("setHeartTimeByNetWorkType","unknown");
            SetHeartTime();
        }
    }

    public void SetMinHeartTime(){
        int heartTime= Config.HeartTime_Short;
        Log.e("SetMinHeartTime",""+heartTime);
        realSetHeartTime(heartTime);
    }

    public int getNetworkType(){
        return currentNetworkType;
    }

    public boolean isTaskRun(){
        return isTaskRun;
    }

    public void showSOSView(){
        floatWindowManager.showSOSView();
    }

    public void removeSOSView() {
        floatWindowManager.removeSOSView();
    }

    public void showSoundModeView(){
        floatWindowManager.showSoundModeView();
    }

    public void removeSoundModeView(){
        floatWindowManager.removeSoundModeView();
    }

    public void showNetworkSpeedView(){
        floatWindowManager.showNetworkSpeedView();
    }

    public void removeNetworkSpeedView() {
        floatWindowManager.removeNetworkSpeedView();
    }

    public void showJTKDAlamrView(){
        floatWindowManager.showJTKDAlarmView();
    }

    public void removeJTKDAlamrView(){
        floatWindowManager.removeJTKDView();
    }

    public void SetAttributes(int v1,int v2,int v3,int v4){
        pocEngine.SetAttributes(v1,v2,v3,v4);
    }

    public int EncodeTTS(String str,int textLength,byte[] audioBuffer){
        return pocEngine.EncodeTTS(str,textLength,audioBuffer);
    }

    /**
     * vtype picks the parse: 1 int, 2 String, 3 boolean, 4 float, 5 long. A value that fails to
     * parse throws, which lands in the catch. Then nothing is saved, nothing is announced and the
     * view is not refreshed. With an unknown vtype nothing is saved, but the key handling and
     * announcement below still run.
     */
    public void saveSharedPreferences(String key, String value, int vtype) {
        try {
            // 1 int, 2 String, 3 boolean, 4 float, 5 long
            if(vtype==1){
                AndroidUtil.saveSharedPreferences(this,key,Integer.valueOf(value));
            }else if(vtype==2){
                AndroidUtil.saveSharedPreferences(this,key,value);
            }else if(vtype==3){
                AndroidUtil.saveSharedPreferences(this,key, Boolean.valueOf(value));
            }else if(vtype==4){
                AndroidUtil.saveSharedPreferences(this,key,Float.valueOf(value));
            }else if(vtype==5){
                AndroidUtil.saveSharedPreferences(this,key,Long.valueOf(value));
            }
            // SavePower announces open or close. Every other key first reloads its matching Config
            // setting, if one exists, and then announces success.
            if (key.equals("SavePower")) {
                if (value.equals("true")) {
                    voice(getString(R.string.Open)+" "+getString(R.string.savePower));
                } else {
                    voice(getString(R.string.Close)+" "+getString(R.string.savePower));
                }
            } else {
                if(key.equals("TestValue")){
                    Config.SetTestValue(this);
                }else if(key.equals("PocLogType")){
                    SetLogType();
                }else if(key.equals("SystemLogType")){
                    Config.SetSystemLogType(this);
                }else if(key.equals("MaxVideoFrameRate")){
                    Config.SetMaxVideoFrameRate(this);
                }else if(key.equals("DoubleCodeStreams")){
                    Config.SetDoubleCodeStreams(this);
                }else if(key.equals("AddWatermark")){
                    Config.SetAddWatermark(this);
                }else if(key.equals("TestMode")){
                    Config.SetTestMode(this);
                }
                voice(getString(R.string.SuccessfulSetup));
            }
            if (mainView!=null)
                mainView.updateSettingChecked();

        } catch (Exception e) {
            Log.e("saveSharedPreferences",e.getMessage());
        }
    }

    public void NotifyPocCmd(String msgType, String data){
        pttcmdManager.NotifyPocCmd(msgType, data);
    }

    public boolean hasWindowFocus(){
        if(mainView!=null)
            return mainView.hasWindowFocus();
        return false;
    }

    private int currentPowerPercent=-1;
    /**
     * 电池状态变化
     */
    public void OnBatteryChanged(final int level,final int scale,final int status){
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentPowerPercent = level * 100 / scale;
                // FULL counts as charging, so a full battery still on the charger is treated as
                // charging.
                boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
                // The status bar and T60 LED change only on a charging transition. The low-battery
                // voice check runs on every non-charging event.
                if (isCharging) {
                    if(!StatusBarInfo.isIsCharging()) {
                        StatusBarInfo.setIsCharging(true);
                        updateSpecialViewStatusBar();
                        ledManager.setT60Led(0);
                    }
                } else {
                    if(StatusBarInfo.isIsCharging()) {
                        StatusBarInfo.setIsCharging(false);
                        updateSpecialViewStatusBar();
                        ledManager.setT60Led(0);
                    }
                    voiceLowBattery();
                }

                // Level storage, upload and the Tianlongshiji LED run on every event, whether or
                // not the charging state changed.
                StatusBarInfo.setBatteryLevel(currentPowerPercent);
                UploadBattery();
                ledManager.setTianlongshijiLed();
                Log.d("battery:","Percent:" + currentPowerPercent+",isCharging:"+isCharging);
            }
        });
    }

    public void setPatrolStatusSuccess(int patrolPointId){
        Log.i("setPatrolStatusSuccess","patrolPointId:"+patrolPointId);
        pocEngine.PatrolStatus(patrolPointId, 1);
    }

    /**
     * The char cast keeps the low 16 bits as an unsigned value, so -5 reaches the engine as 65531.
     */
    public void SetTimeZone(int tzone){
        Log.i("SetTimeZone","tzone:"+tzone);
        pocEngine.SetTimeZone((char)tzone);
    }

    private MyDynamicBroadcastReceiver myDynamicBroadcastReceiver;

    /**
     * The flags are set at once. After 3 s the connection is checked again, so a link that dropped
     * in the meantime skips playback and the Lanyingwu connect.
     */
    public void OnBlueToothDeviceConnected(){
        Log.i(TAG,"OnBlueToothDeviceConnected");
        MyDynamicBroadcastReceiver.setIsBluetoothConnected();
        MyDynamicBroadcastReceiver.setIsBluetoothOpened();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(BluetoothUtil.isBluetoothConnected(PocService.this)){
                    checkPlay();
                    LanyingwuBluetoothManager.getInstance(PocService.this).connect();
                }
            }
        },3000);
    }

    public void OnBlueToothDeviceDisConnected(){
        Log.i(TAG,"OnBlueToothDeviceDisConnected");
        BluetoothUtil.stopBluetoothSco(this,true);
    }

    /**
     * 清除选择模式
     */
    public void clearSelectMode(int currentMode,boolean isScreenOn){
        if(myDynamicBroadcastReceiver!=null)
            myDynamicBroadcastReceiver.clearSelectMode(currentMode, isScreenOn);
    }

    /**
     * The value is saved under "BluetoothPTTStatus". Status 0 also stops Bluetooth SCO.
     */
    public void setBluetoothPTTStatus(int status){
        Log.i("setBluetoothPTTStatus","status:"+status);
        AndroidUtil.saveSharedPreferences(this,"BluetoothPTTStatus",status);
        if(status==0){
            BluetoothUtil.stopBluetoothSco(this);
        }
        if(mainView!=null)
            mainView.updateSettingChecked();
    }

    public void setPreOfflineOrOnlineStatus(int preOfflineOrOnlineStatus){
        PreOfflineOrOnlineStatus=preOfflineOrOnlineStatus;
    }

    public void voiceInfo(Intent intent){
        voiceBroadcastManager.voiceInfo(intent);
    }

    public void notify_rollover(int rollover){
        Log.e("notify_rollover","angle:"+rollover);
        sendDataToGroup("type:rollover;angle:"+rollover+";");
    }

    public void notify_abg1(int status){
        Log.e("notify_abg1","status:"+status);
        sendDataToGroup("type:abg1;status:"+status+";");
    }

    public void notify_abg2(int status){
        Log.e("notify_abg2","status:"+status);
        sendDataToGroup("type:abg2;status:"+status+";");
    }

    public void notify_abg3(int status){
        Log.e("notify_abg3","status:"+status);
        sendDataToGroup("type:abg3;status:"+status+";");
    }

    public void notify_broomup(int status){
        Log.e("notify_broomup","status:"+status);
        sendDataToGroup("type:broomup;status:"+status+";");
    }

    public void notify_dclose(int status){
        Log.e("notify_dclose","status:"+status);
        sendDataToGroup("type:dclose;status:"+status+";");
    }

    /**
     * 0 starts PTT and any other value ends it.
     */
    public void notify_lte_ptt(int status){
        Log.e("notify_lte_ptt","status:"+status);
        if(status==0){
            OnStartPtt();
        }else{
            OnEndPtt();
        }
    }

    public void notify_footsw(int status){
        Log.e("notify_footsw","status:"+status);
        sendDataToGroup("type:footsw;status:"+status+";");
    }

    public void notify(String info){
        Log.e("notify","info:"+info);
        sendDataToGroup("type:notify;info:"+info+";");
    }

    /**
     * The payload has the form "type:X;key:value;". When the user is in no group, it goes to the
     * group at index 1. The data is sent twice to the same group. UTF-8 is always supported by
     * Java, so the catch branch is not reached.
     */
    public void sendDataToGroup(String data){
        //groupCount默认会有全体群组
        if(GroupCount()>1){
            try{
                byte[] dataBytes = data.getBytes("utf-8");
                long activeId;
                if(isNotInGroup()){
                    activeId=GetGroupId(1);
                }else{
                    activeId=GetActiveGroupId();
                }
                SendGroupData(activeId, dataBytes);
                //send two
                SendGroupData(activeId, dataBytes);
                Log.e("sendDataToGroup","groupId:"+activeId);
            }catch (UnsupportedEncodingException e){
                Log.e("sendDataToGroup","Exception："+e.getMessage());
            }
        }else{
            Log.e("sendCarRollover","no group");
        }
    }

    public void notifyBluetoothSppConnecting(final String deviceName){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mainView!=null){
                    mainView.notifyBluetoothSppConnecting(deviceName);
                }
            }
        });
    }

    public void notifyBluetoothSppConnected(final String deviceName){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mainView!=null){
                    mainView.notifyBluetoothSppConnected(deviceName);
                }
            }
        });
    }

    public void notifyBluetoothSppDisConnected(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mainView!=null){
                    mainView.notifyBluetoothSppDisConnected();
                }
            }
        });
    }

    public boolean isSingleCallMode(){
        return isSingleCallMode;
    }

    public boolean needShowMainViewWhenOffline(){
        return needShowMainViewWhenOffline;
    }

    public void setNeedShowMainViewWhenOffline(boolean needShow){
        needShowMainViewWhenOffline=needShow;
    }

    /**
     * Databases and preferences are cleared before exiting. With a main view, the view's exit
     * handles shutdown. Without one, the service stops, cancels notification 1 and exits directly.
     */
    public void killself(){
        DataCleanManager.cleanDatabases(this);
        DataCleanManager.cleanSharedPreference(this);
        if(mainView!=null)
            mainView.exit();
        else{
            stopSelf();
            AndroidUtil.CancelNotification(this,1);
            AndroidUtil.exit(this);
        }
    }

    public void SetSpkAddGroupName(){
        pocEngine.SetSpkAddGroupName();
    }

    public long speakerId;
    /**
     * A speakerId of 0 or below means no one is speaking, so it never matches.
     */
    public boolean isSelfSpeaking(){
        return speakerId>0&&speakerId==GetId();
    }

    private FloatWindowManager floatWindowManager;
    public void updateNetworkSpeed(float up,float down){
        floatWindowManager.updateNetworkSpeed(up,down);
    }

    private static boolean isRecording=false;
    public static boolean isRecording(){
        return isRecording;
    }

    public String[] getAllUserNames(){
        String[] names=new String[AllUserList.size()];
        for(int i=0;i<AllUserList.size();i++){
            names[i]=AllUserList.get(i).getName();
        }
        return names;
    }

    /**
     * position must be within AllUserList, otherwise get throws. A null entry yields 0.
     */
    public long getUserIdFromAllUserItemList(int position){
        User user=AllUserList.get(position);
        if(user!=null)
            return user.getId();
        else
            return 0;
    }

    /**
     * Returns -1 for a non-positive id or an id not in the list.
     */
    public int getPositionFromAllUserItemList(long userId){
        if(userId>0)
        for(int i=0;i<AllUserList.size();i++){
            if(userId==AllUserList.get(i).getId())
                return i;
        }
        return -1;
    }

    /**
     * names[0]=getString(R.string.NotSet)
     * names[1]=AllUserList.get(0).getName()
     * names[2]=AllUserList.get(1).getName()
     * names[3]=AllUserList.get(2).getName()
     * ....
     * names[count-1]=AllUserList.get(count-2).getName()
     */
    public String[] getAllUserNamesWithNotSet(){
        // The array is one longer than the list, so array index p maps to list index p-1.
        String[] names=new String[AllUserList.size()+1];
        names[0]=getString(R.string.NotSet);
        for(int i=0;i<AllUserList.size();i++){
            names[i+1]=AllUserList.get(i).getName();
        }
        return names;
    }

    /**
     * 开关夜视
     */
    public void switchNightVision(){
        if(Config.isSupportNightVision()){
            if(deviceManager.isNightVisionOpen()){
                closeNightVision(true);
            }else{
                openNightVision(true);
            }
        }
    }

    /**
     * 打开夜视
     */
    public void openNightVision(boolean isSaveSpValue){
        // Nothing happens unless the main view exists and the first back camera is in use. In that
        // case the "NightVision" preference is not saved either. The casts require the factory to
        // return that adapter type for VersionType 363 and the VT980 model.
        if(mainView!=null&&mainView.getVideoRecoderManager().isUsingFirstBackCamera()){
            deviceManager.setNightVision(true);
            if(Config.VersionType==363){
                ((NtdzZfyManager) VersionZfyAdapterFactory.getInstance(this).getZfyAdapter()).removeLightCallBack();
            }else if(Build.MODEL.equals("VT980")){
                ((VTZfyManager) VersionZfyAdapterFactory.getInstance(this).getZfyAdapter()).removeLightCallBack();
            }
            // Callers pass false to switch the hardware without persisting the state or notifying
            // the view.
            if(isSaveSpValue){
                AndroidUtil.saveSharedPreferences(this,"NightVision",1);
                mainView.notifyNightVisionStatusChange();
            }
        }
    }

    /**
     * 关闭夜视
     */
    public void closeNightVision(boolean isSaveSpValue){
        if(mainView!=null&&mainView.getVideoRecoderManager().isUsingFirstBackCamera()){
            deviceManager.setNightVision(false);
            if(Config.VersionType==363){
                ((NtdzZfyManager) VersionZfyAdapterFactory.getInstance(this).getZfyAdapter()).removeLightCallBack();
            }else if(Build.MODEL.equals("VT980")){
                ((VTZfyManager) VersionZfyAdapterFactory.getInstance(this).getZfyAdapter()).removeLightCallBack();
            }
            if(isSaveSpValue){
                AndroidUtil.saveSharedPreferences(this,"NightVision",0);
                mainView.notifyNightVisionStatusChange();
            }
        }
    }

    private ComponentName mediaButtonEventReceiverComponentName;
    public void registerMediaButtonEventReceiver(){
        // Unregistering first always leaves the field null, so the block below always runs. At
        // most one registration is held at a time.
        unregisterMediaButtonEventReceiver();
        // media button events are delivered to MediaButtonReceiver
        if(mediaButtonEventReceiverComponentName==null){
            mediaButtonEventReceiverComponentName=new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
            AudioManager audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
            audioManager.registerMediaButtonEventReceiver(mediaButtonEventReceiverComponentName);
            Log.i(TAG,"registerMediaButtonEventReceiver");
        }
    }
    public void unregisterMediaButtonEventReceiver(){
        if(mediaButtonEventReceiverComponentName!=null){
            AudioManager audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonEventReceiverComponentName);
            mediaButtonEventReceiverComponentName=null;
            Log.i(TAG,"unregisterMediaButtonEventReceiver");
        }
    }

    private String filterGroupString="";
    private String filterUserString="";

    /**
     * Filter strings are changed on the handler thread, and each change rebuilds the lists and the
     * special view.
     */
    public void AddUserFilterCode(final String code){
        handler.post(new Runnable() {
            @Override
            public void run() {
                filterUserString+=code;
                updateGroupAndUserList();
                updateSpecialView(null);
            }
        });
    }

    public void ClearUserFilter(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                filterUserString="";
                updateGroupAndUserList();
                updateSpecialView(null);
            }
        });
    }

    public boolean CutUserFilter(){
        // Unlike the other filter setters, the last character is removed at once on the caller's
        // thread, and only the refresh is posted. Returns false when the filter is already empty.
        if(filterUserString.length()>0){
            filterUserString=filterUserString.substring(0,filterUserString.length()-1);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateGroupAndUserList();
                    updateSpecialView(null);
                }
            });
            return true;
        }
        return false;
    }

    public void setUserFilter(final String filterString){
        handler.post(new Runnable() {
            @Override
            public void run() {
                filterUserString=filterString.trim();
                updateGroupAndUserList();
                updateSpecialView(null);
            }
        });
    }

    public String getUserFilter(){
        return filterUserString;
    }

    public void setGroupFilter(final String filterString){
        handler.post(new Runnable() {
            @Override
            public void run() {
                filterGroupString=filterString.trim();
                updateGroupAndUserList();
                updateSpecialView(null);
            }
        });
    }

    public String getGroupFilter(){
        return filterGroupString;
    }

    public boolean isOnLine() {
        // Engine state 2 means online.
        return GetCurrentState()==2;
    }

    public boolean isGpsGetLocation(){
        // A fix counts as current for 30 s after lastGpsTime. While lastGpsTime is 0 this is
        // false.
        return System.currentTimeMillis()-lastGpsTime<30*1000;
    }

    private String talkInfo;
    public String getTalkInfo(){
        return talkInfo;
    }

    public void setTalkInfo(String info){
        talkInfo=info;
    }

    public void receiveJTKDAlarm(String data){
        JTKDAlarmManager.getInstance(this).receiveJTKDAlarm(data);
    }

    /**
     * The 3 s delay leaves time for LogOut before the service stops and the process exits.
     */
    public void exit(){
        if(mainView!=null)
            mainView.isExiting=true;
        LogOut();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
                AndroidUtil.CancelNotification(PocService.this, 1);
                AndroidUtil.exit(PocService.this);
            }
        },3*1000);
    }

    public void realSetHeartTime(int seconds){
        // The forced 2 s interval overrides every requested value, including the short one.
        if(Config.isForce2SHeartTime())
            seconds=2;
        pocEngine.SetHeartTime(seconds);
    }

    public void iZafeActivateAlarmEvent(){
        Intent intentone = new Intent();
        // A plain broadcast with no extras, so receivers get only the action.
        intentone.setAction("com.skygd.alarmnew.service.ActivateAlarmEvent");
        sendBroadcast(intentone);
    }

    public void onBluetoothBatteryChange(final int level){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mainView!=null){
                    mainView.onBluetoothBatteryChange(level);
                }
            }
        });
    }

    public void SetHeartbeatMode(int type){
        Log.i(TAG,"SetHeartbeatMode:"+type);
        pocEngine.SetHeartbeatMode(type);
    }

    public void NotifyPointInfo(final String data){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mainView!=null){
                    mainView.NotifyPointInfo(data);
                }
            }
        });
    }

    /**
     * Searches every group by index and returns null when no id matches.
     */
    public String GetGroupNameFromAllGroup(long id){
        for(int i=0,z=pocEngine.GroupCount();i<z;i++){
            if(pocEngine.GetGroupId(i)==id)
                return pocEngine.GetGroupName(i);
        }
        return null;
    }

    public FloatWindowManager getFloatWindowManager() {
        return floatWindowManager;
    }

    // port 26 is a voice call
    public void InviteVideo(long dstId,int port){
        Log.i(TAG,"InviteVideo:"+dstId+","+port);
        // Port 26 goes through the voice-call API. Every other port goes through the video API.
        if(port==26){
            pocEngine.VoiceCallInvite(dstId);
        }else{
            pocEngine.InviteVideo(dstId,port);
        }
    }

    public void ReplyVideo(long dstId,int result,int port){
        // For voice calls the result is inverted: 0 passes 1 to VoiceCallAccept and anything else
        // passes 0. The reply is then also handled locally. The video path passes result through
        // unchanged.
        if(port==26){
            Log.i(TAG,"VoiceCallAccept:"+result+","+port);
            pocEngine.VoiceCallAccept(result==0?1:0);
            HandleReplyVideo(dstId,(char)1,0);
        }else{
            Log.i(TAG,"ReplyVideo:"+dstId+","+result);
            pocEngine.ReplyVideo(dstId,result);
        }
    }

    public void SendVideoData(byte[] data,int length){
        // The log shows the buffer's full size, while only length bytes are passed on.
        Log.i(TAG,"SendVideoData:"+data.length);
        pocEngine.SendVideoData(data,length);
    }

    public void EndVideo(long dstId,int port){
        if(port==26){
            Log.i(TAG,"VoiceCallEnd");
            pocEngine.VoiceCallEnd();
        }else{
            Log.i(TAG,"EndVideo:"+dstId);
            pocEngine.EndVideo(dstId);
        }
    }

    public void GetVideoModeById(long id){
        Log.i(TAG,"GetVideoModeById:"+id);
        pocEngine.GetVideoModeById(id);
    }

}
