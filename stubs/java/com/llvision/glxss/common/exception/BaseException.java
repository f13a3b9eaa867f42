// Stand-in for the LLVision glasses SDK (not available here): the base of its exceptions.
package com.llvision.glxss.common.exception;

public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}
