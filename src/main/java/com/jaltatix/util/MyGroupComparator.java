package com.jaltatix.util;

import com.jaltatix.entity.Group;

import java.util.Comparator;

/**
 * Higher top index first (the all-users group has Integer.MAX_VALUE, pinned groups a positive
 * index); equal indexes keep the engine's order.
 */
public class MyGroupComparator implements Comparator<Group> {

    @Override
    public int compare(Group a, Group b) {
        return Integer.compare(b.getGroupTopIndex(), a.getGroupTopIndex());
    }
}
