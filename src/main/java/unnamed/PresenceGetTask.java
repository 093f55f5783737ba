/*
 * HTTP text task for the presence lookup: beforeRequest turns the stored ids into a JSON body
 * through BlueJsonParser and returns it as the request text, and afterRequest only writes a timing
 * log line.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.SingleIdEntry;
import com.lansabex.common.entry.contact.SingleIdListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

public class PresenceGetTask extends AbstractBlueHttpTextTask {
  public String tag = PresenceGetTask.class.getSimpleName();
  public String[] singleIds;

  public PresenceGetTask(BlueHttpTextRequestEntry requestEntry, String[] singleids) {
    super(requestEntry);

    this.singleIds = singleids;
  }

  @Override
  public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
    // The response is not read here.
    Logger2.logVerbose("API = /presence/get/singleid/mobile [Response Time = ", "ApiTimeTest");
  }

  @Override
  public String beforeRequest() {
    Logger2.logVerbose("API = /presence/get/singleid/mobile [Request Time = ", "ApiTimeTest");

    BlueJsonParser gson = new BlueJsonParser();
    SingleIdListEntry body = new SingleIdListEntry();

    // With a null or empty id array the list is left as the new entry has it, so no ids are sent.
    if (singleIds != null && singleIds.length > 0) {
      body.singleIdList = new ArrayList<>();

      // One entry per id, in array order; duplicates are kept.
      for (String targetId : singleIds) {
        SingleIdEntry entry = new SingleIdEntry();
        entry.singleId = targetId;

        body.singleIdList.add(entry);
      }
    }

    String res = gson.serialize(body);
    if (Logger2.isDebugEnabled2()) // 서버로 보내진 body debug log
    {
      Logger2.logDebug(res.toString(), tag);
    }

    return res;
  }
}
