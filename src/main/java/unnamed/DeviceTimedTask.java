/*
 * HTTP text task for the device endpoint whose only added behavior is timing: a verbose
 * ApiTimeTest log line before the request and one after the response, with beforeRequest returning
 * null.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class DeviceTimedTask extends AbstractTeamsBlueHttpTextTask {

  public DeviceTimedTask(BlueHttpTextRequestEntry requestEntry) {
    super(requestEntry);
  }

  @Override
  public String beforeRequest() {
    Logger2.logVerbose("API = /device [Request Time = ", "ApiTimeTest");
    return null;
  }

  @Override
  public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
    Logger2.logVerbose("API = /device [Response Time = ", "ApiTimeTest");
  }
}
