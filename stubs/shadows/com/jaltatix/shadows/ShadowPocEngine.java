// Stand-in for the native PoC engine (libpoc, not available on this host): a Robolectric shadow
// that replaces PocEngine's native methods. Each one hands over to the engine core (PocClient),
// which is the app's session on the in-process PoC server (PocServer) and calls PocEngine's static
// callbacks the way the library does.
package com.jaltatix.shadows;

import com.jaltatix.PocEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = PocEngine.class, isInAndroidSdk = false)
public class ShadowPocEngine {

    private static PocClient engine() {
        return PocServer.get().engine();
    }

    @Implementation
    protected int Init() {
        return 0;
    }

    @Implementation
    protected int TaskRun() {
        return engine().taskRun();
    }

    @Implementation
    protected int TaskCancel() {
        engine().stop();
        return 0;
    }

    @Implementation
    protected int Destroy() {
        engine().stop();
        return 0;
    }

    @Implementation
    protected int SetUrl(String url) {
        return engine().setUrl(url);
    }

    @Implementation
    protected String GetUrl() {
        return engine().getUrl();
    }

    @Implementation
    protected String GetIp() {
        return engine().getIp();
    }

    @Implementation
    protected int SetParam(String ip, String account, String password) {
        return engine().setParam(account, password, false);
    }

    @Implementation
    protected int SetParamEncode(String ip, String account, String encodedPassword) {
        return engine().setParam(account, encodedPassword, true);
    }

    @Implementation
    protected int Login() {
        return engine().login();
    }

    @Implementation
    protected int CancelLogin() {
        return engine().cancelLogin();
    }

    @Implementation
    protected int Logout() {
        return engine().logout();
    }

    @Implementation
    protected int GetCurrentState() {
        return engine().getState();
    }

    @Implementation
    protected long GetID() {
        return engine().getId();
    }

    @Implementation
    protected String GetAccount() {
        return engine().getAccount();
    }

    @Implementation
    protected String GetPwd() {
        return engine().getPassword();
    }

    @Implementation
    protected String GetSelfName() {
        return engine().getSelfName();
    }

    @Implementation
    protected int GetPrivilege() {
        return engine().getPrivilege();
    }

    @Implementation
    protected int GroupCount() {
        return engine().groupCount();
    }

    @Implementation
    protected long GetGroupId(int groupIndex) {
        return engine().groupId(groupIndex);
    }

    @Implementation
    protected String GetGroupName(int groupIndex) {
        return engine().groupName(groupIndex);
    }

    @Implementation
    protected int GroupIsTmpGroup(int groupIndex) {
        return engine().groupIsTmpGroup(groupIndex);
    }

    @Implementation
    protected int HasTmpGroup() {
        return engine().hasTmpGroup();
    }

    @Implementation
    protected int GroupUserCount(int groupIndex) {
        return engine().groupUserCount(groupIndex);
    }

    @Implementation
    protected long GetGroupUserId(int groupIndex, int userIndex) {
        return engine().groupUserId(groupIndex, userIndex);
    }

    @Implementation
    protected String GetGroupUserName(int groupIndex, int userIndex) {
        return engine().groupUserName(groupIndex, userIndex);
    }

    @Implementation
    protected int GetGroupUserStatus(int groupIndex, int userIndex) {
        return engine().groupUserStatus(groupIndex, userIndex);
    }

    @Implementation
    protected long GetActiveGroupId() {
        return engine().getActiveGroupId();
    }

    @Implementation
    protected String GetActiveGroupName() {
        return engine().getActiveGroupName();
    }

    /** The engine speaks with its own synthesis (EncodeTTS). */
    @Implementation
    protected int TTSAvailable() {
        return 1;
    }

    // The settings the app pushes once the engine runs: kept, readable through PocClient.setting.

    @Implementation
    protected int SetHeartTime(int value) {
        return engine().set("SetHeartTime", value);
    }

    @Implementation
    protected void SetHeartbeatMode(int mode) {
        engine().set("SetHeartbeatMode", mode);
    }

    @Implementation
    protected int SetLogType(int type) {
        return engine().set("SetLogType", type);
    }

    @Implementation
    protected int SetPttTimeLimit(int limit) {
        return engine().set("SetPttTimeLimit", limit);
    }

    @Implementation
    protected void SetTimeZone(char zone) {
        engine().set("SetTimeZone", (int) zone);
    }

    @Implementation
    protected int SetLanguage(int language) {
        return engine().set("SetLanguage", language);
    }

    @Implementation
    protected void SetDeviceIMEI(String imei) {
        engine().set("SetDeviceIMEI", imei);
    }

    @Implementation
    protected void SetDeviceICCID(String iccid) {
        engine().set("SetDeviceICCID", iccid);
    }

    @Implementation
    protected void SetAudioAdaptive(int value) {
        engine().set("SetAudioAdaptive", value);
    }

    @Implementation
    protected int SetAudioFormat(int audioFormat) {
        return engine().set("SetAudioFormat", audioFormat);
    }

    @Implementation
    protected void SetAutoPatrol(int value) {
        engine().set("SetAutoPatrol", value);
    }

    // Expiry date (BillExpireTime)

    @Implementation
    protected void BillExpireTime() {
        engine().billExpireTime();
    }

    /** Waits until the engine thread has called TaskRunReturn; false on timeout. */
    public static boolean awaitTaskRunReturn(long timeoutMillis) throws InterruptedException {
        return engine().awaitTaskRunReturn(timeoutMillis);
    }

    public static boolean isRunning() {
        return engine().isRunning();
    }

