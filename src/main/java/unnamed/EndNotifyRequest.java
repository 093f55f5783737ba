/*
 * Message task with request code 713, no body and the given callback, marked not completed, that
 * ignores its result.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public class EndNotifyRequest extends MessageTask {

    public EndNotifyRequest(MessageCallback3 callback) {
        super(713, null, callback);
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask request, int errorCode, MsgBody result) {
    }
}
