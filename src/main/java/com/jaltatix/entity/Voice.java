/*
 * Mutable holder for one chunk of audio bytes, with flags for whether it is encoded, whether
 * playback should end after it, its format, and which recorder produced it.
 */
package com.jaltatix.entity;

public class Voice {
    private byte[] playData;
    private boolean isEncodeData;
    private boolean needPlayEnd;
    private int format;
    
    //是否是AudioRecord录音的数据
    private boolean isAudioRecord;//false:MediaRecoder录音

	public byte[] getPlayData() {
		return playData;
	}

	public void setPlayData(byte[] playData) {
		this.playData = playData;
	}

	public boolean isEncodeData() {
		return isEncodeData;
	}

	public void setEncodeData(boolean isEncodeData) {
		this.isEncodeData = isEncodeData;
	}

	public boolean isNeedPlayEnd() {
		return needPlayEnd;
	}

	public void setNeedPlayEnd(boolean needPlayEnd) {
		this.needPlayEnd = needPlayEnd;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public boolean isAudioRecord() {
		return isAudioRecord;
	}

	public void setAudioRecord(boolean isAudioRecord) {
		this.isAudioRecord = isAudioRecord;
	}

	/**
	 * Takes the byte array reference as given. Both flags start false, and format keeps its
	 * default of 0.
	 */
	public Voice(byte[] playData,boolean isAudioRecord){
		this.playData = playData;
		this.isEncodeData = false;
		this.needPlayEnd = false;
		this.isAudioRecord = isAudioRecord;
	}

    /**
     * Sets every field explicitly, and keeps the array reference without copying it.
     */
    public Voice(byte[] playData,boolean isEncodeData,boolean needPlayEnd,int format,boolean isAudioRecord){
    	this.playData = playData;
    	this.isEncodeData = isEncodeData;
    	this.needPlayEnd = needPlayEnd;
    	this.format = format;
    	this.isAudioRecord = isAudioRecord;
    }
}
