// Stand-in for the LLVision glasses SDK (not available here): glasses camera recording callbacks.
package com.llvision.glass3.core.camera.client;

public interface RecordStatusListener {
    void onCameraRecordPrepared();

    void onCameraRecordStoped();

    void onCameraRecordError(int errorCode);

    void onCameraRecordPaused();

    void onCameraRecordResume();
}