    @Resetter
    public static void reset() {
        PocServer.reset();
    }

    // Groups and users, private calls (temporary groups), monitor groups

    @Implementation
    protected int EnterGroup(long id) {
        return engine().enterGroup(id);
    }

    @Implementation
    protected int LeaveGroup() {
        return engine().leaveGroup();
    }

    @Implementation
    protected int InviteTmpGroup(long[] ids) {
        return engine().inviteTmpGroup(ids);
    }

    @Implementation
    protected int PullUsersToGroup(long[] ids) {
        return engine().pullUsersToGroup(ids);
    }

    @Implementation
    protected int DisJoinUser(long[] ids) {
        return engine().disJoinUser(ids);
    }

    @Implementation
    protected int ForceUserExit(long[] ids) {
        return engine().forceUserExit(ids);
    }

    @Implementation
    protected int AddMonitorGroup(long id) {
        return engine().monitorGroup(id, true);
    }

    @Implementation
    protected int RemoveMonitorGroup(long id) {
        return engine().monitorGroup(id, false);
    }

    @Implementation
    protected int GroupIsMonitor(int groupIndex) {
        return engine().groupIsMonitor(groupIndex);
    }

    // Video sessions and voice calls

    @Implementation
    protected void InviteVideo(long id, int mode) {
        engine().inviteVideo(id, mode);
    }

    @Implementation
    protected void ReplyVideo(long id, int result) {
        engine().replyVideo(id, result);
    }

    @Implementation
    protected void EndVideo(long id) {
        engine().endVideo(id);
    }

    @Implementation
    protected void SendVideoData(byte[] byteData, int length) {
        engine().sendVideoData(byteData, length);
    }

    @Implementation
    protected void SendVideoControlData(byte[] data, int len, long userId) {
        engine().sendVideoControlData(data, len, userId, false);
    }

    @Implementation
    protected void SendVideoControlDataAck(byte[] data, int len, long userId) {
        engine().sendVideoControlData(data, len, userId, true);
    }

    @Implementation
    protected int GetVideoModeById(long id) {
        return engine().getVideoModeById(id);
    }

    @Implementation
    protected void VoiceCallInvite(long userId) {
        engine().voiceCallInvite(userId);
    }

    @Implementation
    protected void VoiceCallAccept(int accept) {
        engine().voiceCallAccept(accept);
    }

    @Implementation
    protected void VoiceCallEnd() {
        engine().voiceCallEnd();
    }

    @Implementation
    protected void SetVideoServer(String server) {
        engine().set("SetVideoServer", server);
    }

    // PTT, played voice and speech synthesis

    @Implementation
    protected int StartPTT() {
        count("StartPTT");
        return engine().startPtt();
    }

    @Implementation
    protected int EndPTT() {
        count("EndPTT");
        return engine().endPtt();
    }

    /** Each press and release is counted, readable as PocClient.setting("StartPTT") / setting("EndPTT"). */
    private static void count(String name) {
        Object n = engine().setting(name);
        engine().set(name, n == null ? 1 : (Integer) n + 1);
    }

    @Implementation
    protected static void RecordData(byte[] data, int len) {
        engine().recordData(data, len);
    }

    @Implementation
    protected static void GetAudioData(byte[] data, int len) {
        engine().getAudioData(data, len);
    }

    @Implementation
    protected void SetAttributes(int volume, int speed, int pitch, int style) {
        engine().set("SetAttributes", new int[]{volume, speed, pitch, style});
    }

    @Implementation
    protected int EncodeTTS(String text, int length, byte[] out) {
        return engine().encodeTts(text, out);
    }

    // Messages, data, photos and files

    @Implementation
    protected int SendUserMsgEx(long id, long localMsgId, String content) {
        return engine().sendMessage(id, localMsgId, content, false);
    }

    @Implementation
    protected int SendGroupMsgEx(long id, long localMsgId, String content) {
        return engine().sendMessage(id, localMsgId, content, true);
    }

    /** The app passes the target type (0 user, 1 group) third and the chat code (1001 text) fourth. */
    @Implementation
    protected int SendChat(long id, String content, int targetType, int code) {
        return engine().sendChat(id, content, targetType);
    }

    @Implementation
    protected int SendUserData(long id, byte[] data) {
        return engine().sendData(id, data, false);
    }

    @Implementation
    protected int SendGroupData(long id, byte[] data) {
        return engine().sendData(id, data, true);
    }

    @Implementation
    protected void SendFile(long id, String name, int ext) {
        engine().sendFile(id, name, ext);
    }

    @Implementation
    protected void NotifyPhotoToUser(long id) {
        engine().notifyPhoto(id, false);
    }

    @Implementation
    protected void NotifyPhotoToGroup(long groupId) {
        engine().notifyPhoto(groupId, true);
    }

    // Location, heartbeat, uploads and patrol

    @Implementation
    protected int GetGpsInterval() {
        return engine().gpsInterval();
    }

    @Implementation
    protected void SetLocation(String desc) {
        engine().setLocation(desc);
    }

    @Implementation
    protected int SendCmd() {
        return engine().sendCmd();
    }

    @Implementation
    protected void UserUploadMsg(int ext, String msg) {
        engine().userUploadMsg(ext, msg);
    }

    @Implementation
    protected void Patrol(String data, int seq) {
        engine().patrol(data, seq);
    }

    @Implementation
    protected void PatrolEvent(String data, int seq) {
        engine().patrolEvent(data, seq);
    }

    @Implementation
    protected void PatrolAlarmCancel(int id) {
        engine().patrolAlarmCancel(id);
    }
}
