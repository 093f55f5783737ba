/*
 * Feeds WebView load events into an AgreementView: a please-wait message appears when a page
 * starts loading and is cleared when it finishes or a load error arrives. Every callback except
 * URL handling returns early once the activity is finishing, so no UI is touched during teardown.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansabex.docviewer.R;

public class LoadingWebViewClient extends WebViewClient {
    public Activity activity = null;
    public AgreementView callback = null;

    public LoadingWebViewClient(Activity activity, AgreementView callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.isFinishing()) {
            return;
        }

        // clear msg
        callback.clearAgreement();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // load url
        view.loadUrl(url);
        // Returning true after loadUrl keeps every navigation inside this WebView instead of
        // letting the system pick a handler.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (activity.isFinishing()) {
            return;
        }

        callback.showErrorMessage( activity.getString(R.string.progress_please_wait));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (activity.isFinishing()) {
            return;
        }

        Logger2.logError("onReceivedError " + error.getErrorCode() + ", " + error.getDescription(), "MyWebViewClient");

        // The error code and description are only logged; the view just loses its message.
        callback.clearAgreement();
    }
}
