// Stand-in for the LLVision glasses SDK (not available here): a glasses camera preview size.
package com.llvision.glass3.library.camera.entity;

public class Size {
    public int width;
    public int height;
    private float currentFrameRate;

    public float getCurrentFrameRate() {
        return currentFrameRate;
    }
}
