/*
 * Represents a request message: the constructor encodes an optional body to bytes with the codec
 * factory, and request hands the task to the business logic and returns its int result. Subclasses
 * receive replies through onMessageResult, while resultCode, payload and completed are not set
 * anywhere in this class.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;

public abstract class MessageTask {
    public int messageId;
    public int resultCode;
    public Object payload;
    public MessageCallback3 callback;
    public byte[] bodyBytes;
    public boolean completed;

    public MessageTask(int messageId, MsgBody body, MessageCallback3 callback) {
        // A null body leaves bodyBytes null.
        if (body!=null){
            bodyBytes = CPaasCore.getCodecFactory().encode(body);
        }
        this.messageId = messageId;
        this.callback = callback;
    }

    public byte[] getBodyBytes() {return bodyBytes;}
    public int getResultCode() { return resultCode; }
    public Object getPayload() {
        return payload;
    }
    public int getMessageId() {
        return messageId;
    }
    public boolean isCompleted() { return completed; }

    public abstract void onMessageResult(MessageTask task, int resultCode, MsgBody msgBody);
    public int request() {
        return CPaasCore.getBizLogic().requestEvent(this);
    }

    public void setCallback(MessageCallback3 callback) { this.callback = callback; }
}
