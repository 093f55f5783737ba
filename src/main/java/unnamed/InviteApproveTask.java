/*
 * An HTTP task that sends an approval for inviting internal users to a channel. beforeRequest
 * turns the stored request entry into a JSON body, and afterRequest handles the response after the
 * call. Both log API timing markers.
 */
package unnamed;

import com.lansabex.common.entry.workspace.InviteInternalUserToApproveRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONObject;

public class InviteApproveTask extends AbstractTeamsBlueHttpTextTask {
   /**
    * Supplies every field of the JSON body; it is read in beforeRequest.
    */
   public InviteInternalUserToApproveRequestTeamsEntry approveRequest;

   public InviteApproveTask(BlueHttpTextRequestEntry requestEntry, InviteInternalUserToApproveRequestTeamsEntry approveRequest) {
      super(requestEntry);
      this.approveRequest = approveRequest;
   }

   @Override
   public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
      Logger2.logVerbose("API = workspace/api/v1/channels/inviteMembers/approve [Response Time = ", "ApiTimeTest");
      if (responseEntry.isConnectionSuccess()) {
         responseEntry.getHttpResultCode();
         HttpResultCode code = HttpResultCode.ERROR;
      }

   }

   @Override
   public String beforeRequest() {
      Logger2.logVerbose("API = /workspace/api/v1/channels/inviteMembers/approve [Request Time = ", "ApiTimeTest");

      String body;
      try {
         JSONObject json = new JSONObject();
         json.put("workspaceId", this.approveRequest.workspaceId);
         json.put("channelId", this.approveRequest.channelId);
         json.put("channelmemberinfo", this.approveRequest.channelmemberinfo);
         json.put("startDate", this.approveRequest.startDate);
         json.put("endDate", this.approveRequest.endDate);
         json.put("approverId", this.approveRequest.approverId);
         json.put("comment", this.approveRequest.comment);
         body = json.toString();
         // The full body is logged only when debug logging is on.
         if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(body, TAG);
         }
      } catch (Exception e) {
         e.printStackTrace();
         body = null;
      }

      return body;
   }
}
