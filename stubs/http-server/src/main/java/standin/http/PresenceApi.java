/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Presence: a user's state code (/presence/set/{stCd}, with an optional endTimeCode), remote
 * state (/presence/remote/{state}) and mobile registration (/presence/mobile/{isReg}), read back
 * per user id (/presence/get/userid, and the teams stack's /presence/get/userid/from/messenger) or
 * per single id, i.e. e-mail (/presence/get/singleid/mobile).
 * Shapes from ContactRequests, PresenceSyncTask/PresenceGetTask (UserListEntry, SingleIdListEntry)
 * and the reply entries PresenceListEntry / PresenceEntry (u, c, s, m, r, conferenceEndUtms).
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PresenceApi {

    /** endTimeCode: half an hour, one hour, two hours. */
    private static final Map<String, Long> MEETING_MINUTES = Map.of("HH", 30L, "OH", 60L, "TH", 120L);

    private final HttpStandIn s;
    private final Store store;

    PresenceApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("POST", "/presence/set/{stCd}", true, this::setState);
        s.route("POST", "/presence/remote/{state}", true, this::setRemote);
        s.route("POST", "/presence/mobile/{isReg}", true, this::setMobile);
        s.route("POST", "/presence/get/userid", true, this::byUserId);
        // the teams stack's copy of the same request (TeamsHttpRequests.getPresenceList, TeamsPresenceListEntry)
        s.route("POST", "/presence/get/userid/from/messenger", true, this::byUserId);
        s.route("POST", "/presence/get/singleid/mobile", true, this::bySingleId);
    }

    /** The presence record of a user, made on first use (state "1", nothing else known). */
    private Map<String, Object> record(long userId) {
        Map<Long, Map<String, Object>> t = store.table("presence");
        synchronized (t) {
            Map<String, Object> p = t.get(userId);
            if (p == null) {
                p = Json.obj("u", String.valueOf(userId), "c", "1", "s", "1");
                t.put(userId, p);
            }
            return p;
        }
    }

    private Reply setState(Request r) {
        String code = r.vars.get("stCd");
        requireNumber(code);
        Map<String, Object> p = record(r.user.id);
        synchronized (p) {
            p.put("c", code);
            p.put("s", code);
            String end = r.q("endTimeCode");
            if (end != null && !end.isEmpty()) {
                // endTimeCode names the meeting's length (PresenceStatusPresenter); the app reads the end time in ms
                p.put("conferenceEndUtms", String.valueOf(System.currentTimeMillis() + MEETING_MINUTES.get(end) * 60000L));
            } else {
                p.remove("conferenceEndUtms");
            }
        }
        r.user.presence = "1".equals(code) ? "online" : "state" + code;
        return Reply.json(Json.obj("result", "success", "syncTime", System.currentTimeMillis()));
    }

    private Reply setRemote(Request r) {
        String state = r.vars.get("state");
        requireNumber(state);
        Map<String, Object> p = record(r.user.id);
        synchronized (p) {
            p.put("r", state);
        }
        return Reply.json(Json.obj("result", "success", "syncTime", System.currentTimeMillis()));
    }

    private Reply setMobile(Request r) {
        String reg = r.vars.get("isReg");
        requireNumber(reg);
        Map<String, Object> p = record(r.user.id);
        synchronized (p) {
            p.put("m", reg);
        }
        return Reply.json(Json.obj("result", "success", "syncTime", System.currentTimeMillis()));
    }

    @SuppressWarnings("unchecked")
    private Reply byUserId(Request r) {
        List<Object> ids = (List<Object>) r.json().getOrDefault("userIdList", new ArrayList<>());
        List<Object> list = new ArrayList<>();
        for (Object o : ids) {
            long id = LifecycleApi.num(((Map<String, Object>) o).get("userId"));
            if (store.user(id) != null) {
                list.add(copy(record(id)));
            }
        }
        return Reply.json(Json.obj("syncTime", System.currentTimeMillis(), "pList", list));
    }

    @SuppressWarnings("unchecked")
    private Reply bySingleId(Request r) {
        List<Object> ids = (List<Object>) r.json().getOrDefault("singleIdList", new ArrayList<>());
        List<Object> list = new ArrayList<>();
        for (Object o : ids) {
            Store.User u = store.userByEmail(LifecycleApi.str(((Map<String, Object>) o).get("singleId")));
            if (u != null) {
                list.add(copy(record(u.id)));
            }
        }
        return Reply.json(Json.obj("syncTime", System.currentTimeMillis(), "pList", list));
    }

    /** Path codes are numbers; anything else is a bad request (400). */
    private static void requireNumber(String v) {
        if (v == null || !v.matches("-?\\d+")) {
            throw new IllegalArgumentException("not a number: " + v);
        }
    }

    private static Map<String, Object> copy(Map<String, Object> p) {
        synchronized (p) {
            return new java.util.LinkedHashMap<>(p);
        }
    }
}
