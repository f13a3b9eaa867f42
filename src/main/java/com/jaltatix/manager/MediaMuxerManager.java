package com.jaltatix.manager;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.jaltatix.MainView;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the recorded H.264 video and AAC audio into an mp4 file under the video folder. A file
 * begins at the first key frame after its start; it is closed and a new one begun when the
 * segment length set in VideoSegmentationStorage has passed, when the camera changes, and at
 * stop.
 */
public class MediaMuxerManager {
    private static final String TAG = MediaMuxerManager.class.getSimpleName();
    /**
     * NAL type of an IDR picture.
     */
    private static final int NaluType_IDR = 5;

    private MainView mainView;
    private VideoSession videoSession;
    private boolean isStartMediaMuxer = false;
    private MediaMuxer mediaMuxer;
    private File videoFile;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private long fileStartTimeUs;
    private long segmentDurationUs;
    private int writtenVideoFrames;

    public MediaMuxerManager(MainView mainView) {
        this.mainView = mainView;
    }

    /**
     * Starts writing for this recording session. The file itself is opened by the first key
     * frame that arrives through handleRecordData.
     */
    public synchronized void startMediaMuxer(VideoSession videoSession) {
        Log.i(TAG, "startMediaMuxer");
        if (isStartMediaMuxer) {
            closeFile();
            if (this.videoSession != null && this.videoSession != videoSession) {
                this.videoSession.setStartMediaMuxer(false);
            }
        }
        this.videoSession = videoSession;
        isStartMediaMuxer = true;
        if (videoSession != null) {
            videoSession.setStartMediaMuxer(true);
        }
    }

    /**
     * Encoded data from the video encoder (naluType is the H.264 NAL type) or from the audio
     * encoder (naluType -1). Codec configuration is taken from the formats, not written.
     */
    public synchronized void handleRecordData(MediaFormat format, MediaCodec.BufferInfo info, byte[] data, boolean isPPS, int naluType) {
        boolean isAudio = naluType == -1;
        if (format != null) {
            if (isAudio) {
                audioFormat = format;
            } else {
                videoFormat = format;
            }
        }
        if (!isStartMediaMuxer || data == null || info == null) {
            return;
        }
        // The video encoder sets isPPS on every frame it hands over, so only the buffer flag
        // marks codec configuration.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }

        if (isAudio) {
            if (mediaMuxer != null && audioTrackIndex >= 0) {
                writeSample(audioTrackIndex, data, info);
            }
            return;
        }

        boolean isKeyFrame = naluType == NaluType_IDR || (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
        if (mediaMuxer != null && isKeyFrame && info.presentationTimeUs - fileStartTimeUs >= segmentDurationUs) {
            Log.i(TAG, "segment end");
            closeFile();
        }
        if (mediaMuxer == null) {
            if (!isKeyFrame || videoFormat == null) {
                return;
            }
            if (!openFile(info.presentationTimeUs)) {
                return;
            }
        }
        if (writeSample(videoTrackIndex, data, info)) {
            writtenVideoFrames++;
        }
    }

    /**
     * Closes the current file and begins a new one with the next formats and key frame, as after
     * a camera change.
     */
    public synchronized void restartMediaMuxer() {
        Log.i(TAG, "restartMediaMuxer:" + isStartMediaMuxer);
        if (isStartMediaMuxer) {
            closeFile();
            videoFormat = null;
            audioFormat = null;
        }
    }

    /**
     * Stops writing and closes the file. With a session, only that session's recording is
     * stopped; null stops whatever is being written.
     */
    public synchronized void stopMediaMuxer(VideoSession videoSession) {
        Log.i(TAG, "stopMediaMuxer");
        if (videoSession != null && videoSession != this.videoSession) {
            return;
        }
        closeFile();
        isStartMediaMuxer = false;
        if (this.videoSession != null) {
            this.videoSession.setStartMediaMuxer(false);
        }
        this.videoSession = null;
    }

    private boolean openFile(long startTimeUs) {
        String videoPath = Config.getVideoPath(mainView);
        if (videoPath == null) {
            Log.e(TAG, "openFile:no video path");
            return false;
        }
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        File file = new File(videoPath + "/" + fileName + Constant.Suffix_Video);
        int i = 1;
        while (file.exists()) {
            file = new File(videoPath + "/" + fileName + "-" + i + Constant.Suffix_Video);
            i++;
        }
        try {
            MediaMuxer muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            videoTrackIndex = muxer.addTrack(videoFormat);
            // The audio track can only be added before start; audio whose format comes later is
            // left out of this file.
            audioTrackIndex = audioFormat != null ? muxer.addTrack(audioFormat) : -1;
            muxer.start();
            mediaMuxer = muxer;
        } catch (Exception e) {
            Log.e(TAG, "openFile:" + e.getMessage());
            videoTrackIndex = -1;
            audioTrackIndex = -1;
            file.delete();
            return false;
        }
        videoFile = file;
        fileStartTimeUs = startTimeUs;
        writtenVideoFrames = 0;
        int segmentation = AndroidUtil.loadSharedPreferences(mainView, Constant.VideoSegmentationStorage, Constant.getDefaultVideoSegmentationStorage());
        segmentDurationUs = Config.getVideoSegmentationStorage(segmentation) * 1000000L;
        Log.i(TAG, "openFile:" + file.getAbsolutePath());
        return true;
    }

    private boolean writeSample(int trackIndex, byte[] data, MediaCodec.BufferInfo info) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        bufferInfo.set(0, data.length, info.presentationTimeUs, info.flags);
        try {
            mediaMuxer.writeSampleData(trackIndex, ByteBuffer.wrap(data), bufferInfo);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "writeSample:" + e.getMessage());
            return false;
        }
    }

    private void closeFile() {
        if (mediaMuxer == null) {
            return;
        }
        try {
            mediaMuxer.stop();
        } catch (Exception e) {
            Log.e(TAG, "closeFile:stop:" + e.getMessage());
        }
        try {
            mediaMuxer.release();
        } catch (Exception e) {
            Log.e(TAG, "closeFile:release:" + e.getMessage());
        }
        mediaMuxer = null;
        videoTrackIndex = -1;
        audioTrackIndex = -1;

        File file = videoFile;
        videoFile = null;
        if (file == null) {
            return;
        }
        if (writtenVideoFrames == 0) {
            file.delete();
            return;
        }
        if (videoSession != null && videoSession.isImportant()) {
            File importantFile = new File(file.getAbsolutePath().replace(Constant.Suffix_Video, "") + Constant.Suffix_Important + Constant.Suffix_Video);
            if (file.renameTo(importantFile)) {
                file = importantFile;
            }
        }
        Log.i(TAG, "closeFile:" + file.getAbsolutePath());
        AndroidUtil.RefreshSystemAlbumFile(mainView, file.getAbsolutePath());
    }
}
