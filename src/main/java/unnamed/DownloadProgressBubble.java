/*
 * Base bubble that shows or hides a download progress bar according to the message's send status
 * and the media transfer task for its message id. Binding an item refreshes the bar straight away.
 * The bubble registers with TransferNotifier while attached to a window and unregisters on detach.
 * Subclasses supply the ProgressBar through getProgressView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;

public abstract class DownloadProgressBubble extends BaseBubbleView implements DownloadListener {
    public static final String TAG18 = DownloadProgressBubble.class.getSimpleName();

    public DownloadProgressBubble(Context context) {
        super(context);
    }

    /**
     * Does nothing until an item is bound. A SUCCESS status defers to updateDownloadProgress, the
     * statuses listed below reset and hide the bar, and any other status leaves the bar as it is.
     */
    private void updateProgressByStatus(int progress) {
        if (this.bubbleItem == null) {
            return;
        }
        Logger2.logWarning("updateprogress" + progress, TAG18);
        MessageStatus fromValue = MessageStatus.fromValue(this.bubbleItem.getSendStatus());
        Logger2.logWarning("updateprogres sendstatus " + MessageStatus.fromValue(this.bubbleItem.getSendStatus()), TAG18);
        switch (fromValue) {
            case PENDING:
            case SENDING:
            case FAILED:
            case ENCRYPTED:
            case UNKNOWN_STATUS:
                resetProgress(progress);
                return;
            case SUCCESS:
                updateDownloadProgress(progress);
                return;
            default:
                return;
        }
    }

    @Override
    public void bindBubbleItem(BubbleItem bubbleItem, int i, long j, ChatroomType chatroomType, boolean z) {
        super.bindBubbleItem(bubbleItem, i, j, chatroomType, z);
        // Passing -1 marks no known progress. For example, a PENDING item calls resetProgress(-1),
        // which hides the bar; ProgressBar clamps the -1 to its minimum.
        updateProgressByStatus(-1);
    }

    /**
     * Both branches of the status switch and the no-task case of updateDownloadProgress end here,
     * so the bar is always hidden after it runs.
     */
    public final void resetProgress(int progress) {
        getProgressView().setProgress(progress);
        getProgressView().setVisibility(View.GONE);
    }

    public abstract ProgressBar getProgressView();

    /**
     * The bar is shown only when a download task exists, is not active and is ready. An inactive
     * task that is not ready hides the bar at 0. With no task, or an active one, the bar is reset
     * to progress and hidden.
     */
    public void updateDownloadProgress(int progress) {
        Logger2.logWarning("[Recv] updateDownloadProgress : getMessageId..." + getMessageId(), TAG18);
        StateHandler downloadTask = MediaTransferManager.getInstance().getDownloadTask(getMessageId());
        Logger2.logWarning("[Recv] updateDownloadProgress : getMessageId..." + downloadTask, TAG18);
        if (downloadTask != null && !downloadTask.isActive()) {
            if (downloadTask.isReady()) {
                Logger2.logWarning("[Recv] 2222 updateDownloadProgress : 원본이미지 업로드 중..progress:" + progress + "%", TAG18);
                getProgressView().setProgress(progress);
                getProgressView().setVisibility(View.VISIBLE);
                return;
            }
            Logger2.logWarning("[Recv] 3333 updateDownloadProgress : Do nothing...", TAG18);
            getProgressView().setProgress(0);
            getProgressView().setVisibility(View.GONE);
            return;
        }
        Logger2.logWarning("[Recv] 11111 updateDownloadProgress : Do nothing...", TAG18);
        resetProgress(progress);
    }

    @Override
    public void onAttachedToWindow() {
        // Registers before the superclass runs, and is removed again on detach, so a bubble only
        // hears download events while it is in a window.
        TransferNotifier.addDownloadListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistering here stops the notifier from calling back into a view that has left the
        // window.
        TransferNotifier.removeDownloadListener(this);
        super.onDetachedFromWindow();
    }
}
