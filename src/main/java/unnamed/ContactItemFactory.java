/*
 * Builds ContactItem2 objects from five kinds of input: a stored ContactRecord, a profile Cursor
 * row, search member entries, contact entries and profile info. A separate builder makes the
 * current user's item from the module managers. The record and cursor builders copy every stored
 * field, turn presence JSON into an int code, and return null when the user id fails
 * StringUtils.isValid. The entry builders always return a new item, left empty when the entry is
 * null; most strings fall back to "" and several flags are fixed, such as presence 0 and pinned
 * false. Search results become TYPE_PORTAL_GROUP, profile info TYPE_RECENT, and the current user
 * TYPE_ME.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.entry.contact.ContactEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.contact.SearchMemberEntry;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;

/**
 * 여러 출처(DB 레코드, Cursor, 검색/프로필 응답)로부터 ContactItem2 를 만든다.
 */
public class ContactItemFactory {

    /**
     * Log tag passed to every Logger2 call in this class.
     */
    public static final String TAG = "v51";

    /**
     * Copies every field of a stored record one to one. Callers must handle null, which comes back
     * when the record's user id is not valid.
     */
    public static ContactItem2 convertToContactItem(ContactRecord contactRecord) {
        String id = contactRecord.getUserId();
        // Checked before anything is built, so an invalid id yields null rather than a half-filled
        // item.
        if (!StringUtils.isValid(id)) {
            return null;
        }

        ContactItem2 item = new ContactItem2();
        item.setUserId(id);
        item.setLocalName(contactRecord.getLocalName());
        item.setGlobalName(contactRecord.getGlobalName());
        item.setNickName(contactRecord.getNickName());
        item.setByName(contactRecord.getByName());
        item.setStatusMessage(contactRecord.getStatusMessage());
        item.setDivision(contactRecord.getDivision());
        item.setDivisionEn(contactRecord.getDivisionEn());
        item.setCompany(contactRecord.getCompany());
        item.setCompanyEn(contactRecord.getCompanyEn());
        item.setPhoneNumber(contactRecord.getPhoneNumber());
        item.setBizNumber(contactRecord.getBizNumber());
        item.setVoipNumber(contactRecord.getVoipNumber());
        item.setEmail(contactRecord.getEmail());
        item.setPosition(contactRecord.getPosition());
        item.setPositionEn(contactRecord.getPositionEn());
        item.setCharge(contactRecord.getCharge());
        item.setChargeEn(contactRecord.getChargeEn());
        item.setFavorite(contactRecord.isFavorite());
        item.setVip(contactRecord.isVip());
        item.setExecutive(contactRecord.isExecutive());
        item.setImageUrl(contactRecord.getImageUrl());
        item.setImageMsec(contactRecord.getImageMsec());
        item.setBlocked(contactRecord.isBlocked());
        item.setNew(contactRecord.isNew());
        item.setUsrR2(contactRecord.getUsrR2());
        // The presence JSON string is wrapped in a PresenceJsonEntity and turned into a single int
        // code by PresenceHelper, the same way fromCursor and getMyContactItem do it.
        item.setPresenceCode(PresenceHelper.getPresenceCode(new com.lansabex.mysinglesquare.core.model.PresenceJsonEntity(contactRecord.getPresenceJson())));
        item.setVchatCode(contactRecord.getVchatCode());
        item.setBotProviderCode(contactRecord.getBotProviderCode());
        item.setBotGroupChat(contactRecord.isBotGroupChat());
        item.setProfileUpdateMsec(contactRecord.getProfileUpdateMsec());
        return item;
    }

