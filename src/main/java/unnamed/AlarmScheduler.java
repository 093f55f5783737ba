/*
 * schedule ignores the context and calls the listener's onEvent at once with the store and delay;
 * cancel does nothing.
 */
package unnamed;

import android.content.Context;

public class AlarmScheduler {
    public void schedule(Context context, EventListener3 eventListener3,
                         MessageStore messageStore, long delay) {
        eventListener3.onEvent(messageStore, delay);
    }

    public void cancel(EventListener3 eventListener3) {
    }
}
