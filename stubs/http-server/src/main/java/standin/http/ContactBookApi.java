/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * The personal contact book of each user: contacts (with the favourite flag), contact groups
 * (name, order, image, members), the block check, the full list (/contact/list) and the changes
 * since a sync time (/contact/delta), and the company-wide count and list. Shapes from
 * ContactRequests and its tasks (ContactListEntry {contactList:[{userID}]}, GroupListEntry,
 * GroupOrderListEntry, GroupImageListEntry, {groupID, userIDList}) and the reply entries
 * ContactAndGroupEntry (contactList, groupList, deleteList, blockedUserIDList, syncTime),
 * GroupListEntry, AddAllUserEntry, BlockContactEntry and NexOfficeCntEntry.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ContactBookApi {

    /** One owner's book; every change stamps the time that /contact/delta compares with. */
    static final class Book {
        /** userId -> [favourite, last change time]. */
        final Map<Long, long[]> contacts = new LinkedHashMap<>();
        final Map<Long, Group> groups = new LinkedHashMap<>();
        /** Removals: [codeType ("C" contact, "M" group member, "G" group), user id or 0, group id or 0, time]. */
        final List<Object[]> deletes = new ArrayList<>();
    }

    static final class Group {
        final long id;
        String name;
        int order;
        String imageUrl;
        final List<Long> members = new ArrayList<>();
        long changed;

        Group(long id, String name, int order, long changed) {
            this.id = id;
            this.name = name;
            this.order = order;
            this.changed = changed;
        }
    }

    /** Groups one book may hold (the app's toast names 256); one more is refused with CFC-100011. */
    static final int GROUP_LIMIT = 256;

    private final HttpStandIn s;
    private final Store store;
    private final Map<Long, Book> books = new LinkedHashMap<>();

    ContactBookApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("GET", "/contact/list", true, r -> list(r, -1L));
        s.route("GET", "/contact/delta", true, r -> list(r, LifecycleApi.num(r.q("syncTime"))));
        for (String p : new String[]{"", "/m1s"}) {
            s.route("POST", "/contact" + p + "/user", true, this::addUsers);
            s.route("POST", "/contact" + p + "/user/delete", true, this::deleteUsers);
            s.route("POST", "/contact" + p + "/user/move", true, this::moveUsers);
            s.route("POST", "/contact" + p + "/favorite", true, r -> favorite(r, true));
            s.route("POST", "/contact" + p + "/favorite/delete", true, r -> favorite(r, false));
        }
        s.route("POST", "/contact/user/addAll", true, this::addAll);
        s.route("POST", "/contact/block", true, this::block);
        s.route("POST", "/contact/s1s/block", true, this::block);
        s.route("POST", "/contact/group", true, this::makeGroup);
        s.route("POST", "/contact/group/delete", true, this::deleteGroups);
        s.route("POST", "/contact/group/modify/order", true, this::groupOrder);
        s.route("POST", "/contact/group/modify/image", true, this::groupImage);
        s.route("POST", "/contact/group/modify/member", true, this::groupMembers);
        s.route("POST", "/contact/group/modify/name/{groupId}", true, this::groupName);
        s.route("GET", "/contact/usercnt/mycomp", true, this::companyCount);
        s.route("GET", "/contact/userlist/mycomp", true, this::companyList);
        s.route("GET", "/contact/chatbot", true, this::chatbots);
    }

    private synchronized Book book(long owner) {
        return books.computeIfAbsent(owner, k -> new Book());
    }

    /** Whether the user is in the owner's book (the "contact" of a profile). */
    boolean inBook(long owner, long userId) {
        Book b = book(owner);
        synchronized (b) {
            return b.contacts.containsKey(userId);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Long> userIds(Request r) {
        List<Long> ids = new ArrayList<>();
        Object list = r.json().get("contactList");
        if (list instanceof List) {
            for (Object o : (List<Object>) list) {
                ids.add(LifecycleApi.num(((Map<String, Object>) o).get("userID")));
            }
        }
        return ids;
    }

    private Map<String, Object> contact(Store.User u, boolean favorite) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userStatusCd", u.status);
        m.put("userID", String.valueOf(u.id));
        m.put("localName", u.localName);
        m.put("globalName", u.name);
        m.put("department", deptName(u.deptId));
        m.put("deptCd", String.valueOf(u.deptId));
        m.put("position", u.title);
        m.put("email", u.email);
        m.put("presence", u.presence);
        m.put("statusMsg", u.statusMsg);
        m.put("userTypeCd", u.userType);
        m.put("phoneNumber", u.mobile);
        m.put("favorite", String.valueOf(favorite));
        m.put("compCd", String.valueOf(u.companyId));
        m.put("companyName", u.companyName);
        return m;
    }

    private String deptName(long id) {
        Store.Dept d = store.depts.get(id);
        return d == null ? "" : d.name;
    }

    private static Map<String, Object> group(Group g) {
        return Json.obj("groupName", g.name, "groupID", g.id, "imageUrl", g.imageUrl, "nGroupCount", (long) g.members.size(),
                "order", String.valueOf(g.order), "userIDList", new ArrayList<>(g.members));
    }

    /** The whole book (since < 0) or what changed after since, with the removals after it. */
    private Reply list(Request r, long since) {
        long now = System.currentTimeMillis();
        Book b = book(r.user.id);
        List<Object> contacts = new ArrayList<>();
        List<Object> groups = new ArrayList<>();
        List<Object> deletes = new ArrayList<>();
        List<Object> blocked = new ArrayList<>();
        synchronized (b) {
            for (Map.Entry<Long, long[]> e : b.contacts.entrySet()) {
                Store.User u = store.user(e.getKey());
                if (u != null && e.getValue()[1] > since) {
                    contacts.add(contact(u, e.getValue()[0] == 1));
                }
            }
            for (Group g : b.groups.values()) {
                if (g.changed > since) {
                    groups.add(group(g));
                }
            }
            if (since >= 0) {
                for (Object[] d : b.deletes) {
                    if ((Long) d[3] > since) {
                        deletes.add(Json.obj("codeType", d[0], "userID", (Long) d[1] != 0 ? String.valueOf(d[1]) : null,
                                "groupID", (Long) d[2] != 0 ? String.valueOf(d[2]) : null));
                    }
                }
            }
        }
        for (Long id : r.user.blocked) {
            Store.User u = store.user(id);
            if (u != null) {
                blocked.add(contact(u, false));
            }
        }
        return Reply.json(Json.obj("contactList", contacts, "groupList", groups, "deleteList", deletes,
                "blockedUserIDList", blocked, "syncTime", now));
    }

    /** Adds the users to the book, and to the group named by ?groupID when there is one. */
    private Reply addUsers(Request r) {
        List<Long> ids = userIds(r);
        long groupId = LifecycleApi.num(r.q("groupID"));
        Book b = book(r.user.id);
        long now = System.currentTimeMillis();
        List<Object> added = new ArrayList<>();
        synchronized (b) {
            Group g = groupId != 0 ? b.groups.get(groupId) : null;
            if (groupId != 0 && g == null) {
                return Reply.error(404, "CFC-040401", "No such group " + groupId);
            }
            for (Long id : ids) {
                Store.User u = store.user(id);
                if (u == null) {
                    continue;
                }
                long[] c = b.contacts.computeIfAbsent(id, k -> new long[]{0, now});
                c[1] = now;
                if (g != null && !g.members.contains(id)) {
                    g.members.add(id);
                    g.changed = now;
                }
                added.add(contact(u, c[0] == 1));
            }
        }
        return Reply.json(Json.obj("contactList", added, "syncTime", now));
    }

    private Reply addAll(Request r) {
        List<Long> ids = userIds(r);
        Book b = book(r.user.id);
        long now = System.currentTimeMillis();
        List<String> ok = new ArrayList<>();
        List<String> blocked = new ArrayList<>();
        synchronized (b) {
            for (Long id : ids) {
                if (store.user(id) == null) {
                    continue;
                }
                if (r.user.blocked.contains(id)) {
                    blocked.add(String.valueOf(id));
                    continue;
                }
                b.contacts.computeIfAbsent(id, k -> new long[]{0, now})[1] = now;
                ok.add(String.valueOf(id));
            }
        }
        return Reply.json(Json.obj("userIDList", ok, "blockedUserIDList", blocked, "requested", ids.size(),
                "succeeded", ok.size(), "blocked", blocked.size()));
    }

    /** Without ?groupID the users leave the book (and every group); with it, only that group. */
    private Reply deleteUsers(Request r) {
        List<Long> ids = userIds(r);
        long groupId = LifecycleApi.num(r.q("groupID"));
        Book b = book(r.user.id);
        long now = System.currentTimeMillis();
        synchronized (b) {
            if (groupId != 0) {
                Group g = b.groups.get(groupId);
                if (g == null) {
                    return Reply.error(404, "CFC-040401", "No such group " + groupId);
                }
                for (Long id : ids) {
                    if (g.members.remove(id)) {
                        b.deletes.add(new Object[]{"M", id, groupId, now});
                    }
                }
                g.changed = now;
            } else {
                for (Long id : ids) {
                    if (b.contacts.remove(id) != null) {
                        b.deletes.add(new Object[]{"C", id, 0L, now});
                    }
                    for (Group g : b.groups.values()) {
                        if (g.members.remove(id)) {
                            b.deletes.add(new Object[]{"M", id, g.id, now});
                            g.changed = now;
                        }
                    }
                }
            }
        }
        return Reply.json(Json.obj("result", "success", "syncTime", now));
    }

    /** Moves the users from ?fromGroupID to ?toGroupID (either may be absent). */
    private Reply moveUsers(Request r) {
        List<Long> ids = userIds(r);
        long from = LifecycleApi.num(r.q("fromGroupID"));
        long to = LifecycleApi.num(r.q("toGroupID"));
        Book b = book(r.user.id);
        long now = System.currentTimeMillis();
        synchronized (b) {
            Group src = from != 0 ? b.groups.get(from) : null;
            Group dst = to != 0 ? b.groups.get(to) : null;
            if ((from != 0 && src == null) || (to != 0 && dst == null)) {
                return Reply.error(404, "CFC-040401", "No such group");
            }
            for (Long id : ids) {
                if (src != null && src.members.remove(id)) {
                    b.deletes.add(new Object[]{"M", id, src.id, now});
                    src.changed = now;
                }
                if (dst != null && !dst.members.contains(id)) {
                    dst.members.add(id);
                    dst.changed = now;
                }
            }
        }
        return Reply.json(Json.obj("result", "success", "syncTime", now));
    }

    private Reply favorite(Request r, boolean on) {
        List<Long> ids = userIds(r);
        Book b = book(r.user.id);
        long now = System.currentTimeMillis();
        synchronized (b) {
            for (Long id : ids) {
                if (store.user(id) == null) {
                    continue;
                }
                long[] c = b.contacts.computeIfAbsent(id, k -> new long[]{0, now});
                c[0] = on ? 1 : 0;
                c[1] = now;
                synchronized (r.user.favorites) {
                    if (on && !r.user.favorites.contains(id)) {
                        r.user.favorites.add(id);
                    } else if (!on) {
                        r.user.favorites.remove(id);
                    }
                }
            }
        }
        return Reply.json(Json.obj("result", "success", "syncTime", now));
    }

    /**
     * The app's block check before a chat, an invite or a forward: which of the listed users and
     * the caller block one another (nothing is blocked here).
     */
    private Reply block(Request r) {
        List<Object> blocked = new ArrayList<>();
        for (Long id : userIds(r)) {
            Store.User u = store.user(id);
            if (u != null && (r.user.blocked.contains(id) || u.blocked.contains(r.user.id))) {
                blocked.add(contact(u, false));
            }
        }
        return Reply.json(Json.obj("blockedUserIDList", blocked, "syncTime", System.currentTimeMillis()));
    }

    private Reply makeGroup(Request r) {
        String name = r.q("groupName");
        if (name == null || name.trim().isEmpty()) {
            return Reply.error(400, "CFC-000002", "groupName is required");
        }
        Book b = book(r.user.id);
        long now = System.currentTimeMillis();
        Group g;
        synchronized (b) {
            if (b.groups.size() >= GROUP_LIMIT) {
                return Reply.error(400, "CFC-100011", "Group limit reached");
            }
            // a name the book already holds is refused (the app's toast: the group name already exists)
            for (Group other : b.groups.values()) {
                if (other.name.equals(name)) {
                    return Reply.error(400, "CFC-100001", "Group name already exists");
                }
            }
            g = new Group(store.nextId(), name, b.groups.size(), now);
            b.groups.put(g.id, g);
        }
        List<Object> l = new ArrayList<>();
        l.add(group(g));
        return Reply.json(Json.obj("groupList", l));
    }

    @SuppressWarnings("unchecked")
    private Reply deleteGroups(Request r) {
        Object list = r.json().get("groupList");
        Book b = book(r.user.id);
        long now = System.currentTimeMillis();
        synchronized (b) {
            if (list instanceof List) {
                for (Object o : (List<Object>) list) {
                    long id = LifecycleApi.num(((Map<String, Object>) o).get("groupID"));
                    if (b.groups.remove(id) != null) {
                        b.deletes.add(new Object[]{"G", 0L, id, now});
                    }
                }
            }
        }
        return Reply.json(Json.obj("result", "success", "syncTime", now));
    }

    @SuppressWarnings("unchecked")
    private Reply groupOrder(Request r) {
        Object list = r.json().get("groupList");
        Book b = book(r.user.id);
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        synchronized (b) {
            if (list instanceof List) {
                for (Object o : (List<Object>) list) {
                    Map<String, Object> m = (Map<String, Object>) o;
                    Group g = b.groups.get(LifecycleApi.num(m.get("groupID")));
                    if (g != null) {
                        g.order = (int) LifecycleApi.num(m.get("order"));
                        g.changed = now;
                        out.add(group(g));
                    }
                }
            }
        }
        return Reply.json(Json.obj("groupList", out));
    }

    @SuppressWarnings("unchecked")
    private Reply groupImage(Request r) {
        Object list = r.json().get("groupList");
        Book b = book(r.user.id);
        long now = System.currentTimeMillis();
        synchronized (b) {
            if (list instanceof List) {
                for (Object o : (List<Object>) list) {
                    Map<String, Object> m = (Map<String, Object>) o;
                    Group g = b.groups.get(LifecycleApi.num(m.get("groupID")));
                    if (g != null) {
                        g.imageUrl = LifecycleApi.str(m.get("imageUrl"));
                        g.changed = now;
                    }
                }
            }
        }
        return Reply.json(Json.obj("result", "success", "syncTime", now));
    }

    /** Body {groupID, userIDList}: the group's members become exactly these users. */
    @SuppressWarnings("unchecked")
    private Reply groupMembers(Request r) {
        Map<String, Object> body = r.json();
        Book b = book(r.user.id);
        long now = System.currentTimeMillis();
        synchronized (b) {
            Group g = b.groups.get(LifecycleApi.num(body.get("groupID")));
            if (g == null) {
                return Reply.error(404, "CFC-040401", "No such group " + body.get("groupID"));
            }
            List<Long> before = new ArrayList<>(g.members);
            g.members.clear();
            Object ids = body.get("userIDList");
            if (ids instanceof List) {
                for (Object o : (List<Object>) ids) {
                    long id = LifecycleApi.num(o);
                    if (store.user(id) != null && !g.members.contains(id)) {
                        g.members.add(id);
                        b.contacts.computeIfAbsent(id, k -> new long[]{0, now});
                    }
                }
            }
            for (Long id : before) {
                if (!g.members.contains(id)) {
                    b.deletes.add(new Object[]{"M", id, g.id, now});
                }
            }
            g.changed = now;
        }
        return Reply.json(Json.obj("result", "success", "syncTime", now));
    }

    private Reply groupName(Request r) {
        String name = r.q("groupName");
        if (name == null || name.trim().isEmpty()) {
            return Reply.error(400, "CFC-000002", "groupName is required");
        }
        Book b = book(r.user.id);
        synchronized (b) {
            Group g = b.groups.get(LifecycleApi.num(r.vars.get("groupId")));
            if (g == null) {
                return Reply.error(404, "CFC-040401", "No such group " + r.vars.get("groupId"));
            }
            g.name = name;
            g.changed = System.currentTimeMillis();
        }
        return Reply.json(Json.obj("result", "success"));
    }

    private List<Store.User> companyUsers(Store.User viewer) {
        List<Store.User> l = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.companyId == viewer.companyId) {
                l.add(u);
            }
        }
        l.sort((a, c) -> Long.compare(a.id, c.id));
        return l;
    }

    private Reply companyCount(Request r) {
        return Reply.json(Json.obj("totalCount", String.valueOf(companyUsers(r.user).size()),
                "requestID", String.valueOf(store.nextId())));
    }

    /** GET /contact/chatbot: the company's bots (user type "B" or "8", as the app's callers tell a bot), ContactAndGroupEntry. */
    private Reply chatbots(Request r) {
        List<Object> l = new ArrayList<>();
        for (Store.User u : companyUsers(r.user)) {
            if ("B".equalsIgnoreCase(u.userType) || "8".equals(u.userType)) {
                l.add(contact(u, false));
            }
        }
        return Reply.json(Json.obj("contactList", l, "syncTime", System.currentTimeMillis()));
    }

    private Reply companyList(Request r) {
        Book b = book(r.user.id);
        List<Object> l = new ArrayList<>();
        for (Store.User u : companyUsers(r.user)) {
            long[] c;
            synchronized (b) {
                c = b.contacts.get(u.id);
            }
            l.add(contact(u, c != null && c[0] == 1));
        }
        return Reply.json(Json.obj("contactList", l, "syncTime", System.currentTimeMillis()));
    }
}
