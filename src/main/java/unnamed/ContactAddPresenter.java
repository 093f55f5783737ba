/*
 * Runs member and contact lookups off the UI thread and pushes the results to a weakly held
 * bottom-sheet view. loadMembers and submitUserLookup both queue work on one static single-thread
 * executor, so tasks from every instance run one at a time in submission order. The member task
 * fetches profiles for the recent person searches and hands them to the view. The lookup task
 * searches by a login id taken from the item's email, sends the first hit to the block request,
 * and then either dismisses the view or shows the member and records it as a recent search.
 * Failures end in deduplicated toasts or log lines.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ContactAddPresenter implements ProfileCallback {
    public static final String TAG = "zn6";
    public static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * One core and one maximum thread over an unbounded queue: tasks never run in parallel and are
     * never rejected for capacity, and by default the 60000 ms keep-alive does not retire the core
     * thread.
     */
    public static final Executor executor = new ThreadPoolExecutor(1, 1, 60000, TimeUnit.MILLISECONDS, taskQueue);
    public final ContactService api;
    /**
     * Held weakly so queued tasks do not keep a closed view alive; it is read only through
     * getAttachedView.
     */
    public final WeakReference<BottomSheetMemberView> viewRef;
    public final Context context;

    public ContactAddPresenter(Context context, BottomSheetMemberView view) {
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        // api serves the block request; the member task reads the buddy module from ModuleManager
        // again.
        this.api = ModuleManager.getInstance().getBuddyModule();
    }

    @Override
    public void loadMembers() {
        executor.execute(createMemberTask());
    }

    public final Runnable createMemberTask() {
        return this::fetchMemberProfiles;
    }

    private void fetchMemberProfiles() {
        List<String> ids = RecentSearchHelper.getRecentPersonSearches();
        int count = ids.size();
        String[] idArray = new String[count];
        // Copies the recent ids into the array the profile request takes; an empty history gives
        // an empty array.
        for (int i = 0; i < count; i++) idArray[i] = ids.get(i);

        List<BottomSheetMemberItem> result = new ArrayList<>();
        Future<BlueHttpTextResponseEntry> future = ModuleManager.getInstance()
                .getBuddyModule().getMultipleProfileInfo(null, 0, idArray);
        try {
            // Waits at most 10 seconds; a timeout throws TimeoutException, which the catch below
            // logs, and the view then receives nothing.
            BlueHttpTextResponseEntry response = future.get(10000, TimeUnit.MILLISECONDS);
            // No response, a failed connection or an ERROR code ends the task silently, leaving
            // the view's members as they were.
            if (response == null || !response.isConnectionSuccess()) {
                return;
            }
            if (response.getHttpResultCode() == HttpResultCode.ERROR) {
                return;
            }
            // Any code other than SUCCESS or ERROR also leaves the view untouched.
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                MultiProfileInfoEntry entry = (MultiProfileInfoEntry) response.getHttpResponseObject();
                for (ProfileInfoEntry profile : entry.profileList) {
                    BottomSheetMemberItem item = new BottomSheetMemberItem.Builder()
                            .setName(profile.localName)
                            .setGlobalName(profile.globalName)
                            .setCompany(profile.companyName)
                            .setUserId(profile.userID)
                            .setDivision(profile.department)
                            .setImageUrl(profile.profileImageUrl)
                            .setUserTypeCd(profile.userTypeCd)
                            .setEmail(profile.email)
                            .build();
                    result.add(item);
                }
                BottomSheetMemberView view = getAttachedView();
                // The view is looked up only after the network wait, so a view detached meanwhile
                // gets no update.
                if (view != null) view.setMembers(result);
            }
        } catch (Exception e) {
            Logger2.logError("getChatroomMemberInfoFromDb() _ getPresenceInfo : exception :: " + e, TAG);
        }
    }

    @Override
    public void submitUserLookup(ContactItem2 item) {
        executor.execute(createLookupTask(item));
    }

    public final Runnable createLookupTask(ContactItem2 item) {
        return () -> loadUserInfo(item);
    }

    private void loadUserInfo(ContactItem2 item) {
        String id = extractLoginId(item);
        // An empty id from extractLoginId is still sent to the search.
        Future<BlueHttpTextResponseEntry> future = SearchRequests.searchLoginIds(id, 0, 500, null);
        try {
            handleProfileResult(future, item);
        } catch (Exception e) {
            // Catches failures of the wait in handleProfileResult; errors during search handling
            // are already caught and logged there.
            e.printStackTrace();
        }
    }

    public final String extractLoginId(ContactItem2 item) {
        String email = item.getEmail();
        String id = "";

        if (email == null || email.isEmpty()) {
            return id;
        }

        if (!email.contains("@")) {
            return id;
        }

        if (AppVariant.featureFlagI) {
            id = email.split("@")[0];
        } else if (ContactUtils.isLoginIdMode(item)) {
            id = email.split("@")[0];
        } else {
            id = email;
        }
        return id;
    }

    public BottomSheetMemberView getAttachedView() {
        BottomSheetMemberView view = viewRef.get();
        // Null when the view has been collected or is no longer attached. Callers then skip all UI
        // work.
        return view != null && view.isAttached() ? view : null;
    }

    public final void handleProfileResult(Future<BlueHttpTextResponseEntry> future, ContactItem2 item) throws InterruptedException, ExecutionException {
        // Waits with no time limit; while it waits, no other task queued on the shared executor
        // can run.
        BlueHttpTextResponseEntry result = future.get();
        if (result == null || !result.isConnectionSuccess()) {
            Logger2.logError("CALLBACK GET USER INFO FROM requestProfileInfoByLoginId FAIL", TAG);
            ToastUtil.showResToastDedup(context, R.string.lifecycle_network_error);
            return;
        }

        Logger2.logError("CALLBACK GET USER INFO FROM requestProfileInfoByLoginId : " + result.getHttpResultCode(), TAG);

        if (result.getHttpResultCode() == HttpResultCode.SUCCESS) {
            try {
                if (result.getHttpResponseObject() != null) {
                    handleSearchResult(item, (SearchResultListEntry) result.getHttpResponseObject());
                }
            } catch (Exception e) {
                Logger2.logError("requestProfileInfoByLoginId :: EXCEPTION: " + e.toString(), TAG);
            }
        } else if (result.getHttpResultCode() == HttpResultCode.ERROR || result.getHttpResponseErrorObject() != null) {
            ToastUtil.showResToastDedup(context, R.string.lifecycle_network_error);
        }
    }

    public final void handleSearchResult(ContactItem2 item, SearchResultListEntry entry) throws InterruptedException, ExecutionException {
        // An empty search result means no account matched the id, which is reported with a toast
        // and no block request.
        if (entry.userSearchResult.searchResultList.isEmpty()) {
            ToastUtil.showResToastDedup(context, R.string.contact_group_id_is_not_exist);
            return;
        }
        // Only the first hit is used, even when the search returned several.
        String userID = entry.userSearchResult.searchResultList.get(0).userID;
        String[] users = {userID};

        // The response's blocked-id list decides the branch below; this wait also has no time
        // limit.
        Future<?> future = api.blockUser(null, 0, users);
        BlueHttpTextResponseEntry result = (BlueHttpTextResponseEntry) future.get();

        if (result != null && result.isConnectionSuccess() && result.getHttpResultCode() != HttpResultCode.ERROR) {
            BlockContactEntry blockContactEntry = (BlockContactEntry) result.getHttpResponseObject();
            // a blocked user is not shown; the view is closed instead
            if (blockContactEntry != null && blockContactEntry.blockedUserIDList != null && blockContactEntry.blockedUserIDList.size() > 0) {
                BottomSheetMemberView view = getAttachedView();
                if (view != null) view.dismiss();
            } else {
                addContactItem(item, userID);
            }
        } else if (result != null) {
            showErrorMessage((String) result.getHttpResponseErrorObject());
        }

        // Logged on every path through this method except the empty-result return.
        Logger2.logWarning("requestProfileInfoByLoginId :: REQUEST_CODE_CHECK_BLOCK_USER http", TAG);
    }

    public final void addContactItem(ContactItem2 item, String userID) {
        BottomSheetMemberView view = getAttachedView();
        if (view != null) {
            // The id is written back first because the builder below reads it through getUserId
            // and parses it as a long; a non-numeric id throws NumberFormatException, which
            // handleProfileResult catches and logs.
            item.setUserId(userID);
            // Recording the id here feeds the next loadMembers run, which reads the recent person
            // searches.
            RecentSearchHelper.addRecentPerson(userID);
            view.showMemberItem(new BottomSheetMemberItem.Builder()
                    .setName(item.getLocalName())
                    .setGlobalName(item.getGlobalName())
                    .setCompany(item.getCompanyName())
                    .setUserId(Long.parseLong(item.getUserId()))
                    .setDivision(item.getDepartment())
                    .setImageUrl(item.getProfileImageUrl())
                    .setUserTypeCd(item.getUserTypeCode())
                    .setEmail(item.getEmail())
                    .build());
        }
    }

    /**
     * Picks a toast by substring of the server error text: "BLUE-444401" gives the
     * unverified-email message, "CFC-100005" or "CFC-100002" gives the not-exist message, and any
     * other text gives the network error. Empty text gives the network error without being logged.
     */
    public final void showErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            ToastUtil.showResToastDedup(context, R.string.lifecycle_network_error);
            return;
        }
        Logger2.logError(message, TAG);
        if (message.contains("BLUE-444401")) {
            ToastUtil.showResToastDedup(context, R.string.lifecycle_email_not_verified);
        } else if (message.contains("CFC-100005") || message.contains("CFC-100002")) {
            ToastUtil.showResToastDedup(context, R.string.contact_group_id_is_not_exist);
        } else {
            ToastUtil.showResToastDedup(context, R.string.lifecycle_network_error);
        }
    }
}
