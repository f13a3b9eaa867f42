/*
 * Wraps the glasses SDK for one service. A single shared instance starts the SDK; its connection
 * callback registers the key listener and fetches the display object when glasses attach, and
 * drops the listeners when they detach. Camera use needs a fixed order: getGlass3Device picks the
 * first listed device and its camera client, then openCamera opens the camera, and its connected
 * callback attaches the stored surface and frame callback and starts recording. stopRecord and
 * closeCamera undo these steps. The display object fetched on connect backs the mirrored overlay
 * window made by createCaptureScreen.
 */
package com.jaltatix.manager;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.Log;
import com.llvision.glass3.core.camera.client.CameraException;
import com.llvision.glass3.core.camera.client.CameraStatusListener;
import com.llvision.glass3.core.camera.client.ICameraClient;
import com.llvision.glass3.core.camera.client.ICameraDevice;
import com.llvision.glass3.core.camera.client.IFrameCallback;
import com.llvision.glass3.core.camera.client.RecordStatusListener;
import com.llvision.glass3.core.key.client.IGlassKeyEvent;
import com.llvision.glass3.core.key.client.IKeyEventClient;
import com.llvision.glass3.core.lcd.client.IGlassDisplay;
import com.llvision.glass3.core.lcd.client.ILCDClient;
import com.llvision.glass3.core.sensor.SensorEvent;
import com.llvision.glass3.core.sensor.client.IGlassSensor;
import com.llvision.glass3.core.sensor.client.ISensorClient;
import com.llvision.glass3.platform.ConnectionStatusListener;
import com.llvision.glass3.platform.GlassException;
import com.llvision.glass3.platform.IGlass3Device;
import com.llvision.glass3.platform.LLVisionGlass3SDK;
import com.llvision.glxss.common.exception.BaseException;
import com.llvision.glxss.common.utils.LogUtil;

import java.util.List;

public class LLVisionManager {
    private static final String TAG = LLVisionManager.class.getSimpleName();

    private PocService service;
    private IGlass3Device mGlass3Device;
    private ICameraClient mCameraClient;
    private ICameraDevice iCameraDevice;
    private Surface surface;
    /**
     * Created once in init and reused for every camera open and every recording.
     */
    private MyCameraStatusListener myCameraStatusListener;
    private MyRecordStatusListener myRecordStatusListener;
    private IKeyEventClient mIKeyEventClient;
    private ILCDClient mIlcdClient;
    private IGlassDisplay mGlassDisplay;
    private IGlassKeyEvent mKey;
    /**
     * Kept so unregisterListener removes the same object that registerListener attached.
     */
    private KeyEventListener keyEventListener;
    private ISensorClient mISensorClient;
    private IGlassSensor mSensor;
    private SensorListener sensorListener;

    /**
     * Inflated on the first createCaptureScreen call and reused after that; TextView_resolution
     * points into it.
     */
    private View mGlassOverlayView;


    /**
     * Stored by openCamera but handed to the camera only later, in onCameraConnected.
     */
    private IFrameCallback iFrameCallback;

    /**
     * Set when startRecording has been issued, so startRecord does nothing a second time and
     * stopRecord stops only an active recording; closeCamera also clears it.
     */
    private boolean isRecording = false;

    private static LLVisionManager instance=null;
    private TextView TextView_resolution;

    /**
     * Later calls return the existing instance and ignore their argument, so the SDK stays bound
     * to the first caller's service.
     */
    public static LLVisionManager getInstance(PocService service){
        if(instance==null){
            instance=new LLVisionManager(service);
        }
        return instance;
    }

    private LLVisionManager(PocService service){
        this.service=service;
        // Building the instance starts SDK initialisation at once, so the first getInstance call
        // begins the connection.
        init();
    }

