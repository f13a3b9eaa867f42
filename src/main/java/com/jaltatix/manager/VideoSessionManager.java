package com.jaltatix.manager;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.SizeStatus;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds the video sessions by member id (0 for the local recording) and the video area: the
 * local camera preview on top of the first session's video, put on screen when a preview or a
 * member's video arrives and taken off when nothing is left. A session that uses the camera holds
 * the video recorder from addVideoSession to its end, and one that sends or records video the
 * microphone; a recording session also holds the media muxer.
 */
public class VideoSessionManager {
    private static final String TAG = VideoSessionManager.class.getSimpleName();

    public interface PreviewSurfaceViewChangedListener {
        void onChanged();
    }

    private MainView mainView;
    private final LinkedHashMap<Long, VideoSession> videoSessionMap = new LinkedHashMap<>();
    /**
     * Upload sessions that were running when the connection dropped, invited again once online.
     */
    private final List<VideoSession> savedVideoSessions = new ArrayList<>();
    /**
     * Invitations from members not yet accepted or declined, oldest first.
     */
    private final List<VideoSession> waitingAcceptVideoSessions = new ArrayList<>();
    private RelativeLayout View_video;
    private VideoSession.SessionTextureView previewSurface;
    /**
     * The session whose surface shows the local camera instead of the preview surface.
     */
    private VideoSession previewVideoSession;
    private boolean hasSetPreviewSurfaceViewChangedListener = false;

    public VideoSessionManager(MainView mainView) {
        this.mainView = mainView;
    }

    /**
     * The video area.
     */
    public View getView() {
        if (View_video == null) {
            View_video = new RelativeLayout(mainView);
            View_video.setBackgroundColor(Color.BLACK);
        }
        return View_video;
    }

    private List<VideoSession> getVideoSessions() {
        synchronized (videoSessionMap) {
            return new ArrayList<>(videoSessionMap.values());
        }
    }

    public VideoSession getVideoSession(long userId) {
        synchronized (videoSessionMap) {
            return videoSessionMap.get(userId);
        }
    }

