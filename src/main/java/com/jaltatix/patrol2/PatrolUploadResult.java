/*
 * Mutable state of one upload row: a name, time and message, its PatrolUpload type, a progress
 * value, and separate success and failed flags with a failure text. Name and time can be written
 * here but not read back.
 */
package com.jaltatix.patrol2;

/**
 * One row of the upload result page; msg_type is the PatrolUpload type.
 */
public class PatrolUploadResult {
    private String name;
    private String time;
    private String msg;
    private int msg_type;
    /**
     * The setter takes any int; no range is checked.
     */
    private int progress;
    private boolean success;
    /**
     * Kept apart from success, so both can be false at once, as they are on a new row.
     */
    private boolean failed;
    private String failedInfo;

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public String getFailedInfo() {
        return failedInfo;
    }

    public void setFailedInfo(String failedInfo) {
        this.failedInfo = failedInfo;
    }
}
