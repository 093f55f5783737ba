/*
 * Presents a device list screen. Selection callbacks queue background runnables on the inherited
 * executor. Those runnables ask the lifecycle module for the device list or for deregistration,
 * block on the returned future, and push the outcome to the view. The view is held weakly and is
 * reached only through getView, which also yields null unless the view reports loading, so a
 * closed or idle screen ends a task quietly. Both task bodies finish by calling showLoading on the
 * view if getView still returns it.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetDeviceListTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.lang.ref.WeakReference;

/**
 * Presenter that loads the user's device list and deregisters devices.
 *
 */
public class DeregisterPresenterImpl extends BackgroundExecutorBase implements ItemSelectionListener
{
    public static final String TAG = "og6";
    public final WeakReference<DeviceListView> viewRef;
    public final ITeamsLifeCycleModule lifeCycleModule;
    public final NotificationController notificationController;
    public final ProfileDataSource profileDataSource;

    /**
     * Runs on the executor thread. An empty array fails at the first index access; that exception,
     * like any other here, is only printed, and the finally block still runs.
     */
    private void deregisterDevices(final long[] deviceIdList) {
        try {
            final DeviceListView view = getView();
            if (view == null) {
                return;
            }
            view.showMessage(CommonApplication.getAppContext().getString(R.string.setting_webview_please_wait));
            Logger2.logWarning("deregisterTeamsDevice : " + deviceIdList[0], TAG);

            // When the current device is among the ids being removed, its messaging client is
            // disconnected and its push registration dropped before the server call.
            boolean containsThisDevice = false;
            for(final long deviceId : deviceIdList) {
                if(this.lifeCycleModule.getDeviceId().equals(deviceId)) {
                    containsThisDevice = true;
                    break;
                }
            }

            if(containsThisDevice) {
                MigratoryUtils.disconnectSylaDorClient();
                this.notificationController.deregisterGCM(null, -1);
            }


            // Only the first id is used for the install-status update. An id of 0 skips the
            // update, and so does the enabled feature flag.
            String strDeviceId = "" + deviceIdList[0];
            if(!strDeviceId.equals("0") && !FeatureFlags.isVcTreeFeatureEnabled()){
                this.profileDataSource.modifyMobileInstallStatus(null, -1, 0, strDeviceId);
            }

            //deregister the device's id.
            final BlueHttpTextResponseEntry result = this.lifeCycleModule.deregisterDevice(null,
                    2,
                    deviceIdList).get();
            // A null result reaches the view only through the finally block. On failure, a 401
            // with an error body only hides progress, and a body containing the given code is
            // handled like success. Anything else removes the ids from the view.
            if (result != null) {
                if (result.isConnectionSuccess() && result.getHttpResultCode() != HttpResultCode.ERROR) {
                    view.addDevices(deviceIdList);
                } else {
                    // The error object is cast to String, so an object of another type throws here
                    // and is printed by the catch.
                    final String response = (String) result.getHttpResponseErrorObject();
                    if (response != null && result.getHttpStatus() == 401) {
                        view.hideProgress();
                    } else if(response != null && response.contains("CFC-900006")) {
                        view.addDevices(deviceIdList);
                    } else {
                        view.removeDevices(deviceIdList);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (getView() != null) {
                getView().showLoading();
            }
        }
    }


    /**
     * Follows the same shape as deregisterDevices: stop when getView yields null, show a wait
     * message, block on the future, then route by result.
     */
    private void requestDeviceList() {
        try {
            final DeviceListView view = getView();
            if (view == null) {
                return;
            }
            view.showMessage(CommonApplication.getAppContext().getString(R.string.setting_webview_please_wait));
            final BlueHttpTextResponseEntry result = this.lifeCycleModule.getDeviceList(null,
                                                                                        1).get();
            if (result != null) {
                if (result.isConnectionSuccess() && result.getHttpResultCode() != HttpResultCode.ERROR) {
                    final GetDeviceListTeamsEntry response = ((GetDeviceListTeamsEntry) result.getHttpResponseObject());
                    view.showDeviceList(response);
                } else {
                    // Unverified e-mail error code
                    final String response = (String) result.getHttpResponseErrorObject();
                    // The body check comes before the status check, so an unverified e-mail body
                    // shows its error even on a 401. A 401 without that body only hides progress,
                    // and other failures are just logged.
                    if (response != null && response.contains("BLUE-444401")) {
                        view.showLoading();
                        view.showErrorCode(R.string.lifecycle_email_not_verified);
                    } else if (result.getHttpStatus() == 401) {
                        view.hideProgress();
                    } else {
                        Logger2.logError("REQUEST_DEVICE_LIST : " + response, TAG);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (getView() != null) {
                getView().showLoading();
            }
        }
    }

    /**
     * Dependencies come from the ModuleRegistry singleton at construction. The view is kept in a
     * WeakReference so the presenter does not keep it reachable.
     */
    public DeregisterPresenterImpl(final DeviceListView view) {
        this.viewRef = new WeakReference<>(view);
        this.lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        this.notificationController = ModuleRegistry.getInstance().getNotificationModule();
        this.profileDataSource = ModuleRegistry.getInstance().getBuddyModule();
    }

    /**
     * This method creates  deregister task.
     *
     * @param deviceIdList device id list to delete.
     * @return task
     */
    public Runnable createDeregisterTask(final long[] deviceIdList) {
        // The runnable captures the array reference itself, so any change the caller makes to the
        // array before the task runs is seen by the task.
        return new Runnable() {
            @Override
            public void run() {
                deregisterDevices(deviceIdList);
            }
        };
    }


    // 장비 목록 불러오는 부분
    /**
     * This method creates  Device List task.
     */
    public Runnable createDeviceListTask() {
        return new Runnable() {
            @Override
            public void run() {
                requestDeviceList();
            }
        };
    }

    /**
     * This method returns the view.
     *
     * @return view
     */
    public final DeviceListView getView() {
        // Returns null when the view has been collected or reports that it is not loading; callers
        // treat both cases the same way and stop.
        DeviceListView view = this.viewRef.get();
        if (view == null || !view.isLoading()) {
            view = null;
        }
        return view;
    }

    @Override
    public void onSelectionCleared() {
        Logger2.logWarning("getTeamsDeviceList", TAG);
        // Clearing the selection reloads the list on the executor rather than on the calling
        // thread.
        getExecutor().execute(createDeviceListTask());
    }

    // 장비 삭제
    @Override
    public void onItemsDeleted(long[] deviceId) {
        Logger2.logWarning("deregisterTeamsDevice", TAG);
        // The ids go straight into a deregister task; see deregisterDevices for what happens with
        // an empty array.
        getExecutor().execute(createDeregisterTask(deviceId));
    }
}
