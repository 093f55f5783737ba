/*
 * Holds a chatroom id with its own copy of a member id list, so later changes to the caller's list
 * do not reach it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class IdListHolder {
    public long chatroomId;
    public List<Long> memberIds = null;

    public IdListHolder(long chatroomId, List<Long> memberIds) {
        this.chatroomId = chatroomId;
        this.memberIds = new ArrayList<>();
        this.memberIds.addAll(memberIds);
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public long getChatroomId() {
        return chatroomId;
    }
}
