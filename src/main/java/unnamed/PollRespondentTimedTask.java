/*
 * HTTP text task for the poll respondent endpoint that logs timing: beforeRequest writes a verbose
 * ApiTimeTest line and returns null, and afterRequest writes a matching line once the response
 * entry arrives. The constructor hands its request entry to the base class.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class PollRespondentTimedTask extends AbstractTeamsBlueHttpTextTask {

  public PollRespondentTimedTask(BlueHttpTextRequestEntry requestEntry, String pollKey,
      String roomId, String msgId, String ownerId, String msgText, String msgText2) {
    super(requestEntry);
  }

  @Override
  public String beforeRequest() {
    Logger2.logVerbose("API = /poll/respondent [Request Time = ", "ApiTimeTest");
    return null;
  }

  @Override
  public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
    Logger2.logVerbose("API = /poll/respondent [Response Time = ", "ApiTimeTest");
  }
}
