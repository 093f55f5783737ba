/*
 * Received rich-text bubble for forwarded messages, with its own content layout. Its
 * chatTextLayout serves both as the text area and as the parent for reactions.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lansabex.squaremessenger.R;

public class ForwardRtfReceivedBubble extends ReceivedRtfBubbleView {

    public ForwardRtfReceivedBubble(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        // textLayout is looked up only after the parent's inflateLayout has run.
        textLayout = (LinearLayout)findViewById(R.id.chatTextLayout);
    }
    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_forward_received_rtf;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return textLayout;
    }

    @Override
    public void setContinuousType(ContinuousState type) {
        // Only a bubble with at least one reply gets the continuous-type and background update;
        // for any other bubble the call does nothing.
        if(bubbleItem.getReplyCount() > 0L) {
            super.setContinuousType(type);
            setBubbleBackground(type,textLayout);
        }
    }
}
