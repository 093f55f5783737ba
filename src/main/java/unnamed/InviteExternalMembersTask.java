/*
 * Builds the JSON body for the external member invite request and, once a response arrives,
 * announces the invite on the message event bus. beforeRequest returns null instead of a body when
 * the lifecycle module is missing or any step throws. afterRequest posts an
 * EXTERNAL_MEMBER_INVITED channel member event carrying the request's channel id parsed as a long.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.workspace.InviteExternalPhoneNumberEntry;
import com.lansabex.common.entry.workspace.InviteExternalUserRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteExternalMembersTask extends AbstractTeamsBlueHttpTextTask {

    /**
     * Read both when the body is built and when the response is handled, so its channelId must
     * still be set at that point.
     */
    public InviteExternalUserRequestTeamsEntry request;

    public InviteExternalMembersTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, InviteExternalUserRequestTeamsEntry request) {
        super(blueHttpTextRequestEntry);
        this.request = request;
    }

    /**
     * @return RequestBody를 만들기 위한 json string
     */
    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspace/api/v1/channels/inviteMembers [Request Time = ", "ApiTimeTest");
        try {
            BlueJsonParser parser = new BlueJsonParser();
            final ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            // Without a lifecycle module, no body is built.
            if (lifecycleModule == null) {
                return null;
            }

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("emailIds", new JSONArray(request.emailIds));

            ArrayList<InviteExternalPhoneNumberEntry> phoneNumbers = request.phoneNumbers;
            // The phoneNumbers key is omitted entirely when the list is null or empty, rather than
            // sent as an empty array.
            if(phoneNumbers != null && phoneNumbers.size() > 0){
                JSONArray phoneNumbersJsonArray = new JSONArray();
                for (InviteExternalPhoneNumberEntry phoneNumberData : request.phoneNumbers){
                    JSONObject phoneNumberJson = new JSONObject();
                    phoneNumberJson.put("phoneNumber", phoneNumberData.phoneNumber);
                    phoneNumberJson.put("countryCode", phoneNumberData.countryCode);
                    phoneNumbersJsonArray.put(phoneNumberJson);
                }
                jsonObject.put("phoneNumbers", phoneNumbersJsonArray);
            }
            // The channel id is sent as stored; afterRequest later parses the same value as a
            // decimal long.
            jsonObject.put("channelId", request.channelId);
            jsonObject.put("startDate", request.startDate);
            jsonObject.put("endDate", request.endDate);
            jsonObject.put("approverId", request.approverId);
            jsonObject.put("comment", request.comment);
            // userIds is always sent as an empty array.
            jsonObject.put("userIds", new JSONArray());
            String reqBody = jsonObject.toString();
            // The full body is logged only when debug logging is enabled.
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(reqBody, TAG);
            }
            return reqBody;
        } catch (Exception e) {
            // Any failure, including JSON errors, is printed, and null is returned as the body.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = workspace/api/v1/channels/inviteMembers [Response Time = ", "ApiTimeTest");

        // The event is posted when the connection succeeded and the result code is anything other
        // than ERROR.
        if (blueHttpTextResponseEntry.isConnectionSuccess() && !(blueHttpTextResponseEntry.getHttpResultCode() == HttpResultCode.ERROR)) {

            // Long.parseLong throws NumberFormatException if channelId is not a decimal number.
            MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(
                    MessageEvents.ChannelMemberEvent.ChannelMemberEventType.EXTERNAL_MEMBER_INVITED, Long.parseLong(this.request.channelId)));
        }
    }
}
