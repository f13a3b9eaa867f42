// Stand-in for the UVCCamera library's camera (the library and its JNI part are not available
// here): no USB camera is open on this host, so it supports no preview size.
package com.serenegiant.usb;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import java.util.ArrayList;
import java.util.List;

public class UVCCamera {
    public static final int PIXEL_FORMAT_NV21 = 5;
    public void open(USBMonitor.UsbControlBlock ctrlBlock) {}
    public void setPreviewSize(int width, int height) {}
    public void setPreviewDisplay(SurfaceHolder holder) {}
    public void setPreviewTexture(SurfaceTexture texture) {}
    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {}
    public void startPreview() {}
    public void stopPreview() {}
    public void destroy() {}
    public List<Size> getSupportedSizeList() { return new ArrayList<>(); }
}
