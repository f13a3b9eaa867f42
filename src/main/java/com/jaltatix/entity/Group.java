/*
 * Plain mutable holder of a group's id, name and top index; fields start as 0, null and 0 until
 * their setters are called.
 */
package com.jaltatix.entity;

public class Group {
    private long groupId;
    private String groupName;
    private int groupTopIndex;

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

    public int getGroupTopIndex() {
        return groupTopIndex;
    }

    public void setGroupTopIndex(int groupTopIndex) {
        this.groupTopIndex = groupTopIndex;
    }
}
