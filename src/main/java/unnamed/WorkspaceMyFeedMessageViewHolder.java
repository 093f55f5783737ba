/*
 * Binds a workspace feed message preview into messageView: HTML entities are unescaped, the text
 * is shortened and highlighted, and the view is fixed at four lines ending in an ellipsis.
 */
package unnamed;

import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

public class WorkspaceMyFeedMessageViewHolder extends FeedMessageViewHolder {

    public WorkspaceMyFeedMessageViewHolder(View itemView, Object callback) {
        super(itemView, callback);
        findViews(itemView);
    }

    @Override
    public void bind(WorkspaceMyFeedMessagesModel dao, int position) {
        super.bind(dao, position);
    }

    @Override
    public void findViews(View rootView) {
        super.findViews(rootView);
    }

    @Override
    public void bindContent(WorkspaceMyFeedMessagesModel item) {
        String content = StringUtils.nullToEmpty(item.getContent());

        // &amp; is replaced last so that "&amp;lt;" becomes the literal "&lt;" and is not decoded
        // a second time into "<".
        if (!TextUtils.isEmpty(content)) { // unescape HTML entities in the message text
            content = content
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&quot;", "\"")
                .replaceAll("&amp;", "&");
        }

        // ellipsizeStart gets one line fewer than the view shows: with lineNum 4 it receives 3,
        // while setLines and setMaxLines both use 4.
        int lineNum = 4;
        CharSequence ellipsizedText = TeamsStringUtils.ellipsizeStart(content, messageView, lineNum - 1);

        CharSequence highlighted = HighlightTextUtil.buildHighlightedSequence(ellipsizedText, MessageType.TEXT, AppConstants2.iconSizeSmall, messageView.getTextSize());
        // highlightText receives the full unescaped content alongside the shortened, highlighted
        // text.
        Spannable spanned = highlightText(highlighted, content);

        // Links in the preview are not clickable, and the text is set with a NORMAL buffer before
        // the end ellipsis is applied.
        messageView.setLinksClickable(false);
        messageView.setLines(lineNum);
        messageView.setMaxLines(lineNum);
        messageView.setText(spanned, TextView.BufferType.NORMAL);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
    }

}
