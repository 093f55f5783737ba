/*
 * Loads one department's members for a search screen and reports them, with presence, to a view
 * held only through a weak reference. requestLoad queues a task on the base class executor. That
 * task fetches and caches the user's own profile when none is cached, requests the department
 * member list, and looks up the returned user ids in the contact search. It then converts the hits
 * to ContactItem2 and fills in each item's presence from a blocking presence lookup. Failures end
 * the load early, some with a message to the view, and every run ends with onRefresh.
 */
package unnamed;

import com.lansabex.common.entry.contact.DeptMemberInfoEntry;
import com.lansabex.common.entry.contact.DeptMemberInfoListEntry;
import com.lansabex.common.entry.contact.GetDeptMemberListEntry;
import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.contact.SearchMemberEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.buddy.module.BuddyModuleImpl;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.squaremessenger.R;

import java.util.stream.Collectors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class ContactSearchPresenter3 extends BackgroundExecutorBase implements ChatPresenter {
    /**
     * Cached own profile; null until loadMyProfile succeeds. It supplies the company, department
     * and security codes for every member request.
     */
    public ContactProfile myProfile;
    /**
     * Weak so the presenter does not keep a closed screen alive; read it only through getView.
     */
    public WeakReference<SearchCallback> viewRef;
    public final ContactApi profileService;
    public final DeptApi contactService;
    public final ContactService presenceService;
    /**
     * Member total from the last department response with a non-zero count; a load that ends early
     * leaves the previous value.
     */
    public int totalCount = 0;
    public final String tag = ContactSearchPresenter3.class.getSimpleName();
    /**
     * Sent as the page size of each department request; setPageSize changes it.
     */
    public int pageSize = 1;  // default 1

    public ContactSearchPresenter3(SearchCallback view) {
        this.viewRef = new WeakReference<>(view);
        this.profileService = ContactRepository.getInstance();
        this.contactService = DeptNetworkService.getInstance();
        this.presenceService = ModuleManager.getInstance().getBuddyModule();
    }

    @Override
    public void requestLoad(String tabId, boolean isLoadMore) {
        // The network calls inside wait for their results, so the load runs on the executor and
        // not on the calling thread.
        getExecutor().execute(this.createLoadTask(tabId, isLoadMore));
    }

    public Runnable createLoadTask(final String tabId, final boolean isLoadMore) {
        return () -> {
            ContactSearchPresenter3.this.loadDeptMembers(tabId, isLoadMore);
        };
    }

    // Loads the department members, searches their contact details and fills in their presence
    private void loadDeptMembers(String tabId, boolean isLoadMore) {
        // The finally block makes every exit, including each early return and any thrown
        // exception, end with onRefresh on a still-attached view.
        try {
            // The profile is fetched only when none is cached; a failed fetch caches nothing, so
            // the next load tries again.
            if (myProfile == null) {
                boolean success = loadMyProfile();
                if (!success) return;
            }

            int companyId = 80;
            int q = this.getPageSize();

            GetDeptMemberListEntry requestEntry = buildDeptMemberRequest(tabId, isLoadMore, q, companyId);
            WebResponse<DeptMemberInfoListEntry> deptResponse = this.contactService.getDeptMembers(requestEntry);

            // A network failure shows the network error string; a non-success code below returns
            // without telling the view, apart from the final onRefresh.
            if (deptResponse.isNetworkError()) {
                SearchCallback view = this.getView();
                if (view != null) {
                    view.onSelected(R.string.lifecycle_network_error);
                }
                return;
            }

            if (deptResponse.getHttpResultCode() != HttpResultCode.SUCCESS) {
                return;
            }

            DeptMemberInfoListEntry response = deptResponse.getResponseBody();
            // A null body counts as zero members, so response is dereferenced later only when a
            // body is present.
            int userCount = response == null ? 0 : response.totalElements;
            if (userCount == 0) return;

            this.setTotalCount(userCount);
            // Members without a user id are dropped; if none remain, the search is skipped.
            List<String> userIds = response.elements.stream().filter(ContactSearchPresenter3::hasUserId).map(ContactSearchPresenter3::getUserId).collect(Collectors.toList());

            if (userIds.isEmpty()) return;

            ContactRepository2 contactApi = ContactRepository2.getInstance();
            WebResponse<SearchResultListEntry> searchResponse = contactApi.searchContacts(userIds.toArray(new String[0]), 0, 1000000);

            // Search failures reach the view as text: the network error message, or the result
            // code's string form.
            if (searchResponse.isNetworkError()) {
                SearchCallback view = this.getView();
                if (view != null) {
                    view.onTextChanged(searchResponse.getNetworkErrorMessage());
                }
                return;
            }

            if (searchResponse.getHttpResultCode() != HttpResultCode.SUCCESS) {
                SearchCallback view = this.getView();
                if (view != null) {
                    view.onTextChanged(searchResponse.getHttpResultCode().toString());
                }
                return;
            }

            ArrayList<ContactItem2> items = this.toSearchResults(searchResponse);
            // Presence is requested for the users the search returned, which can differ from the
            // department list.
            ArrayList<String> targetPresences = new ArrayList<String>();
            for (ContactItem2 item : items) {
                targetPresences.add(item.getUserId());
            }

            // Presence is filled in before the view sees the items; if that lookup fails, the
            // items keep the presence the search returned.
            this.fetchPresences(items, targetPresences);

            SearchCallback view = this.getView();
            if (view != null) {
                view.onResultsLoaded(items);
            }
        } finally {
            SearchCallback view = this.getView();
            if (view != null) {
                view.onRefresh();
            }
        }
    }

    public final void fetchPresences(ArrayList<ContactItem2> items, ArrayList<String> targetPresences) {
        // Passes null and 0 ahead of the ids, then blocks on the Future, so this must run on the
        // background thread.
        Future<BlueHttpTextResponseEntry> f = presenceService.getPresenceListByUserId(
            null, 0, targetPresences.toArray(new String[0]));
        try {
            BlueHttpTextResponseEntry response = f.get();

            // Only a successful response with a PresenceListEntry body updates items; anything
            // else leaves them unchanged.
            if (response != null && response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                PresenceListEntry presenceListEntry = (PresenceListEntry) response.getHttpResponseObject();
                if (presenceListEntry == null) return;

                ArrayList<PresenceEntry> presenceList = presenceListEntry.pList;
                if (presenceList != null) {
                    // For each presence, the first item with the same user id is updated and the
                    // inner loop stops, so a user listed twice gets only the first match; the work
                    // grows with presences times items.
                    for (PresenceEntry presence : presenceList) {
                        for (ContactItem2 item : items) {
                            if (presence.u.equals(String.valueOf(item.getUserId()))) {
                                String jsonify = buildPresenceJson(presence);
                                // The entry is written as a JSON string, rebuilt into a
                                // PresenceJsonEntity, and PresenceHelper reduces it to the code
                                // stored on the item.
                                item.setPresence(PresenceHelper.getPresenceCode(new PresenceJsonEntity(jsonify)));
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including an interrupted wait or a non-numeric user id in
            // buildPresenceJson, is logged and ends the update; items updated before it keep their
            // new presence.
            Logger2.logError("requestGetPortalGroupContacts() :: getPresenceInfo : exception :: " + e, this.tag);
        }
    }

    // ===== helper =====

    public final boolean loadMyProfile() {
        // A new BuddyModuleImpl supplies the own user id and is also passed to the profile fetch.
        ContactService buddyModule = new BuddyModuleImpl();
        long myUserId = buddyModule.getMyUserId();
        WebResponse<ProfileInfoEntry> profile = this.profileService.fetchProfileInfoById(buddyModule, myUserId);

        if (profile.isNetworkError()) {
            SearchCallback view = this.getView();
            if (view != null) {
                view.onSelected(R.string.lifecycle_network_error);
            }
            return false;
        }

        // A non-success code is reported with the same network error string as a network failure.
        if (profile.getHttpResultCode() != HttpResultCode.SUCCESS) {
            SearchCallback view = this.getView();
            if (view != null) {
                view.onSelected(R.string.lifecycle_network_error);
            }
            return false;
        }

        // Cached so later loads skip this request.
        myProfile = new ContactProfile(profile.getResponseBody());
        return true;
    }

    /**
     * Needs myProfile to be set, so call it only after loadMyProfile has succeeded; the literal
     * "square_mobile" is sent as the last user info value.
     */
    public final GetDeptMemberListEntry buildDeptMemberRequest(String tabId, boolean isLoadMore, int q, int companyId) {
        GetDeptMemberListEntry request = new GetDeptMemberListEntry();
        request.query = new GetDeptMemberListEntry.DeptMemberListQueryVo(tabId, myProfile.getCompanyCode(), isLoadMore, q, companyId);
        request.user = new GetDeptMemberListEntry.LowerDeptListUserInfoVo(
            myProfile.getSecurityGradeCode(),
            myProfile.getDeptCode(),
            myProfile.getCompanyCode(),
            myProfile.getEpid(),
            "square_mobile"
        );
        return request;
    }

    public final void setTotalCount(int total) {
        this.totalCount = total;
    }

    public final ArrayList<ContactItem2> toSearchResults(WebResponse<SearchResultListEntry> searchResponse) {
        ArrayList<ContactItem2> result = new ArrayList<>();
        SearchResultListEntry responseBody = searchResponse.getResponseBody();
        // Returns an empty list, not null, when the body or any nested list is missing, so callers
        // can iterate it directly.
        if (responseBody == null || responseBody.userSearchResult == null
                || responseBody.userSearchResult.searchResultList == null) {
            return result;
        }
        for (SearchMemberEntry member: responseBody.userSearchResult.searchResultList) {
            result.add(new ContactItem2(
                member.userID,
                member.localName,
                member.globalName,
                member.statusMsg,
                member.department,
                member.companyName,
                member.phoneNumber,
                member.bizNumber,
                member.email,
                member.position,
                member.presence,
                member.favorite,
                member.block,
                member.profileImageUrl,
                false,
                member.userTypeCd,
                member.vchatCd,
                member.botProviderCd
            ));
        }
        return result;
    }

    public final String buildPresenceJson(PresenceEntry presence) {
        // Starts from PresenceJsonEntity.getPresence for the numeric user id; only fields that are
        // non-null in the entry are set, so missing ones keep what getPresence returned.
        // Long.parseLong throws if the id is not numeric.
        PresenceJsonEntity json = PresenceJsonEntity.getPresence(Long.parseLong(presence.u));
        if (presence.t != null) {
            json.setTCP(presence.t);
        }
        if (presence.m != null) {
            json.setMobile(presence.m);
        }
        if (presence.c != null) {
            json.setStatus(presence.c);
        }
        if (presence.r != null) {
            json.setRemote(presence.r);
        }

        return json.makeJsonString();
    }

    @Override
    public int getPageSize() {
        return this.pageSize;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * Callers must check for null: a view that is collected or not attached is never returned.
     */
    public SearchCallback getView() {
        SearchCallback tempView = this.viewRef.get();
        if (tempView != null && tempView.isAttached()) {
            return tempView;
        }
        return null;
    }

    /**
     * Used as a stream filter so members without a user id never reach the search.
     */
    public static boolean hasUserId(DeptMemberInfoEntry entry) {
        return entry.userId != null;
    }

    public static String getUserId(DeptMemberInfoEntry entry) {
        return entry.userId;
    }

}
