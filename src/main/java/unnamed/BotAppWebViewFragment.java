/*
 * Shows a bot-app directory web page in a WebView, opened for a channel, a chatroom, a contact
 * group or with no target at all. The factory methods store the target type, ids and title in the
 * arguments bundle. onViewCreated runs initView, which sets up the WebView and then calls
 * loadDirectoryUrl to build the page URL from that bundle. The page calls back through
 * BotJsInterface to open app profiles, start one-to-one chats or close the screen.
 * BotWebViewClient drives the progress view and decides where each link opens, and currentUrl,
 * recorded on the first visit, lets goBackOrClose tell when going back would leave the directory.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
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

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Future;

public class BotAppWebViewFragment extends BaseFragment2 implements View.OnClickListener {
    public static final String TAG = BotAppWebViewFragment.class.getSimpleName();
    /**
     * The first URL reported by doUpdateVisitedHistory; it is set once and never cleared here, and
     * goBackOrClose compares history entries against it.
     */
    public String currentUrl;
    /**
     * Assigned in onCreateView; every other method dereferences it, so none of them may run before
     * the view exists.
     */
    public WebViewLayoutBinding binding;

    /**
     * An empty bundle is still set because loadDirectoryUrl loads nothing when the arguments are
     * null; PROFILE_FROM_TYPE then reads as 0, so the general directory branch is taken unless 0
     * equals one of the three ChatType codes.
     */
    public static BotAppWebViewFragment newInstance() {
        BotAppWebViewFragment fragment = new BotAppWebViewFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The key strings written here are read back in loadDirectoryUrl and openAppProfile, so a
     * renamed key must be changed in all three places.
     */
    public static BotAppWebViewFragment newChannelInstance(long targetChannelId, long targetWorkspaceId, String title) {
        BotAppWebViewFragment fragment = new BotAppWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PROFILE_FROM_TYPE", ChatType.TYPE_CHANNEL.getTypeCode());
        bundle.putLong("TARGET_CHANNEL_ID", targetChannelId);
        bundle.putLong("TARGET_WORKSPACE_ID", targetWorkspaceId);
        bundle.putString("APP_BOT_WEB_FRAGMENT_TITLE", title);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * TARGET_CHATROOM_ID is read back as singleId and ends up as the last format argument of the
     * chatroom link.
     */
    public static BotAppWebViewFragment newChatroomInstance(long targetChatroomId, String title) {
        BotAppWebViewFragment fragment = new BotAppWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PROFILE_FROM_TYPE", ChatType.TYPE_CHATROOM.getTypeCode());
        bundle.putLong("TARGET_CHATROOM_ID", targetChatroomId);
        bundle.putString("APP_BOT_WEB_FRAGMENT_TITLE", title);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The group id is only used by the contact link that is built when the workspace tab is shown
     * and the user is not a teams external user.
     */
    public static BotAppWebViewFragment newContactInstance(String contactGroupId, String title) {
        BotAppWebViewFragment fragment = new BotAppWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PROFILE_FROM_TYPE", ChatType.TYPE_CONTACT.getTypeCode());
        bundle.putString("APP_BOT_WEB_FRAGMENT_TITLE", title);
        bundle.putString("CONTACT_GROUP_ID_LIST", contactGroupId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_app_bot_webview, container, false);
        return binding.getRoot();
    }

    /**
     * The back key is handed to the page's mobileBackButton function and reported as consumed, so
     * closing the fragment depends on the page, for example by calling backPressedOnJs.
     */
    @Override
    public boolean handleBackPress() {
        binding.webViewMessaging.loadUrl("javascript:mobileBackButton()");
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public final void initView() {

        // The empty-message progress view stays up until onPageFinished or onReceivedError hides
        // it.
        showProgress("");
        binding.ibWebViewClose.setOnClickListener(this);
        binding.ibWebViewMore.setOnClickListener(this);

        // WebView 설정
        configureWebView();
        // Loading comes after configureWebView so that JavaScript, the bridge and the client are
        // in place before the first page starts.
        loadDirectoryUrl();
    }

    public final void configureWebView() {
        WebSettings webSettings = binding.webViewMessaging.getSettings();
        // Force-dark is only touched when the FORCE_DARK flag is on and a host exists; a dark-mode
        // value of 0 turns it off and any other value turns it on.
        if (StringCheckProxy.check("FORCE_DARK") && getHostActivity() != null) {
            if (ThemeUtils.getDarkModeValue(getHostActivity()) == 0) {
                DarkModeUtils.setForceDarkMode(binding.webViewMessaging.getSettings(), WebSettings.FORCE_DARK_OFF);
            } else {
                DarkModeUtils.setForceDarkMode(binding.webViewMessaging.getSettings(), WebSettings.FORCE_DARK_ON);
            }
        }

        webSettings.setJavaScriptEnabled(true);

        // Page scripts reach the bridge as AndroidJsInterface, and only its @JavascriptInterface
        // methods are callable: openAppProfile, backPressedOnJs and startTOChat.
        binding.webViewMessaging.addJavascriptInterface(new BotJsInterface(getHostActivity()), "AndroidJsInterface");

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);

        binding.webViewMessaging.clearHistory();

        // The client must be set here, or links would not pass through the host, mail and browser
        // routing in shouldOverrideUrlLoading.
        binding.webViewMessaging.setWebViewClient(new BotWebViewClient());
        binding.webViewMessaging.setHorizontalScrollBarEnabled(false);
        binding.webViewMessaging.setVerticalScrollBarEnabled(false);
    }

    public class BotJsInterface {
        public BotJsInterface(Context mContext) {
        }

        /**
         * Reads the same argument keys as loadDirectoryUrl and opens an AppBotWebViewFragment for
         * the matching type; missing keys read as 0, and nothing opens when the type matches none
         * of the three codes or the host is not a ChatContainer.
         */
        @JavascriptInterface
        public void openAppProfile(String userId, boolean isFlex) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                int memberFromType = bundle.getInt("PROFILE_FROM_TYPE");
                long singleId = bundle.getLong("TARGET_CHATROOM_ID");
                long targetChannelId = bundle.getLong("TARGET_CHANNEL_ID");

                if (memberFromType == ChatType.TYPE_CHANNEL.getTypeCode()) {
                    AppBotWebViewFragment fragment = AppBotWebViewFragment.newChannelInstance(userId, isFlex, targetChannelId);
                    if (getHostActivity() instanceof ChatContainer) {
                        ((ChatContainer) getHostActivity()).onItemOpened(fragment);
                    }
                } else if (memberFromType == ChatType.TYPE_CHATROOM.getTypeCode()) {
                    AppBotWebViewFragment fragment = AppBotWebViewFragment.newChatroomInstance(userId, isFlex, singleId);
                    if (getHostActivity() instanceof ChatContainer) {
                        ((ChatContainer) getHostActivity()).onItemOpened(fragment);
                    }
                } else if (memberFromType == ChatType.TYPE_CONTACT.getTypeCode()) {
                    AppBotWebViewFragment fragment = AppBotWebViewFragment.newContactInstance(userId, isFlex);
                    if (getHostActivity() instanceof ChatContainer) {
                        ((ChatContainer) getHostActivity()).onItemOpened(fragment);
                    }
                }
            }
        }

        /**
         * Runs on the UI thread through the post in backPressedOnJs; it sends the empty bus
         * message and then pops the parent back stack.
         */
        private void backPressedFromJs() {
            Logger4.logWarning("backPressedOnJs", TAG);
            MessageBus2.sendEmpty(10044);
            getParentFragmentManager().popBackStack();
        }

        @JavascriptInterface
        public void backPressedOnJs() {
            binding.webViewMessaging.getHandler().post(BotJsInterface.this::backPressedFromJs);
        }

        /**
         * Long.parseLong runs before the try block, so a non-numeric singleId throws back into the
         * bridge and no chat opens. The profile future is awaited with a blocking get on the
         * bridge thread.
         */
        @JavascriptInterface
        public void startTOChat(String userId, String singleId) {
            Logger4.logWarning("startTOChat singleId : " + userId + " userId:" + singleId, TAG);

            ChatroomMemberEntity entity = ChatroomMemberEntity.create(Long.parseLong(singleId));
            ModuleManager moduleManager = ModuleManager.getInstance();
            Future<BlueHttpTextResponseEntry> responseEntryFuture = moduleManager.getBuddyModule().getMultipleProfileInfo(null, 0, new String[]{singleId});

            try {
                BlueHttpTextResponseEntry responseEntry = responseEntryFuture.get();
                // A null response, a failed connection or an ERROR code is skipped without a
                // toast; any other code besides SUCCESS shows the network-error toast.
                if (responseEntry != null && responseEntry.isConnectionSuccess() && responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                    if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                        MultiProfileInfoEntry profile = (MultiProfileInfoEntry) responseEntry.getHttpResponseObject();
                        // Each profile overwrites the same fields, so with several profiles the
                        // last one's names and role are kept.
                        for (ProfileInfoEntry profileInfoEntry : profile.profileList) {
                            entity.setUserName(profileInfoEntry.localName);
                            entity.setGlobalUserName(profileInfoEntry.globalName);
                            entity.setRoleCode(profileInfoEntry.userTypeCd);
                        }
                    } else {
                        ToastUtil.showResToastDedup(getHostActivity(), R.string.lifecycle_network_error);
                    }
                }
            } catch (Exception e) {
                Logger4.logException(e, TAG);
                ToastUtil.showResToastDedup(getHostActivity(), R.string.lifecycle_network_error);
            }
            // Posted whatever the lookup result was, so after a failure the chat still opens with
            // an entity carrying only the id.
            binding.webViewMessaging.getHandler().post(() -> startChatWith(entity));
        }

        /**
         * Builds a ONETOONE create-chat item with a single member and shows it in the host's right
         * container, but only when the host is a ChatContainer.
         */
        private void startChatWith(ChatroomMemberEntity entity) {
            ChatroomFragment fragment = ChatroomFragment.newInstanceForCreateChat(new CreateChatItem.Builder(ChatroomType.ONETOONE, Collections.singletonList(entity)).build());
            if (getHostActivity() instanceof ChatContainer) {
                ((ChatContainer) getHostActivity()).replaceFragmentInRightContainer(fragment);
            }
        }
    }

    public final boolean isMailto(String url) {
        // The prefix match is case-sensitive, so "MAILTO:" is not treated as mail.
        return url.startsWith("mailto:");
    }

    /**
     * Only the recipient from MailTo.parse is kept. The chooser opens when some app can handle the
     * intent, otherwise a toast is shown, and the intent is returned either way.
     */
    public final Intent openMailIntent(String
                                          url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", MailTo.parse(url).getTo(), null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (ContactUtils.isIntentResolvable(CommonApplication.getAppContext(), intent)) {
            startActivity(Intent.createChooser(intent, getString(R.string.email_intent_chooser_title)));
        } else {
            ToastUtil.showStringResToast(
                    CommonApplication.getAppContext(),
                    R.string.intent_no_proper_application_exist);
        }
        return intent;
    }

    /**
     * Picks a string resource by PROFILE_FROM_TYPE and formats it with the server, tokens, device
     * ids, platform and language. Each resource takes its own argument order, which must match
     * that resource's placeholders. For example, chatroom 42 gives the chatroom link formatted
     * with server, "mobile", device id, access token, language code and 42.
     */
    public final void loadDirectoryUrl() {
        String url = null;
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        ITeamsLifeCycleModule teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        String server = HttpServerWhat.APP_PROXY.getServerAddress();
        String platform = "mobile";
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The policy value is unboxed directly, so it must be a non-null Boolean.
            boolean isTeamsExternal = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
            int memberFromType = bundle.getInt("PROFILE_FROM_TYPE");
            long singleId = bundle.getLong("TARGET_CHATROOM_ID");
            long targetChannelId = bundle.getLong("TARGET_CHANNEL_ID");
            long targetWorkspaceId = bundle.getLong("TARGET_WORKSPACE_ID");
            String contactGroupId = bundle.getString("CONTACT_GROUP_ID_LIST");
            String title = bundle.getString("APP_BOT_WEB_FRAGMENT_TITLE");

            if (memberFromType == ChatType.TYPE_CONTACT.getTypeCode()) {
                // Teams external users, or users without the workspace tab, get the same general
                // directory link as the fallback branch instead of the contact link.
                if (isTeamsExternal || !MigratoryUtils.shouldShowWorkspaceTab()) {
                    url = CommonApplication.getAppContext().getString(R.string.bot_app_directory_link, server, lifeCycleModule.getUserId(), teamsLifeCycleModule.getAccessToken(), teamsLifeCycleModule.getDeviceId(), platform, lifeCycleModule.getDeviceId(), lifeCycleModule.getAccessToken(), getLanguageCode());
                } else {
                    url = CommonApplication.getAppContext().getString(R.string.bot_app_directory_contact_link, server, teamsLifeCycleModule.getAccessToken(), teamsLifeCycleModule.getDeviceId(), lifeCycleModule.getDeviceId(), lifeCycleModule.getAccessToken(), platform, getLanguageCode(), contactGroupId);
                }
            } else if (memberFromType == ChatType.TYPE_CHATROOM.getTypeCode()) {
                url = CommonApplication.getAppContext().getString(R.string.bot_app_directory_chatroom_link, server, platform, lifeCycleModule.getDeviceId(), lifeCycleModule.getAccessToken(), getLanguageCode(), singleId);
            } else if (memberFromType == ChatType.TYPE_CHANNEL.getTypeCode()) {
                url = CommonApplication.getAppContext().getString(R.string.bot_app_directory_channel_link, server, teamsLifeCycleModule.getAccessToken(), teamsLifeCycleModule.getDeviceId(), platform, lifeCycleModule.getDeviceId(), lifeCycleModule.getAccessToken(), getLanguageCode(), targetChannelId, targetWorkspaceId);
            } else {
                url = CommonApplication.getAppContext().getString(R.string.bot_app_directory_link, server, lifeCycleModule.getUserId(), teamsLifeCycleModule.getAccessToken(), teamsLifeCycleModule.getDeviceId(), platform, lifeCycleModule.getDeviceId(), lifeCycleModule.getAccessToken(), getLanguageCode());
                // Only the untargeted directory hides the toolbar; the targeted views keep it for
                // their title.
                binding.sndcWebViewToolbar.setVisibility(View.GONE);
            }

            // With no title, as from newInstance, the title view keeps its layout text.
            if (!TextUtils.isEmpty(title)) {
                binding.tvWebViewTitle.setText(String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.add_to_contact), title));
            }

            binding.webViewMessaging.loadUrl(url);
            // The full URL carries access tokens, so only the server is logged
            Logger4.logWarning("APP_DIRECTORY_URL " + server, TAG);
        }
    }

    /**
     * The result is always "ko" or "en": a Korean locale gives "ko", and any other, such as
     * Japanese, gives "en".
     */
    public static String getLanguageCode() {
        String languageCode = CommonApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
        if (!languageCode.equalsIgnoreCase(Locale.KOREAN.getLanguage())) {
            languageCode = Locale.ENGLISH.getLanguage();
        } else {
            languageCode = Locale.KOREAN.getLanguage();
        }
        return languageCode;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with other ids are ignored.
        switch (v.getId()) {
            case R.id.toolbar_close_btn:
                goBackOrClose();
                break;
            case R.id.toolbar_app_directory_btn:
                openAppDirectory();
                break;
        }
    }

    /**
     * Opens a fresh untargeted directory through onItemMoved, but only when DeviceUtils reports a
     * good Wi-Fi signal; otherwise it shows a toast and does nothing else.
     */
    public final void openAppDirectory() {
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        BotAppWebViewFragment fragment = newInstance();
        if (getHostActivity() instanceof ChatContainer) {
            ((ChatContainer) getHostActivity()).onItemMoved(fragment);
        }
    }

    /**
     * If the previous history entry is the first page, the fragment is popped, and goBack still
     * runs after that. Traced: history [A, B] at index 1 with currentUrl A pops and goes back; [A,
     * B, C] at index 2 only goes back to B; [A] at index 0 pops.
     */
    public void goBackOrClose() {
        boolean isPopParentFragment = false;
        WebBackForwardList webBackForwardList = binding.webViewMessaging.copyBackForwardList();
        if (null != webBackForwardList &&
                0 < webBackForwardList.getCurrentIndex() &&
                TextUtils.equals(webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl(), this.currentUrl)) {
            getParentFragmentManager().popBackStack();
            isPopParentFragment = true;
        }

        if (binding.webViewMessaging.canGoBack()) {
            binding.webViewMessaging.goBack();
        } else if (!isPopParentFragment) {
            getParentFragmentManager().popBackStack();
        }
    }

    public class BotWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Only the first visited URL is kept; later navigations leave currentUrl untouched.
            if (null == currentUrl) {
                currentUrl = url;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The guard skips callbacks that arrive after the fragment is detached, when getString
            // and the host activity are no longer usable.
            if (isFragmentReady()) {
                hideProgress();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (isFragmentReady()) {
                showProgress(getString(com.lansabex.docviewer.R.string.progress_please_wait));
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (isFragmentReady()) {
                // WebResourceError's getters need API 23, so on older devices the error is not
                // logged but the progress view is still hidden.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Logger4.logError("onReceivedError " + error.getErrorCode() + ", " + error.getDescription(), TAG);
                }

                hideProgress();
                if (!DeviceUtils.isWifiSignalGood()) {
                    ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String url) {
            if (isMailto(url)) {
                try {
                    openMailIntent(url);
                } catch (ActivityNotFoundException e) {
                    Logger4.logException(e, TAG);
                }
            } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(HttpServerWhat.APP_PROXY.getServerAddress()).getHost())) {
                wv.loadUrl(url);
            } else {
                // a page outside the app server goes to the phone's browser, away from the app's bridge
                ChatroomMessageHandler.openLink(getContext(), url);
            }
            return true;
        }
    }

    /**
     * The fragment counts as ready only when it has a host activity and is added.
     */
    public boolean isFragmentReady() {
        return getHostActivity() != null && isAdded();
    }

    public void hideProgress() {
        // Needs binding, so it must not be called before onCreateView.
        binding.progressBarView.hide();

    }

    public void showProgress(String message) {
        binding.progressBarView.showMessage(message);
    }
}
