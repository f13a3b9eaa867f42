/*
 * Pairs a patrol rule id with a name, with getters only.
 */
package com.jaltatix.patrol2;

public class PatrolNotify {
    private int rule_id;
    private String name;

    public int getRule_id() {
        return rule_id;
    }

    public String getName() {
        return name;
    }
}
