/*
 * Sends requestEntry as a JSON body: beforeRequest serializes it with BlueJsonParser and returns
 * the text that becomes the request, while afterRequest only logs a timing marker.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class C2dKeyTask extends AbstractBlueHttpTextTask
{
	public final String tag = C2dKeyTask.class.getSimpleName();

	/**
	 * Set once by the constructor; beforeRequest turns this entry into the request text.
	 */
	public Entry requestEntry = null;

	public C2dKeyTask(BlueHttpTextRequestEntry textReqEntry, Entry entry)
	{
		super(textReqEntry);
		requestEntry = entry;
	}

	@Override
	public String beforeRequest()
	{
		Logger2.logVerbose("API = /extkeys/get/c2d [Request Time = ", "ApiTimeTest");
		BlueJsonParser jsonParser = new BlueJsonParser();
		String data = jsonParser.serialize(requestEntry);

		// The serialized body is logged, at warning level, only when verbose logging is on and
		// serialization produced text.
		if (Logger2.isVerboseEnabled() && data != null)
		{
			Logger2.logWarning(data,tag);
		}
		return data;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry httpResEntry)
	{
		Logger2.logVerbose("API = /extkeys/get/c2d [Response Time = ", "ApiTimeTest");
	}
}
