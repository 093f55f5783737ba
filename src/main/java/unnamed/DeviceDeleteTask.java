/*
 * Builds the JSON body of a device deregistration request. beforeRequest turns the given server
 * device ids into a DeregisterEntry and serializes it. afterRequest only logs the response time.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.DeregisterEntry;
import com.lansabex.common.entry.lifecycle.DeregisterInner;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

public class DeviceDeleteTask extends AbstractBlueHttpTextTask
{
	public long[] deviceIds;

	public DeviceDeleteTask(BlueHttpTextRequestEntry requestEntry, long[] deviceIds)
	{
		super(requestEntry);
		this.deviceIds = deviceIds;
	}

	@Override
	public void afterRequest(BlueHttpTextResponseEntry entry)
	{
		Logger2.logVerbose("API = " + "/device/delete" + " [" +
				"Response Time = ", "ApiTimeTest");
	}

	@Override
	public String beforeRequest()
	{
		Logger2.logVerbose("API = " + "/device/delete" + " [" +
				"Request Time = ", "ApiTimeTest");
		BlueJsonParser parser = new BlueJsonParser();
		DeregisterEntry deregisterEntry = new DeregisterEntry();
		// With a null or empty id array, deviceList is never assigned here, so the entry is
		// serialized without the list being filled.
		if (deviceIds != null && deviceIds.length > 0)
		{
			deregisterEntry.deviceList = new ArrayList<DeregisterInner>();
			// Each id becomes its own DeregisterInner, so ids [5, 9] give a two-element list in
			// the same order.
			for (long deviceId : deviceIds)
			{
				DeregisterInner deregisterInner = new DeregisterInner();
				deregisterInner.deviceServerID = deviceId;
				deregisterEntry.deviceList.add(deregisterInner);
			}
		}
		String serialize = parser.serialize(deregisterEntry);
		// The serialized body is logged only when verbose logging is on, though at warning level.
		if (Logger2.isVerboseEnabled())
			Logger2.logWarning(serialize.toString(), TAG);
		return serialize;
	}
}
