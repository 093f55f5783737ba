/*
 * WebViewClient that decides, for each URL the page navigates to, whether the WebView loads it or
 * another app opens it. shouldOverrideUrlLoading tries, in order: a chooser restricted to
 * allowedPackages, YouTube short links, store links, and plain http(s) URLs, which go back to
 * default handling. Everything left goes to loadUrlForIntent, which handles intent:, mailto: and
 * tel: URIs and opens anything else with ACTION_VIEW. Several hand-off paths remove the WebView
 * from its container and destroy it, after which it must not be used again. The progress bar is
 * shown when a page starts and hidden when it finishes.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lansabex.squaremessenger.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * url 로딩시 이벤트 처리
 */
public class UrlLoadingWebViewClient extends WebViewClient {
    public static final String TAG = UrlLoadingWebViewClient.class.getSimpleName();

    public final WebView webView;
    public final ProgressBar progressBar;
    public final Context context;
    /**
     * Package names that launchAllowedChooser may offer; handlers from any other package are
     * filtered out.
     */
    public final HashSet<String> allowedPackages;
    public final FrameLayout container;

    public UrlLoadingWebViewClient(FrameLayout container, WebView webView, ProgressBar progressBar, HashSet<String> allowedPackages) {
        this.container = container;
        this.webView = webView;
        this.context = webView.getContext();
        this.progressBar = progressBar;
        this.allowedPackages = allowedPackages;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
     */
    public final Intent createDialIntent(String uri) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
    }

    /**
     * Returns null when parsing fails. A plain http(s) URL parses into an ACTION_VIEW intent for
     * that URL.
     */
    public final Intent parseIntentUri(String uri) {
        Intent intent = null;

        try {
            intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            limitToBrowsable(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Adding BROWSABLE and clearing the component and selector limits resolution to activities
     * that accept browsable intents, never a component or selector named inside the URI.
     */
    private static void limitToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    /**
     * Only the to, subject, cc and body of the mailto URI are copied, and cc is added only when
     * present.
     */
    public final Intent createMailIntent(String uri) {
        MailTo mailTo = MailTo.parse(uri);

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailTo.getSubject());
        if (mailTo.getCc() != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{mailTo.getCc()});
        }
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailTo.getBody());

        return emailIntent;
    }

