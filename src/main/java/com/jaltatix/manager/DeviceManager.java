/*
 * Drives a service's device hardware: the laser, the flash torch, infrared night vision, camera
 * presence checks, the screen-off timeout and Wi-Fi. One instance is built from the first
 * PocService passed to getInstance. Each feature picks one hardware path by build variant or
 * device model, and then writes sysfs files, calls a device manager or uses the camera API. Laser,
 * flash and night-vision state live in boolean flags that the switch methods read. After a change,
 * these paths also send an event through the service's zfy executor when the new adapter version
 * is active, and flash changes lock the instance, as does the periodic close timer.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.manager.zfyadapter.VersionZfyAdapterFactory;
import com.jaltatix.manager.zfyadapter.ZfyActiveSystemEventEnum;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.Log;
import com.crearo.devicemanager.s1.S1DeviceManager;
import com.rinlink.huadean.HdaSdkClient;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceManager {
    private static final String TAG = DeviceManager.class.getSimpleName();
    /**
     * Set by the first getInstance call; later calls return it and ignore the service they pass.
     */
    private static DeviceManager instance;
    private PocService service;

    /**
     * These flags record what this class last set, not what the hardware reports, and setLaserOn
     * changes the laser flag without touching any hardware.
     */
    private boolean isLaserOn = false;
    private boolean isFlashOn = false;
    private boolean isNightVisionOpen = false;
    /**
     * Back camera that this class opens for the torch when the recorder holds none; it stays open
     * from one openStandardFlash(true) until the following close.
     */
    private Camera currentCamera;

    /**
     * Stays null until startCloseFlashLedTimer runs, and that null check is what lets the timer be
     * created only once.
     */
    private Timer closeFlashLedTimer;
    /**
     * One shared Runnable, so the removeCallbacks call on the open path can cancel a check that an
     * earlier close posted.
     */
    private CheckCloseNightVisionCallBack checkCloseNightVisionCallBack = new CheckCloseNightVisionCallBack();

    class CheckCloseNightVisionCallBack implements Runnable {

        @Override
        public void run() {
            // Posted one second after a night-vision close. If either status file still reads 1
            // (for example, led 0 and cut 1), it writes 0 to both files again.
            int ir_led_stats = Integer.valueOf(AndroidUtil.readFromDevice(DeviceManager.KLX180IRLedFile));
            int ir_cut_stats = Integer.valueOf(AndroidUtil.readFromDevice(DeviceManager.KLX180IRCutFile));

            Log.e("CheckCloseNightVisionCallBack", "ir_led_stats:" + ir_led_stats);
            Log.e("CheckCloseNightVisionCallBack", "ir_cut_stats:" + ir_cut_stats);

            if (ir_led_stats == 1 || ir_cut_stats == 1) {
                AndroidUtil.writeToDevice(0, DeviceManager.KLX180IRLedFile);
                AndroidUtil.writeToDevice(0, DeviceManager.KLX180IRCutFile);
                Log.e("CheckCloseNightVisionCallBack", "retry Close NightVision");
            }
        }
    }

    private DeviceManager(PocService service) {
        this.service = service;
    }

    public static DeviceManager getInstance(PocService service) {
        if (instance == null) {
            instance = new DeviceManager(service);
        }

        return instance;
    }

    /**
     * Status files that setNightVision writes for one device group and that the delayed check
     * reads back.
     */
    private final static String KLX180IRLedFile = "/sys/devices/platform/zzx-misc/ir_led_stats";
    private final static String KLX180IRCutFile = "/sys/devices/platform/zzx-misc/ir_cut_stats";

    public void setUsbStorageMode(boolean open) {
        // Hands the request to the station service manager singleton for the same service.
        DSJS1StationServiceManager.getInstance(service).setUsbStorageMode(open);
    }

    /**
     * Decides from the flag alone, so after setLaserOn has changed only the flag, the next switch
     * follows the flag rather than the hardware.
     */
    public void switchLaser() {
        if (isLaserOn) {
            closeLaser();
        } else {
            openLaser();
        }
    }

    /**
     * Writes 1 to a sysfs enable file on one variant or drives GPIO 27 high on one model. Other
     * devices get no direct write but can still get the adapter event, and the flag is set even
     * when no branch matched.
     */
    private void openLaser() {
        if (Config.isTianlongVersion()) {
            AndroidUtil.writeToDevice(1, "/sys/bus/platform/devices/light_laser/enable");
        } else if (Build.MODEL.equals("ZW05")) {
            ZW05Manager.GpioSetValue(27, 1);
        }

        if (VersionZfyAdapterFactory.isNewZfyAdapterVersion()) {
            service.getZfyExecute().handle(ZfyActiveSystemEventEnum.OPEN_LASER);
        }

        isLaserOn = true;
    }

    /**
     * Mirrors openLaser with 0 written, so the same variant or model branch runs, and the flag is
     * cleared afterwards.
     */
    private void closeLaser() {
        if (Config.isTianlongVersion()) {
            AndroidUtil.writeToDevice(0, "/sys/bus/platform/devices/light_laser/enable");
        } else if (Build.MODEL.equals("ZW05")) {
            ZW05Manager.GpioSetValue(27, 0);
        }

        if (VersionZfyAdapterFactory.isNewZfyAdapterVersion()) {
            service.getZfyExecute().handle(ZfyActiveSystemEventEnum.CLOSE_LASER);
        }

        isLaserOn = false;
    }

    public boolean isLaserOn() {
        return isLaserOn;
    }

    public void setLaserOn(boolean isLaserOn) {
        this.isLaserOn = isLaserOn;
    }

    /**
     * Returns true at the first source found, in this order: two build variants treated as always
     * having a camera, a connected glass device, a connected UVC camera, and then the built-in
     * camera count from AndroidUtil.
     */
    public boolean HasCamera() {
        if (Config.isUAVVersion()) {
            return true;
        }

        if (Config.isT706Device()) {
            return true;
        }

        if (service.getLLVisionManager().getGlass3Device() != null) {
            return true;
        }

        if (service.getUVCCameraManager().isConnected()) {
            return true;
        }

        int cameraCount = AndroidUtil.getCameraCount();

        return cameraCount > 0;
    }

    /**
     * Tests camera 0 by opening it and writing its own parameters back. Any exception shows a
     * toast and gives false. With no built-in cameras the result is false, unless one of the two
     * earlier branches returned true.
     */
    public boolean isCameraUsable() {
        if (Config.isT706Device()) {
            return true;
        }

        if (service.getUVCCameraManager().isConnected()) {
            return true;
        }
        boolean usable = false;
        if (CameraUtil.getNumberOfCameras() > 0) {
            Camera camera = null;
            try {
                usable = true;
                camera = Camera.open(0);
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
            } catch (Exception e) {
                Log.e("isCameraUsable", e.getMessage());
                AndroidUtil.showToast(service, service.getString(R.string.RequestCameraInfo));
                usable = false;
            }
            // The release sits outside the try, so a camera that opened but then failed on its
            // parameters is still freed.
            if (camera != null) {
                camera.release();
            }
        }

        Log.e("isCameraUsable", usable + "");
        return usable;
    }

    public boolean hasUVCCamera() {
        if (service.getUVCCameraManager().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Gives the same result as hasUVCCamera, because a UVC camera is the only USB source checked.
     */
    public boolean hasUSBCamera() {
        if (hasUVCCamera()) {
            return true;
        }
        return false;
    }

    /**
     * Picks one torch path by model or variant, and the first match wins; everything else falls
     * back to openStandardFlash(true). An exception returns false and leaves isFlashOn unchanged.
     * On success the flag is set and the adapter event is sent.
     */
    public synchronized boolean openFlash() {
        try {
            Log.e(TAG, "openFlash");
            if (Build.MODEL.equals("DSJ-HISZ2A1")) {
                CameraManager cameraManager = (CameraManager) service.getSystemService(Context.CAMERA_SERVICE);
                // Switches the torch on camera id "1" through the camera2 torch API, so no camera
                // has to be opened.
                cameraManager.setTorchMode("1", true);
            } else if (Config.VersionType == Config.VERSION_zfy_klx || Config.VersionType == Config.VERSION_zfy_fl || Config.isKlxM9Device()) {
                AndroidUtil.writeToDevice(1, "/sys/devices/platform/zzx-misc/flash_stats");
            } else if (Config.VersionType == Config.VERSION_zfy_bitexing) {
                BitexingManager.getInstance(service).setFlash(1);
            } else if (Build.MODEL.equals("tvz580")) {
                HyteraDSJHYTV5A1Manager.getInstance(service).setFlash(1);
            } else if (Build.MODEL.equals("DSJ-EVIV8A1")) {
                // Sets the torch brightness first and then enables the switch; closeFlash clears
                // only the switch and leaves the brightness file as it was.
                AndroidUtil.writeToDevice("120", "/sys/class/leds/led:torch_0/brightness");
                AndroidUtil.writeToDevice("1", "/sys/class/leds/led:switch/brightness");
            } else {
                openStandardFlash(true);
            }

            if (VersionZfyAdapterFactory.isNewZfyAdapterVersion()) {
                service.getZfyExecute().handle(ZfyActiveSystemEventEnum.OPEN_FLASH);
            }

            isFlashOn = true;

            return true;
        } catch (Exception e) {
            Log.e(TAG, "openFlash" + e.getMessage());
            return false;
        }
    }

    /**
     * Uses the same branch order as openFlash with off values. isFlashOn is cleared only when
     * nothing throws, so a failed close leaves the flag true and the next switchFlash tries to
     * close again.
     */
    public synchronized boolean closeFlash() {
        try {
            Log.e(TAG, "closeFlash");
            if (Build.MODEL.equals("DSJ-HISZ2A1")) {
                CameraManager cameraManager = (CameraManager) service.getSystemService(Context.CAMERA_SERVICE);
                cameraManager.setTorchMode("1", false);
            } else if (Config.VersionType == Config.VERSION_zfy_klx || Config.VersionType == Config.VERSION_zfy_fl || Config.isKlxM9Device()) {
                AndroidUtil.writeToDevice(0, "/sys/devices/platform/zzx-misc/flash_stats");
            } else if (Config.VersionType == Config.VERSION_zfy_bitexing) {
                BitexingManager.getInstance(service).setFlash(0);
            } else if (Build.MODEL.equals("tvz580")) {
                HyteraDSJHYTV5A1Manager.getInstance(service).setFlash(0);
            } else if (Build.MODEL.equals("DSJ-EVIV8A1")) {
                AndroidUtil.writeToDevice("0", "/sys/class/leds/led:switch/brightness");
            } else {
                openStandardFlash(false);
            }

            if (VersionZfyAdapterFactory.isNewZfyAdapterVersion()) {
                service.getZfyExecute().handle(ZfyActiveSystemEventEnum.CLOSE_FLASH);
            }
            isFlashOn = false;

            return true;
        } catch (Exception e) {
            Log.e(TAG, "closeFlash:" + e.getMessage());
            return false;
        }
    }

    /**
     * Sets torch or off on a back camera. When the recorder is using either back camera, its
     * camera is used and left to the recorder. Otherwise the method opens its own camera in
     * currentCamera, starts a preview, and releases that camera on close. Exceptions are only
     * logged, so openFlash still returns true after a failure here.
     */
    public void openStandardFlash(boolean open) {
        Camera camera = null;
        if (service.getMainView() != null && (service.getMainView().getVideoRecoderManager().isUsingFirstBackCamera() || service.getMainView().getVideoRecoderManager().isUsingSecondBackCamera())) {
            camera = service.getMainView().getVideoRecoderManager().getCamera();
        }
        Log.e(TAG, "openStandardFlash:camera:" + camera);
        try {
            if (camera == null) {
                // A repeated open first releases the camera left from the earlier open, so the
                // back camera is not held twice. A close uses the camera kept from the open, whose
                // torch is the one lit.
                if (open && currentCamera != null) {
                    currentCamera.release();
                    currentCamera = null;
                }
                // A close with no kept camera also reaches this point: it opens the back camera
                // only to set the flash off and then release it.
                if (currentCamera == null) {
                    currentCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                }
                Log.e(TAG, "openStandardFlash:currentCamera:" + currentCamera);
                camera = currentCamera;

                // If the back-facing camera cannot return its parameters, it is released and
                // camera 0 is opened instead. That camera is stored in currentCamera, so the
                // preview and release steps below treat it the same way.
                try {
                    Camera.Parameters parameters = camera.getParameters();
                } catch (Exception e) {
                    currentCamera.release();
                    currentCamera = camera = Camera.open(0);
                }

            }

            // Parameters are read again because the camera may have been replaced by camera 0
            // above.
            Camera.Parameters parameters = camera.getParameters();
            if (open) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                Log.e(TAG, "openStandardFlash:FLASH_MODE_TORCH");
                // A preview is started only on a camera this class opened itself; the recorder's
                // camera is not touched beyond its flash mode.
                if (camera == currentCamera) {
                    currentCamera.startPreview();
                    Log.e(TAG, "openStandardFlash:currentCamera:startPreview");
                }
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                Log.e(TAG, "openStandardFlash:FLASH_MODE_OFF");

                // Only the camera this class opened is released, so the recorder's camera stays
                // open after the torch goes off.
                if (camera == currentCamera) {
                    currentCamera.release();
                    currentCamera = null;
                    Log.e(TAG, "openStandardFlash:currentCamera:release");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "openStandardFlash:" + e.getMessage());
        }
    }

    public boolean isFlashOn() {
        return isFlashOn;
    }

    /**
     * Synchronized, and openFlash and closeFlash lock the same instance again, which Java monitors
     * allow because they are re-entrant.
     */
    public synchronized void switchFlash() {
        Log.e(TAG, "switchFlash");
        if (isFlashOn) {
            closeFlash();
        } else {
            openFlash();
        }
    }

    public boolean isNightVisionOpen() {
        return isNightVisionOpen;
    }

    /**
     * Returns false with nothing changed when the request equals the current flag, when the
     * recorder is not on the first back camera, or when any step throws. For example, open=true
     * with the flag false and the recorder on that camera runs every step and sets the flag at the
     * end. The steps are camera IR parameters, one device-specific branch, the common motor and
     * gpio writes with a color effect, and then the adapter event.
     */
    public boolean setNightVision(boolean open) {
        Log.e(TAG, "setNightVision:" + open);

        if (open == isNightVisionOpen) {
            return false;
        }

        Camera camera = null;
        if (service.getMainView() != null && service.getMainView().getVideoRecoderManager().isUsingFirstBackCamera()) {
            camera = service.getMainView().getVideoRecoderManager().getCamera();
        }

        if (camera != null) {
            try {
                int value = open ? 1 : 0;
                Camera.Parameters parameters = camera.getParameters();
                // The value is 1 to open and 0 to close, while both correction keys are set to 1
                // in either case.
                parameters.set("ir-status", value);
                parameters.set("uv_correction", 1);
                parameters.set("uv_vs", 1);
                camera.setParameters(parameters);


                // This variant's motor write is repeated by the common step below, which writes
                // the same file with the same value.
                if (Config.VersionType == Config.VERSION_zfy_jy) {
                    if (!open) {
                        AndroidUtil.writeToDevice(0, "/sys/class/led/irmotor");
                    } else if (open) {
                        AndroidUtil.writeToDevice(1, "/sys/class/led/irmotor");
                    }
                }

                if (Config.VersionType == Config.VERSION_zfy_bitexing) {
                    BitexingManager.getInstance(service).setNightVision(value);
                } else if (Config.VersionType == Config.VERSION_zfy_hda) {
                    if (!open) {
                        HdaSdkClient.getInstance().hdaSetIrdaLightApi(0); //关闭红外灯
                        HdaSdkClient.getInstance().hdaSetIrCutApi(0); //日间模式
                    } else if (open) {
                        HdaSdkClient.getInstance().hdaSetIrdaLightApi(30); //开启红外灯
                        HdaSdkClient.getInstance().hdaSetIrCutApi(1); //夜间模式
                    }
                } else if (Config.isKlxM9Device()) {
                    if (!open) {
                        AndroidUtil.writeToDevice(0, KLX180IRLedFile);
                        AndroidUtil.writeToDevice(0, KLX180IRCutFile);
                        // Queues the retry check one second later on the service handler. An open
                        // that comes before the check runs removes it, so the check cannot switch
                        // the lights back off.
                        service.getHandler().postDelayed(checkCloseNightVisionCallBack, 1000);
                    } else if (open) {
                        AndroidUtil.writeToDevice(1, KLX180IRLedFile);
                        AndroidUtil.writeToDevice(1, KLX180IRCutFile);
                        service.getHandler().removeCallbacks(checkCloseNightVisionCallBack);
                    }
                } else if (Config.isTianlongVersion()) {
                    if (!open) {
                        AndroidUtil.writeToDevice(0, "/sys/bus/platform/devices/light_ir/enable");
                        AndroidUtil.writeToDevice(0, "/sys/bus/platform/devices/cam_ir_cut/enable");
                    } else if (open) {
                        AndroidUtil.writeToDevice(1, "/sys/bus/platform/devices/light_ir/enable");
                        AndroidUtil.writeToDevice(1, "/sys/bus/platform/devices/cam_ir_cut/enable");
                    }
                    // Reads both files back after the write, for the log only.
                    Log.i(TAG, "cam_ir_cut:" + AndroidUtil.readFromDevice("/sys/bus/platform/devices/cam_ir_cut/enable"));
                    Log.i(TAG, "light_ir:" + AndroidUtil.readFromDevice("/sys/bus/platform/devices/light_ir/enable"));
                } else if (Config.VersionType == Config.VERSION_zfy_hytera) {//海能达夜视控制
                    HyteraLedManager hyteraLedManager = HyteraLedManager.getInstance(service);
                    if (open == false) {
                        hyteraLedManager.setInfraredLight(false);
                    } else if (open) {
                        hyteraLedManager.setInfraredLight(true);
                    }
                } else if (Build.MODEL.equals("DSJ-S1")) {
                    if (!open) {
                        S1DeviceManager.getInstance().setInfraredBrightness(0);
                        S1DeviceManager.getInstance().setIRCutEnabled(false);
                    } else if (open) {
                        S1DeviceManager.getInstance().setInfraredBrightness(50);
                        S1DeviceManager.getInstance().setIRCutEnabled(true);
                    }
                } else if (Build.MODEL.equals("tvz580")) {
                    HyteraDSJHYTV5A1Manager.getInstance(service).setNightVision(value);
                } else if (Build.MODEL.equals("DSJ-EVIV8A1")) {
                    if (!open) {
                        AndroidUtil.writeToDevice("1", "/sys/bus/platform/drivers/chr_switch/infrared_led");
                    } else if (open) {
                        AndroidUtil.writeToDevice("2", "/sys/bus/platform/drivers/chr_switch/infrared_led");
                    }
                } else if (Build.MODEL.equals("ZW05")) {
                    ZW05Manager.openIRLight(open);
                }

                // Runs after whichever device-specific branch ran, writing both the motor and gpio
                // files. It sets a mono color effect while night vision is on and no effect when
                // it is off.
                if (!open) {
                    AndroidUtil.writeToDevice(0, "/sys/class/led/irmotor");
                    AndroidUtil.writeToDevice("off", "/sys/class/gpio_switch/ir-led");
                    CameraUtil.setColorEffect(camera, Camera.Parameters.EFFECT_NONE);
                } else if (open) {
                    AndroidUtil.writeToDevice(1, "/sys/class/led/irmotor");
                    AndroidUtil.writeToDevice("on", "/sys/class/gpio_switch/ir-led");
                    CameraUtil.setColorEffect(camera, Camera.Parameters.EFFECT_MONO);
                }

                if (VersionZfyAdapterFactory.isNewZfyAdapterVersion()) {
                    service.getZfyExecute().handle(value == 1 ? ZfyActiveSystemEventEnum.OPEN_NIGHT : ZfyActiveSystemEventEnum.CLOSE_NIGHT);
                }

                isNightVisionOpen = open;
                return true;
            } catch (Exception e) {
                Log.e(TAG, "setNightVision" + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Counts the built-in cameras plus one for a connected UVC camera; for example, one built-in
     * camera and a UVC camera give 2, which is true.
     */
    public boolean HasMoreThanOneCamera() {
        int numberCamera = AndroidUtil.getCameraCount();

        if (hasUSBCamera()) {
            numberCamera += 1;
        }
        Log.i(TAG, "HasMoreThanOneCamera:" + numberCamera);

        return numberCamera > 1;
    }

    /**
     * Only three device groups get a value: 20000 ms, 40000 ms or Integer.MAX_VALUE. Others keep
     * 0, and no setting is written for them. A failed write of the system setting, such as a
     * SecurityException without the write-settings permission, is only logged.
     */
    public void setScreenOffTimeOut() {
        int time = 0;

        if (Config.IsPuxingVersion()) {
            time = 20000;
        } else if (Build.BOARD.equals("DJ016")) {
            time = 40000;
        } else if (Build.BOARD.equals("DJ033")) {
            time = Integer.MAX_VALUE;
        }
        if (time > 0) {
            try {
                Settings.System.putInt(service.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
                Log.e("setScreenOffTimeOut", "time:" + time);
            } catch (Exception e) {
                Log.e("setScreenOffTimeOut", e.getMessage());
            }
        }
    }

    /**
     * Starts from the system flash feature, but returns false for two models and one variant
     * whatever that feature reports.
     */
    public static boolean HasFlash(Context context) {
        boolean hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        Log.i(TAG, "HasFlash:" + hasFlash);

        if (android.os.Build.MODEL.equals("DATANG T32") || Build.MODEL.equals("V968S") || Config.VersionType == Config.VERSION_Q8A6_NotTouch) {
            return false;
        }

        return hasFlash;
    }

    /**
     * Creates at most one timer per instance. It runs at once and then every 3000 ms on the
     * timer's own thread, and nothing in this class cancels it.
     */
    public void startCloseFlashLedTimer() {
        Log.e(TAG, "startCloseFlashLedTimer");
        if (closeFlashLedTimer == null) {
            closeFlashLedTimer = new Timer();
            closeFlashLedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Only repeats the off path while the flag says off; it never turns the flash
                    // on. The check and the close hold the lock that the flash calls take, so a
                    // flash turned on in between is not turned off.
                    synchronized (DeviceManager.this) {
                        if (!isFlashOn) {
                            Log.i(TAG, "CloseFlashLedTimer closeFlash");
                            closeFlash();
                        }
                    }
                }
            }, 0, 3000);
        }
    }

    public void setWifi(Context context, boolean status) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(status);
    }
}
