/*
 * Renders a received reply message. inflateLayout binds the message layout, the container for the
 * quoted original and the two text views. refresh fills them from the item's reply entry, and
 * onClick turns taps into speech, read-status or quick-reaction requests on the item click
 * listener. refresh splits a translated message into original and translation, caps the
 * translation at the configured maximum length and keeps the original in copyText for trySpeak.
 * The quoted original arrives through setInnerReplyView, and read-status requests use its message
 * id.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.entry.messaging.ReplyMsgEntry;
import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;

public class ReceivedReplyBubble extends BaseBubbleView implements RefreshCallback, EventListener3, InnerReplyHost {

    public LinearLayout messageLayout;
    public FrameLayout originalMessageContainer;
    public BaseChatItemView innerReplyView;
    public BubbleTextView chatText;
    public BubbleTextView transText;
    public String copyText = "";

    public ReceivedReplyBubble(Context context) {
        super(context);
    }

    @Override
    public void setUpdateSpeakStatus(boolean speakStatus) {
        // The speaking state wins over the disaster style; otherwise disaster items get their
        // continue background and the rest the plain received one.
        if (speakStatus) {
            messageLayout.setBackgroundResource(R.drawable.bubble_bg_received_speak);
        } else {
            if (bubbleItem.isDisaster()) {
                messageLayout.setBackgroundResource(R.drawable.bubble_bg_disaster_continue);
            } else {
                messageLayout.setBackgroundResource(R.drawable.bubble_bg_received);
            }
        }
    }

    @Override
    public void onEvent(MessageStore msgStore, long filterValue) {
        // Only the filter value is used; the message store argument is ignored.
        super.setSpeakStatus(filterValue);
    }

    @Override
    public void refresh() {
        MessageType messageType = bubbleItem.getContentType();

        ReplyMsgEntry replyEntry = bubbleItem.getReplyEntry();

        // Without a reply entry, chatText and transText are hidden and copyText is cleared.
        if (replyEntry == null) {
            chatText.setVisibility(View.GONE);
            transText.setVisibility(View.GONE);
            copyText = "";
            return;
        }

        bubbleItem.getReplyEntry();

        String messageStr = StringUtils.normalize(replyEntry.ncustomdata.message.chatMsg);
        // The limit comes from configuration as a string, so a missing or non-numeric value makes
        // parseInt throw before the text sizes are set.
        int length = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey.MAXIMUM_MESSAGE_LENGTH.name()));
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        transText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

        // A message with the separator carries the original in token 0 and the translation in
        // token 2; with fewer than three tokens it is treated as untranslated.
        if (messageStr.contains("<!-- TRANS SEPERATOR -->")) {
            String[] transTokens = ChatTextUtil.splitTransMessages(messageStr);
            if (transTokens != null && transTokens.length >= 3) {
                transText.setVisibility(View.VISIBLE);
                String transStr = ChatTextUtil.htmlToPlainText(transTokens[2]);
                transText.setText(transStr);
                int emojiDimension = ChatTextUtil.getEmojiSize();

                CharSequence spanned = EmoticonParser.buildEmoticonSpannable(getContext(), transStr, emojiDimension);
                // Only the translation is truncated, by spannable length; e.g. with a limit of
                // 1000, a 1200-character translation keeps its first 1000 characters.
                if (spanned.length() > length) {
                    spanned = spanned.subSequence(0, length);
                }

                transText.setText(spanned, TextView.BufferType.SPANNABLE);
                com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(transText, "");
                messageStr = transTokens[0];
                // While a translation shows, the original takes the secondary text colour.
                chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.SubTextColor_1));
                transText.setVisibility(View.VISIBLE);
            } else {
                chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
                transText.setVisibility(View.GONE);
            }
        } else {
            chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
            transText.setVisibility(View.GONE);
        }

        chatText.setVisibility(View.VISIBLE);

        // Only NCUSTOM items get their text set here; for other types chatText is shown with
        // whatever text it already held.
        if (messageType == MessageType.NCUSTOM) {
            messageStr = ChatTextUtil.htmlToPlainText(messageStr);
            int emoticonSize = ChatTextUtil.getEmojiSize();
            CharSequence spannableText = EmoticonParser.buildEmoticonSpannable(getContext(), messageStr, emoticonSize);
            spannableText = ChatTextUtil.highlightMentions(spannableText, getContext());
            chatText.setText(spannableText, TextView.BufferType.SPANNABLE);
            com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatText, "");
        }


        // copyText keeps the original part without the translation: plain text for NCUSTOM, the
        // raw token otherwise.
        copyText = messageStr;
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);
        messageLayout.setOnLongClickListener(this);

        originalMessageContainer = (FrameLayout) findViewById(R.id.originalMessageContainerLayout);

        originalMessageContainer.setOnClickListener(this);
        originalMessageContainer.setOnLongClickListener(this);

        chatText = (BubbleTextView) findViewById(R.id.chatText);
        transText = (BubbleTextView) findViewById(R.id.chatTextTransTextView);

        highlightableTextViews.add(chatText);
        highlightableTextViews.add(transText);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_received_reply;
    }

    @Override
    public BaseChatItemView getInnerReplyView() {
        return innerReplyView;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return messageLayout;
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Base handling runs first; without a listener none of the branches below has anywhere to
        // report.
        if (this.onChatItemClickListener == null) {
            return;
        }

        if (v == messageLayout) {
            // Empty copyText, ClickGuard.tryPostDelayed returning true, or a handled trySpeak each
            // end the click; only otherwise does a read-status request go out for the quoted
            // message.
            if (TextUtils.isEmpty(copyText)) {
                return;
            }
            if (ClickGuard.tryPostDelayed(500L)) {
                return;
            }
            if (trySpeak(copyText, getMessageId(), "")) {
                return;
            }
            if (this.innerReplyView != null) {
                this.onChatItemClickListener.onReadStatusRequest(this.innerReplyView.getOriginalMessageId());
            }
        } else if (v instanceof QuickReactionView) {
            // The tag must hold the BubbleReaction; a reaction that already includes the user is
            // removed, otherwise it is added.
            BubbleReaction bubbleReaction = (BubbleReaction) v.getTag();

            if (bubbleReaction.isIncludeMe()) {
                this.onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, bubbleReaction);
            } else {
                this.onChatItemClickListener.onAddQuickReaction(this, bubbleItem, bubbleReaction);
            }
        } else if (v == originalMessageContainer){
            if (this.innerReplyView != null) {
                this.onChatItemClickListener.onReadStatusRequest(this.innerReplyView.getOriginalMessageId());
            }
        }
    }

    /**
     * Needs inflateLayout to have bound the container first; each call adds another child while
     * the field keeps only the latest view.
     */
    public void setInnerReplyView(BaseChatItemView chatItemView) {
        this.innerReplyView = chatItemView;
        this.originalMessageContainer.addView(chatItemView);
    }
}
