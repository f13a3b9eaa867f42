// Stand-in for the LLVision glasses SDK (not available here): gives the keys of a pair of glasses.
package com.llvision.glass3.core.key.client;

import com.llvision.glass3.platform.IGlass3Device;

public interface IKeyEventClient {
    IGlassKeyEvent getGlassKeyEvent(IGlass3Device device);
}
