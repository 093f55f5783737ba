/*
 * Renders a sent reply bubble with three parts: the reply's own text in chatText, an optional
 * translation in transText, and the quoted original message as an inner view inside
 * originalMessageContainer. inflateLayout must run before refresh or setInnerReplyView. It looks
 * up every child view, sets this view as click and long-click listener on the text layout and the
 * original-message container, and registers both text views as highlightable. refresh reads the
 * bubble item's reply entry on each call. onClick forwards taps to the chat item listener as
 * read-status requests or quick reaction changes.
 */
package unnamed;

import android.content.Context;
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

public class ReplySentBubbleView extends BaseSentBubbleView implements RefreshCallback, InnerReplyHost {
    public BaseChatItemView innerReplyView;
    public LinearLayout chatTextLayout;
    public FrameLayout originalMessageContainer;
    public BubbleTextView chatText;
    public BubbleTextView transText;

    public ReplySentBubbleView(Context context) {
        super(context);
    }

    /**
     * With no reply entry, only chatText is hidden and the method stops; transText keeps whatever
     * state it had.
     */
    @Override
    public void refresh() {
        String chatMessageStr = "";
        ReplyMsgEntry replyEntry = super.bubbleItem.getReplyEntry();
        if (replyEntry == null) {
            chatText.setVisibility(View.GONE);
            return;
        }

        ///////////////////////////////////////////////////// 실제 메시지 영역
        MessageType type = MessageType.TEXT;
        super.bubbleItem.getReplyEntry();
        // The text comes from the nested custom data of the reply entry, and a null anywhere in
        // that chain throws.
        String rawBody = replyEntry.ncustomdata.message.chatMsg;

        chatMessageStr = StringUtils.toDisplayText(rawBody);
        //최대 글자수 제한 적용
        String maxTextLength = ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name());
        // The policy value must parse as an int, or refresh throws NumberFormatException; below,
        // it caps only the translated text, not the original.
        int maxLength = Integer.parseInt(maxTextLength);
        // Both views take the same pixel size from FontSizeUtil, so the original and the
        // translation match.
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        transText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        // Support Trans Text
        if (chatMessageStr.contains("<!-- TRANS SEPERATOR -->") == true) {
            // Index 0 is the original text and index 2 the translation; with fewer than three
            // parts the translation view is hidden and the text color reset.
            String[] items = ChatTextUtil.splitTransMessages(chatMessageStr);
            // If the split returns null, color and translation visibility are left as they were,
            // and chatText is built from the whole unsplit string.
            if (items != null) {
                if (items.length >= 3) {
                    String transResult = StringUtils.normalizeText(items[2]);
                    transText.setText(transResult);
                    int size = ChatTextUtil.getEmojiSize();
                    CharSequence result = EmoticonParser.buildEmoticonSpannable(getContext(), transResult, size);

                    // Truncation counts characters of the spannable built after emoticon parsing;
                    // with a limit of 5, a 12-character result keeps characters 0 to 4.
                    if (result.length() > maxLength) {
                        result = result.subSequence(0, maxLength);
                    }
                    transText.setText(result, TextView.BufferType.SPANNABLE);
                    com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(transText, "");

                    // From here on, chatText shows only the original part.
                    chatMessageStr = items[0];
                    // Sub text color for the original message when trans text exists
                    chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.SubTextColor_1));
                    // show
                    transText.setVisibility(View.VISIBLE);
                } else {
                    chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
                    transText.setVisibility(View.GONE);
                }
            }
        } else {
            // hide
            chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
            transText.setVisibility(View.GONE);
        }
        chatText.setVisibility(View.VISIBLE);
        // The original text passes through normalization, emoticon spans and mention highlighting,
        // in that order, before links are added to the view.
        String emoticonParsedString = StringUtils.normalizeText(chatMessageStr);
        int emojiSize = ChatTextUtil.getEmojiSize();
        CharSequence emoticonParsedSpannable = EmoticonParser.buildEmoticonSpannable(getContext(), emoticonParsedString, emojiSize);
        CharSequence linkifiedSpannable = ChatTextUtil.highlightMentions(emoticonParsedSpannable, getContext());
        chatText.setText(linkifiedSpannable, TextView.BufferType.SPANNABLE);
        com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatText, "");
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_reply_sent;
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        chatTextLayout = (LinearLayout) findViewById(R.id.chattext_layout);
        chatTextLayout.setOnClickListener(this);
        chatTextLayout.setOnLongClickListener(this);
        originalMessageContainer = (FrameLayout) findViewById(R.id.original_message_container);
        originalMessageContainer.setOnClickListener(this);
        originalMessageContainer.setOnLongClickListener(this);
        chatText = findViewById(R.id.chatText);
        transText = findViewById(R.id.chattext_trans);
        highlightableTextViews.add(chatText);
        highlightableTextViews.add(transText);
    }

    @Override
    public void setClientType(int clientType) {
    }

    @Override
    public ViewGroup getReactionsParentView() {
        // Reaction chips are placed in the text layout.
        return chatTextLayout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (this.onChatItemClickListener == null) {
            return;
        }
        // A tap on either the text layout or the original container requests read status for the
        // quoted message's id, and does nothing until an inner reply view has been set.
        if (v == chatTextLayout) {
            if (innerReplyView != null) {
                this.onChatItemClickListener.onReadStatusRequest(innerReplyView.getOriginalMessageId());
            }
        } else if (v == originalMessageContainer) {
            if (innerReplyView != null) {
                this.onChatItemClickListener.onReadStatusRequest(innerReplyView.getOriginalMessageId());
            }
        } else if (v instanceof QuickReactionView) {
            // A reaction chip's tag must hold its BubbleReaction; if the reaction already includes
            // the current user it is removed, otherwise it is added.
            BubbleReaction bubbleReaction = (BubbleReaction) v.getTag();
            if (bubbleReaction.isIncludeMe()) {
                this.onChatItemClickListener.onDeleteQuickReaction(this, super.bubbleItem, bubbleReaction);
            } else {
                this.onChatItemClickListener.onAddQuickReaction(this, super.bubbleItem, bubbleReaction);
            }
        }
    }

    @Override
    public BaseChatItemView getInnerReplyView() {
        return innerReplyView;
    }

    /**
     * Keeps the reference used by clicks and getInnerReplyView and adds the view as a child of
     * originalMessageContainer, which exists only after inflateLayout.
     */
    public void setInnerReplyView(BaseChatItemView innerReplyView) {
        this.innerReplyView = innerReplyView;
        originalMessageContainer.addView(innerReplyView);
    }
}
