/*
 * Runs the client's main screen and acts as the UI end of PocService: it builds a set of manager
 * objects in onCreate, starts and binds the service, and once bound registers itself so the
 * service can call back into it. Service callbacks (the UI_*, Notify*, Handle* and notify*
 * methods) update fields such as loginInfo and billExpireTime or the managers, and most of them
 * end in refreshScreen, which reads the service's state and redraws status, login form, group
 * line, talker and list. Screens are stacked in contentViews through setContentView, and back pops
 * that stack. Video sessions live in VideoSessionManager, whose waiting invitations are accepted
 * or declined here. The listener classes save settings to preferences and apply them to the
 * service.
 */
package com.jaltatix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.User;
import com.jaltatix.manager.AppListManager;
import com.jaltatix.manager.AppPasswordManager;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.manager.AudioSaveManager;
import com.jaltatix.manager.DetailMessageManager;
import com.jaltatix.manager.GroupManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.MapManager;
import com.jaltatix.manager.MediaMuxerManager;
import com.jaltatix.manager.MyFileManager;
import com.jaltatix.manager.MySensorManager;
import com.jaltatix.manager.Patrol2Manager;
import com.jaltatix.manager.SettingManager;
import com.jaltatix.manager.SortMessageViewManager;
import com.jaltatix.manager.SimpleLoginViewManager;
import com.jaltatix.manager.VideoRecoderManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.manager.WelcomeViewManager;
import com.jaltatix.session.VideoSession;
import com.jaltatix.specialview.SpecialViewManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MediaFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The launcher activity. It shows the splash, starts and binds PocService, and then shows the
 * main screen: status, own name, account and password with the login button, current group,
 * talker, the group or user list and the PTT button. The service calls the UI_* methods from its
 * handler, which runs on the main thread.
 */
public class MainView extends Activity {
    private static final String TAG = MainView.class.getSimpleName();
    /**
     * Flag under which a photo-only camera start is made; takePhoto starts the camera and
     * endTakePhoto stops it under this same name, so the two calls must keep using this constant.
     */
    private static final String Flag_TakePhoto = "TakePhoto";
    /**
     * Flag naming this class's use of the microphone: recordAudio starts AudioRecordManager under
     * it and notifyAudioSaveStop stops it under the same name.
     */
    private static final String Flag_RecordAudio = "RecordAudio";
    /**
     * Request code passed with the runtime permission request in requestPermissions().
     */
    private static final int RequestCode_Permissions = 1;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance, so a
     * newer instance created before the old one is destroyed keeps its reference.
     */
    public static MainView Self = null;
    /**
     * Set true by exit() before sessions and the service are shut down; public so other code can
     * read it.
     */
    public boolean isExiting = false;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected or onDestroy; most
     * methods below check it for null before use and do nothing, or fall back to saved
     * preferences, when it is missing.
     */
    private PocService service;
    /**
     * Main-looper handler, also returned by getHandler; the network speed loop and
     * handleTakePicture post to it so their work runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Result of bindService; onDestroy unbinds only when this is true, because unbinding a
     * connection that was never bound throws IllegalArgumentException.
     */
    private boolean isBound = false;

    /**
     * The managers below are built once in onCreate, each given this activity, and are kept for
     * its lifetime; the getters further down return them.
     */
    private WelcomeViewManager welcomeViewManager;
    private SimpleLoginViewManager simpleLoginViewManager;
    /**
     * The screen of the small-screen devices (Config.isSpecialScreen()), null elsewhere.
     */
    private SpecialViewManager specialViewManager;
    private VideoRecoderManager videoRecoderManager;
    private VideoSessionManager videoSessionManager;
    private MediaMuxerManager mediaMuxerManager;
    private Patrol2Manager patrolManager;
    private GroupManager groupManager;
    private DetailMessageManager detailMessageManager;
    private SettingManager settingManager;
    private MainViewManager mainViewManager;
    private AppPasswordManager appPasswordManager;
    private AudioSaveManager audioSaveManager;
    private SortMessageViewManager sortMessageViewManager;
    private MyFileManager fileManager;
    private MySensorManager sensorManager;
    /**
     * The conversation last opened in the message view.
     */
    private MessageTag detailMessageTag;
    private MapManager mapManager;
    private AppListManager appListManager;

    /**
     * Single shared listener instances, returned by the getters below so settings views can attach
     * them to their switches, spinners and seek bar.
     */
    private final MyCompondButtonCheckedChangeListener compondButtonCheckedChangeListener = new MyCompondButtonCheckedChangeListener();
    private final MySeekBarChangeListener seekBarChangeListener = new MySeekBarChangeListener();
    private final MyAdapterViewSelectedListener adapterViewSelectedListener = new MyAdapterViewSelectedListener();

    /**
     * Views shown through setContentView, the top one being on screen. removeTopContentView goes
     * back to the one below.
     */
    private final ArrayList<View> contentViews = new ArrayList<View>();

    /**
     * Null until init runs after the splash; refreshScreen, returnMainView and onLocaleChanged
     * return early while it is null, so service callbacks arriving during the splash do not touch
     * the screen.
     */
    private View View_Main;
    private TextView TextView_status;
    private TextView TextView_selfName;
    private View LinearLayout_login;
    private EditText EditText_account;
    private EditText EditText_password;
    private RadioButton RadioButton_country;
    private RadioButton RadioButton_ip;
    private Spinner Spinner_country;
    private EditText EditText_ip;
    private Button Button_login;
    private TextView TextView_group;
    private TextView TextView_talker;
    private ListView ListView_main;
    private Button Button_ptt;
    /**
     * Holds only the display strings; listItems holds the matching Group or User objects at the
     * same positions, which the click handlers use to map a position back to its object.
     */
    private ArrayAdapter<String> listAdapter;
    private final List<Object> listItems = new ArrayList<Object>();

    /**
     * Text of the last login result, shown on the status line while offline.
     */
    private String loginInfo;
    /**
     * The account's expiry date, shown beside the own name.
     */
    private String billExpireTime;
    /**
     * True at start and while the login or logging-in view is shown, false once the user list is
     * shown; UI_ShowLogoutView leaves it unchanged.
     */
    private boolean isOfflineView = true;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i(TAG, "onServiceConnected:" + binder);
            // A binder of another class cannot be cast to PocBinder; returning here leaves service
            // null, so the screen keeps behaving as offline.
            if (!(binder instanceof PocService.PocBinder)) {
                return;
            }
            service = ((PocService.PocBinder) binder).getService();
            // Registers this activity as the service's view so its callbacks reach the methods
            // below; onDestroy clears this only when the service still holds this instance.
            service.setMainView(MainView.this);
            registerSensorListeners();
            // Fills the login form from the saved account, password and server; both this call and
            // refreshScreen return at once if init has not built the screen yet.
            updateAccountPwdTextView();
            refreshScreen();
            // The floating SOS button and network speed are shown when their settings are on.
            service.showSOSView();
            service.showNetworkSpeedView();
            // Starts the once-a-second network speed loop; the runnable stops itself when the
            // setting is off, so posting it here is harmless either way.
            handler.post(networkSpeedCallBack);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
            // Only the reference is dropped; the binding itself and isBound are left, so onDestroy
            // still calls unbindService.
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        Self = this;

        // The managers exist before the service is bound, because the service reaches them as soon
        // as it knows this view.
        videoRecoderManager = new VideoRecoderManager(this);
        videoSessionManager = new VideoSessionManager(this);
        mediaMuxerManager = new MediaMuxerManager(this);
        patrolManager = new Patrol2Manager(this);
        groupManager = new GroupManager(this);
        detailMessageManager = new DetailMessageManager(this);
        settingManager = new SettingManager(this);
        mainViewManager = new MainViewManager(this);
        appPasswordManager = new AppPasswordManager(this);
        audioSaveManager = new AudioSaveManager(this);
        sortMessageViewManager = new SortMessageViewManager(this);
        fileManager = new MyFileManager(this);
        sensorManager = new MySensorManager(this);
        mapManager = new MapManager(this);
        appListManager = new AppListManager(this);
        simpleLoginViewManager = new SimpleLoginViewManager(this);
        // Only devices with the special screen get a SpecialViewManager; elsewhere the field stays
        // null and every use of it in this class checks for null first.
        if (Config.isSpecialScreen()) {
            specialViewManager = new SpecialViewManager(this);
        }

        welcomeViewManager = new WelcomeViewManager(this);
        // The welcome view is shown first; init() builds the main screen after the splash.
        welcomeViewManager.showWelcomeView();

