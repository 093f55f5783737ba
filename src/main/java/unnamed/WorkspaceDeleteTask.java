/*
 * HTTP task that asks the server to delete a workspace and then removes that workspace's local
 * data. The superclass calls beforeRequest, which builds the JSON body, and afterRequest, which
 * checks the response before deleting anything locally. Local cleanup runs through ContentResolver
 * deletes keyed on the server workspace ID. Before the channel rows go, each channel's message
 * files are removed.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.workspace.WorkspaceDeleteRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

/**
 * App 内の workspace を削除するための API Task
 *
 */
public class WorkspaceDeleteTask extends AbstractTeamsBlueHttpTextTask {

	/**
	 * Supplies the workspace ID both for the request body and for the local cleanup after the
	 * response.
	 */
	public WorkspaceDeleteRequestTeamsEntry request;

	/**
	 * Constructor
	 *
	 * @param httpRequestEntry request entry
	 * @param workspaceDeleteRequestEntry 요청한 entry
	 */
	public WorkspaceDeleteTask(final BlueHttpTextRequestEntry httpRequestEntry, final WorkspaceDeleteRequestTeamsEntry workspaceDeleteRequestEntry) {
		super(httpRequestEntry);

		this.request = workspaceDeleteRequestEntry;
	}

	/**
	 * @see AbstractTeamsBlueHttpTextTask#beforeRequest()
	 */
	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /workspace/api/v1/workspaces [Request Time = ", "ApiTimeTest");
		// May return null if no lifecycle module is registered or if serialization throws.
		return makeRequestData();
	}

	/**
	 * @see AbstractTeamsBlueHttpTextTask#afterRequest(BlueHttpTextResponseEntry)
	 */
	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		Logger2.logVerbose("API = /workspace/api/v1/workspaces delete [Response Time = ", "ApiTimeTest");
		// Local rows are removed only when the connection succeeded and the result code is not
		// ERROR; otherwise nothing local changes.
		if (responseEntry.isConnectionSuccess() && (responseEntry.getHttpResultCode() != HttpResultCode.ERROR)) {
			deleteWorkspaceLocalData(request.workspaceId);
		}
	}

	/**
	 * Deletes the workspace row
	 *
	 * @return 삭제된 row 수 (0: 삭제 실패)
	 */
	public final int deleteWorkspaceRow(long serverWorkspaceId) {
		// The ID is bound as a string argument to the placeholder rather than concatenated into
		// the clause.
		String where = WorkspaceField.SERVER_WORKSPACE_ID + " = ?";
		String[] selectionArgs = new String[]{String.valueOf(serverWorkspaceId)};

		ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
		// Returns the number of deleted rows, which is 0 when no row matched.
		return resolver.delete(WorkspaceContract.baseUri, where, selectionArgs);
	}

	public final int deleteChannelRows(final long serverWorkspaceId) {
		// This must run before the delete below, because it finds the message files through the
		// channel IDs stored in those rows. Running it afterwards would find no channels and leave
		// their files behind.
		notifyChannelsDeleted(serverWorkspaceId);
		String where = ChannelColumn.WORKSPACE_ID + " = ?";
		String[] selectionArgs = new String[]{String.valueOf(serverWorkspaceId)};
		ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
		return resolver.delete(ChannelUri.CONTENT_URI, where, selectionArgs);
	}

	public final int deleteMemberRows(final long serverWorkspaceId) {
		String where = ChannelMemberColumn.WORKSPACE_ID + " = ?";
		String[] selectionArgs = new String[]{String.valueOf(serverWorkspaceId)};
		ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
		return resolver.delete(ChannelMemberTable.CONTENT_URI, where, selectionArgs);
	}

	public final void notifyChannelsDeleted(final long workspaceId) {
		ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
		final String[] projection = {
				ChannelColumn.SERVER_CHANNEL_ID.getColumnName()
		};
		final String selection = ChannelColumn.WORKSPACE_ID + " = ?";
		final String[] selectionArgs = new String[]{String.valueOf(workspaceId)};
		// try-with-resources closes the cursor when it is non-null, even if deleting files throws.
		try (Cursor cursor = resolver.query(ChannelUri.CONTENT_URI, projection, selection, selectionArgs, null)) {
			if (cursor != null && (cursor.getCount() > 0)) {
				if (cursor.moveToFirst()) {
					do {
						long channelId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));
						MessengerStorage.deleteMessageFiles(channelId);
					} while (cursor.moveToNext());
				}
			}
		}
	}

	/**
	 * Deletes in the order members, channels, workspace. Each step runs even if the previous one
	 * removed no rows.
	 */
	public final void deleteWorkspaceLocalData(final long serverWorkspaceId) {
		int deleteMemberResult = deleteMemberRows(serverWorkspaceId);
		// A count of 0 is only logged. It does not stop the later deletes.
		if (deleteMemberResult == 0) {
			// Channel Member Table row delete failed => ignore...
			Logger2.logVerbose("Channel Member Table = /member row not delete [Response Time = ", "ApiTimeTest");
		}
		int deleteChannelResult = deleteChannelRows(serverWorkspaceId);
		if (deleteChannelResult == 0) {
			//  Channel Table row delete failed => ignore...
			Logger2.logVerbose("Channel  Table= /channel rows not deleted [Response Time = ", "ApiTimeTest");
		}
		// workspace row delete
		int rcWS = deleteWorkspaceRow(serverWorkspaceId);
		if (rcWS == 0) {
			// Workspace Table row delete failed => ignore...
			Logger2.logVerbose("Workspace Table = /workspace row not deleled [Response Time = ", "ApiTimeTest");
		}
	}

	private String makeRequestData() {
		try {
			BlueJsonParser parser = new BlueJsonParser();
			// A new entry is built, so only workspaceId from the stored request is copied into the
			// body.
			WorkspaceDeleteRequestTeamsEntry requestEntry = new WorkspaceDeleteRequestTeamsEntry();

			// The check happens before serializing, so a missing lifecycle module yields a null
			// body.
			if (ModuleRegistry.getInstance().getLifecycleModule() == null) {
				return null;
			}

			requestEntry.workspaceId = request.workspaceId;
			String requestData = parser.serialize(requestEntry);
			if (Logger2.isDebugEnabled2()) {
				Logger2.logDebug(requestData, TAG);
			}

			return requestData;
		} catch (Exception e) {
			// Any failure is printed and the method falls through to return null.
			e.printStackTrace();
		}

		return null;
	}
}
