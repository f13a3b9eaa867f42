/*
 * Builds the settings page once, on the first getView, and refreshes it from stored preferences
 * and service state on every getView. The switches, the loudness bar and the country, language and
 * style spinners send their changes to listeners that MainView owns. This class only fills those
 * controls and attaches the listeners. The Bluetooth button and the device rows go to the service
 * and its Bluetooth engine. The video dispatcher spinner maps each entry position to a user id
 * through a list kept in step with its adapter. Each update method does nothing until the page has
 * been built, so it can be called before the first getView.
 */
package com.jaltatix.manager;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Constant;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings page: account and server, the switches, loudness and spinners whose changes
 * MainView's shared listeners save and apply, the Bluetooth PTT button, the video dispatcher (the
 * user that uploaded video goes to) and the UVC camera status. Each control shows the stored
 * value; setting a control to the stored value makes the shared listeners do nothing.
 */
public class SettingManager {
    private static final String TAG = SettingManager.class.getSimpleName();
    private MainView mainView;
    /**
     * Inflated once by initView and null until the first getView; every update method checks it,
     * or a view found from it, before touching the page.
     */
    private View View_Setting;
    private TextView TextView_account;
    private TextView TextView_server;
    private Spinner Spinner_country;
    private Spinner Spinner_language;
    private Spinner Spinner_style;
    private SeekBar SeekBar_loudnessEnhance;
    private Button Button_bluetooth;
    private LinearLayout LinearLayout_bluetoothDevices;
    private Spinner Spinner_videoDispatcher;
    private TextView TextView_uvcCameraStatus;
    /**
     * Holds the display names; its positions line up one for one with videoDispatcherIds, which
     * the selection listener reads by position.
     */
    private ArrayAdapter<String> videoDispatcherAdapter;
    /**
     * Ids in the order of the spinner's entries; entry 0 is "not set" with id 0.
     */
    private List<Long> videoDispatcherIds = new ArrayList<>();

    /**
     * The switches with their preference keys and defaults, as the shared listener keeps them.
     */
    private final List<CompoundButton> switches = new ArrayList<>();
    /**
     * switchKeys and switchDefaults run parallel to switches: index i of each list belongs to the
     * same switch.
     */
    private final List<String> switchKeys = new ArrayList<>();
    private final List<Boolean> switchDefaults = new ArrayList<>();

    public SettingManager(MainView mainView) {
        this.mainView = mainView;
    }

    /**
     * Refreshes every part from current preferences and service state before returning, so a page
     * shown again reflects changes made elsewhere.
     */
    public View getView() {
        if (View_Setting == null) {
            initView();
        }
        updateSettingChecked();
        updateBluetoothState();
        updateVideoSpinner();
        updateUVCCameraStatus();
        return View_Setting;
    }

