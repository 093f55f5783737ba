/*
 * Sent image bubble for forwarded media that always shows a caption row. After the parent refresh
 * it forces the caption views visible, clears the caption background, and fills an empty caption
 * with a photo or video label. Background styling and reactions both use messageLayout.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

public class ForwardImageBubbleView extends SentImageBubbleView {

    public ForwardImageBubbleView(final Context context) {
        super(context);
    }

    /**
     * An empty caption gets a placeholder only for IMAGE and VIDEO; other media types stay empty.
     * Resource 0 removes the caption layout's background.
     */
    @Override
    public void refresh() {
        super.refresh();
        chatTextView.setVisibility(View.VISIBLE);

        imageChatTextLayout.setVisibility(View.VISIBLE);
        imageChatTextLayout.setBackgroundResource(0);

        if (chatTextView.getText() == null || TextUtils.isEmpty(chatTextView.getText().toString())) {
            if (mediaType == ChatMessageType.IMAGE) {
                chatTextView.setText(com.lansabex.squaremessenger.R.string.photo);
            } else if (mediaType == ChatMessageType.VIDEO) {
                chatTextView.setText(com.lansabex.docviewer.R.string.media_video);
            }
        }
        com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatTextView, "");
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return messageLayout;
    }

    /**
     * Continuous styling is applied only when the bubble's sort key is positive; otherwise the
     * call is ignored and the current background is kept.
     */
    @Override
    public void setContinuousType(ContinuousState continuousType) {
        if (bubbleItem.getSortKey() > 0L) {
            super.setContinuousType(continuousType);
            applyBubbleBackground(continuousType, messageLayout);
        }
    }

    @Override
    public int getContentLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.list_item_bubble_forward_image_sent;
    }
}
