/*
 * Shows a bottom sheet for entering a contact group name, either to create a new group or, when
 * the request type is 1, to rename an existing one whose id and current name arrive in the
 * fragment arguments. onCreateDialog reads the arguments, builds the sheet around the view from
 * createInputView and wires the buttons. Input filters reject blocked characters, and a text
 * watcher turns each edit into an input mode and a positive-button state. The positive button
 * checks reserved names, then hands the name to the presenter built in onCreateDialog; the
 * presenter answers through the view methods, which pass their work through
 * RunOnUiThread.runOnUiThread into toasts, mode changes or the callback. inputMethodManager must
 * be set before createInputView runs, because the focus listener uses it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.view.CleanableEditText;
import com.lansabex.squaremessenger.R;

import java.util.Objects;

public class GroupNameDialog extends BottomSheetDialogFragment implements LengthFilterWithListener.LengthListener, ContactSearchView2 {
    public static final String CLASS_TAG = GroupNameDialog.class.getSimpleName();
    /**
     * Receives the strings passed to showMessage and showTitle; both paths call it directly, so it
     * must be set through setCallback before the presenter reports back.
     */
    public GroupNameCallback callback = null;
    public InputMethodManager inputMethodManager;
    public CleanableEditText inputBox;
    public View inputUnderline;
    /**
     * Trimmed length recorded in beforeTextChanged; afterTextChanged reads it to tell an attempt
     * to type past the 30 limit apart from reaching 30.
     */
    public int textLength;
    public TextView duplicateNameText;
    /**
     * 0 creates a group and 1 switches title, button label and prefill to rename; set from
     * KEY_REQUEST_TYPE in onCreateDialog and left at 0 when that key is absent.
     */
    public int requestType = 0;
    /**
     * Current name in rename mode; afterTextChanged compares the input to it ignoring case to flag
     * a duplicate, and a null value matches nothing.
     */
    public String groupName;
    public TextView limitText;
    public long groupId;
    public ScreenShareNotifyListener presenter;
    public BottomSheetDialog2.Builder dialogBuilder;

    public final InputFilter[] inputFilters = new InputFilter[]{
            new MaxLengthToastFilter(getActivity(), this, 30),
            new InputFilter.LengthFilter(30) {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Runs before the length cut, so a pasted chunk containing, for example,
                    // surrogate characters is dropped whole rather than trimmed to fit.
                    for (int i = start; i < end; i++) {
                        int type = Character.getType(source.charAt(i));
                        if (type == Character.SURROGATE || type == Character.NON_SPACING_MARK || type == Character.OTHER_SYMBOL) {
                            ToastUtil.showStringResToast(getContext(), R.string.blocked_character_toast_message);
                            return "";
                        }
                    }
                    // super.filter applies the 30-character cap; its result is returned only if
                    // the blocked-character check below passes.
                    CharSequence charSequence = super.filter(source, start, end, dest, dstart, dend);
                    // Any inserted character found in the blocked list rejects the whole chunk.
                    // A deletion has empty source and is never blocked.
                    if (ChatroomBundleUtils.hasBlockedChar(source, start, end, "\\/\":*?<>|")) {
                        ToastUtil.showStringResToast(getContext(), R.string.blocked_character_toast_message);
                        return "";
                    }
                    return charSequence;
                }
            }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before the edit, so this holds the old trimmed length; for example, 30 here and
            // 30 after the edit means an insert at the limit was filtered out.
            textLength = String.valueOf(s).trim().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 가장 처음이 공백일 경우
            if (s.toString().startsWith(" ")) {
                // setText re-enters this watcher with the trimmed text; for example, typing a
                // space into an empty box leaves it empty.
                inputBox.setText(s.toString().trim());
            }

            // 기존이랑 동일 이름일 경우
            if (s.toString().trim().equalsIgnoreCase(groupName)) {
                setInputMode(GroupInputMode.GROUP_INPUT_MODE_ERROR_DUPLICATE_NAME);
                updateButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
            } else if (s.toString().trim().length() == 30 && textLength == 30) {
                // 최대 글자수 입력시
                setInputMode(GroupInputMode.GROUP_INPUT_MODE_ERROR_MAX_LENGTH);
                // Typing the 30th character gives 29 before and 30 after and lands in the edit
                // branch; only a further attempt, filtered out so both lengths stay 30, shows this
                // error, and the button stays enabled.
                updateButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
            } else if (s.toString().trim().length() > 0) {
                // 첫 글자 입력
                setInputMode(GroupInputMode.GROUP_INPUT_MODE_EDIT);
                updateButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
            } else {
                //글자수 0일시
                updateButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
                setInputMode(GroupInputMode.GROUP_INPUT_MODE_NORMAL);
            }
        }
    };

    /**
     * Create-mode factory, since KEY_REQUEST_TYPE is left out. The enum names are stored as
     * strings and parsed in onCreateDialog with BottomSheetTypes' valueOf, so each name must exist
     * there as well or valueOf throws IllegalArgumentException.
     */
    public static GroupNameDialog newInstance(MessageBottomSheetDialog.BodyType bodyType, MessageBottomSheetDialog.FooterType footerType) {
        Bundle args = new Bundle();
        args.putString("KEY_BODY", bodyType.toString());
        args.putString("KEY_FOOT", footerType.toString());
        GroupNameDialog groupNameDialog = new GroupNameDialog();
        groupNameDialog.setArguments(args);
        return groupNameDialog;
    }

    /**
     * Rename-mode factory when requestType is 1; groupId goes to the presenter on save and
     * groupName drives the prefill and the duplicate check.
     */
    public static GroupNameDialog newInstanceWithGroup(MessageBottomSheetDialog.BodyType bodyType, MessageBottomSheetDialog.FooterType footerType, int requestType, long groupId, String groupName) {
        Bundle args = new Bundle();
        args.putString("KEY_BODY", bodyType.toString());
        args.putString("KEY_FOOT", footerType.toString());
        args.putInt("KEY_REQUEST_TYPE", requestType);
        args.putLong("KEY_GROUP_ID", groupId);
        args.putString("KEY_GROUP_NAME", groupName);
        GroupNameDialog groupNameDialog = new GroupNameDialog();
        groupNameDialog.setArguments(args);
        return groupNameDialog;
    }

    @Override
    public void onMaxLengthReached(int maxLength) {
        setInputMode(GroupInputMode.GROUP_INPUT_MODE_ERROR_MAX_LENGTH);
    }

    @Override
    public void showMessage(final String message) {
        // The presenter-facing methods all wrap their work in RunOnUiThread.runOnUiThread; here
        // the message goes to the callback.
        RunOnUiThread.runOnUiThread(() -> dispatchSuccess(message));
    }

    @Override
    public void updateProgress(final int current, final int total) {
        RunOnUiThread.runOnUiThread(() -> showToastPair(current, total));
    }

    @Override
    public void showErrorCode(final int code, final String message) {
        RunOnUiThread.runOnUiThread(() -> showToastText(code, message));
    }

    public void setInputMode(final GroupInputMode mode) {
        RunOnUiThread.runOnUiThread(() -> updateInputMode(mode));
    }

    @Override
    public void showTitle(final String title) {
        // The title is sent to the same callback method as showMessage.
        RunOnUiThread.runOnUiThread(() -> dispatchError(title));
    }

    public void setCallback(final GroupNameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void hideLoading() {
        // The presenter's hideLoading is shown to the user as the duplicate-name error.
        RunOnUiThread.runOnUiThread(() -> showDuplicateNameError());
    }

    @Override
    public boolean isActive() {
        // True only while added, attached, not being removed and with an activity present.
        return !isRemoving() && (getActivity() != null) && !isDetached() && isAdded();
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        FragmentUtils.showFragment(manager, this, tag);
    }

    @Override
    public void setSelection(final int position) {
        // The position is used as a string resource id for a toast.
        RunOnUiThread.runOnUiThread(() -> showToastResource(position));
    }

    public void updateButtonColor(int which, MessageBottomSheetDialog.ButtonColor buttonColor) {
        // Returns early while no dialog exists yet, leaving the button untouched.
        if (getDialog() == null)
            return;

        TextView button = null;
        // A which value other than the three constants finds no button and changes nothing.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                button = getDialog().findViewById(R.id.layout_bottom_sheet_dialog_negative_btn);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                button = getDialog().findViewById(R.id.layout_bottom_sheet_dialog_positive_btn);
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                button = getDialog().findViewById(R.id.layout_bottom_sheet_dialog_neutral_btn);

                break;
        }
        if (button != null) {
            if (buttonColor == MessageBottomSheetDialog.ButtonColor.RED) {
                button.setBackgroundResource(R.drawable.drawable_background_dialog_btn_red);
                button.setEnabled(true);
            } else if (buttonColor == MessageBottomSheetDialog.ButtonColor.BLUE) {
                button.setBackgroundResource(R.drawable.drawable_background_dialog_btn_blue);
                button.setEnabled(true);
            } else if (buttonColor == MessageBottomSheetDialog.ButtonColor.DISABLED) {
                // DISABLED keeps the blue background but turns off clicks; any colour not matched,
                // null included, gives an enabled blue button.
                button.setBackgroundResource(R.drawable.drawable_background_dialog_btn_blue);
                button.setEnabled(false);
            } else {
                button.setBackgroundResource(R.drawable.drawable_background_dialog_btn_blue);
                button.setEnabled(true);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clearing showsDialog before super saves state means the saved flag is false, so a
        // fragment recreated from this state does not rebuild the dialog.
        setShowsDialog(false);
        super.onSaveInstanceState(outState);
    }

    /**
     * 예약된 이름들을 checking
     * @return 예약된 이름일 경우 true, 아닐경우 false
     */
    public final boolean hasReservedName() {
        // Commas are removed after trimming and comparisons ignore case; for example "12,345"
        // becomes "12345" and is rejected as all digits.
        String value = inputBox.getText().toString().trim().replace(",", "");
        if (value.equalsIgnoreCase(getString(R.string.contact_list_category_favorites)) ||
                value.equalsIgnoreCase(getString(R.string.contact_group_name_others)) ||
                ContactUtils.isReservedGroupName(CommonApplication.getAppContext(), value) ||
                ContactUtils.isAllDigits(value)) {
            // Showing the reserved-name message is a side effect of the check, so the positive
            // click only needs the boolean.
            setInputMode(GroupInputMode.GOURP_INPUT_MODE_RESERVED_NAME);
            return true;
        }

        return false;
    }

    public final View createInputView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_edit_text, null);
        inputBox = (CleanableEditText) view.findViewById(R.id.group_alert_input_box);
        inputUnderline = view.findViewById(R.id.group_alert_input_underline);
        duplicateNameText = (TextView) view.findViewById(R.id.group_alert_duplicated_name);
        limitText = (TextView) view.findViewById(R.id.group_alert_limit_text);
        inputBox.setFilters(this.inputFilters);
        // Focus is requested 100 ms later on the main looper, after the view sits in the sheet;
        // gaining focus then fires the listener below, which opens the keyboard.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                inputBox.requestFocus();
            }
        }, 100);

        inputBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View hasFocus, boolean isFocus) {
                if (isFocus) {
                    inputBox.setCursorVisible(true);
                    setInputMode(GroupInputMode.GROUP_INPUT_MODE_EDIT);
                    // Uses the manager assigned in onCreateDialog before this view is built.
                    inputMethodManager.showSoftInput(inputBox, 0);
                } else {
                    inputBox.setHint(getResources().getString(R.string.contact_dialog_hint_input_group));
                    setInputMode(GroupInputMode.GROUP_INPUT_MODE_NORMAL);
                    inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
                }
            }
        });
        // The prefill happens before the watcher is attached below, so it triggers no duplicate
        // check; the cursor goes after the displayed name, which may differ from the raw
        // groupName.
        if (requestType == 1) {
            if (groupName != null && !groupName.isEmpty()) {
                inputBox.setText(ContactUtils.getDisplayGroupName(groupName));
                inputBox.setSelection(ContactUtils.getDisplayGroupName(groupName).length());
                setInputMode(GroupInputMode.GROUP_INPUT_MODE_EDIT);
            }

        }
        inputBox.addTextChangedListener(textWatcher);
        return view;
    }

    private void showDuplicateNameError() {
        setInputMode(GroupInputMode.GROUP_INPUT_MODE_ERROR_DUPLICATE_NAME);
    }

    private void showToastText(int code, String string) {
        ToastUtil.showFormattedToast(getContext(), code, string);
    }

    private void showToastPair(int status, int total) {
        ToastUtil.showResToastWithDuration(getContext(), status, total);
    }

    private void showToastResource(int status) {
        ToastUtil.showStringResToast(getContext(), status);
    }

    private void dispatchSuccess(String groupId) {
        callback.onGroupNameSubmitted(groupId);
    }

    private void dispatchError(String error) {
        callback.onGroupNameSubmitted(error);
    }

    private void updateInputMode(GroupInputMode mode) {
        /* 입력 받은 글자수 표시 */
        limitText.setText(inputBox.getText().toString().trim().length() + "/30");
        // The counter shows the trimmed length on every mode change; for example "  ab" gives
        // 2/30.
        if (mode == GroupInputMode.GROUP_INPUT_MODE_NORMAL) {
            inputUnderline.setBackgroundColor(ThemeUtils.getThemeColor(this.inputUnderline.getContext(), R.attr.SubTextColor_2));
            duplicateNameText.setVisibility(View.INVISIBLE);
        } else if (mode == GroupInputMode.GROUP_INPUT_MODE_EDIT) {
            inputUnderline.setBackgroundColor(ThemeUtils.getThemeColor(this.inputUnderline.getContext(), R.attr.MainTextColor_1));
            duplicateNameText.setVisibility(View.INVISIBLE);
        } else if (mode == GroupInputMode.GROUP_INPUT_MODE_ERROR_DUPLICATE_NAME) {
            inputUnderline.setBackgroundColor(ColorUtil.getColor(this.inputUnderline.getContext(), com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
            duplicateNameText.setText(R.string.contact_group_name_already_exist);
            duplicateNameText.setTextColor(ColorUtil.getColor(duplicateNameText.getContext(), com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));

            duplicateNameText.setVisibility(View.VISIBLE);
        } else if (mode == GroupInputMode.GROUP_INPUT_MODE_ERROR_MAX_LENGTH) {
            inputUnderline.setBackgroundColor(ColorUtil.getColor(this.inputUnderline.getContext(), com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
            duplicateNameText.setText(com.lansabex.docviewer.R.string.toast_text_max_Length);
            duplicateNameText.setTextColor(ColorUtil.getColor(duplicateNameText.getContext(), com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));

            duplicateNameText.setVisibility(View.VISIBLE);
        } else if (mode == GroupInputMode.GOURP_INPUT_MODE_RESERVED_NAME) {
            inputUnderline.setBackgroundColor(ColorUtil.getColor(this.inputUnderline.getContext(), com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
            duplicateNameText.setText(R.string.not_available_group_name);
            duplicateNameText.setTextColor(ColorUtil.getColor(duplicateNameText.getContext(), com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));

            duplicateNameText.setVisibility(View.VISIBLE);
        }

        // Empty text always gets the neutral underline, overriding any error colour chosen above,
        // while the message visibility set above stays as it is.
        if (inputBox.getText().toString().trim().length() == 0) {
            inputUnderline.setBackgroundColor(ThemeUtils.getThemeColor(this.inputUnderline.getContext(), R.attr.SubTextColor_2));
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must come before createInputView below, whose focus listener calls this manager.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        dialogBuilder = new BottomSheetDialog2.Builder();
        // The presenter gets this fragment as its view and answers through the methods above.
        presenter = new CreateGroupPresenter(this);
        dialogBuilder.setContentType(BottomSheetTypes.BodyType.valueOf(getArguments().getString("KEY_BODY")));
        dialogBuilder.setFooterType(BottomSheetTypes.FooterType.valueOf(getArguments().getString("KEY_FOOT")));
        // All three keys are optional; without them requestType stays 0, groupName null and
        // groupId 0.
        if (getArguments().containsKey("KEY_REQUEST_TYPE")) {
            requestType = getArguments().getInt("KEY_REQUEST_TYPE");
        }
        if (getArguments().containsKey("KEY_GROUP_NAME")) {
            groupName = getArguments().getString("KEY_GROUP_NAME");
        }

        if (getArguments().containsKey("KEY_GROUP_ID")) {
            groupId = getArguments().getLong("KEY_GROUP_ID");
        }
        String title = getString(R.string.create_a_new_contact_group);
        String positiveButtonText = getString(R.string.btn_create);

        if (requestType == 1) {
            title = getString(R.string.menu_rename_group_name);
            positiveButtonText = getString(R.string.btn_save);
        }
        dialogBuilder.setTitle(title);
        dialogBuilder.setCustomView(createInputView());
        dialogBuilder.setAdjustResize();

        dialogBuilder.setCancelOnBodyTouch(false);
        // A button click does not close the sheet by itself, so cancel calls dismiss() and the
        // positive path does not close it here.
        dialogBuilder.setDismissOnClick(false);

        // Rename mode with a prefilled name starts with an enabled button; create mode starts
        // disabled until the watcher sees text.
        if (TextUtils.isEmpty(inputBox.getText().toString().trim())) {
            dialogBuilder.setButtonStyle(MessageBottomSheetDialog.ButtonColor.DISABLED);
        } else {
            dialogBuilder.setButtonStyle(MessageBottomSheetDialog.ButtonColor.BLUE);
        }

        dialogBuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This local groupName shadows the field and holds the trimmed input.
                String groupName = inputBox.getText().toString().trim();
                if (!hasReservedName()) {
                    // A reserved name stops here with the error shown by hasReservedName.
                    // requestType 0 creates a group and any other value renames groupId, though
                    // only 1 changes the title and prefill. The keyboard is hidden in every case.
                    if (requestType == 0) {
                        presenter.onNotifyText(groupName);
                    } else {
                        presenter.onNotifyWindow(groupId, groupName);
                    }
                }
                inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
            }

        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.softkey_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        return dialogBuilder.create(requireContext());
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // The manager is looked up again from the activity, and requireNonNull throws if the
        // fragment has no activity at dismiss time; the decor view's token is used to hide the
        // keyboard.
        inputMethodManager = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Receives both showMessage text and showTitle text.
     */
    public interface GroupNameCallback {
        void onGroupNameSubmitted(String groupName);
    }


}
