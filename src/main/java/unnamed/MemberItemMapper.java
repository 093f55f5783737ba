/*
 * Converts several member representations into BottomSheetMemberItem through its Builder, with one
 * static method per source type and a list version for MemberItem. Sources that carry the user id
 * as a string are parsed with Long.parseLong, which throws NumberFormatException for a null or
 * non-numeric id. Fields a source lacks are simply not set on the builder.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;

public class MemberItemMapper {

    /**
     * The usrR2 value becomes the user type code. Presence and the bot flag are left unset.
     */
    public static BottomSheetMemberItem fromUserInfo(ConfMember userInfo) {
        return new BottomSheetMemberItem.Builder()
                .setImageUrl(userInfo.getImgUrl())
                .setName(userInfo.getLocalName())
                .setGlobalName(userInfo.getGlobalName())
                .setCompany(userInfo.getCompany())
                .setPosition(userInfo.getPosition())
                .setDivision(userInfo.getDivision())
                .setUserId(Long.parseLong(userInfo.getUserId()))
                .setUserTypeCd(userInfo.getUsrR2())
                .build();
    }

    /**
     * The only mapper that sets presence. The user type code comes straight from the source.
     */
    public static BottomSheetMemberItem fromPresenceUser(ContactItem2 userEntity) {
        return new BottomSheetMemberItem.Builder()
                .setImageUrl(userEntity.getProfileUrl())
                .setName(userEntity.getLocalName())
                .setGlobalName(userEntity.getGlobalName())
                .setCompany(userEntity.getCompany())
                .setPosition(userEntity.getPosition())
                .setDivision(userEntity.getDivision())
                .setUserId(Long.parseLong(userEntity.getUserId()))
                .setUserTypeCd(userEntity.getUserTypeCd())
                .setPresence(userEntity.getPresence())
                .setBotGroupChat(userEntity.isBotGroupChat())
                .build();
    }

    /**
     * The user name fills both name and global name, and the role code becomes the user type code.
     * Company, position and division stay unset. The user id is already numeric, so no parsing is
     * needed.
     */
    public static BottomSheetMemberItem fromChatroomMember(ChatroomMemberEntity chatroomMember) {
        return new BottomSheetMemberItem.Builder()
                .setImageUrl(chatroomMember.getProfileUrl())
                .setName(chatroomMember.getUserName())
                .setGlobalName(chatroomMember.getUserName())
                .setUserId(chatroomMember.getUserId())
                .setUserTypeCd(chatroomMember.getRoleCode())
                .setBotGroupChat(chatroomMember.isBotGroupChat())
                .build();
    }

    /**
     * The nickname becomes the global name. The member id string must be numeric.
     */
    public static BottomSheetMemberItem fromChatMemberItem(ChatMemberItem item) {
        return new BottomSheetMemberItem.Builder()
                .setImageUrl(item.getImgUrl())
                .setName(item.getName())
                .setGlobalName(item.getNickName())
                .setCompany(item.getCompany())
                .setPosition(item.getPosition())
                .setDivision(item.getDivision())
                .setUserId(Long.parseLong(item.getMemberId()))
                .setUserTypeCd(item.getUsrR2())
                .setBotGroupChat(item.isBotGroupChat())
                .build();
    }

    /**
     * Fields land in differently named slots: full description goes to company, summary to
     * division and nickname to user type code. The bot flag is always false.
     */
    public static BottomSheetMemberItem fromMemberItem(MemberItem item) {
        return new BottomSheetMemberItem.Builder()
                .setImageUrl(item.getImageUrl())
                .setName(item.getLocalName())
                .setGlobalName(item.getGlobalName())
                .setCompany(item.getFullDescription())
                .setPosition(item.getPosition())
                .setDivision(item.getSummary())
                .setUserId(item.getUserId())
                .setUserTypeCd(item.getNickname())
                .setBotGroupChat(false)
                .build();
    }

    /**
     * Applies the same mapping as fromMemberItem to each element and keeps the order; an empty
     * input gives an empty list.
     */
    public static ArrayList<BottomSheetMemberItem> fromMemberItems(List<MemberItem> items, boolean isFixed) {
        ArrayList<BottomSheetMemberItem> resultList = new ArrayList<>();
        for (MemberItem item : items) {
            BottomSheetMemberItem.Builder builder = new BottomSheetMemberItem.Builder()
                    .setImageUrl(item.getImageUrl())
                    .setName(item.getLocalName())
                    .setGlobalName(item.getGlobalName())
                    .setCompany(item.getFullDescription())
                    .setPosition(item.getPosition())
                    .setDivision(item.getSummary())
                    .setUserId(item.getUserId())
                    .setUserTypeCd(item.getNickname())
                    .setBotGroupChat(false);
            // With isFixed false, setFixed is not called, so the builder's default applies.
            if (isFixed) builder.setFixed(true);

            resultList.add(builder.build());
        }
        return resultList;
    }

}
