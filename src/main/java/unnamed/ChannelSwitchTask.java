/*
 * Wraps a prepared JSON body as an HTTP text task: beforeRequest logs a timing line and returns
 * the JSON as the request text, and afterRequest logs again and attaches the caller's bundle to
 * the response entry.
 */
package unnamed;

import android.os.Bundle;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import org.json.JSONObject;

public class ChannelSwitchTask extends AbstractBlueHttpTextTask {
   public Bundle customBundle;
   public JSONObject requestJson;

   public ChannelSwitchTask(BlueHttpTextRequestEntry requestEntry, JSONObject requestJson, Bundle bundle) {
      super(requestEntry);
   
      this.requestJson = requestJson;
      this.customBundle = bundle;
   }

   @Override
   public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
      TestLog.logVerbose("API = /vchat/channel/switch [Response Time = ", "ApiTimeTest");
      // Hands the bundle given at construction back with the response, so the caller's context
      // travels with the reply.
      responseEntry.setCustomObject(this.customBundle);
   }

   @Override
   public String beforeRequest() {
      TestLog.logVerbose("API = /vchat/channel/switch [Request Time = ", "ApiTimeTest");
      return this.requestJson.toString();
   }
}
