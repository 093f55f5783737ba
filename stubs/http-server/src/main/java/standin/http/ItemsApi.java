/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * The item store's emoticon sets (AppProxyApi.getEmoticonList / getEmoticonDetail, read by
 * EmoticonListTask and EmoticonDetailSyncTask into GetEmoticonListEntry / GetEmoticonDetailListEntry)
 * and the messenger's compatibility declaration (/compatibility, CompatibilityApi: POST declares
 * the version the device speaks, GET reads it back). The catalog starts empty; an operator or a
 * test publishes a set with addEmoticonSet, whose pictures are served by the file routes.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ItemsApi {

    private final HttpStandIn s;
    private final Store store;
    /** Declared compatibility version per device id. */
    private final Map<String, String> compatibility = new ConcurrentHashMap<>();

    ItemsApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("GET", "/items/emoticon/list", true, this::list);
        s.route("GET", "/items/emoticon/detail", true, this::detail);
        s.route("POST", "/compatibility", true, this::declare);
        s.route("GET", "/compatibility", true, this::declared);
    }

    /**
     * Publishes an emoticon set: each picture is stored as a file and listed in the set's
     * details in the given order; the set's tab picture is the first one. Returns the set id.
     */
    public static long addEmoticonSet(HttpStandIn s, String name, byte[]... pictures) {
        List<Object> items = new ArrayList<>();
        String first = null;
        long now = System.currentTimeMillis();
        for (int k = 0; k < pictures.length; k++) {
            String fileName = name + "_" + (k + 1) + ".png";
            Store.StoredFile f = s.store.putFile(fileName, "image/png", pictures[k], 0L);
            String url = s.baseUrl() + "/esp/files/" + f.id;
            if (first == null) {
                first = url;
            }
            items.add(Json.obj("order", k + 1, "name", name + " " + (k + 1), "filename", fileName,
                    "updatetime", now, "url", url));
        }
        List<Object> downloads = new ArrayList<>();
        if (first != null) {
            for (String type : new String[]{"normal_tab", "hover_tab", "list_thumb"}) {
                downloads.add(Json.obj("type", type, "url", first, "size", (long) pictures[0].length));
            }
        }
        Map<String, Object> set = new LinkedHashMap<>();
        set.put("name", name);
        set.put("updatetime", now);
        set.put("downloads", downloads);
        set.put("items", items);
        return (Long) s.store.insert("emoticon", set).get("_id");
    }

    /** Offers the set's pictures as one zip under their file names: the "set" download that a device fetches to install the set. */
    @SuppressWarnings("unchecked")
    public static void addSetDownload(HttpStandIn s, long setId) throws java.io.IOException {
        Map<String, Object> set = s.store.table("emoticon").get(setId);
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            for (Object item : (List<Object>) set.get("items")) {
                Map<String, Object> picture = (Map<String, Object>) item;
                String url = (String) picture.get("url");
                out.putNextEntry(new java.util.zip.ZipEntry((String) picture.get("filename")));
                out.write(s.store.files.get(url.substring(url.lastIndexOf('/') + 1)).data);
            }
        }
        Store.StoredFile f = s.store.putFile(set.get("name") + ".zip", "application/zip", zip.toByteArray(), 0L);
        ((List<Object>) set.get("downloads")).add(Json.obj("type", "set", "url", s.baseUrl() + "/esp/files/" + f.id, "size", (long) f.data.length));
    }

    private Reply list(Request r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> set : store.table("emoticon").values()) {
            out.add(Json.obj("emoticonid", set.get("_id"), "name", set.get("name"), "en_name", set.get("name"),
                    "description", set.get("name"), "en_description", set.get("name"), "status", "ON",
                    "updatetime", set.get("updatetime"), "downloads", set.get("downloads")));
        }
        return Reply.json(Json.obj("emoticonlist", out));
    }

    private Reply detail(Request r) {
        Map<String, Object> set = store.table("emoticon").get(LifecycleApi.num(r.q("emoticonid")));
        if (set == null) {
            return Reply.error(404, "ITEM-404", "No such emoticon set");
        }
        return Reply.json(Json.obj("emoticondetail", set.get("items")));
    }

    private static String device(Request r) {
        String id = r.header("x-device-id");
        return id == null ? "0" : id;
    }

    private Reply declare(Request r) {
        String version = r.q("version");
        if (version == null || version.isEmpty()) {
            return Reply.error(400, "CFC-000002", "version missing");
        }
        compatibility.put(device(r), version);
        return Reply.json(Json.obj("result", "success", "version", version));
    }

    private Reply declared(Request r) {
        return Reply.json(Json.obj("version", compatibility.getOrDefault(device(r), "1")));
    }
}
