/*
 * A RecyclerView row holder that shows one task with a checkbox and changes its look based on
 * whether the adapter's view mode equals "EDIT_TASK", ignoring case. The constructor calls
 * setupViews to set the first checkbox state. bind then restyles the row for the mode, rebuilds
 * taskModel through updateTaskModel, and writes the author line with an optional leading icon. In
 * edit mode, the read flag of MessageItem3 serves as the selection state: the checkbox listener
 * flips it, updates the highlight and reports to TaskCheckHandler. In other modes, any checkbox
 * change reports onTaskSelected. onClick only toggles the checkbox, and the listener does the
 * rest.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public class TaskCheckItem extends SimpleViewHolder implements View.OnClickListener {

    public final Activity activity;

    /**
     * The adapter is consulted only for its view mode string.
     */
    public final TaskExpandableAdapter viewMode;

    public final TaskCheckHandler taskController;

    /**
     * Rebuilt on every bind, so it always describes the task currently shown.
     */
    public MediaItem taskModel;
    public TaskListViewItemBinding binding;

    public TaskCheckItem(TaskExpandableAdapter viewMode, TaskListViewItemBinding binding, Activity activity, TaskCheckHandler taskController) {
        super(binding.getRoot());
        this.activity = activity;
        this.viewMode = viewMode;
        this.binding = binding;
        this.taskController = taskController;
        setupViews();
    }

    public void bind(MessageItem3 myTaskData) {
        // With no binding, nothing is restyled and taskModel is not rebuilt.
        if (binding != null) {
            // If getViewMode() returns null, this call throws.
            if (viewMode.getViewMode().equalsIgnoreCase("EDIT_TASK")) {
                binding.checkBox.setVisibility(View.VISIBLE);
                // Holders are recycled, so the drawable and the highlight are set from isRead on
                // every bind, in both branches.
                if (myTaskData.isRead()) {
                    binding.checkBox.setButtonDrawable(R.drawable.ic_task_check_select);
                    highlightRow();
                } else {
                    binding.checkBox.setButtonDrawable(R.drawable.ic_task_check_unselect);
                    clearHighlight();
                }
                binding.divider.setVisibility(View.VISIBLE);
                // This runs after the highlight step above, so the root ends transparent while
                // contentLayout keeps whatever color that step set.
                binding.rootLayout.setBackgroundColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.transparent));
                binding.contentLayout.setPadding(0, 0, 0, 0);
            } else {
                // Outside edit mode the row uses a card background, 16dp side padding and 10dp
                // bottom padding, with the checked-style drawable fixed.
                binding.checkBox.setVisibility(View.VISIBLE);
                binding.checkBox.setButtonDrawable(R.drawable.ic_task_ic_check_sel);
                binding.divider.setVisibility(View.GONE);
                binding.rootLayout.setBackground(activity.getResources().getDrawable(R.drawable.white_background_with_gray_border_without_ripple));
                binding.contentLayout.setPadding(UiUtils.dpToPxRounded(activity, 16f), 0, UiUtils.dpToPxRounded(activity, 16f), UiUtils.dpToPxRounded(activity, 10f));
                binding.contentLayout.setBackgroundColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.transparent));
            }
            // Runs after the styling because it replaces the checkbox listener for this item.
            updateTaskModel(myTaskData);
            // An empty image URL gives plain gray author text. Otherwise the icon depends on
            // whether the sender equals the image URL, ignoring case. A null sender throws at the
            // comparison.
            if (TextUtils.isEmpty(myTaskData.getImageUrl())) {
                binding.dateText.setText(myTaskData.getAuthor());
                binding.dateText.setTextColor(CommonApplication.getAppContext().getResources().getColor(com.lansabex.docviewer.R.color.color_959595_7c838a));
            } else {
                if (myTaskData.getSender().equalsIgnoreCase(myTaskData.getImageUrl())) {
                    Drawable icon = ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.ic_task_allocated_tasks);
                    // An ImageSpan drawable needs bounds to have a size; here it is set to a 20dp
                    // square.
                    icon.setBounds(0, 0, UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 20f), UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 20f));
                    SpannableString builder_author = spanWithIcon(myTaskData.getAuthor(), icon);
                    binding.dateText.setText(builder_author);
                } else if (!TextUtils.equals(myTaskData.getSender(), myTaskData.getImageUrl())) {
                    Drawable icon = ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.ic_tasks_receive_for_allocation);
                    icon.setBounds(0, 0, UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 20f), UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 20f));
                    SpannableString builder_author = spanWithIcon(myTaskData.getAuthor(), icon);
                    binding.dateText.setText(builder_author);
                }
            }
        }
    }

    public final void updateTaskModel(MessageItem3 myTaskData) {
        // Copies eighteen fields of the row data into a fresh MediaItem, which is the object
        // passed to the controller.
        taskModel = new MediaItem(myTaskData.getSender(),
                myTaskData.getReceiver(),
                myTaskData.getImageUrl(),
                myTaskData.getThumbnailUrl(),
                myTaskData.getFilePath(),
                myTaskData.getFileSize(),
                myTaskData.getMessageId(),
                myTaskData.getRoomName(),
                myTaskData.getDescription(),
                myTaskData.getSubject(),
                myTaskData.getNickname(),
                myTaskData.getCreatedAt(),
                myTaskData.getAuthor(),
                myTaskData.getTitle(),
                myTaskData.getName(),
                myTaskData.getCount(),
                myTaskData.getMemo(),
                myTaskData.getNote()
        );
        if (viewMode.getViewMode().equalsIgnoreCase("EDIT_TASK")) {
            // A checkbox holds only one change listener, so this one replaces the listener from
            // the previous bind. It captures this bind's myTaskData.
            binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The toggle follows isRead, not isChecked, so the selection state lives in the
                // data item.
                if (!myTaskData.isRead()) {
                    myTaskData.setRead(true);
                    highlightRow();
                    binding.checkBox.setButtonDrawable(R.drawable.ic_task_check_select);
                } else {
                    clearHighlight();
                    binding.checkBox.setButtonDrawable(R.drawable.ic_task_check_unselect);
                    // On deselect, the model's name is reset to the sender before it is reported.
                    taskModel.setName(myTaskData.getSender());
                    myTaskData.setRead(false);
                }
                // Both select and deselect report with the flag set to true.
                taskController.onTaskCheckChanged(taskModel, true);
            });
        } else {
            binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Any check change, on or off, reports the task as selected.
                taskController.onTaskSelected(taskModel);
            });
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Only clicks on the task_view_item view are handled, and only in edit mode.
        if (v.getId() == R.id.task_view_item) {
            if (viewMode.getViewMode().equalsIgnoreCase("EDIT_TASK")) {
                // setChecked fires the listener set in updateTaskModel, which does the actual
                // toggle and the reporting.
                if (binding.checkBox.isChecked()) {
                    binding.checkBox.setChecked(false);
                } else {
                    binding.checkBox.setChecked(true);
                }
            }
        }
    }

    public SpannableString spanWithIcon(String text, Drawable icon) {
        // Two spaces go before the text. For the text "abc", the result is "  abc": the icon
        // covers index 0, and the second space keeps it apart from the text.
        String iconSpace = "  ";
        SpannableString spannableString = new SpannableString(iconSpace + text);
        CenteredImageSpan2 centerImageSpan = new CenteredImageSpan2(icon);
        // INCLUSIVE_EXCLUSIVE means text inserted at the span's start would join the icon span.
        spannableString.setSpan(centerImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public final void highlightRow() {
        // Both layers get the same color, so the padded content area does not show through
        // differently.
        binding.rootLayout.setBackgroundColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.color_eaf3fd_4c525a));
        binding.contentLayout.setBackgroundColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.color_eaf3fd_4c525a));
    }

    public final void clearHighlight() {
        binding.rootLayout.setBackgroundColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.transparent));
        binding.contentLayout.setBackgroundColor(activity.getResources().getColor(com.lansabex.docviewer.R.color.transparent));
    }

    public final void setupViews() {
        // The strike-through flag is added with OR so other paint flags are kept. It is set only
        // here, and bind never clears it.
        binding.dateText.setPaintFlags(binding.dateText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.subtitleText.setVisibility(View.GONE);
        binding.checkBox.setVisibility(View.VISIBLE);
        // Edit mode starts unchecked, and other modes start checked. No listener is attached yet,
        // so these calls report nothing.
        if (viewMode.getViewMode().equalsIgnoreCase("EDIT_TASK")) {
            binding.checkBox.setButtonDrawable(R.drawable.ic_task_check_unselect);
            binding.checkBox.setChecked(false);
        } else {
            binding.checkBox.setButtonDrawable(R.drawable.ic_task_ic_check_sel);
            binding.checkBox.setChecked(true);
        }
    }
}
