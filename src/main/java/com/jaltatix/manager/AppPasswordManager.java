package com.jaltatix.manager;

import com.jaltatix.MainView;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Holds the app password of the logged-in account. It is read from the preferences when a login
 * asks for it, and only when the user chose to save it (SaveAppPassword).
 */
public class AppPasswordManager {
    private static final String TAG = AppPasswordManager.class.getSimpleName();
    private MainView mainView;
    private boolean needLoadAppPassword = false;
    private String appPassword;

    public AppPasswordManager(MainView mainView) {
        this.mainView = mainView;
    }

    public void setNeedLoadAppPassword(boolean needLoadAppPassword) {
        Log.i(TAG, "setNeedLoadAppPassword:" + needLoadAppPassword);
        this.needLoadAppPassword = needLoadAppPassword;
        if (needLoadAppPassword) {
            loadAppPassword();
        }
    }

    private void loadAppPassword() {
        boolean saveAppPassword = AndroidUtil.loadSharedPreferences(mainView, Constant.SaveAppPassword, false);
        if (saveAppPassword) {
            appPassword = AndroidUtil.loadSharedPreferences(mainView, Constant.AppPassword, (String) null);
        } else {
            appPassword = null;
        }
        needLoadAppPassword = false;
        Log.i(TAG, "loadAppPassword:" + (appPassword != null));
    }
}
