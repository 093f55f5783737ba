/*
 * Runs chat list searches off the main thread and hands the results back on it. The TextCallback2
 * methods onSuccess and onFailure each queue a task on one static single-thread executor that all
 * instances share, so searches run one at a time in submit order. onSuccess filters the visible
 * chat list by keyword, while onFailure returns the whole list. Both set a muted flag on each
 * room, then post to the main looper. The results reach the view only if its weak reference still
 * holds it and it reports itself alive.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChatListSearchPresenter implements TextCallback2 {

    public static final String TAG = "d62";
    public static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Core and maximum size are both 1 and the queue is unbounded, so a single worker takes tasks
     * one at a time, first in first out.
     */
    public static final Executor executor = new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS, taskQueue);
    /**
     * Held weakly so that a queued search does not keep the result view in memory.
     */
    public final WeakReference<SearchResultCallback2> viewRef;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ChatroomService4 chatDatabase;

    public ChatListSearchPresenter(SearchResultCallback2 resultView) {
        this.viewRef = new WeakReference<>(resultView);
        this.chatDatabase = ModuleManager.getInstance().getMessagingModule();
    }

    private void searchAllChatrooms(String keyword) {

        // Copies only the list container; the items are the same objects, so setMuted below
        // changes them for every holder of the source list.
        ArrayList<MsgItem> allChatList = new ArrayList<>(ChatListQuery.getVisibleChatList());
        allChatList.stream().forEach(item -> {
            Long roomId = item.getClientChatroomId();
            Context context = CommonApplication.getAppContext();
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ChatMemberItem> members = ChatListQuery.getChatRoomMembers(resolver, roomId);
            // Muted when the room has more than one member and none of the other members has an
            // email. For example, a room with the current user and one member with an empty email
            // gives size 2 and a count of 0, so it is muted. A room with only the current user is
            // never muted.
            item.setMuted(members.size() > 1 && members.stream()
                    .filter(it -> ChatUtils.getCurrentUserId() != Long.parseLong(it.getMemberId()))
                    .filter(it -> !android.text.TextUtils.isEmpty(it.getEmail())).count() <= 0);
        });
        // The keyword is only echoed back to the view; this path does not filter the list.
        mainHandler.post(createDeliverMessageTask(keyword, allChatList));
    }

    private void searchChatrooms(String keyword) {

        Context context = CommonApplication.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        ArrayList<MsgItem> allChatList = new ArrayList<>(ChatListQuery.getVisibleChatList());

        ArrayList<MsgItem> filterdChatList;
        // A null or empty keyword skips filtering, so the whole visible list is returned.
        if (!TextUtils.isEmpty(keyword)) {
            // searchContent is false here, so this path never scans message bodies.
            filterdChatList = filterChatrooms(allChatList, keyword, false);
            allChatList.clear();
            allChatList.addAll(filterdChatList);
        }
        allChatList.stream().forEach(item -> {
            Long roomId = item.getClientChatroomId();
            ArrayList<ChatMemberItem> members = ChatListQuery.getChatRoomMembers(resolver, roomId);
            item.setMuted(members.size() > 1 && members.stream()
                    .filter(it -> ChatUtils.getCurrentUserId() != Long.parseLong(it.getMemberId()))
                    .filter(it -> !android.text.TextUtils.isEmpty(it.getEmail())).count() <= 0);
        });
        mainHandler.post(createDeliverMemberTask(keyword, allChatList));
    }

    private void deliverMessageResults(@NonNull ArrayList<MsgItem> messages, String keyword) {
        SearchResultCallback2 searchResultView = getView();
        // When the view is gone, the results are dropped without any callback.
        if (searchResultView != null) {
            searchResultView.responseQueryChatroomList(messages, keyword, true);
        }
    }

    private void deliverMemberResults(@NonNull ArrayList<MsgItem> messages, String keyword) {
        SearchResultCallback2 searchResultView = getView();
        if (searchResultView != null) {
            searchResultView.responseQuerySearchChatroomList(messages, keyword, true);
        }
    }

    @Override
    public void onSuccess(String keyword) {
        executor.execute(createChatroomSearchTask(keyword));
    }

    @Override
    public void onFailure(String keyword) {
        executor.execute(createMemberSearchTask(keyword));
    }

    public final @Nullable SearchResultCallback2 getView() {
        SearchResultCallback2 searchResultView = viewRef.get();
        // A view counts as gone both when it has been collected and when isViewAlive returns
        // false.
        return (searchResultView != null && searchResultView.isViewAlive()) ? searchResultView : null;
    }

    @NonNull
    public final Runnable createMemberSearchTask(String keyword) {
        return () -> searchAllChatrooms(keyword);
    }

    @NonNull
    public final Runnable createChatroomSearchTask(String keyword) {
        return () -> searchChatrooms(keyword);
    }

    @NonNull
    public final Runnable createDeliverMessageTask(String keyword, ArrayList<MsgItem> messages) {
        return () -> deliverMessageResults(messages, keyword);
    }

    @NonNull
    public final Runnable createDeliverMemberTask(String keyword, ArrayList<MsgItem> messages) {
        return () -> deliverMemberResults(messages, keyword);
    }

    /**
     * Builds a display name for each live room and keeps the room on the first case-insensitive
     * match. It checks the name, then the nickname, then member names, then message content. Rooms
     * without a name are skipped entirely. The result is then reduced to one item per chatroom id,
     * keeping the first. keyword must not be null, because each match calls toLowerCase on it.
     */
    public final ArrayList<MsgItem> filterChatrooms(ArrayList<MsgItem> allMessages, String keyword, boolean searchContent) {

        ArrayList<MsgItem> filteredMessages = new ArrayList<>();

        // Empty input returns before the logging and the module lookup below.
        if (allMessages.isEmpty()) {
            return filteredMessages;
        }

        Context context = CommonApplication.getAppContext();
        ContentResolver resolver = context.getContentResolver();

        Logger2.logError("C count = " + allMessages.size(), TAG);
        MigratoryUtils.logVchatEvent("m_mn_chatlst_sch");
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();
        for (MsgItem message : allMessages) {

            ChatroomStatus roomStatus = message.getChatStatus();
            // Rooms in a destroyed or expelled state never appear in results.
            if (roomStatus == ChatroomStatus.DESTRUCTED ||
                    roomStatus == ChatroomStatus.EXPELLED ||
                    roomStatus == ChatroomStatus.DESTRUCTED_BY_MIGRATION) {
                continue;
            }
            // Check chat title
            String roomName = message.getTitle();
            String nickName = message.getNickname();
            ChatroomType roomType = message.getChatType();
            // For one-to-one and monologue rooms, the policy value picks the name. With 1, only
            // the global name is used; with 0, the title is kept. Any other value joins both, so a
            // title "Kim" and a global name "Kim Lee" become "Kim / Kim Lee".
            if (roomType == ChatroomType.ONETOONE || roomType == ChatroomType.MONOLOGUE) {
                Integer eventType = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
                Long roomId = message.getClientChatroomId();
                StringBuffer stringBuffer = new StringBuffer();
                // A one-to-one room reads the room's global names from the database, while a
                // monologue uses the current user's own English name.
                String globalName = roomType == ChatroomType.ONETOONE ? ChatroomQueries.getGlobalNames(resolver, roomId) : contactService.getMyEnglishName();
                if (eventType == 1) {
                    roomName = globalName;
                } else if (eventType != 0) {
                    roomName = stringBuffer.append(roomName).append(" / ").append(globalName).toString();
                }
            }

            // This runs before the nickname and member checks, so a room whose name is empty
            // cannot match on those either.
            if (TextUtils.isEmpty(roomName)) {
                continue;
            }

            if (roomName.toLowerCase().contains(keyword.toLowerCase())) {
                filteredMessages.add(message);
                continue;
            }

            if (!roomName.toLowerCase().contains(keyword.toLowerCase()) && !TextUtils.isEmpty(nickName) && nickName.toLowerCase().contains(keyword.toLowerCase())) {
                filteredMessages.add(message);
                continue;
            }

            // Check all chat members
            if (!FeatureFlag3.CHAT_LIST_SEARCH_MEMBER.getEnabled() || TextUtils.isEmpty(message.getChatOptionList())) {
                continue;
            }
            if (matchesMemberName(resolver, message, keyword)) {
                filteredMessages.add(message);
                continue;
            }
            // A single-character keyword never triggers the message content scan, which queries
            // every message in the room.
            if (keyword.length() > 1 && searchContent && matchesMessageContent(resolver, message, keyword)) {
                filteredMessages.add(message);
            }
        }

        // Each room is added at most once in the loop above, so this step only removes duplicates
        // that the input list itself carried, matched by chatroom id.
        HashSet<Long> uniqueMessages = new HashSet<>();
        ArrayList<MsgItem> results = new ArrayList<>();
        for (MsgItem message : filteredMessages) {
            if (!uniqueMessages.contains(message.getClientChatroomId())) {
                uniqueMessages.add(message.getClientChatroomId());
                results.add(message);
            }
        }

        return results;
    }

    /**
     * Queries the members of this room joined with their user profiles and returns true on the
     * first member whose local or global name contains the keyword, ignoring case. A null or empty
     * cursor gives false. Any exception is logged and also gives false, and the try-with-resources
     * closes the cursor on every path.
     */
    public final boolean matchesMemberName(ContentResolver resolver, MsgItem msg, String keyword) {
        try {
            ChatroomService4 chatroomService = ModuleManager.getInstance().getMessagingModule();
            String[] projection = {
                    UserProfileField.LOCAL_NAME.getValue(),
                    UserProfileField.GLOBAL_NAME.getValue(),
                    ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName()
            };
            String selection = ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " = ?";
            String[] selectionArgs = {String.valueOf(msg.getClientChatroomId())};
            try (Cursor memberCursor = chatroomService.queryChatroomMemberJoinUser(resolver, projection, selection, selectionArgs, null)) {
                if (memberCursor != null) {
                    if (memberCursor.moveToFirst()) {
                        do {
                            String memberName = memberCursor.getString(memberCursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
                            String globalName = memberCursor.getString(memberCursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue()));
                            if (!TextUtils.isEmpty(memberName) && memberName.toLowerCase().contains(keyword.toLowerCase())) {
                                return true;
                            }
                            if (!TextUtils.isEmpty(globalName) && globalName.toLowerCase().contains(keyword.toLowerCase())) {
                                return true;
                            }
                        }
                        while (memberCursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return false;
    }

    /**
     * Queries every message of this room joined with its chatroom row and returns true on the
     * first message whose text contains the keyword, ignoring case. A null cursor or a thrown
     * exception gives false.
     */
    public final boolean matchesMessageContent(ContentResolver resolver, MsgItem msg, String keyword) {

        String[] projection = new String[]{
                ChatMessageKey.CONTENT.getValue(),
                ChatMessageKey.TYPE_CODE.getValue(),
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue(),
                ChatroomField.CLIENT_CHATROOM_ID.getValue(),
                ChatroomField.TITLE_NAME.getValue()
        };
        String selection = ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ?";
        String[] selectionArgs = {String.valueOf(msg.getClientChatroomId())};

        try {
            ChatroomService4 chatroomService = ModuleManager.getInstance().getMessagingModule();
            try (Cursor cMessage = chatroomService.queryChatMessageJoinChatroom(resolver, projection, selection, selectionArgs, null)) {
                if (cMessage != null) {
                    if (Logger2.isVerboseEnabled()) Logger2.logWarning("cMessage count: " + cMessage.getCount(), TAG);
                } else {
                    if (Logger2.isErrorEnabled()) Logger2.logError("cMessage is NULL!!", TAG);
                }
                if (cMessage != null) {
                    if (cMessage.moveToFirst()) {
                        do {
                            String messageText = cMessage.getString(cMessage.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                            String message;
                            MessageType type = MessageType.fromCode(cMessage.getInt(cMessage.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue())));
                            // Media rows are turned into text through getMediaInfo, while other
                            // rows have their HTML stripped after normalizing, so the keyword is
                            // matched against readable text.
                            if (type == MessageType.MEDIA) {
                                message = ChatTextUtil.getMediaInfo(messageText);
                            } else {
                                message = ChatTextUtil.htmlToPlainText(StringUtils.normalize(messageText));
                            }
                            if (!TextUtils.isEmpty(message)) {
                                message = message.toLowerCase();
                                // Any message text containing "[{" is skipped whatever the
                                // keyword, so for example "[{...}] hello" never matches "hello".
                                if (!message.contains("[{") && message.contains(keyword.toLowerCase())) {
                                    return true;
                                }
                            }
                        } while (cMessage.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return false;
    }
}
