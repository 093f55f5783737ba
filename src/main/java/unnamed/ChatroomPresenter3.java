/*
 * Drives one chat room screen: it loads or creates the room, pages its messages from the local
 * store and the server, searches them, scrolls to a chosen message, loads member presence and
 * profiles, and applies messaging bus events to the bound view. Most entry points queue a private
 * worker on getExecutor(), and the workers read the view again and return when it is gone. The
 * workers share pageSize and pageMultiplier, which set the message window, and a per-room has-more
 * flag kept in the chatroom row through setHasMore, setNoMore and getMoreState. onAttach must run
 * before any bus events arrive, and onDetach unregisters from the bus and shuts down the executor.
 */
package unnamed;

import android.content.ContentValues;
import android.app.Activity;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoListEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 채팅방 조회와 메시지 리스트를 처리한다.
 * 채팅방 유저 동기화 시 변경된 유저 프로필 정보를 받아와서 저장한다.
 */
public class ChatroomPresenter3 extends BasePresenter implements ImportantMessagePresenter {
    public static final String TAG = "wx0";
    /**
     * Number of rows in the first local page and the unit of the message window. appendNewMessage
     * adds one to it for each new message, so the window still holds every row already shown. For
     * example, 50 becomes 51, and with pageMultiplier 2 the window becomes 102 rows.
     */
    public int pageSize = 50;
    /**
     * Number of pages loaded so far. loadOlderMessagesPage raises it by one on every call,
     * whatever the outcome. The reload, single-message, jump and search paths read pageSize *
     * pageMultiplier rows.
     */
    public int pageMultiplier = 1;

    /**
     * Instantiates a new Chatroom presenter.
     */
    public ChatroomPresenter3(ChatroomView view) {
        // The view is passed to BasePresenter. getView() can later return null, so the background
        // workers below check it before they use it.
        super(view);
    }

    /**
     * Runs on the executor through onReloadMemberProfiles. It repeats the presence and profile
     * load for whichever room the view holds at the moment the task runs.
     */
    private void reloadMemberProfiles() {
        if (getView() != null) {
            ChatroomEntity chatroomEntity = getView().getChatroomEntity();
            loadMemberProfiles(chatroomEntity, chatroomEntity.getClientChatroomId(), chatroomEntity.getChatType());
        }
    }

    private void deleteChatroom(long clientId) {
        // -1 is the client id of a room that has no local room. CREATE_CHATROOM_FAIL sets it on
        // one-to-one rooms. No leave request is sent for it.
        if (clientId == -1) {
            return;
        }
        // Hidden (paused or covered): the room is no longer the one on screen.
        messenger.leaveChatroom(clientId);
    }

    /**
     * Runs on the executor through onAddMember. It hands the messenger a list that holds one
     * member, together with the ids, type and hidden flag of the room the view holds when the task
     * runs.
     */
    private void addMemberToChatroom(long id, String name) {
        ChatroomView view = getView();
        if (view == null) {
            return;
        }
        ChatroomEntity info = view.getChatroomEntity();
        List<ChatroomMemberEntity> members = new ArrayList<>();

        // The new user always gets role NORMAL here. The owner role is set only in
        // createLocalChatroom.
        members.add(ChatroomMemberEntity.create(id)
                .setMemberType(MemberRole.NORMAL)
                .setUserName(name));

        messenger.insertMessage(info.getClientChatroomId(), info.getServerChatroomId(),
                info.getChatType(), info.isHidden(), members, "");
    }

    private void applyChatType(long clientId, ChatroomType type) {
        // The room is marked read before its type changes, and only when it has a local row. Shown
        // again (uncovered) or just given its server id, it is the room on screen once more, as
        // loadUnreadMarker marks it (which skips a room without a server id).
        if (clientId != -1) {
            // Both writes go through the application's content resolver, not the view, so they
            // still happen after the view has been detached.
            ChatroomQueries.resetUnreadCount(CommonApplication.getAppContext().getContentResolver(), clientId);
            ChatroomOptionUpdater.setChatroomType(CommonApplication.getAppContext().getContentResolver(), clientId, type);
            messenger.deleteChatroom(clientId);
        }
    }

    /**
     * Reached only through onCheckEmptyChatroom. It logs the value of messenger.hasUnreadMessages
     * for the room.
     */
    private void deleteEmptyRoom(long clientChatroomId) {
        Logger2.logDebug("checkToDeleteEmptyRoom(), deleteEmptyRoom " + messenger.hasUnreadMessages(clientChatroomId), TAG);
    }

    /**
     * Runs on the executor through onCreateChatroom. It builds or loads the room, publishes it
     * with onChatroomUpdated, shows the first page, and may start a video chat. Unlike
     * loadChatroomInfo, it does not update members or call applyChatroomInfo.
     */
    private void createChatroom(CreateChatItem item) {
        ChatroomView view = getView();
        if (view == null) {
            return;
        }
        boolean startVChat = isVchatRequested(item);
        // This class uses view.getTimestamp() as the room's client id everywhere. A negative value
        // makes getOrCreateChatroom build a new local room.
        long clientId = view.getTimestamp();

        ChatroomEntity chatroom = getOrCreateChatroom(clientId, item);
        if (chatroom != null) {
            onChatroomUpdated(chatroom);
            // loadInitialMessages writes the has-more flag, so hasMoreMessages must be read after
            // it. The view receives a fresh copy of the list.
            view.setRecentBubbles(new ArrayList<>(loadInitialMessages(chatroom, startVChat)), hasMoreMessages(clientId));
            // The video chat starts only when the room has a server id, that is, only when
            // createServerChatroom succeeded or the room already existed. applyChatroomInfo starts
            // it without this check.
            if (startVChat && chatroom.getServerChatroomId() > 0L) {
                view.startVideoChat(item.getVchatType());
            }
        } else {
            refreshView();
        }
    }

    /**
     * Runs on the executor through createChatroomTask. It resolves the members, passes them to
     * updateMembers, gets or creates the room, and hands off to applyChatroomInfo. If no members
     * or no room can be found, it calls refreshView instead.
     */
    private void loadChatroomInfo(CreateChatItem item, long jumpMessageId) {
        long startTime = System.currentTimeMillis();
        if (item != null) {
            Logger2.logError("GetChatroomInfo START ----->> [[[" + item.toString() + "]]]", TAG);
        } else {
            Logger2.logError("GetChatroomInfo START chatItem is null : startTime----->> [[[ " + startTime + " ]]]", TAG);
        }
        try {
            ChatroomView view = getView();
            if (view == null) {
                Logger2.logError("Chatroom view missed ", TAG);
                return;
            }
            long clientId = view.getTimestamp();
            // The worker thread is renamed after the room's client id, so log lines and thread
            // dumps show which room a task serves. For example, a room with client id 42 runs on
            // thread "ChatRoomTH #42".
            Thread.currentThread().setName("ChatRoomTH #" + clientId);
            List<ChatroomMemberEntity> members = getChatroomMembers(clientId, item);
            // The result is null only when the client id is negative and no item was given (see
            // getChatroomMembers). An empty list carries on to the room lookup.
            if (members == null) {
                refreshView();
                return;
            }

            updateMembers(members);
            ChatroomEntity chatroom = getOrCreateChatroom(clientId, item);
            if (chatroom != null) {
                applyChatroomInfo(item, jumpMessageId, chatroom);
            } else {
                refreshView(); //채팅 find empty view
            }
        } catch (Exception e) {
            Logger2.logError("GetChatroomInfo Exception ----->> " + e.getMessage(), TAG);
        } finally {
            // The elapsed time is logged even after the early returns above.
            Logger2.logError("GetChatroomInfo Finally ----->> Running Time = " + (System.currentTimeMillis() - startTime) + "ms, " + getExecutor(), TAG);
        }
    }

