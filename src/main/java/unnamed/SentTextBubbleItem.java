/*
 * Renders a sent text message bubble. inflateLayout binds the child views and registers this item
 * as their listener, setContinuousType stores the continuity state and reapplies gravity and
 * background, and refresh fills the text from bubbleItem. refresh moves an optional translation
 * into a second text view, converts HTML to plain text, adds emoticon and mention spans, truncates
 * long text behind a view-all link, and finally updates the forward indicator. onClick routes
 * quick-reaction taps and view-all taps to onChatItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;

public class SentTextBubbleItem extends BaseSentBubbleView implements RefreshCallback, BubbleTextView.OnLongClickUrlListener {

    public BubbleTextView chatText;
    public BubbleTextView chatTransText;
    public TextView forwardTextView;
    public View forwardLineView;
    public LinearLayout chatTextLayout;
    public TextView viewAllText;

    public ContinuousState continuousType2;

    public SentTextBubbleItem(Context context) {
        super(context);
    }

    /**
     * Sets chatText to Gravity.START on each call, then applies the bubble background that matches
     * the stored continuity state to chatTextLayout.
     */
    public final void applyAlignment() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chatText.getLayoutParams();
        params.gravity = Gravity.START;
        chatText.setLayoutParams(params);

        applyBubbleBackground(continuousType2, chatTextLayout);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_text_sent;
    }


    @Override
    public void inflateLayout() {
        super.inflateLayout();

        forwardTextView = findViewById(R.id.forwardTextView);
        forwardLineView = findViewById(R.id.forwardLineView);

        chatTextLayout = findViewById(R.id.chattext_layout);
        chatTextLayout.setOnClickListener(this);
        chatTextLayout.setOnLongClickListener(this);

        chatText = findViewById(R.id.chatText);
        chatText.setOnLongClickUrlListener(this);

        chatTransText = findViewById(R.id.chattext_trans);
        chatTransText.setOnLongClickUrlListener(this);

        viewAllText = findViewById(R.id.view_all);
        viewAllText.setOnClickListener(this);

        highlightableTextViews.add(chatText);
        highlightableTextViews.add(chatTransText);
    }

    @Override
    public void refresh() {
        // The empty check tests the raw display text before any HTML conversion, so text made only
        // of markup still counts as non-empty.
        String displayText = bubbleItem.getDisplayText();
        // An empty message hides the main text, the translation and view all, and updates the
        // forward views for this message.
        if (TextUtils.isEmpty(displayText)) {
            chatText.setVisibility(View.GONE);
            chatTransText.setVisibility(View.GONE);
            viewAllText.setVisibility(View.GONE);
            updateForwardViews();
            return;
        }

        // MAXIMUM_MESSAGE_LENGTH is read and parsed on every refresh, even without a translation,
        // and a missing or non-numeric value makes parseInt throw. It caps only the translated
        // text.
        String se = ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name());
        int maxLength = Integer.parseInt(se);

        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        chatTransText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        // A translated message holds the original in part 0 and the translation in part 2. With
        // fewer than three parts, displayText is kept whole, the main colour is used and the translation is
        // hidden.
        if (displayText.contains("<!-- TRANS SEPERATOR -->")) {
            String[] transMessages = ChatTextUtil.splitTransMessages(displayText);
            if (transMessages != null && transMessages.length >= 3) {
                chatTransText.setVisibility(View.VISIBLE);
                String transNaMessage = ChatTextUtil.htmlToPlainText(transMessages[2]);
                chatTransText.setText(transNaMessage);

                int emojiSize = ChatTextUtil.getEmojiSize();
                CharSequence messageWithEmoticon = EmoticonParser.buildEmoticonSpannable(
                        getContext(), transNaMessage, emojiSize);

                // Cuts the emoticon-rendered translation to maxLength characters with no ellipsis;
                // with maxLength 500, a 700-character translation shows its first 500.
                int length = messageWithEmoticon.length();
                if (length > maxLength) {
                    length = maxLength;
                    messageWithEmoticon = messageWithEmoticon.subSequence(0,
                            length);
                }

                chatTransText.setText(messageWithEmoticon,
                        TextView.BufferType.SPANNABLE);

                com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatTransText, "");

                // From here on the original part replaces the full text and is shown in the
                // SubTextColor_1 theme colour.
                displayText = transMessages[0];
                chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.SubTextColor_1));
                chatTransText.setVisibility(View.VISIBLE);
            } else {
                chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
                chatTransText.setVisibility(View.GONE);
            }
        } else {
            chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
            chatTransText.setVisibility(View.GONE);
        }


        chatText.setVisibility(View.VISIBLE);

        displayText = ChatTextUtil.htmlToPlainText(displayText);

        int emojiSize = ChatTextUtil.getEmojiSize();
        CharSequence message = ChatTextUtil.highlightMentions(
                EmoticonParser.buildEmoticonSpannable(getContext(), displayText, emojiSize), getContext());

        // The main text has a fixed 512-character cap, separate from the config limit. A
        // 600-character message keeps 512 characters, gains "..." when the cut piece is a
        // SpannableStringBuilder, and shows viewAllText.
        int length = message.length();
        if (512 < length) {
            length = 512;
            CharSequence abridgedMessage = message.subSequence(0, length);
            if (abridgedMessage instanceof SpannableStringBuilder) {
                // only a SpannableStringBuilder can be appended to
                ((SpannableStringBuilder) abridgedMessage).append("...");
            }
            message = abridgedMessage;
            viewAllText.setVisibility(View.VISIBLE);
        } else {
            viewAllText.setVisibility(View.GONE);
        }

        chatText.setText(message, TextView.BufferType.SPANNABLE);

        com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatText, "");

        updateForwardViews();
    }

    /**
     * Shows forwardTextView and forwardLineView together when bubbleItem reports a reply count
     * above zero, and hides both otherwise.
     */
    public final void updateForwardViews() {
        long atachId = bubbleItem.getReplyCount();
        if (atachId > 0) {
            forwardTextView.setVisibility(View.VISIBLE);
            forwardLineView.setVisibility(View.VISIBLE);
        } else {
            forwardTextView.setVisibility(View.GONE);
            forwardLineView.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return chatTextLayout;
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    // a long click on a URL is handled like a long click on the message
    @Override
    public void onUrlLongClick(View v, String url) {
        super.onLongClick(v);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first for every click. A QuickReactionView's tag must be a
        // BubbleReaction: one whose isIncludeMe is true is deleted, otherwise it is added.
        super.onClick(v);

        if (v instanceof QuickReactionView) {
            if (onChatItemClickListener != null) {
                BubbleReaction tag = (BubbleReaction) v.getTag();
                if (tag.isIncludeMe()) {
                    onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, tag);
                } else {
                    onChatItemClickListener.onAddQuickReaction(this, bubbleItem, tag);
                }
            }
        } else {
            // Tapping viewAllText calls onShowMessageInfo with messageData; any other view gets
            // only the base handling.
            if(v == viewAllText){
                if(onChatItemClickListener != null){
                    onChatItemClickListener.onShowMessageInfo(messageData, this, bubbleItem);
                }
            }
        }
    }

    /**
     * Must be called after inflateLayout, because applyAlignment touches chatText and
     * chatTextLayout.
     */
    @Override
    public void setContinuousType(ContinuousState continuousType) {
        super.setContinuousType(continuousType);
        this.continuousType2 = continuousType;
        applyAlignment();
    }

}
