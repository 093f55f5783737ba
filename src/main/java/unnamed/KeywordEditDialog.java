/*
 * Builds and shows a bottom-sheet dialog for adding a new keyword or editing an existing one, with
 * text of at most 20 characters. show() must run first: it stores the context, edit index, initial
 * text and existing keywords, creates the dialog and then calls createView, which fills the view
 * fields that setInputFieldDisplay and the listeners use. Typing, focus changes and the length
 * filter's callback all go through setInputFieldDisplay to redraw the counter, underline and
 * message line. On confirm, actionEditMsgMessage rejects emoji and duplicates, then posts an
 * ActionResultEvent with the trimmed text and dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.UserSettingValueEntry;
import com.lansabex.mysinglesquare.appmessage.view.CleanableEditText;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class KeywordEditDialog implements LengthFilterWithListener.LengthListener {

    /**
     * Log tag passed to each Logger2 call in this class.
     */
    public static final String TAG = "hj3";

    /**
     * 0 for make mode and 1 for edit mode. show() sets it from the request type;
     * actionEditMsgMessage reads it to choose the event action, and checkValidationItems reads it
     * to skip the item being edited.
     */
    public int requestMode = 0;

    public MessageBottomSheetDialog dialog;

    public CleanableEditText inputBox;
    public TextView duplicateNameText;
    public TextView limitText;
    public ImageView underline;

    /**
     * editIndex is the seqId of the keyword being edited and is sent with the EDIT event.
     * textLength holds the text length captured just before each change, so onTextChanged can
     * compare the lengths before and after.
     */
    public int editIndex, textLength;

    /**
     * Text that createView puts in the input box; null or empty leaves the box blank.
     */
    public String initialText;

    public TextWatcher textWatcher;

    /**
     * Existing keywords checked for duplicates; when null, no duplicate is ever found.
     */
    public ArrayList<UserSettingValueEntry> mKeywordItems;

    /**
     * Maps each request to its title and button string resources. UNKNOWN sets only a title of -1
     * and leaves both button resources at 0.
     */
    public enum RequestType {
        REQUEST_TYPE_MAKE_MSG(R.string.settings_keyword_list_add, R.string.OK, R.string.cancel),
        REQUEST_TYPE_EDIT_MSG(R.string.settings_keyword_list_edit, R.string.OK, R.string.cancel),
        UNKNOWN(-1);

        public int titleRes;

        public int positiveButtonRes;
        public int negativeButtonRes;

        RequestType(int titleRes) {
            this.titleRes = titleRes;
        }

        RequestType(int titleRes, int positiveButtonRes, int negativeButtonRes) {
            this.titleRes = titleRes;
            this.positiveButtonRes = positiveButtonRes;
            this.negativeButtonRes = negativeButtonRes;
        }

        /**
         * Resolves the title through the application context, so it does not need the dialog's
         * context.
         */
        public String getTitle() {
            return CommonApplication.getAppContext().getString(titleRes);
        }
    }

    /**
     * Display states applied by setInputFieldDisplay. NORMAL and EDIT hide the message line and
     * differ in underline color; the two error states show the message line.
     */
    public enum InputMode {
        KEYWORD_MSG_INPUT_MODE_NORMAL, KEYWORD_MSG_INPUT_MODE_EDIT, KEYWORD_MSG_INPUT_MODE_ERROR_DUPLICATE_NAME, KEYWORD_MSG_INPUT_MODE_ERROR_MAX_LENGTH
    }

    /**
     * Context passed to show(). createView inflates with its own parameter but uses this field for
     * the length filter and theme colors.
     */
    public Context context = null;

    public static KeywordEditDialog newInstance() {
        return new KeywordEditDialog();
    }

    /**
     * LengthListener callback for when the input reaches its maximum. maxnum is not used; the
     * method only switches on the error display.
     */
    @Override
    public void onMaxLengthReached(int maxnum) {
        setInputFieldDisplay(InputMode.KEYWORD_MSG_INPUT_MODE_ERROR_MAX_LENGTH);
    }

    /**
     * Checks run in this order: emoji first (toast only, nothing else changes), then duplicates
     * (error state, dialog stays open), then empty trimmed text (silent return). Only text that
     * passes all three is posted.
     */
    public final void actionEditMsgMessage() {
        Logger2.logWarning("actionEditMsgMessage() " + requestMode, TAG);
        boolean checkResultDuplicateNames;

        if (ChatTextUtil.containsEmoji(inputBox.getText().toString())) {

            // view toast.
            ToastUtil.showResToastDedup(context, R.string.forbid_special_keycode);
        } else {

            Logger2.logWarning("checkValidationItems()", TAG);
            checkResultDuplicateNames = checkValidationItems();

            if (checkResultDuplicateNames) { // have a duplicated name.
                // 다이얼로그에 에러 상태 보여주기..(말풍선까지는 X)
                setInputFieldDisplay(InputMode.KEYWORD_MSG_INPUT_MODE_ERROR_DUPLICATE_NAME);

            } else {

                // Trimmed so that leading and trailing spaces never reach the posted event;
                // whitespace-only input stops at the next check.
                String inputText = inputBox.getText().toString().trim();

                if (inputText.isEmpty()) {
                    return;
                }

                if (inputText.length() > 0) {
                    try {
                        // Disabled before posting so the text can no longer change once the event
                        // is sent.
                        inputBox.setEnabled(false);

                        // Edit mode also sends editIndex; make mode sends only the text.
                        if (requestMode == 1) {
                            // edit mode.
                            MessagingEvents.getSharedHelper().post(new MessagingEvents.ActionResultEvent(MessagingEvents.ActionResultEvent.ChatroomEditAction.EDIT, editIndex, inputText));
                        } else {
                            // make mode.
                            MessagingEvents.getSharedHelper().post(new MessagingEvents.ActionResultEvent(MessagingEvents.ActionResultEvent.ChatroomEditAction.MAKE, inputText));
                        }

                        dialog.dismiss();
                    } catch (Exception e) {
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logError("ED aM: " + e.toString(), TAG);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates the dialog body and wires its listeners. It assigns inputBox, underline,
     * duplicateNameText and limitText, so setInputFieldDisplay can run only after this method.
     */
    public final View createView(Context context) {

        View view = View.inflate(context, R.layout.layout_edit_status_dialog, null);
        inputBox = view.findViewById(R.id.status_edit_alert_input_box);
        inputBox.setHint(R.string.settings_keyword_list_hint);

        underline = view.findViewById(R.id.status_edit_alert_input_underline);
        duplicateNameText = view.findViewById(R.id.status_edit_alert_duplicated_name);
        limitText = view.findViewById(R.id.status_edit_alert_limit_text);

        // Puts the cursor at the end of the initial text.
        if (initialText != null && !initialText.isEmpty()) {
            inputBox.setText(initialText);
            inputBox.setSelection(initialText.length());
        }

        // The watcher is built here but added only after the setText above, so the initial text
        // does not trigger it; show() sets the starting button color instead.
        textWatcher = createTextWatcher();
        // setFilters replaces any filters set by the layout. This filter caps input at 20
        // characters and takes this object as its listener.
        inputBox.setFilters(new InputFilter[]{new MaxLengthToastFilter(this.context, this, 20)});

        // set listener.
        inputBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Gaining focus shows EDIT for non-empty text and NORMAL for empty text. Losing focus
            // always returns to NORMAL, which also hides any error message.
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (inputBox.getText().toString().equalsIgnoreCase("")) {
                        setInputFieldDisplay(InputMode.KEYWORD_MSG_INPUT_MODE_NORMAL);
                    } else {
                        setInputFieldDisplay(InputMode.KEYWORD_MSG_INPUT_MODE_EDIT);
                    }
                } else {
                    setInputFieldDisplay(InputMode.KEYWORD_MSG_INPUT_MODE_NORMAL);
                }
            }
        });

        inputBox.addTextChangedListener(textWatcher);
        inputBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // event listener.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard submits the same way as the confirm button. Returning true
                // consumes the action; other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    actionEditMsgMessage();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // bind initial text.
        limitText.setText("" + inputBox.getText().toString().length() + "/20");
        // Counter color follows the NORMAL-mode rule: the theme sub-text color when the trimmed
        // text is non-empty, the fixed color resource otherwise.
        if (TextUtils.getTrimmedLength(inputBox.getText().toString()) > 0) {
            limitText.setTextColor(ThemeUtils.getThemeColor(this.context, R.attr.SubTextColor_1));
        } else {
            limitText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_cccccc_8e8e9d));
        }

        // The message line starts empty but visible, so it keeps its space until
        // setInputFieldDisplay sets a message or hides it.
        duplicateNameText.setText("");
        duplicateNameText.setVisibility(View.VISIBLE);

        // cursor color
        ToolbarUtils.applyEditTextStyle(inputBox, ColorUtil.getColor(CommonApplication.getAppContext(), R.color.skin_edit_cursor_color));
        return view;
    }

    public final TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // Saves the length before the edit for the max-length check in onTextChanged.
                final String changedInputText = String.valueOf(s);
                textLength = changedInputText.length();
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                String changedInputText = String.valueOf(s);

                // Whitespace-only text counts as empty: it gets the NORMAL display and a disabled
                // positive button.
                if (changedInputText.trim().length() > 0) {

                    // maxlength check.
                    if ((textLength == 20) && (changedInputText.length() == 20)) {
                        setInputFieldDisplay(InputMode.KEYWORD_MSG_INPUT_MODE_ERROR_MAX_LENGTH);
                    } else {
                        setInputFieldDisplay(InputMode.KEYWORD_MSG_INPUT_MODE_EDIT);
                    }
                    dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
                } else {
                    setInputFieldDisplay(InputMode.KEYWORD_MSG_INPUT_MODE_NORMAL);
                    dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // empty.
            }
        };
    }

    /**
     * Always refreshes the counter with the untrimmed length first, so "  ab" shows 4/20. It then
     * styles the counter, underline and message line for the given mode.
     */
    public final void setInputFieldDisplay(InputMode inputMode) {
        Logger2.logWarning("setInputFieldDisplay()", TAG);
        limitText.setText(inputBox.getText().toString().length() + "/20");

        if (inputMode == InputMode.KEYWORD_MSG_INPUT_MODE_NORMAL) {
            // In NORMAL mode the counter color depends on whether trimmed text exists, the same
            // rule createView applies.
            if (TextUtils.getTrimmedLength(inputBox.getText().toString()) > 0) {
                limitText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.SubTextColor_1));
            } else {
                limitText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_cccccc_8e8e9d));
            }
            underline.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_line_normal_color));
            duplicateNameText.setVisibility(View.INVISIBLE);
        } else if (inputMode == InputMode.KEYWORD_MSG_INPUT_MODE_EDIT) {
            limitText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.SubTextColor_1));
            underline.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_line_edit_color));
            duplicateNameText.setVisibility(View.INVISIBLE);
        } else if (inputMode == InputMode.KEYWORD_MSG_INPUT_MODE_ERROR_DUPLICATE_NAME) {
            // The duplicate error keeps the normal counter color and shows the duplicate message
            // in the error text color.
            limitText.setTextColor(ThemeUtils.getThemeColor(context, R.attr.SubTextColor_1));
            underline.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
            duplicateNameText.setText(R.string.settings_keyword_list_duplicated);
            duplicateNameText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));
            duplicateNameText.setVisibility(View.VISIBLE);
        } else if (inputMode == InputMode.KEYWORD_MSG_INPUT_MODE_ERROR_MAX_LENGTH) {
            // Unlike the duplicate error, the max-length error also gives the counter the error
            // color.
            limitText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
            underline.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
            duplicateNameText.setText(com.lansabex.docviewer.R.string.toast_text_max_Length);
            duplicateNameText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));
            duplicateNameText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return true : duplicated names exist.
     */
    private boolean checkValidationItems() {

        // With a null list no comparison runs and the result is false.
        if (mKeywordItems != null) {
            String newKeyword = inputBox.getText().toString().trim();
            // Example: in edit mode with editIndex 7, an item whose seqId is 7 is skipped, so
            // saving unchanged text is not a duplicate. "Tea " matches a stored "Tea", but "tea"
            // does not.
            for (int i = 0; i < mKeywordItems.size(); i++) {
                // Trimmed text is compared case-sensitively against each existing value other than the one being edited.
                if ((requestMode != 1 || mKeywordItems.get(i).seqId != editIndex) && newKeyword.compareTo(mKeywordItems.get(i).value.trim()) == 0) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Must be called before the other methods. It sets the state and builds the dialog, and it
     * calls createView only after context and dialog are assigned, because the view's filter and
     * text watcher use them.
     */
    public void show(Context context, FragmentManager fragmentManager, RequestType requestType, int editIdx, String value, ArrayList<UserSettingValueEntry> keywordItems) {

        dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        this.context = context;
        editIndex = editIdx;
        initialText = value;
        mKeywordItems = keywordItems;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (!TextUtils.isEmpty(value)) {   // enable the confirm button when there is initial text
            dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        } else {
            dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.DISABLED);
        }

        String title = requestType.getTitle();
        // Any type other than REQUEST_TYPE_MAKE_MSG, including UNKNOWN, selects edit mode.
        if (requestType == RequestType.REQUEST_TYPE_MAKE_MSG) {
            requestMode = 0;

        } else {
            requestMode = 1;
        }

        dialog.setTitle(title);
        View view = createView(context);

        dialog.setLockScreenFlag(false);
        // The button labeled with positiveButtonRes turns off bold body text and then runs the
        // same submit path as the keyboard Done action.
        dialog.setCheckButtonRes(requestType.positiveButtonRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeywordEditDialog.this.dialog.setBodyBold(false);
                actionEditMsgMessage();
            }
        });

        // The button labeled with negativeButtonRes cancels the dialog without posting anything.
        dialog.setPositiveButton(requestType.negativeButtonRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.setCustomView(view);
        // The title string also serves as the fragment tag.
        dialog.show(fragmentManager, requestType.getTitle());
    }
}
