package com.jaltatix;

import android.app.Service;
import android.os.Handler;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.User;
import com.jaltatix.listener.MyPhoneStateListener;
import com.jaltatix.manager.BillExpireTimeManager;
import com.jaltatix.manager.DeskTopManager;
import com.jaltatix.manager.DeviceManager;
import com.jaltatix.manager.FloatWindowManager;
import com.jaltatix.manager.GetAccountByIMEIManager;
import com.jaltatix.manager.HyteraLedManager;
import com.jaltatix.manager.LedManager;
import com.jaltatix.manager.MessageManager;
import com.jaltatix.manager.MyLocationManager;
import com.jaltatix.manager.MyNotificationManager;
import com.jaltatix.manager.PrivateCallAlarmManager;
import com.jaltatix.manager.SendMessageManager;
import com.jaltatix.manager.SendSOSManager;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.manager.UVCCameraManager;
import com.jaltatix.manager.UniproDeviceManager;
import com.jaltatix.manager.VoiceBroadcastManager;
import com.jaltatix.manager.VoicePlayManager;
import com.jaltatix.specialview.StatusBarInfo;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.FileUploadThread;
import com.jaltatix.util.Log;
import com.jaltatix.util.MediaFile;
import com.jaltatix.util.MemoryUtil;
import com.jaltatix.util.WavHeader;
import com.rinlink.huadean.HdaSdkClient;
import com.serenegiant.usb.Size;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Android service that owns the PoC engine and the helper managers. Engine callbacks come in here
 * and are passed to MainView, which may be null whenever no view is attached. Every call into
 * mainView is therefore guarded by a null check.
 */
public class PocService extends Service
{
    private static final String TAG = PocService.class.getSimpleName();

    private PocEngine pocEngine;

    private DataBaseManager dataBaseManager;

    private LedManager ledManager;
    private HyteraLedManager hyteraLedManager;
    private MyLocationManager myLocationManager;
    private MessageManager messageManager;
    private DeviceManager deviceManager;
    private FileUploadThread fileUploadThread;
    private SendSOSManager sendSOSManager;
    private GetAccountByIMEIManager getAccountByIMEIManager;
    private MyNotificationManager myNotificationManager;
    private BillExpireTimeManager billExpireTimeManager;
    private UniproDeviceManager uniproDeviceManager;
    private SendMessageManager sendMessageManager;
    private FloatWindowManager floatWindowManager;
    private UVCCameraManager uvcCameraManager;
    private SoundPlayManager soundPlayManager;
    private PrivateCallAlarmManager privateCallAlarmManager;
    private VoiceBroadcastManager voiceBroadcastManager;
    private DeskTopManager deskTopManager;
    private VoicePlayManager voicePlayManager;

    private long lastGpsTime;
    /**
     * Longitude and latitude start at -1 and getters return -1 until a value is stored.
     */
    private float iLastLng = -1;
    private float iLastLat = -1;
    private MainView mainView;

    private MyPhoneStateListener phoneStateListener;

    public long speakerId;

    /**
     * Created when the service object is built, so it is bound to that thread's looper, which is
     * the main thread for a Service. Callbacks posted through it reach mainView and the database
     * on that thread. mainView is read when the Runnable runs, not when it is posted, so a view
     * detached in between is skipped.
     */
    private Handler handler = new Handler();

    public void SendVideoControlData(final byte[] abyData, int dwUserId, long aSpeakerId)
    {
        Log.i(TAG, "SendVideoControlData:" + abyData.length + "," + aSpeakerId);
        pocEngine.SendVideoControlData(abyData, dwUserId, aSpeakerId);
    }

    public void NotifyVideoStart(final long aSpeakerId, int dwMode)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Log.i(TAG, "NotifyVideoStart:" + "mainView:" + mainView);

