/*
 * Reports free space on the primary external storage.
 */
package com.jaltatix.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class MemoryUtil {
    private static final String TAG = MemoryUtil.class.getSimpleName();

    /**
     * Free bytes on external storage; -1 when it is not mounted or cannot be read.
     */
    public static long getAvailableExternalMemorySizeB(Context context) {
        try {
            // Any state other than mounted gives -1, including mounted read-only.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return -1;
            }
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            Log.e(TAG, "getAvailableExternalMemorySizeB:" + e.getMessage());
            return -1;
        }
    }
}
