/*
 * Performs the fuller chat list load that ChatListPresenter.onError queues on syncExecutor. When
 * the one-day interval has elapsed it first syncs with the server, then queries the list locally
 * and sets each room's muted flag from its members. It then requests missing profile images in one
 * batch and, if it made that request, queries the list again. The view gets onLoadFinished before
 * network work, then onMessagesLoaded with the list and the unread total, then onLoadStarted in
 * the finally block, each only while it is still attached.
 */
package unnamed;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class ChatroomQueryTask implements Runnable {
    public final ChatListPresenter presenter;
    public final String who;
    public final String sortOrder;

    public ChatroomQueryTask(ChatListPresenter presenter, String who, String sortOrder) {
        this.presenter = presenter;
        this.who = who;
        this.sortOrder = sortOrder;
    }

    @Override
    public void run() {
        final long ts = System.currentTimeMillis();

        Logger2.logWarning("queryChatroomList : " + "==================================== who : " + who, ChatListPresenter.getLogTag());

        // Sync failures are only logged; the local query still runs on what is stored.
        final boolean sync = ChatListPresenter.shouldSyncChatList(presenter);
        if (sync == true) {
            if (ChatListPresenter.getChatListView(presenter) != null) {
                ChatListPresenter.getChatListView(presenter).onLoadFinished();
            }
            try {
                ChatListPresenter.syncAllChatList2();
            } catch (Exception e) {
                Logger2.logException(e, ChatListPresenter.getLogTag());
            }
        }

        try {
            // Returns before the query if the view is gone; the finally block still logs the
            // elapsed time.
            if (ChatListPresenter.getChatListView(presenter) == null) {
                return;
            }

            final ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
            final ArrayList<MsgItem> chatrooms = new ArrayList<>(ChatListQuery.searchChatList(contentResolver, sortOrder, ContactPurpose.PURPOSE_ALL.getValue()));

            // Each room costs one extra member query here, and again after the profile step.
            chatrooms.stream().forEach((item) -> updateSingleMemberFlag(contentResolver, item));

            Logger2.logWarning("queryChatroomList : chatroomList size : " + chatrooms.size(), ChatListPresenter.getLogTag());

            ArrayList<String> profilesToUpdate = new ArrayList<>();
            for (MsgItem item : chatrooms) {
                // A room is a candidate only when it has no image URL and a non-zero person id,
                // and its user is not already marked as having no image.
                if (TextUtils.isEmpty(item.getImageUrl()) && item.getPersonId() != 0L) {
                    long userId = item.getPersonId();
                    if (ProfileImageLoader.hasNoProfileImage(String.valueOf(userId)) == false) {
                        profilesToUpdate.add(String.valueOf(userId));
                    }
                }
            }

            if (profilesToUpdate.isEmpty() == false) {
                if (ChatListPresenter.getChatListView(presenter) != null) {
                    ChatListPresenter.getChatListView(presenter).onLoadFinished();
                }
                /* 프로필 요청 */
                Logger2.logWarning("queryChatroomList : getMultipleProfileInfo : count : " + profilesToUpdate.size(), ChatListPresenter.getLogTag());
                Future<BlueHttpTextResponseEntry> multipleProfileInfo = ModuleManager.getInstance().getBuddyModule().
                        getMultipleProfileInfo(null, 0, profilesToUpdate.toArray(new String[0]));
                try {
                    ChatListPresenter.awaitProfileSync(presenter, profilesToUpdate, multipleProfileInfo);
                } catch (Exception e) {
                    Logger2.logException(e, ChatListPresenter.getLogTag());
                    if (ChatListPresenter.getChatListView(presenter) != null) {
                        ChatListPresenter.getChatListView(presenter).onItemRemoved(R.string.lifecycle_network_error);
                    }
                }
                // Reads the list again after the profile step, so the delivered items come from
                // the store and not from the first query.
                chatrooms.clear();
                chatrooms.addAll(ChatListQuery.searchChatList(contentResolver, sortOrder, ContactPurpose.PURPOSE_ALL.getValue()));
                chatrooms.stream().forEach((item) -> updateSingleMemberFlag(contentResolver, item));
            }

            int unreadMessageCount = 0;
            for (MsgItem item : chatrooms) {
                unreadMessageCount += item.getUnreadCount();
            }

            if (ChatListPresenter.getChatListView(presenter) != null) {
                ChatListPresenter.getChatListView(presenter).onMessagesLoaded(chatrooms, unreadMessageCount);
            }
        } finally {
            Logger2.logWarning("queryChatroomList : ====================================> " + (System.currentTimeMillis() - ts) + "ms", ChatListPresenter.getLogTag());
            if (ChatListPresenter.getChatListView(presenter) != null) {
                ChatListPresenter.getChatListView(presenter).onLoadStarted();
            }
        }
    }

    /**
     * Compares the member against the signed-in user id. parseLong throws NumberFormatException
     * for a non-numeric id, and nothing in run catches it.
     */
    private boolean isOtherMember(ChatMemberItem item) {
        return ChatListPresenter.getLifeCycleModule(presenter).getUserId() != Long.parseLong(item.getMemberId());
    }

    /**
     * Tests the join date rather than a name: a member counts only when getJoinDate is non-empty.
     */
    public static boolean hasDisplayName(ChatMemberItem item) {
        return !TextUtils.isEmpty(item.getJoinDate());
    }

    /**
     * Sets muted when the room has more than one member and no one other than the current user has
     * a join date. For example, 3 members where only the user has a join date gives a count of 0,
     * so muted is true. A room with one member is never muted here.
     */
    private void updateSingleMemberFlag(ContentResolver contentResolver, MsgItem item) {
        ArrayList<ChatMemberItem> members = ChatListQuery.getChatRoomMembers(contentResolver, item.getClientChatroomId());
        final boolean noNameleft = members.size() > 1 && members.stream().filter(this::isOtherMember).filter(ChatroomQueryTask::hasDisplayName).count() <= 0L;
        item.setMuted(noNameleft);
    }
}
