// Stand-in for the Hytera PDC550 call library's PTT key listener (the library is not available
// here).
package com.hytera.calljar.listener;

public interface IPttEventListener {
    void onPttEvent(int pttType, int pttStatus);
}
