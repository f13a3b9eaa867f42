// Stand-in for the LLVision glasses SDK (not available here): thrown when the glasses service cannot be used.
package com.llvision.glass3.platform;

import com.llvision.glxss.common.exception.BaseException;

public class GlassException extends BaseException {

    public GlassException(String message) {
        super(message);
    }
}
