/*
 * Captures frames from the built-in Android camera, a UVC USB camera or an LLVision glass camera
 * and encodes them to H.264 through one or two AVCEncoder instances. startVideoRecord and
 * stopVideoRecord count callers by flag. The real start waits for a preview surface listener to
 * call checkStartVideoRecord, which runs realStartVideoRecord to open, size and bind the source.
 * Each source feeds handlePreviewFrame, which throttles frames into rawDataQueue, and
 * HandleVideoFrameThread drains that queue to rotate, mirror, watermark, convert and encode.
 * width, height, orientation and previewFormat are set at start and read by that worker, and a
 * one-second timer restarts capture after ten seconds without frames.
 */
package com.jaltatix.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.Resolution;
import com.jaltatix.entity.SizeStatus;
import com.jaltatix.entity.VideoSyncMark;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AVCEncoder;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BitmapUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.YuvUtils;
import com.jaltatix.view.MySurfaceView;
import com.jaltatix.view.TextureViewInterface;
import com.llvision.glass3.core.camera.client.CameraException;
import com.llvision.glass3.core.camera.client.ICameraDevice;
import com.llvision.glass3.core.camera.client.IFrameCallback;
import com.llvision.glass3.library.camera.entity.Size;
import com.serenegiant.usb.UVCCamera;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The built-in camera is given this object through setPreviewCallbackWithBuffer, so its buffers
 * arrive in onPreviewFrame. UVC and glass frames arrive instead through the inner callback
 * classes, and all three paths end in handlePreviewFrame.
 */
public class VideoRecoderManager implements Camera.PreviewCallback {
    private static final String TAG = VideoRecoderManager.class.getSimpleName();
    /**
     * Pseudo camera ids above the built-in camera indexes. openCamera accepts only ids from 0 to
     * count - 1, so these two values select the external branches of realStartVideoRecord and
     * setSurface rather than Camera.open.
     */
    public static final int CameraId_UVC = 10;
    //LLVision Glass3眼镜的相机id是11
    public static final int CameraId_LLVision = 11;
    /**
     * Replaced with a fresh object on each first startVideoRecord and set to null when the last
     * flag is stopped. handlePreviewFrame marks hasStartVideo on it when a frame of the expected
     * size is queued, and other classes read it through the static getter.
     */
    private static VideoSyncMark videoSyncMark;
    private MainView mainView;
    private int displayOrientation;
    private int orientation;
    /**
     * Bitrates in bits per second, chosen by frame height tier. getSendBitrate uses the Low, plain
     * and High sets for VideoBitrateLevel 0, 1 and 2, and getLocaleBitrate uses the Local set, or
     * Local_HIGH at level 2. They are cast to int before they reach AVCEncoder.
     */
    public static final float BitRate_360P = 627000;
    public static final float BitRate_Low_360P = 417000;
    public static final float BitRate_High_360P = 834000;
    public static final float BitRate_Local_360P = 1000000;
    public static final float BitRate_Local_HIGH_360P = 2000000;
    public static final float BitRate_480P = 960000;
    public static final float BitRate_Low_480P = 640000;
    public static final float BitRate_High_480P = 1280000;
    public static final float BitRate_Local_480P = 2000000;
    public static final float BitRate_Local_HIGH_480P = 4000000;
    public static final float BitRate_720P = 1600000;
    public static final float BitRate_Low_720P = 1280000;
    public static final float BitRate_High_720P = 1920000;
    public static final float BitRate_Local_720P = 4000000;
    public static final float BitRate_Local_HIGH_720P = 8000000;
    public static final float BitRate_1080P = 2700000;
    public static final float BitRate_Low_1080P = 2160000;
    public static final float BitRate_High_1080P = 3240000;
    public static final float BitRate_Local_1080P = 8000000;
    public static final float BitRate_Local_HIGH_1080P = 16000000;

    /**
     * These sizes are static. initWaterMark resets them per resolution, and getWatermarkYuv
     * overwrites width and height with the size of the video overlay actually drawn.
     */
    private static int WaterMarkWidth = 400;
    private static int WaterMarkHeight = 80;
    private static int WaterMarkTextSize = 18;
    private static int WaterMarkTextHeight = 15;
    private static int WaterMarkX = 4;
    private static int WaterMarkY = 0;
    private static int WaterMarkBottom = 16;
    /**
     * HAL version argument passed to the hidden Camera.openLegacy method, which openCamera calls
     * by reflection when Config.needRegisterAccSensorListener() is true.
     */
    public static final int CAMERA_HAL_API_VERSION_1_0 = 0x100;
    private Camera camera;
    private TextureViewInterface Surface_preview;
    /**
     * Last flip angle received, -1 until the first change. A value of 180 selects the flip-vh and
     * flip-v parameter values, and any other value turns flipping off.
     */
    private int Hytera_currentCameraOrientation = -1;
    private boolean isRecording = false;
    /**
     * Resolution tier compared with AndroidUtil.getVideoResolution of each candidate size.
     * realStartVideoRecord may lower it from 360 to 320 and then 240 while searching, and the
     * lowered value stays for later restarts.
     */
    private int preferredResolution;
    /**
     * Source size before rotation. It is written by the set*PreferredResolution methods or by the
     * four-argument handlePreviewFrame, and realStopVideoRecord resets it to 0. The worker thread
     * and the buffer sizes in initYuvData depend on it.
     */
    private int width;
    private int height;
    private int sizeStatus;
    /**
     * Null when no worker runs. The four-argument handlePreviewFrame relies on that null to start
     * a worker lazily.
     */
    private HandleVideoFrameThread handleVideoFrameThread;
    private AVCEncoder avcEncoder;
    private AVCEncoder localAvcEncoder;
    /**
     * Unbounded hand-off from the frame callbacks to HandleVideoFrameThread. offer never blocks
     * the producer, and the queue is emptied only by the worker's poll and by realStopVideoRecord.
     */
    private BlockingQueue<byte[]> rawDataQueue = new LinkedBlockingQueue<byte[]>();
    /**
     * Fallback tiers, tried in this order once the preferred tier and its 320 and 240 step-downs
     * have all failed.
     */
    private int[] PossibleResolution = new int[]{720, 480, 320};
    /**
     * Callers that currently hold recording open. A flag is added once no matter how often it is
     * passed, and recording stops only when the list becomes empty.
     */
    private ArrayList<String> flagArrayList = new ArrayList<>();
    private int previewFormat;
    /**
     * Frames accepted since the last tick of the check timer, which logs this count and sets it
     * back to zero every second.
     */
    private long previewFrameCount;
    private Timer Timer_checkCamera;
    /**
     * Time of the last frame that passed the frame-rate throttle, or 0 when nothing has arrived
     * since stop. The check timer measures stalls from it, and takePhoto treats a positive value
     * as a sign that frames are flowing.
     */
    private long lastPreviewTime;

    private MyIFrameCallback myIFrameCallback = new MyIFrameCallback();
    private int cameraId = -1;//当前使用的摄像头
    /**
     * Set only when Camera.open succeeds; the reflection path in openCamera leaves it unchanged.
     * It keeps its value after releaseCamera, which passes it to notifyCameraRelease.
     */
    private int lastOpenCameraId;//上一次成功打开的摄像头
    /**
     * Output of the colour conversion and the array handed to the encoders, while rotateYuv420
     * receives rotated frames. initYuvData sizes both.
     */
    private byte[] yuv420;
    private byte[] rotateYuv420;
    /**
     * Exact byte count a frame must have to be queued. handlePreviewFrame drops frames of any
     * other length.
     */
    private int yuvBufferSize;
    /**
     * Pending snapshots to be cut from the stream itself when the built-in camera cannot take a
     * picture. The worker uses up one per processed frame.
     */
    private int takePhotoNumber;
    /**
     * Latest rendered video watermark in YUV form. createWaterMark redraws it at most once per
     * second, and the worker blends it into each outgoing frame.
     */
    private byte[] videoWatermarkYuv;
    /**
     * Time text of the last video watermark, passed to encodeAVC with every frame.
     */
    private String WatermarkTimeString;
    private VideoSessionManager.PreviewSurfaceViewChangedListener previewSurfaceViewChangedListener;
    private LLVisionIFrameCallback llVisionIFrameCallback = new LLVisionIFrameCallback();
    /**
     * Set on every restartVideoRecord call, including one that is ignored, so the check timer
     * waits ten seconds after any call before it acts again.
     */
    private long lastRestartVideoRecordTime;
    /**
     * Millisecond time of the last video watermark drawing. createWaterMark compares whole seconds
     * against it.
     */
    private long lastWatermarkTime;
    private int lastCameraId;//上一次开启录制的摄像头
    /**
     * True between startCameraPreview and stopCameraPreview for the built-in camera.
     * onPreviewFrame forwards frames, and takePhoto uses takePicture, only while it is set.
     */
    private boolean hasStartPreview;
    /**
     * True from the first startVideoRecord until the last flag is removed. It stops later
     * startVideoRecord calls from reconfiguring the session and gates switchSurface.
     */
    private boolean hasStartVideoRecord;
    /**
     * One-shot request passed to startVideoRecord. Once more than ten frames have been converted,
     * the worker clears it and posts takePhoto to the main thread.
     */
    private boolean takePhoto;
    private AddPreviewSurfaceCallback addPreviewSurfaceCallback = new AddPreviewSurfaceCallback();
    public RemovePreviewSurfaceCallback removePreviewSurfaceCallback = new RemovePreviewSurfaceCallback();
    public int realSurfaceType = -1;//当前使用的预览Surface 0:本地预览Surface 1:切换后的预览Surface
    private SurfaceTexture lastSwitchSurfaceTexture;
    private SurfaceHolder lastSwitchSurfaceHolder;
    /**
     * Set while a restart has stopped capture and is waiting for a surface callback to start it
     * again. During that time further restartVideoRecord calls do nothing and the check timer only
     * re-shows the view; checkStartVideoRecord clears it.
     */
    private boolean hasPostStartVideoRecord;
    /**
     * True from a request for a preview surface until a surface listener reports the surface
     * ready. restartVideoRecord queues a new surface removal only while it is false.
     */
    private boolean isWaitingForSurfaceTextureAvailable;
    private MyErrorCallback myErrorCallback = new MyErrorCallback();
    private MyShutterCallback myShutterCallback = new MyShutterCallback();
    private MyPictureCallback myPictureCallback = new MyPictureCallback();
    /**
     * Picture size level for setPictureSizeLevel. It is reloaded from shared preferences at each
     * built-in start and lowered when no size matches.
     */
    private int takePictureResolutionLevel = 4;
    /**
     * Scaled 64 by 64 overlay for one build variant's photos, decoded once and kept for later
     * pictures.
     */
    private Bitmap helmetBitmap;


    public VideoRecoderManager(MainView mainView) {
        this.mainView = mainView;
    }

    /**
     * Converts the display's Surface.ROTATION_* constant to degrees; any value it does not
     * recognise becomes 0.
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * Computes the angle for Camera.setDisplayOrientation so the on-screen preview is upright.
     * Front camera, sensor 270, display 90: (270 + 90) % 360 = 0, and the mirror step keeps 0.
     * Back camera, sensor 90, display 0: (90 - 0 + 360) % 360 = 90. Device and build-variant rules
     * below then replace the computed angle with fixed values.
     */
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int degrees = 0;
        int result;
        Log.i(TAG, "getCameraDisplayOrientation:" + cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        degrees = getDisplayRotation(activity);
        Log.i(TAG, "getCameraDisplayOrientation:degrees:" + degrees);
        Log.i(TAG, "getCameraDisplayOrientation:orientation:" + info.orientation);
        Log.i(TAG, "getCameraDisplayOrientation:facing:" + info.facing);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror

            // Particular device models, and particular camera ids found through CameraUtil,
            // override the formula with fixed angles.
            if (Build.MODEL.equals("DSJ-HISZ2A1")) {
                result = 180;
            }

            //T1设备的第二个前置摄像头旋转90度
            if (Config.isDSJT1Devices()) {
                if (cameraId == CameraUtil.getSecondFrontCameraId()) {
                    result = 90;
                }
            }
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;

            if (Build.MODEL.equals("PTM9200") || Build.MODEL.equals("DSJ-HISZ2A1") || Build.MODEL.equals("5V") || Build.MODEL.equals("PTMZ01")
                    || Config.VersionType == Config.VERSION_zfy_jy || Config.VersionType == Config.VERSION_zfy_jw || Build.MODEL.equals("DSJ-5S")
                    || Config.VersionType == Config.VERSION_zfy_hda || Config.VersionType == Config.VERSION_zfy_aqy
            ) {
                result = 0;
            }

            //T1设备的第一个后置摄像头不旋转
            if (Config.isDSJT1Devices()) {
                if (cameraId == CameraUtil.getFirstBackCameraId()) {
                    result = 0;
                }
            }

            if (Build.MODEL.equals("T8L")) {
                result = 0;
            }
        }


