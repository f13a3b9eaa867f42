// Stand-in for the LLVision glasses SDK (not available here): an opened glasses camera.
package com.llvision.glass3.core.camera.client;

import android.view.Surface;

import com.llvision.glass3.library.camera.entity.Size;

import java.util.List;

/**
 * Declares the calls on an opened glasses camera; every call but the size list can throw
 * CameraException.
 */
public interface ICameraDevice {
    void connect() throws CameraException;

    void disconnect() throws CameraException;

    void release() throws CameraException;

    List<Size> getSupportedPreviewSizeList();

    void setPreviewSize(int width, int height, int frameRate) throws CameraException;

    void addSurface(Surface surface, boolean isRecordSurface) throws CameraException;

    void removeSurface(Surface surface) throws CameraException;

    void setFrameCallback(IFrameCallback callback, int pixelFormat) throws CameraException;

    void startRecording(RecordStatusListener listener) throws CameraException;

    void stopRecording() throws CameraException;
}
