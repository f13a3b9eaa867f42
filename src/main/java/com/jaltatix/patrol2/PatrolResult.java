/*
 * One result of a patrol event: its content text, a remind flag and a status, the only field that
 * can be set.
 */
package com.jaltatix.patrol2;

/**
 * status 1: checked for upload.
 */
public class PatrolResult {
    private String content;
    private int remind_flag;
    private int status;

    public String getContent() {
        return content;
    }

    public int getRemind_flag() {
        return remind_flag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
