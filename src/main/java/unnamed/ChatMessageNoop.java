/*
 * A MessageTask created with request code 747 and marked not completed, whose result callback
 * ignores every result.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public class ChatMessageNoop extends MessageTask{

    public ChatMessageNoop() {
        super(747, null, null);
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask task, int requestType, MsgBody body) {
        //dummy
    }
}
