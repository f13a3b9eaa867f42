/*
 * Logs in as 1001 with members 1003 and 1004 online and goes through a GroupPage: the group's
 * members, then all users. It checks ordering by online state, a typed filter, tapping to select a
 * user and pressing to check one. It then checks how a checked user is shown after dropping
 * offline.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 5: the users of the group and all users with their online state, the filter, selecting and checking. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void listsUsersByStateFiltersSelectsAndChecksThem() throws Exception {
        Host.server().memberOnline("1003");
        Host.server().memberOnline("1004");
        GroupPage page = GroupPage.online(host, "1001", "111111");
        page.tap("Dispatch");
        assertEquals("Group:Dispatch", page.title());
        // Online members come first and offline ones last, marked "(offline)"; Bob is 1002, who
        // was never set online.
        assertEquals(Arrays.asList("Alice", "Carol", "Bob (offline)"), page.items());

        page.tapTitle();
        page.tap("All users");
        assertEquals("Buddy list", page.title());
        // The all-users list names Carol, Dave and Bob but not the logged-in user Alice.
        assertEquals(Arrays.asList("Carol", "Dave", "Bob (offline)"), page.items());

        page.type("DA");
        // The filter "DA" keeps Dave, so matching here ignores case.
        assertEquals(Arrays.asList("Dave"), page.items());
        page.tap("Dave");
        assertEquals(1004, host.service.getSelectedUserId());
        page.press("Dave");
        // A press checks the user, separately from the tap that selected it.
        assertEquals(Arrays.asList(1004L), host.service.getCheckedUserIds());
        Host.server().dropLink("1004");
        Host.idle(100);
        // After the link drops, Dave stays checked with a tick and shows as offline, and the
        // filter still hides the others.
        assertEquals(Arrays.asList("\u2713 Dave (offline)"), page.items());
    }
}