    /**
     * Adds a session, replacing one with the same member id. A session that uses the camera
     * starts the video recorder, and a recording session the media muxer.
     */
    public void addVideoSession(VideoSession videoSession) {
        Log.i(TAG, "addVideoSession:" + videoSession.getUserId() + "," + videoSession.getMode() + "," + videoSession.getType());
        VideoSession oldVideoSession = getVideoSession(videoSession.getUserId());
        if (oldVideoSession != null) {
            endVideoSession(oldVideoSession, false, false);
        }
        synchronized (videoSessionMap) {
            videoSessionMap.put(videoSession.getUserId(), videoSession);
        }
        if (videoSession.getView() != null) {
            ((ViewGroup) getView()).addView(videoSession.getView(), 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoSession.getView().setOnClickListener(new VideoViewClickListener());
            showVideoView();
        }
        if (videoSession.getType() == VideoSession.Type_Record) {
            mainView.getMediaMuxerManager().startMediaMuxer(videoSession);
        }
        if (videoSession.isNeedCamera()) {
            VideoRecoderManager videoRecoderManager = mainView.getVideoRecoderManager();
            int cameraId = videoRecoderManager.getCurrentCameraId();
            if (cameraId < 0) {
                cameraId = 0;
            }
            int resolution;
            if (videoSession.getType() == VideoSession.Type_Upload || videoSession.getType() == VideoSession.Type_GetPhoto) {
                resolution = AndroidUtil.loadSharedPreferences(mainView, Constant.VideoUploadResolution, Constant.getDefaultVideoUploadResolution());
            } else {
                resolution = AndroidUtil.loadSharedPreferences(mainView, Constant.VideoCallResolution, Constant.getDefaultVideoCallResolution());
            }
            videoRecoderManager.startVideoRecord(cameraId, resolution, videoSession.getRecordFlag(), videoSession.getType() == VideoSession.Type_GetPhoto);
        }
        if (needMicrophone(videoSession)) {
            AudioRecordManager.getInstance(mainView.getService()).StartRecord(videoSession.getRecordFlag(), 0);
        }
        updateVideoView();
    }

    /**
     * The microphone's sound goes with the camera's video, to the member and into the file; a voice
     * call's sound is the engine's own.
     */
    private boolean needMicrophone(VideoSession videoSession) {
        return mainView.getService() != null && (videoSession.isSendVideo() || videoSession.getType() == VideoSession.Type_Record);
    }

    /**
     * Ends a session: tells the member when needEndVideo is set, then releases the camera, the
     * muxer and the session's view.
     */
    public void endVideoSession(VideoSession videoSession, boolean needEndVideo, boolean needUpdateVideoView) {
        Log.i(TAG, "endVideoSession:" + videoSession.getUserId() + "," + videoSession.getMode());
        synchronized (videoSessionMap) {
            if (videoSessionMap.get(videoSession.getUserId()) == videoSession) {
                videoSessionMap.remove(videoSession.getUserId());
            }
        }
        PocService service = mainView.getService();
        if (needEndVideo && videoSession.getUserId() > 0 && service != null) {
            service.EndVideo(videoSession.getUserId(), videoSession.getMode());
        }
        if (videoSession.isStartMediaMuxer()) {
            mainView.getMediaMuxerManager().stopMediaMuxer(videoSession);
        }
        if (videoSession.isNeedCamera()) {
            mainView.getVideoRecoderManager().stopVideoRecord(videoSession.getRecordFlag());
        }
        if (needMicrophone(videoSession)) {
            AudioRecordManager.getInstance(service).StopRecord(videoSession.getRecordFlag());
        }
        if (previewVideoSession == videoSession) {
            previewVideoSession = null;
            mainView.getVideoRecoderManager().switchSurface();
        }
        videoSession.release();
        if (needUpdateVideoView) {
            updateVideoView();
            hideVideoViewIfEmpty();
        }
    }

    public void endAllVideoSession() {
        Log.i(TAG, "endAllVideoSession");
        for (VideoSession videoSession : getVideoSessions()) {
            endVideoSession(videoSession, true, false);
        }
        updateVideoView();
        hideVideoViewIfEmpty();
    }

    /**
     * Ends the local recording.
     */
    public void endRecordVideo() {
        Log.i(TAG, "endRecordVideo");
        for (VideoSession videoSession : getVideoSessions()) {
            if (videoSession.getType() == VideoSession.Type_Record) {
                endVideoSession(videoSession, false, true);
            }
        }
    }

    public void endVideoSessionNeedCamera() {
        Log.i(TAG, "endVideoSessionNeedCamera");
        for (VideoSession videoSession : getVideoSessions()) {
            if (videoSession.isNeedCamera()) {
                endVideoSession(videoSession, true, true);
            }
        }
    }

    /**
     * Remembers the running upload sessions when the connection drops.
     */
    public void saveVideoSession() {
        for (VideoSession videoSession : getVideoSessions()) {
            if (videoSession.getType() == VideoSession.Type_Upload && videoSession.getUserId() > 0) {
                Log.i(TAG, "saveVideoSession:" + videoSession.getUserId());
                synchronized (savedVideoSessions) {
                    savedVideoSessions.add(videoSession);
                }
            }
        }
    }

    /**
     * Invites the members of the remembered upload sessions again, once online.
     */
    public void inviteSaveVideoSession() {
        List<VideoSession> videoSessions;
        synchronized (savedVideoSessions) {
            videoSessions = new ArrayList<>(savedVideoSessions);
            savedVideoSessions.clear();
        }
        PocService service = mainView.getService();
        for (VideoSession savedVideoSession : videoSessions) {
            if (service == null || getVideoSession(savedVideoSession.getUserId()) != null) {
                continue;
            }
            Log.i(TAG, "inviteSaveVideoSession:" + savedVideoSession.getUserId());
            addVideoSession(new VideoSession(mainView, savedVideoSession.getUserId(), savedVideoSession.getMode(), savedVideoSession.getType()));
            service.InviteVideo(savedVideoSession.getUserId(), savedVideoSession.getMode());
        }
    }

    /**
     * True while the local recording is marked important; an audio recording saved meanwhile is
     * marked as well.
     */
    public boolean isImportant() {
        VideoSession videoSession = getVideoSession(0);
        return videoSession != null && videoSession.isImportant();
    }

    public void addWaitingAcceptVideoSession(VideoSession videoSession) {
        synchronized (waitingAcceptVideoSessions) {
            waitingAcceptVideoSessions.add(videoSession);
        }
    }

    /**
     * Takes an invitation off the waiting list: the given one, or the oldest for null. Null when
     * it is no longer waiting.
     */
    public VideoSession removeWaitingAcceptVideoSession(VideoSession videoSession) {
        synchronized (waitingAcceptVideoSessions) {
            if (videoSession == null) {
                return waitingAcceptVideoSessions.isEmpty() ? null : waitingAcceptVideoSessions.remove(0);
            }
            return waitingAcceptVideoSessions.remove(videoSession) ? videoSession : null;
        }
    }

    public int getWaitingAcceptVideoSessionCount() {
        synchronized (waitingAcceptVideoSessions) {
            return waitingAcceptVideoSessions.size();
        }
    }

    public void endFirstBidirectionalVideoSession() {
        for (VideoSession videoSession : getVideoSessions()) {
            if (videoSession.isBidirectionalVideoSession()) {
                endVideoSession(videoSession, true, true);
                return;
            }
        }
    }

    public void takePhoto() {
        mainView.takePhoto();
    }

    public VideoSession getVideoSessionByMode(int mode) {
        for (VideoSession videoSession : getVideoSessions()) {
            if (videoSession.getMode() == mode) {
                return videoSession;
            }
        }
        return null;
    }

    /**
     * The member of the voice call, 0 when there is none.
     */
    public long getVoiceCallSessionUserId() {
        VideoSession videoSession = getVideoSessionByMode(VideoSession.Mode_VoiceCall);
        return videoSession != null ? videoSession.getUserId() : 0;
    }

    public int getBidirectionalVideoSessionCount() {
        int count = 0;
        for (VideoSession videoSession : getVideoSessions()) {
            if (videoSession.isBidirectionalVideoSession()) {
                count++;
            }
        }
        return count;
    }

    public int getConnectedBidirectionalVideoSessionCount() {
        int count = 0;
        for (VideoSession videoSession : getVideoSessions()) {
            if (videoSession.isBidirectionalVideoSession() && videoSession.isConnected()) {
                count++;
            }
        }
        return count;
    }

    public boolean hasSendVideoSession() {
        for (VideoSession videoSession : getVideoSessions()) {
            if (videoSession.isSendVideo()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasConnectedUploadVideosession() {
        for (VideoSession videoSession : getVideoSessions()) {
            if (videoSession.getType() == VideoSession.Type_Upload && videoSession.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the first session using the camera only takes photos from it.
     */
    public boolean currentIsGetPhotoVideoSession() {
        for (VideoSession videoSession : getVideoSessions()) {
            if (videoSession.isNeedCamera()) {
                return videoSession.getType() == VideoSession.Type_GetPhoto;
            }
        }
        return false;
    }

    public boolean needSwitchPreview() {
        VideoSession videoSession = previewVideoSession;
        return videoSession != null && getVideoSession(videoSession.getUserId()) == videoSession;
    }

    public VideoSession getPreviewVideoSession() {
        return previewVideoSession;
    }

    /**
     * The view of the first session that shows video; its tag is the session.
     */
    public View getFirstVideoSessionView() {
        for (VideoSession videoSession : getVideoSessions()) {
            if (videoSession.getView() != null) {
                return videoSession.getView();
            }
        }
        return null;
    }

    /**
     * Puts a new local preview surface into the video area and hands it to the video recorder,
     * whose capture starts once the surface is ready.
     */
    public void addPreviewSurface() {
        Log.i(TAG, "addPreviewSurface");
        VideoRecoderManager videoRecoderManager = mainView.getVideoRecoderManager();
        if (!hasSetPreviewSurfaceViewChangedListener) {
            hasSetPreviewSurfaceViewChangedListener = true;
            videoRecoderManager.setpreviewSurfaceViewChangedListener(new PreviewSurfaceViewChangedListener() {
                @Override
                public void onChanged() {
                    updateVideoView();
                }
            });
        }
        if (previewSurface == null) {
            previewSurface = new VideoSession.SessionTextureView(mainView);
            ((ViewGroup) getView()).addView(previewSurface, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoRecoderManager.setSurfaceView(previewSurface);
            showVideoView();
        }
        updateVideoView();
    }

    public void removePreviewSurface() {
        Log.i(TAG, "removePreviewSurface");
        if (previewSurface != null) {
            ((ViewGroup) getView()).removeView(previewSurface);
            previewSurface = null;
        }
        updateVideoView();
        hideVideoViewIfEmpty();
    }

    public void reShowNewVideoView() {
        Log.i(TAG, "reShowNewVideoView");
        for (VideoSession videoSession : getVideoSessions()) {
            View view = videoSession.getView();
            if (view != null && view.getParent() == null) {
                ((ViewGroup) getView()).addView(view, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        updateVideoView();
    }

    private boolean hasVideoToShow() {
        return previewSurface != null || getFirstVideoSessionView() != null;
    }

    private void showVideoView() {
        if (mainView.getContentView() != View_video) {
            mainView.setContentView(View_video);
        }
    }

    /**
     * Leaves the video area once it has nothing to show, unless the camera is only between a
     * removed and a new preview surface.
     */
    private void hideVideoViewIfEmpty() {
        if (View_video != null && !hasVideoToShow() && mainView.getContentView() == View_video
                && !mainView.getVideoRecoderManager().isHasStartVideoRecord()) {
            mainView.removeTopContentView();
        }
    }

    /**
     * Shows the first session's video with the local preview on top; further sessions' views stay
     * hidden.
     */
    public void updateVideoView() {
        if (View_video == null) {
            return;
        }
        boolean hasFirst = false;
        for (VideoSession videoSession : getVideoSessions()) {
            View view = videoSession.getView();
            if (view != null) {
                view.setVisibility(hasFirst ? View.GONE : View.VISIBLE);
                hasFirst = true;
            }
        }
        if (previewSurface != null) {
            // Beside a member's video the preview shrinks to its corner; alone it fills the area.
            VideoRecoderManager videoRecoderManager = mainView.getVideoRecoderManager();
            if (hasFirst) {
                if (videoRecoderManager.getSizeStatus() == SizeStatus.STATUS_MAX) {
                    videoRecoderManager.normalPreviewSurfaceView();
                }
            } else if (videoRecoderManager.getSizeStatus() != SizeStatus.STATUS_MAX) {
                previewSurface.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                videoRecoderManager.setSizeStatus(SizeStatus.STATUS_MAX);
            }
            previewSurface.bringToFront();
        }
    }

    /**
     * A tap on a session's video moves the local camera onto it, a second tap back.
     */
    class VideoViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof VideoSession)) {
                return;
            }
            VideoSession videoSession = (VideoSession) v.getTag();
            previewVideoSession = previewVideoSession == videoSession ? null : videoSession;
            Log.i(TAG, "switch preview:" + (previewVideoSession != null));
            mainView.getVideoRecoderManager().switchSurface();
            updateVideoView();
        }
    }
}
