/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Invitations of internal members that need approval, with the body of InviteApproveTask
 * (InviteInternalUserToApproveRequestTeamsEntry): a channel member asks for members to be invited
 * for a period; the request is kept on the channel as awaiting approval ("approvalRequests"), with
 * its requester, members, period, approver and comment. The channel's members lists the users of
 * these requests as awaiting approval (ApproveUsersTask, InviteWaitingUserResponseTeamsEntry).
 * The default approver that the request screen starts with is the head of the caller's department.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class InviteApprovalApi {

    private final Store store;
    private final HttpStandIn s;

    InviteApprovalApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("POST", "/workspace/api/v1/channel/inviteMember/approve", true, this::approve);
        s.route("GET", "/workspace/api/v1/channel/{id}/approve/users", true, this::awaitingApproval);
        s.route("GET", "/workspace/api/v1/approver", true, this::defaultApprover);
    }

    /**
     * ApproverTeamsEntry (WorkspaceApiRequests.getApprovers): the caller's default approver, the
     * head of the caller's department or, where it has none (or it is the caller), of the nearest
     * department above it; its login id (the e-mail), names and department.
     */
    private Reply defaultApprover(Request r) {
        for (Store.Dept d = store.depts.get(r.user.deptId); d != null; d = store.depts.get(d.parentId)) {
            Store.User head = store.user(d.headId);
            if (head != null && head.id != r.user.id) {
                return Reply.json(Json.obj("code", 200, "resultCode", "SUCCESS", "message", "success", "result",
                        Json.obj("dheadUserId", head.email, "dheadFnm", head.localName, "dheadEnFnm", head.name,
                                "deptCd", String.valueOf(d.id), "deptNm", d.name, "enDeptNm", d.name)));
            }
        }
        return Reply.error(404, "WS-404001", "No approver");
    }

    @SuppressWarnings("unchecked")
    private Reply approve(Request r) {
        Map<String, Object> b = r.json();
        Map<String, Object> ch = store.table("channel").get(LifecycleApi.num(b.get("channelId")));
        if (ch == null || !((List<Long>) ch.get("members")).contains(r.user.id)) {
            throw new IllegalArgumentException("not a member of channel " + b.get("channelId"));
        }
        List<Long> members = new ArrayList<>();
        for (Object o : (List<Object>) b.getOrDefault("channelmemberinfo", new ArrayList<>())) {
            members.add(LifecycleApi.num(((Map<String, Object>) o).get("userid")));
        }
        Map<String, Object> request = Json.obj("invitationId", store.nextId(), "requester", r.user.id, "members", members, "startDate", b.get("startDate"),
                "endDate", b.get("endDate"), "approverId", b.get("approverId"), "comment", b.get("comment"));
        synchronized (ch) {
            ((List<Object>) ch.computeIfAbsent("approvalRequests", k -> new ArrayList<>())).add(request);
        }
        return Reply.json(Json.obj("code", 200, "resultCode", "SUCCESS", "message", "success", "result", request));
    }

    /**
     * The users of the channel's approval requests, status code 0 (awaiting approval); a user named
     * by several requests is listed once unless deduplication=false.
     */
    @SuppressWarnings("unchecked")
    private Reply awaitingApproval(Request r) {
        long channelId = LifecycleApi.num(r.vars.get("id"));
        Map<String, Object> ch = store.table("channel").get(channelId);
        if (ch == null || !((List<Long>) ch.get("members")).contains(r.user.id)) {
            throw new IllegalArgumentException("not a member of channel " + channelId);
        }
        boolean deduplication = !"false".equals(r.query.get("deduplication"));
        List<Object> result = new ArrayList<>();
        List<Long> listed = new ArrayList<>();
        synchronized (ch) {
            for (Map<String, Object> request : (List<Map<String, Object>>) ch.getOrDefault("approvalRequests", new ArrayList<>())) {
                for (Long id : (List<Long>) request.get("members")) {
                    Store.User u = store.user(id);
                    if (u == null || (deduplication && listed.contains(id))) {
                        continue;
                    }
                    listed.add(id);
                    result.add(Json.obj("userId", id, "localName", u.localName, "globalName", u.name, "emailId", u.email,
                            "inviteeId", String.valueOf(id), "inviteType", "user", "status", "APPROVE_WAITING", "statusCode", 0,
                            "invitationId", request.get("invitationId"), "invitedBy", request.get("requester"), "channelId", channelId));
                }
            }
        }
        return Reply.json(Json.obj("code", 200, "resultCode", "SUCCESS", "message", "success", "result", result));
    }
}
