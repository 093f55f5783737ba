/*
 * Chat bubble for a received emoticon. It inflates its layout, shows an image chosen by the bound
 * item, and turns taps on quick-reaction views into add or delete calls on the click listener.
 * inflateLayout has to run before bindBubbleItem or getReactionsParentView, because the image view
 * and the reaction container are both found there.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;

public class ReceivedEmoticonBubbleView extends BaseBubbleView implements BubbleTextView.OnLongClickUrlListener {
    public ImageView emoticonView;
    public LinearLayout chatTextLayout;

    public ReceivedEmoticonBubbleView(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        chatTextLayout = findViewById(R.id.chatTextLayout);
        // Taps and long presses on the text layout go to this view's own onClick and inherited
        // onLongClick.
        chatTextLayout.setOnClickListener(this);
        chatTextLayout.setOnLongClickListener(this);
        emoticonView = findViewById(R.id.emoticon);
    }

    @Override
    public void bindBubbleItem(BubbleItem bubbleItem, int headerTextType, long serverChannelId, ChatroomType channelType, boolean bottomSheet) {
        super.bindBubbleItem(bubbleItem, headerTextType, serverChannelId, channelType, bottomSheet);
        // The value from getDisplayLength is passed as a drawable resource id.
        emoticonView.setImageResource(this.bubbleItem.getDisplayLength());
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_received_emoticon;
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return chatTextLayout;
    }

    @Override
    public void onUrlLongClick(View view, String url) {
        // A long press on a URL is handled the same way as a long press on the bubble itself.
        super.onLongClick(view);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // With no listener set, nothing happens beyond the base class handling.
        if (onChatItemClickListener != null) {
            // Only QuickReactionView clicks are handled, and their tag must be a BubbleReaction;
            // when isIncludeMe is true the reaction is deleted, otherwise it is added, so each tap
            // toggles it.
            if (view instanceof QuickReactionView) {
                BubbleReaction reaction = (BubbleReaction) view.getTag();
                if (reaction.isIncludeMe())
                    onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, reaction);
                else
                    onChatItemClickListener.onAddQuickReaction(this, bubbleItem, reaction);
            }
        }
    }
}
