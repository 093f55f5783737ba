/*
 * Renders one channel chat bubble that holds several child images or files. initView finds the
 * child views, wires the click listeners and caches the failure container's original background
 * and the cancel button's original layout and padding. bind sets the reply, saved and pinned
 * labels, shows either the image tile layout (when every child is an image) or the file tile
 * layout, and then calls updateContentUi. The upload and download callbacks ignore events for
 * other messages and call refresh, which re-applies progress from ImageDownloadManager and toggles
 * the send-failure controls for pending messages. Download completion opens a viewer only while
 * the downloadRequested flag is set, and clears that flag so one request opens one viewer.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.widget.ChannelTileFileListLayout;
import com.lansabex.teams.main.widget.ChannelTileImageListLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageListener2;
import unnamed.CollectionUtil;
import unnamed.CommonUtils;
import unnamed.ContinuousMessageListener;
import unnamed.DateView;
import unnamed.ClickGuard;
import unnamed.DeviceUtils;
import unnamed.ChannelBubbleView;
import unnamed.UiUtils;
import unnamed.FileDownloadListener;
import unnamed.FileUploadListener;
import unnamed.FontSizeUtil;
import unnamed.StatusListener2;
import unnamed.ImageDownloadManager;
import unnamed.Logger2;
import unnamed.MediaMessageUtils;
import unnamed.MediaViewerLauncher;
import unnamed.MessageSendStatusListener;
import unnamed.ModuleRegistry;
import unnamed.MultiChildItemClickListener;
import unnamed.NamedItem;
import unnamed.ResultCallback8;
import unnamed.ProfileImageLoader2;
import unnamed.ResultCallback5;
import unnamed.ReactionView;
import unnamed.ChatMessageListener4;
import unnamed.TranslationListener;
import unnamed.ToastUtil;
import unnamed.TransferTaskListener;
import unnamed.ContentUploadTask;

/**
 * 다중 이미지/ 파일 메시지뷰
 */
