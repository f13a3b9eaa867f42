package com.jaltatix;

import android.accessibilityservice.AccessibilityService;
import android.os.Build;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.jaltatix.manager.HyteraDSJHYTV5A1Manager;

/**
 * The app's key accessibility service, turned on at start (AndroidUtil.enableAccessibilityService).
 * It filters the handset's key events: on the tvz580 (DSJ-HYTV5A1) the side keys go to
 * HyteraDSJHYTV5A1Manager; elsewhere every key goes on as before.
 */
public class KeyAccessibilityService extends AccessibilityService {

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        if (Build.MODEL.equals("tvz580") && PocService.Self != null) {
            return HyteraDSJHYTV5A1Manager.getInstance(PocService.Self).handleKey(event);
        }
        return false;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
