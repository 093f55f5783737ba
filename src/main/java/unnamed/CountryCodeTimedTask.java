/*
 * HTTP text task for the external country-codes endpoint that adds timing logs: it writes a
 * verbose line tagged ApiTimeTest just before the request and another when the response entry
 * arrives, and returns null from beforeRequest.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class CountryCodeTimedTask extends AbstractBlueHttpTextTask {

  public CountryCodeTimedTask(BlueHttpTextRequestEntry requestEntry) {
    super(requestEntry);
  }

  @Override
  public String beforeRequest() {
    Logger2.logVerbose("API = /workspace/api/v1/external/countryCodes [Request Time = ", "ApiTimeTest");
    return null;
  }

  @Override
  public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
    Logger2.logVerbose("API = /workspace/api/v1/external/countryCodes [Response Time = ", "ApiTimeTest");
  }
}
