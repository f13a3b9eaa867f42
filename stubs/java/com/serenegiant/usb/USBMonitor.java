// Stand-in for the UVCCamera library's USB monitor (not available here): no USB camera is
// attached on this host, so it never reports one.
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;

public class USBMonitor {
    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);
        void onDettach(UsbDevice device);
        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);
        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);
        void onCancel(UsbDevice device);
    }
    public static final class UsbControlBlock {
    }
    public USBMonitor(Context context, OnDeviceConnectListener listener) {
    }
    public void register() {
    }
    public void unregister() {
    }
    public void destroy() {
    }
    public boolean requestPermission(UsbDevice device) {
        return false;
    }
}
