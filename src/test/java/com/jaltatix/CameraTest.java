/*
 * Exercises video recording and photo capture driven by device key broadcasts, on Robolectric's
 * camera and MediaCodec shadows. The @Before installs VideoHost before the service starts and the
 * main view launches, and VideoHost.film keeps frames flowing until a given condition holds. One
 * test records a marked clip and checks the file's suffix and first bytes. Another takes a photo
 * during recording and checks that no video frame gains a wrongly sized overlay. The third takes a
 * photo alone and checks the toast, the camera release and the image listing.
 */
package com.jaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaFormat;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.CommonUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 19: recording video to a file and taking a photo with the device's keys. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void start() throws Exception {
        VideoHost.install();
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
    }

    /**
     * listFiles returns null when the directory does not exist yet, as before the first recording;
     * the empty array keeps the length checks valid.
     */
    private static File[] files(String dir) {
        File[] files = new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void videoKeyRecordsMarkedVideoFileUntilPressedAgain() throws Exception {
        MainView mainView = host.mainView;
        String videoPath = Config.getVideoPath(mainView);
        // The video key toggles recording: the first broadcast starts it and swaps the content
        // view to the video session, and the second one stops it.
        host.app.sendBroadcast(new Intent("android.intent.action.ACTION_VIDEO_DOWN"));
        Host.idle(100);
        assertTrue(mainView.isRecordingVideo());
        assertEquals(mainView.getVideoSessionManager().getView(), mainView.getContentView());

        // Filming continues until the single video file holds at least 10 * 64 = 640 bytes, so
        // several encoded outputs have been written before stopping.
        VideoHost.film(mainView, () -> files(videoPath).length == 1 && files(videoPath)[0].length() >= 10 * 64);
        assertTrue(mainView.getVideoRecoderManager().isRecording());
        Camera camera = mainView.getVideoRecoderManager().getCamera();
        // The camera offers 320x240 and 640x480.
        assertEquals(2, mainView.getVideoRecoderManager().getSupportedPreviewSizes().size());
        // The camera fills the buffers it is given; the frame it hands on is not given back.
        List<byte[]> buffers = shadowOf(camera).getAddedCallbackBuffers();
        byte[] frame = buffers.get(0);
        shadowOf(camera).invokePreviewCallback(frame);
        assertNotSame(frame, buffers.get(buffers.size() - 1));
        // Marking during recording makes the final file name end with the important suffix
        // followed by the video suffix.
        host.app.sendBroadcast(new Intent("android.intent.action.IMPORTANT_VIDEO_MARK"));
        Host.idle(100);
        host.app.sendBroadcast(new Intent("android.intent.action.ACTION_VIDEO_DOWN"));
        Host.idle(100);

        assertFalse(mainView.isRecordingVideo());
        assertNull(mainView.getVideoRecoderManager().getCamera());
        assertFalse(mainView.getContentView() == mainView.getVideoSessionManager().getView());
        File[] videos = files(videoPath);
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName(), videos[0].getName().endsWith(Constant.Suffix_Important + Constant.Suffix_Video));
        byte[] content = CommonUtil.File2Bytes(videos[0].getPath());
        // The first five bytes equal the encoder's output 00 00 00 01 65, so encoded data is
        // written from the very start of the file.
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x65}, Arrays.copyOf(content, 5));
    }

    @Test
    public void photoWhileRecordingLeavesVideoFramesAsFilmed() throws Exception {
        // The encoder counts frames with anything but the black the camera films; this host draws
        // no text on bitmaps, so only an overlay stamped with the wrong size shows.
        AtomicInteger frames = new AtomicInteger();
        AtomicInteger marked = new AtomicInteger();
        // Registers an AVC encoder whose input is 640 * 480 * 3 / 2 = 460800 bytes, one 4:2:0
        // frame at 640x480, with 64-byte output buffers. Each call counts a frame, and on the
        // first nonzero byte it counts the frame as marked and skips the rest.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(640 * 480 * 3 / 2, 64,
                (in, out) -> {
                    frames.incrementAndGet();
                    while (in.hasRemaining()) {
                        if (in.get() != 0) {
                            marked.incrementAndGet();
                            in.position(in.limit());
                        }
                    }
                    out.put(new byte[]{0, 0, 0, 1, 0x65});
                }));
        MainView mainView = host.mainView;
        String picturePath = Config.getPicturePath(mainView);
        host.app.sendBroadcast(new Intent("android.intent.action.ACTION_VIDEO_DOWN"));
        Host.idle(100);
        VideoHost.film(mainView, () -> frames.get() > 10);
        // The video's overlay is renewed by the first frame of each second of the clock; the photo
        // follows such a frame.
        while (System.currentTimeMillis() % 1000 > 100) {
            Thread.sleep(5);
        }
        // renewed is the frame count just after a second boundary, so the next film call returns
        // once a frame from the new second has been encoded.
        int renewed = frames.get();
        VideoHost.film(mainView, () -> frames.get() > renewed);
        // The photo key follows such a frame. Filming then goes on until the photo file exists and
        // five more frames are encoded, and none of these may carry a nonzero byte.
        host.app.sendBroadcast(new Intent("android.intent.action.CAMERA.down"));
        Host.idle(100);
        VideoHost.film(mainView, () -> files(picturePath).length == 1 && frames.get() > renewed + 5);
        assertEquals(0, marked.get());
    }

    @Test
    public void cameraKeyTakesPhotoShownAndListed() throws Exception {
        MainView mainView = host.mainView;
        String picturePath = Config.getPicturePath(mainView);
        host.app.sendBroadcast(new Intent("android.intent.action.CAMERA.down"));
        Host.idle(100);
        // The flag is true while the camera is open for the photo and turns false when the capture
        // is done, which is the condition the film call waits for.
        assertTrue(mainView.getVideoRecoderManager().isHasStartVideoRecord());

        VideoHost.film(mainView, () -> !mainView.getVideoRecoderManager().isHasStartVideoRecord());
        File[] photos = files(picturePath);
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);
        assertEquals(mainView.getString(R.string.TakePhoto) + ":" + photos[0].getPath(), ShadowToast.getTextOfLatestToast());
        assertNull(mainView.getVideoRecoderManager().getCamera());
        List<File> listed = new ArrayList<>();
        mainView.getFileManager().getAllImageFiles(listed, picturePath);
        // The file manager must list exactly the saved photo and nothing else from the picture
        // directory.
        assertEquals(Arrays.asList(photos), listed);
    }
}
