package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;

/**
 * Builds the display text of one message for previews (feed cards, notice board rows, message
 * bubbles): a compressed body is unpacked, a media message becomes its label, a translated body
 * keeps its original part, and the text is cut to the number of characters one screen line holds.
 */
public class MessageBuilder {
    public final long senderId;

    public MessageBuilder(long senderId) {
        this.senderId = senderId;
    }

    /**
     * @param maxLength characters that fit in one screen line (MessageTextUtil.updateMaxLength); 0
     *                  or less keeps the whole text
     * @param flag      0 for a one-line preview (line breaks become spaces), any other value keeps
     *                  the line breaks
     */
    public CharSequence buildMessage(Context context, String message, int viewHeight, int maxLength, ChatType chatType, int flag, MessageType messageType) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        String text = MessageTextUtil.getRealMessage(message);
        if (messageType != MessageType.TEXT && messageType != MessageType.UPDATED_TEXT) {
            text = MessageTextUtil.getDisplayTextForMessage(text);
        }
        String[] parts = MessageTextUtil.splitTransSeparator(text);
        if (parts != null && parts.length >= 2) {
            text = parts[0];
        }
        if (text == null) {
            return "";
        }
        if (flag == 0) {
            text = text.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
        }
        if (maxLength > 0 && text.length() > maxLength) {
            int end = maxLength;
            if (Character.isHighSurrogate(text.charAt(end - 1))) {
                end--;
            }
            text = text.substring(0, end);
        }
        return text;
    }
}