    /**
     * Runs on the executor through onLoadMessagesThrough. It loads enough pages for the target
     * message to appear, then hands the list and the target's position to the view. The view's
     * loading indicator is hidden before any query runs.
     */
    private void loadMessagesThrough(long jumpMessageId) {
        ChatroomView view = getView();
        if (view == null) return;
        view.hideLoading();
        ChatroomEntity chatroomEntity = view.getChatroomEntity();
        long clientId = chatroomEntity.getClientChatroomId();
        long serverId = chatroomEntity.getServerChatroomId();
        // The key passed as the user id to every message query comes from the room type through
        // ChatTypeUtil.getChatroomKey.
        long currentUserId = ChatTypeUtil.getChatroomKey(chatroomEntity.getChatType());
        List<MessageRecord> messageList = messenger.getReserveMessages(clientId, pageSize * pageMultiplier, currentUserId);
        Logger2.logWarning("[JMI] " + jumpMessageId + "mIL " + messageList.size(), TAG);
        int index = findMessageIndex(jumpMessageId, messageList);
        // Keeps paging while the target is missing (-1) or sits at index 0. It stops once the
        // server side is marked NO_MORE or a page adds no rows, so an unknown id ends with index -1.
        int lastListSize = messageList.size();
        while (index <= 0 && hasMoreMessages(clientId)) {
            // Example with pageSize 50: the first read holds 50 rows. Each pass asks for 100 rows,
            // then 150, and so on, because loadOlderMessagesPage raises pageMultiplier to 2, then
            // 3. When the server must be asked, the list is also refreshed after its reply.
            messageList = loadOlderMessagesPage(view, chatroomEntity, clientId, serverId, currentUserId, messageList);
            index = findMessageIndex(jumpMessageId, messageList);
            if (lastListSize == messageList.size()) {
                break;
            }
            lastListSize = messageList.size();
        }
        // setMentionList gets the full window. The index given to setUnreadCountFor can be -1 when
        // the id never appeared, or 0 when paging ran out with the target first.
        view.setMentionList(toBubbleItems(messageList), hasMoreMessages(clientId));
        view.setUnreadCountFor(index, jumpMessageId);
    }

    /**
     * Runs on the executor through onLoadOlderMessages. It fetches one more page and gives the
     * whole enlarged window to updateBubbles.
     */
    private void loadOlderMessages() {
        ChatroomView view = getView();
        if (view == null) return;
        ChatroomEntity chatroomEntity = view.getChatroomEntity();
        long clientId = chatroomEntity.getClientChatroomId();
        long serverId = chatroomEntity.getServerChatroomId();
        Logger2.logWarning("isHasMoreMessage " + getMoreState(view.getTimestamp()), TAG);
        // A room without a server id, or one whose flag is not HAS_MORE, gets no paging.
        // pageMultiplier then stays as it is.
        if (serverId < 0 || !hasMoreMessages(clientId)) return;
        List<MessageRecord> messageList = new ArrayList<>();
        messageList = loadOlderMessagesPage(view, chatroomEntity, clientId, serverId,
                ChatTypeUtil.getChatroomKey(chatroomEntity.getChatType()), messageList);
        Logger2.logError("[LMMT], mIL " + messageList.size(), TAG);
        view.updateBubbles(toBubbleItems(messageList), hasMoreMessages(clientId));
    }

    /**
     * Runs on the executor through onNewMessage, and hasUnread is the isSelf flag passed there. It
     * reads the one new message within the window and inserts it, together with the room's
     * reserve-message count.
     */
    private void appendNewMessage(long jumpToMessageId, boolean hasUnread) {
        ChatroomView view = getView();
        if (view == null) {
            return;
        }
        long channelId = view.getTimestamp();
        Logger2.logError("[QIM] " + jumpToMessageId, TAG);
        long currentUserId = ChatTypeUtil.getChatroomKey(view.getChatType());
        // The window grows by one row before the read, so the new message fits without pushing the
        // oldest row shown out of later full reloads.
        ++pageSize;
        MessageRecord newMessage = messenger.getMessage(channelId, jumpToMessageId, pageSize, currentUserId);
        if (newMessage != null) {
            view.setBubblesWithIndex(toBubbleItems(Collections.singletonList(newMessage)),
                    hasUnread, messenger.getCountOfChatroomReserveMessage(channelId));
        }
    }

    /**
     * Runs on the executor through reloadAllMessages. It replaces every bubble with the current
     * window of pageSize * pageMultiplier rows and the current has-more flag.
     */
    private void loadAllMessages() {
        ChatroomView view = getView();
        if (view == null) {
            return;
        }
        long channelId = view.getTimestamp();
        long currentUserId = ChatTypeUtil.getChatroomKey(view.getChatType());
        int limit = pageSize * pageMultiplier;
        List<MessageRecord> allMessages = messenger.getReserveMessages(channelId, limit, currentUserId);
        Logger2.logError("[QUAM] " + allMessages.size() + " / " + limit, TAG);
        view.setBubbles(toBubbleItems(allMessages), hasMoreMessages(channelId));
    }

    /**
     * Runs on the executor through onReadCountChanged. It reads the window through
     * messenger.getMessages, not getReserveMessages, and passes the result to addBubbles. lastId
     * appears only in the log line.
     */
    private void loadMessagesSince(long lastId) {
        ChatroomView view = getView();
        if (view == null) {
            return;
        }
        long accountId = view.getTimestamp();
        long currentUserId = ChatTypeUtil.getChatroomKey(view.getChatType());
        int limit = pageSize * pageMultiplier;
        List<MessageRecord> recentMessages = messenger.getMessages(accountId, limit, currentUserId);
        Logger2.logError("[QUSTM] " + limit + " / " + lastId, TAG);
        view.addBubbles(toBubbleItems(recentMessages));
    }

    /**
     * Runs on the executor through onMessageUpdated. It re-reads one message inside the current
     * window and re-shows just that bubble. Nothing is shown when the messenger returns null.
     */
    private void updateSingleMessage(long jumpToMessageId) {
        ChatroomView view = getView();
        if (view == null) {
            return;
        }
        long clientChatId = view.getTimestamp();
        Logger2.logError("[QUSM] " + jumpToMessageId, TAG);
        long userId = ChatTypeUtil.getChatroomKey(view.getChatType());
        int visibleCount = pageSize * pageMultiplier;
        MessageRecord messageItem = messenger.getMessage(clientChatId, jumpToMessageId, visibleCount, userId);
        if (messageItem != null) {
            Logger2.logError("[QUSGM] ITEM " + messageItem.getStatus() + ", " + ChatUtils.shorten(messageItem.getContent()), TAG);
            view.showBubbles(toBubbleItems(Collections.singletonList(messageItem)));
        }
    }

    /**
     * Runs on the executor through onSearchMessages with the view captured at call time. It loads
     * every page the flag allows, so the search covers all stored and fetched messages, not only
     * the visible window.
     */
    private void loadMessagesWithKey(ChatroomView view, String searchKey) {
        ChatroomEntity chatroomEntity = view.getChatroomEntity();
        long clientId = chatroomEntity.getClientChatroomId();
        long serverId = chatroomEntity.getServerChatroomId();
        long currentUserId = ChatTypeUtil.getChatroomKey(chatroomEntity.getChatType());
        List<MessageRecord> messageList = messenger.getReserveMessages(clientId, pageSize * pageMultiplier, currentUserId);
        int lastListSize = 0;  // 더 이상 메시지가 늘지 않으면 중단
        // The loop ends when the flag stops being HAS_MORE or a pass adds no rows. Because
        // lastListSize starts at 0, the first pass stops if it returns no rows. For example, 50
        // then 100 then 100 rows stops after the third pass.
        while (hasMoreMessages(clientId)) {
            Logger2.logWarning("[SM] hm ? " + hasMoreMessages(clientId), TAG);
            messageList = loadOlderMessagesPage(view, chatroomEntity, clientId, serverId, currentUserId, messageList);
            if (lastListSize == messageList.size()) {
                break;
            }
            lastListSize = messageList.size();
        }
        view.setPinnedBubbles(toBubbleItems(messageList), hasMoreMessages(clientId));
        // setReadStatus gets the search text and a map from list position to message id for each
        // match, in list order.
        view.setReadStatus(searchKey, findMatchingMessages(searchKey, messageList));
    }

