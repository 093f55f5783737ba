/*
 * Sent-side chat bubble for a recalled message: it gives the base class its content layout,
 * supports speech, and after base inflation routes clicks and long clicks on the text layout to
 * this view.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.lansabex.squaremessenger.R;

/**
 * Sent chat bubble shown for a recalled message.
 *
 */
public class SentRecallBubbleView extends BaseSentBubbleView {

    public LinearLayout chatTextLayout;

    public SentRecallBubbleView(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        // Base inflation must run first so that chattext_layout exists for findViewById to find.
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
    public int getContentLayoutResourceId(){
        return R.layout.list_item_bubble_recall_sent;
    }
}
