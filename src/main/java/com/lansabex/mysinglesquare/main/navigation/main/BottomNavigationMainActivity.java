/*
 * Hosts the main bottom-tab screen and runs its startup gates. onCreate wires the presenter and
 * modules and sends an unregistered user to LauncherActivity. It then checks device language,
 * post-upgrade migration and settings sync, and either stops at an agreement or disclaimer step or
 * goes on to load profile and main data. Callbacks from presenters, update checkers and a handler
 * are moved onto the UI thread, where they raise bottom sheets for service availability, device
 * limits, app and SSO upgrades and membership changes. Shared flags (critical upgrade,
 * downloading, agreement pending, destroyed, touch enabled) are read by onStart,
 * dispatchTouchEvent and the result codes 1001, 5000 and 5001.
 */
package com.lansabex.mysinglesquare.main.navigation.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.activity.LauncherActivity;
import com.lansabex.mysinglesquare.main.lifecycle.TokenManager;
import com.lansabex.mysinglesquare.main.lifecycle.deregister.DeregisterDeviceActivity;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDisclaimerActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.SSOLoginGreetingActivity;
import com.lansabex.mysinglesquare.main.link.LinkActivity;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.mysinglesquare.main.policyagreement.view.AgreementListActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.MyFeedSyncManager;
import unnamed.AccountManager2;
import unnamed.AppConfig;
import unnamed.ConfigKey;
import unnamed.ProfileRestoreHelper;
import unnamed.NotificationSettingsApi;
import unnamed.AppUpdateChecker2;
import unnamed.AppUpdateChecker;
import unnamed.AppVariant;
import unnamed.AppVersionView2;
import unnamed.BaseFragment2;
import unnamed.BottomMainPresenter;
import unnamed.BottomNavigationMainUtil;
import unnamed.ContactService;
import unnamed.ChatroomFragment;
import unnamed.ChatListPresenter;
import unnamed.ClearAllDataTask;
import unnamed.ConfigKey2;
import unnamed.ConfigManager;
import unnamed.MediaFileUtils;
import unnamed.DeviceLogoutCallback;
import unnamed.DeviceLogoutPresenter;
import unnamed.DeviceUtils;
import unnamed.DisclaimerDialogFragment;
import unnamed.DisclaimerManager;
import unnamed.MessagingEvents;
import unnamed.MessageEvents;
import unnamed.FeatureFlags2;
import unnamed.FileLogger;
import unnamed.Logger4;
import unnamed.LogConfig;
import unnamed.MainActivityHandler;
import unnamed.MainPresenter;
import unnamed.FeatureGate;
import unnamed.SessionManager;
import unnamed.MainTabFragment;
import unnamed.ChatNotiManager;
import unnamed.NoticeDialogs;
import unnamed.OnBoardingMainFragment;
import unnamed.PlaybackListener;
import unnamed.PolicyKey;
import unnamed.PolicyManager;
import unnamed.PrefKey3;
import unnamed.SecurityPreferences2;
import unnamed.ModuleManager;
import unnamed.ModuleRegistry;
import unnamed.ForwardFragment;
import unnamed.SsoDataSource;
import unnamed.SsoKey;
import unnamed.MessengerStorage;
import unnamed.Subscribe;
import unnamed.TeamsPolicyKey;
import unnamed.TeamsPolicyProvider;
import unnamed.ToastUtil;
import unnamed.UpgradeDialog;
import unnamed.UpgradeDialog2;
import unnamed.AgreementStore;
import unnamed.MessageBottomSheetDialog;
import unnamed.MigratoryUtils;

/**
 * Implements the app-update, SSO-update and version-view callbacks, so results computed off the UI
 * thread arrive here and are re-posted with runOnUiThread before any dialog or fragment work is
 * done.
 */
