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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;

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
