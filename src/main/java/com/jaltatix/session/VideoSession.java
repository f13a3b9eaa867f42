package com.jaltatix.session;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatix.MainView;
import com.jaltatix.entity.VideoFrame;
import com.jaltatix.entity.VideoSyncMark;
import com.jaltatix.util.AACDecoder;
import com.jaltatix.util.AVCDecoder;
import com.jaltatix.util.Log;
import com.jaltatix.view.TextureViewInterface;

import java.util.Arrays;

/**
 * One video (or voice) session: with a member (userId above 0) or local (userId 0). The type says
 * what it does with the camera and with the member's video.
 */
public class VideoSession {
    private static final String TAG = VideoSession.class.getSimpleName();
    /**
     * The engine's mode for a voice call.
     */
    public static final int Mode_VoiceCall = 26;
    /**
     * The engine's mode for sending the camera's video to a member (the video dispatcher) one way.
     */
    public static final int Mode_Upload = 17;

    public static final int Type_Record = 0;
    public static final int Type_Upload = 1;
    public static final int Type_Monitor = 2;
    public static final int Type_VideoChat = 3;
    public static final int Type_VoiceCall = 4;
    public static final int Type_GetPhoto = 5;

    private MainView mainView;
    private long userId;
    private int mode;
    private int type;
    private boolean isConnected = false;
    private boolean isMute = false;
    private boolean isImportant = false;
    private boolean isStartMediaMuxer = false;
    private int lastOutWidth;
    private int lastOutHeight;
    private SessionTextureView surface;
    private ViewGroup surfaceParent;
    private RemoveSurfaceCallback removeSurfaceCallback = new RemoveSurfaceCallback();
    private AddSurfaceCallback addSurfaceCallback = new AddSurfaceCallback();
    private final VideoSyncMark videoSyncMark = new VideoSyncMark();
    private AVCDecoder avcDecoder;
    private AACDecoder aacDecoder;

    public VideoSession(MainView mainView, long userId, int mode, int type) {
        this.mainView = mainView;
        this.userId = userId;
        this.mode = mode;
        this.type = type;
        // A local recording has no member to wait for.
        if (type == Type_Record) {
            isConnected = true;
        }
    }

    public long getUserId() {
        return userId;
    }

    public int getMode() {
        return mode;
    }

    public int getType() {
        return type;
    }

    public boolean isBidirectionalVideoSession() {
        return type == Type_VideoChat || type == Type_VoiceCall;
    }

    /**
     * Sends this side's camera video to the member.
     */
    public boolean isSendVideo() {
        return type == Type_Upload || type == Type_VideoChat;
    }

    /**
     * Plays the member's sound.
     */
    public boolean isReceiveAudio() {
        return type == Type_Monitor || type == Type_VideoChat || type == Type_VoiceCall;
    }

    public boolean isNeedCamera() {
        return type == Type_Record || type == Type_Upload || type == Type_VideoChat || type == Type_GetPhoto;
    }

    /**
     * Shows the member's video, so it has a surface.
     */
    public boolean hasVideoView() {
        return type == Type_Monitor || type == Type_VideoChat;
    }

