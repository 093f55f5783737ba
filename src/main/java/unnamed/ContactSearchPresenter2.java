/*
 * Runs contact lookups on a background executor and delivers the results to a weakly held view.
 * The four callback methods each wrap a private loader in a Runnable and submit it to
 * getExecutor(). Every loader first calls getView() and stops silently if the view is gone or
 * detached. It then builds its lists from the repository or the server and ends with exactly one
 * view callback. The full load also fills each group's children through loadGroupMembers, which
 * reads the buddy module's cursor.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.GeneralSearchResult;
import com.lansabex.common.entry.contact.PortalGroupResult;
import com.lansabex.common.entry.contact.PortalSearchResult;
import com.lansabex.common.entry.contact.SearchMemberEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 연락처 검색 기능을 제공하는 Presenter 클래스
 * 
 * 연락처 검색, 그룹 포털 조회 등 연락처 관련 기능을 담당합니다.
 */
public class ContactSearchPresenter2 extends BackgroundExecutorBase implements MemberListCallback {
    /**
     * Log tag used by the Logger2 calls in this class, except one search log that uses its own
     * tag.
     */
    public static final String TAG = "eb1";

    /**
     * The weak reference keeps a queued task from holding the view alive, and a task that runs
     * after the view is collected finds null and returns.
     */
    public final WeakReference<TransferCallback> viewRef;
    /** 연락처 Repository */
    public final ContactApi2 contactRepository;

    public ContactSearchPresenter2(TransferCallback view) {
        viewRef = new WeakReference<>(view);
        /** 연락처 Repository 초기화 */
        contactRepository = ContactRepository2.getInstance();
    }

    /**
     * 모든 연락처와 그룹 정보를 조회하여 각 그룹의 멤버를 채운 뒤 화면에 전달합니다.
     */
    private void loadAllContactsAndGroups(String searchWord) {
        Logger2.logWarning("queryGetAllContactAndGroupListTask - " + searchWord, TAG);

        TransferCallback view = getView();
        if (view == null) {
            return;
        }

        // Holds every local user converted to an item, in repository order.
        ArrayList<ContactItem2> contactList = new ArrayList<>();
        ArrayList<ContactGroupItem> groupList = new ArrayList<>();
        ContactGroupItem buddyGroup = null;

        /**전체 조회*/
        ArrayList<ContactRecord> currentContactList = contactRepository.getAllUsers();
        // The repository lists must be non-null because size() is called on them; an empty list
        // simply adds nothing.
        if (currentContactList.size() > 0) {
            for (ContactRecord c : currentContactList) {
                ContactItem2 item = ContactItemFactory.convertToContactItem(c);
                contactList.add(item);
            }
        }

        /**연락처 그룹 리스트*/
        ArrayList<ContactGroupRow> currentGroupList = contactRepository.getBuddyList();
        if (currentGroupList.size() > 0) {
            for (ContactGroupRow contactGroupEntry : currentGroupList) {
                ContactGroupItem item = ContactGroupItem.fromSource(contactGroupEntry);

                // Only the first group accepted by isOtherContacts becomes buddyGroup; for
                // example, with two such groups, the second is treated as an ordinary group in
                // groupList.
                if (buddyGroup == null && ContactUtils.isOtherContacts(item.getName())) {
                    buddyGroup = item;
                } else {
                    groupList.add(item);
                }
            }

            /**그룹 멤버 리스트 추가*/
            if (groupList.size() > 0) {
                // Ordinary groups are sorted before their members are loaded, and buddyGroup is
                // kept out of the sort and handled separately afterwards.
                ContactUtils.sortGroupsByOrder(groupList);
                for (ContactGroupItem group : groupList) {
                    loadGroupMembers(group);
                }
            }

            if (buddyGroup != null) {
                loadGroupMembers(buddyGroup);
            }
        }

        /** 화면 클리어 및 업데이트*/
        view.onContactsAndGroupsLoaded(contactList, groupList, buddyGroup, searchWord);
    }

    /**
     * The search word is captured now, but the view check happens only when the Runnable runs.
     */
    public Runnable createAllContactsTask(String searchWord) {
        return () -> loadAllContactsAndGroups(searchWord);
    }

