/*
 * Requests the account's bill expiry time from the PoC engine and shows the answer on the main
 * view. postBillExpireTime builds its HandlerPost once, on the service handler, and schedules it
 * 3000 ms out. HandleBillExpireTime receives the date and cancels any still-pending request. It
 * then stores and displays the date on the handler thread, where getBillbillExpireTime can read it
 * back.
 */
package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.HandlerPost;
import com.jaltatix.util.Log;

public class BillExpireTimeManager {
    private final static String TAG = BillExpireTimeManager.class.getSimpleName();
    private PocService service;
    private HandlerPost postBillExpireTimeCallBack;
    private static BillExpireTimeManager instance;
    /**
     * Stays null until a date arrives while the main view exists.
     */
    private String billExpireTime;

    private BillExpireTimeManager(PocService service){
        this.service = service;
    }

    public static BillExpireTimeManager getInstance(PocService service){
        if(instance == null){
            instance = new BillExpireTimeManager(service);
        }
        return instance;
    }

    public void HandleBillExpireTime(String date){
        // Removing the pending HandlerPost stops further requests once an answer has come in.
        service.getHandler().removeCallbacks(postBillExpireTimeCallBack);
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.i("HandleBillExpireTime", "date:" + date);
                if (service.getMainView() != null) {
                    // The date is stored only when there is a main view; with none it is dropped
                    // and the getter keeps its old value.
                    billExpireTime = date;
                    service.getMainView().updateBillExpireTime(date);
                }
            }
        });
    }

    public void postBillExpireTime(){
        if(postBillExpireTimeCallBack == null){
            // Built once and reused, so repeated calls reschedule the same callback instead of
            // stacking new ones.
            postBillExpireTimeCallBack = new HandlerPost(service.getHandler(), 10000, 5, new HandlerPost.HandlerCallBack() {
                @Override
                public void run() {
                    service.getPocEngine().BillExpireTime();
                }
            });
        }
        postBillExpireTimeCallBack.postDelayed(3000);
    }

    public String getBillbillExpireTime(){
        return billExpireTime;
    }
}
