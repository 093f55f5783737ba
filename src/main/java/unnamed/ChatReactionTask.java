/*
 * Sends a chat message reaction whose JSON body the caller has already built, and acts locally on
 * one specific server error. beforeRequest returns the body text unchanged. afterRequest ignores
 * successful replies and looks only at replies whose result code is not SUCCESS. The chatroom,
 * message, sent time and reaction type fields are not written into the body here; they are kept so
 * the failure path can write the reaction into local storage.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.model.ChannelMessageReaction;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONObject;

public class ChatReactionTask extends AbstractTeamsBlueHttpTextTask {

    public JSONObject body;
    public long chatroomId;
    public long messageId;
    public long sentTime;
    public int reactionType;

    public ChatReactionTask(BlueHttpTextRequestEntry requestEntry, JSONObject body, long chatroomId, long messageId, long sentTime, int reactionType) {
        super(requestEntry);
        this.body = body;
        this.chatroomId = chatroomId;
        this.messageId = messageId;
        this.sentTime = sentTime;
        this.reactionType = reactionType;

    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /chat/set/reaction/message [Response Time = ", "ApiTimeTest");
        if (responseEntry.isConnectionSuccess()) {
            // Only non-success replies are handled; a successful reply needs no local action here.
            if (responseEntry.getHttpResultCode() != HttpResultCode.SUCCESS) {
                String errorReponse = (String) responseEntry.getHttpResponseErrorObject();

                ITeamsLifeCycleModule lifeCycleService = ModuleRegistry.getInstance().getLifecycleModule();
                // -1 stays as the user id when no lifecycle module is registered, and it is still
                // passed to the local write.
                long userId = -1;
                if (lifeCycleService != null) {
                    userId = lifeCycleService.getUserId();
                }


                // Only a reply whose error text contains this exact code leads to the local write;
                // all other errors are dropped. The numeric reaction type and sent time are stored
                // as strings.
                if(errorReponse.contains("BMC-000131")){
                    ChannelMessageReaction.addMessageReaction(null, String.valueOf(reactionType), userId, chatroomId, messageId, String.valueOf(sentTime));
                }
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/set/reaction/message [Request Time = ", "ApiTimeTest");
        if (Logger2.isVerboseEnabled() && body != null) {
            Logger2.logWarning(body.toString(), TAG);
        }
        return body.toString();
    }
}
