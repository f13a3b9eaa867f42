package com.jaltatix.manager;

import android.text.TextUtils;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Gets an account for a device that has none, by asking the provisioning app for the account
 * assigned to this device's IMEI (broadcast com.jaltatix.get.account with extra "imei"). The
 * answer comes back as com.jaltatix.set.account, which PocService.setAccount stores and logs in
 * with.
 *
 * Asking stops once the device has been online; the boot receiver allows it again
 * (CanGetAccountByIMEI) after the next boot.
 */
public class GetAccountByIMEIManager {
    private static final String TAG = GetAccountByIMEIManager.class.getSimpleName();
    private static GetAccountByIMEIManager instance;
    private PocService service;

    private GetAccountByIMEIManager(PocService service) {
        this.service = service;
    }

    public static GetAccountByIMEIManager getInstance(PocService service) {
        if (instance == null) {
            instance = new GetAccountByIMEIManager(service);
        }
        return instance;
    }

    /**
     * needShowMsg: say that the device has no account yet while it asks.
     */
    public void getAccountByIMEI(boolean needShowMsg) {
        if (!Config.CanGetAccountByIMEI()) {
            return;
        }
        boolean canGet = AndroidUtil.loadSharedPreferences(service, Constant.CanGetAccountByIMEI, true);
        String account = AndroidUtil.loadSharedPreferences(service, Constant.Account, "");
        String password = AndroidUtil.loadSharedPreferences(service, Constant.Password, "");
        Log.i(TAG, "getAccountByIMEI:canGet:" + canGet + ",hasAccount:" + !TextUtils.isEmpty(account));
        if (!canGet || (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password))) {
            return;
        }
        if (needShowMsg) {
            AndroidUtil.showToast(service, service.getString(R.string.NoAccount));
        }
        String imei = AndroidUtil.getIMEI(service)[0];
        AndroidUtil.sendBroadcast(service, "com.jaltatix.get.account", "imei", imei);
    }

    public void notifyOnline() {
        AndroidUtil.saveSharedPreferences(service, Constant.CanGetAccountByIMEI, false);
    }
}
