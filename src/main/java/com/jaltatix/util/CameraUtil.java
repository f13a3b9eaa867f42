package com.jaltatix.util;

import android.hardware.Camera;

import java.util.List;

/**
 * Camera ids by facing, in id order: "first"/"second" back or front camera; -1 when absent.
 */
public class CameraUtil {
    private static final String TAG = CameraUtil.class.getSimpleName();

    public static int getNumberOfCameras() {
        try {
            return Camera.getNumberOfCameras();
        } catch (Exception e) {
            Log.e(TAG, "getNumberOfCameras:" + e.getMessage());
            return 0;
        }
    }

    private static int getCameraId(int facing, int index) {
        int found = 0;
        int count = getNumberOfCameras();
        for (int id = 0; id < count; id++) {
            if (getFacing(id) == facing) {
                if (found == index) {
                    return id;
                }
                found++;
            }
        }
        return -1;
    }

    private static int getFacing(int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.facing;
        } catch (Exception e) {
            Log.e(TAG, "getFacing:" + e.getMessage());
            return -1;
        }
    }

    public static int getFirstBackCameraId() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK, 0);
    }

    public static int getSecondBackCameraId() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK, 1);
    }

    public static int getFirstFrontCameraId() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT, 0);
    }

    public static int getSecondFrontCameraId() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT, 1);
    }

    public static boolean IsFirstFrontCamera(int cameraId) {
        return cameraId >= 0 && cameraId == getFirstFrontCameraId();
    }

    public static boolean IsSecondFrontCamera(int cameraId) {
        return cameraId >= 0 && cameraId == getSecondFrontCameraId();
    }

    public static boolean isBackCamera(int cameraId) {
        return cameraId >= 0 && cameraId < getNumberOfCameras()
                && getFacing(cameraId) == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Applies the effect when the camera supports it; a null camera is ignored.
     */
    public static void setColorEffect(Camera camera, String colorEffect) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> supported = parameters.getSupportedColorEffects();
            if (supported != null && supported.contains(colorEffect)) {
                parameters.setColorEffect(colorEffect);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            Log.e(TAG, "setColorEffect:" + e.getMessage());
        }
    }
}
