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
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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
        int gpsInterval;
        Patrol patrol = new Patrol();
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
        wentOffline(session);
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
        wentOffline(session);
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

    // Groups and users, private calls (temporary groups), monitor groups

    /** The group each member of a temporary group goes back to when it leaves it. */
    private final Map<Session, Long> returnGroups = new IdentityHashMap<>();
    /** The groups each session monitors; a new session monitors none. */
    private final Map<Session, Set<Long>> monitors = new IdentityHashMap<>();

    /** A simulated member enters one of its groups, or leaves its group with NO_GROUP. */
    public void memberEnter(String account, long groupId) {
        List<Session> moved = new ArrayList<>();
        synchronized (this) {
            Session session = online(account);
            if (groupId == NO_GROUP) {
                leave(session, moved);
            } else if (!enter(session, groupId, moved)) {
                throw new IllegalArgumentException(account + " is no member of " + groupId);
            }
        }
        changed(moved, null);
    }

    /** A simulated member invites the accounts (the app's among them) into a temporary group. */
    public void memberInvite(String inviter, String... accounts) {
        List<Session> moved = new ArrayList<>();
        synchronized (this) {
            long[] ids = new long[accounts.length];
            for (int i = 0; i < accounts.length; i++) {
                ids[i] = account(accounts[i]).id;
            }
            if (openTmpGroup(online(inviter), ids, moved) == null) {
                throw new IllegalStateException("none of them is online");
            }
        }
        changed(moved, null);
    }

    /** The group the member is in: NO_GROUP when in none or offline. */
    public synchronized long activeGroupOf(String account) {
        Session session = sessions.get(account);
        return session == null ? NO_GROUP : session.activeGroupId;
    }

    private Session online(String account) {
        Session session = sessions.get(account);
        if (session == null) {
            throw new IllegalStateException(account + " is not online");
        }
        return session;
    }

    /** Engines whose session was moved to another group see UpdateGroup, every engine its members change. */
    void changed(List<Session> moved, PocClient cause) {
        for (Session s : moved) {
            if (s.engine != null && s.engine != cause) {
                s.engine.groupChanged();
            }
        }
        membersChanged(cause);
    }

    /** A session gone offline leaves its temporary group; engines moved back by that are told. */
    private void wentOffline(Session session) {
        List<Session> moved = new ArrayList<>();
        synchronized (this) {
            quitTmpGroup(session, moved);
            moved.remove(session);
            returnGroups.remove(session);
            monitors.remove(session);
        }
        for (Session s : moved) {
            if (s.engine != null) {
                s.engine.groupChanged();
            }
        }
    }

    /** Puts the session in a group its account is a member of; false if it is none. */
    synchronized boolean enter(Session session, long groupId, List<Session> moved) {
        Group group = group(groupId);
        if (group == null || !group.members.contains(session.account.account)) {
            return false;
        }
        if (session.activeGroupId != groupId) {
            quitTmpGroup(session, moved);
            session.activeGroupId = groupId;
            moved.add(session);
        }
        return true;
    }

    /** Takes the session out of its group (out of a temporary one back to where it came from); the group left or NO_GROUP. */
    synchronized long leave(Session session, List<Session> moved) {
        long left = session.activeGroupId;
        if (left == NO_GROUP) {
            return NO_GROUP;
        }
        Group group = group(left);
        if (group != null && group.temporary) {
            quitTmpGroup(session, moved);
        } else {
            session.activeGroupId = NO_GROUP;
        }
        moved.add(session);
        return left;
    }

    /** A temporary group left with fewer than two members ends, the others going back too. */
    private void quitTmpGroup(Session session, List<Session> moved) {
        Group group = group(session.activeGroupId);
        if (group == null || !group.temporary) {
            return;
        }
        group.members.remove(session.account.account);
        session.activeGroupId = returnGroup(session);
        if (group.members.size() < 2) {
            endTmpGroup(group, moved);
        }
    }

    private void endTmpGroup(Group group, List<Session> moved) {
        directory.groups.remove(group);
        for (String member : group.members) {
            Session s = sessions.get(member);
            if (s != null && s.activeGroupId == group.id) {
                s.activeGroupId = returnGroup(s);
                moved.add(s);
            }
        }
        group.members.clear();
    }

    private long returnGroup(Session session) {
        Long id = returnGroups.remove(session);
        return id == null ? NO_GROUP : id;
    }

    /**
     * The inviter and the invited members online go into a temporary group whose id is the
     * inviter's id (an earlier one of the inviter ends); null if none of them is online or the
     * inviter may not call.
     */
    synchronized Group openTmpGroup(Session inviter, long[] ids, List<Session> moved) {
        List<Session> invited = new ArrayList<>();
        for (long id : ids) {
            for (Session s : sessions.values()) {
                if (s.account.id == id && s != inviter && !invited.contains(s)) {
                    invited.add(s);
                }
            }
        }
        if (invited.isEmpty() || (inviter.account.privilege & 2) == 0) {
            return null;
        }
        Group old = group(inviter.account.id);
        if (old != null && old.temporary) {
            endTmpGroup(old, moved);
        }
        Group group = new Group();
        group.id = inviter.account.id;
        group.name = inviter.account.name;
        group.temporary = true;
        invited.add(0, inviter);
        for (Session s : invited) {
            quitTmpGroup(s, moved);
            returnGroups.put(s, s.activeGroupId);
            s.activeGroupId = group.id;
            group.members.add(s.account.account);
            moved.add(s);
        }
        directory.groups.add(group);
        return group;
    }

    /** The other members online with these ids; null if the session lacks privilege 512. */
    private List<Session> targets(Session session, long[] ids) {
        if ((session.account.privilege & 512) == 0) {
            return null;
        }
        List<Session> targets = new ArrayList<>();
        for (Session s : sessions.values()) {
            for (long id : ids) {
                if (s.account.id == id && s != session) {
                    targets.add(s);
                }
            }
        }
        return targets;
    }

    /** Members of the session's group online elsewhere are put in it; how many, -1 if refused. */
    synchronized int pull(Session session, long[] ids, List<Session> moved) {
        List<Session> targets = targets(session, ids);
        Group group = group(session.activeGroupId);
        if (targets == null || group == null) {
            return -1;
        }
        int count = 0;
        for (Session s : targets) {
            if (enter(s, group.id, moved)) {
                count++;
            }
        }
        return count;
    }

    /** Members in the session's group are put out of it; how many, -1 if refused. */
    synchronized int disJoin(Session session, long[] ids, List<Session> moved) {
        List<Session> targets = targets(session, ids);
        if (targets == null || session.activeGroupId == NO_GROUP) {
            return -1;
        }
        int count = 0;
        for (Session s : targets) {
            if (s.activeGroupId == session.activeGroupId) {
                leave(s, moved);
                count++;
            }
        }
        return count;
    }

    /** Members online are logged out by the server; how many, -1 if refused. */
    int forceExit(Session session, long[] ids) {
        List<Session> targets;
        synchronized (this) {
            targets = targets(session, ids);
            if (targets == null) {
                return -1;
            }
            for (Session s : targets) {
                sessions.remove(s.account.account, s);
            }
        }
        for (Session s : targets) {
            wentOffline(s);
        }
        return targets.size();
    }

    /** Starts or stops monitoring one of the account's groups; the number monitored, -1 if not its group. */
    synchronized int monitor(Session session, long groupId, boolean on) {
        Group group = group(groupId);
        if (group == null || group.temporary || !group.members.contains(session.account.account)) {
            return -1;
        }
        Set<Long> monitored = monitors.get(session);
        if (monitored == null) {
            monitored = new HashSet<>();
            monitors.put(session, monitored);
        }
        if (on) {
            monitored.add(groupId);
        } else {
            monitored.remove(groupId);
        }
        return monitored.size();
    }

    synchronized boolean isMonitored(Session session, long groupId) {
        Set<Long> monitored = monitors.get(session);
        return monitored != null && monitored.contains(groupId);
    }

    // Video sessions and voice calls

    /** The mode of a voice call; any other mode is a video session. */
    static final int VOICE_CALL = 26;

    /** A video session or voice call between the app's engine and a member, running once answered. */
    static final class Call {
        final Account member;
        final PocClient engine;
        final int mode;
        final boolean fromMember;
        boolean running;
        final List<byte[]> received = new ArrayList<>();
        final List<byte[]> control = new ArrayList<>();

        Call(Account member, PocClient engine, int mode, boolean fromMember) {
            this.member = member;
            this.engine = engine;
            this.mode = mode;
            this.fromMember = fromMember;
        }

        boolean isVoice() {
            return mode == VOICE_CALL;
        }
    }

    private final List<Call> calls = new ArrayList<>();

    synchronized Account accountById(long id) {
        for (Account a : directory.accounts) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** The call of the engine with the member, voice or video as asked; null when there is none. */
    synchronized Call call(PocClient engine, long memberId, Boolean voice) {
        for (Call c : calls) {
            if (c.engine == engine && (memberId == 0 || c.member.id == memberId) && (voice == null || c.isVoice() == voice)) {
                return c;
            }
        }
        return null;
    }

    private synchronized Call call(String member) {
        for (Call c : calls) {
            if (c.member.account.equals(member)) {
                return c;
            }
        }
        return null;
    }

    private synchronized boolean busy(Account member) {
        return call(member.account) != null;
    }

    /** The engine invites a member: 0 when the invitation went out, 1 member offline, 4 member busy. */
    synchronized int invite(PocClient engine, long memberId, int mode) {
        Account member = accountById(memberId);
        if (member == null || !sessions.containsKey(member.account) || engine.getState() != PocClient.ONLINE) {
            return 1;
        }
        if (busy(member) || (mode == VOICE_CALL && call(engine, 0, true) != null)) {
            return 4;
        }
        calls.add(new Call(member, engine, mode, false));
        return 0;
    }

    /** The engine answers a member's invitation; the call it answered, null when there was none. */
    synchronized Call reply(PocClient engine, long memberId, boolean voice, boolean accept) {
        Call call = call(engine, memberId, voice);
        if (call == null || !call.fromMember || call.running) {
            return null;
        }
        if (accept) {
            call.running = true;
        } else {
            calls.remove(call);
        }
        return call;
    }

    /** The engine ends its call with the member; the call it ended, null when there was none. */
    synchronized Call end(PocClient engine, long memberId, boolean voice) {
        Call call = call(engine, memberId, voice);
        if (call != null) {
            calls.remove(call);
        }
        return call;
    }

    /** The engine's video goes to the members of its running video sessions. */
    synchronized void relayVideo(PocClient engine, byte[] data) {
        for (Call c : calls) {
            if (c.engine == engine && c.running && !c.isVoice()) {
                c.received.add(data);
            }
        }
    }

    /** Control data to the member of a running video session; false when there is none. */
    synchronized boolean relayControl(PocClient engine, long memberId, byte[] data) {
        Call call = call(engine, memberId, false);
        if (call == null || !call.running) {
            return false;
        }
        call.control.add(data);
        return true;
    }

    /** The member's running video session or voice call with the app. */
    private Call running(String member) {
        Call call = call(member);
        if (call == null || !call.running) {
            throw new IllegalStateException(member + " has no running call");
        }
        return call;
    }

    /** The member invites the app's account to a video session in the mode, or to a voice call (26). */
    public void inviteVideo(String member, int mode) {
        Call call;
        synchronized (this) {
            Account a = account(member);
            if (a == null || !sessions.containsKey(member) || engine.getState() != PocClient.ONLINE) {
                throw new IllegalStateException(member + " or the app is not online");
            }
            if (busy(a)) {
                throw new IllegalStateException(member + " is busy");
            }
            call = new Call(a, engine, mode, true);
            calls.add(call);
        }
        engine.invited(call);
    }

    /** The member answers the app's invitation. */
    public void answer(String member, boolean accept) {
        Call call;
        synchronized (this) {
            call = call(member);
            if (call == null || call.fromMember || call.running) {
                throw new IllegalStateException(member + " has no invitation from the app");
            }
            if (accept) {
                call.running = true;
            } else {
                calls.remove(call);
            }
        }
        call.engine.answered(call, accept);
    }

    /** The member sends a packet of its video session to the app. */
    public void sendVideo(String member, byte[] packet) {
        Call call;
        synchronized (this) {
            call = running(member);
        }
        call.engine.videoReceived(call, packet);
    }

    /** The member ends its video session or voice call with the app. */
    public void hangUp(String member) {
        Call call;
        synchronized (this) {
            call = call(member);
            if (call == null) {
                throw new IllegalStateException(member + " has no call");
            }
            calls.remove(call);
        }
        call.engine.hungUp(call);
    }

    /** The mode of the member's call with the app, -1 when it has none; running or still invited. */
    public synchronized int callMode(String member) {
        Call call = call(member);
        return call == null ? -1 : call.mode;
    }

    public synchronized boolean isInCall(String member) {
        Call call = call(member);
        return call != null && call.running;
    }

    /** The video packets the member received from the app so far. */
    public synchronized List<byte[]> videoReceivedBy(String member) {
        Call call = call(member);
        return call == null ? new ArrayList<byte[]>() : new ArrayList<>(call.received);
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
     * is in that group or monitors it. False when another talk holds the floor.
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
                appHears |= s.engine == engine && (s.activeGroupId == talk.groupId || isMonitored(s, talk.groupId));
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

    // Messages, data, photos and files

    /** What a member was sent: kind "message", "chat", "data", "photo" or "file"; groupId 0 when sent to the member alone. */
    public static final class Received {
        public final String kind;
        public final long from;
        public final long groupId;
        /** The text, or the name of the photo or file. */
        public final String text;
        /** The data, photo or file bytes. */
        public final byte[] data;

        Received(String kind, long from, long groupId, String text, byte[] data) {
            this.kind = kind;
            this.from = from;
            this.groupId = groupId;
            this.text = text;
            this.data = data;
        }
    }

    private final Map<String, List<Received>> inboxes = new LinkedHashMap<>();

    /** What the simulated member has been sent while online, in order. */
    public synchronized List<Received> received(String account) {
        List<Received> inbox = inboxes.get(account);
        return inbox == null ? new ArrayList<Received>() : new ArrayList<>(inbox);
    }

    /** A member online sends a text message to a user or a group, as the app does (message and chat). */
    public void memberSendsMessage(String account, long targetId, boolean toGroup, String text) {
        Account from = onlineAccount(account);
        deliver(from, targetId, toGroup, new Received("message", from.id, toGroup ? targetId : 0, text, null));
        deliver(from, targetId, toGroup, new Received("chat", from.id, toGroup ? targetId : 0, text, null));
    }

    public void memberSendsData(String account, long targetId, boolean toGroup, byte[] data) {
        Account from = onlineAccount(account);
        deliver(from, targetId, toGroup, new Received("data", from.id, toGroup ? targetId : 0, null, data));
    }

    /** A member online uploads a photo to the picture server and sends the photo notice. */
    public void memberSendsPhoto(String account, long targetId, boolean toGroup, String fileName, byte[] bytes) {
        Account from = onlineAccount(account);
        PictureServer.current().store(from.id, targetId, toGroup ? 1 : 0, fileName, bytes);
        notifyPhoto(from, targetId, toGroup);
    }

    public void memberSendsFile(String account, long targetId, boolean toGroup, String fileName, byte[] bytes) {
        Account from = onlineAccount(account);
        deliver(from, targetId, toGroup, new Received("file", from.id, toGroup ? targetId : 0, fileName, bytes));
    }

    private synchronized Account onlineAccount(String account) {
        Session session = sessions.get(account);
        if (session == null) {
            throw new IllegalStateException(account + " is not online");
        }
        return session.account;
    }

    synchronized Account account(long id) {
        for (Account a : directory.accounts) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /**
     * The sessions online that a user (toGroup false) or group id reaches from the sender: the
     * user's, or those of the group's other members. Null when there is no such user, or no such
     * group of the sender's.
     */
    private synchronized List<Session> recipients(Account from, long targetId, boolean toGroup) {
        List<Session> list = new ArrayList<>();
        if (toGroup) {
            Group group = group(targetId);
            if (group == null || !group.members.contains(from.account)) {
                return null;
            }
            for (Session s : sessions.values()) {
                if (s.account != from && group.members.contains(s.account.account)) {
                    list.add(s);
                }
            }
        } else {
            Account to = account(targetId);
            if (to == null) {
                return null;
            }
            Session s = sessions.get(to.account);
            if (s != null && s.account != from) {
                list.add(s);
            }
        }
        return list;
    }

    /** Hands the item to each session reached: the app's engine gets it, a simulated member keeps it. */
    List<Account> deliver(Account from, long targetId, boolean toGroup, Received item) {
        List<Session> to = recipients(from, targetId, toGroup);
        if (to == null) {
            return null;
        }
        List<Account> got = new ArrayList<>();
        for (Session s : to) {
            if (s.engine != null) {
                s.engine.receive(from, item);
            } else {
                keep(s.account, item);
            }
            got.add(s.account);
        }
        return got;
    }

    private synchronized void keep(Account account, Received item) {
        List<Received> inbox = inboxes.get(account.account);
        if (inbox == null) {
            inbox = new ArrayList<>();
            inboxes.put(account.account, inbox);
        }
        inbox.add(item);
    }

    /**
     * The photo notice: each session reached fetches from the picture server the pictures it has
     * not fetched yet; the app's engine gets their listing (NotifyUnAcceptPhoto).
     */
    void notifyPhoto(Account from, long targetId, boolean toGroup) {
        PictureServer pictures = PictureServer.current();
        List<Session> to = recipients(from, targetId, toGroup);
        if (pictures == null || to == null) {
            return;
        }
        for (Session s : to) {
            List<Long> groupIds = new ArrayList<>();
            for (Group g : groupsOf(s.account)) {
                groupIds.add(g.id);
            }
            List<PictureServer.Picture> list = pictures.takeUnfetched(s.account.id, groupIds);
            if (list.isEmpty()) {
                continue;
            }
            if (s.engine != null) {
                s.engine.photoNotice(pictures.baseUrl(), PictureServer.listing(list));
            } else {
                for (PictureServer.Picture p : list) {
                    keep(s.account, new Received("photo", p.senderId, p.sendType == 1 ? p.recvId : 0, p.fileName, p.bytes));
                }
            }
        }
    }

    // Location, heartbeat, uploads and patrol

    /** Patrol answer codes (the engine's, as the app's Patrol2Manager.parsePatrolCode reads them). */
    static final int PATROL_OK = 0;
    static final int PATROL_PROTOCOL = -1;
    static final int PATROL_CARD_NOT_MATCHED = -2;
    static final int PATROL_GPS_OUT_OF_RANGE = -3;
    static final int PATROL_DATA_NOT_EXIST = -10;
    static final int PATROL_NO_PRIVILEGE = -19;
    static final int PATROL_PARSE_JSON = -80;
    static final int PATROL_FILE_NOT_EXIST = -85;
    static final int PATROL_EVENT_TYPE = -87;
    static final int PATROL_OFFLINE = -88;
    static final int PATROL_DATA_FORMAT = -89;
    static final int PATROL_PRIVILEGE = 32;

    /** A patrol site: checked in at by its card's id or by a position within radius metres. */
    private static final class PatrolSite {
        int site_id;
        String name;
        String card;
        double lat;
        double lng;
        double radius;
    }

    /** What is checked at a site: its events, each with the results to tick. */
    private static final class PatrolRule {
        int rule_id;
        String rule_name;
        int site_id;
        List<PatrolItem> events = new ArrayList<>();
    }

    private static final class PatrolItem {
        String event;
        List<PatrolChoice> result = new ArrayList<>();
    }

    private static final class PatrolChoice {
        String content;
        int remind_flag;
    }

    private static final class Patrol {
        List<PatrolSite> sites = new ArrayList<>();
        List<PatrolRule> rules = new ArrayList<>();
    }

    /** A ticked result as the app uploads it (event type 1). */
    private static final class TickedResult {
        String event;
        String result;
    }

    /** What a session sent: positions, heartbeats, uploads, its check-in and patrol events. */
    static final class Reports {
        final List<String> locations = new ArrayList<>();
        int heartbeats;
        final List<String> uploads = new ArrayList<>();
        PatrolSite checkedIn;
        int patrolEventsReceived;
        final List<String> patrolEvents = new ArrayList<>();
        final Set<Integer> cancelledAlarms = new HashSet<>();
    }

    private final Map<Session, Reports> reports = new IdentityHashMap<>();

    synchronized Reports reports(Session session) {
        return reports.computeIfAbsent(session, s -> new Reports());
    }

    private synchronized Reports reportsOf(String account) {
        Session session = sessions.get(account);
        if (session == null) {
            throw new IllegalStateException(account + " is not online");
        }
        return reports(session);
    }

    /** The location interval in seconds the server gives its sessions. */
    synchronized int gpsInterval() {
        return directory.gpsInterval;
    }

    /** The positions (SetLocation) the account's session sent, oldest first. */
    public synchronized List<String> locations(String account) {
        return new ArrayList<>(reportsOf(account).locations);
    }

    /** The heartbeats (SendCmd) of the account's session. */
    public synchronized int heartbeats(String account) {
        return reportsOf(account).heartbeats;
    }

    /** The messages the account's session uploaded (UserUploadMsg) with that ext, oldest first. */
    public synchronized List<String> uploads(String account, int ext) {
        List<String> uploads = new ArrayList<>();
        for (String upload : reportsOf(account).uploads) {
            if (upload.startsWith(ext + ":")) {
                uploads.add(upload.substring(upload.indexOf(':') + 1));
            }
        }
        return uploads;
    }

    /** How many patrol events (PatrolEvent) the account's session sent, accepted or not. */
    public synchronized int patrolEventsReceived(String account) {
        return reportsOf(account).patrolEventsReceived;
    }

    /** The patrol events the server accepted from the account's session, as "siteId:type:content". */
    public synchronized List<String> patrolEvents(String account) {
        return new ArrayList<>(reportsOf(account).patrolEvents);
    }

    /**
     * The server's patrol schedule finds the rule due: the account's engine is reminded
     * (NotifyTimeToPatrol), unless it cancelled this rule's alarm.
     */
    public void patrolDue(String account, int ruleId) {
        PocClient client;
        Map<String, Object> notice = new LinkedHashMap<>();
        synchronized (this) {
            Session session = sessions.get(account);
            PatrolRule rule = rule(ruleId);
            if (session == null || session.engine == null || rule == null
                    || reports(session).cancelledAlarms.contains(ruleId)) {
                return;
            }
            notice.put("rule_id", rule.rule_id);
            notice.put("name", site(rule.site_id).name);
            client = session.engine;
        }
        client.notifyTimeToPatrol(new Gson().toJson(notice));
    }

    private PatrolRule rule(int ruleId) {
        for (PatrolRule r : directory.patrol.rules) {
            if (r.rule_id == ruleId) {
                return r;
            }
        }
        return null;
    }

    private PatrolSite site(int siteId) {
        for (PatrolSite s : directory.patrol.sites) {
            if (s.site_id == siteId) {
                return s;
            }
        }
        return null;
    }

    /** The rules as HandlePatrolList gives them: with the site's name and the events as a JSON string. */
    synchronized String patrolList() {
        Gson gson = new Gson();
        List<Map<String, Object>> list = new ArrayList<>();
        for (PatrolRule r : directory.patrol.rules) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rule_id", r.rule_id);
            m.put("rule_name", r.rule_name);
            m.put("site_id", r.site_id);
            m.put("site_name", site(r.site_id).name);
            m.put("event_json", gson.toJson(r.events));
            list.add(m);
        }
        return gson.toJson(list);
    }

    /**
     * A check-in by card id (method 0) or by the position "lat;lng" (method 1): {0, the site as
     * JSON with the time of the check-in} or {an error code, ""}.
     */
    synchronized Object[] checkIn(Session session, String data, int method) {
        if (session == null || sessions.get(session.account.account) != session) {
            return new Object[]{PATROL_OFFLINE, ""};
        }
        if ((session.account.privilege & PATROL_PRIVILEGE) == 0) {
            return new Object[]{PATROL_NO_PRIVILEGE, ""};
        }
        PatrolSite found = null;
        if (method == 0) {
            for (PatrolSite s : directory.patrol.sites) {
                if (s.card.equalsIgnoreCase(data)) {
                    found = s;
                }
            }
            if (found == null) {
                return new Object[]{PATROL_CARD_NOT_MATCHED, ""};
            }
        } else if (method == 1) {
            double lat;
            double lng;
            try {
                String[] latLng = data.split(";");
                lat = Double.parseDouble(latLng[0]);
                lng = Double.parseDouble(latLng[1]);
            } catch (RuntimeException e) {
                return new Object[]{PATROL_DATA_FORMAT, ""};
            }
            for (PatrolSite s : directory.patrol.sites) {
                if (metres(lat, lng, s.lat, s.lng) <= s.radius) {
                    found = s;
                }
            }
            if (found == null) {
                return new Object[]{PATROL_GPS_OUT_OF_RANGE, ""};
            }
        } else {
            return new Object[]{PATROL_PROTOCOL, ""};
        }
        reports(session).checkedIn = found;
        Map<String, Object> site = new LinkedHashMap<>();
        site.put("site_id", found.site_id);
        site.put("name", found.name);
        site.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis())));
        return new Object[]{PATROL_OK, new Gson().toJson(site)};
    }

    /**
     * One event of the session's last check-in: type 1 a ticked result {"event","result","flag"},
     * 2 a note, 3 to 5 a picture, audio or video file (its path). The answer code.
     */
    synchronized int patrolEvent(Session session, String data, int type) {
        if (session == null || sessions.get(session.account.account) != session) {
            return PATROL_OFFLINE;
        }
        Reports r = reports(session);
        r.patrolEventsReceived++;
        if (r.checkedIn == null || data == null) {
            return PATROL_DATA_NOT_EXIST;
        }
        String content;
        if (type == 1) {
            TickedResult ticked;
            try {
                ticked = new Gson().fromJson(data, TickedResult.class);
            } catch (RuntimeException e) {
                return PATROL_PARSE_JSON;
            }
            if (ticked == null || !isResultOf(r.checkedIn, ticked.event, ticked.result)) {
                return PATROL_DATA_NOT_EXIST;
            }
            content = ticked.event + "=" + ticked.result;
        } else if (type == 2) {
            content = data;
        } else if (type >= 3 && type <= 5) {
            File file = new File(data);
            if (!file.isFile()) {
                return PATROL_FILE_NOT_EXIST;
            }
            content = file.getName() + "(" + file.length() + ")";
        } else {
            return PATROL_EVENT_TYPE;
        }
        r.patrolEvents.add(r.checkedIn.site_id + ":" + type + ":" + content);
        return PATROL_OK;
    }

    private boolean isResultOf(PatrolSite site, String event, String result) {
        for (PatrolRule rule : directory.patrol.rules) {
            for (PatrolItem item : rule.events) {
                for (PatrolChoice choice : item.result) {
                    if (rule.site_id == site.site_id && item.event.equals(event) && choice.content.equals(result)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