                if (mainView != null)
                {
                    mainView.NotifyVideoStart(aSpeakerId);
                }
            }
        });
    }

    public void NotifyVideoEnd(final long aSpeakerId, final boolean bError)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.NotifyVideoEnd(aSpeakerId, bError);
                }
            }
        });
    }

    public void NotifyReceiveVideoData(final long aSpeakerId, final byte[] abyData)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.NotifyReceiveVideoData(aSpeakerId, abyData);
                }
            }
        });
    }

    public void NotifyVideoDataTimeOut(final long aSpeakerId)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.NotifyVideoDataTimeOut(aSpeakerId);
                }
            }
        });
    }

    public void NotifyVideoControl(final long aSpeakerId, final byte[] abyData)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.NotifyVideoControl(aSpeakerId, abyData);
                }
            }
        });
    }

    public void NotifyVideoControlAck(final long aSpeakerId, final byte[] abyData)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.NotifyVideoControlAck(aSpeakerId, abyData);
                }
            }
        });
    }

    public void NotifyReceiveFecVideoData(final long aSpeakerId, final byte[] abyData, final char uiSeq)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.NotifyReceiveFecVideoData(aSpeakerId, abyData, uiSeq);
                }
            }
        });
    }

    public void HandleEndVideo(final long dwParam1, final int dwParam2)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.HandleEndVideo(dwParam1, dwParam2);
                }
            }
        });
    }

    public void HandleSendVideoControl(final long dwParam1, final int dwParam2, final int dwParam3)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.HandleSendVideoControl(dwParam1, dwParam2, dwParam3);
                }
            }
        });
    }

    public void HandleReplyVideo(final long dwParam1, final char dwParam2, final int dwParam3)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.HandleReplyVideo(dwParam1, dwParam2, dwParam3);
                }
            }
        });
    }

    public void HandleInviteVideo(final long dwParam1, final int dwParam2, final int dwParam3)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.HandleInviteVideo(dwParam1, dwParam2, dwParam3);
                }
            }
        });
    }

    /**
     * Requires current state 2 and privilege 16384. Each refusal is both shown as a toast and
     * spoken. The switch itself is only done when a view is attached.
     */
    public void switchUploadVideo()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (GetCurrentState() != 2)
                {
                    AndroidUtil.showToast(PocService.this, getString(R.string.nowIsNotLogged));
                    voice(getString(R.string.nowIsNotLogged), true);
                    return;
                }

                if (!hasPrivilege(16384))
                {
                    AndroidUtil.showToast(PocService.this, getString(R.string.noPrivilege));
                    voice(getString(R.string.noPrivilege), true);
                    return;
                }

                if (mainView != null)
                {
                    mainView.switchUploadVideo();
                }
            }
        });
    }

    public UVCCameraManager getUVCCameraManager()
    {
        return uvcCameraManager;
    }

    public SendSOSManager getSOSManager()
    {
        return sendSOSManager;
    }

    public SoundPlayManager getSoundPlayManager()
    {
        return soundPlayManager;
    }

    /**
     * Leaves the current group only while a temporary group exists; otherwise it does nothing.
     */
    public void LeaveTmpGroup()
    {
        if (HasTmpGroup())
        {
            LeaveGroup();
        }
    }

    public boolean hasUVCCamera()
    {
        return deviceManager.hasUVCCamera();
    }

    public boolean hasUSBCamera()
    {
        return deviceManager.hasUSBCamera();
    }

    public boolean isCameraUsable()
    {
        return deviceManager.isCameraUsable();
    }

    public List<Size> getUVCCameraSupportedPreviewSizes()
    {
        return uvcCameraManager.getUVCCameraSupportedPreviewSizes();
    }

    public boolean HasCamera()
    {
        return deviceManager.HasCamera();
    }

    public MyPhoneStateListener getPhoneStateListener()
    {
        return phoneStateListener;
    }

    public void showSimpleLoginView()
    {
        if (mainView != null)
        {
            mainView.showSimpleLoginView();
        }
    }

    public void switchLaser()
    {
        // This device variant has no laser switch
        if (Config.VersionType == 239 && Config.ChildVersionType == 27)
        {
            return;
        }

        deviceManager.switchLaser();
    }

    public void endTakePhoto()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.endTakePhoto();
                }
            }
        });
    }

    public void notifyUvcCameraConnect(final boolean add)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.notifyUvcCameraConnect(add);
                }
            }
        });
    }

    public void stopLoopPlay(int aSoundType, String aKey)
    {
        soundPlayManager.stopLoopPlay(aSoundType, aKey);
    }

    /**
     * The device manager is updated first. A failure in the SDK call is logged and swallowed, so
     * it does not abort this method or undo the device manager change.
     */
    public void setUsbStorageMode(boolean aMode)
    {
        deviceManager.setUsbStorageMode(aMode);

        try
        {
            HdaSdkClient.getInstance().hdaChangeUDiskModeApi(aMode ? 1 : 0);
        }
        catch (Exception e)
        {
            Log.i(TAG, "setUsbStorageMode:" + e.getMessage());
        }
    }

    public long getSpeakerId()
    {
        return speakerId;
    }

    public boolean isRecordingVideo()
    {
        if (mainView != null)
        {
            mainView.isRecordingVideo();
        }
        return false;
    }

    public boolean isRecordingAudio()
    {
        if (mainView != null)
        {
            mainView.isRecordingAudio();
        }
        return false;
    }

    /**
     * -1 until a power reading is stored.
     */
    private int currentPowerPercent = -1;

    public int getCurrentPowerPercent()
    {
        return currentPowerPercent;
    }

    public HyteraLedManager getHyteraLedManager()
    {
        return hyteraLedManager;
    }

    public DataBaseManager getDataBaseManager()
    {
        return dataBaseManager;
    }

    public FileUploadThread getFileUploadThread()
    {
        return fileUploadThread;
    }

    public int GetGpsInterval()
    {
        int interval = pocEngine.GetGpsInterval();
        Log.i(TAG, "GetGpsInterval:" + interval);
        return interval;
    }

    public void requestLocationUpdates()
    {
        myLocationManager.requestLocationUpdates();
    }

    public void stopBaiduLocation()
    {
        myLocationManager.stopBaiduLocation();
    }

    public void updateMessage(MyMessage aMessage)
    {
        messageManager.updateMessage(aMessage);
    }

    public void NotifyPhotoToUser(long aUserId)
    {
        Log.i(TAG, "NotifyPhotoToUser:" + aUserId);

        pocEngine.NotifyPhotoToUser(aUserId);
        pocEngine.NotifyPhotoToUser(aUserId);
    }

    public void NotifyPhotoToGroup(long aGroupId)
    {
        Log.i(TAG, "NotifyPhotoToGroup:" + aGroupId);

        pocEngine.NotifyPhotoToGroup(aGroupId);
        pocEngine.NotifyPhotoToGroup(aGroupId);
    }

    public void resetVoiceDescIndex()
    {
        voicePlayManager.resetVoiceDescIndex();
    }

    public void updateUnreadGroupMessageNumber(long aGroupId)
    {
        messageManager.updateUnreadGroupMessageNumber(aGroupId);
    }

    public void updateUnreadUserMessageNumber(long aUserId)
    {
        messageManager.updateUnreadUserMessageNumber(aUserId);
    }

    public void updateUnreadTotalMessageNumber()
    {
        messageManager.updateUnreadTotalMessageNumber();
    }

    public LedManager getLedManager()
    {
        return ledManager;
    }

    public MyLocationManager getLocationManager()
    {
        return myLocationManager;
    }

    public MessageManager getMessageManager()
    {
        return messageManager;
    }

    public DeviceManager getDeviceManager()
    {
        return deviceManager;
    }

    public boolean HasMoreThanOneCamera()
    {
        return deviceManager.HasMoreThanOneCamera();
    }

    public boolean isMaximizeVideoView()
    {
        return floatWindowManager.isMaximizeVideoView();
    }

    public boolean isShowingVideoView()
    {
        return floatWindowManager.isShowingVideoView();
    }

    public void SendVideoControlDataAck(final byte[] abyData, int dwUserId, long aSpeakerId)
    {
        pocEngine.SendVideoControlDataAck(abyData, dwUserId, aSpeakerId);
    }

    public PocEngine getPocEngine()
    {
        return pocEngine;
    }

    public long getLastGpsTime()
    {
        return lastGpsTime;
    }

    public float getLastLng()
    {
        return iLastLng;
    }

    public float getLastLat()
    {
        return iLastLat;
    }

    public void stopPrivateCallWarn()
    {
        privateCallAlarmManager.stopPrivateCallWarn();
    }

    public void playPrivateCallAlarm()
    {
        privateCallAlarmManager.playPrivateCallAlarm();
    }

    public GetAccountByIMEIManager getGetAccountByIMEIManager()
    {
        return getAccountByIMEIManager;
    }

    public MyNotificationManager getMyNotificationManager()
    {
        return myNotificationManager;
    }

    public void HandleBillExpireTime(String aExpireTime)
    {
        billExpireTimeManager.HandleBillExpireTime(aExpireTime);
    }

    public void getAccountByIMEI(boolean aNeedShowMsg)
    {
        getAccountByIMEIManager.getAccountByIMEI(aNeedShowMsg);
    }

    public UniproDeviceManager getUniproDeviceManager()
    {
        return uniproDeviceManager;
    }

    /**
     * Toggle. The stored format is applied and announced first, then its opposite is saved for the
     * next call. For example, with Speex stored as true this sets mode 1, announces "4 k" and
     * saves false, so the next call sets mode 0 and announces "8 k". With no stored value,
     * Constant.GetDefaultSpeex() decides the first result.
     */
    public void changeAudioFormat()
    {
        Boolean speex = AndroidUtil.loadSharedPreferences(this, "Speex", Constant.GetDefaultSpeex());

        int mode = speex ? 1 : 0;

        SetAudioFormat(mode);

        if (speex)
        {
            voice(getString(R.string.AudioFormat) + ":" + AndroidUtil.getZhName("4 k"), true);
        }
        else
        {
            voice(getString(R.string.AudioFormat) + ":" + AndroidUtil.getZhName("8 k"), true);
        }

        // Must come after SetAudioFormat. Saving first would make the applied mode and the
        // announcement describe the other format.
        AndroidUtil.saveSharedPreferences(this, "Speex", !speex);
    }

    /**
     * Writing happens on a new thread so file I/O stays off the caller's thread. The header's data
     * length is set from aData before the header is serialized, so the two byte arrays are merged
     * in the right size. An IOException is only logged, and the album refresh is skipped in that
     * case.
     */
    public void saveWavFile(final byte[] aData, final String aPath)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                WavHeader wavHeader = new WavHeader();
                wavHeader.SetDataLength(aData.length);

                try
                {
                    byte[] abyWav = ByteUtil.bytesMerger(wavHeader.AsBytes(), aData);
                    CommonUtil.writeFile(aPath, abyWav, false);

                    AndroidUtil.RefreshSystemAlbumFile(PocService.this, aPath);

                    Log.e("saveWavFile", "finish" + " availableExternalMemorySize:" + MemoryUtil.getAvailableExternalMemorySizeB(PocService.this));
                }
                catch (IOException e)
                {
                    Log.e("saveWavFile", e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Builds a new list on each call. It is empty when the group reports no users. Users are
     * indexed from 0 up to the count.
     */
    public List<User> getGroupUsers(int aGroupIdx)
    {
        List<User> users = new ArrayList<>();

        int users_length = getGroupUserCount(aGroupIdx);

        for (int userIdx = 0; userIdx < users_length; userIdx++)
        {
            User user = new User();
            user.setName(getGroupUserName(aGroupIdx, userIdx));
            user.setId(getGroupUserId(aGroupIdx, userIdx));

            users.add(user);
        }

        return users;
    }

    /**
     * The status row is updated even when no view is attached. The message is read back afterwards
     * so that the view refresh, keyed by group id with tag type 1, sees the updated record.
     */
    public void NotifyMsgAck(final long aUserId, final long aMsgId, final int aStatus)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                dataBaseManager.updateMessageRecordStatus(aUserId, aMsgId);

                if (mainView != null)
                {
                    MyMessage message = dataBaseManager.getMessage(aMsgId);

                    if (message != null)
                    {
                        MessageTag messageTag = new MessageTag(message.getGroupId(), 1);
                        mainView.updateMessageByMessageTag(messageTag, false);
                    }
                }
            }
        });
    }

    public int getCurrentSignalLevel()
    {
        return StatusBarInfo.getSignalLevel();
    }

    public void voiceSignalLevel(boolean alwaysVoice)
    {
        voiceBroadcastManager.voiceSignalLevel(alwaysVoice, true);
    }

    public void updateStandbyDisplay()
    {
        deskTopManager.updateStandbyDisplay();
    }

    public void setCameraColorEffect(String effect)
    {
        if (mainView != null)
        {
            mainView.setColorEffect(effect);
        }
    }

    /**
     * Lost packets are answered by asking the local sender for a new I-frame, so decoding can
     * resume without waiting for the next regular one.
     */
    public void NotifyVideoLostPak(long aSpeakerId)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.requestSendTypeIFrame();
                }
            }
        });
    }

    /**
     * Starts true, so volume changes are handled unless a caller turns this off.
     */
    private boolean needHandleVolumeChange = true;

    public boolean isNeedHandleVolumeChange()
    {
        return needHandleVolumeChange;
    }

    public void setNeedHandleVolumeChange(boolean aNeedHandleVolumeChange)
    {
        this.needHandleVolumeChange = aNeedHandleVolumeChange;
    }

    public void playMuteVoice()
    {
        soundPlayManager.play(34);
    }

    /**
     * Chat and file send results share one handler in SendMessageManager, called on the main
     * thread.
     */
    public void HandleSendChat(final int dwParam)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                sendMessageManager.HandleSendResult(dwParam);
            }
        });
    }

    public SendMessageManager getSendMessageManager()
    {
        return sendMessageManager;
    }

    public void HandleSendFile(final int dwParam)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                sendMessageManager.HandleSendResult(dwParam);
            }
        });
    }

    /**
     * Stores an outgoing file message and starts the transfer. It returns silently when the file
     * is null or missing. If the group or user in the tag cannot be resolved, nothing is stored or
     * sent, but the soft keyboard is still hidden.
     */
    public void sendFile(File aFile, long aId, int aType, boolean aVoice)
    {
        if (aFile == null || !aFile.exists())
        {
            return;
        }

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Content type code: 3 for image, 2 for audio, 4 for video. Any other file keeps 0.
        int iContentType = 0;

        if (MediaFile.isImageFileType(aFile.getAbsolutePath()))
        {
            iContentType = 3;
        }
        else if (MediaFile.isAudioFileType(aFile.getAbsolutePath()))
        {
            iContentType = 2;
        }
        else if (MediaFile.isVideoFileType(aFile.getAbsolutePath()))
        {
            iContentType = 4;
        }

        MyMessage message = new MyMessage();
        message.setMyId(GetId());
        message.setTime(simpleDateFormat.format(System.currentTimeMillis()));
        message.setType(1);
        message.setContentType(iContentType);
        message.setUriString(aFile.getPath());

        // Initial state is 1 for images and 6 for everything else. The same image test later picks
        // the send path, so the two must stay in step.
        if (MediaFile.isImageFileType(aFile.getAbsolutePath()))
        {
            message.setState(1);
        }
        else
        {
            message.setState(6);
        }

        boolean bOK = false;

        MessageTag messageTag = new MessageTag(aId, aType);

        if (messageTag.getType() == 1)
        {
            int iGroupIdx = getGroupIdx(messageTag.getId());

            // A group index of 0 or below is rejected, and the message is then neither stored nor
            // sent.
            if (iGroupIdx > 0)
            {
                message.setGroupId(messageTag.getId());
                message.setOtherId(0L);
                message.setGroupName(GetGroupName(iGroupIdx));

                bOK = true;
            }
        }
        else
        {
            long userId = messageTag.getId();

            User user = getUser(userId);

            if (user != null)
            {
                message.setGroupId(0L);
                message.setOtherId(userId);
                message.setOtherName(user.getName());

                bOK = true;
            }
        }

        if (bOK)
        {
            if (aVoice)
            {
                playVoice(5);
            }

            // The database row is written before sending because its id is what the photo send
            // call and the send queue use to match later results.
            long messageId = dataBaseManager.addMessage(message);

            checkNetWork(true);

            // Images go straight to the engine as photos. Every other type is only queued by id in
            // SendMessageManager, which performs the actual send.
            if (MediaFile.isImageFileType(aFile.getAbsolutePath()))
            {
                if (messageTag.getType() == 1)
                {
                    SendPhotoGroup(messageTag.getId(), aFile, messageId);
                }
                else
                {
                    SendPhotoUser(messageTag.getId(), aFile, messageId);
                }
            }
            else
            {
                sendMessageManager.addSendMsgId(messageId);
            }

            if (mainView != null)
            {
                mainView.updateMessageByMessageTag(messageTag, true);
            }
        }

        // Runs whether or not the message was accepted.
        if (mainView != null)
        {
            mainView.hideSoftInputFromWindow();
            mainView.hideSoftInputFromWindow(mainView.getDetailMessageManager().getView().getWindowToken());
        }
    }

    /**
     * Hands the path straight to the engine with no existence check; callers are expected to have
     * validated it.
     */
    public void realSendFile(String aPath, long aId, int aType)
    {
        Log.i(TAG, "realSendFile path:" + aPath + ",id:" + aId + ",type:" + aType);

        pocEngine.SendFile(aId, aPath, aType);
    }

    /**
     * Short-circuit checks. This is false with no view, with no session manager, or when no
     * voice-call user id above 0 is set.
     */
    public boolean existVoiceCallSession()
    {
        return mainView != null && mainView.getVideoSessionManager() != null && mainView.getVideoSessionManager().getVoiceCallSessionUserId() > 0;
    }

    /**
     * A positive id must belong to a known user, otherwise an error is spoken and nothing is
     * saved. 0 clears the dispatcher. Negative ids are ignored without any feedback.
     */
    public void setVideoDispatcher(long aUserId)
    {
        if (aUserId > 0)
        {
            User user = getUser(aUserId);

            if (user == null)
            {
                voice(getString(R.string.NoValidObjectSet));
            }
            else
            {
                AndroidUtil.saveSharedPreferences(this, "VideoDispatcher", aUserId);
                voice(getString(R.string.SuccessfulSetup));

                if (mainView != null)
                {
                    mainView.getSettingManager().updateVideoSpinner();
                }
            }
        }
        else if (aUserId == 0)
        {
            AndroidUtil.saveSharedPreferences(this, "VideoDispatcher", 0L);
            voice(getString(R.string.SuccessfulSetup));

            if (mainView != null)
            {
                mainView.getSettingManager().updateVideoSpinner();
            }
        }
    }

    public void endVideoSessionNeedCamera()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.getVideoSessionManager().endVideoSessionNeedCamera();
                }
            }
        });
    }

    /**
     * Audio mode and speakerphone state are refreshed before the Bluetooth decision. SCO is
     * started only when a headset is connected and needs it kept. It is stopped whenever no
     * headset is connected, and left unchanged when one is connected but not needed.
     */
    public void checkPlay()
    {
        AndroidUtil.updateAudioMode(this);
        AndroidUtil.updateSpeakerphoneOn(this);

        if (BluetoothUtil.isBluetoothConnected(this))
        {
            if (BluetoothUtil.needKeepSco(this))
            {
                BluetoothUtil.startBluetoothSco(this);
            }
        }
        else
        {
            BluetoothUtil.stopBluetoothSco(this);
        }
    }

    /**
     * An active two-way video session forces muted unless aIgnoreTwoWayVideo is set. Sound mode 2
     * counts as muted only while DisplaySoundMode is enabled; with that flag off, the stored mode
     * is ignored.
     */
    public boolean isMuted(boolean aIgnoreTwoWayVideo)
    {
        if (!aIgnoreTwoWayVideo)
        {
            if (mainView != null && mainView.getVideoSessionManager().getBidirectionalVideoSessionCount() > 0)
            {
                return true;
            }
        }

        boolean bDisplaySoundMode = AndroidUtil.loadSharedPreferences(this, "DisplaySoundMode", false);

        if (bDisplaySoundMode)
        {
            int iSoundMode = AndroidUtil.loadSharedPreferences(this, "SoundMode", Integer.valueOf(0));

            if (iSoundMode == 2)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Same as isMuted(false), so two-way video always counts.
     */
    public boolean isMuted()
    {
        return isMuted(false);
    }

    public void showCheckIn()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.showCheckIn();
                }
            }
        });
    }

    public void NotifyPointInfo(final int type, final String Data)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.getPatrolManager().handlePatrolRequestResult(type, Data);
                }
            }
        });
    }

    public void NotifyFileProgressBar(final int num)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.getPatrolManager().updateProgress(num);
                }
            }
        });
    }

    public void HandlePatrolEvent(final int type, final String data)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mainView != null)
                {
                    mainView.getPatrolManager().HandlePatrolEvent(type, data);
                }
            }
        });
    }
}
