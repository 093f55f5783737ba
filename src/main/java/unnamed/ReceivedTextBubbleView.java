/*
 * Shows one received text message, with an optional translation, emoticons, mention highlights,
 * links, a view-all link and forward markers. refresh reads bubbleItem: text with the translation
 * separator is split into original and translation, and the original is converted to plain text,
 * trimmed and linked. The plain text kept in messageText is what a tap on the bubble speaks. The
 * background depends on continuousType, isUpdateSpeak and isDisaster. It is redrawn only by
 * setContinuousType and setUpdateSpeakStatus, not by refresh.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;

public class ReceivedTextBubbleView extends BaseBubbleView implements RefreshCallback, EventListener3, BubbleTextView.OnLongClickUrlListener {

    /**
     * Log tag, used by setUpdateSpeakStatus.
     */
    public static final String TAG = ReceivedTextBubbleView.class.getSimpleName();
    public TextView forwardTextView;
    public View forwardLineView;
    public LinearLayout chatTextLayout;
    public BubbleTextView chatTextTrans;
    public BubbleTextView chatText;
    public TextView viewAllView;
    /**
     * Last plain text shown in chatText, or empty; a tap speaks only when this is non-empty.
     */
    public String messageText = "";
    public boolean isUpdateSpeak = false;
    /**
     * Starts as NOT_CONTINUOUS until setContinuousType is called.
     */
    public ContinuousState continuousType = ContinuousState.NOT_CONTINUOUS;
    public boolean isDisaster = false;

    public ReceivedTextBubbleView(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_received_text;
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        forwardTextView = findViewById(R.id.forwardTextView);
        forwardLineView = findViewById(R.id.forwardLineView);

        chatTextLayout = findViewById(R.id.chatTextLayout);
        // Taps and long presses on the bubble layout come back to this view's onClick and
        // onLongClick.
        chatTextLayout.setOnClickListener(this);
        chatTextLayout.setOnLongClickListener(this);
        
        chatText = findViewById(R.id.chatText);
        // A long press on a URL in either text view is routed to onUrlLongClick.
        chatText.setOnLongClickUrlListener(this);
        chatTextTrans = findViewById(R.id.chatTextTrans);
        chatTextTrans.setOnLongClickUrlListener(this);
        viewAllView = findViewById(R.id.view_all);
        viewAllView.setOnClickListener(this);

        // Both text views join the base class list of highlightable views.
        highlightableTextViews.add(chatText);
        highlightableTextViews.add(chatTextTrans);
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        // Reaction chips are placed inside the text bubble layout.
        return chatTextLayout;
    }

    @Override
    public void refresh() {

        String msgText = bubbleItem.getDisplayText();

        // Empty text hides chatText and clears messageText; the translation view, the view-all
        // link and the forward views keep their earlier state.
        if (TextUtils.isEmpty(msgText)) {
            chatText.setVisibility(GONE);
            this.messageText = "";
            return;
        }
        int linkLength;
        // The configured maximum limits only the translation; Integer.parseInt throws if the
        // config value is not numeric.
        int maxTextLength = Integer.parseInt(ConfigManager.getInstance().getConfigValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));

        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        chatTextTrans.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

        if (msgText.contains("<!-- TRANS SEPERATOR -->")) {

            String[] msgTexts = ChatTextUtil.splitTransMessages(msgText);

            // With at least three parts, index 2 is the translation and index 0 the original.
            // Fewer parts hide the translation view and reset the text colour.
            if (msgTexts != null && msgTexts.length >= 3) {
                chatTextTrans.setVisibility(VISIBLE);

                // The plain translation is set first, then replaced by the emoticon-spanned
                // version below.
                String translationPlainText = ChatTextUtil.htmlToPlainText(msgTexts[2]);

                chatTextTrans.setText(translationPlainText);

                int transTextSize = ChatTextUtil.getEmojiSize();

                CharSequence transContentContent = EmoticonParser.buildEmoticonSpannable(getContext(), translationPlainText, transTextSize);

                // The translation is cut at the configured length with no ellipsis.
                if (transContentContent.length() > maxTextLength) {
                    transContentContent = transContentContent.subSequence(0, maxTextLength);
                }

                chatTextTrans.setText(transContentContent, TextView.BufferType.SPANNABLE);
                com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatTextTrans, "");

                // The original part becomes the main text and is drawn in the secondary text
                // colour under the translation.
                msgText = msgTexts[0];

                chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.SubTextColor_1));
            } else {
                chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
                chatTextTrans.setVisibility(GONE);
            }

        } else {
            chatText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
            chatTextTrans.setVisibility(GONE);
        }

        chatText.setVisibility(VISIBLE);

        String messageText = ChatTextUtil.htmlToPlainText(msgText);

        int textSize = ChatTextUtil.getEmojiSize();
        int maxLength;
        // The main text limit is fixed at 512 and is separate from the configured maximum. For
        // example, 600 spanned characters are cut to 512, "..." is appended, and view-all is
        // shown.
        maxLength = 512;

        CharSequence content = EmoticonParser.buildEmoticonSpannable(getContext(), messageText, textSize);
        content = ChatTextUtil.highlightMentions(content, getContext());
        if (maxLength < content.length()) {
            linkLength = maxLength ;
            content = content.subSequence(0, linkLength);
            // The ellipsis is added only when subSequence returned a SpannableStringBuilder.
            if (content instanceof SpannableStringBuilder) {
                ((SpannableStringBuilder) content).append("...");
            }
            viewAllView.setVisibility(VISIBLE);
        } else {
            viewAllView.setVisibility(GONE);
        }



        chatText.setText(content, TextView.BufferType.SPANNABLE);
        com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatText, "");

        // Keeps the plain text from before emoticon spans and trimming, so speech uses the full
        // text.
        this.messageText = messageText;

        // Updates the flag, but the background stays as it was until one of the setters below
        // redraws it.
        isDisaster = bubbleItem.isDisaster();

        // update forward views
        updateForwardViews();
    }

    public final void updateBubbleBackground() {
        // END and MIDDLE use the continued drawables, START and NOT use the standalone ones. In
        // both groups speaking takes precedence over disaster.
        switch (continuousType) {
            case END_CONTINUOUS:
            case MIDDLE_CONTINUOUS:
                if (isUpdateSpeak) {
                    chatTextLayout.setBackgroundResource(R.drawable.bubble_bg_received_continue_speak);
                    break;
                } else if (isDisaster) {
                    chatTextLayout.setBackgroundResource(R.drawable.bubble_bg_disaster_continue);
                } else {
                    chatTextLayout.setBackgroundResource(R.drawable.bubble_bg_received_continue);
                }
                break;
            case START_CONTINUOUS:
            case NOT_CONTINUOUS:
                if (isUpdateSpeak) {
                    chatTextLayout.setBackgroundResource(R.drawable.bubble_bg_received_speak);
                    break;
                } else if (isDisaster) {
                    chatTextLayout.setBackgroundResource(R.drawable.bubble_bg_disaster);
                } else {
                    chatTextLayout.setBackgroundResource(R.drawable.bubble_bg_received);
                }
                break;
            default:
                break;
        }
    }

    public final void updateForwardViews() {
        // A positive reply count shows the forward text and line; zero or less hides both.
        long forwardMessageId = bubbleItem.getReplyCount();

        if (forwardMessageId > 0) {
            forwardTextView.setVisibility(VISIBLE);
            forwardLineView.setVisibility(VISIBLE);
        } else {
            forwardTextView.setVisibility(GONE);
            forwardLineView.setVisibility(GONE);
        }
    }

    @Override
    public void onUrlLongClick(View view, String url) {
        // A long press on a URL is handled as a long press on the whole bubble.
        super.onLongClick(view);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        BubbleActionListener l = onChatItemClickListener;
        if (l != null) {
            if (view == chatTextLayout) {
                if (!TextUtils.isEmpty(messageText)) {

                    // A tap for which ClickGuard.tryPostDelayed(500) returns true is dropped and
                    // nothing is spoken.
                    if (ClickGuard.tryPostDelayed(500)) {
                        return;
                    }
                    trySpeak(messageText, getMessageId(), "");
                }
            } else if (view instanceof QuickReactionView) {
                // The chip's tag must be a BubbleReaction: a reaction that includes the user is
                // removed, otherwise it is added.
                BubbleReaction r = (BubbleReaction) view.getTag();
                if (r.isIncludeMe()) {
                    l.onDeleteQuickReaction(this, bubbleItem, r);
                } else {
                    l.onAddQuickReaction(this, bubbleItem, r);
                }
            } else if (view == viewAllView) {
                // The view-all link opens the message info for this bubble.
                l.onShowMessageInfo(messageData, this, bubbleItem);
            }
        }
    }

    @Override
    public void onEvent(MessageStore messageModel, long eventId) {
        // The event id is passed straight to the base speak-status handling.
        super.setSpeakStatus(eventId);
    }

    @Override
    public void setContinuousType(ContinuousState type) {
        super.setContinuousType(type);
        // The state is stored before the background is redrawn, because updateBubbleBackground
        // reads it.
        continuousType = type;
        updateBubbleBackground();
    }

    @Override
    public void setUpdateSpeakStatus(boolean isSpeaking) {
        Logger2.logError("setUpdateSpeakStatus " + isSpeaking, TAG);
        // Stored first, so the redraw picks the speaking drawables.
        isUpdateSpeak = isSpeaking;
        updateBubbleBackground();
    }
}
