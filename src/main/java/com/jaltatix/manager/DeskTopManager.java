/*
 * Sends launcher updates from the service as broadcasts. Some methods send on every device. The
 * others first check the build type, a device helper or the exact model, and send nothing
 * otherwise. Most take their values from the caller. updateT3Desktop reads name, group and talk
 * from the service at call time, and updateStandbyDisplay reads its lines from the preferences.
 */
package com.jaltatix.manager;

import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Keeps the launcher (desktop) widgets of several devices up to date: name, group, talk state and
 * standby lines go out as broadcasts to the device's desktop.
 */
public class DeskTopManager {
    private static final String TAG = DeskTopManager.class.getSimpleName();
    /**
     * Single instance. The service given to the first getInstance call is kept, and later
     * arguments are ignored.
     */
    private static DeskTopManager instance;
    private PocService service;

    private DeskTopManager(PocService service) {
        this.service = service;
    }

    public static DeskTopManager getInstance(PocService service) {
        if (instance == null) {
            instance = new DeskTopManager(service);
        }
        return instance;
    }

    /**
     * Sent with no device check, like the group, A3 talking, T3 and standby broadcasts.
     */
    public void T5SendUserToDesktop(String user) {
        AndroidUtil.sendBroadcast(service, "com.jaltatix.desktop.user", "user", user);
    }

    public void T5SendGroupToDesktop(String group) {
        AndroidUtil.sendBroadcast(service, "com.jaltatix.desktop.group", "group", group);
    }

    /**
     * talking: 1 someone talks, -1 nobody.
     */
    public void setA3Talking(int talking) {
        AndroidUtil.sendBroadcast(service, "com.jaltatix.desktop.talking", "talking", talking);
    }

    /**
     * T8 only. type: 0 group, 1 other talks, 2 self talks, 3 logging in, 4 offline.
     */
    public void setT8PocInfo(int type, String info) {
        if (!Config.isXWELLT8Devices()) {
            return;
        }
        Log.i(TAG, "setT8PocInfo:" + type + "," + info);
        // Both extras go as strings, so the type is converted; for example 2 is sent as "2".
        AndroidUtil.sendBroadcast(service, "com.jaltatix.t8.pocinfo", new String[]{"type", "info"},
                new String[]{String.valueOf(type), info});
    }

    public void t780LoginBroadcast(String name, String group) {
        // All three t780 broadcasts share this build check and send nothing on any other build.
        if (Config.VersionType != Config.VERSION_t780) {
            return;
        }
        AndroidUtil.sendBroadcast(service, "com.jaltatix.t780.login", new String[]{"name", "group"},
                new String[]{name, group});
    }

    public void t780GroupBroadcast(String group, int status) {
        if (Config.VersionType != Config.VERSION_t780) {
            return;
        }
        AndroidUtil.sendBroadcast(service, "com.jaltatix.t780.group", new String[]{"group", "status"},
                new String[]{group, String.valueOf(status)});
    }

    public void t780LogoutBroadcast(int status) {
        if (Config.VersionType != Config.VERSION_t780) {
            return;
        }
        AndroidUtil.sendBroadcast(service, "com.jaltatix.t780.logout", "status", status);
    }

    public void updateT3Desktop() {
        // Only state 2 shows the user's own name; every other state shows the not-logged text. A
        // missing talk info is sent as an empty string, so the talk extra is never null.
        String name = service.GetCurrentState() == 2 ? service.GetSelfName() : service.getString(R.string.nowIsNotLogged);
        String group = service.isInGroup() ? service.GetActiveGroupName() : service.getString(R.string.notInGroup);
        String talk = service.getTalkInfo() != null ? service.getTalkInfo() : "";
        AndroidUtil.sendBroadcast(service, "com.jaltatix.desktop.update", new String[]{"name", "group", "talk"},
                new String[]{name, group, talk});
    }

    public void updateTianhengDesktop(String name, String group) {
        // Sent only when the Tianheng device check passes.
        if (!Config.isTianHengDevice()) {
            return;
        }
        AndroidUtil.sendBroadcast(service, "com.jaltatix.tianheng.desktop", new String[]{"name", "group"},
                new String[]{name, group});
    }

    /**
     * PoC-H11 only. Null name and group clear the desktop (offline).
     */
    public void updateBozhouDesktop(String name, String group) {
        // Compares the whole model string exactly, so only a device reporting precisely this model
        // gets the broadcast.
        if (!Build.MODEL.equals("PoC-H11")) {
            return;
        }
        AndroidUtil.sendBroadcast(service, "com.jaltatix.bozhou.desktop", new String[]{"name", "group"},
                new String[]{name, group});
    }

    /**
     * The two standby lines the user set, shown on the standby screen while the setting is on.
     */
    public void updateStandbyDisplay() {
        // With the setting off, both lines stay empty but the broadcast is still sent. This way
        // the receiver gets empty lines rather than nothing.
        boolean standbyDisplay = AndroidUtil.loadSharedPreferences(service, Constant.StandbyDisplay, Constant.getDefaultStandbyDisplay());
        String line1 = "";
        String line2 = "";
        if (standbyDisplay) {
            line1 = AndroidUtil.loadSharedPreferences(service, Constant.StandbyDisplayLine1, "");
            line2 = AndroidUtil.loadSharedPreferences(service, Constant.StandbyDisplayLine2, "");
        }
        AndroidUtil.sendBroadcast(service, "com.jaltatix.standby.display", new String[]{"line1", "line2"},
                new String[]{line1, line2});
    }
}
