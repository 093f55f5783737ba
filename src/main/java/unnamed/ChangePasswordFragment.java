/*
 * Screen for changing a signed-in user's password from three fields: the current password, a new
 * one and a confirmation. Each edit to the new-password field re-runs the rule checks and ticks
 * one checkbox per rule. The rules are a length of 4–12, at least one letter and one digit from an
 * allowed set, no character three times in a row, no run of three steadily stepping digits, and no
 * match of CommonUtils.matchesConfiguredPattern. The confirmation watcher enables the submit
 * button whenever the two entries match. Submit re-checks every rule, encrypts all three fields
 * with a key taken from the login id and sends them; the reply arrives as message 1 on a
 * main-thread handler that shows a success or error dialog. onCreateView must run before any
 * watcher or listener fires, since they all use the views it looks up.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.widget.CustomClearableEditText;
import com.lansabex.squaremessenger.R;

import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {

    /**
     * Matches any allowed character followed by two copies of itself, so "aaa" or "777" is found
     * anywhere in the text while "aa7a" is not.
     */
    private static final Pattern REPEATED_CHARS_PATTERN = Pattern.compile("([a-zA-Z0-9!@#$%^&*?_~()])\\1\\1");

    private final String logTag = ChangePasswordFragment.class.getSimpleName();
    /**
     * Read from the host activity's "loginId" intent extra in onCreate; after filterServerPrefix
     * it is both the key source for encryption and the account id sent with the change request.
     */
    private String loginId;
    /**
     * Taken from ModuleManager in onCreate and left null if that lookup throws; used after a
     * successful change to request a token refresh.
     */
    private ILifeCycleModule lifeCycleModule;
    private ViewDataBindingBase binding;
    private CustomClearableEditText currentPasswordEdit;
    private ImageView currentPasswordToggle;
    private View currentPasswordUnderline;
    private CustomClearableEditText newPasswordEdit;
    private ImageView newPasswordToggle;
    private View newPasswordUnderline;
    private CustomClearableEditText confirmPasswordEdit;
    private ImageView confirmPasswordToggle;
    private View confirmPasswordUnderline;
    private CheckBox lengthBox;
    /**
     * Bound to the letterDigitCheckBox view, so it shows the letter-and-digit rule, not a length
     * rule.
     */
    private CheckBox confirmPasswordLengthBox;
    private CheckBox noRepeatedCharsBox;
    private CheckBox noSequenceBox;
    private CheckBox allowedCharsBox;
    private Button submitButton;
    /**
     * Each flag records the state its toggle last applied; toggle clicks pass the negation to
     * setPasswordVisible, and all three start as false.
     */
    private boolean currentPasswordVisible;
    private boolean newPasswordVisible;
    private boolean confirmPasswordVisible;
    /**
     * Last new-password text read by validatePassword.
     */
    private String newPassword;
    /**
     * Results of the most recent validatePassword run, cached so updateCheckBoxes can copy them
     * onto the five rule checkboxes.
     */
    private boolean isLengthValid;
    private boolean hasLetterAndDigit;
    private boolean noRepeatedChars;
    private boolean noSequence;
    private boolean allowedCharsOnly;

    private final TextWatcher currentPasswordWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            s.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        // Shows the eye toggle and the clear image only while the field has text; emptying it
        // hides both, using INVISIBLE so the row keeps its layout space.
        public void afterTextChanged(Editable s) {
            if (currentPasswordEdit.getText().length() > 0) {
                currentPasswordToggle.setVisibility(View.VISIBLE);
                currentPasswordEdit.setImageGone(false);
                return;
            }
            currentPasswordToggle.setVisibility(View.INVISIBLE);
            currentPasswordEdit.setImageGone(true);
        }
    };

    private final TextWatcher newPasswordWatcher = new TextWatcher() {
        private String previousText;

        // Snapshot taken before each edit so onTextChanged can skip validation when the full text
        // ends up unchanged, such as a setText with the same value.
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.equals(s.toString(), previousText)) {
                // validatePassword also clears the confirmation field, so any real edit to the new
                // password forces the confirmation to be typed again.
                validatePassword();
            }
        }

        public void afterTextChanged(Editable s) {
            if (newPasswordEdit.getText().length() > 0) {
                newPasswordToggle.setVisibility(View.VISIBLE);
                newPasswordEdit.setImageGone(false);
                return;
            }
            newPasswordToggle.setVisibility(View.INVISIBLE);
            newPasswordEdit.setImageGone(true);
        }
    };

    private final TextWatcher confirmPasswordWatcher = new TextWatcher() {
        private String previousText;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.equals(s.toString(), previousText)) {
                // Button state depends only on the two fields being equal, and the rules run again
                // on click. Two empty fields count as matching and enable the button, but a click
                // then fails the length rule and sends nothing.
                submitButton.setEnabled(isPasswordMatching());
            }
        }

        public void afterTextChanged(Editable s) {
            if (confirmPasswordEdit.getText().length() > 0) {
                confirmPasswordToggle.setVisibility(View.VISIBLE);
                confirmPasswordEdit.setImageGone(false);
                return;
            }
            confirmPasswordToggle.setVisibility(View.INVISIBLE);
            confirmPasswordEdit.setImageGone(true);
        }
    };

    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            String pw = newPasswordEdit.getText().toString();
            // The button only tracks matching, so every rule is checked again here; if any fails,
            // the click does nothing and shows no message.
            if (isPasswordMatching() && isLengthValid(pw) && hasLetterAndDigitOnly(pw) && !hasRepeatedChars(pw)
                    && !hasSequentialDigits(pw) && !CommonUtils.matchesConfiguredPattern(pw)) {
                showLoading(getResources().getString(R.string.setting_webview_please_wait));
                AesEncryptor encryptor = new AesEncryptor();
                // The same stripped id feeds both the encryption key and the request's account
                // argument.
                String oAppKey = filterServerPrefix(loginId);
                try {
                    // The passwords are AES-encrypted with a key derived from the login id
                    encryptor.setKey(SessionManager.normalizeKey(oAppKey));
                    String origin = AesEncryptor.encrypt(currentPasswordEdit.getText().toString());
                    String fetchDocs = AesEncryptor.encrypt(newPasswordEdit.getText().toString());
                    String push = AesEncryptor.encrypt(confirmPasswordEdit.getText().toString());
                    // Request code 1 is what mainHandler.handleMessage tests for when the reply
                    // comes back.
                    LoginRequests.send(mainHandler, 1, oAppKey, origin, fetchDocs, push);
                } catch (Exception e) {
                    // Any failure in key setup, encryption or sending is only logged; the loading
                    // view shown above stays up, because only the handler hides it.
                    Logger2.logError("AES encrypt Exception", logTag);
                }
            }
        }
    };

    /**
     * Bound to the main looper, so the reply code below can touch views and show dialogs directly.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            // Stays empty on success, so the verbose log at the end then prints an empty error.
            String error = "";
            if (message.what == 1) {
                BlueHttpTextResponseEntry changePwdResponse = (BlueHttpTextResponseEntry) message.obj;
                if (changePwdResponse != null) {
                    // Success needs a connected response whose result code is neither ERROR nor
                    // UNAUTHROIZED; any other response goes to the error branch.
                    if (!(!changePwdResponse.isConnectionSuccess() || changePwdResponse.getHttpResultCode() == HttpResultCode.ERROR || changePwdResponse.getHttpResultCode() == HttpResultCode.UNAUTHROIZED)) {
                        hideLoading();
                        ChangePasswordFragment.this.lifeCycleModule.requestRefreshToken(null, -1);
                        MessageBottomSheetDialog alertDialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                        alertDialogFragment.setTitleResId(R.string.lifecycle_auth_change_pass_notice);
                        alertDialogFragment.setFooterResId(R.string.lifecycle_auth_change_pass_success);
                        // Confirming the success dialog finishes the whole host activity instead
                        // of only leaving this fragment.
                        alertDialogFragment.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (dialog, which) -> finishActivity(dialog, which));
                        FragmentActivity activity = ChangePasswordFragment.this.getActivity();
                        // Throws if the fragment has been detached by the time the reply arrives.
                        Objects.requireNonNull(activity);
                        alertDialogFragment.show(activity.getSupportFragmentManager(), logTag);
                    } else {
                        // The error object is cast to String, so the response must carry the raw
                        // body text here.
                        error = (String) changePwdResponse.getHttpResponseErrorObject();
                        // Status 500 is handled below with a fixed server-error message whatever
                        // the body holds; other statuses inspect the body.
                        if (changePwdResponse.getHttpStatus() != 500) {
                            if (ChangePasswordFragment.this.getActivity() != null) {
                                hideLoading();
                                if (error != null && !TextUtils.isEmpty(error)) {
                                    String errStr = null;
                                    try {
                                        // The body is expected to be JSON with an "error" field.
                                        // If parsing fails or the field is missing, errStr stays
                                        // null and the message falls back to the generic
                                        // server-error string.
                                        errStr = new JSONObject(error).getString("error");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        error = getString(R.string.voice_recognizer_error_server);
                                    }
                                    // An "unauthorized" error means the current password was
                                    // wrong, e.g. body {"error":"unauthorized"}. The field is
                                    // marked inline and the method returns, so neither a dialog
                                    // nor the verbose log follows.
                                    if (errStr != null && errStr.contains("unauthorized")) {
                                        showWrongPasswordError();
                                        return;
                                    } else if (errStr != null && errStr.contains("MB0719")) {
                                        error = getString(R.string.lifecycle_auth_change_password_error_mb0719);
                                    }
                                } else {
                                    // A null or empty error body is reported as an unstable
                                    // network connection.
                                    error = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                                }
                                MessageBottomSheetDialog alertDialogFragment2 = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                                alertDialogFragment2.setTitleResId(R.string.auth_alert_error);
                                alertDialogFragment2.setFooterText(error);
                                // OK dismisses the dialog and pops this fragment off the back
                                // stack, unlike the success path, which finishes the activity.
                                alertDialogFragment2.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (dialog, which) -> popBackStackOnDismiss(dialog, which));
                                alertDialogFragment2.show(ChangePasswordFragment.this.getActivity().getSupportFragmentManager(), logTag);
                            }
                        } else if (ChangePasswordFragment.this.getActivity() != null) {
                            error = getString(R.string.voice_recognizer_error_server);
                            hideLoading();
                            MessageBottomSheetDialog alertDialogFragment3 = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                            alertDialogFragment3.setTitleResId(R.string.auth_alert_error);
                            alertDialogFragment3.setFooterText(error);
                            alertDialogFragment3.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (dialog, which) -> popBackStack(dialog, which));
                            alertDialogFragment3.show(ChangePasswordFragment.this.getActivity().getSupportFragmentManager(), logTag);
                        }
                    }
                }
                // Reached for every message with code 1 except the unauthorized early return,
                // including a null response, which shows nothing and leaves the loading view up.
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("REQUEST_CHANGE_PWD : " + error, logTag);
                }
            }
        }

        private void finishActivity(DialogInterface dialog, int which) {
            if (ChangePasswordFragment.this.getActivity() != null) {
                ChangePasswordFragment.this.getActivity().finish();
            }
        }

        // Both pop helpers dismiss the dialog and then pop the top back-stack entry; they rely on
        // the fragment still being attached, since getActivity is not checked.
        private void popBackStack(DialogInterface dialog, int which) {
            dialog.dismiss();
            ChangePasswordFragment.this.getActivity().getSupportFragmentManager().popBackStack();
        }

        private void popBackStackOnDismiss(DialogInterface dialog, int which) {
            dialog.dismiss();
            ChangePasswordFragment.this.getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    // Strips a server-environment marker from the login id
    public String filterServerPrefix(String loginId) {
        // A null or empty id is returned unchanged. Otherwise only the first marker found, checked
        // in the order shown, is removed, with every occurrence of it, because String.replace
        // replaces all. Example: "user^nsta0" becomes "user".
        if (loginId != null && !loginId.isEmpty()) {
            if (loginId.contains("^ndev0")) {
                loginId = loginId.replace("^ndev0", "");
            } else if (loginId.contains("^nsta0")) {
                loginId = loginId.replace("^nsta0", "");
            } else if (loginId.contains("^nstad")) {
                loginId = loginId.replace("^nstad", "");
            }
        }
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("checkServerFilter : " + loginId, logTag);
        }
        return loginId;
    }

    private boolean isPasswordMatching() {
        // Exact, case-sensitive comparison of the two fields.
        return newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString());
    }

    /**
     * Returns true only when all five rules pass. Empty text unchecks every box and returns early,
     * leaving the cached flags and the confirmation field as they were.
     */
    private boolean validatePassword() {
        newPassword = newPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(newPassword)) {
            lengthBox.setChecked(false);
            confirmPasswordLengthBox.setChecked(false);
            noRepeatedCharsBox.setChecked(false);
            noSequenceBox.setChecked(false);
            allowedCharsBox.setChecked(false);
            return false;
        }
        isLengthValid = isLengthValid(newPassword);
        hasLetterAndDigit = hasLetterAndDigitOnly(newPassword);
        noRepeatedChars = !hasRepeatedChars(newPassword);
        noSequence = !hasSequentialDigits(newPassword);
        allowedCharsOnly = !CommonUtils.matchesConfiguredPattern(newPassword);
        updateCheckBoxes();
        // Clearing here means an earlier match cannot survive a change to the new password. If the
        // confirmation had text, its watcher sees the change and disables the submit button, since
        // the new password is non-empty.
        confirmPasswordEdit.setText("");
        if (!isLengthValid || !hasLetterAndDigit || !noRepeatedChars || !noSequence || !allowedCharsOnly) {
            return false;
        }
        newPasswordToggle.setVisibility(View.GONE);
        return true;
    }

    private boolean hasLetterAndDigitOnly(String password) {
        // The lookaheads require at least one ASCII letter and one digit anywhere, and removing
        // every allowed character must leave nothing. So "abc1" passes, "abcd" fails for lacking a
        // digit, and "ab1-" fails because "-" remains.
        return password.matches("^(?=.*[a-zA-Z])(?=.*\\d).*$") && password.replaceAll("[a-zA-Z0-9!@#$%^&*?_~()]", "").isEmpty();
    }

    private boolean isLengthValid(String password) {
        // Accepts 4 to 12 characters inclusive; "." does not match line terminators, so text
        // containing a newline fails. The upper bound matches the 12-character InputLengthFilter
        // on the fields.
        return password.matches("^.{4,12}$");
    }

    private boolean hasRepeatedChars(String password) {
        return REPEATED_CHARS_PATTERN.matcher(password).find();
    }

    // True when three digits in a row repeat or step by one in the same direction
    private boolean hasSequentialDigits(String input) {
        // Quick exit, because without three ASCII digits in a row no run can exist, e.g. "1a2b3"
        // returns false here.
        if (!Pattern.compile("[0-9]{3,}").matcher(input).find()) {
            return false;
        }
        // prevChar 0 marks "no previous digit"; its difference to any digit character is far
        // outside -1..1, so a step can only be counted from the second digit of a group.
        char prevChar = 0;
        int diff = 0;
        int consecutiveCount = 0;
        for (int i = 0; i < input.length(); i++) {
            char currentChar = input.charAt(i);
            int currentNumber = -1;
            try {
                // A character that does not parse as a single digit leaves -1 and is logged.
                currentNumber = Integer.parseInt(Character.toString(currentChar));
            } catch (NumberFormatException e) {
                Log.e(logTag, e.getMessage());
            }
            // A non-digit breaks any run, so all three trackers reset.
            if (currentNumber == -1) {
                prevChar = 0;
                diff = 0;
                consecutiveCount = 0;
            } else {
                // Previous minus current: 0 for a repeat, -1 for ascending, 1 for descending.
                int tempDiff = prevChar - currentChar;
                if (i > 0 && tempDiff > -2 && tempDiff < 2) {
                    // A run is two equal steps in a row. Trace "123": at '2' the step -1 differs
                    // from the stored diff, so the count is 0 and diff becomes -1; at '3' the step
                    // -1 equals diff, the count becomes 1 and true is returned. "121" steps -1
                    // then 1 and fails; "135" steps -2, out of range, and fails.
                    if (tempDiff == diff) {
                        consecutiveCount++;
                    } else {
                        consecutiveCount = 0;
                    }
                    if (consecutiveCount > 0) {
                        return true;
                    }
                }
                // Updated even after an out-of-range step, so a large jump such as "19" cannot
                // pair with the next step.
                diff = tempDiff;
                prevChar = currentChar;
            }
        }
        return false;
    }

    /**
     * Copies the flags cached by validatePassword, so it must run after they are computed.
     */
    private void updateCheckBoxes() {
        lengthBox.setChecked(isLengthValid);
        confirmPasswordLengthBox.setChecked(hasLetterAndDigit);
        noRepeatedCharsBox.setChecked(noRepeatedChars);
        noSequenceBox.setChecked(noSequence);
        allowedCharsBox.setChecked(allowedCharsOnly);
    }

    /**
     * Inline feedback for a wrong current password: shows the message text and switches the
     * underline drawable. Nothing in this class hides them again.
     */
    private void showWrongPasswordError() {
        binding.wrongPasswordText.setVisibility(View.VISIBLE);
        currentPasswordUnderline.setBackgroundResource(R.drawable.edit_lock_password_underline_wrong);
    }

    /**
     * type selects the field: 0 current, 1 new, 2 confirmation; other values change nothing.
     * isVisible true applies TYPE_TEXT_VARIATION_PASSWORD with the show icon, and false applies
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD with the hide icon. The selection start is read before
     * setInputType and restored after, keeping the cursor in place. Errors are only logged.
     */
    public void setPasswordVisible(int type, boolean isVisible) {
        int cursorPositionEdit;
        try {
            Logger2.logError("setPasswordView - type : " + type + ", enable : " + isVisible, logTag);
            if (type == 0) {
                cursorPositionEdit = currentPasswordEdit.getEditText().getSelectionStart();
                if (isVisible) {
                    currentPasswordVisible = true;
                    currentPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    currentPasswordEdit.setSelection(cursorPositionEdit);
                    currentPasswordToggle.setBackgroundResource(R.drawable.ic_password_show);
                } else {
                    currentPasswordVisible = false;
                    currentPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    currentPasswordEdit.setSelection(cursorPositionEdit);
                    currentPasswordToggle.setBackgroundResource(R.drawable.hide_password);
                }
            } else if (type == 1) {
                cursorPositionEdit = newPasswordEdit.getEditText().getSelectionStart();
                if (isVisible) {
                    newPasswordVisible = true;
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPasswordEdit.setSelection(cursorPositionEdit);
                    newPasswordToggle.setBackgroundResource(R.drawable.ic_password_show);
                } else {
                    newPasswordVisible = false;
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPasswordEdit.setSelection(cursorPositionEdit);
                    newPasswordToggle.setBackgroundResource(R.drawable.hide_password);
                }
            } else if (type == 2) {
                cursorPositionEdit = confirmPasswordEdit.getEditText().getSelectionStart();
                if (isVisible) {
                    confirmPasswordVisible = true;
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordEdit.setSelection(cursorPositionEdit);
                    confirmPasswordToggle.setBackgroundResource(R.drawable.ic_password_show);
                } else {
                    confirmPasswordVisible = false;
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPasswordEdit.setSelection(cursorPositionEdit);
                    confirmPasswordToggle.setBackgroundResource(R.drawable.hide_password);
                }
            }
        } catch (Exception e) {
            Logger2.logError("setPasswordView Exception", logTag);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // On failure the error is logged only when error logging is enabled, and
            // lifeCycleModule stays null.
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), logTag);
            }
        }
        // Needs the fragment attached to an activity; a missing extra leaves loginId null, which
        // filterServerPrefix returns unchanged.
        loginId = getActivity().getIntent().getStringExtra("loginId");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (ViewDataBindingBase) DataBindingUtil.inflate(inflater, R.layout.layout_lifecycle_change_password, container, false);
        // The three fields come from included layouts that reuse the same ids, so each lookup is
        // scoped to its own container.
        currentPasswordEdit = (CustomClearableEditText) binding.currentPasswordLayout.findViewById(R.id.edit);
        currentPasswordToggle = (ImageView) binding.currentPasswordLayout.findViewById(R.id.imageview_show_password);
        currentPasswordUnderline = binding.currentPasswordLayout.findViewById(R.id.edit_underline);
        newPasswordEdit = (CustomClearableEditText) binding.newPasswordLayout.findViewById(R.id.edit);
        newPasswordToggle = (ImageView) binding.newPasswordLayout.findViewById(R.id.imageview_show_password);
        newPasswordUnderline = binding.newPasswordLayout.findViewById(R.id.edit_underline);
        confirmPasswordEdit = (CustomClearableEditText) binding.confirmPasswordLayout.findViewById(R.id.edit);
        confirmPasswordToggle = (ImageView) binding.confirmPasswordLayout.findViewById(R.id.imageview_show_password);
        confirmPasswordUnderline = binding.confirmPasswordLayout.findViewById(R.id.edit_underline);
        lengthBox = binding.lengthCheckBox;
        confirmPasswordLengthBox = binding.letterDigitCheckBox;
        noRepeatedCharsBox = binding.repeatCheckBox;
        noSequenceBox = binding.sequenceCheckBox;
        allowedCharsBox = binding.patternCheckBox;
        submitButton = binding.changeButton;
        currentPasswordEdit.addTextWatcher(currentPasswordWatcher);
        currentPasswordEdit.setHint(R.string.lifecycle_auth_change_pass_current_word);
        currentPasswordEdit.setLongClickable(false);
        currentPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        currentPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        currentPasswordEdit.setTextColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_111111_ffffff));
        currentPasswordEdit.setHintTextColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_959595_7c838a));
        // On focus, only the focused field shows its toggle and clear image (when it has text),
        // and the other two fields hide theirs; the other two fields use the same pattern.
        currentPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (currentPasswordEdit.getText().length() > 0) {
                        currentPasswordToggle.setVisibility(View.VISIBLE);
                        currentPasswordEdit.setImageGone(false);
                    } else {
                        currentPasswordToggle.setVisibility(View.INVISIBLE);
                        currentPasswordEdit.setImageGone(true);
                    }
                    newPasswordToggle.setVisibility(View.GONE);
                    confirmPasswordToggle.setVisibility(View.GONE);
                    newPasswordEdit.setImageGone(true);
                    confirmPasswordEdit.setImageGone(true);
                }
            }
        });
        currentPasswordUnderline.setBackgroundColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_a5a5a5_797979));
        currentPasswordToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setPasswordVisible(0, !currentPasswordVisible);
            }
        });
        newPasswordEdit.addTextWatcher(newPasswordWatcher);
        newPasswordEdit.setHint(R.string.lifecycle_auth_change_pass_new_word);
        newPasswordEdit.setLongClickable(false);
        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        newPasswordEdit.setTextColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_111111_ffffff));
        newPasswordEdit.setHintTextColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_959595_7c838a));
        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (newPasswordEdit.getText().length() > 0) {
                        newPasswordToggle.setVisibility(View.VISIBLE);
                        newPasswordEdit.setImageGone(false);
                    } else {
                        newPasswordToggle.setVisibility(View.INVISIBLE);
                        newPasswordEdit.setImageGone(true);
                    }
                    currentPasswordToggle.setVisibility(View.GONE);
                    confirmPasswordToggle.setVisibility(View.GONE);
                    currentPasswordEdit.setImageGone(true);
                    confirmPasswordEdit.setImageGone(true);
                }
            }
        });
        newPasswordUnderline.setBackgroundColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_a5a5a5_797979));
        newPasswordToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setPasswordVisible(1, !newPasswordVisible);
            }
        });
        if (getActivity() != null) {
            // Caps input at 12 characters; setFilters replaces any filters already on the field.
            // It is applied only when attached to an activity.
            newPasswordEdit.setFilters(new InputFilter[]{new InputLengthFilter(getActivity(), R.string.lifecycle_sign_in_information, 12)});
        }
        newPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Action code 5 is EditorInfo.IME_ACTION_NEXT, which moves focus to the
                // new-password field and consumes the event. Any other action returns false and is
                // left unhandled here.
                if (i != 5) {
                    return false;
                }
                newPasswordEdit.requestFocus();
                return true;
            }
        });
        confirmPasswordEdit.addTextWatcher(confirmPasswordWatcher);
        confirmPasswordEdit.setHint(R.string.lifecycle_auth_change_pass_confirm_word);
        confirmPasswordEdit.setLongClickable(false);
        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        confirmPasswordEdit.setTextColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_111111_ffffff));
        confirmPasswordEdit.setHintTextColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_959595_7c838a));
        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (confirmPasswordEdit.getText().length() > 0) {
                        confirmPasswordToggle.setVisibility(View.VISIBLE);
                        confirmPasswordEdit.setImageGone(false);
                    } else {
                        confirmPasswordToggle.setVisibility(View.INVISIBLE);
                        confirmPasswordEdit.setImageGone(true);
                    }
                    currentPasswordToggle.setVisibility(View.GONE);
                    newPasswordToggle.setVisibility(View.GONE);
                    currentPasswordEdit.setImageGone(true);
                    newPasswordEdit.setImageGone(true);
                }
            }
        });
        confirmPasswordUnderline.setBackgroundColor(ColorUtil.getColor(getActivity(), com.lansabex.docviewer.R.color.color_a5a5a5_797979));
        confirmPasswordToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setPasswordVisible(2, !confirmPasswordVisible);
            }
        });
        if (getActivity() != null) {
            confirmPasswordEdit.setFilters(new InputFilter[]{new InputLengthFilter(getActivity(), R.string.lifecycle_sign_in_information, 12)});
        }
        confirmPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i != 5) {
                    return false;
                }
                newPasswordEdit.requestFocus();
                return true;
            }
        });
        // The flags start false, so these calls pass true and start every field masked with the
        // show icon; after this, each toggle tap flips its own flag.
        setPasswordVisible(0, !currentPasswordVisible);
        setPasswordVisible(1, !newPasswordVisible);
        setPasswordVisible(2, !confirmPasswordVisible);
        // Set last, once every view the submit listener reads has been assigned.
        submitButton.setOnClickListener(submitClickListener);
        return binding.getRoot();
    }

    public void showLoading(String message) {
        // Only mainHandler hides this view again, so a send that never produces a reply leaves it
        // shown.
        binding.loadingView.showMessage(message);
    }

    private void hideLoading() {
        binding.loadingView.hide();
    }
}