    /**
     * 서버에서 그룹 포털 목록을 받아 결과를 화면에 전달합니다.
     * <ul>
     * <li>page - 현재 페이지</li>
     * </ul>
     */
    private void loadContactGroupPortal(int page) {
        Logger2.logWarning("requestGetContactGroupPortalListTask" + "", TAG);

        TransferCallback view = getView();
        if (view == null) {
            return;
        }
        ArrayList<ContactItem2> contactList = new ArrayList<>(); //추가한 contact list)

        Logger2.logWarning("[requestGetContactGroupPortalListTask] run() offset:" + page, TAG);

        // The response is used right away, so it is complete by the time this call returns.
        WebResponse<PortalGroupResult> result = contactRepository.getGroupPortals(page);

        // On a network error the status is shown, but onGroupPortalLoaded still runs below with an
        // empty list for this page.
        if (result.isNetworkError()) {
            view.showStatusMessage(R.string.lifecycle_network_error);
        } else if (result.getHttpResultCode() == HttpResultCode.SUCCESS) {
            PortalGroupResult data = result.getResponseBody();
            // A null body or null elements leaves the list empty, and the view still gets a
            // callback below.
            if (data != null && data.elements != null) {
                GeneralSearchResult searchResult = ContactUtils.toGeneralSearchResultFromGroup(data);
                if (searchResult != null && searchResult.userSearchResult.searchResultList.size() > 0) {
                    // Each entry is converted on its own; one that throws is logged and skipped,
                    // so the remaining entries are still added.
                    for (int i = 0; i < searchResult.userSearchResult.searchResultList.size(); i++) {
                        try {
                            SearchMemberEntry entry = searchResult.userSearchResult.searchResultList.get(i);
                            if (entry != null) {
                                final ContactItem2 item = ContactItemFactory.fromSearchMember(entry);
                                contactList.add(item);
                            }
                        } catch (Exception e) {
                            Logger2.logException(e, TAG);
                        }
                    }
                }
            }
        }

        // Always called once the view check passes, passing back the requested page even when the
        // list is empty.
        view.onGroupPortalLoaded(contactList, page);
    }

    public Runnable createGroupPortalTask(int page) {
        return () -> loadContactGroupPortal(page);
    }


    /**
     * 주어진 검색어로 서버에서 연락처를 검색합니다.
     *
     * <ul>
     * <li>searchWord - 검색어</li>
     * <li>page - 현재 페이지</li>
     * </ul>
     */
    private void searchContactGroupPortal(String searchWord, int page) {

        Logger2.logWarning("requestGetContactGroupPortalSearchTask - " + searchWord, TAG);

        TransferCallback view = getView();
        if (view == null) {
            return;
        }
        ArrayList<ContactItem2> contactList = new ArrayList<>(); // 추가한 contact list

        Logger2.logWarning("[requestGetContactGroupPortalSearchTask] run() " + "searchWord : " +
                searchWord + "  offset:" + page, TAG);

        WebResponse<PortalSearchResult> result = contactRepository.searchPortal(searchWord, page);

        // With an empty search word, the response is ignored and an empty list is delivered.
        if (!TextUtils.isEmpty(searchWord)) {

            if (result.isNetworkError()) {
                view.showStatusMessage(R.string.lifecycle_network_error);
            } else if (result.getHttpResultCode() == HttpResultCode.SUCCESS) {

                PortalSearchResult portalSearchResult = result.getResponseBody();
                if (portalSearchResult != null && portalSearchResult.elements != null) {

                    // Logged under a separate search tag rather than TAG.
                    Logger2.logWarning("requestGetContactGroupPortalSearchTask :: NetworkCallBack > PortalSearchResultEntry, searchWord: " + searchWord, "SEARCH_CONTACT");

                    GeneralSearchResult searchResult = ContactUtils.toGeneralSearchResult(portalSearchResult);
                    if (searchResult != null && searchResult.userSearchResult.searchResultList.size() > 0) {
                        for (int i = 0; i < searchResult.userSearchResult.searchResultList.size(); i++) {
                            try {
                                SearchMemberEntry entry = searchResult.userSearchResult.searchResultList.get(i);
                                if (entry != null) {
                                    final ContactItem2 item = ContactItemFactory.fromSearchMember(entry);
                                    contactList.add(item);
                                }
                            } catch (Exception e) {
                                Logger2.logException(e, TAG);
                            }
                        }
                    }
                }
            }
        } else {
            Logger2.logTrace("[requestGetContactGroupPortalSearchTask] empty searchWord!", TAG);
        }

        // Runs on every path past the view check, with the page and search word echoed back.
        view.onPortalSearchDone(contactList, searchWord, page);
    }

