// Stand-in for the Rinlink/Huadean device SDK's key callback (the SDK is not available here).
package com.rinlink.huadean.key;

public interface KeyInterface {
    void onKeyEventStr(int code, int msg);
}
