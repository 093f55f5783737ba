/*
 * Runs one chat-list search on a worker thread. It loads up to limit chat-list rows in the given
 * sort order and sets each row's muted flag from that chatroom's members. When the keyword is
 * non-empty it narrows the rows through the searcher's filter, then hands the result to the
 * searcher's view. The view is looked up through the searcher before any query and again before
 * delivery, and a null lookup at either point ends the task without output.
 */
package unnamed;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import java.util.ArrayList;

public class ChatListSearchTask implements Runnable {
    private final ChatListSearcher searcher;
    private final String sortOrder;
    private final int limit;
    private final String keyword;

    public ChatListSearchTask(ChatListSearcher searcher, String sortOrder, int limit, String keyword) {
        this.searcher = searcher;
        this.sortOrder = sortOrder;
        this.limit = limit;
        this.keyword = keyword;
    }

    /**
     * Member ids must parse as long; each one is compared with the signed-in user id from the
     * searcher's lifecycle module.
     */
    private boolean isNotCurrentUser(ChatMemberItem member) {
        return ChatListSearcher.getLifeCycleModule(this.searcher).getUserId() != Long.parseLong(member.getMemberId());
    }

    public static boolean isValidMember(ChatMemberItem m) {
        return !TextUtils.isEmpty(m.getJoinDate());
    }

    private void updateSingleMemberFlag(ContentResolver resolver, MsgItem msgItem) {
        ArrayList<ChatMemberItem> chatRoomMembers = ChatListQuery.getChatRoomMembers(resolver, msgItem.getClientChatroomId());
        // Muted becomes true only when the room has at least two members and none of those other
        // than the current user has a non-empty join date. For example, members [me, A with an
        // empty join date] give muted, while a room of just [me] gives not muted.
        msgItem.setMuted(chatRoomMembers.size() > 1
                && chatRoomMembers.stream()
                .filter(member -> this.isNotCurrentUser(member))
                .filter(member -> isValidMember(member))
                .count() <= 0L);
    }

    @Override
    public void run() {
        MsgItemListCallback view = ChatListSearcher.getView(searcher);
        if (view == null) {
            return;
        }
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ArrayList<MsgItem> rawList = new ArrayList<>(ChatListQuery.searchChatList(resolver, sortOrder, limit));
        rawList.stream().forEach(msgItem -> this.updateSingleMemberFlag(resolver, msgItem));

        if (!TextUtils.isEmpty(keyword)) {
            // Passing false for includeSender means message contents are never searched from this
            // path.
            ArrayList<MsgItem> filtered = ChatListSearcher.filterList(searcher, rawList, keyword, false);
            rawList.clear();
            rawList.addAll(filtered);
        }

        // The view is checked again because it can be collected, or stop accepting more, while the
        // queries run.
        final MsgItemListCallback v = ChatListSearcher.getView(searcher);
        if (v == null) return;

        v.appendMessages(rawList, keyword, true);
    }
}