public class BottomNavigationMainActivity extends AbstractMainActivity implements
        AppUpdateChecker.UpdateListener,
        AppUpdateChecker2.UpdateCallback,
        AppVersionView2,
        PlaybackListener {

    public static final String TAG = BottomNavigationMainActivity.class.getSimpleName();
    public ILifeCycleModule lifeCycleModule;
    public ITeamsLifeCycleModule teamsLifeCycleModule;
    /**
     * Handed to both upgrade dialogs together with 1201 and 1203, the two message codes
     * handleUpgradeMessage switches on, so download results come back through this single handler.
     */
    public final MainActivityHandler activityHandler = new MainActivityHandler(this);
    /**
     * Only read on a successful 5001 result, where it is dismissed when non-null.
     */
    public DisclaimerDialogFragment agreementDialog = null;
    /**
     * Set at the end of onDestroy; the dialog and screen launchers check it first, so they do
     * nothing once the activity is gone.
     */
    public boolean isDestroyed;
    /**
     * Both references are kept after showing so onStart can re-show a critical sheet, and so a
     * newer result or a non-critical version can dismiss the one already on screen.
     */
    public MessageBottomSheetDialog upgradeDialog, ssoUpgradeDialog;
    /**
     * Becomes true when a critical upgrade download starts from a non-Play market URL; while true,
     * onStart does not re-show the sheet and any nonzero 1201 result finishes the activity.
     */
    public boolean upgradeDownloading;
    public boolean ssoUpgradeDownloading;
    /**
     * Set when the checker reports CRITICAL and cleared only when a later version entry says the
     * update is no longer critical; while set, onStart skips the app status check.
     */
    public boolean upgradeCritical;
    public boolean ssoUpgradeCritical;
    /**
     * True while an agreement list or disclaimer screen is pending; onStart returns early on it,
     * and a RESULT_OK for request 5001 clears it.
     */
    public boolean needsAgreementUpdate;
    public MainTabFragment bottomNavigationFragment;
    /**
     * Assigned only in setupTabContent; every deregistration, profile fetch and device-list call
     * goes through it, so those paths need setupTabContent to have run first.
     */
    public DeviceLogoutCallback deviceController;
    /**
     * Taken from the buddy module in onCreate and read only by saveContactTabs during the
     * post-upgrade steps.
     */
    public ContactService contactTabPrefs;
    public MainPresenter mainPresenter;
    /**
     * Registered with both event buses in onCreate and unregistered from both in onDestroy, so
     * membership events are heard only while the activity exists.
     */
    public MembershipListener membershipListener;
    /**
     * Starts false, turns true in onResume and false again in onPause; dispatchTouchEvent consumes
     * every event while it is false.
     */
    public boolean touchEnabled = false;



    /**
     * Reports playing for as long as the activity is not finishing.
     */
    @Override
    public boolean isPlaying() {
        if (isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * Event-bus subscriber for membership changes; only TRANSFORM_TO_REGULAR_MEMBER is acted on,
     * every other type falls through to the empty default.
     */
    public class MembershipListener {

        public MembershipListener() {
        }


        @Subscribe
        public void onMemberShipChanged(MessageEvents.TransformToRegularEvent event) {
            switch (event.type) {
                case TRANSFORM_TO_REGULAR_MEMBER:
                    // The stored flag is cleared before the sheet is shown, so the same flag check
                    // in onResume will not raise a second copy of this notice.
                    SecurityPreferences2.getInstance().putValue(ConfigKey.TRANSFORM_TO_REGULAR_MEMBER, false);
                    final MessageBottomSheetDialog alertDialog = MessageBottomSheetDialog.newWithTitleResIds(
                            R.string.login_title, R.string.change_member_ship_error);
                    // Non-cancelable, so the only way out is the OK button, which deregisters this
                    // device.
                    alertDialog.setCancelable(false);
                    alertDialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok),
                            (dialog, which) -> logoutAfterDialog(alertDialog, dialog, which));
                    alertDialog.show(getSupportFragmentManager(), TAG);
                    break;
                default:
                    break;
            }
        }

        /**
         * Dismisses the captured sheet itself rather than the DialogInterface passed in, then asks
         * deviceController to deregister the current device.
         */
        private void logoutAfterDialog(MessageBottomSheetDialog alertDialog, DialogInterface dialog, int which) {
            alertDialog.dismiss();
            deviceController.deregisterCurrentDevice();
        }
    }
    /**
     * The dialog always closes. The deregistration and progress happen only when the
     * lifecycle module was obtained, and then only for this device's id.
     */
    private void deregisterCurrentDevice(DialogInterface dialog, int which) {
        dialog.dismiss();

            if (lifeCycleModule != null) {
                showProgress(getResources().getString(R.string.setting_webview_please_wait));
                // Wraps the single id in an array because deregisterDevicesAsync takes a list of
                // ids, the same call the device-limit sheets use with several ids.
                final long[] deviceIdToDelete = new long[]{lifeCycleModule.getDeviceId()};
                deviceController.deregisterDevicesAsync(deviceIdToDelete);
            }

    }

    /**
     * Dismisses the disclaimer and starts the finish-app intent; any exception from the dismiss or
     * the launch, including a missing lifeCycleModule, is only logged.
     */
    private void onDisclaimerCancel(DisclaimerDialogFragment disclaimerDialog, View view) {
        try {
            disclaimerDialog.dismiss();
            startActivity(ProfileRestoreHelper.getFinishAppIntent(this, lifeCycleModule.didRegister()));
        } catch (Exception e) {
            Logger4.logError("D-Update Exception", TAG);
        }
    }

    private void onDisclaimerConfirm(DisclaimerDialogFragment disclaimerDialog, View view) {
        disclaimerDialog.dismiss();
        // The progress indicator shown here is not dismissed in this method; it stays until
        // something calls dismissProgress.
        showProgress(getResources().getString(R.string.setting_webview_please_wait));
        // every flag except the first one is agreed
        boolean[] agreements = new boolean[5];
        agreements[1] = true;
        agreements[2] = true;
        agreements[3] = true;
        agreements[4] = true;
        deviceController.postDisclaimer(DisclaimerManager.buildDisclaimerEntry(agreements));
    }

    /**
     * Builds a non-cancelable DisclaimerDialogFragment whose cancel button finishes the app and
     * whose OK button posts the agreement flags; it is reached through onCompleted, for example
     * from checkTeamsAvailable.
     */
    private void showAppUpdateDialog() {
        if (isDestroyed) {
            return;
        }
        try {
            final DisclaimerDialogFragment disclaimerDialog = new DisclaimerDialogFragment(this);
            disclaimerDialog.setCancelable(false);
            disclaimerDialog.setMiddleButton(getString(com.lansabex.docviewer.R.string.dialog_cancel),
                    view -> onDisclaimerCancel(disclaimerDialog, view), true);
            disclaimerDialog.setRightButton(getString(com.lansabex.docviewer.R.string.dialog_ok),
                    view -> onDisclaimerConfirm(disclaimerDialog, view), true);
            // Any progress indicator is cleared before the sheet appears so the two never overlap.
            dismissProgress();
            disclaimerDialog.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            if (Logger4.isErrorEnabled()) {
                Logger4.logException(e, TAG);
            }
        }
    }

    /**
     * Click handler of the force-logout notice; the two tests exclude each other because one needs
     * the workspace tab and the other needs it absent, so at most one device call is made.
     */
    private void refreshDeviceIfNeeded(View view) {
        showProgress(getResources().getString(R.string.setting_webview_please_wait));

        if (isNewSquareDevice()) {
            /**
             * Device register/checkdevice list
             */
            deviceController.checkDeviceList();
        } else if (isDeviceRegisteredTeams()){
            /**
             * Device deregister for Workspace
             */
            deviceController.deregisterCurrentDevice();
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Stores the flag on the given activity and returns the same value, letting the anonymous
     * upgrade click listener set it in one call.
     */
    public static boolean setDownloadingUpgrade(BottomNavigationMainActivity activity, boolean upgradeDownloading) {
        activity.upgradeDownloading = upgradeDownloading;
        return upgradeDownloading;
    }

    /**
     * Static accessor used by the anonymous upgrade listener to reach the lifecycle module when
     * building the finish-app intent.
     */
    public static ILifeCycleModule getLifeCycleModule(BottomNavigationMainActivity activity) {
        return activity.lifeCycleModule;
    }

    public static DeviceLogoutCallback getDeviceController(BottomNavigationMainActivity activity) {
        return activity.deviceController;
    }

    /**
     * Reads the service and supported-client config values and reduces the client value to YES or
     * NO. The contains test is case-sensitive: "iOS,Android" gives YES, while "android" gives NO.
     * It runs on the UI thread through clearState.
     */
    private void checkSquareService() {
        String squareServiceValue = ConfigManager.getInstance().getValue(ConfigKey2.ENABLE_SQUARE_SERVICE.name());
        String supportedClientValue = ConfigManager.getInstance().getValue(ConfigKey2.SUPPORTED_CLIENT.name());

        String availability = "NO";

        if (supportedClientValue.contains("Android")) {
            availability = "YES";
        }

        Logger4.logWarning("checkSquareService and supported client " + "ENABLE_SQUARE_SERVICE " + squareServiceValue + ", SUPPORTED CLIENT " + supportedClientValue, TAG);


        showServiceStatusDialog(squareServiceValue, availability);
    }

    /**
     * Like checkSquareService, but an external user is judged on the external-user client policy
     * and everyone else on the general one. Only the chosen value decides availability. It is
     * reached through hideProgress.
     */
    private void checkTeamsService() {
        String squareServiceValue = (String) TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_ENABLE_SQUARE_SERVICE);
        String supportedClientValue = (String) TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_SUPPORTED_CLIENT);
        String supportedClientExternalValue = (String) TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.RET_POLICY_SUPPORTED_CLIENT_EXTERNAL_USER);

        String availability = "NO";

        if (AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser()){
            if (supportedClientExternalValue.contains("Android")) {
                availability = "YES";
            }
        } else{
            if (supportedClientValue.contains("Android")) {
                availability = "YES";
            }
        }

        Logger4.logWarning("checkTeamsService and supported client " + "ENABLE_SQUARE_SERVICE " + squareServiceValue + ", SUPPORTED CLIENT " + supportedClientValue + ", " + supportedClientExternalValue, TAG);


        showServiceStatusDialog(squareServiceValue, availability);
    }

    /**
     * Refreshes the workspace list only when the workspace tab is shown; otherwise it does
     * nothing.
     */
    public final void refreshDeviceIfNeededAction() {
        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            deviceController.refreshWorkspaceList();
        }
    }
    /**
     * Returns early when another screen covers the main tab or when any fragment tagged TAG
     * exists. All of this class's alert sheets use that tag, so this check keeps two of them from
     * stacking.
     */
    public final void showServiceStatusDialog(final String squareServiceValue, final String supportedClient) {
        if (isNoticeBlocked()) {
            return;
        }

        if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        try {
            /**
             * No Service OR supported client Android policy is NO deregister device
             */

            if ("PC".equalsIgnoreCase(squareServiceValue) || "NONE".equalsIgnoreCase(squareServiceValue) || "NO".equalsIgnoreCase(supportedClient)) {
                String messageHeader = "";
                String messageContent = "";
                boolean none = "NONE".equalsIgnoreCase(squareServiceValue);
                if (none) {
                    messageHeader = getString(R.string.lifecycle_disable_square_service);
                    messageContent = getString(R.string.lifecycle_service_error_by_enable_square_service);
                } else if ("NO".equalsIgnoreCase(supportedClient)) {
                    messageHeader = getString(R.string.access_blocked);
                    messageContent = getString(R.string.supported_client_for_external_user_policy);
                }

                String message = messageContent + "\n" + getString(R.string.lifecycle_deregister_by_enable_square_service);

                MessageBottomSheetDialog alertDialog = MessageBottomSheetDialog.newInstance(
                        MessageBottomSheetDialog.BodyType.TEXT,
                        MessageBottomSheetDialog.FooterType.BUTTON);
                alertDialog.setTitle(messageHeader);
                alertDialog.setFooterText(message);
                alertDialog.setCancelable(false);

                alertDialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok),
                        (dialog, which) -> deregisterCurrentDevice(dialog, which));
                alertDialog.show(getSupportFragmentManager(), TAG);
            } else {
                /**
                 * Device List
                 */
                Logger4.logError("getDeviceList", TAG);
                // When the service is allowed for this client, control moves on to fetching and
                // checking the device list.
                deviceController.fetchDeviceListAndCheck();
            }
        } catch (IllegalStateException e) {
            Logger4.logException(e, TAG);
        }
    }

    /**
     * Opens the manual deregistration screen, flagged as coming from a registered device, then
     * closes the sheet.
     */
    private void openDeregisterDevice(DialogInterface dialog, int which) {
        Intent intent = new Intent(BottomNavigationMainActivity.this,
                DeregisterDeviceActivity.class);
        intent.putExtra("DEREGISTER_IS_DEVICE_REGISTERED", true);
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * The dialog closes even when the async deregistration throws.
     */
    private void deregisterDeviceListAction(long[] deviceIdToDelete, DialogInterface dialog, int which) {
        try {
            deviceController.deregisterDevicesAsync(deviceIdToDelete);
        } catch (Exception e) {
            Logger4.logError("RDL other error", TAG);
        }
        dialog.dismiss();
    }

    /**
     * Reached from onBuffersReceived with the ids proposed for removal. The select button opens
     * the manual deregistration screen, and OK deregisters exactly the ids passed in.
     */
    private void showDeviceLimitPolicyDialog(long[] deviceIdToDelete) {
        final MessageBottomSheetDialog alertDialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON);
        alertDialog.setTitle(getString(R.string.lifecycle_user_device_limitation_policy_title));

        alertDialog.setFooterText(getString(R.string.lifecycle_user_device_limitation_policy_contents) + "\n"
                        + getString(R.string.lifecycle_user_device_limitation_policy_subcontents));
        alertDialog.setCancelable(false);
        // The lock-screen flag is switched off for this sheet, as it is for the limit-exceeded
        // sheet.
        alertDialog.setLockScreenFlag(false);
        alertDialog.setNegativeButton(getString(R.string.lifecycle_user_device_limitation_select),
                (dialog, which) -> openDeregisterDevice(dialog, which));
        alertDialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok),
                (dialog, which) -> deregisterDeviceListAction(deviceIdToDelete, dialog, which));
        try {
            alertDialog.show(getSupportFragmentManager(), TAG);
        } catch (IllegalStateException e) {
            if (Logger4.isErrorEnabled()) {
                Logger4.logException(e, TAG);
            }
        }
    }

    private void openDeregisterFromExceed(DialogInterface dialog, int which) {
        Intent intent = new Intent(BottomNavigationMainActivity.this,
                DeregisterDeviceActivity.class);
        intent.putExtra("DEREGISTER_IS_DEVICE_REGISTERED", true);
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Deregisters the ids the caller supplied; the method does not pick them, and a thrown
     * exception is logged before the sheet is dismissed.
     */
    private void deregisterOldestDevice(long[] deviceIdToDelete, DialogInterface dialog, int which) {
        try {
            deviceController.deregisterDevicesAsync(deviceIdToDelete);
        } catch (Exception e) {
            Logger4.logError("RDL oldest error", TAG);
        }
        dialog.dismiss();
    }

    /**
     * Reached from onTrackChanged, whose first argument is the device limit. With a limit of 3,
     * the number 3 is formatted into the exceed text, and the sub-text follows on a new line.
     */
    private void showDeviceLimitExceededDialog(int maxNumberOfDevices, long[] deviceIdToDelete) {

        final String title = getString(R.string.lifecycle_user_device_limitation_exceed_title);
        String message = String.format(getString(R.string.lifecycle_user_device_limitation_policy_exceed_contents), maxNumberOfDevices);
        message += "\n";
        message += getString(R.string.lifecycle_user_device_limitation_policy_exceed_subcontents);

        final MessageBottomSheetDialog alertDialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON);
        alertDialog.setTitle(title);
        alertDialog.setFooterText(message);
        alertDialog.setCancelable(false);
        alertDialog.setLockScreenFlag(false);
        alertDialog.setNegativeButton(
                getString(R.string.lifecycle_user_device_limitation_select),
                (dialog, which) -> openDeregisterFromExceed(dialog, which));
        alertDialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok),
                (dialog, which) -> deregisterOldestDevice(deviceIdToDelete, dialog, which));
        try {
            alertDialog.show(getSupportFragmentManager(), TAG);
        } catch (IllegalStateException e) {
            if (Logger4.isErrorEnabled()) {
                Logger4.logException(e, TAG);
            }
        }
    }

    /**
     * Completion callback of ClearAllDataTask. Progress is dismissed either way; true restarts the
     * app with a toast, and false shows a short failure toast.
     */
    private void onDeregisterResult(boolean result) {
        dismissProgress();
        if (result) {
            ProfileRestoreHelper.killAndStartAppWithToast(this, null);
        } else {
            Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void checkCadAndDeregister() {
        logWithFallback(FileLogger.LogType.LIFECYCLE_LOG, "CAD", "MAIN Dereg", "CAD Exception", "CAD");
        // A new task starts only when none is running, so repeated onPrepared calls do not stack
        // clear-data runs.
        if (!ClearAllDataTask.isRunning()) {
            Logger4.logError("TM_LOG_CAD", "MAIN Dereg 1");
            new ClearAllDataTask(this, result -> onDeregisterResult(result)).execute();
        }
    }

    /**
     * OK handler of the membership notice raised in onResume. It dismisses the sheet and
     * deregisters the current device, as the event-bus path does.
     */
    private void onMembershipDialogOk(final MessageBottomSheetDialog alertDialog, DialogInterface dialog, int which) {
        alertDialog.dismiss();
        deviceController.deregisterCurrentDevice();
    }

    // SSO
    private void onSsoUpgradeDialogClick(final boolean critical, DialogInterface dialog, int which) {
        Logger4.logError("SSO UPR : onClick " + critical + ", " + which, TAG);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (null != ssoUpgradeDialog) {
                ssoUpgradeDialog.dismiss();
            }
            if (!critical) {
                AppConfig.setBusy(true);
            }

            if (critical) {
                ssoUpgradeDownloading = true;
                showProgress(getResources().getString(R.string.lifecycle_upgrade_downloading));
                ChatNotiManager.getInstance().clearMsgNoti();
                startActivity(ProfileRestoreHelper.getFinishAppIntent(BottomNavigationMainActivity.this, lifeCycleModule.didRegister()));
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (null != ssoUpgradeDialog) {
                ssoUpgradeDialog.dismiss();
            }
            if (critical) {
                ChatNotiManager.getInstance().clearMsgNoti();
                startActivity(ProfileRestoreHelper.getFinishAppIntent(BottomNavigationMainActivity.this, lifeCycleModule.didRegister()));
            } else {
                AppConfig.isPaused = true;
            }
        }
    }
    @Override
    public void onError(final String message) {
        // Posted to the UI thread so the listener can call this from a worker thread.
        runOnUiThread(() -> showToast(message));
    }


    private void showToast(String message) {
        ToastUtil.showToastSafely(this, message);
    }

    private void setNeedsAgreementUpdate(final boolean isShuffle) {
        this.needsAgreementUpdate = isShuffle;
    }
    /**
     * Opens the agreement list with request 5001, passing whether this is a first user and whether
     * the agreements changed. onActivityResult clears the pending flag on RESULT_OK and finishes
     * the activity on any other result.
     */
    private void showAgreementListUpdate() {
        if (isDestroyed) {
            return;
        }
        Logger4.logError("showAgreementListUpdate " + needsAgreementUpdate, TAG);
        try {
            Intent intent = new Intent(getApplicationContext(), AgreementListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isFirstUser", AgreementStore.isFirstUser());
            intent.putExtra("isUpdated", AgreementStore.isUpdated());
            startActivityForResult(intent, 5001);
        } catch (Exception e) {
            Logger4.logException(e, TAG);
        }
    }
    private void showBrityDisclaimer(String agreedCountryCode) {
        // The pending flag is set before the destroyed check, so it is raised even when no screen
        // is launched.
        needsAgreementUpdate = true;
        if (isDestroyed) {
            return;
        }
        Logger4.logError("showBrityDisClaimerUpdated " + needsAgreementUpdate, TAG);
        try {
            Intent intent = new Intent(getApplicationContext(), BrityDisclaimerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.putExtra("agreedCountryCode",agreedCountryCode);
            // Shares request code 5001 with the agreement list, so both screens are resolved by
            // the same branch of onActivityResult.
            startActivityForResult(intent, 5001);
        } catch (Exception e) {
            Logger4.logException(e, TAG);
        }
    }

    @Override
    public String getPushToken() {
        // Falls back to the empty string when the notification module is absent or the lookup
        // throws.
        String regId = "";
        try {
            NotificationSettingsApi appSettings = ModuleManager.getInstance()
                    .getNotificationModule();
            if (appSettings != null) {
                regId = appSettings.getGCMRegId();
            }
        } catch (Exception e) {
            Logger4.logError("MA cS: " + e.toString(), TAG);
        }
        return regId;
    }
    @Override
    public void onPrepared() {
        // Each of these callbacks only moves its work onto the UI thread; the methods they call
        // show dialogs or start tasks and so must not run elsewhere.
        runOnUiThread(()->checkCadAndDeregister());
    }

    @Override
    public void onCompleted() {
        runOnUiThread(()->showAppUpdateDialog());
    }
    @Override
    public void onBuffersReceived(final long[] range) {
       runOnUiThread(()->showDeviceLimitPolicyDialog(range));
    }
    @Override
    public void onTrackChanged(final int position, final long[] ids) {
        // The int argument is passed on as the device limit shown in the exceed text, and the
        // array as the ids OK will deregister.
        runOnUiThread(() -> showDeviceLimitExceededDialog(position , ids));
    }

    /**
     * tabIndex is only logged. popBackStack is asynchronous, so the entry count stays the same
     * during the loop, and one pop is queued for each entry present at the start.
     */
    public void moveToMainTab(int tabIndex) {
        Logger4.logWarning("moveToMainTab :: tabIndex : " + tabIndex, TAG);

        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }
    @Override
    public void onShuffleChanged(final boolean isShuffle) {
        runOnUiThread(()->setNeedsAgreementUpdate(isShuffle));
    }

    /**
     * 1201 carries the app-upgrade download result and 1203 the SSO one; any other code is
     * ignored.
     */
    public void handleUpgradeMessage(Message msg) {
        switch (msg.what) {
            case 1201:
                handleUpgradeResult(msg);
                break;
            case 1203:
                handleSsoUpgradeResult(msg);
                break;
            default:
                break;
        }

    }

    @Override
    public void hideProgress() {
        // Runs the Teams service check on the UI thread; onCreate calls this only for the
        // knoxTeams variant.
        runOnUiThread(()-> checkTeamsService());
    }

    /**
     * Returns true, which makes onCreate stop, only when agreements are new or updated and the
     * network is up. With Teams, the agreement list opens and the pending flag is set; otherwise
     * the presenter requests the list. Without a network it returns false, so startup continues.
     */
    public final boolean checkSquareAvailable() {
        if (AgreementStore.isFirstUser() || AgreementStore.isUpdated()) {
            if (DeviceUtils.isNetworkAvailable()) {
                if (AgreementStore.getInstance().hasTeams()) {
                    showError();
                    setNeedsAgreementUpdate(true);
                } else {
                    mainPresenter.requestAgreementList();
                }
            } else {
                if (Logger4.isVerboseEnabled()) {
                    Logger4.logWarning("Network Not Available", TAG);
                }
                return false;
            }
            return true;
        }
        return false;

    }

    /**
     * Returns true only when the disclaimer changed and the network is up. It then shows the
     * disclaimer sheet through onCompleted and marks the agreement step as pending.
     */
    public final boolean checkTeamsAvailable() {
        if (DisclaimerManager.isUpdated()) {
            if (DeviceUtils.isNetworkAvailable()) {
                onCompleted();
                setNeedsAgreementUpdate(true);
            } else {
                if (Logger4.isVerboseEnabled()) {
                    Logger4.logWarning("Network Not Available", TAG);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setupTabContent() {
        // Every deviceController use in this class depends on this assignment.
        deviceController = new DeviceLogoutPresenter(this);
    }

    /**
     * True only when the workspace tab is shown and the Teams module has no device id (0). For
     * example, shown with id 0 gives true, and shown with id 7 gives false.
     */
    public final boolean isNewSquareDevice() {
        return MigratoryUtils.shouldShowWorkspaceTab() && teamsLifeCycleModule.getDeviceId() == 0;
    }

    /**
     * The reverse case: the workspace tab is hidden but the Teams module still holds a nonzero id,
     * which refreshDeviceIfNeeded answers by deregistering that device.
     */
    public final boolean isDeviceRegisteredTeams() {
        return !MigratoryUtils.shouldShowWorkspaceTab() && teamsLifeCycleModule.getDeviceId() != 0;
    }

    /**
     * Fetches the profile only when the helper reports one is needed and the network is up;
     * otherwise it only logs.
     */
    public final void fetchMyProfileInfo() {
        if (ProfileRestoreHelper.isNeedGetMyProfile()) {
            Logger4.logWarning("Need Get My Profile Info : ture", TAG);
            if (DeviceUtils.isNetworkAvailable()) {
                deviceController.onFetchMyProfileInfo(true);
            } else {
                Logger4.logWarning("Network Not Available", TAG);
            }
        } else {
            Logger4.logWarning("Need Get My Profile Info : false", TAG);
        }
    }

    /**
     * A result of 0 only logs, and 2 dismisses progress. Any nonzero result finishes the activity
     * if an upgrade download was started, and 4 also shows a deduplicated download-manager-off
     * toast. For example, 4 while downloading gives the toast, then dismiss, then finish.
     */
    public final void handleUpgradeResult(Message msg) {
        int result = (int) msg.obj;

        if (result == 2) {
            dismissProgress();
        }
        if (result != 0) {
            if (result == 4) {
                ToastUtil.showResToastDedup(BottomNavigationMainActivity.this, R.string.lifecycle_upgrade_fail_dowloadmanager_off);
            }
            if (upgradeDownloading) {
                dismissProgress();
                finish();
            }
        }

        if (Logger4.isVerboseEnabled()) {
            Logger4.logWarning("REQ_UPGRADE : " + (int) msg.obj + upgradeDownloading, TAG);
        }
    }

    /**
     * Same decision table as handleUpgradeResult, applied to the SSO download flag.
     */
    public final void handleSsoUpgradeResult(Message msg) {
        int result = (int) msg.obj;

        if (result == 2) {
            dismissProgress();
        }
        if (result != 0) {
            if (result == 4) {
                ToastUtil.showResToastDedup(BottomNavigationMainActivity.this, R.string.lifecycle_upgrade_fail_dowloadmanager_off);
            }
            if (ssoUpgradeDownloading) {
                dismissProgress();
                finish();
            }
        }

        Logger4.logWarning("REQ_SSO_UPGRADE : " + (int) msg.obj + ssoUpgradeDownloading, TAG);
    }

    @Override
    public void showError() {
       // Despite its name, this opens the agreement list update screen on the UI thread.
       runOnUiThread(()->showAgreementListUpdate());
    }

    @Override
    public void initializeFeatures() {
        String gldAddr = HttpServerWhat.GLD.getServerAddress();
        // Turns on all logging and LogConfig whenever the GLD server address differs from the
        // production address, compared ignoring case.
        if (!NetworkConstantCommon.GLD_PROD_ADDRESS.equalsIgnoreCase(gldAddr)) {
            Logger4.setAllLogging(true);
            LogConfig.INSTANCE.setEnabled(true);
        }
    }



    /**
     * Re-shows a critical SSO sheet on start unless its download is running. The tag lookup stops
     * a second copy when the sheet is still attached.
     */
    public final void showSsoUpgradeOnStart() {
        if (ssoUpgradeCritical && !ssoUpgradeDownloading && null != ssoUpgradeDialog) {
            dismissProgress();
            try {
                if (getSupportFragmentManager().findFragmentByTag("mSSOUpgradeBottomSheetDialog") == null) {
                    Logger4.logWarning("onStart mSSOUpgradeBottomSheetDialog showing", TAG);
                    ssoUpgradeDialog.show(getSupportFragmentManager(), "mSSOUpgradeBottomSheetDialog");
                }
            } catch (Exception e) {
                if (Logger4.isErrorEnabled()) {
                    Logger4.logException(e, TAG);
                }
            }
        }
    }

    /**
     * Same as showSsoUpgradeOnStart for the app upgrade sheet and its own tag.
     */
    public final void showUpgradeOnStart() {
        if (upgradeCritical && !upgradeDownloading && null != upgradeDialog) {
            dismissProgress();

            try {
                if (getSupportFragmentManager().findFragmentByTag("mUpgradeBottomSheetDialog") == null) {
                    Logger4.logWarning("onStart mUpgradeBottomSheetDialog showing", TAG);
                    upgradeDialog.show(getSupportFragmentManager(), "mUpgradeBottomSheetDialog");
                }
            } catch (Exception e) {
                if (Logger4.isErrorEnabled()) {
                    Logger4.logException(e, TAG);
                }
            }
        }
    }

    @Override
    public BaseFragment2 createLeftFragment() {
        // The tab fragment is kept in a field as well as returned, so the activity can refer to it
        // later.
        bottomNavigationFragment = new MainTabFragment();
        return bottomNavigationFragment;
    }

    public final void updateOldVersionState() {
        String oldVersion = (String) PolicyManager.getInstance().getValue(PolicyKey.APP_OLD_VERSION);

        // Caches are cleared only when the running version is newer than the stored old version.
        // The chat-list sync below runs in every case.
        if (AppUpdateChecker.isVersionNewer(AppConfig.versionName, oldVersion)) {
            // 버전 업데이트했을떄 실행
            MessengerStorage.clearCaches(false);
        }

        ChatListPresenter.syncAllChatListInThread2();
    }

    @Override
    public void dismissProgress() {
        // Progress dismissal is delegated to onCancel.
        onCancel();
    }

    /**
     * Inserts the $apps$ tab right after favorite when it is missing. For example,
     * "favorite|recent" becomes "favorite|$apps$|recent", a list that already has $apps$ is kept
     * as is, and an empty list writes nothing. replace changes every occurrence of favorite.
     */
    public final void saveContactTabs() {
        String tabList = contactTabPrefs.getSavedContactTabList();
        if (!TextUtils.isEmpty(tabList)) {
            if (tabList.contains("favorite")) {
                if (!tabList.contains("$apps$")) {
                    tabList = tabList.replace("favorite", "favorite|$apps$");
                }
            }

            SecurityPreferences2.getInstance().putValue(ConfigKey.PREF_CONTACT_TABS, tabList);
        }

    }

    public final void deleteTempDirectories() {
        MediaFileUtils.deleteDirectory(BottomNavigationMainUtil.logDir);
        MediaFileUtils.deleteDirectory(BottomNavigationMainUtil.tmpDir);

        // Runs from onDestroy. The log and tmp directories are removed without checks, while the
        // two paths under the messenger files directory are removed only when that directory
        // exists.
        final File rootDir = new File(MessengerStorage.getMessengerFilesDir());

        if (rootDir.exists()) {
            MediaFileUtils.deleteDirectory(BottomNavigationMainUtil.knoxInfPath);
            MediaFileUtils.deleteDirectory(BottomNavigationMainUtil.tmpPath);
        } else {
            if (Logger4.isTraceEnabled()) {
                Logger4.logTrace("Directory is null. So can't delete directory.", TAG);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super marks the event as consumed, so no view receives
        // touches while the activity is paused.
        if (touchEnabled) {
            return super.dispatchTouchEvent(ev);
        } else {
            // ignore touch event while app is onPause
            return true;
        }
    }

    public final void handleNewVersion() {
        // first invocation after an upgrade
        if (AppConfig.isOffline) {
            Logger4.logError("Welcome to new version", TAG);
            AppUpdateChecker.clearLatestVersion();
            PolicyManager.getInstance().putValue(PolicyKey.APP_VERSION, AppConfig.versionName);

            deviceController.loadContactAndGroupList();
            mainPresenter.updateAfterUpgrade();
            mainPresenter.migrateAfterUpgrade();
            // Deleting the knox files runs on a plain background thread so it does not hold up the
            // rest of startup.
            new Thread(() -> BottomNavigationMainUtil.deleteKnoxFiles()).start();

            AppConfig.isOffline = false;
            mainPresenter.refreshAfterUpgrade();

            updateOldVersionState();

            saveContactTabs();

            logWithFallback(FileLogger.LogType.LIFECYCLE_LOG, "Ver", "New Version Installed", "GAS Exception", TAG);

            refreshDeviceIfNeededAction();

            String oldVersion = (String) PolicyManager.getInstance().getValue(PolicyKey.APP_OLD_VERSION);
            if (!TextUtils.isEmpty(oldVersion)) {
                try {
                    // Takes the text after the last dot of the stored old version as a number. For
                    // "1.0.22011500" that gives 22011500, which is below 22022800, so all media
                    // files are deleted. A non-numeric or out-of-range suffix throws, and the
                    // exception is caught and logged.
                    String buildDate = oldVersion.substring(oldVersion.lastIndexOf(".") + 1);
                    int oldAppVer = Integer.parseInt(buildDate);
                    if (oldAppVer < 22022800) {
                        MessengerStorage.deleteAllMediaFiles();
                    }
                } catch (Exception e) {
                    Logger4.logError("Exception :" + e, TAG);

                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (Logger4.isVerboseEnabled()) {
            Logger4.logWarning("onActivityResult, request : " + requestCode + " result : " + resultCode, TAG);
        }
        // 1001 comes from the SSO greeting screen, 5001 from the agreement or disclaimer screens,
        // and 5000 from LinkActivity.
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    TokenManager.getInstance().onPasswordChangeResult(BottomNavigationMainActivity.this);
                }
                break;
            case 5001:
                if (Logger4.isVerboseEnabled()) {
                    Logger4.logWarning("onActivityResult, REQ_AGREEMENT_UPDATE : " + resultCode, TAG);
                }

                if (resultCode == Activity.RESULT_OK) {
                    if (agreementDialog != null) {
                        agreementDialog.dismiss();
                    }
                    setNeedsAgreementUpdate(false);
                } else {
                    // Any non-OK agreement result finishes the activity and returns before the
                    // result is forwarded to the fragments.
                    finish();
                    return;
                }
                break;
            case 5000:
                if (Logger4.isVerboseEnabled()) {
                    Logger4.logWarning("onActivityResult, FROM_EXTERNAL : " + getIntent().getExtras(), TAG);
                }

                if (resultCode != Activity.RESULT_OK) {
                    finish();
                    return;
                } else {
                    // A successful link result is routed three ways: a shared portal file replaces
                    // the left container with ForwardFragment, a chat item opens a create-chat
                    // room, and anything else opens a chat room from the extras.
                    Intent returnIntent = intent;
                    if (returnIntent.getBooleanExtra("key_is_shared_file_from_portal", false)) {
                        Bundle bundle = returnIntent.getExtras();
                        ForwardFragment shareFileFragment = new ForwardFragment();
                        shareFileFragment.setArguments(bundle);
                        replaceLeftContainerFragment(shareFileFragment);
                    } else {
                        if (returnIntent.getBooleanExtra("has_chat_item", false)) {
                            Bundle bundle = returnIntent.getExtras();
                            CreateChatItem createChatItem = bundle.getParcelable("create_chat_item");
                            openFragment(ChatroomFragment.newInstanceForCreateChat(createChatItem));
                        } else {
                            openFragment(ChatroomFragment.newInstance(returnIntent.getExtras()));
                        }

                    }
                }
                break;

            default:
                break;
        }


        // Every fragment currently attached gets the same result, including those that did not
        // start the request.
        List<Fragment> fragements = getSupportFragmentManager().getFragments();
        for (Fragment fragement : fragements) {
            fragement.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Returns false, meaning not blocked, when the left container is empty. Otherwise it checks at
     * most the first three fragments, ignoring bottom sheets, and unblocks only when exactly one
     * remains and it is MainTabFragment. For example, MainTabFragment plus a sheet is not blocked,
     * but MainTabFragment plus ChatroomFragment is blocked.
     */
    @Override
    public boolean isNoticeBlocked() {
        if (null == getSupportFragmentManager().findFragmentById(getLeftContainerId())) {
            return false;
        }
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            List<Fragment> newFragments = new ArrayList<>();
            int listsize = Math.min(fragments.size(), 3);
            for (int i = 0; i < listsize; i++) {
                if (!(fragments.get(i) instanceof MessageBottomSheetDialog)) {
                    newFragments.add(fragments.get(i));
                }
            }

            boolean result = false;

            if (newFragments.size() == 1) {
                if (newFragments.get(0) instanceof MainTabFragment) {
                    result = true;

                }
            }
                Logger4.logWarning("isBottomNavigationUI() : " + result, TAG);
                return !result;
        }

        return true;


    }

    /**
     * Settings sync runs only on a version mismatch; the knoxTeams variant uses the Teams sync
     * instead of the normal one.
     */
    public final void initDeviceSettings() {
        if (BottomNavigationMainUtil.isVersionMismatch()) {
            if (AppVariant.knoxTeams) {
                mainPresenter.syncTeamsSettings();
            } else {
                mainPresenter.syncSettings();
            }
        }
    }

    /**
     * On first run only the language is stored. When it later changes, for example stored "en" and
     * device "ko", contacts and profile are reloaded and the new value stored. With the same
     * language and no stored EPID, only the profile is fetched.
     */
    public final void checkDeviceLanguage() {
        String deviceLanguage = getResources().getConfiguration().locale.getLanguage();
        String prevLanguage = (String) PolicyManager.getInstance().getValue(PolicyKey.LAST_DEVICE_LANGUAGE);
        String myEpid = SecurityPreferences2.getInstance().getValue(ConfigKey.PREF_EPID).toString();

        if (myEpid.isEmpty() && prevLanguage != null && prevLanguage.equalsIgnoreCase(deviceLanguage)) {
            deviceController.onFetchMyProfileInfo(false);
        }

        if (prevLanguage == null) {
            PolicyManager.getInstance().putValue(PolicyKey.LAST_DEVICE_LANGUAGE, deviceLanguage);
        } else {
            if (!prevLanguage.equalsIgnoreCase(deviceLanguage)) {
                deviceController.loadContactAndGroupList();
                deviceController.onFetchMyProfileInfo(false);
                PolicyManager.getInstance().putValue(PolicyKey.LAST_DEVICE_LANGUAGE, deviceLanguage);
            }
        }
    }

    public final void checkSsoSession() {
        if (SessionManager.isSsoAccessTokenEnabled()) {
            // The SSO version request is sent only when SSO access tokens are enabled; onCreate
            // also requires the SSO agent to be installed.
            mainPresenter.requestSsoVersion();
        }
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        final int count = fm.getBackStackEntryCount();
        if (count > 0) {
            // The top entry's name is used as a fragment tag. A BaseFragment2 handles back itself,
            // any other fragment is popped, and an empty stack goes to exit handling.
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(count - 1);
            Fragment topFragment = fm.findFragmentByTag(backEntry.getName());
            if (topFragment instanceof BaseFragment2) {
                ((BaseFragment2) topFragment).handleBackPress();
            } else {
                fm.popBackStack();
            }
        } else {
            handleExitPress();
        }
    }

    /**
     * While a critical upgrade is pending, a non-critical entry dismisses any visible upgrade
     * sheet and clears both critical flags, and a critical or null entry changes nothing. With no
     * critical upgrade pending, the entry goes to a new AppUpdateChecker built with this activity.
     */
    @Override
    public void showUpdateDialog(GetAppVersionEntry data) {

        try {
            if (upgradeCritical) {
                if (data != null && !data.critical) {
                    if (null != upgradeDialog) {
                        Dialog dialog = upgradeDialog.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            upgradeDialog.dismiss();
                        }
                    }
                    AppUpdateChecker.clearCriticalFlag();
                    upgradeCritical = false;
                }
            } else {
                final AppUpdateChecker updateHelper = new AppUpdateChecker(BottomNavigationMainActivity.this);
                updateHelper.handleVersionResponse(data);
            }
        } catch (Exception e) {
            Logger4.logError("UPR Exception : " + e, TAG);
        }
    }

    /**
     * The Teams-version counterpart of showUpdateDialog, with the same critical-flag handling and
     * a Teams-specific response handler.
     */
    @Override
    public void showTeamsVersion(GetAppVersionTeamsEntry data) {

        try {
            if (upgradeCritical) {
                if (data != null && !data.critical) {
                    if (null != upgradeDialog) {
                        Dialog dialog = upgradeDialog.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            Logger4.logError("onStart UPB.isShowing() " + dialog.isShowing(), TAG);
                            upgradeDialog.dismiss();
                        }
                    }
                    AppUpdateChecker.clearCriticalFlag();
                    upgradeCritical = false;
                }
            } else {
                final AppUpdateChecker updateHelper = new AppUpdateChecker(BottomNavigationMainActivity.this);
                updateHelper.handleTeamsVersionResponse(data);
            }
        } catch (Exception e) {
            Logger4.logError("UPR Exception : " + e, TAG);
        }
    }

    @Override
    public void showMessage(String agreedCountryCode) {
        // Opens the Brity disclaimer screen on the UI thread with the country code the caller
        // agreed to.
        runOnUiThread(() -> showBrityDisclaimer(agreedCountryCode));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created first because the agreement, upgrade and data-loading steps
        // below all call it.
        mainPresenter = new BottomMainPresenter(this);

        onNewIntentReceived();

        OnBoardingMainFragment.showIfNeeded(this);

        // Stores the resume-delta preference, which onUserLeaveHint also sets.
        PolicyManager.getInstance().putValue(PrefKey3.ON_RESUME_DELTA, true);
        membershipListener = new MembershipListener();
        MessagingEvents.getSharedHelper().register(membershipListener);
        MessageEvents.getEventBus().register(membershipListener);
        // The feed's sync manager is made here, on the main thread, before the tabs' chat-list sync asks for it on its
        // worker: its repository's query handler takes the looper of the thread that makes it.
        MyFeedSyncManager.getInstance();

        try {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            contactTabPrefs = ModuleManager.getInstance().getBuddyModule();

            // An unregistered user is sent to LauncherActivity and this activity finishes before
            // any other startup step. An exception in the lookups is only logged and startup
            // continues, so these fields can stay null.
            if (!lifeCycleModule.didRegister()) {
                startActivity(new Intent(this, LauncherActivity.class));
                finish();
                return;
            }
        } catch (Exception e) {
            if (Logger4.isErrorEnabled()) {
                Logger4.logError("MA oC: " + e.toString(), TAG);
            }
        }

        // These run in a fixed order: language check, then post-upgrade migration, then settings
        // sync, all before the agreement gates below.
        checkDeviceLanguage();
        handleNewVersion();
        initDeviceSettings();

        if (MigratoryUtils.checkSsoAgentInstalled()) {
            checkSsoSession();
        }
        // Exactly one gate applies. An enterprise session starts and startup continues, the
        // workspace path may stop at the agreement list, and otherwise the Teams path may stop at
        // the disclaimer.
        if (FeatureGate.isEnterpriseSession()) {
            mainPresenter.startEnterpriseSession();
        } else if (MigratoryUtils.shouldShowWorkspaceTab()) {
            if (checkSquareAvailable()) {
                return;
            }
        } else if (checkTeamsAvailable()) {
            return;
        }

        fetchMyProfileInfo();
        mainPresenter.loadMainData();

        // An auth error is handed to TokenManager instead of the service check; otherwise the
        // Square service check runs, with the Teams check added for the knoxTeams variant.
        if (BottomNavigationMainUtil.hasAuthError()) {
            TokenManager.getInstance().handleAuthError(this);
        } else {
            clearState();
            if (AppVariant.knoxTeams) {
                hideProgress();
            }
            // Deep links are routed only on a fresh creation, so recreating the activity after a
            // configuration change does not open the same link again.
            if (savedInstanceState == null) {
                BottomNavigationMainUtil.routeDeepLink(this, getIntent());
            }
        }

        // The sync notice appears when a workspace device is still unregistered or a stale Teams
        // device remains.
        if (isNewSquareDevice() || isDeviceRegisteredTeams()) {
            showDeviceSyncButton();
        }
    }

    @Override
    public void onDestroy() {
        // Both buses drop the listener before super.onDestroy, and isDestroyed is set afterwards,
        // so late callbacks see it and skip their dialogs.
        MessagingEvents.getSharedHelper().unregister(membershipListener);
        MessageEvents.getEventBus().unregister(membershipListener);
        super.onDestroy();
        Logger4.logWarning("onDestroy", TAG);
        isDestroyed = true;
        deleteTempDirectories();
    }

    @Override
    public void onNewIntentReceived() {
        // An intent with an appID is copied whole into LinkActivity, marked createchat and started
        // with request 5000, whose result opens a share or chat fragment.
        if (getIntent().hasExtra("appID")) {
            // navigates to LinkActivity
            Intent intent = new Intent(getIntent());
            intent.setClass(this, LinkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("createchat", true);
            startActivityForResult(intent, 5000);
        }

    }

    @Override
    public void clearState() {
        // Runs the Square service check on the UI thread.
        runOnUiThread(()->checkSquareService());
    }

    @Override
    public void onPause() {
        // Touch is disabled before super.onPause so no event gets through while the activity
        // pauses.
        touchEnabled = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        touchEnabled = true;

        // In the knoxMessenger variant, an active app with the SSO agent installed whose
        // first-execute flag is false shows the SSO greeting without back navigation. Its request
        // 1001 leads to the password-change handling.
        if (AppVariant.knoxMessenger) {
            boolean isFirst = (boolean) SsoDataSource.getInstance().getValue(SsoKey.SSO_FIRST_EXCUTE);
            Logger4.logWarning("TM_LOG_SSO First : " + isFirst, TAG);
            if (AppConfig.isActive && MigratoryUtils.checkSsoAgentInstalled() && !isFirst) {
                Logger4.logError("TM_LOG_SSO F-Start", TAG);
                logWithFallback(FileLogger.LogType.LIFECYCLE_LOG, "TM_LOG_SSO", "F-Start", "F-Start Exception", "TM_LOG_SSO");
                Intent intentForSSO = new Intent(this, SSOLoginGreetingActivity.class);
                intentForSSO.putExtra("disable_back", true);
                startActivityForResult(intentForSSO, 1001);
            }
        }

        if (AppVariant.cloudBuild) {
            // membership changed to regular member: notify and deregister
            SecurityPreferences2 prefsManager = SecurityPreferences2.getInstance();
            // The stored membership flag is read and cleared here, the same flag
            // MembershipListener clears, so the notice is shown at most once for each time it is
            // set.
            boolean needLogout = (Boolean) prefsManager.getValue(ConfigKey.TRANSFORM_TO_REGULAR_MEMBER);
            if (needLogout) {
                SecurityPreferences2.getInstance().putValue(ConfigKey.TRANSFORM_TO_REGULAR_MEMBER, false);
                final MessageBottomSheetDialog alertDialog = MessageBottomSheetDialog
                        .newWithTitleResIds(
                                R.string.login_title,
                                R.string.change_member_ship_error
                        );
                alertDialog.setCancelable(false);
                alertDialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok),
                        (dialog, which) -> onMembershipDialogOk(alertDialog, dialog, which));
                alertDialog.show(getSupportFragmentManager(), TAG);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Critical sheets are re-shown first. The app status check is then skipped while a
        // critical upgrade or agreement step is pending.
        showUpgradeOnStart();
        showSsoUpgradeOnStart();
        if (upgradeCritical || needsAgreementUpdate || ssoUpgradeCritical) {
            return;
        }
        mainPresenter.checkAppStatus();
        try {
            Logger4.logWarning("Check Applictaion", TAG);
            MigratoryUtils.checkSsoAgentInstalled();
        } catch (Exception e) {
            Logger4.logError("GAS Exception", TAG);
        }

    }

    @Override
    public void onUserLeaveHint() {
        // Marks the resume delta whenever the user leaves, matching the value set in onCreate.
        PolicyManager.getInstance().putValue(PrefKey3.ON_RESUME_DELTA, true);
        super.onUserLeaveHint();
    }

    @Override
    public void onAlertVibrationChanged() {
        deviceController.prepareSession();
    }

    @Override
    public void onDeviceUnlocked() {
        Logger4.logWarning("<MA>requestChangeActiveConnection", TAG);
        // The regular and Teams change-active requests are decided on their own; the Teams one
        // also needs the workspace tab.
        if (isChangeActiveUpdateDue()) {
            deviceController.requestChatAutoAllow();
        }
        if (MigratoryUtils.shouldShowWorkspaceTab() && isTeamsChangeActiveUpdateDue()) {
            deviceController.onTeamsChatAllow();
        }
    }

    public void showDeviceSyncButton() {
        try {
            // A failure to show the force-logout notice is logged and the activity goes on.
            NoticeDialogs.showForceLogoutDialog(getSupportFragmentManager(), this::refreshDeviceIfNeeded);
        } catch (Exception e) {
            Logger4.logException(e, TAG);
        }
    }

    /**
     * Handles an app update status. It returns when finishing or when a sheet with the upgrade tag
     * is attached, and dismisses a stale visible sheet. It shows a new sheet only for a needed
     * update while not destroyed or paused; otherwise it resets the paused flag.
     */
    @Override
    public void onUpdateResult(AppUpdateChecker.UpdateStatus status, String versionName) {

        if (Logger4.isErrorEnabled()) {
            Logger4.logError("UPR : " + status + ", D : " + isDestroyed + ", F : " + AppConfig.isPaused + ", " + upgradeDialog, TAG);
        }

        if (isFinishing()) {
            return;
        }

        if (getSupportFragmentManager().findFragmentByTag("mUpgradeBottomSheetDialog") != null) {
            Logger4.logError("UPR : showing ", TAG);
            return;
        }

        if (null != upgradeDialog) {
            Dialog dialog = upgradeDialog.getDialog();
            String stringDialog = "UPB. d " + dialog;
            Logger4.logError(stringDialog, TAG);
            if (dialog != null && dialog.isShowing()) {
                Logger4.logError("UPB.isShowing() " + dialog.isShowing(), TAG);
                upgradeDialog.dismiss();
            }
        }

        if (!AppUpdateChecker.UpdateStatus.NO_NEED.equals(status)
                && !isDestroyed
                && !AppConfig.isPaused) {
            try {
                // A CRITICAL status raises upgradeCritical before the sheet is built, so onStart
                // can bring it back if the user leaves.
                final boolean isCritical = AppUpdateChecker.UpdateStatus.CRITICAL.equals(status);
                if (isCritical) {
                    upgradeCritical = true;
                }
                // 1201 is the message code that comes back through activityHandler and is routed to
                // handleUpgradeResult.
                upgradeDialog = UpgradeDialog.create(BottomNavigationMainActivity.this,
                        isCritical,
                        versionName,
                        activityHandler,
                        1201,
                        10001,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Logger4.logError("UPR : onClick " + isCritical + ", " + which, TAG);
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // A positive click on a non-critical sheet pauses later update
                                    // sheets. A critical one starts the download progress only
                                    // when the market URL is not a Play Store details page; for a
                                    // Play URL nothing more happens here.
                                    if (!isCritical) {
                                        AppConfig.isPaused = true;
                                    }
                                    String markUrl = AppUpdateChecker.getMarketUrl2(CommonApplication.getAppContext());
                                    Logger4.logWarning("markUr DialogInterface" + markUrl, getTag());
                                    if (!markUrl.contains("play.google.com/store/apps/details") && isCritical) {
                                        setDownloadingUpgrade(BottomNavigationMainActivity.this, true);
                                        showProgress(getResources().getString(R.string.lifecycle_upgrade_downloading));
                                    }

                                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    // Declining a critical update clears notifications and leaves
                                    // the app; declining a non-critical one pauses later update
                                    // sheets.
                                    if (isCritical) {
                                        ChatNotiManager.getInstance().clearMsgNoti();
                                        startActivity(ProfileRestoreHelper.getFinishAppIntent(BottomNavigationMainActivity.this, getLifeCycleModule(BottomNavigationMainActivity.this).didRegister()));
                                    } else {
                                        AppConfig.isPaused = true;
                                    }
                                }
                            }
                        }
                );
                upgradeDialog.show(getSupportFragmentManager(), "mUpgradeBottomSheetDialog");
            } catch (Exception e) {
                if (Logger4.isErrorEnabled()) {
                    Logger4.logException(e, TAG);
                }
            }
        } else {
            // Clearing the paused flag on a no-update or skipped result lets a later update result
            // show its sheet again.
            AppConfig.setPaused(false);
        }
    }

    /**
     * SSO counterpart of onUpdateResult, with one extra early return when another screen covers
     * the main tab, a separate tag, and AppConfig.isBusy as its pause flag.
     */
    @Override
    public void onResult(AppUpdateChecker2.UpdateStatus status, String versionName) {
        if (Logger4.isErrorEnabled()) {
            Logger4.logError("SSO UPR : " + status + ", D : " + isDestroyed + ", F : " + AppConfig.isBusy + ", " + ssoUpgradeDialog, TAG);
        }

        if (isFinishing()) {
            return;
        }

        if (isNoticeBlocked()) {
            return;
        }

        if (getSupportFragmentManager().findFragmentByTag("mSSOUpgradeBottomSheetDialog") != null) {
            Logger4.logError("SSO UPR : showing ", TAG);
            return;
        }

        if (null != ssoUpgradeDialog) {
            Dialog dialog = ssoUpgradeDialog.getDialog();
            String stringDialog = "SSO UPB. d " + dialog;
            Logger4.logError(stringDialog, TAG);
            if (dialog != null && dialog.isShowing()) {
                Logger4.logError("SSO UPB.isShowing() " + dialog.isShowing(), TAG);
                ssoUpgradeDialog.dismiss();
            }
        }

        // Same gate as onUpdateResult, but keyed on AppConfig.isBusy. A positive click on a
        // non-critical SSO dialog sets that flag.
        if (!AppUpdateChecker2.UpdateStatus.NO_NEED.equals(status)
                && !isDestroyed
                && !AppConfig.isBusy) {
            try {
                final boolean isCritical = AppUpdateChecker2.UpdateStatus.CRITICAL.equals(status);
                if (isCritical) {
                    // A CRITICAL SSO status raises ssoUpgradeCritical, which showSsoUpgradeOnStart
                    // and onStart read.
                    ssoUpgradeCritical = true;
                }
                ssoUpgradeDialog = UpgradeDialog2.create(BottomNavigationMainActivity.this,
                        isCritical,
                        activityHandler,
                        1203,
                        (dialog, which) -> onSsoUpgradeDialogClick(isCritical, dialog, which)
                );
                ssoUpgradeDialog.show(getSupportFragmentManager(), "mSSOUpgradeBottomSheetDialog");
            } catch (Exception e) {
                if (Logger4.isErrorEnabled()) {
                    Logger4.logException(e, TAG);
                }
            }
        } else {
            // A no-update or skipped SSO result clears the busy flag so a later SSO result can
            // show its sheet.
            AppConfig.setBusy(false);
        }
    }

    /**
     * SSO counterpart of showUpdateDialog. A non-critical entry clears a pending critical SSO
     * state and dismisses its sheet; otherwise, with no critical SSO state pending, the entry goes
     * to a new AppUpdateChecker2.
     */
    @Override
    public void showAppVersion(GetAppVersionEntry data) {

        try {
            if (ssoUpgradeCritical) {
                if (data != null && !data.critical) {
                    if (null != ssoUpgradeDialog) {
                        Dialog dialog = ssoUpgradeDialog.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            ssoUpgradeDialog.dismiss();
                        }
                    }
                    AppUpdateChecker2.clearCriticalFlag();
                    ssoUpgradeCritical = false;
                }
            } else {
                final AppUpdateChecker2 updateChecker = new AppUpdateChecker2(BottomNavigationMainActivity.this);
                updateChecker.handleVersionEntry(data);
            }
        } catch (Exception e) {
            Logger4.logError("SSO UPR Exception : " + e, TAG);
        }
    }

}
