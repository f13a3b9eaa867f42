package com.jaltatix.car.audio;

/**
 * JNI codec of libvocoder (loaded by MyApplication.loadLibrary): one 10-byte frame to 320 bytes of PCM.
 */
public class Vocoder {

	public native int Decode(byte[] inBuf, byte[] outBuf);
}
