// Stand-in for the UVCCamera library's frame callback (the library is not available here).
package com.serenegiant.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    void onFrame(ByteBuffer frame);
}
