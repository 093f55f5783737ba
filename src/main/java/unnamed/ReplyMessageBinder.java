/*
 * Renders the message quoted inside a reply. bindReply takes the first inner entry of the reply's
 * custom data list and hands its message to bindMessageContent. That method extracts sender, time,
 * type and optional media fields, then calls each helper whose listener interface the item view
 * implements. A view may implement several interfaces, so several helpers can run on one view in a
 * fixed order. The helpers are created once in the constructor and reused for every bind.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageEntry;
import com.lansabex.common.entry.messaging.ReplyInnerMsgEntry;
import com.lansabex.common.entry.messaging.ReplyMsgEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;

import java.util.ArrayList;

/** Binds the quoted content of a reply message. */
public class ReplyMessageBinder {
  public static final String TAG = "z85";


  public MessageTimeBinder timestampHelper;

  public final MessageThumbnailBinder textHelper;
  public final SticonDrawer linkHelper;
  public final AttachmentSender mediaHelper;
  public final VchatReserveNotifier ncustomHelper;

  public final MessageSender3 senderNameHelper;

  public ReplyMessageBinder() {
    senderNameHelper = new MessageSender3();
    textHelper = new MessageThumbnailBinder();
    linkHelper = new SticonDrawer();
    mediaHelper = new AttachmentSender();
    ncustomHelper = new VchatReserveNotifier();
    timestampHelper = new MessageTimeBinder();
  }

  /**
   * The client type is set before the content is bound. Any failure in the lookup or binding is
   * logged and swallowed, so a malformed reply leaves the view partly bound instead of crashing.
   * Only the first entry of ncustomdata is shown, and a null or empty list binds nothing further.
   */
  public void bindReply(final InnerReplyHost replyView, final int size, ReplyMsgEntry replyMsgEntry, long replyId, ChatroomType chatroomType) { 
    replyView.setClientType(size);
    try {
      ArrayList<ReplyInnerMsgEntry> ncustomdata = replyMsgEntry.ncustomdataList.ncustomdata;
      if (ncustomdata != null && !ncustomdata.isEmpty()) {
        ReplyInnerMsgEntry old = ncustomdata.get(0);
        BaseChatItemView innerView = replyView.getInnerReplyView();
        if (innerView != null) {
          bindMessageContent(innerView, old.message, chatroomType, replyId);
        }
      }
    } catch (Exception exception) {
      Logger2.logException(exception, TAG);
    }
  }


  public void unbind(InnerReplyHost replyView) {
  }

  /**
   * messageTypeCode is produced by converting gpbMsgType to a MessageType and taking its code;
   * later checks turn it back into a MessageType with fromCode.
   */
  public final void bindMessageContent(BaseChatItemView holder,
      ReplyInnerMsgEntry.NcustomMessageJsonEntry senderMsgRawEntry, ChatroomType chatroomType, long replyId) {
    final long time = senderMsgRawEntry.sendTime;
    int gpbMsgType = senderMsgRawEntry.gpbMsgType;

    MessageType messageType = MessageType.fromMsgType(gpbMsgType);

    int messageTypeCode = messageType.getCode();
    long messageId = senderMsgRawEntry.msgId;
    String content = senderMsgRawEntry.chatMsg;

    String senderId = Long.toString(senderMsgRawEntry.msgSender);
    String senderName = senderMsgRawEntry.senderLocalName;
    String senderNickname = senderMsgRawEntry.senderGlobalName;
    String userPosition = senderMsgRawEntry.position;
    String userDivision = senderMsgRawEntry.division;
    String userCompany = senderMsgRawEntry.company;
    holder.setOriginalMessageId(messageId);
    String mediaPath = null;
    String mediaName = null;
    ChatMessageType mediaType = null;
    ConstraintEntry constraints = null;
    // For non-media messages the media fields stay null, so the thumbnail and attachment helpers
    // receive null path, name, type and constraints. The media url goes into mediaName and info
    // into mediaPath.
    if (messageTypeCode == MessageType.MEDIA.getCode()) {
      MediaMessageEntry mediaMessageData = MediaMessageHelper.getMediaMessageEntry(senderMsgRawEntry.chatMsg);
      mediaName = mediaMessageData.media.url;
      mediaPath = mediaMessageData.media.info;
      mediaType = MediaMessageHelper.getMediaType(senderMsgRawEntry.chatMsg);
      constraints = mediaMessageData.constraints;
    }
    boolean isOtherUser = ChatTextUtil.isOtherUser(senderId);
    if (holder instanceof ChatMessageView) {
      linkHelper.bindSticon((ChatMessageView) holder, content);
    }
    if (holder instanceof ReactionListener) {
      textHelper.bindThumbnail((ReactionListener) holder, mediaType,
          messageId, replyId, content, chatroomType, constraints);
    }
    if (holder instanceof ChatroomCallback) {
      mediaHelper.sendAttachment((ChatroomCallback) holder,
          mediaPath, mediaType, mediaName, content, replyId,
          isOtherUser, chatroomType, constraints);
    }
    // The sticon, thumbnail and attachment helpers above get the raw content; from here on, media
    // content is replaced by its display text, so later helpers see the converted form.
    if (MessageType.fromCode(messageTypeCode) == MessageType.MEDIA) {
      content = ChatTextUtil.getMediaText(content);
    }
    if (holder instanceof MessageSender2) {
      ((MessageSender2) holder).sendMessage(content,
          MessageType.fromCode(messageTypeCode), mediaType);
    }
    if (holder instanceof TextPairListener) {
      senderNameHelper.send(holder.getContext(), (TextPairListener) holder,
          senderName, senderNickname, userPosition, userDivision, userCompany);
    }
    // Because content is reassigned here, a view that is also a ChatMessageListener3 receives this
    // decoded text, and for NCUSTOM messages it is decoded once more below.
    if (holder instanceof StringListener) {
      content = ChatTextUtil.decodeMessageContent(content);
      ((StringListener) holder).onResult(content);
    }
    if (holder instanceof ChatroomEventListener4) {
      // The quoted message is bound with 0 and RecallState.UNDEFINED, so no recall information is
      // shown for it.
      timestampHelper.bindDate((ChatroomEventListener4) holder, time, 0, RecallState.UNDEFINED);
    }
    // NCUSTOM messages go to the scheduled-meeting notifier with decoded content; every other type
    // goes to the Vchat notifier together with the send time.
    if (holder instanceof ChatMessageListener3) {
      if (MessageType.fromCode(messageTypeCode) == MessageType.NCUSTOM) {
        content = ChatTextUtil.decodeMessageContent(content);
        ncustomHelper.notifyScheduledMeeting(holder.getContext(), (ChatMessageListener3) holder, content);
      } else {
        ncustomHelper.notifyVchatMessage(holder.getContext(), (ChatMessageListener3) holder, content, time);
      }
    }
  }
}
