package unnamed;

/**
 * Subscriber for the shared messaging bus that passes a contact's additional info text, as the
 * additional info dialog posts it, to the profile screen showing that contact.
 */
public class PresenceEventListener {

    /**
     * The screen that shows a contact's additional info.
     */
    public interface Callback {
        void updatePresenceStatus(String userId, String message);
    }

    public final Callback callback;

    public PresenceEventListener(Callback callback) {
        this.callback = callback;
    }

    @MethodMarker
    public void onContactChanged(MessagingEvents.ContactEvent event) {
        if (event.type == MessagingEvents.ContactEvent.ContactAction.ADDITIONAL_ADDRESS) {
            callback.updatePresenceStatus(event.getUserId(), event.getNickname());
        }
    }
}
