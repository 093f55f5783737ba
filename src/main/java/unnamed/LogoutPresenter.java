/*
 * Runs logout and link-signature work on the executor from BackgroundExecutorBase and reports
 * results to a weakly held view. Each start method queues a Runnable that calls a private worker.
 * Logout first fetches the device list. A failed fetch, or one with at most one device, turns
 * mobile presence off and then deregisters the device; otherwise it deregisters directly. Every
 * view call goes through getView, so results are dropped once the view is gone or inactive.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;
import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;

import java.lang.ref.WeakReference;

public class LogoutPresenter extends BackgroundExecutorBase {
    public static final String TAG = "ha4";
    /**
     * Fixed at class load from AppVariant.featureFlagI, as 8 when the flag is set and 9 otherwise;
     * loadLinkSignature compares the requested link type against it.
     */
    public static final int shortenLinkType = AppVariant.featureFlagI ? 8 : 9;
    public final LinkSignatureApi signatureService;
    /**
     * Held weakly so the presenter's queued tasks do not keep a closed view reachable.
     */
    public final WeakReference<StatusEditView> viewRef;
    public final LifecycleApi deviceService;

    public LogoutPresenter(StatusEditView view) {
        viewRef = new WeakReference<>(view);
        signatureService = LinkSignatureProvider.getInstance();
        deviceService = ServerApiImpl.getInstance();
    }

    public void startLogoutCheck() {
        getExecutor().execute(createLogoutCheckTask());
    }

    public Runnable createLogoutCheckTask() {
        return () -> logoutByDeviceList();
    }

    private void logoutByDeviceList() {
        WebResponse<GetDeviceListEntry> response = deviceService.getDeviceList();
        // If the view is already gone, the fetched list is ignored and no logout request is sent.
        if (getView() == null) {
            return;
        }

        if (response.isNetworkError() || response.getHttpResultCode() != HttpResultCode.SUCCESS) {
            logoutPresenceMobile();
        } else {
            GetDeviceListEntry entry = response.getResponseBody();
            // A list of one device takes the presence-off path, which deregisters only if its own
            // request succeeds; two or more devices skip straight to deregistration.
            if (entry.deviceList.size() <= 1) {
                logoutPresenceMobile();
            } else {
                deregisterDevice();
            }
        }
    }

    public final void logoutPresenceMobile() {
        long[] ids = {ModuleManager.getInstance().getLifeCycleModule().getDeviceId()};
        // String concatenation gives the decimal device id, so an id of 0 becomes "0" and the
        // method returns before any request.
        String value = "" + ids[0];

        if(value.equals("0")){
            return;
        }

        // Only a network error stops the flow here; the HTTP result code of sendRequest is not
        // examined before deregistering.
        if (!deviceService.sendRequest(0, value).isNetworkError()) {
            Logger2.logError("Logout - presence mobile set off", TAG);

            // A failure while writing the lifecycle log is caught and logged, so it cannot prevent
            // the deregistration that follows.
            try {
                new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "Setting Logout - presence mobile set off");
            } catch (Exception e) {
                Logger2.logError("CAD Exception", "CAD");
            }

            deregisterDevice();
        }
    }

    public void startLinkSignature(int linkType) {
        getExecutor().execute(createLinkSignatureTask(linkType));
    }

    public Runnable createLinkSignatureTask(int linkType) {
        return () -> loadLinkSignature(linkType);
    }

    private void loadLinkSignature(int linkType) {
        WebResponse<GetLinkSignatureEntry> signatureResponse = signatureService.requestLinkSignature(String.valueOf(linkType));
        // A missing body shows an empty string on the view instead of a link.
        GetLinkSignatureEntry entry = signatureResponse.getResponseBody();
        String url;
        if (entry != null) {
            // An empty mobile_link_url falls back to down_url. The language query is added only
            // for the shorten link type, so for type 8 with the flag set, the chosen URL gets
            // MigratoryUtils.appendLanguageQuery applied.
            if (TextUtils.isEmpty(entry.mobile_link_url)) {
                url = entry.down_url;
            } else {
                url = entry.mobile_link_url;
            }

            if (linkType == LogoutPresenter.shortenLinkType) {
                url = MigratoryUtils.appendLanguageQuery(url);
            }

            if (getView() != null) {
                getView().showMessage(url);
            }
        } else {
            if (getView() != null) {
                getView().showMessage("");
            }
        }
    }

    public void startFeatureChangeLogout() {
        getExecutor().execute(createFeatureChangeTask());
    }

    public Runnable createFeatureChangeTask() {
        return () -> logoutAfterFeatureChange();
    }

    public final StatusEditView getView() {
        StatusEditView view = viewRef.get();
        // Returns null when the reference has been cleared or the view reports itself inactive, so
        // callers must check before each use.
        return view == null || !view.isActive() ? null : view;
    }

    private void logoutAfterFeatureChange() {
        long[] ids = {ModuleRegistry.getInstance().getLifecycleModule().getDeviceId()};

        // The same id array pattern as deregisterDevice, but through hideItems; on success the
        // lifecycle log is written and the view shows loading rather than being dismissed.
        if (!deviceService.hideItems(ids).isNetworkError()) {
            try {
                FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                fileLogger.writeInfo("CAD", "Setting Logout - teams device deregi by workspace feature change");
            } catch (Exception e) {
                Logger2.logError("CAD Exception", "CAD");
            }

            if (getView() != null) {
                getView().showLoading();
            }
        }
    }

    public final void deregisterDevice() {
        long[] ids = {ModuleManager.getInstance().getLifeCycleModule().getDeviceId()};

        // The view is dismissed only when removeItems returns without a network error; on a
        // network error nothing is reported to the view.
        if (!deviceService.removeItems(ids).isNetworkError()) {
            try {
                FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                fileLogger.writeInfo("CAD", "Setting Logout - device deregister");
            } catch (Exception e) {
                Logger2.logError("CAD Exception", "CAD");
            }


            if (getView() != null) {
                getView().onDismissed();
            }
        }
    }
}
