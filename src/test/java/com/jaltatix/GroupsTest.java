/*
 * Walks the group page and the group key broadcasts for user 1001, whose groups on the fake server
 * are Dispatch (101) and Patrol (102). Each action is checked against the server's active group,
 * the TTS text, the page title and list, and the app's own group broadcast.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltatix.shadows.PocServer;
import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 4 and the group keys of job 17: the group page, entering and leaving, switching by key. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void groupPageListsTheGroupsAndEntersAndLeavesThem() throws Exception {
        GroupPage page = GroupPage.online(host, "1001", "111111");
        // "All users" heads the list, and the current group's row carries the ▶ prefix and the
        // "(Current group)" suffix.
        assertEquals(Arrays.asList("All users", "\u25B6 Dispatch (Current group)", "Patrol"), page.items());

        page.tap("Patrol");
        Host.idle(500);
        assertEquals(102, Host.server().activeGroupOf("1001"));
        assertTrue(host.spoken().contains("Enter group:Patrol"));
        assertEquals("Group:Patrol", page.title());
        assertEquals("Patrol", page.groupBroadcast());
        assertEquals("Patrol", AndroidUtil.loadSharedPreferences(host.app, "OnlineGroupName", ""));
        // Tapping the title brings back the group list, where Patrol is now the marked row.
        page.tapTitle();
        assertTrue(page.items().contains("\u25B6 Patrol (Current group)"));

        page.send(new Intent("com.jaltatix.group.exit"));
        Host.idle(500);
        assertEquals(PocServer.NO_GROUP, Host.server().activeGroupOf("1001"));
        assertTrue(host.spoken().contains("Leave group"));
        // After exit, the last group broadcast carries no group extra, so this is null rather than
        // "none".
        assertNull(page.groupBroadcast());
        host.mainView.onBackPressed();
        assertEquals("Current group:Not in group", host.text(R.id.TextView_mainGroup));
    }

    @Test
    public void groupKeysSwitchSelectAndEnterGroups() throws Exception {
        GroupPage page = GroupPage.online(host, "1001", "111111");
        page.send(new Intent("com.jaltatix.group.next"));
        // A 2500 ms wait outlasts the switch hold-back seen in GroupRulesTest.
        Host.idle(2500);
        assertEquals(102, Host.server().activeGroupOf("1001"));
        page.send(new Intent("com.jaltatix.group.previous"));
        Host.idle(2500);
        assertEquals(101, Host.server().activeGroupOf("1001"));

        // The select key only speaks the next group's name; the active group stays 101 until the
        // idle key enters it.
        page.send(new Intent("android.ppt.select.group"));
        Host.idle(500);
        assertEquals("Group:Patrol", host.spoken().get(host.spoken().size() - 1));
        assertEquals(101, Host.server().activeGroupOf("1001"));
        page.send(new Intent("android.ptt.select.idle"));
        Host.idle(2500);
        assertEquals(102, Host.server().activeGroupOf("1001"));

        // Entering by name puts 1001 back in Dispatch and moves the list's current-group marker
        // with it.
        page.send(new Intent("com.jaltatix.group.enter").putExtra("group", "Dispatch"));
        Host.idle(500);
        assertEquals(101, Host.server().activeGroupOf("1001"));
        assertTrue(page.items().contains("\u25B6 Dispatch (Current group)"));
    }
}
