/*
 * Declares callbacks for a chatroom consumer: an attach-status query, a chatroom change, selection
 * by item index, member selection, and a boolean check on a member list.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.List;

public interface ChatroomListener2 {
    boolean isAttached();
    void onChatroomChanged(ChatroomEntity chatroomEntity);
    void onItemSelected(int i);
    void onMembersSelected(List<BottomSheetMemberItem> list);
    boolean validateMembers(List<BottomSheetMemberItem> list);
}
