package com.jaltatix;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.SoundHuarun;
import com.jaltatix.entity.SoundNormal;
import com.jaltatix.entity.SoundSw;
import com.jaltatix.entity.SoundZCY;
import com.jaltatix.manager.DeviceManager;
import com.jaltatix.manager.GetAccountByIMEIManager;
import com.jaltatix.manager.MessageManager;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.manager.ToneManager;
import com.jaltatix.manager.VoiceBroadcastManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MediaFile;

import java.io.File;
import java.util.ArrayList;

public class PocService extends Service {
    private final static String TAG = PocService.class.getSimpleName();
    private PocEngine pocEngine;
    public static String LoginUrl = null;
    private SoundPlayManager soundPlayManager;
    private ToneManager toneManager;
    private MainView mainView;
    private DeviceManager deviceManager;
    private MessageManager messageManager;
    private GetAccountByIMEIManager getAccountByIMEIManager;
    private VoiceBroadcastManager voiceBroadcastManager;

    private String dropLineText;

    private long firstGroup;//首个分组的id

    private String[] PocStrings;
    private String lastVoiceText;
    public long speakerId;//正在讲话的用户id

    private ArrayList<Long> checkedUserIds = new ArrayList<>();

    private Handler handler = new Handler();

    private boolean waitChangeShowUserType = false;

    private boolean isTaskRun = false;

    private boolean isTouchingPTT = false;//当前是否正在触摸PTT

    public void SendPhotoUser(long peerId, File file, long groupId) {
        messageManager.SendPhotoUser(peerId, file, groupId);
    }

    public void NotifyUnAcceptPhoto(String attName, String photoName) {
        messageManager.NotifyUnAcceptPhoto(attName, photoName);
    }

    public void retrySendPhoto(int messageid) {
        messageManager.retrySendFile(messageid);
    }

