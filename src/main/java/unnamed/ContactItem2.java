/*
 * Holds one contact row as a mutable, serializable bean whose public fields are read and written
 * both directly and through many alias getters and setters, so writing any alias changes every
 * other name for the same field. The list adapters ask it for a view type, the display name and
 * the phone numbers, and they decide buddy-only actions through isBuddy and isEditable, both
 * derived from contactType. usrR2 serves as both the user type and the group type code, and
 * getGroupType turns it into a number with groupType as the fallback. Nothing is checked on set,
 * so nulls pass through to every getter.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One person in the contact lists (buddy list, search results, member pickers): the user's profile
 * fields as stored in the user table or as the search and profile replies give them, the row's
 * kind (ContactType) and the group it is listed under. Several getters read the same field under
 * the names the lists use (the name is the local name, the title is the position, the department
 * is the division, the office number is the business number, the user type is usr_r2).
 */
public class ContactItem2 implements Serializable, ViewTypeProvider2 {
    /**
     * Fixed so that a serialized item stays readable while the field types stay compatible;
     * writing fails with NotSerializableException if the object in group or userInfo is not
     * Serializable.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The kind of row. Only TYPE_PORTAL_GROUP and TYPE_EMPTY make isBuddy false, and only
     * TYPE_EMPTY changes the view type.
     */
    public enum ContactType {
        TYPE_NORMAL,
        TYPE_ME,
        TYPE_RECENT,
        TYPE_PORTAL_GROUP,
        TYPE_EMPTY
    }

    /**
     * The key of the row: every id alias getter reads it.
     */
    public String userId;
    public String epid;
    /**
     * Read by getUid and getGroupId.
     */
    public String uid;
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
    /**
     * The office number; getPhoneNumbers lists it before phoneNumber.
     */
    public String bizNumber;
    public String voipNumber;
    public String email;
    public String position;
    public String positionEn;
    public String charge;
    public String chargeEn;
    public String imageUrl;
    /**
     * Zero when never set, as are the other numeric fields.
     */
    public long imageMsec;
    public long profileUpdateMsec;
    /**
     * Read by the user type getters and the group type code getters alike, and parsed by
     * getGroupType, so one value serves both meanings.
     */
    public String usrR2;
    public int presenceCode;
    public String vchatCode;
    public String botProviderCode;
    public String typeName;
    public String addedMyPin;
    public String myPin;
    public String rlnmYn;
    /**
     * The favorite, blocked and new flags come from the full constructor; the other flags start
     * false.
     */
    public boolean favorite;
    public boolean vip;
    public boolean executive;
    public boolean blocked;
    public boolean isNew;
    public boolean pinned;
    public boolean top;
    public boolean botGroupChat;
    public boolean highlighted;
    /**
     * Defaults to TYPE_NORMAL in both constructors, so a new item counts as a buddy until its type
     * is set otherwise.
     */
    public ContactType contactType = ContactType.TYPE_NORMAL;
    public ContactGroupItem group;
    /**
     * Read by getGroupType only when usrR2 is not a plain integer.
     */
    public int groupType;
    /**
     * Typed Object, so anything can be attached, but serializing the item needs this to be null or
     * Serializable.
     */
    public Object userInfo;

    /**
     * Leaves every reference null, every number zero and every flag false, with contactType
     * TYPE_NORMAL.
     */
    public ContactItem2() {
    }

