/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * To-dos (the PIMS to-do API): create one in a group (/pims/todo/int/v1/group/{groupId}/todos/create,
 * body RequestCreateUpdateTodoEntry; the group "default" when the app names none), read one
 * (GET .../todos/{todoId}), update it (.../todos/{todoId}/update: the fields the body carries
 * replace the stored ones) and delete it (.../todos/{todoId}/delete); the user's to-dos a page at a
 * time (GET /pims/todo/int/v1/todos?page=N, ResponseGetTodoListEntry's elements). Each reply, and each
 * listed element, is the to-do as ResponseCreateTodoEntry / ResponseGetTodoEntry read it: uid, groupId, originalId, owner, dates,
 * status, subject, contents, priority, progress (as "process") and its todos list: the to-do
 * itself (uid = originalId), then each worker's copy (its own uid, owned by the worker), the
 * workers being the users that the create or update names as "targetIds" (their epids, user ids).
 * Only the owner may update or delete a to-do.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class TodoApi {

    static final class Todo {
        final String uid;
        final String groupId;
        final Store.User owner;
        final String created;
        String modified;
        // a new to-do that names no status starts as needing action, as the app's task lists read it
        String status = "NEEDS_ACTION";
        String subject;
        String contents;
        String contentsType;
        String dueDate;
        String sendMailYn;
        long priority;
        long progress;
        List<Object> attachs = new ArrayList<>();
        /** The workers (targetIds) and the uid of each one's copy. */
        Map<Store.User, String> workers = new LinkedHashMap<>();

        Todo(String uid, String groupId, Store.User owner, String created) {
            this.uid = uid;
            this.groupId = groupId;
            this.owner = owner;
            this.created = created;
            this.modified = created;
        }
    }

    private static final String BASE = "/pims/todo/int/v1/group/{groupId}/todos";

    private final HttpStandIn s;
    private final Store store;
    private final Map<String, Todo> todos = new LinkedHashMap<>();
    private static final int PAGE = 20;

    TodoApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("POST", BASE + "/create", true, this::create);
        s.route("GET", BASE + "/{todoId}", true, this::read);
        s.route("POST", BASE + "/{todoId}/update", true, this::update);
        s.route("POST", BASE + "/{todoId}/delete", true, this::delete);
        s.route("GET", "/pims/todo/int/v1/todos", true, this::list);
    }

    /** The asking user's to-dos, a page (query "page", from 0) of PAGE at a time, as ResponseGetTodoListEntry's elements. */
    private Reply list(Request r) {
        int page = (int) LifecycleApi.num(r.q("page"));
        List<Object> elements = new ArrayList<>();
        synchronized (todos) {
            int index = 0;
            for (Todo t : todos.values()) {
                if (t.owner.id == r.user.id && index++ / PAGE == page) {
                    elements.add(view(t));
                }
            }
        }
        return Reply.json(Json.obj("elements", elements));
    }

    /** ISO 8601 in UTC with milliseconds, as the app parses created/modified. */
    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private Reply create(Request r) {
        Map<String, Object> body = r.json();
        if (LifecycleApi.str(body.get("subject")) == null) {
            return Reply.error(400, "CFC-000002", "subject is required");
        }
        Todo t = new Todo(String.valueOf(store.nextId()), r.vars.get("groupId"), r.user, now());
        apply(t, body);
        assign(t, r);
        synchronized (todos) {
            todos.put(t.uid, t);
        }
        return Reply.json(view(t));
    }

    private Todo find(Request r) {
        synchronized (todos) {
            Todo t = todos.get(r.vars.get("todoId"));
            return t != null && t.groupId.equals(r.vars.get("groupId")) ? t : null;
        }
    }

    private Reply read(Request r) {
        Todo t = find(r);
        return t == null ? Reply.error(404, "TODO-000404", "No such to-do") : Reply.json(view(t));
    }

    private Reply update(Request r) {
        Todo t = find(r);
        if (t == null) {
            return Reply.error(404, "TODO-000404", "No such to-do");
        }
        if (t.owner.id != r.user.id) {
            return Reply.error(403, "TODO-000403", "Only the owner may change the to-do");
        }
        synchronized (t) {
            apply(t, r.json());
            assign(t, r);
            t.modified = now();
        }
        return Reply.json(view(t));
    }

    private Reply delete(Request r) {
        Todo t = find(r);
        if (t == null) {
            return Reply.error(404, "TODO-000404", "No such to-do");
        }
        if (t.owner.id != r.user.id) {
            return Reply.error(403, "TODO-000403", "Only the owner may delete the to-do");
        }
        synchronized (todos) {
            todos.remove(t.uid);
        }
        return Reply.json(view(t));
    }

    /** Copies the fields that the request body carries. */
    @SuppressWarnings("unchecked")
    private static void apply(Todo t, Map<String, Object> body) {
        if (body.containsKey("subject")) t.subject = LifecycleApi.str(body.get("subject"));
        if (body.containsKey("contents")) t.contents = LifecycleApi.str(body.get("contents"));
        if (body.containsKey("contentsType")) t.contentsType = LifecycleApi.str(body.get("contentsType"));
        if (body.containsKey("status")) t.status = LifecycleApi.str(body.get("status"));
        if (body.containsKey("dueDate")) t.dueDate = LifecycleApi.str(body.get("dueDate"));
        if (body.containsKey("sendMailYn")) t.sendMailYn = LifecycleApi.str(body.get("sendMailYn"));
        if (body.containsKey("priority")) t.priority = LifecycleApi.num(body.get("priority"));
        if (body.containsKey("progress")) t.progress = LifecycleApi.num(body.get("progress"));
        if (body.get("attachs") instanceof List) t.attachs = new ArrayList<>((List<Object>) body.get("attachs"));
    }

    /** The workers that the request names ("targetIds", repeated) replace the to-do's; a request naming none keeps them. */
    private void assign(Todo t, Request r) {
        List<String> ids = r.queryAll.get("targetIds");
        if (ids == null) {
            return;
        }
        Map<Store.User, String> workers = new LinkedHashMap<>();
        for (String id : ids) {
            Store.User u = id.matches("\\d+") ? store.user(Long.parseLong(id)) : null;
            if (u != null) {
                workers.put(u, t.workers.containsKey(u) ? t.workers.get(u) : String.valueOf(store.nextId()));
            }
        }
        t.workers = workers;
    }

    /** A person as the PIMS server writes one: displayName is name/title/department/company (the task detail reads its four parts). */
    private Map<String, Object> person(Store.User u) {
        Store.Dept dept = store.depts.get(u.deptId);
        return Json.obj(
                "id", String.valueOf(u.id),
                "email", u.email,
                "displayName", u.name + "/" + u.title + "/" + (dept == null ? "" : dept.name) + "/" + u.companyName,
                "empStatus", "N",
                "sourceType", "EMP");
    }

    private Map<String, Object> view(Todo t) {
        Map<String, Object> m = entry(t, t.uid, t.owner);
        List<Object> todos = new ArrayList<>();
        todos.add(entry(t, t.uid, t.owner));
        t.workers.forEach((worker, uid) -> todos.add(entry(t, uid, worker)));
        m.put("todos", todos);
        return m;
    }

    /** The to-do as one user's copy of it: its uid and owner, the rest the to-do's. */
    private Map<String, Object> entry(Todo t, String uid, Store.User owner) {
        return Json.obj(
                "uid", uid,
                "originalId", t.uid,
                "groupId", t.groupId,
                "owner", person(owner),
                "created", t.created,
                "modified", t.modified,
                "status", t.status,
                "subject", t.subject,
                "contents", t.contents,
                "contentsType", t.contentsType,
                "dueDate", t.dueDate,
                "sendmailYn", t.sendMailYn,
                "priority", String.valueOf(t.priority),
                "process", t.progress,
                "attachs", t.attachs);
    }
}
