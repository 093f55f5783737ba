/*
 * Shows one agreement document in a WebView inside a fragment. Once the view exists, setUpView
 * shows a wait message, configures the WebView, reads the agreement type and title choice from the
 * arguments, and asks the presenter to load that type. The presenter calls back through
 * showAgreement, which sets the toolbar title and loads the terms page, and through
 * showErrorMessage and clearAgreement, which post loading-view changes to the UI thread. The
 * binding, activity and argument fields are shared state filled in by the lifecycle methods before
 * those callbacks use them.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.webkit.WebSettingsCompat;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.lifecycle.GetAgreementTeamsEntry;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.main.policyagreement.view.AgreementListActivity;

public class AgreementDetailFragment extends BaseFragment2
        implements AgreementView, View.OnClickListener {
    public static final String TAG = AgreementDetailFragment.class.getSimpleName();

    public AgreementPresenter2 presenter;

    public WebViewLoadingBinding binding;

    public Activity activity;

    public int agreementType;

    public boolean useDefaultTitle;

    public AgreementDetailFragment() {
    }

    /**
     * The bundle should carry the agreement type and the setting-origin flag read by
     * readArguments; a null bundle leaves both fields at 0 and false.
     */
    public static AgreementDetailFragment newInstance(Bundle bundle) {
        AgreementDetailFragment fragment = new AgreementDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; configureWebView and the WebView client both use this reference.
        activity = getHostActivity();
        presenter = new AgreementPresenter2(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = (WebViewLoadingBinding) DataBindingUtil.inflate(inflater, com.lansabex.squaremessenger.R.layout.layout_lifecycle_agreement_detail_webview, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpView();
    }

    public final void readArguments() {
        final Bundle arguments = getArguments();

        if (arguments != null) {
            // A missing key gives -1, which matches neither title case in showAgreement.
            agreementType = arguments.getInt(AgreementListActivity.AGREEMENT_TYPE_KEY, -1);

            useDefaultTitle = arguments.getBoolean(AgreementListActivity.AGREEMENT_FROM_SETTING_KEY, false);
        }
    }

    /**
     * Runs from onViewCreated, after onCreateView has set binding. Arguments must be read before
     * loadAgreement, which receives agreementType, and the WebView is configured before any URL
     * can be loaded into it.
     */
    public final void setUpView() {
        showErrorMessage(getString(R.string.progress_please_wait));

        configureWebView();

        binding.toolbar.actionButton.setOnClickListener(this);

        readArguments();

        presenter.loadAgreement(agreementType);
    }

    public final void configureWebView() {
        if (StringCheckProxy.check("FORCE_DARK")) {
            // A dark mode value of 0 turns forced darkening off; any other value turns it on.
            if (ThemeUtils.getDarkModeValue(activity) == 0) {
                DarkModeUtils.setForceDarkMode(binding.webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            } else {
                DarkModeUtils.setForceDarkMode(binding.webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            }
        }
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        binding.webView.clearHistory();
        binding.webView.setWebViewClient(new LoadingWebViewClient(activity, this));
    }

    @Override
    public boolean isAgreementAccepted() {
        // True only while the fragment is attached to a host activity and is not being removed.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void showAgreement(GetAgreementTeamsEntry entry) {
        // For agreementId 7 and version 3 this yields the base URL followed by
        // /terms/?agreementId=7&version=3.
        String url = TeamsServerUrls.getGldUrl() + "/terms/?" + "agreementId=" + entry.agreementId
                + "&" + "version=" + entry.version;

        if (useDefaultTitle) {
            // With the default title chosen, types other than 1 and 2 leave the toolbar title
            // unchanged.
            if (agreementType == 1) {
                binding.toolbar.titleText.setText(getString(com.lansabex.squaremessenger.R.string.terms_and_condition));
            } else if (agreementType == 2) {
                binding.toolbar.titleText.setText(getString(com.lansabex.squaremessenger.R.string.privacy_policy));
            }
        } else {
            binding.toolbar.titleText.setText(entry.title);

        }

        binding.webView.loadUrl(url);
    }

    @Override
    public void showErrorMessage(String message) {
        // Posted to the UI thread so presenter callbacks made from other threads can still update
        // the loading view.
        RunOnUiThread.runOnUiThread(() -> showProgressOnUi(message));
    }

    @Override
    public void onClick(View v) {
        // Only the view with id imageViewBackDialog pops the back stack; any other click is
        // ignored.
        if (v.getId() == com.lansabex.squaremessenger.R.id.imageViewBackDialog) {
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public void clearAgreement() {
        RunOnUiThread.runOnUiThread(this::hideProgressOnUi);
    }

    private void showProgressOnUi(String message) {
        binding.loadingView.showMessage(message);
    }

    private void hideProgressOnUi() {
        binding.loadingView.hide();
    }
}
