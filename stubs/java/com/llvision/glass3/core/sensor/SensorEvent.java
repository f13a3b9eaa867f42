// Stand-in for the LLVision glasses SDK (not available here): one reading of a glasses sensor.
package com.llvision.glass3.core.sensor;

public class SensorEvent {
    private int sensorType;
    private float[] values;

    public int getSensorType() {
        return sensorType;
    }

    public float[] getValues() {
        return values;
    }
}
