/*
 * Turns a search entry into a chat-list load. onEntry builds the SQL sort order from policy, drops
 * any queued but unstarted search and submits a ChatListSearchTask to one shared single-thread
 * executor. That task calls back through the static accessors to reach the weakly held view, the
 * lifecycle module and filterMessages. filterMessages keeps items whose title, nickname or
 * chatroom titles contain the query, then confirms each against its displayed name, its nickname
 * and, when a feature flag allows, member names or message text. Finally it drops repeated
 * chatroom ids.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Laadt chatlijstitems asynchroon via een Java-executor en filtert ze op zoektekst.
 */
public class ChatListSearcher implements EntryListener {

    public static final String TAG = "fb4";

    /**
     * Held weakly so a pending search doesn't keep the view alive; getAttachedView returns null
     * once the view is collected.
     */
    public final WeakReference<MsgItemListCallback> viewRef;
    public final ChatroomService4 chatDataSource;
    public final ILifeCycleModule lifeCycleModule;
    /**
     * Shared by every searcher instance. With core and maximum size 1 and an unbounded queue,
     * searches run one at a time in submit order. The 60-second keep-alive has no effect, because
     * no thread beyond the core one is ever created.
     */
    public static final LinkedBlockingQueue<Runnable> TASK_QUEUE = new LinkedBlockingQueue<>();
    public static final Executor EXECUTOR = new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS,
            TASK_QUEUE);

    public ChatListSearcher(MsgItemListCallback callback) {
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        this.viewRef = new WeakReference<>(callback);
        this.chatDataSource = ModuleManager.getInstance().getMessagingModule();
        this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
    }

    /**
     * These static forwarders are how ChatListSearchTask reaches this instance's view, filter and
     * lifecycle module.
     */
    public static MsgItemListCallback getView(ChatListSearcher searcher) {
        return searcher.getAttachedView();
    }

    public static ArrayList<MsgItem> filterList(ChatListSearcher searcher, ArrayList<MsgItem> messages, String query,
                                                boolean includeSender) {
        return searcher.filterMessages(messages, query, includeSender);
    }

    public static ILifeCycleModule getLifeCycleModule(ChatListSearcher searcher) {
        return searcher.lifeCycleModule;
    }

    @Override
    public void onEntry(String query, int count) {
        // Policy value 1 sorts by read_flag first, giving "read_flag DESC, <last-time column>
        // DESC". Any other value gives just "<last-time column> DESC".
        String columnName = (Integer) PolicyManager.getInstance().getValue(PolicyKey.CHAT_LIST_SORT_TYPE) == 1 ?
                "read_flag DESC, " : "";
        final String sortOrder = columnName + chatDataSource.getAliasColumnChatlistLastTime() + " DESC";
        // Clearing the queue discards searches that haven't started, so only the newest query
        // waits behind a running one. A task that is already running still finishes and delivers
        // its result.
        TASK_QUEUE.clear();
        EXECUTOR.execute(createSearchTask(query, sortOrder, count));
    }

    /**
     * Returns null both when the view is gone and when it reports it can't load more, so tasks
     * treat either case as a reason to stop.
     */
    public final MsgItemListCallback getAttachedView() {
        MsgItemListCallback view = viewRef.get();
        if (view != null && view.canLoadMore()) {
            return view;
        }
        return null;
    }

    public final Runnable createSearchTask(String query, String sortOrder, int count) {
        return new ChatListSearchTask(this, sortOrder, count, query);
    }

    /**
     * The query must be non-null, since it is lowercased for every comparison. An empty input
     * returns a new empty list before any logging or lookups.
     */
    public final ArrayList<MsgItem> filterMessages(ArrayList<MsgItem> messages, String query,
                                                   boolean includeSender) {
        ArrayList<MsgItem> filtered = new ArrayList<>();
        if (messages.isEmpty()) return filtered;
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        Logger2.logDebug("C count = " + messages.size(), TAG);
        MigratoryUtils.logVchatEvent("m_mn_chatlst_sch");
        ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
        for (MsgItem item : messages) {
            // Rooms that are destructed, expelled or destructed by migration never appear in this
            // method's result.
            ChatroomStatus status = item.getChatStatus();
            if (
                    status == ChatroomStatus.DESTRUCTED
                            || status == ChatroomStatus.EXPELLED
                            || status == ChatroomStatus.DESTRUCTED_BY_MIGRATION)
                continue;
            // A case-insensitive substring test over the title, the nickname and the entity's
            // local and global titles. Items failing it are never added, so the checks below can
            // only narrow this set.
            boolean titleMatch = (item.getTitle() != null
                    && item.getTitle().toLowerCase().contains(query.toLowerCase()))
                    || (item.getNickname() != null
                    && item.getNickname().toLowerCase().contains(query.toLowerCase()))
                    || item.getChatListItem().getChatroomEntity().getLocalTitle().toLowerCase()
                    .contains(query.toLowerCase())
                    || item.getChatListItem().getChatroomEntity().getGlobalTitle().toLowerCase()
                    .contains(query.toLowerCase());

            // A quick match only nominates the item; the displayed name decides
            if (titleMatch) {
                String title = item.getTitle();
                String nickname = item.getNickname();

                // For one-to-one and monologue rooms, the display policy sets the name to check: 0
                // keeps the title, 1 uses the global name alone, and any other value joins both.
                // For example, title "Kim" and global name "Alex" give "Kim / Alex". One-to-one
                // rooms read the global name by chatroom id, while a monologue uses the user's own
                // English name.
                ChatroomType chatType = item.getChatType();
                if (chatType == ChatroomType.ONETOONE || chatType == ChatroomType.MONOLOGUE) {
                    Integer mode = (Integer) PolicyManager.getInstance().getValue(PolicyKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
                    Long clientChatroomId = item.getClientChatroomId();
                    String globalName;
                    StringBuffer stringBuffer = new StringBuffer();
                    if (chatType == ChatroomType.ONETOONE) {
                        globalName = ChatroomQueries.getGlobalNames(resolver, clientChatroomId);
                    } else {
                        globalName = buddyModule.getMyEnglishName();
                    }
                    if (mode != 0) {
                        if (mode == 1) {
                            title = globalName;
                        } else {
                            title = stringBuffer.append(title).append(" / ").append(globalName).toString();
                        }
                    }
                }
                // An item whose displayed name ends up empty is skipped, even after it passed the
                // quick match.
                if (TextUtils.isEmpty(title)) {
                    continue;
                }

                // Confirmation runs in order: the displayed name, then the nickname, then member
                // local or global names (only with the member-search flag on and a non-empty chat
                // option list), then message text. The text step runs only for queries of two or
                // more characters and only when includeSender is true.
                if (title.toLowerCase().contains(query.toLowerCase()) ||
                        RecentSearchHelper.matchesQuery(title.toLowerCase(), query.toLowerCase())) {
                    titleMatch = true;
                } else if (!title.toLowerCase().contains(query.toLowerCase()) && !TextUtils.isEmpty(nickname) &&
                        (nickname.toLowerCase().contains(query.toLowerCase()) || RecentSearchHelper.matchesQuery(nickname.toLowerCase(), query.toLowerCase()))) {
                    titleMatch = true;
                } else if (FeatureFlag3.CHAT_LIST_SEARCH_MEMBER.getEnabled()) {
                    if (!TextUtils.isEmpty(item.getChatOptionList())) {
                        if (matchesMemberName(resolver, item, query)) {
                            titleMatch = true;
                        } else if (query.length() > 1 && includeSender
                                && matchesMessageContent(resolver, item, query)) {
                            titleMatch = true;
                        } else {
                            titleMatch = false;
                        }
                    } else {
                        titleMatch = false;
                    }
                } else {
                    titleMatch = false;
                }
            }
            if (titleMatch) filtered.add(item);
        }

        // Keeps the first item for each client chatroom id in list order; for example, ids [5, 7,
        // 5] give [5, 7].
        HashSet<Long> seenIds = new HashSet<>();
        ArrayList<MsgItem> uniqueList = new ArrayList<>();
        for (MsgItem item : filtered) {
            if (!seenIds.contains(item.getClientChatroomId())) {
                seenIds.add(item.getClientChatroomId());
                uniqueList.add(item);
            }
        }
        return uniqueList;
    }

    /**
     * Scans every member row of the room, joined with user profiles, and returns true at the first
     * local or global name that contains the query or passes matchesQuery. A null cursor, no rows
     * or any logged exception yield false, and the cursor closes on every path.
     */
    public final boolean matchesMemberName(ContentResolver resolver, MsgItem item, String query) {
        try {
            ChatroomService4 chatroomService = ModuleManager.getInstance().getMessagingModule();
            String[] projection = new String[]{
                    UserProfileField.LOCAL_NAME.getValue(),
                    UserProfileField.GLOBAL_NAME.getValue(),
                    ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName()};
            String selection = ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " = ?";
            String[] selectionArgs = new String[]{String.valueOf(item.getClientChatroomId())};

            try (Cursor cursor = chatroomService.queryChatroomMemberJoinUser(resolver,
                    projection, selection, selectionArgs, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String localName = cursor.getString(
                                cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
                        String globalName = cursor.getString(
                                cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue()));

                        if (!TextUtils.isEmpty(localName) &&
                                (localName.toLowerCase().contains(query.toLowerCase()) ||
                                        RecentSearchHelper.matchesQuery(localName.toLowerCase(), query.toLowerCase()))) {
                            return true;
                        }

                        if (!TextUtils.isEmpty(globalName) &&
                                (globalName.toLowerCase().contains(query.toLowerCase()) ||
                                        RecentSearchHelper.matchesQuery(globalName.toLowerCase(), query.toLowerCase()))) {
                            return true;
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return false;
    }

    /**
     * Scans every message of the room and returns true at the first one whose readable text
     * matches the query. Media messages are compared through their media info text; others are
     * normalized and converted from HTML to plain text first. Text containing "[{" never counts as
     * a match, and a null cursor, no rows or any logged exception yield false.
     */
    public final boolean matchesMessageContent(ContentResolver resolver, MsgItem item, String query) {
        String[] projection = new String[]{
                ChatMessageKey.CONTENT.getValue(),
                ChatMessageKey.TYPE_CODE.getValue(),
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue(),
                ChatroomField.CLIENT_CHATROOM_ID.getValue(),
                ChatroomField.TITLE_NAME.getValue()
        };
        String selection = ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(item.getClientChatroomId())};
        try (Cursor cursor = ModuleManager.getInstance().getMessagingModule().queryChatMessageJoinChatroom(resolver, projection, selection, selectionArgs, null)) {

            if (cursor != null) {
                // This block only logs and does not change the result.
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logVerbose("cMessage count: " + cursor.getCount(), TAG);
                }
            } else if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("cMessage is NULL!!", TAG);
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String msgContent = cursor.getString(
                                cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                        int typeCode = cursor.getInt(
                                cursor.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue()));

                        MessageType messageType = MessageType.fromCode(typeCode);
                        String myMsgContent = messageType == MessageType.MEDIA ?
                                ChatTextUtil.getMediaInfo(msgContent) : ChatTextUtil.htmlToPlainText(StringUtils.normalize(msgContent));

                        if (!TextUtils.isEmpty(myMsgContent)) {
                            String lowerContent = myMsgContent.toLowerCase();
                            if (!lowerContent.contains("[{") && (lowerContent.contains(query.toLowerCase()) ||
                                    RecentSearchHelper.matchesQuery(lowerContent.toLowerCase(), query.toLowerCase()))) {
                                return true;
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return false;
    }
}
