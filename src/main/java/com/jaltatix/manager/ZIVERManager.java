/*
 * Maps hardware key events to app actions when Config.VersionType is VERSION_ZIVER, and blinks an
 * LED by writing to a file under /sys/kernel on a timer. dispatchKeyEvent follows each press
 * through its ACTION_DOWN events and its closing event: repeat count 0 marks the press short,
 * repeat count 1 turns it long and runs the long action at once, and the closing event runs the
 * short action only if the press stayed short. The LED timer task and stopLedTimer share ledTimer
 * and ledTimerFlag under the instance lock.
 */
package com.jaltatix.manager;

import android.media.AudioManager;
import android.view.KeyEvent;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.callback.EndTakePictureCallBack;
import com.jaltatix.common.Config;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ZIVERManager {

    private static final String TAG = ZIVERManager.class.getSimpleName();
    private static ZIVERManager instance;
    private MainView mainView;
    /**
     * One flag is shared by all three keys, so it describes whichever key was pressed last.
     */
    private boolean isShortPress = true;
    private EndTakePictureCallBack endTakePictureCallBack;

    private Timer ledTimer;
    /**
     * 1 means the next tick writes "0" and 0 means it writes "1"; stopLedTimer leaves it at 0, so
     * the first tick after a restart turns the LED on.
     */
    private int ledTimerFlag = 1;
    /**
     * Set only on the first down of key 277 while a video session waits to be accepted, and
     * cleared on that key's release.
     */
    private boolean needHandleLongClick = false;

    private ZIVERManager(MainView mainView){
        this.mainView = mainView;
    }
    /**
     * Creates the instance on the first call only; later calls return it and ignore their
     * argument, so the first MainView passed stays bound.
     */
    public static ZIVERManager getInstance(MainView mainView){
        if(instance == null){
            instance = new ZIVERManager(mainView);
        }
        return instance;
    }

    /**
     * Returns true for the three handled keys so the event is consumed, and false otherwise so the
     * caller can handle it.
     */
    public boolean dispatchKeyEvent(KeyEvent event){
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        int repeatCount = event.getRepeatCount();
        Log.i(TAG, "keyCode:" + keyCode);
        Log.i(TAG, "action:" + action);
        Log.i(TAG, "repeatCount:" + repeatCount);
        if (Config.VersionType == Config.VERSION_ZIVER) {
            if (keyCode == 278) {
                if (action == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0) {
                        isShortPress = true;
                    } else if(event.getRepeatCount() == 1){
                        isShortPress = false;
                        if(mainView.getService()!=null){
                            mainView.getService().sendSOSData();
                        }
                    }
                } else {
                    if(isShortPress){
                        // Below the maximum a short press raises the volume one step; at the
                        // maximum it sets level 4, so repeated presses climb to the top and then
                        // restart at 4.
                        if(AndroidUtil.getVolumeLevel(mainView) < AndroidUtil.getMaxVolumeLevel(mainView)){
                            AndroidUtil.RaiseVolume(mainView, AudioManager.FLAG_PLAY_SOUND);
                            if(mainView.getService()!=null) {
                                mainView.getService().getSoundPlayManager().playRaw(R.raw.voice9);
                            }
                        } else {
                            AndroidUtil.setStreamVolume(mainView, 4, AudioManager.FLAG_PLAY_SOUND);
                            if(mainView.getService()!=null) {
                                mainView.getService().getSoundPlayManager().playRaw(R.raw.voice9);
                            }
                        }
                    }
                }
                return true;
            } else if(keyCode == 277){
                if (action == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0) {
                        int waitingAcceptVideoSessionCount = mainView.getVideoSessionManager().getWaitingAcceptVideoSessionCount();
                        Log.i(TAG, "WaitingAcceptVideoSessionCount:"+waitingAcceptVideoSessionCount);
                        // The accept-or-end handling applies only if a session was waiting when
                        // the key went down.
                        if(waitingAcceptVideoSessionCount>0){
                            needHandleLongClick = true;

                            isShortPress = true;
                        }
                    }
                    Log.i(TAG, "needHandleLongClick:"+needHandleLongClick);
                    // With a session waiting, a quick release accepts it, while holding to repeat
                    // 1 clears isShortPress, ends the first bidirectional session if there is one,
                    // and so skips the accept on release.
                    if(needHandleLongClick){
                        if(event.getRepeatCount() == 1){
                            isShortPress = false;

                            if(mainView.getVideoSessionManager().getBidirectionalVideoSessionCount() > 0){
                                mainView.getVideoSessionManager().endFirstBidirectionalVideoSession();
                            }
                        }
                    } else {
                        // Without a waiting session this runs on every ACTION_DOWN, including
                        // repeats, ending a bidirectional session if any or else starting PTT.
                        int bidirectionalVideoSessionCount = mainView.getVideoSessionManager().getBidirectionalVideoSessionCount();
                        Log.i(TAG, "BidirectionalVideoSessionCount:"+bidirectionalVideoSessionCount);

                        if(bidirectionalVideoSessionCount > 0){
                            mainView.getVideoSessionManager().endFirstBidirectionalVideoSession();
                        } else {
                            if(mainView.getService()!=null) {
                                mainView.getService().OnStartPtt();
                            }
                        }
                    }
                } else {
                    if(needHandleLongClick && isShortPress) {
                        if(mainView.getVideoSessionManager().getWaitingAcceptVideoSessionCount() > 0){
                            mainView.acceptVideoSession(null);
                        }
                    }
                    // PTT is ended on every release of this key, whichever path the press took.
                    if(mainView.getService()!=null) {
                        mainView.getService().OnEndPtt();
                    }

                    needHandleLongClick = false;
                }
                return true;
            } else if(keyCode == KeyEvent.KEYCODE_CAMERA){
                if (action == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0) {
                        isShortPress = true;
                    }else if(event.getRepeatCount() == 1){
                        // A long hold ends the first session found, checked in order: mode 21 only
                        // once its media muxer has started, then Mode_Upload, then mode 15. If
                        // none is found, the ZiverMode preference (default 1) chooses between
                        // recording and upload.
                        isShortPress = false;
                        VideoSession videoSession = mainView.getVideoSessionManager().getVideoSessionByMode(21);
                        if(videoSession!=null && videoSession.isStartMediaMuxer()){
                            mainView.getVideoSessionManager().endVideoSession(videoSession, true, true);
                        } else {
                            VideoSession videoSession2 = mainView.getVideoSessionManager().getVideoSessionByMode(VideoSession.Mode_Upload);
                            if(videoSession2!=null){
                                mainView.getVideoSessionManager().endVideoSession(videoSession2, true, true);
                            } else {
                                VideoSession videoSession3 = mainView.getVideoSessionManager().getVideoSessionByMode(15);
                                if(videoSession3!=null){
                                    mainView.getVideoSessionManager().endVideoSession(videoSession3, true, true);
                                } else {
                                    int ziverMode = AndroidUtil.loadSharedPreferences(mainView, "ZiverMode", 1);
                                    if(ziverMode==1) {
                                        mainView.recordVideo();
                                    } else{
                                        mainView.endTakePhoto();
                                        mainView.uploadVideo();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if(isShortPress){
                        mainView.getVideoSessionManager().takePhoto();
                        if(endTakePictureCallBack==null){
                            endTakePictureCallBack = new EndTakePictureCallBack(mainView);
                        }
                        // Removing the pending callback first keeps only one queued, so the 15 ×
                        // 1000 = 15000 ms delay restarts from the latest short press.
                        mainView.getHandler().removeCallbacks(endTakePictureCallBack);
                        mainView.getHandler().postDelayed(endTakePictureCallBack, 15*1000);
                    }
                }
                return true;
            }
        }

        return false;
    }

    public synchronized void startLedTimer(){
        Log.i(TAG, "startLedTimer");

        // A timer already running is kept, so repeated calls don't stack timers; ticks start at
        // once and come every 500 ms, giving an on-off cycle of 1 s.
        if (ledTimer == null) {
            ledTimer = new Timer();
            ledTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A tick that overlaps stopLedTimer runs wholly before it or not at all.
                    synchronized (ZIVERManager.this) {
                        // A null timer means stopLedTimer has run, so this tick writes nothing.
                        if (ledTimer == null) {
                            return;
                        }
                        if (ledTimerFlag == 1) {
                            ledTimerFlag = 0;
                            AndroidUtil.writeToDevice("0", "/sys/kernel/custom_gpio/led2_enable");
                        } else {
                            ledTimerFlag = 1;
                            AndroidUtil.writeToDevice("1", "/sys/kernel/custom_gpio/led2_enable");
                        }
                    }
                }

            }, 0, 500);
        }
    }

    public synchronized void stopLedTimer(){
        Log.i(TAG, "stopLedTimer");
        if (ledTimer != null) {
            ledTimer.cancel();
            ledTimer = null;
        }
        // The flag is reset and "0" is written even when no timer was running, so the LED always
        // ends off.
        ledTimerFlag = 0;
        AndroidUtil.writeToDevice("0", "/sys/kernel/custom_gpio/led2_enable");
    }
}
