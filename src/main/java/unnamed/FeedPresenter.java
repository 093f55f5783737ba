/*
 * Drives the workspace list and "my feed" screen. Most view-facing callbacks wrap a private worker
 * in a Runnable and run it on the executor from the base class; the worker calls the data model
 * and reports back to the view. Every report goes through getView, so a weakly held view that has
 * been collected or detached silently drops the result. Between onLoadStarted and onLoadFinished
 * the presenter is on the message event bus, and its subscribers refresh the view or queue more
 * work; workspace and channel events are moved to the UI thread first. feedMessageIds links the
 * last feed load to later unread-reset events.
 */
package unnamed;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;
import com.lansabex.teams.workspace.message.ChannelEntity;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedPresenter extends BackgroundExecutorBase implements FileItemCallback {
    /**
     * Held through a WeakReference so the presenter does not keep the view reachable; read it only
     * via getView, which also checks attachment.
     */
    public final WeakReference<WorkspaceListener> viewRef;
    public final WorkspaceApi5 dataModel;
    /**
     * Replaced as a whole by each loadFeedMessages run and read by markUnreadChannels; it starts
     * empty, so no unread event can trigger a feed reload until one feed load has finished.
     */
    public Set<Long> feedMessageIds;
    public final WorkspaceStore messageDao;

    public FeedPresenter(WorkspaceListener view) {
        super();
        feedMessageIds = new HashSet<>();
        viewRef = new WeakReference<>(view);
        dataModel = new WorkspaceRepositoryImpl();
        messageDao = MyFeedRepository.getInstance();
    }

    @Override
    public void onFilesSelected(List<Long> fileIds) {
        dataModel.saveCollapsedItems(fileIds);
    }

    public void scheduleUnreadMarking(List<ChannelEntity> channels) {
        // The check runs on the executor, never on the caller's thread, so it sees feedMessageIds
        // as left by feed loads queued on that executor.
        getExecutor().execute(createMarkUnreadChannelsTask(channels));
    }

    public final Runnable createMarkUnreadChannelsTask(List<ChannelEntity> channels) {
        return () -> markUnreadChannels(channels);
    }

    /**
     * Reloads the feed at most once: the loop breaks at the first channel whose client id is in
     * the last feed's id set. For example, feed ids {5, 9} and channels 3, 9, 5 give one reload,
     * triggered at 9. An empty channel list or no match does nothing.
     */
    private void markUnreadChannels(List<ChannelEntity> channels) {
        for (ChannelEntity channel : channels) {
            if (feedMessageIds.contains(channel.getClientChannelId())) {
                onSortChanged(0);
                break;
            }
        }
    }

    @Override
    public void onFileDeleted(long workspaceId, long channelId) {
        // The progress message is shown on the calling thread before the task is queued, and only
        // when the view is attached; the result later arrives through onRefreshRequired.
        if (getView() != null) {
            getView().showMessage(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.progress_please_wait));
        }
        // Both ids go on in the same order to updateReadFlag, which hands them to deleteWorkspace.
        getExecutor().execute(createUpdateReadFlagTask(workspaceId, channelId));
    }

    @Override
    public void onFileStateChanged(long messageId, boolean flag) {
        getExecutor().execute(createUpdateChannelNotificationTask(messageId, flag));
    }

    @Override
    public void onSortChanged(int sortOrder) {
        getExecutor().execute(createLoadFeedTask(sortOrder));
    }

    @Override
    public void onFileOpened(long workspaceId) {
        if (getView() != null) {
            getView().showMessage(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.progress_please_wait));
        }
        getExecutor().execute(createUpdateFlagTask(workspaceId));
    }

    @Override
    public void leaveWorkspace(long workspaceId, long clientWorkspaceId, String workspaceName) {
        if (getView() != null) {
            getView().showMessage(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.progress_please_wait));
        }
        // Like the other progress-showing callbacks, this shows the wait message first and then
        // leaves on the executor; leaveWorkspaceResult decides between the toast and the error
        // dialog.
        getExecutor().execute(() -> leaveWorkspaceResult(workspaceId, clientWorkspaceId, workspaceName));
    }

    @Override
    public void onFolderChanged(String name) {
        getExecutor().execute(createSetKeywordTask(name));
    }

    @Override
    public void onDownloadStarted() {
        getExecutor().execute(createCheckWorkspaceStatusTask());
    }

    public void onCacheClearRequested() {
        getExecutor().execute(createClearWorkspaceCacheTask());
    }

    @Override
    public void onSelectionChanged() {
        getExecutor().execute(createCheckWorkspaceDetailsTask());
    }

    @Override
    public void refreshList() {
        getExecutor().execute(createLoadFavoriteWorkspacesTask());
    }

    @Override
    public void onDownloadCancelled() {
        getExecutor().execute(createRefreshWorkspaceMapTask());
    }

    @Override
    public void onLoadStarted() {
        // The @Subscribe handlers below receive events only between this call and onLoadFinished,
        // so the two calls must be paired over the view's lifetime.
        MessageEvents.getEventBus().register(this);
    }

    @Override
    public void onLoadFinished() {
        MessageEvents.getEventBus().unregister(this);
    }

    public WorkspaceListener getView() {
        WorkspaceListener listener = viewRef.get();
        // Returns null when the weak reference was cleared or the fragment is no longer attached.
        // Callers re-check on each use, because a background task can finish after the view is
        // gone.
        return listener != null && listener.isFragmentAttached() ? listener : null;
    }

    public <T> boolean isSuccess(WebResponse<T> response) {
        // Only the exact SUCCESS code counts; any other result code is treated as failure.
        return response.getHttpResultCode() == HttpResultCode.SUCCESS;
    }

    @Override
    public void onFileUpdated(long itemId, long workspaceId, long clientChannelId, Long memberId, boolean isSelected) {
        // Runs synchronously on the caller's thread, not on the executor. The event is posted only
        // when deleteChannel reports true, and it carries a channel built from the client id
        // alone.
        if (ModuleRegistry.getInstance().getWorkspaceModule().deleteChannel(CommonApplication.getAppContext().getContentResolver(), itemId, workspaceId, clientChannelId, memberId, isSelected)) {
            List<ChannelEntity> channelEntities = ChannelEntity.listOf(ChannelEntity.createWithClientId(clientChannelId));
            // This event comes back through onChannelChanged as UPDATE_DB_DELETE_CHANNEL and ends
            // in onChannelNameChanged for each channel.
            MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_DELETE_CHANNEL, channelEntities));
        }
    }

    @Override
    public void onMessageUpdated(long channelId, String title) {
        getExecutor().execute(createSetNotificationTitleTask(channelId, title));
    }

    @Override
    public void onSelectAll() {
        getExecutor().execute(createUpdateProfileTask());
    }

    @Override
    public void onClearSelection() {
        getExecutor().execute(createLoadAllWorkspacesTask());
    }

    public void onRefresh() {
        getExecutor().execute(createRefreshFeedTask());
    }

    @Override
    public void onDataReset() {
        // The expired-message cleaner is started on the executor; its boolean answer arrives later
        // in reloadIfRequested.
        getExecutor().execute(this::registerWorkspaceListener);
    }

    @Override
    public void onDismiss() {
        if (getView() != null) {
            // The collapsed item ids are read from the data model on the calling thread and pushed
            // to an attached view.
            getView().setHiddenWorkspaceIds(dataModel.getCollapsedItems());
        }
    }

    @Override
    public void onFileRemoved(long channelId) {
        getExecutor().execute(createClearTask(channelId));
    }

    @Override
    public void onFilesMoved(long workspaceId, long channelId, long memberId) {
        getExecutor().execute(createMoveTask(workspaceId, channelId, memberId));
    }

    public final Runnable createRefreshFeedTask() {
        return this::refreshFeed;
    }

    private void refreshFeed() {
        isSuccess(dataModel.getWorkspaceProfile());
    }

    public final Runnable createSetKeywordTask(String keyword) {
        return () -> setSearchKeyword(keyword);
    }

    public final Runnable createClearTask(long channelId) {
        return () -> clearChannelNotification(channelId);
    }

    public final Runnable createMoveTask(long workspaceId, long channelId, long memberId) {
        return () -> updateMemberFlag(workspaceId, channelId, memberId);
    }

    @Override
    public void setFileSelected(long id, boolean newAwareState) {
        getExecutor().execute(createUpdateFavoriteTask(id, newAwareState));
    }

    public final Runnable createUpdateReadFlagTask(long channelId, long messageId) {
        return () -> updateReadFlag(channelId, messageId);
    }

    public final Runnable createCheckWorkspaceDetailsTask() {
        return this::checkWorkspaceDetails;
    }

    private void checkWorkspaceDetails() {
        // On failure the cached workspace details are deleted before the view hears the outcome.
        // An attached view is told either way, through onSyncStateChanged.
        boolean isSuccess = isSuccess(dataModel.getWorkspaceBaseList());
        if (!isSuccess) {
            ModuleRegistry.getInstance().getWorkspaceModule().deleteWorkspaceDetails();
        }
        if (getView() != null) {
            getView().onSyncStateChanged(isSuccess);
        }
    }

    private void notifyNewChannel(long channelId) {
        boolean isSuccess = isSuccess(dataModel.getWorkspaceDetails(channelId));
        // Only a successful response refreshes the adapter; a failed request produces no view
        // callback.
        if (getView() != null && isSuccess) {
            getView().onAdapterRefreshRequested();
        }
    }

    public void onNewWorkspaceCreated(long channelId) {
        getExecutor().execute(createNotifyNewWorkspaceTask(channelId));
    }

    public final Runnable createUpdateFlagTask(long channelId) {
        return () -> updateFlagById(channelId);
    }

    // Keeps each unread message only for the first time its entry is seen, taking over the entry's data.
    public final List<QueryOptions> filterUnreadMessages(List<QueryOptions> unreadMessages, Map<Long, QueryOptions> allMessages) {
        List<QueryOptions> filteredMessages = new ArrayList<>();
        for (QueryOptions message : unreadMessages) {
            // Entries are looked up by the message's startTime, so unread messages sharing a
            // startTime compete for one entry.
            QueryOptions current = allMessages.get(message.startTime);
            // The first message to reach an entry that is not yet enabled is kept. Setting enabled
            // then blocks later ones: two unread messages with the same startTime yield one
            // result, the earlier in list order.
            if (!current.isEnabled()) {
                // includeDeleted is set only when the entry's offset is above 1: an offset of 2
                // gives true, while 1 or 0 gives false.
                message.setIncludeDeleted(current.getOffset() > 1);
                message.setLimit(current.getLimit());
                filteredMessages.add(message);
                // This changes the entries of the map that was passed in, not a copy. Reusing that
                // map in a second call would drop every message whose entry was already marked.
                current.setEnabled(true);
            }
        }

        return filteredMessages;
    }

    private void loadFeedMessages() {
        // Selects rows whose message is non-null and non-empty and whose READ_ACK is 0.
        String condition = MessageField.MESSAGE + " IS NOT NULL AND " + MessageColumn.READ_ACK + " = 0 AND " + MessageField.MESSAGE + "!= ''";
        List<QueryOptions> unreadMessages = messageDao.queryItems(condition, null, 0);
        Map<Long, QueryOptions> allMessages = messageDao.loadItemMap(null, null);
        List<QueryOptions> conditionItems = filterUnreadMessages(unreadMessages, allMessages);
        // The unread count is the number of messages left after deduplication by startTime, not
        // the raw query size.
        int unreadCount = conditionItems.size();

        List<WorkspaceMyFeedMessagesModel> feedMessages = WorkspaceViewBuilder.getInstance().buildMyFeedModels(conditionItems, false);
        if (getView() != null) {
            // The view gets the page before feedMessageIds is updated, so an unread event handled
            // in between still tests against the previous feed's ids.
            getView().onFeedPageLoaded(feedMessages, unreadCount, false);
        }
        // The new set holds each model's getSortOrder value; markUnreadChannels compares these
        // against client channel ids.
        feedMessageIds = collectMessageIds(feedMessages);
    }

    public final Set<Long> collectMessageIds(List<WorkspaceMyFeedMessagesModel> feedMessages) {
        Set<Long> messageIds = new HashSet<>();
        for (WorkspaceMyFeedMessagesModel model : feedMessages) {
            // The result is a set, so repeated values collapse: models with sort orders 4, 4 and 7
            // give {4, 7}.
            messageIds.add(model.getSortOrder());
        }
        return messageIds;
    }

    public final Runnable createNotifyNewWorkspaceTask(long channelId) {
        return () -> notifyNewWorkspace(channelId);
    }

    private void notifyNewWorkspace(long channelId) {
        boolean isSuccess = isSuccess(dataModel.getWorkspaceOnly(channelId));
        if (getView() != null && isSuccess) {
            getView().onAdapterRefreshRequested();
        }
    }

    public void onNewChannelCreated(long channelId) {
        getExecutor().execute(createNotifyNewChannelTask(channelId));
    }

    public final Runnable createUpdateChannelNotificationTask(long channelId, boolean enabled) {
        return () -> updateChannelNotification(channelId, enabled);
    }

    public final Runnable createUpdateFavoriteTask(long channelId, boolean favoriteState) {
        return () -> updateFavoriteFlag(channelId, favoriteState);
    }

    public final Runnable createNotifyNewChannelTask(long channelId) {
        return () -> notifyNewChannel(channelId);
    }

    public final Runnable createUpdateProfileTask() {
        return this::updateProfileInfo;
    }

    public final Runnable createLoadFeedTask(int sortOrder) {
        return this::loadFeedMessages;
    }

    private void updateProfileInfo() {
        List workspaces = dataModel.getWorkspaceNames();
        // With no workspace names no request is made and the view gets no callback.
        if (!workspaces.isEmpty()) {
            // The raw list is copied into a String array sized to the list; each element must be a
            // String for the array store to succeed.
            String[] workspaceNames = (String[]) workspaces.toArray(new String[workspaces.size()]);
            boolean isSuccess = isSuccess(dataModel.getMultipleProfileInfo(workspaceNames));
            if (getView() != null && isSuccess) {
                getView().onAdapterRefreshRequested();
            }
        }
    }

    private void setSearchKeyword(String keyword) {
        dataModel.refreshQuickPanel(keyword);
    }

    private void registerWorkspaceListener() {
        // Passes the "Workspace Fragment" tag and reloadIfRequested as the callback, so the quick
        // panel is hidden only when the cleaner reports that a reload is needed.
        ExpiredMessageCleaner2.getInstance().clean("Workspace Fragment", this::reloadIfRequested);
    }

    private void reloadIfRequested(boolean needReload) {
        if (needReload) {
            dataModel.hideQuickPanel();
        }
    }

    private void setChannelNotificationTitle(long channelId, String title) {
        MessageInfo info = dataModel.getChannelById(channelId);
        // The channel is fetched from the data model and converted by the view builder before the
        // shortcut title is changed.
        ChannelUtil.updateChannelTitle(WorkspaceViewBuilder.getInstance().buildChannelInfo(info), title);
    }

    private void clearChannelNotification(long channelId) {
        MessageInfo info = dataModel.getChannelById(channelId);
        // Uses the same lookup and conversion as setChannelNotificationTitle, but removes the
        // shortcut instead of renaming it.
        ChannelUtil.removeShortcut(WorkspaceViewBuilder.getInstance().buildChannelInfo(info));
    }

    private void updateReadFlag(long workspaceId, long channelId) {
        boolean isSuccess = isSuccess(dataModel.deleteWorkspace(workspaceId, channelId));
        if (getView() != null) {
            getView().onRefreshRequired(isSuccess);
        }
    }

    private void updateMemberFlag(long workspaceId, long channelId, long memberId) {
        boolean isSuccess = isSuccess(dataModel.leaveChannel(workspaceId, channelId, memberId));
        if (getView() != null) {
            getView().onRefreshRequired(isSuccess);
        }
    }

    private void leaveWorkspaceResult(long workspaceId, long clientWorkspaceId, String workspaceName) {
        WebResponse<?> response = dataModel.leaveWorkspace(workspaceId, clientWorkspaceId);
        // On success the workspace name is inserted into the leave toast text and the list is
        // refreshed. Any other result code shows the leave-failed server error dialog instead.
        if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            if (getView() != null) {
                getView().onErrorMessage(String.format(CommonApplication.getAppContext().getString(R.string.leave_workspace_toast_msg), workspaceName));
                getView().onRefreshRequired(true);
            }
        } else {
            if (getView() != null) {
                getView().showDialogFromResult(R.string.leave_workspace, R.string.message_server_error);
            }
        }
    }

    private void updateFlagById(long workspaceId) {
        boolean isSuccess = isSuccess(dataModel.recallExternalWorkspace(workspaceId));
        if (getView() != null) {
            getView().onRefreshRequired(isSuccess);
        }
    }

    public final Runnable createRefreshWorkspaceMapTask() {
        return this::refreshWorkspaceMap;
    }

    private void refreshWorkspaceMap() {
        // refreshWorkspaceMap, loadFavoriteWorkspaces and loadAllWorkspaces share one pattern:
        // fetch a section map, convert it with buildViewMap, and hand it to an attached view. They
        // differ only in the source: all workspaces and channels, favorites, or unread views.
        Map sectionMap = dataModel.getAllWorkspaceAndChannels();
        Map viewMap = WorkspaceViewBuilder.getInstance().buildViewMap(sectionMap);
        if (getView() != null) {
            getView().onItemsReceived(viewMap);
        }
    }

    private void loadFavoriteWorkspaces() {
        Map sectionMap = dataModel.getFavoriteViews();
        Map viewMap = WorkspaceViewBuilder.getInstance().buildViewMap(sectionMap);
        if (getView() != null) {
            getView().onItemsReceived(viewMap);
        }
    }

    public final Runnable createLoadAllWorkspacesTask() {
        return this::loadAllWorkspaces;
    }

    private void loadAllWorkspaces() {
        Map sectionMap = dataModel.getUnreadViews();
        Map viewMap = WorkspaceViewBuilder.getInstance().buildViewMap(sectionMap);
        if (getView() != null) {
            getView().onItemsReceived(viewMap);
        }
    }

    public final Runnable createSetNotificationTitleTask(long channelId, String title) {
        return () -> setChannelNotificationTitle(channelId, title);
    }

    public final Runnable createLoadFavoriteWorkspacesTask() {
        return this::loadFavoriteWorkspaces;
    }

    public final Runnable createCheckWorkspaceStatusTask() {
        return this::checkWorkspaceStatus;
    }

    public final Runnable createClearWorkspaceCacheTask() {
        return this::clearWorkspaceCache;
    }

    private void clearWorkspaceCache() {
        // Only asks the data model for unread messages and reports nothing to the view.
        dataModel.requestUnreadMessages();
    }

    private void checkWorkspaceStatus() {
        // Same steps as checkWorkspaceDetails, but the outcome goes to onSyncStarted instead of
        // onSyncStateChanged.
        boolean isSuccess = isSuccess(dataModel.getWorkspaceBaseList());
        if (!isSuccess) {
            ModuleRegistry.getInstance().getWorkspaceModule().deleteWorkspaceDetails();
        }
        if (getView() != null) {
            getView().onSyncStarted(isSuccess);
        }
    }

    private void updateChannelNotification(long channelId, boolean enabled) {
        // updateFavoriteState returns a plain boolean, so no result code check is needed here.
        boolean isSuccess = dataModel.updateFavoriteState(channelId, enabled);
        if (getView() != null) {
            getView().onFavouriteChanged(channelId, isSuccess, enabled);
        }
    }

    private void updateFavoriteFlag(long channelId, boolean enabled) {
        boolean isSuccess = isSuccess(dataModel.setChannelFavorite(channelId, enabled));
        // The view builder's local favorite state is updated whatever the server answered; the
        // view receives both the server result and the requested state.
        WorkspaceViewBuilder.getInstance().setChannelFavorite(channelId, enabled);
        if (getView() != null) {
            getView().onFavouriteChanged(channelId, isSuccess, enabled);
        }
    }

    @Subscribe
    public void onBlueNotiReceived(MessageEvents.ChatroomEvent event) {
        // The two creation events each queue a fetch-then-refresh task. ENTER and ENTER_HIDDEN
        // both trigger a lightweight refresh, and every other type is ignored.
        switch (event.getType()) {
            case NEW_CHANNEL_CREATED:
                onNewChannelCreated(event.getChatroomId());
                break;
            case NEW_WORKSPACE_CREATED:
                onNewWorkspaceCreated(event.getChatroomId());
                break;
            case ENTER:
            case ENTER_HIDDEN:
                if (getView() != null) {
                    getView().onRefreshRequired(false);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onWorkspaceUpdate(MessageEvents.WorkspaceEvent event) {
        // The events come on the poster's (worker) thread: the views change on the main thread.
        RunOnUiThread.runOnUiThread(() -> applyWorkspaceUpdate(event));
    }

    private void applyWorkspaceUpdate(MessageEvents.WorkspaceEvent event) {
        // The view is looked up once on the UI thread and reused for every case of the switch.
        WorkspaceListener view = getView();
        switch (event.getType()) {
            case UPDATE_DB:
                if (view != null) {
                    view.onWorkspaceUpdated(event.getWorkspaceId(), event.getName(), event.getDescription(), event.getIconUrl(), event.getIntroduction(), event.isActive());
                }
                break;
            case UPDATED_WORKSPACE_STATUS:
                if (view != null) {
                    view.onRefreshAll();
                }
                break;
            case WORKSPACE_DELETED_BY_OWNER:
                if (view != null) {
                    view.onWorkspaceLeft(event.getWorkspaceId());
                }
                break;
            case WORKSPACE_SET_AS_DELETED:
                if (view != null) {
                    view.onWorkspaceDeleted(event.getWorkspaceId());
                }
                break;
            case WORKSPACE_INTRODUCTION_UPDATE:
                if (view != null) {
                    view.onFeedItemUpdated(event.getWorkspaceId(), event.getName(), event.getOwnerName());
                }
                break;
        }
    }

    @Subscribe
    public void onMessageChanged(MessageEvents.MessageEvent event) {
        WorkspaceListener view = getView();
        // The first group reloads the NameIdCache before the full refresh, so names are current
        // when the list redraws. The second group only redraws, and unlisted types are ignored.
        switch (event.getType()) {
            case INSERT_DB:
            case UPDATE_WORKSPACE:
            case UPDATE_DB_MSG_SEND_STATUS:
                NameIdCache.getInstance().load();
                if (view != null) {
                    view.onRefreshAll();
                }
                break;
            case DELETE_DB:
            case UPDATE_DB_MSG_CONTENTS:
            case UPDATE_DB:
            case DELETED_FILE:
            case DELETED_PARENT_LOCAL:
            case DELETE_DB_LOCAL:
            case DELETED_PARENT:
            case MESSAGE_RECALLED:
                if (view != null) {
                    view.onRefreshAll();
                }
                break;
        }
    }

    @Subscribe
    public void onWorkspaceChanged(MessageEvents.WorkspaceStatusEvent event) {
        WorkspaceListener view = getView();
        switch (event.getType()) {
            case REFRESH:
                if (view != null) {
                    view.onPurposeChanged(event.getCode());
                }
                break;
            case UPDATE_MY_FEED_MESSAGE:
            case UPDATE_MY_FEED_DELETED:
                // Both feed updates queue a fresh feed load on the executor rather than touching
                // the view directly.
                onSortChanged(0);
                break;
            case HIDE_MY_FEED_LOADING_VIEW:
                if (view != null) {
                    view.dismissLoading();
                }
                break;
        }
    }

    @Subscribe
    public void onTokenExpired(MessageEvents.ResetEvent event) {
        WorkspaceListener view = getView();
        // Each of the three session handlers needs an attached view with a host activity and does
        // nothing otherwise.
        if (view != null && view.getHostActivity() != null) {
            AccountManager2.getInstance().getMainFactory().handleTokenExpired(view.getHostActivity());
        }
    }

    @Subscribe
    public void onDeviceDeRegistered(MessageEvents.ClearEvent event) {
        WorkspaceListener view = getView();
        if (view != null && view.getHostActivity() != null) {
            AccountManager2.getInstance().getMainFactory().handleDeviceNotExist(view.getHostActivity());
        }
    }

    @Subscribe
    public void onUserUnauthorized(MessageEvents.RefreshEvent event) {
        WorkspaceListener view = getView();
        if (view != null && view.getHostActivity() != null) {
            AccountManager2.getInstance().getMainFactory().handleUserUnauthorized(view.getHostActivity());
        }
    }

    @Subscribe
    public void onNotiBlackListUserMessage(MessageEvents.MessageSourceEvent event) {
        WorkspaceListener view = getView();
        switch (event.getType()) {
            case MESSAGE:
                // A message id of 0 gets a lightweight refresh. Any other id first deletes the
                // cached workspace details and then redraws everything.
                if (event.getMessageId() == 0) {
                    if (view != null) {
                        view.onRefreshRequired(false);
                    }
                } else {
                    ModuleRegistry.getInstance().getWorkspaceModule().deleteWorkspaceDetails();
                    if (view != null) {
                        view.onRefreshAll();
                    }
                }
                break;
            case API:
                if (view != null) {
                    view.onRefreshAll();
                }
                break;
        }
    }

    @Subscribe
    public void onChannelMemberChanged(MessageEvents.ChannelMemberEvent event) {
        WorkspaceListener view = getView();
        switch (event.getType()) {
            case EXTERNAL_MEMBER_INVITED:
                // The member id from the event is used as the channel id for the new-channel
                // fetch.
                onNewChannelCreated(event.getMemberId());
                break;
            case UPDATE_DB_OWNER_CHANGED:
                if (view != null) {
                    view.onRefreshAll();
                }
                break;
        }
    }

    @Subscribe
    public void onChannelChanged(MessageEvents.ChannelEvent event) {
        // The events come on the poster's (worker) thread: the views change on the main thread.
        RunOnUiThread.runOnUiThread(() -> applyChannelChange(event));
    }

    private void applyChannelChange(MessageEvents.ChannelEvent event) {
        WorkspaceListener view = getView();
        switch (event.getType()) {
            case DELETE_DB_BY_DESTRUCTION:
            case DELETE_DB_BY_EXPELLED:
                // Each of the two removal reasons is reported per channel by server channel id, in
                // the order the event lists them.
                event.getChannels().stream().forEach(this::onChannelDestroyed);
                break;
            case DELETE_DB:
                if (view != null) {
                    view.onRefreshAll();
                }
                // The full redraw is requested before the per-channel removal callbacks, which use
                // client channel ids.
                event.getChannels().stream().forEach(this::onChannelRemoved);
                break;
            case DELETE_DB_FROM_OTHER_DEVICE:
                event.getChannels().stream().forEach(this::onChannelDeletedRemotely);
                break;
            case UPDATE_DB_READ_ALL_UNREAD_MESSAGE:
                // The feed check is queued on the executor before the per-channel view updates
                // run, so a resulting feed reload completes after those updates have been issued.
                scheduleUnreadMarking(event.getChannels());
                event.getChannels().stream().forEach(this::onChannelUnreadRead);
                break;
            case UPDATE_DB_DELETE_CHANNEL:
            case UPDATE_DB_CHANNEL_STATUS:
                event.getChannels().stream().forEach(this::onChannelNameChanged);
                break;
            case UPDATE_DB_TITLE:
                event.getChannels().stream().forEach(this::onChannelTitleChanged);
                break;
            case FAVORITE_CHANNEL:
            case CHANNEL_NAME_CHANGED:
            case CHANNEL_NOTIFICATION:
            case CHANNEL_INTRODUCTION_UPDATE:
                if (view != null) {
                    view.onRefreshAll();
                }
                break;
        }
    }

    private void onChannelUnreadRead(ChannelEntity channel) {
        WorkspaceListener view = getView();
        if (view != null) {
            // Reports by client channel id, as onChannelRemoved does; the title, name, destruction
            // and remote-delete helpers use the server channel id.
            view.onWorkspaceChannelsChanged(channel.getClientChannelId());
        }
    }

    private void onChannelDestroyed(ChannelEntity channel) {
        WorkspaceListener view = getView();
        if (view != null) {
            view.onWorkspaceOpened(channel.getServerChannelId());
        }
    }

    private void onChannelTitleChanged(ChannelEntity channel) {
        WorkspaceListener view = getView();
        if (view != null) {
            view.onChannelRenamed(channel.getServerChannelId(), channel.getTitle());
        }
    }

    private void onChannelNameChanged(ChannelEntity channel) {
        WorkspaceListener view = getView();
        if (view != null) {
            view.onChannelUpdated(channel.getServerChannelId());
        }
    }

    private void onChannelDeletedRemotely(ChannelEntity channel) {
        WorkspaceListener view = getView();
        if (view != null) {
            view.onWorkspaceAccepted(channel.getServerChannelId());
        }
    }

    private void onChannelRemoved(ChannelEntity channel) {
        WorkspaceListener view = getView();
        if (view != null) {
            view.onWorkspaceClicked(channel.getClientChannelId());
        }
    }
}
