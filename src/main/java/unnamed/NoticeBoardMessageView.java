/*
 * A text notice row of the notice board. It inflates the saved-text layout, looks up the message
 * and translation views once, and binds the raw message text. The getters hand those views to the
 * shared notice board code, which uses them as NoticeBoardViewHolder2 does.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

/**
 * A text notice on the notice board: the message text and its translation line in the saved-text
 * layout, which NoticeBoardViewHolder2 gives click handlers.
 */
public class NoticeBoardMessageView extends NoticeBoardMsgView {
    public TextView messageTextView;
    public TextView transMessageTextView;

    public NoticeBoardMessageView(Context context) {
        super(context);
        // The views are looked up here, after the superclass constructor, so the fields are set
        // before the first bindData; bindData would fail on a null field otherwise.
        findViews();
    }

    @Override
    public void bindData(TeamsMessageModel data) {
        super.bindData(data);
        // Only the main text is set here; the translation view is found but left to the code that
        // uses getTransMessageTextView.
        messageTextView.setText(data.getRawContent());
    }

    @Override
    public void findViews() {
        super.findViews();
        messageTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_msg);
        transMessageTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_translation_msg_content);
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_saved_msg_text_ws_ch_v2;
    }

    @Override
    public TextView getMessageTextView() {
        return messageTextView;
    }

    @Override
    public TextView getTransMessageTextView() {
        return transMessageTextView;
    }

    @Override
    public TextView getNameTextView() {
        return senderName;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        // This is looked up again on every call instead of being kept in a field.
        return (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }
}
