/*
 * Shows a bottom sheet where the user types a new poll item, checks it against the items already
 * in the poll, and hands it to a presenter for submission. newInstance packs the room info,
 * action, purpose and multi-choice flag into fragment arguments, and readArguments unpacks them.
 * onCreateDialog then builds the sheet and, for ADD_POLL_ITEM, inflates the input view and wires
 * the positive button. A text watcher and a 50-character input filter drive setInputMode, which
 * redraws the underline, the counter and the error line. The presenter answers through onResult or
 * onFinish, and both dismiss the sheet.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

/**
 * Fields fill in two stages: readArguments sets the argument-backed fields, and createContentView
 * sets the view fields. The view fields stay null unless the action is ADD_POLL_ITEM.
 */
public class AddPollItemDialog extends BottomSheetDialogFragment implements ViewCallback3, LengthFilterWithListener.LengthListener {
    public NonePasteEditText inputBox;
    public TextView duplicateNameText;
    public TextView limitText;
    public ImageView underlineView;
    public ImageView clearButton;
    /**
     * Length of the text before the latest edit, recorded in beforeTextChanged so that
     * onTextChanged can see whether the edit started at the 50-character cap.
     */
    public int inputLength;
    public PollPurpose purpose;
    public PollDialogHelper.PollAction option;
    public ContactActionListener2 presenter;
    public boolean multiChoice;
    public BottomSheetDialog2.Builder dialogBuilder;
    public ChatRoomInfo roomDetailInfo;

    /**
     * Each mode chooses the underline colour in applyInputMode and decides whether the shared
     * error line is shown and what it says.
     */
    public enum InputMode {
        INPUT_MODE_NORMAL,
        INPUT_MODE_EDIT,
        INPUT_MODE_ERROR_DUPLICATE_NAME,
        INPUT_MODE_ERROR_MAX_LENGTH
    }

    @Override
    public void onResult(final int messageResId) {
        // Goes through RunOnUiThread so the toast and the dismissal run on the UI thread, whatever
        // thread delivers the result.
        RunOnUiThread.runOnUiThread(() -> showToastAndDismiss(messageResId));
    }

    private void showToastAndDismiss(int messageResId) {
        ToastUtil.showStringResToast(CommonApplication.getAppContext(), messageResId);
        dismiss();
    }

    @Override
    public void onFinish() {
        dismiss();
    }

    @Override
    public boolean isAttached() {
        // Lets callers check before touching the UI. It is false once the fragment is being
        // removed, is detached or has no activity.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the title, both buttons and the switch below all read option.
        readArguments();
        presenter = new PollResponsePresenter(this);

        dialogBuilder = new BottomSheetDialog2.Builder();
        dialogBuilder.setContentType(BottomSheetTypes.BodyType.CUSTOM);
        dialogBuilder.setFooterType(BottomSheetTypes.FooterType.BUTTON);
        dialogBuilder.setCancelOnBodyTouch(false);
        dialogBuilder.setCancelOnOutsideTouch(true);
        // The sheet stays open after a button tap, so a duplicate-name error can be shown in
        // place. Closing happens through onResult, onFinish or the explicit cancel on the negative
        // button.
        dialogBuilder.setDismissOnClick(false);
        dialogBuilder.setTitle(option.getTitle());

        dialogBuilder.setNegativeButton(option.getNegativeRes(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Needed because dismiss-on-click is turned off above.
                dialog.cancel();
            }
        });

