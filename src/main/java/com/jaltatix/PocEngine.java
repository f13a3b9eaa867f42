/*
 * Connects the Android PTT service to a native library: native methods run commands and read
 * state, and the static methods log events and pass them on to the single static PocService.
 * Recording goes StartRecord, then handlePCMData (which feeds PCM to native RecordData while
 * recording), then StopRecord. Playback goes OpenPlay, StartPlay, PlayData and StopPlay; each
 * posts a message to PlayThread's looper, which owns the AudioTrack and processes 160-byte frames.
 * Both paths share the SaveAudio flags, the two byte streams and lastSpeakUserId; saveAudio reads
 * these at the end of a session and then resets them. NotifyMsg keeps the last ten texts per
 * sender or group so that NotifyChat can skip a copy that was already shown.
 */
package com.jaltatix;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.manager.T706Manager;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.SoChecker;
import com.google.webrtc.apm.WebRtcJni;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/*
 * PocEngine为PTT功能的操作类
 * */
public class PocEngine {

    /**
     * Set only by the constructor, and dereferenced by almost every static method, so a PocEngine
     * must be constructed before any of them runs; otherwise they throw NullPointerException.
     */
    private static PocService service;

    private static final String TAG = PocEngine.class.getSimpleName();
    /**
     * Replaced by CreateAudioTrack and set to null by ActStopPlay; ActPlayData drops incoming data
     * while it is null.
     */
    private static AudioTrack audioTrack;
    /**
     * Created by OpenPlay; StartPlay, StopPlay, PlayData and SetTalker dereference it, so OpenPlay
     * has to come first.
     */
    private static PlayThread playThread;
    /**
     * Bound to the audio session of the current audioTrack; ActStopPlay releases it and sets it to
     * null together with the track.
     */
    private static LoudnessEnhancer loudnessEnhancer;
    /**
     * Last gain passed to the enhancer, so setLoudnessEnhancerTargetGain only calls setTargetGain
     * when the value changes; CreateAudioTrack resets it to 0 because each track gets a new
     * enhancer.
     */
    private static int lastLoudnessEnhancerTargetGain;

    /**
     * Stays null when the library check in the constructor fails; ActPlayData then writes frames
     * without noise suppression.
     */
    private static WebRtcJni.WebRtcNs webRtcNs;
    /**
     * Time of the previous PlayData call; PlayData compares against it to log delivery gaps longer
     * than 40 ms.
     */
    public static long lastPlayDataTime;

    public PocEngine(PocService service) {
        PocEngine.service = service;

        // The noise suppressor is created only after the shared-library check passes, so a device
        // without the library still plays audio, just without suppression.
        if (SoChecker.checkSoExist(service, "libwebrtc_apm.so")) {
            webRtcNs = new WebRtcJni.WebRtcNs(8000, 2);
        }
    }

    /**
     * This method and the callbacks below it log the event and forward it unchanged to the
     * service.
     */
    public static void TaskRunReturn() {
        Log.e(TAG, "onPocTaskRun");
        service.onPocTaskRun();
    }

    public static void PlaySound(int sound) {
        Log.e(TAG, "PlaySound:" + sound);
        service.PlaySound(sound);
    }


    public static void ShowUserListView() {
        Log.e(TAG, "ShowUserListView");
        service.ShowUserListView();
    }

    public static void ShowLogoutView() {
        Log.e(TAG, "ShowLogoutView");
        service.ShowLogoutView();
    }

    /**
     * The service receives status before id, the reverse of this method's parameter order.
     */
    public static void ShowLoginView(String id, int status) {
        Log.e(TAG, "SetTalker:" + id + "," + status);
        service.ShowLoginView(status, id);
    }

    public static void ShowLoginingView() {
        Log.e(TAG, "ShowLoginingView");
        service.ShowLoginingView();
    }

    public static void UpdateUserList() {
        Log.e(TAG, "UpdateUserList");
        service.UpdateUserList();
    }

    /**
     * Who spoke last: SetTalker writes these, and saveAudio and getSaveAudioPath read them to
     * label a saved recording. lastOtherSpeakUserName stays null while the local user is the
     * talker.
     */
    private static long lastSpeakUserId;
    private static String lastSpeakUserName;
    private static String lastOtherSpeakUserName;

    /**
     * A positive id records a new talker. Zero, after normalising, means talking ended:
     * lastSpeakUserId is not cleared, so a recording saved afterwards is still attributed to that
     * speaker. The service is not told while any bidirectional video session is open.
     */
    public static void SetTalker(long lastId, String userName, boolean displayToast) {
        Log.e(TAG, "SetTalker:" + lastId + "," + userName);

        // A negative id and the all-ones 32-bit value both become 0, the "no talker" case; for
        // example 4294967295 becomes 0.
        if (lastId < 0)
            lastId = 0;
        if (lastId == 0xffffffffL)
            lastId = 0;
        // A null name becomes a fixed placeholder so the service and the saved file name never see
        // null.
        if (userName == null) {
            userName = "***";
        }

        if (lastId > 0) {
            lastSpeakUserId = lastId;
            // When the talker is the local user, the own name is stored and the "other" name is
            // cleared.
            if (lastSpeakUserId == service.GetId()) {
                lastSpeakUserName = service.GetSelfName();
                lastOtherSpeakUserName = null;
            } else {
                lastSpeakUserName = userName;
                lastOtherSpeakUserName = userName;
            }
        } else {
            // Talking ended for someone else: if remote audio is playing, a stop message is queued
            // so the play thread closes the track. The local user's own talk never triggers this.
            if (lastSpeakUserId > 0 && lastSpeakUserId != service.GetId()) {
                Log.e("SetTalker", "isPlaying:" + isPlaying);
                if (isPlaying) {
                    playThread.stopPlay();
                }
            }
        }

        // Any bidirectional video session suppresses the talker display; the local state above has
        // already been updated.
        if (service.getMainView() != null) {
            if (service.getMainView().getVideoSessionManager() != null) {
                if (service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount() > 0) {
                    return;
                }
            }
        }

        service.SetTalker(lastId, userName, displayToast);
    }

    /**
     * An instance getter, although it reads a static field; it returns null after the local user
     * talked.
     */
    public String getLastOtherSpeakUserName(){
        return lastOtherSpeakUserName;
    }

    public static void SetInfo(String info, int status) {
        Log.e(TAG, "SetInfo:" + info + "," + status);
        // Only the status reaches the service; the info text is only logged.
        service.SetInfo(status);
    }

    public static void UpdateGroup() {
        Log.e(TAG, "UpdateGroup");
        service.UpdateGroup();
    }

