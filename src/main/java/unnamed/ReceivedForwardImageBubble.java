/*
 * Received image or video bubble for forwarded messages. It uses its own content layout, puts
 * reactions on messageLayout and always shows a caption line, falling back to a photo or video
 * label when the caption is empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

/**
 * forwarding message을 위한 received image bubble
 */
public class ReceivedForwardImageBubble extends ReceivedImageBubble {

    public ReceivedForwardImageBubble(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.list_item_bubble_forward_received_image;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return messageLayout;
    }

    @Override
    public void refresh() {
        // After the base refresh, the caption and its layout are forced visible with no
        // background, and links are added before the emptiness check. An empty caption for a type
        // other than IMAGE or VIDEO stays empty but visible.
        super.refresh();
        chatText.setVisibility(View.VISIBLE);
        imageTextLayout.setVisibility(View.VISIBLE);
        imageTextLayout.setBackgroundResource(0);
        com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatText, "");

        if (chatText.getText() != null && !TextUtils.isEmpty(chatText.getText().toString())) {
            chatText.setVisibility(View.VISIBLE);
            imageTextLayout.setVisibility(View.VISIBLE);
        } else {
            if (messageType == ChatMessageType.IMAGE) {
                chatText.setText(com.lansabex.squaremessenger.R.string.photo);
            } else if (messageType == ChatMessageType.VIDEO) {
                chatText.setText(com.lansabex.docviewer.R.string.media_video);
            }
        }
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();

    }

    @Override
    public void setContinuousType(ContinuousState continuousType) {
        // Continuous grouping and its background are applied only when the sort key is positive;
        // otherwise the call does nothing.
        if (bubbleItem.getSortKey() > 0) {
            super.setContinuousType(continuousType);
            setBubbleBackground(continuousType, messageLayout);
        }
    }
}
