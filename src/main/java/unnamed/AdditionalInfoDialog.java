/*
 * Shows a bottom-sheet dialog with one text box for editing a contact's additional info, and
 * submits the text to the contact service. show() builds the dialog and calls inflateView(), which
 * wires the box's filters and listeners. Each keystroke goes through the text watcher into
 * updateInputDisplay(), which refreshes the counter, the error line and the save button colour.
 * Submitting, from the check button or the keyboard's Done action, disables the box and hands the
 * text to the contact service with request code 1000. The reply comes back through DialogHandler
 * into handleResponse() and handleModifyResponse(). show() must run before the other instance
 * methods, because it sets the context, dialog and service fields they read.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.lang.ref.WeakReference;

/**
 * Acts as the length listener handed to MaxLengthToastFilter in inflateView(), so
 * onMaxLengthReached switches the display to the max-length error.
 */
public class AdditionalInfoDialog implements LengthFilterWithListener.LengthListener {
    public static final String TAG = "is1";
    public String targetId;
    public MessageBottomSheetDialog dialog;
    public ContactService contactManager;
    public ILifeCycleModule lifeCycleModule;
    public LoadingDialog2 progressDialog;
    public Context context;
    public EditText inputBox;
    public TextWatcher textWatcher;
    /**
     * Text the dialog opened with. While the box holds exactly this text, the save button stays
     * disabled.
     */
    public String initialText;
    /**
     * Length of the text just before the current edit. beforeTextChanged writes it and
     * onTextChanged reads it to spot an edit that leaves a full box full.
     */
    public int previousLength;
    /**
     * One line shared by both error messages (duplicate name and max length); hidden in the normal
     * and edit modes.
     */
    public TextView duplicateNameView;
    public TextView limitTextView;
    public InputMethodManager inputMethodManager;

    public AdditionalInfoDialog() {
        ColorUtil.getColor(CommonApplication.getAppContext(), R.color.skin_search_text_highlight_color);
    }

    public static AdditionalInfoDialog create() {
        return new AdditionalInfoDialog();
    }

    /**
     * Title and button string resources for each kind of dialog. UNKNOWN sets only a title id of
     * -1, so both of its button ids stay at the int default 0.
     */
    public enum DialogPreset {
        ADDITION_INFO(com.lansabex.squaremessenger.R.string.contact_profile_additional_info,
                com.lansabex.squaremessenger.R.string.save, com.lansabex.squaremessenger.R.string.cancel),
        UNKNOWN(-1);
        public int titleResId;
        public int positiveResId;
        public int negativeResId;

        DialogPreset(int titleResId) {
            this.titleResId = titleResId;
        }

        public String getTitle() {
            return CommonApplication.getAppContext().getString(titleResId);
        }

        DialogPreset(int titleResId, int positiveResId, int negativeResId) {
            this.titleResId = titleResId;
            this.positiveResId = positiveResId;
            this.negativeResId = negativeResId;
        }
    }

    /**
     * The save button starts disabled and turns blue only once the text watcher sees text that
     * differs from initialContent. context and initialText are assigned before inflateView() runs
     * because it reads both.
     */
    public void show(Context context, FragmentManager fragmentManager, DialogPreset dialogPreset, String targetId, String initialContent, View.OnClickListener originalClickListener) {
        dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.targetId = targetId;
        this.initialText = initialContent;
        contactManager = ModuleManager.getInstance().getBuddyModule();
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.DISABLED);
        String title = dialogPreset.getTitle();
        dialog.setTitle(title);
        View textView = inflateView(context);
        dialog.setHeaderText(null);

