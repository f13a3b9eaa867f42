package com.jaltatix.util;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;

/**
 * Asks, once at service start, for the account assigned to this device's IMEI. The lookup itself
 * is GetAccountByIMEIManager's; it runs on the service's handler, without on-screen messages.
 */
public class GetAccountByIMEIThread extends Thread {
    private static final String TAG = GetAccountByIMEIThread.class.getSimpleName();

    private PocService service;

    public GetAccountByIMEIThread(PocService service) {
        super(TAG);
        this.service = service;
    }

    @Override
    public void run() {
        if (!Config.CanGetAccountByIMEI()) {
            return;
        }
        Log.i(TAG, "getAccountByIMEI");
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                service.getAccountByIMEI(false);
            }
        });
    }
}
