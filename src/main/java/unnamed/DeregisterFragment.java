/*
 * Shows the user's registered non-PC devices and lets them deregister one, then reacts to the
 * result for the device it runs on. DeregisterPresenterImpl drives it through the DeviceListView
 * callbacks, each of which passes its work to RunOnUiThread.runOnUiThread. The flow runs:
 * onViewCreated asks the presenter via onSelectionCleared, showDeviceList fills the list, a row
 * button opens the confirm dialog, and the confirm passes the id to onItemsDeleted. addDevices
 * then handles a success and removeDevices a failure. Several callbacks do something other than
 * their names say: showLoading hides the overlay and hideProgress opens the token-expired dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetDeviceListTeamsEntry;
import com.lansabex.common.entry.lifecycle.TeamsGetDeviceListInner;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.util.ArrayList;

public final class DeregisterFragment extends Fragment implements DeviceListView {
    /**
     * Used both as the log tag and as the fragment tag for every bottom sheet shown here.
     */
    public static final String TAG = DeregisterFragment.class.getSimpleName();
    public CustomLoadingView loadingView;
    public DeviceListAdapter adapter;
    public ListView deviceListView;
    /**
     * Ids in adapter row order, sized by the adapter constructor and filled by getView only as
     * rows are drawn. A row is drawn before its button can be tapped, so the clicked position is
     * always filled.
     */
    public long[] deviceIds;
    /**
     * Cleared at the start of every buildDeviceList call, so it holds only the latest result.
     */
    public DeviceItemList deviceList = new DeviceItemList();
    /**
     * Read from the activity intent in onCreate. It decides whether a deregister can hit this
     * device, whether the row is tagged as the current one, and whether the screen closes itself
     * once the count fits the limit.
     */
    public boolean isDeviceRegistered;
    /**
     * Parsed from a string setting, so a value that is not a number makes onCreate throw
     * NumberFormatException.
     */
    public int userDeviceLimit;
    public ItemSelectionListener presenter;
    public ITeamsLifeCycleModule lifeCycleModule;

    public DeregisterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity;
        // Without an activity the flag keeps its default of false, and the screen acts as if this
        // device were not registered.
        if ((activity = getActivity()) != null)
            isDeviceRegistered = activity.getIntent().getExtras().getBoolean("DEREGISTER_IS_DEVICE_REGISTERED");

        userDeviceLimit = Integer.parseInt(FeatureSettings.getUserDeviceLimitation());

        lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        presenter = new DeregisterPresenterImpl(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.layout_lifecycle_auth_device_deregister, container, false);
        loadingView = view.findViewById(R.id.loading_view);

        TextView information = view.findViewById(R.id.information);
        information.setText(String.format(getString(R.string.lifecycle_user_device_limitation_policy_info), userDeviceLimit));

        deviceListView = view.findViewById(R.id.device_list);

        ImageButton backButton = view.findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(view1 -> {
            onBackClicked(view1);
        });

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load through the presenter. The same call is made again after a device
        // other than this one is deregistered.
        presenter.onSelectionCleared();
    }

    @Override
    public void showDeviceList(final GetDeviceListTeamsEntry result) {
        // Answers the device-list request.
        RunOnUiThread.runOnUiThread(() -> doAfterGetDeviceList(result));
    }

    @Override
    public void addDevices(final long[] deviceIds) {
        // Despite its name, this is the success path of a deregister request, carrying the ids
        // that were sent.
        RunOnUiThread.runOnUiThread(() -> doAfterTeamsDeregisterDevice(deviceIds));
    }

    @Override
    public void removeDevices(final long[] deviceId) {
        // The failure path of a deregister request; the ids are kept so Retry can send them again.
        RunOnUiThread.runOnUiThread(() -> showDeregisterFailedDialog(deviceId));
    }

    @Override
    public void showMessage(final String message) {
        RunOnUiThread.runOnUiThread(() -> setLoadingMessage(message));
    }

    @Override
    public void showErrorCode(final int messageId) {
        RunOnUiThread.runOnUiThread(() -> showResourceToast(messageId));
    }

    @Override
    public boolean isLoading() {
        // True only while the fragment is attached to an activity and not being removed. No
        // loading state is checked.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void showLoading() {
        // Hides the loading overlay.
        RunOnUiThread.runOnUiThread(() -> hideLoadingOverlay());
    }

    @Override
    public void hideProgress() {
        // Opens the token-expired dialog.
        RunOnUiThread.runOnUiThread(() -> showAuthTokenExpiredDialog());
    }

    private void doAfterTeamsDeregisterDevice(final long[] deviceId) {
        // Only deviceId[0] is ever read here, so an empty array throws.
        Logger2.logWarning("doAfterTeamsDeregisterDevice : " + deviceId[0], TAG);
        Logger2.logWarning("doAfterTeamsDeregisterDevice isDeviceRegister : " + isDeviceRegistered, TAG);

        if (isDeviceRegistered) {
            // deviceId[0] is boxed to a Long for this equals call against the module's id for this
            // device.
            if (lifeCycleModule.getDeviceId()
                               .equals(deviceId[0])) { //current device

                try {
                    FileLogger fanalytics = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                    fanalytics.writeInfo("CAD", "DDF Do After");
                } catch (Exception e) {
                    Logger2.logError("CAD Exception", "CAD");
                }

                // If a clear task is already running, nothing is started and the overlay stays up.
                if (!ClearAllDataTask.isRunning()) {
                    Logger2.logError("TM_LOG_CAD", "DDF Do After");
                    // When the clear finishes, the app is restarted if still attached; otherwise a
                    // failed toast is shown. The overlay is hidden in both cases.
                    new ClearAllDataTask(getActivity(), finished -> {
                        if (finished) {
                            if (getActivity() != null) {
                                ProfileRestoreHelper.killAndStartAppWithToast(getActivity(), null);
                            }
                        } else {
                            ToastUtil.showResToastDedup(getContext(), R.string.failed);
                        }
                        showLoading();
                    }).execute();
                }

            } else {
                // Another device was removed, so the list is requested again through the
                // presenter.
                presenter.onSelectionCleared();
            }
        } else {
            // When this device is not registered, any successful removal ends the screen with
            // RESULT_OK.
            showLoading();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    private void doAfterGetDeviceList(final GetDeviceListTeamsEntry result) {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("doAfterTeamsGetDeviceList : " + result, TAG);
        // The overlay is hidden even when result is null or the fragment has detached, in which
        // case nothing else happens.
        showLoading();
        if (result != null && getActivity() != null) {
            adapter = new DeviceListAdapter(buildDeviceList(result), getActivity());
            deviceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            deviceListView.setAdapter(adapter);
            // Checks the second row, index 1; the current device is moved to index 0 by
            // buildDeviceList.
            deviceListView.setItemChecked(1, true);

            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("doAfterTeamsGetDeviceList2 isDeviceRegister : " + isDeviceRegistered + ", " + "getCount :" + adapter.getCount() + ", " + "mUserDeviceLimitation : " + userDeviceLimit, TAG);

            // The count excludes PC devices. For example, with a limit of 3 and three non-PC
            // devices, 3 <= 3 holds and the screen closes, since no removal is needed.
            if (isDeviceRegistered && adapter.getCount() <= userDeviceLimit) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    /**
     * Returns the shared deviceList instance, not a copy. A rebuild therefore also changes the
     * list seen by any adapter built earlier.
     */
    public final DeviceItemList buildDeviceList(GetDeviceListTeamsEntry result) {
        deviceList.items.clear();
        for (int i = 0; i < result.deviceList.size(); i++) {
            DeviceItem deviceItem = new DeviceItem();
            // Any type containing the lowercase substring "pc" is skipped, so it gets no row and
            // no id.
            if (! result.deviceList.get(i).deviceType.contains("pc")) {
                TeamsGetDeviceListInner item = result.deviceList.get(i);
                deviceItem.deviceId = item.deviceServerID;
                deviceItem.date = item.date;
                deviceItem.model = item.model;

                // The current device goes to index 0, and whatever was first moves to the end. For
                // example, after A and B comes current C: add A gives [A,B,A], then set(0,C) gives
                // [C,B,A].
                if (lifeCycleModule.getDeviceId().equals(result.deviceList.get(i).deviceServerID)) {
                    if (deviceList.items.isEmpty()) {
                        if (Logger2.isVerboseEnabled())
                            Logger2.logWarning("removePCItem isEmpty()", TAG);
                        deviceList.items.add(deviceItem);
                    } else {
                        if (Logger2.isVerboseEnabled())
                            Logger2.logWarning("removePCItem change : " + i, TAG);
                        deviceList.items.add(deviceList.items.get(0));
                        deviceList.items.set(0, deviceItem);
                    }
                } else {
                    if (Logger2.isVerboseEnabled())
                        Logger2.logWarning("remove PC & Teams Item add : " + i, TAG);
                    deviceList.items.add(deviceItem);
                }
            }
        }
        return deviceList;
    }

    public final void showDeregisterConfirmDialog(int itemPosition) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.lifecycle_connected_deregister);
        dialog.setFooterResId(R.string.lifecycle_auth_deregister_caution);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);

        // The check button, labelled deregister, confirms. The positive button is labelled cancel
        // and only dismisses.
        dialog.setCheckButtonRes(R.string.lifecycle_connected_deregister, (dialog1, which) -> onConfirmDeregisterClicked(dialog, itemPosition, dialog1, which));
        dialog.setPositiveButton(R.string.btn_cancel, (dialog1, which) -> onCancelConfirmDialog(dialog, dialog1, which));
        // The overlay is hidden before the sheet appears, so it does not cover the dialog.
        showLoading();

        dialog.show(getChildFragmentManager(), TAG);
    }

    private void onConfirmDeregisterClicked(MessageBottomSheetDialog dialog, int itemPosition, DialogInterface dialog1, int which) {
        dialog.dismiss();
        long[] deviceId = new long[1];

        // -1 means no row was chosen, and then no request is sent.
        if (itemPosition != -1) {
            if (getActivity() != null)
                this.showMessage(getActivity().getString(R.string.setting_webview_please_wait));
            // device id at the selected position
            deviceId[0] = deviceIds[itemPosition];
            presenter.onItemsDeleted(deviceId);
        }
    }

    /**
     * Static because it only needs the sheet it closes.
     */
    public static void onCancelConfirmDialog(MessageBottomSheetDialog dialog, DialogInterface dialog1, int which) {
        dialog.dismiss();
    }

    private void hideLoadingOverlay() {
        loadingView.hide();
    }

    private void onBackClicked(View view) {
        getActivity().finish();
    }

    private void showResourceToast(int messageId) {
        ToastUtil.showToast(getContext(), messageId);
    }

    private void showDeregisterFailedDialog(long[] deviceId) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(com.lansabex.docviewer.R.string.pop_up_attention);
        dialog.setFooterResId(R.string.lifecycle_auth_dereigster_failed);
        // Retry sends the same id array again, which leads back to addDevices or removeDevices.
        dialog.setCheckButtonRes(R.string.auth_btn_retry, (dialog1, which) -> onRetryDeregisterClicked(dialog, deviceId, dialog1, which));
        dialog.setPositiveButton(com.lansabex.docviewer.R.string.dialog_cancel, (dialog1, which) -> onCancelFailedDialog(dialog, dialog1, which));
        showLoading();

        dialog.show(getChildFragmentManager(), TAG);
    }

    private void onRetryDeregisterClicked(MessageBottomSheetDialog dialog, long[] deviceId, DialogInterface dialog1, int which) {
        dialog.dismiss();

        this.showMessage(getActivity().getString(R.string.setting_webview_please_wait));
        presenter.onItemsDeleted(deviceId);

    }

    public static void onCancelFailedDialog(MessageBottomSheetDialog dialog, DialogInterface dialog1, int which) {
        dialog.dismiss();
    }

    private void showAuthTokenExpiredDialog() {
        showLoading();
        String emailId = lifeCycleModule.getEmailId();
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        // The title is formatted with the account id from the lifecycle module.
        dialog.setTitle(getString(R.string.pop_up_id, emailId));
        dialog.setScrollable(false);
        dialog.setFooterResId( R.string.lifecycle_dilaog_auth_token_expired);
        // Inside this listener the parameter named dialog hides the outer sheet, so the
        // DialogInterface passed in is the one dismissed.
        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    FileLogger fanalytics = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                    fanalytics.writeInfo("CAD", "ADLF Expire");
                } catch (Exception e) {
                    Logger2.logError("CAD Exception", "CAD");
                }
                dialog.dismiss();
                // Ends with result code 1 rather than the RESULT_OK used by the other exits.
                getActivity().setResult(1);
                getActivity().finish();
            }
        });
        dialog.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // This parameter has a different name, so dialog here is the outer sheet captured
                // from the method.
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), TAG);
    }

    private void setLoadingMessage(final String message) {
        loadingView.showMessage(message);
    }

    /**
     * The argument bundle is empty; onCreate reads its flag from the activity intent instead.
     */
    public static DeregisterFragment newInstance() {
        Bundle args = new Bundle();
        DeregisterFragment fragment = new DeregisterFragment();

        fragment.setArguments(args);

        return fragment;
    }

    public static class DeviceItem {
        /**
         * Boxed Long. getView unboxes it into deviceIds, so a null id throws there.
         */
        public Long deviceId;
        public String date;
        public String model;
    }

    public static class DeviceItemList {
        public ArrayList<DeviceItem> items;

        public DeviceItemList() {
            items = new ArrayList<>();
        }
    }

    /**
     * Inner class: it writes the fragment's deviceIds and reads isDeviceRegistered and
     * lifeCycleModule directly.
     */
    public class DeviceListAdapter extends BaseAdapter {
        public DeviceItemList deviceList;
        public LayoutInflater inflater;

        public DeviceListAdapter(DeviceItemList deviceList, Context context) {
            inflater = LayoutInflater.from(context);
            this.deviceList = deviceList;
            // Resets deviceIds to zeros at the new item count, so ids from an older list are
            // dropped.
            deviceIds = new long[getCount()];
        }


        @Override
        public int getCount() {
            return deviceList.items.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; it is not the device id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused.
            View view = inflater.inflate(R.layout.layout_lifecycle_dereigster_list_item, parent, false);

            TextView titleView = view.findViewById(io.adaptivecards.R.id.title);
            TextView summaryView = view.findViewById(R.id.summary);
            TextView summaryView2 = view.findViewById(R.id.summary2);

            DeviceItem item = deviceList.items.get(position);

            summaryView2.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.skin_color));

            titleView.setText(item.model);
            String date = item.date;
            if (date != null) {
                // Drops everything from the last colon, so "12:34:56" shows as "12:34". A date
                // with no colon makes substring(0, -1) throw.
                date = date.substring(0, date.lastIndexOf(":"));
                summaryView.setText(getResources().getString(R.string.lifecycle_user_device_date) + " " + date);
            }
            if (isDeviceRegistered &&
                    lifeCycleModule.getDeviceId().equals(item.deviceId)) {
                summaryView2.setText(" (" + getResources().getString(R.string.lifecycle_connected_current_device) + ")");
                summaryView2.setVisibility(View.VISIBLE);
            }

            // Recording the id here is what lets onConfirmDeregisterClicked map the clicked
            // position back to a device.
            deviceIds[position] = item.deviceId;
            ImageButton btn = view.findViewById(R.id.btn_deregister);
            btn.setOnClickListener(view1 -> onDeregisterClicked(position, view1));

            return view;
        }

        private void onDeregisterClicked(int position, final View view1) {
            showDeregisterConfirmDialog(position);
        }
    }
}
