/*
 * Runs the bottom-sheet dialog that edits the user's status message. show sets up the dialog,
 * context and modules, and then createContentView wires the input box. The input box has a
 * 64-character filter plus focus and text listeners that drive updateInputView and the confirm
 * button colour. Confirming calls saveStatusMessage, which checks the network, emoji and emptiness
 * before requestModifyStatus sends the text with request code 1000. StatusHandler routes the reply
 * to handleModifyResponse. On success the dialog posts a change event and closes; on failure it
 * logs the error and re-enables the input. show must run first, because every other step uses the
 * fields it sets.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;

public class StatusMessageDialog implements LengthFilterWithListener.LengthListener{
    public static final String TAG = "yt1";
    /**
     * The cap is enforced by the input filter and shown in the counter as "n/64".
     */
    public static final int STATUS_MESSAGE_MAX_LENGTH = 64;

    public EditText inputBox;
    public ImageView underline;
    public TextView duplicateNameText;
    public TextView limitText;

    public Context context;
    /**
     * The text the dialog opened with. It prefills the box and decides whether the confirm button
     * is enabled. When it is null or empty, an empty submission is refused.
     */
    public String originalStatus;
    /**
     * Set in show. If it is null, requestModifyStatus does nothing.
     */
    public ContactService modifier;

    public MessageBottomSheetDialog dialog;
    public TextWatcher textWatcher;
    /**
     * Written by beforeTextChanged and read by onTextChanged during the same edit, to detect edits
     * that stay at the cap.
     */
    public int previousLength;
    public LoadingDialog2 progressDialog;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * object, so replies are handled on that thread.
     */
    public final StatusHandler handler = new StatusHandler(this);
    public ILifeCycleModule lifeCycleModule;

    public static StatusMessageDialog newInstance() {
        return new StatusMessageDialog();
    }

    /**
     * Called by the input filter when typing would exceed the cap. It shows the max-length error
     * state.
     */
    @Override
    public void onMaxLengthReached(int maxLength) {
        updateInputView(InputMode.STATUS_INPUT_MODE_ERROR_MAX_LENGTH);
    }

    public final void saveStatusMessage() {
        Logger2.logWarning("actionEditStatusMessage()", TAG);

        int networkState = NetworkState.getNetState(CommonApplication.getAppContext());
        // The two states -3 and -2 stop the save with a toast. Any other state continues.
        if (-3 == networkState || -2 == networkState) {
            ToastUtil.postFilledToast(context,
                    context.getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection));
        } else {
            // Text with emoji is refused before anything is sent.
            if (ChatTextUtil.containsEmoji(inputBox.getText().toString())) {
                ToastUtil.postFilledToast(context,
                        context.getString(R.string.forbid_special_keycode));
            } else {
                try {
                    // With no previous status, empty input is refused. With a previous status, any
                    // text is sent, including an empty one. For example, an original of "Busy" and
                    // an empty box sends an empty status. Whitespace-only text is not counted as
                    // empty here.
                    if (originalStatus == null || TextUtils.isEmpty(originalStatus)) {
                        String changedStatus = inputBox.getText().toString();
                        if (!changedStatus.equalsIgnoreCase("")) {
                            requestModifyStatus();
                        } else {
                            ToastUtil.postFilledToast(context,
                                    context.getString(R.string.please_enter_your_status_message));
                        }
                    } else {
                        // modify status
                        requestModifyStatus();
                    }
                } catch (Exception e) {
                    // Exceptions are only logged, and the dialog stays open.
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("ED aM: " + e.toString(), TAG);
                    }
                }
            }
        }
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next showProgress creates a new dialog with its own message.
            progressDialog = null;
        }
    }

    public final void requestModifyStatus() {
        if (modifier != null) {
            // The input stays disabled while the request is pending. Only the failure path
            // re-enables it; success closes the dialog.
            inputBox.setEnabled(false);
            showProgress(context.getString(R.string.buddy_list_progress_dialog_message));
            // The code 1000 must match the case in handleModifyResponse, or the reply is ignored
            // and the progress dialog stays up.
            modifier.modifyStatusMessage(handler, 1000, inputBox.getText().toString());
        }
    }

    public final View createContentView(Context context) {
        View rootView = View.inflate(context, R.layout.layout_edit_status_dialog, null);
        inputBox = (EditText) rootView.findViewById(R.id.status_edit_alert_input_box);
        underline = (ImageView) rootView.findViewById(R.id.status_edit_alert_input_underline);
        duplicateNameText = (TextView) rootView.findViewById(R.id.status_edit_alert_duplicated_name);
        limitText = (TextView) rootView.findViewById(R.id.status_edit_alert_limit_text);

        textWatcher = createTextWatcher();

        // The filter uses the context field set in show, not the parameter, and reports to this
        // object through onMaxLengthReached.
        inputBox.setFilters(new InputFilter[]{new MaxLengthToastFilter(this.context, this, STATUS_MESSAGE_MAX_LENGTH)});
        // A focused empty box shows the normal state, and a focused non-empty box shows the edit
        // state. Losing focus always returns to normal.
        inputBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (inputBox.getText().toString().equalsIgnoreCase("")) {
                        updateInputView(InputMode.STATUS_INPUT_MODE_NORMAL);
                    } else {
                        updateInputView(InputMode.STATUS_INPUT_MODE_EDIT);
                    }
                } else {
                    updateInputView(InputMode.STATUS_INPUT_MODE_NORMAL);
                }
            }
        });
        // The watcher is added before the prefill, so setText runs it. A prefill equal to
        // originalStatus posts a button update that turns confirm from blue to disabled.
        inputBox.addTextChangedListener(textWatcher);

        if (originalStatus != null) {
            inputBox.setText(originalStatus);
            // Puts the cursor after the prefilled text.
            inputBox.setSelection(originalStatus.length());
        }

        inputBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Done action saves exactly as the confirm button does. Other
                // actions are left to the system.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveStatusMessage();
                    handled = true;
                }
                return handled;
            }
        });

        // The initial counter. For example, a prefill of "Busy" gives "4/64".
        limitText.setText(String.valueOf(inputBox.getText().toString().length()) + "/"
                + String.valueOf(STATUS_MESSAGE_MAX_LENGTH));
        // The label is visible but empty, and updateInputView later hides it or fills it with an
        // error.
        duplicateNameText.setText("");
        duplicateNameText.setVisibility(View.VISIBLE);

        ToolbarUtils.applyEditTextStyle(inputBox,
                ColorUtil.getColor(CommonApplication.getAppContext(), R.color.skin_edit_cursor_color));

        return rootView;
    }

    public final void handleModifyResponse(Message msg) {
        // The object is cast before the switch, so a message whose obj is not a response entry
        // throws, whatever its code.
        BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;
        // Only code 1000 is handled. Any other code leaves the progress dialog showing.
        switch (msg.what) {
            case 1000:
                dismissProgress();
                handleModifyResult(entry);
                break;
        }
    }

    public final void handleHttpError(BlueHttpTextResponseEntry entry, int resId) {
        Logger2.logWarning("httpResponseError()", TAG);
        String errorObject = null;
        if (entry != null) {
            errorObject = (String) entry.getHttpResponseErrorObject();
        }

        if (errorObject != null && !TextUtils.isEmpty(errorObject)) {
            Logger2.logError(errorObject, TAG);
        }
        // A resId of -1 means no toast. The one call in this class passes -1, so a failure is only
        // logged.
        if (resId != -1) {
            ToastUtil.showResToastDedup(dialog.getContext(), resId);
        }
    }

    public final void handleModifyResult(BlueHttpTextResponseEntry entry) {
        Logger2.logWarning("httpResponseModifyStatusMessage()", TAG);

        // Success requires a non-null entry, a successful connection, and any result code except
        // ERROR. The change event carries the user's id as a string.
        if (entry != null && entry.isConnectionSuccess() && entry.getHttpResultCode() != HttpResultCode.ERROR) {
            ToastUtil.showResToastDedup(dialog.getContext(), com.lansabex.docviewer.R.string.toast_save_media);
            MessagingEvents.getSharedHelper().post(new MessagingEvents
                    .ContactEvent(MessagingEvents.ContactEvent.ContactAction.STATUS_MESSAGE_CHANGED,
                    String.valueOf(lifeCycleModule.getUserId()), null, false));
            dialog.dismiss();
        } else {
            handleHttpError(entry, -1);
            // Re-enabled so the user can edit and try again.
            inputBox.setEnabled(true);
        }
    }

    public final void updateInputView(InputMode mode) {
        Logger2.logWarning("setInputFieldDisplay()", TAG);
        // The counter is refreshed in every mode, before the mode decides the colours.
        limitText.setText(String.valueOf(inputBox.getText().toString().length()) + "/" + String.valueOf(STATUS_MESSAGE_MAX_LENGTH));

        if (mode == InputMode.STATUS_INPUT_MODE_NORMAL) {
            underline.setBackgroundColor(
                    ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_a5a5a5));
            duplicateNameText.setVisibility(View.INVISIBLE);
        } else if (mode == InputMode.STATUS_INPUT_MODE_EDIT) {
            underline.setBackgroundColor(
                    ColorUtil.getColor(underline.getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
            duplicateNameText.setVisibility(View.INVISIBLE);
        } else if (mode == InputMode.STATUS_INPUT_MODE_ERROR_DUPLICATE_NAME) {
            underline.setBackgroundColor(
                    ColorUtil.getColor(CommonApplication.getAppContext(),
                            com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
            // The duplicate-name label doubles as the error line for both error modes.
            duplicateNameText.setText(R.string.contact_already_exist_group_name);
            duplicateNameText.setTextColor(
                    ColorUtil.getColor(CommonApplication.getAppContext(),
                            com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));
            duplicateNameText.setVisibility(View.VISIBLE);
        } else if (mode == InputMode.STATUS_INPUT_MODE_ERROR_MAX_LENGTH) {
            underline.setBackgroundColor(
                    ColorUtil.getColor(CommonApplication.getAppContext(),
                            com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
            duplicateNameText.setText(R.string.profile_max_length);
            duplicateNameText.setTextColor(
                    ColorUtil.getColor(CommonApplication.getAppContext(),
                            com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color)
            );
            duplicateNameText.setVisibility(View.VISIBLE);
        }
    }

    public final TextWatcher createTextWatcher() {
        return new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Posting delays the colour update until the current change and its listeners
                // finish. Because the Editable is the live buffer, the update reads the text as it
                // is then.
                inputBox.post(() -> {
                    updateConfirmButton(editable);
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String inputString = String.valueOf(s);
                previousLength = inputString.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String token = String.valueOf(s);

                // Whitespace-only text counts as empty and shows the normal state.
                if (token.trim().length() > 0) {
                    // True when the text is at the cap before and after the change. For example,
                    // replacing one character of a 64-character message with another keeps the
                    // error state.
                    if (previousLength == STATUS_MESSAGE_MAX_LENGTH && token.length() == STATUS_MESSAGE_MAX_LENGTH) {
                        updateInputView(InputMode.STATUS_INPUT_MODE_ERROR_MAX_LENGTH);
                    } else {
                        updateInputView(InputMode.STATUS_INPUT_MODE_EDIT);
                    }
                } else {
                    updateInputView(InputMode.STATUS_INPUT_MODE_NORMAL);
                }
            }

            private void updateConfirmButton(Editable editable) {
                // This comparison is exact and case-sensitive. For example, "busy" against an
                // original of "Busy" enables the button. A null original makes any text enable it.
                if (!editable.toString().equals(originalStatus)) {
                    dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
                } else {
                    dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
                }
            }
        };

    }

    public void show(Context context, FragmentManager fragmentManager,
                     DialogType dialogType, String originalStatus, final View.OnClickListener withCode) {
        // The dialog must exist before createContentView, because the watcher's posted update
        // calls it.
        this.dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        this.context = context;
        this.originalStatus = originalStatus;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        modifier = ModuleManager.getInstance().getBuddyModule();
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        // Starts blue. A prefill equal to the original status later turns it to disabled through
        // the posted watcher update.
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);

        String message = dialogType.getMessage();
        dialog.setTitle(message);

        View contentView = this.createContentView(context);
        dialog.setLockScreenFlag(false);
        dialog.setScrollable(false);
        // The check button clears the bold body style and then runs the same save as the Done key.
        dialog.setCheckButtonRes(dialogType.positiveRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatusMessageDialog.this.dialog.setBodyBold(false);
                saveStatusMessage();
            }
        });

        // This button is labelled with negativeRes and only cancels the dialog.
        dialog.setPositiveButton(dialogType.negativeRes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        this.dialog.setCustomView(contentView);
        // The dialog's title string is also used as the fragment tag.
        this.dialog.show(fragmentManager, dialogType.getMessage());
    }

    /**
     * An existing progress dialog is shown again with its first message, and the new message is
     * ignored. The context must be an Activity for the cast to work.
     */
    public final void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog2(context);
            progressDialog.setMessage(message);
            progressDialog.show((Activity) context);
        } else {
            progressDialog.show((Activity) context);
        }
    }




    public enum InputMode {
        STATUS_INPUT_MODE_NORMAL,
        STATUS_INPUT_MODE_EDIT,
        STATUS_INPUT_MODE_ERROR_DUPLICATE_NAME,
        STATUS_INPUT_MODE_ERROR_MAX_LENGTH,
    }

    /**
     * UNKNOWN sets only the message resource, so its button resources stay at 0.
     */
    public enum DialogType {
        EDIT_STATUS(R.string.mypage_edit_profile_edit_status_message,
                R.string.OK, R.string.cancel),
        UNKNOWN(-1);

        public int messageRes;
        public int positiveRes;
        public int negativeRes;

        DialogType(int message_res) {
            this.messageRes = message_res;
        }

        public String getMessage() {
            return CommonApplication.getAppContext().getString(messageRes);
        }

        DialogType(int message_res, int positive_res, int negative_res) {
            this.messageRes = message_res;
            this.positiveRes = positive_res;
            this.negativeRes = negative_res;
        }
    }

    /**
     * Static and weakly linked, so queued replies do not keep the dialog alive. A reply that
     * arrives after the dialog is collected is dropped.
     */
    public static class StatusHandler extends Handler {
        public final WeakReference<StatusMessageDialog> ownerRef;

        public StatusHandler(StatusMessageDialog dialog) {
            this.ownerRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            StatusMessageDialog dialog = ownerRef.get();
            if (dialog != null) {
                dialog.handleModifyResponse(msg);
            }
        }
    }

}
