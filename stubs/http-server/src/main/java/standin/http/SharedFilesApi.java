/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * A channel's shared files as the channel info's file list reads them (TeamsChatRequests.getFileList,
 * GET /content/api/v1/file/WORKSPACE/CHANNEL): every message of the channel whose body is a JSON object
 * carrying a media entry with an espFileId of a stored file, newest first, as FileListBaseResponseTeamsEntry
 * {code, message, result: [FileListResponseEntry]}; and the same files found by the chat tab search's File tab
 * (WorkspaceApiRequests.searchText, POST /workspace/api/v1/change/workspaces/textSearch, with ElasticSearchTask's body).
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SharedFilesApi {

    private final HttpStandIn s;
    private final Store store;

    SharedFilesApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("GET", "/content/api/v1/file/{workspace}/{channel}", true, this::fileList);
        s.route("POST", "/workspace/api/v1/change/workspaces/textSearch", true, this::textSearch);
    }

    /** The stored file that the message's body names in its media entry, or null. */
    @SuppressWarnings("unchecked")
    private Store.StoredFile fileOf(Map<String, Object> m) {
        // a text message's body is its plain text: only a JSON object body can carry a media entry
        if (!(m.get("msgbody") instanceof String) || !((String) m.get("msgbody")).startsWith("{")) {
            return null;
        }
        Object body = Json.parse((String) m.get("msgbody"));
        Object media = body instanceof Map ? ((Map<String, Object>) body).get("media") : null;
        return media instanceof Map ? store.files.get(String.valueOf(((Map<String, Object>) media).get("espFileId"))) : null;
    }

    private Reply fileList(Request r) {
        long channelId = LifecycleApi.num(r.vars.get("channel"));
        Map<String, Object> channel = store.table("channel").get(channelId);
        if (channel == null || LifecycleApi.num(channel.get("workspaceId")) != LifecycleApi.num(r.vars.get("workspace"))) {
            return Reply.error(404, "FILE-404", "No such channel");
        }
        if (!ChatApi.members(channel).contains(r.user.id)) {
            return Reply.error(403, "FILE-403", "Not a member of the channel");
        }
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> m : new ArrayList<>(store.table("message").values())) {
            Store.StoredFile f = LifecycleApi.num(m.get("room")) == channelId ? fileOf(m) : null;
            if (f == null) {
                continue;
            }
            int dot = f.name.lastIndexOf('.');
            result.add(0, Json.obj("fileId", Long.parseLong(f.id), "fileNm", dot > 0 ? f.name.substring(0, dot) : f.name,
                    "fileExtNm", dot > 0 ? f.name.substring(dot + 1) : "", "fileSize", (long) f.data.length,
                    "messageId", m.get("_id"), "uploadTime", m.get("msgtmsp"), "uploadedBy", m.get("sender"),
                    "msgSndUtms", m.get("msgtmsp"), "access", "Y"));
        }
        return Reply.json(Json.obj("code", 200, "message", "success", "result", result));
    }

    /**
     * The File tab's search: the shared files of the asked channels (channelId; all when none asked)
     * that the caller is a member of, whose name holds the asked text (fileName or textString; in any
     * case), or their content (fileContent), or their sender's name (sender), newest first, "size" of
     * them from "from" on, as SearchTextResponseTeamsEntry {result: {files: {count, data:
     * [FileSearchResultModelEntry]}}} with the messages, links and channels sections empty
     * (SearchResultConverter reads all four).
     */
    @SuppressWarnings("unchecked")
    private Reply textSearch(Request r) {
        Map<String, Object> q = r.json();
        Set<Long> asked = new HashSet<>();
        for (Object id : q.get("channelId") instanceof List ? (List<Object>) q.get("channelId") : new ArrayList<>()) {
            asked.add(LifecycleApi.num(id));
        }
        String name = lower(q.get("fileName") != null ? q.get("fileName") : q.get("textString"));
        String content = lower(q.get("fileContent")), sender = lower(q.get("sender"));
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> m : new ArrayList<>(store.table("message").values())) {
            Map<String, Object> channel = store.table("channel").get(LifecycleApi.num(m.get("room")));
            Store.StoredFile f = channel == null || !ChatApi.members(channel).contains(r.user.id)
                    || !(asked.isEmpty() || asked.contains(LifecycleApi.num(channel.get("_id")))) ? null : fileOf(m);
            Store.User from = f == null ? null : store.user(LifecycleApi.num(m.get("sender")));
            if (f == null || !((name != null && lower(f.name).contains(name))
                    || (content != null && lower(new String(f.data, StandardCharsets.UTF_8)).contains(content))
                    || (sender != null && from != null && lower(from.name).contains(sender)))) {
                continue;
            }
            Map<String, Object> ws = store.table("workspace").get(LifecycleApi.num(channel.get("workspaceId")));
            int dot = f.name.lastIndexOf('.');
            found.add(0, Json.obj("id", String.valueOf(m.get("_id")), "msgId", m.get("_id"), "tmsp_message", m.get("msgtmsp"),
                    "channelId", String.valueOf(channel.get("_id")), "channelName", channel.get("title"),
                    "workspaceId", String.valueOf(channel.get("workspaceId")), "workspaceTitle", ws == null ? null : ws.get("title"),
                    "colorCode", ws == null ? null : ws.get("color"), "fileId", f.id, "fileName", f.name,
                    "fileExtension", dot > 0 ? f.name.substring(dot + 1) : "", "fileSize", String.valueOf(f.data.length),
                    "ownerId", String.valueOf(m.get("sender")), "glonm", from == null ? null : from.name,
                    "lclnm", from == null ? null : from.localName, "creationDateTime", String.valueOf(m.get("msgtmsp"))));
        }
        int start = Math.min((int) LifecycleApi.num(q.get("from")), found.size());
        int end = q.get("size") == null ? found.size() : Math.min(start + (int) LifecycleApi.num(q.get("size")), found.size());
        Map<String, Object> none = Json.obj("count", 0, "data", new ArrayList<>());
        return Reply.json(Json.obj("code", 200, "resultCode", "SUCCESS", "message", "success", "result", Json.obj(
                "files", Json.obj("count", found.size(), "data", new ArrayList<>(found.subList(start, end))),
                "messages", none, "links", none, "channels", none)));
    }

    private static String lower(Object text) {
        return text == null ? null : text.toString().toLowerCase(Locale.ROOT);
    }
}
