/*
 * List item view for a file message in the My Feed thread card. findViews looks up the text, icon
 * and thread views and records the text view's ellipsize mode from the layout. bind lets the base
 * class bind the message, sets up the thread part, and then fills in the text and the file-type
 * icon. findViews must run before bind, because setMediaMessage uses the saved views and the saved
 * ellipsize mode.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;

public class MyFeedFileThreadView extends MsgItemView
{
    public ImageView mediaTypeImageView;
    public TextView messageTextView;
    /**
     * Restored on every bind, so the MIDDLE truncation set for a MULTI message does not carry over
     * to the next message bound to this view.
     */
    private TextUtils.TruncateAt defaultEllipsize;

    public MyFeedFileThreadView(Context context)
    {
        super(context);
    }

    /**
     * Apart from restoring the layout's ellipsizing, which only MULTI changes, sets nothing when
     * the preview text maps to no media type. Any exception, including a null
     * preview text, is caught here, and the views keep whatever they showed before.
     */
    private void setMediaMessage(MyFeedMessage myFeedMessage)
    {
        messageTextView.setEllipsize(defaultEllipsize);
        try {
            String text = myFeedMessage.getPreviewText().toString();
            FileType messageFileType = MediaMessageUtils.getMediaType(text);
            if (messageFileType != null)
            {
                // STICON messages show a fixed emoticons label, and the media-type icon is left as
                // it was.
                if (messageFileType == FileType.STICON) {
                    text = CommonApplication.getAppContext().getString(R.string.emoticons);
                    messageTextView.setText(text);
                } else {
                    messageTextView.setText(myFeedMessage.getFileName());
                    // The icon comes from the type of the file name, not from the media type of
                    // the preview text.
                    AttachmentFileUtils.FileType fileType = AttachmentFileUtils.getFileTypeFromName(myFeedMessage.getFileName());

                    ImageView imageView = mediaTypeImageView;
                    imageView.setImageDrawable(ColorUtil.getDrawable(imageView.getContext(), FileThumbnailView.getSmallIconRes(fileType)));

                    if (myFeedMessage.getTeamsMessageKind() == MessageType.MULTI) {
                        // For MULTI messages the plain file name is replaced by a formatted string
                        // holding the file name and list position, truncated in the middle so its
                        // start and end both stay visible.
                        String ms = CommonUtils.getStringFormatted(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.multi_message_for_my_feed, myFeedMessage.getFileName(), myFeedMessage.getListPosition());
                        messageTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        messageTextView.setText(ms);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    @Override
    public void bind(MyFeedMessage message) {
        super.bind(message);

        setThreadViewLayout(message);
        setMediaMessage(message);
    }

    @Override
    public void findViews() {
        super.findViews();
        this.messageTextView = (TextView) findViewById(R.id.tv_content_name);
        // This is read right after the lookup and before any bind changes it, so it holds the
        // layout's own value.
        this.defaultEllipsize = this.messageTextView.getEllipsize();
        this.mediaTypeImageView = (ImageView) findViewById(R.id.img_media_type);
        // threadView and threadCount are not declared here; they are inherited fields.
        this.threadView = (TextView) findViewById(R.id.thread_title_tv);
        this.threadCount = (TextView) findViewById(R.id.thread_count_tv);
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
    public TextView getWSChannelDividerTextView() {
        // This view is looked up on each call rather than cached in findViews.
        return (TextView) findViewById(R.id.tv_ws_ch_divider);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_my_feed_thread_view_file_card;
    }

    @Override
    public TextView getTransMessageTextView() {
        // Returns null because this view supplies no translated-message text view.
        return null;
    }

}
