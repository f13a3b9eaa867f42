/*
 * One patrol event: its name and the list of its results, the form in which PatrolRule's
 * event_json array is read.
 */
package com.jaltatix.patrol2;

import java.util.List;

public class PatrolEvent {
    private String event;
    private List<PatrolResult> result;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public List<PatrolResult> getResult() {
        return result;
    }

    public void setResult(List<PatrolResult> result) {
        this.result = result;
    }
}
