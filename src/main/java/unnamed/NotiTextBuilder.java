/*
 * Builds the localized text shown for system notifications in a chat room. getSystemNotiText
 * switches on the notification type and either formats a resource string directly or delegates to
 * a helper. The helpers cast the notification to its concrete subtype, resolve user ids to display
 * names through ContactNameFormatter and pick workspace or channel wording from the
 * ChannelInfoModel. List-based helpers join names from a batch of same-type notifications, logging
 * and skipping entries of another type. The static methods format custom notices and parse a JSON
 * payload into a notification list.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.BlueNoti.BlueNotiType;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.Iterator;
import java.util.List;

public class NotiTextBuilder {

  /**
   * Instance tag for the log calls below; it holds the class's simple name.
   */
  public String logTag = NotiTextBuilder.class.getSimpleName();

  /**
   * Each case casts notiData to the subtype matching notiType, so a mismatched pair throws
   * ClassCastException. me must be a decimal user id because several branches parse it as a long.
   */
  public String getSystemNotiText(
      BlueNotiType notiType,
      BlueNoti notiData,
      List<BlueNoti> notiDataList,
      ChatType chatType,
      String me,
      ChannelInfoModel channelInfoModel,
      String content) {
    switch (notiType) {
      case CHATROOM_TITLE_UPDATED: {
        BlueNoti.ChatroomTitleUpdated noti = (BlueNoti.ChatroomTitleUpdated) notiData;
        String client2 =
            ContactNameFormatter.getLocalOrGlobalName(noti.getUserId());
        String contents =
            CommonApplication.getAppContext()
                .getString(R.string.system_bubble_channel_title_updated, client2, noti.getTitle());
        return contents;
      }
      case FAILED_TO_INVITE_MEMBERS: {
        return getInviteFailedText(notiDataList, notiType);
      }
      // Text appears only in secure chats; any other chat type yields an empty string.
      case SECURE_ACCEPTED: {
        String contents =
            chatType == ChatType.SECURE
                ? CommonApplication.getAppContext()
                .getString(
                    R.string.channel_noti_invite_secure_member,
                    ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(me)))
                : "";
        return contents;
      }
      case ENTER: {
        String contents =
            getInviteText(notiDataList, notiType, channelInfoModel, me, chatType);
        return contents;
      }
      case LEAVE:
      case SECURE_KEY_LOST: {
        return getLeaveText(channelInfoModel, notiData);
      }
      case EXPELLED: {
        String contents =
            getExpelParticipantText(
                notiDataList, notiType, channelInfoModel);
        return contents;
      }
      // The default room gets workspace wording and other rooms get channel wording; the same
      // split recurs in the helpers below.
      case EXPELLED_BY_SYSTEM: {
        BlueNoti.ExpelledBySystem noti = (BlueNoti.ExpelledBySystem) notiData;
        String contents;
        if (channelInfoModel.isIs_default()) {
          contents =
              CommonApplication.getAppContext()
                  .getString(
                      R.string.secure_channel_view_system_participant_workspace,
                      ContactNameFormatter.getLocalOrGlobalName(
                          noti.getUserId()));
        } else {
          contents =
              CommonApplication.getAppContext()
                  .getString(
                      R.string.secure_channel_view_system_participant_channel,
                      ContactNameFormatter.getLocalOrGlobalName(
                          noti.getUserId()));
        }
        return contents;
      }
      case OWNER_CHANGED_BY_SYSTEM:
      case OWNER_CHANGED: {
        return getHostText(notiData, chatType, channelInfoModel);
      }
      case CHATROOM_DESTROYED_BY_OWNER: {
        return getDeletedText(channelInfoModel);
      }
      case CHATROOM_PROFILE_UPDATED: {
        String contents =
            CommonApplication.getAppContext()
                .getString(R.string.channel_profile_image_updated);
        return contents;
      }
      case SECURE_ENTER_DESCRIPTION: {
        String contents =
            CommonApplication.getAppContext()
                .getString(R.string.secure_chat_description);
        return contents;
      }
      case CHATROOM_DESTROYED_BY_MIGRATION: {
        return getMigrationText(notiData, chatType);
      }
      case CHATROOM_TYPE_CHANGED_TO_GROUP: {
        return getSystemChangeText(chatType);
      }
      case MARK_AS_UNREAD:
        String markText =
            CommonApplication.getAppContext()
                .getString(R.string.channel_view_mark);
        return markText;
      // Unknown types return the caller's content only when the feature flag allows it. notiData
      // must be non-null here because its type name is logged.
      default:
        content = getUnknownText(content);
        Logger2.logDebug(
            "UNKNOWN NOTI TYPE. "
                + notiType
                + ", "
                + notiData.getNotiTypeName(),
            this.logTag);
        return content;
    }
  }

  /**
   * Returns content unchanged when unknown notifications should be shown as bubbles, and an empty
   * string otherwise.
   */
  public final String getUnknownText(String content) {
    content =
        FeatureFlag3.SHOW_UNKNOWN_NOTI_AS_BUBBLE.getEnabled()
            ? content
            : "";
    return content;
  }

  /**
   * Builds the join message for a batch of ENTER notifications. Names of everyone except me are
   * joined with ", ", and the last non-empty sender name is read as an integer code that shifts
   * the shown time. The final wording depends on whether me is the current user, the chat type,
   * and whether the room has any message yet.
   */
  public final String getInviteText(
      List<BlueNoti> notiDataList,
      BlueNotiType notiType,
      ChannelInfoModel channelInfoModel,
      String me,
      ChatType chatType) {
    boolean isSelf = isSelfUser(me);
    String client1 =
        ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(me));

    Iterator iterator = notiDataList.iterator();
    StringBuilder Boom = new StringBuilder();
    boolean boo = true;

    int Bang = -1;
    while (iterator.hasNext()) {
      BlueNoti invite = (BlueNoti) iterator.next();
      if (notiType != invite.getType()) {
        Logger2.logError(
            "Noti list has mixed type. "
                + notiType
                + "/"
                + invite.getType(),
            this.logTag);
      } else {
        BlueNoti.Enter enter = (BlueNoti.Enter) invite;
        String ds =
            ContactNameFormatter.getLocalOrGlobalName(enter.getUserId());

        // boo becomes false only when the last entry in the list is me itself, which switches the
        // self case to the welcome text instead of the invite wording.
        if (!iterator.hasNext() && Long.parseLong(me) == enter.getUserId()) {
          boo = false;
        }
        if (Long.parseLong(me) != enter.getUserId()) {
          if (Boom.length() > 0) {
            Boom.append(", ");
          }
          Boom.append(ds);
        }

        // Later entries overwrite earlier ones, so the last non-empty sender name decides the
        // code. A non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(enter.getSenderName())) {
          Bang = Integer.parseInt(enter.getSenderName());
        }
      }
    }
    String time = "";
    if (Bang > -1) {
      long timeMillis = channelInfoModel.getChannelLastMessageTime();
      Logger2.logWarning(
          "Before -- receivedTime"
              + channelInfoModel.getChannelLastMessageTime()
              + ", "
              + TimeUtil.formatDateTime(timeMillis)
              + ", "
              + Bang,
          this.logTag);
      // Code 0 moves the time back one hour, 1 moves it back six hours, 2 moves it back 48 hours,
      // and anything else keeps it. With a last message time of 100,000,000 ms and code 1, the
      // shown time is 100,000,000 − 21,600,000 = 78,400,000 ms.
      timeMillis =
          Bang == 0
              ? timeMillis - 3600000
              : Bang == 1 ? timeMillis - (3600000 * 6) :
                  Bang == 2 ? timeMillis - (48 * (3600000))
                      : timeMillis;
      String localTime = TimeUtil.formatDateTime(timeMillis);
      Logger2.logWarning(
          "After -- receivedTime" + timeMillis + ", " + localTime,
          this.logTag);
      time = CommonUtils.getStringFormatted(
          CommonApplication.getAppContext(),
          com.lansabex.docviewer.R.string.chat_view_system_invite_3,
          localTime);
    }
    String contents = "";
    // For the current user, a secure chat shows only the invited names. Otherwise it shows the
    // invite wording with the inviter's name and time, or the welcome text when the list ends with
    // me.
    if (isSelf) {
      if (chatType == ChatType.SECURE) {
        contents =
            CommonApplication.getAppContext()
                .getString(
                    R.string.noti_invite_member, Boom.toString());
      } else if (boo) {
        contents =
            CommonApplication.getAppContext()
                .getString(
                    com.lansabex.docviewer.R.string.chat_view_system_invite_2,
                    client1,
                    Boom.toString(),
                    time);
      } else {
        contents =
            CommonApplication.getAppContext()
                .getString(
                    R.string.welcome_to,
                    channelInfoModel.getChannelTitleName());
      }
    } else {
      // Other users fall back to the unknown label when no name is found, then get the same invite
      // wording.
      if (TextUtils.isEmpty(client1)) {
        client1 =
            CommonApplication.getAppContext()
                .getString(R.string.unknown);
      }
      contents =
          CommonApplication.getAppContext()
              .getString(
                  com.lansabex.docviewer.R.string.chat_view_system_invite_2,
                  client1,
                  Boom.toString(),
                  time);
    }

    // A last message id of -1 overrides every branch above with the welcome text.
    if (channelInfoModel.getChannelLastMessageId() == -1) {
      contents =
          CommonApplication.getAppContext()
              .getString(
                  R.string.welcome_to,
                  channelInfoModel.getChannelTitleName());
    }

    return contents;
  }

  /**
   * Joins the expelled users' names. The remover's name comes from the userName field of the last
   * matching entry, which must hold a numeric id.
   */
  public final String getExpelParticipantText(
      List<BlueNoti> notiDataList,
      BlueNotiType notiType,
      ChannelInfoModel channelInfoModel) {
    Iterator iterator = notiDataList.iterator();
    StringBuilder Loader = new StringBuilder();
    String expelledClient = "";
    while (iterator.hasNext()) {
      BlueNoti sleepy = (BlueNoti) iterator.next();
      if (notiType != sleepy.getType()) {
        Logger2.logError(
            "Noti list has mixed type. "
                + notiType
                + "/"
                + sleepy.getType(),
            this.logTag);
      } else {
        BlueNoti.Expelled expelled = (BlueNoti.Expelled) sleepy;
        Loader.append(
            ContactNameFormatter.getLocalOrGlobalName(
                expelled.getUserId()));
        // Whether a separator is added depends on any entry following, including entries of other
        // types.
        if (iterator.hasNext()) {
          Loader.append(", ");
        }
        expelledClient =
            ContactNameFormatter.getLocalOrGlobalName(
                Long.parseLong(expelled.getUserName()));
      }
    }
    String contents;
    if (channelInfoModel.isIs_default()) {
      contents =
          CommonApplication.getAppContext()
              .getString(
                  R.string.general_channel_view_system_paticipant_remove,
                  expelledClient,
                  Loader.toString());
    } else {
      contents =
          CommonApplication.getAppContext()
              .getString(
                  R.string.secure_channel_view_system_paticipant_remove,
                  expelledClient,
                  Loader.toString());
    }

    return contents;
  }

  /**
   * Lists the users whose invitation failed as one ", "-joined argument; an empty list yields the
   * string with an empty name list.
   */
  public final String getInviteFailedText(
      List<BlueNoti> notiDataList, BlueNotiType notiType) {
    Iterator iterator = notiDataList.iterator();
    StringBuilder Loader = new StringBuilder();

    while (iterator.hasNext()) {
      BlueNoti sleepy = (BlueNoti) iterator.next();
      if (notiType != sleepy.getType()) {
        Logger2.logError(
            "Noti list has mixed type. "
                + notiType
                + "/"
                + sleepy.getType(),
            this.logTag);
      } else {
        BlueNoti.FailedToInviteMembers invite =
            (BlueNoti.FailedToInviteMembers) sleepy;
        Loader.append(
            ContactNameFormatter.getLocalOrGlobalName(
                invite.getUserId()));
        if (iterator.hasNext()) {
          Loader.append(", ");
        }
      }
    }
    String contents =
        CommonApplication.getAppContext()
            .getString(
                R.string.channel_noti_failed_to_invite,
                Loader.toString());
    return contents;
  }

  /**
   * SECURE_KEY_LOST and LEAVE share this text, and the subtype cast follows the notification's own
   * type.
   */
  public final String getLeaveText(
      ChannelInfoModel channelInfoModel, BlueNoti leaveData) {
    String Boom =
        leaveData.getType() == BlueNotiType.SECURE_KEY_LOST
            ? ContactNameFormatter.getLocalOrGlobalName(
            ((BlueNoti.SecureKeyLost) leaveData).getUserId())
            : ContactNameFormatter.getLocalOrGlobalName(
                ((BlueNoti.Leave) leaveData).getUserId());
    String contents;
    if (channelInfoModel.isIs_default()) {
      contents =
          CommonApplication.getAppContext()
              .getString(R.string.general_channel_view_system_leave, Boom);
    } else {
      contents =
          CommonApplication.getAppContext()
              .getString(R.string.channel_view_system_leave, Boom);
    }

    return contents;
  }

  public final String getHostText(
      BlueNoti hostData,
      ChatType chatType,
      ChannelInfoModel channelInfoModel) {
    String Boom =
        hostData.getType() == BlueNotiType.OWNER_CHANGED_BY_SYSTEM
            ? ContactNameFormatter.getLocalOrGlobalName(
            ((BlueNoti.OwnerChangedBySystem) hostData).getNewOwnerId())
            : ContactNameFormatter.getLocalOrGlobalName(
                ((BlueNoti.OwnerChanged) hostData).getNewOwnerId());
    String contents;
    // A system-made owner change in a one-to-one chat produces no text; every other owner change
    // names the new owner.
    if (hostData.getType() == BlueNotiType.OWNER_CHANGED_BY_SYSTEM
        && chatType == ChatType.ONETOONE) {
      contents = "";
    } else if (channelInfoModel.isIs_default()) {
      contents =
          CommonApplication.getAppContext()
              .getString(R.string.workspace_view_system_host, Boom);
    } else {
      contents =
          CommonApplication.getAppContext()
              .getString(R.string.channel_view_system_host, Boom);
    }

    return contents;
  }

  public final String getDeletedText(ChannelInfoModel channelInfoModel) {
    String contents;
    if (channelInfoModel.isIs_default()) {
      contents =
          CommonApplication.getAppContext()
              .getString(R.string.workspace_deleted_or_removed_content);
    } else {
      contents =
          CommonApplication.getAppContext()
              .getString(R.string.channel_deleted_or_removed_content);
    }

    return contents;
  }

  /**
   * Rooms removed by migration get an organization-violation message when the notification asks
   * for it, single or group by chat type. Otherwise they get a generic destruction message.
   */
  public final String getMigrationText(BlueNoti migrationData, ChatType chatType) {
    String contents;
    if (((BlueNoti.ChatroomDestroyedByMigration) migrationData)
        .shouldSendNoti()) {
      if (chatType == ChatType.ONETOONE) {
        contents =
            CommonApplication.getAppContext()
                .getString(
                    R.string.chatroom_organization_violation_single);
      } else {
        contents =
            CommonApplication.getAppContext()
                .getString(
                    R.string.chatroom_organization_violation_group);
      }
    } else {
      contents =
          CommonApplication.getAppContext()
              .getString(
                  R.string.noti_channel_destructed_by_migration);
    }

    return contents;
  }

  /**
   * Any chat type other than GROUPCHAT is described as a change to broadcast.
   */
  public final String getSystemChangeText(ChatType chatType) {
    String contents;
    if (chatType == ChatType.GROUPCHAT) {
      contents =
          CommonApplication.getAppContext()
              .getString(R.string.chat_view_system_change_to_group);
    } else {
      contents =
          CommonApplication.getAppContext()
              .getString(R.string.chat_view_system_change_to_broadcast);
    }

    return contents;
  }

  /**
   * Compares the text with the current user's id; contentText must be non-null.
   */
  public final boolean isSelfUser(String contentText) {
    return contentText
        .equals(
            String.valueOf(MemberUtils.getCurrentUserId()));
  }

  /**
   * The notice title carries the user id as a decimal string.
   */
  public static String getUserLevelText(BlueNoti.CustomNoti product) {
    return CommonApplication.getAppContext()
        .getString(
            R.string.user_level_changed,
            ContactNameFormatter.getLocalOrGlobalName(
                Long.parseLong(product.getTitle())));
  }

  /**
   * The room id goes through the same name lookup as user ids. CHANNEL_INTRO_UPDATED picks channel
   * wording, and any other notice type picks workspace wording.
   */
  public static String getChannelIntroText(BlueNoti.CustomNoti product) {
    String name =
        ContactNameFormatter.getLocalOrGlobalName(product.getRoomId());
    if (product.getNoticeType()
        == BlueNoti.NoticeType.CHANNEL_INTRO_UPDATED) {
      return CommonApplication.getAppContext()
          .getString(R.string.channel_intro_updated, name);
    } else {
      return CommonApplication.getAppContext()
          .getString(R.string.workspace_intro_updated, name);
    }
  }

  public static String getExpelledText(BlueNoti.CustomNoti product) {
    String expelledText;
    String name =
        ContactNameFormatter.getLocalOrGlobalName(
            Long.parseLong(product.getTitle()));
    String forms = product.getBody();
    // Without a body, the period argument defaults to "14".
    if (forms != null) {
      expelledText =
          CommonApplication.getAppContext()
              .getString(R.string.user_will_be_expelled, name, forms);
    } else {
      expelledText =
          CommonApplication.getAppContext()
              .getString(
                  R.string.user_will_be_expelled,
                  name,
                  "14");
    }
    return expelledText;
  }

  /**
   * Parses the payload as a message list first. When that yields nothing, it tries the payload as
   * one notification and wraps it. If that also fails, the first list is returned as it was, null
   * or empty.
   */
  public static List<BlueNoti> parseMessages(String json) {
    MessageList msgList = new MessageList(json);
    List<BlueNoti> messages = msgList.getMessages();
    if (messages == null || messages.isEmpty()) {

      BlueNoti blueNoti = BlueNoti.parseJson(json);
      if (blueNoti != null) {
        msgList = new MessageList(blueNoti);
      }
    }
    return msgList.getMessages();
  }
}
