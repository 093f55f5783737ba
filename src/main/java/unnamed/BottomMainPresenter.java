/*
 * Runs the main screen's startup and upgrade server calls off the UI thread and reports their
 * results to the screen. Each public method queues one private handler on the executor; the
 * handler calls the lifecycle API synchronously, logs and stops on a network error, and otherwise
 * notifies the screen if getView still returns it. checkAppStatus chains two calls, feature policy
 * then app version, for whichever product variant runs. The handlers keep no mutable state of
 * their own; only the view reference and the API instance are shared.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerEntry;
import com.lansabex.common.network.http.WebResponse;

import java.lang.ref.WeakReference;

/**
 * Presenter of the bottom-navigation main screen. Every entry point queues its server calls on the
 * background executor; each call blocks there until its reply arrives, and the results go to the
 * screen only through getView().
 */
public class BottomMainPresenter extends BackgroundExecutorBase implements MainPresenter {
    public static final String TAG = "BottomMainPresenter";

    /**
     * Held weakly so that a pending request does not keep the screen alive.
     */
    public final WeakReference<AppVersionView2> viewRef;
    /**
     * The ServerApiImpl instance, seen through its Teams lifecycle interface.
     */
    public final LifecycleApi.LifecycleTeamsApi model;

    public BottomMainPresenter(AppVersionView2 view) {
        this.viewRef = new WeakReference<>(view);
        this.model = ServerApiImpl.getInstance();
    }

    /**
     * Null when the screen was collected or is finishing.
     */
    public final AppVersionView2 getView() {
        AppVersionView2 view = viewRef.get();
        // isPlaying is the liveness test: a view that is still referenced but not playing is
        // treated as gone and its callbacks are skipped.
        return (view != null && view.isPlaying()) ? view : null;
    }

    @Override
    public void requestAgreementList() {
        executor().execute(this::handleAgreementList);
    }

    @Override
    public void requestSsoVersion() {
        executor().execute(this::handleSsoVersion);
    }

    @Override
    public void checkAppStatus() {
        executor().execute(this::handleAppStatus);
    }

    @Override
    public void startEnterpriseSession() {
        executor().execute(this::handleDisclaimer);
    }

    @Override
    public void loadMainData() {
        executor().execute(this::handleMainData);
    }

    /**
     * syncSettings and syncTeamsSettings run the same version handlers that checkAppStatus ends
     * with, but without the policy call first.
     */
    @Override
    public void syncSettings() {
        executor().execute(this::handleAppVersion);
    }

    @Override
    public void syncTeamsSettings() {
        executor().execute(this::handleTeamsVersion);
    }

    @Override
    public void updateAfterUpgrade() {
        executor().execute(this::handleUpdateAfterUpgrade);
    }

    /**
     * The three upgrade entry points run separate handlers: device info, emoticon list and VIP
     * alarm list.
     */
    @Override
    public void migrateAfterUpgrade() {
        executor().execute(this::handleEmoticonList);
    }

    @Override
    public void refreshAfterUpgrade() {
        executor().execute(this::handleVipAlarmList);
    }

    /**
     * The module stores the agreement list; the screen then opens the agreement list screen.
     */
    private void handleAgreementList() {
        WebResponse response = model.getAgreementListTeams();
        if (response.isNetworkError()) {
            Logger2.logWarning("getAgreementList : " + response.getErrorResponseBody(), TAG);
            return;
        }
        // Any reply for which isNetworkError is false reaches the view as showError; only network
        // failures are logged.
        if (getView() != null) getView().showError();
    }

    private void handleSsoVersion() {
        WebResponse<GetAppVersionEntry> response = model.getSsoAgentVersion();
        if (response.isNetworkError()) {
            Logger2.logWarning("getSsoAgentVersion : " + response.getErrorResponseBody(), TAG);
            return;
        }
        if (getView() != null) getView().showAppVersion(response.getResponseBody());
    }

    /**
     * The service policy is checked first, then the app version, each for the product that runs.
     */
    private void handleAppStatus() {
        // AppVariant.knoxTeams selects both the policy call and the version call; a policy network
        // error only skips the view notification, and the version check still runs.
        if (AppVariant.knoxTeams) {
            WebResponse policy = model.getFeaturePolicyTeams();
            if (!policy.isNetworkError() && getView() != null) getView().hideProgress();
            handleTeamsVersion();
        } else {
            WebResponse policy = model.getFeaturePolicy();
            if (!policy.isNetworkError() && getView() != null) getView().clearState();
            handleAppVersion();
        }
    }

    private void handleAppVersion() {
        WebResponse<GetAppVersionEntry> response = model.getAppVersion();
        if (response.isNetworkError()) {
            Logger2.logWarning("getAppVersion : " + response.getErrorResponseBody(), TAG);
            return;
        }
        if (getView() != null) getView().showUpdateDialog(response.getResponseBody());
    }

    private void handleTeamsVersion() {
        WebResponse<GetAppVersionTeamsEntry> response = model.getAppVersionTeams();
        if (response.isNetworkError()) {
            Logger2.logWarning("getAppVersionTeams : " + response.getErrorResponseBody(), TAG);
            return;
        }
        if (getView() != null) getView().showTeamsVersion(response.getResponseBody());
    }

    /**
     * An updated disclaimer must be agreed again: the screen opens it with the agreed country.
     */
    private void handleDisclaimer() {
        WebResponse<GetDisclaimerEntry> response = model.getDisclaimer();
        // A missing body is handled like a network error, since updated is read from it below.
        if (response.isNetworkError() || response.getResponseBody() == null) {
            Logger2.logWarning("getDisclaimer : " + response.getErrorResponseBody(), TAG);
            return;
        }
        // Boolean.TRUE.equals makes a null updated count as not updated; only true marks the
        // disclaimer updated and sends the agreed country code to the view.
        if (Boolean.TRUE.equals(response.getResponseBody().updated)) {
            DisclaimerManager.setUpdated(true);
            if (getView() != null) getView().showMessage(AgreementStore.getCountryCode());
        }
    }

    private void handleMainData() {
        // The member count reply is not passed on; only a network error leaves a trace, in the
        // log.
        WebResponse response = model.getAllMemberCount();
        if (response.isNetworkError()) {
            Logger2.logWarning("getAllMemberCount : " + response.getErrorResponseBody(), TAG);
        }
    }

    /**
     * The server learns the new client version and device information.
     */
    private void handleUpdateAfterUpgrade() {
        // setCompatibility runs first and its result is not checked; then the device info update
        // is sent, and only its network error is logged.
        model.setCompatibility();
        WebResponse response = model.updateDeviceInfo();
        if (response.isNetworkError()) {
            Logger2.logWarning("updateDeviceInfo : " + response.getErrorResponseBody(), TAG);
        }
    }

    private void handleEmoticonList() {
        WebResponse response = model.getEmoticonList();
        if (response.isNetworkError()) {
            Logger2.logWarning("getEmoticonList : " + response.getErrorResponseBody(), TAG);
        }
    }

    private void handleVipAlarmList() {
        // Called on ServerApiImpl.getInstance() instead of through the model field.
        WebResponse response = ServerApiImpl.getInstance().getVipAlarmList2();
        if (response.isNetworkError()) {
            Logger2.logWarning("getVipAlarmList : " + response.getErrorResponseBody(), TAG);
        }
    }
}
