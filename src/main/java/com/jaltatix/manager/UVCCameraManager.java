/*
 * Keeps at most one open UVCCamera. USBMonitor's listener drives its lifecycle: attach records a
 * video device and asks for permission, connect opens the camera, and detach or disconnect
 * releases it and tells the service. The service is notified only after the lock is released.
 * Preview methods act only while a camera is open, and a check posted on the service's handler
 * restarts a preview once if no frame data was reported within three seconds. Shared state is read
 * and written under the manager's own lock, which the USB callbacks and the check also take.
 */
package com.jaltatix.manager;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.view.SurfaceHolder;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;
import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * A USB (UVC) camera plugged into the device. USBMonitor reports it; once the user grants access
 * the camera is opened and counts as connected until it is unplugged. VideoRecoderManager drives
 * the preview through the methods here; frames come back through the frame callback it sets.
 */
public class UVCCameraManager {
    private static final String TAG = UVCCameraManager.class.getSimpleName();
    /**
     * Delay in ms between starting a preview and checking whether any frame data arrived.
     */
    private static final int Time_CheckPreviewData = 3000;
    private static UVCCameraManager instance;
    private PocService service;
    private USBMonitor usbMonitor;
    private UVCCamera camera;
    /**
     * attachedDevice is the last video device reported by onAttach and is kept while the camera is
     * closed, so retryRequestPermission can ask again. cameraDevice is the device actually opened
     * and is cleared on release.
     */
    private UsbDevice attachedDevice;
    private UsbDevice cameraDevice;
    private IFrameCallback frameCallback;
    private boolean isPreviewing = false;
    /**
     * hasPreviewData is set from outside through setHasPreviewData and reset by each StartPreview.
     * hasRestartedPreview limits the automatic restart to once, until StopPreview clears it.
     */
    private boolean hasPreviewData = false;
    private boolean hasRestartedPreview = false;
    private CheckPreviewDataCallBack checkPreviewDataCallBack = new CheckPreviewDataCallBack();

    private UVCCameraManager(PocService service) {
        this.service = service;
        // If the monitor cannot be created or registered it stays null, and the permission
        // requests in onAttach and retryRequestPermission then do nothing.
        try {
            usbMonitor = new USBMonitor(service, onDeviceConnectListener);
            usbMonitor.register();
        } catch (Exception e) {
            Log.e(TAG, "USBMonitor:" + e.getMessage());
            usbMonitor = null;
        }
    }

    public static UVCCameraManager getInstance(PocService service) {
        if (instance == null) {
            instance = new UVCCameraManager(service);
        }
        return instance;
    }

    /**
     * Connected means a camera is open, not merely plugged in; a device still awaiting permission
     * reports false.
     */
    public synchronized boolean isConnected() {
        return camera != null;
    }

    public synchronized UVCCamera getCamera() {
        return camera;
    }

    /**
     * Asks again for access to a plugged-in camera that is not open (access was refused, or the
     * camera was released by the recorder).
     */
    public synchronized void retryRequestPermission() {
        if (camera == null && attachedDevice != null && usbMonitor != null) {
            Log.i(TAG, "retryRequestPermission:" + attachedDevice.getDeviceName());
            usbMonitor.requestPermission(attachedDevice);
        }
    }

    /**
     * Takes effect at the next StartPreview, which hands the callback to the camera.
     */
    public synchronized void SetMyIFrameCallback(IFrameCallback callback) {
        frameCallback = callback;
    }

