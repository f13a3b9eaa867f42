/*
 * Wraps the main screen's group page for tests. online() starts the service and activity, logs in
 * and opens the page; the other methods read or act on the ListView, EditText and title that sit
 * directly in the content view. Each action is followed by Host.idle, so the engine thread and
 * main looper finish before the next read. The broadcast helpers send intents through the
 * application and read back what the app itself broadcast.
 */
package com.jaltatix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The group page of the main screen (GroupManager), used as a user does, and key broadcasts. */
final class GroupPage {
    private final Host host;

    /**
     * Private, so a page comes only from online(), which leaves the page on screen.
     */
    private GroupPage(Host host) {
        this.host = host;
    }

    /** Starts the app, logs in on the main screen and opens the group page from the group line. */
    static GroupPage online(Host host, String account, String password) throws InterruptedException {
        host.startService();
        host.launch();
        host.login(account, password);
        // Waits out the login round trip before the group line is tapped.
        Host.idle(1000);
        host.click(R.id.TextView_mainGroup);
        return new GroupPage(host);
    }

    /**
     * Searches only direct children of the content view and returns the first of the type; finding
     * none means another screen is showing.
     */
    private <T extends View> T child(Class<T> type) {
        ViewGroup page = (ViewGroup) host.mainView.getContentView();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (type.isInstance(page.getChildAt(i))) {
                return type.cast(page.getChildAt(i));
            }
        }
        throw new AssertionError("the group page is not on screen");
    }

    String title() {
        // The title is taken as the content view's first child, read as a TextView.
        return ((TextView) ((ViewGroup) host.mainView.getContentView()).getChildAt(0)).getText().toString();
    }

    void tapTitle() {
        ((ViewGroup) host.mainView.getContentView()).getChildAt(0).performClick();
        Host.idle(100);
    }

    /** The rows of the list as shown. */
    List<String> items() {
        ListView list = child(ListView.class);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no convertView renders a fresh row, so the text is what the adapter
            // shows now, with any filter applied.
            items.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return items;
    }

    /**
     * Matches by substring and takes the first hit, so "Dispatch" also finds "▶ Dispatch (Current
     * group)".
     */
    private int row(String text) {
        List<String> items = items();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text + " in " + items);
    }

    void tap(String text) {
        ListView list = child(ListView.class);
        int i = row(text);
        // Passes the row view, with position and id both i, as a user's tap would.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Host.idle(100);
    }

    void press(String text) {
        ListView list = child(ListView.class);
        int i = row(text);
        // Calls the long-click listener directly with the same arguments a tap gets, with no press
        // gesture.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
        Host.idle(100);
    }

    EditText filter() {
        return child(EditText.class);
    }

    void type(String text) {
        filter().setText(text);
        Host.idle(100);
    }

    /** A key or another app sends the broadcast. */
    void send(Intent intent) {
        host.app.sendBroadcast(intent);
        Host.idle(100);
    }

    /** The group name of the app's last com.jaltatix.ptt.group broadcast. */
    String groupBroadcast() {
        // Stays "none" if the app never sent the action; it becomes null if the last such
        // broadcast had no group extra.
        String group = "none";
        // Later matches overwrite earlier ones, so the last broadcast wins.
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if ("com.jaltatix.ptt.group".equals(intent.getAction())) {
                group = intent.getStringExtra("group");
            }
        }
        return group;
    }

    /** Back to the main screen and a press of its PTT button. */
    void pressPtt() {
        // The PTT button is on the main screen, so the group page is left first.
        host.mainView.onBackPressed();
        View ptt = host.view(R.id.Button_mainPtt);
        long now = SystemClock.uptimeMillis();
        // Down and up are 100 ms apart in event time, with idling between them, making a short
        // press.
        ptt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.idle(100);
        ptt.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        Host.idle(100);
    }
}
