package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.knox.main.task.view.TaskViewActivity;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class TaskFragment extends BaseFragment2 implements ChatCallback, View.OnClickListener, TaskDialogs.ViewMoreListener, TaskDialogs.SortListener,
        TaskDialogs.DateRangeListener, TaskDialogs.EditActionListener, TaskChatRoomListener, TaskCheckHandler {
    /**
     * Inflated in onCreateView; nearly every method here reads it, so none of them may run before
     * the view exists.
     */
    public SheetBinding binding;
    public MeetingListener dataSource;
    /**
     * Set by onChatRoomUpdated and later put into the detail bundle by openTaskDetail.
     */
    public MediaItem selectedTask;
    /**
     * Holds "ADD_TASK" or "EDIT_TASK". It is set in onCreate, before onCreateView passes it to the
     * adapter's constructor.
     */
    public String mode;
    /**
     * Tasks chosen in edit mode. The list is replaced outright by filterTasks and by select-all,
     * so do not keep references to an old instance.
     */
    public ArrayList<MediaItem> selectedTasks;
    public TaskExpandableAdapter adapter;
    public TaskChangeListener taskChangeListener;
    /**
     * Last non-empty group list shown by showTasks. It is null until the first one arrives, and
     * view-more options 2 and 3 do nothing while it is null.
     */
    public ArrayList<ExpandableItem3> tasks;
    public Activity activity;
    public boolean isAllSelected = false;
    /**
     * Number of entries in selectedTasks whose label is "COMPLETED", ignoring case. Every add,
     * remove or replace of the selection must adjust or recount it.
     */
    public int completedCount = 0;
    /**
     * Read once in onCreate from preferences and sent as the last argument of every startMeeting
     * call. onSortSelected does not reread it.
     */
    public String orderValue;

    /**
     * Returns from edit mode to add mode. The list area is chosen from adapter.hasNoChildren():
     * the empty-state scroll view when there are no rows, the recycler otherwise. The selection
     * and count are cleared so the next edit session starts empty.
     */
    public final void exitEditMode() {
        mode = "ADD_TASK";
        binding.secondaryToolbar.titleView.setText(R.string.task);
        binding.countView.setVisibility(View.VISIBLE);
        binding.headerBinding.addTaskContainer.setVisibility(View.VISIBLE);
        binding.contentLayout.setVisibility(View.GONE);
        binding.titleView.setVisibility(View.GONE);
        binding.subtitleView.setVisibility(View.GONE);
        binding.toolbar.setVisibility(View.GONE);

        if (adapter.hasNoChildren()) {
            binding.recyclerView.setVisibility(View.GONE);
            binding.scrollView.setVisibility(View.VISIBLE);
        } else {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.scrollView.setVisibility(View.GONE);
        }
        adapter.setTaskType(mode);
        adapter.setAllSelected(false);
        completedCount = 0;
        selectedTasks.clear();
    }

    /**
     * Picks the toolbar state from the selection. Examples: 3 selected with 0 completed enables
     * both buttons and shows "complete"; 2 selected with 2 completed enables both and shows
     * "complete cancel"; 3 selected with 1 completed disables complete and leaves delete enabled,
     * because a mixed selection has no single action.
     */
    public final void updateCompleteButton() {
        if (selectedTasks.size() == 0) {
            setButtonsEnabled(false, false);
            binding.actionView.setText(R.string.complete);
            binding.subtitleView.setText(R.string.select_all);
        } else {
            if (completedCount == 0 && selectedTasks.size() > 0) {
                setButtonsEnabled(true, true);
                binding.actionView.setText(R.string.complete);
                binding.subtitleView.setText(R.string.unselect_all);
            } else if (completedCount > 0 && (completedCount == selectedTasks.size())) {
                setButtonsEnabled(true, true);
                binding.actionView.setText(R.string.complete_cancel);
            } else {
                setButtonsEnabled(false, true);
                binding.actionView.setText(R.string.complete);
            }
        }

    }

    /**
     * Options 0 to 2 write the due date into the item's fileName and save it right away. Option 3
     * opens a dialog, and saving then waits for onCustomDueDateSaved. Any other option value does
     * nothing.
     */
    @Override
    public void onDateRangeSelected(int option, MediaItem item) {
        switch (option) {
            case 0: // No Due date
                // The text "null" is stored here, not a null reference.
                item.setFileName("null");
                saveTask(item);
                break;
            case 1: // Today
                item.setFileName(DateUtils2.formatDate(String.valueOf(DateUtils2.currentTimeMillis())));
                saveTask(item);
                break;
            case 2: // Tomorrow
                // The tomorrow value is formatted the same way as today's: its millis are turned
                // into a string and passed to DateUtils2.formatDate.
                item.setFileName(DateUtils2.formatDate(String.valueOf(DateUtils2.tomorrowMillis())));
                ToastUtil.showStringResToast(activity, R.string.range_tomorrow);
                saveTask(item);
                break;
            case 3: // Custom Date
                TaskDialogs.showCustomDueDateDialog(getContext(), getParentFragmentManager(), this, item);
                break;
        }
    }

    /**
     * Keeps the item so openTaskDetail can add it to the detail bundle, then passes its
     * thumbnailUrl and name to dataSource.notifyError.
     */
    @Override
    public void onChatRoomUpdated(MediaItem item) {
        selectedTask = item;
        dataSource.notifyError(item.getThumbnailUrl(), item.getName(), "ALL");
    }

    /**
     * Handles the per-task edit sheet. Option 0 opens the title dialog with the current folder
     * value and routes the result to updateTaskValue. Option 2 sets the label on the item itself
     * first, so saveTask sends "COMPLETED". Option 3 asks for deletion, and its toast appears
     * right after the request.
     */
    @Override
    public void onEditSelected(int option, MediaItem item) {
        switch (option) {
            case 0: // Change Task Name
                TaskDialogs.showEditTitleDialog(getContext(), getParentFragmentManager(),
                        item.getFolder(), name -> updateTaskValue(item, name));
                break;
            case 1: // Change Due date
                TaskDialogs.showEditDateRangeSheet(getParentFragmentManager(), this, item);

                break;
            case 2: // Complete this task
                item.setLabel("COMPLETED");
                saveTask(item);
                ToastUtil.showStringResToast(activity, R.string.completed_task);
                break;
            case 3: // Delete this task
                deleteTask(item);
                ToastUtil.showStringResToast(activity, R.string.deleted_task);
                break;
        }
    }

    @Override
    public void onCustomDueDateSaved(MediaItem item) {
        saveTask(item);
    }

    /**
     * A task with an empty name is refused: false is returned and no sheet opens. Otherwise the
     * per-task edit sheet opens and true reports the tap as handled.
     */
    @Override
    public boolean isChatRoomSelected(MediaItem item) {
        if (TextUtils.isEmpty(item.getName()))
            return false;
        TaskDialogs.showViewMoreEditSheet(getParentFragmentManager(), this, item);
        return true;
    }

    public static TaskFragment newInstance(final Bundle bundle) {
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The task title lives in the folder field, which saveTask sends along with the other fields.
     */
    private void updateTaskValue(MediaItem item, String updateValue) {
        item.setFolder(updateValue);
        saveTask(item);
    }

    /**
     * Sends the thumbnailUrl and name pair, the same two values saveTask passes first.
     */
    public final void deleteTask(MediaItem task) {
        dataSource.updateSession(task.getThumbnailUrl(), task.getName());
    }

    /**
     * Null or empty messages are dropped, so blank callbacks never produce a toast.
     */
    private void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastIfNotDuplicate(getContext(), message);
        }
    }

    public final boolean isAddPanelShown() {
        return binding.headerBinding.addTaskPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears any earlier text so the panel always opens empty, then swaps the single row for the
     * full panel.
     */
    public final void showAddPanel() {
        binding.headerBinding.taskNameInput.getEditableText().clear();
        binding.headerBinding.addTaskRow.setVisibility(View.GONE);
        binding.headerBinding.addTaskPanel.setVisibility(View.VISIBLE);
    }

    public final void hideAddPanel() {
        binding.headerBinding.addTaskRow.setVisibility(View.VISIBLE);
        binding.headerBinding.addTaskPanel.setVisibility(View.GONE);

    }

    /**
     * Registered on MessagingEvents in onCreate and unregistered in onDestroy. Only insert and
     * update events reload the list; other actions are ignored.
     */
    public class TaskChangeListener {
        @MethodMarker
        public void onTaskChanged(MessagingEvents.TaskEvent taskEvent) {
            MessagingEvents.TaskEvent.TaskDbAction type = taskEvent.getType();
            if (type == MessagingEvents.TaskEvent.TaskDbAction.INSERT_TASK_DB
                    || type == MessagingEvents.TaskEvent.TaskDbAction.UPDATE_TASK_DB) {
                dataSource.reset();
            }
        }
    }

    /**
     * Caps input at 300 characters. Because filter runs before the edit is applied, the colour
     * check sees the text as it was before the change. Typing the first character into an empty
     * field therefore leaves the colour to TaskTextWatcher.onTextChanged.
     */
    public final void setupInputFilter() {
        binding.headerBinding.taskNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300) {
            @SuppressLint("ResourceAsColor")
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence cs = super.filter(source, start, end, dest, dstart, dend);
                if (Objects.requireNonNull(binding.headerBinding.taskNameInput.getText()).toString().length() > 0) {
                    binding.headerBinding.saveButton.setTextColor(ColorUtil.getColor(activity, R.color.color_2a82f0_559bf3));
                }
                return cs;
            }
        }});
    }

    /**
     * Same as resetAddTaskMode but leaves the adapter untouched. setupListeners schedules it, so
     * the empty-state view shows until showTasks receives data.
     */
    private void showAddTaskMode() {
        mode = "ADD_TASK";
        binding.secondaryToolbar.titleView.setText(R.string.task);
        binding.contentLayout.setVisibility(View.GONE);
        binding.scrollView.setVisibility(View.VISIBLE);
        binding.countView.setVisibility(View.VISIBLE);
        binding.headerBinding.addTaskContainer.setVisibility(View.VISIBLE);
        binding.headerBinding.addTaskRow.setVisibility(View.VISIBLE);
        binding.headerBinding.addTaskPanel.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.GONE);
        binding.toolbar.setVisibility(View.GONE);
        completedCount = 0;
        selectedTasks.clear();
    }

    /**
     * Full return to add mode, including clearing the adapter's groups. It runs when the list
     * becomes empty, from showTasks with no files and from refreshTasks when no rows remain.
     */
    public void resetAddTaskMode() {
        mode = "ADD_TASK";
        binding.secondaryToolbar.titleView.setText(R.string.task);
        binding.contentLayout.setVisibility(View.GONE);
        binding.scrollView.setVisibility(View.VISIBLE);
        binding.headerBinding.addTaskContainer.setVisibility(View.VISIBLE);
        binding.headerBinding.addTaskRow.setVisibility(View.VISIBLE);
        binding.headerBinding.addTaskPanel.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.GONE);
        binding.toolbar.setVisibility(View.GONE);
        adapter.setTaskType(mode);
        binding.countView.setVisibility(View.VISIBLE);
        adapter.clearGroups();
        adapter.setAllSelected(false);
        completedCount = 0;
        selectedTasks.clear();
    }

    /**
     * Resets only the header and toolbar. selectedTasks, completedCount and the recycler
     * visibility are kept as they are.
     */
    public final void resetAddTaskHeader() {
        mode = "ADD_TASK";
        binding.headerBinding.addTaskContainer.setVisibility(View.VISIBLE);
        binding.contentLayout.setVisibility(View.GONE);
        binding.titleView.setVisibility(View.GONE);
        binding.subtitleView.setVisibility(View.GONE);
        binding.toolbar.setVisibility(View.GONE);
        adapter.setTaskType(mode);
        adapter.setAllSelected(false);
    }

    /**
     * Compares by name; TextUtils.equals treats two nulls as equal, so a null id matches an item
     * with a null name.
     */
    public static boolean isDifferentTask(String taskId, MediaItem item) {
        return !TextUtils.equals(item.getName(), taskId);
    }

    /**
     * Returns a new list without the items whose name equals taskId and recounts completedCount
     * from what is left. Example: [A(COMPLETED), B, C(COMPLETED)] with taskId C gives [A, B] and a
     * count of 1.
     */
    public final List<MediaItem> filterTasks(String taskId) {
        List<MediaItem> filteredTasks = selectedTasks
                .stream().filter(item -> isDifferentTask(taskId, item))
                .collect(Collectors.toList());
        // completedCount is set to the number of completed tasks left among the rest.
        List<MediaItem> completedList = filteredTasks.stream().filter(item -> isCompleted(item)).collect(Collectors.toList());
        completedCount = completedList.size();
        return filteredTasks;
    }

    @Override
    public void onWarning(String messageId) {
        // refreshTasks touches views, so it is posted to the UI thread.
        RunOnUiThread.runOnUiThread(() -> refreshTasks(messageId));
    }

    /**
     * Removes the task from the adapter and from dataSource before the "All (n)" title reads
     * getStreamCount(), so n already excludes it. The toolbar title set next uses the selection
     * from before filtering; in edit mode the block below overwrites it with the filtered size.
     */
    private void refreshTasks(String taskId) {
        adapter.removeTaskById(taskId);
        dataSource.removeStream(taskId);
        binding.titleView.setText(getResources().getString(R.string.all) + " (" + dataSource.getStreamCount() + ")");
        if (selectedTasks.size() > 0) {
            binding.secondaryToolbar.titleView.setText(getResources().getString(R.string.edit) + " (" + selectedTasks.size() + ")");
            binding.countView.setVisibility(View.GONE);
        } else {
            binding.secondaryToolbar.titleView.setText(getResources().getString(R.string.task));
            setButtonsEnabled(false, false);
            binding.countView.setVisibility(View.VISIBLE);
        }
        // From here on the selection and completedCount no longer include the removed task.
        selectedTasks = (ArrayList<MediaItem>) filterTasks(taskId);
        if (mode.equals("EDIT_TASK")) {
            if (selectedTasks.size() > 0) {
                binding.secondaryToolbar.titleView.setText(getResources().getString(R.string.edit) + " (" + selectedTasks.size() + ")");
            } else {
                binding.secondaryToolbar.titleView.setText(getResources().getString(R.string.edit));
                setButtonsEnabled(false, false);
            }
            binding.countView.setVisibility(View.GONE);
        }
        // Once the last row is gone the screen falls back to add mode with its empty state.
        if (adapter.hasNoChildren()) {
            resetAddTaskMode();

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * actionView is the complete button and hintView the delete button, as onViewMoreSelected
     * labels them. A disabled button is drawn at half opacity.
     */
    public final void setButtonsEnabled(boolean isComplete, boolean isDelete) {
        binding.actionView.setClickable(isComplete);
        binding.actionView.setEnabled(isComplete);
        binding.actionView.setAlpha(isComplete ? 1.0f : 0.5f);
        binding.hintView.setClickable(isDelete);
        binding.hintView.setEnabled(isDelete);
        binding.hintView.setAlpha(isDelete ? 1.0f : 0.5f);
    }

    /**
     * Sends the item's own label. markTaskDone and markTaskInProgress send the same fields with a
     * fixed label and leave the item's label unchanged.
     */
    public final void saveTask(MediaItem item) {
        dataSource.startMeeting(item.getThumbnailUrl(), item.getName(), null,
                "EDITOR", 0,
                item.getLabel(), item.getSize(), item.getFileName(),
                null, item.getFolder(), item.getUrl(),
                item.getMimeType(), null, orderValue);
    }

    public final void markTaskDone(MediaItem item) {
        dataSource.startMeeting(item.getThumbnailUrl(), item.getName(), null,
                "EDITOR", 0,
                "COMPLETED", item.getSize(), item.getFileName(),
                null, item.getFolder(), item.getUrl(),
                item.getMimeType(), null, orderValue);
    }

    public final void markTaskInProgress(MediaItem item) {
        dataSource.startMeeting(item.getThumbnailUrl(), item.getName(), null,
                "EDITOR", 0,
                "IN_PROGRESS", item.getSize(), item.getFileName(),
                null, item.getFolder(), item.getUrl(),
                item.getMimeType(), null, orderValue);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each view wired in setupListeners lands here, matched by its id.
        switch (view.getId()) {
            // In add mode this leaves the screen, through the host's back handling or by popping
            // the back stack; in edit mode it only returns to add mode.
            case R.id.imageViewBackDialog:
                if (mode == "ADD_TASK") {
                    if (getHostActivity() instanceof TaskViewActivity) {
                        getHostActivity().onBackPressed();
                    } else {
                        dispatchBackToChildFragments();
                        getParentFragmentManager().popBackStack();
                    }
                } else {
                    exitEditMode();
                }
                break;
            case R.id.ivAddTask:
                showAddPanel();
                break;

            case R.id.tvLoadNewTask:
                dataSource.clearStreams();
                break;
            // Walks from the end so remove(i) never shifts an index still to be visited. Because
            // updateCompleteButton disables this button for a mixed selection, the selection is
            // either all completed, and each becomes IN_PROGRESS, or has none completed, and each
            // becomes COMPLETED. Example: two completed tasks are both reopened. Every entry
            // leaves the selection either way.
            case R.id.tv_task_complete:
                if (selectedTasks != null && selectedTasks.size() > 0) {
                    for (int i = selectedTasks.size() - 1; i >= 0; i--) {
                        if (completedCount > 0) {
                            if (selectedTasks.get(i).getLabel().equalsIgnoreCase("COMPLETED"))
                                markTaskInProgress(selectedTasks.get(i));
                        } else {
                            if (!selectedTasks.get(i).getLabel().equalsIgnoreCase("COMPLETED")) {
                                markTaskDone(selectedTasks.get(i));
                            }

                        }
                        selectedTasks.remove(i);
                    }
                    completedCount = 0;
                }
                break;
            case R.id.tv_task_delete:
                if (selectedTasks != null && selectedTasks.size() > 0) {
                    // A copy is handed over, so clearing or replacing selectedTasks later does not
                    // change the list dataSource received.
                    ArrayList<MediaItem> Ids = new ArrayList<>(selectedTasks);
                    dataSource.setRecords(Ids);
                }
                break;
            case R.id.tv_add_task_cancel:
                CommonUtils.hideKeyboardForFocus(requireActivity());
                hideAddPanel();
                break;
            // The name is trimmed; a blank name is ignored and the panel stays open.
            case R.id.tv_add_task_save:
                CommonUtils.hideKeyboardForFocus(requireActivity());
                String taskName = binding.headerBinding.taskNameInput.getText().toString().trim();
                if (!TextUtils.isEmpty(taskName)) {
                    adapter.setTaskType("ADD_TASK");
                    dataSource.onStatus(taskName);
                    hideAddPanel();
                }
                break;

            // The bundle carries isAddTask=true. A split host shows AddTaskFragment in its right
            // pane, a ListActionCallback host slides it in, and any other host gets nothing.
            case R.id.create_new_task_button:
                Bundle addTasBundle = new Bundle();
                addTasBundle.putBoolean("isAddTask", true);
                if (getHostActivity() instanceof AbstractSplitActivity) {
                    AddTaskFragment.newInstance(addTasBundle);
                    ((AbstractSplitActivity) getHostActivity()).replaceFragmentInRightContainer(AddTaskFragment.newInstance(addTasBundle));
                } else if (getHostActivity() instanceof ListActionCallback) {
                    FragmentTransitions.applySlideAnimation(this, AddTaskFragment.newInstance(addTasBundle));
                }
                break;

            case R.id.view_more:
                // Returns early when ClickGuard.tryPostDelayed(500L) reports true.
                if (ClickGuard.tryPostDelayed(500L)) return;

                // The sheet gets option set 0 in add mode and 1 in edit mode, plus whether the
                // list is empty.
                if (mode == "ADD_TASK") {
                    TaskDialogs.showViewMoreSheet(getParentFragmentManager(), this, 0, adapter.hasNoChildren());
                } else {
                    TaskDialogs.showViewMoreSheet(getParentFragmentManager(), this, 1, adapter.hasNoChildren());
                }

                break;
            case R.id.select_all_list_txt:
                // Toggles on whether every stream is already selected. Example: with 5 streams, a
                // selection of 5 is cleared, while a selection of 3 is replaced by
                // dataSource.getRecords() and completedCount is recounted.
                if (selectedTasks.size() == dataSource.getStreamCount()) { /**if all selected earlier then clear all records*/
                    isAllSelected = false;
                    selectedTasks.clear();
                    setButtonsEnabled(false, false);
                    binding.actionView.setText(R.string.complete);
                    completedCount = 0;
                    binding.subtitleView.setText(R.string.select_all);
                } else {
                    isAllSelected = true;
                    selectedTasks = dataSource.getRecords();
                    recountCompleted();
                    binding.subtitleView.setText(R.string.unselect_all);
                }
                if (selectedTasks.size() > 0) {
                    binding.secondaryToolbar.titleView.setText(getResources().getString(R.string.edit) + " (" + selectedTasks.size() + ")");
                    updateCompleteButton();
                } else {
                    binding.secondaryToolbar.titleView.setText(getResources().getString(R.string.edit));
                }
                binding.countView.setVisibility(View.GONE);
                adapter.setAllSelected(isAllSelected);
                break;

            default:
                break;
        }
    }

    /**
     * Sets mode and selectedTasks here because onCreateView and the callbacks read them.
     * dataSource gets this fragment as its callback.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getHostActivity();
        mode = "ADD_TASK";
        selectedTasks = new ArrayList<>();
        dataSource = new TodoListPresenter(this);
        orderValue = (String) MemoTaskProvider.getInstance().getValue(PreferenceKey.PREF_TASK_ORDER_VALUE);
        taskChangeListener = new TaskChangeListener();
        MessagingEvents.getSharedHelper().register(this.taskChangeListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter receives this fragment as two of its listeners, plus the current mode and
        // select-all flag. It is attached to the recycler before initialize() runs.
        binding = DataBindingUtil.inflate(inflater, R.layout.task_fragment_layout, container, false);
        adapter = new TaskExpandableAdapter(activity, this, mode,
                this, isAllSelected);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerView.setAdapter(adapter);
        adapter.initialize();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        if (this.taskChangeListener != null) {
            MessagingEvents.getSharedHelper().unregister(this.taskChangeListener);
        }
        super.onDestroy();
    }

    /**
     * Listeners are wired first, and then reset() requests the data.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
        dataSource.reset();
    }

    /**
     * Option 0 toggles ascending order on the modified field, option 1 toggles descending order on
     * the due-date field. Each then reloads through reset(); other values do nothing.
     */
    @Override
    public void onSortSelected(int option) {
        switch (option) {
            case 0:
                DateUtils2.toggleTaskOrderAsc(MemoTaskProvider.getInstance().getValue(PreferenceKey.PREF_TASK_ORDER_VALUE).toString(),
                        TaskField.TASK_MODIFIED.getValue());
                dataSource.reset();
                break;
            case 1:
                DateUtils2.toggleTaskOrderDesc(MemoTaskProvider.getInstance().getValue(PreferenceKey.PREF_TASK_ORDER_VALUE).toString(),
                        TaskField.TASK_DUE_DATE.getValue());
                dataSource.reset();
                break;
        }
    }

    /**
     * Option 0 enters edit mode, but only when there are rows, and starts with nothing selected
     * and both buttons disabled. Option 1 opens the sort sheet.
     */
    @Override
    public void onViewMoreSelected(int option) {
        switch (option) {
            case 0:
                if (adapter.hasNoChildren()) return;
                mode = "EDIT_TASK";
                binding.secondaryToolbar.titleView.setText(R.string.edit);
                binding.countView.setVisibility(View.GONE);
                binding.headerBinding.addTaskContainer.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.VISIBLE);
                binding.titleView.setVisibility(View.VISIBLE);
                binding.subtitleView.setVisibility(View.VISIBLE);
                binding.titleView.setText(getResources().getString(R.string.all) + " (" + dataSource.getStreamCount() + ")");
                binding.toolbar.setVisibility(View.VISIBLE);
                adapter.setTaskType(mode);
                adapter.setAllSelected(false);
                binding.subtitleView.setText(R.string.select_all);
                setButtonsEnabled(false, false);
                binding.actionView.setText(R.string.complete);
                binding.hintView.setText(R.string.delete);
                break;
            case 1:
                TaskDialogs.showSortSheet(getParentFragmentManager(), this);
                break;
            // Turns the show-completed preference on, reloads and scrolls to the top, but only
            // when tasks are present.
            case 2:
                if (tasks == null) return;
                if (tasks.size() > 0) {
                    MemoTaskProvider.getInstance().putValue(PreferenceKey.PREF_TASK_ISSHOW_COMPLETED, true);
                    dataSource.reset();
                    RecyclerView recyclerView = binding.getRoot().findViewById(R.id.task_recycler_view);
                    recyclerView.smoothScrollToPosition(0);

                }
                break;
            // Flips the show-completed preference and redraws from local data: getLocalStreams()
            // when it becomes true, getParticipants() when it becomes false. isClearList is false,
            // so no "no saved task" toast appears.
            case 3:
                if (tasks == null || tasks.size() <= 0) return;
                boolean showCompleted = (boolean) MemoTaskProvider.getInstance().getValue(PreferenceKey.PREF_TASK_ISSHOW_COMPLETED);
                MemoTaskProvider.getInstance().putValue(PreferenceKey.PREF_TASK_ISSHOW_COMPLETED, !showCompleted);
                onFilesSelected(!showCompleted ? dataSource.getLocalStreams() : dataSource.getParticipants(),
                        false);
                break;
        }
    }

    /**
     * In add mode the press is always consumed: first by child fragments, then by the edit-mode
     * check, then by closing the add panel, and otherwise by popping the back stack. In edit mode
     * it returns to add mode and reports false.
     */
    @Override
    public boolean handleBackPress() {
        if (mode == "ADD_TASK") {
            if (dispatchBackToChildFragments()) {
                return true;
            } else if (isInEditMode(mode)) {
                resetAddTaskHeader();
                return true;
            } else if (isAddPanelShown()) {
                hideAddPanel();
                return true;
            } else {
                getParentFragmentManager().popBackStack();
                return true;
            }
        } else {
            exitEditMode();
        }
        return false;
    }

    /**
     * Ignores its argument and checks the mode field.
     */
    public final boolean isInEditMode(String currentTask) {
        return mode != "ADD_TASK";
    }

    @Override
    public void onFilesSelected(ArrayList<ExpandableItem3> files, boolean isClearList) {
        RunOnUiThread.runOnUiThread(() -> showTasks(files, isClearList));
    }

    /**
     * An empty list resets to add mode, with a toast only when isClearList is true. Otherwise the
     * groups are shown, expanded as the adapter's flags say, and group 1 is collapsed when
     * completed tasks are hidden and more than one group exists.
     */
    private void showTasks(ArrayList<ExpandableItem3> files, boolean isClearList) {
        if (files.size() == 0) {
            resetAddTaskMode();
            if (isClearList) {
                ToastUtil.showStringResToast(getContext(), R.string.no_saved_task);
            }
        } else {
            binding.scrollView.setVisibility(View.GONE);
            this.tasks = files;
            if (files.size() > 0) {
                binding.recyclerView.setVisibility(View.VISIBLE);
                binding.scrollView.setVisibility(View.GONE);
            }
            binding.headerBinding.addTaskRow.setVisibility(View.VISIBLE);
            binding.headerBinding.addTaskPanel.setVisibility(View.GONE);
            adapter.setGroups(files);
            if (adapter.isFirstExpanded()) {
                adapter.expandGroup(0);
            }
            if (adapter.isSecondExpanded()) {
                adapter.expandGroup(1);
            }
            if (!(boolean) MemoTaskProvider.getInstance().getValue(PreferenceKey.PREF_TASK_ISSHOW_COMPLETED) && adapter.hasMultipleGroups()) {
                adapter.collapseGroup(1);
            }
            // New groups replace the rows that were selected, so edit mode drops the selection and
            // its count and refreshes the toolbar.
            if (mode == "EDIT_TASK") {
                if (selectedTasks.size() > 0) {
                    selectedTasks.clear();
                }
                binding.secondaryToolbar.titleView.setText(getResources().getString(R.string.edit));
                binding.subtitleView.setText(R.string.select_all);
                completedCount = 0;
                updateCompleteButton();
                binding.countView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMessagesLoaded(ArrayList<MediaItem> taskAssignee) {
        // openTaskDetail changes fragments, so it runs on the UI thread.
        RunOnUiThread.runOnUiThread(() -> openTaskDetail(taskAssignee));
    }

    /**
     * Changes the item's label to IN_PROGRESS and sends it with that label.
     */
    @Override
    public void onTaskInProgress(MediaItem task) {
        task.setLabel("IN_PROGRESS");
        dataSource.startMeeting(task.getThumbnailUrl(), task.getName(), null,
                "EDITOR", 0,
                "IN_PROGRESS", task.getSize(), task.getFileName(),
                null, task.getFolder(), task.getUrl(),
                task.getMimeType(), null, orderValue);
    }

    public final void scheduleAddTaskReset() {
        RunOnUiThread.runOnUiThread(this::showAddTaskMode);
    }

    /**
     * Every clickable view routes to onClick. The text watcher colours the save button, the
     * initial add-mode reset is posted, and the length filter is installed last.
     */
    public final void setupListeners() {
        binding.secondaryToolbar.actionButton.setOnClickListener(this);
        binding.secondaryToolbar.badgeIcon.setOnClickListener(this);
        binding.secondaryToolbar.iconView.setOnClickListener(this);
        binding.subtitleView.setOnClickListener(this);
        binding.headerBinding.saveButton.setOnClickListener(this);
        binding.headerBinding.cancelButton.setOnClickListener(this);
        binding.headerBinding.taskNameInput.addTextChangedListener(new TaskTextWatcher());
        binding.headerBinding.taskNameInput.setMaxLength(300);
        binding.headerBinding.addTaskPanel.setOnClickListener(this);
        binding.headerBinding.addTaskIcon.setOnClickListener(this);
        binding.headerBinding.saveButton.setOnClickListener(this);
        binding.statusView.setOnClickListener(this);
        binding.actionView.setOnClickListener(this);
        binding.hintView.setOnClickListener(this);
        binding.secondaryToolbar.titleView.setText(R.string.task);
        binding.countView.setVisibility(View.VISIBLE);
        scheduleAddTaskReset();
        setupInputFilter();
    }

    /**
     * Matches by name, lowers completedCount if the match was completed, and returns right after
     * removing it. Returning at once avoids going on iterating a list that has just been modified.
     */
    public boolean removeSelectedTask(MediaItem item) {
        for (MediaItem task : selectedTasks) {
            if (TextUtils.equals(task.getName(), item.getName())) {
                if (task.getLabel().equalsIgnoreCase("COMPLETED"))
                    completedCount -= 1;
                selectedTasks.remove(task);
                return true;
            }
        }
        return false;
    }

    /**
     * Label match ignores case, so "completed" also counts.
     */
    public static boolean isCompleted(MediaItem task) {
        return task.getLabel().equalsIgnoreCase("COMPLETED");
    }

    /**
     * Recomputes the count from scratch. Example: labels COMPLETED, IN_PROGRESS, completed give 2.
     */
    public void recountCompleted() {
        completedCount = 0;
        for (MediaItem task : selectedTasks) {
            if (task.getLabel().equalsIgnoreCase("COMPLETED")) {
                completedCount += 1;
            }
        }
    }

    @Override
    public void onMessageAdded(MediaItem message) {

    }

    /**
     * Toggles the item by name: a selected item is removed, and anything else is added, with
     * completedCount adjusted. Example: selection [A], tapping A empties it, tapping B gives [A,
     * B].
     */
    @Override
    public void onTaskSelectionChanged(MediaItem item, boolean isChecked) {
        if (selectedTasks.size() > 0) {
            boolean found = removeSelectedTask(item);
            if (!found) {
                selectedTasks.add(item);
                if (item.getLabel().equalsIgnoreCase("COMPLETED"))
                    completedCount += 1;
            }
        } else {
            selectedTasks.add(item);
            if (item.getLabel().equalsIgnoreCase("COMPLETED"))
                completedCount += 1;
        }
        binding.toolbar.setVisibility(View.VISIBLE);
        updateCompleteButton();
        if (selectedTasks.size() == 0) {
            setButtonsEnabled(false, false);
            binding.actionView.setText(R.string.complete);
            binding.hintView.setText(R.string.delete);
            binding.secondaryToolbar.titleView.setText(getResources().getString(R.string.edit));
        } else {
            binding.secondaryToolbar.titleView.setText(getResources().getString(R.string.edit) + " (" + selectedTasks.size() + ")");
            // The label switches to "unselect all" once the selection is as large as
            // dataSource.getStreamCount().
            if (selectedTasks.size() < dataSource.getStreamCount()) {
                binding.subtitleView.setText(R.string.select_all);
            } else {
                binding.subtitleView.setText(R.string.unselect_all);
            }
        }
    }

    /**
     * Marks the swiped item completed locally and sends it with the COMPLETED label.
     */
    @Override
    public void onTaskSwipeComplete(MediaItem item) {
        item.setLabel("COMPLETED");
        dataSource.startMeeting(item.getThumbnailUrl(), item.getName(), null,
                "EDITOR", 0,
                "COMPLETED", item.getSize(), item.getFileName(),
                null, item.getFolder(), item.getUrl(),
                item.getMimeType(), null, orderValue);
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is not being removed, is not detached and still has a host
        // activity.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void onTextChanged2(String text) {
        // Posted to the UI thread because a toast needs it; showToast drops blank text.
        RunOnUiThread.runOnUiThread(() -> showToast(text));
    }

    /**
     * Bundles the loaded list and selectedTask under fixed keys. The host must be an
     * AbstractSplitActivity, or the cast throws ClassCastException.
     */
    private void openTaskDetail(ArrayList<MediaItem> messages) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_task_assignee_detail_value", messages);
        bundle.putSerializable("key_task_detail_value", selectedTask);
        TaskDetailFragment detailFragment = TaskDetailFragment.newInstance(bundle);
        ((AbstractSplitActivity) getHostActivity()).replaceFragmentInRightContainer(detailFragment);
    }

    /**
     * Enforces the 300-character limit on the task name as text is typed.
     */
    public class TaskTextWatcher implements TextWatcher {

        @SuppressLint("DefaultLocale")
        @Override
        public void afterTextChanged(Editable s) {
            // Empty text returns at once. Text over 300 characters is cut to its first 299.
            // Reaching 300 shows the max-length toast with 300 filled into the string's format.
            String text = String.valueOf(s);

            if (text.length() == 0)
                return;
            if (text.length() > 300) {
                String newString = text.substring(0, 299);
                binding.headerBinding.taskNameInput.setText(newString);
            }
            if (binding.headerBinding.taskNameInput.getText().toString().length() >= 300) {
                String formatedString = String.format(CommonApplication.getAppContext().getString(R.string.toast_text_max_Length_max_d), 300);
                ToastUtil.showToastIfNotDuplicate(activity, formatedString);
            }

        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.toString().length() <= 300) {
                s.toString();
            } else {
                String newString = s.toString().substring(0, 299);

            }

        }

        /**
         * Only trimmed, non-empty text gets the active colour; whitespace alone stays grey,
         * matching save, which ignores blank names.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (String.valueOf(s).trim().length() > 0) {
                binding.headerBinding.saveButton.setTextColor(ColorUtil.getColor(activity, R.color.color_2a82f0_559bf3));
            } else {
                binding.headerBinding.saveButton.setTextColor(ColorUtil.getColor(activity, R.color.greyish));
            }
        }
    }

}
