package com.jaltatix.util;

import android.content.Context;

import java.io.File;

/**
 * Deletes the app's stored data files.
 */
public class DataCleanManager {

    public static void cleanDatabases(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    /**
     * Deletes every file under shared_prefs. Preferences already loaded in memory stay until the
     * process ends.
     */
    public static void cleanSharedPreference(Context context) {
        deleteFiles(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
    }

    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
