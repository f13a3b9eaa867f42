/*
 * Application class that sets up process-wide state before any component runs. attachBaseContext
 * calls init, which loads the native libraries, installs lifecycle and crash handling, applies
 * settings for the build variant, and stores default preferences on first run. Because all of this
 * happens in attachBaseContext, it runs before the Application's own onCreate.
 */
package com.jaltatix;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.bozhou.mode.ModeManager;
import com.jaltatix.common.Config;
import com.jaltatix.listener.MyActivityLifecycleCallbacks;
import com.jaltatix.manager.CrashHandler;
import com.jaltatix.manager.OnceCodeManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public final class MyApplication extends MultiDexApplication {

    private static final String TAG = MyApplication.class.getSimpleName();
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The native libraries are loaded before every other setup step in this method.
     */
    private void init() {
        loadLibrary(this);
        OnceCodeManager.getInstance().doOnceCode(this);
        AndroidUtil.closeAndroidPDialog();
        MyActivityLifecycleCallbacks.getInstance().init(this);
        CrashHandler.init(this);
        // The DongAng variant clears the saved account and password every time the process starts.
        if (Config.VersionType == Config.VERSION_DongAng) {
            AndroidUtil.saveSharedPreferences(this, "Account", null);
            AndroidUtil.saveSharedPreferences(this, "Password", null);
        }
        // The cd variant raises the default stream to its maximum volume once, and the
        // HasSetVolume flag keeps this from repeating on later starts.
        if (Config.VersionType == Config.Version_cd && !AndroidUtil.loadSharedPreferences(this, "HasSetVolume", false)) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(Config.getDefaultStreamType());
            audioManager.setStreamVolume(Config.getDefaultStreamType(), maxVolume, 0);
            AndroidUtil.saveSharedPreferences(this, "HasSetVolume", true);
        }
        Config.SetTestValue(this);
        Config.SetSystemLogType(this);
        Config.SetMaxVideoFrameRate(this);
        Config.SetDoubleCodeStreams(this);
        Config.SetAddWatermark(this);
        Config.SetTestMode(this);

        if (Build.MODEL.equals("PoC-H11")) {
            Log.i(TAG, "bozhou init");
            ModeManager.getInstance().init(this);
        }

        // -1 means no country index has been stored yet, so the value from PocService is stored
        // once.
        int countryIndex = AndroidUtil.loadSharedPreferences(this, "CountryIndex", -1);
        Log.i(TAG, "CountryIndex:" + countryIndex);
        if (countryIndex == -1) {
            Log.i(TAG, "saveDefaultCountryIndex");
            AndroidUtil.saveSharedPreferences(this, "CountryIndex", PocService.getCountryIndex(this));
        }

        // 0 means unset, and it is replaced by 1 the first time.
        int loginMode = AndroidUtil.loadSharedPreferences(this, "LoginMode", 0);
        Log.i(TAG, "LoginMode:" + loginMode);
        if (loginMode == 0) {
            Log.i(TAG, "saveDefaultLoginMode");
            AndroidUtil.saveSharedPreferences(this, "LoginMode", 1);
        }
    }

    public static void loadLibrary(Context context) {
        Log.i(TAG, "loadLibrary");
        // One core library is chosen by VersionType, then the shared codec, audio and serial-port
        // libraries are always loaded.
        if (Config.VersionType == Config.Version_sinan)
            AndroidUtil.loadLibrary(context, "sinan");
        else if (Config.VersionType == Config.VERSION_yl_fast || Config.VersionType == Config.VERSION_Normal_Fast)
            AndroidUtil.loadLibrary(context, "pocfast");
        else
            AndroidUtil.loadLibrary(context, "poc");
        AndroidUtil.loadLibrary(context, "vocoder");
        AndroidUtil.loadLibrary(context, "yuvc");
        AndroidUtil.loadLibrary(context, "speexcodec-jni");
        AndroidUtil.loadLibrary(context, "webrtc_apm");
        AndroidUtil.loadLibrary(context, "android_serial_port");
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // init runs right after the base context is attached, since its preference and
        // system-service calls need a context.
        init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
