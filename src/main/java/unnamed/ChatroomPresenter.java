package unnamed;

import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presenter for the my-feed chatroom list. Event handlers hand slow work to the background
 * executor, and each result is pushed to the view only if the view is still available.
 */
public class ChatroomPresenter extends BackgroundExecutorBase implements ChatroomEventListener8 {

  public String tag = ChatroomPresenter.class.getSimpleName();
  /**
   * Held weakly so the presenter does not keep the view alive, which means the view can disappear
   * at any point.
   */
  public WeakReference<ChatroomMyFeedView> viewReference;
  public final ChatMessageRepository2 messageDao;
  public final ChatroomService2 chatroomService;
  public final CallEventListener callManager;
  public ChatroomChangeListener listener;
  /**
   * Chatroom ids seen in the last unread-feed load. The whole set is replaced on each load and is
   * used to decide whether a read-all event needs a reload.
   */
  public Set<Long> unreadChatroomIds = new HashSet<>();

  /**
   * Receives chatroom events from the shared helper. Profile, deleted and message updates all lead
   * to a full unread reload.
   */
  public class ChatroomChangeListener {

    @MethodMarker
    public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {
      List<ChatroomEntity> chatrooms = event.getChatrooms();

      switch (event.getType()) {
        case UPDATE_PROFILE_STATUS:
        case UPDATE_MY_FEED_DELETED:
        case UPDATE_MY_FEED_MESSAGE:
          onChatroomsRefreshed();
          break;
        case HIDE_MY_FEED_LOADING_VIEW:
          if (getView() != null) {
            getView().setEditMode(true);
          }
          break;
        // Reloads only when one of the given rooms is in the current unread set.
        case UPDATE_DB_READ_ALL_UNREAD_MESSAGE:
          readAllUnread(chatrooms);
          break;
        default:
          break;
      }
    }
  }

  public ChatroomPresenter(ChatroomMyFeedView view) {
    this.viewReference = new WeakReference<>(view);
    this.messageDao = MyFeedMessageDbStore.getInstance();
    this.chatroomService = ChatroomRepositoryImpl.getInstance();
    this.callManager = CallEventListener.getInstance();
  }

  /**
   * Returns null when the view has been collected or when canLoadMore() is false. Callers fetch it
   * again before each use because the result can change between calls.
   */
  public final ChatroomMyFeedView getView() {
    ChatroomMyFeedView view = viewReference.get();
    if (view != null && view.canLoadMore()) {
      return view;
    }

    return null;
  }

  @Override
  public void onStart() {
    MessagingEvents.getSharedHelper().unregister(listener);
  }

  @Override
  public void onStop() {
    // Created once and reused, so register and unregister always act on the same instance.
    if (listener == null) {
      listener = new ChatroomChangeListener();
    }

    MessagingEvents.getSharedHelper().register(listener);
  }

  @Override
  public boolean isChatroomActive(long chatroomId) {
    return chatroomService.isChatroomExist(chatroomId);
  }

  @Override
  public void onMessageReceived(long messageId, long chatroomId, ChatroomType type) {
    getExecutor().execute(createDestructTask(messageId, chatroomId, type));
  }

  @Override
  public void onChatroomsRefreshed() {
    getExecutor().execute(createLoadUnreadFeedTask());
  }

  @Override
  public void onChatroomJoined(ChatroomEntity chatroom) {
    // A room whose status is UNKNOWN is reported as no longer available and is not saved.
    if (chatroomService.getChatroomInfo(chatroom.getClientChatroomId()) == ChatroomStatus.UNKNOWN) {
      if (getView() != null) {
        getView().onItemRemoved(R.string.no_longer_available);
      }
    } else {
      chatroomService.saveChatroom(chatroom);
    }
  }

  @Override
  public void onChatroomLeft(ChatroomEntity chatroom) {
    chatroomService.saveChatroom(chatroom);
  }

  @Override
  public void onChatroomNameChanged(ChatroomEntity chatroom, String title) {
    getExecutor().execute(createTitleTask(chatroom, title));
  }

