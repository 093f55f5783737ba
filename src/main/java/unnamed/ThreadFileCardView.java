/*
 * Feed list item that shows a thread file-card message. findViews looks up the text, thread and
 * media-type views and hides the media icon; bind fills the base fields, then shows the preview as
 * one ellipsized line with styled links, then lays out the thread part. findViews must have run
 * before bind, since setTextMessage writes into messageTextView.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.docviewer.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.MessageType;

public class ThreadFileCardView extends MsgItemView {
    public ImageView mediaTypeImage;


    public TextView messageTextView;

    public ThreadFileCardView(Context context) {
        super(context);
    }

    /**
     * Builds the preview in three passes: message text with small inline icons at the view's text
     * size, then link detection on the same text, then link styling at scale 1; links take the
     * skin link colour set in findViews but are not made clickable.
     */
    private void setTextMessage(MyFeedMessage viewItem) {

        // getPreviewText must not return null, as toString is called on it.
        String contentText = viewItem.getPreviewText().toString();
        Spannable content = TeamsStringUtils.styleLinksInText(
                TeamsStringUtils.linkifySpannable(
                        HighlightTextUtil.buildMessageText(contentText, MessageType.TEXT, AppConstants2.iconSizeSmall, messageTextView.getTextSize()),
                        contentText),
                1f, messageTextView.getTextSize(), getContext());

        messageTextView.setLinksClickable(false);
        messageTextView.setMaxLines(1);
        messageTextView.setText(content, TextView.BufferType.NORMAL);
        messageTextView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void bind(MyFeedMessage viewItem) {
        super.bind(viewItem);
        // The base bind runs first, then the text, then the thread layout from the base class.
        setTextMessage(viewItem);
        setThreadViewLayout(viewItem);
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_my_feed_thread_view_file_card;
    }

    @Override
    public void findViews() {
        super.findViews();

        messageTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_content_name);
        messageTextView.setLinkTextColor(ColorUtil.getColor(getContext(),
                R.color.skin_chat_link_text_color));
        // threadView and threadCount are inherited fields assigned here.
        threadView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.thread_title_tv);
        threadCount = (TextView) findViewById(com.lansabex.squaremessenger.R.id.thread_count_tv);
        mediaTypeImage = (ImageView) findViewById(com.lansabex.squaremessenger.R.id.img_media_type);
        // The media-type icon starts hidden, and nothing in this class shows it again.
        mediaTypeImage.setVisibility(View.GONE);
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
        // Looked up by id on every call rather than stored in a field.
        return (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }

    @Override
    public TextView getTransMessageTextView() {
        // This card has no translated-text view, so callers get null.
        return null;
    }

}
