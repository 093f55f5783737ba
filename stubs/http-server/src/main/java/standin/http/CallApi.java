/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Video chat channels as VChatRequests sends them: the user's rights (v2 auth,
 * VChatAuthResponseEntry), create (v1 and v2), status (v1 and v2, by channel or by chat room),
 * join, end, with the replies VChatCommonResponseEntry, VChatV2ChannelCreateResponseEntry,
 * VChatChannelStatusResultEntry and VChatV2ChannelStatusResultEntry; errors carry the BVI-2001xx
 * codes that the app tells apart.
 * Reserved video chats: reserve (VChatReserveResponseEntry) and the upcoming list of a chat room
 * or of the user's rooms (VChatUpcomingListResponseEntry).
 * Calling members into a running video chat (v2 call, VChatCallResponseEntry) and a called member's
 * accept (VChatActorAcceptResponseEntry). The server tells a called member through the messaging
 * server (a VCHATSTART message whose data4 is that member's connection); this stand-in keeps each
 * called member's connection in the channel's "calls" for whoever forwards it.
 * The status of each member of a chat room's video chat (actor status list, v1
 * VChatActorStatusListResultEntry and v2 VChatActorStatusListV2ResponseEntry), from its members,
 * called members and those who declined.
 * The screen layout of a channel's conference-room device: list and change/all
 * (VChatVcLayoutListResponseEntry). The media itself runs on the
 * media server, a host that this stand-in does not replace: the replies name 127.0.0.1 and the
 * port given by standin.media (default 5060).
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CallApi {

    private final HttpStandIn s;
    private final Store store;
    private final int mediaPort = Integer.getInteger("standin.media", 5060);

    CallApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("POST", "/vchat/v2/auth", true, this::auth);
        s.route("POST", "/vchat/channel/create", true, r -> create(r, false));
        s.route("POST", "/vchat/v2/channel/create", true, r -> create(r, true));
        s.route("POST", "/vchat/channel/status", true, r -> status(r, false));
        s.route("POST", "/vchat/v2/channel/status", true, r -> status(r, true));
        s.route("POST", "/vchat/actor/join", true, this::join);
        s.route("POST", "/vchat/channel/end", true, this::end);
        s.route("POST", "/vchat/v2/call", true, this::call);
        s.route("POST", "/vchat/actor/accept", true, this::accept);
        s.route("POST", "/vchat/reject", true, this::reject);
        s.route("POST", "/vchat/actor/status/list", true, r -> actorStatusList(r, false));
        s.route("POST", "/vchat/v2/actor/status/list", true, r -> actorStatusList(r, true));
        s.route("POST", "/vchat/channel/reserve", true, this::reserve);
        s.route("POST", "/vchat/channel/reserve/status/list", true, this::reserveList);
        s.route("POST", "/vchat/v2/vc/layout/list", true, this::layoutList);
        s.route("POST", "/vchat/v2/vc/layout/change/all", true, this::layoutChangeAll);
    }

    /**
     * VChatAuthResponseEntry, asked before a video chat starts: this server's registered users are
     * members of the video chat service, with its rights (calling members in, conference-room
     * devices), and have no agreement page pending.
     */
    private Reply auth(Request r) {
        boolean member = r.user.status == 1;
        return Reply.json(Json.obj("membership", member, "acAuthority", member, "vcAuthority", member,
                "privacyAgreementUrl", "", "signUpUrl", ""));
    }

    @SuppressWarnings("unchecked")
    private static List<Long> actors(Map<String, Object> ch) {
        return (List<Long>) ch.get("actors");
    }

    /** The user enters the channel: one of its actors, since now (ms, "joinTimes" by user id). */
    @SuppressWarnings("unchecked")
    private static void enter(Map<String, Object> ch, long userId) {
        actors(ch).add(userId);
        ((Map<Long, Long>) ch.computeIfAbsent("joinTimes", k -> new LinkedHashMap<Long, Long>())).put(userId, System.currentTimeMillis());
    }

    /**
     * The channel named by "channelId" in the body or, when the body names none (the v2 status
     * request), the latest started (not reserved) channel of its "chatroomId"; null when there is none.
     */
    private Map<String, Object> find(Request r) {
        Map<String, Object> b = r.json();
        String id = LifecycleApi.str(b.get("channelId"));
        long room = LifecycleApi.num(b.get("chatroomId"));
        Map<String, Object> found = null;
        for (Map<String, Object> ch : store.table("vchat").values()) {
            boolean match = id != null ? ch.get("channelId").equals(id)
                    : room != 0 && room == (Long) ch.get("chatroomId") && !"Y".equals(ch.get("reserveYn"));
            if (match && (found == null || (Long) ch.get("_id") > (Long) found.get("_id"))) {
                found = ch;
            }
        }
        return found;
    }

    private Map<String, Object> channel(Request r) {
        Map<String, Object> ch = find(r);
        if (ch == null) {
            throw new IllegalArgumentException("no video chat channel " + r.body);
        }
        return ch;
    }

    /** VChatCommonResponseEntry: where and how the user's client connects to the media server. */
    private Map<String, Object> connection(Map<String, Object> ch, long userId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("channelId", ch.get("channelId"));
        m.put("actorId", String.valueOf(userId));
        m.put("serviceId", "vchat");
        m.put("encryptYn", "N");
        m.put("sttConnectionYn", "N");
        m.put("vcAuthYn", "N");
        m.put("joinAuthOtp", store.newSecret());
        m.put("frontManagerAuthKey", store.newSecret());
        List<Object> servers = new ArrayList<>();
        servers.add(Json.obj("ip", "127.0.0.1", "port", mediaPort, "connectionType", "TCP"));
        m.put("privateFrontManagerList", servers);
        m.put("publicFrontManagerList", servers);
        return m;
    }

    /**
     * v1 (CreateVChatChannelEntry) and v2 (JSON with "callUserIdList": the members to call). The v2
     * reply is VChatV2ChannelCreateResponseEntry: the connection under "response" and, under
     * "callList", the called members that exist ("success") and those that do not ("fail").
     */
    @SuppressWarnings("unchecked")
    private Reply create(Request r, boolean v2) {
        Map<String, Object> b = r.json();
        long room = LifecycleApi.num(b.get("chatroomId"));
        for (Map<String, Object> ch : store.table("vchat").values()) {
            if (room != 0 && room == (Long) ch.get("chatroomId") && ch.get("closeTime") == null && !"Y".equals(ch.get("reserveYn"))) {
                return Reply.error(409, "BVI-200100", "A video chat is already running in this chat room");
            }
        }
        List<Long> invitees = new ArrayList<>();
        List<Object> failed = new ArrayList<>();
        if (b.get("callUserIdList") instanceof List) {
            for (Object o : (List<Object>) b.get("callUserIdList")) {
                long id = LifecycleApi.num(o);
                if (store.user(id) != null) {
                    if (!invitees.contains(id)) {
                        invitees.add(id);
                    }
                } else {
                    failed.add(Json.obj("code", "404", "msg", "no such user", "userId", id));
                }
            }
        }
        Map<String, Object> ch = new LinkedHashMap<>();
        ch.put("channelId", "VC" + store.nextId());
        ch.put("owner", r.user.id);
        ch.put("chatroomId", room);
        ch.put("createTime", String.valueOf(System.currentTimeMillis()));
        ch.put("maxActorCount", (int) LifecycleApi.num(b.get("maxActorCnt")));
        ch.put("acAuthYn", b.get("acAuthYn") == null ? "N" : LifecycleApi.str(b.get("acAuthYn")));
        ch.put("actors", new ArrayList<Long>());
        enter(ch, r.user.id);
        ch.put("invitees", invitees);
        store.insert("vchat", ch);
        Map<String, Object> connection = connection(ch, r.user.id);
        if (!v2) {
            return Reply.json(connection);
        }
        return Reply.json(Json.obj("response", connection,
                "callList", Json.obj("success", Json.obj("userIdList", invitees), "fail", failed)));
    }

    private Reply status(Request r, boolean v2) {
        Map<String, Object> ch = find(r);
        if (ch == null) {
            return Reply.error(404, "BVI-200104", "No video chat in this chat room");
        }
        Map<String, Object> status = Json.obj("channelId", ch.get("channelId"), "createTime", ch.get("createTime"),
                "closeTime", ch.get("closeTime"), "featureCode", 0, "serviceId", "vchat",
                "maxActorCount", ch.get("maxActorCount"), "vcAuthYn", "N", "reserveYn", "N");
        if (!v2) {
            return Reply.json(status);
        }
        List<Object> list = new ArrayList<>();
        for (Long id : actors(ch)) {
            list.add(Json.obj("actorId", String.valueOf(id), "actorType", "USER", "status", 1));
        }
        return Reply.json(Json.obj("channelStatus", status, "ownerUserId", ch.get("owner"),
                "channelType", "Y".equals(ch.get("acAuthYn")) ? "ENABLE_AC" : "NORMAL",
                "actorStatus", Json.obj("channelId", ch.get("channelId"), "actorList", list)));
    }

    private Reply join(Request r) {
        Map<String, Object> ch = channel(r);
        if (ch.get("closeTime") != null) {
            return Reply.error(410, "BVI-200102", "The video chat has ended");
        }
        synchronized (ch) {
            if (actors(ch).contains(r.user.id)) {
                return Reply.error(409, "BVI-200101", "Already in the video chat");
            }
            enter(ch, r.user.id);
        }
        return Reply.json(connection(ch, r.user.id));
    }

    /**
     * A member of the running channel calls users ("callUserIdList") into it. Users that exist and
     * are not in it yet are called ("success"); the others, and every conference-room device
     * ("vcDeviceIdList", not booked here), are listed under "fail".
     */
    @SuppressWarnings("unchecked")
    private Reply call(Request r) {
        Map<String, Object> ch = channel(r);
        Map<String, Object> b = r.json();
        if (ch.get("closeTime") != null) {
            return Reply.error(410, "BVI-200102", "The video chat has ended");
        }
        if (!actors(ch).contains(r.user.id)) {
            return Reply.error(403, "BVI-200106", "Only a member of the video chat may call others into it");
        }
        List<Long> called = new ArrayList<>();
        List<Object> failed = new ArrayList<>();
        Map<String, Object> calls = (Map<String, Object>) ch.computeIfAbsent("calls", k -> new LinkedHashMap<String, Object>());
        if (b.get("callUserIdList") instanceof List) {
            for (Object o : (List<Object>) b.get("callUserIdList")) {
                long id = LifecycleApi.num(o);
                if (store.user(id) == null) {
                    failed.add(Json.obj("userid", String.valueOf(id), "code", "404", "msg", "no such user"));
                } else if (actors(ch).contains(id)) {
                    failed.add(Json.obj("userid", String.valueOf(id), "code", "409", "msg", "already in the video chat"));
                } else if (!called.contains(id)) {
                    called.add(id);
                    if (!((List<Long>) ch.get("invitees")).contains(id)) {
                        ((List<Long>) ch.get("invitees")).add(id);
                    }
                    calls.put(String.valueOf(id), connection(ch, id));
                }
            }
        }
        if (b.get("vcDeviceIdList") instanceof List) {
            for (Object o : (List<Object>) b.get("vcDeviceIdList")) {
                failed.add(Json.obj("vcDeviceId", String.valueOf(LifecycleApi.num(o)), "code", "404", "msg", "no such conference-room device"));
            }
        }
        return Reply.json(Json.obj("success", Json.obj("userIdList", called, "vcDeviceIdList", new ArrayList<>()), "fail", failed));
    }

    /** A called member takes the call: they join the channel's actors (VChatActorAcceptResponseEntry). */
    @SuppressWarnings("unchecked")
    private Reply accept(Request r) {
        Map<String, Object> ch = channel(r);
        if (ch.get("closeTime") != null) {
            return Reply.error(410, "BVI-200102", "The video chat has ended");
        }
        synchronized (ch) {
            if (actors(ch).contains(r.user.id)) {
                return Reply.error(409, "BVI-200101", "Already in the video chat");
            }
            if (!((List<Long>) ch.get("invitees")).contains(r.user.id)) {
                return Reply.error(403, "BVI-200107", "Not called into this video chat");
            }
            int max = ch.get("maxActorCount") instanceof Number ? ((Number) ch.get("maxActorCount")).intValue() : 0;
            if (max > 0 && actors(ch).size() >= max) {
                return Reply.error(409, "BVI-200103", "The video chat is full");
            }
            ((List<Long>) ch.get("invitees")).remove(r.user.id);
            enter(ch, r.user.id);
        }
        return Reply.json(Json.obj("vcAuthYn", "N", "sttConnectionYn", "N"));
    }

    /** A called member declines the call (VChatRejectEntry): they leave the invitees; their message is kept. */
    @SuppressWarnings("unchecked")
    private Reply reject(Request r) {
        Map<String, Object> ch = channel(r);
        Map<String, Object> b = r.json();
        synchronized (ch) {
            if (!((List<Long>) ch.get("invitees")).remove(r.user.id)) {
                return Reply.error(403, "BVI-200107", "Not called into this video chat");
            }
            ((List<Object>) ch.computeIfAbsent("rejects", k -> new ArrayList<Object>())).add(Json.obj("userId", r.user.id,
                    "rejectMsg", b.get("rejectMsg"), "isAutoReject", b.get("isAutoReject")));
        }
        return Reply.json(Json.obj("channelId", ch.get("channelId")));
    }

    /**
     * The status of each member of the channel named by "channelId" (v2) or of the chat room's
     * latest video chat (v1, by "chatroomId"): 1 in it since joinUtms, 0 called and not yet
     * answered, 2 declined (and everyone, once it has ended); v2 adds each one's actorType.
     */
    @SuppressWarnings("unchecked")
    private Reply actorStatusList(Request r, boolean v2) {
        Map<String, Object> ch = find(r);
        if (ch == null) {
            return Reply.error(404, "BVI-200104", "No video chat in this chat room");
        }
        // each member once, by user id: in the chat, else called, else declined
        Map<Long, Map<String, Object>> byUser = new LinkedHashMap<>();
        boolean ended = ch.get("closeTime") != null;
        synchronized (ch) {
            Map<Long, Long> joinTimes = (Map<Long, Long>) ch.getOrDefault("joinTimes", new LinkedHashMap<Long, Long>());
            for (Long id : actors(ch)) {
                byUser.putIfAbsent(id, Json.obj("actorId", String.valueOf(id), "status", ended ? 2 : 1, "joinUtms", joinTimes.get(id)));
            }
            for (Long id : (List<Long>) ch.get("invitees")) {
                byUser.putIfAbsent(id, Json.obj("actorId", String.valueOf(id), "status", ended ? 2 : 0));
            }
            for (Object o : (List<Object>) ch.getOrDefault("rejects", new ArrayList<Object>())) {
                long id = (Long) ((Map<String, Object>) o).get("userId");
                byUser.putIfAbsent(id, Json.obj("actorId", String.valueOf(id), "status", 2));
            }
        }
        if (v2) {
            byUser.values().forEach(actor -> actor.put("actorType", "USER"));
        }
        return Reply.json(Json.obj("channelId", ch.get("channelId"), "actorList", new ArrayList<>(byUser.values())));
    }

    private Reply end(Request r) {
        Map<String, Object> ch = channel(r);
        if ((Long) ch.get("owner") != r.user.id) {
            return Reply.error(403, "BVI-200105", "Only the owner may end the video chat");
        }
        ch.put("closeTime", String.valueOf(System.currentTimeMillis()));
        return Reply.json(Json.obj("channelId", ch.get("channelId"), "closeTime", ch.get("closeTime")));
    }

    /**
     * VChatVcLayoutListResponseEntry: the screen layout of the room's conference-room device in
     * the channel, as last set (204 while none is set).
     */
    private Reply layoutList(Request r) {
        Map<String, Object> ch = find(r);
        if (ch == null) {
            return Reply.error(404, "BVI-200104", "No such video chat");
        }
        if (ch.get("deviceLayoutId") == null) {
            return Reply.empty(204);
        }
        return Reply.json(Json.obj("deviceLayoutId", ch.get("deviceLayoutId"), "paneList", ch.get("paneList")));
    }

    /** Sets the device's layout ("deviceLayoutId") and what each pane shows ("paneList": index, type). */
    private Reply layoutChangeAll(Request r) {
        Map<String, Object> ch = channel(r);
        Map<String, Object> b = r.json();
        if (ch.get("closeTime") != null) {
            return Reply.error(410, "BVI-200102", "The video chat has ended");
        }
        ch.put("deviceLayoutId", LifecycleApi.str(b.get("deviceLayoutId")));
        ch.put("paneList", b.get("paneList") instanceof List ? b.get("paneList") : new ArrayList<>());
        return Reply.json(Json.obj("deviceLayoutId", ch.get("deviceLayoutId"), "paneList", ch.get("paneList")));
    }

    /** A video chat reserved in a chat room for "startTime" (ms); conference-room devices are not booked here. */
    @SuppressWarnings("unchecked")
    private Reply reserve(Request r) {
        Map<String, Object> b = r.json();
        Map<String, Object> ch = new LinkedHashMap<>();
        ch.put("channelId", "VC" + store.nextId());
        ch.put("owner", r.user.id);
        ch.put("chatroomId", LifecycleApi.num(b.get("chatroomId")));
        ch.put("reserveYn", "Y");
        ch.put("startTime", LifecycleApi.num(b.get("startTime")));
        ch.put("maxActorCount", (int) LifecycleApi.num(b.get("maxActorCnt")));
        ch.put("acAuthYn", b.get("acAuthYn") == null ? "N" : LifecycleApi.str(b.get("acAuthYn")));
        ch.put("acCallYn", b.get("acCallYn") == null ? "N" : LifecycleApi.str(b.get("acCallYn")));
        ch.put("alarmBeforeStartYn", b.get("alarmBeforeStartYn") == null ? "N" : LifecycleApi.str(b.get("alarmBeforeStartYn")));
        ch.put("actors", new ArrayList<Long>());
        ch.put("invitees", new ArrayList<Long>());
        store.insert("vchat", ch);
        List<Object> failed = b.get("vcDeviceIdList") instanceof List ? (List<Object>) b.get("vcDeviceIdList") : new ArrayList<>();
        return Reply.json(Json.obj("channelId", ch.get("channelId"), "reserveYn", "Y",
                "immediatelyStartYn", b.get("immediatelyStartYn") == null ? "N" : LifecycleApi.str(b.get("immediatelyStartYn")),
                "startTime", ch.get("startTime"), "successVcDeviceIdList", new ArrayList<>(), "failedVcDeviceIdList", failed));
    }

    /** The reserved video chats not yet ended, of the chat room named by "chatroomId" or, without it, of every room. */
    private Reply reserveList(Request r) {
        Map<String, Object> b = r.json();
        Long room = b.containsKey("chatroomId") ? LifecycleApi.num(b.get("chatroomId")) : null;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> ch : store.table("vchat").values()) {
            if ("Y".equals(ch.get("reserveYn")) && ch.get("closeTime") == null && (room == null || room.equals(ch.get("chatroomId")))) {
                found.add(ch);
            }
        }
        found.sort((x, y) -> Long.compare((Long) x.get("startTime"), (Long) y.get("startTime")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> ch : found) {
            list.add(Json.obj("chatroomId", ch.get("chatroomId"), "ownerUserId", ch.get("owner"), "channelId", ch.get("channelId"),
                    "maxActorCount", ch.get("maxActorCount"), "vchatStartMillisecond", ch.get("startTime"),
                    "vchatEndMillisecond", 0, "acAuthYn", ch.get("acAuthYn"), "acCallYn", ch.get("acCallYn"),
                    "alarmBeforeStartYn", ch.get("alarmBeforeStartYn"), "devices", new ArrayList<>()));
        }
        return Reply.json(Json.obj("channelReserveStatusList", list));
    }
}
