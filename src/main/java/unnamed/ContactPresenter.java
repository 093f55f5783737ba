/*
 * Searches phone-book entries and fetches presence on a background executor, and writes the fields
 * of a ChatMessageData into the Android Contacts provider. searchContacts and queryPresence wrap
 * the private workers in Runnables for getExecutor(). Results reach the UI only through getView(),
 * which yields null once the weakly held view is gone or detached. The contact side maps message
 * fields onto contact data kinds: receive time as a work email, send time as a work phone,
 * mentions as mobile numbers, readers as work numbers, file URL as a postal address, and sender
 * name, quote id and link URL as an organization. saveContact and syncCard pick insert or update,
 * and the resulting ContentProviderOperation batches go to the ContentResolver or to the view's
 * applyBatch2.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.entry.contact.PhoneBook;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Contact Presenter
 * 1) 연락처 관리
 * 2) Presence 관리
 */
public class ContactPresenter extends BackgroundExecutorBase {
    /**
     * Weak so the presenter does not keep a destroyed view reachable; read it through getView(),
     * never directly.
     */
    public WeakReference<PollViewCallback> viewRef;
    public PresenceApi contactRepo;
    /**
     * Taken from the module manager's buddy module at construction and passed to every
     * presence-list request.
     */
    public ContactService presenceManager;

    public ContactPresenter(PollViewCallback pollView, PresenceApi repository) {
        this.viewRef = new WeakReference<>(pollView);
        this.contactRepo = repository;
        presenceManager = ModuleManager.getInstance().getBuddyModule();
    }

    /**
     * 연락처 검색
     */
    private void searchPhoneBook(String pattern) {
        // Runs on the executor thread via searchTask; a null and an empty result both end in the
        // no-result message.
        ArrayList<PhoneBook> ret = contactRepo.getPhoneBooks(pattern);
        // If the view is detached or collected, the search result is dropped without notice.
        if (getView() != null) {
            if (ret != null && ret.size() > 0) {
                getView().updateList(toContactItems(ret));
            } else {
                getView().showMessage(R.string.contact_phonebook_no_result);
            }
        }
    }

    /**
     * Presence 요청
     */
    private void fetchPresence(ArrayList uids) {
        // Runs on the executor thread via presenceTask; the request is made even if the view is
        // already gone.
        WebResponse<PresenceListEntry> response = contactRepo.getPresenceList(presenceManager, uids);
        if (getView() != null) {
            // Any result code other than ERROR counts as success, and the body may still be null,
            // hence the checks below.
            if (response.getHttpResultCode() != HttpResultCode.ERROR) {
                // 성공
                PresenceListEntry presenceEntryList = response.getResponseBody();
                if (presenceEntryList != null) {
                    ArrayList<PresenceEntry> pList = presenceEntryList.pList;
                    if (pList != null && !pList.isEmpty()) {
                        // Only the first presence entry is used, even when several uids were
                        // requested.
                        PresenceEntry p = pList.get(0);
                        //Presence 코드
                        PresenceJsonEntity json = PresenceHelper.toJsonEntity(p);
                        // The numeric presence code is derived from the JSON entity form of the
                        // entry, not from the entry itself.
                        int presence = PresenceHelper.getPresenceCode(json);

                        //저장
                        PresenceHelper.updateSavedPresence(p);
                        // Read after updateSavedPresence(p), and the view then receives this end
                        // time together with the presence code.
                        long endTimeInMillis = PresenceHelper.getSavedConfEndTime();

                        // 뷰 업데이트
                        getView().updateMessageId(presence, endTimeInMillis);

                    }
                }
            } else {
                // 에러
                response.getErrorResponseBody();
            }
        }
    }

