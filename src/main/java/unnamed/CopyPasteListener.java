/*
 * Receives the field and the text when a CopyPasteEditText copies or pastes.
 */
package unnamed;

import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;

public interface CopyPasteListener {
    void onPaste(CopyPasteEditText editText, String text);

    void onCopy(CopyPasteEditText editText, String text);
}
