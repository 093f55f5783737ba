/*
 * Shows one image-file message in a channel chat list and keeps its thumbnail, transfer indicators
 * and send-failure controls in step with ImageDownloadManager. Both bind and message-bus code
 * 20010 lead into bindFileContent. It caches the item's file id, local URI, message id and size in
 * fields, reserves a default frame, and asks the manager for a local thumbnail, a GIF file or a
 * remote image, passing this view as the target. The setImageBitmap2, setImageDrawable and
 * setImageResId overrides size the frame and repaint. Transfer callbacks keyed by message id also
 * end in refreshContentUi, which picks indicator visibility from the item's send status and the
 * manager's task state. Clicks and long presses are routed by comparing the source view with the
 * cached child views.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.File;
import java.util.Arrays;

import unnamed.AnimatedDrawableBase;
import unnamed.AgentWrapper;
import unnamed.ChannelEventListener;
import unnamed.ChatMessageListener4;
import unnamed.ContinuousMessageListener;
import unnamed.ClickGuard;
import unnamed.DateView;
import unnamed.DeviceUtils;
import unnamed.DrawableTarget;
import unnamed.FileTransferCallback;
import unnamed.FontSizeUtil;
import unnamed.ImageDownloadManager;
import unnamed.ImageLoader;
import unnamed.ImageTarget3;
import unnamed.ColorUtil;
import unnamed.CommonUtils;
import unnamed.MediaMessageUtils;
import unnamed.MediaViewerLauncher;
import unnamed.MessageBus2;
import unnamed.MessageSendStatusListener;
import unnamed.ModuleRegistry;
import unnamed.Logger2;
import unnamed.NamedItem;
import unnamed.PeriodicTask;
import unnamed.ProfileImageLoader2;
import unnamed.ResourceReadyListener;
import unnamed.ResultCallback5;
import unnamed.ResultCallback8;
import unnamed.ShareIntents;
import unnamed.StatusListener2;
import unnamed.ToastUtil;
import unnamed.UiUtils;
import unnamed.ReactionLayoutProvider;
import unnamed.ContentUploadTask;

/**
 * Most callbacks here dereference chatItem without a null check, so they must only arrive after
 * bind has set it. refreshContentUi is the one path that returns quietly when no item is bound.
 */
public class ImageChannelMessageView extends ChannelMessageView implements NamedItem, ResultCallback5, MessageSendStatusListener, DateView, ReactionLayoutProvider, ChatMessageListener4, ResultCallback8, StatusListener2, ContinuousMessageListener, View.OnLongClickListener, FileTransferCallback, ChannelEventListener, ImageTarget3, MessageBus2.MessageReceiver, unnamed.ChannelBubbleView {
    /**
     * Assigned in the static block at the end of the class and used as the log tag for every
     * Logger2 call here.
     */
    public static final String TAG;
    public View cancelSendButton;
    public FrameLayout profileContainer;
    public TextView dateTextView;
    public LinearLayout reactionLayout;
    public View selectedBgView;
    public RelativeLayout containerLayout;
    public ConstraintLayout nameLayout;
    public TextView nameTextView;
    public TextView failToSendText;
    public View sendFailureContainer;
    public View retrySendButton;
    public CharSequence name;
    public View readStatusDivider;
    public TextView readStatusText;
    public RelativeLayout fileViewContainer;
    public ImageView fileImageView;
    public CircleProgressViewTeams fileDownloadProgress;
    public ImageView mediaRetryImageView;
    public LinearLayout transferStatusContainer;
    public TextView fileTransferStatus;
    public TextView fileImageSizeView;
    /**
     * Local path of the picked file. It feeds the local thumbnail, the retry upload in
     * requestOtpFromServer and the file-exists test in showRetryView.
     */
    public String mediaFileUri;
    public FileType mediaContentType;
    /**
     * Cached copy of the item's id. refreshContentUi uses it to look up the upload task, so it
     * holds 0 until bindFileContent has run.
     */
    public long messageId;
    public TextView timeTextView;
    public TextView fileNameText;
    public TextView forwardedTextView;
    public TextView replyAllTextView;
    public ProfileImageView profileImageView;
    /**
     * Only stored and returned through setImageKey and getImageKey; nothing else in this class
     * reads it.
     */
    public String imageKey;
    /**
     * Server-side file id. Empty means the server id is not known yet, which selects the local
     * thumbnail or the generic icon in bindFileContent and the retry view in the PENDING branch of
     * refreshContentUi.
     */
    public String espFileId;
    /**
     * The four bounds are pixel sizes converted once from dp. computeFittedSize clamps to them,
     * getDefaultImageViewSize reserves the max box, and showPlaceholderImage uses minWidth for
     * both sides.
     */
    public final int maxWidth;
    public final int maxHeight;
    public final int minWidth;
    public final int minHeight;
    public TextView pinnedMessageView;
    public View savedDivider;
    public TextView savedTextView;
    /**
     * Stays -1 until bindFileContent copies the item's size. Before that, the size texts format
     * -1.
     */
    public long fileSize;
    /**
     * Filter passed to MessageBus2.subscribe while attached, so onMessage only needs to handle
     * code 20010.
     */
    public final MessageBus2.MessageCodes messageFilter;
    /**
     * Background of the failure container as inflated. showRetryView swaps in a delete background
     * when the local file is gone and restores this one when it exists, so a recycled view does
     * not keep the wrong background.
     */
    private Drawable sendFailureBackground;

