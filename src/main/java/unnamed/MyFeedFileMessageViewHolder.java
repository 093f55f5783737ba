/*
 * Renders a file message row in the feed list. findViews resolves the file icon and name views and
 * remembers the name view's layout ellipsize mode. bind lets the base class fill the shared
 * fields, then setMediaMessage writes the file name and icon. MULTI messages show a formatted name
 * with middle truncation, and the remembered mode is restored at the start of each bind so a view
 * reused for another message does not keep it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.teams.core.module.messaging.MessageType;

public class MyFeedFileMessageViewHolder extends MsgItemView {

    public ImageView fileTypeImageView;
    public TextView contentNameTextView;
    private TextUtils.TruncateAt defaultEllipsize;

    public MyFeedFileMessageViewHolder(Context context) {
        super(context);
    }

    /**
     * Only messages whose preview text maps to a media type get the name and icon, while others
     * keep what the views already show. Any exception, such as a null preview text, is caught and
     * printed, which leaves the row partly bound.
     */
    private void setMediaMessage(MyFeedMessage message){
        contentNameTextView.setEllipsize(defaultEllipsize);
        try {

            if (MediaMessageUtils.getMediaType(message.getPreviewText().toString()) != null) {
                contentNameTextView.setText(message.getFileName());
                // The accent color value is passed as an image resource id.
                fileTypeImageView.setImageResource(message.getAccentColor());
                if (message.getTeamsMessageKind() == MessageType.MULTI) {
                    // For MULTI messages the plain name is replaced by a formatted string of the
                    // file name and list position, and middle ellipsizing keeps both ends visible
                    // when it is too long.
                    String uniqueIdentifier = CommonUtils.getStringFormatted(CommonApplication.getAppContext(), R.string.multi_message_for_my_feed, message.getFileName(), message.getListPosition());
                    contentNameTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    contentNameTextView.setText(uniqueIdentifier);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void bind(MyFeedMessage message) {
        super.bind(message);
        setMediaMessage(message);
    }

    @Override
    public void findViews() {
        super.findViews();
        fileTypeImageView = findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
        contentNameTextView = findViewById(com.lansabex.squaremessenger.R.id.tv_content_name);
        // Captured once here because setMediaMessage may switch to MIDDLE and needs the layout's
        // own mode to undo it.
        defaultEllipsize = contentNameTextView.getEllipsize();
    }

    @Override
    public TextView getNameTextView() {
        return senderName;
    }

    @Override
    public TextView getMessageTextView() {
        return contentNameTextView;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }

    @Override
    public TextView getTransMessageTextView() {
        // This layout has no translation text view.
        return null;
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_my_feed_msg_file_list_view;
    }
}
