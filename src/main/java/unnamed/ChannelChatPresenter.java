/*
 * Drives a channel's chat and reply-thread screen by turning view callbacks into Runnables that
 * read or fetch data through the repository and push results back to the view. Reply-thread loads
 * go through a static single-thread executor, so they run one at a time in submission order.
 * doDetailInitialQuery finds the parent message locally and asks shouldLoadReplies whether server
 * paging is needed. It then pages replies with searchChatThreads until the server reports no more,
 * and rebuilds the parent's reply list from the repository. Inviting members resolves ids on a
 * background thread and opens the chat screen on the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ChatMessageInfoTeamsEntry;
import com.lansabex.common.entry.messaging.ChatThreadsInfoListTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class ChannelChatPresenter
  extends ChannelMessagePresenter3
  implements ChannelInfoView  {

   public static final String TAG = "u64";

   /**
    * Shared with the superclass, because the constructor passes the result of the same getInstance
    * call.
    */
   public final ChatRoomApi repository = ChatMessageRepository.getInstance();

  public static final LinkedBlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>();
  /**
   * One core and one maximum thread with an unbounded queue: extra tasks wait in WORK_QUEUE
   * instead of starting threads, so tasks run strictly in FIFO order. Being static, the executor
   * is shared by every presenter instance.
   */
  public static final Executor EXECUTOR = new ThreadPoolExecutor(
    1,
    1,
    60000L,
    TimeUnit.MILLISECONDS,
    WORK_QUEUE);

  public ChannelChatPresenter(ChannelChatView2 view) {
    super(view, ChatMessageRepository.getInstance());
  }

  /**
   * Returns the same static EXECUTOR that executeDetailQuery uses directly, so channel loads,
   * refreshes and detail queries all share one queue.
   */
  public static Executor getExecutor4() {
    return EXECUTOR;
  }


  /**
   * Runs on EXECUTOR through createDetailInitialQueryTask. parentMessageId is the thread root.
   * previousChatID is used only to link a parent that is missing locally. messageId is passed
   * unchanged to showChatItem as the target for the view.
   */
  private void doDetailInitialQuery(long parentMessageId, long previousChatID, long messageId, boolean showSmoothly,
                                    boolean isBottomType) {
    // Used only to report elapsed milliseconds in the error logs.
    long startTime = System.currentTimeMillis();

    ChannelChatView2 view = getView();
    // Returning before setLoading(true) means the indicator is never switched on for a detached
    // view.
    if (view == null) return;

    setLoading(true);

    ChannelChatItem resultParentMessage = findChannelChatItem(parentMessageId);

    // Linking is attempted only for a positive previousChatID. onPinChanged always passes 0 here,
    // so a missing parent stays null on that path.
    if (resultParentMessage == null && 0 < previousChatID) {
      // 데이터가 없으면 현재 메시지(water mark) 링킹을 해준다.
      repository.getMessageEntry(getServerChannelId(), parentMessageId, getClientChannelId(), previousChatID, getChannelInfo().getChannelSecurityLevel());
      resultParentMessage = findChannelChatItem(parentMessageId);
    } else if (resultParentMessage != null) {
      // Only for security level "A" (compared case-insensitively) within the local backup window:
      // unread replies cause the parent to be read again so its state is current.
      if (getView().getChannelInfo().getChannelSecurityLevel().equalsIgnoreCase("A")
        && AppUtil.isWithinLocalBackup(ChatType.GROUPCHAT, resultParentMessage.getUserMessageTime())) {
        final int nUnreadCounts = repository.getUnreadCount(parentMessageId);
        // 안읽은 메시지가 있으면 현재 메시지를 다시 가져온다
        if (nUnreadCounts > 0) {
          resultParentMessage = findChannelChatItem(parentMessageId);
        }
      }
    }

    long latestTime = messageId;
    // False means shouldLoadReplies has already shown the parent and hidden the indicator. True
    // means the parent is absent, or it has replies and none of them is a gap marker.
    boolean hasMore = shouldLoadReplies(resultParentMessage, messageId, showSmoothly, isBottomType);

    if (!hasMore) return;


    // Paging cursor: the first request uses "0", and each later request uses the msgkey of the
    // last child in the previous page.
    String latestKey = "0";

    // 응답이 올때까지 showIndicator
    while (hasMore) {
      // Reset on every pass, so a network error, a non-success code, a null body, a null hasmore,
      // an empty child list or an exception each ends the loop. Only a successful page with
      // children and hasmore true continues.
      boolean hasmore = false;

      WebResponse<ChatThreadsInfoListTeamsEntry> response = repository.searchChatThreads(
        getClientChannelId(),
        getServerChannelId(),
        latestKey,
        parentMessageId,
        0,
        203,
        false,
        false);

      // Any exception here, including one from a null response, is caught below and ends paging.
      try {
        // A network error only stops paging. The method still falls through and rebuilds the
        // thread from local data.
        if (response.isNetworkError()) {
          Logger2.logError("[doDetailInitialQuery] Network error 1 :   " + (System.currentTimeMillis() - startTime) + "ms", TAG);
        } else {
          HttpResultCode resultCode = response.getHttpResultCode();

          if (resultCode == HttpResultCode.SUCCESS) {
            ChatThreadsInfoListTeamsEntry infoEntry = response.getResponseBody();

            if (infoEntry == null) {
              Logger2.logError("[doDetailInitialQuery] requestReplyChatThreads : infoEntry is null", TAG);
            } else if (infoEntry.hasmore == null) {
              Logger2.logError("[doDetailInitialQuery] requestReplyChatThreads : hasmore is null", TAG);
            } else {
              hasmore = infoEntry.hasmore;
              if (hasmore) {

                if (infoEntry.message == null || infoEntry.message.child == null || infoEntry.message.child.isEmpty()) {
                  // no replies to continue from
                  hasmore = false;
                } else {
                  // Only the last child's key survives: with children k1, k2, k3 the next request
                  // starts from k3.
                  for (ChatMessageInfoTeamsEntry e : infoEntry.message.child) {
                    latestKey = e.msgkey;
                  }
                }
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        Logger2.logError("[doDetailInitialQuery] Network error 2 :   " + (System.currentTimeMillis() - startTime) + "ms", TAG);
        // The error is shown and the indicator hidden, yet execution continues to the local
        // rebuild below. That rebuild may still show the item and call setLoading(false) again.
        if (getView() != null) {
          getView().showError(R.string.loading_previous_error_messages);
          getView().setIndicatorVisible(false);
        }
        hasmore = false;
      }
      hasMore = hasmore;
    }

    // Looked up again instead of reusing resultParentMessage, so a parent that was missing before
    // paging is used if the repository now holds it.
    final ChannelChatItem newestMessage = findChannelChatItem(parentMessageId);

    // No parent means nothing can be shown; the indicator is cleared so it does not stay on.
    if (newestMessage == null) {
      Logger2.logError("[doDetailInitialQuery] Finally resultParentMessage is null", TAG);
      setLoading(false);
      return;
    }

    final List<ChatMessage2> replies =
      repository.getMessageList(getServerWorkspaceId(), newestMessage.getMessageId(), getLocalEnglishNameDisplay());

    // Cleared first so the item ends up with exactly the stored replies, not earlier entries plus
    // their copies.
    newestMessage.getChatReplyList().clear();

    List<ChannelChatItem> replyItems = ChannelChatPresenter.this.toChannelChatItems(replies);
    for (ChannelChatItem replyItem : replyItems) {
      newestMessage.addChildMessage(replyItem);
    }
    // Checked again because the view can detach during the network paging above.
    if (getView() != null) {
      getView().showChatItem(newestMessage, latestTime, showSmoothly, isBottomType);
    }
    setLoading(false);
  }

  /**
   * Runs on the UI thread through createInviteTask. Unresolved ids are toasted first; ["a","b"]
   * gives "Not Member : a b ". No chat opens without a resumed activity, and the fragment is
   * dropped if the activity is not a ListActionCallback.
   */
  public static void openChatForMembers(ArrayList<String> notFounds, ArrayList<ChatroomMemberEntity> members) {
    if (!notFounds.isEmpty()) {
      StringBuilder message = new StringBuilder("Not Member : ");

      for (String id : notFounds) {
        message.append(id).append(" ");
      }

      ToastUtil.showToastSafely(
        CommonApplication.getAppContext(),
        message.toString());
    }

    Activity activity = CommonApplication.getResumedActivity();
    if (activity == null) {
      return;
    }

    // More than one member gives a group chat, otherwise one-to-one. inviteMembers only gets here
    // with at least one member.
    final ChatroomType type = 1 < members.size()
      ? ChatroomType.GROUPCHAT : ChatroomType.ONETOONE;

    final ChatroomFragment fragment = ChatroomFragment
      .newInstanceForCreateChat(
        new CreateChatItem.Builder(type, members).build());
    if (activity instanceof ListActionCallback) {
      ((ListActionCallback) activity).replaceFragmentInRightContainer(fragment);
    }
  }

  /**
   * An item counts as a gap marker when its gap value equals 1003. hasNoGapMessage, and through it
   * shouldLoadReplies, depend on this test.
   */
  public static boolean isGapMessage(ChannelChatItem m) {
    return m.getMessageGap() == 1003;
  }

  /**
   * Runs on the executor from onStringsReceived. The finally block clears the view's selection on
   * every path, including the early return and any exception.
   */
  private void inviteMembers(String[] members) {
    try {
      ArrayList<ChatroomMemberEntity> newFriendsList = new ArrayList<>();
      ArrayList<String> notFounds = new ArrayList<>();

      for (String member : members) {
        // With stripEmailDomain set, only the text before the first "@" is looked up: "kim@host"
        // becomes "kim". Null and empty ids go to the lookup unchanged.
        if (member != null && !member.isEmpty() && member.contains("@") && AppVariant.stripEmailDomain) {
          member = member.split("@")[0];
        }

        ChatroomMemberEntity userEntry = ChatroomMemberLookup
          .findChatroomMember(member);

        if (userEntry != null) {
          newFriendsList.add(userEntry);
        } else {
          notFounds.add(member);
        }
      }

      // If nobody resolved, only a failure toast is shown and no chat screen opens.
      if (newFriendsList.isEmpty()) {
        ToastUtil.showResToastDedup(
          CommonApplication.getAppContext(),
          R.string.blocked_chatbot_popup_title_message_fail);
        return;
      }

      // Posted to the UI thread because openChatForMembers shows toasts and replaces fragments.
      RunOnUiThread.runOnUiThread(createInviteTask(newFriendsList, notFounds));

    } catch (Exception e) {
      Logger2.logException(e, TAG);
    } finally {
      ChannelChatView2 view = getView();
      if (view != null) {
        view.clearSelection();
      }
    }
  }

  /**
   * Differs from loadRemoteChannelItem only in calling getLatestMessage instead of getMessage.
   * Both wrap the result and hand it to onChatItemSelected.
   */
  private void loadChannelItem(ChannelInfoModel channelInfo, long messageId) {
    ChatMessage2 latestMessage = repository
      .getLatestMessage(channelInfo.getClientChannelId(), channelInfo.getServerWorkspaceId(), messageId, getLocalEnglishNameDisplay());

    ChannelChatItem itemModel = new ChannelChatItem(latestMessage);

    if (getView() != null) {
      getView().onChatItemSelected(itemModel);
    }
  }

  private void loadRemoteChannelItem(ChannelInfoModel channelInfo, long messageId) {
    ChatMessage2 latestMessage = repository
      .getMessage(channelInfo.getClientChannelId(), channelInfo.getServerWorkspaceId(), messageId, getLocalEnglishNameDisplay());

    ChannelChatItem itemModel = new ChannelChatItem(latestMessage);

    if (getView() != null) {
      getView().onChatItemSelected(itemModel);
    }
  }

  private void refreshChannel() {
    repository.markAsRead(getServerChannelId(), getClientChannelId(), getMessagingService());
  }

  /**
   * The ReactionStore callback feeds the request: getLatestId supplies the channel owner id, and
   * setPendingIds stores ids in the channel info. setUserReactions maps members and delivers them
   * to the view.
   */
  private void requestChannelMembers() {
    repository
      .updateRoomName(
        getClientChannelId(),
        AccountStatus.ACTIVATED.getLabel(),
        new ReactionStore() {
          @Override
          public void setUserReactions(ArrayList<Long> userIdList,
                                       ArrayList<ChannelMember2> channelUserList) {
            if (getView() != null) {
              List<MemberItem> memberItemList =
                MemberItemMapper2
                  .getInstance()
                  .createMembers(channelUserList);

              // The view is checked again because it can detach while the members are being
              // mapped. The cast requires createMembers to return an ArrayList.
              if (getView() != null) {
                getView()
                  .onMembersAdded(
                    userIdList,
                    (ArrayList<MemberItem>) memberItemList);
              }
            }
          }

          @Override
          public void setPendingIds(ArrayList<Long> pendingIds) {
            getChannelInfo().setChannelUserIdList(pendingIds);
          }

          @Override
          public Long getLatestId() {
            return getChannelInfo().getChannelOwnerId();
          }
        });
  }

  private void clearLocalChat(long clientChannelId) {
    repository.clearRoomCache(clientChannelId);
  }

  public final Runnable createDetailInitialQueryTask(long parentMessageId, long previousChatID, long messageId, boolean showSmoothly, boolean isBottomType) {
    return () -> {
      doDetailInitialQuery(parentMessageId, previousChatID, messageId, showSmoothly, isBottomType);
    };
  }

  /**
   * distinct keeps the first of any equal items in order, using ChannelChatItem's equals and
   * hashCode.
   */
  public List<ChannelChatItem> toChannelChatItems(List<ChatMessage2> chatMessageEntries) {
    return chatMessageEntries
      .stream()
      .map(entry -> new ChannelChatItem(entry))
      .distinct()
      .collect(Collectors.toList());
  }

  public final Integer getLocalEnglishNameDisplay() {
    return (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
  }

  @Override
  public void onStringsReceived(String[] ids) {
    // With no network, only a toast is shown and no refresh or invite happens.
    if (!DeviceUtils.isNetworkAvailable()) {
      ToastUtil.showResToastDedup(CommonApplication.getAppContext(),
        R.string.popup_no_network_connection);
      return;
    }

    getView().refresh();
    getExecutor().execute(createInviteRunnable(ids));
  }

  /**
   * Returns null when the repository has no such message. doDetailInitialQuery treats null as "not
   * stored locally".
   */
  public final ChannelChatItem findChannelChatItem(long messageId) {

    ChatMessage2 chatMessageInfo =
      repository.getLatestMessage(getClientChannelId(), getServerWorkspaceId(), messageId, getLocalEnglishNameDisplay());

    if (chatMessageInfo != null) {
      return new ChannelChatItem(chatMessageInfo);
    } else {
      return null;
    }
  }

  /**
   * Null when the repository has no room settings for the id.
   */
  @Override
  public ChannelInfoModel getChannelInfo(long clientChannelId) {
    MessageInfo messageInfo = repository.getRoomSettings(clientChannelId);

    if (messageInfo != null) {
      return new ChannelInfoModel(messageInfo);
    } else {
      return null;
    }
  }

  @Override
  public ChannelChatView2 getView() {
    return (ChannelChatView2) super.getView();
  }

  @Override
  public void onGetChannel(Long messageId) {
    super.unpinMessageAsync(messageId);
  }

  @Override
  public void onMessageEdited(long messageId, long channelId, String userMessage) {
    super.deleteMessageRemoteAsync(messageId, channelId, userMessage);
  }

  public final Runnable createInviteTask(ArrayList<ChatroomMemberEntity> newFriendsList, ArrayList<String> notFounds) {
    return () -> {
      openChatForMembers(notFounds, newFriendsList);
    };
  }

  @Override
  public void onMessageDeleted(long messageId) {
    getExecutor().execute(createClearChatTask(messageId));
  }

  /**
   * True for an empty list or one without gap markers. A list holding one item with gap value 1003
   * gives false.
   */
  public final boolean hasNoGapMessage(ArrayList<ChannelChatItem> messages) {
    return messages.size() <= 0 || !messages.stream().filter(ChannelChatPresenter::isGapMessage).findAny().isPresent();
  }

  @Override
  public void onChannelUpdated(ChannelInfoModel channelInfo, long messageId) {
    getExecutor4().execute(createLoadChannelItemTask(channelInfo, messageId));
  }

  public Runnable createInviteRunnable(String[] ids) {
    return () -> {
      inviteMembers(ids);
    };
  }

  public final Runnable createLoadChannelItemTask(ChannelInfoModel channelInfo, long messageId) {
    return () -> {
      loadChannelItem(channelInfo, messageId);
    };
  }

  /**
   * Reads the membership state through the content resolver. Only EXPELLED, DESTRUCTED and
   * EXPELLED_BY_SYSTEM stop the refresh spinner; every other state leaves it unchanged.
   */
  public final void handleChannelStatus(long clientChannelId) {
    MemberState channelStatus =
      ModuleRegistry.getInstance().getWorkspaceModule()
        .getChannelStatus(
          CommonApplication.getAppContext().getContentResolver(),
          clientChannelId);

    if (channelStatus == MemberState.EXPELLED ||
      channelStatus == MemberState.DESTRUCTED || channelStatus == MemberState.EXPELLED_BY_SYSTEM) {
      if (getView() != null) {
        getView().setRefreshing(false);
      }
    }
  }

  public final Runnable createLoadRemoteChannelItemTask(ChannelInfoModel channelInfo, long messageId) {
    return () -> {
      loadRemoteChannelItem(channelInfo, messageId);
    };
  }

  @Override
  public void showLoading() {
    // The refresh task is queued only when checkNetwork reports a connection.
    if (checkNetwork()) {
      getExecutor4().execute(createRefreshChannelTask());
    }
  }

  public final Runnable createRefreshChannelTask() {
    return () -> {
      refreshChannel();
    };
  }

  @Override
  public void onPinToggled(Long messageId) {
    super.onPinToggled(messageId);
  }

  public final Runnable createRequestMembersTask() {
    return () -> {
      requestChannelMembers();
    };
  }

  @Override
  public void onChatItemAdded(ChannelChatItem message) {
    super.sendChatItemAsync(message);
  }

  /**
   * A null model does nothing. The server id and the client id are each acted on only when
   * positive, independently of each other.
   */
  public final void updateAccessPeriod(ChannelInfoModel channelInfo) {
    if(channelInfo != null) {
      if(channelInfo.getServerChannelId() > 0L) {
        ModuleRegistry.getInstance().getBuddyModule().getAccessPeriodByChannelId(null, -1, channelInfo.getServerChannelId());
      }

      if(channelInfo.getClientChannelId() > 0L) {
        this.handleChannelStatus(channelInfo.getClientChannelId());
      }
    }
  }

  public final Runnable createClearChatTask(long clientChannelId) {
    return () -> {
      clearLocalChat(clientChannelId);
    };
  }

  public final void setLoading(boolean show) {
    if (getView() != null) {
      getView().setIndicatorVisible(show);
    }

  }

  /**
   * Reads READ_COUNT from the first row whose MESSAGE_ID matches. Returns 0 when there is no
   * cursor or no matching row, and try-with-resources closes the cursor.
   */
  @Override
  public int getMemberCount(long messageId) {
    MessagingRequestApi requestApi = ModuleRegistry.getInstance().getMessagingModule();
    ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
    String where = MessageColumn.MESSAGE_ID.getColumnName() + " =? ";
    String[] clientChannelString = new String[]{String.valueOf(messageId)};
    int memberCount = 0;

    try (Cursor cursor = requestApi.queryChatMessage(resolver,
      null,
      where,
      clientChannelString,
      null)) {
      if (cursor != null && cursor.getCount() != 0) {
        // Rewinding to -1 makes the following moveToNext land on the first row.
        cursor.moveToPosition(-1);
        if (cursor.moveToNext()) {
          memberCount = cursor.getInt(cursor.getColumnIndex(MessageColumn.READ_COUNT
            .getColumnName()));
        }
      }
    }

    return memberCount;
  }

  @Override
  public void onReadMarkerChanged(long messageId, long parentMessageId) {
    super.onMessageEdited(messageId, parentMessageId);
  }

  @Override
  public void onPinChanged(long parentMessageId, long previousChatID, boolean showSmoothly) {
    // The incoming previousChatID fills the messageId slot, and 0 fills previousChatID, so no
    // linking happens on this path.
    this.executeDetailQuery(parentMessageId, 0L , previousChatID,  showSmoothly, false);
  }

  @Override
  public void onReplyAdded(long replyId, long parentId, String message) {
    super.onReplyAdded(replyId, parentId, message);
  }

  @Override
  public void onChannelJoined(ChannelInfoModel channelInfo, long messageId) {
    getExecutor4().execute(createLoadRemoteChannelItemTask(channelInfo, messageId));

  }

  @Override
  public void onMessageReceived(long messageId, long channelId, String userMessage) {
    super.onMessageReceived(messageId, channelId, userMessage);
  }

  @Override
  public void hideLoading() {
    super.hideLoading();
  }

  @Override
  public void onRefresh() {
    getExecutor().execute(createRequestMembersTask());
  }

  @Override
  public void onMemberRemovedById(Long messageId) {
    super.unmarkImportantAsync(messageId);
  }

  @Override
  public void onChannelChanged(ChannelInfoModel channelInfo) {
    super.applyChannelInfo(channelInfo);
    updateAccessPeriod(channelInfo);
  }

  @Override
  public void onFlagsChanged(long parentMessageId, long previousChatID, boolean showSmoothly, boolean isBottomType) {
    // Passes 0 as messageId, so showChatItem later receives 0 as its target.
    this.executeDetailQuery(parentMessageId, previousChatID, 0L, showSmoothly, isBottomType);
  }

  /**
   * flagType is the messageId forwarded to showChatItem. A null parent returns true so that the
   * caller fetches from the server.
   */
  public final boolean shouldLoadReplies(ChannelChatItem parent, long flagType, boolean showSmoothly, boolean isBottomType) {
    boolean useFastResponse = true;
    if (parent == null) {
      Logger2.logWarning("[doDetailInitialQuery] ParentMessage Not exist in Local DB", TAG);
    } else {
      if (parent.getTotalChildCount() <= 0) {
        useFastResponse = false;
      }
      if (useFastResponse) {
        // The cast requires the reply list to be an ArrayList.
        useFastResponse = hasNoGapMessage((ArrayList<ChannelChatItem>) parent.getChatReplyList());
      }
      Logger2.logWarning("[doDetailInitialQuery] resultParentMessage : " + parent.getMessageId() +
              " getTotalChildCount : " + parent.getTotalChildCount() +
              " getMultiChildList.size:" + parent.getMultiChildList().size() +
              " getChatReplyList.size:" + parent.getChatReplyList().size() +
              " hasMore:" + useFastResponse,
        TAG);

      // With no replies or with a gap marker, the parent is shown as it is stored, the indicator
      // is cleared, and false stops the caller.
      if (!useFastResponse) {
        Logger2.logWarning("[doDetailInitialQuery] resultParentMessage : fast response!", TAG);
        if (getView() != null) {
          getView().showChatItem(parent, flagType, showSmoothly, isBottomType);
        }
        setLoading(false);
        useFastResponse = false;
      }
    }
    return useFastResponse;
  }

  @Override
  public void onChannelLeft(Long messageId) {
    super.markImportantAsync(messageId);
  }

  /**
   * Queued on the static EXECUTOR, so detail queries from every presenter run one after another.
   */
  public final void executeDetailQuery(long parentMessageId, long previousChatID, long messageId, boolean showSmoothly,
                                  boolean isBottomType) {
    EXECUTOR.execute(createDetailInitialQueryTask(parentMessageId, previousChatID, messageId, showSmoothly, isBottomType));
  }
}
