/*
 * Mutable holder of a user's id, name and status, each set through its own setter; status stays 0,
 * none of the listed codes, until set.
 */
package com.jaltatix.entity;

/**
 * status: 1 offline, 2 online elsewhere, 3 in this group.
 */
public class User {
    private long id;
    private String name;
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
