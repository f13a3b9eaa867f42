package com.jaltatix;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.manager.GetAccountByIMEIManager;
import com.jaltatix.manager.MonitorGroupManager;
import com.jaltatix.manager.MyNotificationManager;
import com.jaltatix.manager.UniproDeviceManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.HandlerPost;
import com.jaltatix.util.Log;
import com.rinlink.huadean.HdaSdkClient;
import com.rinlink.huadean.key.KeyInterface;

import java.io.File;
import java.util.ArrayList;

public class PocService extends Service {
    private static final String TAG = PocService.class.getSimpleName();
    private Handler handler = new Handler();

    public static int Status_Current = 1;

    private HandlerPost postGetAccountCallBack;

    private String[] countryUrls;
    private String[] countryNames;
    private boolean needReLogin = false;
    private boolean canEnterGroup = true;
    private boolean waitChangeShowUserType=false;


    private GetAccountByIMEIManager getAccountByIMEIManager;

    private UniproDeviceManager uniproDeviceManager;

    private PocEngine pocEngine;

    private MainView mainView;

    private boolean hasStartUpLogin = false;

    private long needEnterGroupId;//等待进组的组id，进组后置0

    private boolean isTaskRun = false;

    private MyNotificationManager myNotificationManager;

    private boolean BeiFengWelcomeFinish=false;

    private ArrayList<Long> manualMonitorGroupIdList = new ArrayList<>();







    private void initHdaDevice(){
        // The license is copied out of assets to a real file path first, because initHda takes a
        // path, not an asset. The existence check is only logged.
        String licFilePath = AndroidUtil.getFilesDir(this)+"/license.icp";
        AndroidUtil.copyFromAssetsToSdcard(this, false, "license.icp", licFilePath);
        Log.i("HdaSdkClient","hda_license_exist:"+new File(licFilePath).exists());
        HdaSdkClient.getInstance().initHda(this, licFilePath, new KeyInterface() {
            @Override
            public void onKeyEventStr(int code, int msg) {
                Log.i("HdaSdkClient KeyInterface","code:"+ code);
                Log.i("HdaSdkClient KeyInterface","msg:"+ msg);
            }
        });
    }

    public void initUrlAndCountry() {
        //diga版本国家不同
        if(Config.VersionType==46||Config.VersionType==322) {
            countryUrls = getResources().getStringArray(R.array.country_urls_diga);
            countryNames = getResources().getStringArray(R.array.country_diga);
        }else if(Config.IsHaloPTTVersion()){
            countryUrls = getResources().getStringArray(R.array.country_urls_halo);
            countryNames = getResources().getStringArray(R.array.country_halo);
        } else if(Config.VersionType==69){
            countryUrls = getResources().getStringArray(R.array.country_urls_qpatch);
            countryNames = getResources().getStringArray(R.array.country_qpatch);
        }else if(Config.isEcarVersion()){
            countryUrls = getResources().getStringArray(R.array.country_urls_ecar);
            countryNames = getResources().getStringArray(R.array.country_ecar);

        } else {
            countryUrls = getResources().getStringArray(R.array.country_urls);
            countryNames = getResources().getStringArray(R.array.country);
            if(Config.VersionType==122||Config.VersionType==136||Config.VersionType==147||Config.VersionType==161||Config.VersionType==215){
                countryNames[0]="CT";
                countryNames[1]="CM";
                countryNames[2]="CU";
            }
            // The first three entries are dropped, so a 10-entry table becomes 7. Any CT/CM/CU
            // renames above land in the dropped slots.
            if(Config.OnlyEnUrls()){
                String[] countryNamesNew= new String[countryNames.length-3];
                String[] countryUrlsNew= new String[countryUrls.length-3];

                for (int i = 0; i < countryNames.length-3; i++) {
                    countryNamesNew[i]=countryNames[i+3];
                    countryUrlsNew[i]=countryUrls[i+3];
                }

                countryNames=countryNamesNew;
                countryUrls=countryUrlsNew;
                return;
            }





        }
    }

