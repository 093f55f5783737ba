/*
 * Process-wide registry of speaking entries keyed by message id, reached through getInstance.
 * putStatus adds an entry only if none exists for that id. isSpeaking treats any stored entry as
 * speaking, no matter its flag. removeStatus and clearAll report success even when there was
 * nothing to remove.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks per-message speaking state, keyed by message id. putStatus, removeStatus and clearAll are
 * guarded by lock; isSpeaking reads the map without it.
 */
public class SpeakingStatusManager {

    public static final String TAG = "k36";

    public static SpeakingStatusManager instance = null;
    public Map<Long, SpeakingStatusManager.SpeakingStatus> statuses = new HashMap();
    public final Object lock = new Object();

    public SpeakingStatusManager() {
        this.statuses = new HashMap();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized SpeakingStatusManager getInstance() {
        if (instance == null) {
            instance = new SpeakingStatusManager();
        }
        return instance;
    }

    public boolean isSpeaking(long messageId) {
        SpeakingStatusManager.SpeakingStatus status = statuses.get(Long.valueOf(messageId));
        // Presence alone decides the answer; the stored speaking flag is not consulted.
        if (status != null) {
            return true;
        } else {
            return false;
        }
    }

    public void putStatus(long messageId, String sessionId, boolean isSpeaking) {
        try {
            synchronized (lock) {
                SpeakingStatusManager.SpeakingStatus status = statuses.get(Long.valueOf(messageId));
                // Only the first put for an id is stored; later puts for the same id are logged
                // and leave the existing entry unchanged.
                if (status == null) {
                    Logger2.logError("putSpeakingStatus: " + messageId, TAG);
                    // The sessionId is passed to a constructor that discards it, so the entry's
                    // messageId stays 0.
                    statuses.put(Long.valueOf(messageId), new SpeakingStatusManager.SpeakingStatus(sessionId, isSpeaking));
                } else {
                    Logger2.logWarning("putSpeakingStatus() messagdId[" + messageId + "] already running.", TAG);
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, SpeakingStatusManager.class.getSimpleName());
        }
    }

    public boolean removeStatus(long messageId) {
        synchronized (lock) {
            Logger2.logError("removeSpeaking: " + statuses.size(), TAG);
            // An empty map or an absent id both count as success; false is only possible if the id
            // maps to a null entry.
            if (statuses.size() == 0) {
                return true;
            } else {
                boolean isSuccess = false;
                if (statuses.containsKey(Long.valueOf(messageId))) {
                    SpeakingStatusManager.SpeakingStatus removeInfo = statuses.remove(Long.valueOf(messageId));
                    if (removeInfo != null) {
                        isSuccess = true;
                    }
                } else {
                    isSuccess = true;
                    Logger2.logWarning("Successfully removed from hashmap", TAG);
                }
                return isSuccess;
            }
        }
    }

    /**
     * Always returns true, whether or not anything was cleared.
     */
    public boolean clearAll() {
        synchronized (lock) {
            Logger2.logError("removeSpeaking: " + statuses.size(), TAG);
            boolean isSuccess = false;
            if (statuses.size() == 0) {
                isSuccess = true;
            } else {
                statuses.clear();
                isSuccess = true;
                Logger2.logWarning("Successfully removed from hashmap", TAG);
            }
            return isSuccess;
        }
    }

    public static class SpeakingStatus {
        public boolean speaking;
        public long messageId;

        /**
         * The key argument is not stored, and messageId keeps its default of 0.
         */
        public SpeakingStatus(String key, boolean speaking) {
            this.speaking = speaking;
        }

        public SpeakingStatus(boolean speaking, long messageId) {
            this.speaking = speaking;
            this.messageId = messageId;
        }

        public long getMessageId() {
            return this.messageId;
        }

        public boolean isSpeaking() {
            return this.speaking;
        }
    }
}
