/*
 * Renders a sent contact card inside a chat bubble. inflateLayout finds the card, name and info
 * views and makes this view the click and long-press listener of the card. onMessageReceived fills
 * in the name line, and onMessageUpdated keeps the sender details that a card tap passes on. A tap
 * on a quick-reaction chip removes that reaction if the current user is already in it, and adds it
 * otherwise.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.squaremessenger.R;

/**
 * Sent contact card (vcard) bubble, view type 7: the sent counterpart of ReceivedVcardBubbleView.
 * A tap on the card hands the contact to onFileSave like the received card.
 */
public class SentVcardBubbleView extends BaseSentBubbleView implements ChatroomCallback {

    public TextView contactNameView;
    public TextView contactInfoView;
    public View messageLayout;
    public ViewGroup reactionContainer;
    /**
     * These stay null until onMessageUpdated and onMessageReceived have run, and a card tap passes
     * them along as they are.
     */
    public ChatMessageType senderInfo;
    public String senderName;
    public String senderId;
    public String contactInfo;

    public SentVcardBubbleView(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        this.messageLayout = this.findViewById(R.id.messageLayout);
        // The bubble is its own listener, so onClick tells the card apart from reaction chips by
        // comparing the clicked view.
        this.messageLayout.setOnClickListener(this);
        this.messageLayout.setOnLongClickListener(this);

        this.contactNameView = this.findViewById(R.id.contact_name);
        this.contactInfoView = this.findViewById(R.id.contact_info);
        // Both text views join the base class's list of highlightable views.
        this.highlightableTextViews.add(contactNameView);
        this.highlightableTextViews.add(contactInfoView);

        // getReactionsParentView hands this container to the base class.
        this.reactionContainer = this.findViewById(R.id.quick_reaction_container);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_sent_vcard;
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first. Without a listener, nothing further happens for either the
        // card or a chip.
        super.onClick(v);
        if (onChatItemClickListener != null) {
            if (v == messageLayout) {
                onChatItemClickListener.onFileSave(bubbleItem.getNumericId(), bubbleItem.getTimestamp(), senderInfo, senderName, senderId, contactInfo);
            } else if (v instanceof QuickReactionView) {
                // The chip's tag is taken to hold its BubbleReaction. isIncludeMe chooses between
                // deleting and adding, so repeated taps toggle the reaction.
                BubbleReaction bubbleReaction = (BubbleReaction) v.getTag();
                if (bubbleReaction.isIncludeMe()) {
                    onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, bubbleReaction);
                } else {
                    onChatItemClickListener.onAddQuickReaction(this, bubbleItem, bubbleReaction);
                }
            }
        }
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void onMessageUpdated(ChatMessageType senderInfo, String senderName, String senderId) {
        this.senderInfo = senderInfo;
        this.senderName = senderName;
        this.senderId = senderId;
    }

    /**
     * Chatroom changes, the loading state and reset need no work in this bubble.
     */
    @Override
    public void onChatroomUpdated(long chatroomId, String chatroomPictureUrl, ChatroomType chatroomType) {
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void onMessageReceived(String contactInfo, ChatMessageType attachmentType) {
        // The text is stored even when empty, so a later card tap passes that empty value. Null or
        // empty text hides the name line.
        this.contactInfo = contactInfo;
        if (!TextUtils.isEmpty(contactInfo)) {
            contactNameView.setVisibility(View.VISIBLE);
            // The pixel font size is applied again on every call, so a rebound bubble picks up the
            // current size. The info view gets only its size here and no text.
            contactNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            contactInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            contactNameView.setText(contactInfo);
        } else {
            contactNameView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return reactionContainer;
    }
}