    /**
     * Detaches before destroying. Any exception is logged, so callers continue.
     */
    public final void destroyWebView() {
        // The view is removed from the container before it is destroyed.
        try {
            container.removeView(webView);
            webView.destroy();
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger2.logWarning("onPageFinished : url : " + url, TAG);
        super.onPageFinished(view, url);

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger2.logWarning("onPageStarted : url : " + url, TAG);
        super.onPageStarted(view, url, favicon);

        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false when the package is not installed, because the lookup failure is caught and
     * logged.
     */
    public final boolean isPackageEnabled(String pkgName) {
        boolean enabled = false;

        try {
            enabled = context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA).enabled;
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        return enabled;
    }

    public final boolean isIntentUrl(String url) {
        boolean bIsIntentUrl = false;

        if (url.startsWith("intent:")) {
            bIsIntentUrl = true;
        }
        return bIsIntentUrl;
    }

    public final boolean isMailToUrl(String url) {
        boolean bIsMailToUrl = false;

        if (url.startsWith("mailto:")) {
            bIsMailToUrl = true;
        }
        return bIsMailToUrl;
    }

    public final boolean isMarketUrl(String url) {
        boolean bIsMarketUrl = false;

        // This is a prefix test only.
        if (url.startsWith("https://play.google.com") ||
                url.startsWith("market://details?id=")) {
            bIsMarketUrl = true;
        }
        return bIsMarketUrl;
    }

    public final boolean isTelUrl(String url) {
        boolean bIsTelUrl = false;

        if (url.startsWith("tel:")) {
            bIsTelUrl = true;
        }
        return bIsTelUrl;
    }

    public final boolean isYoutubeUrl(String url) {
        boolean bIsYoutubeUrl = false;

        // Only youtu.be short links count, and only while the YouTube app is installed and
        // enabled.
        if (url.startsWith("https://youtu.be")) {
            if (isPackageEnabled("com.google.android.youtube")) {
                bIsYoutubeUrl = true;
            }
        }
        return bIsYoutubeUrl;
    }

    /**
     * Always returns true, so the WebView never loads these URIs itself. intent: URIs are launched
     * without destroying the WebView, while mailto and tel launch and then destroy it. Anything
     * else opens with ACTION_VIEW, and the WebView is destroyed only when that launch succeeds.
     */
    public final boolean loadUrlForIntent(String uri) {
        Logger2.logWarning("loadUrlForIntent :: uri : " + uri, TAG);
        if (isIntentUrl(uri)) {
            Intent intent = parseIntentUri(uri);
            Logger2.logWarning("loadUrl :: isIntent : uri : " + uri, TAG);
            try {
                if (intent != null) {
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Logger2.logException(e, TAG);
            }
        } else if (isMailToUrl(uri)) {
            Logger2.logWarning("loadUrl :: isMailTo : uri : " + uri, TAG);
            try {
                context.startActivity(createMailIntent(uri));
                destroyWebView();
            } catch (ActivityNotFoundException e) {
                Logger2.logException(e, TAG);
            }
        } else if (isTelUrl(uri)) {
            Logger2.logWarning("loadUrl :: isTel : uri : " + uri, TAG);
            try {
                context.startActivity(createDialIntent(uri));
                destroyWebView();
            } catch (ActivityNotFoundException e) {
                Logger2.logException(e, TAG);
            }
        } else {
            Logger2.logWarning("loadUrl :: ACTION_VIEW : uri : " + uri, TAG);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // NEW_TASK is required because the activity is started from the application
                // context rather than an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.getApplicationContext().startActivity(intent);
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                Logger2.logError("loadUrl :: ACTION_VIEW : mWebView.clearHistory() : " + uri, TAG);
                // On failure the history is cleared and true is still returned, and the WebView
                // stays in place.
                webView.clearHistory();
                return true;
            }

            destroyWebView();
        }

        return true;
    }

    /**
     * 외부 ResolveInfo 중에서 설정된 예외 패키지명이 포함되어 있는 경우만 런칭한다.
     *
     * @param uri 대상 External URI
     * @return 외부로 전환한 경우 true, 예외 패키지의 런처가 없는 경우 false
     */
    public final boolean launchAllowedChooser(String uri) {
        // Each resolved activity whose package is allowed contributes a copy of the intent pinned
        // to that package. For example, if apps a, b and c resolve and only a and b are allowed,
        // the copy for a becomes the chooser target and the copy for b goes in
        // EXTRA_INITIAL_INTENTS. A package with two matching activities adds two copies. Any
        // exception, including a parse failure, returns false.
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            limitToBrowsable(intent);
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
            if (infos.isEmpty()) {
                return false;
            }

            List<Intent> allowedIntents = new ArrayList<Intent>();
            for (ResolveInfo info : infos) {
                String packageName = info.activityInfo.packageName;
                if (this.allowedPackages.contains(packageName)) {
                    Intent allowedIntent = new Intent(intent);
                    allowedIntent.setPackage(packageName);
                    allowedIntents.add(allowedIntent);
                }
            }
            if (allowedIntents.isEmpty()) {
                return false;
            }

            // 예외 패키지에 대해서만 런처를 표시한다.
            final Intent selector = allowedIntents.remove(0);
            final String title = context.getString(R.string.intent_chooser_title);
            final Intent chooserIntent = Intent.createChooser(selector, title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allowedIntents.toArray(new Parcelable[]{}));

            context.startActivity(chooserIntent);

            return true;
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String uri) {
        Logger2.logWarning("shouldOverrideUrlLoading : uri : " + uri, TAG);
        if (launchAllowedChooser(uri)) {
            return true;
        }

        if (isYoutubeUrl(uri)) {
            Logger2.logWarning("shouldOverrideUrlLoading :: isYoutube : uri : " + uri, TAG);

            context.startActivity(parseIntentUri(uri));
            destroyWebView();
            return true;
        } else if (isMarketUrl(uri)) {
            Logger2.logWarning("shouldOverrideUrlLoading :: isMarket : uri : " + uri, TAG);
            try {
                context.startActivity(parseIntentUri(uri));
                destroyWebView();
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
            return true;
        } else if (URLUtil.isNetworkUrl(uri)) {
            return super.shouldOverrideUrlLoading(view, uri);
        }

        try {
            return loadUrlForIntent(uri);
        } catch (Exception e) {
            Logger2.logException(e, UrlLoadingWebViewClient.TAG);
        }

        // If loadUrlForIntent throws, the exception is logged and the URL is still reported as
        // handled.
        return true;
    }
}
