/*
 * Sent chat bubble that shows a video chat reservation notice with a title, a body and a link row,
 * plus quick reactions. inflateLayout must run first: it finds the views and makes this object
 * their click handler. showNotification fills the texts, stores the link and picks which parts are
 * visible from the event type; onClick then passes reaction taps and link taps to the chat item
 * listener. The chat message and send callbacks are implemented as no-ops.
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

public class VChatReserveBubbleView extends BaseSentBubbleView implements ChatMessageListener3, MessageActionListener {

    public static final String TAG = VChatReserveBubbleView.class.getSimpleName();

    public ViewGroup reactionsContainer;
    public LinearLayout reserveBox;
    public TextView titleText;
    public TextView contentText;
    public View divider;
    public LinearLayout linkLayout;
    /**
     * Link from the last showNotification call; handed to onLinkClick when the link row is tapped,
     * and null until then.
     */
    public String linkData;

    public VChatReserveBubbleView(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        reactionsContainer = findViewById(R.id.quick_reaction_container);
        reserveBox = findViewById(R.id.vchat_reserve_box_layout);
        titleText = findViewById(R.id.vchat_reserve_title_text);
        contentText = findViewById(R.id.vchat_reserve_content_text);
        divider = findViewById(R.id.vchat_reserve_box_divider);
        linkLayout = findViewById(R.id.vchat_reserve_link_layout);

        // Long clicks use the handler this class inherits; only the box, not the link row, takes
        // long clicks.
        reserveBox.setOnClickListener(this);
        reserveBox.setOnLongClickListener(this);
        linkLayout.setOnClickListener(this);
    }

    @Override
    public void refreshQuickReactions() {
        super.refreshQuickReactions();

        // Adds 12dp of bottom space only when at least one reaction is shown, so an empty
        // container adds no gap.
        float bottomDp = (reactionsContainer.getChildCount() > 0) ? 12.0f : 0.0f;
        int paddingBottom = UiUtils.dpToPxRounded(getContext(), bottomDp);
        reactionsContainer.setPadding(0, 0, 0, paddingBottom);
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return reactionsContainer;
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_vchat_reserve_sent;
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first, before any of the checks below can return.
        super.onClick(v);

        if (onChatItemClickListener == null) {
            TestLog.logWarning("No OnChatItemClickListener", TAG);
            return;
        }

        // When ClickGuard returns true for the 500 ms guard, the tap is dropped.
        if (ClickGuard.tryPostDelayed(500L)) return;

        // Reaction views carry their BubbleReaction as the tag; a reaction the user already added
        // is removed, otherwise the user's reaction is added.
        if (v instanceof QuickReactionView ) {
            BubbleReaction quickReaction = (BubbleReaction) v.getTag();
            if (quickReaction.isIncludeMe())
                onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, quickReaction);
            else
                onChatItemClickListener.onAddQuickReaction(this, bubbleItem, quickReaction);
        } else if(v == linkLayout) {
            // Sends the stored link, which is null if showNotification has not run.
            onChatItemClickListener.onLinkClick(linkData);
        }
    }

    @Override
    public void onChatMessageEvent(final ChatMessage.ChatMessageType chatMessageType, String unreadCount, String chatroomListItem, long timeMills) {
    }

    @Override
    public void sendMessage(CharSequence text, MessageType type, ChatMessageType mediaType, int payloadType, String extraData) {

    }

    @Override
    public void setVchatSecondMessage(String message) {
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void showNotification(String type, String title, String content, String link) {
        titleText.setText(title);
        contentText.setText(content);
        linkData = link;

        // SUCCESS, MODIFY and REMINDER show every part; CANCEL and START hide the link row and
        // divider; any other type shows only the body text. The link is stored in every case, even
        // when its row is hidden.
        switch (type) {
            case "VCHAT_RESERVE_EVENT_TYPE_SUCCESS":
            case "VCHAT_RESERVE_EVENT_TYPE_MODIFY":
            case "VCHAT_RESERVE_EVENT_TYPE_REMINDER":
                titleText.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                linkLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                break;
            case "VCHAT_RESERVE_EVENT_TYPE_CANCEL":
            case "VCHAT_RESERVE_EVENT_TYPE_START":
                titleText.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                linkLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            default:
                titleText.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
                linkLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
        }

    }
}
