/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Polls in chat rooms and channels: create (/poll/create, body CreatePollEntry), answer
 * (/poll/response, body ResponsePollEntry: the chosen exampleVOs replace the user's earlier
 * choice; an entry with crud "C" adds a new item and chooses it), add an item
 * (/poll/exmp/add/response), read one poll or a room's polls (/poll/read, /poll/read/list: replies
 * GetPollResultEntry with each item's rspsCnt and the reader's chosenFlag), list who chose an item
 * (/poll/respondent, GetPollParticipantListEntry), end and delete. A poll can be answered only
 * while it is in progress; only its creator may end or delete it.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PollApi {

    static final String IN_PROGRESS = "SURVEY_IN_PROGRESS";
    static final String COMPLETED = "SURVEY_COMPLETED";

    static final class Item {
        final long id;
        final String text;
        final int align;
        final Set<Long> voters = new LinkedHashSet<>();

        Item(long id, String text, int align) {
            this.id = id;
            this.text = text;
            this.align = align;
        }
    }

    static final class Poll {
        final long id;
        final long questionId;
        final String room;
        final long creator;
        final String title;
        final String endDate;
        final String anonymous;
        final String question;
        final String answerType;
        final String addAllowed;
        final String created;
        final List<Item> items = new ArrayList<>();
        final Set<Long> readers = new LinkedHashSet<>();
        String status = IN_PROGRESS;

        Poll(long id, long questionId, String room, long creator, String title, String endDate, String anonymous,
             String question, String answerType, String addAllowed, String created) {
            this.id = id;
            this.questionId = questionId;
            this.room = room;
            this.creator = creator;
            this.title = title;
            this.endDate = endDate;
            this.anonymous = anonymous;
            this.question = question;
            this.answerType = answerType;
            this.addAllowed = addAllowed;
            this.created = created;
        }
    }

    private final HttpStandIn s;
    private final Store store;
    private final Map<Long, Poll> polls = new LinkedHashMap<>();

    PollApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("POST", "/poll/create", true, this::create);
        s.route("GET", "/poll/read", true, this::read);
        s.route("GET", "/poll/read/list", true, this::readList);
        s.route("POST", "/poll/response", true, this::respond);
        s.route("POST", "/poll/exmp/add/response", true, this::respond);
        s.route("GET", "/poll/respondent", true, this::respondents);
        s.route("POST", "/poll/end", true, this::end);
        s.route("POST", "/poll/delete", true, this::delete);
    }

    /** The app's poll times: "yyyy-MM-dd HH:mm" in GMT, as it sends srvyEndDt. */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    /** A stored time as the server answers it, a database timestamp "yyyy-MM-dd HH:mm:ss.S" (as the app's poll list reads it). */
    private static String stamp(String minute) {
        return minute == null ? null : minute + ":00.0";
    }

    @SuppressWarnings("unchecked")
    private Reply create(Request r) {
        String room = r.q("chatroomid");
        if (room == null || room.isEmpty()) {
            return Reply.error(400, "CFC-000002", "chatroomid is required");
        }
        Map<String, Object> body = r.json();
        Map<String, Object> q = (Map<String, Object>) body.get("questionVO");
        if (q == null || LifecycleApi.str(q.get("qustCn")) == null) {
            return Reply.error(400, "CFC-000002", "questionVO.qustCn is required");
        }
        Poll p = new Poll(store.nextId(), store.nextId(), room, r.user.id, LifecycleApi.str(body.get("srvyTtl")),
                LifecycleApi.str(body.get("srvyEndDt")), LifecycleApi.str(body.get("anmsUseYn")),
                LifecycleApi.str(q.get("qustCn")), LifecycleApi.str(q.get("qustRspsTypeCd")),
                LifecycleApi.str(q.get("rspsExmpAddYn")), now());
        Object ex = q.get("exampleVOs");
        if (ex instanceof List) {
            int k = 0;
            for (Object o : (List<Object>) ex) {
                Map<String, Object> e = (Map<String, Object>) o;
                p.items.add(new Item(store.nextId(), LifecycleApi.str(e.get("rspsExmpCn")), k++));
            }
        }
        synchronized (polls) {
            polls.put(p.id, p);
        }
        return Reply.json(Json.obj("srvyId", String.valueOf(p.id)));
    }

    private Poll poll(Request r) {
        long id = LifecycleApi.num(r.q("pollid"));
        synchronized (polls) {
            Poll p = polls.get(id);
            if (p == null || (r.q("chatroomid") != null && !p.room.equals(r.q("chatroomid")))) {
                return null;
            }
            return p;
        }
    }

    private Map<String, Object> result(Poll p, long viewer) {
        List<Object> items = new ArrayList<>();
        Set<Long> respondents = new LinkedHashSet<>();
        for (Item i : p.items) {
            respondents.addAll(i.voters);
            items.add(Json.obj("rspsExmpAlignNo", String.valueOf(i.align), "rspsExmpCn", i.text,
                    "rspsExmpId", String.valueOf(i.id), "chosenFlag", i.voters.contains(viewer) ? "Y" : "N",
                    "rspsCnt", String.valueOf(i.voters.size())));
        }
        return Json.obj("anmsUseYn", p.anonymous, "closeAuthYn", p.creator == viewer ? "Y" : "N",
                "cnvtRegrEpid", String.valueOf(p.creator), "exampleVOs", items, "qustCn", p.question,
                "qustId", String.valueOf(p.questionId), "qustRspsTypeCd", p.answerType, "regDt", stamp(p.created),
                "regrEpid", String.valueOf(p.creator), "regrUserId", String.valueOf(p.creator),
                "rspndEmpNum", String.valueOf(respondents.size()), "rspsExmpAddYn", p.addAllowed,
                "srvyEndDt", stamp(p.endDate), "srvyId", String.valueOf(p.id), "srvyStatsCd", p.status,
                "srvyStatsCdByUtil", p.status, "srvyStrtDt", stamp(p.created), "srvyTtl", p.title);
    }

    private Reply read(Request r) {
        Poll p = poll(r);
        if (p == null) {
            return Reply.error(404, "CSI-10011", "No such poll " + r.q("pollid"));
        }
        synchronized (p) {
            p.readers.add(r.user.id);
            return Reply.json(result(p, r.user.id));
        }
    }

    private Reply readList(Request r) {
        String room = r.q("chatroomid");
        List<Object> l = new ArrayList<>();
        List<Poll> all;
        synchronized (polls) {
            all = new ArrayList<>(polls.values());
        }
        for (Poll p : all) {
            if (p.room.equals(room)) {
                synchronized (p) {
                    l.add(result(p, r.user.id));
                }
            }
        }
        return Reply.json(l);
    }

    @SuppressWarnings("unchecked")
    private Reply respond(Request r) {
        Poll p = poll(r);
        if (p == null) {
            return Reply.error(404, "CSI-10011", "No such poll " + r.q("pollid"));
        }
        Map<String, Object> body = r.json();
        List<Object> chosen = new ArrayList<>();
        Object elements = body.get("elements");
        if (elements instanceof List) {
            for (Object e : (List<Object>) elements) {
                Object ex = ((Map<String, Object>) e).get("exampleVOs");
                if (ex instanceof List) {
                    chosen.addAll((List<Object>) ex);
                }
            }
        } else if (body.get("exampleVOs") instanceof List) {
            chosen.addAll((List<Object>) body.get("exampleVOs"));
        }
        synchronized (p) {
            if (!IN_PROGRESS.equals(p.status)) {
                return Reply.error(400, "CFC-040001", "The poll is closed");
            }
            List<Item> picks = new ArrayList<>();
            for (Object o : chosen) {
                Map<String, Object> e = (Map<String, Object>) o;
                if ("C".equals(LifecycleApi.str(e.get("crud")))) {
                    if (!"Y".equals(p.addAllowed)) {
                        return Reply.error(400, "CFC-040002", "Adding items is not allowed");
                    }
                    Item added = new Item(store.nextId(), LifecycleApi.str(e.get("rspsExmpCn")), p.items.size());
                    p.items.add(added);
                    picks.add(added);
                    continue;
                }
                long id = LifecycleApi.num(e.get("rspsExmpId"));
                Item found = null;
                for (Item i : p.items) {
                    if (i.id == id) {
                        found = i;
                    }
                }
                if (found == null) {
                    return Reply.error(400, "CFC-000002", "No such item " + id);
                }
                picks.add(found);
            }
            if ("01".equals(p.answerType) && picks.size() > 1) {
                return Reply.error(400, "CFC-000002", "Only one item may be chosen");
            }
            for (Item i : p.items) {
                i.voters.remove(r.user.id);
            }
            for (Item i : picks) {
                i.voters.add(r.user.id);
            }
            return Reply.json(result(p, r.user.id));
        }
    }

    private Reply respondents(Request r) {
        Poll p = poll(r);
        if (p == null) {
            return Reply.error(404, "CSI-10011", "No such poll " + r.q("pollid"));
        }
        long itemId = LifecycleApi.num(r.q("rspsexmpid"));
        int page = Math.max(1, (int) LifecycleApi.num(r.q("pagenumber")));
        int size = r.q("pagesize") == null ? 20 : Math.max(1, (int) LifecycleApi.num(r.q("pagesize")));
        List<Long> voters = new ArrayList<>();
        synchronized (p) {
            if ("Y".equals(p.anonymous)) {
                return Reply.error(403, "CFC-040301", "Anonymous poll");
            }
            for (Item i : p.items) {
                if (i.id == itemId) {
                    voters.addAll(i.voters);
                }
            }
        }
        List<Object> elements = new ArrayList<>();
        for (int k = (page - 1) * size; k < Math.min(voters.size(), page * size); k++) {
            String id = String.valueOf(voters.get(k));
            elements.add(Json.obj("cnvtEpid", id, "epId", id, "totalCount", String.valueOf(voters.size())));
        }
        return Reply.json(Json.obj("elements", elements, "message", "", "pageNumber", String.valueOf(page),
                "pageSize", String.valueOf(size), "result", "success", "totalElements", String.valueOf(voters.size()),
                "totalPages", String.valueOf((voters.size() + size - 1) / size)));
    }

    private Reply end(Request r) {
        Poll p = poll(r);
        if (p == null) {
            return Reply.error(404, "CSI-10011", "No such poll " + r.q("pollid"));
        }
        synchronized (p) {
            if (p.creator != r.user.id) {
                return Reply.error(403, "CFC-040301", "Only the creator can end the poll");
            }
            p.status = COMPLETED;
            return Reply.json(result(p, r.user.id));
        }
    }

    private Reply delete(Request r) {
        Poll p = poll(r);
        if (p == null) {
            return Reply.error(404, "CSI-10011", "No such poll " + r.q("pollid"));
        }
        synchronized (p) {
            if (p.creator != r.user.id) {
                return Reply.error(403, "CFC-040301", "Only the creator can delete the poll");
            }
        }
        synchronized (polls) {
            polls.remove(p.id);
        }
        synchronized (p) {
            return Reply.json(result(p, r.user.id));
        }
    }
}
