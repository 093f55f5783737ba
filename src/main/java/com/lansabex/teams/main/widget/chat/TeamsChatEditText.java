/*
 * A chat input field that takes over context-menu copy, cut and paste, keeps copied text in a
 * static buffer shared by every instance, and inserts pasted text with emoticon conversion and a
 * length cap. Copy and cut fill clipboardBuffer and notify copyPasteListener; unless
 * copyForwardEnabled is set, the system clipboard is then overwritten with a blank clip. Paste
 * reads the system clip, falls back to the buffer when the clip text is blank, and hands the
 * result to setPasteResult, which setEditText also uses. Selection changes are adjusted so a caret
 * never rests inside a mention span and a range covers whole mentions. The input connection sets
 * the enter-key action from policy and declares image MIME types; it wraps commitContentListener
 * only if that listener was set before the keyboard connects.
 */
package com.lansabex.teams.main.widget.chat;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.InputConnectionCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.ui.MentionDataSpan;
import com.lansabex.teams.main.widget.AdaptableEditText;

import java.util.Arrays;

import unnamed.AesCipherUtil;
import unnamed.ChatEditTextListener;
import unnamed.ChatTextInserter;
import unnamed.ClipboardFactory;
import unnamed.ConfigKey2;
import unnamed.EditorInfoMimeTypes;
import unnamed.EmoticonUtils;
import unnamed.FeaturePolicy;
import unnamed.FileLogger;
import unnamed.LengthFilterWithListener;
import unnamed.Logger2;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * Teams EditText 에 대한 Wrapping Class
 * 복사/붙여넣기, IME 뒤로가기 등의 이벤트를 리스너를 통해서 전달
 */
public class TeamsChatEditText extends AdaptableEditText {
    /**
     * Told with onInsertStart before a paste and with onInsertEnd after a copy or cut; neither
     * call happens in memo mode.
     */
    public ChatEditTextListener copyPasteListener;
    /**
     * When set, it is called instead of showing the over-length toast, never both.
     */
    public LengthFilterWithListener.LengthListener maxLengthListener;
    public ChatTextInserter imeBackListener;
    /**
     * inputConnectionCompat 가 지원하는 에디트텍스트 내부 페이스트 대응용
     */
    public InputConnectionCompat.OnCommitContentListener commitContentListener;

    /**
     * Static, so text copied in one field can be pasted in another; created lazily and null until
     * the first copy, cut or getEditText call.
     */
    public static StringBuffer clipboardBuffer;
    /**
     * Stays 0 until setMaxLength is called; with 0, any non-blank paste in chat mode takes the
     * over-limit path in setPasteResult.
     */
    public int maxLength;
    /**
     * Only used for the toast text when maxLength is not positive.
     */
    public static int defaultMaxLength = 1000;
    /**
     * In memo mode a paste is written to the memo file log, listeners are not called, and
     * setPasteResult inserts raw text with no emoticon conversion or length cap.
     */
    public boolean memoMode;
    /**
     * While true, setPasteResult returns at once, so both paste and setEditText insert nothing.
     */
    public boolean outerPaste;
    /**
     * When true, copy and cut are also passed to the platform after buffering, and the system
     * clipboard is left as the platform sets it.
     */
    public boolean copyForwardEnabled;

