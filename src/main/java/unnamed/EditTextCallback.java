/*
 * Callback receiving text entered into a CopyPasteEditText, with that field.
 */
package unnamed;

import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;

public interface EditTextCallback {
    void onTextEntered(CopyPasteEditText editText, String text);
}
