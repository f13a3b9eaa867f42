/*
 * Ties PTT availability to the device's hardware mode switch on the model "PoC-H11" only. The
 * first getInstance call runs init through the constructor. init registers a ModeManager listener
 * and applies the current mode at once. SINGLE_PUBLIC enables PTT and every other mode disables
 * it. Entering SINGLE_PRIVATE also exits the service. unRegister applies the same model check
 * before removing the listener.
 */
package com.jaltatix.manager;

import android.os.Build;

import com.bozhou.mode.ModeManager;
import com.jaltatix.PocService;
import com.jaltatix.util.Log;

public class BozhouManager {
    private static final String TAG = BozhouManager.class.getSimpleName();
    private PocService service;
    private static BozhouManager instance;

    private BozhouManager(PocService service){
        this.service = service;
        init();
    }

    public static BozhouManager getInstance(PocService service){
        if(instance == null){
            instance = new BozhouManager(service);
        }
        return instance;
    }

    public void init(){
        if(Build.MODEL.equals("PoC-H11")) {
            Log.i(TAG, "init");
            modeListener = new ModeListener();
            ModeManager.getInstance().registerListener(modeListener);
            // The current mode is applied immediately, so PTT matches the switch before any change
            // event arrives.
            setEnablePTT(getCurrentMode());
        }
    }

    ModeListener modeListener;

    class ModeListener implements com.bozhou.mode.ModeManager.ModeListener{

        @Override
        public void onModeChanged(com.bozhou.mode.ModeManager.Mode mode) {
            Log.i(TAG, "onModeChanged:"+mode);
            // PTT is updated before exit, so it is already off when SINGLE_PRIVATE shuts the
            // service down.
            setEnablePTT(mode);
            if(mode == com.bozhou.mode.ModeManager.Mode.SINGLE_PRIVATE){
                service.exit();
            }
        }
    };

    /**
     * Not guarded by the model check, so it queries ModeManager on any device.
     */
    public static com.bozhou.mode.ModeManager.Mode getCurrentMode(){
        return ModeManager.getInstance().getCurrentMode();
    }

    public void setEnablePTT(com.bozhou.mode.ModeManager.Mode mode){
        if(mode == com.bozhou.mode.ModeManager.Mode.SINGLE_PUBLIC) {
            Log.i(TAG, "setEnablePTT:true");
            service.setEnablePTT(true);
        }else{
            Log.i(TAG, "setEnablePTT:false");
            service.setEnablePTT(false);
        }
    }

    public void unRegister(){
        if(Build.MODEL.equals("PoC-H11")) {
            Log.i(TAG, "unRegister");
            // Passes the listener stored by init; on the H11 that is the instance registered
            // earlier.
            com.bozhou.mode.ModeManager.getInstance().unRegisterListener(modeListener);
        }
    }


}
