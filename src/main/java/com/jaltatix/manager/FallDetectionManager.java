package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

import java.util.ArrayList;

/**
 * Fall detection from the accelerometer's magnitude (SVM, m/s²): a fall is a spell of near free
 * fall followed, within a second or so, by a hard impact. A detected fall is reported to the group
 * once (PocService.notify_fell) and the samples start over.
 */
public class FallDetectionManager {
    private static final String TAG = FallDetectionManager.class.getSimpleName();
    /**
     * Samples kept: about a second and a half at the game sensor rate.
     */
    private static final int WindowSize = 75;
    private static final float FreeFallSvm = 0.6f * 9.81f;
    private static final float ImpactSvm = 2.5f * 9.81f;
    private static FallDetectionManager instance;
    private PocService service;
    private final ArrayList<Float> svmList = new ArrayList<Float>();

    private FallDetectionManager(PocService service) {
        this.service = service;
    }

    public static FallDetectionManager getInstance(PocService service) {
        if (instance == null) {
            instance = new FallDetectionManager(service);
        }
        return instance;
    }

    public void svmCollector(float svm) {
        svmList.add(svm);
        if (svmList.size() > WindowSize) {
            svmList.remove(0);
        }
    }

    /**
     * Smooths the window over three samples, then looks for free fall followed by an impact.
     */
    public void setSvmFilteringData() {
        boolean freeFall = false;
        for (int i = 1; i < svmList.size() - 1; i++) {
            float svm = (svmList.get(i - 1) + svmList.get(i) + svmList.get(i + 1)) / 3;
            if (svm < FreeFallSvm) {
                freeFall = true;
            } else if (freeFall && svm > ImpactSvm) {
                Log.i(TAG, "fall detected");
                svmList.clear();
                service.notify_fell();
                return;
            }
        }
    }
}