    /**
     * Listeners are created before the SDK starts, so they already exist when the connect callback
     * registers them. Both Exception and Error are caught, so even an Error thrown while starting
     * the SDK is only logged.
     */
    public void init() {
        try{
            myCameraStatusListener=new MyCameraStatusListener();
            myRecordStatusListener=new MyRecordStatusListener();

            keyEventListener=new KeyEventListener();
            sensorListener=new SensorListener();
            //初始化眼镜的Android SDK
            LLVisionGlass3SDK.getInstance().init(service, new ConnectionStatusListener() {
                //SDK初始化连接成功
                @Override
                public void onServiceConnected(List<IGlass3Device> glass3DeviceList) {
                    Log.i(TAG, "onServiceConnected");
                }

                //SDK初始化连接断开
                @Override
                public void onServiceDisconnected() {
                    Log.i(TAG, "onServiceDisconnected");
                }

                //眼镜连接成功
                @Override
                public void onDeviceConnect(IGlass3Device device) {
                    Log.i(TAG, "onDeviceConnect");
                    // Runs on each device connection; both steps use the first device in the SDK's
                    // list.
                    registerListener();
                    getGlassDisplay();
                }

                //眼镜连接断开
                @Override
                public void onDeviceDisconnect(IGlass3Device device) {
                    Log.i(TAG, "onDeviceDisconnect");
                    // Only the listeners are dropped; the display, camera and device fields keep
                    // their old objects.
                    unregisterListener();
                }

                //错误
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.i(TAG, "onError:" + errorMsg);
                }
            });
        }catch (Exception e){
            Log.i(TAG,"Exception:"+e.getMessage());
        }catch (Error e){
            Log.i(TAG,"Exception:"+e.getMessage());
        }
    }

    /**
     * Shuts down the SDK but keeps the singleton and its fields, so getInstance afterwards returns
     * this object without running init again.
     */
    public void destroy() {
        Log.i(TAG, "destroy");
        LLVisionGlass3SDK.getInstance().destroy();
    }

    /**
     * Returns null when the service is not connected, the list is null or empty, or a
     * GlassException occurs; in those cases mGlass3Device and mCameraClient keep their earlier
     * values. Must run before openCamera, which reads both fields.
     */
    public IGlass3Device getGlass3Device(){

        try{
            if (LLVisionGlass3SDK.getInstance().isServiceConnected()) {
                List<IGlass3Device> glass3DeviceList = LLVisionGlass3SDK.getInstance().getGlass3DeviceList();
                Log.i(TAG,"glass3DeviceList:"+(glass3DeviceList == null ? 0 : glass3DeviceList.size()));
                if (glass3DeviceList != null && glass3DeviceList.size() > 0) {
                    // Only the first device is used; with two glasses listed, the second is
                    // ignored.
                    mGlass3Device = glass3DeviceList.get(0);
                    // The client at index 2 is cast to the camera client type, and openCamera does
                    // nothing until this field is set.
                    mCameraClient = (ICameraClient) LLVisionGlass3SDK.getInstance().getGlass3Client(2);
                    return mGlass3Device;
                }
            } else {
                LogUtil.e("服务尚未连接.");
            }
        }catch (GlassException e){
            Log.i(TAG,"GlassException:"+e.getMessage());
        }

        return null;
    }

    /**
     * Returns null if mCameraClient is not set yet or the open throws; surface, frame callback and
     * recording are applied later, in onCameraConnected.
     */
    public ICameraDevice openCamera(IFrameCallback iFrameCallback){
        try{
            if(mCameraClient!=null){
                // Stored before opening so it is in place when the connected callback reads it.
                this.iFrameCallback=iFrameCallback;
                iCameraDevice=mCameraClient.openCamera(mGlass3Device, myCameraStatusListener);//获取眼镜摄像头设备对象，用于获取摄像头的状态；
                Log.i(TAG,"openCamera:"+iCameraDevice);
                return iCameraDevice;
            }
        }catch (BaseException e){
            Log.i(TAG,"BaseException:"+e.getMessage());
        }
        return null;
    }

    /**
     * Disconnect comes before release. The field keeps its value afterwards, so getCameraDevice
     * still returns this object. A recording ends with the camera, so the next connection starts
     * one again.
     */
    public void closeCamera(){
        try {
            Log.i(TAG,"closeCamera");
            if(iCameraDevice!=null){
                iCameraDevice.disconnect();
                iCameraDevice.release();
                isRecording=false;
            }
        } catch (CameraException e) {
            Log.i(TAG,"CameraException:"+e.getMessage());
        }
    }

    public void startRecord(){
        try {
            // If startRecording throws, isRecording stays false, so a later call tries again.
            if(iCameraDevice!=null&&!isRecording){
                Log.i(TAG,"startRecord");
                iCameraDevice.startRecording(myRecordStatusListener);
                isRecording=true;
            }
        } catch (CameraException e) {
            Log.i(TAG,"CameraException:"+e.getMessage());
        }
    }

    public void stopRecord(){
        try {
            // Surface removal runs whenever a device exists, even with no active recording. Its
            // own try keeps a failure there from reaching the outer catch.
            if(iCameraDevice!=null){
                if(isRecording){
                    Log.i(TAG,"stopRecord");
                    // If stopRecording throws, isRecording stays true and the surface is not
                    // removed.
                    iCameraDevice.stopRecording();
                    isRecording=false;
                }
                try {
                    if(surface!=null){
                        iCameraDevice.removeSurface(surface);//移除渲染对象；
                    }
                }catch (Exception e){
                    Log.i(TAG,"removeSurface:Exception:"+e.getMessage());
                }
            }
        } catch (CameraException e) {
            Log.i(TAG,"CameraException:"+e.getMessage());
        }
    }

    public boolean isRecording(){
        return isRecording;
    }

    /**
     * Only stored: it takes effect at the next onCameraConnected, not on a camera that is already
     * connected.
     */
    public void setSurface(Surface surface){
        this.surface=surface;
    }

    public ICameraDevice getCameraDevice(){
        return iCameraDevice;
    }

    /**
     * Looks the device up again through getGlass3Device, which also resets the camera client;
     * returns false when no device is available or the call throws.
     */
    public boolean setAudioEchoCancelation(){
        boolean result=false;
        try {
            IGlass3Device glass3Device=getGlass3Device();
            if(glass3Device!=null){
                result=glass3Device.setAudioEchoCancelation(true);
            }
            Log.i(TAG,"setAudioEchoCancelation:"+result);
        } catch (BaseException e) {
            Log.i(TAG,"setAudioEchoCancelation:"+e.getMessage());
        }
        return result;
    }

    /**
     * Called from onDeviceConnect. The client at index 5 is cast to the key event client and index
     * 4 to the sensor client; an empty device list skips key registration.
     */
    public void registerListener(){
        try {
            List<IGlass3Device> glass3DeviceList = LLVisionGlass3SDK.getInstance().getGlass3DeviceList();

            mIKeyEventClient = (IKeyEventClient) LLVisionGlass3SDK.getInstance().getGlass3Client(5);
            if (glass3DeviceList.size() > 0) {
                IGlass3Device glass3Device = glass3DeviceList.get(0);
                mKey=mIKeyEventClient.getGlassKeyEvent(glass3Device);//获取眼镜上的按键对象；
                mKey.registerKeyEventLister(keyEventListener);
                Log.i(TAG,"registerKeyEventLister:"+mKey);
            }

            mISensorClient = (ISensorClient) LLVisionGlass3SDK.getInstance().getGlass3Client(4);
            if(glass3DeviceList.size()>0){
                IGlass3Device glass3Device = glass3DeviceList.get(0);
                Log.i(TAG,"registerSensorLister:"+mSensor);
            }
        } catch (BaseException e) {
            Log.i(TAG,"setAudioEchoCancelation:"+e.getMessage());
        }
    }

    /**
     * Each step is null-checked, so a call before any registration only logs.
     */
    public void unregisterListener(){
        Log.i(TAG,"unregisterListener");
        if(mKey!=null)
            mKey.unregisterKeyEventListener(keyEventListener);
        if(mSensor!=null)
            mSensor.unregisterSensorListener(sensorListener);
    }

    /**
     * Returns nothing; it stores the display object in mGlassDisplay for createCaptureScreen and
     * stopCaptureScreen. The client at index 3 is cast to the display client, and an empty list
     * leaves mGlassDisplay unchanged.
     */
    public void getGlassDisplay(){
        try {
            List<IGlass3Device> glass3DeviceList = LLVisionGlass3SDK.getInstance().getGlass3DeviceList();
            if(glass3DeviceList.size()>0){
                IGlass3Device glass3Device = glass3DeviceList.get(0);
                mIlcdClient = (ILCDClient) LLVisionGlass3SDK.getInstance().getGlass3Client(3);
                mGlassDisplay =mIlcdClient.getGlassDisplay(glass3Device); //获取眼镜屏幕的设备对象，用于获取或操作屏幕的信息
                Log.i(TAG,"getGlassDisplay,mGlassDisplay:"+mGlassDisplay);
            }
        } catch (BaseException e) {
            Log.i(TAG,"getGlassDisplay:"+e.getMessage());
        }
    }

    /**
     * Does nothing until a device has connected and getGlassDisplay has set mGlassDisplay. The
     * context is cast to Activity to reach its inflater, so a non-Activity context throws
     * ClassCastException.
     */
    public void createCaptureScreen(Context context){
        if(mGlassDisplay!=null){
            Log.i(TAG,"createCaptureScreen");
            // The layout is inflated only once; later calls hand the same view to the display
            // again.
            if(mGlassOverlayView==null){
                mGlassOverlayView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_glass_screen, null);//需要显示的On Right Screen的视图布局
                TextView_resolution=mGlassOverlayView.findViewById(R.id.tv_glass_resolution);
            }
            mGlassDisplay.createCaptureScreen(context, mGlassOverlayView);//创建眼镜屏幕镜像窗口
        }
    }

    // 更新On Right Screen视图显示内容
    public void updateCaptureScreenResolutionTextView(String text){
        // Null until the overlay has been inflated, so text set before createCaptureScreen is
        // dropped.
        if (TextView_resolution != null) {
            TextView_resolution.setText(text);
        }
    }

    /**
     * No-op when no display object has been obtained.
     */
    public void stopCaptureScreen(){
        if(mGlassDisplay!=null){
            Log.i(TAG,"stopCaptureScreen");
            mGlassDisplay.stopCaptureScreen();
        }
    }

    /**
     * Key changes are only logged; nothing else reacts to them.
     */
    class KeyEventListener implements com.llvision.glass3.core.key.client.KeyEventListener {

        @Override
        public void onKeyChanged(int keyStatus, int keyCode) {
            //keyCode 按键唯一标识，keyStatus 按键状态
            Log.e(TAG, "KeyEventListener,keyCode:" + keyCode + ",keyStatus:" + keyStatus);
        }
    }

    /**
     * 对传感器注册监听的回调
     */
    class SensorListener implements com.llvision.glass3.core.sensor.client.SensorListener {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            sensorEvent.getValues();
            Log.i(TAG,"onSensorChanged,SensorType:"+sensorEvent.getSensorType());
            sensorEvent.getSensorType();
        }
    }


    /**
     * Only onCameraConnected does work; the other callbacks just log.
     */
    class MyCameraStatusListener implements CameraStatusListener {

        @Override
        public void onCameraOpened() {
            Log.i(TAG,"onCameraOpened");
        }

        @Override
        public void onCameraConnected() {
            // The surface and frame callback are attached before recording starts. The frame
            // callback and recording also come when there is no surface. Any exception skips the
            // remaining steps, so a failed addSurface also means startRecord is not called.
            Log.i(TAG,"onCameraConnected");
            try{
                if(surface!=null){
                    iCameraDevice.addSurface(surface,false);//添加一个Android渲染对象；
                }
                // Passes whatever openCamera last stored, which can be null.
                iCameraDevice.setFrameCallback(iFrameCallback, 5);
                startRecord();
            }catch (Exception e){
                Log.i(TAG,"onCameraConnected:Exception:"+e.getMessage());
            }

        }

        @Override
        public void onCameraDisconnected() {
            Log.i(TAG,"onCameraDisconnected");
        }

        @Override
        public void onCameraClosed() {
            Log.i(TAG,"onCameraClosed");
        }

        @Override
        public void onError(int errorCode) {
            Log.i(TAG,"onError");
        }
    }

    /**
     * These callbacks only log and never touch isRecording, so after a recording error the flag
     * stays true until stopRecord or closeCamera.
     */
    class MyRecordStatusListener implements RecordStatusListener {

        @Override
        public void onCameraRecordPrepared() {
            Log.i(TAG,"onCameraRecordPrepared");
        }

        @Override
        public void onCameraRecordStoped() {
            Log.i(TAG,"onCameraRecordStoped");
        }

        @Override
        public void onCameraRecordError(int errorCode) {
            Log.i(TAG,"onCameraRecordError");
        }

        @Override
        public void onCameraRecordPaused() {
            Log.i(TAG,"onCameraRecordPaused");
        }

        @Override
        public void onCameraRecordResume() {
            Log.i(TAG,"onCameraRecordResume");
        }
    }

}
