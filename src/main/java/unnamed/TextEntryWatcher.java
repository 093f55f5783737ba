/*
 * Wraps one EditText in a FrameLayout and serves as its TextWatcher. The constructor fills the
 * field with startText and moves the cursor to its end, and only then registers itself, so the
 * prefill never reaches the listener. Each later edit ends in afterTextChanged, which passes the
 * whole new text and the unchanged startText to the listener if one was given.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A text field that starts with the text it was given and reports each change to its listener,
 * together with that start text.
 */
public class TextEntryWatcher extends FrameLayout implements TextWatcher {

    public interface TextChangeListener {
        void onTextChanged(String text, String startText);
    }

    public final EditText editText;
    public final String startText;
    public final TextChangeListener listener;

    public TextEntryWatcher(Context context, String startText, TextChangeListener listener, boolean singleLine) {
        super(context);
        this.startText = startText;
        this.listener = listener;
        editText = new EditText(context);
        editText.setSingleLine(singleLine);
        // With a null startText the field starts empty, and null is handed to the listener as the
        // start text with every change.
        if (startText != null) {
            editText.setText(startText);
            editText.setSelection(startText.length());
        }
        editText.addTextChangedListener(this);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            listener.onTextChanged(s.toString(), startText);
        }
    }
}
