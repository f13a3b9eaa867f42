package com.jaltatix;

import android.app.Service;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.entity.User;
import com.jaltatix.entity.Voice;
import com.jaltatix.manager.AudioPlayManager;
import com.jaltatix.manager.FloatWindowManager;
import com.jaltatix.manager.GPSSerialPortManager;
import com.jaltatix.manager.GetAccountByIMEIManager;
import com.jaltatix.manager.MessageManager;
import com.jaltatix.manager.MyLocationManager;
import com.jaltatix.manager.VoicePlayManager;
import com.jaltatix.manager.WriteAccountManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyTTS;

import java.io.File;
import java.util.ArrayList;

public class PocService extends Service {

    private static final String TAG = PocService.class.getSimpleName();


    private MyLocationManager myLocationManager;

    private ArrayList<Long> checkedUserIds = new ArrayList<>();

    private long lastGetUserLocationTime;

    public long speakerId;

    private MainView mainView;


    private AppAction appAction;


    private WriteAccountManager writeAccountManager;

    private AudioPlayManager audioPlayManager;

    private long firstGroup;

    private GPSSerialPortManager gpsSerialPortManager;

    private double iAltitude;
    private float iBearing;
    private float iSpeed;
    private float iLastLat = -1.0F;
    private float iLastLng = -1.0F;

    private long lastGpsTime;

    private long lastGroupId;

    private long lastSendCmdTime;

    private MyTTS myTTS;

    private long startUpTime;

    private VoiceInsertCardCallBack voiceInsertCardCallBack;

    private Handler handler = new Handler();

    private int currentBluetoothState = 0;