  @Override
  public void onChatroomPhotoChanged(ChatroomEntity chatroom, String name) {
    getExecutor().execute(createNicknameTask(chatroom, name));
  }

  @Override
  public void onChatroomHidden(ChatroomEntity chatroom){
    getExecutor().execute(createDeleteTask(chatroom));
  }

  @Override
  public void onChatroomRemoved(long chatServerId) {
    getExecutor().execute(createCallStatusTask(chatServerId));
  }

  @Override
  public void onReadStateChanged(long chatroomId, long messageId, boolean isNewState) {
    // Same UNKNOWN rule as in onChatroomJoined: no message request is made for such a room.
    if (chatroomService.getChatroomInfo(chatroomId) == ChatroomStatus.UNKNOWN) {
      if (getView() != null) {
        getView().onItemRemoved(R.string.no_longer_available);
      }
    } else {
      chatroomService.requestChatroomMessages(chatroomId, messageId, isNewState);
    }
  }

  public void readAllUnread(List<ChatroomEntity> chatrooms) {
    getExecutor().execute(createRefreshIfUnreadTask(chatrooms));
  }

  public final Set<Long> collectChatroomIds(List<ChatroomMyFeedData> feeds) {
    Set<Long> chatroomIds = new HashSet<>();
    for (ChatroomMyFeedData each : feeds) {
      chatroomIds.add(each.getChatroomId());
    }
    return chatroomIds;
  }

  /**
   * Triggers at most one reload, even when several rooms match. An empty list does nothing.
   */
  private void refreshIfUnread(List<ChatroomEntity> chatrooms) {
    for (ChatroomEntity each : chatrooms) {
      if (unreadChatroomIds.contains(each.getClientChatroomId())) {
        onChatroomsRefreshed();
        return;
      }
    }
  }

  private void loadUnreadMyFeed() {
    // Selects rows with READ_ACK = 0 whose MESSAGE is neither null nor empty.
    String select =
        ChatroomMessageColumn.MESSAGE.toString() + " IS NOT NULL" + " AND " + ChatMessageKey.READ_ACK.toString() + " = 0" + " AND " + ChatroomMessageColumn.MESSAGE.toString() + "!= ''";
    List<ChatMessageRow> rawFeeds = messageDao.getMyFeedList(select, null, 0);
    // Counts message rows, not rooms. For example, 3 unread messages across 2 rooms give a count
    // of 3 and an id set of 2.
    int unreadsCount = rawFeeds.size();

    List<ChatroomMyFeedData> feeds = ChatroomMyFeedDataMapper.getInstance().mapAll(rawFeeds);
    ChatroomMyFeedView view = getView();
    if (view != null) {
      view.onFeedsLoaded(feeds, unreadsCount);
    }

    // Assigned only after the view has been notified, so until then the previous set is still in
    // use.
    unreadChatroomIds = collectChatroomIds(feeds);
  }

  private void updateCallStatus(long chatroomId) {
    boolean isMessageDeleted =
        ChatroomServiceImpl.getInstance().isMessageDeleted(chatroomId);

    if (getView() != null) {
      getView().setLoading(isMessageDeleted);
    }
  }

  private void updateNickname(ChatroomEntity chatroom, String nickname) {
    // A server id of 0 or less means the room exists only locally. The change is stored locally
    // and the view is not notified.
    if (chatroom.getServerChatroomId() <= 0) {

      Logger2.logError("request nickname local >> [[" + nickname + "]]", tag);
      chatroomService.updateChatroomNotice(chatroom.getClientChatroomId(), "", nickname);
    } else {

      Logger2.logError("request nickname server >> [[" + nickname + "]]", tag);
      chatroomService.requestChangeChatroomTitle(chatroom.getClientChatroomId(),
          chatroom.getServerChatroomId(), chatroom.getChatType(), nickname);
      if (getView() != null) {
        getView().onFinished();
      }
      if (getView() != null) {
        getView().onItemRemoved(R.string.chat_room_set_nick_name_updated);
      }
    }
  }

