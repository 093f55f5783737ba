/*
 * Lazily created singleton that registers a NotificationSubscriber with the MessagingEvents shared
 * helper when it is constructed. release unregisters that subscriber and clears the instance, so
 * the next getInstance builds and registers a new one. Both static methods synchronize on the
 * class.
 */
package unnamed;

public class NotificationReceiverHolder {
    public NotificationSubscriber receiver;
    public static NotificationReceiverHolder instance;

    public NotificationReceiverHolder() {
        receiver = new NotificationSubscriber();
        MessagingEvents.getSharedHelper().register(receiver);
    }

    public static synchronized NotificationReceiverHolder getInstance() {
        if (instance == null) {
            instance = new NotificationReceiverHolder();
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.unregister();
        }
        instance = null;
    }

    public final void unregister() {
        if ( receiver != null ) {
            MessagingEvents.getSharedHelper().unregister(receiver);
        }
    }

    public static class NotificationSubscriber {
        @MethodMarker
        public void onReceivedNotificationRequest(MessagingEvents.SettingChangeEvent event) {

        }
    }
}
