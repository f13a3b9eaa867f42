/*
 * Mutable bean filled field by field through setters; it has no constructor of its own, so any
 * field not set stays 0 or null. It carries no logic, so the type codes mean only what the code
 * that sets and checks them makes of them.
 */
package com.jaltatix.entity;

/**
 * A picture or text entry of the picture server (MsgType 0 picture, 1 text; SendType 0 user, 1 group),
 * also used to hand a local picture to the uploader (sqlId is its message row).
 */
public class Message {
    /**
     * The entry's own id, separate from sqlId; both start at 0.
     */
    private long id;
    private long sqlId;
    private long userId;
    private long groupId;
    /**
     * Being an int, a recipient id must fit in 32 bits even though the user and group ids here are
     * long.
     */
    private int recvId;
    private int sendType;
    private int msgType;
    private int size;
    private String url;
    private String fileName;
    private String uploadTime;
    private String text;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSqlId() {
        return sqlId;
    }

    public void setSqlId(long sqlId) {
        this.sqlId = sqlId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getRecvId() {
        return recvId;
    }

    public void setRecvId(int recvId) {
        this.recvId = recvId;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
