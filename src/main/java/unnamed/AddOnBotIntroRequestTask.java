/*
 * Builds one add-on bot message request of type INTRO for a given chatroom and bot user, and turns
 * it into the JSON text the base HTTP task gets from beforeRequest. The constructor fills
 * messageEntry once, but the field is public and is serialized only when beforeRequest runs, so
 * any change made to it before then appears in the sent JSON. afterRequest ignores the response
 * and only logs a timing marker.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.AddOnBotMessageSendEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class AddOnBotIntroRequestTask extends AbstractBlueHttpTextTask {

    public AddOnBotMessageSendEntry messageEntry;

    public AddOnBotIntroRequestTask(BlueHttpTextRequestEntry requestEntry,
                                    long chatroomId,
                                    long botUserId) {
        super(requestEntry);

        messageEntry = new AddOnBotMessageSendEntry();
        messageEntry.chatroomId = chatroomId;
        messageEntry.botUserId = botUserId;
        messageEntry.botMessageType = "INTRO";
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = =/addon/bot/message/send [Request Time = ", "ApiTimeTest");
        BlueJsonParser jsonParser = new BlueJsonParser();
        String json = jsonParser.serialize(messageEntry);
        if (Logger2.isVerboseEnabled() && json != null) {
            Logger2.logWarning(json, TAG);
        }
        return json;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        Logger2.logVerbose("API = =/addon/bot/message/send [Response Time = ", "ApiTimeTest");
    }
}
