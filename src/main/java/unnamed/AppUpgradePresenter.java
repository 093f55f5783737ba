/*
 * Runs app version checks and upgrade work on the executor inherited from BackgroundExecutorBase
 * and pushes the results to a weakly held AppVersionView. fetchAppVersion and fetchAppVersionTeams
 * each queue a repository request, and the resulting WebResponse is handled within that same
 * queued task. startUpgrade queues downloadOrUpgrade. If the repository says an update is
 * required, it notifies the view and saves the file at the SecureStore path for the URL. Otherwise
 * it passes the version comparison code to handleUpgradeResult. The view is reached only through
 * getView, which yields null once the view is collected or detached. toggleDevOption flips the
 * developer option policy flags.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class AppUpgradePresenter extends BackgroundExecutorBase {
    public static final String TAG = "my5";

    /**
     * Held weakly so the presenter does not keep the view alive. Read it only through getView.
     */
    public WeakReference<AppVersionView> viewRef;
    /**
     * Set by the constructor to the LifeCycleRepository singleton. All version checks, comparisons
     * and file saving go through it.
     */
    public AppVersionService repository;

    /**
     * Only builds the task and captures the three arguments. startUpgrade is what hands it to the
     * executor.
     */
    public final Runnable createUpgradeTask(final String url, final String currentVersion,
                                       final String latestVersion) {
        return () -> downloadOrUpgrade(url, currentVersion, latestVersion);
    }

    private void downloadOrUpgrade(final String url, final String currentVersion, final String latestVersion) {
        // Decides on url and currentVersion alone. latestVersion matters only on the else branch,
        // in the comparison.
        if (repository.isUpdateRequired(url, currentVersion)) {
            if (getView() != null) {
                getView().notifyDataChanged();
            }

            // The target file's path comes from SecureStore for the same url, so the saved file
            // sits where that store expects it.
            final File file = new File(SecureStore.getInstance().getFilePath(url));
            repository.saveVersionFile(file);
        } else {
            // Of all result codes, only 4 makes handleUpgradeResult show an error.
            final int resultCode = repository.compareVersions(currentVersion, latestVersion, url);
            handleUpgradeResult(resultCode);
        }
    }

    /**
     * Returns null once the view is collected or no longer attached. The null checks in the
     * handlers then skip all UI updates.
     */
    public final AppVersionView getView() {
        AppVersionView view = viewRef.get();

        if (view == null || !view.isAttached()) {
            return null;
        }

        return view;
    }


    /**
     * Runs on the executor via fetchAppVersion, and the response is handled right away in the same
     * task.
     */
    private void requestAppVersion() {
        final WebResponse<GetAppVersionEntry> webResponse = repository.requestAppVersion();
        handleAppVersionResponse(webResponse);
    }

    private void requestAppVersionTeams() {
        final WebResponse<GetAppVersionTeamsEntry> webResponse = repository.requestAppVersionTeams();
        handleAppVersionTeamsResponse(webResponse);
    }


    /**
     * Order for an attached view: showNetworkError always runs first. A null or network-error
     * response then only hides progress. A non-success response with no body clears
     * update-required and shows an error. Anything else is shown as the version entry. For
     * example, a failed response whose error body contains the marker shows the email-not-verified
     * string.
     */
    public final void handleAppVersionResponse(final WebResponse<GetAppVersionEntry> webResponse) {
        if (getView() != null) {
            getView().showNetworkError();
            if (webResponse == null || webResponse.isNetworkError()) {
                getView().hideProgress();
                return;
            }
            // Both conditions must hold. A non-success response that still carries a body falls
            // through and is shown as a normal result.
            if (webResponse.getHttpResultCode() != HttpResultCode.SUCCESS && webResponse.getResponseBody() == null) {
                try {
                    getView().setUpdateRequired(false);
                    String e_message = webResponse.getErrorResponseBody();
                    // A substring match, so the marker is found anywhere in the error body.
                    if (e_message != null && e_message.contains("BLUE-444401")) { //BLUE444401
                        getView().showErrorCode(R.string.lifecycle_email_not_verified);
                    } else {
                        getView().showErrorCode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    }
                } catch (Exception e) {
                    // Exceptions from the view calls are logged by message only, and the method
                    // still returns without showing a version.
                    Logger2.logInfo(e.getMessage(), TAG);
                }
                return;
            }
            final GetAppVersionEntry responseBody = webResponse.getResponseBody();
            getView().showAppVersion(responseBody);
        }
    }

    /**
     * Progress is reset to 0 for every code. Only code 4 adds the download-manager-off error, and
     * 0–3, 5 and unknown codes do nothing more. Any exception is logged and swallowed.
     */
    public final void handleUpgradeResult(final int resultCode) {
        try {
            getView().setProgress(0);
            switch (resultCode) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 5:
                default:
                    break;
                case 4:
                    getView().showErrorCode(R.string.lifecycle_upgrade_fail_dowloadmanager_off);
                    break;

            }
            // The code is logged only when verbose logging is on, at warning level.
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("REQ_UPGRADE : " + resultCode, TAG);
            }
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), TAG);
        }
    }


    /**
     * Same sequence as handleAppVersionResponse, but it uses the teams entry and
     * showAppVersionTeams.
     */
    public final void handleAppVersionTeamsResponse(final WebResponse<GetAppVersionTeamsEntry> webResponse) {

        if (getView() != null) {
            getView().showNetworkError();
            if (webResponse == null || webResponse.isNetworkError()) {
                getView().hideProgress();
                return;
            }
            if (webResponse.getHttpResultCode() != HttpResultCode.SUCCESS && webResponse.getResponseBody() == null) {
                try {
                    getView().setUpdateRequired(false);
                    String e_message = webResponse.getErrorResponseBody();
                    if (e_message != null && e_message.contains("BLUE-444401")) { //BLUE444401
                        getView().showErrorCode(R.string.lifecycle_email_not_verified);
                    } else {
                        getView().showErrorCode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    }
                } catch (Exception e) {
                    Logger2.logInfo(e.getMessage(), TAG);
                }
                return;
            }
            final GetAppVersionTeamsEntry responseBody = webResponse.getResponseBody();
            getView().showAppVersionTeams(responseBody);
        }

    }

    /**
     * No request starts here. Work begins only when a fetch or startUpgrade method is called.
     */
    public AppUpgradePresenter(AppVersionView view) {
        viewRef = new WeakReference<>(view);
        repository = LifeCycleRepository.instance();
    }

    /**
     * Does nothing unless AppVariant.featureFlagI is true.
     */
    public void toggleDevOption() {
        if (!AppVariant.featureFlagI) {
            return;
        }

        // The stored value is cast to Boolean and unboxed, so it must hold a Boolean. Turning the
        // option off also clears four item flags. Turning it on sets only the master flag and
        // leaves the item flags as they are.
        if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.DEV_OPTION_ENABLE)) {
            PolicyManager.getInstance().putValue(PreferenceKey.DEV_OPTION_ENABLE, false);
            PolicyManager.getInstance().putValue(PreferenceKey.DEV_OPTION_ITEM_INVITE_AC, false);
            PolicyManager.getInstance().putValue(PreferenceKey.DEV_OPTION_ITEM_SHOW_VCHAT_LOG_VIEW, false);
            PolicyManager.getInstance().putValue(PreferenceKey.DEV_OPTION_ITEM_NOTICE_CALL_MEMBER, false);
            PolicyManager.getInstance().putValue(PreferenceKey.DEV_OPTION_ITEM_DEPT_TREE, false);
            if (getView() != null) {
                getView().showMessage(CommonApplication.getAppContext().getString(R.string.disable_devoption));
            }
        } else {
            PolicyManager.getInstance().putValue(PreferenceKey.DEV_OPTION_ENABLE, true);
            if (getView() != null) {
                getView().showMessage(CommonApplication.getAppContext().getString(R.string.enable_devoption));
            }
        }
    }

    /**
     * Queues the task and returns at once. The outcome reaches the view later.
     */
    public void startUpgrade(String url, String currentVersion, String latestVersion) {
        getExecutor().execute(createUpgradeTask(url, currentVersion, latestVersion));
    }

    public void fetchAppVersion() {
        getExecutor().execute(this::requestAppVersion);
    }

    public void fetchAppVersionTeams() {
        getExecutor().execute(this::requestAppVersionTeams);
    }
}
