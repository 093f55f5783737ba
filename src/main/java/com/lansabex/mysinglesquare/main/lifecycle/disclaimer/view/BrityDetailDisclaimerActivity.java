/*
 * Shows disclaimer text in a WebView in one of two modes, chosen by the "type" extra. With "ALL"
 * it shows a privacy-policy header, turns on zoom, wide viewport and DOM storage, and asks a
 * DisclaimerPresenter to refresh. The presenter answers through the InputCallback methods, and
 * each of those moves onto the UI thread to load the policy page, show a loading message, hide it,
 * or show a network error sheet. Any other type renders the "title" and "content" extras locally
 * as HTML, with a terms.css stylesheet resolved from the app's assets. The WebView's forced dark
 * mode follows the app theme when the FORCE_DARK check passes.
 */
package com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

import androidx.databinding.DataBindingUtil;
import unnamed.CustomWebViewClient;
import unnamed.DarkModeUtils;
import unnamed.DetailDisclaimerBinding;
import unnamed.DeviceUtils;
import unnamed.DisclaimerPresenter;
import unnamed.InputCallback;
import unnamed.MessageBottomSheetDialog;
import unnamed.RefreshListener;
import unnamed.StringCheckProxy;
import unnamed.ThemeUtils;
import unnamed.ToastUtil;

public class BrityDetailDisclaimerActivity extends AppCompatBaseActivity implements InputCallback {

    public static String EXTRA_CONTENT = "content";

    public static String TYPE_ALL = "ALL";

    public static String EXTRA_TYPE = "type";

    public static String EXTRA_TITLE = "title";

    /**
     * Assigned only in the "ALL" branch, so it stays null while a single term is shown.
     */
    public RefreshListener presenter;
    public DetailDisclaimerBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.layout_brity_detail_disclaimer_view);
        binding.setActivity(this);

        // Applies to both modes and is set before any content loads.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new CustomWebViewClient(this, this));
        // Must run after binding is assigned, because it reads binding.webView.
        applyForceDarkSetting();
        final String type = getIntent().getStringExtra(EXTRA_TYPE);
        // A missing extra or any other value falls through to the single-term mode.
        if (type != null && TextUtils.equals(type, TYPE_ALL)) {
            presenter = new DisclaimerPresenter(this);
            binding.titleText.setVisibility(View.GONE);
            binding.headerTitleText.setVisibility(View.VISIBLE);
            binding.headerTitleText.setText(R.string.privacy_policy);
            binding.webView.getSettings().setDomStorageEnabled(true);
            binding.webView.getSettings().setBuiltInZoomControls(true);
            binding.webView.getSettings().setDisplayZoomControls(true);
            binding.webView.getSettings().setUseWideViewPort(true);
            binding.webView.getSettings().setLoadWithOverviewMode(true);
            binding.webView.getSettings().setSupportZoom(true);
            // Empties the navigation history before the presenter triggers the policy load.
            binding.webView.clearHistory();
            // Without a network the page stays blank and only a deduplicated toast appears;
            // nothing here retries later.
            if (DeviceUtils.isNetworkAvailable()) {
                presenter.onRefresh();
            } else {
                ToastUtil.showResToastDedup(this, R.string.lifecycle_network_error);
            }

        } else {
            //개별 약관
            final String title = getIntent().getStringExtra(EXTRA_TITLE);
            final String content = getIntent().getStringExtra(EXTRA_CONTENT);
            binding.titleText.setText(title);
            binding.titleText.setVisibility(View.VISIBLE);
            binding.headerTitleText.setVisibility(View.GONE);

            StringBuilder data = new StringBuilder();
            // The stylesheet link is always written first, so even empty content yields a small
            // document. Its relative href resolves against the asset base URL passed below.
            data.append("<LINK href=\"terms.css\" type=\"text/css\" rel=\"stylesheet\"/>");

            if (!TextUtils.isEmpty(content)) {
                data.append(content);
                binding.webView.setVisibility(View.VISIBLE);
            } else {
                // Hidden when content is null or empty, although the stylesheet-only page is still
                // loaded.
                binding.webView.setVisibility(View.GONE);
            }

            // The base URL lets terms.css load from the app's assets folder; no history URL is
            // given.
            binding.webView.loadDataWithBaseURL(
                    "file:///android_asset/",
                    data.toString(),
                    "text/html",
                    "utf-8",
                    null);
        }
    }


    public final void applyForceDarkSetting() {
        if (StringCheckProxy.check("FORCE_DARK")) {
            // A dark-mode value of 0 turns forcing off, and any other value turns it on.
            if (ThemeUtils.getDarkModeValue(this) == 0)
                DarkModeUtils.setForceDarkMode(binding.webView.getSettings(), WebSettings.FORCE_DARK_OFF);
            else
                DarkModeUtils.setForceDarkMode(binding.webView.getSettings(), WebSettings.FORCE_DARK_ON);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean isEnabled() {
        // Lets the presenter tell whether its callbacks still matter; this is false once the
        // activity is finishing.
        return !isFinishing();
    }

    /**
     * Each callback below touches views, so it posts its work to the UI thread instead of running
     * on the caller's thread.
     */
    @Override
    public void onClear() {
        runOnUiThread(() -> dismissLoading());
    }

    @Override
    public void onSearchText(String url) {
        runOnUiThread(() -> loadPrivacyPolicy(url));
    }

    @Override
    public void onSubmit(String value) {
        runOnUiThread(() -> showProgressMessage(value));
    }

    @Override
    public void onCancel() {
        runOnUiThread(() -> showNetworkErrorDialog());
    }

    private void loadPrivacyPolicy(String url) {
        // The argument becomes the cntryCd query value, so passing "KR" ends the URL with
        // "cntryCd=KR".
        binding.webView.loadUrl("https://www.mailservice.example/userapp/privacypolicy?cntryCd=" + url);
    }


    /**
     * Both buttons only dismiss the sheet, so nothing is retried from this dialog.
     */
    private void showNetworkErrorDialog() {
        final MessageBottomSheetDialog baseDialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        baseDialogFragment.setTitleResId(R.string.auth_alert_error);
        baseDialogFragment.setFooterResId(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);

        baseDialogFragment.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), (dialogInterface, i) -> dismissDialogOnCancel(baseDialogFragment, dialogInterface, i));
        baseDialogFragment.setOkButton(getString(R.string.ok), (dialogInterface, i) -> dismissDialogOnOk(baseDialogFragment, dialogInterface, i));
        baseDialogFragment.show(getSupportFragmentManager(), tag);
    }

    public static void dismissDialogOnCancel(MessageBottomSheetDialog baseDialogFragment, DialogInterface dialog, int which) {
        baseDialogFragment.dismiss();
    }

    public static void dismissDialogOnOk(MessageBottomSheetDialog baseDialogFragment, DialogInterface dialog, int which) {
        baseDialogFragment.dismiss();
    }

    /**
     * The string is passed straight to the loading view as the message it shows.
     */
    private void showProgressMessage(String url) {
        binding.loadingView.showMessage(url);
    }

    private void dismissLoading() {
        binding.loadingView.hide();
    }
}
