/*
 * Shows a reply preview for a file message inside a chat list item: a "reply to" line with the
 * sender name, a file-type icon, an optional info line and a date. The listener callbacks fill
 * these views, and their order matters. onMessageUpdated records the message type and file path,
 * which onMessageReceived later reads to format audio durations and to decide on the desktop icon.
 * inflateLayout clears both values, so text that arrives before an update skips the audio
 * formatting.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.squaremessenger.R;

public class ReplyFileItemView extends BaseChatItemView implements TextPairListener, ChatroomCallback, ChatroomEventListener4 {

    public TextView nameTextView;
    public ImageView mediaImageView;
    public TextView mediaInfoTextView;
    public TextView dateTextView;
    public ChatMessageType messageType;
    public String mediaPath;

    public ReplyFileItemView(final Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_reply_file;
    }


    @Override
    public void onReset() {

        mediaImageView.setImageBitmap(null);

    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        nameTextView = findViewById(R.id.nameTextView);
        mediaImageView = findViewById(R.id.mediaImageView);
        messageType = null;
        mediaPath = null;
        dateTextView = findViewById(R.id.dateTextView);
        mediaInfoTextView = findViewById(R.id.mediaInfo);

    }

    public CharSequence getMessageDate() {
        return dateTextView.getText();
    }

    /**
     * Shows the given text as the date; the event flag and recall state are not used.
     */
    @Override
    public void onEvent(final int eventSetFlag, final RecallState recallStatus, final CharSequence text) {
        dateTextView.setText(text);
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void onMessageReceived(final String data, final ChatMessageType messageType) {
        String sender = MediaMessageHelper.getFileSender(mediaPath);
        if (TextUtils.isEmpty(data)) {
            // text가 없을 경우
            mediaInfoTextView.setVisibility(GONE);
        } else {
            mediaInfoTextView.setVisibility(VISIBLE);
            mediaInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            mediaInfoTextView.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.skin_message_text_view_color));
            String extStr = data;

            if (null != this.messageType) {
                if (this.messageType == ChatMessageType.AUDIO) {
                    extStr = ChatTextUtil.formatDuration(extStr);
                }
            }

            if (sender != null) {
                if (MediaMessageHelper.isUnknownClientType(sender)) {
                    Drawable drawable = ColorUtil.getDrawable(getContext(), R.drawable.ic_desktop);
                    drawable.setBounds(0, 0, UiUtils.dpToPxRounded(getContext(), 15.0F), UiUtils.dpToPxRounded(getContext(), 15.0F));
                    // Two spaces precede the text. The image span covers range 0 to 1 and so
                    // replaces the first space, leaving the second as a gap between the 15dp icon
                    // and the text.
                    SpannableString ss = new SpannableString("  " + extStr);
                    ss.setSpan(new CenteredImageSpan2(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mediaInfoTextView.setText(ss);
                } else {
                    mediaInfoTextView.setText(extStr);
                }
            } else {
                mediaInfoTextView.setText(extStr);
            }
        }
    }

    @Override
    public void onMessageUpdated(final ChatMessageType messageType, final String noticeJson, final String originPath) {
        mediaImageView.setImageResource(MediaTypeIcons.getDefaultResIdFor(originPath, messageType));
        mediaImageView.setVisibility(VISIBLE);
        mediaImageView.setContentDescription(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.menu_multimedia_files));

        this.messageType = messageType;
        this.mediaPath = originPath;
    }

    @Override
    public void onChatroomUpdated(long chatroomId, String version, final ChatroomType type) {

    }

    @Override
    public void onPairChanged(CharSequence nickName, CharSequence sender) {
        if (TextUtils.isEmpty(nickName)) {
            nameTextView.setText(getContext().getResources().getString(R.string.reply_to, "Unknown"));
        } else {
            nameTextView.setText(getContext().getResources().getString(R.string.reply_to, nickName));
        }
    }
}
