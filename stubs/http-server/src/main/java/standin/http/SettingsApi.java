/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * User settings of the notification module (UserSettingsRequests): the notification switch
 * (/conf/noti), the uploaded settings context (/setting/context, /setting/context/update), the
 * typed user settings such as the VIP alarm list and keywords (/setting/user, /add, /delete) and
 * the VIP alarm list with the members' profiles (/setting/vipalarms). Shapes from the tasks that
 * send them and the entries DownloadSettingsEntry, AddUserSettingsListEntry, UserSettingListEntry,
 * VipAlarmListInfoEntry.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class SettingsApi {

    /** One typed setting of a user (AddUserSettingsEntry). */
    static final class Setting {
        final String type;
        final String value;
        final int seqId;

        Setting(String type, String value, int seqId) {
            this.type = type;
            this.value = value;
            this.seqId = seqId;
        }
    }

    /** What one user stored. */
    static final class UserSettings {
        volatile boolean notificationOn = true;
        volatile String context;
        volatile long contextTime;
        final List<Setting> settings = new ArrayList<>();
        int nextSeq = 1;
    }

    private final HttpStandIn s;
    private final Store store;
    private final Map<Long, UserSettings> byUser = new ConcurrentHashMap<>();

    SettingsApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("POST", "/conf/noti", true, this::notificationSwitch);
        s.route("POST", "/setting/context/update", true, this::uploadContext);
        s.route("GET", "/setting/context", true, this::downloadContext);
        s.route("POST", "/setting/user/add", true, this::addSettings);
        s.route("POST", "/setting/user/delete", true, this::deleteSettings);
        s.route("GET", "/setting/user", true, this::listSettings);
        s.route("GET", "/setting/vipalarms", true, this::vipAlarms);
    }

    UserSettings of(long userId) {
        return byUser.computeIfAbsent(userId, id -> new UserSettings());
    }

    private Reply notificationSwitch(Request r) {
        of(r.user.id).notificationOn = Boolean.parseBoolean(r.q("isON"));
        return Reply.json(Json.obj("result", "success"));
    }

    /** Body: {"context": "..."} (UploadSettingsEntry); the text is kept as sent. */
    private Reply uploadContext(Request r) {
        Map<String, Object> body = Json.parseObject(r.body);
        Object context = body.get("context");
        if (context == null) {
            return Reply.error(400, "STANDIN-400", "context is missing");
        }
        UserSettings us = of(r.user.id);
        us.context = context.toString();
        us.contextTime = System.currentTimeMillis();
        return Reply.json(Json.obj("lastupdatetime", us.contextTime));
    }

    /** DownloadSettingsEntry of the user named by userId (the caller when absent); 204 when none was uploaded after lastupdatetime (ms, 0 when absent). */
    private Reply downloadContext(Request r) {
        UserSettings us = of(userParam(r));
        String since = r.q("lastupdatetime");
        if (us.context == null || us.contextTime <= (since == null ? 0 : Long.parseLong(since))) {
            return Reply.empty(204);
        }
        return Reply.json(Json.obj("context", us.context, "lastupdatetime", us.contextTime));
    }

    /** Body: {"settings":[{"type","value","seqId"}]}; each new one gets the next seqId of the user. */
    @SuppressWarnings("unchecked")
    private Reply addSettings(Request r) {
        Map<String, Object> body = Json.parseObject(r.body);
        List<Object> items = body.get("settings") instanceof List ? (List<Object>) body.get("settings") : new ArrayList<>();
        UserSettings us = of(r.user.id);
        List<Object> added = new ArrayList<>();
        synchronized (us) {
            for (Object o : items) {
                Map<String, Object> m = (Map<String, Object>) o;
                String type = String.valueOf(m.get("type"));
                String value = String.valueOf(m.get("value"));
                Setting existing = find(us, type, value);
                Setting setting = existing != null ? existing : new Setting(type, value, us.nextSeq++);
                if (existing == null) {
                    us.settings.add(setting);
                }
                added.add(toJson(setting));
            }
        }
        return Reply.json(Json.obj("settings", added));
    }

    /** Body: {"settings":[{"type","seqId"}]}: removes those of the user. */
    @SuppressWarnings("unchecked")
    private Reply deleteSettings(Request r) {
        Map<String, Object> body = Json.parseObject(r.body);
        List<Object> items = body.get("settings") instanceof List ? (List<Object>) body.get("settings") : new ArrayList<>();
        UserSettings us = of(r.user.id);
        synchronized (us) {
            for (Object o : items) {
                Map<String, Object> m = (Map<String, Object>) o;
                String type = String.valueOf(m.get("type"));
                int seqId = ((Number) m.get("seqId")).intValue();
                us.settings.removeIf(st -> st.type.equals(type) && st.seqId == seqId);
            }
        }
        return Reply.json(Json.obj("result", "success"));
    }

    /**
     * The caller's settings whose type is one of types (comma separated; all when absent), one
     * list a type with its values (UserSettingListEntry): {"settings":[{"type","values":[{"value","seqId"}]}]}.
     */
    private Reply listSettings(Request r) {
        String types = r.q("types");
        Set<String> wanted = types == null || types.isEmpty() ? null : new HashSet<>(Arrays.asList(types.split(",")));
        UserSettings us = of(r.user.id);
        Map<String, List<Object>> byType = new java.util.LinkedHashMap<>();
        synchronized (us) {
            for (Setting st : us.settings) {
                if (wanted == null || wanted.contains(st.type)) {
                    byType.computeIfAbsent(st.type, t -> new ArrayList<>()).add(Json.obj("value", st.value, "seqId", st.seqId));
                }
            }
        }
        List<Object> l = new ArrayList<>();
        byType.forEach((type, values) -> l.add(Json.obj("type", type, "values", values)));
        return Reply.json(Json.obj("settings", l));
    }

    /** VipAlarmListInfoEntry: the profiles of the users in the VipAlarmList settings of userId. */
    private Reply vipAlarms(Request r) {
        UserSettings us = of(userParam(r));
        List<Object> l = new ArrayList<>();
        synchronized (us) {
            for (Setting st : us.settings) {
                if (!"VipAlarmList".equals(st.type)) {
                    continue;
                }
                Store.User u;
                try {
                    u = store.user(Long.parseLong(st.value.trim()));
                } catch (NumberFormatException e) {
                    u = null;
                }
                if (u == null) {
                    continue;
                }
                l.add(Json.obj("userID", u.id, "seqId", st.seqId, "email", u.email, "globalName", u.name,
                        "nickName", u.localName == null ? u.name : u.localName, "phoneNumber", u.mobile,
                        "position", u.title, "department", "", "chargeBiz", "", "userTypeCd", "1", "userStatusCd", u.status,
                        "localName", u.localName, "companyName", u.companyName, "statusMsg", u.statusMsg,
                        "isExecutive", false));
            }
        }
        return Reply.json(Json.obj("vipalarminfolist", l));
    }

    private long userParam(Request r) {
        String id = r.q("userId");
        if (id == null || id.isEmpty()) {
            return r.user.id;
        }
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return r.user.id;
        }
    }

    private static Setting find(UserSettings us, String type, String value) {
        for (Setting st : us.settings) {
            if (st.type.equals(type) && st.value.equals(value)) {
                return st;
            }
        }
        return null;
    }

    private static Map<String, Object> toJson(Setting st) {
        return Json.obj("type", st.type, "value", st.value, "seqId", st.seqId);
    }
}
