/*
 * Shows a sent RTF message as a fixed document label instead of its body, keeps the body in text,
 * and opens it through onExcelView when the text area is tapped. inflateLayout must run before
 * refresh or onClick, since both use the views it finds; refresh then sets text from the bound
 * item.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;

/**
 * 보낸 메시지 RTF 말풍선 (view type 50), the sent counterpart of ReceivedRtfBubbleView.
 */
public class BaseChatBubbleView extends BaseSentBubbleView implements RefreshCallback, BubbleTextView.OnLongClickUrlListener {

    public LinearLayout textLayout;
    public BubbleTextView chatTextView;
    public ViewGroup reactionsLayout;

    /**
     * Starts empty so a tap before refresh opens nothing.
     */
    public String text = "";

    public BaseChatBubbleView(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_sent_rtf;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return reactionsLayout;
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        textLayout = findViewById(R.id.chatTextLayout);
        // The bubble itself takes the text area's clicks and long clicks, which onClick below
        // routes.
        textLayout.setOnClickListener(this);
        textLayout.setOnLongClickListener(this);

        chatTextView = findViewById(R.id.chatText);
        chatTextView.setOnLongClickUrlListener(this);
        highlightableTextViews.add(chatTextView);

        reactionsLayout = findViewById(R.id.quick_reaction_container);
    }

    @Override
    public void refresh() {
        // Same rule as the received RTF bubble: the bubble shows the document label and keeps the
        // RTF body in `text` for the click.
        final String msg = bubbleItem.getContent();
        if (TextUtils.isEmpty(msg)) {
            this.text = "";
            chatTextView.setVisibility(GONE);
        } else {
            this.text = msg;
            // The size comes in pixels from FontSizeUtil, so COMPLEX_UNIT_PX applies it without
            // further scaling.
            chatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            chatTextView.setVisibility(VISIBLE);
            // The label string is shown, not msg; the body is kept only in text.
            chatTextView.setText(com.lansabex.docviewer.R.string.excel_document_content_view);
        }
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void onUrlLongClick(View urlView, String url) {
        // A long press on a link is handled as a long press on the bubble.
        super.onLongClick(urlView);
    }

    @Override
    public void onClick(View view) {
        // The base handling runs first, and nothing more happens without a listener.
        super.onClick(view);
        if (onChatItemClickListener != null) {
            if (view instanceof QuickReactionView) {
                BubbleReaction reactionItem = (BubbleReaction) view.getTag();
                // When isIncludeMe is true the tap deletes the reaction; otherwise it adds one.
                if (reactionItem.isIncludeMe()) {
                    onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, reactionItem);
                } else {
                    onChatItemClickListener.onAddQuickReaction(this, bubbleItem, reactionItem);
                }
            } else if (view == textLayout && !TextUtils.isEmpty(this.text)) {
                // Reached only for the text area with a non-empty body; the viewer receives the
                // RTF body, not the label.
                onChatItemClickListener.onExcelView(this.text);
            }
        }
    }
}