        // This block runs after both facing branches, so for these variants it forces 0 whatever
        // was chosen above, with one model excluded.
        if (Config.VersionType == Config.VERSION_zfy_klx
                || Config.VersionType == Config.VERSION_zfy_fl
                || Config.isKlxM9Device()
                || Build.MODEL.equals("PNC380")
                || Build.MODEL.equals("DSJ-U2-LP")) {
            if (!Build.MODEL.equals("Q878")) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Computes the angle by which each frame must be rotated before encoding; realStartVideoRecord
     * stores it as orientation. Unlike getCameraDisplayOrientation there is no mirror step for
     * front cameras: sensor 270 with display 0 gives 270, so the worker rotates frames by 270
     * degrees. The overrides follow those of the display method, with small differences in the
     * cases listed.
     */
    public static int getCameraOrientation(Activity activity, int cameraId) {
        Log.i(TAG, "getCameraOrientation:" + cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayRotation(activity);
        int orientation = info.orientation;
        Log.i(TAG, "getCameraOrientation:degrees：" + degrees);
        Log.i(TAG, "getCameraOrientation:orientation：" + orientation);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (Build.MODEL.equals("DSJ-HISZ2A1")) {
                result = 180;
            }

            //T1设备除第一个前置摄像头外旋转270度
            if (Config.isDSJT1Devices()) {
                if (cameraId != CameraUtil.getFirstFrontCameraId()) {
                    result = 270;
                }
            }
        } else {
            if (Build.MODEL.equals("PTM9200") || Build.MODEL.equals("DSJ-HISZ2A1") || Build.MODEL.equals("5V")
                    || Config.VersionType == Config.VERSION_zfy_jy || Config.VersionType == Config.VERSION_zfy_jw || Build.MODEL.equals("DSJ-5S")
                    || Config.VersionType == Config.VERSION_zfy_hda || Config.VersionType == Config.VERSION_zfy_aqy
            ) {
                result = 0;
            }

            //T1设备的第一个后置摄像头不旋转
            if (Config.isDSJT1Devices()) {
                if (cameraId == CameraUtil.getFirstBackCameraId()) {
                    result = 0;
                }
            }

            if (Build.MODEL.equals("T8L")) {
                result = 0;
            }
        }

        if (Build.MODEL.equals("PTMZ01")
                || Config.VersionType == Config.VERSION_zfy_fl
                || Config.VersionType == Config.VERSION_zfy_klx
                || Config.isKlxM9Device()
                || Build.MODEL.equals("PNC380")
                || Build.MODEL.equals("DSJ-U2-LP")) {
            if (!Build.MODEL.equals("Q878")) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Stores the preview view and connects its surface lifecycle to this class. The listeners'
     * create and available callbacks call checkStartVideoRecord, which is how a pending start
     * actually begins. A SurfaceView passed here must be a MySurfaceView, and it is placed on top
     * of the window's other surfaces.
     */
    public void setSurfaceView(final TextureViewInterface previewView) {
        Log.i(TAG, "setSurfaceView:" + previewView);
        Surface_preview = previewView;
        if (previewView instanceof SurfaceView) {
            ((MySurfaceView) previewView).getSuperHolder().addCallback(new SurfaceViewListener());
            ((MySurfaceView) Surface_preview).setZOrderOnTop(true);
        } else if (previewView instanceof TextureView) {
            ((TextureView) previewView).setSurfaceTextureListener(new TextureViewSurfaceTextureListener());
        }
    }

    /**
     * 打开Camera
     */
    private void openCamera(int cameraId) {
        Log.e(TAG, "openCamera:" + cameraId);
        // Any camera is released first, including the glass camera, so only the newly opened
        // source is held.
        releaseCamera(false);

        int cameraCount = AndroidUtil.getCameraCount();
        Log.e("openCamera", "cameraCount:" + cameraCount);

        // Ids outside 0 to count - 1, such as CameraId_UVC or CameraId_LLVision, open nothing and
        // leave camera null, which realStartVideoRecord turns into -3.
        if (cameraId >= 0 && cameraId < cameraCount) {
            if (Config.needRegisterAccSensorListener()) {
                try {
                    // Opens through the hidden Camera.openLegacy with a HAL version argument. A
                    // failure is only logged and leaves camera null, and lastOpenCameraId is not
                    // updated on this path.
                    Method method = Class.forName("android.hardware.Camera").getMethod(
                            "openLegacy",
                            int.class, int.class);
                    camera = (Camera) method.invoke(null,
                            cameraId, CAMERA_HAL_API_VERSION_1_0);
                } catch (Exception e) {
                    Log.e(TAG, "openCamera:" + e.getMessage());
                }
            } else {
                try {
                    camera = Camera.open(cameraId);
                    Log.e(TAG, "openCamera:camera:" + camera);
                    this.lastOpenCameraId = cameraId;
                } catch (Exception e) {
                    Log.e(TAG, "openCamera:" + e.getMessage());
                }
            }
        }

        // Runs for back camera ids even when opening failed: it turns off the flash and updates
        // the flash state in the UI.
        if (CameraUtil.isBackCamera(cameraId)) {
            mainView.getService().getDeviceManager().closeFlash();
            mainView.notifyFlashStatusChange();
        }
    }

    /**
     * Tells MainView which id is being released before it releases the built-in camera, then
     * closes the glass camera in every case. The retry flag asks the UVC manager to request USB
     * permission again; stopVideoRecord passes true and restarts pass false.
     */
    private void releaseCamera(boolean isRetryRequestPermission) {
        Log.e(TAG, "releaseCamera");
        if (camera != null) {
            mainView.notifyCameraRelease(lastOpenCameraId);
            camera.release();
            camera = null;
        }

        //释放LLVision的相机
        mainView.getService().getLLVisionManager().closeCamera();

        //执行重试权限申请
        if (isRetryRequestPermission) {
            mainView.getService().getUVCCameraManager().retryRequestPermission();
        }
    }

    /**
     * 开始视频采集
     */
    public void startVideoRecord(int cameraId, int preferredResolution, String flag, boolean takePhoto) {
        // Only the first call after a full stop configures a session and asks for a preview
        // surface. Later calls only register their flag, and their camera id, resolution and photo
        // arguments are ignored.
        Log.i(TAG, "startVideoRecord:" + flag);
        if (!flagArrayList.contains(flag)) {
            flagArrayList.add(flag);
            Log.el("startVideo", flagArrayList);
        }

        if (!hasStartVideoRecord) {
            hasStartVideoRecord = true;

            videoSyncMark = new VideoSyncMark();
            this.preferredResolution = preferredResolution;
            this.cameraId = cameraId;
            this.takePhoto = takePhoto;

            // When UVC is the default source, a connected glass device takes priority over a
            // connected UVC camera, and either one replaces the requested id.
            if (Config.isDefaultUVCCamera()) {
                if (mainView.getService().getLLVisionManager().getGlass3Device() != null) {
                    this.cameraId = CameraId_LLVision;
                } else if (mainView.getService().getUVCCameraManager().isConnected()) {
                    this.cameraId = CameraId_UVC;
                }
            }

            //等待surfaceTexture创建成功，或者surfaceView创建成功
            isWaitingForSurfaceTextureAvailable = true;
            // Capture does not start here. It begins when a surface listener of this class calls
            // checkStartVideoRecord once the requested surface exists.
            mainView.getVideoSessionManager().addPreviewSurface();

            // setpreviewSurfaceViewChangedListener must have been called before this, because the
            // listener is called without a null check.
            previewSurfaceViewChangedListener.onChanged();
            mainView.notifyStartRecordVideo();

            if (mainView.getService().getLLVisionManager().getGlass3Device() != null) {
                mainView.getService().getLLVisionManager().createCaptureScreen(mainView);
            }
            Log.e(TAG, "startRecord");
        }
    }

    /**
     * Removes the caller's flag and tears down only when no flags remain. Stopping an unknown flag
     * removes nothing, but it still tears down if the list was already empty.
     */
    public void stopVideoRecord(String flag) {
        Log.i(TAG, "stopVideoRecord:" + flag);
        flagArrayList.remove(flag);
        Log.el("stopVideo", flagArrayList);
        if (flagArrayList.size() == 0) {
            hasStartVideoRecord = false;

            if (Config.isUAVVersion()) {
                mainView.getService().getVideoReceiveManager().stopVideoReceiveThread();
            }

            mainView.getService().getDeviceManager().setNightVision(false);

            // Passing true makes releaseCamera retry the UVC permission request.
            realStopVideoRecord(true);
            stopCheckCameraTimer();

            Log.e(TAG, "重置");
            // Resets session state so the next startVideoRecord starts from scratch, including the
            // camera choice (-1), the photo counters and any pending restart or surface wait.
            lastPreviewTime = 0;
            takePhotoNumber = 0;
            cameraId = -1;
            videoSyncMark = null;
            lastSwitchSurfaceTexture = null;
            hasPostStartVideoRecord = false;
            isWaitingForSurfaceTextureAvailable = false;
            takePhoto = false;

            mainView.notifyStopRecordVideo();
            mainView.getVideoSessionManager().removePreviewSurface();
            // Drops queued surface callbacks so that a restart posted before this stop cannot
            // re-add the preview surface afterwards.
            mainView.getHandler().removeCallbacks(removePreviewSurfaceCallback);
            mainView.getHandler().removeCallbacks(addPreviewSurfaceCallback);

            if (mainView.getService().getLLVisionManager().getGlass3Device() != null) {
                mainView.getService().getLLVisionManager().stopCaptureScreen();
            }

            Log.e(TAG, "stopVideo");
        }
    }

    /**
     * Tears down in a fixed order. Clearing isRecording ends the worker loop, and the worker gets
     * up to two seconds to finish before the encoders it uses are closed. Then preview stops and
     * the camera is released. Nothing happens when not recording.
     */
    public void realStopVideoRecord(final boolean isRetryRequestPermission) {
        Log.e(TAG, "realStopVideoRecord:" + isRecording);
        if (isRecording) {
            isRecording = false;

            Log.e(TAG, "handleVideoFrameThread join begin");
            if (handleVideoFrameThread != null) {
                try {
                    handleVideoFrameThread.join(2000);
                    // Cleared only when the join is not interrupted. A null field is what allows
                    // the four-argument handlePreviewFrame to start a new worker.
                    handleVideoFrameThread = null;
                } catch (InterruptedException e) {
                    Log.e(TAG, "realStopVideoRecord：" + e.getMessage());
                }
                Log.e(TAG, "handleVideoFrameThread join end");
            }

            closeAvcEncoder();

            Log.e(TAG, "停止预览");
            stopPreview();

            Log.e(TAG, "释放摄像头");
            releaseCamera(isRetryRequestPermission);

            // Old frames are discarded and the size is zeroed. No frame of the previous size
            // reaches the next session, and normalPreviewSurfaceView falls back to its default
            // size until a new size is set.
            rawDataQueue.clear();
            width = 0;
            height = 0;
            realSurfaceType = -1;
            Log.e(TAG, "realSurfaceType:-1");
            Log.e(TAG, "realStopVideoRecord finish");
        }
    }

    /**
     * Opens and configures the selected source, binds its preview surface, sizes the buffers and
     * starts the worker. Returns 0 on success, -1 when already recording or on an exception, -3
     * when the built-in camera cannot be opened, and -5 when it offers neither NV21 nor YV12.
     */
    public int realStartVideoRecord() {
        try {
            Log.e(TAG, "realStartVideoRecord begin");

            if (isRecording) {
                Log.e(TAG, "already is recording");
                return -1;
            }

            Log.e(TAG, "preferredResolution:" + preferredResolution);

            // Glass camera: frames are NV21, are not rotated, and arrive through
            // llVisionIFrameCallback.
            if (cameraId == CameraId_LLVision && mainView.getService().getLLVisionManager().getGlass3Device() != null) {
                previewFormat = ImageFormat.NV21;


                ICameraDevice cameraDevice = mainView.getService().getLLVisionManager().openCamera(llVisionIFrameCallback);
                if (cameraDevice != null) {
                    orientation = 0;

                    // This full-range sorted list is only logged; the size search below sorts
                    // again for each tier.
                    List<Size> supportedPreviewSizes = CommonUtil.sortLLVisionPreviewSize(cameraDevice.getSupportedPreviewSizeList(), 0, Integer.MAX_VALUE, orientation);
                    for (Size supportedPreviewSize : supportedPreviewSizes) {
                        Log.e("supportedPreviewSizes", supportedPreviewSize.width + "," + supportedPreviewSize.height + "," + supportedPreviewSize.getCurrentFrameRate());
                    }

                    // Size search shared by every source: the preferred tier, then 320 if it was
                    // 360, then 240 if it is now 320, then 720, 480 and 320 in turn. Example:
                    // preferred 360 with no match steps to 320, then 240, then tries 720. The
                    // step-downs change the preferredResolution field itself.
                    boolean isSet = setLLVisionCameraPreferredResolution(preferredResolution, cameraDevice, 0);

                    if (!isSet) {
                        if (preferredResolution == 360) {
                            preferredResolution = 320;
                            isSet = setLLVisionCameraPreferredResolution(preferredResolution, cameraDevice, 0);
                        }
                    }

                    if (!isSet) {
                        if (preferredResolution == 320) {
                            preferredResolution = 240;
                            isSet = setLLVisionCameraPreferredResolution(preferredResolution, cameraDevice, 0);
                        }
                    }

                    if (!isSet) {
                        for (int possibleResolution : PossibleResolution) {
                            isSet = setLLVisionCameraPreferredResolution(possibleResolution, cameraDevice, 0);
                            if (isSet) {
                                break;
                            }
                        }
                    }
                }
            } else if (cameraId == CameraId_UVC && mainView.getService().hasUVCCamera()) {
                orientation = 0;
                if (Config.VersionType == Config.VERSION_Fangzoushi) {
                    orientation = 180;
                }

                previewFormat = ImageFormat.NV21;
                UVCCamera mUVCCamera = mainView.getService().getUVCCameraManager().getCamera();
                Log.e("startVideoRecord", "mUVCCamera:" + mUVCCamera);
                mainView.getService().getUVCCameraManager().SetMyIFrameCallback(myIFrameCallback);
                List<com.serenegiant.usb.Size> supportedPreviewSizes = CommonUtil.sortUvcPreviewSize(mUVCCamera.getSupportedSizeList(), 0, Integer.MAX_VALUE, orientation);
                for (com.serenegiant.usb.Size supportedPreviewSize : supportedPreviewSizes) {
                    Log.e("supportedPreviewSizes", supportedPreviewSize.width + "," + supportedPreviewSize.height);
                }

                boolean isSet = setUVCCameraPreferredResolution(preferredResolution, mUVCCamera, 0);

                if (!isSet) {
                    if (preferredResolution == 360) {
                        preferredResolution = 320;
                        isSet = setUVCCameraPreferredResolution(preferredResolution, mUVCCamera, 0);
                    }
                }

                if (!isSet) {
                    if (preferredResolution == 320) {
                        preferredResolution = 240;
                        isSet = setUVCCameraPreferredResolution(preferredResolution, mUVCCamera, 0);
                    }
                }

                if (!isSet) {
                    for (int possibleResolution : PossibleResolution) {
                        isSet = setUVCCameraPreferredResolution(possibleResolution, mUVCCamera, 0);
                        if (isSet) {
                            break;
                        }
                    }
                }
            } else if (Config.isUAVVersion()) {
                if ((Config.TestValue & 0x2) > 0) {
                    mainView.getService().getVideoReceiveManager().startVideoReceiveThread();
                }
            } else {
                //打开相机
                if (cameraId == CameraId_UVC) {
                    cameraId = getNextCameraId();
                }

                openCamera(cameraId);
                if (camera == null) {
                    Log.e(TAG, "open Camera failed");
                    return -3;
                }

                Camera.Parameters parameters = camera.getParameters();

                // The flip settings follow Hytera_currentCameraOrientation.
                // setHyteraCameraOrientation applies the same settings while recording.
                if (Config.needRegisterAccSensorListener()) {
                    if (Hytera_currentCameraOrientation == 180) {
                        parameters.set("video-flip", "flip-vh");
                        parameters.set("preview-flip", "flip-v");
                        parameters.set("snapshot-picture-flip", "flip-vh");
                    } else {
                        parameters.set("preview-flip", "off");
                        parameters.set("snapshot-picture-flip", "off");
                        parameters.set("video-flip", "off");
                    }
                }

                // Two angles are kept separate: the display angle only turns the on-screen
                // preview, while orientation drives the rotation of encoded frames in the worker.
                displayOrientation = getCameraDisplayOrientation(mainView, cameraId);
                Log.e(TAG, "setDisplayOrientation:" + displayOrientation);
                camera.setDisplayOrientation(displayOrientation);

                orientation = getCameraOrientation(mainView, cameraId);
                Log.e(TAG, "getCameraOrientation:orientation:" + orientation);

                // Continuous video focus is set only when the camera lists it; otherwise the
                // camera keeps its default focus mode.
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    Log.e(TAG, "setFocusMode:continuous-video");
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

                // Picture size fallback: the stored level first, then level 4 if it was 8 or more,
                // then level 2 if it is now 4 or more. Example: level 8 fails, level 4 fails, and
                // level 2 is tried without its result being checked.
                takePictureResolutionLevel = AndroidUtil.loadSharedPreferences(mainView, "TakePictureResolutionLevel", Constant.getDefaultTakePictureResolutionLevel());
                boolean isSet = setPictureSizeLevel(takePictureResolutionLevel, parameters, orientation);

                if (!isSet) {
                    if (takePictureResolutionLevel >= 8) {
                        takePictureResolutionLevel = 4;
                        isSet = setPictureSizeLevel(takePictureResolutionLevel, parameters, orientation);
                    }
                }

                if (!isSet) {
                    if (takePictureResolutionLevel >= 4) {
                        takePictureResolutionLevel = 2;
                        setPictureSizeLevel(takePictureResolutionLevel, parameters, orientation);
                    }
                }

                parameters.setJpegQuality(100);


                List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                for (Camera.Size supportedPreviewSize : supportedPreviewSizes) {
                    Log.e(TAG, "supportedPreviewSizes：" + supportedPreviewSize.width + "," + supportedPreviewSize.height);
                }

                isSet = false;
                // This variant uses a fixed 480 by 640 preview and skips the tier search, because
                // isSet is already true.
                if (Config.VersionType == Config.VERSION_g25_land) {
                    width = 480;
                    height = 640;
                    parameters.setPreviewSize(width, height);
                    isSet = true;
                }

                // Caps the tier at 432 for one variant before the search.
                if (Config.VersionType == Config.VERSION_Q8A6_NotTouch) {
                    if (preferredResolution > 432) {
                        preferredResolution = 432;
                    }
                }

                if (!isSet) {
                    isSet = setPreferredResolution(preferredResolution, parameters, orientation);
                    if (!isSet) {
                        if (preferredResolution == 360) {
                            preferredResolution = 320;
                            isSet = setPreferredResolution(preferredResolution, parameters, orientation);
                        }
                    }

                    if (!isSet) {
                        if (preferredResolution == 320) {
                            preferredResolution = 240;
                            isSet = setPreferredResolution(preferredResolution, parameters, orientation);
                        }
                    }
                }

                if (!isSet) {
                    for (int possibleResolution : PossibleResolution) {
                        isSet = setPreferredResolution(possibleResolution, parameters, orientation);
                        if (isSet) {
                            break;
                        }
                    }
                }

                List<Integer> supportedPreviewFormats = parameters.getSupportedPreviewFormats();
                for (int supportedPreviewFormat : supportedPreviewFormats) {
                    Log.e("startVideoRecord", "supportedPreviewFormat:" + supportedPreviewFormat);
                }

                // NV21 is preferred and YV12 accepted; the worker has conversion paths only for
                // these two formats. With neither, the camera is released and -5 is returned.
                if (supportedPreviewFormats.contains(ImageFormat.NV21)) {
                    previewFormat = ImageFormat.NV21;
                    parameters.setPreviewFormat(previewFormat);
                    Log.e(TAG, "setPreviewFormat:NV21");
                } else if (supportedPreviewFormats.contains(ImageFormat.YV12)) {
                    previewFormat = ImageFormat.YV12;
                    parameters.setPreviewFormat(previewFormat);
                    Log.e(TAG, "setPreviewFormat:YV12");
                } else {
                    Log.e(TAG, "No support preview format");
                    releaseCamera(false);
                    return -5;
                }

                List<int[]> supportedPreviewFpsRanges = parameters.getSupportedPreviewFpsRange();
                for (int[] supportedPreviewFpsRange : supportedPreviewFpsRanges) {
                    Log.e("startVideoRecord", "supportedPreviewFpsRange:" + supportedPreviewFpsRange[0] + "," + supportedPreviewFpsRange[1]);
                }

                int maxExposureCompensation = parameters.getMaxExposureCompensation();
                int minExposureCompensation = parameters.getMinExposureCompensation();
                int exposureCompensation = parameters.getExposureCompensation();
                Log.e(TAG, "MaxExposureCompensation:" + maxExposureCompensation);
                Log.e(TAG, "MinExposureCompensation:" + minExposureCompensation);
                Log.e(TAG, "ExposureCompensation:" + exposureCompensation);

                Log.e(TAG, "setParameters");
                // Parameters are applied in stages through a wrapper that swallows rejections. A
                // setting refused at a later stage, such as an fps range, leaves the camera with
                // the values accepted earlier and does not fail the start.
                setParameters(camera, parameters);
                Log.e(TAG, "setColorEffect:EFFECT_NONE");
                CameraUtil.setColorEffect(camera, Camera.Parameters.EFFECT_NONE);


                // The recording hint is applied after the colour effect call, as a separate stage.
                parameters.setRecordingHint(true);
                setParameters(camera, parameters);

                // Frame rates are given to the camera in thousandths of a frame per second.
                // VERSION_ZIVER tries a fixed 15 fps at tier 720 and above and 30 below, with no
                // fallback. When AndroidUtil.isMSM8909Cpu() is true, fixed 15 or 20 is tried
                // first. If that finds no exact match, or on any other device, 10 to 24 fps is
                // requested.
                if (Config.VersionType == Config.VERSION_ZIVER) {
                    int resolution = AndroidUtil.getVideoResolution(width, height);
                    if (resolution >= 720) {
                        setPreviewFpsRange(parameters, 15, 15);
                    } else {
                        setPreviewFpsRange(parameters, 30, 30);
                    }
                } else {
                    int resolution = AndroidUtil.getVideoResolution(width, height);
                    isSet = false;
                    //MSM8909 CPU优先使用固定帧率
                    if (AndroidUtil.isMSM8909Cpu()) {
                        if (resolution >= 720) {
                            isSet = setPreviewFpsRange(parameters, 15, 15);
                        } else {
                            isSet = setPreviewFpsRange(parameters, 20, 20);
                        }
                    }

                    if (!isSet) {
                        try {
                            parameters.setPreviewFpsRange(10000, 24000);
                            Log.e(TAG, "setPreviewFpsRange:10000,24000");
                        } catch (Exception e) {
                            Log.e(TAG, "setPreviewFpsRange:" + e.getMessage());
                        }
                    }
                }
                setParameters(camera, parameters);

                Log.e(TAG, "setPreviewCallbackWithBuffer");
                // With buffer callbacks the camera fills only arrays it has been given and
                // discards frames while none are queued. onPreviewFrame therefore returns a fresh
                // array each time.
                camera.setPreviewCallbackWithBuffer(this);

                Camera.Size previewSize = parameters.getPreviewSize();
                Log.e(TAG, "addCallbackBuffer");
                // Three buffers of width × height × 3 / 2 bytes, the size of a 12-bit-per-pixel
                // frame: 1280 × 720 gives 1,382,400.
                for (int i = 0; i < 3; i++) {
                    camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height * 3 / 2]);
                }

                int[] previewFpsRange = new int[2];
                Log.e(TAG, "getPreviewFpsRange");
                parameters.getPreviewFpsRange(previewFpsRange);
                Log.e(TAG, "PreviewFpsRange:" + previewFpsRange[0] + "," + previewFpsRange[1]);

                // Camera errors are only logged, by MyErrorCallback.
                camera.setErrorCallback(myErrorCallback);
            }

            Log.e(TAG, "setSurface");
            // Binds the chosen preview surface and starts the preview for whichever source was
            // opened.
            setSurface();

            Log.e(TAG, "notifyCameraOpen");
            mainView.notifyCameraOpen(cameraId);

            Log.e(TAG, "updatePreviewSurfaceView");
            updatePreviewSurfaceView();

            mainView.getService().getLLVisionManager().updateCaptureScreenResolutionTextView(width + "x" + height);

            // Buffers are sized before isRecording becomes true. handlePreviewFrame drops every
            // frame until then, and afterwards it compares frame lengths against yuvBufferSize.
            initYuvData();
            initWaterMark();
            isRecording = true;
            lastCameraId = cameraId;

            // When no worker is started here, the four-argument handlePreviewFrame starts one on
            // the first frame, taking size and format from its arguments.
            if (!Config.isUAVVersion()) {
                startHandleVideoFrameThread();
            }

            Log.e(TAG, "isRecording");
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "realStartVideoRecord:" + e.getMessage());
        }
        return -1;
    }

