/*
 * Fills one saved-message row that shows a sticker. The row has the sender's avatar and name, the
 * send time, an alarm marker, a forwarded-from note, workspace and channel labels, and the sticker
 * thumbnail. The constructor caches the child views through initViews. Each setChatMessage call
 * then lets the base class store the message and fills those cached views from it. For chat rooms,
 * a room image replaces the workspace initials badge, and the badge comes back when no image
 * loads. The message and translation text-view getters return null, because the row has no body
 * text.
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
import com.lansabex.mysinglesquare.core.resmanager.ThumbnailImageView;
import com.lansabex.squaremessenger.R;

public class SavedStickerMessageItemView extends MessageItemView {

    public ProfileImageView profileImage;
    public TextView nameText;
    public TextView sendTime;
    public ImageView alarmIcon;
    public TextView workSpaceNameAbbr;
    public TextView workSpaceName;
    public TextView channelName;
    public ImageView forwardedIcon;
    public TextView forwardedText;
    public ProfileImageView chatRoomProfileImage;
    public ThumbnailImageView  messageThumbnail;

    public SavedStickerMessageItemView(Context context) {
        super(context);
        // Caches the child views once, so each later setChatMessage call reads fields instead of
        // looking up ids.
        initViews();
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        super.setChatMessage(chatMessage);

        // nothing to show until the base view holds a message
        if (boundMessage == null) {
            return;
        }

        // The avatar is keyed by the sender id as a decimal string; for example, id 42 is looked
        // up as "42".
        AppStorage.loadProfileImage(profileImage, Long.toString(chatMessage.getSenderId()));

        nameText.setText(ChatTextUtil.pickDisplayName(chatMessage.getSenderName(), chatMessage.getSenderNickname()));

        sendTime.setText(formatTime(chatMessage.getSendTime()));

        // Any positive alarm time shows the icon. Zero or a negative value hides it but keeps its
        // space in the layout.
        if (chatMessage.getAlarmTime() > 0) {
            alarmIcon.setVisibility(VISIBLE);
        } else {
            alarmIcon.setVisibility(INVISIBLE);
        }

        // The forwarded note appears only when the source is neither null nor empty; otherwise
        // both views collapse.
        if (chatMessage.getForwardedFrom() != null && !chatMessage.getForwardedFrom().isEmpty()) {
            forwardedIcon.setVisibility(VISIBLE);
            forwardedText.setVisibility(VISIBLE);

            try {
                // The forwarding source is wrapped in #bold# markers inside the string resource,
                // and the result is formatted using the text view's current color.
                String str = CommonApplication.getAppContext().getString(R.string.fw_message_of, "#bold#" + chatMessage.getForwardedFrom() + "#bold#");
                forwardedText.setText(HtmlTextFormatter.format(str, forwardedText.getCurrentTextColor()));
            } catch (Exception e) {
                e.printStackTrace();

                // If any exception is thrown, this falls back to plain text with no markers, so
                // the note is still shown.
                forwardedText.setText("Fw : Message of " + chatMessage.getForwardedFrom());
            }
        } else {
            forwardedIcon.setVisibility(GONE);
            forwardedText.setVisibility(GONE);
        }

        // The display name is preferred. The raw workspace name is used when the display name is
        // null or empty.
        workSpaceName.setText(!TextUtils.isEmpty(chatMessage.getWorkspaceDisplayName()) ? chatMessage.getWorkspaceDisplayName() : chatMessage.getWorkspaceName());
        // The initials always come from the raw workspace name, even when the display name is
        // shown.
        workSpaceNameAbbr.setText(MemberUtils.getInitials(chatMessage.getWorkspaceName()));

        channelName.setText(chatMessage.getChannelName());

        // A malformed color string throws inside parseColor. It is caught here, so binding
        // continues and the badge keeps its previous tint.
        try {
            if (workSpaceNameAbbr.getBackground() != null) {
                DrawableCompat.setTint(workSpaceNameAbbr.getBackground(), Color.parseColor(chatMessage.getWorkspaceColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In a chat room the badge becomes INVISIBLE rather than GONE while the room image is
        // tried. A false return swaps the two back.
        if (chatMessage.isChatRoom()) {
            chatRoomProfileImage.setVisibility(VISIBLE);
            workSpaceNameAbbr.setVisibility(INVISIBLE);

            if (!loadProfileImage(chatRoomProfileImage, chatMessage)) {
                chatRoomProfileImage.setVisibility(GONE);
                workSpaceNameAbbr.setVisibility(VISIBLE);
            }

            setChatRoomTitle(workSpaceName, chatMessage);
        } else {
            chatRoomProfileImage.setVisibility(GONE);
            workSpaceNameAbbr.setVisibility(VISIBLE);
        }

        // The sticker image is chosen by package id, sticker id, file name and file type.
        ThumbnailCache
                .loadOneToOneThumbnail(
                        messageThumbnail,
                        chatMessage.getStickerPackageId(),
                        chatMessage.getStickerId(),
                        chatMessage.getStickerFileName(),
                        chatMessage.getStickerFileType());
    }

    public final void initViews() {
        profileImage = findViewById(R.id.profileImageView);
        nameText = findViewById(R.id.tv_msg_sender_name);
        sendTime = findViewById(R.id.tv_send_time);
        alarmIcon = findViewById(R.id.iv_alarm_icon);
        workSpaceNameAbbr = findViewById(R.id.work_space_name_abv);
        workSpaceName = findViewById(R.id.tv_my_feed_work_space_name);
        channelName = findViewById(R.id.tv_channel_name);
        forwardedIcon = findViewById(R.id.img_fr_wrd);
        forwardedText = findViewById(R.id.tv_msg_forwarded);
        chatRoomProfileImage = findViewById(R.id.chat_room_profile_image);
        // The sticker thumbnail is found under the id tv_msg.
        messageThumbnail = findViewById(R.id.tv_msg);
    }

    @Override
    public TextView getMessageTextView() {
        // Returns null because this row has no message-body text view.
        return null;
    }

    @Override
    public TextView getTransMessageTextView() {
        // Returns null because this row has no translation text view either.
        return null;
    }

    @Override
    public ConstraintLayout getContainerLayout() {
        // The container id comes from the docviewer R class, and it is looked up again on every
        // call.
        return findViewById(com.lansabex.docviewer.R.id.container);
    }

    @Override
    public TextView getNameTextView() {
        return nameText;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        // Looked up on every call rather than cached in initViews.
        return findViewById(R.id.tv_ws_ch_divider);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_saved_msg_sticon_ws_ch_v2;
    }
}