    /**
     * 클립보드 접근을 미리 확인한다. 오류는 로그만 남긴다.
     *
     * @return 항상 false
     */
    public static boolean checkClipboard(ClipboardManager manager) {
        // Probes clipboard support by creating and releasing a ClipboardFactory object; a
        // NoClassDefFoundError is logged together with the device brand.
        try {
            ClipboardFactory.create().release();
            if (Logger2.isVerboseEnabled()) {
                Logger2.w("Create ClipboardDataText()", "Edit");
            }
        } catch (NoClassDefFoundError e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, "Edit");
                Logger2.logError("Brand: " + Build.BRAND, CommonApplication.getAppContext().getClass().getSimpleName());
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, "Edit");
            }
        }
        // Returns false on every path, so the early return in setEmptyClipData is never taken.
        return false;
    }

    /**
     * Uses the same lookup as the paste menu item: the text of the first primary-clip item, or the
     * buffer when that text is blank or whitespace. Returns "" when both are empty.
     */
    public static String getEditText() {
        if(clipboardBuffer==null){
            clipboardBuffer = new StringBuffer();
        }
        String cbValue = "";
        String value = "";
        ClipboardManager clipboard = (ClipboardManager) CommonApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip() != null) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            if (item != null && item.getText() != null) {
                cbValue = item.getText().toString();
                Logger2.logError("cb value", "Edit");
            }
        }
        if (cbValue.trim().equals("")) {
            if (clipboardBuffer != null && !clipboardBuffer.toString().equals("")) {
                cbValue = clipboardBuffer.toString();
                Logger2.logError("inner value", "Edit");
            }
        }

        // Built only for the log line below, where it passes through AesCipherUtil.encrypt before
        // being logged.
        value = "content: " +cbValue;

        Logger2.logError("value = [[[[[[[[[" + AesCipherUtil.encrypt(value+"") +"]]]]]]]]]", "Edit");
        return cbValue;
    }

    public static String[] getSupportedMimeTypes() {
        // Declared to the keyboard in onCreateInputConnection so that it can offer these image
        // types through the commit-content listener.
        return Arrays.copyOf(new String[]{"image/png", "image/gif", "image/jpeg", "image/webp"}, 4);
    }

    /**
     * Replaces the system clip with a one-space plain-text clip, so copied text stays only in
     * clipboardBuffer; a later paste sees blank clip text and falls back to the buffer. If the
     * clip is already blank, nothing is written, but the toast still appears on API 23 and lower.
     */
    private static void setEmptyClipData(Context context) {

        try {
            ClipboardManager manager = (ClipboardManager) CommonApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if(checkClipboard(manager)) { return; }
            if (manager.getPrimaryClip() != null && manager.getPrimaryClip().getItemAt(0) != null) {
                ClipData.Item item = manager.getPrimaryClip().getItemAt(0);
                if (item != null && item.getText() != null && item.getText().toString().trim().equals("")) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        ToastUtil.showResToastDedup(context, R.string.copied_to_clipboard);
                    }
                    return;
                }
            }
            ClipData clip = ClipData.newPlainText("KNOX_MESSAGE", new StringBuilder(" "));
            manager.setPrimaryClip(clip);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.copied_to_clipboard);
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, "Edit");
            }
        }
    }

    public final void deleteText(int starIndex, int endIndex) {
        try {
            // Deletes on the current Editable and sets the result back, then places the caret at
            // starIndex; indexes out of range throw and are only logged.
            setText(getText().delete(starIndex, endIndex));
            setSelection(starIndex);
        } catch (Exception error) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(error, getClass().getSimpleName());
            }
        }
    }

    public MentionDataSpan getMentionSpanAt(Editable s, int index) {
        // A zero-width query also matches spans that start or end exactly at index; only the first
        // match is returned, and null when there is none.
        final MentionDataSpan[] spans = s.getSpans(index, index, MentionDataSpan.class);
        if (spans != null && spans.length > 0) {
            return spans[0];
        }
        return null;

    }

    /**
     * 그냥 자르게 되면 이모티콘이나 기타 텍스트에 대한 [] 분리가 발생할 수 있다.
     */
    public final int findSafeCutIndex(String str) {

        // Returns -1 for an empty string, which makes the caller fall back to a plain cut at
        // maxLength.
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        // Expects str to be at least maxLength long. If the character at the cut point already
        // closes a bracket, cutting at maxLength cannot split a bracketed token, so the caller's
        // plain cut is used. An unset maxLength (0 or less) has no cut point.
        if(maxLength <= 0 || str.charAt(maxLength-1) == ']' ){
            return -1;
        }
        try {
            // Looks at the 50 characters before index maxLength and everything after it. Example
            // with maxLength 1000: last '[' at window offset 40 (absolute 990) and a tail starting
            // "ab]" gives "[..ab]"; if that is an emoticon, the cut moves to 990 so the whole token
            // is dropped. A string shorter than maxLength, or a maxLength under 50, throws here, is
            // logged and yields -1.
            String windowText = (String) str.subSequence(maxLength - 50, maxLength);
            String tailText = (String) str.subSequence(maxLength, str.length());
            StringBuilder sb = new StringBuilder();
            if(windowText.lastIndexOf("[") > -1){
                sb.append(windowText.substring(windowText.lastIndexOf("["), windowText.length()));
                if(tailText.indexOf("]") >-1){
                    sb.append(tailText.substring(0, tailText.indexOf("]")+1));
                    // The cut is moved back only when the bracketed text counts as an emoticon;
                    // other bracketed text is still cut at maxLength.
                    if (EmoticonUtils.isEmoticonOnly(sb.toString())) {
                        return maxLength - 50 + windowText.lastIndexOf("[");
                    }
                }
            }

        } catch (Exception error) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(error, getClass().getSimpleName());
            }
        }
        return -1;
    }

    /**
     * Moves a caret that lies strictly inside a mention to the mention's end, for example from 8
     * to 12 for a span covering 5..12. A caret exactly at either edge is left alone.
     */
    public final boolean skipMentionSpan(int offset) {
        Editable spannable = getText();
        if (spannable == null) return false;
        MentionDataSpan[] spans = spannable.getSpans(offset, offset, MentionDataSpan.class);

        if (spans.length == 0) return false;

        MentionDataSpan span = spans[0];

        int startIndex = spannable.getSpanStart(span);
        int endIndex = spannable.getSpanEnd(span);

        if (offset > startIndex && offset < endIndex) {
            // This triggers onSelectionChanged again with the span end, which no longer lies
            // strictly inside the span, so the nested call reaches super and the outer call skips
            // it.
            super.setSelection(endIndex);
            return true;
        }

        return false;
    }

    /**
     * Widens a range outward so that neither end lies strictly inside a mention; with a span at
     * 5..12, the selection 8..20 becomes 5..20 and the method returns true.
     */
    public final boolean adjustSelectionForMention(int selStart, int selEnd) {
        Editable spannable = getText();
        MentionDataSpan spanStart = getMentionSpanAt(spannable, selStart);
        MentionDataSpan spanEnd = getMentionSpanAt(spannable, selEnd);
        boolean isSetOption = false;

        if (spannable.getSpanStart(spanStart) < selStart && selStart < spannable.getSpanEnd(spanStart)) {
            selStart = spannable.getSpanStart(spanStart);
            isSetOption = true;
        }

        if (spannable.getSpanStart(spanEnd) < selEnd && selEnd < spannable.getSpanEnd(spanEnd)) {
            selEnd = spannable.getSpanEnd(spanEnd);
            isSetOption = true;
        }

        if (isSetOption) {
            // The nested onSelectionChanged sees ends that sit on span edges, so it does not
            // adjust again and passes the range to super.
            setSelection(selStart, selEnd);
        }
        return isSetOption;
    }

    public TeamsChatEditText(Context context) {
        super(context);
    }

    public TeamsChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamsChatEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean getOuterPaste() {
        return outerPaste;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);

        // enterkey 옵션에 따라 엔터키 이벤트 설정
        if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_ENTER_KEY_TO_SEND)) {
            if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0)
                outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            if ((outAttrs.imeOptions & EditorInfo.IME_ACTION_SEND) == 0)
                outAttrs.imeOptions |= EditorInfo.IME_ACTION_SEND;
        } else {
            if ((outAttrs.imeOptions & EditorInfo.IME_ACTION_SEND) != 0)
                outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_SEND;
            if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0)
                outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        EditorInfoMimeTypes.setContentMimeTypes(outAttrs, getSupportedMimeTypes());
        // Read once while the connection is created; setting a listener afterwards does not wrap a
        // connection that already exists.
        final InputConnectionCompat.OnCommitContentListener listener = commitContentListener;
        if (ic != null && listener != null) {
            return InputConnectionCompat.createWrapper(ic, outAttrs, listener);
        }
        return ic;
    }

    /**
     * @return true 일 경우 {@link #dispatchKeyEvent(KeyEvent)} 작업이 IME 에게 보내지지 않음.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Only the release of Back hands the current text to imeBackListener; the event itself is
        // never consumed here, so the result is whatever super returns.
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (imeBackListener != null) {
                        imeBackListener.insertText(this, getText().toString());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError("KeyCode - Exception", "Edit");
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {

        // For a caret, super is skipped when skipMentionSpan has moved it, because the nested
        // setSelection call has already passed the new position to super.
        if (selStart == selEnd) {
            if (!skipMentionSpan(selStart)) {
                super.onSelectionChanged(selStart, selEnd);
            }
        } else {
            // Widens a range selection to cover any mention it cuts into. A widened range is
            // notified by the nested call, so super then is skipped here, as for the caret.
            if (!adjustSelectionForMention(selStart, selEnd)) {
                super.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTextContextMenuItem(final int id) {

        // The platform paste never runs; clip text is read directly and, when blank (as after this
        // class's own copy), the shared buffer is used instead.
        if( id == android.R.id.paste ) {
            if(memoMode) {
                try {
                    FileLogger log = new FileLogger( CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG );
                    log.writeInfo( "EDIT", "EDIT paste"  );
                } catch( Exception ex ) {
                    Logger2.logError("EDIT paste Exception", "Edit");
                }
            }
            String cbValue = "";

            ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip() != null) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if (item != null && item.getText() != null) {
                    cbValue = item.getText().toString();
                }
            }

            if (cbValue.trim().equals("")) {
                if (clipboardBuffer != null && !clipboardBuffer.toString().equals("")) {
                    cbValue = clipboardBuffer.toString();
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.w("paste content : " + cbValue, getClass().getSimpleName());
                    }
                }
            }

            int start = getSelectionStart();
            int end = getSelectionEnd();
            // A selection whose end comes before its start, for example one dragged backwards,
            // makes the paste consumed with nothing inserted.
            if (end < start) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.w(StringUtils.concat("java.lang.IndexOutOfBoundsException : ", "starIndex : ", start, " endIndex : ", end), getClass().getSimpleName());
                }
                return true;
            }
            // The listener gets the raw text before conversion, possibly "", and setPasteResult
            // then ignores blank text.
            if (!memoMode) {
                if (copyPasteListener != null) {
                    copyPasteListener.onInsertStart(this, cbValue);
                }
            }
            setPasteResult(cbValue);
            return true;
        } else if (id == android.R.id.copy || id == android.R.id.cut) {
            int start = 0;
            int end = getText().length();
            if (isFocused()) {
                final int selStart = getSelectionStart();
                final int selEnd = getSelectionEnd();

                start = Math.max(0, Math.min(selStart, selEnd));
                end = Math.max(0, Math.max(selStart, selEnd));

            }
            if (clipboardBuffer == null) {
                clipboardBuffer = new StringBuffer();
            }

            // The buffer is cleared before appending, so it only ever holds the latest copy.
            clipboardBuffer.delete(0, clipboardBuffer.length());
            clipboardBuffer.append(getText().subSequence(start, end));

            if (Logger2.isVerboseEnabled()) {
                Logger2.w("isEnableCopyForward " + copyForwardEnabled + ", copy text : " + clipboardBuffer.toString(), "Edit");
            }
            if(!memoMode){
                if (copyPasteListener != null) {
                    copyPasteListener.onInsertEnd(this, clipboardBuffer.toString());
                }
            }

            // Forwarding lets the platform put the text on the system clipboard and perform the
            // cut itself, so the local delete and blank clip are skipped.
            if(copyForwardEnabled){
                return super.onTextContextMenuItem(id);
            }
            // Without forwarding, cut has to delete the range here because the platform handler is
            // never called.
            if (id == android.R.id.cut) {
                deleteText(start, end);
            }
            setEmptyClipData(CommonApplication.getAppContext());
            // Collapses any remaining selection to a caret at its end.
            setSelection(getSelectionEnd());
            return true;
        } else {
            return super.onTextContextMenuItem(id);
        }
    }

    @Override
    public boolean showContextMenu() {
        return super.showContextMenu();
    }

    /**
     * ChatUI 에서 사용할 Text 데이터 설정.
     */
    public void setEditText(String value) {
        // Null or empty text is ignored; any other value takes the paste path, including the
        // outerPaste guard, emoticon conversion and length cap, and goes in at the current
        // selection.
        if (!TextUtils.isEmpty(value)) {
            setPasteResult(value);
        }
    }

    public void setMaxLength(int value) {
        maxLength = value;
    }

    public void setMemoMode(boolean value) {
        memoMode = value;
    }

    public void setOnEditTextCopyPasteListener(ChatEditTextListener copyPasteListener){
        this.copyPasteListener = copyPasteListener;
    }
    public void setOnEditTextImeBackListener(ChatTextInserter listener) {
        this.imeBackListener = listener;
    }
    public void setOnInputConnectListener(InputConnectionCompat.OnCommitContentListener listener) {
        this.commitContentListener = listener;
    }
    public void setOnMaxLengthListener(LengthFilterWithListener.LengthListener maxLengthListener) {
        this.maxLengthListener = maxLengthListener;
    }
    public void setOuterPaste(boolean value) {
        outerPaste = value;
    }

    /**
     * Inserts text at the current selection. In chat mode it converts emoticons and enforces
     * maxLength; in memo mode it inserts the raw text. Blank or whitespace-only content does
     * nothing.
     */
    public void setPasteResult(String content) {
        if (outerPaste) {
            return;
        }
        int start = getSelectionStart();
        int end = getSelectionEnd();

        if (content != null && !content.trim().equals("")) {
            if (!memoMode) {
                CharSequence convertContent;
                // The policy value must be a decimal integer; otherwise parseInt throws, and the
                // exception is not caught here.
                int maxContentSize = Integer.parseInt(FeaturePolicy.getInstance().getPolicy(ConfigKey2.MAXIMUM_MESSAGE_LENGTH.name()));

                // 최대 메시지 길이를 넘는 내용은 이모티콘 변환 없이 그대로 사용
                if (content.length() > maxContentSize) {
                    convertContent = content;
                } else {
                    // Emoticon images are sized to twice the line height.
                    convertContent = EmoticonUtils.buildEmoticonText(getContext(), content, (int) (getLineHeight() * 2f));
                }

                // Resulting length is current text plus converted content minus the replaced
                // selection: 990 characters with 5 selected and a paste of 20 gives 1005, which
                // exceeds 1000.
                if (getText().length() + convertContent.length() - (end - start) > maxLength) {
                    String info = String.format(CommonApplication.getAppContext().getString(R.string.toast_text_max_Length_max_d), defaultMaxLength);
                    if (maxLength > 0) {
                        info = String.format(CommonApplication.getAppContext().getString(R.string.toast_text_max_Length_max_d), maxLength);
                    }

                    if(maxLengthListener != null) {
                        maxLengthListener.onMaxLengthReached(maxLength);
                    } else {
                        ToastUtil.showToastSafely(CommonApplication.getAppContext(), info);
                    }

                    if (getEditableText() != null) {
                        // The full text is rebuilt with the raw content spliced in, then cut to
                        // maxLength, or earlier when findSafeCutIndex finds an emoticon that
                        // straddles the limit.
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(getEditableText().subSequence(0, start));
                        stringBuilder.append(content);
                        stringBuilder.append(getEditableText().subSequence(end, getEditableText().length()));
                        int length = findSafeCutIndex(stringBuilder.toString());

                        if (length < 0) {
                            stringBuilder.setLength(maxLength);
                        } else {
                            stringBuilder.setLength(length);
                        }

                        // The whole field is replaced by the cut text, converted again, and the
                        // caret moves to the end, so any text after the old selection beyond the
                        // limit is lost.
                        getEditableText().clear();
                        getEditableText().replace(0, getEditableText().length(), EmoticonUtils.buildEmoticonText(getContext(), stringBuilder.toString(), (int) (getLineHeight() * 2f)));
                    }
                    setSelection(getEditableText().length());
                } else {
                    if (getEditableText() != null) {
                        // Within the limit, only the selection is replaced, and the caret is
                        // placed as a collapsed selection right after the inserted text.
                        getEditableText().replace(start, end, convertContent, 0, convertContent.length());
                    }
                    setSelection(convertContent.length() + start, start + convertContent.length());
                }
            } else {
                // Memo mode inserts the raw content at the selection end without removing the
                // selected text. The caret goes after the insert, clamped to the text length.
                if (getText().length() > 0) {
                    if (getEditableText() != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(getEditableText().subSequence(0, start));
                        stringBuilder.append(getEditableText().subSequence(end, getEditableText().length()));
                        getEditableText().insert(end, content);
                    }
                    if (content.length() + end < getEditableText().length()) {
                        setSelection(end + content.length());
                    } else {
                        setSelection(getEditableText().length());
                    }

                } else {
                    if (getEditableText() != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(getEditableText().subSequence(0, start));
                        stringBuilder.append(getEditableText().subSequence(end, getEditableText().length()));
                        getEditableText().insert(end, content);
                    }
                    if (content.length() + end < getEditableText().length()) {
                        setSelection(end + content.length());
                    } else {
                        setSelection(getEditableText().length());
                    }
                }
            }
        }
    }
}