    /**
     * Called for title and nickname events. It posts the display title with the room's client id
     * cast to int, then passes the stored title and hidden flag to messenger.getMessageIndex.
     */
    public final void refreshChatroomNotification(ChatroomEntity chatEntity) {
        //보여지는 제목
        String displayTitle = ChatTypeUtil.getDisplayTitle(chatEntity.getNicknameTitle(),
                chatEntity.getTitle());

        // 상단 제목 바인딩
        MessageBus2.sendWithArgAndObj(20000,
                (int) chatEntity.getClientChatroomId(),
                displayTitle);

        // 채팅방 목록 업데이트
        messenger.getMessageIndex(chatEntity.getTitle(), chatEntity.getClientChatroomId(), chatEntity.isHidden());
    }

    /**
     * Called from applyChatroomInfo on the executor thread. It loads presence and profiles, marks
     * the room read when its type uses read marks and it already has a server id, then pushes the
     * stored member list to updateMembers. Any exception is logged and dropped.
     */
    public final void requestMemberProfileInfo(ChatroomEntity chatroomEntity) {
        try {
            Logger2.logWarning("requestMemberProfileAdditionalInfo", TAG);
            long clientId = chatroomEntity.getClientChatroomId();
            ChatroomType type = chatroomEntity.getChatType();
            loadMemberProfiles(chatroomEntity, clientId, type);
            long serverId = chatroomEntity.getServerChatroomId();
            if (ChatTypeUtil.isReadMarkType(type) && serverId > 0L) {
                messenger.markRead(clientId, type);
            }
            List<ChatroomMemberEntity> members = messenger.getMembers(clientId);
            updateMembers(members);
        } catch (Exception e) {
            Logger2.logError("requestMemberProfileAdditionalInfo Exception" + e.getMessage(), TAG);
        }
    }

    /**
     * Called from applyChatroomInfo for rooms that are neither secure nor closed. It shows the
     * unread count and clears the stored count. On the first entry it marks the room entered; on
     * later entries it may insert a message at the unread position. Rooms without a server id are
     * skipped entirely.
     */
    public final void loadUnreadMarker(ChatroomEntity chatroomEntity, List<BubbleItem> messageItems) {
        try {
            Logger2.logWarning("requestMessageAdditionalInfo", TAG);
            long clientId = chatroomEntity.getClientChatroomId();
            ChatroomType type = chatroomEntity.getChatType();
            long serverId = chatroomEntity.getServerChatroomId();
            if (serverId <= 0L || getView() == null) {
                return;
            }
            int unreadCount = messenger.getUnreadCount(clientId);
            getView().setUnreadCount(unreadCount);
            ChatroomQueries.resetUnreadCount(CommonApplication.getAppContext().getContentResolver(), clientId);
            // The vibration flag doubles as the "entered before" marker. When it is false, it is
            // set and the ENTERED option is written, and no marker is placed on this pass.
            if (!chatroomEntity.isVibrationEnabled()) {
                chatroomEntity.setVibrationFlag(true);
                ChannelChangedEvent options = new ChannelChangedEvent();
                options.setEntered(true);
                int rows = ChatroomOptionUpdater.updateOptions(CommonApplication.getAppContext().getContentResolver(), clientId, options);
                Logger2.logDebug("UNREAD_MARK, first enterance for this room.. make this room status ENTERED, DB update result:" + rows, TAG);
            } else if (getView() != null) {
                // The view's scroll offset selects which message the messenger returns as the
                // marker. An offset of 0 or less means no marker.
                int offset = getView().getScrollOffset();
                if (offset > 0) {
                    MessageRecord revisedMessage = messenger.getMessageFile(clientId, serverId, ChatUtils.getCurrentUserId(), offset);
                    if (revisedMessage != null) {
                        // 첫 번째로 더 오래된 메시지 앞에 unread 표시를 넣고, 없으면 위치 0
                        int insertPosition = 0;
                        // The scan stops at the first item older than the marker message. For
                        // example, with item timestamps 300, 200, 100 and a receive time of 250,
                        // it stops at position 1 and inserts there. With a receive time of 50 it
                        // reaches the end, 3.
                        while (insertPosition < messageItems.size()
                                && messageItems.get(insertPosition).getTimestamp() >= revisedMessage.getReceiveTime()) {
                            insertPosition++;
                        }
                        if (insertPosition < messageItems.size()) {
                            messageItems.add(insertPosition, new BubbleItem(revisedMessage));
                        } else {
                            // When no older item exists, nothing is inserted and position 0 is
                            // reported to showMessageList.
                            insertPosition = 0;
                        }
                        getView().showMessageList(messageItems, revisedMessage.getMessageId(), insertPosition, hasMoreMessages(clientId));
                    }
                }
            }
            ChatroomOptionUpdater.setChatroomType(CommonApplication.getAppContext().getContentResolver(), clientId, type);
            // Entered and read: this is the room on screen now (no notification, no unread count).
            messenger.deleteChatroom(clientId);
        } catch (Exception e) {
            Logger2.logError("requestMessageAdditionalInfo Exception" + e.getMessage(), TAG);
        }
    }

    /**
     * Uses the server's reply to one page request. The first message's key becomes the room's
     * option text, the same setter the oldest-tid event uses. The room is published with
     * onChatroomUpdated, and the has-more flag follows the reply. An empty reply changes nothing,
     * so the flag keeps its previous value.
     */
    public final void applyMessageResponse(long clientId, WebResponse<ChatMessageInfoListEntry> msg, ChatroomEntity chatroomEntity) {

        List<ChatMessageInfoEntry> tmList = msg.getResponseBody().messages;
        if (tmList.size() > 0) {
            String newLoadMoreKey = tmList.get(0).msgkey;
            boolean isMore = msg.getResponseBody().hasmore;
            Logger2.logWarning("setChatMessageResponse(), hasMoreMessage " + isMore + ", newLoadMoreKey  " + newLoadMoreKey, TAG);

            chatroomEntity.setOptionText(newLoadMoreKey);
            onChatroomUpdated(chatroomEntity);

            if (isMore) {
                setHasMore(clientId);
            } else {
                setNoMore(clientId);
            }
        }
    }

    /**
     * Writes HAS_MORE into the room row through updateMoreState. The row count is only logged, so
     * a room with no row is not reported.
     */
    public final void setHasMore(long clientId) {
        Logger2.logWarning("set HM ", TAG);
        int rows = updateMoreState(clientId, HasMoreState.HAS_MORE.getValue());
        Logger2.logDebug("update to setHasMore " + rows, TAG);
    }

