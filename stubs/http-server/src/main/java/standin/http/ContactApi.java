/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Contacts, departments and profiles: member search (instant, login id, e-mail), the department
 * tree (lower departments, members, department info), profiles by user id, the own profile (as the
 * edit screen reads and saves it, with the countries the store holds), status message, time zone and portal pins.
 * Shapes from SearchRequests, ContactRequests, ProfileServiceRequests and the
 * entries InstantSearchResult, SearchResultListEntry, SearchResultEntry, DeptInfoEntry[],
 * DeptMemberInfoListEntry, MultiProfileInfoEntry and UserProfileResponseEntry.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ContactApi {

    private final HttpStandIn s;
    private final Store store;

    ContactApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
        contactPolicies();
    }

    /**
     * The feature policies that the contact screens read (FeaturePolicyTask, PolicyKey2 codes):
     * at most 100 favourites (USER_LIMITATION), the organisation chart and presence on.
     */
    private void contactPolicies() {
        s.featurePolicy.put("1", "100");
        s.featurePolicy.put("15", "Android,iOS,PC");
        s.featurePolicy.put("17", "YES");
    }

    void register() {
        for (String p : new String[]{"/profile/search/instant", "/profile/m1s/search/instant"}) {
            s.route("POST", p, true, this::instantSearch);
        }
        for (String p : new String[]{"/profile/search/loginid", "/profile/s1s/search/loginid"}) {
            s.route("GET", p, true, this::loginIdSearchGet);
            s.route("POST", p, true, this::loginIdSearchPost);
        }
        s.route("POST", "/profile/s1s/search/email", true, this::emailSearch);
        s.route("POST", "/profile/m1s/depttree/lowdept", true, this::lowerDepts);
        s.route("POST", "/profile/m1s/depttree/deptmemb", true, this::deptMembers);
        s.route("GET", "/profile/m1s/depttree/deptinfo", true, this::deptInfo);
        s.route("POST", "/profile/m1s/depttree/deptinfo", true, this::deptInfo);
        s.route("POST", "/profile", true, this::profiles);
        s.route("GET", "/profile/{userId}", true, this::profileById);
        s.route("POST", "/profile/m1/timezone", true, this::updateTimezone);
        s.route("POST", "/profile/s1s", true, this::profiles);
        // the teams stack's profile list (TeamsHttpRequests.getProfiles, TeamsMultiProfileInfoEntry)
        s.route("POST", "/workspace/api/v1/profile/", true, this::profiles);
        // the Teams side's own profile at sign-in (TeamsProfileApi.getProfileAsync: TeamsProfileInfoEntry)
        s.route("GET", "/workspace/api/v1/profile/{userId}", true, this::teamsProfileById);
        // the edit screen's own profile (ProfileServiceRequests.updateUserProfile) and its save (updateProfileInfo)
        s.route("POST", "/profile/m1", true, this::editProfile);
        s.route("POST", "/profile/m1/update", true, this::updateProfile);
        // the countries that the edit screen offers (ProfileServiceRequests.getCountryCodes: CountryCodeResponseBrityEntry)
        s.route("GET", "/workspace/api/v1/external/countryCodes", false, this::countryCodes);
        s.route("POST", "/profile/statusMsg", true, this::statusMessage);
        s.route("GET", "/profile/s1/pin/list", true, this::pinList);
        s.route("POST", "/profile/m1/pin", true, this::pin);
        s.route("POST", "/profile/m1/pin/delete", true, this::unpin);
    }

    /**
     * Users whose name, e-mail or login id contains the word, ignoring case, or whose name's
     * Hangul initial consonants contain it (a word of initials, "ㄱㅁㅈ" for 김민지), in id order.
     */
    List<Store.User> find(String word) {
        String w = word == null ? "" : word.toLowerCase(Locale.ROOT).trim();
        List<Store.User> l = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (w.isEmpty() || u.name.toLowerCase(Locale.ROOT).contains(w)
                    || u.email.toLowerCase(Locale.ROOT).contains(w)
                    || (u.localName != null && u.localName.toLowerCase(Locale.ROOT).contains(w))
                    || initials(u.name).contains(w) || (u.localName != null && initials(u.localName).contains(w))) {
                l.add(u);
            }
        }
        l.sort((a, b) -> Long.compare(a.id, b.id));
        return l;
    }

    private static final String INITIAL_CONSONANTS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    /** The name with each Hangul syllable replaced by its initial consonant (김민지 -> ㄱㅁㅈ). */
    static String initials(String name) {
        StringBuilder b = new StringBuilder();
        for (char c : name.toCharArray()) {
            b.append(c >= 0xAC00 && c <= 0xD7A3 ? INITIAL_CONSONANTS.charAt((c - 0xAC00) / 588) : c);
        }
        return b.toString();
    }

    private String deptName(long id) {
        Store.Dept d = store.depts.get(id);
        return d == null ? "" : d.name;
    }

    /** Body: {"query":{"queryString","currentPage","empListCount",...},"user":{...}}. */
    @SuppressWarnings("unchecked")
    private Reply instantSearch(Request r) {
        Map<String, Object> q = (Map<String, Object>) r.json().getOrDefault("query", new LinkedHashMap<>());
        String word = LifecycleApi.str(q.get("queryString"));
        int page = Math.max(1, (int) LifecycleApi.num(q.get("currentPage")));
        int size = q.get("empListCount") == null ? 20 : Math.max(1, (int) LifecycleApi.num(q.get("empListCount")));
        List<Store.User> all = find(word);
        List<Object> elements = new ArrayList<>();
        for (int k = (page - 1) * size; k < Math.min(all.size(), page * size); k++) {
            elements.add(instantEntry(all.get(k), r.user));
        }
        return Reply.json(Json.obj("elements", elements, "totalElements", all.size(), "pageNumber", page,
                "totalPages", (all.size() + size - 1) / size, "pageSize", size));
    }

    /** InstantSearchMemberEntry: the local and the English (en*) names of the member's department, company and title. */
    private Map<String, Object> instantEntry(Store.User u, Store.User viewer) {
        return Json.obj("epid", String.valueOf(u.id), "fnm", u.name, "enFnm", u.name,
                "emailAddr", u.email, "deptNm", deptName(u.deptId), "enDeptNm", deptName(u.deptId),
                "compNm", u.companyName, "enCompNm", u.companyName, "mphonNo", u.mobile, "compTelNo", u.phone,
                "jobpoNm", u.title, "enJobpoNm", u.title, "myPinYn", viewer.pins.contains(u.id) ? "Y" : "N",
                "userTypeCd", u.userType);
    }

    /** POST /profile/m1/pin, body UserEntry {"userID"} (ProfilePinRequestTask): the member pinned by the caller; the app reads only the success. */
    private Reply pin(Request r) {
        long id = LifecycleApi.num(r.json().get("userID"));
        if (store.user(id) == null) {
            return Reply.error(404, "CFC-040401", "No such user " + id);
        }
        synchronized (r.user.pins) {
            if (!r.user.pins.contains(id)) {
                r.user.pins.add(id);
            }
        }
        return Reply.json(Json.obj("result", "success"));
    }

    /** POST /profile/m1/pin/delete, body UserEntry {"userID"} (PinDeleteRequestTask): the caller's pin of the member taken off. */
    private Reply unpin(Request r) {
        long id = LifecycleApi.num(r.json().get("userID"));
        if (store.user(id) == null) {
            return Reply.error(404, "CFC-040401", "No such user " + id);
        }
        synchronized (r.user.pins) {
            r.user.pins.remove(Long.valueOf(id));
        }
        return Reply.json(Json.obj("result", "success"));
    }

    /** GET /profile/s1/pin/list: the members the caller has pinned (as myPinYn tells), as InstantSearchResult (ContactRequests.getPinList). */
    private Reply pinList(Request r) {
        List<Object> elements = new ArrayList<>();
        for (Long id : new ArrayList<>(r.user.pins)) {
            Store.User u = store.user(id);
            if (u != null) {
                elements.add(instantEntry(u, r.user));
            }
        }
        return Reply.json(Json.obj("elements", elements, "totalElements", elements.size(), "pageNumber", 1,
                "totalPages", 1, "pageSize", elements.size()));
    }

    private Map<String, Object> member(Store.User u, Store.User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userID", String.valueOf(u.id));
        m.put("uid", String.valueOf(u.id));
        m.put("epid", String.valueOf(u.id));
        m.put("localName", u.localName);
        m.put("globalName", u.name);
        m.put("email", u.email);
        m.put("phoneNumber", u.mobile);
        m.put("position", u.title);
        m.put("department", deptName(u.deptId));
        m.put("deptCd", String.valueOf(u.deptId));
        m.put("compCd", String.valueOf(u.companyId));
        m.put("companyName", u.companyName);
        m.put("statusMsg", u.statusMsg);
        m.put("userStatusCd", u.status);
        m.put("presence", "online".equals(u.presence) ? 1 : 0);
        m.put("favorite", viewer.favorites.contains(u.id));
        m.put("block", viewer.blocked.contains(u.id));
        m.put("contact", s.contactBook.inBook(viewer.id, u.id));
        return m;
    }

    private Map<String, Object> resultEntry(List<Store.User> all, int offset, int count, Store.User viewer) {
        List<Object> list = new ArrayList<>();
        for (int k = offset; k < Math.min(all.size(), offset + count); k++) {
            list.add(member(all.get(k), viewer));
        }
        return Json.obj("searchResultCount", all.size(), "hasMore", offset + count < all.size(), "searchResultList", list);
    }

    private Reply loginIdSearchGet(Request r) {
        int offset = (int) LifecycleApi.num(r.q("offset"));
        int count = r.q("count") == null ? 20 : (int) LifecycleApi.num(r.q("count"));
        return Reply.json(Json.obj("userSearchResult", resultEntry(find(r.q("word")), offset, count, r.user)));
    }

    /** Body: keywords as a JSON list, or an object holding one ("loginIdList", "singleIdList", ...). */
    @SuppressWarnings("unchecked")
    private Reply loginIdSearchPost(Request r) {
        List<String> words = new ArrayList<>();
        Object body = r.jsonValue();
        if (body instanceof Map) {
            for (Object v : ((Map<String, Object>) body).values()) {
                if (v instanceof List) {
                    for (Object w : (List<Object>) v) {
                        // LoginIdSearchTask's {"singleIdList":[{"singleId":id}]}
                        words.add(String.valueOf(w instanceof Map ? ((Map<String, Object>) w).get("singleId") : w));
                    }
                }
            }
        } else if (body instanceof List) {
            for (Object w : (List<Object>) body) {
                words.add(String.valueOf(w));
            }
        }
        List<Store.User> all = new ArrayList<>();
        for (String w : words) {
            for (Store.User u : find(w)) {
                if (!all.contains(u)) {
                    all.add(u);
                }
            }
        }
        int offset = (int) LifecycleApi.num(r.q("offset"));
        int count = r.q("count") == null ? Math.max(all.size(), 1) : (int) LifecycleApi.num(r.q("count"));
        return Reply.json(Json.obj("userSearchResult", resultEntry(all, offset, count, r.user)));
    }

    /** Exact e-mail matches; SearchResultEntry. */
    @SuppressWarnings("unchecked")
    private Reply emailSearch(Request r) {
        List<Store.User> all = new ArrayList<>();
        Object body = r.jsonValue();
        List<Object> emails = new ArrayList<>();
        if (body instanceof List) {
            emails.addAll((List<Object>) body);
        } else if (body instanceof Map) {
            for (Object v : ((Map<String, Object>) body).values()) {
                if (v instanceof List) {
                    emails.addAll((List<Object>) v);
                }
            }
        }
        for (Object e : emails) {
            Store.User u = store.userByEmail(String.valueOf(e));
            if (u != null && !all.contains(u)) {
                all.add(u);
            }
        }
        return Reply.json(resultEntry(all, 0, Math.max(all.size(), 1), r.user));
    }

    /** The first "deptCd" found in the body, looking into nested objects ("query", "user"). */
    @SuppressWarnings("unchecked")
    static String findKey(Map<String, Object> m, String key) {
        if (m.get(key) != null) {
            return String.valueOf(m.get(key));
        }
        for (Object v : m.values()) {
            if (v instanceof Map) {
                String f = findKey((Map<String, Object>) v, key);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private Map<String, Object> dept(Store.Dept d) {
        boolean hasLower = false;
        for (Store.Dept x : store.depts.values()) {
            hasLower |= x.parentId == d.id;
        }
        Store.Dept up = store.depts.get(d.parentId);
        // the level below the top of the tree, 0 for the company (DeptListPresenter walks up to it)
        int level = 0;
        for (Store.Dept x = up; x != null; x = store.depts.get(x.parentId)) {
            level++;
        }
        return Json.obj("deptCd", String.valueOf(d.id), "deptNm", d.name, "enDeptNm", d.name,
                "uprDeptCd", up == null ? "" : String.valueOf(d.parentId), "uprDeptNm", up == null ? "" : up.name,
                "enUprDeptNm", up == null ? "" : up.name, "compCd", "1", "compNm", store.depts.get(1L).name,
                "enCompNm", store.depts.get(1L).name, "lowDeptExistYn", hasLower ? "Y" : "N", "orgLvl", level);
    }

    /** DeptInfoEntry[]: the departments right under the given one (the top one when none is given). */
    private Reply lowerDepts(Request r) {
        String code = findKey(r.json(), "deptCd");
        long parent = code == null || code.isEmpty() ? 0L : LifecycleApi.num(code);
        List<Object> out = new ArrayList<>();
        List<Store.Dept> depts = new ArrayList<>(store.depts.values());
        depts.sort((a, b) -> Long.compare(a.id, b.id));
        for (Store.Dept d : depts) {
            if (d.parentId == parent) {
                out.add(dept(d));
            }
        }
        return Reply.json(out);
    }

    private Reply deptInfo(Request r) {
        String code = r.q("deptCd") != null ? r.q("deptCd") : findKey(r.json(), "deptCd");
        Store.Dept d = store.depts.get(LifecycleApi.num(code));
        if (d == null) {
            return Reply.error(404, "PROFILE-404", "No such department");
        }
        return Reply.json(dept(d));
    }

    /** DeptMemberInfoListEntry for body {"query":{"deptCd","currentPage","empListCount"}}. */
    private Reply deptMembers(Request r) {
        Map<String, Object> b = r.json();
        long deptId = LifecycleApi.num(findKey(b, "deptCd"));
        String pageText = findKey(b, "currentPage");
        String sizeText = findKey(b, "empListCount");
        int page = Math.max(1, (int) LifecycleApi.num(pageText));
        int size = sizeText == null ? 20 : Math.max(1, (int) LifecycleApi.num(sizeText));
        List<Store.User> all = new ArrayList<>();
        for (Store.User u : find("")) {
            if (u.deptId == deptId) {
                all.add(u);
            }
        }
        List<Object> elements = new ArrayList<>();
        for (int k = (page - 1) * size; k < Math.min(all.size(), page * size); k++) {
            Store.User u = all.get(k);
            // userId is the login id (the e-mail here), which the app hands on to the login-id search
            elements.add(Json.obj("userId", u.email, "epid", String.valueOf(u.id), "fnm", u.name,
                    "enFnm", u.name, "emailAddr", u.email, "deptCd", String.valueOf(u.deptId),
                    "deptNm", deptName(u.deptId), "compCd", String.valueOf(u.companyId), "compNm", u.companyName,
                    "mphonNo", u.mobile, "compTelNo", u.phone, "jobpoNm", u.title));
        }
        return Reply.json(Json.obj("totalElements", all.size(), "pageNumber", page,
                "totalPages", (all.size() + size - 1) / size, "pageSize", size, "elements", elements));
    }

    /** Body ContactListEntry {"contactList":[{"userID":n}]}; reply MultiProfileInfoEntry. */
    @SuppressWarnings("unchecked")
    private Reply profiles(Request r) {
        List<Object> out = new ArrayList<>();
        Object list = r.json().get("contactList");
        if (list instanceof List) {
            for (Object o : (List<Object>) list) {
                if (o instanceof Map) {
                    Store.User u = store.user(LifecycleApi.num(((Map<String, Object>) o).get("userID")));
                    if (u != null) {
                        out.add(profile(u, r.user));
                    }
                }
            }
        }
        return Reply.json(Json.obj("profileList", out));
    }

    /** GET /profile/{userId}?languageCode=: one member's ProfileInfoEntry (ProfileServiceRequests.getProfile*). */
    private Reply profileById(Request r) {
        Store.User u = store.user(LifecycleApi.num(r.vars.get("userId")));
        if (u == null) {
            return Reply.error(404, "STANDIN-404", "No user " + r.vars.get("userId"));
        }
        return Reply.json(profile(u, r.user));
    }

    /** GET /workspace/api/v1/profile/{userId}: the member's profile with the member type of the feature policy (SET_MEMBER_TYPE) and the tenant. */
    private Reply teamsProfileById(Request r) {
        Store.User u = store.user(LifecycleApi.num(r.vars.get("userId")));
        if (u == null) {
            return Reply.error(404, "STANDIN-404", "No user " + r.vars.get("userId"));
        }
        Map<String, Object> p = profile(u, r.user);
        p.put("memberType", Integer.valueOf(s.featurePolicy.getOrDefault("SET_MEMBER_TYPE", "1")));
        // the tenant is the member's company (WorkspaceApi's workspaces are tenant 1's, the users' company by default)
        p.put("tenantId", u.companyId);
        return Reply.json(p);
    }

    Map<String, Object> profile(Store.User u, Store.User viewer) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userID", u.id);
        p.put("epid", String.valueOf(u.id));
        p.put("globalName", u.name);
        p.put("localName", u.localName);
        p.put("email", u.email);
        p.put("phoneNumber", u.mobile);
        p.put("bizNumber", u.phone);
        p.put("faxNumber", u.fax);
        p.put("position", u.title);
        p.put("deptCd", String.valueOf(u.deptId));
        p.put("department", deptName(u.deptId));
        p.put("compCd", String.valueOf(u.companyId));
        p.put("companyName", u.companyName);
        p.put("statusMsg", u.statusMsg);
        p.put("userStatusCd", u.status);
        p.put("userTypeCd", u.userType);
        p.put("favorite", viewer.favorites.contains(u.id));
        p.put("block", viewer.blocked.contains(u.id));
        p.put("contact", s.contactBook.inBook(viewer.id, u.id));
        p.put("timeZone", u.timeZone);
        p.put("profileUpdateMsec", System.currentTimeMillis());
        return p;
    }

    /** POST /profile/m1/timezone?timezone=Area/City (ProfileServiceRequests.updateTimezone): the signed-in user's time zone, which the profile then gives. */
    private Reply updateTimezone(Request r) {
        r.user.timeZone = r.q("timezone");
        return Reply.json(Json.obj("timeZone", r.user.timeZone));
    }

    /** The own profile as the edit screen reads it (UserProfileResponseEntry), with the user's workplace country. */
    private Reply editProfile(Request r) {
        Store.User u = r.user;
        return Reply.json(Json.obj("userId", String.valueOf(u.id), "epid", String.valueOf(u.id), "fnm", u.name,
                "snm", u.surname, "gnm", u.givenName, "nick", u.localName, "emailAddr", u.email, "mphonNo", u.mobile,
                "compTelNo", u.phone, "jobpoNm", u.title, "deptCd", String.valueOf(u.deptId), "deptNm", deptName(u.deptId),
                "compCd", String.valueOf(u.companyId), "compNm", u.companyName, "jobplAddrCntryCd", u.country));
    }

    /**
     * Own profile save (EditProfileRequestEntry): its employee part's fnm (name), snm, gnm, nick (local name),
     * mphonNo, compTelNo and jobplAddrCntryCd; answers true.
     */
    private Reply updateProfile(Request r) {
        Object employee = r.json().get("employee");
        if (!(employee instanceof Map)) {
            return Reply.error(400, "CFC-000002", "employee missing");
        }
        Map<String, Object> b = (Map<String, Object>) employee;
        Store.User u = r.user;
        if (b.get("fnm") != null) {
            u.name = LifecycleApi.str(b.get("fnm"));
        }
        if (b.get("snm") != null) {
            u.surname = LifecycleApi.str(b.get("snm"));
        }
        if (b.get("gnm") != null) {
            u.givenName = LifecycleApi.str(b.get("gnm"));
        }
        if (b.get("nick") != null) {
            u.localName = LifecycleApi.str(b.get("nick"));
        }
        if (b.get("mphonNo") != null) {
            u.mobile = LifecycleApi.str(b.get("mphonNo"));
        }
        if (b.get("compTelNo") != null) {
            u.phone = LifecycleApi.str(b.get("compTelNo"));
        }
        if (b.get("jobplAddrCntryCd") != null) {
            u.country = LifecycleApi.str(b.get("jobplAddrCntryCd"));
        }
        return Reply.json(Boolean.TRUE);
    }

    /** The countries the store holds (table "country": countryCode, countryName, globalCountryName, countryCallingCode), in id order. */
    private Reply countryCodes(Request r) {
        List<Object> out = new ArrayList<>();
        new java.util.TreeMap<>(store.table("country")).forEach((id, c) -> {
            Map<String, Object> e = new LinkedHashMap<>(c);
            e.remove("_id");
            e.put("id", id);
            out.add(e);
        });
        return Reply.json(Json.obj("result", out));
    }

    /** The status message comes as a query argument (the task sends no body). */
    private Reply statusMessage(Request r) {
        String msg = r.q("statusMsg");
        if (msg == null) {
            return Reply.error(400, "CFC-000002", "statusMsg missing");
        }
        r.user.statusMsg = msg;
        return Reply.json(Json.obj("result", "success"));
    }
}
