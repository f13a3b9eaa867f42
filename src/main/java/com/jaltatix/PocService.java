package com.jaltatix;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.User;
import com.jaltatix.listener.MyHyteraHardKeyListener;
import com.jaltatix.listener.MyPhoneStateListener;
import com.jaltatix.manager.AudioPlayManager;
import com.jaltatix.manager.BillExpireTimeManager;
import com.jaltatix.manager.BozhouManager;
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
import com.jaltatix.manager.LLVisionManager;
import com.jaltatix.manager.LedManager;
import com.jaltatix.manager.MessageManager;
import com.jaltatix.manager.MonitorGroupManager;
import com.jaltatix.manager.MyLocationManager;
import com.jaltatix.manager.MyNotificationManager;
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
import com.jaltatix.manager.VoiceBroadcastManager;
import com.jaltatix.manager.VoicePlayManager;
import com.jaltatix.manager.WriteAccountManager;
import com.jaltatix.manager.ZW05Manager;
import com.jaltatix.manager.flydata.FlyDataManager;
import com.jaltatix.manager.zfyadapter.DefaultZfyExecute;
import com.jaltatix.manager.zfyadapter.VersionZfyAdapterFactory;
import com.jaltatix.manager.zfyadapter.ZfyAdapter;
import com.jaltatix.manager.zfyadapter.ZfyExecute;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BaiduSpeechSynthesizer;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.FileUploadThread;
import com.jaltatix.util.GetAccountByIMEIThread;
import com.jaltatix.util.HandlerPost;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyGroupComparator;
import com.jaltatix.util.MyTTS;
import com.jaltatix.util.MyUserComparator;
import com.crearo.devicemanager.s1.S1DeviceManager;
import com.meige.autosdk.hardkey.HardKeyManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Foreground push-to-talk service. onCreate builds every manager and starts the engine thread, and
 * onDestroy tears them down. The running instance is published in Self.
 */
public class PocService extends Service {
    private static final String TAG = PocService.class.getSimpleName();

    private PocEngine pocEngine;

    /**
     * Connection state of the service (1 to 3). This numbering is separate from the
     * OffLine..Logouting values below, which start at 0, so the two sets must not be compared with
     * each other.
     */
    public static final int Status_OffLine = 1;
    public static final int Status_DropLine = 2;
    public static final int Status_OnLine = 3;
    /**
     * These fields are static, so they keep their values if the service is destroyed and recreated
     * in the same process. Reset them explicitly if a fresh state is needed.
     */
    public static int Status_Current = Status_OffLine;
    public static int PreOfflineOrOnlineStatus = Status_OffLine;
    public static final int ShowGroup = 1;
    public static final int ShowUser = 2;
    public static final int ShowBuddy = 3;
    public static int ShowType = ShowGroup;
    public static int PTTFlag = 0;
    private static final int EnterGroupInterval = 2100;
    private static final int MinLocationInterval = 5000;
    private static final int MinRecordInterval = 600;

    /**
     * Login progress codes 0 to 3. They are not interchangeable with the Status_* values above.
     */
    public static final int OffLine = 0;
    public static final int Logining = 1;
    public static final int OnLine = 2;
    public static final int Logouting = 3;
    /**
     * These public static lists are shared with other classes. Replacing or clearing them affects
     * every reader.
     */
    public static ArrayList<User> FilterUserList = new ArrayList<User>();
    public static ArrayList<User> UserList = new ArrayList<User>();
    public static ArrayList<User> AllUserList = new ArrayList<User>();

    public static ArrayList<Group> FilterGroupList = new ArrayList<Group>();

