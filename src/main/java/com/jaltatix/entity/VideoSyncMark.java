package com.jaltatix.entity;

/**
 * Timing shared by one video session: the encoder's start time (µs) and the receiver's
 * local-minus-source clock difference (ms).
 */
public class VideoSyncMark {
    public boolean hasStartVideo;
    public long startTimeStamp;
    public long timeDifference;
}
