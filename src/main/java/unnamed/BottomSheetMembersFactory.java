/*
 * Builds the member bottom sheet for a chatroom by always delegating to
 * InviteMemberViewPagerFragment.newInstanceForChatroom, passing the option, the member items and
 * the chatroom unchanged.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.List;

public class BottomSheetMembersFactory {
	public static BaseFragment2 createMemberSheet(int memberOption, List<BottomSheetMemberItem> members, ChatroomEntity chatroomEntity) {
		BaseFragment2 baseFragment2;
		
		baseFragment2 = InviteMemberViewPagerFragment.newInstanceForChatroom(memberOption, members, chatroomEntity);
		
		return baseFragment2;
	}
}
