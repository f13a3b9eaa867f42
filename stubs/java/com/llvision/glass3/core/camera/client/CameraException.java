// Stand-in for the LLVision glasses SDK (not available here): thrown by the glasses camera.
package com.llvision.glass3.core.camera.client;

import com.llvision.glxss.common.exception.BaseException;

public class CameraException extends BaseException {

    public CameraException(String message) {
        super(message);
    }
}
