/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Invitations of internal members that need approval, with the body of InviteApproveTask
 * (InviteInternalUserToApproveRequestTeamsEntry): a channel member asks for members to be invited
 * for a period; the request is kept on the channel as awaiting approval ("approvalRequests"), with
 * its requester, members, period, approver and comment.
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
        Map<String, Object> request = Json.obj("requester", r.user.id, "members", members, "startDate", b.get("startDate"),
                "endDate", b.get("endDate"), "approverId", b.get("approverId"), "comment", b.get("comment"));
        synchronized (ch) {
            ((List<Object>) ch.computeIfAbsent("approvalRequests", k -> new ArrayList<>())).add(request);
        }
        return Reply.json(Json.obj("code", 200, "resultCode", "SUCCESS", "message", "success", "result", request));
    }
}