    public ImageChannelMessageView(Context context) {
        super(context);
        this.maxWidth = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 240.0F);
        this.maxHeight = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 250.0F);
        this.minWidth = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 120.0F);
        this.minHeight = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 180.0F);
        this.fileSize = -1L;
        this.messageFilter = new MessageBus2.MessageCodes(Arrays.asList(20010));
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Resolves every child view and wires listeners. onClick and onLongClick later find the source
     * by reference comparison against these fields, so a view registered here without a matching
     * branch there reaches only super.onClick.
     */
    @Override
    public void initView() {
        super.initView();
        this.dateTextView = (TextView) this.findViewById(R.id.dateTextView);
        this.reactionLayout = this.findViewById(R.id.reaction_layout);
        this.selectedBgView = this.findViewById(R.id.seleted_bg_view);
        this.containerLayout = this.findViewById(com.lansabex.docviewer.R.id.container);
        this.containerLayout.setOnClickListener(this);
        this.containerLayout.setOnLongClickListener(this);
        this.profileContainer = this.findViewById(R.id.profile_container);
        this.profileImageView = this.findViewById(R.id.profileImageView);
        this.profileImageView.setOnClickListener(this);
        this.forwardedTextView = this.findViewById(R.id.txt_forwarded_message);
        this.nameLayout = this.findViewById(R.id.namelayout);
        this.nameTextView = this.findViewById(R.id.nameTextView);
        this.timeTextView = this.findViewById(R.id.timeTextView);
        this.failToSendText = this.findViewById(R.id.fail_to_send_text);
        this.readStatusDivider = this.findViewById(R.id.read_status_divider);
        this.readStatusText = this.findViewById(R.id.read_status_text);
        this.readStatusText.setOnClickListener(this);
        this.readStatusText.setOnLongClickListener(this);
        this.pinnedMessageView = this.findViewById(R.id.pinned_msg);
        this.savedDivider = this.findViewById(R.id.saved_divider);
        this.savedTextView = this.findViewById(R.id.textView_saved);
        this.fileViewContainer = this.findViewById(R.id.file_view_container);
        this.fileViewContainer.setOnClickListener(this);
        this.fileViewContainer.setOnLongClickListener(this);
        this.fileImageView = this.findViewById(R.id.file_image_view);
        // clipToOutline clips the image to the outline of the background drawable set just before,
        // so bitmaps of any shape take the bubble's corner shape.
        this.fileImageView.setBackgroundResource(R.drawable.clip_rect_r17);
        this.fileImageView.setClipToOutline(true);
        this.transferStatusContainer = (this.findViewById(R.id.transfer_status_container));
        this.mediaRetryImageView = this.findViewById(R.id.mediaRetryImageView);
        this.mediaRetryImageView.setOnClickListener(this);
        this.fileDownloadProgress = this.findViewById(R.id.file_download_progress);
        this.fileDownloadProgress.setColors(com.lansabex.docviewer.R.color.color_3c3d43, com.lansabex.docviewer.R.color.color_eaeaea);
        this.fileDownloadProgress.setOnClickListener(this);
        this.fileTransferStatus = this.findViewById(R.id.file_transfer_status);
        this.fileImageSizeView = (this.findViewById(R.id.file_image_size_download));
        this.fileNameText = this.findViewById(R.id.file_name_text);
        this.replyAllTextView = this.findViewById(R.id.textViewAllReply);
        this.sendFailureContainer = this.findViewById(R.id.send_failure_container);
        // Must be captured before showRetryView ever runs, because that method replaces the
        // background.
        this.sendFailureBackground = this.sendFailureContainer.getBackground();
        this.retrySendButton = this.findViewById(R.id.retry_send_btn);
        this.retrySendButton.setOnClickListener(this);
        this.cancelSendButton = this.findViewById(R.id.cancel_send_btn);
        this.cancelSendButton.setOnClickListener(this);
    }

    /**
     * Like every transfer callback below, this one ignores events for other message ids, because
     * the manager reports by id; for its own message it only logs and repaints.
     */
    @Override
    public void onStart4(long messageId, long taskId) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logError("onFileDownloadFail messageId:" + messageId, TAG);
        this.refreshContentUi();
    }

    /**
     * Shows "downloaded / total" and a whole-number percentage. refreshContentUi runs before
     * setProgress because several of its branches reset the spinner to 0; setting the value
     * afterwards keeps it. Example: progress 1536 and max 4096 give 153600 / 4096 = 37, since long
     * division truncates 37.5. max must be positive, because the long division throws
     * ArithmeticException on 0.
     */
    @Override
    public void onProgress(long messageId, long taskId, long max, long progress) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logWarning("showDownloadProgress messageId:" + messageId + " viewHashCode:" + this.hashCode(), TAG);

        // The regex drops every character except digits and dots from the formatted progress, so a
        // value such as "1.2 MB" becomes "1.2" and only the total keeps its formatting.
        this.fileImageSizeView.setText(DeviceUtils.formatFileSize(progress).replaceAll("[^\\d.]", "") + " / " + DeviceUtils.formatFileSize(max));
        this.refreshContentUi();
        this.fileDownloadProgress.setProgress((int) (progress * 100L / max));
    }

    /**
     * Re-runs bindFileContent against the currently bound item, which reloads the image and
     * repaints indicators without a new bind call.
     */
    @Override
    public void onMessage(Message msg) {
        if (msg.what == 20010) {
            this.bindFileContent();
        }
    }

    /**
     * The superclass bind runs first; everything after it reads this.chatItem rather than the
     * chatItem parameter.
     */
    @Override
    public void bind(ChannelInfoModel channelInfo, ChannelChatItem chatItem, boolean isFirstItem, ChannelViewType viewType) {
        super.bind(channelInfo, chatItem, isFirstItem, viewType);
        boolean showReplyAll = this.hasTopLevelReplies(viewType);
        if (showReplyAll) {
            this.replyAllTextView.setText(this.getViewAllReplyString());
            this.replyAllTextView.setVisibility(View.VISIBLE);
        } else {
            this.replyAllTextView.setVisibility(View.GONE);
        }

        // 0 and 8 are View.VISIBLE and View.GONE. The divider needs the item to be both important
        // and pinned, while the saved label needs only important.
        this.savedDivider.setVisibility(this.chatItem.isImportantMessage() && this.chatItem.isPinnedMessage() ? 0 : 8);
        this.savedTextView.setVisibility(!this.chatItem.isImportantMessage() ? 8 : 0);

        // File content is bound last, after the reply and saved rows, so its refreshContentUi sees
        // the final state of the bubble.
        this.bindFileContent();
    }

    /**
     * Order matters: the fields are copied first because refreshContentUi and the transfer
     * callbacks read them, not the item. The bitmap is cleared so a recycled view never shows the
     * previous item's image while the new one loads. Each loading branch first reserves the
     * default max box, and the image callbacks resize it once content arrives.
     */
    public final void bindFileContent() {
        this.espFileId = this.chatItem.getEspFileId();
        this.mediaContentType = this.chatItem.getMediaContentType();
        this.mediaFileUri = this.chatItem.getMediaFileUri();
        this.messageId = this.chatItem.getMessageId();
        this.fileSize = this.chatItem.getFileSize();
        this.fileImageView.setImageBitmap(null);

        // An unsent message with no server file id is the sender's own copy, so its thumbnail
        // comes from the local URI. A policy-restricted item still ends on the placeholder,
        // because setImageBitmap2 repeats the office-only check.
        if (this.chatItem.getMessageStatus() != com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS && TextUtils.isEmpty(this.espFileId)) {
            Point point = this.getDefaultImageViewSize();
            this.setImageSize(point.x, point.y);
            ImageDownloadManager.getInstance().loadFileThumbnail(this, this.chatItem.getMessageId(), this.mediaFileUri);
        } else if (this.isOfficeThumbnailOnly()) {
            this.showPlaceholderImage();
        } else if (TextUtils.isEmpty(this.espFileId)) {
            Point point = this.getDefaultImageViewSize();
            this.setImageSize(point.x, point.y);
            this.fileImageView.setImageBitmap(null);
            this.fileImageView.setImageResource(com.lansabex.docviewer.R.drawable.ic_file_img);
        } else {
            // Only this branch touches the network or download cache, through loadFileContent.
            Point point = this.getDefaultImageViewSize();
            this.setImageSize(point.x, point.y);
            this.loadFileContent(this, this.chatItem.getMessageId(), this.espFileId, this.mediaFileUri, this.fileSize);
        }

        this.fileImageView.setContentDescription(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.menu_multimedia_files));

        this.refreshContentUi();

        // Same sizing as onTextSizeChanged, so a rebind picks up font-size changes made while the
        // view was off screen.
        this.fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        this.fileNameText.setVisibility(View.VISIBLE);
        this.fileNameText.setText(this.chatItem.getFileName());
    }

    /**
     * Square frame of minWidth on both sides, with a fixed placeholder icon in place of the real
     * content.
     */
    public final void showPlaceholderImage() {
        this.setImageSize(this.minWidth, this.minWidth);
        this.fileImageView.setImageBitmap(null);
        this.fileImageView.setImageResource(R.drawable.ic_icn_talk_secretimage_36);
    }

    /**
     * For small GIFs it looks in the channel's download directory for a file named by the server
     * file id. If the file is there, it is decoded now; otherwise a download is requested and
     * onComplete decodes it when the manager reports. Every other file goes to loadImage with this
     * view as target. The path uses the espFileId field while the download request uses the
     * parameter; bindFileContent passes the same value to both.
     */
    public void loadFileContent(ImageTarget3 target, long messageId, String espFileId, String mediaFileUri, long fileSize) {
        // GIFs under 3 MB are shown animated from the downloaded file
        if (this.getFileExtension(this.chatItem.getFileName()).equalsIgnoreCase(".gif") && fileSize < 3145728L) {
            String downloadDir = ImageDownloadManager.getDownloadDir(this.chatItem.mServerChannelId);
            File file = new File(downloadDir + File.separator + this.espFileId);
            if (file.exists()) {
                this.loadGifImage(file);
                this.refreshContentUi();
            } else {
                ImageDownloadManager.getInstance().requestDownloadContentSameId(this.chatItem.getServerWorkspaceId(), this.chatItem.getServerChannelId(), messageId, espFileId, fileSize);
            }
        } else {
            ImageDownloadManager.getInstance().loadImage(this, this.chatItem.mServerChannelId, this.chatItem.getMessageId(), this.espFileId, this.fileSize, false);
        }

    }

    /**
     * Returns the text from the last dot on, dot included, so "a.b.GIF" gives ".GIF" and "photo"
     * gives "". Callers compare with equalsIgnoreCase for that reason. A null name throws
     * NullPointerException from contains.
     */
    public final String getFileExtension(String fileName) {
        return fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
    }

    /**
     * Repaints only; the new server file id arrives separately in onUploadSuccess.
     */
    @Override
    public void onUploadFinished(long messageId) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }
        this.refreshContentUi();
    }

    /**
     * Unlike onProgress, this does not repaint, so visibility stays as the SENDING or PENDING
     * branch last set it and only the texts and percentage move. Example: 512 of 2048 bytes gives
     * 51200 / 2048 = 25. max must be positive for the same division reason.
     */
    @Override
    public void onUploadProgress(long messageId, long taskId, long max, long progress) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logWarning("onFileUploadProgress messageId:" + messageId, TAG);
        this.fileImageSizeView.setText(DeviceUtils.formatFileSize(progress).replaceAll("[^\\d.]", "") + " / " + DeviceUtils.formatFileSize(max));
        this.fileDownloadProgress.setProgress((int) (progress * 100L / max));
    }

    /**
     * Scales the image to fit the bounds and then raises each side to a floor, so small images are
     * enlarged as well. Portrait and square images fit maxWidth by maxHeight with floors minWidth
     * and minHeight. Landscape images fit a maxWidth square with minWidth floors. With bounds of
     * 240, 250, 120 and 180: a 600x1000 image uses scale min(0.4, 0.25) to give 150x250; a 100x100
     * image uses scale 2.4 to give 240x240; a 1000x500 image uses scale min(0.24, 0.48) to give
     * 240x120. The floor can break the aspect ratio: 1000x100 gives 240x24, which is raised to
     * 240x120.
     */
    public Point computeFittedSize(int original_width, int original_height) {
        if (original_width <= original_height) {
            float xscale = (float) this.maxWidth / (float) original_width;
            float yscale = (float) this.maxHeight / (float) original_height;
            float scale = Math.min(xscale, yscale);
            float width = (float) original_width * scale;
            float height = (float) original_height * scale;
            width = Math.max((float) this.minWidth, width);
            height = Math.max((float) this.minHeight, height);
            return new Point(Math.round(width), Math.round(height));
        } else {
            float xscale = (float) this.maxWidth / (float) original_width;
            // The landscape branch divides by maxWidth on both axes, so a wide image is never
            // taller than maxWidth.
            float yscale = (float) this.maxWidth / (float) original_height;
            float scale = Math.min(xscale, yscale);
            float width = (float) original_width * scale;
            float height = (float) original_height * scale;
            width = Math.max((float) this.minWidth, width);
            height = Math.max((float) this.minWidth, height);
            return new Point(Math.round(width), Math.round(height));
        }
    }

    /**
     * Repaints so the indicators reflect the manager's task table without this message's task.
     */
    @Override
    public void onRemove(long messageId) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        this.refreshContentUi();
    }

    /**
     * Despite its name, this re-submits the local file for upload. The network check returns false
     * when the Wi-Fi signal is weak and has already shown a toast, so this only logs. Otherwise
     * the upload is queued with the current user's id and the item's constraint entry, and the
     * view repaints so the new upload task shows.
     */
    public void requestOtpFromServer(final long messageId) {
        Logger2.logWarning("getOTPFromServer : " + messageId, TAG);
        if (!this.isNetworkAvailable()) {
            Logger2.logWarning("getOTPFromServer : " + messageId + "  isNetworkNotAvailable", TAG);
            return;
        }

        ITeamsLifeCycleModule lifeModule = ModuleRegistry.getInstance().getLifecycleModule();
        ImageDownloadManager.getInstance().requestUploadContent(this.chatItem.getServerWorkspaceId(), this.chatItem.getServerChannelId(), this.chatItem.getMessageId(), lifeModule.getUserId(), this.mediaFileUri, this.chatItem.getConstraintMsgEntry());
        this.refreshContentUi();
    }

    /**
     * A null id is stored as "" so later TextUtils.isEmpty checks treat it as not uploaded. The id
     * is also written into the item's extra entity when one exists, so a later rebind from the
     * same item sees it. No repaint happens here.
     */
    @Override
    public void onUploadSuccess(long messageId, long taskId, String espFileId) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logWarning("onFileUploadSuccess  messageId:" + messageId, TAG);

        espFileId = espFileId == null ? "" : espFileId;

        this.espFileId = espFileId;
        if (this.chatItem.getMediaMessageExtraEntity() != null) {
            this.chatItem.getMediaMessageExtraEntity().withEspFileId(espFileId);
        }
    }

    /**
     * True only when the agent is not in the gate-in state and the entry exists and marks
     * downloads blocked; a null entry gives false.
     */
    public final boolean isDownloadBlocked(ConstraintEntry entry) {
        return !AgentWrapper.getInstance().isGateIn() && entry != null && entry.isBlockedDownload();
    }

    /**
     * downloadedFileLocation must be non-null, since the log line calls getAbsolutePath. Here any
     * GIF is decoded from the file whatever its size, unlike the 3 MB check in loadFileContent.
     * When the inherited downloadRequested flag is set, it is cleared before the viewer opens, so
     * a second completion event does not open it again. Nothing but a repaint happens when the
     * reported file does not exist.
     */
    @Override
    public void onComplete(final long messageId, final long taskId, final File downloadedFileLocation, boolean isFullyDownloaded) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logWarning("onFileDownloadSuccess messageId:" + messageId + " downloadedFileLocation:" + downloadedFileLocation.getAbsolutePath(), TAG);
        if (downloadedFileLocation.exists()) {
            if (this.getFileExtension(this.chatItem.getFileName()).equalsIgnoreCase(".gif")) {
                this.loadGifImage(downloadedFileLocation);
            } else {
                ImageDownloadManager.getInstance().loadImage(this, this.chatItem.getServerChannelId(), messageId, this.espFileId, this.fileSize, false);
            }

            if (this.downloadRequested) {
                this.downloadRequested = false;
                String fileContext = MediaMessageUtils.getInfo2(this.chatItem.getMessageText());
                MediaViewerLauncher.openEditableImageViewer(
                        this.getContext(),
                        fileContext, downloadedFileLocation, this.fileSize,
                        this.channelInfo.getWorkspaceTenantId(),
                        this.chatItem.getServerChannelId(),
                        this.chatItem.getServerWorkspaceId(),
                        messageId,
                        this.espFileId,
                        this.chatItem.getConstraintMsgEntry()
                );
            }
        }

        this.refreshContentUi();
    }

    /**
     * Hands the reported file to ShareIntents together with the item's message type and the cached
     * media content type.
     */
    @Override
    public void onError(long messageId, long taskId, File downloadedFileLocation) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }
        MessageType contentType = this.chatItem.getMsgType();
        ShareIntents.shareFile(this.getContext(), contentType, downloadedFileLocation, this.mediaContentType);
    }

    @Override
    public void onUploadQueued(long messageId) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logWarning("onUploadTaskStart messageId:" + messageId, TAG);
        this.refreshContentUi();
    }

    /**
     * Reads the mode from channelInfo, so bind must have supplied it; onClick drops every click
     * while it is true.
     */
    public final boolean isEditMode() {
        return this.channelInfo.isChannelFragmentEditMode();
    }

    /**
     * Repaints for this message only, after logging.
     */
    @Override
    public void onResume3(long messageId, long taskId) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logWarning("onFileDownloadCancelled  messageId:" + messageId, TAG);
        this.refreshContentUi();
    }

    /**
     * Repaints so the PENDING or SENDING branch can show the new upload task.
     */
    @Override
    public void onUploadStart(long messageId, long taskId) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logWarning("onFileUploadStart messageId:" + messageId, TAG);
        this.refreshContentUi();
    }

    /**
     * Only the Wi-Fi signal helper decides the result. A false result also shows a deduplicated
     * toast, so callers need not warn again.
     */
    public final boolean isNetworkAvailable() {
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(this.getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Repaints first so the failure state is visible before any dialog. Status "406005" shows the
     * upload-failed title with the infected-file message and then deletes the failed message.
     * "406006" shows a plain upload-failed toast. Any other status only repaints.
     */
    @Override
    public void onUploadFail(long messageId, long taskId, String errorStatus) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logWarning("onFileUploadFail messageId:" + messageId + " ErrorStatus:" + errorStatus, TAG);
        this.refreshContentUi();

        if ("406005".equals(errorStatus)) {
            this.chatItemClickListener.onLinkOpened(CommonUtils.getStringSafe(this.getContext(), R.string.chatroom_file_upload_failed_title), CommonUtils.getStringSafe(this.getContext(), R.string.chatroom_file_upload_infected_virus_file));
            this.deleteFailedMessage(this.chatItem);
        } else if ("406006".equals(errorStatus)) {
            ToastUtil.showToast(this.getContext(), CommonUtils.getStringSafe(this.getContext(), R.string.chatroom_file_upload_failed));
        }
    }

    /**
     * Null-safe on both chatItem and its constraint entry. The gate-in state switches the
     * restriction off entirely.
     */
    public final boolean isOfficeThumbnailOnly() {
        return !AgentWrapper.getInstance().isGateIn() && this.chatItem != null && this.chatItem.getConstraintMsgEntry() != null && this.chatItem.getConstraintMsgEntry().isOnlyVisibleInOfficeThumbnail();
    }

    /**
     * Disk caching is off, so each call decodes the file again. The target's callbacks go through
     * this view's own setters, so the office-only check and frame sizing apply to the loading,
     * failure and GIF drawables alike.
     */
    public final void loadGifImage(File downloadedFileLocation) {
        File finalGifFile = new File(downloadedFileLocation.getPath());
        ImageLoader.getRequestManager(CommonApplication.getAppContext()).load(finalGifFile).placeholder(com.lansabex.docviewer.R.drawable.bubble_image_view_default_bg).diskCacheStrategy(DiskCacheStrategy.NONE).into(new DrawableTarget<AnimatedDrawableBase>() {
            @Override
            public void onLoadStarted(Drawable placeholderDrawable) {
                ImageChannelMessageView.this.setImageDrawable(ImageChannelMessageView.this.getContext().getResources().getDrawable(R.drawable.app_message_image_loading));
            }

            @Override
            public void onLoadFailed(Exception e, Drawable placeholderDrawable) {
                Logger2.logError("mImageUrl onLoadFailed : " + e, "AppImageView");
                ImageChannelMessageView.this.setImageDrawable(ImageChannelMessageView.this.getContext().getResources().getDrawable(R.drawable.app_message_image_loading_fail));
            }

            @Override
            public void onResourceReady(AnimatedDrawableBase gifDrawable, ResourceReadyListener<? super AnimatedDrawableBase> transition) {
                // A null resource falls back to the default bubble background through
                // setImageResId, which again sizes the frame from that drawable.
                if (gifDrawable == null) {
                    ImageChannelMessageView.this.setImageResId(com.lansabex.docviewer.R.drawable.bubble_image_view_default_bg);
                    Logger2.logError("resource is null", getLogTag());
                } else {
                    // Playback is started, from frame index 4, only when the drawable reports
                    // active playback but is not running; otherwise it is just displayed as
                    // delivered.
                    if (gifDrawable.isPlaybackActive() && !gifDrawable.isRunning()) {
                        ImageChannelMessageView.this.setImageDrawable(gifDrawable);
                        gifDrawable.setFrameIndex(4);
                        gifDrawable.start();
                    } else {
                        ImageChannelMessageView.this.setImageDrawable(gifDrawable);
                    }

                }
            }
        });
    }

    /**
     * The max box is what every loading branch of bindFileContent reserves until real content
     * arrives.
     */
    public Point getDefaultImageViewSize() {
        return new Point(this.maxWidth, this.maxHeight);
    }

    @Override
    public String getImageKey() {
        return this.imageKey;
    }

    @Override
    public Context getImageViewContext() {
        return this.fileImageView.getContext();
    }

    /**
     * 120 dp square used by setImageResourceAndKey. setImageBitmap2 builds its 120 dp box for null
     * bitmaps separately, with dpToPx.
     */
    public Point getLoadFailImageViewSize() {
        return new Point(UiUtils.dpToPxRounded(this.getContext(), 120.0F), UiUtils.dpToPxRounded(this.getContext(), 120.0F));
    }

    @Override
    public ViewGroup getReactionLayout() {
        return this.reactionLayout;
    }

    @Override
    public void onUploadCancelled(long messageId, long taskId) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logWarning("onFileUploadCancelled  messageId:" + messageId, TAG);
        this.refreshContentUi();
    }

    /**
     * Reads the cached messageId, espFileId and fileSize fields, so bindFileContent must run
     * before it can show correct values. Only the four statuses below are handled; any other
     * status leaves the views as they were. The time text shows only for SUCCESS.
     */
    public final void refreshContentUi() {
        if (chatItem == null) {
            return;
        }

        Logger2.logWarning("refreshContentUi : " + this.messageId + this.chatItem.getMessageStatus(), TAG);
        switch (this.chatItem.getMessageStatus()) {
            case PENDING:
                // Upload tasks are keyed by message id, and download tasks by server file id in
                // the SUCCESS branch.
                ContentUploadTask upload = ImageDownloadManager.getInstance().getUploadTask(this.messageId);
                this.timeTextView.setVisibility(View.GONE);
                // With an unfinished upload task, both inner branches give the same uploading
                // state: spinner at 0, size text showing the full file size, failure views hidden.
                if (upload != null && !upload.isFinished()) {
                    if (upload.isPending()) {
                        Logger2.logWarning("refreshContentUi PENDING: " + this.messageId + ": isPendding : case 2", TAG);
                        this.transferStatusContainer.setVisibility(View.VISIBLE);
                        this.fileDownloadProgress.setVisibility(View.VISIBLE);
                        this.fileDownloadProgress.setProgress(0);
                        this.mediaRetryImageView.setVisibility(View.GONE);
                        this.sendFailureContainer.setVisibility(View.GONE);
                        this.failToSendText.setVisibility(View.GONE);
                        this.fileTransferStatus.setVisibility(View.VISIBLE);
                        this.fileTransferStatus.setText(R.string.uploading);
                        this.fileImageSizeView.setVisibility(View.VISIBLE);
                        this.fileImageSizeView.setText(DeviceUtils.formatFileSize(this.fileSize));
                    } else {
                        Logger2.logWarning("refreshContentUi PENDING: " + this.messageId + ": case 3", TAG);
                        this.transferStatusContainer.setVisibility(View.VISIBLE);
                        this.fileDownloadProgress.setVisibility(View.VISIBLE);
                        this.fileDownloadProgress.setProgress(0);
                        this.mediaRetryImageView.setVisibility(View.GONE);
                        this.sendFailureContainer.setVisibility(View.GONE);
                        this.failToSendText.setVisibility(View.GONE);
                        this.fileTransferStatus.setVisibility(View.VISIBLE);
                        this.fileTransferStatus.setText(R.string.uploading);
                        this.fileImageSizeView.setVisibility(View.VISIBLE);
                        this.fileImageSizeView.setText(DeviceUtils.formatFileSize(this.fileSize));
                    }
                } else {
                    // No task, or a finished one: with no server file id the send failed, so the
                    // retry or delete controls appear; with one the spinner stays visible and the
                    // failure views are hidden.
                    Logger2.logWarning("refreshContentUi PENDING: " + this.messageId + ": case 1", TAG);
                    this.transferStatusContainer.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(this.espFileId)) {
                        this.fileDownloadProgress.setVisibility(View.GONE);
                        this.mediaRetryImageView.setVisibility(View.GONE);
                        this.showRetryView();
                    } else {
                        this.fileDownloadProgress.setVisibility(View.VISIBLE);
                        this.mediaRetryImageView.setVisibility(View.GONE);
                        this.sendFailureContainer.setVisibility(View.GONE);
                        this.failToSendText.setVisibility(View.GONE);
                    }
                    this.fileImageSizeView.setVisibility(View.VISIBLE);
                    this.fileImageSizeView.setText(DeviceUtils.formatFileSize(this.fileSize));
                    this.fileTransferStatus.setVisibility(View.GONE);
                }
                break;
            // Always shows the failure controls; showRetryView decides between retry and delete
            // from whether the local file still exists.
            case FAILED:
                this.transferStatusContainer.setVisibility(View.VISIBLE);
                this.fileDownloadProgress.setVisibility(View.GONE);
                this.mediaRetryImageView.setVisibility(View.GONE);
                this.showRetryView();
                this.fileImageSizeView.setVisibility(View.VISIBLE);
                this.fileImageSizeView.setText(DeviceUtils.formatFileSize(this.fileSize));
                this.fileTransferStatus.setVisibility(View.GONE);
                break;
            // The progress value is not reset here, so the spinner keeps the last percentage set
            // by onUploadProgress.
            case SENDING:
                this.transferStatusContainer.setVisibility(View.VISIBLE);
                this.fileDownloadProgress.setVisibility(View.VISIBLE);
                this.mediaRetryImageView.setVisibility(View.GONE);
                this.fileTransferStatus.setVisibility(View.VISIBLE);
                this.fileTransferStatus.setText(R.string.uploading);
                this.fileImageSizeView.setVisibility(View.VISIBLE);
                this.fileImageSizeView.setText(DeviceUtils.formatFileSize(this.fileSize));
                break;
            case SUCCESS:
                // SUCCESS means the message is on the server, so the branches below describe the
                // download side.
                PeriodicTask periodicTask = ImageDownloadManager.getInstance().getDownloadTask(this.espFileId);
                this.timeTextView.setVisibility(View.VISIBLE);
                // With no active download task, or a repeating one, the view checks for a partial
                // temp file. If one exists, the retry icon and "downloaded / total" appear;
                // otherwise the whole status container is hidden because nothing is pending.
                if (periodicTask == null || periodicTask.isRepeating()) {
                    Logger2.logWarning("refreshContentUi SUCCESS : " + this.messageId + " mEspFileId:" + this.espFileId + " case 1", TAG);
                    String tempFilePath = ImageDownloadManager.getTempFilePath(this.chatItem.getServerChannelId(), this.espFileId);
                    File downloadLocationFile = new File(tempFilePath);
                    if (downloadLocationFile.exists()) {
                        Logger2.logWarning("refreshContentUi SUCCESS : " + this.messageId + ": case 1-1", TAG);

                        this.transferStatusContainer.setVisibility(View.VISIBLE);
                        this.fileDownloadProgress.setVisibility(View.GONE);
                        this.mediaRetryImageView.setVisibility(View.VISIBLE);
                        this.fileImageSizeView.setVisibility(View.VISIBLE);
                        // Example: a 1.5 MB temp file of a 4 MB image shows "1.5 / 4 MB" if the
                        // formatter prints those values; the regex strips the unit from the first
                        // part.
                        this.fileImageSizeView.setText(DeviceUtils.formatFileSize(downloadLocationFile.length()).replaceAll("[^\\d.]", "") + " / " + DeviceUtils.formatFileSize(this.fileSize));
                        this.fileTransferStatus.setVisibility(View.GONE);
                    } else {
                        Logger2.logWarning("refreshContentUi SUCCESS : " + this.messageId + ": case 1-2", TAG);
                        this.transferStatusContainer.setVisibility(View.GONE);
                    }
                } else if (periodicTask.isCancelled()) {
                    Logger2.logWarning("refreshContentUi SUCCESS : " + this.messageId + ": isPendding", TAG);
                    this.transferStatusContainer.setVisibility(View.VISIBLE);
                    this.fileDownloadProgress.setVisibility(View.VISIBLE);
                    this.fileDownloadProgress.setProgress(0);
                    this.mediaRetryImageView.setVisibility(View.GONE);
                    this.fileTransferStatus.setVisibility(View.VISIBLE);
                    this.fileTransferStatus.setText(R.string.downloading);
                    this.fileImageSizeView.setVisibility(View.VISIBLE);
                    this.fileImageSizeView.setText(DeviceUtils.formatFileSize(this.fileSize));
                } else {
                    // An active task shows the downloading label and zeroes the spinner, but
                    // leaves the size text as onProgress last wrote it.
                    Logger2.logWarning("refreshContentUi SUCCESS : " + this.messageId + ": case 3", TAG);
                    this.transferStatusContainer.setVisibility(View.VISIBLE);
                    this.fileDownloadProgress.setVisibility(View.VISIBLE);
                    this.fileDownloadProgress.setProgress(0);
                    this.mediaRetryImageView.setVisibility(View.GONE);
                    this.fileTransferStatus.setVisibility(View.VISIBLE);
                    this.fileTransferStatus.setText(R.string.downloading);
                    this.fileImageSizeView.setVisibility(View.VISIBLE);
                }
        }

        // Debug mode writes the item's debug string after every repaint.
        if (ChannelMessageView.debugMode) {
            this.getDebugTextView().setText(this.chatItem.getDebugString());
        }

    }

    /**
     * A locked message hides the read status and divider. Otherwise a non-empty status string is
     * shown with its color, and an empty or null one hides both.
     */
    @Override
    public void handleMessage(RecallState recallState, String msgStatus, ChatType chatType, boolean isIncoming) {
        if (this.isMessageLocked(chatType, isIncoming)) {
            this.readStatusText.setVisibility(View.GONE);
            this.readStatusDivider.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(msgStatus)) {
            this.readStatusText.setText(msgStatus);
            this.readStatusText.setTextColor(this.getStatusTextColor(msgStatus));
            this.readStatusText.setVisibility(View.VISIBLE);
            this.readStatusDivider.setVisibility(View.VISIBLE);
        } else {
            this.readStatusText.setVisibility(View.GONE);
            this.readStatusDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Resizes the container, not the ImageView, so the progress and status overlays in it follow
     * the image frame.
     */
    public final void setImageSize(int width, int height) {
        ViewGroup.LayoutParams para = this.fileViewContainer.getLayoutParams();
        para.width = width;
        para.height = height;
        this.fileViewContainer.setLayoutParams(para);
    }

    /**
     * With the local file still present, the original background, the retry button and the failure
     * text appear. Without it, only deletion is offered: the delete background is shown, the
     * cancel button is reset to wrap-content with zero margins and padding, and the retry button
     * is hidden. Either way the container is made visible.
     */
    public final void showRetryView() {
        boolean isMediaFileExists = this.mediaFileUri != null && new File(this.mediaFileUri).exists();
        Logger2.logWarning("refreshContentUi showRetryView : " + this.messageId + isMediaFileExists, TAG);
        Logger2.logWarning("refreshContentUi showRetryView : " + this.espFileId + isMediaFileExists, TAG);
        if (isMediaFileExists) {
            this.sendFailureContainer.setVisibility(View.VISIBLE);
            this.sendFailureContainer.setBackground(this.sendFailureBackground);
            this.retrySendButton.setVisibility(View.VISIBLE);
            this.failToSendText.setVisibility(View.VISIBLE);
        } else {
            this.sendFailureContainer.setVisibility(View.VISIBLE);
            this.sendFailureContainer.setBackgroundResource(R.drawable.ic_btn_sending_failure_delete);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            para.setMargins(0, 0, 0, 0);
            this.cancelSendButton.setLayoutParams(para);
            this.cancelSendButton.setPadding(0, 0, 0, 0);
            this.retrySendButton.setVisibility(View.GONE);
            this.failToSendText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or recycled bitmap gets a 120 dp square frame; otherwise the frame comes from
     * computeFittedSize. The repaint afterwards keeps the status overlay in step with the new
     * frame.
     */
    @Override
    public void setImageBitmap2(Bitmap bitmap) {
        if (this.isOfficeThumbnailOnly()) {
            this.showPlaceholderImage();
        } else {
            Point point;
            if (bitmap == null || bitmap.isRecycled()) {
                point = new Point(UiUtils.dpToPx(120), UiUtils.dpToPx(120));
            } else {
                point = this.computeFittedSize(bitmap.getWidth(), bitmap.getHeight());
            }

            this.setImageSize(point.x, point.y);
            this.fileImageView.setImageBitmap(bitmap);
            this.refreshContentUi();
        }
    }

    /**
     * Shows a fixed forwarded label; the poster argument is not shown.
     */
    @Override
    public void onActionResult(boolean isForwarded, String originalPoster) {
        if (isForwarded) {
            this.forwardedTextView.setVisibility(View.VISIBLE);
            String senderInfo = CommonApplication.getAppContext().getString(R.string.forwarded);
            this.forwardedTextView.setText(senderInfo);
        } else {
            this.forwardedTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Member type 4 loads the avatar through the external-user loader with the sender's name;
     * every other type uses the loader that takes the image URL and user type.
     */
    @Override
    public void onResult(boolean showProfile, String profileImageUrl, String senderId, String senderName) {
        if (showProfile) {
            this.profileContainer.setVisibility(View.VISIBLE);
            if (this.chatItem.getMemberType() == 4) {
                ProfileImageLoader2.loadExternalUserProfileImage(this.profileImageView, senderId, senderName);
            } else {
                ProfileImageLoader2.loadProfileImageWithStatus(this.profileImageView, senderId, profileImageUrl, this.chatItem.getSenderUserTypeCd());
            }
        } else {
            this.profileContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Subscribes on attach and unsubscribes on detach, so only views on screen rebind on code
     * 20010.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MessageBus2.subscribe(this, this.messageFilter);
    }

    /**
     * A true result from ClickGuard.tryPost drops the click as a repeat, and edit mode ignores
     * every click. handleViewClick runs for all other clicks, except the policy-blocked file tap,
     * which returns early.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.tryPost()) {
            return;
        }

        if (this.isEditMode()) {
            return;
        }

        // Tapping the bubble reaches onMessageReply only for sent messages that have a server file
        // id.
        if (v == this.containerLayout) {
            if (this.chatItemClickListener != null && this.chatItem != null &&
                    !TextUtils.isEmpty(this.espFileId)  && this.chatItem.getMessageStatus() == com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
                this.chatItemClickListener.onMessageReply(this.chatItem);
            }
        } else if (v == this.profileImageView) {
            if (this.chatItemClickListener != null) {
                this.chatItemClickListener.onSmartAction(this, this.chatItem.getSenderId(), this.name, this.chatItem.getSenderUserTypeCd(),
                        this.chatItem.getSenderEpId());
            }
        } else if (v == this.fileDownloadProgress) {
            Logger2.logWarning("Progress Bar Clicked STOP -> " + this.messageId, TAG);
            if (this.chatItem.getMessageStatus() != com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {

                ImageDownloadManager.getInstance().cancelUpload(this.chatItem.getMessageId());
            } else {
                ImageDownloadManager.getInstance().cancelDownload(this.espFileId);
            }
        } else if (v == this.mediaRetryImageView) {
            Logger2.logWarning("Progress Bar Clicked RETRY -> " + this.messageId + " status:" + this.chatItem.getMessageStatus(), TAG);
            if (this.chatItem.getMessageStatus() == com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
                this.requestDownload(this.chatItem);
            } else {
                this.requestOtpFromServer(this.messageId);
            }
        } else if (v == this.fileViewContainer) {
            // downloads may be blocked by the security policy
            if (this.isDownloadBlocked(this.chatItem.getConstraintMsgEntry())) {
                ToastUtil.showResToastWithDuration(this.getContext(), R.string.st_vchat_unauthorized_message_according_to_secure_policy, Toast.LENGTH_SHORT);
                return;
            } else {
                // onItemClick is inherited. The repaint right after lets a transfer it starts show
                // at once.
                onItemClick(chatItem);
                this.refreshContentUi();
            }
        } else if (v == this.readStatusText) {
            // Tapping the read-status text goes to onMessageEdit.
            if (this.chatItemClickListener != null && this.chatItem != null) {
                this.chatItemClickListener.onMessageEdit(this.chatItem);
            }
        } else if (v == this.retrySendButton) {
            Logger2.logWarning("Progress Bar Clicked RETRY -> " + this.messageId + " status:" + this.chatItem.getMessageStatus(), TAG);
            if (this.chatItem.getMessageStatus() == com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
                this.requestDownload(this.chatItem);
            } else {
                this.requestOtpFromServer(this.messageId);
            }
        } else if (v == this.cancelSendButton) {
            // The cancel button deletes the message through the listener.
            if (chatItemClickListener != null) {
                this.chatItemClickListener.onMessageDelete(this.chatItem);
            }
        }


        // Reached for every click that passes the repeat and edit-mode guards, including those
        // handled above; only the blocked file tap returns before it.
        super.onClick(v);
    }

    @Override
    public void onDetachedFromWindow() {
        // Unsubscribing before super mirrors onAttachedToWindow, which subscribes after super.
        MessageBus2.unsubscribe(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onLongClick(View view) {
        // A file long press opens the bubble menu only for a sent, available file and passes true.
        // The container long press always passes false. Both vibrate for 5 ms.
        if (view == this.fileViewContainer) {
            if (this.chatItem.getMessageStatus() == com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS && !this.isFileUnavailable(this.chatItem)) {
                if (this.chatItemClickListener != null) {
                    ChannelMessageView.vibrator.vibrate(5L);
                    this.chatItemClickListener.onMessageBubbleLongPress(this, this.chatItem, true);
                }
            }
        } else if (view == this.containerLayout && (this.chatItemClickListener != null)) {
            ChannelMessageView.vibrator.vibrate(5L);
            this.chatItemClickListener.onMessageBubbleLongPress(this, this.chatItem, false);
        }

        // The long click is consumed, so the lift after it is no click (the photo's thread would open under its menu).
        return true;
    }

    /**
     * The frame takes the drawable's intrinsic size, so GIFs and resource drawables are not fitted
     * by computeFittedSize. A drawable without intrinsic size reports -1, which as a layout size
     * equals MATCH_PARENT. drawable must be non-null.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (this.isOfficeThumbnailOnly()) {
            this.showPlaceholderImage();
        } else {
            Point point = new Point(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            this.setImageSize(point.x, point.y);
            this.fileImageView.setImageDrawable(drawable);
            this.refreshContentUi();
        }
    }

    @Override
    public void onCancel(long messageId) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logWarning("onDownloadTaskStart messageId:" + messageId, TAG);
        this.refreshContentUi();
    }

    /**
     * Loads the resource and passes it to setImageDrawable, so its frame also follows the
     * intrinsic size.
     */
    @Override
    public void setImageResId(int resId) {
        if (this.isOfficeThumbnailOnly()) {
            this.showPlaceholderImage();
        } else {
            this.setImageDrawable(ColorUtil.loadDrawable(this.getContext(), resId));
        }
    }

    /**
     * Consecutive messages from the same sender hide the avatar and name row.
     */
    @Override
    public void setContinuousMessage(boolean isContinuous) {
        if (isContinuous) {
            this.profileImageView.setVisibility(View.GONE);
            this.nameLayout.setVisibility(View.GONE);
        } else {
            this.profileImageView.setVisibility(View.VISIBLE);
            this.nameLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A null or empty date hides the date header.
     */
    @Override
    public void setDate(CharSequence dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            this.dateTextView.setVisibility(View.GONE);
        } else {
            this.dateTextView.setVisibility(View.VISIBLE);
            this.dateTextView.setText(dateStr);
        }
    }

    @Override
    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    /**
     * The raw name is stored even when empty, and the profile click passes it on; only the label
     * falls back to the unknown string.
     */
    @Override
    public void setName(CharSequence name) {
        this.name = name;
        Context context = this.getContext();
        CharSequence nameLabel = TextUtils.isEmpty(name) ? context.getResources().getText(R.string.unknown) : name;
        this.nameTextView.setText(nameLabel);
    }

    /**
     * The selection background follows the selected state after the superclass updates it.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            this.selectedBgView.setVisibility(View.VISIBLE);
        } else {
            this.selectedBgView.setVisibility(View.GONE);
        }
    }

    /**
     * FAILED only shows the failure controls, without a full repaint. SENDING repaints. Any other
     * status hides the failure container and text.
     */
    @Override
    public void setSendStatus(MessageSendStatusListener.SendStatus status) {
        Logger2.logWarning("refreshContentUi setSendStatus : " + status + this.messageId, TAG);
        if (status == MessageSendStatusListener.SendStatus.FAILED) {
            this.showRetryView();
        } else if (status == MessageSendStatusListener.SendStatus.SENDING) {
            this.refreshContentUi();
        } else {
            this.sendFailureContainer.setVisibility(View.GONE);
            this.failToSendText.setVisibility(View.GONE);
        }
    }

    /**
     * If formatting with the bold name throws, the fallback joins the plain pinned-by string and
     * the bold name with a space.
     */
    @Override
    public void onResult(boolean isPinned, String pinnedBy) {
        if (isPinned) {
            this.pinnedMessageView.setVisibility(View.VISIBLE);
            try {
                String senderInfo = CommonApplication.getAppContext().getString(R.string.pinnedby, Html.fromHtml("<b>" + pinnedBy + "</b>"));
                this.pinnedMessageView.setText(senderInfo);
            } catch (Exception e) {
                e.printStackTrace();
                this.pinnedMessageView.setText(this.getContext().getString(R.string.pinnedby) + " " + Html.fromHtml("<b>" + pinnedBy + "</b>"));
            }
        } else {
            this.pinnedMessageView.setVisibility(View.GONE);
        }

    }

    /**
     * The time is shown only for sent messages, matching the SUCCESS branch of refreshContentUi.
     */
    public void updateTimeText() {
        if (this.chatItem.getMessageStatus() != com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
            this.timeTextView.setVisibility(View.GONE);
        } else {
            this.timeTextView.setVisibility(View.VISIBLE);
            this.timeTextView.setText(this.getFormattedMsgTime());
        }
    }

    /**
     * Shows a fixed image icon in a 120 dp square, then repaints.
     */
    @Override
    public void setImageResourceAndKey(int loadFailResId, String imageKey) {
        final Point size = this.getLoadFailImageViewSize();
        this.setImageSize(size.x, size.y);
        this.fileImageView.setImageResource(com.lansabex.docviewer.R.drawable.icn_talk_image_40);
        this.refreshContentUi();
    }

    /**
     * Applies the current font size to the file name only.
     */
    @Override
    public void onTextSizeChanged() {
        this.fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
    }

    @Override
    public void onHeightChanged(int height) {

    }

    @Override
    public void onDownloadStarted(long messageId, long taskId) {

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_image_teams;
    }

    static {
        // Simple class name as the log tag.
        TAG = ImageChannelMessageView.class.getSimpleName();
    }
}
