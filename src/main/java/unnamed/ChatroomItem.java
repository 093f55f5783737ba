/*
 * Bundles a chatroom entity with its member-info manager, a display title and an index; most
 * getters read straight from the entity.
 */
package unnamed;

import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;

public class ChatroomItem
{
    /**
     * Neither null-checked nor final. Every accessor except getMemberInfoManager, getIndex,
     * getTitle and setTitle dereferences it.
     */
    public ChatroomEntity chatroom;
    public final ChatroomMemberInfoManager memberInfoManager;
    public String title;
    public int index;

    public ChatroomItem(ChatroomEntity chatroom, ChatroomMemberInfoManager memberInfoManager, String title, int index)
    {
        this.chatroom = chatroom;
        this.memberInfoManager = memberInfoManager;
        this.title = title;
        this.index = index;
    }

    public ChatroomType getChatroomType()
    {
        return chatroom.getChatType();
    }

    public ChatroomEntity getChatroom()
    {
        return chatroom;
    }

    public ChatroomMemberInfoManager getMemberInfoManager()
    {
        return memberInfoManager;
    }

    /**
     * The value comes from the entity's client chatroom id.
     */
    public long getStartTime()
    {
        return chatroom.getClientChatroomId();
    }

    /**
     * The value comes from the entity's create time.
     */
    public long getEndTime()
    {
        return chatroom.getCreateTime();
    }

    public int getIndex()
    {
        return index;
    }

    public ChatroomProfileInfo getProfileInfo()
    {
        return chatroom.getProfileInfo();
    }

    /**
     * The value comes from the entity's server chatroom id.
     */
    public long getOwnerId() {return chatroom.getServerChatroomId();}

    public String getTitle()
    {
        return title;
    }

    /**
     * Writes through to the entity, so every holder of the same ChatroomEntity sees the new
     * profile.
     */
    public void setProfileInfo(ChatroomProfileInfo profileInfo)
    {
        chatroom.setProfileInfo(profileInfo);
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
