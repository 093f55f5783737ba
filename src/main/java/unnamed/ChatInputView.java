/*
 * Declares the operations a chat composer view offers its caller: focus and keyboard control,
 * showing or hiding the attach and emoticon panels, editing text at a given position, adding
 * attachments and stickers, opening the gallery or camera, starting and stopping recording, and
 * sending. It holds no behavior of its own, so each implementer decides how a call acts on screen.
 */
package unnamed;

import android.view.KeyEvent;

import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.lansabex.knox.main.emoticon.EmoticonDetailItem;

public interface ChatInputView {
    boolean requestFocus();

    void clearFocus();

    /**
     * Typed as Object rather than Context, so callers must cast before using it as an Android
     * Context.
     */
    Object getContext();

    void showAttachMenu();

    void hidePanels();

    void showEmoticonPanel();

    void scrollToBottom();

    void dismissPopups();

    boolean handleKeyEvent(KeyEvent event);

    void clearInput();

    void replaceText(String text, int position);

    ComposerState getInputStatusModel();

    void commitContent(InputContentInfoCompat content);

    void showEmoticonDetail(EmoticonDetailItem item);

    void showSticker(AnimatedDrawableBase sticker);

    void openGallery();

    void openCamera();

    void startRecording();

    void stopRecording();

    void appendText(String text, int position);

    void resetAttachments();

    void resetInputState();

    void hideKeyboard();

    void setProgress(int progress);

    void addAttachment(AnimatedDrawableBase attachment);

    boolean isActive();

    void insertLink(String title, String link);

    void sendMessage();

    /**
     * The emoticon panel's delete key: removes the character before the cursor.
     */
    void onDeleteKey();

    /**
     * Attach tray entries (ShortcutDispatcher): voice record (4), documents (5), audio conference
     * (10), schedule a meeting (12), translation (14).
     */
    void recordVoice();

    void openDocs();

    void startAudioConference();

    void scheduleMeeting();

    void openTranslation();
}
