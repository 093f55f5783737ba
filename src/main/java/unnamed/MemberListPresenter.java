/*
 * Loads candidate members for an add-member picker from one of several sources and hands the list
 * to a weakly held view. Each ChannelListener2 callback queues one loader on the inherited
 * executor. The loader calls refresh on the view and fills a fresh AddMemberItem from a
 * content-provider cursor, the portal group search, the department member service or the buddy
 * table. On its normal path it then drops external user types, requests presence, merges it into
 * the items and calls onMemberSelected. Every loader calls dismiss2 in a finally block, so the
 * view is dismissed whether the load finished, returned early or threw. Network work blocks on
 * Future.get or on synchronous WebResponse calls, so the loaders must run on a thread that may
 * block.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.DeptMemberInfoEntry;
import com.lansabex.common.entry.contact.DeptMemberInfoListEntry;
import com.lansabex.common.entry.contact.GetDeptMemberListEntry;
import com.lansabex.common.entry.contact.PortalSearchDetailResult;
import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.contact.SearchMemberEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.buddy.module.BuddyModuleImpl;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.navigation.model.AddMemberItem;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

/**
 * Implements the channel callbacks only to choose a loader: each callback logs and hands a
 * Runnable to getExecutor(), so the view gets its result from that task rather than from the
 * callback itself.
 */
public class MemberListPresenter extends BackgroundExecutorBase implements ChannelListener2 {
    public static final String TAG = "gu";

    /**
     * Held weakly so this presenter does not keep the view reachable; read it only through
     * getView(), which also filters out inactive views.
     */
    public final WeakReference<AddMemberListener> viewRef;
    public final ILifeCycleModule userModule;
    /**
     * Used only by the chatroom loader, for the chatroom row and for the member-user join.
     */
    public final ChatroomService4 chatDb;
    /**
     * Serves both the contact search in fetchSearchMembers and the presence lookup in
     * fetchPresence.
     */
    public final ContactApi2 searchApi;
    /**
     * Used by loadDeptMembers for every department member page request.
     */
    public final DeptApi deptApi;

    /**
     * Resolves the four collaborators once from their singletons; the view is the only
     * per-instance input.
     */
    public MemberListPresenter(AddMemberListener view) {
        this.viewRef = new WeakReference<>(view);
        userModule = ModuleManager.getInstance().getLifeCycleModule();
        chatDb = ModuleManager.getInstance().getMessagingModule();
        searchApi = ContactRepository2.getInstance();
        deptApi = DeptNetworkService.getInstance();
    }

    @Override
    public void onChannelCreated(AddMemberType type) {
        // Each callback maps to exactly one loader: created gives favorites, joined gives group
        // members, removed gives chatroom members, hidden gives channel members, left gives
        // department members, updated gives portal group contacts and opened gives non-favorite
        // buddies; the log text names that loader.
        Logger2.logWarning("getFavoriteMemberFromDb", TAG);
        getExecutor().execute(createFavoriteMemberTask(type));
    }

    @Override
    public void onChannelJoined(String channelId, AddMemberType type) {
        Logger2.logWarning("getGroupMemberFromDb", TAG);
        getExecutor().execute(createGroupMemberTask(channelId, type));
    }

    @Override
    public void onChannelRemoved(String channelId, AddMemberType type) {
        Logger2.logWarning("getChatroomMemberInfoFromDb", TAG);
        getExecutor().execute(createChatroomMemberTask(channelId, type));
    }

    @Override
    public void onChannelHidden(String channelId, AddMemberType type) {
        Logger2.logWarning("getChannelMemberInfoFromDb", TAG);
        getExecutor().execute(createChannelMemberTask(channelId, type));
    }

    @Override
    public void onChannelLeft(String channelId, AddMemberType type) {
        // The channelId passed here is used as the department code, which buildDeptMemberQuery
        // places into the request query.
        Logger2.logWarning("getDeptMemberInfo", TAG);
        getExecutor().execute(createDeptMemberTask(channelId, type));
    }

    @Override
    public void onChannelUpdated(String channelId, AddMemberType type) {
        Logger2.logWarning("getPortalGroupContacts", TAG);
        getExecutor().execute(createPortalGroupContactsTask(channelId, type));
    }

    @Override
    public void onChannelOpened(AddMemberType type) {
        Logger2.logWarning("getAllNotFavoriteBuddyFromDb", TAG);
        getExecutor().execute(createAllNotFavoriteBuddiesTask(type));
    }

