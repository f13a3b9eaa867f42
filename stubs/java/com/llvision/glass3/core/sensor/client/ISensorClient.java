// Stand-in for the LLVision glasses SDK (not available here): the client for the glasses sensors.
package com.llvision.glass3.core.sensor.client;

public interface ISensorClient {
}
