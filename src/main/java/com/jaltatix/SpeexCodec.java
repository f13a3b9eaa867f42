/*
 * Java entry point to a native Speex codec. The constructor starts the native side in mode 4, and
 * getInstance creates one shared instance on first use without locking. A frame is 320 samples,
 * and its encoded size comes from the table below.
 */
package com.jaltatix;

public class SpeexCodec {
	private static final int frameSampleSize=320;//speex固定320长度
	/**
	 * Indexed by codeType to give the encoded size of one frame; mode 4 gives 20.
	 */
	private static final short[] SPXSize = {6,10,15,20,20,28,28,38,38,46,62};
	private static final int codeType=4;
	private static SpeexCodec instance;
	
	public SpeexCodec() {
		init(codeType);
	}
	
	public static SpeexCodec getInstance() {
		if(instance==null) {
			instance=new SpeexCodec();
		}
		return instance;
	}
	
	public static int getFrameBitSize() {
		return SPXSize[codeType];
	}
	
	public static int getFrameSampleSize() {
		return frameSampleSize;
	}
	
	private static native void init(int encodeType);
	
	public static native int Encode(byte[] inBuf,byte[] outBuf);
	
	public static native int DeCode(byte[] inBuf,byte[] outBuf);
	
	public static native void deinit();
}
