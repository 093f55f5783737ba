/*
 * Exposes chatroom, contact and search operations as blocking calls. Most methods fetch the
 * messaging or buddy module from ModuleManager, start its asynchronous request with null and 0 as
 * the first two arguments, and wait on get(). HTTP-style results are wrapped in a new WebResponse
 * that records the exception message on failure. TCP-style results shrink to a ResultSummary or
 * null. A few methods read or write the local chatroom provider through the application's
 * ContentResolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;

import java.util.List;

public class ChatroomRepositoryImpl implements ChatroomService2 {

  /**
   * The class loader initialises Holder on first access, so the single instance is created lazily
   * without explicit locking.
   */
  public static ChatroomService2 getInstance() {
    return ChatroomRepositoryImpl.Holder.INSTANCE;
  }

  public static class Holder {
    public static final ChatroomRepositoryImpl INSTANCE =
        new ChatroomRepositoryImpl();
  }

  /**
   * Blocks the caller until the buddy module's presence request finishes. Any exception, including
   * an interruption or a missing module, is stored as a network error message rather than thrown,
   * so the returned wrapper is never null.
   */
  @Override
  public WebResponse<PresenceListEntry> getPresenceList(final String[] loginIds) {
    WebResponse<PresenceListEntry> webVosEntry =
        new WebResponse<>();
    ContactService buddyService = ModuleManager.getInstance()
            .getBuddyModule();
    try {
      BlueHttpTextResponseEntry entry =
          buddyService.getPresenceListByUserId(
          null, 0, loginIds)
              .get();
      webVosEntry.setBlueHttpTextResponseEntry(entry);
    } catch (Exception ie) {
      webVosEntry.setNetworkError(ie.getMessage());
    }
    return webVosEntry;
  }

  /**
   * Sends the messaging module's set-favorite request for folderId and userId, passing isFavUpdate
   * through, and wraps the HTTP result the same way as getPresenceList.
   */
  @Override
  public WebResponse requestChatroomMessages(long folderId, long userId, boolean isFavUpdate) {
    WebResponse brhte1 = new WebResponse<>();
    ChatroomService4 msger = ModuleManager.getInstance().getMessagingModule();
    try {
      BlueHttpTextResponseEntry brhte = msger.requestSetFavoriteChat(null, 0, folderId, userId, isFavUpdate).get();
      brhte1.setBlueHttpTextResponseEntry(brhte);
    } catch (Exception ex) {
      brhte1.setNetworkError(ex.getMessage());
    }
    return brhte1;
  }

  /**
   * Waits on the module's end-chat request for the given entities. Exceptions are swallowed, so
   * null means either a failed call or no response context.
   */
  @Override
  public BlueTcpResponseContext requestChatroomCreation(List<ChatroomEntity> chatroomEntities) {
    BlueTcpResponseContext response = null;
    ChatroomService4 msger = ModuleManager.getInstance().getMessagingModule();
    try {
      response = msger.requestEndChat(null, 0, chatroomEntities).get();
    } catch (Exception ex) {

    }
    return response;
  }

  /**
   * Does not wait for the local nickname and title change, and does nothing when the messaging
   * module is unavailable.
   */
  @Override
  public void updateChatroomNotice(long chatroomType, String title, String content) {
    ChatroomService4 msger = ModuleManager.getInstance().getMessagingModule();
    if (msger != null) {
      msger.requestChangeChatroomNicknameTitleForLocal(null, 0, chatroomType, title, content);
    }
  }

  /**
   * Issues the destruct-chatroom request and unwraps its result summary, returning null when the
   * call threw or produced no context.
   */
  @Override
  public BlueTcpResponseContext.ResultSummary requestDeleteMessage(long chatroomId, long chatroomType, ChatroomType type) {
    BlueTcpResponseContext resp = null;
    ChatroomService4 msger = ModuleManager.getInstance().getMessagingModule();
    try {
      resp = msger.requestDestructChatroom(null, 0, chatroomId, chatroomType, type).get();
    } catch (Exception ex) {

    }
    return resp == null ? null : resp.getResultSummary();
  }

  /**
   * Reads the status straight from the local content provider on the caller's thread.
   */
  @Override
  public ChatroomStatus getChatroomInfo(long chatroomId) {
    ChatroomStatus status = ChatroomQueries.getChatroomStatus(CommonApplication
            .getAppContext().getContentResolver(), chatroomId);
    return status;
  }

  @Override
  public void saveChatroom(ChatroomEntity chatroomEntity) {
    // Toggles the alert option: the current state, read with true as its argument, is inverted
    // before being persisted.
    boolean isOn = chatroomEntity.getOptions().isAlertOn(true);
    chatroomEntity.getOptions().setAlertOn(!isOn);
    int cnt = ChatroomOptionUpdater.updateOptions(CommonApplication
                    .getAppContext().getContentResolver(), chatroomEntity.getClientChatroomId(),
            chatroomEntity.getOptions());
    // An event is posted only when at least one row was updated. It carries an entity built by
    // fromClientId, with the server id, chat type and new sound flag copied over. A count of zero
    // posts nothing.
    if (cnt > 0) {
      ChatroomEntity chatroomEntity1 = ChatroomEntity.fromClientId(chatroomEntity.getClientChatroomId()).setServerChatroomId(chatroomEntity.getServerChatroomId()).setChatType(chatroomEntity.getChatType()).setSoundFlag(chatroomEntity.getOptions().isAlertOn(true));
      MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_ALERT_ONOFF, chatroomEntity1));
    }
  }

  /**
   * Calls the module's title-change request with oldTitle as the title argument. It returns null
   * if the module is missing, the call fails or no context comes back.
   */
  @Override
  public BlueTcpResponseContext.ResultSummary requestSendMessage(long chatroomId, long clientUserId, ChatroomType chatroomType, String oldTitle) {
    BlueTcpResponseContext resp = null;
    ChatroomService4 msger = ModuleManager.getInstance().getMessagingModule();
    if (msger != null) {
      try {
        resp = msger.requestChangeChatroomTitle(null, 0, chatroomId, clientUserId, chatroomType, oldTitle).get();
      } catch (Exception ex) {

      }
    }
    if (resp != null) {
      return resp.getResultSummary();
    }

    return null;
  }

  /**
   * Forwards all arguments, including isRemain and the member list, to the module's remove-member
   * request and reduces the response to its summary or null.
   */
  @Override
  public BlueTcpResponseContext.ResultSummary requestInviteMembers(long chatroomId, long userId, ChatroomType chatroomType, boolean isRemain, List<ChatroomMemberEntity> memberEntityList) {
    BlueTcpResponseContext resp = null;
    ChatroomService4 msger = ModuleManager.getInstance().getMessagingModule();
    try {
      resp = msger.requestRemoveMember(null, 0, chatroomId, userId, chatroomType, isRemain, memberEntityList).get();
    } catch (Exception ex) {

    }
    if (resp != null) {
      return resp.getResultSummary();
    }
    return null;
  }

  /**
   * Applies the local title change without waiting and skips it silently when the messaging module
   * is unavailable.
   */
  @Override
  public void setChatroomTitle(long chatroomId, String message) {
    ChatroomService4 msger = ModuleManager.getInstance().getMessagingModule();
    if (msger != null) {
      msger.requestChangeChatroomTitleForLocal(null, 0, chatroomId, message);
    }
  }

  /**
   * Issues the buddy module's block-user request for loginIds and wraps the result; any failure
   * becomes a network error message.
   */
  @Override
  public WebResponse<BlockContactEntry> getBlockedContacts(String[] loginIds) {
    WebResponse<BlockContactEntry> webVosEntry =
            new WebResponse<>();
    ContactService buddyService = ModuleManager.getInstance()
            .getBuddyModule();
    try {
      BlueHttpTextResponseEntry entry =
              buddyService.blockUser(
                      null, 0, loginIds)
                      .get();
      webVosEntry.setBlueHttpTextResponseEntry(entry);
    } catch (Exception ie) {
      webVosEntry.setNetworkError(ie.getMessage());
    }
    return webVosEntry;
  }

  /**
   * Treats chatroomId as a client chatroom id and returns true when the provider has at least one
   * matching row. The cursor is closed on both the found and not-found paths, and a null resolver
   * or null cursor yields false.
   */
  @Override
  public boolean isChatroomExist(long chatroomId) {
    ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
    Cursor cursor = null;
    if (cr != null) {
      cursor = cr.query(ChatroomTable.CONTENT_URI, null, ChatroomField.CLIENT_CHATROOM_ID.getValue() + " =? ",
              new String[] { String.valueOf(chatroomId) }, null);
      if (cursor != null && cursor.getCount() > 0) {
        cursor.close();
        return true;
      }
    }
    if (cursor != null) {
      cursor.close();
    }
    return false;
  }

  /**
   * Forwards its arguments to the module's change-owner request, in the same order, and returns
   * the summary or null on any failure.
   */
  @Override
  public BlueTcpResponseContext.ResultSummary requestRemoveMember(long chatroomType, long userId, ChatroomType type, ChatroomMemberEntity memberEntity) {
    BlueTcpResponseContext resp = null;
    ChatroomService4 msger = ModuleManager.getInstance().getMessagingModule();
    try {
      resp = msger.requestChangeOwner(null, 0, chatroomType, userId, type, memberEntity).get();
    } catch (Exception ex) {

    }
    if (resp != null) {
      return resp.getResultSummary();
    }
    return null;
  }

  /**
   * Uses the nickname-title request rather than the plain title request used by
   * requestSendMessage. Null is returned if the module is absent or the call fails.
   */
  @Override
  public BlueTcpResponseContext.ResultSummary requestChangeChatroomTitle(long chatroomId, long clientUserId, ChatroomType chatroomType, String message) {
    BlueTcpResponseContext resp = null;
    ChatroomService4 msger = ModuleManager.getInstance().getMessagingModule();
    if (msger != null) {
      try {
        resp = msger.requestChangeChatroomNicknameTitle(null, 0, chatroomId, clientUserId, chatroomType, message).get();
      } catch (Exception ex) {

      }
    }
    return resp != null ? resp.getResultSummary() : null;
  }

  /**
   * Returns the boolean from the module's local remove-member request. A false result covers both
   * a real false and any exception.
   */
  @Override
  public boolean requestChatroomMemberUpdate(long chatroomType, ChatroomType type, boolean isMasterChange, List<ChatroomMemberEntity> memberEntityList) {
    boolean isSuccess = false;
    ChatroomService4 msger = ModuleManager.getInstance().getMessagingModule();
    try {
      isSuccess = msger.requestRemoveMemberForLocal(null, 0, chatroomType, type, isMasterChange, memberEntityList).get();
    } catch (Exception ex) {

    }
    return isSuccess;
  }

  /**
   * Passes searchTerm, page and pageSize unchanged to SearchRequests rather than to a module, and
   * wraps the HTTP result like the other web calls.
   */
  @Override
  public WebResponse<SearchResultListEntry> searchContacts(String searchTerm,
                                                                  int page, int pageSize) {
    WebResponse<SearchResultListEntry> webVosEntry =
        new WebResponse<>();
    try {
      BlueHttpTextResponseEntry entry =
          SearchRequests.searchLoginIds(searchTerm, page, pageSize, null).get();
      webVosEntry.setBlueHttpTextResponseEntry(entry);
    } catch (Exception ie) {
      webVosEntry.setNetworkError(ie.getMessage());
    }
    return webVosEntry;
  }
}
