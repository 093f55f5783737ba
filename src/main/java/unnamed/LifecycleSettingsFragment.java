/*
 * Settings screen that shows the app version, legal and open-source entries and a hidden lab menu,
 * and drives the app-update flow. On view creation it reads the dev-option flag, fills the views
 * and, unless NetworkState reports one of the two states that bring up the no-network sheet, asks
 * AppUpgradePresenter for version info. The presenter answers through the AppVersionView methods,
 * and AppUpdateChecker through onUpdateResult; most of these callbacks go through RunOnUiThread
 * before touching the binding. The update button and the update dialog either start an in-app
 * upgrade or open the store, and the downloadStarted and criticalUpdate flags carry that state to
 * onStart, which closes the app after a download or re-shows a critical dialog.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.network.NetworkState;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDetailDisclaimerActivity;
import com.lansabex.mysinglesquare.main.policyagreement.view.AgreementListActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.util.Calendar;
import java.util.Locale;

public class LifecycleSettingsFragment extends BaseFragment2 implements View.OnClickListener, AppVersionView, AppUpdateChecker.UpdateListener {

    public final String tag = LifecycleSettingsFragment.class.getSimpleName();
    /**
     * Counts current_ver clicks and is never reset, so only the tenth click toggles the dev option
     * and later clicks change nothing.
     */
    public int versionTapCount = 0;
    /**
     * Loaded from PolicyManager in onViewCreated and flipped locally on the tenth click; decides
     * whether the lab item is shown.
     */
    public boolean devOptionEnabled = false;
    public LifecycleDeregisterBinding binding;
    /**
     * Last dialog built by showUpdateDialog, kept so onStart can re-show it while an update is
     * critical.
     */
    public MessageBottomSheetDialog updateDialog;
    public AppUpgradePresenter presenter;
    /**
     * Set by refreshUpdateButton from AppUpdateChecker; null or empty disables the update button,
     * otherwise it is passed to startUpgrade.
     */
    public String latestVersion;
    /**
     * Set when the user accepts the update dialog for a market URL outside the Play Store; onStart
     * then finishes the app instead of showing the screen again.
     */
    public boolean downloadStarted;
    /**
     * True only when the last non-NO_NEED update result was CRITICAL; a NO_NEED result leaves it
     * unchanged.
     */
    public boolean criticalUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists so requestVersionInfo, called from onViewCreated, already
        // has a presenter.
        presenter = new AppUpgradePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_lifecycle_settings_service_info_v2, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // After an accepted download the fragment starting again means the user came back, so the
        // loading view is hidden and the finish-app intent is launched.
        if (downloadStarted) {
            hideProgress();
            if (getHostActivity() != null) {
                 startActivity(ProfileRestoreHelper.getFinishAppIntent(getHostActivity(), true));
            }
        } else if (criticalUpdate && (updateDialog != null) && (getHostActivity() != null)) {
            // A critical update is shown again whenever its dialog exists but is not showing; a
            // null inner Dialog means nothing is re-shown.
            Dialog dialog = updateDialog.getDialog();
            if ((dialog != null) && !dialog.isShowing())
                updateDialog.show(getHostActivity().getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The preference must hold a Boolean: the cast and unboxing fail on null or on another
        // type.
        devOptionEnabled = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.DEV_OPTION_ENABLE);

        // Views get their default texts and button state first, so the version answer can then
        // overwrite the update button.
        setupViews();
        requestVersionInfo();
    }

    @Override
    public void showAppVersion(GetAppVersionEntry entry) {
        if ((getHostActivity() != null)) {
            // The checker gets this fragment as its UpdateListener, so its verdict can come back
            // through onUpdateResult.
            new AppUpdateChecker(this).handleVersionResponse(entry);
        }
    }

    @Override
    public void showAppVersionTeams(GetAppVersionTeamsEntry entry) {
        if ((getHostActivity() != null)) {
            new AppUpdateChecker(this).handleTeamsVersionResponse(entry);
        }
    }

    @Override
    public void onUpdateResult(AppUpdateChecker.UpdateStatus status, String message) {
        // Results that arrive after the fragment lost its activity are dropped.
        if (getHostActivity() == null) return;
        RunOnUiThread.runOnUiThread(() -> applyUpdateResult(status, message));
    }

    @Override
    public void setProgress(int progress) {
        // The int is applied as a View visibility of the update button, as the btn_update branch
        // does with View.INVISIBLE.
        RunOnUiThread.runOnUiThread(() -> applyUpdateVisibility(progress));
    }

    @Override
    public void setUpdateRequired(boolean required) {
        RunOnUiThread.runOnUiThread(() -> applyUpdateEnabled(required));
    }

    @Override
    public void showErrorCode(int errorCode) {
        RunOnUiThread.runOnUiThread(() -> showNoticeById(errorCode));
    }

    @Override
    public void showMessage(String message) {
        RunOnUiThread.runOnUiThread(() -> showToast(message));
    }

    @Override
    public void notifyDataChanged() {
        // A data-changed notice ends in the finish-app intent built by openRegistration.
        RunOnUiThread.runOnUiThread(this::openRegistration);
    }

    public void showProgressMessage(String message, boolean b) {
        RunOnUiThread.runOnUiThread(() -> showLoadingMessage(message));
    }

    @Override
    public void showNetworkError() {
        // The presenter calls this at every answer, before it reads it; the offline sheet is
        // showNoNetworkDialog, shown by requestVersionInfo.
    }

    public void showNoNetworkDialog() {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.settings_no_network_title);
        dialog.setFooterResId(R.string.settings_no_network_message);
        // OK dismisses the sheet and pops this fragment off the parent back stack, and dismissing
        // the sheet any other way pops it as well, so leaving the sheet also leaves the screen.
        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (d, w) -> onDialogOk(dialog, d, w));
        dialog.setOnDismissListener(this::onDialogCancel);
        dialog.show(getChildFragmentManager(), tag);
        // Keeps the update button disabled, since no version request is made offline.
        setUpdateRequired(false);
    }

    @Override
    public void hideProgress() {
        RunOnUiThread.runOnUiThread(this::hideLoadingView);
    }

    @Override
    public boolean isAttached() {
        // True only while the fragment is not being removed, is not detached and still has a host
        // activity.
        return !isRemoving() && (getHostActivity() != null) && !isDetached();
    }

    @Override
    public void onClick(View v) {
        // A true result from ClickGuard.tryPost drops this click.
        if (ClickGuard.tryPost()) return;
        if (getHostActivity() == null) return;

        switch (v.getId()) {
            case R.id.current_ver:
                versionTapCount++;
                // Exactly the tenth click flips the flag, updates the lab item, tells the
                // presenter and launches the restart intent so the app comes back with the new
                // setting.
                if (versionTapCount == 10) {
                    devOptionEnabled = !devOptionEnabled;
                    updateLabMenuVisibility();
                    presenter.toggleDevOption();

                    if (getHostActivity() != null) {
                        startActivity(ProfileRestoreHelper.getRestartIntent(getHostActivity()));
                    }
                }
                break;
            case R.id.back_icon:
                getHostActivity().onBackPressed();
                break;
            case R.id.layout_setting_lab:
                openLabFragment();
                break;
            case R.id.layout_setting_service_view_term_and_condition:
                onTermsClick();
                break;
            case R.id.layout_setting_service_view_privacy:
                onPrivacyClick();
                break;
            case R.id.layout_setting_service_view_open_source:
                openOpenSourceFragment();
                break;
            case R.id.btn_update:
                try {
                    String markUrl = AppUpdateChecker.getMarketUrl2(CommonApplication.getAppContext());
                    Logger.debug("markUrl" + markUrl, tag);
                    // Any market URL other than a Play Store details page starts the presenter's
                    // in-app upgrade with the stored upgrade key and latestVersion and hides the
                    // update button; a Play Store URL opens the store instead.
                    if (!markUrl.contains("play.google.com/store/apps/details")) {
                        presenter.startUpgrade(SecureStore.upgradeKey, AppUpdateChecker.getMarketUrl2(CommonApplication.getAppContext()), latestVersion);
                        setProgress(View.INVISIBLE);
                    } else {
                        openStore();
                    }
                } catch (Exception e) {
                    // Failures, including a null market URL reaching contains, are only logged.
                    Logger.info(e.getMessage(), tag);
                }
                break;
        }
    }

    /**
     * Sets texts and visibility of the items and registers click listeners.
     */
    public final void setupViews() {
        // The company string is formatted with the current year from a calendar in the default
        // locale.
        binding.informationText.setText(getString(R.string.samsung_company2, Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR)));
        binding.toolbarBinding.titleView.setText(getString(R.string.lifecycle_settings_service_info));
        binding.fourthItemLayout.itemText.setText(R.string.terms_and_condition);
        binding.thirdItemLayout.itemText.setText(R.string.privacy_policy);
        binding.secondItemLayout.itemText.setText(R.string.lifecycle_settings_open_source);
        binding.firstItemLayout.itemText.setText(R.string.lab_menu_string);

        // The fourth item, the terms entry, is hidden in enterprise sessions and whenever the
        // workspace tab is not shown.
        if (FeatureGate.isEnterpriseSession() || !MigratoryUtils.shouldShowWorkspaceTab()) {
            binding.fourthItemLayout.getRoot().setVisibility(View.GONE);
        }

        updateLabMenuVisibility();
        updateVersionLabel();
        refreshUpdateButton();
        bindClickListeners();
    }

    /**
     * Registers click listeners.
     */
    public final void bindClickListeners() {
        binding.toolbarBinding.button.setOnClickListener(this);

        binding.actionButton.setOnClickListener(this);
        binding.summaryText.setOnClickListener(this);

        binding.fourthItemLayout.getRoot().setOnClickListener(this);
        binding.thirdItemLayout.getRoot().setOnClickListener(this);
        binding.secondItemLayout.getRoot().setOnClickListener(this);
        binding.firstItemLayout.getRoot().setOnClickListener(this);
    }

    /**
     * The first item is the lab entry; GONE takes it out of the layout rather than leaving a blank
     * space.
     */
    public final void updateLabMenuVisibility() {
        if (devOptionEnabled) {
            binding.firstItemLayout.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.firstItemLayout.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Update version label, followed by build flag letters
     */
    public final void updateVersionLabel() {
        // Flag letters: d and p when APK install is not blocked, s when it is, then f if flip
        // mirror is on. For versionName 1.2 with install allowed and no flip mirror the label is
        // Current v1.2dp; blocked with flip mirror it is Current v1.2sf.
        String version = "Current v" + AppConfig.versionName;
        String state = "";
        if (!DeviceUtil.isInstallApkBlocked()) {
            state += "d";
        }
        if (DeviceUtil.isInstallApkBlocked()) {
            state += "s";
        } else {
            state += "p";
        }
        if (FlipMirrorManager.isFlipMirrorEnabled()) {
            state += "f";
        }
        binding.summaryText.setText(version + state);
    }

    public final void refreshUpdateButton() {
        latestVersion = AppUpdateChecker.getLatestVersion();
        // TextUtils.isEmpty covers null and the empty string alike; either way the button shows
        // the current-version text and cannot be pressed.
        if (TextUtils.isEmpty(latestVersion)) {
            binding.actionButton.setText(R.string.settings_current_version);
            binding.actionButton.setEnabled(false);
        } else {
            binding.actionButton.setEnabled(true);
            binding.actionButton.setText(CommonUtils.getStringSafe(getHostActivity(), R.string.settings_update));
        }
    }

    public final void requestVersionInfo() {
        try {
            int netState = NetworkState.getNetState(getHostActivity());
            // These two NetworkState values show the no-network sheet and skip the request, so no
            // progress view is left waiting for an answer.
            if (-3 == netState || -2 == netState) {
                showNoNetworkDialog();
                return;
            }

            showProgressMessage(CommonUtils.getStringSafe(getHostActivity(), R.string.setting_webview_please_wait), true);

            // FeatureGate picks the Teams version request, whose answer is expected in
            // showAppVersionTeams; the other request answers in showAppVersion.
            if (FeatureGate.isFeatureEnabled()) {
                presenter.fetchAppVersionTeams();
            } else {
                presenter.fetchAppVersion();
            }

        } catch (Exception e) {
            // Errors are only logged; a progress view that was already shown stays until
            // hideProgress runs.
            if (Logger.isErrorEnabled()) {
                Logger.error(e.toString(), tag);
            }
        }
    }

    private void showLoadingMessage(String message) {
        // Shown only while the loading view is GONE, so a second call keeps the first message;
        // nothing happens without a host activity.
        if ((getHostActivity() != null) && (binding.loadingView.getVisibility() == View.GONE)) {
            binding.loadingView.setVisibility(View.VISIBLE);
            binding.loadingView.showMessage(message);
        }
    }

    private void hideLoadingView() {
        binding.loadingView.setVisibility(View.GONE);
        binding.loadingView.clearAnimation();
    }

    private void applyUpdateVisibility(int visibility) {
        binding.actionButton.setVisibility(visibility);
    }

    private void applyUpdateEnabled(boolean enabled) {
        binding.actionButton.setEnabled(enabled);
    }

    private void applyUpdateResult(AppUpdateChecker.UpdateStatus status, String message) {
        hideProgress();

        try {
            // Any status other than NO_NEED enables the update button with the update text, and
            // only CRITICAL also opens the update dialog at once.
            if (!AppUpdateChecker.UpdateStatus.NO_NEED.equals(status)) { // need of update
                setUpdateRequired(true);
                binding.actionButton.setText(CommonUtils.getStringSafe(getHostActivity(), R.string.settings_update));

                criticalUpdate = AppUpdateChecker.UpdateStatus.CRITICAL.equals(status);
                if (criticalUpdate) {
                    showUpdateDialog(criticalUpdate, message);
                }
            } else { // current
                binding.actionButton.setText(R.string.settings_current_version);
            }
        } catch (Exception e) {
             Logger.info(e.getMessage(), tag);
        }

    }

    private void showNoticeById(int resId) {
        ToastUtil.showToast(getContext(), resId);
    }

    public final void showUpdateDialog(boolean isCritical, String messageFromServer) {
        // The dialog is stored for re-showing in onStart, and its click handler receives
        // isCritical to decide whether declining closes the app.
        updateDialog = UpgradeDialog.create(getHostActivity(), isCritical, messageFromServer, null, 2, 10002, (dialog, which) -> onUpdateDialogClick(isCritical, dialog, which));
        updateDialog.show(getHostActivity().getSupportFragmentManager(), tag);
    }

    public static void showToast(String s) {
        // Uses the application instance as context, so it does not depend on the fragment having a
        // context.
        Toast.makeText(MainApplication.getApplicationInstance(), s, Toast.LENGTH_SHORT).show();
    }

    private void onDialogOk(MessageBottomSheetDialog dialog, DialogInterface d, int w) {
        dialog.dismiss();
        // Leaving the offline sheet leaves this screen too.
        getParentFragmentManager().popBackStack();
    }

    private void onDialogCancel(DialogInterface dialog) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * @param isCritical is critical update
     * @param dialog     UpgradeDialog
     * @param which      DialogInterface.BUTTON_NEGATIVE(-2) / DialogInterface.BUTTON_POSITIVE(-1)
     */
    private void onUpdateDialogClick(boolean isCritical, DialogInterface dialog, int which) {
        Logger.error("UPR : onClick " + isCritical + ", " + which, tag);

        // Accepting with a market URL outside the Play Store marks downloadStarted, shows the
        // downloading message and dismisses the dialog; with a Play Store URL it only logs and the
        // dialog stays open.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String markUrl = AppUpdateChecker.getMarketUrl2(CommonApplication.getAppContext());
            Logger.debug("markUrl" + markUrl, tag);
            if (!markUrl.contains("play.google.com/store/apps/details")) {
                showProgressMessage(CommonUtils.getStringSafe(getHostActivity(), R.string.lifecycle_upgrade_downloading), false);
                downloadStarted = true;
                dialog.dismiss();
            } else {
                Logger.error("UPR : PLAY_STORE_URL ", tag);
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Declining a critical update clears SecureStore and launches the finish-app intent
            // with the lifecycle module's registration state; declining a normal update only
            // dismisses the dialog.
            if (isCritical) {
                SecureStore.getInstance().clear();
                ILifeCycleModule module = ModuleManager.getInstance().getLifeCycleModule();
                 startActivity(ProfileRestoreHelper.getFinishAppIntent(getHostActivity(), module.didRegister()));
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Registration page
     */
    private void openRegistration() {
        ILifeCycleModule module = ModuleManager.getInstance().getLifeCycleModule();
        ITeamsLifeCycleModule teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        // A member type policy equal to the string 4 takes the registration state from the Teams
        // module; any other value, including null, takes it from the lifecycle module.
        if (TextUtils.equals((String) TeamsPolicyProvider.getInstance().getValue(TeamsPolicyKey.POLICY_SET_MEMBER_TYPE), String.valueOf(4))) {
             startActivity(ProfileRestoreHelper.getFinishAppIntent(getHostActivity(), teamsLifeCycleModule.didRegister()));
        } else {
             startActivity(ProfileRestoreHelper.getFinishAppIntent(getHostActivity(), module.didRegister()));
        }
    }

    public final void onTermsClick() {
        // Without the workspace tab the terms page opens with no network check; with it, the
        // agreement list needs a good Wi-Fi signal, otherwise a connection-unstable toast is
        // shown.
        if (!MigratoryUtils.shouldShowWorkspaceTab()) {
            openPolicyFragment(1);
        } else {
            if (DeviceUtils.isWifiSignalGood()) {
                openAgreementList(1);
            } else {
                showErrorCode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            }
        }
    }

    /**
     * {@link DisclaimerDetailFragment} or {@link BrityDetailDisclaimerActivity}
     */
    public final void onPrivacyClick() {
        // Enterprise sessions need no signal check: external Teams users get the agreement list,
        // everyone else the disclaimer activity with all types.
        if (FeatureGate.isEnterpriseSession()) {

            if (CommonUtils.isTeamsExternalUser()) {
                openAgreementList(2);
            } else {
                Intent intent = new Intent(getHostActivity(), BrityDetailDisclaimerActivity.class);
                intent.putExtra(BrityDetailDisclaimerActivity.EXTRA_TYPE, BrityDetailDisclaimerActivity.TYPE_ALL);
                startActivity(intent);
            }
        }

        else if (!MigratoryUtils.shouldShowWorkspaceTab()) {
            String policyDesc = DisclaimerManager.getInstance().getDisclaimer(2);

            // A cached non-empty disclaimer of type 2 lets the privacy page open even without a
            // good Wi-Fi signal.
            if ((policyDesc != null && !policyDesc.isEmpty()) || DeviceUtils.isWifiSignalGood()) {
                openPolicyFragment(2);
            } else {
                showErrorCode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            }
        }

        else {
            if (DeviceUtils.isWifiSignalGood()) {
                openAgreementList(2);
            } else {
                showErrorCode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            }
        }
    }





    /**
     * Pushes the agreement detail fragment with a slide animation, flagged as opened from
     * settings.
     */
    public final void openAgreementList(int agreementType) {
        Bundle args = new Bundle();
        args.putInt(AgreementListActivity.AGREEMENT_TYPE_KEY, agreementType);
        args.putBoolean(AgreementListActivity.AGREEMENT_FROM_SETTING_KEY, true);
        FragmentTransitions.applySlideAnimation(this, AgreementDetailFragment.newInstance(args));
    }

    /**
     * onTermsClick passes 1 and onPrivacyClick passes 2 as the disclaimer type.
     */
    public final void openPolicyFragment(int type) {
        FragmentTransitions.replaceFragment(R.id.fragment_container, this, DisclaimerDetailFragment.newInstance(type));
    }

    public final void openOpenSourceFragment() {
        FragmentTransitions.replaceFragment(R.id.fragment_container, this, new NoticeFragment());
    }

    public final void openLabFragment() {
        FragmentTransitions.replaceFragment(R.id.fragment_container, this, new LabFragment());
    }

    public final void openStore() {
        String appPackageName = CommonApplication.getAppContext().getPackageName();
        Intent intent;
        // Tries the market scheme first and falls back to the Play Store web page only when no
        // activity handles it; other throwables from the first attempt are logged and rethrown,
        // while a failure of the fallback launch is not caught here.
        try {
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            } catch (ActivityNotFoundException anfe) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            }
        } catch (Throwable t) {
            Logger.info("startActivity Exception", tag);
            throw t;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
