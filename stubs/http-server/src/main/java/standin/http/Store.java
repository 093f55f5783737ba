/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * The stand-in's whole state, in memory: users, devices, tokens, departments, chat rooms,
 * workspaces and channels, polls, calls and stored files.
 */
package standin.http;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    public static final class User {
        public final long id;
        public final String email;
        public volatile String password;
        /** The password has expired: a login with it is refused with expired_password until it is changed. */
        public volatile boolean passwordExpired;
        public volatile String name;
        public volatile String localName;
        public volatile String phone = "";
        public volatile String mobile = "";
        public volatile String fax = "";
        public volatile String statusMsg = "";
        public volatile String title = "";
        public volatile long deptId;
        public volatile long companyId = 1;
        public volatile String companyName = "Stand-in Company";
        /** 1 = registered (UserStatusEntry.status / UserProfileEntry.userStatus). */
        public volatile int status = 1;
        public volatile String presence = "online";
        /** User type code (userTypeCd): "B" and "N" are the types that the company-contact search lists. */
        public volatile String userType = "1";
        public volatile String profileImageId;
        /** The time zone id ("Area/City") the user picked, "" until then. */
        public volatile String timeZone = "";
        /** The own profile's surname and given name, and its workplace's country code. */
        public volatile String surname;
        public volatile String givenName;
        public volatile String country = "KR";
        public final List<Long> favorites = new ArrayList<>();
        public final List<Long> blocked = new ArrayList<>();
        /** The members this user pinned on the portal (/profile/m1/pin), in pin order. */
        public final List<Long> pins = new ArrayList<>();

        User(long id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
            int at = email.indexOf('@');
            this.name = at > 0 ? email.substring(0, at) : email;
            this.localName = this.name;
        }
    }

    public static final class Device {
        public final long id;
        public final long userId;
        public volatile String duid;
        public volatile String model;
        public volatile String deviceType;
        public volatile String appCode;
        public volatile String appVersion;
        public volatile String os;
        public volatile String osVersion;
        public volatile String pushType;
        public volatile String pushId;
        public volatile String gcmId;
        public final long registeredAt = System.currentTimeMillis();

        Device(long id, long userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    public static final class Token {
        public final String access;
        public final String refresh;
        public final long userId;
        public volatile long expiresAt;

        Token(String access, String refresh, long userId, long expiresAt) {
            this.access = access;
            this.refresh = refresh;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }

        public boolean expired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }

    public static final class Dept {
        public final long id;
        public final String name;
        public final long parentId;
        /** The user id of the department's head (its members' default approver), 0 for none. */
        public volatile long headId;

        public Dept(long id, String name, long parentId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
        }
    }

    public static final class StoredFile {
        public final String id;
        public final String name;
        public final String contentType;
        public final byte[] data;
        public final long ownerId;

        StoredFile(String id, String name, String contentType, byte[] data, long ownerId) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.data = data;
            this.ownerId = ownerId;
        }
    }

    private final AtomicLong ids = new AtomicLong(1000);
    private final AtomicLong messageKeys = new AtomicLong();
    private final SecureRandom random = new SecureRandom();
    /** Access-token lifetime in seconds; tests shorten it to see the app refresh its token. */
    public volatile long tokenLifetimeSeconds = Long.getLong("standin.tokenSeconds", 3600L);
    /** Devices one user may register; one more is refused with CFC-900008. */
    public volatile int deviceLimit = 5;

    public final Map<Long, User> users = new ConcurrentHashMap<>();
    public final Map<Long, Device> devices = new ConcurrentHashMap<>();
    public final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    public final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();
    public final Map<Long, Dept> depts = new ConcurrentHashMap<>();
    public final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    /** The OTP login codes sent (LifecycleApi /oauth/v2/otp/send), by user id: what the user's phone or mailbox got. */
    public final Map<Long, String> otpCodes = new ConcurrentHashMap<>();
    /** Generic records of the other families (chat rooms, workspaces, channels, polls, calls...). */
    public final Map<String, Map<Long, Map<String, Object>>> tables = new ConcurrentHashMap<>();

    public Store() {
        depts.put(1L, new Dept(1L, "Stand-in Company", 0L));
        depts.put(2L, new Dept(2L, "Development", 1L));
        depts.put(3L, new Dept(3L, "Sales", 1L));
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** A message's key: the time in milliseconds (one past the last key where two fall in the same millisecond). */
    public long nextMessageKey() {
        return messageKeys.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
    }

    public String newSecret() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    public synchronized User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    public User user(long id) {
        return users.get(id);
    }

    /** Creates a user; null when the address is taken. */
    public synchronized User addUser(String email, String password) {
        if (userByEmail(email) != null) {
            return null;
        }
        User u = new User(nextId(), email, password);
        u.deptId = 2L;
        users.put(u.id, u);
        return u;
    }

    public Token issueToken(long userId) {
        Token t = new Token(newSecret(), newSecret(), userId,
                System.currentTimeMillis() + tokenLifetimeSeconds * 1000L);
        accessTokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        return t;
    }

    public Token accessToken(String access) {
        return accessTokens.get(access);
    }

    /** Swaps a refresh token for a new pair; the old pair stops working. */
    public synchronized Token refresh(String refresh) {
        Token old = refresh == null ? null : refreshTokens.remove(refresh);
        if (old == null) {
            return null;
        }
        accessTokens.remove(old.access);
        return issueToken(old.userId);
    }

    public synchronized List<Device> devicesOf(long userId) {
        List<Device> l = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.userId == userId) {
                l.add(d);
            }
        }
        l.sort((a, b) -> Long.compare(a.id, b.id));
        return l;
    }

    /** The device of this user with this duid, or a new one; null when over the limit. */
    public synchronized Device registerDevice(long userId, String duid) {
        for (Device d : devicesOf(userId)) {
            if (duid != null && duid.equals(d.duid)) {
                return d;
            }
        }
        if (devicesOf(userId).size() >= deviceLimit) {
            return null;
        }
        Device d = new Device(nextId(), userId);
        d.duid = duid;
        devices.put(d.id, d);
        return d;
    }

    /** Records of one family, e.g. table("chatroom"). */
    public Map<Long, Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    public Map<String, Object> insert(String table, Map<String, Object> record) {
        long id = nextId();
        Map<String, Object> r = new LinkedHashMap<>(record);
        r.put("_id", id);
        table(table).put(id, r);
        return r;
    }

    public StoredFile putFile(String name, String contentType, byte[] data, long ownerId) {
        StoredFile f = new StoredFile(Long.toString(nextId()), name, contentType, data, ownerId);
        files.put(f.id, f);
        return f;
    }
}
