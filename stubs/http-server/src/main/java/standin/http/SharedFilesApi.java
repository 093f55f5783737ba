/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * A channel's shared files as the channel info's file list reads them (TeamsChatRequests.getFileList,
 * GET /content/api/v1/file/WORKSPACE/CHANNEL): every message of the channel whose body is a JSON object
 * carrying a media entry with an espFileId of a stored file, newest first, as FileListBaseResponseTeamsEntry
 * {code, message, result: [FileListResponseEntry]}.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SharedFilesApi {

    private final HttpStandIn s;
    private final Store store;

    SharedFilesApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("GET", "/content/api/v1/file/{workspace}/{channel}", true, this::fileList);
    }

    @SuppressWarnings("unchecked")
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
            // a text message's body is its plain text: only a JSON object body can carry a media entry
            if (LifecycleApi.num(m.get("room")) != channelId || !(m.get("msgbody") instanceof String)
                    || !((String) m.get("msgbody")).startsWith("{")) {
                continue;
            }
            Object body = Json.parse((String) m.get("msgbody"));
            Object media = body instanceof Map ? ((Map<String, Object>) body).get("media") : null;
            Store.StoredFile f = media instanceof Map ? store.files.get(String.valueOf(((Map<String, Object>) media).get("espFileId"))) : null;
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
}
