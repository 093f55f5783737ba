/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Video chat channels as VChatRequests sends them: create (v1 and v2), status (v1 and v2), join,
 * end, with the replies VChatCommonResponseEntry, VChatV2ChannelCreateResponseEntry,
 * VChatChannelStatusResultEntry and VChatV2ChannelStatusResultEntry. The media itself runs on the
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
        s.route("POST", "/vchat/channel/create", true, r -> create(r, false));
        s.route("POST", "/vchat/v2/channel/create", true, r -> create(r, true));
        s.route("POST", "/vchat/channel/status", true, r -> status(r, false));
        s.route("POST", "/vchat/v2/channel/status", true, r -> status(r, true));
        s.route("POST", "/vchat/actor/join", true, this::join);
        s.route("POST", "/vchat/channel/end", true, this::end);
    }

    @SuppressWarnings("unchecked")
    private static List<Long> actors(Map<String, Object> ch) {
        return (List<Long>) ch.get("actors");
    }

    private Map<String, Object> channel(Request r) {
        String id = LifecycleApi.str(r.json().get("channelId"));
        for (Map<String, Object> ch : store.table("vchat").values()) {
            if (ch.get("channelId").equals(id)) {
                return ch;
            }
        }
        throw new IllegalArgumentException("no video chat channel " + id);
    }

    private Map<String, Object> connection(Map<String, Object> ch, long userId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("channelId", ch.get("channelId"));
        m.put("actorId", ch.get("channelId") + "-" + userId);
        m.put("serviceId", "vchat");
        m.put("encryptYn", "N");
        m.put("sttConnectionYn", "N");
        m.put("vcAuthYn", "N");
        m.put("joinAuthOtp", store.newSecret());
        m.put("ip", "127.0.0.1");
        m.put("port", mediaPort);
        m.put("connectionType", "TCP");
        return m;
    }

    /** Invitees come as "userIdList" / "inviteeList" (ids) in the body, when any. */
    @SuppressWarnings("unchecked")
    private Reply create(Request r, boolean v2) {
        Map<String, Object> b = r.json();
        List<Long> invitees = new ArrayList<>();
        for (String key : new String[]{"userIdList", "inviteeList", "userList"}) {
            if (b.get(key) instanceof List) {
                for (Object o : (List<Object>) b.get(key)) {
                    long id = LifecycleApi.num(o instanceof Map ? ((Map<String, Object>) o).get("userId") : o);
                    if (store.user(id) != null && !invitees.contains(id)) {
                        invitees.add(id);
                    }
                }
            }
        }
        Map<String, Object> ch = new LinkedHashMap<>();
        ch.put("channelId", "VC" + store.nextId());
        ch.put("owner", r.user.id);
        ch.put("chatroomId", b.get("chatroomId"));
        ch.put("createTime", String.valueOf(System.currentTimeMillis()));
        List<Long> actors = new ArrayList<>();
        actors.add(r.user.id);
        ch.put("actors", actors);
        ch.put("invitees", invitees);
        store.insert("vchat", ch);
        Map<String, Object> reply = connection(ch, r.user.id);
        if (v2) {
            reply.put("userIdList", invitees);
            reply.put("userId", r.user.id);
            reply.put("code", "200");
            reply.put("msg", "success");
        }
        return Reply.json(reply);
    }

    private Reply status(Request r, boolean v2) {
        Map<String, Object> ch = channel(r);
        if (!v2) {
            return Reply.json(Json.obj("channelId", ch.get("channelId"), "createTime", ch.get("createTime"),
                    "closeTime", ch.get("closeTime"), "featureCode", 0, "serviceId", "vchat", "maxActorCount", 16));
        }
        List<Object> list = new ArrayList<>();
        for (Long id : actors(ch)) {
            list.add(Json.obj("actorId", ch.get("channelId") + "-" + id, "actorType", "USER", "status", 1));
        }
        return Reply.json(Json.obj("channelId", ch.get("channelId"), "ownerUserId", ch.get("owner"),
                "channelType", "VCHAT", "createTime", ch.get("createTime"), "closeTime", ch.get("closeTime"),
                "serviceId", "vchat", "featureCode", 0, "maxActorCount", 16, "vcAuthYn", "N", "reserveYn", "N",
                "actorList", list));
    }

    @SuppressWarnings("unchecked")
    private Reply join(Request r) {
        Map<String, Object> ch = channel(r);
        if (ch.get("closeTime") != null) {
            return Reply.error(410, "VCHAT-410", "The video chat has ended");
        }
        synchronized (ch) {
            if (!actors(ch).contains(r.user.id)) {
                actors(ch).add(r.user.id);
            }
        }
        return Reply.json(connection(ch, r.user.id));
    }

    private Reply end(Request r) {
        Map<String, Object> ch = channel(r);
        if ((Long) ch.get("owner") != r.user.id) {
            return Reply.error(403, "VCHAT-403", "Only the owner may end the video chat");
        }
        ch.put("closeTime", String.valueOf(System.currentTimeMillis()));
        return Reply.json(Json.obj("channelId", ch.get("channelId"), "closeTime", ch.get("closeTime")));
    }
}
