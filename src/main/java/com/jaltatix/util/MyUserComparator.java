package com.jaltatix.util;

import com.jaltatix.entity.User;

import java.text.Collator;
import java.util.Comparator;

/**
 * Higher status first (3 in this group, 2 online elsewhere, 1 offline), then by name in the
 * current locale's order.
 */
public class MyUserComparator implements Comparator<User> {
    private Collator collator = Collator.getInstance();

    @Override
    public int compare(User a, User b) {
        if (a.getStatus() != b.getStatus()) {
            return Integer.compare(b.getStatus(), a.getStatus());
        }
        String nameA = a.getName() == null ? "" : a.getName();
        String nameB = b.getName() == null ? "" : b.getName();
        return collator.compare(nameA, nameB);
    }
}
