/*
 * Shows a received sticon bubble by inflating its own content layout into the base bubble, and
 * turns taps on quick reaction chips into add or delete requests. It offers no sticon text views
 * and hosts reaction views inside chatLayout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;

public class ReceivedSticonBubbleView extends BaseBubbleView implements ChatMessageView {
    public LinearLayout chatLayout;
    public ImageView sticonView;

    public ReceivedSticonBubbleView(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.list_item_bubble_received_sticon;
    }

    @Override
    public void inflateLayout() {
        // Runs after the base inflation so the ids resolve in the inflated content; the getters
        // below return null until this has run.
        super.inflateLayout();
        this.chatLayout = (LinearLayout) findViewById(com.lansabex.squaremessenger.R.id.chatLayout);
        this.chatLayout.setOnClickListener(this);
        this.sticonView = (ImageView) findViewById(com.lansabex.squaremessenger.R.id.mediaImageView);
        this.sticonView.setOnLongClickListener(this);
    }

    @Override
    public ImageView getSticonView() {
        return this.sticonView;
    }

    @Override
    public TextView getSticonTextForExternalUserView() {
        return null;
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public TextView getSticonTextView() {
        return null;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return this.chatLayout;
    }

    @Override
    public void onClick(View v) {
        // A tap on a QuickReactionView toggles the user's reaction: its tag must hold the
        // BubbleReaction, and a reaction that already includes the user is deleted, otherwise
        // added; taps are ignored without a listener.
        super.onClick(v);
        if (this.onChatItemClickListener != null) {
            if (v instanceof QuickReactionView) {
                BubbleReaction bubbleReaction = (BubbleReaction) v.getTag();
                if (bubbleReaction.isIncludeMe()) {
                    this.onChatItemClickListener.onDeleteQuickReaction(this, this.bubbleItem, bubbleReaction);
                } else {
                    this.onChatItemClickListener.onAddQuickReaction(this, this.bubbleItem, bubbleReaction);
                }
            }
        }
    }
}
