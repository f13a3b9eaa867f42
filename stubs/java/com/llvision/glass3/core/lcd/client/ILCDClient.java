// Stand-in for the LLVision glasses SDK (not available here): gives the screen of a pair of glasses.
package com.llvision.glass3.core.lcd.client;

import com.llvision.glass3.platform.IGlass3Device;

public interface ILCDClient {
    IGlassDisplay getGlassDisplay(IGlass3Device device);
}