    /**
     * URL templates: %d must be filled with an integer, for example through String.format. Several
     * entries share the same template.
     */
    public static final String Url_Thailand_Kom = "http://ptt%d.customer-a.example:29999/";
    public static final String Url_Thailand_Spender = "http://sv%d.customer-b.example:29999/";
    public static final String Url_Mexico_Ecar = "http://mx%d.customer-c.example:29999/";
    public static final String Url_Salvador_REDPTT = "http://poc%d.customer-d.example:29999/";
    public static final String Url_Panama_Fidanque = "http://poc%d.customer-e.example:29999/";
    public static final String Url_Vietnam_Spender = "http://sv%d.customer-b.example:29999/";
    public static final String Url_Myanmar_Spender = "http://sv%d.customer-b.example:29999/";
    private static BaiduSpeechSynthesizer baiduSpeechSynthesizer;
    private DataBaseManager dataBaseManager;
    private float iSpeed, iBearing;
    private double iAltitude;
    private MyBluetoothBLEManager myBluetoothEngine;
    public static PocService Self = null;
    public static boolean IsFirstShowMain2View = true;
    public static String LoginUrl = null;
    private MainView mainView;
    private Handler handler = new Handler();
    public boolean ReLogin_TimeChange = false;
    private int currentNetworkType;
    private static boolean isRecording = false;
    private static boolean CanReleaseCpu = true;
    private long LastPromptMemoryTime;
    private long StopRecordTime;
    private int currentBluetoothState = 0;
    private boolean lastEnterGroupIsTmpGroup = false;
    private boolean needReLogin = false;
    private boolean hasTmpGroup = false;
    private ArrayList<Long> SOSUserIds = new ArrayList<Long>();
    private boolean firstHasWindowFocusAndService = true;
    private boolean hasRegisteDynamicBroadcastReceiver = false;
    private boolean hasAutoStartLeScan = false;
    private boolean canEnterGroup = true;
    private boolean isSingleCallMode = false;
    private boolean waitChangeShowUserType = false;
    private boolean hasStartUpLogin = false;
    private boolean isTaskRun = false;
    private long firstGroup;
    private StartPTTCallBack startPTTCallBack = new StartPTTCallBack();
    private boolean BeiFengWelcomeFinish = false;
    private String addressLine;
    private float iLastLat = -1, iLastLng = -1;
    public long speakerId;
    private String lastOnlineAccount;
    private AlertDialog sosAlertDialog;
    private HardKeyManager mHardKeyManager;
    private IBinder mBinder = new PocBinder();

    public LLVisionManager getLLVisionManager() {
        return llVisionManager;
    }

    /**
     * Init must finish before TaskRun starts on this thread. onDestroy stops it with TaskCancel
     * and Destroy.
     */
    class POCThread extends Thread {
        public void run() {
            Log.i(TAG, "POCThread run");
            pocEngine.Init();
            pocEngine.TaskRun();
        }
    }

    class VoiceInsertCardCallBack implements Runnable {
        /**
         * Speaks the insert-card prompt only when no network is connected at run time, so a
         * delayed post does nothing once the network is up.
         */
        public void run() {
            if (!AndroidUtil.isNetWorkConnected(PocService.this))
                voice(getString(R.string.PleaseInsertCard), true);
        }
    }

    class PlayBeginVoiceCallBack implements Runnable {
        @Override
        public void run() {
            playVoice(0);
        }
    }

    class ScreenOnCallBack implements Runnable {
        @Override
        public void run() {
            // Wakes the screen only while speakerId is positive. Zero or a negative id leaves the
            // screen as it is.
            if (speakerId > 0)
                AndroidUtil.ScreenOn(PocService.this, false);
        }
    }

    class PlayEndVoiceCallBack implements Runnable {
        @Override
        public void run() {
            playVoice(1);
        }
    }

    class DismissSOSAlertDialogCallBack implements Runnable {
        @Override
        public void run() {
            AndroidUtil.dismissDialog(sosAlertDialog);
        }
    }

    private ArrayList<Long> checkedUserIds = new ArrayList<Long>();
    private long lastSendCmdTime;
    private long selectGroupId;
    private DeviceManager deviceManager;
    private String talkInfo;
    private long lastEnterGroupId;
    private long lastUploadBatteryTime;
    private MyTTS myTTS;
    private SoundPlayManager soundPlayManager;
    private ToneManager toneManager;
    private FileUploadThread fileUploadThread;
    private String[] PocStrings;
    private boolean needShowMainViewWhenOffline = true;
    private MessageManager messageManager;

