/*
 * HTTP API STAND-IN (stubs/http-server): not app code, not part of src/main.
 *
 * A small working replacement, on this machine only (127.0.0.1), for the HTTP servers that the
 * app's tasks call: the GLD server-discovery service (/prov, /featurepolicy, /applink), the app
 * proxy (sign up, OAuth tokens, device registration, app version, compatibility, emoticon sets,
 * users, chat rooms, contacts and departments, profiles, workspaces and channels, polls, calls,
 * user settings, agreements, users' calendar schedules, the translation server's /utrans/translate) and the file
 * server (upload, download).
 * Request and reply shapes
 * are taken from the app's *Requests classes, its tasks and the entry classes that parse the
 * replies (BlueJsonParser: public field names; BlueXmlParser for the GLD replies). All state
 * lives in memory (see Store) and is lost when the server stops.
 *
 * One server answers every role: the GLD reply points the app proxy, file and viewer servers back
 * at this same address, and the message (TCP) and push servers at the addresses given by
 * setMessageServer / setPushServer (system properties standin.message / standin.push, host:port).
 * The messaging keys that /key/getkeys hands out are the message server stand-in's own
 * (setMessagingKeys, or standin.networkKey / standin.authKey; see KeyApi).
 *
 * Start: stubs/http-server/run.sh [port]   (or new HttpStandIn().start(0) from a test).
 * The app is pointed at it through its own setting: PolicyManager PreferenceKey.SERVER_GLD_ADDRESS
 * (and TeamsPolicyProvider PolicyKey.SERVER_GLD_ADDRESS) = "http://127.0.0.1:PORT", port != 443, so
 * no TLS is involved.
 */
