// Stand-in for the Baidu location SDK's listener interface (the SDK is not served): the app's
// listener registered on a LocationClient gets each fix through onReceiveLocation.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
