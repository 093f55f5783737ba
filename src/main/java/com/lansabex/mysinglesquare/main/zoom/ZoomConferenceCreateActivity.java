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

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.squaremessenger.R;

import unnamed.AppUtil;
import unnamed.ChatroomService4;
import unnamed.Logger2;
import unnamed.FeatureFlags;
import unnamed.MessageEntity2;
import unnamed.MessageKey;
import unnamed.ModuleManager;
import unnamed.SendMessageTask;

/**
 * 화상회의 로그인 후 회의실 생성시, webView를 활용해서 회의실을 생성함(브라우저 열기)
 */
public class ZoomConferenceCreateActivity extends Activity {

    public RelativeLayout containerLayout;
    public ProgressBar progressBar;
    public ChatroomEntity chatroomEntity;
    public String startUrl;
    public String joinUrl;

    public final void loadStartUrl(String startUrl) {
        WebView webView = new WebView(this);
        containerLayout.addView(webView, -1, -1);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("ZoomConferenceCreateA", "Redirect Url : " + url);
                if (!TextUtils.isEmpty(url)) {
                    // contains matches the scheme anywhere in the URL. When the Zoom package is
                    // absent, the block still returns true, so the WebView stays on its current
                    // page.
                    if (url.contains("zoomus://")) {
                        try {
                            if (AppUtil.isPackageInstalled("us.zoom.videomeetings")) {
                                ChatroomService4 requester = ModuleManager.getInstance().getMessagingModule();
                                // With no messaging module the navigation is consumed and the
                                // activity stays open.
                                if (requester == null) return true;
                                // Allow-chat is requested only when the feature flag is on and no
                                // earlier allow-chat for this server chatroom id has succeeded.
                                if (FeatureFlags.isAllowChatEnabled() && !BlueTcpProxyControl.getInstance().hasAllowchatSuccess(chatroomEntity.getServerChatroomId())) {
                                    requester.requestAllowChat(null, -1, chatroomEntity.getClientChatroomId(), chatroomEntity.getServerChatroomId(), chatroomEntity.getChatType(), false);
                                }
                                // The join URL, not the start URL, is what other chatroom members
                                // receive as a text message.
                                MessageEntity2 message = new MessageEntity2(MessageType.TEXT, joinUrl);
                                new SendMessageTask(chatroomEntity, null) {
                                }.execute(MessageKey.ofMessageId(-1L).setPayload(message));
                                containerLayout.removeView(view);
                                finish();
                                overridePendingTransition(0, 0);
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                if (intent.resolveActivity(CommonApplication.getAppContext().getPackageManager()) != null) startActivity(intent);
                            }
                        } catch (Exception e) {
                            // Any failure is logged, and the navigation is consumed without
                            // opening anything.
                            Logger2.logException(e, "ZoomConferenceCreateA");
                            return true;
                        }
                        return true;
                    }
                }
                // Every other URL is loaded inside this same WebView.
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
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are removed, and form data, history and cache are cleared below before
        // the start URL loads.
        cookieManager.removeSessionCookie();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearMatches();
        webView.clearCache(true);
        webView.loadUrl(startUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_conference_create_activity);
        chatroomEntity = getIntent().getParcelableExtra("EXTRA_CHATROOM_ENTITY");
        startUrl = getIntent().getStringExtra("startUrl");
        joinUrl = getIntent().getStringExtra("joinUrl");
        containerLayout = findViewById(com.lansabex.docviewer.R.id.container);
        progressBar = findViewById(io.adaptivecards.R.id.progress_circular);
        // The progress bar is shown here and stays behind the full-size WebView added in
        // loadStartUrl.
        progressBar.setVisibility(View.VISIBLE);
        loadStartUrl(startUrl);
    }
}
