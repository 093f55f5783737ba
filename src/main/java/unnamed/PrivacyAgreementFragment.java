/*
 * Shows a privacy agreement page in a WebView and lets the user accept it by ticking a checkbox
 * and then pressing an agree button. The arguments set by newInstance are read in onCreateView,
 * which then builds the toolbar, description, checkbox, button and WebView, loads the agreement
 * URL with a language code filled in, and creates the presenter last. Pressing agree sends the
 * language code to the presenter. The two ListSelectionCallback methods handle the outcome:
 * onSelectAll finishes the host activity with RESULT_OK and the start item, and onClearSelection
 * shows a network-error toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;
import com.lansabex.squaremessenger.R;

public class PrivacyAgreementFragment extends BaseFragment2 implements View.OnClickListener, ListSelectionCallback {
    /**
     * Used as the log tag for every Logger2 and TestLog call in this fragment.
     */
    public static final String TAG = PrivacyAgreementFragment.class.getSimpleName();

    public View rootView;
    public CheckBox agreeCheckBox;
    public Button agreeButton;
    public TextView descriptionText;
    public WebView webView;
    public OnInputChangedListener presenter;

    /**
     * Filled from the "isInvitingVC" argument and used only to choose the toolbar title.
     */
    public boolean invitingVChat = false;

    /**
     * May hold "lang=%@" and "type=%d" placeholders that loadPrivacyPolicyUrl fills in. It becomes
     * null if the argument key is absent, because Bundle.getString returns null for a missing key.
     */
    public String privacyAgreementUrl = "";

    //vChat start entity
    public ChatVChatStartItem vChatStartItem;

    /**
     * Logs page finish, load errors and HTTP errors, and keeps link navigation inside this
     * WebView.
     */
    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger2.logError("onPageFinished ::  , url :: " + url, TAG);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger2.logError("onReceivedError ::  , error :: " + error.toString(), TAG);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Logger2.logError("onReceivedHttpError ::  , errorResponse :: " + errorResponse.getStatusCode(), TAG);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 현재 웹뷰에서 이동 처리
            view.loadUrl(url);
            // Returning true after loading the URL here means the WebView does not also handle the
            // navigation itself, so tapped links open in this view.
            return true;
        }
    };

    public void showLoading() {}

    public void hideLoading() {}

    /**
     * Uses the application context rather than the fragment's, so the toast can be built even when
     * the fragment is no longer attached.
     */
    private void showNetworkErrorToast() {
        hideLoading();
        Toast.makeText(MainApplication.getInstance3(), R.string.vchat_connect_fail_network_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both extras go back to the activity that started the host activity. getHostActivity must be
     * non-null here, which isSelectionActive reports.
     */
    private void finishWithResult() {
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra("RTN_VALUE_MEETING_MEMBERSHIP", true);
        intent.putExtra("RTN_VALUE_VCHAT_START_ENTITY", vChatStartItem);
        getHostActivity().setResult(Activity.RESULT_OK, intent);
        getHostActivity().finish();
    }

    //Privacy Policy Agreement Fragment 생성
    public static PrivacyAgreementFragment newInstance(boolean isInvitingVC, String privacyAgreementUrl, ChatVChatStartItem vChatStartEntity) {
        // These keys must match the ones read in onCreateView. A mismatched key leaves that field
        // at its default: false, null, or null.
        Bundle args = new Bundle();
        args.putBoolean("isInvitingVC", isInvitingVC);
        args.putString("privacyAgreementUrl", privacyAgreementUrl);
        args.putParcelable("vChatStartEntity", vChatStartEntity);

        PrivacyAgreementFragment fragment = new PrivacyAgreementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 이용약관동의 버튼 설정
    public void updateAgreeButton(boolean isChecked) {
        agreeButton.setBackgroundResource(R.drawable.button_login_sso);
        // The button is enabled only while the checkbox is checked, so submitAgreement can be
        // reached only after the user agrees.
        agreeButton.setEnabled(isChecked);
    }

    /**
     * Compares the locale's language with "ko". For example, "ko" gives "KOR", while "en" or "ja"
     * gives "ENG".
     */
    public final String getLanguageCode() {
        boolean isKr = getResources().getConfiguration().locale.getLanguage().toLowerCase().equals("ko");
        return isKr ? "KOR" : "ENG";
    }

    public void initWebView() {
        webView = (WebView) rootView.findViewById(R.id.wv_privacy_policy);
        webView.setWebViewClient(this.webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        // Requests focus on touch down and touch up so the page's inputs can receive focus.
        // Returning false lets the WebView still scroll and handle the touch. Returning true after
        // an exception consumes that event.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                    }
                } catch (Exception e) {
                    Logger2.logError("initWebView e : " + e.getMessage(), TAG);
                    return true;
                }
                return false;
            }
        });
        // Fixes the text scale at 100 percent, so the page ignores the system font-size setting.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDisplayZoomControls(true);
        loadPrivacyPolicyUrl();
    }

    /**
     * Does nothing before initWebView has assigned webView. Example: "…?lang=%@&type=%d" under a
     * Korean locale becomes "…?lang=KOR&type=0". The type placeholder is replaced only when the
     * lang placeholder is present, and other URLs load unchanged.
     */
    public void loadPrivacyPolicyUrl() {
        if (webView != null) {
            String url = privacyAgreementUrl;
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("lang=%@")) {
                    String language = getLanguageCode();
                    url = url.replace("lang=%@", "lang=" + language).replace("type=%d", "type=0");
                }
            }
            Logger2.logWarning("loadUrl : " + url, TAG);
            webView.loadUrl(url);
        }
    }

    /**
     * presenter is assigned at the end of onCreateView, so this must only run after the view has
     * been created.
     */
    public final void submitAgreement() {
        showLoading();
        final String currentLanguage = getLanguageCode();
        // The presenter gets only the language code. The result comes back through onSelectAll or
        // onClearSelection.
        presenter.onInputChanged(currentLanguage);
    }

    @Override
    public boolean isSelectionActive() {
        // True only while the fragment is attached to an activity and is neither being removed nor
        // detached, which are the conditions finishWithResult relies on.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void onSelectAll() {
        // Hands the finish step to RunOnUiThread.runOnUiThread as a lambda, because it touches the
        // activity.
        RunOnUiThread.runOnUiThread(() -> finishWithResult());
    }

    @Override
    public void onClearSelection() {
        RunOnUiThread.runOnUiThread(() -> showNetworkErrorToast());
    }

    @Override
    public void onClick(View v) {
        // The checkbox and the button share this listener, so the view id decides the action.
        switch (v.getId()) {
            case R.id.btn_agree:
                submitAgreement();
                break;

            case R.id.cb_agree_with_pp:
                updateAgreeButton(agreeCheckBox.isChecked());
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle에 저장된 값을 셋팅
        if (this.getArguments() != null) {
            this.invitingVChat = this.getArguments().getBoolean("isInvitingVC", false);
            this.privacyAgreementUrl = this.getArguments().getString("privacyAgreementUrl");
            this.vChatStartItem = this.getArguments().getParcelable("vChatStartEntity");
        }

        // layout 설정
        this.rootView = inflater.inflate(R.layout.fragment_agreement_meeting_pp, container, false);

        // Without a host activity the inflated view is returned bare, so webView, agreeCheckBox,
        // agreeButton and presenter stay null.
        if (getHostActivity() == null) return this.rootView;

        // 상단 toolbar 타이틀 설정
        ((TextView) this.rootView.findViewById(R.id.toolbar_title)).setText(invitingVChat ? R.string.st_invite_conference_room : R.string.st_invite_ac);

        // 상단 toolbar '<' 을 타고 온 (이전)경로로 이동 할 수 있도록 처리
        rootView.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().finish();
            }
        });

        this.descriptionText = (TextView) this.rootView.findViewById(R.id.tv_agree_meeting_pp_desc);

        // 이용약관 동의 안내 문구 셋팅 처리
        StringBuffer sb = new StringBuffer();
        // The second resource string is formatted with the fixed timezone text passed as its
        // argument.
        sb.append(getString(R.string.st_need_to_agree_pp)).append("\n").append(getString(R.string.st_agree_pp_timezone_is_automatically_set, "GMT+09:00, Korea Time(Seoul)"));
        this.descriptionText.setText(sb.toString());

        // 체크박스 처리
        this.agreeCheckBox = (CheckBox) this.rootView.findViewById(R.id.cb_agree_with_pp);
        this.agreeCheckBox.setOnClickListener(this);

        // 동의하기 버튼인데 체크박스 체크 처리 된 경우에만 활성화 처리
        this.agreeButton = (Button) this.rootView.findViewById(R.id.btn_agree);
        this.agreeButton.setOnClickListener(this);

        // 이용약관 설정 webView 설정
        initWebView();

        // Control역할을 맡게될 VChatSignUpPresenter를 생성, View의 역할을 맡게될 Fragment(pp동의 창)를 전달한다.
        this.presenter = new VChatSignUpPresenter(this);

        return this.rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (TestLog.isTraceEnabled()) {
            TestLog.logDebug("onSaveInstanceState", TAG);
        }
        // When there is no host activity, super is not called, so no instance state is saved.
        if (getHostActivity() == null) {
            return;
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }
}
