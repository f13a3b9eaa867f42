/*
 * Mutable row object that mirrors each column of the message table one to one;
 * DataBaseManager.toValues reads every field but id, and fromCursor sets all of them. It has no
 * logic of its own, so the codes in type, contentType and state mean only what the code that sets
 * and checks them makes of them.
 */
package com.jaltatix.entity;

/**
 * One stored message row.
 * type: 0 received, 1 sent. contentType: 1 text, 2 voice, 3 picture, 4 video.
 * state: 0 done, 1 picture sending, 3 retrying, 4 failed, 6 file sending.
 */
public class MyMessage {
    /**
     * 0 until addMessage stores the row and sets the new autoincrement id; updateMessage and
     * deleteMessage match on it.
     */
    private long id;
    /**
     * The account that owns the row; conversation and voice queries filter on it.
     */
    private long myId;
    private long otherId;
    private String otherName;
    /**
     * Above 0 makes the row part of that group's conversation; 0 or below files it under otherId.
     */
    private long groupId;
    private String groupName;
    private int type;
    private int contentType;
    private String message;
    /**
     * Stored in the BLOB column data; fromCursor loads the whole array with every row it reads.
     */
    private byte[] data;
    private String uriString;
    private int format;
    private int state;
    private int process;
    /**
     * Text only; queries order by id, not by this value.
     */
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMyId() {
        return myId;
    }

    public void setMyId(long myId) {
        this.myId = myId;
    }

    public long getOtherId() {
        return otherId;
    }

    public void setOtherId(long otherId) {
        this.otherId = otherId;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getUriString() {
        return uriString;
    }

    public void setUriString(String uriString) {
        this.uriString = uriString;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
