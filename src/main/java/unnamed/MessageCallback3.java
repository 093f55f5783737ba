/*
 * Callback receiving a message task, integer result and message body.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public interface MessageCallback3 {
    void onMessageBody(MessageTask task, int result, MsgBody body);
}
