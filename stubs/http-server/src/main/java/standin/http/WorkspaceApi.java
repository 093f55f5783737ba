/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Workspaces and channels (teams): list, read, create, update, order (per member), delete, invite, leave, favourite
 * channels, member removal and channel managers, with the shapes of WorkspaceApiRequests and the
 * entries GetWorkspaceBaseResponseTeamsEntry, WorkspaceResponseTeamsEntry,
 * ChannelListInfoEntryDetail, CreateChannelRequestTeamsEntry, InviteMemberRequestTeamsEntry,
 * InviteExternalUserRequestTeamsEntry (guests invited by e-mail or phone),
 * DeleteChannelRequestTeamsEntry, LeaveChannelWorkspaceRequestEntry, RemoveMembersRequest,
 * WorkspaceChannelManagersResponseTeamsEntry, and the tenant's policies (TenantPolicyTeamsEntry).
 * Every reply carries TeamsEntry's code (200), resultCode and message.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WorkspaceApi {

    private static final String P = "/workspace/api/";

    private final HttpStandIn s;
    private final Store store;

    WorkspaceApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
        // the invite policies that a tenant starts with: members are invited without approval
        // (CRITERIA_REQUIRE_APPROVAL_INVITING_MEMBERS, 1022: "Unnecessary", else e.g. "Always"), the
        // requester may change the default approver (CHANGE_DEFAULT_APPROVER, 1023: "Allowed" or
        // "NotAllowed"), an invitee is let in for 90 days at most (MAXIMUM_PERIOD_OF_USER_WHEN_REQUEST_APPROVAL,
        // 1024, in days), and no consenter is named (DEFAULT_CONSENTER_ID, 1029: login ids, comma separated)
        s.tenantPolicy.put("1022", "Unnecessary");
        s.tenantPolicy.put("1023", "Allowed");
        s.tenantPolicy.put("1024", "90");
        s.tenantPolicy.put("1029", "");
        // and the tenant's other policies (every TenantPolicyKey code), as the app's defaults for them
        // (PolicyKey): attachments of 100 MB at most (MAX_ATTACHMENT_SIZE, 1012), an invite threshold
        // of 0 (MAX_INVITE_MEMBER_COUNT, 1006; both numbers as text), and "" for the rest, the lists,
        // scopes, YES/NO switches and retention days that the app reads as none given
        for (String code : ("1001 1002 1003 1004 1005 1007 1008 1009 1010 1011 1013 1014 1015 1016 1017 1018"
                + " 1026 1027 1030 1031 1032 1033 1034 1035 1036").split(" ")) {
            s.tenantPolicy.put(code, "");
        }
        s.tenantPolicy.put("1006", "0");
        s.tenantPolicy.put("1012", "100");
    }

    void register() {
        s.route("GET", P + "v1/workspaces", true, this::list);
        s.route("GET", P + "v1/workspaces/{id}", true, r -> one(r, LifecycleApi.num(r.vars.get("id"))));
        s.route("GET", P + "v1/channel/workspace/{id}", true, r -> one(r, LifecycleApi.num(r.vars.get("id"))));
        s.route("POST", P + "v2/workspaces", true, this::createWorkspace);
        s.route("PUT", P + "v1/change/workspaces", true, this::updateWorkspace);
        s.route("DELETE", P + "v1/workspaces", true, this::deleteWorkspace);
        s.route("POST", P + "v1/workspaces/leaveWorkspace", true, this::leaveWorkspace);
        s.route("PUT", P + "v1/workspaces/updateWorkspaceOrder", true, this::updateWorkspaceOrder);
        s.route("POST", P + "v2/channel", true, this::createChannel);
        s.route("PUT", P + "v1/channel", true, this::updateChannel);
        s.route("DELETE", P + "v1/channel", true, this::deleteChannel);
        s.route("POST", P + "v1/channel/inviteMember", true, this::invite);
        s.route("POST", P + "v1/inviteExternal", true, this::inviteExternal);
        s.route("POST", P + "v1/channel/leaveChannel", true, this::leaveChannel);
        s.route("PUT", P + "v1/channel/favoriteChannel", true, this::favoriteChannel);
        s.route("DELETE", P + "v1/member/delete", true, this::removeMembers);
        s.route("GET", P + "v1/channel/manager/{channelId}", true, this::managersOfWorkspaceOrChannel);
        s.route("GET", P + "v1/member/period/channelId/{channelId}", true, this::memberPeriods);
        s.route("GET", P + "v1/tenant/config", true, this::tenantConfig);
    }

    /**
     * The tenant's policies as TenantPolicyTeamsEntry: a feature list of code and policy. Unless the
     * tenant names one, its default approver (DEFAULT_APPROVER_KNOXID, 1028) is the head of the
     * caller's company, its top department, by login id; "" while that has no head.
     */
    private Reply tenantConfig(Request r) {
        Store.Dept top = store.depts.get(r.user.deptId);
        while (top != null && store.depts.containsKey(top.parentId)) {
            top = store.depts.get(top.parentId);
        }
        Store.User head = top == null ? null : store.user(top.headId);
        Map<String, String> policies = new LinkedHashMap<>();
        policies.put("1028", head == null ? "" : head.email);
        policies.putAll(s.tenantPolicy);
        List<Object> feature = new ArrayList<>();
        policies.forEach((code, policy) -> feature.add(Json.obj("code", code, "policy", policy)));
        return Reply.json(Json.obj("code", 200, "resultCode", "SUCCESS", "message", "success", "feature", feature));
    }

    private static Map<String, Object> ok(Object result) {
        return Json.obj("code", 200, "resultCode", "SUCCESS", "message", "success", "result", result);
    }

    @SuppressWarnings("unchecked")
    private static List<Long> ids(Map<String, Object> rec, String key) {
        return (List<Long>) rec.get(key);
    }

    private Map<String, Object> workspace(long id, Store.User viewer) {
        Map<String, Object> ws = store.table("workspace").get(id);
        if (ws == null || !ids(ws, "members").contains(viewer.id)) {
            throw new IllegalArgumentException("not a member of workspace " + id);
        }
        return ws;
    }

    private Map<String, Object> channel(long id, Store.User viewer) {
        Map<String, Object> ch = store.table("channel").get(id);
        if (ch == null || !ids(ch, "members").contains(viewer.id)) {
            throw new IllegalArgumentException("not a member of channel " + id);
        }
        return ch;
    }

    private List<Object> memberInfo(List<Long> members) {
        List<Object> l = new ArrayList<>();
        for (Long id : members) {
            Store.User u = store.user(id);
            // everyone listed is an active member (MemberDetailInfo.memberStatus, AccountStatus.ACTIVATED)
            l.add(Json.obj("userid", id, "name", u == null ? "" : u.name, "memberStatus", "Activated"));
        }
        return l;
    }

    private Map<String, Object> channelView(Map<String, Object> ch, Store.User viewer) {
        Map<String, Object> v = channelView(ch);
        v.put("favorite", ch.get("favoriteOf") != null && ids(ch, "favoriteOf").contains(viewer.id));
        return v;
    }

    private Map<String, Object> channelView(Map<String, Object> ch) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("channelId", ch.get("_id"));
        v.put("title", ch.get("title"));
        v.put("introduction", ch.get("introduction"));
        v.put("typeCode", ch.get("typeCode"));
        v.put("channelSecurityLevel", ch.get("channelSecurityLevel"));
        v.put("workspaceId", ch.get("workspaceId"));
        v.put("is_default", ch.get("is_default"));
        v.put("ownerUserId", ch.get("owner"));
        v.put("createdBy", ch.get("owner"));
        v.put("creationDateTime", ch.get("created"));
        v.put("updationDateTime", ch.get("updated"));
        v.put("activeUserCount", ids(ch, "members").size());
        v.put("channelmemberinfo", memberInfo(ids(ch, "members")));
        // the channel's last message (ChatApi.postMessage), which the workspace sync stores as the
        // channel's last message id; a channel without one has none (-1)
        Map<String, Object> last = ch.get("last") == null ? null : store.table("message").get((Long) ch.get("last"));
        if (last != null) {
            v.put("lastMsgId", last.get("_id"));
            v.put("lastMsgSender", last.get("sender"));
            v.put("lastMsgTimestamp", last.get("msgtmsp"));
            v.put("lastMsgType", String.valueOf(last.get("msgtype")));
            v.put("lastMsgBody", last.get("msgbody"));
        }
        return v;
    }

    private Map<String, Object> workspaceView(Map<String, Object> ws, Store.User viewer) {
        long id = (Long) ws.get("_id");
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("workspaceId", id);
        v.put("workspaceTenantId", 1L);
        v.put("isDeleted", Boolean.FALSE);
        v.put("title", ws.get("title"));
        v.put("introduction", ws.get("introduction"));
        v.put("color", ws.get("color"));
        v.put("icon", ws.get("icon"));
        v.put("typeCode", ws.get("typeCode"));
        v.put("ownerUserId", ws.get("owner"));
        v.put("createdBy", ws.get("owner"));
        v.put("creationDateTime", ws.get("created"));
        v.put("updatedDateTime", ws.get("updated"));
        v.put("status", 1);
        // the viewer's own place of it on their workspace tab, once they ordered it (none before)
        Map<Long, Long> order = displayIndexes(ws);
        if (order.get(viewer.id) != null) {
            v.put("displayIndex", order.get(viewer.id));
        }
        v.put("activeusercount", ids(ws, "members").size());
        List<Object> channels = new ArrayList<>();
        for (Map<String, Object> ch : store.table("channel").values()) {
            if (((Long) ch.get("workspaceId")) == id && ids(ch, "members").contains(viewer.id)) {
                channels.add(channelView(ch, viewer));
            }
        }
        v.put("channelinfodetail", channels);
        v.put("workspacememberinfo", memberInfo(ids(ws, "members")));
        return v;
    }

    private Reply list(Request r) {
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>(store.table("workspace").values());
        all.sort((a, b) -> Long.compare((Long) a.get("_id"), (Long) b.get("_id")));
        for (Map<String, Object> ws : all) {
            if (ids(ws, "members").contains(r.user.id)) {
                out.add(workspaceView(ws, r.user));
            }
        }
        return Reply.json(ok(Json.obj("workspaceinfodetail", out)));
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, Long> displayIndexes(Map<String, Object> ws) {
        return ws.get("displayIndexOf") == null ? new LinkedHashMap<>() : (Map<Long, Long>) ws.get("displayIndexOf");
    }

    /**
     * Body UpdateWorkspaceOrderBaseRequestEntry: {workspaceList:[{workspaceId, workspaceDisplayIndex}]}, the
     * caller's own order of their workspaces (others keep theirs); answered with the caller's list.
     */
    @SuppressWarnings("unchecked")
    private Reply updateWorkspaceOrder(Request r) {
        Object given = r.json().get("workspaceList");
        for (Object o : given instanceof List ? (List<Object>) given : new ArrayList<>()) {
            Map<String, Object> e = (Map<String, Object>) o;
            Map<String, Object> ws = workspace(LifecycleApi.num(e.get("workspaceId")), r.user);
            synchronized (ws) {
                Map<Long, Long> order = displayIndexes(ws);
                order.put(r.user.id, LifecycleApi.num(e.get("workspaceDisplayIndex")));
                ws.put("displayIndexOf", order);
            }
        }
        return list(r);
    }

    private Reply one(Request r, long id) {
        return Reply.json(ok(workspaceView(workspace(id, r.user), r.user)));
    }

    /** Member ids from a list of {"userid": n} objects (workspacememberinfo / channelmemberinfo). */
    @SuppressWarnings("unchecked")
    private static List<Long> memberIds(Object list) {
        List<Long> l = new ArrayList<>();
        if (list instanceof List) {
            for (Object o : (List<Object>) list) {
                if (o instanceof Map) {
                    Object id = ((Map<String, Object>) o).get("userid");
                    if (id == null) {
                        id = ((Map<String, Object>) o).get("userId");
                    }
                    if (id != null) {
                        l.add(LifecycleApi.num(id));
                    }
                } else if (o != null) {
                    l.add(LifecycleApi.num(o));
                }
            }
        }
        return l;
    }

    private Map<String, Object> newChannel(long workspaceId, long owner, String title, String intro,
                                           String typeCode, boolean isDefault, List<Long> members) {
        long now = System.currentTimeMillis();
        List<Long> m = new ArrayList<>();
        m.add(owner);
        for (Long id : members) {
            if (!m.contains(id) && store.user(id) != null) {
                m.add(id);
            }
        }
        Map<String, Object> ch = new LinkedHashMap<>();
        ch.put("workspaceId", workspaceId);
        ch.put("title", title);
        ch.put("introduction", intro);
        // the app reads a channel's typeCode as its ChatType number: 1 = group chat
        ch.put("typeCode", typeCode == null ? "1" : typeCode);
        // its security class (A, B or C), which the app reads for how long its messages are kept: a new channel is class A
        ch.put("channelSecurityLevel", "A");
        ch.put("is_default", isDefault);
        ch.put("owner", owner);
        ch.put("members", m);
        ch.put("created", now);
        ch.put("updated", now);
        return store.insert("channel", ch);
    }

    private Reply createWorkspace(Request r) {
        Map<String, Object> b = r.json();
        String title = LifecycleApi.str(b.get("title"));
        if (title == null || title.trim().isEmpty()) {
            return Reply.error(400, "WS-400001", "title is required");
        }
        long now = System.currentTimeMillis();
        List<Long> members = new ArrayList<>();
        members.add(r.user.id);
        for (Long id : memberIds(b.containsKey("workspacememberinfo") ? b.get("workspacememberinfo") : b.get("channelmemberinfo"))) {
            if (!members.contains(id) && store.user(id) != null) {
                members.add(id);
            }
        }
        Map<String, Object> ws = new LinkedHashMap<>();
        ws.put("title", title);
        ws.put("introduction", b.get("introduction"));
        ws.put("color", b.get("color"));
        ws.put("icon", b.get("icon"));
        // ConnectionType code: 1 = external, 2 = internal (the default)
        ws.put("typeCode", b.get("typeCode") == null ? "2" : b.get("typeCode"));
        ws.put("owner", r.user.id);
        ws.put("members", members);
        ws.put("created", now);
        ws.put("updated", now);
        Map<String, Object> stored = store.insert("workspace", ws);
        Map<String, Object> general = newChannel((Long) stored.get("_id"), r.user.id, "General", "", null, true, members);
        if (s.workspaceListener != null) {
            s.workspaceListener.workspaceCreated((Long) stored.get("_id"), title, (Long) general.get("_id"), members);
        }
        return Reply.json(ok(workspaceView(stored, r.user)));
    }

    private Reply updateWorkspace(Request r) {
        Map<String, Object> b = r.json();
        Map<String, Object> ws = workspace(LifecycleApi.num(b.get("workspaceId")), r.user);
        for (String k : new String[]{"title", "introduction", "color", "icon"}) {
            if (b.get(k) != null) {
                ws.put(k, b.get(k));
            }
        }
        ws.put("updated", System.currentTimeMillis());
        return Reply.json(ok(workspaceView(ws, r.user)));
    }

    /** Only the owner deletes; its channels go with it. */
    private Reply deleteWorkspace(Request r) {
        Map<String, Object> b = r.json();
        long id = LifecycleApi.num(b.get("workspaceId"));
        Map<String, Object> ws = workspace(id, r.user);
        if ((Long) ws.get("owner") != r.user.id) {
            return Reply.error(403, "WS-403001", "Only the owner may delete the workspace");
        }
        store.table("channel").values().removeIf(ch -> (Long) ch.get("workspaceId") == id);
        store.table("workspace").remove(id);
        return Reply.json(ok(Json.obj("workspaceId", id)));
    }

    private Reply leaveWorkspace(Request r) {
        long id = LifecycleApi.num(r.json().get("workspaceId"));
        Map<String, Object> ws = workspace(id, r.user);
        synchronized (ws) {
            ids(ws, "members").remove(r.user.id);
        }
        for (Map<String, Object> ch : store.table("channel").values()) {
            if ((Long) ch.get("workspaceId") == id) {
                synchronized (ch) {
                    ids(ch, "members").remove(r.user.id);
                }
            }
        }
        return Reply.json(ok(Json.obj("workspaceId", id)));
    }

    /** Body CreateChannelRequestTeamsEntry; reply InviteWorkspaceBaseResponseTeamsEntry. */
    private Reply createChannel(Request r) {
        Map<String, Object> b = r.json();
        long wsId = LifecycleApi.num(b.get("workspaceId"));
        Map<String, Object> ws = workspace(wsId, r.user);
        String title = LifecycleApi.str(b.get("title"));
        if (title == null || title.trim().isEmpty()) {
            return Reply.error(400, "WS-400002", "title is required");
        }
        List<Long> wanted = memberIds(b.get("channelmemberinfo"));
        List<Long> added = new ArrayList<>();
        for (Long id : wanted) {
            if (ids(ws, "members").contains(id)) {
                added.add(id);
            }
        }
        Map<String, Object> ch = newChannel(wsId, r.user.id, title, LifecycleApi.str(b.get("introduction")),
                LifecycleApi.str(b.get("typeCode")), Boolean.TRUE.equals(b.get("is_default")), added);
        Map<String, Object> reply = ok(channelView(ch, r.user));
        reply.put("userList", ids(ch, "members"));
        reply.put("awaitingUserList", b.get("externalInviteeIds") == null ? new ArrayList<>() : b.get("externalInviteeIds"));
        return Reply.json(reply);
    }

    private Reply updateChannel(Request r) {
        Map<String, Object> b = r.json();
        Map<String, Object> ch = channel(LifecycleApi.num(b.get("channelId")), r.user);
        for (String k : new String[]{"title", "introduction"}) {
            if (b.get(k) != null) {
                ch.put(k, b.get(k));
            }
        }
        ch.put("updated", System.currentTimeMillis());
        Map<String, Object> reply = ok(channelView(ch));
        reply.put("userList", ids(ch, "members"));
        return Reply.json(reply);
    }

    private Reply deleteChannel(Request r) {
        long id = LifecycleApi.num(r.json().get("channelId"));
        Map<String, Object> ch = channel(id, r.user);
        if ((Long) ch.get("owner") != r.user.id) {
            return Reply.error(403, "WS-403002", "Only the owner may delete the channel");
        }
        if (Boolean.TRUE.equals(ch.get("is_default"))) {
            return Reply.error(400, "WS-400003", "The default channel cannot be deleted");
        }
        store.table("channel").remove(id);
        return Reply.json(ok(Json.obj("channelId", id)));
    }

    /** Body InviteMemberRequestTeamsEntry: members join the workspace and the channel. */
    private Reply invite(Request r) {
        Map<String, Object> b = r.json();
        Map<String, Object> ch = channel(LifecycleApi.num(b.get("channelId")), r.user);
        Map<String, Object> ws = store.table("workspace").get((Long) ch.get("workspaceId"));
        List<Long> joined = new ArrayList<>();
        for (Long id : memberIds(b.get("channelmemberinfo"))) {
            if (store.user(id) == null) {
                continue;
            }
            synchronized (ch) {
                if (!ids(ch, "members").contains(id)) {
                    ids(ch, "members").add(id);
                    joined.add(id);
                }
            }
            synchronized (ws) {
                if (!ids(ws, "members").contains(id)) {
                    ids(ws, "members").add(id);
                }
            }
        }
        Map<String, Object> reply = ok(channelView(ch));
        reply.put("userList", joined);
        reply.put("awaitingUserList", b.get("externalInviteeIds") == null ? new ArrayList<>() : b.get("externalInviteeIds"));
        return Reply.json(reply);
    }

    /**
     * Body of InviteExternalMembersTask (InviteExternalUserRequestTeamsEntry): a channel member
     * invites guests by e-mail address or phone number for a period; each invitee is kept on the
     * channel as awaiting approval ("externalInvites"). An invitation that names a guest already
     * awaiting is refused whole (WS-40011, "Few members are already invited").
     */
    @SuppressWarnings("unchecked")
    private Reply inviteExternal(Request r) {
        Map<String, Object> b = r.json();
        Map<String, Object> ch = channel(LifecycleApi.num(b.get("channelId")), r.user);
        List<Object> invitees = new ArrayList<>();
        if (b.get("emailIds") instanceof List) {
            invitees.addAll((List<Object>) b.get("emailIds"));
        }
        if (b.get("phoneNumbers") instanceof List) {
            for (Object phone : (List<Object>) b.get("phoneNumbers")) {
                invitees.add(phone instanceof Map ? ((Map<String, Object>) phone).get("phoneNumber") : phone);
            }
        }
        if (invitees.isEmpty()) {
            return Reply.error(400, "WS-400001", "No invitee");
        }
        synchronized (ch) {
            List<Object> awaiting = (List<Object>) ch.computeIfAbsent("externalInvites", k -> new ArrayList<>());
            for (Object invitee : invitees) {
                if (awaiting.contains(invitee)) {
                    return Reply.error(400, "WS-40011", "Few members are already invited");
                }
            }
            for (Object invitee : invitees) {
                if (!awaiting.contains(invitee)) {
                    awaiting.add(invitee);
                }
            }
        }
        return Reply.json(Json.obj("code", 200, "resultCode", "SUCCESS", "message", "success"));
    }

    private Reply leaveChannel(Request r) {
        long id = LifecycleApi.num(r.json().get("channelId"));
        Map<String, Object> ch = channel(id, r.user);
        if (Boolean.TRUE.equals(ch.get("is_default"))) {
            return Reply.error(400, "WS-400004", "The default channel cannot be left");
        }
        synchronized (ch) {
            ids(ch, "members").remove(r.user.id);
        }
        return Reply.json(ok(Json.obj("channelId", id)));
    }

    /** Body of ElasticSearchFavoriteTask: {favorite, channelId}; a member marks a channel for himself. */
    private Reply favoriteChannel(Request r) {
        Map<String, Object> b = r.json();
        Map<String, Object> ch = channel(LifecycleApi.num(b.get("channelId")), r.user);
        synchronized (ch) {
            List<Long> fav = ch.get("favoriteOf") == null ? new ArrayList<>() : ids(ch, "favoriteOf");
            fav.remove(r.user.id);
            if (Boolean.TRUE.equals(b.get("favorite"))) {
                fav.add(r.user.id);
            }
            ch.put("favoriteOf", fav);
        }
        return Reply.json(ok(channelView(ch, r.user)));
    }

    /**
     * Body RemoveMembersRequest: {channelId, channelmemberinfo:[{userid}], externalInviteeIds}.
     * Only the channel's owner removes members; from the default channel they leave the
     * workspace and all its channels.
     */
    private Reply removeMembers(Request r) {
        Map<String, Object> b = r.json();
        Map<String, Object> ch = channel(LifecycleApi.num(b.get("channelId")), r.user);
        if ((Long) ch.get("owner") != r.user.id) {
            return Reply.error(403, "WS-403003", "Only the channel manager may remove members");
        }
        List<Long> gone = memberIds(b.get("channelmemberinfo"));
        gone.remove(r.user.id);
        long wsId = (Long) ch.get("workspaceId");
        boolean wholeWorkspace = Boolean.TRUE.equals(ch.get("is_default"));
        for (Map<String, Object> c : store.table("channel").values()) {
            if (c == ch || (wholeWorkspace && (Long) c.get("workspaceId") == wsId)) {
                synchronized (c) {
                    ids(c, "members").removeAll(gone);
                }
            }
        }
        if (wholeWorkspace) {
            Map<String, Object> ws = store.table("workspace").get(wsId);
            synchronized (ws) {
                ids(ws, "members").removeAll(gone);
            }
        }
        return Reply.json(ok("success"));
    }

    /** WorkspaceChannelManagersResponseTeamsEntry: the channel's manager (its owner). */
    private Reply channelManagers(Request r) {
        Map<String, Object> ch = channel(LifecycleApi.num(r.vars.get("channelId")), r.user);
        long owner = (Long) ch.get("owner");
        List<Object> l = new ArrayList<>();
        l.add(Json.obj("channelId", ch.get("_id"), "userId", owner,
                "isPossibleManagerChange", owner == r.user.id, "lastMsgTimestamp", ch.get("updated")));
        return Reply.json(ok(l));
    }

    /**
     * The workspace screens (WorkspaceMemberPresenter, WorkspacePresenter2) ask with a workspace
     * id: the managers of its channels, one per channel; a channel id answers as channelManagers.
     */
    private Reply managersOfWorkspaceOrChannel(Request r) {
        Map<String, Object> ws = store.table("workspace").get(LifecycleApi.num(r.vars.get("channelId")));
        if (ws == null) {
            return channelManagers(r);
        }
        workspace((Long) ws.get("_id"), r.user);
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> ch : store.table("channel").values()) {
            if (ws.get("_id").equals(ch.get("workspaceId"))) {
                long owner = (Long) ch.get("owner");
                l.add(Json.obj("channelId", ch.get("_id"), "userId", owner,
                        "isPossibleManagerChange", owner == r.user.id, "lastMsgTimestamp", ch.get("updated")));
            }
        }
        return Reply.json(ok(l));
    }

    /**
     * MemberAccessPeriodBaseResponseEntry of a channel (TeamsHttpRequests.getPeriodByChannel): the
     * members' access periods. Members here join without a period (guests stay invited, see
     * inviteExternal), so the list is empty.
     */
    private Reply memberPeriods(Request r) {
        channel(LifecycleApi.num(r.vars.get("channelId")), r.user);
        return Reply.json(ok(new ArrayList<>()));
    }
}
