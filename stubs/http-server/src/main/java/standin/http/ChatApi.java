/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Chat rooms over HTTP: the chat list (/chat/v1/infolist, XML or JSON as the request accepts),
 * message history (/chat/messages), active members and rooms, favourite rooms, pins, saved
 * (favourite) messages, the service's announcements (/notification/announcement/list, from
 * HttpStandIn.announcements). Rooms and messages are made over TCP by the app; here createRoom/postMessage
 * are the entry points that the messaging stand-in (or a test) calls to put them into this store,
 * and a message that the messaging stand-in took is found through HttpStandIn.sentMessages, a room
 * that it made through HttpStandIn.madeRooms.
 * A workspace channel (WorkspaceApi's "channel" table) is a room too: its messages, pins and saved
 * messages go by its channel id.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatApi {

    static final int PAGE = 50;
    static final int MESSAGE_PAGE = 30;

    private final HttpStandIn s;
    private final Store store;

    ChatApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    /**
     * ChatAnnouncementMessageListEntry: the announcements sent after timestamp (ms), each a custom
     * message (CustomMsgEntry) whose contents hold its title and text.
     */
    private Reply announcements(Request r) {
        long since = r.q("timestamp") == null ? 0 : Long.parseLong(r.q("timestamp"));
        List<Object> out = new ArrayList<>();
        int n = 0;
        for (HttpStandIn.Announcement a : s.announcements) {
            n++;
            if (a.sentTime > since) {
                String contents = Json.write(Json.obj("title", a.title, "text", a.text));
                out.add(Json.obj("msgID", String.valueOf(n), "msgType", "custom", "senderID", "0", "senderName", "",
                        "receiverID", String.valueOf(r.user.id), "message", Json.write(Json.obj("type", "announcement", "contents", contents)),
                        "sentTime", String.valueOf(a.sentTime), "chatType", "announcement"));
            }
        }
        return Reply.json(Json.obj("announcement", out));
    }

    void register() {
        s.route("GET", "/notification/announcement/list", true, this::announcements);
        s.route("GET", "/chat/v1/infolist", true, this::infoList);
        s.route("GET", "/chat/messages", true, this::messages);
        s.route("GET", "/chat/activemember", true, this::activeMembers);
        s.route("GET", "/chat/activechatrooms", true, this::activeRooms);
        s.route("POST", "/chat/set/favorite", true, this::favorite);
        s.route("GET", "/chat/get/favorite", true, this::favorites);
        s.route("POST", "/chat/set/pin", true, r -> pin(r, true));
        s.route("POST", "/chat/unset/pin", true, r -> pin(r, false));
        s.route("GET", "/chat/get/pinlist", true, this::pinList);
        s.route("POST", "/chat/set/favorite/message", true, r -> favoriteMessage(r, true));
        s.route("POST", "/chat/unset/favorite/message", true, r -> favoriteMessage(r, false));
        s.route("GET", "/chat/get/favorite/messages", true, this::favoriteMessages);
    }

    /** Makes a room with these members (the owner included) and returns its id. */
    public static long createRoom(Store store, long ownerId, String title, int chatType, Collection<Long> members) {
        Map<String, Object> room = new LinkedHashMap<>();
        List<Long> m = new ArrayList<>(members);
        if (!m.contains(ownerId)) {
            m.add(0, ownerId);
        }
        room.put("owner", ownerId);
        room.put("title", title);
        room.put("chattype", chatType);
        room.put("members", m);
        room.put("createtime", System.currentTimeMillis());
        room.put("updatetime", System.currentTimeMillis());
        room.put("favoriteOf", new ArrayList<Long>());
        room.put("pins", new ArrayList<Long>());
        return (Long) store.insert("chatroom", room).get("_id");
    }

    /** Stores a message in a room and returns its id; the room's last message moves to it. */
    public static long postMessage(Store store, long roomId, long senderId, int msgType, String body) {
        Map<String, Object> room = roomOrChannel(store, roomId);
        if (room == null) {
            throw new IllegalArgumentException("no chat room " + roomId);
        }
        long now = System.currentTimeMillis();
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("room", roomId);
        msg.put("sender", senderId);
        msg.put("msgtype", msgType);
        msg.put("msgbody", body);
        msg.put("msgtmsp", now);
        // keyed as the message server keys the messages it takes, by time (one backend): the feed reads a message's date from its key
        long id = store.nextMessageKey();
        msg.put("_id", id);
        // the message key, which the app reads as a number (/chat/messages, the chat list's lastmsgkey)
        msg.put("msgkey", String.valueOf(id));
        store.table("message").put(id, msg);
        synchronized (room) {
            room.put("last", id);
            room.put("updatetime", now);
        }
        return id;
    }

    /** Stores a message that mentions these users (the app's mentions) and returns its id. */
    public static long postMessage(Store store, long roomId, long senderId, int msgType, String body, List<Long> mentioned) {
        long id = postMessage(store, roomId, senderId, msgType, body);
        store.table("message").get(id).put("mentioned", new ArrayList<>(mentioned));
        return id;
    }

    /** A chat room, else a workspace channel of that id; null when there is neither. */
    static Map<String, Object> roomOrChannel(Store store, long id) {
        Map<String, Object> room = store.table("chatroom").get(id);
        return room != null ? room : store.table("channel").get(id);
    }

    @SuppressWarnings("unchecked")
    static List<Long> members(Map<String, Object> room) {
        return (List<Long>) room.get("members");
    }

    private List<Map<String, Object>> roomsOf(long userId) {
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Map<String, Object> room : store.table("chatroom").values()) {
            if (members(room).contains(userId)) {
                rooms.add(room);
            }
        }
        rooms.sort((a, b) -> Long.compare((Long) b.get("updatetime"), (Long) a.get("updatetime")));
        return rooms;
    }

    private Map<String, Object> room(Request r) {
        long id = LifecycleApi.num(r.q("chatroomid"));
        Map<String, Object> room = roomOrChannel(store, id);
        Map<String, Object> made = room == null ? s.madeRooms.apply(id) : null;
        if (made != null) {
            // a room that the message server made, kept in the store from then on under its id
            room = new LinkedHashMap<>(made);
            room.put("_id", id);
            room.put("updatetime", made.get("createtime"));
            room.put("favoriteOf", new ArrayList<Long>());
            room.put("pins", new ArrayList<Long>());
            store.table("chatroom").put(id, room);
        }
        if (room == null || !members(room).contains(r.user.id)) {
            throw new IllegalArgumentException("not a member of chat room " + id);
        }
        return room;
    }

    private Reply infoList(Request r) {
        long since = LifecycleApi.num(r.q("lastupdatetime"));
        int start = (int) LifecycleApi.num(r.q("startidx"));
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Map<String, Object> room : roomsOf(r.user.id)) {
            if ((Long) room.get("updatetime") > since) {
                rooms.add(room);
            }
        }
        List<Object> details = new ArrayList<>();
        for (int k = start; k < Math.min(rooms.size(), start + PAGE); k++) {
            details.add(detail(rooms.get(k), r.user.id));
        }
        boolean more = start + PAGE < rooms.size();
        Map<String, Object> reply = Json.obj(
                "chatroominfodetail", details,
                "reserved", Boolean.FALSE,
                "hasmore", more,
                "nextstartidx", more ? String.valueOf(start + PAGE) : null,
                "lastupdatetime", System.currentTimeMillis());
        return entity(r, "ChatListInfo", reply);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> detail(Map<String, Object> room, long viewer) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("chatroomid", String.valueOf(room.get("_id")));
        d.put("owneruserid", String.valueOf(room.get("owner")));
        d.put("title", room.get("title"));
        d.put("chattype", String.valueOf(room.get("chattype")));
        d.put("createtime", room.get("createtime"));
        d.put("favorite", ((List<Long>) room.get("favoriteOf")).contains(viewer) ? 1 : 0);
        d.put("activeusercount", members(room).size());
        Object last = room.get("last");
        if (last != null) {
            Map<String, Object> m = store.table("message").get((Long) last);
            d.put("lastmsgid", String.valueOf(m.get("_id")));
            d.put("lastmsgkey", m.get("msgkey"));
            d.put("lastmsgsender", String.valueOf(m.get("sender")));
            d.put("lastmsgtimestamp", m.get("msgtmsp"));
            d.put("lastmsgtype", String.valueOf(m.get("msgtype")));
            d.put("lastmsgbody", m.get("msgbody"));
        }
        List<Object> info = new ArrayList<>();
        for (Long id : members(room)) {
            Store.User u = store.user(id);
            info.add(Json.obj("userid", String.valueOf(id), "name", u == null ? "" : u.name,
                    "insession", Boolean.TRUE, "alertstatus", Boolean.TRUE,
                    "starttime", room.get("createtime")));
        }
        d.put("chatroommemberinfo", info);
        return d;
    }

    /**
     * Messages older than startmsgkey / startmsgtmsp (newest first, a page at a time), each with the
     * replies of its thread under it (child), as the chat server nests them: a reply is not listed
     * as a message of its own.
     */
    private Reply messages(Request r) {
        Map<String, Object> room = room(r);
        long roomId = (Long) room.get("_id");
        long before = Long.MAX_VALUE;
        String startKey = r.q("startmsgkey");
        if (startKey != null && !startKey.isEmpty()) {
            for (Map<String, Object> m : store.table("message").values()) {
                if (startKey.equals(m.get("msgkey"))) {
                    before = (Long) m.get("msgtmsp");
                }
            }
        } else if (r.q("startmsgtmsp") != null && LifecycleApi.num(r.q("startmsgtmsp")) > 0) {
            before = LifecycleApi.num(r.q("startmsgtmsp"));
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : store.table("message").values()) {
            if ((Long) m.get("room") == roomId && (Long) m.get("msgtmsp") < before && m.get("parent") == null) {
                found.add(m);
            }
        }
        found.sort((a, b) -> Long.compare((Long) b.get("_id"), (Long) a.get("_id")));
        List<Object> out = new ArrayList<>();
        List<?> pins = (List<?>) room.getOrDefault("pins", new ArrayList<Long>());
        for (int k = 0; k < Math.min(MESSAGE_PAGE, found.size()); k++) {
            Map<String, Object> entry = entry(found.get(k), pins);
            List<Object> child = new ArrayList<>();
            for (Map<String, Object> m : store.table("message").values()) {
                if (found.get(k).get("_id").equals(m.get("parent"))) {
                    child.add(entry(m, pins));
                }
            }
            entry.put("child", child);
            out.add(entry);
        }
        return Reply.json(Json.obj("hasmore", found.size() > MESSAGE_PAGE, "messages", out));
    }

    /** A message as /chat/messages lists it (ChatMessageInfoTeamsEntry). */
    private static Map<String, Object> entry(Map<String, Object> m, List<?> pins) {
        // GetChatMessagesRequest takes ispinned as given
        boolean pinned = pins.contains(m.get("_id"));
        return Json.obj("msgid", m.get("_id"), "msgkey", m.get("msgkey"), "msgbody", m.get("msgbody"),
                "msgtype", m.get("msgtype"), "sender", m.get("sender"), "msgtmsp", m.get("msgtmsp"),
                "ispinned", pinned, "pinRegister", pinned ? m.get("pinRegister") : 0L);
    }

    private Reply activeMembers(Request r) {
        List<Long> m = members(room(r));
        return Reply.json(Json.obj("activemembercount", m.size(), "activememberlist", m));
    }

    private Reply activeRooms(Request r) {
        long since = LifecycleApi.num(r.q("lastupdatetime"));
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> room : roomsOf(r.user.id)) {
            if ((Long) room.get("updatetime") > since) {
                ids.add(room.get("_id"));
            }
        }
        return Reply.json(Json.obj("activechatrooms", ids));
    }

    @SuppressWarnings("unchecked")
    private Reply favorite(Request r) {
        Map<String, Object> room = room(r);
        boolean on = Boolean.parseBoolean(r.q("isON"));
        List<Long> fav = (List<Long>) room.get("favoriteOf");
        synchronized (fav) {
            fav.remove(r.user.id);
            if (on) {
                fav.add(r.user.id);
            }
        }
        return Reply.json(Json.obj("result", "success"));
    }

    @SuppressWarnings("unchecked")
    private Reply favorites(Request r) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> room : roomsOf(r.user.id)) {
            if (((List<Long>) room.get("favoriteOf")).contains(r.user.id)) {
                ids.add(room.get("_id"));
            }
        }
        return Reply.json(Json.obj("fchatrooms", ids));
    }

    /** Body: PinMessageRequestTeamsEntry {chatroomId, msgId}. */
    @SuppressWarnings("unchecked")
    private Reply pin(Request r, boolean on) {
        Map<String, Object> b = r.json();
        Map<String, Object> room = roomOrChannel(store, LifecycleApi.num(b.get("chatroomId")));
        if (room == null || !members(room).contains(r.user.id)) {
            return Reply.error(404, "CHAT-404", "No such chat room");
        }
        long msgId = LifecycleApi.num(b.get("msgId"));
        Map<String, Object> m = message((Long) room.get("_id"), msgId);
        if (m == null || ((Long) m.get("room")).longValue() != ((Long) room.get("_id")).longValue()) {
            return Reply.error(404, "CHAT-404", "No such message");
        }
        List<Long> pins;
        synchronized (room) {
            pins = (List<Long>) room.computeIfAbsent("pins", k -> new ArrayList<Long>());
        }
        synchronized (pins) {
            pins.remove(msgId);
            if (on) {
                pins.add(msgId);
                m.put("pinRegister", r.user.id);
            }
        }
        return Reply.json(Json.obj("result", "success"));
    }

    /**
     * The message of this id in the store, else the one that the message server took in the room
     * (HttpStandIn.sentMessages), kept in the store from then on under the id the app knows it by.
     */
    private Map<String, Object> message(long roomId, long msgId) {
        Map<String, Object> m = store.table("message").get(msgId);
        Map<String, Object> sent = m == null ? s.sentMessages.apply(roomId, msgId) : null;
        if (sent != null) {
            m = new LinkedHashMap<>(sent);
            m.put("_id", msgId);
            m.put("room", roomId);
            m.put("msgkey", String.valueOf(msgId));
            store.table("message").put(msgId, m);
        }
        return m;
    }

    /**
     * PinListResponseEntry: chatroomId, totalCount, pinlist (PinMessageEntry), hasmore; newest pin first, as the
     * notice board reads it (after a pin it asks for the one pin at offset 0 and puts it at the top).
     */
    @SuppressWarnings("unchecked")
    private Reply pinList(Request r) {
        Map<String, Object> room = roomOrChannel(store, LifecycleApi.num(r.q("chatroomId")));
        if (room == null || !members(room).contains(r.user.id)) {
            return Reply.error(404, "CHAT-404", "No such chat room");
        }
        int offset = (int) LifecycleApi.num(r.q("offset"));
        int count = r.q("count") == null ? 20 : (int) LifecycleApi.num(r.q("count"));
        List<Long> pins = new ArrayList<>((List<Long>) room.getOrDefault("pins", new ArrayList<Long>()));
        Collections.reverse(pins);
        List<Object> out = new ArrayList<>();
        for (int k = offset; k < Math.min(pins.size(), offset + count); k++) {
            Map<String, Object> m = store.table("message").get(pins.get(k));
            // the pin list's msgkey is read as a number (NoticeBoardItem), as the favourite messages' is
            out.add(Json.obj("msgId", m.get("_id"), "msgkey", String.valueOf(m.get("_id")), "msgbody", m.get("msgbody"),
                    "msgtype", m.get("msgtype"), "sender", String.valueOf(m.get("sender")),
                    "msgtmsp", m.get("msgtmsp"), "pinRegister", String.valueOf(m.get("pinRegister")),
                    "isThread", ((Number) m.getOrDefault("childCount", 0)).intValue() > 0,
                    "threadCount", m.getOrDefault("childCount", 0),
                    "parentMsgId", m.get("parent") == null ? null : String.valueOf(m.get("parent"))));
        }
        return Reply.json(Json.obj("chatroomId", String.valueOf(room.get("_id")), "totalCount", pins.size(),
                "pinlist", out, "hasmore", String.valueOf(offset + count < pins.size())));
    }

    /** Body: PinMessageRequestTeamsEntry {chatroomId, msgId}: the message is saved (or no longer) for the caller. */
    @SuppressWarnings("unchecked")
    private Reply favoriteMessage(Request r, boolean on) {
        Map<String, Object> b = r.json();
        Map<String, Object> room = roomOrChannel(store, LifecycleApi.num(b.get("chatroomId")));
        if (room == null || !members(room).contains(r.user.id)) {
            return Reply.error(404, "CHAT-404", "No such chat room");
        }
        Map<String, Object> m = message((Long) room.get("_id"), LifecycleApi.num(b.get("msgId")));
        if (m == null || ((Long) m.get("room")).longValue() != ((Long) room.get("_id")).longValue()) {
            return Reply.error(404, "CHAT-404", "No such message");
        }
        List<Long> savers;
        synchronized (m) {
            savers = (List<Long>) m.computeIfAbsent("favoriteOf", k -> new ArrayList<Long>());
        }
        synchronized (savers) {
            savers.remove(r.user.id);
            if (on) {
                savers.add(r.user.id);
            }
        }
        return Reply.json(Json.obj("code", 200, "result", "success"));
    }

    /**
     * The caller's saved messages, newest first, a page from offset (ImportantMessageBaseResponseTeamsEntry:
     * favoriteMessages of ImportantMessageResponseTeamsEntry, hasmore, totalCount).
     */
    @SuppressWarnings("unchecked")
    private Reply favoriteMessages(Request r) {
        int offset = (int) LifecycleApi.num(r.q("offset"));
        List<Map<String, Object>> saved = new ArrayList<>();
        for (Map<String, Object> m : store.table("message").values()) {
            List<Long> savers = (List<Long>) m.get("favoriteOf");
            if (savers != null && savers.contains(r.user.id)) {
                saved.add(m);
            }
        }
        saved.sort((a, b) -> Long.compare((Long) b.get("_id"), (Long) a.get("_id")));
        List<Object> out = new ArrayList<>();
        for (int k = offset; k < Math.min(saved.size(), offset + PAGE); k++) {
            Map<String, Object> m = saved.get(k);
            out.add(Json.obj("msgId", m.get("_id"), "msgkey", m.get("_id"), "chatroomId", m.get("room"),
                    "msg", m.get("msgbody"), "sender", String.valueOf(m.get("sender")), "msgtype", m.get("msgtype"),
                    "msgtmsp", m.get("msgtmsp"), "isChild", m.get("parent") != null, "childCount", 0,
                    "parentMsgId", m.get("parent") == null ? null : String.valueOf(m.get("parent"))));
        }
        return Reply.json(Json.obj("code", 200, "favoriteMessages", out, "hasmore", offset + PAGE < saved.size(),
                "totalCount", saved.size()));
    }

    /** XML when the request asks for it (Accept: text/xml), else JSON. */
    static Reply entity(Request r, String root, Map<String, Object> value) {
        String accept = r.header("Accept");
        if (accept != null && accept.contains("xml")) {
            return Reply.xml(Xml.document(root, value));
        }
        return Reply.json(value);
    }
}