    public static void UpdateName(String name) {
        Log.e(TAG, "UpdateName:" + name);
        service.UpdateName(name);
    }

    public static void UpdateMonitor(long id, int value) {
        Log.e(TAG, "UpdateMonitor:" + id + "," + value);
        service.UpdateMonitor(id, value);
    }

    public static void NotifyMsg(String msg, long id, String userName) {
        Log.e(TAG, "NotifyMsg:" + id + "," + msg);
        // Delegates with groupId 0, so the text is filed under the sender's id in the per-user
        // history.
        NotifyMsg(msg, id, 0, userName);
    }

    /**
     * Maps a sender id to the time of that sender's last text starting with "SOS". NotifyMsg
     * writes it; NotifyData only reads it. For example, a text SOS at t=1000 ms followed by a data
     * SOS at t=1300 ms is dropped, while one at t=1600 ms is forwarded.
     */
    private static HashMap<Long, Long> lastSOSTimeMap = new HashMap<>();

    public static void NotifyData(byte[] data, long id, String userName) {
        Log.e(TAG, "NotifyData:" + data.length + "," + id + "," + userName);
        try {
            // The payload is decoded as UTF-8 and checked for an "SOS" prefix in any case; any
            // other payload is only logged.
            String channelCode = new String(data, "utf-8");
            Log.e(TAG, "NotifyData:" + userName + "," + channelCode);
            if (channelCode.toUpperCase().startsWith("SOS")) {
                Long lastSOSTime = lastSOSTimeMap.get(id);
                if (lastSOSTime != null) {
                    if (System.currentTimeMillis() - lastSOSTime < 500) {
                        Log.i(TAG, "NotifyData:sos already exist");
                        return;
                    }
                }
                service.NotifyMsg("SOS", id, userName, 0, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "NotifyData:" + e.getMessage());
        }
    }

    public static void SendUart(String data) {
        Log.i(TAG, "SendUart:" + data);
        // Sends a broadcast whose action is this package name plus ".ACT_AT_COMMAND", with the
        // text in the "resp" extra.
        AndroidUtil.sendBroadcast(service, service.getPackageName() + ".ACT_AT_COMMAND", "resp", data);
    }

    /**
     * Format of the most recent encoded frame from either compress callback; saveAudio passes it
     * on with the saved audio.
     */
    private static int codeFormat;

    /**
     * Encoded frames of the local recording go into codeDataStream only while SaveAudio is set;
     * saveAudio uses them when SaveAudioLocal is false.
     */
    public static void NotifyRecordDataCompress(byte[] data, int format) {
        Log.e(TAG, "NotifyRecordDataCompress:" + data.length + ",format：" + format);
        codeFormat = format;
        if (SaveAudio) {
            try {
                codeDataStream.write(data);
            } catch (IOException e) {
                Log.e(TAG, "NotifyRecordDataCompress:" + e.getMessage());
            }
        }
    }

    /**
     * Uses the same stream as the recording callback; the SaveAudio flags that StartRecord or
     * ActStartPlay set decide whether anything is kept.
     */
    public static void NotifyPlayDataCompress(byte[] data, int format) {
        Log.i(TAG, "NotifyPlayDataCompress:data:" + data.length + ",format：" + format);
        codeFormat = format;
        if (SaveAudio) {
            try {
                codeDataStream.write(data);
            } catch (IOException e) {
                Log.e(TAG, "NotifyRecordDataCompress:" + e.getMessage());
            }
        }
    }

    /**
     * This handler and the next several until HandleEnterGroup only log their result; nothing
     * reaches the service.
     */
    public static void HandleInviteTmpGroup(int result) {
        Log.i(TAG, "HandleInviteTmpGroup:" + result);
    }

    public static void HandlePullUsersToGroup(int result) {
        Log.i(TAG, "HandlePullUsersToGroup:" + result);
    }

    public static void HandleDisJoinUser(int result) {
        Log.i(TAG, "HandleDisJoinUser:" + result);
    }

    public static void HandleEnterGroup(long id, int result) {
        Log.i(TAG, "HandleEnterGroup:" + result);
        service.HandleEnterGroup(id, result);
    }

    /**
     * Unlike HandleEnterGroup, the leave result is only logged.
     */
    public static void HandleLeaveGroup(long id, int result) {
        Log.i(TAG, "HandleLeaveGroup:" + result);
    }

    public static void HandleStartPTT(int result) {
        Log.i(TAG, "HandleStartPTT:" + result);
    }

    public static void HandleForceUserExit(int result) {
        Log.i(TAG, "HandleForceUserExit:" + result);
    }

    public static void TTSStop() {
        Log.i(TAG, "TTSStop");
        service.TTSStop();
    }

    public static void TTSSpk(String data) {
        Log.i(TAG, "TTSSpk:" + data);
        // The text is passed on together with the flag true.
        service.voice(data, true);
    }

    public static void HandleSendPhotoToUser(int result, long id) {
        Log.e(TAG, "HandleSendPhotoToUser:" + result + ",id:" + id);
    }

    public static void HandleDownLowPhoto(int code, long id) {
        Log.d(TAG, "HandleDownLowPhoto code:" + code + " id:" + id);
    }

    public static void NotifyUnAcceptPhoto(String fileName, String user) {
        Log.d(TAG, "NotifyUnAcceptPhoto:" + fileName);
        service.NotifyUnAcceptPhoto(fileName, user);
    }

    public static void HandlePunchCard(int code, String info) {
        Log.e(TAG, "HandlePunchCard code:" + code);
        service.handlePushCard(info, code);
    }

    public static void HandleSendCmdTime(int time) {
        service.HandleSendCmdTime(time);
    }

    public static void UpdatePrivilege(long time) {
        service.UpdatePrivilege(time);
    }


    public static void NotifyRecFile(long id, String name, int ext) {
        Log.i(TAG, "NotifyRecFile:userId:" + id + ",fileName:" + name);
        service.NotifyRecFile(id, name, ext);
    }

    public static void NotifyRecGroupFile(long id, long groupId, String name, int ext) {
        Log.i(TAG, "NotifyRecGroupFile:userId:" + id + ",fileName:" + name);
        service.NotifyRecGroupFile(id, groupId, name, ext);
    }


    public static void NotifyRecPhoto(long id, String name, byte[] photo) {
        Log.i(TAG, "NotifyRecPhoto:userId:" + id + ",fileName:" + name);
        service.NotifyRecPhoto(id, name, photo);
    }

    public native int EncodeTTS(String text, int textLength, byte[] bytes);

    public static void NotifyRecGroupPhoto(long userId, long groupId, String fileName, byte[] photo) {
        Log.i(TAG, "NotifyRecGroupPhoto:userId:" + userId + ",userName:" + fileName + ",groupid:" + groupId);
        service.NotifyRecGroupPhoto(userId, groupId, fileName, photo);
    }


    /**
     * isRecording controls whether handlePCMData forwards PCM and makes a repeated StopRecord do
     * nothing. isPlaying is written only by ActStartPlay and ActStopPlay on the play thread, and
     * is read there and by SetTalker.
     */
    public static boolean isRecording = false;
    public static boolean isPlaying = false;

    public static void StartRecord() {
        Log.i(TAG, "StartRecord");
        // Set before recording starts, so the first PCM buffer that reaches handlePCMData is
        // already forwarded.
        isRecording = true;

        AndroidUtil.requestAudioFocus(service);

        AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.startrecord");

        // During a voice call nothing is saved; otherwise both save flags are reloaded from
        // preferences, because saveAudio clears them after every session.
        if (service.existVoiceCallSession()) {
            SaveAudio = false;
            SaveAudioLocal = false;
        } else {
            SaveAudio = AndroidUtil.loadSharedPreferences(service, "RecordAudio", Constant.getDefaultSaveAudio());
            SaveAudioLocal = AndroidUtil.loadSharedPreferences(service, "SaveAudioLocal", Constant.getDefaultSaveAudioLocal());
        }

        // Together with endRecordTime in StopRecord, this gives the duration reported with the
        // saved audio.
        startRecordTime = System.currentTimeMillis();
        AudioRecordManager.getInstance(service).StartRecord("PTT", 0);
    }

    public static void StopRecord() {
        Log.i(TAG, "StopRecord");
        // Only the first call after StartRecord acts; later calls are ignored until recording
        // starts again.
        if (isRecording) {
            isRecording = false;
            endRecordTime = System.currentTimeMillis();

            AndroidUtil.abandonAudioFocus(service);

            AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.stoprecord");

            AudioRecordManager.getInstance(service).StopRecord("PTT");

            // Whole seconds, rounded down, with a minimum of 1; for example 2500 ms gives 2 and
            // 400 ms gives 0, which becomes 1.
            long duration = (endRecordTime - startRecordTime) / 1000;

            if (duration == 0)
                duration = 1;

            // Sends or writes whatever was collected, then clears the streams and the flags before
            // the PTT end is signalled.
            saveAudio(duration);

            if (PocService.isRecording()) {
                service.OnEndPtt();
            }
        }
    }


    /**
     * codeDataStream collects encoded frames and rawDataStream collects raw PCM. Each holds one
     * recording or playback session at a time, because saveAudio resets both.
     */
    private static ByteArrayOutputStream codeDataStream = new ByteArrayOutputStream();
    private static ByteArrayOutputStream rawDataStream = new ByteArrayOutputStream();

    /**
     * With SaveAudioLocal, the raw PCM is written to a WAV file and the service gets the file path
     * and no bytes; otherwise it gets the encoded bytes and no path. Audio from the local user is
     * reported with id 0 and a null name. The streams and flags are cleared even when nothing was
     * saved.
     */
    private static void saveAudio(long duration) {
        Log.e(TAG, "SaveAudio：" + SaveAudio);

        if (SaveAudio) {
            Log.e("RecordThread", "StartTimeRecord：" + startRecordTime);
            Log.e("RecordThread", "EndTimeRecord：" + endRecordTime);

            if (SaveAudioLocal) {
                AndroidUtil.CheckAudioMemory(service);

                // Only handlePCMData and ActPlayData fill this stream, and only when both flags
                // were set.
                byte[] rawData = rawDataStream.toByteArray();
                Log.e(TAG, "rawData：" + rawData.length);

                String filePath = getSaveAudioPath();
                service.saveWavFile(rawData, filePath);

                // Local audio is reported with id 0 and a null name; remote audio is reported with
                // the last talker's id and name.
                if (lastSpeakUserId == service.GetId()) {
                    service.NotifyData(null, 0, null, 2, filePath, duration + "", codeFormat);
                } else {
                    service.NotifyData(null, lastSpeakUserId, lastSpeakUserName, 2, filePath, duration + "", codeFormat);
                }

            } else {
                byte[] codeData = codeDataStream.toByteArray();
                Log.e(TAG, "codeData：" + codeData.length);

                if (lastSpeakUserId == service.GetId()) {
                    service.NotifyData(codeData, 0, null, 2, null, duration + "", codeFormat);
                } else {
                    service.NotifyData(codeData, lastSpeakUserId, lastSpeakUserName, 2, null, duration + "", codeFormat);
                }

            }
        }

        // Both streams are reset at the end of every session, so audio never carries over into the
        // next one.
        codeDataStream.reset();
        rawDataStream.reset();

        SaveAudio = false;
        SaveAudioLocal = false;
    }

    /**
     * Builds "<audio dir>/<account>-group-<active group id>/<last talker
     * name>-<yyyyMMddHHmmss>.wav" and creates the directory first. Two saves by the same talker
     * within one second produce the same path.
     */
    public static String getSaveAudioPath() {
        String timeString = CommonUtil.getTimeString("yyyyMMddHHmmss", Calendar.getInstance());
        String dirPath = Config.getAudioPath(service) + "/" + service.GetAccount() + "-group-" + service.GetActiveGroupId();
        CommonUtil.makeDir(dirPath);
        return dirPath + "/" + lastSpeakUserName + "-" + timeString + ".wav";
    }


    /**
     * Start and end times of the current record or play session, used to compute the duration
     * passed to saveAudio.
     */
    private static long startRecordTime;
    private static long endRecordTime;
    private static long startPlayTime;
    private static long endPlayTime;

    /**
     * Set by StartRecord or ActStartPlay, read by the recording, callback and play-thread paths,
     * and cleared by saveAudio.
     */
    private static boolean SaveAudio = false;
    private static boolean SaveAudioLocal;

    public static void OpenRecord() {
        Log.e("poc", "OpenRecord");
    }

    /**
     * This overload and the handlers below it, up to HandleCalFee, have empty bodies; their calls
     * are accepted and ignored.
     */
    public static void CancelNote(long lastSpeakUserId, char noteCmd, String param0, String param1, String param2) {

    }

    public static void CancelNote(long lastSpeakUserId, char noteCmd, String param0, String param1) {

    }

    public static void TTSSpkNote(long userId, String noteId) {

    }

    public static void NotifyEventInfo(String info) {

    }

    public static void HandleNoteDetail(long userId, char ver, String noteId, int msgCount, int error) {

    }

    public static void NotifyPassageLocation(long groupId, String pos) {

    }

    public static void NotifyPlayVoice(long group, char seq) {

    }

    public static void IncomeNote(long userId, int size) {

    }

    public static void HandleReportNote(long userId, char error) {

    }

    public static void HandleNoteVoice(long userId, int subError) {

    }

    public static void NotifyPendingNote(long group, char seq) {

    }

    public static void HandleNoteVoiceLength(long size) {

    }

    public static void HandleCalFee(int error, int mode, int user, char group) {

    }

    public static native void OutNeedDataNotify(int len);

    /**
     * Fills the buffer that PlayData passes to the play thread.
     */
    public static native void GetAudioData(byte[] data, int len);

    public native void InviteVideo(long id, int mode);

    public native void ReplyVideo(long id, int mode);

    public native void EndVideo(long id);

    public native void SendVideoControlData(byte[] data, int len, long userId);

    public native void SendVideoControlDataAck(byte[] data, int len, long userId);

    /**
     * Receives the local PCM that handlePCMData forwards while recording is on.
     */
    public static native void RecordData(byte[] data, int len);

    /**
     * PCM reaches the native side only while isRecording is set. It is also copied to
     * rawDataStream only when the WAV path is chosen; encoded data arrives separately through
     * NotifyRecordDataCompress.
     */
    public void handlePCMData(byte[] data, int len) {

        Log.i(TAG, "handlePCMData:" + len);

        if (isRecording) {
            RecordData(data, len);
            if (SaveAudio) {
                if (SaveAudioLocal) {
                    rawDataStream.write(data, 0, len);
                }
            }

        }
    }

    /**
     * Closes any previous track, opens a new streaming track and, when enabled, attaches a new
     * loudness enhancer to its session.
     */
    public static void CreateAudioTrack(int streamType) {
        Log.e(TAG, "CreateAudioTrack:audioTrack:" + audioTrack);

        AndroidUtil.closeAudioTrack(audioTrack);
        audioTrack = null;
        // The new enhancer starts from its default gain, so the cache is cleared; the next gain
        // request is then actually applied.
        lastLoudnessEnhancerTargetGain = 0;

        int recBufSize = AudioTrack.getMinBufferSize(Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding);
        Log.e(TAG, "CreateAudioTrack:recBufSize:" + recBufSize);
        // The buffer is at least 1600 bytes; for example, a reported minimum of 1280 becomes 1600.
        if (recBufSize < 1600)
            recBufSize = 1600;

        Log.e(TAG, "CreateAudioTrack:new AudioTrack");

        audioTrack = new AudioTrack(streamType, Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding, recBufSize, AudioTrack.MODE_STREAM);

        Log.e(TAG, "CreateAudioTrack:setStereoVolume");
        // The same configured volume is used for the left and right channels.
        audioTrack.setStereoVolume(Config.getPTTStereoVolume(service), Config.getPTTStereoVolume(service));

        Log.e(TAG, "CreateAudioTrack:LoudnessEnhancer");
        if (Config.EnableLoudnessEnhancer()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                try {
                    // Checks that the enhancer class exists before creating it. Any exception is
                    // logged and the track is used without a new enhancer.
                    Class.forName("android.media.audiofx.LoudnessEnhancer");
                    loudnessEnhancer = new LoudnessEnhancer(audioTrack.getAudioSessionId());
                    loudnessEnhancer.setEnabled(true);
                } catch (Exception e) {
                    Log.e(TAG, "Exception" + e.getMessage());
                }
        }
        Log.e(TAG, "CreateAudioTrack:end");
    }

    public native void VoiceCallInvite(long userId);

    public native void VoiceCallAccept(int videoMode);

    public native void VoiceCallEnd();


    /**
     * Does nothing when there is no enhancer or when the gain is unchanged. The cache is updated
     * only after setTargetGain succeeds, so a failed call is retried next time. The gain is in
     * millibels; for example, 300 means 3 dB.
     */
    public static void setLoudnessEnhancerTargetGain(int targetGain) {
        if (loudnessEnhancer != null) {
            try {
                if (lastLoudnessEnhancerTargetGain != targetGain) {
                    Log.e(TAG, "setLoudnessEnhancerTargetGain:" + targetGain);
                    loudnessEnhancer.setTargetGain(targetGain);
                    lastLoudnessEnhancerTargetGain = targetGain;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * The handler is created inside run(), so a message posted before the thread reaches that
     * point is dropped by the null checks in playData, startPlay and stopPlay.
     */
    public static void OpenPlay() {
        playThread = new PlayThread();
        playThread.setPriority(Thread.MAX_PRIORITY);
        playThread.start();
    }

    public static void StartPlay() {
        playThread.startPlay();
    }


    public static void StopPlay() {
        playThread.stopPlay();
    }


    /**
     * Fetches len bytes from the native side into a new array, since the queued message keeps a
     * reference until the play thread handles it. A len above 3200 is neither fetched nor played,
     * but the timing is still updated.
     */
    public static void PlayData(int len) {
        Log.i(TAG, "PlayData:length:" + len);

        if (len <= 3200) {
            byte[] buffer = new byte[len];
            GetAudioData(buffer, len);

            playThread.playData(buffer);
        }


        // Only logs when more than 40 ms passed since the previous call; playback itself is not
        // affected.
        if (System.currentTimeMillis() - lastPlayDataTime > 40) {
            Log.i(TAG, "PlayData interval time:" + (System.currentTimeMillis() - lastPlayDataTime));
        }

        lastPlayDataTime = System.currentTimeMillis();
    }

    /**
     * Runs its own Looper so that all AudioTrack work happens on this one thread; start, data and
     * stop messages are handled in the order they were posted.
     */
    public static class PlayThread extends Thread {
        public Handler handler;

        public static final int MSG_PLAY_DATA = 1;
        public static final int MSG_START_PLAY = 2;
        public static final int MSG_STOP_PLAY = 3;

        public void playData(byte[] data) {
            if (handler != null) {
                Message message = handler.obtainMessage(MSG_PLAY_DATA, data);
                handler.sendMessage(message);
            }
        }

        public void startPlay() {
            if (handler != null) {
                Message message = handler.obtainMessage(MSG_START_PLAY); // message.obj=null.
                handler.sendMessage(message);
            }
        }

        public void stopPlay() {
            if (handler != null) {
                Message message = handler.obtainMessage(MSG_STOP_PLAY); // message.obj=null.
                handler.sendMessage(message);
            }
        }

        /**
         * Drops the buffer when there is no track, the phone is not idle, sound mode 2 is
         * selected, the voice call is muted, or a bidirectional video runs without a voice call.
         * Otherwise it starts the track and plays the buffer as 160-byte frames, applying gain and
         * noise suppression to each.
         */
        public void ActPlayData(Message msg) {
            Log.i(TAG, "ActPlayData:audioTrack:" + audioTrack);

            if (audioTrack == null)
                return;

            Log.i(TAG, "ActPlayData:IsCallStateIDLE:" + AndroidUtil.IsCallStateIDLE(service));

            if (!AndroidUtil.IsCallStateIDLE(service))
                return;

            boolean displaySoundMode = AndroidUtil.loadSharedPreferences(service, "DisplaySoundMode", false);

            Log.i(TAG, "ActPlayData:DisplaySoundMode:" + displaySoundMode);
            if (displaySoundMode) {
                int soundMode = AndroidUtil.loadSharedPreferences(service, "SoundMode", 0);

                Log.i(TAG, "ActPlayData:SoundMode:" + soundMode);

                // sound mode 2: muted
                if (soundMode == 2)
                    return;
            }


            if (service.getMainView() != null) {
                if (service.getMainView().getVideoSessionManager() != null) {

                    // During a voice call only its mute state matters; otherwise any bidirectional
                    // video session silences PTT playback.
                    if (service.existVoiceCallSession()) {
                        if (service.getMainView().getVideoSessionManager().getVideoSessionByMode(VideoSession.Mode_VoiceCall).isMute()) {
                            return;
                        }
                    } else {

                        int bidirectionalVideoSessionCount = service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount();
                        if (bidirectionalVideoSessionCount > 0) {
                            return;
                        }
                    }
                }
            }

            try {
                // play() is called only when the track is not already playing, so later buffers go
                // straight to write.
                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    Log.i(TAG, "ActPlayData:play");
                    audioTrack.play();
                }

                byte[] bts = (byte[]) msg.obj;

                // Trailing bytes beyond whole frames are not played; for example, 500 bytes give 3
                // frames and the last 20 bytes are skipped, though all 500 are still saved below.
                int count = bts.length / 160;
                byte[] bs = new byte[160];
                for (int i = 0; i < count; i++) {
                    // Because isPlaying is written only on this thread, this check skips the whole
                    // buffer when data arrives before a start or after a stop.
                    if (!isPlaying) {
                        break;
                    }

                    System.arraycopy(bts, i * 160, bs, 0, 160);

                    // Voice-call audio uses the video volume setting; PTT audio uses the loudness
                    // setting, applied in software or through the enhancer.
                    if (service.existVoiceCallSession()) {
                        adjustVolume(bs);
                    } else {

                        if (loudnessEnhancer == null) {
                            // Without an enhancer, the stored level is divided by 5 (integer
                            // division) except on the "DJ016" board, and samples are raised only
                            // when the result is above 1. For example, 12 gives 2 and doubles the
                            // samples, while 9 gives 1 and changes nothing.
                            int loudnessEnhance = AndroidUtil.loadSharedPreferences(service, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());

                            if (!Build.BOARD.equals("DJ016")) {
                                loudnessEnhance = loudnessEnhance / 5;
                            }

                            if (loudnessEnhance > 1) {
                                CommonUtil.raisePCM(bs, loudnessEnhance);
                            }

                        } else {
                            // With an enhancer, the level times 100 becomes the target gain; for
                            // example, 5 gives 500. The preference is read for every frame, but
                            // the cached gain keeps setTargetGain from being called again.
                            int loudnessEnhance = AndroidUtil.loadSharedPreferences(service, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
                            Log.t(service, TAG, "setLoudnessEnhancerTargetGain:" + loudnessEnhance * 100);
                            setLoudnessEnhancerTargetGain(loudnessEnhance * 100);
                        }
                    }

                    short[] bufferShort = ByteUtil.toShortArray(bs);

                    if (webRtcNs != null) {
                        // The suppressed frame replaces the samples only when the suppressor
                        // returns a result; a null result leaves the frame unsuppressed.
                        short[] data = webRtcNs.process(bufferShort, 10);
                        if (data != null) {
                            bufferShort = data;
                        }
                    }

                    audioTrack.write(bufferShort, 0, bufferShort.length);
                    Log.i(TAG, "ActPlayData:write");

                    service.existVoiceCallSession();
                }

                //录音保存到文件
                if (SaveAudio) {
                    if (SaveAudioLocal) {
                        rawDataStream.write(bts, 0, bts.length);
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "Exception:" + e.getMessage());
            }
        }

        /**
         * On XWELLT8 devices samples are scaled to 0.125 and nothing else happens. When the MIC
         * audio source is forced, nothing is changed. Otherwise the VideoVolume level sets the
         * enhancer gain above 10 and scales samples down below 10; for example, 14 gives 800 mB,
         * and 6 gives gain 0 with samples scaled by 0.6.
         */
        private void adjustVolume(byte[] bts) {

            if (Config.isXWELLT8Devices()) {
                CommonUtil.raisePCM(bts, 0.125f);
                return;
            }

            if (Config.forceUseMICBidirectionalVideoAudioSource())
                return;

            // Read through PocService.Self rather than the static service field.
            int videoVolume = AndroidUtil.loadSharedPreferences(PocService.Self, "VideoVolume", Constant.getDefaultVideoVolume());

            // 10 is the neutral volume level; at or below it the enhancer adds no gain
            setLoudnessEnhancerTargetGain(Math.max(videoVolume - 10, 0) * 200);
            if (videoVolume < 10) {
                CommonUtil.raisePCM(bts, videoVolume / 10.0f);
            }

        }

        /**
         * Marks playback active, chooses the save flags, plays the start tone unless a
         * bidirectional video is open, then creates the track before the playback route is checked
         * and audio focus is requested. There is no guard, so a repeated start recreates the track
         * and reloads the flags.
         */
        public void ActStartPlay() {
            Log.e(TAG, "ActStartPlay");

            isPlaying = true;

            // During a voice call saving is off and no start tone is played.
            if (service.existVoiceCallSession()) {
                SaveAudio = false;
                SaveAudioLocal = false;
            } else {

                SaveAudio = AndroidUtil.loadSharedPreferences(service, "RecordAudio", Constant.getDefaultSaveAudio());
                SaveAudioLocal = AndroidUtil.loadSharedPreferences(service, "SaveAudioLocal", Constant.getDefaultSaveAudioLocal());

                Log.e(TAG, "SaveAudio:" + SaveAudio);
                Log.e(TAG, "SaveAudioLocal:" + SaveAudioLocal);

                boolean playStartTalkVoice = true;
                if (service.getMainView() != null) {
                    if (service.getMainView().getVideoSessionManager() != null) {
                        int size = service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount();
                        if (size > 0) {
                            playStartTalkVoice = false;
                        }
                    }
                }

                if (playStartTalkVoice) {
                    Log.e(TAG, "playVoice");
                    service.playVoice(2);
                }
            }

            Log.e(TAG, "CreateAudioTrack");
            // The stream type is read again at each start, so a change in configuration takes
            // effect on the next transmission.
            CreateAudioTrack(Config.getCurrentStreamType(service));

            Log.e(TAG, "checkBluetoothPlay");
            service.checkPlay();

            Log.e(TAG, "requestAudioFocus");
            AndroidUtil.requestAudioFocus(service);

            Log.e(TAG, "sendBroadcast");
            AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.startplay");
            T706Manager.getInstance(service).onReceivePTTStart();

            startPlayTime = System.currentTimeMillis();
        }

        /**
         * Guarded by isPlaying, so a duplicate stop does nothing. It releases the track and
         * enhancer, gives up focus, plays the stop tone unless a bidirectional video is open, and
         * then saves the session audio.
         */
        public void ActStopPlay() {
            Log.e(TAG, "ActStopPlay");

            if (isPlaying) {
                isPlaying = false;

                endPlayTime = System.currentTimeMillis();

                Log.e(TAG, "closeAudioTrack：" + audioTrack);
                AndroidUtil.closeAudioTrack(audioTrack);

                audioTrack = null;
                if (loudnessEnhancer != null)
                    loudnessEnhancer.release();
                loudnessEnhancer = null;

                AndroidUtil.abandonAudioFocus(service);

                AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.stopplay");

                boolean playStopTalkVoice = true;
                if (service.getMainView() != null) {
                    if (service.getMainView().getVideoSessionManager() != null) {
                        int size = service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount();
                        if (size > 0) {
                            playStopTalkVoice = false;
                        }
                    }
                }

                if (playStopTalkVoice) {
                    Log.e(TAG, "playVoice");
                    service.playVoice(3);
                }

                T706Manager.getInstance(service).onReceivePTTEnd();

                // On the kirisun T60 build with Bluetooth connected, the audio mode is set back to
                // normal after playback.
                if (Config.VersionType == Config.VERSION_kirisun_T60) {
                    if (BluetoothUtil.isBluetoothConnected(service)) {
                        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        Log.e(TAG, "setMode:MODE_NORMAL");
                    }
                }


                // Whole seconds, minimum 1, as in StopRecord; for example, 3900 ms gives 3.
                long duration = (endPlayTime - startPlayTime) / 1000;

                if (duration == 0)
                    duration = 1;

                saveAudio(duration);
            }
        }

        @Override
        public void run() {
            // prepare() must run before the no-argument Handler is created, because that Handler
            // binds to the current thread's Looper; loop() then processes messages until the
            // looper quits.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_PLAY_DATA:
                            ActPlayData(msg);
                            break;
                        case MSG_START_PLAY:
                            ActStartPlay();
                            break;
                        case MSG_STOP_PLAY:
                            ActStopPlay();
                            break;
                    }
                }
            };
            Looper.loop();
        }
    }

    public native void Patrol(String data, int seq);

    public native void PatrolAlarmCancel(String id);

    public native void PatrolAlarmCancel(int id);

    public native void PatrolStatus(int status, int seq);

    public native void PunchCard(String data, int seq);

    public native void NotifyPhotoToGroup(long groupId);

    public native void SendFile(long id, String name, int ext);

    public static void NotifyPointInfo(String data) {
        Log.e(TAG, "NotifyPointInfo：" + data);
        service.NotifyPointInfo(data);
    }

    /**
     * Any code other than 1 is forwarded to the service together with the data.
     */
    public static void HandlePatrol(int code, String data) {
        Log.i("HandlePatrol", "code:" + code + ",info:" + data);
        // code 1: check in
        if (code == 1) {
            service.showCheckIn();
        } else {
            service.NotifyPointInfo(code, data);
        }
    }

    public static void NotifyFileProgressBar(int code) {
        Log.i("NotifyFileProgressBar", code + "");
        service.NotifyFileProgressBar(code);
    }

    public static void HandlePatrolEvent(int code, String data) {
        Log.i("HandlePatrolEvent", "code:" + code + ",data:" + data);
        service.HandlePatrolEvent(code, data);
    }

    public native void PatrolEvent(String data, int seq);

    public static void HandlePatrolList(String data) {
        Log.i("HandlePatrolList", "info:" + data);
        service.HandlePatrolList(data);
    }

    public static void NotifyTimeToPatrol(String data) {
        Log.e(TAG, "NotifyTimeToPatrol：" + data);
        service.NotifyTimeToPatrol(data);
    }


    /**
     * 通知消息
     *
     * @param msg  消息内容
     * @param id   发送者id
     * @param name 发送者名字
     */
    public static void NotifyMsg(String msg, long id, long groupId, String name) {
        Log.e(TAG, "NotifyMsg：" + msg);

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // A negative group id and the all-ones 32-bit value both mean "no group", so the text is
        // filed under the sender.
        if (groupId < 0 || groupId == 0xffffffffL) {
            groupId = 0;
        }

        if (groupId > 0) {
            ArrayList<String> receiveMessages = receiveGroupMessageMap.get(groupId);
            if (receiveMessages == null) {
                receiveMessages = new ArrayList<>();
            }
            receiveMessages.add(msg);
            // Keeps at most ten entries; adding an eleventh removes the oldest.
            if (receiveMessages.size() > 10) {
                receiveMessages.remove(0);
            }
            receiveGroupMessageMap.put(groupId, receiveMessages);
        } else {
            ArrayList<String> receiveMessages = receiveUserMessageMap.get(id);
            if (receiveMessages == null) {
                receiveMessages = new ArrayList<>();
            }
            receiveMessages.add(msg);
            if (receiveMessages.size() > 10) {
                receiveMessages.remove(0);
            }
            receiveUserMessageMap.put(id, receiveMessages);
        }

        // This timestamp is what makes NotifyData drop a data SOS from the same sender within 500
        // ms.
        if (msg.toUpperCase().startsWith("SOS")) {
            lastSOSTimeMap.put(id, System.currentTimeMillis());
        }

        realNotifyMsg(msg, id, groupId, name, null);
    }

    /**
     * Text starting with "pttcmd:" is split into at most three parts, so the data part may contain
     * colons. For example, "pttcmd:vol:a:b" gives cmd "vol" and data "a:b", and "pttcmd:reboot"
     * gives data "". Any other text goes to the service as a message. A null msg throws, and the
     * exception is caught and logged.
     */
    public static void realNotifyMsg(String msg, long id, long groupId, String name, String time) {
        try {
            if (msg.startsWith("pttcmd:")) {
                String[] strings = msg.split(":", 3);

                if (strings.length >= 2) {
                    String cmd = strings[1];
                    String data = "";

                    if (strings.length >= 3) {
                        data = strings[2];
                    }

                    service.NotifyPocCmd(cmd, data);
                }
            } else {
                service.NotifyMsg(msg, id, name, groupId, time);
            }
        } catch (Exception e) {
            Log.e(TAG, "realNotifyMsg：" + e.getMessage());
        }
    }

    public static void HandleSendChat(int result) {
        Log.i(TAG, "HandleSendChat:" + result);
        service.HandleSendChat(result);
    }

    public static void HandleBillExpireTime(String time) {
        service.HandleBillExpireTime(time);
    }


    public static void NotifyInviteVideo(long id, String name, int mode) {
        Log.i(TAG, "NotifyInviteVideo:" + id + "," + name + "," + mode);
        service.NotifyInviteVideo(id, name, mode);
    }

    public static void NotifyVideoStart(long id, int mode) {
        Log.i(TAG, "NotifyVideoStart:" + id + "," + mode);
        service.NotifyVideoStart(id, mode);
    }

    public static void NotifyVideoEnd(long id) {
        Log.i(TAG, "NotifyVideoEnd:" + id);
        // Always passes true to the service, unlike the voice-call failure path in
        // HandleVoiceCallStart.
        service.NotifyVideoEnd(id, true);
    }

    public static void NotifyReceiveVideoData(long id, byte[] data) {
        Log.i(TAG, "NotifyReceiveVideoData:" + id + "," + data.length);
        service.NotifyReceiveVideoData(id, data);
    }

    public static void NotifyVideoDataTimeOut(long id) {
        Log.i(TAG, "NotifyVideoDataTimeOut:" + id);
        service.NotifyVideoDataTimeOut(id);
    }

    public static void NotifyVideoControl(long id, byte[] data) {
        Log.i(TAG, "NotifyVideoControl:" + id + "," + data.length);
        service.NotifyVideoControl(id, data);
    }

    public static void NotifyVideoControlAck(long id, byte[] data) {
        Log.i(TAG, "NotifyVideoControlAck:" + id + "," + data.length);
        service.NotifyVideoControlAck(id, data);
    }

    public static void NotifyReceiveFecVideoData(long receiveId, byte[] data, char length) {
        Log.i(TAG, "NotifyReceiveFecVideoData:" + receiveId + "," + data.length + "," + (int) length);
        // The char length is passed through unchanged; only the log shows it as a number.
        service.NotifyReceiveFecVideoData(receiveId, data, length);
    }


    public static void HandleInviteVideo(long id, int mode, int result) {
        Log.i(TAG, "HandleInviteVideo:" + id + "," + mode + "," + result);
        service.HandleInviteVideo(id, mode, result);
    }

    public static void HandleReplyVideo(long id, char result, int mode) {
        Log.i(TAG, "HandleReplyVideo:" + id + "," + result + "," + mode);
        service.HandleReplyVideo(id, result, mode);
    }

    public static void HandleSendVideoControl(long id, int length, int result) {
        Log.i(TAG, "HandleSendVideoControl:" + id + "," + length + "," + result);
        service.HandleSendVideoControl(id, length, result);
    }

    public static void HandleEndVideo(long id, int result) {
        Log.i(TAG, "HandleEndVideo:" + id + "," + result);
        service.HandleEndVideo(id, result);
    }

    public static void HandleUpLoadVideo(int res) {
        Log.e(TAG, "HandleUpLoadVideo：" + res);
    }

    public static void HandleUsleep(long id) {
        Log.e(TAG, "HandleUsleep：" + id);
    }


    public static void NotifyMsgAck(long userId, long msgId, int extend) {
        Log.e(TAG, "NotifyMsgAck：" + userId + ",msgId:" + msgId + ",extend:" + extend);
        service.NotifyMsgAck(userId, msgId, extend);
    }

    public static void NotifyVideoLostPak(long id) {
        Log.e(TAG, "NotifyVideoLostPak：" + id);
        service.NotifyVideoLostPak(id);
    }

    public native int SendChat(long id, String content, int countDown, int chatType);

    public native int GetPrivilege();

    public native int EnterGroup(long id);

    public native int LeaveGroup();

    public native int StartPTT();

    public native int EndPTT();

    public native int InviteTmpGroup(long[] ids);

    public native int PullUsersToGroup(long[] ids);

    public native int DisJoinUser(long[] ids);

    public native int ForceUserExit(long[] ids);

    public native int AddMonitorGroup(long id);

    public native int RemoveMonitorGroup(long id);

    public native String GetAccount();

    public native String GetPwd();

    public native long GetID();

    public native String GetSelfName();

    public native String GetIp();

    public native int GetCurrentState();

    public native long GetActiveGroupId();

    public native String GetActiveGroupName();

    public native int GroupCount();

    public native long GetGroupId(int groupIndex);

    public native String GetGroupName(int groupIndex);

    public native int GroupIsMonitor(int groupIndex);

    public native int GroupIsTmpGroup(int groupIndex);

    public native int HasTmpGroup();

    public native int GroupUserCount(int groupIndex);

    public native long GetGroupUserId(int groupIndex, int userIndex);

    public native String GetGroupUserName(int groupIndex, int userIndex);

    public native int GetGroupUserStatus(int groupIndex, int userIndex);

    public native void SetGps(float latitude, float longitude);

    public native void SetLocation(String desc);

    public native int SetTTSStatus(int status);

    public native int GetGpsInterval();

    public native void SetHeartbeatMode(int mode);

    public native int SendCmd();

    public native void SetImageServer(String server);

    public native int ReceiveUart(String info);

    public native void SendPhotoToUser(long id, String name, byte[] data, int length, long iD, long groupId);

    public native void NotifyPhotoToUser(long id);

    public native void UserUploadMsg(int ext, String msg);

    public native void DownLowPhoto(String url, String fileName, long caller, long callee);

    public native int SendUserData(long id, byte[] data);

    public native int SendGroupData(long id, byte[] data);

    public native int SetPttTimeLimit(int limit);


    public native int SetLogType(int type);

    public native void SetDownFilePath(String path);

    public native void SetVideoServer(String server);

    public native void SetAttributes(int volume, int speed, int pitch, int style);

    public native void SetTimeZone(char zone);

    public native void BillExpireTime();

    public native int SetUrl(String ip);

    public native String GetUrl();

    public native int SetParamEncode(String sName, String sCaller, String sPass);

    public native int SetParam(String sName, String sCaller, String sPass);

    public native int TTSAvailable();

    public native int CancelLogin();

    /**
     * 登录
     */
    public native int Login();

    /**
     * 登出
     *
     * @return
     */
    public native int Logout();

    public native int TaskCancel();

    /**
     * 任务运行
     *
     * @return
     */
    public native int TaskRun();

    /**
     * 退出POC
     *
     * @return
     */
    public native int Destroy();

    public native int Init();

    public native int SetAudioFormat(int audioFormat);

    public native void SendVideoData(byte[] byteData, int length);

    public native void SetAudioAdaptive(int value);

    public native int SetLanguage(int language);

    public native int SetHeartTime(int value);

    public native void SetAutoPatrol(int value);

    public native void SetDeviceIMEI(String imei);

    public native void SetDeviceICCID(String iccid);

    public native int GetVideoModeById(long id);

    public native int SendGroupMsgEx(long id, long localMsgId, String content);

    public native int SendUserMsgEx(long id, long localMsgId, String content);

    public native void SetSpkAddGroupName();


    /**
     * time is in epoch seconds, converted to milliseconds for the formatted timestamp; the delay
     * is only logged. Only codes 1001 (text) and 1002 (sent on as "SOS") are handled. chatType 0
     * looks up the sender's history and 1 the group's history; any other type is ignored.
     */
    public static void NotifyChat(int chatType, long groupId, long source, long time, int code, String contentStr) {
        Log.e(TAG, "NotifyChat：" + source);
        String content = contentStr;
        Log.e(TAG, "NotifyChat：data:" + content);
        Log.e(TAG, "NotifyChat：time:" + time);
        long delay = System.currentTimeMillis() / 1000 - time;
        Log.e(TAG, "NotifyChat：timeDifference:" + delay);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        String timeStr = CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", calendar);
        Log.e(TAG, "NotifyChat：timeStr:" + timeStr);
        if (code == 1001 || code == 1002) {
            try {
                if (code == 1001) {
                    content = contentStr;
                } else {
                    content = "SOS";
                }

                Log.e(TAG, "NotifyChat：msg:" + content);

                if (chatType == 0) {
                    ArrayList<String> receiveMessages = receiveUserMessageMap.get(source);
                    if (receiveMessages != null) {
                        Log.i(TAG, "NotifyChat,receiveMessages:" + receiveMessages.size());
                        // One matching entry from NotifyMsg is removed and this copy is skipped.
                        // For example, NotifyMsg "hi" from sender 7 followed by two NotifyChat
                        // "hi" from 7 skips the first and delivers the second.
                        if (receiveMessages.contains(content)) {
                            receiveMessages.remove(content);
                            Log.i(TAG, "NotifyChat,already exist:" + content);
                            return;
                        }
                    }

                    // Sender messages go out with group 0 and the name the service has for the
                    // source id.
                    realNotifyMsg(content, source, 0, service.getUserName(source), timeStr);
                } else if (chatType == 1) {
                    ArrayList<String> receiveMessages = receiveGroupMessageMap.get(groupId);
                    if (receiveMessages != null) {
                        Log.i(TAG, "NotifyChat,receiveMessages:" + receiveMessages.size());
                        if (receiveMessages.contains(content)) {
                            receiveMessages.remove(content);
                            Log.i(TAG, "NotifyChat,already exist:" + content);
                            return;
                        }
                    }

                    realNotifyMsg(content, source, groupId, service.getUserName(source), timeStr);
                }
            } catch (Exception e) {
                Log.e(TAG, "NotifyChat：" + source);
            }
        }
    }

    /**
     * Does nothing without a main view and session manager. Result 0 starts the voice call.
     * Results 4 and 6 show and speak a toast and end the session with false; any other non-zero
     * result ends it with true.
     */
    public static void HandleVoiceCallStart(int result) {
        Log.i(TAG, "Audio HandleVoiceCallStart:" + result);
        if (service.getMainView() != null) {
            if (service.getMainView().getVideoSessionManager() != null) {
                if (result == 0) {

                    NotifyVideoStart(service.getMainView().getVideoSessionManager().getVoiceCallSessionUserId(), VideoSession.Mode_VoiceCall);

                } else {

                    String toast = null;
                    if (result == 4) {
                        toast = service.getString(R.string.OtherIsBusy);
                    } else if (result == 6) {
                        toast = service.getString(R.string.EncryptionNotMatch);
                    }

                    if (toast != null) {
                        service.ShowToast(toast);
                        service.voice(toast);

                        service.NotifyVideoEnd(service.getMainView().getVideoSessionManager().getVoiceCallSessionUserId(), false);
                    } else {
                        service.NotifyVideoEnd(service.getMainView().getVideoSessionManager().getVoiceCallSessionUserId(), true);
                    }
                }
            }
        }
    }

    public static void NotifyVoiceCallStart(long id) {
        Log.i(TAG, "Audio NotifyVoiceCallStart:" + id);
        // An incoming voice call is reported as an invitation in voice-call mode, with the name
        // the service has for that id.
        NotifyInviteVideo(id, service.getUserName(id), VideoSession.Mode_VoiceCall);
    }

    public static void NotifyVoiceCallEnd(int result) {
        Log.i(TAG, "Audio NotifyVoiceCallEnd:" + result);
        if (service.getMainView() != null) {
            if (service.getMainView().getVideoSessionManager() != null) {
                // The id comes from the session manager, because the end callback receives only a
                // result.
                NotifyVideoEnd(service.getMainView().getVideoSessionManager().getVoiceCallSessionUserId());
            }
        }
    }

    public static void HandleSendFile(int result) {
        Log.i(TAG, "Audio HandleSendFile:" + result);
        service.HandleSendFile(result);
    }

    public static void UpdateVideoPrivilege(long ext) {
        service.UpdateVideoPrivilege(ext);
    }

    /**
     * Keyed by sender id and by group id; each list holds up to ten recent texts, filled by
     * NotifyMsg and consumed one match at a time by NotifyChat.
     */
    private static HashMap<Long, ArrayList<String>> receiveUserMessageMap = new HashMap<>();
    private static HashMap<Long, ArrayList<String>> receiveGroupMessageMap = new HashMap<>();
}
