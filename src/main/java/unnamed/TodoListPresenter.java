/*
 * Presenter for a to-do list screen that turns listener callbacks into background work. Every
 * overridden callback except removeStream and the getters wraps a private method in a Runnable and
 * hands it to getExecutor(). That work calls the repository for paged fetches, creates, updates
 * and remote deletes, keeps the shared tasks list in step, and pushes results to a view that is
 * held weakly and used only while isActive() is true. Tasks are split by label into a ready
 * (in-progress) group and a completed group; in notifyView and updateView a preference decides
 * whether the view gets both groups or only the ready one. Most failures reach the view as error
 * bodies through onTextChanged2, but network errors on update are only logged and those on delete
 * are dropped.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.RequestCreateUpdateTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseCreateTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseGetTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseGetTodoListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TodoListPresenter extends BackgroundExecutorBase implements MeetingListener {
    /**
     * Held weakly so the presenter does not keep the view reachable; read it only through getView,
     * which also drops inactive views.
     */
    public final WeakReference<ChatCallback> viewReference;
    /**
     * In-memory copy of the task rows that the section builders and getRecords read. Additions and
     * removeStream lock on this presenter, while updateView and updateTask replace the whole list.
     */
    public List<MediaItem> tasks;
    public TodoApi repository;
    /**
     * Set by fetchAllTasks on a network error and read straight after it by reloadFromServer and
     * forceRefreshTasks to decide whether the repository is rewritten.
     */
    private boolean fetchFailed;

    public TodoListPresenter(ChatCallback viewReference) {
        super();
        this.viewReference = new WeakReference<>(viewReference);
        this.repository = TodoTaskRepository.getInstance();
        this.tasks = new ArrayList<>();
    }

    /**
     * The creation request carries only the subject and a fixed priority of 1; status, dates and
     * attachments are left unset.
     */
    public RequestCreateUpdateTodoEntry buildCreateEntry(String content) {
        RequestCreateUpdateTodoEntry createTaskEntry = new RequestCreateUpdateTodoEntry();
        createTaskEntry.priority = 1;
        createTaskEntry.subject = content;
        return createTaskEntry;
    }

    @Override
    public void updateSession(String id, String session) {
        getExecutor().execute(removeTaskAction(id, session));
    }

    /**
     * Splits tasks by label, ignoring case: needs_action, in_progress, DELAYED and PAUSE go to "In
     * Progress", and every other label goes to "Completed". For labels [needs_action, done, Pause]
     * the result is In Progress = [needs_action, Pause] and Completed = [done]. A null or empty
     * input gives an empty map, and a group with no items gets no key, except in the case below.
     */
    public Map<String, List<MediaItem>> groupByStatus(List<MediaItem> input) {
        Map<String, List<MediaItem>> statusGroup= new HashMap<>();
        List<MediaItem> inProgressItems = new ArrayList<>();
        List<MediaItem> completedItems = new ArrayList<>();


        if (input != null && input.size() > 0) {

            for (int i = 0; i < input.size(); i++) {
                if (input.get(i).getLabel().equalsIgnoreCase("needs_action")
                        || input.get(i).getLabel().equalsIgnoreCase("in_progress")
                        || input.get(i).getLabel().equalsIgnoreCase("DELAYED")
                        || input.get(i).getLabel().equalsIgnoreCase("PAUSE")) {
                    inProgressItems.add(input.get(i));
                } else {
                    completedItems.add(input.get(i));
                }
            }

            if (completedItems.size() > 0) {
                statusGroup.put("Completed", completedItems);
            }

            if (inProgressItems.size() > 0) {
                statusGroup.put("In Progress", inProgressItems);
            }

            // Display In Progress group Title
            if (completedItems.size() > 0 && statusGroup.size() == 1) {
                // Reached only when every item was completed: the empty In Progress list still
                // gets a key, so both builders emit a ready header with level 0 and no children.
                statusGroup.put("In Progress", inProgressItems);
            }

        }

        return statusGroup;
    }

    /**
     * Used by clearStreams; the returned Runnable does nothing until an executor runs it.
     */
    public Runnable syncTasksAction() {
        return this::forceRefreshTasks;
    }

    /**
     * Used by reset; the reload runs on whichever thread executes the Runnable.
     */
    public Runnable reloadFromServerAction() {
        return this::reloadFromServer;
    }

    /**
     * Renders the current local data first, then fetches. Refetching, clearing and rendering
     * happen in that order. fetchAllTasks may return a partial or empty list on a network error,
     * and the local data is then kept as it is.
     */
    private void reloadFromServer() {
        updateView(false);
        List<MediaItem> tasks = fetchAllTasks();
        if (!fetchFailed) {
            repository.clearTodos();
            repository.deleteTodos(tasks);
        }
        updateView(false);
    }

    /**
     * Requests pages from 0 upward and appends each page's elements until a page has a null body
     * or no elements. With 20 items on pages 0 and 1 and an empty page 2, it makes three requests
     * and returns 40 items. A network error stops the loop, shows the error body if a view is
     * active, sets fetchFailed and returns only the pages gathered so far.
     */
    public List<MediaItem> fetchAllTasks() {
        ArrayList<MediaItem> allTasks = new ArrayList<MediaItem>();
        int page = 0;
        // Cleared on every call so that a failure from an earlier fetch does not block the next
        // rewrite.
        fetchFailed = false;
        while (true) {
            WebResponse<ResponseGetTodoListEntry> response = repository.requestGetPimsTodoList(page);
            if (response.isNetworkError()) {
                fetchFailed = true;
                ChatCallback view = getView();
                if (view == null) {
                    return allTasks;
                }
                view.onTextChanged2(response.getErrorResponseBody());
                return allTasks;
            }
            ResponseGetTodoListEntry entry = response.getResponseBody();
            if (entry == null || entry.elements.size() <= 0) {
                break;
            }
            appendElements(allTasks, entry);
            page++;
        }
        return allTasks;
    }

    /**
     * Unlike reloadFromServer, it renders nothing before fetching, and the final render passes
     * true as isEmptyMessage. On a failed fetch the repository is left as it was, and its current
     * rows are still shown.
     */
    private void forceRefreshTasks() {
        getView();
        List<MediaItem> tasks = fetchAllTasks();
        if (!fetchFailed) {
            repository.clearTodos();
            repository.deleteTodos(tasks);
        }
        updateView(true);
    }

    /**
     * Mutates and returns the list it is given, keeping the server's element order; each element
     * must have a non-null owner.
     */
    public final List<MediaItem> appendElements(List<MediaItem> items, ResponseGetTodoListEntry payload) {
        for (int i = 0; i < payload.elements.size(); i++) {
            MediaItem item = toTodoFromListElement(payload.elements.get(i));
            items.add(item);
        }

        return items;
    }

    private void createAndAddTask(String input) {
        MediaItem task = createTodo(input);
        if (task == null || task.isNameEmpty()) {
            return;
        }
        boolean inserted = repository.removeTodo(task);
        if (!inserted) {
            return;
        }
        // The stored order must equal " DESC", with its leading space, for the new task to go
        // first; any other value appends it at the end.
        boolean sortDescending = TextUtils.equals(MemoTaskProvider.getInstance().getValue(PrefKey2.PREF_TASK_ORDER_BY).toString(), " DESC");
        // Locks on the presenter, the same lock removeStream takes, so this add and a removeStream
        // never change the list at the same time.
        synchronized (this) {
            if (sortDescending) {
                tasks.add(0, task);
            } else {
                tasks.add(task);
            }
        }
        notifyView();
        notifyTaskAdded(task);
    }

    public MediaItem createTodo(String subject) {
        RequestCreateUpdateTodoEntry requestPimsTodoCreateVoEntry = buildCreateEntry(subject);
        WebResponse<ResponseCreateTodoEntry> response = repository.createTodoBasic(
                null,
                null,
                requestPimsTodoCreateVoEntry
        );

        if (response.isNetworkError()) {
            ChatCallback view = getView();
            if (view == null) return null;
            view.onTextChanged2(response.getErrorResponseBody());
            return null;
        }

        ResponseCreateTodoEntry todo = response.getResponseBody();
        if (todo == null) return null;

        return toTodoFromCreateResponse(todo);
    }

    public void notifyTaskAdded(MediaItem task) {
        ChatCallback view = getView();
        if (view == null) {
            return;
        }
        view.onMessageAdded(task);
    }

    public void notifyView() {
        ChatCallback view = getView();
        if (view == null) {
            return;
        }

        // True shows both the ready and completed groups via getLocalStreams; false shows only the
        // ready group via getParticipants.
        boolean isShowCompleted = (boolean) MemoTaskProvider.getInstance().getValue(PrefKey2.PREF_TASK_ISSHOW_COMPLETED);
        ArrayList<ExpandableItem3> allTasks = isShowCompleted ? getLocalStreams() : getParticipants();
        view.onFilesSelected(allTasks, false);
    }

    /**
     * Returns null when the view was collected or reports isActive() false, so every caller must
     * check for null before using it.
     */
    public ChatCallback getView() {
        ChatCallback view = viewReference.get();
        if (view == null) {
            return null;
        }
        if (!view.isActive()) {
            return null;
        }
        return view;
    }

    @Override
    public void onStatus(String status) {
        getExecutor().execute(addTaskAction(status));
    }

    public Runnable addTaskAction(String text) {
        return () -> createAndAddTask(text);
    }

    /**
     * Loads the local rows for the group from the repository and passes them to the view
     * unchanged; tasks is not touched.
     */
    private void showGroupTasks(String groupId) {
        ArrayList<MediaItem> memos = repository.findTodos(groupId);
        ChatCallback view = getView();
        if (view == null) return;
        view.onMessagesLoaded(memos);
    }

    @Override
    public void notifyError(String channelId, String groupId, String name) {
        // Only groupId reaches showGroupTasks; channelId and name go no further than the Runnable
        // factory.
        getExecutor().execute(showGroupTasksAction(channelId, groupId, name));
    }

    @Override
    public void reset() {
        // Runs the render, fetch and render sequence of reloadFromServer off the calling thread.
        getExecutor().execute(reloadFromServerAction());
    }

    @Override
    public void setRecords(ArrayList<MediaItem> records) {
        // The given list is handed on as it is, and removeTasksRemote removes entries from it.
        getExecutor().execute(removeTasksAction(records));
    }

    @Override
    public void startMeeting(
            String uid,
            String groupId,
            String originalId,
            String owner,
            int priority,
            String status,
            int process,
            String dueDate,
            String sendMailYn,
            String subject,
            String contents,
            String contentsType,
            ArrayList<TodoAttachment> attachsList,
            String threadInfo) {
        // Every field is forwarded to updateTaskAction, which reorders them for updateTask.
        getExecutor().execute(updateTaskAction(
                uid,
                groupId,
                originalId,
                owner,
                priority,
                status,
                process,
                dueDate,
                sendMailYn,
                subject,
                contents,
                contentsType,
                attachsList,
                threadInfo
        ));
    }

    public Runnable removeTasksAction(ArrayList<MediaItem> tasks) {
        return () -> removeTasksRemote(tasks);
    }

    public Runnable removeTaskAction(String thread, String uid) {
        return () -> removeTaskRemote(thread, uid);
    }

    public Runnable showGroupTasksAction(String channelId, String groupId, String name) {
        return () -> showGroupTasks(groupId);
    }

    @Override
    public void clearStreams() {
        // Starts a full server sync that renders once, after the repository is rewritten.
        getExecutor().execute(syncTasksAction());
    }

    @Override
    public void removeStream(String uid) {
        // Runs on the caller's thread, unlike the other callbacks, and edits only the in-memory
        // list; the repository and the server are not changed. Ids match task names, ignoring
        // case.
        synchronized (this) {
            tasks.removeIf(t -> isSameId(uid, t));
        }
    }

    @Override
    public ArrayList<ExpandableItem3> getLocalStreams() {
        // Returns both groups with headers, even when one of them is empty; see
        // buildSectionsWithHeaders.
        return buildSectionsWithHeaders(tasks);
    }

    @Override
    public int getStreamCount() {
        return tasks.size();
    }

    @Override
    public ArrayList<ExpandableItem3> getParticipants() {
        // Returns only the ready group; see buildInProgressSections.
        return buildInProgressSections(tasks);
    }

    @Override
    public ArrayList<MediaItem> getRecords() {
        // Returns a copy, so callers can change the returned list without changing tasks.
        ArrayList<MediaItem> records = new ArrayList<MediaItem>();
        records.addAll(tasks);
        return records;
    }

    /**
     * Returns no sections for empty input; otherwise it always returns two headers, ready first
     * and completed second, each with its child count as level. For three in-progress tasks and no
     * completed ones it gives a ready header with level 3 and three children, the first of them
     * pinned, then a completed header with level 0.
     */
    public ArrayList<ExpandableItem3> buildSectionsWithHeaders(List<MediaItem> input) {
        ArrayList<ExpandableItem3> sections = new ArrayList<>();
        if (input.isEmpty()) {
            return sections;
        }
        Map<String, List<MediaItem>> statusGroup = groupByStatus(input);

        if (statusGroup.containsKey("In Progress")) {
            List<MediaItem> inProgressTasks = statusGroup.get("In Progress");
            ExpandableGroupItem inProgressGroup = new ExpandableGroupItem();
            inProgressGroup.setName(CommonApplication.getAppContext().getString(R.string.task_ready));
            inProgressGroup.setLevel(inProgressTasks.size());
            ArrayList<MessageItem3> inProgressItem = new ArrayList<MessageItem3>();
            ArrayList<ExpandableGroupItem> inProgress = new ArrayList<ExpandableGroupItem>();
            for (int i = 0; i < inProgressTasks.size(); i++) {
                MessageItem3 level1 = new MessageItem3();

                // The same getter-to-setter pairing is repeated in the completed loop and in
                // buildInProgressSections, which keeps the rows from all three loops alike; a
                // change here needs the same change there.
                level1.setCount(inProgressTasks.get(i).getSize());
                level1.setDescription(inProgressTasks.get(i).getLabel());
                level1.setSender(inProgressTasks.get(i).getName());
                level1.setThumbnailUrl(inProgressTasks.get(i).getCreatedAt());
                level1.setFilePath(inProgressTasks.get(i).getOwnerId());
                level1.setFileSize(inProgressTasks.get(i).getOwnerName());
                level1.setAuthor(inProgressTasks.get(i).getFolder());
                level1.setName(inProgressTasks.get(i).getUrl());
                level1.setTitle(inProgressTasks.get(i).getMimeType());
                level1.setMessageId(inProgressTasks.get(i).getDescription());
                level1.setNickname(inProgressTasks.get(i).getSummary());
                level1.setCreatedAt(inProgressTasks.get(i).getFileName());
                level1.setSubject(inProgressTasks.get(i).getSubtitle());
                level1.setReceiver(inProgressTasks.get(i).getThumbnailUrl());
                level1.setImageUrl(inProgressTasks.get(i).getContentType());
                level1.setRoomName(inProgressTasks.get(i).getImagePath());
                level1.setMemo(inProgressTasks.get(i).getThumbnail());
                level1.setNote(inProgressTasks.get(i).getLocalPath());
                // In-progress children are marked outgoing and only the first is pinned; completed
                // children are marked not outgoing, and setPinned is never called for them.
                level1.setOutgoing(true);
                level1.setPinned(i == 0 ? true : false);
                inProgressItem.add(level1);
            }
            inProgressGroup.setChildItems(inProgressItem);
            inProgress.add(inProgressGroup);
            sections.addAll(inProgress);
        } else{
            ArrayList<ExpandableGroupItem> inProgress = new ArrayList<ExpandableGroupItem>();
            ExpandableGroupItem inProgressGroup = new ExpandableGroupItem();
            inProgressGroup.setName(CommonApplication.getAppContext().getString(R.string.task_ready));
            inProgressGroup.setLevel(0);
            inProgress.add(inProgressGroup);
            sections.addAll(inProgress);
        }

        if (statusGroup.containsKey("Completed")) {
            List<MediaItem> complete = statusGroup.get("Completed");
            ExpandableGroupItem completeGroup = new ExpandableGroupItem();
            completeGroup.setName(CommonApplication.getAppContext().getString(R.string.completed));
            completeGroup.setLevel(complete.size());
            ArrayList<MessageItem3> completeItem = new ArrayList<MessageItem3>();
            ArrayList<ExpandableGroupItem> completeList = new ArrayList<ExpandableGroupItem>();
            for (int i = 0; i < complete.size(); i++) {
                MessageItem3 level1 = new MessageItem3();

                level1.setCount(complete.get(i).getSize());
                level1.setDescription(complete.get(i).getLabel());
                level1.setSender(complete.get(i).getName());
                level1.setThumbnailUrl(complete.get(i).getCreatedAt());
                level1.setFilePath(complete.get(i).getOwnerId());
                level1.setFileSize(complete.get(i).getOwnerName());
                level1.setAuthor(complete.get(i).getFolder());
                level1.setName(complete.get(i).getUrl());
                level1.setTitle(complete.get(i).getMimeType());
                level1.setMessageId(complete.get(i).getDescription());
                level1.setNickname(complete.get(i).getSummary());
                level1.setCreatedAt(complete.get(i).getFileName());
                level1.setSubject(complete.get(i).getSubtitle());
                level1.setReceiver(complete.get(i).getThumbnailUrl());
                level1.setImageUrl(complete.get(i).getContentType());
                level1.setRoomName(complete.get(i).getImagePath());
                level1.setMemo(complete.get(i).getThumbnail());
                level1.setNote(complete.get(i).getLocalPath());
                level1.setOutgoing(false);
                completeItem.add(level1);
            }
            completeGroup.setChildItems(completeItem);
            completeList.add(completeGroup);
            sections.addAll(completeList);
        } else{
            ArrayList<ExpandableGroupItem> inCompleted = new ArrayList<ExpandableGroupItem>();
            ExpandableGroupItem completeGroup = new ExpandableGroupItem();
            completeGroup.setName(CommonApplication.getAppContext().getString(R.string.complete));
            completeGroup.setLevel(0);
            inCompleted.add(completeGroup);
            sections.addAll(inCompleted);
        }

        return sections;
    }

    /**
     * Only the "In Progress" entry of the grouped map is used, so the result has at most one
     * header. Input with only completed tasks still yields one ready header with level 0, because
     * groupByStatus adds an empty In Progress list; null or empty input yields an empty list.
     */
    public ArrayList<ExpandableItem3> buildInProgressSections(List<MediaItem> input) {
        Map<String, List<MediaItem>> statusGroup = groupByStatus(input);

        ArrayList<ExpandableItem3> grouped = new ArrayList<>();
        for (Map.Entry<String, List<MediaItem>> entry : statusGroup.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("In Progress")) {
                List<MediaItem> data = entry.getValue();
                ExpandableGroupItem level0 = new ExpandableGroupItem();
                level0.setName(CommonApplication.getAppContext().getString(R.string.task_ready));
                level0.setLevel(data.size());
                ArrayList<MessageItem3> level1Child = new ArrayList<MessageItem3>();
                ArrayList<ExpandableGroupItem> level1 = new ArrayList<ExpandableGroupItem>();
                for (int i = 0; i < data.size(); i++) {
                    MessageItem3 level2 = new MessageItem3();

                    level2.setCount(data.get(i).getSize());
                    level2.setDescription(data.get(i).getLabel());
                    level2.setSender(data.get(i).getName());
                    level2.setThumbnailUrl(data.get(i).getCreatedAt());
                    level2.setFilePath(data.get(i).getOwnerId());
                    level2.setFileSize(data.get(i).getOwnerName());
                    level2.setAuthor(data.get(i).getFolder());
                    level2.setName(data.get(i).getUrl());
                    level2.setTitle(data.get(i).getMimeType());
                    level2.setMessageId(data.get(i).getDescription());
                    level2.setNickname(data.get(i).getSummary());
                    level2.setCreatedAt(data.get(i).getFileName());
                    level2.setSubject(data.get(i).getSubtitle());
                    level2.setReceiver(data.get(i).getThumbnailUrl());
                    level2.setImageUrl(data.get(i).getContentType());
                    level2.setRoomName(data.get(i).getImagePath());
                    level2.setMemo(data.get(i).getThumbnail());
                    level2.setNote(data.get(i).getLocalPath());
                    level2.setOutgoing(true);
                    level2.setPinned(i == 0 ? true : false);
                    level1Child.add(level2);
                }
                level0.setChildItems(level1Child);
                level1.add(level0);
                grouped.addAll(level1);
            }
        }
        return grouped;
    }

    /**
     * Replaces the tasks field with the repository rows. With no rows the view receives an empty
     * list.
     */
    public void updateView(boolean isEmptyMessage) {
        ArrayList<ExpandableItem3> allTasks = new ArrayList<>();
        List<MediaItem> tasks = repository.getAllTodos();
        // Assigned before getLocalStreams or getParticipants run, since both read this field.
        this.tasks = tasks;
        if (tasks.size() > 0 ) {
            boolean isShowCompleted = (boolean) MemoTaskProvider.getInstance().getValue(PrefKey2.PREF_TASK_ISSHOW_COMPLETED);
            allTasks = isShowCompleted ? getLocalStreams() : getParticipants();
        }

        // The field is refreshed and the sections are built even when no view is active; only the
        // delivery is skipped.
        ChatCallback view = getView();
        if (view == null) {
            return;
        }
        view.onFilesSelected(allTasks, isEmptyMessage);
    }

    public Runnable updateTaskAction(
            String uid,
            String groupId,
            String originalId,
            String owner,
            int priority,
            String status,
            int process,
            String dueDate,
            String sendMailYn,
            String subject,
            String contents,
            String contentsType,
            ArrayList<TodoAttachment> attachsList,
            String threadInfo) {
        // Moves the four identity values from the front of the argument list to the end, matching
        // updateTask's parameter order.
        return () -> updateTask(
                priority,
                status,
                process,
                dueDate,
                sendMailYn,
                subject,
                contents,
                contentsType,
                attachsList,
                uid,
                groupId,
                originalId,
                owner
        );
    }

    /**
     * Compares with task.getName() ignoring case, so ids that differ only in case match.
     */
    public static boolean isSameId(String id, MediaItem task) {
        return task.getName().equalsIgnoreCase(id);
    }

    private void updateTask(
            int priority,
            String status,
            int process,
            String dueDate,
            String sendMailYn,
            String subject,
            String contents,
            String contentsType,
            ArrayList<TodoAttachment> attachsList,
            String uid,
            String groupId,
            String originalId,
            String owner) {

        RequestCreateUpdateTodoEntry requestParam = buildUpdateEntry(
                priority,
                status,
                process,
                dueDate,
                sendMailYn,
                subject,
                contents,
                contentsType,
                attachsList
        );
        WebResponse<ResponseGetTodoEntry> response = repository.updateTodo(
                uid,
                groupId,
                originalId,
                owner,
                requestParam
        );

        // A network error is only logged; the view is not told.
        if (response.isNetworkError()) {
            Logger2.logWarning(response.getNetworkErrorMessage(), "update task web error");
            return;
        }
        ResponseGetTodoEntry todo = response.getResponseBody();
        // A missing body, by contrast, shows the error body to an active view.
        if (todo == null) {
            ChatCallback view1 = getView();
            if (view1 == null) return;
            view1.onTextChanged2(response.getErrorResponseBody());
            return;
        }
        // o.owner is dereferenced, so a response without an owner throws NullPointerException.
        MediaItem task = new MediaItem(
                todo.uid,
                todo.groupId,
                todo.originalId,
                todo.owner.id,
                todo.owner.email,
                todo.owner.displayName,
                todo.created,
                todo.modified,
                todo.status,
                todo.startDate,
                todo.endDate,
                todo.dueDate,
                todo.subject,
                todo.contentsType,
                todo.contents,
                todo.process
        );

        long inserted = repository.insertTodo(task);
        // A result of zero or less ends the update without refreshing the view or tasks.
        if (inserted <= 0) {
            return;
        }

        List<MediaItem> updatedTodos = repository.getAllTodos();
        ChatCallback view2 = getView();
        if (view2 == null) return;

        if (updatedTodos.size() > 0) {
            // Always builds both groups here, whatever PREF_TASK_ISSHOW_COMPLETED holds, and tasks
            // is replaced only when a view is active and the repository has rows.
            ArrayList<ExpandableItem3> allTasks = buildSectionsWithHeaders(updatedTodos);
            view2.onFilesSelected(allTasks, false);
            this.tasks = updatedTodos;
        }
    }

    /**
     * Builds the update request: a priority of 0 becomes 1 while 3 stays 3, a due date that is
     * empty, null or the text "null" in any case is left unset, and attachments are copied field
     * by field. The attachs list is never null; a null attachsList gives an empty one.
     */
    public RequestCreateUpdateTodoEntry buildUpdateEntry(
            int priority,
            String status,
            int process,
            String dueDate,
            String sendMailYn,
            String subject,
            String contents,
            String contentsType,
            ArrayList<TodoAttachment> attachsList) {
        RequestCreateUpdateTodoEntry createTaskEntry = new RequestCreateUpdateTodoEntry();
        createTaskEntry.priority = priority == 0 ? 1 : priority;
        createTaskEntry.status = status;
        createTaskEntry.progress = process;
        if (!TextUtils.isEmpty(dueDate) && !dueDate.equalsIgnoreCase("null")) {
            createTaskEntry.dueDate = dueDate;
        }
        createTaskEntry.sendMailYn = sendMailYn;
        createTaskEntry.subject = subject;
        createTaskEntry.contents = contents;
        createTaskEntry.contentsType = contentsType;
        ArrayList<RequestCreateUpdateTodoEntry.ResponseTodoAttachsVoEntry> requestArrayList = new ArrayList<RequestCreateUpdateTodoEntry.ResponseTodoAttachsVoEntry>();
        if (attachsList != null) {
            Iterator<TodoAttachment> attachment = attachsList.iterator();
            while (attachment.hasNext()) {
                TodoAttachment data = attachment.next();
                RequestCreateUpdateTodoEntry.ResponseTodoAttachsVoEntry attachs = new RequestCreateUpdateTodoEntry.ResponseTodoAttachsVoEntry();
                attachs.fileName = data.getFileName();
                attachs.path = data.getPath();
                attachs.size = data.getSize();
                attachs.seq = data.getSeq();
                attachs.pathEcpt = data.getPathEcpt();
                requestArrayList.add(attachs);
            }
        }
        createTaskEntry.attachs = requestArrayList;
        return createTaskEntry;
    }

    private void removeTaskRemote(String groupId, String originalId) {
        WebResponse<BlueHttpTextResponseEntry> response = repository.deleteTodoRemote(groupId, originalId);
        if (response.isNetworkError()) {
            return;
        }

        if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            long count = repository.countTodos(originalId);
            if (count > 0) {
                ChatCallback view1 = getView();
                if (view1 == null) return;
                view1.onWarning(originalId);
            }
        } else {
            ChatCallback view2 = getView();
            if (view2 == null) return;
            view2.onTextChanged2(response.getErrorResponseBody());
        }
    }

    /**
     * Walks the list from the end so that tasks.remove(i) does not shift entries still to visit;
     * with three tasks, removing index 2 leaves indices 1 and 0 in place. Each task's group id
     * comes from getThumbnailUrl and its uid from getName. Only successful deletes whose uid still
     * has local rows and that reach an active view are removed, so the caller's list ends up
     * holding the rest.
     */
    private void removeTasksRemote(ArrayList<MediaItem> tasks) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            String groupId = tasks.get(i).getThumbnailUrl();
            String uid = tasks.get(i).getName();

            WebResponse<BlueHttpTextResponseEntry> response = repository.deleteTodoRemote(groupId, uid);
            if (response.isNetworkError()) {
                // A network error skips only this task.
                continue;
            }

            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                long count = repository.countTodos(uid);
                if (count > 0) {
                    ChatCallback view1 = getView();
                    // A missing view skips this task's callback and its removal from the list.
                    if (view1 == null) continue;
                    view1.onWarning(uid);
                    tasks.remove(i);
                }
            } else {
                ChatCallback view2 = getView();
                if (view2 == null) continue;
                view2.onTextChanged2(response.getErrorResponseBody());

            }
        }
    }

    /**
     * Maps a list element into a MediaItem with the same sixteen-argument order as
     * toTodoFromCreateResponse and updateTask; owner must be non-null, because its id, email and
     * display name are read.
     */
    public MediaItem toTodoFromListElement(ResponseGetTodoListEntry.ResponseTodoListElementsVoEntry o) {
        return new MediaItem(
            o.uid,
            o.groupId,
            o.originalId,
            o.owner.id,
            o.owner.email,
            o.owner.displayName,
            o.created,
            o.modified,
            o.status,
            o.startDate,
            o.endDate,
            o.dueDate,
            o.subject,
            o.contentsType,
            o.contents,
            o.process
        );
    }

    public MediaItem toTodoFromCreateResponse(ResponseCreateTodoEntry o) {
        return new MediaItem(
                o.uid,
                o.groupId,
                o.originalId,
                o.owner.id,
                o.owner.email,
                o.owner.displayName,
                o.created,
                o.modified,
                o.status,
                o.startDate,
                o.endDate,
                o.dueDate,
                o.subject,
                o.contentsType,
                o.contents,
                o.process
        );
    }
}
