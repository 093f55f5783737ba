/*
 * Fetches profiles for a set of user ids and writes each returned contact into the local buddy
 * provider. beforeRequest turns userIds into a JSON contact list and encrypts it under one policy
 * grade. For every contact with a non-empty user id, afterRequest builds a user-row insert and a
 * person insert, applies them as one batch, posts a contact-added event and, for bot-type users,
 * may log a menu event. The put helpers fill builder columns, turning null or empty strings into
 * "" and booleans into 1 or 0, and must all run before the builder is built. Blocked bots in the
 * response are only logged.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.ContactEntry;
import com.lansabex.common.entry.contact.ContactListEntry;
import com.lansabex.common.entry.contact.UserEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ContactUserSyncTask extends AbstractBlueHttpTextTask {
    public final String className = ContactUserSyncTask.class.getSimpleName();
    /**
     * Raw user ids from the caller. Each one must parse as a long, or beforeRequest throws
     * NumberFormatException.
     */
    public String[] userIds;

    public ContactUserSyncTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, String[] userIds) {
        super(blueHttpTextRequestEntry);
        this.userIds = userIds;
    }

    /**
     * Applies one contact's operations against the buddy provider authority. The ADDED event is
     * posted only if applyBatch returns without throwing. Either checked failure is logged, so the
     * caller's loop goes on to the next contact.
     */
    public final void applyContactBatch(ArrayList<ContentProviderOperation> list, ContactEntry contactEntry) {
        try {
            CommonApplication.getAppContext().getContentResolver().applyBatch(
                    BuddyProvider.getAuthority(), list);
            MessagingEvents.getSharedHelper().post(
                    new MessagingEvents.ContactEvent(
                            MessagingEvents.ContactEvent.ContactAction.ADDED, contactEntry.userID));
        } catch (RemoteException e) {
            Logger2.logException(e, ContactUserSyncTask.class.getSimpleName());
        } catch (OperationApplicationException e) {
            Logger2.logException(e, ContactUserSyncTask.class.getSimpleName());
        }
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) throws UnsupportedEncodingException {
        Logger2.logVerbose("API = /contact/user [Response Time = ", "ApiTimeTest");
        if (blueHttpTextResponseEntry.isConnectionSuccess() && blueHttpTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {

            ContactAndGroupEntry contactAndGroupEntry;
            contactAndGroupEntry = (ContactAndGroupEntry) blueHttpTextResponseEntry.getHttpResponseObject();
            // One list is reused for every contact and cleared after each batch.
            ArrayList<ContentProviderOperation> operations = new ArrayList();
            ContentProviderOperation.Builder builder;
            if (contactAndGroupEntry.contactList != null) {
                for (ContactEntry contactEntry : contactAndGroupEntry.contactList) {
                    // A contact without a user id gets no rows and no event; it is only logged.
                    if (StringUtils.isNotEmpty(contactEntry.userID)) {
                        boolean isBot = false;
                        Logger2.logDebug("userID : " + contactEntry.userID, className);
                        builder = ContentProviderOperation.newInsert(UserTable.getContentUri());
                        putNameValues(contactEntry, builder);
                        putCompanyValues(contactEntry, builder);
                        putContactInfoValues(contactEntry, builder);
                        putFlagValues(contactEntry, builder);
                        putBotValues(contactEntry, builder);
                        // Starts as "" so that a contact with no image URL stores an empty string
                        // in IMGURL.
                        String profileUrl = "";
                        profileUrl = resolveProfileImage(contactEntry, profileUrl);
                        builder.withValue(UserProfileField.IMGURL.getValue(), profileUrl);
                        // IMG_MSEC and PROFILE_UPDATE_MSEC copy the server's timestamps as given.
                        builder.withValue(UserProfileField.IMG_MSEC.getValue(), contactEntry.profileImgUpdateMsec);
                        // New rows start with presence 0, not blocked, and NEW set to 1.
                        builder.withValue(UserProfileField.PRESENCE.getValue(), 0);
                        builder.withValue(UserProfileField.BLOCKED.getValue(), 0);
                        builder.withValue(UserProfileField.NEW.getValue(), 1);
                        builder.withValue(UserProfileField.PROFILE_UPDATE_MSEC.getValue(), contactEntry.profileUpdateMsec);
                        operations.add(builder.build());

                        // person 추가
                        builder = ContentProviderOperation.newInsert(ContactsDataUriProvider.getContentUri());
                        // Keyed by the same userID as the user row, so both inserts describe one
                        // contact.
                        builder.withValue(ContactDbColumn.PERSON_ID.getColumnName(), contactEntry.userID);
                        operations.add(builder.build());

                        // Each contact is applied as its own batch, so a failure for one contact
                        // leaves the earlier ones committed. Clearing afterwards keeps the next
                        // batch from applying these operations again.
                        applyContactBatch(operations, contactEntry);
                        operations.clear();

                        // Type codes B, N and P count as bots. A null code means the contact is
                        // not a bot.
                        if (contactEntry.userTypeCd != null && (contactEntry.userTypeCd.equals("B")
                                || contactEntry.userTypeCd.equals("N") || contactEntry.userTypeCd.equals("P"))) {
                            isBot = true;
                        }
                        applyBotMenu(contactEntry, isBot);

                    } else {
                        Logger2.logError("IVALID USERID: " + contactEntry.userID, className);
                    }
                }
            }
            // Runs even when contactList is null, after all inserts are done.
            logBlockedBots(contactAndGroupEntry);
        }
    }

    /**
     * When the contact has no image URL, this deletes the stored buddy profile image for that user
     * and returns profileUrl unchanged. Otherwise it returns the URL percent-decoded as UTF-8:
     * "a%20b.png" becomes "a b.png", and a '+' also becomes a space.
     */
    public final String resolveProfileImage(ContactEntry contactEntry, String profileUrl) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(contactEntry.profileImageUrl)) {
            ProfileImageLoader.deleteBuddyProfileImage(contactEntry.userID);
        } else {
            profileUrl = URLDecoder.decode(contactEntry.profileImageUrl, "UTF-8");
        }
        return profileUrl;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/user [Request Time = ", "ApiTimeTest");
        BlueJsonParser parser = new BlueJsonParser();
        ContactListEntry contactListEntry = new ContactListEntry();
        // With null or no ids, contactList is never assigned, and the entry is serialized as it
        // was constructed.
        if (userIds != null && userIds.length > 0) {
            contactListEntry.contactList = new ArrayList();
            for (String id : userIds) {
                UserEntry user = new UserEntry();
                // Each id string is parsed as a long, so "1024" becomes 1024L.
                user.userID = Long.parseLong(id);
                contactListEntry.contactList.add(user);
            }

        }
        String jsonInfo = parser.serialize(contactListEntry);

        // The policy value is compared with "11" ignoring case. Any other grade sends the JSON
        // unchanged.
        if ("11".equalsIgnoreCase((String) PolicyManager.getInstance().get(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {
            // Under grade code "11", the serialized body is passed through encryptWithSeedKey,
            // keyed by the access token, before it is sent.
            jsonInfo = MediaFileUtils.encryptWithSeedKey(jsonInfo, MigratoryUtils.getAccessToken4());
        }

        // The body is logged, encrypted or not, only when this debug level is on.
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(jsonInfo.toString(), className);
        }
        return jsonInfo;
    }

    /**
     * Only the part before the first '@' is matched against a fixed set of names, ignoring case,
     * and an email without '@' is compared whole. Returns null for a null or empty email and for
     * any name not listed.
     */
    public final String botMenuCode(String email) {
        if (TextUtils.isEmpty(email)) {
            return null;
        }

        String emailAddress = email.split("@")[0];
        if (emailAddress.equalsIgnoreCase("eks.dsbot")) {
            return "m_ct_mn_brity_dseks";
        } else if (emailAddress.equalsIgnoreCase("brity.knoxbot")) {
            return "m_ct_mn_brity_brity";
        } else if (emailAddress.equalsIgnoreCase("brity.dev")) {
            return "m_ct_mn_brity_dev";
        } else if (emailAddress.equalsIgnoreCase("menu.welstorybot")) {
            return "m_ct_mn_brity_welstory";
        } else if (emailAddress.equalsIgnoreCase("brity.smartofficebot")) {
            return "m_ct_mn_brity_cpguide";
        } else if (emailAddress.equalsIgnoreCase("chatops.knoxefssbot")) {
            return "m_ct_mn_brity_efss";
        } else if (emailAddress.equalsIgnoreCase("chatops.knoxemmbot")) {
            return "m_ct_mn_brity_emm";
        } else if (emailAddress.equalsIgnoreCase("chatops.knoxmeetingb")) {
            return "m_ct_mn_brity_meeting";
        } else if (emailAddress.equalsIgnoreCase("chatops.knoxportalbo")) {
            return "m_ct_mn_brity_knoxportal";
        } else if (emailAddress.equalsIgnoreCase("chatops.nexshopbot")) {
            return "m_ct_mn_brity_nexshop";
        } else if (emailAddress.equalsIgnoreCase("chatops.squareportal")) {
            return "m_ct_mn_brity_sqportal";
        } else if (emailAddress.equalsIgnoreCase("testopia.bot")) {
            return "m_ct_mn_brity_testopia";
        }
        return null;
    }

    /**
     * Blocked bots are never written to the provider; each one is only logged at debug level.
     */
    public final void logBlockedBots(ContactAndGroupEntry contactAndGroupEntry) {
        if (contactAndGroupEntry.blockedChatBotList != null) {
            for (ContactEntry blockedContactEntry : contactAndGroupEntry.blockedChatBotList) {
                Logger2.logDebug("Bot userID : " + blockedContactEntry.userID + " can not added", className);
            }
        }
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case, so null, "1" or "yes"
     * all store 0.
     */
    public final void putFlagValues(ContactEntry contactEntry, ContentProviderOperation.Builder builder) {
        builder.withValue(UserProfileField.CHARGE_EN.getValue(), TextUtils.isEmpty(contactEntry.en_chargeBiz) ? "" : contactEntry.en_chargeBiz);
        builder.withValue(UserProfileField.FAVORITE.getValue(), Boolean.parseBoolean(contactEntry.favorite) ? 1 : 0);
        builder.withValue(UserProfileField.VIP.getValue(), Boolean.parseBoolean(contactEntry.vip) ? 1 : 0);
        builder.withValue(UserProfileField.EXECUTIVE.getValue(), Boolean.parseBoolean(contactEntry.isExecutive) ? 1 : 0);
        // USR_R2 stores the user type code, the same code afterRequest uses to mark bots.
        builder.withValue(UserProfileField.USR_R2.getValue(), TextUtils.isEmpty(contactEntry.userTypeCd) ? "" : contactEntry.userTypeCd);
    }

    /**
     * ID takes userID as is. Each name field stores "" when its source is null or empty, so no
     * column is left null.
     */
    public final void putNameValues(ContactEntry contactEntry, ContentProviderOperation.Builder builder) {
        builder.withValue(UserProfileField.ID.getValue(), contactEntry.userID);
        builder.withValue(UserProfileField.LOCAL_NAME.getValue(), TextUtils.isEmpty(contactEntry.localName) ? "" : contactEntry.localName);
        builder.withValue(UserProfileField.GLOBAL_NAME.getValue(), TextUtils.isEmpty(contactEntry.globalName) ? "" : contactEntry.globalName);
        builder.withValue(UserProfileField.NICK_NAME.getValue(), TextUtils.isEmpty(contactEntry.nickName) ? "" : contactEntry.nickName);
        builder.withValue(UserProfileField.BY_NAME.getValue(), TextUtils.isEmpty(contactEntry.byName) ? "" : contactEntry.byName);
    }

    /**
     * Status, division, company and number fields follow the same rule: a null or empty value
     * becomes "".
     */
    public final void putCompanyValues(ContactEntry contactEntry, ContentProviderOperation.Builder builder) {
        builder.withValue(UserProfileField.STATUSMSG.getValue(), TextUtils.isEmpty(contactEntry.statusMsg) ? "" : contactEntry.statusMsg);
        builder.withValue(UserProfileField.DIVISION.getValue(), TextUtils.isEmpty(contactEntry.department) ? "" : contactEntry.department);
        builder.withValue(UserProfileField.DIVISION_EN.getValue(), TextUtils.isEmpty(contactEntry.en_department) ? "" : contactEntry.en_department);
        builder.withValue(UserProfileField.COMPANY.getValue(), TextUtils.isEmpty(contactEntry.companyName) ? "" : contactEntry.companyName);
        builder.withValue(UserProfileField.COMPANY_EN.getValue(), TextUtils.isEmpty(contactEntry.en_companyName) ? "" : contactEntry.en_companyName);
        builder.withValue(UserProfileField.PHONENUMBER.getValue(), TextUtils.isEmpty(contactEntry.phoneNumber) ? "" : contactEntry.phoneNumber);
        builder.withValue(UserProfileField.BIZNUMBER.getValue(), TextUtils.isEmpty(contactEntry.bizNumber) ? "" : contactEntry.bizNumber);
    }

    public final void putBotValues(ContactEntry contactEntry, ContentProviderOperation.Builder builder) {
        builder.withValue(UserProfileField.VCHATCD.getValue(), TextUtils.isEmpty(contactEntry.vchatCd) ? "" : contactEntry.vchatCd);
        builder.withValue(UserProfileField.BOTPVDCD.getValue(), TextUtils.isEmpty(contactEntry.botProviderCd) ? "" : contactEntry.botProviderCd);
        builder.withValue(UserProfileField.BOTCOMMAND.getValue(), TextUtils.isEmpty(contactEntry.botCommand) ? "" : contactEntry.botCommand);
        // botGroupChat is a Boolean that may be null. Null or false stores 0, and true stores 1.
        builder.withValue(UserProfileField.BOT_GROUP_CHAT.getValue(), (contactEntry.botGroupChat != null && contactEntry.botGroupChat.booleanValue()) ? 1 : 0);
    }

    public final void putContactInfoValues(ContactEntry contactEntry, ContentProviderOperation.Builder builder) {
        builder.withValue(UserProfileField.VOIPNUMBER.getValue(), TextUtils.isEmpty(contactEntry.voipNumber) ? "" : contactEntry.voipNumber);
        builder.withValue(UserProfileField.EMAIL.getValue(), TextUtils.isEmpty(contactEntry.email) ? "" : contactEntry.email);
        builder.withValue(UserProfileField.POSITION.getValue(), TextUtils.isEmpty(contactEntry.position) ? "" : contactEntry.position);
        builder.withValue(UserProfileField.POSITION_EN.getValue(), TextUtils.isEmpty(contactEntry.en_position) ? "" : contactEntry.en_position);
        builder.withValue(UserProfileField.CHARGE.getValue(), TextUtils.isEmpty(contactEntry.chargeBiz) ? "" : contactEntry.chargeBiz);
    }

    /**
     * Logs a menu event only when the contact is a bot and its email maps to a menu code; in every
     * other case it does nothing.
     */
    public final void applyBotMenu(ContactEntry contactEntry, boolean isBot) {
        if (isBot) {
            String menuCode = botMenuCode(contactEntry.email);
            if (menuCode != null) {
                MigratoryUtils.logVchatEvent(menuCode);
            }
        }
    }
}
