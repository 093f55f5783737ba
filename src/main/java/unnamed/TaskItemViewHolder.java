/*
 * Binds one task row of TaskExpandableAdapter to its view binding and wires its checkbox and click
 * handlers. bind fills the title icon and the due date, sets the checkbox from the task's read
 * flag, and styles the row by whether the adapter mode is "EDIT_TASK". Checkbox changes go to
 * TaskCheckHandler. Clicks and long clicks reach TaskChatRoomListener only in "ADD_TASK" mode.
 * Each bind rebuilds currentTask and re-registers listeners, so callbacks always act on the task
 * bound most recently.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class TaskItemViewHolder extends SimpleViewHolder implements View.OnClickListener {
    public final TaskExpandableAdapter adapter;
    public TaskChatRoomListener actionListener;
    /**
     * Rebuilt by each bindCheckListener call; both checkbox lambdas report this snapshot instead
     * of the MessageItem3 itself.
     */
    public MediaItem currentTask;
    public final Activity activity;
    public final TaskCheckHandler TaskCheckHandler3;
    public TaskListViewItemBinding binding;
    /**
     * When true, an edit-mode checkbox change can only mark the task read, never unmark it.
     */
    public boolean selectAllMode;


    public TaskItemViewHolder(TaskExpandableAdapter myChatExpandableAdapter, TaskListViewItemBinding binding, Activity context, TaskChatRoomListener actionListener, TaskCheckHandler taskCheckHandler, boolean tasksItemLongClick) {
        super(binding.getRoot());
        this.activity = context;
        this.adapter = myChatExpandableAdapter;
        this.binding = binding;
        this.actionListener = actionListener;
        this.TaskCheckHandler3 = taskCheckHandler;
        this.selectAllMode = tasksItemLongClick;
        // Gives a new holder the unselected drawable and a visible checkbox before any task is
        // bound.
        init();
    }


    public final void setup() {

    }

    public final void init() {
        setup();
        binding.checkBox.setButtonDrawable(R.drawable.ic_task_check_unselect);
        binding.checkBox.setVisibility(View.VISIBLE);
    }


    @SuppressLint("StringFormatMatches")
    public void bind(MessageItem3 task) {


        List<MediaItem> bindMediaList = new ArrayList<>();

        // Resets the extra-info views to visible because the steps below, or an earlier bind of
        // this holder, may hide them.
        binding.extraInfoView.setVisibility(View.VISIBLE);
        binding.extraInfoLayout.setVisibility(View.VISIBLE);
        bindTitleAndStatus(task);

        bindDueDate(task);

        bindCheckListener(1001, task);

        binding.checkBox.setVisibility(View.VISIBLE);
        // The task's read flag is the selection state: read shows the selected drawable and the
        // highlight colour.
        if (task.isRead()) {
            binding.checkBox.setButtonDrawable(R.drawable.ic_task_check_select);
            showSelected();
        } else {
            binding.checkBox.setButtonDrawable(R.drawable.ic_task_check_unselect);
            showUnselected();
        }

        // This runs after showSelected or showUnselected and overrides part of it. In edit mode,
        // itemLayout goes transparent and only contentLayout keeps the highlight. Otherwise both
        // highlights are replaced by the bordered background, with 16dp side padding and 10dp
        // bottom padding.
        if (adapter.getMode().equalsIgnoreCase("EDIT_TASK")) {
            binding.editModeView.setVisibility(View.VISIBLE);
            binding.itemLayout.setBackgroundColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.transparent));
            binding.contentLayout.setPadding(0, 0, 0, 0);
        } else {
            binding.editModeView.setVisibility(View.GONE);
            binding.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.white_background_with_gray_border_change_click));
            binding.contentLayout.setPadding(DisplayUtils.dpToPxRounded(activity, 16.0F), 0, DisplayUtils.dpToPxRounded(activity, 16.0F), DisplayUtils.dpToPxRounded(activity, 10.0F));
            binding.contentLayout.setBackgroundColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.transparent));
        }

        bindClickListeners(task);
    }

    /**
     * An empty imageUrl gives the plain author text. A sender equal to imageUrl, ignoring case,
     * gets the allocated-task icon and hides extra info. Any other sender gets the received-task
     * icon.
     */
    private void bindTitleAndStatus(MessageItem3 task) {
        // Title, prefixed with an icon for allocated or received tasks
        if (TextUtils.isEmpty(task.getImageUrl())) {
            binding.titleText.setText(task.getAuthor());
        } else if (task.getSender().equalsIgnoreCase(task.getImageUrl())) {
            Drawable vd = ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.ic_task_allocated_tasks);
            // The span draws the drawable at these bounds, so the icon is a 20dp square whatever
            // the drawable's own size.
            vd.setBounds(0, 0, DisplayUtils.dpToPxRounded(CommonApplication.getAppContext(), 20.0F), DisplayUtils.dpToPxRounded(CommonApplication.getAppContext(), 20.0F));
            SpannableString span = buildTitleSpan(task.getAuthor(), vd);
            binding.titleText.setText(span);
            binding.extraInfoView.setVisibility(View.GONE);
            binding.extraInfoLayout.setVisibility(View.GONE);
        } else if (!TextUtils.equals(task.getSender(), task.getImageUrl())) {
            Drawable vd = ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.ic_tasks_receive_for_allocation);
            vd.setBounds(0, 0, DisplayUtils.dpToPxRounded(CommonApplication.getAppContext(), 20.0F), DisplayUtils.dpToPxRounded(CommonApplication.getAppContext(), 20.0F));
            SpannableString span = buildTitleSpan(task.getAuthor(), vd);
            binding.titleText.setText(span);
        }
    }

    public SpannableString buildTitleSpan(String text, Drawable vd) {
        // The icon span covers only index 0, replacing the first of the two prefix spaces. The
        // second space remains as a gap, so "Report" is shown as the icon, a space, then "Report".
        SpannableString span = new SpannableString("  " + text);
        CenteredImageSpan2 centeredImageSpan = new CenteredImageSpan2(vd);
        span.setSpan(centeredImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * getCreatedAt is shown as the due date. An empty value, or the literal text "null", shows the
     * no-due-date string and hides extra info.
     */
    private void bindDueDate(final MessageItem3 task) {
        if(!TextUtils.isEmpty(task.getCreatedAt()) && !task.getCreatedAt().equalsIgnoreCase("null")) {
            // This is a string match, so createdAt is recognised as today only when it has exactly
            // the form DateUtils2.formatDate produces.
            if (DateUtils2.formatDate(String.valueOf(DateUtils2.currentTimeMillis())).equalsIgnoreCase(task.getCreatedAt())) {
                binding.dueDateText.setTextColor(activity.getResources().getColor(R.color.color_2a82f0_559bf3));
                binding.dueDateText.setText(CommonApplication.getAppContext().getString(R.string.task_today));
                binding.extraInfoView.setVisibility(View.GONE);
                binding.extraInfoLayout.setVisibility(View.GONE);
            } else {
                try {
                    long daysBetween = DateUtils2.daysBetween(task.getCreatedAt());
                    // A positive day count is shown in red as a delay of that many days. Zero or
                    // less falls through to the plain grey date, and only this future-date case
                    // keeps extra info visible.
                    if (daysBetween > 0) {
                        binding.dueDateText.setTextColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.color_f0273e_e96b6b));
                        binding.dueDateText.setText(activity.getResources().getString(R.string.delay_days, daysBetween));
                        binding.extraInfoView.setVisibility(View.GONE);
                        binding.extraInfoLayout.setVisibility(View.GONE);
                    } else {
                        binding.dueDateText.setTextColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.color_767676_797979));
                        String str = "";
                        // Korean devices show the stored yyyy-MM-dd text as it is; other devices
                        // get it reordered to MM-dd-yyyy.
                        if (DeviceUtils.isKoreanLanguage()) {
                            str = task.getCreatedAt();
                        } else {
                            str = TimeUtil.parseDateString("yyyy-MM-dd", "MM-dd-yyyy", task.getCreatedAt());
                        }
                        binding.dueDateText.setText(str);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    binding.dueDateText.setTextColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.color_767676_797979));
                    binding.dueDateText.setText(task.getCreatedAt());
                }

            }
        }else{
            binding.dueDateText.setTextColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.color_767676_797979));
            binding.dueDateText.setText(activity.getResources().getString(R.string.no_due_date));
            binding.extraInfoView.setVisibility(View.GONE);
            binding.extraInfoLayout.setVisibility(View.GONE);
        }
    }

    public final void bindCheckListener(int msgId, final MessageItem3 task) {


        // Copies the task's fields into a MediaItem so the checkbox callbacks have a snapshot to
        // report to TaskCheckHandler.
        currentTask = new MediaItem(task.getSender(), task.getReceiver(), task.getImageUrl(),
                task.getThumbnailUrl(), task.getFilePath(), task.getFileSize(), task.getMessageId(), task.getRoomName(),
                task.getDescription(), task.getSubject(), task.getNickname(), task.getCreatedAt(), task.getAuthor(),task.getTitle(), task.getName(), task.getCount(),task.getMemo(),task.getNote());

        if (adapter.getMode().equalsIgnoreCase("EDIT_TASK")) {
            // The listener is replaced on every bind, so a reused checkbox never calls back with a
            // task bound earlier.
            binding.checkBox.setOnCheckedChangeListener((compoundButton, b) -> onTaskCheckToggled(task, compoundButton, b));
        } else {
            binding.checkBox.setOnCheckedChangeListener((compoundButton, b) -> onCheckToggled(compoundButton, b));

        }
    }

    /**
     * The checkbox's own isChecked value is ignored: the task's read flag is flipped, or set when
     * selectAllMode is on. The handler is told only after the drawable and background already show
     * the new state.
     */
    private void onTaskCheckToggled(MessageItem3 task, CompoundButton compoundButton, boolean isChecked) {
        if (this.selectAllMode) {
            task.setRead(true);
            showSelected();
            binding.checkBox.setButtonDrawable(R.drawable.ic_task_check_select);
        } else {
            if (!task.isRead()) {
                task.setRead(true);
                showSelected();
                binding.checkBox.setButtonDrawable(R.drawable.ic_task_check_select);
            } else {
                task.setRead(false);
                showUnselected();
                binding.checkBox.setButtonDrawable(R.drawable.ic_task_check_unselect);
            }
        }
        TaskCheckHandler3.onTaskCheckChanged(currentTask, false);
    }

    /**
     * Outside edit mode, any change, including an uncheck, shows the selected drawable and reports
     * onTaskChecked.
     */
    private void onCheckToggled(CompoundButton compoundButton, boolean isChecked) {
        binding.checkBox.setButtonDrawable(R.drawable.ic_task_check_select);
        TaskCheckHandler3.onTaskChecked(currentTask);
    }


    public final void showSelected() {
        binding.itemLayout.setBackgroundColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.color_eaf3fd_4c525a));
        binding.contentLayout.setBackgroundColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.color_eaf3fd_4c525a));
    }

    public final void showUnselected() {
        binding.itemLayout.setBackgroundColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.transparent));
        binding.contentLayout.setBackgroundColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.transparent));
    }

    @Override
    public void onClick(View view) {

    }

    public final void bindClickListeners(final MessageItem3 task) {
        // Built separately from currentTask and captured by both listeners below, so clicks report
        // the task from this bind.
        MediaItem aModel = new MediaItem(task.getSender(), task.getReceiver(), task.getImageUrl(),
                task.getThumbnailUrl(), task.getFilePath(), task.getFileSize(), task.getMessageId(), task.getRoomName(),
                task.getDescription(), task.getSubject(), task.getNickname(), task.getCreatedAt(), task.getAuthor(),task.getTitle(), task.getName(), task.getCount(),task.getMemo(),task.getNote());

        binding.itemLayout.setOnClickListener(view -> onTaskClick(aModel, view));
        binding.itemLayout.setOnLongClickListener((view2) -> onTaskLongClick(aModel, view2));
    }

    /**
     * Forwarded only in "ADD_TASK" mode and only while TaskValuesMapper.getCount() is above 1; a
     * count of 1 ignores the tap.
     */
    private void onTaskClick(MediaItem mediaItem, View view) {
        if (adapter.getMode().equalsIgnoreCase("ADD_TASK")) {
            if (TaskValuesMapper.getCount() > 1) {
                actionListener.onTaskSelected(mediaItem);
            }
        }
    }

    /**
     * Returns true in every mode, which consumes the long press, so no click follows even when
     * nothing is forwarded.
     */
    private boolean onTaskLongClick(MediaItem mediaItem, View view) {
        if (adapter.getMode().equalsIgnoreCase("ADD_TASK")) {
            actionListener.onTaskLongPressed(mediaItem);
        }
        return true;
    }


}