    private void initView() {
        View_Setting = mainView.getLayoutInflater().inflate(R.layout.setting, null);
        TextView_account = (TextView) View_Setting.findViewById(R.id.TextView_settingAccount);
        TextView_server = (TextView) View_Setting.findViewById(R.id.TextView_settingServer);
        Spinner_country = (Spinner) View_Setting.findViewById(R.id.Spinner_country_simple);
        Spinner_language = (Spinner) View_Setting.findViewById(R.id.Spinner_language_simple);
        Spinner_style = (Spinner) View_Setting.findViewById(R.id.Spinner_style_simple);
        SeekBar_loudnessEnhance = (SeekBar) View_Setting.findViewById(R.id.SeekBar_loudnessEnhance_simple);
        Button_bluetooth = (Button) View_Setting.findViewById(R.id.Button_settingBluetooth);
        LinearLayout_bluetoothDevices = (LinearLayout) View_Setting.findViewById(R.id.LinearLayout_settingBluetoothDevices);
        Spinner_videoDispatcher = (Spinner) View_Setting.findViewById(R.id.Spinner_videoDispatcher);
        TextView_uvcCameraStatus = (TextView) View_Setting.findViewById(R.id.TextView_settingUvcCamera);

        // Each switch is registered with the preference key it reads and the default used when
        // that key was never saved; updateSettingChecked walks them in this order.
        addSwitch(R.id.Switch_voiceBroadcast, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
        addSwitch(R.id.Switch_recordAudio, "RecordAudio", Constant.getDefaultSaveAudio());
        addSwitch(R.id.Switch_savePower, "SavePower", Constant.getDefaultSavePower());
        addSwitch(R.id.Switch_Speex_simple, "Speex", Constant.GetDefaultSpeex());
        addSwitch(R.id.Switch_AdaptiveDecoding_simple, "AdaptiveDecoding", Constant.getDefaultAdaptiveDecoding());
        addSwitch(R.id.Switch_BrightScreenWhenReceiving, "BrightScreenWhenReceiving", Constant.getDefaultBrightScreenWhenReceiving());
        addSwitch(R.id.Switch_BrightScreenWhenCalling, "BrightScreenWhenCalling", Constant.getDefaultBrightScreenWhenCalling());
        addSwitch(R.id.Switch_displayMicrophone, "DisplayMicrophone", Constant.getDefaultDisplayMicrophone());
        addSwitch(R.id.Switch_displaySOS, "DisplaySOS", Constant.getDefaultDisplaySOS());
        addSwitch(R.id.Switch_showNetworkSpeed, "ShowNetworkSpeed", Constant.getDefaultShowNetworkSpeed());

        // The loudness bar gets MainView's shared listener here; its progress is set later, in
        // updateSettingChecked.
        SeekBar_loudnessEnhance.setOnSeekBarChangeListener(mainView.getSeekBarChangeListener());

        // The stored Language int is used directly as the position in this two-entry list, so only
        // 0 and 1 select an entry; other values leave the spinner where it is.
        Spinner_language.setAdapter(spinnerAdapter(new String[]{"简体中文", "English"}));
        Spinner_style.setAdapter(spinnerAdapter(mainView.getResources().getStringArray(R.array.style)));

        // A tap and a long press are both passed to the service; with no service bound, nothing
        // happens.
        Button_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainView.getService() != null) {
                    mainView.getService().bluetoothStateClick();
                }
            }
        });
        Button_bluetooth.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mainView.getService() != null) {
                    mainView.getService().bluetoothStateLongClick();
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        // Backed by a mutable list so updateVideoSpinner can clear and refill it; an adapter built
        // over a fixed array would throw on clear.
        videoDispatcherAdapter = new ArrayAdapter<>(mainView, android.R.layout.simple_spinner_item, new ArrayList<String>());
        videoDispatcherAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner_videoDispatcher.setAdapter(videoDispatcherAdapter);
        Spinner_videoDispatcher.setOnItemSelectedListener(new VideoDispatcherSelectedListener());
    }

    /**
     * Appends to the three parallel lists together, so index i of each list always refers to the
     * same control.
     */
    private void addSwitch(int id, String key, boolean defaultValue) {
        switches.add((CompoundButton) View_Setting.findViewById(id));
        switchKeys.add(key);
        switchDefaults.add(defaultValue);
    }

    private ArrayAdapter<String> spinnerAdapter(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainView, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Shows the stored values. The shared listeners are attached once the stored values are shown,
     * so only the user's own changes reach them.
     */
    public void updateSettingChecked() {
        if (View_Setting == null) {
            return;
        }
        // The account line falls back to the Empty string resource when no account was saved.
        TextView_account.setText(mainView.getString(R.string.account) + ":"
                + AndroidUtil.loadSharedPreferences(mainView, "Account", mainView.getString(R.string.Empty)));
        // The server address is shown only for login mode 2; a missing LoginMode counts as 1,
        // which blanks the line.
        if (AndroidUtil.loadSharedPreferences(mainView, "LoginMode", 1) == 2) {
            TextView_server.setText(mainView.getString(R.string.SettingManagerServerIp) + ":"
                    + AndroidUtil.loadSharedPreferences(mainView, "Ip", ""));
        } else {
            TextView_server.setText("");
        }
        // Each switch is set from its own key and then given the shared listener; on the first
        // call the listener is not yet attached when setChecked runs.
        for (int i = 0; i < switches.size(); i++) {
            CompoundButton button = switches.get(i);
            button.setChecked(AndroidUtil.loadSharedPreferences(mainView, switchKeys.get(i), switchDefaults.get(i)));
            button.setOnCheckedChangeListener(mainView.getCompondButtonCheckedChangeListener());
        }
        SeekBar_loudnessEnhance.setProgress(AndroidUtil.loadSharedPreferences(mainView, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance()));
        // The country names come from the service.
        if (Spinner_country.getAdapter() == null && mainView.getService() != null) {
            // The adapter is built once, and only after a service is bound; until then select
            // finds no adapter and leaves the spinner empty, but still attaches the listener.
            Spinner_country.setAdapter(spinnerAdapter(mainView.getService().getCountryNames()));
        }
        select(Spinner_country, PocService.getCountryIndex(mainView));
        select(Spinner_language, AndroidUtil.loadSharedPreferences(mainView, "Language", Constant.getDefaultUniproLanguage()));
        select(Spinner_style, AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType()));
    }

    /**
     * Selects without animation only when an adapter exists and the position is within its count;
     * for example, position 2 on a two-entry list is ignored. The shared listener is attached in
     * every case.
     */
    private void select(Spinner spinner, int position) {
        if (spinner.getAdapter() != null && position >= 0 && position < spinner.getAdapter().getCount()) {
            spinner.setSelection(position, false);
        }
        spinner.setOnItemSelectedListener(mainView.getAdapterViewSelectedListener());
    }

    /**
     * The Bluetooth PTT button's state, and the buttons a scan found: picking one connects it.
     */
    public void updateBluetoothState() {
        if (View_Setting == null || mainView.getService() == null) {
            return;
        }
        // The state number indexes the string array; a state outside it, for example 7 when the
        // array has five entries, is shown as the bare number.
        String[] states = mainView.getResources().getStringArray(R.array.SettingManagerBluetoothStates);
        int state = mainView.getService().getCurrentBluetoothState();
        Button_bluetooth.setText(state >= 0 && state < states.length ? states[state] : String.valueOf(state));
        // Device rows are rebuilt from scratch on each call, so the list matches the engine's
        // current devices.
        LinearLayout_bluetoothDevices.removeAllViews();
        // Iterates over a copy, so the engine's list can change while the rows are being built.
        for (final BluetoothDevice device : new ArrayList<>(MyBluetoothBLEManager.getBluetoothDevices())) {
            TextView item = new TextView(mainView);
            // Rows are at least 48 dp tall, converted to pixels: at density 2.0 that is 96 px.
            item.setMinHeight((int) (48 * mainView.getResources().getDisplayMetrics().density));
            item.setText(MyBluetoothBLEManager.getBlueToothDeviceName(device));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // device is captured per row, so each row connects its own device.
                    connectBluetoothDevice(device);
                }
            });
            LinearLayout_bluetoothDevices.addView(item);
        }
    }

    private void connectBluetoothDevice(BluetoothDevice device) {
        PocService service = mainView.getService();
        if (service == null) {
            return;
        }
        Log.i(TAG, "connectBluetoothDevice:" + device.getAddress());
        MyBluetoothBLEManager engine = service.getBluetoothEngine();
        // A scan still running in the LeScanning or FindDevice state is stopped before the chosen
        // device is set and its GATT connection opened; in any other state the engine is told
        // directly.
        if (service.getCurrentBluetoothState() == MyBluetoothBLEManager.LeScanning
                || service.getCurrentBluetoothState() == MyBluetoothBLEManager.FindDevice) {
            engine.stopLeScan();
        }
        engine.setBluetoothDevice(device);
        engine.connectGatt();
    }

    private long getSavedVideoDispatcher() {
        // Read as an Object with a Long default, so a value stored as any Number type becomes a
        // long; anything else counts as 0, the "not set" id.
        Object value = AndroidUtil.loadSharedPreferences(mainView, Constant.VideoDispatcher, (Object) Long.valueOf(0L));
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /**
     * Refills the dispatcher choices from the service's list of all users and selects the saved
     * dispatcher. A saved dispatcher that is no longer listed keeps its own entry.
     */
    public void updateVideoSpinner() {
        if (Spinner_videoDispatcher == null) {
            return;
        }
        long savedId = getSavedVideoDispatcher();
        Log.i(TAG, "updateVideoSpinner:" + savedId);
        List<String> names = new ArrayList<>();
        videoDispatcherIds.clear();
        names.add(mainView.getString(R.string.NotSet));
        videoDispatcherIds.add(0L);
        int selection = 0;
        // Worked case: saved id 42 with users 7 "A" and 42 "B" gives names NotSet, A, B, ids 0, 7,
        // 42 and selection 2. Each match takes the position the user is about to be added at.
        for (User user : new ArrayList<>(PocService.AllUserList)) {
            if (user.getId() == savedId) {
                selection = names.size();
            }
            names.add(user.getName());
            videoDispatcherIds.add(user.getId());
        }
        // A positive saved id missing from the list, for example 99, is appended as the text "99"
        // and selected, so the stored choice stays visible. A saved 0 keeps "not set" selected.
        if (savedId > 0 && selection == 0) {
            selection = names.size();
            names.add(String.valueOf(savedId));
            videoDispatcherIds.add(savedId);
        }
        // Cleared and refilled in place so the spinner keeps the same adapter; videoDispatcherIds
        // was already rebuilt above in the same order.
        videoDispatcherAdapter.clear();
        videoDispatcherAdapter.addAll(names);
        videoDispatcherAdapter.notifyDataSetChanged();
        Spinner_videoDispatcher.setSelection(selection);
    }

    public void updateUVCCameraStatus() {
        if (TextView_uvcCameraStatus == null) {
            return;
        }
        PocService service = mainView.getService();
        // With no service bound, the camera is reported as not connected.
        boolean connected = service != null && service.hasUVCCamera();
        TextView_uvcCameraStatus.setText(mainView.getString(R.string.SettingManagerUVCCamera) + ": "
                + mainView.getString(connected ? R.string.SettingManagerConnected : R.string.SettingManagerNotConnected));
    }

    class VideoDispatcherSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A position with no matching id is ignored.
            if (position < 0 || position >= videoDispatcherIds.size()) {
                return;
            }
            // In the worked case above, entry 1 yields id 7, and entry 0 yields 0, the "not set"
            // id.
            long userId = videoDispatcherIds.get(position);
            // Selections made by updateVideoSpinner itself match the saved value and are skipped.
            if (userId != getSavedVideoDispatcher() && mainView.getService() != null) {
                // The listener does not store the choice itself; it passes the id to the service.
                mainView.getService().setVideoDispatcher(userId);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
