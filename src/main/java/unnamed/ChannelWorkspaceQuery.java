/*
 * Reads workspace, channel and contact rows through the app's content resolver and maps matching
 * rows into model objects. Each static method builds a projection, a selection with "?"
 * placeholders and matching arguments, and runs one query. It then walks the cursor and closes it
 * through try-with-resources or a finally block. No state is shared between calls, and every
 * method reads the application context afresh, so the application must be set up before any call.
 * When nothing matches, the methods return null, an empty string, an empty list or zero rather
 * than throwing.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.ChannelAdditionalInfo;
import com.lansabex.common.entry.workspace.SearchWorkspaceModel;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.List;

public class ChannelWorkspaceQuery {
    public static final String TAG = "n67";

    /**
     * Looks up a channel's client id, unread count, favourite flag and notification flag by server
     * channel id within one workspace. Each row replaces the object built for the previous one, so
     * if several rows match, the last row wins. With no rows or a null cursor the result stays
     * null.
     */
    public static ChannelAdditionalInfo getChannelAdditionalInfo(String workspaceId, String serverChannelId) {

        ChannelAdditionalInfo channelAdditionalInfo = null;
        String[] projection = {
                ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(),
                ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName(),
                ChannelColumn.IS_FAVORITE.getColumnName(),
                ChannelColumn.IS_NOTIFICATION_ENABLED.getColumnName()
        };
        String selection = ChannelColumn.SERVER_CHANNEL_ID + "= ? AND " + ChannelColumn.WORKSPACE_ID + "=?";
        // The two placeholders bind in order: serverChannelId fills the first and workspaceId the
        // second. For channel "42" in workspace "7" the arguments must be {"42", "7"}, never
        // swapped.
        String[] selectionArgs = {serverChannelId, workspaceId};
        // Try-with-resources closes the cursor on every exit, and a null cursor from the provider
        // is skipped rather than closed.
        try (Cursor cursor = CommonApplication.getAppContext()
                .getContentResolver()
                .query(ChannelUri.CONTENT_URI, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    channelAdditionalInfo = new ChannelAdditionalInfo();
                    // Each column read here must be in the projection above, since getColumnIndex
                    // returns -1 for an absent column and reading index -1 fails.
                    channelAdditionalInfo.setClientChannelId(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName())));
                    channelAdditionalInfo.setUnreadCount(cursor.getInt(cursor.getColumnIndex(ChannelColumn.UNREAD_MESSAGE_COUNT.getColumnName())));
                    // The flags are stored as integers and only exactly 1 counts as true, so 0 or
                    // any other value reads as false.
                    channelAdditionalInfo.setFavourite(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_FAVORITE.getColumnName())) == 1);
                    channelAdditionalInfo.setNotificationEnable(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_NOTIFICATION_ENABLED.getColumnName())) == 1);
                    cursor.moveToNext();
                }
            }
        }
        return channelAdditionalInfo;
    }

    /**
     * Finds the workspace of a server channel by querying the workspace-join-channel route. It
     * copies the workspace id, workspace title, channel title and workspace colour from the first
     * row into a MessageInfo. The result is null, with a debug log, when no row matches.
     */
    public static MessageInfo getWorkspaceByServerChannelId(String serverChannelId) {
        MessageInfo workspace = null;
        String[] projection = {
                WorkspaceField.SERVER_WORKSPACE_ID.getValue(),
                WorkspaceField.TITLE_NAME.getValue(),
                WorkspaceField.WORKSPACE_COLOR.getValue(),
                ChannelColumn.TITLE_NAME.getColumnName(),
        };
        String selection = StringUtils.concat(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(),
                " = ?");
        // String.valueOf on a String gives the same text, but a null id becomes the four-letter
        // text "null" instead of a null argument.
        String[] selectionArgs = {String.valueOf(serverChannelId)};
        // Sorting by creation time descending makes moveToFirst pick the most recently created
        // workspace when the channel id appears under more than one.
        String sortOrder = WorkspaceField.CREATE_TIME + " DESC";

        try (Cursor cursor = CommonApplication.getAppContext()
                .getContentResolver()
                .query(WorkspaceProvider.UriRoute.WORKSPACE_GET_JOIN_CHANNEL.buildUri(), projection,
                        selection, selectionArgs, sortOrder)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                workspace = new MessageInfo();
                workspace.setDueTime(cursor.getLong(cursor.getColumnIndex(WorkspaceField.SERVER_WORKSPACE_ID.getValue())));
                workspace.setTitle(cursor.getString(cursor.getColumnIndex(WorkspaceField.TITLE_NAME.getValue())));
                workspace.setCategory(cursor.getString(cursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName())));
                workspace.setLocation(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_COLOR.getValue())));
            }
        }
        if (workspace == null) {
            Logger2.logDebug("Server Channel Id not found", TAG);
        }

        return workspace;
    }


    /**
     * Returns the email of the contact whose id matches, or an empty string when no row matches.
     * With several matching rows the last one read wins. The finally block closes the cursor even
     * if a column read throws.
     */
    public static String getEmailById(long id) {
        String userEmail = "";
        String[] projection = {
                UserProfileField2.EMAIL.getValue(),
        };
        String selection = UserProfileField2.ID + "= ?";
        // The numeric id is bound as text, so id 15 becomes the argument "15".
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = null;
        try {
            cursor = CommonApplication.getAppContext()
                    .getContentResolver()
                    .query(ContactUriProvider.getContentUri(), projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    userEmail = cursor.getString(cursor.getColumnIndex(UserProfileField2.EMAIL.getValue()));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return userEmail;
    }

    /**
     * Lists every workspace with id, name and colour, newest first because of the descending
     * creation-time sort. No selection is passed, so the provider is asked for all rows. An empty
     * result or a null cursor gives an empty list, never null.
     */
    public static ArrayList<SearchWorkspaceModel> getAllWorkspaces() {
        ArrayList<SearchWorkspaceModel> workspaceModelList = new ArrayList<>();
        String[] projection = {
                WorkspaceField.SERVER_WORKSPACE_ID.getValue(),
                WorkspaceField.TITLE_NAME.getValue(),
                WorkspaceField.WORKSPACE_COLOR.getValue()
        };

        String sortOrder = WorkspaceField.CREATE_TIME + " DESC";
        Cursor cursor = null;
        try {
            cursor = CommonApplication.getAppContext()
                    .getContentResolver()
                    .query(WorkspaceContract.baseUri, projection,
                            null, null, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SearchWorkspaceModel workspaceModel = new SearchWorkspaceModel();
                    workspaceModel.setWorkspaceId(cursor.getLong(cursor.getColumnIndex(WorkspaceField.SERVER_WORKSPACE_ID.getValue())));
                    workspaceModel.setWorkspaceName(cursor.getString(cursor.getColumnIndex(WorkspaceField.TITLE_NAME.getValue())));
                    workspaceModel.setWorkspaceColor(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_COLOR.getValue())));
                    workspaceModelList.add(workspaceModel);
                    cursor.moveToNext();
                }
            }
            Logger2.logDebug("Server Channel Id not found", TAG);
        } finally {
            if (cursor != null) cursor.close();
        }
        return workspaceModelList;
    }

    /**
     * Returns the owner user id of the workspace with the given server id, or 0 when none matches.
     * Only the first row is read. The primitive long is boxed on return, so the result is never
     * null.
     */
    public static Long getWorkspaceOwnerId(String serverWorkspaceId) {
        String[] projection = {WorkspaceField.WORKSPACE_OWNER_USER.getValue()};
        long workspaceCreatedUser = 0;
        String selection = WorkspaceField.SERVER_WORKSPACE_ID + "= ?";
        String[] selectionArgs = {serverWorkspaceId};
        Cursor cursor = null;
        try {
            cursor = CommonApplication.getAppContext()
                    .getContentResolver()
                    .query(WorkspaceContract.getBaseUri(), projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                workspaceCreatedUser = cursor.getLong(cursor.getColumnIndex(WorkspaceField.WORKSPACE_OWNER_USER.getValue()));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return workspaceCreatedUser;
    }

    /**
     * Reads the workspace with the given server id through the shared mapper and keeps the first
     * entity, or null when the mapper returns an empty list. The null projection asks the provider
     * for all of its columns.
     */
    public static MessageInfo3 getWorkspaceByServerId(String serverWorkspaceId) {
        MessageInfo3 workspaceEntity = null;
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        String selection = WorkspaceField.SERVER_WORKSPACE_ID.getValue() + " = ?";
        String[] selectionArgs = {String.valueOf(serverWorkspaceId)};
        try (Cursor cursor = resolver.query(
                WorkspaceProvider.getWorkspaceListUri(),
                null,
                selection,
                selectionArgs,
                null)) {
            List<MessageInfo3> workspaceEntities =
                    ChatDataMapper2.getInstance().readWorkspaces(cursor);
            if (!workspaceEntities.isEmpty()) {
                workspaceEntity = workspaceEntities.get(0);
            }
        }
        return workspaceEntity;
    }
}