    /**
     * Reads the cursor's current row, so the caller must position it first and handle a null
     * return for an invalid id. Each column is looked up by its UserProfileField name, so every
     * listed column must be in the cursor; getColumnIndex returns -1 for a missing one.
     */
    public static ContactItem2 fromCursor(Cursor cursor) {
        String userId = cursor.getString(cursor.getColumnIndex(UserProfileField.ID.getValue()));
        if (!StringUtils.isValid(userId)) {
            return null;
        }

        ContactItem2 item = new ContactItem2();
        item.setUserId(userId);
        item.setLocalName(cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue())));
        item.setGlobalName(cursor.getString(cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue())));
        item.setNickName(cursor.getString(cursor.getColumnIndex(UserProfileField.NICK_NAME.getValue())));
        item.setByName(cursor.getString(cursor.getColumnIndex(UserProfileField.BY_NAME.getValue())));
        item.setStatusMessage(cursor.getString(cursor.getColumnIndex(UserProfileField.STATUSMSG.getValue())));
        item.setDivision(cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION.getValue())));
        item.setDivisionEn(cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION_EN.getValue())));
        item.setCompany(cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY.getValue())));
        item.setCompanyEn(cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY_EN.getValue())));
        item.setPhoneNumber(cursor.getString(cursor.getColumnIndex(UserProfileField.PHONENUMBER.getValue())));
        item.setBizNumber(cursor.getString(cursor.getColumnIndex(UserProfileField.BIZNUMBER.getValue())));
        item.setVoipNumber(cursor.getString(cursor.getColumnIndex(UserProfileField.VOIPNUMBER.getValue())));
        item.setEmail(cursor.getString(cursor.getColumnIndex(UserProfileField.EMAIL.getValue())));
        item.setPosition(cursor.getString(cursor.getColumnIndex(UserProfileField.POSITION.getValue())));
        item.setPositionEn(cursor.getString(cursor.getColumnIndex(UserProfileField.POSITION_EN.getValue())));
        item.setCharge(cursor.getString(cursor.getColumnIndex(UserProfileField.CHARGE.getValue())));
        item.setChargeEn(cursor.getString(cursor.getColumnIndex(UserProfileField.CHARGE_EN.getValue())));
        // Flag columns hold integers and only exactly 1 counts as true; for example 0 or 2 both
        // give false. The same rule applies to vip, executive, blocked, new and bot group chat.
        item.setFavorite(cursor.getInt(cursor.getColumnIndex(UserProfileField.FAVORITE.getValue())) == 1);
        item.setVip(cursor.getInt(cursor.getColumnIndex(UserProfileField.VIP.getValue())) == 1);
        item.setExecutive(cursor.getInt(cursor.getColumnIndex(UserProfileField.EXECUTIVE.getValue())) == 1);
        item.setImageUrl(cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue())));
        // The image and profile update times are read with getLong, not getString.
        item.setImageMsec(cursor.getLong(cursor.getColumnIndex(UserProfileField.IMG_MSEC.getValue())));
        item.setBlocked(cursor.getInt(cursor.getColumnIndex(UserProfileField.BLOCKED.getValue())) == 1);
        item.setNew(cursor.getInt(cursor.getColumnIndex(UserProfileField.NEW.getValue())) == 1);
        item.setUsrR2(cursor.getString(cursor.getColumnIndex(UserProfileField.USR_R2.getValue())));
        // Read as raw JSON text first, then turned into a code just like the record builder does.
        String presenceJson = cursor.getString(cursor.getColumnIndex(UserProfileField.PRESENCE_JSON.getValue()));
        item.setPresenceCode(PresenceHelper.getPresenceCode(new com.lansabex.mysinglesquare.core.model.PresenceJsonEntity(presenceJson)));
        item.setVchatCode(cursor.getString(cursor.getColumnIndex(UserProfileField.VCHATCD.getValue())));
        item.setBotProviderCode(cursor.getString(cursor.getColumnIndex(UserProfileField.BOTPVDCD.getValue())));
        item.setBotGroupChat(cursor.getInt(cursor.getColumnIndex(UserProfileField.BOT_GROUP_CHAT.getValue())) == 1);
        item.setProfileUpdateMsec(cursor.getLong(cursor.getColumnIndex(UserProfileField.PROFILE_UPDATE_MSEC.getValue())));
        return item;
    }

    /**
     * Builds a portal-group item from a search result. It never returns null: a null entry gives a
     * fresh item on which no setter has been called.
     */
    public static ContactItem2 fromSearchMember(SearchMemberEntry entry) {
        ContactItem2 item = new ContactItem2();

        if (entry != null) {
            String type = "NONE";
            String botProviderCode = "";

            // The !isEmpty(x) ? x : "" pattern turns both null and "" into "", so later reads of
            // these fields get a non-null string; for example, a null email becomes "". The local
            // name is copied unchanged.
            item.setUserId(!TextUtils.isEmpty(entry.userID) ? entry.userID : "");
            item.setEpid(!TextUtils.isEmpty(entry.epid) ? entry.epid : "");
            item.setLocalName(entry.localName);
            item.setGlobalName(!TextUtils.isEmpty(entry.globalName) ? entry.globalName : "");
            item.setStatusMessage(!TextUtils.isEmpty(entry.statusMsg) ? entry.statusMsg : "");
            item.setDivision(!TextUtils.isEmpty(entry.department) ? entry.department : "");
            item.setCompany(!TextUtils.isEmpty(entry.companyName) ? entry.companyName : "");
            item.setPhoneNumber(!TextUtils.isEmpty(entry.phoneNumber) ? entry.phoneNumber : "");
            item.setBizNumber(!TextUtils.isEmpty(entry.bizNumber) ? entry.bizNumber : "");
            item.setEmail(!TextUtils.isEmpty(entry.email) ? entry.email : "");
            item.setImageUrl(!TextUtils.isEmpty(entry.profileImageUrl) ? entry.profileImageUrl : "");
            item.setPosition(!TextUtils.isEmpty(entry.position) ? entry.position : "");
            // The entry's favorite, block and executive fields are not read here; these flags are
            // all forced to false, presence to 0 and UsrR2 to "". fromSearchMemberWithFlags copies
            // them instead.
            item.setFavorite(false);
            item.setBlocked(false);
            item.setNew(false);
            item.setExecutive(false);
            item.setPinned(false);
            item.setPresenceCode(0);
            item.setUsrR2("");
            item.setUid(!TextUtils.isEmpty(entry.uid) ? entry.uid : "");
            item.setContactType(ContactItem2.ContactType.TYPE_PORTAL_GROUP);
            // The type name falls back to "NONE" and the bot provider code to "" when the entry's
            // value is empty.
            item.setTypeName(!TextUtils.isEmpty(entry.type) ? entry.type : type);
            item.setBotProviderCode(!TextUtils.isEmpty(entry.botProviderCd) ? entry.botProviderCd : botProviderCode);
            item.setBotGroupChat(false);
        }
        return item;
    }

    /**
     * Builds an item from a contact entry and marks it TYPE_ME when its email matches the current
     * user's. Never returns null. All copying sits in one try block, so if any step throws, the
     * exception is logged and the item comes back filled only up to that step, or empty if getting
     * the buddy module failed.
     */
    public static ContactItem2 fromContactEntry(ContactEntry entry) {

        // Every call logs a warning under TAG, even for a null entry.
        Logger2.logWarning("createContactItemBySearch()", TAG);

        ContactItem2 item = new ContactItem2();

        if (entry != null) {
            try {
                ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
                String botProviderCode = "";

                item.setUserId(!TextUtils.isEmpty(entry.userID) ? entry.userID : "");
                item.setLocalName(entry.localName);
                item.setGlobalName(!TextUtils.isEmpty(entry.globalName) ? entry.globalName : "");
                item.setStatusMessage(!TextUtils.isEmpty(entry.statusMsg) ? entry.statusMsg : "");
                item.setDivision(!TextUtils.isEmpty(entry.department) ? entry.department : "");
                item.setCompany(!TextUtils.isEmpty(entry.companyName) ? entry.companyName : "");
                item.setPhoneNumber(!TextUtils.isEmpty(entry.phoneNumber) ? entry.phoneNumber : "");
                item.setBizNumber(!TextUtils.isEmpty(entry.bizNumber) ? entry.bizNumber : "");
                item.setEmail(!TextUtils.isEmpty(entry.email) ? entry.email : "");
                item.setImageUrl(!TextUtils.isEmpty(entry.profileImageUrl) ? entry.profileImageUrl : "");
                item.setPosition(!TextUtils.isEmpty(entry.position) ? entry.position : "");
                item.setFavorite(false);
                item.setNew(false);
                item.setExecutive(false);
                item.setPinned(false);
                item.setPresenceCode(0);
                // userTypeCd goes into UsrR2 with a "" fallback here, unlike
                // fromSearchMemberWithFlags and fromProfileInfo, which copy it unchanged.
                item.setUsrR2(!TextUtils.isEmpty(entry.userTypeCd) ? entry.userTypeCd : "");
                item.setBotProviderCode(!TextUtils.isEmpty(entry.botProviderCd) ? entry.botProviderCd : botProviderCode);
                // The only entry builder that copies the top flag and the bot group chat flag from
                // the entry instead of fixing them.
                item.setTop(entry.isTop);
                item.setBotGroupChat(entry.botGroupChat);

                boolean isMyEmail = false;

                // Both emails must be non-empty. The check compares the domain-stripped parts
                // whole, so only the user's own id counts as a match.
                if (!TextUtils.isEmpty(buddyModule.getMyEmail()) && !TextUtils.isEmpty(item.getEmail())) {
                    if (CommonUtils.stripEmailDomain(item.getEmail()).equals(CommonUtils.stripEmailDomain(buddyModule.getMyEmail()))) {
                        isMyEmail = true;
                    }
                }

                // Without a match no contact type is set here at all.
                if (isMyEmail) {
                    item.setContactType(ContactItem2.ContactType.TYPE_ME);
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }

        return item;
    }

    /**
     * Same as fromSearchMember, except that favorite, block, executive, addedMyPin and userTypeCd
     * come from the entry. userTypeCd is copied without a "" fallback, so a null stays null.
     */
    public static ContactItem2 fromSearchMemberWithFlags(SearchMemberEntry entry) {
        ContactItem2 item = new ContactItem2();

        if (entry != null) {
            String type = "NONE";
            String botProviderCode = "";

            item.setUserId(!TextUtils.isEmpty(entry.userID) ? entry.userID : "");
            item.setEpid(!TextUtils.isEmpty(entry.epid) ? entry.epid : "");
            item.setLocalName(entry.localName);
            item.setGlobalName(!TextUtils.isEmpty(entry.globalName) ? entry.globalName : "");
            item.setStatusMessage(!TextUtils.isEmpty(entry.statusMsg) ? entry.statusMsg : "");
            item.setDivision(!TextUtils.isEmpty(entry.department) ? entry.department : "");
            item.setCompany(!TextUtils.isEmpty(entry.companyName) ? entry.companyName : "");
            item.setPhoneNumber(!TextUtils.isEmpty(entry.phoneNumber) ? entry.phoneNumber : "");
            item.setBizNumber(!TextUtils.isEmpty(entry.bizNumber) ? entry.bizNumber : "");
            item.setEmail(!TextUtils.isEmpty(entry.email) ? entry.email : "");
            item.setImageUrl(!TextUtils.isEmpty(entry.profileImageUrl) ? entry.profileImageUrl : "");
            item.setPosition(!TextUtils.isEmpty(entry.position) ? entry.position : "");
            item.setFavorite(entry.favorite);
            item.setBlocked(entry.block);
            item.setNew(false);
            item.setExecutive(entry.isExecutive);
            item.setPinned(false);
            item.setPresenceCode(0);
            item.setUsrR2(entry.userTypeCd);
            item.setAddedMyPin(entry.addedMyPin);
            item.setUid(!TextUtils.isEmpty(entry.uid) ? entry.uid : "");
            item.setContactType(ContactItem2.ContactType.TYPE_PORTAL_GROUP);
            item.setTypeName(!TextUtils.isEmpty(entry.type) ? entry.type : type);
            item.setBotProviderCode(!TextUtils.isEmpty(entry.botProviderCd) ? entry.botProviderCd : botProviderCode);
            item.setBotGroupChat(false);
        }
        return item;
    }

    /**
     * Builds a TYPE_RECENT item from profile info and never returns null. Unlike the search
     * builders, the local name also gets the "" fallback, while userTypeCd is copied unchanged.
     */
    public static ContactItem2 fromProfileInfo(ProfileInfoEntry entry) {
        ContactItem2 item = new ContactItem2();

        if (entry != null) {
            String botProviderCode = "";

            // The profile user id is a long here, turned into a string; for example 1024 becomes
            // "1024". This builder therefore sets no empty id when the entry is non-null.
            item.setUserId(Long.toString(entry.userID));
            item.setEpid(!TextUtils.isEmpty(entry.epid) ? entry.epid : "");
            item.setLocalName(!TextUtils.isEmpty(entry.localName) ? entry.localName : "");
            item.setGlobalName(!TextUtils.isEmpty(entry.globalName) ? entry.globalName : "");
            item.setStatusMessage(!TextUtils.isEmpty(entry.statusMsg) ? entry.statusMsg : "");
            item.setDivision(!TextUtils.isEmpty(entry.department) ? entry.department : "");
            item.setCompany(!TextUtils.isEmpty(entry.companyName) ? entry.companyName : "");
            item.setPosition(!TextUtils.isEmpty(entry.position) ? entry.position : "");
            item.setPhoneNumber(!TextUtils.isEmpty(entry.phoneNumber) ? entry.phoneNumber : "");
            item.setBizNumber(!TextUtils.isEmpty(entry.bizNumber) ? entry.bizNumber : "");
            item.setEmail(!TextUtils.isEmpty(entry.email) ? entry.email : "");
            item.setImageUrl(!TextUtils.isEmpty(entry.profileImageUrl) ? entry.profileImageUrl : "");
            item.setFavorite(entry.favorite);
            item.setBlocked(entry.block);
            item.setNew(false);
            item.setExecutive(false);
            item.setPinned(false);
            item.setPresenceCode(0);
            item.setUsrR2(entry.userTypeCd);
            item.setContactType(ContactItem2.ContactType.TYPE_RECENT);
            item.setBotProviderCode(!TextUtils.isEmpty(entry.botProviderCd) ? entry.botProviderCd : botProviderCode);
            item.setBotGroupChat(false);
        }
        return item;
    }


    /**
     * Assembles the current user's item from the lifecycle module, the buddy module and the stored
     * presence value. It returns null if any lookup throws, and the error is logged only when
     * error logging is enabled.
     */
    public static ContactItem2 getMyContactItem() {

        Logger2.logWarning("getMyContactItem()", TAG);

        ContactItem2 item = null;
        try {
            String myUserID = Long.toString(ModuleManager.getInstance().getLifeCycleModule().getUserId());
            String myName = ModuleManager.getInstance().getBuddyModule().getMyName();
            String myEnglishName = ModuleManager.getInstance().getBuddyModule().getMyEnglishName();
            String myStatusMsg = ModuleManager.getInstance().getBuddyModule().getMyStatusMsg();
            String myDepartMent = ModuleManager.getInstance().getBuddyModule().getMyDepartment();
            String myCompany = ModuleManager.getInstance().getBuddyModule().getMyCompany();
            String myTel = ModuleManager.getInstance().getBuddyModule().getMyPhoneNumber();
            String myPhone = ModuleManager.getInstance().getBuddyModule().getMyBizNumber();
            String myPosition = ModuleManager.getInstance().getBuddyModule().getMyPosition();
            String myEmail = ModuleManager.getInstance().getBuddyModule().getMyEmail();
            // The stored value is cast to String; a value of another type throws
            // ClassCastException, which the catch below handles, so the method returns null.
            String presenceJson = (String) BuddyManager.getInstance().get(PrefKey3.PREF_PRESENCE);
            int presence = PresenceHelper.getPresenceCode(new com.lansabex.mysinglesquare.core.model.PresenceJsonEntity(presenceJson));
            String profileImageUrl = ModuleManager.getInstance().getBuddyModule().getMyProfileImageURL();
            String vChatCode = ModuleManager.getInstance().getBuddyModule().getMyVchatCd();

            // Only the English name is given a "" fallback; the other strings pass through as the
            // modules returned them. myTel holds the phone number and myPhone the biz number.
            item = new ContactItem2(myUserID, myName, TextUtils.isEmpty(myEnglishName) ? "" : myEnglishName, myStatusMsg, myDepartMent, myCompany
                    , myTel, myPhone, myEmail, myPosition
                    , presence, false, false, profileImageUrl, false, "", vChatCode, "");
            // Set after the constructor runs, so TYPE_ME is the item's final contact type.
            item.setContactType(ContactItem2.ContactType.TYPE_ME);
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("getMyContactItem: " + e.toString(), TAG);
            }
        }
        return item;
    }

}
