/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * The file servers: messenger media upload and download (/file/v1/file/NAME, reply download_url;
 * /file/v1/getCurrentTime; the secure path /file/v1s/file/NAME|ID, whose x-access-token, x-device-id,
 * x-device-type and x-request-time come sealed with the seed key of the path's last segment, as
 * MediaFileUtils.encryptSeededText seals them), the teams content store (one-time keys from /content/api/v{1,2}/file/otp,
 * multipart upload to /esp/files?otpKey=, download from /esp/files/ID (also a byte range, as the PDF
 * viewer reads a file whose name and size its download_pdf_file key named), delete (by the uploader or the
 * channel's owner)) as UploadMediaTask, FileUploadTask2/3 and FileTransferTask send and read them. Files
 * are kept in memory.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class FileApi {

    private final HttpStandIn s;
    private final Store store;
    /** One-time keys: key -> the operation they allow ("upload_file" / "download_file"). */
    private final Map<String, String> otps = new ConcurrentHashMap<>();

    FileApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("GET", "/file/v1/getCurrentTime", false, this::currentTime);
        s.route("POST", "/file/v1/file/{name}", true, this::upload);
        s.route("PUT", "/file/v1/file/{name}", true, this::upload);
        s.route("GET", "/file/v1/file/{id}", true, this::download);
        s.route("POST", "/file/v1s/file/{name}", false, r -> sealed(r, r.vars.get("name"), this::secureUpload));
        s.route("PUT", "/file/v1s/file/{name}", false, r -> sealed(r, r.vars.get("name"), this::secureUpload));
        s.route("GET", "/file/v1s/file/{id}", false, r -> sealed(r, r.vars.get("id"), this::download));
        s.route("POST", "/content/api/v1/file/otp", true, this::otp);
        s.route("POST", "/content/api/v2/file/otp", true, this::otp);
        s.route("POST", "/esp/files", false, this::espUpload);
        s.route("GET", "/esp/files/{id}", false, this::espDownload);
        s.route("DELETE", "/content/api/v1/file/{server}/{room}/{id}", true, this::delete);
    }

    private Reply currentTime(Request r) {
        String now = String.valueOf(System.currentTimeMillis());
        return Reply.json(Json.obj("serverTime", now, "word", r.q("word")));
    }

    /** The raw body is the file; the reply names where to fetch it. */
    private Reply upload(Request r) {
        byte[] data = r.raw;
        String type = r.header("Content-Type");
        Store.StoredFile f = store.putFile(r.vars.get("name"), type == null ? "application/octet-stream" : type, data, r.user.id);
        return Reply.json(Json.obj("download_url", s.baseUrl() + "/file/v1/file/" + f.id, "fileId", f.id,
                "encrypted", r.q("encrypted")));
    }

    /** As upload, on the secure path: the file is fetched from the secure path again. */
    private Reply secureUpload(Request r) {
        byte[] data = r.raw;
        String type = r.header("Content-Type");
        Store.StoredFile f = store.putFile(r.vars.get("name"), type == null ? "application/octet-stream" : type, data, r.user.id);
        return Reply.json(Json.obj("download_url", s.baseUrl() + "/file/v1s/file/" + f.id, "fileId", f.id,
                "encrypted", r.q("encrypted")));
    }

    /**
     * Opens the sealed headers of a secure-path request with the seed (the path's last segment) and
     * checks the caller as every other request is checked. A header that does not open, or a request
     * time that is not a time, is refused.
     */
    private Reply sealed(Request r, String seed, HttpStandIn.Handler next) throws Exception {
        for (String name : new String[]{"x-access-token", "x-device-id", "x-device-type", "x-request-time"}) {
            String value = r.header(name);
            String plain = value == null ? null : unseal(value, seed);
            if (plain == null) {
                return Reply.error(401, "BLUE-401000", "Sealed header " + name + " missing or not sealed with the file's key");
            }
            r.headers.put(name, plain);
        }
        if (!r.header("x-request-time").matches("\\d+")) {
            return Reply.error(401, "BLUE-401000", "Request time is not a time");
        }
        Reply denied = s.authenticate(r);
        return denied != null ? denied : next.handle(r);
    }

    /** AES/CBC of the app's AesCrypto: key and IV = the first 16 characters of the padded seed. */
    static String unseal(String sealed, String seed) {
        try {
            byte[] key = ("!2#4%6&8(0" + seed + "1@3$5^7*9)!2#4%6&8(0").substring(0, 16).getBytes(StandardCharsets.UTF_8);
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                    new javax.crypto.spec.IvParameterSpec(key));
            return new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(sealed)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Reply download(Request r) {
        Store.StoredFile f = store.files.get(r.vars.get("id"));
        if (f == null) {
            return Reply.error(404, "FILE-404", "No such file");
        }
        return Reply.bytes(f.contentType, f.data);
    }

    private Reply otp(Request r) {
        String api = r.q("api");
        if (!"upload_file".equals(api) && !"download_file".equals(api) && !"download_pdf_file".equals(api)) {
            return Reply.error(400, "CFC-000002", "api must be upload_file, download_file or download_pdf_file");
        }
        Store.StoredFile f = null;
        if (api.startsWith("download")) {
            Object ids = r.json().get("espFileIds");
            f = ids instanceof List && !((List<?>) ids).isEmpty() ? store.files.get(String.valueOf(((List<?>) ids).get(0))) : null;
            if (f == null) {
                return Reply.error(404, "FILE-404", "No such file");
            }
        }
        String key = store.newSecret();
        otps.put(key, api);
        if ("download_pdf_file".equals(api)) {
            // the PDF viewer reads the file in ranges of /esp/files/ID: it needs the name and size
            String ext = f.name.contains(".") ? f.name.substring(f.name.lastIndexOf('.') + 1) : "";
            return Reply.json(Json.obj("code", 200, "result", Json.obj("otpKey", key, "fileNm", f.name, "fileExtNm", ext,
                    "pdfFileSize", f.data.length)));
        }
        return Reply.json(Json.obj("code", 200, "result", Json.obj("otpKey", key)));
    }

    /** multipart/form-data with a "file" part, authorised by a one-time upload key. */
    private Reply espUpload(Request r) {
        String key = r.q("otpKey");
        if (key == null || !"upload_file".equals(otps.remove(key))) {
            return Reply.json(403, Json.obj("error", Json.obj("statusMsgCd", "OTP_INVALID")));
        }
        Part p = filePart(r);
        if (p == null) {
            return Reply.json(400, Json.obj("error", Json.obj("statusMsgCd", "FILE_MISSING")));
        }
        Store.StoredFile f = store.putFile(p.fileName, p.contentType, p.data, 0);
        return Reply.json(Json.obj("data", Json.obj("espFileId", f.id, "fileName", f.name, "size", f.data.length)));
    }

    private Reply espDownload(Request r) {
        Store.StoredFile f = store.files.get(r.vars.get("id"));
        if (f == null) {
            return Reply.json(404, Json.obj("error", Json.obj("statusMsgCd", "FILE_NOT_FOUND")));
        }
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-");
            int from = Integer.parseInt(ends[0].trim());
            int to = ends.length > 1 ? Math.min(Integer.parseInt(ends[1].trim()), f.data.length - 1) : f.data.length - 1;
            return new Reply(206, f.contentType, java.util.Arrays.copyOfRange(f.data, Math.min(from, to + 1), to + 1));
        }
        return Reply.bytes(f.contentType, f.data);
    }

    private Reply delete(Request r) {
        Store.StoredFile f = store.files.get(r.vars.get("id"));
        if (f == null) {
            return Reply.error(404, "FILE-404", "No such file");
        }
        // the uploader deletes the file, and so does the owner of the channel (or room) it was shared in
        Map<String, Object> room = ChatApi.roomOrChannel(store, LifecycleApi.num(r.vars.get("room")));
        if (f.ownerId != 0 && f.ownerId != r.user.id && (room == null || LifecycleApi.num(room.get("owner")) != r.user.id)) {
            return Reply.error(403, "FILE-403", "Neither the uploader of the file nor the owner of its channel");
        }
        store.files.remove(f.id);
        return Reply.json(Json.obj("code", 200, "resultCode", "SUCCESS", "messageId", 0, "result", f.id));
    }

    static final class Part {
        String name;
        String fileName;
        String contentType = "application/octet-stream";
        byte[] data;
    }

    /** The part named "file" of a multipart body (read as ISO-8859-1 so bytes pass unchanged). */
    static Part filePart(Request r) {
        String ct = r.header("Content-Type");
        if (ct == null || !ct.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").trim();
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = body.indexOf(boundary);
        while (pos >= 0) {
            int start = body.indexOf("\r\n", pos);
            if (start < 0) {
                break;
            }
            int headerEnd = body.indexOf("\r\n\r\n", start);
            int next = body.indexOf(boundary, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = body.substring(start + 2, headerEnd);
            Part p = new Part();
            for (String h : headers.split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = attr(h, "name");
                    p.fileName = attr(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            String content = body.substring(headerEnd + 4, next - 2);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int k = 0; k < content.length(); k++) {
                b.write(content.charAt(k));
            }
            p.data = b.toByteArray();
            parts.add(p);
            pos = next;
        }
        for (Part p : parts) {
            if ("file".equals(p.name)) {
                return p;
            }
        }
        return null;
    }

    private static String attr(String header, String name) {
        String key = name + "=\"";
        int i = header.indexOf("; " + key);
        if (i < 0) {
            return null;
        }
        int start = i + 2 + key.length();
        return header.substring(start, header.indexOf('"', start));
    }
}
