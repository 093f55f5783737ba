/*
 * Runs a prepared workspace recall request through the Teams HTTP task base class; its two hooks
 * only write verbose log lines tagged ApiTimeTest, before the request is sent and after its
 * response arrives.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class RecallRequestTask extends AbstractTeamsBlueHttpTextTask {

  public RecallRequestTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry) {
    super(blueHttpTextRequestEntry);
  }

  @Override
  public void afterRequest(BlueHttpTextResponseEntry textResponse) {
    Logger2.logVerbose("API = /workspace/api/v1/recall/ [Response Time = ", "ApiTimeTest");
  }

  @Override
  public String beforeRequest() {
    Logger2.logVerbose("API = /workspace/api/v1/recall/ [Request Time = ", "ApiTimeTest");
    return null;
  }
}
