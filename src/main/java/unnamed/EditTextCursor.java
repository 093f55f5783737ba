/*
 * Tints an EditText's text cursor on Android 10 (API Q) and later; null views and older versions
 * are left as they are.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;

/**
 * Colours the text cursor of an EditText.
 */
public class EditTextCursor {

    public static void setColor(EditText editText, int color) {
        if (editText == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        Drawable cursor = editText.getTextCursorDrawable();
        if (cursor != null) {
            // mutate() keeps the tint from spreading to other views sharing this cursor drawable.
            cursor = cursor.mutate();
            cursor.setTint(color);
            editText.setTextCursorDrawable(cursor);
        }
    }
}
