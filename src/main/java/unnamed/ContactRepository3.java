package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chat room member store: the members of a room with their profiles, and the group edits that
 * add or change members. ChatroomMemberRepository is the implementation.
 */
public interface ContactRepository3 {

    List<GroupMemberInfo> getChatroomMembers(long chatroomId);

    void modifyGroupMember(Long groupId, String[] memberIds, ArrayList<String> groupMemberIds);

    String addUserToGroup(String groupId, String[] buddyIds, ArrayList<String> groupMemberIds);

    HashMap<String, ContactItem2> getUserMap();

    List<ContactItem2> getGroupMembers(String[] selectionArgs);
}
