// Stand-in for the core of the native PoC engine (libpoc, not available on this host): the engine
// thread, the settings pushed to it, the login state and the app's session on PocServer.
// ShadowPocEngine's natives delegate here. Like the library, the engine calls PocEngine's static
// callbacks on its own thread (the one running TaskRun), never before 500 ms after TaskRunReturn;
// its timers (server answer, reconnect) run on the host's clock (SystemClock).
package com.jaltatix.shadows;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.jaltatix.PocEngine;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.ToIntFunction;

public final class PocClient {
    public static final int OFFLINE = 0;
    public static final int LOGGING_IN = 1;
    public static final int ONLINE = 2;
    public static final int LOGGING_OUT = 3;

    /** ShowLoginView codes, indices of the app's PocString texts. */
    static final int CODE_DROPPED = 0;
    static final int CODE_WRONG_PASSWORD = 1;
    static final int CODE_NETWORK = 2;
    static final int CODE_LOGGED_OUT = 14;

    static final long READY_MS = 500;
    static final long ANSWER_MS = 300;
    static final long RETRY_MS = 3000;
    static final String ALL_USERS = "All users";

    private static final class Task implements Comparable<Task> {
        final long due;
        final long seq;
        final Runnable run;

        Task(long due, long seq, Runnable run) {
            this.due = due;
            this.seq = seq;
            this.run = run;
        }

        @Override
        public int compareTo(Task o) {
            return due != o.due ? Long.compare(due, o.due) : Long.compare(seq, o.seq);
        }
    }

    private final PocServer server;

    // The engine thread's queue, guarded by loop.
    private final Object loop = new Object();
    private final PriorityQueue<Task> tasks = new PriorityQueue<>();
    private long seq;
    private boolean running;
    private boolean stopped;
    private boolean busy;
    private boolean taskRunReturned;
    private long readyAt;
    private Throwable failure;

    // The login state, guarded by server.
    private String url = "";
    private String host;
    private String account = "";
    private String password = "";
    private boolean encoded;
    private boolean wantOnline;
    private int state = OFFLINE;
    private PocServer.Account self;
    private PocServer.Session session;

    private final Map<String, Object> settings = new ConcurrentHashMap<>();

    PocClient(PocServer server) {
        this.server = server;
    }

    // ---- the engine thread

    /** Runs the engine on the caller's thread (PocService's POCThread) until TaskCancel or Destroy. */
    int taskRun() {
        synchronized (loop) {
            if (stopped) {
                return -1;
            }
            running = true;
        }
        PocEngine.OpenPlay();
        PocEngine.TaskRunReturn();
        synchronized (loop) {
            readyAt = SystemClock.uptimeMillis() + READY_MS;
            taskRunReturned = true;
            loop.notifyAll();
        }
        try {
            while (true) {
                Task task;
                synchronized (loop) {
                    while (!stopped && !hasDueTask()) {
                        loop.wait(5);
                    }
                    if (stopped) {
                        return 0;
                    }
                    task = tasks.poll();
                    busy = true;
                }
                try {
                    task.run.run();
                } catch (Throwable t) {
                    synchronized (loop) {
                        if (failure == null) {
                            failure = t;
                        }
                    }
                } finally {
                    synchronized (loop) {
                        busy = false;
                        loop.notifyAll();
                    }
                }
            }
        } catch (InterruptedException e) {
            return -1;
        } finally {
            synchronized (loop) {
                running = false;
                loop.notifyAll();
            }
        }
    }

    void stop() {
        synchronized (loop) {
            stopped = true;
            tasks.clear();
            loop.notifyAll();
        }
    }

    private boolean hasDueTask() {
        Task next = tasks.peek();
        return taskRunReturned && next != null && Math.max(next.due, readyAt) <= SystemClock.uptimeMillis();
    }

    /** Runs r on the engine thread after delayMillis of the host's clock. */
    void post(long delayMillis, Runnable r) {
        synchronized (loop) {
            tasks.add(new Task(SystemClock.uptimeMillis() + delayMillis, seq++, r));
            loop.notifyAll();
        }
    }

