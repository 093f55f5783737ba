/*
 * Stand-in for the message server (not app code). It speaks the app's TCP messaging protocol
 * (a 6-byte header: version 0, the GpbTypeValue type number, the big-endian body length; then the
 * SSMGPB message, AES/CBC encrypted with the issued network key, or with the channel auth key for
 * ChannelAuthRequest/Reply) on 127.0.0.1, and does the work in memory: channel auth, chat rooms
 * and members, messages stored and forwarded to the other members (queued while they are
 * offline), replies with server message keys, thread replies (their parent named by its key), read
 * marks and read acknowledgements, recall, edit, typing notices, important-message marks and
 * connection status; a secure room keeps the common key and each invited device's group key
 * (the session key sealed for that device) that its owner's invite carries, and tells the members
 * of an invite in the notice that the app reads (SECURE_INVITED to the invited, ENTER to the
 * others), with the members' public keys from the key server (--key-server: the HTTP API stand-in's
 * /key/getpubkeys, asked with the inviter's access token), and the others of an invited member's
 * acceptance (SECURE_ACCEPTED); an invite makes a one-to-one room a group; a quick reaction that
 * the HTTP API stand-in is told of (reactionChanged) goes to the room's members as its notice, and
 * so does a room's new title (with the renaming member's name from that API's /profile), and a room
 * keeps the profile (colour, icon or text) that its last meta change set; that API
 * reads the rooms made here (room), as a real server's chat API shares its rooms. JDK only.
 *
 * Start: stubs/messaging-server/run.sh [--port 5223] [--plain] [--network-key HEX] [--auth-key HEX]
 *        [--channel ID:MEMBER,MEMBER...]... (channels come from the workspace API; see putChannel)
 *        [--key-server http://127.0.0.1:8780]
 * Each key is 96 hex digits (32-byte AES key followed by the 16-byte IV), the form in which the
 * app receives its keys; the same keys must be the ones the app holds.
 */