    /**
     * Presence codes are joined with member profiles to build the automatic away notice sent
     * through notifyChatEvent. One-to-one rooms can also show a time-zone dialog and group rooms
     * can flag a changed owner. Only profiles that have both a gmt and a time zone are considered.
     */
    public final void applyPresenceInfo(ChatroomEntity chatroomEntity, MultiProfileInfoEntry memberProfiles, PresenceListEntry presenceList) {
        LongSparseArray<PresenceEntry> presences = new LongSparseArray<>();

        // Presence user ids are strings parsed as longs, so a non-numeric id throws
        // NumberFormatException out of this method. The current user's own entry is dropped.
        for (PresenceEntry info : presenceList.pList) {
            if (ChatUtils.isCurrentUser(Long.parseLong(info.u))) continue;
            presences.put(Long.parseLong(info.u), info);
        }

        ChatroomType chatType = chatroomEntity.getChatType();
        AutoReplyInfo autoReplyInfo = AutoReplyInfo.createDefault();
        // Holds either a string resource id, boxed as Integer, or an already formatted String. It
        // stays null when no away case applies.
        Object autoReplyText = null;

        if (memberProfiles != null) {
            for (int i = 0; i < memberProfiles.profileList.size(); i++) {
                ProfileInfoEntry profolo = memberProfiles.profileList.get(i);
                if (ChatUtils.isCurrentUser(profolo.userID)) {
                    continue;
                }
                String memberName = profolo.localName;
                String memberGmt = profolo.gmt;
                String memberTimezone = profolo.timeZone;

                if (!TextUtils.isEmpty(memberGmt) && !TextUtils.isEmpty(memberTimezone)) {
                    // presences.get returns null for a member with no presence entry. That null
                    // goes to PresenceHelper.toJsonEntity unchanged.
                    int presenceCode = PresenceHelper.getPresenceCode(PresenceHelper.toJsonEntity(presences.get(profolo.userID)));
                    Logger2.logError("presenceStatus " + presenceCode, TAG);
                    if (chatType == ChatroomType.ONETOONE && getView() != null) {
                        if (ContactUtils.isAppOrBot(profolo.userTypeCd)) {
                            Logger2.logError("ignore gmt check for app/bot", TAG);
                            // For an app or bot peer the whole method returns here, so
                            // notifyChatEvent is not called and no auto-reply is set.
                            return;
                        }
                        // 자동 회신메시지 처리 , 회신메시지 처리
                        AutoReplyInfo.AwayReason reason = ChatTypeUtil.getAwayReason(memberGmt);
                        // The dialog appears only when the peer's gmt text differs from the local
                        // user's gmt text as returned by the buddy module.
                        if (!TextUtils.equals(ModuleManager.getInstance().getBuddyModule().getMyGmt(), memberGmt)) {
                            String gmtValue = ChatTypeUtil.getTimeZoneLabel(memberGmt);
                            if (getView() != null) {
                                getView().showNoticeDialog(memberName, memberGmt, gmtValue, memberTimezone);
                            }
                        }
                        autoReplyInfo.setTitle(memberName);

                        // Meeting and code-5 matches use continue, so a later profile can
                        // overwrite them. Weekend and night matches use break and end the scan.
                        // Code 5 is handled as VACATION, and the vacation and weekend texts are
                        // formatted with the member's name.
                        if (PresenceHelper.isMeetingCode(presenceCode)) {
                            autoReplyInfo.setReason(AutoReplyInfo.AwayReason.IN_MEETING);
                            autoReplyText = R.string.st_reserve_msg_in_meeting;
                            continue;
                        } else if (5 == presenceCode) {
                            autoReplyInfo.setReason(AutoReplyInfo.AwayReason.VACATION);
                            String format = String.format(CommonApplication.getAppContext().getString(R.string.presence_would_not_be_able_to_response_vacation), memberName);
                            autoReplyText = format;
                            continue;
                        } else if (PresenceHelper.isPresenceOnline(presenceCode)) {
                            if (reason == AutoReplyInfo.AwayReason.WEEKEND) {
                                autoReplyInfo.setReason(AutoReplyInfo.AwayReason.WEEKEND);
                                String format = String.format(CommonApplication.getAppContext().getString(R.string.presence_would_not_be_able_to_response), memberName);
                                autoReplyText = format;
                                break;
                            }
                            if (reason == AutoReplyInfo.AwayReason.NIGHT) {
                                autoReplyInfo.setReason(AutoReplyInfo.AwayReason.NIGHT);
                                autoReplyText = R.string.night_would_not_be_able_to_response;
                                break;
                            }
                        }
                    } else if (chatType == ChatroomType.GROUPCHAT && getView() != null) {
                        ChatroomMemberInfoManager memberManager = getView().getChatroomMemberInfoManager();
                        // When the owner known to the member manager has a userStatusCd other than
                        // 1, the room is marked loaded and published again.
                        if (memberManager.getOwnerId() == profolo.userID && profolo.userStatusCd != 1) {
                            chatroomEntity.setLoaded(true);
                            onChatroomUpdated(chatroomEntity);
                        }
                        AutoReplyInfo.AwayReason reason = ChatTypeUtil.getAwayReason(memberGmt);
                        // In group rooms the first member on vacation, or online during the
                        // weekend, ends the scan with the same off-work text.
                        if (5 == presenceCode) {
                            autoReplyInfo.setReason(AutoReplyInfo.AwayReason.VACATION);
                            autoReplyText = R.string.st_reserve_msg_other_participants_off_work;
                            break;
                        } else if (PresenceHelper.isPresenceOnline(presenceCode) && reason == AutoReplyInfo.AwayReason.WEEKEND) {
                            autoReplyInfo.setReason(AutoReplyInfo.AwayReason.WEEKEND);
                            autoReplyText = R.string.st_reserve_msg_other_participants_off_work;
                            break;
                        }
                    }
                } else {
                    Logger2.logError("check member :: info is null", TAG);
                }
            }
        }
        // Reached after the loop even when no case matched. autoReplyInfo then keeps the default
        // from AutoReplyInfo.createDefault() and the text is null.
        notifyChatEvent(autoReplyInfo, autoReplyText);
    }

    @Override
    public long getReserveMessageCount(long chatId) {
        return messenger.getCountOfChatroomReserveMessage(chatId);
    }

    public final void setNoMore(long clientId) {
        Logger2.logWarning("set NM ", TAG);
        int rows = updateMoreState(clientId, HasMoreState.NO_MORE.getValue());
        Logger2.logDebug("update to setNoMore " + rows, TAG);
    }

    @Override
    public void onMessageUpdated(long jumpToMessageId) {
        // The on* overrides below only queue the matching worker on the presenter's executor, so
        // the caller returns at once and the work runs later on that executor.
        getExecutor().execute(() -> updateSingleMessage(jumpToMessageId));
    }

    @Override
    public void onCreateChatroomRequest(CreateChatItem item, long jumpMessageId) {
        getExecutor().execute(createChatroomTask(item, jumpMessageId));
    }

    @Override
    public void onChatroomDeleteRequest(long localChatroomId) {
        getExecutor().execute(() -> deleteChatroom(localChatroomId));
    }

    @Override
    public void onLoadOlderMessages() {
        getExecutor().execute(buildLoadOlderTask());
    }

    @Override
    public void onChatTypeChanged(long clientId, ChatroomType type) {

        getExecutor().execute(() -> applyChatType(clientId, type));
    }

    /**
     * Asks the server to create the room for a local entity. The participant list comes from
     * getMemberIds(true), and the bot list holds at most one id. On success the reply's chatroom
     * id is written into the same entity. Otherwise a CREATE_CHATROOM_FAIL event is posted and the
     * server id keeps its previous value.
     */
    public final ChatroomEntity createServerChatroom(ChatroomEntity chatroomEntry, ChatroomMemberInfoManager memberManager) {
        List<Long> participants = memberManager.getMemberIds(true);
        List<Long> members = new ArrayList<>();
        if (memberManager.getBotMembers().size() > 0) {
            members.add(memberManager.getBotMemberId());
        }

        WebResponse<BlueTcpResponseContext> createWR = messenger.updateMembers(chatroomEntry, participants, members);
        BlueTcpResponseContext responseBody = createWR.getResponseBody();
        // Success needs both no network error and a SUCCESS task result. Only then is the server
        // reply cast to CreateChatroomReply.
        if (!createWR.isNetworkError() && responseBody.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            SSMGPB.CreateChatroomReply createReply = (SSMGPB.CreateChatroomReply) responseBody.getServerResponseContext();
            long serverId = createReply.getChatroomId();
            chatroomEntry.setServerChatroomId(serverId);
        } else {
            // The event carries the client id so onMessageSendEvent can match it to the open room.
            // A null body maps to UNDEFINED.
            MessagingEvents.getSharedHelper().post(
                    new MessagingEvents.ChatroomFailureEvent(MessagingEvents.ChatroomFailureEvent.ChatroomFailureType.CREATE_CHATROOM_FAIL,
                            chatroomEntry.getClientChatroomId(),
                            responseBody == null ? BlueServerResultCodeConst.UNDEFINED : BlueServerResultCodeConst.get(responseBody.getResultSummary().getResultCode())));
        }
        // The same entity is returned in both cases. Callers tell success from failure by a
        // positive server id.
        return chatroomEntry;
    }

    public Runnable createChatroomTask(CreateChatItem chatItem, long jumpMessageId) {
        return () -> loadChatroomInfo(chatItem, jumpMessageId);
    }

    /**
     * One BubbleItem is made per record, in the same order, in a new list the caller may change.
     */
    public final ArrayList<BubbleItem> toBubbleItems(List<MessageRecord> messages) {
        ArrayList<BubbleItem> bubbleItems = new ArrayList<>();
        for (MessageRecord message : messages) {
            bubbleItems.add(new BubbleItem(message));
        }

        return bubbleItems;
    }

