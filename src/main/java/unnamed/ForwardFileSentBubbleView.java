/*
 * Sent-file bubble for forwarded files. After the parent handles incoming data, it shows the file
 * size and, for audio, the file name. Background styling applies only for bubbles with a positive
 * sender id.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.squaremessenger.R;

public class ForwardFileSentBubbleView extends SentFileBubbleView {

    public ForwardFileSentBubbleView(Context context) {
        super(context);
    }


    @Override
    public void inflateLayout() {
        super.inflateLayout();
    }

    @Override
    public void onMessageReceived(String data, ChatMessageType mediaType) {
        super.onMessageReceived(data, mediaType);

        // mediaPath is expected to have been set by the parent's onMessageReceived just above.
        long fileSize = MediaMessageHelper.getFileSize(mediaPath);
        mediaSize.setText(DeviceUtils.formatFileSize(fileSize));
        mediaSize.setVisibility(View.VISIBLE);

        // For audio messages the info line is replaced with the file name; other types keep the
        // parent's text.
        if (messageType != null && messageType == ChatMessageType.AUDIO) {
            mediaInfo.setText(MediaMessageHelper.getFileName(mediaPath), TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public void setContinuousType(ContinuousState type) {
        // For a sender id of zero or less, neither the parent's continuous-state handling nor the
        // background update runs.
        if (bubbleItem.getSenderId() > 0L) {
            super.setContinuousType(type);
            applyBubbleBackground(type, messageLayout);
        }
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_forward_file_sent;
    }
}
