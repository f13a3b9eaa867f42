package com.jaltatix;

import android.app.Service;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import com.jaltatix.api.Api;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.entity.Group;
import com.jaltatix.listener.MyActivityLifecycleCallbacks;
import com.jaltatix.manager.AudioPlayManager;
import com.jaltatix.manager.BillExpireTimeManager;
import com.jaltatix.manager.CCTManager;
import com.jaltatix.manager.DeskTopManager;
import com.jaltatix.manager.EnterFirstGroupManager;
import com.jaltatix.manager.ExitSingleCallManager;
import com.jaltatix.manager.ExitSingleCallModeManager;
import com.jaltatix.manager.GetAccountByIMEIManager;
import com.jaltatix.manager.HyteraPDC550Manager;
import com.jaltatix.manager.HyteraPDCManager;
import com.jaltatix.manager.LedManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.MyLocationManager;
import com.jaltatix.manager.MyNotificationManager;
import com.jaltatix.manager.PrivateCallAlarmManager;
import com.jaltatix.manager.VoicePlayManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.HandlerPost;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyGroupComparator;
import java.util.ArrayList;
import java.util.Collections;

public class PocService extends Service {

    public static int Status_Current = 1;
    public static int PreOfflineOrOnlineStatus = 1;
    public static int ShowType = 1;
    public static ArrayList<Group> FilterGroupList = new ArrayList<>();
    private PocEngine pocEngine;
    private MyGroupComparator myGroupComparator = new MyGroupComparator();
    private String talkInfo;
    public long speakerId;
    private boolean needReLogin = false;//重新登录掉线
    private boolean hasTmpGroup = false;
    private boolean isSingleCallMode = false;
    private Handler handler = new Handler();
    private String dropLineText;
    private long dropLineTime;
    private String[] countryNames, countryUrls;
    private boolean hasAutoStartLeScan = false;

    private ExitSingleCallManager exitSingleCallManager;
    private EnterFirstGroupManager enterFirstGroupManager;
    private PrivateCallAlarmManager privateCallAlarmManager;
    private MyNotificationManager myNotificationManager;
    private LedManager ledManager;
    private VoicePlayManager voicePlayManager;
    private DeskTopManager deskTopManager;
    private AudioPlayManager audioPlayManager;
    private GetAccountByIMEIManager getAccountByIMEIManager;
    private BillExpireTimeManager billExpireTimeManager;
    private MyLocationManager myLocationManager;
    private MyBluetoothBLEManager myBluetoothEngine;
    private ExitSingleCallModeManager exitSingleCallModeManager;
    private HandlerPost postStartPttCallBack;
    private MainView mainView;

    public void changeShowType(int type) {
        changeShowType(type, true, true);
    }

