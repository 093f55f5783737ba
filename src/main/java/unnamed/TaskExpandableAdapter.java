/*
 * Flattens the task groups into one list of rows that RecyclerView shows: each group's header,
 * followed by its children only while the group's index is in expandedGroups. Every change to
 * groups or to what is open goes through initialize, which rebuilds rows and then refreshes the
 * whole list. The holders read the shared taskType, allSelected and toggledTasks when they bind,
 * and write back into them. The header holder opens and closes its group, and the task holder
 * passes checks and taps on to the handler and listener given to the constructor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The to-do list: group 0 holds the tasks in progress, group 1 the completed ones; a group's header
 * opens and closes it. In add mode ("ADD_TASK") a row's round box completes the task or puts it back
 * in progress; in edit mode ("EDIT_TASK") its square box selects it. Tapping a row opens the task,
 * a long press its edit menu.
 */
public class TaskExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header rows use one layout, and task rows use one of two layouts chosen by whether the task
     * is completed.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_TASK = 1;
    public static final int VIEW_TYPE_COMPLETED_TASK = 2;

    public final Context context;
    public final TaskCheckHandler checkHandler;
    public final TaskChatRoomListener taskListener;
    /**
     * The mode is compared with "EDIT_TASK" at bind time and again inside each click, so
     * setTaskType changes the behaviour of rows already on screen.
     */
    public String taskType;
    public boolean allSelected;
    /**
     * Item ids of the rows whose selection differs from allSelected. A row shows as checked when
     * allSelected and membership differ: with allSelected true, an id in this set shows unchecked.
     */
    private final Set<Long> toggledTasks = new HashSet<>();
    public final List<ExpandableItem3> groups = new ArrayList<>();
    /**
     * Positions in groups, not group objects, so this set stays valid across setGroups as long as
     * the order of groups is the same.
     */
    public final Set<Integer> expandedGroups = new HashSet<>();
    /**
     * Holds the group objects and their child rows in display order, and is refilled by
     * rebuildRows.
     */
    public final List<Object> rows = new ArrayList<>();

    public TaskExpandableAdapter(Context context, TaskCheckHandler checkHandler, String taskType,
                                 TaskChatRoomListener taskListener, boolean allSelected) {
        this.context = context;
        this.checkHandler = checkHandler;
        this.taskType = taskType;
        this.taskListener = taskListener;
        this.allSelected = allSelected;
        // Stable ids let TaskHolder use getItemId() as the key into toggledTasks.
        setHasStableIds(true);
    }

    public void initialize() {
        rebuildRows();
        notifyDataSetChanged();
    }

    public void setGroups(List<? extends ExpandableItem3> newGroups) {
        groups.clear();
        groups.addAll(newGroups);
        // a reload keeps the groups that were opened open; the caller drops the selection
        toggledTasks.clear();
        // Rebuilds rows with the new children under the groups that stay open.
        initialize();
    }

    public void clearGroups() {
        groups.clear();
        expandedGroups.clear();
        initialize();
    }

    /**
     * Also true when there are no groups at all.
     */
    public boolean hasNoChildren() {
        for (ExpandableItem3 group : groups) {
            if (group.getChildItemList() != null && !group.getChildItemList().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean hasMultipleGroups() {
        return groups.size() > 1;
    }

    public boolean isFirstExpanded() {
        // Reads the group's own initial flag, not whether the group is open in this adapter.
        return groups.size() > 0 && groups.get(0).isInitiallyExpanded();
    }

    public boolean isSecondExpanded() {
        return groups.size() > 1 && groups.get(1).isInitiallyExpanded();
    }

    public void expandGroup(int index) {
        // An index past the end, or a group that must always stay collapsed, is ignored and
        // nothing is redrawn.
        if (index < groups.size() && !groups.get(index).alwaysKeepCollapsed()) {
            expandedGroups.add(index);
            initialize();
        }
    }

    public void collapseGroup(int index) {
        expandedGroups.remove(index);
        initialize();
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        toggledTasks.clear();
        notifyDataSetChanged();
    }

    /** Takes the task with the given id out of its group. */
    public void removeTaskById(String taskId) {
        for (ExpandableItem3 group : groups) {
            List<?> children = group.getChildItemList();
            if (children == null) {
                continue;
            }
            for (Iterator<?> it = children.iterator(); it.hasNext(); ) {
                Object child = it.next();
                // Matches on getSender and removes every match in every group from the group's own
                // child list. TextUtils.equals also matches a null sender with a null id.
                if (child instanceof MessageItem3 && TextUtils.equals(((MessageItem3) child).getSender(), taskId)) {
                    it.remove();
                }
            }
        }
        initialize();
    }

    public final void rebuildRows() {
        rows.clear();
        for (int i = 0; i < groups.size(); i++) {
            ExpandableItem3 group = groups.get(i);
            rows.add(group);
            List<?> children = group.getChildItemList();
            if (expandedGroups.contains(i) && children != null) {
                rows.addAll(children);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /** A reload rebinds each row in its own view (a task's row by its id, a header by its group), so a held row keeps its press. */
    @Override
    public long getItemId(int position) {
        Object row = rows.get(position);
        // A header gets its group index, such as 0 or 1. A task gets 2^32 plus the int hash of its
        // sender as text, which lies between 2^31 and 3·2^31−1, so a task id can never equal a
        // header id. A null sender is hashed as "null".
        return row instanceof ExpandableItem3 ? groups.indexOf(row) : (1L << 32) + String.valueOf(((MessageItem3) row).getSender()).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof ExpandableItem3) {
            return VIEW_TYPE_HEADER;
        }
        // A child whose description is "completed" in any letter case is inflated with the
        // completed-task layout.
        return "COMPLETED".equalsIgnoreCase(((MessageItem3) row).getDescription()) ? VIEW_TYPE_COMPLETED_TASK : VIEW_TYPE_TASK;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.layout_task_header_view, parent, false));
        }
        int layout = viewType == VIEW_TYPE_COMPLETED_TASK ? R.layout.layout_task_complete_view_item : R.layout.layout_task_view_item;
        return new TaskHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind((ExpandableItem3) row);
        } else {
            ((TaskHolder) holder).bind(toTask((MessageItem3) row));
        }
    }

    /** A group's child row (TodoListPresenter's MessageItem3) as the task the handlers take, as TaskItemViewHolder copies it. */
    private static MediaItem toTask(MessageItem3 task) {
        return new MediaItem(task.getSender(), task.getReceiver(), task.getImageUrl(),
                task.getThumbnailUrl(), task.getFilePath(), task.getFileSize(), task.getMessageId(), task.getRoomName(),
                task.getDescription(), task.getSubject(), task.getNickname(), task.getCreatedAt(), task.getAuthor(), task.getTitle(),
                task.getName(), task.getCount(), task.getMemo(), task.getNote());
    }

    public final class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView countText;
        public final ImageView expandIcon;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.ws_title_abv_tv);
            countText = itemView.findViewById(R.id.ws_title_abv_tv_count);
            expandIcon = itemView.findViewById(R.id.ws_expand_collapse);
        }

        public void bind(final ExpandableItem3 group) {
            final int index = groups.indexOf(group);
            // Index 0 gets the task title and any other index gets the completed title.
            titleText.setText(index == 0 ? R.string.task : R.string.completed);
            List<?> children = group.getChildItemList();
            countText.setText(String.valueOf(children != null ? children.size() : 0));
            final boolean expanded = expandedGroups.contains(index);
            // The icon is turned 180 degrees while the group is open.
            expandIcon.setRotation(expanded ? 180f : 0f);
            itemView.setOnClickListener(v -> {
                // The open state is captured at bind time, and the refresh that follows each click
                // rebinds this header with the new state.
                if (expanded) {
                    collapseGroup(index);
                } else {
                    expandGroup(index);
                }
            });
        }
    }

    public final class TaskHolder extends RecyclerView.ViewHolder {
        public final CheckBox selectBox;
        public final CheckBox completeBox;
        public final TextView subjectText;
        public final TextView dateText;

        public TaskHolder(View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.checkbox_square_view);
            completeBox = itemView.findViewById(R.id.checkbox_circle_view);
            subjectText = itemView.findViewById(R.id.tv_task_subject);
            dateText = itemView.findViewById(R.id.tv_date);
        }

        public void bind(final MediaItem task) {
            subjectText.setText(task.getFolder());
            String due = task.getFileName();
            // The due text is hidden when it is null, empty or the literal text "null".
            boolean hasDue = !TextUtils.isEmpty(due) && !"null".equals(due);
            dateText.setVisibility(hasDue ? View.VISIBLE : View.GONE);
            dateText.setText(hasDue ? due : "");
            final boolean completed = "COMPLETED".equalsIgnoreCase(task.getLabel());
            boolean editMode = "EDIT_TASK".equals(taskType);

            // The old listeners are removed first. Otherwise the setChecked calls below would fire
            // the listeners left from the row this recycled view last showed.
            selectBox.setOnCheckedChangeListener(null);
            completeBox.setOnCheckedChangeListener(null);
            selectBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            completeBox.setVisibility(editMode ? View.GONE : View.VISIBLE);
            // This is the stable id of the row bound here, the same value getItemId(position)
            // returned.
            final long id = getItemId();
            selectBox.setChecked(allSelected != toggledTasks.contains(id));
            completeBox.setChecked(completed);
            selectBox.setOnCheckedChangeListener((button, checked) -> {
                // Checking a row back to the allSelected state removes it from the exceptions; any
                // other change adds it.
                if (checked == allSelected) {
                    toggledTasks.remove(id);
                } else {
                    toggledTasks.add(id);
                }
                checkHandler.onTaskSelectionChanged(task, checked);
            });
            completeBox.setOnCheckedChangeListener((button, checked) -> {
                // The handler is told only when the box moves away from the task's stored status.
                if (checked && !completed) {
                    checkHandler.onTaskSwipeComplete(task);
                } else if (!checked && completed) {
                    checkHandler.onTaskInProgress(task);
                }
            });
            itemView.setOnClickListener(v -> {
                if ("EDIT_TASK".equals(taskType)) {
                    // Toggling the box runs the select listener above, which updates toggledTasks
                    // and tells the handler.
                    selectBox.toggle();
                } else {
                    taskListener.onChatRoomUpdated(task);
                }
            });
            // In edit mode a long press is not consumed; otherwise the listener's answer decides
            // whether it is.
            itemView.setOnLongClickListener(v -> !"EDIT_TASK".equals(taskType) && taskListener.isChatRoomSelected(task));
        }
    }
}
