/*
 * Wraps an after-text-changed callback so that it also reports a fixed position, letting one
 * listener serve several fields and tell which one changed.
 */
package unnamed;

import android.text.Editable;

public final class PositionedTextWatcher implements TextViewUtils.AfterTextChangedListener {

    public interface TextChangeListener {
        void onTextChangedAt(int position, Editable s);
    }

    public final TextChangeListener listener;
    public final int position;

    public PositionedTextWatcher(TextChangeListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.listener.onTextChangedAt(this.position, s);
    }
}
