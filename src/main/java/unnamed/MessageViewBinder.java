/*
 * Binds one chat message item to a reused list-item view. bindMessageFull reads the item's type,
 * status, text, id and time, then calls a fixed sequence of bind methods. Each bind method checks
 * whether the view implements one capability interface and, if it does, hands over the data,
 * either directly or through one of the helper objects in the final fields. A view that implements
 * none of these interfaces is left as it was. The helpers are created together with INSTANCE and
 * are shared by every call made through it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view.ChannelMessageView;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public final class MessageViewBinder {
   /**
    * Created eagerly; getInstance returns this object.
    */
   public static final MessageViewBinder INSTANCE = new MessageViewBinder();

   /**
    * Each helper below serves one bind method, and all calls made through INSTANCE share it.
    */
   public final ChatDateFormatter timeSeparatorMediator = new ChatDateFormatter();
   public final ChatItemMediator itemMediator = new ChatItemMediator();
   public final SticonDrawer textMediator = new SticonDrawer();
   public final ReadStatusHelper readCountMediator = new ReadStatusHelper();
   public final SystemNotiFormatter senderNameMediator = new SystemNotiFormatter();
   public final HighlightMediator highlightMediator = new HighlightMediator();
   public final SecurityMediator securityMediator = new SecurityMediator();
   public final ToggleHandler timeMediator = new ToggleHandler();
   public final SendStatusMapper statusMediator = new SendStatusMapper();
   public final AdaptiveCardHelper attachmentMediator = new AdaptiveCardHelper();

   public static MessageViewBinder getInstance() {
      return INSTANCE;
   }

   /**
    * The two checks are independent, so a view that implements both interfaces has both cleared.
    */
   public void bindViewAttachments(View view) {
      if (view instanceof SecurityLevelView) {
         this.securityMediator.clearSecurityLevel((SecurityLevelView) view);
      }
      if (view instanceof BooleanCallback) {
         this.timeMediator.clearToggle((BooleanCallback) view);
      }
   }

   /**
    * bindMessageFull calls this after the app text step and before the adaptive card step.
    */
   public final void recycleView(View view) {
      if (view instanceof UpdateListener) {
         ((UpdateListener) view).onUpdate();
      }
   }

   public void bindMessage(int position, LongSparseArray<ChannelChatItem> callbackMap, List<ChannelChatItem> messages,
         View view, ChannelChatItem channelChatItem, ChatType chatType, int memberCount, boolean showProfile,
         long lastMessageId, long serverChannelId, ChannelInfoModel channelInfo, boolean isChannel, ViewCache viewCache) {
      // Delegates with enableTimestamp set to true, so the continuous-message flag is always
      // updated.
      bindMessageFull(position, callbackMap, messages, view, channelChatItem, chatType, memberCount, showProfile,
            lastMessageId, serverChannelId, channelInfo, isChannel, viewCache, true);
   }

   public void bindMessageFull(int position, LongSparseArray<ChannelChatItem> callbackMap, List<ChannelChatItem> messages,
         View view, ChannelChatItem channelChatItem, ChatType chatType, int memberCount, boolean showProfile,
         long lastMessageId, long serverChannelId, ChannelInfoModel channelInfo, boolean isChannel, ViewCache viewCache,
         boolean enableTimestamp) {
      // The item, its type, its status and its recall status are dereferenced directly, so none of
      // them may be null.
      int code = channelChatItem.getMsgType().getCode();
      int typeStatus = channelChatItem.getMessageStatus().getCode();
      String message = channelChatItem.getMessageText();
      long messageId = channelChatItem.getMessageId();
      // Null or empty text is only logged here. Binding still goes on with that text. The callers
      // pass the server channel id, and that is what is logged as serverRoomId.
      logEmptyMessage(message, serverChannelId, messageId);
      String message2 = message;
      String ogJson = channelChatItem.getOpenGraphDataJson();
      // When the text contains this command prefix, ogJson becomes null, so bindOgData later
      // passes null to the view.
      if (message != null && message.contains("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLDT\", \"ACPARTI_CHID\":")) {
         ogJson = null;
      }
      // True when the sender id differs from the signed-in user's id.
      boolean otherSender = isOtherSender(channelChatItem.getSenderId());
      RecallState fromCode = RecallState.fromCode(channelChatItem.getMsgRecallStatus().getCode());
      long currentTime = channelChatItem.getUserMessageTime();
      // Passed on only to bindStatus, which uses it on the read-count path taken when
      // AppUtil.isReady() is true.
      String location = "5";
      bindChannelMessageView(view, channelInfo, channelChatItem, showProfile, isChannel);
      bindDateSeparator(view, isChannel, position, messages, typeStatus, currentTime, callbackMap, channelChatItem);
      bindMessageText(view, channelChatItem.getDecompressHeaderRemovedContent());

      String message3;
      // For media messages the displayed text becomes a file name taken from the raw text;
      // message3 is used only by bindSystemMessage.
      if (MessageType.fromCode(code) == MessageType.MEDIA) {
         message3 = MessageTextUtil.getDisplayFileName(message2);
      } else {
         message3 = message2;
      }
      bindAppTextMessage(view, channelChatItem);;
      recycleView(view);
      bindAdaptiveCard(view, channelChatItem, viewCache);
      bindSenderProfile(view, channelChatItem, showProfile);

      // Refreshes the bubble's time text before the status, recall and other bindings.
      resetView(view);
      bindStatus(view, typeStatus, channelChatItem, chatType, memberCount, location, fromCode, otherSender);
      bindRecallState(view, fromCode, channelChatItem);
      bindOgData(view, ogJson);

      bindPinInfo(view, channelChatItem);
      bindForwardInfo(view, channelChatItem);
      bindSystemMessage(view, channelChatItem, chatType, channelInfo, message3, messageId, currentTime);
      bindOnlyVisibleToYou(view, channelChatItem);
      bindSecurityLevel(view, channelInfo);
      bindBackupToggle(view, channelInfo, channelChatItem);
      bindHighlight(view, channelChatItem);

      // Runs last because it depends on the neighbouring item at position + 1.
      bindContinuousMessage(enableTimestamp, view, channelChatItem, messages, position);
   }

   /**
    * Hands over showProfile, the profile image, the sender id as a string and the sender's local
    * name.
    */
   public final void bindSenderProfile(View view, ChannelChatItem data, boolean showProfile) {
      if (view instanceof ResultCallback5) {
         String globalName = data.getSenderLocalName();
         ((ResultCallback5) view).onResult(showProfile, data.getSenderProfileImage(), String.valueOf(data.getSenderId()), globalName);;
      }
   }

   /**
    * The toggle receives whether this message's time falls within local backup for the channel's
    * type code.
    */
   public final void bindBackupToggle(View view, ChannelInfoModel infoModel, ChannelChatItem data) {
      if (view instanceof BooleanCallback) {
         boolean isWithinLocalBackup = AppUtil.isWithinLocalBackup(infoModel.getChannelTypeCode(),
                  data.getUserMessageTime());
         this.timeMediator.applyToggle((BooleanCallback) view, isWithinLocalBackup);;
      }
   }

   public final void bindSecurityLevel(View view, ChannelInfoModel infoModel) {
      if (view instanceof SecurityLevelView) {
         this.securityMediator.applySecurityLevel((SecurityLevelView) view, infoModel.getChannelSecurityLevel());;
      }
   }

   /**
    * The sender name is built from the local and global names; the text given is message3 from
    * bindMessageFull.
    */
   public final void bindSystemMessage(View view, ChannelChatItem data, ChatType chatType, ChannelInfoModel infoModel, String text,
         long messageId, long userMessageTime) {
      if (view instanceof SystemMessageListener) {
         Context context = view.getContext();
         String globalName = data.getSenderLocalName();
         this.senderNameMediator.dispatchSystemMessage(context, (SystemMessageListener) view, text, chatType, ContactNameFormatter.formatLocalName(globalName, data.getSenderGlobalName()),
                  data.getSenderId(), userMessageTime, infoModel.isIs_default());;
      }
   }

   public final void bindHighlight(View view, ChannelChatItem data) {
      if (view instanceof HighlightTarget) {
         this.highlightMediator.bindHighlight((HighlightTarget) view, data.getHighlightTime());;
      }
   }

   /**
    * Three independent checks, so one view can receive send status, item data and read status
    * together.
    */
   public final void bindStatus(View view, int typeStatus, ChannelChatItem channelChatItem, ChatType chatType, int memberCount, String location, RecallState recallState, boolean otherSender) {
      if (view instanceof MessageSendStatusListener) {
         this.statusMediator.applySendStatus((MessageSendStatusListener) view, typeStatus);;
      }
      if (view instanceof NamedItem) {
         this.itemMediator.bindItem((NamedItem) view, channelChatItem);;
      }
      if (view instanceof ChatMessageListener4) {
         // When ready, the read-count call includes location; otherwise it includes the
         // only-visible-to-you flag instead.
         if (AppUtil.isReady()) {
            this.readCountMediator.updateReadStatusWithCount(view.getContext(), (ChatMessageListener4) view, chatType, memberCount, typeStatus, channelChatItem.getReadCount(), location, recallState, otherSender);;
         } else {
            this.readCountMediator.updateReadStatus(view.getContext(), (ChatMessageListener4) view, chatType, memberCount, typeStatus, channelChatItem.getReadCount(), recallState, otherSender, channelChatItem.isOnlyVisibleToYou());;
         }
      }
   }

   /**
    * The fragment manager stays null unless the view's context is a FragmentActivity.
    */
   public final void bindAdaptiveCard(View view, ChannelChatItem item, ViewCache viewCache) {
      if (view instanceof AdaptiveCardRenderer2) {
         FragmentManager fragmentManager = null;
         if (view.getContext() instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
         }
         this.attachmentMediator.renderCard(item.getMessageId(), view.getContext(), (AdaptiveCardRenderer2) view, fragmentManager,
                  item.getDecompressHeaderRemovedContent(), viewCache);;
      }
   }

   /**
    * With isChannel false, no separator is ever shown. In channel mode the last item always
    * shows one. Otherwise the item is compared with the one at position + 1, and a separator shows when
    * their dates differ. Example: this item on one day and the next item on the following day
    * gives true.
    */
   public final void bindDateSeparator(View view, boolean isChannel, int position, List<ChannelChatItem> list, int typeStatus, long userMessageTime, LongSparseArray<ChannelChatItem> callbackMap, ChannelChatItem channelChatItem) {
      if (view instanceof DateView) {
         if (isChannel) {
            // The last position always asks for a separator.
            if (position == list.size() - 1) {
               this.timeSeparatorMediator.bindDate((DateView) view, typeStatus, userMessageTime, true);;
            } else {
               ChannelChatItem channelChatItem2 = list.get(position + 1);
               // A positive parent id makes the parent item found in callbackMap the basis for the
               // comparison. If the parent is not in the map, bindDate is not called and the view
               // keeps its earlier date binding.
               if (0 < channelChatItem2.getParentMessageId()) {
                  ChannelChatItem channelChatItem3 = callbackMap.get(channelChatItem2.getParentMessageId(), null);
                  if (channelChatItem3 != null) {
                     this.timeSeparatorMediator.bindDate((DateView) view, typeStatus, userMessageTime, !DeviceUtils.isSameDay(channelChatItem3.getUserMessageTime(), channelChatItem.getUserMessageTime()));;
                  }
               } else if (DeviceUtils.isSameDay(channelChatItem2.getUserMessageTime(), channelChatItem.getUserMessageTime())) {
                  this.timeSeparatorMediator.bindDate((DateView) view, typeStatus, userMessageTime, false);;
               } else {
                  this.timeSeparatorMediator.bindDate((DateView) view, typeStatus, userMessageTime, true);;
               }
            }
         } else {
            this.timeSeparatorMediator.bindDate((DateView) view, typeStatus, userMessageTime, false);;
         }
      }
   }

   public final void bindMessageText(View view, String text) {
      if (view instanceof ChatMessageView) {
         this.textMediator.bindSticon((ChatMessageView) view, text);;
      }
   }

   public ChatItemMediator getItemMediator() {
      return this.itemMediator;
   }

   public final boolean isOtherSender(long senderId) {
      // The user id is unboxed, so it must be set before any bind call.
      return ModuleRegistry.getInstance().getLifecycleModule().getUserId().longValue() != senderId;
   }

   /**
    * Both times are formatted as "yyyy-MM-dd HH:mm" in the default time zone and compared as
    * strings. Example: 10:05:01 and 10:05:59 match, but 10:05:59 and 10:06:00 do not. A new
    * formatter is made on each call, so no formatter is shared between calls.
    */
   public final boolean isSameMinute(ChannelChatItem channelChatItem, ChannelChatItem channelChatItem2) {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(channelChatItem.getUserMessageTime());
      Calendar calendar2 = Calendar.getInstance();
      calendar2.setTimeInMillis(channelChatItem2.getUserMessageTime());
      return TextUtils.equals(simpleDateFormat.format(calendar.getTime()), simpleDateFormat.format(calendar2.getTime()));
   }

   /**
    * False for header, system-text, load-more, load-previous and footer items, and for hidden or
    * forwarded items; true for everything else.
    */
   public final boolean isContinuableItem(ChannelChatItem channelChatItem) {
      return (channelChatItem.getItemType() == ChannelChatItem.ChatItemType.CHAT_TYPE_HEADER || channelChatItem.getItemType() == ChannelChatItem.ChatItemType.CHAT_TYPE_SYSTEM_TEXT || channelChatItem.getItemType() == ChannelChatItem.ChatItemType.CHAT_TYPE_LOAD_MORE || channelChatItem.getItemType() == ChannelChatItem.ChatItemType.CHAT_TYPE_LOAD_PREVIOUS || channelChatItem.getItemType() == ChannelChatItem.ChatItemType.CHAT_TYPE_HEADER || channelChatItem.getItemType() == ChannelChatItem.ChatItemType.CHAT_TYPE_FOOTER || !channelChatItem.isNeedToShow() || channelChatItem.isForwardedMessage()) ? false : true;
   }

   /**
    * Writes to logcat and to the file log. Any exception from the file logger is caught and
    * logged, so binding continues.
    */
   public final void logEmptyMessage(String message, long serverRoomId, long messageId) {
      if (message == null || message.isEmpty()) {
         Log.e("MSGTF", "serverRoomId : " + serverRoomId + "// messageId :" + messageId + "//message : " + message);
         try {
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG)
                  .writeInfo("DM", "serverRoomId:" + serverRoomId + "&messageId:" + messageId + "&message:" + message);;
         } catch (Exception e) {
            Log.e("DrawerMediator", String.valueOf(e.getMessage()));
         }
      }
   }

   public final void bindAppTextMessage(View view, ChannelChatItem item) {
      if (view instanceof AppTextMessageTarget) {
         String decompressHeaderRemovedContent = item.getDecompressHeaderRemovedContent();
         ((AppTextMessageTarget) view).setAppTextMessage(decompressHeaderRemovedContent);;
      }
   }

   public final void bindForwardInfo(View view, ChannelChatItem item) {
      if (view instanceof StatusListener2) {
         String orignalPoster = item.getOrignalPoster();
         boolean isForwardedMessage = item.isForwardedMessage();
         ((StatusListener2) view).onActionResult(isForwardedMessage, orignalPoster);;
      }
   }

   public final void bindPinInfo(View view, ChannelChatItem item) {
      if (view instanceof ResultCallback8) {
         String pinnedByName = item.getPinnedByName();
         boolean isPinnedMessage = item.isPinnedMessage();
         ((ResultCallback8) view).onResult(isPinnedMessage, pinnedByName);;
      }
   }

   /**
    * The view type is ChannelChat when isChannel is true, and MessageDetails otherwise.
    */
   public final void bindChannelMessageView(View view, ChannelInfoModel infoModel, ChannelChatItem channelChatItem, boolean showProfile, boolean isChannel) {
      if (view instanceof ChannelMessageView) {
         ChannelMessageView.ChannelViewType channelViewType = ChannelMessageView.ChannelViewType.MessageDetails;
         if (isChannel) {
            channelViewType = ChannelMessageView.ChannelViewType.ChannelChat;
         }
         ((ChannelMessageView) view).bind(infoModel, channelChatItem, showProfile, channelViewType);;
      }
   }

   /**
    * With enableTimestamp false this returns without calling setContinuousMessage, so a reused view keeps its
    * earlier value. Views without the listener are skipped.
    */
   public final void bindContinuousMessage(boolean enableTimestamp, View view, ChannelChatItem channelChatItem, List<ChannelChatItem> messages, int position) {
      if (!enableTimestamp) {
         return;
      }
      ContinuousMessageListener continuousMessageListener = null;
      if (view instanceof ContinuousMessageListener) {
         continuousMessageListener = (ContinuousMessageListener) view;
      }
      if (continuousMessageListener == null) {
         return;
      }
      if (isContinuableItem(channelChatItem)) {
         // An item with no next neighbour is never marked continuous.
         if (messages.size() <= position + 1) {
            continuousMessageListener.setContinuousMessage(false);
            return;
         } else if (channelChatItem.isParentMessage() && channelChatItem.getReplyCount() > 0) {
            continuousMessageListener.setContinuousMessage(false);
            return;
         }
         ChannelChatItem channelChatItem2 = messages.get(position + 1);
         // Both items must agree on isParentMessage, and continuity then also needs the same
         // sender, a continuable next item and the same minute. Example: the same sender at
         // 10:05:10 and 10:05:40 gives true; at 10:05:50 and 10:06:05 it gives false.
         if (channelChatItem.isParentMessage() == channelChatItem2.isParentMessage()) {
            boolean nextContinuable = isContinuableItem(channelChatItem2);
            boolean sameMinute = isSameMinute(channelChatItem2, channelChatItem);
            if (channelChatItem.getSenderId() == channelChatItem2.getSenderId() && nextContinuable && sameMinute) {
               continuousMessageListener.setContinuousMessage(true);
               return;
            }
            continuousMessageListener.setContinuousMessage(false);
            return;
         }
         continuousMessageListener.setContinuousMessage(false);
         return;
      }
      continuousMessageListener.setContinuousMessage(false);
   }

   public final void resetView(View view) {
      if (view instanceof ChannelBubbleView) {
         ((ChannelBubbleView) view).updateTimeText();;
      }
   }

   public final void bindOgData(View view, String ogJson) {
      // Receives null when bindMessageFull dropped the JSON for the command text.
      if (view instanceof OgDataCallback) {
         ((OgDataCallback) view).setOgData(ogJson);;
      }
   }

   public final void bindOnlyVisibleToYou(View view, ChannelChatItem item) {
      if (view instanceof VisibilityControl) {
         boolean isOnlyVisibleToYou = item.isOnlyVisibleToYou();
         ((VisibilityControl) view).setAsOnlyVisibleToYou(isOnlyVisibleToYou);;
      }
   }

   public final void bindRecallState(View view, RecallState recallState, ChannelChatItem channelChatItem) {
      // Passes the recall state from bindMessageFull together with the item's message type.
      if (view instanceof MessagingCallback) {
         ((MessagingCallback) view).onMessage(recallState, channelChatItem.getMsgType());;
      }
   }
}
