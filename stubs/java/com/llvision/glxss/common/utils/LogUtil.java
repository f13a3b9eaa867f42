// Stand-in for the LLVision glasses SDK (not available here): its log helper, writing to the Android log.
package com.llvision.glxss.common.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LLVision";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
