/*
 * Keeps one lazily created subscriber whose listener joins the message event bus when it is
 * constructed. destroy unregisters that listener and clears the instance, so the next getInstance
 * call builds and registers a fresh one.
 */
package unnamed;

/**
 * Event Bus Subscribe Class for Notification event
 */
public class NotificationSubscriber {
    public static NotificationSubscriber INSTANCE;
    public NotificationListener listener;

    public NotificationSubscriber() {
        listener = new NotificationListener();
        // Registration happens in the constructor, so every new instance adds its own listener to
        // the bus.
        MessageEvents.getEventBus().register(listener);

    }

    public synchronized static NotificationSubscriber getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NotificationSubscriber();
        }
        return INSTANCE;
    }

    public synchronized static void destroy() {
        if (INSTANCE != null) {
            INSTANCE.unregister();
        }
        INSTANCE = null;
    }

    public final void unregister() {
        if (listener != null) {
            MessageEvents.getEventBus().unregister(listener);
        }
    }

    public static class NotificationListener {

        @Subscribe
        public void onReceivedNotificationRequest(final MessageEvents.SettingEvent event) {

        }
    }
}
