/*
 * Received-file chat bubble that shows the file size once a message arrives and uses its own
 * content layout, relying on ReceivedFileItemView for everything else.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.squaremessenger.R;

public class ReceiptBubbleView extends ReceivedFileItemView {
    public ReceiptBubbleView(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
    }

    @Override
    public void onMessageReceived(String serverId, ChatMessageType messageType) {
        super.onMessageReceived(serverId, messageType);

        // The size is looked up by fileKey only after the superclass has handled the message, then
        // formatted by DeviceUtils and made visible.
        long size = MediaMessageHelper.getFileSize(fileKey);
        mediaSize.setText(DeviceUtils.formatFileSize(size));
        mediaSize.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessageUpdated(ChatMessageType messageType, String serverId,
                                 String previousServerId) {
        super.onMessageUpdated(messageType, serverId, previousServerId);
    }

    @Override
    public void setContinuousType(ContinuousState continuousType) {
        // The continuous type and background are applied only when bubbleItem.getReplyCount() is
        // positive; otherwise the previous state is kept.
        if (bubbleItem.getReplyCount() > 0L) {
            super.setContinuousType(continuousType);
            setBubbleBackground(continuousType, messageLayout);
        }
    }

    @Override
    public int getContentLayoutResourceId() {
        // Overrides the content layout that the superclass inflates for this bubble.
        return R.layout.list_item_bubble_forward_received_file;
    }
}
