/*
 * Loads shared links for a view on a background executor and feeds the results to a LinkListView
 * held through a weak reference. Selecting an item runs a task that fetches the whole link list
 * and rebuilds the view's items on the main thread. Deselecting runs a task that fetches a single
 * LinkInfo and hands it to the view. Results are dropped whenever getView returns null.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.LinkListBaseResponseTeamsEntry;
import com.lansabex.common.entry.messaging.LinkListResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LinkListPresenter2 extends BackgroundExecutorBase implements SelectionCallback {

    public LinkListApi repository;
    /**
     * A weak reference, so a pending background task does not keep a finished view alive.
     */
    public WeakReference<LinkListView> viewRef;

    public LinkListPresenter2(LinkListView view) {
        this.viewRef = new WeakReference<>(view);
        this.repository = OpenGraphFetcher.getInstance();
    }

    /**
     * A null response, a non-success code or a missing body marks the list empty without clearing
     * the items already shown. The empty flag is set from the executor thread; clearing and
     * refilling the list is posted to the main thread.
     */
    private void loadLinks(String url, int msgType) {
        // Runs synchronously on the executor thread, because it is only called from the tasks
        // built below.
        WebResponse<LinkListBaseResponseTeamsEntry> webResponse = repository.requestLinkListResponse(url, msgType);
        if (getView() != null) {
            LinkListView view = getView();
            if (webResponse == null ||
                    webResponse.getHttpResultCode() != HttpResultCode.SUCCESS ||
                    webResponse.getResponseBody() == null) {
                view.setEmpty(true);
                return;
            }

            // Clearing and refilling happen in one main-thread task. The view is looked up again
            // because it may detach before the post runs.
            new Handler(Looper.getMainLooper()).post(() -> {
                LinkListView mainView = getView();
                if (mainView != null) {
                    mainView.clearLinks();
                    populateLinks(webResponse.getResponseBody().linklist, mainView);
                }
            });
        }
    }

    private void loadLink(String url, int msgType) {
        // Calls the view from the executor thread with whatever the repository returned.
        LinkInfo linkInfo = repository.requestLinkList(url, msgType);
        if (getView() != null) {
            getView().onLinkFetched(linkInfo);
        }
    }

    @Override
    public void onItemSelected(String url, int msgType) {
        getExecutor().execute(createLinksTask(url, msgType));
    }

    @Override
    public void onItemDeselected(String url, int msgType) {
        getExecutor().execute(createLinkTask(url, msgType));
    }

    public LinkListView getView() {
        LinkListView view = viewRef.get();
        // Returns null when the view has been collected or reports that it is no longer attached.
        return (view != null && view.isAttached()) ? view : null;
    }

    /**
     * Adds one item for each URL of each entry, and every URL of an entry shares that entry's
     * isSecure flag.
     */
    public final void populateLinks(ArrayList<LinkListResponseTeamsEntry> linklist, LinkListView view) {
        boolean isSecure;

        for (int i = 0; i < linklist.size(); i++) {
            isSecure = false;

            // An entry is marked secure only when the channel's security level equals "A",
            // ignoring case, and its timestamp passes the group-chat local-backup check.
            if (view.getChannelInfo() != null && view.getChannelInfo().getChannelSecurityLevel().equalsIgnoreCase("A")) {
                if (AppUtil.isWithinLocalBackup(ChatType.GROUPCHAT, linklist.get(i).msgtmsp)) {
                    isSecure = true;
                }
            }

            for (int k = 0; k < linklist.get(i).linkUrls.size(); k++) {
                String url = linklist.get(i).linkUrls.get(k);
                if (url != null && url.contains(CommonApplication.getAppContext().getString(R.string.unwanted_entity))) {
                    // replaceAll treats the unwanted_entity string as a regular expression.
                    url = url.replaceAll(CommonApplication.getAppContext().getString(R.string.unwanted_entity), CommonApplication.getAppContext().getString(R.string.acceptable_entity));
                }

                // An entry without a parent message is given parent id 0.
                if (linklist.get(i).parentmsgid == null) {
                    view.addLinkItem(
                            view.createLinkItem(
                                    linklist.get(i).msgid,
                                    url,
                                    Long.parseLong(linklist.get(i).msgkey),
                                    0L,
                                    isSecure,
                                    linklist.get(i).msgtmsp
                            )
                    );
                } else {
                    view.addLinkItem(
                            view.createLinkItem(
                                    linklist.get(i).msgid,
                                    url,
                                    Long.parseLong(linklist.get(i).msgkey),
                                    linklist.get(i).parentmsgid,
                                    isSecure,
                                    linklist.get(i).msgtmsp
                            )
                    );
                }
            }
        }

        // The empty flag comes from the view's items, not from the response. An entry list with no
        // URLs leaves the view empty.
        if (view.getItems().size() > 0) {
            view.setEmpty(false);
        } else {
            view.setEmpty(true);
        }
        view.refresh();
    }

    public final Runnable createLinksTask(final String url, final int msgType) {
        return () -> loadLinks(url, msgType);
    }

    public final Runnable createLinkTask(final String url, final int msgType) {
        return () -> loadLink(url, msgType);
    }
}