    /**
     * With no item, the room is loaded by client id from the messenger. With an item, a negative
     * client id builds a local room and any other id uses the view's entity. Returns null when the
     * view is gone.
     */
    public final ChatroomEntity getOrCreateChatroom(long clientId, CreateChatItem item) {
        ChatroomEntity chatroom = null;

        if (item != null) {
            ChatroomView view = getView();
            if (view == null) return null;

            if (clientId < 0L) {
                chatroom = createLocalChatroom(view, item.getChatType(), item.getTitle());
            } else {
                chatroom = view.getChatroomEntity();
            }

            if (chatroom != null) {
                CreateChatItem.StartVchatType vchatType = item.getVchatType();
                ChatroomMemberInfoManager memberManager = view.getChatroomMemberInfoManager();
                // A room without a server id is created on the server when a video chat is
                // requested or ChatTypeUtil.needsServerCreation says so. The local room is
                // published first.
                if (chatroom.getServerChatroomId() < 0L && (vchatType.getValue() > 0 || ChatTypeUtil.needsServerCreation(memberManager, chatroom.getChatType()))) {
                    // the stored room shows (and takes texts) while the server makes it
                    onChatroomUpdated(chatroom);
                    chatroom = createServerChatroom(chatroom, memberManager);
                }
            }
        } else {
            chatroom = messenger.loadChatroom(clientId);
        }
        return chatroom;
    }

    /**
     * For a new room (negative id) the members come from the item, or null without one. For an
     * existing room they come from the messenger.
     */
    public final List<ChatroomMemberEntity> getChatroomMembers(long clientId, CreateChatItem item) {
        List<ChatroomMemberEntity> members = null;
        if (clientId < 0L) {
            if (item != null) {
                members = item.getChatroomMemberEntities();
            }
        } else {
            members = messenger.getMembers(clientId);
        }
        return members;
    }

    // 첫 페이지 메시지를 불러와 말풍선 목록으로 반환한다.
    public final List<BubbleItem> loadInitialMessages(ChatroomEntity chatroomEntity, boolean mustVchat) {
        // Returns an empty list, without touching the has-more flag, for rooms without a server id
        // or with a removed status. Otherwise it reads one page of pageSize rows, not scaled by
        // pageMultiplier.
        long serverId = chatroomEntity.getServerChatroomId();
        if (serverId < 0 || ChatTypeUtil.isRemovedStatus(chatroomEntity.getChatroomStatus())) {
            return new ArrayList<>();
        }

        long clientId = chatroomEntity.getClientChatroomId();
        long currentUserId = ChatTypeUtil.getChatroomKey(chatroomEntity.getChatType());
        List<MessageRecord> messageList = messenger.getReserveMessages(clientId, pageSize, currentUserId);
        String lastMoreKey = chatroomEntity.getOldestTid();
        Logger2.logError("[INITIALMSGLOAD], lomky " + lastMoreKey + ", size  " + messageList.size(), TAG);

        // For a video-chat start the local page is returned as is, with no server request and no
        // has-more update.
        if (mustVchat) {
            return toBubbleItems(messageList);
        }

        // A full local page means older rows exist locally, so the flag is set to HAS_MORE without
        // asking the server. For example, 50 rows with pageSize 50 goes this way.
        if (messageList.size() >= pageSize) {
            setHasMore(clientId);

        } else {
            if (getView() != null) {
                // A short local page is shown right away, before the possibly slow server request
                // below.
                getView().appendBubbles(toBubbleItems(messageList), true);
            }

            // 기존에 받탕온 메시지가 없는 경우는 -1로 표시됨.
            // pageSize 이하로 왔고 lastMoreKey 값이 default일 경우는 모두 디비에서만 쿼리 하는 것 이기때문에 웹에 요청하지 않는다.
            if (TextUtils.equals(lastMoreKey, "-1")) {
                setNoMore(clientId);
            } else {
                // The server is asked for messages older than the stored key. The outcomes are a
                // network error (toast, flag unchanged), SUCCESS (apply the reply and re-read the
                // page into messageList), NO_CONTENT (NO_MORE), or any other code (toast).
                WebResponse<ChatMessageInfoListEntry> msg = messenger.searchMessages(clientId, serverId, lastMoreKey);
                if (msg.isNetworkError()) {
                    showError(R.string.loading_previous_error_messages);
                } else if (msg.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    applyMessageResponse(clientId, msg, chatroomEntity);
                    Logger2.logWarning("[INITIALMSGLOAD] mIL " + messageList.size(), TAG);
                    // The re-read uses pageSize again, so the returned page holds at most 50 rows
                    // even when the server sent more.
                    refreshMessageList(clientId, currentUserId, messageList, pageSize);

                } else if (msg.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                    // 데이터 가져오기 실패, NULL NULL
                    setNoMore(clientId);
                } else {
                    showError(R.string.loading_previous_error_messages);
                }
            }
        }
        Logger2.logError("[INITIALMSGLOAD] " + messageList.size() + " / " + messenger.getUnreadMessageCount(clientId), TAG);
        return toBubbleItems(messageList);
    }

    @Override
    public void onDetach() {
        // Unregistering before the executor shuts down stops new bus events from queueing work on
        // it.
        Logger2.logWarning("detach", TAG);
        MessagingEvents.getSharedHelper().unregister(this);
        shutdownExecutor();
    }

    public final String getLastMessageKey(List<MessageRecord> messageList, ChatroomEntity chatroomEntity) {
        // Returns the oldest-message key of the entity the view holds, or "-1" with no view
        // attached. "-1" is what the paging code treats as nothing left on the server.
        return getView() != null ? getView().getChatroomEntity().getOldestTid() : "-1";
    }

    @Override
    public void onAttach() {
        Logger2.logWarning("attach", TAG);
        // Registration turns on the @Subscribe handlers below for this presenter.
        MessagingEvents.getSharedHelper().register(this);
    }

    public final Runnable buildLoadOlderTask() {
        return () -> loadOlderMessages();
    }

    /**
     * Loads one more page into the window and returns the new list. When the local store can fill
     * it, the flag is set to HAS_MORE. Otherwise the server is asked for older messages and the
     * list is re-read after a successful reply. Toasts report failures. The list passed in is
     * replaced by a fresh read.
     */
    public final List<MessageRecord> loadOlderMessagesPage(ChatroomView view, ChatroomEntity chatroomEntity, long clientId, long serverId,
                                                           long currentUserId, List<MessageRecord> messageList) {
        // The next multiplier is used for the limit but stored only at the end. For example,
        // pageSize 50 and pageMultiplier 1 ask for 100 rows, and pageMultiplier then becomes 2
        // even if the request failed.
        int nextMultiplier = pageMultiplier + 1;
        int limit = pageSize * nextMultiplier;
        messageList = messenger.getReserveMessages(clientId, limit, currentUserId);
        final String lastMoreKey = getLastMessageKey(messageList, chatroomEntity);

        Logger2.logError("[LMP] mIl " + messageList.size(), TAG);
        // For example, 100 rows for a limit of 100 sets HAS_MORE with no server call. 80 rows for
        // a limit of 100 goes to the key check and then to the server.
        if (messageList.size() >= limit) {
            // 요청한 정보가 팬시아웃 값보다 크기 때문에, 로컬데이터만 추가하고 더 요청하지 않는다
            Logger2.logError("[LMP] lC " + limit, TAG);
            setHasMore(clientId);
        } else {
            Logger2.logError("[LMP], lMK " + getLastMessageKey(messageList, chatroomEntity)  + ", ctid " + chatroomEntity.getOldestTid(), TAG);
            if (TextUtils.equals(lastMoreKey, "-1")) {
                setNoMore(clientId);
            } else {
                WebResponse<ChatMessageInfoListEntry> msg = messenger.searchMessages(clientId, serverId, lastMoreKey);
                if (msg.isNetworkError()) {
                    showError(R.string.loading_previous_error_messages);
                } else if (msg.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    applyMessageResponse(clientId, msg, chatroomEntity);
                    Logger2.logWarning("[LMP] Success, mIl  " + messageList.size(), TAG);
                    // The re-read uses the same enlarged limit, and messageList is updated in
                    // place, which is the list returned below.
                    refreshMessageList(clientId, currentUserId, messageList, limit);
                } else if (msg.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                    // 데이터 가져오기 실패, NULL NULL
                    Logger2.logWarning("[LMP], NoContent mIl " + messageList.size(), TAG);
                    setNoMore(clientId);
                } else {
                    showError(R.string.loading_previous_error_messages);
                }
            }
        }
        pageMultiplier = nextMultiplier;
        Logger2.logError("[LMP] mIl " + messageList.size() + ", hm ? " + hasMoreMessages(clientId), TAG);
        return messageList;
    }

