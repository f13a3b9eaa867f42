// Stand-in for the UVCCamera library's preview size (the library is not available here).
package com.serenegiant.usb;

public class Size {
    public int width;
    public int height;
}