    public void changeShowType(final int type, final boolean showGroupItem, final boolean checkOnline) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.ScreenOn(PocService.this);
                if (checkOnline && GetCurrentState() != 2) {
                    voice(getString(R.string.nowIsNotLogged), true);
                } else {
                    ShowType = type;
                    updateGroupAndUserList();
                    if (mainView != null) {
                        if (Config.isSimpleViewVersion()) {
                            mainView.setContentView(mainView.getGroupManager().getView());
                        }
                        mainView.UI_UpdateGroup();
                        mainView.onChangeUserListShow(type, showGroupItem);
                    }
                    if (Config.VersionType != 139) {
                        AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
                    }
                    if (ShowType == 1) {//返回群组界面
                        exitSingleCallModeManager.removeExitSingleMode();
                        isSingleCallMode = false;
                    }
                }
            }
        });

    }

    public void showGroupView() {
        AndroidUtil.ScreenOn(this);
        if (GetCurrentState() == 2) {
            if (mainView != null) {
                mainView.setContentView(mainView.getGroupManager().getView());
            }
            AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
        } else {
            voice(getString(R.string.nowIsNotLogged), true);
        }
    }

    //切换单呼模式
    public void switchSingleCallMode() {
        toggleSingleMode(2);
    }

    public void toggleSingleMode(int type) {
        if (GetCurrentState() == 2) {
            if (ShowType == 1) {//点击群组界面
                if (HasTmpGroup()) {//有临时组
                    LeaveGroup();
                } else {
                    if (type == 2 && isNotInGroup()) {
                        voice(getString(R.string.notInGroup), true, true, false);
                    } else {
                        enterSingleMode(type);
                    }
                }
            } else if (ShowType == 2 && type == 3 && !HasTmpGroup()) {//点击人员界面，切换到好友
                voice(getString(R.string.EnterFriendSelection), true, true, false);
                changeShowType(type);
            } else if (ShowType == 3 && type == 2 && !HasTmpGroup()) {//点击好友界面，切换到人员
                if (isNotInGroup()) {
                    voice(getString(R.string.notInGroup), true, true, false);
                } else {
                    voice(getString(R.string.EnterUserSelection), true, true, false);
                    changeShowType(type);
                }
            } else {
                enterGroupMode();
            }
        } else {
            voice(getString(R.string.nowIsNotLogged), true, true, false);
        }
    }

    public void enterSingleMode() {
        enterSingleMode(2);
    }

    public void enterSingleMode(final int type) {
        isSingleCallMode = true;
        exitSingleCallModeManager.postDelayExitSingleMode();
        changeShowType(type);
        resetSelectedUserId();
        if (type == 2) {
            voice(getString(R.string.EnterUserSelection), true, true, false);
        } else {
            voice(getString(R.string.EnterFriendSelection), true, true, false);
        }
    }

    private long selectedUserId;

    public void resetSelectedUserId() {
        selectedUserId = 0;
    }

    public void enterGroupMode() {
        if (isSingleCallMode && !hasTmpGroup) {
            if (Build.BOARD.equals("DJ050")) {
                if (ShowType == 2) {
                    voice(getString(R.string.ExitUserSelection), true, true, false);
                } else {
                    voice(getString(R.string.ExitFriendSelection), true, true, false);
                }
            } else {
                voice(getString(R.string.exitSingleCall), false, true, false);
            }
        }
        exitSingleCallModeManager.removeExitSingleMode();
        isSingleCallMode = false;
        if (GetCurrentState() == 2) {
            if (HasTmpGroup()) {//有临时组
                LeaveGroup();
            }
            changeShowType(1);
        } else {
            ShowType = 1;
        }
        resetSelectedUserId();
    }

    public void SetTalker(final long userId, final String talker, final boolean interrupt) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("SetTalker", "talker:" + talker + ",userId:" + userId + ",interrupt:" + interrupt);
                talkInfo = null;
                if (userId == 0) {
                    speakerId = 0;
                    AndroidUtil.releaseScreen();
                    setCanReleaseCpu(true);
                    AndroidUtil.sendBroadcast(PocService.this, "android.ptt.send.over");
                    AndroidUtil.sendBroadcast(PocService.this, "android.ptt.recv.over");
                    AndroidUtil.sendBroadcast(PocService.this, "com.cari.talk", "istalking", -1);
                    if (isInGroup()) {
                        deskTopManager.setT8PocInfo(0, GetActiveGroupName());
                    } else {
                        deskTopManager.setT8PocInfo(0, getString(R.string.notInGroup));
                    }
                    CCTManager.startLauncherView(PocService.this, 1);
                    CCTManager.speakedLauncher(PocService.this, 2, "", 2);
                    ledManager.closeLed();
                    deskTopManager.setA3Talking(-1);
                    if (GetCurrentState() == 2) {
                        ledManager.startOnlineLed(4000);
                    }
                    if (HasTmpGroup()) {//有临时组
                        exitSingleCallManager.postDelayExitSingleCall();
                    }
                    if (isInNotFirstGroup()) {
                        enterFirstGroupManager.postDelayEnterFirstGroup();
                    }

                    HyteraPDCManager.getInstance(PocService.this).setCallStateIdle();

                    if (isInGroup()) {
                        HyteraPDCManager.getInstance(PocService.this).setTitle(GetActiveGroupName());
                    } else {
                        HyteraPDCManager.getInstance(PocService.this).setTitle(getString(R.string.notInGroup));
                    }

                    HyteraPDC550Manager.getInstance(PocService.this).setLed(0, 0, 0, 0, 0);
                } else {
                    speakerId = userId;
                    handler.removeCallbacks(playEndVoiceCallBack);
                    setCanReleaseCpu(false);
                    audioPlayManager.clearAndStop();
                    TTSStop();
                    ledManager.stopOnlineLed();
                    ledManager.stopFlashLed();
                    CCTManager.startLauncherView(PocService.this, 0);
                    deskTopManager.setA3Talking(1);
                    AndroidUtil.sendBroadcast(PocService.this, "com.cari.talk", "istalking", 1);
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.start", "speaker", null);
                    AndroidUtil.sendBroadcast(PocService.this, "com.dfl.receive.on");
                    if (userId == GetId()) {
                        talkInfo = getPocStrings()[22];
                        if (Config.VersionType == 337) {
                            talkInfo = GetSelfName() + " " + getString(R.string.speaking);
                        }
                        AndroidUtil.sendBroadcast(PocService.this, "android.ptt.send.start");
                        CCTManager.speakedLauncher(PocService.this, 1, talker, 1);
                        deskTopManager.setT8PocInfo(2, GetSelfName());
                        ledManager.openSelfTalkLed(talkInfo);
                        HyteraPDCManager.getInstance(PocService.this).setTitle(GetSelfName());

                        HyteraPDC550Manager.getInstance(PocService.this).setLed(1, 1, 0, 1000, 0);

                        boolean brightScreenWhenCalling = AndroidUtil.loadSharedPreferences(PocService.this, "BrightScreenWhenCalling", Constant.getDefaultBrightScreenWhenCalling());
                        if (Config.VersionType == 31 || Config.VersionType == 80) {
                            brightScreenWhenCalling = true;
                        }
                        if (brightScreenWhenCalling) {
                            if (Config.VersionType == 106) {
                                handler.postDelayed(screenOnCallBack, 1000);
                            } else {
                                AndroidUtil.ScreenOn(PocService.this, false);
                            }
                        }

                        if (HasTmpGroup() && GetActiveGroupId() != GetId()) {
                            privateCallAlarmManager.cancelPrivateCallAlarm();
                        }
                        handler.removeCallbacks(postStartPttCallBack);
                    } else {
                        talkInfo = talker + " " + getString(R.string.speaking);
                        AndroidUtil.sendBroadcast(PocService.this, "android.ptt.recv.start");
                        AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.start", "speaker", talker);
                        CCTManager.speakedLauncher(PocService.this, 2, talker, 1);
                        deskTopManager.setT8PocInfo(1, talker);

                        HyteraPDCManager.getInstance(PocService.this).setCallStateRunning();
                        HyteraPDCManager.getInstance(PocService.this).setTitle(talker);

                        HyteraPDC550Manager.getInstance(PocService.this).setLed(1, 2, 0, 1000, 0);
                        ledManager.openOtherTalkLed(talkInfo);

                        boolean brightScreenWhenReceiving = AndroidUtil.loadSharedPreferences(PocService.this, "BrightScreenWhenReceiving", Constant.getDefaultBrightScreenWhenReceiving());
                        if (Config.VersionType == 31
                                || Config.VersionType == 48
                                || Config.VersionType == 135
                                || Config.VersionType == 80) {
                            brightScreenWhenReceiving = true;
                        }
                        Log.e("SetTalker", "unLock:" + brightScreenWhenReceiving);
                        if (brightScreenWhenReceiving) {
                            AndroidUtil.ScreenOn(PocService.this, false);
                        }

                        if (Config.VersionType == 84 || Config.VersionType == 248) {
                            AndroidUtil.startMainActivity(PocService.this, getPackageName());
                        }
                    }
                    enterFirstGroupManager.removeEnterFirstGroup();
                    if (HasTmpGroup()) {//有临时组
                        exitSingleCallManager.removeExitSingleCall();
                    }
                    voicePlayManager.resetVoiceDescIndex();
                }
                deskTopManager.updateT3Desktop();

                updateSpecialView(null);
                if (mainView != null) {
                    mainView.UI_SetTalker(userId, talkInfo, interrupt);
                } else if (talkInfo == null || AndroidUtil.hasFloatPermission(PocService.this)) {
                    if (Config.VersionType == 73) {
                        return;
                    }
                    showSpeakerView(talkInfo, (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE));
                }
            }
        });
    }

    public void ShowUserListView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (needReLogin) LogOut();
                else {
                    if (PreOfflineOrOnlineStatus == 1) {
                        if (Config.VersionType == 103) {
                            if (AndroidUtil.loadSharedPreferences(PocService.this, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast())) {
                                voice(AndroidUtil.getZhName(pocEngine.GetSelfName()) + " " + getString(R.string.loginSuccess), false, true);
                            }
                        } else {
                            voice(AndroidUtil.getZhName(pocEngine.GetSelfName()) + " " + getString(R.string.loginSuccess), false);
                        }
                        if (PreOfflineOrOnlineStatus == 1) {
                            if (mainView != null) {
                                mainView.getAppPasswordManager().setNeedLoadAppPassword(true);
                                if (Build.BOARD.equals("DJ016")) {
                                    int defaultMenu = AndroidUtil.loadSharedPreferences(PocService.this, "DefaultMenu", Constant.getDefaultMenu());
                                    if (defaultMenu == 0) {
                                        mainView.getMainViewManager().setCurrentItem(MainViewManager.Page_Group);
                                    } else if (defaultMenu == 1) {
                                        mainView.getMainViewManager().setCurrentItem(MainViewManager.Page_Map);
                                    }
                                }
                            }
                        }
                        if (mainView != null) {
                            mainView.requestPermissions();
                        }
                    }
                    Status_Current = 3;
                    PreOfflineOrOnlineStatus = Status_Current;
                    dropLineTime = 0;
                    dropLineText = null;
                    needAutoMonitorGroup = true;
                    manualMonitorGroupIdList.clear();
                    myLocationManager.requestLocationUpdates();
                    setLoginUrl();
                    AndroidUtil.sendBroadcast(PocService.this, "com.dfl.login");
                    AndroidUtil.sendBroadcast(PocService.this, "android.ptt.online");
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.app.login");
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.user", "name", GetSelfName());
                    AndroidUtil.saveSharedPreferences(PocService.this, "OnlineAccount", GetAccount());
                    AndroidUtil.saveSharedPreferences(PocService.this, "OnlineName", GetSelfName());
                    CCTManager.sendLoginBrocast(PocService.this, GetSelfName(), null);
                    deskTopManager.t780LoginBroadcast(GetSelfName(), getString(R.string.notInGroup));
                    deskTopManager.T5SendUserToDesktop(GetSelfName());
                    deskTopManager.updateT3Desktop();

                    deskTopManager.updateTianhengDesktop(GetSelfName(), GetActiveGroupName());
                    deskTopManager.updateBozhouDesktop(GetSelfName(), GetActiveGroupName());

                    if (speakerId == 0) {
                        HyteraPDCManager.getInstance(PocService.this).setCallStateIdle();
                        if (isInGroup()) {
                            HyteraPDCManager.getInstance(PocService.this).setTitle(GetActiveGroupName());
                        } else {
                            HyteraPDCManager.getInstance(PocService.this).setTitle(getString(R.string.notInGroup));
                        }
                    }

                    ledManager.closeLed();
                    ledManager.stopFlashLed();
                    ledManager.startOnlineLed(0);
                    if (!MyActivityLifecycleCallbacks.getInstance().isForground() || Config.VersionType == 104) {
                        showMicrophone();
                    }
                    showSpeakerView(null, (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE));
                    if (mainView != null) {
                        mainView.UI_ShowUserListView();
                    }
                    Api.ResetPatrolAddr();
                    Api.ResetPictureAddr();
                    setCanReleaseCpu(true);
                    String lastAccount = AndroidUtil.loadSharedPreferences(PocService.this, "LastAccount", null);
                    if (lastAccount == null || !lastAccount.equals(GetAccount())) {
                        AndroidUtil.saveSharedPreferences(PocService.this, "LastAccount", GetAccount());
                    }

                    myNotificationManager.updateNotification();

                    if (billExpireTimeManager.getBillbillExpireTime() == null || lastOnlineAccount == null || !lastOnlineAccount.equals(GetAccount())) {
                        billExpireTimeManager.postBillExpireTime();
                    }
                    lastOnlineAccount = GetAccount();

                    //上传SIM卡序列号
                    UploadIccid();

                    if (AndroidUtil.loadSharedPreferences(PocService.this, "AutoPatrol", Constant.getDefaultAutoPatrol())) {
                        setAutoPatrol(1);
                    } else {
                        setAutoPatrol(0);
                    }

                    if (!hasAutoStartLeScan) {
                        myBluetoothEngine.autoStartLeScan();
                        hasAutoStartLeScan = true;
                    }

                    getAccountByIMEIManager.notifyOnline();
                    if (mainView != null) {
                        mainView.getVideoSessionManager().inviteSaveVideoSession();
                    }

                    String account = AndroidUtil.loadSharedPreferences(PocService.this, "Account", null);
                    String password = AndroidUtil.loadSharedPreferences(PocService.this, "Password", null);
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.save.account", new String[]{"account", "password"}, new String[]{account, password});
                }
            }
        });
    }

    private long lastUploadBatteryTime;
    private int currentPowerPercent = -1;

    protected void UploadBattery() {
        long duration = System.currentTimeMillis() - lastUploadBatteryTime;
        if (duration > 5 * 60 * 1000) {
            Log.i("UploadBattery", "duration:" + duration);
            pocEngine.UserUploadMsg(1, currentPowerPercent + "");
            lastUploadBatteryTime = System.currentTimeMillis();
        }
    }

    //上传SIM卡序列号
    protected void UploadIccid() {
        if (AndroidUtil.checkPhonePermission(this)) {
            String ICCID = AndroidUtil.getICCID(this);
            pocEngine.UserUploadMsg(2, ICCID);
        }
    }

    private boolean needAutoMonitorGroup = false;
    private ArrayList<Long> manualMonitorGroupIdList = new ArrayList<>();

    public String[] getCountryNames() {
        return countryNames;
    }

    public String[] getCountryUrls() {
        return countryUrls;
    }

    private ScreenOnCallBack screenOnCallBack = new ScreenOnCallBack();

    private PlayEndVoiceCallBack playEndVoiceCallBack = new PlayEndVoiceCallBack();

    public Handler getHandler() {
        return handler;
    }

    private String lastOnlineAccount;

    private String filterGroupString = "";

    public void updateFilterGroupUserList() {
        FilterGroupList.clear();
        int groupCount = pocEngine.GroupCount();
        for (int i = 0; i < groupCount; i++) {
            Group group = new Group();
            group.setGroupId(pocEngine.GetGroupId(i));
            group.setGroupName(pocEngine.GetGroupName(i));
            if (i == 0) {
                group.setGroupTopIndex(Integer.MAX_VALUE);
            } else {
                group.setGroupTopIndex(AndroidUtil.loadSharedPreferences(this, "GroupTopIndex-" + pocEngine.GetGroupId(i), 0));
            }
            if (!(Config.needHideFriend() && i == 0)) {
                Log.i("updateFilterGroupUserList", "filterGroupString:" + filterGroupString);
                if ((pocEngine.GroupIsTmpGroup(i) == 1 || i == 0 || filterGroupString.length() == 0 || group.getGroupName().toLowerCase().indexOf(filterGroupString.toLowerCase()) >= 0)) {
                    FilterGroupList.add(group);
                }
            }
        }

        try {
            Collections.sort(FilterGroupList, myGroupComparator);
        } catch (Exception e) {
            Log.e("updateUserItemlList", e.getMessage());
        }
    }
}
