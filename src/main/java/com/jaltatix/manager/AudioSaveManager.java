/*
 * Writes recorded audio to a uniquely named file while a session is active, in WAV or AAC as
 * Config selects. startAudioSave creates the file, adds a header in WAV format and starts a
 * one-second counter. handlePCMData and handleAACData append data in the matching format only
 * while the file exists and saving is not paused. stopAudioSave finishes the file and resets
 * state, writing pcmDataSize, the count of appended bytes, into the WAV header.
 */
package com.jaltatix.manager;

import com.jaltatix.MainView;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AACEncoder;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.WavHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioSaveManager {
    private static AudioSaveManager instance;
    private static ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
    private File audioFile;
    private MainView mainView;
    private static final String TAG = AudioSaveManager.class.getSimpleName();
    private int pcmDataSize;
    private Timer timer;
    // 总时长
    private int totalTime;
    // 是否暂停
    private boolean isPause = false;

    public AudioSaveManager(MainView mainView) {
        this.mainView = mainView;
    }

    /**
     * Does nothing while a file is open, so repeated starts keep one file. If creating the file
     * fails, the error is logged and the timer still starts; writes are skipped for as long as the
     * file does not exist.
     */
    public void startAudioSave() {
        if (audioFile == null) {
            pcmDataSize = 0;
            String audioFilePath = getRecordFilePath();
            if (audioFilePath != null) {
                audioFile = new File(audioFilePath);
                try {
                    audioFile.createNewFile();

                    if (Config.getAudioRecordFormat() == Constant.AudioFormat_WAV) {
                        WavHeader wavHeader = new WavHeader();
                        byte[] bytes = wavHeader.AsBytes();
                        AndroidUtil.writeToDevice(bytes, audioFilePath);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            startTimer();
        }
    }

    /**
     * Patches the WAV data length from pcmDataSize, renames the file when the session is marked
     * important, and refreshes the system album. Errors are logged; state is reset and the view
     * notified in every case.
     */
    public void stopAudioSave() {
        if (audioFile != null && audioFile.exists()) {
            try {
                // 检查保存音频空间
                AndroidUtil.CheckAudioMemory(mainView);

                if (Config.getAudioRecordFormat() == Constant.AudioFormat_WAV) {
                    AndroidUtil.updateWavDataLength(audioFile.getAbsolutePath(), pcmDataSize);
                }

                if(mainView.getVideoSessionManager().isImportant()){
                    // Example: <name><suffix> becomes <name><Suffix_Important><suffix>; if the
                    // rename fails, the original name is kept.
                    String filename = audioFile.getAbsolutePath().replace(Constant.getAudioSuffix(Config.getAudioRecordFormat()), "") + Constant.Suffix_Important + Constant.getAudioSuffix(Config.getAudioRecordFormat());
                    File newFile = new File(filename);
                    if (audioFile.renameTo(newFile)) {
                        audioFile = newFile;
                    }
                }

                AndroidUtil.RefreshSystemAlbumFile(mainView, audioFile.getAbsolutePath());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        audioFile = null;

        stopTimer();
        totalTime = 0;
        isPause = false;

        mainView.notifyAudioSaveStop();
    }

    /**
     * PCM is written only in WAV format; in AAC format it is ignored here.
     */
    public void handlePCMData(byte[] pcmData) {
        Log.i(TAG, "handlePCMData:" + pcmData.length);
        if (audioFile != null && audioFile.exists()) {
            if (Config.getAudioRecordFormat() == Constant.AudioFormat_WAV) {
                writeData(pcmData);
            }
        }
    }

    /**
     * While paused, data is dropped and not counted in pcmDataSize, so the WAV length matches the
     * bytes actually written.
     */
    private void writeData(byte[] data) {
        if(isPause){
            return;
        }
        if (audioFile != null && audioFile.exists()) {
            Log.i(TAG, "writeData:" + data.length);
            CommonUtil.writeFile(audioFile.getAbsolutePath(), data, true);
            pcmDataSize += data.length;
        }
    }

    // 获取记录文件保存路径
    public String getRecordFilePath() {
        // Appends -1, -2 and so on until the name is free: if <name><suffix> exists,
        // <name>-1<suffix> is tried next, then <name>-2<suffix>.
        String recordFilePath = Config.getAudioPath(mainView);

        String recordFileName = mainView.getRecordFileName();

        String recordPathName = recordFilePath + "/" + recordFileName + Constant.getAudioSuffix(Config.getAudioRecordFormat());

        File file = new File(recordPathName);
        int i = 1;
        while (file.exists()) {
            recordPathName = recordFilePath + "/" + recordFileName + "-" + i + Constant.getAudioSuffix(Config.getAudioRecordFormat());
            file = new File(recordPathName);
            i++;
        }

        return recordPathName;
    }

    /**
     * Counts whole seconds into totalTime and skips ticks while paused. The first tick runs with
     * no delay, so totalTime reaches 1 as soon as the timer starts.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isPause) {
                        return;
                    }

                    totalTime++;
                }
            }, 0, 1000);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * In AAC format each packet gets a 7-byte ADTS header sized for the whole packet, so a
     * 300-byte frame is written as 307 bytes.
     */
    public void handleAACData(byte[] data) {
        Log.i(TAG, "handleAACData:" + data.length);
        if (audioFile != null && audioFile.exists()) {
            if (Config.getAudioRecordFormat() == Constant.AudioFormat_AAC) {
                byte[] backupAACBuffer = new byte[data.length + 7];
                AACEncoder.addADTStoPacket(backupAACBuffer, backupAACBuffer.length);
                System.arraycopy(data, 0, backupAACBuffer, 7, data.length);
                writeData(backupAACBuffer);
            }
        }
    }

    /**
     * True only while a file is open and present on disk.
     */
    public boolean isSaving() {
        return audioFile != null && audioFile.exists();
    }
}