    public synchronized void SetPreviewSize(int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            // A size the camera rejects is only logged; the caller gets no error.
            camera.setPreviewSize(width, height);
        } catch (Exception e) {
            Log.e(TAG, "SetPreviewSize:" + width + "x" + height + ":" + e.getMessage());
        }
    }

    public synchronized void setPreviewDisplay(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewDisplay(holder);
        }
    }

    public synchronized void setPreviewTexture(SurfaceTexture texture) {
        if (camera != null) {
            camera.setPreviewTexture(texture);
        }
    }

    /**
     * Frames are delivered as NV21. If none arrives within Time_CheckPreviewData the preview is
     * started once more.
     */
    public synchronized void StartPreview() {
        if (camera == null) {
            return;
        }
        try {
            // The callback is attached before startPreview; if none was set, the preview runs
            // without one.
            if (frameCallback != null) {
                camera.setFrameCallback(frameCallback, UVCCamera.PIXEL_FORMAT_NV21);
            }
            camera.startPreview();
            isPreviewing = true;
            hasPreviewData = false;
            // Removing the pending check first leaves one check per StartPreview, timed from the
            // latest start.
            service.getHandler().removeCallbacks(checkPreviewDataCallBack);
            service.getHandler().postDelayed(checkPreviewDataCallBack, Time_CheckPreviewData);
            Log.i(TAG, "StartPreview");
        } catch (Exception e) {
            Log.e(TAG, "StartPreview:" + e.getMessage());
            isPreviewing = false;
        }
    }

    public synchronized void StopPreview() {
        // The check is cancelled and the restart allowance reset even when no preview is running.
        service.getHandler().removeCallbacks(checkPreviewDataCallBack);
        hasRestartedPreview = false;
        if (camera == null || !isPreviewing) {
            isPreviewing = false;
            return;
        }
        try {
            // The frame callback is detached before stopping; if either call throws, the preview
            // is still marked as stopped.
            camera.setFrameCallback(null, 0);
            camera.stopPreview();
        } catch (Exception e) {
            Log.e(TAG, "StopPreview:" + e.getMessage());
        }
        isPreviewing = false;
        Log.i(TAG, "StopPreview");
    }

    public synchronized boolean IsPreviewing() {
        return isPreviewing;
    }

    public synchronized void setHasPreviewData(boolean hasPreviewData) {
        this.hasPreviewData = hasPreviewData;
    }

    public synchronized String GetManufacturerName() {
        // UsbDevice.getManufacturerName needs API 21, so older systems get null, as does a closed
        // camera.
        if (cameraDevice != null && Build.VERSION.SDK_INT >= 21) {
            return cameraDevice.getManufacturerName();
        }
        return null;
    }

    public synchronized List<Size> getUVCCameraSupportedPreviewSizes() {
        if (camera == null) {
            // Returns an empty list rather than null when no camera is open.
            return new ArrayList<Size>();
        }
        return camera.getSupportedSizeList();
    }

    public synchronized void Destroy() {
        // The camera is released before the monitor is unregistered and destroyed; failures there
        // are logged, and the monitor reference is dropped regardless.
        releaseCamera();
        if (usbMonitor != null) {
            try {
                usbMonitor.unregister();
                usbMonitor.destroy();
            } catch (Exception e) {
                Log.e(TAG, "Destroy:" + e.getMessage());
            }
            usbMonitor = null;
        }
    }

    private void releaseCamera() {
        // Callers hold the manager lock. attachedDevice is left as it is, so a camera that is
        // still plugged in can be requested again.
        service.getHandler().removeCallbacks(checkPreviewDataCallBack);
        if (camera != null) {
            try {
                camera.destroy();
            } catch (Exception e) {
                Log.e(TAG, "releaseCamera:" + e.getMessage());
            }
            camera = null;
        }
        cameraDevice = null;
        isPreviewing = false;
        hasPreviewData = false;
    }

    private void notifyCameraChange(boolean connected) {
        service.notifyUvcCameraConnect(connected);
        service.updateUVCCameraStatus();
    }

    private static boolean isUVCDevice(UsbDevice device) {
        // Matches the video class on the device itself or on any of its interfaces, since a device
        // may declare the class only on an interface.
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
        }
        return false;
    }

    private USBMonitor.OnDeviceConnectListener onDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {
            if (device == null || !isUVCDevice(device)) {
                return;
            }
            Log.i(TAG, "onAttach:" + device.getDeviceName());
            synchronized (UVCCameraManager.this) {
                attachedDevice = device;
                // Permission is requested on every attach; the answer comes back as onConnect or
                // onCancel.
                if (usbMonitor != null) {
                    usbMonitor.requestPermission(device);
                }
            }
        }

        @Override
        public void onDettach(UsbDevice device) {
            Log.i(TAG, "onDettach:" + (device == null ? null : device.getDeviceName()));
            boolean wasConnected;
            synchronized (UVCCameraManager.this) {
                // Only the recorded device counts; detaching any other USB device changes nothing.
                if (device == null || !device.equals(attachedDevice)) {
                    return;
                }
                attachedDevice = null;
                wasConnected = camera != null;
                releaseCamera();
            }
            // The service is notified outside the lock, and only when a camera had been open.
            if (wasConnected) {
                notifyCameraChange(false);
            }
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            Log.i(TAG, "onConnect:" + (device == null ? null : device.getDeviceName()));
            synchronized (UVCCameraManager.this) {
                // Any camera already open is released first, so only one is held. If open throws,
                // camera stays null and no notification is sent.
                releaseCamera();
                try {
                    UVCCamera uvcCamera = new UVCCamera();
                    uvcCamera.open(ctrlBlock);
                    camera = uvcCamera;
                    cameraDevice = device;
                } catch (Exception e) {
                    Log.e(TAG, "open:" + e.getMessage());
                    camera = null;
                    return;
                }
            }
            notifyCameraChange(true);
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            Log.i(TAG, "onDisconnect:" + (device == null ? null : device.getDeviceName()));
            boolean wasConnected;
            synchronized (UVCCameraManager.this) {
                // Releases whatever camera is open, without comparing the device.
                wasConnected = camera != null;
                releaseCamera();
            }
            if (wasConnected) {
                notifyCameraChange(false);
            }
        }

        @Override
        public void onCancel(UsbDevice device) {
            // A refusal leaves attachedDevice set with no camera, which is the case
            // retryRequestPermission handles.
            Log.i(TAG, "onCancel: access refused");
        }
    };

    class CheckPreviewDataCallBack implements Runnable {
        @Override
        public void run() {
            synchronized (UVCCameraManager.this) {
                // Example: StartPreview at t=0 with no setHasPreviewData(true) by t=3 s, so the
                // preview is stopped and started once. A later StartPreview without a StopPreview
                // in between will not restart again, since hasRestartedPreview stays true.
                if (!isPreviewing || hasPreviewData || hasRestartedPreview || camera == null) {
                    return;
                }
                Log.e(TAG, "no preview data, restarting the preview");
                hasRestartedPreview = true;
                try {
                    camera.stopPreview();
                    camera.startPreview();
                } catch (Exception e) {
                    Log.e(TAG, "restart preview:" + e.getMessage());
                }
            }
        }
    }
}