    /**
     * Runs on the executor thread. It does nothing when the room has no member ids or presence
     * cannot be fetched. One-to-one and monologue rooms show a presence-derived count first. Then
     * profiles are fetched and joined with presence in applyPresenceInfo.
     */
    public final void loadMemberProfiles(ChatroomEntity chatroomEntity, long clientId, ChatroomType type) {
        String[] userIds = messenger.getMemberIds(clientId);
        if (userIds.length > 0) {
            PresenceListEntry presenceList = fetchPresenceList(type, userIds);
            if (presenceList != null) {
                if (ChatTypeUtil.isOneToOne(type) || ChatTypeUtil.isMonologue(type)) {
                    PresenceEntry presenceEntity = findPresence(type, presenceList);
                    if (presenceEntity != null) {
                        int presenceCode = PresenceHelper.getPresenceCode(PresenceHelper.toJsonEntity(presenceEntity));
                        showCount(presenceCode);
                    }
                }

                // The profile response body is passed on without a null check. applyPresenceInfo
                // skips the profile loop when it is null.
                applyPresenceInfo(chatroomEntity, messenger.fetchProfiles(clientId, userIds).getResponseBody(), presenceList);
            }
        }
    }

    @Override
    public void onReloadMemberProfiles() {
        getExecutor().execute(this::reloadMemberProfiles);
    }

    /**
     * Re-reads the window after a server reply has stored older messages and copies it into the
     * caller's list. The caller's reference then shows the new rows.
     */
    public final void refreshMessageList(long clientId, long currentUserId, List<MessageRecord> messageList, int limit) {
        List<MessageRecord> messageListAfterRequest = messenger.getReserveMessages(clientId, limit, currentUserId);
        Logger2.logError("[MIAR], nMIL " + messageListAfterRequest.size(), TAG);

        messageList.clear();
        messageList.addAll(messageListAfterRequest);
    }

    /**
     * When the view is attached and its chatroom id is not positive, the answer is NO_MORE without
     * any store read. Otherwise the stored int from messenger.getUnreadMessageCount is mapped
     * through HasMoreState.fromValue.
     */
    public final HasMoreState getMoreState(long chatId) {
        if (null != getView() && getView().getChatroomId() <= 0) {
            return HasMoreState.NO_MORE;
        }
        int state = messenger.getUnreadMessageCount(chatId);
        return HasMoreState.fromValue(state);
    }

