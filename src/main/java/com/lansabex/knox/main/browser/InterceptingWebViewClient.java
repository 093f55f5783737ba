/*
 * Decides for every web request in the main page view whether to block it, asking AdBlocker once
 * per URL and caching the verdict in the activity's interceptCache map. Requests that are not
 * blocked fall through to the inherited page client.
 */
package com.lansabex.knox.main.browser;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import unnamed.AdBlocker;
import unnamed.Logger2;

public class InterceptingWebViewClient extends InternalWebActivity.PageWebViewClient {
    private final InternalWebActivity activity;

    public InterceptingWebViewClient(InternalWebActivity activity) {
        // PageWebViewClient is an inner class of the activity, so its constructor has to be bound
        // to that activity instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Logger2.logError(url, InternalWebActivity.TAG);
        boolean shouldBlock;
        // The block decision is looked up once per URL and cached
        if (!activity.interceptCache.containsKey(url)) {
            shouldBlock = AdBlocker.isBlockedUrl(url);
            activity.interceptCache.put(url, shouldBlock);
        } else {
            // Boolean.TRUE.equals makes a missing or null cache value count as not blocked.
            shouldBlock = Boolean.TRUE.equals(activity.interceptCache.get(url));
        }

        // Returning null from the default handler lets the WebView fetch the resource itself.
        return shouldBlock ? AdBlocker.createBlockedResponse() : super.shouldInterceptRequest(view, request);
    }
}
