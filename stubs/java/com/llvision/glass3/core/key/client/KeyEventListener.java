// Stand-in for the LLVision glasses SDK (not available here): glasses key callbacks.
package com.llvision.glass3.core.key.client;

public interface KeyEventListener {
    void onKeyChanged(int keyStatus, int keyCode);
}
