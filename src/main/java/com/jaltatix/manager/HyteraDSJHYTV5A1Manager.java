/*
 * Turns hardware key events on one Hytera device model into PocService actions and drives device
 * parameters through the ParameterManager SDK. handleKey maps one key code straight to PTT start
 * and end. Four others run a short action on release or a long action after a one-second hold,
 * using a single LongClickCallback posted on the service's handler. init binds ParameterManager
 * only when its class is present; once the binding connects, it enables the accessibility service
 * and sets the motor state to true. setFlash, setNightVision and setMotorState do nothing until
 * that object exists.
 */
package com.jaltatix.manager;

import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.hytera.parametermanagersdk.ParameterManager;

public class HyteraDSJHYTV5A1Manager {
    private static final String TAG = HyteraDSJHYTV5A1Manager.class.getSimpleName();
    /**
     * Lazily created singleton; the PocService passed on the first getInstance call is kept and
     * later arguments are ignored.
     */
    private static HyteraDSJHYTV5A1Manager instance;
    private PocService service;
    private static long Time_LongClick = 1000;
    /**
     * The one long-press timer currently armed, shared by all four timed keys.
     */
    private LongClickCallback longClickCallback;
    private boolean isShortPress = true;
    private ParameterManager parameterManager;

    public static HyteraDSJHYTV5A1Manager getInstance(PocService pocService) {
        if (instance == null) {
            instance = new HyteraDSJHYTV5A1Manager(pocService);
        }
        return instance;
    }

    private HyteraDSJHYTV5A1Manager(PocService pocService) {
        service = pocService;
    }

    public void init() {
        try {
            // Construction is attempted only when the SDK class is reported present, so elsewhere
            // parameterManager stays null and the setters below do nothing.
            boolean hasLib = CommonUtil.isPresent("com.hytera.parametermanagersdk.ParameterManager");
            if (hasLib) {
                parameterManager = new ParameterManager(service);
                if (parameterManager != null) {
                    parameterManager.bindService(new ParameterManager.PmServiceConnection() {
                        @Override
                        public void onServiceConnected() {
                            AndroidUtil.enableAccessibilityService(service, true);
                            setMotorState(true);
                        }

                        @Override
                        public void onServiceDisconnected() {

                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure while creating or binding is only logged; parameterManager may be left
            // null or unbound.
            Log.e(TAG, "Exception:" + e.getMessage());
        }
    }

    /**
     * Returns true for the five handled key codes, so the caller can treat the event as consumed,
     * and false for every other code.
     */
    public boolean handleKey(KeyEvent event) {
        Log.e(TAG, "handleKey:" + event.getKeyCode());
        Log.e(TAG, "handleAction:" + event.getAction());
        int keyAction = event.getAction();
        int keyCode = event.getKeyCode();
        // For this key, ACTION_DOWN starts talking and any other action ends it; there is no
        // repeat check, so each repeated DOWN while the key is held calls OnStartPtt again.
        if (keyCode == 142) {
            if (keyAction == KeyEvent.ACTION_DOWN) {
                service.OnStartPtt();
            } else {
                service.OnEndPtt();
            }
            return true;
        } else if (keyCode == 291) {
            // Keys 291, 132, 131 and 290 share one pattern. DOWN arms a callback for
            // Time_LongClick (1000 ms). If the callback fires first, it clears isShortPress and
            // runs the long-press action, so the UP then skips the short action. Releasing sooner
            // cancels the callback and runs the short action. The repeated DOWNs of a held key
            // change nothing.
            if (keyAction == KeyEvent.ACTION_UP) {
                removeLongClickCallback();
                if (isShortPress) {
                    service.switchRecordVideo();
                }
            } else if (keyAction == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                // isShortPress is a single flag shared by all these keys, so it must be reset on
                // every first DOWN.
                isShortPress = true;
                postDelayedLongClick(keyCode);
            }
            return true;
        } else if (keyCode == 132) {
            if (keyAction == KeyEvent.ACTION_UP) {
                removeLongClickCallback();
                if (isShortPress) {
                    AndroidUtil.LowerVolume(service, 5);
                }
            } else if (keyAction == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                isShortPress = true;
                postDelayedLongClick(keyCode);
            }
            return true;
        } else if (keyCode == 131) {
            if (keyAction == KeyEvent.ACTION_UP) {
                removeLongClickCallback();
                if (isShortPress) {
                    AndroidUtil.RaiseVolume(service, 5);
                }
            } else if (keyAction == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                isShortPress = true;
                postDelayedLongClick(keyCode);
            }
            return true;
        } else if (keyCode == 290) {
            if (keyAction == KeyEvent.ACTION_UP) {
                removeLongClickCallback();
                if (isShortPress) {
                    service.markImportantVideo();
                }
            } else if (keyAction == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                isShortPress = true;
                postDelayedLongClick(keyCode);
            }
            return true;
        }
        return false;
    }

    /**
     * 0 turns LED mode 102 off; any other value turns it on.
     */
    public void setFlash(int flash) {
        if (parameterManager != null) {
            Log.i(TAG, "setFlash:" + flash);
            if (flash == 0)
                parameterManager.setLedFlashingMode(102, false);
            else
                parameterManager.setLedFlashingMode(102, true);
        }
    }

    /**
     * State 0 turns LED mode 101 off and the motor on, and any other value does the reverse, so
     * this method always sets the two opposite.
     */
    public void setNightVision(int state) {
        if (parameterManager != null) {
            if (state == 0) {
                Log.i(TAG, "setLedFlashingMode:false");
                parameterManager.setLedFlashingMode(101, false);
                setMotorState(true);
            } else {
                Log.i(TAG, "setLedFlashingMode:true");
                parameterManager.setLedFlashingMode(101, true);
                setMotorState(false);
            }
        }
    }

    public void setMotorState(boolean state) {
        if (parameterManager != null) {
            parameterManager.setMotorState(state);
        }
    }

    /**
     * Runs on the service handler after Time_LongClick. It clears isShortPress before acting, so
     * the following ACTION_UP skips the short action for that press.
     */
    class LongClickCallback implements Runnable {

        private int keyCode;

        public LongClickCallback(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            Log.i(TAG, "LongClickCallback");
            isShortPress = false;
            if (keyCode == 291) {
                service.switchUploadVideo();
            } else if (keyCode == 132) {
                service.takePhoto();
            } else if (keyCode == 131) {
                service.switchRecordAudio();
            } else if (keyCode == 290) {
                service.sendSOSData();
            }
        }

    }

    /**
     * Cancels any earlier timer first, so at most one long press is pending; pressing a second
     * timed key replaces the first key's timer.
     */
    public void postDelayedLongClick(int keyCode) {
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(keyCode);
        service.getHandler().postDelayed(longClickCallback, Time_LongClick);//长按事件
    }

    /**
     * Cancels only the most recently posted callback; once that one has run, this has no effect.
     */
    private void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

}
