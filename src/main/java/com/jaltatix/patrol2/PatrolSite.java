/*
 * One patrol site, with its id, name, time and the list of its PatrolEvent; of these, only the
 * event list has a setter.
 */
package com.jaltatix.patrol2;

import java.util.List;

public class PatrolSite {
    private int site_id;
    private String name;
    private String time;
    private List<PatrolEvent> eventList;

    public int getSite_id() {
        return site_id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public List<PatrolEvent> getEventList() {
        return eventList;
    }

    /**
     * Keeps the list passed in as it is, so later changes to it show through this site.
     */
    public void setEventList(List<PatrolEvent> eventList) {
        this.eventList = eventList;
    }
}
