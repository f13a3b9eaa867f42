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


/** Does the host's part of the start, as Android would: the service, its binder, the launcher activity. */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<PocService> serviceController;
    public PocService service;
    public ActivityController<MainView> activityController;
    public MainView mainView;

    public PocService startService() throws InterruptedException {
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

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
