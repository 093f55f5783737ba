/*
 * Handles the /items/emoticon/list response. beforeRequest returns no body, and afterRequest reads
 * a GetEmoticonListEntry and writes one emoticon set row through the media module for each
 * download of each emoticon. It reads and writes through the application ContentResolver.
 */
package unnamed;

import android.content.ContentResolver;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetDownloadData;
import com.lansabex.common.entry.lifecycle.GetEmoticonEntry;
import com.lansabex.common.entry.lifecycle.GetEmoticonListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

public class EmoticonListTask extends AbstractBlueHttpTextTask {

	public final static String TAG = "we2";

	public EmoticonListTask(BlueHttpTextRequestEntry requestEntry) {
		super(requestEntry);
	}

	@Override
	public String beforeRequest() {
		LogUtil.logError("beforeReqeust()", TAG);
		// Returns no request body, so this task supplies no JSON of its own.
		return null;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		LogUtil.logVerbose("API = /items/emoticon/list [Response Time = ", "ApiTimeTest");

		// The response is used only when the connection worked and the result code is not ERROR;
		// in any other case nothing is written.
		if (responseEntry.isConnectionSuccess() && (responseEntry.getHttpResultCode() != HttpResultCode.ERROR)) {
			GetEmoticonListEntry data = (GetEmoticonListEntry)responseEntry.getHttpResponseObject();
			ChatMediaManager module = ModuleManager.getInstance().getMediaModule();
			if (data == null) {
				if (LogUtil.isDebugEnabled2())
					LogUtil.logDebug("Http Result Entry was null, Can't get emoticon list", EmoticonListTask.class.getSimpleName());
				return;
			}

			ArrayList<GetEmoticonEntry> list = data.emoticonlist;
			// A null or empty emoticon list stops processing after an optional debug line.
			if (list == null || list.size() < 1) {
				if (LogUtil.isDebugEnabled2())
					LogUtil.logDebug("No Emoticon List", EmoticonListTask.class.getSimpleName());
				
				return;
			}
			
			ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
			for (GetEmoticonEntry entry : data.emoticonlist) {
				// Makes one insertOrUpdateEmoticonSet call per download, so an emoticon with three
				// downloads gives three calls that share its id, names and descriptions but differ
				// in tab, url and size.
				for (GetDownloadData downloadData : entry.downloads) {
					module.insertOrUpdateEmoticonSet(cr, entry.emoticonid, entry.name, entry.en_name, entry.description, entry.en_description, entry.updatetime, AttachmentUtils.toEmoticonTab(downloadData.type).getValue(), downloadData.url, downloadData.size);
				}
			}
		}
	}
}
