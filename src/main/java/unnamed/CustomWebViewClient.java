package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansabex.squaremessenger.R;

/**
 * Reports the page load of a policy page to its screen: the "please wait" text when a page
 * starts, clear when it has finished, cancel when it failed. Nothing is reported once the activity
 * is finishing.
 */
public class CustomWebViewClient extends WebViewClient {
    public final Activity activity;
    public final InputCallback callback;

    public CustomWebViewClient(Activity activity, InputCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (activity.isFinishing()) {
            return;
        }
        callback.onSubmit(activity.getString(R.string.progress_please_wait));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.isFinishing()) {
            return;
        }
        callback.onClear();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (activity.isFinishing()) {
            return;
        }
        Logger2.logError("onReceivedError " + error.getErrorCode() + ", " + error.getDescription(), "CustomWebViewClient");
        if (request.isForMainFrame()) {
            callback.onCancel();
        }
    }
}
