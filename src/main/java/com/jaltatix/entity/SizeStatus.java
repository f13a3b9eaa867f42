package com.jaltatix.entity;

/**
 * Size of the video preview surface; STATUS_MAX is the laid-out size the preview starts with.
 */
public class SizeStatus {
    public static final int STATUS_MAX = 0;
    public static final int STATUS_MIDDLE = 1;
    public static final int STATUS_MIN = 2;
}
