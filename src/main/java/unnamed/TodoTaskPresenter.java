package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.lifecycle.RequestCreateUpdateTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseCreateTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseGetTodoEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TodoTaskPresenter extends BackgroundExecutorBase implements MemberSelectionListener {
    /**
     * Weak, so background work that outlives the sheet does not keep the view in memory.
     */
    public final WeakReference<MemberSheetCallback> viewRef;
    /**
     * Taken from the repository singleton; not final, so it can be reassigned.
     */
    public TodoApi todoApi;

    public TodoTaskPresenter(MemberSheetCallback view)
    {
        this.viewRef = new WeakReference<MemberSheetCallback>(view);
        this.todoApi = TodoTaskRepository.getInstance();
    }

    private void createTodo(final ArrayList<BottomSheetMemberItem> selectedMembers,
                            int priority, String status, int progress,
                            String dueDate, String sendMailYn, String subject,
                            String contents, String contentsType,
                            final ArrayList<TodoAttachment> attachments,
                            String groupId, String ownerId) {
        ArrayList<String> selectedIdList = new ArrayList();

        // A null selection (the add-task screen before any worker is picked) is treated as empty,
        // as in updateTodo. An empty selection skips the blocking profile lookup.
        if(selectedMembers != null && selectedMembers.size()>0)
            selectedIdList = fetchUserIds(selectedMembers);

        WebResponse<ResponseCreateTodoEntry> response;

        RequestCreateUpdateTodoEntry requestTaskData = buildRequest(priority, status, progress, dueDate, sendMailYn, subject, contents, contentsType, attachments);

        // A non-empty selection whose profile lookup failed also yields an empty id list and so
        // takes the basic call.
        if(selectedIdList.size()>0)
            response = this.todoApi.createTodo(groupId, ownerId, requestTaskData, selectedIdList);

        else
            response = this.todoApi.createTodoBasic(groupId, ownerId, requestTaskData);

        // On a network error nothing is reported to the view; only a non-null body or an error
        // body gets further handling.
        if (!response.isNetworkError()) {

            final ResponseCreateTodoEntry responseTaskData = response.getResponseBody();
            if(responseTaskData!=null)
            {
                final ArrayList<MediaItem> todoItems = toTaskModels(responseTaskData);

                final boolean result = this.todoApi.deleteTodos(todoItems);
                if(result)
                {
                    final MessagingEvents.TaskEvent todoChange = new MessagingEvents.TaskEvent(MessagingEvents.TaskEvent.TaskDbAction.INSERT_TASK_DB);
                    MessagingEvents.getSharedHelper().post(todoChange);
                    final MemberSheetCallback view = this.getView();
                    if (view != null) {
                        view.dismissSheet();
                    }
                }
            }
            else
            {
                final MemberSheetCallback view = this.getView();
                if (view != null) {
                    // A missing body shows the server's error body to the view.
                    view.showMessage(response.getErrorResponseBody());
                }
            }
        }
    }

    private void updateTodo(final ArrayList<BottomSheetMemberItem> selectedMembers,
                            int priority, String status, int progress,
                            String dueDate, String sendMailYn, String subject,
                            String contents, String contentsType,
                            final ArrayList<TodoAttachment> attachments,
                            String groupId, String ownerId, String uid, String originalId) {

        ArrayList<String> selectedIdList = new ArrayList();

        if (selectedMembers != null) {
            if(selectedMembers.size()> 0)
                selectedIdList = fetchUserIds(selectedMembers);
        }

        WebResponse<ResponseGetTodoEntry> response;
        // Create Task Data instance
        RequestCreateUpdateTodoEntry requestTaskData = buildRequest(priority, status, progress, dueDate, sendMailYn, subject, contents, contentsType, attachments);

        // Same choice as in createTodo: member ids present selects the tagged update, otherwise
        // the plain one.
        if (selectedIdList.size()> 0) {
            response = this.todoApi.updateTodoWithTags(groupId, ownerId, uid, originalId, requestTaskData, selectedIdList);
        } else {
            response = this.todoApi.updateTodo(groupId, ownerId, uid, originalId, requestTaskData);
        }

        // A network error is only logged. A null body ends the call without any message to the
        // view.
        if (!response.isNetworkError()) {
            ResponseGetTodoEntry task = response.getResponseBody();
            if(task!=null)
            {
                MediaItem todoItem = new MediaItem(task.uid, task.groupId, task.originalId, task.owner.id, task.created, task.modified, task.status, task.startDate, task.endDate, task.dueDate, task.subject, task.contentsType, task.contents, task.process);
                // Only a positive return value posts the event and updates the view.
                int result = this.todoApi.insertTodo(todoItem);
                if (result > 0) {
                    final MessagingEvents.TaskEvent taskChange = new MessagingEvents.TaskEvent(MessagingEvents.TaskEvent.TaskDbAction.INSERT_TASK_DB);
                    MessagingEvents.getSharedHelper().post(taskChange);
                    final MemberSheetCallback view = this.getView();
                    if (view != null) {
                        // The view gets the original member items, not the resolved ids, and they
                        // may be null.
                        view.showMemberList(task.subject, task.dueDate, selectedMembers);
                    }
                }
            }
        } else {
            Logger2.logWarning(response.getNetworkErrorMessage(), "update task web error");
        }
    }
    public Runnable createUpdateRunnable(String groupId, String ownerId, String uid, String originalId, int priority, String status, int progress, String dueDate, String sendMailYn, String subject, String contents, String contentsType, ArrayList<TodoAttachment> attachments, ArrayList<BottomSheetMemberItem> selectedMembers) {
        // Captures the arguments and reorders them into updateTodo's parameter order.
        return () -> {
            TodoTaskPresenter.this.updateTodo(selectedMembers, priority, status, progress, dueDate, sendMailYn, subject, contents, contentsType, attachments, groupId, ownerId, uid, originalId);
        };
    }
    @Override
    public void onMembersSelected(String groupId, String ownerId, String uid, String originalId, int priority, String status, int progress, String dueDate, String sendMailYn, String subject, String contents, String contentsType, ArrayList<TodoAttachment> attachments, ArrayList<BottomSheetMemberItem> selectedMembers) {
        // Runs on the base class executor, so the blocking lookup and network calls stay off the
        // caller's thread.
        this.getExecutor().execute(this.createUpdateRunnable(groupId, ownerId, uid, originalId, priority, status, progress, dueDate, sendMailYn, subject, contents, contentsType, attachments, selectedMembers));
    }

    @Override
    public void onMembersReserved(String groupId, String ownerId, int priority, String status, int progress, String dueDate, String sendMailYn, String subject, String contents, String contentsType, ArrayList<TodoAttachment> attachments, ArrayList<BottomSheetMemberItem> selectedMembers) {
        // Same as above, but for creating a new task.
        this.getExecutor().execute(this.createCreateRunnable(groupId, ownerId, priority, status, progress,  dueDate, sendMailYn, subject, contents, contentsType, attachments, selectedMembers));
    }

    public ArrayList<String> fetchUserIds(ArrayList<BottomSheetMemberItem> members)
    {
        // The array is sized to all members while members with an id of 0 or below are skipped, so
        // later slots stay null; with ids 7, 0, 9 the array is "7", "9", null and count ends at 2.
        final String[] requestTemp = new String[members.size()];
        int count =0;

        for (BottomSheetMemberItem member : members) {
            if(member.getUserId()<=0)
                continue;
            requestTemp[count] = String.valueOf(member.getUserId());
            ++count;
        }
        final Future<BlueHttpTextResponseEntry> futureResponse = ModuleManager.getInstance().getBuddyModule().getMultipleProfileInfo(null, 0, requestTemp);

        ArrayList<String> buddyList2 = new ArrayList<>();
        try {
            // Blocks the worker thread for up to 10 seconds; a timeout or any other exception
            // lands in the catch below.
            final BlueHttpTextResponseEntry response = futureResponse.get(10000L, TimeUnit.MILLISECONDS);

            if (response != null)
            {
                // Ids are collected only when the connection succeeded and the result code is
                // SUCCESS; any other outcome returns an empty list.
                if (response.isConnectionSuccess() && response.getHttpResultCode() != HttpResultCode.ERROR)
                {
                    if (response.getHttpResultCode() == HttpResultCode.SUCCESS)
                    {
                        final MultiProfileInfoEntry multiProfileInfo = (MultiProfileInfoEntry) response.getHttpResponseObject();
                        // One epid per returned profile, in the order of the response.
                        for(ProfileInfoEntry bundle : multiProfileInfo.profileList)
                            buddyList2.add(bundle.epid);
                    }
                }
            }
        }
        catch (Exception e) {
            // Exceptions are swallowed, so the caller gets whatever ids were collected before the
            // failure, usually none.
            e.printStackTrace();
        }
        return buddyList2;
    }

    public RequestCreateUpdateTodoEntry buildRequest(int priority, String status, int progress, String dueDate, String sendMailYn, String subject, String contents, String contentsType, ArrayList<TodoAttachment> attachments)
    {
        RequestCreateUpdateTodoEntry requestTaskData = new RequestCreateUpdateTodoEntry();

        // A priority of 0 is sent as 1; other values pass unchanged, so 3 stays 3.
        if(priority==0)
            requestTaskData.priority = 1;
        else
            requestTaskData.priority = priority;

        requestTaskData.status = status;
        requestTaskData.progress = progress;
        // The due date stays unset when it is empty or equals "null" or "no due date", ignoring
        // case.
        if(!TextUtils.isEmpty(dueDate))
        {
            if(!dueDate.equalsIgnoreCase("null") && !dueDate.equalsIgnoreCase("no due date"))
                requestTaskData.dueDate = dueDate;
        }

        requestTaskData.sendMailYn = sendMailYn;
        requestTaskData.subject = subject;
        requestTaskData.contents = contents;
        requestTaskData.contentsType = contentsType;

        ArrayList<RequestCreateUpdateTodoEntry.ResponseTodoAttachsVoEntry> attachsList = new ArrayList<>();
        // A null attachment list gives an empty attachs list, so the request never carries null
        // there.
        if(attachments!=null)
        {
            for (TodoAttachment file : attachments)
            {
                RequestCreateUpdateTodoEntry.ResponseTodoAttachsVoEntry fileInfo = new RequestCreateUpdateTodoEntry.ResponseTodoAttachsVoEntry();
                fileInfo.fileName = file.getFileName();
                fileInfo.path = file.getPath();
                fileInfo.size = file.getSize();
                fileInfo.seq = file.getSeq();

                fileInfo.pathEcpt = file.getPathEcpt();

                attachsList.add(fileInfo);
            }
        }

        requestTaskData.attachs = attachsList;

        return requestTaskData;
    }

    public Runnable createCreateRunnable(String groupId, String ownerId, int priority, String status, int progress,
                                         String dueDate, String sendMailYn, String subject,
                                         String contents, String contentsType,
                                         final ArrayList<TodoAttachment> attachments,
                                         final ArrayList<BottomSheetMemberItem> selectedMembers) {
        return () -> {
            TodoTaskPresenter.this.createTodo(selectedMembers, priority, status, progress,  dueDate, sendMailYn, subject, contents, contentsType, attachments, groupId, ownerId);
        };
    }

    /**
     * Returns null once the view is collected or is no longer attached, so callers skip
     * UI updates.
     */
    public MemberSheetCallback getView() {
        final MemberSheetCallback view = viewRef.get();
        if(view==null || !view.isAttached())
            return null;
        return view;
    }

    /**
     * The first element is always the parent built from the response. Child items reuse the
     * parent's owner email and display name.
     */
    public final ArrayList<MediaItem> toTaskModels(ResponseCreateTodoEntry todoData)
    {
        ArrayList<MediaItem> todoList = new ArrayList<MediaItem>();
        MediaItem parentNode = new MediaItem(todoData.uid, todoData.groupId, todoData.originalId, todoData.owner.id, todoData.owner.email, todoData.owner.displayName, todoData.created, todoData.modified, todoData.status, todoData.startDate, todoData.endDate, todoData.dueDate, todoData.subject, todoData.contentsType, todoData.contents, todoData.process);
        todoList.add(parentNode);

        // Children are added only when there are at least two entries; with one entry the list
        // holds just the parent, and with three it holds the parent plus three items.
        if(!todoData.todos.isEmpty() && todoData.todos.size()>1)
        {
            // An entry whose uid equals its originalId adds the previous node again
            MediaItem childNode = parentNode;
            for (ResponseCreateTodoEntry.ResponseTodoTodosVoEntry item : todoData.todos)
            {
                // With entries A (uid differs from originalId) then B (uid equals originalId) the
                // list becomes parent, A, A; if the first entry matches, the parent is added
                // twice.
                if(!TextUtils.equals(item.uid, item.originalId))
                    childNode = new MediaItem(item.uid, item.groupId, item.originalId, item.owner.id, todoData.owner.email, todoData.owner.displayName, item.created, item.modified, item.status, item.startDate, item.endDate, item.dueDate, item.subject, item.contentsType, item.contents, item.process);
                todoList.add(childNode);
            }
        }
        return todoList;
    }
}
