/*
 * Callback contracts for a search result screen. The outer interface reports result events, load
 * state, date ranges, highlighting, type changes, channel selection and search visibility. The
 * nested interfaces, which are implicitly public and static, split out long clicks, pin and
 * dismiss actions, and tab, filter, click and message actions.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.SearchedResultModel;

public interface SearchResultListener {
    void onResultOpened(SearchedResultModel resultModel);
    void onResultRemoved(SearchedResultModel resultModel);
    void onClear();
    void onMessageSent(String location, String actionId, String status, long startDate, long endDate, long senderId, String senderName);
    /**
     * senderId may be null, so implementations must handle a load state that has no sender.
     */
    void onLoadStateChanged(boolean visible, @Nullable Long senderId, Long resultCount);
    void onRangeUpdated(boolean isSender, long startDate, long endDate);
    /**
     * The two flags tell whether the highlight comes from a sender filter and whether it comes
     * from a date filter.
     */
    void onResultHighlighted(SearchedResultModel resultModel, boolean isSender, boolean isDateFilter);
    void onResultTypeChanged(FileType resultType, SearchedResultModel resultModel);
    void onChannelChatSelected(ChannelChatItem channelChatItem);
    void onSearchVisibilityChanged(boolean isVisible);

    interface ResultLongClickListener{
        void onResultLongClicked(SearchedResultModel resultModel);
    }
    interface ResultActionListener {
        void onResultPinned(SearchedResultModel resultModel);
        void onResultDismissed(SearchedResultModel resultModel);
    }

    interface SearchActionListener{
        void onTabChanged(int position);
        void onResultClicked(SearchedResultModel searchedResultModel);
        void onFilterToggled(boolean isOpen);
        /**
         * Carries everything needed to act on one message: room and message types, thread ids,
         * media type and path, the sender, the time and a pin entry.
         */
        void onMessageAction(ChatroomType chatroomType, MessageType msgType, String threadRoot, String threadId, ChatMessageType mediaType, String senderName, long senderId, String mediaPath, Long messageTime, ConstraintEntry pinItem);
    }
}
