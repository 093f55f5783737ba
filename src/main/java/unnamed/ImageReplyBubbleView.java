/*
 * A chat list item that shows a reply to an image message: the replied-to sender's name, an image
 * thumbnail, the message text with an optional translation, and a date. inflateLayout looks up the
 * views that the other methods use, so it has to run before them. sendMessage does the main work:
 * it separates translated text from the message and builds emoticon spans. onPairChanged sets the
 * name and onEvent sets the date. Several listener methods are left empty in this view.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.resmanager.ThumbnailImageView;

public class ImageReplyBubbleView extends BaseChatItemView implements ReactionListener,
        MessageSender2, TextPairListener,
        ChatroomEventListener4 {
    public static final String TAG = ImageReplyBubbleView.class.getSimpleName();
    public TextView dateTextView;
    public TextView chatTextView;
    public TextView nameTextView;
    public ThumbnailImageView mediaImageView;
    public TextView translatedTextView;

    public ImageReplyBubbleView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.list_item_reply_image;
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        nameTextView = findViewById(com.lansabex.squaremessenger.R.id.nameTextView);
        mediaImageView = findViewById(com.lansabex.squaremessenger.R.id.mediaImageView);
        chatTextView = findViewById(com.lansabex.squaremessenger.R.id.chatText);
        translatedTextView = findViewById(com.lansabex.squaremessenger.R.id.chattext_trans);
        dateTextView = findViewById(com.lansabex.squaremessenger.R.id.dateTextView);
        // setClipToOutline clips the image to the outline of this background drawable, so the
        // thumbnail takes the drawable's shape.
        mediaImageView.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.clip_rect_r6);
        mediaImageView.setClipToOutline(true);

    }

    @Override
    public void setAgifState(boolean useAtomicLoad, String keyword) {
    }

    @Override
    public void setFileExist(boolean unRead) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void onEvent(int code, RecallState recallStatus, CharSequence dateString) {
        // Only the date string is used; the code and the recall state are ignored.
        dateTextView.setText(dateString);

    }

    @Override
    public ImageView getImageContentView() {
        return mediaImageView;
    }

    @Override
    public void setMediaInfo(long originMsgId, String downloadPath, ChatMessageType mediaType, ChatroomType chatroomType) {
        // Only logs a warning with the original message id and the download path; no download
        // state is shown.
        Logger2.logWarning("showDownloadButton() called on SEND ImageBubble. CHECK the downloaded path. msgId[" + getOriginalMessageId() + downloadPath + "]", TAG);
    }

    @Override
    public ImageView getAgifLayout() {
        // Returns null, so callers must handle the case where this view provides no such layout.
        return null;
    }

    public CharSequence getMessageDate() {
        return dateTextView.getText();
    }

    @Override
    public void sendMessage(CharSequence message, MessageType msgType, ChatMessageType mediaType) {
        Logger2.logWarning("message : " + message + " , msgType :  " + msgType + " , mediaType : " + mediaType, TAG);
        // A null message hides both text views and leaves the name, image and date untouched.
        if(message == null) {
            chatTextView.setVisibility(GONE);
            translatedTextView.setVisibility(GONE);
            return;
        }
        String messageText = StringUtils.normalize(message.toString());
        CharSequence transText;
        // The length limit is read from configuration as a string. A missing or non-numeric value
        // makes parseInt throw NumberFormatException.
        int maxLength = Integer.parseInt(ConfigManager.getInstance()
                .getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));
        chatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        translatedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        // A translated message contains this separator marker. splitTransMessages must then return
        // at least three parts: index 0 becomes the shown original and index 2 becomes the
        // translation. With fewer parts, the translation view is hidden.
        if (messageText.contains("<!-- TRANS SEPERATOR -->")) {
            String[] transMsg = ChatTextUtil.splitTransMessages(messageText);
            if (transMsg != null && transMsg.length >= 3) {
                translatedTextView.setVisibility(VISIBLE);
                String plainTransText = ChatTextUtil.htmlToPlainText(transMsg[2]);
                translatedTextView.setText(plainTransText);
                int sizePx = ChatTextUtil.getEmojiSize();
                transText = EmoticonParser.buildEmoticonSpannable(getContext(), plainTransText, sizePx);
                // Only the translation is cut to maxLength characters. With a limit of 1000, a
                // 1200-character span keeps its first 1000, while the original text below is never
                // cut.
                if (transText.length() > maxLength) {
                    transText = transText.subSequence(0, maxLength);
                }
                translatedTextView.setText(transText, TextView.BufferType.SPANNABLE);
                // From here on, only the original part is used, so neither the marker nor the
                // translation appears in chatTextView.
                messageText = transMsg[0];
            } else {
                translatedTextView.setVisibility(GONE);
            }
        } else {
            translatedTextView.setVisibility(GONE);
        }
        chatTextView.setVisibility(VISIBLE);
        String plainMessageText = ChatTextUtil.htmlToPlainText(messageText);
        int sizePx = ChatTextUtil.getEmojiSize();
        // The original text is converted from HTML to plain text and given emoticon spans at the
        // same emoji size as the translation.
        transText = EmoticonParser.buildEmoticonSpannable(getContext(), plainMessageText, sizePx);
        chatTextView.setText(transText, TextView.BufferType.SPANNABLE);
        // When the built text is empty, a media label is shown instead: the video string for VIDEO
        // messages and the photo string for every other type.
        if (chatTextView.getText() != null && !TextUtils.isEmpty(chatTextView.getText()
                .toString())) {
            chatTextView.setVisibility(VISIBLE);
        } else {
            chatTextView.setVisibility(VISIBLE);
            chatTextView.setText(mediaType == ChatMessageType.VIDEO ? R.string.media_video :
                    R.string.media_photo);
        }
    }

    @Override
    public void onPairChanged(CharSequence senderName, CharSequence summary) {
        // TextUtils.isEmpty also covers null, so a missing sender name falls back to the literal
        // Unknown inside the reply_to format.
        if (TextUtils.isEmpty(senderName)) {
            nameTextView.setText(getContext().getResources()
                    .getString(com.lansabex.squaremessenger.R.string.reply_to, "Unknown"));
        } else {
            nameTextView.setText(getContext().getResources()
                    .getString(com.lansabex.squaremessenger.R.string.reply_to, senderName));
        }

    }
}
