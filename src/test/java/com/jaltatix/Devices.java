package com.jaltatix;

import android.app.Activity;
import android.view.KeyEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.shadows.ShadowBuild;

/**
 * Starts the app as Host does on a given device: the model and board set the way Robolectric
 * sets them, before the start. The app's singletons made by an earlier test in this sandbox are
 * dropped first, so the start makes them anew for this device.
 */
final class Devices {
    static Host start(String model, String board) throws Exception {
        if (model != null) {
            ShadowBuild.setModel(model);
        }
        if (board != null) {
            ShadowBuild.setBoard(board);
        }
        dropSingletons(new File("target/classes"), "");
        Host host = new Host();
        host.startService();
        host.launch();
        return host;
    }

    /**
     * Clears every static field of the app's classes that holds an object of its own class.
     */
    private static void dropSingletons(File dir, String packageName) throws Exception {
        for (File file : dir.listFiles()) {
            String name = file.getName();
            if (file.isDirectory()) {
                dropSingletons(file, packageName + name + ".");
            } else if (name.endsWith(".class") && packageName.startsWith("com.jaltatix.")) {
                Class<?> type = Class.forName(packageName + name.substring(0, name.length() - 6), false, Devices.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    static void pressKey(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Host.idle(100);
    }
}
