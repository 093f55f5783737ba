/*
 * Runs device-list fetches and device deregistrations on the inherited executor and reports
 * progress and results to a weakly held view. onCleared and onIdsChanged are the entry points;
 * each wraps a blocking request in a Runnable and submits it. Each worker sends a please-wait
 * string through onError before its request. In finally it calls onCancel whenever getView still
 * returns a view. The three modules are looked up once at construction and shared by both kinds of
 * task.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class DeviceManagementPresenter extends BackgroundExecutorBase implements ListenerCallbacks{

    public static final String TAG = "tn1";

    /**
     * Held weakly so the presenter does not keep the view reachable; it is read only through
     * getView.
     */
    public final WeakReference<DeviceListCallback> viewRef;
    public final ILifeCycleModule lifeCycleModule;
    public final NotificationSettingsApi gcmManager;
    public final ContactService mobileInstallManager;

    public DeviceManagementPresenter(DeviceListCallback callback) {
        viewRef = new WeakReference<>(callback);
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        gcmManager = ModuleManager.getInstance().getNotificationModule();
        mobileInstallManager = ModuleManager.getInstance().getBuddyModule();
    }

    /**
     * Runs on an executor thread and blocks until the request finishes. deviceIdList must be
     * non-empty because element 0 is read. An empty array throws, the catch reports it through
     * removeIds, and the finally block still calls onCancel.
     */
    private void deregisterDevices(long[] deviceIdList) {
        try {
            DeviceListCallback view = getView();
            if (view == null) {
                return;
            }

            // The please-wait string goes through onError as a progress notice before the blocking
            // work starts.
            view.onError(CommonApplication.getAppContext().getString(R.string.setting_webview_please_wait));
            boolean bisMyDevice = false;

            Logger.logWarning("deregisterDevice : " + deviceIdList[0], TAG);

            // The loop stops at the first id that equals the local device id.
            for (long deviceId : deviceIdList) {
                if (lifeCycleModule.getDeviceId().equals(deviceId)) {
                    bisMyDevice = true;
                    break;
                }
            }

            // Only when this device is among the ids are the client disconnected and push
            // registration removed, and both happen before the server call.
            if (bisMyDevice) {
                MigratoryUtils.disconnectSylaDorClient();
                gcmManager.deregisterGCM(null, -1);
            }

            // Only the first id drives the install-status update, and an id of 0 skips it; for
            // example, {5, 9} updates the status for 5 only.
            String deviceIdStr = "" + deviceIdList[0];

            if (!deviceIdStr.equals("0")) {
                mobileInstallManager.modifyMobileInstallStatus(null, -1, 0, deviceIdStr);
            }

            // Blocks this executor thread until the response arrives; an interruption or execution
            // failure lands in the catch, which calls removeIds.
            Future<?> response = lifeCycleModule.deregisterDevice(null, 2, deviceIdList);

            BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) response.get();

            // A null entry reports nothing except the final onCancel.
            if (entry != null) {
                // On failure, a 401 with an error body asks the view to refresh. An error body
                // containing that code goes to addIds, the same as success. Any other failure goes
                // to removeIds.
                if (!entry.isConnectionSuccess() || entry.getHttpResultCode() == HttpResultCode.ERROR) {
                    String restErrorObj = (String) entry.getHttpResponseErrorObject();
                    if (restErrorObj != null && entry.getHttpStatus() == 401) {
                        view.onRefresh();
                    } else {
                        if (restErrorObj != null && restErrorObj.contains("CFC-900006")) {
                            view.addIds(deviceIdList);
                        } else {
                            view.removeIds(deviceIdList);
                        }
                    }
                } else {
                    view.addIds(deviceIdList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            DeviceListCallback view = getView();
            if (view != null) {
                view.removeIds(deviceIdList);
            }
        } finally {
            DeviceListCallback view = getView();
            if (view != null) {
                view.onCancel();
            }
        }
    }

    /**
     * Blocking fetch of the device list. On success it hands the parsed entry to onResult; on
     * failure it picks a view action by error code or HTTP status.
     */
    private void fetchDeviceList() {
        try {
            DeviceListCallback view = getView();
            if (view == null) {
                return;
            }

            view.onError(CommonApplication.getAppContext().getString(R.string.setting_webview_please_wait));

            Future<?> response = lifeCycleModule.getDeviceList(null, 1);
            BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) response.get();

            if (entry != null) {
                if (!entry.isConnectionSuccess() || entry.getHttpResultCode() == HttpResultCode.ERROR) {
                    String restErrorMsg = (String) entry.getHttpResponseErrorObject();

                    // This error code cancels before showing the message, and the finally block
                    // calls onCancel a second time.
                    if (restErrorMsg != null && restErrorMsg.contains("BLUE-444401")) {
                        view.onCancel();
                        // Show email verification alert
                        view.onSelect(R.string.lifecycle_email_not_verified);
                    } else if (entry.getHttpStatus() == 401) {
                        // Unlike deregistration, a 401 here triggers a refresh even when there is
                        // no error body.
                        view.onRefresh();
                    } else {
                        // Other failures are only logged, and the view gets no result.
                        Logger.logError("REQUEST_DEVICE_LIST : " + restErrorMsg, TAG);
                    }
                } else {
                    view.onResult((GetDeviceListEntry) entry.getHttpResponseObject());
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; apart from onCancel, no view callback reports them.
            e.printStackTrace();
        } finally {
            // Runs after every outcome, including the early return and exceptions, as long as the
            // view is still enabled.
            if (getView() != null) {
                getView().onCancel();
            }
        }
    }

    @Override
    public void onCleared() {
        Logger.logWarning("getDeviceList", TAG);
        // Returns at once; the fetch runs later on the executor thread.
        getExecutor().execute(fetchTask());
    }

    @Override
    public void onIdsChanged(long[] deviceIds) {
        Logger.logWarning("deregisterDevice", TAG);
        // The lambda captures the array reference, so the caller must not change its contents
        // before the task runs.
        getExecutor().execute(deregisterTask(deviceIds));
    }

    /**
     * Returns the task that deregisters the devices.
     *
     * @param deviceIdList array of device IDs
     * @return the task that deregister the devices
     */
    public Runnable deregisterTask(long[] deviceIdList) {
        return () -> deregisterDevices(deviceIdList);
    }

    /**
     * Returns the task that fetches the device list.
     *
     * @return the task that fetch the device list
     */
    public Runnable fetchTask() {
        return () -> fetchDeviceList();
    }

    /**
     * Returns null when the view was collected or reports itself disabled, so every caller checks
     * for null before each use.
     */
    public final DeviceListCallback getView() {
        DeviceListCallback view = viewRef.get();
        if (view == null || !view.isEnabled()) {
            return null;
        }
        return view;
    }
}