    /**
     * SuppressLint("Range") silences the lint warning that getColumnIndex can return -1; these
     * factories only wrap a loader in a Runnable, capturing the arguments as they are when the
     * callback fires.
     */
    @SuppressLint("Range")
    public Runnable createPortalGroupContactsTask(String groupId, AddMemberType type) {
        return () -> loadPortalGroupContacts(groupId, type);
    }

    @SuppressLint("Range")
    public Runnable createGroupMemberTask(String channelId, AddMemberType type) {
        return () -> loadGroupMembers(channelId, type);
    }

    @SuppressLint("Range")
    public Runnable createFavoriteMemberTask(AddMemberType type) {
        return () -> loadFavoriteMembers(type);
    }

    @SuppressLint("Range")
    public Runnable createChatroomMemberTask(String channelId, AddMemberType type) {
        return () -> loadChatroomMembersFromDb(channelId, type);
    }

    @SuppressLint("Range")
    public Runnable createChannelMemberTask(String channelId, AddMemberType type) {
        return () -> loadChannelMembersFromDb(channelId, type);
    }

    public Runnable createDeptMemberTask(String deptCode, AddMemberType type) {
        return () -> loadDeptMembers(deptCode, type);
    }

    @SuppressLint("Range")
    public Runnable createAllNotFavoriteBuddiesTask(AddMemberType type) {
        return () -> loadAllNotFavoriteBuddies(type);
    }

