/*
 * Manages the service's floating overlay windows: small draggable-style tool views, a full-screen
 * video window, a minimized-video notice, a camera button and a speaker note banner. Most show
 * methods follow one pattern: check overlay permission (some also a display preference), build
 * LayoutParams, use a saved position from shared preferences or a default, keep the view in a
 * field, then add it to the WindowManager; the matching remove method detaches it and nulls the
 * field, so each field also acts as the "is showing" flag. The video window and the speaker note
 * share state: isMaximizeVideoView suppresses the note while the video fills the screen, and
 * lastSpeakerInfo lets the last note be shown again once the video is minimized or removed.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.listener.DragTouchListener;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.AudioModeView;
import com.jaltatix.view.BlueCamView;
import com.jaltatix.view.JTKDAlarmView;
import com.jaltatix.view.MarqueeTextViewInterface;
import com.jaltatix.view.MicrophoneView;
import com.jaltatix.view.NetworkSpeedView;
import com.jaltatix.view.SOSView;

public class FloatWindowManager {
    private final static String TAG = FloatWindowManager.class.getSimpleName();

    /**
     * Owning service; it supplies the Context for every system service, preference and resource
     * lookup, and the PTT, focus, state and main-view queries.
     */
    private PocService service;

    /**
     * Each view field is non-null exactly while its show method has added it and its remove method
     * has not yet detached it; a show call while the field is set does nothing.
     */
    private AudioModeView audioModeView;
    private MicrophoneView microphoneView;
    private SOSView sosView;
    private NetworkSpeedView networkSpeedView;
    private JTKDAlarmView jtkdAlarmView;
    /**
     * Caller-supplied video view placed in a full-screen overlay; minimizing only shrinks it, so
     * this stays set until removeNewVideoView.
     */
    private View newVideoView;
    /**
     * Speaker note window; created once and then only updated with new text until removed.
     */
    private View speakerView;
    private View minimizeVideoView;
    private View blueCamView;

    /**
     * True while the video overlay fills the screen; showSpeakerView returns early on any non-null
     * text while this is set.
     */
    private boolean isMaximizeVideoView = false;
    /**
     * Last text passed to showSpeakerView with rememberText true; replayed when the video is
     * minimized or removed.
     */
    private String lastSpeakerInfo;

    /**
     * Kept as a field because minimizeNewVideoView and maximizeVideoView edit these same params in
     * place and pass them to updateViewLayout.
     */
    private WindowManager.LayoutParams LayoutParams_video;

    public FloatWindowManager(PocService service) {
        this.service = service;
    }

    /**
     * The only show method wrapped in try/catch; any failure, for example from addView, is logged
     * and swallowed instead of reaching the caller.
     */
    public void showMicrophone() {
        try {
            final boolean hasFloatPermission = AndroidUtil.hasFloatPermission(service);
            boolean display = AndroidUtil.loadSharedPreferences(service, "DisplayMicrophone", Constant.getDefaultDisplayMicrophone());
            // Nothing happens when the view already exists, the "DisplayMicrophone" preference is
            // off, or overlay permission is missing.
            if (microphoneView == null && display && hasFloatPermission) {
                WindowManager.LayoutParams LayoutParams = new WindowManager.LayoutParams();

                // From Android O on, apps may only use TYPE_APPLICATION_OVERLAY for overlay
                // windows; the older system window type is kept for earlier releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                LayoutParams.format = PixelFormat.RGBA_8888;
                // NOT_FOCUSABLE keeps key input with the window below, NOT_TOUCH_MODAL lets
                // touches outside this view pass through, and SHOW_WHEN_LOCKED keeps it visible
                // over the lock screen.
                LayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

                LayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                LayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                LayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // -1 marks "no saved position"; only when both saved values are negative is the
                // default used, so a pair such as x=-1, y=200 is applied unchanged.
                int x = AndroidUtil.loadSharedPreferences(service, "LastPTTX", -1);
                int y = AndroidUtil.loadSharedPreferences(service, "LastPTTY", -1);
                if (x < 0 && y < 0) {
                    // Default puts the left edge at the screen width, pushing the view to the
                    // right side, one third down; on a 1080x1920 screen this gives x=1080, y=640.
                    LayoutParams.x = AndroidUtil.getScreenWidthPixels(service);
                    LayoutParams.y = AndroidUtil.getScreenHeightPixels(service) / 3;
                } else {
                    LayoutParams.x = x;
                    LayoutParams.y = y;
                }

                // The same LayoutParams object is handed to the view and to addView.
                microphoneView = new MicrophoneView(service, LayoutParams);
                // Added through the application context's WindowManager, while removeMicrophone
                // uses the service's own WindowManager.
                WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(microphoneView, LayoutParams);
                Log.i(TAG, "showMicrophone");
            }
        } catch (Exception e) {
            Log.e(TAG, "showMicrophone:" + e.getMessage());
        }
    }

    public void removeMicrophone() {
        try {
            // Removal only happens when the view is attached; the field is nulled afterwards so
            // the next showMicrophone can build a new view.
            if (microphoneView != null && microphoneView.getParent() != null) {
                WindowManager windowManager = (WindowManager) service
                        .getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(microphoneView);
                microphoneView = null;
                Log.i(TAG, "removeMicrophone");
            }
        } catch (Exception e) {
            Log.e(TAG, "removeMicrophone:" + e.getMessage());
        }
    }

    public boolean isShowingMicrophone() {
        return microphoneView != null;
    }

    /**
     * Unlike showMicrophone there is no try/catch, so exceptions from addView reach the caller.
     */
    public void showSOSView() {
        final boolean hasFloatPermission = AndroidUtil.hasFloatPermission(service);
        boolean display = AndroidUtil.loadSharedPreferences(service, "DisplaySOS", Constant.getDefaultDisplaySOS());
        if (sosView == null && display && hasFloatPermission) {
            WindowManager.LayoutParams LayoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            LayoutParams.format = PixelFormat.RGBA_8888;
            LayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

            LayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            LayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            LayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int x = AndroidUtil.loadSharedPreferences(service, "LastSOSX", -1);
            int y = AndroidUtil.loadSharedPreferences(service, "LastSOSY", -1);
            if (x < 0 && y < 0) {
                // Default y sits above the bottom menu, status bar and speak button: with a 1920
                // px screen, 180 px menu, 72 px status bar and 240 px button, y = 1920 - 180 - 72
                // - 240 = 1428.
                LayoutParams.x = AndroidUtil.getScreenWidthPixels(service);
                int bottomMenuViewHeight = service.getResources().getDimensionPixelOffset(R.dimen.dp60);
                int speakButtonHeight = service.getResources().getDimensionPixelOffset(R.dimen.SpeakButton);
                int statusBarHeight = AndroidUtil.getStatusBarHeight(service);
                LayoutParams.y = AndroidUtil.getScreenHeightPixels(service) - bottomMenuViewHeight - statusBarHeight - speakButtonHeight;
            } else {
                LayoutParams.x = x;
                LayoutParams.y = y;
            }

            sosView = new SOSView(service, LayoutParams);
            WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(sosView, LayoutParams);
            Log.i(TAG, "showSOSView");
        }
    }

    public void removeSOSView() {
        if (sosView != null && sosView.getParent() != null) {
            WindowManager windowManager = (WindowManager) service
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(sosView);
            sosView = null;
            Log.i(TAG, "removeSOSView");
        }
    }

    /**
     * Same pattern as the SOS view, but the preference defaults to false, so the view stays hidden
     * until "DisplaySoundMode" is enabled.
     */
    public void showSoundModeView() {
        final boolean hasFloatPermission = AndroidUtil.hasFloatPermission(service);
        boolean display = AndroidUtil.loadSharedPreferences(service, "DisplaySoundMode", false);
        if (audioModeView == null && display && hasFloatPermission) {
            WindowManager.LayoutParams LayoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            LayoutParams.format = PixelFormat.RGBA_8888;
            LayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

            LayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            LayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            LayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int x = AndroidUtil.loadSharedPreferences(service, "LastAudioModeX", -1);
            int y = AndroidUtil.loadSharedPreferences(service, "LastAudioModeY", -1);
            if (x < 0 && y < 0) {
                LayoutParams.x = AndroidUtil.getScreenWidthPixels(service);
                // Uses the larger dp150 offset instead of dp60, so by default this view sits
                // higher on screen than the SOS view.
                int bottomMenuViewHeight = service.getResources().getDimensionPixelOffset(R.dimen.dp150);
                int speakButtonHeight = service.getResources().getDimensionPixelOffset(R.dimen.SpeakButton);
                int statusBarHeight = AndroidUtil.getStatusBarHeight(service);
                LayoutParams.y = AndroidUtil.getScreenHeightPixels(service) - bottomMenuViewHeight - statusBarHeight - speakButtonHeight;
            } else {
                LayoutParams.x = x;
                LayoutParams.y = y;
            }

            audioModeView = new AudioModeView(service, LayoutParams);
            WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(audioModeView, LayoutParams);
            Log.i(TAG, "showSoundModeView");
        }
    }

    public void removeSoundModeView() {
        if (audioModeView != null && audioModeView.getParent() != null) {
            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(audioModeView);
            audioModeView = null;
            Log.i(TAG, "removeSoundModeView");
        }
    }

    /**
     * Shown only when "ShowNetworkSpeed" is set; the default position is the bottom-right corner,
     * x = screen width and y = screen height.
     */
    public void showNetworkSpeedView() {
        final boolean hasFloatPermission = AndroidUtil.hasFloatPermission(service);
        boolean display = AndroidUtil.loadSharedPreferences(service, "ShowNetworkSpeed", false);
        if (networkSpeedView == null && display && hasFloatPermission) {
            WindowManager.LayoutParams LayoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            LayoutParams.format = PixelFormat.RGBA_8888;
            LayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

            LayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            LayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            LayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int x = AndroidUtil.loadSharedPreferences(service, "LastNetworkSpeedX", -1);
            int y = AndroidUtil.loadSharedPreferences(service, "LastNetworkSpeedY", -1);
            if (x < 0 && y < 0) {
                LayoutParams.x = AndroidUtil.getScreenWidthPixels(service);
                LayoutParams.y = AndroidUtil.getScreenHeightPixels(service);
            } else {
                LayoutParams.x = x;
                LayoutParams.y = y;
            }

            networkSpeedView = new NetworkSpeedView(service, LayoutParams);
            WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(networkSpeedView, LayoutParams);
            Log.i(TAG, "showNetworkSpeedView");
        }
    }

    public void removeNetworkSpeedView() {
        if (networkSpeedView != null && networkSpeedView.getParent() != null) {
            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(networkSpeedView);
            networkSpeedView = null;
            Log.i(TAG, "removeNetworkSpeedView");
        }
    }

    /**
     * Forwards speeds only while the view exists; calls made while it is hidden are dropped.
     */
    public void updateNetworkSpeed(float upload, float download) {
        if (networkSpeedView != null) {
            networkSpeedView.updateNetworkSpeed(upload, download);
            Log.i(TAG, "updateNetworkSpeed");
        }
    }

    /**
     * No display preference is consulted here; overlay permission and the view not already
     * existing are the only conditions.
     */
    public void showJTKDAlarmView() {
        final boolean hasFloatPermission = AndroidUtil.hasFloatPermission(service);
        if (jtkdAlarmView == null && hasFloatPermission) {
            WindowManager.LayoutParams LayoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            LayoutParams.format = PixelFormat.RGBA_8888;
            LayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

            // Gravity is TOP alone, without the LEFT used by the other positioned views, and the
            // default row is y=0.
            LayoutParams.gravity = Gravity.TOP;
            LayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            LayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int x = AndroidUtil.loadSharedPreferences(service, "LastJTKDAlarmX", -1);
            int y = AndroidUtil.loadSharedPreferences(service, "LastJTKDAlarmY", -1);
            if (x < 0 && y < 0) {
                LayoutParams.x = AndroidUtil.getScreenWidthPixels(service);
                LayoutParams.y = 0;
            } else {
                LayoutParams.x = x;
                LayoutParams.y = y;
            }
            jtkdAlarmView = new JTKDAlarmView(service, LayoutParams);
            WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(jtkdAlarmView, LayoutParams);
            Log.i(TAG, "showJTKDAlarmView");
        }
    }

    public void removeJTKDView() {
        if (jtkdAlarmView != null && jtkdAlarmView.getParent() != null) {
            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(jtkdAlarmView);
            jtkdAlarmView = null;
            Log.i(TAG, "removeJTKDView");
        }
    }

    /**
     * Has no effect unless showJTKDAlarmView has already created the view.
     */
    public void setJTKDAlarmViewIcon(int resId) {
        if (jtkdAlarmView != null) {
            jtkdAlarmView.setImageResource(resId);
            Log.i(TAG, "setJTKDAlarmViewIcon");
        }
    }

    // 视频最大的view
    public void showNewVideoView(View videoView) {
        // Without overlay permission nothing is shown and the given view is not adopted.
        boolean hasFloatPermission = AndroidUtil.hasFloatPermission(service);
        if (hasFloatPermission) {
            if (newVideoView == null) {
                LayoutParams_video = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LayoutParams_video.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LayoutParams_video.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                // 设置flag
                LayoutParams_video.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                LayoutParams_video.format = PixelFormat.RGBA_8888;
                LayoutParams_video.gravity = Gravity.CENTER;

                LayoutParams_video.width = WindowManager.LayoutParams.MATCH_PARENT;
                LayoutParams_video.height = WindowManager.LayoutParams.MATCH_PARENT;
                WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

                newVideoView = videoView;
                // A View can have only one parent and addView throws if it still has one, so the
                // view is first detached from any ViewGroup holding it.
                if (newVideoView.getParent() != null) {
                    ((ViewGroup) newVideoView.getParent()).removeView(newVideoView);
                }
                Log.i(TAG, "newVideoView isHardwareAccelerated:" + newVideoView.isHardwareAccelerated());

                windowManager.addView(newVideoView, LayoutParams_video);

                // Lets the content lay out under the status bar area.
                newVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                Log.i(TAG, "showNewVideoView");

                // An active push-to-talk press is ended when the video opens.
                if (service.isTouchingPTT()) {
                    service.OnEndPtt();
                }

                // The flag is set before showSpeakerView(null); passing null removes the note, and
                // any later non-null note is suppressed while the video is maximized.
                isMaximizeVideoView = true;
                showSpeakerView(null);
            }
        }
    }

    /**
     * Acts only when the main view exists. It passes rememberText false, so lastSpeakerInfo is
     * left untouched and can be replayed later.
     */
    private void showSpeakerView(String text) {
        if (service.getMainView() != null)
            showSpeakerView(text, AndroidUtil.getFloatWindowWindowManager(service.getMainView()), false);
    }

    public void removeNewVideoView() {
        if (newVideoView != null && newVideoView.getParent() != null) {

            // The flag must be cleared before replaying lastSpeakerInfo; otherwise showSpeakerView
            // would return early and the note would not come back.
            isMaximizeVideoView = false;
            showSpeakerView(lastSpeakerInfo);

            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(newVideoView);
            newVideoView = null;
            // After the video overlay is gone, the main window's decor background is set to white.
            if (service.getMainView() != null) {
                service.getMainView().getWindow().getDecorView().setBackgroundColor(service.getResources().getColor(R.color.white));
            }

            Log.i(TAG, "removeNewVideoView");
        }
    }

    /**
     * The video window is shrunk to 1x1 px instead of being removed, so newVideoView stays
     * attached and isShowingVideoView stays true.
     */
    public void minimizeNewVideoView() {
        if (newVideoView != null) {
            isMaximizeVideoView = false;
            showSpeakerView(lastSpeakerInfo);

            // LayoutParams_video is always set when newVideoView is non-null, because
            // showNewVideoView assigns it before adopting the view.
            LayoutParams_video.width = 1;
            LayoutParams_video.height = 1;
            // Adding NOT_FOCUSABLE returns input to other windows while the video is hidden.
            LayoutParams_video.flags = LayoutParams_video.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(newVideoView, LayoutParams_video);
            Log.i(TAG, "minimizeNewVideoView");
        }
    }

    /**
     * Reverses minimizeNewVideoView: full size again, NOT_FOCUSABLE removed with & ~, and the note
     * removed after setting the flag.
     */
    public void maximizeVideoView() {
        if (newVideoView != null) {
            isMaximizeVideoView = true;
            showSpeakerView(null);

            LayoutParams_video.width = WindowManager.LayoutParams.MATCH_PARENT;
            LayoutParams_video.height = WindowManager.LayoutParams.MATCH_PARENT;
            LayoutParams_video.flags = LayoutParams_video.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(newVideoView, LayoutParams_video);
            Log.i(TAG, "maximizeVideoView");
        }
    }

    public boolean isMaximizeVideoView() {
        return isMaximizeVideoView;
    }

    /**
     * Null text removes the note. Non-null text creates or updates it unless the video is
     * maximized, a phone call is active, or a version-specific focus rule applies. The
     * windowManager argument is used only when the view is first created.
     */
    public void showSpeakerView(String text, WindowManager windowManager, boolean rememberText) {
        Log.i("showSpeakerView", "text:" + text);

        // When rememberText is true the text is stored as lastSpeakerInfo before any of the checks below.
        // It is kept even when the note is suppressed, so it can be shown again once the video
        // leaves the maximized state.
        if (rememberText) {
            lastSpeakerInfo = text;
        }
        if (text == null) {
            // Null acts as "hide"; this happens even while the video is maximized.
            removeSpeakerView();
        } else {
            if (isMaximizeVideoView) return;

            TelephonyManager mTelephonyMgr = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
            // Any non-idle call state, such as ringing or off-hook, suppresses the note.
            if (mTelephonyMgr.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                return;
            }


            // In this version type the note is shown only while the service reports window focus.
            if (Config.VersionType == Config.VERSION_fangyuan && !service.hasWindowFocus()) {
                return;
            }

            if (Config.isSimpleViewVersion()) {
                // In simple-view versions the note is skipped while the focused main view is
                // showing the simple login view.
                if (service.getMainView() != null && service.hasWindowFocus() && service.getMainView().getContentView() == service.getMainView().getSimpleLoignViewManager().getView()) {
                    return;
                }
            }

            // First call builds and adds the window. Later calls reuse it and only change the
            // text, so layout choices such as skin type apply only after removeSpeakerView.
            if (speakerView == null) {
                WindowManager.LayoutParams LayoutParams = new WindowManager.LayoutParams();

                final int SkinType = AndroidUtil.loadSharedPreferences(service, "SkinType", Constant.getDefaultSkinType());
                // Skin type 1 or a simple-view version gives a full-width banner at the bottom of
                // the screen.
                if (Config.isSimpleViewVersion() || (SkinType == 1)) {
                    speakerView = LayoutInflater.from(service).inflate(R.layout.speaker, null);
                    TextView textNote = speakerView.findViewById(R.id.textNote);
                    textNote.setText(text);
                    ((MarqueeTextViewInterface) textNote).setIsFocused(true);
                    LayoutParams.gravity = Gravity.BOTTOM;

                    LayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    LayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                } else {
                    if (Config.VersionType == Config.VERSION_yl_blackwhite) {
                        speakerView = LayoutInflater.from(service).inflate(R.layout.speaker_balckwhite, null);
                    } else {
                        speakerView = LayoutInflater.from(service).inflate(R.layout.note, null);
                    }

                    TextView textNote = speakerView.findViewById(R.id.textNote);
                    textNote.setText(text);

                    // These two version types use 30 sp text on a dark background.
                    if (Config.VersionType == Config.Version_Q8A6 || Config.VersionType == Config.VERSION_Q8A6_NotTouch) {
                        textNote.setTextSize(30);
                        textNote.setBackgroundColor(service.getResources().getColor(R.color.shallowBlack));
                    }

                    //挂起
                    speakerView.setOnClickListener(new SuspendViewClickEvent());

                    LayoutParams.gravity = Gravity.CENTER;
                    LayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    LayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    if (Config.isInricoTvz805Device()) {
                        // On this device the note is centered by hand from the top: with a 1280 px
                        // screen and a 200 px measured view, y = (1280 - 200) / 2 = 540.
                        LayoutParams.gravity = Gravity.TOP;
                        int height = AndroidUtil.getScreenHeightPixels(service);
                        int viewHeight = AndroidUtil.getMeasuredSize(speakerView)[1];
                        Log.i("showSpeakerView", "ScreenHeight:" + height);
                        Log.i("showSpeakerView", "ScreenHeight:" + viewHeight);
                        LayoutParams.y = (height - viewHeight) / 2;
                    }
                }

                boolean hasFloatPermission = AndroidUtil.hasFloatPermission(service);
                if (hasFloatPermission) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        LayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        LayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    }
                } else {
                    // Without overlay permission the note becomes a TYPE_APPLICATION_PANEL
                    // sub-window, which the system accepts only from a window manager tied to an
                    // existing application window.
                    LayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                }
                LayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

                LayoutParams.format = PixelFormat.RGBA_8888;

                windowManager.addView(speakerView, LayoutParams);
                Log.i(TAG, "showSpeakerView");
            } else {
                // Visibility is reset because the existing view is reused for the new text.
                speakerView.setVisibility(View.VISIBLE);
                TextView textNote = speakerView.findViewById(R.id.textNote);
                textNote.setText(text);
                Log.i(TAG, "update SpeakerView");
            }
        }
    }

    public void removeSpeakerView() {
        // Only an attached view is removed through the service's WindowManager; the field is
        // nulled so the next non-null text builds a new window.
        if (speakerView != null && speakerView.getParent() != null) {
            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(speakerView);
            speakerView = null;
            Log.i(TAG, "removeSpeakerView");
        }
    }

    // 最小化视频窗口通知
    public void showMinimizeVideoView(View view) {
        // The caller supplies the view; it is added only with overlay permission and when no
        // minimized notice is already shown.
        final boolean hasFloatPermission = AndroidUtil.hasFloatPermission(service);
        if (minimizeVideoView == null && hasFloatPermission) {
            WindowManager.LayoutParams LayoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            LayoutParams.format = PixelFormat.RGBA_8888;
            LayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

            LayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            LayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            LayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The same two preference keys are read here and passed to DragTouchListener, so the
            // restored position and the drag handling use one stored position.
            int x = AndroidUtil.loadSharedPreferences(service, "FLOATVIEW_X_MINIMIZE_VIDEOVIEW", -1);
            int y = AndroidUtil.loadSharedPreferences(service, "FLOATVIEW_Y_MINIMIZE_VIDEOVIEW", -1);
            // Default places it at the right edge along the top row (x = screen width, y = 0).
            if (x < 0 && y < 0) {
                LayoutParams.x = AndroidUtil.getScreenWidthPixels(service);
                LayoutParams.y = 0;
            } else {
                LayoutParams.x = x;
                LayoutParams.y = y;
            }

            minimizeVideoView = view;
            WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(minimizeVideoView, LayoutParams);
            // The listener instance is not stored by this class.
            new DragTouchListener(service, minimizeVideoView, "FLOATVIEW_X_MINIMIZE_VIDEOVIEW", "FLOATVIEW_Y_MINIMIZE_VIDEOVIEW");
            Log.i(TAG, "showMinimizeVideoView");
        }
    }

    public void removeMinimizeVideoView() {
        if (minimizeVideoView != null && minimizeVideoView.getParent() != null) {
            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(minimizeVideoView);
            minimizeVideoView = null;
            Log.i(TAG, "removeMinimizeVideoView");
        }
    }

    public void showBlueCamView() {
        final boolean hasFloatPermission = AndroidUtil.hasFloatPermission(service);
        // Also requires the "com.bluecam" package to be installed; without it nothing is added.
        if (blueCamView == null && hasFloatPermission && AndroidUtil.isPackageExist(service, "com.bluecam")) {
            WindowManager.LayoutParams LayoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            LayoutParams.format = PixelFormat.RGBA_8888;
            LayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

            LayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            LayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            LayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int x = AndroidUtil.loadSharedPreferences(service, "LastBLUECAMX", -1);
            int y = AndroidUtil.loadSharedPreferences(service, "LastBLUECAMY", -1);
            // Default position is the top-left corner (0, 0).
            if (x < 0 && y < 0) {
                LayoutParams.x = 0;
                LayoutParams.y = 0;
            } else {
                LayoutParams.x = x;
                LayoutParams.y = y;
            }
            blueCamView = new BlueCamView(service, LayoutParams);
            WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(blueCamView, LayoutParams);
            Log.i(TAG, "showBlueCamView");
        }
    }

    public void removeBlueCamView() {
        if (blueCamView != null && blueCamView.getParent() != null) {
            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(blueCamView);
            blueCamView = null;
            Log.i(TAG, "removeBlueCamView");
        }
    }

    /**
     * True from showNewVideoView until removeNewVideoView, including while the video is minimized.
     */
    public boolean isShowingVideoView() {
        return newVideoView != null;
    }

    //窗口被点击
    class SuspendViewClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // In this version type clicks on the note are ignored.
            if (Config.VersionType == Config.VERSION_MACM)
                return;

            // Only for current states 0 or 1, and only when the main view exists, is the login
            // cancelled; any other state leaves the click without effect.
            if (service.GetCurrentState() == 0 || service.GetCurrentState() == 1) {
                if (service.getMainView() != null) {
                    service.getMainView().CancelLogin();
                }
            }
        }
    }
}
