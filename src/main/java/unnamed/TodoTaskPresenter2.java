package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.contact.SearchMemberEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.entry.lifecycle.RequestCreateUpdateTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseGetTodoEntry;
import com.lansabex.common.network.http.WebResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TodoTaskPresenter2 extends BackgroundExecutorBase implements ReportSender {
    /**
     * Held weakly so the view can be collected while a request runs; getView then yields null and
     * results are dropped.
     */
    public final WeakReference<MessageCallback2> viewRef;
    public final ContactApi2 searchApi;
    public final String tag = TodoTaskPresenter2.class.getSimpleName();

    public TodoApi todoApi;

    public TodoTaskPresenter2(MessageCallback2 view) {
        this.viewRef = new WeakReference<>(view);
        this.todoApi = TodoTaskRepository.getInstance();
        this.searchApi = ContactRepository2.getInstance();
    }

    @Override
    public void notifyStatus(String acsToken, String taskId, String ownerId) {
        // Returns at once; loadTodoDetail runs later on the executor.
        getExecutor().execute(buildLoadTask(acsToken, taskId, ownerId));
    }

    @Override
    public void sendReport(String acsToken, String ownerId, String taskId, String taskNo, int priority, String status, int progress, String dueDatetime, String sendMailYn, String subject, String contents, String contentsType, ArrayList<TodoAttachment> attachments) {
        getExecutor().execute(buildSubmitTask(acsToken, ownerId, taskId, taskNo, priority, status, progress, dueDatetime, sendMailYn, subject, contents, contentsType, attachments));
    }

    public Runnable buildLoadTask(String acsToken, String taskId, String ownerId) {
        return () -> loadTodoDetail(acsToken, taskId, ownerId);
    }

    public Runnable buildSubmitTask(String acsToken, String ownerId, String taskId, String taskNo, int priority, String status, int progress, String dueDatetime, String sendMailYn, String subject, String contents, String contentsType, ArrayList<TodoAttachment> attachments) {
        return () -> submitNewTodo(acsToken, ownerId, taskId, taskNo, priority, status, progress, dueDatetime, sendMailYn, subject, contents, contentsType, attachments);
    }

    private void loadTodoDetail(String acsToken, String taskId, String ownerId) {
        // Blocks the executor thread until the server answers. A network error ends the load with
        // no view callback and no log entry.
        WebResponse<ResponseGetTodoEntry> response = todoApi.getTodo(acsToken, taskId, ownerId);
        MessageCallback2 view = getView();
        if (!response.isNetworkError()) {
            ResponseGetTodoEntry todoDetail = response.getResponseBody();
            if (todoDetail != null) {
                ArrayList<MediaItem> todoItems = toTodoItems(todoDetail);
                if (todoItems.size() > 1) {
                    todoApi.insertTodos(todoItems);
                }
                todoApi.findTodos(todoItems.get(0).getName());
                // The owner's id goes through toLoginId; when it holds no '@', the profile search
                // runs with an empty string.
                String loginId = toLoginId(todoItems.get(0).getOwnerId());
                SearchRequests.searchLoginIds(loginId, 0, 0, null);
                WebResponse<SearchResultListEntry> profileResponse = searchApi.searchList(loginId, 0);
                if (!profileResponse.isNetworkError()) {
                    SearchResultListEntry data = profileResponse.getResponseBody();
                    if (data != null && !data.userSearchResult.searchResultList.isEmpty() && data.userSearchResult.searchResultList.size() >= 1) {
                        SearchMemberEntry profileItem = data.userSearchResult.searchResultList.get(0);
                        if (profileItem.epid == null) {
                            profileItem.epid = todoDetail.owner.id;
                        }
                        ItemSummary profile = new ItemSummary(profileItem.userID, profileItem.localName, profileItem.globalName, profileItem.email, profileItem.presence, profileItem.statusMsg, profileItem.department, profileItem.companyName, profileItem.position, profileItem.profileImageUrl, profileItem.epid, profileItem.userTypeCd, profileItem.secuGrdCd);
                        // The view is looked up again because it may have detached during the
                        // network calls above.
                        view = getView();
                        if (view != null) {
                            view.onMessagesLoaded(profile, todoItems, todoDetail.owner.displayName);
                        } else {
                            Logger2.logWarning("view null detailpresenter", tag);
                        }
                    }
                } else {
                    Logger2.logWarning(profileResponse.getNetworkErrorMessage(), "update task web error");
                }
            } else {
                // A response with no body is reported to the view as its error body text.
                view = getView();
                String errorMessage = response.getErrorResponseBody();
                if (view != null) {
                    view.showError(errorMessage);
                }
            }
        }
    }

    private void submitNewTodo(String acsToken, String ownerId, String taskId, String taskNo, int priority, String status, int progress, String dueDatetime, String sendMailYn, String subject, String contents, String contentsType, ArrayList<TodoAttachment> attachments) {
        RequestCreateUpdateTodoEntry requestData = buildCreateRequest(priority, status, progress, dueDatetime, sendMailYn, subject, contents, contentsType, attachments);
        // Blocking server call; requestData carries only the form values, while the ids travel as
        // separate arguments.
        WebResponse<ResponseGetTodoEntry> response = todoApi.updateTodo(acsToken, ownerId, taskId, taskNo, requestData);

        if (!response.isNetworkError()) {
            ResponseGetTodoEntry todoDetail = response.getResponseBody();
            if (todoDetail != null) {
                // Built with the constructor that takes no owner email or display name, and from
                // the response's process value.
                MediaItem todoItem = new MediaItem(todoDetail.uid, todoDetail.groupId, todoDetail.originalId, todoDetail.owner.id, todoDetail.created, todoDetail.modified, todoDetail.status, todoDetail.startDate, todoDetail.endDate, todoDetail.dueDate, todoDetail.subject, todoDetail.contentsType, todoDetail.contents, todoDetail.process);
                long rowId = todoApi.insertTodo(todoItem);
                // Only a positive row id counts as stored; a row id of 0 or less, or a null body,
                // ends without any event or view callback.
                if (rowId > 0) {
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.TaskEvent(MessagingEvents.TaskEvent.TaskDbAction.INSERT_TASK_DB));
                    MessageCallback2 view = getView();
                    if (view != null) {
                        view.onClose();
                    }
                }
            }
        } else {
            Logger2.logWarning(response.getNetworkErrorMessage(), "update task web error");
        }
    }

    /**
     * Copies the form values into a new request entry; no ids are part of it.
     */
    public RequestCreateUpdateTodoEntry buildCreateRequest(int priority, String status, int progress, String dueDatetime, String sendMailYn, String subject, String contents, String contentsType, ArrayList<TodoAttachment> attachmentTodoVoList) {
        RequestCreateUpdateTodoEntry entry = new RequestCreateUpdateTodoEntry();

        // A priority of 0 falls back to 1
        if (priority == 0) priority = 1;
        entry.priority = priority;
        entry.status = status;
        entry.progress = progress;
        // A due date is kept only when it is non-empty and is not the text null in any letter
        // case, so "NULL" from a caller leaves dueDate unset.
        if (!TextUtils.isEmpty(dueDatetime) && !dueDatetime.equalsIgnoreCase("null")) {
            entry.dueDate = dueDatetime;
        }
        entry.sendMailYn = sendMailYn;

        entry.subject = subject;
        entry.contents = contents;
        entry.contentsType = contentsType;

        // attachs is never null: a null attachment list gives an empty one, and each attachment
        // copies five fields in input order.
        ArrayList<RequestCreateUpdateTodoEntry.ResponseTodoAttachsVoEntry> attachs = new ArrayList<>();
        if (attachmentTodoVoList != null) {
            for (TodoAttachment atmt : attachmentTodoVoList) {
                RequestCreateUpdateTodoEntry.ResponseTodoAttachsVoEntry tmp = new RequestCreateUpdateTodoEntry.ResponseTodoAttachsVoEntry();
                tmp.fileName = atmt.getFileName();
                tmp.path = atmt.getPath();
                tmp.size = atmt.getSize();
                tmp.seq = atmt.getSeq();
                tmp.pathEcpt = atmt.getPathEcpt();
                attachs.add(tmp);
            }
        }
        entry.attachs = attachs;
        return entry;
    }

    public MessageCallback2 getView() {
        MessageCallback2 view = viewRef.get();
        // A view that is still referenced but reports isAttached() false counts as gone, so callers
        // skip their callbacks.
        if (view == null || !view.isAttached()) {
            return null;
        }
        return view;
    }

    public final ArrayList<MediaItem> toTodoItems(ResponseGetTodoEntry todoDetail) {
        ArrayList<MediaItem> todoItems = new ArrayList<>();

        MediaItem todoItem = new MediaItem(todoDetail.uid, todoDetail.groupId, todoDetail.originalId, todoDetail.owner.id, todoDetail.owner.email, todoDetail.owner.displayName, todoDetail.created, todoDetail.modified, todoDetail.status, todoDetail.startDate, todoDetail.endDate, todoDetail.dueDate, todoDetail.subject, todoDetail.contentsType, todoDetail.contents, todoDetail.process);
        todoItems.add(todoItem);
        if (todoDetail.todos != null && todoDetail.todos.size() > 1) {
            for (ResponseGetTodoEntry.ResponseTodoTodosVoEntry todo : todoDetail.todos) {
                // The original todo itself is already the first item
                boolean shouldNotAdd = TextUtils.equals(todo.uid, todo.originalId);
                if (!shouldNotAdd) {
                    MediaItem todoItemTodo = new MediaItem(todo.uid, todo.groupId, todo.originalId, todo.owner.id, todo.owner.email, todo.owner.displayName, todo.created, todo.modified, todo.status, todo.startDate, todo.endDate, todo.dueDate, todo.subject, todo.contentsType, todo.contents, todo.progress);
                    todoItems.add(todoItemTodo);
                }
            }
        }
        return todoItems;
    }

    public final String toLoginId(String emailStr) {
        String loginId = "";
        if (emailStr != null && !emailStr.isEmpty() && emailStr.contains("@")) {
            if (AppVariant.featureFlagI) {
                loginId = emailStr.split("@")[0];
            } else {
                loginId = emailStr;
            }
        }
        return loginId;
    }
}
