/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Server discovery (GLD), sign up, OAuth tokens (password, OTP, SSO, refresh), the OTP methods
 * and sending, password change, device registration, feature policy, app version and the user
 * admin calls, with the shapes of GldApiRequests(2), AuthRequests, OAuthTokenTask, DeviceApi,
 * DeviceHttpRequests, UserHttpRequests, AppProxyApi/TeamsApiRequests, LoginRequests, OtpSendTask
 * and the entries they parse (GLDServerResponseEntry, ReqAccessToken*Entry,
 * GetOtpAuthMethodListEntry, RegisterResponseEntry, GetDeviceListEntry, GetAppVersionEntry,
 * UserProfileEntry, UserStatusEntry ...).
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class LifecycleApi {

    /** GLD server type codes that ServerListTask stores. */
    static final int TYPE_APP_PROXY = 1;
    static final int TYPE_MESSAGE = 2;
    static final int TYPE_FILE = 3;
    static final int TYPE_MESSAGE_WIFI = 4;
    static final int TYPE_FILE_NEW = 6;
    static final int TYPE_ATTACH_VIEWER = 8;
    static final int TYPE_PUSH_1 = 11;

    private final HttpStandIn s;
    private final Store store;

    LifecycleApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
        s.featurePolicy.put("ENABLE_VCHAT_LOGGING", "NO");
        s.featurePolicy.put("ENABLE_LOGGING_CLIENT_TYPE", "Android");
        permittedUserPolicy();
        // the chat features that the company turns on: a reply to a message (ENABLE_REPLY_MESSAGE,
        // 117), and a one-to-one room that becomes a group room when a member is added
        // (CHATROOM_TYPE_CHANGED_TO_GROUP, 49)
        s.featurePolicy.put("117", "YES");
        s.featurePolicy.put("49", "YES");
        // the phones a user may sign in on at once (USER_DEVICE_LIMITATION, 3), which the main
        // screen's device check reads as a number once a second phone is registered
        s.featurePolicy.put("3", "3");
        // video chat on the phone with audio, video and screen share (ENABLE_VCHAT_FOR_MOBILE, 101:
        // the letters A, W, S), and its reservation (ENABLE_RESERVATION_VCHAT, 105)
        s.featurePolicy.put("101", "AWS");
        s.featurePolicy.put("105", "YES");
    }

    /**
     * The feature policy (GLD codes, PolicyKey2) of a user who may use this client: SUPPORTED_CLIENT
     * (13) lists Android, which the main screen's service check requires; the Teams types sent
     * under their names (ConfigKey2): a regular member (type 2) whose workspace tab is on for
     * Android, as the main screen requires of a device registered on both sides.
     */
    private void permittedUserPolicy() {
        s.featurePolicy.put("13", "Android,iOS,PC");
        s.featurePolicy.put("SET_MEMBER_TYPE", "2");
        s.featurePolicy.put("ENABLE_WORKSPACE_TAB", "Android,iOS,PC");
    }

    void register() {
        s.route("GET", "/prov", false, this::prov);
        s.route("GET", "/prov/terms", false, this::prov);
        s.route("GET", "/featurepolicy", false, this::featurePolicy);
        s.route("GET", "/applink", false, this::appLink);

        s.route("POST", "/user/sign/up", false, this::signUp);
        s.route("POST", "/oauth/token", false, this::token);
        s.route("POST", "/oauth/v2/token", false, this::token);
        s.route("GET", "/oauth/v2/otp/method", false, this::otpMethods);
        s.route("POST", "/oauth/v2/otp/send", false, this::otpSend);
        s.route("POST", "/user/password/change", false, this::changePassword);

        s.route("POST", "/device", true, this::registerDevice);
        s.route("GET", "/device", true, this::deviceList);
        s.route("POST", "/device/update", true, this::updateDevice);
        s.route("POST", "/device/delete", true, this::deleteDevices);
        s.route("POST", "/device/info/deregcollis", false, this::deregCollis);

        s.route("GET", "/appversion/info", false, this::appVersion);

        s.route("GET", "/admin/h/api/user/profile", true, this::userProfile);
        s.route("GET", "/admin/h/api/user/email/check", false, this::emailCheck);
        s.route("POST", "/admin/h/api/user/openreg", false, this::openRegister);
        s.route("POST", "/usr/nc/dereg", true, this::deregisterUser);
    }

    // ---- GLD (XML replies, read by BlueXmlParser) ----

    private Reply prov(Request r) {
        String self = "127.0.0.1:" + s.port();
        List<Object> primary = new ArrayList<>();
        primary.add(server(TYPE_APP_PROXY, self, s.port()));
        primary.add(server(TYPE_MESSAGE, host(s.messageServer()), port(s.messageServer())));
        primary.add(server(TYPE_FILE, self, s.port()));
        primary.add(server(TYPE_MESSAGE_WIFI, host(s.messageServer()), port(s.messageServer())));
        primary.add(server(TYPE_FILE_NEW, self, s.port()));
        primary.add(server(TYPE_ATTACH_VIEWER, self, s.port()));
        // the push client reads the address alone ("host[:port]"), so the port goes with it
        primary.add(server(TYPE_PUSH_1, s.pushServer(), port(s.pushServer())));
        Map<String, Object> reply = Json.obj(
                "location", s.networkLocation,
                // Thirty days from now, in milliseconds.
                "expdate", System.currentTimeMillis() + 30L * 24 * 3600 * 1000,
                "primary", primary,
                // The secondary list repeats the primary one: there is only this one machine.
                "secondary", new ArrayList<>(primary));
        return Reply.xml(Xml.document("GLDServerResponse", reply));
    }

    private static Map<String, Object> server(int type, String addr, int port) {
        return Json.obj("svr_rgn_cd", 1, "svr_typ_cd", type, "svr_addr", addr, "svr_port", port);
    }

    private static String host(String hostPort) {
        int c = hostPort.lastIndexOf(':');
        return c > 0 ? hostPort.substring(0, c) : hostPort;
    }

    private static int port(String hostPort) {
        int c = hostPort.lastIndexOf(':');
        return c > 0 ? Integer.parseInt(hostPort.substring(c + 1)) : 80;
    }

    private Reply featurePolicy(Request r) {
        List<Object> feature = new ArrayList<>();
        s.featurePolicy.forEach((code, policy) -> feature.add(Json.obj("code", code, "policy", policy)));
        return Reply.xml(Xml.document("GLDFeaturePolicy", Json.obj("feature", feature)));
    }

    private Reply appLink(Request r) {
        String appId = r.q("appid");
        if (appId == null || appId.isEmpty()) {
            return Reply.error(400, "CFC-000002", "appid missing");
        }
        int id;
        try {
            id = Integer.parseInt(appId.trim());
        } catch (NumberFormatException e) {
            return Reply.error(400, "CGS-170416", "unknown appid " + appId);
        }
        String hash = s.appSignatures.getOrDefault(appId.trim(), System.getProperty("standin.appSignature." + id, ""));
        return Reply.xml(Xml.document("GetLinkSignature", Json.obj(
                "app_id", id,
                "hash_val", hash,
                "mobile_link_url", s.baseUrl() + "/applink/open/" + id,
                "pc_link_url", s.baseUrl() + "/applink/open/" + id,
                "down_url", s.baseUrl() + "/applink/download/" + id)));
    }

    // ---- sign up and tokens (form bodies, ReqAccessToken*Entry replies) ----

    private Reply signUp(Request r) {
        Map<String, List<String>> f = r.form();
        String email = first(f, "username");
        List<String> passwords = f.get("password");
        String password = passwords == null ? null : passwords.get(passwords.size() - 1);
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Reply.error(400, "CFC-000002", "username and password are required");
        }
        if (!email.contains("@")) {
            return Reply.error(400, "CFC-000002", "username must be an e-mail address");
        }
        Store.User u = store.addUser(email, password);
        if (u == null) {
            return Reply.error(409, "BLUE-409001", "User already exists");
        }
        return Reply.json(tokenReply(store.issueToken(u.id)));
    }

    private Reply token(Request r) {
        Map<String, List<String>> f = r.form();
        String grant = first(f, "grant_type");
        if ("password".equals(grant)) {
            Store.User u = store.userByEmail(first(f, "username"));
            if (u == null) {
                return Reply.error(400, "BLUE-999999", "User not registered");
            }
            String password = first(f, "password");
            // The login screens send the password AES-encrypted with the key that
            // SessionManager.normalizeKey makes of the login id (IndividualLoginFragment
            // .getEncryptedPassword; the Brity login posts it on /oauth/token); other requests send
            // it as typed, which does not decrypt.
            String plain = decryptPassword(first(f, "username"), password);
            if (plain != null) {
                password = plain;
            }
            if (!u.password.equals(password)) {
                return Reply.error(400, "invalid_grant", "Bad credentials");
            }
            if (u.passwordExpired) {
                return Reply.error(400, "expired_password", "The password has expired");
            }
            // The OTP login (AccessTokenTask PASSWORD_OTP) adds the code that /oauth/v2/otp/send sent.
            String otp = first(f, "otp");
            if (otp != null) {
                String sent = store.otpCodes.get(u.id);
                if (sent == null) {
                    return Reply.error(400, "no_requested_otp", "No OTP was requested");
                }
                if (!sent.equals(otp.trim())) {
                    return Reply.error(400, "invalid_otp", "Wrong OTP");
                }
                store.otpCodes.remove(u.id);
            }
            return Reply.json(tokenReply(store.issueToken(u.id)));
        }
        if ("sso_token".equals(grant) || "sso_token_adfs".equals(grant)) {
            // SSO login (AccessTokenTask SSO_TOKEN / SSO_AD_TOKEN): the account that the device's
            // SSO agent signed in; the company's SSO vouches for it, so no password comes along.
            Store.User u = store.userByEmail(first(f, "username"));
            if (u == null) {
                return Reply.error(400, "invalid_user", "User not registered");
            }
            return Reply.json(tokenReply(store.issueToken(u.id)));
        }
        if ("refresh_token".equals(grant)) {
            Store.Token t = store.refresh(first(f, "refresh_token"));
            if (t == null) {
                return Reply.error(400, "invalid_grant", "Invalid refresh token");
            }
            return Reply.json(tokenReply(t));
        }
        return Reply.error(400, "unsupported_grant_type", "Grant type not supported here: " + grant);
    }

    // ---- OTP login (LoginRequests.requestOtpAuthMethod / requestOtpAuthSend) ----

    /** The user whose login id and (encrypted or plain) password these are; null if they don't match. */
    private Store.User checkCredentials(String loginId, String password) {
        Store.User u = store.userByEmail(loginId);
        if (u == null || password == null) {
            return null;
        }
        String plain = decryptPassword(loginId, password);
        return u.password.equals(plain != null ? plain : password) ? u : null;
    }

    /** The ways the user can get a code: SMS to the registered mobile, mail to an e-mail login id. */
    private static List<Object> otpMethodsOf(Store.User u) {
        List<Object> list = new ArrayList<>();
        if (u.mobile != null && !u.mobile.isEmpty()) {
            String m = u.mobile;
            list.add(Json.obj("type", "SMS", "code", "SMS",
                    "value", m.length() > 4 ? "*".repeat(m.length() - 4) + m.substring(m.length() - 4) : m));
        }
        int at = u.email.indexOf('@');
        if (at > 0) {
            list.add(Json.obj("type", "EMAIL", "code", "EMAIL", "value", u.email.charAt(0) + "***" + u.email.substring(at)));
        }
        return list;
    }

    /** GET username, password: GetOtpAuthMethodListEntry (otpAuthenticationMethodList of type, code, value). */
    private Reply otpMethods(Request r) {
        Store.User u = checkCredentials(r.q("username"), r.q("password"));
        if (u == null) {
            return Reply.error(400, "invalid_grant", "Bad credentials");
        }
        return Reply.json(Json.obj("otpAuthenticationMethodList", otpMethodsOf(u)));
    }

    /**
     * Form body of OtpSendTask: username, password, otp_code (the chosen method's code). A new
     * six-digit code goes to the user (kept in Store.otpCodes, the user's phone or mailbox).
     */
    private Reply otpSend(Request r) {
        Map<String, List<String>> f = r.form();
        Store.User u = checkCredentials(first(f, "username"), first(f, "password"));
        if (u == null) {
            return Reply.error(400, "invalid_grant", "Bad credentials");
        }
        String method = first(f, "otp_code");
        boolean known = false;
        for (Object m : otpMethodsOf(u)) {
            known |= ((Map<?, ?>) m).get("code").equals(method);
        }
        if (!known) {
            return Reply.error(400, "not_exist_authentication_method", "No such OTP method: " + method);
        }
        store.otpCodes.put(u.id, String.format(Locale.US, "%06d", new java.security.SecureRandom().nextInt(1000000)));
        return Reply.json(Json.obj("result", "success"));
    }

    /**
     * Form body of ChangePasswordTask: username (the login id), old_password, new_password,
     * new_password_confirm. The change-password screen sends the three passwords AES/CBC
     * encrypted (AesEncryptor, Base64) with the key that SessionManager.normalizeKey makes of the
     * login id: its first 16 bytes are the key, characters 16..32 the IV. A wrong old password is
     * answered with error "unauthorized", which the screen shows as a wrong password. A new
     * password no longer counts as expired.
     */
    private Reply changePassword(Request r) {
        Map<String, List<String>> f = r.form();
        String loginId = first(f, "username");
        Store.User u = store.userByEmail(loginId);
        String old = decryptPassword(loginId, first(f, "old_password"));
        if (u == null || old == null || !u.password.equals(old)) {
            return Reply.json(400, Json.obj("error", "unauthorized", "error_description", "Bad credentials"));
        }
        String next = decryptPassword(loginId, first(f, "new_password"));
        if (next == null || next.isEmpty() || !next.equals(decryptPassword(loginId, first(f, "new_password_confirm")))) {
            return Reply.json(400, Json.obj("error", "invalid_request",
                    "error_description", "The new password is empty or its confirmation differs"));
        }
        u.password = next;
        u.passwordExpired = false;
        return Reply.json(Json.obj("result", "success"));
    }

    /** The screen's AesEncryptor undone; null when the text is not such a cipher text. */
    static String decryptPassword(String loginId, String cipherText) {
        if (cipherText == null) {
            return null;
        }
        StringBuilder key = new StringBuilder(loginId == null || loginId.isEmpty() ? "0" : loginId);
        while (key.length() < 32) {
            key.append(key);
        }
        String k = key.substring(0, 32);
        try {
            byte[] keyBytes = Arrays.copyOf(k.getBytes(StandardCharsets.UTF_8), 16);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                    new IvParameterSpec(k.substring(16, 32).getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Map<String, Object> tokenReply(Store.Token t) {
        return Json.obj(
                "access_token", t.access,
                "token_type", "bearer",
                "refresh_token", t.refresh,
                "expires_in", Math.max(0, (t.expiresAt - System.currentTimeMillis()) / 1000));
    }

    private static String first(Map<String, List<String>> f, String key) {
        List<String> v = f.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    // ---- devices ----

    private Reply registerDevice(Request r) {
        Map<String, Object> b = r.json();
        String duid = str(b.get("deviceID"));
        if (duid == null || duid.isEmpty()) {
            return Reply.error(400, "CFC-000002", "deviceID missing");
        }
        Store.Device d = store.registerDevice(r.user.id, duid);
        if (d == null) {
            return Reply.error(400, "CFC-900008", "Device limit reached");
        }
        // a registration again of the same device (the Teams side's, which names no app code)
        // keeps what the body does not carry
        d.deviceType = str(b.getOrDefault("deviceType", d.deviceType));
        d.model = str(b.getOrDefault("model", d.model));
        d.appCode = str(b.getOrDefault("appCode", d.appCode));
        d.appVersion = str(b.getOrDefault("appVersion", d.appVersion));
        d.os = str(b.getOrDefault("os", d.os));
        d.osVersion = str(b.getOrDefault("osversion", d.osVersion));
        d.pushType = str(b.getOrDefault("pushType", d.pushType));
        d.pushId = str(b.getOrDefault("pushID", d.pushId));
        d.gcmId = str(b.getOrDefault("gcmID", d.gcmId));
        return Reply.json(Json.obj("deviceServerID", d.id, "userID", r.user.id));
    }

    private Reply deviceList(Request r) {
        List<Object> list = new ArrayList<>();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (Store.Device d : store.devicesOf(r.user.id)) {
            // a device registered without a type or app code (DeviceListHelper reads both) has none
            list.add(Json.obj("deviceServerID", d.id, "deviceType", d.deviceType == null ? "" : d.deviceType,
                    "model", d.model, "appCode", d.appCode == null ? "" : d.appCode,
                    "date", fmt.format(new Date(d.registeredAt))));
        }
        return Reply.json(Json.obj("deviceList", list));
    }

    private Reply updateDevice(Request r) {
        Map<String, Object> b = r.json();
        Store.Device d = ownDevice(r, num(b.get("deviceServerID")));
        if (d == null) {
            return Reply.error(404, "DEVICE_ID", "DeviceID Does Not Exist");
        }
        if (b.get("appVersion") != null) {
            d.appVersion = str(b.get("appVersion"));
        }
        if (b.get("pushType") != null) {
            d.pushType = str(b.get("pushType"));
        }
        if (b.get("pushID") != null) {
            d.pushId = str(b.get("pushID"));
        }
        if (b.get("gcmID") != null) {
            d.gcmId = str(b.get("gcmID"));
        }
        return Reply.json(Json.obj("deviceServerID", d.id, "userID", r.user.id));
    }

    @SuppressWarnings("unchecked")
    private Reply deleteDevices(Request r) {
        Map<String, Object> b = r.json();
        Object list = b.get("deviceList");
        int removed = 0;
        if (list instanceof List) {
            for (Object o : (List<Object>) list) {
                if (o instanceof Map) {
                    Store.Device d = ownDevice(r, num(((Map<String, Object>) o).get("deviceServerID")));
                    if (d != null) {
                        store.devices.remove(d.id);
                        removed++;
                    }
                }
            }
        }
        return Reply.json(Json.obj("count", removed));
    }

    /**
     * Tells a device whether it was de-registered on this server: DEREG_BY_MESSENGER when its
     * record is gone (or is another user's), NONE while it stands or before it has one (id 0).
     * The app asks it when a token or a password was refused, so without a valid token: the
     * device answers by its ids (deviceID, userID of GetDeviceDeregCollisEntry, or x-device-id).
     */
    private Reply deregCollis(Request r) {
        Map<String, Object> b = r.json();
        long id = num(b.get("deviceID"));
        if (id == 0 && r.header("x-device-id") != null) {
            id = num(r.header("x-device-id"));
        }
        long userId = num(b.get("userID"));
        Store.Device d = store.devices.get(id);
        String status = id == 0 || d != null && (userId == 0 || d.userId == userId) ? "NONE" : "DEREG_BY_MESSENGER";
        return Reply.json(Json.obj("collisStatus", status, "deviceID", id));
    }

    private Store.Device ownDevice(Request r, long id) {
        Store.Device d = store.devices.get(id);
        return d != null && d.userId == r.user.id ? d : null;
    }

    // ---- app version ----

    private Reply appVersion(Request r) {
        String app = r.q("appName");
        String current = r.q("appversion");
        String latest = app == null ? null : s.latestVersions.get(app);
        boolean upToDate = latest == null || current == null || compareVersions(current, latest) >= 0;
        List<Object> download = new ArrayList<>();
        if (!upToDate) {
            download.add(Json.obj("type", "apk", "url", s.baseUrl() + "/appversion/download/" + app));
        }
        // The app reads "uptodate" as "a newer version is out" (GlobalApplication fills it from
        // AppUpdateChecker.isNewerThanAppVersion; LifecycleRequestHandler stops the login on it).
        return Reply.json(Json.obj(
                "uptodate", !upToDate,
                "critical", Boolean.FALSE,
                "version", latest != null ? latest : (current != null ? current : ""),
                "download", download));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long p = k < x.length && !x[k].isEmpty() ? Long.parseLong(x[k]) : 0;
            long q = k < y.length && !y[k].isEmpty() ? Long.parseLong(y[k]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    // ---- user admin ----

    private Reply userProfile(Request r) {
        Store.User u = r.user;
        return Reply.json(Json.obj("companyId", u.companyId, "companyName", u.companyName,
                "companyType", 1, "userStatus", u.status));
    }

    /** UserStatusEntry.status: 0 = free, 1 = registered. */
    private Reply emailCheck(Request r) {
        Store.User u = store.userByEmail(r.q("email"));
        return Reply.json(Json.obj("status", u == null ? 0 : u.status));
    }

    private Reply openRegister(Request r) {
        Map<String, Object> b = r.json();
        String email = str(b.get("email"));
        if (email == null || !email.contains("@")) {
            return Reply.error(400, "CFC-000002", "email missing");
        }
        Store.User u = store.userByEmail(email);
        if (u == null) {
            u = store.addUser(email, store.newSecret());
        }
        if (b.get("name") != null) {
            u.name = str(b.get("name"));
        }
        return Reply.json(Json.obj("result", "success", "userId", u.id));
    }

    private Reply deregisterUser(Request r) {
        Map<String, Object> b = r.json();
        Store.User u = store.userByEmail(str(b.get("email")));
        if (u == null || u.id != r.user.id) {
            return Reply.error(403, "BLUE-403001", "Only the user may de-register himself");
        }
        for (Store.Device d : store.devicesOf(u.id)) {
            store.devices.remove(d.id);
        }
        store.accessTokens.values().removeIf(t -> t.userId == u.id);
        store.refreshTokens.values().removeIf(t -> t.userId == u.id);
        store.users.remove(u.id);
        return Reply.json(Json.obj("result", "success"));
    }

    static String str(Object o) {
        return o == null ? null : o.toString();
    }

    static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o instanceof String && !((String) o).isEmpty()) {
            try {
                return Long.parseLong((String) o);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
