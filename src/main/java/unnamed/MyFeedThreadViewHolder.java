package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

/**
 * Feed row for a thread message, adding a title and a mention count to the base feed holder.
 * findViews runs from the constructor and caches the extra views and lineCount, which bind and
 * bindContent then read. bindContent builds the message HTML, unescapes entities, applies
 * highlighting, and shows it on one ellipsized line.
 */
public class MyFeedThreadViewHolder extends FeedMessageViewHolder {
    public TextView titleView2;
    public TextView countView;
    public int lineCount;

    public MyFeedThreadViewHolder(View itemView, Object l) {
        super(itemView, l);
        // The extra views and lineCount have to be set here before any bind call, because bind and
        // bindContent read them without null checks.
        findViews(itemView);
    }

    @Override
    public void bind(final WorkspaceMyFeedMessagesModel item, int tabType) {
        super.bind(item, tabType);

        // A positive status is shown as a mention badge, e.g. status 3 gives "@3", while 0 or a
        // negative value hides the badge entirely.
        if (item.getStatus() > 0) {
            countView.setText("@" + item.getStatus());
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }

        // The thread_of_my_feed string is formatted with the display name that ChatTextUtil picks
        // from the sender name and avatar URL.
        titleView2.setText(channelNameView.getContext().getString(com.lansabex.squaremessenger.R.string.thread_of_my_feed, ChatTextUtil
                .pickDisplayName(item.getSenderName(), item.getAvatarUrl())));
    }

    @Override
    public void findViews(View itemView) {
        super.findViews(itemView);

        titleView2 = itemView.findViewById(com.lansabex.squaremessenger.R.id.thread_title_tv);
        MessageTextUtil messageTextUtil = new MessageTextUtil();
        countView = itemView.findViewById(com.lansabex.squaremessenger.R.id.thread_count_tv);

        // The line count is derived once per holder from the message view's paint and reused for
        // every item this holder binds.
        lineCount = messageTextUtil.updateMaxLength(messageView.getPaint());

        // Adds 16 pixels of extra spacing per line and keeps the spacing multiplier at 1.
        messageView.setLineSpacing(16, 1);
    }

    @Override
    public void bindContent(WorkspaceMyFeedMessagesModel item) {
        MessageBuilder builder = new MessageBuilder(item.getExpireAt());
        Context context = messageView.getContext();
        String content = item.getContent();
        int height = messageView.getHeight();
        int count = lineCount;

        String html = builder.buildMessage(context, content, height, count, com.lansabex.teams.core.module.messaging.ChatType.GROUPCHAT, 0, MessageType.TEXT).toString()
                + " ";
        if (!TextUtils.isEmpty(html)) {
            // "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
            html = html.replaceAll("&lt;", "<");
            html = html.replaceAll("&gt;", ">");
            // For example, "&quot;hi&quot;" becomes "\"hi\"" before highlighting sees it.
            html = html.replaceAll("&quot;", "\"");
            html = html.replaceAll("&amp;", "&");
        }

        MessageType type = MessageType.TEXT;
        CharSequence contentSpannable = HighlightTextUtil.buildMessageText(html, type, AppConstants2.iconSizeSmall, messageView.getTextSize());
        // The highlight is applied on top of the icon-built spannable, using the unescaped html as
        // the plain text to match against.
        contentSpannable = highlightText(contentSpannable, html);

        messageView.setLinksClickable(false);
        // The row always shows a single line, and longer text ends in an ellipsis.
        messageView.setMaxLines(1);
        messageView.setText(contentSpannable, TextView.BufferType.NORMAL);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
