/*
 * Tests the conditions under which video upload and calls are refused or ended. These cover being
 * offline, no video privilege, no dispatcher set, a dispatcher offline or refusing, and a dropped
 * link that comes back. They also cover refusing or logging out of a member's voice call, and the
 * dispatcher choice on the settings page. Small helpers broadcast the upload key and set the
 * dispatcher, then idle so the app can react. Refusals are read from the last text spoken.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import com.jaltatix.common.Constant;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules video upload and calls rest on: refusals, failed invitations, a dropped link. */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {
    @Rule
    public final Host host = new Host();

    /**
     * Sends the upload key as a broadcast and idles 500 ms so the app can answer it.
     */
    private void pressUpload() {
        host.app.sendBroadcast(new Intent("android.intent.action.POC.upload"));
        Host.idle(500);
    }

    /**
     * The user id goes as a long extra, then a 100 ms idle lets the receiver store it.
     */
    private void setDispatcher(long userId) {
        Intent intent = new Intent("com.jaltatix.set.videodispatcher");
        intent.putExtra("userId", userId);
        host.app.sendBroadcast(intent);
        Host.idle(100);
    }

    private String lastSpoken() {
        // Returns the most recent spoken text; if nothing has been spoken, get(-1) throws.
        return host.spoken().get(host.spoken().size() - 1);
    }

    @Test
    public void uploadIsRefusedOfflineAndWithoutVideoPrivilege() throws Exception {
        VideoHost.install();
        host.startService();
        host.launch();
        pressUpload();
        // Before login the upload is refused with the not-logged-in text.
        assertEquals(host.mainView.getString(R.string.nowIsNotLogged), lastSpoken());

        host.login("1002", "222222");
        Host.idle(1000);
        setDispatcher(1001);
        pressUpload();
        // Logged in as 1002, the upload is refused for lack of privilege.
        assertEquals(host.mainView.getString(R.string.noPrivilege), lastSpoken());
        // No call reaches the dispatcher and no camera is opened.
        assertEquals(-1, Host.server().callMode("1001"));
        assertNull(host.mainView.getVideoRecoderManager().getCamera());
    }

    @Test
    public void uploadEndsWithoutDispatcherOrWhenItIsOfflineOrRefuses() throws Exception {
        VideoHost.install();
        Host.server().memberOnline("1002");
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
        pressUpload();
        // With no dispatcher set, the upload is refused and recording never starts.
        assertEquals(host.mainView.getString(R.string.NoValidObjectSet), lastSpoken());
        assertFalse(host.mainView.getVideoRecoderManager().isHasStartVideoRecord());

        // 1003 is never set online in this test.
        setDispatcher(1003);
        host.app.sendBroadcast(new Intent("android.intent.action.POC.upload"));
        // Only 100 ms pass here, so the test can see recording start before it ends.
        Host.idle(100);
        assertTrue(host.mainView.getVideoRecoderManager().isHasStartVideoRecord());
        Host.idle(500);
        assertNull(host.mainView.getVideoSessionManager().getVideoSession(1003));
        // Within a further 500 ms the upload to the offline dispatcher ends with no session left.
        assertFalse(host.mainView.getVideoRecoderManager().isHasStartVideoRecord());

        setDispatcher(1002);
        pressUpload();
        assertTrue(host.mainView.getVideoRecoderManager().isHasStartVideoRecord());
        // The dispatcher refuses, which clears the session, the recording and the call mode.
        Host.server().answer("1002", false);
        Host.idle(500);
        assertNull(host.mainView.getVideoSessionManager().getVideoSession(1002));
        assertFalse(host.mainView.getVideoRecoderManager().isHasStartVideoRecord());
        assertEquals(-1, Host.server().callMode("1002"));
    }

    @Test
    public void uploadIsInvitedAgainOnceBackOnlineAfterTheLinkDropped() throws Exception {
        VideoHost.install();
        Host.server().memberOnline("1002");
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
        setDispatcher(1002);
        pressUpload();
        Host.server().answer("1002", true);
        Host.idle(500);
        assertTrue(Host.server().isInCall("1002"));

        // Turning the network off and dropping 1001's link ends the upload session.
        host.setNetwork(false);
        Host.server().dropLink("1001");
        Host.idle(500);
        assertNull(host.mainView.getVideoSessionManager().getVideoSession(1002));
        assertEquals(-1, Host.server().callMode("1002"));

        host.setNetwork(true);
        // Once the network is back, 4000 ms of idle time are enough to log in again and invite the
        // dispatcher again in upload mode.
        Host.idle(4000);
        assertTrue(host.service.isOnLine());
        assertEquals(VideoSession.Mode_Upload, Host.server().callMode("1002"));
        assertEquals(VideoSession.Type_Upload, host.mainView.getVideoSessionManager().getVideoSession(1002).getType());
        pressUpload();
        // Pressing upload now ends the upload that was resumed.
        assertEquals(-1, Host.server().callMode("1002"));
    }

    @Test
    public void membersCallRefusedOnScreenOrEndedByLoggingOut() throws Exception {
        Host.server().memberOnline("1002");
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
        Host.server().inviteVideo("1002", VideoSession.Mode_VoiceCall);
        Host.idle(500);
        // Refusing the invitation leaves no call mode and no voice session.
        VideoCallTest.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-1, Host.server().callMode("1002"));
        assertFalse(host.service.existVoiceCallSession());

        Host.server().inviteVideo("1002", VideoSession.Mode_VoiceCall);
        Host.idle(500);
        VideoCallTest.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.server().isInCall("1002"));
        // Clicking the login button while logged in ends the call, the voice session and the
        // recording.
        host.click(R.id.Button_mainLogin);
        Host.idle(1000);
        assertFalse(Host.server().isInCall("1002"));
        assertFalse(host.service.existVoiceCallSession());
        assertFalse(PocEngine.isRecording);
    }

    @Test
    public void settingsPageListsEachMemberOnceAndThePickedDispatcherGetsTheUpload() throws Exception {
        VideoHost.install();
        Host.server().memberOnline("1002");
        Host.server().memberOnline("1004");
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
        Host.idle(500);
        host.click(R.id.Button_mainSetting);
        Spinner choice = (Spinner) host.view(R.id.Spinner_videoDispatcher);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < choice.getCount(); i++) {
            names.add((String) choice.getItemAtPosition(i));
        }
        // The first entry is the not-set choice, and each member, including the user Alice, is
        // listed exactly once.
        assertEquals(host.mainView.getString(R.string.NotSet), names.get(0));
        for (String member : new String[]{"Alice", "Bob", "Carol", "Dave"}) {
            assertEquals(member, 1, Collections.frequency(names, member));
        }

        choice.setSelection(names.indexOf("Dave"));
        Host.idle(100);
        // Picking Dave stores 1004 under the dispatcher key; 0 is only the default for a missing
        // value.
        assertEquals(1004L, (long) AndroidUtil.loadSharedPreferences(host.app, Constant.VideoDispatcher, 0L));
        pressUpload();
        // The next upload invites Dave in upload mode.
        assertEquals(VideoSession.Mode_Upload, Host.server().callMode("1004"));
    }
}
