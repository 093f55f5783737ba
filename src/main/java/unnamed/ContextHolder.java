/*
 * Holds one shared Context for receivers. A receiver added while a context is set gets onAttach at
 * once, and every registered receiver gets onAttach on each setContext; clearContext notifies no
 * one.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {

    /**
     * A copy-on-write set lets setContext iterate while receivers are added or removed.
     */
    public final Set<ContextReceiver> listeners = new CopyOnWriteArraySet<>();
    public volatile Context context;

    public void addListener(ContextReceiver receiver) {
        if (context != null) {
            receiver.onAttach(context);
        }

        listeners.add(receiver);
    }
    public void setContext(Context context) {
        this.context = context;

        for (ContextReceiver receiver : listeners) {
            receiver.onAttach(context);
        }
    }

    public void clearContext() {
        this.context = null;
    }

    public Context getContext() {
        return context;
    }

    public void removeListener(ContextReceiver receiver) {
        listeners.remove(receiver);
    }
}
