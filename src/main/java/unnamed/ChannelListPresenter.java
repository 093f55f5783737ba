/*
 * Presents a workspace's channel list to a drawer view held through a weak reference. Event-bus
 * handlers receive events only between register and unregister. They keep events for channels of
 * the view's current workspace, then either switch the view to its loading state or queue work on
 * the inherited executor. The background methods call the repository and report results back
 * through the view, re-reading it after each blocking step because it may have been collected or
 * detached meanwhile. Network-dependent actions go through canProceed, which tells the view to
 * refresh when offline.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

import java.util.Optional;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChannelListPresenter extends BackgroundExecutorBase {
    /**
     * Obtained from ChannelLifecycleRepository.getInstance() and used only by the private
     * background methods.
     */
    public final ChatServerApi repository;
    /**
     * Weak, so the presenter never keeps the view alive; read it only through getActiveView, which
     * also screens out detached views.
     */
    public final WeakReference<ChannelDrawerView2> viewRef;

    public ChannelListPresenter(ChannelDrawerView2 chatListView2) {
        viewRef = new WeakReference<>(chatListView2);
        repository = ChannelLifecycleRepository.getInstance();
    }

    /**
     * Predicate used by onChannelOwnerIdUpdateStatus: true when the model's client channel id
     * equals the event's target user id as a long.
     */
    public static boolean matchesChannel(MessageEvents.AuthorityDelegatedEvent e, ChannelInfoModel m) {
        return m.getClientChannelId() == e.getTargetUserId().longValue();
    }

    // background process
    private void reloadChannels(final long serverWorkspaceId) {
        // Runs on the executor through scheduleReload. The repository call comes first, and the
        // view is checked only afterwards, because mapping needs the view's members and workspace.
        List<MessageInfo> channels = repository.fetchItems(serverWorkspaceId);
        if (getActiveView() == null) return;

        List<ChannelInfoModel> processedChannels = ChannelInfoMapper2.getInstance().toChannelModels(channels, getActiveView().getMembers(), getActiveView().getWorkspace());
        // Checked again because the view can be collected or detached while the list is being
        // mapped.
        if (getActiveView() != null) {
            getActiveView().showChannels(processedChannels);
            getActiveView().onClear();
            // The loading flag is set to true only when ChannelInfoMapper2 finds a default channel
            // in the mapped list.
            boolean isLoading = ChannelInfoMapper2.getInstance().containsDefaultChannel(processedChannels);
            getActiveView().setLoading(isLoading);
        }
    }

    // background process
    private void applyChannelStatus(final long clientChannelId, boolean willLeave, final long serverChannelId, final long serverWorkspaceId) {
        // The network check runs here on the worker thread; when offline, the view is told to
        // refresh and no request is sent.
        if (canProceed()) {
            // Local state and the view change only after the server reports SUCCESS, so a failed
            // request leaves both untouched.
            if (isSuccessful(repository.requestDelete(clientChannelId, willLeave))) {
                repository.updateState(serverChannelId, willLeave);
                if (getActiveView() != null)
                    getActiveView().onChannelUpdated(serverWorkspaceId, clientChannelId, willLeave);
            }
        }
    }

    // background process
    private void requestDefaultChannel(ChannelInfoModel channelInfoModel) {
        // The view is dismissed before the blocking request is made, not after it.
        if (getActiveView() != null) getActiveView().onDismiss();

        WebResponse response = repository.requestPage(channelInfoModel.getServerWorkspaceId(), channelInfoModel.getClientChannelId(), channelInfoModel.getClientChannelId());

        if (getActiveView() != null) {
            // On success the view's visibility follows the channel's default flag. On failure a
            // message is shown only for network errors, and other failures stay silent.
            if (isSuccessful(response)) {
                getActiveView().setVisible(channelInfoModel.isIs_default());
            } else {
                if (response.isNetworkError())
                    getActiveView().onMessage(response.getNetworkErrorMessage());
            }

            // onComplete follows both outcomes, with the view re-read in case it detached.
            if (getActiveView() != null) {
                getActiveView().onComplete();
            }
        }
    }

    // background process
    private void toggleChannelFlag(boolean isFavorite, final long chatRoomId, final long serverChannelId, final long serverWorkspaceId) {
        // applyChange returns a boolean, and the view hears about the move only when it is true.
        boolean success = repository.applyChange(isFavorite, chatRoomId);
        if (getActiveView() != null && success)
            getActiveView().onChannelMoved(serverChannelId, serverWorkspaceId, isFavorite);
    }

    /**
     * Only HttpResultCode.SUCCESS counts as success; every other result code is a failure.
     */
    public final boolean isSuccessful(WebResponse response) {
        return response.getHttpResultCode() == HttpResultCode.SUCCESS;
    }

    /**
     * This and the other schedule methods queue a private worker method on getExecutor(). Callers
     * return at once, and results reach the view later.
     */
    public void scheduleReload(final long serverWorkspaceId) {
        getExecutor().execute(() -> reloadChannels(serverWorkspaceId));
    }

    public void scheduleStatusUpdate(final long serverWorkspaceId, final long serverChannelId, boolean willLeave, final long clientChannelId) {
        getExecutor().execute(() -> applyChannelStatus(serverChannelId, willLeave, clientChannelId, serverWorkspaceId));
    }

    /**
     * Unlike scheduleStatusUpdate, the network check happens here on the caller's thread, before
     * anything is queued.
     */
    public void scheduleDefaultUpdate(ChannelInfoModel channelInfoModel) {
        if (canProceed())
            getExecutor().execute(() -> requestDefaultChannel(channelInfoModel));
    }

    /**
     * Runs on the calling thread and only switches the view to its loading state; no data is
     * fetched here.
     */
    public final void refreshChannelList() {
        if (getActiveView() != null) {
            getActiveView().onLoading();
        }
    }

    public void scheduleFlagUpdate(final long chatRoomId, final long serverChannelId, boolean isFavorite, final long serverWorkspaceId) {
        getExecutor().execute(() -> toggleChannelFlag(isFavorite, serverWorkspaceId, chatRoomId, serverChannelId));
    }

    public void register() {
        MessageEvents.getEventBus().register(this);
    }

    public void unregister() {
        MessageEvents.getEventBus().unregister(this);
    }

    @Subscribe
    public void onBlueNotiReceived(MessageEvents.ChatroomEvent event) {
        // Only the first member is examined, so the event must carry at least one.
        MessageInfo2 messageInfo2 = event.getMembers().get(0);
        if (!isWorkspaceChannel(messageInfo2.getContent().getClientChannelId())) return;

        // Of the chatroom event types, only NEW_CHANNEL_CREATED has an effect.
        switch (event.getType()) {
            case NEW_CHANNEL_CREATED:
                refreshChannelList();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onChannelChanged(MessageEvents.ChannelEvent event) {
        if (getWorkspace() == null) return;

        // When the event carries no first channel, -1 is what the workspace check receives.
        long channelId = -1;
        if (event != null && event.getChannels() != null && event.getChannels().get(0) != null) {
            channelId = event.getChannels().get(0).getClientChannelId();
        }
        if (!isWorkspaceChannel(channelId)) return;


        // Text changes only switch the view into loading, while database updates queue a full
        // reload from the repository.
        switch (event.getType()) {
            case CHANNEL_INTRODUCTION_UPDATE:
            case CHANNEL_NAME_CHANGED:
                refreshChannelList();
                break;
            case UPDATE_DB_TITLE:
            case UPDATE_DB_CHANNEL_STATUS:
                scheduleReload(getWorkspace().getServerWorkspaceId());
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onChannelMemberChanged(MessageEvents.ChannelMemberEvent event) {
        if (getWorkspace() == null) return;
        if (!isWorkspaceChannel(event.getChannelId())) return;

        // Member inserts and deletions both queue a full reload for the current workspace.
        switch (event.getType()) {
            case INSERT_DB:
            case MARK_AS_DELETE:
                scheduleReload(getWorkspace().getServerWorkspaceId());
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onChannelOwnerIdUpdateStatus(MessageEvents.AuthorityDelegatedEvent event) {
        // Membership is tested with the event's target user id, the same value matchesChannel
        // compares.
        if (!isWorkspaceChannel(event.getTargetUserId())) return;
        if (getWorkspace() == null) return;
        WorkspaceItem workspaceItem = getWorkspace();

        switch (event.getType()) {
            case WORKSPACE_AUTHORITY_DELEGATED:
                refreshChannelList();
                break;
            // Finds the first matching channel model of the current workspace and writes the
            // event's user id as its owner directly on that shared model. It then queues the
            // default-channel request; with no match, nothing happens.
            case LEAVE_AFTER_CHANNEL_AUTHORITY_DELEGATED: {
                Optional<ChannelInfoModel> optional = workspaceItem.getChannelInfoModels().stream().filter(channelInfoModel -> matchesChannel(event, channelInfoModel)).findFirst();
                if (!optional.isPresent()) break;
                ChannelInfoModel channelInfoModel = optional.get();
                channelInfoModel.setChannelOwnerId(event.getUserId());
                scheduleDefaultUpdate(channelInfoModel);
            }
            break;
            default:
                break;
        }
    }

    @Subscribe
    public void onExternalUserStatus(MessageEvents.InvitationEvent event) {
        // No workspace filter here: any SIGN_UP_OR_JOIN invitation event switches the view to
        // loading.
        switch (event.getType()) {
            case SIGN_UP_OR_JOIN:
                refreshChannelList();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onMessageChanged(MessageEvents.MessageEvent event) {
        if (getWorkspace() == null) return;
        // Passes when the chatroom belongs to the current workspace or the room id equals its
        // server workspace id. For example, room id 42 with current workspace 42 passes even if
        // the chatroom lookup does not match.
        if (!(isWorkspaceChannel(event.getChatroomId()) || event.getRoomId() == getWorkspace().getServerWorkspaceId()))
            return;

        switch (event.getType()) {
            case INSERT_DB:
            case UPDATE_WORKSPACE:
                scheduleReload(getWorkspace().getServerWorkspaceId());
                break;
            default:
                break;
        }
    }


    /**
     * Null when the view was collected or isAttached returns false. Callers re-read it instead of
     * caching it, since either can change between calls made on the worker thread.
     */
    public final ChannelDrawerView2 getActiveView() {
        ChannelDrawerView2 view = viewRef.get();
        return ((view == null) || !view.isAttached()) ? null : view;
    }

    public final WorkspaceItem getWorkspace() {
        return getActiveView() != null ? getActiveView().getWorkspace() : null;
    }

    /**
     * Queries WorkspaceChannelDao through the app's content resolver on every call and compares
     * the stored workspace id with the current workspace's server id. Returns false when there is
     * no active view or workspace.
     */
    public final boolean isWorkspaceChannel(long ldClientId) {
        return getWorkspace() != null
                && getWorkspace().getServerWorkspaceId()
                == WorkspaceChannelDao.getWorkspaceIdByClientChannel(CommonApplication.getAppContext().getContentResolver(), ldClientId);
    }

    /**
     * Returns true when DeviceUtils reports a network; otherwise it asks the active view, if any,
     * to refresh and returns false.
     */
    public boolean canProceed() {
        if (DeviceUtils.isNetworkAvailable()) {
            return true;
        }

        if (getActiveView() != null) {
            getActiveView().onRefresh();
        }

        return false;
    }
}
