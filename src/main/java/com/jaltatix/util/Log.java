/*
 * Every method reads Config.SystemLogType on each call, so a change to the setting applies at
 * once. Messages go through String.valueOf, so a null message logs as the text "null".
 */
package com.jaltatix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;

import java.util.ArrayList;

/**
 * android.util.Log behind the SystemLogType setting (Constant.LogType_NO silences everything).
 */
public class Log {

    private static boolean isEnable() {
        return Config.SystemLogType != Constant.LogType_NO;
    }

    public static void d(String tag, String msg) {
        if (isEnable()) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isEnable()) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isEnable()) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs the list as "a,b,c".
     */
    public static void el(String tag, ArrayList<String> list) {
        // Logged at error level; a null list logs an empty line.
        if (isEnable()) {
            StringBuilder sb = new StringBuilder();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append(list.get(i));
                }
            }
            android.util.Log.e(tag, sb.toString());
        }
    }

    /**
     * Test output: logged, and in TestMode also shown as a toast (posted to the main thread, so
     * any thread may call it).
     */
    public static void t(final Context context, String tag, final String msg) {
        // The toast depends only on Config.TestMode, so it still appears when logging is off.
        i(tag, msg);
        if (Config.TestMode && context != null) {
            // Toasts need a looper thread, so the message is posted to the main looper whatever
            // thread calls this.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, String.valueOf(msg), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