public class MultiChannelMessageView extends ChannelMessageView implements DateView, NamedItem, ResultCallback5, MessageSendStatusListener,
        ChatMessageListener4, ContinuousMessageListener, ResultCallback8, StatusListener2, TranslationListener, ChannelBubbleView,
        View.OnLongClickListener, FileUploadListener, FileDownloadListener, MultiChildItemClickListener, TransferTaskListener {

    /**
     * Bubble body. A click asks the listener to reply, but only for sent messages. A long click
     * opens the bubble menu unless the message was recalled or deleted.
     */
    public RelativeLayout containerLayout;

    public ProfileImageView profileImageView;
    public FrameLayout profileContainer;

    public ConstraintLayout nameLayout;
    /**
     * timeTextView is shown only when the send status is SUCCESS. failToSendText is shown whenever
     * the send-failure container is shown.
     */
    public TextView nameTextView, timeTextView, failToSendText, readStatusText;
    public View readStatusDivider;

    public TextView pinnedMessageText, viewAllReplyText;
    public TextView dateTextView;

    public View selectedBgView;

    /**
     * retrySendButton starts a new upload of every child. cancelSendButton asks the listener to
     * delete the failed message. showSendFailure switches between a retry-and-delete layout and a
     * delete-only layout.
     */
    public View sendFailureContainer, retrySendButton, cancelSendButton;

    public static final String TAG = MultiChannelMessageView.class.getSimpleName();
    /**
     * Holds the raw value passed to setName before the unknown-name fallback, so it can be empty.
     * It is handed to onSmartAction when the profile image is clicked.
     */
    public CharSequence name;
    public ChannelTileImageListLayout imageListLayout;
    public ChannelTileFileListLayout fileListLayout;
    public View savedDivider;
    public TextView savedTextView, forwardedMessageText;
    public LinearLayout reactionLayout;
    /**
     * Passed to both createImageItems and createFileItems in bind. It is true from the
     * constructor, and because it is public a caller can change it before bind.
     */
    public boolean showPreview;
    /**
     * Original background of the failure container, captured in initView. The delete-only branch
     * of showSendFailure replaces it, and the full branch puts it back, so a reused view does not
     * keep the delete-only look.
     */
    private Drawable failureContainerBackground;
    /**
     * Original layout params of the cancel button. The delete-only branch replaces them with
     * zero-margin params, and the full branch restores them when they are not null.
     */
    private ViewGroup.LayoutParams cancelButtonParams;
    /**
     * Original cancel-button padding in left, top, right, bottom order, the same order setPadding
     * takes. The delete-only branch zeroes the padding, and the full branch restores these four
     * values.
     */
    private int[] cancelButtonPadding;

    /**
     * Calls the superclass constructor and then enables previews for the tiles that bind builds.
     */
    public MultiChannelMessageView(Context context) {
        super(context);
        showPreview = true;
    }

    /**
     * Runs super.initView first and then looks up this layout's views. The cached background,
     * params and padding must be read here, before showSendFailure can change them.
     */
    @Override
    public void initView() {
        super.initView();

        dateTextView = findViewById(com.lansabex.squaremessenger.R.id.dateTextView);
        reactionLayout = findViewById(com.lansabex.squaremessenger.R.id.reaction_layout);
        selectedBgView = findViewById(com.lansabex.squaremessenger.R.id.seleted_bg_view);
        // This id comes from the docviewer module's R class, while the other ids use
        // squaremessenger's R. The listener calls below need it to resolve to a view in
        // list_item_bubble_multi_teams.
        containerLayout = findViewById(com.lansabex.docviewer.R.id.container);
        containerLayout.setOnClickListener(this);
        containerLayout.setOnLongClickListener(this);
        profileContainer = findViewById(com.lansabex.squaremessenger.R.id.profile_container);
        profileImageView = findViewById(com.lansabex.squaremessenger.R.id.profileImageView);
        profileImageView.setOnClickListener(this);
        forwardedMessageText = findViewById(com.lansabex.squaremessenger.R.id.txt_forwarded_message);

        nameLayout = findViewById(com.lansabex.squaremessenger.R.id.namelayout);
        nameTextView = findViewById(com.lansabex.squaremessenger.R.id.nameTextView);

        timeTextView = findViewById(com.lansabex.squaremessenger.R.id.timeTextView);
        failToSendText = findViewById(com.lansabex.squaremessenger.R.id.fail_to_send_text);
        readStatusDivider = findViewById(com.lansabex.squaremessenger.R.id.read_status_divider);
        readStatusText = findViewById(com.lansabex.squaremessenger.R.id.read_status_text);
        // The long-click listener set here falls into onLongClick, which acts only on
        // containerLayout but returns true for every view. A long press on the read count is
        // therefore consumed with no action.
        readStatusText.setOnClickListener(this);
        readStatusText.setOnLongClickListener(this);

        pinnedMessageText = findViewById(com.lansabex.squaremessenger.R.id.pinned_msg);
        savedDivider = findViewById(com.lansabex.squaremessenger.R.id.saved_divider);
        savedTextView = findViewById(com.lansabex.squaremessenger.R.id.textView_saved);
        viewAllReplyText = findViewById(com.lansabex.squaremessenger.R.id.textViewAllReply);

        sendFailureContainer = findViewById(com.lansabex.squaremessenger.R.id.send_failure_container);
        retrySendButton = findViewById(com.lansabex.squaremessenger.R.id.retry_send_btn);
        retrySendButton.setOnClickListener(this);
        cancelSendButton = findViewById(com.lansabex.squaremessenger.R.id.cancel_send_btn);
        cancelSendButton.setOnClickListener(this);
        // Captured before any failure state is drawn, so showSendFailure can restore the original
        // layout after a delete-only display.
        failureContainerBackground = sendFailureContainer.getBackground();
        cancelButtonParams = cancelSendButton.getLayoutParams();
        cancelButtonPadding = new int[]{cancelSendButton.getPaddingLeft(), cancelSendButton.getPaddingTop(),
                cancelSendButton.getPaddingRight(), cancelSendButton.getPaddingBottom()};

        imageListLayout = findViewById(com.lansabex.squaremessenger.R.id.tile_image_list_layout);
        // Both tile layouts report child clicks, long clicks and cancel taps to the
        // MultiChildItemClickListener methods of this view.
        imageListLayout.setOnMultiChildItemClickListener(this);
        fileListLayout = findViewById(com.lansabex.squaremessenger.R.id.tile_file_list_layout);
        fileListLayout.setOnMultiChildItemClickListener(this);
    }

    /**
     * Calls super.bind first, then reads chatItem rather than the item argument. This class never
     * assigns chatItem, so it relies on the state that super.bind leaves.
     */
    @Override
    public void bind(ChannelInfoModel info, ChannelChatItem item, boolean isPendingMessage, ChannelViewType type) {

        super.bind(info, item, isPendingMessage, type);

        // The "view all replies" text is set and shown only when hasTopLevelReplies reports
        // replies for this view type. Otherwise it is hidden, which clears it on a reused view.
        if (hasTopLevelReplies(type)) {
            viewAllReplyText.setText(getViewAllReplyString());
            viewAllReplyText.setVisibility(View.VISIBLE);
        }
        else {
            viewAllReplyText.setVisibility(View.GONE);
        }

        // The divider appears only when the message is both important and pinned. The saved label
        // below needs only the important flag.
        if (chatItem.isImportantMessage() && chatItem.isPinnedMessage()) {
            savedDivider.setVisibility(View.VISIBLE);
        }
        else {
            savedDivider.setVisibility(View.GONE);
        }

        if (chatItem.isImportantMessage()) {
            savedTextView.setVisibility(View.VISIBLE);
        }
        else {
            savedTextView.setVisibility(View.GONE);
        }

        Logger2.logError("item size : " + item.getMultiChildList().size(), "debugtest");
        // Builds a list parallel to the child list: index i is true when child i is a
        // DELETED_FILE. For example, children [image, deleted file, image] give [false, true,
        // false]. Both tile factories take this list.
        ArrayList<Boolean> dataList = new ArrayList<>();
        for (ChannelChatItem channelItem : item.getMultiChildList()) {
            dataList.add(channelItem.getMsgType() == MessageType.DELETED_FILE);
        }

        // Only one layout is visible at a time. The hidden one is reset, so a reused bubble does
        // not keep the tiles of the message it showed before.
        if (allItemsAreImages()) {
            imageListLayout.setVisibility(View.VISIBLE);
            fileListLayout.setVisibility(View.GONE);
            imageListLayout.setImageData(
                    item.getMessageId(), item.getMessageStatus(), ChannelTileImageListLayout.createImageItems(item.getMultiChildList(), dataList, info.getServerChannelId(), showPreview)
            );
            fileListLayout.reset();
        }
        else {
            imageListLayout.setVisibility(View.GONE);
            fileListLayout.setVisibility(View.VISIBLE);
            imageListLayout.reset();
            // The file layout also gets the current font size and a highlight refresh with an
            // empty query, because file tiles show text and image tiles do not.
            fileListLayout.setFileData(item.getMessageId(), ChannelTileFileListLayout.createFileItems(item.getMultiChildList(), dataList, showPreview));
            fileListLayout.setFontSize(FontSizeUtil.getFontSizePx());
            fileListLayout.refreshHighlights("", true);
        }

        // Called after the tile data is set, so upload or download progress and the pending
        // failure state are applied to the new tiles.
        updateContentUi();

        // debugMode and getDebugTextView come from the superclass. When debugMode is on, the debug
        // view shows the item's debug string.
        if (debugMode) {
            getDebugTextView().setText(chatItem.getDebugString());
        }

    }


    /******************** UI ***********************/

    public final boolean hasFileDataList() {
        // True only when the file layout exists and holds a non-null, non-empty list.
        // showSendFailure uses it after checking the image list first.
        return fileListLayout != null && fileListLayout.getFileDataList() != null && fileListLayout.getFileDataList().size() > 0;
    }


    public final boolean hasImageDataList() {
        return imageListLayout != null && imageListLayout.getImageDataList() != null && imageListLayout.getImageDataList().size() > 0;
    }

    /**
     * Rescans the child list on every call, and bind, updateContentUi and refreshMessageText each
     * call it. An empty child list returns true, so such a message takes the image-layout branch.
     */
    public final boolean allItemsAreImages() {

        for (ChannelChatItem entry : chatItem.getMultiChildList()) {
            if (entry.getItemType() != ChannelChatItem.ChatItemType.CHAT_TYPE_IMAGE) {
                return false;
            }
        }
        return true;
    }


    /**
     * Reads the parent chatItem's media extra entity, not a child's. Only the ICS type acts: when
     * a download was requested and the path is non-empty, the flag is cleared and the file is
     * opened as a calendar file. Every other type, or a missing entity, does nothing.
     */
    public final void openMediaFile(File file) {

        if (chatItem.getMediaMessageExtraEntity() == null) {
            return;
        }

        switch (chatItem.getMediaMessageExtraEntity().getType()) {
            case ICS:
                if (downloadRequested && file.getAbsolutePath().length() != 0) {
                    downloadRequested = false;
                    CollectionUtil.openCalendarFile((Activity) getContext(), file.getAbsolutePath());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Alias for updateContentUi. The transfer callbacks, tile clicks, highlight changes and retry
     * use it to redraw progress and failure state.
     */
    public final void refresh() {
        updateContentUi();
    }

    /********************* EVENT LISTENER ***********************/

    @Override
    public void onHeightChanged(int heightDiff) {

    }

    /**
     * Does nothing. The bubble is redrawn for downloads by onDownloadTaskStart, onProgress and the
     * end callbacks below.
     */
    @Override
    public void onFileDownloadStart(long messageId, long multiChildMessageId) {

    }

    /**
     * Each transfer callback first compares the parent message id and returns at once on a
     * mismatch, because the same listener can receive events for other messages.
     */
    @Override
    public void onUploadTaskStart(final long messageId) {
        if (chatItem.getMessageId() != messageId) { return; }
        Logger2.logWarning("onUploadTaskStart  messageId:" + messageId, TAG);
        refresh();
    }

    @Override
    public void onUploadTaskEnd(final long messageId) {
        if (chatItem.getMessageId() != messageId) { return; }
        Logger2.logWarning("onUploadTaskEnd  messageId:" + messageId, TAG);
        refresh();
    }

    /**
     * The byte counts are not used. refresh reads the progress from this message's upload task in
     * ImageDownloadManager instead.
     */
    @Override
    public void onFileUploadProgress(long messageId, long multiChildMessageId, final long writtenBytes, long totalBytes) {
        if (chatItem.getMessageId() != messageId) { return; }
        Logger2.logWarning("onFileUploadProgress messageId:" + messageId, TAG);

        refresh();
    }

    /**
     * Stores the server response as the child's file id and does not refresh. That id matters
     * later: updateContentUi's pending branch treats any child with an empty id as not yet
     * uploaded.
     */
    @Override
    public void onFileUploadSuccess(long messageId, long multiChildMessageId, final String serverResponse) {
        if (chatItem.getMessageId() != messageId) { return; }

        Logger2.logWarning("onFileUploadSuccess  messageId:" + messageId, TAG);

        // The child lookup may return null, or the child may have no media entity. In either case
        // the response is dropped.
        ChannelChatItem childItem = chatItem.getMultiChildItemByMessageId(multiChildMessageId);
        if (childItem != null && childItem.getMediaMessageExtraEntity() != null) {
            childItem.getMediaMessageExtraEntity().withEspFileId(serverResponse);
        }
    }

    /**
     * Shows a toast made of the failed-to-send string and the child's file name, refreshes, and
     * then reacts to the error string.
     */
    @Override
    public void onFileUploadFail(long messageId, long multiChildMessageId, final String errorMessage) {
        if(chatItem.getMessageId() != messageId){ return; }

        Logger2.logWarning("onFileUploadFail messageId:" + messageId + " errorMessage:" + errorMessage, TAG);

        ChannelChatItem childItem = chatItem.getMultiChildItemByMessageId(multiChildMessageId);
        String fileName = childItem.getMediaMessageExtraEntity().getFileName();

        final String description = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.failed_to_send) + " " + fileName;
        ToastUtil.showToast(CommonApplication.getAppContext(), description);

        refresh();

        // When the error string equals the first code, an alert with the upload-failed title and
        // message is shown and the whole parent message is deleted through deleteFailedMessage.
        // The second code only shows a message dialog and keeps the message. Any other string gets
        // only the toast.
        if ("406005".equals(errorMessage)) {
            new android.app.AlertDialog.Builder(getContext())
                    .setTitle(CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.chatroom_file_upload_failed_title))
                    .setMessage(CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.chatroom_file_upload_infected_virus_file))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            deleteFailedMessage(chatItem);
        }
        else if ("406006".equals(errorMessage)){
            UiUtils.showMessageDialog(getContext(), CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.chatroom_file_upload_failed));
        }
    }

    @Override
    public void onFileUploadCancelled(long messageId, long multiChildMessageId) {
        if(chatItem.getMessageId() != messageId){ return; }

        Logger2.logWarning("onFileUploadCancelled messageId:" + messageId, TAG);

        refresh();
    }

    @Override
    public void onFileDownloadCancelled(long messageId, long multiChildMessageId) {
        if(chatItem.getMessageId() != messageId){ return; }

        Logger2.logWarning("onFileDownloadCancelled  messageId:" + messageId, TAG);

        refresh();
    }

    @Override
    public void onFileUploadStart(long messageId, long multiChildMessageId) {
        if(chatItem.getMessageId() != messageId){ return; }

        Logger2.logWarning("onFileUploadStart messageId:" + messageId, TAG);

        refresh();
    }

    @Override
    public void onFileDownloadFail(long messageId, long multiChildMessageId) {
        if(chatItem.getMessageId() != messageId){ return; }

        Logger2.logError("onFileDownloadFail messageId:" + messageId, TAG);

        refresh();
    }

    /**
     * current and total are not used. refresh recomputes the progress through the tile layouts'
     * updateDownloadProgress.
     */
    @Override
    public void onProgress(long messageId, long multiChildMessageId, long current, long total) {
        if(chatItem.getMessageId() != messageId){ return; }

        Logger2.logWarning("showDownloadProgress messageId:" + messageId + "  multiChildMessageId:" + multiChildMessageId, TAG);

        refresh();
    }

    @Override
    public void onDownloadTaskStart(long messageId) {
        if(chatItem.getMessageId() != messageId){ return; }

        Logger2.logWarning("onDownloadTaskStart messageId:" + messageId, TAG);

        refresh();
    }

    @Override
    public void onDownloadTaskEnd(long messageId) {
        if(chatItem.getMessageId() != messageId){ return; }

        Logger2.logWarning("onDownloadTaskEnd  messageId:" + messageId, TAG);

        refresh();
    }

    /**
     * Logs the completion and returns before refresh when no download was requested, so passive
     * completions do not redraw the tiles from this call. Otherwise it opens the child by its
     * content type, when the child exists and the file is still on disk.
     */
    @Override
    public void onComplete(long messageId, long multiChildMessageId, File downloadedFile, boolean notify) {
        if(chatItem.getMessageId() != messageId){ return; }

        Logger2.logWarning("onFileDownloadSuccess messageId:" + messageId + " downloadedFileLocation:" + downloadedFile.getAbsolutePath(), TAG);

        if (!downloadRequested) { return; }

        // The flag was checked above. IMAGE clears it directly; VIDEO, ICS, CONTACT and AUDIO
        // check it again before clearing. FILE goes to openMediaFile, which switches on the
        // parent's entity type and opens only ICS files.
        ChannelChatItem childItem = chatItem.getMultiChildItemByMessageId(multiChildMessageId);

        if (childItem != null && downloadedFile.exists()) {
            switch (childItem.getMediaContentType()) {
                case FILE:
                    openMediaFile(downloadedFile);
                    break;
                case IMAGE:
                    downloadRequested = false;
                    // getInfo2 takes its input from the child's message text. The result, the
                    // file, its length and the tenant, channel, workspace, child id, file id and
                    // constraint entry are all passed to the editable image viewer.
                    String info2 = MediaMessageUtils.getInfo2(childItem.getMessageText());

                    MediaViewerLauncher.openEditableImageViewer(
                            getContext(),
                            info2,
                            downloadedFile,
                            downloadedFile.length(),
                            channelInfo.getWorkspaceTenantId(),
                            chatItem.getServerChannelId(),
                            chatItem.getServerWorkspaceId(),
                            childItem.getMessageId(),
                            childItem.getEspFileId(),
                            childItem.getConstraintMsgEntry()
                    );
                    break;
                case VIDEO:
                    if (downloadRequested) {
                        downloadRequested = false;
                        String info = MediaMessageUtils.getInfo2(childItem.getMessageText());

                        MediaViewerLauncher.openEditableVideoViewer(
                                getContext(),
                                info,
                                downloadedFile,
                                downloadedFile.length(),
                                channelInfo.getWorkspaceTenantId(),
                                channelInfo.getServerChannelId(),
                                channelInfo.getServerWorkspaceId(),
                                childItem.getMessageId(),
                                childItem.getEspFileId(),
                                childItem.getConstraintMsgEntry()
                        );
                    }
                    break;
                case ICS:
                    if (downloadRequested && downloadedFile.getAbsolutePath().length() != 0) {
                        downloadRequested = false;
                        CollectionUtil.openCalendarFile((Activity) getContext(), downloadedFile.getAbsolutePath());
                    }
                    break;
                case CONTACT:
                    if (downloadRequested && downloadedFile.getAbsolutePath().length() != 0) {
                        downloadRequested = false;
                        CollectionUtil.openContactFile((Activity) getContext(), downloadedFile.getAbsolutePath());
                    }
                    break;
                case AUDIO:
                    if (downloadRequested) {
                        downloadRequested = false;
                        // Plays the audio in a VoiceRecordDialog attached to the resumed activity.
                        // If there is no resumed activity, the flag is still cleared and nothing
                        // opens. Secure mode is looked up for GROUPCHAT and AUDIO, whatever this
                        // channel's type is.
                        Activity activity = GlobalApplication.getResumedActivity();
                        if (activity != null) {
                            boolean isSecureMode = MediaMessageUtils.isSecureMediaType(ChatType.GROUPCHAT, FileType.AUDIO);
                            new VoiceRecordDialog(activity, downloadedFile.getAbsolutePath(), null, isSecureMode, chatItem.getClientChannelId()).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        refresh();
    }

    @Override
    public void onError(long messageId, long multiChildMessageId, File downloadedFile) {
        if(chatItem.getMessageId() != messageId){ return; }

        chatItem.getMsgType();
    }

    /***************************** UI **************************/

    public final void updateContentUi() {

        // Returns when no item has been bound yet. Everything below dereferences chatItem.
        if (chatItem == null) return;

        // The upload task is found by the parent message id. If one exists, its progress drives
        // the visible layout. If not, the layout updates its own download progress.
        ContentUploadTask uploadTask = ImageDownloadManager.getInstance().getUploadTask(chatItem.getMessageId());
        if (uploadTask != null) {
            if (allItemsAreImages()) {
                imageListLayout.updateUploadProgress(uploadTask.getProgress());
            }
            else {
                fileListLayout.updateUploadProgress(uploadTask.getProgress());
            }
        }
        else {
            if (allItemsAreImages()) {
                imageListLayout.updateDownloadProgress();
            }
            else {
                fileListLayout.updateDownloadProgress();
            }
        }

        // Only the PENDING status changes anything here. Other statuses leave the failure controls
        // as setSendStatus or an earlier call left them.
        switch (chatItem.getMessageStatus()) {
            case PENDING:
                long messageId = chatItem.getMessageId();
                timeTextView.setVisibility(View.GONE);

                // 서버에 올라가지 않은 항목이 있는지 확인
                boolean itemDownloadURLIsEmpty = false;
                for (ChannelChatItem item : chatItem.getMultiChildList()) {
                    if (TextUtils.isEmpty(item.getEspFileId())) {
                        itemDownloadURLIsEmpty = true;
                    }
                }

                // A task that exists and is not finished hides the failure controls, whether it is
                // pending or running; the two branches differ only in their log text. Only when
                // there is no task, or it has finished, can an empty child id show the failure
                // controls.
                if (uploadTask != null && uploadTask.isFinished() == false) {
                    if (uploadTask.isPending() == true) {
                        Logger2.logWarning("refreshContentUi PENDING: " + messageId + ": isPendding : case 2", TAG);
                        sendFailureContainer.setVisibility(View.GONE);
                        failToSendText.setVisibility(View.GONE);
                    } else {
                        Logger2.logWarning("refreshContentUi PENDING: " + messageId + ": case 3", TAG);
                        sendFailureContainer.setVisibility(View.GONE);
                        failToSendText.setVisibility(View.GONE);
                    }
                } else {
                    Logger2.logWarning("refreshContentUi PENDING: " + messageId + ": case 1", TAG);

                    if (itemDownloadURLIsEmpty) {
                        showSendFailure();
                    }
                    else {
                        sendFailureContainer.setVisibility(View.GONE);
                        failToSendText.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets allAvailable from the image list when it has data, otherwise from the file list. When
     * neither list has data it stays false, which gives the delete-only layout.
     */
    public final void showSendFailure() {
        boolean allAvailable = false;
        if (hasImageDataList()) {
            allAvailable = imageListLayout.allImagesExist();
        }
        else if (hasFileDataList()) {
            allAvailable = fileListLayout.allFilesExist();
        }

        // If every local file still exists, the failure container and text are shown with their
        // original buttons and layout. Otherwise only deletion is offered: the background is swapped, the
        // cancel button's margins and padding are zeroed, and retry is hidden.
        if (allAvailable) {
            sendFailureContainer.setVisibility(View.VISIBLE);
            sendFailureContainer.setBackground(failureContainerBackground);
            if (cancelButtonParams != null) {
                cancelSendButton.setLayoutParams(cancelButtonParams);
            }
            cancelSendButton.setPadding(cancelButtonPadding[0], cancelButtonPadding[1], cancelButtonPadding[2], cancelButtonPadding[3]);
            retrySendButton.setVisibility(View.VISIBLE);
            failToSendText.setVisibility(View.VISIBLE);
        }
        else {
            sendFailureContainer.setVisibility(View.VISIBLE);
            sendFailureContainer.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.ic_btn_sending_failure_delete);

            // Fresh wrap-content params with zero margins replace the cancel button's params. The
            // originals stay in cancelButtonParams for the full branch.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            cancelSendButton.setLayoutParams(params);
            cancelSendButton.setPadding(0, 0, 0, 0);

            retrySendButton.setVisibility(View.GONE);
            failToSendText.setVisibility(View.VISIBLE);
        }
    }

    /********************************** UI Callback *************************/

    @Override
    public void onActionResult(boolean isForwarded, String originalPoster) {
        // Shows the forwarded label with its string resource when the message was forwarded, and
        // hides it otherwise. originalPoster is not shown in this view.
        if (isForwarded) {
            forwardedMessageText.setVisibility(VISIBLE);
            String forwardedMessage = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.forwarded);
            forwardedMessageText.setText(forwardedMessage);
        }
        else {
            forwardedMessageText.setVisibility(GONE);
        }
    }

    @Override
    public void handleMessage(RecallState recallStatus, String partcipantCount, ChatType chatType, boolean secureMode) {
        // A locked message hides the read count and its divider, even when a count was supplied. A
        // non-empty count is shown in a color that getStatusTextColor picks from the count text.
        if (this.isMessageLocked(chatType, secureMode)) {
            readStatusText.setVisibility(View.GONE);
            readStatusDivider.setVisibility(View.GONE);
        }
        else if (!TextUtils.isEmpty(partcipantCount)) {
            readStatusText.setText(partcipantCount);
            readStatusText.setTextColor(getStatusTextColor(partcipantCount));
            readStatusText.setVisibility(View.VISIBLE);
            readStatusDivider.setVisibility(View.VISIBLE);
        }
        else {
            readStatusText.setVisibility(View.GONE);
            readStatusDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean isPinned, String pinnedBy) {
        // Formats the pinned-by string with the name wrapped in bold HTML. If formatting throws,
        // it falls back to the plain pinnedby string joined to the parsed name with a space.
        if (isPinned) {
            pinnedMessageText.setVisibility(VISIBLE);
            try {
                String pinnedMessage = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.pinnedby, Html.fromHtml("<b>" + pinnedBy + "</b>"));
                pinnedMessageText.setText(pinnedMessage);
            } catch (Exception e) {
                e.printStackTrace();
                pinnedMessageText.setText(getContext().getString(com.lansabex.squaremessenger.R.string.pinnedby) + " " + Html.fromHtml("<b>" + pinnedBy + "</b>"));
            }
        }
        else {
            pinnedMessageText.setVisibility(GONE);
        }
    }

    @Override
    public void onResult(boolean showProfile, String profileImageUrl, String senderId, String senderName) {
        // When showProfile is false the whole profile container is hidden, and no image load is
        // started.
        if (showProfile) {
            profileContainer.setVisibility(VISIBLE);

            // Member type 4 loads through the external-user loader with the sender name. All other
            // types load by sender id and profile image URL.
            if (chatItem.getMemberType() == 4) {
                ProfileImageLoader2.loadExternalUserProfileImage(profileImageView, senderId, senderName);
            }
            else {
                ProfileImageLoader2.loadProfileImageWithStatus(profileImageView, senderId, profileImageUrl, chatItem.getSenderUserTypeCd());
            }
        }
        else {
            profileContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(final View v) {
        // When ClickGuard.tryPost returns true, the click is dropped completely, including the
        // super.onClick call at the end.
        if(ClickGuard.tryPost()){ return; }

        if (v == readStatusText) {
            if (chatItemClickListener != null && chatItem != null)
                chatItemClickListener.onMessageEdit(chatItem);
        }
        else if (v == containerLayout) {
            // A reply is requested only for messages whose status is SUCCESS. Pending or failed
            // bubbles ignore the tap, apart from super.onClick.
            if (chatItemClickListener != null && chatItem != null && chatItem.getMessageStatus() == com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS)
                chatItemClickListener.onMessageReply(chatItem);
        }
        else if (v == profileImageView) {
            if (chatItemClickListener != null)
                chatItemClickListener.onSmartAction(this, chatItem.getSenderId(), name, chatItem.getSenderUserTypeCd(), chatItem.getSenderEpId());
        }
        else if (v == retrySendButton) {
            // A retry runs only when the status is not SUCCESS. With no network it shows a toast
            // and returns before super.onClick. Otherwise it resubmits every child under the
            // parent message id.
            long messageId = chatItem.getMessageId();
            Logger2.logWarning("Progress Bar Clicked RETRY -> " + messageId + " status:" + chatItem.getMessageStatus(), TAG);
            if (chatItem.getMessageStatus() != com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {

                Logger2.logWarning("getOTPFromServer : " + messageId, TAG);

                if (!DeviceUtils.isNetworkAvailable()) {
                    Logger2.logWarning("getOTPFromServer : " + messageId + "  isNetworkNotAvailable", TAG);
                    ToastUtil.showToastSafely(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.popup_no_network_connection);
                    return;
                }
                else {
                    List<Long> messageIdList = new ArrayList<>();
                    List<String> fileUrlList = new ArrayList<>();
                    List<ConstraintEntry> constraintEntryList = new ArrayList<>();
                    // Builds three lists indexed in parallel by child order. For children A and B,
                    // the ids are [idA, idB], the URIs [uriA, uriB] and the constraint entries
                    // [eA, eB], so index i in each list belongs to the same child.
                    for (ChannelChatItem item : chatItem.getMultiChildList()) {
                        messageIdList.add(item.getMessageId());
                        fileUrlList.add(item.getMediaFileUri());
                        constraintEntryList.add(item.getConstraintMsgEntry());
                    }

                    ITeamsLifeCycleModule userModule = ModuleRegistry.getInstance().getLifecycleModule();

                    ImageDownloadManager.getInstance().requestUploadMultiContent(
                            chatItem.getServerWorkspaceId(), chatItem.getServerChannelId(), chatItem.getMessageId(),
                            messageIdList, userModule.getUserId(), fileUrlList, constraintEntryList
                    );

                    // Refreshes so updateContentUi can find the upload task that was just
                    // requested and hide the failure controls while it runs.
                    refresh();
                }
            }
        }
        else if (v == cancelSendButton) {   // 전송 실패 메시지 삭제
            if (chatItemClickListener != null)
                chatItemClickListener.onMessageDelete(chatItem);
        }

        // Runs for every click that passes the guard, except the offline retry, which returns
        // earlier.
        super.onClick(v);
    }

    @Override
    public boolean onLongClick(View view) {
        // Vibrates for 5 ms and opens the bubble menu for the parent item with the child flag set
        // to false. Recalled and deleted messages are skipped. The method returns true in every
        // case.
        if (view == containerLayout && chatItemClickListener != null && chatItem != null) {
            // 삭제된 메시지 롱클릭 이벤트 처리 X
            if (chatItem.getMsgRecallStatus() != RecallState.RECALL_SUCCESS && chatItem.getMsgRecallStatus() != RecallState.RECALL_DELETED) {
                vibrator.vibrate(5L);
                chatItemClickListener.onMessageBubbleLongPress(this, chatItem, false);
            }
        }
        return true;
    }

    @Override
    public void onMultiChildItemLongClick(long messageId) {
        Logger2.logWarning("onMultiChildItemLongClick  multiChildMessageId:" + messageId, TAG);
        // Opens the menu for the child item with the child flag set to true. This happens only
        // when the parent was sent successfully, isFileUnavailable is false for that child, and a
        // listener is set.
        ChannelChatItem childItem = chatItem.getMultiChildItemByMessageId(messageId);

        if (chatItem.getMessageStatus() == com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS && !isFileUnavailable(chatItem, childItem)) {
            if (chatItemClickListener != null) {
                vibrator.vibrate(5L);
                chatItemClickListener.onMessageBubbleLongPress(this, childItem, true);
            }
        }
    }

    @Override
    public void onMultiChildItemClick(long messageId) {
        // Uses the same click guard as onClick. onItemClick handles the child in the context of
        // its parent, and refresh then redraws any transfer that the click started.
        if (ClickGuard.tryPost()) { return; }

        Logger2.logWarning("onMultiChildItemClick  messageId:" + messageId, TAG);

        ChannelChatItem childItem = chatItem.getMultiChildItemByMessageId(messageId);
        if (childItem != null) {
            onItemClick(chatItem, childItem);
            refresh();
        }
    }

    @Override
    public void onCancelDownloadClick(long messageId) {
        Logger2.logWarning("onMultiChildItemCancelDownloadClick  multiChildMessageId:" + messageId, TAG);
        ChannelChatItem childItem = chatItem.getMultiChildItemByMessageId(messageId);
        // A download is cancelled by the child's file id, so only that child's transfer is
        // targeted.
        ImageDownloadManager.getInstance().cancelDownload(childItem.getEspFileId());
    }

    @Override
    public void onCancelUploadClick(long messageId) {
        Logger2.logWarning("onMultiChildItemCancelUploadClick  messageId:" + messageId, TAG);
        // An upload is cancelled by the parent message id, not by the tapped child's id, so it
        // targets the whole bubble's upload task.
        ImageDownloadManager.getInstance().cancelUpload(chatItem.getMessageId());
    }


    /**
     * setter
     */

    @Override
    public void setContinuousMessage(boolean isContinuous) {
        // A continuous message, following one from the same sender, hides the profile image and
        // the name row. Only the image view is toggled here; profileContainer is left as onResult
        // set it.
        if (isContinuous) {
            profileImageView.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
        }
        else {
            profileImageView.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setName(CharSequence name) {
        // The raw value is stored before the fallback is applied, so the name field stays empty
        // while the label shows the unknown-name string.
        this.name = name;
        if (TextUtils.isEmpty(name)) {
            name = getContext().getResources().getText(com.lansabex.squaremessenger.R.string.unknown);
        }
        nameTextView.setText(name);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Keeps the superclass selection state and shows the selection background only while
        // selected.
        super.setSelected(isSelected);
        if (isSelected) {
            selectedBgView.setVisibility(View.VISIBLE);
        }
        else {
            selectedBgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setChannelChatItemClickListener(ChatMessageListener2 chatItemClickListener) {
        this.chatItemClickListener = chatItemClickListener;
    }

    @Override
    public void setDate(CharSequence date) {
        // A null or empty date hides the date header, so only bubbles that are given a date show
        // one.
        if (TextUtils.isEmpty(date)) {
            dateTextView.setVisibility(View.GONE);
        }
        else {
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setText(date);
        }
    }

    @Override
    public void setIsHighLighted(long messageId) {
        // Refreshes after the superclass records the highlighted id, so the tiles redraw with the
        // new highlight.
        super.setIsHighLighted(messageId);
        refresh();
    }

    @Override
    public void setSendStatus(MessageSendStatusListener.SendStatus sendStatus) {
        // FAILED runs showSendFailure, which picks the full or the delete-only layout. Every other
        // status hides the container and the failure text.
        if (sendStatus == MessageSendStatusListener.SendStatus.FAILED) {
            showSendFailure();
        }
        else {
            sendFailureContainer.setVisibility(GONE);
            failToSendText.setVisibility(GONE);
        }
    }

    @Override
    public void updateTimeText() {
        // The time is shown only for SUCCESS, matching the pending branch of updateContentUi,
        // which also hides it.
        if (chatItem.getMessageStatus() != com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
            timeTextView.setVisibility(View.GONE);
        }
        else {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(getFormattedMsgTime());
        }
    }

    @Override
    public int getLayoutResourceId() {
        // The view ids looked up in initView must exist in this layout.
        return com.lansabex.squaremessenger.R.layout.list_item_bubble_multi_teams;
    }

    @Override
    public void refreshMessageText() {
        // Only the file layout has text whose size follows FontSizeUtil. Image-only bubbles have
        // nothing to resize.
        if (!allItemsAreImages()) {
            fileListLayout.setFontSize(FontSizeUtil.getFontSizePx());
        }
    }

    @Override
    public ViewGroup getReactionLayout() {
        // Returns the container found in initView for the reaction views.
        return reactionLayout;
    }
}
