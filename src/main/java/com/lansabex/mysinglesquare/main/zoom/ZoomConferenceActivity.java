/*
 * Gets a Zoom meeting for a chatroom. It either uses stored tokens or takes the user through the
 * OAuth authorization page in a WebView. onCreate starts a meeting request directly when both an
 * access token and a refresh token are stored. Otherwise it loads the authorization page, whose
 * redirect carries a code that is handed to ZoomAuthManager.requestToken. The remaining public
 * methods finish the flow. onLoginSucceeded asks for a meeting, and onTokenRefreshFailed may
 * restart login. onMeetingCreated passes the URLs to ZoomConferenceCreateActivity or to an
 * external viewer. The failure methods log, show a toast and close the activity without a
 * transition animation.
 */
package com.lansabex.mysinglesquare.main.zoom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.squaremessenger.R;

import unnamed.AppUtil;
import unnamed.ChatroomService4;
import unnamed.Logger2;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ZoomAuthManager;

public class ZoomConferenceActivity extends Activity {

    public ChatroomEntity chatroomEntity;
    /**
     * Built with this activity as its argument when the activity instance is created, before
     * onCreate runs.
     */
    public final ZoomAuthManager zoomAuthManager = new ZoomAuthManager(this);
    public RelativeLayout containerLayout;
    public ProgressBar progressBar;

    public final void loadAuthorizationPage() {
        WebView webView = new WebView(this);
        // Each call adds a new full-size WebView, with -1 being MATCH_PARENT for width and height.
        containerLayout.addView(webView, -1, -1);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("ZoomConferenceActivity", "Redirect Url : " + url);
                if (!TextUtils.isEmpty(url)) {
                    // The prefix matches the redirect_uri in loginUrl below, so this branch
                    // catches the authorization redirect.
                    if (url.startsWith("https://zoom.us/?code=")) {
                        try {
                            String code = url.substring(url.indexOf('=') + 1);
                            Logger2.logInfo("Zoom Login Success getCode: " + code, "ZoomConferenceActivity");
                            zoomAuthManager.requestToken(code);
                            progressBar.setVisibility(View.VISIBLE);
                            // The WebView is removed so that only the progress bar shows while the
                            // token request runs.
                            containerLayout.removeView(view);
                        } catch (Exception e) {
                            Logger2.logException(e, "ZoomConferenceActivity");
                            showLoginFailure("Code parsing");
                        }
                        // Returning false lets the WebView handle this URL itself instead of going
                        // through loadUrl below.
                        return false;
                    } else if (url.startsWith("zoomus://")) {
                        url = "https://meetings.example/download#mobile_app";
                        containerLayout.removeView(view);
                        finish();
                        overridePendingTransition(0, 0);
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        // resolveActivity guards startActivity, so nothing is started when no app
                        // can handle the URL.
                        if (intent.resolveActivity(CommonApplication.getAppContext().getPackageManager()) != null) startActivity(intent);
                    }
                }
                // Any other navigation stays inside this WebView, and returning true marks it as
                // handled.
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        // A temporary WebView supplies the platform's default user agent and is destroyed at once.
        // Removing "; wv" turns, for example, "Android 10; wv)" into "Android 10)", so the page no
        // longer sees the WebView marker.
        WebView vebView = new WebView(getBaseContext());
        String defaultUserAgent = vebView.getSettings().getUserAgentString();
        vebView.destroy();
        String updatedUserAgent = defaultUserAgent.replace("; wv", "");
        webView.getSettings().setUserAgentString(updatedUserAgent);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are dropped, and form data, history and cache are cleared below before
        // the login page loads.
        cookieManager.removeSessionCookie();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearMatches();
        webView.clearCache(true);
        String loginUrl = "https://zoom.us/oauth/authorize?response_type=code&client_id=YOUR_ZOOM_CLIENT_ID&redirect_uri=https://zoom.us";
        webView.loadUrl(loginUrl);
    }

