// Stand-in for the PoC server (the dispatch server the engine logs in to, not reachable from this
// host): an in-process server on 127.0.0.1 that reads its directory (accounts with password, name,
// privilege mask and expiry date; groups and their members) from poc-directory.json in stubs/data
// and keeps the sessions of the members online. The app's engine (PocClient, behind
// ShadowPocEngine) is one session; the other members are simulated sessions that a test drives
// through this class's public methods, playing the other side.
package com.jaltatix.shadows;

import com.google.gson.Gson;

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
}
