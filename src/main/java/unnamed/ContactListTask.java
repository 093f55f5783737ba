/*
 * Turns the contact list HTTP response into a single batch of content provider operations. Each
 * valid contact gets a user row and a person-id row, each group gets a group row plus its member
 * rows, and person ids missing from the response are deleted. The task then requests presence for
 * the listed users plus the current user, applies the batch under the buddy provider authority,
 * and posts a contact event. beforeRequest records the start time; afterRequest does nothing when
 * the connection failed or the result code is ERROR.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.ContactEntry;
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

public class ContactListTask extends AbstractBlueHttpTextTask {

    /**
     * The field is static and shared by every instance, so it holds the start time of the latest
     * request from any task.
     */
    public static long requestStartMillis = 0l;

    public ContactListTask(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/list [Request Time = ", "ApiTimeTest");
        requestStartMillis = System.currentTimeMillis();
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) throws UnsupportedEncodingException {
        Logger2.logVerbose("API = /contact/list [Response Time = ", "ApiTimeTest");
        if (responseEntry.isConnectionSuccess() == false || responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }
        System.currentTimeMillis();
        // The cast assumes the response object is a ContactAndGroupEntry; any other type throws
        // ClassCastException.
        ContactAndGroupEntry response = (ContactAndGroupEntry) responseEntry.getHttpResponseObject();

        // contactList collects the ids of valid contacts only; it drives both the NOT IN delete
        // and the presence request.
        ArrayList<String> contactList = new ArrayList<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // A null response object skips every write, the presence request and the event.
        if (response != null) {
            if (response.contactList != null) {
                addContacts(response, contactList, operations);
            }

            if (response.groupList != null) {
                addGroups(response, operations);
            }

            // 요청된 주소록에 없는 buddy를 삭제한다.
            if (contactList.size() > 0) {
                // The size check matters because buildNotInClause reads element 0. The delete is
                // added after all the inserts, so rows just inserted for listed ids survive it. An
                // empty contact list adds no delete at all, which leaves the stored rows
                // untouched.
                StringBuilder whereClause = buildNotInClause(contactList);
                operations.add(
                        ContentProviderOperation.newDelete(ContactsDataUriProvider.getContentUri()).withSelection(whereClause.toString(), null).build());
            }

            // 본인 추가
            contactList.add(Long.toString(ModuleManager.getInstance().getLifeCycleModule().getUserId().longValue()));
            if (contactList.size() > 0) {
                // The current user's id is appended after the delete clause is built, so it is
                // included in the presence request but not protected by the NOT IN list.
                ModuleManager.getInstance().getBuddyModule().getPresenceListByUserId(null, -1, contactList.toArray(new String[0]));
            }

            try {
                // applyBatch runs the operations in list order: contact inserts, then group
                // inserts, then the delete.
                CommonApplication.getAppContext().getContentResolver().applyBatch(BuddyProvider.getAuthority(), operations);

                // The DELETED event with an empty string is posted after every successful batch,
                // even when nothing was deleted; if applyBatch throws, the exception is logged and
                // no event is posted.
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ContactEvent(MessagingEvents.ContactEvent.ContactAction.DELETED, ""));
            } catch (RemoteException | OperationApplicationException e) {
                Logger2.logException(e, ContactListTask.class.getSimpleName());
            }
        }
    }

    /** TAG */
    public String TAG = ContactListTask.class.getSimpleName();

    /**
     * The first id is written once before the loop and once more inside it, which does not change
     * a NOT IN result. For example, ids ["7","9"] give "<column> NOT IN ( '7', '7', '9' )". An
     * empty list throws IndexOutOfBoundsException.
     */
    public final StringBuilder buildNotInClause(ArrayList<String> contactList) {
        StringBuilder sb = new StringBuilder();
        sb.append(ContactDbColumn.PERSON_ID + " NOT IN ( ");
        sb.append("'" + contactList.get(0) + "'");
        for (String userId : contactList) {
            sb.append(", " + "'" + userId + "'");
        }
        sb.append(" )");
        return sb;
    }

    /**
     * Contacts whose userID fails StringUtils.isValidUserId are logged and skipped entirely. Each
     * valid one adds its id to contactList and two inserts: a full user row, then a contacts-data
     * row that holds only the person id.
     */
    public final void addContacts(ContactAndGroupEntry response, ArrayList<String> contactList, ArrayList<ContentProviderOperation> operations)
            throws UnsupportedEncodingException {

        for (ContactEntry item : response.contactList) {

            if (StringUtils.isValidUserId(item.userID)) {

                Logger2.logDebug("userID : " + item.userID, TAG);
                Logger2.logDebug("epid : " + item.epid, TAG);

                contactList.add(item.userID);
                operations.add((buildContactInsert(item).build()));

                ContentProviderOperation.Builder cpoBuilder = ContentProviderOperation.newInsert(ContactsDataUriProvider.getContentUri());
                cpoBuilder.withValue(ContactDbColumn.PERSON_ID.getColumnName(), item.userID);
                operations.add(cpoBuilder.build());
            } else {
                Logger2.logError("IVALID USERID: " + item.userID, TAG);
            }
        }
    }

    /**
     * Each group adds one group-table insert, followed by one member insert per user id, each
     * linking the group id to that user.
     */
    public final void addGroups(ContactAndGroupEntry response, ArrayList<ContentProviderOperation> operations)
            throws UnsupportedEncodingException {

        for (GroupEntry item : response.groupList) {

            Logger2.logDebug("groupID : " + item.groupID, TAG);

            ContentProviderOperation.Builder groupBuilder = ContentProviderOperation.newInsert(ContactGroupTable.getContentUri());
            groupBuilder.withValue(ContactGroupColumn.ID.getValue(), item.groupID);
            groupBuilder.withValue(ContactGroupColumn.GROUP_NAME.getValue(), item.groupName);
            groupBuilder
                    .withValue(ContactGroupColumn.PROFILE_URL.getValue(), (TextUtils.isEmpty(item.imageUrl) ? "" : URLDecoder.decode(item.imageUrl, "UTF-8")));
            if (!TextUtils.isEmpty(item.order)) {
                // The order column is set only when the text is non-empty. A non-numeric value
                // such as "1a" throws NumberFormatException, which is unchecked and leaves
                // afterRequest.
                groupBuilder.withValue(ContactGroupColumn.ORDER.getValue(), Integer.parseInt(item.order));
            }
            operations.add(groupBuilder.build());

            // A group with a null member list still gets its group row.
            if (item.userIDList == null) {
                continue;
            }
            for (long userId : item.userIDList) {
                ContentProviderOperation.Builder memberBuilder = ContentProviderOperation.newInsert(ContactGroupMemberTable.getContentUri());
                memberBuilder.withValue(ContactGroupField.GROUP_ID.getValue(), item.groupID);
                memberBuilder.withValue(ContactGroupField.BUDDY_ID.getValue(), userId);
                operations.add(memberBuilder.build());
            }
        }
    }

    /**
     * Text fields that are missing become "". Flag strings map to 1 or 0, and presence and blocked
     * are always written as 0. A contact with no profile image URL also has its cached profile
     * image deleted.
     */
    public final ContentProviderOperation.Builder buildContactInsert(ContactEntry contact) throws UnsupportedEncodingException {
        String profileImageUrl;
        ContentProviderOperation.Builder buddyBuilder = ContentProviderOperation.newInsert(UserTable.getContentUri());

        buddyBuilder.withValue(UserProfileField.ID.getValue(), contact.userID);
        buddyBuilder.withValue(UserProfileField.EPID.getValue(), emptyIfNull(contact.epid));
        buddyBuilder.withValue(UserProfileField.LOCAL_NAME.getValue(), emptyIfNull(contact.localName));
        buddyBuilder.withValue(UserProfileField.GLOBAL_NAME.getValue(), emptyIfNull(contact.globalName));
        buddyBuilder.withValue(UserProfileField.NICK_NAME.getValue(), emptyIfNull(contact.nickName));
        buddyBuilder.withValue(UserProfileField.BY_NAME.getValue(), emptyIfNull(contact.byName));
        buddyBuilder.withValue(UserProfileField.STATUSMSG.getValue(), emptyIfNull(contact.statusMsg));
        buddyBuilder.withValue(UserProfileField.DIVISION.getValue(), emptyIfNull(contact.department));
        buddyBuilder.withValue(UserProfileField.DIVISION_EN.getValue(), emptyIfNull(contact.en_department));
        buddyBuilder.withValue(UserProfileField.COMPANY.getValue(), emptyIfNull(contact.companyName));
        buddyBuilder.withValue(UserProfileField.COMPANY_EN.getValue(), emptyIfNull(contact.en_companyName));
        buddyBuilder.withValue(UserProfileField.PHONENUMBER.getValue(), emptyIfNull(contact.phoneNumber));
        buddyBuilder.withValue(UserProfileField.BIZNUMBER.getValue(), emptyIfNull(contact.bizNumber));
        buddyBuilder.withValue(UserProfileField.VOIPNUMBER.getValue(), emptyIfNull(contact.voipNumber));
        buddyBuilder.withValue(UserProfileField.EMAIL.getValue(), emptyIfNull(contact.email));
        buddyBuilder.withValue(UserProfileField.POSITION.getValue(), emptyIfNull(contact.position));
        buddyBuilder.withValue(UserProfileField.POSITION_EN.getValue(), emptyIfNull(contact.en_position));
        buddyBuilder.withValue(UserProfileField.CHARGE.getValue(), emptyIfNull(contact.chargeBiz));
        buddyBuilder.withValue(UserProfileField.CHARGE_EN.getValue(), emptyIfNull(contact.en_chargeBiz));
        // Boolean.parseBoolean yields true only for a case-insensitive "true": "TRUE" gives 1,
        // while "yes" and null give 0.
        buddyBuilder.withValue(UserProfileField.FAVORITE.getValue(), Boolean.parseBoolean(contact.favorite) ? 1 : 0);
        buddyBuilder.withValue(UserProfileField.VIP.getValue(), Boolean.parseBoolean(contact.vip) ? 1 : 0);
        buddyBuilder.withValue(UserProfileField.EXECUTIVE.getValue(), Boolean.parseBoolean(contact.isExecutive) ? 1 : 0);
        buddyBuilder.withValue(UserProfileField.USR_R2.getValue(), emptyIfNull(contact.userTypeCd));
        buddyBuilder.withValue(UserProfileField.VCHATCD.getValue(), emptyIfNull(contact.vchatCd));
        buddyBuilder.withValue(UserProfileField.BOTPVDCD.getValue(), emptyIfNull(contact.botProviderCd));
        buddyBuilder.withValue(UserProfileField.BOTCOMMAND.getValue(), emptyIfNull(contact.botCommand));
        // The null check comes first because botGroupChat is a boxed Boolean, and unboxing null
        // would throw NullPointerException.
        buddyBuilder.withValue(UserProfileField.BOT_GROUP_CHAT.getValue(), contact.botGroupChat != null && contact.botGroupChat ? 1 : 0);

        // profileimage가 empty일 경우 profileimage cache를 지운다.
        if (TextUtils.isEmpty(contact.profileImageUrl)) {
            ProfileImageLoader.deleteBuddyProfileImage(contact.userID);
            profileImageUrl = "";
        } else {
            // Decoding turns percent escapes and '+' into characters; for example, "a%2Fb+c"
            // becomes "a/b c".
            profileImageUrl = URLDecoder.decode(contact.profileImageUrl, "UTF-8");
        }

        buddyBuilder.withValue(UserProfileField.IMGURL.getValue(), profileImageUrl);
        buddyBuilder.withValue(UserProfileField.IMG_MSEC.getValue(), contact.profileImgUpdateMsec);

        // These two columns are written as 0 for every contact, whatever the response holds.
        buddyBuilder.withValue(UserProfileField.PRESENCE.getValue(), 0);
        buddyBuilder.withValue(UserProfileField.BLOCKED.getValue(), 0);
        buddyBuilder.withValue(UserProfileField.PROFILE_UPDATE_MSEC.getValue(), contact.profileUpdateMsec);
        return buddyBuilder;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so both return ""; any other value is
     * returned unchanged.
     */
    public final String emptyIfNull(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

}