    /**
     * Work runs on the handler, so callers may report from any thread. A state 0 report is dropped
     * while the current state is above 2, so a late 0 cannot overwrite a further-along state.
     */
    public void onBlueToothStateChange(int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(state==0){
                    if(currentBluetoothState>2){
                        return;
                    }
                }
                currentBluetoothState = state;
                com.jaltatix.util.Log.e("MyBLEBluetoothStateChangeCallBack","state:"+state);
                if(mainView!=null){
                    mainView.onBlueToothStateChange();
                }
            }
        });
    }


    /**
     * Each known state maps to one engine action. States not listed here do nothing on click.
     */
    public void bluetoothStateClick() {
        if (currentBluetoothState == 0) {
            myBluetoothEngine.startLeScan();
        } else if (currentBluetoothState == 1) {
            myBluetoothEngine.stopLeScan();
        } else if (currentBluetoothState == 6) {
            myBluetoothEngine.disconnect();
        } else if (currentBluetoothState == 3) {
            myBluetoothEngine.connectGatt();
        }
        else if (currentBluetoothState == 9) {
            myBluetoothEngine.disconnect();
        } else if (currentBluetoothState == 10) {
            myBluetoothEngine.disconnect();
        } else if (currentBluetoothState == 12) {
            myBluetoothEngine.discoverServices();
        } else if (currentBluetoothState == 11) {
            myBluetoothEngine.disconnect();
        }else if (currentBluetoothState == 13) {
            myBluetoothEngine.disconnect();
        }else if (currentBluetoothState == 14) {
            myBluetoothEngine.startLeScan();
        }
    }


    /**
     * A long click acts only in states 3 and 12. Every other state ignores it.
     */
    public void bluetoothStateLongClick() {
        if (currentBluetoothState == 3) {
            myBluetoothEngine.startLeScan();
        } else if (currentBluetoothState == 12) {
            myBluetoothEngine.disconnect();
        }
    }


    private MyBluetoothBLEManager myBluetoothEngine;


    public void onBluetoothConnected() {
        myBluetoothEngine.autoStartLeScan();
        if (mainView != null) {
            mainView.onBluetoothConnected();
        }
    }


    public void onBluetoothDisConnected() {
        com.jaltatix.util.Log.i(TAG, "onBluetoothDisConnected");
        // This update is posted, not applied at once. The state check below still sees the state
        // from before this call.
        onBlueToothStateChange(14);
        if (currentBluetoothState == 1) {
            myBluetoothEngine.stopLeScan();
        }
        // Empties the shared device list so the next scan starts from no devices.
        MyBluetoothBLEManager.getBluetoothDevices().clear();
        if (mainView != null) {
            mainView.onBluetoothDisConnected();
        }
        BluetoothUtil.stopBluetoothSco(this,true);
    }


    public MyBluetoothBLEManager getBluetoothEngine(){
        return myBluetoothEngine;
    }

    public int getCurrentBluetoothState(){
        return currentBluetoothState;
    }

    /**
     * The UAV build never needs location. Otherwise either privilege bit 2048 or bit 32 is enough.
     */
    public boolean needLocation(){
        if(Config.isUAVVersion()){
            return false;
        }
        boolean hasUavOptionPrivilege=hasPrivilege(2048);
        boolean collectDataPrivilege=hasPrivilege(32);
        return hasUavOptionPrivilege||collectDataPrivilege;
    }

    public void onReceiveLocation(Location location) {
        myLocationManager.onReceiveLocation(location);
    }


    private PocEngine pocEngine;


    class VoiceVolumeCallBack implements Runnable {
        private String volumeLevel;

        public VoiceVolumeCallBack(String volumeLevel) {
            this.volumeLevel = volumeLevel;
        }

        @Override
        public void run() {
            voice(volumeLevel, true);
        }
    }

    private VoiceVolumeCallBack voiceVolumeCallBack;

    private GetAccountByIMEIManager getAccountByIMEIManager;

    private int lastVolumeLevel;
    private boolean isFirstOnVolumeChange = true;

    private boolean needHandleVolumeChange = true;

    /**
     * Only a real level change goes on. The first change after start only records the level and is
     * neither announced nor passed to the view.
     */
    public void onVolumeChange() {
        if(!needHandleVolumeChange){
            return;
        }
        int volumeLevel = ((AudioManager) getSystemService("audio")).getStreamVolume(Config.getDefaultStreamType());
        if (lastVolumeLevel == volumeLevel) {
            return;
        }
        lastVolumeLevel = volumeLevel;
        if (isFirstOnVolumeChange) {
            isFirstOnVolumeChange = false;
        } else {
            if (Config.IsPuxingVersion() || Config.VersionType == 48||Config.VersionType == 135||Config.isT620Version()||Build.BOARD.equals("DJ068")||Build.MODEL.equals("tvz580")||Build.BOARD.equals("DJ081")||Config.VersionType == 321) {
                String volume = getString(R.string.Volume) + " " + volumeLevel;
                if (AndroidUtil.IsZhLanguage()) {
                    volume = volume + getString(R.string.Level);
                }
                // Any pending announcement is cancelled and a new one starts 500 ms later. During
                // a run of quick presses only the last level is spoken.
                handler.removeCallbacks(voiceVolumeCallBack);
                voiceVolumeCallBack = new VoiceVolumeCallBack(volume);
                handler.postDelayed(voiceVolumeCallBack, 500);
            }
            if(mainView!=null){
                mainView.onVolumeChange();
            }
        }
    }

    public MainView getMainView(){
        return mainView;
    }

    /**
     * The loop does not stop at the first match, because break only leaves the user loop. If an id
     * appears in several groups, the last group's name wins. Returns the Unknown string when no
     * group holds the id.
     */
    public String getUserName(long userId) {
        String username = getString(R.string.Unknown);
        com.jaltatix.util.Log.i("getUserName", "userId:" + userId);
        int groupCount = GroupCount();
        com.jaltatix.util.Log.i("getUserName", "groupCount:" + groupCount);
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            int userCount = getGroupUserCount(groupIndex);
            com.jaltatix.util.Log.i("getUserName", "userCount:" + userCount);
            for (int userIndex = 0; userIndex < userCount; userIndex++) {
                long id = getGroupUserId(groupIndex, userIndex);
                com.jaltatix.util.Log.i("getUserName", "id:" + id);
                if (id == userId) {
                    username = getGroupUserName(groupIndex, userIndex);
                    break;
                }
            }
        }
        com.jaltatix.util.Log.i("getUserName", username);
        return username;
    }

    private FloatWindowManager floatWindowManager;

    public void showSpeakerView(String group, WindowManager windowManager) {
        if(Build.MODEL.equals("P14-EM30")) {
            return;
        }
        floatWindowManager.showSpeakerView(group, windowManager, true);
    }

    public void sendException(Exception e) {
        appAction.sendException(AndroidUtil.getDeviceInfo(this) + CommonUtil.getStackTrace(e));
    }

    public void onScreenOff() {
        if (mainView != null) {
            mainView.onScreenOff();
        }
    }

    public void onScreenOn() {
        if (speakerId > 0) {
            if (speakerId == GetId()) {
                AndroidUtil.sendBroadcast(this, "com.intent.redled.on");
            } else {
                AndroidUtil.sendBroadcast(this, "com.intent.greenled.on");
            }
        }
        if (mainView != null) {
            mainView.onScreenOn();
        }
    }

    public String[] getShowUserNames() {
        String[] userNames = new String[UserList.size()];
        for (int i = 0; i < UserList.size(); i++) {
            userNames[i] = UserList.get(i).getName();
        }
        return userNames;
    }

    /**
     * Returns the last matching index, or -1 when the id is not in UserList.
     */
    public int getShowUserItemIdx(long userId) {
        int selected = -1;
        for (int i = 0; i < UserList.size(); i++) {
            User user = UserList.get(i);
            if (user.getId() == userId) {
                selected = i;
            }
        }
        return selected;
    }

    private boolean firstHasWindowFocusAndService = true;

    public boolean isFirstHasWindowFocusAndService() {
        return firstHasWindowFocusAndService;
    }

    public void setFirstHasWindowFocusAndService(boolean firstHasWindowFocusAndService) {
        this.firstHasWindowFocusAndService = firstHasWindowFocusAndService;
    }

    /**
     * Builds a new User from the first match in group order. Returns null when no group holds the
     * id.
     */
    public User getUser(long userId) {
        int groupCount = pocEngine.GroupCount();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            int userCount = pocEngine.GroupUserCount(groupIndex);
            for (int userIndex = 0; userIndex < userCount; userIndex++) {
                long tempUserId = pocEngine.GetGroupUserId(groupIndex, userIndex);
                if (tempUserId == userId) {
                    User user = new User();
                    int status = pocEngine.GetGroupUserStatus(groupIndex, userIndex);
                    user.setStatus(status);
                    user.setId(userId);
                    String name = pocEngine.GetGroupUserName(groupIndex, userIndex);
                    user.setName(name);
                    return user;
                }
            }
        }
        return null;
    }


    /**
     * With isInterrupt set, queued audio is cleared and stopped before the new data is queued.
     * Otherwise the data plays after what is already queued.
     */
    public void PlayData(byte[] data, boolean isInterrupt, boolean isGroup) {
        if (data == null) {
            return;
        }
        com.jaltatix.util.Log.e("PlayData", data.length + "");
        com.jaltatix.util.Log.e("interrupt", isInterrupt + "");
        if (data != null) {
            if(isInterrupt){
                audioPlayManager.clearAndStop();
            }
            audioPlayManager.addPlayData(new Voice(data, isGroup));
        }

    }

    /**
     * Encoded data always interrupts: the queue is cleared before this clip is added.
     */
    public void playEncodedData(byte[] data, int encodeType, boolean volumeBoost) {
        if (data != null) {
            audioPlayManager.clearAndStop();
            audioPlayManager.addPlayData(new Voice(data, true,true,encodeType,volumeBoost));
        }
    }

    private String[] PocStrings;

    /**
     * Strings and TTS are rebuilt so both follow the new locale. The old TTS is destroyed before
     * its replacement is created.
     */
    public void onLocaleChanged() {
        com.jaltatix.util.Log.i(TAG, "onLocaleChanged");
        PocStrings = getResources().getStringArray(R.array.PocString);
        if (mainView != null) {
            mainView.onLocaleChanged();
        }
        if (myTTS != null) {
            myTTS.destroy();
        }
        myTTS = new MyTTS(this);
    }

    private VoicePlayManager voicePlayManager;

    public void playPreviousVoice() {
        voicePlayManager.playPreviousVoice();
    }

    public void playPreviousVoiceInNumber(int number) {
        voicePlayManager.playPreviousVoiceInNumber(number);
    }

    public void playNextVoice() {
        voicePlayManager.playNextVoice();
    }

    public void playLastVoice() {
        voicePlayManager.playLastVoice();
    }

    public void NotifyInviteVideo(final long UserId, final String UserName, final int Mode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "NotifyInviteVideo:mainView:" + mainView);
                if (mainView != null) {
                    mainView.NotifyInviteVideo(UserId, UserName, Mode);
                }
            }
        });
    }

    public void exitSingleMode() {
        com.jaltatix.util.Log.i("exitSingleMode", "isSingleMode:" + isSingleCallMode);
        enterGroupMode();
    }

    private boolean isSingleCallMode = false;

    /**
     * Toggles group membership. Re-entry uses lastGroupId only when it is above 0. Otherwise
     * leaving stays final.
     */
    public void EnterOrLeaveMarkGroup() {
        if (isNotInGroup()) {
            if (lastGroupId > 0) {
                EnterGroup(lastGroupId, false);
            }
        } else {
            LeaveGroup();
        }
    }

    /**
     * The code treats an active group id of 4294967295 as being in no group.
     */
    public boolean isNotInGroup() {
        return GetActiveGroupId() == 4294967295L;
    }

    public boolean isInGroup() {
        return GetActiveGroupId() != 4294967295L;
    }
    /**
     * Being in no group counts as true. An unset firstGroup (0) gives false for any real group.
     */
    public boolean isInNotFirstGroup(){
        long activeGroupId=GetActiveGroupId();
        if(activeGroupId==4294967295L){
            return true;
        }
        if(firstGroup==0){
            return false;
        }
        return firstGroup!=activeGroupId;
    }


    private boolean isTaskRun = false;

    public void clearCheckedUserIds() {
        checkedUserIds.clear();
    }

    /**
     * The privilege is a bit mask ANDed with the user's mask, so a mask with several bits passes
     * if any one of them is set. Some version types force bits 16384 and 512 to false whatever the
     * server grants.
     */
    public boolean hasPrivilege(final int privilege) {
        int count = GetUserPrivilege() & privilege;
        boolean hasPrivilege = count > 0;
        if(privilege==16384){
            if(Config.VersionType == 90||Config.VersionType == 25||Config.VersionType == 80 ||Config.VersionType == 130||Config.VersionType == 125 ||Config.VersionType == 179){
                hasPrivilege=false;
            }
        }
        if(privilege==512){
            if(Config.VersionType==80){
                hasPrivilege=false;
            }
        }
        com.jaltatix.util.Log.e("hasPrivilege",privilege+":"+hasPrivilege);
        return hasPrivilege;
    }


    public void setArea(int area, String url) {
        writeAccountManager.setArea(area, url);
    }

    public void setIP(String ip) {
        writeAccountManager.setIP(ip);
    }

    public boolean hasMonitorGroup(int groutpIndex) {
        Log.i("hasMonitorGroup", groutpIndex + ":" + GroupIsMonitor(groutpIndex));
        return GroupIsMonitor(groutpIndex) == 1;
    }

    public boolean hasMonitorGroup(long group) {
        int groupIndex = getGroupIdx(group);
        return hasMonitorGroup(groupIndex);
    }

    /**
     * Does nothing when no group is selected. Selecting the current group only announces it,
     * without re-entering.
     */
    public void enterSelectedGroup(boolean showUser) {
        if (selectGroupId != 4294967295L) {
            if (selectGroupId != GetActiveGroupId()) {
                EnterGroup(selectGroupId, showUser);
            } else {
                voiceAlreadyInTheGroup(true);
            }
        }
    }

    public long getSelectGroupId() {
        return selectGroupId;
    }

    public void setV2(String value1, String value2, String value3, int type) {
        writeAccountManager.setV2(value1, value2, value3, type);
    }

    public void saveDealerPassword(String value1, String value2, int type) {
        writeAccountManager.saveDealerPassword(value1, value2, type);
    }

    public void clearDealearPassword() {
        writeAccountManager.clearDealearPassword();
    }

    public void ReceiveUart(String data) {
        pocEngine.ReceiveUart(data);
    }

    public void showMicrophone() {
        floatWindowManager.showMicrophone();
    }

    public void removeMicrophone() {
        floatWindowManager.removeMicrophone();
    }

    public void minimizeVideoView() {
        floatWindowManager.minimizeNewVideoView();
    }

    public void maximizeVideoView() {
        floatWindowManager.maximizeVideoView();
    }

    private long selectedUserId;

    public long getSelectedUserId() {
        return selectedUserId;
    }

    /**
     * Every change of selection refreshes the special view.
     */
    public void setSelectedUserId(long selectedUserId) {
        this.selectedUserId = selectedUserId;
        updateSpecialView(null);
    }

    public void alert(String info) {
        if (mainView != null && !mainView.isFinishing()) {
            AndroidUtil.alert(mainView, null, info, getResources().getColor(R.color.info), null, null);
        }
    }

    /**
     * Runs on the handler. Location updates start or stop according to needLocation() after the
     * new privileges apply.
     */
    public void UpdatePrivilege(final long privilege) {
        com.jaltatix.util.Log.e("UpdatePrivilege", privilege + "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (needLocation()) {
                    myLocationManager.requestLocationUpdates();
                } else {
                    myLocationManager.stopLocationUpdates();
                }
                boolean hasPrivilege = hasPrivilege(32768);

                com.jaltatix.util.Log.e("UpdatePrivilege", "NoCall:"+hasPrivilege);
                if (mainView != null) {
                    mainView.UpdatePrivilege();
                }
            }
        });
    }

    /**
     * Login and the IMEI account lookup run only when the network comes back and isTaskRun is set.
     * Version 237 waits 8000 ms first. The view is told about every change.
     */
    public void onNetworkConnectedChanged(boolean isConnected) {
        com.jaltatix.util.Log.e("onNetworkConnectedChanged", "isConnected:" + isConnected);
        if (isConnected && isTaskRun) {
            if (Config.VersionType == 237) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startUpLogin();
                        getAccountByIMEIManager.getAccountByIMEI(true);
                    }
                }, 8000L);
            } else {
                startUpLogin();
                getAccountByIMEIManager.getAccountByIMEI(true);
            }
        }
        if (mainView != null) {
            mainView.onNetworkConnectedChanged(isConnected);
        }
    }

    /**
     * The RedPTT build always reports a network without checking. Spoken tips are given only when
     * tip is true.
     */
    public boolean checkNetWork(boolean tip, int loginMode) {
        if(Config.IsRedPTTVersion()){
            return true;
        }
        if (AndroidUtil.isNetWorkConnected(this)) {
            com.jaltatix.util.Log.e("checkNetWork:","isNetWorkConnected:true");
            return true;
        }
        if (tip) {
            if (loginMode == 1) {
                // loginMode 1 with no SIM asks for a card instead of reporting the network.
                if (AndroidUtil.HasSimCard(this)) {
                    voice(getString(R.string.NetworkNotAvailable), true);
                } else {
                    long timeDiffer = System.currentTimeMillis() - startUpTime;
                    // Within 10 s of startUpTime the reminder is posted rather than spoken at
                    // once. Removing the previous one first keeps at most one pending, and the
                    // callback checks the network again before speaking.
                    if (timeDiffer < 10000L) {
                        if (voiceInsertCardCallBack == null) {
                            voiceInsertCardCallBack = new VoiceInsertCardCallBack();
                        }
                        handler.removeCallbacks(voiceInsertCardCallBack);
                        handler.postDelayed(voiceInsertCardCallBack, timeDiffer);
                    } else {
                        if (!AndroidUtil.isNetWorkConnected(this)) {
                            voice(getString(R.string.PleaseInsertCard), true);
                        }

                    }
                }
            } else {
                voice(getString(R.string.NetworkNotAvailable), true);
            }
        }
        com.jaltatix.util.Log.e("checkNetWork:","isNetWorkConnected:false");
        return false;
    }

    /**
     * Defaults to loginMode 2, so only the generic network message can be spoken.
     */
    public boolean checkNetWork(boolean tip) {
        return checkNetWork(tip, 2);
    }

    public void showAccount() {
        AndroidUtil.ScreenOn(this);
        String account = (String) AndroidUtil.loadSharedPreferences(this, "Account", getString(R.string.Empty));
        alert(getString(R.string.CurrentAccount) + ":" + account);
        voice(getString(R.string.CurrentAccount) + ":" + AndroidUtil.getZhName(account), true);
        AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
    }

    public void showArea() {
        // Defaults to loginMode 1 when nothing is saved. In the IP branch an unsaved IP shows as
        // "IP:null".
        int loginMode = (int) AndroidUtil.loadSharedPreferences(this, "LoginMode", Integer.valueOf(1));
        if (loginMode == 1) {
            int selectedIndex = getCountryIndex(this);
            String country = getCountryNames()[selectedIndex];
            String url = getCountryUrls()[selectedIndex];
            alert(country + ":" + url);
            voice(country + ":" + url, true);
        } else {
            String ip = (String) AndroidUtil.loadSharedPreferences(this, "Ip", null);
            alert("IP:" + ip);
            voice("IP:" + ip, true);
        }
        AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
    }

    /**
     * Heartbeat work runs only in state 2. lastSendCmdTime is updated on every call, so a GPS fix
     * older than the latest call is never sent here.
     */
    public void SendHeart() {
        com.jaltatix.util.Log.e(TAG, "SendCmd");

        if (GetCurrentState() == 2) {
            if (gpsSerialPortManager != null) {
                gpsSerialPortManager.readSerialPort();
            }
            //没有内置串口设备
            if ((gpsSerialPortManager == null || !gpsSerialPortManager.isValid())) {
                //启用了省电模式
                boolean savepower = (boolean) AndroidUtil.loadSharedPreferences(this, "SavePower", Constant.getDefaultSavePower());
                // A fix is re-sent only when it arrived after the previous heartbeat. Example: fix
                // at 1000 ms and last heartbeat at 900 ms means it is sent. A fix at 800 ms is not
                // sent.
                if (savepower) {
                    //有新定位信息
                    if (lastGpsTime > lastSendCmdTime) {
                        realSetGps(iLastLat, iLastLng, iBearing, iSpeed, iAltitude);
                    }
                }
            }

            boolean hasBackgroundPrivilege = hasPrivilege(4096);
            if (hasBackgroundPrivilege) {
                //当前设备为亮屏状态
                boolean isScreenOn = AndroidUtil.isScreenOn(this);
                if (isScreenOn) {
                    long getUserLocationTimeDuration = System.currentTimeMillis() - lastGetUserLocationTime;
                    com.jaltatix.util.Log.e(TAG, "getUserLocationTimeDuration:" + getUserLocationTimeDuration);
                    // Positions are refreshed at most once per GetLocationInterval(). The interval
                    // restarts only when setLastGetUserLocationTime() is called.
                    if (getUserLocationTimeDuration > GetLocationInterval()) {
                        if (mainView != null) {
                            mainView.checkShowUsersPosition();
                        }
                    }
                }
            }
            // The command goes out after any pending GPS position has been set.
            pocEngine.SendCmd();
        }
        lastSendCmdTime = System.currentTimeMillis();
        if (Config.isSHX6900Devices()||Build.MODEL.equals("N33")) {
            updateStandbyDisplay();
        }
    }

    public void setLastGetUserLocationTime() {
        long currentTime = System.currentTimeMillis();
        com.jaltatix.util.Log.e(TAG, "setLastGetUserLocationTime:" + currentTime);
        lastGetUserLocationTime = currentTime;
    }

    /**
     * Index 0 is skipped, so the first group never counts as valid. With fewer than two groups
     * every id is rejected.
     */
    public boolean isValidGroupId(long groupId) {
        int groupCount = GroupCount();
        if (groupCount > 1) {
            for (int i = 1; i < groupCount; i++) {
                long tempGroupId = GetGroupId(i);
                if (tempGroupId == groupId) {
                    return true;
                }
            }
        }
        return false;
    }

    private long selectGroupId;

    public void setSelectGroupId(long selectGroupId) {
        this.selectGroupId = selectGroupId;
    }

    public boolean isCurrentGroupOnlineUserId(long selectedUserId) {
        int activeGroupIdx = getActiveGroupIdx();
        int groupUserCount = getGroupUserCount(activeGroupIdx);
        for (int i = 0; i < groupUserCount; i++) {
            int status = getGroupUserStatus(activeGroupIdx, i);
            long userId = getGroupUserId(activeGroupIdx, i);
            // Any status other than 1 counts as online here. Only the active group is searched.
            if (userId == selectedUserId && status != 1) {
                return true;
            }
        }
        return false;
    }

    public void setCurrentPage(int item) {
        AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
        if (mainView != null) {
            mainView.setCurrentItem(item);
        }
    }

    public void pushCard(final String remark, final int cardType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.pushCard(remark, cardType);
                }
            }
        });
    }

    public void handlePushCard(final String remark, final int cardType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.handlePushCard(remark, cardType);
                }
            }
        });
    }

    private MessageManager messageManager;


    public void compressAndSendPicture(File newFile, long activeGroupId, int mediaId, boolean deletedTempFile) {
        messageManager.compressAndSendPicture(newFile, activeGroupId, mediaId, deletedTempFile);
    }

    public void SendPhotoGroup(long sendGroupId, File photo, long packetId) {
        messageManager.SendPhotoGroup(sendGroupId, photo, packetId);
    }


    class VoiceInsertCardCallBack implements Runnable {
        @Override
        public void run() {
            if (!AndroidUtil.isNetWorkConnected(PocService.this)) {
                voice(getString(R.string.PleaseInsertCard), true);
            }
        }
    }

    /**
     * Static, so every service instance shares this list. getShowUserNames and getShowUserItemIdx
     * read it.
     */
    public static ArrayList<User> UserList = new ArrayList<>();

}
