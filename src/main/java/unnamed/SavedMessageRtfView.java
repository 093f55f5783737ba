/*
 * Shows a saved message as a list item whose body is a fixed table placeholder label, with sender,
 * time, alarm mark, forward note and the workspace or chat room it came from. The constructor
 * looks up all child views once through initViews. setChatMessage then fills them from a
 * ChatMessage. The getters hand the superclass the container, name and message views it works
 * with, and no translated-message view.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;

public class SavedMessageRtfView extends MessageItemView {
    public ProfileImageView profileImage;
    public TextView senderNameText;
    public TextView sendTimeText;
    public ImageView alarmIcon;
    public ImageView fileTypeImage;
    public TextView messageText;
    public TextView forwardedText;
    public TextView workSpaceNameText;
    public TextView workSpaceAbbrevText;
    public TextView channelNameText;
    public ImageView forwardIcon;
    public ProfileImageView chatRoomProfileImage;

    public SavedMessageRtfView(Context context) {
        super(context);
        // Runs after the superclass constructor, so the layout's child views must already exist by
        // then for these lookups to find them.
        initViews();
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_saved_msg_rtf_ws_ch_v2;
    }

    @Override
    public ConstraintLayout getContainerLayout() {
        return (ConstraintLayout) findViewById(R.id.container);
    }

    @Override
    public TextView getMessageTextView() {
        return messageText;
    }

    @Override
    public TextView getTransMessageTextView() {
        // No translated text view exists in this item, so callers get null.
        return null;
    }

    @Override
    public TextView getNameTextView() {
        return senderNameText;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        super.setChatMessage(chatMessage);

        // Stops when the superclass kept no message, leaving the views as they were.
        if(this.chatMessage == null) {
            return;
        }

        ProfileImageLoader2.loadProfileImage(profileImage, Long.toString(chatMessage.getSenderId()));

        senderNameText.setText(ChatTextUtil.pickDisplayName(chatMessage.getSenderName(), chatMessage.getSenderNickname()));
        sendTimeText.setText(formatTime(chatMessage.getSendTime()));

        // The file image and the body label are fixed for this item kind and do not depend on the
        // message.
        fileTypeImage.setImageResource(R.drawable.ic_file_table_with_background);

        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift with
        // or without an alarm.
        if (chatMessage.getAlarmTime() > 0L) {
            alarmIcon.setVisibility(VISIBLE);
        } else {
            alarmIcon.setVisibility(INVISIBLE);
        }

        messageText.setText(R.string.show_table);

        if(chatMessage.getForwardedUserName() != null && !chatMessage.getForwardedUserName().isEmpty()) {
            forwardIcon.setVisibility(VISIBLE);
            forwardedText.setVisibility(VISIBLE);

            String forwardedUserName = chatMessage.getForwardedUserName();
            try {
                // The name is wrapped in #bold# markers inside the localized string, and
                // HtmlTextFormatter turns it into styled text in the view's current color; if
                // anything throws, a plain English fallback is shown instead.
                String tempMessage = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.fw_message_of, "#bold#"+forwardedUserName+"#bold#");
                forwardedText.setText(
                        HtmlTextFormatter.format(
                                tempMessage,
                                forwardedText.getCurrentTextColor()
                        )
                );
            } catch (Exception e) {
                e.printStackTrace();
                forwardedText.setText("Fw : Message of " + forwardedUserName);
            }
        } else {
            forwardIcon.setVisibility(GONE);
            forwardedText.setVisibility(GONE);
        }

        // Prefers the workspace display name and falls back to the raw name when that is null or
        // empty; the initials always come from the raw name.
        workSpaceNameText.setText(!TextUtils.isEmpty(chatMessage.getWorkspaceDisplayName()) ? chatMessage.getWorkspaceDisplayName() : chatMessage.getWorkspaceName());
        workSpaceAbbrevText.setText(MemberUtils.getInitials(chatMessage.getWorkspaceName()));
        channelNameText.setText(chatMessage.getChannelName());


        try {
            // Tints the initials badge with the workspace color; a color string that
            // Color.parseColor cannot read throws, is caught, and leaves the current tint.
            if (workSpaceAbbrevText.getBackground() != null) {
                DrawableCompat.setTint(
                        workSpaceAbbrevText.getBackground(),
                        Color.parseColor(
                                chatMessage.getWorkspaceColor()
                        )
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Chat rooms swap the initials badge for a room image; when loadProfileImage returns false
        // the badge comes back, and the title is replaced by setChatRoomTitle either way.
        if (chatMessage.isChatRoom()) {
            chatRoomProfileImage.setVisibility(VISIBLE);
            workSpaceAbbrevText.setVisibility(INVISIBLE);

            if (!loadProfileImage(chatRoomProfileImage, chatMessage)) {
                // 롤백 케이스
                chatRoomProfileImage.setVisibility(GONE);
                workSpaceAbbrevText.setVisibility(VISIBLE);
            }

            setChatRoomTitle(workSpaceNameText, chatMessage);
        } else {
            // Both views are set in each branch, so the result never depends on an earlier call.
            chatRoomProfileImage.setVisibility(GONE);
            workSpaceAbbrevText.setVisibility(VISIBLE);
        }
    }

    public final void initViews() {
        profileImage = findViewById(com.lansabex.squaremessenger.R.id.profileImageView);
        senderNameText = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_msg_sender_name);
        sendTimeText = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_send_time);
        alarmIcon = (ImageView) findViewById(com.lansabex.squaremessenger.R.id.iv_alarm_icon);
        fileTypeImage = (ImageView) findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
        // The rounded clip background together with setClipToOutline crops the file image to that
        // outline.
        fileTypeImage.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.clip_rect_r6);
        fileTypeImage.setClipToOutline(true);
        messageText = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_image_name);
        workSpaceAbbrevText = (TextView) findViewById(com.lansabex.squaremessenger.R.id.work_space_name_abv);
        workSpaceNameText = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_my_feed_work_space_name);
        channelNameText = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_channel_name);
        forwardIcon = (ImageView) findViewById(com.lansabex.squaremessenger.R.id.img_fr_wrd);
        forwardedText = (TextView) findViewById(com.lansabex.squaremessenger.R.id.tv_msg_forwarded);
        chatRoomProfileImage = findViewById(com.lansabex.squaremessenger.R.id.chat_room_profile_image);
    }
}
