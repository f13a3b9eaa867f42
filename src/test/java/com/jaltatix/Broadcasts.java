package com.jaltatix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** The broadcasts the app sent so far. */
final class Broadcasts {
    private Broadcasts() {
    }

    /** The last one with that action, or null. */
    static Intent last(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }
}
