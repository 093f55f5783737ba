package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.lansabex.squaremessenger.R;

/**
 * Received chat bubble shown for a message its sender recalled (view type 67), the received
 * counterpart of SentRecallBubbleView.
 */
public class QuoteBubbleView extends BaseBubbleView {

    public LinearLayout chatTextLayout;

    public QuoteBubbleView(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        chatTextLayout = (LinearLayout) findViewById(R.id.chattext_layout);
        chatTextLayout.setOnClickListener(this);
        chatTextLayout.setOnLongClickListener(this);
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_recall_received;
    }
}
