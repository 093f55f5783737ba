package com.lansabex.docviewer.apis.network;

import android.content.Context;

import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.netbase.RequestNetwork2;

/**<pre>
 * Entry point for the network requests needed for document viewing.
 */
public class RequestNetwork extends RequestNetwork2 {
    /**<pre>
     * Initializes the network for both page and item list requests.
     */
    public void initReqNetwork(Context ctx, RequestInfo reqInfo, IReqShowPageResEvent event,
                               IReqShowItemListResEvent eventItemList) {
        // Takes both callbacks at once. initPageNetwork and initListNetwork below each take only
        // one.
        super.H_initReqNetwork(ctx, reqInfo, event, eventItemList);
    }

    /**
     * Page-only set-up; no item list callback is passed.
     */
    public void initPageNetwork(Context ctx, RequestInfo reqInfo, IReqShowPageResEvent event) {
        super.H_initPageNetwork(ctx, reqInfo, event);
    }

    /**
     * List-only set-up; no page callback is passed.
     */
    public void initListNetwork(Context ctx, RequestInfo reqInfo, IReqShowItemListResEvent event) {
        super.H_initListNetwork(ctx, reqInfo, event);
    }

    /**<pre>
     * Sends the prepared request.
     */
    public void requestNetwork() {
        // Each method here forwards to its H_ counterpart in RequestNetwork2 and keeps no state of
        // its own.
        super.H_requestNetwork();
    }

    /**<pre>
     * Clears the network state.
     */
    public void clearNetwork() {
        super.H_clearNetwork();
    }

    /**<pre>
     * Checks whether a request is in progress.
     */
    public boolean isRequesting() {
        return super.H_isRequesting();
    }
}
