/*
 * Handles the response of an HTTP task that fetches the detail entries of one emoticon group.
 * beforeRequest only logs and supplies no parameter string. afterRequest writes each returned
 * entry through the media module, tagged with the group id given at construction. A failed
 * connection or an ERROR result code leaves stored data untouched.
 */
package unnamed;

import android.content.ContentResolver;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetEmoticonDetailEntry;
import com.lansabex.common.entry.lifecycle.GetEmoticonDetailListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

public class EmoticonDetailSyncTask extends AbstractBlueHttpTextTask
{
	public static final String TAG = "ve2";
	
	public int emoticonGroupId;

	public EmoticonDetailSyncTask(BlueHttpTextRequestEntry requestEntry, int emoticonGroupId)
	{
		super(requestEntry);
		this.emoticonGroupId = emoticonGroupId;
	}

	@Override
	public String beforeRequest()
	{
		Logger.e("beforeReqeust()", TAG);
		return null;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry)
	{
		Logger.e("afterRequest()", TAG);
		// Both a live connection and a non-ERROR code are required; otherwise the method returns
		// without logging anything more.
		if(responseEntry.isConnectionSuccess() && responseEntry.getHttpResultCode() != HttpResultCode.ERROR)
		{
			final GetEmoticonDetailListEntry resultEntry = (GetEmoticonDetailListEntry) responseEntry.getHttpResponseObject();
			ChatMediaManager chatMediaManager = ModuleManager.getInstance().getMediaModule();
			if(resultEntry == null)
			{
				if(Logger.isDebugEnabled2())
					Logger.logDebug("Http Result Entry was null, Can't get emoticon detail list", EmoticonDetailSyncTask.class.getSimpleName());
				return;
			}
			
			ArrayList<GetEmoticonDetailEntry> detailList = resultEntry.emoticondetail;
			
			if(detailList != null && detailList.size() >= 1)
			{
				ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
				//detail 목록을 가져왔다면 detail 테이블에 목록을 추가한다.
				for(GetEmoticonDetailEntry entry : resultEntry.emoticondetail)
				{
					
					// Called once per entry, in response order, with the one shared
					// ContentResolver. A null or empty list skips the loop and only logs at debug
					// level.
					chatMediaManager.insertOrUpdateEmoticonDetailInfo(cr, emoticonGroupId,  entry.order, entry.name, 
																	 entry.filename,  entry.updatetime, entry.url);
						
				}
			}else
			{
				if(Logger.isDebugEnabled2())
					Logger.logDebug("No Emoticon detail List", EmoticonDetailSyncTask.class.getSimpleName());
			}
		}
	}
}
