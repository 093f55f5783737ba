/*
 * Runs contact searches, profile lookups and presence updates for a view that it holds only
 * weakly. Each public request method wraps a private do* worker in a Runnable and hands it to an
 * executor. The worker calls contactApi, turns the response into ContactItem2 lists and reports to
 * the view. Instant and recommended searches share one static single-thread executor whose queue
 * is cleared before each submission, and bot searches use a second one. Other work goes to
 * getExecutor(). Each worker first fetches the attached view, returns if there is none and checks
 * again before its callbacks; the three search workers always take at least 300 ms, which paces
 * queued searches.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.contact.InstantSearchMemberEntry;
import com.lansabex.common.entry.contact.InstantSearchResult;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.contact.SearchMemberEntry;
import com.lansabex.common.entry.contact.SearchResultEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for the contact search screen.
 *
 * <p>Runs instant, recommended and e-mail searches, profile lookups and presence updates on
 * background executors and forwards the results to the attached {@link ContactSearchView}.
 * Results are dropped when the view is gone or no longer attached (see {@link #getAttachedView}).
 */
public class ContactSearchPresenterImpl
        extends BackgroundExecutorBase
        implements ContactSearchPresenter {

    /**
     * Class-wide log tag. Several workers declare a local TAG that shadows it, so they name this
     * field explicitly as ContactSearchPresenterImpl.TAG when they mean it.
     */
    public static final String TAG = "ew1";
    /**
     * Held weakly so a pending background task does not keep the screen alive. Read only through
     * getAttachedView, never dereferenced directly.
     */
    public final WeakReference<ContactSearchView> viewRef;

    /**
     * Taken once from ContactRepository2.getInstance() in the constructor; every network and
     * local-user call in this class goes through it.
     */
    public final ContactApi2 contactApi;

    /**
     * Instant Search
     */
    public static final LinkedBlockingQueue<Runnable> searchQueue = new LinkedBlockingQueue<>();
    /**
     * One thread over an unbounded queue, static, so every presenter instance shares it.
     * requestInstantSearch and requestRecommandSearch clear the queue before submitting, and a
     * running task is never interrupted. So at most one search runs and only the newest one waits:
     * if A is running, B is queued and then C arrives, B is dropped and A then C run.
     */
    public static final Executor searchExecutor = new ThreadPoolExecutor(1, 1, 60000, TimeUnit.MILLISECONDS, searchQueue);
    public static final LinkedBlockingQueue<Runnable> botSearchQueue = new LinkedBlockingQueue<>();
    /**
     * Separate queue and thread for bot searches, so clearing one queue never drops work from the
     * other and neither search kind waits behind the other.
     */
    public static final Executor botSearchExecutor = new ThreadPoolExecutor(1, 1, 60000, TimeUnit.MILLISECONDS, botSearchQueue);

    /**
     * Only stores references; no request is made until a request method is called.
     */
    public ContactSearchPresenterImpl(final ContactSearchView view) {
        viewRef = new WeakReference<>(view);
        contactApi = ContactRepository2.getInstance();
    }

    /**
     * Yields null both when the view has been garbage collected and when isFragmentAlive() reports
     * false. Workers call it at the start and again before every callback, because the screen can
     * go away while a network call is in flight.
     */
    public final ContactSearchView getAttachedView() {
        final ContactSearchView view = viewRef.get();
        return view == null || !view.isFragmentAlive() ? null : view;
    }

    @Override
    public void requestBotInstantSearch(final int page, final String keyworkd, final String filter) {
        // Same flow as requestInstantSearch but on the bot executor and with a filter that is
        // forwarded to contactApi.searchInstant.
        Logger2.logWarning("requestInstantSearchForBotApp", TAG);
        // Drops bot searches that have not started yet; the one currently running still finishes
        // and reports to the view.
        botSearchQueue.clear();
        botSearchExecutor.execute(buildInstantSearchTask(page, keyworkd, filter));
    }

    /**
     * Runs one page of an instant search and reports results, an empty result or a network error
     * to the view. The start time is taken before the try so the finally block measures the whole
     * call, including early returns.
     */
    private void doInstantSearch(final int curPage, final String searchKeyword, String filter) {
        long considerResponseTimeorsoFast = System.currentTimeMillis();

        try {
            // Captured once; later checks call getAttachedView() again, but the callbacks go to
            // this captured reference.
            final ContactSearchView view = getAttachedView();
            if (view == null) {
                return;
            }

            // Shadows the class TAG, so the unqualified TAG in the logs below writes under this
            // local tag.
            final String TAG = "SEARCH_CONTACT";

            Logger2.logWarning("requestInstantSearch - page : " + curPage + ", searchKeyword : " + searchKeyword, ContactSearchPresenterImpl.TAG);

            // The keyword is passed through AesCipherUtil.encrypt before being logged, unlike the
            // plain warning just above.
            Logger2.logError("requestInstantSearch : [[[" + AesCipherUtil.encrypt(searchKeyword) + "]]]", ContactSearchPresenterImpl.TAG);

            // filter is null on the requestInstantSearch path and set only by
            // requestBotInstantSearch.
            final WebResponse<InstantSearchResult> webResponse = contactApi.searchInstant(curPage, searchKeyword, filter);
            // Outcome mapping: a network error gives a toast; SUCCESS with a body gives results
            // or, when totalElements is 0, an empty result; SUCCESS with a null body and
            // NO_CONTENT give an empty result; any other HTTP code sends nothing to the view.
            if (!webResponse.isNetworkError()) {
                if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    InstantSearchResult responseBody = webResponse.getResponseBody();

                    if (responseBody != null) {
                        Logger2.logWarning("NetworkCallBack > instantSearchResult.t: " + responseBody.totalElements
                                + ", mKeyWord: " + searchKeyword, TAG);
                        ArrayList<ContactItem2> searchItems = new ArrayList<ContactItem2>();

                        // The list is built before the count check, but the branch below decides
                        // on the server's totalElements, not on searchItems.size().
                        searchItems.addAll(toInstantSearchResults(responseBody));

                        if (responseBody.totalElements > 0) {
                            if (getAttachedView() != null) {
                                // Paging values come straight from the response. Recommended
                                // keywords are passed only in sandbox builds, otherwise null.
                                view.onInstantSearchResult(
                                        searchItems,
                                        searchKeyword,
                                        responseBody.pageNumber,
                                        responseBody.totalElements,
                                        responseBody.totalPages,
                                        responseBody.alternativeKeyword,
                                        FeatureGate.isSandboxBuild() ? responseBody.rcmdKeywords : null
                                );
                            }
                        } else {
                            if (getAttachedView() != null) {
                                view.onEmptySearchResult(searchKeyword);
                            }
                        }
                    } else {
                        if (getAttachedView() != null) {
                            view.onEmptySearchResult(searchKeyword);
                        }
                        Logger2.logError("instantSearchResult is null!!", TAG);
                    }
                } else if (webResponse.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                    if (getAttachedView() != null) {
                        view.onEmptySearchResult(searchKeyword);
                    }
                }
            } else {
                Logger2.logError("requestInstantSearch FAIL : [[[" + AesCipherUtil.encrypt(searchKeyword) + "]]]", TAG);
                if (getAttachedView() != null) {
                    view.onShowToast(R.string.lifecycle_network_error);
                }
            }
        } finally {
            // Pads each search to at least 300 ms, e.g. a call that took 120 ms sleeps 180 ms
            // more. This also runs when the view was gone and the method returned at once, so the
            // single search thread is held for that time in every case. An interrupted sleep is
            // swallowed.
            final long totalTime = System.currentTimeMillis() - considerResponseTimeorsoFast;

            if (totalTime < 300) {
                final long delayFor = 300 - totalTime;

                try {
                    Thread.sleep(delayFor);
                } catch (Exception e) {}

                Logger2.logWarning("requestInstantSearch - WOW response so fast : delay :" + delayFor + "ms", TAG);
            }
        }
    }

    @Override
    public void requestInstantSearch(final int page, final String searchKeyword) {
        // Instant search without a filter; it shares searchQueue with requestRecommandSearch, so
        // either one cancels the other's pending task.
        Logger2.logWarning("requestInstantSearch", TAG);
        searchQueue.clear();
        searchExecutor.execute(buildInstantSearchTask(page, searchKeyword, null));
    }

    /**
     * Resolves the server user id for a contact by its e-mail, checks the block response for that
     * id and only then asks the view to perform the requested action.
     */
    private void doProfileBeforeActions(final ContactItem2 contactItem, final ContactAction action) {
        try {
            final ContactSearchView view = getAttachedView();
            if (view == null) {
                return;
            }

            String contactEmail = contactItem.getEmail();
            if (contactEmail != null && !contactEmail.isEmpty() && contactEmail.contains("@")) {
                if (AppVariant.useShortUserName) {
                    String[] emailPrefix = contactEmail.split("@");
                    contactEmail = emailPrefix[0];

                } else {
                    if (ContactUtils.isBuddyOrPartner(contactItem)) {
                        String[] emailPrefix = contactEmail.split("@");
                        contactEmail = emailPrefix[0];
                    }
                }

            } else {
                contactEmail = "";
            }

            // Page 0 of the list search.
            final WebResponse<SearchResultListEntry> webResponse = contactApi.searchList(contactEmail, 0);
            // A null response or network error shows a toast. A non-SUCCESS code and an empty
            // result list return silently, so the action is not run and the view hears nothing.
            if (webResponse == null || webResponse.isNetworkError()) {
                if (getAttachedView() != null) {
                    view.onShowToast(R.string.lifecycle_network_error);
                }
                return;
            }

            if (webResponse.getHttpResultCode() != HttpResultCode.SUCCESS) {
                return;
            }

            final SearchResultListEntry responseBody = webResponse.getResponseBody();
            if (responseBody == null || responseBody.userSearchResult == null
                    || responseBody.userSearchResult.searchResultList == null
                    || responseBody.userSearchResult.searchResultList.size() == 0) {
                return;
            }
            // Only the first hit is used for both the user id and the profile image.
            final String userId = responseBody.userSearchResult.searchResultList.get(0).userID;
            final String imageUrl = responseBody.userSearchResult.searchResultList.get(0).profileImageUrl;

            /**
             * Check if user is blocked
             */
            final WebResponse<BlockContactEntry> webResponse2 = contactApi.blockUser(userId);
            // On a network error from this second call nothing is sent to the view. Only HTTP
            // ERROR goes into the branch below; every other code falls through to the body check.
            if (!webResponse2.isNetworkError()) {
                if (webResponse2.getHttpResultCode() == HttpResultCode.ERROR) {
                    // The error body is searched for substrings: "BLUE-444401" maps to the
                    // e-mail-not-verified toast, "CFC-100005" or "CFC-100002" to the group-id
                    // toast, and anything else or an empty body to the network error toast. Every
                    // ERROR path returns without running the action.
                    final String responseFail = webResponse2.getErrorResponseBody();

                    if (TextUtils.isEmpty(responseFail)) {
                        if (getAttachedView() != null) {
                            view.onShowToast(R.string.lifecycle_network_error);
                        }
                        return;
                    }

                    if (responseFail.contains("BLUE-444401")) {
                        if (getAttachedView() != null) {
                            view.onShowToast(R.string.lifecycle_email_not_verified);
                        }
                    } else if (responseFail.contains("CFC-100005")
                            || responseFail.contains("CFC-100002")) {
                        if (getAttachedView() != null) {
                            view.onShowToast(R.string.contact_group_id_is_not_exist);
                        }
                    } else {
                        if (getAttachedView() != null) {
                            view.onShowToast(R.string.lifecycle_network_error);
                        }
                    }
                    return;
                }

                final BlockContactEntry blockedBody = webResponse2.getResponseBody();

                // A non-empty blockedUserIDList shows the transport rule dialog instead of running
                // the action. A null body or an empty or null list lets the action proceed.
                if ((blockedBody != null) && (blockedBody.blockedUserIDList != null) && (blockedBody.blockedUserIDList.size() > 0)) {
                    if (getAttachedView() != null) {
                        view.onTransportRuleDialog();
                    }
                } else {
                    // Fills the id and image that toInstantSearchResults leaves empty. The id is
                    // then recorded as a recent person, which doMultipleProfiles reads later.
                    contactItem.setUserId(userId);
                    contactItem.setImageUrl(imageUrl);
                    RecentSearchHelper.addRecentPerson(contactItem.getUserId());

                    if (getAttachedView() != null) {
                        view.onContactAction(contactItem, action);
                    }
                }
            }
        } finally {
            // The finally block only logs; it runs on every return above.
            Logger2.logWarning("requestProfileInfoBeforeActions finished", TAG);
        }
    }

    @Override
    public void requestProfileBeforeActions(final ContactItem2 contactItem,
                                            final ContactAction action) {
        Logger2.logWarning("requestProfileInfoBeforeActions", TAG);
        // Runs on the executor supplied by BackgroundExecutorBase, not on searchExecutor, so it
        // neither clears nor waits behind searches.
        getExecutor().execute(buildProfileTask(contactItem, action));
    }

    /**
     * The build*Task methods only capture their arguments; the worker runs when an executor
     * executes the Runnable.
     */
    public Runnable buildProfileTask(final ContactItem2 contactItem, final ContactAction action) {
        return () -> doProfileBeforeActions(contactItem, action);
    }

    /**
     * Loads full profiles for the recently opened people in one request and gives the view the
     * converted list.
     */
    private void doMultipleProfiles() {
        try {
            final ContactSearchView view = getAttachedView();
            if (view == null) {
                return;
            }

            // These ids are the ones stored by RecentSearchHelper.addRecentPerson in
            // doProfileBeforeActions.
            final List<String> uerIds = RecentSearchHelper.getRecentPersonSearches();

            // With no recent people it returns without any callback, so the view keeps whatever it
            // showed before.
            if (uerIds.size() == 0) {
                return;
            }

            final String[] recentPerson = uerIds.toArray(new String[uerIds.size()]);
            final List<ContactItem2> list = new ArrayList<>();

            // All ids are sent in one request rather than one request per person.
            final WebResponse<MultiProfileInfoEntry> multiRes = contactApi.getMultipleProfileInfo(recentPerson);

            if (!multiRes.isNetworkError()) {
                if (multiRes.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    final MultiProfileInfoEntry responseBody = multiRes.getResponseBody();

                    // Each returned profile is converted in the order the server returns it. A
                    // non-SUCCESS code sends nothing to the view; only a network error shows a
                    // toast.
                    for (final ProfileInfoEntry profieInfoEntry : responseBody.profileList) {
                        final ContactItem2 contactItem2 = ContactItemFactory.fromProfileInfo(profieInfoEntry);
                        list.add(contactItem2);
                    }

                    if (getAttachedView() != null) {
                        view.onRecentPersonsLoaded(list);
                    }
                }
            } else {
                if (getAttachedView() != null) {
                    view.onShowToast(R.string.lifecycle_network_error);
                }
            }
        } finally {
            Logger2.logWarning("requestMultipleSearchPeopleInfo finished", TAG);
        }
    }

    @Override
    public void requestMultipleProfiles() {
        Logger2.logWarning("requestMultipleSearchPeopleInfo", TAG);
        getExecutor().execute(buildMultipleProfilesTask());
    }

    public Runnable buildMultipleProfilesTask() {
        return () -> doMultipleProfiles();
    }

    /**
     * Reads all stored users from contactApi.getAllUsers, converts them and hands the list to the
     * view together with the keyword, which this method only passes through.
     */
    private void doAllBuddyList(final String keyword) {
        try {
            Logger2.logWarning("queryGetAllBuddyListTask - " + keyword, TAG);
            final ContactSearchView view = getAttachedView();
            if (view == null) {
                return;
            }
            final ArrayList<ContactItem2> contacts = new ArrayList<>();
            final List<ContactRecord> records = contactApi.getAllUsers();
            ContactItem2 contactItem;
            for (final ContactRecord record : records) {
                // CONVERT
                contactItem = ContactItemFactory.convertToContactItem(record);
                // Records that ContactItemFactory cannot convert come back null and are skipped,
                // so the list can be shorter than records.
                if (contactItem != null) {
                    contacts.add(contactItem);
                }
            }
            Logger2.logWarning("responseQueryGetAllPerson - " + "contactItems : " + contacts.size() + ", searchWord : " + keyword, TAG);

            // Unlike the other workers, this calls the captured view without checking
            // getAttachedView() again.
            view.onContactListLoaded(contacts, keyword);
        } finally {
            Logger2.logWarning("queryGetAllBuddyListTask finished", TAG);
        }
    }

    @Override
    public void requestAllBuddyList(final String keyword) {
        Logger2.logWarning("requestGetAllBuddyList", TAG);
        getExecutor().execute(buildAllBuddyTask(keyword));
    }

    public Runnable buildAllBuddyTask(final String keyword) {
        return () -> doAllBuddyList(keyword);
    }

    /**
     * Shared by the instant and bot paths; only the filter and the executor differ.
     */
    public Runnable buildInstantSearchTask(final int page, final String searchKeyword, final String filter) {
        return () -> doInstantSearch(page, searchKeyword, filter);
    }

    /**
     * Looks up a single user by the exact keyword through contactApi.searchUser. curPage is only
     * logged, and the same 300 ms minimum applies as for instant search.
     */
    private void doEmailSearch(final int curPage, final String searchKeyword) {
        long considerResponseTimeorsoFast = System.currentTimeMillis();

        try {
            final ContactSearchView view = getAttachedView();
            if (view == null) {
                return;
            }

            // Shadows the class TAG for the unqualified log calls below.
            final String TAG = "SEARCH_CONTACT";
            Logger2.logWarning("requestEmailSearchForSecurity - page : " + curPage + ", searchKeyword : " + searchKeyword, ContactSearchPresenterImpl.TAG);
            Logger2.logError("requestEmailSearchForSecurity : [[[" + AesCipherUtil.encrypt(searchKeyword) + "]]]", ContactSearchPresenterImpl.TAG);

            final WebResponse<SearchResultEntry> webResponse = contactApi.searchUser(searchKeyword);

            // Same outcome mapping as doInstantSearch: network error gives a toast, SUCCESS with
            // no hits or NO_CONTENT gives an empty result, other codes send nothing.
            if (!webResponse.isNetworkError()) {
                if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    final SearchResultEntry responseBody = webResponse.getResponseBody();
                    if ((responseBody != null) && (responseBody.searchResultList != null) && (responseBody.searchResultList.size() > 0)) {
                        Logger2.logWarning("NetworkCallBack > SearchResultEntry, mKeyWord: " + searchKeyword, TAG);
                        final ArrayList<ContactItem2> searchItems = new ArrayList<ContactItem2>();

                        // toSearchResults looks only at the first hit and can leave it out by
                        // security grade, so searchItems may be empty when the branch below still
                        // reports a result.
                        searchItems.addAll(toSearchResults(responseBody));
                        SearchMemberEntry searchResultMember = responseBody.searchResultList.get(0);

                        if (searchResultMember != null) {
                            if (getAttachedView() != null) {
                                // Reported through the instant search callback with fixed paging
                                // (page 1, total 1, 1 page) and no alternative or recommended
                                // keywords.
                                view.onInstantSearchResult(
                                        searchItems,
                                        searchKeyword,
                                        1,
                                        1,
                                        1,
                                        null,
                                        null);
                            }
                        } else {
                            if (getAttachedView() != null) {
                                view.onEmptySearchResult(searchKeyword);
                            }
                        }

                    } else {
                        if (getAttachedView() != null) {
                            view.onEmptySearchResult(searchKeyword);
                        }
                        Logger2.logError("requestEmailSearchForSecurity is null!!", TAG);
                    }
                } else if (webResponse.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                    if (getAttachedView() != null) {
                        view.onEmptySearchResult(searchKeyword);
                    }
                }
            } else {
                Logger2.logError("requestEmailSearchForSecurity FAIL : [[[" + AesCipherUtil.encrypt(searchKeyword) + "]]]", TAG);
                if (getAttachedView() != null) {
                    view.onShowToast(R.string.lifecycle_network_error);
                }
            }

        } finally {
            // Pads the call to at least 300 ms, e.g. a 50 ms answer sleeps 250 ms; this runs on
            // early returns too.
            final long totalTime = System.currentTimeMillis() - considerResponseTimeorsoFast;

            if (totalTime < 300) {
                final long delayFor = 300 - totalTime;

                try {
                    Thread.sleep(delayFor);
                } catch (Exception e) {
                }

                Logger2.logWarning("requestEmailSearchForSecurity - WOW response so fast : delay :" + delayFor + "ms", TAG);
            }

        }
    }

    @Override
    public void requestEmailSearch(final int curPage, final String searchKeyword) {
        Logger2.logWarning("requestEmailSearchForSecurity", TAG);
        // Not on searchExecutor, so an e-mail search does not cancel a pending instant search and
        // is not cancelled by one.
        getExecutor().execute(buildEmailSearchTask(curPage, searchKeyword));
    }

    public Runnable buildEmailSearchTask(final int curPage, final String searchKeyword) {
        return () -> doEmailSearch(curPage, searchKeyword);
    }

    /**
     * Searches for the tag at index and reports it as a recommendation result that also carries
     * the previous keyword and the full tag list. index must be valid for tags; otherwise tags.get
     * throws before any request, after which the finally block still pads to 300 ms.
     */
    private void doRecommandSearch(final ArrayList<String> tags, final int index, final String oldKeyword) {
        long considerResponseTimeorsoFast = System.currentTimeMillis();

        try {
            final ContactSearchView view = getAttachedView();
            if (view == null) {
                return;
            }

            final String TAG = "SEARCH_CONTACT";
            Logger2.logWarning("requestRecommandSearch - page : 1, searchKeyword : " + tags.get(index), ContactSearchPresenterImpl.TAG);
            Logger2.logError("requestRecommandSearch : [[[" + AesCipherUtil.encrypt(tags.get(index)) + "]]]", ContactSearchPresenterImpl.TAG);
            // From here on the tag itself is the keyword for the request, the logs and the
            // empty-result callback; oldKeyword is only passed through to onRecommandSearchResult.
            final String keyword = tags.get(index);

            // searchByKeyword takes no page number, and the log above always reports page 1.
            final WebResponse<InstantSearchResult> webResponse = contactApi.searchByKeyword(keyword);

            if (!webResponse.isNetworkError()) {
                if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    InstantSearchResult responseBody = webResponse.getResponseBody();
                    if (responseBody != null) {
                        Logger2.logWarning("NetworkCallBack > instantSearchResult.t: " + responseBody.totalElements
                                + ", mKeyWord: " + keyword, TAG);
                        final ArrayList<ContactItem2> searchItems = new ArrayList<ContactItem2>();

                        searchItems.addAll(toInstantSearchResults(responseBody));

                        if (responseBody.totalElements > 0) {
                            if (getAttachedView() != null) {
                                // Passing oldKeyword and tags back lets the view keep the original
                                // query and the tag row together with these results.
                                view.onRecommandSearchResult(
                                        searchItems,
                                        keyword,
                                        responseBody.pageNumber,
                                        responseBody.totalElements,
                                        responseBody.totalPages,
                                        oldKeyword,
                                        tags);
                            }
                        } else {
                            if (getAttachedView() != null) {
                                view.onEmptySearchResult(keyword);
                            }
                        }
                    } else {
                        if (getAttachedView() != null) {
                            view.onEmptySearchResult(keyword);
                        }
                        Logger2.logError("instantSearchResult is null!!", TAG);
                    }
                } else if (webResponse.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                    if (getAttachedView() != null) {
                        view.onEmptySearchResult(keyword);
                    }
                }
            } else {
                Logger2.logError("requestInstantSearch FAIL : [[[" + AesCipherUtil.encrypt(keyword) + "]]]", TAG);
                if (getAttachedView() != null) {
                    view.onShowToast(R.string.lifecycle_network_error);
                }
            }
        } finally {
            // Same 300 ms minimum as the other searches, which matters here because this worker
            // runs on the shared searchExecutor.
            final long totalTime = System.currentTimeMillis() - considerResponseTimeorsoFast;

            if (totalTime < 300) {
                final long delayFor = 300 - totalTime;

                try {
                    Thread.sleep(delayFor);
                } catch (Exception e) {}

                Logger2.logWarning("requestInstantSearch - WOW response so fast : delay :" + delayFor + "ms", TAG);
            }
        }
    }

    @Override
    public void requestRecommandSearch(final ArrayList<String> tags,
                                       final String oldKeyword, final int index) {
        Logger2.logWarning("requestInstantSearch", TAG);
        // Clearing the shared queue also discards a pending instant search, since both kinds run
        // on searchExecutor.
        searchQueue.clear();
        searchExecutor.execute(buildRecommandTask(tags, oldKeyword, index));
    }

    public Runnable buildRecommandTask(final ArrayList<String> tags,
                                       final String oldKeyword, final int index) {
        // The builder takes (tags, oldKeyword, index) but the worker takes (tags, index,
        // oldKeyword); the lambda reorders them.
        return () -> doRecommandSearch(tags, index, oldKeyword);
    }

    @Override
    public void requestPresenceList(final ArrayList<ContactItem2> contactItems) {
        Logger2.logWarning("requestGetPresenceListBySingleId", TAG);
        // Runs on the BackgroundExecutorBase executor, so presence lookups do not touch the search
        // queue.
        getExecutor().execute(buildPresenceTask(contactItems));
    }

    public Runnable buildPresenceTask(final ArrayList<ContactItem2> contactItems) {
        return () -> doPresenceList(contactItems);
    }

    /**
     * Fetches presence for the given contacts, sets each matching item's presence code, stores the
     * user's own presence, queues database updates for buddies and sends all items to the view
     * keyed by e-mail.
     */
    private void doPresenceList(final ArrayList<ContactItem2> contactItems) {
        try {
            final ContactSearchView view = getAttachedView();
            if (view == null) {
                return;
            }

            final HashMap<String, ContactItem2> presenceItems = new HashMap<String, ContactItem2>();

            // The e-mails are in the same form (domain stripped or not) as the keys compared
            // below, so lookups in presenceMap match.
            final ArrayList<String> emils = toEmailList(contactItems);

            // Presence is used only when the policy value equals "YES" in any letter case. If it
            // does not, or no contact has an e-mail, the method ends without a request or
            // callback.
            boolean uesPresence = "YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE));
            if (uesPresence && (emils.size() > 0)) {

                final WebResponse<PresenceListEntry> webResponse = contactApi.getPresenceBySingleIds(emils);

                // A null response or network error gives a toast; a non-SUCCESS code ends
                // silently.
                if (webResponse != null && !webResponse.isNetworkError()) {
                    if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

                        final HashMap<String, String> presenceMap = toPresenceMap(webResponse.getResponseBody());

                        String userEmail;
                        // The user's own e-mail is brought into the same form as the item e-mails
                        // so the equality check below can match.
                        if (AppVariant.useShortUserName) {
                            userEmail = CommonUtils.stripEmailDomain(BuddyManager.getInstance().getValue(PrefKey3.PREF_EMAIL).toString());
                        } else {
                            userEmail = BuddyManager.getInstance().getValue(PrefKey3.PREF_EMAIL).toString();
                        }

                        for (final ContactItem2 item : contactItems) {
                            String email;
                            if (AppVariant.useShortUserName) {
                                email = CommonUtils.stripEmailDomain(item.getEmail());
                            } else {
                                email = item.getEmail();
                            }

                            if (!TextUtils.isEmpty(email)) {
                                // Items without an entry in the map keep their existing presence
                                // code.
                                if (presenceMap.get(email) != null) {
                                    final PresenceJsonEntity presenceJsonEntity = new PresenceJsonEntity(presenceMap.get(email));

                                    final int presenceCode = PresenceHelper.getPresenceCode(presenceJsonEntity);

                                    item.setPresenceCode(presenceCode);

                                    // When the item is the current user, the fresh presence JSON
                                    // is also saved under PREF_PRESENCE.
                                    if (email.equals(userEmail)) {
                                        BuddyManager.getInstance().putValue(PrefKey3.PREF_PRESENCE, presenceJsonEntity.makeJsonString());
                                    }
                                }
                            }

                            // Only buddies get a database update, and only when presence came back
                            // for them; the row is chosen by the item's user id.
                            if (item.isBuddy()) {
                                //store presence
                                ContentValues values = new ContentValues();

                                if (presenceMap.get(email) != null) {
                                    values.put(UserProfileField.PRESENCE_JSON.getValue(), presenceMap.get(email));
                                    operations.add(ContentProviderOperation.newUpdate(UserTable.getContentUri()).withValues(values).withSelection(UserProfileField.ID + " =? ", new String[]{String.valueOf(item.getUserId())}).build());
                                }
                            }

                            // Every item is put, including ones with an empty e-mail. Items
                            // sharing an e-mail overwrite each other, so the later one in
                            // contactItems wins.
                            presenceItems.put(email, item);
                        }

                        // The view is notified before the database batch is applied, so it does
                        // not wait for the write.
                        if (getAttachedView() != null) {
                            view.onContactMapChanged(presenceItems);
                        }

                        try {
                            // Applies all queued updates in one batch; the list may be empty.
                            // Failures are only logged and do not reach the view.
                            CommonApplication.getAppContext().getContentResolver().applyBatch(BuddyProvider.getAuthority(), operations);
                        } catch (RemoteException | OperationApplicationException e) {
                            Logger2.logException(e, ContactSearchPresenterImpl.class.getSimpleName());
                        }

                    }
                } else {
                    if (getAttachedView() != null) {
                        view.onShowToast(R.string.lifecycle_network_error);
                    }
                }
            }
        } finally {
            Logger2.logWarning("requestGetPresenceListBySingleId finished", TAG);
        }
    }

    /**
     * Maps each presence entry's s value to its JSON form from PresenceHelper.toJsonString. A null
     * entry or list gives an empty map; a repeated s keeps the last entry.
     */
    public final HashMap<String, String> toPresenceMap(final PresenceListEntry entry) {
        final HashMap<String, String> presenceItems = new HashMap<String, String>();

        if ((entry != null) && (entry.pList != null)) {
            String jsonBody;
            for (final PresenceEntry pe : entry.pList) {
                Log.d("presence", "singleId = " + pe.s + ",t = " + pe.t + ",m = " + pe.m + ",c = " + pe.c + ",r = " + pe.r);
                jsonBody = PresenceHelper.toJsonString(pe);
                presenceItems.put(pe.s, jsonBody);
            }
        }

        return presenceItems;
    }

    /**
     * Converts only the first hit of a user search. Grades "1" and "2" in any case exclude it,
     * while a null, empty or other grade such as "3" includes it, so the result has zero or one
     * item.
     */
    public final ArrayList<ContactItem2> toSearchResults(final SearchResultEntry entry) {
        final ArrayList<ContactItem2> searchResults = new ArrayList<ContactItem2>();
        if ((entry != null) && (entry.searchResultList != null) && (entry.searchResultList.size() > 0)) {

            SearchMemberEntry sme = entry.searchResultList.get(0);
            String cn = sme.secuGrdCd;
            // Do not display contacts with a "confidential" or "managed confidential" security grade
            // 판넬에서 기밀자이상이면 보이지 않아야 함
            if (CommonUtils.isEmptyOrNull(cn) || (!"1".equalsIgnoreCase(cn) && !"2".equalsIgnoreCase(cn))) {
                ContactItem2 profileInfo = ContactItemFactory.fromSearchMemberWithFlags(entry.searchResultList.get(0));
                searchResults.add(profileInfo);
            }
        }

        return searchResults;
    }

    /**
     * Converts each instant search element, in order, into a ContactItem2. Fields the response
     * does not carry (user id, image URL, status message) are set empty, and flags and presence
     * are reset, so the item needs the profile lookup and presence update to be complete.
     */
    public final ArrayList<ContactItem2> toInstantSearchResults(final InstantSearchResult entry) {
        final ArrayList<ContactItem2> searchResults = new ArrayList<ContactItem2>();
        if ((entry != null) && (entry.elements != null) && (entry.elements.size() > 0)) {

            for (int i = 0; i < entry.elements.size(); i++) {
                final InstantSearchMemberEntry InstantSearchMemberEntry = entry.elements.get(i);

                ContactItem2 contactItem = new ContactItem2();
                contactItem.setUserId("");
                contactItem.setEpid(InstantSearchMemberEntry.epid);
                contactItem.setFullName(TextUtils.isEmpty(InstantSearchMemberEntry.fnm) ? "" : InstantSearchMemberEntry.fnm);
                contactItem.setEnglishName(TextUtils.isEmpty(InstantSearchMemberEntry.enFnm) ? "" : InstantSearchMemberEntry.enFnm);
                contactItem.setStatusMessage("");

                String department = "";
                String company = "";
                String position = "";

                // A region scope of "local" selects the native-language department, company and
                // position fields; any other scope selects the English ones.
                if (DeviceUtil.getRegionScope().equalsIgnoreCase("local")) {
                    department = TextUtils.isEmpty(InstantSearchMemberEntry.deptNm) ? "" : InstantSearchMemberEntry.deptNm;
                    company = InstantSearchMemberEntry.compNm;
                    position = ContactUtils.resolveSecondaryName(InstantSearchMemberEntry.jobgrdJobpoIndiCd,
                            InstantSearchMemberEntry.jobgrdNm,
                            InstantSearchMemberEntry.jobpoNm);
                } else {
                    department = TextUtils.isEmpty(InstantSearchMemberEntry.enDeptNm) ? "" : InstantSearchMemberEntry.enDeptNm;
                    company = InstantSearchMemberEntry.enCompNm;
                    position = ContactUtils.resolveSecondaryName(InstantSearchMemberEntry.jobgrdJobpoIndiCd,
                            InstantSearchMemberEntry.enJobgrdNm,
                            InstantSearchMemberEntry.enJobpoNm);
                }

                // Every text field is normalised so that null becomes "" before it reaches the
                // item.
                contactItem.setDepartment(TextUtils.isEmpty(department) ? "" : department);
                contactItem.setCompany(TextUtils.isEmpty(company) ? "" : company);
                contactItem.setPosition(TextUtils.isEmpty(position) ? "" : position);
                contactItem.setPhoneNumber(TextUtils.isEmpty(InstantSearchMemberEntry.mphonNo) ? "" : InstantSearchMemberEntry.mphonNo);
                contactItem.setOfficeNumber(TextUtils.isEmpty(InstantSearchMemberEntry.compTelNo) ? "" : InstantSearchMemberEntry.compTelNo);

                contactItem.setEmail(InstantSearchMemberEntry.emailAddr);
                contactItem.setUsrR2(InstantSearchMemberEntry.userTypeCd);
                contactItem.setImageUrl("");
                contactItem.setVip(false);
                contactItem.setBlocked(false);
                contactItem.setNew(false);
                String execYn = InstantSearchMemberEntry.execYn;
                // Executive only for exactly "Y"; null, "y" or anything else gives false.
                contactItem.setExecutive((execYn != null) && execYn.equals("Y"));
                contactItem.setBotGroupChat(false);
                // Presence starts at 0 and is set later by doPresenceList.
                contactItem.setPresenceCode(0);
                contactItem.setRlnmYn(InstantSearchMemberEntry.rlnmYn);
                contactItem.setMyPin(TextUtils.isEmpty(InstantSearchMemberEntry.myPinYn) ? "" : InstantSearchMemberEntry.myPinYn);

                // Mark the entry as the current user when its e-mail id matches the own one
                final ContactService contactService = ModuleManager.getInstance().getBuddyModule();

                // Both addresses are compared without their domains, and an item is TYPE_ME only
                // when both are non-empty and equal; otherwise its contact type is not set here.
                String buddyMailId = null;
                if (!TextUtils.isEmpty(contactItem.getEmail())) {
                    buddyMailId = CommonUtils.stripEmailDomain(contactItem.getEmail());
                }
                String myMailID = null;
                if (!TextUtils.isEmpty(contactService.getMyEmail())) {
                    myMailID = CommonUtils.stripEmailDomain(contactService.getMyEmail());
                }
                boolean isMe = (!TextUtils.isEmpty(buddyMailId) && !TextUtils.isEmpty(myMailID)) && buddyMailId.equals(myMailID);

                if (isMe) {
                    contactItem.setContactType(ContactItem2.ContactType.TYPE_ME);
                }

                searchResults.add(contactItem);
            }

        }

        return searchResults;
    }

    /**
     * Collects the contacts' e-mails in list order, with domains stripped when useShortUserName is
     * set, and skips empty ones, so the result can be shorter than contactItems.
     */
    public final ArrayList<String> toEmailList(final ArrayList<ContactItem2> contactItems) {
        final ArrayList<String> emails = new ArrayList<String>();

        for (int i = 0; i < contactItems.size(); i++) {
            String itemEmail;
            if (AppVariant.useShortUserName) {
                itemEmail = CommonUtils.stripEmailDomain(contactItems.get(i).getEmail());
            } else {
                itemEmail = contactItems.get(i).getEmail();
            }
            if (!TextUtils.isEmpty(itemEmail)) {
                emails.add(itemEmail);
            }
        }

        return emails;
    }

}
