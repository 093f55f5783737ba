/*
 * Turns message bodies into styled text. Each body is wrapped in a SpannableStringBuilder and run
 * through the markdown formatter, then spans between <mark> and </mark> are highlighted. The
 * default-size variant fixes the text size at 13dp converted to pixels.
 */
package unnamed;

import android.text.SpannableStringBuilder;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.MessageType;

public class HighlightTextUtil {

    public static CharSequence buildMessageText(String body, MessageType messageType, int textSizePx, float markdownSize) {
        if (messageType == MessageType.UPDATED_TEXT) {
            // For edited messages, a space and the localized edited label are appended before
            // formatting, so the label is also run through markdown.
            body += " " + CommonApplication.getAppContext().getResources().getString(R.string.edited);
        }
        // The pattern captures the opening tag, the shortest text up to a closing tag, and the
        // closing tag as three groups. Because the middle group is lazy, two marked words on one
        // line give two matches, not one.
        return TeamsStringUtils.highlightMatches(MarkdownFormatter.formatMessage(new SpannableStringBuilder(body),
                markdownSize, textSizePx, messageType), "(" + "<mark>" + ")(.+?)(" + "<\\/mark>" + ")");
    }

    public static CharSequence buildMessageTextDefaultSize(String body, MessageType messageType, float markdownSize) {
        return buildMessageText(body, messageType, UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 13.0F), markdownSize);
    }


    public static CharSequence buildHighlightedText(String body, MessageType messageType, int textSizePx, float markdownSize) {
        return TeamsStringUtils.highlightMatches(MarkdownFormatter.formatMessage(new SpannableStringBuilder(body),
                markdownSize, textSizePx, messageType), "(" + "<mark>" + ")(.+?)(" + "<\\/mark>" + ")");
    }

    public static CharSequence buildHighlightedSequence(CharSequence body, MessageType messageType, int textSizePx, float markdownSize) {
        // Takes any CharSequence and uses the colour-based highlight helper in place of
        // highlightMatches. No edited label is added.
        return TeamsStringUtils.highlightRegexMatchesColor(MarkdownFormatter.formatMessage(new SpannableStringBuilder(body),
                markdownSize, textSizePx, messageType), "(" + "<mark>" + ")(.+?)(" + "<\\/mark>" + ")");
    }

    public static String removeMarkTags(String highlight) {
        // Removes every tag occurrence and keeps the marked text. Neither tag contains regex
        // metacharacters, so replaceAll matches them literally.
        return highlight.replaceAll("<mark>","").replaceAll("</mark>","");
    }

}
