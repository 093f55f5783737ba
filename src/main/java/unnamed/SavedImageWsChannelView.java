/*
 * Shows one saved image message in a workspace or channel list row. setChatMessage fills in the
 * sender, send time, alarm icon, file name and size, thumbnail, forward line and the workspace or
 * chatroom labels from a ChatMessage. It uses views that findViews looks up once in the
 * constructor. The thumbnail comes from ImageDownloadManager when the message has a media id,
 * otherwise from BitmapCache3 or an asynchronous ThumbnailCache load. Tapping the download
 * progress cancels that download, and updateFileInfo returns the row to its idle state.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.RoundedBorderImageView;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.squaremessenger.R;

public class SavedImageWsChannelView extends MessageItemView {

    public ProfileImageView profileImage;

    public TextView senderNameText;

    public ImageView forwardIcon;

    public TextView forwardedText;

    public TextView myFeedWorkspaceText;

    public TextView sendTimeText;

    public ImageView alarmIcon;

    public RoundedBorderImageView fileTypeImage;

    public TextView messageText;

    public TextView workspaceAbbrevText;

    public TextView channelNameText;

    public TextView imageSizeText;

    /**
     * Only updateFileInfo touches this view, hiding it when it is visible.
     */
    public ImageView mediaRetryImage;

    /**
     * Carries the cancel-download click listener that is set again for each bound message.
     */
    public CircleProgressViewTeams downloadProgress;

    public ProfileImageView chatRoomProfileImage;

    /**
     * findViews runs right after the base constructor, so the view fields are resolved once per
     * item instead of on every bind.
     */
    public SavedImageWsChannelView(Context context) {
        super(context);
        findViews();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_saved_msg_image_ws_ch_v2;
    }

    /**
     * Cancels by media id, then resets the row, showing the message's full file size as the size
     * text.
     */
    private void onDownloadClick(ChatMessage chat, View v) {
        ImageDownloadManager.getInstance().cancelDownload(chat.getMediaId());
        updateFileInfo(chat.getMessageId(), chat.getFileSize());
    }

    private void setAlarmVisibility(ChatMessage chat) {

        // Any alarm time above zero shows the icon. Zero or a negative value hides it with
        // INVISIBLE, which keeps its space in the layout.
        if (chat.getAlarmTime() > 0) {
            alarmIcon.setVisibility(View.VISIBLE);
        } else {
            alarmIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void setFileDownloadClick(ChatMessage chat) {
        downloadProgress.setOnClickListener(v -> onDownloadClick(chat, v));
    }

    private void setForwardByMessage(ChatMessage chat) {
        // A null or empty source hides both views with GONE, so they take no space.
        if (chat.getForwardedFrom() == null || chat.getForwardedFrom().isEmpty()) {
            forwardIcon.setVisibility(View.GONE);
            forwardedText.setVisibility(View.GONE);
        } else {
            forwardIcon.setVisibility(View.VISIBLE);
            forwardedText.setVisibility(View.VISIBLE);

            try {
                // The source name is wrapped in #bold# markers, which HtmlTextFormatter renders as
                // styled text in the view's current color. If building or formatting throws, a
                // plain unstyled line is shown instead.
                String forwardText = CommonApplication.getAppContext().getString(R.string.fw_message_of, "#bold#" + chat.getForwardedFrom() + "#bold#");
                forwardedText.setText(HtmlTextFormatter.format(forwardText, forwardedText.getCurrentTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
                forwardedText.setText("Fw : Message of " + chat.getForwardedFrom());
            }
        }
    }

    private void setImage(ChatMessage chat) {
        // A media id selects the download-manager path, which uses the local file path; without
        // one, the image is looked up by media URL.
        if (chat.getMediaId() != null) {
            setImageBitMap(chat);
        } else {
            setImageBitmapFromMediaURL(chat);
        }
    }

    private void setImageBitMap(ChatMessage msg) {
        ImageDownloadManager.getInstance().loadImage(fileTypeImage, msg.getLocalPath(), msg.getMessageId(), msg.getMediaId(), msg.getFileSize(), false);
    }

    private void setImageBitmapFromMediaURL(ChatMessage msg) {
        // A cache hit is set at once. A miss starts an asynchronous load keyed by message id, with
        // the thumbnail URL passed along.
        Bitmap cachedImage = BitmapCache3.getInstance().get(msg.getMediaUrl());
        if (cachedImage == null) {
            ThumbnailCache.loadAsyncImage2(fileTypeImage, msg.getMessageId(), msg.getMediaType(), msg.getChatRoomId(), msg.getMediaUrl(), msg.getThumbnailUrl());
        } else {
            fileTypeImage.setImageBitmap(cachedImage);
        }
    }

    private void setWorkspaceNameBG(ChatMessage chat) {
        // Skipped when the label has no background. Color.parseColor throws on a color string it
        // cannot parse; that is caught, and the background keeps its previous tint.
        try {
            if (workspaceAbbrevText.getBackground() != null) {
                DrawableCompat.setTint(workspaceAbbrevText.getBackground(), Color.parseColor(chat.getWorkspaceColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        super.setChatMessage(chatMessage);

        // Binding stops when the inherited chatMessage field is still null after the base call.
        if (this.chatMessage == null) return;

        ChatMessage chat = chatMessage;
        ProfileImageLoader2.loadProfileImage(profileImage, Long.toString(chat.getSenderId().longValue()));
        senderNameText.setText(ChatTextUtil.pickDisplayName(chat.getSenderName(), chat.getSenderNickname()));
        sendTimeText.setText(formatTime(chat.getSendTime()));
        setAlarmVisibility(chat);
        messageText.setText(chat.getFileName());
        imageSizeText.setText(DeviceUtils.formatFileSize(chat.getFileSize()));
        // The file-type icon is set before setImage, which may then replace it with the actual
        // picture.
        fileTypeImage.setImageResource(chat.getFileTypeIconRes());
        setImage(chat);
        setForwardByMessage(chat);
        // Uses the chatroom name, falling back to the workspace name when that is null or empty.
        myFeedWorkspaceText.setText(!TextUtils.isEmpty(chat.getChatRoomName()) ? chat.getChatRoomName() : chat.getWorkspaceName());
        workspaceAbbrevText.setText(NameAbbreviator.getInitials(chat.getWorkspaceName()));
        channelNameText.setText(chat.getChannelName());
        setWorkspaceNameBG(chat);
        setFileDownloadClick(chat);
        // Runs last because, for chatroom messages, it overrides the label text and the
        // visibilities set above.
        updateProfileVisibility(chat);
    }

    @Override
    public ConstraintLayout getContainerLayout() {
        return (ConstraintLayout) this.findViewById(com.lansabex.docviewer.R.id.container);
    }

    @Override
    public TextView getTransMessageTextView() {
        // Always null, so this row offers no translation text view.
        return null;
    }

    @Override
    public TextView getMessageTextView() {
        return messageText;
    }

    @Override
    public TextView getNameTextView() {
        return senderNameText;
    }

    @Override
    public TextView getWSChannelDividerTextView() {
        // Looked up on every call rather than stored by findViews.
        return findViewById(R.id.tv_ws_ch_divider);
    }

    public final void updateProfileVisibility(ChatMessage chat) {
        // For chatroom messages the profile image replaces the workspace initials. If
        // loadProfileImage returns false, the initials come back and the image is removed with
        // GONE.
        if (chat.isChatRoom()) {
            chatRoomProfileImage.setVisibility(View.VISIBLE);
            workspaceAbbrevText.setVisibility(View.INVISIBLE);
            if (!loadProfileImage(chatRoomProfileImage, chat)) {
                chatRoomProfileImage.setVisibility(View.GONE);
                workspaceAbbrevText.setVisibility(View.VISIBLE);
            }
            setChatRoomTitle(myFeedWorkspaceText, chat);
        } else {
            chatRoomProfileImage.setVisibility(View.GONE);
            workspaceAbbrevText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each cast assumes the layout's view has that type; a mismatch fails with ClassCastException
     * during construction.
     */
    public final void findViews() {
        profileImage = (ProfileImageView) findViewById(R.id.profileImageView);
        senderNameText = (TextView) findViewById(R.id.tv_msg_sender_name);
        sendTimeText = (TextView) findViewById(R.id.tv_send_time);
        alarmIcon = (ImageView) findViewById(R.id.iv_alarm_icon);
        fileTypeImage = (RoundedBorderImageView) findViewById(R.id.file_type_image_view);
        messageText = (TextView) findViewById(R.id.tv_image_name);
        imageSizeText = (TextView) findViewById(R.id.saved_image_size);
        workspaceAbbrevText = (TextView) findViewById(R.id.work_space_name_abv);
        myFeedWorkspaceText = (TextView) findViewById(R.id.tv_my_feed_work_space_name);
        channelNameText = (TextView) findViewById(R.id.tv_channel_name);
        forwardIcon = (ImageView) findViewById(R.id.img_fr_wrd);
        forwardedText = (TextView) findViewById(R.id.tv_msg_forwarded);
        chatRoomProfileImage = (ProfileImageView) findViewById(R.id.chat_room_profile_image);

        mediaRetryImage = (ImageView) findViewById(R.id.media_retry_imageView);
        downloadProgress = (CircleProgressViewTeams) findViewById(R.id.file_download_progress);
    }

    public void updateFileInfo(long updatedProgress, long max) {
        imageSizeText.setText(DeviceUtils.formatFileSize(max));

        // Hides the spinner and retry icon and shows the thumbnail; each visibility is changed
        // only when it differs from the target.
        if (downloadProgress.getVisibility() == View.VISIBLE) {
            downloadProgress.setVisibility(View.INVISIBLE);
        }

        if (mediaRetryImage.getVisibility() == View.VISIBLE) {
            mediaRetryImage.setVisibility(View.INVISIBLE);
        }

        if (fileTypeImage.getVisibility() != View.VISIBLE) {
            fileTypeImage.setVisibility(View.VISIBLE);
        }
    }
}
