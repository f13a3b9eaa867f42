package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Start-up steps on Hytera PNC handsets.
 */
public class HyteraManager {
    private static final String TAG = HyteraManager.class.getSimpleName();

    public static void runHyteraService(PocService service) {
        Log.i(TAG, "runHyteraService");
    }

    public static void runHyteraSystemService(PocService service) {
        Log.i(TAG, "runHyteraSystemService");
    }

    /**
     * The handset's side keys reach the app through its accessibility service.
     */
    public static void startKeyAccesibilityService(PocService service) {
        Log.i(TAG, "startKeyAccesibilityService");
        AndroidUtil.enableAccessibilityService(service, true);
    }
}
