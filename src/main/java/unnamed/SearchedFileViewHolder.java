/*
 * Renders one file search result row and keeps its download overlay in step with file transfers.
 * bind fills the row from a SearchedResultModel: it strips empty highlight markers and sets the
 * time, the uploader name and the workspace or chat source area. It then either shows a
 * deleted-by-policy state or calls showFilePreview, which picks an icon or starts an image load
 * and then calls refreshFileState. Transfer callbacks ignore events for other message ids and
 * otherwise refresh the overlay, while the ImageTarget3 methods let image loading draw into
 * fileImage. searchedResult and searchQuery are shared state set by bind and read by every later
 * call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.widget.RoundedBorderImageView;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.io.File;

public class SearchedFileViewHolder extends RecyclerView.ViewHolder implements FileTransferCallback, ImageTarget3 {

    public TextView channelNameView;
    public CircleProgressViewTeams downloadProgress;
    public TextView fileNameView;
    public TextView fileTimeView;
    public ConstraintLayout containerLayout;
    public ProfileImageView chatRoomProfileImage;
    public final ImageView retryImageView;

    public final RoundedBorderImageView fileImage;

    /**
     * Set by bind and read by every callback. The callbacks dereference it without a null check,
     * so they assume bind has already run with a non-null model.
     */
    public SearchedResultModel searchedResult;
    /**
     * The query that highlightSearchTerm applies to every highlighted text in the row.
     */
    public String searchQuery;

    public ImageView workspaceAbbreviationImage;
    public TextView workspaceAbbreviationView;
    public TextView workspaceNameView;
    public TextView userNameView;

    public ConstraintLayout channelWorkspaceContainer;
    public FrameLayout fileWorkspaceContainer;

    public TextView wsChannelDivider;

    /**
     * Looks up every child view once per holder. A field is null if its id is absent from the
     * inflated row layout.
     */
    public SearchedFileViewHolder(View view) {
        super(view);
        fileImage = (RoundedBorderImageView) view.findViewById(R.id.file_image);
        fileNameView = (TextView) view.findViewById(R.id.file_name);
        fileTimeView = (TextView) view.findViewById(R.id.file_time);
        userNameView = (TextView) view.findViewById(R.id.user_name);
        retryImageView = (ImageView) view.findViewById(R.id.retryImageView);
        downloadProgress = (CircleProgressViewTeams) view.findViewById(R.id.file_download_progress);
        containerLayout = (ConstraintLayout) view.findViewById(R.id.container_layout);
        workspaceNameView = (TextView) view.findViewById(R.id.workspace_name_text);
        channelNameView = (TextView) view.findViewById(R.id.channel_name_text);
        channelWorkspaceContainer = (ConstraintLayout) view.findViewById(R.id.channel_workspace_container);
        fileWorkspaceContainer = (FrameLayout) view.findViewById(R.id.file_workspace_name);
        workspaceAbbreviationImage = (ImageView) view.findViewById(R.id.imageViewWorkspaceAbbreviation);
        workspaceAbbreviationView = (TextView) view.findViewById(R.id.textViewWorkspaceAbbreviation);
        wsChannelDivider = (TextView) view.findViewById(R.id.tv_ws_ch_divider);
        chatRoomProfileImage = (ProfileImageView) view.findViewById(R.id.chat_room_profile_image);
    }

    /**
     * Returns true only when the whole string parses as a signed long: "12345" gives true, while
     * "12a" or null gives false, since parseLong throws NumberFormatException for both.
     */
    public static boolean isLongNumber(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Each transfer callback first compares the event's message id with the bound result's, so
     * events for other messages leave this row unchanged.
     */
    @Override
    public void onStart4(long messageId, long transferId) {
        if (searchedResult.getMessageId() != messageId) {
            return;
        }
        refreshFileState();
    }

    @Override
    public void onProgress(long messageId, long transferId, long totalBytes, long transferredBytes) {
        if (searchedResult.getMessageId() != messageId) {
            return;
        }
        // The multiplication comes first so integer division keeps the percentage. For 500 of 2000
        // bytes, 100*500/2000 = 25, whereas 500/2000 first would give 0.
        downloadProgress.setProgress((int) ((100 * (transferredBytes)) / (totalBytes)));
        downloadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadStarted(long messageId, long transferId) {
        if (searchedResult.getMessageId() != messageId) {
            return;
        }
        // This only reveals the progress view and leaves its value as it was.
        downloadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRemove(long messageId) {
        if (searchedResult.getMessageId() != messageId) {
            return;
        }
        refreshFileState();
    }

    /**
     * hideChannelInfo hides the source area, and alwaysShowWorkspace keeps the workspace badge
     * even without a color code. context supplies strings, and query is kept for highlighting. A
     * null model is stored and then returns early, leaving the views as the previous binding set
     * them.
     */
    public void bind(SearchedResultModel searchedResultModel, boolean hideChannelInfo, boolean alwaysShowWorkspace, Context context, String query) {
        this.searchedResult = searchedResultModel;
        this.searchQuery = query;
        if (this.searchedResult == null) {
            return;
        }
        // Drop empty highlight markers
        if (this.searchedResult.getFileName() != null && this.searchedResult.getFileName().contains("<mark></mark>")) {
            this.searchedResult.setFileName(this.searchedResult.getFileName().replace("<mark></mark>", ""));
        }
        if (this.searchedResult.getIndexingString() != null && this.searchedResult.getIndexingString().contains("<mark></mark>")) {
            this.searchedResult.setIndexingString(this.searchedResult.getIndexingString().replace("<mark></mark>", ""));
        }
        if (this.searchedResult.getMemberLocalName() != null && this.searchedResult.getMemberLocalName().contains("<mark></mark>")) {
            this.searchedResult.setMemberLocalName(this.searchedResult.getMemberLocalName().replace("<mark></mark>", ""));
        }
        if (this.searchedResult.getMemberGlobalName() != null && this.searchedResult.getMemberGlobalName().contains("<mark></mark>")) {
            this.searchedResult.setMemberGlobalName(this.searchedResult.getMemberGlobalName().replace("<mark></mark>", ""));
        }
        // A creation time made only of digits is passed straight to formatRelativeTime as a
        // number. Any other text is converted with parseDefaultTimeMillis first, and a null time
        // hides the time view.
        if (this.searchedResult.getCreationDateTime() != null) {
            this.fileTimeView.setVisibility(View.VISIBLE);
            if (isLongNumber(this.searchedResult.getCreationDateTime())) {
                this.fileTimeView.setText(TimeUtil.formatRelativeTime(Long.parseLong(this.searchedResult.getCreationDateTime())));
            } else {
                this.fileTimeView.setText(TimeUtil.formatRelativeTime(TimeUtil.parseDefaultTimeMillis(this.searchedResult.getCreationDateTime())));
            }
        } else {
            this.fileTimeView.setVisibility(View.GONE);
        }
        // Name precedence: with both names, ContactNameFormatter formats local and global
        // together; otherwise the global name, then the local name, then the "unknown" string.
        // Each choice gets marker highlighting and then search-term highlighting.
        if (this.searchedResult.getMemberGlobalName() != null && this.searchedResult.getMemberLocalName() != null) {
            setHighlightedText(this.userNameView, TeamsStringUtils.highlightRegexMatchesWithResColor(ContactNameFormatter.formatLocalName(this.searchedResult.getMemberLocalName(), this.searchedResult.getMemberGlobalName()), "(<mark>)(.+?)(<\\/mark>)"));
        } else if (this.searchedResult.getMemberGlobalName() != null) {
            setHighlightedText(this.userNameView, TeamsStringUtils.highlightRegexMatchesWithResColor(this.searchedResult.getMemberGlobalName(), "(<mark>)(.+?)(<\\/mark>)"));
        } else if (this.searchedResult.getMemberLocalName() != null) {
            setHighlightedText(this.userNameView, TeamsStringUtils.highlightRegexMatchesWithResColor(this.searchedResult.getMemberLocalName(), "(<mark>)(.+?)(<\\/mark>)"));
        } else {
            setHighlightedText(this.userNameView, TeamsStringUtils.highlightRegexMatchesWithResColor(context.getString(R.string.unknown), "(<mark>)(.+?)(<\\/mark>)"));
        }
        // INVISIBLE keeps the area's layout space, unlike GONE. When shown, the title uses the
        // chatroom nickname if non-empty, else the workspace title.
        if (hideChannelInfo) {
            this.channelWorkspaceContainer.setVisibility(View.INVISIBLE);
        } else {
            this.channelWorkspaceContainer.setVisibility(View.VISIBLE);
            this.workspaceNameView.setText(!TextUtils.isEmpty(this.searchedResult.getChatroomNickName()) ? this.searchedResult.getChatroomNickName() : this.searchedResult.getWorkspaceTitle());
            // With alwaysShowWorkspace, a non-chat result shows the badge even when the color code
            // is null, skipping only the tint. Without the flag, a missing channel name or color
            // code hides the whole source area instead.
            if (alwaysShowWorkspace) {
                if (this.searchedResult.getFromChat()) {
                    showChatProfile();
                } else {
                    this.fileWorkspaceContainer.setVisibility(View.VISIBLE);
                    this.wsChannelDivider.setVisibility(View.VISIBLE);
                    this.channelNameView.setVisibility(View.VISIBLE);
                    this.chatRoomProfileImage.setVisibility(View.GONE);
                    this.workspaceAbbreviationView.setText(MemberUtils.getInitials(this.searchedResult.getWorkspaceTitle()));
                    if (this.searchedResult.getColorCode() != null) {
                        this.workspaceAbbreviationImage.setColorFilter(Color.parseColor(this.searchedResult.getColorCode()), PorterDuff.Mode.SRC_ATOP);
                    }
                    this.channelNameView.setText(this.searchedResult.getChannelName());
                }
            } else if (this.searchedResult.getFromChat()) {
                showChatProfile();
            } else if (this.searchedResult.getChannelName() == null || this.searchedResult.getColorCode() == null) {
                this.channelWorkspaceContainer.setVisibility(View.INVISIBLE);
            } else {
                this.fileWorkspaceContainer.setVisibility(View.VISIBLE);
                this.wsChannelDivider.setVisibility(View.VISIBLE);
                this.channelNameView.setVisibility(View.VISIBLE);
                this.chatRoomProfileImage.setVisibility(View.GONE);
                this.workspaceAbbreviationView.setText(MemberUtils.getInitials(this.searchedResult.getWorkspaceTitle()));
                // Color.parseColor throws IllegalArgumentException for an unrecognized string, so
                // the color code must be a parseable color such as "#FF0000".
                this.workspaceAbbreviationImage.setColorFilter(Color.parseColor(this.searchedResult.getColorCode()), PorterDuff.Mode.SRC_ATOP);
                this.channelNameView.setText(this.searchedResult.getChannelName());
            }
        }
        // The icon is reset before branching because RecyclerView reuses holders, so a previous
        // row's icon must not remain.
        this.fileImage.setImageResource(com.lansabex.docviewer.R.drawable.ic_file_img_36);
        if (!this.searchedResult.getFromChat()) {
            // Only non-chat results are checked against the deletion policy. A deleted one shows
            // the no-file icon, hides the file name and replaces the user line with the
            // deleted-by-policy message. It then returns before any preview or download state is
            // set.
            if (isDeletedByPolicy(this.searchedResult)) {
                this.fileImage.setVisibility(View.VISIBLE);
                this.fileImage.setImageResource(R.drawable.ic_icn_menu_list_nofile);
                this.fileNameView.setVisibility(View.GONE);
                setHighlightedText(this.userNameView, new SpannableStringBuilder(context.getString(com.lansabex.docviewer.R.string.message_deleted_by_duration_policy)));
                return;
            }
            showFilePreview();
            return;
        }
        showFilePreview();
    }

    /**
     * Returns true only when the channel's security level equals "A", ignoring case, and
     * AppUtil.isWithinLocalBackup accepts the message timestamp for a group chat. The channel id
     * string must parse as a long.
     */
    public final boolean isDeletedByPolicy(SearchedResultModel searchedResultModel) {
        String channelSecurityLevel = ModuleRegistry.getInstance().getWorkspaceModule()
                .getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(),
                Long.parseLong(searchedResultModel.getChannelIdString()));
        return channelSecurityLevel != null && channelSecurityLevel.equalsIgnoreCase("A") && AppUtil.isWithinLocalBackup(ChatType.GROUPCHAT, searchedResultModel.getMessageTimeStamp());
    }

    @Override
    public void onComplete(long messageId, long transferId, File file, boolean completed) {
        if (searchedResult.getMessageId() != messageId) {
            return;
        }
        refreshFileState();
    }

    /**
     * When both the buddy and life-cycle modules are available, it loads the signed-in user's own
     * profile image by user id and URL. Otherwise it falls back to the chat-type image keyed by
     * the bound result's channel id.
     */
    public final void loadMonologueProfile(ProfileImageView profileImageView, ChatroomType chatroomType) {
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (contactService != null && lifeCycleModule != null) {
            ProfileImageLoader.loadBuddyProfileImage(profileImageView, String.valueOf(lifeCycleModule.getUserId()), contactService.getMyProfileImageURL());
            return;
        }
        SearchedResultModel searchedResultModel = this.searchedResult;
        ProfileImageLoader.setProfileImageByChatType(profileImageView, String.valueOf(searchedResultModel.getChannelId()), chatroomType);
    }

    @Override
    public void onResume3(long messageId, long transferId) {
        if (searchedResult.getMessageId() != messageId) {
            return;
        }
        refreshFileState();
    }

    /**
     * Derives the overlay from the file's download task and its temp file. A non-repeating task
     * shows progress and hides the file image, and a cancelled one also resets progress to 0.
     * Otherwise, a non-chat result whose temp file exists shows the retry icon, and every other
     * case gets the placeholder.
     */
    public void refreshFileState() {
        PeriodicTask downloadTask = ImageDownloadManager.getInstance().getDownloadTask(searchedResult.getFileId());
        if (downloadTask != null && !downloadTask.isRepeating()) {
            if (!downloadTask.isCancelled()) {
                this.retryImageView.setVisibility(View.GONE);
                this.fileImage.setVisibility(View.INVISIBLE);
                this.downloadProgress.setVisibility(View.VISIBLE);
                return;
            }
            this.retryImageView.setVisibility(View.GONE);
            this.downloadProgress.setVisibility(View.VISIBLE);
            this.downloadProgress.setProgress(0);
            this.fileImage.setVisibility(View.INVISIBLE);
            return;
        }
        if (!searchedResult.getFromChat()) {
            // The temp path is built from the channel id string, parsed as a long, and the file
            // id.
            File file = new File(ImageDownloadManager.getTempFilePath(Long.parseLong(searchedResult.getChannelIdString()), searchedResult.getFileId()));
            if (file.exists()) {
                this.downloadProgress.setVisibility(View.GONE);
                this.fileImage.setVisibility(View.INVISIBLE);
                this.retryImageView.setVisibility(View.VISIBLE);
                return;
            }
            showPlaceholder();
            return;
        }
        showPlaceholder();
    }

    /**
     * Hides the workspace badge, divider and channel name and shows the profile image instead. The
     * chat type code picks the loader: one-to-one uses the partner's user id and URL, the listed
     * special types use the channel id, and monologue goes to loadMonologueProfile. Any other type
     * parses the stored profile JSON into ChatroomProfileInfo for a chatroom image.
     */
    public final void showChatProfile() {
        this.fileWorkspaceContainer.setVisibility(View.GONE);
        this.wsChannelDivider.setVisibility(View.GONE);
        this.channelNameView.setVisibility(View.GONE);
        this.chatRoomProfileImage.setVisibility(View.VISIBLE);
        ChatroomType fromCode = ChatroomType.fromCode(this.searchedResult.getBlueChatType());
        switch (fromCode) {
            case ONETOONE:
                ProfileImageLoader.loadBuddyProfileImage(this.chatRoomProfileImage, String.valueOf(this.searchedResult.getChatProfileuserId()), this.searchedResult.getChatProfileUrlSingleChat());
                return;
            case SECURE:
            case BROADCAST:
            case BROADCAST_SINGLE:
            case BROADCAST_SINGLE_R:
            case CPAAS_SINGLE:
            case CPAAS_GROUP:
            case OPEN:
                SearchedResultModel searchedResultModel = this.searchedResult;
                ProfileImageLoader.setProfileImageByChatType(this.chatRoomProfileImage, String.valueOf(searchedResultModel.getChannelId()), fromCode);
                return;
            case MONOLOGUE:
                loadMonologueProfile(this.chatRoomProfileImage, fromCode);
                return;
            default:
                ChatroomProfileInfo chatroomProfileInfo = GsonUtil.JSON_PARSER.fromJson(this.searchedResult.getChatProfileDetail(), ChatroomProfileInfo.class);
                ProfileImageLoader.loadChatroomProfileImage(this.chatRoomProfileImage, this.searchedResult.getClientChatId(), this.searchedResult.getGroupProfileImageCacheKey(), chatroomProfileInfo);
                return;
        }
    }

    /**
     * Fills the file icon or thumbnail and the file name, then settles the overlay state.
     */
    public final void showFilePreview() {
        fileNameView.setVisibility(View.VISIBLE);
        // Media flagged as visible only in office thumbnails, while AgentWrapper reports not
        // gate-in, gets a secret image or video icon and the placeholder state. No image is loaded
        // and no download state is read. The video icon covers every type other than IMAGE, null
        // included.
        if (searchedResult.getMediaMessageExtraEntity() != null && searchedResult.getMediaMessageExtraEntity().getConstraint() != null && searchedResult.getMediaMessageExtraEntity().getConstraint().isOnlyVisibleInOfficeThumbnail() && !AgentWrapper.getInstance().isGateIn()) {
            if (searchedResult.getMediaMessageExtraEntity().getType() != null && searchedResult.getMediaMessageExtraEntity().getType() == com.lansabex.teams.core.module.messaging.FileType.IMAGE) {
                fileImage.setImageResource(R.drawable.ic_icn_talk_secretimage_36);
            } else {
                fileImage.setImageResource(R.drawable.ic_icn_talk_secretvideo_36);
            }
            showPlaceholder();
        } else {
            if (!TextUtils.isEmpty(searchedResult.getFileName())) {
                // Highlight tags are removed first so the file type is read from the bare name.
                AttachmentFileUtils.FileType fileTypeFromName = AttachmentFileUtils.getFileTypeFromName(searchedResult.getFileName().replaceAll("<mark>", "").replaceAll("</mark>", ""));
                // Only image files with a file id are loaded through ImageDownloadManager, with
                // this holder as the target. A missing or unparseable size is logged and sent as
                // 0, and other files get a large type icon.
                if (searchedResult.getFileId() != null && fileTypeFromName == AttachmentFileUtils.FileType.IMAGE) {
                    long fileSize = 0;
                    try {
                        fileSize = Long.parseLong(searchedResult.getFileSize());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageDownloadManager.getInstance().loadImage(this, searchedResult.getChannelId(), searchedResult.getMessageId(), searchedResult.getFileId(), fileSize, true);
                } else {
                    fileImage.setImageResource(FileThumbnailView.getLargeIconRes(fileTypeFromName));
                }
            }
            // Runs for every result not caught by the restriction branch, including ones with an
            // empty file name.
            refreshFileState();
        }
        // An empty file name leaves the view with whatever text it held before.
        if (!TextUtils.isEmpty(searchedResult.getFileName())) {
            setHighlightedText(fileNameView, TeamsStringUtils.highlightRegexMatchesWithResColor(searchedResult.getFileName(), "(<mark>)(.+?)(<\\/mark>)"));
        }
    }

    /**
     * A null input leaves the view's text unchanged. Otherwise the bound query is highlighted
     * within the given text before it is set.
     */
    public final void setHighlightedText(TextView textView, SpannableStringBuilder spannableStringBuilder) {
        if (spannableStringBuilder != null) {
            textView.setText(TeamsStringUtils.highlightSearchTerm(spannableStringBuilder, searchQuery));
        }
    }

    /**
     * Placeholder state: only the file image is visible, with retry and progress hidden.
     */
    public final void showPlaceholder() {
        this.retryImageView.setVisibility(View.GONE);
        this.downloadProgress.setVisibility(View.GONE);
        this.fileImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel(long messageId) {
        if (searchedResult.getMessageId() != messageId) {
            return;
        }
        refreshFileState();
    }

    @Override
    public void onError(long messageId, long transferId, File file) {
    }

    /**
     * Key for ImageTarget3, read and written through getImageKey, setImageKey and
     * setImageResourceAndKey.
     */
    public String imageKey;

    /**
     * Every ImageTarget3 method draws into fileImage or uses its context.
     */
    @Override
    public Context getImageViewContext() {
        return fileImage.getContext();
    }

    @Override
    public void setImageBitmap2(Bitmap bmp) {
        fileImage.setImageBitmap(bmp);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        fileImage.setImageDrawable(drawable);
    }

    @Override
    public void setImageResId(int imageId) {
        fileImage.setImageResource(imageId);
    }

    @Override
    public String getImageKey() {
        return imageKey;
    }

    @Override
    public void setImageKey(String key) {
        imageKey = key;
    }

    /**
     * Sets the resource and the key together, so the key always describes what fileImage shows.
     */
    @Override
    public void setImageResourceAndKey(int resId, String key) {
        fileImage.setImageResource(resId);
        imageKey = key;
    }
}
