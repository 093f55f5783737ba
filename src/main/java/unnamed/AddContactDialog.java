/*
 * Builds its radio choices in onCreate from the contact module's group cursor, one button per row,
 * with the group name as its text and the id as its tag. OK dismisses first, then reads the
 * checked button. It passes the id and name to the confirm listener and then to the callback, and
 * either one is skipped when null.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

/**
 * Bottom sheet of the contact tab that asks which contact group new contacts go to: one choice per
 * contact group (by name), and OK hands the chosen group's id and name to the caller (the employee
 * search that adds to it, or the bot/app directory for it). OK with nothing chosen only closes it.
 */
public class AddContactDialog extends MessageBottomSheetDialog {

    public interface OnConfirmListener {
        void onConfirm(String groupId, String groupName);
    }

    public interface AddContactCallback {
        void onContactAdded(String groupId, String groupName);
    }

    public OnConfirmListener onConfirmListener;
    public AddContactCallback callback;
    public RadioGroup groupChoices;

    /**
     * Body and footer types are set on the new dialog, and the group list is not loaded until
     * onCreate runs.
     */
    public static AddContactDialog newInstance(BodyType bodyType, FooterType footerType) {
        AddContactDialog dialog = new AddContactDialog();
        dialog.bodyType = bodyType;
        dialog.footerType = footerType;
        return dialog;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public void setCallback(AddContactCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupChoices = new RadioGroup(requireContext());
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();
        // try-with-resources closes the cursor once the rows are read, also when a row throws; a
        // null or empty cursor skips the loop and leaves the group with no choices.
        try (Cursor cursor = contactService.queryAllGroups(CommonApplication.getAppContext().getContentResolver())) {
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(ContactGroupColumn.ID.getValue());
                int nameIndex = cursor.getColumnIndex(ContactGroupColumn.GROUP_NAME.getValue());
                do {
                    RadioButton choice = new RadioButton(requireContext());
                    choice.setText(cursor.getString(nameIndex));
                    // The numeric id is stored as a string, so a group with id 12 reaches the
                    // listeners as "12".
                    choice.setTag(String.valueOf(cursor.getLong(idIndex)));
                    groupChoices.addView(choice);
                } while (cursor.moveToNext());
            }
        }
        setTitle(getString(R.string.select_a_group));
        setCustomView(groupChoices);
        setOkButton(getString(R.string.btn_ok), (dialogInterface, which) -> {
            dialogInterface.dismiss();
            // With nothing checked, getCheckedRadioButtonId returns -1, findViewById finds no
            // button and the handler stops after dismissing.
            RadioButton checked = groupChoices.findViewById(groupChoices.getCheckedRadioButtonId());
            if (checked == null) {
                return;
            }
            String groupId = (String) checked.getTag();
            String groupName = checked.getText().toString();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(groupId, groupName);
            }
            if (callback != null) {
                callback.onContactAdded(groupId, groupName);
            }
        });
    }
}
