/*
 * Serves workspace invite data from the local content provider and from remote modules. getTeamIds
 * finds a workspace's default channel and returns its client and server ids; inviteWorkspace reads
 * index 1 of that array when it targets the server channel. The two network calls resolve the
 * module results with get() and turn any exception into a network error on the returned
 * WebResponse instead of throwing. One shared instance comes from getInstance.
 */
package unnamed;

import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.ChannelmemberInfo;
import com.lansabex.common.entry.workspace.InviteMemberRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceRepository implements WorkspaceInviteService {
    public static WorkspaceRepository getInstance() {
        return WorkspaceRepository.InstanceHolder.INSTANCE;
    }

    @Override
    public Long[] getTeamIds(long workspaceId) {
        Long[] emptyIds = new Long[0];
        Cursor query = CommonApplication.getAppContext().getContentResolver().query(
                ChannelUri.CONTENT_URI,
                new String[]{ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(),
                        ChannelColumn.SERVER_CHANNEL_ID.getColumnName()},
                ChannelColumn.IS_DEFAULT + "= ? AND " +
                        ChannelColumn.WORKSPACE_ID + " = ?",
                new String[]{String.valueOf(1), String.valueOf(workspaceId)},
                null
        );
        if (query != null) {
            Long[] channelIds = null;
            try {
                if (query.moveToFirst()) {
                    channelIds = new Long[2];
                    channelIds[0] = Long.valueOf(query.getLong(
                            query.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName())));
                    channelIds[1] = Long.valueOf(query.getLong(
                            query.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName())));
                }
            } catch (Throwable error) {
                // Closes the cursor before rethrowing so a failed read does not leave it open; a
                // failure while closing is attached as suppressed rather than replacing the first
                // error.
                try {
                    query.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
            // Only a found row returns here; otherwise control falls through to the shared close
            // and the empty result.
            if (channelIds != null) {
                query.close();
                return channelIds;
            }
        }
        if (query != null) {
            query.close();
        }
        return emptyIds;
    }

    @Override
    public WebResponse fetchMemberInfo(List<String> list) {
        WebResponse webResponse = new WebResponse();
        try {
            // Any exception thrown while making or resolving the profile request is caught, and
            // its message is stored as a network error on the response.
            webResponse.setBlueHttpTextResponseEntry(
                    ModuleRegistry.getInstance().getBuddyModule().getMultipleProfileInfo(
                            list.toArray(new String[list.size()])).get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    @Override
    public WebResponse<InviteWorkspaceBaseResponseTeamsEntry>
        inviteWorkspace(long teamId, boolean useServerChannel,
        List<ChannelmemberInfo> channelMembers, List<String> externalUsers,
        long workspaceId, Long ownerId, long channelId, Long[] channelIds) {

        InviteMemberRequestTeamsEntry entry = new InviteMemberRequestTeamsEntry();
        entry.channelmemberinfo = channelMembers;
        entry.externalInviteeIds = externalUsers;
        entry.workspaceId = workspaceId;

        // With useServerChannel, channelIds must hold at least two entries, as a non-empty
        // getTeamIds result does, and the server channel id and the given ownerId are sent.
        // Otherwise the current user becomes the owner, the plain channelId is sent, and ownerId
        // and channelIds are ignored.
        if (useServerChannel) {
            entry.channelId = channelIds[1];
            entry.ownerUserId = ownerId;
        } else {
            entry.ownerUserId = CommonUtils2.getCurrentUserId();
            entry.channelId = channelId;
        }

        WebResponse<InviteWorkspaceBaseResponseTeamsEntry> webResponse = new WebResponse<>();

        try {
            // Request failures end up as a network error message on the response, so callers check
            // the response rather than catching.
            webResponse.setBlueHttpTextResponseEntry(
                    ModuleRegistry.getInstance().getWorkspaceModule().requestInviteMemberToWorkspace(
                            entry, teamId, useServerChannel).get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public List<String> getInvitedEmails() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(
                ContactUriProvider.getContentUri(),
                new String[]{UserProfileField2.ID.getValue()},
                UserProfileField2.IMGURL + " is null or " + UserProfileField2.IMGURL + "=\"\"",
                null,
                null
        );

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        ids.add(String.valueOf(cursor.getLong(0)));
                    } while (cursor.moveToNext());
                }
            } catch (Throwable error) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return ids;
    }

    public static class InstanceHolder {
        /**
         * Holder-class idiom: the instance is created when InstanceHolder is first used, and the
         * JVM's class initialization makes that creation happen once, even across threads.
         */
        public static final WorkspaceRepository INSTANCE = new WorkspaceRepository();
    }
}
