/*
 * Binds a chatbot message into a bubble showing the sender's profile image, display name, send
 * time and text. The child views are looked up once after construction and reused on each bind,
 * and the overridden getters hand them to callers of the MessageItemView accessors.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;

/**
 * 챗봇 메시지 버블
 */

public class ChatBotMessageView extends MessageItemView {

    public ProfileImageView profileImageView;
    public TextView senderNameView;
    public TextView sendTimeView;
    public TextView messageView;

    public ChatBotMessageView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        super.setChatMessage(chatMessage);
        // Checks the field the base class set rather than the argument, so nothing is bound when
        // super.setChatMessage left it null.
        if (this.chatMessage == null) {
            return;
        }

        ProfileImageLoader2.loadProfileImage(profileImageView, Long.toString(chatMessage.getSenderId()));
        senderNameView.setText(ChatTextUtil.pickDisplayName(chatMessage.getSenderName(), chatMessage.getSenderNickname()));
        sendTimeView.setText(formatTime(chatMessage.getSendTime()));

        // The bubble text is a localized prefix from string resources followed by the raw message.
        String msg = getContext().getString(R.string.chatbot_message_format_exception) + chatMessage.getMessage();
        messageView.setText(msg);
    }

    public final void initViews() {
        profileImageView = findViewById(com.lansabex.squaremessenger.R.id.profileImageView);
        senderNameView = findViewById(com.lansabex.squaremessenger.R.id.tv_msg_sender_name);
        sendTimeView = findViewById(com.lansabex.squaremessenger.R.id.tv_send_time);
        messageView = findViewById(com.lansabex.squaremessenger.R.id.tv_msg);
    }

    @Override
    public ConstraintLayout getContainerLayout() {
        // Unlike the cached views, the container and the divider are looked up on every call.
        return findViewById(R.id.container);
    }

    @Override
    public TextView getMessageTextView() {
        return messageView;
    }

    @Override
    public TextView getTransMessageTextView() {
        // This bubble has no translated-text view, so callers get null here.
        return null;
    }

    @Override
    public TextView getNameTextView() {
        return senderNameView;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_saved_msg_text_ws_ch_v2;
    }

}
