/*
 * Holds one user profile row as public fields. The no-argument constructor leaves them at Java
 * defaults, and the Cursor constructor fills them from the cursor's current row. That constructor
 * finds each column by the name a UserProfileField constant supplies. It reads text as strings,
 * timestamps as longs, and flags as ints turned into booleans. The getters return the fields as
 * they stand, and because the fields are public and not final, callers can also change them
 * directly.
 */
package unnamed;

import android.database.Cursor;

public class ContactRecord {
    public String userId;
    public String localName;
    public String globalName;
    public String nickName;
    public String byName;
    public String statusMessage;
    public String division;
    public String divisionEn;
    public String company;
    public String companyEn;
    public String phoneNumber;
    public String bizNumber;
    public String voipNumber;
    public String email;
    public String position;
    public String positionEn;
    public String charge;
    public String chargeEn;
    /**
     * The boolean flags come from integer columns and are true only when the stored value is
     * exactly 1.
     */
    public boolean favorite;
    public boolean vip;
    public boolean executive;
    public String imageUrl;
    /**
     * Read with getLong, like profileUpdateMsec, so callers get the raw number stored in the
     * column with no conversion.
     */
    public long imageMsec;
    public boolean blocked;
    public boolean isNew;
    public String usrR2;
    /**
     * Kept as the raw string from the column; nothing in this class parses it.
     */
    public String presenceJson;
    public String vchatCode;
    public String botProviderCode;
    public boolean botGroupChat;
    public long profileUpdateMsec;

    /**
     * Leaves every String field null, every boolean false and both long fields 0, for callers that
     * set the fields themselves.
     */
    public ContactRecord() {
    }

    /**
     * The cursor must already be positioned on a row, and every column named by the
     * UserProfileField values must be in its projection. getColumnIndex returns -1 for a missing
     * column, and that index is passed straight to the getter unchecked.
     */
    public ContactRecord(Cursor cursor) {

        // Each value comes from the column named by the matching constant's getValue(), so those
        // names must match the columns of the query that produced the cursor.
        this.userId = cursor.getString(cursor.getColumnIndex(UserProfileField.ID.getValue()));
        this.localName = cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
        this.globalName = cursor.getString(cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue()));
        this.nickName = cursor.getString(cursor.getColumnIndex(UserProfileField.NICK_NAME.getValue()));
        this.byName = cursor.getString(cursor.getColumnIndex(UserProfileField.BY_NAME.getValue()));
        this.statusMessage = cursor.getString(cursor.getColumnIndex(UserProfileField.STATUSMSG.getValue()));
        this.division = cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION.getValue()));
        this.divisionEn = cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION_EN.getValue()));
        this.company = cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY.getValue()));
        this.companyEn = cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY_EN.getValue()));
        this.phoneNumber = cursor.getString(cursor.getColumnIndex(UserProfileField.PHONENUMBER.getValue()));
        this.bizNumber = cursor.getString(cursor.getColumnIndex(UserProfileField.BIZNUMBER.getValue()));
        this.voipNumber = cursor.getString(cursor.getColumnIndex(UserProfileField.VOIPNUMBER.getValue()));
        this.email = cursor.getString(cursor.getColumnIndex(UserProfileField.EMAIL.getValue()));
        this.position = cursor.getString(cursor.getColumnIndex(UserProfileField.POSITION.getValue()));
        this.positionEn = cursor.getString(cursor.getColumnIndex(UserProfileField.POSITION_EN.getValue()));
        this.charge = cursor.getString(cursor.getColumnIndex(UserProfileField.CHARGE.getValue()));
        this.chargeEn = cursor.getString(cursor.getColumnIndex(UserProfileField.CHARGE_EN.getValue()));
        // Any stored value other than 1, such as 0 or 2, becomes false; the same rule holds for
        // each flag below.
        this.favorite = cursor.getInt(cursor.getColumnIndex(UserProfileField.FAVORITE.getValue())) == 1;
        this.vip = cursor.getInt(cursor.getColumnIndex(UserProfileField.VIP.getValue())) == 1;
        this.executive = cursor.getInt(cursor.getColumnIndex(UserProfileField.EXECUTIVE.getValue())) == 1;
        this.imageUrl = cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue()));
        this.imageMsec = cursor.getLong(cursor.getColumnIndex(UserProfileField.IMG_MSEC.getValue()));
        this.blocked = cursor.getInt(cursor.getColumnIndex(UserProfileField.BLOCKED.getValue())) == 1;
        this.isNew = cursor.getInt(cursor.getColumnIndex(UserProfileField.NEW.getValue())) == 1;
        this.usrR2 = cursor.getString(cursor.getColumnIndex(UserProfileField.USR_R2.getValue()));
        this.presenceJson = cursor.getString(cursor.getColumnIndex(UserProfileField.PRESENCE_JSON.getValue()));
        this.vchatCode = cursor.getString(cursor.getColumnIndex(UserProfileField.VCHATCD.getValue()));
        this.botProviderCode = cursor.getString(cursor.getColumnIndex(UserProfileField.BOTPVDCD.getValue()));
        this.botGroupChat = cursor.getInt(cursor.getColumnIndex(UserProfileField.BOT_GROUP_CHAT.getValue())) == 1;
        this.profileUpdateMsec = cursor.getLong(cursor.getColumnIndex(UserProfileField.PROFILE_UPDATE_MSEC.getValue()));
    }

    public boolean isBotGroupChat() {
        return botGroupChat;
    }

    public boolean isExecutive() {
        return executive;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * The field and this method share the name isNew, which Java allows because fields and methods
     * live in separate namespaces.
     */
    public boolean isNew() {
        return isNew;
    }

    public boolean isVip() {
        return vip;
    }

    public String getBizNumber() {
        return bizNumber;
    }

    public String getBotProviderCode() {
        return botProviderCode;
    }

    public String getByName() {
        return byName;
    }

    public String getCharge() {
        return charge;
    }

    public String getChargeEn() {
        return chargeEn;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyEn() {
        return companyEn;
    }

    public String getDivision() {
        return division;
    }

    public String getDivisionEn() {
        return divisionEn;
    }

    public String getEmail() {
        return email;
    }

    public String getGlobalName() {
        return globalName;
    }

    public long getImageMsec() {
        return imageMsec;
    }

    public String getLocalName() {
        return localName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPosition() {
        return position;
    }

    public String getPositionEn() {
        return positionEn;
    }

    public String getPresenceJson() {
        return presenceJson;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public long getProfileUpdateMsec() {
        return profileUpdateMsec;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsrR2() {
        return usrR2;
    }

    public String getVoipNumber() {
        return voipNumber;
    }

    public String getVchatCode() {
        return vchatCode;
    }

    public boolean isBlocked() {
        return blocked;
    }
}
