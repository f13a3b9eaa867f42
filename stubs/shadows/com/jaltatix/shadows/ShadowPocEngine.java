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

    /** The engine has no speech synthesis of its own here: the app speaks through Android's TTS. */
    @Implementation
    protected int TTSAvailable() {
        return 0;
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