        dialog.setLockScreenFlag(false);
        dialog.setScrollable(false);
        // The check button gets the preset's positive label and submits the edit. The button set
        // through setPositiveButton gets the negative label and only cancels the dialog.
        dialog.setCheckButtonRes(dialogPreset.positiveResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toDialogInterface(dialog);
                AdditionalInfoDialog.this.dialog.setBodyBold(false);
                submitEdit();
            }
        });
        dialog.setPositiveButton(dialogPreset.negativeResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setCustomView(textView);
        dialog.show(fragmentManager, dialogPreset.getTitle());
    }

    public static DialogInterface toDialogInterface(final DialogInterface dialogInterface) {
        return dialogInterface;
    }

    /**
     * On focus, shows the cursor and keyboard and picks edit mode only when the box holds text. On
     * losing focus, it clears the padding, returns to normal mode (which hides any error line) and
     * hides the keyboard.
     */
    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            inputBox.setCursorVisible(true);
            if (inputBox.getText().toString().equalsIgnoreCase("")) {
                updateInputDisplay(InputMode.ADDITIONAL_INPUT_MODE_NORMAL);
            } else {
                updateInputDisplay(InputMode.ADDITIONAL_INPUT_MODE_EDIT);
            }

            inputMethodManager.showSoftInput(inputBox, 0);

        } else {
            inputBox.setPadding(0, 0, 0, 0);
            updateInputDisplay(InputMode.ADDITIONAL_INPUT_MODE_NORMAL);
            inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
        }
    }

    /**
     * Done submits the same way the check button does. Returning true consumes the action so the
     * keyboard's default handling is skipped; any other action returns false and falls through.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitEdit();
            return true;
        }
        return false;
    }

    @Override
    public void onMaxLengthReached(int maxLength) {
        updateInputDisplay(InputMode.ADDITIONAL_INPUT_MODE_ERROR_MAX_LENGTH);
    }

    /**
     * Holds the dialog only weakly, so a pending reply does not keep a closed dialog alive; a
     * reply that arrives after the dialog is collected is dropped. The no-argument Handler
     * constructor binds it to the looper of the thread that constructs the dialog, and replies are
     * handled on that thread.
     */
    public static class DialogHandler extends Handler {
        public final WeakReference<AdditionalInfoDialog> dialogRef;

        public DialogHandler(AdditionalInfoDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            AdditionalInfoDialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.handleResponse(msg);
            }
        }
    }

    public final DialogHandler handler = new DialogHandler(this);

    /**
     * Refuses to submit, showing a toast, when the network state is -3 or -2 or when the text
     * contains emoji. Otherwise it disables the box and, if the contact service exists, shows
     * progress and sends the whole text under request code 1000. Any exception raised while
     * sending is only logged.
     */
    public final void submitEdit() {
        Logger2.logWarning("actionEditMessage()", TAG);
        int netState = NetworkState.getNetState(CommonApplication.getAppContext());

        if (-3 == netState || -2 == netState) {
            ToastUtil.postFilledToast(context, context.getString(R.string.common_network_connection_unstable_check_connection));
        } else {
            if (ChatTextUtil.containsEmoji(inputBox.getText().toString())) {
                ToastUtil.postFilledToast(context, context.getString(com.lansabex.squaremessenger.R.string.forbid_special_keycode));
            } else {
                try {
                    // Disabled before sending so the user cannot change the text while the request
                    // is pending. handleModifyResponse re-enables the box on failure, and on
                    // success it reads the box's text as the saved value.
                    inputBox.setEnabled(false);
                    if (contactManager != null) {
                        showProgress(context.getString(com.lansabex.squaremessenger.R.string.buddy_list_progress_dialog_message));
                        contactManager.modifyByName(handler, 1000, targetId, inputBox.getText().toString());
                    }
                } catch (Exception e) {
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("ED aM: " + e.toString(), TAG);
                    }
                }
            }
        }
    }

    /**
     * Clearing the field lets showProgress build a new dialog, with a fresh message, the next time
     * it runs.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Inflates the body layout, stores the box, the error line and the counter in fields, and
     * configures the box. The text watcher is attached before initialText is set, so setting the
     * text already refreshes the counter and the button colour. Because that text equals
     * initialText, the button stays disabled.
     */
    public final View inflateView(Context context) {
        View dialogLayout = View.inflate(context, com.lansabex.squaremessenger.R.layout.layout_edit_addtional_info_dialog, null);
        inputBox = (EditText) dialogLayout.findViewById(com.lansabex.squaremessenger.R.id.additional_info_input_box);
        duplicateNameView = (TextView) dialogLayout.findViewById(com.lansabex.squaremessenger.R.id.additional_info_duplicated_name);
        limitTextView = (TextView) dialogLayout.findViewById(com.lansabex.squaremessenger.R.id.additional_info_limit_text);
        textWatcher = createTextWatcher();
        // onEditorAction handles this action.
        inputBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputBox.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Filters run in array order, each one receiving the previous one's output. The
        // length-capping toast filter sees the input first, then the anonymous filter applies its
        // own 256-character cap and the character check.
        inputBox.setFilters(new InputFilter[]{
                new MaxLengthToastFilter(this.context, this, 256),
                new InputFilter.LengthFilter(256) {
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Computes the length-capped result first, but returns it only if no
                        // character in the original source range is blocked. For example, pasting
                        // text that holds one emoji stored as a surrogate pair hits SURROGATE on
                        // its first half, shows the toast and drops the whole paste, not just that
                        // character.
                        CharSequence returnFilter = super.filter(source, start, end, dest, dstart, dend);
                        // Rejects surrogate, non-spacing mark and other-symbol characters.
                        for (int index = start; index < end; ++index) {
                            int type = Character.getType(source.charAt(index));
                            if (type == Character.SURROGATE || type == Character.NON_SPACING_MARK || type == Character.OTHER_SYMBOL) {
                                ToastUtil.showStringResToast(context, com.lansabex.squaremessenger.R.string.blocked_character_toast_message);
                                // Returning the empty string discards the entire inserted range,
                                // so the box keeps its previous content.
                                return "";
                            }
                        }
                        // null from the superclass means the insert fits unchanged; otherwise this
                        // is the insert truncated to fit 256 characters.
                        return returnFilter;
                    }
                }
        });
        inputBox.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
        inputBox.addTextChangedListener(textWatcher);
        if (initialText != null && !initialText.isEmpty()) {
            inputBox.setText(initialText);
            inputBox.setSelection(initialText.length());
        }
        inputBox.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        ToolbarUtils.applyEditTextStyle(inputBox, ColorUtil.getColor(inputBox.getContext(), com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3));
        return dialogLayout;
    }

    /**
     * msg.obj is cast before what is checked, so every message sent to this handler must carry a
     * BlueHttpTextResponseEntry or null. Only what 1000 dismisses the progress and processes the
     * result.
     */
    public final void handleResponse(Message msg) {
        final BlueHttpTextResponseEntry httpResponseEntry = (BlueHttpTextResponseEntry) msg.obj;
        if (msg.what == 1000) {
            dismissProgress();
            handleModifyResponse(httpResponseEntry);
        }
    }

    /**
     * Toasts the server's error text when the entry has a non-empty one, then a resource string
     * when resId is not -1. The error object must be a String or null for the cast to succeed. The
     * caller in this class passes -1, so only the server text is shown.
     */
    public final void handleHttpError(BlueHttpTextResponseEntry httpTextResponseEntry, int resId) {
        Logger2.logWarning("httpResponseError()", TAG);
        String errorMessage = null;
        if (httpTextResponseEntry != null) {
            errorMessage = (String) httpTextResponseEntry.getHttpResponseErrorObject();
        }
        if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
            Logger2.logError(errorMessage, TAG);
            ToastUtil.showToastSafely(context, errorMessage);
        }
        if (resId != -1) {
            ToastUtil.showResToastDedup(context, resId);
        }
    }

    /**
     * Failure means a null entry, a failed connection or an ERROR result code: the box is
     * re-enabled for another try and the dialog stays open. On success it toasts, posts a contact
     * event carrying targetId and the box's current text, and dismisses the dialog.
     */
    public final void handleModifyResponse(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logWarning("httpResponseModifyMessage()", TAG);
        if (httpResponseEntry == null || !httpResponseEntry.isConnectionSuccess() || httpResponseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            inputBox.setEnabled(true);
            handleHttpError(httpResponseEntry, -1);
        } else {
            ToastUtil.postFilledToast(context, context.getString(R.string.toast_save_media));
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ContactEvent(MessagingEvents.ContactEvent.ContactAction.ADDITIONAL_ADDRESS, targetId, inputBox.getText().toString()));
            dialog.dismiss();
        }
    }

    public final TextWatcher createTextWatcher() {
        return new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the length before the change so onTextChanged can tell when an edit left
                // the length at 256.
                previousLength = String.valueOf(s).length();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = String.valueOf(s);
                // Text made only of whitespace counts as empty and shows normal mode.
                if (text.trim().length() > 0) {
                    // Both lengths at 256 means the change left a full box full. For example,
                    // selecting one character of a full box and typing another goes from 256 to
                    // 256 and shows the max-length error instead of edit mode.
                    if (previousLength == 256 && text.length() == 256) {
                        updateInputDisplay(InputMode.ADDITIONAL_INPUT_MODE_ERROR_MAX_LENGTH);
                    } else {
                        updateInputDisplay(InputMode.ADDITIONAL_INPUT_MODE_EDIT);
                    }
                } else {
                    updateInputDisplay(InputMode.ADDITIONAL_INPUT_MODE_NORMAL);
                }
            }

            public void afterTextChanged(Editable s) {
                // Any text that starts with a space is wiped entirely, so "  abc" pasted in
                // becomes empty. Clearing fires this watcher again with empty text before the
                // check below runs.
                if (s.toString().startsWith(" ")) {
                    inputBox.getText().clear();
                }
                // The save button is blue only while the text differs from initialText. When
                // initialText is null, any text, even empty, turns it blue.
                if (initialText != null && initialText.equals(inputBox.getText().toString())) {
                    dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
                } else {
                    dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
                }
            }
        };
    }

    /**
     * Always refreshes the counter as the current length over 256, for example 12/256. It then
     * hides the error line for NORMAL and EDIT, or shows it in the error colour with the matching
     * message for the two error modes.
     */
    public final void updateInputDisplay(InputMode mode) {
        Logger2.logWarning("setInputFieldDisplay()", TAG);
        limitTextView.setText(String.valueOf(inputBox.getText().toString().length()) + "/" + String.valueOf(256));
        if (mode == InputMode.ADDITIONAL_INPUT_MODE_NORMAL) {
            duplicateNameView.setVisibility(View.INVISIBLE);
        } else if (mode == InputMode.ADDITIONAL_INPUT_MODE_EDIT) {
            duplicateNameView.setVisibility(View.INVISIBLE);
        } else if (mode == InputMode.ADDITIONAL_INPUT_MODE_ERROR_DUPLICATE_NAME) {
            duplicateNameView.setText(com.lansabex.squaremessenger.R.string.contact_already_exist_group_name);
            duplicateNameView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.skin_popup_edit_text_error_color));
            duplicateNameView.setVisibility(View.VISIBLE);

        } else if (mode == InputMode.ADDITIONAL_INPUT_MODE_ERROR_MAX_LENGTH) {
            duplicateNameView.setText(com.lansabex.squaremessenger.R.string.profile_addtional_info_max_length);
            duplicateNameView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.skin_popup_edit_text_error_color));
            duplicateNameView.setVisibility(View.VISIBLE);
        }
    }

    public enum InputMode {
        ADDITIONAL_INPUT_MODE_NORMAL,
        ADDITIONAL_INPUT_MODE_EDIT,
        ADDITIONAL_INPUT_MODE_ERROR_DUPLICATE_NAME,
        ADDITIONAL_INPUT_MODE_ERROR_MAX_LENGTH
    }

    /**
     * An existing progress dialog is shown again without updating its message, so a new message
     * appears only after dismissProgress has cleared the field. context must be an Activity,
     * otherwise the cast throws.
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
}