    //根据广播请求的项目，把本机信息通过广播发送出去
    public void getInfoByBroadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("getInfoByBroadcast", intent.toString());
                    Intent i = new Intent("com.jaltatix.shareinfo");
                    if (intent.hasExtra("voiceBroadcast")) {
                        boolean voiceBroadcast = AndroidUtil.loadSharedPreferences(PocService.this, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
                        i.putExtra("voiceBroadcast", voiceBroadcast);
                    }
                    if (intent.hasExtra("userName")) {
                        i.putExtra("userName", GetSelfName());
                    }
                    if (intent.hasExtra("account")) {
                        i.putExtra("account", GetAccount());
                    }
                    if (intent.hasExtra("password")) {
                        String password = AndroidUtil.loadSharedPreferences(PocService.this, "Password", "");
                        if (password.length() != 40) {
                            password = AndroidUtil.getSha1(password);
                        }
                        i.putExtra("password", password);
                    }
                    if (intent.hasExtra("dealerPassword")) {
                        String password = getDealearPassword();
                        if (password == null) {
                            password = "";
                        }
                        i.putExtra("dealerPassword", password);
                    }
                    if (intent.hasExtra("group")) {
                        i.putExtra("group", GetActiveGroupName());
                    }
                    if (intent.hasExtra("status")) {
                        i.putExtra("status", GetCurrentState());
                    }
                    sendBroadcast(i);
                } catch (Exception e) {
                    Log.e("getInfoByBroadcast", e.getMessage());
                }
            }
        });
    }

    //获取经销商密码
    public String getDealearPassword() {
        String path = Config.getLocalDealearPasswordFilePath(this);
        return CommonUtil.readFileContent(path);
    }

    public String getLastVoiceText() {
        return lastVoiceText;
    }

    private static boolean CanReleaseCpu = true;

    public boolean canReleaseCpu() {
        if (Config.isYiLianVersion()) {
            return false;
        }
        if (Config.VersionType == 223) {
            return false;
        }
        if (Config.canSleep(this)) {
            return CanReleaseCpu;
        }
        return false;
    }

    //设置是否允许释放CPU
    public void setCanReleaseCpu(boolean canSleep) {
        if (canSleep) {
            if (Config.canSleep(this)) {
                CanReleaseCpu = true;
            }
        } else {
            //保持CPU唤醒
            AndroidUtil.keepCPU(getApplicationContext());
            CanReleaseCpu = false;
        }
    }

    public void setLoginUrl() {
        String url1 = GetIp();
        if ((url1 != null) && !(url1.equals("0.0.0.0"))) {
            LoginUrl = url1;
        } else {
            String url2 = GetUrl();
            LoginUrl = url2;

        }
    }

    public void handlePCMData(byte[] data, int readSize) {
        int recordingVolume = AndroidUtil.loadSharedPreferences(this, "RecordingVolume", Constant.getDefaultRecordingVolume());
        if (recordingVolume != 10) {
            float vol = (float) recordingVolume / 10.0f;
            CommonUtil.raisePCM(data, vol);
        }
        if (mainView != null) {
            mainView.handlePCMData(data);
        }
        pocEngine.handlePCMData(data, readSize);
    }

    public void playVoice(int playingType) {
        playVoice(playingType, false);
    }

    public void playVoice(int playingType, boolean canIgnoreAudioMode) {
        //playingType: 0、2：开始提示音；1、3：结束提示音；其他：直接播放对应音效
        Log.e(TAG, "判断是否正在通话");
        final TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            return;
        }
        Log.e(TAG, "蓝牙播放检查");
        checkPlay();
        if (playingType == 0 || playingType == 2) {
            boolean speechPromptingStart = AndroidUtil.loadSharedPreferences(this, "SpeechPromptingStart", Constant.getDefaultSpeechPromptingStart());
            if (!speechPromptingStart) {
                return;
            }
            if (Config.VersionType == 370) {
                if (playingType == 0) {
                    soundPlayManager.playRaw(AndroidUtil.getRawResourceId("begin_undercover"), canIgnoreAudioMode);
                }
                return;
            }
            playMuteVoice();
            int startPrompt = AndroidUtil.loadSharedPreferences(this, "StartPrompt", Constant.getDefaultStartPrompt());
            if (startPrompt == 0 && BluetoothUtil.isBluetoothConnected(this)) {
                startPrompt = 9;//连接蓝牙时默认使用提示音9
            }
            if (startPrompt > 0) {
                if (Config.VersionType != 168 && Config.VersionType != 207) {
                    if (Config.VersionType == 178) {
                        soundPlayManager.playRaw(SoundSw.getBeginVoiceId(startPrompt - 1), canIgnoreAudioMode);
                    } else if (Config.VersionType == 233) {
                        soundPlayManager.playRaw(SoundZCY.getVoiceId(startPrompt - 1), canIgnoreAudioMode);
                    } else {//通用
                        soundPlayManager.playRaw(SoundNormal.getVoiceId(startPrompt - 1), canIgnoreAudioMode);
                    }
                } else {
                    soundPlayManager.playRaw(SoundHuarun.getVoiceId(startPrompt - 1), canIgnoreAudioMode);
                }
                return;
            }
            if (Config.VersionType == 19) {
                soundPlayManager.play(7, canIgnoreAudioMode);
            } else if (Config.VersionType == 2) {
                soundPlayManager.play(10, canIgnoreAudioMode);
            } else if (Config.VersionType == 149) {
                soundPlayManager.play(29, canIgnoreAudioMode);
            } else if (Config.VersionType == 46 || Config.VersionType == 322) {
                soundPlayManager.play(16, canIgnoreAudioMode);
            } else if (Config.VersionType == 31) {
                if (playingType == 0) {
                    toneManager.playShortTone(87, canIgnoreAudioMode);
                } else {
                    toneManager.playLongTone(87, canIgnoreAudioMode);
                }
            } else if (Config.IsRedPTTVersion()) {
                if (playingType == 0) {
                    soundPlayManager.play(12, 0, 0.3f, 0.3f, null, canIgnoreAudioMode);
                } else {
                    soundPlayManager.play(13, 0, 0.3f, 0.3f, null, canIgnoreAudioMode);
                }
            } else if (Config.VersionType == 80) {
                toneManager.playLongTone(0, canIgnoreAudioMode);
            } else if (Config.VersionType == 94) {
                soundPlayManager.play(18, canIgnoreAudioMode);
            } else if (Config.VersionType == 101) {
                soundPlayManager.play(20, canIgnoreAudioMode);
            } else if (Config.VersionType == 67) {
                soundPlayManager.play(23, canIgnoreAudioMode);
            } else if (Config.isEcarVersion()) {
                soundPlayManager.play(26, canIgnoreAudioMode);
            } else if (Config.VersionType == 174) {
                soundPlayManager.play(23, canIgnoreAudioMode);
            } else if (Config.VersionType == 191) {
                soundPlayManager.play(32, canIgnoreAudioMode);
            } else if (Config.VersionType == 192) {
                soundPlayManager.play(33, canIgnoreAudioMode);
            } else if (Config.VersionType == 179) {
                //不播放提示音
            } else if (Config.VersionType == 222) {
                soundPlayManager.play(0, canIgnoreAudioMode);
            } else if (Config.VersionType == 341) {
                if (playingType == 0) {
                    soundPlayManager.play(39, 0, 0.3f, 0.3f, null, canIgnoreAudioMode);
                } else {
                    soundPlayManager.play(41, 0, 0.3f, 0.3f, null, canIgnoreAudioMode);
                }
            } else if (Config.VersionType == 360) {
                soundPlayManager.playRaw(AndroidUtil.getRawResourceId("begin_allfleetcom"), canIgnoreAudioMode);
            } else if (Config.VersionType == 44) {
                soundPlayManager.playRaw(AndroidUtil.getRawResourceId("begin_nextel"), canIgnoreAudioMode);
            } else {//通用
                int cssound = AndroidUtil.loadSharedPreferences(this, "SoundEffect", 0);
                if (cssound == 0) {
                    toneManager.playShortTone(34, canIgnoreAudioMode);
                } else if (cssound == 1) {
                    toneManager.playLongTone(0, canIgnoreAudioMode);
                }
            }
        } else if (playingType == 1 || playingType == 3) {
            boolean speechPromptingEnd = AndroidUtil.loadSharedPreferences(this, "SpeechPromptingEnd", Constant.getDefaultSpeechPromptingEnd());
            if (!speechPromptingEnd) {
                return;
            }
            if (Config.VersionType == 370) {
                return;
            }
            playMuteVoice();
            int endPrompt = AndroidUtil.loadSharedPreferences(this, "EndPrompt", Constant.getDefaultEndPrompt());
            if (endPrompt == 0 && BluetoothUtil.isBluetoothConnected(PocService.this)) {
                endPrompt = 9;//连接蓝牙时默认使用提示音9
            }
            if (endPrompt > 0) {
                if (Config.VersionType != 168 && Config.VersionType != 207) {
                    if (Config.VersionType == 178) {
                        soundPlayManager.playRaw(SoundSw.getEndVoiceId(endPrompt - 1), canIgnoreAudioMode);
                    } else if (Config.VersionType == 233) {
                        soundPlayManager.playRaw(SoundZCY.getVoiceId(endPrompt - 1), canIgnoreAudioMode);
                    } else {//通用
                        soundPlayManager.playRaw(SoundNormal.getVoiceId(endPrompt - 1), canIgnoreAudioMode);
                    }
                } else {
                    soundPlayManager.playRaw(SoundHuarun.getVoiceId(endPrompt - 1), canIgnoreAudioMode);
                }
                return;
            }
            if (Config.VersionType == 19) {
                soundPlayManager.play(8, canIgnoreAudioMode);
            } else if (Config.VersionType == 2) {
                soundPlayManager.play(11, canIgnoreAudioMode);
            } else if (Config.VersionType == 149) {
                soundPlayManager.play(30, 0, 0.2f, 0.2f, null, canIgnoreAudioMode);
            } else if (Config.VersionType == 31) {
                if (playingType == 1) {
                    toneManager.playLongTone(87, canIgnoreAudioMode);
                } else {
                    toneManager.playShortTone(87, canIgnoreAudioMode);
                }
            } else if (Config.VersionType == 80) {
                toneManager.playLongTone(0, canIgnoreAudioMode);
            } else if (Config.VersionType == 94) {
                soundPlayManager.play(19, canIgnoreAudioMode);
            } else if (Config.VersionType == 101) {
                int cssound = AndroidUtil.loadSharedPreferences(this, "SoundEffect", 0);
                if (cssound == 0) {
                    soundPlayManager.play(21, canIgnoreAudioMode);
                } else {
                    soundPlayManager.play(22, canIgnoreAudioMode);
                }
            } else if (Config.VersionType == 174) {
                soundPlayManager.play(8, canIgnoreAudioMode);
            } else if (Config.VersionType == 192) {
                soundPlayManager.play(10, canIgnoreAudioMode);
            } else if (Config.VersionType == 179) {
                //不播放提示音
            } else if (Config.VersionType == 222) {
                soundPlayManager.play(0, canIgnoreAudioMode);
            } else if (Config.VersionType == 341) {
                if (playingType == 1) {
                    soundPlayManager.play(40, 0, 0.3f, 0.3f, null, canIgnoreAudioMode);
                }
            } else {
                int cssound = AndroidUtil.loadSharedPreferences(this, "SoundEffect", 0).intValue();
                if (cssound == 0) {
                    toneManager.playShortTone(34, canIgnoreAudioMode);
                } else if (cssound == 1) {
                    toneManager.playLongTone(0, canIgnoreAudioMode);
                }
            }
        } else {
            Log.e(TAG, "其他音效");
            playMuteVoice();
            soundPlayManager.play(playingType, canIgnoreAudioMode);
        }
    }

    //设置账号和密码，有变化时重新登录
    public void setAccount(String account, String psw) {
        if (isTaskRun) {
            boolean isChanged = false;
            String s1 = AndroidUtil.loadSharedPreferences(this, "Account", null);
            String s2 = AndroidUtil.loadSharedPreferences(this, "Password", null);


            if (!TextUtils.isEmpty(account) && !account.equals(s1)) {
                AndroidUtil.saveSharedPreferences(PocService.this, "Account", account);
                isChanged = true;
            }
            if (!TextUtils.isEmpty(psw)) {
                boolean isMatch = false;
                String comparePsw = psw;
                if (s2 != null && s2.length() == 40 && psw.length() != 40) {
                    comparePsw = AndroidUtil.getSha1(psw);
                }
                if (comparePsw.equals(s2)) {//相同
                    isMatch = true;
                }
                if (!isMatch) {
                    if (Config.EnableEncryptionPassword() && psw.length() != 40) {
                        AndroidUtil.saveSharedPreferences(PocService.this, "Password", AndroidUtil.getSha1(psw));
                    } else {
                        AndroidUtil.saveSharedPreferences(PocService.this, "Password", psw);
                    }
                    isChanged = true;
                }
            }

            if (isChanged) {
                if (mainView != null) {
                    mainView.updateAccountPwdTextView();
                }
                checkLogin();
            }
        }
    }

    public void switchRecordAudio() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.switchRecordAudio();
                }
            }
        });
    }

    public void switchRecordVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.switchRecordVideo();
                }
            }
        });
    }

    public void recordVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.recordVideo();
                }
            }
        });
    }

    public void endRecordVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.getVideoSessionManager().endRecordVideo();
                }
            }
        });
    }


    public void takePhoto() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.takePhoto();
                }
            }
        });
    }

    public void PlaySound(final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (type == 2) {
                    boolean busyAlert = AndroidUtil.loadSharedPreferences(PocService.this, "BusyAlert", Constant.getDefaultBusyAlert());
                    if (busyAlert) {
                        playVoice(15);
                    } else if (speakerId > 0 && speakerId != GetId()) {
                        voice(getString(R.string.OtherEngage), true, false);
                    }
                }
            }
        });
    }

    public void HandleEnterGroup(long groupId, final int cmd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cmd < 0) {
                    waitChangeShowUserType = false;
                }
            }
        });
    }

    public void EnterFirstGroup() {
        if (isInNotFirstGroup()) {
            EnterGroup(firstGroup, false);
        }
    }

    //通过广播设置是否开启语音播报
    public void setVoiceBroadcastByBroadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("settingByBroadcast", intent.toString());
                    if (intent.hasExtra("voiceBroadcast")) {
                        AndroidUtil.saveSharedPreferences(PocService.this, "VoiceBroadcast", intent.getBooleanExtra("voiceBroadcast", false));
                    }
                } catch (Exception e) {
                    Log.e("settingByBroadcast", e.getMessage());
                }
            }
        });
    }

    public void OnShutDown() {
        Log.i(TAG, "OnShutDown");
        setOffline();
        if (GetCurrentState() == 2) {
            LogOut(false, false);
        }
        if (mainView != null) {
            mainView.getMediaMuxerManager().stopMediaMuxer(null);
        }
    }

    public void OnBootComplete() {
        getAccountByIMEIManager.getAccountByIMEI(true);
    }

    public void markImportantVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.markImportantVideo();
                }
            }
        });
    }

    public void handleKeyBack() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.handleUniproBackKey();
                }
            }
        });
    }

    public void voiceAccount(boolean canIgnoreAudioMode) {
        if (GetCurrentState() == 2) {
            String name = AndroidUtil.getZhName(GetAccount());
            voice(getString(R.string.CurrentAccount) + ":" + name, canIgnoreAudioMode);
        } else {
            voice(getString(R.string.nowIsNotLogged), canIgnoreAudioMode);
        }
    }

    //只有一个在线用户时单呼该用户，否则显示用户列表
    public void singleCallOrShowUser() {
        if (getOnlineUserCount() == 1) {
            long firstOnlineUserId = getFirstOnlineUserId(getActiveGroupIdx());
            if (firstOnlineUserId > 0) {
                singleCall(firstOnlineUserId);
            }
        } else if (isNotInGroup()) {
            changeShowType(3);
        } else {
            changeShowType(2);
        }
    }

    public void singleCall(long firstOnlineUserId) {
        checkedUserIds.clear();
        checkedUserIds.add(firstOnlineUserId);
        inviteTmpGroup();
    }

    private long getFirstOnlineUserId(int nowGroupIdx) {
        int userCount = getGroupUserCount(nowGroupIdx);
        for (int i = 0; i < userCount; i++) {
            if (getGroupUserStatus(nowGroupIdx, i) != 1) {
                return getGroupUserId(nowGroupIdx, i);
            }
        }
        return 0;
    }

    public void setContentView(View view) {
        if (mainView != null) {
            mainView.setContentView(view);
        }
    }

    public void voiceBroadcastDropLine(int reason) {
        if (Config.VersionType == 106 || Config.VersionType == 209) {
            return;
        }
        if (reason < 0 || reason >= PocStrings.length) {
            return;
        }
        String s = PocStrings[reason];
        if (Build.BOARD.equals("DJ027") || Build.BOARD.equals("DJ029")) {
            voice(dropLineText, true);
        } else {
            if (dropLineText == null || !dropLineText.equals(s)) {
                dropLineText = s;
                voice(s, true);
            }
        }
    }

    public void NotifyRecFile(final long friendId, final String filePath, int errcode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                if (file.exists()) {
                    String dir = filePath;
                    if (MediaFile.isAudioFileType(dir)) {
                        dir = AndroidUtil.getRecvAudioDir(PocService.this, GetAccount(), friendId, 0, 0L).getAbsolutePath() + "/" + file.getName();
                        file.renameTo(new File(dir));
                    } else if (MediaFile.isVideoFileType(filePath)) {
                        dir = AndroidUtil.getRecvVideoDir(PocService.this, GetAccount(), friendId, 0, 0L).getAbsolutePath() + "/" + file.getName();
                        file.renameTo(new File(dir));
                    }
                    if (mainView != null) {
                        messageManager.NotifyFileMsg(friendId, 0L, dir);
                    }
                }
            }
        });
    }

    public void NotifyRecGroupFile(final long friendId, final long groupId, final String filePath, int errcode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        String dir = filePath;
                        if (MediaFile.isAudioFileType(dir)) {
                            dir = AndroidUtil.getRecvAudioDir(PocService.this, GetAccount(), friendId, 1, groupId).getAbsolutePath() + "/" + file.getName();
                            file.renameTo(new File(dir));
                        } else if (MediaFile.isVideoFileType(filePath)) {
                            dir = AndroidUtil.getRecvVideoDir(PocService.this, GetAccount(), friendId, 1, groupId).getAbsolutePath() + "/" + file.getName();
                            file.renameTo(new File(dir));
                        }
                        if (mainView != null) {
                            messageManager.NotifyFileMsg(friendId, groupId, dir);
                        }
                    }
                }
            }
        });
    }

    //处理接收到的个人照片
    public void NotifyRecPhoto(long peerId, String fileName, byte[] data) {
        messageManager.NotifyPhotoMsg(peerId, 0, fileName, data);
    }

    //处理接收到的组照片
    public void NotifyRecGroupPhoto(long peerId, long groupId, String fileName, byte[] data) {
        messageManager.NotifyPhotoMsg(peerId, groupId, fileName, data);
    }

    public void switchFlash() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deviceManager.switchFlash();
                if (mainView != null) {
                    mainView.notifyFlashStatusChange();
                }
            }
        });
    }

    public void voiceNoSelect(boolean canIgnoreAudioMode) {
        voice(getString(R.string.NoSelect), canIgnoreAudioMode);
    }

    public void HandleSendCmdTime(final int time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("HandleSendCmdTime", "time:" + time);
            }
        });
    }

    public void voiceAlreadyInTheGroup(boolean canIgnoreAudioMode) {
        voiceBroadcastManager.voiceAlreadyInTheGroup(canIgnoreAudioMode);
    }

    //提示需要巡检了
    public void NotifyTimeToPatrol(final int id, final String str) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.NotifyTimeToPatrol(id, str);
                }
            }
        });
    }

    public void setIsTouchingPTT(boolean isTouchingPTT) {
        this.isTouchingPTT = isTouchingPTT;
    }

}
