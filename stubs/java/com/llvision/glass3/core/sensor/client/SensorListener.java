// Stand-in for the LLVision glasses SDK (not available here): glasses sensor callbacks.
package com.llvision.glass3.core.sensor.client;

import com.llvision.glass3.core.sensor.SensorEvent;

public interface SensorListener {
    void onSensorChanged(SensorEvent sensorEvent);
}