package standin.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HttpStandIn {

    /** One handled request, as the app sent it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        /** Every value of each query argument, in the order sent (an argument may repeat). */
        public final Map<String, List<String>> queryAll = new LinkedHashMap<>();
        public final Map<String, String> headers;
        public final String body;
        /** The body's bytes as sent (files). */
        public final byte[] raw;
        /** Path variables of the matched route ({name} segments). */
        public final Map<String, String> vars = new LinkedHashMap<>();
        /** The user that the Authorization header names, when the route needs one. */
        public Store.User user;
        public Store.Token token;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] raw) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** Form fields of an application/x-www-form-urlencoded body; a repeated key keeps every value. */
        public Map<String, List<String>> form() {
            return parseQueryMulti(body);
        }

        public Map<String, Object> json() {
            return Json.parseObject(text());
        }

        public Object jsonValue() {
            return Json.parse(text());
        }

        /**
         * The body as JSON text. Under the secure grade (and always for the m1s profile and
         * department calls) the app sends its JSON AES-encrypted and Base64-coded
         * (MediaFileUtils.encryptWithSeedKey, AesCrypto), keyed by the access token that the
         * request carries: key and IV = the first 16 characters of "!2#4%6&8(0" + token + ...
         * Such a body is decrypted here; plain JSON is returned as it is.
         */
        public String text() {
            String b = body.trim();
            if (b.isEmpty() || b.startsWith("{") || b.startsWith("[") || token == null) {
                return body;
            }
            try {
                byte[] key = ("!2#4%6&8(0" + token.access + "1@3$5^7*9)!2#4%6&8(0").substring(0, 16)
                        .getBytes(StandardCharsets.UTF_8);
                javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                        new javax.crypto.spec.IvParameterSpec(key));
                return new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(b)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return body;
            }
        }

        public String q(String name) {
            return query.get(name);
        }
    }

    /** A reply: status, content type and body text. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) {
            return json(200, value);
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply xml(String xml) {
            return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] data) {
            return new Reply(200, contentType, data);
        }

        public static Reply empty(int status) {
            return new Reply(status, null, new byte[0]);
        }

        /**
         * Error body read two ways by the app: BlueFaultCodeParser keeps it as text and
         * FaultCodeExtractor takes the third token between brackets (so "message" comes first),
         * while the teams presenters read it as ErrorResponseEntry JSON (code, errorCode, message).
         */
        public static Reply error(int status, String code, String message) {
            Map<String, Object> m = Json.obj(
                    "message", "[" + status + "][" + code + "][" + message + "]",
                    "code", status,
                    "errorCode", code,
                    "timestamp", String.valueOf(System.currentTimeMillis()));
            return json(status, m);
        }
    }

    /** Answers one route. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.auth = auth;
            this.handler = handler;
        }

        boolean matches(String m, String path, Map<String, String> vars) {
            if (!method.equals("*") && !method.equals(m)) {
                return false;
            }
            String[] p = path.split("/");
            if (p.length != parts.length) {
                return false;
            }
            for (int k = 0; k < parts.length; k++) {
                if (parts[k].startsWith("{") && parts[k].endsWith("}")) {
                    vars.put(parts[k].substring(1, parts[k].length() - 1), p[k]);
                } else if (!parts[k].equals(p[k])) {
                    return false;
                }
            }
            return true;
        }
    }

    /** A fault that a test or an operator asks for: the next matching requests are delayed or failed. */
    private static final class Fault {
        final String pathPrefix;
        final int status;
        final long delayMillis;
        int remaining;

        Fault(String pathPrefix, int status, long delayMillis, int count) {
            this.pathPrefix = pathPrefix;
            this.status = status;
            this.delayMillis = delayMillis;
            this.remaining = count;
        }
    }

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Fault> faults = new CopyOnWriteArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public final Store store = new Store();
    /** The users' contact books, which the profiles' "contact" reads. */
    final ContactBookApi contactBook = new ContactBookApi(this);
    private HttpServer server;
    private ExecutorService executor;
    private int port;
    private String messageServer = System.getProperty("standin.message", "127.0.0.1:5223");
    private String pushServer = System.getProperty("standin.push", "127.0.0.1:5228");
    /** The messaging keys that /key/getkeys hands out (see KeyApi). */
    private volatile String networkKey = System.getProperty("standin.networkKey", KeyApi.newKeyHex());
    private volatile String expiredNetworkKey = networkKey;
    private volatile String authKey = System.getProperty("standin.authKey", KeyApi.newKeyHex());
    /** Feature policy codes and values that /featurepolicy hands out. */
    public final Map<String, String> featurePolicy = new ConcurrentHashMap<>();
    /** The tenant's policies (TenantPolicyKey codes, e.g. 1009 RESTRICT_DOMAIN_EXTERNAL_USER) that /workspace/api/v1/tenant/config gives. */
    public final Map<String, String> tenantPolicy = new ConcurrentHashMap<>();
    /** The device's network location that the GLD reply (/prov) names, which the tenant's network policies (1016, 1018) list with "NetworkMobile" after it. */
    public volatile String networkLocation = "local";
    /** Latest app version per app name for /appversion/info; a missing name is up to date. */
    public final Map<String, String> latestVersions = new ConcurrentHashMap<>();
    /** The service's announcements for /notification/announcement/list, oldest first. */
    public final List<Announcement> announcements = new CopyOnWriteArrayList<>();

    /** An announcement as the service sends it to every user: a title, its text and when it was sent (ms). */
    public static final class Announcement {
        public final String title;
        public final String text;
        public final long sentTime;

        public Announcement(String title, String text, long sentTime) {
            this.title = title;
            this.text = text;
            this.sentTime = sentTime;
        }
    }
    /**
     * Per app id for /applink: the SHA-1 (Base64) of the signing certificate that the app must be
     * signed with (else -Dstandin.appSignature.ID); an unknown app gets an empty hash, which no
     * installed app matches.
     */
    public final Map<String, String> appSignatures = new ConcurrentHashMap<>();
    /**
     * The messages sent through the message server that runs beside this one, which a real server
     * shares with its chat API: (room id, message id) -> the message (sender, msgtype, msgbody,
     * msgtmsp, childCount), or null; e.g. MessagingServer::message. None by default.
     */
    public volatile BiFunction<Long, Long, Map<String, Object>> sentMessages = (room, id) -> null;
    /**
     * The chat rooms made through the message server that runs beside this one, which a real server
     * shares with its chat API: room id -> the room (owner, title, chattype, members, createtime), or
     * null; e.g. MessagingServer::room. None by default.
     */
    public volatile Function<Long, Map<String, Object>> madeRooms = id -> null;

    /** The message server's part in a quick reaction on a chat room's message: it tells the room's members. */
    public interface ReactionListener {
        void reactionChanged(long roomId, long messageKey, long userId, int emoji, boolean set);
    }

    /** Told of each reaction set or unset on a chat room's message (ReactionApi); null for none. */
    public volatile ReactionListener reactionListener;

    /** The message server's part in a new workspace: it tells the members of its channel. */
    public interface WorkspaceListener {
        void workspaceCreated(long workspaceId, String title, long channelId, List<Long> members);
    }

    /** Told of each workspace made (WorkspaceApi); null for none. */
    public volatile WorkspaceListener workspaceListener;

    public HttpStandIn() {
        new LifecycleApi(this).register();
        new ChatApi(this).register();
        new ContactApi(this).register();
        new WorkspaceApi(this).register();
        new InviteApprovalApi(this).register();
        new ZoomApi(this).register();
        new FileApi(this).register();
        new SharedFilesApi(this).register();
        new CallApi(this).register();
        new SettingsApi(this).register();
        new AgreementApi(this).register();
        new PresenceApi(this).register();
        contactBook.register();
        new PollApi(this).register();
        new TodoApi(this).register();
        new MemoDavApi(this).register();
        new ItemsApi(this).register();
        new ReactionApi(this).register();
        new KeyApi(this).register();
        new IntegrationApi(this).register();
        new ServiceDeskApi(this).register();
        new MyFeedApi(this).register();
        new CalendarApi(this).register();
        new TranslateApi(this).register();
    }

    /** Adds a route; {name} segments match any one path segment. */
    public void route(String method, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, handler));
    }

    public synchronized int start(int requestedPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return port;
    }

    /** The address as the app stores it for SERVER_GLD_ADDRESS: scheme, host and port. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** host:port of the message (TCP) server that the GLD reply names. */
    public void setMessageServer(String hostPort) {
        messageServer = hostPort;
    }

    public void setPushServer(String hostPort) {
        pushServer = hostPort;
    }

    /**
     * The keys of the message server stand-in (96 hex digits each); the network key in use
     * before becomes the expired one.
     */
    public void setMessagingKeys(String networkKeyHex, String authKeyHex) {
        expiredNetworkKey = networkKey;
        networkKey = networkKeyHex;
        authKey = authKeyHex;
    }

    String networkKey() {
        return networkKey;
    }

    String expiredNetworkKey() {
        return expiredNetworkKey;
    }

    String authKey() {
        return authKey;
    }

    String messageServer() {
        return messageServer;
    }

    String pushServer() {
        return pushServer;
    }

    /** The next {@code count} requests whose path starts with the prefix get this status. */
    public void failNext(String pathPrefix, int status, int count) {
        faults.add(new Fault(pathPrefix, status, 0, count));
    }

    /** The next {@code count} requests whose path starts with the prefix are answered this late. */
    public void delayNext(String pathPrefix, long millis, int count) {
        faults.add(new Fault(pathPrefix, 0, millis, count));
    }

    /**
     * Answers a request as if another client of this user sent it (a second device, another
     * user's app): tests use it to change the server's state the way the app would. The path may
     * carry a query string.
     */
    public Reply dispatchAs(Store.User user, String method, String pathAndQuery, String body) throws Exception {
        int q = pathAndQuery.indexOf('?');
        String path = q >= 0 ? pathAndQuery.substring(0, q) : pathAndQuery;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, List<String>> all = parseQueryMulti(q >= 0 ? pathAndQuery.substring(q + 1) : null);
        all.forEach((k, v) -> query.put(k, v.get(v.size() - 1)));
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("authorization", "bearer " + store.issueToken(user.id).access);
        Request req = new Request(method, path, query, headers,
                (body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
        req.queryAll.putAll(all);
        return dispatch(req);
    }

    /** "METHOD path" of each request received, oldest first. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private Fault takeFault(String path) {
        for (Fault f : faults) {
            synchronized (f) {
                if (f.remaining > 0 && path.startsWith(f.pathPrefix)) {
                    f.remaining--;
                    if (f.remaining == 0) {
                        faults.remove(f);
                    }
                    return f;
                }
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = readRequest(ex);
            log.add(req.method + " " + req.path);
            Fault fault = takeFault(req.path);
            if (fault != null && fault.delayMillis > 0) {
                Thread.sleep(fault.delayMillis);
            }
            if (fault != null && fault.status > 0) {
                reply = Reply.error(fault.status, "STANDIN-" + fault.status, "Injected failure");
            } else {
                reply = dispatch(req);
            }
        } catch (IllegalArgumentException e) {
            reply = Reply.error(400, "CFC-000002", "Invalid request: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            reply = Reply.error(503, "STANDIN-503", "Shutting down");
        } catch (Exception e) {
            reply = Reply.error(500, "STANDIN-500", String.valueOf(e));
        }
        write(ex, reply);
    }

    Reply dispatch(Request req) throws Exception {
        for (Route r : routes) {
            Map<String, String> vars = new LinkedHashMap<>();
            if (r.matches(req.method, req.path, vars)) {
                req.vars.putAll(vars);
                if (r.auth) {
                    Reply denied = authenticate(req);
                    if (denied != null) {
                        return denied;
                    }
                }
                return r.handler.handle(req);
            }
        }
        return Reply.error(404, "STANDIN-404", "No such API: " + req.method + " " + req.path);
    }

    /**
     * Checks the Authorization header ("bearer TOKEN", any scheme word) or x-access-token. An
     * unknown token is 401; an expired one is 401 with invalid_token, which the app answers with a
     * refresh-token request.
     */
    Reply authenticate(Request req) {
        String auth = req.header("Authorization");
        String token = null;
        if (auth != null && !auth.trim().isEmpty()) {
            String a = auth.trim();
            int sp = a.lastIndexOf(' ');
            token = sp >= 0 ? a.substring(sp + 1) : a;
        } else if (req.header("x-access-token") != null) {
            token = req.header("x-access-token");
        }
        if (token == null || token.isEmpty() || "null".equals(token)) {
            return Reply.error(401, "BLUE-401000", "Authorization required");
        }
        Store.Token t = store.accessToken(token);
        if (t == null) {
            return Reply.error(401, "BLUE-401001", "Unknown access token");
        }
        if (t.expired()) {
            return Reply.error(401, "invalid_token", "Access token expired");
        }
        req.token = t;
        req.user = store.user(t.userId);
        // A device id that this user no longer has (deregistered from another device) is refused
        // the way the app expects: 404 with "DeviceID Does Not Exist". 0 or none means "not yet
        // registered" and passes; the /device calls (register again, ask why it was dropped) are
        // not checked.
        String deviceId = req.header("x-device-id");
        if (!req.path.startsWith("/device") && deviceId != null && deviceId.matches("\\d+") && Long.parseLong(deviceId) > 0) {
            Store.Device d = store.devices.get(Long.parseLong(deviceId));
            if (d == null || d.userId != t.userId) {
                return Reply.error(404, "DEVICE_ID", "DeviceID Does Not Exist");
            }
        }
        return null;
    }

    private static Request readRequest(HttpExchange ex) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(v.size() - 1)));
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        String rawQuery = ex.getRequestURI().getRawQuery();
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, List<String>> all = parseQueryMulti(rawQuery);
        all.forEach((k, v) -> query.put(k, v.get(v.size() - 1)));
        Request req = new Request(ex.getRequestMethod().toUpperCase(Locale.ROOT), ex.getRequestURI().getPath(), query, headers,
                buf.toByteArray());
        req.queryAll.putAll(all);
        return req;
    }

    static Map<String, List<String>> parseQueryMulti(String raw) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            m.computeIfAbsent(decode(k), x -> new ArrayList<>()).add(decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void write(HttpExchange ex, Reply reply) throws IOException {
        byte[] body = reply.body;
        boolean gzip = body.length > 0 && ex.getRequestHeaders().getFirst("Accept-Encoding") != null
                && ex.getRequestHeaders().getFirst("Accept-Encoding").contains("gzip");
        if (gzip) {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (GZIPOutputStream g = new GZIPOutputStream(z)) {
                g.write(body);
            }
            body = z.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        if (reply.status == 204 || body.length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    public static void main(String[] args) throws Exception {
        int p = args.length > 0 ? Integer.parseInt(args[0]) : 8780;
        HttpStandIn s = new HttpStandIn();
        int bound = s.start(p);
        System.out.println("HTTP API stand-in listening on http://127.0.0.1:" + bound
                + "  (set SERVER_GLD_ADDRESS to this address)");
        System.out.println("messaging keys: --network-key " + s.networkKey + " --auth-key " + s.authKey
                + "  (give these to stubs/messaging-server/run.sh)");
    }
}
