/*
 * Serves workspace and channel data from two sources. One is the local workspace content provider,
 * read through ChatDataMapper2 into workspace and channel view lists; the other is server requests
 * through the workspace, buddy and messaging modules of ModuleRegistry. Each method that sends a
 * request and returns a WebResponse blocks on the Future and prints any exception, returning the
 * response without a reply entry in that case. The workspace-list fetch also records in encrypted
 * preferences whether the list was fetched and whether the user is blacklisted, and
 * getWorkspaceBaseList reads the first flag to skip the request.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.TeamsMultiProfileInfoEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceOnlyResponseTeamsEntry;
import com.lansabex.common.entry.workspace.LeaveChannelWorkspaceRequestEntry;
import com.lansabex.common.entry.workspace.WorkspaceDeleteRequestTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceDetailsResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class WorkspaceRepositoryImpl implements WorkspaceApi5 {

    /**
     * One shared instance, created when InstanceHolder is first initialized, which normally
     * happens on the first call here.
     */
    public static WorkspaceApi5 getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Reads every row of the workspace list URI, with no selection or sort, as channel views. The
     * cursor closes when the method returns, so the list must be fully built from it before then.
     */
    @Override
    public List<MessageInfo> getWorkspaceViews() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        try (final Cursor cursor = contentResolver.query(
                WorkspaceProvider.getWorkspaceListUri(),
                null,
                null,
                null,
                null
        )) {

            ChatDataMapper2 mapper2 = ChatDataMapper2.getInstance();
            return mapper2.readChannels(cursor);
        }
    }

    @Override
    public Map<String, List<? extends BaseItem>> getUnreadViews() {
        // Selects rows with an unread count above zero; the zero goes in as a bound argument, not
        // in the SQL text.
        String selection = ChannelColumn.UNREAD_MESSAGE_COUNT + ">?";

        String[] selectionArgs = new String[]{
                String.valueOf(0)
        };
        return queryViews(selection, selectionArgs);
    }

    @Override
    public Map<String, List<? extends BaseItem>> getFavoriteViews() {
        // Selects rows whose favorite flag equals 1.
        String selection = ChannelColumn.IS_FAVORITE + "=?";

        String[] selectionArgs = new String[]{
                String.valueOf(1)
        };
        return queryViews(selection, selectionArgs);
    }

    /**
     * Builds the same two-key map as queryViews, but over every row.
     */
    @Override
    public Map<String, List<? extends BaseItem>> getAllWorkspaceAndChannels() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        try (final Cursor cursor = contentResolver.query(
                WorkspaceProvider.getWorkspaceListUri(),
                null,
                null,
                null,
                null
        )) {
            ChatDataMapper2 mapper2 = ChatDataMapper2.getInstance();
            List<MessageInfo3> workspaceViews = mapper2.readWorkspaces(cursor);
            List<MessageInfo> channelViews = mapper2.readChannels(cursor);
            Map<String, List<? extends BaseItem>> result = new HashMap<>();
            result.put("WORKSPACE_VIEW", workspaceViews);
            result.put("CHANNEL_VIEW", channelViews);
            return result;
        }
    }

    /**
     * Both lists come from one cursor, read in this order: workspaces first, then channels. They
     * are stored under the keys "WORKSPACE_VIEW" and "CHANNEL_VIEW", which callers look up by
     * those exact strings.
     */
    public Map<String, List<? extends BaseItem>> queryViews(String selection, String[] selectionArgs) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        try (Cursor cursor = contentResolver.query(
                WorkspaceProvider.getWorkspaceListUri(),
                null,
                selection,
                selectionArgs,
                null
        )) {
            ChatDataMapper2 mapper2 = ChatDataMapper2.getInstance();
            List<MessageInfo3> workspaceViews = mapper2.readWorkspaces(cursor);
            List<MessageInfo> channelViews = mapper2.readChannels(cursor);
            Map<String, List<? extends BaseItem>> result = new HashMap<>();
            result.put("WORKSPACE_VIEW", workspaceViews);
            result.put("CHANNEL_VIEW", channelViews);
            return result;
        }
    }

    @Override
    public WebResponse recallExternalWorkspace(long clientWorkspaceId) {
        WebResponse result = new WebResponse();
        try {
            ModuleRegistry registry = ModuleRegistry.getInstance();
            WorkspaceChannelService workspaceModule = registry.getWorkspaceModule();
            Future<BlueHttpTextResponseEntry> future = workspaceModule.recallCreateExternalWorkspace(null, 1, clientWorkspaceId);
            // get() makes the caller wait for the whole round trip. A failure or interruption is
            // printed, and the response goes back without an entry.
            BlueHttpTextResponseEntry response = future.get();
            result.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean updateFavoriteState(long clientWorkspaceId, boolean isFavorite) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        // This is a local change only: the flag and workspace id go to
        // ChannelUpdater.setNotificationEnabled, and its boolean is returned as is.
        return ChannelUpdater.setNotificationEnabled(resolver, isFavorite, clientWorkspaceId);
    }

    @Override
    public WebResponse leaveWorkspace(long workspaceId, long clientWorkspaceId) {
        WebResponse result = new WebResponse();
        try {
            ModuleRegistry registry = ModuleRegistry.getInstance();
            ITeamsLifeCycleModule lifeCycleModule = registry.getLifecycleModule();
            // The request carries both workspace ids and uses the signed-in user id as owner.
            LeaveChannelWorkspaceRequestEntry requestEntry = new LeaveChannelWorkspaceRequestEntry();
            requestEntry.workspaceId = workspaceId;
            requestEntry.ownerUserId = lifeCycleModule.getUserId();
            requestEntry.clientWorkspaceId = clientWorkspaceId;
            WorkspaceChannelService workspaceModule = registry.getWorkspaceModule();
            Future<BlueHttpTextResponseEntry> future = workspaceModule.requestLeaveWorkspace(null, 1, requestEntry);
            BlueHttpTextResponseEntry response = future.get();
            result.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public WebResponse setChannelFavorite(long channelId, boolean isFavorite) {
        WebResponse result = new WebResponse();
        try {
            ModuleRegistry registry = ModuleRegistry.getInstance();
            WorkspaceChannelService workspaceModule = registry.getWorkspaceModule();
            Future<BlueHttpTextResponseEntry> future = workspaceModule.requestFavoriteChannel(null, 1, channelId, isFavorite);
            BlueHttpTextResponseEntry response = future.get();
            result.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public WebResponse leaveChannel(long workspaceId, long channelId, long clientChannelId) {
        WebResponse result = new WebResponse();
        try {
            ModuleRegistry registry = ModuleRegistry.getInstance();
            ITeamsLifeCycleModule lifeCycleModule = registry.getLifecycleModule();
            // Uses the same request type as leaveWorkspace, with the server and client channel ids
            // added.
            LeaveChannelWorkspaceRequestEntry requestEntry = new LeaveChannelWorkspaceRequestEntry();
            requestEntry.ownerUserId = lifeCycleModule.getUserId();
            requestEntry.workspaceId = workspaceId;
            requestEntry.channelId = channelId;
            requestEntry.clientChannelId = clientChannelId;
            WorkspaceChannelService workspaceModule = registry.getWorkspaceModule();
            Future<BlueHttpTextResponseEntry> future = workspaceModule.requestLeaveChannel(null, 1, requestEntry);
            BlueHttpTextResponseEntry response = future.get();
            result.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void saveCollapsedItems(List<Long> collapsed) {
        // Copied into an ArrayList before storing, so the value written is an ArrayList whatever
        // List type the caller passed.
        ArrayList<Long> items = new ArrayList<>(collapsed);
        EncryptedPrefs provider = TeamsPolicyProvider.getInstance();
        provider.putValue(PreferenceKey.PREF_WS_COLLAPSED_ITEMV2, items);
    }

    @Override
    public List<Long> getCollapsedItems() {
        try {
            // The stored value is read as a serialized string and decoded by SerializationCodec. A
            // missing result gives an empty list, and any failure (such as a non-string value) is
            // printed and also gives an empty list. The cast does not check element types.
            String base64Encoded = (String) TeamsPolicyProvider.getInstance().getValue(PreferenceKey.PREF_WS_COLLAPSED_ITEMV2);
            List<Long> object = (List<Long>) SerializationCodec.deserialize(base64Encoded);
            return object == null ? new ArrayList<>() : object;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * These are the values written to IS_USER_BLACK_LISTED: on after a FORBIDDEN workspace-list
     * reply, off after a SUCCESS.
     */
    public int blacklistedFlagOn = 1;
    public int blacklistedFlagOff = 0;

    @Override
    public WebResponse deleteWorkspace(long workspaceId, long clientWorkspaceId) {
        WebResponse result = new WebResponse();
        try {
            ModuleRegistry registry = ModuleRegistry.getInstance();
            WorkspaceChannelService workspaceModule = registry.getWorkspaceModule();
            // The request carries the server and client workspace ids.
            WorkspaceDeleteRequestTeamsEntry requestEntry = new WorkspaceDeleteRequestTeamsEntry();
            requestEntry.workspaceId = workspaceId;
            requestEntry.workspaceClintId = clientWorkspaceId;
            Future<BlueHttpTextResponseEntry> future = workspaceModule.requestDeleteWorkspace(null, 1, requestEntry);
            BlueHttpTextResponseEntry response = future.get();
            result.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    @Override
    public WebResponse<GetWorkspaceOnlyResponseTeamsEntry> getWorkspaceOnly(long workspaceId) {
        WebResponse<GetWorkspaceOnlyResponseTeamsEntry> result = new WebResponse<>();
        try {
            ModuleRegistry registry = ModuleRegistry.getInstance();
            WorkspaceChannelService workspaceModule = registry.getWorkspaceModule();
            Future<BlueHttpTextResponseEntry> future = workspaceModule.requestWorkspaceOnly(null, 1, workspaceId);
            BlueHttpTextResponseEntry response = future.get();
            result.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public WebResponse getWorkspaceProfile() {
        WebResponse result = new WebResponse();
        try {
            ModuleRegistry registry = ModuleRegistry.getInstance();
            Future<BlueHttpTextResponseEntry> profileFuture = registry.getBuddyModule()
                    .getWSProfileInfo(null, 1, registry.getLifecycleModule().getUserId());
            final BlueHttpTextResponseEntry response = profileFuture.get();
            result.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public WebResponse<GetWorkspaceBaseResponseTeamsEntry> getWorkspaceBase() {
        WebResponse<GetWorkspaceBaseResponseTeamsEntry> response = new WebResponse<>();
        try {
            EncryptedPrefs prefs = TeamsPolicyProvider.getInstance();
            ModuleRegistry registry = ModuleRegistry.getInstance();
            WorkspaceChannelService workspaceModule = registry.getWorkspaceModule();
            Future<BlueHttpTextResponseEntry> future = workspaceModule.requestWorkspaceList(null, 0);
            BlueHttpTextResponseEntry entry = future.get();
            // A SUCCESS reply marks the list as fetched and clears the blacklist flag, while
            // FORBIDDEN sets the blacklist flag; both attach the entry. Any other code, or a null
            // entry, leaves preferences untouched and returns the response without an entry.
            if (entry != null && entry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                prefs.putValue(PreferenceKey.PREF_GET_WS_LIST, true);
                prefs.putValue(PreferenceKey.IS_USER_BLACK_LISTED, blacklistedFlagOff);
                response.setBlueHttpTextResponseEntry(entry);
            } else if(entry != null && entry.getHttpResultCode() == HttpResultCode.FORBIDDEN){
                prefs.putValue(PreferenceKey.IS_USER_BLACK_LISTED, blacklistedFlagOn);
                response.setBlueHttpTextResponseEntry(entry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public WebResponse<GetWorkspaceBaseResponseTeamsEntry> getWorkspaceBaseList() {
        WebResponse<GetWorkspaceBaseResponseTeamsEntry> response = new WebResponse<>();
        try {
            EncryptedPrefs prefs = TeamsPolicyProvider.getInstance();
            // Once PREF_GET_WS_LIST is true, no request is sent and a success without a body comes
            // back: the list fetched before stands. getWorkspaceBase, by contrast, always sends the request.
            final boolean getWsList = (boolean) prefs.getValue(PreferenceKey.PREF_GET_WS_LIST);
            if (getWsList) {
                response.setHttpResultCode(HttpResultCode.SUCCESS);
                return response;
            }
            ModuleRegistry registry = ModuleRegistry.getInstance();
            WorkspaceChannelService workspaceModule = registry.getWorkspaceModule();
            // Runs only while the list hasn't been fetched, with the same outcomes as
            // getWorkspaceBase, so a SUCCESS here makes later calls return early.
            Future<BlueHttpTextResponseEntry> future = workspaceModule.requestWorkspaceList(null, 0);
            BlueHttpTextResponseEntry entry = future.get();
            if (entry != null && entry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                prefs.putValue(PreferenceKey.PREF_GET_WS_LIST, true);
                prefs.putValue(PreferenceKey.IS_USER_BLACK_LISTED, blacklistedFlagOff);
                response.setBlueHttpTextResponseEntry(entry);
            } else if(entry != null && entry.getHttpResultCode() == HttpResultCode.FORBIDDEN){
                prefs.putValue(PreferenceKey.IS_USER_BLACK_LISTED, blacklistedFlagOn);
                response.setBlueHttpTextResponseEntry(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void refreshQuickPanel(String accountNameKey) {
        // The callback ignores its result, so this method doesn't report whether the refresh
        // worked.
        ProfileManager.getInstance().execute(accountNameKey, new ProfileManager.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
            }
        });
    }

    @Override
    public void hideQuickPanel() {
        // Passes false to the notification module's quick panel update.
        ModuleRegistry.getInstance().getNotificationModule().updateQuickPannel(false);
    }

    @Override
    public WebResponse<TeamsMultiProfileInfoEntry> getMultipleProfileInfo(String[] userIds) {
        WebResponse<TeamsMultiProfileInfoEntry> result = new WebResponse<>();
        try {
            ModuleRegistry registry = ModuleRegistry.getInstance();
            // All given user ids go out in one request.
            Future<BlueHttpTextResponseEntry> profileFuture = registry.getBuddyModule().getMultipleProfileInfo(userIds);
            final BlueHttpTextResponseEntry response = profileFuture.get();
            result.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public WebResponse<WorkspaceDetailsResponseTeamsEntry> getWorkspaceDetails(long clientChannelId) {
        WebResponse<WorkspaceDetailsResponseTeamsEntry> result = new WebResponse<>();
        try {
            ModuleRegistry instance = ModuleRegistry.getInstance();
            WorkspaceChannelService workspaceModule = instance.getWorkspaceModule();
            // Looks the workspace up by its client channel id.
            final Future<BlueHttpTextResponseEntry> responseFuture = workspaceModule.getWorkspaceByChannelId(null, 1, clientChannelId);
            final BlueHttpTextResponseEntry entry = responseFuture.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<String> getWorkspaceNames() {
        ChatDataMapper2 mapper2 = ChatDataMapper2.getInstance();
        // No query runs here; the mapper's list is returned unchanged.
        return mapper2.findUserIdsWithoutImage();
    }

    @Override
    public MessageInfo getChannelById(long clientChannelId) {
        ChatDataMapper2 mapper2 = ChatDataMapper2.getInstance();
        return mapper2.loadChannel(clientChannelId);
    }

    @Override
    public MessageInfo3 getWorkspaceById(long workspaceId) {
        // The numeric id is turned into a string for the server-id lookup.
        return ChannelWorkspaceQuery.getWorkspaceByServerId(String.valueOf(workspaceId));
    }

    @Override
    public void requestUnreadMessages() {
        final ModuleRegistry instance = ModuleRegistry.getInstance();
        // Nothing the call returns is read here, so this method doesn't wait on a reply.
        instance.getMessagingModule().requestGetAllUnreadMessages(null, -1);
    }

    /**
     * The JVM initializes this holder, and so creates the instance, once, on its first access.
     */
    public static class InstanceHolder {
        public static final WorkspaceRepositoryImpl instance = new WorkspaceRepositoryImpl();
    }

}
