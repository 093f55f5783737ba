/*
 * Callback contract for chatroom member data. It has start and stop hooks and a method that
 * delivers a chatroom with its loaded member entities and ids. The remaining methods report later
 * changes: to the room, its members or member ids, to bottom-sheet member items with a self-member
 * flag, and to member selection.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.ArrayList;
import java.util.List;

public interface ChatroomMemberCallback {

  void onStart();

  void onStop();

  void onMembersLoaded(
        ChatroomEntity entity,
        ArrayList<ChatroomMemberEntity> membersInfo,
        ArrayList<Long> memberIds);

  void onChatroomChanged(ChatroomEntity modifiedChatroomEntity);

  void onMembersUpdated(ChatroomEntity modifiedChatroomEntity, ArrayList<ChatroomMemberEntity> modifiedChatroomMembers);

  void onMemberIdsChanged(List<Long> newMemberIds);

  void onBottomSheetMembers(long chatroomId, List<BottomSheetMemberItem> bottomSheetMemberItems, boolean hasSelfMember);

  void onMemberSelectionChanged(ChatroomEntity chatroomEntity, List<ChatroomMemberEntity> selectedMembers, List<Long> memberIds);
}
