/*
 * An edit field for chat and memo input that routes copy, cut and paste through its own code, so
 * clipboard use follows a remote copy-forward flag. Copy and cut put the selected text in the
 * static copiedText buffer. They then either hand off to the platform or replace the system clip
 * with a single space. Paste prefers non-blank system clipboard text and falls back to copiedText,
 * then setPasteResult inserts it: in chat mode with emoticon parsing and a length check, in memo
 * mode as raw text. The class also hides non-clipboard action-mode items, sets the IME Enter key
 * from a policy, and wraps the input connection for image content.
 */
package com.lansabex.knox.main.input.keyboard;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.input.autocomplete.mention.MentionDataSpan;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.AesCipherUtil;
import unnamed.ChatTextUtil;
import unnamed.ClipboardFactory;
import unnamed.ConfigManager;
import unnamed.CopyPasteListener;
import unnamed.DeviceUtil;
import unnamed.EditTextCallback;
import unnamed.EditorInfoMimeTypes;
import unnamed.EmoticonParser;
import unnamed.FileLogger;
import unnamed.LengthFilterWithListener;
import unnamed.Logger2;
import unnamed.PolicyKey2;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.RemoteConfigFlags;
import unnamed.ToastUtil;

public class CopyPasteEditText extends AppCompatEditText {
    public static final String TAG = CopyPasteEditText.class.getSimpleName();
    /**
     * Process-wide buffer shared by every instance and the static copy helpers; paste reads it
     * when the system clip is blank, such as the single space setEmptyClipData writes.
     */
    public static StringBuffer copiedText;
    /**
     * True between onCreateActionMode and onDestroyActionMode; the long-click listener only starts
     * a drag while it is set.
     */
    public boolean inActionMode;
    public CopyPasteListener copyPasteListener;
    public EditTextCallback imeBackListener;
    public InputConnectionCompat.OnCommitContentListener commitContentListener;
    /**
     * When true, setPasteResult returns before inserting anything, so pastes and setEditText calls
     * are ignored.
     */
    public boolean outerPaste;
    /**
     * When true, onCreateInputConnection takes the newline branch even if the enter-to-send policy
     * is on.
     */
    public boolean enterKey;

    /**
     * Switches paste between the chat path (emoticons, length limit, listener callbacks) and the
     * memo path (raw text, file log entry).
     */
    public boolean memoMode = false;
    /**
     * Zero until setMaxLength is called; setPasteResult then reads the limit from ConfigManager
     * instead.
     */
    public int maxLength;
    /**
     * Read once from RemoteConfigFlags in initClipboardBehavior, so a flag change is only seen by
     * fields created later.
     */
    public boolean copyForwardEnabled = true;
    public LengthFilterWithListener.LengthListener maxLengthListener;

    public CopyPasteEditText(Context context, AttributeSet attr) {
        super(context, attr);
        initClipboardBehavior();
    }

