package com.jaltatix.listener;

import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.meige.autosdk.hardkey.HardKeyManager;

/**
 * Hard keys reported by the Hytera key service: the configured PTT key talks while held, the
 * configured SOS key posts the SOS request on press and removes it on release.
 */
public class MyHyteraHardKeyListener implements HardKeyManager.HardKeyListener {
    private static final String TAG = MyHyteraHardKeyListener.class.getSimpleName();
    private PocService service;

    public MyHyteraHardKeyListener(PocService service) {
        this.service = service;
    }

    @Override
    public void onHardKeyEvent(int keyCode, int action) {
        Log.i(TAG, "onHardKeyEvent:" + keyCode + "," + action);
        int pttKeyCode = AndroidUtil.loadSharedPreferences(service, "CustomPTTKeyCode", -1);
        int sosKeyCode = AndroidUtil.loadSharedPreferences(service, "CustomSOSKeyCode", -1);
        if (keyCode == pttKeyCode) {
            if (action == KeyEvent.ACTION_DOWN) {
                service.OnStartPtt();
            } else if (action == KeyEvent.ACTION_UP) {
                service.OnEndPtt();
            }
        } else if (keyCode == sosKeyCode) {
            if (action == KeyEvent.ACTION_DOWN) {
                service.getSOSManager().post();
            } else if (action == KeyEvent.ACTION_UP) {
                service.getSOSManager().remove();
            }
        }
    }
}
