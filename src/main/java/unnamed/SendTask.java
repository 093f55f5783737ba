/*
 * Wraps a message key with send bookkeeping: a try count and creation, last-try and last-end
 * times. It moves the payload's send status from PENDING through SENDING to a finished state. The
 * constructor sets PENDING, markSending counts each attempt, and updateStatus records the end
 * time.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;

/**
 * 대기중인 메시지.
 */
public class SendTask extends MessageKey
{
    /**
     * Only markSending raises this; once it reaches 65, needsSend returns false.
     */
    public int mSendTryCount;

    public final long mCreateTime;

    /** 마지막 발송 시도 시간 */
    public long mLastSendTryTime = 0;

    public long mLastSendEndTime = 0l;

    public SendTask(MessageKey messageKey)
    {
        super(messageKey.getMessageId(), messageKey.getServerMessageId(), messageKey.getPayload());
        mCreateTime = System.currentTimeMillis();

        // 상태를 PENDING으로 설정
        getPayload().setSendStatus(MessageStatus.PENDING);
    }

    public int getSendTryCount()
    {
        return mSendTryCount;
    }

    public boolean needsSend()
    {
        // For example, PENDING with 64 tries gives true, PENDING with 65 gives false, and any
        // SENDING message gives false.
        if (getPayload().getSendStatus() == MessageStatus.PENDING && mSendTryCount < 65)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void markSendEnd()
    {
        mLastSendEndTime = System.currentTimeMillis();
    }

    public void markSending()
    {
        getPayload().setSendStatus(MessageStatus.SENDING);

        mSendTryCount += 1;

        mLastSendTryTime = System.currentTimeMillis();
    }

    public String replaceErrorMessage(String errorMessage)
    {
        String oldErrMessage = getPayload().getErrorMessage();

        getPayload().setErrorMessage(errorMessage);

        return oldErrMessage;
    }

    /** 전송 결과 상태 변경.
     * @return 변경 이전 상태
     */
    public MessageStatus updateStatus(MessageStatus newStatus)
    {
        MessageStatus oldStatus = getPayload().getSendStatus();
        getPayload().setSendStatus(newStatus);

        boolean wasFinished = isFinished(oldStatus);
        boolean hasFinished = isFinished(newStatus);

        // 상태 변화로 발송 종료(성공, 실패 모두)시 발송 종료 시간 저장한다.
        if (!wasFinished && hasFinished)
        {
            markSendEnd();
        }

        return oldStatus;
    }

    public static boolean isFinished(MessageStatus status)
    {
        switch (status)
        {
            case SUCCESS:
                return true;

            case FAILED:
                return true;

            case SENDING:
            case PENDING:
                return false;

            // Any status other than the four listed counts as not finished.
            default:
                return false;
        }
    }

    @Override
    public String toString()
    {
        return "mSendTryCount:" + mSendTryCount + ", mCreateTime:" + mCreateTime +
                ", mLastSendTryTime:" + mLastSendTryTime + ", mLastSendEndTime:" + mLastSendEndTime + ", " + super.toString();
    }
}
