/*
 * Handles the contact delta response by turning it into one batch of content-provider operations
 * on the buddy database. beforeRequest stamps the shared lastRequestTime. afterRequest runs only
 * after a successful connection whose result code is not ERROR: it queues deletes from deleteList,
 * then user and contacts-data inserts from contactList, then group and membership inserts from
 * groupList, and applies the whole list with a single applyBatch. The server's syncTime is saved
 * to the policy store only after that batch succeeds. Events and cached profile image deletions
 * happen while operations are queued, before the batch runs.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.ContactEntry;
import com.lansabex.common.entry.contact.DeleteEntry;
import com.lansabex.common.entry.contact.GroupEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ContactDeltaTask extends AbstractBlueHttpTextTask {
    /**
     * Static, so every instance of the task shares it; it holds the wall-clock start of the most
     * recent request in milliseconds and stays 0 until the first request.
     */
    public static long lastRequestTime = 0L;

    public String tag = ContactDeltaTask.class.getSimpleName();

    public ContactDeltaTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/delta [Request Time = ", "ApiTimeTest");
        lastRequestTime = System.currentTimeMillis();
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry)
            throws UnsupportedEncodingException {
        Logger2.logVerbose("API = /contact/delta [Response Time = ", "ApiTimeTest");

        // Both checks must pass; a failed connection or an ERROR result code leaves the database
        // and the stored sync time untouched.
        if (responseEntry.isConnectionSuccess()) {
            if (responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                System.currentTimeMillis();
                // The cast requires the response object to be a ContactAndGroupEntry; any other
                // type throws ClassCastException here.
                ContactAndGroupEntry retValue = (ContactAndGroupEntry) responseEntry.getHttpResponseObject();

                ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

                if (retValue != null) {
                    // Deletes are queued first, and applyBatch runs operations in list order, so a
                    // record that is deleted and sent again in the same delta ends up inserted.
                    // The member events below are posted whenever their list is present, even if
                    // it is empty, and before the batch is applied.
                    if (retValue.deleteList != null) {
                        deleteContacts(retValue, operationList);
                        MessagingEvents.getSharedHelper().post(new MessagingEvents.MemberChangeEvent(MessagingEvents.MemberChangeEvent.MemberChangeType.MEMBER_CHANGED));
                    }

                    if (retValue.contactList != null) {
                        insertContacts(retValue, operationList);
                    }

                    if (retValue.groupList != null) {
                        insertGroups(retValue, operationList);
                        MessagingEvents.getSharedHelper().post(new MessagingEvents.MemberChangeEvent(MessagingEvents.MemberChangeEvent.MemberChangeType.ADDED));
                    }

                    try {
                            // All queued operations go to the BuddyProvider authority in one call;
                            // an empty list still reaches applyBatch.
                            CommonApplication.getAppContext().getContentResolver().applyBatch(
                                    BuddyProvider.getAuthority(), operationList);

                        // Reached only when applyBatch returns without throwing; on
                        // RemoteException or OperationApplicationException the error is logged and
                        // the previous sync time stays.
                        PolicyManager.getInstance().put(PreferenceKey.CONTACT_SYNC_TIME, retValue.syncTime);
                    } catch (RemoteException | OperationApplicationException e) {
                        Logger2.logException(e, ContactDeltaTask.class.getSimpleName());
                    }
                }
            }
        }
    }

    /**
     * Builds a delete for one entry, chosen by code type: C removes the contacts-data row of
     * userID and its cached buddy image, M removes the membership row for groupID and userID, and
     * G removes the group row and its cached group image. Any other code returns the builder
     * passed in unchanged, which is null from deleteContacts, so that entry is skipped. compareTo
     * here is an exact, case-sensitive match, and codeType must be non-null.
     */
    public final ContentProviderOperation.Builder buildDeleteOperation(DeleteEntry deleteEntry, ContentProviderOperation.Builder builder) {
        if (deleteEntry.codeType.compareTo("C") == 0) {
            builder = ContentProviderOperation.newDelete(
                    ContactsDataUriProvider.getContentUri()).withSelection(
                    ContactDbColumn.PERSON_ID + " = ?", new String[]{deleteEntry.userID});
            // The image is deleted at once, not as part of the batch, so it is gone even if
            // applyBatch later fails.
            ProfileImageLoader.deleteBuddyProfileImage(deleteEntry.userID);
        } else if (deleteEntry.codeType.compareTo("M") == 0) {
            builder = ContentProviderOperation.newDelete(
                    ContactGroupMemberTable.getContentUri()).withSelection(
                    ContactGroupField.GROUP_ID + " = ? AND " + ContactGroupField.BUDDY_ID + " = ?", new String[]{deleteEntry.groupID, deleteEntry.userID});
        } else if (deleteEntry.codeType.compareTo("G") == 0) {
            builder = ContentProviderOperation.newDelete(
                    ContactGroupTable.getContentUri()).withSelection(
                    ContactGroupColumn.ID + " = ?", new String[]{deleteEntry.groupID});
            ProfileImageLoader.deleteGroupProfileImage(deleteEntry.groupID);
        }

        return builder;
    }

    /**
     * Builds the user-table insert for one contact. String fields go through emptyIfNull, so
     * columns receive empty text instead of null; flag strings go through Boolean.parseBoolean, so
     * only true in any letter case stores 1 and null stores 0. Presence and blocked are written as
     * 0 on every insert. userID must parse as a long for the image-time step.
     */
    public final ContentProviderOperation.Builder buildContactInsert(ContactEntry contactEntry) throws UnsupportedEncodingException {
        Logger2.logDebug("userID : " + contactEntry.userID, tag);
        Logger2.logDebug("epid : " + contactEntry.epid, tag);

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(UserTable.getContentUri());
        builder.withValue(UserProfileField.ID.getValue(), contactEntry.userID);
        builder.withValue(UserProfileField.EPID.getValue(), emptyIfNull(contactEntry.epid));
        builder.withValue(UserProfileField.LOCAL_NAME.getValue(), emptyIfNull(contactEntry.localName));
        builder.withValue(UserProfileField.GLOBAL_NAME.getValue(), emptyIfNull(contactEntry.globalName));
        builder.withValue(UserProfileField.NICK_NAME.getValue(), emptyIfNull(contactEntry.nickName));
        builder.withValue(UserProfileField.BY_NAME.getValue(), emptyIfNull(contactEntry.byName));
        builder.withValue(UserProfileField.STATUSMSG.getValue(), emptyIfNull(contactEntry.statusMsg));
        builder.withValue(UserProfileField.DIVISION.getValue(), emptyIfNull(contactEntry.department));
        builder.withValue(UserProfileField.DIVISION_EN.getValue(), emptyIfNull(contactEntry.en_department));
        builder.withValue(UserProfileField.COMPANY.getValue(), emptyIfNull(contactEntry.companyName));
        builder.withValue(UserProfileField.COMPANY_EN.getValue(), emptyIfNull(contactEntry.en_companyName));
        builder.withValue(UserProfileField.PHONENUMBER.getValue(), emptyIfNull(contactEntry.phoneNumber));
        builder.withValue(UserProfileField.BIZNUMBER.getValue(), emptyIfNull(contactEntry.bizNumber));
        builder.withValue(UserProfileField.VOIPNUMBER.getValue(), emptyIfNull(contactEntry.voipNumber));
        builder.withValue(UserProfileField.EMAIL.getValue(), emptyIfNull(contactEntry.email));
        builder.withValue(UserProfileField.POSITION.getValue(), emptyIfNull(contactEntry.position));
        builder.withValue(UserProfileField.POSITION_EN.getValue(), emptyIfNull(contactEntry.en_position));
        builder.withValue(UserProfileField.CHARGE.getValue(), emptyIfNull(contactEntry.chargeBiz));
        builder.withValue(UserProfileField.CHARGE_EN.getValue(), emptyIfNull(contactEntry.en_chargeBiz));
        builder.withValue(UserProfileField.FAVORITE.getValue(), Boolean.parseBoolean(contactEntry.favorite)?1:0);
        builder.withValue(UserProfileField.VIP.getValue(), Boolean.parseBoolean(contactEntry.vip)?1:0);
        builder.withValue(UserProfileField.EXECUTIVE.getValue(), Boolean.parseBoolean(contactEntry.isExecutive)?1:0);
        builder.withValue(UserProfileField.USR_R2.getValue(), emptyIfNull(contactEntry.userTypeCd));
        builder.withValue(UserProfileField.VCHATCD.getValue(), emptyIfNull(contactEntry.vchatCd));
        builder.withValue(UserProfileField.BOTPVDCD.getValue(), emptyIfNull(contactEntry.botProviderCd));
        builder.withValue(UserProfileField.BOTCOMMAND.getValue(), emptyIfNull(contactEntry.botCommand));
        // botGroupChat is a boxed Boolean, so null is checked before unboxing and stored as 0.
        builder.withValue(UserProfileField.BOT_GROUP_CHAT.getValue(),
                (contactEntry.botGroupChat != null && contactEntry.botGroupChat)?1:0);
        String imgUrl  = "";
        // An empty or null URL removes the cached image and stores empty text; otherwise the URL
        // is decoded as UTF-8, so a%20b becomes a b.
        if(TextUtils.isEmpty(contactEntry.profileImageUrl)){
            ProfileImageLoader.deleteBuddyProfileImage(contactEntry.userID);
        } else{
            imgUrl = URLDecoder.decode(contactEntry.profileImageUrl, "UTF-8");
        }
        // A PROFILE_CHANGED event goes out for every contact built, before the batch is applied,
        // carrying the decoded URL or empty text.
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ContactEvent(MessagingEvents.ContactEvent.ContactAction.PROFILE_CHANGED, contactEntry.userID, imgUrl, false));
        builder.withValue(UserProfileField.IMGURL.getValue(), imgUrl);

            builder.withValue(UserProfileField.IMG_MSEC.getValue(),
                    syncProfileImageTime(Long.parseLong(contactEntry.userID),
                            contactEntry.profileImgUpdateMsec));

        builder.withValue(UserProfileField.PRESENCE.getValue(), 0);
        builder.withValue(UserProfileField.BLOCKED.getValue(), 0);
        builder.withValue(UserProfileField.PROFILE_UPDATE_MSEC.getValue(), contactEntry.profileUpdateMsec);
        return builder;
    }
    /**
     * Looks up the stored image time for userId through the buddy module and compares it with
     * imgMsec; when the stored value is smaller, the cached buddy image is deleted. imgMsec is
     * returned in every case and becomes the new IMG_MSEC. Example: stored 1000 and incoming 2000
     * deletes the image and returns 2000; stored 2000 and incoming 2000 keeps it and returns 2000.
     */
    public final long syncProfileImageTime(long userId , long imgMsec) {
        String sep = String.valueOf(ModuleManager.getInstance().getBuddyModule().
                getProfileImageMsec(CommonApplication.getAppContext().getContentResolver(),
                        null,
        new String[]{String.valueOf(userId)},
        null));
        long playStoreSep = imgMsec;

        Logger2.logDebug("updateProfileImage() Old: " + sep + " / New:" + playStoreSep, tag);
        if (Long.valueOf(sep) < playStoreSep){
            //new profile
            ProfileImageLoader.deleteBuddyProfileImage(String.valueOf(userId));
        }

        return playStoreSep;

    }

    /**
     * Each contact with a valid id adds two inserts in this order: the user row, then a
     * contacts-data row keyed by PERSON_ID, the row that a C delete removes. Invalid ids are
     * logged and add no operations.
     */
    public final void insertContacts(ContactAndGroupEntry ret, ArrayList<ContentProviderOperation> operationList) throws UnsupportedEncodingException {
        for (ContactEntry contactEntry : ret.contactList) {
            if (StringUtils.isValidUserId(contactEntry.userID)) {
                operationList.add(buildContactInsert(contactEntry).build());

                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(ContactsDataUriProvider.getContentUri());
                builder.withValue(ContactDbColumn.PERSON_ID.getColumnName(), contactEntry.userID);
                operationList.add(builder.build());
            } else {
                Logger2.logError("IVALID USERID: " + contactEntry.userID, tag);
            }
        }
    }


    /**
     * Each delete entry becomes at most one operation; an entry with an unknown code type gets
     * null from buildDeleteOperation and is left out.
     */
    public final void deleteContacts(ContactAndGroupEntry ret, ArrayList<ContentProviderOperation> operationList) {
        for (DeleteEntry entry : ret.deleteList) {
            Logger2.logDebug("DeleteEntry : " + entry.codeType + ", "  + entry.groupID + ", " + entry.userID, tag);

            ContentProviderOperation.Builder builder = buildDeleteOperation(entry, null);
            if (builder != null) {
                operationList.add(builder.build());
            }
        }
    }

    /**
     * Each group adds its group row, then one membership row per user id. A null imageUrl is
     * stored as empty text, otherwise it is URL-decoded. The order must be numeric text because
     * Integer.parseInt throws on anything else, and an empty order leaves the column unset. A null
     * userIDList gives a group with no membership inserts.
     */
    public final void insertGroups(ContactAndGroupEntry ret, ArrayList<ContentProviderOperation> operationList) throws UnsupportedEncodingException {
        for (GroupEntry groupEntry : ret.groupList) {
            Logger2.logDebug("groupID : " + groupEntry.groupID, tag);

            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                    ContactGroupTable.getContentUri());
            builder.withValue(ContactGroupColumn.ID.getValue(), groupEntry.groupID);
            builder.withValue(ContactGroupColumn.GROUP_NAME.getValue(), groupEntry.groupName);

            String imageUrl = groupEntry.imageUrl;
            if (imageUrl != null){
                imageUrl = URLDecoder.decode(imageUrl, "UTF-8");
            }else{
                imageUrl = "";
            }
            builder.withValue(ContactGroupColumn.PROFILE_URL.getValue(), imageUrl);

            // 그룹 정렬순 저장
            if(!TextUtils.isEmpty(groupEntry.order)){
                builder.withValue(ContactGroupColumn.ORDER.getValue(), Integer.parseInt(groupEntry.order));
            }
            operationList.add(builder.build());

            if (groupEntry.userIDList == null) {
                continue;
            }

            for (long userId : groupEntry.userIDList) {
                builder = ContentProviderOperation.newInsert(
                        ContactGroupMemberTable.getContentUri());
                builder.withValue(ContactGroupField.GROUP_ID.getValue(), groupEntry.groupID);
                builder.withValue(ContactGroupField.BUDDY_ID.getValue(), userId);
                operationList.add(builder.build());
            }
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and empty text, so both give empty text, and any
     * other value comes back as it is.
     */
    public final String emptyIfNull(String value) {
        if (TextUtils.isEmpty(value)) return "";
        return value;
    }


}
