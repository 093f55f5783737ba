/*
 * Holds one chat room member, read from the current row of a Cursor that joins profile columns,
 * chat room membership columns and two query aliases. The constructor reads the row once; the
 * getters only return stored fields. When no lifecycle module exists the constructor returns
 * before reading, leaving strings null, numbers 0 and flags false. For the signed-in user the
 * status message comes from the contact service instead of the row, and email and withStatus are
 * not read.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

public class ChatroomMemberInfo {

    public String localName;
    public String globalName;
    public String imgUrl;
    public String usrR2;
    public String position;
    public String division;
    public String company;
    public String bizNumber;
    public String phoneNumber;

    public String epid;
    public String loginId;
    /**
     * Filled only for other members; stays null for the signed-in user.
     */
    public String email;

    public boolean executive;
    public String vchatCd;

    // 채팅방 멤버 조회시 필요한 항목들
    public int type;
    public long chatroomMembR2;
    public String presenceJson;
    public PresenceJsonEntity presence;
    public int presenceValue;
    public long readMessageTime;
    public String statusMsg;
    /**
     * Set only for other members; stays false for the signed-in user.
     */
    public boolean withStatus;

    public String botPvdCd;
    public String botCommand;
    public boolean botGroupChat;

    public ChatroomMemberInfo(Cursor cursor) {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();

        // Without the lifecycle module there is no user id to compare against, so no column is
        // read at all.
        if (lifeCycleModule == null)
            return;

        // The id is turned into text so it can be compared with the loginId column read below.
        String myLoginId = String.valueOf(lifeCycleModule.getUserId());

        // getColumnIndex returns -1 for a column missing from the projection, so the query must
        // select every profile and membership column read here, plus both aliases.
        localName = cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
        globalName = cursor.getString(cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue()));
        type = cursor.getInt(cursor.getColumnIndex(ChatRoomMemberColumn.TYPE.getColumnName()));
        imgUrl = cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue()));
        position = cursor.getString(cursor.getColumnIndex(UserProfileField.POSITION.getValue()));
        division = cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION.getValue()));
        company = cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY.getValue()));
        phoneNumber = cursor.getString(cursor.getColumnIndex(UserProfileField.PHONENUMBER.getValue()));
        bizNumber = cursor.getString(cursor.getColumnIndex(UserProfileField.BIZNUMBER.getValue()));

        // Only an exact 1 gives true; 0 or 2 give false.
        executive = ((cursor.getInt(cursor.getColumnIndex(UserProfileField.EXECUTIVE.getValue()))) == 1) ? true : false;
        usrR2 = cursor.getString(cursor.getColumnIndex(UserProfileField.USR_R2.getValue()));
        epid = cursor.getString(cursor.getColumnIndex(UserProfileField.EPID.getValue()));
        presenceJson = cursor.getString(cursor.getColumnIndex(UserProfileField.PRESENCE_JSON.getValue()));
        // presence is parsed from the raw JSON column and then reduced to a numeric code, so
        // presenceJson, presence and presenceValue all come from the same row value.
        presence = new PresenceJsonEntity(presenceJson);
        presenceValue = PresenceHelper.getPresenceCode(presence);
        vchatCd = cursor.getString(cursor.getColumnIndex(UserProfileField.VCHATCD.getValue()));

        readMessageTime = cursor.getLong(cursor.getColumnIndex(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName()));
        chatroomMembR2 = cursor.getLong(cursor.getColumnIndex(ChatRoomMemberColumn.CHATROOM_MEMB_R2.getColumnName()));

        botPvdCd = cursor.getString(cursor.getColumnIndex(UserProfileField.BOTPVDCD.getValue()));
        botCommand = cursor.getString(cursor.getColumnIndex(UserProfileField.BOTCOMMAND.getValue()));

        botGroupChat = (cursor.getInt(cursor.getColumnIndex(UserProfileField.BOT_GROUP_CHAT.getValue())) == 1) ? true : false;

        // The member alias holds the member's login id; matching it against the signed-in id
        // decides which branch fills statusMsg.
        loginId = cursor.getString(cursor.getColumnIndex(ChatQueries.memberUserAlias));
        if (myLoginId.equals(loginId)) {
            // When the contact service is missing, the signed-in user's statusMsg stays null.
            if (contactService != null)
                statusMsg = contactService.getMyStatusMsg();
        } else {
            statusMsg = cursor.getString(cursor.getColumnIndex(UserProfileField.STATUSMSG.getValue()));
            String roomId = cursor.getString(cursor.getColumnIndex(ChatQueries.contactUserAlias));
            // withStatus is true only when the contact alias value is neither null nor empty; for
            // example, null or "" gives false.
            withStatus = !TextUtils.isEmpty(roomId);
            email = cursor.getString(cursor.getColumnIndex(UserProfileField.EMAIL.getValue()));

        }
    }

    public String getBizNumber() {
        return bizNumber;
    }

    public String getBotCommand() {
        return botCommand;
    }

    public String getBotPvdCd() {
        return botPvdCd;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getCompany() {
        return company;
    }

    public String getDivision() {
        return division;
    }

    public String getEmail() {
        return email;
    }

    public long getChatroomMembR2() {
        return chatroomMembR2;
    }

    public boolean isBotGroupChat() {
        return botGroupChat;
    }

    public String getEpid() {
        return epid;
    }

    public String getGlobalName() {
        return globalName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUsrR2() {
        return usrR2;
    }

    public String getLocalName() {
        return localName;
    }

    public int getType() {
        return type;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPosition() {
        return position;
    }

    public int getPresenceValue() {
        return presenceValue;
    }

    public String getPresenceJson() {
        return presenceJson;
    }

    public long getReadMessageTime() {
        return readMessageTime;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public String getVchatCd() {
        return vchatCd;
    }

    public boolean isWithStatus() {
        return withStatus;
    }

    public boolean isExecutive() {
        return executive;
    }
}
