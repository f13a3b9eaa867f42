/*
 * Drives the file feature end to end for user 1001 with member 1002 online. Files seeded under
 * Picture, Video and Audio fill the three lists of the file page. One video is sent into a group
 * from a conversation's detail page, one voice note is uploaded, and then a file from 1002
 * arrives. Every step runs on the same app state, so later checks depend on earlier ones: the
 * conversation list order at the end comes from the upload and the received file.
 */
package com.jaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaltatix.common.Config;
import com.jaltatix.shadows.PictureServer;
import com.jaltatix.shadows.PocServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Job 11, files: the file browser browses, opens a photo, sends and uploads; a file is received. */
@RunWith(RobolectricTestRunner.class)
public class FileTest {
    /**
     * Its after() ends the app's process, so the next test starts fresh.
     */
    @Rule
    public final Host host = new Host();
    /**
     * Uploads are read back from this rule through messaging.pictures.
     */
    @Rule
    public final Messaging messaging = new Messaging();

    @Test
    public void browsesSendsUploadsAndReceivesFiles() throws Exception {
        // Two photos with distinct modification times; the grid is expected to hold exactly these
        // two.
        Messaging.file("Picture/a.jpg", "a".getBytes()).setLastModified(1000000);
        Messaging.file("Picture/b.jpg", "b".getBytes()).setLastModified(2000000);
        byte[] clip = "clip".getBytes();
        Messaging.file("Video/clip.mp4", clip);
        byte[] note = "note".getBytes();
        Messaging.file("Audio/note.amr", note);
        // 1002 is marked online before login, so the group send below has a receiver on the fake
        // server.
        Host.server().memberOnline("1002");
        Messaging.logIn(host, "1001", "111111");

        host.click(R.id.Button_mainFiles);
        AdapterView<?> photos = Messaging.list(host, R.id.GridView_photo);
        // The lists fill asynchronously, so the test waits for both photos before counting the
        // other lists or tapping.
        Messaging.await(() -> photos.getAdapter().getCount() == 2);
        assertEquals(1, Messaging.list(host, R.id.ListView_video).getAdapter().getCount());
        assertEquals(1, Messaging.list(host, R.id.ListView_audio).getAdapter().getCount());
        // Tapping the second cell (index 1) opens the photo pager, which shows position "2/2" of
        // two photos.
        Messaging.tap(photos, 1);
        assertNotNull(host.mainView.getContentView().findViewById(R.id.ViewPager_photo));
        assertEquals("2/2", ((TextView) host.mainView.getContentView().findViewById(R.id.TextView_photoPostition)).getText().toString());

        host.mainView.returnMainView();
        // The file button on the Dispatch detail page opens the same browser, where only the video
        // list is used.
        Messaging.longPress(host, "Dispatch");
        host.click(R.id.Button_detailFile);
        AdapterView<?> videos = Messaging.list(host, R.id.ListView_video);
        Messaging.await(() -> videos.getAdapter().getCount() == 1);
        Messaging.tap(videos, 0);
        host.mainView.getContentView().findViewById(R.id.Button_action).performClick();
        // One second on the host clock lets the engine deliver the file to the fake server.
        Host.idle(1000);
        PocServer.Received got = Host.server().received("1002").get(0);
        assertEquals("file", got.kind);
        // 101 is Dispatch's group id, the same id the group tests see for Dispatch.
        assertEquals(101, got.groupId);
        assertArrayEquals(clip, got.data);
        assertTrue(Messaging.row(Messaging.list(host, R.id.ListView_detailMessages), 0).endsWith("[Video]"));

        host.mainView.returnMainView();
        host.click(R.id.Button_mainUpload);
        AdapterView<?> audios = Messaging.list(host, R.id.ListView_audio);
        Messaging.await(() -> audios.getAdapter().getCount() == 1);
        Messaging.tap(audios, 0);
        host.mainView.getContentView().findViewById(R.id.Button_action).performClick();
        // Confirms, through its neutral button, the dialog that the upload action raises.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Messaging.await(() -> !messaging.pictures.pictures().isEmpty());
        PictureServer.Picture upload = messaging.pictures.pictures().get(0);
        assertEquals(1, upload.recvId);
        assertArrayEquals(note, upload.bytes);

        // The file arrives from 1002 for 1001 and must be stored under the video path, in a folder
        // named for the receiver, "user" and the sender.
        Host.server().memberSendsFile("1002", 1001, false, "report.mp4", clip);
        Host.idle(1000);
        assertTrue(new File(Config.getVideoPath(host.app), "1001-user-1002/report.mp4").exists());
        host.mainView.returnMainView();
        host.click(R.id.Button_mainMessages);
        AdapterView<?> conversations = host.mainView.getSortMessageManager().getListView();
        // Conversation rows end in name|unread|last message: the chat with 1002 comes first with
        // one unread video, and the uploads conversation second.
        assertTrue(Messaging.row(conversations, 0).endsWith("Bob|1|[Video]"));
        assertTrue(Messaging.row(conversations, 1).endsWith("My uploads|[Voice]"));
        Messaging.tap(conversations, 1);
        AdapterView<?> uploads = Messaging.list(host, R.id.ListView_detailMessages);
        Messaging.await(() -> Messaging.row(uploads, 0).endsWith("[Voice]"));
    }
}
