/*
 * Static helpers used when a message is forwarded to a chatroom or channel. They rebuild the
 * forwarded message as an Attachment2 from the Bundle passed between screens. They decide whether
 * its file may be forwarded, by extension, secure-chat policy, external-user allow lists, name and
 * path checks, and whether local files still exist. They also look up channel members through the
 * content resolver and report the result by a reply broadcast and by a snackbar whose action opens
 * the target. Nothing is kept between calls; the policy manager and application context are read
 * on each call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.navigation.forward.model.ImageDataForMultiShare;
import com.lansabex.mysinglesquare.main.navigation.main.AbstractMainActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.File;
import java.util.ArrayList;

public class ForwardableUtil {

    /**
     * Compares the text after the last dot with "apk", ignoring case. With no dot, lastIndexOf
     * gives -1 and the whole path is compared. So "Setup.APK" and a bare "apk" both return true,
     * while "app.apk.zip" returns false.
     */
    public static boolean isApkFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        String fileName = filePath.substring(filePath.lastIndexOf(".") + 1);
        if (!TextUtils.isEmpty(fileName) && "apk".equalsIgnoreCase(fileName)) {
            return true;
        }
        return false;
    }

    public static boolean isContactType(int msgTypeCode) {
        return msgTypeCode == FileType.CONTACT.getCode();
    }

    /**
     * Only media messages in secure chatrooms are restricted; every other case returns true. The
     * server URL is preferred over the local media content as the source of the extension. A name
     * whose only dot is its first character, such as ".pdf", gives pos 0 and is treated as
     * unsupported.
     */
    public static boolean isViewerSupportedAttachment(ChatroomEntity chatroom, Attachment2 forwardMessageEntity) {
        boolean viewerSupported = true;
        if (chatroom.getChatType() == ChatroomType.SECURE &&
                forwardMessageEntity.getMessageType() == MessageType.MEDIA.getCode()) {
            String content = forwardMessageEntity.getServerUrl() == null ? forwardMessageEntity.getMediaContent() : forwardMessageEntity.getServerUrl();
            viewerSupported = false;
            int pos = content.lastIndexOf(".");
            if (pos > 0) {
                String fileExtension = content.substring(pos + 1);
                // The policy value is one string, and String.contains matches any substring of it.
                // The extension therefore passes if it occurs anywhere in that text, for example
                // "pdf" inside "pdf,docx".
                if (((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_VIEWER)).contains(fileExtension)) {
                    viewerSupported = true;
                }
            }
        }
        return viewerSupported;
    }

    /**
     * In secure chatrooms a media message that is a video can't be forwarded; all other cases
     * return true. The media type parsed from the content decides first. Only when it can't be
     * parsed does the stored media content type code decide.
     */
    public static boolean canForwardVideo(ChatroomEntity chatroom, Attachment2 forwardMessageEntity) {
        if (chatroom.getChatType() == ChatroomType.SECURE &&
                forwardMessageEntity.getMessageType() == MessageType.MEDIA.getCode()) {
            ChatMessageType mediaType = MediaMessageHelper.getMediaType(forwardMessageEntity.getContent());
            if (mediaType != null) {
                return mediaType == ChatMessageType.VIDEO ? false : true;
            } else if (forwardMessageEntity.getMediaContentType() == ChatMessageType.VIDEO.getCode()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the user ids of channel members whose status is the activated label, in provider
     * order. An empty list comes back when none match or the cursor is null.
     */
    public static ArrayList<Long> getChannelMemberIds(Long lClientChannelId) {
        ArrayList<Long> memberServerId = new ArrayList<>();
        Cursor cursor = null;
        String[] projection = new String[]{ChannelMemberColumn.MEMBER_USER_ID.getColumnName()};
        String selection = ChannelMemberColumn.CHANNEL_ID + "= ? AND " + ChannelMemberColumn.MEMBER_STATUS + "= ?";
        // The arguments follow the placeholders: the client channel id first, then the activated
        // status label.
        String[] selectionArgs = {String.valueOf(lClientChannelId), AccountStatus.ACTIVATED.getLabel()};
        cursor = CommonApplication.getAppContext().getContentResolver().query(ChannelMemberTable.CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                memberServerId.add(cursor.getLong(cursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName())));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Logger2.logDebug("Server Channel Id not found", "ForwardableUtil");
        return memberServerId;
    }

    /**
     * Unpacks a forwarded message for a chatroom target from the Bundle and builds an Attachment2
     * bound to that chatroom. Every key is optional: absent type codes become -1, absent ids and
     * sizes become 0, and absent strings, lists and the constraint become null. The builder
     * therefore always receives these explicit defaults.
     */
    public static Attachment2 getForwardMessageFromBundle(ChatroomEntity nextChatroom, Bundle data) {
        int contentType = data.containsKey("key_content_type") ?
                data.getInt("key_content_type") : -1;
        String content = data.containsKey("key_content") ?
                data.getString("key_content") : null;
        ArrayList<String> contents = data.containsKey("key_content_list") ?
                data.getStringArrayList("key_content_list") : null;
        String mediaContentFileName = data.containsKey("key_media_content_file_name") ?
                data.getString("key_media_content_file_name") : null;
        long mediaContentFileSize = data.containsKey("key_media_content_file_size") ?
                data.getLong("key_media_content_file_size") : 0L;
        String mediaContentServerUrl = data.containsKey("key_media_content_file_server_url") ?
                data.getString("key_media_content_file_server_url") : null;
        String mediaContent = data.containsKey("key_media_content") ?
                data.getString("key_media_content") : null;
        ArrayList<ImageDataForMultiShare> mediaContentList = data.containsKey("key_media_content_for_multi") ?
                data.getParcelableArrayList("key_media_content_for_multi") : null;
        int mediaContentType = data.containsKey("key_media_content_type") ?
                data.getInt("key_media_content_type") : -1;
        long senderId = data.containsKey("key_forward_sender_id") ?
                data.getLong("key_forward_sender_id") : 0L;
        ConstraintEntry constraintEntry = data.containsKey("key_forward_origin_constraint") ?
                data.getParcelable("key_forward_origin_constraint") : null;
        constraintEntry = data.containsKey("key_media_content") ?
                data.getParcelable("key_forward_origin_constraint") : constraintEntry;

        Attachment2 forwardMessageEntity = new Attachment2(nextChatroom, contentType, content, contents,
                mediaContentType, mediaContentFileName, mediaContent, mediaContentServerUrl,
                mediaContentFileSize, mediaContentList, senderId, constraintEntry).build();
        // The entity's toString is only composed when verbose logging is on, which keeps the
        // string work out of normal runs.
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("getForwardMessageEntityFromBundle() forwardMessageEntity[" + forwardMessageEntity.toString() + "]", "ForwardableUtil");
        return forwardMessageEntity;
    }

    /**
     * Non-media messages report UNKNOWN. For media, the content is parsed as a media entry, the
     * file type is derived from the name held in media.info, and that type is mapped to the
     * messaging file type.
     */
    public static FileType getForwardMediaType(Attachment2 forwardMessageEntity) {
        FileType mediaType = FileType.UNKNOWN;
        if (com.lansabex.teams.core.module.messaging.MessageType.fromCode(forwardMessageEntity.getMessageType()) == com.lansabex.teams.core.module.messaging.MessageType.MEDIA) {
            MediaMessageTeamsEntry mediaMessageTeamsEntry = MediaMessageUtils.getMediaMessageEntry2(forwardMessageEntity.getContent());
            mediaType = AttachmentFileUtils.toMessagingFileType(AttachmentFileUtils.getFileTypeFromName(mediaMessageTeamsEntry.media.info));
        }

        return mediaType;
    }

    /**
     * Starts from an extra with an empty name and the generic FILE code, then fills it from the
     * media part and constraints parsed out of the message content.
     */
    public static MediaMessageExtraEntity getMediaMessageExtra(Attachment2 forwardMessageEntity) {
        MediaMessageTeamsEntry mediaMessageTeamsEntry = MediaMessageUtils.getMediaMessageEntry2(forwardMessageEntity.getContent());
        MediaMessageExtraEntity mediaMessageExtraEntity = new MediaMessageExtraEntity("", FileType.FILE.getCode());
        mediaMessageExtraEntity.fromTeamsEntry(mediaMessageTeamsEntry.media, mediaMessageTeamsEntry.constraints);

        return mediaMessageExtraEntity;
    }

    /**
     * Non-media messages are forwarded with their content unchanged. For media, a new file message
     * is built from the given entry's extension, url, size, file id and constraints, with
     * media.info passed for both name arguments. The file type comes from the forwarded message
     * itself, not from the entry.
     */
    public static String getMessageContentForForward(Attachment2 messageForForward, MediaMessageTeamsEntry entry) {
        String content = "";
        if (com.lansabex.teams.core.module.messaging.MessageType.fromCode(messageForForward.getMessageType()) != com.lansabex.teams.core.module.messaging.MessageType.MEDIA) {
            return messageForForward.getContent();
        }

        FileType type = getForwardMediaType(messageForForward);
        content = MediaMessageUtils.buildFileMessage(entry.media.extension, type,
                entry.media.info, "", entry.media.url, entry.media.info, entry.media.size, entry.media.espFileId , entry.constraints);
        return content;
    }

    /**
     * Works like the chatroom variant but takes no target chatroom. It also reads an optional
     * channel chat item, and it reads the constraint once from its key.
     */
    public static Attachment2 getTeamsForwardMessageFromBundle(Bundle data) {
        int contentType = data.containsKey("key_content_type") ?
                data.getInt("key_content_type") : -1;
        String content = data.containsKey("key_content") ?
                data.getString("key_content") : null;
        ArrayList<String> contents = data.containsKey("key_content_list") ?
                data.getStringArrayList("key_content_list") : null;
        ChannelChatItem channelChatItem = data.containsKey("key_is_channel_chat_model") ?
                data.getParcelable("key_is_channel_chat_model") : null;
        String mediaContentFileName = data.containsKey("key_media_content_file_name") ?
                data.getString("key_media_content_file_name") : null;
        long mediaContentFileSize = data.containsKey("key_media_content_file_size") ?
                data.getLong("key_media_content_file_size") : 0L;
        String mediaContentServerUrl = data.containsKey("key_media_content_file_server_url") ?
                data.getString("key_media_content_file_server_url") : null;
        String mediaContent = data.containsKey("key_media_content") ?
                data.getString("key_media_content") : null;
        ArrayList<ImageDataForMultiShare> mediaContentList = data.containsKey("key_media_content_for_multi") ?
                data.getParcelableArrayList("key_media_content_for_multi") : null;
        int mediaContentType = data.containsKey("key_media_content_type") ?
                data.getInt("key_media_content_type") : -1;
        long senderId = data.containsKey("key_forward_sender_id") ?
                data.getLong("key_forward_sender_id") : 0L;
        ConstraintEntry constraintEntry = data.containsKey("key_forward_origin_constraint") ?
                data.getParcelable("key_forward_origin_constraint") : null;

        Attachment2 forwardMessageEntity = new Attachment2(contentType, content, contents,
                mediaContentType, mediaContentFileName, mediaContent, mediaContentServerUrl,
                mediaContentFileSize, mediaContentList, channelChatItem, senderId, constraintEntry).build();
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("getTeamsForwardMessageEntityFromBundle() forwardMessageEntity[" + forwardMessageEntity.toString() + "]", "ForwardableUtil");
        return forwardMessageEntity;
    }

    public static boolean hasServerChannelId(ChannelInfoModel channelInfoModel) {
        // Zero counts as having a server channel id; only negative ids return false.
        return channelInfoModel.getServerChannelId() >= 0 ? true : false;
    }

    public static boolean isGroupOrMonologue(ChatroomEntity chatroom) {
        // A chatroom with more than one active member qualifies, and a monologue qualifies even
        // with a single active member.
        return chatroom.getActiveMemberCount() > 1 || chatroom.getChatType() == ChatroomType.MONOLOGUE;
    }

    /**
     * Checks that each local file about to be forwarded still exists and returns false at the
     * first missing one. Content type 101 skips the checks for both the single item and the list.
     * Bundle.getInt returns 0 for a missing type key, so an absent type is checked.
     */
    public static boolean validateForwardFiles(Bundle data) {
        String mediaContent = data.getString("key_media_content");
        if (!TextUtils.isEmpty(mediaContent) && data.getInt("key_media_content_type") != 101) {
            // A single item whose URI has no path is let through without a file check.
            if (Uri.parse(mediaContent).getPath() != null && !ImageFileUtils.isExistingFile(new File(Uri.parse(mediaContent).getPath()))) {
                Logger2.logWarning("Such a file do NOT exit", "ForwardableUtil");
                return false;
            }
        }

        ArrayList<ImageDataForMultiShare> mediaContentList = data.getParcelableArrayList("key_media_content_for_multi");
        if (mediaContentList != null) {
            // Each list entry is checked the same way, and entries with empty content are skipped.
            for (ImageDataForMultiShare image : mediaContentList) {
                mediaContent = image.getContent();
                if (!TextUtils.isEmpty(mediaContent) && data.getInt("key_media_content_type") != 101) {
                    if (!ImageFileUtils.isExistingFile(new File(Uri.parse(mediaContent).getPath()))) {
                        Logger2.logWarning("Such a file do NOT exit", "ForwardableUtil");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A file name that can't be forwarded: ".", "..", or one that carries a path ("/" or "\\").
     * No name (a text has none) is not restricted.
     */
    public static boolean isRestrictedName(String fileName) {
        // For example "a/b.txt", "x\\y" and ".." return true, while "report.pdf", "..pdf", null
        // and "" return false.
        return !TextUtils.isEmpty(fileName) && (".".equals(fileName) || "..".equals(fileName)
                || fileName.contains("/") || fileName.contains("\\"));
    }

    /**
     * A file path that climbs out of its folder ("..") can't be forwarded.
     */
    public static boolean isRestrictedPath(String filePath) {
        // For example "../x", "a/../b" and "a/.." return true, while "a..b", "a/..b" and null
        // return false.
        return filePath != null && (filePath.contains("/../") || filePath.endsWith("/..") || filePath.startsWith("../"));
    }

    /**
     * Whether the workspace's tenant accepts the forwarded file's type: images, videos and voice
     * by the tenant's extension lists, other files by the known extensions.
     */
    public static boolean isSupportedFormat(Attachment2 attachment, long tenantId) {
        String name = attachment.getFileName();
        // The extension is the text after the last dot, so "clip.MP4" gives "MP4", and a null name
        // or one without a dot gives "". The type passed along is UNKNOWN for non-media messages,
        // as getForwardMediaType returns.
        String extension = (name == null || name.lastIndexOf('.') < 0) ? "" : name.substring(name.lastIndexOf('.') + 1);
        return AttachmentFileUtils.isAllowedExtension(getForwardMediaType(attachment), extension, tenantId);
    }

    /**
     * The members a forwarded channel message goes to: every member of the channel but the current
     * user.
     */
    public static ArrayList<Long> getReceiverIds(long clientChannelId) {
        // The member ids are copied into a new ArrayList, so callers may change the returned list
        // without touching the collection the DAO returned.
        return new ArrayList<>(ChannelMemberDao.getMemberUserIds(CommonApplication.getAppContext().getContentResolver(), clientChannelId));
    }

    /**
     * False when the channel has nobody to forward to besides the current user.
     */
    public static boolean hasOtherMembers(ChannelInfoModel channelInfoModel) {
        return !getReceiverIds(channelInfoModel.getClientChannelId()).isEmpty();
    }

    /**
     * Applies only when the external-user policy flag is on; otherwise everything is allowed. The
     * allowed extensions are fetched for all types for this channel.
     */
    public static boolean isAllowedForExternalUser(Attachment2 forwardMessageEntity, long clientChannelId) {
        if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)) {
            ArrayList<String> allowAttachmentExtension = AttachmentFileUtils.getAllowedExtensions("all", clientChannelId);
            if (com.lansabex.teams.core.module.messaging.MessageType.fromCode(forwardMessageEntity.getMessageType()) != com.lansabex.teams.core.module.messaging.MessageType.MEDIA) {
                // For non-media messages the extension is taken from the media content. With no
                // extension there is no file to restrict, so the message is allowed.
                String extension2 = MediaMessageHelper.getExtension(forwardMessageEntity.getMediaContent());
                if (TextUtils.isEmpty(extension2)) {
                    return true;
                }

                return isInList(extension2, allowAttachmentExtension);
            } else if (forwardMessageEntity.getMediaContentList() != null && forwardMessageEntity.getMediaContentList().size() > 0) {
                // every attachment with an extension must be in the allowed list
                boolean isInList = false;
                // Entries without an extension are skipped. The result is true only if at least
                // one entry had an extension and each entry with one is listed. With [pdf],
                // ["a.pdf", "b"] gives true and ["b"] alone gives false; a null allow list also
                // gives false.
                for (ImageDataForMultiShare multiForwardAttachment : forwardMessageEntity.getMediaContentList()) {
                    String extension = MediaFileUtils.getFileExtension2(multiForwardAttachment.getContent());
                    if (TextUtils.isEmpty(extension)) {
                        continue;
                    } else if (allowAttachmentExtension != null) {
                        isInList = allowAttachmentExtension.contains(extension);
                        if (!isInList) {
                            return false;
                        }
                    }
                }
                return isInList;
            } else {
                // A single media file must have an extension that is in the list, so an empty
                // extension returns false here, unlike in the non-media branch.
                String extension = MediaFileUtils.getFileExtension2(forwardMessageEntity.getMediaContent());
                return isInList(extension, allowAttachmentExtension);
            }
        }

        return true;
    }

    public static boolean isMediaContentType(int msgTypeCode) {
        return com.lansabex.teams.core.module.messaging.MessageType.fromCode(msgTypeCode) == com.lansabex.teams.core.module.messaging.MessageType.MEDIA;
    }

    public static boolean isInList(final String fileExtension, final ArrayList<String> allowAttachmentExtension) {
        // Uses exact, case-sensitive list membership, so an empty extension or a null list is
        // never allowed.
        return !TextUtils.isEmpty(fileExtension) && allowAttachmentExtension != null && allowAttachmentExtension.contains(fileExtension);
    }

    /**
     * Tells the screen that started the forward which chatroom received it, by broadcasting an
     * intent whose action is the reply action name from the Bundle. Nothing is sent unless the
     * chatroom has a positive client id and both the tag and the action name are present.
     */
    public static void sendForwardBroadcast(Bundle data, ChatroomEntity nextChatroom) {
        String replyFlag = data.containsKey("key_chat_tag") ?
                data.getString("key_chat_tag") : null;
        String replyActionName = data.containsKey("key_reply_action_name") ?
                data.getString("key_reply_action_name") : null;
        long clientChatroomId = nextChatroom.getClientChatroomId();
        if (Logger2.isDebugEnabled2())
            Logger2.logDebug("forwardMessageToChatRoom(), clientChatroomId:" + clientChatroomId + ", tag:" + StringUtils.toLogString(replyFlag) + ", replyAction:" + replyActionName, "ForwardableUtil");

        if (clientChatroomId <= 0 || TextUtils.isEmpty(replyFlag) || TextUtils.isEmpty(replyActionName))
            return;

        Intent intent = new Intent(replyActionName);
        intent.putExtra("key_client_chatroom_id", clientChatroomId);
        intent.putExtra("key_forward_message_reply_tag", replyFlag);
        // sendBroadcast on the application context reaches the receivers registered for this
        // action name.
        CommonApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * Shows a success snackbar naming the channel, with a View action that opens the channel by
     * its server id when the context is an Activity. From any other context the action does
     * nothing.
     */
    public static void showChannelForwardSnackbar(View anchor, final Context context, final ChannelInfoModel channelInfoModel) {
        Snackbar snackbar = Snackbar.make(anchor, String.format(context.getString(R.string.toast_message_forward_success_channel), channelInfoModel.getChannelTitleName()), Toast.LENGTH_SHORT);
        snackbar.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_ffffff_111111));
        snackbar.setActionTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_7eb4f6_2a82f0));
        snackbar.setAction(R.string.chat_popup_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    DeepLinkUtil.openChannel((Activity) context, channelInfoModel.getServerChannelId());
                }
            }
        });
        // The snackbar's first child is cast to its content layout. The rounded toast background
        // goes on that child while the outer layout turns transparent, with 12dp side padding and
        // 56dp bottom padding converted to pixels.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) snackbarLayout.getChildAt(0);
        snackbarContentLayout.setBackgroundResource(com.lansabex.docviewer.R.drawable.shape_custom_toast);
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        snackbarLayout.setPadding(UiUtils.dpToPxRounded(context, 12.0F), 0, UiUtils.dpToPxRounded(context, 12.0F), UiUtils.dpToPxRounded(context, 56.0F));
        snackbar.show();
    }

    public static void showChatroomForwardSnackbar(View anchor, final Context context, final ChatroomEntity nextChatroom) {
        // A monologue target shows the saved-to-my-chatroom text; any other chatroom shows the
        // forward success text with the chatroom title.
        String message = nextChatroom.getChatType() == ChatroomType.MONOLOGUE ? context.getString(R.string.save_message_my_chatroom) : String.format(context.getString(R.string.toast_message_forward_success_chatroom), nextChatroom.getTitle());
        Snackbar snackbar = Snackbar.make(anchor, message, Toast.LENGTH_SHORT);
        snackbar.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_ffffff_111111));
        snackbar.setActionTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_7eb4f6_2a82f0));
        snackbar.setAction(R.string.chat_popup_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the main activity the chatroom opens through the navigator. Any other
                // Activity uses a deep link with the client id, server id and chat type code, and
                // other contexts do nothing.
                if (context instanceof AbstractMainActivity) {
                    ChatroomNavigator.openChatroom((AbstractMainActivity) context, nextChatroom);
                } else if (context instanceof Activity) {
                    DeepLinkUtil.openChatroomWithType((Activity) context, nextChatroom.getClientChatroomId(), nextChatroom.getServerChatroomId(), nextChatroom.getChatType().getCode());
                }
            }
        });
        // Styled the same way as the channel snackbar.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) snackbarLayout.getChildAt(0);
        snackbarContentLayout.setBackgroundResource(com.lansabex.docviewer.R.drawable.shape_custom_toast);
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        snackbarLayout.setPadding(UiUtils.dpToPxRounded(context, 12.0F), 0, UiUtils.dpToPxRounded(context, 12.0F), UiUtils.dpToPxRounded(context, 56.0F));
        snackbar.show();
    }
}
