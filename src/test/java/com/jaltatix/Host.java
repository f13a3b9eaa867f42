package com.jaltatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.jaltatix.shadows.ShadowPocEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;


/** Does the host's part of the start, as Android would: the service, its binder, the launcher activity. */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<PocService> serviceController;
    public PocService service;
    public ActivityController<MainView> activityController;
    public MainView mainView;

    /**
     * The app's singletons made by an earlier test in this sandbox are dropped first, so that
     * this start makes them anew for its own service and device.
     */
    public PocService startService() throws Exception {
        dropSingletons(new File("target/classes"), "");
        serviceController = Robolectric.buildService(PocService.class).create().startCommand(0, 1);
        service = serviceController.get();
        ShadowPocEngine.awaitTaskRunReturn(5000);
        idle(1000);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PocService.class), service.onBind(null));
        return service;
    }

    public MainView launch() {
        activityController = Robolectric.buildActivity(MainView.class).setup();
        mainView = activityController.get();
        idle(1000);
        return mainView;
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
                Class<?> type = Class.forName(packageName + name.substring(0, name.length() - 6), false, Host.class.getClassLoader());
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

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
