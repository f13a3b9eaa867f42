// Stand-in for the LLVision glasses SDK (not available here): the keys of a pair of glasses.
package com.llvision.glass3.core.key.client;

public interface IGlassKeyEvent {
    void registerKeyEventLister(KeyEventListener listener);

    void unregisterKeyEventListener(KeyEventListener listener);
}
