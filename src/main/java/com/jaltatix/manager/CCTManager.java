package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Tells the CCT build's launcher (VersionType VERSION_cct) about login, group and talk state by
 * broadcast. Other builds send nothing.
 */
public class CCTManager {
    private static final String TAG = CCTManager.class.getSimpleName();

    private static boolean isCCT() {
        return Config.VersionType == Config.VERSION_cct;
    }

    /**
     * group null: logged in but in no group.
     */
    public static void sendLoginBrocast(PocService service, String name, String group) {
        if (!isCCT()) {
            return;
        }
        Log.i(TAG, "sendLoginBrocast:" + name + "," + group);
        AndroidUtil.sendBroadcast(service, "com.jaltatix.cct.login", new String[]{"name", "group"},
                new String[]{name, group});
    }

    public static void sendLoginoutBrocast(PocService service) {
        if (!isCCT()) {
            return;
        }
        Log.i(TAG, "sendLoginoutBrocast");
        AndroidUtil.sendBroadcast(service, "com.jaltatix.cct.logout");
    }

    /**
     * who: 1 self, 2 another member. state: 1 talking, 2 ended.
     */
    public static void speakedLauncher(PocService service, int who, String talker, int state) {
        if (!isCCT()) {
            return;
        }
        AndroidUtil.sendBroadcast(service, "com.jaltatix.cct.speak", new String[]{"who", "talker", "state"},
                new String[]{String.valueOf(who), talker, String.valueOf(state)});
    }

    /**
     * show: 0 while someone talks (the launcher view steps aside), 1 when the talk has ended.
     */
    public static void startLauncherView(PocService service, int show) {
        if (!isCCT()) {
            return;
        }
        AndroidUtil.sendBroadcast(service, "com.jaltatix.cct.launcher", "show", show);
    }
}