    public static int getCountryIndex(Context context) {
        int CountryIndex;
        int loginMode = AndroidUtil.loadSharedPreferences(context, "LoginMode", 1);
        //LoginMode为1时取上次保存的国家，否则使用默认国家
        Log.i(TAG, "getCountryIndex:loginMode:" + loginMode);
        // LoginMode defaults to 1, which uses the saved CountryIndex. Any other mode always uses
        // the default country.
        if (loginMode == 1) {
            CountryIndex = AndroidUtil.loadSharedPreferences(context, "CountryIndex", getDefaultCountryIndex());
            Log.i(TAG, "getCountryIndex:CountryIndex:" + CountryIndex);
        } else {
            CountryIndex = getDefaultCountryIndex();
            Log.i(TAG, "getCountryIndex:DefaultCountryIndex:" + CountryIndex);
        }
        return CountryIndex;
    }

    public static int getDefaultCountryIndex() {
        int DefaultCountry=CountryMap.getCountry().getDefaultCountry();
        Log.i(TAG, "getCountryIndex:DefaultCountry:" + DefaultCountry);
        return DefaultCountry;
    }







    public void onPocTaskRun() {
        Log.e(TAG, "onPostTaskRun");
        // Runs 500 ms after the call. The engine settings are pushed in this order before
        // OnStartUpLogin, so they are already applied when auto-login starts.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                isTaskRun=true;

                uniproDeviceManager.setUniproLanguage();
                SetHeartTime();
                SetLogType();
                updatePttTimeLimit();
                SetTimeZone(CommonUtil.getTimeZone());
                registerDynamicReceiver();
                myNotificationManager.updateNotification();
                Log.e(TAG, "TTSAvailable:" + pocEngine.TTSAvailable());
                // Only the first IMEI slot is sent.
                SetDeviceIMEI(AndroidUtil.getIMEI(PocService.this)[0]);
                SetDeviceICCI(AndroidUtil.getICCID(PocService.this));
                Boolean SavePower = AndroidUtil.loadSharedPreferences(PocService.this, "SavePower", Constant.getDefaultSavePower());
                // Heartbeat mode 1 is set only when power saving is on and the build supports a
                // dynamic heartbeat. Otherwise the mode is left untouched.
                if (SavePower&&Config.isDynamicHeartbeat()) {
                    SetHeartbeatMode(1);
                }
                Boolean AdaptiveDecoding = AndroidUtil.loadSharedPreferences(PocService.this, "AdaptiveDecoding", Constant.getDefaultAdaptiveDecoding());
                SetAudioAdaptive(AdaptiveDecoding ? 1 : 0);
                Boolean Speex = AndroidUtil.loadSharedPreferences(PocService.this, "Speex", Constant.GetDefaultSpeex());
                // Speex maps to format 0 and anything else to 1. SetAudioFormat may still force 0.
                SetAudioFormat(Speex ? 0 : 1);
                if(BluetoothUtil.isBluetoothConnected(PocService.this)){
                    OnBlueToothDeviceConnected();
                    if(Config.VersionType==237){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String voiceStr = getString(R.string.BluetoothConnetced);
                                voice(voiceStr, false);
                            }
                        }, 3000);
                    }
                }
                if(Config.VersionType==213){
                    pocEngine.SetVideoServer("203.0.113.10");
                }
                if(Config.VersionType==270){
                    postGetAccountCallBack();
                }



                //login 开始自动登录
                OnStartUpLogin();


            }
        }, 500);

    }

    public void postGetAccountCallBack() {
        // Built lazily once and reused. Each call only re-posts the same broadcast poster with no
        // initial delay.
        if(postGetAccountCallBack==null) {
            postGetAccountCallBack = new HandlerPost(handler, 3000, Integer.MAX_VALUE, new HandlerPost.HandlerCallBack() {
                @Override
                public void run() {
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.get.account");
                }
            });
        }
        postGetAccountCallBack.postDelayed(0);
    }
    public void removeGetAccountCallBack() {
        handler.removeCallbacks(postGetAccountCallBack);
    }

    protected void setAutoPatrol(int interval) {
        Log.i(TAG, "setAutoPatrol:" + interval);
        pocEngine.SetAutoPatrol(interval);
    }

    //login 开始登录
    public void OnStartUpLogin() {
        // The delayed branches wait 5 to 8 seconds, and some play a voice prompt first. The
        // account lookup by IMEI always runs right after startUpLogin, on every path.
        if (Config.VersionType == 237) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startUpLogin();
                    getAccountByIMEIManager.getAccountByIMEI(true);
                }
            }, 8000);
        } else if (Config.isBeifengDevice()) {
            if (AndroidUtil.IsZhLanguage()) {
                String voiceStr = getString(R.string.BeiFengWelcome);
                voice(voiceStr, true);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Must be set before startUpLogin, or its Beifeng check returns without
                    // logging in.
                    BeiFengWelcomeFinish=true;
                    startUpLogin();
                    getAccountByIMEIManager.getAccountByIMEI(true);
                }
            }, 5000);
        } else if (AndroidUtil.IsHome(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startUpLogin();
                    getAccountByIMEIManager.getAccountByIMEI(true);
                }
            }, 5000);
        } else if (Config.IsRedPTTVersion()) {
            playVoice(14);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startUpLogin();
                    getAccountByIMEIManager.getAccountByIMEI(true);
                }
            }, 5000);
        } else if (Config.VersionType == 189) {
            playVoice(31);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startUpLogin();
                    getAccountByIMEIManager.getAccountByIMEI(true);
                }
            }, 5000);
        } else {
            startUpLogin();
            getAccountByIMEIManager.getAccountByIMEI(true);
        }
    }

    //login 登入中转
    public void startUpLogin() {
        Log.e(TAG, "startUpLogin");
        Log.e(TAG, "startUpLogin：GetCurrentState：" + GetCurrentState());
        if (GetCurrentState() != 0)
            return;
        Log.e(TAG, "startUpLogin：checkNetWork");
        if (!checkNetWork(true, 1))
            return;
        Log.e(TAG, "BeiFengWelcomeFinish：" + BeiFengWelcomeFinish);
        // On these devices login is held back until the 5 s welcome delay in OnStartUpLogin sets
        // BeiFengWelcomeFinish.
        if (Config.isBeifengDevice()&&BeiFengWelcomeFinish==false) {
            return;
        }
        Log.e(TAG, "hasStartUpLogin：" + hasStartUpLogin);
        // Auto-login runs at most once per service instance. The early returns above leave
        // hasStartUpLogin false, so a later call can still try after the state returns to 0 or the
        // network comes up.
        if (hasStartUpLogin == false) {
            hasStartUpLogin = true;
            Boolean autoLogin = AndroidUtil.loadSharedPreferences(this, "AutoLogin", Constant.getAutoLogin(PocService.this));
            Log.e(TAG, "AutoLogin：" + autoLogin);
            Boolean forceAutoLogin = AndroidUtil.loadSharedPreferences(this, "ForceAutoLogin", false);
            Log.e(TAG, "ForceAutoLogin：" + forceAutoLogin);
            if (autoLogin || forceAutoLogin) {
                OnLogin();
            }
            // ForceAutoLogin is a one-shot flag. It is cleared on the first pass through here,
            // whether or not OnLogin actually went ahead.
            AndroidUtil.saveSharedPreferences(this, "ForceAutoLogin", false);
        }

    }




    public void checkLogin() {
        Log.e(TAG, "checkLogin");
        if (GetCurrentState() == 0) {
            OnLogin();
        } else {
            // In any state other than 0 a re-login is flagged. Only state 2 also triggers a logout
            // here.
            needReLogin = true;
            if (GetCurrentState() == 2) {
                LogOut();
            }
        }

    }
    //登入准备
    public void OnLogin() {
        Log.e(TAG, "OnLogin：" + GetCurrentState());
        if (GetCurrentState() != 0)
            return;


        String AccountStr = AndroidUtil.loadSharedPreferences(this, "Account", null);
        String PassWord = AndroidUtil.loadSharedPreferences(this, "Password", null);
        int CountryIndex = AndroidUtil.loadSharedPreferences(this, "CountryIndex", getCountryIndex(this));
        // With no saved account or password, login is skipped without any prompt.
        if (TextUtils.isEmpty(AccountStr) || TextUtils.isEmpty(PassWord))
            return;
        int ret = SaveParams(AccountStr, PassWord, CountryIndex);
        // A nonzero SaveParams result stops the login. SaveParams has already shown any error view
        // it needs.
        if (ret != 0)
            return;

        String voiceStr = getString(R.string.logining);
        voice(voiceStr, true);

        Login();
        // CPU release is turned off only after Login has been started.
        setCanReleaseCpu(false);

    }
    /*
     * 保存地址、工号、密码
     */
    public int SaveParams(String AccountStr, String PassWord, int CountryIndex) {

        int ret = 0;
        int loginMode = AndroidUtil.loadSharedPreferences(this, "LoginMode", 1);
        // url
        if (loginMode == 1) {
            // Requires initUrlAndCountry to have filled countryUrls. The template keeps its %d
            // placeholder and is passed to SetUrl as is. The version and country overrides below
            // replace it, and the later matches win.
            String UrlStr = countryUrls[CountryIndex];
            if (Config.VersionType==43||Config.VersionType==208) {
                UrlStr = "http://hk%d.ptt-a.example:29999/";
            }
            if (Config.VersionType==132) {
                UrlStr = "http://ptt%d.ptt-b.example:29999/";
            }
            if (CountryIndex == CountryMap.getCountry().getSalvador()) {
                if (Config.IsRedPTTVersion()) {
                    UrlStr = "http://poc%d.ptt-c.example:29999/";
                }
            }else if (CountryIndex ==CountryMap.getCountry().getPanama()) {
                if (Config.VersionType==58||Config.ChildVersionType==58) {
                    UrlStr = "http://poc%d.ptt-d.example:29999/";
                }
            }else if (CountryIndex ==CountryMap.getCountry().getThailand()) {
                if (Config.VersionType!=93) {
                    if (Config.VersionType==22){
                        UrlStr = "http://ptt%d.ptt-e.example:29999/";
                    }
                } else {
                    UrlStr = "http://sv%d.ptt-f.example:29999/";
                }
            } else if (CountryIndex ==CountryMap.getCountry().getVietnam()) {
                if (Config.VersionType==93) {
                    UrlStr = "http://sv%d.ptt-f.example:29999/";
                }

            }else if (CountryIndex ==CountryMap.getCountry().getMyanmar()) {
                if (Config.VersionType==93) {
                    UrlStr = "http://sv%d.ptt-f.example:29999/";
                }
            }else if (CountryIndex ==CountryMap.getCountry().getMexico()) {
                if (Config.isEcarVersion()) {
                    UrlStr = "http://mx%d.ptt-g.example:29999/";
                }
            }
            // A null table entry aborts with error view 46 before anything is sent to the engine.
            if (UrlStr == null) {

                ShowLoginView(46, "");
                return -1;
            }
            ret = SetUrl(UrlStr);
            Log.i(TAG, "SetUrl:" + UrlStr);

        } else {
            String UrlStr = AndroidUtil.loadSharedPreferences(this, "Ip", "0.0.0.0");
            if (UrlStr.equals("0.0.0.0")) {
                ShowLoginView(46, "");
                return -1;
            } else {
                String prefix = "http://";
                String suffix = ":29999/";
                UrlStr = prefix + UrlStr + suffix;
                ret = SetUrl(UrlStr);
                Log.i(TAG, "SetUrl:" + UrlStr);

            }
        }
        // Only -1 shows error view 46 here. Any other nonzero result from SetUrl still falls
        // through to the account step, where ret is overwritten.
        if (ret == -1){
            ShowLoginView(46, "");
            return ret;
        }
        // account pwd

        if (PassWord.length() == 40) {
            ret = SetParamEncode("0.0.0.0", AccountStr, PassWord);
        } else {
            ret = SetParam("0.0.0.0", AccountStr, PassWord);
        }
        if (ret == -1) {
            ShowLoginView(45, "");
        }
        return ret;


    }

    public long GetId() {
        Log.i(TAG, "GetId:" + pocEngine.GetID());
        return pocEngine.GetID();
    }

    public String GetIp() {
        return pocEngine.GetIp();
    }

    public String GetAccount() {
        return pocEngine.GetAccount();
    }

    public String GetPassword() {
        return pocEngine.GetPwd();
    }

    public int SetParam(String ip, String account, String password) {
        return pocEngine.SetParam(ip, account, password);
    }

    public int SetParamEncode(String ip, String account, String epwd) {
        return pocEngine.SetParamEncode(ip, account, epwd);
    }

    public int SetUrl(String url) {
        return pocEngine.SetUrl(url);
    }

    public String GetUrl() {
        return pocEngine.GetUrl();
    }
    //login 登入
    public int Login() {
       return pocEngine.Login();
    }

    public int CancelLogin() {
        Status_Current = 1;
        if (Config.VersionType != 214) {
            String voiceStr = getString(R.string.CancelLogin);
            voice(voiceStr, true);
        }
        return pocEngine.CancelLogin();
    }

    public void LogOut() {
        LogOut(true, true);
    }

    public void LogOut(Boolean showVoice, boolean delay) {
        Status_Current = 1;
        if (mainView != null) mainView.endAllOnlineVideoSession();
        if (showVoice) {
            if (mainView != null && mainView.isExiting) {
                String voiceStr = getString(R.string.exiting);
                voice(voiceStr, true);
            } else {
                String voiceStr = getString(R.string.logouting);
                voice(voiceStr, true);
            }
        }
        if (delay) {
            // The engine logout runs 2 s after the spoken prompt is queued. Status_Current is set
            // to 1 right away either way.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pocEngine.Logout();
                }
            }, 2000);
        } else {
            pocEngine.Logout();
        }

    }

    public int StartPTT() {
        Log.e(TAG, "StartPTT");
        return pocEngine.StartPTT();
    }

    public int EndPTT() {
        Log.e(TAG, "EndPTT");
        return pocEngine.EndPTT();
    }
    //进组
    public int EnterGroup(long id,boolean showUser) {
        if (GetCurrentState() != 2) {
            String voiceStr = getString(R.string.nowIsNotLogged);
            voice(voiceStr, true);
            return -1;
        }

        // Within 2.1 seconds of the last accepted switch, the request is only recorded. Each new
        // request overwrites needEnterGroupId, so only the latest one is entered once the window
        // ends.
        if (!canEnterGroup) {
            TTSStop();
            needEnterGroupId = id;
            Log.e(TAG, "set needEnterGroupId" + needEnterGroupId);
            return -1;
        } else {
            canEnterGroup = false;
            // After 2100 ms this reopens the window and re-enters any pending group. The nested
            // EnterGroup call opens a fresh window before needEnterGroupId is reset to 0.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canEnterGroup = true;
                    Log.e(TAG, "needEnterGroupId：" + needEnterGroupId);
                    if (needEnterGroupId > 0) {
                        EnterGroup(needEnterGroupId,showUser);
                        needEnterGroupId = 0;
                    }
                }
            }, 2100);
        }

        // The flag is only ever set here, never cleared.
        if(showUser){
            waitChangeShowUserType=true;
        }

        return pocEngine.EnterGroup(id);
    }
    public int LeaveGroup() {
        return pocEngine.LeaveGroup();
    }
    public int realAddMonitorGroup(long id) {
        return pocEngine.AddMonitorGroup(id);
    }


    /**
     * Does not call the engine. It records the id in the manual list and hands it to
     * MonitorGroupManager, and always returns 0. A repeated id is added again. realAddMonitorGroup
     * is the direct engine call.
     */
    public int AddMonitorGroup(long id) {
        manualMonitorGroupIdList.add(id);
        MonitorGroupManager.getInstance(this).addMonitorGroupId(id);
        return 0;
    }

    public int RemoveMonitorGroup(long id) {
        return pocEngine.RemoveMonitorGroup(id);
    }

    public int InviteTmpGroup(long[] ids) {
        // Returns -1 without calling the engine when the privilege check fails. The same pattern
        // applies to the two methods below.
        if (!hasPrivilege(2)) {
            return -1;
        }
        return pocEngine.InviteTmpGroup(ids);
    }
    public int PullUsersToGroup(long[] ids) {
        if (!hasPrivilege(512)) {
            return -1;
        }
        return pocEngine.PullUsersToGroup(ids);
    }
    public int DisJoinUser(long[] ids) {
        if (!hasPrivilege(512)) {
            return -1;
        }
        return pocEngine.DisJoinUser(ids);
    }

    public int GroupCount() {
        return pocEngine.GroupCount();
    }

    public long GetGroupId(int index) {
        return pocEngine.GetGroupId(index);
    }

    public String GetGroupName(int index) {
        return pocEngine.GetGroupName(index);
    }

    private int GroupIsMonitor(int index) {
        return pocEngine.GroupIsMonitor(index);
    }
    public int GroupIsTmpGroup(int index) {
       return pocEngine.GroupIsTmpGroup(index);
    }

    public int  SetTTSStatus(int status){
        return pocEngine.SetTTSStatus(status);
    }

    public int getGroupUserCount(int index) {
        return pocEngine.GroupUserCount(index);
    }

    public String getGroupUserName(int groupIndex, int userIndex) {
        return pocEngine.GetGroupUserName(groupIndex, userIndex);
    }

    public int getGroupUserStatus(int groupIndex, int userIndex) {
        return pocEngine.GetGroupUserStatus(groupIndex, userIndex);
    }

    public long getGroupUserId(int groupIndex, int userIndex) {
        return pocEngine.GetGroupUserId(groupIndex, userIndex);
    }
    public long GetActiveGroupId() {
        return pocEngine.GetActiveGroupId();
    }

    public String GetActiveGroupName() {
        // Falls back to the "not in group" text both when outside a group and when the engine
        // returns an empty name.
        if(!isInGroup())return getString(R.string.notInGroup);
        String name = pocEngine.GetActiveGroupName();
        Log.i("GetActiveGroupName","ActiveGroupName:"+name);
            if (TextUtils.isEmpty(name)) {
                name = getString(R.string.notInGroup);
            }
        return name;
    }

    public String GetSelfName() {
        String name = pocEngine.GetSelfName();
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.nowIsNotLogged);
        }
        return name;
    }

    public int GetCurrentState() {
        return pocEngine.GetCurrentState();
    }

    public int GetUserPrivilege() {
        return pocEngine.GetPrivilege();
    }

    public int GetTmpGroupStatus() {
        return pocEngine.HasTmpGroup();
    }

    public int SetAudioFormat(int format) {
        if(Config.forceUseSpeex())format=0;
        int ret = -1;
        // Any exception from the engine is logged and reported as -1 instead of being thrown.
        try {
            ret = pocEngine.SetAudioFormat(format);
        } catch (Exception e) {
            Log.e("SetAudioFormat", e.getMessage());
            ret = -1;
        }
        return ret;
    }


    /**
     * The engine value is multiplied by 1000, so 3 becomes 3000 and is then raised to the 5000
     * floor, while 12 becomes 12000 and is returned unchanged.
     */
    public int GetLocationInterval() {
        int gpsInterval = pocEngine.GetGpsInterval() * 1000;
        Log.d(TAG, "GetGpsInterval:" + gpsInterval);
        if (gpsInterval < 5000) {
            gpsInterval = 5000;
        } else if (gpsInterval == 0) {
            gpsInterval = 30 * 1000;
        }
        Log.d(TAG, "GetLocationInterval:" + gpsInterval);
        return gpsInterval;
    }
}
