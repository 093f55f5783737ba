/*
 * A focus listener tied to one fixed position, so a single FocusHandler can serve many views and
 * still know which position's view gained or lost focus.
 */
package unnamed;

import android.view.View;

public final class FocusForwarder implements View.OnFocusChangeListener {
    public final int position;
    public final FocusHandler handler;

    public FocusForwarder(FocusHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        handler.onFocusChanged(position, view, hasFocus);
    }

    public interface FocusHandler {
        void onFocusChanged(int adapterPosition, View view, boolean hasFocus);
    }
}
