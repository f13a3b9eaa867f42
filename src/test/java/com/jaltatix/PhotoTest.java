/*
 * Sends a photo from account 1001 to member 1002 (Bob) and gets one back, using the Host and
 * Messaging rules and the simulated PocServer. The file placed under Picture/ is picked from the
 * detail page's photo grid. The test checks that the server got a "photo" record holding the file
 * name and bytes. The server then pushes a photo to 1001, and the test waits for the download to
 * appear in a folder named from both accounts. Host.idle pauses let the message list refresh
 * before its rows are read.
 */
package com.jaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.jaltatix.common.Config;
import com.jaltatix.shadows.PocServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Job 11, photos: sent through the picture server with a notice, received by download. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    @Rule
    public final Host host = new Host();
    @Rule
    public final Messaging messaging = new Messaging();

    @Test
    public void sendsAPhotoToAUserAndReceivesOneBack() throws Exception {
        byte[] gate = "gate photo".getBytes();
        // The file must exist before the grid is opened, because the grid is later awaited to hold
        // exactly one entry.
        Messaging.file("Picture/gate.jpg", gate);
        Host.server().memberOnline("1002");
        Messaging.logIn(host, "1001", "111111");
        Messaging.tapMain(host, "Dispatch");
        Messaging.longPress(host, "Bob");

        host.click(R.id.Button_detailFile);
        AdapterView<?> photos = Messaging.list(host, R.id.GridView_photo);
        // The grid fills asynchronously, so the test waits for its count; a count of exactly 1
        // also shows that gate.jpg is the only picture listed.
        Messaging.await(() -> photos.getAdapter().getCount() == 1);
        Messaging.tap(photos, 0);
        // The send button is looked up in whatever page the main view now shows, which is the page
        // opened by tapping the grid entry.
        host.mainView.getContentView().findViewById(R.id.Button_action).performClick();
        // received("1002") stays empty until the upload reaches the server, so get(0) below is the
        // sent photo.
        Messaging.await(() -> !Host.server().received("1002").isEmpty());
        PocServer.Received got = Host.server().received("1002").get(0);
        assertEquals("photo", got.kind);
        assertEquals("gate.jpg", got.text);
        assertArrayEquals(gate, got.data);
        AdapterView<?> detail = Messaging.list(host, R.id.ListView_detailMessages);
        Host.idle(1000);
        // Row 0 is the sent photo, and its text ends with the [Picture] marker rather than with
        // the file name.
        assertTrue(Messaging.row(detail, 0).endsWith("[Picture]"));

        byte[] dock = "dock photo".getBytes();
        // The server pushes a photo from 1002 to 1001; the app downloads it with no further action
        // from the test.
        Host.server().memberSendsPhoto("1002", 1001, false, "dock.jpg", dock);
        // The download is expected under the picture path, in a folder built from the own account,
        // "user" and the sender's account.
        File received = new File(Config.getPicturePath(host.app), "1001-user-1002/dock.jpg");
        Messaging.await(() -> received.exists());
        Host.idle(1000);
        assertArrayEquals(dock, Files.readAllBytes(received.toPath()));
        // Row 1 is the received photo: it starts with the sender's name and ends with |[Picture].
        // The bar and brackets are escaped because they are regex metacharacters.
        assertTrue(Messaging.row(detail, 1).matches("Bob .*\\|\\[Picture\\]"));
    }
}
