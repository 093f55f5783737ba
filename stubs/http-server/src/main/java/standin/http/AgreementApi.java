/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Terms of service the user must accept (TeamsApiRequests: /agreement/list, /agreement/detail,
 * /agreement/accept) and the disclaimer of the login flow (AppProxyApi: GET /disclaimer answers
 * GetDisclaimerEntry {disclaimerID, updated}, updated meaning "not agreed yet"; POST /disclaimer agrees). Shapes from GetAgreementListTeamsEntry, GetAgreementTeamsEntry and
 * GetAgreementDetailTeamsEntry; the accept body is {"acceptAgreementIds":[ids]} as
 * AgreementListActivity builds it. What each user accepted is kept in memory.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class AgreementApi {

    /** One agreement text of the service. */
    static final class Agreement {
        final int id;
        final int version;
        final int type;
        final boolean required;
        final String title;
        final String contents;

        Agreement(int id, int version, int type, boolean required, String title, String contents) {
            this.id = id;
            this.version = version;
            this.type = type;
            this.required = required;
            this.title = title;
            this.contents = contents;
        }
    }

    private final HttpStandIn s;
    private final List<Agreement> agreements = new ArrayList<>();
    /** Agreement ids that each user accepted. */
    private final Map<Long, Set<Integer>> accepted = new ConcurrentHashMap<>();
    private final long appliedAt = System.currentTimeMillis();
    /** Users who agreed to the disclaimer. */
    private final Set<Long> disclaimerAgreed = ConcurrentHashMap.newKeySet();
    private static final int DISCLAIMER_ID = 1;

    AgreementApi(HttpStandIn s) {
        this.s = s;
        agreements.add(new Agreement(1, 1, 1, true, "Terms of Service", "The stand-in's terms of service."));
        agreements.add(new Agreement(2, 1, 2, true, "Privacy Policy", "The stand-in keeps everything in memory."));
        agreements.add(new Agreement(3, 1, 3, false, "Marketing", "Optional notices."));
    }

    void register() {
        s.route("GET", "/agreement/list", true, this::list);
        s.route("GET", "/agreement/detail", true, this::detail);
        s.route("POST", "/agreement/accept", true, this::accept);
        s.route("GET", "/disclaimer", true, this::disclaimer);
        s.route("POST", "/disclaimer", true, this::agreeDisclaimer);
        s.route("GET", "/disclaimer/employee/memberadmin/int/v2/terms/info", true, this::disclaimerAgreedInfo);
    }

    private Reply disclaimer(Request r) {
        return Reply.json(Json.obj("disclaimerID", DISCLAIMER_ID, "updated", !disclaimerAgreed.contains(r.user.id)));
    }

    private Reply agreeDisclaimer(Request r) {
        disclaimerAgreed.add(r.user.id);
        return Reply.json(Json.obj("disclaimerID", DISCLAIMER_ID, "updated", false));
    }

    /**
     * The Brity login's disclaimer check (DisclaimerRepository.getDisclaimerAgreedInfo ->
     * GetDisclaimerAgreedInfoEntry): whether the user agreed ("true"/"false") and the country of
     * the disclaimer, each AES/GCM encrypted (Base64) under the IV ivStr with the key that
     * AesGcmDecryptor.decryptWithKeyPrefix makes of the login id: the id followed by the app's
     * base key, cut to 32 characters.
     */
    private Reply disclaimerAgreedInfo(Request r) {
        byte[] iv = new byte[12];
        new java.security.SecureRandom().nextBytes(iv);
        String key = r.user.email + "STATIC_KEY_PLACEHOLDER";
        key = key.length() > 32 ? key.substring(0, 32) : key;
        try {
            return Reply.json(Json.obj(
                    "agreed", gcm(key, iv, String.valueOf(disclaimerAgreed.contains(r.user.id))),
                    "agreedCountryCode", gcm(key, iv, "KR"),
                    "ivStr", java.util.Base64.getEncoder().encodeToString(iv)));
        } catch (java.security.GeneralSecurityException e) {
            return Reply.error(500, "STANDIN-500", e.toString());
        }
    }

    private static String gcm(String key, byte[] iv, String text) throws java.security.GeneralSecurityException {
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE,
                new javax.crypto.spec.SecretKeySpec(key.getBytes(java.nio.charset.StandardCharsets.UTF_8), "AES"),
                new javax.crypto.spec.GCMParameterSpec(128, iv));
        return java.util.Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    private Set<Integer> acceptedBy(long userId) {
        return accepted.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet());
    }

    /** Every agreement with what this user still has to accept. */
    private Reply list(Request r) {
        Set<Integer> mine = acceptedBy(r.user.id);
        List<Object> l = new ArrayList<>();
        for (Agreement a : agreements) {
            boolean done = mine.contains(a.id);
            l.add(Json.obj("agreementId", a.id, "version", a.version, "title", a.title, "description", a.title,
                    "type", a.type, "isRequire", a.required, "needToAccept", !done,
                    "acceptedVersion", done ? a.version : 0, "isCheckIndication", false,
                    "fullTextAgreementId", a.id, "isOptionalReAgree", false, "appliedTimestamp", appliedAt));
        }
        String country = r.q("countryCode");
        return Reply.json(Json.obj("countryCode", country == null ? "KR" : country, "agreements", l));
    }

    private Reply detail(Request r) {
        int id;
        try {
            id = Integer.parseInt(r.q("agreementId"));
        } catch (NumberFormatException e) {
            return Reply.error(400, "STANDIN-400", "agreementId is missing");
        }
        for (Agreement a : agreements) {
            if (a.id == id) {
                return Reply.json(Json.obj("agreementId", a.id, "version", a.version, "type", a.type,
                        "title", a.title, "contents", a.contents, "appliedTimestamp", appliedAt,
                        "revisions", new ArrayList<>()));
            }
        }
        return Reply.error(404, "STANDIN-404", "No agreement " + id);
    }

    /** Accepts the listed ids; every required one must be accepted (now or before). */
    @SuppressWarnings("unchecked")
    private Reply accept(Request r) {
        Map<String, Object> body = Json.parseObject(r.body);
        Object ids = body.get("acceptAgreementIds");
        Set<Integer> mine = acceptedBy(r.user.id);
        Set<Integer> now = ConcurrentHashMap.newKeySet();
        now.addAll(mine);
        if (ids instanceof List) {
            for (Object o : (List<Object>) ids) {
                try {
                    now.add(Integer.parseInt(String.valueOf(o).trim()));
                } catch (NumberFormatException e) {
                    return Reply.error(400, "STANDIN-400", "Bad agreement id " + o);
                }
            }
        }
        for (Agreement a : agreements) {
            if (a.required && !now.contains(a.id)) {
                return Reply.error(400, "STANDIN-400", "Required agreement " + a.id + " not accepted");
            }
        }
        mine.addAll(now);
        return Reply.json(Json.obj("result", "success"));
    }
}
