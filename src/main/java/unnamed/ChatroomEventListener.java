/*
 * Declares the callbacks a chatroom screen receives when channel info or the chatroom changes, or
 * when members are added, leave, are removed or are synced. It also exposes the screen's chatroom
 * key and restores state from a saved Bundle.
 */
package unnamed;

import android.os.Bundle;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.List;

/**
 * 대화방 이벤트 발생 시 action 수행을 정의한다.
 */
public interface ChatroomEventListener {
    void onChannelInfoUpdated(ChannelInfoModel newData);
    void onChatroomUpdated(ChatroomEntity newData);
    void onMembersAdded(ChatroomEntity updatedData, List<Long> newUserList);
    void onMembersLeft(ChatroomEntity updatedData, List<Long> leftUserList);
    void onMembersRemoved(ChatroomEntity updatedData, List<Long> removedUserList);
    void onMembersSynced(ChatroomEntity updatedData, List<Long> addedUserList, ConferenceActionTask.ChatroomCreateType type);
    String getChatroomKey();
    void restoreState(Bundle savedInstanceState);
}
