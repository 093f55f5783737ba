/*
 * Handles a forwarded online message that arrives over TCP. prepareReply unpacks the request's
 * inbox entry and logs an encrypted summary, then passes the message by type either to
 * ChannelMessageHandler or to the call service through an Intent. On the way it sets chatroomId,
 * replyEnabled and skipReply, which createReplyTask reads to build a ForwardOnlineMessageReply
 * whose markAsRead is replyEnabled. prepareReply therefore has to run first; otherwise the reply
 * carries chatroomId 0 and markAsRead true. When skipReply is set, no reply task is created.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMessageForwarder extends TcpReceiveTask {
   /**
    * Server chatroom id taken from the request during prepareReply and echoed in the reply.
    */
   public long chatroomId;
   /**
    * Sent as markAsRead. It stays true for message types the switch does not name and for a VCHAT
    * payload with no elements; for regular content types, processMessage3's result decides it.
    */
   public boolean replyEnabled = true;
   /**
    * Copied from the request; when true, createReplyTask returns null instead of a reply task.
    */
   public boolean skipReply;

   /**
    * Tags the task with the ForwardOnlineMessage type and keeps the incoming request for
    * prepareReply to cast.
    */
   public OnlineMessageForwarder(TcpContext context, GeneratedMessageLite request) {
      super(context, GpbTypeValue.ForwardOnlineMessage, request);
   }

   @Override
   public void prepareReply() {
      // The cast requires the request to be a ForwardOnlineMessage; any other message class throws
      // ClassCastException.
      SSMGPB.ForwardOnlineMessage forwardOnlineMessage = (SSMGPB.ForwardOnlineMessage)this.getRequest();
      long chatroomId = forwardOnlineMessage.getChatroomId();
      SSMGPB.ChatType chatType = forwardOnlineMessage.getChatType();
      SSMGPB.InboxEntry inboxEntry = forwardOnlineMessage.getInboxEntry();
      long messageId = inboxEntry.getMsgId();
      SSMGPB.MsgType messageType = inboxEntry.getMsgType();
      long sender = inboxEntry.getSender();
      long recvChatroomId = inboxEntry.getReceiver();
      long sentTime = inboxEntry.getSentTime();
      long updateTime = inboxEntry.getUpdatedTime();
      String msg = inboxEntry.getChatMsg();
      boolean isLoggedOn = forwardOnlineMessage.getIsActiveForward();
      this.skipReply = forwardOnlineMessage.getSkipReply();
      long reservedTime = inboxEntry.getReservedTime();
      boolean isReserved = inboxEntry.hasReserved();
      long forwordBy = inboxEntry.getOriginSenderId();
      // Only UPDATED_TEXT counts as edited; UPDATED_APP and the other updated types pass isEdited
      // as false.
      boolean isEdited = messageType == SSMGPB.MsgType.UPDATED_TEXT;
      long parentMessageId = inboxEntry.getParentMsgId();
      // Optional ids fall back to 0 when the entry does not carry them.
      long onlyVisibleUserId = 0L;
      if (inboxEntry.hasOnlyVisibleUserId()) {
         onlyVisibleUserId = inboxEntry.getOnlyVisibleUserId();
      }

      long appMsgRequesterId = 0L;
      if (inboxEntry.hasAppMsgRequesterId()) {
         appMsgRequesterId = inboxEntry.getAppMsgRequesterId();
      }

      // Mentions are unboxed into a primitive array that stays null, not empty, when there are
      // none.
      long[] mentionIds = null;
      if (inboxEntry.getMentionedUserIdsList() != null && inboxEntry.getMentionedUserIdsList().size() > 0) {
         List<Long> list = inboxEntry.getMentionedUserIdsList();
         int listCount = list.size();
         mentionIds = new long[listCount];

         for(int i = 0; i < listCount; ++i) {
            mentionIds[i] = list.get(i);
         }
      }

      ByteString secureChatMsg = inboxEntry.getSecureChatMsg();
      byte[] secureChatData = null;
      if (secureChatMsg != null) {
         secureChatData = secureChatMsg.toByteArray();
      }

      // Stays an empty list, not null, when the entry has no multi-message params.
      List multiParamList = new ArrayList();
      if (inboxEntry.getMultiMessageParamsCount() > 0) {
         multiParamList = inboxEntry.getMultiMessageParamsList();
      }

      // Stored before the logging and the policy check, so the file log and a reply after an early
      // return both use the request's chatroom.
      this.chatroomId = chatroomId;

      // The log summary trims content. TEXT and RTF are reduced to plain text and cut to three
      // characters, e.g. "Hello" logs as "Hel". MEDIA is converted but not cut, and other types
      // log the raw message.
      StringBuilder builder = new StringBuilder();
      String chatMsg = msg;
      if (messageType == SSMGPB.MsgType.TEXT) {
         chatMsg = StringUtils.toPlainText(msg, true);
         if (chatMsg.length() > 3) chatMsg = chatMsg.substring(0, 3);
      }
      else if (messageType == SSMGPB.MsgType.MEDIA) {
         chatMsg = StringUtils.toPlainText(msg, true);
      }
      else if (messageType == SSMGPB.MsgType.RTF) {
         chatMsg = StringUtils.rtfToPlainText(msg);
         if (chatMsg.length() > 3) chatMsg = chatMsg.substring(0, 3);
      }
      builder.append("msgId=" + messageId);
      builder.append(", msgType=" + messageType);
      builder.append(", chatMsg=" + chatMsg);
      builder.append(", sentTime=" + sentTime);
      builder.append(", updatedTime=" + updateTime);
      builder.append(", receiver=" + recvChatroomId);
      builder.append(", channelId=" + chatroomId);
      builder.append(", reserved=" + isReserved);
      builder.append(", reservedTime=" + reservedTime);
      builder.append(", forwordBy=" + forwordBy);
      // isPinned and pinnedBy are fixed values in this summary, not read from the entry.
      builder.append(", isPinned=" + false);
      builder.append(", pinnedBy=" + 0L);
      builder.append(", isEdited=" + isEdited);
      builder.append(", parentMessageId=" + parentMessageId);
      builder.append(", appMsgRequesterId=" + appMsgRequesterId);
      // The summary passes through AesCipherUtil.encrypt before it reaches the Android log.
      Log.e("MSGTF", "Teams / ForwardOnlineMessage[[[[[[[[[" + AesCipherUtil.encrypt(builder.toString()) + "]]]]]]]]]");

      // Failures while writing the file log, including building the FileLogger, are caught and
      // logged, so message handling continues.
      try {
         StringBuilder stringBuilderL = new StringBuilder();
         stringBuilderL.append("messageId=" + inboxEntry.getMsgId());
         stringBuilderL.append(", getMsgKey=" + inboxEntry.getMsgKey());
         stringBuilderL.append(", mServerChannelId =" + this.chatroomId);
         stringBuilderL.append(", sentTime=" + inboxEntry.getSentTime());
         stringBuilderL.append(", getMsgType=" + inboxEntry.getMsgType());
         stringBuilderL.append(", getSender=" + inboxEntry.getSender());
         stringBuilderL.append(", getRecvRequestId()=" + this.getRequestId());

         FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
         fileLogger.writeInfo(simpleName, "[[[[[[[[[" + AesCipherUtil.encrypt(stringBuilderL.toString()) + "]]]]]]]]])");
      } catch (Exception e2) {
         Logger2.logError("Exception" + e2, simpleName);
      }
      System.currentTimeMillis();
      // When AppUtil.isPolicyRestricted() returns false, the message is not processed. A reply is
      // still built unless skipReply is set, and it has markAsRead false.
      if (AppUtil.isPolicyRestricted() == false) {
         Logger2.logError("Block none W/S Feature user online", simpleName);
         this.replyEnabled = false;
         return;
      }

      // A message type with no case here does nothing more and leaves replyEnabled true.
      switch(messageType) {
         // NOTI payloads are a JSON array of events. Each EXPELLED or LEAVE event starts the call
         // service with the chatroom, user id and sent time. Any RESERVE_CHATREQUEST_FAIL entry
         // sends the whole message to processReserveFailNoti instead of the default handler.
         case NOTI:
            boolean reservedChatRequestFail = false;

            try {
               JSONArray jobject = new JSONArray(msg);
               int length = jobject.length();

               for(int i = 0; i < length; ++i) {
                  JSONObject jsonObject = jobject.getJSONObject(i);
                  String type = jsonObject.getString("type");
                  if (type.equalsIgnoreCase("EXPELLED") || type.equalsIgnoreCase("LEAVE")) {
                     // A userId that is not numeric throws NumberFormatException, which the
                     // JSONException handler below does not catch.
                     long vchat_userId = Long.parseLong(jsonObject.getString("userId"));
                     Intent intent = new Intent();
                     intent.setComponent(new ComponentName(AppVariant.getPackageName(), "com.lansabex.teams.main.call.IncomingCallService"));
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                     intent.putExtra("vchat_chatroomId", chatroomId);
                     intent.putExtra("vchat_userId", vchat_userId);
                     intent.putExtra("vchat_senttime", sentTime);
                     if (type.equalsIgnoreCase("EXPELLED")) {
                        intent.setAction("com.lansabex.meeting.vchatexpelled");
                     } else if (type.equalsIgnoreCase("LEAVE")) {
                        intent.setAction("com.lansabex.meeting.vchatleave");
                     }

                     ServiceUtil.startServiceByState(CommonApplication.getAppContext(), intent);
                  } else if ("RESERVE_CHATREQUEST_FAIL".equalsIgnoreCase(type)) {
                     reservedChatRequestFail = true;
                  }
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }

            if (reservedChatRequestFail) {
               ChannelMessageHandler.processReserveFailNoti(this.chatroomId, sender, recvChatroomId, chatType, messageId, msg, sentTime, messageType);
            } else {
               ChannelMessageHandler.processNotiMessageDefault(this.chatroomId, sender, null, recvChatroomId, chatType, messageId, msg, sentTime, messageType, parentMessageId);
            }

            this.replyEnabled = false;
            break;
         case TEXT:
         case RTF:
         case MEDIA:
         case CUSTOM:
         case NCUSTOM:
         case FILE:
         case APP:
         case ADAPTIVE_CARD:
         case PAD_EFSS:
         case MULTI:
         case UPDATED_TEXT:
         case UPDATED_APP:
         case UPDATED_ADAPTIVE_CARD:
         case UPDATED_PAD_EFSS:
            // Every regular content type goes to processMessage3. markAsRead follows its pending
            // result only when the result reports active.
            TimestampedFlag ret = ChannelMessageHandler.processMessage3(this.chatroomId, sender, null, recvChatroomId, chatType, messageId, msg, secureChatData, sentTime, reservedTime, messageType, false, isLoggedOn, forwordBy, false, 0L, isEdited, parentMessageId, mentionIds, 0, false, onlyVisibleUserId, appMsgRequesterId, multiParamList, updateTime);
            if (ret.active) {
               this.replyEnabled = ret.pending;
            } else {
               this.replyEnabled = false;
            }
            break;
         case VCHAT:
            try {
               // Each VCHAT element must have type, userId, data1 and data2, because getString
               // throws JSONException on a missing key and the catch then drops the remaining
               // elements.
               JSONArray jobject = new JSONArray(msg);
               int length = jobject.length();

               for(int i = 0; i < length; ++i) {
                  JSONObject jsonObject = jobject.getJSONObject(i);
                  String type = jsonObject.getString("type");
                  long vchat_userId = Long.parseLong(jsonObject.getString("userId"));
                  String vchat_userName = jsonObject.getString("data1");
                  String vchat_channelId = jsonObject.getString("data2");
                  Intent intent = new Intent();
                  intent.setComponent(new ComponentName(AppVariant.getPackageName(), "com.lansabex.teams.main.call.IncomingCallService"));
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                  intent.putExtra("vchat_chatroomId", chatroomId);
                  intent.putExtra("vchat_userId", vchat_userId);
                  intent.putExtra("vchat_userName", vchat_userName);
                  intent.putExtra("vchat_channelId", vchat_channelId);
                  intent.putExtra("vchat_senttime", sentTime);
                  intent.putExtra("vchat_msgid", messageId);
                  intent.putExtra("vchat_isActive", isLoggedOn);
                  // saveMessage chooses between handing the prepared intent to processVChatMessage
                  // and starting the call service directly.
                  boolean saveMessage = true;
                  switch(type) {
                     // Unknown types leave the intent without an action, and the message is still
                     // saved.
                     default:
                        break;
                     case "VCHATREJECT":
                        String vchat_rejectmsg = jsonObject.getString("data3");
                        String vchat_isautoreject = jsonObject.getString("isAutoReject");
                        // A manual rejection with no message is not saved. For example,
                        // isAutoReject "false" with data3 "" only starts the service, while "true"
                        // or any non-empty data3 is saved.
                        if (vchat_isautoreject.equalsIgnoreCase("false") && vchat_rejectmsg.length() == 0) {
                           saveMessage = false;
                        }

                        intent.putExtra("vchat_isautoreject", vchat_isautoreject);
                        intent.putExtra("vchat_rejectmsg", vchat_rejectmsg);
                        intent.setAction("com.lansabex.meeting.vchatreject");
                        break;
                     case "VCHATCANCEL":
                        if (jsonObject.has("isReservedVchat")) {
                           String isReservedVchat = jsonObject.getString("isReservedVchat");
                           // Any value other than "true", ignoring case, gives false.
                           intent.putExtra("vchat_isReservedVchat", isReservedVchat.equalsIgnoreCase("true") ? true : false);
                        }

                        intent.setAction("com.lansabex.meeting.vchatcancel");
                        break;
                     case "VCHATCHANGE":
                        String vchat_switchroomId_str = jsonObject.getString("data3");
                        // data3 must be numeric here; otherwise Long.parseLong throws
                        // NumberFormatException, which the JSONException catch does not handle.
                        long vchat_switchroomId = Long.parseLong(vchat_switchroomId_str);
                        intent.putExtra("vchat_switchroomId", vchat_switchroomId);
                        intent.setAction("com.lansabex.meeting.vchatchange");
                        break;
                     // Enter and timeout events are never saved; they only go to the service.
                     case "VCHATENTER":
                        saveMessage = false;
                        intent.setAction("com.lansabex.meeting.vchatenter");
                        break;
                     case "VCHATSTART":
                        if (jsonObject.has("isReservedVchat")) {
                           String isReservedVchat = jsonObject.getString("isReservedVchat");
                           intent.putExtra("vchat_isReservedVchat", isReservedVchat.equalsIgnoreCase("true") ? true : false);
                        }

                        if (jsonObject.has("isInstantStart")) {
                           String isInstantStart = jsonObject.getString("isInstantStart");
                           intent.putExtra("vchat_isInstantStart", isInstantStart.equalsIgnoreCase("true") ? true : false);
                        }

                        // These extras are optional and added only when the key is present, unlike
                        // data3 in VCHATREJECT and VCHATCHANGE, where getString requires it.
                        if (jsonObject.has("data3")) {
                           String vchat_channelType = jsonObject.getString("data3");
                           intent.putExtra("vchat_channelType", vchat_channelType);
                        }

                        if (jsonObject.has("data4")) {
                           String vcFrontUserInfo = jsonObject.getString("data4");
                           intent.putExtra("vchat_front_manager", vcFrontUserInfo);
                        }

                        intent.setAction("com.lansabex.meeting.vchatstart");
                        break;
                     case "VCHATEND":
                        intent.setAction("com.lansabex.meeting.vchatend");
                        break;
                     case "VCHATINVITE":
                        intent.setAction("com.lansabex.meeting.vchatinvite");
                        break;
                     case "VCHATCALL":
                        intent.setAction("com.lansabex.meeting.vchatcall");
                        break;
                     case "VCHAT_VC_RELEASE":
                        intent.setAction("com.lansabex.meeting.vchatvcrelease");
                        break;
                     case "VCHATTIMEOUT":
                        saveMessage = false;
                        intent.setAction("com.lansabex.meeting.vchattimeout");
                        break;
                     case "VCHAT_LEAVE_ONLY_VCROOM":
                        intent.setAction("com.lansabex.meeting.vchatonlyvcdevice");
                  }

                  // Both branches set replyEnabled false, so once any element is handled the reply
                  // does not mark the VCHAT message read.
                  if (saveMessage) {
                     ChannelMessageHandler.processVChatMessage(this.chatroomId, sender, null, recvChatroomId, chatType, messageId, msg, secureChatData, sentTime, messageType, false, isLoggedOn, true, type, intent);
                     this.replyEnabled = false;
                  } else {
                     this.replyEnabled = false;
                     ServiceUtil.startServiceByState(CommonApplication.getAppContext(), intent);
                  }
               }
            } catch (JSONException e) {
               e.printStackTrace();
               this.replyEnabled = false;
            }
            break;
            // RECALL and DELETED_PARENT share the recall handler and differ only in the final
            // flag, false versus true.
            case RECALL:
               ChannelMessageHandler.processRecallMessageByServerChannel(this.chatroomId, sender, recvChatroomId, chatType, messageId, isReserved, false);
               this.replyEnabled = false;
               break;
            case DELETED_PARENT:
               ChannelMessageHandler.processRecallMessageByServerChannel(this.chatroomId, sender, recvChatroomId, chatType, messageId, isReserved, true);
               this.replyEnabled = false;
               break;
            // Deleted files use their own handler, always with the final flag true.
            case DELETED_FILE:
               ChannelMessageHandler.processDeletedFileByServerChannel(this.chatroomId, sender, recvChatroomId, chatType, messageId, isReserved, true);
               this.replyEnabled = false;
               break;
            case READ_ACK:
               // The protobuf chat type is mapped to ChatType by its number.
               ChannelMessageHandler.processWatermarkDefault(this.chatroomId, recvChatroomId, messageId, ChatType.fromValue(chatType.getNumber()), sentTime);
               this.replyEnabled = false;
      }

   }

   /**
    * Returns null when the request asked to skip the reply. Otherwise it echoes the request id and
    * chatroom, with replyEnabled as markAsRead.
    */
   @Override
   public BlueTcpRequestTask3 createReplyTask() {
      return this.skipReply ? null : new OnlineMessageForwarder.ForwardOnlineMessageReplyTask(this.getRequestId(), this.getContext(), this.chatroomId, this.replyEnabled);
   }

   /**
    * Reply message for a forwarded online message, built from values fixed at construction.
    */
   public static class ForwardOnlineMessageReplyTask extends BlueTcpRequestTask3 {
      public final boolean markAsRead;
      public final long chatroomId;

      public ForwardOnlineMessageReplyTask(long requestId, TcpContext context, long chatroomId, boolean markAsRead) {
         super(requestId, context, GpbTypeValue.ForwardOnlineMessageReply);
         this.chatroomId = chatroomId;
         this.markAsRead = markAsRead;
      }

      @Override
      public GeneratedMessageLite preRequest() {
         SSMGPB.ForwardOnlineMessageReply.Builder builder = SSMGPB.ForwardOnlineMessageReply.newBuilder();
         builder.setRequestId(this.getRequestId2());
         builder.setChatroomId(this.chatroomId);
         builder.setMarkAsRead(this.markAsRead);
         Logger2.logError("FoOnMeRp [RQI=" + this.getRequestId2() + "], [RQT = ", "ChatTimeTest");
         return builder.build();
      }
   }
}
