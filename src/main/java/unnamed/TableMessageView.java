/*
 * List item view for a table message that reuses the file-list item layout. findViews, which must
 * run before bind, fetches the icon and name views; bind then fills them with a fixed table icon
 * and a fixed label, not with data from the message.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.docviewer.R;

public class TableMessageView extends MsgItemView {

    public ImageView fileTypeImage;
    public TextView contentNameText;

    public TableMessageView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_my_feed_msg_file_list_view;
    }

    @Override
    public TextView getMessageTextView() {
        return contentNameText;
    }

    @Override
    public TextView getTransMessageTextView() {
        // This item exposes no translated text view; callers receive null.
        return null;
    }

    @Override
    public TextView getNameTextView() {
        return senderName;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }

    @Override
    public void bind(MyFeedMessage item) {
        super.bind(item);
        fileTypeImage.setImageResource(R.drawable.ic_file_table_with_background);
        // The label is the same for every table message, and getMessageTextView returns this same
        // view.
        contentNameText.setText(R.string.show_table);
    }

    @Override
    public void findViews() {
        super.findViews();
        fileTypeImage = (ImageView) this.findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
        contentNameText = (TextView) this.findViewById(com.lansabex.squaremessenger.R.id.tv_content_name);
    }
}