    /**
     * Joins with a single space and trims; the result is "" when nothing but spaces remains.
     * Example: ("Kim", "") gives "Kim " and then "Kim", ("", "") gives " " and then "". A null
     * part becomes the text "null", and only spaces are stripped for the emptiness test, not tabs.
     */
    public String joinName(String familyName, String firstName) {
        String fullName = familyName + " " + firstName;
        fullName = fullName.replaceAll(" ", "").length() > 0 ? fullName.trim() : "";
        return fullName;
    }

    /** 받은시간 (이메일로 설정) */
    public final ContentValues buildEmailValues(ChatMessageData chatMessageData) {
        // Stores the message receive time in the Email DATA column, typed as a work email, so the
        // row is keyed by the Email mime type.
        ContentValues map = new ContentValues();
        map.put(CommonDataKinds.Email.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        map.put(CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK);
        map.put(CommonDataKinds.Email.DATA, chatMessageData.getReceiveTime());
        return map;
    }

    /** 전송시간 (전화번호로 설정) */
    public final ContentValues buildPhoneValues(ChatMessageData chatMessageData) {
        // Stores the send time as the NUMBER of a work-type phone row.
        ContentValues map = new ContentValues();
        map.put(CommonDataKinds.Phone.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        map.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_WORK);
        map.put(CommonDataKinds.Phone.NUMBER, chatMessageData.getSendTime());
        return map;
    }

    /**
     * Builds one mobile-type phone row per mention, in list order; a null mention list throws, so
     * buildContentValues checks it first.
     */
    public final ArrayList<ContentValues> buildPhoneValuesList(ChatMessageData chatMessageData) {
        ArrayList<ContentValues> list = new ArrayList<>();
        ArrayList<String> mentionList = chatMessageData.getMentionList();
        for (String number : mentionList) {
            ContentValues map = new ContentValues();
            map.put(CommonDataKinds.Phone.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            map.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE);
            map.put(CommonDataKinds.Phone.NUMBER, number);
            list.add(map);
        }
        return list;
    }

    /** 읽은사람 리스트 (회사전화로 설정) */
    public final ArrayList<ContentValues> buildOtherPhoneValues(ChatMessageData chatMessageData) {
        // One work-type phone row per reader entry; same shape as the send-time row, so both kinds
        // end up as work phones.
        ArrayList<ContentValues> list = new ArrayList<>();
        for (String number : chatMessageData.getReaderList()) {
            ContentValues map = new ContentValues();
            map.put(CommonDataKinds.Phone.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            map.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_WORK);
            map.put(CommonDataKinds.Phone.NUMBER, number);
            list.add(map);
        }
        return list;
    }

    /**
     * Pairs each entry's user name with its contact number, keeping input order; a null list
     * throws.
     */
    public final ArrayList<StringPair> toContactItems(ArrayList<PhoneBook> contactList) {
        ArrayList<StringPair> contactItems = new ArrayList<>();
        for (PhoneBook phoneBook : contactList) {
            contactItems.add(new StringPair(phoneBook.getUserName(),
                    phoneBook.getUserContactNumber()));
        }
        return contactItems;
    }

    public void searchContacts(String keyword) {
        // Returns at once; the search and the view update happen later on the executor thread.
        getExecutor().execute(searchTask(keyword));
    }

    public final Runnable searchTask(String pattern) {
        // The pattern is captured by the lambda, so each task searches with the value given when
        // it was created.
        return () -> searchPhoneBook(pattern);
    }

    /**
     * Presence
     */
    public void queryPresence(ArrayList<String> uids) {
        // Returns at once; fetchPresence runs later on the executor with the captured uid list.
        getExecutor().execute(presenceTask(uids));
    }

    public final Runnable presenceTask(ArrayList<String> uids) {
        return () -> fetchPresence(uids);
    }

    /**
     * Returns the view only while it is still referenced and reports itself attached, otherwise
     * null.
     */
    public final PollViewCallback getView() {
		PollViewCallback view = viewRef.get();
        return view != null && view.isAttached() ? view : null;
    }

    /**
     * True when normalizeNumber yields a non-empty string; TextUtils.isEmpty also maps a null
     * result to false.
     */
    public boolean hasContact(String email) {
        String contactId = contactRepo.normalizeNumber(email);
        return !TextUtils.isEmpty(contactId);
    }

    /**
     * 연락처 신규 등록
     */
    public final void insertContact(ChatMessageData chatMessageData) {
        // Stays 0 when the room id is not a number; the parse error is printed and the insert
        // continues.
        long rawContactId = 0L;
        try {
            rawContactId = Long.parseLong(chatMessageData.getRoomId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The receive time is what gets written as the email address of the new contact.
        String email = chatMessageData.getReceiveTime();
        // Falls back to the quote text when extra is empty; getExtra() must not return null.
        String name = chatMessageData.getExtra().isEmpty() ? chatMessageData.getQuoteText() : chatMessageData.getExtra();

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Operation 0 inserts the raw contact with no account. Every Data insert below
        // back-references index 0, so it is linked to the id the provider assigns in this same
        // batch.
        operations.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        // The name row is skipped only when both extra and the fallback produce null.
        if (name != null) {
            // 이 계정에 대한 이름을 추가합니다.
            operations.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.DATA2, rawContactId)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.Data.RAW_CONTACT_ID)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            name).build());
        }
        // One mobile-type phone row per mention.
        if (chatMessageData.getMentionList() != null) {
            for (int i=0; i<chatMessageData.getMentionList().size(); i++) {
                operations.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.DATA12, rawContactId)
                        .withValue(ContactsContract.Data.DATA2, rawContactId)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                chatMessageData.getMentionList().get(i))
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }
        }
        // One work-type phone row per reader, written the same way as the mentions but with
        // TYPE_WORK.
        if (chatMessageData.getReaderList() != null) {
            for (int i=0; i<chatMessageData.getReaderList().size(); i++) {
                operations.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                chatMessageData.getReaderList().get(i))
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
            }
        }
        // Adds the work-email row only when a receive time exists.
        if (email != null) {
            operations.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA,
                            email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                            ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
        }
        try {
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            // All operations run as one batch; back-reference 0 resolves to the raw contact
            // inserted first.
            ContentProviderResult[] result = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            // Confirms only when the batch returned results; failures land in the catch below and
            // nothing is shown.
            if (result.length > 0)
                getView().showMessage(R.string.contact_added);
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Example: null, "" and "   " all give true, and " a " gives false.
     */
    public boolean isBlank(String value) {
        return value == null || TextUtils.isEmpty(value.trim());
    }

    /**
     * content query를 위한 selection
     */
    public String buildSelection(String mimeType) {
        // Builds a WHERE clause with ? placeholders whose count depends on the mime type and must
        // equal the number of selection args. Phone gives raw_contact_id, mimetype, data2 (TYPE)
        // and data3 (LABEL), which is 4. Email and StructuredPostal give 3 with TYPE. Im gives 5
        // with PROTOCOL, CUSTOM_PROTOCOL and TYPE. Any other type, such as Organization, gives
        // just raw_contact_id and mimetype, which is 2.
        StringBuilder selection = new StringBuilder();

        selection.append(ContactsContract.Data.RAW_CONTACT_ID).append("=? AND ")
                .append(ContactsContract.Data.MIMETYPE);

        // There is no default case, so an unlisted mime type falls through to the closing "=?"
        // after MIMETYPE; a null mimeType throws NullPointerException.
        switch (mimeType) {
            case CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                selection.append("=? AND ").append(CommonDataKinds.Phone.TYPE)
                        .append("=? AND ").append(CommonDataKinds.Phone.LABEL);
                break;
            case CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                selection.append("=? AND ").append(CommonDataKinds.Email.TYPE);
                break;
            case CommonDataKinds.Im.CONTENT_ITEM_TYPE:
                selection.append("=? AND ")
                        .append(CommonDataKinds.Im.PROTOCOL).append("=? AND ")
                        .append(CommonDataKinds.Im.CUSTOM_PROTOCOL).append("=? AND ")
                        .append(CommonDataKinds.Im.TYPE);
                break;
            case CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                selection.append("=? AND ")
                        .append(CommonDataKinds.StructuredPostal.TYPE);
                break;
        }
        // Completes the last column opened by the base text or a case above.
        selection.append("=?");
        return selection.toString();
    }

    /**
     * Always starts with the organization row; the remaining rows are added in a fixed order:
     * mentions, readers, send time, receive time, file URL. getSendTime() must not be null because
     * isEmpty() is called on it directly.
     */
    public ArrayList<ContentValues> buildContentValues(ChatMessageData chatMessageData) {
        ArrayList<ContentValues> contentValues = new ArrayList<>();
        contentValues.add(buildOrganizationValues(chatMessageData));

        // 멘션 (휴대폰)
        if (chatMessageData.getMentionList() != null && chatMessageData.getMentionList().size() > 0) {
            contentValues.addAll(buildPhoneValuesList(chatMessageData));
        }
        // 읽은사람 리스트 (회사전화)
        if (chatMessageData.getReaderList() != null && chatMessageData.getReaderList().size() > 0) {
            contentValues.addAll(buildOtherPhoneValues(chatMessageData));
        }
        // 전송시간 (회사전화)
        if (!chatMessageData.getSendTime().isEmpty()) {
            contentValues.add(buildPhoneValues(chatMessageData));
        }
        // 받은시간 (이메일)
        if (!TextUtils.isEmpty(chatMessageData.getReceiveTime())) {
            contentValues.add(buildEmailValues(chatMessageData));
        }
        // 파일 URL (주소)
        if (!TextUtils.isEmpty(chatMessageData.getFileUrl())) {
            contentValues.add(buildAddressValues(chatMessageData));
        }
        return contentValues;
    }

    /** 파일 URL (포스털 주소로 설정) */
    public final ContentProviderOperation buildAddressOperation(ChatMessageData chatMessageData, String id) {
        // Updates the existing work postal row when containsEntry reports one, otherwise inserts a
        // new one. The update's three args (id, mime type, TYPE_WORK) match the three placeholders
        // buildSelection gives StructuredPostal. This operation writes STREET, while
        // buildAddressValues writes FORMATTED_ADDRESS.
        ContentProviderOperation addressOperation;
        if (contactRepo.containsEntry(id, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredPostal.TYPE_WORK)) {
            // 포스털 주소 갱신
            addressOperation = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(buildSelection(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE),
                            new String[]{
                                    id, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, String.valueOf(CommonDataKinds.StructuredPostal.TYPE_WORK)
                            })
                    .withValue(CommonDataKinds.StructuredPostal.STREET, chatMessageData.getFileUrl())
                    .build();
        } else {
            // 포스털 주소 삽입
            addressOperation = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, id)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.StructuredPostal.TYPE,
                            CommonDataKinds.StructuredPostal.TYPE_WORK)
                    .withValue(CommonDataKinds.StructuredPostal.STREET, chatMessageData.getFileUrl()).build();
        }

        return addressOperation;
    }
    
    /** 파일 URL (주소로 설정) */
    public final ContentValues buildAddressValues(ChatMessageData chatMessageData) {
        // Puts the file URL in FORMATTED_ADDRESS of a work postal row.
        ContentValues map = new ContentValues();
        map.put(CommonDataKinds.StructuredPostal.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        map.put(CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_WORK);
        map.put(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, chatMessageData.getFileUrl());
        return map;
    }

    /** 직급 */
    public final ContentValues buildOrganizationValues(ChatMessageData chatMessageData) {
        // Maps sender name to COMPANY, quote id to TITLE and link URL to DEPARTMENT of a work
        // organization row.
        ContentValues map = new ContentValues();
        map.put(CommonDataKinds.Organization.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        map.put(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK);
        map.put(CommonDataKinds.Organization.COMPANY, chatMessageData.getSenderName());
        map.put(CommonDataKinds.Organization.TITLE, chatMessageData.getQuoteId());
        map.put(CommonDataKinds.Organization.DEPARTMENT, chatMessageData.getLinkUrl());
        return map;
    }

    /** 직급 (회사명 변경) */
    public final ContentProviderOperation buildOrganizationOperation(ChatMessageData chatMessageData, String id) {
        // Organization has no case in buildSelection, so the update selection has two
        // placeholders, matched by the two args id and mime type; the update therefore is not
        // filtered by TYPE.
        ContentProviderOperation organizationOperation;

        if (contactRepo.containsEntry(id, CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                CommonDataKinds.Organization.TYPE_WORK)) {
            // 직급정보 갱신
            organizationOperation = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(buildSelection(CommonDataKinds.Organization.CONTENT_ITEM_TYPE),
                            new String[]{
                                    id, CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                            })
                    .withValue(CommonDataKinds.Organization.COMPANY, chatMessageData.getSenderName())
                    .withValue(CommonDataKinds.Organization.DEPARTMENT, chatMessageData.getLinkUrl())
                    .withValue(CommonDataKinds.Organization.TITLE, chatMessageData.getQuoteId()).build();
        } else {
            // 직급정보 삽입
            organizationOperation = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, id)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Organization.TYPE,
                            CommonDataKinds.Organization.TYPE_WORK)
                    .withValue(CommonDataKinds.Organization.COMPANY, chatMessageData.getSenderName())
                    .withValue(CommonDataKinds.Organization.DEPARTMENT, chatMessageData.getLinkUrl())
                    .withValue(CommonDataKinds.Organization.TITLE, chatMessageData.getQuoteId()).build();
        }

        return organizationOperation;
    }

    /** 읽은사람 리스트 (회사전화로 설정) */
    public final ArrayList<ContentProviderOperation> buildOtherPhoneOperations(ChatMessageData chatMessageData, String id) {
        // The delete runs immediately through the ContentResolver while this method builds the
        // list, not inside the returned batch, so existing work phone rows are gone before the
        // inserts are applied.
        ArrayList<ContentProviderOperation> phonesOperations = new ArrayList<>();

        // TYPE_WORK (3) is passed as dataId, so only rows with DATA2 = "3" for this raw contact
        // and mime type are removed.
        deleteRawData(id, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.TYPE_WORK);

        for (String number : chatMessageData.getReaderList()) {
            // Blank or whitespace-only readers are skipped; a null entry would throw on trim().
            if (number.trim() != null && number.trim().length() != 0) {
                // 유저 전화번호 삽입: 회사전화
                ContentProviderOperation phoneOperation = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, id)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Phone.TYPE,
                                CommonDataKinds.Phone.TYPE_WORK)
                        .withValue(CommonDataKinds.Phone.NUMBER, number).build();
                phonesOperations.add(phoneOperation);
            }
        }

        return phonesOperations;
    }

    /** 전송시간 (회사전화) */
    public final ContentProviderOperation buildPhoneOperation(ChatMessageData chatMessageData, String id) {
        // Updates the work phone row when one exists, otherwise inserts it. The update passes four
        // args, matching the four placeholders buildSelection produces for Phone: id, mime type,
        // TYPE, LABEL.
        ContentProviderOperation phoenOperation;

        if (contactRepo.containsEntry(id, CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                CommonDataKinds.Phone.TYPE_WORK)) {
            // 회사전화 변경
            phoenOperation = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(buildSelection(CommonDataKinds.Phone.CONTENT_ITEM_TYPE),
                            new String[]{
                                    id, CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                                    String.valueOf(CommonDataKinds.Phone.TYPE_WORK), ""
                            })
                    .withValue(CommonDataKinds.Phone.NUMBER, chatMessageData.getSendTime()).build();
        } else {
            // 유저 전화번호 삽입 : 회사전화
            phoenOperation = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, id)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Phone.TYPE,
                            CommonDataKinds.Phone.TYPE_WORK)
                    .withValue(CommonDataKinds.Phone.NUMBER, chatMessageData.getSendTime()).build();
        }

        return phoenOperation;
    }

    /** 멘션 (휴대폰) */
    public final ArrayList<ContentProviderOperation> buildPhoneInsertOperations(ChatMessageData chatMessageData, String id) {
        // Deletes this raw contact's mobile rows (DATA2 = "2") right away, then builds one insert
        // per non-blank mention, so the mobile numbers are replaced rather than merged.
        ArrayList<ContentProviderOperation> phonesOperations = new ArrayList<>();

        deleteRawData(id, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.TYPE_MOBILE);

        for (String number : chatMessageData.getMentionList()) {
            if (number.trim() != null && number.trim().length() != 0) {
                // 유저 전화번호 삽입: 휴대전화
                ContentProviderOperation phoneOperation = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, id)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Phone.TYPE,
                                CommonDataKinds.Phone.TYPE_MOBILE)
                        .withValue(CommonDataKinds.Phone.NUMBER, number).build();
                phonesOperations.add(phoneOperation);
            }
        }

        return phonesOperations;
    }

    /**
     * Each update below reuses this selection, which filters only on the raw contact id; the
     * MIMETYPE passed to withValue is a column value that gets written, not a filter.
     */
    public final void updateContact(String id, ChatMessageData chatMessageData) {
        String selection = String.format("%s = ?", ContactsContract.Data.RAW_CONTACT_ID);
        String[] selectionArgs = new String[]{id};

        String email = chatMessageData.getReceiveTime();
        // Uses the same name fallback as insertContact: quote text when extra is empty.
        String name = chatMessageData.getExtra().isEmpty() ? chatMessageData.getQuoteText() : chatMessageData.getExtra();

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // 이름 변경
        operations.add(ContentProviderOperation
                .newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(selection, selectionArgs)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        name).build());
        // 멘션 변경
        if (chatMessageData.getMentionList() != null) {
            for (int i=0; i<chatMessageData.getMentionList().size(); i++) {
                operations.add(ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(selection, selectionArgs)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                chatMessageData.getMentionList().get(i)).build());
            }
        }
        // 읽음 변경
        if (chatMessageData.getReaderList() != null) {
            for (int i=0; i<chatMessageData.getReaderList().size(); i++) {
                operations.add(ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(selection, selectionArgs)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                chatMessageData.getReaderList().get(i)).build());
            }
        }
        // 이메일 변경
        operations.add(ContentProviderOperation
                .newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(selection, selectionArgs)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
        try {
            // The batch is applied by the view, not by this presenter; if it throws, the update
            // message is skipped and the exception is only printed.
            getView().applyBatch2(operations);
            getView().showMessage(R.string.contact_update);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 사용자 프로필정보를 단말에 저장
     */
    public void updateRawContact(ChatMessageData chatMessageData, String accountType, String accountName) {
		// The raw contact id comes from normalizeNumber of the receive time; an empty result means
		// there is nothing to update.
		String id = contactRepo.normalizeNumber(chatMessageData.getReceiveTime());
        if (id.length() == 0) {
            return;
        }

        try {
            // Order in the batch: account update, then mentions, readers, send time, organization
            // and address. The mention and reader builders delete their old rows while the list is
            // being built, before applyBatch2 runs.
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // 이 개체를 기존 어댑터와 동기화합니다.
            operations.add(ContentProviderOperation.newUpdate(ContactsContract.RawContacts.CONTENT_URI)
                    .withSelection(ContactsContract.RawContacts._ID + "=?", new String[]{id})
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName).build());
            // 멘션 전화번호 추가
            if (chatMessageData.getMentionList().size() > 0) {
                // getMentionList(), getReaderList(), getSendTime() and getSenderName() are
                // dereferenced directly here, so a null from any of them ends in the catch below.
                operations.addAll(buildPhoneInsertOperations(chatMessageData, id));
            }
            // 읽은 전화번호 추가
            if (chatMessageData.getReaderList().size() > 0) {
                operations.addAll(buildOtherPhoneOperations(chatMessageData, id));
            }
            // 전송 전화번호 추가
            if (chatMessageData.getSendTime().length() > 0) {
                operations.add(buildPhoneOperation(chatMessageData, id));
            }
            // 회사명 변경
            if (chatMessageData.getSenderName().length() > 0) {
                operations.add(buildOrganizationOperation(chatMessageData, id));
            }
            // 주소 변경
            if (!TextUtils.isEmpty(chatMessageData.getFileUrl())) {
                operations.add(buildAddressOperation(chatMessageData, id));
            }

            getView().applyBatch2(operations);
            // Clearing a local list has no effect outside this call.
            operations.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 프로필정보를 단말에 저장
     * - 사용자 전화번호가 단말에 존재하면 업데이트하고, 그렇지 않으면 신규생성
     */
    public void saveContact(ChatMessageData chatMessageData) {
        // A null from joinIds means no matching contact, so a new one is inserted; any other value
        // is used as the raw contact id to update.
        String id = contactRepo.joinIds(chatMessageData.getMentionList());
        if (id == null) {
            // 신규 생성
            insertContact(chatMessageData);
        } else {
            // 업데이트
            updateContact(id, chatMessageData);
        }
    }

    /***
     * 업데이트 요청시: syncAdapter클라이언트로 설정
     */
    public Uri toSyncAdapterUri(Uri uri)
    {
        // Adds the Contacts provider's caller_is_syncadapter=true query parameter, which tells the
        // provider the request comes from a sync adapter; deleteRawData sends its deletes through
        // this URI.
        return uri.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .build();
    }

    /***
     * 계정 정보를 조회하여 단말의 프로필정보를 업데이트
     */
    public void syncCard(ChatMessageData chatMessageData) {
        // A null result triggers a refresh. Otherwise ids[0] becomes the account type and ids[1]
        // the account name, so the array must have at least two elements.
        String[] ids = contactRepo.splitIds(chatMessageData.getReceiveTime());
        if (ids == null) {
            getView().refresh();
        } else {
            // 업데이트
            updateRawContact(chatMessageData, ids[0], ids[1]);
            // The success state is set after updateRawContact returns, even if that call hit its
            // own caught exception.
            getView().setState(R.string.lookup_updatecard_success);
        }
    }

    /**
     * Synchronized on the presenter, so concurrent deletes from different threads run one after
     * another. A dataId of -1 drops the DATA2 filter and deletes every row of that mime type.
     * Example: ("42", Phone mime, 2) gives "raw_contact_id=? AND mimetype=? AND data2=?" with args
     * ["42", mime, "2"].
     */
    public final synchronized void deleteRawData(String rawContactId, String mimeType, int dataId) {
        StringBuilder whereClause = new StringBuilder();
        ArrayList<String> whereArgs = new ArrayList<String>();
        whereClause.append(ContactsContract.Data.RAW_CONTACT_ID).append("=?");
        whereArgs.add(rawContactId);
        whereClause.append(" AND ").append(ContactsContract.Data.MIMETYPE)
                .append("=?");
        whereArgs.add(mimeType);
        if (dataId != -1) {
            whereClause.append(" AND ").append(ContactsContract.Data.DATA2)
                    .append("=?");
            whereArgs.add(String.valueOf(dataId));
        }
        CommonApplication.getAppContext().getContentResolver().delete(toSyncAdapterUri(ContactsContract.Data.CONTENT_URI),
                whereClause.toString(),
                whereArgs.toArray(new String[whereArgs.size()]));
    }
}
