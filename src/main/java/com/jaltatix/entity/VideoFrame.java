/*
 * Mutable holder for one video frame's bytes, dimensions, timestamp and kind (YUV or H264).
 */
package com.jaltatix.entity;

public class VideoFrame {
	public byte[] data;
	public String info;
	public long presentationTimeUs;
	public int width;
	public int height;
	public int type;
	public int format;
	public int source;
	
	public static final int TYPE_YUV = 0;
	public static final int TYPE_H264 = 1;
}
