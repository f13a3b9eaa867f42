/*
 * Tests live video upload to a dispatcher, a member's video call and a member's voice call. Before
 * each test VideoHost installs a camera, codecs and a microphone, then 1001 is logged in with 1002
 * online. Server-side state is read through Host.server(). The video test runs VideoHost.film
 * until the decoders and the server have seen enough packets. It also reads the decoder's loudness
 * gain through reflection.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.audiofx.LoudnessEnhancer;

import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AndroidUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Job 19: live video upload, a member's video call and voice call through the engine. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void start() throws Exception {
        // install also sets both decode counters back to 0, so each test counts only its own
        // packets.
        VideoHost.install();
        Host.server().memberOnline("1002");
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
    }

    /** A member's packet as its encoders send it: frame type, payload type, resolution, RTP time. */
    static byte[] packet(int payloadType, int frame) {
        // Byte 0 is 5 and byte 1 the payload type, the same two positions the upload test checks
        // in received packets; byte 3 takes the frame value.
        return new byte[]{5, (byte) payloadType, 10, (byte) frame, 0, 0, 0, 0, 0, 0, 1, 0x65, 1, 2, 3};
    }

    /**
     * Clicks the given button on the latest dialog, which must still be showing, then idles 500 ms
     * before returning.
     */
    static void answerDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        Host.idle(500);
    }

    @Test
    public void uploadKeySendsCameraVideoToDispatcherUntilPressedAgain() throws Exception {
        Intent dispatcher = new Intent("com.jaltatix.set.videodispatcher");
        dispatcher.putExtra("userId", 1002L);
        // The dispatcher is set to user 1002, passed as a long extra.
        host.app.sendBroadcast(dispatcher);
        host.app.sendBroadcast(new Intent("android.intent.action.POC.upload"));
        Host.idle(500);
        // Pressing upload invites the dispatcher in upload mode, but no call exists until the
        // dispatcher answers.
        assertEquals(VideoSession.Mode_Upload, Host.server().callMode("1002"));
        assertFalse(Host.server().isInCall("1002"));

        Host.server().answer("1002", true);
        // Filming runs until the dispatcher has received at least five packets.
        VideoHost.film(host.mainView, () -> Host.server().videoReceivedBy("1002").size() >= 5);
        assertTrue(host.mainView.getVideoSessionManager().hasConnectedUploadVideosession());
        boolean video = false;
        for (byte[] packet : Host.server().videoReceivedBy("1002")) {
            // Any packet with 5 in byte 0 and payload type 0x60 in byte 1 counts as video.
            video |= packet[1] == 0x60 && packet[0] == 5;
        }
        assertTrue(video);

        // A second press ends the upload: the server shows call mode -1, the session is removed
        // and the camera is released.
        host.app.sendBroadcast(new Intent("android.intent.action.POC.upload"));
        Host.idle(500);
        assertEquals(-1, Host.server().callMode("1002"));
        assertNull(host.mainView.getVideoSessionManager().getVideoSession(1002));
        assertNull(host.mainView.getVideoRecoderManager().getCamera());
    }

    @Test
    public void membersVideoCallAcceptedOnScreenShowsAndPlaysItsVideo() throws Exception {
        Host.server().inviteVideo("1002", 16);
        Host.idle(500);
        // The invitation dialog shows the invite text formatted with the member's name.
        assertEquals(host.mainView.getString(R.string.mainview_video_invite, "Bob"),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.server().isInCall("1002"));
        VideoSession session = host.mainView.getVideoSessionManager().getVideoSession(1002);
        assertTrue(session.isConnected());
        assertEquals(1, host.service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount());

        // Each pass sends the member's 0x60 and 0x61 packets while the camera films. It ends once
        // at least 3 video and 3 audio decodes have happened and the member has received at least
        // 3 packets.
        VideoHost.film(host.mainView, () -> {
            Host.server().sendVideo("1002", packet(0x60, 1));
            Host.server().sendVideo("1002", packet(0x61, 1));
            return VideoHost.videoDecoded.get() >= 3 && VideoHost.audioDecoded.get() >= 3
                    && Host.server().videoReceivedBy("1002").size() >= 3;
        });
        // The member's voice is raised above the neutral video volume, and no longer once back at it.
        byte[] voice = Arrays.copyOf(packet(0x61, 1), 7 + 160);
        for (int volume : new int[]{15, 10}) {
            AndroidUtil.saveSharedPreferences(host.app, "VideoVolume", volume);
            VideoHost.film(host.mainView, () -> {
                Host.server().sendVideo("1002", voice);
                Object decoder = ReflectionHelpers.getField(session, "aacDecoder");
                // The expected gain is (volume - 10) * 200: 15 gives 1000, and 10 gives 0.
                return ((LoudnessEnhancer) ReflectionHelpers.getField(decoder, "loudnessEnhancer")).getTargetGain() == (volume - 10) * 200;
            });
        }

        Host.server().hangUp("1002");
        Host.idle(500);
        assertNull(host.mainView.getVideoSessionManager().getVideoSession(1002));
        assertNull(host.mainView.getVideoRecoderManager().getCamera());
        // After the hang-up, the video session's view is no longer the content view.
        assertFalse(host.mainView.getContentView() == host.mainView.getVideoSessionManager().getView());
    }

    @Test
    public void membersVoiceCallAcceptedOnScreenRunsUntilHungUp() throws Exception {
        Host.server().inviteVideo("1002", VideoSession.Mode_VoiceCall);
        Host.idle(500);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.server().isInCall("1002"));
        assertTrue(host.service.existVoiceCallSession());
        // A voice call still has a connected session for the member, with the engine recording and
        // no camera opened.
        assertTrue(host.mainView.getVideoSessionManager().getVideoSession(1002).isConnected());
        assertTrue(PocEngine.isRecording);
        assertNull(host.mainView.getVideoRecoderManager().getCamera());

        Host.server().hangUp("1002");
        Host.idle(500);
        assertFalse(host.service.existVoiceCallSession());
        // Hanging up ends both the voice session and the recording.
        assertFalse(PocEngine.isRecording);
    }
}
