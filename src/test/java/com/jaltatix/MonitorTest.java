/*
 * Follows monitoring of the Patrol group for account 1001. Pressing the group on the group page
 * announces the monitor and stores the group's id. Dave's talk in that group is then shown and
 * played, and the monitor is restored silently after a logout and login. A second press cancels
 * it, empties the stored ids, and makes later talks in the group unheard. The test uses GroupPage,
 * Audio and the test server.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Job 9: monitoring a group from the group page (its talks are heard), again after the next login, and stopping it. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void monitorsAGroupKeepsItAfterLoginAndStops() throws Exception {
        // GroupPage.online logs the account in and opens the group page.
        GroupPage page = GroupPage.online(host, "1001", "111111");
        page.press("Patrol");
        Host.idle(500);
        assertTrue(host.spoken().contains("Monitor group:Patrol"));
        assertTrue(page.items().contains("Patrol [Monitor group]"));
        // Monitored group ids are kept in the shared preferences under MonitorGroupIds; monitoring
        // Patrol stores "102".
        assertEquals("102", AndroidUtil.loadSharedPreferences(host.app, Constant.MonitorGroupIds, ""));

        // The speaker is created before any talk so it records everything the app plays
        // afterwards.
        Audio.Speaker speaker = new Audio.Speaker();
        Host.server().memberOnline("1004");
        // Each sample is i % 300 * 20 - 3000, a repeating ramp from -3000 at i=0 up to 2980 at
        // i=299, so the played audio can be found by content.
        byte[] voice = Audio.pcm(4000, i -> i % 300 * 20 - 3000);
        host.mainView.onBackPressed();
        assertTrue(Host.server().memberTalks("1004", voice));
        Audio.idle(100);
        assertEquals("Dave " + host.mainView.getString(R.string.speaking), host.text(R.id.TextView_mainTalker));
        Audio.idle(1000);
        // indexOf returns a position of at least 0 when the voice appears inside the played audio.
        assertTrue(Audio.indexOf(speaker.played(), voice) >= 0);

        host.click(R.id.Button_mainLogin);
        Host.idle(3000);
        assertFalse(host.service.isOnLine());
        host.click(R.id.Button_mainLogin);
        Host.idle(1000);
        assertTrue(host.service.isOnLine());
        assertTrue(host.service.hasMonitorGroup(102L));
        // After the new login the monitor is active again, yet it is announced only once, so
        // restoring it says nothing.
        assertEquals(1, Collections.frequency(host.spoken(), "Monitor group:Patrol"));

        host.click(R.id.TextView_mainGroup);
        page.press("Patrol");
        Host.idle(500);
        assertTrue(host.spoken().contains("Cancel monitor group:Patrol"));
        assertFalse(host.service.hasMonitorGroup(102L));
        // The default "x" tells an empty stored value apart from a missing key, so the ids must
        // have been stored as empty.
        assertEquals("", AndroidUtil.loadSharedPreferences(host.app, Constant.MonitorGroupIds, "x"));

        host.mainView.onBackPressed();
        // Clearing the speaker first means the -1 below covers only audio played after the cancel.
        speaker.clear();
        assertTrue(Host.server().memberTalks("1004", voice));
        Audio.idle(100);
        assertEquals("", host.text(R.id.TextView_mainTalker));
        Audio.idle(1000);
        assertEquals(-1, Audio.indexOf(speaker.played(), voice));
    }
}
