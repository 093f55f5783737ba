/*
 * Message task that sends a SendBucketMessageReq under request code 105, marks itself not
 * completed, and ignores its result callback.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.SendBucketMessageReq;

public class SendBucketMessageTask extends MessageTask
{
    public SendBucketMessageTask(SendBucketMessageReq request, MessageCallback3 callback)
    {
        super(105, request, callback);
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask task, int resultCode, MsgBody bodyObj)
    {
    }
}
