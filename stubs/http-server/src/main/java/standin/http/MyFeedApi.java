/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * My feed: the messages this store holds (ChatApi.postMessage) that mention the asking user, sent
 * by someone else, in the rooms and channels the user is in. The chat feed (GET /myfeed/list,
 * ChatMyFeedMessageListEntry's mentions) and the workspace feed: the messages related to the user
 * in the channels asked (POST .../related-to-me, WorkspaceMyFeedDataResponseTeamsEntry) and then
 * the threads of those messages (POST .../thread, WorkspaceThreadDataResponseTeamsEntry).
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MyFeedApi {

    private final HttpStandIn s;
    private final Store store;

    MyFeedApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("GET", "/myfeed/list", true, this::chatFeed);
        s.route("POST", "/workspace/api/v1/change/workspaces/related-to-me", true, this::relatedToMe);
        s.route("POST", "/workspace/api/v2/change/workspaces/thread", true, this::threads);
    }

    private static Map<String, Object> ok(Object result) {
        return Json.obj("code", 200, "resultCode", "SUCCESS", "message", "success", "result", result);
    }

    /** The held messages that mention the user, sent by another member of their room or channel. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> mentionsOf(long userId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> msg : new ArrayList<>(store.table("message").values())) {
            Object mentioned = msg.get("mentioned");
            Map<String, Object> room = ChatApi.roomOrChannel(store, LifecycleApi.num(msg.get("room")));
            if (mentioned instanceof List && ((List<Long>) mentioned).contains(userId)
                    && LifecycleApi.num(msg.get("sender")) != userId
                    && room != null && ChatApi.members(room).contains(userId)) {
                found.add(msg);
            }
        }
        return found;
    }

    private Reply chatFeed(Request r) {
        List<Object> mentions = new ArrayList<>();
        for (Map<String, Object> msg : mentionsOf(r.user.id)) {
            long room = LifecycleApi.num(msg.get("room"));
            mentions.add(Json.obj("chatType", store.table("channel").containsKey(room) ? 5 : 1,
                    "chatroomId", String.valueOf(room), "msgId", msg.get("_id"), "msgKey", msg.get("_id"),
                    "msgBody", msg.get("msgbody"), "msgType", msg.get("msgtype"), "sender", msg.get("sender"),
                    "feedTime", msg.get("msgtmsp")));
        }
        return Reply.json(Json.obj("hasmore", false, "mentions", mentions,
                "replies", new ArrayList<>(), "reactions", new ArrayList<>()));
    }

    private Reply relatedToMe(Request r) {
        List<Long> channels = new ArrayList<>();
        for (Object id : (List<?>) r.json().get("channelId")) {
            channels.add(LifecycleApi.num(id));
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> msg : mentionsOf(r.user.id)) {
            Map<String, Object> channel = store.table("channel").get(LifecycleApi.num(msg.get("room")));
            if (channel != null && channels.contains(LifecycleApi.num(msg.get("room")))) {
                data.add(Json.obj("chatroomId", msg.get("room"), "workspaceId", String.valueOf(channel.get("workspaceId")),
                        "senderUserId", msg.get("sender"), "msgId", msg.get("_id"), "tmsp_message", msg.get("msgtmsp"),
                        "parentMsgId", 0, "isReply", false, "isMentioned", true));
            }
        }
        return Reply.json(ok(Json.obj("data", data, "count", data.size())));
    }

    /** Each asked message of a channel of the user's, as a thread without replies. */
    private Reply threads(Request r) {
        List<Object> data = new ArrayList<>();
        for (Object asked : (List<?>) r.json().get("messages")) {
            Map<String, Object> msg = store.table("message").get(LifecycleApi.num(((Map<?, ?>) asked).get("msgId")));
            Map<String, Object> channel = msg == null ? null : store.table("channel").get(LifecycleApi.num(msg.get("room")));
            if (channel == null || !ChatApi.members(channel).contains(r.user.id)) {
                continue;
            }
            Map<String, Object> workspace = store.table("workspace").get(LifecycleApi.num(channel.get("workspaceId")));
            Store.User sender = store.user(LifecycleApi.num(msg.get("sender")));
            data.add(Json.obj("msgId", msg.get("_id"), "msgType", String.valueOf(msg.get("msgtype")), "chatType", "5",
                    "senderUserId", msg.get("sender"), "msgBody", msg.get("msgbody"), "tmsp_message", msg.get("msgtmsp"),
                    "chatroomId", msg.get("room"), "workspaceId", String.valueOf(channel.get("workspaceId")),
                    "channelName", channel.get("title"), "workspaceTitle", workspace == null ? "" : workspace.get("title"),
                    "lclnm", sender == null ? "" : sender.name, "glonm", sender == null ? "" : sender.name,
                    "mentionedUserIds", msg.get("mentioned"), "isReply", false, "replies", new ArrayList<>()));
        }
        return Reply.json(ok(Json.obj("data", data, "count", data.size())));
    }
}
