/*
 * Stand-in for the push server (not app code). It speaks the protocol of the app's push client
 * (com.sylador.client) on 127.0.0.1, in both of the client's framings:
 *  - HTTP: the client keeps one socket open and sends "POST / HTTP/1.1" requests whose body holds
 *    its binary messages (PostRequestFramer); the server answers each request with one
 *    "HTTP/1.1 200" response and writes later deliveries as further responses on the same socket;
 *  - WebSocket: "GET /WebSocketConnection" upgrade (WebSocketFramer), then masked binary frames
 *    from the client and unmasked binary frames from the server.
 * The binary messages are those of Wire: subscribe (with session id and entitlement token),
 * unsubscribe, client publish (answered with a client publish response when it carries a
 * closure), ping, publish ack; the server sends subscribe replies with the session id,
 * entitlement checks, publishes with sequence and epoch, and recovery-cache reports.
 *
 * The work is done in memory: sessions, subjects and their subscribers, a sequence per subject
 * and the last messages of each subject, so that a client that comes back with its epoch and
 * sequence gets what it missed, and a new subscriber the history it asks for. A payload
 * published (by a client, by publish() in-process, or by "POST /publish?subject=S" with the
 * payload as body on the same port) reaches every client subscribed to its subject.
 *
 * Start: stubs/push-server/run.sh [--port 5228] [--token T]... [--tls KEYSTORE.p12 PASSWORD]
 * With --token, only subscribers that present one of the given entitlement tokens are served.
 */
package stubs.push;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each accepted socket gets its own daemon thread running a Conn, which picks WebSocket, admin
 * publish or keep-alive HTTP from the first request line and passes every client batch to handle.
 * For each batch, handle sends one write: the subscribe reply first, then the entitlement,
 * recovery and history messages gathered in "after". Only then does it run the client publishes it
 * queued, so the sender gets its reply before the fan-out starts. publish numbers and caches a
 * message under its Topic's lock and copies the subscriber set there, then writes to each Conn
 * outside the lock. Conn.send is synchronized, so writes made from other connections' threads do
 * not interleave on one socket.
 */
public final class PushServer {

    /** How many messages each subject keeps for recovery and history. */
    private static final int CACHE_SIZE = 100;

    private final ServerSocket serverSocket;
    private final Set<String> tokens;
    private final int epoch;
    private final AtomicInteger sessionIds = new AtomicInteger();
    private final Map<String, Topic> topics = new ConcurrentHashMap<>();
    private final Set<Conn> conns = new CopyOnWriteArraySet<>();
    private volatile boolean running = true;
    private volatile boolean verbose = true;

    /** A stored message of one subject. */
    private static final class Stored {
        final int seq;
        final String data;
        final List<String[]> fields;
        final String replyTo;

        Stored(int seq, String data, List<String[]> fields, String replyTo) {
            this.seq = seq;
            this.data = data;
            this.fields = fields;
            this.replyTo = replyTo;
        }
    }

    private static final class Topic {
        int seq;
        final Deque<Stored> cache = new ArrayDeque<>();
        final Set<Conn> subscribers = new CopyOnWriteArraySet<>();
    }

    public PushServer(int port, Set<String> tokens, SSLContext tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (tls != null) {
            serverSocket = tls.getServerSocketFactory().createServerSocket();
        } else {
            serverSocket = new ServerSocket();
        }
        serverSocket.setReuseAddress(true);
        serverSocket.bind(address);
        this.tokens = tokens;
        // The epoch tells the clients' stored sequences apart from those of an earlier run.
        this.epoch = (int) ((System.currentTimeMillis() / 1000) & 0x7FFFFFF);
    }

