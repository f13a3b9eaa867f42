/*
 * Runs as the app's long-lived Android service that owns the push-to-talk engine and connects it
 * to the UI, the device hardware and other apps. onCreate builds every helper manager in initData
 * and then starts a max-priority thread that initializes the engine and runs its task loop;
 * onPocTaskRun later pushes saved settings into the engine and starts the automatic login chain.
 * Engine-facing callbacks such as ShowLoginView, ShowUserListView, UpdateGroup and SetTalker post
 * their work onto the main-thread handler, where they update shared state (Status_Current,
 * ShowType, the static user and group lists) and notify the optional MainView, LEDs, desktop
 * widgets and broadcast listeners. Key presses reach methods such as OnStartPtt, OnEndPtt, the
 * group and user selectors and sendSOSData through a large dynamic broadcast receiver and hardware
 * key listeners. Most state lives in plain fields touched from the handler thread, and the static
 * Self reference lets other classes reach the running instance.
 */
package com.jaltatix;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import com.crearo.devicemanager.s1.S1DeviceManager;
import com.jaltatix.api.Api;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.engine.UdpEngine;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.SoundHuarun;
import com.jaltatix.entity.SoundNormal;
import com.jaltatix.entity.SoundSw;
import com.jaltatix.entity.SoundZCY;
import com.jaltatix.entity.User;
import com.jaltatix.entity.Voice;
import com.jaltatix.listener.MyActivityLifecycleCallbacks;
import com.jaltatix.listener.MyHyteraHardKeyListener;
import com.jaltatix.listener.MyPhoneStateListener;
import com.jaltatix.manager.AudioPlayManager;
import com.jaltatix.manager.BillExpireTimeManager;
import com.jaltatix.manager.BitexingManager;
import com.jaltatix.manager.BozhouManager;
import com.jaltatix.manager.CCTManager;
import com.jaltatix.manager.DSJS1StationServiceManager;
import com.jaltatix.manager.DeskTopManager;
import com.jaltatix.manager.DeviceManager;
import com.jaltatix.manager.EnterFirstGroupManager;
import com.jaltatix.manager.ExitSingleCallManager;
import com.jaltatix.manager.ExitSingleCallModeManager;
import com.jaltatix.manager.FloatWindowManager;
import com.jaltatix.manager.GPSSerialPortManager;
import com.jaltatix.manager.GetAccountByIMEIManager;
import com.jaltatix.manager.HyteraDSJHYTV5A1Manager;
import com.jaltatix.manager.HyteraLedManager;
import com.jaltatix.manager.HyteraManager;
import com.jaltatix.manager.HyteraPDC550Manager;
import com.jaltatix.manager.HyteraPDCManager;
import com.jaltatix.manager.JTKDAlarmManager;
import com.jaltatix.manager.LLVisionManager;
import com.jaltatix.manager.LanyingwuBluetoothManager;
import com.jaltatix.manager.LedManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.MessageManager;
import com.jaltatix.manager.MonitorGroupManager;
import com.jaltatix.manager.MyLocationManager;
import com.jaltatix.manager.MyNotificationManager;
import com.jaltatix.manager.NtdzZfyManager;
import com.jaltatix.manager.PTTCMDManager;
import com.jaltatix.manager.PrivateCallAlarmManager;
import com.jaltatix.manager.SendMessageManager;
import com.jaltatix.manager.SendSOSManager;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.manager.T706Manager;
import com.jaltatix.manager.TE390Manager;
import com.jaltatix.manager.TianlongshijiManager;
import com.jaltatix.manager.ToneManager;
import com.jaltatix.manager.UVCCameraManager;
import com.jaltatix.manager.UniproDeviceManager;
import com.jaltatix.manager.VTZfyManager;
import com.jaltatix.manager.VoiceBroadcastManager;
import com.jaltatix.manager.VoicePlayManager;
import com.jaltatix.manager.WriteAccountManager;
import com.jaltatix.manager.ZW05Manager;
import com.jaltatix.manager.flydata.FlyDataManager;
import com.jaltatix.manager.zfyadapter.DefaultZfyExecute;
import com.jaltatix.manager.zfyadapter.VersionZfyAdapterFactory;
import com.jaltatix.manager.zfyadapter.ZfyAdapter;
import com.jaltatix.manager.zfyadapter.ZfyExecute;
import com.jaltatix.specialview.StatusBarInfo;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BaiduSpeechSynthesizer;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.DataCleanManager;
import com.jaltatix.util.FileUploadThread;
import com.jaltatix.util.GetAccountByIMEIThread;
import com.jaltatix.util.HandlerPost;
import com.jaltatix.util.Log;
import com.jaltatix.util.MediaFile;
import com.jaltatix.util.MemoryUtil;
import com.jaltatix.util.MyGroupComparator;
import com.jaltatix.util.MyTTS;
import com.jaltatix.util.MyUserComparator;
import com.jaltatix.util.NetworkUtils;
import com.jaltatix.util.WavHeader;
import com.meige.autosdk.hardkey.HardKeyManager;
import com.rinlink.huadean.HdaSdkClient;
import com.rinlink.huadean.key.KeyInterface;
import com.serenegiant.usb.Size;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PocService extends Service {
    private static final String TAG = PocService.class.getSimpleName();

    private PocEngine pocEngine;

    /**
     * Service-side connection state kept in Status_Current. It is separate from the engine states
     * OffLine to Logouting declared below, which are compared with GetCurrentState().
     * Status_DropLine is set by ShowLoginView for reconnectable failure codes and makes
     * realStartPtt refuse to talk and updateGroupAndUserList skip rebuilding.
     */
    public static final int Status_OffLine = 1;
    public static final int Status_DropLine = 2;
    public static final int Status_OnLine = 3;
    /**
     * Static so code outside the service can read it without a reference. It is written by
     * ShowLoginView, ShowUserListView, CancelLogin and LogOut.
     */
    public static int Status_Current = Status_OffLine;
    /**
     * Remembers whether the last settled state was offline. ShowUserListView speaks the
     * login-success prompt and prepares the view only while this is still Status_OffLine, so a
     * reconnect after a drop-line finishes silently.
     */
    public static int PreOfflineOrOnlineStatus = Status_OffLine;
    /**
     * Which list the UI shows: groups (1), users of the shown group (2) or buddies (3), the buddy
     * list being group index 0 as getShowGroupIdx shows. It changes through changeShowType and
     * enterGroupMode.
     */
    public static final int ShowGroup = 1;
    public static final int ShowUser = 2;
    public static final int ShowBuddy = 3;
    public static int ShowType = ShowGroup;
    public static int PTTFlag = 0;
    /**
     * Minimum gap in milliseconds between two engine EnterGroup calls. Requests that arrive inside
     * the window are parked in needEnterGroupId and replayed when it closes.
     */
    private static final int EnterGroupInterval = 2100;
    /**
     * Lower bound in milliseconds that GetLocationInterval applies to the engine's GPS interval.
     */
    private static final int MinLocationInterval = 5000;
    /**
     * Minimum gap in milliseconds between the end of one transmission (StopRecordTime) and the
     * next engine StartPTT; realStartPtt delays a quick re-press by whatever is left of it.
     */
    private static final int MinRecordInterval = 600;

    /**
     * Engine login states as returned by pocEngine.GetCurrentState(). Most actions in this class
     * require OnLine, while startUpLogin and OnLogin act only in OffLine.
     */
    public static final int OffLine = 0;
    public static final int Logining = 1;
    public static final int OnLine = 2;
    public static final int Logouting = 3;
    /**
     * Shared static lists rebuilt from the engine. FilterUserList holds the shown group's users
     * after the offline and name filters, UserList holds all of that group's users, and
     * AllUserList holds each user id once across every group. Every rebuild clears the list first,
     * so readers never see entries from two rebuilds mixed.
     */
    public static ArrayList<User> FilterUserList = new ArrayList<User>();
    public static ArrayList<User> UserList = new ArrayList<User>();
    public static ArrayList<User> AllUserList = new ArrayList<User>();

    /**
     * Groups after the name filter, rebuilt by updateFilterGroupUserList. Positions in this list
     * are what the group list selection uses, through getFilterGroupPosition.
     */
    public static ArrayList<Group> FilterGroupList = new ArrayList<Group>();

    public static final String Url_Thailand_Kom = "http://ptt%d.customer-a.example:29999/";
    public static final String Url_Thailand_Spender = "http://sv%d.customer-b.example:29999/";
    public static final String Url_Mexico_Ecar = "http://mx%d.customer-c.example:29999/";
    public static final String Url_Salvador_REDPTT = "http://poc%d.customer-d.example:29999/";
    public static final String Url_Panama_Fidanque = "http://poc%d.customer-e.example:29999/";
    public static final String Url_Vietnam_Spender = "http://sv%d.customer-b.example:29999/";
    public static final String Url_Myanmar_Spender = "http://sv%d.customer-b.example:29999/";
    /**
     * Created in initData only when the config flag allows it, so every use below checks for null
     * and for isSuccess before speaking.
     */
    private static BaiduSpeechSynthesizer baiduSpeechSynthesizer;
    private DataBaseManager dataBaseManager;
    private float iSpeed, iBearing;
    private double iAltitude;
    private MyBluetoothBLEManager myBluetoothEngine;
    /**
     * Set at the start of initData and cleared at the very end of onDestroy; it is null before
     * onCreate and after destruction.
     */
    public static PocService Self = null;
    public static boolean IsFirstShowMain2View = true;
    /**
     * Filled by setLoginUrl after each successful login with the engine IP, or with the engine URL
     * when the IP is null or 0.0.0.0.
     */
    public static String LoginUrl = null;
    private MainView mainView;
    /**
     * Created while the service is constructed, so posted runnables run on the main thread; almost
     * every callback below hops onto it before touching state or the view.
     */
    private Handler handler = new Handler();
    public boolean ReLogin_TimeChange = false;
    private int currentNetworkType;
    /**
     * Static flag set when realStartPtt commits to talking and cleared in OnEndPtt. While it is
     * set, further PTT starts return early, so a held key cannot start a second transmission.
     */
    private static boolean isRecording = false;
    /**
     * Whether the CPU may sleep. It is changed only through setCanReleaseCpu and read through
     * canReleaseCpu.
     */
    private static boolean CanReleaseCpu = true;
    private long LastPromptMemoryTime;
    /**
     * Wall-clock time the last transmission ended, written in OnEndPtt and read by realStartPtt to
     * compute the start delay.
     */
    private long StopRecordTime;
    /**
     * Last state passed to onBlueToothStateChange; bluetoothStateClick and bluetoothStateLongClick
     * pick their BLE action from this value.
     */
    private int currentBluetoothState = 0;
    private boolean lastEnterGroupIsTmpGroup = false;
    /**
     * Set by checkLogin when credentials change while a session exists. ShowLoginView then calls
     * OnLogin once the engine reports offline, and ShowUserListView logs out instead of finishing
     * a login while it is set.
     */
    private boolean needReLogin = false;
    /**
     * Engine temporary-group state as seen at the last UpdateGroup; comparing it with
     * HasTmpGroup() tells UpdateGroup whether a temporary call has just started or just ended.
     */
    private boolean hasTmpGroup = false;
    private ArrayList<Long> SOSUserIds = new ArrayList<Long>();
    private boolean firstHasWindowFocusAndService = true;
    private boolean hasRegisteredDynamicBroadcastReceiver = false;
    private boolean hasAutoStartLeScan = false;
    /**
     * False during the EnterGroupInterval window that follows an engine EnterGroup call.
     */
    private boolean canEnterGroup = true;
    private boolean isSingleCallMode = false;
    /**
     * Set by EnterGroup(id, true) so that the next UpdateGroup switches to the user view;
     * UpdateGroup clears it, and HandleEnterGroup clears it when the engine reports a negative
     * result.
     */
    private boolean waitChangeShowUserType = false;
    /**
     * Guards startUpLogin so the automatic login decision is taken at most once per service
     * instance.
     */
    private boolean hasStartUpLogin = false;
    /**
     * Becomes true inside onPocTaskRun; onNetworkConnectedChanged and setAccount do nothing before
     * that.
     */
    private boolean isTaskRun = false;
    /**
     * Id of the first non-temporary group entered in this service instance; 0 means none yet.
     * EnterFirstGroup and isInNotFirstGroup compare against it.
     */
    private long firstGroup;
    private StartPTTCallBack startPTTCallBack = new StartPTTCallBack();
    /**
     * On one device family the startup login waits for this, which OnStartUpLogin sets 5 s after
     * the welcome prompt.
     */
    private boolean BeiFengWelcomeFinish = false;
    private String addressLine;
    /**
     * Last fix stored by SetGps, rounded to six decimals; -1 until the first fix arrives.
     */
    private float iLastLat = -1, iLastLng = -1;
    /**
     * Id of the user currently talking, 0 when nobody is. SetTalker writes it, and it equals
     * GetId() while this device transmits.
     */
    public long speakerId;
    private String lastOnlineAccount;
    private AlertDialog sosAlertDialog;
    private HardKeyManager mHardKeyManager;
    /**
     * The same binder instance is returned to every bound client; PocBinder.getService hands out
     * this service.
     */
    private IBinder mBinder = new PocBinder();

    public LLVisionManager getLLVisionManager() {
        return llVisionManager;
    }

    /**
     * Runs engine initialization and then its task loop off the main thread; StartPOCThread starts
     * it at maximum thread priority.
     */
    class POCThread extends Thread {
        public void run() {
            Log.i(TAG, "POCThread run");
            pocEngine.Init();
            pocEngine.TaskRun();
        }
    }

    /**
     * Posted by checkNetWork to fire 10 s after startup. It re-tests connectivity when it runs, so
     * the insert-card prompt is skipped if the network came up in the meantime.
     */
    class VoiceInsertCardCallBack implements Runnable {
        public void run() {
            if (!AndroidUtil.isNetWorkConnected(PocService.this))
                voice(getString(R.string.PleaseInsertCard), true);
        }
    }

    /**
     * Plays start prompt 0; realStartPtt posts it with a 50 ms delay on one variant instead of
     * playing immediately.
     */
    class PlayBeginVoiceCallBack implements Runnable {
        @Override
        public void run() {
            playVoice(0);
        }
    }

    /**
     * Posted 1 s after this device starts talking on one variant. The screen is only turned on if
     * somebody is still talking when it fires.
     */
    class ScreenOnCallBack implements Runnable {
        @Override
        public void run() {
            if (speakerId > 0)
                AndroidUtil.ScreenOn(PocService.this, false);
        }
    }

    /**
     * Plays end prompt 1. OnEndPtt posts it 500 ms after release, and both realStartPtt and
     * SetTalker remove it so a pending end tone cannot play over a new talk.
     */
    class PlayEndVoiceCallBack implements Runnable {
        @Override
        public void run() {
            playVoice(1);
        }
    }

    /**
     * Dismisses the SOS confirmation dialog; sendSOSData reposts it 5 s after each dialog is
     * shown.
     */
    class DismissSOSAlertDialogCallBack implements Runnable {
        @Override
        public void run() {
            AndroidUtil.dismissDialog(sosAlertDialog);
        }
    }

    /**
     * User ids chosen for a temporary call or for pull, disjoin and force-exit. Those three
     * actions clear it on every path; inviteTmpGroup leaves it as it is.
     */
    private ArrayList<Long> checkedUserIds = new ArrayList<Long>();
    private long lastSendCmdTime;
    /**
     * Group highlighted by selectNextGroup or selectPreviousGroup but not yet entered. UpdateGroup
     * resets it to 0 once that group becomes active.
     */
    private long selectGroupId;
    private DeviceManager deviceManager;
    private String talkInfo;
    /**
     * Active group at the last UpdateGroup announcement; 0 means the enter-group announcement is
     * still due for whichever group becomes active next.
     */
    private long lastEnterGroupId;
    private long lastUploadBatteryTime;
    private MyTTS myTTS;
    private SoundPlayManager soundPlayManager;
    private ToneManager toneManager;
    private FileUploadThread fileUploadThread;
    /**
     * Localized engine messages indexed by the numeric codes passed to ShowLoginView, SetInfo and
     * voiceBroadcastDropLine; onLocaleChanged reloads it.
     */
    private String[] PocStrings;
    private boolean needShowMainViewWhenOffline = true;
    private MessageManager messageManager;

    /**
     * Creates and starts a new engine thread on each call; onCreate calls it once.
     */
    public void StartPOCThread() {
        Log.i(TAG, "StartPOCThread");
        Thread pocThread = new POCThread();
        pocThread.setPriority(Thread.MAX_PRIORITY);
        pocThread.start();
    }

    /**
     * Called with the view that is attaching. Passing the same instance again keeps its video
     * sessions; only a different view ends the old one's sessions.
     */
    public void setMainView(MainView mainView) {
        Log.i(TAG, "setMainView:this.mainView:" + this.mainView);
        Log.i(TAG, "setMainView:" + mainView);
        // a different view replaces the old one, so the old view's video sessions end
        if (this.mainView != null && this.mainView != mainView)
            this.mainView.getVideoSessionManager().endAllVideoSession();
        this.mainView = mainView;
    }

    /**
     * A single reusable instance so postDelayedStartPTTCallBack and OnEndPtt can cancel a pending
     * start by identity.
     */
    class StartPTTCallBack implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "OnStartPtt:StartPTT");
            StartPTT();
        }
    }

    /**
     * Follows the GPS provider switch: it requests location updates when the provider is enabled
     * and stops them otherwise. onProviderChange posts it 3 s after a provider change.
     */
    class GPSLocationUpdatesCallback implements Runnable {
        @Override
        public void run() {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.d(TAG, "GpsEnabled:" + gpsEnabled);
            if (gpsEnabled)
                myLocationManager.requestLocationUpdates();
            else
                myLocationManager.stopLocationUpdates();
        }
    }

    /**
     * Carries the text to speak. onVolumeChange removes the pending instance before posting a new
     * one, so only the last level of a quick burst is spoken.
     */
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

    private VoiceInsertCardCallBack voiceInsertCardCallBack;


    private PlayBeginVoiceCallBack playBeginVoiceCallBack = new PlayBeginVoiceCallBack();
    private boolean isTouchingPTT = false;
    private PlayEndVoiceCallBack playEndVoiceCallBack = new PlayEndVoiceCallBack();
    private AppAction appAction;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return mBinder;
    }

    /**
     * onStartCommand is overridden without calling super, so the platform does not route starts
     * here; this method only logs.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "onStart");
    }

    /**
     * Refreshes the notification and goes foreground on every start. The showUI extra defaults to
     * true, and a null intent, as delivered on a sticky restart, also brings up the main activity.
     * The service asks to be restarted after being killed, except on the device family that
     * returns START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Received start id " + startId + ": " + intent);
        myNotificationManager.updateNotification();
        startForeground();
        boolean showUI = intent == null ? true : intent.getBooleanExtra("showUI", true);
        Log.i(TAG, "showUI:" + showUI);
        if (showUI)
            AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
        if (Config.isT706Device())
            return Service.START_NOT_STICKY;
        else
            return START_STICKY;
    }

    /**
     * On API 26 and newer a started service must enter the foreground; older versions skip the
     * call. Any failure is logged and not rethrown.
     */
    public void startForeground() {
        try {
            Log.e(TAG, "startForeground");
            if (Build.VERSION.SDK_INT >= 26)
                startForeground(1, AndroidUtil.getNotification(1));
        } catch (Exception e) {
            Log.e(TAG, "startForeground:" + e.getMessage());
        }
    }

    /**
     * The native library is loaded first, initData then builds every manager, and only after that
     * is the engine thread started, so the engine runs against a fully built service.
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        MyApplication.loadLibrary(this);
        initData();
        StartPOCThread();
    }

    /**
     * Tears down cameras, hardware listeners, receivers and the phone-state listener, then logs
     * out, cancels the engine task and destroys the engine in that order. Self is cleared last,
     * after the engine is gone.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        uvcCameraManager.Destroy();
        llVisionManager.destroy();
        bozhouManager.unRegister();
        if (mainView != null)
            mainView.endAllOnlineVideoSession();
        BluetoothUtil.stopBluetoothSco(this);
        AndroidUtil.releaseCPU();
        AndroidUtil.CancelNotification(this, 1);
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        }
        // The receiver is registered only after onPocTaskRun, so the flag avoids unregistering
        // something that was never registered; any failure is logged.
        if (hasRegisteredDynamicBroadcastReceiver) {
            try {
                unregisterReceiver(myDynamicBroadcastReceiver);
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }
        }
        // The hardware key listener exists only on this variant, matching the registration in
        // initData.
        if (Config.VersionType == Config.VERSION_zfy_hytera) {
            try {
                mHardKeyManager.unRegisterHardKeyListener(myHardKeyListener);
            } catch (RemoteException e) {
                Log.i(TAG, e.getMessage());
            }
        }
        ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        pocEngine.Logout();
        pocEngine.TaskCancel();
        pocEngine.Destroy();
        Self = null;
    }

    /**
     * Binder handed to every client by onBind.
     */
    public class PocBinder extends Binder {
        /**
         * Package-private, so only classes in com.jaltatix can reach the service instance through
         * the binder.
         */
        PocService getService() {
            return PocService.this;//返回PocService Class本身
        }
    }

    private PrivateCallAlarmManager privateCallAlarmManager;
    private long lastActiveGroupId;
    private ExitSingleCallManager exitSingleCallManager;
    private DeskTopManager deskTopManager;
    private WriteAccountManager writeAccountManager;
    private long selectedUserId;
    private VoicePlayManager voicePlayManager;
    private long needEnterGroupId;
    private VoiceBroadcastManager voiceBroadcastManager;
    private UniproDeviceManager uniproDeviceManager;
    private PTTCMDManager pttcmdManager;
    /**
     * Starts with every bit set, so hasVideoPrivilege passes any positive bit until
     * UpdateVideoPrivilege stores the server's value.
     */
    private long videoPrivilege = Long.MAX_VALUE;
    private BillExpireTimeManager billExpireTimeManager;
    private ScreenOnCallBack screenOnCallBack = new ScreenOnCallBack();
    private ExitSingleCallModeManager exitSingleCallModeManager;
    private MyNotificationManager myNotificationManager;
    private MonitorGroupManager monitorGroupManager;
    private GetAccountByIMEIManager getAccountByIMEIManager;
    private UVCCameraManager uvcCameraManager;
    private LedManager ledManager;
    private LLVisionManager llVisionManager;
    private String[] countryNames;
    private String[] countryUrls;
    /**
     * When false, OnStartPtt returns at once; it is toggled through setEnablePTT.
     */
    private boolean enablePTT = true;
    private Tts tts;
    private ZfyExecute zfyExecute;
    private SendMessageManager sendMessageManager;
    private BozhouManager bozhouManager;

    /**
     * Builds every collaborator before any of them is used, then applies device-specific startup
     * settings. Self is published first and setOffline runs before the engine thread exists, so
     * LEDs, broadcasts and saved online fields start out in the offline state. Many later branches
     * depend on Build.MODEL or Config.VersionType and only touch hardware of the matching device.
     */
    public void initData() {
        startUpTime = System.currentTimeMillis();
        Self = this;
        pocEngine = new PocEngine(this);
        PocStrings = getResources().getStringArray(R.array.PocString);
        appAction = AppAction.getInstance(this);
        myBluetoothEngine = MyBluetoothBLEManager.getInstance(this);
        dataBaseManager = DataBaseManager.getInstance(this);
        tts = new Tts(this);
        floatWindowManager = new FloatWindowManager(this);
        myLocationManager = new MyLocationManager(this);
        toneManager = ToneManager.getInstance(this);
        dsjs1StationServiceManager = DSJS1StationServiceManager.getInstance(this);
        audioPlayManager = AudioPlayManager.getInstance(this);
        myTTS = new MyTTS(this);
        soundPlayManager = new SoundPlayManager(this);
        fileUploadThread = new FileUploadThread(this);
        phoneStateListener = MyPhoneStateListener.getInstance(this);
        sendSOSManager = SendSOSManager.getInstance(this);
        uvcCameraManager = UVCCameraManager.getInstance(this);
        deviceManager = DeviceManager.getInstance(this);
        ledManager = LedManager.getInstance(this);
        messageManager = MessageManager.getInstance(this);
        deskTopManager = DeskTopManager.getInstance(this);
        writeAccountManager = WriteAccountManager.getInstance(this);
        voicePlayManager = VoicePlayManager.getInstance(this);
        privateCallAlarmManager = PrivateCallAlarmManager.getInstance(this);
        enterFirstGroupManager = EnterFirstGroupManager.getInstance(this);
        exitSingleCallManager = ExitSingleCallManager.getInstance(this);
        voiceBroadcastManager = VoiceBroadcastManager.getInstance(this);
        uniproDeviceManager = UniproDeviceManager.getInstance(this);
        pttcmdManager = PTTCMDManager.getInstance(this);
        billExpireTimeManager = BillExpireTimeManager.getInstance(this);
        exitSingleCallModeManager = ExitSingleCallModeManager.getInstance(this);
        myNotificationManager = MyNotificationManager.getInstance(this);
        monitorGroupManager = MonitorGroupManager.getInstance(this);
        getAccountByIMEIManager = GetAccountByIMEIManager.getInstance(this);
        llVisionManager = LLVisionManager.getInstance(this);
        sendMessageManager = SendMessageManager.getInstance(this);
        //初始化语音引擎
        if (Config.EnableBaiduTTS())
            baiduSpeechSynthesizer = new BaiduSpeechSynthesizer(this);
        // The same adapter is passed as both arguments of DefaultZfyExecute.getInstance.
        VersionZfyAdapterFactory versionZfyAdapterFactory = VersionZfyAdapterFactory.getInstance(this);
        ZfyAdapter zfyAdapter = versionZfyAdapterFactory.getZfyAdapter();
        zfyExecute = DefaultZfyExecute.getInstance(zfyAdapter, zfyAdapter);
        flyDataManager = FlyDataManager.getInstance(this);
        bozhouManager = BozhouManager.getInstance(this);
        // Registers the media button receiver during startup; see registerMediaButtonEventReceiver
        // for why the call always ends in a fresh registration.
        registerMediaButtonEventReceiver();
        initUrlAndCountry();
        myLocationManager.initBaiduLocation();
        AndroidUtil.keepCPU(PocService.this);
        KeepAliveUtil.init(this);
        deviceManager.setScreenOffTimeOut();
        CommonUtil.makeDir(Environment.getExternalStorageDirectory() + "/TECtone");
        // Publishes the offline state to broadcasts, saved online fields, LEDs and desktop widgets
        // before any login is attempted.
        setOffline();
        deskTopManager.setT8PocInfo(4, "");
        fileUploadThread.start();
        if (Config.isTianlongVersion())
            TianlongshijiManager.getInstance(this).startInfraredLightTimer();
        if (Build.MODEL.equals("Q5"))
            AndroidUtil.saveSharedPreferences(this, "LoudnessEnhance", 20);
        // A configured static IP forces login mode 2 and stores that IP, so SaveParams builds the
        // URL from it instead of the country table.
        if (Config.getStaticIp() != null) {
            AndroidUtil.saveSharedPreferences(this, "LoginMode", 2);
            AndroidUtil.saveSharedPreferences(this, "Ip", Config.getStaticIp());
        }
        // The hardware key listener and LED manager for this variant; a RemoteException leaves the
        // listener unregistered and is only logged.
        if (Config.VersionType == Config.VERSION_zfy_hytera) {
            try {
                mHardKeyManager = HardKeyManager.getInstance();
                myHardKeyListener = new MyHyteraHardKeyListener(this);
                mHardKeyManager.registerHardKeyListener(myHardKeyListener);
                hyteraLedManager = HyteraLedManager.getInstance(this);
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        initHdaDevice();
        new GetAccountByIMEIThread(this).start();
        // The two service launches and the key accessibility service run on the same device
        // family.
        if (Config.isHyteraDevice()) {
            HyteraManager.runHyteraService(this);
            HyteraManager.runHyteraSystemService(this);
        }
        if (Config.isHyteraDevice())
            HyteraManager.startKeyAccesibilityService(this);
        TE390Manager.getInstance(this).registerSublcdManager();
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CALL_STATE);
        ledManager.setTianlongshijiLed();
        if (Build.MODEL.equals("DSJ-S1")) {
            S1DeviceManager.getInstance().skipAdbConfirm(true);
            Log.i("S1DeviceManager", "isAdbConfirmSkiped:" + S1DeviceManager.getInstance().isAdbConfirmSkiped());
        }
        dsjs1StationServiceManager.bindStationService();
        AndroidUtil.writeToDevice(1, "/sys/devices/platform/zzx-misc/ptt_exchange");
        if (Config.isT706Device())
            T706Manager.getInstance(this).init();
        HyteraPDCManager hyteraPDCManager = HyteraPDCManager.getInstance(this);
        hyteraPDCManager.init();
        HyteraPDC550Manager hyteraPDC550Manager = HyteraPDC550Manager.getInstance(this);
        hyteraPDC550Manager.init();
        if (Build.MODEL.equals("tvz580"))
            HyteraDSJHYTV5A1Manager.getInstance(this).init();
        // The accessibility service is enabled on every variant except the two listed, where it is
        // explicitly disabled.
        if (Config.VersionType != Config.VERSION_zfy_tianlong && Config.VersionType != Config.VERSION_zfy_tianlong_pure)
            AndroidUtil.enableAccessibilityService(this, true);
        else
            AndroidUtil.enableAccessibilityService(this, false);
        // On this model a HandlerPost built with 1000 and 5 runs the check, writing 0 to GPIO 27
        // whenever the laser is off.
        if (Build.MODEL.equals("ZW05")) {
            new HandlerPost(handler, 1000, 5, new HandlerPost.HandlerCallBack() {
                @Override
                public void run() {
                    if (!deviceManager.isLaserOn())
                        ZW05Manager.GpioSetValue(27, 0);
                }
            }).postDelayed(0);
        }
        AndroidUtil.updateAudioMode(this);
        // A serial GPS is used only when this device node exists at 115200 baud; otherwise
        // gpsSerialPortManager stays null and SetGps and SendHeart use the platform location path.
        File serialGpsDevice = new File("/dev/ttysWK2");
        if (serialGpsDevice.exists())
            gpsSerialPortManager = new GPSSerialPortManager(this, serialGpsDevice, 115200);
        if (Config.VersionType == Config.Version_Gateway) {
            deviceManager.setWifi(this, true);
            uniproDeviceManager.setBluetooth(this, 1);
            uniproDeviceManager.setWifi(this, 1);
        }
        // Clears the saved night-vision flag on hardware without support, so no later code can
        // restore it.
        if (!Config.isSupportNightVision())
            AndroidUtil.saveSharedPreferences(this, "NightVision", 0);
    }

    private EnterFirstGroupManager enterFirstGroupManager;
    /**
     * Set on each login; the next UpdateGroup runs autoMonitorGroup once and clears it.
     */
    private boolean needAutoMonitorGroup = false;
    /**
     * Groups the user asked to monitor during this session. UpdateMonitor announces monitoring
     * only for these, and each successful login clears the list.
     */
    private ArrayList<Long> manualMonitorGroupIdList = new ArrayList<Long>();
    private FloatWindowManager floatWindowManager;
    private MyPhoneStateListener phoneStateListener;
    private boolean hasEnterGroup = false;
    private DSJS1StationServiceManager dsjs1StationServiceManager;
    private ComponentName mediaButtonEventReceiverComponentName;
    private FlyDataManager flyDataManager;
    private MyUserComparator myUserComparator = new MyUserComparator();
    private MyGroupComparator myGroupComparator = new MyGroupComparator();
    private SendSOSManager sendSOSManager;
    private MyLocationManager myLocationManager;
    private AudioPlayManager audioPlayManager;
    private String lastVoiceText;
    private DismissSOSAlertDialogCallBack dismissSOSAlertDialogCallBack = new DismissSOSAlertDialogCallBack();
    private HandlerPost postGetAccountCallBack;
    /**
     * Case-insensitive substring filters applied to group and user names; an empty string means no
     * filter.
     */
    private String filterGroupString = "";
    private String filterUserString = "";
    /**
     * Battery percentage computed in OnBatteryChanged; -1 until the first battery event.
     */
    private int currentPowerPercent = -1;
    private HandlerPost postStartPttCallBack;
    private String dropLineText;
    private GPSLocationUpdatesCallback gpsLocationUpdatesCallback = new GPSLocationUpdatesCallback();
    private GPSSerialPortManager gpsSerialPortManager;
    /**
     * The first volume change after start only records the level and is neither spoken nor
     * forwarded.
     */
    private boolean isFirstOnVolumeChange = true;
    /**
     * Set in initData; checkNetWork measures the 10 s insert-card grace period from it.
     */
    private long startUpTime;
    private boolean needHandleVolumeChange = true;
    private int lastVolumeLevel;
    private HyteraLedManager hyteraLedManager;
    private long lastGetUserLocationTime;
    private boolean isPTTDown = false;
    private long lastGpsTime;
    /**
     * When the first drop-line of the current outage was reported; ShowUserListView resets it to 0
     * on login.
     */
    private long dropLineTime;
    /**
     * Active group at the last UpdateGroup in a group; it detects a switch between temporary
     * groups and is the group EnterOrLeaveMarkGroup re-enters.
     */
    private long lastGroupId;
    private MyHyteraHardKeyListener myHardKeyListener;
    private MyDynamicBroadcastReceiver myDynamicBroadcastReceiver;







    /**
     * Copies the license file from assets into the app files directory and initializes the vendor
     * SDK client with it; the key callback it registers only logs.
     */
    private void initHdaDevice(){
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

    /**
     * Picks the country name and URL arrays for this build. The two arrays are parallel, so index
     * i of one matches index i of the other, and SaveParams indexes countryUrls with the saved
     * CountryIndex.
     */
    public void initUrlAndCountry() {
        //diga版本国家不同
        if(Config.VersionType==Config.VERSION_diga||Config.VersionType==Config.VERSION_diga_nomap) {
            countryUrls = getResources().getStringArray(R.array.country_urls_diga);
            countryNames = getResources().getStringArray(R.array.country_diga);
        }else if(Config.IsHaloPTTVersion()){
            countryUrls = getResources().getStringArray(R.array.country_urls_halo);
            countryNames = getResources().getStringArray(R.array.country_halo);
        } else if(Config.VersionType==Config.VERSION_qpatch){
            countryUrls = getResources().getStringArray(R.array.country_urls_qpatch);
            countryNames = getResources().getStringArray(R.array.country_qpatch);
        }else if(Config.isEcarVersion()){
            countryUrls = getResources().getStringArray(R.array.country_urls_ecar);
            countryNames = getResources().getStringArray(R.array.country_ecar);

        } else {
            countryUrls = getResources().getStringArray(R.array.country_urls);
            countryNames = getResources().getStringArray(R.array.country);
            // These variants relabel the first three names; the URLs are left unchanged.
            if(Config.VersionType==Config.VERSION_zygg||Config.VersionType==Config.VERSION_ytyj||Config.VersionType==Config.VERSION_hnlsxx||Config.VersionType==Config.VERSION_dzjq||Config.VersionType==Config.VERSION_wljqtx){
                countryNames[0]="CT";
                countryNames[1]="CM";
                countryNames[2]="CU";
            }
            // Drops the first three entries from both arrays, shifting every index down by three.
            // With 10 entries the new arrays have 7, and new index 0 is old index 3; saved
            // CountryIndex values are not adjusted here.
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

    /**
     * In login mode 1 the last saved CountryIndex wins, defaulting to the country map's default;
     * any other mode always returns that default. The result indexes countryNames and countryUrls.
     */
    public static int getCountryIndex(Context context) {
        int CountryIndex;
        int loginMode = AndroidUtil.loadSharedPreferences(context, "LoginMode", 1);
        //LoginMode为1时取上次保存的国家，否则使用默认国家
        Log.i(TAG, "getCountryIndex:loginMode:" + loginMode);
        if (loginMode == 1) {
            CountryIndex = AndroidUtil.loadSharedPreferences(context, "CountryIndex", getDefaultCountryIndex());
            Log.i(TAG, "getCountryIndex:CountryIndex:" + CountryIndex);
        } else {
            CountryIndex = getDefaultCountryIndex();
            Log.i(TAG, "getCountryIndex:DefaultCountryIndex:" + CountryIndex);
        }
        return CountryIndex;
    }

    /**
     * The default index comes from CountryMap's current country table.
     */
    public static int getDefaultCountryIndex() {
        int DefaultCountry=CountryMap.getCountry().getDefaultCountry();
        Log.i(TAG, "getCountryIndex:DefaultCountry:" + DefaultCountry);
        return DefaultCountry;
    }







    /**
     * Waits 500 ms, then pushes saved settings into the engine (heartbeat, log type, PTT limit,
     * time zone, IMEI, ICCID, heartbeat mode, audio adaptation and format), registers the
     * broadcast receiver and starts the login chain. isTaskRun is set first, so network and
     * account events arriving afterwards may trigger logins themselves.
     */
    public void onPocTaskRun() {
        Log.e(TAG, "onPostTaskRun");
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
                SetDeviceIMEI(AndroidUtil.getIMEI(PocService.this)[0]);
                SetDeviceICCI(AndroidUtil.getICCID(PocService.this));
                Boolean SavePower = AndroidUtil.loadSharedPreferences(PocService.this, "SavePower", Constant.getDefaultSavePower());
                // Heartbeat mode 1 is enabled only when power saving is on and the build supports
                // dynamic heartbeat.
                if (SavePower&&Config.isDynamicHeartbeat()) {
                    SetHeartbeatMode(1);
                }
                Boolean AdaptiveDecoding = AndroidUtil.loadSharedPreferences(PocService.this, "AdaptiveDecoding", Constant.getDefaultAdaptiveDecoding());
                // Adaptive decoding is sent as 1 or 0.
                SetAudioAdaptive(AdaptiveDecoding ? 1 : 0);
                Boolean Speex = AndroidUtil.loadSharedPreferences(PocService.this, "Speex", Constant.GetDefaultSpeex());
                // Speex on maps to engine format 0 and off to format 1; SetAudioFormat may still
                // force 0.
                SetAudioFormat(Speex ? 0 : 1);
                // A headset already connected at start goes through the same connect path as a
                // later connection; one variant also announces it after 3 s.
                if(BluetoothUtil.isBluetoothConnected(PocService.this)){
                    OnBlueToothDeviceConnected();
                    if(Config.VersionType==Config.VERSION_kirisun_T60){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String voiceStr = getString(R.string.BluetoothConnetced);
                                voice(voiceStr, false);
                            }
                        }, 3000);
                    }
                }
                if(Config.VersionType==Config.VERSION_l243_BHF_CustomVideo){
                    pocEngine.SetVideoServer("203.0.113.10");
                }
                if(Config.VersionType==Config.VERSION_DongAng){
                    postGetAccountCallBack();
                }



                //login 开始自动登录
                OnStartUpLogin();


            }
        }, 500);

    }

    /**
     * Builds the repeating broadcast poster once, with 3000 and Integer.MAX_VALUE as its
     * HandlerPost arguments, and restarts it with no initial delay on every call.
     */
    public void postGetAccountCallBack() {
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
    /**
     * Removes the poster built in postGetAccountCallBack from the handler queue.
     */
    public void removeGetAccountCallBack() {
        handler.removeCallbacks(postGetAccountCallBack);
    }

    protected void setAutoPatrol(int interval) {
        Log.i(TAG, "setAutoPatrol:" + interval);
        pocEngine.SetAutoPatrol(interval);
    }

    //login 开始登录
    public void OnStartUpLogin() {
        if (Config.VersionType == Config.VERSION_kirisun_T60) {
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
        } else if (Config.VersionType == Config.VERSION_Digi) {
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
        if (GetCurrentState() != OffLine)
            return;
        Log.e(TAG, "startUpLogin：checkNetWork");
        if (!checkNetWork(true, 1))
            return;
        Log.e(TAG, "BeiFengWelcomeFinish：" + BeiFengWelcomeFinish);
        if (Config.isBeifengDevice()&&BeiFengWelcomeFinish==false) {
            return;
        }
        Log.e(TAG, "hasStartUpLogin：" + hasStartUpLogin);
        if (hasStartUpLogin == false) {
            hasStartUpLogin = true;
            Boolean autoLogin = AndroidUtil.loadSharedPreferences(this, "AutoLogin", Constant.getAutoLogin(PocService.this));
            Log.e(TAG, "AutoLogin：" + autoLogin);
            Boolean forceAutoLogin = AndroidUtil.loadSharedPreferences(this, "ForceAutoLogin", false);
            Log.e(TAG, "ForceAutoLogin：" + forceAutoLogin);
            if (autoLogin || forceAutoLogin) {
                OnLogin();
            }
            AndroidUtil.saveSharedPreferences(this, "ForceAutoLogin", false);
        }

    }




    /**
     * Applies new credentials. Offline it logs in at once; otherwise it sets needReLogin and logs
     * an online session out, and ShowLoginView calls OnLogin when the engine then reports offline.
     */
    public void checkLogin() {
        Log.e(TAG, "checkLogin");
        if (GetCurrentState() == OffLine) {
            OnLogin();
        } else {
            needReLogin = true;
            if (GetCurrentState() == OnLine) {
                LogOut();
            }
        }

    }
    //登入准备
    public void OnLogin() {
        Log.e(TAG, "OnLogin：" + GetCurrentState());
        if (GetCurrentState() != OffLine)
            return;


        String AccountStr = AndroidUtil.loadSharedPreferences(this, "Account", null);
        String PassWord = AndroidUtil.loadSharedPreferences(this, "Password", null);
        int CountryIndex = AndroidUtil.loadSharedPreferences(this, "CountryIndex", getCountryIndex(this));
        if (TextUtils.isEmpty(AccountStr) || TextUtils.isEmpty(PassWord))
            return;
        int ret = SaveParams(AccountStr, PassWord, CountryIndex);
        if (ret != 0)
            return;

        String voiceStr = getString(R.string.logining);
        voice(voiceStr, true);

        Login();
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
            String UrlStr = countryUrls[CountryIndex];
            if (Config.VersionType==Config.VERSION_iptalkie||Config.VersionType==Config.Version_SIYABUSA) {
                UrlStr = "http://hk%d.ptt-a.example:29999/";
            }
            if (Config.VersionType==Config.VERSION_aoc) {
                UrlStr = "http://ptt%d.ptt-b.example:29999/";
            }
            // Country overrides apply only on the named variants; for every other build the table
            // URL stays.
            if (CountryIndex == CountryMap.getCountry().getSalvador()) {
                if (Config.IsRedPTTVersion()) {
                    UrlStr = "http://poc%d.ptt-c.example:29999/";
                }
            }else if (CountryIndex ==CountryMap.getCountry().getPanama()) {
                if (Config.VersionType==Config.VERSION_Fidanque||Config.ChildVersionType==Config.VERSION_Fidanque) {
                    UrlStr = "http://poc%d.ptt-d.example:29999/";
                }
            }else if (CountryIndex ==CountryMap.getCountry().getThailand()) {
                if (Config.VersionType!=Config.VERSION_spender) {
                    if (Config.VersionType==Config.VERSION_KOM){
                        UrlStr = "http://ptt%d.ptt-e.example:29999/";
                    }
                } else {
                    UrlStr = "http://sv%d.ptt-f.example:29999/";
                }
            } else if (CountryIndex ==CountryMap.getCountry().getVietnam()) {
                if (Config.VersionType==Config.VERSION_spender) {
                    UrlStr = "http://sv%d.ptt-f.example:29999/";
                }

            }else if (CountryIndex ==CountryMap.getCountry().getMyanmar()) {
                if (Config.VersionType==Config.VERSION_spender) {
                    UrlStr = "http://sv%d.ptt-f.example:29999/";
                }
            }else if (CountryIndex ==CountryMap.getCountry().getMexico()) {
                if (Config.isEcarVersion()) {
                    UrlStr = "http://mx%d.ptt-g.example:29999/";
                }
            }
            // A null entry in the selected URL array aborts with code 46 before the engine is
            // touched.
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

    /**
     * Logs the id on every call; many loops below call GetId repeatedly.
     */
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

    /**
     * Marks the service offline before asking the engine to stop the attempt; one variant skips
     * the spoken prompt.
     */
    public int CancelLogin() {
        Status_Current = Status_OffLine;
        if (Config.VersionType != Config.VERSION_kirisun_M50) {
            String voiceStr = getString(R.string.CancelLogin);
            voice(voiceStr, true);
        }
        return pocEngine.CancelLogin();
    }

    public void LogOut() {
        LogOut(true, true);
    }

    /**
     * Marks the service offline and ends online video sessions immediately. The prompt says
     * exiting when the main view is exiting and logging out otherwise. With delay the engine
     * logout runs 2 s later on the handler, otherwise at once.
     */
    public void LogOut(Boolean showVoice, boolean delay) {
        Status_Current = Status_OffLine;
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
        if (GetCurrentState() != OnLine) {
            String voiceStr = getString(R.string.nowIsNotLogged);
            voice(voiceStr, true);
            return -1;
        }

        if (!canEnterGroup) {
            TTSStop();
            needEnterGroupId = id;
            Log.e(TAG, "set needEnterGroupId" + needEnterGroupId);
            return -1;
        } else {
            canEnterGroup = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canEnterGroup = true;
                    Log.e(TAG, "needEnterGroupId：" + needEnterGroupId);
                    if (needEnterGroupId > 0) {
                        // The replay uses the showUser value of the call that opened the window,
                        // captured by this runnable, not the value of the parked request.
                        EnterGroup(needEnterGroupId,showUser);
                        needEnterGroupId = 0;
                    }
                }
            }, EnterGroupInterval);
        }

        // Remembered until UpdateGroup confirms the change and switches to the user view.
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
     * Does not call the engine. The id is queued with MonitorGroupManager and remembered as manual
     * so UpdateMonitor announces it; realAddMonitorGroup is the direct engine call. Always returns
     * 0.
     */
    public int AddMonitorGroup(long id) {
        manualMonitorGroupIdList.add(id);
        MonitorGroupManager.getInstance(this).addMonitorGroupId(id);
        return 0;
    }

    public int RemoveMonitorGroup(long id) {
        return pocEngine.RemoveMonitorGroup(id);
    }

    /**
     * Needs privilege bit 2; without it the call returns -1 and the engine is not contacted.
     */
    public int InviteTmpGroup(long[] ids) {
        if (!hasPrivilege(2)) {
            return -1;
        }
        return pocEngine.InviteTmpGroup(ids);
    }
    /**
     * Pull and disjoin both need bit 512, which hasPrivilege forces off on one variant.
     */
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

    /**
     * Returns the localized not-in-group text both when no group is active and when the engine
     * reports an empty name.
     */
    public String GetActiveGroupName() {
        if(!isInGroup())return getString(R.string.notInGroup);
        String name = pocEngine.GetActiveGroupName();
        Log.i("GetActiveGroupName","ActiveGroupName:"+name);
            if (TextUtils.isEmpty(name)) {
                name = getString(R.string.notInGroup);
            }
        return name;
    }

    /**
     * An empty engine name yields the not-logged-in text, so callers always get something to
     * display.
     */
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

    /**
     * Failures thrown by the engine are caught and reported as -1.
     */
    public int SetAudioFormat(int format) {
        if(Config.forceUseSpeex())format=0;
        int ret = -1;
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
     * floor, while 12 becomes 12000 and is returned unchanged. No interval (0) means 30 s.
     */
    public int GetLocationInterval() {
        int gpsInterval = pocEngine.GetGpsInterval() * 1000;
        Log.d(TAG, "GetGpsInterval:" + gpsInterval);
        if (gpsInterval == 0) {
            gpsInterval = 30 * 1000;
        } else if (gpsInterval < MinLocationInterval) {
            gpsInterval = MinLocationInterval;
        }
        Log.d(TAG, "GetLocationInterval:" + gpsInterval);
        return gpsInterval;
    }

	/**
	 * While the SOS dialog is shown it swallows the configured SOS key code and volume-up, so
	 * repeated presses neither close nor reach the dialog. Other keys are consumed only when one
	 * variant's key manager handles them.
	 */
	class SOSDialogOnKeyListener implements DialogInterface.OnKeyListener{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			int sosKeyCode = AndroidUtil.loadSharedPreferences(PocService.this, "CustomSOSKeyCode", -1);
			if(keyCode!=sosKeyCode&&keyCode!=KeyEvent.KEYCODE_VOLUME_UP){
				return Config.VersionType==Config.VERSION_zfy_bitexing&&BitexingManager.getInstance(PocService.this).handleKey(event);
			}
			return true;
		}
	}
	
	/**
	 * Stores the latest fix and forwards it at once through realSetGps unless a working serial GPS
	 * is present or power saving is on; with power saving, SendHeart sends it on the next
	 * heartbeat instead. On two variants location requests are restarted after each fix. When
	 * address lookup is enabled, a background task geocodes the raw, unrounded coordinates into
	 * addressLine.
	 */
	public void SetGps(final float lat, final float lng, final double iAltitude, final float iBearing,
										   final float iSpeed) {
		this.lastGpsTime = System.currentTimeMillis();
		Log.d(TAG, "SetGps lat:"+lat+" lng:"+lng+" time:"+lastGpsTime);
		// round to six decimal places
		this.iLastLat = (float) Math.round(lat*1000000)/1000000;
		// Example: 22.5432179 becomes round(22543217.9) = 22543218, then 22.543218 after the float
		// division; float precision limits how many of those digits survive.
		this.iLastLng = (float) Math.round(lng*1000000)/1000000;
		this.iAltitude = iAltitude;
		this.iBearing = iBearing;
		this.iSpeed = iSpeed;
		if(needPostDelayRequestLocationUpdates()){
			myLocationManager.stopLocationUpdates();
			myLocationManager.postDelayRequestLocationUpdates();
		}
		if (gpsSerialPortManager == null			
				|| !gpsSerialPortManager.isValid()) {
			if (AndroidUtil.loadSharedPreferences(PocService.this, "SavePower",
					Constant.getDefaultSavePower()) != true) {
				realSetGps(iLastLat, iLastLng, iBearing, iSpeed, iAltitude);
			}
		}
		if(Config.needGetAddress()){
			Log.i("getAddress", "begin");
			AndroidUtil.submitTask(new Runnable() {	
				public void run() {
					try {
						Address address = AndroidUtil.getAddress(PocService.this, lat, lng);
						if(address!=null){
							int maxAddressLineIndex = address.getMaxAddressLineIndex();
							Log.i("getAddress", address.toString());
							Log.i("getAddress", "MaxAddressLineIndex:"+maxAddressLineIndex);
							for(int i =0;i<=maxAddressLineIndex;i++){
								Log.i("getAddress", "address:"+address.getAddressLine(i));
							}
							// Keeps locality followed by feature name; with no geocoder result it
							// falls back to the location manager's address when it has one,
							// otherwise addressLine keeps its previous value.
							addressLine = address.getLocality()+address.getFeatureName();
							Log.i("getAddress", "end");				
						}else{
							if(myLocationManager.getAddress()!=null){
								addressLine = myLocationManager.getAddress();
							}
						}				
					} catch (Exception e) {
						Log.i("getAddress", "Exception:"+e.getMessage());
					}			
				}
			});
			
		}
}
	
	/**
	 * Builds semicolon-separated key:value pairs for latitude, longitude, direction, speed and
	 * elevation and sends them through SetLocation. The map view receives longitude before
	 * latitude.
	 */
	public void realSetGps(float lat, float lng, float iBearing,
			float iSpeed, double iAltitude) {
		String location = "lat:"+ lat +";lng:"+ lng +";direction:"+ iBearing +";speed:"+ iSpeed +";elevation:"+ iAltitude +";";
		Log.d(TAG, "realSetGps:"+location);
		SetLocation(location);
		if(Config.IsPuxingVersion()){
			uniproDeviceManager.setGpsColor();
		}
		if(this.mainView!=null){
			mainView.notifyRealSetGps(lng, lat);
		}
	}
	
	
	/**
	 * With a static GPS address from Config, a background task prefixes the record with the own id
	 * and the Unix time in seconds and sends it as UTF-8 over UDP, using element 0 as host and
	 * element 1 as port; otherwise the engine uploads it. Every failure is logged and swallowed.
	 */
	public void SetLocation(final String location){
		try {
			final String[] staticGpsAddress = Config.getStaticGpsAddress();
			if(staticGpsAddress!=null){
				AndroidUtil.submitTask(new Runnable() {	
					public void run() {
						try {
							String locationString = "id:"+GetId()+";time:"+System.currentTimeMillis()/1000+";"+location;							
							Log.d(TAG, "SetLocation:"+locationString);
							byte[] data = locationString.getBytes("UTF-8");
							UdpEngine.getInstance().sendUdpData(staticGpsAddress[0], Integer.valueOf(staticGpsAddress[1]), data);
						} catch (Exception e) {
							Log.i("SetLocation", "Exception:"+e.getMessage());
						}
					}
				});
			}else{
				pocEngine.SetLocation(location);
			}
			
		} catch (Exception e) {
			Log.i("SetLocation", "Exception:"+e.getMessage());
		}
	}
	
	
	/**
	 * Sends first and only then records localMsgId with sendMessageManager, so a send that throws
	 * is never tracked.
	 */
	public void SendGroupMsg(final long localMsgId, final long sendGroupId,
			final String sendGroupMessage) {
		try {
			SendGroupMsgEx(sendGroupId, localMsgId, sendGroupMessage);
			sendMessageManager.addSendMsgId(localMsgId);
		} catch (Exception e) {
			Log.i("SendGroupMsg", "Exception:"+e.getMessage());
		}		
	}
	
	public void SendGroupMsgEx(long targetId, final long localMsgId, final String message) {
		pocEngine.SendGroupMsgEx(targetId, localMsgId, message);
	}
	
	/**
	 * The UTF-8 bytes are used only for the logged length; the engine receives the string with the
	 * fixed code 1001.
	 */
	public void SendChat(long targetId, int targetUserType, String message){
		try {
			Log.i("SendChat", "message:"+message);
			Log.i("SendChat", "type:"+targetUserType);
			Log.i("SendChat", "targetId:"+targetId);
			byte[] data = message.getBytes("utf-8");
			pocEngine.SendChat(targetId, message, targetUserType, 1001);
			Log.i("SendChat", "data:"+data.length);			
		} catch (Exception e) {
			Log.i("SendChat", "Exception:"+e.getMessage());
		}		
	}
	
	public void SendUserMsg(final long localMsgId, final long sendUserId,
			final String sendUserMessage) {
		try {
			SendUserMsgEx(sendUserId, localMsgId, sendUserMessage);
			sendMessageManager.addSendMsgId(localMsgId);
		} catch (Exception e) {
			Log.i("SendUserMsg", "Exception:"+e.getMessage());
		}		
	}
	
	public void SendUserMsgEx(long targetId, final long localMsgId, final String message) {
		pocEngine.SendUserMsgEx(targetId, localMsgId, message);
	}
	
	public void SendGroupData(long groupId, byte[] data){
		pocEngine.SendGroupData(groupId, data);
	}
	
	public void SendUserData(long userId, byte[] data){
		pocEngine.SendUserData(userId, data);
	}
	
	/**
	 * Uses the short heartbeat unless power saving is on or the saved level is 0, in which case it
	 * uses the sleep time plus 10 s. Example: level 3 gives 3 * 10 + 10 = 40 s, level 0 gives 10
	 * s.
	 */
	public void SetHeartTime() {
		int time = Config.HeartTime_Short; 
		Boolean savePower = AndroidUtil.loadSharedPreferences(PocService.this, "SavePower", Constant.getDefaultSavePower());
		int savePowerLevel = AndroidUtil.loadSharedPreferences(PocService.this, "SavePowerLevel", Constant.getDefaultSavePowerLevel());
		if(savePower||savePowerLevel==0){
			time = getSleepTime()+10;
		}		
		Log.e("SetHeartTime", "time:"+time);
		realSetHeartTime(time);
	}
	
	/**
	 * Saved power-saving level times 10 seconds, with -1 treated as level 3, giving 30 s.
	 */
	public int getSleepTime(){
		int time = AndroidUtil.loadSharedPreferences(PocService.this, "SavePowerLevel", Constant.getDefaultSavePowerLevel());
		if(time==-1){
			time = 3;
		}
		time = time *10;
		return time;
	}
	
	public void SetLogType(){
		int pocLogType = AndroidUtil.loadSharedPreferences(PocService.this, "PocLogType", Constant.getDefaultPocLogType());
		pocEngine.SetLogType(pocLogType);
	}
	
	/**
	 * Silently does nothing without privilege bit 512.
	 */
	public void ForceUserExit(long[] userIds){
		if(hasPrivilege(512)){
			pocEngine.ForceUserExit(userIds);
		}		
	}
	
	public void SetAudioAdaptive(int value){
		Log.i(TAG, "SetAudioAdaptive:"+value);
		pocEngine.SetAudioAdaptive(value);
	}
	
	/**
	 * Maps the saved choice to seconds: 0 gives 60, 1 gives 120, 2 gives 180 and 3 gives
	 * Integer.MAX_VALUE. Any other choice leaves 0, the same value sent when the build has no
	 * limit.
	 */
	public void updatePttTimeLimit(){
		int pttTimeLimit = 0;
		if(Config.needLimitPTTTime()){
			int timeSelect = AndroidUtil.loadSharedPreferences(PocService.this, "PTTLimitTime", Constant.getDefaultPTTLimitTime());
			int second = 0;
			switch(timeSelect){
			case 0: 
				second = 60;
				break;
			case 1: 
				second = 60*2;
				break;
			case 2:
				second = 60*3;
				break;
			case 3: 
				second = Integer.MAX_VALUE;
				break;
			}
			pttTimeLimit = second;
		}
		Log.i(TAG, "updatePttTimeLimit:"+pttTimeLimit);
		pocEngine.SetPttTimeLimit(pttTimeLimit);
	}

	/**
	 * Skipped during a phone call; audio routing is refreshed through checkPlay before the loop
	 * starts.
	 */
	public void loopPlayVoice(int sosLoopVoice, String sosLoopVoiceVoice, boolean allChannel) {
		TelephonyManager tm = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);
		if(tm.getCallState()!=TelephonyManager.CALL_STATE_IDLE){
			return;
		}
		Log.e(TAG, "蓝牙播放检查");
		checkPlay();
		soundPlayManager.loopPlay(sosLoopVoice, sosLoopVoiceVoice, allChannel);
	}

	public void loopPlayVoice(int sosLoopVoice, String sosLoopVoiceVoice) {
		loopPlayVoice(sosLoopVoice, sosLoopVoiceVoice, false);
	
	}
	
	public ArrayList<Long> getCheckedUserIds(){
		return checkedUserIds;
	}
	
	/**
	 * The buddy view reads group index 0 unless a temporary group exists; every other case reads
	 * the active group's index.
	 */
	public int getShowGroupIdx(){
		if(ShowType==ShowBuddy&&!HasTmpGroup()){
			return 0;
		}else{
			return getActiveGroupIdx();
		}
	}
	
	/**
	 * Rebuilds both user lists from the engine for the shown group. UserList keeps everyone;
	 * FilterUserList keeps a user when offline users are shown or the status is not 1, and when
	 * the group is temporary, the filter is empty or the lower-cased name contains the lower-cased
	 * filter. Example: filter an keeps Anna but not Bob.
	 */
	public void updateUserItemList() {
		FilterUserList.clear();
		UserList.clear();
		int groupIdx = getShowGroupIdx();
		int userCount = getGroupUserCount(groupIdx);
		for (int i = 0; i < userCount; i++) {
			String name = getGroupUserName(groupIdx, i);
			int status = getGroupUserStatus(groupIdx, i);
			long id = getGroupUserId(groupIdx, i);
			User user = new User();
			user.setName(name);
			user.setStatus(status);
			user.setId(id);
			if ((AndroidUtil.loadSharedPreferences(PocService.this, "ShowOfflineUser",
					Constant.getDefaultShowOffLineUser()) || status != 1) 
					&& (pocEngine.GroupIsTmpGroup(groupIdx)==1 || this.filterUserString.length()==0|| user.getName().toLowerCase().indexOf(this.filterUserString.toLowerCase())>=0)) {	
				FilterUserList.add(user);
			}	
			UserList.add(user);
		}
		// Sorting failures are logged and do not stop the rebuild.
		try {
			Collections.sort(FilterUserList, myUserComparator);
			Collections.sort(UserList, myUserComparator);
		} catch (Exception e) {
			Log.e("updateUserItemlList", e.getMessage());
		}
	}
	
	/**
	 * Walks every group and adds each user id once; a user listed in several groups keeps the name
	 * and status from the first group that lists them. It ends by refreshing the video spinner in
	 * the settings view.
	 */
	public void updateAllUserItemList() {
		AllUserList.clear();
		int groupCount = GroupCount();
		for (int g = 0; g < groupCount; g++) {
			int userCount = getGroupUserCount(g);
			for (int i = 0; i < userCount; i++) {
				String name = getGroupUserName(g, i);
				int status = getGroupUserStatus(g, i);
				long id = getGroupUserId(g, i);
				if(hasAddUserToAllUserItemList(id)==false){
					User user = new User();
					user.setName(name);
					user.setStatus(status);
					user.setId(id);
					AllUserList.add(user);
				}
			}
		}
		try {
			Collections.sort(AllUserList, myUserComparator);
		} catch (Exception e) {
			Log.e("updateAllUserItemList", e.getMessage());
		}
		if(mainView!=null){
			mainView.getSettingManager().updateVideoSpinner();
		}
	}
	
	/**
	 * Linear scan, so building AllUserList costs time quadratic in the number of users.
	 */
	public boolean hasAddUserToAllUserItemList(long userId) {
		for(User user: AllUserList){
			if(user.getId()==userId){
				return true;
			}
		}
		return false;
	}
	
	public int getOnlineUserCount() {
		return getOnlineUserCount(getActiveGroupIdx());	
	}
	
	/**
	 * Counts users whose status is not 1 at the given group index.
	 */
	public int getOnlineUserCount(int groupIndex) {
		int onlineUserCount = 0;
		int userCount = getGroupUserCount(groupIndex);
		for (int i = 0; i < userCount; i++) {
			int status = getGroupUserStatus(groupIndex, i);			
			if (status != 1) {
				onlineUserCount++;
			}
		}
		return onlineUserCount;
	}
	
	
	
	/**
	 * Counts only users with status 3 at the given group index.
	 */
	public int getThisGroupUserCount(int groupIdx) {
		int inGroupUserCount = 0;
		int userCount = getGroupUserCount(groupIdx);
		for (int j = 0; j < userCount; j++) {
			int status = getGroupUserStatus(groupIdx, j);		
			if (status == 3) {
				inGroupUserCount++;
			}
		}
		return inGroupUserCount;
	}
	
	public int getActiveGroupIdx() {
		long activeGroupId = GetActiveGroupId();
		return getGroupIdx(activeGroupId);
	}
	
	/**
	 * Returns the index of the last group with this id, or 0 when none matches. A miss therefore
	 * looks like index 0, and callers treat only results above 0 as found groups.
	 */
	public int getGroupIdx(long id){
		int temIndex = 0;
		int count = GroupCount();
		Log.i("getGroupIdx", "groupId:"+id);
		for(int i=0;i<count;i++){
			Log.i("getGroupIdx", "GetGroupId:"+GetGroupId(i));
			if(GetGroupId(i)==id){
				temIndex = i;
			}
		}
		return temIndex;
	}
	
	/**
	 * Same lookup by name; a null name or no match also yields 0.
	 */
	public int getGroupIdx(String id){
		int temIndex = 0;
		if(id!=null){
			int count = GroupCount();
			Log.i("getGroupIdx", "groupName:"+id);
			for(int i=0;i<count;i++){
				Log.i("getGroupIdx", "GetGroupName:"+GetGroupName(i));
				if(id.equals(GetGroupName(i))){
					temIndex = i;
				}
			}
		}
		return temIndex;
	}
	
	/**
	 * Index of the user in the shown group, the last match winning; -1 when absent.
	 */
	public int getUserIdx(long id){
		int groupIdx = getShowGroupIdx();
		int temIndex = -1;
		int count = getGroupUserCount(groupIdx);
		for(int i=0;i<count;i++){
			if(getGroupUserId(groupIdx, i)==id){
				temIndex = i;
			}
		}
		return temIndex;
	}
	
	/**
	 * Same lookup fixed on group index 0.
	 */
	public int getBuddyUserIdx(long id){
		int groupIdx = 0;
		int temIndex = -1;
		int count = getGroupUserCount(groupIdx);
		for(int i=0;i<count;i++){
			if(getGroupUserId(groupIdx, i)==id){
				temIndex = i;
			}
		}
		return temIndex;
	}
	
	/**
	 * Builds a fresh User from the active group's entry for this id, or returns null;
	 * getOtherGroupUserIds and getThisGroupUserIds read its status.
	 */
	public User getActiveGroupUser(long id){
		int groupIdx = getActiveGroupIdx();
		int count = getGroupUserCount(groupIdx);
		User user = null;
		for(int i=0;i<count;i++){
			if(getGroupUserId(groupIdx, i)==id){
				user = new User();
				user.setName(getGroupUserName(groupIdx, i));
				user.setStatus(getGroupUserStatus(groupIdx, i));
				user.setId(getGroupUserId(groupIdx, i));
			}
		}
		return user;
	}
	
	/**
	 * Sends an SOS text plus an SOS;<own name> UTF-8 data packet, storing each text in the message
	 * database first so its row id becomes the engine message id. With a temporary group it goes
	 * to each member and to the last normal group; with one group only, to each member of index 0;
	 * otherwise to the active group, or when not in a group to lastActiveGroupId if still listed
	 * above index 0, else to group index 1. It then confirms on screen and by sound and runs the
	 * per-variant follow-ups.
	 */
	public void sendSOSData() {	
		if(!Config.CanSendSOS()){
			return;
		}
		// Everything runs on the handler, so database writes, the dialog and the sounds happen on
		// the main thread.
		handler.post(new Runnable() {
			public void run() {		
				
				// This variant's alarm broadcast goes out before the login check, so it is sent
				// even while offline.
				if(Config.VersionType==Config.VERSION_izafe){
					iZafeActivateAlarmEvent();
				}
				
				if(GetCurrentState()!=OnLine){
					voice(getString(R.string.nowIsNotLogged), true);
					return;
				}
				boolean onlyOneGroup = false;  
				byte[] soundData = null;
				try {
					soundData = ("SOS"+";"+GetSelfName()).getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {	
					e.printStackTrace();
				}				
				int groupCount = GroupCount();
				if(HasTmpGroup()){
					int groupIdx = getGroupIdx(GetActiveGroupId());
					int userCount = getGroupUserCount(groupIdx);				
					for (int i = 0; i < userCount; i++) {
						long groupUserId = getGroupUserId(groupIdx, i);
						String groupUserName = getGroupUserName(groupIdx, i);
						MyMessage myMessage = new MyMessage();
						myMessage.setMyId(GetId());
						myMessage.setMessage("SOS");
						myMessage.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss",
								Calendar.getInstance()));
						myMessage.setType(1);
						myMessage.setData(null);
						myMessage.setGroupId(0);
						myMessage.setOtherId(groupUserId);
						myMessage.setOtherName(groupUserName);
						myMessage.setContentType(1);
						long id = dataBaseManager.addMessage(myMessage);	
						MessageTag messageTag = new MessageTag(groupUserId, 0);					
						if(mainView!=null){
							mainView.updateMessageByMessageTag(messageTag, true);
						}
						pocEngine.SendUserMsgEx(groupUserId, id, "SOS");
						SendUserData(groupUserId, soundData);
					}
					sendSOSToGroup(lastActiveGroupId);				
				}else{
					// A group count of 1 means only index 0 exists, so its members are messaged
					// one by one instead of a group.
					if(groupCount==1){
						onlyOneGroup = true;
					}
					if(onlyOneGroup){
						int groupIdx = 0;				
						int userCount = getGroupUserCount(groupIdx);				
						for (int i = 0; i < userCount; i++) {
							long groupUserId = getGroupUserId(groupIdx, i);
							String groupUserName = getGroupUserName(groupIdx, i);
							MyMessage myMessage = new MyMessage();
							myMessage.setMyId(GetId());
							myMessage.setMessage("SOS");
							myMessage.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss",
									Calendar.getInstance()));
							myMessage.setType(1);
							myMessage.setData(null);
							myMessage.setGroupId(0);
							myMessage.setOtherId(groupUserId);
							myMessage.setOtherName(groupUserName);
							myMessage.setContentType(1);
							long id = dataBaseManager.addMessage(myMessage);	
							MessageTag messageTag = new MessageTag(groupUserId, 0);					
							if(mainView!=null){
								mainView.updateMessageByMessageTag(messageTag, true);
							}
							pocEngine.SendUserMsgEx(groupUserId, id, "SOS");
							SendUserData(groupUserId, soundData);
						}
					}else{
						// When not in a group the last normal group is preferred; getGroupIdx
						// above 0 confirms it is still listed.
						if(isNotInGroup()){
							if((lastActiveGroupId>0)&&(getGroupIdx(lastActiveGroupId)>0)){
								sendSOSToGroup(lastActiveGroupId);
							}else{
								long groupId = GetGroupId(1);
								sendSOSToGroup(groupId);
							}
						}else{
							long groupId = GetActiveGroupId();
							sendSOSToGroup(groupId);
						}
					}
				}
				// The dialog is shown only while the view is alive and auto-dismissed 5 s later;
				// removing the old timer first keeps an earlier SOS from closing this dialog
				// early.
				if(mainView!=null&&!mainView.isFinishing()){
					sosAlertDialog = AndroidUtil.alert(mainView, null, getString(R.string.sendSOSSuccess), 
							getResources().getColor(R.color.info), null, new SOSDialogOnKeyListener());
					handler.removeCallbacks(dismissSOSAlertDialogCallBack);
					handler.postDelayed(dismissSOSAlertDialogCallBack, 5000);
				}				
				// Sound 5 is the same effect sendFile plays for a sent file.
				playVoice(5);
				if(Build.MODEL.equals("F22+")){
					Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}				
				if(Config.VersionType==Config.VERSION_nanfeng){
					AndroidUtil.startMainActivity(PocService.this, getPackageName());
				}
				// This variant also loops the alarm sound and keys the microphone through
				// postStartPtt.
				if(Config.VersionType==Config.VERSION_Mytetra){
					loopPlayVoice(6, "LoopVoice_Alarm");
					postStartPtt();
				}
				if(Config.needStartPTTAfterSendSOS()){
					postStartPtt();
				}
				if(Config.needSendVideoHandFreeAfterSendSOS()&&mainView!=null){
					mainView.videoChat(16);
				}
				if(Config.needSendVideoUploadAfterSendSOS()&&mainView!=null){
					mainView.uploadVideo();
				}
				if(Config.needNotifyVideoMonitorAfterSendSOS()){
					PocService.this.notify("{\"type\":\"videomonitor\",\"status\":1}");
				}
			};
		});
	}	
	
	/**
	 * Does nothing when the id is not above 0 or getGroupIdx does not find it above index 0.
	 * Otherwise it stores the group SOS message, refreshes that conversation, sends the text with
	 * the stored row id and then the SOS;<name> data packet.
	 */
	private void sendSOSToGroup(long id){		
		if(id>0){
			int groupIdx = getGroupIdx(id);		
			if(groupIdx>0){
				String groupName = GetGroupName(groupIdx);
				MyMessage myMessage = new MyMessage();
				myMessage.setMyId(GetId());
				myMessage.setMessage("SOS");
				myMessage.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss",
						Calendar.getInstance()));
				myMessage.setType(1);
				myMessage.setData(null);
				byte[] soundData = null;
				myMessage.setGroupId(id);
				myMessage.setOtherId(0L);
				myMessage.setGroupName(groupName);
				myMessage.setContentType(1);
				long messageId = dataBaseManager.addMessage(myMessage);				
				MessageTag messageTag = new MessageTag(id, 1);
				if(mainView!=null){
					mainView.updateMessageByMessageTag(messageTag, true);
				}
				pocEngine.SendGroupMsgEx(id, messageId, "SOS");
				try {
					soundData = ("SOS"+";"+GetSelfName()).getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {	
					e.printStackTrace();
				}
				SendGroupData(id, soundData);
			}
		}
	}

	/**
	 * Distinct user ids across all groups in first-seen order; contains() makes this quadratic in
	 * the user count.
	 */
	public Long[] getAllUserIds() {
		ArrayList<Long> ids = new ArrayList<>();
		int groupCount = GroupCount();
		for (int i = 0; i < groupCount; i++) {
			int userCount = getGroupUserCount(i);
			for (int j = 0; j < userCount; j++) {
				long groupUserId = getGroupUserId(i, j);
				if (!ids.contains(groupUserId))
					ids.add(groupUserId);
			}
		}

		Long[] allUserIds = new Long[ids.size()];
		ids.toArray(allUserIds);
		return allUserIds;
	}

	/**
	 * Entry point for a PTT press. It returns when PTT is disabled or a two-way video session
	 * runs, where one board plays only the begin tone. Otherwise it checks the record permission
	 * through the view, stops SOS and private-call alarms, and posts realStartPtt. isPTTDown is
	 * set before every check except enablePTT.
	 */
	public void OnStartPtt()
	{
		Log.i(TAG,"OnStartPtt");
		if(!enablePTT)
		{
			return;
		}
		isPTTDown = true;
		if(mainView != null)
		{
			int bidirectionalVideoSessionCount = mainView.getVideoSessionManager().getBidirectionalVideoSessionCount();
			Log.i(TAG,"OnStartPtt:BidirectionalVideoSessionCount:" + bidirectionalVideoSessionCount);
			if(bidirectionalVideoSessionCount > 0)
			{
				if(Build.BOARD.equals("DJ036")&&Config.VersionType==Config.Version_HaloPTT)
				{
					playVoice(0,true);
				}
				return;
			}
			AndroidUtil.checkRecordPermission(mainView);
		}

		stopSOSWarn();
		privateCallAlarmManager.stopPrivateCallWarn();
		if(Config.VersionType == Config.VERSION_alk||Build.MODEL.equals("TELO_TE100"))
		{
			AndroidUtil.startMainActivity(this, this.getPackageName());
		}
		handler.post(new Runnable() {
			public void run() {
				realStartPtt();
			}
		});
	}

	/**
	 * Gatekeeper for a press: Bluetooth PTT switched off, already recording, drop-line state and
	 * no network all end it. Offline starts a login instead. Online, the user and buddy views turn
	 * the press into a temporary call for checked users or the selected user; otherwise it warns
	 * when not in a group, refuses during a phone call or when bit 32768 is set, then marks
	 * recording, plays the begin tone and schedules StartPTT.
	 */
	public void realStartPtt()
	{
		Log.i(TAG,"OnStartPtt:realStartPtt");
		int bluetoothPTTStatus = AndroidUtil.loadSharedPreferences(this, "BluetoothPTTStatus", 1);
		Log.i(TAG, "OnStartPtt:BluetoothPTTStatus:"+bluetoothPTTStatus);
		if(bluetoothPTTStatus == 0)
			return;

		Log.i(TAG, "OnStartPtt:isRecording:"+isRecording);
		if(isRecording) {
			return;
		}

		Log.i(TAG, "OnStartPtt:Status_Current:"+Status_Current);
		if (Status_Current == Status_DropLine) {
			voice(getString(R.string.InterruptedConnectionToServer),true);
			return;
		}

		if(Config.VersionType == Config.VERSION_nanfeng)
		{
			AndroidUtil.startMainActivity(this, this.getPackageName());
		}

		boolean checkNetWork = checkNetWork(true, 1);
		Log.i(TAG, "OnStartPtt:checkNetWork:"+checkNetWork);
		if (!checkNetWork)
			return;


		Log.i(TAG, "OnStartPtt:GetCurrentState():"+GetCurrentState());
		if (GetCurrentState() == OffLine) {
			tryLogin();
		} else {
			if (GetCurrentState() == OnLine) {
				// Without a temporary group, a press in the user or buddy view invites rather than
				// talks: checked users first, then the single selected user.
				if ((ShowType == ShowUser || ShowType == ShowBuddy) && !HasTmpGroup()) {
					if (getCheckedUserIds().size() > 0) {
						Log.i(TAG, "OnStartPtt:inviteTmpGroup");
						inviteTmpGroup();
						return;
					}
					if (getSelectedUserId() > 0) {
						Log.i(TAG, "OnStartPtt:singleCallSelectedUser");
						singleCallSelectedUser();
						return;
					}
				}
				Log.i(TAG, "OnStartPtt:checkIsInGroup");
				checkIsInGroup();
				if(Config.VersionType == Config.Version_OpenPoc||Config.VersionType == Config.VERSION_Xinwei)
				{
					AndroidUtil.startMainActivity(this.getApplicationContext(), this.getPackageName());
				}
				// Do not talk while a phone call is active
				TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				Log.i(TAG, "OnStartPtt:getCallState:" + tel.getCallState());
				if (tel.getCallState() != TelephonyManager.CALL_STATE_IDLE)
				{
					return;
				}

				Log.i(TAG, "OnStartPtt:Privilege_NoCall:" + hasPrivilege(32768));
				if (hasPrivilege(32768)) {
					voice(getString(R.string.noPrivilege), true);
					return;
				}
				isRecording = true;
				handler.removeCallbacks(playEndVoiceCallBack);
				// No begin tone while a voice call session exists.
				if (!existVoiceCallSession()) {
					if(Config.VersionType == Config.VERSION_EMIN)
					{
                        handler.postDelayed(playBeginVoiceCallBack, 50);
                    }
					else
					{
                        playVoice(0);
                    }
				}

				// Delay before the engine StartPTT: at least what remains of MinRecordInterval
				// since the last release, then at least 300 ms over Bluetooth or the configured
				// minimum otherwise. Example: released 250 ms ago gives 350 ms; released 2 s ago
				// over Bluetooth gives 300 ms.
				int minStartPTTIntervalTime = Config.getMinStartPTTIntervalTime();
				long timeMillis = System.currentTimeMillis();
				long differTime = timeMillis - StopRecordTime;
				Log.e("OnStartPTT", "differTime:" + differTime);
				long delayTime = differTime < MinRecordInterval ? MinRecordInterval - differTime : 0;
				Log.e("OnStartPTT", "delayTime:" + delayTime);
				if(BluetoothUtil.isBluetoothConnected(PocService.this))
				{
					delayTime = delayTime < 300 ? 300 : delayTime;
				}
				else
				{
					delayTime = delayTime < minStartPTTIntervalTime ? minStartPTTIntervalTime : delayTime;
				}
				postDelayedStartPTTCallBack(delayTime);

				Log.e("OnStartPTT", "time:" + System.currentTimeMillis());
			}
		}
	}

	/**
	 * Builds the HandlerPost once with 3000 and 3 as its arguments, calling OnStartPtt, and
	 * restarts it with no delay on each call; OnEndPtt and SetTalker remove it from the handler
	 * again.
	 */
	public void postStartPtt(){
		if(postStartPttCallBack == null){
			postStartPttCallBack = new HandlerPost(handler, 3000, 3, new HandlerPost.HandlerCallBack()
			{
				@Override
				public void run()
				{
					OnStartPtt();
				}
			});
		}
		postStartPttCallBack.postDelayed(0);
	}

	/**
	 * Releases PTT. isPTTDown clears at once, and a two-way video returns early just as in
	 * OnStartPtt. On the handler it cancels a pending StartPTT and the retry poster and releases
	 * the screen; if a talk had started it records the stop time and queues the end tone 500 ms
	 * later. EndPTT reaches the engine in both branches.
	 */
	public void OnEndPtt()
	{
		isPTTDown = false;
		if(mainView != null)
		{
			int bidirectionalVideoSessionCount = mainView.getVideoSessionManager().getBidirectionalVideoSessionCount();
			Log.i(TAG,"OnStartPtt:BidirectionalVideoSessionCount:" + bidirectionalVideoSessionCount);
			if(bidirectionalVideoSessionCount > 0)
			{
				if(Build.BOARD.equals("DJ036")&&Config.VersionType==Config.Version_HaloPTT)
				{
					playVoice(1,true);
				}
				return;
			}
		}
		handler.post(new Runnable(){
			public void run() {

				Log.e("OnEndPtt", "isRecording:" + isRecording);

				handler.removeCallbacks(startPTTCallBack);
				handler.removeCallbacks(postStartPttCallBack);
				AndroidUtil.releaseScreen();

				if(isRecording)
				{
					isRecording = false;
					StopRecordTime = System.currentTimeMillis();
					Log.e("OnEndPtt", "StopRecordTime:" + StopRecordTime);
					Log.e("OnEndPtt", "playEndVoiceCallBack:" + 500);
					handler.postDelayed(playEndVoiceCallBack,  500);

					EndPTT();
				}
				else
				{
					EndPTT();
				}
			}
		});
	}

	/**
	 * Replaces any pending start, so rapid presses schedule only one StartPTT.
	 */
	public void postDelayedStartPTTCallBack(long delayTime)
	{
		handler.removeCallbacks(startPTTCallBack);
		handler.postDelayed(startPTTCallBack,delayTime);
	}

	/**
	 * Picks a speech engine after the filters: silent builds, muted state unless ignoreMute, empty
	 * text, somebody talking when judgeSpeak, and a phone call. The cloud synthesizer wins on one
	 * device family, then the engine TTS when forced, then Android TTS when selected (TTSEngine
	 * 0), which for Chinese also needs the engine to report no TTS and on two variants needs the
	 * named TTS package. Otherwise the synthesizer speaks if it initialized, else the engine TTS.
	 */
	public void TTSSpeak(String Msg, boolean Flush,boolean judgeSpeak,boolean ignoreMute)
	{
		Log.i("TTSSpeak","msg:"+Msg+",interrupt:"+Flush+",judgeSpeak:"+judgeSpeak);
		if(Config.needSilentPrompt())
		{
			return;
		}
		if(mainView != null && isMuted() && !ignoreMute)
		{
			return;
		}
		if( Msg == null || Msg.length() <= 0)
		{
			return;
		}
		// With judgeSpeak, prompts are suppressed while someone is speaking.
		if(judgeSpeak && speakerId > 0)
		{
			return;
		}
		TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		Log.i("TTSSpeak","CallState:" + tel.getCallState());
		if (tel.getCallState() != TelephonyManager.CALL_STATE_IDLE)
		{
			return;
		}
		checkPlay();

        // Recorded before the engine choice, so getLastVoiceText returns whatever was last handed
        // to speech.
        lastVoiceText = Msg;
		if (Constant.isSTDevice() && baiduSpeechSynthesizer != null && baiduSpeechSynthesizer.isSuccess())
		{
            baiduSpeechSynthesizer.speak(Msg,Flush);
            return;
        }
		if (Config.ForceUsePocTTS(this))
		{
			tts.speak(Msg,Flush);
			return;
		}
		boolean useAndroidTTS = false;
		int defaultTTSEngine = AndroidUtil.loadSharedPreferences(this,"TTSEngine",Constant.getDefaultTTSEngine());
		if(AndroidUtil.IsZhLanguage()){

			if (pocEngine.TTSAvailable() == 0){
				if(myTTS.isInitSuccess() && defaultTTSEngine == 0){
					useAndroidTTS = true;
				}
			}
		}
		else
		{
			//外文默认使用Android tts
			if(myTTS.isInitSuccess() && defaultTTSEngine == 0)
			{
				useAndroidTTS = true;
			}
		}
		if(useAndroidTTS)
		{
			// These devices only use the Android TTS when Google TTS is installed
			if(Config.isT706Device()||Config.VersionType == Config.VERSION_N60)
			{
				if(AndroidUtil.isPackageExist(this,"com.google.android.tts"))
				{
					myTTS.speak(Msg,Flush);
					return;
				}
			}
			else
			{
				myTTS.speak(Msg,Flush);
				return;
			}
		}
		if( baiduSpeechSynthesizer != null && baiduSpeechSynthesizer.isSuccess())
		{
			baiduSpeechSynthesizer.speak(Msg,Flush);
		}
		else
		{
			tts.speak(Msg,Flush);
		}
	}

	/**
	 * Posted, so it can be called from any thread; it stops Android TTS, the queued audio and the
	 * synthesizer when one exists.
	 */
	public void TTSStop()
	{
		handler.post(new Runnable() {
			public void run() {
				myTTS.stop();
				audioPlayManager.clearAndStop();
				if(baiduSpeechSynthesizer != null)
				{
					baiduSpeechSynthesizer.stop();
				}
			}
		});
	}

	public void checkIsInGroup()
	{
		if(isNotInGroup())
		{
			voice(getString(R.string.notInGroup),true);
		}
	}

	/**
	 * Every voice overload forwards to VoiceBroadcastManager; here lang 1 becomes the manager's
	 * extra true flag.
	 */
	public void voice(String text, boolean interrupt, int lang){
		voiceBroadcastManager.voice(text, interrupt,true,true, lang==1);
	}

	/**
	 * The two-argument form queues the text and empties the queue (true, true).
	 */
	public void voice(String text, boolean interrupt){
		voiceBroadcastManager.voice(text, interrupt,true,true);
	}

	public void voice(String text, boolean interrupt,boolean queue){
		voiceBroadcastManager.voice(text, interrupt,queue,true);
	}

	public void voice(String text, boolean interrupt,boolean queue,boolean emptyqueue){
		voiceBroadcastManager.voice(text, interrupt,queue,emptyqueue);
	}

	public void voiceBattery(boolean interrupt){
		voiceBroadcastManager.voiceBattery(interrupt,true);
	}

	public void voiceBattery(boolean interrupt,boolean queue){
		voiceBroadcastManager.voiceBattery(interrupt, queue);
	}

	public void voiceNameAndGroup(boolean interrupt){
		voiceBroadcastManager.voiceNameAndGroup(interrupt);
	}

	public void voiceGpsState(boolean interrupt){
		voiceBroadcastManager.voiceGpsState(interrupt);
	}

	public void voiceLowBattery(){
		voiceBroadcastManager.voiceLowBattery();
	}

	public void voiceGroup(boolean interrupt){
		voiceBroadcastManager.voiceGroup(interrupt, true);
	}

	public void voiceGroup(boolean interrupt,boolean queue){
		voiceBroadcastManager.voiceGroup(interrupt,queue);
	}

	public void voiceName(boolean interrupt){
		voiceBroadcastManager.voiceName(interrupt, true);
	}

	public void voiceName(boolean interrupt,boolean queue){
		voiceBroadcastManager.voiceName(interrupt, queue);
	}

	public void voiceVolume(boolean Flush){
		voiceBroadcastManager.voiceVolume(Flush);
	}
	public void voiceTime(boolean interrupt){
		voiceBroadcastManager.voiceTime(interrupt);
	}

	/**
	 * Skipped in drop-line state; otherwise groups are rebuilt first, then the shown users and
	 * then all users, before the view refreshes.
	 */
	public void updateGroupAndUserList(){
		if(Status_Current == Status_DropLine )
		{
			return;
		}
		updateFilterGroupUserList();
		updateUserItemList();
		updateAllUserItemList();
		if (mainView != null){
			mainView.UpdateUserList();
		}
	}

	/**
	 * The engine reports 1 when a temporary group exists.
	 */
	public boolean HasTmpGroup()
	{
		return (GetTmpGroupStatus() == 1);
	}

	/**
	 * Steps to the previous group and never enters index 0. Not in a group starts at index 1; from
	 * index 1 the step gives 0, which wraps to the last group. Example with 4 groups: 3 goes to 2
	 * and 1 goes to 3. With fewer than two groups it only speaks noGroup.
	 */
	public void enterPreviousGroup()
	{
		if (GetCurrentState() == OnLine)
		{
			int grpindex = 1;
			if (GroupCount() > 1) {
				if (!isNotInGroup()) {
					grpindex = getGroupIdx(GetActiveGroupId()) - 1;
					if (grpindex <= 0 || grpindex >= GroupCount()) {
						grpindex = GroupCount() - 1;
					}
				}
				EnterGroup(GetGroupId(grpindex), false);
				if(mainView != null)
				{
					int filterGroupPosition = getFilterGroupPosition(GetGroupId(grpindex));
					mainView.getGroupManager().setGroupListSelection(filterGroupPosition);
				}
			}else {
				voice(getString(R.string.noGroup),true);
			}
		}
		else
		{
			voice(getString(R.string.nowIsNotLogged),true);
		}
	}
	/**
	 * Position in FilterGroupList, or -1 when the group is filtered out.
	 */
	private int getFilterGroupPosition(long groupId) {
		for (int i = 0; i < FilterGroupList.size(); i++) {
			if(FilterGroupList.get(i).getGroupId() == groupId)
			{
				return i;
			}
		}
		return -1;
	}


	/**
	 * Steps to the next group; past the last index it wraps to 1. Example with 4 groups: 2 goes to
	 * 3 and 3 goes to 1; not in a group enters index 1.
	 */
	public void enterNextGroup()
	{
		if (GetCurrentState() == OnLine)
		{
			int grpindex = 1;

			if (GroupCount() > 1) {
				if (!isNotInGroup()) {
					grpindex = getGroupIdx(GetActiveGroupId()) + 1;
					if (grpindex <= 0 || grpindex >= GroupCount()) {
						grpindex = 1;
					}
				}

				long groupId = GetGroupId(grpindex);
				Log.i(TAG,"enterNextGroup:groupId:"+groupId);
				EnterGroup(groupId, false);

				if(mainView != null)
				{
					int position = getFilterGroupPosition(groupId);
					Log.i(TAG,"enterNextGroup:position:"+position);
					mainView.getGroupManager().setGroupListSelection(position);
				}
			}
			else
			{
				voice(getString(R.string.noGroup),true);
			}
		}
		else
		{
			voice(getString(R.string.nowIsNotLogged),true);
		}
	}

	public long selectPreviousGroup()
	{
		return selectPreviousGroup(true);
	}

	/**
	 * Moves the highlight without entering. It starts from selectGroupId when that is found above
	 * index 0, else from the active group; the step wraps as in enterPreviousGroup, and with no
	 * active group it picks index 1. It returns the highlighted id, or 0 when offline or with
	 * fewer than two groups.
	 */
	public long selectPreviousGroup(boolean needSpeak)
	{
		if (GetCurrentState() == OnLine)
		{
			int grpindex;
			if (GroupCount() > 1) {
				int groupIdx = getGroupIdx(selectGroupId);
				if (groupIdx < 1) {
					int activeGroupIdx = getActiveGroupIdx();
					if (activeGroupIdx <= 0) {
						grpindex = 1;
					} else {
						grpindex = activeGroupIdx - 1;
						if (grpindex <= 0 || grpindex >= GroupCount()) {
							grpindex = GroupCount() - 1;
						}
					}
				} else {
					grpindex = groupIdx - 1;
					if (grpindex <= 0 || grpindex >= GroupCount()) {
						grpindex = GroupCount() - 1;
					}
				}

				selectGroupId = GetGroupId(grpindex);
				if(needSpeak){
					voice(getString(R.string.group)+":"+AndroidUtil.getZhName(GetGroupName(grpindex)),true);
				}

				if(mainView != null)
				{
					int filterGroupPosition = getFilterGroupPosition(selectGroupId);
					mainView.getGroupManager().setGroupListSelection(filterGroupPosition);
				}
				return selectGroupId;
			}
			else
			{
				voice(getString(R.string.noGroup),true);
			}
		}
		else
		{
			voice(getString(R.string.nowIsNotLogged),true);
		}

		return 0;
	}

	public long selectNextGroup()
	{
		return selectNextGroup(true);
	}

	/**
	 * Forward counterpart of selectPreviousGroup; past the last index the highlight wraps to 1.
	 */
	public long selectNextGroup(boolean needSpeak)
	{
		if (GetCurrentState() == OnLine)
		{
			int grpindex;
			if (GroupCount() > 1) {
				int groupIdx = getGroupIdx(selectGroupId);
				if (groupIdx < 1) {
					int activeGroupIdx = getActiveGroupIdx();
					if (activeGroupIdx > 0) {
						grpindex = activeGroupIdx + 1;
						if (grpindex <= 0 || grpindex >= GroupCount()) {
							grpindex = 1;
						}
					} else {
						grpindex = 1;
					}
				} else {
					grpindex = groupIdx + 1;
					if (grpindex <= 0 || grpindex >= GroupCount()) {
						grpindex = 1;
					}
				}
				selectGroupId = GetGroupId(grpindex);
				if(needSpeak){
					voice(getString(R.string.group)+":"+AndroidUtil.getZhName(GetGroupName(grpindex)),true);
				}
				if(mainView != null)
				{
					int position = getFilterGroupPosition(selectGroupId);
					mainView.getGroupManager().setGroupListSelection(position);
				}
				return selectGroupId;
			}
			else
			{
				voice(getString(R.string.noGroup),true);
			}
		}
		else
		{
			voice(getString(R.string.nowIsNotLogged),true);
		}

		return 0;
	}

	/**
	 * Index 0 and out-of-range indexes only speak noGroup.
	 */
	public void EnterGroup(int nIndex)
	{
		if (GetCurrentState() == OnLine)
		{
			if(GroupCount()> nIndex && nIndex > 0)
			{
				EnterGroup(GetGroupId(nIndex), false);
			}
			else
			{
				voice(getString(R.string.noGroup),true);
			}
		}
		else
		{
			voice(getString(R.string.nowIsNotLogged),true);
		}
	}

	public long selectNextUser() {
		return selectNextUser(true);
	}

	/**
	 * Steps through the online users of the filtered list and restarts the single-call-mode
	 * timeout on every call. It clears the selection and says why when offline, when the user view
	 * has no group, or when nobody is online, and returns the new id or 0.
	 */
	public long selectNextUser(boolean needSpeak)
	{
		exitSingleCallModeManager.postDelayExitSingleMode();
		if (GetCurrentState() == OnLine)
		{
			if (ShowType == ShowUser && isNotInGroup()) {
        		setSelectedUserId(0);
        		voice(this.getString(R.string.notInGroup),true);
			}
			else
			{
				ArrayList<Long> userList = getShowGroupOnlineUserIds();
        		if(userList.size() > 0)
        		{
           			long selectuserId = getNextOnlineUserId(1);
           			if(selectuserId > 0)
					{
						String selectUserName = getUserName(selectuserId);
						if(needSpeak)
							voice(getString(R.string.User)+":"+AndroidUtil.getZhName(selectUserName),true);
           				setSelectedUserId(selectuserId);

           				TE390Manager.getInstance(this).drawText(selectUserName);
           				return selectuserId;
           			}
        		}
        		else
        		{
        			setSelectedUserId(0);
					if(needSpeak)
						voice(this.getString(R.string.noOnlineUser),true);
        		}
			}
		}
		else
		{
        	setSelectedUserId(0);
			voice(getString(R.string.nowIsNotLogged),true);
		}
		return 0;
	}

	/**
	 * Always speaks the chosen name, unlike selectNextUser, which can stay silent.
	 */
	public long selectPreviousUser()
	{
		exitSingleCallModeManager.postDelayExitSingleMode();
		if (GetCurrentState() == OnLine)
		{
			if (ShowType == ShowUser && isNotInGroup()) {
				setSelectedUserId(0);
				voice(this.getString(R.string.notInGroup),true);
			}
			else
			{
				ArrayList<Long> userList = getShowGroupOnlineUserIds();
        		if(userList.size() > 0)
           		{
           			long selectuserId = getNextOnlineUserId(-1);
           			if(selectuserId > 0)
					{
						String selectUserName = getUserName(selectuserId);
						voice(getString(R.string.User)+":"+AndroidUtil.getZhName(selectUserName),true);
        				setSelectedUserId(selectuserId);
        				TE390Manager.getInstance(this).drawText(selectUserName);
        				return selectuserId;
           			}
           		}
           		else
           		{
           			setSelectedUserId(0);
					voice(this.getString(R.string.noOnlineUser),true);
           		}
			}
		}
		else
    	{
        	setSelectedUserId(0);
			voice(getString(R.string.nowIsNotLogged),true);
    	}
		return 0;
    }

	public void updateSpecialView(String s)
	{
		if(mainView!=null){
			mainView.updateSpecialViewContent(s);
		}
	}

	public void updateSpecialViewStatusBar()
	{
		if(mainView!=null){
			mainView.updateSpecialViewStatusBar();
		}
	}

	/**
	 * Returns the neighbour of the selected user in getShowGroupOnlineUserIds, wrapping at both
	 * ends. With no selection, or a selection no longer listed, it returns the first entry, and 0
	 * for an empty list. Example: list [7, 9, 12], selected 12 with +1 gives 7; selected 7 with -1
	 * gives 12.
	 */
	public long getNextOnlineUserId(int nIndex)
	{
		long selectuserId = 0;
		ArrayList<Long> userList = getShowGroupOnlineUserIds();
    	if(userList.size() > 0)
		{
			long userId = getSelectedUserId();
			if(userId > 0)
			{
				for(int i=0;i<userList.size();i++)
				{
					// The Long element is unboxed for the comparison with the long id.
					if(userList.get(i) == userId)
					{
						userId = i + nIndex;
						if(userId >= userList.size())
						{
							userId = 0;
						}
						else if(userId < 0)
						{
							userId = userList.size() -1 ;
						}
						selectuserId = userList.get((int)userId);
						return selectuserId;
					}
				}
			}
			selectuserId = userList.get(0);
    	}
		return selectuserId;
	}

	/**
	 * Online here means a status other than 1, taken from the already filtered list, so name
	 * filters apply too.
	 */
	public ArrayList<Long> getShowGroupOnlineUserIds()
	{
		ArrayList<Long> userIDs = new ArrayList<Long>();
		for(int i=0; i<FilterUserList.size(); i++)
		{
			User user = FilterUserList.get(i);
			if(user.getStatus()!= 1)
			{
				userIDs.add(user.getId());
    		}
		}
		return userIDs;
	}


    /**
     * Toggles a single call: an existing temporary group is left; otherwise the selected user is
     * invited when online and announced as offline when not. An engine in OffLine starts a login
     * instead.
     */
    public void singleCallSelectedUser() {
        if (GetCurrentState() == OnLine) {
            if (HasTmpGroup()) {
                LeaveGroup();
            } else {
                exitSingleCallModeManager.postDelayExitSingleMode();
                long id = getSelectedUserId();
                if (id > 0) {
                    int userIdx = getUserIdx(id);
                    if (userIdx >= 0) {
                        int status = getGroupUserStatus(getShowGroupIdx(), userIdx);
                        String userName = getGroupUserName(getShowGroupIdx(), userIdx);
                        if (status == 1) {
                            voice(AndroidUtil.getZhName(userName) + ":" + getString(R.string.offline), true);
                        } else {
                            checkedUserIds.clear();
                            checkedUserIds.add(id);
                            voice(getString(R.string.InviteTmp) + ":" + AndroidUtil.getZhName(userName), true);
                            inviteTmpGroup();
                        }
                    } else {
                        voice(getString(R.string.PleaseSelectUser), true);
                    }
                }
            }
        } else if (GetCurrentState() == OffLine) {
            tryLogin();
        }
    }


    /**
     * Without saved credentials it announces that, shows it on the special view and requests an
     * account by IMEI; with credentials it goes through OnLogin.
     */
    public void tryLogin() {
        Log.e(TAG, "tryLogin()");
        String account = AndroidUtil.loadSharedPreferences(this, "Account", null);
        String password = AndroidUtil.loadSharedPreferences(this, "Password", null);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            voice(getString(R.string.NoAccount), true);
            updateSpecialView(getString(R.string.NoAccount));
            getAccountByIMEIManager.getAccountByIMEI(false);
        } else {
            OnLogin();
        }
    }

    /**
     * Also a toggle: with a temporary group it leaves; otherwise it invites checkedUserIds, which
     * stays filled afterwards.
     */
    public void inviteTmpGroup() {
        if (GetCurrentState() != OnLine) {
            voice(getString(R.string.nowIsNotLogged), true);
            return;
        }
        if (!checkNetWork(true)) {
            return;
        }
        if (HasTmpGroup()) {
            LeaveGroup();
        } else {
            long[] uid = CommonUtil.ArrayListToArray(checkedUserIds);
            if (uid.length > 0) {
                InviteTmpGroup(uid);
            } else {
                voice(getString(R.string.PleaseSelectUser), true);
            }
        }
    }

    /**
     * Only checked users whose active-group status is 2 are pulled; the checked list is cleared on
     * every path.
     */
    public void pullUsersToGroup() {
        if (GetCurrentState() != OnLine) {
            voice(getString(R.string.nowIsNotLogged), true);
            checkedUserIds.clear();
            return;
        }
        if (!checkNetWork(true)) {
            checkedUserIds.clear();
            return;
        }
        long[] uid = getOtherGroupUserIds();
        if (uid.length > 0) {
            PullUsersToGroup(uid);
            voice(getString(R.string.pullUserToGroup));
        }
        checkedUserIds.clear();
    }


    /**
     * Only checked users with status 3 in the active group are removed.
     */
    public void disJoinUser() {
        if (GetCurrentState() != OnLine) {
            voice(getString(R.string.nowIsNotLogged), true);
            checkedUserIds.clear();
            return;
        }
        if (!checkNetWork(true)) {
            checkedUserIds.clear();
            return;
        }
        long[] uid = getThisGroupUserIds();
        if (uid.length > 0) {
            DisJoinUser(uid);
            voice(getString(R.string.froceUserOutGroup));
        }
        checkedUserIds.clear();
    }

    /**
     * Force-exits every checked user whatever their status, subject to bit 512 inside
     * ForceUserExit.
     */
    public void forceExitUser() {
        if (GetCurrentState() != OnLine) {
            voice(getString(R.string.nowIsNotLogged), true);
            checkedUserIds.clear();
            return;
        }
        if (!checkNetWork(true)) {
            checkedUserIds.clear();
            return;
        }
        long[] uid = CommonUtil.ArrayListToArray(checkedUserIds);
        if (uid.length > 0) {
            ForceUserExit(uid);
            voice(getString(R.string.forceExit));
        }
        checkedUserIds.clear();
    }

    /**
     * trimToSize only shrinks capacity; users missing from the active group are skipped.
     */
    public long[] getOtherGroupUserIds() {
        checkedUserIds.trimToSize();
        ArrayList<Long> uids = new ArrayList<>();
        for (int i = 0; i < checkedUserIds.size(); i++) {
            User user = getActiveGroupUser(checkedUserIds.get(i));
            if (user != null) {
                if (user.getStatus() == 2) {
                    uids.add(checkedUserIds.get(i));
                }
            }
        }
        return CommonUtil.ArrayListToArray(uids);
    }

    public long[] getThisGroupUserIds() {
        checkedUserIds.trimToSize();
        ArrayList<Long> uids = new ArrayList<>();
        for (int i = 0; i < checkedUserIds.size(); i++) {
            User user = getActiveGroupUser(checkedUserIds.get(i));
            if (user != null) {
                if (user.getStatus() == 3) {
                    uids.add(checkedUserIds.get(i));
                }
            }
        }
        return CommonUtil.ArrayListToArray(uids);
    }

    /**
     * Engine report that the session ended or failed, handled on the handler. Codes 0 and 2 to 6
     * mean a drop-line: Status_DropLine, CPU kept awake and video sessions saved for later
     * re-invite. Any other code is a full offline: state reset, the message spoken from PocStrings
     * when the code is in range, and the CPU allowed to sleep. Both paths then reset offline
     * broadcasts and LEDs, stop location and monitoring, update the view and log in again when
     * needReLogin is set.
     */
    public void ShowLoginView(int msgCode, String detail) {
        handler.post(new Runnable() {
            public void run() {
                Log.e("ShowLoginView", "code:" + msgCode);
                hasEnterGroup = false;
                needShowMainViewWhenOffline = false;
                if (msgCode == 0 || msgCode == 2 || msgCode == 3 || msgCode == 4 || msgCode == 5 || msgCode == 6) {
                    Status_Current = Status_DropLine;
                    // The first drop only records its time; a later report is spoken only when
                    // more than 30 s have passed, and the timer restarts then. Example: drops at 0
                    // s, 20 s and 35 s speak only at 35 s.
                    if (dropLineTime == 0) {
                        dropLineTime = System.currentTimeMillis();
                    } else {
                        long dropLineTimeDuration = System.currentTimeMillis() - dropLineTime;
                        Log.e("ShowLoginView", "dropLineTimeDuration:" + dropLineTimeDuration);
                        if (dropLineTimeDuration > 30 * 1000) {
                            dropLineTime = System.currentTimeMillis();
                            voiceBroadcastDropLine(msgCode);
                        }
                    }
                    setCanReleaseCpu(false);
                    deskTopManager.setT8PocInfo(3, "");
                    if (mainView != null) {
                        mainView.getVideoSessionManager().saveVideoSession();
                    }
                } else {
                    Status_Current = Status_OffLine;
                    PreOfflineOrOnlineStatus = Status_OffLine;
                    lastEnterGroupId = 0;
                    // The bounds check keeps unknown codes from indexing past PocStrings; the view
                    // still receives them below.
                    if (msgCode >= 0 && msgCode < PocStrings.length) {
                        String msg = PocStrings[msgCode];
                        voice(msg, true);
                        HyteraPDCManager.getInstance(PocService.this).setTitle(msg);
                    }
                    setCanReleaseCpu(true);
                    deskTopManager.setT8PocInfo(4, "");
                }

                if (mainView != null) {
                    mainView.endAllOnlineVideoSession();
                }

                // Code 1 raises an extra broadcast, code 14 changes the logout broadcast value,
                // and code 54 on one variant asks for self-removal.
                if (msgCode == 1) {
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.pwderror");
                }
                // T780
                if (msgCode == 14) {
                    deskTopManager.t780LogoutBroadcast(1);
                } else {
                    deskTopManager.t780LogoutBroadcast(0);
                }

                if (msgCode == 54 && Config.VersionType == Config.VERSION_kirisun_M50) {
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.user.killself");
                }
                setOffline();
                removeMicrophone();
                myLocationManager.stopLocationUpdates();
                MonitorGroupManager.getInstance(PocService.this).StopMonitor();
                myNotificationManager.updateNotification();
                if (mainView != null) {
                    mainView.UI_ShowLoginView(msgCode);
                }
                if (needReLogin) {
                    Log.e("ShowLoginView", "needReLogin:" + needReLogin);
                    needReLogin = false;
                    OnLogin();
                }
            }
        });
    }

    /**
     * Publishes the offline state to every external listener: null user and group broadcasts,
     * cleared online preferences, a white location colour, offline LEDs and not-logged-in desktop
     * texts. initData and OnShutDown call it as well as ShowLoginView.
     */
    public void setOffline() {
        AndroidUtil.sendBroadcast(this, "android.ptt.offline");
        AndroidUtil.sendBroadcast(this, "com.jaltatix.ptt.user", "name", null);
        AndroidUtil.sendBroadcast(this, "com.android.action.wlstal.currentUser", "userName", null);
        AndroidUtil.sendBroadcast(this, "com.jaltatix.ptt.group", "group", null);
        AndroidUtil.sendBroadcast(this, "com.android.action.wlstal.currentGroup", "groupName", null);
        AndroidUtil.saveSharedPreferences(this, "OnlineAccount", null);
        AndroidUtil.saveSharedPreferences(this, "OnlineName", null);
        AndroidUtil.saveSharedPreferences(this, "OnlineGroupName", null);
        AndroidUtil.sendBroadcast(this, "unipro.location.color.set", "location_color", "white");

        CCTManager.sendLoginoutBrocast(this);
        ledManager.closeLed();
        ledManager.stopFlashLed();
        ledManager.startOfflineLed();
        deskTopManager.T5SendUserToDesktop(getString(R.string.nowIsNotLogged));
        deskTopManager.T5SendGroupToDesktop(getString(R.string.notInGroup));
        deskTopManager.updateT3Desktop();
        deskTopManager.updateTianhengDesktop(getString(R.string.nowIsNotLogged), getString(R.string.notInGroup));
        deskTopManager.updateBozhouDesktop(null, null);
    }

    /**
     * One variant also switches the notification to blue while logging in.
     */
    public void ShowLoginingView() {
        handler.post(new Runnable() {
            public void run() {
                if (mainView != null) {
                    if (Config.VersionType == Config.VERSION_Digi) {
                        myNotificationManager.updateNotification(null, Color.BLUE, 1000, 0);
                    }
                    mainView.UI_ShowLoginingView();
                }
            }
        });
    }

    public void ShowLogoutView() {
        handler.post(new Runnable() {
            public void run() {
                if (mainView != null) {
                    mainView.UI_ShowLogoutView();
                }
            }
        });
    }

    /**
     * Reconciles the service with the engine's group state on the handler. It first detects a
     * temporary group appearing or changing (reset selection, start the exit timer, announce the
     * caller) or disappearing (announce, leave single-call mode). It then sends not-in-group or
     * in-group broadcasts and announcements, records firstGroup and lastActiveGroupId for normal
     * groups, rebuilds the lists and runs a pending auto-monitor.
     */
    public void UpdateGroup() {
        handler.post(new Runnable() {
            public void run() {
                if (waitChangeShowUserType) {
                    waitChangeShowUserType = false;
                    changeShowType(2, false, true);
                }
                if (HasTmpGroup()) {
                    // lastGroupId catches a switch from one temporary group straight to another
                    // without a normal group in between.
                    if (!hasTmpGroup || lastGroupId != GetActiveGroupId()) {
                        lastEnterGroupId = 0;
                        exitSingleCallManager.postDelayExitSingleCall();
                        exitSingleCallModeManager.removeExitSingleMode();
                        checkedUserIds.clear();
                        resetSelectedUserId();
                        privateCallAlarmManager.notifyHasTmpGroup();
                        clearSelectMode(2, false);
                        clearSelectMode(3, false);

                        hasTmpGroup = true;
                        if (Config.VersionType == Config.VERSION_Sepura) {
                            playVoice(36);
                        } else {
                            long inviteToTmpGroupId = GetActiveGroupId();
                            // The active group id is compared with the own id; when they differ,
                            // the name found for that id is announced as the caller.
                            if (inviteToTmpGroupId != GetId()) {
                                String text = String.format(getString(R.string.TemporaryCall), getUserName(inviteToTmpGroupId));
                                voice(text, true);
                            } else {
                                //自己通知
                                voice(getString(R.string.PrivateCallSuccessfully), false);
                            }
                        }
                    }
                } else if (hasTmpGroup) {
                    voice(getString(R.string.exit) + " " + getString(R.string.InviteTmp) + " " + getString(R.string.success), false);
                    if (isSingleCallMode) {
                        isSingleCallMode = false;
                        exitSingleMode();
                    }
                    hasTmpGroup = false;
                    exitSingleCallManager.removeExitSingleCall();
                    privateCallAlarmManager.notifyLeaveTmpGroup();
                }

                if (isNotInGroup()) {
                    if (hasEnterGroup) {
                        // leaveGroup is spoken only after a normal group; leaving a temporary one
                        // was already announced above.
                        if (lastEnterGroupId > 0 && !lastEnterGroupIsTmpGroup) {
                            voice(getString(R.string.leaveGroup), true);
                        }
                        lastEnterGroupId = 0;
                    }
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.group", "group", null);
                    AndroidUtil.sendBroadcast(PocService.this, "com.android.action.wlstal.currentGroup", "groupName", null);
                    AndroidUtil.saveSharedPreferences(PocService.this, "OnlineGroupName", null);
                    CCTManager.sendLoginBrocast(PocService.this, GetSelfName(), null);
                    deskTopManager.t780GroupBroadcast(getString(R.string.notInGroup), 1);
                    deskTopManager.T5SendGroupToDesktop(getString(R.string.notInGroup));
                    deskTopManager.updateT3Desktop();
                    enterFirstGroupManager.removeEnterFirstGroup();
                } else {
                    hasEnterGroup = true;
                    long activeGroupId = GetActiveGroupId();
                    String activeGroupName = GetActiveGroupName();
                    // The announcement and the selection reset happen once per group change, not
                    // on every list update.
                    if (lastEnterGroupId == 0 || lastEnterGroupId != activeGroupId) {
                        lastEnterGroupId = activeGroupId;
                        if (hasTmpGroup) {
                            lastEnterGroupIsTmpGroup = true;
                        } else {
                            lastEnterGroupIsTmpGroup = false;
                        }
                        if (mainView != null) {
                            mainView.getGroupManager().resetUserSelectedPosition();
                        }
                        myDynamicBroadcastReceiver.onEnterGroup();
                        if (!hasTmpGroup || Config.VersionType != Config.VERSION_Sepura) {
                            voice(getString(R.string.enterGroup) + ":" + AndroidUtil.getZhName(activeGroupName), false);
                        }
                    }
                    lastGroupId = activeGroupId;
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.group", "group", activeGroupName);
                    AndroidUtil.sendBroadcast(PocService.this, "com.android.action.wlstal.currentGroup", "groupName", activeGroupName);
                    AndroidUtil.saveSharedPreferences(PocService.this, "OnlineGroupName", activeGroupName);
                    CCTManager.sendLoginBrocast(PocService.this, GetSelfName(), activeGroupName);
                    deskTopManager.t780GroupBroadcast(activeGroupName, 1);
                    deskTopManager.T5SendGroupToDesktop(activeGroupName);
                    deskTopManager.updateT3Desktop();

                    if (!hasTmpGroup) {
                        if (firstGroup == 0) {
                            firstGroup = activeGroupId;
                        }
                    }
                    enterFirstGroupManager.removeEnterFirstGroup();
                    // The timer returning to the first group is restarted whenever a different
                    // group is active; the removal just above keeps a single timer.
                    if (isInNotFirstGroup()) {
                        enterFirstGroupManager.postDelayEnterFirstGroup();
                    }

                    // A highlighted group that has just been entered stops being a pending
                    // selection.
                    if (getSelectGroupId() == activeGroupId) {
                        clearSelectMode(1, false);
                        selectGroupId = 0;
                    }
                    if (!hasTmpGroup) {
                        lastActiveGroupId = GetActiveGroupId();
                        Log.i(TAG, "lastActiveGroupId:" + lastActiveGroupId);
                    }

                }
                updateGroupAndUserList();
                if (mainView != null) {
                    mainView.getGroupManager().setFilterViewVisibility();
                    mainView.UI_UpdateGroup();
                }
                if (needAutoMonitorGroup) {
                    needAutoMonitorGroup = false;
                    monitorGroupManager.autoMonitorGroup();
                }
                // The T8 desktop text shows the group only while nobody is talking; SetTalker
                // writes it during a talk.
                if (speakerId == 0) {
                    if (isInGroup()) {
                        deskTopManager.setT8PocInfo(0, GetActiveGroupName());
                    } else {
                        deskTopManager.setT8PocInfo(0, getString(R.string.notInGroup));
                    }
                }
                deskTopManager.updateTianhengDesktop(GetSelfName(), GetActiveGroupName());
                T706Manager.getInstance(PocService.this).NotifyUpdateGroup();
                deskTopManager.updateBozhouDesktop(GetSelfName(), GetActiveGroupName());
            }
        });
    }


    /**
     * Speaks PocStrings[infoCode] without queuing; code 0 and out-of-range codes are ignored. Code
     * 10 also clears the talker as if a talk had ended. One device model ignores every info code.
     */
    public void SetInfo(int infoCode) {
        handler.post(new Runnable() {
            public void run() {
                if (Build.MODEL.equals("P14-EM30")) {
                    return;
                }
                if (infoCode > 0 && infoCode < PocStrings.length) {
                    String info = PocStrings[infoCode];
                    voice(info, true, false);
                    if (mainView != null) {
                        mainView.UI_SetInfo(infoCode);
                    }
                    if (infoCode == 10) {
                        SetTalker(0, null, false);
                    }
                }
            }
        });
    }

    /**
     * Posted, so callers on any thread get the rebuild on the main thread.
     */
    public void UpdateUserList() {
        handler.post(new Runnable() {
            public void run() {
                updateGroupAndUserList();
                if (mainView != null) {
                    mainView.UpdateUserList();
                }
            }
        });
    }

    public void UpdateName(String name) {
        handler.post(new Runnable() {
            public void run() {
                if (mainView != null) {
                    mainView.UI_UpdateName(name);
                }
            }
        });
    }

    /**
     * After a monitor change it announces monitoring only for groups added manually in this
     * session, and announces cancellation for any group no longer monitored. The group is then
     * removed from the manager's queue, and once that queue is empty the monitored set is saved.
     * Index 0 and unknown groups are ignored.
     */
    public void UpdateMonitor(long groupId, int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateGroupAndUserList();
                int groupIdx = getGroupIdx(groupId);
                String groupName = AndroidUtil.getZhName(GetGroupName(groupIdx));
                if (groupIdx > 0) {
                    if (hasMonitorGroup(groupIdx)) {
                        if (manualMonitorGroupIdList.contains(groupId)) {
                            voice(getString(R.string.monitorGroup) + ":" + groupName, true);
                        }
                    } else {
                        voice(getString(R.string.cancelMonitorGroup) + ":" + groupName, true);
                    }
                    MonitorGroupManager.getInstance(PocService.this).cancelMonitorGroupId(groupId);
                    if (MonitorGroupManager.getInstance(PocService.this).getQueueSize() == 0) {
                        monitorGroupManager.saveMonitorGroupIds();
                    }
                }
            }
        });
    }

    public void NotifyMsg(String destid, long srcid, String src, long time, String msg) {
        messageManager.NotifyMsg(destid, srcid, src, time, msg);
    }


    public ArrayList<Long> getSOSUserIds() {
        return SOSUserIds;
    }

    public void stopSOSWarn() {
        messageManager.stopSOSWarn();
    }

    public void NotifyData(byte[] content, long srcid, String src, int dsttype, String destid, String time, int crcres) {
        messageManager.NotifyData(content, srcid, src, dsttype, destid, time, crcres);
    }


    public void ShowToast(String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.showToast(PocService.this, text);
            }
        });
    }


    public String[] getPocStrings() {
        return PocStrings;
    }

    /**
     * Registers one receiver for all the platform, key and app actions listed below, once per
     * service. Integer.MAX_VALUE priority puts it first for ordered broadcasts, and the permission
     * argument means only senders holding Constant.BroadcastPermission reach it. UpdateGroup and
     * clearSelectMode use the receiver instance, which exists only after this has run.
     */
    public void registerDynamicReceiver() {
        if (!hasRegisteredDynamicBroadcastReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            // Platform events first: Bluetooth, screen, locale, connectivity, battery, headset,
            // location providers, SCO, phone and USB.
            intentFilter.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
            intentFilter.addAction("android.intent.action.HEADSET_PLUG");
            intentFilter.addAction("android.location.PROVIDERS_CHANGED");
            intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            intentFilter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");

            intentFilter.addAction("permission check error");
            intentFilter.addAction("permission check ok");
            intentFilter.addAction("error_code");
            intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");

            // From here the list is mostly hardware key actions for PTT, SOS, channel, camera and
            // function keys, many present in several spellings and letter cases.
            intentFilter.addAction("com.jaltatix.ptt.switch");
            intentFilter.addAction("android.intent.action.SOS.down");
            intentFilter.addAction("android.intent.action.SOS.longpress");
            intentFilter.addAction("android.intent.action.SOS.up");

            intentFilter.addAction("android.intent.action.sos.down");
            intentFilter.addAction("android.intent.action.sos.up");
            intentFilter.addAction("com.android.intent.sos.down");
            intentFilter.addAction("android.intent.action.PTT.down");
            intentFilter.addAction("android.intent.action.PTT.dowm");
            intentFilter.addAction("android.intent.action.PTT.up");
            intentFilter.addAction("android.intent.action.ptt.down");
            intentFilter.addAction("android.intent.action.ptt.up");
            intentFilter.addAction("Android.intent.action.PTT.down");
            intentFilter.addAction("Android.intent.action.PTT.up");
            intentFilter.addAction("Android.intent.action.PTT.dowm");
            intentFilter.addAction("com.android.intent.ptt.down");
            intentFilter.addAction("com.android.intent.ptt.up");

            intentFilter.addAction("com.android.action.ptt");
            intentFilter.addAction("android.intent.action.PTT");
            intentFilter.addAction("android.intent.action.PPTEVEVT_ACTION_DOWN");
            intentFilter.addAction("android.intent.action.PPTEVEVT_ACTION_UP");
            intentFilter.addAction("com.runbo.sos.key.down");
            intentFilter.addAction("com.runbo.poc.key.down");
            intentFilter.addAction("com.runbo.poc.key.up");
            intentFilter.addAction("com.tintele.knobkey.channel");
            intentFilter.addAction("android.intent.action.limitChannelKey");
            intentFilter.addAction("android.intent.action.SOS");
            intentFilter.addAction("android.intent.action.button1Key");
            intentFilter.addAction("android.intent.action.button2Key");
            intentFilter.addAction("android.intent.action.volumeUpKey.down");
            intentFilter.addAction("android.intent.action.volumeDownKey.down");
            intentFilter.addAction("com.agold.hy.ptt.down");
            intentFilter.addAction("com.agold.hy.ptt");
            intentFilter.addAction("com.ntdj.ptt_down");
            intentFilter.addAction("com.ntdj.ptt_up");
            intentFilter.addAction("android.intent.action.knob.up");
            intentFilter.addAction("android.intent.action.knob.down");
            intentFilter.addAction("android.intent.action.key1.down");
            intentFilter.addAction("android.intent.action.key1.up");
            intentFilter.addAction("android.intent.action.key2.down");
            intentFilter.addAction("android.intent.action.key2.up");
            intentFilter.addAction("android.intent.action.key3.up");
            intentFilter.addAction("android.intent.action.key3.down");
            intentFilter.addAction("com.chivin.action.MEDIA_PTT_DOWN");
            intentFilter.addAction("com.chivin.action.MEDIA_PTT_UP");
            intentFilter.addAction("android.intent.action.conquest.SOS");
            intentFilter.addAction("com.fm.ptt_press");
            intentFilter.addAction("com.fm.sos_down");
            intentFilter.addAction("android.intent.action.CHANNELUP.down");
            intentFilter.addAction("android.intent.action.CHANNELUP.up");
            intentFilter.addAction("android.intent.action.CHANNELDOWN.down");
            intentFilter.addAction("android.intent.action.CHANNELDOWN.up");
            intentFilter.addAction("android.intent.action.CHANNELUP");
            intentFilter.addAction("android.intent.action.CHANNELDOWN");
            intentFilter.addAction("com.yl.sos.alert");
            intentFilter.addAction("com.yl.ptt.keydown");
            intentFilter.addAction("com.yl.ptt.keyup");
            intentFilter.addAction("com.creator.android.KEYCODE_F7");
            intentFilter.addAction("com.creator.android.KEYCODE_F7_UP");
            intentFilter.addAction("com.creator.android.KEYCODE_F7_DOWN");
            intentFilter.addAction("com.dfl.a9.camdown");
            intentFilter.addAction("com.dfl.a9.camup");
            intentFilter.addAction("com.android.extKey.voice.down");
            intentFilter.addAction("com.dfl.voice.longpress");
            intentFilter.addAction("com.android.extKey.voice.up");
            intentFilter.addAction("com.android.extKey.one.down");
            intentFilter.addAction("com.android.extKey.one.shortpress");
            intentFilter.addAction("com.android.extKey.one.longpress");
            intentFilter.addAction("com.android.extKey.one.up");
            intentFilter.addAction("com.dfl.knob");
            intentFilter.addAction("com.dfl.channel.left");
            intentFilter.addAction("com.dfl.channel.right");
            intentFilter.addAction("com.simware.ACTION_PPTUP");
            intentFilter.addAction("com.simware.ACTION_PPTDOWN");
            intentFilter.addAction("com.simware.ACTION_KEY_UP");
            intentFilter.addAction("com.simware.ACTION_KEY_UP_LONG");
            intentFilter.addAction("com.simware.ACTION_KEY_DOWN");
            intentFilter.addAction("com.simware.ACTION_KEY_DOWN_LONG");
            intentFilter.addAction("android.intent.action.DOWN_PTT_KEY");
            intentFilter.addAction("android.intent.action.UP_PTT_KEY");
            intentFilter.addAction("com.android.ctyon.PTT.KEY_DOWN");
            intentFilter.addAction("com.android.ctyon.PTT.KEY_UP");
            intentFilter.addAction("android.intent.action.channelKey");
            intentFilter.addAction("android.intent.action.pocptt.down");
            intentFilter.addAction("android.intent.action.pocptt.up");
            intentFilter.addAction("Richtalk.dfl.a9.camdown");
            intentFilter.addAction("Richtalk.dfl.a9.camup");
            intentFilter.addAction("com.simware.action.ACTION_SOSUP");
            intentFilter.addAction("com.simware.action.ACTION_SOSDOWN");
            intentFilter.addAction("android.intent.action.pttUp.down");
            intentFilter.addAction("android.intent.action.pttDown.down");
            intentFilter.addAction("unipro.hotkey.ptt.down");
            intentFilter.addAction("unipro.hotkey.ptt.up");
            intentFilter.addAction("unipro.hotkey.sos.down");
            intentFilter.addAction("unipro.hotkey.sos.long");
            intentFilter.addAction("unipro.hotkey.sos.up");
            intentFilter.addAction("unipro.hotkey.vb.down");
            intentFilter.addAction("unipro.hotkey.vb.long");
            intentFilter.addAction("unipro.hotkey.vb.up");
            intentFilter.addAction("unipro.hotkey.home.down");
            intentFilter.addAction("unipro.hotkey.home.long");
            intentFilter.addAction("unipro.hotkey.home.up");
            intentFilter.addAction("unipro.hotkey.p1.down");
            intentFilter.addAction("unipro.hotkey.p2.down");
            intentFilter.addAction("unipro.hotkey.p3.down");
            intentFilter.addAction("unipro.hotkey.p1.long");
            intentFilter.addAction("unipro.hotkey.p2.long");
            intentFilter.addAction("unipro.hotkey.p3.long");
            intentFilter.addAction("unipro.hotkey.p1.up");
            intentFilter.addAction("unipro.hotkey.p2.up");
            intentFilter.addAction("unipro.hotkey.p3.up");
            intentFilter.addAction("unipro.hotkey.menu.down");
            intentFilter.addAction("unipro.hotkey.menu.long");
            intentFilter.addAction("unipro.hotkey.menu.up");
            intentFilter.addAction("unipro.hotkey.call.down");
            intentFilter.addAction("unipro.hotkey.call.long");
            intentFilter.addAction("unipro.hotkey.call.up");
            intentFilter.addAction("unipro.hotkey.volume.down");
            intentFilter.addAction("unipro.hotkey.volume.up");
            intentFilter.addAction("unipro.hotkey.help.down");
            intentFilter.addAction("unipro.hotkey.help.long");
            intentFilter.addAction("unipro.hotkey.help.up");
            // App control actions under the app's own prefix, such as group and user navigation,
            // login, logout, settings and account setup.
            intentFilter.addAction("com.jaltatix.set.v2");
            intentFilter.addAction("com.jaltatix.set.videodispatcher");
            intentFilter.addAction("android.com.sos");
            intentFilter.addAction("com.android.action.record_playback");
            intentFilter.addAction("com.jaltatix.group.toggle");
            intentFilter.addAction("com.jaltatix.user.previous");
            intentFilter.addAction("com.jaltatix.user.next");
            intentFilter.addAction("com.jaltatix.user.invite");
            intentFilter.addAction("com.jaltatix.user.disjoin");
            intentFilter.addAction("com.jaltatix.user.pull");
            intentFilter.addAction("com.jaltatix.user.forceexit");
            intentFilter.addAction("com.jaltatix.user.killself");
            intentFilter.addAction("com.jaltatix.group.previous");
            intentFilter.addAction("com.jaltatix.group.next");
            intentFilter.addAction("com.jaltatix.group.monitor");
            intentFilter.addAction("com.jaltatix.group.enter");
            intentFilter.addAction("com.jaltatix.group.exit");
            intentFilter.addAction("com.jaltatix.ptt.down");
            intentFilter.addAction("com.jaltatix.ptt.up");

            intentFilter.addAction("com.jaltatix.setting");

            intentFilter.addAction("com.jaltatix.get.info");
            intentFilter.addAction("com.jaltatix.login");
            intentFilter.addAction("com.jaltatix.logout");
            intentFilter.addAction("com.jaltatix.nfc.pushcard");
            intentFilter.addAction("com.jaltatix.gps.pushcard");

            intentFilter.addAction("com.jaltatix.set.key");
            intentFilter.addAction("com.jaltatix.exit");
            intentFilter.addAction("com.jaltatix.mode_change");

            intentFilter.addAction("com.jaltatix.sos");
            intentFilter.addAction("android.intent.zrk.button1.down");
            intentFilter.addAction("android.intent.zrk.button1.longpress");
            intentFilter.addAction("android.intent.zrk.button1.up");
            intentFilter.addAction("android.intent.zrk.button2.down");
            intentFilter.addAction("android.intent.zrk.button2.longpress");
            intentFilter.addAction("android.intent.zrk.button2.up");
            intentFilter.addAction("android.intent.action.GLOBAL_BUTTON");
            intentFilter.addAction("android.intent.action.KEY_EVENT");
            intentFilter.addAction("com.android.action.start_group");
            intentFilter.addAction("com.android.action.start_contacts");
            intentFilter.addAction("com.jaltatix.set.DealerPassword");
            // Package-scoped action built from the running package name.
            intentFilter.addAction(getPackageName() + ".ACT_AT_COMMAND");
            intentFilter.addAction("com.jaltatix.show.account");
            intentFilter.addAction("com.jaltatix.show.area");

            intentFilter.addAction("com.android.action.F4");
            intentFilter.addAction("com.android.action.F5");
            intentFilter.addAction("com.android.action.F10");
            intentFilter.addAction("com.android.action.F9");
            intentFilter.addAction("com.sdream.ls.SOS.down");
            intentFilter.addAction("com.sdream.ls.SOS.up");
            intentFilter.addAction("com.sdream.ls.PTT.down");
            intentFilter.addAction("com.sdream.ls.PTT.up");
            intentFilter.addAction("com.sdream.ls.OPEN.down");
            intentFilter.addAction("com.sdream.ls.OPEN.up");
            intentFilter.addAction("com.sdream.ls.F1.down");
            intentFilter.addAction("com.sdream.ls.F1.UP");
            intentFilter.addAction("com.sdream.ls.F2.down");
            intentFilter.addAction("com.sdream.ls.F2.UP");
            intentFilter.addAction("com.sdream.ls.F3.down");
            intentFilter.addAction("com.sdream.ls.F3.UP");
            intentFilter.addAction("com.android.callKey.down");
            intentFilter.addAction("com.android.callKey.up");

            intentFilter.addAction("com.jaltatix.show.setting");

            intentFilter.addAction("android.intent.action.ptyt.key");
            intentFilter.addAction("android.app.action.SOS.key");

            intentFilter.addAction("android.app.action.Foucs.key");
            intentFilter.addAction("android.app.action.Laser.key");
            intentFilter.addAction("android.app.action.Video.key");
            intentFilter.addAction("android.app.action.Camera.key");
            intentFilter.addAction("android.app.action.Volume.key");

            intentFilter.addAction("unipro.hotkey.headset.ptt.down");
            intentFilter.addAction("unipro.hotkey.headset.ptt.up");

            intentFilter.addAction("android.intent.action.status");
            intentFilter.addAction("android.ptt.curr.info.play");
            intentFilter.addAction("android.ptt.curr.user");
            intentFilter.addAction("android.ptt.curr.group");
            intentFilter.addAction("android.intent.action.batt.level");
            intentFilter.addAction("android.intent.action.BSOS.down");

            intentFilter.addAction("com.dfl.voice.up");
            intentFilter.addAction("com.dfl.voice.down");
            intentFilter.addAction("com.dfl.lowpower.level");

            intentFilter.addAction("android.intent.action.P1.down");
            intentFilter.addAction("android.intent.action.P1.up");
            intentFilter.addAction("android.intent.action.P2.down");
            intentFilter.addAction("android.intent.action.P2.up");
            intentFilter.addAction("android.intent.action.P3.down");
            intentFilter.addAction("android.intent.action.P3.up");
            intentFilter.addAction("android.intent.action.P4.down");
            intentFilter.addAction("android.intent.action.P4.up");

            intentFilter.addAction("com.android.system.key");
            intentFilter.addAction("com.android.cusKey.ptt.down");
            intentFilter.addAction("com.android.cusKey.ptt.up");

            intentFilter.addAction("com.android.cusKey.video.down");
            intentFilter.addAction("com.android.cusKey.video.longPress");
            intentFilter.addAction("com.android.cusKey.video.up");

            intentFilter.addAction("com.android.cusKey.audio.down");
            intentFilter.addAction("com.android.cusKey.audio.longPress");
            intentFilter.addAction("com.android.cusKey.audio.up");

            intentFilter.addAction("com.android.cusKey.capture.down");
            intentFilter.addAction("com.android.cusKey.capture.longPress");
            intentFilter.addAction("com.android.cusKey.capture.up");

            intentFilter.addAction("com.android.cusKey.infrared.down");
            intentFilter.addAction("com.android.cusKey.infrared.longPress");
            intentFilter.addAction("com.android.cusKey.infrared.up");

            intentFilter.addAction("android.intent.action.EXT_PTT.down");
            intentFilter.addAction("android.intent.action.EXT_PTT.up");
            intentFilter.addAction("com.jaltatix.voice.last");
            intentFilter.addAction("com.zello.ptt.down");
            intentFilter.addAction("com.zello.ptt.up");

            intentFilter.addAction("android.intent.action.SOS_LONG");
            intentFilter.addAction("android.intent.action.PTT_DOWN");
            intentFilter.addAction("android.intent.action.PTT_UP");

            intentFilter.addAction("com.jaltatix.set.account");
            intentFilter.addAction("com.tonmx.app.key.event.Action");

            intentFilter.addAction("android.intent.action.ACTION_PTTKEY_DOWN");
            intentFilter.addAction("android.intent.action.ACTION_PTTKEY_UP");

            intentFilter.addAction("android.intent.action.ACTION_RECORD_DOWN");
            intentFilter.addAction("android.intent.action.ACTION_RECORD_UP");
            intentFilter.addAction("android.intent.action.ACTION_RECORD_LONG_PRESS");

            intentFilter.addAction("android.intent.action.ACTION_VIDEO_DOWN");
            intentFilter.addAction("android.intent.action.ACTION_VIDEO_UP");
            intentFilter.addAction("android.intent.action.ACTION_VIDEO_LONG_PRESS");

            intentFilter.addAction("android.intent.action.ACTION_CAMERA_DOWN");
            intentFilter.addAction("android.intent.action.ACTION_CAMERA_UP");
            intentFilter.addAction("android.intent.action.ACTION_CAMERA_LONG_PRESS");

            intentFilter.addAction("android.intent.action.ACTION_SOS_LONG_PRESS");
            intentFilter.addAction("android.intent.action.ACTION_LASER_DOWN");
            intentFilter.addAction("android.intent.action.ACTION_LASER_UP");
            intentFilter.addAction("android.intent.action.ACTION_LASER_LONG_PRESS");

            intentFilter.addAction("com.dfl.s02.pttDown");
            intentFilter.addAction("com.dfl.s02.pttup");


            intentFilter.addAction("com.pinhuan.action.PTT_DOWN");
            intentFilter.addAction("com.pinhuan.action.PTT_UP");
            intentFilter.addAction("com.pinhuan.action.longpressed.PERSON_DOWN");
            intentFilter.addAction("com.pinhuan.action.longpressed.PERSON_UP");
            intentFilter.addAction("com.pinhuan.action.pressed.PERSON");
            intentFilter.addAction("com.pinhuan.action.longpressed.MENU_DOWN");
            intentFilter.addAction("com.pinhuan.action.longpressed.MENU_UP");
            intentFilter.addAction("com.pinhuan.action.pressed.MENU");
            intentFilter.addAction("com.pinhuan.action.longpressed.GROUP_DOWN");
            intentFilter.addAction("com.pinhuan.action.longpressed.GROUP_UP");
            intentFilter.addAction("com.pinhuan.action.pressed.GROUP");


            intentFilter.addAction("unipro.hotkey.back.long");
            intentFilter.addAction("unipro.hotkey.up.dpad.long");
            intentFilter.addAction("unipro.hotkey.down.dpad.long");
            intentFilter.addAction("unipro.hotkey.up.dpad.down");
            intentFilter.addAction("unipro.hotkey.down.dpad.down");
            intentFilter.addAction("unipro.hotkey.up.dpad.up");
            intentFilter.addAction("unipro.hotkey.down.dpad.up");
            intentFilter.addAction("com.runbo.knobkey.channel");
            intentFilter.addAction("unipro.hotkey.back.down");
            intentFilter.addAction("unipro.hotkey.back.up");
            intentFilter.addAction("android.intent.action.side_key.keydown.PTT");
            intentFilter.addAction("android.intent.action.side_key.keyup.PTT");
            intentFilter.addAction("android.intent.action.side_key.keydown.SOS");
            intentFilter.addAction("android.intent.action.side_key.keyup.SOS");
            intentFilter.addAction("zzx_action_up_keycode_volume_up");
            intentFilter.addAction("zzx_action_down_keycode_volume_up");
            intentFilter.addAction("zzx_action_capture");
            intentFilter.addAction("zzx_action_record");
            intentFilter.addAction("zzx_action_mic");
            intentFilter.addAction("com.android.action.F8");

            intentFilter.addAction("android.intent.action.ext_fun.down");
            intentFilter.addAction("android.intent.action.ext_fun.longpress");
            intentFilter.addAction("android.intent.action.ext_fun.up");

            intentFilter.addAction("android.intent.action.ext_p1.down");
            intentFilter.addAction("android.intent.action.ext_p1.longpress");
            intentFilter.addAction("android.intent.action.ext_p1.up");
            intentFilter.addAction("android.intent.action.ext_p2.down");
            intentFilter.addAction("android.intent.action.ext_p2.longpress");
            intentFilter.addAction("android.intent.action.ext_p2.up");
            intentFilter.addAction("android.intent.action.ext_p3.down");
            intentFilter.addAction("android.intent.action.ext_p3.longpress");
            intentFilter.addAction("android.intent.action.ext_p3.up");
            intentFilter.addAction("android.intent.action.ext_ptt.down");
            intentFilter.addAction("android.intent.action.ext_ptt.up");

            intentFilter.addAction("com.ruggear.intent.action.PTT.CHANNEL.prev");
            intentFilter.addAction("com.ruggear.intent.action.PTT.CHANNEL.next");
            intentFilter.addAction("com.ruggear.intent.action.SOS");
            intentFilter.addAction("android.intent.action.SOS_BUTTON");
            intentFilter.addAction("alk.hotkey.ptt.down");
            intentFilter.addAction("alk.hotkey.ptt.up");
            intentFilter.addAction("alk.hotkey.p1.down");
            intentFilter.addAction("alk.hotkey.p1.long");
            intentFilter.addAction("alk.hotkey.p1.up");
            intentFilter.addAction("alk.hotkey.p2.down");
            intentFilter.addAction("alk.hotkey.p2.long");
            intentFilter.addAction("alk.hotkey.p2.up");
            intentFilter.addAction("alk.hotkey.p3.down");
            intentFilter.addAction("alk.hotkey.p3.long");
            intentFilter.addAction("alk.hotkey.p3.up");
            intentFilter.addAction("alk.hotkey.p4.down");
            intentFilter.addAction("alk.hotkey.p4.long");
            intentFilter.addAction("alk.hotkey.p4.up");

            intentFilter.addAction("com.android.erobbing.alarm_switch");
            intentFilter.addAction("com.android.action.selfke");
            intentFilter.addAction("com.android.switch_predefine_up");
            intentFilter.addAction("com.android.switch_predefine_down");
            intentFilter.addAction("android.intent.action.ppt");
            intentFilter.addAction("com.sdream.ls.VOLUME_DOWN.down");
            intentFilter.addAction("com.sdream.ls.VOLUME_DOWN.up");
            intentFilter.addAction("com.hda.sosdown");
            intentFilter.addAction("com.hda.sosup");
            intentFilter.addAction("com.hda.soslongpress");
            intentFilter.addAction("com.hda.multidown");
            intentFilter.addAction("com.hda.multiup");
            intentFilter.addAction("com.hda.multilongpress");
            intentFilter.addAction("com.hda.recorddown");
            intentFilter.addAction("com.hda.recordup");
            intentFilter.addAction("com.hda.recordlongpress");
            intentFilter.addAction("com.hda.photodown");
            intentFilter.addAction("com.hda.photoup");
            intentFilter.addAction("com.hda.photolongpress");
            intentFilter.addAction("com.hda.videodown");
            intentFilter.addAction("com.hda.videoup");
            intentFilter.addAction("com.hda.videolongpress");
            intentFilter.addAction("com.hda.tagdown");
            intentFilter.addAction("com.hda.tagup");
            intentFilter.addAction("com.hda.taglongpress");
            intentFilter.addAction("intent.action.GOSO_QUICK_ACCESS_APP");
            intentFilter.addAction("android.intent.action.GOSOHELPER_CALL");

            intentFilter.addAction("com.simware.action.KEY_DOWN_F2");
            intentFilter.addAction("com.simware.action.KEY_UP_F2");
            intentFilter.addAction("com.simware.action.KEY_DOWN_F1");
            intentFilter.addAction("com.simawre.action.KEY_UP_F1");
            intentFilter.addAction("com.simware.action.KEY_DOWN_F3");
            intentFilter.addAction("com.simware.action.KEY_UP_F3");
            intentFilter.addAction("com.simware.action.SOS_LONG_PRESS");

            intentFilter.addAction("android.ppt.select.group");
            intentFilter.addAction("android.ppt.select.member");
            intentFilter.addAction("android.ptt.select.idle");
            intentFilter.addAction("unipro.hotkey.volumedown.down");
            intentFilter.addAction("unipro.hotkey.volumeup.down");
            intentFilter.addAction("unipro.hotkey.volumedown.long");
            intentFilter.addAction("unipro.hotkey.volumeup.long");
            intentFilter.addAction("unipro.hotkey.volumedown.up");
            intentFilter.addAction("unipro.hotkey.volumeup.up");
            intentFilter.addAction("com.android.knob.add");
            intentFilter.addAction("com.android.knob.sub");
            intentFilter.addAction("com.android.action.sos");
            intentFilter.addAction("com.android.action.SOS");
            intentFilter.addAction("android.ptt.curr.batt.level");
            intentFilter.addAction("android.intent.action.GROUP_NAME");
            intentFilter.addAction("android.intent.action.GROUP.down");
            intentFilter.addAction("android.intent.action.GROUP.up");
            intentFilter.addAction("android.intent.action.android.SOS");
            intentFilter.addAction("com.android.action.KEY_PTT_MAIN_DOWN");
            intentFilter.addAction("com.android.action.KEY_PTT_MAIN_UP");

            intentFilter.addAction("com.simware.action.CHANNEL_LEFT");
            intentFilter.addAction("com.simware.action.CHANNEL_RIGHT");
            intentFilter.addAction("com.jaltatix.set.v2.DJ027");
            intentFilter.addAction("com.jaltatix.set.DealerPassword.DJ027");
            intentFilter.addAction("com.jaltatix.show.account.DJ027");
            intentFilter.addAction("com.ruggear.intent.action.PTT.CHANNEL.prev");
            intentFilter.addAction("com.ruggear.intent.action.PTT.CHANNEL.next");

            intentFilter.addAction("com.sonim.intent.action.SOS_KEY_DOWN");
            intentFilter.addAction("zzx_action_mic_long_press");
            intentFilter.addAction("com.sonim.intent.action.SOS_KEY_UP");
            intentFilter.addAction("zzx_action_ppt");

            intentFilter.addAction("com.jaltatix.ptt.status");
            intentFilter.addAction("com.jaltatix.sco.status");
            intentFilter.addAction("android.intent.action.ACTION_ROTARY_SW");
            intentFilter.addAction("com.jaltatix.voice_broadcast");

            intentFilter.addAction("android.intent.action.EXT_P1.shortpress");
            intentFilter.addAction("android.intent.action.EXT_P1.longpress");
            intentFilter.addAction("android.intent.action.EXT_P2.shortpress");
            intentFilter.addAction("android.intent.action.EXT_P2.longpress");
            intentFilter.addAction("android.intent.action.EXT_P3.shortpress");
            intentFilter.addAction("android.intent.action.EXT_P3.longpress");
            intentFilter.addAction("com.android.action.KEYCODE_FORWARD_NEW");
            intentFilter.addAction("com.android.action.KEYCODE_BACKWARD");
            intentFilter.addAction("com.android.action.KEYCODE_BACK");
            intentFilter.addAction("com.android.action.START_PTT");
            intentFilter.addAction("android.intent.action.FUNC.down");
            intentFilter.addAction("android.intent.action.FUNC_LONG_PRESS");
            intentFilter.addAction("com.android.action.KEYCODE_SURE");
            intentFilter.addAction("android.intent.action.FUN.down");
            intentFilter.addAction("android.intent.action.FUN.longpress");
            intentFilter.addAction("android.intent.action.FUN.up");
            intentFilter.addAction("com.android.action.wlstal.ptt");
            intentFilter.addAction("com.android.action.wlstal.camera");
            intentFilter.addAction("com.android.action.wlstal.button1Key");
            intentFilter.addAction("com.android.action.wlstal.button2Key");
            intentFilter.addAction("com.android.action.wlstal.menu");
            intentFilter.addAction("com.android.action.wlstal.sos");
            intentFilter.addAction("com.android.action.wlstal.videoShooting");
            intentFilter.addAction("com.android.action.wlstal.photographUp");
            intentFilter.addAction("com.android.action.wlstal.recordingUp");
            intentFilter.addAction("com.android.action.wlstal.channelKey");
            intentFilter.addAction("com.android.action.wlstal.limitChannelKey");

            intentFilter.addAction("com.android.extKey.two.down");
            intentFilter.addAction("com.android.extKey.two.shortpress");
            intentFilter.addAction("com.android.extKey.two.longpress");
            intentFilter.addAction("com.android.extKey.two.up");
            intentFilter.addAction("com.android.extKey.three.down");
            intentFilter.addAction("com.android.extKey.three.shortpress");
            intentFilter.addAction("com.android.extKey.three.longpress");
            intentFilter.addAction("com.android.extKey.three.up");

            intentFilter.addAction("android.intent.action.SOS_CALL_RESULT");
            intentFilter.addAction("android.intent.action.SIDE_KEY_INTENT");
            intentFilter.addAction("android.intent.action.custom.record");
            intentFilter.addAction("android.intent.action.custom.contacts");
            intentFilter.addAction("android.intent.action.custom.group");
            intentFilter.addAction("android.intent.action.custom.user");
            intentFilter.addAction("android.intent.action.custom.battery");

            intentFilter.addAction("qmstar.keyflag.ptt.down");
            intentFilter.addAction("qmstar.keyflag.ptt.long");
            intentFilter.addAction("qmstar.keyflag.ptt.up");
            intentFilter.addAction("qmstar.keyflag.menu.down");
            intentFilter.addAction("qmstar.keyflag.menu.long");
            intentFilter.addAction("qmstar.keyflag.menu.up");
            intentFilter.addAction("qmstar.keyflag.back.down");
            intentFilter.addAction("qmstar.keyflag.back.long");
            intentFilter.addAction("qmstar.keyflag.back.up");

            intentFilter.addAction("cn.frontstar.OK_PTT_DOWN");
            intentFilter.addAction("cn.frontstar.OK_PTT_LONGPRESS");
            intentFilter.addAction("cn.frontstar.OK_PTT_UP");
            intentFilter.addAction("cn.frontstar.OK_SHOOTING_DOWN");
            intentFilter.addAction("cn.frontstar.OK_SHOOTING_LONGPRESS");
            intentFilter.addAction("cn.frontstar.OK_SHOOTING_UP");
            intentFilter.addAction("cn.frontstar.OK_RECORD_DOWN");
            intentFilter.addAction("cn.frontstar.OK_RECORD_LONGPRESS");
            intentFilter.addAction("cn.frontstar.OK_RECORD_UP");
            intentFilter.addAction("cn.frontstar.OK_CAMERA_DOWN");
            intentFilter.addAction("cn.frontstar.OK_CAMERA_LONGPRESS");
            intentFilter.addAction("cn.frontstar.OK_CAMERA_UP");
            intentFilter.addAction("cn.frontstar.OK_INFO_DOWN");
            intentFilter.addAction("cn.frontstar.OK_INFO_LONGPRESS");
            intentFilter.addAction("cn.frontstar.OK_INFO_UP");

            intentFilter.addAction("android.intent.action.F1.down");
            intentFilter.addAction("android.intent.action.F1.up");
            intentFilter.addAction("android.intent.action.F2.down");
            intentFilter.addAction("android.intent.action.F2.up");
            intentFilter.addAction("android.intent.action.F3.down");
            intentFilter.addAction("android.intent.action.F3.up");
            intentFilter.addAction("android.intent.action.F4.down");
            intentFilter.addAction("android.intent.action.F4.up");

            intentFilter.addAction("com.android.PTT.ACTION_DOWN");
            intentFilter.addAction("com.android.PTT.ACTION_UP");
            intentFilter.addAction("android.hardware.usb.action.USB_STATE");
            intentFilter.addAction("com.android.SOS.ACTION_DOWN");
            intentFilter.addAction("com.android.SOS.ACTION_UP");
            intentFilter.addAction("com.android.GROUP.PREW");
            intentFilter.addAction("com.android.GROUP.NEXT");
            intentFilter.addAction("com.android.TORCH.ACTION_DOWN");
            intentFilter.addAction("com.android.TORCH.ACTION_UP");
            intentFilter.addAction("com.android.PTT.ACTION_DOWN");
            intentFilter.addAction("com.android.PTT.ACTION_UP");
            intentFilter.addAction("com.yl.operate.imp");
            intentFilter.addAction("com.android.action.OPEN_THIRDPARTY_PTT_APPLICATION");
            intentFilter.addAction("com.android.action.OPEN_THIRDPARTY_PTT_APPLICATION_P2");

            intentFilter.addAction("com.talkpod.ptt.down");
            intentFilter.addAction("com.talkpod.ptt.long");
            intentFilter.addAction("com.talkpod.ptt.up");
            intentFilter.addAction("com.talkpod.b1.down");
            intentFilter.addAction("com.talkpod.b1.long");
            intentFilter.addAction("com.talkpod.b1.up");
            intentFilter.addAction("com.talkpod.b2.down");
            intentFilter.addAction("com.talkpod.b2.long");
            intentFilter.addAction("com.talkpod.b2.up");
            intentFilter.addAction("com.talkpod.channel.left");
            intentFilter.addAction("com.talkpod.channel.right");

            intentFilter.addAction("android.intent.action.knob.left");
            intentFilter.addAction("android.intent.action.knob.right");
            intentFilter.addAction("unipro.hotkey.right.dpad.down");
            intentFilter.addAction("unipro.hotkey.right.dpad.up");
            intentFilter.addAction("unipro.hotkey.left.dpad.down");
            intentFilter.addAction("unipro.hotkey.left.dpad.up");

            intentFilter.addAction("cn.frontstar.OK_IRCUT_DOWN");
            intentFilter.addAction("cn.frontstar.OK_IRCUT_UP");

            intentFilter.addAction("key.intent.action.smartkey.shortdefine");
            intentFilter.addAction("key.intent.action.smartkey.longdefine");
            intentFilter.addAction("key.intent.action.onkeyevent");

            intentFilter.addAction("com.sdream.ls.HEADSETHOOK.down");
            intentFilter.addAction("com.sdream.ls.HEADSETHOOK.up");

            intentFilter.addAction("unipro.hotkey.star.down");
            intentFilter.addAction("unipro.hotkey.star.long");
            intentFilter.addAction("unipro.hotkey.star.up");

            intentFilter.addAction("android.intent.action.voicebroadcast");

            intentFilter.addAction("android.intent.action.24PINPTT.down");
            intentFilter.addAction("android.intent.action.24PINPTT.up");

            intentFilter.addAction("com.unicair.POC.sos");
            intentFilter.addAction("com.sonim.intent.action.PTT_KEY_DOWN");
            intentFilter.addAction("com.sonim.intent.action.PTT_KEY_UP");

            intentFilter.addAction("unipro.hotkey.p2.shortpress");
            intentFilter.addAction("unipro.hotkey.p2.longpress");
            intentFilter.addAction("unipro.hotkey.p3.shortpress");
            intentFilter.addAction("unipro.hotkey.p3.longpress");
            intentFilter.addAction("com.passion.keyevent.keycode");
            intentFilter.addAction("com.android.keysoslp");
            intentFilter.addAction("com.android.keysos");
            intentFilter.addAction("com.android.keycameralp");
            intentFilter.addAction("com.android.keycamera");

            intentFilter.addAction("com.laorenji.sos.key");

            intentFilter.addAction("com.jaltatix.app.login");
            intentFilter.addAction("com.jaltatix.shareinfo");
            intentFilter.addAction("android.intent.action.CAMERA.down");
            intentFilter.addAction("android.intent.action.CAMERA.longpress");
            intentFilter.addAction("android.intent.action.CAMERA.up");

            intentFilter.addAction("com.rscja.android.KEY_DOWN");
            intentFilter.addAction("com.rscja.android.KEY_UP");

            intentFilter.addAction("com.aoro.ptt.key.down");
            intentFilter.addAction("com.aoro.ptt.key.up");
            intentFilter.addAction("com.aoro.poc.key.down");
            intentFilter.addAction("com.aoro.poc.key.up");
            intentFilter.addAction("com.aoro.sos.key.down");
            intentFilter.addAction("com.aoro.sos.key.up");
            intentFilter.addAction("com.aoro.camera.key.down");
            intentFilter.addAction("com.aoro.camera.key.up");

            intentFilter.addAction("com.ptt.key.down");
            intentFilter.addAction("com.ptt.key.up");

            intentFilter.addAction("agold.intent.action.START_PTT");
            intentFilter.addAction("agold.intent.action.STOP_PTT");

            intentFilter.addAction("shmaker.android.intent.action.SCANER_KEYEVENT_DOWN");
            intentFilter.addAction("shmaker.android.intent.action.SCANER_KEYEVENT_LONG");
            intentFilter.addAction("shmaker.android.intent.action.SCANER_KEYEVENT_UP");

            intentFilter.addAction("android.intent.action.SWPOC.down");

            intentFilter.addAction("com.jaltatix.set.mtp");

            intentFilter.addAction("android.intent.action.POC.GROUP.down");
            intentFilter.addAction("android.intent.action.POC.GROUP.up");

            intentFilter.addAction("com.android.common.PTT.down");
            intentFilter.addAction("com.android.common.PTT.up");
            intentFilter.addAction("com.macxen.app.sos.up.Action");
            intentFilter.addAction("unipro.hotkey.powerkey.down");
            intentFilter.addAction("com.hebs.action.ACTION_START_PTT");
            intentFilter.addAction("com.hebs.action.ACTION_STOP_PTT");
            intentFilter.addAction("com.hebs.action.ACTION_SOS");
            intentFilter.addAction("com.hebs.action.ACTION_SHUTTER_NOW");
            intentFilter.addAction("com.hebs.action.ACTION_START_VIDEO_RECORD");
            intentFilter.addAction("com.hebs.action.ACTION_STOP_VIDEO_RECORD");
            intentFilter.addAction("android.action.PTT_PRESSED");
            intentFilter.addAction("android.action.PTT_RELEASED");
            intentFilter.addAction("android.action.LONG_SOS_PRESSED");
            intentFilter.addAction("android.action.CAM_PRESSED");
            intentFilter.addAction("android.action.LONG_CAM_PRESSED");
            intentFilter.addAction("android.action.VEDIO_PRESSED");
            intentFilter.addAction("android.action.LONG_VEDIO_PRESSED");
            intentFilter.addAction("android.action.AUDIO_PRESSED");
            intentFilter.addAction("android.action.LONG_AUDIO_PRESSED");
            intentFilter.addAction("unipro.netmode.ret");
            intentFilter.addAction("unipro.hotkey.power.down");
            intentFilter.addAction("unipro.hotkey.power.long");
            intentFilter.addAction("unipro.hotkey.power.up");
            intentFilter.addAction("unipro.hotkey.center.dpad.down");
            intentFilter.addAction("unipro.hotkey.center.dpad.long");
            intentFilter.addAction("unipro.hotkey.center.dpad.up");
            intentFilter.addAction("unipro.hotkey.down.channel.down");
            intentFilter.addAction("unipro.hotkey.up.channel.up");
            intentFilter.addAction("unipro.hotkey.battery.long");
            intentFilter.addAction("android.intent.action.PTTDOWN");
            intentFilter.addAction("android.intent.action.PTTUP");
            intentFilter.addAction("android.intent.action.POC.upload");
            intentFilter.addAction("com.android.ctyon.RIGHT.KEY_DOWN");
            intentFilter.addAction("com.meigsmart.meigkeyaccessibility.onkeyevent");

            intentFilter.addAction("com.hytera.usb.action.USB_STATUS");
            intentFilter.addAction("android.intent.action.fn.short");
            intentFilter.addAction("android.intent.action.fn.long");
            intentFilter.addAction("android.intent.action.fn2.short");
            intentFilter.addAction("android.intent.action.fn2.long");
            intentFilter.addAction("com.kodiak.intent.action.ROTARY_KNOB");
            intentFilter.addAction("android.intent.action.camera.down");
            intentFilter.addAction("android.intent.action.camera.longpress");
            intentFilter.addAction("android.intent.action.camera.up");
            intentFilter.addAction("android.intent.action.record");
            intentFilter.addAction("android.intent.action.select_down_button.press");
            intentFilter.addAction("android.intent.action.select_up_button.press");
            intentFilter.addAction("android.intent.action.sos.longpress");
            intentFilter.addAction("com.key.broadcast");
            intentFilter.addAction("com.creator.android.KEYCODE_F1_DOWN");
            intentFilter.addAction("com.creator.android.KEYCODE_F1_UP");
            intentFilter.addAction("com.creator.android.KEYCODE_F2_DOWN");
            intentFilter.addAction("com.creator.android.KEYCODE_F3_DOWN");
            intentFilter.addAction("com.creator.android.KEYCODE_F3_UP");
            intentFilter.addAction("com.creator.android.KEYCODE_F4_DOWN");
            intentFilter.addAction("com.creator.android.KEYCODE_F4_UP");
            intentFilter.addAction("com.creator.android.KEYCODE_F5_DOWN");
            intentFilter.addAction("com.creator.android.KEYCODE_F5_UP");
            intentFilter.addAction("com.creator.android.KEYCODE_F6_DOWN");
            intentFilter.addAction("com.creator.android.KEYCODE_F6_UP");
            intentFilter.addAction("com.agold.hy.sos.down");
            intentFilter.addAction("com.agold.hy.sos.up");
            intentFilter.addAction("com.agold.hy.talk.down");
            intentFilter.addAction("com.agold.hy.talk.up");
            intentFilter.addAction("com.agold.hy.ptt.down");
            intentFilter.addAction("CHANG_CHANNEL");
            intentFilter.addAction("com.jaltatix.set.edittext");
            intentFilter.addAction("com.yeezone.action.PTT_KEY");
            intentFilter.addAction("com.chivin.action.MEDIA_FN_DOWN");
            intentFilter.addAction("com.chivin.action.MEDIA_FN_UP");
            intentFilter.addAction("com.chivin.action.MEDIA_CAMERA_DOWN");
            intentFilter.addAction("com.chivin.action.MEDIA_CAMERA_UP");
            intentFilter.addAction("android.intent.action.FN.down");
            intentFilter.addAction("android.intent.action.FN.up");
            intentFilter.addAction("com.yl.sos.keydown");
            intentFilter.addAction("com.yl.sos.keyup");
            intentFilter.addAction("com.android.cusKey.upward.down");
            intentFilter.addAction("com.android.cusKey.upward.up");
            intentFilter.addAction("com.android.cusKey.downward.down");
            intentFilter.addAction("com.android.cusKey.downward.up");
            intentFilter.addAction("com.android.cusKey.keycodeback.down");
            intentFilter.addAction("com.android.cusKey.keycodeback.up");

            intentFilter.addAction("cn.ruggear.customkey.MyAction");
            intentFilter.addAction("com.jaltatix.notify");
            intentFilter.addAction("android.intent.action.KNOB_PLUS");
            intentFilter.addAction("android.intent.action.KNOB_MINUS");

            intentFilter.addAction("com.lolaage.keyEvent");

            intentFilter.addAction("BOPTT.privkey.ptt.down");
            intentFilter.addAction("BOPTT.privkey.ptt.long");
            intentFilter.addAction("BOPTT.privkey.ptt.up");
            intentFilter.addAction("BOPTT.privkey.m1.down");
            intentFilter.addAction("BOPTT.privkey.m1.long");
            intentFilter.addAction("BOPTT.privkey.m1.up");
            intentFilter.addAction("BOPTT.privkey.m2.down");
            intentFilter.addAction("BOPTT.privkey.m2.long");
            intentFilter.addAction("BOPTT.privkey.m2.up");
            intentFilter.addAction("BOPTT.privkey.p1.down");
            intentFilter.addAction("BOPTT.privkey.p1.long");
            intentFilter.addAction("BOPTT.privkey.p1.up");

            intentFilter.addAction("android.intent.poc.action.camera.snapshot");
            intentFilter.addAction("android.intent.action.IMPORTANT_VIDEO_MARK");
            intentFilter.addAction("android.intent.poc.action.camera.snapshot");
            intentFilter.addAction("android.intent.action.OPEN_IR_LED");
            intentFilter.addAction("android.intent.action.voice.record");
            intentFilter.addAction("android.intent.poc.action.sos");
            intentFilter.addAction("android.intent.action.OPEN_WHITE_LIGHT");
            intentFilter.addAction("android.intent.poc.action.videorecord.start");
            intentFilter.addAction("android.intent.poc.action.videorecord.stop");

            intentFilter.addAction("com.jaltatix.code.switch");
            intentFilter.addAction("com.hytera.action.ACTION_KEYEVENT");
            // Vendor-specific Bluetooth headset events for company id 85
            intentFilter.addCategory("android.bluetooth.headset.intent.category.companyid.85");
            intentFilter.setPriority(Integer.MAX_VALUE);

            myDynamicBroadcastReceiver = new MyDynamicBroadcastReceiver(this);
            this.registerReceiver(myDynamicBroadcastReceiver, intentFilter, Constant.BroadcastPermission, null);
            hasRegisteredDynamicBroadcastReceiver = true;
        }
    }

    public void changeShowType(int type) {
        changeShowType(type, true, true);
    }

    /**
     * Switches ShowType on the handler; with checkOnline it only speaks not-logged-in while
     * offline. After the switch it rebuilds the lists, updates the view and brings the main
     * activity forward except on one variant. Returning to the group view ends single-call mode
     * and its timer.
     */
    public void changeShowType(final int type, final boolean showGroupItem, final boolean checkOnline) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.ScreenOn(PocService.this);
                if (checkOnline && GetCurrentState() != OnLine) {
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
                    if (Config.VersionType != Config.Version_cd) {
                        AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
                    }
                    if (ShowType == ShowGroup) {//返回群组界面
                        exitSingleCallModeManager.removeExitSingleMode();
                        isSingleCallMode = false;
                    }
                }
            }
        });

    }

    /**
     * Offline it only speaks not-logged-in; online it shows the group page and brings the activity
     * forward.
     */
    public void showGroupView() {
        AndroidUtil.ScreenOn(this);
        if (GetCurrentState() == OnLine) {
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

    /**
     * One key that cycles modes. From the group view it leaves a temporary group or enters user
     * (2) or buddy (3) selection, refusing user selection when not in a group. Between the user
     * and buddy views it switches directly, and any other combination returns to group mode.
     * Prompts are queued without emptying the queue.
     */
    public void toggleSingleMode(int type) {
        if (GetCurrentState() == OnLine) {
            if (ShowType == ShowGroup) {//点击群组界面
                if (HasTmpGroup()) {//有临时组
                    LeaveGroup();
                } else {
                    if (type == 2 && isNotInGroup()) {
                        voice(getString(R.string.notInGroup), true, true, false);
                    } else {
                        enterSingleMode(type);
                    }
                }
            } else if (ShowType == ShowUser && type == ShowBuddy && !HasTmpGroup()) {//点击人员界面，切换到好友
                voice(getString(R.string.EnterFriendSelection), true, true, false);
                changeShowType(type);
            } else if (ShowType == ShowBuddy && type == ShowUser && !HasTmpGroup()) {//点击好友界面，切换到人员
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

    /**
     * Starts the auto-exit timer, switches the view and clears the selected user before announcing
     * the mode.
     */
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

    public void resetSelectedUserId() {
        selectedUserId = 0;
    }

    /**
     * Announces leaving selection only when single-call mode was active without a temporary group,
     * then clears the mode and its timer. Online it leaves any temporary group and shows groups;
     * offline it only sets ShowType, so the next login starts in group view.
     */
    public void enterGroupMode() {
        if (isSingleCallMode && !hasTmpGroup) {
            if (Build.BOARD.equals("DJ050")) {
                if (ShowType == ShowUser) {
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
        if (GetCurrentState() == OnLine) {
            if (HasTmpGroup()) {//有临时组
                LeaveGroup();
            }
            changeShowType(1);
        } else {
            ShowType = ShowGroup;
        }
        resetSelectedUserId();
    }

    /**
     * Applies a talk start or end on the handler. userId 0 ends the talk: release screen and CPU,
     * send the over broadcasts, restore idle LEDs and titles, and restart the temporary-call and
     * first-group timers. Any other id starts one: keep the CPU, stop prompts and speech, and set
     * LEDs and broadcasts, the own id meaning this device transmits and any other meaning it
     * receives. talkInfo carries the text for the view or the floating speaker window.
     */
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
                    if (GetCurrentState() == OnLine) {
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
                        // Own talk uses entry 22 of PocStrings as its text, replaced with the own
                        // name on one variant.
                        talkInfo = getPocStrings()[22];
                        if (Config.VersionType == Config.VERSION_EMIN) {
                            talkInfo = GetSelfName() + " " + getString(R.string.speaking);
                        }
                        AndroidUtil.sendBroadcast(PocService.this, "android.ptt.send.start");
                        CCTManager.speakedLauncher(PocService.this, 1, talker, 1);
                        deskTopManager.setT8PocInfo(2, GetSelfName());
                        ledManager.openSelfTalkLed(talkInfo);
                        HyteraPDCManager.getInstance(PocService.this).setTitle(GetSelfName());

                        HyteraPDC550Manager.getInstance(PocService.this).setLed(1, 1, 0, 1000, 0);

                        boolean brightScreenWhenCalling = AndroidUtil.loadSharedPreferences(PocService.this, "BrightScreenWhenCalling", Constant.getDefaultBrightScreenWhenCalling());
                        if (Config.VersionType == Config.Version_JTSD || Config.VersionType == Config.VERSION_lg) {
                            brightScreenWhenCalling = true;
                        }
                        if (brightScreenWhenCalling) {
                            if (Config.VersionType == Config.VERSION_shks_3300) {
                                handler.postDelayed(screenOnCallBack, 1000);
                            } else {
                                AndroidUtil.ScreenOn(PocService.this, false);
                            }
                        }

                        // The private-call alarm is cancelled only when this device talks in a
                        // temporary group whose id is not its own id.
                        if (HasTmpGroup() && GetActiveGroupId() != GetId()) {
                            privateCallAlarmManager.cancelPrivateCallAlarm();
                        }
                        // Transmission has begun, so the retries posted by postStartPtt stop.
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
                        if (Config.VersionType == Config.Version_JTSD
                                || Config.VersionType == Config.VERSION_huafei
                                || Config.VersionType == Config.VERSION_huafei2
                                || Config.VersionType == Config.VERSION_lg) {
                            brightScreenWhenReceiving = true;
                        }
                        Log.e("SetTalker", "unLock:" + brightScreenWhenReceiving);
                        if (brightScreenWhenReceiving) {
                            AndroidUtil.ScreenOn(PocService.this, false);
                        }

                        if (Config.VersionType == Config.VERSION_nanfeng || Config.VersionType == Config.VERSION_anxun) {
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
                    if (Config.VersionType == Config.VERSION_cct) {
                        return;
                    }
                    showSpeakerView(talkInfo, (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE));
                }
            }
        });
    }

    /**
     * Engine report of a completed login, on the handler. A pending re-login turns it into a
     * logout. The first login after being offline speaks success and prepares the view; a
     * reconnect skips that. It then sets online state, requests location, publishes login
     * broadcasts, saved online fields and desktop texts, starts online LEDs and floating views,
     * refreshes bill expiry on an account change, uploads the ICCID, sets patrol, starts the BLE
     * scan once and re-invites saved video sessions.
     */
    public void ShowUserListView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (needReLogin) LogOut();
                else {
                    if (PreOfflineOrOnlineStatus == Status_OffLine) {
                        if (Config.VersionType == Config.VERSION_GroupCall_LimitVoice) {
                            if (AndroidUtil.loadSharedPreferences(PocService.this, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast())) {
                                voice(AndroidUtil.getZhName(pocEngine.GetSelfName()) + " " + getString(R.string.loginSuccess), false, true);
                            }
                        } else {
                            voice(AndroidUtil.getZhName(pocEngine.GetSelfName()) + " " + getString(R.string.loginSuccess), false);
                        }
                        if (PreOfflineOrOnlineStatus == Status_OffLine) {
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
                    Status_Current = Status_OnLine;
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
                    if (!MyActivityLifecycleCallbacks.getInstance().isForground() || Config.VersionType == Config.VERSION_watch) {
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

                    // Bill expiry is fetched again when it is unknown or when a different account
                    // came online.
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
                    // The saved credentials go out with the broadcast permission, so only holders
                    // of it receive them.
                    sendBroadcast(new Intent("com.jaltatix.save.account").putExtra("account", account).putExtra("password", password), Constant.BroadcastPermission);
                }
            }
        });
    }

    /**
     * Sends the battery percentage as upload type 1 at most once every 5 minutes; calls in between
     * are dropped, not delayed.
     */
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
        // Sends the ICCID as upload type 2, and only when phone-state permission is held.
        if (AndroidUtil.checkPhonePermission(this)) {
            String ICCID = AndroidUtil.getICCID(this);
            pocEngine.UserUploadMsg(2, ICCID);
        }
    }

    public String[] getCountryNames() {
        return countryNames;
    }

    public String[] getCountryUrls() {
        return countryUrls;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Rebuilds FilterGroupList from the engine. Index 0 gets Integer.MAX_VALUE as its top index
     * and the others the saved GroupTopIndex-<id> value, default 0. Index 0 is dropped on builds
     * that hide friends and otherwise always kept; temporary groups ignore the name filter.
     */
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


    /**
     * A report of state 0 is ignored while the stored state is above 2; any other report replaces
     * it and refreshes the view.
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
                Log.e("MyBLEBluetoothStateChangeCallBack","state:"+state);
                if(mainView!=null){
                    mainView.onBlueToothStateChange();
                }
            }
        });
    }


    /**
     * Maps the stored state to one BLE action: 0 and 14 start scanning, 1 stops it, 3 connects, 12
     * discovers services, and 6, 9, 10, 11 and 13 disconnect. Other states do nothing.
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
     * A long press rescans in state 3 and disconnects in state 12.
     */
    public void bluetoothStateLongClick() {
        if (currentBluetoothState == 3) {
            myBluetoothEngine.startLeScan();
        } else if (currentBluetoothState == 12) {
            myBluetoothEngine.disconnect();
        }
    }


    public void onBluetoothConnected() {
        myBluetoothEngine.autoStartLeScan();
        if (mainView != null) {
            mainView.onBluetoothConnected();
        }
    }


    /**
     * State 14 is reported through a posted runnable, so the check below still sees the previous
     * state and stops a scan that was running (state 1). Known devices are cleared and SCO audio
     * is stopped.
     */
    public void onBluetoothDisConnected() {
        Log.i(TAG, "onBluetoothDisConnected");
        onBlueToothStateChange(14);
        if (currentBluetoothState == 1) {
            myBluetoothEngine.stopLeScan();
        }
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
     * Location is needed when bit 2048 or bit 32 is set, except on builds where it is never
     * needed.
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

    /**
     * Reacts to the stream volume, not to the event: unchanged levels are ignored, the first
     * change only records the level, and later changes on listed devices speak the level 500 ms
     * after the last change, plus a level word in Chinese. Example: a fast 5, 6, 7 speaks only 7.
     */
    public void onVolumeChange() {
        if(!needHandleVolumeChange){
            return;
        }
        int volumeLevel = ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamVolume(Config.getDefaultStreamType());
        if (lastVolumeLevel == volumeLevel) {
            return;
        }
        lastVolumeLevel = volumeLevel;
        if (isFirstOnVolumeChange) {
            isFirstOnVolumeChange = false;
        } else {
            if (Config.IsPuxingVersion() || Config.VersionType == Config.VERSION_huafei||Config.VersionType == Config.VERSION_huafei2||Config.isT620Version()||Build.BOARD.equals("DJ068")||Build.MODEL.equals("tvz580")||Build.BOARD.equals("DJ081")||Config.VersionType == Config.VERSION_Iradio) {
                String volume = getString(R.string.Volume) + " " + volumeLevel;
                if (AndroidUtil.IsZhLanguage()) {
                    volume = volume + getString(R.string.Level);
                }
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
     * Searches every group. The break ends only the inner loop, so the search continues and the
     * last group listing the id supplies the name; unknown ids return the localized unknown text.
     */
    public String getUserName(long userId) {
        String username = getString(R.string.Unknown);
        Log.i("getUserName", "userId:" + userId);
        int groupCount = GroupCount();
        Log.i("getUserName", "groupCount:" + groupCount);
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            int userCount = getGroupUserCount(groupIndex);
            Log.i("getUserName", "userCount:" + userCount);
            for (int userIndex = 0; userIndex < userCount; userIndex++) {
                long id = getGroupUserId(groupIndex, userIndex);
                Log.i("getUserName", "id:" + id);
                if (id == userId) {
                    username = getGroupUserName(groupIndex, userIndex);
                    break;
                }
            }
        }
        Log.i("getUserName", username);
        return username;
    }

    /**
     * One device model never shows the floating speaker view.
     */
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

    /**
     * Re-sends the LED broadcast for an ongoing talk: red when this device talks, green when
     * another user does.
     */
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

    /**
     * Names in UserList order, which includes offline users; index i matches getShowUserItemIdx.
     */
    public String[] getShowUserNames() {
        String[] userNames = new String[UserList.size()];
        for (int i = 0; i < UserList.size(); i++) {
            userNames[i] = UserList.get(i).getName();
        }
        return userNames;
    }

    /**
     * Last match wins; -1 when the id is not in UserList.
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

    public boolean isFirstHasWindowFocusAndService() {
        return firstHasWindowFocusAndService;
    }

    public void setFirstHasWindowFocusAndService(boolean firstHasWindowFocusAndService) {
        this.firstHasWindowFocusAndService = firstHasWindowFocusAndService;
    }

    /**
     * Returns the first match across groups, unlike getUserName, which keeps the last one; null
     * when no group lists the id.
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
     * With isInterrupt the play queue is cleared before the new chunk is added.
     */
    public void PlayData(byte[] data, boolean isInterrupt, boolean isGroup) {
        if (data == null) {
            return;
        }
        Log.e("PlayData", data.length + "");
        Log.e("interrupt", isInterrupt + "");
        if (data != null) {
            if(isInterrupt){
                audioPlayManager.clearAndStop();
            }
            audioPlayManager.addPlayData(new Voice(data, isGroup));
        }

    }

    /**
     * Encoded data always interrupts whatever is playing.
     */
    public void playEncodedData(byte[] data, int encodeType, boolean volumeBoost) {
        if (data != null) {
            audioPlayManager.clearAndStop();
            audioPlayManager.addPlayData(new Voice(data, true,true,encodeType,volumeBoost));
        }
    }

    /**
     * Reloads the message table and recreates the Android TTS so both follow the new language.
     */
    public void onLocaleChanged() {
        Log.i(TAG, "onLocaleChanged");
        PocStrings = getResources().getStringArray(R.array.PocString);
        if (mainView != null) {
            mainView.onLocaleChanged();
        }
        if (myTTS != null) {
            myTTS.destroy();
        }
        myTTS = new MyTTS(this);
    }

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
        Log.i("exitSingleMode", "isSingleMode:" + isSingleCallMode);
        enterGroupMode();
    }

    /**
     * Toggle: leaves the current group, or re-enters lastGroupId when not in one.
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
     * The engine reports 4294967295 (2^32 - 1) as the active group id when no group is entered.
     */
    public boolean isNotInGroup() {
        return GetActiveGroupId() == 4294967295L;
    }

    public boolean isInGroup() {
        return GetActiveGroupId() != 4294967295L;
    }
    /**
     * True when not in any group, false until a first group is known, and otherwise true when the
     * active group differs from it; callers use it to schedule the return to the first group.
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

    public void clearCheckedUserIds() {
        checkedUserIds.clear();
    }

    /**
     * Bitwise test of the engine privilege mask. Several variants force bit 16384 off and one
     * forces bit 512 off, regardless of the mask. Example: mask 514 with privilege 512 gives 514 &
     * 512 = 512, so true.
     */
    public boolean hasPrivilege(final int privilege) {
        int count = GetUserPrivilege() & privilege;
        boolean hasPrivilege = count > 0;
        if(privilege==16384){
            if(Config.VersionType == Config.VERSION_shks||Config.VersionType == Config.Version_Xinwh2||Config.VersionType == Config.VERSION_lg ||Config.VersionType == Config.VERSION_h6||Config.VersionType == Config.VERSION_h3 ||Config.VersionType == Config.VERSION_izafe){
                hasPrivilege=false;
            }
        }
        if(privilege==512){
            if(Config.VersionType==Config.VERSION_lg){
                hasPrivilege=false;
            }
        }
        Log.e("hasPrivilege",privilege+":"+hasPrivilege);
        return hasPrivilege;
    }


    public void setArea(int area, String url) {
        writeAccountManager.setArea(area, url);
    }

    public void setIP(String ip) {
        writeAccountManager.setIP(ip);
    }

    public boolean hasMonitorGroup(int groupIndex) {
        Log.i("hasMonitorGroup", groupIndex + ":" + GroupIsMonitor(groupIndex));
        return GroupIsMonitor(groupIndex) == 1;
    }

    public boolean hasMonitorGroup(long group) {
        int groupIndex = getGroupIdx(group);
        return hasMonitorGroup(groupIndex);
    }

    /**
     * Enters the highlighted group unless it is already active, which is only announced; the
     * 4294967295 marker is ignored.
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

    public long getSelectedUserId() {
        return selectedUserId;
    }

    /**
     * The special view is refreshed at once so the new selection shows.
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
     * Re-evaluates location needs after the privilege mask changes; the argument itself is only
     * logged.
     */
    public void UpdatePrivilege(final long privilege) {
        Log.e("UpdatePrivilege", privilege + "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (needLocation()) {
                    myLocationManager.requestLocationUpdates();
                } else {
                    myLocationManager.stopLocationUpdates();
                }
                boolean hasPrivilege = hasPrivilege(32768);

                Log.e("UpdatePrivilege", "NoCall:"+hasPrivilege);
                if (mainView != null) {
                    mainView.UpdatePrivilege();
                }
            }
        });
    }

    /**
     * Once the engine task runs, a regained connection retries the startup login, after 8 s on one
     * variant, and the IMEI lookup; startUpLogin itself skips when not offline or when its
     * decision was already made.
     */
    public void onNetworkConnectedChanged(boolean isConnected) {
        Log.e("onNetworkConnectedChanged", "isConnected:" + isConnected);
        if (isConnected && isTaskRun) {
            if (Config.VersionType == Config.VERSION_kirisun_T60) {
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
     * Returns true while connected, and always on one variant. Otherwise, with tip, login mode 1
     * speaks network-unavailable when a SIM is present; without a SIM within 10 s of startup the
     * insert-card prompt is deferred to the 10 s mark, so 3 s after start it is posted 7 s later.
     * Other modes speak network-unavailable.
     */
    public boolean checkNetWork(boolean tip, int loginMode) {
        if(Config.IsRedPTTVersion()){
            return true;
        }
        if (AndroidUtil.isNetWorkConnected(this)) {
            Log.e("checkNetWork:","isNetWorkConnected:true");
            return true;
        }
        if (tip) {
            if (loginMode == 1) {
                if (AndroidUtil.HasSimCard(this)) {
                    voice(getString(R.string.NetworkNotAvailable), true);
                } else {
                    long timeDiffer = System.currentTimeMillis() - startUpTime;
                    if (timeDiffer < 10000L) {
                        if (voiceInsertCardCallBack == null) {
                            voiceInsertCardCallBack = new VoiceInsertCardCallBack();
                        }
                        handler.removeCallbacks(voiceInsertCardCallBack);
                        handler.postDelayed(voiceInsertCardCallBack, 10000L - timeDiffer);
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
        Log.e("checkNetWork:","isNetWorkConnected:false");
        return false;
    }

    /**
     * Mode 2 always uses the network-unavailable prompt.
     */
    public boolean checkNetWork(boolean tip) {
        return checkNetWork(tip, 2);
    }

    /**
     * Falls back to the localized empty text when no account is saved; the account is shown,
     * spoken and the activity brought forward.
     */
    public void showAccount() {
        AndroidUtil.ScreenOn(this);
        String account = AndroidUtil.loadSharedPreferences(this, "Account", getString(R.string.Empty));
        alert(getString(R.string.CurrentAccount) + ":" + account);
        voice(getString(R.string.CurrentAccount) + ":" + AndroidUtil.getZhName(account), true);
        AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
    }

    /**
     * Mode 1 shows and speaks the selected country name and URL; other modes use the saved IP.
     */
    public void showArea() {
        int loginMode = AndroidUtil.loadSharedPreferences(this, "LoginMode", 1);
        if (loginMode == 1) {
            int selectedIndex = getCountryIndex(this);
            String country = getCountryNames()[selectedIndex];
            String url = getCountryUrls()[selectedIndex];
            alert(country + ":" + url);
            voice(country + ":" + url, true);
        } else {
            String ip = AndroidUtil.loadSharedPreferences(this, "Ip", null);
            alert("IP:" + ip);
            voice("IP:" + ip, true);
        }
        AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
    }

    /**
     * Heartbeat tick. Online, it polls the serial GPS, flushes a fix received since the last tick
     * when power saving held it back in SetGps, asks the view for other users' positions at most
     * once per location interval while the screen is on and bit 4096 is set, and sends the engine
     * command. lastSendCmdTime is updated even when offline.
     */
    public void SendHeart() {
        Log.e(TAG, "SendCmd");

        if (GetCurrentState() == OnLine) {
            if (gpsSerialPortManager != null) {
                gpsSerialPortManager.readSerialPort();
            }
            //没有内置串口设备
            if ((gpsSerialPortManager == null || !gpsSerialPortManager.isValid())) {
                //启用了省电模式
                boolean savepower = AndroidUtil.loadSharedPreferences(this, "SavePower", Constant.getDefaultSavePower());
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
                    Log.e(TAG, "getUserLocationTimeDuration:" + getUserLocationTimeDuration);
                    if (getUserLocationTimeDuration > GetLocationInterval()) {
                        if (mainView != null) {
                            mainView.checkShowUsersPosition();
                        }
                    }
                }
            }
            pocEngine.SendCmd();
        }
        lastSendCmdTime = System.currentTimeMillis();
        if (Config.isSHX6900Devices()||Build.MODEL.equals("N33")) {
            updateStandbyDisplay();
        }
    }

    public void setLastGetUserLocationTime() {
        long currentTime = System.currentTimeMillis();
        Log.e(TAG, "setLastGetUserLocationTime:" + currentTime);
        lastGetUserLocationTime = currentTime;
    }

    /**
     * Only indexes 1 and up count, so the id at index 0 is never accepted.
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

    public void setSelectGroupId(long selectGroupId) {
        this.selectGroupId = selectGroupId;
    }

    /**
     * True when the id is in the active group with a status other than 1.
     */
    public boolean isCurrentGroupOnlineUserId(long selectedUserId) {
        int activeGroupIdx = getActiveGroupIdx();
        int groupUserCount = getGroupUserCount(activeGroupIdx);
        for (int i = 0; i < groupUserCount; i++) {
            int status = getGroupUserStatus(activeGroupIdx, i);
            long userId = getGroupUserId(activeGroupIdx, i);
            if (userId == selectedUserId && status != 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The activity is started before the page switch; with no view attached the page request is
     * dropped.
     */
    public void setCurrentPage(int item) {
        AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
        if (mainView != null) {
            mainView.setCurrentItem(item);
        }
    }

    /**
     * Both card methods post to the handler so the view is touched on the main thread; with no
     * view the card is dropped.
     */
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


    public void compressAndSendPicture(File newFile, long activeGroupId, int mediaId, boolean deletedTempFile) {
        messageManager.compressAndSendPicture(newFile, activeGroupId, mediaId, deletedTempFile);
    }

    public void SendPhotoGroup(long sendGroupId, File photo, long packetId) {
        messageManager.SendPhotoGroup(sendGroupId, photo, packetId);
    }//当前是否正在触摸PTT

    public void SendPhotoUser(long peerId, File file, long groupId) {
        messageManager.SendPhotoUser(peerId, file, groupId);
    }

    public void NotifyUnAcceptPhoto(String attName, String photoName) {
        messageManager.NotifyUnAcceptPhoto(attName, photoName);
    }

    public void retrySendPhoto(int messageid) {
        messageManager.retrySendFile(messageid);
    }

    //根据广播请求的项目，把本机信息通过广播发送出去
    public void getInfoByBroadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("getInfoByBroadcast", intent.toString());
                    Intent i = new Intent("com.jaltatix.shareinfo");
                    if (intent.hasExtra("voiceBroadcast")) {
                        boolean voiceBroadcast = AndroidUtil.loadSharedPreferences(PocService.this, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
                        i.putExtra("voiceBroadcast", voiceBroadcast);
                    }
                    if (intent.hasExtra("userName")) {
                        i.putExtra("userName", GetSelfName());
                    }
                    if (intent.hasExtra("account")) {
                        i.putExtra("account", GetAccount());
                    }
                    if (intent.hasExtra("password")) {
                        String password = AndroidUtil.loadSharedPreferences(PocService.this, "Password", "");
                        if (password.length() != 40) {
                            password = AndroidUtil.getSha1(password);
                        }
                        i.putExtra("password", password);
                    }
                    if (intent.hasExtra("dealerPassword")) {
                        String password = getDealearPassword();
                        if (password == null) {
                            password = "";
                        }
                        i.putExtra("dealerPassword", password);
                    }
                    if (intent.hasExtra("group")) {
                        i.putExtra("group", GetActiveGroupName());
                    }
                    if (intent.hasExtra("status")) {
                        i.putExtra("status", GetCurrentState());
                    }
                    sendBroadcast(i, Constant.BroadcastPermission);
                } catch (Exception e) {
                    Log.e("getInfoByBroadcast", e.getMessage());
                }
            }
        });
    }

    //获取经销商密码
    public String getDealearPassword() {
        String path = Config.getLocalDealearPasswordFilePath(this);
        return CommonUtil.readFileContent(path);
    }

    public String getLastVoiceText() {
        return lastVoiceText;
    }

    /**
     * Two variants, and any build where Config.canSleep is false, never allow sleep; otherwise the
     * shared CanReleaseCpu flag decides.
     */
    public boolean canReleaseCpu() {
        if (Config.isYiLianVersion()) {
            return false;
        }
        if (Config.VersionType == Config.VERSION_Inrico_T199_Gps) {
            return false;
        }
        if (Config.canSleep(this)) {
            return CanReleaseCpu;
        }
        return false;
    }

    //设置是否允许释放CPU
    public void setCanReleaseCpu(boolean canSleep) {
        if (canSleep) {
            if (Config.canSleep(this)) {
                CanReleaseCpu = true;
            }
        } else {
            //保持CPU唤醒
            AndroidUtil.keepCPU(getApplicationContext());
            CanReleaseCpu = false;
        }
    }

    public void setLoginUrl() {
        String ip = GetIp();
        if ((ip != null) && !(ip.equals("0.0.0.0"))) {
            LoginUrl = ip;
        } else {
            LoginUrl = GetUrl();

        }
    }

    /**
     * Scales microphone samples by RecordingVolume / 10 before the view and engine see them; 10
     * leaves them untouched and 15 gives a gain of 1.5.
     */
    public void handlePCMData(byte[] data, int readSize) {
        int recordingVolume = AndroidUtil.loadSharedPreferences(this, "RecordingVolume", Constant.getDefaultRecordingVolume());
        if (recordingVolume != 10) {
            float vol = recordingVolume / 10.0f;
            CommonUtil.raisePCM(data, vol);
        }
        if (mainView != null) {
            mainView.handlePCMData(data);
        }
        pocEngine.handlePCMData(data, readSize);
    }

    public void playVoice(int playingType) {
        playVoice(playingType, false);
    }

    /**
     * Skipped during a phone call. Start (0, 2) and end (1, 3) tones honour their enable switches;
     * a saved prompt number p above 0 plays entry p - 1 of the chosen sound table, and p 0 with
     * Bluetooth connected becomes 9, entry 8. Prompt 0 without Bluetooth falls through to the
     * per-variant default, where the generic case follows SoundEffect. Any other type plays that
     * sound id directly.
     */
    public void playVoice(int playingType, boolean canIgnoreAudioMode) {
        //playingType: 0、2：开始提示音；1、3：结束提示音；其他：直接播放对应音效
        Log.e(TAG, "判断是否正在通话");
        final TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            return;
        }
        Log.e(TAG, "蓝牙播放检查");
        checkPlay();
        if (playingType == 0 || playingType == 2) {
            boolean speechPromptingStart = AndroidUtil.loadSharedPreferences(this, "SpeechPromptingStart", Constant.getDefaultSpeechPromptingStart());
            if (!speechPromptingStart) {
                return;
            }
            if (Config.VersionType == Config.VERSION_Undercover) {
                if (playingType == 0) {
                    soundPlayManager.playRaw(AndroidUtil.getRawResourceId("begin_undercover"), canIgnoreAudioMode);
                }
                return;
            }
            playMuteVoice();
            int startPrompt = AndroidUtil.loadSharedPreferences(this, "StartPrompt", Constant.getDefaultStartPrompt());
            if (startPrompt == 0 && BluetoothUtil.isBluetoothConnected(this)) {
                startPrompt = 9;//连接蓝牙时默认使用提示音9
            }
            if (startPrompt > 0) {
                if (Config.VersionType != Config.Version_yl_huarun && Config.VersionType != Config.Version_unipro_normal_ghl) {
                    if (Config.VersionType == Config.Version_sw) {
                        soundPlayManager.playRaw(SoundSw.getBeginVoiceId(startPrompt - 1), canIgnoreAudioMode);
                    } else if (Config.VersionType == Config.VERSION_zcy) {
                        soundPlayManager.playRaw(SoundZCY.getVoiceId(startPrompt - 1), canIgnoreAudioMode);
                    } else {//通用
                        soundPlayManager.playRaw(SoundNormal.getVoiceId(startPrompt - 1), canIgnoreAudioMode);
                    }
                } else {
                    soundPlayManager.playRaw(SoundHuarun.getVoiceId(startPrompt - 1), canIgnoreAudioMode);
                }
                return;
            }
            if (Config.VersionType == Config.VERSION_Rongqia) {
                soundPlayManager.play(7, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.Version_FixedAccount) {
                soundPlayManager.play(10, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_ghl) {
                soundPlayManager.play(29, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_diga || Config.VersionType == Config.VERSION_diga_nomap) {
                soundPlayManager.play(16, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.Version_JTSD) {
                if (playingType == 0) {
                    toneManager.playShortTone(87, canIgnoreAudioMode);
                } else {
                    toneManager.playLongTone(87, canIgnoreAudioMode);
                }
            } else if (Config.IsRedPTTVersion()) {
                if (playingType == 0) {
                    soundPlayManager.play(12, 0, 0.3f, 0.3f, null, canIgnoreAudioMode);
                } else {
                    soundPlayManager.play(13, 0, 0.3f, 0.3f, null, canIgnoreAudioMode);
                }
            } else if (Config.VersionType == Config.VERSION_lg) {
                toneManager.playLongTone(0, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_NETWORKS) {
                soundPlayManager.play(18, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_cy) {
                soundPlayManager.play(20, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_409) {
                soundPlayManager.play(23, canIgnoreAudioMode);
            } else if (Config.isEcarVersion()) {
                soundPlayManager.play(26, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.Version_chunk) {
                soundPlayManager.play(23, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_FleetConnect) {
                soundPlayManager.play(32, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_ktl) {
                soundPlayManager.play(33, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_izafe) {
                //不播放提示音
            } else if (Config.VersionType == Config.VERSION_Mytetra) {
                soundPlayManager.play(0, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_Sepura) {
                if (playingType == 0) {
                    soundPlayManager.play(39, 0, 0.3f, 0.3f, null, canIgnoreAudioMode);
                } else {
                    soundPlayManager.play(41, 0, 0.3f, 0.3f, null, canIgnoreAudioMode);
                }
            } else if (Config.VersionType == Config.VERSION_AllFleetCom) {
                soundPlayManager.playRaw(AndroidUtil.getRawResourceId("begin_allfleetcom"), canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_nextel) {
                soundPlayManager.playRaw(AndroidUtil.getRawResourceId("begin_nextel"), canIgnoreAudioMode);
            } else {//通用
                int soundEffect = AndroidUtil.loadSharedPreferences(this, "SoundEffect", 0);
                if (soundEffect == 0) {
                    toneManager.playShortTone(34, canIgnoreAudioMode);
                } else if (soundEffect == 1) {
                    toneManager.playLongTone(0, canIgnoreAudioMode);
                }
            }
        } else if (playingType == 1 || playingType == 3) {
            boolean speechPromptingEnd = AndroidUtil.loadSharedPreferences(this, "SpeechPromptingEnd", Constant.getDefaultSpeechPromptingEnd());
            if (!speechPromptingEnd) {
                return;
            }
            if (Config.VersionType == Config.VERSION_Undercover) {
                return;
            }
            playMuteVoice();
            int endPrompt = AndroidUtil.loadSharedPreferences(this, "EndPrompt", Constant.getDefaultEndPrompt());
            if (endPrompt == 0 && BluetoothUtil.isBluetoothConnected(PocService.this)) {
                endPrompt = 9;//连接蓝牙时默认使用提示音9
            }
            if (endPrompt > 0) {
                if (Config.VersionType != Config.Version_yl_huarun && Config.VersionType != Config.Version_unipro_normal_ghl) {
                    if (Config.VersionType == Config.Version_sw) {
                        soundPlayManager.playRaw(SoundSw.getEndVoiceId(endPrompt - 1), canIgnoreAudioMode);
                    } else if (Config.VersionType == Config.VERSION_zcy) {
                        soundPlayManager.playRaw(SoundZCY.getVoiceId(endPrompt - 1), canIgnoreAudioMode);
                    } else {//通用
                        soundPlayManager.playRaw(SoundNormal.getVoiceId(endPrompt - 1), canIgnoreAudioMode);
                    }
                } else {
                    soundPlayManager.playRaw(SoundHuarun.getVoiceId(endPrompt - 1), canIgnoreAudioMode);
                }
                return;
            }
            if (Config.VersionType == Config.VERSION_Rongqia) {
                soundPlayManager.play(8, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.Version_FixedAccount) {
                soundPlayManager.play(11, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_ghl) {
                soundPlayManager.play(30, 0, 0.2f, 0.2f, null, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.Version_JTSD) {
                if (playingType == 1) {
                    toneManager.playLongTone(87, canIgnoreAudioMode);
                } else {
                    toneManager.playShortTone(87, canIgnoreAudioMode);
                }
            } else if (Config.VersionType == Config.VERSION_lg) {
                toneManager.playLongTone(0, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_NETWORKS) {
                soundPlayManager.play(19, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_cy) {
                int soundEffect = AndroidUtil.loadSharedPreferences(this, "SoundEffect", 0);
                if (soundEffect == 0) {
                    soundPlayManager.play(21, canIgnoreAudioMode);
                } else {
                    soundPlayManager.play(22, canIgnoreAudioMode);
                }
            } else if (Config.VersionType == Config.Version_chunk) {
                soundPlayManager.play(8, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_ktl) {
                soundPlayManager.play(10, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_izafe) {
                //不播放提示音
            } else if (Config.VersionType == Config.VERSION_Mytetra) {
                soundPlayManager.play(0, canIgnoreAudioMode);
            } else if (Config.VersionType == Config.VERSION_Sepura) {
                if (playingType == 1) {
                    soundPlayManager.play(40, 0, 0.3f, 0.3f, null, canIgnoreAudioMode);
                }
            } else {
                int soundEffect = AndroidUtil.loadSharedPreferences(this, "SoundEffect", 0);
                if (soundEffect == 0) {
                    toneManager.playShortTone(34, canIgnoreAudioMode);
                } else if (soundEffect == 1) {
                    toneManager.playLongTone(0, canIgnoreAudioMode);
                }
            }
        } else {
            Log.e(TAG, "其他音效");
            playMuteVoice();
            soundPlayManager.play(playingType, canIgnoreAudioMode);
        }
    }

    //设置账号和密码，有变化时重新登录
    public void setAccount(String account, String psw) {
        if (isTaskRun) {
            boolean isChanged = false;
            String savedAccount = AndroidUtil.loadSharedPreferences(this, "Account", null);
            String savedPassword = AndroidUtil.loadSharedPreferences(this, "Password", null);


            if (!TextUtils.isEmpty(account) && !account.equals(savedAccount)) {
                AndroidUtil.saveSharedPreferences(PocService.this, "Account", account);
                isChanged = true;
            }
            if (!TextUtils.isEmpty(psw)) {
                boolean isMatch = false;
                String comparePsw = psw;
                if (savedPassword != null && savedPassword.length() == 40 && psw.length() != 40) {
                    comparePsw = AndroidUtil.getSha1(psw);
                }
                if (comparePsw.equals(savedPassword)) {//相同
                    isMatch = true;
                }
                if (!isMatch) {
                    if (Config.EnableEncryptionPassword() && psw.length() != 40) {
                        AndroidUtil.saveSharedPreferences(PocService.this, "Password", AndroidUtil.getSha1(psw));
                    } else {
                        AndroidUtil.saveSharedPreferences(PocService.this, "Password", psw);
                    }
                    isChanged = true;
                }
            }

            if (isChanged) {
                if (mainView != null) {
                    mainView.updateAccountPwdTextView();
                }
                checkLogin();
            }
        }
    }

    public void switchRecordAudio() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.switchRecordAudio();
                }
            }
        });
    }

    public void switchRecordVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.switchRecordVideo();
                }
            }
        });
    }

    public void recordVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.recordVideo();
                }
            }
        });
    }

    public void endRecordVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.getVideoSessionManager().endRecordVideo();
                }
            }
        });
    }


    public void takePhoto() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.takePhoto();
                }
            }
        });
    }

    /**
     * Only type 2 is handled: the busy sound when BusyAlert is on, otherwise a spoken note while
     * another user talks.
     */
    public void PlaySound(final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (type == 2) {
                    boolean busyAlert = AndroidUtil.loadSharedPreferences(PocService.this, "BusyAlert", Constant.getDefaultBusyAlert());
                    if (busyAlert) {
                        playVoice(15);
                    } else if (speakerId > 0 && speakerId != GetId()) {
                        voice(getString(R.string.OtherEngage), true, false);
                    }
                }
            }
        });
    }

    /**
     * A negative cmd cancels the pending switch to the user view that EnterGroup(id, true)
     * requested.
     */
    public void HandleEnterGroup(long groupId, final int cmd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cmd < 0) {
                    waitChangeShowUserType = false;
                }
            }
        });
    }

    /**
     * Re-enters the first normal group recorded by UpdateGroup whenever a different group, or
     * none, is active.
     */
    public void EnterFirstGroup() {
        if (isInNotFirstGroup()) {
            EnterGroup(firstGroup, false);
        }
    }

    //通过广播设置是否开启语音播报
    public void setVoiceBroadcastByBroadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("settingByBroadcast", intent.toString());
                    if (intent.hasExtra("voiceBroadcast")) {
                        AndroidUtil.saveSharedPreferences(PocService.this, "VoiceBroadcast", intent.getBooleanExtra("voiceBroadcast", false));
                    }
                } catch (Exception e) {
                    Log.e("settingByBroadcast", e.getMessage());
                }
            }
        });
    }

    /**
     * Publishes offline first, logs out without a prompt or delay when online, and stops any media
     * muxer in the view.
     */
    public void OnShutDown() {
        Log.i(TAG, "OnShutDown");
        setOffline();
        if (GetCurrentState() == OnLine) {
            LogOut(false, false);
        }
        if (mainView != null) {
            mainView.getMediaMuxerManager().stopMediaMuxer(null);
        }
    }

    public void OnBootComplete() {
        getAccountByIMEIManager.getAccountByIMEI(true);
    }

    public void markImportantVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.markImportantVideo();
                }
            }
        });
    }

    public void handleKeyBack() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.handleUniproBackKey();
                }
            }
        });
    }

    /**
     * canIgnoreAudioMode is passed as voice's interrupt argument.
     */
    public void voiceAccount(boolean canIgnoreAudioMode) {
        if (GetCurrentState() == OnLine) {
            String name = AndroidUtil.getZhName(GetAccount());
            voice(getString(R.string.CurrentAccount) + ":" + name, canIgnoreAudioMode);
        } else {
            voice(getString(R.string.nowIsNotLogged), canIgnoreAudioMode);
        }
    }

    //只有一个在线用户时单呼该用户，否则显示用户列表
    public void singleCallOrShowUser() {
        // When exactly one user of the active group has a status other than 1, that user is
        // invited; otherwise the buddy view opens when not in a group and the user view when in
        // one.
        if (getOnlineUserCount() == 1) {
            long firstOnlineUserId = getFirstOnlineUserId(getActiveGroupIdx());
            if (firstOnlineUserId > 0) {
                singleCall(firstOnlineUserId);
            }
        } else if (isNotInGroup()) {
            changeShowType(3);
        } else {
            changeShowType(2);
        }
    }

    /**
     * Replaces the checked users with this one and goes through inviteTmpGroup, which leaves
     * instead when a temporary group already exists.
     */
    public void singleCall(long firstOnlineUserId) {
        checkedUserIds.clear();
        checkedUserIds.add(firstOnlineUserId);
        inviteTmpGroup();
    }

    /**
     * First user at the index whose status is not 1, or 0.
     */
    private long getFirstOnlineUserId(int nowGroupIdx) {
        int userCount = getGroupUserCount(nowGroupIdx);
        for (int i = 0; i < userCount; i++) {
            if (getGroupUserStatus(nowGroupIdx, i) != 1) {
                return getGroupUserId(nowGroupIdx, i);
            }
        }
        return 0;
    }

    public void setContentView(View view) {
        if (mainView != null) {
            mainView.setContentView(view);
        }
    }

    /**
     * Out-of-range reasons and two variants stay silent. Two boards repeat every drop message;
     * everywhere else a message is spoken only when it differs from the last one, and
     * ShowUserListView clears that memory on login.
     */
    public void voiceBroadcastDropLine(int reason) {
        if (Config.VersionType == Config.VERSION_shks_3300 || Config.VersionType == Config.VERSION_RedPTT_NoDropLine) {
            return;
        }
        if (reason < 0 || reason >= PocStrings.length) {
            return;
        }
        String s = PocStrings[reason];
        if (Build.BOARD.equals("DJ027") || Build.BOARD.equals("DJ029")) {
            voice(s, true);
        } else {
            if (dropLineText == null || !dropLineText.equals(s)) {
                dropLineText = s;
                voice(s, true);
            }
        }
    }

    /**
     * Moves a received audio or video file into the per-account directory for this peer, keeping
     * the original path when the rename fails. The file message is recorded only while a main view
     * exists.
     */
    public void NotifyRecFile(final long friendId, final String filePath, int errcode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                if (file.exists()) {
                    String dir = filePath;
                    if (MediaFile.isAudioFileType(dir)) {
                        dir = AndroidUtil.getRecvAudioDir(PocService.this, GetAccount(), friendId, 0, 0L).getAbsolutePath() + "/" + file.getName();
                        if (!file.renameTo(new File(dir))) dir = filePath;
                    } else if (MediaFile.isVideoFileType(filePath)) {
                        dir = AndroidUtil.getRecvVideoDir(PocService.this, GetAccount(), friendId, 0, 0L).getAbsolutePath() + "/" + file.getName();
                        if (!file.renameTo(new File(dir))) dir = filePath;
                    }
                    if (mainView != null) {
                        messageManager.NotifyFileMsg(friendId, 0L, dir);
                    }
                }
            }
        });
    }

    /**
     * Unlike the personal variant, nothing is moved when no main view exists.
     */
    public void NotifyRecGroupFile(final long friendId, final long groupId, final String filePath, int errcode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        String dir = filePath;
                        if (MediaFile.isAudioFileType(dir)) {
                            dir = AndroidUtil.getRecvAudioDir(PocService.this, GetAccount(), friendId, 1, groupId).getAbsolutePath() + "/" + file.getName();
                            if (!file.renameTo(new File(dir))) dir = filePath;
                        } else if (MediaFile.isVideoFileType(filePath)) {
                            dir = AndroidUtil.getRecvVideoDir(PocService.this, GetAccount(), friendId, 1, groupId).getAbsolutePath() + "/" + file.getName();
                            if (!file.renameTo(new File(dir))) dir = filePath;
                        }
                        if (mainView != null) {
                            messageManager.NotifyFileMsg(friendId, groupId, dir);
                        }
                    }
                }
            }
        });
    }

    //处理接收到的个人照片
    public void NotifyRecPhoto(long peerId, String fileName, byte[] data) {
        messageManager.NotifyPhotoMsg(peerId, 0, fileName, data);
    }

    //处理接收到的组照片
    public void NotifyRecGroupPhoto(long peerId, long groupId, String fileName, byte[] data) {
        messageManager.NotifyPhotoMsg(peerId, groupId, fileName, data);
    }

    public void switchFlash() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deviceManager.switchFlash();
                if (mainView != null) {
                    mainView.notifyFlashStatusChange();
                }
            }
        });
    }

    public void voiceNoSelect(boolean canIgnoreAudioMode) {
        voice(getString(R.string.NoSelect), canIgnoreAudioMode);
    }

    /**
     * Only logs the time.
     */
    public void HandleSendCmdTime(final int time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("HandleSendCmdTime", "time:" + time);
            }
        });
    }

    public void voiceAlreadyInTheGroup(boolean canIgnoreAudioMode) {
        voiceBroadcastManager.voiceAlreadyInTheGroup(canIgnoreAudioMode);
    }

    //提示需要巡检了
    public void NotifyTimeToPatrol(final int id, final String str) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.NotifyTimeToPatrol(id, str);
                }
            }
        });
    }

    public void setIsTouchingPTT(boolean isTouchingPTT) {
        this.isTouchingPTT = isTouchingPTT;
    }
    public boolean isTouchingPTT(){
        return isTouchingPTT;
    }

    /**
     * Posted, so it can be called from any thread; it interrupts and queues like voice(text,
     * true).
     */
    public void voice(final String text){
        handler.post(new Runnable() {
            @Override
            public void run() {
                voice(text, true);
            }
        });
    }

    /**
     * Debounced by 3 s on one device family: each provider change cancels the check posted by the
     * previous one.
     */
    public void onProviderChange() {
        if(Config.isBeifengDevice()){
            handler.removeCallbacks(gpsLocationUpdatesCallback);
            handler.postDelayed(gpsLocationUpdatesCallback,3*1000);
        }
    }

    /**
     * Records the network type and re-applies the heartbeat for it.
     */
    public void onNetworkConnected(){
        currentNetworkType=NetworkUtils.getNetWorkType(this);
        setHeartTimeByNetWorkType();
    }

    /**
     * Network type 2 or 3 uses the short heartbeat; every other type, including unknown ones, uses
     * the power-aware SetHeartTime.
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

    public void showJTKDAlarmView(){
        floatWindowManager.showJTKDAlarmView();
    }

    public void removeJTKDAlarmView(){
        floatWindowManager.removeJTKDView();
    }

    public void SetAttributes(int v1,int v2,int v3,int v4){
        pocEngine.SetAttributes(v1,v2,v3,v4);
    }

    public int EncodeTTS(String str,int textLength,byte[] audioBuffer){
        return pocEngine.EncodeTTS(str,textLength,audioBuffer);
    }

    /**
     * Parses value by vtype and stores it; a parse failure is caught and logged, so nothing after
     * it runs. SavePower speaks open or close, a few keys re-apply their Config setting, and every
     * other key speaks success. An unknown vtype stores nothing but still speaks.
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
    /**
     * 电池状态变化
     */
    public void OnBatteryChanged(final int level,final int scale,final int status){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Integer maths: level 45 of scale 50 gives 45 * 100 / 50 = 90.
                currentPowerPercent = level * 100 / scale;
                // Full counts as charging. The status bar and LED update only when the charging
                // state flips, while the low-battery check runs on every event that is not
                // charging.
                boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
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
     * The time zone is cast to char before reaching the engine.
     */
    public void SetTimeZone(int tzone){
        Log.i("SetTimeZone","tzone:"+tzone);
        pocEngine.SetTimeZone((char)tzone);
    }

    /**
     * Marks the headset as connected and opened in the receiver, then after 3 s, if it is still
     * connected, routes audio and connects the accessory manager.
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
     * Status 0 stops SCO, and realStartPtt ignores presses while the saved value is 0.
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

    /**
     * These notify methods send type:<name>;...; text records to the current group through
     * sendDataToGroup.
     */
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
     * Status 0 presses PTT; any other value releases it.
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

    public void sendDataToGroup(String data){
        //groupCount默认会有全体群组
        if(GroupCount()>1){
            // Not in a group sends to index 1, otherwise to the active group; the data is encoded
            // as UTF-8.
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
     * Wipes databases and preferences before exiting, through the view when one exists.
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
    public boolean isSelfSpeaking(){
        return speakerId>0&&speakerId==GetId();
    }
    public void updateNetworkSpeed(float up,float down){
        floatWindowManager.updateNetworkSpeed(up,down);
    }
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
     * position must be within AllUserList.
     */
    public long getUserIdFromAllUserItemList(int position){
        User user=AllUserList.get(position);
        if(user!=null)
            return user.getId();
        else
            return 0;
    }

    /**
     * Only positive ids are searched; -1 for other ids or when absent.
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
        String[] names=new String[AllUserList.size()+1];
        // Position p here is position p - 1 in AllUserList and in getPositionFromAllUserItemList.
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
        // Toggles from the device manager's current state and saves the new choice.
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
        // Acts only while the view records with the first back camera; two adapters also drop
        // their light callback, and the choice is persisted only when asked.
        if(mainView!=null&&mainView.getVideoRecoderManager().isUsingFirstBackCamera()){
            deviceManager.setNightVision(true);
            if(Config.VersionType==Config.VERSION_zfy_ntdz){
                ((NtdzZfyManager) VersionZfyAdapterFactory.getInstance(this).getZfyAdapter()).removeLightCallBack();
            }else if(Build.MODEL.equals("VT980")){
                ((VTZfyManager) VersionZfyAdapterFactory.getInstance(this).getZfyAdapter()).removeLightCallBack();
            }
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
            if(Config.VersionType==Config.VERSION_zfy_ntdz){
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
    /**
     * Unregisters first, which sets the component name to null, so the block below always
     * registers anew.
     */
    public void registerMediaButtonEventReceiver(){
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

    /**
     * Filter edits run on the handler and rebuild the lists and the special view.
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

    /**
     * The string is shortened synchronously so the return value is exact; only the rebuild is
     * posted.
     */
    public boolean CutUserFilter(){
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
                // The filter is trimmed before it is stored.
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
        return GetCurrentState()==OnLine;
    }

    /**
     * A fix received within the last 30 s counts.
     */
    public boolean isGpsGetLocation(){
        return System.currentTimeMillis()-lastGpsTime<30*1000;
    }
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
     * Logs out through the delayed path, then stops the service and exits 3 s later, after the
     * engine logout posted at 2 s.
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

    /**
     * One build forces 2 s regardless of the argument.
     */
    public void realSetHeartTime(int seconds){
        if(Config.isForce2SHeartTime())
            seconds=2;
        pocEngine.SetHeartTime(seconds);
    }

    /**
     * Broadcast sent without a permission.
     */
    public void iZafeActivateAlarmEvent(){
        Intent intent = new Intent();
        intent.setAction("com.skygd.alarmnew.service.ActivateAlarmEvent");
        sendBroadcast(intent);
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
     * Name of the group with this id, or null when no group has it.
     */
    public String GetGroupNameFromAllGroup(long id){
        for(int i=0,groupCount=pocEngine.GroupCount();i<groupCount;i++){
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
        if(port==26){
            pocEngine.VoiceCallInvite(dstId);
        }else{
            pocEngine.InviteVideo(dstId,port);
        }
    }

    /**
     * Voice-call replies map result 0 to accept value 1 and anything else to 0, then report the
     * reply to the view with 1 and 0.
     */
    public void ReplyVideo(long dstId,int result,int port){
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
        Log.i(TAG,"SendVideoData:"+data.length);
        pocEngine.SendVideoData(data,length);
    }

    /**
     * Port 26 ends the voice call; any other port ends the video with dstId.
     */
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

    public void SendVideoControlData(final byte[] abyData, int dwUserId, long aSpeakerId)
    {
        Log.i(TAG, "SendVideoControlData:" + abyData.length + "," + aSpeakerId);
        pocEngine.SendVideoControlData(abyData, dwUserId, aSpeakerId);
    }

    /**
     * The video callbacks below hop onto the handler and forward to the main view, dropping the
     * event when no view is attached; this one does not pass dwMode on.
     */
    public void NotifyVideoStart(final long aSpeakerId, int dwMode)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Log.i(TAG, "NotifyVideoStart:" + "mainView:" + mainView);

                if (mainView != null)
                {
                    mainView.NotifyVideoStart(aSpeakerId);
                }
            }
        });
    }

    public void NotifyVideoEnd(final long aSpeakerId, final boolean bError)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.NotifyVideoEnd(aSpeakerId, bError);
                }
            }
        });
    }

    public void NotifyReceiveVideoData(final long aSpeakerId, final byte[] abyData)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.NotifyReceiveVideoData(aSpeakerId, abyData);
                }
            }
        });
    }

    public void NotifyVideoDataTimeOut(final long aSpeakerId)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.NotifyVideoDataTimeOut(aSpeakerId);
                }
            }
        });
    }

    public void NotifyVideoControl(final long aSpeakerId, final byte[] abyData)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.NotifyVideoControl(aSpeakerId, abyData);
                }
            }
        });
    }

    public void NotifyVideoControlAck(final long aSpeakerId, final byte[] abyData)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.NotifyVideoControlAck(aSpeakerId, abyData);
                }
            }
        });
    }

    public void NotifyReceiveFecVideoData(final long aSpeakerId, final byte[] abyData, final char uiSeq)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.NotifyReceiveFecVideoData(aSpeakerId, abyData, uiSeq);
                }
            }
        });
    }

    public void HandleEndVideo(final long dwParam1, final int dwParam2)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.HandleEndVideo(dwParam1, dwParam2);
                }
            }
        });
    }

    public void HandleSendVideoControl(final long dwParam1, final int dwParam2, final int dwParam3)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.HandleSendVideoControl(dwParam1, dwParam2, dwParam3);
                }
            }
        });
    }

    public void HandleReplyVideo(final long dwParam1, final char dwParam2, final int dwParam3)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.HandleReplyVideo(dwParam1, dwParam2, dwParam3);
                }
            }
        });
    }

    public void HandleInviteVideo(final long dwParam1, final int dwParam2, final int dwParam3)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.HandleInviteVideo(dwParam1, dwParam2, dwParam3);
                }
            }
        });
    }

    /**
     * Requires online state and bit 16384, which some variants force off, showing a toast and
     * speaking otherwise.
     */
    public void switchUploadVideo()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (GetCurrentState() != OnLine)
                {
                    AndroidUtil.showToast(PocService.this, getString(R.string.nowIsNotLogged));
                    voice(getString(R.string.nowIsNotLogged), true);
                    return;
                }

                if (!hasPrivilege(16384))
                {
                    AndroidUtil.showToast(PocService.this, getString(R.string.noPrivilege));
                    voice(getString(R.string.noPrivilege), true);
                    return;
                }

                if (mainView != null)
                {
                    mainView.switchUploadVideo();
                }
            }
        });
    }

    public UVCCameraManager getUVCCameraManager()
    {
        return uvcCameraManager;
    }

    public SendSOSManager getSOSManager()
    {
        return sendSOSManager;
    }

    public SoundPlayManager getSoundPlayManager()
    {
        return soundPlayManager;
    }

    public void LeaveTmpGroup()
    {
        if (HasTmpGroup())
        {
            LeaveGroup();
        }
    }

    public boolean hasUVCCamera()
    {
        return deviceManager.hasUVCCamera();
    }

    public boolean hasUSBCamera()
    {
        return deviceManager.hasUSBCamera();
    }

    public boolean isCameraUsable()
    {
        return deviceManager.isCameraUsable();
    }

    public List<Size> getUVCCameraSupportedPreviewSizes()
    {
        return uvcCameraManager.getUVCCameraSupportedPreviewSizes();
    }

    public boolean HasCamera()
    {
        return deviceManager.HasCamera();
    }

    public MyPhoneStateListener getPhoneStateListener()
    {
        return phoneStateListener;
    }

    public void showSimpleLoginView()
    {
        if (mainView != null)
        {
            mainView.showSimpleLoginView();
        }
    }

    public void switchLaser()
    {
        // This device variant has no laser switch
        if (Config.VersionType == Config.VERSION_zfy_tianlong && Config.ChildVersionType == Config.Version_Toooair)
        {
            return;
        }

        deviceManager.switchLaser();
    }

    public void endTakePhoto()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.endTakePhoto();
                }
            }
        });
    }

    public void notifyUvcCameraConnect(final boolean add)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.notifyUvcCameraConnect(add);
                }
            }
        });
    }

    public void stopLoopPlay(int aSoundType, String aKey)
    {
        soundPlayManager.stopLoopPlay(aSoundType, aKey);
    }

    /**
     * A failure in the vendor SDK call is logged; the device manager change already made stays.
     */
    public void setUsbStorageMode(boolean aMode)
    {
        deviceManager.setUsbStorageMode(aMode);

        try
        {
            HdaSdkClient.getInstance().hdaChangeUDiskModeApi(aMode ? 1 : 0);
        }
        catch (Exception e)
        {
            Log.i(TAG, "setUsbStorageMode:" + e.getMessage());
        }
    }

    public long getSpeakerId()
    {
        return speakerId;
    }

    /**
     * Without a main view nothing is reported as recording.
     */
    public boolean isRecordingVideo()
    {
        if (mainView != null)
        {
            return mainView.isRecordingVideo();
        }
        return false;
    }

    public boolean isRecordingAudio()
    {
        if (mainView != null)
        {
            return mainView.isRecordingAudio();
        }
        return false;
    }

    public int getCurrentPowerPercent()
    {
        return currentPowerPercent;
    }

    public HyteraLedManager getHyteraLedManager()
    {
        return hyteraLedManager;
    }

    public DataBaseManager getDataBaseManager()
    {
        return dataBaseManager;
    }

    public FileUploadThread getFileUploadThread()
    {
        return fileUploadThread;
    }

    /**
     * Raw engine value in seconds, unlike GetLocationInterval, which converts to milliseconds and
     * clamps.
     */
    public int GetGpsInterval()
    {
        int interval = pocEngine.GetGpsInterval();
        Log.i(TAG, "GetGpsInterval:" + interval);
        return interval;
    }

    public void requestLocationUpdates()
    {
        myLocationManager.requestLocationUpdates();
    }

    public void stopBaiduLocation()
    {
        myLocationManager.stopBaiduLocation();
    }

    public void updateMessage(MyMessage aMessage)
    {
        messageManager.updateMessage(aMessage);
    }

    public void NotifyPhotoToUser(long aUserId)
    {
        Log.i(TAG, "NotifyPhotoToUser:" + aUserId);

        pocEngine.NotifyPhotoToUser(aUserId);
        pocEngine.NotifyPhotoToUser(aUserId);
    }

    public void NotifyPhotoToGroup(long aGroupId)
    {
        Log.i(TAG, "NotifyPhotoToGroup:" + aGroupId);

        pocEngine.NotifyPhotoToGroup(aGroupId);
        pocEngine.NotifyPhotoToGroup(aGroupId);
    }

    public void resetVoiceDescIndex()
    {
        voicePlayManager.resetVoiceDescIndex();
    }

    public void updateUnreadGroupMessageNumber(long aGroupId)
    {
        messageManager.updateUnreadGroupMessageNumber(aGroupId);
    }

    public void updateUnreadUserMessageNumber(long aUserId)
    {
        messageManager.updateUnreadUserMessageNumber(aUserId);
    }

    public void updateUnreadTotalMessageNumber()
    {
        messageManager.updateUnreadTotalMessageNumber();
    }

    public LedManager getLedManager()
    {
        return ledManager;
    }

    public MyLocationManager getLocationManager()
    {
        return myLocationManager;
    }

    public MessageManager getMessageManager()
    {
        return messageManager;
    }

    public DeviceManager getDeviceManager()
    {
        return deviceManager;
    }

    public boolean HasMoreThanOneCamera()
    {
        return deviceManager.HasMoreThanOneCamera();
    }

    public boolean isMaximizeVideoView()
    {
        return floatWindowManager.isMaximizeVideoView();
    }

    public boolean isShowingVideoView()
    {
        return floatWindowManager.isShowingVideoView();
    }

    public void SendVideoControlDataAck(final byte[] abyData, int dwUserId, long aSpeakerId)
    {
        pocEngine.SendVideoControlDataAck(abyData, dwUserId, aSpeakerId);
    }

    public PocEngine getPocEngine()
    {
        return pocEngine;
    }

    public long getLastGpsTime()
    {
        return lastGpsTime;
    }

    public float getLastLng()
    {
        return iLastLng;
    }

    public float getLastLat()
    {
        return iLastLat;
    }

    public void stopPrivateCallWarn()
    {
        privateCallAlarmManager.stopPrivateCallWarn();
    }

    public void playPrivateCallAlarm()
    {
        privateCallAlarmManager.playPrivateCallAlarm();
    }

    public GetAccountByIMEIManager getGetAccountByIMEIManager()
    {
        return getAccountByIMEIManager;
    }

    public MyNotificationManager getMyNotificationManager()
    {
        return myNotificationManager;
    }

    public void HandleBillExpireTime(String aExpireTime)
    {
        billExpireTimeManager.HandleBillExpireTime(aExpireTime);
    }

    public void getAccountByIMEI(boolean aNeedShowMsg)
    {
        getAccountByIMEIManager.getAccountByIMEI(aNeedShowMsg);
    }

    public UniproDeviceManager getUniproDeviceManager()
    {
        return uniproDeviceManager;
    }

    /**
     * Applies format 1 when the stored flag is true and 0 when it is false, speaks the matching
     * rate text, then flips the stored flag.
     */
    public void changeAudioFormat()
    {
        Boolean speex = AndroidUtil.loadSharedPreferences(this, "Speex", Constant.GetDefaultSpeex());

        int mode = speex ? 1 : 0;

        SetAudioFormat(mode);

        if (speex)
        {
            voice(getString(R.string.AudioFormat) + ":" + AndroidUtil.getZhName("4 k"), true);
        }
        else
        {
            voice(getString(R.string.AudioFormat) + ":" + AndroidUtil.getZhName("8 k"), true);
        }

        AndroidUtil.saveSharedPreferences(this, "Speex", !speex);
    }

    /**
     * Runs on a new thread: prefixes a WAV header sized to the data, writes the file and refreshes
     * its album entry. IO errors are only logged.
     */
    public void saveWavFile(final byte[] aData, final String aPath)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                WavHeader wavHeader = new WavHeader();
                wavHeader.SetDataLength(aData.length);

                try
                {
                    byte[] abyWav = ByteUtil.bytesMerger(wavHeader.AsBytes(), aData);
                    CommonUtil.writeFile(aPath, abyWav, false);

                    AndroidUtil.RefreshSystemAlbumFile(PocService.this, aPath);

                    Log.e("saveWavFile", "finish" + " availableExternalMemorySize:" + MemoryUtil.getAvailableExternalMemorySizeB(PocService.this));
                }
                catch (IOException e)
                {
                    Log.e("saveWavFile", e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Names and ids only; status keeps its User default.
     */
    public List<User> getGroupUsers(int aGroupIdx)
    {
        List<User> users = new ArrayList<>();

        int userCount = getGroupUserCount(aGroupIdx);

        for (int userIdx = 0; userIdx < userCount; userIdx++)
        {
            User user = new User();
            user.setName(getGroupUserName(aGroupIdx, userIdx));
            user.setId(getGroupUserId(aGroupIdx, userIdx));

            users.add(user);
        }

        return users;
    }

    /**
     * Marks the record in the database, then refreshes the conversation tagged by the message's
     * group id.
     */
    public void NotifyMsgAck(final long aUserId, final long aMsgId, final int aStatus)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                dataBaseManager.updateMessageRecordStatus(aUserId, aMsgId);

                if (mainView != null)
                {
                    MyMessage message = dataBaseManager.getMessage(aMsgId);

                    if (message != null)
                    {
                        MessageTag messageTag = new MessageTag(message.getGroupId(), 1);
                        mainView.updateMessageByMessageTag(messageTag, false);
                    }
                }
            }
        });
    }

    public int getCurrentSignalLevel()
    {
        return StatusBarInfo.getSignalLevel();
    }

    public void voiceSignalLevel(boolean alwaysVoice)
    {
        voiceBroadcastManager.voiceSignalLevel(alwaysVoice, true);
    }

    public void updateStandbyDisplay()
    {
        deskTopManager.updateStandbyDisplay();
    }

    public void setCameraColorEffect(String effect)
    {
        if (mainView != null)
        {
            mainView.setColorEffect(effect);
        }
    }

    public void NotifyVideoLostPak(long aSpeakerId)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.requestSendTypeIFrame();
                }
            }
        });
    }

    public boolean isNeedHandleVolumeChange()
    {
        return needHandleVolumeChange;
    }

    public void setNeedHandleVolumeChange(boolean aNeedHandleVolumeChange)
    {
        this.needHandleVolumeChange = aNeedHandleVolumeChange;
    }

    /**
     * Plays sound id 34; playVoice calls it before most prompts.
     */
    public void playMuteVoice()
    {
        soundPlayManager.play(34);
    }

    public void HandleSendChat(final int dwParam)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                sendMessageManager.HandleSendResult(dwParam);
            }
        });
    }

    public SendMessageManager getSendMessageManager()
    {
        return sendMessageManager;
    }

    public void HandleSendFile(final int dwParam)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                sendMessageManager.HandleSendResult(dwParam);
            }
        });
    }

    /**
     * Stores a message record for an image (content 3), audio (2), video (4) or other file (0) and
     * starts the send. aType 1 targets a group that must exist above index 0; any other type
     * targets a user found in some group. Images go through the photo paths with the new row id,
     * while other files are only registered with sendMessageManager here. Nothing is stored for an
     * invalid target, but the keyboard is hidden in every case.
     */
    public void sendFile(File aFile, long aId, int aType, boolean aVoice)
    {
        if (aFile == null || !aFile.exists())
        {
            return;
        }

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int iContentType = 0;

        if (MediaFile.isImageFileType(aFile.getAbsolutePath()))
        {
            iContentType = 3;
        }
        else if (MediaFile.isAudioFileType(aFile.getAbsolutePath()))
        {
            iContentType = 2;
        }
        else if (MediaFile.isVideoFileType(aFile.getAbsolutePath()))
        {
            iContentType = 4;
        }

        MyMessage message = new MyMessage();
        message.setMyId(GetId());
        message.setTime(simpleDateFormat.format(System.currentTimeMillis()));
        message.setType(1);
        message.setContentType(iContentType);
        message.setUriString(aFile.getPath());

        if (MediaFile.isImageFileType(aFile.getAbsolutePath()))
        {
            message.setState(1);
        }
        else
        {
            message.setState(6);
        }

        boolean bOK = false;

        MessageTag messageTag = new MessageTag(aId, aType);

        if (messageTag.getType() == 1)
        {
            int iGroupIdx = getGroupIdx(messageTag.getId());

            if (iGroupIdx > 0)
            {
                message.setGroupId(messageTag.getId());
                message.setOtherId(0L);
                message.setGroupName(GetGroupName(iGroupIdx));

                bOK = true;
            }
        }
        else
        {
            long userId = messageTag.getId();

            User user = getUser(userId);

            if (user != null)
            {
                message.setGroupId(0L);
                message.setOtherId(userId);
                message.setOtherName(user.getName());

                bOK = true;
            }
        }

        if (bOK)
        {
            if (aVoice)
            {
                playVoice(5);
            }

            long messageId = dataBaseManager.addMessage(message);

            // Only a spoken prompt; the send continues even without network.
            checkNetWork(true);

            if (MediaFile.isImageFileType(aFile.getAbsolutePath()))
            {
                if (messageTag.getType() == 1)
                {
                    SendPhotoGroup(messageTag.getId(), aFile, messageId);
                }
                else
                {
                    SendPhotoUser(messageTag.getId(), aFile, messageId);
                }
            }
            else
            {
                sendMessageManager.addSendMsgId(messageId);
            }

            if (mainView != null)
            {
                mainView.updateMessageByMessageTag(messageTag, true);
            }
        }

        if (mainView != null)
        {
            mainView.hideSoftInputFromWindow();
            mainView.hideSoftInputFromWindow(mainView.getDetailMessageManager().getView().getWindowToken());
        }
    }

    /**
     * Direct engine send of a file path, with aType passed through as the engine's target type.
     */
    public void realSendFile(String aPath, long aId, int aType)
    {
        Log.i(TAG, "realSendFile path:" + aPath + ",id:" + aId + ",type:" + aType);

        pocEngine.SendFile(aId, aPath, aType);
    }

    /**
     * True only when a view, its session manager and a voice call user id above 0 all exist.
     */
    public boolean existVoiceCallSession()
    {
        return mainView != null && mainView.getVideoSessionManager() != null && mainView.getVideoSessionManager().getVoiceCallSessionUserId() > 0;
    }

    /**
     * Positive ids must belong to a known user; 0 clears the setting; negative ids change nothing.
     */
    public void setVideoDispatcher(long aUserId)
    {
        if (aUserId > 0)
        {
            User user = getUser(aUserId);

            if (user == null)
            {
                voice(getString(R.string.NoValidObjectSet));
            }
            else
            {
                AndroidUtil.saveSharedPreferences(this, "VideoDispatcher", aUserId);
                voice(getString(R.string.SuccessfulSetup));

                if (mainView != null)
                {
                    mainView.getSettingManager().updateVideoSpinner();
                }
            }
        }
        else if (aUserId == 0)
        {
            AndroidUtil.saveSharedPreferences(this, "VideoDispatcher", 0L);
            voice(getString(R.string.SuccessfulSetup));

            if (mainView != null)
            {
                mainView.getSettingManager().updateVideoSpinner();
            }
        }
    }

    public void endVideoSessionNeedCamera()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.getVideoSessionManager().endVideoSessionNeedCamera();
                }
            }
        });
    }

    /**
     * Refreshes audio mode and speaker routing, keeps SCO up when a connected headset needs it and
     * stops SCO otherwise. Prompt and speech paths call it before playing.
     */
    public void checkPlay()
    {
        AndroidUtil.updateAudioMode(this);
        AndroidUtil.updateSpeakerphoneOn(this);

        if (BluetoothUtil.isBluetoothConnected(this))
        {
            if (BluetoothUtil.needKeepSco(this))
            {
                BluetoothUtil.startBluetoothSco(this);
            }
        }
        else
        {
            BluetoothUtil.stopBluetoothSco(this);
        }
    }

    /**
     * Muted while a two-way video runs, unless told to ignore it, or when the displayed sound mode
     * is 2.
     */
    public boolean isMuted(boolean aIgnoreTwoWayVideo)
    {
        if (!aIgnoreTwoWayVideo)
        {
            if (mainView != null && mainView.getVideoSessionManager().getBidirectionalVideoSessionCount() > 0)
            {
                return true;
            }
        }

        boolean bDisplaySoundMode = AndroidUtil.loadSharedPreferences(this, "DisplaySoundMode", false);

        if (bDisplaySoundMode)
        {
            int iSoundMode = AndroidUtil.loadSharedPreferences(this, "SoundMode", 0);

            if (iSoundMode == 2)
            {
                return true;
            }
        }

        return false;
    }

    public boolean isMuted()
    {
        return isMuted(false);
    }

    public void showCheckIn()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.showCheckIn();
                }
            }
        });
    }

    public void NotifyPointInfo(final int type, final String Data)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.getPatrolManager().handlePatrolRequestResult(type, Data);
                }
            }
        });
    }

    public void NotifyFileProgressBar(final int num)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.getPatrolManager().updateProgress(num);
                }
            }
        });
    }

    public void HandlePatrolEvent(final int type, final String data)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.getPatrolManager().HandlePatrolEvent(type, data);
                }
            }
        });
    }
    /**
     * 巡更列表
     */
    public void HandlePatrolList(final String data) {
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
        // Empty values become 000000 so the engine always receives a string.
        if (TextUtils.isEmpty(IMEI)) IMEI = "000000";
        Log.i(TAG, "SetDeviceIMEI:" + IMEI);
        pocEngine.SetDeviceIMEI(IMEI);
    }

    /**
     * 设置设备的ICCID
     */
    public void SetDeviceICCI(String iccid) {
        if (TextUtils.isEmpty(iccid)) iccid = "000000";
        Log.i(TAG, "SetDeviceICCI:" + iccid);
        pocEngine.SetDeviceICCID(iccid);
    }

    /**
     * 是否延迟启动GPS
     */
    public boolean needPostDelayRequestLocationUpdates(){
        // True for the two variants that restart location requests after each fix in SetGps.
        return Config.VersionType == Config.Version_Q8A6 || Config.VersionType == Config.VERSION_Q8A6_NotTouch;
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

    /**
     * Direct engine call, unlike SetLogType(), which reads the saved PocLogType.
     */
    public void SetLogType(int logType) {
        pocEngine.SetLogType(logType);
    }
    public boolean hasRegisteredDynamicBroadcastReceiver(){
        return hasRegisteredDynamicBroadcastReceiver;
    }
    public String getAddressLine(){
        return addressLine;
    }
    /**
     * Turning Speex off stores false and sends format 1; turning it on stores true and sends
     * format 0, matching onPocTaskRun.
     */
    public void switchSpeexCode() {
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
    /**
     * Stored on the handler, so a check made right after this call may still see the old mask.
     */
    public void UpdateVideoPrivilege(final long videoPrivilege){
        handler.post(new Runnable() {
            @Override
            public void run() {
                PocService.this.videoPrivilege=videoPrivilege;
                Log.e("UpdateVideoPrivilege","videoPrivilege:"+PocService.this.videoPrivilege);
            }
        });
    }
    /**
     * True when the mask and the bit share any set bit.
     */
    public boolean hasVideoPrivilege(int privilege){
        boolean result= (videoPrivilege & privilege)>0;
        Log.e("hasVideoPrivilege",privilege+":"+result);
        return result;
    }
    /**
     * Negative ids and unknown messages are ignored.
     */
    public void updateUploadFileProcess(long messageId,int process){
        Log.e("updateUploadFileProcess",messageId+":"+process);
        if(messageId>=0){
            MyMessage m=getDataBaseManager().getMessage(messageId);
            if(m!=null){
                m.setProcess(process);
                updateMessage(m);
            }
        }
    }
    public boolean isEnablePTT() {
        return enablePTT;
    }

    public void setEnablePTT(boolean enablePTT) {
        this.enablePTT = enablePTT;
    }
    /**
     * Sends a fixed fall record to the current group.
     */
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
}
