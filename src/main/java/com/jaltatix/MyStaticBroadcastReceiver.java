/*
 * Manifest-declared receiver that handles system and app broadcasts whether or not PocService is
 * running. The static PocService.Self is checked to see if the service exists. Boot and shutdown
 * both clear the IMEI-based credentials; boot may also start the app. The login and set.account
 * actions store credentials in shared preferences, and login also starts the service without UI.
 */
package com.jaltatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bozhou.mode.ModeManager;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.BozhouManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MyStaticBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = MyStaticBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "receiver:" + action);
        Log.i(TAG, "PocService:" + PocService.Self);

        // On boot or reboot, the IMEI account data is cleared and CanGetAccountByIMEI is set so it
        // can be fetched again. A running service is notified first, then startup is skipped in
        // the cases below.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || "android.intent.action.REBOOT".equals(action)) {
            AndroidUtil.saveSharedPreferences(context, "CanGetAccountByIMEI", true);
            AndroidUtil.saveSharedPreferences(context, "IMEIAccount", null);
            AndroidUtil.saveSharedPreferences(context, "IMEIPassword", null);
            if (PocService.Self != null) {
                PocService.Self.OnBootComplete();
            }

            // When AndroidUtil.IsHome is true and the service already exists, no startup is done.
            if (AndroidUtil.IsHome(context) && PocService.Self != null) {
                return;
            }

            // On a PoC-H11 in SINGLE_PRIVATE mode, boot does not start the app.
            if (Build.MODEL.equals("PoC-H11")) {
                Log.i(TAG, "Bozhou CurrentMode:" + BozhouManager.getCurrentMode());
                if (BozhouManager.getCurrentMode() == ModeManager.Mode.SINGLE_PRIVATE) {
                    return;
                }
            }

            StartUp(context);
        } else if (Intent.ACTION_SHUTDOWN.equals(action) || "com.hytera.action.ACTION_POWER_OFF".equals(action)) {
            AndroidUtil.saveSharedPreferences(context, "CanGetAccountByIMEI", true);
            AndroidUtil.saveSharedPreferences(context, "IMEIAccount", null);
            AndroidUtil.saveSharedPreferences(context, "IMEIPassword", null);
            if (PocService.Self != null) {
                PocService.Self.OnShutDown();
            }
        } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            // After the app package is updated, the main activity is opened again.
            AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());
        } else if ("com.jaltatix.login".equals(action)) {
            // Acts only when the service is not running. Empty extras do not overwrite stored
            // values. ForceAutoLogin is set, and the service starts with showUI false.
            if (PocService.Self == null) {
                String account = intent.getStringExtra("account");
                String password = intent.getStringExtra("password");
                if (!TextUtils.isEmpty(account)) {
                    AndroidUtil.saveSharedPreferences(context, "Account", account);
                }
                if (!TextUtils.isEmpty(password)) {
                    AndroidUtil.saveSharedPreferences(context, "Password", password);
                }
                AndroidUtil.saveSharedPreferences(context, "ForceAutoLogin", true);
                Intent startIntent = new Intent(context, PocService.class);
                startIntent.putExtra("showUI", false);
                Log.i(TAG, "startService");
                context.startService(startIntent);
            }
        } else if ("com.jaltatix.set.account".equals(action)) {
            String account = intent.getStringExtra("account");
            String password = intent.getStringExtra("password");
            // Credentials are stored only when the service is absent or has not registered its
            // dynamic receiver; otherwise this receiver does nothing for this action.
            if (PocService.Self == null || !PocService.Self.hasRegisteredDynamicBroadcastReceiver()) {
                if (!TextUtils.isEmpty(account)) {
                    AndroidUtil.saveSharedPreferences(context, "Account", account);
                }
                if (!TextUtils.isEmpty(password)) {
                    AndroidUtil.saveSharedPreferences(context, "Password", password);
                }
            }
        }
    }

    /**
     * Does nothing unless auto-start is enabled. Config then decides whether to open the main
     * activity or start the service directly.
     */
    private void StartUp(Context context) {
        if (Constant.getAutoStart(context)) {
            if (Config.needStartMainActivityWhenBootComplete()) {
                AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());
            } else {
                Intent startIntent = new Intent(context, PocService.class);
                context.startService(startIntent);
            }
        }
    }
}
