/*
 * Loads disclaimer countries and terms and submits term agreements, reporting results to a weakly
 * held ChatMessageListener. Each of the four MessageCallback entry points wraps a private worker
 * in a Runnable and hands it to getExecutor(). The workers make synchronous repository calls, turn
 * response entries into CountryInfo and TermsItem lists, and push those lists to the view. Every
 * view call goes through getView(), which yields null once the view is collected or no longer
 * active, so late results are dropped.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryInfoEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryTermsContentEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryTermsListEntry;
import com.lansabex.common.entry.lifecycle.PostDisclaimerTermsAgmtInfoEntry;
import com.lansabex.common.entry.lifecycle.PostDisclaimerTermsAgmtRequestEntry;
import com.lansabex.common.entry.lifecycle.PostDisclaimerTermsAgmtResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class DisclaimerPresenter2 extends BackgroundExecutorBase implements MessageCallback {
    public static final String TAG = "ow";

    /**
     * Held weakly so a queued task does not keep the view alive; it is read only through
     * getView().
     */
    public final WeakReference<ChatMessageListener> viewRef;
    /**
     * Singleton repository from DisclaimerRepository.getInstance(), shared by all four workers.
     */
    public final DisclaimerApi repository;

    public DisclaimerPresenter2(final ChatMessageListener viewRef) {
        this.viewRef = new WeakReference<>(viewRef);
        this.repository = DisclaimerRepository.getInstance();
    }

    // Returns the view only while it is still attached and active.
    public final ChatMessageListener getView() {
        final ChatMessageListener view = viewRef.get();
        if (view == null || !view.isActive()) {
            return null;
        }
        return view;
    }

    @Override
    public void onKeyReceived(final String countryCode) {
        // Each callback only schedules work and returns at once; the worker runs later on the
        // executor thread, so results reach the view asynchronously.
        getExecutor().execute(loadCountriesAndTermsTask(countryCode));
    }

    @Override
    public void onMessageReceived(final String countryCode) {
        getExecutor().execute(loadTermsContentTask(countryCode));
    }

    @Override
    public void onListLoaded(final String countryCode, List<ItemInfo2> itemInfo2List) {
        getExecutor().execute(submitAgreementsTask(countryCode, itemInfo2List));
    }

    @Override
    public void onRefresh() {
        getExecutor().execute(loadCountriesTask());
    }

    /**
     * These factories only capture their arguments; nothing runs until the executor calls run() on
     * the returned Runnable.
     */
    public final Runnable loadCountriesAndTermsTask(final String countryCode) {
        return () -> loadCountriesAndTerms(countryCode);
    }

    public final Runnable loadCountriesTask() {
        return this::loadCountries;
    }

    public final Runnable loadTermsContentTask(final String countryCode) {
        return () -> loadTermsContent(countryCode);
    }

    public final Runnable submitAgreementsTask(final String countryCode, final List<ItemInfo2> itemInfo2List) {
        return () -> submitAgreements(countryCode, itemInfo2List);
    }

    /**
     * Fetches all countries, passes the one whose code equals countryCode to addChatItem, and
     * shows the full list. It then fetches and shows that country's terms, but only if the country
     * request succeeded. Any exception is logged and swallowed, and the finally block calls
     * onRefresh even when a step fails.
     */
    private void loadCountriesAndTerms(final String countryCode) {
        try {
            final WebResponse mobileApiCountryInfoResponse = repository.getDisclaimerCountryInfo();
            List<CountryInfo> countryList = new ArrayList<>();
            // A response counts as usable only when it has no network error and a body is present;
            // otherwise its error body is logged and showError is called.
            if (!mobileApiCountryInfoResponse.isNetworkError() && mobileApiCountryInfoResponse.getResponseBody() != null) {
                // The body is cast to an array; a body of any other type throws
                // ClassCastException, which the catch below logs.
                final GetDisclaimerCountryInfoEntry[] disclaimerCountryInfoList = (GetDisclaimerCountryInfoEntry[]) mobileApiCountryInfoResponse.getResponseBody();
                for (GetDisclaimerCountryInfoEntry disclaimerCountryInfo : disclaimerCountryInfoList) {
                    final CountryInfo countryItem = new CountryInfo(disclaimerCountryInfo);
                    // equals is called on the entry's code, not on countryCode, so a null
                    // countryCode simply matches nothing.
                    if (disclaimerCountryInfo.getCntryCd().equals(countryCode)) {
                        Logger2.logError("getInitialCountriesAndTermsContent >> setInitialCountryItem " + disclaimerCountryInfo.getCntryCd(), TAG);
                        if (getView() != null) {
                            // Every matching entry is passed on, so duplicate codes in the
                            // response call addChatItem more than once, and each item also stays
                            // in the full list.
                            getView().addChatItem(countryItem);
                        }
                    }

                    countryList.add(countryItem);
                }
                if (getView() != null) {
                    getView().showChatList(countryList);
                }
                final List<TermsItem> termsList = new ArrayList<>();
                final WebResponse languagesResponse = repository.getDisclaimerCountryTermsList(countryCode);
                if (!languagesResponse.isNetworkError() && languagesResponse.getResponseBody() != null) {
                    final GetDisclaimerCountryTermsListEntry disclaimerTermsContent = (GetDisclaimerCountryTermsListEntry) languagesResponse.getResponseBody();

                    // Each entry of trmsCns is wrapped in a new TermsItem, in response order.
                    for (GetDisclaimerCountryTermsContentEntry item : disclaimerTermsContent.trmsCns) {
                        final TermsItem disclaimerItem = new TermsItem();
                        disclaimerItem.setEntry(item);
                        termsList.add(disclaimerItem);
                    }
                    // sortAndLogTerms only logs in sorted order; termsList itself keeps response
                    // order when it is shown.
                    sortAndLogTerms(termsList);
                    if (getView() != null) {
                        // finally hides progress again, so on success onRefresh runs twice.
                        getView().onRefresh();
                        getView().showSearchResults(termsList);
                    }
                } else {
                    Logger2.logError("Error >> " + languagesResponse.getErrorResponseBody(), TAG);
                    if (getView() != null) {
                        getView().showError();
                    }
                }
            } else {
                Logger2.logError("Error >> " + mobileApiCountryInfoResponse.getErrorResponseBody(), TAG);
                if (getView() != null) {
                    getView().showError();
                }
            }
        } catch (Exception ex) {
            // An exception here produces no showError; the view only receives the onRefresh from
            // the finally block.
            Logger2.logError("Exception Error >> " + ex.getMessage(), TAG);
        } finally {
            if (getView() != null) {
                getView().onRefresh();
            }
        }
    }

    /**
     * Runs the same country fetch without marking a selected country or loading terms. It has no
     * try/finally and never calls onRefresh, so an exception escapes to the executor.
     */
    private void loadCountries() {
        final WebResponse countriesResponse = repository.getDisclaimerCountryInfo();
        final List<CountryInfo> countryList = new ArrayList<>();

        if (!countriesResponse.isNetworkError() && countriesResponse.getResponseBody() != null) {
            final GetDisclaimerCountryInfoEntry[] disclaimerCountryInfoList = (GetDisclaimerCountryInfoEntry[]) countriesResponse.getResponseBody();
            for (GetDisclaimerCountryInfoEntry disclaimerCountryInfo : disclaimerCountryInfoList) {
                final CountryInfo countryItem = new CountryInfo(disclaimerCountryInfo);
                countryList.add(countryItem);
            }
            if (getView() != null) {
                getView().showChatList(countryList);
            }
        } else {
            Logger2.logError("Error >> " + countriesResponse.getErrorResponseBody(), TAG);
            if (getView() != null) {
                getView().showError();
            }
        }
    }

    /**
     * Fetches terms for one country only. The view is read once into a local, so the null check
     * and the call use the same reference.
     */
    private void loadTermsContent(final String countryCode) {
        final List<TermsItem> termsList = new ArrayList<>();
        final WebResponse languagesResponse = repository.getDisclaimerCountryTermsList(countryCode);
        if (!languagesResponse.isNetworkError() && languagesResponse.getResponseBody() != null) {
            final GetDisclaimerCountryTermsListEntry disclaimerTermsContent = (GetDisclaimerCountryTermsListEntry) languagesResponse.getResponseBody();

            for (GetDisclaimerCountryTermsContentEntry item : disclaimerTermsContent.trmsCns) {
                final TermsItem disclaimerItem = new TermsItem();
                disclaimerItem.setEntry(item);
                termsList.add(disclaimerItem);
            }
            sortAndLogTerms(termsList);
            final ChatMessageListener view = getView();
            if (view != null) {
                view.showSearchResults(termsList);
            }

        } else {
            Logger2.logError("Error >> " + languagesResponse.getErrorResponseBody(), TAG);
            if (getView() != null) {
                getView().showError();
            }
        }
    }

    /**
     * Builds one agreement entry per ItemInfo2, mapping uniqueId to trmsCd, displayName to
     * trmsVerVal and description to agmtYn. It posts the entries and decides success from the
     * decrypted result.
     */
    private void submitAgreements(final String countryCode, final List<ItemInfo2> itemInfo2List) {
        final PostDisclaimerTermsAgmtRequestEntry request = new PostDisclaimerTermsAgmtRequestEntry();
        request.cntryCd = countryCode;
        final ArrayList<PostDisclaimerTermsAgmtInfoEntry> disclaimerAgreements = new ArrayList<>();

        // An empty list posts a request with an empty pslInfoAgmts list; a null list throws
        // NullPointerException before anything is posted.
        for (final ItemInfo2 itemInfo : itemInfo2List) {

            PostDisclaimerTermsAgmtInfoEntry disclaimerTermsAgreeInfoEntry = new PostDisclaimerTermsAgmtInfoEntry();
            disclaimerTermsAgreeInfoEntry.trmsCd = itemInfo.getUniqueId();
            disclaimerTermsAgreeInfoEntry.trmsVerVal = itemInfo.getDisplayName();
            disclaimerTermsAgreeInfoEntry.agmtYn = itemInfo.getDescription();
            disclaimerAgreements.add(disclaimerTermsAgreeInfoEntry);
        }
        request.pslInfoAgmts = disclaimerAgreements;

        final WebResponse disclaimerSubmitResponse = repository.postDisclaimerTermsAgreement(request);
        // onRefresh fires as soon as the post returns, before the outcome is known, so it runs for
        // success and failure alike.
        if (getView() != null) {
            getView().onRefresh();
        }
        if (!disclaimerSubmitResponse.isNetworkError() && disclaimerSubmitResponse.getResponseBody() != null) {
            PostDisclaimerTermsAgmtResponseEntry disclaimerSubmitListEntry = (PostDisclaimerTermsAgmtResponseEntry) disclaimerSubmitResponse.getResponseBody();
            // The result is decrypted with the response's ivStr and the value from
            // DeviceUtil.getUserName(). Success requires the plaintext to equal "success" ignoring
            // case: "SUCCESS" passes, while a null or empty result fails.
            String decrypted = AesGcmDecryptor.decryptWithKeyPrefix(disclaimerSubmitListEntry.result, disclaimerSubmitListEntry.ivStr, DeviceUtil.getUserName());
            Logger2.logError(" result " + decrypted, TAG);
            if (!TextUtils.isEmpty(decrypted) && decrypted.equalsIgnoreCase("success")) {
                if (getView() != null) {
                    getView().showEmptyState();
                }
            } else {
                // A decrypted result other than success is reported exactly like a network
                // failure, through setRefreshing(true).
                Logger2.logError("Security Error >> " + disclaimerSubmitResponse.getErrorResponseBody(), TAG);
                if (getView() != null) {
                    getView().setRefreshing(true);
                }
            }
        } else {
            Logger2.logError("Error >> " + disclaimerSubmitResponse.getErrorResponseBody(), TAG);
            if (getView() != null) {
                getView().setRefreshing(true);
            }
        }
    }

    /**
     * Sorts a stream over the list by the integer value of getSortOrder and logs each item's title
     * and sort order; the passed list is not reordered. Integer.parseInt throws
     * NumberFormatException for a null or non-numeric order such as "2a". Only the call in
     * loadCountriesAndTerms sits inside a try, so the exception escapes from loadTermsContent.
     */
    public final void sortAndLogTerms(final List<TermsItem> termsItemList) {
        termsItemList.stream().sorted(Comparator.comparingInt(item -> Integer.parseInt(item.getSortOrder()))).
                forEach(new Stream.Builder<TermsItem>() {
                    @Override
                    public void accept(TermsItem termsItem) {
                        Logger2.logError("brityDisclaimerItem" + termsItem.getTitle(), getTag());
                        Logger2.logError("brityDisclaimerItem" + termsItem.getSortOrder(), getTag());
                    }

                    @Override
                    public Stream<TermsItem> build() {
                        return null;
                    }
                });
    }

    /**
     * Returns TAG for the anonymous consumer's log calls.
     */
    public static String getTag() {
        return TAG;
    }
}
