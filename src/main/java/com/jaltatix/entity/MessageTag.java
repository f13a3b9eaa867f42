package com.jaltatix.entity;

/**
 * A conversation key: type 1 is a group (id is the group id), type 0 a user (id is the other user's id).
 */
public class MessageTag {
    private long id;
    private int type;
    /**
     * The group's or the user's name, for the conversation's title.
     */
    private String name;

    public MessageTag(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