    public PushServer(int port) throws IOException {
        this(port, new HashSet<>(), null);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public PushServer start() {
        Thread t = new Thread(this::acceptLoop, "push-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignore) {
        }
        for (Conn c : conns) {
            c.close();
        }
    }

    /** Closes every client socket, as a dropped network would; subjects and messages stay. */
    public void disconnectClients() {
        for (Conn c : conns) {
            c.close();
        }
    }

    /** Number of clients now subscribed to the subject. */
    public int subscriberCount(String subject) {
        Topic t = topics.get(subject);
        return t == null ? 0 : t.subscribers.size();
    }

    /**
     * Publishes a payload to a subject: it is numbered, kept for recovery and written to every
     * client subscribed to the subject. Returns the number of clients it was written to.
     */
    public int publish(String subject, String data, Map<String, String> fields, String replyTo) {
        List<String[]> f = new ArrayList<>();
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                f.add(new String[]{e.getKey(), e.getValue()});
            }
        }
        return publish(subject, data, f, replyTo);
    }

    private int publish(String subject, String data, List<String[]> fields, String replyTo) {
        Topic topic = topics.computeIfAbsent(subject, k -> new Topic());
        Stored stored;
        List<Conn> targets;
        synchronized (topic) {
            stored = new Stored(++topic.seq, data, fields, replyTo);
            topic.cache.addLast(stored);
            if (topic.cache.size() > CACHE_SIZE) {
                topic.cache.removeFirst();
            }
            targets = new ArrayList<>(topic.subscribers);
        }
        int delivered = 0;
        for (Conn c : targets) {
            Wire.Writer w = new Wire.Writer();
            writePublish(w, subject, stored, null);
            if (c.send(w.bytes())) {
                delivered++;
            }
        }
        log("publish " + subject + " seq " + stored.seq + " to " + delivered + " client(s)");
        return delivered;
    }

    private void writePublish(Wire.Writer w, String subject, Stored m, String messageType) {
        w.op(Wire.PUBLISH).str(Wire.SUBJECT, subject).str(Wire.DATA, m.data);
        for (String[] f : m.fields) {
            w.str(Wire.FIELD_NAME, f[0]).str(Wire.FIELD_DATA, f[1]);
        }
        if (m.replyTo != null) {
            w.str(Wire.REPLY_SUBJECT, m.replyTo);
        }
        w.num(Wire.SEQ, m.seq).num(Wire.SEQ_ID, epoch);
        if (messageType != null) {
            w.str(Wire.MESSAGE_TYPE, messageType);
        }
        w.end();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(c, "push-conn-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) {
                    log("accept failed: " + e.getMessage());
                }
            }
        }
    }

    private void log(String line) {
        if (verbose) {
            System.out.println("[push] " + line);
        }
    }

    /** One client socket; after its first subscribe it holds one session. */
    private final class Conn implements Runnable {
        private final Socket socket;
        private InputStream in;
        private OutputStream out;
        private boolean webSocket;
        private int sessionId = -1;
        /** null until a token was presented; then whether it was accepted. */
        private Boolean entitled;
        private final Set<String> subjects = new LinkedHashSet<>();

        Conn(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                in = new BufferedInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                String requestLine = readLine();
                if (requestLine == null) {
                    return;
                }
                if (requestLine.startsWith("GET /WebSocketConnection")) {
                    webSocketLoop(readHeaders());
                } else if (requestLine.startsWith("POST /publish")) {
                    adminPublish(requestLine, readHeaders());
                } else if (requestLine.startsWith("POST ")) {
                    httpLoop(requestLine);
                } else {
                    log("unknown request: " + requestLine);
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        void close() {
            conns.remove(this);
            for (String s : subjects) {
                Topic t = topics.get(s);
                if (t != null) {
                    t.subscribers.remove(this);
                }
            }
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }

        private String readLine() throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b == '\n') {
                    String s = line.toString(StandardCharsets.ISO_8859_1.name());
                    return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
                }
                line.write(b);
            }
            return line.size() > 0 ? line.toString(StandardCharsets.ISO_8859_1.name()) : null;
        }

        private Map<String, String> readHeaders() throws IOException {
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine()) != null && !line.isEmpty()) {
                int c = line.indexOf(':');
                if (c > 0) {
                    headers.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
                }
            }
            if (line == null) {
                throw new EOFException();
            }
            return headers;
        }

        private byte[] readFully(int n) throws IOException {
            byte[] b = new byte[n];
            int off = 0;
            while (off < n) {
                int r = in.read(b, off, n - off);
                if (r == -1) {
                    throw new EOFException();
                }
                off += r;
            }
            return b;
        }

        private int contentLength(Map<String, String> headers) {
            String v = headers.get("content-length");
            return v == null ? 0 : Integer.parseInt(v.trim());
        }

        /** Keep-alive POSTs: each body is a batch of client messages. */
        private void httpLoop(String requestLine) throws IOException {
            while (requestLine != null) {
                if (!requestLine.isEmpty()) {
                    Map<String, String> headers = readHeaders();
                    byte[] body = readFully(contentLength(headers));
                    handle(body);
                }
                requestLine = readLine();
            }
        }

        private void webSocketLoop(Map<String, String> headers) throws IOException {
            String key = headers.getOrDefault("sec-websocket-key", "");
            String accept;
            try {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                accept = Base64.getEncoder().encodeToString(sha1.digest(
                        (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            } catch (Exception e) {
                throw new IOException(e);
            }
            String reply = "HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\nSec-WebSocket-Protocol: pushv1\r\n\r\n";
            synchronized (this) {
                out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                webSocket = true;
            }
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b1 = in.read();
                if (b1 == -1) {
                    return;
                }
                int b2 = in.read();
                if (b2 == -1) {
                    return;
                }
                long len = b2 & 0x7F;
                if (len == 126) {
                    byte[] l = readFully(2);
                    len = ((l[0] & 0xFF) << 8) | (l[1] & 0xFF);
                } else if (len == 127) {
                    byte[] l = readFully(8);
                    len = 0;
                    for (byte x : l) {
                        len = (len << 8) | (x & 0xFF);
                    }
                }
                byte[] mask = (b2 & 0x80) != 0 ? readFully(4) : null;
                byte[] payload = readFully((int) len);
                if (mask != null) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                }
                int opcode = b1 & 0x0F;
                if (opcode == 8) {
                    return;
                } else if (opcode == 9) {
                    sendFrame(0x8A, payload);
                    continue;
                } else if (opcode == 10) {
                    continue;
                }
                message.write(payload);
                if ((b1 & 0x80) != 0) {
                    handle(message.toByteArray());
                    message.reset();
                }
            }
        }

        private void adminPublish(String requestLine, Map<String, String> headers) throws IOException {
            byte[] body = readFully(contentLength(headers));
            String target = requestLine.split(" ")[1];
            String subject = null;
            Map<String, String> fields = new HashMap<>();
            int q = target.indexOf('?');
            if (q >= 0) {
                for (String pair : target.substring(q + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq <= 0) {
                        continue;
                    }
                    String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                    String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    if (name.equals("subject")) {
                        subject = value;
                    } else if (name.startsWith("field.")) {
                        fields.put(name.substring(6), value);
                    }
                }
            }
            String text;
            String status;
            if (subject == null || subject.isEmpty()) {
                status = "400 Bad Request";
                text = "subject missing\n";
            } else {
                int n = publish(subject, new String(body, StandardCharsets.UTF_8), fields, null);
                status = "200 OK";
                text = "delivered to " + n + " client(s)\n";
            }
            byte[] t = text.getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + t.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(t);
            out.flush();
        }

        /** Handles one batch of client messages and writes the reply. */
        private void handle(byte[] body) {
            Wire.Writer reply = new Wire.Writer();
            Wire.Writer after = new Wire.Writer();
            List<Runnable> publishes = new ArrayList<>();
            boolean subscribed = false;
            boolean recovered = false;
            for (Wire.Message m : Wire.parse(body)) {
                switch (m.op) {
                    case Wire.SUBSCRIBE:
                        subscribed = true;
                        recovered |= subscribe(m, after);
                        break;
                    case Wire.UNSUBSCRIBE:
                        unsubscribe(m.str(Wire.SUBJECT));
                        break;
                    case Wire.CLIENT_PUBLISH:
                        clientPublish(m, after, publishes);
                        break;
                    case Wire.PUBLISH_ACK:
                        log("session " + sessionId + " acknowledged " + m.str(Wire.SUBJECT) + " seq " + m.num(Wire.SEQ));
                        break;
                    case Wire.PING:
                        break;
                    default:
                        log("operation " + m.op + " ignored");
                        break;
                }
            }
            if (subscribed) {
                // Guaranteed delivery: every publish carries its sequence and epoch.
                reply.op(Wire.SUBSCRIBE).num(Wire.SESSION_ID, sessionId).num(Wire.GUARANTEED_DELIVERY, 1).end();
            }
            if (recovered) {
                after.op(Wire.RECOVERY_CACHE).str(Wire.MESSAGE_TYPE, "end").end();
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            all.writeBytes(reply.bytes());
            all.writeBytes(after.bytes());
            send(all.toByteArray());
            for (Runnable p : publishes) {
                p.run();
            }
        }

        /** Returns true when the subscribe asked for recovery. */
        private boolean subscribe(Wire.Message m, Wire.Writer after) {
            if (sessionId < 0) {
                sessionId = sessionIds.incrementAndGet();
                log("session " + sessionId + " opened from " + socket.getRemoteSocketAddress());
            }
            String token = m.str(Wire.ENTITLEMENT_TOKEN);
            if (token != null) {
                entitled = tokens.isEmpty() || tokens.contains(token);
            }
            String subject = m.str(Wire.SUBJECT);
            if (subject == null || subject.isEmpty()) {
                return false;
            }
            if (Boolean.FALSE.equals(entitled) || (entitled == null && !tokens.isEmpty())) {
                after.op(Wire.ENTITLEMENT_CHECK).str(Wire.SUBJECT, subject).str(Wire.ENTITLEMENT_STATUS, "d").end();
                log("session " + sessionId + " refused " + subject);
                return false;
            }
            if (token != null) {
                after.op(Wire.ENTITLEMENT_CHECK).str(Wire.SUBJECT, subject).str(Wire.ENTITLEMENT_STATUS, "a").end();
            }
            Topic topic = topics.computeIfAbsent(subject, k -> new Topic());
            Integer seqId = m.num(Wire.SEQ_ID);
            Integer seq = m.num(Wire.SEQ);
            Integer history = m.num(Wire.HISTORICAL_MESSAGES);
            boolean recovery = seqId != null && seq != null;
            synchronized (topic) {
                topic.subscribers.add(this);
                subjects.add(subject);
                if (recovery) {
                    String status;
                    Stored oldest = topic.cache.peekFirst();
                    if (seqId != epoch) {
                        status = "cache_failed";
                    } else if (seq > topic.seq) {
                        status = "cache_ok_no_new_message";
                    } else if (oldest != null && oldest.seq <= seq) {
                        for (Stored s : topic.cache) {
                            if (s.seq >= seq) {
                                writePublish(after, subject, s, "3");
                            }
                        }
                        status = "cache_ok";
                    } else {
                        status = "cache_failed";
                    }
                    after.op(Wire.RECOVERY_CACHE).str(Wire.SUBJECT, subject).str(Wire.MESSAGE_TYPE, status).end();
                } else if (history != null && history > 0) {
                    List<Stored> last = new ArrayList<>(topic.cache);
                    for (Stored s : last.subList(Math.max(0, last.size() - history), last.size())) {
                        writePublish(after, subject, s, "1");
                    }
                }
            }
            log("session " + sessionId + " subscribed " + subject);
            return recovery;
        }

        private void unsubscribe(String subject) {
            if (subject == null) {
                return;
            }
            subjects.remove(subject);
            Topic t = topics.get(subject);
            if (t != null) {
                t.subscribers.remove(this);
            }
            log("session " + sessionId + " unsubscribed " + subject);
        }

        private void clientPublish(Wire.Message m, Wire.Writer after, List<Runnable> publishes) {
            String subject = m.str(Wire.SUBJECT);
            String data = m.str(Wire.DATA);
            String closure = m.str(Wire.CLOSURE);
            Integer session = m.num(Wire.SESSION_ID);
            boolean ok = subject != null && !subject.isEmpty() && data != null && session != null
                    && session == sessionId && !Boolean.FALSE.equals(entitled);
            if (ok) {
                List<String> names = m.strs(Wire.FIELD_NAME);
                List<String> values = m.strs(Wire.FIELD_DATA);
                List<String[]> fields = new ArrayList<>();
                for (int i = 0; i < Math.min(names.size(), values.size()); i++) {
                    fields.add(new String[]{names.get(i), values.get(i)});
                }
                String replyTo = m.str(Wire.REPLY_SUBJECT);
                publishes.add(() -> publish(subject, data, fields, replyTo));
            }
            if (closure != null) {
                after.op(Wire.CLIENT_PUBLISH_RESPONSE).str(Wire.SUBJECT, subject == null ? "" : subject)
                        .str(Wire.CLOSURE, closure).str(Wire.ENTITLEMENT_STATUS, ok ? "OK" : "DENY").end();
            }
        }

        /**
         * Writes server messages to the client. An empty batch is the ping reply: an empty HTTP
         * response, or one padding byte between WebSocket frames.
         */
        synchronized boolean send(byte[] messages) {
            try {
                if (webSocket) {
                    if (messages.length == 0) {
                        out.write(Wire.END_OF_MEDIUM);
                    } else {
                        writeFrame(0x82, messages);
                    }
                } else {
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                            + messages.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(messages);
                }
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        private synchronized void sendFrame(int first, byte[] payload) throws IOException {
            writeFrame(first, payload);
            out.flush();
        }

        private void writeFrame(int first, byte[] payload) throws IOException {
            out.write(first);
            if (payload.length <= 125) {
                out.write(payload.length);
            } else if (payload.length <= 65535) {
                out.write(126);
                out.write(payload.length >>> 8);
                out.write(payload.length & 0xFF);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write(i >= 4 ? 0 : (payload.length >>> (8 * i)) & 0xFF);
                }
            }
            out.write(payload);
        }
    }

    private static SSLContext tls(String keystore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public static void main(String[] args) throws Exception {
        int port = 5228;
        Set<String> tokens = new HashSet<>();
        SSLContext tls = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[++i]);
                    break;
                case "--token":
                    tokens.add(args[++i]);
                    break;
                case "--tls":
                    tls = tls(args[i + 1], args[i + 2]);
                    i += 2;
                    break;
                default:
                    System.err.println("usage: run.sh [--port N] [--token T]... [--tls KEYSTORE.p12 PASSWORD]");
                    System.exit(2);
            }
        }
        PushServer server = new PushServer(port, tokens, tls).start();
        System.out.println("[push] push server stand-in listening on 127.0.0.1:" + server.port()
                + (tls != null ? " (TLS)" : ""));
        Thread.currentThread().join();
    }
}