        Intent intent = new Intent(this, PocService.class);
        // The activity is already on screen, so the service must not start it again.
        intent.putExtra("showUI", false);
        // Starting the service before binding keeps it running after onDestroy unbinds, since a
        // started service lives until it is stopped, not until its last client leaves.
        startService(intent);
        // BIND_AUTO_CREATE creates the service if needed; bindService returns false when binding
        // cannot be made, and then onDestroy skips the unbind.
        isBound = bindService(new Intent(this, PocService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds the main screen. Runs once the splash is over.
     */
    public void init() {
        Log.i(TAG, "init");
        // The main screen's widgets all come from the simple login manager's layout; each lookup
        // below expects its id in that layout, as findViewById returns null otherwise.
        View_Main = simpleLoginViewManager.getView();
        TextView_status = (TextView) View_Main.findViewById(R.id.TextView_mainStatus);
        TextView_selfName = (TextView) View_Main.findViewById(R.id.TextView_mainSelfName);
        LinearLayout_login = View_Main.findViewById(R.id.LinearLayout_mainLogin);
        EditText_account = (EditText) View_Main.findViewById(R.id.EditText_mainAccount);
        EditText_password = (EditText) View_Main.findViewById(R.id.EditText_mainPassword);
        RadioButton_country = (RadioButton) View_Main.findViewById(R.id.RadioButton_mainCountry);
        RadioButton_ip = (RadioButton) View_Main.findViewById(R.id.RadioButton_mainIp);
        Spinner_country = (Spinner) View_Main.findViewById(R.id.Spinner_mainCountry);
        EditText_ip = (EditText) View_Main.findViewById(R.id.EditText_mainIp);
        Button_login = (Button) View_Main.findViewById(R.id.Button_mainLogin);
        TextView_group = (TextView) View_Main.findViewById(R.id.TextView_mainGroup);
        TextView_talker = (TextView) View_Main.findViewById(R.id.TextView_mainTalker);
        ListView_main = (ListView) View_Main.findViewById(R.id.ListView_main);
        Button_ptt = (Button) View_Main.findViewById(R.id.Button_mainPtt);

        // The adapter starts empty; updateList fills it, called from refreshScreen at the end of
        // init.
        listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView_main.setAdapter(listAdapter);
        ListView_main.setOnItemClickListener(new ListItemClickListener());

        Button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginButtonClick();
            }
        });
        TextView_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group line opens the group page; back returns to the main screen.
                if (service != null && service.isOnLine()) {
                    setCurrentItem(MainViewManager.Page_Group);
                }
            }
        });
        // PTT uses a touch listener rather than a click listener so that pressing starts talk and
        // releasing ends it.
        Button_ptt.setOnTouchListener(new PTTTouchListener());
        View_Main.findViewById(R.id.Button_mainSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingView();
            }
        });
        ListView_main.setOnItemLongClickListener(new ListItemLongClickListener());
        View_Main.findViewById(R.id.Button_mainMessages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message list is pushed onto the view stack and then refreshed; back pops it
                // off again.
                setContentView(sortMessageViewManager.getView());
                updateSortMessageList();
            }
        });
        View_Main.findViewById(R.id.Button_mainFiles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both file buttons open the file view for TYPE_UPLOAD with the value 7; they
                // differ only in the first and fourth flags passed.
                fileManager.showView(false, MyFileManager.TYPE_UPLOAD, 7, false, true);
            }
        });
        View_Main.findViewById(R.id.Button_mainUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileManager.showView(true, MyFileManager.TYPE_UPLOAD, 7, true, true);
            }
        });

        // Clearing the stack makes the screen set below its bottom entry, so back from it moves
        // the task to the background rather than popping.
        contentViews.clear();
        // The small-screen devices show their own screen instead of the main screen.
        if (specialViewManager != null) {
            setContentView(specialViewManager.getView());
            specialViewManager.updateStatusBarView();
        } else {
            setContentView(View_Main);
        }
        updateAccountPwdTextView();
        // Draws the current service state into the freshly built widgets; before this point
        // refreshScreen has returned early.
        refreshScreen();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // A running audio recording is stopped first; switchRecordAudio, when recording, stops the
        // saver, and the microphone is let go in notifyAudioSaveStop.
        if (isRecordingAudio()) {
            switchRecordAudio();
        }
        // Sensor listeners are unregistered here, matching their registration in
        // onServiceConnected.
        sensorManager.unregisterAllSensorListener();
        // With the proximity sensor gone nothing would let the screen come back on.
        AndroidUtil.releaseProximityScreenOffWakeLock();
        // Removes a pending run of the network speed loop so it does not run again after the
        // activity is gone.
        handler.removeCallbacks(networkSpeedCallBack);
        // Only detaches itself: if the service already holds another MainView, that one is left in
        // place.
        if (service != null && service.getMainView() == this) {
            service.setMainView(null);
        }
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
        service = null;
        // Self is cleared only if it is still this instance, for the same reason it is compared in
        // onServiceConnected's counterpart.
        if (Self == this) {
            Self = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the patrol manager, which receives the request code
        // and decides what it handles.
        patrolManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With more than one view stacked, back pops the top one; with only the bottom screen
        // left, the activity goes to the background instead of finishing.
        if (contentViews.size() > 1) {
            removeTopContentView();
        } else {
            // The PoC client keeps running in the background.
            moveTaskToBack(true);
        }
    }

    /**
     * Null before the service is connected and after it is gone; callers must check.
     */
    public PocService getService() {
        return service;
    }

    public Handler getHandler() {
        return handler;
    }

    public SimpleLoginViewManager getSimpleLoignViewManager() {
        return simpleLoginViewManager;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    public DetailMessageManager getDetailMessageManager() {
        return detailMessageManager;
    }

    public SettingManager getSettingManager() {
        return settingManager;
    }

    public MainViewManager getMainViewManager() {
        return mainViewManager;
    }

    public MediaMuxerManager getMediaMuxerManager() {
        return mediaMuxerManager;
    }

    public AppPasswordManager getAppPasswordManager() {
        return appPasswordManager;
    }

    public MapManager getMapManager() {
        return mapManager;
    }

    public AppListManager getAppListManager() {
        return appListManager;
    }

    public Patrol2Manager getPatrolManager() {
        return patrolManager;
    }

    public VideoRecoderManager getVideoRecoderManager() {
        return videoRecoderManager;
    }

    public VideoSessionManager getVideoSessionManager() {
        return videoSessionManager;
    }

    public SortMessageViewManager getSortMessageManager() {
        return sortMessageViewManager;
    }

    public MyFileManager getFileManager() {
        return fileManager;
    }

    /**
     * The light sensor drives automatic night vision where the device has it, the accelerometer
     * the camera orientation and fall detection in the builds that use them, and the proximity
     * sensor turns the screen off while the device is held to the ear. The service must be there,
     * as the sensor events act through it.
     */
    private void registerSensorListeners() {
        if (Config.isSupportNightVision()) {
            sensorManager.registerLightSensorListener();
        }
        if (Config.needRegisterAccSensorListener() || Config.enableFallDetection()) {
            sensorManager.registerAccSensorListener(SensorManager.SENSOR_DELAY_GAME);
        }
        sensorManager.registerProximitySensorListener();
    }

    /**
     * While the network speed is to be shown, the device's traffic is measured every second and
     * handed to the service's floating view in KB/s.
     */
    private final Runnable networkSpeedCallBack = new Runnable() {
        private long lastTxBytes = -1;
        private long lastRxBytes = -1;

        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (service == null || !AndroidUtil.loadSharedPreferences(MainView.this, "ShowNetworkSpeed", Constant.getDefaultShowNetworkSpeed())) {
                lastTxBytes = -1;
                lastRxBytes = -1;
                return;
            }
            // A count the device does not keep (TrafficStats.UNSUPPORTED) stays at 0.
            long txBytes = Math.max(0, TrafficStats.getTotalTxBytes());
            long rxBytes = Math.max(0, TrafficStats.getTotalRxBytes());
            if (lastTxBytes >= 0 && txBytes >= lastTxBytes && rxBytes >= lastRxBytes) {
                service.updateNetworkSpeed((txBytes - lastTxBytes) / 1024f, (rxBytes - lastRxBytes) / 1024f);
            }
            lastTxBytes = txBytes;
            lastRxBytes = rxBytes;
            handler.postDelayed(this, 1000);
        }
    };

    public MyCompondButtonCheckedChangeListener getCompondButtonCheckedChangeListener() {
        return compondButtonCheckedChangeListener;
    }

    public MySeekBarChangeListener getSeekBarChangeListener() {
        return seekBarChangeListener;
    }

    public MyAdapterViewSelectedListener getAdapterViewSelectedListener() {
        return adapterViewSelectedListener;
    }

    /**
     * The special screen gets the key events first, down and up alike (its views act on the
     * release).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the special screen handles the key it is consumed here; otherwise the activity's
        // default handling runs.
        if (specialViewManager != null && specialViewManager.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (specialViewManager != null && specialViewManager.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setContentView(View view) {
        // Removing before adding moves a view that is already stacked to the top instead of
        // listing it twice; e.g. stack [main, settings, messages] with settings shown again
        // becomes [main, messages, settings].
        contentViews.remove(view);
        contentViews.add(view);
        // The stack is updated before the view is actually shown, so getContentView already
        // returns it.
        super.setContentView(view);
    }

    /**
     * Returns the top of the stack, or null when nothing has been shown yet.
     */
    public View getContentView() {
        if (contentViews.isEmpty()) {
            return null;
        }
        return contentViews.get(contentViews.size() - 1);
    }

    /**
     * Closes the view on top and shows the one below it, or the main screen.
     */
    public void removeTopContentView() {
        if (!contentViews.isEmpty()) {
            // Pops the top view; an empty stack is left as it is.
            contentViews.remove(contentViews.size() - 1);
        }
        View top = getContentView();
        // When the pop empties the stack and the main screen exists, the main screen is put back
        // as the only entry, so there is still a screen to show.
        if (top == null && View_Main != null) {
            contentViews.add(View_Main);
            top = View_Main;
        }
        if (top != null) {
            // A view that still has a parent cannot be set as content again (Android throws
            // IllegalStateException), so it is detached first.
            ViewGroup parent = (ViewGroup) top.getParent();
            if (parent != null) {
                parent.removeView(top);
            }
            // The superclass method is called directly so the stack is not changed a second time.
            super.setContentView(top);
        }
    }

    /**
     * Brings the main screen, with its login form, back to the front.
     */
    public void returnMainView() {
        // Before init there is no main screen to return to.
        if (View_Main == null) {
            return;
        }
        // Every view above the main screen is dropped, so back from here moves the task to the
        // background; on special-screen devices this shows View_Main rather than the special
        // screen.
        contentViews.clear();
        setContentView(View_Main);
        refreshScreen();
    }

    public void showSimpleLoginView() {
        // The simple login form is part of the main screen, so showing it means returning to that
        // screen.
        returnMainView();
    }

    public void showSettingView() {
        setContentView(settingManager.getView());
    }

    public void handleUniproBackKey() {
        // The device's back key goes through the same view stack as the system back key.
        onBackPressed();
    }

    private void onLoginButtonClick() {
        if (service == null) {
            return;
        }
        // One button serves three purposes, chosen by the engine's state: log in when offline,
        // cancel while logging in, log out when online; while logging out it does nothing.
        int state = service.GetCurrentState();
        Log.i(TAG, "onLoginButtonClick:state:" + state);
        if (state == PocService.OffLine) {
            String account = EditText_account.getText().toString().trim();
            String password = EditText_password.getText().toString().trim();
            // Empty account or password only shows a toast; nothing is saved and no login starts.
            if (TextUtils.isEmpty(account)) {
                AndroidUtil.showToast(this, getString(R.string.NoAccount));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                AndroidUtil.showToast(this, getString(R.string.InputPassword));
                return;
            }
            // While the service's task is not yet running, the attempt is refused with a loading
            // toast and nothing is saved.
            if (!service.isTaskRun()) {
                AndroidUtil.showToast(this, getString(R.string.Loading));
                return;
            }
            hideSoftInputFromWindow();
            // The chosen server is saved first, before any login is started below.
            saveServer();
            // setAccount saves a changed account or password and logs in with it itself. An
            // unchanged one is logged in here.
            String saved = getSavedAccountAndPassword();
            service.setAccount(account, password);
            // If setAccount left the saved pair as it was, the two strings match (e.g. "1001\nabc"
            // before and after) and the login is started here; if they differ, setAccount has
            // already started it, so no second login is made.
            if (saved.equals(getSavedAccountAndPassword())) {
                service.OnLogin();
            }
        } else if (state == PocService.Logining) {
            // Pressing the button during a login cancels it.
            CancelLogin();
        } else if (state == PocService.OnLine) {
            // Pressing it while online logs out.
            service.LogOut();
        }
    }

    /**
     * Saves the server picked on the form: a country of the list (LoginMode 1) or a typed IP
     * (LoginMode 2). An empty IP leaves the stored one as it is.
     */
    private void saveServer() {
        if (RadioButton_ip.isChecked()) {
            AndroidUtil.saveSharedPreferences(this, "LoginMode", 2);
            String ip = EditText_ip.getText().toString().trim();
            if (!TextUtils.isEmpty(ip)) {
                AndroidUtil.saveSharedPreferences(this, "Ip", ip);
            }
        } else {
            AndroidUtil.saveSharedPreferences(this, "LoginMode", 1);
            // getSelectedItemPosition returns -1 when nothing is selected, for example before the
            // spinner has an adapter; then the stored country index is kept.
            if (Spinner_country.getSelectedItemPosition() >= 0) {
                AndroidUtil.saveSharedPreferences(this, "CountryIndex", Spinner_country.getSelectedItemPosition());
            }
        }
    }

    private String getSavedAccountAndPassword() {
        // Account and password are joined into one string so a single comparison in
        // onLoginButtonClick tells whether setAccount changed either of them.
        return AndroidUtil.loadSharedPreferences(this, "Account", "") + "\n" + AndroidUtil.loadSharedPreferences(this, "Password", "");
    }

    public void CancelLogin() {
        if (service != null) {
            service.CancelLogin();
        }
    }

    /**
     * Online, the account comes from the engine; otherwise it is the saved one, empty if none was
     * saved.
     */
    public String getAccount() {
        if (service != null && service.isOnLine()) {
            return service.GetAccount();
        }
        return AndroidUtil.loadSharedPreferences(this, "Account", "");
    }

    /**
     * Offline there is no name, so an empty string is returned.
     */
    public String getName() {
        if (service != null && service.isOnLine()) {
            return service.GetSelfName();
        }
        return "";
    }

    public boolean currentIsOfflineView() {
        return isOfflineView;
    }

    public void updateAccountPwdTextView() {
        // The form does not exist until init, so calls before that, such as the one in
        // onServiceConnected, do nothing.
        if (EditText_account == null) {
            return;
        }
        EditText_account.setText(AndroidUtil.loadSharedPreferences(this, "Account", ""));
        EditText_password.setText(AndroidUtil.loadSharedPreferences(this, "Password", ""));
        // The country list comes from the service, so the adapter is built the first time both the
        // service and the form exist, and kept afterwards.
        if (service != null && Spinner_country.getAdapter() == null) {
            ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, service.getCountryNames());
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner_country.setAdapter(countryAdapter);
        }
        // A missing saved index falls back to the service's country index.
        int countryIndex = AndroidUtil.loadSharedPreferences(this, "CountryIndex", PocService.getCountryIndex(this));
        // An index outside the list, e.g. 5 with 3 countries, leaves the spinner's selection as it
        // was.
        if (Spinner_country.getAdapter() != null && countryIndex >= 0 && countryIndex < Spinner_country.getAdapter().getCount()) {
            Spinner_country.setSelection(countryIndex);
        }
        // Any stored LoginMode other than 2 is shown as login by country.
        boolean byIp = AndroidUtil.loadSharedPreferences(this, "LoginMode", 1) == 2;
        RadioButton_ip.setChecked(byIp);
        RadioButton_country.setChecked(!byIp);
        String ip = AndroidUtil.loadSharedPreferences(this, "Ip", "0.0.0.0");
        EditText_ip.setText(ip.equals("0.0.0.0") ? "" : ip);
    }

    public void UI_ShowLoginView(int code) {
        Log.i(TAG, "UI_ShowLoginView:" + code);
        isOfflineView = true;
        loginInfo = null;
        // The expiry date belongs to the logged-in account, so it is dropped together with the
        // login.
        billExpireTime = null;
        if (service != null) {
            String[] pocStrings = service.getPocStrings();
            // The code indexes the service's string table; 0, negatives and codes past its end
            // give no text, e.g. code 3 with 10 strings shows pocStrings[3].
            if (code > 0 && pocStrings != null && code < pocStrings.length) {
                loginInfo = pocStrings[code];
            }
        }
        if (TextView_talker != null) {
            TextView_talker.setText("");
        }
        refreshScreen();
    }

    public void UI_ShowLoginingView() {
        Log.i(TAG, "UI_ShowLoginingView");
        isOfflineView = true;
        // An earlier failure text is cleared so it does not show after this attempt.
        loginInfo = null;
        refreshScreen();
    }

    public void UI_ShowLogoutView() {
        Log.i(TAG, "UI_ShowLogoutView");
        // Only the expiry is cleared here; isOfflineView and loginInfo keep their values until the
        // next state callback.
        billExpireTime = null;
        refreshScreen();
    }

    public void UI_ShowUserListView() {
        Log.i(TAG, "UI_ShowUserListView");
        isOfflineView = false;
        // Online the status line shows the online text, so any stored login result is dropped.
        loginInfo = null;
        refreshScreen();
    }

    public void UI_SetInfo(int code) {
        if (service == null) {
            return;
        }
        String[] pocStrings = service.getPocStrings();
        // Same bounds rule as UI_ShowLoginView: code 0 and codes past the table's end show no
        // toast.
        if (pocStrings != null && code > 0 && code < pocStrings.length) {
            AndroidUtil.showToast(this, pocStrings[code]);
        }
    }

    public void UI_UpdateName(String name) {
        if (TextView_selfName == null) {
            return;
        }
        // Null clears the name line; otherwise the expiry date, when known, follows the name in
        // parentheses.
        if (name == null) {
            TextView_selfName.setText("");
        } else if (billExpireTime == null) {
            TextView_selfName.setText(getString(R.string.name) + ":" + name);
        } else {
            TextView_selfName.setText(getString(R.string.name) + ":" + name + " (" + billExpireTime + ")");
        }
    }

    public void UI_UpdateGroup() {
        // A group change refreshes the group line, the main list and the group page's list.
        updateGroupText();
        updateList();
        groupManager.updateGroupList();
    }

    public void UpdateUserList() {
        updateList();
        groupManager.updateGroupList();
    }

    public void UpdatePrivilege() {
        refreshScreen();
    }

    /**
     * Only the talk text is shown; userId and interrupt are just logged.
     */
    public void UI_SetTalker(long userId, String talkInfo, boolean interrupt) {
        Log.i(TAG, "UI_SetTalker:" + userId + "," + talkInfo);
        if (TextView_talker != null) {
            TextView_talker.setText(talkInfo == null ? "" : talkInfo);
        }
    }

    public void onChangeUserListShow(int type, boolean showGroupItem) {
        // The parameters are only logged; the lists are rebuilt from the service's static ShowType
        // and filtered lists.
        Log.i(TAG, "onChangeUserListShow:" + type + "," + showGroupItem);
        updateGroupText();
        updateList();
        groupManager.updateGroupList();
    }

    /**
     * Scrolls the user list to the selected user.
     */
    public void checkShowUsersPosition() {
        if (ListView_main == null || service == null) {
            return;
        }
        long selectedUserId = service.getSelectedUserId();
        // Linear search over the listed objects; when the selected user is not listed (group view,
        // or filtered out), the list does not scroll.
        for (int i = 0; i < listItems.size(); i++) {
            Object item = listItems.get(i);
            if (item instanceof User && ((User) item).getId() == selectedUserId) {
                ListView_main.setSelection(i);
                return;
            }
        }
    }

    public void setCurrentItem(int item) {
        // The page switch is left to MainViewManager.
        mainViewManager.setCurrentItem(item);
    }

    /**
     * A prompt for the special small screens; here it is shown on the status line while offline.
     */
    public void updateSpecialViewContent(String content) {
        // A null content keeps the previous loginInfo but still refreshes the screen and is passed
        // on to the special screen.
        if (content != null) {
            loginInfo = content;
        }
        refreshScreen();
        if (specialViewManager != null) {
            specialViewManager.updateContentView(content);
        }
    }

    public void updateSpecialViewStatusBar() {
        refreshScreen();
        if (specialViewManager != null) {
            specialViewManager.updateStatusBarView();
        }
    }

    public void updateSettingChecked() {
        // The settings page's switches are updated first, then the main screen redrawn.
        settingManager.updateSettingChecked();
        refreshScreen();
    }

    public void updateBillExpireTime(String date) {
        Log.i(TAG, "updateBillExpireTime:" + date);
        // The date is shown after the own name on the next refreshScreen, and cleared again on
        // login view or logout.
        billExpireTime = date;
        refreshScreen();
    }

    public void onLocaleChanged() {
        if (View_Main == null) {
            return;
        }
        // Hints and fixed labels are reloaded in the new locale; the other texts are rebuilt by
        // refreshScreen.
        EditText_account.setHint(R.string.mainview_account_hint);
        EditText_password.setHint(R.string.mainview_password_hint);
        EditText_ip.setHint(R.string.mainview_ip_hint);
        RadioButton_country.setText(R.string.mainview_login_by_country);
        RadioButton_ip.setText(R.string.mainview_login_by_ip);
        Button_ptt.setText(R.string.mainview_ptt);
        refreshScreen();
    }

    public void onNetworkConnectedChanged(boolean isConnected) {
        Log.i(TAG, "onNetworkConnectedChanged:" + isConnected);
        // When the network goes away, only the status line changes, to the network text, until the
        // next refresh; when it comes back the whole screen is redrawn.
        if (!isConnected && TextView_status != null) {
            TextView_status.setText(getString(R.string.NetworkNotAvailable));
        } else {
            refreshScreen();
        }
    }

    public void onScreenOn() {
        refreshScreen();
    }

    public void onScreenOff() {
        Log.i(TAG, "onScreenOff");
    }

    public void onVolumeChange() {
        Log.i(TAG, "onVolumeChange:" + AndroidUtil.getVolumeLevel(this));
    }

    /**
     * Renders status, name, login form, group, talker and list from the service.
     */
    private void refreshScreen() {
        if (View_Main == null) {
            return;
        }
        // Without a service the screen is drawn as offline.
        int state = service == null ? PocService.OffLine : service.GetCurrentState();
        String status;
        // A dropped line is checked first, so it overrides whatever state the engine reports.
        if (service != null && PocService.Status_Current == PocService.Status_DropLine) {
            status = getString(R.string.InterruptedConnectionToServer);
        } else if (state == PocService.OnLine) {
            status = getString(R.string.mainview_online);
        } else if (state == PocService.Logining) {
            status = getString(R.string.logining);
        } else if (state == PocService.Logouting) {
            status = getString(R.string.logouting);
        } else if (loginInfo != null) {
            status = getString(R.string.offline) + ":" + loginInfo;
        } else {
            status = getString(R.string.offline);
        }
        // Recording markers are appended to whichever status was chosen, e.g. online while
        // recording both gives the online text, then " · " and the video text, then " · " and the
        // audio text.
        if (isRecordingVideo()) {
            status += " · " + getString(R.string.RecordVideo);
        }
        if (isRecordingAudio()) {
            status += " · " + getString(R.string.RecordAudio);
        }
        TextView_status.setText(status);

        // Online, the login form is hidden and the button becomes logout.
        if (state == PocService.OnLine) {
            UI_UpdateName(service.GetSelfName());
            LinearLayout_login.setVisibility(View.GONE);
            Button_login.setText(R.string.mainview_logout);
            Button_login.setEnabled(true);
        } else {
            UI_UpdateName(null);
            LinearLayout_login.setVisibility(View.VISIBLE);
            // Login is enabled offline and cancel while logging in; during logout, and in any
            // other state, the button is disabled.
            if (state == PocService.Logining) {
                Button_login.setText(R.string.mainview_cancel_login);
                Button_login.setEnabled(true);
            } else {
                Button_login.setText(R.string.mainview_login);
                Button_login.setEnabled(state == PocService.OffLine);
            }
        }

        // The talker line is taken from the service each time, empty without a service or without
        // talk info.
        String talkInfo = service == null ? null : service.getTalkInfo();
        TextView_talker.setText(talkInfo == null ? "" : talkInfo);
        updateGroupText();
        updateList();
    }

    private void updateGroupText() {
        if (TextView_group == null) {
            return;
        }
        // Offline, or without a service, the group line is empty.
        if (service == null || !service.isOnLine()) {
            TextView_group.setText("");
        } else if (service.isInGroup()) {
            TextView_group.setText(getString(R.string.currentGroup) + ":" + service.GetActiveGroupName());
        } else {
            TextView_group.setText(getString(R.string.currentGroup) + ":" + getString(R.string.notInGroup));
        }
    }

    /**
     * Lists the filtered groups in group view, and the filtered users of the shown group
     * otherwise. Users show their state: 1 offline, 2 online elsewhere, 3 in this group.
     */
    private void updateList() {
        if (listAdapter == null) {
            return;
        }
        // listItems and the adapter are rebuilt together so their positions keep matching.
        listItems.clear();
        List<String> names = new ArrayList<String>();
        // Offline, both lists end up empty.
        if (service != null && service.isOnLine()) {
            if (PocService.ShowType == PocService.ShowGroup) {
                for (Group group : PocService.FilterGroupList) {
                    listItems.add(group);
                    names.add(group.getGroupName());
                }
            } else {
                long selectedUserId = service.getSelectedUserId();
                for (User user : PocService.FilterUserList) {
                    listItems.add(user);
                    String name = user.getName();
                    // Status 1 adds the offline text after the name.
                    if (user.getStatus() == 1) {
                        name = name + " (" + getString(R.string.offline) + ")";
                    }
                    if (user.getId() == selectedUserId) {
                        // The selected user is marked with "> " in front, after any offline
                        // suffix, e.g. a selected offline user shows as "> name (offline)".
                        name = "> " + name;
                    }
                    names.add(name);
                }
            }
        }
        // addAll replaces the strings in one go, and notifyDataSetChanged redraws the list.
        listAdapter.clear();
        listAdapter.addAll(names);
        listAdapter.notifyDataSetChanged();
        // The special screen shows the same group and selection; offline, the last login result.
        if (specialViewManager != null) {
            specialViewManager.updateContentView(loginInfo);
        }
    }

    class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is checked against listItems because the list may have been rebuilt
            // since the tap.
            if (service == null || position < 0 || position >= listItems.size()) {
                return;
            }
            Object item = listItems.get(position);
            if (item instanceof Group) {
                long groupId = ((Group) item).getGroupId();
                Log.i(TAG, "onItemClick:group:" + groupId);
                if (service.GroupCount() > 0 && groupId == service.GetGroupId(0)) {
                    // Index 0 is the all-users list, which is shown rather than entered.
                    service.changeShowType(PocService.ShowBuddy);
                } else if (groupId == service.GetActiveGroupId()) {
                    service.changeShowType(PocService.ShowUser);
                } else {
                    // Any other group is entered.
                    service.EnterGroup(groupId, true);
                }
            } else if (item instanceof User) {
                long userId = ((User) item).getId();
                Log.i(TAG, "onItemClick:user:" + userId);
                // Tapping the selected user deselects it (0); tapping another user selects that
                // one.
                service.setSelectedUserId(service.getSelectedUserId() == userId ? 0 : userId);
                // The list is rebuilt so the "> " marker moves to the new selection.
                updateList();
            }
        }
    }

    /**
     * A long press on a group or user opens its conversation; the all-users list has none.
     */
    class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (service == null || position < 0 || position >= listItems.size()) {
                return false;
            }
            Object item = listItems.get(position);
            if (item instanceof Group) {
                Group group = (Group) item;
                // Returning false leaves the long press unconsumed.
                if (service.GroupCount() > 0 && group.getGroupId() == service.GetGroupId(0)) {
                    return false;
                }
                // Type 1 is a group conversation and type 0 a user one, the same types
                // showDetailMessageView uses for its unread keys.
                MessageTag messageTag = new MessageTag(group.getGroupId(), 1);
                messageTag.setName(group.getGroupName());
                showDetailMessageView(messageTag);
            } else if (item instanceof User) {
                MessageTag messageTag = new MessageTag(((User) item).getId(), 0);
                messageTag.setName(((User) item).getName());
                showDetailMessageView(messageTag);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    class PTTTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (service == null) {
                return false;
            }
            int action = event.getAction();
            // Pressing marks PTT as touched and starts talk; the button's pressed look is set by
            // hand because this listener consumes the touch.
            if (action == MotionEvent.ACTION_DOWN) {
                service.setIsTouchingPTT(true);
                service.OnStartPtt();
                v.setPressed(true);
                return true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                service.setIsTouchingPTT(false);
                service.OnEndPtt();
                v.setPressed(false);
                return true;
            }
            // Other actions, such as moves, are left to the button.
            return false;
        }
    }

    public void exit() {
        Log.i(TAG, "exit");
        isExiting = true;
        // Video sessions and the muxer are stopped before the service is told to exit; then the
        // activity finishes and onDestroy unbinds.
        endAllOnlineVideoSession();
        mediaMuxerManager.stopMediaMuxer(null);
        if (service != null) {
            service.exit();
        }
        finish();
    }

    public void requestPermissions() {
        // Below API 23 permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only permissions not yet granted are requested; when all are granted no request is made.
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // The Activity overload with an array and a request code; this method has no
            // parameters, so the call does not recurse.
            requestPermissions(missing.toArray(new String[0]), RequestCode_Permissions);
        }
    }

    public boolean isSmallScreen() {
        return AndroidUtil.isSmallScreen(this);
    }

    public void hideSoftInputFromWindow() {
        View view = getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from.
        if (view != null) {
            hideSoftInputFromWindow(view.getWindowToken());
        }
    }

    public void hideSoftInputFromWindow(IBinder windowToken) {
        if (windowToken == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the keyboard is hidden only when the input manager
        // is present.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * A received message: shown at once in its open conversation, otherwise counted as unread.
     */
    public void UI_NotifyMsg(MyMessage message) {
        Log.i(TAG, "UI_NotifyMsg:" + message.getOtherName());
        // The toast shows the sender's name, followed by ":" and the text when the message has
        // one.
        String text = String.format(getString(R.string.ReceiveUserMessage), message.getOtherName());
        if (message.getMessage() != null) {
            text = text + ":" + message.getMessage();
        }
        AndroidUtil.showToast(this, text);
        // A group id above 0 makes it a group conversation (type 1); otherwise it is the sender's
        // conversation (type 0).
        MessageTag messageTag = message.getGroupId() > 0 ? new MessageTag(message.getGroupId(), 1) : new MessageTag(message.getOtherId(), 0);
        // The unread count is raised only when that exact conversation is not on screen.
        if (service != null && !isShowingDetailMessage(messageTag)) {
            service.getMessageManager().updateUnreadMessageNumber(messageTag.getType(), messageTag.getId());
        }
        updateMessageByMessageTag(messageTag, true);
    }

    public void UI_NotifyData(MyMessage message) {
        Log.i(TAG, "UI_NotifyData:" + message.getOtherName());
        // Data only raises a toast with the sender's name.
        AndroidUtil.showToast(this, String.format(getString(R.string.ReceiveUserMessage), message.getOtherName()));
    }

    public void updateMessageList(MyMessage message, boolean scrollToEnd) {
        // Both parameters are only logged; the method refreshes the message lists.
        Log.i(TAG, "updateMessageList:" + message.getOtherName() + "," + scrollToEnd);
        updateSortMessageList();
    }

    public void updateMessageByMessageTag(MessageTag messageTag, boolean scrollToEnd) {
        Log.i(TAG, "updateMessageByMessageTag:" + messageTag.getType() + "," + messageTag.getId());
        updateSortMessageList();
    }

    private void updateSortMessageList() {
        if (service != null) {
            sortMessageViewManager.updateListView();
            // The conversation's own list is refreshed only while it is the top view.
            if (getContentView() == detailMessageManager.getView()) {
                detailMessageManager.updateListView();
            }
        }
    }

    private boolean isShowingDetailMessage(MessageTag messageTag) {
        // The conversation view must be on top and both type and id must match.
        return detailMessageTag != null && getContentView() == detailMessageManager.getView()
                && detailMessageTag.getType() == messageTag.getType() && detailMessageTag.getId() == messageTag.getId();
    }

    /**
     * Opens a conversation; its unread count is cleared, and taken off the total.
     */
    public void showDetailMessageView(MessageTag messageTag) {
        Log.i(TAG, "showDetailMessageView:" + messageTag.getType() + "," + messageTag.getId());
        detailMessageTag = messageTag;
        // Each conversation's unread count is kept under message_group_<id> or message_user_<id>.
        String unreadKey = (messageTag.getType() == 1 ? "message_group_" : "message_user_") + messageTag.getId();
        if (service != null) {
            String totalKey = "message_" + service.GetId();
            // The total is kept per own id and reduced by this conversation's count, e.g. total 7
            // and conversation 3 leave 4; the floor of 0 turns 2 minus 5 into 0.
            int total = AndroidUtil.loadSharedPreferences(this, totalKey, 0) - AndroidUtil.loadSharedPreferences(this, unreadKey, 0);
            AndroidUtil.saveSharedPreferences(this, totalKey, Math.max(total, 0));
        }
        // The conversation's count is cleared even without a service; only the total is then left
        // as it was.
        AndroidUtil.saveSharedPreferences(this, unreadKey, 0);
        setContentView(detailMessageManager.getView());
        detailMessageManager.show(messageTag);
        updateSortMessageList();
    }

    /**
     * Sends a file to the conversation open in the message view, or else to the current group.
     */
    public void sendFile(File file) {
        if (service == null) {
            return;
        }
        // The conversation counts if its view is anywhere in the stack, not only on top.
        MessageTag messageTag = contentViews.contains(detailMessageManager.getView()) ? detailMessageTag : null;
        if (messageTag == null) {
            if (!service.isInGroup()) {
                AndroidUtil.showToast(this, getString(R.string.notInGroup));
                return;
            }
            messageTag = new MessageTag(service.GetActiveGroupId(), 1);
        }
        service.sendFile(file, messageTag.getId(), messageTag.getType(), true);
    }

    public void sendFiles(List<File> files) {
        for (File file : files) {
            // Each file is handled on its own, so without a conversation or a group the
            // not-in-group toast appears once per file.
            sendFile(file);
        }
    }

    /**
     * Uploads the files to the picture server as "my uploads" (messages to other id 1), one after
     * another through the service's upload thread.
     */
    public void uploadFile(List<File> files) {
        if (service == null) {
            return;
        }
        for (File file : files) {
            String path = file.getPath();
            MyMessage message = new MyMessage();
            message.setMyId(service.GetId());
            message.setOtherId(1);
            message.setOtherName(getString(R.string.MyUpload));
            message.setType(1);
            // Content type from the path: image 3, audio 2, video 4, anything else 0.
            message.setContentType(MediaFile.isImageFileType(path) ? 3 : MediaFile.isAudioFileType(path) ? 2 : MediaFile.isVideoFileType(path) ? 4 : 0);
            message.setUriString(path);
            message.setState(6);
            message.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
            // The message is added to the database before its id is read for the send.
            service.getDataBaseManager().addMessage(message);
            service.getMessageManager().sendFile(file, message.getId());
            // The message lists are refreshed once per file.
            updateMessageList(message, true);
        }
    }

    public void pushCard(String remark, int cardType) {
        patrolManager.pushCard(remark, cardType);
    }

    public void handlePushCard(String remark, int cardType) {
        patrolManager.handlePushCard(remark, cardType);
    }

    public void NotifyPointInfo(String info) {
        patrolManager.NotifyPointInfo(info);
    }

    public void NotifyTimeToPatrol(int id, String info) {
        // The id is only logged; just the info goes to the patrol manager.
        Log.i(TAG, "NotifyTimeToPatrol:" + id);
        patrolManager.NotifyTimeToPatrol(info);
    }

    public void showCheckIn() {
        patrolManager.showPatrolView(Patrol2Manager.SHOWVIEW_REQUEST);
    }

    public void onBluetoothConnected() {
        AndroidUtil.showToast(this, getString(R.string.BluetoothConnetced));
    }

    public void onBluetoothDisConnected() {
        AndroidUtil.showToast(this, getString(R.string.BluetoothDisConnetced));
    }

    public void onBlueToothStateChange() {
        // -1 is logged when there is no service.
        Log.i(TAG, "onBlueToothStateChange:" + (service == null ? -1 : service.getCurrentBluetoothState()));
        settingManager.updateBluetoothState();
    }

    public void onBluetoothBatteryChange(int level) {
        Log.i(TAG, "onBluetoothBatteryChange:" + level);
    }

    public void notifyBluetoothSppConnecting(String deviceName) {
        Log.i(TAG, "notifyBluetoothSppConnecting:" + deviceName);
    }

    public void notifyBluetoothSppConnected(String deviceName) {
        AndroidUtil.showToast(this, getString(R.string.BluetoothConnetced) + ":" + deviceName);
    }

    public void notifyBluetoothSppDisConnected() {
        AndroidUtil.showToast(this, getString(R.string.BluetoothDisConnetced));
    }

    public void notifyRealSetGps(float lng, float lat) {
        Log.i(TAG, "notifyRealSetGps:" + lng + "," + lat);
    }

    public void onReceiveBaiduLocation(BDLocation location) {
        Log.i(TAG, "onReceiveBaiduLocation:" + location.getLatitude() + "," + location.getLongitude() + "," + location.getAddrStr());
    }

    public void notifyFlashStatusChange() {
        Log.i(TAG, "notifyFlashStatusChange");
    }

    public void notifyNightVisionStatusChange() {
        Log.i(TAG, "notifyNightVisionStatusChange");
    }

    public void notifyCameraOpen(int cameraId) {
        Log.i(TAG, "notifyCameraOpen:" + cameraId);
    }

    public void notifyCameraRelease(int cameraId) {
        Log.i(TAG, "notifyCameraRelease:" + cameraId);
    }

    public void notifyStartRecordVideo() {
        Log.i(TAG, "notifyStartRecordVideo");
        refreshScreenOnUiThread();
    }

    public void notifyStopRecordVideo() {
        Log.i(TAG, "notifyStopRecordVideo");
        refreshScreenOnUiThread();
    }

    /**
     * The recording state shows on the status line; the recorder reports from its own thread.
     */
    private void refreshScreenOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshScreen();
            }
        });
    }

    public void notifyUvcCameraConnect(boolean connected) {
        Log.i(TAG, "notifyUvcCameraConnect:" + connected);
        settingManager.updateUVCCameraStatus();
    }

    public void setColorEffect(String effect) {
        videoRecoderManager.setColorEffect(effect);
    }

    public void requestSendTypeIFrame() {
        videoRecoderManager.requestSendTypeIFrame();
    }

    /**
     * The local recording is the session of member 0.
     */
    private VideoSession getRecordVideoSession() {
        VideoSession videoSession = videoSessionManager.getVideoSession(0);
        // A session of member 0 of another type does not count as a recording.
        if (videoSession != null && videoSession.getType() == VideoSession.Type_Record) {
            return videoSession;
        }
        return null;
    }

    public boolean isRecordingVideo() {
        return getRecordVideoSession() != null;
    }

    public void recordVideo() {
        Log.i(TAG, "recordVideo");
        if (!isRecordingVideo()) {
            // The recording is a session with member 0, mode 0 and Type_Record, which is what
            // isRecordingVideo and the status line then find.
            videoSessionManager.addVideoSession(new VideoSession(this, 0, 0, VideoSession.Type_Record));
        }
    }

    public void switchRecordVideo() {
        if (isRecordingVideo()) {
            // While recording, the switch ends it; otherwise it starts one.
            videoSessionManager.endRecordVideo();
        } else {
            recordVideo();
        }
    }

    public void markImportantVideo() {
        VideoSession videoSession = getRecordVideoSession();
        Log.i(TAG, "markImportantVideo:" + (videoSession != null));
        // Without a running recording there is nothing to mark.
        if (videoSession != null) {
            videoSession.setImportant(true);
        }
    }

    /**
     * Encoded video (naluType is the NAL type) or AAC audio (naluType -1).
     */
    public void handleRecordData(MediaFormat format, MediaCodec.BufferInfo bufferInfo, byte[] data, boolean isPPS, int naluType) {
        mediaMuxerManager.handleRecordData(format, bufferInfo, data, isPPS, naluType);
        // Audio also goes to the audio saver; video goes only to the muxer.
        if (naluType == -1) {
            audioSaveManager.handleAACData(data);
        }
    }

    /**
     * A running camera takes the photo at once. Otherwise the camera is started for the photo
     * and stopped again in handleTakePicture.
     */
    public void takePhoto() {
        Log.i(TAG, "takePhoto");
        if (videoRecoderManager.isHasStartVideoRecord()) {
            videoRecoderManager.takePhoto();
        } else {
            int cameraId = videoRecoderManager.getCurrentCameraId();
            // A negative id means there is no current camera, so the first back camera is used.
            if (cameraId < 0) {
                cameraId = CameraUtil.getFirstBackCameraId();
            }
            int resolution = AndroidUtil.loadSharedPreferences(this, Constant.VideoCallResolution, Constant.getDefaultVideoCallResolution());
            // The resolution is the saved video call resolution or its default.
            videoRecoderManager.startVideoRecord(cameraId, resolution, Flag_TakePhoto, true);
        }
    }

    public void handleTakePicture(final String photoPath) {
        // Posted to the main handler so the album update, toast and camera stop run on the UI
        // thread whatever thread reports the photo.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "handleTakePicture:" + photoPath);
                AndroidUtil.RefreshSystemAlbumFile(MainView.this, photoPath);
                AndroidUtil.showToast(MainView.this, getString(R.string.TakePhoto) + ":" + photoPath);
                endTakePhoto();
            }
        });
    }

    public void endTakePhoto() {
        // Stops only the camera use made under Flag_TakePhoto.
        videoRecoderManager.stopVideoRecord(Flag_TakePhoto);
    }

    public boolean isRecordingAudio() {
        return audioSaveManager.isSaving();
    }

    /**
     * Audio recording keeps the microphone open under its own flag while AudioSaveManager writes
     * the frames to a file in the audio folder.
     */
    public void recordAudio() {
        // Nothing happens without a service or while a recording is already running.
        if (service == null || isRecordingAudio()) {
            return;
        }
        AudioRecordManager.getInstance(service).StartRecord(Flag_RecordAudio, 0);
        audioSaveManager.startAudioSave();
        AndroidUtil.showToast(this, getString(R.string.RecordAudio));
        refreshScreenOnUiThread();
    }

    public void switchRecordAudio() {
        if (isRecordingAudio()) {
            // Stopping only stops the saver; the microphone is released when notifyAudioSaveStop
            // is called.
            audioSaveManager.stopAudioSave();
        } else {
            recordAudio();
        }
    }

    /**
     * The audio file is finished, so the microphone is let go.
     */
    public void notifyAudioSaveStop() {
        if (service != null) {
            AudioRecordManager.getInstance(service).StopRecord(Flag_RecordAudio);
        }
        refreshScreenOnUiThread();
    }

    /**
     * The name of a new recording: the time it starts.
     */
    public String getRecordFileName() {
        // Locale.US keeps the digits ASCII whatever the device language is.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public void handlePCMData(byte[] data) {
        audioSaveManager.handlePCMData(data);
    }

    public void endAllOnlineVideoSession() {
        videoSessionManager.endAllVideoSession();
    }

    private int getVideoSessionType(int mode) {
        // Upload mode gives an upload session and voice-call mode a voice session; any other mode
        // gives a video chat.
        if (mode == VideoSession.Mode_Upload) {
            return VideoSession.Type_Upload;
        }
        return mode == VideoSession.Mode_VoiceCall ? VideoSession.Type_VoiceCall : VideoSession.Type_VideoChat;
    }

    /**
     * Calls the selected user: mode 26 is a voice call, any other mode a video call.
     */
    public void videoChat(int mode) {
        Log.i(TAG, "videoChat:" + mode);
        if (service == null) {
            return;
        }
        // Offline or with no user selected, the user is told by voice and nothing is sent.
        if (!service.isOnLine()) {
            service.voice(getString(R.string.nowIsNotLogged), true);
            return;
        }
        long userId = service.getSelectedUserId();
        if (userId <= 0) {
            service.voice(getString(R.string.PleaseSelectUser), true);
            return;
        }
        // The session is added before the invitation is sent, so HandleInviteVideo can find and
        // end it when the invitation fails.
        videoSessionManager.addVideoSession(new VideoSession(this, userId, mode, getVideoSessionType(mode)));
        service.InviteVideo(userId, mode);
    }

    /**
     * Sends the camera's video to the video dispatcher chosen in the settings.
     */
    public void uploadVideo() {
        Log.i(TAG, "uploadVideo");
        // Only one upload session at a time; a second call does nothing while one exists.
        if (service == null || videoSessionManager.getVideoSessionByMode(VideoSession.Mode_Upload) != null) {
            return;
        }
        if (!service.isOnLine()) {
            service.voice(getString(R.string.nowIsNotLogged), true);
            return;
        }
        // The dispatcher id is read from preferences (0 when unset) and must name a user the
        // service knows.
        long userId = AndroidUtil.loadSharedPreferences(this, Constant.VideoDispatcher, 0L);
        if (userId <= 0 || service.getUser(userId) == null) {
            service.voice(getString(R.string.NoValidObjectSet), true);
            return;
        }
        videoSessionManager.addVideoSession(new VideoSession(this, userId, VideoSession.Mode_Upload, VideoSession.Type_Upload));
        service.InviteVideo(userId, VideoSession.Mode_Upload);
        AndroidUtil.showToast(this, getString(R.string.VideoUpload));
    }

    public void switchUploadVideo() {
        VideoSession videoSession = videoSessionManager.getVideoSessionByMode(VideoSession.Mode_Upload);
        // With an upload running the switch ends it, otherwise it starts one.
        if (videoSession != null) {
            videoSessionManager.endVideoSession(videoSession, true, true);
        } else {
            uploadVideo();
        }
    }

    /**
     * The engine's state: 0 offline, 1 logging in, 2 online, 3 logging out.
     */
    public int getCurrentStatus() {
        // Without a service the state is reported as offline.
        return service == null ? PocService.OffLine : service.GetCurrentState();
    }

    public void voiceBroadcast(String text, boolean flag) {
        if (service != null) {
            service.voice(text, flag);
        }
    }

    /**
     * A member calls: accepting opens the session and answers 0, declining answers 1.
     */
    public void NotifyInviteVideo(final long userId, String userName, final int mode) {
        Log.i(TAG, "NotifyInviteVideo:" + userId + "," + userName + "," + mode);
        // While the activity is finishing, the invitation is declined at once (1) and no dialog is
        // shown.
        if (isFinishing()) {
            if (service != null) {
                service.ReplyVideo(userId, 1, mode);
            }
            return;
        }
        // The invitation waits until it is answered here or by a device key (acceptVideoSession).
        final VideoSession videoSession = new VideoSession(this, userId, mode, getVideoSessionType(mode));
        videoSessionManager.addWaitingAcceptVideoSession(videoSession);
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.mainview_video_invite, userName))
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptVideoSession(videoSession);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // removeWaitingAcceptVideoSession returns null when the invitation was
                        // already taken, e.g. accepted by a key, so no second answer is sent.
                        if (videoSessionManager.removeWaitingAcceptVideoSession(videoSession) != null && service != null) {
                            service.ReplyVideo(userId, 1, mode);
                        }
                    }
                })
                .show();
    }

    /**
     * Accepts a waiting invitation, the oldest one for null: opens its session and answers 0.
     */
    public void acceptVideoSession(VideoSession videoSession) {
        VideoSession waitingVideoSession = videoSessionManager.removeWaitingAcceptVideoSession(videoSession);
        // An invitation that is no longer waiting, or a missing service, means there is nothing to
        // answer.
        if (waitingVideoSession == null || service == null) {
            return;
        }
        videoSessionManager.addVideoSession(waitingVideoSession);
        // 0 is the accepting answer, sent for the member and mode of the waiting session.
        service.ReplyVideo(waitingVideoSession.getUserId(), 0, waitingVideoSession.getMode());
    }

    public void NotifyVideoStart(long userId) {
        Log.i(TAG, "NotifyVideoStart:" + userId);
        // The session is marked connected and the video view redrawn; an unknown member is
        // ignored.
        VideoSession videoSession = videoSessionManager.getVideoSession(userId);
        if (videoSession != null) {
            videoSession.setConnected(true);
            videoSessionManager.updateVideoView();
        }
    }

    public void NotifyVideoEnd(long userId, boolean error) {
        Log.i(TAG, "NotifyVideoEnd:" + userId + "," + error);
        VideoSession videoSession = videoSessionManager.getVideoSession(userId);
        if (videoSession != null) {
            // The session with the member is ended; error is only logged.
            videoSessionManager.endVideoSession(videoSession, false, true);
        }
    }

    /**
     * The member's video and audio go to the decoders of the session with the member.
     */
    public void NotifyReceiveVideoData(long userId, byte[] data) {
        Log.d(TAG, "NotifyReceiveVideoData:" + userId + "," + data.length);
        VideoSession videoSession = videoSessionManager.getVideoSession(userId);
        if (videoSession != null) {
            videoSession.handleReceiveData(data);
        }
    }

    public void NotifyReceiveFecVideoData(long userId, byte[] data, char seq) {
        Log.d(TAG, "NotifyReceiveFecVideoData:" + userId + "," + (int) seq);
        // FEC data takes the same path as plain video data; seq is only logged.
        NotifyReceiveVideoData(userId, data);
    }

    /**
     * The member's video stopped arriving, so the session is ended on both sides.
     */
    public void NotifyVideoDataTimeOut(long userId) {
        Log.i(TAG, "NotifyVideoDataTimeOut:" + userId);
        VideoSession videoSession = videoSessionManager.getVideoSession(userId);
        if (videoSession != null) {
            videoSessionManager.endVideoSession(videoSession, true, true);
        }
    }

    public void NotifyVideoControl(long userId, byte[] data) {
        // Control data is only logged.
        Log.i(TAG, "NotifyVideoControl:" + userId + "," + data.length);
    }

    public void NotifyVideoControlAck(long userId, byte[] data) {
        Log.i(TAG, "NotifyVideoControlAck:" + userId + "," + data.length);
    }

    public void HandleEndVideo(long userId, int result) {
        Log.i(TAG, "HandleEndVideo:" + userId + "," + result);
        VideoSession videoSession = videoSessionManager.getVideoSession(userId);
        // The session is ended whatever result the engine gives; result is only logged.
        if (videoSession != null) {
            videoSessionManager.endVideoSession(videoSession, false, true);
        }
    }

    public void HandleSendVideoControl(long userId, int length, int result) {
        Log.i(TAG, "HandleSendVideoControl:" + userId + "," + length + "," + result);
    }

    /**
     * The engine's result for this side's answer to an invitation: 1 when the answer went out, so
     * an accepted session runs; anything else ends it.
     */
    public void HandleReplyVideo(long userId, char result, int mode) {
        Log.i(TAG, "HandleReplyVideo:" + userId + "," + (int) result + "," + mode);
        VideoSession videoSession = videoSessionManager.getVideoSession(userId);
        if (videoSession == null) {
            return;
        }
        // result is a char, compared with the number 1.
        if (result == 1) {
            videoSession.setConnected(true);
            videoSessionManager.updateVideoView();
        } else {
            videoSessionManager.endVideoSession(videoSession, false, true);
        }
    }

    /**
     * The engine's result for an invitation: anything but 0 means it did not go out, so the
     * session is dropped.
     */
    public void HandleInviteVideo(long userId, int mode, int result) {
        Log.i(TAG, "HandleInviteVideo:" + userId + "," + mode + "," + result);
        if (result == 0) {
            return;
        }
        // Result 4 also shows the busy toast; any other non-zero result ends the session without
        // one.
        if (result == 4) {
            AndroidUtil.showToast(this, getString(R.string.OtherIsBusy));
        }
        VideoSession videoSession = videoSessionManager.getVideoSession(userId);
        if (videoSession != null) {
            videoSessionManager.endVideoSession(videoSession, false, true);
        }
    }

    /**
     * Saves a setting switch under its preference key and applies it to the engine or to the
     * floating views. A switch set to the value already stored changes nothing.
     */
    public class MyCompondButtonCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            String key;
            boolean defaultValue;
            if (id == R.id.Switch_savePower) {
                key = "SavePower";
                defaultValue = Constant.getDefaultSavePower();
            } else if (id == R.id.Switch_Speex_simple) {
                key = "Speex";
                defaultValue = Constant.GetDefaultSpeex();
            } else if (id == R.id.Switch_AdaptiveDecoding_simple) {
                key = "AdaptiveDecoding";
                defaultValue = Constant.getDefaultAdaptiveDecoding();
            } else if (id == R.id.Switch_BrightScreenWhenReceiving) {
                key = "BrightScreenWhenReceiving";
                defaultValue = Constant.getDefaultBrightScreenWhenReceiving();
            } else if (id == R.id.Switch_BrightScreenWhenCalling) {
                key = "BrightScreenWhenCalling";
                defaultValue = Constant.getDefaultBrightScreenWhenCalling();
            } else if (id == R.id.Switch_voiceBroadcast) {
                key = "VoiceBroadcast";
                defaultValue = Constant.getDefaultVoiceBroadcast();
            } else if (id == R.id.Switch_recordAudio) {
                key = "RecordAudio";
                defaultValue = Constant.getDefaultSaveAudio();
            } else if (id == R.id.Switch_displayMicrophone) {
                key = "DisplayMicrophone";
                defaultValue = Constant.getDefaultDisplayMicrophone();
            } else if (id == R.id.Switch_displaySOS) {
                key = "DisplaySOS";
                defaultValue = Constant.getDefaultDisplaySOS();
            } else if (id == R.id.Switch_showNetworkSpeed) {
                key = "ShowNetworkSpeed";
                defaultValue = Constant.getDefaultShowNetworkSpeed();
            } else {
                return;
            }
            // Comparing with the stored value means a setChecked call that only mirrors the saved
            // setting saves and applies nothing.
            boolean stored = AndroidUtil.loadSharedPreferences(MainView.this, key, defaultValue);
            if (stored == isChecked) {
                return;
            }
            Log.i(TAG, "onCheckedChanged:" + key + ":" + isChecked);
            AndroidUtil.saveSharedPreferences(MainView.this, key, isChecked);
            // Without a service the setting is only saved.
            if (service == null) {
                return;
            }
            // Keys with no branch below (the bright screen, voice broadcast and record audio
            // switches) are only saved here.
            if (key.equals("SavePower")) {
                service.SetHeartTime();
            } else if (key.equals("Speex")) {
                // Speex on sends format 0, off sends 1.
                service.SetAudioFormat(isChecked ? 0 : 1);
            } else if (key.equals("AdaptiveDecoding")) {
                // Adaptive decoding on sends 1, off sends 0.
                service.SetAudioAdaptive(isChecked ? 1 : 0);
            } else if (key.equals("DisplayMicrophone") && !isChecked) {
                // Switched on, the floating PTT button appears at the next login in the background.
                service.removeMicrophone();
            } else if (key.equals("DisplaySOS")) {
                if (isChecked) {
                    service.showSOSView();
                } else {
                    service.removeSOSView();
                }
            } else if (key.equals("ShowNetworkSpeed")) {
                if (isChecked) {
                    service.showNetworkSpeedView();
                    // Posting restarts the speed loop; the runnable removes its pending copies
                    // first, so only one loop runs.
                    handler.post(networkSpeedCallBack);
                } else {
                    service.removeNetworkSpeedView();
                }
            }
        }
    }

    /**
     * Saves what is picked in the settings spinners: the server country, the device language and
     * the skin. Picking the value already stored changes nothing.
     */
    public class MyAdapterViewSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int viewId = parent.getId();
            String key;
            int stored;
            if (viewId == R.id.Spinner_country_logo || viewId == R.id.Spinner_country_simple) {
                key = "CountryIndex";
                // The country's stored value comes from the service's getCountryIndex, not
                // straight from the preference.
                stored = PocService.getCountryIndex(MainView.this);
            } else if (viewId == R.id.Spinner_language_simple) {
                key = "Language";
                stored = AndroidUtil.loadSharedPreferences(MainView.this, key, Constant.getDefaultUniproLanguage());
            } else if (viewId == R.id.Spinner_style_simple) {
                key = "SkinType";
                stored = AndroidUtil.loadSharedPreferences(MainView.this, key, Constant.getDefaultSkinType());
            } else {
                return;
            }
            // Spinners also report a selection when they are first laid out; matching the stored
            // value makes that report do nothing.
            if (stored == position) {
                return;
            }
            Log.i(TAG, "onItemSelected:" + key + ":" + position);
            // The spinner position itself is stored as the value for each of the three keys.
            AndroidUtil.saveSharedPreferences(MainView.this, key, position);
            // The login form logs in to the country it shows, so it follows the one picked here.
            if (key.equals("CountryIndex") && Spinner_country != null && Spinner_country.getAdapter() != null
                    && position < Spinner_country.getAdapter().getCount()) {
                Spinner_country.setSelection(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Saves the loudness boost when the user lets go of its bar.
     */
    public class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only the loudness bar is saved, and only when the drag ends; the value is not
            // applied here.
            if (seekBar.getId() == R.id.SeekBar_loudnessEnhance_simple) {
                Log.i(TAG, "LoudnessEnhance:" + seekBar.getProgress());
                AndroidUtil.saveSharedPreferences(MainView.this, "LoudnessEnhance", seekBar.getProgress());
            }
        }
    }
}
