/*
 * The callback surface of the workspace list screen. Presenters check isFragmentAttached before
 * they call in. WorkspacePollingManager.notifyResult, for example, passes its success flag to
 * onSyncStateChanged only while the fragment is attached.
 */
package unnamed;

import android.app.Activity;

import java.util.List;
import java.util.Map;

/**
 * The workspace list screen as the workspace presenters drive it: sync state, the loaded
 * workspaces and channels, the feed, and changes to single workspaces and channels.
 */
public interface WorkspaceListener {

    /**
     * Callers test this first, so no update reaches a screen that is already detached.
     */
    boolean isFragmentAttached();

    Activity getHostActivity();

    void onPurposeChanged(int newPurpose);

    void onSyncStarted(boolean isSyncRequired);

    void onSyncStateChanged(boolean isSyncRequired);

    void onRefreshAll();

    void onRefreshRequired(boolean force);

    void onAdapterRefreshRequested();

    void onErrorMessage(String message);

    void showMessage(String message);

    void dismissLoading();

    void showDialogFromResult(int titleId, int messageId);

    void setHiddenWorkspaceIds(List<Long> selectedIds);

    /**
     * Keyed by an integer section, each holding a list of an ExpandableItem3 subtype.
     */
    void onItemsReceived(Map<Integer, List<? extends ExpandableItem3>> data);

    /**
     * hasMore tells the screen whether another page can be requested after this one.
     */
    void onFeedPageLoaded(List<? extends ViewTypeProvider> items, int pageSize, boolean hasMore);

    void onFeedItemUpdated(long serverWorkspaceId, String titleName, String otherTypeName);

    /**
     * Carries both the outcome of the change and the channel's favourite state.
     */
    void onFavouriteChanged(long serverChannelId, boolean isSuccess, boolean isFavourite);

    void onChannelUpdated(long serverChannelId);

    void onChannelRenamed(long channelId, String updatedChannelName);

    void onWorkspaceLeft(long serverWorkspaceId);

    void onWorkspaceOpened(long serverWorkspaceId);

    void onWorkspaceDeleted(long serverWorkspaceId);

    void onWorkspaceClicked(long id);

    void onWorkspaceAccepted(long clientId);

    void onWorkspaceChannelsChanged(long clientId);

    void onWorkspaceUpdated(long serverWorkspaceId, String titleName, String icon, String iconData, String iconText, boolean isShared);
}
