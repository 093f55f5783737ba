/*
 * Holds one row of a feed list, built by one of two factories: fromFeedModel copies a workspace
 * feed model and marks the row with feed type 10102, while fromChatroomData copies chatroom feed
 * data and marks it 10101, the value isFeedMine tests for. For media rows the factories parse JSON
 * into mediaExtra (workspace rows, through setMediaExtra) or mediaInfo (chatroom rows, through
 * setMediaEntry), then read file name, URL and size from the parsed object. getMessageType,
 * getFileMessageType and getStickerKind turn the stored kinds into small integer codes, and each
 * writes its result into the shared messageType field, so that field holds whichever ran last.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.MediaMessageEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

public class MyFeedMessage {

  public int feedType = 10101;
  /**
   * Stays -1 until a factory sets it; applyFeedModel's local child count looks rows up by this
   * value, so it has to be set before that call.
   */
  public long feedTimestamp = -1L;

  public long messageId;
  public Integer unreadCount;
  public Long updatedAt = null;
  public String roomId = null;
  public String colorCode = null;
  public String thumbnailUrl;
  public String subtitle;
  public CharSequence titleText = null;
  public CharSequence previewText = null;
  public String dateLabel = null;
  public String mediaUrl = null;
  /**
   * -99 until fromChatroomData copies the feed data's state into it.
   */
  public int badgeCount = -99;
  public String bodyText;
  /**
   * Boxed cache of the last integer code computed by the three code getters; null until one of
   * them runs.
   */
  public Integer messageType = null;
  public String sender = null;
  public boolean flagged = false;
  public int contentLength;

  public ChatroomEntity chatroomEntity = null;
  public String extraText = null;
  public String displayName = null;
  public ChatroomProfileInfo profileInfo = null;
  public MsgItem chatMessage = null;
  public MessageType messageKind = null;
  public ChatMessageType mediaKind = null;
  public com.lansabex.teams.core.module.messaging.MessageType teamsMessageKind = null;
  public FileType fileKind = null;

  public MediaMessageExtra mediaInfo;
  public MediaMessageExtraEntity mediaExtra;

  public int listPosition;
  public String fileName = null;
  public String profileName = null;
  /**
   * Holds an icon value from FileThumbnailView or AttachmentUtils rather than a colour; -1 when no
   * factory branch set it.
   */
  public int accentColor = -1;

  /**
   * Copies media fields from a workspace feed model into an existing row; isMulti rows also get a
   * list position from their message count. Example: a sequence of 3 gives listPosition 2, while a
   * count of 0 or 1 leaves listPosition at its current value, 0 on a new row.
   */
  public static void applyFeedModel(MyFeedMessage feedMessage,
      WorkspaceMyFeedMessagesModel feedModel, boolean isMulti) {

    if (isMulti) {
      int messageCount = 0;

      // use the sequence sent with the feed, otherwise count the media children stored locally
      if (feedModel.getSequence() > 0) {
        // Long.intValue keeps only the low 32 bits, so a sequence above Integer.MAX_VALUE wraps.
        messageCount = Long.valueOf(feedModel.getSequence()).intValue();
      } else {
        // Counts undeleted media children keyed by the row's feed timestamp, which fromFeedModel
        // sets before calling here.
        messageCount = MessageQueries.getUndeletedMediaChildCount(
            CommonApplication.getAppContext().getContentResolver(), feedMessage.getFeedTimestamp());
      }

      if (messageCount > 1) {
        feedMessage.setListPosition(messageCount - 1);
      }
    }

    // If the content is null or does not parse to an entry with media, mediaExtra keeps its
    // earlier value, null on a fresh row, and the getMediaExtra() calls below then throw
    // NullPointerException.
    feedMessage.setMediaExtra(feedModel.getContent());
    // The date label receives the raw content JSON here, not a formatted date.
    feedMessage.setDateLabel(feedModel.getContent());
    feedMessage.setFileKind(MediaMessageUtils.getMediaType(feedModel.getContent()));
    feedMessage.setAccentColor(
        FileThumbnailView.getSmallIconRes(feedMessage.getMediaExtra().getContentType()));
    feedMessage.setProfileName(feedMessage.getMediaExtra().getFileName());
    feedMessage.setFileName(feedMessage.getMediaExtra().getFileName());
    feedMessage.setFormatText(feedMessage.getMediaExtra().getServerUrl());
    feedMessage.setHeaderText(feedMessage.getMediaExtra().getServerUrl());
    feedMessage.setPinnedText(feedMessage.getMediaExtra().getExtension());
    feedMessage.setReadTime(feedMessage.getMediaExtra().getSize());
    feedMessage.setSilentTitle(feedMessage.getMediaExtra().getEspFileId());
  }

  /**
   * Builds a workspace row (feed type 10102). Media fields are filled only for FILE and MEDIA
   * kinds, plus a list position for MULTI; the other fields are copied across from differently
   * named getters, so the pairing between model and row names must be kept as written.
   */
  public static MyFeedMessage fromFeedModel(WorkspaceMyFeedMessagesModel feedModel) {
    MyFeedMessage feedMessage = new MyFeedMessage();
    feedMessage.setFeedType(10102);
    feedMessage.setFeedTimestamp(feedModel.getCreatedAt());
    feedMessage.setTeamsMessageKind(feedModel.getMessageType());

    // FILE and MEDIA share the single-item path, MULTI adds the child count, and any other kind
    // skips applyFeedModel, leaving the file fields null.
    if (feedMessage.getTeamsMessageKind() == com.lansabex.teams.core.module.messaging.MessageType.FILE ||
        feedMessage.getTeamsMessageKind() == com.lansabex.teams.core.module.messaging.MessageType.MEDIA) {
      applyFeedModel(feedMessage, feedModel, false);
    } else if (feedMessage.getTeamsMessageKind() == com.lansabex.teams.core.module.messaging.MessageType.MULTI) {
      applyFeedModel(feedMessage, feedModel, true);
    }

    feedMessage.setSender(feedModel.getFileName());
    feedMessage.setMediaUrl(feedModel.getAttachmentUrl());
    feedMessage.setRoomId(feedModel.getTitle());
    feedMessage.setUpdatedAt(feedModel.getExpireAt());
    feedMessage.setMessageId(feedModel.getUpdatedAt());
    feedMessage.setColorCode(feedModel.getPreview());
    feedMessage.setDisplayName(feedModel.getThumbnailPath());
    feedMessage.setBodyText(feedModel.getLinkUrl());
    feedMessage.setExtraText(feedModel.getBody());
    // Parses the content again, so rows that skipped applyFeedModel still get mediaExtra when the
    // content holds media; media rows get it rebuilt from the same JSON.
    feedMessage.setMediaExtra(feedModel.getContent());
    feedMessage.setPinned(feedModel.isHighlighted());
    feedMessage.setSyncTime(feedModel.getThreadId());
    feedMessage.setExpireTime(feedModel.getQuoteId());
    feedMessage.setMuted(feedModel.isStarred());
    feedMessage.setFlagged(feedModel.isExpanded());

    feedMessage.setUnreadCount(feedModel.getPriority());
    feedMessage.setHidden(feedModel.isHidden());
    feedMessage.setContentLength(feedModel.getStatus());
    feedMessage.setThumbnailUrl(feedModel.getAvatarUrl());
    feedMessage.setSubtitle(feedModel.getSenderName());
    feedMessage.setMentionCount(feedModel.getPosition());

    // The content goes through HTML-to-text conversion on both sides of normalizeText, so anything
    // left as markup after normalizing is converted too before the preview is built.
    String plainContent = ChatTextUtil.htmlToPlainText(feedModel.getContent());
    plainContent = StringUtils.normalizeText(plainContent);
    plainContent = ChatTextUtil.htmlToPlainText(plainContent);

    // The model derives an integer from the plain text and message kind, and that integer steers
    // how the emoticon spannable is built for the preview.
    int messageType = feedModel.getReplyBubbleSize(plainContent, feedModel.getMessageType());
    feedMessage.setPreviewText(
        EmoticonParser.buildEmoticonSpannable(MainApplication.getInstance3(), plainContent,
            messageType));

    return feedMessage;
  }

  /**
   * Builds a chatroom row (feed type 10101, so isFeedMine is true). Non-media rows get only the
   * common fields; MEDIA rows also parse the raw content into mediaInfo and take file details from
   * the feed data.
   */
  public static MyFeedMessage fromChatroomData(ChatroomMyFeedData feedData) {
    MyFeedMessage feedMessage = new MyFeedMessage();
    feedMessage.setFeedType(10101);
    feedMessage.setFeedTimestamp(feedData.getMsgId());
    // Set to the message text first; the MEDIA branch replaces it with the raw content.
    feedMessage.setDateLabel(feedData.getMessageText());

    MessageType originMessageType = feedData.getMessageType();
    feedMessage.setMessageKind(originMessageType);

    if (feedMessage.getMessageKind() == MessageType.MEDIA) {
      feedMessage.setMediaKind(feedData.getMediaType());
      feedMessage.setDateLabel(feedData.getRawContent());
      // Parses the raw content into mediaInfo; when that content is null or unparseable, mediaInfo
      // stays null and the getFileSize() call below throws NullPointerException.
      feedMessage.setMediaEntry(feedData.getRawContent());
      feedMessage.setFormatText(feedData.getMediaUrl());
      // Uses the media info text unless it is null or empty, in which case the file name stands
      // in.
      feedMessage.setProfileName(
          feedData.getMediaInfo() == null || feedData.getMediaInfo().isEmpty() ?
              feedData.getFileName() : feedData.getMediaInfo());
      feedMessage.setFooterText(feedData.getMediaText());
      feedMessage.setHeaderText(feedData.getRawContent());
      feedMessage.setFileName(feedData.getFileName());
      feedMessage.setPinnedText(feedData.getFileExtension());
      feedMessage.setReadTime(feedMessage.getMediaInfo().getFileSize());
      feedMessage.setSilentTitle(null);
      feedMessage.setAccentColor(
          AttachmentUtils.FileIcon.getIconRes(AttachmentUtils.getFileType(feedData.getFileExtension())));
    }

    feedMessage.setSender(feedData.getContent());
    feedMessage.setMediaUrl(feedData.getGlobalName());
    feedMessage.setRoomId(feedData.getLocalName());
    feedMessage.setUpdatedAt(feedData.getUserId());
    feedMessage.setMessageId(feedData.getTimestamp());
    // Every chatroom row gets this same fixed colour string, which getTintColorFromMsgItem
    // returns.
    feedMessage.setColorCode("#63a55d");

    // Prefers the local name and falls back to the parent id when the local name is null or empty.
    feedMessage.setDisplayName(
        feedData.getLocalName() == null || feedData.getLocalName().isEmpty() ?
            feedData.getParentId() : feedData.getLocalName());
    feedMessage.setExtraText("");
    feedMessage.setTitleText(feedData.getTranslatedText());
    feedMessage.setPreviewText(feedData.getOriginalText());

    feedMessage.setBadgeCount(feedData.getState());
    feedMessage.setProfileInfo(feedData.getProfileJson());
    feedMessage.setChatroomEntity(feedData.getChatroom());
    feedMessage.setChatMessage(feedData.getMsgItem());

    return feedMessage;
  }

  public String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public void setTeamsMessageKind(com.lansabex.teams.core.module.messaging.MessageType teamsMessageKind) {
    this.teamsMessageKind = teamsMessageKind;
  }

  public MediaMessageExtraEntity getMediaExtra() {
    return mediaExtra;
  }

  public void setMentionCount(int mentionCount) {
  }

  public FileType getFileKind() {
    return fileKind;
  }

  public CharSequence getTitleText() {
    return titleText;
  }

  public void setTitleText(CharSequence titleText) {
    this.titleText = titleText;
  }

  public com.lansabex.teams.core.module.messaging.MessageType getTeamsMessageKind() {
    return teamsMessageKind;
  }

  public void setHidden(boolean hidden) {
  }

  public String getBodyText() {
    return bodyText;
  }

  public void setBodyText(String bodyText) {
    this.bodyText = bodyText;
  }

  public void setColorCode(String colorCode) {
    this.colorCode = colorCode;
  }

  public void setSyncTime(long syncTime) {
  }

  /**
   * Maps the chatroom kinds to a code: UPDATED_TEXT, TEXT and NCUSTOM give 1, RTF gives 5, MEDIA
   * splits by mediaKind into 2 for file, contact, document, audio or video, 3 for image, 4 for
   * sticon and 0 otherwise, and any other kind gives 0. Example: MEDIA with VIDEO returns 2.
   */
  public int getMessageType() {
    // Switching on a null enum throws NullPointerException, so messageKind must be set first; only
    // fromChatroomData and setMessageKind set it.
    switch (this.messageKind) {
      case UPDATED_TEXT:
        ;
      case TEXT:
        ;
      case NCUSTOM:
        messageType = 1;
        break;
      case MEDIA:
        if (this.mediaKind != ChatMessageType.FILE && mediaKind != ChatMessageType.CONTACT &&
            mediaKind != ChatMessageType.DOCUMENT && this.mediaKind != ChatMessageType.AUDIO &&
            this.mediaKind != ChatMessageType.VIDEO) {
          if (this.mediaKind == ChatMessageType.IMAGE) {
            this.messageType = 3;
          } else if (this.mediaKind == ChatMessageType.STICON) {
            this.messageType = 4;
          } else {
            this.messageType = 0;
          }
        } else {
          this.messageType = 2;
        }

        break;
      case RTF:
        this.messageType = 5;
        break;
      default:
        this.messageType = 0;
    }

    return this.messageType.intValue();
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * Same shape as getMessageType but reads the workspace kind and file type: FILE and MEDIA both
   * use the file-type split, ICS joins the group that gives 2, and there is no RTF code. Example:
   * FILE with IMAGE returns 3, TEXT returns 1.
   */
  public int getFileMessageType() {
    // Throws NullPointerException when teamsMessageKind is null, as it is on chatroom rows unless
    // set separately.
    switch (this.teamsMessageKind) {
      case UPDATED_TEXT:
        ;
      case TEXT:
        ;
      case NCUSTOM:
        this.messageType = 1;
        break;
      case FILE:
        ;
      case MEDIA:
        if (this.fileKind != FileType.FILE && this.fileKind != FileType.CONTACT &&
            this.fileKind != FileType.ICS && this.fileKind != FileType.DOCUMENT &&
            this.fileKind != FileType.AUDIO && this.fileKind != FileType.VIDEO) {
          if (this.fileKind == FileType.IMAGE) {
            this.messageType = 3;
          } else if (this.fileKind == com.lansabex.teams.core.module.messaging.FileType.STICON) {
            this.messageType = 4;
          } else {
            this.messageType = 0;
          }
        } else {
          this.messageType = 2;
        }

        break;
      default:
        this.messageType = 0;
    }

    return this.messageType.intValue();
  }

  public void setFeedTimestamp(long feedTimestamp) {
    this.feedTimestamp = feedTimestamp;
  }

  /**
   * Uses the same branches as getFileMessageType with its own code range: text-like kinds give 6,
   * file-like types 7, IMAGE 8, STICON 9, anything else 0. Example: MEDIA with STICON returns 9.
   * It also overwrites messageType.
   */
  public int getStickerKind() {
    switch (this.teamsMessageKind) {
      case UPDATED_TEXT:
        ;
      case TEXT:
        ;
      case NCUSTOM:
        this.messageType = 6;
        break;
      case FILE:
        ;
      case MEDIA:
        if (this.fileKind != FileType.FILE && this.fileKind != FileType.CONTACT &&
            this.fileKind != FileType.ICS && this.fileKind != FileType.DOCUMENT &&
            this.fileKind != FileType.AUDIO && this.fileKind != FileType.VIDEO) {
          if (this.fileKind == com.lansabex.teams.core.module.messaging.FileType.IMAGE) {
            this.messageType = 8;
          } else if (this.fileKind == com.lansabex.teams.core.module.messaging.FileType.STICON) {
            this.messageType = 9;
          } else {
            this.messageType = 0;
          }
        } else {
          this.messageType = 7;
        }

        return this.messageType.intValue();
      default:
        this.messageType = 0;
    }

    return this.messageType.intValue();
  }

  public int getBadgeCount() {
    return badgeCount;
  }

  /**
   * True only for rows built by fromChatroomData or left at the default, since fromFeedModel sets
   * 10102.
   */
  public boolean isFeedMine() {
    return this.getFeedType() == 10101;
  }


  public void setExtraText(String msg) {
    this.extraText = msg;
  }

  public String getExtraText() {
    return extraText;
  }

  /**
   * A null string, or one that MediaMessageHelper cannot parse, leaves mediaInfo unchanged rather
   * than clearing it.
   */
  public void setMediaEntry(String mediaEntry) {
    if (mediaEntry != null) {
      MediaMessageEntry parsedEntity = MediaMessageHelper.getMediaMessageEntry(mediaEntry);

      if (parsedEntity != null) {
        this.mediaInfo = MediaMessageExtra.create().fromMediaMessage(parsedEntity);
      }
    }
  }

  public ChatroomEntity getChatroomEntity() {
    return chatroomEntity;
  }

  public void setChatroomEntity(ChatroomEntity chatroomEntity) {
    this.chatroomEntity = chatroomEntity;
  }

  public ChatroomProfileInfo getProfileInfo() {
    return profileInfo;
  }

  /**
   * Gson returns null for a null JSON string, so a missing profile gives a null profileInfo;
   * malformed JSON makes Gson throw.
   */
  public void setProfileInfo(String json) {
    this.profileInfo = GsonUtil.JSON_PARSER
        .fromJson(json, ChatroomProfileInfo.class);
  }

  public void setBadgeCount(int count) {
    this.badgeCount = count;
  }

  public int getContentLength() {
    return this.contentLength;
  }

  public void setContentLength(int length) {
    this.contentLength = length;
  }

  public void setMuted(boolean muted) {
  }

  public int getListPosition() {
    return listPosition;
  }

  public void setListPosition(int listPosition) {
    this.listPosition = listPosition;
  }

  public CharSequence getPreviewText() {
    return previewText;
  }

  public void setPreviewText(CharSequence previewText) {
    this.previewText = previewText;
  }

  public int getAccentColor() {
    return accentColor;
  }

  public void setAccentColor(int accentColor) {
    this.accentColor = accentColor;
  }

  public void setDateLabel(String dateLabel) {
    this.dateLabel = dateLabel;
  }

  public MsgItem getChatMessage() {
    return chatMessage;
  }

  public void setChatMessage(MsgItem chatMessage) {
    this.chatMessage = chatMessage;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public MessageType getMessageKind() {
    return messageKind;
  }

  public void setMessageKind(MessageType messageKind) {
    this.messageKind = messageKind;
  }

  public String getProfileName() {
    return profileName;
  }

  public void setProfileName(String profileName) {
    this.profileName = profileName;
  }

  public ChatMessageType getMediaKind() {
    return mediaKind;
  }

  public void setMediaKind(ChatMessageType mediaKind) {
    this.mediaKind = mediaKind;
  }

  public MediaMessageExtra getMediaInfo() {
    return mediaInfo;
  }

  public String getDateLabel() {
    return dateLabel;
  }

  public void setSender(String sender) {
    this.sender = sender;
  }

  public String getTintColorFromMsgItem() {
    return this.colorCode;
  }

  public void setPinned(boolean pinned) {
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setExpireTime(Long expireTime) {

  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }

  public String getSender() {
    return sender;
  }

  public boolean isFlagged() {
    return flagged;
  }

  public long getFeedTimestamp() {
    return feedTimestamp;
  }

  public final void setFeedType(int feedType) {
    this.feedType = feedType;
  }

  public void setMessageId(long messageId) {
    this.messageId = messageId;
  }

  public Integer getUnreadCount() {
    return unreadCount;
  }

  public void setUnreadCount(Integer unreadCount) {
    this.unreadCount = unreadCount;
  }

  public String getMediaUrl() {
    return mediaUrl;
  }

  public void setMediaUrl(String mediaUrl) {
    this.mediaUrl = mediaUrl;
  }

  public final int getFeedType() {
    return feedType;
  }

  public Long getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(Long updatedAt) {
    this.updatedAt = updatedAt;
  }

  public void setFileKind(FileType fileKind) {
    this.fileKind = fileKind;
  }

  public long getMessageId() {
    return messageId;
  }

  public void setFormatText(String formatText) {
  }

  public void setHeaderText(String headerText) {
  }

  public void setFooterText(String footerText) {
  }

  public void setReadTime(long size) {
  }

  public void setSilentTitle(String title) {
  }

  public void setPinnedText(String pinnedText) {
  }

  /**
   * Only an entry whose media part is present replaces mediaExtra, with its constraints passed
   * along; a null or unparseable string, or one without media, leaves the previous value.
   */
  public void setMediaExtra(String json) {
    if (json != null) {
      MediaMessageTeamsEntry extra = MediaMessageUtils.getMediaMessageEntry2(json);

      if (extra != null && extra.media != null) {
        mediaExtra = MediaMessageExtraEntity.empty().fromTeamsEntry(extra.media, extra.constraints);
      }
    }
  }
}