    /**
     * Starts a fresh worker at maximum thread priority. The worker creates its encoders from the
     * current width, height, format and orientation, so those must be final before this call.
     */
    private void startHandleVideoFrameThread() {
        handleVideoFrameThread = new HandleVideoFrameThread();
        handleVideoFrameThread.setPriority(Thread.MAX_PRIORITY);
        handleVideoFrameThread.start();
    }

    /**
     * 设置camera参数
     */
    private void setParameters(Camera camera, Camera.Parameters parameters) {
        // Errors from Camera.setParameters are logged and swallowed, so callers cannot tell
        // whether a stage was accepted.
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.e(TAG, "setParameters:" + e.getMessage());
        }
    }

    /**
     * Picks the first size in CommonUtil's sorted order whose tier lies in [preferredResolution,
     * maxSize), records it in width and height, and sets it as the preview size. With no match,
     * the parameters and fields are left unchanged and false is returned, which drives the
     * caller's fallback chain.
     */
    public boolean setPreferredResolution(int preferredResolution, Camera.Parameters parameters, int orientation) {
        Log.i(TAG, "setPreferredResolution:" + preferredResolution);
        int maxSize = AndroidUtil.getMaxResolution(preferredResolution);
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Log.e(TAG, "sortPreviewSize:orientation:" + orientation);
        supportedPreviewSizes = CommonUtil.sortPreviewSize(supportedPreviewSizes, preferredResolution, maxSize, orientation);
        for (Camera.Size supportedPreviewSize : supportedPreviewSizes) {
            Log.e(TAG, "sortPreviewSize:" + supportedPreviewSize.width + "," + supportedPreviewSize.height);
        }

        for (Camera.Size size : supportedPreviewSizes) {
            int currentResolution = AndroidUtil.getVideoResolution(size.width, size.height);
            if (currentResolution >= preferredResolution && currentResolution < maxSize) {
                Log.e(TAG, "setPreviewSize:" + size.width + "," + size.height);
                width = size.width;
                height = size.height;
                parameters.setPreviewSize(width, height);
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same tier window and first-match rule as setPreferredResolution, but sets the still
     * picture size and leaves width and height untouched.
     */
    public boolean setPictureSize(int preferredResolution, Camera.Parameters parameters, int orientation) {
        Log.i(TAG, "setPictureSize:" + parameters);
        int maxSize = AndroidUtil.getMaxResolution(preferredResolution);
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        for (Camera.Size supportedPictureSize : supportedPictureSizes) {
            Log.e(TAG, "supportedPictureSizes:" + supportedPictureSize.width + "," + supportedPictureSize.height);
        }
        supportedPictureSizes = CommonUtil.sortPreviewSize(supportedPictureSizes, preferredResolution, maxSize, orientation);
        for (Camera.Size size : supportedPictureSizes) {
            int currentResolution = AndroidUtil.getVideoResolution(size.width, size.height);
            if (currentResolution >= preferredResolution && currentResolution < maxSize) {
                Log.e(TAG, "setPictureSize:" + size.width + "," + size.height);
                parameters.setPictureSize(size.width, size.height);
                return true;
            }
        }

        return false;
    }

    /**
     * 拍照分辨率分级，选择像素数超过(level - 1)百万的尺寸
     */
    public boolean setPictureSizeLevel(int level, Camera.Parameters parameters, int orientation) {
        Log.i(TAG, "setPictureSizeLevel:" + level);
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        CommonUtil.sortPictureSize(supportedPictureSizes, orientation);
        for (Camera.Size supportedPictureSize : supportedPictureSizes) {
            Log.e(TAG, "setPictureSizeLevel:supportedPictureSizes:" + supportedPictureSize.width + "," + supportedPictureSize.height);
        }

        // Threshold in pixels. Level 4 gives 3,000,000, so 2048 × 1536 = 3,145,728 qualifies and
        // 1920 × 1080 = 2,073,600 does not. Level 1 gives 0, which any size passes. The first
        // qualifying size in the list's order after sortPictureSize wins.
        int pixel = (level - 1) * 1000000;
        for (Camera.Size supportedPictureSize : supportedPictureSizes) {
            if (supportedPictureSize.width * supportedPictureSize.height > pixel) {
                Log.e(TAG, "setPictureSizeLevel:" + supportedPictureSize.width + "," + supportedPictureSize.height);
                parameters.setPictureSize(supportedPictureSize.width, supportedPictureSize.height);
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts only an exact supported pair in thousandths of a frame per second: 15, 15 needs
     * [15000, 15000]. Returns false without touching the parameters when nothing matches.
     */
    public boolean setPreviewFpsRange(Camera.Parameters parameters, int minFps, int maxFps) {
        Log.i(TAG, "setPreviewFpsRange:" + parameters);
        List<int[]> supportedPreviewFpsRanges = parameters.getSupportedPreviewFpsRange();
        for (int[] supportedPreviewFpsRange : supportedPreviewFpsRanges) {
            if (supportedPreviewFpsRange[0] == minFps * 1000
                    && supportedPreviewFpsRange[1] == maxFps * 1000) {
                Log.e(TAG, "setPreviewFpsRange:" + minFps * 1000 + "," + maxFps * 1000);
                parameters.setPreviewFpsRange(minFps * 1000, maxFps * 1000);
                return true;
            }
        }

        return false;
    }

    /**
     * UVC counterpart of setPreferredResolution, using the same tier window and first-match rule
     * over the sorted UVC sizes. The chosen size goes to the UVC manager and into width and
     * height.
     */
    public boolean setUVCCameraPreferredResolution(int preferredResolution, UVCCamera uvcCamera, int orientation) {
        Log.i(TAG, "setUVCCameraPreferredResolution:begin");
        Log.i(TAG, "setUVCCameraPreferredResolution:" + preferredResolution);
        int maxSize = AndroidUtil.getMaxResolution(preferredResolution);

        Log.i(TAG, "setUVCCameraPreferredResolution:" + maxSize);
        List<com.serenegiant.usb.Size> supportedPreviewSizes = uvcCamera.getSupportedSizeList();
        Log.e(TAG, "supportedPreviewSizes:" + supportedPreviewSizes.size());
        for (com.serenegiant.usb.Size supportedPreviewSize : supportedPreviewSizes) {
            Log.i("setUVCCameraPreferredResolution:supportedPreviewSizes", supportedPreviewSize.width + "," + supportedPreviewSize.height);
        }

        Log.i(TAG, "setUVCCameraPreferredResolution:sortUvcPreviewSize");
        List<com.serenegiant.usb.Size> supportedPreviewSizeList = CommonUtil.sortUvcPreviewSize(supportedPreviewSizes, preferredResolution, maxSize, orientation);
        for (com.serenegiant.usb.Size size : supportedPreviewSizeList) {
            int currentResolution = AndroidUtil.getVideoResolution(size.width, size.height);
            if (currentResolution >= preferredResolution && currentResolution < maxSize) {
                Log.i(TAG, "setUVCCameraPreferredResolution:" + size.width + "," + size.height);
                width = size.width;
                height = size.height;
                mainView.getService().getUVCCameraManager().SetPreviewSize(width, height);
                return true;
            }
        }

        return false;
    }

    /**
     * Glass camera counterpart. The matching size is set together with that size's current frame
     * rate, truncated to int. Any exception from the device ends the search and returns false.
     */
    public boolean setLLVisionCameraPreferredResolution(int preferredResolution, ICameraDevice cameraDevice, int orientation) {
        Log.i(TAG, "setLLVisionCameraPreferredResolution:" + preferredResolution);
        boolean isSet = false;
        try {
            int maxSize = AndroidUtil.getMaxResolution(preferredResolution);
            List<Size> supportedPreviewSizeList = CommonUtil.sortLLVisionPreviewSize(cameraDevice.getSupportedPreviewSizeList(), preferredResolution, maxSize, orientation);
            for (Size previewSize : supportedPreviewSizeList) {
                int currentResolution = AndroidUtil.getVideoResolution(previewSize.width, previewSize.height);
                if (currentResolution >= preferredResolution && currentResolution < maxSize) {
                    int currentFrameRate = (int) previewSize.getCurrentFrameRate();
                    Log.e(TAG, "setLLVisionCameraPreferredResolution:" + previewSize.width + "," + previewSize.height + "," + currentFrameRate);
                    width = previewSize.width;
                    height = previewSize.height;
                    cameraDevice.setPreviewSize(width, height, currentFrameRate);
                    isSet = true;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setLLVisionCameraPreferredResolution:" + e.getMessage());
        }
        return isSet;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Log.i(TAG, "onPreviewFrame");
        // A new buffer of the same size goes straight to the camera so it keeps three buffers to
        // fill. The filled array is then handed on for processing, which alone uses it from here.
        camera.addCallbackBuffer(new byte[data.length]);
        // Frames that arrive while the preview flag is off are dropped, after their replacement
        // buffer has already gone back to the camera.
        if (hasStartPreview) {
            handlePreviewFrame(data);
        }
    }

    /**
     * Entry point shared by all frame sources. With a maximum rate of 15, the minimum gap is 1000
     * / 15 = 66 ms in integer arithmetic, so a frame 50 ms after the last accepted one is dropped.
     * A rate of 0 or less turns throttling off. lastPreviewTime is updated even when not
     * recording.
     */
    public void handlePreviewFrame(byte[] data) {
        if (getMaxVideoFrameRate(mainView) > 0) {
            if (System.currentTimeMillis() - lastPreviewTime < 1000 / getMaxVideoFrameRate(mainView)) {
                Log.e(TAG, "handlePreviewFrame:give up");
                return;
            }
        }

        Log.e(TAG, "handlePreviewFrame,isRecording:" + isRecording);
        lastPreviewTime = System.currentTimeMillis();
        Log.e(TAG, "lastPreviewTime:" + lastPreviewTime);
        if (!isRecording) {
            return;
        }

        // Starting the stall timer does nothing once it exists, so calling it for every frame
        // costs little.
        startCheckCameraTimer();

        previewFrameCount++;

        if (data != null) {
            Log.e(TAG, "handlePreviewFrame:" + data.length);
            Log.e(TAG, "handlePreviewFrame:" + width + "," + height);

            // Only frames of the exact expected size enter the queue. A frame from a different
            // size setting is dropped without notice.
            if (data.length == yuvBufferSize) {
                videoSyncMark.hasStartVideo = true;
                rawDataQueue.offer(data);
            }
        } else {
            Log.e(TAG, "handlePreviewFrame：data is null");
        }
    }

    /**
     * Entry point for frame sources that report their own size and format. The first frame of a
     * session, when no worker exists, fixes width, height and format, sets orientation to 0, sizes
     * the buffers and starts the worker before the frame is queued.
     */
    public void handlePreviewFrame(byte[] data, int width, int height, int previewFormat) {
        Log.e(TAG, "handlePreviewFrame:isRecording:" + isRecording);
        if (!isRecording) {
            return;
        }

        if (handleVideoFrameThread == null) {
            this.width = width;
            this.height = height;
            this.orientation = 0;
            this.previewFormat = previewFormat;

            initYuvData();
            initWaterMark();
            startHandleVideoFrameThread();
        }

        handlePreviewFrame(data);
    }

    /**
     * Both buffers get YuvUtils' size for the unrotated width and height. A 90 or 270 degree
     * rotation keeps the byte count, so one size serves both.
     */
    public void initYuvData() {
        yuvBufferSize = YuvUtils.getYuvBufferSize(width, height);
        yuv420 = new byte[yuvBufferSize];
        rotateYuv420 = new byte[YuvUtils.getYuvBufferSize(width, height)];
    }

    /**
     * Chooses text size, line height and bottom margin by frame resolution. VersionType 343 uses
     * the 720 tier for anything below 1080. The width and height set here hold only until
     * getWatermarkYuv replaces them.
     */
    public void initWaterMark() {
        int resolution = AndroidUtil.getVideoResolution(width, height);
        if (resolution >= 1080) {
            WaterMarkWidth = 400;
            WaterMarkHeight = 160;
            WaterMarkTextSize = 38;
            WaterMarkTextHeight = 40;
            WaterMarkBottom = 20;
        } else if (resolution >= 720 || Config.VersionType == Config.VERSION_Fangzoushi) {
            WaterMarkWidth = 400;
            WaterMarkHeight = 120;
            WaterMarkTextSize = 28;
            WaterMarkTextHeight = 30;
            WaterMarkBottom = 16;
        } else if (resolution >= 480) {
            WaterMarkWidth = 400;
            WaterMarkHeight = 80;
            WaterMarkTextSize = 18;
            WaterMarkTextHeight = 20;
            WaterMarkBottom = 8;
        } else {
            WaterMarkWidth = 400;
            WaterMarkHeight = 48;
            WaterMarkTextSize = 12;
            WaterMarkTextHeight = 12;
            WaterMarkBottom = 4;
        }
    }

    /**
     * For VERSION_Anguxin, any bidirectional video session caps capture at 10 fps; otherwise
     * Config.MaxVideoFrameRate applies.
     */
    private int getMaxVideoFrameRate(Context context) {
        if (Config.VersionType == Config.VERSION_Anguxin) {
            int count = mainView.getVideoSessionManager().getBidirectionalVideoSessionCount();
            if (count > 0) {
                return 10;
            }
        }
        return Config.MaxVideoFrameRate;
    }

    /**
     * Created on the first accepted frame, it ticks every second on the Timer's own thread. When
     * both the last frame and the last restart are more than ten seconds old, it posts work to the
     * main handler: re-show the video view if a restart is already pending, otherwise restart
     * capture.
     */
    public void startCheckCameraTimer() {
        Log.i(TAG, "startCheckCameraTimer");
        if (Timer_checkCamera == null) {
            Timer_checkCamera = new Timer();
            Timer_checkCamera.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.e("视频性能", "lastPreviewFrameRate:" + previewFrameCount);
                    previewFrameCount = 0;
                    long sinceLastPreview = System.currentTimeMillis() - lastPreviewTime;
                    long sinceLastRestart = System.currentTimeMillis() - lastRestartVideoRecordTime;
                    if (sinceLastPreview > 10 * 1000
                            && sinceLastRestart > 10 * 1000
                    ) {
                        mainView.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (hasPostStartVideoRecord) {
                                    mainView.getVideoSessionManager().reShowNewVideoView();
                                } else {
                                    Log.i(TAG, "CheckCameraTimer:restartVideoRecord");
                                    restartVideoRecord();
                                }
                            }
                        });
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * Only stopVideoRecord cancels it, so it keeps running across restarts within a session.
     */
    public void stopCheckCameraTimer() {
        Log.i(TAG, "stopCheckCameraTimer");
        if (Timer_checkCamera != null) {
            Timer_checkCamera.cancel();
            Timer_checkCamera = null;
        }
    }

    /**
     * While the built-in camera is previewing, a real picture is taken through the shutter and
     * picture callbacks. Otherwise a snapshot is cut from the next stream frame, but only if
     * frames have already arrived, so a request before the first frame is dropped.
     */
    public void takePhoto() {
        Log.i(TAG, "takePhoto");

        if (camera == null || !hasStartPreview) {
            if (lastPreviewTime > 0) {
                takePhotoNumber++;
            }
        } else {
            try {
                Log.i(TAG, "takePicture");
                camera.takePicture(myShutterCallback, null, myPictureCallback);
            } catch (Exception e) {
                Log.i(TAG, "Exception:" + e.getMessage());
            }
        }
    }

    /**
     * 视频数据发送给服务器
     */
    public void sendData(byte[] data) {
        // Hands encoded bytes to the service, using the array's full length as the size.
        Log.i(TAG, "sendData");
        mainView.getService().SendVideoData(data, data.length);
    }

    /**
     * Redraws the video overlay at the current text tier; createWaterMark skips the redraw within
     * the same second.
     */
    public void createWaterMark() {
        createWaterMark(WaterMarkTextSize, WaterMarkTextHeight, 0);
    }

    /**
     * isBitMap 1 returns a fresh bitmap for photos and leaves the video state untouched. isBitMap
     * 0 redraws the YUV overlay at most once per wall-clock second, comparing whole seconds: last
     * at 10.9 s and now at 11.0 s gives 11 - 10 = 1 and redraws, while now at 10.99 s gives 0 and
     * returns null.
     */
    public Object createWaterMark(int fontSize, int fontHeight, int isBitMap) {
        long currentTime = System.currentTimeMillis();
        if (currentTime / 1000 - lastWatermarkTime / 1000 <= 0 && isBitMap != 1) {
            return null;
        }

        String timeString = CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
        if (isBitMap == 0) {
            lastWatermarkTime = currentTime;
            WatermarkTimeString = timeString;
        }
        // Three lines are drawn without a location fix (either coordinate equal to -1) and four
        // with one. VERSION_ZIVER uses the service's address line as the fourth line when one is
        // available.
        int length;
        if (Config.VersionType == Config.VERSION_ZIVER && mainView.getService().getAddressLine() != null) {
            length = 4;
        } else {
            if (mainView.getService().getLastLng() == -1f || mainView.getService().getLastLat() == -1f) {
                length = 3;
            } else {
                length = 4;
            }
        }
        String[] text = new String[length];
        text[0] = mainView.getString(R.string.account) + ":" + mainView.getAccount();
        text[1] = mainView.getString(R.string.name) + ":" + mainView.getName();
        text[2] = timeString;
        if (text.length >= 4) {
            if (Config.VersionType == Config.VERSION_ZIVER && mainView.getService().getAddressLine() != null) {
                text[3] = mainView.getService().getAddressLine();
            } else {
                text[3] = mainView.getString(R.string.Lng) + ":" + mainView.getService().getLastLng() + "," + mainView.getString(R.string.Lat) + ":" + mainView.getService().getLastLat();
            }
        }

        int color = Color.WHITE;
        if (Config.VersionType == Config.VERSION_Fangzoushi) {
            color = Color.RED;
        }

        if (isBitMap == 1) {
            return getWatermarkBitmap(text, fontSize, WaterMarkX, WaterMarkY, fontHeight, color);
        } else {
            videoWatermarkYuv = getWatermarkYuv(text, fontSize, WaterMarkX, WaterMarkY, fontHeight, color);
            return null;
        }
    }

    /**
     * Closes both encoders and sets them to null, so later key-frame requests find nothing to
     * call.
     */
    private void closeAvcEncoder() {
        Log.i(TAG, "closeAvcEncoder");
        if (avcEncoder != null) {
            avcEncoder.close();
            avcEncoder = null;
        }

        if (localAvcEncoder != null) {
            localAvcEncoder.close();
            localAvcEncoder = null;
        }
    }

    /**
     * 是否录制视频中
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Stops every source, whichever one was in use.
     */
    public void stopPreview() {
        Log.i(TAG, "stopPreview");
        stopCameraPreview();
        mainView.getService().getUVCCameraManager().StopPreview();
        mainView.getService().getLLVisionManager().stopRecord();
    }

    /**
     * Runs only once per preview session because of hasStartPreview. The flag is set even when bit
     * 0x2 of Config.TestValue is clear and the method returns without starting the preview.
     */
    public void startCameraPreview() {
        Log.i(TAG, "startCameraPreview");
        if (camera != null && !hasStartPreview) {
            hasStartPreview = true;
            if ((Config.TestValue & 0x2) == 0) {
                return;
            }
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
        }
    }

    /**
     * Clears the preview callback before stopping, so no further frames reach onPreviewFrame.
     */
    public void stopCameraPreview() {
        Log.i(TAG, "stopCameraPreview");
        if (camera != null && hasStartPreview) {
            hasStartPreview = false;
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /**
     * Worker that owns the encoders for one session. It creates them, then loops while
     * isRecording, taking frames from rawDataQueue and passing each through rotation, mirroring,
     * snapshot, watermark, colour conversion and encoding.
     */
    class HandleVideoFrameThread extends Thread {

        @Override
        public void run() {
            try {
                // codeType 1 is the local stream, with its bitrate from getLocaleBitrate, and it
                // is created only when two streams are configured. codeType 2 is the sent stream.
                // Example: height 720 at send level 1, with no override, gives 1,600,000 bits per
                // second.
                if (Config.DoubleCodeStreams) {
                    localAvcEncoder = new AVCEncoder(VideoRecoderManager.this, width, height, (int) getBitrate(height, 1), previewFormat, orientation, 1);
                }

                avcEncoder = new AVCEncoder(VideoRecoderManager.this, width, height, (int) getBitrate(height, 2), previewFormat, orientation, 2);
                Log.e(TAG, "avcEncoder:" + avcEncoder);
                Log.e(TAG, "localAvcEncoder:" + localAvcEncoder);

                int count = 0;

                while (isRecording) {
                    Log.e("视频性能", "rawDataQueue size:" + rawDataQueue.size());
                    // The 50 ms timeout limits how long the loop takes to notice isRecording
                    // turning false, which keeps the two-second join in realStopVideoRecord short.
                    byte[] data = rawDataQueue.poll(50, TimeUnit.MILLISECONDS);
                    if (data != null) {
                        // An error in one frame drops that frame only; the loop goes on.
                        try {
                            Log.e(TAG, "HandleVideoFrameThread,data:" + data.length);
                            Log.e(TAG, "HandleVideoFrameThread begin:" + System.currentTimeMillis());
                            // With bit 0x4 of Config.TestValue clear, frames are taken off the
                            // queue and discarded.
                            if ((Config.TestValue & 0x4) == 0) {
                                continue;
                            }

                            int colorFormat = avcEncoder.getColorFormat();

                            Log.e(TAG, "orientation:" + orientation);
                            // Rotates into rotateYuv420 by the angle from getCameraOrientation. At
                            // 0 degrees, the queued array itself is used from here on.
                            if (orientation == 90) {
                                YuvUtils.YUVI420Rotate(data, rotateYuv420, width, height, 90);
                            } else if (orientation == 180) {
                                YuvUtils.YUVI420Rotate(data, rotateYuv420, width, height, 180);
                            } else if (orientation == 270) {
                                YuvUtils.YUVI420Rotate(data, rotateYuv420, width, height, 270);
                            } else {
                                rotateYuv420 = data;
                            }

                            // Dimensions after rotation: 1280 × 720 at 90 degrees becomes 720 ×
                            // 1280. Watermark placement and snapshots use these values.
                            int currentWidth = width;
                            int currentHeight = height;
                            if (orientation == 90 || orientation == 270) {
                                currentWidth = height;
                                currentHeight = width;
                            }

                            // Mirroring is done in place on the rotated frame.
                            if (needMirror()) {
                                Log.e(TAG, "NV21Mirror");
                                YuvUtils.YUVNV21Mirror(rotateYuv420, currentWidth, currentHeight);
                            }

                            // count rises only after a frame is converted, so the photo is
                            // requested once more than ten frames have passed through. The picture
                            // itself is taken on the main thread.
                            if (takePhoto) {
                                if (count > 10) {
                                    takePhoto = false;
                                    mainView.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            takePhoto();
                                        }
                                    });
                                }
                            }

                            Log.e(TAG, "takePhotoNumber:" + takePhotoNumber);
                            // Each pending snapshot uses one frame. The photo watermark is stamped
                            // unless the session is a get-photo one, then the frame is written as
                            // a JPEG at quality 100 and the service plays a sound. The same frame
                            // then goes on to be encoded, still carrying that stamp.
                            if (takePhotoNumber > 0) {
                                takePhotoNumber--;
                                if (Config.AddWatermark) {
                                    if (!mainView.getVideoSessionManager().currentIsGetPhotoVideoSession()) {
                                        createWaterMark();
                                        int color = Color.WHITE;
                                        if (Config.VersionType == Config.VERSION_Fangzoushi) {
                                            color = Color.RED;
                                        }
                                        // White overlays use addWatermark and other colours use
                                        // addWatermark2, which also takes the frame height.
                                        if (color == Color.WHITE) {
                                            YuvUtils.addWatermark(rotateYuv420, currentWidth, videoWatermarkYuv, WaterMarkWidth, WaterMarkHeight, 0, 0);
                                        } else {
                                            YuvUtils.addWatermark2(rotateYuv420, currentWidth, currentHeight, videoWatermarkYuv, WaterMarkWidth, WaterMarkHeight, 0, 0);
                                        }
                                    }
                                }
                                try {
                                    String photoPath = AndroidUtil.getPhotoPath(mainView);
                                    FileOutputStream outStream = new FileOutputStream(photoPath);
                                    YuvImage image;
                                    image = new YuvImage(rotateYuv420, previewFormat, currentWidth, currentHeight, null);

                                    image.compressToJpeg(new Rect(0, 0, currentWidth, currentHeight), 100, outStream);
                                    outStream.close();
                                    mainView.getService().getSoundPlayManager().play(25, true);
                                    mainView.handleTakePicture(photoPath);
                                } catch (IOException e) {
                                    Log.e(TAG, "takePhotoNumber:" + e.getMessage());
                                }
                            }

                            // Position 1 places the overlay at the top left, position 2 at the
                            // bottom left, and any other value draws none. Example: frame height
                            // 720, overlay height 124 and bottom margin 16 give y = 720 - 124 - 16
                            // = 580.
                            if (Config.AddWatermark) {
                                Log.e(TAG, "addWatermark");
                                createWaterMark();
                                // Null until the first drawing. When createWaterMark returns
                                // early, the previous overlay stays in use.
                                if (videoWatermarkYuv != null) {
                                    int color = Color.WHITE;
                                    if (Config.VersionType == Config.VERSION_Fangzoushi) {
                                        color = Color.RED;
                                    }
                                    if (Config.getWaterMarkPosition() == 1) {
                                        if (color == Color.WHITE) {
                                            YuvUtils.addWatermark(rotateYuv420, currentWidth, videoWatermarkYuv, WaterMarkWidth, WaterMarkHeight, 0, 0);
                                        } else {
                                            YuvUtils.addWatermark2(rotateYuv420, currentWidth, currentHeight, videoWatermarkYuv, WaterMarkWidth, WaterMarkHeight, 0, 0);
                                        }
                                    } else if (Config.getWaterMarkPosition() == 2) {
                                        if (color == Color.WHITE) {
                                            Log.e(TAG, "addWatermark:WaterMarkBottom:" + WaterMarkBottom);
                                            YuvUtils.addWatermark(rotateYuv420, currentWidth, videoWatermarkYuv, WaterMarkWidth, WaterMarkHeight, 0, currentHeight - WaterMarkHeight - WaterMarkBottom);
                                        } else {
                                            YuvUtils.addWatermark2(rotateYuv420, currentWidth, currentHeight, videoWatermarkYuv, WaterMarkWidth, WaterMarkHeight, 0, currentHeight - WaterMarkHeight - WaterMarkBottom);
                                        }
                                    }
                                }
                            }

                            // Converts from the camera format to the encoder's input format.
                            // Combinations not listed leave yuv420 holding the previous frame's
                            // data.
                            if (previewFormat == ImageFormat.NV21) {
                                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                    Log.e(TAG, "NV21ToI420");
                                    YuvUtils.YUVNV21ToI420(rotateYuv420, yuv420, width, height);
                                } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                                    Log.e(TAG, "NV21ToNV12");
                                    YuvUtils.YUVNV21ToNV12(rotateYuv420, yuv420, width, height);
                                }
                            } else if (previewFormat == ImageFormat.YV12) {
                                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                    Log.e(TAG, "YV12ToI420");
                                    YuvUtils.YUVYV12ToI420(rotateYuv420, yuv420, width, height);
                                } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                                    Log.e(TAG, "YV12ToNV12");
                                    YuvUtils.YUVYV12ToNV12(rotateYuv420, yuv420, width, height);
                                }
                            }

                            count++;

                            // Encoding happens only outside Version_nayuan and only with bit 0x8
                            // of Config.TestValue set. Both encoders receive the same buffer and
                            // time text.
                            if (Config.VersionType != Config.Version_nayuan
                                    && (Config.TestValue & 0x8) > 0
                            ) {
                                if (avcEncoder != null) {
                                    avcEncoder.encodeAVC(yuv420, WatermarkTimeString);
                                }
                                if (localAvcEncoder != null) {
                                    localAvcEncoder.encodeAVC(yuv420, WatermarkTimeString);
                                }

                                Log.e(TAG, "HandleVideoFrameThread end:" + System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "HandleVideoFrameThread:frame:" + e.getMessage());
                        }
                    }
                }
                Log.e(TAG, "HandleVideoFrameThread count:" + count);
            } catch (Exception e) {
                Log.e(TAG, "HandleVideoFrameThread:" + e.getMessage());
            }
        }
    }

    /**
     * codeType 1 selects the local table and codeType 2 the send table; any other value returns 0.
     */
    public float getBitrate(int videoHeight, int codeType) {
        Log.e(TAG, "getBitrate:" + videoHeight);
        float bitrate = 0;
        if (codeType == 1) {
            bitrate = getLocaleBitrate(videoHeight);
        } else if (codeType == 2) {
            bitrate = getSendBitrate(videoHeight);
        }
        Log.i(TAG, "getBitrate:" + bitrate / 1000);
        return bitrate;
    }

    /**
     * Level 2 picks the Local_HIGH set and every other level the Local set, by height: 1080 and
     * above, 720 and above, 480 and above, else the 360 value. Example: height 720 at level 2
     * gives 8,000,000.
     */
    public float getLocaleBitrate(int videoHeight) {
        Log.e(TAG, "getLocaleBitrate:" + videoHeight);
        int videoLocaleBitrateLevel = AndroidUtil.loadSharedPreferences(mainView, "VideoLocaleBitrateLevel", Constant.getDefaultVideoLocaleBitrateLevel());
        Log.e(TAG, "getLocaleBitrate:VideoLocaleBitrateLevel:" + videoLocaleBitrateLevel);
        float bitrate = 0;
        if (videoLocaleBitrateLevel == 2) {
            if (videoHeight >= 1080) {
                bitrate = BitRate_Local_HIGH_1080P;
            } else if (videoHeight >= 720) {
                bitrate = BitRate_Local_HIGH_720P;
            } else if (videoHeight >= 480) {
                bitrate = BitRate_Local_HIGH_480P;
            } else {
                bitrate = BitRate_Local_HIGH_360P;
            }
        } else {
            if (videoHeight >= 1080) {
                bitrate = BitRate_Local_1080P;
            } else if (videoHeight >= 720) {
                bitrate = BitRate_Local_720P;
            } else if (videoHeight >= 480) {
                bitrate = BitRate_Local_480P;
            } else {
                bitrate = BitRate_Local_360P;
            }
        }

        Log.e(TAG, "getLocaleBitrate:" + bitrate);
        return bitrate;
    }



    /**
     * Levels 2, 1 and 0 pick the High, plain and Low sets by height; any other level leaves 0. A
     * positive per-tier override from preferences then replaces the result. Example: height 480 at
     * level 0 gives 640,000, but a stored BitRate480P of 900000 gives 900,000. Heights under 480
     * read the BitRate320P key.
     */
    public float getSendBitrate(int videoHeight) {
        Log.e(TAG, "getSendBitrate:resolution:" + videoHeight);
        int videoBitrateLevel = AndroidUtil.loadSharedPreferences(mainView, "VideoBitrateLevel", Constant.getDefaultVideoBitrateLevel());
        Log.e(TAG, "getSendBitrate:VideoBitrateLevel:" + videoBitrateLevel);
        float bitrate = 0;
        if (videoBitrateLevel == 2) {
            if (videoHeight >= 1080) {
                bitrate = BitRate_High_1080P;
            } else if (videoHeight >= 720) {
                bitrate = BitRate_High_720P;
            } else if (videoHeight >= 480) {
                bitrate = BitRate_High_480P;
            } else {
                bitrate = BitRate_High_360P;
            }
        } else if (videoBitrateLevel == 1) {
            if (videoHeight >= 1080) {
                bitrate = BitRate_1080P;
            } else if (videoHeight >= 720) {
                bitrate = BitRate_720P;
            } else if (videoHeight >= 480) {
                bitrate = BitRate_480P;
            } else {
                bitrate = BitRate_360P;
            }
        } else if (videoBitrateLevel == 0) {
            if (videoHeight >= 1080) {
                bitrate = BitRate_Low_1080P;
            } else if (videoHeight >= 720) {
                bitrate = BitRate_Low_720P;
            } else if (videoHeight >= 480) {
                bitrate = BitRate_Low_480P;
            } else {
                bitrate = BitRate_Low_360P;
            }
        }

        if (videoHeight >= 1080) {
            int privateBitrate = AndroidUtil.loadSharedPreferences(mainView, "BitRate1080P", 0);
            if (privateBitrate > 0) {
                bitrate = privateBitrate;
            }
        } else if (videoHeight >= 720) {
            int privateBitrate = AndroidUtil.loadSharedPreferences(mainView, "BitRate720P", 0);
            if (privateBitrate > 0) {
                bitrate = privateBitrate;
            }
        } else if (videoHeight >= 480) {
            int privateBitrate = AndroidUtil.loadSharedPreferences(mainView, "BitRate480P", 0);
            if (privateBitrate > 0) {
                bitrate = privateBitrate;
            }
        } else {
            int privateBitrate = AndroidUtil.loadSharedPreferences(mainView, "BitRate320P", 0);
            if (privateBitrate > 0) {
                bitrate = privateBitrate;
            }
        }

        Log.e(TAG, "getSendBitrate:bitrate:" + bitrate);
        return bitrate;
    }

    /**
     * Renders the overlay bitmap, converts it to YUV and recycles the bitmap, so only the bytes
     * remain.
     */
    public byte[] getWatermarkYuv(String[] text, int textSize, int x, int y, int textHeight, int color) {
        Log.i(TAG, "getWatermarkYuv");
        Bitmap bitmap = getVideoWatermark(text, textSize, x, y, textHeight, color);
        // Only the video overlay sets the shared sizes, which every addWatermark call uses; a
        // photo's larger bitmap leaves them as they are.
        WaterMarkWidth = bitmap.getWidth();
        WaterMarkHeight = bitmap.getHeight();
        byte[] yuv = YuvUtils.getYUVByBitmap(bitmap);
        bitmap.recycle();
        return yuv;
    }

    public Bitmap getWatermarkBitmap(String[] text, int textSize, int x, int y, int textHeight, int color) {
        return getVideoWatermark(text, textSize, x, y, textHeight, color);
    }

    /**
     * Draws each line on a transparent ARGB bitmap with its baseline at y + (i + 1) × textHeight.
     * Height is y plus lines × textHeight, rounded up to a multiple of 4, plus 4: y of 0 and four
     * lines of 30 give 120, then 124.
     */
    public Bitmap getVideoWatermark(String[] text, int textSize, int x, int y, int textHeight, int color) {
        Log.i(TAG, "getVideoWatermark begin");
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(textSize);// 字体大小
        int maxStringWidth = CommonUtil.getMaxWidth(text, paint);
        Log.i(TAG, "getVideoWatermark:maxStringWidth:" + maxStringWidth);
        // Width becomes the text start x plus the widest line, rounded up to a multiple of 4.
        // Example: x 4 and a widest line of 250 give 254, padded to 256.
        int waterMarkWidth = x + maxStringWidth;
        int addWidth = waterMarkWidth % 4;
        if (addWidth > 0) {
            waterMarkWidth += (4 - addWidth);
        }
        int waterMarkHeight = y + text.length * textHeight;
        int addHeight = waterMarkHeight % 4;
        if (addHeight > 0) {
            waterMarkHeight += (4 - addHeight);
        }
        waterMarkHeight += 4;
        Log.e(TAG, "WaterMarkWidth:" + waterMarkWidth);
        Log.e(TAG, "WaterMarkHeight:" + waterMarkHeight);
        Bitmap bitmap = Bitmap.createBitmap(waterMarkWidth, waterMarkHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        for (int i = 0; i < text.length; i++) {
            canvas.drawText(text[i], x, (y + (i + 1) * textHeight), paint);
        }
        Log.i(TAG, "getVideoWatermark end");
        return bitmap;
    }

    /**
     * Only a 1080-high stream reacts, by asking for tier 720 on the main thread; at other heights
     * encoder errors are ignored here.
     */
    public void handleEncodeError() {
        Log.i(TAG, "handleEncodeError");
        if (height == 1080) {
            mainView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateResolution(720);
                }
            });
        }
    }

    /**
     * Forwards each encoded unit and its codec metadata to MainView unchanged.
     */
    public void handleAVCData(MediaFormat newFormat, MediaCodec.BufferInfo info, byte[] data, boolean isPPS, int naluType) {
        Log.e(TAG, "handleAVCData:" + data.length + ",naluType:" + naluType);
        mainView.handleRecordData(newFormat, info, data, isPPS, naluType);
    }

    /**
     * 得到摄像头对象
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * Acts only when the angle changes, so the initial -1 means the first call with any other
     * angle always applies. While recording with the built-in camera, the flips are applied at
     * once; otherwise the stored angle waits for the next start.
     */
    public void setHyteraCameraOrientation(int orientation) {
        Log.e(TAG, "setHytraCameraOrientation:" + orientation);
        if (Hytera_currentCameraOrientation != orientation) {
            Hytera_currentCameraOrientation = orientation;
            if (isRecording) {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    if (Hytera_currentCameraOrientation == 180) {
                        parameters.set("video-flip", "flip-vh");
                        parameters.set("preview-flip", "flip-v");
                        parameters.set("snapshot-picture-flip", "flip-vh");
                    } else {
                        parameters.set("preview-flip", "off");
                        parameters.set("snapshot-picture-flip", "off");
                        parameters.set("video-flip", "off");
                    }
                    Log.e(TAG, "setHytraCameraOrientation");
                    setParameters(camera, parameters);
                }
            }
        }
    }

    /**
     * Restarts capture asynchronously. It stops capture, then has the surface removed and
     * re-added, either through the preview session or by posting removePreviewSurfaceCallback. The
     * new surface's listener calls checkStartVideoRecord, which clears hasPostStartVideoRecord and
     * starts capture again. Calls made while a restart is pending only update
     * lastRestartVideoRecordTime.
     */
    public void restartVideoRecord() {
        Log.e(TAG, "restartVideoRecord");
        Log.e(TAG, "isPostStartVideoRecord:" + hasPostStartVideoRecord);
        Log.e(TAG, "needSwitchPreview:" + mainView.getVideoSessionManager().needSwitchPreview());

        lastRestartVideoRecordTime = System.currentTimeMillis();
        if (hasPostStartVideoRecord) {
            return;
        }

        hasPostStartVideoRecord = true;

        // With a UVC camera attached and no camera chosen, the restart targets the UVC camera.
        if (mainView.getService().hasUVCCamera() && cameraId == -1) {
            cameraId = CameraId_UVC;
        }

        // false, so a restart does not request UVC permission again.
        realStopVideoRecord(false);

        if (mainView.getVideoSessionManager().needSwitchPreview()) {
            mainView.getVideoSessionManager().getPreviewVideoSession().postDelayedRemoveSurfaceCallback();
        } else {
            Log.e(TAG, "postDelayed removePreviewSurfaceCallback");
            // Only one removal pass is queued while a surface is awaited. Posting with a delay of
            // 0 runs it after the current main-thread work.
            if (!isWaitingForSurfaceTextureAvailable) {
                isWaitingForSurfaceTextureAvailable = true;
                mainView.getHandler().removeCallbacks(removePreviewSurfaceCallback);
                mainView.getHandler().postDelayed(removePreviewSurfaceCallback, 0);
            }
        }
        mainView.getVideoSessionManager().reShowNewVideoView();
    }

    public int getCurrentCameraId() {
        return cameraId;
    }


    public void setCurrentCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public static VideoSyncMark getVideoSyncMark() {
        return videoSyncMark;
    }

    public boolean isUsingFirstBackCamera() {
        // Based on the last successfully opened built-in id, which keeps its value after the
        // camera is released.
        return lastOpenCameraId >= 0 && lastOpenCameraId == CameraUtil.getFirstBackCameraId();
    }

    public boolean isUsingSecondBackCamera() {
        return lastOpenCameraId >= 0 && lastOpenCameraId == CameraUtil.getSecondBackCameraId();
    }

    public int getSizeStatus() {
        return sizeStatus;
    }

    public void setSizeStatus(int sizeStatus) {
        this.sizeStatus = sizeStatus;
    }

    public boolean isSurfaceViewShown() {
        return Surface_preview != null && ((View) Surface_preview).isShown();
    }

    /**
     * Shrinks the preview to 1 × 1 pixel, centred in its parent, and records STATUS_MIN. The view
     * must be inside a RelativeLayout, because its layout params are cast to
     * RelativeLayout.LayoutParams.
     */
    public void minimizePreviewSurfaceView() {
        Log.i(TAG, "minimizePreviewSurfaceView");
        if (Surface_preview != null) {
            ViewGroup.LayoutParams layoutParams = ((View) Surface_preview).getLayoutParams();
            layoutParams.width = 1;
            layoutParams.height = 1;
            ((View) Surface_preview).setLayoutParams(layoutParams);
            Log.e(TAG, "minimizePreviewSurfaceView");

            RelativeLayout.LayoutParams Surface_preview_Params = (RelativeLayout.LayoutParams) ((View) Surface_preview).getLayoutParams();
            Surface_preview_Params.removeRule(RelativeLayout.ALIGN_RIGHT);
            Surface_preview_Params.removeRule(RelativeLayout.BELOW);
            Surface_preview_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((View) Surface_preview).setLayoutParams(Surface_preview_Params);

            sizeStatus = SizeStatus.STATUS_MIN;
        }
    }

    /**
     * Sizes the preview to the picture's aspect ratio, starting from an 80 dp square. The aspect
     * comes from the switched session's last output size when switching is on, otherwise from the
     * rotated capture size. If neither is known, the square stays.
     */
    public void normalPreviewSurfaceView() {
        Log.i(TAG, "normalPreviewSurfaceView");
        if (Surface_preview != null) {
            int newWidth = mainView.getResources().getDimensionPixelOffset(R.dimen.dp80);
            int newHeight = mainView.getResources().getDimensionPixelOffset(R.dimen.dp80);
            int pictureWidth = 0;
            int pictureHeight = 0;
            if (mainView.getVideoSessionManager().needSwitchPreview()) {
                VideoSession videoSession = (VideoSession) mainView.getVideoSessionManager().getFirstVideoSessionView().getTag();
                if (videoSession.getLastOutWidth() > 0) {
                    pictureWidth = videoSession.getLastOutWidth();
                    pictureHeight = videoSession.getLastOutHeight();
                }
            } else if (width > 0) {
                if (orientation == 90 || orientation == 270) {
                    pictureWidth = height;
                    pictureHeight = width;
                } else {
                    pictureWidth = width;
                    pictureHeight = height;
                }
            }

            //按画面比例缩放，最长边不超过竖屏宽度的1/3
            if (pictureWidth > 0) {
                Log.e(TAG, "normalPreviewSurfaceView，picture_width:" + pictureWidth);
                Log.e(TAG, "normalPreviewSurfaceView，picture_height:" + pictureHeight);
                // Example with an 80 dp side of 240 px and a portrait width of 1080: a 1280 × 720
                // picture gives width 1280 × 240 / 720 = 426, which is above the 360 limit, so
                // height becomes 720 × 360 / 1280 = 202 and width becomes 360.
                if (pictureWidth >= pictureHeight) {
                    newWidth = pictureWidth * newHeight / pictureHeight;
                    int maxWidth = AndroidUtil.getPortScreenWidthPixels(mainView) / 3;
                    if (newWidth > maxWidth) {
                        newHeight = pictureHeight * maxWidth / pictureWidth;
                        newWidth = maxWidth;
                    }
                } else {
                    newHeight = newWidth * pictureHeight / pictureWidth;
                    int maxHeight = AndroidUtil.getPortScreenWidthPixels(mainView) / 3;
                    if (newHeight > maxHeight) {
                        newWidth = pictureWidth * maxHeight / pictureHeight;
                        newHeight = maxHeight;
                    }
                }
            }
            Log.e(TAG, "normalPreviewSurfaceView，new height:" + newHeight);
            Log.e(TAG, "normalPreviewSurfaceView，new width:" + newWidth);
            ViewGroup.LayoutParams layoutParams = ((View) Surface_preview).getLayoutParams();
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            ((View) Surface_preview).setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams Surface_preview_Params = (RelativeLayout.LayoutParams) ((View) Surface_preview).getLayoutParams();
            Surface_preview_Params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            Surface_preview_Params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.RelativeLayout_main);
            Surface_preview_Params.addRule(RelativeLayout.BELOW, R.id.View_video_statusBar);
            ((View) Surface_preview).setLayoutParams(Surface_preview_Params);
            Log.e(TAG, "normalPreviewSurfaceView");

            sizeStatus = SizeStatus.STATUS_MIDDLE;
        }
    }

    public void setpreviewSurfaceViewChangedListener(VideoSessionManager.PreviewSurfaceViewChangedListener listener) {
        Log.e(TAG, "setpreviewSurfaceViewChangedListener");
        previewSurfaceViewChangedListener = listener;
    }

    /**
     * A STATUS_MAX view keeps its current layout. The listener is notified in every case, so it
     * must have been set.
     */
    public void updatePreviewSurfaceView() {
        Log.i(TAG, "updatePreviewSurfaceView");
        if (sizeStatus != SizeStatus.STATUS_MAX) {
            if (sizeStatus == SizeStatus.STATUS_MIN) {
                minimizePreviewSurfaceView();
            } else if (sizeStatus == SizeStatus.STATUS_MIDDLE) {
                normalPreviewSurfaceView();
            }
        }

        previewSurfaceViewChangedListener.onChanged();
    }

    /**
     * Lists the built-in camera's preview sizes; the list is empty when no built-in camera is
     * open.
     */
    public ArrayList<Resolution> getSupportedPreviewSizes() {
        ArrayList<Resolution> supportedPreviewSizes = new ArrayList<>();
        if (camera != null) {
            for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
                supportedPreviewSizes.add(new Resolution(size.width, size.height));
            }
        }
        Log.i(TAG, "getSupportedPreviewSizes:" + supportedPreviewSizes.size());
        return supportedPreviewSizes;
    }

    /**
     * Requests a new capture tier while recording and returns false when not recording. If the
     * current tier already fits, from the step-down floor (320 for 360, 240 for 320) up to below
     * getMaxResolution, it returns true without a restart. Otherwise the active source is searched
     * with the 320 and 240 step-downs. true means a restart was started, not that it finished.
     */
    public boolean updateResolution(int preferredResolution) {
        Log.e(TAG, "updateResolution,resolution:" + preferredResolution);
        boolean isUpdated = false;
        if (!isRecording) {
            return isUpdated;
        }

        int maxSize = AndroidUtil.getMaxResolution(preferredResolution);
        Log.e(TAG, "updateResolution,width:" + width + ",height" + height);
        int currentResolution = AndroidUtil.getVideoResolution(width, height);
        Log.e(TAG, "updateResolution,maxSize:" + maxSize);
        Log.e(TAG, "updateResolution,currentResolution:" + currentResolution);
        // Example: a request for 360 while capturing at tier 320 gives 320 >= 320, so nothing
        // changes as long as 320 is also below the maximum for 360.
        if (currentResolution >= (preferredResolution == 360 ? 320 : (preferredResolution == 320 ? 240 : preferredResolution)) && currentResolution < maxSize) {
            return true;
        }

        // The source is chosen by which one is active: the glass camera if recording, then the UVC
        // camera if previewing, else the built-in camera.
        if (mainView.getService().getLLVisionManager().isRecording()) {
            try {
                isUpdated = realUpdateResolutionLLVision(preferredResolution, 0);
                if (!isUpdated) {
                    if (preferredResolution == 360) {
                        preferredResolution = 320;
                        isUpdated = realUpdateResolutionLLVision(preferredResolution, 0);
                    }
                }

                if (!isUpdated) {
                    if (preferredResolution == 320) {
                        preferredResolution = 240;
                        isUpdated = realUpdateResolutionLLVision(preferredResolution, 0);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "updateResolution,resolution:" + preferredResolution);
            }
        } else if (mainView.getService().getUVCCameraManager().IsPreviewing()) {
            isUpdated = realUpdateResolutionUVC(preferredResolution, 0);
            if (!isUpdated) {
                if (preferredResolution == 360) {
                    preferredResolution = 320;
                    isUpdated = realUpdateResolutionUVC(preferredResolution, 0);
                }
            }

            if (!isUpdated) {
                if (preferredResolution == 320) {
                    preferredResolution = 240;
                    isUpdated = realUpdateResolutionUVC(preferredResolution, 0);
                }
            }
        } else {
            isUpdated = realUpdateResolution(preferredResolution, orientation);

            if (!isUpdated) {
                if (preferredResolution == 360) {
                    preferredResolution = 320;
                    isUpdated = realUpdateResolution(preferredResolution, orientation);
                }
            }

            if (!isUpdated) {
                if (preferredResolution == 320) {
                    preferredResolution = 240;
                    isUpdated = realUpdateResolution(preferredResolution, orientation);
                }
            }
        }
        return isUpdated;
    }

    /**
     * Checks only that some built-in size fits the tier, then stores the tier and restarts.
     * setPreferredResolution picks the actual size again during the new start.
     */
    public boolean realUpdateResolution(int preferredResolution, int orientation) {
        Log.i(TAG, "realUpdateResolution");
        boolean isUpdated = false;
        if (camera != null) {
            int maxSize = AndroidUtil.getMaxResolution(preferredResolution);
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> supportedPreviewSizes = CommonUtil.sortPreviewSize(parameters.getSupportedPreviewSizes(), preferredResolution, maxSize, orientation);
            for (Camera.Size size : supportedPreviewSizes) {
                int currentResolution = AndroidUtil.getVideoResolution(size.width, size.height);
                if (currentResolution >= preferredResolution && currentResolution < maxSize) {
                    this.preferredResolution = preferredResolution;
                    isUpdated = true;
                    restartVideoRecord();
                    break;
                }
            }
        }
        return isUpdated;
    }

    /**
     * UVC counterpart: checks the tier against the UVC camera's sizes, stores it and restarts.
     * Returns false when no UVC camera is attached.
     */
    public boolean realUpdateResolutionUVC(int preferredResolution, int orientation) {
        Log.i(TAG, "realUpdateResolutionUVC");
        boolean isUpdated = false;
        if (mainView.getService().hasUVCCamera()) {
            int maxSize = AndroidUtil.getMaxResolution(preferredResolution);
            UVCCamera uvcCamera = mainView.getService().getUVCCameraManager().getCamera();
            if (uvcCamera != null) {
                List<com.serenegiant.usb.Size> supportedPreviewSizes = uvcCamera.getSupportedSizeList();
                Log.e(TAG, "supportedPreviewSizes:" + supportedPreviewSizes.size());
                supportedPreviewSizes = CommonUtil.sortUvcPreviewSize(supportedPreviewSizes, preferredResolution, maxSize, orientation);
                for (com.serenegiant.usb.Size size : supportedPreviewSizes) {
                    Log.e(TAG, "realUpdateResolutionUVC,size.height:" + size.height);
                    int currentResolution = AndroidUtil.getVideoResolution(size.width, size.height);
                    if (currentResolution >= preferredResolution && currentResolution < maxSize) {
                        this.preferredResolution = preferredResolution;
                        isUpdated = true;
                        restartVideoRecord();
                        break;
                    }
                }
            }
        }
        return isUpdated;
    }

    /**
     * Glass counterpart. It sorts over the full range and filters by the tier window afterwards;
     * any exception returns false.
     */
    public boolean realUpdateResolutionLLVision(int preferredResolution, int orientation) {
        Log.i(TAG, "realUpdateResolutionUVC");
        boolean isUpdated = false;
        try {
            ICameraDevice cameraDevice = mainView.getService().getLLVisionManager().getCameraDevice();
            if (cameraDevice != null) {
                int maxSize = AndroidUtil.getMaxResolution(preferredResolution);
                Log.e(TAG, "realUpdateResolutionLLVision,maxSize:" + maxSize);
                List<Size> supportedPreviewSizes = cameraDevice.getSupportedPreviewSizeList();
                for (Size size : supportedPreviewSizes) {
                    Log.e(TAG, "realUpdateResolutionLLVision,size:" + size.width + "," + size.height);
                }
                supportedPreviewSizes = CommonUtil.sortLLVisionPreviewSize(supportedPreviewSizes, 0, Integer.MAX_VALUE, orientation);
                for (Size size : supportedPreviewSizes) {
                    Log.e(TAG, "realUpdateResolutionLLVision,size.height:" + size.height);
                    int currentResolution = AndroidUtil.getVideoResolution(size.width, size.height);
                    if (currentResolution >= preferredResolution && currentResolution < maxSize) {
                        this.preferredResolution = preferredResolution;
                        isUpdated = true;
                        restartVideoRecord();
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        return isUpdated;
    }

    /**
     * Called from the surface listeners. When not recording, it clears the pending-restart flag,
     * starts capture and refreshes the video view. When already recording it does nothing, and the
     * pending flag keeps its value.
     */
    public void checkStartVideoRecord() {
        Log.e(TAG, "isRecording:" + isRecording);
        if (!isRecording) {
            hasPostStartVideoRecord = false;
            realStartVideoRecord();
            mainView.getVideoSessionManager().updateVideoView();
        }
    }

    /**
     * Returns the size after rotation, as encoded: 1280 × 720 at 90 degrees reports width 720 and
     * height 1280.
     */
    public int getWidth() {
        Log.e(TAG, "getWidth");
        if (orientation == 90 || orientation == 270) {
            return height;
        }
        return width;
    }

    public int getHeight() {
        Log.e(TAG, "getHeight");
        if (orientation == 90 || orientation == 270) {
            return width;
        }
        return height;
    }

    /**
     * Switches to the next source only while the preview view is shown and a next id exists. The
     * muxer is restarted before capture restarts with the new id. Surface_preview must have been
     * set.
     */
    public boolean convertCamera() {
        Log.i(TAG, "convertCamera");
        boolean convert = false;
        if (!((View) Surface_preview).isShown()) {
            return convert;
        }

        int currentCameraId = cameraId;
        Log.i(TAG, "convertCamera，currentCameraId：" + currentCameraId);
        int nextCameraId = getNextCameraId();
        Log.i(TAG, "convertCamera，targetCameraId:" + nextCameraId);
        if (nextCameraId < 0) {
            return convert;
        }

        convert = true;
        cameraId = nextCameraId;

        mainView.getMediaMuxerManager().restartMediaMuxer();
        Log.i(TAG, "convertCamera:restartVideoRecord");
        restartVideoRecord();
        mainView.getVideoSessionManager().updateVideoView();
        Log.e(TAG, "convertCamera finish");
        return convert;
    }

    /**
     * 获得下一个camera的id
     *
     * @return -1:没有可切换到的摄像头
     */
    private int getNextCameraId() {
        Log.i(TAG, "getNextCameraId");
        // Cycle order: from an external source back to built-in index 0; from the last built-in
        // index to the glass camera if present, else to the UVC camera if attached, else back to
        // 0; from any other index to the next one. With two cameras: 0 → 1, and 1 → glass, UVC or
        // 0. A cameraId of -1 gives 0 when any camera exists.
        int nextCameraId = CameraId_UVC;
        int cameraCount = AndroidUtil.getCameraCount();
        if (cameraId == CameraId_LLVision) {
            nextCameraId = getNextDeviceCameraId(0);
        } else if (cameraId == CameraId_UVC) {
            nextCameraId = getNextDeviceCameraId(0);
        } else if (cameraId == cameraCount - 1) {
            if (mainView.getService().getLLVisionManager().getGlass3Device() != null) {
                nextCameraId = CameraId_LLVision;
            } else {
                if (!mainView.getService().hasUVCCamera()) {
                    nextCameraId = getNextDeviceCameraId(0);
                }
            }
        } else {
            nextCameraId = getNextDeviceCameraId(cameraId + 1);
        }

        return nextCameraId;
    }

    /**
     * Returns the given index when it is below the camera count, otherwise -1. It does not wrap
     * around.
     */
    public int getNextDeviceCameraId(int currentCameraId) {
        Log.i(TAG, "getNextDeviceCameraId:" + currentCameraId);
        int nextCameraId = -1;
        int cameraCount = AndroidUtil.getCameraCount();
        if (currentCameraId < cameraCount) {
            nextCameraId = currentCameraId;
        }
        return nextCameraId;
    }

    /**
     * Restarts capture only when the active surface differs from the one wanted. With switching
     * on, that is when capture is not on a switched surface or the target's texture or holder
     * object has changed. With switching off, it is when capture is not on the local surface. Does
     * nothing before startVideoRecord.
     */
    public void switchSurface() {
        Log.e(TAG, "switchSurface");
        Log.e(TAG, "switchSurface:hasStartVideoRecord:" + hasStartVideoRecord);
        if (hasStartVideoRecord) {
            Log.e(TAG, "switchSurface:needSwitchPreview:" + mainView.getVideoSessionManager().needSwitchPreview());
            if (mainView.getVideoSessionManager().needSwitchPreview()) {
                TextureViewInterface surface = mainView.getVideoSessionManager().getPreviewVideoSession().getSurface();
                Log.e(TAG, "switchSurface:realSurfaceType:" + realSurfaceType);
                if (surface instanceof TextureView) {
                    Log.e(TAG, "switchSurface:lastSwitchSurfaceTexture:" + lastSwitchSurfaceTexture);
                    TextureView textureView = (TextureView) surface;
                    Log.e(TAG, "switchSurface:targetSurfaceTexture:" + textureView.getSurfaceTexture());
                    if (realSurfaceType != 1 || lastSwitchSurfaceTexture != textureView.getSurfaceTexture()) {
                        Log.i(TAG, "switchSurface:restartVideoRecord");
                        restartVideoRecord();
                    }
                } else if (surface instanceof SurfaceView) {
                    Log.e(TAG, "switchSurface:lastSwitchSurfaceHolder:" + lastSwitchSurfaceHolder);
                    MySurfaceView surfaceView = (MySurfaceView) surface;
                    Log.e(TAG, "switchSurface:targetSurfaceTexture:" + surfaceView.getHolder());
                    if (realSurfaceType != 1 || lastSwitchSurfaceHolder != surfaceView.getHolder()) {
                        Log.i(TAG, "switchSurface:restartVideoRecord");
                        restartVideoRecord();
                    }
                }
            } else {
                Log.e(TAG, "switchSurface:realSurfaceType:" + realSurfaceType);
                if (realSurfaceType != 0) {
                    Log.i(TAG, "switchSurface:restartVideoRecord");
                    restartVideoRecord();
                }
            }
        }
    }

    /**
     * Chooses between the local preview and a switched session's surface and records the choice in
     * realSurfaceType. Then it rebinds the active source: stop its preview, point it at the chosen
     * surface, start it again.
     */
    public void setSurface() {
        Log.e(TAG, "setSurface");
        //切换后的预览Surface类型 0:SurfaceTexture 1:SurfaceHolder
        int surfaceType = 0;

        // With switching on, realSurfaceType becomes 1 only when the target already has a texture
        // or holder; otherwise it keeps its earlier value.
        if (mainView.getVideoSessionManager().needSwitchPreview()) {
            VideoSession previewVideoSession = mainView.getVideoSessionManager().getPreviewVideoSession();
            if (previewVideoSession != null) {
                TextureViewInterface surface = previewVideoSession.getSurface();
                if (surface instanceof TextureView) {
                    lastSwitchSurfaceTexture = ((TextureView) surface).getSurfaceTexture();

                    if (lastSwitchSurfaceTexture != null) {
                        realSurfaceType = 1;
                    }
                } else if (surface instanceof SurfaceView) {
                    lastSwitchSurfaceHolder = ((MySurfaceView) surface).getHolder();

                    if (lastSwitchSurfaceHolder != null) {
                        realSurfaceType = 1;
                    }
                    surfaceType = 1;
                }
            }
        } else {
            realSurfaceType = 0;
        }

        Log.e(TAG, "realSurfaceType:" + realSurfaceType);
        if (realSurfaceType == 0) {
            // Glass camera: the output surface is replaced and the device reconnected. A texture
            // is wrapped in a new Surface each time.
            if (cameraId == CameraId_LLVision && mainView.getService().getLLVisionManager().getCameraDevice() != null) {
                Log.e(TAG, "surfaceType:LLVisionCamera");
                mainView.getService().getLLVisionManager().stopRecord();

                if (Surface_preview instanceof SurfaceView) {
                    mainView.getService().getLLVisionManager().setSurface(((SurfaceView) Surface_preview).getHolder().getSurface());
                } else if (Surface_preview instanceof TextureView) {
                    mainView.getService().getLLVisionManager().setSurface(new Surface(((TextureView) Surface_preview).getSurfaceTexture()));
                }

                ICameraDevice cameraDevice = mainView.getService().getLLVisionManager().getCameraDevice();

                try {
                    cameraDevice.connect();
                } catch (CameraException e) {
                    e.printStackTrace();
                }
            } else if (cameraId == CameraId_UVC && mainView.getService().hasUVCCamera()) {
                Log.e(TAG, "surfaceType:UVCCamera");
                mainView.getService().getUVCCameraManager().StopPreview();
                if (Surface_preview instanceof SurfaceView) {
                    mainView.getService().getUVCCameraManager().setPreviewDisplay(((SurfaceView) Surface_preview).getHolder());
                } else if (Surface_preview instanceof TextureView) {
                    mainView.getService().getUVCCameraManager().setPreviewTexture(((TextureView) Surface_preview).getSurfaceTexture());
                }
                mainView.getService().getUVCCameraManager().StartPreview();
            } else if (camera != null) {
                try {
                    Log.e(TAG, "surfaceType:Camera");
                    stopCameraPreview();

                    if (Surface_preview instanceof SurfaceView) {
                        camera.setPreviewDisplay(((MySurfaceView) Surface_preview).getHolder());
                    } else if (Surface_preview instanceof TextureView) {
                        camera.setPreviewTexture(((TextureView) Surface_preview).getSurfaceTexture());
                    }
                    startCameraPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The same three paths for the switched surface, using the texture or holder stored
            // above; surfaceType decides which one.
            if (cameraId == CameraId_LLVision && mainView.getService().getLLVisionManager().getGlass3Device() != null) {
                Log.e(TAG, "surfaceType:LLVisionCamera");
                mainView.getService().getLLVisionManager().stopRecord();

                if (surfaceType == 0) {
                    mainView.getService().getLLVisionManager().setSurface(new Surface(lastSwitchSurfaceTexture));
                } else if (surfaceType == 1) {
                    mainView.getService().getLLVisionManager().setSurface(lastSwitchSurfaceHolder.getSurface());
                }

                ICameraDevice cameraDevice = mainView.getService().getLLVisionManager().getCameraDevice();

                try {
                    cameraDevice.connect();
                } catch (CameraException e) {
                    e.printStackTrace();
                }

            } else if (cameraId == CameraId_UVC && mainView.getService().hasUVCCamera()) {
                Log.e(TAG, "surfaceType:UVCCamera");
                mainView.getService().getUVCCameraManager().StopPreview();
                if (surfaceType == 0) {
                    mainView.getService().getUVCCameraManager().setPreviewTexture(lastSwitchSurfaceTexture);
                } else if (surfaceType == 1) {
                    mainView.getService().getUVCCameraManager().setPreviewDisplay(lastSwitchSurfaceHolder);
                }
                mainView.getService().getUVCCameraManager().StartPreview();
            } else if (camera != null) {
                try {
                    Log.e(TAG, "surfaceType:Camera");
                    stopCameraPreview();

                    if (surfaceType == 0) {
                        camera.setPreviewTexture(lastSwitchSurfaceTexture);
                    } else if (surfaceType == 1) {
                        camera.setPreviewDisplay(lastSwitchSurfaceHolder);
                    }
                    startCameraPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirroring is needed for one device model's first front camera, for a UVC camera that reports
     * a particular manufacturer name while previewing, and for the second front camera on devices
     * where Config.isDSJT1Devices() is true.
     */
    public boolean needMirror() {
        return (Build.MODEL.equals("DSJ-HISZ2A1") && CameraUtil.IsFirstFrontCamera(cameraId))
                || ("2M WebCam".equals(mainView.getService().getUVCCameraManager().GetManufacturerName()) && mainView.getService().getUVCCameraManager().IsPreviewing())
                //T1设备的第二个前置摄像头需要镜像
                || Config.isDSJT1Devices() && CameraUtil.IsSecondFrontCamera(cameraId);
    }

    public int getRealSurfaceType() {
        return realSurfaceType;
    }

    public void setRealSurfaceType(int realSurfaceType) {
        this.realSurfaceType = realSurfaceType;
    }

    public void setColorEffect(String colorEffect) {
        if (camera != null) {
            CameraUtil.setColorEffect(camera, colorEffect);
        }
    }

    /**
     * With two streams, the local encoder gets the key-frame request; with one stream, the single
     * encoder serves both purposes.
     */
    public void requestLocalTypeIFrame() {
        if (Config.DoubleCodeStreams) {
            if (localAvcEncoder != null) {
                localAvcEncoder.requestIFrame();
            }
        } else {
            if (avcEncoder != null) {
                avcEncoder.requestIFrame();
            }
        }
    }

    /**
     * In both modes the sent stream is the one in avcEncoder.
     */
    public void requestSendTypeIFrame() {
        if (avcEncoder != null) {
            avcEncoder.requestIFrame();
        }
    }

    /**
     * Camera errors are only logged here.
     */
    class MyErrorCallback implements Camera.ErrorCallback {

        @Override
        public void onError(int error, Camera camera) {
            Log.e(TAG, "onError:" + error + "," + camera);
        }
    }

    class MyShutterCallback implements Camera.ShutterCallback {

        @Override
        public void onShutter() {
            Log.i(TAG, "takePicture：onShutter");
        }
    }

    /**
     * Handles a full-resolution picture from the built-in camera. The preview restarts at once,
     * then a background task decodes the image, rotates it by orientation, stamps the watermark
     * sized by picture tier, saves the file and reports it.
     */
    class MyPictureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            Log.d(TAG, "takePicture：onPictureTaken: " + data.length);
            // takePicture stops the camera preview, so the preview is restarted here before frames
            // can flow again.
            camera.startPreview();
            AndroidUtil.submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "takePicture：decodeByteArray");
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                        Log.e(TAG, "takePicture：rotateBitmap");
                        bitmap = BitmapUtil.rotateBitmap(bitmap, orientation);
                        if (Config.AddWatermark) {
                            if (!mainView.getVideoSessionManager().currentIsGetPhotoVideoSession()) {
                                int pictureResolution = AndroidUtil.getVideoResolution(camera.getParameters().getPictureSize().width, camera.getParameters().getPictureSize().height);
                                int fontSize;
                                int fontHeight;
                                // Font tiers by picture tier: 46 at 1500 and above, 38 at 1080, 28
                                // at 720, 18 at 480, else 12. Line height is 2 above the font size
                                // in every tier except the smallest.
                                if (pictureResolution >= 1500) {
                                    fontSize = 46;
                                    fontHeight = fontSize + 2;
                                } else if (pictureResolution >= 1080) {
                                    fontSize = 38;
                                    fontHeight = fontSize + 2;
                                } else if (pictureResolution >= 720 || Config.VersionType == Config.VERSION_Fangzoushi) {
                                    fontSize = 28;
                                    fontHeight = fontSize + 2;
                                } else if (pictureResolution >= 480) {
                                    fontSize = 18;
                                    fontHeight = fontSize + 2;
                                } else {
                                    fontSize = 12;
                                    fontHeight = fontSize + 0;
                                }
                                Log.d(TAG, "takePicture：createWaterMark");
                                Bitmap textBitmap = (Bitmap) createWaterMark(fontSize, fontHeight, 1);
                                /*
                                 * 水印加到图片上
                                 */
                                if (textBitmap != null) {
                                    int startY = 0;

                                    // One build variant shifts the text 48 px down and places the
                                    // helmet image at the top left.
                                    if (Config.VersionType == Config.VERSION_ZIVER) {
                                        startY = 48;
                                    }

                                    Log.d(TAG, "takePicture：mergeBitmap");
                                    Bitmap mergedBitmap = BitmapUtil.mergeBitmap(bitmap, textBitmap, null,
                                            new RectF(0, startY, textBitmap.getWidth(), textBitmap.getHeight()));

                                    // The source bitmaps are recycled once merged, leaving only
                                    // the merged bitmap.
                                    bitmap.recycle();
                                    textBitmap.recycle();

                                    /*帽子*/
                                    if (Config.VersionType == Config.VERSION_ZIVER) {
                                        if (helmetBitmap == null) {
                                            Log.d(TAG, "takePicture：decodeResourceHelmet");
                                            helmetBitmap = BitmapFactory.decodeResource(mainView.getResources(), AndroidUtil.getDrawableResourceId("helmet"));
                                            helmetBitmap = BitmapUtil.scaleBitmap(helmetBitmap, 64, 64);
                                        }
                                        Log.d(TAG, "takePicture：mergeHelmetBitmap");
                                        bitmap = BitmapUtil.mergeBitmap(mergedBitmap, helmetBitmap, null,
                                                new RectF(0, 0, helmetBitmap.getWidth(), helmetBitmap.getHeight()));
                                        mergedBitmap.recycle();
                                    } else {
                                        bitmap = mergedBitmap;
                                    }
                                }
                            }
                        }

                        String photoPath = AndroidUtil.getPhotoPath(mainView);
                        Log.d(TAG, "takePicture：saveBitmapFile");
                        AndroidUtil.saveBitmapFile(bitmap, photoPath);
                        Log.d(TAG, "takePicture：recycle");
                        bitmap.recycle();

                        Log.d(TAG, "takePicture：handleTakePicture");
                        mainView.handleTakePicture(photoPath);
                        Log.d(TAG, "takePicture：end");
                    } catch (Exception e) {
                        Log.d(TAG, "Exception：" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Starts pending capture when the texture appears and refreshes the video view when the
     * texture goes away.
     */
    class TextureViewSurfaceTextureListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.e(TAG, "onSurfaceTextureAvailable");
            checkStartVideoRecord();
            // Cleared after the start attempt, which allows restartVideoRecord to queue another
            // surface removal.
            isWaitingForSurfaceTextureAvailable = false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.e(TAG, "onSurfaceTextureSizeChanged");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.e(TAG, "onSurfaceTextureDestroyed");
            mainView.getVideoSessionManager().updateVideoView();
            // Returning false means the view does not release the SurfaceTexture; its owner must
            // release it.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            Log.e(TAG, "onSurfaceTextureUpdated");
        }
    }

    class SurfaceViewListener implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The live holder is handed to the view before capture starts, because setSurface
            // reads it back through getHolder.
            Log.e(TAG, "surfaceCreated");
            ((MySurfaceView) Surface_preview).setHolder(holder);
            checkStartVideoRecord();
            isWaitingForSurfaceTextureAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e(TAG, "surfaceDestroyed");
            ((MySurfaceView) Surface_preview).setHolder(null);
            mainView.getVideoSessionManager().updateVideoView();
        }
    }

    class LLVisionIFrameCallback implements IFrameCallback {
        @Override
        public void onFrameAvailable(byte[] data) {
            Log.i(TAG, "LLVisionIFrameCallback,data:" + data.length);
            // Glass frames are passed on only while the glass manager reports recording; their
            // size was fixed at start.
            if (mainView.getService().getLLVisionManager().isRecording()) {
                handlePreviewFrame(data);
            }
        }
    }

    /**
     * Copies the frame's remaining bytes into a separate array and clears the buffer, then posts
     * the work to the main handler. UVC frames are therefore queued from the main thread, and only
     * while the UVC manager is previewing.
     */
    class MyIFrameCallback implements com.serenegiant.usb.IFrameCallback {
        @Override
        public void onFrame(ByteBuffer frame) {
            int length = frame.remaining();
            final byte[] data = new byte[length];
            frame.get(data, 0, length);
            ((Buffer) frame).clear();

            mainView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "MyIFrameCallback,data:" + data.length);
                    if (mainView.getService().getUVCCameraManager().IsPreviewing()) {
                        mainView.getService().getUVCCameraManager().setHasPreviewData(true);
                        handlePreviewFrame(data);
                    }
                }
            });


        }
    }

    /**
     * Re-adds the preview surface. stopVideoRecord removes it from the handler.
     */
    class AddPreviewSurfaceCallback implements Runnable {

        @Override
        public void run() {
            mainView.getVideoSessionManager().addPreviewSurface();
        }
    }

    /**
     * Second half of a restart: it removes the preview surface and replaces any pending add with a
     * new one, so the surface is created again after this pass.
     */
    class RemovePreviewSurfaceCallback implements Runnable {

        @Override
        public void run() {
            Log.i(TAG, "RemovePreviewSurfaceCallback run");
            mainView.getVideoSessionManager().removePreviewSurface();

            mainView.getHandler().removeCallbacks(addPreviewSurfaceCallback);
            mainView.getHandler().postDelayed(addPreviewSurfaceCallback, 0);
        }
    }

    public MainView getMainView() {
        return mainView;
    }

    public boolean isHasStartVideoRecord() {
        return hasStartVideoRecord;
    }

    /**
     * Changing this outside startVideoRecord and stopVideoRecord changes whether the next
     * startVideoRecord configures a new session and whether switchSurface acts.
     */
    public void setHasStartVideoRecord(boolean hasStartVideoRecord) {
        this.hasStartVideoRecord = hasStartVideoRecord;
    }

    public boolean hasPostStartVideoRecord() {
        return hasPostStartVideoRecord;
    }

    /**
     * Clearing it lets the next restartVideoRecord run instead of being ignored.
     */
    public void setHasPostStartVideoRecord(boolean hasPostStartVideoRecord) {
        this.hasPostStartVideoRecord = hasPostStartVideoRecord;
    }
}
