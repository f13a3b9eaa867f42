// Stand-in for the PoC server (the dispatch server the engine logs in to, not reachable from this
// host): an in-process server on 127.0.0.1 that reads its directory (accounts with password, name,
// privilege mask and expiry date; groups and their members) from poc-directory.json in stubs/data
// and keeps the sessions of the members online. The app's engine (PocClient, behind
// ShadowPocEngine) is one session; the other members are simulated sessions that a test drives
// through this class's public methods, playing the other side.
package com.jaltatix.shadows;

import android.os.SystemClock;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PocServer {
    /** The active group id of a session that is in no group. */
    public static final long NO_GROUP = 0xFFFFFFFFL;

    /** An account of the directory, as in the data file. */
    public static final class Account {
        public long id;
        public String account;
        public String password;
        public String name;
        public int privilege;
        public String expiry;
    }

    /** A group of the directory; temporary groups are made by members at run time. */
    public static final class Group {
        public long id;
        public String name;
        public List<String> members = new ArrayList<>();
        public boolean temporary;
    }

    private static final class Directory {
        List<Account> accounts = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
    }

    /** A member online and the group it is in; engine is the app's engine, null for a simulated member. */
    static final class Session {
        final Account account;
        final PocClient engine;
        long activeGroupId = NO_GROUP;

        Session(Account account, PocClient engine) {
            this.account = account;
            this.engine = engine;
        }
    }

    private static PocServer current;

    private final Directory directory;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final PocClient engine = new PocClient(this);

    private PocServer(Directory directory) {
        this.directory = directory;
    }

    /** The server of the running test, its directory read from the data file on first use. */
    public static synchronized PocServer get() {
        if (current == null) {
            current = new PocServer(load());
        }
        return current;
    }

    /** Stops the engine and forgets every session; the next test gets a fresh server. */
    static synchronized void reset() {
        if (current != null) {
            current.engine.stop();
        }
        current = null;
    }

    private static Directory load() {
        try (Reader reader = new InputStreamReader(PocServer.class.getResourceAsStream("/poc-directory.json"),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Directory.class);
        } catch (Exception e) {
            throw new IllegalStateException("poc-directory.json: " + e, e);
        }
    }

    /** The app's engine, the one session that is not simulated. */
    public PocClient engine() {
        return engine;
    }

    synchronized Account account(String account) {
        for (Account a : directory.accounts) {
            if (a.account.equals(account)) {
                return a;
            }
        }
        return null;
    }

    public synchronized boolean isOnline(String account) {
        return sessions.containsKey(account);
    }

    /** A simulated member logs in and is put in its first group. */
    public void memberOnline(String account) {
        synchronized (this) {
            Account a = account(account);
            if (a == null) {
                throw new IllegalArgumentException("no account " + account);
            }
            open(a, null);
        }
        membersChanged(null);
    }

    /**
     * The server loses the link of a session: a simulated member goes offline; the app's engine
     * sees its link drop and reconnects on its own once the server is reachable again.
     */
    public void dropLink(String account) {
        Session session;
        synchronized (this) {
            session = sessions.remove(account);
        }
        if (session == null) {
            throw new IllegalStateException(account + " is not online");
        }
        if (session.engine != null) {
            session.engine.linkLost(session);
        }
        membersChanged(null);
    }

    /** The account if the password matches: plain, or the SHA-1 hex digest the app stores. */
    synchronized Account authenticate(String account, String password, boolean encoded) {
        Account a = account(account);
        if (a == null) {
            return null;
        }
        boolean match = encoded ? sha1(a.password).equalsIgnoreCase(password) : a.password.equals(password);
        return match ? a : null;
    }

    /** A session for the account (replacing an older one), in the account's first group. */
    synchronized Session open(Account account, PocClient engine) {
        Session session = new Session(account, engine);
        List<Group> groups = groupsOf(account);
        if (!groups.isEmpty()) {
            session.activeGroupId = groups.get(0).id;
        }
        sessions.put(account.account, session);
        return session;
    }

    void close(Session session) {
        synchronized (this) {
            sessions.remove(session.account.account, session);
        }
        membersChanged(session.engine);
    }

    /** The groups the account is a member of, in the directory's order. */
    synchronized List<Group> groupsOf(Account account) {
        List<Group> groups = new ArrayList<>();
        for (Group g : directory.groups) {
            if (g.members.contains(account.account)) {
                groups.add(g);
            }
        }
        return groups;
    }

    synchronized Group group(long id) {
        for (Group g : directory.groups) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    /** The group's members, or every account but the given one for the all-users list (group null). */
    synchronized List<Account> members(Group group, Account self) {
        List<Account> members = new ArrayList<>();
        for (Account a : directory.accounts) {
            if (group == null ? a != self : group.members.contains(a.account)) {
                members.add(a);
            }
        }
        return members;
    }

    /** 1 offline, 2 online in another group, 3 online in this group. */
    synchronized int status(Account account, long groupId) {
        Session session = sessions.get(account.account);
        if (session == null) {
            return 1;
        }
        return session.activeGroupId == groupId ? 3 : 2;
    }

    /** Tells the engines of the sessions online (but the one that caused it) that members changed. */
    void membersChanged(PocClient cause) {
        List<PocClient> engines = new ArrayList<>();
        synchronized (this) {
            for (Session s : sessions.values()) {
                if (s.engine != null && s.engine != cause) {
                    engines.add(s.engine);
                }
            }
        }
        for (PocClient e : engines) {
            e.membersChanged();
        }
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // PTT: the floor of each group, the talks and what each member heard

    /** A talk in a group: the member holding the floor until endsAt, the members hearing it, its frames. */
    static final class Talk {
        final Account speaker;
        final long groupId;
        final List<String> listeners = new ArrayList<>();
        final List<byte[]> frames = new ArrayList<>();
        long endsAt = Long.MAX_VALUE;

        Talk(Account speaker, long groupId) {
            this.speaker = speaker;
            this.groupId = groupId;
        }
    }

    private final List<Talk> talks = new ArrayList<>();

    /**
     * A new talk for the session in its group, heard by the other members there online (the app's
     * engine hears through its own session); null while another talk holds that group's floor.
     */
    synchronized Talk takeFloor(Session session) {
        long now = SystemClock.uptimeMillis();
        for (Talk t : talks) {
            if (t.groupId == session.activeGroupId && t.endsAt > now) {
                return null;
            }
        }
        Talk talk = new Talk(session.account, session.activeGroupId);
        for (Session s : sessions.values()) {
            if (s != session && s.engine == null && s.activeGroupId == talk.groupId) {
                talk.listeners.add(s.account.account);
            }
        }
        talks.add(talk);
        return talk;
    }

    synchronized void releaseFloor(Talk talk) {
        talk.endsAt = Math.min(talk.endsAt, SystemClock.uptimeMillis());
    }

    /** A frame of the talk, kept with it and so relayed to its listeners. */
    synchronized void relay(Talk talk, byte[] frame) {
        talk.frames.add(frame);
    }

    /**
     * A member online talks in its group: the PCM (8 kHz mono 16-bit) goes out in 20 ms frames and
     * the member holds the floor for as long as they last. The app's engine plays it when the app
     * is in that group. False when another talk holds the floor.
     */
    public boolean memberTalks(String account, byte[] pcm) {
        Talk talk;
        boolean appHears = false;
        synchronized (this) {
            Session session = sessions.get(account);
            if (session == null || session.engine != null || session.activeGroupId == NO_GROUP) {
                throw new IllegalStateException(account + " is not a member online in a group");
            }
            talk = takeFloor(session);
            if (talk == null) {
                return false;
            }
            for (int at = 0; at < pcm.length; at += VoiceCodec.PCM_FRAME) {
                byte[] frame = new byte[VoiceCodec.PCM_FRAME];
                System.arraycopy(pcm, at, frame, 0, Math.min(frame.length, pcm.length - at));
                relay(talk, frame);
            }
            talk.endsAt = SystemClock.uptimeMillis() + (talk.frames.size() + 1) * PocClient.FRAME_MS;
            for (Session s : sessions.values()) {
                appHears |= s.engine == engine && s.activeGroupId == talk.groupId;
            }
        }
        if (appHears) {
            engine.hear(talk);
        }
        return true;
    }

    /** The PCM the member heard from the others' talks, in order. */
    public synchronized byte[] heard(String account) {
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        for (Talk t : talks) {
            if (t.listeners.contains(account)) {
                for (byte[] frame : t.frames) {
                    heard.write(frame, 0, frame.length);
                }
            }
        }
        return heard.toByteArray();
    }
}
