/*
 * Reads one user profile row from a Cursor into plain fields used for display. The two
 * constructors read the same kind of row through different column sets and modules. The first uses
 * UserProfileField and ModuleManager and also fills the extra id, bot command and bot group chat
 * flag. The second uses UserProfileField2 and ModuleRegistry and fills the member type instead.
 * Both compare the row's id with the signed-in user's id, and derive the display name and presence
 * code the same way. The cursor must already sit on the row to read; neither constructor moves it.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

public class UserProfileRecord {
    /**
     * The string defaults are empty, but a column that holds SQL NULL is read as null and replaces
     * them, so callers cannot count on non-null values.
     */
    public String userId = "";
    public String localName = "";
    public String statusMessage = "";
    public String imageUrl = "";
    public String globalName = "";
    public String displayName = "";
    public String position = "";
    public String division = "";
    public String company = "";
    public String email = "";
    public String phoneNumber = "";
    public String bizNumber = "";
    /**
     * True when the row describes the signed-in user, decided by comparing the two ids as strings.
     */
    public boolean mine;
    public String extraId = "";
    public String epid  = "";
    /**
     * A code computed by PresenceHelper from the stored presence JSON, not a value read directly
     * from the row.
     */
    public int presence;
    public boolean executive = false;
    public String vchatCode;
    public String botProviderCode;
    public String botCommand;
    /**
     * Stays 2 when the first constructor is used; only the second constructor reads MEMBER_TYPE.
     */
    public int memberType = 2;
    public boolean botGroupChat;

    /**
     * Every column index is looked up by name once, before any value is read.
     */
    public UserProfileRecord(final Cursor _cursor) {
        final int idIndex = _cursor.getColumnIndex(UserProfileField.ID.getValue());
        final int localNameIndex = _cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue());
        final int globalNameIndex = _cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue());
        final int statusMsgIndex = _cursor.getColumnIndex(UserProfileField.STATUSMSG.getValue());
        final int imgUrlIndex = _cursor.getColumnIndex(UserProfileField.IMGURL.getValue());
        final int positionIndex = _cursor.getColumnIndex(UserProfileField.POSITION.getValue());
        final int divisionIndex = _cursor.getColumnIndex(UserProfileField.DIVISION.getValue());
        final int companyIndex = _cursor.getColumnIndex(UserProfileField.COMPANY.getValue());
        final int emailIndex = _cursor.getColumnIndex(UserProfileField.EMAIL.getValue());
        final int phoneIndex = _cursor.getColumnIndex(UserProfileField.PHONENUMBER.getValue());
        final int bizNumberIndex = _cursor.getColumnIndex(UserProfileField.BIZNUMBER.getValue());
        final int executiveIndex = _cursor.getColumnIndex(UserProfileField.EXECUTIVE.getValue());
        final int presenceJsonIndex = _cursor.getColumnIndex(UserProfileField.PRESENCE_JSON.getValue());
        final int extraIdIndex = _cursor.getColumnIndex(UserProfileField.USR_R2.getValue());
        final int epidIndex = _cursor.getColumnIndex(UserProfileField.EPID.getValue());
        final int vchatCodeIndex = _cursor.getColumnIndex(UserProfileField.VCHATCD.getValue());
        final int botProviderIndex = _cursor.getColumnIndex(UserProfileField.BOTPVDCD.getValue());
        final int botCommandIndex = _cursor.getColumnIndex(UserProfileField.BOTCOMMAND.getValue());
        final int botGroupChatIndex = _cursor.getColumnIndex(UserProfileField.BOT_GROUP_CHAT.getValue());
        final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        final ContactService pamModule = ModuleManager.getInstance().getBuddyModule();
        // The numeric user id becomes a string so it can be compared with the row's id column,
        // which is read as text.
        final String myUserId = String.valueOf(lifeCycleModule.getUserId());
        userId = _cursor.getString(idIndex);
        imageUrl = _cursor.getString(imgUrlIndex);
        mine = myUserId.equals(userId);
        // For the signed-in user, the status message comes from the contact module and stays "" if
        // that module is absent; email is not read and keeps its "" default. For other users, both
        // values come from the row.
        if (mine) {
            localName = _cursor.getString(localNameIndex);
            globalName = _cursor.getString(globalNameIndex);
            if (!TextUtils.isEmpty(globalName)) {
                // Example: a local name "Kim" with a global name "Kim Min" gives "Kim / Kim Min";
                // an empty or null global name leaves just "Kim".
                displayName = localName + " / " + globalName;
            } else {
                displayName = localName;
            }
            if (pamModule != null) {
                statusMessage = pamModule.getMyStatusMsg();
            }
        } else {
            localName = _cursor.getString(localNameIndex);
            globalName = _cursor.getString(globalNameIndex);
            if (!TextUtils.isEmpty(globalName)) {
                displayName = localName + " / " + globalName;
            } else {
                displayName = localName;
            }
            statusMessage = _cursor.getString(statusMsgIndex);
            email = _cursor.getString(emailIndex);
        }
        position = _cursor.getString(positionIndex);
        division = _cursor.getString(divisionIndex);
        company = _cursor.getString(companyIndex);
        phoneNumber = _cursor.getString(phoneIndex);
        bizNumber = _cursor.getString(bizNumberIndex);
        // Only a stored 1 counts as executive; 0 or any other number gives false.
        executive = _cursor.getInt(executiveIndex) == 1;
        extraId = _cursor.getString(extraIdIndex);
        epid = _cursor.getString(epidIndex);
        final String presenceJson = _cursor.getString(presenceJsonIndex);
        // Presence is derived from the stored JSON through PresenceHelper.
        presence = PresenceHelper.getPresenceCode(new PresenceJsonEntity(presenceJson));
        vchatCode = _cursor.getString(vchatCodeIndex);
        botProviderCode = _cursor.getString(botProviderIndex);
        botCommand = _cursor.getString(botCommandIndex);
        // Same rule as the executive flag: only a stored 1 sets it.
        botGroupChat = _cursor.getInt(botGroupChatIndex) == 1;
    }

    /**
     * Reads the UserProfileField2 column set. extraId keeps "", botCommand stays null and
     * botGroupChat stays false, because this constructor never looks up those columns.
     */
    public UserProfileRecord(final Cursor _cursor, final int _requestType) {
        final int idIndex = _cursor.getColumnIndex(UserProfileField2.ID.getValue());
        final int localNameIndex = _cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue());
        final int globalNameIndex = _cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue());
        final int statusMsgIndex = _cursor.getColumnIndex(UserProfileField2.STATUSMSG.getValue());
        final int imgUrlIndex = _cursor.getColumnIndex(UserProfileField2.IMGURL.getValue());
        final int positionIndex = _cursor.getColumnIndex(UserProfileField2.POSITION.getValue());
        final int divisionIndex = _cursor.getColumnIndex(UserProfileField2.DIVISION.getValue());
        final int companyIndex = _cursor.getColumnIndex(UserProfileField2.COMPANY.getValue());
        final int emailIndex = _cursor.getColumnIndex(UserProfileField2.EMAIL.getValue());
        final int phoneIndex = _cursor.getColumnIndex(UserProfileField2.PHONENUMBER.getValue());
        final int bizNumberIndex = _cursor.getColumnIndex(UserProfileField2.BIZNUMBER.getValue());
        final int executiveIndex = _cursor.getColumnIndex(UserProfileField2.EXECUTIVE.getValue());
        final int presenceJsonIndex = _cursor.getColumnIndex(UserProfileField2.PRESENCE_JSON.getValue());
        final int epidIndex = _cursor.getColumnIndex(UserProfileField2.EPID.getValue());
        final int vchatCodeIndex = _cursor.getColumnIndex(UserProfileField2.VCHATCD.getValue());
        final int botProviderIndex = _cursor.getColumnIndex(UserProfileField2.BOTPVDCD.getValue());

        final int memberTypeIndex = _cursor.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue());
        final ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        final ProfileDataSource pamModule = ModuleRegistry.getInstance().getBuddyModule();
        // Same identity check as the first constructor, but the signed-in user's id comes from the
        // lifecycle module returned by ModuleRegistry.
        final String myUserId = String.valueOf(lifeCycleModule.getUserId());
        userId = _cursor.getString(idIndex);
        imageUrl = _cursor.getString(imgUrlIndex);
        mine = myUserId.equals(userId);
        if (mine) {
            localName = _cursor.getString(localNameIndex);
            globalName = _cursor.getString(globalNameIndex);
            if (!TextUtils.isEmpty(globalName)) {
                displayName = localName + " / " + globalName;
            } else {
                displayName = localName;
            }
            if (pamModule != null) {
                statusMessage = pamModule.getMyStatusMsg();
            }
        } else {
            localName = _cursor.getString(localNameIndex);
            globalName = _cursor.getString(globalNameIndex);
            if (!TextUtils.isEmpty(globalName)) {
                displayName = localName + " / " + globalName;
            } else {
                displayName = localName;
            }
            statusMessage = _cursor.getString(statusMsgIndex);
            email = _cursor.getString(emailIndex);
        }
        position = _cursor.getString(positionIndex);
        division = _cursor.getString(divisionIndex);
        company = _cursor.getString(companyIndex);
        phoneNumber = _cursor.getString(phoneIndex);
        bizNumber = _cursor.getString(bizNumberIndex);
        executive = _cursor.getInt(executiveIndex) == 1;
        epid = _cursor.getString(epidIndex);
        final String presenceJson = _cursor.getString(presenceJsonIndex);
        presence = PresenceHelper.getPresenceCode(new PresenceJsonEntity(presenceJson));
        vchatCode = _cursor.getString(vchatCodeIndex);
        botProviderCode = _cursor.getString(botProviderIndex);
        // Replaces the default of 2 with the stored member type.
        memberType = _cursor.getInt(memberTypeIndex);
    }

    public String getBizNumber() {
        return bizNumber;
    }

    public String getBotCommand() {
        return botCommand;
    }

    public String getBotProviderCode() {
        return botProviderCode;
    }

    public String getUserId() {
        return userId;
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

    public String getEpid() {
        return epid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGlobalName() {
        return globalName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMemberType() {
        return memberType;
    }

    public String getLocalName() {
        return localName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPosition() {
        return position;
    }

    public int getPresence() {
        return presence;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getExtraId() {
        return extraId;
    }

    public String getVchatCode() {
        return vchatCode;
    }

    public boolean isBotGroupChat() {
        return botGroupChat;
    }

    public boolean isMine() {
        return mine;
    }

    public boolean isExecutive() {
        return executive;
    }
}
