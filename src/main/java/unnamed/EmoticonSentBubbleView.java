/*
 * Shows a sent chat bubble whose content is a single emoticon image inside a clickable text
 * layout. The base sent-bubble class supplies the layout id through getContentLayoutResourceId and
 * calls inflateLayout. bindBubbleItem then sets the image. sendMessage dims the image for a
 * recalled message. Clicks on quick-reaction chips toggle the user's own reaction through
 * onChatItemClickListener.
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
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;

public class EmoticonSentBubbleView extends BaseSentBubbleView implements BubbleTextView.OnLongClickUrlListener {
    public LinearLayout textLayout;
    public ImageView emoticonView;

    public EmoticonSentBubbleView(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_emoticon_sent;
    }

    /**
     * Uses this view as the click and long-click handler for the text layout, so taps on it reach
     * onClick below.
     */
    @Override
    public void inflateLayout() {
        super.inflateLayout();

        this.textLayout = (LinearLayout) findViewById(R.id.chattext_layout);
        this.textLayout.setOnClickListener(this);
        this.textLayout.setOnLongClickListener(this);
        this.emoticonView = (ImageView) findViewById(R.id.emoticon);
    }

    @Override
    public void bindBubbleItem(BubbleItem bubbleItem, int backgroundDrawableId, long chatroomId, ChatroomType chatroomType, boolean isSelf) {
        super.bindBubbleItem(bubbleItem, backgroundDrawableId, chatroomId, chatroomType, isSelf);

        // The bubble item's getDisplayLength value is passed as the drawable resource id.
        emoticonView.setImageResource(this.bubbleItem.getDisplayLength());
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    /**
     * Reaction chips are attached under textLayout.
     */
    @Override
    public ViewGroup getReactionsParentView() {
        return textLayout;
    }

    /**
     * A successful recall sets alpha to 0.2; every other recall state restores full opacity.
     */
    @Override
    public void sendMessage(RecallState recallStatus, String senderId, ChatroomType chatroomType) {
        super.sendMessage(recallStatus, senderId, chatroomType);
        if (recallStatus == RecallState.RECALL_SUCCESS) {
            emoticonView.setAlpha(0.2F);
        } else {
            emoticonView.setAlpha(1.0F);
        }
    }

    /**
     * A long press on a URL is handled as a long press on the bubble itself.
     */
    @Override
    public void onUrlLongClick(View textView, String url) {
        super.onLongClick(textView);
    }
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // The chip's tag must be a BubbleReaction. If it already includes the user, a tap removes
        // that reaction, otherwise it adds it.
        if(view instanceof QuickReactionView) {
            if (onChatItemClickListener != null) {
                BubbleReaction bubbleReaction = (BubbleReaction) view.getTag();
                if (bubbleReaction.isIncludeMe())
                    onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, bubbleReaction);
                else
                    onChatItemClickListener.onAddQuickReaction(this, bubbleItem, bubbleReaction);
            }
        }
    }
}
