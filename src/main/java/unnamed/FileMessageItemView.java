/*
 * Renders one saved file message as a list row: sender, time, file name and size or a deleted
 * placeholder, forward label, workspace and channel badge, and download controls. The constructor
 * looks up every child view once into public fields. setChatMessage fills them from a ChatMessage
 * each time the row is bound. resetDownloadState restores the idle look after a download is
 * cancelled. The remaining overrides expose specific views of this layout to the MessageItemView
 * base class.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.RoundedBorderImageView;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.teams.core.module.messaging.MessageType;

public class FileMessageItemView extends MessageItemView {

    public ProfileImageView profileImage;
    public TextView senderNameView;
    public TextView sendTimeView;
    public ImageView alarmIcon;
    public RoundedBorderImageView fileTypeImageView;
    public TextView messageTextView;
    public TextView savedSizeView;
    public TextView workspaceAbbrView;
    public TextView workspaceNameView;
    public TextView channelNameView;
    public ImageView forwardIcon;
    public TextView forwardedLabelView;
    public ProfileImageView chatRoomProfileImage;
    public ImageView retryImage;
    public CircleProgressViewTeams downloadProgress;

    /**
     * Views are found once here and cached in the fields that setChatMessage and
     * resetDownloadState use on every bind.
     */
    public FileMessageItemView(Context context) {
        super(context);
        findViews();
    }

    public final void findViews() {
        profileImage = findViewById(com.lansabex.squaremessenger.R.id.profileImageView);
        senderNameView = findViewById(com.lansabex.squaremessenger.R.id.tv_msg_sender_name);
        sendTimeView = findViewById(com.lansabex.squaremessenger.R.id.tv_send_time);
        alarmIcon = findViewById(com.lansabex.squaremessenger.R.id.iv_alarm_icon);
        fileTypeImageView = findViewById(com.lansabex.squaremessenger.R.id.file_type_image_view);
        messageTextView = findViewById(com.lansabex.squaremessenger.R.id.tv_image_name);
        savedSizeView = findViewById(com.lansabex.squaremessenger.R.id.saved_image_size);
        workspaceAbbrView = findViewById(com.lansabex.squaremessenger.R.id.work_space_name_abv);
        workspaceNameView = findViewById(com.lansabex.squaremessenger.R.id.tv_my_feed_work_space_name);
        channelNameView = findViewById(com.lansabex.squaremessenger.R.id.tv_channel_name);
        forwardIcon = findViewById(com.lansabex.squaremessenger.R.id.img_fr_wrd);
        forwardedLabelView = findViewById(com.lansabex.squaremessenger.R.id.tv_msg_forwarded);
        chatRoomProfileImage = findViewById(com.lansabex.squaremessenger.R.id.chat_room_profile_image);
        retryImage = findViewById(com.lansabex.squaremessenger.R.id.media_retry_imageView);
        downloadProgress = findViewById(com.lansabex.squaremessenger.R.id.file_download_progress);
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.item_saved_msg_image_ws_ch_v2;
    }

    @Override
    public void setChatMessage(final ChatMessage message) {
        super.setChatMessage(message);
        // The check is on the field set by super.setChatMessage, not on the parameter; when it is
        // null the row keeps whatever the previous bind showed.
        if (chatMessage == null) return;

        ProfileImageLoader2.loadProfileImage(profileImage, Long.toString(message.getSenderId()));
        senderNameView.setText(ChatTextUtil.pickDisplayName(message.getSenderName(), message.getSenderNickname()));
        sendTimeView.setText(formatTime(message.getSentTimeMillis()));

        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
        // between messages with and without alarms.
        if (message.getAlarmCount() > 0) {
            alarmIcon.setVisibility(View.VISIBLE);
        } else {
            alarmIcon.setVisibility(View.INVISIBLE);
        }

        // A deleted file shows a fixed text and remove icon and hides the size, while any other
        // type shows its name, formatted size and type icon.
        if (message.getMessageType() == MessageType.DELETED_FILE) {
            messageTextView.setText(R.string.file_is_deleted);
            savedSizeView.setVisibility(View.INVISIBLE);
            fileTypeImageView.setImageResource(com.lansabex.squaremessenger.R.drawable.ic_icn_menu_list_remove);
        } else {
            messageTextView.setText(message.getFileName());
            savedSizeView.setVisibility(View.VISIBLE);
            savedSizeView.setText(DeviceUtils.formatFileSize(message.getFileSize()));
            fileTypeImageView.setImageResource(message.getFileTypeIconRes());
        }

        // The forward icon and label appear only when a forward sender name is present and
        // non-empty; otherwise both are GONE and take no space.
        if (message.getForwardSenderName() != null && !message.getForwardSenderName().isEmpty()) {
            forwardIcon.setVisibility(View.VISIBLE);
            forwardedLabelView.setVisibility(View.VISIBLE);
            try {
                // The sender name is wrapped in #bold# markers inside the localized template, and
                // HtmlTextFormatter receives the label's current colour. If the lookup or
                // formatting throws, a plain English label is shown instead.
                String resourceStr = "#bold#" + message.getForwardSenderName() + "#bold#";

                String fwMessage = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.fw_message_of, resourceStr);
                forwardedLabelView.setText(HtmlTextFormatter.format(fwMessage, forwardedLabelView.getCurrentTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
                forwardedLabelView.setText("Fw : Message of " + message.getForwardSenderName());
            }
        } else {
            forwardIcon.setVisibility(View.GONE);
            forwardedLabelView.setVisibility(View.GONE);
        }

        // A non-empty override name is shown when present, but the abbreviation badge below is
        // always built from the plain workspace name.
        String workspaceNameToDisplay = !TextUtils.isEmpty(message.getWorkspaceNameOverride())
                ? message.getWorkspaceNameOverride()
                : message.getWorkspaceName();

        workspaceNameView.setText(workspaceNameToDisplay);
        workspaceAbbrView.setText(MemberUtils.getInitials(message.getWorkspaceName()));
        channelNameView.setText(message.getChannelName());
        // Color.parseColor throws on a missing or unparsable tag colour; the catch leaves the
        // badge background with whatever tint it already had.
        try {
            if (workspaceAbbrView.getBackground()!=null) {
                DrawableCompat.setTint(workspaceAbbrView.getBackground(),Color.parseColor(message.getTagColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is replaced on every bind, so it always refers to the message currently
        // shown. Tapping the progress view cancels that file's download and restores the idle size
        // and icon.
        downloadProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDownloadManager.getInstance().cancelDownload(message.getFileId());
                resetDownloadState(message.getMessageId(), message.getFileSize());
            }
        });

        // The chat room picture takes the badge's place; if loadProfileImage reports failure, the
        // badge comes back. setChatRoomTitle runs in both cases after the workspace name was
        // already set.
        if (message.isShowChatRoomProfile()) {
            chatRoomProfileImage.setVisibility(VISIBLE);
            workspaceAbbrView.setVisibility(INVISIBLE);

            if (!loadProfileImage(chatRoomProfileImage, message)) {
                chatRoomProfileImage.setVisibility(GONE);
                workspaceAbbrView.setVisibility(VISIBLE);
            }
            setChatRoomTitle(workspaceNameView, message);
        } else {
            chatRoomProfileImage.setVisibility(GONE);
            workspaceAbbrView.setVisibility(VISIBLE);
        }
    }

    @Override
    public ConstraintLayout getContainerLayout() {
        return findViewById(R.id.container);
    }

    @Override
    public TextView getMessageTextView() {
        return messageTextView;
    }

    @Override
    public TextView getNameTextView() {
        return senderNameView;
    }

    /**
     * This layout has no translated-text view, so callers of this getter must handle null.
     */
    @Override
    public TextView getTransMessageTextView() {
        return null;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        return findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
    }

    /**
     * Only the file size is used from the arguments; the text is reset to the full size, progress
     * and retry are hidden, and the type icon is shown again. The visibility checks make each
     * change only when the state differs.
     */
    public void resetDownloadState(long messageId, long messageFileSize) {
        savedSizeView.setText(DeviceUtils.formatFileSize(messageFileSize));

        if (downloadProgress.getVisibility() == VISIBLE) {
            downloadProgress.setVisibility(INVISIBLE);
        }

        if (retryImage.getVisibility() == VISIBLE) {
            retryImage.setVisibility(INVISIBLE);
        }

        if (fileTypeImageView.getVisibility() != VISIBLE) {
            fileTypeImageView.setVisibility(VISIBLE);
        }
    }
}
