/*
 * Message list item for a table attachment that uses a fixed layout and looks up its image and
 * text views once at construction. On binding, it lets the base class bind the message first, then
 * sets a fixed table icon and label.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.docviewer.R;

public class TableItemView extends NoticeBoardMsgView {

    public ImageView fileTypeImage;
    public TextView messageText;

    public TableItemView(Context context) {
        super(context);

        findViews();
    }

    @Override
    public void bindData(TeamsMessageModel data) {
        super.bindData(data);

        fileTypeImage.setImageResource(R.drawable.ic_file_table_with_background);
        messageText.setText(R.string.show_table);
    }

    @Override
    public void findViews() {
        super.findViews();

        // The image view is clipped to the outline of its rounded background so that the icon
        // takes the same corner shape.
        fileTypeImage = findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
        fileTypeImage.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.clip_rect_r6);
        fileTypeImage.setClipToOutline(true);
        messageText = findViewById(com.lansabex.squaremessenger.R.id.tv_image_name);
    }

    @Override
    public TextView getMessageTextView() {
        return messageText;
    }

    @Override
    public TextView getNameTextView() {
        return senderName;
    }

    /**
     * Returns null, so this item offers no translated-message view.
     */
    @Override
    public TextView getTransMessageTextView() {
        return null;
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_saved_msg_rtf_ws_ch_v2;
    }

    /**
     * Looked up on each call rather than cached in a field.
     */
    @Override
    public TextView getWSChannelDividerTextView() {
        return findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }
}
