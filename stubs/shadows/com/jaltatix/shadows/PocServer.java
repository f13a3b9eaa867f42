// Stand-in for the PoC server (the dispatch server the engine logs in to, not reachable from this
// host): an in-process server on 127.0.0.1 that reads its directory (accounts with password, name,
// privilege mask and expiry date; groups and their members) from poc-directory.json in stubs/data
// and keeps the sessions of the members online. The app's engine (PocClient, behind
// ShadowPocEngine) is one session; the other members are simulated sessions that a test drives
// through this class's public methods, playing the other side.
package com.jaltatix.shadows;

import com.google.gson.Gson;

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