    /**
     * A person row as the lists build it for the user's own entry and for empty placeholders.
     */
    public ContactItem2(String userId, String localName, String globalName, String statusMessage, String division,
                        String company, String bizNumber, String phoneNumber, String email, String position,
                        int presenceCode, boolean favorite, boolean blocked, String imageUrl, boolean isNew,
                        String usrR2, String vchatCode, String botProviderCode) {
        // Sets eighteen fields. The rest stay at their defaults, including epid, uid, the English
        // names, the nick and by names, the voip number, charge, both times and the remaining
        // flags. contactType also stays TYPE_NORMAL, so a caller building the own row or an empty
        // row must set the type afterwards. Mind the argument order: the office number comes
        // before the mobile number.
        this.userId = userId;
        this.localName = localName;
        this.globalName = globalName;
        this.statusMessage = statusMessage;
        this.division = division;
        this.company = company;
        this.bizNumber = bizNumber;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.position = position;
        this.presenceCode = presenceCode;
        this.favorite = favorite;
        this.blocked = blocked;
        this.imageUrl = imageUrl;
        this.isNew = isNew;
        this.usrR2 = usrR2;
        this.vchatCode = vchatCode;
        this.botProviderCode = botProviderCode;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * getId, getContactId, getItemId, getKey and getMid all return userId as well, so they always
     * agree with each other.
     */
    public String getId() {
        return userId;
    }

    public String getContactId() {
        return userId;
    }

    public String getItemId() {
        return userId;
    }

    /**
     * setContactId writes the same field, changing every id getter at once.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setContactId(String userId) {
        this.userId = userId;
    }

    public String getEpid() {
        return epid;
    }

    public String getEmployeeNumber() {
        return epid;
    }

    public String getProfileImageId() {
        return epid;
    }

    public void setEpid(String epid) {
        this.epid = epid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Reads uid, not the group field.
     */
    public String getGroupId() {
        return uid;
    }

    public String getKey() {
        return userId;
    }

    public String getMid() {
        return userId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLocalName() {
        return localName;
    }

    /**
     * getName, getUserName and getKoreanName all read localName; getDisplayName is the getter that
     * falls back to the global name.
     */
    public String getName() {
        return localName;
    }

    public String getUserName() {
        return localName;
    }

    public String getKoreanName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setName(String localName) {
        this.localName = localName;
    }

    public void setFullName(String localName) {
        this.localName = localName;
    }

    public String getGlobalName() {
        return globalName;
    }

    public String getEnglishName() {
        return globalName;
    }

    public String getEngName() {
        return globalName;
    }

    public void setGlobalName(String globalName) {
        this.globalName = globalName;
    }

    public void setEnglishName(String globalName) {
        this.globalName = globalName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getByName() {
        return byName;
    }

    public void setByName(String byName) {
        this.byName = byName;
    }

    /**
     * ContactItem's setHeaderInfo writes this field as well.
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    public String getStatus() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setStatus(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getDivision() {
        return division;
    }

    public String getDepartment() {
        return division;
    }

    /**
     * The subtitle is the division, which ContactItem's department and division setters both write
     * too.
     */
    public String getSubtitle() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public void setDepartment(String division) {
        this.division = division;
    }

    public String getDivisionEn() {
        return divisionEn;
    }

    public void setDivisionEn(String divisionEn) {
        this.divisionEn = divisionEn;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyId() {
        return company;
    }

    public String getCompanyName() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyName(String company) {
        this.company = company;
    }

    public String getCompanyEn() {
        return companyEn;
    }

    public void setCompanyEn(String companyEn) {
        this.companyEn = companyEn;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMobileNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBizNumber() {
        return bizNumber;
    }

    public String getOfficeNumber() {
        return bizNumber;
    }

    public void setBizNumber(String bizNumber) {
        this.bizNumber = bizNumber;
    }

    public void setOfficeNumber(String bizNumber) {
        this.bizNumber = bizNumber;
    }

    public String getVoipNumber() {
        return voipNumber;
    }

    public void setVoipNumber(String voipNumber) {
        this.voipNumber = voipNumber;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The login id is the email field, so setEmail changes it as well.
     */
    public String getLoginId() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPosition() {
        return position;
    }

    public String getTitle() {
        return position;
    }

    public String getJobTitle() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setJobTitle(String position) {
        this.position = position;
    }

    public String getPositionEn() {
        return positionEn;
    }

    public void setPositionEn(String positionEn) {
        this.positionEn = positionEn;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getChargeEn() {
        return chargeEn;
    }

    public void setChargeEn(String chargeEn) {
        this.chargeEn = chargeEn;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProfileImageUrl() {
        return imageUrl;
    }

    public String getProfileUrl() {
        return imageUrl;
    }

    public String getImgUrl() {
        return imageUrl;
    }

    public String getPhotoUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setProfileImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getImageMsec() {
        return imageMsec;
    }

    public void setImageMsec(long imageMsec) {
        this.imageMsec = imageMsec;
    }

    public long getProfileUpdateMsec() {
        return profileUpdateMsec;
    }

    public void setProfileUpdateMsec(long profileUpdateMsec) {
        this.profileUpdateMsec = profileUpdateMsec;
    }

    public String getUsrR2() {
        return usrR2;
    }

    public String getUserType() {
        return usrR2;
    }

    public String getUserTypeCd() {
        return usrR2;
    }

    public String getUserTypeCode() {
        return usrR2;
    }

    public String getMemberType() {
        return usrR2;
    }

    public String getAffiliationId() {
        return usrR2;
    }

    public void setUsrR2(String usrR2) {
        this.usrR2 = usrR2;
    }

    public int getPresenceCode() {
        return presenceCode;
    }

    public int getPresence() {
        return presenceCode;
    }

    public int getPresenceStatus() {
        return presenceCode;
    }

    public void setPresenceCode(int presenceCode) {
        this.presenceCode = presenceCode;
    }

    public void setPresence(int presenceCode) {
        this.presenceCode = presenceCode;
    }

    public String getVchatCode() {
        return vchatCode;
    }

    public void setVchatCode(String vchatCode) {
        this.vchatCode = vchatCode;
    }

    public String getBotProviderCode() {
        return botProviderCode;
    }

    /**
     * getRole and getAppBotInfo both read botProviderCode, so setting the bot provider changes
     * them too.
     */
    public String getRole() {
        return botProviderCode;
    }

    public String getAppBotInfo() {
        return botProviderCode;
    }

    public void setBotProviderCode(String botProviderCode) {
        this.botProviderCode = botProviderCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getItemType() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getAddedMyPin() {
        return addedMyPin;
    }

    public void setAddedMyPin(String addedMyPin) {
        this.addedMyPin = addedMyPin;
    }

    public String getMyPin() {
        return myPin;
    }

    public void setMyPin(String myPin) {
        this.myPin = myPin;
    }

    public String getRlnmYn() {
        return rlnmYn;
    }

    public void setRlnmYn(String rlnmYn) {
        this.rlnmYn = rlnmYn;
    }

    /**
     * The same field as getUserType, so setUsrR2 changes the group type code, the user type and
     * getGroupType together.
     */
    public String getGroupTypeCode() {
        return usrR2;
    }

    public String getGroupCode() {
        return usrR2;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isFavoriteBuddy() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isExecutive() {
        return executive;
    }

    public void setExecutive(boolean executive) {
        this.executive = executive;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isNewBuddy() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isBotGroupChat() {
        return botGroupChat;
    }

    public void setBotGroupChat(boolean botGroupChat) {
        this.botGroupChat = botGroupChat;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * getType reads the same field, and setType and setContactType both write it.
     */
    public ContactType getContactType() {
        return contactType;
    }

    public ContactType getType() {
        return contactType;
    }

    public void setContactType(ContactType contactType) {
        this.contactType = contactType;
    }

    public void setType(ContactType contactType) {
        this.contactType = contactType;
    }

    public ContactGroupItem getGroup() {
        return group;
    }

    public ContactGroupItem getParentGroup() {
        return group;
    }

    /**
     * Stores the reference as given; the group is then serialized along with the item.
     */
    public void setGroup(ContactGroupItem group) {
        this.group = group;
    }

    public void setParentGroup(ContactGroupItem group) {
        this.group = group;
    }

    public int getGroupType() {
        // Parses usrR2. "3" gives 3, while "A", "", " 3" or null throw NumberFormatException and
        // fall back to groupType. While usrR2 parses, setGroupType has no visible effect.
        try {
            return Integer.parseInt(usrR2);
        } catch (NumberFormatException e) {
            return groupType;
        }
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public Object getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Object userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The office and the mobile number, in that order, leaving out the empty ones.
     */
    public ArrayList<String> getPhoneNumbers() {
        // Builds a new list on each call and never returns null. With bizNumber "100" and
        // phoneNumber null the result is ["100"], and with both null or empty it is empty.
        // TextUtils.isEmpty treats only null and "" as empty, so a blank " " is kept.
        ArrayList<String> numbers = new ArrayList<>();
        if (!TextUtils.isEmpty(bizNumber)) {
            numbers.add(bizNumber);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            numbers.add(phoneNumber);
        }
        return numbers;
    }

    /**
     * A person of the user's own contact list: neither a search result from the directory
     * (TYPE_PORTAL_GROUP) nor an empty placeholder row.
     */
    public boolean isBuddy() {
        // True for TYPE_NORMAL, TYPE_ME and TYPE_RECENT, and for any constant later added to
        // ContactType unless it is listed here.
        return contactType != ContactType.TYPE_PORTAL_GROUP && contactType != ContactType.TYPE_EMPTY;
    }

    /**
     * A buddy's entry can be edited; anyone else can only be added.
     */
    public boolean isEditable() {
        // Tied to isBuddy, so changing which rows count as buddies also changes which rows are
        // editable.
        return isBuddy();
    }

    /**
     * The local name, or the global name when there is no local name.
     */
    public String getDisplayName() {
        // If both names are empty, the global name is returned as it is, null or "", so callers
        // that display it must allow for that. With local "" and global "B" it gives "B".
        return TextUtils.isEmpty(localName) ? globalName : localName;
    }

    @Override
    public int getViewType() {
        // Only TYPE_EMPTY rows get 350; every other type, TYPE_ME included, gets 300, so an
        // adapter using this value sees exactly two view types.
        return contactType == ContactType.TYPE_EMPTY ? 350 : 300;
    }
}
