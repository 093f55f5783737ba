/*
 * Received bubble for a video chat reservation notice. inflateLayout binds the reservation box,
 * title, content, divider, link and reaction container, and registers this view as their click
 * handler. showNotification fills the text, keeps the link URL, and chooses which parts are
 * visible from the event type. onClick then turns quick-reaction taps into add or remove
 * callbacks, and link taps into onLinkClick with the stored URL. Message sending, second-message
 * and chat-event callbacks do nothing here.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;

public class ReceivedVChatReserveBubbleView extends BaseBubbleView implements MessageActionListener, ChatMessageListener3 {
    public static final String TAG = ReceivedVChatReserveBubbleView.class.getSimpleName();
    public ViewGroup reactionsContainer;
    public LinearLayout reserveBox;
    public TextView reserveTitle;
    public TextView reserveContent;
    public View reserveDivider;
    public LinearLayout reserveLink;
    public String reserveUrl = "";

    public ReceivedVChatReserveBubbleView(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        // These lookups must run after super.inflateLayout has inflated the layout, or they would
        // find nothing.
        reactionsContainer = this.findViewById(R.id.quick_reaction_container);
        reserveBox = this.findViewById(R.id.vchat_reserve_box_layout);
        reserveTitle = this.findViewById(R.id.vchat_reserve_title_text);
        reserveContent = this.findViewById(R.id.vchat_reserve_content_text);
        reserveDivider = this.findViewById(R.id.vchat_reserve_box_divider);
        reserveLink = this.findViewById(R.id.vchat_reserve_link_layout);
        // Only the box takes long clicks; the link takes plain clicks and routes to onLinkClick
        // below.
        reserveBox.setOnClickListener(this);
        reserveBox.setOnLongClickListener(this);
        reserveLink.setOnClickListener(this);
    }

    @Override
    public void refreshQuickReactions() {
        super.refreshQuickReactions();
        // bottom padding only while reactions are shown
        reactionsContainer
                .setPadding(0, 0, 0, UiUtils
                        .dpToPxRounded(this.getContext(), (reactionsContainer.getChildCount() > 0) ? 12.0F : 0.0F));
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return reactionsContainer;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Without a listener, the click is logged and dropped after the parent's handling has run.
        if (this.onChatItemClickListener == null) {
            TestLog.logWarning("No OnChatItemClickListener", TAG);
            return;
        }

        // A true result from ClickGuard.tryPostDelayed(500L) drops this click.
        if (ClickGuard.tryPostDelayed(500L)) {
            return;
        }

        if (view instanceof QuickReactionView) {
            // The reaction view's tag must hold a BubbleReaction; its isIncludeMe flag picks
            // removal over addition.
            BubbleReaction reaction = (BubbleReaction) view.getTag();
            if (reaction.isIncludeMe()) {
                onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, reaction);
            } else {
                onChatItemClickListener.onAddQuickReaction(this, bubbleItem, reaction);
            }
        } else if (view == reserveLink) {
            // Sends whatever URL the last showNotification stored, or the empty string if none was
            // set.
            this.onChatItemClickListener.onLinkClick(this.reserveUrl);
        }
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_received_vchat_reserve;
    }

    @Override
    public void setVchatSecondMessage(String message) {

    }

    @Override
    public void showNotification(String eventType, String reserveTitle, String reserveContent, String reserveUrl) {
        this.reserveTitle.setText(reserveTitle);
        this.reserveContent.setText(reserveContent);
        this.reserveUrl = reserveUrl;
        // A string switch on a null eventType throws NullPointerException; unknown types fall to
        // default.
        switch (eventType) {
            case "VCHAT_RESERVE_EVENT_TYPE_SUCCESS":
            case "VCHAT_RESERVE_EVENT_TYPE_MODIFY":
            // Success, modify and reminder show all four parts, including the link and divider.
            case "VCHAT_RESERVE_EVENT_TYPE_REMINDER":
                this.reserveTitle.setVisibility(View.VISIBLE);
                this.reserveContent.setVisibility(View.VISIBLE);
                this.reserveLink.setVisibility(View.VISIBLE);
                this.reserveDivider.setVisibility(View.VISIBLE);
                break;
            case "VCHAT_RESERVE_EVENT_TYPE_START":
            // Start and cancel keep the title and content but hide the link and divider.
            case "VCHAT_RESERVE_EVENT_TYPE_CANCEL":
                this.reserveTitle.setVisibility(View.VISIBLE);
                this.reserveContent.setVisibility(View.VISIBLE);
                this.reserveLink.setVisibility(View.GONE);
                this.reserveDivider.setVisibility(View.GONE);
                break;
            // Any other type shows only the content text.
            default:
                this.reserveTitle.setVisibility(View.GONE);
                this.reserveContent.setVisibility(View.VISIBLE);
                this.reserveLink.setVisibility(View.GONE);
                this.reserveDivider.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void sendMessage(CharSequence text, MessageType messageType, ChatMessageType mediaType, int numPeople, String location) {
    }

    @Override
    public void onChatMessageEvent(ChatMessage.ChatMessageType type, String clientMessageId, String remoteMessageId, long updateTime) {
    }
}
