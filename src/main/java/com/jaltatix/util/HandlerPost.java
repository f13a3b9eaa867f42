package com.jaltatix.util;

import android.os.Handler;

/**
 * Runs a callback on a handler up to maxCount times, interval ms apart. postDelayed starts a new
 * round; handler.removeCallbacks(this) ends it.
 */
public class HandlerPost implements Runnable {

    public interface HandlerCallBack {
        void run();
    }

    private Handler handler;
    private int interval;
    private int maxCount;
    private int count;
    private HandlerCallBack callBack;

    public HandlerPost(Handler handler, int interval, int maxCount, HandlerCallBack callBack) {
        this.handler = handler;
        this.interval = interval;
        this.maxCount = maxCount;
        this.callBack = callBack;
    }

    public void postDelayed(int delay) {
        handler.removeCallbacks(this);
        count = 0;
        handler.postDelayed(this, delay);
    }

    @Override
    public void run() {
        count++;
        if (count < maxCount) {
            handler.postDelayed(this, interval);
        }
        callBack.run();
    }
}
