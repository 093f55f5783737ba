/*
 * Callback for paged loading of chat room members. The first load, appends and refreshes each
 * deliver the batch of members, the room type and whether every member is now loaded. A separate
 * call reports the member count, and hasMore lets the caller ask whether another page remains.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

import java.util.ArrayList;

public interface MemberListListener {
    /**
     * 멤버 리스트 최초 로드
     */
    void onMembersLoadedFirst(final boolean isAllLoaded, final ArrayList<ChatroomMemberEntity> addingMember, final ChatroomType type);
    void onMembersAppended(final boolean isAllLoaded, final ArrayList<ChatroomMemberEntity> addingMember, final ChatroomType type);
    void onMembersRefreshed(final boolean isAllLoaded, final ArrayList<ChatroomMemberEntity> addingMember, final ChatroomType type);
    void onMemberCountChanged(int count);

    boolean hasMore();
}
