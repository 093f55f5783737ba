/*
 * Shows the bundled NOTICE.html asset as the open-source notice screen, in a WebView under a
 * toolbar with a back button. onCreateView configures the WebView first and then calls
 * loadLicenseText, so webView must be assigned before that call. loadLicenseText reads the asset,
 * wraps it in an HTML page whose text color follows the current theme, and loads it.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.lansabex.squaremessenger.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NoticeFragment extends BaseToolbarFragment {
    public final static String TAG = NoticeFragment.class.getSimpleName();

    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the parent's id in containerId, or View.NO_ID when the view is inflated without a
        // parent.
        containerId = container != null ? container.getId() : View.NO_ID;

        View view = inflater.inflate(R.layout.layout_notice_webview, container, false);

        webView = (WebView) view.findViewById(R.id.webview1);

        // Force-dark is changed only when StringCheckProxy.check reports FORCE_DARK. A dark-mode
        // value of 0 turns it off, and any other value turns it on.
        if (StringCheckProxy.check("FORCE_DARK")) {
            if (ThemeUtils.getDarkModeValue(getHostActivity()) == 0) {
                DarkModeUtils.setForceDarkMode(webView.getSettings(), WebSettings.FORCE_DARK_OFF);
            }
            else {
                DarkModeUtils.setForceDarkMode(webView.getSettings(), WebSettings.FORCE_DARK_ON);
            }
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 8 * 1024 * 1024 sets an app cache limit of 8,388,608 bytes (8 MiB).
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }

        loadLicenseText();

        setupToolbar(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.setting_toolbar);
        setupToolbar(toolbar, -1);

        setNavigationIconAndListener(R.drawable.topbar_ic_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().onBackPressed();
            }
        });
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.lifecycle_settings_open_source);
    }

    public final void loadLicenseText() {
        StringBuilder body = null;

        // Reads in 2048-char chunks; the builder starts at the same capacity and grows as needed.
        char chars[] = new char[2 * 1024];
        InputStream stream = null;
        InputStreamReader reader = null;

        try {
            body = new StringBuilder(chars.length);

            stream = getHostActivity().getAssets().open("NOTICE.html");
            if (stream == null) {
                return;
            }

            reader = new InputStreamReader(stream);
            // read returns -1 at end of stream, which ends the loop. Otherwise exactly len chars
            // are appended, so a short final read adds no leftover chars from earlier chunks.
            do {
                int len = reader.read(chars);
                if (len < 0) {
                    break;
                }

                body.append(chars, 0, len);
            } while (true);
        } catch (FileNotFoundException e) {
            // A missing asset or a read failure logs and returns before anything is shown, and the
            // finally block still closes the stream.
            if (Logger2.isErrorEnabled()) Logger2.logError("License file not found and " + e.toString(), TAG);
            Logger2.logException(e, getClass().getSimpleName());
            return;
        } catch (IOException e) {
            if (Logger2.isErrorEnabled()) Logger2.logError("Error reading license and " + e.toString(), TAG);
            Logger2.logException(e, getClass().getSimpleName());
            return;
        } catch (Exception e) {
            // Any other exception is only logged, so execution falls through to the empty check
            // with whatever was read so far.
            Logger2.logException(e, getClass().getSimpleName());
        } finally {
            try {
                if (stream != null) stream.close();
                if (reader != null) reader.close();
            } catch (IOException e) {
                Logger2.logException(e, getClass().getSimpleName());
            }
        }

        // An empty body logs and leaves the WebView as configured, without loading a page.
        if (TextUtils.isEmpty(body)) {
            if (Logger2.isErrorEnabled()) Logger2.logError("License file is empty", TAG);
            return;
        }
        // The zoom control is made ON here.
        webView.setHorizontalScrollBarEnabled(true);
        // Built-in zoom, a wide viewport and an initial scale of 1 percent open the page at its
        // smallest zoom, from which it can be pinched larger.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(1);

        // The theme color's alpha byte is masked off and the rest is printed as six hex digits for
        // the body text color; for example, 0xCC123456 becomes "#123456".
        String displayHtml = "<html>" +
                "<head>" +
                "<style type=\"text/css\">" +
                "body{color:" + String.format("#%06X", 0xFFFFFF & ColorUtil.getColor(webView.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff)) + "; " +
                "}" +
                "</style>" +
                "</head>" +
                "<body>" +
                body.toString() +
                "</body>" +
                "</html>";
        // With a null base URL, WebView uses about:blank as the page's base.
        webView.loadDataWithBaseURL(null, displayHtml, "text/html", "utf-8", null);
    }
}
