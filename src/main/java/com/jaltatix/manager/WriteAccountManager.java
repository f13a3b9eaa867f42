package com.jaltatix.manager;

import android.text.TextUtils;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.File;

/**
 * Writes login settings handed in from outside (broadcasts of a setup tool): the server area or
 * IP, the account, and the dealer password. A change of the login settings logs in again once the
 * engine runs.
 */
public class WriteAccountManager {
    private static final String TAG = WriteAccountManager.class.getSimpleName();
    private static WriteAccountManager instance;
    private PocService service;

    private WriteAccountManager(PocService service) {
        this.service = service;
    }

    public static WriteAccountManager getInstance(PocService service) {
        if (instance == null) {
            instance = new WriteAccountManager(service);
        }
        return instance;
    }

    /**
     * area is the country index; an index outside the country list falls back to url as the server
     * IP.
     */
    public void setArea(int area, String url) {
        Log.i(TAG, "setArea:" + area + "," + url);
        boolean changed;
        if (isValidArea(area)) {
            changed = saveArea(area);
        } else if (!TextUtils.isEmpty(url)) {
            changed = saveIP(url);
        } else {
            return;
        }
        finish(changed);
    }

    public void setIP(String ip) {
        Log.i(TAG, "setIP:" + ip);
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        finish(saveIP(ip));
    }

    /**
     * value1 account, value2 password, value3 the server: a country index for type 1, an IP for
     * type 2; any other type leaves the server as it is.
     */
    public void setV2(String value1, String value2, String value3, int type) {
        Log.i(TAG, "setV2:" + value1 + "," + value3 + "," + type);
        boolean changed = saveAccount(value1, value2);
        if (type == 1) {
            try {
                int area = Integer.parseInt(value3.trim());
                if (isValidArea(area)) {
                    changed |= saveArea(area);
                }
            } catch (Exception e) {
                Log.e(TAG, "setV2:" + e.getMessage());
            }
        } else if (type == 2 && !TextUtils.isEmpty(value3)) {
            changed |= saveIP(value3.trim());
        }
        finish(changed);
    }

    /**
     * value1 the dealer password in force (anything while none is set), value2 the new one. The
     * password lives in the dealer password file.
     */
    public void saveDealerPassword(String value1, String value2, int type) {
        Log.i(TAG, "saveDealerPassword:" + type);
        if (TextUtils.isEmpty(value2)) {
            return;
        }
        String current = service.getDealearPassword();
        if (!TextUtils.isEmpty(current) && !current.trim().equals(value1)) {
            Log.e(TAG, "saveDealerPassword: wrong password");
            return;
        }
        String path = Config.getLocalDealearPasswordFilePath(service);
        if (CommonUtil.writeFile(path, value2.getBytes(), false)) {
            service.voice(service.getString(R.string.SuccessfulSetup));
        }
    }

    public void clearDealearPassword() {
        File file = new File(Config.getLocalDealearPasswordFilePath(service));
        boolean deleted = file.exists() && file.delete();
        Log.i(TAG, "clearDealearPassword:" + deleted);
    }

    private boolean isValidArea(int area) {
        String[] countryUrls = service.getCountryUrls();
        return countryUrls != null && area >= 0 && area < countryUrls.length;
    }

    private boolean saveArea(int area) {
        int loginMode = AndroidUtil.loadSharedPreferences(service, Constant.LoginMode, Constant.LoginMode_County);
        int countryIndex = AndroidUtil.loadSharedPreferences(service, Constant.CountryIndex, -1);
        AndroidUtil.saveSharedPreferences(service, Constant.LoginMode, Constant.LoginMode_County);
        AndroidUtil.saveSharedPreferences(service, Constant.CountryIndex, area);
        AndroidUtil.saveSharedPreferences(service, Constant.HasManualSetCountry, true);
        return loginMode != Constant.LoginMode_County || countryIndex != area;
    }

    private boolean saveIP(String ip) {
        int loginMode = AndroidUtil.loadSharedPreferences(service, Constant.LoginMode, Constant.LoginMode_County);
        String oldIp = AndroidUtil.loadSharedPreferences(service, Constant.IP, "");
        AndroidUtil.saveSharedPreferences(service, Constant.LoginMode, Constant.LoginMode_Custom);
        AndroidUtil.saveSharedPreferences(service, Constant.IP, ip);
        return loginMode != Constant.LoginMode_Custom || !ip.equals(oldIp);
    }

    /**
     * Empty values keep the stored ones. The password is stored hashed where the build encrypts
     * passwords (a 40-character value already is a hash).
     */
    private boolean saveAccount(String account, String password) {
        boolean changed = false;
        if (!TextUtils.isEmpty(account)) {
            String oldAccount = AndroidUtil.loadSharedPreferences(service, Constant.Account, "");
            if (!account.equals(oldAccount)) {
                AndroidUtil.saveSharedPreferences(service, Constant.Account, account);
                changed = true;
            }
        }
        if (!TextUtils.isEmpty(password)) {
            if (Config.EnableEncryptionPassword() && password.length() != 40) {
                password = AndroidUtil.getSha1(password);
            }
            String oldPassword = AndroidUtil.loadSharedPreferences(service, Constant.Password, "");
            if (!password.equals(oldPassword)) {
                AndroidUtil.saveSharedPreferences(service, Constant.Password, password);
                changed = true;
            }
        }
        return changed;
    }

    private void finish(boolean changed) {
        service.voice(service.getString(R.string.SuccessfulSetup));
        if (changed && service.isTaskRun()) {
            if (service.getMainView() != null) {
                service.getMainView().updateAccountPwdTextView();
            }
            service.checkLogin();
        }
    }
}
