/*
 * Exercises a private call and member management as account 1001 (Alice) against the simulated
 * server. The first test presses PTT with Bob selected and checks that both accounts move into
 * group 1001 while the title reads "Current group:Alice". It then sends the group.exit broadcast
 * and checks that both return to 101 and the title shows Dispatch again. The second test sends the
 * pull, disjoin and forceexit broadcasts, each carrying Bob's id in a long[], and checks Bob's
 * group and online state on the server after each one.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltatix.shadows.PocServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: a private call with the selected user, and pulling, putting out and logging out members. */
@RunWith(RobolectricTestRunner.class)
public class PrivateCallTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void pttOnASelectedUserCallsItInATemporaryGroupAndLeavingReturns() throws Exception {
        Host.server().memberOnline("1002");
        GroupPage page = GroupPage.online(host, "1001", "111111");
        page.tap("Dispatch");
        page.tap("Bob");
        page.pressPtt();
        // Half a second gives the call setup and the spoken prompts time to complete before the
        // assertions.
        Host.idle(500);
        assertTrue(host.service.HasTmpGroup());
        // The temporary group's id equals the caller's account, 1001, and both sides of the call
        // are in it.
        assertEquals(1001, Host.server().activeGroupOf("1001"));
        assertEquals(1001, Host.server().activeGroupOf("1002"));
        assertTrue(host.spoken().contains("Temporary call:Bob"));
        assertTrue(host.spoken().contains("Private call successful"));
        assertEquals("Current group:Alice", host.text(R.id.TextView_mainGroup));

        // Leaving the temporary call is triggered by a broadcast, not by a tap on the page.
        host.app.sendBroadcast(new Intent("com.jaltatix.group.exit"));
        Host.idle(500);
        assertFalse(host.service.HasTmpGroup());
        assertEquals(101, Host.server().activeGroupOf("1001"));
        assertEquals(101, Host.server().activeGroupOf("1002"));
        assertTrue(host.spoken().contains("Exit Temporary call success"));
        assertEquals("Current group:Dispatch", host.text(R.id.TextView_mainGroup));
    }

    @Test
    public void privilegedUserPullsPutsOutAndLogsOutMembers() throws Exception {
        Host.server().memberOnline("1002");
        // Bob starts in no group, so the pull has a visible effect: afterwards his active group is
        // 101.
        Host.server().memberEnter("1002", PocServer.NO_GROUP);
        GroupPage page = GroupPage.online(host, "1001", "111111");
        // The target ids travel as a long[] extra under "userIds", here holding a single entry.
        long[] bob = {1002};
        page.send(new Intent("com.jaltatix.user.pull").putExtra("userIds", bob));
        Host.idle(500);
        assertEquals(101, Host.server().activeGroupOf("1002"));
        assertTrue(host.spoken().contains("Pull user to group"));

        page.send(new Intent("com.jaltatix.user.disjoin").putExtra("userIds", bob));
        Host.idle(500);
        // Disjoin takes Bob out of every group but leaves him online, so he is still listed under
        // Dispatch without the offline mark.
        assertEquals(PocServer.NO_GROUP, Host.server().activeGroupOf("1002"));
        page.tap("Dispatch");
        assertTrue(page.items().contains("Bob"));

        page.send(new Intent("com.jaltatix.user.forceexit").putExtra("userIds", bob));
        Host.idle(500);
        // Forceexit takes Bob offline on the server, and the member list shown reflects it with
        // "(offline)".
        assertFalse(Host.server().isOnline("1002"));
        assertTrue(page.items().contains("Bob (offline)"));
    }
}
