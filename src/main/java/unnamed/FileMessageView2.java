package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.teams.core.module.messaging.MessageType;

public class FileMessageView2 extends MsgItemView {
    public ImageView fileTypeImageView;
    public TextView messageTextView;
    private TextUtils.TruncateAt defaultEllipsize;

    /**
     * A deleted file gets the fixed text and remove icon. Otherwise the views change only when the
     * preview text maps to a media type; in any other case this method leaves the text and icon as
     * they were. getPreviewText() must not be null.
     */
    private void setFileMessage(MyFeedMessage myFeedMessage) {
        this.messageTextView.setEllipsize(this.defaultEllipsize);
        if (myFeedMessage.getTeamsMessageKind() == MessageType.DELETED_FILE) {
            this.messageTextView.setText(R.string.file_is_deleted);
            this.fileTypeImageView.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_icn_menu_list_remove);
        } else if (MediaMessageUtils.getMediaType(myFeedMessage.getPreviewText().toString()) != null) {
            this.messageTextView.setText(myFeedMessage.getFileName());
            // The accent color value is used here as a drawable resource id.
            this.fileTypeImageView.setImageResource(myFeedMessage.getAccentColor());
            // For MULTI, the formatted text with the list position replaces the plain file name
            // just set. Middle ellipsizing is set only in this branch; other items get the default back.
            if (myFeedMessage.getTeamsMessageKind() == MessageType.MULTI) {
                String stringFormatted = CommonUtils.getStringFormatted(CommonApplication.getAppContext(), R.string.message_is_multi_parent_file, myFeedMessage.getFileName(), myFeedMessage.getListPosition());
                this.messageTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                this.messageTextView.setText(stringFormatted);
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_my_feed_msg_file_list_view;
    }

    @Override
    public TextView getMessageTextView() {
        return this.messageTextView;
    }

    @Override
    public TextView getNameTextView() {
        return this.senderName;
    }

    @Override
    public TextView getTransMessageTextView() {
        // This item has no translated-text view.
        return null;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }

    public FileMessageView2(Context context) {
        super(context);
    }

    @Override
    public void bind(MyFeedMessage myFeedMessage) {
        // Base binding runs first, so the file text and icon set below are the last values
        // written.
        super.bind(myFeedMessage);
        setFileMessage(myFeedMessage);
    }

    @Override
    public void findViews() {
        super.findViews();
        this.fileTypeImageView = (ImageView) findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
        this.messageTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_content_name);
        this.defaultEllipsize = this.messageTextView.getEllipsize();
    }
}
