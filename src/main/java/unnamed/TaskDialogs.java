package unnamed;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The sheets and dialogs of the to-do list: the list's "more" menu, sort order, a task's edit menu,
 * its due date (none, today, tomorrow or a picked day) and its new name. Each reports the chosen
 * option code to its listener.
 */
public final class TaskDialogs {
    public static final String TAG = "TaskDialogs";

    /** 0 edit mode, 1 sort, 2 show completed tasks, 3 show or hide completed tasks. */
    public interface ViewMoreListener {
        void onViewMoreSelected(int option);
    }

    /** 0 by last modified, 1 by due date. */
    public interface SortListener {
        void onSortSelected(int option);
    }

    /** 0 no due date, 1 today, 2 tomorrow, 3 a custom date. */
    public interface DateRangeListener {
        void onDateRangeSelected(int option, MediaItem item);
    }

    /** 0 change name, 1 change due date, 2 complete, 3 delete; a picked custom date is saved. */
    public interface EditActionListener {
        void onEditSelected(int option, MediaItem item);

        void onCustomDueDateSaved(MediaItem item);
    }

    public interface TitleListener {
        void onTitleEdited(String title);
    }

    public interface StringActionListener {
        void onSaveAndClose(String text);

        void onSaveOnly(String text);
    }

    private TaskDialogs() {
    }

    /** The list's menu: in add mode (type 0) edit, sort and show/hide completed; otherwise sort and show completed. */
    public static void showViewMoreSheet(FragmentManager fm, final ViewMoreListener listener, int type, boolean noTasks) {
        List<int[]> options = new ArrayList<>();
        if (type == 0) {
            if (!noTasks) {
                options.add(new int[]{0, R.string.edit});
            }
            options.add(new int[]{1, R.string.sort_by});
            options.add(new int[]{3, R.string.task_show_hide_completed});
        } else {
            options.add(new int[]{1, R.string.sort_by});
            options.add(new int[]{2, R.string.task_show_completed});
        }
        OptionSheet.show(fm, options, listener::onViewMoreSelected);
    }

    public static void showSortSheet(FragmentManager fm, final SortListener listener) {
        List<int[]> options = new ArrayList<>();
        options.add(new int[]{0, R.string.task_sort_modified});
        options.add(new int[]{1, R.string.task_sort_due_date});
        OptionSheet.show(fm, options, listener::onSortSelected);
    }

    public static void showViewMoreEditSheet(FragmentManager fm, final EditActionListener listener, final MediaItem item) {
        List<int[]> options = new ArrayList<>();
        options.add(new int[]{0, R.string.task_change_name});
        options.add(new int[]{1, R.string.task_change_due_date});
        if (!"COMPLETED".equalsIgnoreCase(item.getLabel())) {
            options.add(new int[]{2, R.string.task_complete_this});
        }
        options.add(new int[]{3, R.string.task_delete_this});
        OptionSheet.show(fm, options, option -> listener.onEditSelected(option, item));
    }

    public static void showEditDateRangeSheet(FragmentManager fm, final DateRangeListener listener, final MediaItem item) {
        List<int[]> options = new ArrayList<>();
        options.add(new int[]{0, R.string.no_due_date});
        options.add(new int[]{1, R.string.task_due_today});
        options.add(new int[]{2, R.string.task_due_tomorrow});
        options.add(new int[]{3, R.string.task_due_custom});
        OptionSheet.show(fm, options, option -> listener.onDateRangeSelected(option, item));
    }

    /** Picks a day from today on; the task's due date becomes that day and the listener saves it. */
    public static void showCustomDueDateDialog(Context context, FragmentManager fm, final EditActionListener listener,
                                               final MediaItem item) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth);
            item.setFileName(DateUtils2.formatDate(String.valueOf(picked.getTimeInMillis())));
            listener.onCustomDueDateSaved(item);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
    }

    /** Asks for the task's new name, starting from the current one; an empty name is not taken. */
    public static void showEditTitleDialog(Context context, FragmentManager fm, String currentTitle,
                                           final TitleListener listener) {
        final EditText input = new EditText(context);
        input.setText(currentTitle);
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(context)
                .setTitle(R.string.task_change_name)
                .setView(input)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    String title = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(title)) {
                        listener.onTitleEdited(title);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Asks for a sub-task: save adds it, edit carries the text on to the full editor. */
    public static void showAddSubTaskDialog(Context context, FragmentManager fm, String text, final StringActionListener listener) {
        final EditText input = new EditText(context);
        input.setText(text);
        new AlertDialog.Builder(context).setTitle(R.string.add_sub_task).setView(input)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    String task = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(task)) {
                        listener.onSaveAndClose(task);
                    }
                })
                .setNeutralButton(R.string.edit, (dialog, which) -> listener.onSaveOnly(input.getText().toString()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** A list of options; picking one reports its code and closes the sheet. */
    public static class OptionSheet extends DialogFragment {
        public interface OnOption {
            void onOption(int option);
        }

        public List<int[]> options;
        public OnOption onOption;

        public static void show(FragmentManager fm, List<int[]> options, OnOption onOption) {
            OptionSheet sheet = new OptionSheet();
            sheet.options = options;
            sheet.onOption = onOption;
            sheet.show(fm, TAG);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (options == null || onOption == null) {
                // Recreated after a configuration change: the listener is gone, so the sheet closes.
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            CharSequence[] labels = new CharSequence[options.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = getString(options.get(i)[1]);
            }
            return new AlertDialog.Builder(requireContext())
                    .setItems(labels, (dialog, which) -> onOption.onOption(options.get(which)[0]))
                    .create();
        }
    }
}