        // Only ADD_POLL_ITEM gets the input view and a positive button. Any other action shows
        // just the title and the negative button.
        switch (option) {
            case ADD_POLL_ITEM:
                dialogBuilder.setCustomView(createContentView(getContext()));
                dialogBuilder.setButtonStyle(MessageBottomSheetDialog.ButtonColor.BLUE);
                dialogBuilder.setPositiveButton(option.getPositiveRes(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank or whitespace-only input is ignored, and the sheet stays open with
                        // nothing sent.
                        if (!inputBox.getText().toString().trim().equalsIgnoreCase("")) {
                            submitOnUiThread();
                        }
                    }
                });
                break;
            default:
                // NoOp
        }

        return dialogBuilder.create(requireContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clearing showsDialog before saving means the saved state records it as false, so a
        // recreated fragment does not rebuild the dialog.
        setShowsDialog(false);
        super.onSaveInstanceState(outState);
    }

    private void submitItem() {
        // Sends a new ChatRoomInfo built from roomDetailInfo, carrying the multi-choice flag, to
        // the presenter. The duplicate check reads its item list.
        ChatRoomInfo newRoomDetailInfo = new ChatRoomInfo(roomDetailInfo);
        newRoomDetailInfo.setSelected(multiChoice);
        ArrayList<ChatMember> originItemList = new ArrayList<>(newRoomDetailInfo.getItems());

        final String newItemName = inputBox.getText().toString().trim();
        // Nothing is submitted when there is no room info or the poll has no items.
        if (roomDetailInfo == null || roomDetailInfo.getItems().isEmpty()) {
            return;
        }

        // The emoji check runs on the untrimmed text. It shows a deduplicated toast and leaves the
        // input editable.
        if (ChatTextUtil.containsEmoji(inputBox.getText().toString())) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.forbid_special_keycode);
            return;
        }

        // 중복 항목(투표 항목) 검사
        if (!originItemList.isEmpty()) {
            for (ChatMember originItem : originItemList) {
                // The comparison ignores case, and the new name is trimmed. For example, typing
                // "Apple " when "apple" exists triggers the duplicate error and stops the submit.
                if (newItemName.toLowerCase().compareTo(originItem.getName().toLowerCase()) == 0) {
                    setInputMode(InputMode.INPUT_MODE_ERROR_DUPLICATE_NAME);
                    return;
                }
            }
        }

        // Input is locked before the hand-off so the text cannot change while the presenter
        // processes it.
        inputBox.setEnabled(false);
        presenter.onContactAction(purpose, newRoomDetailInfo, newItemName);
    }

    /**
     * Each key is optional, and a missing key leaves its field at the default (null or false). The
     * keys and encodings mirror newInstance.
     */
    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("key_poll_detail_info")) {
                roomDetailInfo = (ChatRoomInfo) arguments.getSerializable("key_poll_detail_info");
            }

            if (arguments.containsKey("key_poll_fragment_purpose")) {
                purpose = PollPurpose.fromValue(arguments.getInt("key_poll_fragment_purpose"));
            }

            if (arguments.containsKey("key_poll_bottom_sheet_option")) {
                option = PollDialogHelper.PollAction.fromTitle(arguments.getString("key_poll_bottom_sheet_option"));
            }

            if (arguments.containsKey("key_poll_multi_choice")) {
                multiChoice = arguments.getBoolean("key_poll_multi_choice");
            }
        }
    }

    public final View createContentView(final Context context) {
        View view = View.inflate(context, R.layout.layout_add_poll_item_dialog_v2, null);
        clearButton = view.findViewById(R.id.add_poll_alert_input_clear);
        inputBox = view.findViewById(R.id.add_poll_alert_input_box);
        underlineView = view.findViewById(R.id.add_poll_alert_input_underline);
        duplicateNameText = view.findViewById(R.id.add_poll_alert_duplicated_name);
        limitText = view.findViewById(R.id.add_poll_alert_limit_text);
        // Replaces any existing filters with a 50-character cap. This dialog is passed in and
        // implements LengthListener, which receives onMaxLengthReached.
        inputBox.setFilters(new InputFilter[]{new MaxLengthToastFilter(context, this, 50)});

        TextWatcher textWatcher = createTextWatcher();
        inputBox.addTextChangedListener(textWatcher);
        inputBox.requestFocus();

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the box fires the text watcher, which hides this button and returns to
                // INPUT_MODE_NORMAL.
                inputBox.setText("");
            }
        });

        ToolbarUtils.applyEditTextStyle(inputBox, ColorUtil.getColor(CommonApplication.getAppContext(), R.color.color_2a82f0_559bf3));
        // Initial state: the counter reads "0/50", the underline is neutral and the error line is
        // hidden.
        setInputMode(InputMode.INPUT_MODE_NORMAL);
        return view;
    }

    @Override
    public void show(final FragmentManager fragmentManager, final String tag) {
        FragmentUtils.showFragment(fragmentManager, this, tag);
    }

    /**
     * The option is stored by its title and the purpose by its int value, so readArguments
     * rebuilds them with fromTitle and fromValue.
     */
    public static AddPollItemDialog newInstance(final PollDialogHelper.PollAction option, ChatRoomInfo roomInfo,
                                                final PollPurpose purpose, boolean multiChoice) {
        Bundle args = new Bundle();
        args.putSerializable("key_poll_detail_info", roomInfo);
        args.putString("key_poll_bottom_sheet_option", option.getTitle());
        args.putInt("key_poll_fragment_purpose", purpose.getValue());
        args.putBoolean("key_poll_multi_choice", multiChoice);

        AddPollItemDialog dialogFragment = new AddPollItemDialog();
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @SuppressLint("DefaultLocale")
    public final void setInputMode(final InputMode inputMode) {
        // Sends the view changes through RunOnUiThread so they happen on the UI thread.
        RunOnUiThread.runOnUiThread(() -> applyInputMode(inputMode));
    }

    private void applyInputMode(InputMode inputMode) {
        // Counts the raw text, spaces included. For example, "ab  " shows "4/50".
        limitText.setText(String.format("%d/%d", inputBox.getText().toString().length(), 50));
        if (inputMode == InputMode.INPUT_MODE_NORMAL) {
            underlineView.setBackgroundColor(
                    ColorUtil.getColor(
                            CommonApplication.getAppContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5
                    )
            );
            duplicateNameText.setVisibility(View.INVISIBLE);
        } else if (inputMode == InputMode.INPUT_MODE_EDIT) {
            underlineView.setBackgroundColor(
                    ColorUtil.getColor(
                            underlineView.getContext(),
                            com.lansabex.docviewer.R.color.color_111111_eaeaea
                    )
            );
            duplicateNameText.setVisibility(View.INVISIBLE);
        } else if (inputMode == InputMode.INPUT_MODE_ERROR_DUPLICATE_NAME) {
            underlineView.setBackgroundColor(
                    ColorUtil.getColor(
                            CommonApplication.getAppContext(),
                            com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color
                    )
            );
            // The duplicate-name and max-length errors share the duplicateNameText view and differ
            // only in the text shown.
            duplicateNameText.setText(R.string.poll_create_error_same_item);
            duplicateNameText.setTextColor(
                    ColorUtil.getColor(
                            CommonApplication.getAppContext(),
                            com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color)
            );
            duplicateNameText.setVisibility(View.VISIBLE);
        } else if (inputMode == InputMode.INPUT_MODE_ERROR_MAX_LENGTH) {
            underlineView.setBackgroundColor(
                    ColorUtil.getColor(
                            CommonApplication.getAppContext(),
                            com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color
                    )
            );
            duplicateNameText.setText(com.lansabex.docviewer.R.string.toast_text_max_Length);
            duplicateNameText.setTextColor(
                    ColorUtil.getColor(
                            CommonApplication.getAppContext(),
                            com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color
                    )
            );
            duplicateNameText.setVisibility(View.VISIBLE);
        }
    }

    public final void submitOnUiThread() {
        // Wraps submitItem in RunOnUiThread because submitItem reads and disables the input view.
        RunOnUiThread.runOnUiThread(() -> submitItem());
    }

    public final TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String value = String.valueOf(s);
                // Recorded before every change so that onTextChanged can compare the old length
                // with the new one.
                inputLength = value.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = String.valueOf(s);
                // Whitespace-only text counts as empty, so the clear button is hidden and the mode
                // returns to normal.
                if (value.trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    // Shows the max-length error only when the text was 50 characters both before
                    // and after the change. Going from 49 to 50 shows the edit state instead.
                    if (inputLength == 50 && value.length() == 50) {
                        setInputMode(InputMode.INPUT_MODE_ERROR_MAX_LENGTH);
                    } else {
                        setInputMode(InputMode.INPUT_MODE_EDIT);
                    }
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    setInputMode(InputMode.INPUT_MODE_NORMAL);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    public void onMaxLengthReached(int maxAllowedLength) {
        // Callback from the length filter, which switches straight to the max-length error state.
        setInputMode(InputMode.INPUT_MODE_ERROR_MAX_LENGTH);
    }
}