    /**
     * Reads the group's member rows through the buddy module, with channelId as the single
     * selection argument, and turns every row except the current user into an item. A query
     * failure is logged, and the items built so far are still filtered, given presence and
     * delivered.
     */
    private void loadGroupMembers(String channelId, AddMemberType type) {
        try {
            if (getView() != null) {
                // refresh is sent before any work; this and every later view call re-checks
                // getView() because the view may become inactive while the task runs.
                getView().refresh();
            }
            AddMemberItem member = new AddMemberItem();

            try (Cursor cursor = ModuleManager.getInstance().getBuddyModule().queryGroupMembers(
                    CommonApplication.getAppContext().getContentResolver(),
                    null,
                    new String[]{String.valueOf(channelId)},
                    null)) {
                Long currentUserId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        long userId = cursor.getLong(cursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName()));
                        addCursorMember(member, cursor, currentUserId, userId);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger2.logException(e,TAG);
            }

            removeExternalMembers(member);
            fetchPresence(type, member);

            if (getView() != null) {
                getView().onMemberSelected(member, type);
            }
        } finally {
            // Reads getView() once so the null check and dismiss2 act on the same reference.
            AddMemberListener view = getView();
            if (view != null) {
                view.dismiss2();
            }
        }
    }

    /**
     * Same flow as loadGroupMembers, fed by the favorite-buddy query; addCursorMember drops the
     * current user.
     */
    private void loadFavoriteMembers(AddMemberType type) {
        try {
            if (getView() != null) {
                getView().refresh();
            }
            AddMemberItem member = new AddMemberItem();

            try (Cursor cursor = ModuleManager.getInstance().getBuddyModule().queryAllFavoriteBuddy(
                    CommonApplication.getAppContext().getContentResolver(),
                    null,
                    null)) {
                Long currentUserId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        long userId = cursor.getLong(cursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName()));
                        addCursorMember(member, cursor, currentUserId, userId);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger2.logException(e,TAG);
            }

            removeExternalMembers(member);
            fetchPresence(type, member);

            if (getView() != null) {
                getView().onMemberSelected(member, type);
            }
        } finally {
            if (getView() != null) {
                getView().dismiss2();
            }
        }
    }

    /**
     * Needs two queries on the same resolver: the chatroom row for its title, then the member join
     * for the people. If either query throws, the loader logs and returns before delivery, so the
     * view receives only dismiss2.
     */
    private void loadChatroomMembersFromDb(String channelId, AddMemberType type) {
        try {
            if (getView() != null) {
                getView().refresh();
            }
            // Stays empty when no chatroom row matches; at the end an empty value falls back to
            // the no_contacts string resource.
            String noContactsString = "";
            AddMemberItem member = new AddMemberItem();
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

            try (Cursor cursor = chatDb.queryChatroom(
                    resolver, null,
                    ChatroomField.CLIENT_CHATROOM_ID.getValue() + " =? ",
                    new String[]{String.valueOf(channelId)}, null)) {
                // Only the first matching row is read; readChatroomTitle prefers the nickname over
                // the name.
                if (cursor != null && cursor.moveToNext()) {
                    noContactsString = readChatroomTitle(cursor);
                }

            } catch (Exception e) {
                Logger2.logError("getChatroomMemberInfoFromDb() _ queryChatroom : exception :: " + e, TAG);
                return;
            }

            try (Cursor cursor = chatDb.queryChatroomMemberJoinUser(
                    resolver, null,
                    ChatRoomMemberColumn.CHAT_ROOM_ID + " =? ",
                    new String[]{String.valueOf(channelId)}, null)) {
                long currentUserId = userModule.getUserId();

                if (cursor != null) {
                    // Rewinds to before the first row so the while loop's first moveToNext lands
                    // on row 0 and no member is skipped.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        // The member id comes from the PERSON_ID column of the join, while the
                        // other cursor loaders read MEMBER_USER_ID.
                        long memberUserId = cursor.getLong(cursor.getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName()));
                        addCursorMember(member, cursor, currentUserId, memberUserId);
                    }
                }
            } catch (Exception e) {
                Logger2.logError("getChatroomMemberInfoFromDb() _ queryChatroomMember : exception :: " + e, TAG);
                return;
            }

            removeExternalMembers(member);
            fetchPresence(type, member);

            if (TextUtils.isEmpty(noContactsString)) noContactsString = CommonApplication.getAppContext().getString(R.string.no_contacts);
            if (getView() != null) {
                getView().onMemberSelected(member, type);
                // The title, or its fallback, goes out in a second callback with the same member
                // list, after onMemberSelected.
                getView().onMemberAdded(member, noContactsString);
            }
        } finally {
            if (getView() != null) {
                getView().dismiss2();
            }
        }
    }

    /**
     * Uses addChannelMember rather than addCursorMember, so it reads UserProfileField2 columns and
     * also drops rows whose member type is 4. A non-numeric channelId makes Long.parseLong throw
     * inside the resource clause; the catch logs it, so an empty list is delivered.
     */
    private void loadChannelMembersFromDb(String channelId, AddMemberType type) {
        try {
            if (getView() != null) {
                getView().refresh();
            }
            AddMemberItem member = new AddMemberItem();

            try (Cursor cursor = ChannelMemberDao.queryChannelMembers(CommonApplication.getAppContext().getContentResolver(), Long.parseLong(channelId))) {
                Long currentUserId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        addChannelMember(member, cursor, currentUserId, cursor.getLong(cursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName())));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger2.logError("getChannelMemberInfoFromDb() _ getMemberInfo : exception :: " + e, TAG);
            }

            removeExternalMembers(member);
            fetchPresence(type, member);

            if (getView() != null) {
                getView().onMemberSelected(member, type);
            }
        } finally {
            if (getView() != null) {
                getView().dismiss2();
            }
        }
    }

    /**
     * Pages through the portal group search 500 entries at a time. For each page it turns the EMP
     * email ids into a contact search, filters the hits and adds presence, then appends that
     * page's members to finalMember, which is delivered once after the loop.
     */
    private void loadPortalGroupContacts(String channelId, AddMemberType type) {
        try {
            if (getView() != null) {
                getView().refresh();
            }
            AddMemberItem finalMember = new AddMemberItem();
            int startIndex = 0;
            boolean isEnd = true;

            // The loop runs while isEnd is true, so isEnd is cleared to stop paging. startIndex
            // goes up after every completed request, so with totalPages = 3 pages 0, 1 and 2 are
            // requested and the loop ends once startIndex reaches 3. A result code other than
            // SUCCESS or NO_CONTENT also clears isEnd, so no further page is requested.
            while (isEnd) {
                ArrayList<String> searchUserIdList = new ArrayList<>();
                // A fresh list per page, so removeExternalMembers and fetchPresence touch only
                // this page's members before they are appended.
                AddMemberItem member = new AddMemberItem();
                int totalSize = 0;
                boolean isTypeEmpty = false;

                Future<BlueHttpTextResponseEntry> httpResponseEntry = SearchRequests.searchGroupDetail(channelId, startIndex, 500, null);
                try {
                    BlueHttpTextResponseEntry httpResponseEntries = httpResponseEntry.get();
                    // Incremented before the totalPages check below, so there it counts the pages
                    // already fetched: after page 0 it is 1, and a reply with totalPages 1 ends
                    // paging.
                    startIndex++;

                    if (httpResponseEntries != null && httpResponseEntries.isConnectionSuccess()) {
                        Logger2.logError("requestGetPortalGroupContacts : CALLBACK PORTAL GROUP SEARCH DETAIL : " + httpResponseEntries.getHttpResultCode(), TAG);
                        if (httpResponseEntries.getHttpResultCode() == HttpResultCode.SUCCESS) {
                            PortalSearchDetailResult result = (PortalSearchDetailResult) httpResponseEntries.getHttpResponseObject();

                            if (result != null && result.elements != null) {
                                totalSize = result.elements.size();
                                // isTypeEmpty becomes true when any element has no email, or has a
                                // first email whose source type is not EMP; once set, it stays set
                                // for the page.
                                isTypeEmpty = appendEmailIds(searchUserIdList, isTypeEmpty, result);

                                if (startIndex >= result.totalPages) {
                                    isEnd = false;
                                }

                                if (Logger2.isVerboseEnabled()) {
                                    Logger2.logWarning("size[ " + searchUserIdList.size() + " ]  " + isTypeEmpty, TAG);
                                }
                            } else {
                                Logger2.logError("requestGetPortalGroupContacts PORTAL DETAIL SEARCH SearchResult is null!!", "SEARCH_CONTACT");
                                isEnd = false;
                            }
                        } else {
                            if (httpResponseEntries.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                                Logger2.logError("requestGetPortalGroupContacts : HttpResultCode.NO_CONTENT", TAG);
                            } else {
                                Logger2.logError("requestGetPortalGroupContacts : HttpResultCode " + httpResponseEntries.getHttpResultCode(), TAG);
                            }
                            isEnd = false;
                        }
                    } else {
                        Logger2.logError("requestGetPortalGroupContacts : httpResponseEntry is null / connection failed", TAG);
                        isEnd = false;
                    }
                } catch (Exception e) {
                    // An interrupted or failed request stops paging and delivers the members
                    // gathered from earlier pages.
                    Logger2.logException(e, TAG);
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                    break;
                }

                // Returning here skips onMemberSelected for every page, including members already
                // collected from earlier pages. This happens when some element lacked an EMP email
                // and no id was gathered. The finally block still calls dismiss2.
                if (isTypeEmpty && searchUserIdList.isEmpty()) return;
                // A non-SUCCESS contact search also ends the load without delivering anything.
                // After a failed page, the loop still reaches this call with an empty id list and
                // totalSize 0.
                if (fetchSearchMembers(searchUserIdList, totalSize, member)) {
                    return;
                }
                removeExternalMembers(member);
                fetchPresence(type, member);
                // Items are appended in page order, with no duplicate check across pages.
                finalMember.getMemberItemList().addAll(member.getMemberItemList());
            }

            if (getView() != null) {
                getView().onMemberSelected(finalMember, type);
            }
        } finally {
            if (getView() != null) {
                getView().dismiss2();
            }
        }
    }

    /**
     * Fetches the department member list page by page, 80 per page, and collects every member's
     * userId. It then resolves all of them in one login-id search before filtering and presence. A
     * network error, a non-SUCCESS code or zero totalElements on the first page delivers the empty
     * list at once.
     */
    private void loadDeptMembers(String channelId, AddMemberType type) {
        try {
            if (getView() != null) {
                getView().refresh();
            }
            AddMemberItem member = new AddMemberItem();
            GetDeptMemberListEntry requestEntry = buildDeptMemberQuery(channelId, 1);

            WebResponse<DeptMemberInfoListEntry> httpResponseEntries = deptApi.getDeptMembers(requestEntry);
            if (httpResponseEntries.isNetworkError()) {
                if (getView() != null) {
                    getView().onMemberSelected(member, type);
                }
                return;
            }

            if (httpResponseEntries.getHttpResultCode() != HttpResultCode.SUCCESS) {
                if (getView() != null) {
                    getView().onMemberSelected(member, type);
                }
                return;
            }

            DeptMemberInfoListEntry result = httpResponseEntries.getResponseBody();
            int deptOffset = 0;

            // A null body counts as zero elements, which also guards the dereferences of result
            // below.
            if ((result == null ? 0 : result.totalElements) == 0) {
                if (getView() != null) {
                    getView().onMemberSelected(member, type);
                }
                return;
            }

            // Sized from the first page's totalElements; the elements from every page are written
            // into it at deptOffset.
            String[] deptMemberUserIds = new String[result.totalElements];
            ArrayList<String> managerUserIdList = new ArrayList<>();

            for (DeptMemberInfoEntry deptMember : result.elements) {
                deptMemberUserIds[deptOffset] = deptMember.userId;
                managerUserIdList.add(deptMemberUserIds[deptOffset]);
                deptOffset++;
            }

            // Fetch the remaining pages of the department member list
            int pageNumber = 1;
            // pageNumber is raised before each request, so with totalPages = 3, pages 2 and 3 are
            // fetched after the first. A failed page stops paging and keeps the ids gathered so
            // far.
            while (pageNumber < result.totalPages) {
                pageNumber++;
                GetDeptMemberListEntry nextRequest = buildDeptMemberQuery(channelId, pageNumber);

                WebResponse<DeptMemberInfoListEntry> nextResponse = deptApi.getDeptMembers(nextRequest);
                // result is reassigned here, so the loop condition reads totalPages from the
                // newest page.
                result = nextResponse.getResponseBody();
                if (nextResponse.isNetworkError() || nextResponse.getHttpResultCode() != HttpResultCode.SUCCESS || result == null) {
                    break;
                }

                for (DeptMemberInfoEntry deptMember : result.elements) {
                    deptMemberUserIds[deptOffset] = deptMember.userId;
                    managerUserIdList.add(deptMemberUserIds[deptOffset]);
                    deptOffset++;
                }
            }
            // The id count doubles as the search's page size, so all ids are asked for in one
            // page. The boolean result is not checked here, so a failed search just leaves the
            // list empty.
            addMembersFromSearchResult(managerUserIdList, managerUserIdList.size(), member);
            removeExternalMembers(member);
            fetchPresence(type, member);

            if (getView() != null) {
                getView().onMemberSelected(member, type);
            }
        } finally {
            if (getView() != null) {
                getView().dismiss2();
            }
        }
    }

    /**
     * Builds the list from every buddy except the current user and those marked favorite, then
     * runs the usual filter, presence and delivery steps.
     */
    private void loadAllNotFavoriteBuddies(AddMemberType type) {
        try {
            if (getView() != null) {
                getView().refresh();
            }
            AddMemberItem member = new AddMemberItem();
            addAllBuddies(member);
            removeExternalMembers(member);
            fetchPresence(type, member);
            if (getView() != null) {
                getView().onMemberSelected(member, type);
            }
        } finally {
            if (getView() != null) {
                getView().dismiss2();
            }
        }
    }

    @SuppressLint("Range")
    public final void addAllBuddies(AddMemberItem member) {
        try (Cursor cursor = ModuleManager.getInstance().getBuddyModule().queryAllBuddy(
                CommonApplication.getAppContext().getContentResolver(),
                null,
                null
        )) {
            Long currentUserId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long userId = cursor.getLong(cursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName()));
                    if (currentUserId != userId) {
                        addFavoriteMember(member, cursor, userId);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger2.logException(e,TAG);
        }
    }

    /**
     * Walks every element of a search page and passes only the first email of each to addEmailId.
     * The incoming flag is carried through, and any element with no emails sets it, so three
     * elements where only the second has none return true even if the other two were added.
     */
    public final boolean appendEmailIds(ArrayList<String> searchUserIdList, boolean isTypeEmpty, PortalSearchDetailResult result) {
        for (int i = 0; i < result.elements.size(); i++) {
            if (result.elements.get(i).emails != null && result.elements.get(i).emails.size() > 0) {
                isTypeEmpty = addEmailId(searchUserIdList, isTypeEmpty, result.elements.get(i).emails.get(0).val, result.elements.get(i).emails.get(0).sourceType);
            } else {
                isTypeEmpty = true;
            }
        }
        return isTypeEmpty;
    }

    /**
     * Adds val only when the source type equals EMP, ignoring case, and val contains an @. With
     * AppVariant.useShortUserName set, only the part before the first @ is kept, so name@domain
     * becomes name. A non-EMP type sets the flag; an EMP type with an unusable val leaves the flag
     * as passed in.
     */
    public final boolean addEmailId(ArrayList<String> searchUserIdList, boolean isTypeEmpty, String val, String type) {
        if (!type.isEmpty() && type.equalsIgnoreCase("EMP")) {
            if (val != null && !val.isEmpty() && val.contains("@")) {
                searchUserIdList.add(AppVariant.useShortUserName ? val.split("@")[0] : val);
            }
        } else {
            isTypeEmpty = true;
        }
        return isTypeEmpty;
    }

    /**
     * Searches contacts for the collected ids from offset 0, with totalSize as the count. It
     * appends one item per hit that is neither the current user nor an external user type. Returns
     * true only when the result code is not SUCCESS, which the caller treats as a stop; a missing
     * or empty result list returns false with nothing added.
     */
    public final boolean fetchSearchMembers(ArrayList<String> searchUserIdList, int totalSize, AddMemberItem member) {
        WebResponse<SearchResultListEntry> httpResponseEntries = searchApi.searchContacts(searchUserIdList.toArray(new String[0]), 0, totalSize);

        if (httpResponseEntries.getHttpResultCode() == HttpResultCode.SUCCESS) {
            SearchResultListEntry searchResult = httpResponseEntries.getResponseBody();

            if (searchResult.userSearchResult != null && searchResult.userSearchResult.searchResultList != null && searchResult.userSearchResult.searchResultList.size() > 0) {
                int size = searchResult.userSearchResult.searchResultList.size();
                for (int i = 0; i < size; i++) {
                    SearchMemberEntry searchMember = searchResult.userSearchResult.searchResultList.get(i);
                    // userID must parse as a long; the same parsed value becomes the item's user
                    // id below.
                    if (Long.parseLong(searchMember.userID) == userModule.getUserId() || ContactUtils.isExternalUserType(searchMember.userTypeCd)) {
                        continue;
                    }

                    BottomSheetMemberItem.Builder item = new BottomSheetMemberItem.Builder();
                    item.setImageUrl(searchMember.profileImageUrl)
                        .setName(searchMember.localName)
                        .setGlobalName(searchMember.globalName)
                        .setCompany(searchMember.companyName)
                        .setPosition(searchMember.position)
                        .setDivision(searchMember.department)
                        .setUserId(Long.parseLong(searchMember.userID))
                        .setUserTypeCd(searchMember.userTypeCd)
                        .setStatusMessage(searchMember.statusMsg);

                    member.getMemberItemList().add(item.build());
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Blocks on the paged login-id search and adds an item for each hit except the current user.
     * External user types are not skipped here; removeExternalMembers drops them afterwards. Any
     * exception, including an interrupted get or an unparsable userID, returns true. A failed or
     * empty response returns false with nothing added.
     */
    public final boolean addMembersFromSearchResult(ArrayList<String> managerUserIdList, int totalSize, AddMemberItem member) {
        Future<BlueHttpTextResponseEntry> httpResponseEntry = SearchRequests.searchLoginIdsPaged(0, totalSize, null, managerUserIdList.toArray(new String[0]));
        try {
            BlueHttpTextResponseEntry httpResponseEntries = httpResponseEntry.get();
            if (httpResponseEntries != null && httpResponseEntries.isConnectionSuccess() && httpResponseEntries.getHttpResultCode() == HttpResultCode.SUCCESS && httpResponseEntries.getHttpResponseObject() != null) {
                SearchResultListEntry searchEntry = (SearchResultListEntry) httpResponseEntries.getHttpResponseObject();

                if (searchEntry.userSearchResult != null && searchEntry.userSearchResult.searchResultList != null && searchEntry.userSearchResult.searchResultList.size() > 0) {
                    int size = searchEntry.userSearchResult.searchResultList.size();
                    for (int i = 0; i < size; i++) {
                        SearchMemberEntry searchMember = searchEntry.userSearchResult.searchResultList.get(i);
                        if (Long.parseLong(searchMember.userID) == userModule.getUserId()) {
                            continue;
                        }

                        BottomSheetMemberItem.Builder item = new BottomSheetMemberItem.Builder();
                        item.setImageUrl(searchMember.profileImageUrl)
                            .setName(searchMember.localName)
                            .setGlobalName(searchMember.globalName)
                            .setCompany(searchMember.companyName)
                            .setPosition(searchMember.position)
                            .setDivision(searchMember.department)
                            .setUserId(Long.parseLong(searchMember.userID))
                            .setUserTypeCd(searchMember.userTypeCd)
                            .setStatusMessage(searchMember.statusMsg);

                        member.getMemberItemList().add(item.build());
                    }
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Builds the request from the current user's own profile, which is fetched again on every
     * call, so each department page costs one extra profile request. When that profile request
     * fails or is not SUCCESS, query and user stay unset on the returned entry. The query asks for
     * the given page with 80 rows and takes its company code from the profile.
     */
    public final GetDeptMemberListEntry buildDeptMemberQuery(String channelId, int page) {
        ContactService buddyService = new BuddyModuleImpl();
        GetDeptMemberListEntry requestEntry = new GetDeptMemberListEntry();

        long userId = buddyService.getMyUserId();
        ContactRepository profileRepository = new ContactRepository();
        WebResponse<ProfileInfoEntry> profileResponse = profileRepository.fetchProfileInfoById(buddyService, userId);
        boolean isError = profileResponse.isNetworkError();

        if (!isError && profileResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
            ProfileInfoEntry profileEntry = profileResponse.getResponseBody();
            ContactProfile profile = new ContactProfile(profileEntry);

            requestEntry.query = new GetDeptMemberListEntry.DeptMemberListQueryVo(
                channelId, profile.getCompanyCode(), false, page, 80);
            requestEntry.user = new GetDeptMemberListEntry.LowerDeptListUserInfoVo(
                profile.getSecurityGradeCode(), profile.getDeptCode(), profile.getCompanyCode(), profile.getEpid(), "square_mobile");
        }

        return requestEntry;
    }

    @SuppressLint("Range")
    public final void addFavoriteMember(AddMemberItem member, Cursor cursor, long userId) {
        String localName = cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()));
        String globalName = cursor.getString(cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue()));
        String position = cursor.getString(cursor.getColumnIndex(UserProfileField2.POSITION.getValue()));
        String company = cursor.getString(cursor.getColumnIndex(UserProfileField2.COMPANY.getValue()));
        String deptName = cursor.getString(cursor.getColumnIndex(UserProfileField2.DIVISION.getValue()));
        String profileImageUrl = cursor.getString(cursor.getColumnIndex(UserProfileField2.IMGURL.getValue()));
        boolean isFavorite = cursor.getInt(cursor.getColumnIndex(UserProfileField2.FAVORITE.getValue())) == 1;
        String statusMsg = cursor.getString(cursor.getColumnIndex(UserProfileField2.STATUSMSG.getValue()));
        String extTypeCd = cursor.getString(cursor.getColumnIndex(UserProfileField.USR_R2.getValue()));

        if (!isFavorite) {
            BottomSheetMemberItem.Builder item = new BottomSheetMemberItem.Builder();
            item.setImageUrl(profileImageUrl)
                .setName(localName)
                .setGlobalName(globalName)
                .setCompany(company)
                .setPosition(position)
                .setDivision(deptName)
                .setUserId(userId)
                .setStatusMessage(statusMsg)
                .setUserTypeCd(extTypeCd);

            member.getMemberItemList().add(item.build());
        }
    }

    @SuppressLint("Range")
    public final void addChannelMember(AddMemberItem member, Cursor cursor, Long currentUserId, long userId) {
        if (currentUserId != userId) {
            String localName = cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()));
            String globalName = cursor.getString(cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue()));
            String position = cursor.getString(cursor.getColumnIndex(UserProfileField2.POSITION.getValue()));
            String company = cursor.getString(cursor.getColumnIndex(UserProfileField2.COMPANY.getValue()));
            String deptName = cursor.getString(cursor.getColumnIndex(UserProfileField2.DIVISION.getValue()));
            String profileImageUrl = cursor.getString(cursor.getColumnIndex(UserProfileField2.IMGURL.getValue()));
            String userTypeCd = cursor.getString(cursor.getColumnIndex(UserProfileField2.USR_TYPECD.getValue()));
            int memberType = cursor.getInt(cursor.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue()));
            String statusMsg = cursor.getString(cursor.getColumnIndex(UserProfileField2.STATUSMSG.getValue()));

            boolean isBotGroupChat = memberType == 4;
            if (isBotGroupChat) return;

            BottomSheetMemberItem.Builder item = new BottomSheetMemberItem.Builder();
            item.setImageUrl(profileImageUrl)
                    .setName(localName)
                    .setGlobalName(globalName)
                    .setCompany(company)
                    .setPosition(position)
                    .setDivision(deptName)
                    .setUserId(userId)
                    .setUserTypeCd(userTypeCd)
                    .setStatusMessage(statusMsg);

            member.getMemberItemList().add(item.build());
        }
    }

    @SuppressLint("Range")
    public final String readChatroomTitle(Cursor cursor) {
        String chatroomName = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
        String chatroomNickname = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue()));
        if (!TextUtils.isEmpty(chatroomNickname)) {
            return chatroomNickname;
        }
        return chatroomName;
    }

    @SuppressLint("Range")
    public final void addCursorMember(AddMemberItem member, Cursor cursor, long currentUserId, long userId) {
        if (currentUserId != userId) {
            BottomSheetMemberItem.Builder item = new BottomSheetMemberItem.Builder();
            item.setImageUrl(cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue())))
                .setName(cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue())))
                .setGlobalName(cursor.getString(cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue())))
                .setCompany(cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY.getValue())))
                .setPosition(cursor.getString(cursor.getColumnIndex(UserProfileField.POSITION.getValue())))
                .setDivision(cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION.getValue())))
                .setUserTypeCd(cursor.getString(cursor.getColumnIndex(UserProfileField.USR_R2.getValue())))
                .setBotGroupChat(cursor.getInt(cursor.getColumnIndex(UserProfileField.BOT_GROUP_CHAT.getValue())) == 1)
                .setUserId(userId)
                .setStatusMessage(cursor.getString(cursor.getColumnIndex(UserProfileField.STATUSMSG.getValue())));

            member.getMemberItemList().add(item.build());
        }
    }

    /**
     * Collects the matches first and then calls removeAll, so the list is not changed while the
     * stream is still walking it.
     */
    public final void removeExternalMembers(AddMemberItem member) {
        member.getMemberItemList()
            .removeAll(member.getMemberItemList()
                                .stream()
                                .filter(bottomSheetMemberItem -> isExternalMember(bottomSheetMemberItem))
                                .collect(Collectors.toList()));
    }

    /**
     * Sends one presence request for all listed user ids and applies the reply only on SUCCESS; a
     * null response or any other code leaves presence untouched. It is called even when the list
     * is empty.
     */
    public final void fetchPresence(AddMemberType type, AddMemberItem member) {
        ArrayList<String> userIdList = collectUserIds(member, type);
        WebResponse<PresenceListEntry> presenceResponse = searchApi.getPresenceByUserIds(userIdList);

        if (presenceResponse != null && presenceResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
            applyPresenceList(member, presenceResponse.getResponseBody());
        }
    }

    /**
     * For ADD_MEMBER_BY_CHATROOM_MEMBER_FOR_CHANNEL, bot group chat items are left out of the
     * presence request; every other type sends all ids.
     */
    public final ArrayList<String> collectUserIds(AddMemberItem member, AddMemberType type) {
        ArrayList<String> userIdList = new ArrayList<>();
        for (BottomSheetMemberItem memberItem : member.getMemberItemList()) {
            if (type == AddMemberType.ADD_MEMBER_BY_CHATROOM_MEMBER_FOR_CHANNEL) {
                if (!memberItem.isBotGroupChat()) {
                    userIdList.add(String.valueOf(memberItem.getUserId()));
                }
            } else {
                userIdList.add(String.valueOf(memberItem.getUserId()));
            }
        }
        return userIdList;
    }

    /**
     * Matches each presence entry to a member by comparing its u field with the decimal user id,
     * so u "1024" matches id 1024. Because of the break, only the first matching item is updated;
     * entries with no match are logged and ignored.
     */
    public final void applyPresenceList(AddMemberItem member, PresenceListEntry presenceListEntry) {
        if (presenceListEntry == null || presenceListEntry.pList == null) {
            return;
        }

        for (PresenceEntry presence : presenceListEntry.pList) {
            Log.d("presence", "u = " + (presence.u) + ",t = " + (presence.t) + ",m = " + (presence.m) + ",c = " + (presence.c) + ",r = " + (presence.r));
            for (BottomSheetMemberItem memberItem : member.getMemberItemList()) {
                if (presence.u.equals(String.valueOf(memberItem.getUserId()))) {
                    int type = PresenceHelper.getPresenceCode(PresenceHelper.toJsonEntity(presence));
                    memberItem.updatePresence(type);
                    break;
                }
            }
        }
    }

    /**
     * Returns null both when the view has been collected and when isActive() is false, so callers
     * that check it skip every view call for an inactive view.
     */
    public final AddMemberListener getView() {
        AddMemberListener view = viewRef.get();
        return (view == null || !view.isActive()) ? null : view;
    }

    /**
     * Static predicate on the item's user type code, used by removeExternalMembers to decide which
     * items to drop.
     */
    public static boolean isExternalMember(BottomSheetMemberItem member) {
        return ContactUtils.isExternalUserType(member.getUserTypeCd());
    }
}