    public boolean awaitTaskRunReturn(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (loop) {
            while (!taskRunReturned && System.currentTimeMillis() < end) {
                loop.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return taskRunReturned;
        }
    }

    public boolean isRunning() {
        synchronized (loop) {
            return running && !stopped;
        }
    }

    /** True when the engine thread has nothing due at the host's current time. */
    public boolean isIdle() {
        synchronized (loop) {
            return !running || stopped || (!busy && !hasDueTask());
        }
    }

    /**
     * Waits until the engine thread has run everything due at the host's current time. A callback
     * that threw on the engine thread is rethrown here.
     */
    public void awaitIdle(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (loop) {
            while (running && !stopped && (busy || hasDueTask())) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("engine not idle after " + timeoutMillis + " ms");
                }
                loop.wait(Math.min(left, 5));
            }
            if (failure != null) {
                throw new AssertionError("engine callback failed", failure);
            }
        }
    }

    // ---- settings pushed by the app

    int set(String name, Object value) {
        settings.put(name, value);
        return 0;
    }

    /** The value last pushed through the named setter native (e.g. "SetHeartTime"), or null. */
    public Object setting(String name) {
        return settings.get(name);
    }

    // ---- server address and account

    /** Keeps the server URL, %d standing for the server number 1; -1 if it names no host. */
    int setUrl(String template) {
        if (template == null) {
            return -1;
        }
        String u = template.replace("%d", "1");
        String h;
        try {
            h = new URI(u).getHost();
        } catch (Exception e) {
            return -1;
        }
        if (h == null) {
            return -1;
        }
        synchronized (server) {
            url = u;
            host = h;
        }
        return 0;
    }

    String getUrl() {
        synchronized (server) {
            return url;
        }
    }

    String getIp() {
        synchronized (server) {
            return resolve(host);
        }
    }

    /** Only numeric addresses and localhost resolve: this host has no name service. */
    private static String resolve(String host) {
        if (host == null) {
            return "0.0.0.0";
        }
        if (host.equals("localhost")) {
            return "127.0.0.1";
        }
        return host.matches("\\d{1,3}(\\.\\d{1,3}){3}") ? host : "0.0.0.0";
    }

    /** The server listens on 127.0.0.1 only and is reached only while the device has a network. */
    private boolean reachable() {
        if (!resolve(host).startsWith("127.")) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** encoded: the password is the SHA-1 hex digest of the real one. */
    int setParam(String account, String password, boolean encoded) {
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            return -1;
        }
        synchronized (server) {
            this.account = account;
            this.password = password;
            this.encoded = encoded;
        }
        return 0;
    }

    String getAccount() {
        synchronized (server) {
            return account;
        }
    }

    String getPassword() {
        synchronized (server) {
            return password;
        }
    }

    // ---- login state

    int login() {
        synchronized (server) {
            if (state != OFFLINE || account.isEmpty()) {
                return -1;
            }
            state = LOGGING_IN;
            wantOnline = true;
        }
        post(0, () -> {
            PocEngine.ShowLoginingView();
            post(ANSWER_MS, () -> connect(true));
        });
        return 0;
    }

    /** One attempt to reach the server and log in; an unreachable server is tried again later. */
    private void connect(boolean firstAttempt) {
        PocServer.Account online = null;
        boolean refused = false;
        synchronized (server) {
            if (!wantOnline || state != LOGGING_IN) {
                return;
            }
            if (reachable()) {
                online = server.authenticate(account, password, encoded);
                if (online == null) {
                    refused = true;
                    wantOnline = false;
                    self = null;
                    state = OFFLINE;
                } else {
                    self = online;
                    session = server.open(online, this);
                    state = ONLINE;
                }
            }
        }
        if (online != null) {
            server.membersChanged(this);
            PocEngine.UpdatePrivilege(online.privilege);
            PocEngine.ShowUserListView();
            PocEngine.UpdateGroup();
            PocEngine.UpdateUserList();
            patrolList(online);
        } else if (refused) {
            PocEngine.ShowLoginView("", CODE_WRONG_PASSWORD);
        } else {
            if (firstAttempt) {
                PocEngine.ShowLoginView("", CODE_NETWORK);
            }
            post(RETRY_MS, () -> connect(false));
        }
    }

    int cancelLogin() {
        synchronized (server) {
            if (state != LOGGING_IN) {
                return -1;
            }
            wantOnline = false;
            self = null;
            state = OFFLINE;
        }
        post(0, PocEngine::ShowLogoutView);
        return 0;
    }

    int logout() {
        synchronized (server) {
            if (state != ONLINE) {
                return -1;
            }
            wantOnline = false;
            state = LOGGING_OUT;
        }
        post(0, () -> {
            PocEngine.ShowLogoutView();
            post(ANSWER_MS, () -> {
                PocServer.Session closed;
                synchronized (server) {
                    closed = session;
                    session = null;
                    self = null;
                    state = OFFLINE;
                }
                if (closed != null) {
                    server.close(closed);
                }
                PocEngine.ShowLoginView("", CODE_LOGGED_OUT);
            });
        });
        return 0;
    }

    /** The server dropped the session's link: report it and reconnect while the app wants to be online. */
    void linkLost(PocServer.Session lost) {
        synchronized (server) {
            if (session != lost) {
                return;
            }
            session = null;
            state = LOGGING_IN;
        }
        post(0, () -> {
            PocEngine.ShowLoginView("", CODE_DROPPED);
            post(RETRY_MS, () -> connect(false));
        });
    }

    void membersChanged() {
        synchronized (server) {
            if (state != ONLINE) {
                return;
            }
        }
        post(0, PocEngine::UpdateUserList);
    }

    int getState() {
        synchronized (server) {
            return state;
        }
    }

    long getId() {
        synchronized (server) {
            return self == null ? 0 : self.id;
        }
    }

    String getSelfName() {
        synchronized (server) {
            return self == null ? "" : self.name;
        }
    }

    int getPrivilege() {
        synchronized (server) {
            return self == null ? 0 : self.privilege;
        }
    }

    // ---- groups and users: index 0 lists all users, the account's groups follow from 1

    private List<PocServer.Group> groups() {
        return session == null ? Collections.<PocServer.Group>emptyList() : server.groupsOf(self);
    }

    private PocServer.Group group(int index) {
        List<PocServer.Group> groups = groups();
        return index >= 1 && index <= groups.size() ? groups.get(index - 1) : null;
    }

    private List<PocServer.Account> members(int index) {
        if (session == null || index < 0) {
            return new ArrayList<>();
        }
        PocServer.Group group = group(index);
        if (index > 0 && group == null) {
            return new ArrayList<>();
        }
        return server.members(group, self);
    }

    private PocServer.Account member(int groupIndex, int userIndex) {
        List<PocServer.Account> members = members(groupIndex);
        return userIndex >= 0 && userIndex < members.size() ? members.get(userIndex) : null;
    }

    int groupCount() {
        synchronized (server) {
            return session == null ? 0 : groups().size() + 1;
        }
    }

    long groupId(int index) {
        synchronized (server) {
            PocServer.Group group = group(index);
            return group == null ? 0 : group.id;
        }
    }

    String groupName(int index) {
        synchronized (server) {
            if (index == 0 && session != null) {
                return ALL_USERS;
            }
            PocServer.Group group = group(index);
            return group == null ? null : group.name;
        }
    }

    int groupIsTmpGroup(int index) {
        synchronized (server) {
            PocServer.Group group = group(index);
            return group != null && group.temporary ? 1 : 0;
        }
    }

    int hasTmpGroup() {
        synchronized (server) {
            PocServer.Group group = server.group(getActiveGroupId());
            return group != null && group.temporary ? 1 : 0;
        }
    }

    int groupUserCount(int index) {
        synchronized (server) {
            return members(index).size();
        }
    }

    long groupUserId(int groupIndex, int userIndex) {
        synchronized (server) {
            PocServer.Account member = member(groupIndex, userIndex);
            return member == null ? 0 : member.id;
        }
    }

    String groupUserName(int groupIndex, int userIndex) {
        synchronized (server) {
            PocServer.Account member = member(groupIndex, userIndex);
            return member == null ? null : member.name;
        }
    }

    int groupUserStatus(int groupIndex, int userIndex) {
        synchronized (server) {
            PocServer.Account member = member(groupIndex, userIndex);
            if (member == null) {
                return 0;
            }
            PocServer.Group group = group(groupIndex);
            return server.status(member, group == null ? 0 : group.id);
        }
    }

    long getActiveGroupId() {
        synchronized (server) {
            return session == null ? PocServer.NO_GROUP : session.activeGroupId;
        }
    }

    String getActiveGroupName() {
        synchronized (server) {
            PocServer.Group group = server.group(getActiveGroupId());
            return group == null ? "" : group.name;
        }
    }

    // ---- groups and users, private calls (temporary groups), monitor groups: the server answers
    // after ANSWER_MS

    /** The app's session, null while not online. */
    private PocServer.Session online() {
        synchronized (server) {
            return state == ONLINE ? session : null;
        }
    }

    /** Someone else moved this session to another group (or out of one). */
    void groupChanged() {
        if (online() != null) {
            post(0, PocEngine::UpdateGroup);
        }
    }

    /** Answers a change of the own group: the Handle callback, then UpdateGroup + UpdateUserList. */
    private int answerMove(Function<PocServer.Session, Boolean> change, Consumer<Boolean> handle) {
        if (online() == null) {
            return -1;
        }
        post(ANSWER_MS, () -> {
            PocServer.Session s = online();
            boolean done = s != null && change.apply(s);
            handle.accept(done);
            if (done) {
                PocEngine.UpdateGroup();
                PocEngine.UpdateUserList();
            }
        });
        return 0;
    }

    int enterGroup(long id) {
        return answerMove(s -> {
            List<PocServer.Session> moved = new ArrayList<>();
            boolean done = server.enter(s, id, moved);
            server.changed(moved, this);
            return done;
        }, done -> PocEngine.HandleEnterGroup(id, done ? 0 : -1));
    }

    int leaveGroup() {
        long[] left = new long[1];
        return answerMove(s -> {
            List<PocServer.Session> moved = new ArrayList<>();
            left[0] = server.leave(s, moved);
            server.changed(moved, this);
            return left[0] != PocServer.NO_GROUP;
        }, done -> PocEngine.HandleLeaveGroup(left[0], done ? 0 : -1));
    }

    int inviteTmpGroup(long[] ids) {
        return answerMove(s -> {
            List<PocServer.Session> moved = new ArrayList<>();
            boolean done = server.openTmpGroup(s, ids, moved) != null;
            server.changed(moved, this);
            return done;
        }, done -> PocEngine.HandleInviteTmpGroup(done ? 0 : -1));
    }

    /** Pulling, putting out or logging out other members (privilege 512): the Handle callback, then UpdateUserList. */
    private int answerMembers(long[] ids, ToIntFunction<PocServer.Session> change,
                              IntConsumer handle) {
        if (online() == null || ids == null) {
            return -1;
        }
        post(ANSWER_MS, () -> {
            PocServer.Session s = online();
            int count = s == null ? -1 : change.applyAsInt(s);
            handle.accept(count > 0 ? 0 : -1);
            if (count > 0) {
                PocEngine.UpdateUserList();
            }
        });
        return 0;
    }

    int pullUsersToGroup(long[] ids) {
        return answerMembers(ids, s -> {
            List<PocServer.Session> moved = new ArrayList<>();
            int count = server.pull(s, ids, moved);
            server.changed(moved, this);
            return count;
        }, PocEngine::HandlePullUsersToGroup);
    }

    int disJoinUser(long[] ids) {
        return answerMembers(ids, s -> {
            List<PocServer.Session> moved = new ArrayList<>();
            int count = server.disJoin(s, ids, moved);
            server.changed(moved, this);
            return count;
        }, PocEngine::HandleDisJoinUser);
    }

    int forceUserExit(long[] ids) {
        return answerMembers(ids, s -> {
            int count = server.forceExit(s, ids);
            server.membersChanged(this);
            return count;
        }, PocEngine::HandleForceUserExit);
    }

    int monitorGroup(long id, boolean on) {
        if (online() == null) {
            return -1;
        }
        post(ANSWER_MS, () -> {
            PocServer.Session s = online();
            int count = s == null ? -1 : server.monitor(s, id, on);
            if (count >= 0) {
                PocEngine.UpdateMonitor(id, count);
            }
        });
        return 0;
    }

    int groupIsMonitor(int index) {
        synchronized (server) {
            PocServer.Group group = group(index);
            return group != null && session != null && server.isMonitored(session, group.id) ? 1 : 0;
        }
    }

    // Video sessions and voice calls

    void inviteVideo(long id, int mode) {
        int result = server.invite(this, id, mode);
        post(ANSWER_MS, () -> PocEngine.HandleInviteVideo(id, mode, result));
    }

    void voiceCallInvite(long id) {
        int result = server.invite(this, id, PocServer.VOICE_CALL);
        if (result != 0) {
            post(ANSWER_MS, () -> PocEngine.HandleVoiceCallStart(result));
        }
    }

    /** result 0 accepts the member's invitation; HandleReplyVideo says 1 when the answer went out. */
    void replyVideo(long id, int result) {
        PocServer.Call call = server.reply(this, id, false, result == 0);
        int mode = call == null ? 0 : call.mode;
        post(ANSWER_MS, () -> PocEngine.HandleReplyVideo(id, (char) (call == null ? 0 : 1), mode));
    }

    /** accept 1 takes the member's voice call, which then runs both ways; 0 refuses it. */
    void voiceCallAccept(int accept) {
        PocServer.Call call = server.reply(this, 0, true, accept == 1);
        if (call != null && accept == 1) {
            post(ANSWER_MS, PocClient::startAudio);
        }
    }

    void endVideo(long id) {
        PocServer.Call call = server.end(this, id, false);
        post(ANSWER_MS, () -> PocEngine.HandleEndVideo(id, call == null ? 1 : 0));
    }

    void voiceCallEnd() {
        PocServer.Call call = server.end(this, 0, true);
        if (call != null && call.running) {
            post(0, PocClient::stopAudio);
        }
    }

    void sendVideoData(byte[] data, int length) {
        server.relayVideo(this, java.util.Arrays.copyOf(data, length));
    }

    /** Control data (or the acknowledgement of the member's) goes to the member; the engine answers control data. */
    void sendVideoControlData(byte[] data, int length, long id, boolean ack) {
        int result = server.relayControl(this, id, java.util.Arrays.copyOf(data, length)) ? 0 : 1;
        if (!ack) {
            post(ANSWER_MS, () -> PocEngine.HandleSendVideoControl(id, length, result));
        }
    }

    /** The mode of the video session or voice call with the member, -1 when there is none. */
    int getVideoModeById(long id) {
        PocServer.Call call = server.call(this, id, null);
        return call == null ? -1 : call.mode;
    }

    /** A voice call runs both ways: the engine records the microphone and plays the member. */
    private static void startAudio() {
        PocEngine.StartRecord();
        PocEngine.StartPlay();
    }

    private static void stopAudio() {
        PocEngine.StopPlay();
        PocEngine.StopRecord();
    }

    void invited(PocServer.Call call) {
        if (call.isVoice()) {
            post(0, () -> PocEngine.NotifyVoiceCallStart(call.member.id));
        } else {
            post(0, () -> PocEngine.NotifyInviteVideo(call.member.id, call.member.name, call.mode));
        }
    }

    void answered(PocServer.Call call, boolean accept) {
        if (call.isVoice()) {
            post(0, () -> {
                PocEngine.HandleVoiceCallStart(accept ? 0 : 1);
                if (accept) {
                    startAudio();
                }
            });
        } else if (accept) {
            post(0, () -> PocEngine.NotifyVideoStart(call.member.id, call.mode));
        } else {
            post(0, () -> PocEngine.NotifyVideoEnd(call.member.id));
        }
    }

    void videoReceived(PocServer.Call call, byte[] packet) {
        post(0, () -> PocEngine.NotifyReceiveVideoData(call.member.id, packet));
    }

    void hungUp(PocServer.Call call) {
        if (call.isVoice()) {
            post(0, () -> {
                if (call.running) {
                    stopAudio();
                }
                PocEngine.NotifyVoiceCallEnd(0);
            });
        } else {
            post(0, () -> PocEngine.NotifyVideoEnd(call.member.id));
        }
    }

    // Expiry date (BillExpireTime)

    /** The server answers with the account's expiry date from its directory; offline nothing answers. */
    void billExpireTime() {
        post(ANSWER_MS, () -> {
            String expiry;
            synchronized (server) {
                expiry = session == null ? null : self.expiry;
            }
            if (expiry != null) {
                PocEngine.HandleBillExpireTime(expiry);
            }
        });
    }

    // PTT: the app's talks, the voice it plays, speech synthesis

    /** PlaySound code of the busy tone: another member holds the floor. */
    static final int SOUND_BUSY = 2;
    /** SetInfo code (an index of the app's PocString texts) when a talk reaches the time limit. */
    static final int CODE_TIME_UP = 26;
    /** One played frame: 20 ms of 8 kHz mono 16-bit PCM. */
    static final long FRAME_MS = 20;

    // The app's talk while it holds the floor, guarded by server.
    private PocServer.Talk talk;
    // The frame PlayData announced, read back by GetAudioData (both on the engine thread).
    private byte[] audioOut = new byte[0];

    /** The floor of the app's group: the microphone opens and the app is the talker, up to the time limit. */
    int startPtt() {
        PocServer.Talk t;
        synchronized (server) {
            if (state != ONLINE || session == null || session.activeGroupId == PocServer.NO_GROUP) {
                return -1;
            }
            if (talk != null) {
                return 0;
            }
            t = server.takeFloor(session);
            talk = t;
        }
        if (t == null) {
            post(0, () -> PocEngine.PlaySound(SOUND_BUSY));
            return -1;
        }
        post(0, () -> {
            PocEngine.StartRecord();
            PocEngine.SetTalker(t.speaker.id, t.speaker.name, true);
        });
        Object limit = settings.get("SetPttTimeLimit");
        if (limit instanceof Integer && (Integer) limit > 0) {
            post((Integer) limit * 1000L, () -> endTalk(t, true));
        }
        return 0;
    }

    int endPtt() {
        PocServer.Talk t;
        synchronized (server) {
            t = talk;
        }
        if (t == null) {
            return -1;
        }
        post(0, () -> endTalk(t, false));
        return 0;
    }

    private boolean talking(PocServer.Talk t) {
        synchronized (server) {
            return talk == t;
        }
    }

    private void endTalk(PocServer.Talk t, boolean timeUp) {
        synchronized (server) {
            if (talk != t) {
                return;
            }
            talk = null;
        }
        server.releaseFloor(t);
        if (timeUp) {
            PocEngine.SetInfo("", CODE_TIME_UP);
        }
        PocEngine.StopRecord();
        PocEngine.SetTalker(0, "", true);
    }

    /** A microphone frame of the app's talk (from its record thread): relayed, and its coded form handed back. */
    void recordData(byte[] data, int len) {
        PocServer.Talk t;
        synchronized (server) {
            t = talk;
        }
        if (t == null || data == null || len <= 0) {
            return;
        }
        byte[] frame = Arrays.copyOf(data, Math.min(len, data.length));
        server.relay(t, frame);
        int format = audioFormat();
        byte[] coded = VoiceCodec.encode(frame, format);
        post(0, () -> {
            if (talking(t)) {
                PocEngine.NotifyRecordDataCompress(coded, format);
            }
        });
    }

    /** Plays a member's talk: the talker, its frames every 20 ms (PCM and coded form), the end. */
    void hear(PocServer.Talk t) {
        List<byte[]> frames;
        synchronized (server) {
            frames = new ArrayList<>(t.frames);
        }
        post(0, () -> {
            PocEngine.SetTalker(t.speaker.id, t.speaker.name, true);
            PocEngine.StartPlay();
        });
        long at = FRAME_MS;
        for (byte[] frame : frames) {
            post(at, () -> {
                audioOut = frame;
                PocEngine.PlayData(frame.length);
                int format = audioFormat();
                PocEngine.NotifyPlayDataCompress(VoiceCodec.encode(frame, format), format);
            });
            at += FRAME_MS;
        }
        post(at, () -> {
            PocEngine.StopPlay();
            PocEngine.SetTalker(0, "", true);
        });
    }

    void getAudioData(byte[] data, int len) {
        System.arraycopy(audioOut, 0, data, 0, Math.min(Math.min(len, data.length), audioOut.length));
    }

    /** The codec the app chose with SetAudioFormat: 0 Speex, otherwise the vocoder (1). */
    private int audioFormat() {
        Object format = settings.get("SetAudioFormat");
        return format instanceof Integer ? (Integer) format : 1;
    }

    /**
     * Speaks the text into out as 8 kHz mono 16-bit PCM and returns the bytes written: each letter
     * or digit a tone whose pitch follows the character, anything else a pause, each lasting whole
     * 20 ms frames (four at normal speed), at the speed and volume last set with SetAttributes
     * (volume, speed, pitch, style; 0 is normal).
     */
    int encodeTts(String text, byte[] out) {
        Object attributes = settings.get("SetAttributes");
        int[] a = attributes instanceof int[] ? (int[]) attributes : new int[4];
        int samples = 160 * (int) Math.max(1, Math.round(4 / (1 + a[1] / 32768.0)));
        double amplitude = 8000 * (1 + a[0] / 32768.0);
        int n = 0;
        for (int i = 0; i < text.length() && n + samples * 2 <= out.length; i++) {
            char c = text.charAt(i);
            double hz = Character.isLetterOrDigit(c) ? 300 + (c % 32) * 20 : 0;
            for (int k = 0; k < samples; k++, n += 2) {
                int sample = (int) (amplitude * Math.sin(2 * Math.PI * hz * k / 8000));
                out[n] = (byte) sample;
                out[n + 1] = (byte) (sample >> 8);
            }
        }
        return n;
    }

    // Messages, data, photos and files

    /** The app's account while online, else null. */
    private PocServer.Account sender() {
        synchronized (server) {
            return state == ONLINE && session != null ? self : null;
        }
    }

    /** SendUserMsgEx/SendGroupMsgEx: each member online that gets the message acks it (NotifyMsgAck). */
    int sendMessage(long targetId, long localMsgId, String text, boolean toGroup) {
        PocServer.Account from = sender();
        if (from == null || text == null) {
            return -1;
        }
        List<PocServer.Account> got = server.deliver(from, targetId, toGroup,
                new PocServer.Received("message", from.id, toGroup ? targetId : 0, text, null));
        if (got == null) {
            return -1;
        }
        for (PocServer.Account a : got) {
            post(ANSWER_MS, () -> PocEngine.NotifyMsgAck(a.id, localMsgId, 0));
        }
        return 0;
    }

    /** SendChat (chatType 0 user, 1 group): kept by the server for the members; HandleSendChat answers. */
    int sendChat(long targetId, String text, int chatType) {
        PocServer.Account from = sender();
        if (from == null || text == null) {
            return -1;
        }
        List<PocServer.Account> got = server.deliver(from, targetId, chatType == 1,
                new PocServer.Received("chat", from.id, chatType == 1 ? targetId : 0, text, null));
        int result = got == null ? -1 : 0;
        post(ANSWER_MS, () -> PocEngine.HandleSendChat(result));
        return 0;
    }

    int sendData(long targetId, byte[] data, boolean toGroup) {
        PocServer.Account from = sender();
        if (from == null || data == null) {
            return -1;
        }
        List<PocServer.Account> got = server.deliver(from, targetId, toGroup,
                new PocServer.Received("data", from.id, toGroup ? targetId : 0, null, data));
        return got == null ? -1 : 0;
    }

    /**
     * SendFile (ext 0 user, 1 group). HandleSendFile: 0 sent, -1 the user is not online (timed
     * out), -2 no such file or target.
     */
    void sendFile(long targetId, String path, int ext) {
        PocServer.Account from = sender();
        if (from == null) {
            return;
        }
        List<PocServer.Account> got;
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
            got = server.deliver(from, targetId, ext == 1, new PocServer.Received("file", from.id,
                    ext == 1 ? targetId : 0, new java.io.File(path).getName(), bytes));
        } catch (java.io.IOException e) {
            got = null;
        }
        int result = got == null ? -2 : got.isEmpty() && ext == 0 ? -1 : 0;
        post(ANSWER_MS, () -> PocEngine.HandleSendFile(result));
    }

    /** NotifyPhotoToUser/NotifyPhotoToGroup: the picture was uploaded; the members are told. */
    void notifyPhoto(long targetId, boolean toGroup) {
        PocServer.Account from = sender();
        if (from != null) {
            server.notifyPhoto(from, targetId, toGroup);
        }
    }

    /** Something another member sent reaches the app, as the library reports it. */
    void receive(PocServer.Account from, PocServer.Received item) {
        switch (item.kind) {
            case "message":
                post(0, () -> PocEngine.NotifyMsg(item.text, from.id, item.groupId, from.name));
                break;
            case "chat":
                post(0, () -> PocEngine.NotifyChat(item.groupId > 0 ? 1 : 0, item.groupId, from.id,
                        System.currentTimeMillis() / 1000, 1001, item.text));
                break;
            case "data":
                post(0, () -> PocEngine.NotifyData(item.data, from.id, from.name));
                break;
            case "file":
                post(0, () -> receiveFile(from, item));
                break;
            default:
                break;
        }
    }

    /** A received file is written to the engine's download folder and reported with its path. */
    private void receiveFile(PocServer.Account from, PocServer.Received item) {
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "poc");
        java.io.File file = new java.io.File(dir, item.text);
        try {
            dir.mkdirs();
            java.nio.file.Files.write(file.toPath(), item.data);
        } catch (java.io.IOException e) {
            return;
        }
        if (item.groupId > 0) {
            PocEngine.NotifyRecGroupFile(from.id, item.groupId, file.getPath(), 0);
        } else {
            PocEngine.NotifyRecFile(from.id, file.getPath(), 0);
        }
    }

    void photoNotice(String baseUrl, String listing) {
        post(0, () -> PocEngine.NotifyUnAcceptPhoto(baseUrl, listing));
    }

    // Location, heartbeat, uploads and patrol

    /** The location interval in seconds the server gives; 0 while not online. */
    int gpsInterval() {
        synchronized (server) {
            return session == null ? 0 : server.gpsInterval();
        }
    }

    void setLocation(String location) {
        synchronized (server) {
            if (session != null) {
                server.reports(session).locations.add(location);
            }
        }
    }

    /** A heartbeat to the server; -1 while not online. */
    int sendCmd() {
        synchronized (server) {
            if (session == null) {
                return -1;
            }
            server.reports(session).heartbeats++;
            return 0;
        }
    }

    void userUploadMsg(int ext, String msg) {
        synchronized (server) {
            if (session != null) {
                server.reports(session).uploads.add(ext + ":" + msg);
            }
        }
    }

    /** The patrol rules, given after a login with the patrol privilege. */
    private void patrolList(PocServer.Account online) {
        if ((online.privilege & PocServer.PATROL_PRIVILEGE) != 0) {
            PocEngine.HandlePatrolList(server.patrolList());
        }
    }

    void patrol(String data, int method) {
        post(ANSWER_MS, () -> {
            Object[] answer;
            synchronized (server) {
                answer = server.checkIn(session, data, method);
            }
            PocEngine.HandlePatrol((Integer) answer[0], (String) answer[1]);
        });
    }

    /**
     * Every event gets exactly one HandlePatrolEvent; a file is sent in 64 KB pieces, its progress
     * reported after each.
     */
    void patrolEvent(String data, int type) {
        int code;
        synchronized (server) {
            code = server.patrolEvent(session, data, type);
        }
        post(ANSWER_MS, () -> {
            if (code == PocServer.PATROL_OK && type >= 3) {
                long length = new java.io.File(data).length();
                for (long sent = 0; sent < length; ) {
                    sent = Math.min(length, sent + 65536);
                    PocEngine.NotifyFileProgressBar((int) (sent * 100 / length));
                }
            }
            PocEngine.HandlePatrolEvent(code, data);
        });
    }

    void patrolAlarmCancel(int ruleId) {
        synchronized (server) {
            if (session != null) {
                server.reports(session).cancelledAlarms.add(ruleId);
            }
        }
    }

    void notifyTimeToPatrol(String notice) {
        post(0, () -> PocEngine.NotifyTimeToPatrol(notice));
    }
}
