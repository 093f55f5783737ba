package unnamed;

/**
 * An upload of a channel message's file or files, run on the upload executor of
 * ChannelSubscriptionManager and looked up there by the channel bubbles to show its state.
 */
public abstract class ContentUploadTask implements Runnable {

    /**
     * Stops the upload; the task is then finished.
     */
    public abstract void cancel();

    /**
     * The message whose file this task uploads.
     */
    public abstract long getMessageId();

    /**
     * How far the upload has come, or null while nothing is being sent.
     */
    public abstract UploadProgress getProgress();

    /**
     * True while the task waits on the executor and has not started sending.
     */
    public abstract boolean isPending();

    /**
     * True once the task has sent everything, failed or was cancelled.
     */
    public abstract boolean isFinished();
}
