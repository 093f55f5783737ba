/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Terms of service the user must accept (TeamsApiRequests: /agreement/list, /agreement/detail,
 * /agreement/accept) and the disclaimer of the login flow (AppProxyApi: GET /disclaimer answers
 * GetDisclaimerEntry {disclaimerID, updated}, updated meaning "not agreed yet"; POST /disclaimer agrees). Shapes from GetAgreementListTeamsEntry, GetAgreementTeamsEntry and
 * GetAgreementDetailTeamsEntry; the accept body is {"acceptAgreementIds":[ids]} as
 * AgreementListActivity builds it. The Brity disclaimer of registration (DisclaimerRequests: the
 * countries, a country's terms, the user's answers) marks the same disclaimer agreed once every
 * required term is. What each user accepted is kept in memory.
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
        s.route("GET", "/disclaimer/employee/memberadmin/int/v2/cntry", true, this::disclaimerCountries);
        s.route("GET", "/disclaimer/employee/memberadmin/int/v2/cntry/terms/cn", true, this::disclaimerTerms);
        s.route("POST", "/disclaimer/employee/memberadmin/int/v2/terms/agmt", true, this::agreeDisclaimerTerms);
    }

    /** Countries that have disclaimer terms (GetDisclaimerCountryInfoEntry[]): code, Korean and English name, dial code. */
    private static final String[][] DISCLAIMER_COUNTRIES = {{"KR", "\uB300\uD55C\uBBFC\uAD6D", "Korea", "82"}, {"US", "\uBBF8\uAD6D", "United States", "1"}};
    /** Each country's terms: code, version, name, whether it must be agreed ("Y"), order. */
    private static final String[][] DISCLAIMER_TERMS = {{"TRMS01", "1.0", "Terms of use", "Y", "1"},
            {"TRMS02", "1.0", "Collection and use of personal data", "Y", "2"}, {"TRMS03", "1.0", "Service notices", "N", "3"}};
    /** The country whose terms each user agreed to. */
    private final Map<Long, String> disclaimerCountry = new ConcurrentHashMap<>();

    private Reply disclaimerCountries(Request r) {
        List<Object> l = new ArrayList<>();
        for (String[] c : DISCLAIMER_COUNTRIES) {
            l.add(Json.obj("cntryCd", c[0], "cntryNm", c[1], "enCntryNm", c[2], "zoneCd", c[3]));
        }
        return Reply.json(l);
    }

    private static String[] disclaimerCountryOf(String code) {
        for (String[] c : DISCLAIMER_COUNTRIES) {
            if (c[0].equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** The terms of ?countryCode= in ?languageCode= (GetDisclaimerCountryTermsListEntry). */
    private Reply disclaimerTerms(Request r) {
        String[] country = disclaimerCountryOf(r.q("countryCode"));
        if (country == null) {
            return Reply.error(400, "STANDIN-400", "No terms for country " + r.q("countryCode"));
        }
        String language = r.q("languageCode") == null ? "en" : r.q("languageCode");
        List<Object> l = new ArrayList<>();
        for (String[] t : DISCLAIMER_TERMS) {
            l.add(Json.obj("trmsCd", t[0], "trmsVerVal", t[1], "trmsNm", t[2], "trmsTtl", t[2] + " (" + country[2] + ")",
                    "trmsCn", "The stand-in's " + t[2].toLowerCase() + " for " + country[2] + ".", "ncsrYn", t[3],
                    "alignNo", t[4], "langCd", language, "langNm", language, "agmtTrgtYn", "Y", "mngrUsgYn", "N"));
        }
        return Reply.json(Json.obj("cntryCd", country[0], "zoneCd", country[3], "trmsCns", l));
    }

    /**
     * The user's answers (PostDisclaimerTermsAgmtRequestEntry: cntryCd, pslInfoAgmts of trmsCd and
     * agmtYn): every required term of the country must be "Y". The result ("success") is sealed as
     * the agreed info is.
     */
    @SuppressWarnings("unchecked")
    private Reply agreeDisclaimerTerms(Request r) throws java.security.GeneralSecurityException {
        Map<String, Object> body = r.json();
        String[] country = disclaimerCountryOf(String.valueOf(body.get("cntryCd")));
        if (country == null) {
            return Reply.error(400, "STANDIN-400", "No terms for country " + body.get("cntryCd"));
        }
        Set<String> agreedTerms = new java.util.HashSet<>();
        if (body.get("pslInfoAgmts") instanceof List) {
            for (Map<String, Object> a : (List<Map<String, Object>>) body.get("pslInfoAgmts")) {
                if ("Y".equals(a.get("agmtYn"))) {
                    agreedTerms.add(String.valueOf(a.get("trmsCd")));
                }
            }
        }
        for (String[] t : DISCLAIMER_TERMS) {
            if ("Y".equals(t[3]) && !agreedTerms.contains(t[0])) {
                return Reply.error(400, "STANDIN-400", "Required term " + t[0] + " not agreed");
            }
        }
        disclaimerAgreed.add(r.user.id);
        disclaimerCountry.put(r.user.id, country[0]);
        byte[] iv = new byte[12];
        new java.security.SecureRandom().nextBytes(iv);
        return Reply.json(Json.obj("result", gcm(userKey(r), iv, "success"), "ivStr", java.util.Base64.getEncoder().encodeToString(iv)));
    }

    /** The key that AesGcmDecryptor.decryptWithKeyPrefix makes of the login id: the id followed by the app's base key, cut to 32 characters. */
    private static String userKey(Request r) {
        String key = r.user.email + "STATIC_KEY_PLACEHOLDER";
        return key.length() > 32 ? key.substring(0, 32) : key;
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
        String key = userKey(r);
        try {
            return Reply.json(Json.obj(
                    "agreed", gcm(key, iv, String.valueOf(disclaimerAgreed.contains(r.user.id))),
                    "agreedCountryCode", gcm(key, iv, disclaimerCountry.getOrDefault(r.user.id, "KR")),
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