    /**
     * The flag this session holds on the video recorder while it uses the camera.
     */
    public String getRecordFlag() {
        return "VideoSession-" + userId + "-" + mode + "-" + type;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public boolean isImportant() {
        return isImportant;
    }

    public void setImportant(boolean isImportant) {
        this.isImportant = isImportant;
    }

    public boolean isStartMediaMuxer() {
        return isStartMediaMuxer;
    }

    public void setStartMediaMuxer(boolean isStartMediaMuxer) {
        this.isStartMediaMuxer = isStartMediaMuxer;
    }

    /**
     * The member's clock against this one, set from the audio as it plays and followed by the
     * video.
     */
    public VideoSyncMark getVideoSyncMark() {
        return videoSyncMark;
    }

    /**
     * A packet of the member's stream, as the encoders on the other side make it: frame type,
     * payload type (0x60 video, 0x61 audio), resolution, the 90 kHz RTP timestamp
     * (little-endian), then the H.264 frame or the ADTS AAC frame. Video waits for the surface's
     * decoder; audio starts its decoder with the first frame.
     */
    public void handleReceiveData(byte[] data) {
        if (data.length <= 7) {
            return;
        }
        VideoFrame videoFrame = new VideoFrame();
        videoFrame.data = Arrays.copyOfRange(data, 7, data.length);
        long rtpTimestamp = (data[3] & 0xFFL) | (data[4] & 0xFFL) << 8 | (data[5] & 0xFFL) << 16 | (data[6] & 0xFFL) << 24;
        videoFrame.presentationTimeUs = rtpTimestamp / 90 * 1000;
        if ((data[1] & 0xFF) == 0x61) {
            if (isReceiveAudio()) {
                if (aacDecoder == null) {
                    aacDecoder = new AACDecoder(mainView, this);
                }
                aacDecoder.decodeAAC(videoFrame);
            }
        } else if (avcDecoder != null) {
            videoFrame.type = VideoFrame.TYPE_H264;
            avcDecoder.decodeAVC(videoFrame);
        }
    }

    private void closeAVCDecoder() {
        if (avcDecoder != null) {
            avcDecoder.close();
            avcDecoder = null;
        }
    }

    public int getLastOutWidth() {
        return lastOutWidth;
    }

    public int getLastOutHeight() {
        return lastOutHeight;
    }

    /**
     * Takes the picture size from the decoder's output format, cropped when a crop is given.
     */
    public void handleAVCDecodeOut(MediaFormat format) {
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
            width = format.getInteger("crop-right") + 1 - format.getInteger("crop-left");
        }
        if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
            height = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
        }
        Log.i(TAG, "handleAVCDecodeOut:" + width + "x" + height);
        lastOutWidth = width;
        lastOutHeight = height;
        mainView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainView.getVideoSessionManager().updateVideoView();
            }
        });
    }

    /**
     * The member's video surface; null for sessions that show no video.
     */
    public TextureViewInterface getSurface() {
        if (surface == null && hasVideoView()) {
            surface = new SessionTextureView(mainView);
            surface.setTag(this);
            surface.setSurfaceTextureListener(new SessionSurfaceTextureListener());
        }
        return surface;
    }

    public View getView() {
        return (View) getSurface();
    }

    /**
     * Takes the surface out of its parent and puts it back on a later pass, so a new surface
     * texture is made; its arrival restarts capture when the camera is switched onto it.
     */
    public void postDelayedRemoveSurfaceCallback() {
        Log.i(TAG, "postDelayedRemoveSurfaceCallback");
        mainView.getHandler().removeCallbacks(removeSurfaceCallback);
        mainView.getHandler().postDelayed(removeSurfaceCallback, 0);
    }

    public void release() {
        closeAVCDecoder();
        if (aacDecoder != null) {
            aacDecoder.close();
            aacDecoder = null;
        }
        mainView.getHandler().removeCallbacks(removeSurfaceCallback);
        mainView.getHandler().removeCallbacks(addSurfaceCallback);
        if (surface != null && surface.getParent() instanceof ViewGroup) {
            ((ViewGroup) surface.getParent()).removeView(surface);
        }
        surfaceParent = null;
    }

    class RemoveSurfaceCallback implements Runnable {
        @Override
        public void run() {
            if (surface != null && surface.getParent() instanceof ViewGroup) {
                surfaceParent = (ViewGroup) surface.getParent();
                surfaceParent.removeView(surface);
                mainView.getHandler().removeCallbacks(addSurfaceCallback);
                mainView.getHandler().postDelayed(addSurfaceCallback, 0);
            }
        }
    }

    class AddSurfaceCallback implements Runnable {
        @Override
        public void run() {
            if (surface != null && surfaceParent != null && surface.getParent() == null) {
                surfaceParent.addView(surface, 0);
                surfaceParent = null;
                mainView.getVideoSessionManager().updateVideoView();
            }
        }
    }

    class SessionSurfaceTextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Log.i(TAG, "onSurfaceTextureAvailable:" + userId);
            // The surface shows the local camera when it was moved here, else the member's video.
            if (mainView.getVideoSessionManager().getPreviewVideoSession() == VideoSession.this) {
                mainView.getVideoRecoderManager().checkStartVideoRecord();
            } else {
                closeAVCDecoder();
                avcDecoder = new AVCDecoder(VideoSession.this, new Surface(surfaceTexture));
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Log.i(TAG, "onSurfaceTextureDestroyed:" + userId);
            closeAVCDecoder();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }

    /**
     * A TextureView the video recorder can take as its preview target.
     */
    public static class SessionTextureView extends TextureView implements TextureViewInterface {
        public SessionTextureView(Context context) {
            super(context);
        }
    }
}
