/*
 * Receives a MessagingEvents.ValueHolder event and logs it as a warning. It calls the memo
 * callback only when the event's value equals ValueHolder.defaultId; any other value returns
 * early, and a null callback is skipped.
 */
package unnamed;

public class MemoDataHandler {

    public static final String TAG = "y04";
    public MemoChangeCallback callback;

    public MemoDataHandler(MemoChangeCallback callback) {
        this.callback = callback;
    }

    @MethodMarker
    public void onMemoDataChanged(MessagingEvents.ValueHolder valueHolder) {
        Logger2.logWarning("onMemoDataChangedChanged() :: event :: " + valueHolder, TAG);

        if (valueHolder.getValue() != MessagingEvents.ValueHolder.defaultId) {
            return;
        }
        if (callback != null) {
            callback.onMemoChanged();
        }
    }

    public interface MemoChangeCallback {
        void onMemoChanged();
    }

}
