package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * My Feed list row of a text message (and the fallback for any kind without its own row): the
 * preview text fills the content line and the file-type icon stays hidden.
 */
public class MyFeedDefaultView extends MsgItemView {

    public ImageView fileTypeImage;
    public TextView contentText;

    public MyFeedDefaultView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_my_feed_msg_file_list_view;
    }

    @Override
    public void findViews() {
        super.findViews();
        fileTypeImage = (ImageView) findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
        contentText = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_content_name);
        fileTypeImage.setVisibility(View.GONE);
    }

    @Override
    public void bind(MyFeedMessage item) {
        super.bind(item);
        contentText.setText(item.getPreviewText());
    }

    @Override
    public TextView getMessageTextView() {
        return contentText;
    }

    @Override
    public TextView getTransMessageTextView() {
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
}
