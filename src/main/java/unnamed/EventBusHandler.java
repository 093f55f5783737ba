/*
 * Keeps one process-wide handler whose nested EventSubscriber is registered on the MessageEvents
 * bus when the handler is built. getInstance creates and registers it lazily. destroy unregisters
 * the subscriber and clears the instance, so the next getInstance registers a fresh subscriber. On
 * a NoOpEvent the subscriber asks SecureChatManager for a file-downloading OTP, but only when the
 * secure chat flag is on and the PREF_SET_PUBLIC_KEY value in the key store is false.
 */
package unnamed;

import android.util.Log;

public class EventBusHandler {
    public static final String TAG = "hx1";
    public EventSubscriber eventSubscriber;
    public static EventBusHandler instance;

    public EventBusHandler() {
        this.eventSubscriber = new EventSubscriber();
        MessageEvents.getEventBus().register(this.eventSubscriber);
    }

    public static String getTag() {
        return TAG;
    }

    public static synchronized EventBusHandler getInstance() {
        if (instance == null) {
            instance = new EventBusHandler();
        }

        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.detach();
        }

        // The instance is cleared even when it was already null, so destroy can be called more
        // than once.
        instance = null;
    }

    public final void detach() {
        if (this.eventSubscriber != null) {
            MessageEvents.getEventBus().unregister((Object) this.eventSubscriber);
            Log.e("EventBus", "[EBH] EB detached");
        }
    }

    public static class EventSubscriber {

        @MethodMarker
        public void onReceivedEmailValidCompleted(MessageEvents.NoOpEvent noopEvent) {
            if (FeatureFlag3.SECURE_CHAT_FEATURE.getEnabled()) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logVerbose("EventBus : EmailValidCompleted", EventBusHandler.getTag());
                }

                if (!(Boolean) MessagingKeyStore.getInstance().getValue(PrefKey.PREF_SET_PUBLIC_KEY)) {
                    SecureChatManager.getInstance().requestFileDownloadingOtp(null, -1);
                }
            }
        }
    }
}
