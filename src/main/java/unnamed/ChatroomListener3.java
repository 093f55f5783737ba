/*
 * Callback contract for a chatroom list: notifications about loaded items and groups with a
 * has-more flag, status and tab changes, unread count, failures, title, selection, position, time
 * and refresh. isActive is its only query; every other method returns void.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

import java.util.ArrayList;

public interface ChatroomListener3 {

    void onMessagesLoaded(ArrayList<ContactItem2> messages, ArrayList<ContactGroupItem> groups, ContactGroupItem omittedGroup, boolean hasMore);

    void onStatusChanged(GroupAction scrollAction, int activeTab);

    void onUnreadCountChanged(int unreadCount);

    void onFailure(int groupCount, String currentTab);

    void onTitleChanged(String title);

    void onChatroomSelected(ChatroomEntity chatroom);

    boolean isActive();

    void onPositionChanged(int tabPosition);

    void onTimeUpdated(long timestamp);

    void onRefresh();

}
