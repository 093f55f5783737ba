package unnamed;

import android.content.Context;

import com.lansabex.squaremessenger.R;

/**
 * Sent text bubble of a reserved (scheduled) message that is still waiting to be sent, view
 * type 27. It shows the body and translation like ChatTextBubble (the failed-reservation bubble,
 * type 28) under a "reserve message" label.
 */
public class ReserveMessageBubbleView extends ChatTextBubble {

    public ReserveMessageBubbleView(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_send_reserve_msg_bubble;
    }
}
