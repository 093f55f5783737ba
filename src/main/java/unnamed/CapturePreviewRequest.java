/*
 * Message task created with request code 757 and two null arguments; its onMessageResult override
 * does nothing with any reply.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public class CapturePreviewRequest extends MessageTask{

    public CapturePreviewRequest(MessageCallback3 callback) {
        super(757, null, null);
    }

    @Override
    public void onMessageResult(MessageTask req, int detailCode, MsgBody msgBody) {
        
    }

}
