/*
 * Declares the callbacks a member sheet view offers: showing, adding and removing member items
 * (removal by user id), reporting whether it is active, supplying the chatroom id, and reacting to
 * errors, dismissal and a created chatroom.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.List;

public interface ChatroomMemberSheetView {
    boolean areAllMembersValid(List<BottomSheetMemberItem> members);
    void showMembers(List<BottomSheetMemberItem> members);
    void removeMembers(List<Long> userIdsToRemove);
    boolean isActive();
    long getChatroomId();
    void setChatroomName(String chatroomName);
    void dismissSheet();
    void showErrorMessage(int messageResId);
    void onChatroomCreated(ChatroomEntity chatroom);
    void addMembers(List<BottomSheetMemberItem> members);
    void onMemberAdded();
}
