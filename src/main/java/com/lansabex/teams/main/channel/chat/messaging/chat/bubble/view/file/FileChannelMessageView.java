/*
 * Renders one file message in a channel chat as a bubble and keeps it in step with that file's
 * upload or download. bind() caches the item's id, local path and content type, then
 * refreshContentUi() chooses the icon, progress ring, retry image and size or progress text from
 * the message status and from the task ImageDownloadManager holds for the item. Transfer callbacks
 * arrive for every message, so each one first compares the id with the bound item and then redraws
 * or updates progress. Clicks, long presses and failure-bar buttons are forwarded to
 * chatItemClickListener or turned into download, retry or cancel requests.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.file;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.File;
import java.util.ArrayList;

import unnamed.ChannelEventListener;
import unnamed.ChatMessageListener4;
import unnamed.CollectionUtil;
import unnamed.CommonUtils;
import unnamed.ContinuousMessageListener;
import unnamed.DateView;
import unnamed.ClickGuard;
import unnamed.DeviceUtils;
import unnamed.FileTransferCallback;
import unnamed.FontSizeUtil;
import unnamed.ImageDownloadManager;
import unnamed.FontSizeTarget;
import unnamed.Logger2;
import unnamed.MediaMessageUtils;
import unnamed.MediaViewerLauncher;
import unnamed.MessageSendStatusListener;
import unnamed.ModuleRegistry;
import unnamed.NamedItem;
import unnamed.PeriodicTask;
import unnamed.ProfileImageLoader2;
import unnamed.ResultCallback5;
import unnamed.ResultCallback8;
import unnamed.ShareIntents;
import unnamed.StatusListener2;
import unnamed.ToastUtil;
import unnamed.ContentUploadTask;
import unnamed.ChannelBubbleView;

/**
 * Implements many callback interfaces so that the list, the pin, forward and profile lookups and
 * the transfer manager can each push their part of the state into this one view.
 */