    /**
     * Scans from the end, so the highest position with that id wins. Returns -1 when none matches,
     * and also for an empty list.
     */
    public final int findMessageIndex(long jumpToMessageId, List<MessageRecord> messageList) {
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MessageRecord message = messageList.get(i);
            if (message.getMessageId() == jumpToMessageId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns the view's entity into a local room of the given type before it exists on the server.
     * A non-empty text becomes the title and marks the room hidden. Member handling depends on the
     * type: one-to-one uses the first member, group adds the creator as owner, and monologue uses
     * the current user.
     */
    public final ChatroomEntity createLocalChatroom(ChatroomView view, ChatroomType chatType, String chatKey) {
        Logger2.logError("[QICE] " + chatKey, TAG);

        // setChatType returns the same entity, so the view's own entity is changed in place here.
        ChatroomEntity localChatroomInfo = view.getChatroomEntity().setChatType(chatType);
        if (!TextUtils.isEmpty(chatKey)) {
            localChatroomInfo.setTitle(chatKey);
            localChatroomInfo.setHiddenFlag(true);
        }

        ChatroomMemberInfoManager memberManager = view.getChatroomMemberInfoManager();

        if (ChatTypeUtil.isOneToOne(chatType)) {
            ChatroomMemberEntity entity = memberManager.getFirstMember();
            if (entity != null) {
                String userName = memberManager.getDisplayName(entity.getUserId());
                // The member count passed is the manager's count plus one, and the peer's display
                // name comes from the member manager.
                localChatroomInfo = messenger.updateChatroomInfo(localChatroomInfo, chatType, entity.getUserId(), userName, memberManager.getMemberCount() + 1);
            }
        } else if (ChatTypeUtil.isGroupChat(chatType)) {
            // An empty group title is filled with the members' JSON text and the hidden flag is
            // cleared.
            if (TextUtils.isEmpty(localChatroomInfo.getTitle())) {
                localChatroomInfo.setTitle(memberManager.getMembersJson())
                        .setHiddenFlag(false);
            }
            // 멤버 목록에 임시채팅방 생성자를 add 해줌
            memberManager.addOrUpdateMember(ChatroomMemberEntity.create(ChatUtils.getCurrentUserId())
                    .setUserName(ModuleManager.getInstance().getBuddyModule().getMyName())
                    .setMemberType(MemberRole.OWNER));
            List<ChatroomMemberEntity> memberList = memberManager.getMemberList();

            // The count is read after the creator was added, so it includes the owner. For
            // example, 3 invited members give 4.
            localChatroomInfo.setActiveMemberCount(memberManager.getMemberCount());
            localChatroomInfo = messenger.addMembers(localChatroomInfo, memberList)
                    .setNotifyOnMessage(true);
        } else if (ChatTypeUtil.isMonologue(chatType)) {
            localChatroomInfo = messenger.updateChatroomEntity(localChatroomInfo, ChatUtils.getCurrentUserId(), memberManager.getMemberCount());
        }

        return localChatroomInfo;
    }


    @Override
    public void onSearchMessages(String searchKey) {
        // The view's current bubble list is cleared on the calling thread before the search task
        // is queued, so the old bubbles are gone before results arrive.
        ChatroomView view = getView();
        if (null == view) return;
        view.hideLoading();
        view.getChatInteractor().bubbleItems.clear();
        getExecutor().execute(() -> loadMessagesWithKey(view, searchKey));
    }

    public void onNewMessage(boolean isSelf, long jumpToMessageId) {
        getExecutor().execute(() -> appendNewMessage(jumpToMessageId, isSelf));
    }

    public void reloadAllMessages() {
        getExecutor().execute(this::loadAllMessages);
    }

    public final void onReadCountChanged(long lastId) {
        getExecutor().execute(() -> loadMessagesSince(lastId));
    }

    /**
     * Maps each matching message's position to its id. The LinkedHashMap keeps positions in
     * ascending order. Recalled messages never match. Media messages are tried against their media
     * type and extra info when the plain check fails.
     */
    public final Map<Integer, Long> findMatchingMessages(String text, List<MessageRecord> allMessages) {
        Map<Integer, Long> matchingMessages = new LinkedHashMap<>();
        for (int i = 0; i < allMessages.size(); i++) {
            MessageRecord entity = allMessages.get(i);
            if (ChatTypeUtil.matchesSearch(entity.getType(), entity.getContent(), text) && entity.getRecallState() != RecallState.RECALL_SUCCESS) {
                matchingMessages.put(i, entity.getMessageId());
            } else if (entity.getType() == MessageType.MEDIA && ChatTypeUtil.matchesMediaSearch(
                    entity.getMediaType(),
                    MediaMessageHelper.getMediaExtraInfo(entity.getContent()),
                    entity.getContent(),
                    text) && entity.getRecallState() != RecallState.RECALL_SUCCESS) {
                matchingMessages.put(i, entity.getMessageId());
            }
        }
        return matchingMessages;
    }

    /**
     * Reads the state twice, once for the log line. Only HAS_MORE counts as true.
     */
    public final boolean hasMoreMessages(long clientChatroomId) {
        Logger2.logError("hm ? " + getMoreState(clientChatroomId), TAG);
        return getMoreState(clientChatroomId) == HasMoreState.HAS_MORE;
    }

    /**
     * Finishes opening a room on the executor thread. It publishes the room, shows the first page,
     * and may start a video chat. Then, by room status, it hides the keyboard, shows the closed
     * state, or loads the unread marker, chat permission and member profiles. Finally it queues
     * the jump to a message.
     */
    public final void applyChatroomInfo(CreateChatItem chatItem, long jumpMessageId, ChatroomEntity chatroomEntity) {
        onChatroomUpdated(chatroomEntity);

        boolean startVChat = isVchatRequested(chatItem);

        List<BubbleItem> messageItems = loadInitialMessages(chatroomEntity, startVChat);

        if (getView() != null) {
            getView().setRecentBubbles(new ArrayList<>(messageItems), hasMoreMessages(chatroomEntity.getClientChatroomId()));
            if (startVChat) {
                getView().startVideoChat(chatItem.getVchatType());
            }

            ChatroomStatus status = chatroomEntity.getChatroomStatus();
            // Secure rooms only hide the keyboard, and closed rooms only show their status.
            // Neither loads the unread marker or member profiles.
            if (status == ChatroomStatus.SECURE_INVITED || status == ChatroomStatus.SECURE_NOT_INVITED) {
                getView().hideKeyboard();
            } else if (status == ChatroomStatus.DESTRUCTED || status == ChatroomStatus.EXPELLED) {
                getView().setChatroomMember(status);
            } else {
                loadUnreadMarker(chatroomEntity, messageItems);
                requestAllowChat(chatroomEntity);
                requestMemberProfileInfo(chatroomEntity);
            }
            Logger2.logError("[CIT] jmid " + jumpMessageId, TAG);
            // The jump is queued as a separate executor task, so it runs after this method
            // returns.
            if (jumpMessageId > 0L) {
                onLoadMessagesThrough(jumpMessageId);
            }
        }
    }

    @Override
    public void onCheckEmptyChatroom(ChatroomType chatType, long serverChatroomId, long clientChatroomId) {
        Logger2.logDebug("checkToDeleteEmptyRoom(), chatType:" + chatType + ", serverChatroomId:" + serverChatroomId + ", clientChatroomId " + clientChatroomId, TAG);
        // Only rooms with a type, no server id and a positive client id are checked.
        if (chatType != null && serverChatroomId <= 0L && clientChatroomId > 0L) {
            getExecutor().execute(() -> deleteEmptyRoom(clientChatroomId));
        }
    }

    /**
     * A null item means no video chat. Otherwise any type other than NONE counts.
     */
    public final boolean isVchatRequested(CreateChatItem chatItem) {
        return chatItem == null ? false : chatItem.getVchatType() != CreateChatItem.StartVchatType.NONE;
    }

    /**
     * Applies a chatroom bus event to the open room. Events are ignored when there is no view,
     * entity or activity, or when the event holds no room with the open room's client id. Most
     * cases copy one changed field into the view's entity and push it back with setChatroomEntity.
     */
    @Subscribe
    public void onChatroomChanged(final MessagingEvents.ChatroomEvent event) {
        MessagingEvents.ChatroomEvent.ChatroomDbAction eventType = event.getType();
        Logger2.logError("OCCD >> " + eventType.name(), TAG);
        ChatroomView view = getView();
        if (view == null) return;
        ChatroomEntity chatEntity = view.getChatroomEntity();
        // The activity is needed only for the shortcut removal, but a null activity drops every
        // event.
        Activity activity = view.getHostActivity();

        if (chatEntity == null || activity == null) {
            return;
        }

        final ChatroomEntity chatroom = event.findChatroom(chatEntity.getClientChatroomId());
        if (chatroom == null) {
            return;
        }

        switch (eventType) {
            case DELETE_DB: {
                if (chatroom != null) {
                    view.getSupportFragmentManager2().popBackStack();
                }
                break;
            }
            case DELETE_DB_FROM_OTHER_DEVICE: {
                showError(R.string.toast_chatroom_deleted_other_device);
                view.getSupportFragmentManager2().popBackStack();
                break;
            }
            case UPDATE_DB_CREATE_CHATROOM_FAILED:
            case UPDATE_DB_CHATROOM_IS_INVALID: {
                reloadAllMessages();
                break;
            }
            case UPDATE_DB_NEW_SERVER_CHATROOM_ID: {
                if (chatroom == null) return;
                long clientChatroomId = chatroom.getClientChatroomId();
                long serverChatroomId = chatroom.getServerChatroomId();

                // The server id is copied only when the event's room has a valid client id and a
                // positive server id. The read status is then refreshed for the room that now
                // exists on the server.
                if (clientChatroomId >= 0 && serverChatroomId > 0L) {
                    chatEntity.setServerChatroomId(serverChatroomId);
                    view.setChatroomEntity(chatEntity);
                    view.refreshReadStatus();
                }
                break;
            }
            case UPDATE_DB_OLDEST_MESSAGE_TID: {
                if (chatroom == null) return;
                String oldestTid = chatroom.getOptions().getOldestMsgTid(null);
                // An empty key from the event is not copied, but the entity is still pushed back
                // to the view.
                if (!TextUtils.isEmpty(oldestTid)) {
                    chatEntity.setOptionText(oldestTid);
                }
                view.setChatroomEntity(chatEntity);
                break;
            }
            case UPDATE_DB_ALERT_ONOFF: {
                if (chatroom == null) {
                    return;
                }
                // Only the alert flag in the options is replaced, taken from the event room's
                // sound setting.
                final ChannelChangedEvent option = chatEntity.getOptions();
                option.setAlertOn(chatroom.isSoundEnabled());
                chatEntity.setOptions(option);
                view.setChatroomEntity(chatEntity);
                break;
            }
            case UPDATE_DB_TITLE: {
                if (chatroom == null) {
                    return;
                }
                String newTitle = chatroom.getTitle();
                boolean hiddenFlag = chatroom.isHidden();
                // A null title leaves title and hidden flag untouched. The notification title is
                // refreshed either way.
                if (newTitle != null) {
                    chatEntity.setTitle(newTitle);
                    chatEntity.setHiddenFlag(hiddenFlag);
                    view.setChatroomEntity(chatEntity);
                }
                refreshChatroomNotification(chatEntity);
                break;
            }
            case UPDATE_DB_NICKNAME_TITLE: {
                if (chatroom == null) {
                    return;
                }
                String newNicknameTitle = chatroom.getNicknameTitle();
                if (newNicknameTitle != null) {
                    chatEntity.setNicknameTitle(newNicknameTitle);
                    view.setChatroomEntity(chatEntity);
                }
                refreshChatroomNotification(chatEntity);
                break;
            }
            case UPDATE_DB_CHATROOM_STATUS: {
                if (chatroom == null) {
                    return;
                }
                final ChatroomStatus status = chatroom.getChatroomStatus();
                chatEntity.setChatroomStatus(status);
                view.setChatroomEntity(chatEntity);
                view.setChatroomMember(status);
                Logger2.logDebug("EventBus received, eventType:" + eventType + ", new chatroomStatus is :" + status, TAG);
                // Destructed, expelled and migrated rooms also shut down the message adapter when
                // one exists.
                if (status == ChatroomStatus.DESTRUCTED
                        || status == ChatroomStatus.EXPELLED
                        || status == ChatroomStatus.DESTRUCTED_BY_MIGRATION) {
                    if (view.getMessageAdapter() != null) {
                        view.getMessageAdapter().shutDown();
                    }
                }
                break;
            }

            case DELETE_DB_BY_DESTRUCTION: {
                ShortcutUtils.uninstallShortcutByAccount(activity, chatEntity.getClientChatroomId(),
                        chatEntity.getServerChatroomId(),
                        chatEntity.getChatType().getCode(),
                        chatEntity.getTitle());
                view.getSupportFragmentManager2().popBackStack();
                break;
            }

            case UPDATE_DB_OPTION_HAS_ALL_MEMBER: {
                if (chatroom == null) return;
                // The event room's isFavorite value is copied into the entity's notifyOnMessage
                // flag.
                boolean hasAllMember = chatroom.isFavorite();
                Logger2.logDebug("EventBus received, eventType:" + eventType + ", hasAllMember:" + hasAllMember, TAG);
                chatEntity.setNotifyOnMessage(hasAllMember);
                view.setChatroomEntity(chatEntity);
                break;
            }

            case UPDATE_DB_CHATROOM_MEMBER_CHAGNED: {
                // Number of members is changed to cause UI refresh(participants / member number )
                view.setChatroomEntity(messenger.loadChatroom(chatEntity.getClientChatroomId()));
                break;
            }

            case UPDATE_DB_RELOAD_CHATROOM:
                if (chatroom == null) return;
                view.setChatroomEntity(chatroom);
                Logger2.logWarning("#UPDATE_DB_RELOAD_CHATROOM " + chatEntity.toString() + " >>>>>> " + chatroom.toString(), TAG);
                break;

            case UPDATE_DB_CHATTYPE_CHANGED_TO_GROUP: {
                // Nothing changes when the type already matches.
                if (chatroom == null || chatEntity.getChatType() == chatroom.getChatType()) return;
                Logger2.logError("#UPDATE_DB_CHATTYPE_CHANGED_TO_GROUP " + chatEntity.getChatType() + " >>>>>> " + chatroom.getChatType(), TAG);
                chatEntity.setChatType(chatroom.getChatType());
                view.setChatroomEntity(chatEntity);
                break;
            }
            case UPDATE_PROFILE_STATUS:
                if (chatroom == null) return;
                chatEntity.setProfileInfo(chatroom.getProfileInfo());
                view.setChatroomEntity(chatEntity);
                break;

            case UPDATE_VOICE_LANGUAGE_STATUS: {
                if (chatroom == null) return;
                chatEntity.setOptions(chatroom.getOptions());
                // The adapter gets the event room's option count. This case does not check that
                // the adapter exists.
                view.getMessageAdapter().updateVoiceLanguage(chatroom.getOptionCount());
                view.setChatroomEntity(chatEntity);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Applies a message bus event to the open room's bubbles. Events for other rooms are dropped.
     * Updates and deletions reload the whole window, inserts go one at a time, and single-message
     * and read-count changes use the first id in the event.
     */
    @Subscribe
    public void onMessageChanged(final MessagingEvents.MessageEvent event) {
        MessagingEvents.MessageEvent.MessageDbAction eventType = event.getType();
        ChatroomView view = getView();
        if (view == null) return;
        Logger2.logError("OMCD >> " + eventType.name(), TAG);
        // The event's chatroom id is compared with the view's client id (getTimestamp).
        if (view.getTimestamp() != event.getChatroomId()) {
            Logger2.logWarning("OMCD >> " + view.getTimestamp() + "/" + event.getChatroomId(), TAG);
            return;
        }

        switch (eventType) {
            case DELETE_DB:
            case UPDATE_DB_MSG_REACTION_DATA:
            case UPDATE_DB_MSG_SEND_STATUS:
            case UPDATE_DB:
                reloadAllMessages();
                break;
            case INSERT_DB:
                for (MessageKey messageKey : event.getMessages()) {
                    MessageEntity2 entity = messageKey.getPayload();
                    if (entity != null) {
                        MessageType msgType = entity.messageType;
                        // hasUnread is true when the current user sent the message, and it becomes
                        // isSelf in onNewMessage.
                        boolean hasUnread = ChatUtils.isCurrentUser(messageKey.getPayload().getSenderId());

                        // 예약 가능 메시지 타입 먼저 체크
                        if (ChatTypeUtil.isReservableType(msgType)) {
                            // The current user's own message in RESERVED status reloads the whole
                            // window. Other reservable messages are appended one by one, which
                            // grows pageSize by one each time.
                            if (hasUnread && entity.getSendStatus() == MessageStatus.RESERVED) {
                                reloadAllMessages();
                            } else {
                                onNewMessage(hasUnread, messageKey.getMessageId());
                            }
                        } else {
                            // 예약 불가능한 메시지는 바로 처리
                            onNewMessage(false, messageKey.getMessageId());
                        }
                    } else {
                        // A key without a payload reloads the full window. This can repeat for
                        // each such key in one event.
                        reloadAllMessages();
                    }
                }
                break;
            case REFRESH_IMPORTANT_MSG:
            case UPDATE_DB_OPENGRAPH_DATA:
                // Only the first id is used, and an event with an empty id list throws here.
                Logger2.logWarning("mId " + String.valueOf(event.getMessageIds().get(0)), TAG);
                onMessageUpdated(event.getMessageIds().get(0));
                break;
            case UPDATE_DB_MSG_READ_COUNT:
                onReadCountChanged(event.getMessageIds().get(0));
                break;
            default:
                break;
        }
    }

    /**
     * Shows toasts for send and create failures of the open room. Events for other rooms, or while
     * the room has a negative client id, are ignored.
     */
    @Subscribe
    public void onMessageSendEvent(MessagingEvents.ChatroomFailureEvent event) {
        Logger2.logError("OMSDET >> " + event.getType(), TAG);
        ChatroomView view = getView();
        if (view == null) return;
        long channelId = view.getTimestamp();
        if (channelId < 0L || channelId != event.getId()) {
            return;
        }

        switch (event.getType()) {
            case MESSAGE_SEND_FAIL: {
                BlueServerResultCodeConst result = event.getResultCode();
                // Both receiver-side failure groups show the same message. Other result codes show
                // nothing.
                if (result == BlueServerResultCodeConst.RECEIVER_NO_DEVICE || result == BlueServerResultCodeConst.INVALID_RECEIVER) {
                    showError(R.string.st_receiver_not_install_app_cannot_send_msg);
                } else if (result == BlueServerResultCodeConst.NOT_ENABLED_RECEIVER) {
                    showError(R.string.st_receiver_not_install_app_cannot_send_msg);
                }
                break;
            }
            case CREATE_CHATROOM_FAIL: {
                if (view.getChatType() == ChatroomType.ONETOONE) {
                    // A failed one-to-one creation resets the entity's client id to -1, which
                    // deleteChatroom then treats as nothing to leave.
                    view.getChatroomEntity().setClientChatroomId(-1L);
                }
                BlueServerResultCodeConst result = event.getResultCode();
                if (result == BlueServerResultCodeConst.RECEIVER_NO_DEVICE || result == BlueServerResultCodeConst.INVALID_RECEIVER) {
                    showError(R.string.toast_create_chatroom_error_receiver_no_device);
                } else if (result == BlueServerResultCodeConst.NOT_ENABLED_RECEIVER) {
                    showError(R.string.toast_create_chatroom_error_receiver_no_device);
                } else if (result == BlueServerResultCodeConst.SUCCESS_PARTIAL) {
                    showError(R.string.toast_create_chatroom_partial_error_receiver_no_device);
                }
                break;
            }
            default:
                break;
        }
    }


    //important message
    @Override
    public void onLoadMessagesThrough(long jumpMessageId) {
        getExecutor().execute(() -> loadMessagesThrough(jumpMessageId));
    }

    @Override
    public void onAddMember(long userId, String userName) {
        getExecutor().execute(() -> addMemberToChatroom(userId, userName));
    }

    @Override
    public void onCreateChatroom(CreateChatItem item) {
        getExecutor().execute(() -> createChatroom(item));
    }

    @Override
    public void sendMessageToMe(String content, int messageType, MediaMessageExtra extraInfo) {
        // Sends a message to the messenger's current chatroom, not the view's entity. Chat
        // permission is requested first, text is sanitized, and the key uses message id -1. The
        // view is then told the room changed.
        Logger2.logWarning("requestSendMessageToMe()", TAG);
        ChatroomEntity chatEntry = messenger.getCurrentChatroom();
        requestAllowChat(chatEntry);
        String messageBody = content;
        // Only TEXT content goes through StringUtils.sanitize. Other types are sent unchanged with
        // their extra info.
        if (messageType == MessageType.TEXT.getCode()) {
            messageBody = StringUtils.sanitize(content);
        }
        MessageEntity2 messageEntity = new MessageEntity2(MessageType.fromCode(messageType), messageBody, extraInfo);
        MessageKey messageKey = MessageKey.ofMessageId(-1L).setPayload(messageEntity);
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatEntry, null, messageKey);

        if (getView() != null) {
            getView().onChatroomUpdated(chatEntry);
        }
    }

    /**
     * Stores the has-more value in the room row's OLDEST_MSG_TYPE column through the content
     * resolver and returns the number of rows updated. That is 0 when the room has no row.
     */
    private int updateMoreState(long clientId, int moreState) {
        ContentValues values = new ContentValues();
        values.put(ChatroomField.OLDEST_MSG_TYPE.getValue(), moreState);
        return ChatroomOptionUpdater.updateChatroom(CommonApplication.getAppContext().getContentResolver(), values, clientId);
    }
}
