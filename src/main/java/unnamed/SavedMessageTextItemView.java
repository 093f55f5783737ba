/*
 * List item view for a saved message that shows a localized format-exception string followed by
 * the message's raw content. The constructor calls findViews after the superclass constructor so
 * that messageTextView is set before bindData writes to it. The name getter returns the inherited
 * senderName field, and getTransMessageTextView returns null because this item has no translation
 * view.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.lansabex.docviewer.R;

public class SavedMessageTextItemView extends NoticeBoardMsgView {

    public TextView messageTextView;

    public SavedMessageTextItemView(Context context) {
        super(context);
        findViews();
    }

    @Override
    public void bindData(TeamsMessageModel chatData) {
        super.bindData(chatData);

        String rawMsgBody = chatData.getRawContent();

        // The prefix string comes first and the raw body follows; a null body is appended by
        // StringBuilder as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getString(R.string.chatbot_message_format_exception))
                .append(rawMsgBody);

        messageTextView.setText(sb.toString());
    }

    @Override
    public void findViews() {
        super.findViews();
        messageTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_msg);
    }

    @Override
    public TextView getMessageTextView() {
        return messageTextView;
    }

    @Override
    public TextView getNameTextView() {
        return senderName;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        // Looked up on each call instead of being cached in findViews.
        return (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_saved_msg_text_ws_ch_v2;
    }

    @Override
    public TextView getTransMessageTextView() { return null; }
}
