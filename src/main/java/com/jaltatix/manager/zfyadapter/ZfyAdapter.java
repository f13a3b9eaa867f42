package com.jaltatix.manager.zfyadapter;

/**
 * One device's way of carrying out a zfy event (LEDs, lights).
 */
public interface ZfyAdapter {
    void handle(ZfyActiveSystemEventEnum event);
}
