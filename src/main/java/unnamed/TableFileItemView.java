/*
 * Message item view for a table-file message. The constructor calls findViews after the base
 * constructor, which caches the icon and text views. bind lets the base class bind the item and
 * then always shows the same table icon and "show table" label, whatever the item holds. Sender
 * name and divider views come from the base layout ids, and there is no translated-text view.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.docviewer.R;

public class TableFileItemView extends BaseMessageItemView {

    public ImageView fileTypeImageView;
    public TextView messageTextView;

    public TableFileItemView(Context context) {
        super(context);
        findViews();
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_saved_msg_rtf_ws_ch_v2;
    }

    @Override
    public void findViews() {
        super.findViews();

        fileTypeImageView = findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
        // The rounded drawable is set as the background, and setClipToOutline(true) makes the
        // image clip to the outline that background provides.
        fileTypeImageView.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.clip_rect_r6);
        fileTypeImageView.setClipToOutline(true);

        messageTextView = findViewById(com.lansabex.squaremessenger.R.id.tv_image_name);
    }

    @Override
    public void bind(ChatMessageItem2 item) {
        super.bind(item);

        fileTypeImageView.setImageResource(R.drawable.ic_file_table_with_background);
        messageTextView.setText(R.string.show_table);
    }

    @Override
    public TextView getNameTextView() {
        return senderNameView;
    }

    @Override
    public TextView getMessageTextView() {
        return messageTextView;
    }

    @Override
    public TextView getTransMessageTextView() {
        // This item type has no translation text view, so callers receive null.
        return null;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        // Unlike the cached fields, the divider is looked up by id on every call.
        return findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }


}
