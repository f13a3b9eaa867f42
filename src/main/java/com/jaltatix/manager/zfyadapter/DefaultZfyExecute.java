package com.jaltatix.manager.zfyadapter;

import com.jaltatix.util.Log;

/**
 * Sends talk events to the LED adapter and the flash, laser and night-vision events to the light
 * adapter. A missing adapter (a device without one) drops its events.
 */
public class DefaultZfyExecute implements ZfyExecute {
    private static final String TAG = DefaultZfyExecute.class.getSimpleName();
    private static DefaultZfyExecute instance;
    private ZfyAdapter ledAdapter;
    private ZfyAdapter lightAdapter;

    private DefaultZfyExecute(ZfyAdapter ledAdapter, ZfyAdapter lightAdapter) {
        this.ledAdapter = ledAdapter;
        this.lightAdapter = lightAdapter;
    }

    public static DefaultZfyExecute getInstance(ZfyAdapter ledAdapter, ZfyAdapter lightAdapter) {
        if (instance == null) {
            instance = new DefaultZfyExecute(ledAdapter, lightAdapter);
        }
        return instance;
    }

    @Override
    public void handle(ZfyActiveSystemEventEnum event) {
        Log.i(TAG, "handle:" + event);
        ZfyAdapter adapter;
        switch (event) {
            case SELF_TALK:
            case OTHER_TALK:
            case NO_TALK:
                adapter = ledAdapter;
                break;
            default:
                adapter = lightAdapter;
                break;
        }
        if (adapter != null) {
            adapter.handle(event);
        }
    }
}
