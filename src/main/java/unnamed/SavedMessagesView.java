package unnamed;

import java.util.Collection;

/**
 * What the saved (important) messages presenter reports to its screen; the calls may come from a
 * background thread.
 */
public interface SavedMessagesView {

    boolean isFragmentActive();

    void onItemsLoaded(Collection collection);

    void onWorkspacesLoaded(Collection collection);

    void onImportLimitReached(int maxCount);

    void onSetNotification(long chatRoomId, long reservedMsgId, long send_at, long reserved_at, String securityLevel, long wsTenantId);

    void onItemInfoChanged(long msgId, long reservedTime);

    void onSearchQuery(String message);

    void onEmptyState();
}
