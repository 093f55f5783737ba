package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.ResponseCreatePimsTodoGroupEntry;
import com.lansabex.common.entry.lifecycle.ResponseCreateTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseGetPimsTodoGroupEntry;
import com.lansabex.common.entry.lifecycle.ResponseGetTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseGetTodoListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Future;

/**
 * Holds no state; every call starts a fresh builder and reads SessionManager's authorization and
 * device id at that moment, so the header values are fixed when the request is built.
 */
public class TodoApi2 {

    public static Future<BlueHttpTextResponseEntry> createTodo(Handler handler, int what, String groupId, String groupName, Entry param) {
        String path = TextUtils.isEmpty(groupId) ? "/pims/todo/int/v1/group/{groupId}/todos/create".replace("{groupId}", "default") : "/pims/todo/int/v1/group/{groupId}/todos/create".replace("{groupId}", groupId);
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, path).addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        builder.setHeaderContentType("application/json").setClass(ResponseCreateTodoEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        // param is not added to the builder; CreateTodoTask receives it alongside the built
        // request.
        CreateTodoTask task = new CreateTodoTask(builder.build(), param);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, handler);
    }

    public static Future<BlueHttpTextResponseEntry> createTodoWithTargets(Handler handler, int what, String groupId, String groupName, Entry param, ArrayList<String> targetIds) {
        String path = TextUtils.isEmpty(groupId) ? "/pims/todo/int/v1/group/{groupId}/todos/create".replace("{groupId}", "default") : "/pims/todo/int/v1/group/{groupId}/todos/create".replace("{groupId}", groupId);
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, path).addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        builder.setHeaderContentType("application/json").setClass(ResponseCreateTodoEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        // targetIds must be non-null; each id is added under the same targetIds key in list order,
        // and an empty list leaves a request that matches createTodo's.
        Iterator<String> iterator = targetIds.iterator();

        while (iterator.hasNext()) {
            String id = iterator.next();
            builder.addGetArg("targetIds", id);
        }

        CreateTodoTask task = new CreateTodoTask(builder.build(), param);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, handler);
    }

    /**
     * Creates a group. subject is handed to CreateTodoGroupTask rather than placed in the path
     * or query.
     */
    public static Future<BlueHttpTextResponseEntry> createTodoGroup(Handler handler, int what, String subject) {
        // Fixed path with no placeholders, so no id is needed; the reply is parsed as
        // ResponseCreatePimsTodoGroupEntry, the same class updateTodoGroup uses.
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/pims/todo/int/v1/group/create").addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        builder.setHeaderContentType("application/json").setClass(ResponseCreatePimsTodoGroupEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        CreateTodoGroupTask task = new CreateTodoGroupTask(builder.build(), subject);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, handler);
    }

    public static Future<BlueHttpTextResponseEntry> deleteTodo(Handler handler, int what, String groupId, String todoId) {
        String path = "/pims/todo/int/v1/group/{groupId}/todos/{todoId}/delete";
        path = path.replace("{groupId}", groupId);
        path = path.replace("{todoId}", todoId);
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, path).addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        // Deletion goes out as POST to a .../delete path, and the reply is parsed with
        // ResponseGetTodoEntry, the class getTodo and both update calls also use.
        builder.setHeaderContentType("application/json").setClass(ResponseGetTodoEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        DeleteTodoTask task = new DeleteTodoTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, handler);
    }

    public static Future<BlueHttpTextResponseEntry> deleteTodoGroup(Handler handler, int what, String groupId) {
        String path = "/pims/todo/int/v1/group/{groupId}/delete";
        path = path.replace("{groupId}", groupId);
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, path).addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        builder.setHeaderContentType("application/json").setClass(ResponseGetPimsTodoGroupEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        // groupId goes both into the path and to GroupDeleteApiTask.
        GroupDeleteApiTask task = new GroupDeleteApiTask(builder.build(), groupId);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, handler);
    }

    public static Future<BlueHttpTextResponseEntry> getTodo(Handler handler, int what, String groupId, String todoId, String perfixId) {
        String path = "/pims/todo/int/v1/group/{groupId}/todos/{todoId}";
        // Both ids are substituted verbatim, with the same non-null requirement as deleteTodo.
        path = path.replace("{groupId}", groupId);
        path = path.replace("{todoId}", todoId);
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, path).addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        builder.setHeaderContentType("application/json").setClass(ResponseGetTodoEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        if (perfixId != null && !TextUtils.isEmpty(perfixId)) {
            builder.addGetArg("type", perfixId);
        }

        GetTodoRequestTask task = new GetTodoRequestTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, handler);
    }

    public static Future<BlueHttpTextResponseEntry> getTodoGroupList(Handler handler, int what, String keyword, int pageIndex, int pageSize) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/pims/todo/int/v1/group/create").addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        builder.setHeaderContentType("application/json").setClass(ResponseGetPimsTodoGroupEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET).addGetArg("todoInfo", keyword);
        if (pageIndex != 0) {
            builder.addGetArg("page", Integer.toString(pageIndex));
        }

        if (pageSize != 100) {
            builder.addGetArg("size", Integer.toString(pageSize));
        }

        TodoGroupTask task = new TodoGroupTask(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, handler);
    }

    public static Future<BlueHttpTextResponseEntry> getTodoList() {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/pims/todo/int/v1/todos").addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        builder.setHeaderContentType("application/json").setClass(ResponseGetTodoListEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        GetTodoListRequest task = new GetTodoListRequest(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, (Handler) null);
    }

    public static Future<BlueHttpTextResponseEntry> getTodoListPage(int page) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/pims/todo/int/v1/todos").addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        builder.setHeaderContentType("application/json").setClass(ResponseGetTodoListEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        // page 0 adds no argument, so getTodoListPage(0) builds the same request as getTodoList.
        if (page != 0) {
            builder.addGetArg("page", Integer.toString(page));
        }

        GetTodoListRequest task = new GetTodoListRequest(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, (Handler) null);
    }

    public static Future<BlueHttpTextResponseEntry> searchTodos(Handler handler, int what, String startDate, String endDate, String assignType, String groupId, String periodStatus, String status, String complete, String variousItemFlag, String dueDateType, int confidential, String sort, String order, int page, int size) {
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, "/pims/todo/int/v1/todos").addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        builder.setHeaderContentType("application/json").setClass(ResponseGetTodoListEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET);
        // Each String filter is added only when non-null; an empty string is still sent as an
        // empty value.
        if (startDate != null) {
            builder.addGetArg("startDate", startDate);
        }

        if (endDate != null) {
            builder.addGetArg("endDate", endDate);
        }

        if (assignType != null) {
            builder.addGetArg("assignType", assignType);
        }

        if (groupId != null) {
            builder.addGetArg("groupId", groupId);
        }

        // Several parameters go out under other keys: periodStatus as priority, variousItemFlag as
        // response, sort as orderField and order as orderType.
        if (periodStatus != null) {
            builder.addGetArg("priority", periodStatus);
        }

        if (status != null) {
            builder.addGetArg("status", status);
        }

        if (complete != null) {
            builder.addGetArg("complete", complete);
        }

        if (variousItemFlag != null) {
            builder.addGetArg("response", variousItemFlag);
        }

        if (dueDateType != null) {
            builder.addGetArg("dueDateType", dueDateType);
        }

        // confidential is sent as mctgrSeq unless it is -1, so 0 still goes out as mctgrSeq=0.
        if (confidential != -1) {
            builder.addGetArg("mctgrSeq", Integer.toString(confidential));
        }

        if (sort != null) {
            builder.addGetArg("orderField", sort);
        }

        if (order != null) {
            builder.addGetArg("orderType", order);
        }

        // Same paging rule as getTodoGroupList: page 0 and size 100 are omitted, so a search with
        // only defaults and null filters sends no query arguments at all.
        if (page != 0) {
            builder.addGetArg("page", Integer.toString(page));
        }

        if (size != 100) {
            builder.addGetArg("size", Integer.toString(size));
        }

        GetTodoListRequest task = new GetTodoListRequest(builder.build());
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, handler);
    }

    public static Future<BlueHttpTextResponseEntry> updateTodo(Handler handler, int what, String groupId, String todoId, String token, String senderUid, Entry param) {
        String path = "/pims/todo/int/v1/group/{groupId}/todos/{todoId}/update?path=EDITOR";
        path = path.replace("{groupId}", groupId);
        path = path.replace("{todoId}", todoId);
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, path).addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        builder.setHeaderContentType("application/json").setClass(ResponseGetTodoEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        // A non-empty token is sent as a targetIds argument; null or "" adds nothing.
        if (token != null && !TextUtils.isEmpty(token)) {
            builder.addGetArg("targetIds", token);
        }

        builder.addGetArg("path", senderUid);
        TodoUpdateTask task = new TodoUpdateTask(builder.build(), param);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, handler);
    }

    public static Future<BlueHttpTextResponseEntry> updateTodoWithTargets(Handler handler, int what, String groupId, String todoId, String token, String senderUid, Entry param, ArrayList<String> targetIds) {
        String path = "/pims/todo/int/v1/group/{groupId}/todos/{todoId}/update?path=EDITOR";
        path = path.replace("{groupId}", groupId);
        path = path.replace("{todoId}", todoId);
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, path).addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        builder.setHeaderContentType("application/json").setClass(ResponseGetTodoEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        // token, when present, is added first, so it comes before the listed ids under the same
        // targetIds key.
        if (token != null && !TextUtils.isEmpty(token)) {
            builder.addGetArg("targetIds", token);
        }

        builder.addGetArg("path", senderUid);
        // targetIds must be non-null; its ids follow token in list order, and an empty list makes
        // this request match updateTodo's.
        Iterator<String> iterator = targetIds.iterator();

        while (iterator.hasNext()) {
            String id = iterator.next();
            builder.addGetArg("targetIds", id);
        }

        TodoUpdateTask task = new TodoUpdateTask(builder.build(), param);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, handler);
    }

    public static Future<BlueHttpTextResponseEntry> updateTodoGroup(Handler handler, int what, String groupId, String subject) {
        String path = "/pims/todo/int/v1/group/{groupId}/update";
        // groupId must be non-null for String.replace; subject is handed to UpdateTodoGroupTask,
        // just as createTodoGroup hands it to CreateTodoGroupTask.
        path = path.replace("{groupId}", groupId);
        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(HttpServerWhat.APP_PROXY, path).addHeaderArg("Accept", "application/json").addHeaderArg("Authorization", SessionManager.getAuthorization()).addHeaderArg("x-device-id", String.valueOf(SessionManager.getDeviceId())).addHeaderArg("x-device-type", "mobile");
        builder.setHeaderContentType("application/json").setClass(ResponseCreatePimsTodoGroupEntry.class).setXmlParser(BlueJsonParser.class).setUseRequestZip(false).setUseResponseZip(false).setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST);
        UpdateTodoGroupTask task = new UpdateTodoGroupTask(builder.build(), subject);
        return HttpQueueManager.getInstance().getQueue(HttpQueueManager.HttpQueueType.CORE_QUEUE).offer(task, -1, handler);
    }
}