  private void updateTitle(ChatroomEntity chatroom, String title) {
    if (chatroom.getServerChatroomId() <= 0) {

      Logger2.logError("request title local >> [[" + title + "]]", tag);
      chatroomService.setChatroomTitle(chatroom.getClientChatroomId(), title);
    } else {

      Logger2.logError("request title server >> [[" + title + "]]", tag);
      BlueTcpResponseContext.ResultSummary response =
          chatroomService.requestSendMessage(chatroom.getClientChatroomId(),
          chatroom.getServerChatroomId(), chatroom.getChatType(), title);

      // A null response produces no feedback to the view.
      if (response != null) {
        if (response.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
          if (getView() != null) {
            getView().onFinished();
          }
          if (getView() != null) {
            getView().onItemRemoved(R.string.chat_room_name_updated);
          }
        } else {
          if (getView() != null) {
            getView().onItemRemoved(R.string.message_server_error);
          }
        }
      }
    }
  }

  private void destructSecureChat(long chatroomId, long messageId, ChatroomType type) {
    BlueTcpResponseContext.ResultSummary response =
        chatroomService.requestDeleteMessage(chatroomId, messageId, type);

    if (getView() != null) {
      getView().clearList();
    }

    // The result code matters only when the task did not succeed. A network-unavailable code gets
    // its own message.
    int requestResult = response.getResultCode();
    if (response.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
      if (getView() != null) {
        getView().onRefresh();
      }
      if (getView() != null) {
        getView().onItemRemoved(R.string.msgboxlist_securechat_destructed);
      }
    } else if (
        requestResult == TcpRequestResult.REQUEST_ERROR_TCP_SOCKET_CONNECTION_NETWORK_IS_NOT_AVAILABLE
            .getValue()) {
      if (getView() != null) {
        getView().onItemRemoved(R.string.popup_no_network_connection);
      }
    } else {
      if (getView() != null) {
        getView().onItemRemoved(R.string.toast_destruct_fail);
      }
    }
  }

  private void deleteChatroom2(final ChatroomEntity chatroom) {
    BlueTcpResponseContext response = chatroomService.requestChatroomCreation(ChatroomEntity.wrapInList(chatroom));

    if (getView() != null) {
      getView().clearList();
    }

    if (response.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
      // If the active meeting belongs to the deleted room, it is disconnected and 10012 is sent on
      // the message bus.
      if (callManager.isInMeeting2()) {
        if (callManager.getChatroomEntity().getServerChatroomId() == chatroom.getServerChatroomId()) {
          callManager.disconnect2();
          MessageBus.send(10012);
        }
      }
      if (getView() != null) {
        getView().onRefresh();
      }
      if (getView() != null) {
        getView().onItemRemoved(R.string.toast_delete_chatroom_success);
      }
    } else if (response.getTcpRequestResult() == TcpRequestResult.REQUEST_NOTHING) {
      if (getView() != null) {
        getView().onItemRemoved(R.string.toast_delete_chatroom_success);
      }
    } else {
      if (getView() != null) {
        getView().onItemRemoved(R.string.toast_delete_chatroom_failed);
      }
    }
  }

  /**
   * Each factory wraps one handler in a Runnable so that it runs on the executor rather than on
   * the caller's thread.
   */
  public final Runnable createDeleteTask(final ChatroomEntity chatroom) {
    return () -> deleteChatroom2(chatroom);
  }

  public final Runnable createDestructTask(final long messageId, final long chatroomId, final ChatroomType type) {
    return ()-> destructSecureChat(messageId, chatroomId, type);
  }

  public final Runnable createRefreshIfUnreadTask(List<ChatroomEntity> chatrooms) {
    return () -> refreshIfUnread(chatrooms);
  }

  public final Runnable createLoadUnreadFeedTask() {
    return this::loadUnreadMyFeed;
  }

  public final Runnable createCallStatusTask(final long chatServerId) {
    return ()-> updateCallStatus(chatServerId);
  }

  public final Runnable createNicknameTask(final ChatroomEntity chatroom, final String nickname) {
    return ()-> updateNickname(chatroom, nickname);
  }

  public final Runnable createTitleTask(final ChatroomEntity chatroom, final String title) {
    return ()-> updateTitle(chatroom, title);
  }
}
