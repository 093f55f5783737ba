/*
 * Shows a bot or app profile page in a WebView and lets the page call back into the app. The three
 * factory methods store a type code, user id, flag and an optional chatroom or channel id as
 * arguments. onViewCreated runs initView, which sets up the WebView and then builds the profile
 * URL from a string template chosen by that type code. The page calls JsBridge (registered as
 * "AndroidJsInterface") to close the screen or open a one-to-one chat. WebClient records the first
 * visited URL for goBack, drives the progress view, and sends non-http(s) links to
 * loadUrlFromIntent, which launches other apps.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.concurrent.Future;

public class AppBotWebViewFragment extends BaseFragment2 implements View.OnClickListener {
    public static final String TAG = AppBotWebViewFragment.class.getSimpleName();
    /**
     * Host activity captured in onCreate; the WebClient callbacks and the fallback branch of
     * loadUrlFromIntent dereference it, so they rely on onCreate having run first.
     */
    public Activity activity;
    public WebViewLayoutBinding binding;
    /**
     * First URL reported by doUpdateVisitedHistory; it is set once and never cleared, and goBack
     * compares the previous history entry against it.
     */
    public String currentUrl;

    public class JsBridge {
        public JsBridge(Context context) {
        }

        /**
         * Sends the same empty 10044 message as handleBackPress, then pops the parent back stack
         * directly from the bridge call.
         */
        @JavascriptInterface
        public void closeAppDetails() {
            Logger2.logWarning("closeAppDetails", AppBotWebViewFragment.TAG);
            MessageBus2.sendEmpty(10044);
            AppBotWebViewFragment.this.getParentFragmentManager().popBackStack();
        }

        /**
         * Posts the close work to the WebView's handler so the fragment transaction runs on the
         * thread that owns the view.
         */
        @JavascriptInterface
        public void backPressedOnJs() {
            final JsBridge bridge = this;
            AppBotWebViewFragment.this.binding.webViewMessaging.getHandler().post(
                    () -> bridge.finishFromJs());
        }

        private void finishFromJs() {
            Logger2.logWarning("backPressedOnJs", AppBotWebViewFragment.TAG);
            MessageBus2.sendEmpty(10044);
            AppBotWebViewFragment.this.getParentFragmentManager().popBackStack();
        }

        /**
         * Long.parseLong is outside the try, so a non-numeric userId throws back to the script
         * before any lookup. Future.get blocks this bridge thread until the profile request
         * finishes.
         */
        @JavascriptInterface
        public void startTOChat(String singleId, String userId) {
            Logger2.logWarning("startTOChat singleId : " + singleId + " userId:" + userId, AppBotWebViewFragment.TAG);
            final ChatroomMemberEntity entity = ChatroomMemberEntity.create(Long.parseLong(userId));
            Future<BlueHttpTextResponseEntry> response = ModuleManager.getInstance().getBuddyModule().getMultipleProfileInfo(null, 0, new String[]{userId});
            try {
                BlueHttpTextResponseEntry result = response.get();
                // A failed connection, a null result or an ERROR code skips the profile copy with
                // no toast; any other non-SUCCESS code shows the network-error toast.
                if (result != null && result.isConnectionSuccess() && result.getHttpResultCode() != HttpResultCode.ERROR) {
                    if (result.getHttpResultCode() == HttpResultCode.SUCCESS) {
                        // Each profile entry overwrites the names and role, so if several come
                        // back the last one wins.
                        for (ProfileInfoEntry pf : ((MultiProfileInfoEntry) result.getHttpResponseObject()).profileList) {
                            entity.setUserName(pf.localName);
                            entity.setGlobalUserName(pf.globalName);
                            entity.setRoleCode(pf.userTypeCd);
                        }
                    } else {
                        ToastUtil.showResToastDedup(AppBotWebViewFragment.this.getHostActivity(), R.string.lifecycle_network_error);
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e, AppBotWebViewFragment.TAG);
                ToastUtil.showResToastDedup(AppBotWebViewFragment.this.getHostActivity(), R.string.lifecycle_network_error);
            }

            // The chat opens even when the lookup failed; in that case the entity carries only the
            // user id.
            final JsBridge bridge = this;
            AppBotWebViewFragment.this.binding.webViewMessaging.getHandler().post(() ->
                    bridge.openChatWith(entity));
        }

        /**
         * The chat fragment is shown only if the host activity implements ListActionCallback;
         * otherwise this does nothing.
         */
        private void openChatWith(ChatroomMemberEntity chatFriend) {
            CreateChatItem chatItem = new CreateChatItem.Builder(ChatroomType.ONETOONE, Collections.singletonList(chatFriend)).build();
            ChatroomFragment chatroomFragment = ChatroomFragment.newInstanceForCreateChat(chatItem);
            if (AppBotWebViewFragment.this.getHostActivity() instanceof ListActionCallback) {
                ListActionCallback act = (ListActionCallback) AppBotWebViewFragment.this.getHostActivity();
                act.replaceFragmentInRightContainer(chatroomFragment);
            }
        }
    }

    public class WebClient extends WebViewClient {
        public WebClient() {
        }

        /**
         * Only the first reported URL is kept, so later navigations and reloads leave currentUrl
         * unchanged.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (AppBotWebViewFragment.this.currentUrl == null) {
                AppBotWebViewFragment.this.currentUrl = url;
            }
        }

        /**
         * URLUtil.isNetworkUrl accepts only http and https, which the WebView loads itself. Any
         * other scheme goes to loadUrlFromIntent, which always returns true, so the WebView never
         * loads it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            Logger2.logWarning("shouldOverrideUrlLoading : uri : " + uri, AppBotWebViewFragment.TAG);
            if (URLUtil.isNetworkUrl(uri)) {
                return super.shouldOverrideUrlLoading(view, uri);
            }
            return AppBotWebViewFragment.this.loadUrlFromIntent(uri);
        }

        /**
         * The isFinishing guard skips progress updates while the host activity is closing.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!AppBotWebViewFragment.this.activity.isFinishing()) {
                AppBotWebViewFragment.this.showProgress(AppBotWebViewFragment.this.getString(com.lansabex.docviewer.R.string.progress_please_wait));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!AppBotWebViewFragment.this.activity.isFinishing()) {
                AppBotWebViewFragment.this.hideProgress();
            }
        }

        /**
         * Hides the progress view so a failed load does not leave it showing.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (!AppBotWebViewFragment.this.activity.isFinishing()) {
                Logger2.logError("onReceivedError " + error.getErrorCode() + ", " + error.getDescription(), AppBotWebViewFragment.TAG);
                AppBotWebViewFragment.this.hideProgress();
            }
        }
    }

    /**
     * Returns "ko" for a Korean locale, ignoring case, and "en" for every other language; for
     * example "ja" gives "en".
     */
    public static String getLanguageCode() {
        return !CommonApplication.getAppContext().getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("ko") ? "en" : "ko";
    }

    /**
     * Sets the argument keys that loadProfileUrl reads back; the contact type sets no chatroom or
     * channel id.
     */
    public static AppBotWebViewFragment newContactInstance(String userId, boolean withServerRequest) {
        AppBotWebViewFragment fragment = new AppBotWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PROFILE_FROM_TYPE", ChatType.TYPE_CONTACT.getTypeCode());
        bundle.putString("USER_ID", userId);
        bundle.putBoolean("IS_APP", withServerRequest);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the contact factory plus TARGET_CHATROOM_ID, which only the chatroom template uses.
     */
    public static AppBotWebViewFragment newChatroomInstance(String userId, boolean withServerRequest, long targetChatroomId) {
        AppBotWebViewFragment fragment = new AppBotWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PROFILE_FROM_TYPE", ChatType.TYPE_CHATROOM.getTypeCode());
        bundle.putString("USER_ID", userId);
        bundle.putBoolean("IS_APP", withServerRequest);
        bundle.putLong("TARGET_CHATROOM_ID", targetChatroomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the contact factory plus TARGET_CHANNEL_ID, which only the channel template uses.
     */
    public static AppBotWebViewFragment newChannelInstance(String userId, boolean withServerRequest, long targetChannelId) {
        AppBotWebViewFragment fragment = new AppBotWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PROFILE_FROM_TYPE", ChatType.TYPE_CHANNEL.getTypeCode());
        bundle.putString("USER_ID", userId);
        bundle.putBoolean("IS_APP", withServerRequest);
        bundle.putLong("TARGET_CHANNEL_ID", targetChannelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends message 10044 before the default back handling runs.
     */
    @Override
    public boolean handleBackPress() {
        MessageBus2.sendEmpty(10044);
        return super.handleBackPress();
    }

    /**
     * Example: with history [A, B] at index 1 and currentUrl A, the previous entry matches, so the
     * fragment is popped and the WebView still steps back to A. At index 0 with no back history,
     * the fragment is popped through the else branch instead.
     */
    public void goBack() {
        boolean goBack = false;
        WebBackForwardList webBackForwardList = this.binding.webViewMessaging.copyBackForwardList();
        if (webBackForwardList != null && webBackForwardList.getCurrentIndex() > 0 &&
                TextUtils.equals(webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl(), this.currentUrl)) {
            goBack = true;
            getParentFragmentManager().popBackStack();
        }
        if (this.binding.webViewMessaging.canGoBack()) {
            this.binding.webViewMessaging.goBack();
        } else if (!goBack) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * The close button is the only view given this listener (in initView), so every click here
     * means go back.
     */
    @Override
    public void onClick(View v) {
        goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getHostActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = (WebViewLayoutBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_app_bot_webview, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * configureWebView must run before loadProfileUrl so the bridge, the client and JavaScript are
     * in place for the first load.
     */
    public final void initView() {
        showProgress("");
        this.binding.sndcWebViewToolbar.setVisibility(View.GONE);
        this.binding.ibWebViewClose.setOnClickListener(this);
        configureWebView();
        loadProfileUrl();
    }

    /**
     * With no arguments nothing is loaded and the progress view from initView stays up. Missing
     * keys read as 0, false or null. Each template is filled in getString's format order, so the
     * argument lists must match their resource strings.
     */
    public final void loadProfileUrl() {
        String appProfileUrl;
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        ITeamsLifeCycleModule teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        // Base server address passed as the first format argument to every template.
        String profileUrl = HttpServerWhat.APP_PROXY.getServerAddress();
        Bundle arguments = getArguments();
        if (arguments != null) {
            int profileFromType = arguments.getInt("PROFILE_FROM_TYPE");
            String userId = arguments.getString("USER_ID");
            boolean isApp = arguments.getBoolean("IS_APP");
            // Both ids are read for every type; the factory that did not set one leaves it at 0.
            long chatoomId = arguments.getLong("TARGET_CHATROOM_ID");
            long channelId = arguments.getLong("TARGET_CHANNEL_ID");
            if (profileFromType == ChatType.TYPE_CONTACT.getTypeCode()) {
                // External users get a template that omits the lifecycle module's device id and
                // access token.
                if (memberTypeChecker.checkIfExternalUser()) {
                    appProfileUrl = CommonApplication.getAppContext().getString(R.string.bot_app_directory_profile_for_only_km_user,
                            profileUrl, userId, teamsLifeCycleModule.getAccessToken(), teamsLifeCycleModule.getDeviceId(), "mobile", Boolean.toString(isApp), lifeCycleModule.getUserId(),
                            getLanguageCode());
                } else {
                    appProfileUrl = CommonApplication.getAppContext().getString(R.string.bot_app_directory_profile_from_contact_link,
                            profileUrl, userId, teamsLifeCycleModule.getAccessToken(), teamsLifeCycleModule.getDeviceId(), "mobile", Boolean.toString(isApp), lifeCycleModule.getDeviceId(),
                            lifeCycleModule.getAccessToken(), lifeCycleModule.getUserId(), getLanguageCode());
                }
            } else if (profileFromType == ChatType.TYPE_CHATROOM.getTypeCode()) {
                appProfileUrl = CommonApplication.getAppContext().getString(R.string.bot_app_directory_profile_from_chatroom_link,
                        profileUrl, userId, Long.valueOf(chatoomId), "mobile", Boolean.toString(isApp), lifeCycleModule.getDeviceId(),
                        lifeCycleModule.getAccessToken(), lifeCycleModule.getUserId(), getLanguageCode());
            } else if (profileFromType == ChatType.TYPE_CHANNEL.getTypeCode()) {
                appProfileUrl = CommonApplication.getAppContext().getString(R.string.bot_app_directory_profile_from_channel_link,
                        profileUrl, userId, Long.valueOf(channelId), "mobile", Boolean.toString(isApp), teamsLifeCycleModule.getDeviceId(), teamsLifeCycleModule.getAccessToken(),
                        lifeCycleModule.getDeviceId(), lifeCycleModule.getAccessToken(), lifeCycleModule.getUserId(), getLanguageCode());
            } else {
                appProfileUrl = CommonApplication.getAppContext().getString(R.string.bot_app_directory_profile_link, profileUrl, userId, "mobile",
                        lifeCycleModule.getDeviceId(), lifeCycleModule.getAccessToken(), getLanguageCode(), Boolean.toString(isApp), lifeCycleModule.getUserId());
            }
            this.binding.webViewMessaging.loadUrl(appProfileUrl);
            Logger2.logWarning("APP_PROFILE_URL loaded, type : " + profileFromType, TAG);
        }
    }

    /**
     * When the FORCE_DARK check passes, a dark-mode value of 0 maps to setting 0 and any other
     * value maps to 2.
     */
    public final void configureWebView() {
        WebSettings webSettings = this.binding.webViewMessaging.getSettings();
        if (StringCheckProxy.check("FORCE_DARK")) {
            if (ThemeUtils.getDarkModeValue(this.activity) == 0) {
                DarkModeUtils.setForceDarkMode(this.binding.webViewMessaging.getSettings(), 0);
            } else {
                DarkModeUtils.setForceDarkMode(this.binding.webViewMessaging.getSettings(), 2);
            }
        }
        // JavaScript must be on for the page to reach the bridge registered next.
        webSettings.setJavaScriptEnabled(true);
        // Page scripts must use the name "AndroidJsInterface" to reach JsBridge.
        this.binding.webViewMessaging.addJavascriptInterface(new JsBridge(getHostActivity()), "AndroidJsInterface");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        // Clears history before the first load so goBack starts from an empty back stack.
        this.binding.webViewMessaging.clearHistory();
        this.binding.webViewMessaging.setWebViewClient(new WebClient());
        this.binding.webViewMessaging.setHorizontalScrollBarEnabled(false);
        this.binding.webViewMessaging.setVerticalScrollBarEnabled(false);
    }

    /**
     * Flag 1 is Intent.URI_INTENT_SCHEME, which parses "intent:" URIs. Clearing the component and
     * selector makes the intent resolve only by action, data and categories. Returns null if
     * parsing fails.
     */
    public final Intent createIntentFromUri(String uri) {
        try {
            Intent intent = Intent.parseUri(uri, 1);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            return intent;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the recipient is kept; any subject or body in the mailto URI is dropped.
     */
    public final Intent createMailIntent(String uri) {
        return new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", MailTo.parse(uri).getTo(), null));
    }

    /**
     * DIAL opens the dialer with the number filled in; it does not place the call.
     */
    public final Intent createDialIntent(String uri) {
        return new Intent("android.intent.action.DIAL", Uri.parse(uri));
    }

    /**
     * Returns true on every path so the WebView never loads these URIs itself. A missing handler
     * app is only logged. In the last branch a successful launch also pops this fragment, while
     * any failure clears WebView history and keeps the screen open.
     */
    public final boolean loadUrlFromIntent(String uri) {
        Logger2.logWarning("loadUrlFromIntent :: uri : " + uri, TAG);
        if (uri.startsWith("intent:")) {
            Logger2.logWarning("loadUrl :: isIntent : uri : " + uri, TAG);
            Intent intent = createIntentFromUri(uri);
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger2.logException(e, TAG);
                }
            }
            return true;
        } else if (uri.startsWith("mailto:")) {
            Logger2.logWarning("loadUrl :: isMailTo : uri : " + uri, TAG);
            try {
                startActivity(createMailIntent(uri));
            } catch (ActivityNotFoundException e) {
                Logger2.logException(e, TAG);
            }
            return true;
        } else if (uri.startsWith("tel:")) {
            Logger2.logWarning("loadUrl :: isTel : uri : " + uri, TAG);
            try {
                startActivity(createDialIntent(uri));
            } catch (ActivityNotFoundException e) {
                Logger2.logException(e, TAG);
            }
            return true;
        } else {
            Logger2.logWarning("loadUrl :: uri : " + uri, TAG);
            try {
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                // The launch goes through the stored activity with FLAG_ACTIVITY_NEW_TASK, unlike
                // the other branches, which use the fragment's startActivity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(i);
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                Logger2.logError("loadUrl :: clearHistory() : " + uri, TAG);
                this.binding.webViewMessaging.clearHistory();
                return true;
            }
            getParentFragmentManager().popBackStack();
            return true;
        }
    }

    public void hideProgress() {
        this.binding.progressBarView.hide();
    }

    public void showProgress(String message) {
        this.binding.progressBarView.showMessage(message);
    }
}
