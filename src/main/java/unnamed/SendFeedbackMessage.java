package unnamed;

import com.synono.doc.vcmsg.model.ReqFeedbackData;

/**
 * Sends feedback data such as an STT utterance (message 903, answered by 904 with
 * ResFeedbackData); the reply goes to the callback.
 */
public class SendFeedbackMessage extends VcMsgForwardNode {
    public SendFeedbackMessage(ReqFeedbackData data, MessageCallback3 callback) {
        super(903, data, callback);
    }
}
