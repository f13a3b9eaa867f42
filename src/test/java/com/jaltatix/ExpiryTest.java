/*
 * Logs in as 1004 and checks the self name: it shows first without a date, and a few seconds later
 * with the account's expiry date in parentheses. The account stays online with the date shown.
 * Logging out with the login button and in as 1001 then shows that account's own name and date,
 * not the previous account's.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: the account's expiry date is asked for after login and shown beside the own name, and not under the next account. */
@RunWith(RobolectricTestRunner.class)
public class ExpiryTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void expiryDateIsShownAfterLoginNothingIsEnforcedAndTheNextAccountShowsItsOwn() throws Exception {
        host.startService();
        host.launch();
        host.login("1004", "444444");
        Host.idle(1000);
        assertEquals(host.mainView.getString(R.string.name) + ":Dave", host.text(R.id.TextView_mainSelfName));

        // The expiry answer arrives some time after login, so the date is only appended after this
        // wait.
        Host.idle(3000);
        assertEquals(host.mainView.getString(R.string.name) + ":Dave (2025-01-31)", host.text(R.id.TextView_mainSelfName));
        assertTrue(host.service.isOnLine());

        // While online the login button logs out, and 3 s later the service is offline.
        host.click(R.id.Button_mainLogin);
        Host.idle(3000);
        assertFalse(host.service.isOnLine());
        host.login("1001", "111111");
        Host.idle(1000);
        // Right after the new login the name shows with no date, so nothing from 1004's expiry is
        // carried over.
        assertEquals(host.mainView.getString(R.string.name) + ":Alice", host.text(R.id.TextView_mainSelfName));
        Host.idle(3000);
        assertEquals(host.mainView.getString(R.string.name) + ":Alice (2030-12-31)", host.text(R.id.TextView_mainSelfName));
    }
}
