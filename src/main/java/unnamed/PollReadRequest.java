/*
 * Runs an HTTP text task for the poll read call, passing the request entry to its base class and
 * writing a verbose log line mentioning /poll/read before and after the request; beforeRequest
 * returns null.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class PollReadRequest extends AbstractBlueHttpTextTask {
  public PollReadRequest(BlueHttpTextRequestEntry entry, String apiKey, String accessToken) {
    super(entry);
  }

  @Override
  public void afterRequest(BlueHttpTextResponseEntry entry) {
    Logger.logVerbose("API = /poll/read [Response Time = " , "ApiTimeTest");
  }

  @Override
  public String beforeRequest() {
    Logger.logVerbose("API = /poll/read [Request Time = " , "ApiTimeTest");

    return null;
  }
}
