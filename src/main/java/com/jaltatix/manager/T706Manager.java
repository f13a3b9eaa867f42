/*
 * A singleton that keeps the service passed on first creation; later getInstance arguments are
 * ignored. Each hook first checks Config.isT706Device() and, on that device, only logs its event.
 * NotifyUpdateGroup also logs the service's active group name.
 */
package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

/**
 * Hooks for the T706 handset (Config.isT706Device()): receive start and end and group updates. On
 * other devices every call returns at once.
 */
public class T706Manager {
    private static final String TAG = T706Manager.class.getSimpleName();
    private static T706Manager instance;
    private PocService service;

    private T706Manager(PocService service) {
        this.service = service;
    }

    public static T706Manager getInstance(PocService service) {
        if (instance == null) {
            instance = new T706Manager(service);
        }
        return instance;
    }

    public void init() {
        if (!Config.isT706Device()) {
            return;
        }
        Log.i(TAG, "init");
    }

    public void onReceivePTTStart() {
        if (!Config.isT706Device()) {
            return;
        }
        Log.i(TAG, "onReceivePTTStart");
    }

    public void onReceivePTTEnd() {
        if (!Config.isT706Device()) {
            return;
        }
        Log.i(TAG, "onReceivePTTEnd");
    }

    public void NotifyUpdateGroup() {
        if (!Config.isT706Device()) {
            return;
        }
        // The active group name is read from the service only after the device check passes.
        Log.i(TAG, "NotifyUpdateGroup:" + service.GetActiveGroupName());
    }
}
