// Stand-in for the LLVision glasses SDK (not available here): reports the SDK service and glasses connection.
package com.llvision.glass3.platform;

import java.util.List;

public interface ConnectionStatusListener {
    void onServiceConnected(List<IGlass3Device> glass3DeviceList);

    void onServiceDisconnected();

    void onDeviceConnect(IGlass3Device device);

    void onDeviceDisconnect(IGlass3Device device);

    void onError(int errorCode, String errorMsg);
}
