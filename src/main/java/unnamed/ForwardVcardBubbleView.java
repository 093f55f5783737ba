package unnamed;

import android.content.Context;

import com.lansabex.squaremessenger.R;

/**
 * Forwarded contact card sent by me (view type 10).
 */
public class ForwardVcardBubbleView extends SentVcardBubbleView {

    public ForwardVcardBubbleView(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_forward_sent_vcard;
    }

    @Override
    public void setContinuousType(ContinuousState type) {
        // As for the other forwarded sent bubbles, continuous styling applies only with a
        // positive sender id.
        if (bubbleItem.getSenderId() > 0L) {
            super.setContinuousType(type);
            applyBubbleBackground(type, messageLayout);
        }
    }
}
