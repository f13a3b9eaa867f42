package com.jaltatix.patrol2;

/**
 * event_json is the rule's event list as a JSON array of PatrolEvent.
 */
public class PatrolRule {
    private int site_id;
    private String site_name;
    private String rule_name;
    private String event_json;

    public int getSite_id() {
        return site_id;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getRule_name() {
        return rule_name;
    }

    public String getEvent_json() {
        return event_json;
    }
}
