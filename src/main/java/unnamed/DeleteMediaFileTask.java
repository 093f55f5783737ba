/*
 * HTTP text task that, after a successful response, records a deleted media file in local storage.
 * It carries the chat id, the local and server message ids and a delete-for-all flag. afterRequest
 * tags the parsed response with the message id and picks one of two DeletedFileDbHelper calls by
 * that flag.
 */
package unnamed;

import android.content.ContentResolver;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class DeleteMediaFileTask extends AbstractTeamsBlueHttpTextTask {
	public long chatId;
	public long localMessageId;
	public long messageId;
	public boolean deleteForAll;

	@Override // AbstractTeamsBlueHttpTextTask
	public String beforeRequest() {
		// Does no preparation before the request and returns null.
		return null;
	}

	public DeleteMediaFileTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, long chatId, long localMessageId, long messageId, boolean deleteForAll) {
		super(blueHttpTextRequestEntry);
		this.chatId = chatId;
		this.localMessageId = localMessageId;
		this.messageId = messageId;
		this.deleteForAll = deleteForAll;
	}

	@Override // AbstractTeamsBlueHttpTextTask
	public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
		Logger2.logVerbose("API = " + "/file/delete" + " [Response Time = ", "ApiTimeTest");
		// Both a live connection and a result code other than ERROR are required; otherwise
		// nothing is written locally and the response object is left untouched.
		if (blueHttpTextResponseEntry.isConnectionSuccess() && blueHttpTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
			Logger2.logError("API", "" + blueHttpTextResponseEntry.getHttpResultCode());
			((DeleteMediaFileResponseTeamsEntry) blueHttpTextResponseEntry.getHttpResponseSuccssObject()).messageId = this.messageId;
			ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
			// true goes to handleDeletedFile and false to markFileDeleted; both receive the chat
			// id and a LongRange2 built from the local and server message ids.
			if (this.deleteForAll) {
				DeletedFileDbHelper.handleDeletedFile(contentResolver, this.chatId, new LongRange2(this.localMessageId, this.messageId));
			} else {
				DeletedFileDbHelper.markFileDeleted(contentResolver, this.chatId, new LongRange2(this.localMessageId, this.messageId));
			}
		}
	}
}
