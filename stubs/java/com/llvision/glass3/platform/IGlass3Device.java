// Stand-in for the LLVision glasses SDK (not available here): a connected pair of glasses.
package com.llvision.glass3.platform;

public interface IGlass3Device {
    boolean setAudioEchoCancelation(boolean enable) throws GlassException;
}
