/*
 * Callback receiving an EditText together with its text as a String.
 */
package unnamed;

import android.widget.EditText;

public interface TextChangeListener {
    void onTextChanged(EditText editText, String text);
}
