/*
 * Checks the group rules for switching, filters, temporary calls and the monitor queue, each test
 * logging in 1001 through GroupPage. Results are read from the fake server's active group for
 * 1001, the text spoken through TTS, and the service's own state. Many checks depend on host time
 * advanced by Host.idle, so the waits bracket the timing limits under test.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Collections;

/** The rules under jobs 4, 5, 8 and 9: switching and its limit, filters, call checks and ends, the monitor queue. */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {
    @Rule
    public final Host host = new Host();

    /**
     * The most recent spoken text; it throws if nothing has been spoken.
     */
    private String lastSpoken() {
        return host.spoken().get(host.spoken().size() - 1);
    }

    @Test
    public void switchingSkipsAllUsersWrapsAndWaitsOutTheLimit() throws Exception {
        GroupPage page = GroupPage.online(host, "1001", "111111");
        // From Dispatch (101), previous skips "All users" and wraps to Patrol (102).
        page.send(new Intent("com.jaltatix.group.previous"));
        Host.idle(500);
        assertEquals(102, Host.server().activeGroupOf("1001"));
        // Next is sent 500 ms after the previous switch. It is still 102 at 1.5 s and 101 by 2.5
        // s, so the switch is held back, then applied.
        page.send(new Intent("com.jaltatix.group.next"));
        Host.idle(1000);
        assertEquals(102, Host.server().activeGroupOf("1001"));
        Host.idle(1000);
        assertEquals(101, Host.server().activeGroupOf("1001"));

        // No group named "Rescue" exists, so the app only speaks "No group".
        page.send(new Intent("com.jaltatix.group.enter").putExtra("group", "Rescue"));
        assertEquals("No group", lastSpoken());
    }

    @Test
    public void filtersKeepAllUsersAndTheTemporaryGroupsMembers() throws Exception {
        Host.server().memberOnline("1002");
        GroupPage page = GroupPage.online(host, "1001", "111111");
        // "TRO" matches Patrol regardless of case, while "All users" stays in the list.
        page.type("TRO");
        assertEquals(Arrays.asList("All users", "Patrol"), page.items());
        page.type("");
        // Clears the filter, opens Dispatch's member list, and "car" then leaves only the offline
        // member.
        page.tap("Dispatch");
        page.type("car");
        assertEquals(Arrays.asList("Carol (offline)"), page.items());

        // Once 1002 invites 1001, the title shows the temporary group, and its two members are
        // listed despite the "car" filter.
        Host.server().memberInvite("1002", "1001");
        Host.idle(500);
        assertEquals("Group:Bob", page.title());
        assertEquals(Arrays.asList("Alice", "Bob"), page.items());
    }

    @Test
    public void callsSkipOfflineUsersAndEndOnTheExitTimeOrWhenTheOtherLeaves() throws Exception {
        // Alarms fire on the host clock, which the auto-exit timer below needs.
        ShadowAlarmManager.setAutoSchedule(true);
        Host.server().memberOnline("1002");
        GroupPage page = GroupPage.online(host, "1001", "111111");
        page.tap("Dispatch");
        page.tap("Carol");
        // A call to an offline member speaks an offline note and makes no temporary group.
        page.pressPtt();
        Host.idle(500);
        assertEquals("Carol:offline", lastSpoken());
        assertFalse(host.service.HasTmpGroup());

        // With AutoExitPrivateCall set to 1 (vtype 1), the call from 1002 is still active at 29.5
        // s after the invite and back to Dispatch by 30.5 s.
        page.send(new Intent("com.jaltatix.set.key").putExtra("key", "AutoExitPrivateCall").putExtra("value", "1").putExtra("vtype", 1));
        Host.server().memberInvite("1002", "1001");
        Host.idle(500);
        assertTrue(host.spoken().contains("Temporary call from Bob"));
        assertEquals(1002, Host.server().activeGroupOf("1001"));
        Host.idle(29000);
        assertEquals(1002, Host.server().activeGroupOf("1001"));
        Host.idle(1000);
        assertEquals(101, Host.server().activeGroupOf("1001"));

        Host.server().memberInvite("1002", "1001");
        Host.idle(500);
        // When the other side's link drops, the call ends without waiting for the timer, and the
        // main line shows Dispatch again.
        Host.server().dropLink("1002");
        Host.idle(500);
        assertFalse(host.service.HasTmpGroup());
        assertEquals("Current group:Dispatch", host.text(R.id.TextView_mainGroup));
    }

    @Test
    public void monitorRequestsGoOneAtATimeAndUnansweredOnesAreDropped() throws Exception {
        GroupPage page = GroupPage.online(host, "1001", "111111");
        // A monitor request for group 999 that nobody answers; the press on Patrol queues behind
        // it.
        page.send(new Intent("com.jaltatix.group.monitor").putExtra("groupId", 999L));
        page.press("Patrol");
        Host.idle(1000);
        // At 1 s Patrol is not yet monitored; by 16 s it is, so the unanswered request was dropped
        // and the queued one ran.
        assertFalse(host.service.hasMonitorGroup(102L));
        Host.idle(15000);
        assertTrue(host.service.hasMonitorGroup(102L));
        // The monitor notice for Patrol is spoken once, not repeated.
        assertEquals(1, Collections.frequency(host.spoken(), "Monitor group:Patrol"));
        // The saved monitor list holds only 102, with no trace of 999.
        assertEquals("102", AndroidUtil.loadSharedPreferences(host.app, Constant.MonitorGroupIds, ""));
    }
}
