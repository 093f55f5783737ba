/*
 * Runs an in-app browser screen. onCreate reads EXTRA_URL, configures the main WebView, then
 * either hands the URL to another app (whitelisted packages, YouTube, store links, or intent:,
 * mailto:, tel: and other non-network schemes) or loads it. PageWebViewClient repeats the same
 * hand-off checks for later navigations and tracks load progress. BrowserChromeClient handles
 * fullscreen video and opens popup windows as extra WebViews stacked above the main one in
 * webViewContainer. A 20 second timeout, a load error on currentUrl or a lost renderer each end in
 * showErrorPage, which sets closed so the back button then simply finishes.
 */
package com.lansabex.knox.main.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.squaremessenger.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.AppVariant;
import unnamed.DarkModeUtils;
import unnamed.Logger2;
import unnamed.StringCheckProxy;
import unnamed.ThemeUtils;
import unnamed.UrlLoadingWebViewClient;

public class InternalWebActivity extends AppCompatBaseActivity implements View.OnClickListener, DownloadListener {
    static final String TAG = "InternalWebActivityT";
    /**
     * Main-thread handler that runs timeoutRunnable. The timeout is cancelled in onPageFinished,
     * showErrorPage and onDestroy.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled in onCreate. sendToWhitelistedApp offers only these packages, and popup clients
     * receive the same set.
     */
    public final HashSet<String> whitelistPackages = new HashSet<>();
    public final Runnable timeoutRunnable = this::onLoadTimeout;
    public FrameLayout webViewContainer;
    public ProgressBar progressBar;
    public TextView emptyTextView;
    public ImageView endButton;
    public WebView webView;
    public WebSettings webSettings;
    /**
     * Launch URL from EXTRA_URL. onDownloadStart finishes the screen when a download matches it.
     */
    public String url;
    /**
     * Set only by showErrorPage. After that the main WebView is destroyed, so onBackPressed must
     * finish instead of navigating.
     */
    public boolean closed = false;
    /**
     * Taken from the WebView right after the first loadUrl. Both onReceivedError overloads react
     * only to failures on this URL, so errors from subresources are ignored.
     */
    public String currentUrl;
    // Remembers per URL whether the request is blocked
    public Map<String, Boolean> interceptCache = new HashMap<>();


    /**
     * Passing null hides the message text, so a timeout leaves an empty screen with no WebView and
     * no progress bar.
     */
    private void onLoadTimeout() {
        showErrorPage(null);
    }

    /**
     * The URL travels under EXTRA_URL, which is the key onCreate reads back.
     */
    public static Intent createLaunchIntent(Context context, String uri) {
        Intent intent = new Intent(context, InternalWebActivity.class);
        intent.putExtra("EXTRA_URL", uri);
        return intent;
    }