    /**
     * The engine runs on its own thread at maximum priority, not on the main thread. pocEngine
     * must already exist, which initData guarantees.
     */
    public void StartPOCThread() {
        Log.i(TAG, "StartPOCThread");
        Thread pocThread = new POCThread();
        pocThread.setPriority(Thread.MAX_PRIORITY);
        pocThread.start();
    }

    public void setMainView(MainView mainView) {
        Log.i(TAG, "setMainView:this.mainView:" + this.mainView);
        Log.i(TAG, "setMainView:" + mainView);
        // a different view replaces the old one, so the old view's video sessions end
        if (this.mainView != null && this.mainView != mainView)
            this.mainView.getVideoSessionManager().endAllVideoSession();
        this.mainView = mainView;
    }

    class StartPTTCallBack implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "OnStartPtt:StartPTT");
            StartPTT();
        }
    }

    class GPSLocationUpdatesCallback implements Runnable {
        @Override
        public void run() {
            // The GPS provider is checked on every run, so turning GPS on or off in settings
            // starts or stops updates the next time this runs.
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.d(TAG, "GpsEnabled:" + gpsEnabled);
            if (gpsEnabled)
                myLocationManager.requestLocationUpdates();
            else
                myLocationManager.stopLocationUpdates();
        }
    }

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

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Received start id " + startId + ": " + intent);
        myNotificationManager.updateNotification();
        startForeground();
        // After a sticky restart the system delivers a null intent. In that case the UI is shown
        // by default.
        boolean showUI = intent == null ? true : intent.getBooleanExtra("showUI", true);
        Log.i(TAG, "showUI:" + showUI);
        if (showUI)
            AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
        // T706 devices return START_NOT_STICKY, so the system does not recreate the service after
        // killing it. Every other device gets START_STICKY.
        if (Config.isT706Device())
            return Service.START_NOT_STICKY;
        else
            return START_STICKY;
    }

    /**
     * Only API 26 and above promote the service to foreground. Notification id 1 must stay equal
     * to the id cancelled in onDestroy. A failure is logged and start-up continues.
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

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        // The library must be loaded before initData, which constructs PocEngine, and before the
        // engine thread starts.
        MyApplication.loadLibrary(this);
        initData();
        StartPOCThread();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Device managers are released first. The engine is logged out, cancelled and destroyed
        // last, and Self is cleared only after that.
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
        // Unregisters only if the flag records a registration. Any exception is logged, so
        // teardown still reaches the engine shutdown below.
        if (hasRegisteDynamicBroadcastReceiver) {
            try {
                unregisterReceiver(myDynamicBroadcastReceiver);
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }
        }
        // Same VersionType check as the registration in initData, so the listener is only
        // unregistered when it was registered.
        if (Config.VersionType == 162) {
            try {
                mHardKeyManager.unRegisterHardKeyListener(myHardKeyListener);
            } catch (RemoteException e) {
                Log.i(TAG, e.getMessage());
            }
        }
        pocEngine.Logout();
        pocEngine.TaskCancel();
        pocEngine.Destroy();
        Self = null;
    }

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
     * Defaults to Long.MAX_VALUE until another value is assigned.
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
    private boolean enablePTT = true;
    private Tts tts;
    private ZfyExecute zfyExecute;
    private SendMessageManager sendMessageManager;
    private BozhouManager bozhouManager;

    /**
     * Runs once from onCreate, before the engine thread exists. Several steps below depend on
     * earlier ones having run.
     */
    public void initData() {
        startUpTime = System.currentTimeMillis();
        // Self is set before any manager is constructed, so code running during those
        // constructions reads this instance instead of null.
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
        VersionZfyAdapterFactory versionZfyAdapterFactory = VersionZfyAdapterFactory.getInstance(this);
        ZfyAdapter zfyAdapter = versionZfyAdapterFactory.getZfyAdapter();
        // The same adapter is passed for both arguments.
        zfyExecute = DefaultZfyExecute.getInstance(zfyAdapter, zfyAdapter);
        flyDataManager = FlyDataManager.getInstance(this);
        bozhouManager = BozhouManager.getInstance(this);
        registerMediaButtonEventReceiver();
        initUrlAndCountry();
        myLocationManager.initBaiduLocation();
        AndroidUtil.keepCPU(PocService.this);
        KeepAliveUtil.init(this);
        deviceManager.setScreenOffTimeOut();
        CommonUtil.makeDir(Environment.getExternalStorageDirectory() + "/TECtone");
        // The service always starts in the offline state. A login has to move it online.
        setOffline();
        deskTopManager.setT8PocInfo(4, "");
        fileUploadThread.start();
        if (Config.isTianlongVersion())
            TianlongshijiManager.getInstance(this).startInfraredLightTimer();
        // On Q5 models this overwrites the stored LoudnessEnhance value with 20 on every start.
        if (Build.MODEL.equals("Q5"))
            AndroidUtil.saveSharedPreferences(this, "LoudnessEnhance", 20);
        // A configured static IP forces LoginMode 2 and overwrites the stored Ip on every start.
        if (Config.getStaticIp() != null) {
            AndroidUtil.saveSharedPreferences(this, "LoginMode", 2);
            AndroidUtil.saveSharedPreferences(this, "Ip", Config.getStaticIp());
        }
        // If registration throws, the exception is only logged, and hyteraLedManager is left
        // unassigned.
        if (Config.VersionType == 162) {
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
        // Both Hytera checks test the same condition. The two services are started before the key
        // accessibility service.
        if (Config.isHyteraDevice()) {
            HyteraManager.runHyteraService(this);
            HyteraManager.runHyteraSystemService(this);
        }
        if (Config.isHyteraDevice())
            HyteraManager.startKeyAccesibilityService(this);
        TE390Manager.getInstance(this).registerSublcdManager();
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        // Listens for signal-strength and call-state changes. Other events reach
        // phoneStateListener only if they are added to this mask.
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
        // VersionType 239 and 295 turn the accessibility service off. Every other version turns it
        // on.
        if (Config.VersionType != 239 && Config.VersionType != 295)
            AndroidUtil.enableAccessibilityService(this, true);
        else
            AndroidUtil.enableAccessibilityService(this, false);
        // On ZW05, GPIO 27 is driven low unless the laser is on.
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
        // GPS over serial is used only when this device node exists. Otherwise
        // gpsSerialPortManager stays null, and callers must check for that.
        File te1 = new File("/dev/ttysWK2");
        if (te1.exists())
            gpsSerialPortManager = new GPSSerialPortManager(this, te1, 115200);
        if (Config.VersionType == 356) {
            deviceManager.setWifi(this, true);
            uniproDeviceManager.setBluetooth(this, 1);
            uniproDeviceManager.setWifi(this, 1);
        }
        // Devices without night vision have the stored setting forced to 0 on every start, so an
        // older saved value cannot enable it.
        if (!Config.isSupportNightVision())
            AndroidUtil.saveSharedPreferences(this, "NightVision", 0);
    }

    private EnterFirstGroupManager enterFirstGroupManager;
    private boolean needAutoMonitorGroup = false;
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
    private String filterGroupString = "";
    private String filterUserString = "";
    private int currentPowerPercent = -1;
    private HandlerPost postStartPttCallBack;
    private String dropLineText;
    private GPSLocationUpdatesCallback gpsLocationUpdatesCallback = new GPSLocationUpdatesCallback();
    private GPSSerialPortManager gpsSerialPortManager;
    private boolean isFirstOnVolumeChange = true;
    private long startUpTime;
    private boolean needHandleVolumeChange = true;
    private int lastVolumeLevel;
    private HyteraLedManager hyteraLedManager;
    private long lastGetUserLocationTime;
    private boolean isPTTDown = false;
    private long lastGpsTime;
    private long dropLineTime;
    private long lastGroupId;
    private MyHyteraHardKeyListener myHardKeyListener;
    private MyDynamicBroadcastReceiver myDynamicBroadcastReceiver;

}
