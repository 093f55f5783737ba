/*
 * Received-message bubble for RTF content. It shows a fixed placeholder string instead of the
 * content, keeps the raw content in text, and hands that content to onExcelView when the text area
 * is clicked. A click on a quick-reaction view toggles that reaction: it is deleted if it already
 * includes the current user and added otherwise. inflateLayout must run before refresh, which uses
 * chatTextView.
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
 * 받은 메시지 RTF 말풍선
 */

public class ReceivedRtfBubbleView extends BaseBubbleView implements RefreshCallback, BubbleTextView.OnLongClickUrlListener {

    public LinearLayout textLayout;
    public BubbleTextView chatTextView;

    /**
     * Raw content from the last refresh; while it is empty, clicks on the text area do nothing.
     */
    public String text = "";

    public ViewGroup reactionsParent;

    public ReceivedRtfBubbleView(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_received_rtf;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return reactionsParent;
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        LinearLayout mainLayout = findViewById(R.id.mainChatLayout);
        textLayout = findViewById(R.id.chatTextLayout);
        // This view handles both the click and the long click, and onClick then dispatches on
        // which view was clicked.
        textLayout.setOnClickListener(this);
        textLayout.setOnLongClickListener(this);

        chatTextView = findViewById(R.id.chatText);
        chatTextView.setOnLongClickUrlListener(this);
        // Registers the text view with the base class's list of highlightable text views.
        highlightableTextViews.add(chatTextView);

        reactionsParent = findViewById(R.id.quick_reaction_container);
    }

    @Override
    public void refresh() {
        // Empty RTF content hides the text view and clears `text`, so a click sends nothing.
        final String msg = bubbleItem.getContent();
        // TextUtils.isEmpty treats both null and "" as blank.
        boolean isBlankText = TextUtils.isEmpty(msg);
        if (isBlankText) {
            this.text = "";
            chatTextView.setVisibility(GONE);
        } else {
            bubbleItem.getDisplayText();
            this.text = msg;
            chatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            chatTextView.setVisibility(VISIBLE);
            // Shows a fixed resource string rather than msg; the actual content is only kept in
            // text for the click handler.
            chatTextView.setText(com.lansabex.docviewer.R.string.excel_document_content_view);
        }
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void onUrlLongClick(View urlView, String url) {
        // A long press on a link is handled like a long press on the bubble itself, through the
        // base onLongClick.
        super.onLongClick(urlView);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first on every click, even when no item listener is set.
        super.onClick(view);
        if ( onChatItemClickListener != null ) {
            if ( view instanceof QuickReactionView) {
                // The tag of a QuickReactionView must be a BubbleReaction; any other tag type
                // throws ClassCastException here.
                BubbleReaction reactionItem = (BubbleReaction) view.getTag();
                if ( reactionItem.isIncludeMe() ) {
                    onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, reactionItem);
                } else {
                    onChatItemClickListener.onAddQuickReaction(this, bubbleItem, reactionItem);
                }
            } else if (view == textLayout
                    && !TextUtils.isEmpty(this.text)) {
                onChatItemClickListener.onExcelView(this.text);
            }
        }
    }
}
