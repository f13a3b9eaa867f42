// Stand-in for the LLVision glasses SDK (not available here): receives the glasses camera frames.
package com.llvision.glass3.core.camera.client;

public interface IFrameCallback {
    void onFrameAvailable(byte[] data);
}
