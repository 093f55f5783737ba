/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Quick reactions on messages (ChatRequests.addQuickReaction3 / removeQuickReaction2 /
 * getQuickReactionUserInfo2 for chat rooms, TeamsChatRequests' channel copies): set and unset
 * answer AddRemoveQuickReactionEntry (chatroomid, uuid, emoji), get answers
 * UserInfoQuickReactionEntry / ChannelChatMessageUserInfoQuickReactionEntry (reactioninfo: one
 * {emoji, userids} per emoji in use). The chat rooms send the message key as "msgkey", the
 * channels the message id as "msgid"; each names one message of the room. Kept in memory. A chat
 * room's set and unset go on to the message server (HttpStandIn.reactionListener), which tells the
 * room's members.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class ReactionApi {

    private final HttpStandIn s;
    /** "room/message" -> emoji code -> the users who chose it, in order. */
    private final Map<String, Map<Integer, List<Long>>> reactions = new ConcurrentHashMap<>();

    ReactionApi(HttpStandIn s) {
        this.s = s;
    }

    void register() {
        s.route("POST", "/chat/set/reaction/message", true, r -> change(r, true));
        s.route("POST", "/chat/unset/reaction/message", true, r -> change(r, false));
        s.route("POST", "/chat/get/reaction/message", true, this::read);
    }

    private static String message(Map<String, Object> b) {
        Object id = b.get("msgkey") != null ? b.get("msgkey") : b.get("msgid");
        if (b.get("chatroomid") == null || id == null) {
            throw new IllegalArgumentException("chatroomid and msgkey (or msgid) are required");
        }
        return LifecycleApi.num(b.get("chatroomid")) + "/" + LifecycleApi.num(id);
    }

    private Reply change(Request r, boolean on) {
        Map<String, Object> b = r.json();
        String key = message(b);
        int emoji = (int) LifecycleApi.num(b.get("emoji"));
        Map<Integer, List<Long>> byEmoji = reactions.computeIfAbsent(key, k -> new TreeMap<>());
        synchronized (byEmoji) {
            List<Long> users = byEmoji.computeIfAbsent(emoji, k -> new ArrayList<>());
            users.remove(r.user.id);
            if (on) {
                users.add(r.user.id);
            } else if (users.isEmpty()) {
                byEmoji.remove(emoji);
            }
        }
        if (s.reactionListener != null && b.get("msgkey") != null) {
            s.reactionListener.reactionChanged(LifecycleApi.num(b.get("chatroomid")), LifecycleApi.num(b.get("msgkey")), r.user.id, emoji, on);
        }
        return Reply.json(Json.obj("chatroomid", String.valueOf(LifecycleApi.num(b.get("chatroomid"))),
                "uuid", String.valueOf(r.user.id), "emoji", String.valueOf(emoji)));
    }

    private Reply read(Request r) {
        Map<String, Object> b = r.json();
        Map<Integer, List<Long>> byEmoji = reactions.getOrDefault(message(b), new TreeMap<>());
        List<Object> info = new ArrayList<>();
        synchronized (byEmoji) {
            for (Map.Entry<Integer, List<Long>> e : byEmoji.entrySet()) {
                info.add(Json.obj("emoji", e.getKey(), "userids", new ArrayList<>(e.getValue())));
            }
        }
        return Reply.json(Json.obj("chatroomid", String.valueOf(LifecycleApi.num(b.get("chatroomid"))),
                "uuid", String.valueOf(r.user.id),
                "msgkey", b.get("msgkey") == null ? null : String.valueOf(b.get("msgkey")),
                "msgid", b.get("msgid") == null ? null : String.valueOf(b.get("msgid")),
                "reactioninfo", info));
    }
}
