/*
 * Captures microphone audio on a dedicated thread and passes each 1600-byte PCM frame to the
 * service, an optional echo-cancelling stage and an AAC encoder. Callers hold named flags through
 * StartRecord and StopRecord, and capture runs while at least one flag is held. The static
 * IsRecording switch gates the record loop. getTargetAudioSource picks the audio source from
 * headset, Bluetooth, device and video-session state, and checkAudioSource restarts the thread
 * when that choice changes. lockObject is shared by the record loop and StopRecord, so the encoder
 * and AudioTrack are not torn down while a frame is being processed.
 */
package com.jaltatix.manager;

import android.app.Service;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.AACEncoder;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.SoChecker;
import com.google.webrtc.apm.WebRtcJni;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class AudioRecordManager {
    private static final int BitRate = 30000;
    /**
     * Static buffer twice KRawBufferSize. Before each read fewer than 1600 bytes are carried over,
     * and a read adds at most 1600, so the data always fits in 3200 bytes.
     */
    private static byte[] RecordRawBuf = new byte[3200];
    /**
     * Gates the record loop. StopRecord and reStartRecordThread clear it to end the loop, and
     * StartRecord and realStartRecord set it again.
     */
    public static boolean IsRecording = false;
    /**
     * Bytes per PCM frame handed to the service and the encoder. It is also the floor for both the
     * AudioRecord and AudioTrack buffer sizes.
     */
    private static final int KRawBufferSize = 1600;
    private static final String TAG = AudioRecordManager.class.getSimpleName();
    public static AudioRecordManager instance;

    private AACEncoder aacEncoder;
    /**
     * Current capture thread. A RecordThread keeps looping only while it is still the one stored
     * here.
     */
    private volatile RecordThread recordThread;
    private MyEVSEProcessManager myEVSEProcessManager;
    private PocService service;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    private int audioTrackMinBufferSize;
    private WebRtcJni.WebRtcAecm webRtcAecm;
    private WebRtcJni.WebRtcAgc webRtcAgc;
    private WebRtcJni.WebRtcNs webRtcNs;
    /**
     * Names of active recording requests. Each name is stored once, and recording stops when the
     * list becomes empty.
     */
    private ArrayList<String> flagArrayList = new ArrayList<>();
    private StartRecordThreadCallBack startRecordThreadCallBack = new StartRecordThreadCallBack();
    private CheckAudioSourceCallBack checkAudioSourceCallBack = new CheckAudioSourceCallBack();
    /**
     * Held by each record-loop iteration and by StopRecord's teardown, so the encoder and
     * AudioTrack are not closed in the middle of a frame.
     */
    private Object lockObject = new Object();

    private AudioRecordManager(PocService service) {
        this.service = service;
        // The noise suppressor is created only when the native library is present; aecm skips
        // suppression when it is null.
        if(SoChecker.checkSoExist(service, "libwebrtc_apm.so")){
            webRtcNs = new WebRtcJni.WebRtcNs(8000, 2);
        }
    }

    /**
     * The first call fixes the service; later calls return the same instance and ignore their
     * argument.
     */
    public static AudioRecordManager getInstance(PocService service) {
        if (instance == null) {
            instance = new AudioRecordManager(service);
        }
        return instance;
    }

    /**
     * Adds the request flag, ignoring duplicates. The first request creates the AudioTrack and
     * posts the thread start after delay ms. A request during recording only re-checks the audio
     * source, after 5000 ms on the N60 variant and at once otherwise.
     */
    public void StartRecord(String flag, int delay) {
        if (!flagArrayList.contains(flag)) {
            flagArrayList.add(flag);
            Log.el("StartAudioRecord", flagArrayList);
        }

        if (!IsRecording) {
            IsRecording = true;
            createAudioTrack();

            service.getHandler().postDelayed(startRecordThreadCallBack, delay);
        } else if(Config.VersionType == Config.VERSION_N60){
            service.getHandler().postDelayed(checkAudioSourceCallBack, 5000);
        } else {
            checkAudioSource();
        }

        // The AAC encoder is created only once some flag other than a lone "PTT" is held, so a
        // PTT-only request does not create it.
        if (aacEncoder == null) {
            if (!onlyPTTFlag()) {
                Log.i(TAG, "new AACEncoder");
                aacEncoder = new AACEncoder(this, BitRate);
            }
        }
    }

    /**
     * Removes one occurrence of flag. Only when no flags remain does it clear IsRecording, which
     * ends the record loop; the thread then releases the AudioRecord itself in its finally block.
     */
    public void StopRecord(String flag) {
        flagArrayList.remove(flag);
        if (flagArrayList.size() == 0) {
            Log.e(TAG, "StopRecord:audioRecording:" + IsRecording);
            IsRecording = false;
            // Pending start and source-check callbacks are removed, because a delayed start would
            // run realStartRecord and raise IsRecording again after this stop.
            synchronized (lockObject) {
                Log.e(TAG, "StopRecord:removeCallbacks");
                service.getHandler().removeCallbacks(startRecordThreadCallBack);
                service.getHandler().removeCallbacks(checkAudioSourceCallBack);

                Log.e(TAG, "StopRecord:closeAACEncoder");
                closeAACEncoder();

                Log.e(TAG, "StopRecord:closeAudioTrack");
                AndroidUtil.closeAudioTrack(audioTrack);
                audioTrack = null;

                boolean isBluetoothConnected = BluetoothUtil.isBluetoothConnected(service);
                Log.e(TAG, "StopRecord:isBluetoothConnected:" + isBluetoothConnected);
                // With Bluetooth connected the audio mode is updated, and SCO is stopped unless
                // BluetoothUtil.needKeepSco says to keep it.
                if (isBluetoothConnected) {
                    AndroidUtil.updateAudioMode(service);
                    if (!BluetoothUtil.needKeepSco(service)) {
                        BluetoothUtil.stopBluetoothSco(service);
                    }
                }
            }
        } else {
            StringBuffer sb = new StringBuffer();
            for (int a = 0; a < flagArrayList.size(); a++) {
                sb.append(flagArrayList.get(a) + ",");
            }
            Log.e("StopAudioRecord", "flagArrayList:" + sb.toString());

            // Other requests remain, so capture continues. The source may still need to change now
            // that this flag is gone; for example, losing "PTT" changes what hasPTTFlag reports.
            checkAudioSource();
        }
    }

    public void closeAACEncoder() {
        if (aacEncoder != null) {
            aacEncoder.close();
            aacEncoder = null;
        }
    }

    /**
     * Restarts capture only when an AudioRecord exists and its source differs from the one now
     * chosen. Any exception is logged and ignored.
     */
    public void checkAudioSource() {
        try{
            if (IsRecording) {
                Log.e(TAG, "checkAudioSource,UVCCamera:" + service.getUVCCameraManager().isConnected());
                if(audioRecord != null){
                    Log.e(TAG, "checkAudioSource,AudioSource:" + audioRecord.getAudioSource());
                }
                if(audioRecord != null && audioRecord.getAudioSource() != getTargetAudioSource()) {
                    reStartRecordThread();
                }
            }
        }catch (Exception e){
            Log.e(TAG, "checkAudioSource:" + e.getMessage());
        }
    }

    /**
     * True only when exactly one flag is held and that flag is "PTT".
     */
    public boolean onlyPTTFlag() {
        boolean result = flagArrayList.size() == 1 && flagArrayList.get(0).equals("PTT");
        Log.i(TAG, "onlyPTTFlag:" + result);
        return result;
    }

    /**
     * Clearing IsRecording makes the running loop exit, and the join waits up to 2000 ms for it. A
     * fresh thread is then started, which sets IsRecording again.
     */
    public void reStartRecordThread() {
        if (IsRecording) {
            IsRecording = false;
            try {
                recordThread.join(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "reStartRecordThread：" + e.getMessage());
            }
            realStartRecord();
            Log.e(TAG, "reStartRecordThread");
        }
    }

    /**
     * Releases any previous AudioRecord, raises IsRecording, starts SCO when Bluetooth is
     * connected, then builds the new RecordThread at maximum priority. Storing it in recordThread
     * is what retires any older thread.
     */
    private void realStartRecord() {
        close();
        IsRecording = true;

        boolean isBluetoothConnected = BluetoothUtil.isBluetoothConnected(service);
        Log.e("realStartRecord", "isBluetoothConnected:" + isBluetoothConnected);
        if (isBluetoothConnected) {
            AndroidUtil.updateAudioMode(service);
            Log.e("realStartRecord", "setMode:MODE_NORMAL");
            BluetoothUtil.startBluetoothSco(service);
        }

        recordThread = new RecordThread();
        recordThread.setPriority(Thread.MAX_PRIORITY);

        // The record thread only starts when bit 0 of TestValue is set
        if ((Config.TestValue & 1) == 0) {
            return;
        }

        recordThread.start();
    }

    /**
     * Posted by StartRecord so the thread starts after the requested delay; StopRecord removes it
     * if the stop comes first.
     */
    class StartRecordThreadCallBack implements Runnable {

        @Override
        public void run() {
            Log.i(TAG, "StartRecordThreadCallBack");
            realStartRecord();
        }
    }

    /**
     * Posted by StartRecord on the N60 variant to re-check the audio source 5000 ms later;
     * StopRecord removes it when the last flag goes.
     */
    class CheckAudioSourceCallBack implements Runnable {

        @Override
        public void run() {
            checkAudioSource();
        }
    }

    /**
     * Owns one AudioRecord for its lifetime. It opens it with the current target source and reads
     * frames until IsRecording drops or the thread is replaced. On exit it stops EVSE processing
     * and releases its echo canceller.
     */
    public class RecordThread extends Thread {
        @Override
        public void run() {
            try {
                // Keeps the buffer at no less than one 1600-byte frame, even when the platform
                // minimum is smaller.
                int Min_PCM_Size = AudioRecord.getMinBufferSize(Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding);
                if (Min_PCM_Size < KRawBufferSize) {
                    Min_PCM_Size = KRawBufferSize;
                }

                Log.e(TAG, "AudioRecord MinBufferSize:" + Min_PCM_Size);

                int source = getTargetAudioSource();
                Log.e(TAG, "source:" + source);
                audioRecord = new AudioRecord(source, Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding, Min_PCM_Size);
                int state = audioRecord.getState();
                Log.e(TAG, "state:" + state);
                // An AudioRecord that failed to initialize ends the thread at once; the finally
                // block still releases it.
                if (state != AudioRecord.STATE_INITIALIZED) {
                    Log.e(TAG, "state error");
                    return;
                }

                audioRecord.startRecording();

                int offset = 0;

                boolean needProcess = false;
                if (myEVSEProcessManager != null) {
                    // needProcess records whether EVSE processing started. Frames are routed
                    // through it, and it is stopped at the end, only in that case.
                    needProcess = myEVSEProcessManager.startProcess();
                }

                if(SoChecker.checkSoExist(service, "libwebrtc_apm.so")){
                    // A new echo canceller is created for each thread run and released when the
                    // loop ends.
                    webRtcAecm = new WebRtcJni.WebRtcAecm(8000, false, 4);
                }

                // A thread that realStartRecord has replaced ends here, even if IsRecording was
                // raised again while it was inside a read.
                while (IsRecording && recordThread == this) {
                    synchronized (lockObject) {
                        Log.d("RecordThread", "run");

                        // With VOICE_COMMUNICATION capture, except on devices matched by
                        // Config.isXWELLT8Devices, the AudioTrack is started if it is idle. It is
                        // then fed KRawBufferSize / 10 = 160 bytes of silence on each pass, so
                        // playback stays active while recording.
                        if (source == MediaRecorder.AudioSource.VOICE_COMMUNICATION && !Config.isXWELLT8Devices()) {
                            if (audioTrack != null) {
                                int playState = audioTrack.getState();
                                Log.e(TAG, "audioTrack state:" + state);
                                if (playState == AudioTrack.STATE_INITIALIZED && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                                    audioTrack.play();
                                }
                            }
                            playZeroData(KRawBufferSize / 10);
                        }

                        Log.i(TAG, "read");
                        // Reads up to one frame after any carried-over bytes. A result of 0 or a
                        // negative error code leads to a 10 ms sleep before retrying.
                        int length = audioRecord.read(RecordRawBuf, offset, KRawBufferSize);
                        Log.i(TAG, "length:" + length);
                        if (length > 0) {
                            offset += length;
                            // Worked example: with 1000 bytes carried over and a full 1600-byte
                            // read, offset is 2600. Bytes 0–1599 form the frame, the last 1000
                            // bytes move to the front, and offset returns to 1000.
                            if (offset >= KRawBufferSize) {
                                byte[] pcmData = new byte[KRawBufferSize];
                                System.arraycopy(RecordRawBuf, 0, pcmData, 0, KRawBufferSize);

                                if (myEVSEProcessManager != null && needProcess) {
                                    pcmData = myEVSEProcessManager.handleAudio(pcmData, KRawBufferSize);
                                }

                                Log.i(TAG, "handlePCMData");
                                // The service receives a separate copy of the frame, sized from
                                // pcmData, which may be the array returned by EVSE processing.
                                byte[] data = new byte[pcmData.length];
                                System.arraycopy(pcmData, 0, data, 0, data.length);
                                service.handlePCMData(data, KRawBufferSize);

                                if (aacEncoder != null) {

                                    // Echo cancellation runs only on the AAC path and only while a
                                    // bidirectional video session is connected, with a fixed 250
                                    // ms delay. The service's copy is not processed.
                                    if(webRtcAecm != null && service.getMainView() != null && service.getMainView().getVideoSessionManager().getConnectedBidirectionalVideoSessionCount() > 0){
                                        int delay = 250;
                                        Log.i(TAG, "delay:" + delay);
                                        pcmData = aecm(pcmData, delay);
                                    }

                                    Log.i(TAG, "encodeAAC");

                                    boolean needEncodeAAC = true;
                                    // On DJ036 boards in the HaloPTT variant, AAC encoding is
                                    // skipped while a bidirectional video session exists and PTT
                                    // is not pressed.
                                    if(Build.BOARD.equals("DJ036") && Config.VersionType == Config.Version_HaloPTT) {
                                        if(service.getMainView() != null && service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount() > 0 && !service.isPTTDown()) {
                                            needEncodeAAC = false;
                                        }
                                    }
                                    Log.i(TAG, "needEncodeAAC:" + needEncodeAAC);

                                    if(needEncodeAAC) {
                                        aacEncoder.encodeAAC(pcmData);
                                    }
                                }

                                // Bytes read past the frame are shifted to the start of the
                                // buffer; offset drops by one frame either way.
                                if (offset > KRawBufferSize) {
                                    System.arraycopy(RecordRawBuf, KRawBufferSize, RecordRawBuf, 0, offset - KRawBufferSize);
                                }
                                offset -= KRawBufferSize;

                                Log.i(TAG, "handle pcm finish");
                            }
                        } else {
                            CommonUtil.sleep(10);
                        }
                    }
                }

                Log.i(TAG, "release audioHandler");

                if (myEVSEProcessManager != null && needProcess) {
                    myEVSEProcessManager.stopWriteAudio();
                }

                if(webRtcAecm != null){
                    webRtcAecm.release();
                    webRtcAecm = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "RecordThread:" + e.getMessage());
            } finally {
                // A replaced thread leaves the AudioRecord to the thread that replaced it.
                if (recordThread == this) {
                    close();
                }
                Log.e(TAG, "RecordThread end");
            }
        }
    }

    /**
     * Writes length zero bytes to the AudioTrack only while it is playing; otherwise nothing is
     * written.
     */
    public void playZeroData(int length) {
        if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            byte[] data = new byte[length];
            audioTrack.write(data, 0, length);
        }
    }

    /**
     * Diagnostic path. It feeds each 160-byte chunk to the canceller as far-end audio and uses the
     * milliseconds that took as the delay for aecm. It then logs each output sample with its two
     * bytes swapped before ByteUtil.bytes2Short.
     */
    public byte[] testAecm(byte pcmData[]) {
        byte[] bytes = new byte[160];

        int times = pcmData.length / 160;

        long delay = 0;

        long t = System.currentTimeMillis();
        for (int a = 0; a < times; a++) {
            System.arraycopy(pcmData, a * 160, bytes, 0, bytes.length);
            short[] shorts = ByteUtil.toShortArray(bytes);

            webRtcAecm.bufferFarend(shorts, shorts.length);
        }
        delay = System.currentTimeMillis() - t;

        Log.e(TAG, "aecm delay:" + delay);

        pcmData = aecm(pcmData, (int) delay);

        Log.e(TAG, "after aecm");

        for (int a = 0; a < pcmData.length / 2; a++) {
            byte[] s = new byte[2];
            s[1] = pcmData[a * 2];
            s[0] = pcmData[a * 2 + 1];

            short e = ByteUtil.bytes2Short(s, 0);
            Log.e(TAG, "after aecm read:" + e);
        }

        return pcmData;
    }

    /**
     * Builds a streaming AudioTrack with the same rate, channel and encoding settings as capture
     * and a buffer of at least 1600 bytes. Failures are logged and leave audioTrack unchanged.
     */
    public void createAudioTrack() {
        try {
            int Min_PCM_Size = AudioTrack.getMinBufferSize(Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding);
            if (Min_PCM_Size < KRawBufferSize) {
                Min_PCM_Size = KRawBufferSize;
            }
            Log.e(TAG, "AudioTrack MinBufferSize:" + Min_PCM_Size);
            audioTrackMinBufferSize = Min_PCM_Size;
            int streamType = Config.getCurrentStreamType(service);
            audioTrack = new AudioTrack(streamType, Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding, Min_PCM_Size, AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            Log.e(TAG, "createAudioTrack:" + e.getMessage());
        }
    }

    /**
     * Stops the AudioRecord only if it is recording, then releases it. Each step catches its own
     * exception, so release is still tried, and the field is always cleared.
     */
    public void close() {
        try {
            if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
        } catch (Exception e) {
            Log.e(TAG, "close:" + e.getMessage());
        }

        try {
            if (audioRecord != null) {
                audioRecord.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "close:" + e.getMessage());
        }
        audioRecord = null;
    }

    // 发送AAC音频数据
    public void sendAACData(byte[] data) {
        service.SendVideoData(data, data.length);
    }

    /**
     * Processes the PCM in 160-byte chunks, each read as 80 little-endian 16-bit samples. The same
     * samples serve as far-end and near-end input, and the near copy is noise-suppressed first
     * when webRtcNs exists. A 1600-byte frame gives 10 chunks; bytes beyond the last whole chunk
     * stay zero in the result.
     */
    private byte[] aecm(byte[] pcmByte, int delay) {

        Log.i(TAG, "Aecm begin");

        byte[] bytes = new byte[160];
        byte[] returnBytes = new byte[pcmByte.length];

        for (int a = 0; a < pcmByte.length / 160; a++) {
            System.arraycopy(pcmByte, a * 160, bytes, 0, bytes.length);
            short[] shorts = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);

            short[] near = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(near);

            if(webRtcNs != null){
                near = webRtcNs.process(near, 10);
            }

            Log.i(TAG, "Aecm process");
            short[] out = webRtcAecm.process(shorts, near, (short) 80, delay);

            byte[] o = new byte[bytes.length];
            ByteBuffer.wrap(o).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(out);

            System.arraycopy(o, 0, returnBytes, a * 160, bytes.length);
        }
        Log.i(TAG, "Aecm finish");

        return returnBytes;
    }

    /**
     * Forwarded only while a main view exists; otherwise the encoded data is dropped.
     */
    public void handleAACData(MediaFormat aacformat, BufferInfo bufferInfo, byte[] aacbyte) {
        if (service.getMainView() != null) {
            Log.e(TAG, "handleAACData:" + aacbyte.length);
            service.getMainView().handleRecordData(aacformat, bufferInfo, aacbyte, false, -1);
        }
    }

    /**
     * Reports MIC when no AudioRecord is open.
     */
    public int getAudioSource() {
        if(audioRecord != null){
            return audioRecord.getAudioSource();
        }else{
            return MediaRecorder.AudioSource.MIC;
        }
    }

    /**
     * Queues far-end samples for the echo canceller, which exists only while a record thread runs
     * with the native library present; otherwise the call does nothing.
     */
    public void bufferFarend(short[] shorts, int len) {
        if(webRtcAecm != null){
            webRtcAecm.bufferFarend(shorts, shorts.length);
        }
    }

    /**
     * Checks in priority order. A wired headset or Bluetooth gives MIC, and the ch004_ek model
     * always gets VOICE_COMMUNICATION. T706 devices and the N60 variant use MIC only while sending
     * video with the UVC camera connected, and VOICE_COMMUNICATION otherwise. After that, a
     * connected bidirectional video session, a held PTT flag and finally one-way video each take
     * their source from Config.
     */
    public int getTargetAudioSource() {
        boolean isWiredHeadsetOn = ((AudioManager) service.getSystemService(Service.AUDIO_SERVICE)).isWiredHeadsetOn();
        Log.i(TAG, "getTargetAudioSource:isWiredHeadsetOn:" + isWiredHeadsetOn);
        if (isWiredHeadsetOn) {
            return MediaRecorder.AudioSource.MIC;
        }

        Log.i(TAG, "getTargetAudioSource:isBluetoothConnected:" + BluetoothUtil.isBluetoothConnected(service));
        if (BluetoothUtil.isBluetoothConnected(service)) {
            return MediaRecorder.AudioSource.MIC;
        }

        if (Build.MODEL.equals("ch004_ek")) {
            return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        }

        if (Config.isT706Device() || (Config.VersionType == Config.VERSION_N60)) {
            if (service.getMainView() != null && service.getMainView().getVideoSessionManager().hasSendVideoSession() && service.getUVCCameraManager().isConnected()) {
                Log.i(TAG, "getTargetAudioSource:T706Device:VOICE_COMMUNICATION");
                return MediaRecorder.AudioSource.MIC;
            } else {
                Log.i(TAG, "getTargetAudioSource:T706Device:VOICE_COMMUNICATION");
                return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            }
        }

        if (service.getMainView() != null && service.getMainView().getVideoSessionManager().getConnectedBidirectionalVideoSessionCount() > 0) {
            Log.i(TAG, "getTargetAudioSource:BidirectionalVideoAudioSource");
            return Config.getBidirectionalVideoAudioSource(service);
        }

        if (hasPTTFlag()) {
            Log.i(TAG, "getTargetAudioSource:PTTAudioSource");
            return Config.getPTTAudioSource(service);
        } else {
            Log.i(TAG, "getTargetAudioSource:OneWayVideoAudioSource");
            return Config.getOneWayVideoAudioSource(service);
        }
    }

    private boolean hasPTTFlag() {
        boolean result =  flagArrayList.contains("PTT");
        Log.i(TAG, "hasPTTFlag:" + result);
        return result;
    }

    public static boolean IsRecording(){
        return IsRecording;
    }
}
