/*
 * Message task created with id 732 and null for the other two base arguments. It starts with
 * completed set to false and ignores every result delivered to it.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public class DisabledResponseMessage extends MessageTask {

    public DisabledResponseMessage() {
        super(732, null, null);
        completed = false;

    }

    @Override
    public void onMessageResult(MessageTask task, int resultType, MsgBody msgBody) {
    }
}
