/*
 * Renders a text chat bubble. refresh reads the bubble item's content, splits out an optional
 * translation, and fills two TextViews with emoticon spans sized by the current font setting.
 * inflateLayout must run before refresh, because it binds chatText and transText, registers both
 * as highlightable, and attaches this view's click and long-click handling to the text layout.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class ChatTextBubble extends BaseSentBubbleView implements RefreshCallback {
    public LinearLayout chatTextLayout;
    public TextView chatText;
    public TextView transText;

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        chatTextLayout = (LinearLayout) findViewById(R.id.chattext_layout);
        chatTextLayout.setOnClickListener(this);
        chatTextLayout.setOnLongClickListener(this);
        chatText = (TextView) findViewById(R.id.chatText);
        transText = (TextView) findViewById(R.id.chattext_trans);

        highlightableTextViews.add(chatText);
        highlightableTextViews.add(transText);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_send_reserve_msg_fail_bubble;
    }

    public ChatTextBubble(Context context) {
        super(context);
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void refresh() {
        String text = bubbleItem.getContent();
        bubbleItem.getExtraInfo();
        String transText = "";

        // Returns early, hiding both the body and the translation views.
        if (TextUtils.isEmpty(text)) {
            chatText.setVisibility(View.GONE);
            this.transText.setVisibility(View.GONE);
            return;
        }

        // The configured maximum message length caps the translated text only; a missing or
        // non-numeric value makes parseInt throw NumberFormatException.
        int emoticonLimit = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));

        // Both views get the same pixel size on every refresh, so a changed font setting takes
        // effect the next time the bubble refreshes.
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        this.transText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

        // Set text - If it is a translated message, split the translation info and original message
        if (text.contains("<!-- TRANS SEPERATOR -->")) {
            String[] parts = ChatTextUtil.splitTransMessages(text);

            // parts[0] is the body and parts[2] the translation. Fewer than three parts keep the
            // whole text as the body and hide transText.
            if (parts != null && parts.length >= 3) {
                transText = ChatTextUtil.htmlToPlainText(parts[2]); // translation

                // The plain translation is set first and then replaced by the emoticon spannable
                // built from it below.
                this.transText.setText(transText);

                int emojiSize = ChatTextUtil.getEmojiSize();

                CharSequence transMessage = EmoticonParser.buildEmoticonSpannable(getContext(), transText, emojiSize);
                // The cap counts characters of the spannable, so with a limit of 100 a
                // 120-character translation keeps its first 100; the message body is never capped.
                if (transMessage.length() > emoticonLimit) {
                    transMessage = transMessage.subSequence(0, emoticonLimit);
                }

                this.transText.setText(transMessage, TextView.BufferType.SPANNABLE);

                com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(this.transText, "");

                text = parts[0]; // message body
                this.transText.setVisibility(View.VISIBLE);
            } else {
                this.transText.setVisibility(View.GONE);
            }
        } else {
            this.transText.setVisibility(View.GONE);
        }

        // Set explicitly because a refresh with empty content hides this view.
        chatText.setVisibility(View.VISIBLE);

        // The HTML-to-text step runs after the split, so for a translated message only parts[0] is
        // converted here.
        text = ChatTextUtil.htmlToPlainText(text);
        int emojiSize = ChatTextUtil.getEmojiSize();

        CharSequence sequence = EmoticonParser.buildEmoticonSpannable(getContext(), text, emojiSize);
        chatText.setText(sequence, TextView.BufferType.SPANNABLE);
    }
}
