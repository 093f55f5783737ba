/*
 * Callbacks through which channel chat logic drives its screen. It passes lists or ordered maps of
 * chat items to show, add, replace, update or remove, along with unread markers, search results
 * and loading or progress state. It also reads back a context, the channel model and a listener
 * key.
 */
package unnamed;

import android.content.Context;

import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public interface ChannelChatView extends ChannelInfoView2 {

    void showChannelChatList(List<ChannelChatItem> chatItems);

    void addChatItem(ChannelChatItem chatItem);
    void replaceChatItems(List<ChannelChatItem> newItems, ChannelChatItem appendAfter);
    void showUnreadCount(long channelId, long chatItemId, long newPostId);
    /**
     * The LinkedHashMap keys chat items by Long id in insertion order, so an implementation can
     * show them in the order they were put in.
     */
    void showChatItemsWithMembers(LinkedHashMap<Long, ChannelChatItem> items, long channelId,
                                  List<UnreadChatItem> unreadItems);
    void showChatItemsMap(LinkedHashMap<Long, ChannelChatItem> chatItems, long channelId);
    void showNewChatItems(List<ChannelChatItem> chatItems);
    void appendChatItems(ArrayList<ChannelChatItem> chatItems);
    void showOlderChatItems(List<ChannelChatItem> chatItems);
    void showChatItems(List<ChannelChatItem> chatItems);
    void showSearchResultItems(List<ChannelChatItem> searchResults);
    void updateChatItems(List<ChannelChatItem> itemsToUpdate);
    void removeChatItem(long chatItemId);
    @Override
    void setRefreshing(boolean refreshing);
    Context getContext2();
    void showChatroomUnread(long channelId);
    void showLoadingFor(long channelId);
    void replaceChatItem(List<ChannelChatItem> chatItems, ChannelChatItem of);

    void setLoadingIndicator(boolean visible);

    void showProgressDialog();

    ChannelInfoModel getChannelInfoModel();

    String getListenerKey();

    /**
     * Receives both the earlier and the new result code for the given message id.
     */
    void onEtcResultChanged(long messageId, int beforeEtcResultCode, int afterEtcResultCode);
}
