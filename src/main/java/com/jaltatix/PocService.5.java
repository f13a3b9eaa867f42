package com.jaltatix;

import android.app.Service;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import com.jaltatix.common.Config;
import com.jaltatix.entity.User;
import com.jaltatix.manager.CCTManager;
import com.jaltatix.manager.DeskTopManager;
import com.jaltatix.manager.EnterFirstGroupManager;
import com.jaltatix.manager.ExitSingleCallManager;
import com.jaltatix.manager.ExitSingleCallModeManager;
import com.jaltatix.manager.GetAccountByIMEIManager;
import com.jaltatix.manager.HyteraPDCManager;
import com.jaltatix.manager.LedManager;
import com.jaltatix.manager.MessageManager;
import com.jaltatix.manager.MonitorGroupManager;
import com.jaltatix.manager.MyLocationManager;
import com.jaltatix.manager.MyNotificationManager;
import com.jaltatix.manager.PrivateCallAlarmManager;
import com.jaltatix.manager.T706Manager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import java.util.ArrayList;

public class PocService extends Service {

    private static final String TAG = PocService.class.getSimpleName();
    public static int Status_Current = 1;
    public static int PreOfflineOrOnlineStatus = 1;
    private GetAccountByIMEIManager getAccountByIMEIManager;
    private LedManager ledManager;

    private long selectedUserId;
    private ArrayList<Long> checkedUserIds = new ArrayList<>();

    private MainView mainView;
    private Handler handler = new Handler();
    private String[] PocStrings;
    private long firstGroup;
    private long selectGroupId;
    private boolean lastEnterGroupIsTmpGroup = false;
    private long lastEnterGroupId;
    private long lastActiveGroupId;
    public long speakerId;
    private boolean needReLogin = false;
    private boolean hasTmpGroup = false;
    private ArrayList<Long> SOSUserIds = new ArrayList<>();
    private DeskTopManager deskTopManager;
    private long dropLineTime;
    private boolean isSingleCallMode = false;
    private boolean waitChangeShowUserType = false;
    private boolean hasEnterGroup = false;
    private boolean needShowMainViewWhenOffline = true;
    private PrivateCallAlarmManager privateCallAlarmManager;
    private MonitorGroupManager monitorGroupManager;
    private ExitSingleCallManager exitSingleCallManager;
    private ExitSingleCallModeManager exitSingleCallModeManager;
    private long lastGroupId;
    private EnterFirstGroupManager enterFirstGroupManager;
    private MessageManager messageManager;
    private boolean needAutoMonitorGroup = false;
    private MyNotificationManager myNotificationManager;
    private ArrayList<Long> manualMonitorGroupIdList = new ArrayList<>();
    private MyLocationManager myLocationManager;
    private MyDynamicBroadcastReceiver myDynamicBroadcastReceiver;


    public void singleCallSelectedUser() {
        // State 2 acts on the selection and state 0 starts a login; any other state ignores the
        // key.
        if (GetCurrentState() == 2) {
            // The same key leaves an existing temporary group instead of inviting, which makes it
            // a toggle.
            if (HasTmpGroup()) {
                LeaveGroup();
            } else {
                exitSingleCallModeManager.postDelayExitSingleMode();
                long id = getSelectedUserId();
                // A non-positive id returns silently. Only a selected user missing from the list
                // gets the "select user" prompt.
                if (id > 0) {
                    int userIdx = getUserIdx(id);
                    if (userIdx >= 0) {
                        int status = getGroupUserStatus(getShowGroupIdx(), userIdx);
                        String userName = getGroupUserName(getShowGroupIdx(), userIdx);
                        // A user with status 1 is announced as offline and is not invited.
                        if (status == 1) {
                            voice(AndroidUtil.getZhName(userName) + ":" + getString(R.string.offline), true);
                        } else {
                            // The invite list is replaced by this one user, so earlier checked
                            // users are not included.
                            checkedUserIds.clear();
                            checkedUserIds.add(id);
                            voice(getString(R.string.InviteTmp) + ":" + AndroidUtil.getZhName(userName), true);
                            inviteTmpGroup();
                        }
                    } else {
                        voice(getString(R.string.PleaseSelectUser), true);
                    }
                }
            }
        } else if (GetCurrentState() == 0) {
            tryLogin();
        }
    }


