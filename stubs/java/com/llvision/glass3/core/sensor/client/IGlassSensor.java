// Stand-in for the LLVision glasses SDK (not available here): the sensors of a pair of glasses.
package com.llvision.glass3.core.sensor.client;

public interface IGlassSensor {
    void unregisterSensorListener(SensorListener listener);
}
