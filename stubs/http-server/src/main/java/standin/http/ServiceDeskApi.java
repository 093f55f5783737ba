/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * The service desk: its contacts (GET /servicedesk/info, ServicedeskInformationListEntry: a
 * "servicedesk" list of region, telephone and email; the desks are the records of the table
 * "servicedesk") and a log sent to it (POST /servicedesk/sendlog?region=&filename=&title=, the
 * multipart "file" part of LogUploadFuture, whose x-file-size header names its length). Each log
 * received is kept in the table "servicedesk_log" with its sender, region, file name, title and
 * bytes.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ServiceDeskApi {

    private final HttpStandIn s;
    private final Store store;

    ServiceDeskApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("GET", "/servicedesk/info", true, this::info);
        s.route("POST", "/servicedesk/sendlog", true, this::sendLog);
    }

    private Reply info(Request r) {
        List<Object> desks = new ArrayList<>();
        for (Map<String, Object> desk : store.table("servicedesk").values()) {
            desks.add(Json.obj("region", desk.get("region"), "telephone", desk.get("telephone"), "email", desk.get("email")));
        }
        return Reply.json(Json.obj("servicedesk", desks));
    }

    private Reply sendLog(Request r) {
        FileApi.Part file = FileApi.filePart(r);
        if (file == null || file.data.length == 0) {
            return Reply.error(400, "CFC-000002", "no log file");
        }
        String size = r.header("x-file-size");
        if (size != null && Long.parseLong(size) != file.data.length) {
            return Reply.error(400, "CFC-000002", "the log arrived incomplete");
        }
        store.insert("servicedesk_log", Json.obj("userId", r.user.id, "region", r.q("region"), "filename", r.q("filename"),
                "title", r.q("title"), "data", file.data));
        return Reply.json(Json.obj());
    }
}
