/*
 * Covers which messages are stored and who receives them while 1001 talks with the online member
 * 1002. A group message and a "pttcmd:voice:" command arrive together: the command's text is
 * spoken, but only the group message appears as a conversation. A sent text counts its online
 * receivers, and SOS key broadcasts reach 1002. After the link drops, SOS and sending are refused,
 * and the server's count stays unchanged.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 12: what is stored once or not at all, who acknowledges, and what offline refuses. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void aMessageComingAsMessageAndChatIsStoredOnceAndCommandsAreNotStored() throws Exception {
        Host.server().memberOnline("1002");
        Messaging.logIn(host, "1001", "111111");
        // The plain group text and the pttcmd command go out back to back; 2 s of idling lets both
        // arrive before the checks.
        Host.server().memberSendsMessage("1002", 101, true, "Hello");
        Host.server().memberSendsMessage("1002", 1001, false, "pttcmd:voice:Check in now");
        Host.idle(2000);
        assertTrue(host.spoken().contains("Check in now"));

        host.click(R.id.Button_mainMessages);
        AdapterView<?> conversations = host.mainView.getSortMessageManager().getListView();
        // One conversation row means the command message was not stored anywhere.
        assertEquals(1, conversations.getAdapter().getCount());
        // Messaging.row joins the visible texts of the row with "|", so the row ends with the
        // group name, a count and the sender's text.
        assertTrue(Messaging.row(conversations, 0).endsWith("Dispatch|1|Bob:Hello"));
        Messaging.tap(conversations, 0);
        assertEquals(1, Messaging.list(host, R.id.ListView_detailMessages).getAdapter().getCount());
    }

    @Test
    public void onlyMembersOnlineAcknowledgeAndNothingGoesOutOffline() throws Exception {
        Host.server().memberOnline("1002");
        Messaging.logIn(host, "1001", "111111");
        // A long press on the Dispatch row opens that group's chat detail, where the input and
        // send button live.
        Messaging.longPress(host, "Dispatch");
        host.type(R.id.EditText_detailInput, "Roll call");
        host.click(R.id.Button_detailSend);
        Host.idle(1000);
        AdapterView<?> detail = Messaging.list(host, R.id.ListView_detailMessages);
        // Only 1002 is online, so the sent text reports one receiver.
        assertTrue(Messaging.row(detail, 0).endsWith("Roll call (received by 1)"));

        // SOS down and SOS up are broadcast a second apart; together with the roll call, 1002 has
        // received two messages.
        host.app.sendBroadcast(new Intent("android.intent.action.SOS.down"));
        Host.idle(1000);
        host.app.sendBroadcast(new Intent("android.intent.action.SOS.up"));
        Host.idle(2000);
        assertEquals(2, Host.server().received("1002").size());

        // The server drops 1001's link, and 100 ms lets the app notice it is offline.
        Host.server().dropLink("1001");
        Host.idle(100);
        host.app.sendBroadcast(new Intent("com.jaltatix.sos"));
        Host.idle(500);
        assertTrue(host.spoken().contains(host.mainView.getString(R.string.nowIsNotLogged)));
        host.type(R.id.EditText_detailInput, "Anyone?");
        host.click(R.id.Button_detailSend);
        // The offline send is refused with a toast, the detail list still holds one row and the
        // server count stays at two.
        assertEquals(host.mainView.getString(R.string.nowIsNotLogged), ShadowToast.getTextOfLatestToast());
        assertEquals(1, detail.getAdapter().getCount());
        assertEquals(2, Host.server().received("1002").size());
    }
}
