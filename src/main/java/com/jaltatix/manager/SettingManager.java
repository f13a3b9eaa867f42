package com.jaltatix.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings page: the video dispatcher (the user that uploaded video goes to) and the UVC
 * camera status.
 */
public class SettingManager {
    private static final String TAG = SettingManager.class.getSimpleName();
    private MainView mainView;
    private ScrollView View_Setting;
    private Spinner Spinner_videoDispatcher;
    private TextView TextView_uvcCameraStatus;
    private ArrayAdapter<String> videoDispatcherAdapter;
    /**
     * Ids in the order of the spinner's entries; entry 0 is "not set" with id 0.
     */
    private List<Long> videoDispatcherIds = new ArrayList<>();

    public SettingManager(MainView mainView) {
        this.mainView = mainView;
    }

    public View getView() {
        if (View_Setting == null) {
            initView();
        }
        updateVideoSpinner();
        updateUVCCameraStatus();
        return View_Setting;
    }

    private void initView() {
        int padding = (int) (8 * mainView.getResources().getDisplayMetrics().density);
        View_Setting = new ScrollView(mainView);
        LinearLayout content = new LinearLayout(mainView);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        View_Setting.addView(content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView TextView_videoDispatcher = new TextView(mainView);
        TextView_videoDispatcher.setText(R.string.SettingManagerVideoDispatcher);
        content.addView(TextView_videoDispatcher);

        Spinner_videoDispatcher = new Spinner(mainView);
        videoDispatcherAdapter = new ArrayAdapter<>(mainView, android.R.layout.simple_spinner_item, new ArrayList<String>());
        videoDispatcherAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner_videoDispatcher.setAdapter(videoDispatcherAdapter);
        Spinner_videoDispatcher.setOnItemSelectedListener(new VideoDispatcherSelectedListener());
        content.addView(Spinner_videoDispatcher, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView_uvcCameraStatus = new TextView(mainView);
        TextView_uvcCameraStatus.setPadding(0, padding, 0, padding);
        content.addView(TextView_uvcCameraStatus);
    }

    private long getSavedVideoDispatcher() {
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
        for (User user : new ArrayList<>(PocService.AllUserList)) {
            if (user.getId() == savedId) {
                selection = names.size();
            }
            names.add(user.getName());
            videoDispatcherIds.add(user.getId());
        }
        if (savedId > 0 && selection == 0) {
            selection = names.size();
            names.add(String.valueOf(savedId));
            videoDispatcherIds.add(savedId);
        }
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
        boolean connected = service != null && service.hasUVCCamera();
        TextView_uvcCameraStatus.setText(mainView.getString(R.string.SettingManagerUVCCamera) + ": "
                + mainView.getString(connected ? R.string.SettingManagerConnected : R.string.SettingManagerNotConnected));
    }

    class VideoDispatcherSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position < 0 || position >= videoDispatcherIds.size()) {
                return;
            }
            long userId = videoDispatcherIds.get(position);
            // Selections made by updateVideoSpinner itself match the saved value and are skipped.
            if (userId != getSavedVideoDispatcher() && mainView.getService() != null) {
                mainView.getService().setVideoDispatcher(userId);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
