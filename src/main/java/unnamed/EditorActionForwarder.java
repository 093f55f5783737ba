package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * TextView 의 EditorAction 에 대한 handler 위임을 위한 stub.
 */
public final class EditorActionForwarder implements TextView.OnEditorActionListener {
    /**
     * Delegation method 에 대한 handler.
     */
    public interface EditorActionHandler {
        boolean onActionRequested(int whatsoever, TextView textView, int actionId, KeyEvent event);
    }

    public final EditorActionHandler handler;

    /**
     * handler 에 첫 인자로 함께 전달되는 값.
     */
    public final int actionId;

    public EditorActionForwarder(EditorActionHandler sink, int actId) {
        handler = sink;
        actionId = actId;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return handler.onActionRequested(this.actionId, textView, actionId, event);
    }

}