    /**
     * Returns false on every path, so callers such as setEmptyClipData always go on with their own
     * clipboard handling. On a matching device it creates and releases a ClipboardFactory object;
     * otherwise, or on NoClassDefFoundError or any other exception, it only logs.
     */
    public static boolean initSemClipboard(ClipboardManager cb) {
        try {
            if (DeviceUtil.isSamsungDevice() && isSemAvailable(CommonApplication.getAppContext())) {
                ClipboardFactory.create().release();
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("Create ClipboardDataText()", TAG);
                }
                return false;
            } else {
                Logger2.logError("Not SEP OR Brand: " + Build.BRAND, CommonApplication.getAppContext().getClass().getSimpleName());
            }
        } catch (NoClassDefFoundError ncde) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(ncde, TAG);
                Logger2.logError("Brand: " + Build.BRAND, CommonApplication.getAppContext().getClass().getSimpleName());
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
        return false;
    }

    public boolean getOuterPaste() {
        return this.outerPaste;
    }

    public void setOuterPaste(boolean outerPaste) {
        this.outerPaste = outerPaste;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Replaces the accessibility text with a fixed security message, so accessibility services
        // get that string rather than the typed content.
        info.setText(getContext().getString(com.lansabex.docviewer.R.string.security_message));
    }

    public void setEnterKey(boolean test) { this.enterKey = test; }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {

        final InputConnection ic = super.onCreateInputConnection(editorInfo);

        // If the enter-to-send policy is on and enterKey is false, the send action is added and
        // the no-enter-action flag cleared, so the keyboard shows a send key; otherwise send is
        // removed and no-enter-action set, so Enter inserts a newline.
        if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_ENTER_KEY_TO_SEND) && enterKey == false) {
            if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            }
            if ((editorInfo.imeOptions & EditorInfo.IME_ACTION_SEND) == 0) {
                editorInfo.imeOptions |= EditorInfo.IME_ACTION_SEND;
            }
        } else {
            if ((editorInfo.imeOptions & EditorInfo.IME_ACTION_SEND) != 0) {
                editorInfo.imeOptions &= ~EditorInfo.IME_ACTION_SEND;
            }
            if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
                editorInfo.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            }
        }

        String[] mimeTypes = getSupportedMimeTypes();
        EditorInfoMimeTypes.setContentMimeTypes(editorInfo, mimeTypes);
        final InputConnectionCompat.OnCommitContentListener callback = commitContentListener;

        // Without a commit-content listener the plain connection is returned, so rich image
        // content is only accepted after setOnInputConnectListener has been called before the
        // keyboard connects.
        if (ic == null || editorInfo == null || callback == null) {
            return ic;
        }

        // Return the wrapped InputConnection
        return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
    }

    /**
     * On a device that passes both checks, it only queries the ClipboardFactory object for the
     * label copy helpers use. Exceptions are logged and not rethrown; other devices just get a log
     * line.
     */
    public static void removeClipboardData2() {
        if (DeviceUtil.isSamsungDevice() && isSemAvailable(CommonApplication.getAppContext())) {
            try {
                ClipboardFactory.create().contains("KNOX_MESSAGE");
            } catch (Exception e) {
                Logger2.logError("removeClipboardData Exception :: " + e.getMessage(), TAG);
            }
        }
        else {
            Logger2.logError("removeClipboardData() not supported device", TAG);
        }
    }

    /**
     * Decides only from the package manager's system-feature list and logs the outcome either way.
     */
    public static final boolean isSemAvailable(Context ctx) {
        if (ctx.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile")) {
            Logger2.logWarning("clip isSemAvailable true", TAG);
            return true;
        }
        Logger2.logWarning("clip isSemAvailable false", TAG);
        return false;
    }

    /**
     * Always stores content in copiedText first, so paste can fall back to it. With copy-forward
     * on, the text goes to the system clipboard under the label that removeClipboardData2 looks
     * for. With it off, the clip is blanked instead. The toast only appears on API 23 and below.
     */
    public static void copyToClipboard(Context context, String content) {
        if (copiedText == null) {
            copiedText = new StringBuffer();
        }

        try {
            copiedText.delete(0, copiedText.length());
            copiedText.append(content);

            if (RemoteConfigFlags.isCopyForwardEnabled()) {
                ClipboardManager cm = (ClipboardManager) CommonApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clipData = ClipData.newPlainText("KNOX_MESSAGE", content);
                cm.setPrimaryClip(clipData);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    ToastUtil.showResToastDedup(context, R.string.copied_to_clipboard);
                }
            } else {
                setEmptyClipData(context);
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
    }

    /**
     * Same flow as copyToClipboard but with the memo-specific toast text; both write the same
     * shared copiedText.
     */
    public static void copyMemoToClipboard(Context context, String content) {
        if (copiedText == null) {
            copiedText = new StringBuffer();
        }

        try {
            copiedText.delete(0, copiedText.length());
            copiedText.append(content);

            if (RemoteConfigFlags.isCopyForwardEnabled()) {
                ClipboardManager cm = (ClipboardManager) CommonApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clipData = ClipData.newPlainText("KNOX_MESSAGE", content);
                cm.setPrimaryClip(clipData);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    ToastUtil.showResToastDedup(context, R.string.memo_copied_to_clipboard);
                }
            } else {
                setEmptyClipData(context);
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
    }

    /**
     * Same source choice as paste: clipboard text wins unless it is blank after trimming. For
     * example, a clip of " " falls back to copiedText. If both are empty, the result is "" and
     * never null.
     */
    public static String getEditText() {
        String editText = "";
        ClipData.Item textItem = null;

        if (copiedText == null) {
            copiedText = new StringBuffer();
        }

        ClipboardManager cm = (ClipboardManager) CommonApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        String clipText = "";
        if (cm.hasPrimaryClip()) {
            textItem = cm.getPrimaryClip().getItemAt(0);
            CharSequence text = textItem != null ? textItem.getText() : null;
            if (text != null) {
                clipText = text.toString();
                Logger2.logError("cb value", TAG);
            }
        }
        if (clipText != null && !clipText.trim().equals("")) {
            editText = clipText;
        } else {
            if (copiedText != null && !copiedText.toString().equals("")) {
                editText = copiedText.toString();
                Logger2.logError("inner value", TAG);
            }
        }

        String value = "content: " + editText;
        Logger2.logError("value = [[[[[[[[[" + AesCipherUtil.encrypt("" + value) + "]]]]]]]]]", TAG);
        return editText;
    }

    /**
     * Null or empty content does nothing. Otherwise it goes through setPasteResult, which also
     * drops blank text and is blocked by outerPaste.
     */
    public void setEditText(String content) {
        if (!TextUtils.isEmpty(content)) {
            setPasteResult(content);
        }
    }

    @Override
    public boolean showContextMenu() {
        return super.showContextMenu();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTextContextMenuItem(int id) {
        // Paste builds its text from the system clip, falling back to copiedText, and never calls
        // the platform paste, so all insertion goes through setPasteResult.
        if (id == android.R.id.paste) {
            if (memoMode) {
                try {
                    FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                    fileLogger.writeInfo("EDIT", "EDIT paste");
                } catch (Exception e) {
                    Logger2.logError("EDIT paste Exception", TAG);
                }
            }

            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            String editText = "";

            ClipData.Item textItem = null;

            String clipText = "";
            if (cm.hasPrimaryClip()) {
                textItem = cm.getPrimaryClip().getItemAt(0);
                CharSequence text = textItem != null ? textItem.getText() : null;
                if (text != null) {
                    clipText = text.toString();
                }
            }

            if (clipText != null && !clipText.trim().equals("")) {
                editText = clipText;
            } else {
                if (copiedText != null && !copiedText.toString().equals("")) {
                    editText = copiedText.toString();
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("paste content : " + editText, getClass().getSimpleName());
                    }
                }
            }

            int start = getSelectionStart();
            int end = getSelectionEnd();

            // A reversed selection consumes the paste without inserting anything and without
            // notifying the listener.
            if (end < start) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning(
                            "java.lang.IndexOutOfBoundsException : " + "starIndex : " + start + " endIndex : " + end, getClass().getSimpleName());
                }
                return true;
            }

            // The chat listener gets the chosen text before insertion; in memo mode a file log
            // entry is written instead.
            if (!memoMode) {
                if (copyPasteListener != null) {
                    copyPasteListener.onPaste(this, editText);
                }
            }
            
            setPasteResult(editText);

            return true;
        } else if (id == android.R.id.copy || id == android.R.id.cut) {

            // When unfocused, the range is the whole text. When focused, the ends are ordered and
            // clamped at 0; for example, selection 7..3 gives begin 3, end 7.
            int begin = 0;
            int end = getText().length();

            if (isFocused()) {
                final int selStart = getSelectionStart();
                final int selEnd = getSelectionEnd();

                begin = Math.max(0, Math.min(selStart, selEnd));
                end = Math.max(0, Math.max(selStart, selEnd));
            }


            if (copiedText == null) {
                copiedText = new StringBuffer();
            }
            copiedText.delete(0, copiedText.length());
            copiedText.append(getText().subSequence(begin, end));

            if (Logger2.isVerboseEnabled()) {
                String msg = "isEnableCopyForward " + copyForwardEnabled + ", copy text : " + copiedText.toString();
                Logger2.logWarning(msg, TAG);
            }

            if (!memoMode) {
                if (copyPasteListener != null) {
                    copyPasteListener.onCopy(this, copiedText.toString());
                }
            }

            // With copy-forward on, the platform does the copy or cut itself. Otherwise cut
            // deletes the range here, the system clip is blanked and the selection collapses,
            // leaving the text only in copiedText.
            if (copyForwardEnabled) {
                return super.onTextContextMenuItem(id);
            } else {
                if (id == android.R.id.cut) {
                    deleteText(begin, end);
                }
                setEmptyClipData(CommonApplication.getAppContext());
                setSelection(getSelectionEnd());
                return true;
            }

        }

        return super.onTextContextMenuItem(id);
    }

    /**
     * When the current clip is already blank after trimming, it only shows the toast on API 23 and
     * below. Otherwise it writes an unlabelled single-space clip, which paste treats as blank and
     * so falls back to copiedText. Errors are logged and swallowed.
     */
    private static void setEmptyClipData(Context context) {

        try {
            ClipboardManager cm = (ClipboardManager) CommonApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (initSemClipboard(cm)) {
                return;
            }

            if (cm.getPrimaryClip() != null && cm.getPrimaryClip().getItemAt(0) != null) {
                ClipData clipData = cm.getPrimaryClip();
                ClipData.Item text = clipData.getItemAt(0);
                if (text != null && text.getText() != null) {
                    if (text.getText().toString().trim().equals("")) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ) {
                            ToastUtil.showResToastDedup(context, R.string.copied_to_clipboard);
                        }
                        return;
                    }
                }
            }

            ClipData clipData2 = ClipData.newPlainText(null, new StringBuilder(" "));
            cm.setPrimaryClip(clipData2);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ) {
                ToastUtil.showResToastDedup(context, R.string.copied_to_clipboard);
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
    }

    /**
     * An end of -1 is turned into a selection from selStart to 0 on the Spannable, skipping the
     * superclass call. Exceptions are logged rather than thrown.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        try {
            if (selEnd == -1) {
                Editable spannable = getText();
                if (spannable instanceof Spannable) {
                    Selection.setSelection(spannable, selStart, 0);
                    Logger2.logError("MET setSelection", TAG);
                }
            } else
                super.onSelectionChanged(selStart, selEnd);
        } catch (Exception e) {
            Logger2.logError("MET Exception", TAG);
        }
    }

    /**
     * Editable.delete changes the current text in place. Re-setting it and placing the cursor at
     * start makes the caret sit where the removed range began.
     */
    public final void deleteText(int start, int end) {
        try {
            setText(getText().delete(start, end));
            setSelection(start);
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, getClass().getSimpleName());

            }
        }
    }

    /**
     * Called from the constructor, so every instance gets the filtered action mode and the
     * long-click drag hook.
     */
    public void initClipboardBehavior() {

        copyForwardEnabled = RemoteConfigFlags.isCopyForwardEnabled();

        setCustomSelectionActionModeCallback(new ActionModeCallback());

        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                try {
                    Logger2.logError("MET : Long Click Drag - " + inActionMode, TAG);
                    if (inActionMode) {
                        ClipData data = ClipData.newPlainText(null, " ");
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder();

                        v.startDrag(data, shadowBuilder, null, 0);
                    }
                } catch (Exception e) {
                    Logger2.logError("MET : Long Click Exception", TAG);
                }
                return false;
            }

        });

    }

    /**
     * Restricts the text selection menu to clipboard and selection items and tracks inActionMode
     * for the long-click listener.
     */
    public class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Each item whose id is not copy, cut, paste, select all or select-text mode is both
            // hidden and disabled. Returning false reports the menu as not updated.
            for (int i = 0; i < menu.size(); i++) {
                Logger2.logWarning("onPrepareActionMode id : " + menu.getItem(i).getItemId() + ", title : " + menu.getItem(i).getTitle(), TAG);
                switch (menu.getItem(i).getItemId()) {

                    case android.R.id.copy:
                    case android.R.id.cut:
                    case android.R.id.paste:
                    case android.R.id.selectAll:
                    case android.R.id.selectTextMode:
                        break;

                    default:
                        menu.getItem(i).setVisible(false);
                        menu.getItem(i).setEnabled(false);
                        break;
                }
            }

            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            inActionMode = true;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            inActionMode = false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The four clipboard and selection ids return false so default handling runs, which
            // reaches onTextContextMenuItem. Any other item is consumed with no action.
            switch (item.getItemId()) {
                case android.R.id.cut:
                case android.R.id.copy:
                case android.R.id.paste:
                case android.R.id.selectAll:
                    return false;
                default:
                    return true;
            }
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setOnMaxLengthListener(LengthFilterWithListener.LengthListener l) {
        this.maxLengthListener = l;
    }

    public void setMemoMode(boolean memoMode) {
        this.memoMode = memoMode;
    }

    public void setOnEditTextCopyPasteListener(CopyPasteListener copyPasteListener) {
        this.copyPasteListener = copyPasteListener;
    }

    public void setOnEditTextImeBackListener(EditTextCallback imeBackListener) {
        this.imeBackListener = imeBackListener;
    }

    public void setOnInputConnectListener(InputConnectionCompat.OnCommitContentListener l) {
        commitContentListener = l;
    }

    /**
     * On the release of Back, the listener gets the current text. The event is always passed on to
     * the superclass, so Back still closes the keyboard.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (imeBackListener != null) {
                        imeBackListener.onTextEntered(this, getText().toString());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError("KeyCode - Exception", TAG);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Each LengthFilterWithListener publishes its limit to the keyboard under the extra key
     * "maxLength"; if several are present, the last one wins.
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(filters);

        for (InputFilter filter : filters) {
            if (filter instanceof LengthFilterWithListener) {
                LengthFilterWithListener lengthFilter = (LengthFilterWithListener) filter;
                getInputExtras(true).putInt("maxLength", lengthFilter.getMaxLength());
            }
        }
    }

    /**
     * The selection is read before the blank check. Text that is null or only whitespace never
     * changes the field.
     */
    public void setPasteResult(String pastedText) {
        if (getOuterPaste()) {
            return;
        }

        int start = getSelectionStart();
        int end = getSelectionEnd();

        if (pastedText == null || pastedText.trim().equals("")) {
            return;
        }

        if (!memoMode) { // Chat
            CharSequence source;
            // Text over 1000 characters is inserted without emoticon parsing. Shorter text is
            // parsed with icons sized at twice the line height.
            if (pastedText.length() > 1000) {
                source = pastedText;
            } else {
                source = EmoticonParser.buildEmoticonSpannable(getContext(), pastedText, getLineHeight() * 2);
            }

            int currentEditTextCount = getText().length();
            // Predicts the length after replacing the selection. For example, 5 characters with
            // selection 5..5 plus a 7-character paste gives 12. With maxLength still 0, any
            // non-empty result takes the limit branch.
            int recommendEditTextCount = currentEditTextCount + source.length() - (end - start);

            if (recommendEditTextCount > maxLength) {

                if (getEditableText() != null) {

                    // Works on the raw pasted text rather than source. For "hello" with the cursor
                    // at 5 and "world!!" pasted, this gives "helloworld!!".
                    String pasted = getEditableText().subSequence(0, start)
                            + pastedText + getEditableText().subSequence(end, getEditableText().length());

                    // cut high low surrogate
                    if (ChatTextUtil.isEndingWithHighSurrogate(pasted)) {
                        int lastTextIndex = pasted.length() - 1;
                        pasted = pasted.substring(0, lastTextIndex);
                    }

                    int maxLength = this.maxLength;
                    if (maxLength <= 0) {
                        maxLength = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));
                    }

                    // At or above the limit, the listener is told. Only without a listener is the
                    // toast shown, quoting the configured limit when one was set. For example, the
                    // 12-character text above against a limit of 10 triggers it.
                    if (pasted.length() >= maxLength) {
                        String msg = String.format(
                                CommonApplication.getAppContext().getString(R.string.toast_text_max_Length_max_d), maxLength);

                        if (this.maxLength > 0) {
                            msg = String.format(
                                    CommonApplication.getAppContext().getString(R.string.toast_text_max_Length_max_d), this.maxLength);
                        }

                        if (maxLengthListener != null) {
                            maxLengthListener.onMaxLengthReached(maxLength);
                        } else {
                            ToastUtil.showToastSafely(CommonApplication.getAppContext(), msg);
                        }
                    }

                    // Finds the end of a mention whose text after its first character matches its
                    // name. The last matching entry in the array ending before the selection sets
                    // the start of the replaced range, one past the span end but not past the
                    // selection start.
                    MentionDataSpan[] listOfMentions = getEditableText().getSpans(0, getEditableText().length(), MentionDataSpan.class);
                    int listOfMentionsLen = listOfMentions.length;
                    int startIndexForDeletion = 0;
                    for (int i = 0; i < listOfMentionsLen; i++) {
                        MentionDataSpan listOfMention = listOfMentions[i];
                        int spanStart = getEditableText().getSpanStart(listOfMention);
                        int spanEnd = getEditableText().getSpanEnd(listOfMention);
                        String mentionText = getEditableText().subSequence(spanStart + 1, spanEnd).toString();
                        if (spanEnd <= start && listOfMention.getName().contentEquals(mentionText)) {
                            startIndexForDeletion = Math.min(spanEnd + 1, start);
                        }
                    }

                    // Everything from startIndexForDeletion to the end is rebuilt with emoticons.
                    // Text before that point, including any mention spans, keeps its spans, and
                    // the cursor moves to the end.
                    getEditableText().replace(startIndexForDeletion, getEditableText().length(),
                            EmoticonParser.buildEmoticonSpannable(getContext(), pasted.substring(startIndexForDeletion), getLineHeight() * 2));
                    setSelection(getEditableText().length());
                }
            } else {
                if (getEditableText() != null) {
                    // Under the limit, only the selected range is replaced with the parsed text,
                    // and the caret is placed right after it.
                    getEditableText().replace(start, end, source, 0, source.length());
                }
                setSelection(start + source.length(), start + source.length());
            }
        } else { // Memo

            // Memo mode replaces the selected text with the raw text.
            if (getText().length() > 0) {

                if (getEditableText() != null) {
                    new StringBuilder().append(getEditableText().subSequence(0, start))
                            .append(getEditableText().subSequence(end, getEditableText().length()));
                    // With existing text, the selection is replaced by the raw text and the caret
                    // goes after it, clamped to the text length.
                    getEditableText().replace(start, end, pastedText);
                }

                if (start + pastedText.length() < getEditableText().length()) {
                    setSelection(start + pastedText.length());
                } else {
                    setSelection(getEditableText().length());
                }
            } else {

                if (getEditableText() != null) {
                    new StringBuilder().append(getEditableText().subSequence(0, start))
                            .append(getEditableText().subSequence(end, getEditableText().length()));
                    // With an empty field the text is inserted at end, and the caret is placed
                    // after it or at the end, whichever is smaller.
                    getEditableText().insert(end, pastedText);
                }

                if (end + pastedText.length() < getEditableText().length()) {
                    setSelection(end + pastedText.length());
                } else {
                    setSelection(getEditableText().length());
                }
            }
        }
    }

    /**
     * Returns a new four-element array on each call, so onCreateInputConnection can hand it to the
     * editor without sharing state.
     */
    public static String[] getSupportedMimeTypes() {
        return Arrays.copyOf(new String[] { "image/png", "image/gif", "image/jpeg", "image/webp" }, 4);
    }
}