    public final boolean isZoomLoggedIn() {
        // Both tokens must be non-empty. A null or empty value for either one means not logged in,
        // and onCreate then shows the authorization page.
        String accessToken = (String) PolicyManager.getInstance().getValue(PreferenceKey.PREF_ZOOM_ACCESS_TOKEN);
        String refreshToken = (String) PolicyManager.getInstance().getValue(PreferenceKey.PREF_ZOOM_REFRESH_TOKEN);
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) return true;
        else return false;
    }

    public void showCreateMeetingFailure(String error) {
        Logger2.logError("Zoom onFailToCreateZoomMeeting: " + error, "ZoomConferenceActivity");
        String message = getString(R.string.st_failed_to_add_room) + "(" + error + ")";
        // The toast uses the application instance so it stays visible after finish() closes this
        // activity.
        Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_LONG).show();
        finish();
        overridePendingTransition(0, 0);
    }

    public void showLoginFailure(String resultCode) {
        Logger2.logInfo("Zoom onFailToLogin: " + resultCode, "ZoomConferenceActivity");
        String message = getString(R.string.show_login_fail_dialog_title) + "(" + resultCode + ")";
        Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_LONG).show();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * When tryToLogin is true, the progress bar is hidden and interactive login starts again; otherwise the
     * activity closes with a toast.
     */
    public void onTokenRefreshFailed(boolean tryToLogin, String errorMessage) {
        // The Javadoc above covers the branching. The error text from the caller is included in
        // both the log and the toast.
        Logger2.logError("Zoom Token onFailToRefreshToken :: errorMessage: " + errorMessage + ", tryToLogin: " + tryToLogin, "ZoomConferenceActivity");
        if (tryToLogin) {
            progressBar.setVisibility(View.GONE);
            loadAuthorizationPage();
        } else {
            String message = "Fail to refresh token (" + errorMessage + ")";
            Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    public void onMeetingCreated(String startUrl, String joinUrl) {
        Logger2.logInfo("Zoom onSuccessToCreateZoomMeeting", "ZoomConferenceActivity");
        ChatroomService4 messengerService = ModuleManager.getInstance().getMessagingModule();
        // With no messaging module the method returns before finish(), so the activity stays open
        // on the progress bar.
        if (messengerService == null) return;
        finish();
        overridePendingTransition(0, 0);
        // When that package is installed, ZoomConferenceCreateActivity receives the chatroom and
        // both URLs. Otherwise the start URL is opened in whatever app can view it.
        if (AppUtil.isPackageInstalled("us.zoom.videomeetings")) {
            Intent intent = new Intent(this, ZoomConferenceCreateActivity.class);
            intent.putExtra("EXTRA_CHATROOM_ENTITY", chatroomEntity);
            intent.putExtra("startUrl", startUrl);
            intent.putExtra("joinUrl", joinUrl);
            startActivity(intent);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(startUrl));
            if (intent.resolveActivity(CommonApplication.getAppContext().getPackageManager()) != null) startActivity(intent);
        }
    }

    public void onLoginSucceeded() {
        Logger2.logInfo("Zoom onSuccessToLogin getAccessToken", "ZoomConferenceActivity");
        // Called once the token is available, and it leads to the same createMeeting path that
        // onCreate uses for a user who is already logged in.
        zoomAuthManager.createMeeting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_conference_activity);
        // The chatroom comes from the launching intent and is only passed on to
        // ZoomConferenceCreateActivity. It is null if the extra is absent.
        chatroomEntity = getIntent().getParcelableExtra("EXTRA_CHATROOM_ENTITY");
        containerLayout = findViewById(com.lansabex.docviewer.R.id.container);
        progressBar = findViewById(io.adaptivecards.R.id.progress_circular);
        if (this.isZoomLoggedIn()) {
            Logger2.logInfo("isLoginZoomAccount true", "ZoomConferenceActivity");
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar shows while the meeting request runs. No WebView is added on this
            // path.
            zoomAuthManager.createMeeting();
        } else {
            Logger2.logInfo("isLoginZoomAccount false", "ZoomConferenceActivity");
            loadAuthorizationPage();
        }
    }
}
