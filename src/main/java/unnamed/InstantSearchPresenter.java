/*
 * Runs an instant member search in the background and reports the outcome to a weakly held view.
 * `search` checks the network and either tells the view to refresh or queues a runnable on the
 * executor. That runnable first clears the view's results, then calls the repository
 * synchronously. A successful response is converted into a general search result and shown, while
 * a failure is mapped to a string resource. All view calls go through `getView`, so callbacks are
 * silently dropped once the view is collected or detached.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.TeamsGeneralSearchResult;
import com.lansabex.common.entry.contact.TeamsInstantSearchMemberEntry;
import com.lansabex.common.entry.contact.TeamsInstantSearchResult;
import com.lansabex.common.entry.contact.TeamsSearchMemberEntry;
import com.lansabex.common.entry.contact.TeamsUserSearchResult;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;


import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InstantSearchPresenter extends BackgroundExecutorBase {

    /**
     * Held weakly so a pending background search does not keep the view alive.
     */
    public final WeakReference<SearchResultView3> viewRef;
    public final InstantSearchApi searchService;

    public InstantSearchPresenter(SearchResultView3 view) {
        this.viewRef = new WeakReference(view);
        this.searchService = InstantSearchRepository.getInstance();
    }

    /**
     * Appends the raw entry to searchMembers and a field-by-field copy to searchMemberDetailList,
     * for example emailAddr→email, empNo→userID, fnm→localName and enFnm→globalName, with the copy
     * always starting unselected.
     */
    public static void copyMemberEntry(ArrayList searchMembers, ArrayList searchMemberDetailList, TeamsInstantSearchMemberEntry teamsInstantSearchMemberEntry) {
        searchMembers.add(teamsInstantSearchMemberEntry);
        TeamsSearchMemberEntry result = new TeamsSearchMemberEntry();
        result.email = teamsInstantSearchMemberEntry.emailAddr;
        result.epid = teamsInstantSearchMemberEntry.epid;
        result.userID = teamsInstantSearchMemberEntry.empNo;
        result.localName = teamsInstantSearchMemberEntry.fnm;
        result.globalName = teamsInstantSearchMemberEntry.enFnm;
        result.department = teamsInstantSearchMemberEntry.deptNm;
        result.companyName = teamsInstantSearchMemberEntry.compNm;
        result.position = teamsInstantSearchMemberEntry.jobpoNm;
        result.isSelected = false;
        searchMemberDetailList.add(result);
    }

    private void doSearch(String domainId, int searchPage, int domainCode, long expDt, boolean moreDrsAdd) {
        // Clears the view's current results before the blocking request, so old results are gone
        // while the new ones load.
        hideProgress();
        // Runs on the executor thread and blocks until the repository returns a response.
        WebResponse<TeamsInstantSearchResult> webResponse = searchService.searchInstant(domainId, searchPage, domainCode, expDt, moreDrsAdd);

        // Only HttpResultCode.SUCCESS counts as success; any other code goes to the error path
        // using the error body.
        boolean isSuccess = webResponse.getHttpResultCode() == HttpResultCode.SUCCESS;

        if (isSuccess) {
            handleResult(webResponse.getResponseBody(), searchPage);
        } else {
            handleError(webResponse.getErrorResponseBody());
        }
    }

    public final TeamsGeneralSearchResult toGeneralResult(TeamsInstantSearchResult result) {
        ArrayList<TeamsSearchMemberEntry> searchMemberDetailList = new ArrayList();
        ArrayList<TeamsInstantSearchMemberEntry> searchMembers = new ArrayList();

        // A null result, null elements or an empty list all give null, so a response with zero
        // hits is shown with a null result together with its totalElements.
        if (result != null && result.elements != null && result.elements.size() > 0) {
            // Only searchMemberDetailList is placed in the returned result; three elements give a
            // searchResultList of three mapped entries.
            result.elements.stream().forEach(map -> copyMemberEntry(searchMembers, searchMemberDetailList, map));
            TeamsGeneralSearchResult generalResult = new TeamsGeneralSearchResult();
            generalResult.teamsUserSearchResult = new TeamsUserSearchResult();
            generalResult.teamsUserSearchResult.searchResultList = searchMemberDetailList;
            return generalResult;
        }
        return null;
    }

    public final void hideProgress() {
        if (getView() != null) {
            getView().clearResults();
        }
    }

    public final void showSearchResult(TeamsGeneralSearchResult result, int totalElements, int searchPage) {
        if (getView() != null) {
            getView().showResult(result, totalElements, searchPage);
        }
    }

    /**
     * Captures the arguments in a lambda so the request runs later on the executor rather than on
     * the calling thread.
     */
    public final Runnable createSearchTask(String domainId, int searchPage, int domainCode, long expDt, boolean moreDrsAdd) {
        return () -> doSearch(domainId, searchPage, domainCode, expDt, moreDrsAdd);
    }

    public final void showErrorMessage(int rangeStart, int rangeEnd) {
        if (getView() != null) {
            getView().setRange(rangeStart, rangeEnd);
        }
    }

    public final void notifyNoNetwork() {
        if (getView() != null) {
            getView().refresh();
        }
    }

    public void search(String domainId, int searchPage, int domainCode, long expDt, boolean moreDrsAdd) {
        // Without a network the request is never queued and the view is only asked to refresh.
        if (DeviceUtils.isNetworkAvailable()) {
            getExecutor().execute(createSearchTask(domainId, searchPage, domainCode, expDt, moreDrsAdd));
        } else {
            notifyNoNetwork();
        }
    }

    /**
     * Returns null both when the view has been collected and when isAttached() is false.
     */
    public SearchResultView3 getView() {
        SearchResultView3 refView = viewRef.get();
        // Both a collected reference and a detached view yield null, and every caller checks for
        // null before using the view.
        return refView != null && refView.isAttached() ? refView : null;
    }

    public final void handleError(String errorResponseBody) {
        int resId = R.string.service_error_information_message;
        // A null error body keeps the generic service error message.
        if (errorResponseBody != null) {
            // Checked first, so a body containing both markers shows the email-not-verified
            // message.
            if (errorResponseBody.contains("BLUE-444401")) {
                resId = R.string.lifecycle_email_not_verified;
            } else if (errorResponseBody.contains(CommonApplication.getAppContext().getString(R.string.invalid_argument))) {
                resId = R.string.search_no_found;
            }
        }

        showMessage(resId);
    }

    public final void handleResult(TeamsInstantSearchResult uri, int searchPage) {
        if (uri != null) {
            showSearchResult(toGeneralResult(uri), uri.totalElements, searchPage);
        } else {
            // A successful response with no body sends the error title and generic failure string
            // ids to the view through setRange.
            showErrorMessage(R.string.invite_member_error_title, com.lansabex.docviewer.R.string.some_thing_went_wrong);
        }

    }

    public final void showMessage(int errorMessageResourceId) {
        if (getView() != null) {
            // The message resource id is delivered through the view's selectItem.
            getView().selectItem(errorMessageResourceId);
        }
    }
}
