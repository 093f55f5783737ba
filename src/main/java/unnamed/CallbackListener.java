package unnamed;

import android.view.View;

/**
 * Click listener that binding classes set on their views. It hands each click to the binding
 * together with the number the binding gave the view, so one callback method serves every view.
 */
public final class CallbackListener implements View.OnClickListener {

    public final ClickCallback callback;
    public final int sourceId;

    public CallbackListener(ClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        callback.onClick(sourceId, view);
    }

    public interface ClickCallback {
        void onClick(int sourceId, View view);
    }
}
