package com.jaltatix.util;

import android.content.Context;

import java.io.File;

/**
 * Whether a native library ships with the app (is in its native library directory).
 */
public class SoChecker {

    public static boolean checkSoExist(Context context, String soName) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        if (dir == null) {
            return false;
        }
        return new File(dir, soName).exists();
    }
}
