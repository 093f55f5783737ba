/*
 * Describes what a chatroom member screen offers its collaborators: reading the chatroom entity,
 * member list, member count, leader and member status and a permission pair, and taking back
 * refresh state, sort order, selection, multi-select mode, toasts and updated member items.
 */
package unnamed;

import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;

import java.util.ArrayList;
import java.util.List;

public interface ChatroomMemberView {
    void setListener(BaseFragment2 baseFragment2);

    boolean isLeader();

    void setChatroomEntity(ChatroomEntity entity);

    int getMemberCount();

    boolean isAttached();

    void setRefreshing(boolean refreshing);

    Pair<Boolean, Boolean> getPermissions();

    ChatroomEntity getChatroomEntity();

    void showToast(String message);

    void setSortOrder(int order);

    boolean isMember();

    ChatroomMemberInfoManager getMemberInfoManager();

    List<ChatMemberItem> getMembers();

    void updateMembers(ChatroomEntity chatroomEntity, List<ChatMemberItem> items);

    Fragment getFragment();

    /**
     * Takes a concrete ArrayList rather than a List, so callers must pass that type.
     */
    void setSelectedMembers(ArrayList<ChatMemberItem> arrayList);

    void setMultiSelect(boolean isMultiSelect);
}
