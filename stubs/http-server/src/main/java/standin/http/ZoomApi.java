/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * The conference provider (a host): its sign-in page, its OAuth token endpoint and its meeting API,
 * as ZoomConferenceActivity, ZoomAuthManager and ChatRequests use them (ZoomTokenEntry,
 * ZoomMeetingRoomInfoEntry). The app reaches it through its ZOOM_AUTH / ZOOM_API server settings:
 * SERVER_ZOOM_AUTH_ADDRESS = "127.0.0.1:PORT/zoom/oauth/", SERVER_ZOOM_API_ADDRESS =
 * "127.0.0.1:PORT/zoom/v2/".
 * - GET /zoom/oauth/authorize: the sign-in page; it issues a one-time code and sends the browser
 *   to redirect_uri?code=CODE (an HTML refresh to that address).
 * - POST /zoom/oauth/token: with Basic client credentials, grant_type=authorization_code and an
 *   issued code, or grant_type=refresh_token and a valid refresh token: a new token pair.
 * - POST /zoom/v2/users/me/meetings: with a valid Bearer access token (401 otherwise): a meeting
 *   of that user, with its start page (start_url) and its join address (join_url).
 * - GET /zoom/s/{id}: a meeting's start page; it sends the browser to the provider's app
 *   (zoomus://zoom.us/start?confno=ID), which the device's conference app handles.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class ZoomApi {

    private final HttpStandIn s;
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    /** access token -> refresh token, and the refresh tokens still valid. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final AtomicLong meetingIds = new AtomicLong(85000000000L);

    ZoomApi(HttpStandIn s) {
        this.s = s;
    }

    void register() {
        s.route("GET", "/zoom/oauth/authorize", false, this::authorize);
        s.route("POST", "/zoom/oauth/token", false, this::token);
        s.route("POST", "/zoom/v2/users/me/meetings", false, this::createMeeting);
        s.route("GET", "/zoom/s/{id}", false, r -> page("zoomus://zoom.us/start?confno=" + r.vars.get("id")));
    }

    private static Reply page(String next) {
        String html = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + next + "\"></head><body><a href=\""
                + next + "\">" + next + "</a></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Reply authorize(Request r) {
        if (!"code".equals(r.q("response_type")) || r.q("client_id") == null || r.q("redirect_uri") == null) {
            return Reply.error(400, "invalid_request", "response_type, client_id and redirect_uri are needed");
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.add(code);
        return page(r.q("redirect_uri") + "/?code=" + code);
    }

    private Reply token(Request r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return Reply.error(401, "invalid_client", "client credentials are needed");
        }
        boolean granted;
        if ("authorization_code".equals(r.q("grant_type"))) {
            granted = r.q("code") != null && codes.remove(r.q("code"));
        } else if ("refresh_token".equals(r.q("grant_type"))) {
            granted = r.q("refresh_token") != null && refreshTokens.remove(r.q("refresh_token"));
            accessTokens.values().remove(r.q("refresh_token"));
        } else {
            granted = false;
        }
        if (!granted) {
            return Reply.error(401, "invalid_grant", "the code or refresh token is not valid");
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, refresh);
        refreshTokens.add(refresh);
        return Reply.json(Json.obj("access_token", access, "refresh_token", refresh, "token_type", "bearer",
                "expires_in", "3599", "scope", "meeting:write"));
    }

    private Reply createMeeting(Request r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !accessTokens.containsKey(auth.substring(7).trim())) {
            return Reply.error(401, "124", "Invalid access token.");
        }
        long id = meetingIds.incrementAndGet();
        String base = "http://127.0.0.1:" + s.port() + "/zoom";
        return Reply.json(201, Json.obj("id", String.valueOf(id), "uuid", UUID.randomUUID().toString(), "topic", "Meeting",
                "type", "1", "start_url", base + "/s/" + id, "join_url", base + "/j/" + id, "password", "",
                "created_at", String.valueOf(System.currentTimeMillis())));
    }
}