    /**
     * Checks run in order: intent: starts the parsed intent and keeps the screen open; mailto: and
     * tel: start a send or dial intent and finish; anything else goes out as ACTION_VIEW and the
     * screen finishes on success. Every path returns true, so the WebView never loads these URLs
     * itself.
     */
    public final boolean handleExternalUrl(String url) {
        Logger2.logWarning("loadUrlForIntent :: uri : " + url, TAG);
        if (this.isIntentUrl(url)) {
            Intent parseUri = this.parseIntentUri(url);
            Logger2.logWarning("loadUrl :: isIntent installed : uri : " + url, TAG);
            try {
                this.startActivity(parseUri);
            } catch (Exception exception) {
                Logger2.logException(exception, TAG);
            }
            return true;
        }
        if (this.isMailtoUrl(url)) {
            Logger2.logWarning("loadUrl :: isMailTo : uri : " + url, TAG);
            return this.startIntentAndFinish(this.createMailIntent(url));
        }
        if (this.isTelUrl(url)) {
            Logger2.logWarning("loadUrl :: isTel : uri : " + url, TAG);
            return this.startIntentAndFinish(this.createDialIntent(url));
        }
        Logger2.logWarning("loadUrl :: ACTION_VIEW : uri : " + url, TAG);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The start goes through the application context rather than the activity, which
            // requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplicationContext().startActivity(intent);
        } catch (Exception exception) {
            Logger2.logException(exception, TAG);
            Logger2.logError("loadUrl :: ACTION_VIEW : mWebView.clearHistory() : " + url, TAG);
            // If no app accepts the URL, history is cleared and the screen stays open instead of
            // finishing.
            this.webView.clearHistory();
            return true;
        }
        this.finish();
        return true;
    }

    /**
     * Turns the URI into an intent and clears component and selector so it resolves only by action
     * and data. It then lists every matching activity and keeps those in whitelistPackages.
     * Returns false when parsing fails, nothing resolves or no match is whitelisted, which lets
     * callers go on to their next check.
     */
    public final boolean sendToWhitelistedApp(String uri) {
        try {
            Intent origin = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            origin.setComponent(null);
            origin.setSelector(null);
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(origin, PackageManager.MATCH_ALL);

            if (resInfo.isEmpty()) return false;

            List<Intent> targetedShareIntents = new ArrayList<>();
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;
                if (whitelistPackages.contains(packageName)) {
                    Intent targeted = new Intent(origin);
                    targeted.setPackage(packageName);
                    targetedShareIntents.add(targeted);
                }
            }

            if (targetedShareIntents.isEmpty()) return false;

            // remove(0) picks the chooser's base intent and also drops it from the list. For
            // example, with two whitelisted matches, the first becomes the target and only the
            // second goes into EXTRA_INITIAL_INTENTS.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.intent_chooser_title));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
            startActivity(chooserIntent);
            return true;
        } catch (Exception e) {
            Logger2.logException(e, TAG);
            return false;
        }
    }

    /**
     * Acts only when StringCheckProxy.check("FORCE_DARK") holds. A dark mode value of 0 turns
     * force-dark off, and any other value turns it on. It needs webView, so onCreate calls it
     * after findViewById.
     */
    public final void applyDarkMode() {
        if(StringCheckProxy.check("FORCE_DARK")) {
            if (ThemeUtils.getDarkModeValue(this)==0) {
                DarkModeUtils.setForceDarkMode(webView.getSettings(), WebSettings.FORCE_DARK_OFF);
            } else {
                DarkModeUtils.setForceDarkMode(webView.getSettings(), WebSettings.FORCE_DARK_ON);
            }
        }
    }

    /**
     * Tears down every WebView and leaves the error text as the only content. A null or empty
     * message hides the text view.
     */
    public final void showErrorPage(String message) {
        closed=true;
        handler.removeCallbacks(timeoutRunnable);
        // Child 0 is the main WebView, and each later child is a popup added by onCreateWindow.
        // Popups are removed from the top until only the main view remains.
        while (1 < webViewContainer.getChildCount()) {
            WebView childWebView = (WebView) webViewContainer.getChildAt(webViewContainer.getChildCount()-1);
            webViewContainer.removeView(childWebView);
            childWebView.destroy();
        }
        if (TextUtils.isEmpty(message)) {
            emptyTextView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(message);
        }
        webView.destroy();
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Base page client for the main view. Popups use UrlLoadingWebViewClient instead.
     */
    public class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            Logger2.logWarning("onPageFinished : url : " + url, TAG);
            super.onPageFinished(webView, url);
            progressBar.setVisibility(View.GONE);
            // Cancelling here means a page that finishes within 20 seconds never triggers the
            // timeout error page.
            handler.removeCallbacks(timeoutRunnable);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            Logger2.logWarning("onPageStarted : url : " + url, TAG);
            super.onPageStarted(webView, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String uri) {
            Logger2.logWarning("shouldOverrideUrlLoading : uri : " + uri, TAG);
            if (sendToWhitelistedApp(uri)) return true;
            if (isYoutubeUrl(uri)) {
                Logger2.logWarning("shouldOverrideUrlLoading :: isYoutube : uri : " + uri, TAG);
                return startIntentAndFinish(parseIntentUri(uri));
            } else if(isMarketUrl(uri)) {
                Logger2.logWarning("shouldOverrideUrlLoading :: isMarket : uri : " + uri, TAG);
                return startIntentAndFinish(parseIntentUri(uri));

            } else if (URLUtil.isNetworkUrl(uri)) {
                return super.shouldOverrideUrlLoading(webView, uri);
            } else {
                return handleExternalUrl(uri);
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returning true tells the system the loss was handled so the app process survives.
            // showErrorPage destroys the dead WebView.
            String message = "System killed the WebView rendering process to reclaim memory.";
            showErrorPage(message);
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            Logger2.logError("onReceivedHttpError 2", TAG);
            // This overload carries the request, and only a failure on currentUrl replaces the
            // page.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (webResourceRequest != null && webResourceRequest.getUrl() != null && TextUtils.equals(webResourceRequest.getUrl().toString(), currentUrl)) {
                    showErrorPage(webResourceError.getDescription().toString());
                }
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            Logger2.logError("onReceivedHttpError 1", TAG);
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Older callback with the same currentUrl rule as the request-based overload.
            if (TextUtils.equals(failingUrl, currentUrl)) {
                showErrorPage(description);
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            webView.getContext().startActivity(intent);
            if(TextUtils.equals(url, this.url)) {
                finish();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new instance is set on the main view and on each popup, so the fullscreen and popup fields
     * belong to that one WebView.
     */
    public class BrowserChromeClient extends WebChromeClient {
        public View customView;
        /**
         * UI flags and orientation saved in onShowCustomView and restored in onHideCustomView.
         */
        public int originalUiVisibility;
        public int originalOrientation;
        public CustomViewCallback customViewCallback;
        /**
         * Most recent popup created by this client. The popup's download listener reads it when
         * the download fires.
         */
        public WebView popupWebView;

        @Override
        public void onHideCustomView() {
            Logger2.logWarning("onHideCustomView :: ", TAG);
            if (!isFinishing() && !isDestroyed()) {
                FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();
                frameLayout.removeView(customView);
                customView = null;
                getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
                setRequestedOrientation(originalOrientation);
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            } else {
                Logger2.logError("onHideCustomView :: activity finished", TAG);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            progressBar.setProgress(newProgress);
            // Progress 0 or 100 hides the bar, and any value from 1 to 99 shows it. For example,
            // 45 shows the bar at 45.
            if (newProgress <= 0 || newProgress >=100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Logger2.logWarning("onShowCustomView :: ", TAG);
            if (!isFinishing() && !isDestroyed()) {
                // A second show request while one view is already fullscreen closes the current
                // one and drops the new view.
                if (customView != null) {
                    onHideCustomView();
                    return;
                }
                customView = view;
                originalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                originalOrientation = getRequestedOrientation();
                customViewCallback = callback;
                FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();
                frameLayout.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Immersive sticky fullscreen hides both the status bar and the navigation bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                Logger2.logError("onShowCustomView :: activity finished", TAG);
            }
        }


        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Logger2.logWarning("onCreateWindow :: ", TAG);
            if (isFinishing() || isDestroyed()) {
                Logger2.logError("onCreateWindow :: activity finished", TAG);
                return true;
            }
            popupWebView = new WebView(InternalWebActivity.this);
            popupWebView.getSettings().setJavaScriptEnabled(true);
            String userAgent = popupWebView.getSettings().getUserAgentString() + "; " + AppVariant.getDisplayName() + " InternalWebView";
            popupWebView.getSettings().setUserAgentString(userAgent);
            popupWebView.getSettings().setSupportMultipleWindows(true);
            popupWebView.getSettings().setAllowContentAccess(true);
            popupWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            popupWebView.getSettings().setLoadWithOverviewMode(true);
            popupWebView.getSettings().setUseWideViewPort(true);
            popupWebView.getSettings().setSupportZoom(true);
            popupWebView.getSettings().setBuiltInZoomControls(true);
            popupWebView.getSettings().setUseWideViewPort(true);
            popupWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            popupWebView.getSettings().setDisplayZoomControls(false);
            popupWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            popupWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            popupWebView.getSettings().setDomStorageEnabled(true);
            popupWebView.getSettings().setDatabaseEnabled(true);
            popupWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            popupWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            popupWebView.getSettings().setAllowContentAccess(true);
            popupWebView.getSettings().setAppCacheEnabled(true);
            popupWebView.getSettings().setAllowFileAccess(false);
            popupWebView.getSettings().setSaveFormData(true);
            popupWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            DownloadListener downloadListener = (url, userAgent1, contentDisposition, mimeType, contentLength) -> {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    popupWebView.getContext().startActivity(intent);
                    // A popup that only served the download is closed afterwards
                    if (TextUtils.equals(url, popupWebView.getUrl())) {
                        try {
                            webViewContainer.removeView(popupWebView);
                            popupWebView.destroy();
                        } catch (Exception e) {
                            Logger2.logException(e, TAG);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            popupWebView.setDownloadListener(downloadListener);
            popupWebView.setWebChromeClient(new InternalWebActivity.BrowserChromeClient());
            popupWebView.setWebViewClient(new UrlLoadingWebViewClient(webViewContainer, popupWebView, progressBar, whitelistPackages));

            // Being the last child makes the popup the front view for onBackPressed, and
            // showErrorPage and onDestroy remove it.
            webViewContainer.addView(popupWebView);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(popupWebView, true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);

            // The page's new window is bound only once the transport holds the popup and the
            // message is sent.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Logger2.logWarning("onCloseWindow :: ", TAG);
            try {
                webViewContainer.removeView(window);
                window.destroy();
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            Logger2.logWarning("getDefaultVideoPoster :: ", TAG);
            // A poster is returned only while a fullscreen view is showing; otherwise the result
            // is null.
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }
    }

    /**
     * Finishes even if no activity accepts the intent. It always returns true, so it can serve
     * directly as a shouldOverrideUrlLoading result.
     */
    public boolean startIntentAndFinish(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception exception) {
            Logger2.logException(exception, TAG);
        }
        this.finish();
        return true;
    }

    public final Intent createDialIntent(String telUrl) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse(telUrl));
    }

    @Override
    public void onBackPressed() {
        if(closed) {
            finish();
            return;
        }
        WebView frontView = webView;
        if (1<webViewContainer.getChildCount()) {
            frontView = (WebView) webViewContainer.getChildAt(webViewContainer.getChildCount() -1);
        }
        if (frontView.canGoBack()) {
            frontView.goBack();
        } else if (1<webViewContainer.getChildCount()) {
            webViewContainer.removeView(frontView);
            frontView.destroy();
        } else {
            webView.destroy();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == endButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
            getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("onCreate : set flags error", "SSE");
            }
        }

        setContentView(R.layout.internal_webview_activity);
        whitelistPackages.add("com.lansabex.mms.ui");
        whitelistPackages.add("com.lansabex.squaremail.ui");
        whitelistPackages.add("com.osp.app.signin");
        // An empty or missing URL shows a toast and finishes before any view is looked up.
        url = getIntent().getStringExtra("EXTRA_URL");
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(MainApplication.getInstance3(), "InternalWebActivity :: url is null!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        webViewContainer = (FrameLayout) findViewById(R.id.webview_container);
        webView = (WebView) findViewById(R.id.webview);
        applyDarkMode();
        progressBar = findViewById(R.id.progressbar);
        emptyTextView = findViewById(R.id.empty_text_sub);
        endButton = findViewById(R.id.btn_end);
        endButton.setOnClickListener(this);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String userAgent = webSettings.getUserAgentString() + "; " + AppVariant.getDisplayName()+" InternalWebView";
        webSettings.setUserAgentString(userAgent);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setMixedContentMode(
                android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSaveFormData(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // Gives up on the page if it has not finished loading in time
        handler.postDelayed(timeoutRunnable, 20000);
        webView.setDownloadListener(this);
        webView.setWebChromeClient(new InternalWebActivity.BrowserChromeClient());
        webView.setWebViewClient(new InterceptingWebViewClient(InternalWebActivity.this));

        // Same order of checks as PageWebViewClient.shouldOverrideUrlLoading, applied to the
        // launch URL.
        if (sendToWhitelistedApp(url)) {
            Logger2.logWarning("onCreate :: sendToWhiteListApplication : uri : " + url, TAG);
            finish();
        } else if (isYoutubeUrl(url)) {
            Logger2.logWarning("onCreate :: isYoutube : uri : " + url, TAG);
            startIntentAndFinish(parseIntentUri(url));
        } else if(isMarketUrl(url)) {
            Logger2.logWarning("onCreate :: isMarket : uri : " + url, TAG);
            startIntentAndFinish(parseIntentUri(url));

        } else if (URLUtil.isNetworkUrl(url)) {
            webView.loadUrl(url);
            currentUrl = webView.getUrl();
        } else {
            handleExternalUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timeoutRunnable);
        if (webViewContainer != null) {
            while (1 < webViewContainer.getChildCount()) {
                WebView childWebView = (WebView) webViewContainer.getChildAt(webViewContainer.getChildCount()-1);
                webViewContainer.removeView(childWebView);
                childWebView.destroy();
            }
        }
        if (webView != null) {
            webView.destroy();
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // History is saved and restored through the main WebView, not the popups.
        webView.restoreState(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        webView.saveState(bundle);
    }

    /**
     * Adds the browsable category and clears component and selector so the intent resolves only by
     * action and data. Returns null when the URI cannot be parsed.
     */
    public final Intent parseIntentUri(String uri) {
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            return intent;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a plain-text send intent from the mailto fields. CC is added only when present.
     */
    public final Intent createMailIntent(String mailtoUrl) {
        MailTo mailTo = MailTo.parse(mailtoUrl);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        if (mailTo.getCc() != null) {
            intent.putExtra(Intent.EXTRA_CC, new String[]{mailTo.getCc()});
        }
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
        return intent;
    }

    /**
     * Returns false when the package is not installed, which throws, or when it is disabled.
     */
    public final boolean isPackageEnabled(String pkg) {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            return info.enabled;
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return false;
    }

    public final boolean isIntentUrl(String url) {
        return url.startsWith("intent:");
    }

    public final boolean isMailtoUrl(String url) {
        return url.startsWith("mailto:");
    }

    /**
     * Prefix match on the store's web host or the market details scheme.
     */
    public final boolean isMarketUrl(String url) {
        return url.startsWith("https://play.google.com") || url.startsWith("market://details?id=");
    }

    public final boolean isTelUrl(String url) {
        return url.startsWith("tel:");
    }

    /**
     * Only short links count, and only while the app is installed and enabled. Otherwise the link
     * loads as an ordinary network URL.
     */
    public final boolean isYoutubeUrl(String url) {
        return url.startsWith("https://youtu.be") && isPackageEnabled("com.google.android.youtube");
    }

}
