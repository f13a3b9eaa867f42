/*
 * Logs in as 1001 with member 1002 online and sends a text to the group Dispatch. It checks what
 * the server received and the row on the conversation page. Member 1002 then sends a private
 * message, and the test checks the spoken announcement, the conversation list and the opened
 * conversation with its stored unread count.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jaltatix.shadows.PocServer;
import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: text messages sent and received, the conversation list and the conversation page. */
@RunWith(RobolectricTestRunner.class)
public class TextMessageTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void sendsToTheGroupReceivesFromAMemberAndOpensTheConversation() throws Exception {
        Host.server().memberOnline("1002");
        Messaging.logIn(host, "1001", "111111");

        // A long press on the group name opens the group's conversation page, where the text is
        // typed and sent.
        Messaging.longPress(host, "Dispatch");
        host.type(R.id.EditText_detailInput, "Meet at gate 3");
        host.click(R.id.Button_detailSend);
        Host.idle(1000);
        PocServer.Received got = Host.server().received("1002").get(0);
        assertEquals("message", got.kind);
        // The server records the message as sent to group 101, the id it gives Dispatch.
        assertEquals(101, got.groupId);
        assertEquals("Meet at gate 3", got.text);
        ListView detail = (ListView) host.view(R.id.ListView_detailMessages);
        // The sent row ends with the text and how many members received it, here one.
        assertTrue(Messaging.row(detail, 0).endsWith("Meet at gate 3 (received by 1)"));

        Host.server().memberSendsMessage("1002", 1001, false, "On my way");
        Host.idle(2000);
        assertTrue(host.spoken().contains("Message from Bob:On my way"));

        host.mainView.returnMainView();
        host.click(R.id.Button_mainMessages);
        ListView conversations = host.mainView.getSortMessageManager().getListView();
        // Two conversations are listed, the private one with Bob first, then the group, whose row
        // shows the sender's name before the text.
        assertEquals(2, conversations.getAdapter().getCount());
        assertTrue(Messaging.row(conversations, 0).endsWith("Bob|1|On my way"));
        assertTrue(Messaging.row(conversations, 1).endsWith("Dispatch|Alice:Meet at gate 3"));

        Messaging.tap(conversations, 0);
        assertEquals("Bob", host.text(R.id.TextView_detailTitle));
        assertTrue(Messaging.row(detail, 0).endsWith("On my way"));
        // Opening the conversation stores 0 for user 1002; the default of -1 would mean nothing
        // had been stored.
        assertEquals(0, (int) AndroidUtil.loadSharedPreferences(host.app, "message_user_1002", -1));
        assertTrue(Messaging.row(conversations, 0).endsWith("On my way"));
    }
}
