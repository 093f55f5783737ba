/*
 * Connects a chat input view to content committed by the keyboard, clipboard copy and paste
 * events, and hardware or soft Enter keys. The view is held weakly. Methods that act on it go
 * through getView, which returns null once the view is collected or inactive, so those calls then
 * do nothing or return false. A copy is broadcast with a timestamp, and the same time is stored as
 * the inner check time. A paste counts as recent when the clipboard is empty and a stored outer
 * time is newer than that inner time. Committed content passes a MIME check, a mode check and an
 * optional read-permission request before reaching the view.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;

public class CopyPasteInputHandler implements InputConnectionCompat.OnCommitContentListener, View.OnKeyListener, CopyPasteListener {
    public static final String TAG = CopyPasteInputHandler.class.getSimpleName();
    /**
     * Weak so this handler does not keep the view alive.
     */
    public final WeakReference<ChatInputView> viewRef;
    /**
     * Content committed last, kept so its URI permission can be released when the next commit
     * arrives.
     */
    public InputContentInfoCompat pendingContent;
    /**
     * Set when a hardware Enter was handled on key down, so the matching key up is consumed
     * without sending a second time.
     */
    public boolean enterKeyDown = false;

    public CopyPasteInputHandler(ChatInputView view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void onPaste(CopyPasteEditText editText, String path) {
        if (isRecentCopyPaste()) {
            refreshView();
        }
    }

    @Override
    public void onCopy(CopyPasteEditText editText, String path) {
        broadcastCopy();
    }

    public final ChatInputView getView() {
        ChatInputView view = viewRef.get();
        // An inactive view is treated the same as one that has been collected.
        if (view == null || !view.isActive()) {
            return null;
        }
        return view;
    }

    public final boolean isClipboardEmpty() {
        ClipboardManager clipBoard = (ClipboardManager) CommonApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Starts empty, so having no primary clip, a null first item or non-text content all count
        // as empty. Whitespace-only text also counts as empty after trim.
        String clipBoardData = "";
        if (clipBoard.hasPrimaryClip()) {
            ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);
            if ((item != null) && item.getText() != null) {
                clipBoardData = item.getText().toString();
            }
        }

        return TextUtils.isEmpty(clipBoardData.trim());
    }

    public boolean isRecentCopyPaste() {
        // Both values are cast from a generic getter, so they must be stored as Long values;
        // broadcastCopy writes the inner time.
        long outerCopyTime = (long) MessagingModule.getInstance().getValue(PreferenceKey3.COPY_PASTE_OUTER_CHECK_TIME);
        long innerCopyTime = (long) MessagingModule.getInstance().getValue(PreferenceKey3.COPY_PASTE_INNER_CHECK_TIME);
        Logger2.logError("outerCheckTime : " + outerCopyTime + ", innerCheckTime :" + innerCopyTime + ", isDeviceClipboardEmpty() : " + isClipboardEmpty(), TAG);
        // Example: outer 5000 and inner 3000 with an empty clipboard gives true. Outer 0, or an
        // outer time that is not newer than the inner time, gives false.
        return isClipboardEmpty() && (outerCopyTime > 0 && outerCopyTime > innerCopyTime);
    }

    public final boolean handleCommit(InputContentInfoCompat inputContentInfo, int flags, Bundle opts, String[] supportedMimeTypes) {
        // The previous content's permission is released first, and pendingContent is cleared in
        // finally so a failed release cannot leave it set.
        try {
            if (pendingContent != null) {
                pendingContent.releasePermission();
            }
        } catch (Exception e) {
            Log.e(TAG, "InputContentInfoCompat#releasePermission() failed.", e);
        } finally {
            pendingContent = null;
        }

        // Accepts the content if its description matches any one supported type; an empty array
        // rejects everything.
        boolean supported = false;
        for (String mimeType : supportedMimeTypes) {
            if (inputContentInfo.getDescription()
                    .hasMimeType(mimeType)) {
                supported = true;
                break;
            }
        }
        if (!supported) {
            return false;
        }
        // A rejected type returns before commitContent, so pendingContent stays null after this
        // call.
        return commitContent(inputContentInfo, flags);
    }

    public final boolean commitContent(InputContentInfoCompat inputContentInfo, int flags) {
        // Without a live, active view the content is declined and no permission is requested.
        ChatInputView inputView = getView();
        if (inputView == null) {
            return false;
        }

        // Content is refused in reserve or reply mode. The toast appears only when
        // ClickGuard.tryPost() returns false.
        if (inputView.getInputStatusModel().isReserveMessageMode()) {
            Logger2.logError("onCommitContentInternal() :: not show reserve msg view", TAG);
            if (!ClickGuard.tryPost()) {
                ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.st_the_contents_cannot_be_transferred_at_sametime);
            }

            return false;
        } else if (inputView.getInputStatusModel().isReplyMessageMode()) {
            Logger2.logError("onCommitContentInternal() :: not show reply msg view", TAG);
            if (!ClickGuard.tryPost()) {
                ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.st_the_contents_cannot_be_transferred_at_sametime);
            }
            return false;
        }

        // Read permission is requested only when the grant flag is set. If the request throws, the
        // content is declined before reaching the view.
        if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                Log.e(TAG, "InputContentInfoCompat#requestPermission() failed.", e);
                return false;
            }
        }

        inputView.commitContent(inputContentInfo);
        // Kept so handleCommit can release its permission next time; returning true tells the
        // keyboard the content was accepted.
        pendingContent = inputContentInfo;
        return true;
    }

    public void refreshView() {
        ChatInputView inputView = getView();
        if (inputView == null) {
            return;
        }

        inputView.openCamera();
    }

    public final void broadcastCopy() {
        // One timestamp goes into both the broadcast extra and the stored inner check time, which
        // isRecentCopyPaste compares against.
        long time = System.currentTimeMillis();

        // The target package depends on AppVariant.useMmsPackage, while the action name stays the
        // same.
        String type = AppVariant.useMmsPackage ? "com.lansabex.mms.ui" : "com.lansabex.squaremail.ui";
        Intent intent = new Intent("com.lansabex.mms.ui.ACTION_COPY");
        intent.setPackage(type);
        intent.putExtra("time", time);
        CommonApplication.getAppContext().sendBroadcast(intent);

        MessagingModule.getInstance().setValue(PreferenceKey3.COPY_PASTE_INNER_CHECK_TIME, time);
        Logger2.logWarning("onCopy time : " + time, TAG);
    }

    /**
     * Check hardware keyboard send key event
     */
    public final boolean resolveSendKey(KeyEvent event, boolean enterKeyToSend) {
        // With enterKeyToSend true, only a bare Enter sends; with it false, only Enter held with
        // Shift, Ctrl or Alt sends. Example: setting off and Shift held returns true.
        if (enterKeyToSend) { /* enter alone sends */
            if (event.isShiftPressed() || event.isCtrlPressed() || event.isAltPressed()) {
                enterKeyToSend = false;
            } else {
                enterKeyToSend = true;
            }
        } else { /* modifier + enter sends */
            if (event.isShiftPressed() || event.isCtrlPressed() || event.isAltPressed()) {
                enterKeyToSend = true;
            } else {
                enterKeyToSend = false;
            }
        }
        return enterKeyToSend;
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        // Passes the edit text's supported MIME types so handleCommit can filter the content.
        return handleCommit(inputContentInfo, flags, opts, CopyPasteEditText.getSupportedMimeTypes());
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        ChatInputView chatInputView = getView();
        if (chatInputView == null) {
            return false;
        }

        // The view gets the first chance at every key; if it consumes the event, no Enter handling
        // happens here.
        if (chatInputView.handleKeyEvent(event)) {
            return true;
        }

        // Stays -1 when the event has no device or getId throws, which sends the event to the
        // soft-keyboard branch below.
        int deviceId = -1;
        if (event != null) {

            try {
                deviceId = event.getDevice().getId();
            } catch (Exception exception) {
                Logger2.logError("KeyCode - getId() exception", TAG);
            }

            // Check hardware keyboard event input
            if (deviceId > 0) {
                // Hardware keyboards read their own enter-to-send policy, separate from the one
                // the soft-keyboard branch reads.
                boolean enterKeyToSend = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_KEYBOARD_ENTER_KEY_TO_SEND);
                // A send on key down sets enterKeyDown. Further key downs before the key up are
                // not handled here and fall through to return false.
                if ((event.getAction()) == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) && !enterKeyDown) {
                    if (resolveSendKey(event, enterKeyToSend)) {
                        chatInputView.showEmoticonPanel();
                        enterKeyDown = true;
                        return true;
                    }
                } else if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    if (enterKeyDown) {
                        enterKeyDown = false;
                        return true;
                    } else {
                        if (resolveSendKey(event, enterKeyToSend)) {
                            chatInputView.showEmoticonPanel();
                            enterKeyDown = false;
                            return true;
                        }
                    }
                }
            } else {
                // Soft-keyboard path: only the Enter key up is checked, and the policy alone
                // decides, whatever modifiers are held.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    boolean enterKeyToSend = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_ENTER_KEY_TO_SEND);
                    if (enterKeyToSend) { /* on : enter key sends */
                        chatInputView.showEmoticonPanel();
                        return true;
                    }
                }
            }
        }
        // Returning false lets the framework apply its default key handling.
        return false;
    }
}
