// Stand-in for the LLVision glasses SDK (not available here): opens the camera of a pair of glasses.
package com.llvision.glass3.core.camera.client;

import com.llvision.glass3.platform.IGlass3Device;

public interface ICameraClient {
    ICameraDevice openCamera(IGlass3Device device, CameraStatusListener listener) throws CameraException;
}
