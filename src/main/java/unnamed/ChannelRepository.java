/*
 * Stores a new channel and its members through a ContentResolver, and turns four workspace
 * membership API calls into WebResponse objects. The insert path first writes the channel row and
 * takes its id from the returned URI. It then stamps that id on each member and inserts all
 * members in one batch. Each network method starts a request through WorkspaceApiRequests and
 * hands the resulting Future to toResponse, which blocks until it completes.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class ChannelRepository {
    public static final String TAG;

    static {
        TAG = "h40";
    }

    /**
     * Returns the new channel's row id, or -1 when the channel insert fails. Member batch failures
     * are only logged, so a positive result does not prove the members were written.
     */
    public static long insertChannelAndMembers2(ContentResolver contentResolver, ChannelEntity channelEntity, List<ChannelMemberEntity> list, long serverTime) {
        ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
        // A non-positive serverTime means none was given, so the local clock is used; e.g.
        // serverTime 0 makes CREATE_TIME the value of System.currentTimeMillis().
        long time = serverTime > 0 ? serverTime : System.currentTimeMillis();
        Logger2.logDebug("insertChannelAndMembers(), serverTime:" + serverTime + ", createTime to use:" + time, TAG);
        ContentValues contentValues = channelEntity.toContentValues(true);
        contentValues.put(ChannelColumn.CREATE_TIME.getColumnName(), Long.valueOf(time));
        Uri insert = contentResolver.insert(ChannelUri.CONTENT_URI, contentValues);
        // The provider's returned URI ends in the new row id, e.g. a URI ending in /42 gives 42; a
        // null URI maps to -1.
        long parseLong = insert != null ? Long.parseLong(insert.getLastPathSegment()) : -1L;
        if (parseLong <= 0) {
            Logger2.logError("create channel failed", TAG);
            return -1L;
        }
        if (list != null) {
            for (ChannelMemberEntity channelMemberEntity : list) {
                if (parseLong > 0) {
                    // Each member must carry the local channel id before its values are built, so
                    // that its row refers to the new channel.
                    channelMemberEntity.setChannelId(parseLong);
                }
                arrayList.add(ContentProviderOperation.newInsert(ChannelMemberTable.CONTENT_URI).withValues(channelMemberEntity.toContentValues(true)).build());
            }
        }
        try {
            // All member inserts go in one applyBatch call; with a null or empty list the batch is
            // empty.
            contentResolver.applyBatch(WorkspaceProvider.getAuthority(), arrayList);
        } catch (RemoteException e) {
            Logger2.logException(e, TAG);
        } catch (OperationApplicationException e2) {
            Logger2.logException(e2, TAG);
        }
        return parseLong;
    }

    public static WebResponse updateMember(long serverChannelId, String inviteeId) {
        return toResponse(WorkspaceApiRequests.resendInvitation(null, serverChannelId, inviteeId, -1));
    }

    public static WebResponse removeMember(long serverChannelId, int recallId, String inviteeId) {
        return toResponse(WorkspaceApiRequests.recallInvitation3(null, -1, recallId, serverChannelId, inviteeId));
    }

    public static WebResponse changeMemberStatus(long serverChannelId, int recallId, long userId) {
        return toResponse(WorkspaceApiRequests.recallChannelApproval(null, -1, recallId, serverChannelId, userId));
    }

    public static WebResponse removeMembers(long workspaceId, long serverChannelId, long clientChannelId, ArrayList<Long> userIds, ArrayList<String> inviteeIds) {
        return toResponse(WorkspaceApiRequests.removeMembers(workspaceId, serverChannelId, clientChannelId, userIds, inviteeIds));
    }

    /**
     * Blocks the calling thread until the request finishes; any failure, including interruption,
     * is logged and the response is returned without an entry set.
     */
    private static WebResponse toResponse(Future<BlueHttpTextResponseEntry> future) {
        WebResponse response = new WebResponse();
        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return response;
    }
}