    public void tryLogin() {
        Log.e(TAG, "tryLogin()");
        String account = AndroidUtil.loadSharedPreferences(this, "Account", null);
        String password = AndroidUtil.loadSharedPreferences(this, "Password", null);
        // Without a stored account or password, login is not attempted and an account is requested
        // by IMEI instead.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            voice(getString(R.string.NoAccount), true);
            updateSpecialView(getString(R.string.NoAccount));
            getAccountByIMEIManager.getAccountByIMEI(false);
        } else {
            OnLogin();
        }
    }

    public void inviteTmpGroup() {
        if (GetCurrentState() != 2) {
            voice(getString(R.string.nowIsNotLogged), true);
            return;
        }
        if (!checkNetWork(true)) {
            return;
        }
        // With a temporary group already active, this leaves it rather than starting a second one.
        if (HasTmpGroup()) {
            LeaveGroup();
        } else {
            long[] uid = CommonUtil.ArrayListToArray(checkedUserIds);
            if (uid.length > 0) {
                InviteTmpGroup(uid);
            } else {
                voice(getString(R.string.PleaseSelectUser), true);
            }
        }
    }

    public void pullUsersToGroup() {
        if (GetCurrentState() != 2) {
            voice(getString(R.string.nowIsNotLogged), true);
            // Checked users are cleared on every exit path, so each bulk action uses the current
            // selection once.
            checkedUserIds.clear();
            return;
        }
        if (!checkNetWork(true)) {
            checkedUserIds.clear();
            return;
        }
        long[] uid = getOtherGroupUserIds();
        // Nothing is spoken when no checked user has the required status.
        if (uid.length > 0) {
            PullUsersToGroup(uid);
            voice(getString(R.string.pullUserToGroup));
        }
        checkedUserIds.clear();
    }


    public void disJoinUser() {
        if (GetCurrentState() != 2) {
            voice(getString(R.string.nowIsNotLogged), true);
            checkedUserIds.clear();
            return;
        }
        if (!checkNetWork(true)) {
            checkedUserIds.clear();
            return;
        }
        long[] uid = getThisGroupUserIds();
        if (uid.length > 0) {
            DisJoinUser(uid);
            voice(getString(R.string.froceUserOutGroup));
        }
        checkedUserIds.clear();
    }

    public void forceExitUser() {
        if (GetCurrentState() != 2) {
            voice(getString(R.string.nowIsNotLogged), true);
            checkedUserIds.clear();
            return;
        }
        if (!checkNetWork(true)) {
            checkedUserIds.clear();
            return;
        }
        long[] uid = CommonUtil.ArrayListToArray(checkedUserIds);
        if (uid.length > 0) {
            ForceUserExit(uid);
            voice(getString(R.string.forceExit));
        }
        checkedUserIds.clear();
    }

    public long[] getOtherGroupUserIds() {
        // Only capacity changes here, the contents stay the same. Checked users not found in the
        // active group are skipped.
        checkedUserIds.trimToSize();
        ArrayList<Long> uids = new ArrayList<>();
        for (int i = 0; i < checkedUserIds.size(); i++) {
            User user = getActiveGroupUser(checkedUserIds.get(i));
            if (user != null) {
                // Only checked users with status 2 are returned.
                if (user.getStatus() == 2) {
                    uids.add(checkedUserIds.get(i));
                }
            }
        }
        return CommonUtil.ArrayListToArray(uids);
    }

    public long[] getThisGroupUserIds() {
        checkedUserIds.trimToSize();
        ArrayList<Long> uids = new ArrayList<>();
        for (int i = 0; i < checkedUserIds.size(); i++) {
            User user = getActiveGroupUser(checkedUserIds.get(i));
            if (user != null) {
                // Only checked users with status 3 are returned.
                if (user.getStatus() == 3) {
                    uids.add(checkedUserIds.get(i));
                }
            }
        }
        return CommonUtil.ArrayListToArray(uids);
    }

    /**
     * Every UI callback below posts to the handler and runs on the thread that created the
     * service, so these fields are only changed in sequence, never concurrently.
     */
    public void ShowLoginView(int code, String detail) {
        final int msgCode = code;
        handler.post(new Runnable() {
            public void run() {
                Log.e("ShowLoginView", "code:" + msgCode);
                hasEnterGroup = false;
                needShowMainViewWhenOffline = false;
                // Codes 0 and 2 to 6 mean the link dropped and status 2 is kept, so only the other
                // codes take the full-logout path with status 1 and a spoken message.
                if (msgCode == 0 || msgCode == 2 || msgCode == 3 || msgCode == 4 || msgCode == 5 || msgCode == 6) {
                    Status_Current = 2;
                    // The first drop only records the time. A later drop is announced only if more
                    // than 30 s have passed since then: drops at 0 s, 10 s and 40 s give one
                    // announcement, at 40 s, which also restarts the window.
                    if (dropLineTime == 0) {
                        dropLineTime = System.currentTimeMillis();
                    } else {
                        long dropLineTimeDuration = System.currentTimeMillis() - dropLineTime;
                        Log.e("ShowLoginView", "dropLineTimeDuration:" + dropLineTimeDuration);
                        if (dropLineTimeDuration > 30 * 1000) {
                            dropLineTime = System.currentTimeMillis();
                            voiceBroadcastDropLine(msgCode);
                        }
                    }
                    setCanReleaseCpu(false);
                    deskTopManager.setT8PocInfo(3, "");
                    if (mainView != null) {
                        mainView.getVideoSessionManager().saveVideoSession();
                    }
                } else {
                    Status_Current = 1;
                    PreOfflineOrOnlineStatus = 1;
                    lastEnterGroupId = 0;
                    // Codes outside PocStrings still complete the logout, just without a spoken
                    // message or title.
                    if (msgCode >= 0 && msgCode < PocStrings.length) {
                        String msg = PocStrings[msgCode];
                        voice(msg, true);
                        HyteraPDCManager.getInstance(PocService.this).setTitle(msg);
                    }
                    setCanReleaseCpu(true);
                    deskTopManager.setT8PocInfo(4, "");
                }

                if (mainView != null) {
                    mainView.endAllOnlineVideoSession();
                }

                // Code 1 also sends a password-error broadcast, on top of the normal logout
                // handling.
                if (msgCode == 1) {
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.pwderror");
                }
                // T780
                if (msgCode == 14) {
                    deskTopManager.t780LogoutBroadcast(1);
                } else {
                    deskTopManager.t780LogoutBroadcast(0);
                }

                if (msgCode == 54 && Config.VersionType == 214) {
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.user.killself");
                }
                setOffline();
                removeMicrophone();
                myLocationManager.stopLocationUpdates();
                MonitorGroupManager.getInstance(PocService.this).StopMonitor();
                myNotificationManager.updateNotification();
                if (mainView != null) {
                    mainView.UI_ShowLoginView(msgCode);
                }
                if (needReLogin) {
                    Log.e("ShowLoginView", "needReLogin:" + needReLogin);
                    // The flag is cleared before OnLogin so that one request produces one
                    // re-login, even if OnLogin leads straight back here.
                    needReLogin = false;
                    OnLogin();
                }
            }
        });
    }

    public void setOffline() {
        AndroidUtil.sendBroadcast(this, "android.ptt.offline");
        // Broadcasting null values tells listeners that there is no current user or group.
        AndroidUtil.sendBroadcast(this, "com.jaltatix.ptt.user", "name", null);
        AndroidUtil.sendBroadcast(this, "com.android.action.wlstal.currentUser", "userName", null);
        AndroidUtil.sendBroadcast(this, "com.jaltatix.ptt.group", "group", null);
        AndroidUtil.sendBroadcast(this, "com.android.action.wlstal.currentGroup", "groupName", null);
        AndroidUtil.saveSharedPreferences(this, "OnlineAccount", null);
        AndroidUtil.saveSharedPreferences(this, "OnlineName", null);
        AndroidUtil.saveSharedPreferences(this, "OnlineGroupName", null);
        AndroidUtil.sendBroadcast(this, "unipro.location.color.set", "location_color", "white");

        CCTManager.sendLoginoutBrocast(this);
        ledManager.closeLed();
        ledManager.stopFlashLed();
        ledManager.startOfflineLed();
        deskTopManager.T5SendUserToDesktop(getString(R.string.nowIsNotLogged));
        deskTopManager.T5SendGroupToDesktop(getString(R.string.notInGroup));
        deskTopManager.updateT3Desktop();
        deskTopManager.updateTianhengDesktop(getString(R.string.nowIsNotLogged), getString(R.string.notInGroup));
        deskTopManager.updateBozhouDesktop(null, null);
    }

    public void ShowLoginingView() {
        handler.post(new Runnable() {
            public void run() {
                if (mainView != null) {
                    if (Config.VersionType == 189) {
                        myNotificationManager.updateNotification(null, Color.BLUE, 1000, 0);
                    }
                    mainView.UI_ShowLoginingView();
                }
            }
        });
    }

    public void ShowLogoutView() {
        handler.post(new Runnable() {
            public void run() {
                if (mainView != null) {
                    mainView.UI_ShowLogoutView();
                }
            }
        });
    }

    public void UpdateGroup() {
        handler.post(new Runnable() {
            public void run() {
                if (waitChangeShowUserType) {
                    waitChangeShowUserType = false;
                    changeShowType(2, false, true);
                }
                // Temporary-group changes are handled before the enter and leave logic below,
                // because that logic reads hasTmpGroup to decide announcements and
                // lastEnterGroupIsTmpGroup.
                if (HasTmpGroup()) {
                    // A temporary group counts as new either on first sight or when the active
                    // group id differs from the one last seen, so moving straight from one
                    // temporary group to another resets the selection again.
                    if (!hasTmpGroup || lastGroupId != GetActiveGroupId()) {
                        // Zeroing this makes the enter branch below treat the temporary group as a
                        // fresh entry.
                        lastEnterGroupId = 0;
                        exitSingleCallManager.postDelayExitSingleCall();
                        exitSingleCallModeManager.removeExitSingleMode();
                        checkedUserIds.clear();
                        resetSelectedUserId();
                        privateCallAlarmManager.notifyHasTmpGroup();
                        clearSelectMode(2, false);
                        clearSelectMode(3, false);

                        hasTmpGroup = true;
                        // Version 341 plays a tone instead of speech here, and the enter-group
                        // announcement below is suppressed for it as well.
                        if (Config.VersionType == 341) {
                            playVoice(36);
                        } else {
                            long inviteToTmpGroupId = GetActiveGroupId();
                            // When the active group id equals our own id, this device started the
                            // call, so the success message is spoken instead of the caller's name.
                            if (inviteToTmpGroupId != GetId()) {
                                String text = String.format(getString(R.string.TemporaryCall), getUserName(inviteToTmpGroupId));
                                voice(text, true);
                            } else {
                                //自己通知
                                voice(getString(R.string.PrivateCallSuccessfully), false);
                            }
                        }
                    }
                } else if (hasTmpGroup) {
                    voice(getString(R.string.exit) + " " + getString(R.string.InviteTmp) + " " + getString(R.string.success), false);
                    if (isSingleCallMode) {
                        isSingleCallMode = false;
                        exitSingleMode();
                    }
                    hasTmpGroup = false;
                    exitSingleCallManager.removeExitSingleCall();
                    privateCallAlarmManager.notifyLeaveTmpGroup();
                }

                // Leaving is announced only if a group was entered since the last login view and
                // the last group entered was not temporary, so leaving a temporary group is not
                // reported twice.
                if (isNotInGroup()) {
                    if (hasEnterGroup) {
                        if (lastEnterGroupId > 0 && !lastEnterGroupIsTmpGroup) {
                            voice(getString(R.string.leaveGroup), true);
                        }
                        lastEnterGroupId = 0;
                    }
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.group", "group", null);
                    AndroidUtil.sendBroadcast(PocService.this, "com.android.action.wlstal.currentGroup", "groupName", null);
                    AndroidUtil.saveSharedPreferences(PocService.this, "OnlineGroupName", null);
                    CCTManager.sendLoginBrocast(PocService.this, GetSelfName(), null);
                    deskTopManager.t780GroupBroadcast(getString(R.string.notInGroup), 1);
                    deskTopManager.T5SendGroupToDesktop(getString(R.string.notInGroup));
                    deskTopManager.updateT3Desktop();
                    enterFirstGroupManager.removeEnterFirstGroup();
                } else {
                    hasEnterGroup = true;
                    long activeGroupId = GetActiveGroupId();
                    String activeGroupName = GetActiveGroupName();
                    // Entry is announced and the user selection reset only when the group id
                    // changes, not on every update of the same group.
                    if (lastEnterGroupId == 0 || lastEnterGroupId != activeGroupId) {
                        lastEnterGroupId = activeGroupId;
                        if (hasTmpGroup) {
                            lastEnterGroupIsTmpGroup = true;
                        } else {
                            lastEnterGroupIsTmpGroup = false;
                        }
                        if (mainView != null) {
                            mainView.getGroupManager().resetUserSelectedPosition();
                        }
                        myDynamicBroadcastReceiver.onEnterGroup();
                        if (!hasTmpGroup || Config.VersionType != 341) {
                            voice(getString(R.string.enterGroup) + ":" + AndroidUtil.getZhName(activeGroupName), false);
                        }
                    }
                    lastGroupId = activeGroupId;
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.group", "group", activeGroupName);
                    AndroidUtil.sendBroadcast(PocService.this, "com.android.action.wlstal.currentGroup", "groupName", activeGroupName);
                    AndroidUtil.saveSharedPreferences(PocService.this, "OnlineGroupName", activeGroupName);
                    CCTManager.sendLoginBrocast(PocService.this, GetSelfName(), activeGroupName);
                    deskTopManager.t780GroupBroadcast(activeGroupName, 1);
                    deskTopManager.T5SendGroupToDesktop(activeGroupName);
                    deskTopManager.updateT3Desktop();

                    if (!hasTmpGroup) {
                        // firstGroup is set once, from the first ordinary group entered, and is
                        // never taken from a temporary group.
                        if (firstGroup == 0) {
                            firstGroup = activeGroupId;
                        }
                    }
                    // Any pending return to the first group is cancelled and only re-posted while
                    // outside that group.
                    enterFirstGroupManager.removeEnterFirstGroup();
                    if (isInNotFirstGroup()) {
                        enterFirstGroupManager.postDelayEnterFirstGroup();
                    }

                    // Reaching the group that was picked for selection ends selection mode.
                    if (getSelectGroupId() == activeGroupId) {
                        clearSelectMode(1, false);
                        selectGroupId = 0;
                    }
                    if (!hasTmpGroup) {
                        lastActiveGroupId = GetActiveGroupId();
                        Log.i(TAG, "lastActiveGroupId:" + lastActiveGroupId);
                    }

                }
                updateGroupAndUserList();
                if (mainView != null) {
                    mainView.getGroupManager().setFilterViewVisibility();
                    mainView.UI_UpdateGroup();
                }
                if (needAutoMonitorGroup) {
                    needAutoMonitorGroup = false;
                    monitorGroupManager.autoMonitorGroup();
                }
                // The T8 desktop shows the group name only while nobody is speaking.
                if (speakerId == 0) {
                    if (isInGroup()) {
                        deskTopManager.setT8PocInfo(0, GetActiveGroupName());
                    } else {
                        deskTopManager.setT8PocInfo(0, getString(R.string.notInGroup));
                    }
                }
                deskTopManager.updateTianhengDesktop(GetSelfName(), GetActiveGroupName());
                T706Manager.getInstance(PocService.this).NotifyUpdateGroup();
                deskTopManager.updateBozhouDesktop(GetSelfName(), GetActiveGroupName());
            }
        });
    }


    public void SetInfo(int code) {
        final int infoCode = code;
        handler.post(new Runnable() {
            public void run() {
                // On this model, info codes are neither spoken nor shown.
                if (Build.MODEL.equals("P14-EM30")) {
                    return;
                }
                // Code 0 is excluded here, unlike in ShowLoginView. Code 10 also clears the
                // current talker.
                if (infoCode > 0 && infoCode < PocStrings.length) {
                    String info = PocStrings[infoCode];
                    voice(info, true, false);
                    if (mainView != null) {
                        mainView.UI_SetInfo(infoCode);
                    }
                    if (infoCode == 10) {
                        SetTalker(0, null, false);
                    }
                }
            }
        });
    }

    public void UpdateUserList() {
        handler.post(new Runnable() {
            public void run() {
                updateGroupAndUserList();
                if (mainView != null) {
                    mainView.UpdateUserList();
                }
            }
        });
    }

    public void UpdateName(String name) {
        final String usename = name;
        handler.post(new Runnable() {
            public void run() {
                if (mainView != null) {
                    mainView.UI_UpdateName(usename);
                }
            }
        });
    }

    public void UpdateMonitor(long groupId, int count) {
        final long mGourpId = groupId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateGroupAndUserList();
                int groupIdx = getGroupIdx(mGourpId);
                String groupName = AndroidUtil.getZhName(GetGroupName(groupIdx));
                // Index 0 is skipped along with negative indexes, so no announcement or queue
                // update happens for the group at position 0.
                if (groupIdx > 0) {
                    if (hasMonitorGroup(groupIdx)) {
                        // A monitor being added is announced only if the user asked for it by
                        // hand, while cancellation is always announced.
                        if (manualMonitorGroupIdList.contains(mGourpId)) {
                            voice(getString(R.string.monitorGroup) + ":" + groupName, true);
                        }
                    } else {
                        voice(getString(R.string.cancelMonitorGroup) + ":" + groupName, true);
                    }
                    MonitorGroupManager.getInstance(PocService.this).cancelMonitorGroupId(mGourpId);
                    // Monitor ids are saved only after the pending queue has drained, not after
                    // each single reply.
                    if (MonitorGroupManager.getInstance(PocService.this).getQueueSize() == 0) {
                        monitorGroupManager.saveMonitorGroupIds();
                    }
                }
            }
        });
    }

    public void NotifyMsg(String destid, long srcid, String src, long time, String msg) {
        messageManager.NotifyMsg(destid, srcid, src, time, msg);
    }


    /**
     * This returns the live list, so callers that change it change the service's own SOS state.
     */
    public ArrayList<Long> getSOSUserIds() {
        return SOSUserIds;
    }

    public void stopSOSWarn() {
        messageManager.stopSOSWarn();
    }

    public void NotifyData(byte[] contect, long srcid, String src, int dsttype, String destid, String time, int crcres) {
        messageManager.NotifyData(contect, srcid, src, dsttype, destid, time, crcres);
    }


    public void ShowToast(String str) {
        final String text = str;
        handler.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.showToast(PocService.this, text);
            }
        });
    }


    public String[] getPocStrings() {
        return PocStrings;
    }

}
