package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;

/**
 * Base of the bubbles for media the local user sent (image, video, file). It shows the upload
 * progress of the message while MediaTransferManager holds an upload task for it.
 */
public abstract class BaseSentMediaBubbleView extends BaseSentBubbleView {
    public static final String TAG = BaseSentMediaBubbleView.class.getSimpleName();

    public BaseSentMediaBubbleView(Context context) {
        super(context);
    }

    public abstract ProgressBar getProgressView();

    @Override
    public void bindBubbleItem(BubbleItem bubbleItem, int itemPos, long lastMsgId, ChatroomType chatroomType, boolean isSelfSent) {
        super.bindBubbleItem(bubbleItem, itemPos, lastMsgId, chatroomType, isSelfSent);
        updateUploadProgress();
    }

    /**
     * A running upload shows its progress; without one (finished, cancelled or never started)
     * the bar is hidden.
     */
    public final void updateUploadProgress() {
        ProgressBar progressView = getProgressView();
        if (progressView == null) {
            return;
        }
        UploadMediaTask uploadTask = MediaTransferManager.getInstance().getUploadTask(getMessageId());
        if (uploadTask != null && !uploadTask.isCancelled()) {
            progressView.setProgress(uploadTask.progress);
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * The client chatroom id of the running upload, -1 when none runs.
     */
    public long getUploadChatroomId() {
        UploadMediaTask uploadTask = MediaTransferManager.getInstance().getUploadTask(getMessageId());
        return uploadTask != null && !uploadTask.isCancelled() ? uploadTask.chatRoomId : -1L;
    }

    @Override
    public boolean supportsSpeech() {
        return false;
    }

    public boolean isSentBubble() {
        return true;
    }
}
