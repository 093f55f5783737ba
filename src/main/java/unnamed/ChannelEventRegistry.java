package unnamed;

import com.lansabex.teams.core.module.messaging.ChatType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Channel screens register here to hear that a message of theirs changed after it was sent (its
 * "etc" result), and report which channel was opened last.
 */
public final class ChannelEventRegistry {

    public static final String TAG = ChannelEventRegistry.class.getSimpleName();

    /**
     * A result code that is not known; dispatch passes it for both codes.
     */
    public static final int UNKNOWN_RESULT_CODE = -1;

    public interface EtcResultListener {
        void onEtcResultChanged(long messageId, int beforeEtcResultCode, int afterEtcResultCode);
    }

    /**
     * One listener per screen key; a screen that subscribes again replaces its listener.
     */
    public static final Map<String, EtcResultListener> listeners = new ConcurrentHashMap<>();

    public static volatile ChatType openedChannelType = ChatType.UNKNOWN;
    public static volatile long openedChannelId = -1L;

    private ChannelEventRegistry() {
    }

    public static void subscribe(String key, EtcResultListener listener) {
        listeners.put(key, listener);
    }

    /**
     * Tells every subscribed screen that the message changed.
     */
    public static void dispatch(ChatType chatType, long messageId) {
        Logger2.logDebug("dispatch " + chatType + " " + messageId, TAG);
        for (EtcResultListener listener : listeners.values()) {
            listener.onEtcResultChanged(messageId, UNKNOWN_RESULT_CODE, UNKNOWN_RESULT_CODE);
        }
    }

    public static void notifyChannelOpened(ChatType chatType, long serverChannelId) {
        openedChannelType = chatType;
        openedChannelId = serverChannelId;
        Logger2.logDebug("channel opened " + chatType + " " + serverChannelId, TAG);
    }
}