    public Runnable createPortalSearchTask(String searchWord, int page) {
        return () -> searchContactGroupPortal(searchWord, page);
    }


    /**
     * 검색어를 사용해 로컬 연락처를 필터링하고, 찾은 멤버 리스트와 검색어를 전달합니다.
     *
     * @param searchWord    검색어
     * @param connectedList 전체 멤버 리스트
     */
    private void filterLocalContacts(String searchWord, ArrayList<ContactItem2> connectedList) {
        Logger2.logWarning("requestLocalContactSearchTask - " + searchWord, TAG);

        TransferCallback view = getView();
        if (view == null) {
            return;
        }

        // ARRAY를 각각 복사한다 - 원본 바꾸지 마삼
        @SuppressWarnings("unchecked")
        ArrayList<ContactItem2> list = new ArrayList<ContactItem2>(connectedList);
        // Matches are collected in the same order as the input list.
        ArrayList<ContactItem2> newList = new ArrayList<ContactItem2>();

        for (ContactItem2 member : list) {
            if (ContactUtils.isMatchingBuddy(member, searchWord)) {
                newList.add(member);
            }
        }
        // 전달
        view.onLocalSearchDone(newList, searchWord);
    }

    @Override
    public void showItems(ArrayList<ContactItem2> items, String keyword) {
        Logger2.logWarning("requestLocalContactSearch", TAG);
        // The filtering runs on the executor, not on the caller's thread.
        getExecutor().execute(createLocalSearchTask(items, keyword));
    }

    public Runnable createLocalSearchTask(ArrayList<ContactItem2> items, String keyword) {
        return () -> filterLocalContacts(keyword, items);
    }

    @Override
    public void showError(String keyword) {
            Logger2.logWarning("requestGetAllContactAndGroupList", TAG);
            // Submits the full contact and group load for the keyword.
            getExecutor().execute(createAllContactsTask(keyword));
    }

    @Override
    public void setProgress(int flag) {
            Logger2.logWarning("requestGetContactGroupPortalList", TAG);
            // The flag is used as the page number for the group portal request.
            getExecutor().execute(createGroupPortalTask(flag));
    }

    @Override
    public void showResult(String keyword, int page) {
            Logger2.logWarning("requestGetContactGroupPortalSearch", TAG);
            // Submits the server search for the keyword and page.
            getExecutor().execute(createPortalSearchTask(keyword, page));
    }

    public final void loadGroupMembers(ContactGroupItem group) {
        final ArrayList<ContactItem2> childList = new ArrayList<>();

        // A group reporting zero or a negative member count gets an empty child list without any
        // query.
        if (group.getMemberCount() <= 0) {
            group.setChildItems(childList);
            return;
        }

        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();

        // The group id is passed as the only selection argument.
        Cursor cursor = buddyModule.queryGroupMembers(
                contentResolver,
                null,
                new String[]{String.valueOf(group.getGroupId())},
                null);

        // When there is no cursor, the method returns without calling setChildItems, unlike the
        // zero-member case.
        if (cursor == null) {
            return;
        }

        // Try-with-resources on the existing variable closes the cursor on every path out of this
        // block.
        try (cursor) {
            if (cursor.getCount() != 0) {
                ContactItem2 item;
                // Moving to before the first row makes the moveToNext loop start at row 0.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    item = ContactItemFactory.fromCursor(cursor);
                    // Rows that the factory cannot turn into an item are skipped.
                    if (item != null) {
                        childList.add(item);
                    }
                }

                // If no row produced an item, setChildItems is not called and the group keeps
                // whatever children it had.
                if (childList.size() > 0) {
                    ContactUtils.sortContactsBySortingType(childList);
                    group.setChildItems(childList);
                }
            }
        }
    }

    public final TransferCallback getView() {
        // The view may already have been collected, so this can be null.
        TransferCallback view = viewRef.get();
        // A view is returned only while it is still referenced and isAttached() reports true;
        // otherwise null is returned and callers stop.
        if ( (view == null) || (!view.isAttached()) ) {
            return null;
        }

        return view;
    }
}
