// Stand-in for the LLVision glasses SDK (not available here): glasses camera state callbacks.
package com.llvision.glass3.core.camera.client;

public interface CameraStatusListener {
    void onCameraOpened();

    void onCameraConnected();

    void onCameraDisconnected();

    void onCameraClosed();

    void onError(int errorCode);
}
