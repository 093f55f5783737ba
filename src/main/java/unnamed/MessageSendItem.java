/*
 * Send-queue entry that wraps a message's id and content and tracks attempts. markSending moves
 * the content to SENDING and counts a try. updateStatus stamps the end time when the status first
 * becomes finished. canRetry allows another try only while the status is PENDING and under the
 * limit.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.SendStatus;

public class MessageSendItem extends MessageInfo2 {

    public long lastSendEndTime = 0;
    public long lastSendTryTime = 0;
    public int sendTryCount;

    public final long createTime;

    public MessageSendItem(MessageInfo2 item) {
        super(item.getMessageId(), item.getContent());
        // createTime is set once, and both send timestamps start at 0 until markSending or a
        // finishing update sets them.
        createTime = System.currentTimeMillis();
        lastSendEndTime = 0;
        lastSendTryTime = 0;
        getContent().setStatus(SendStatus.PENDING);
    }

    @Override
    public String toString() {
        return "mSendTryCount:" + sendTryCount+ ", "
            + "mCreateTime:" + createTime+ ", "
            + "mLastSendTryTime:" + lastSendTryTime+ ", "
            + "mLastSendEndTime:" + lastSendEndTime+ ", "
            + super.toString();
    }

    public int getSendTryCount() {
        return sendTryCount;
    }

    /**
     * A sent item stays SENDING until updateStatus sets PENDING again, and retries stop once
     * sendTryCount reaches 65.
     */
    public boolean canRetry() {
        return getContent().getStatus() == SendStatus.PENDING
                && sendTryCount < 65;
    }

    /**
     * Only SUCCESS and FAILED count as finished, and a null status throws in the switch.
     */
    public static boolean isFinished(SendStatus status) {
        switch (status) {
            case SUCCESS:
            case FAILED:
                return true;
            default:
                return false;
        }
    }

    public void markSendEnd() {
        this.lastSendEndTime = System.currentTimeMillis();
    }

    public void markSending() {
        getContent().setStatus(SendStatus.SENDING);
        sendTryCount++;
        lastSendTryTime = System.currentTimeMillis();
    }

    public String swapContent(String newContent) {
        String oldContent = getContent().getTextMessage();
        getContent().setTextMessage(newContent);
        return oldContent;
    }

    public SendStatus updateStatus(SendStatus newStatus) {
        SendStatus oldStatus = getContent().getStatus();
        // Every update resets the sort key to messageId, whatever the new status is.
        getContent().setSortKey(messageId);
        getContent().setStatus(newStatus);

        // The end time is stamped only on an unfinished-to-finished change. SENDING to SUCCESS
        // stamps it, while SUCCESS to FAILED leaves the earlier stamp.
        boolean isHardCore = !isFinished(oldStatus) && isFinished(newStatus);
        if (isHardCore) {
            markSendEnd();
        }
        return oldStatus;
    }
}