public class FileChannelMessageView extends ChannelMessageView implements NamedItem, ResultCallback5, MessageSendStatusListener, DateView, ChannelBubbleView, ChatMessageListener4, ResultCallback8,
        StatusListener2, ContinuousMessageListener, FontSizeTarget, View.OnLongClickListener, FileTransferCallback, ChannelEventListener {

    /**
     * Tag passed to every Logger2 call in this view.
     */
    public static final String TAG12 = FileChannelMessageView.class.getSimpleName();

    /**
     * Raw sender name stored by setName, which may be null; onSenderProfileClicked passes this
     * value rather than the text shown.
     */
    public CharSequence name;
    public TextView dateText;

    // 선택된 상태 표시할 View
    public View selectedBgView;

    public RelativeLayout containerLayout;

    public FrameLayout profileContainer;
    public ProfileImageView profileImage;
    public TextView forwardedText;
    public ConstraintLayout nameLayout;
    public TextView nameText;
    public TextView timeText;
    public TextView failToSendText;

    public View readStatusDivider;
    public TextView readStatusText;
    public TextView pinnedText;

    public View savedDivider;
    public TextView savedText;
    public LinearLayout reactionLayout;

    // 파일정보 보여주는 view
    public RelativeLayout fileViewContainer;
    /**
     * fileIcon is set INVISIBLE rather than GONE whenever the progress ring or the retry image
     * takes its place, so the bubble keeps its width during transfers.
     */
    public ImageView fileIcon;
    public ImageView mediaRetryImage;
    public CircleProgressViewTeams downloadProgress;
    public TextView fileMainText;
    public TextView fileSubText;
    public View fileDivider;
    public TextView fileProgressText;

    // 답장보기 view
    public TextView viewAllReplyText;

    // 전송실패시 버튼
    public View sendFailureContainer;
    public View retrySendButton;
    public View cancelSendButton;

    /**
     * messageId, mediaFileUri and mediaContentType are copied from chatItem in bindFileContent;
     * onComplete then replaces mediaFileUri with the downloaded file's path.
     */
    public long messageId;
    public String mediaFileUri;
    public FileType mediaContentType;

    /**
     * Both originals are captured once in initView so that showSendFailureState can put them back
     * after its delete-only layout has replaced them.
     */
    private Drawable sendFailureBackground;
    private ViewGroup.LayoutParams cancelSendParams;

    public FileChannelMessageView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_file_teams;
    }

    @Override
    public void initView() {
        // The lookups below run after the base view's own initView.
        super.initView();

        dateText = findViewById(R.id.dateTextView);

        // 선택된 상태를 나타낼 View 찾기
        selectedBgView = findViewById(R.id.seleted_bg_view);
        reactionLayout = findViewById(R.id.reaction_layout);

        // The container id comes from the docviewer R class and not from the app's own R class.
        containerLayout = findViewById(com.lansabex.docviewer.R.id.container);
        containerLayout.setOnClickListener(this);
        containerLayout.setOnLongClickListener(this);

        profileContainer = findViewById(R.id.profile_container);
        profileImage = findViewById(R.id.profileImageView);
        profileImage.setOnClickListener(this);

        forwardedText = findViewById(R.id.txt_forwarded_message);
        nameLayout = findViewById(R.id.namelayout);
        nameText = findViewById(R.id.nameTextView);

        timeText = findViewById(R.id.timeTextView);
        failToSendText = findViewById(R.id.fail_to_send_text);

        readStatusDivider = findViewById(R.id.read_status_divider);
        readStatusText = findViewById(R.id.read_status_text);
        readStatusText.setOnClickListener(this);
        readStatusText.setOnLongClickListener(this);
        pinnedText = findViewById(R.id.pinned_msg);

        savedDivider = findViewById(R.id.saved_divider);
        savedText = findViewById(R.id.textView_saved);

        // 파일설명 영역 설정
        fileViewContainer = findViewById(R.id.file_view_container);
        fileViewContainer.setOnClickListener(this);
        fileViewContainer.setOnLongClickListener(this);
        fileIcon = findViewById(R.id.file_icon);
        mediaRetryImage = findViewById(R.id.mediaRetryImageView);
        mediaRetryImage.setOnClickListener(this);
        downloadProgress = findViewById(R.id.file_download_progress);
        downloadProgress.setOnClickListener(this);
        fileMainText = findViewById(R.id.file_main_text);
        fileSubText = findViewById(R.id.file_sub_text);
        fileDivider = findViewById(R.id.file_divider);
        fileProgressText = findViewById(R.id.file_progress_text);

        // 답장보기용 영역 설정
        viewAllReplyText = findViewById(R.id.textViewAllReply);

        // 전송실패시 버튼 클릭이벤트 설정
        sendFailureContainer = findViewById(R.id.send_failure_container);
        retrySendButton = findViewById(R.id.retry_send_btn);
        retrySendButton.setOnClickListener(this);
        cancelSendButton = findViewById(R.id.cancel_send_btn);
        cancelSendButton.setOnClickListener(this);
        // Saved before any state change, so these are the layout's own background and parameters.
        sendFailureBackground = sendFailureContainer.getBackground();
        cancelSendParams = cancelSendButton.getLayoutParams();

    }

    @Override
    public void bind(final ChannelInfoModel channelInfo, final ChannelChatItem chatItem, final boolean isHighLighted, ChannelViewType channelViewType) {
        // Everything below reads this.chatItem after the base bind has run with the new item.
        super.bind(channelInfo, chatItem, isHighLighted, channelViewType);
        if (hasTopLevelReplies(channelViewType)) {
            viewAllReplyText.setText(getViewAllReplyString());
            viewAllReplyText.setVisibility(View.VISIBLE);
        } else {
            viewAllReplyText.setVisibility(View.GONE);
        }
        // The divider only separates the saved label from the pinned text: an important item that
        // is not pinned shows the saved label but no divider.
        savedDivider.setVisibility((this.chatItem.isImportantMessage() && this.chatItem.isPinnedMessage()) ? View.VISIBLE : View.GONE);
        savedText.setVisibility(this.chatItem.isImportantMessage() ? View.VISIBLE : View.GONE);

        // The file area is bound last, and its refreshContentUi call can override the time text
        // and failure bar that earlier steps set.
        bindFileContent();

    }

    @Override
    public void onClick(View view) {
        // 빠른 중복 클릭 방지
        if (ClickGuard.tryPost()) {
            return;
        }

        if (isEditMode()) {
            return;
        }

        if (view == containerLayout) {
            onDownloadClicked();
        } else if (view == readStatusText) {
            onRetryUploadClicked();
        } else if (view == profileImage) {
            onSenderProfileClicked();
        } else if (view == downloadProgress) {
            onProgressStopClicked();
        } else if (view == mediaRetryImage || view == retrySendButton) {
            onProgressRetryClicked();
        } else if (view == fileViewContainer) {
            onItemClick(chatItem);

        } else if (view == cancelSendButton) {
            onSaveClicked();
        }
        super.onClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == fileViewContainer) {
            if (chatItem.getMessageStatus() == com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS && !isFileUnavailable(chatItem)) {
                if (chatItemClickListener != null) {
                    vibrator.vibrate(5);
                    chatItemClickListener.onMessageBubbleLongPress(this, chatItem, true);
                }
            }
        } else if (view == containerLayout) {
            if (chatItemClickListener != null) {
                vibrator.vibrate(5);
                chatItemClickListener.onMessageBubbleLongPress(this, chatItem, false);
            }
        }
        // The long click is consumed, so the lift after it is no click (the file or its thread would open under its menu).
        return true;
    }

    @Override
    public void setContinuousMessage(final boolean isContinuousMessage) {
        if (isContinuousMessage) {
            profileImage.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
        } else {
            profileImage.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDate(final CharSequence dateString) {
        if (TextUtils.isEmpty(dateString)) {
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(dateString);
        }
    }

    @Override
    public void setIsHighLighted(final long clientMsgId) {
        // A highlight change can alter the file area, so the content is redrawn after the base
        // handling.
        super.setIsHighLighted(clientMsgId);
        refreshContentUi();
    }

    @Override
    public void setName(final CharSequence name) {
        this.name = name;
        // Falls back to the unknown string for null or empty names; the field above keeps the raw
        // value.
        final CharSequence nameString = name != null && !TextUtils.isEmpty(name) ? name :
                getContext().getResources().getText(R.string.unknown);
        nameText.setText(nameString);
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        if (selected) {
            selectedBgView.setVisibility(VISIBLE);
        } else {
            selectedBgView.setVisibility(GONE);
        }
    }

    @Override
    public void setSendStatus(SendStatus status) {
        if (status != MessageSendStatusListener.SendStatus.FAILED) {
            sendFailureContainer.setVisibility(View.GONE);
            failToSendText.setVisibility(View.GONE);
        } else {
            showSendFailureState();
        }
    }

    @Override
    public void onResult(boolean isPinned, String pinnedBy) {

        if (isPinned) {
            pinnedText.setVisibility(View.VISIBLE);
            try {
                String pinnedString = CommonApplication.getAppContext().getString(R.string.pinnedby, Html.fromHtml("<b>" + pinnedBy + "</b>"));
                pinnedText.setText(pinnedString);
            } catch (Exception e) {
                e.printStackTrace();
                pinnedText.setText(getContext().getString(R.string.pinnedby) + " " + Html.fromHtml("<b>" + pinnedBy + "</b>"));
            }

        } else {
            pinnedText.setVisibility(View.GONE);
        }
    }

    // 전송 완료된 메시지만 시간 표시
    @Override
    public void updateTimeText() {
        if (chatItem.getMessageStatus() != com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(getFormattedMsgTime());
        }
    }

    /**
     * 파일업로드 프로그래스바 클릭 (RETRY)
     */
    public final void onProgressRetryClicked() {
        Logger2.logWarning("Progress Bar Clicked RETRY -> " + messageId + " status:" + chatItem.getMessageStatus(), TAG12);
        if (chatItem.getMessageStatus() == com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
            requestDownload(chatItem);
        } else {
            requestOtpFromServer(messageId);
        }
    }

    /**
     * 파일업로드 프로그래스바 클릭 (STOP)
     */
    public final void onProgressStopClicked() {
        Logger2.logWarning("Progress Bar Clicked STOP -> " + messageId, TAG12);

        if (chatItem.getMessageStatus() != com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
            ImageDownloadManager.getInstance().cancelUpload(chatItem.getMessageId());
        } else {
            ImageDownloadManager.getInstance().cancelDownload(chatItem.getEspFileId());
        }
    }

    // 읽음 상태 텍스트 클릭
    public final void onRetryUploadClicked() {
        if (chatItemClickListener != null) {
            if (chatItem != null) {
                chatItemClickListener.onMessageEdit(chatItem);
            }
        }
    }

    public final void onSenderProfileClicked() {
        // Passes sender id, stored name, user type and sender EP id so the listener can open the
        // sender's actions.
        if (chatItemClickListener != null) {
            chatItemClickListener.onSmartAction(this, chatItem.getSenderId(), name, chatItem.getSenderUserTypeCd(), chatItem.getSenderEpId());
        }
    }

    /**
     * 전송 취소 버튼 클릭
     */
    public final void onSaveClicked() {
        if (chatItemClickListener != null) {
            chatItemClickListener.onMessageDelete(chatItem);
        }
    }

    public final void showSendFailureState() {
        // When the local source file still exists, the failure bar offers both retry and cancel.
        // Otherwise only delete remains: the background is swapped, the cancel margins are cleared
        // and retry is hidden. The first branch restores those changes when it runs later.
        if (mediaFileUri != null && new File(mediaFileUri).exists()) {
            sendFailureContainer.setVisibility(View.VISIBLE);
            sendFailureContainer.setBackground(sendFailureBackground);
            cancelSendButton.setLayoutParams(cancelSendParams);
            retrySendButton.setVisibility(View.VISIBLE);
            failToSendText.setVisibility(View.VISIBLE);
        } else {
            sendFailureContainer.setVisibility(View.VISIBLE);
            sendFailureContainer.setBackgroundResource(R.drawable.ic_btn_sending_failure_delete);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, 0, 0, 0);
            cancelSendButton.setLayoutParams(param);
            retrySendButton.setVisibility(View.GONE);
            failToSendText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 말풍선 클릭 (전송 완료된 메시지만 전달)
     */
    public final void onDownloadClicked() {
        if (chatItemClickListener != null) {
            if (chatItem != null && chatItem.getMessageStatus() == com.lansabex.teams.core.module.messaging.SendStatus.SUCCESS) {
                requestDownload(chatItem);
            }
        }
    }

    public final void bindFileContent() {
        // These cached fields are what the transfer callbacks and retry paths later rely on, so
        // they are refreshed on every bind.
        this.mediaContentType = chatItem.getMediaContentType();
        this.mediaFileUri = chatItem.getMediaFileUri();
        this.messageId = chatItem.getMessageId();

        // 파일 정보 표시용 영역 설정
        fileIcon.setImageResource(chatItem.getFileThumbnailId());
        fileIcon.setContentDescription(CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.menu_multimedia_files));
        fileSubText.setVisibility(View.GONE);
        fileDivider.setVisibility(View.GONE);
        fileProgressText.setVisibility(View.GONE);
        // A size of 0 still shows formatted text; only a negative size hides it. refreshContentUi
        // then rewrites or hides fileSubText for the SUCCESS, FAILED, PENDING and SENDING
        // statuses, so this size text stays only for other statuses.
        if (chatItem.getFileSize() >= 0) {
            fileSubText.setVisibility(View.VISIBLE);

            fileSubText.setText(DeviceUtils.formatFileSize(chatItem.getFileSize()));

        } else {
            fileSubText.setVisibility(View.GONE);
        }
        refreshContentUi();
        chatItem.getMediaExtraInfo();
        fileMainText.setText(chatItem.getFileName());

        // 파일명 검색어 강조
        if (!TextUtils.isEmpty(chatItem.getFileName())) {
            // Matching runs on the lower-cased file name, and the highlight is then applied to the
            // text already set on the view.
            ArrayList<String> keywords = getMatchedKeywords(fileMainText.getText().toString().toLowerCase());
            applyKeywordHighlight(fileMainText, keywords);
        }

        // FontSizeUtil
        fileMainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        fileSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        fileProgressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
    }

    /**
     * The messageId argument is only logged; the upload request uses chatItem's own id. A failed
     * network check stops here after a toast and a log line.
     */
    public final void requestOtpFromServer(long messageId) {
        Logger2.logWarning("getOTPFromServer : " + messageId, TAG12);

        if (!isNetworkAvailable()) {
            Logger2.logWarning("getOTPFromServer : " + messageId + "  isNetworkNotAvailable", TAG12);
        } else {
            final ITeamsLifeCycleModule mLifecycleHelper = ModuleRegistry.getInstance().getLifecycleModule();
            // Re-queues the upload with workspace, channel and message ids, the current user id,
            // the local path and the constraint entry.
            ImageDownloadManager.getInstance().requestUploadContent(
                    chatItem.getServerWorkspaceId(),
                    chatItem.getServerChannelId(),
                    chatItem.getMessageId(),
                    mLifecycleHelper.getUserId(),
                    mediaFileUri, chatItem.getConstraintMsgEntry());

            // Redraws at once so the newly queued upload task is picked up by the PENDING branch.
            refreshContentUi();
        }
    }

    public final boolean isEditMode() {
        // Reads the edit flag from channelInfo, so it needs bind to have supplied a channel.
        return channelInfo.isChannelFragmentEditMode();
    }

    public final boolean isNetworkAvailable() {
        // Only the Wi-Fi signal is checked; a weak signal shows a deduplicated toast and reports
        // no network.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return false;
        }

        return true;
    }

    // UI 보여주기 용 refresh
    public final void refreshContentUi() {
        if (chatItem == null) {
            return;
        }

        final File file;

        switch (chatItem.getMessageStatus()) {
            case SUCCESS:
                // Download tasks are keyed by the server file id, not the message id.
                PeriodicTask task = ImageDownloadManager.getInstance().getDownloadTask(
                        chatItem.getEspFileId());

                timeText.setVisibility(View.VISIBLE);
                // No task, or a repeating one, counts as no active download: a partial temp file
                // then shows the retry image, and no file shows the plain icon with the total
                // size.
                if (task == null || task.isRepeating()) {
                    Logger2.logWarning("refreshContentUi SUCCESS : " + messageId + ": case 1", TAG12);
                    file = new File(ImageDownloadManager.getTempFilePath(
                            chatItem.getServerChannelId(), chatItem.getEspFileId()));
                    if (file.exists()) {
                        Logger2.logWarning("refreshContentUi SUCCESS : " + messageId + ": case 1-1", TAG12);
                        fileIcon.setVisibility(View.INVISIBLE);
                        mediaRetryImage.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.GONE);
                        fileSubText.setVisibility(View.GONE);
                        fileDivider.setVisibility(View.GONE);
                        fileProgressText.setVisibility(View.VISIBLE);

                        // Only digits and dots of the partial size are kept: if formatFileSize
                        // gives 1.5 MB on disk and 4 MB in total, the text is "1.5 / 4 MB".
                        fileProgressText.setText(DeviceUtils.formatFileSize(file.length()).replaceAll("[^\\d.]", "") + " / " + DeviceUtils.formatFileSize(chatItem.getFileSize()));

                    } else {
                        Logger2.logWarning("refreshContentUi SUCCESS : " + messageId + ": case 1-2", TAG12);
                        fileIcon.setVisibility(View.VISIBLE);
                        mediaRetryImage.setVisibility(View.GONE);
                        downloadProgress.setVisibility(View.GONE);
                        fileSubText.setVisibility(View.GONE);
                        fileDivider.setVisibility(View.GONE);
                        fileProgressText.setVisibility(View.VISIBLE);
                        fileProgressText.setText(DeviceUtils.formatFileSize(chatItem.getFileSize()));
                    }
                    // Leaves the whole switch, so the active-download layout below is skipped.
                    break;
                } else {
                    // Either result of isCancelled shows the ring with the downloading label and
                    // the total size.
                    if (task.isCancelled()) {
                        Logger2.logWarning("refreshContentUi SUCCESS : " + messageId + ": isPendding", TAG12);
                        fileIcon.setVisibility(View.INVISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        mediaRetryImage.setVisibility(View.GONE);
                        fileSubText.setVisibility(View.VISIBLE);
                        fileSubText.setText(R.string.downloading);
                        fileDivider.setVisibility(View.VISIBLE);
                        fileProgressText.setVisibility(View.VISIBLE);
                        fileProgressText.setText(DeviceUtils.formatFileSize(chatItem.getFileSize()));
                    } else {
                        Logger2.logWarning("refreshContentUi SUCCESS : " + messageId + ": case 3", TAG12);
                        fileIcon.setVisibility(View.INVISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        mediaRetryImage.setVisibility(View.GONE);
                        fileSubText.setVisibility(View.VISIBLE);
                        fileSubText.setText(R.string.downloading);
                        fileDivider.setVisibility(View.VISIBLE);
                        fileProgressText.setVisibility(View.VISIBLE);
                        fileProgressText.setText(DeviceUtils.formatFileSize(chatItem.getFileSize()));
                    }
                }
                break;

            case FAILED:
                // A failed send shows the plain icon plus the failure bar, whose retry option
                // depends on whether the local file still exists.
                fileIcon.setVisibility(View.VISIBLE);
                mediaRetryImage.setVisibility(View.GONE);
                showSendFailureState();
                downloadProgress.setVisibility(View.GONE);
                fileSubText.setVisibility(View.GONE);
                fileDivider.setVisibility(View.GONE);
                fileProgressText.setVisibility(View.VISIBLE);
                fileProgressText.setText(DeviceUtils.formatFileSize(chatItem.getFileSize()));
                break;
            case PENDING:
                // Upload tasks are looked up by the cached messageId set in bindFileContent.
                ContentUploadTask uploadTask = ImageDownloadManager.getInstance().getUploadTask(messageId);

                timeText.setVisibility(View.GONE);
                // With no running upload, an empty server file id means nothing reached the server
                // and the failure bar is offered; a present id shows the ring with the bar hidden.
                if (uploadTask == null || uploadTask.isFinished()) {
                    Logger2.logWarning("refreshContentUi PENDING: " + messageId + ": case 1", TAG12);
                    if (TextUtils.isEmpty(chatItem.getEspFileId())) {
                        fileIcon.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.GONE);
                        mediaRetryImage.setVisibility(View.GONE);
                        showSendFailureState();
                    } else {
                        fileIcon.setVisibility(View.INVISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        mediaRetryImage.setVisibility(View.GONE);
                        sendFailureContainer.setVisibility(View.GONE);
                        failToSendText.setVisibility(View.GONE);
                    }
                    fileSubText.setVisibility(View.GONE);
                    fileDivider.setVisibility(View.GONE);
                    fileProgressText.setVisibility(View.VISIBLE);
                    fileProgressText.setText(DeviceUtils.formatFileSize(chatItem.getFileSize()));
                } else {
                    // Whether the task reports pending or not, the ring restarts at 0 with the
                    // uploading label until onUploadProgress reports real values.
                    if (uploadTask.isPending()) {
                        Logger2.logWarning("refreshContentUi PENDING: " + messageId + ": isPendding : case 2", TAG12);
                        fileIcon.setVisibility(View.INVISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadProgress.setProgress(0);
                        mediaRetryImage.setVisibility(View.GONE);
                        sendFailureContainer.setVisibility(View.GONE);
                        failToSendText.setVisibility(View.GONE);
                        fileSubText.setVisibility(View.VISIBLE);
                        fileSubText.setText(R.string.uploading);
                        fileDivider.setVisibility(View.VISIBLE);
                        fileProgressText.setVisibility(View.VISIBLE);
                        fileProgressText.setText(DeviceUtils.formatFileSize(chatItem.getFileSize()));
                    } else {
                        Logger2.logWarning("refreshContentUi PENDING: " + messageId + ": case 3", TAG12);
                        fileIcon.setVisibility(View.INVISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadProgress.setProgress(0);
                        mediaRetryImage.setVisibility(View.GONE);
                        sendFailureContainer.setVisibility(View.GONE);
                        failToSendText.setVisibility(View.GONE);
                        fileSubText.setVisibility(View.VISIBLE);
                        fileSubText.setText(R.string.uploading);
                        fileDivider.setVisibility(View.VISIBLE);
                        fileProgressText.setVisibility(View.VISIBLE);
                        fileProgressText.setText(DeviceUtils.formatFileSize(chatItem.getFileSize()));
                    }
                }
                break;
            case SENDING:
                // SENDING neither touches the failure bar nor the time text, so their earlier
                // state stays.
                fileIcon.setVisibility(View.INVISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(0);
                mediaRetryImage.setVisibility(View.GONE);
                fileSubText.setVisibility(View.VISIBLE);
                fileSubText.setText(R.string.uploading);
                fileDivider.setVisibility(View.VISIBLE);
                fileProgressText.setVisibility(View.VISIBLE);
                fileProgressText.setText(DeviceUtils.formatFileSize(chatItem.getFileSize()));
                break;
            // Any other status leaves all views as they were.
            default:
                break;
        }

        // 디버그 모드일 경우
        if (debugMode) {
            getDebugTextView().setText(chatItem.getDebugString());
        }

    }

    @Override
    public void handleMessage(RecallState recallState, String unReadCount, ChatType channelType, boolean isLocked) {

        if (isMessageLocked(channelType, isLocked)) {
            readStatusText.setVisibility(View.GONE);
            readStatusDivider.setVisibility(View.GONE);
        } else {
            String text = unReadCount;

            if (!TextUtils.isEmpty(text)) {
                readStatusText.setText(text);
                int color = getStatusTextColor(text);
                readStatusText.setTextColor(color);
                readStatusText.setVisibility(View.VISIBLE);
                readStatusDivider.setVisibility(View.VISIBLE);
            } else {
                readStatusText.setVisibility(View.GONE);
                readStatusDivider.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void updateFontSize() {
        // FontSizeUtil
        fileMainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        fileSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        fileProgressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

    }

    @Override
    public void onActionResult(boolean isForwarded, String originalPoster) {
        if (isForwarded) {
            forwardedText.setVisibility(View.VISIBLE);
            String ftext = CommonApplication.getAppContext().getString(R.string.forwarded);
            forwardedText.setText(ftext);
        } else {
            forwardedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHeightChanged(int height) {
    }

    @Override
    public void onProgress(long messageId, long l1, long totalSize, long transferredSize) {

        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        // transferredSize is the amount transferred so far and totalSize is the total, and only the total keeps
        // its unit. For example, 512 KB of 2 MB reads "512 / 2 MB".
        String progessData = DeviceUtils.formatFileSize(transferredSize).replaceAll("[^\\d.]", "") + " / " + DeviceUtils.formatFileSize(totalSize);

        fileProgressText.setText(progessData);
        // The multiplication is done in long before dividing, so integer division does not round
        // small fractions down to 0 and the product does not overflow int. For example, 512 of
        // 2048 gives 51200 / 2048 = 25. The cast to int is safe while transferredSize stays at or below
        // totalSize.
        if (totalSize > 0) {
            downloadProgress.setProgress((int) ((transferredSize * 100) / totalSize));
        }

        // Each view is changed only when needed, so frequent progress calls do not reset
        // visibility repeatedly.
        if (downloadProgress.getVisibility() != View.VISIBLE) {
            downloadProgress.setVisibility(View.VISIBLE);
        }

        if (mediaRetryImage.getVisibility() == View.VISIBLE) {
            mediaRetryImage.setVisibility(View.INVISIBLE);
        }

        if (fileIcon.getVisibility() == View.VISIBLE) {
            fileIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart4(long messageId, long l1) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }
        refreshContentUi();
    }

    @Override
    public void onUploadProgress(long messageId, long l1, long totalSize, long transferredSize) {

        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        String progessData = DeviceUtils.formatFileSize(transferredSize).replaceAll("[^\\d.]", "") + " / " + DeviceUtils.formatFileSize(totalSize);

        fileProgressText.setText(progessData);
        downloadProgress.setProgress((int) ((transferredSize * 100) / totalSize));
    }

    @Override
    public void onCancel(long l) {

    }

    @Override
    public void onComplete(long messageId, long l1, File file, boolean isPending) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }
        Logger2.logWarning("onMultipartFileDownloadingResponse messageId:" + messageId + " downloadedFileLocation:" + file.getAbsolutePath(), TAG12);

        mediaFileUri = file.getAbsolutePath();
        if (chatItem.getMediaMessageExtraEntity() != null) {
            chatItem.getMediaMessageExtraEntity().localPath = file.getAbsolutePath();
        }
        switch (mediaContentType) {
            case VIDEO:
                // downloadRequested is cleared before acting, so a later completion for the same
                // item does not open the viewer again.
                if (downloadRequested) {
                    downloadRequested = false;
                    String data = MediaMessageUtils.getInfo2(chatItem.getMessageText());
                    MediaViewerLauncher.openEditableVideoViewer(getContext(), data, file, file.length(), channelInfo.getWorkspaceTenantId(), channelInfo.getServerChannelId(), channelInfo.getServerWorkspaceId(), chatItem.getMessageId(), chatItem.getEspFileId(), chatItem.getConstraintMsgEntry());
                }
                break;

            case AUDIO:
                if (downloadRequested) {
                    downloadRequested = false;
                    // With no resumed activity the dialog is skipped, but the flag stays cleared.
                    Activity activity = GlobalApplication.getResumedActivity();
                    if (activity != null) {
                        // The screenshot flag is computed for group-chat audio, not from this
                        // channel's own type.
                        boolean isScreenShotProhibit = MediaMessageUtils.isSecureMediaType(ChatType.GROUPCHAT,
                                FileType.AUDIO);
                        VoiceRecordDialog voiceRecordDialog = new VoiceRecordDialog(activity, file.getAbsolutePath(), null,
                                isScreenShotProhibit, chatItem.getClientChannelId());
                        voiceRecordDialog.show();
                    }
                }
                break;

            case CONTACT:
                // The context is cast to Activity here, so the view must be hosted in an Activity.
                if (downloadRequested && file.getAbsolutePath().length() != 0) {
                    downloadRequested = false;
                    String fromContact = file.getAbsolutePath();
                    CollectionUtil.importContact((Activity) getContext(), fromContact);
                }
                break;

            // ics 파일을 캘린더에 추가
            case ICS:
                if (downloadRequested && file.getAbsolutePath().length() != 0) {
                    downloadRequested = false;
                    String fromIcs = file.getAbsolutePath();
                    CollectionUtil.importCalendarEvent((Activity) getContext(), fromIcs);
                }
                break;
            // Generic files go through openDownloadedFile, which reacts only when the extra
            // entity's own content type is ICS.
            case FILE:
                openDownloadedFile(file);
                break;
            default:
                break;
        }

        refreshContentUi();

    }

    public final void openDownloadedFile(File file) {
        // Without an extra entity nothing happens; for ICS the same flag and empty-path checks as
        // in onComplete apply.
        if (chatItem.getMediaMessageExtraEntity() == null) {
            return;
        }
        switch (chatItem.getMediaMessageExtraEntity().getContentType()) {
            case ICS:
                if (downloadRequested && file.getAbsolutePath().length() != 0) {
                    downloadRequested = false;
                    final String fromIcs = file.getAbsolutePath();
                    CollectionUtil.importCalendarEvent((Activity) getContext(), fromIcs);
                }
                break;
        }
    }

    @Override
    public void onError(long messageId, long l1, File file) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        // On a transfer error for this message, the file is handed to ShareIntents.shareFile with
        // the message and content types.
        MessageType mediaType = chatItem.getMsgType();
        ShareIntents.shareFile(getContext(), mediaType, file, mediaContentType);
    }

    @Override
    public void onUploadFail(long messageId, long l1, String errorCode) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }
        // 바이러스 검출 에러코드 : 406005 , 파일 업로드 실패 시 에러코드 : 406006
        refreshContentUi();

        if ("406005".equals(errorCode)) {
            chatItemClickListener.onLinkOpened(CommonUtils.getStringSafe(getContext(), R.string.chatroom_file_upload_failed_title),
                    CommonUtils.getStringSafe(getContext(), R.string.chatroom_file_upload_infected_virus_file));
            deleteFailedMessage(chatItem);
        } else if ("406006".equals(errorCode)) {
            ToastUtil.showToast(getContext(), CommonUtils.getStringSafe(getContext(), R.string.chatroom_file_upload_failed));
        }
    }

    @Override
    public void onResult(boolean showProfile, String profileImageUrl, String senderId, String senderName) {

        if (showProfile) {
            profileContainer.setVisibility(View.VISIBLE);
            if (chatItem.getMemberType() == 4) { // 외부사용자 프로필
                ProfileImageLoader2.loadExternalUserProfileImage(profileImage, senderId, senderName);
            } else { //  사내 사용자 프로필
                ProfileImageLoader2.loadProfileImageWithStatus(profileImage, senderId, profileImageUrl, chatItem.getSenderUserTypeCd());
            }
        } else {
            profileContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRemove(long messageId) {

        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        refreshContentUi();

    }

    @Override
    public void onResume3(long messageId, long l1) {

        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        refreshContentUi();

    }

    @Override
    public void onDownloadStarted(long l, long l1) {

    }

    @Override
    public void onUploadStart(long messageId, long l1) {

        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        refreshContentUi();

    }

    @Override
    public void onUploadCancelled(long messageId, long l1) {

        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logWarning("Progress Bar Clicked onMultipartFileUploadingCancelled 1 -> " + messageId, TAG12);
        refreshContentUi();

    }

    @Override
    public void onUploadSuccess(long messageId, long l1, String espFileId) {
        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        Logger2.logDebug("onMultipartFileUploadingResponse messageId : " + messageId, TAG12);
        if (chatItem.getMediaMessageExtraEntity() != null) {
            chatItem.getMediaMessageExtraEntity().withEspFileId(espFileId);
        }
    }

    @Override
    public void onUploadFinished(long messageId) {

        if (chatItem.getMessageId().longValue() != messageId) {
            return;
        }

        refreshContentUi();

    }

    @Override
    public void onUploadQueued(long l) {

    }

    @Override
    public ViewGroup getReactionLayout() {
        return reactionLayout;
    }
}