package stubs.messaging;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MessagingServer {

    // Message type numbers (GpbTypeValue).
    static final int CHANNEL_AUTH_REQUEST = 0, CHANNEL_AUTH_REPLY = 1, CLIENT_ECHO_REPLY = 3,
            SERVER_ECHO = 4, SERVER_ECHO_REPLY = 5, CURRENT_TIME_REQUEST = 6, CURRENT_TIME_REPLY = 7,
            CREATE_CHATROOM_REQUEST = 8, CREATE_CHATROOM_REPLY = 9, CHAT_REQUEST = 10, CHAT_REPLY = 11,
            ALLOW_CHAT_REQUEST = 12, ALLOW_CHAT_REPLY = 13, GET_ALL_UNREAD_REQUEST = 14, GET_ALL_UNREAD_REPLY = 15,
            FORWARD_ONLINE_MESSAGE = 16, FORWARD_ONLINE_MESSAGE_REPLY = 17, FORWARD_UNREAD_MESSAGE = 18,
            FORWARD_UNREAD_MESSAGE_REPLY = 19, READ_MESSAGE_REQUEST = 20, READ_MESSAGE_REPLY = 21,
            END_CHAT_REQUEST = 22, END_CHAT_REPLY = 23, INVITE_REQUEST = 24, INVITE_REPLY = 25,
            REMOVE_MEMBER_REQUEST = 26, REMOVE_MEMBER_REPLY = 27, CHANGE_OWNER_REQUEST = 28, CHANGE_OWNER_REPLY = 29,
            CHANGE_META_REQUEST = 30, CHANGE_META_REPLY = 31, SUBSCRIBE_TYPING = 32, SUBSCRIBE_TYPING_REPLY = 33,
            UNSUBSCRIBE_TYPING = 34, UNSUBSCRIBE_TYPING_REPLY = 35, IS_TYPING = 36, TYPING_UPDATED = 37,
            RECALL_REQUEST = 38, RECALL_REPLY = 39, DESTROY_CHATROOM_REQUEST = 40, DESTROY_CHATROOM_REPLY = 41,
            ACCEPT_INVITATION = 42, ACCEPT_INVITATION_REPLY = 43, REFRESH_GROUP_KEY_REQUEST = 44,
            REFRESH_GROUP_KEY_REPLY = 45, GET_ALL_READ_ACK_REQUEST = 48, GET_ALL_READ_ACK_REPLY = 49,
            IMPORTANT_MESSAGE_REQUEST = 57, IMPORTANT_MESSAGE_REPLY = 58, WELCOME_REQUEST = 61, WELCOME_REPLY = 62,
            UPDATE_MESSAGE_REQUEST = 63, UPDATE_MESSAGE_REPLY = 64, DELETE_FILE_REQUEST = 67, DELETE_FILE_REPLY = 68,
            TEAMS_DELETE_FILE_REQUEST = 69, TEAMS_DELETE_FILE_REPLY = 70, ALTERNATIVE_PUSH_REPLY = 91,
            NOTIFICATION_REPLY = 96, CHANGE_ACTIVE_REQUEST = 111, CHANGE_ACTIVE_REPLY = 112,
            CONNECTION_STATUS_REQUEST = 115, CONNECTION_STATUS_REPLY = 116, SHUTDOWN_REQUEST = 117,
            SHUTDOWN_REPLY = 118, RESULT_FAIL = 119;

    // Result codes (BlueServerResultCodeConst).
    static final int SUCCESS = 1000, SUCCESS_PARTIAL = 1001, AUTH_INVALID_ACCESS_TOKEN = 2001,
            AUTH_INVALID_USER = 2002, CHATROOM_NOT_EXIST = 3001, USER_NOT_CHATROOM_MEMBER = 3002,
            INVALID_RECEIVER = 3003, NOT_SUPPORTED_OPERATION = 3006, USER_NOT_CHATROOM_OWNER = 3007,
            MESSAGE_WRONG_PARAM = 4001;

    private final int requestedPort;
    private final byte[][] networkKey;
    private final byte[][] authKey;
    private final SSLContext tls;
    /** The HTTP API that keeps the secure chat's public keys and the workspaces' channels, e.g. http://127.0.0.1:8780; null for none. */
    private String keyServer;

    private ServerSocket serverSocket;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<Long, Room> rooms = new HashMap<>();
    private final Map<Long, List<byte[]>> pending = new HashMap<>();
    private final Map<Long, long[]> forwarded = new HashMap<>();
    // Seeded from the clock: a restarted server keeps its ids from repeating (a real server's
    // ids outlive restarts, and the app keeps the rooms and messages it stored under them).
    private long nextRoomId = System.currentTimeMillis();
    private long nextMessageKey = System.currentTimeMillis();
    private long nextServerRequestId = 1;

    static final class Message {
        long key;
        long clientMsgId;
        long sender;
        long type;
        String text = "";
        byte[] secure = new byte[0];
        long sentTime;
        long updatedTime;
        long reservedTime;
        List<Long> mentioned = new ArrayList<>();
        /** The key of the message this one replies to (a thread), 0 for none. */
        long parentKey;
        boolean recalled;
        boolean important;
    }

    static final class Room {
        long id;
        long chatType;
        long owner;
        long createTime;
        String title = "";
        String profileUrl = "";
        /** The room's own profile (ChangeChatroomMetaRequest): its colour, icon or text ("" where unset). */
        String profileColor = "", profileIcon = "", profileText = "";
        String commonKey = "";
        /** A workspace channel (putChannel): named as its workspace names it. */
        boolean channel;
        /** deviceId -> group key, from the owner's invite. */
        final Map<Long, String> groupKeys = new HashMap<>();
        final Set<Long> members = new LinkedHashSet<>();
        final List<Message> messages = new ArrayList<>();
        /** userId -> {message key read up to, time of reading} */
        final Map<Long, long[]> readMarks = new HashMap<>();
        final Set<Session> typingSubscribers = new LinkedHashSet<>();
    }

    public MessagingServer(int port, String networkKeyHex, String authKeyHex, SSLContext tls) {
        this.requestedPort = port;
        this.networkKey = splitKey(networkKeyHex);
        this.authKey = splitKey(authKeyHex);
        this.tls = tls;
    }

    public synchronized void start() throws IOException {
        serverSocket = tls != null ? tls.getServerSocketFactory().createServerSocket() : new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
        Thread acceptor = new Thread(this::acceptLoop, "messaging-stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Session session : sessions) {
            session.close();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                sessions.add(session);
                if (serverSocket.isClosed()) {
                    // accepted while stop() ran: stop() may have passed the session list already
                    session.close();
                    continue;
                }
                Thread reader = new Thread(session, "messaging-stub-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    // ----------------------------------------------------------------- one connection

    final class Session implements Runnable {
        final Socket socket;
        OutputStream out;
        long userId;
        long deviceId;
        String accessToken;
        boolean active = true;
        long lastAccess = System.currentTimeMillis();

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                byte[] header = new byte[6];
                while (true) {
                    in.readFully(header);
                    if (header[0] != 0) {
                        log("unknown frame version " + header[0]);
                        break;
                    }
                    int type = header[1] & 0xFF;
                    int length = ByteBuffer.wrap(header, 2, 4).getInt();
                    if (length <= 0) {
                        break;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    lastAccess = System.currentTimeMillis();
                    byte[] plain = crypt(Cipher.DECRYPT_MODE, type == CHANNEL_AUTH_REQUEST ? authKey : networkKey, body);
                    if (plain == null) {
                        log("cannot decrypt frame of type " + type);
                        send(RESULT_FAIL, new Pb.Out().put(Proto.ResultFail.result, result(MESSAGE_WRONG_PARAM, "decryption failed")));
                        continue;
                    }
                    handle(this, type, Pb.Msg.parse(plain));
                }
            } catch (EOFException e) {
                // the client closed the connection
            } catch (IOException e) {
                log("connection lost: " + e);
            } finally {
                close();
            }
        }

        synchronized void send(int type, Pb.Out message) {
            byte[] body = crypt(Cipher.ENCRYPT_MODE, type == CHANNEL_AUTH_REPLY ? authKey : networkKey, message.toByteArray());
            try {
                out.write(ByteBuffer.allocate(6 + body.length).put((byte) 0).put((byte) type).putInt(body.length).put(body).array());
                out.flush();
            } catch (IOException e) {
                log("send failed: " + e);
                close();
            }
        }

        void close() {
            sessions.remove(this);
            synchronized (MessagingServer.this) {
                for (Room room : rooms.values()) {
                    room.typingSubscribers.remove(this);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ----------------------------------------------------------------- requests

    private synchronized void handle(Session s, int type, Pb.Msg req) {
        long requestId = req.getLong(1);
        if (type == CHANNEL_AUTH_REQUEST) {
            long userId = req.getLong(Proto.ChannelAuthRequest.userId);
            String token = req.getString(Proto.ChannelAuthRequest.accessToken);
            int code = userId <= 0 ? AUTH_INVALID_USER : token.isEmpty() ? AUTH_INVALID_ACCESS_TOKEN : SUCCESS;
            if (code == SUCCESS) {
                s.userId = userId;
                s.deviceId = req.getLong(Proto.ChannelAuthRequest.deviceId);
                s.accessToken = token;
            }
            s.send(CHANNEL_AUTH_REPLY, reply(requestId, code));
            return;
        }
        if (type == SERVER_ECHO) {
            s.send(SERVER_ECHO_REPLY, new Pb.Out().put(Proto.ServerEchoReply.requestId, requestId));
            return;
        }
        if (type == CLIENT_ECHO_REPLY || type == ALTERNATIVE_PUSH_REPLY || type == NOTIFICATION_REPLY) {
            return;
        }
        if (s.userId == 0) {
            int replyType = replyTypeOf(type);
            if (replyType >= 0) {
                s.send(replyType, reply(requestId, AUTH_INVALID_USER));
            }
            return;
        }
        switch (type) {
            case CURRENT_TIME_REQUEST:
                s.send(CURRENT_TIME_REPLY, reply(requestId, SUCCESS).put(Proto.CurrentTimeReply.currentTime, System.currentTimeMillis()));
                break;
            case CREATE_CHATROOM_REQUEST:
                createChatroom(s, requestId, req);
                break;
            case CHAT_REQUEST:
                chat(s, requestId, req);
                break;
            case ALLOW_CHAT_REQUEST:
                allowChat(s, requestId, req);
                break;
            case GET_ALL_UNREAD_REQUEST:
                s.send(GET_ALL_UNREAD_REPLY, reply(requestId, SUCCESS));
                sendUnreadPage(s, 0, (int) req.getLong(Proto.GetAllUnreadMessageRequest.maxCount));
                break;
            case FORWARD_UNREAD_MESSAGE_REPLY: {
                String key = req.getString(Proto.ForwardUnreadMessageReply.nextPaginationKey);
                if (!key.isEmpty()) {
                    sendUnreadPage(s, Integer.parseInt(key), (int) req.getLong(Proto.ForwardUnreadMessageReply.maxCount));
                }
                break;
            }
            case FORWARD_ONLINE_MESSAGE_REPLY: {
                long[] delivery = forwarded.remove(requestId);
                if (delivery != null && req.getBool(Proto.ForwardOnlineMessageReply.markAsRead)) {
                    Room room = rooms.get(delivery[0]);
                    if (room != null) {
                        markRead(room, s.userId, delivery[1], System.currentTimeMillis(), true);
                    }
                }
                break;
            }
            case READ_MESSAGE_REQUEST:
                readMessage(s, requestId, req);
                break;
            case END_CHAT_REQUEST:
                for (Pb.Msg entry : req.getMsgs(Proto.EndChatRequest.endChatEntries)) {
                    Room room = rooms.get(entry.getLong(Proto.EndChatEntry.chatroomId));
                    if (room != null) {
                        room.members.remove(s.userId);
                        room.readMarks.remove(s.userId);
                        if (room.owner == s.userId && !room.members.isEmpty()) {
                            room.owner = room.members.iterator().next();
                        }
                    }
                }
                s.send(END_CHAT_REPLY, reply(requestId, SUCCESS));
                break;
            case INVITE_REQUEST:
                invite(s, requestId, req);
                break;
            case REMOVE_MEMBER_REQUEST:
                removeMembers(s, requestId, req);
                break;
            case CHANGE_OWNER_REQUEST: {
                Room room = memberRoom(s, CHANGE_OWNER_REPLY, requestId, req.getLong(Proto.ChangeOwnerRequest.chatroomId));
                if (room == null) {
                    break;
                }
                long newOwner = req.getLong(Proto.ChangeOwnerRequest.newOwner);
                int code = room.owner != s.userId ? USER_NOT_CHATROOM_OWNER
                        : !room.members.contains(newOwner) ? USER_NOT_CHATROOM_MEMBER : SUCCESS;
                if (code == SUCCESS) {
                    room.owner = newOwner;
                }
                s.send(CHANGE_OWNER_REPLY, reply(requestId, code).put(Proto.ChangeOwnerReply.chatroomId, room.id)
                        .put(Proto.ChangeOwnerReply.sentTime, System.currentTimeMillis()));
                break;
            }
            case CHANGE_META_REQUEST: {
                Room room = memberRoom(s, CHANGE_META_REPLY, requestId, req.getLong(Proto.ChangeChatroomMetaRequest.chatroomId));
                if (room == null) {
                    break;
                }
                if (req.has(Proto.ChangeChatroomMetaRequest.title)) {
                    room.title = req.getString(Proto.ChangeChatroomMetaRequest.title);
                }
                if (req.has(Proto.ChangeChatroomMetaRequest.profileUrl)) {
                    room.profileUrl = req.getString(Proto.ChangeChatroomMetaRequest.profileUrl);
                }
                if (req.has(Proto.ChangeChatroomMetaRequest.profileColor)) {
                    room.profileColor = req.getString(Proto.ChangeChatroomMetaRequest.profileColor);
                    room.profileIcon = req.has(Proto.ChangeChatroomMetaRequest.profileIcon) ? req.getString(Proto.ChangeChatroomMetaRequest.profileIcon) : "";
                    room.profileText = req.has(Proto.ChangeChatroomMetaRequest.profileText) ? req.getString(Proto.ChangeChatroomMetaRequest.profileText) : "";
                }
                s.send(CHANGE_META_REPLY, reply(requestId, SUCCESS).put(Proto.ChangeChatroomMetaReply.chatroomId, room.id)
                        .put(Proto.ChangeChatroomMetaReply.changeTimeMillis, System.currentTimeMillis()));
                if (req.has(Proto.ChangeChatroomMetaRequest.title)) {
                    // the new title as the members' devices (the renaming one aside) take it: a CHATROOM_TITLE_UPDATED
                    // entry (ChatMessage / MessageDataEntry: userId the renaming member, data1 their name, data2 the title)
                    noticeToMembers(room, s.userId, s, "[" + notice("CHATROOM_TITLE_UPDATED", s.userId,
                            java.util.Arrays.asList(userName(s.accessToken, s.userId), room.title)) + "]");
                }
                break;
            }
            case SUBSCRIBE_TYPING:
            case UNSUBSCRIBE_TYPING: {
                int replyType = type == SUBSCRIBE_TYPING ? SUBSCRIBE_TYPING_REPLY : UNSUBSCRIBE_TYPING_REPLY;
                Room room = memberRoom(s, replyType, requestId, req.getLong(Proto.SubscribeTypingStatus.chatroomId));
                if (room == null) {
                    break;
                }
                if (type == SUBSCRIBE_TYPING) {
                    room.typingSubscribers.add(s);
                } else {
                    room.typingSubscribers.remove(s);
                }
                s.send(replyType, reply(requestId, SUCCESS).put(Proto.SubscribeTypingStatusReply.chatroomId, room.id));
                break;
            }
            case IS_TYPING: {
                Room room = rooms.get(req.getLong(Proto.IsTyping.chatroomId));
                if (room == null || !room.members.contains(s.userId)) {
                    break;
                }
                for (Session other : room.typingSubscribers) {
                    if (other.userId != s.userId) {
                        other.send(TYPING_UPDATED, new Pb.Out()
                                .put(Proto.TypingUpdated.requestId, nextServerRequestId++)
                                .put(Proto.TypingUpdated.chatroomId, room.id)
                                .put(Proto.TypingUpdated.sender, s.userId)
                                .put(Proto.TypingUpdated.state, req.getString(Proto.IsTyping.state))
                                .put(Proto.TypingUpdated.contentType, req.getLong(Proto.IsTyping.contentType))
                                .put(Proto.TypingUpdated.refresh, req.getLong(Proto.IsTyping.refresh)));
                    }
                }
                break;
            }
            case RECALL_REQUEST:
                recall(s, requestId, req);
                break;
            case DESTROY_CHATROOM_REQUEST: {
                Room room = memberRoom(s, DESTROY_CHATROOM_REPLY, requestId, req.getLong(Proto.DestroyChatroomRequest.chatroomId));
                if (room == null) {
                    break;
                }
                int code = room.owner == s.userId ? SUCCESS : USER_NOT_CHATROOM_OWNER;
                if (code == SUCCESS) {
                    rooms.remove(room.id);
                }
                s.send(DESTROY_CHATROOM_REPLY, reply(requestId, code).put(Proto.DestroyChatroomReply.chatroomId, room.id));
                break;
            }
            case ACCEPT_INVITATION: {
                Room room = memberRoom(s, ACCEPT_INVITATION_REPLY, requestId, req.getLong(Proto.AcceptInvitation.chatroomId));
                if (room != null) {
                    s.send(ACCEPT_INVITATION_REPLY, reply(requestId, SUCCESS).put(Proto.AcceptInvitationReply.chatroomId, room.id));
                    // the other members' devices take the acceptance as SECURE_ACCEPTED (userId the accepting
                    // member, data2 its device), which turns that member's pending row into a joined one
                    for (long member : room.members) {
                        if (member != s.userId) {
                            sendNotice(s, room, member, "[" + notice("SECURE_ACCEPTED", s.userId,
                                    java.util.Arrays.asList("", String.valueOf(s.deviceId))) + "]");
                        }
                    }
                }
                break;
            }
            case REFRESH_GROUP_KEY_REQUEST: {
                Room room = memberRoom(s, REFRESH_GROUP_KEY_REPLY, requestId, req.getLong(Proto.RefreshGroupKeyRequest.chatroomId));
                if (room != null) {
                    room.commonKey = req.getString(Proto.RefreshGroupKeyRequest.commonKey);
                    s.send(REFRESH_GROUP_KEY_REPLY, reply(requestId, SUCCESS).put(Proto.RefreshGroupKeyReply.chatroomId, room.id));
                }
                break;
            }
            case GET_ALL_READ_ACK_REQUEST: {
                long since = req.getLong(Proto.GetAllReadAckRequest.lastReadAckTimestamp);
                Pb.Out out = reply(requestId, SUCCESS).put(Proto.GetAllReadAckReply.lastReadAckTimestamp, System.currentTimeMillis());
                for (Room room : rooms.values()) {
                    long[] mark = room.readMarks.get(s.userId);
                    if (mark != null && mark[1] > since) {
                        out.put(Proto.GetAllReadAckReply.myReadAckEntries, new Pb.Out()
                                .put(Proto.WaterMarkEntry.chatroomId, room.id)
                                .put(Proto.WaterMarkEntry.msgId, mark[0])
                                .put(Proto.WaterMarkEntry.timestamp, mark[1]));
                    }
                }
                s.send(GET_ALL_READ_ACK_REPLY, out);
                break;
            }
            case IMPORTANT_MESSAGE_REQUEST: {
                long roomId = req.getLong(Proto.ImportantMessageRequest.chatroomId);
                long msgId = req.getLong(Proto.ImportantMessageRequest.msgId);
                Room room = memberRoom(s, IMPORTANT_MESSAGE_REPLY, requestId, roomId);
                if (room == null) {
                    break;
                }
                Message message = find(room, msgId);
                if (message != null) {
                    // REGIST (0) marks the message, CANCEL (1) unmarks it; the alarm kinds keep the mark.
                    long requestType = req.getLong(Proto.ImportantMessageRequest.requestType);
                    if (requestType == 0 || requestType == 1) {
                        message.important = requestType == 0;
                    }
                }
                s.send(IMPORTANT_MESSAGE_REPLY, reply(requestId, message != null ? SUCCESS : MESSAGE_WRONG_PARAM)
                        .put(Proto.ImportantMessageReply.chatroomId, roomId).put(Proto.ImportantMessageReply.msgId, msgId));
                break;
            }
            case WELCOME_REQUEST:
                s.send(WELCOME_REPLY, reply(requestId, SUCCESS)
                        .put(Proto.WelcomeReply.userId, req.getLong(Proto.WelcomeRequest.userId))
                        .put(Proto.WelcomeReply.botUserId, req.getLong(Proto.WelcomeRequest.botUserId))
                        .put(Proto.WelcomeReply.deviceId, req.getLong(Proto.WelcomeRequest.deviceId))
                        .put(Proto.WelcomeReply.chatroomId, req.getLong(Proto.WelcomeRequest.chatroomId))
                        .put(Proto.WelcomeReply.sentTime, System.currentTimeMillis()));
                break;
            case UPDATE_MESSAGE_REQUEST:
                updateMessages(s, requestId, req);
                break;
            case DELETE_FILE_REQUEST:
            case TEAMS_DELETE_FILE_REQUEST: {
                int replyType = type + 1;
                Room room = memberRoom(s, replyType, requestId, req.getLong(Proto.DeleteFileRequest.chatroomId));
                if (room != null) {
                    s.send(replyType, reply(requestId, SUCCESS).put(Proto.DeleteFileReply.chatroomId, room.id));
                }
                break;
            }
            case CHANGE_ACTIVE_REQUEST:
                s.active = req.getBool(Proto.ChangeActiveConnectionRequest.isActive);
                s.send(CHANGE_ACTIVE_REPLY, reply(requestId, SUCCESS));
                break;
            case CONNECTION_STATUS_REQUEST: {
                Pb.Out out = reply(requestId, SUCCESS);
                for (Session other : sessions) {
                    if (other.userId == s.userId) {
                        out.put(Proto.GetAllConnectionStatusReply.connectionStatusList, new Pb.Out()
                                .put(Proto.ConnectionStatus.deviceId, other.deviceId)
                                .put(Proto.ConnectionStatus.connected, true)
                                .put(Proto.ConnectionStatus.recentAccessTimestamp, other.lastAccess));
                    }
                }
                s.send(CONNECTION_STATUS_REPLY, out);
                break;
            }
            case SHUTDOWN_REQUEST: {
                List<Long> devices = req.getLongs(Proto.ShutdownConnectionRequest.resetDeviceIds);
                s.send(SHUTDOWN_REPLY, reply(requestId, SUCCESS));
                for (Session other : sessions) {
                    if (other != s && other.userId == s.userId && devices.contains(other.deviceId)) {
                        other.close();
                    }
                }
                break;
            }
            default:
                log("type " + type + " is not handled");
                s.send(RESULT_FAIL, reply(requestId, NOT_SUPPORTED_OPERATION));
                break;
        }
    }

    private void createChatroom(Session s, long requestId, Pb.Msg req) {
        long chatType = req.getLong(Proto.CreateChatroomRequest.chatType);
        Set<Long> members = new LinkedHashSet<>();
        members.add(s.userId);
        members.addAll(req.getLongs(Proto.CreateChatroomRequest.receivers));
        members.addAll(req.getLongs(Proto.CreateChatroomRequest.botUserIds));
        List<Long> invalid = new ArrayList<>();
        for (long member : members) {
            if (member <= 0) {
                invalid.add(member);
            }
        }
        // a monologue has one member; a secure room starts with its owner alone, who invites the
        // others once their keys are set up (INVITE_REQUEST)
        if (!invalid.isEmpty() || members.size() < 2 && chatType != 4 && chatType != Proto.CHAT_SECURE) {
            s.send(CREATE_CHATROOM_REPLY, new Pb.Out().put(Proto.CreateChatroomReply.requestId, requestId)
                    .put(Proto.CreateChatroomReply.result, result(INVALID_RECEIVER, "invalid receivers")
                            .put(Proto.Result.wrongReceiverDetail, new Pb.Out().putAll(Proto.WrongReceiverDetail.invalidReceivers, invalid))));
            return;
        }
        Room room = null;
        if (chatType == Proto.CHAT_ONETOONE) {
            // a one-to-one room is created once per pair
            for (Room existing : rooms.values()) {
                if (existing.chatType == chatType && existing.members.equals(members)) {
                    room = existing;
                }
            }
        }
        if (room == null) {
            room = new Room();
            room.id = nextRoomId++;
            room.chatType = chatType;
            room.owner = s.userId;
            room.createTime = System.currentTimeMillis();
            room.title = req.getString(Proto.CreateChatroomRequest.chatroomTitle);
            room.profileUrl = req.getString(Proto.CreateChatroomRequest.chatroomProfileUrl);
            room.members.addAll(members);
            rooms.put(room.id, room);
        }
        s.send(CREATE_CHATROOM_REPLY, reply(requestId, SUCCESS)
                .put(Proto.CreateChatroomReply.chatroomId, room.id)
                .put(Proto.CreateChatroomReply.createTimeMillis, room.createTime)
                .put(Proto.CreateChatroomReply.ownerUserId, room.owner));
    }

    private void chat(Session s, long requestId, Pb.Msg req) {
        Room room = memberRoom(s, CHAT_REPLY, requestId, req.getLong(Proto.ChatRequest.chatroomId));
        if (room == null) {
            return;
        }
        Pb.Out out = reply(requestId, SUCCESS).put(Proto.ChatReply.chatroomId, room.id);
        List<Message> accepted = new ArrayList<>();
        for (Pb.Msg param : req.getMsgs(Proto.ChatRequest.chatMessageParams)) {
            Message message = new Message();
            message.key = nextMessageKey++;
            message.clientMsgId = param.getLong(Proto.ChatMessageParam.msgId);
            message.sender = s.userId;
            message.type = param.getLong(Proto.ChatMessageParam.msgType);
            message.text = param.getString(Proto.ChatMessageParam.chatMsg);
            message.secure = param.getBytes(Proto.ChatMessageParam.secureChatMsg);
            message.reservedTime = param.getLong(Proto.ChatMessageParam.reservedTime);
            message.mentioned = param.getLongs(Proto.ChatMessageParam.mentionedUserIds);
            if (param.has(Proto.ChatMessageParam.parentMsgId)) {
                // the sender names the parent by its own id or by the server key; the room keeps the key, and each
                // member gets the parent named by the id its app keeps for it (inboxEntry)
                message.parentKey = keyOf(room, param.getLong(Proto.ChatMessageParam.parentMsgId));
            }
            message.sentTime = System.currentTimeMillis();
            room.messages.add(message);
            accepted.add(message);
            out.put(Proto.ChatReply.processedMessageEntries, new Pb.Out()
                    .put(Proto.ProcessedMessageEntry.msgId, message.clientMsgId)
                    .put(Proto.ProcessedMessageEntry.sentTime, message.sentTime)
                    .put(Proto.ProcessedMessageEntry.msgKey, message.key));
        }
        s.send(CHAT_REPLY, out);
        for (Message message : accepted) {
            // the sender has read its own message
            markRead(room, s.userId, message.key, message.sentTime, false);
            for (long member : room.members) {
                deliver(room, member, member == s.userId ? s : null, inboxEntry(room, message, member, message.type), true);
            }
        }
    }

    private void allowChat(Session s, long requestId, Pb.Msg req) {
        Room room = memberRoom(s, ALLOW_CHAT_REPLY, requestId, req.getLong(Proto.AllowChatRequest.chatroomId));
        if (room == null) {
            return;
        }
        if (room.channel && room.title.isEmpty()) {
            room.title = channelTitle(s.accessToken, room.id);
        }
        Pb.Out out = reply(requestId, SUCCESS)
                .put(Proto.AllowChatReply.chatroomId, room.id)
                .put(Proto.AllowChatReply.ownerUserId, room.owner)
                .put(Proto.AllowChatReply.title, room.title)
                .put(Proto.AllowChatReply.profileUrl, room.profileUrl)
                .put(Proto.AllowChatReply.lastReadAckTimestamp, System.currentTimeMillis());
        if (req.getBool(Proto.AllowChatRequest.needReadAck)) {
            long since = req.getLong(Proto.AllowChatRequest.lastReadAckTimestamp);
            for (Map.Entry<Long, long[]> mark : room.readMarks.entrySet()) {
                if (mark.getValue()[1] > since) {
                    out.put(Proto.AllowChatReply.readAckEntries, new Pb.Out()
                            .put(Proto.WaterMarkEntry.userId, mark.getKey())
                            .put(Proto.WaterMarkEntry.msgId, mark.getValue()[0])
                            .put(Proto.WaterMarkEntry.timestamp, mark.getValue()[1]));
                }
            }
        }
        if (req.getBool(Proto.AllowChatRequest.needOrderedChatroomMemberList)) {
            for (long member : room.members) {
                out.put(Proto.AllowChatReply.orderedChatroomMemberList, new Pb.Out()
                        .put(Proto.ChatroomMemberStatus.userId, member)
                        .put(Proto.ChatroomMemberStatus.available, isOnline(member)));
            }
        }
        s.send(ALLOW_CHAT_REPLY, out);
    }

    private void readMessage(Session s, long requestId, Pb.Msg req) {
        Room room = memberRoom(s, READ_MESSAGE_REPLY, requestId, req.getLong(Proto.ReadMessageRequest.chatroomId));
        if (room == null) {
            return;
        }
        Pb.Msg entry = req.getMsg(Proto.ReadMessageRequest.inboxEntry);
        Message message = find(room, entry.getLong(Proto.InboxEntry.msgId));
        long upTo = message != null ? message.key : entry.getLong(Proto.InboxEntry.msgId);
        markRead(room, s.userId, upTo, System.currentTimeMillis(), true);
        s.send(READ_MESSAGE_REPLY, reply(requestId, SUCCESS).put(Proto.ReadMessageReply.chatroomId, room.id));
    }

    private void invite(Session s, long requestId, Pb.Msg req) {
        Room room = memberRoom(s, INVITE_REPLY, requestId, req.getLong(Proto.InviteRequest.chatroomId));
        if (room == null) {
            return;
        }
        List<Long> existing = new ArrayList<>();
        List<Long> invalid = new ArrayList<>();
        List<Long> invited = new ArrayList<>(req.getLongs(Proto.InviteRequest.invitingMembers));
        invited.addAll(req.getLongs(Proto.InviteRequest.botUserIds));
        List<Long> added = new ArrayList<>();
        for (long member : invited) {
            if (member <= 0) {
                invalid.add(member);
            } else if (!room.members.add(member)) {
                existing.add(member);
            } else {
                added.add(member);
            }
        }
        int code = added.size() == invited.size() ? SUCCESS : !added.isEmpty() ? SUCCESS_PARTIAL : INVALID_RECEIVER;
        if (req.has(Proto.InviteRequest.commonKey)) {
            room.commonKey = req.getString(Proto.InviteRequest.commonKey);
        }
        for (Pb.Msg entry : req.getMsgs(Proto.InviteRequest.groupKeyEntries)) {
            room.groupKeys.put(entry.getLong(Proto.GroupKeyEntry.deviceId), entry.getString(Proto.GroupKeyEntry.groupKey));
        }
        s.send(INVITE_REPLY, new Pb.Out().put(Proto.InviteReply.requestId, requestId)
                .put(Proto.InviteReply.result, result(code, "").put(Proto.Result.wrongReceiverDetail, new Pb.Out()
                        .putAll(Proto.WrongReceiverDetail.invalidReceivers, invalid)
                        .putAll(Proto.WrongReceiverDetail.existing, existing)))
                .put(Proto.InviteReply.chatroomId, room.id)
                .put(Proto.InviteReply.sentTime, System.currentTimeMillis()));
        if (room.chatType == Proto.CHAT_SECURE && !added.isEmpty()) {
            sendSecureInviteNotices(s, room, added);
        } else if (!added.isEmpty()) {
            if (room.chatType == Proto.CHAT_ONETOONE) {
                // an invite makes a one-to-one room a group, as the inviting device makes its own: the others
                // take CHATROOM_TYPE_CHANGED_TO_GROUP (userId the inviter, data1 its name) and the room's entries
                // from here on as a group's, where they kept it one-to-one and the inviter's own group lost them
                room.chatType = Proto.CHAT_GROUP;
                noticeToMembers(room, s.userId, s, "[" + notice("CHATROOM_TYPE_CHANGED_TO_GROUP", s.userId,
                        java.util.Collections.singletonList(userName(s.accessToken, s.userId))) + "]");
            }
            // the members' devices (the inviting one aside) take the invite as ENTER entries (userId the
            // invited, data1 their name), each of which adds its member to the room
            StringBuilder entered = new StringBuilder();
            for (long member : added) {
                entered.append(entered.length() == 0 ? "" : ",").append(notice("ENTER", member,
                        java.util.Collections.singletonList(userName(s.accessToken, member))));
            }
            noticeToMembers(room, s.userId, s, "[" + entered + "]");
        }
    }

    /**
     * The invite notices of a secure room, NOTI messages whose text is a JSON array of notice entries
     * (ChatMessage / MessageDataEntry: type, userId, data1...): each invited device gets SECURE_INVITED
     * (data1 the owner's name, data2 its device, data3 the common key, data4 the group key kept for the
     * device, data5/data6 the owner device's public keys, data7 the other members as CHATROOM_MEMBER,
     * data8 the invited as ENTER, data1 each one's name, each with its devices' keys); the other members get the ENTER entries.
     */
    private void sendSecureInviteNotices(Session s, Room room, List<Long> added) {
        Map<Long, List<String[]>> keys = publicKeys(s.accessToken, room.members);
        StringBuilder members = new StringBuilder();
        StringBuilder entered = new StringBuilder();
        for (long member : room.members) {
            if (member == s.userId || keys.get(member).isEmpty()) {
                continue;
            }
            List<String> data = new ArrayList<>();
            data.add(added.contains(member) ? userName(s.accessToken, member) : "");
            if (!added.contains(member)) {
                data.add("");
            }
            for (String[] key : keys.get(member)) {
                data.add("{\"deviceId\":" + key[0] + ",\"publicKey\":" + quote(key[1]) + ",\"signKey\":" + quote(key[2]) + "}");
            }
            StringBuilder list = added.contains(member) ? entered : members;
            list.append(list.length() == 0 ? "" : ",").append(notice(added.contains(member) ? "ENTER" : "CHATROOM_MEMBER", member, data));
        }
        String[] owner = {String.valueOf(s.deviceId), "", ""};
        for (String[] key : keys.get(s.userId)) {
            owner = key[0].equals(owner[0]) ? key : owner;
        }
        for (long member : room.members) {
            if (member == s.userId) {
                continue;
            }
            if (!added.contains(member)) {
                if (entered.length() > 0) {
                    sendNotice(s, room, member, "[" + entered + "]");
                }
                continue;
            }
            for (String[] key : keys.get(member)) {
                String groupKey = room.groupKeys.get(Long.parseLong(key[0]));
                if (groupKey != null) {
                    sendNotice(s, room, member, "[" + notice("SECURE_INVITED", s.userId, java.util.Arrays.asList("", owner[0],
                            room.commonKey, groupKey, owner[1], owner[2], "[" + members + "]", "[" + entered + "]")) + "]");
                }
            }
        }
    }

    private void sendNotice(Session s, Room room, long receiver, String text) {
        Message notice = new Message();
        notice.key = nextMessageKey;
        // the app files its own notes of the invite under the two ids that follow the notice's
        nextMessageKey += 3;
        notice.sender = s.userId;
        notice.type = Proto.MSG_NOTI;
        notice.text = text;
        notice.sentTime = System.currentTimeMillis();
        room.messages.add(notice);
        deliver(room, receiver, null, inboxEntry(room, notice, receiver, Proto.MSG_NOTI), true);
    }

    /** A NOTI message of the sender's with the text, kept in the room and sent to each member's devices but the origin's (null: all). */
    private void noticeToMembers(Room room, long sender, Session origin, String text) {
        Message notice = new Message();
        notice.key = nextMessageKey++;
        notice.sender = sender;
        notice.type = Proto.MSG_NOTI;
        notice.text = text;
        notice.sentTime = System.currentTimeMillis();
        room.messages.add(notice);
        for (long member : room.members) {
            deliver(room, member, origin, inboxEntry(room, notice, member, Proto.MSG_NOTI), true);
        }
    }

    /**
     * A message that a member sends from a device not connected here (another person's app): the
     * room keeps it, a reply to the message of parentId (its key or the id its sender named) when
     * positive, and the other members get it as chat() delivers, online or when they next ask for
     * their unread messages. Returns its key.
     */
    public synchronized long send(long roomId, long sender, long type, String text, long parentId) {
        Room room = rooms.get(roomId);
        Message message = new Message();
        message.key = nextMessageKey++;
        message.sender = sender;
        message.type = type;
        message.text = text;
        if (parentId > 0) {
            message.parentKey = keyOf(room, parentId);
        }
        message.sentTime = System.currentTimeMillis();
        room.messages.add(message);
        markRead(room, sender, message.key, message.sentTime, false);
        for (long member : room.members) {
            if (member != sender) {
                deliver(room, member, null, inboxEntry(room, message, member, message.type), true);
            }
        }
        return message.key;
    }

    /**
     * A quick reaction set or unset on a message of the room (the HTTP API, which keeps the
     * reactions, tells it): each member gets the ReactionEmojiChanged notice from the reacting user,
     * a CUSTOM_MESSAGE entry whose data2 is the message key, data3 ADD or REMOVE and data4 the emoji.
     */
    public synchronized void reactionChanged(long roomId, long messageKey, long userId, int emoji, boolean set) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return;
        }
        noticeToMembers(room, userId, null, "[" + notice("CUSTOM_MESSAGE", userId, java.util.Arrays.asList("ReactionEmojiChanged",
                String.valueOf(messageKey), set ? "ADD" : "REMOVE", String.valueOf(emoji))) + "]");
    }

    /**
     * A workspace made through the workspace API (the HTTP API stand-in tells it): its channel takes
     * the members, and each gets the WORKSPACE_CREATED notice in it, a CUSTOM_NOTI entry (its userId
     * slot the room) whose data1 is the workspace id and data2 its title.
     */
    public synchronized void workspaceCreated(long workspaceId, String title, long channelId, List<Long> members) {
        putChannel(channelId, members);
        String entry = notice("CUSTOM_NOTI", channelId, java.util.Arrays.asList(String.valueOf(workspaceId), title));
        noticeToMembers(rooms.get(channelId), members.get(0), null,
                "[" + entry.substring(0, entry.length() - 1) + ",\"notiReason\":\"WORKSPACE_CREATED\"}]");
    }

    private static String notice(String type, long userId, List<String> data) {
        StringBuilder json = new StringBuilder("{\"type\":" + quote(type) + ",\"userId\":" + userId);
        for (int i = 0; i < data.size(); i++) {
            json.append(",\"data").append(i + 1).append("\":").append(quote(data.get(i)));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * The channel's title as the workspace API (at the key server's address) lists the member's
     * workspaces and their channels; "" where it does not know the channel.
     */
    private String channelTitle(String accessToken, long channelId) {
        return apiText(accessToken, "/workspace/api/v1/workspaces", "\"channelId\":" + channelId + ",\"title\":");
    }

    /**
     * The channel's members as the workspace API (at the key server's address) lists them among the
     * member's workspaces and their channels (its channelmemberinfo); none where it does not list the channel.
     */
    private List<Long> channelMembers(String accessToken, long channelId) {
        List<Long> members = new ArrayList<>();
        Matcher list = Pattern.compile("\"channelId\":" + channelId + ",.*?\"channelmemberinfo\":\\[((?:\\{(?:[^{}\"]|\"(?:[^\"\\\\]|\\\\.)*\")*\\},?)*)\\]")
                .matcher(apiGet(accessToken, "/workspace/api/v1/workspaces"));
        if (list.find()) {
            Matcher member = Pattern.compile("\\{\"userid\":(\\d+)").matcher(list.group(1));
            while (member.find()) {
                members.add(Long.parseLong(member.group(1)));
            }
        }
        return members;
    }

    /** The user's name as the profile API (at the key server's address) gives it; "" where it does not know the user. */
    private String userName(String accessToken, long userId) {
        return apiText(accessToken, "/profile/" + userId, "\"globalName\":");
    }

    /** The JSON string after the given text in the API's answer (at the key server's address) to a GET of the path; "" where it has none. */
    private String apiText(String accessToken, String path, String before) {
        Matcher text = Pattern.compile(Pattern.quote(before) + "\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(apiGet(accessToken, path));
        return text.find() ? text.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : "";
    }

    /** The API's answer (at the key server's address) to a GET of the path; "" where it has none. */
    private String apiGet(String accessToken, String path) {
        if (keyServer == null) {
            return "";
        }
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(keyServer + path).openConnection();
            http.setRequestProperty("Authorization", "bearer " + accessToken);
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            log(path + ": " + e);
            return "";
        }
    }

    /** Each user's devices' public keys ({deviceId, publicKey, signKey}) from the key server; none without one. */
    private Map<Long, List<String[]>> publicKeys(String accessToken, Collection<Long> userIds) {
        Map<Long, List<String[]>> keys = new HashMap<>();
        for (long userId : userIds) {
            keys.put(userId, new ArrayList<>());
            if (keyServer == null) {
                continue;
            }
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(keyServer + "/key/getpubkeys").openConnection();
                http.setRequestMethod("POST");
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json");
                http.setRequestProperty("Authorization", "bearer " + accessToken);
                http.getOutputStream().write(("{\"requestids\":[{\"userid\":" + userId + "}]}").getBytes(StandardCharsets.UTF_8));
                String reply;
                try (InputStream in = http.getInputStream()) {
                    reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher key = Pattern.compile("\"deviceid\":(\\d+),\"publickey\":\"([^\"]*)\",\"signkey\":\"([^\"]*)\"").matcher(reply);
                while (key.find()) {
                    keys.get(userId).add(new String[]{key.group(1), key.group(2), key.group(3)});
                }
            } catch (IOException e) {
                log("public keys of " + userId + ": " + e);
            }
        }
        return keys;
    }

    private void removeMembers(Session s, long requestId, Pb.Msg req) {
        Room room = memberRoom(s, REMOVE_MEMBER_REPLY, requestId, req.getLong(Proto.RemoveMemberRequest.chatroomId));
        if (room == null) {
            return;
        }
        if (room.owner != s.userId) {
            s.send(REMOVE_MEMBER_REPLY, reply(requestId, USER_NOT_CHATROOM_OWNER).put(Proto.RemoveMemberReply.chatroomId, room.id));
            return;
        }
        List<Long> notExisting = new ArrayList<>();
        for (long member : req.getLongs(Proto.RemoveMemberRequest.removingMembers)) {
            if (room.members.remove(member)) {
                room.readMarks.remove(member);
            } else {
                notExisting.add(member);
            }
        }
        s.send(REMOVE_MEMBER_REPLY, new Pb.Out().put(Proto.RemoveMemberReply.requestId, requestId)
                .put(Proto.RemoveMemberReply.result, result(notExisting.isEmpty() ? SUCCESS : SUCCESS_PARTIAL, "")
                        .put(Proto.Result.wrongReceiverDetail, new Pb.Out().putAll(Proto.WrongReceiverDetail.notExisting, notExisting)))
                .put(Proto.RemoveMemberReply.chatroomId, room.id)
                .put(Proto.RemoveMemberReply.sentTime, System.currentTimeMillis()));
    }

    private void recall(Session s, long requestId, Pb.Msg req) {
        Room room = memberRoom(s, RECALL_REPLY, requestId, req.getLong(Proto.RecallMessageRequest.chatroomId));
        if (room == null) {
            return;
        }
        Message message = find(room, req.getLong(Proto.RecallMessageRequest.msgId));
        int code = message == null ? MESSAGE_WRONG_PARAM
                : message.sender != s.userId ? NOT_SUPPORTED_OPERATION : SUCCESS;
        s.send(RECALL_REPLY, reply(requestId, code).put(Proto.RecallMessageReply.chatroomId, room.id));
        if (code != SUCCESS) {
            return;
        }
        message.recalled = true;
        message.text = "";
        message.secure = new byte[0];
        for (long member : room.members) {
            Pb.Out entry = inboxEntry(room, message, member, Proto.MSG_RECALL).put(Proto.InboxEntry.sentTime, System.currentTimeMillis());
            if (req.has(Proto.RecallMessageRequest.reserved)) {
                entry.put(Proto.InboxEntry.reserved, req.getString(Proto.RecallMessageRequest.reserved));
            }
            deliver(room, member, member == s.userId ? s : null, entry, true);
        }
    }

    private void updateMessages(Session s, long requestId, Pb.Msg req) {
        Room room = memberRoom(s, UPDATE_MESSAGE_REPLY, requestId, req.getLong(Proto.UpdateMessageRequest.chatroomId));
        if (room == null) {
            return;
        }
        Pb.Out out = new Pb.Out().put(Proto.UpdateMessageReply.requestId, requestId);
        List<Message> updated = new ArrayList<>();
        List<Long> types = new ArrayList<>();
        for (Pb.Msg param : req.getMsgs(Proto.UpdateMessageRequest.chatMessageParams)) {
            long id = param.has(Proto.ChatMessageParam.msgKey) ? param.getLong(Proto.ChatMessageParam.msgKey) : param.getLong(Proto.ChatMessageParam.msgId);
            Message message = find(room, id);
            if (message == null || message.sender != s.userId || message.recalled) {
                continue;
            }
            message.text = param.getString(Proto.ChatMessageParam.chatMsg);
            message.secure = param.getBytes(Proto.ChatMessageParam.secureChatMsg);
            message.updatedTime = System.currentTimeMillis();
            updated.add(message);
            types.add(param.getLong(Proto.ChatMessageParam.msgType));
            out.put(Proto.UpdateMessageReply.processedMessageEntries, new Pb.Out()
                    .put(Proto.ProcessedMessageEntry.msgId, param.getLong(Proto.ChatMessageParam.msgId))
                    .put(Proto.ProcessedMessageEntry.sentTime, message.updatedTime)
                    .put(Proto.ProcessedMessageEntry.msgKey, message.key));
        }
        out.put(Proto.UpdateMessageReply.result, result(updated.isEmpty() ? MESSAGE_WRONG_PARAM : SUCCESS, ""))
                .put(Proto.UpdateMessageReply.userId, s.userId)
                .put(Proto.UpdateMessageReply.deviceId, s.deviceId)
                .put(Proto.UpdateMessageReply.chatroomId, room.id);
        s.send(UPDATE_MESSAGE_REPLY, out);
        for (int i = 0; i < updated.size(); i++) {
            for (long member : room.members) {
                deliver(room, member, member == s.userId ? s : null, inboxEntry(room, updated.get(i), member, types.get(i)), true);
            }
        }
    }

    // ----------------------------------------------------------------- delivery

    private Pb.Out inboxEntry(Room room, Message message, long receiver, long msgType) {
        Pb.Out entry = new Pb.Out()
                .put(Proto.InboxEntry.chatroomId, room.id)
                .put(Proto.InboxEntry.chatType, room.chatType)
                .put(Proto.InboxEntry.sender, message.sender)
                .put(Proto.InboxEntry.receiver, receiver)
                .put(Proto.InboxEntry.msgId, message.key)
                .put(Proto.InboxEntry.msgKey, message.key)
                .put(Proto.InboxEntry.msgType, msgType)
                .put(Proto.InboxEntry.chatMsg, message.text)
                .putAll(Proto.InboxEntry.mentionedUserIds, message.mentioned);
        if (msgType != Proto.MSG_RECALL) {
            entry.put(Proto.InboxEntry.sentTime, message.sentTime);
        }
        if (message.secure.length > 0) {
            entry.put(Proto.InboxEntry.secureChatMsg, message.secure);
        }
        if (message.reservedTime > 0) {
            entry.put(Proto.InboxEntry.reservedTime, message.reservedTime);
        }
        if (message.updatedTime > 0) {
            entry.put(Proto.InboxEntry.updatedTime, message.updatedTime);
        }
        if (message.parentKey > 0) {
            // the parent's own sender keeps it under the id it sent it with, the others under the key
            Message parent = find(room, message.parentKey);
            entry.put(Proto.InboxEntry.parentMsgId, parent != null && parent.sender == receiver && parent.clientMsgId > 0
                    ? parent.clientMsgId : message.parentKey);
        }
        return entry;
    }

    /**
     * Sends the entry to every connected device of the user except the one it came from; while the
     * user has no device connected, the entry waits for GetAllUnreadMessageRequest if it is kept.
     */
    private void deliver(Room room, long userId, Session origin, Pb.Out entry, boolean keepWhileOffline) {
        boolean sent = false;
        byte[] bytes = entry.toByteArray();
        for (Session session : sessions) {
            if (session.userId != userId || session == origin) {
                continue;
            }
            long serverRequestId = nextServerRequestId++;
            Pb.Msg decoded = Pb.Msg.parse(bytes);
            forwarded.put(serverRequestId, new long[]{room.id, decoded.getLong(Proto.InboxEntry.msgKey)});
            session.send(FORWARD_ONLINE_MESSAGE, new Pb.Out()
                    .put(Proto.ForwardOnlineMessage.requestId, serverRequestId)
                    .put(Proto.ForwardOnlineMessage.chatroomId, room.id)
                    .put(Proto.ForwardOnlineMessage.chatType, room.chatType)
                    .put(Proto.ForwardOnlineMessage.isActiveForward, session.active)
                    .put(Proto.ForwardOnlineMessage.skipReply, false)
                    .put(Proto.ForwardOnlineMessage.inboxEntry, bytes));
            sent = true;
        }
        if (!sent && origin == null && keepWhileOffline) {
            pending.computeIfAbsent(userId, k -> new ArrayList<>()).add(bytes);
        }
    }

    private void sendUnreadPage(Session s, int from, int maxCount) {
        List<byte[]> queue = pending.getOrDefault(s.userId, new ArrayList<>());
        int count = maxCount > 0 ? maxCount : queue.size();
        int to = Math.min(queue.size(), from + count);
        Pb.Out out = new Pb.Out()
                .put(Proto.ForwardUnreadMessage.requestId, nextServerRequestId++)
                .put(Proto.ForwardUnreadMessage.isActiveForward, s.active)
                .put(Proto.ForwardUnreadMessage.nextPaginationKey, to < queue.size() ? String.valueOf(to) : "");
        for (byte[] entry : queue.subList(Math.min(from, to), to)) {
            out.put(Proto.ForwardUnreadMessage.inboxEntries, entry);
        }
        if (to >= queue.size()) {
            pending.remove(s.userId);
        }
        s.send(FORWARD_UNREAD_MESSAGE, out);
    }

    /** Moves the user's read mark forward and, if notify, tells the other members' devices (READ_ACK). */
    private void markRead(Room room, long userId, long messageKey, long time, boolean notify) {
        long[] mark = room.readMarks.get(userId);
        if (mark != null && mark[0] >= messageKey) {
            return;
        }
        room.readMarks.put(userId, new long[]{messageKey, time});
        if (!notify) {
            return;
        }
        Pb.Out ack = new Pb.Out()
                .put(Proto.InboxEntry.chatroomId, room.id)
                .put(Proto.InboxEntry.chatType, room.chatType)
                .put(Proto.InboxEntry.sender, userId)
                .put(Proto.InboxEntry.receiver, userId)
                .put(Proto.InboxEntry.msgId, messageKey)
                .put(Proto.InboxEntry.msgKey, messageKey)
                .put(Proto.InboxEntry.msgType, Proto.MSG_READ_ACK)
                .put(Proto.InboxEntry.sentTime, time);
        for (long member : room.members) {
            if (member != userId) {
                deliver(room, member, null, ack, false);
            }
        }
    }

    /**
     * Channels are made and joined through the workspace API (the HTTP stand-in), not over TCP:
     * the workspace side hands each channel's members to the message server here, so that channel
     * messages reach them. A channel already known keeps its messages and takes the new members.
     * Its title is the one the workspace API gives it, asked when a member opens it (allowChat).
     * A channel not put here, and a member who joined it since, the server learns from the same
     * API when a member uses the channel (memberRoom).
     */
    public synchronized void putChannel(long channelId, Collection<Long> memberIds) {
        Room room = rooms.get(channelId);
        if (room == null) {
            room = new Room();
            room.id = channelId;
            room.chatType = Proto.CHAT_GROUP;
            room.owner = memberIds.isEmpty() ? 0 : memberIds.iterator().next();
            room.createTime = System.currentTimeMillis();
            room.channel = true;
            rooms.put(channelId, room);
            nextRoomId = Math.max(nextRoomId, channelId + 1);
        }
        room.members.clear();
        room.members.addAll(memberIds);
    }

    /** The key server that the secure room's invite notices take the members' public keys from (the HTTP API's address). */
    public void setKeyServer(String url) {
        keyServer = url;
    }

    /** The number of members who have not read the message yet. */
    public synchronized int unreadCount(long roomId, long messageKey) {
        Room room = rooms.get(roomId);
        int unread = 0;
        for (long member : room.members) {
            long[] mark = room.readMarks.get(member);
            if (mark == null || mark[0] < messageKey) {
                unread++;
            }
        }
        return unread;
    }

    /** Whether the message was recalled: the other members get it as recalled. */
    public synchronized boolean isRecalled(long roomId, long messageKey) {
        Message message = find(rooms.get(roomId), messageKey);
        return message != null && message.recalled;
    }

    /** The text of the sender's last message of that type (its SSMGPB.MsgType number) in the room, or null. */
    public synchronized String lastText(long roomId, long sender, long type) {
        String text = null;
        for (Message message : rooms.get(roomId).messages) {
            if (message.sender == sender && message.type == type) {
                text = message.text;
            }
        }
        return text;
    }

    /** The text of the room's own profile as its last profile change set it ("" for none). */
    public synchronized String profileText(long roomId) {
        return rooms.get(roomId).profileText;
    }

    /** The colour of the room's own profile as its last profile change set it ("" for none). */
    public synchronized String profileColor(long roomId) {
        return rooms.get(roomId).profileColor;
    }

    /** The types (SSMGPB.MsgType numbers) of the room's replies to this message (its key, or the id their sender named), in the order sent. */
    public synchronized List<Long> replyTypes(long roomId, long parentKey) {
        List<Long> types = new ArrayList<>();
        for (Message message : rooms.get(roomId).messages) {
            if (message.parentKey == parentKey) {
                types.add(message.type);
            }
        }
        return types;
    }

    /**
     * The room's message of this key (or of the id its sender's device gave it) as the chat API
     * keeps a message: sender, msgtype, msgbody, msgtmsp, childCount (its thread's replies) and, for
     * a reply, parent (the message whose thread it is in); null when there is none
     * (HttpStandIn.sentMessages).
     */
    public synchronized Map<String, Object> message(long roomId, long id) {
        Room room = rooms.get(roomId);
        Message message = room == null ? null : find(room, id);
        if (message == null) {
            return null;
        }
        int replies = 0;
        for (Message other : room.messages) {
            replies += other.parentKey == message.key ? 1 : 0;
        }
        Map<String, Object> m = new HashMap<>();
        m.put("sender", message.sender);
        m.put("msgtype", message.type);
        m.put("msgbody", message.text);
        m.put("msgtmsp", message.sentTime);
        m.put("childCount", replies);
        if (message.parentKey > 0) {
            m.put("parent", message.parentKey);
        }
        return m;
    }

    /**
     * The room of this id as the chat API keeps a room: owner, title, chattype, members and
     * createtime; null when there is none (HttpStandIn.madeRooms).
     */
    public synchronized Map<String, Object> room(long id) {
        Room room = rooms.get(id);
        if (room == null) {
            return null;
        }
        Map<String, Object> m = new HashMap<>();
        m.put("owner", room.owner);
        m.put("title", room.title);
        m.put("chattype", (int) room.chatType);
        m.put("members", new ArrayList<>(room.members));
        m.put("createtime", room.createTime);
        return m;
    }

    /** The sealed content of the sender's last message in the room, or null. */
    public synchronized byte[] lastSealedMessage(long roomId, long sender) {
        byte[] sealed = null;
        for (Message message : rooms.get(roomId).messages) {
            if (message.sender == sender && message.secure.length > 0) {
                sealed = message.secure;
            }
        }
        return sealed;
    }

    // ----------------------------------------------------------------- helpers

    private Room memberRoom(Session s, int replyType, long requestId, long roomId) {
        Room room = rooms.get(roomId);
        if (room == null || room.channel) {
            // a channel made or joined through the workspace API: the members that it lists join the room
            Set<Long> members = new LinkedHashSet<>(room == null ? new ArrayList<Long>() : room.members);
            members.addAll(channelMembers(s.accessToken, roomId));
            if (!members.isEmpty()) {
                putChannel(roomId, members);
                room = rooms.get(roomId);
            }
        }
        int code = room == null ? CHATROOM_NOT_EXIST : !room.members.contains(s.userId) ? USER_NOT_CHATROOM_MEMBER : SUCCESS;
        if (code != SUCCESS) {
            s.send(replyType, reply(requestId, code).put(3, roomId));
            return null;
        }
        return room;
    }

    /** The key of the room's message that id names (find), or id itself when the room has none. */
    private static long keyOf(Room room, long id) {
        Message message = find(room, id);
        return message != null ? message.key : id;
    }

    private static Message find(Room room, long id) {
        for (Message message : room.messages) {
            if (message.key == id) {
                return message;
            }
        }
        for (Message message : room.messages) {
            if (message.clientMsgId == id) {
                return message;
            }
        }
        return null;
    }

    private boolean isOnline(long userId) {
        for (Session session : sessions) {
            if (session.userId == userId) {
                return true;
            }
        }
        return false;
    }

    private static Pb.Out reply(long requestId, int code) {
        return new Pb.Out().put(1, requestId).put(2, result(code, code == SUCCESS ? "success" : "error " + code));
    }

    private static Pb.Out result(int code, String msg) {
        return new Pb.Out().put(Proto.Result.code, code).put(Proto.Result.msg, msg);
    }

    /** The reply type of a client request, or -1 when it has none. */
    private static int replyTypeOf(int type) {
        switch (type) {
            case IS_TYPING:
            case FORWARD_UNREAD_MESSAGE_REPLY:
            case FORWARD_ONLINE_MESSAGE_REPLY:
                return -1;
            default:
                return type + 1;
        }
    }

    private static byte[][] splitKey(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] key = new byte[32];
        byte[] iv = new byte[16];
        System.arraycopy(bytes, 0, key, 0, 32);
        System.arraycopy(bytes, 32, iv, 0, 16);
        return new byte[][]{key, iv};
    }

    private static byte[] crypt(int mode, byte[][] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key[0], "AES"), new IvParameterSpec(key[1]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    static void log(String message) {
        System.err.println("[messaging-stub] " + message);
    }

    // ----------------------------------------------------------------- main

    /** A TLS context with a self-signed certificate for 127.0.0.1, made by keytool when missing. */
    public static SSLContext tlsContext(File keystore, char[] password) throws Exception {
        if (!keystore.exists()) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "messaging-stub", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                    "-keystore", keystore.getPath(), "-storepass", new String(password))
                    .inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static String randomKeyHex() {
        byte[] bytes = new byte[48];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        int port = 5223;
        boolean plain = false;
        String networkKey = null;
        String authKey = null;
        File keystore = new File("target/messaging-stub.p12");
        List<String> channels = new ArrayList<>();
        // the HTTP stand-in at its own default address (as it names this one at 127.0.0.1:5223): without
        // it no channel's title came, and the app named each channel after its members
        String keyServerUrl = "http://127.0.0.1:8780";
        for (Iterator<String> it = java.util.Arrays.asList(args).iterator(); it.hasNext(); ) {
            String arg = it.next();
            switch (arg) {
                case "--port": port = Integer.parseInt(it.next()); break;
                case "--plain": plain = true; break;
                case "--network-key": networkKey = it.next(); break;
                case "--auth-key": authKey = it.next(); break;
                case "--keystore": keystore = new File(it.next()); break;
                case "--channel": channels.add(it.next()); break;
                case "--key-server": keyServerUrl = it.next(); break;
                default: throw new IllegalArgumentException("unknown option " + arg);
            }
        }
        if (networkKey == null) {
            networkKey = randomKeyHex();
        }
        if (authKey == null) {
            authKey = randomKeyHex();
        }
        if (keystore.getParentFile() != null) {
            keystore.getParentFile().mkdirs();
        }
        MessagingServer server = new MessagingServer(port, networkKey, authKey,
                plain ? null : tlsContext(keystore, "changeit".toCharArray()));
        for (String channel : channels) {
            // ID:MEMBER,MEMBER,...
            String[] parts = channel.split(":", 2);
            List<Long> members = new ArrayList<>();
            for (String member : parts[1].split(",")) {
                members.add(Long.parseLong(member.trim()));
            }
            server.putChannel(Long.parseLong(parts[0]), members);
        }
        server.setKeyServer(keyServerUrl);
        server.start();
        log("listening on 127.0.0.1:" + server.getPort() + (plain ? " (plain TCP)" : " (TLS, " + keystore + ")"));
        log("network key:      " + networkKey);
        log("channel auth key: " + authKey);
        Thread.currentThread().join();
    }
}
