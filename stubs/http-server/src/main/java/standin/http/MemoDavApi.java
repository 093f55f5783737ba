/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * The memo WebDAV/CalDAV store under /dav/{user}/{group}/{item} and under the app's own layout
 * /pimsdav/memo/{user}/memos/{group}/{item}, in memory: MKCALENDAR makes a
 * group (its displayname and isdefault from the body; FALSE where the body has none, as for a
 * group that the app adds), PUT stores a memo with a new etag,
 * DELETE removes a memo or a group, PROPFIND (Depth 0 or 1) lists href, getetag, displayname,
 * getctag and isdefault, REPORT (calendar-multiget) returns getetag and calendar-data of the
 * hrefs that the body names, REPORT (calendar-query) the href and getetag of the group's memos
 * whose LAST-MODIFIED (else DTSTAMP) lies in the body's time-range (UTC, ends included), and
 * PROPFIND on the account's /pimsdav/memo/{user}/memos/ lists its groups (the memo sync's
 * GroupSyncTask). An account holds a default group (isdefault TRUE), made when the account is
 * listed without one, as the memo server provisions an account; the default group carries the
 * account's category list (category-list, the JSON array of mctgrSeq, mctgrNm, clrCd and alignNo
 * that GroupSyncTask.syncCategories reads; the memo flags). Shapes from HttpWebClient's requests
 * and DavResponseParser.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MemoDavApi {
    /** path -> [display name or memo body, etag, isdefault]; groups' paths end with '/'. */
    final Map<String, String[]> resources = new TreeMap<>();
    /** account path (ending with '/') -> its category list, as category-list carries it. */
    final Map<String, String> categories = new TreeMap<>();
    private final AtomicLong version = new AtomicLong();
    private final HttpStandIn standIn;

    MemoDavApi(HttpStandIn standIn) {
        this.standIn = standIn;
    }

    void register() {
        standIn.route("MKCALENDAR", "/dav/{user}/{group}", false, this::mkcalendar);
        standIn.route("PUT", "/dav/{user}/{group}/{item}", false, this::put);
        standIn.route("DELETE", "/dav/{user}/{group}/{item}", false, r -> delete(r.path));
        standIn.route("DELETE", "/dav/{user}/{group}", false, r -> delete(dir(r.path)));
        standIn.route("PROPFIND", "/dav/{user}/{group}", false, r -> propfind(dir(r.path), r));
        standIn.route("PROPFIND", "/dav/{user}/{group}/{item}", false, r -> propfind(r.path, r));
        standIn.route("REPORT", "/dav/{user}/{group}", false, this::report);
        // the app's own layout (MemoUtils memoBasePath + email + memosPath): /pimsdav/memo/{user}/memos/{group}/{item}
        standIn.route("MKCALENDAR", "/pimsdav/memo/{user}/memos/{group}", false, this::mkcalendar);
        standIn.route("PUT", "/pimsdav/memo/{user}/memos/{group}/{item}", false, this::put);
        standIn.route("DELETE", "/pimsdav/memo/{user}/memos/{group}/{item}", false, r -> delete(r.path));
        standIn.route("DELETE", "/pimsdav/memo/{user}/memos/{group}", false, r -> delete(dir(r.path)));
        standIn.route("PROPFIND", "/pimsdav/memo/{user}/memos/{group}", false, r -> propfind(dir(r.path), r));
        standIn.route("PROPFIND", "/pimsdav/memo/{user}/memos/{group}/{item}", false, r -> propfind(r.path, r));
        standIn.route("REPORT", "/pimsdav/memo/{user}/memos/{group}", false, this::report);
        standIn.route("PROPFIND", "/pimsdav/memo/{user}/memos", false, this::account);
    }

    private synchronized Reply mkcalendar(Request r) {
        String path = dir(r.path);
        if (resources.containsKey(path)) {
            return Reply.empty(405);
        }
        String isDefault = element(r.body, "isdefault");
        resources.put(path, new String[]{element(r.body, "displayname"), tag(), isDefault.isEmpty() ? "FALSE" : isDefault});
        return Reply.empty(201);
    }

    private synchronized Reply put(Request r) {
        String group = r.path.substring(0, r.path.lastIndexOf('/') + 1);
        if (!resources.containsKey(group)) {
            return Reply.empty(409);
        }
        boolean created = !resources.containsKey(r.path);
        resources.put(r.path, new String[]{r.body, tag(), ""});
        resources.get(group)[1] = tag();
        return Reply.empty(created ? 201 : 204);
    }

    private synchronized Reply delete(String path) {
        if (resources.remove(path) == null) {
            return Reply.empty(404);
        }
        if (path.endsWith("/")) {
            resources.keySet().removeIf(p -> p.startsWith(path));
        }
        return Reply.empty(204);
    }

    private synchronized Reply propfind(String path, Request r) {
        String[] self = resources.get(path);
        if (self == null) {
            return Reply.empty(404);
        }
        StringBuilder xml = open();
        response(xml, path, self, false);
        if (path.endsWith("/") && !"0".equals(header(r, "Depth"))) {
            for (Map.Entry<String, String[]> e : resources.entrySet()) {
                String p = e.getKey();
                if (isMemoOf(path, p)) {
                    response(xml, p, e.getValue(), false);
                }
            }
        }
        return multistatus(xml);
    }

    private synchronized Reply account(Request r) {
        String path = dir(r.path);
        boolean hasDefault = false;
        for (Map.Entry<String, String[]> e : resources.entrySet()) {
            hasDefault |= isGroupOf(path, e.getKey()) && "TRUE".equals(e.getValue()[2]);
        }
        if (!hasDefault) {
            resources.put(path + "default-MMG@MySingleServer/", new String[]{"Memo", tag(), "TRUE"});
        }
        categories.putIfAbsent(path, "[{\"mctgrSeq\":\"1\",\"mctgrNm\":\"important\",\"clrCd\":\"color01\",\"alignNo\":\"1\"}]");
        StringBuilder xml = open();
        response(xml, path, new String[]{"", "", ""}, false);
        for (Map.Entry<String, String[]> e : resources.entrySet()) {
            String[] group = e.getValue();
            if (isGroupOf(path, e.getKey())) {
                response(xml, e.getKey(), "TRUE".equals(group[2]) ? new String[]{group[0], group[1], group[2], categories.get(path)} : group, false);
            }
        }
        return multistatus(xml);
    }

    /** A memo right in the group (no deeper path). */
    private static boolean isMemoOf(String group, String p) {
        return p.length() > group.length() && p.startsWith(group) && p.indexOf('/', group.length()) < 0;
    }

    private static boolean isGroupOf(String account, String p) {
        return p.startsWith(account) && p.endsWith("/") && p.indexOf('/', account.length()) == p.length() - 1;
    }

    private synchronized Reply report(Request r) {
        StringBuilder xml = open();
        Matcher range = Pattern.compile("time-range start=\"(\\w+)\" end=\"(\\w+)\"").matcher(r.body == null ? "" : r.body);
        if (range.find()) {
            String group = dir(r.path);
            for (Map.Entry<String, String[]> e : resources.entrySet()) {
                String p = e.getKey();
                if (isMemoOf(group, p)) {
                    String stamp = property(e.getValue()[0], "LAST-MODIFIED");
                    stamp = stamp.isEmpty() ? property(e.getValue()[0], "DTSTAMP") : stamp;
                    if (stamp.compareTo(range.group(1)) >= 0 && stamp.compareTo(range.group(2)) <= 0) {
                        response(xml, p, e.getValue(), false);
                    }
                }
            }
            return multistatus(xml);
        }
        Matcher m = Pattern.compile("<D:href>([^<]*)</D:href>").matcher(r.body == null ? "" : r.body);
        while (m.find()) {
            String href = m.group(1).trim().replace("%40", "@");
            String[] item = resources.get(href);
            if (item != null) {
                response(xml, href, item, true);
            }
        }
        return multistatus(xml);
    }

    private static StringBuilder open() {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<D:multistatus xmlns:D=\"DAV:\" xmlns:cal=\"urn:ietf:params:xml:ns:caldav\" "
                + "xmlns:E=\"http://calendarserver.org/ns/\" xmlns:F=\"urn:ietf:params:xml:ns:mysingle\">\n");
    }

    private static void response(StringBuilder xml, String path, String[] res, boolean data) {
        boolean group = path.endsWith("/");
        xml.append("<D:response>\n<D:href>").append(path.replace("@", "%40")).append("</D:href>\n<D:propstat><D:prop>\n");
        xml.append("<D:getetag>").append(res[1]).append("</D:getetag>\n");
        if (group) {
            xml.append("<D:displayname>").append(escape(res[0])).append("</D:displayname>\n");
            xml.append("<E:getctag>").append(res[1]).append("</E:getctag>\n");
            xml.append("<F:isdefault>").append(escape(res[2])).append("</F:isdefault>\n");
            if (res.length > 3) {
                xml.append("<F:category-list>").append(escape(res[3])).append("</F:category-list>\n");
            }
        } else if (data) {
            xml.append("<cal:calendar-data>").append(escape(res[0]).replace("\r\n", "\n").trim()).append("\n</cal:calendar-data>\n");
        }
        xml.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat>\n</D:response>\n");
    }

    private static Reply multistatus(StringBuilder xml) {
        xml.append("</D:multistatus>\n");
        return new Reply(207, "application/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String dir(String path) {
        return path.endsWith("/") ? path : path + "/";
    }

    private String tag() {
        return "\"" + version.incrementAndGet() + "\"";
    }

    private static String header(Request r, String name) {
        for (Map.Entry<String, String> e : r.headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String element(String body, String local) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + local + ">([^<]*)</").matcher(body == null ? "" : body);
        return m.find() ? m.group(1) : "";
    }

    private static String property(String ical, String name) {
        Matcher m = Pattern.compile("(?m)^" + name + ":(\\S*)").matcher(ical);
        return m.find() ? m.group(1) : "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
