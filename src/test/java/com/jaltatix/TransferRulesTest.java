/*
 * Tests file and photo transfers that fail, either because the picture server is stopped or
 * because the recipient is not online. Each test waits until the conversation row ends in
 * "(failed)" and checks that the failure was spoken. The Messaging rule owns the picture server,
 * which a test may stop and replace. One test restarts the server and taps the failed row to send
 * it again, and one receives a photo whose download cannot succeed.
 */
package com.jaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.jaltatix.shadows.PictureServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: failed transfers are tried once more, then marked failed; a failed photo can be sent again. */
@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {
    @Rule
    public final Host host = new Host();
    @Rule
    public final Messaging messaging = new Messaging();

    /** Opens the conversation with the user, picks the file at position of the browser's list and sends it. */
    private AdapterView<?> sendFromBrowser(String user, int listId) {
        // The group list is opened first so that the user's entry in it can be long-pressed to
        // open the conversation.
        Messaging.tapMain(host, "Dispatch");
        Messaging.longPress(host, user);
        host.click(R.id.Button_detailFile);
        AdapterView<?> files = Messaging.list(host, listId);
        // The browser fills its list asynchronously, so this polls; a count of 1 matches the
        // single file each test writes before calling.
        Messaging.await(() -> files.getAdapter().getCount() == 1);
        Messaging.tap(files, 0);
        // The action button is found on the current content view, which at this point is the file
        // browser's screen.
        host.mainView.getContentView().findViewById(R.id.Button_action).performClick();
        // Returns the conversation page's list, where the file just sent appears as row 0.
        return Messaging.list(host, R.id.ListView_detailMessages);
    }

    @Test
    public void aPhotoTheServerCannotTakeFailsAfterOneResendAndIsSentWhenTappedLater() throws Exception {
        byte[] gate = "gate photo".getBytes();
        Messaging.file("Picture/gate.jpg", gate);
        Host.server().memberOnline("1002");
        Messaging.logIn(host, "1001", "111111");
        // With the picture server stopped before sending, the upload cannot succeed and the row
        // ends up marked failed.
        messaging.pictures.stop();
        AdapterView<?> detail = sendFromBrowser("Bob", R.id.GridView_photo);
        Messaging.await(() -> Messaging.row(detail, 0).endsWith("[Picture] (failed)"));
        assertTrue(host.spoken().contains(host.mainView.getString(R.string.UploadFailed)));

        // A new server is stored back in the rule's field so the rule works with the running one
        // from now on.
        messaging.pictures = PictureServer.start();
        // Tapping the failed row sends the photo again.
        Messaging.tap(detail, 0);
        Messaging.await(() -> !Host.server().received("1002").isEmpty());
        // The member receives exactly the bytes written to the file.
        assertArrayEquals(gate, Host.server().received("1002").get(0).data);
        Host.idle(1000);
        // Once the transfer succeeds the row loses its "(failed)" mark.
        assertTrue(Messaging.row(detail, 0).endsWith("[Picture]"));
    }

    @Test
    public void aFileToAUserOfflineTimesOutTwiceAndFails() throws Exception {
        Messaging.file("Video/clip.mp4", "clip".getBytes());
        Messaging.logIn(host, "1001", "111111");
        AdapterView<?> detail = sendFromBrowser("Carol", R.id.ListView_video);
        // Two seconds of idle time are enough for both tries to time out.
        Host.idle(2000);
        assertTrue(Messaging.row(detail, 0).endsWith("[Video] (failed)"));
        assertTrue(host.spoken().contains(host.mainView.getString(R.string.UploadFailed)));
    }

    @Test
    public void aPhotoThatCannotBeDownloadedIsTriedTwiceThenMarkedFailed() throws Exception {
        Host.server().memberOnline("1002");
        Messaging.logIn(host, "1001", "111111");
        Host.server().memberSendsPhoto("1002", 1001, false, "dock.jpg", "dock photo".getBytes());
        // The server is stopped after the member has sent the photo, so 1001 cannot download it.
        messaging.pictures.stop();
        Messaging.tapMain(host, "Dispatch");
        Messaging.longPress(host, "Bob");
        AdapterView<?> detail = Messaging.list(host, R.id.ListView_detailMessages);
        // A count of 1 shows that the second try does not add another row.
        Messaging.await(() -> detail.getAdapter().getCount() == 1 && Messaging.row(detail, 0).endsWith("[Picture] (failed)"));
    }
}
