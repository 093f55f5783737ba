/*
 * Shows a list of the user's devices and lets them deregister one, within a per-user device limit
 * read from configuration. The fragment builds a DeviceManagementPresenter with itself as the
 * DeviceListCallback, and every callback method posts a small Runnable through RunOnUiThread, so
 * list, dialog and loading-view work runs on the UI thread. A device list arrives in
 * handleDeviceList, is filtered and reordered by removePcAndTeamsItems, and is shown through
 * DeviceListAdapter, which also fills mDeviceIds by row position. Tapping a row's button opens a
 * confirmation sheet that passes that row's id to the presenter, and the outcome comes back
 * through addIds or removeIds.
 */
package unnamed;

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
import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListInner;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.squaremessenger.R;

public final class DeregisterDeviceFragment extends Fragment implements DeviceListCallback {
    public static final String TAG = DeregisterDeviceFragment.class.getSimpleName();
    /**
     * Created in onCreate. onViewCreated and handleDeregisterResult call onCleared on it, and the
     * confirm and retry dialogs pass the selected ids through onIdsChanged.
     */
    public ListenerCallbacks mDeregisterPresenter;
    public ListView mDeviceListView;
    public DeviceListAdapter mDeviceListAdapter;
    public CustomLoadingView mLoadingView;
    /**
     * Read once from the activity intent extra DEREGISTER_IS_DEVICE_REGISTERED. When true, the
     * current device's row gets a label, a list that fits the limit finishes the activity, and
     * deregistering this very device clears all data.
     */
    public boolean mIsDeviceRegister;
    /**
     * Maps row position to deviceServerID. It is sized by the adapter constructor and filled by
     * getView as each row is bound, so an entry is set only after its row has been drawn; the
     * confirm dialog reads it by position.
     */
    public long[] mDeviceIds;
    /**
     * Parsed from ConfigReader with Integer.parseInt in onCreate, so a non-numeric value throws
     * NumberFormatException there.
     */
    public int mUserDeviceLimitation;
    public ILifeCycleModule mILifeCycleModule = null;

    /**
     * Adapter over a filtered device entry, where the row position also serves as the item id.
     */
    public class DeviceListAdapter extends BaseAdapter {
        public LayoutInflater mInflater;
        public GetDeviceListEntry mDeviceListEntry;

        public DeviceListAdapter(GetDeviceListEntry deviceListEntry, Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.mDeviceListEntry = deviceListEntry;
            // Replaces the fragment's id array on each new adapter, sized to the filtered count.
            mDeviceIds = new long[getCount()];
        }

        @Override
        public int getCount() {
            return mDeviceListEntry.deviceList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDeviceListEntry.deviceList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view argument is ignored, so
            // each bind rebuilds the click listener for its position.
            view = this.mInflater.inflate(R.layout.layout_lifecycle_dereigster_list_item, viewGroup, false);
            TextView textView = (TextView) view.findViewById(io.adaptivecards.R.id.title);
            TextView textView2 = (TextView) view.findViewById(R.id.summary);
            TextView textView3 = (TextView) view.findViewById(R.id.summary2);
            GetDeviceListInner getDeviceListInner = this.mDeviceListEntry.deviceList.get(i);
            textView3.setTextColor(ColorUtil.getColor(DeregisterDeviceFragment.this.getContext(), com.lansabex.docviewer.R.color.skin_color));
            textView.setText(getDeviceListInner.model);
            String date = getDeviceListInner.date;
            if(date != null) {
                // The date must contain ':'. The text from the last colon on is cut, so "10:20:30"
                // becomes "10:20"; a null date leaves the summary text as inflated.
                date = date.substring(0, date.lastIndexOf(":"));
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(DeregisterDeviceFragment.this.getResources().getString(R.string.lifecycle_user_device_date));
                stringBuilder.append(" ");
                stringBuilder.append(date);
                textView2.setText(stringBuilder.toString());
            }
            // The connected-device label is set only when registering and the module's device id
            // equals this row's deviceServerID.
            if(DeregisterDeviceFragment.this.mIsDeviceRegister && DeregisterDeviceFragment.this.mILifeCycleModule.getDeviceId().equals(getDeviceListInner.deviceServerID)) {
                textView3.setText(" (".concat(String.valueOf(DeregisterDeviceFragment.this.getResources().getString(R.string.lifecycle_connected_current_device))).concat(")"));
                textView3.setVisibility(View.VISIBLE);
            }
            DeregisterDeviceFragment.this.mDeviceIds[i] = getDeviceListInner.deviceServerID;
            ((ImageButton) view.findViewById(R.id.btn_deregister)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position i is captured, so the dialog later reads mDeviceIds[i] for this
                    // row.
                    DeregisterDeviceFragment.this.showDeregisterConfirmDialog(i);
                }
            });
            return view;
        }
    }

    class BackButtonClickListener implements View.OnClickListener {
        BackButtonClickListener() {
        }

        @Override
        public void onClick(View view) {
            // The back button finishes the host activity without setting a result.
            DeregisterDeviceFragment.this.getActivity().finish();
        }
    }

    class TokenExpiredDialogRunnable implements Runnable {
        TokenExpiredDialogRunnable() {
        }

        @Override
        public void run() {
            DeregisterDeviceFragment.this.buildTokenExpiredDialog();
        }
    }

    class HideLoadingRunnable implements Runnable {
        HideLoadingRunnable() {
        }

        @Override
        public void run() {
            DeregisterDeviceFragment.this.mLoadingView.hide();
        }
    }

    class ToastRunnable implements Runnable {
        final int mResId;

        ToastRunnable(int i) {
            this.mResId = i;
        }

        @Override
        public void run() {
            ToastUtil.showStringResToast(DeregisterDeviceFragment.this.getContext(), this.mResId);
        }
    }

    class ShowLoadingRunnable implements Runnable {
        final String mMessage;

        ShowLoadingRunnable(String str) {
            this.mMessage = str;
        }

        @Override
        public void run() {
            DeregisterDeviceFragment.this.showLoadingView(this.mMessage);
        }
    }

    class DeviceListRunnable implements Runnable {
        final GetDeviceListEntry mDeviceListEntry;

        DeviceListRunnable(GetDeviceListEntry getDeviceListEntry) {
            this.mDeviceListEntry = getDeviceListEntry;
        }

        @Override
        public void run() {
            DeregisterDeviceFragment.this.handleDeviceList(this.mDeviceListEntry);
        }
    }

    class DeregisterResultRunnable implements Runnable {
        final long[] mSelectedDeviceIds;

        DeregisterResultRunnable(long[] jArr) {
            this.mSelectedDeviceIds = jArr;
        }

        @Override
        public void run() {
            DeregisterDeviceFragment.this.handleDeregisterResult(this.mSelectedDeviceIds);
        }
    }

    class DeregisterFailedRunnable implements Runnable {
        final long[] mSelectedDeviceIds;

        DeregisterFailedRunnable(long[] jArr) {
            this.mSelectedDeviceIds = jArr;
        }

        @Override
        public void run() {
            DeregisterDeviceFragment.this.showDeregisterFailedDialog(this.mSelectedDeviceIds);
        }
    }

    /**
     * The arguments are an empty Bundle; the fragment reads its flag from the host activity's
     * intent instead.
     */
    public static DeregisterDeviceFragment newInstance() {
        DeregisterDeviceFragment deregisterDeviceFragment = new DeregisterDeviceFragment();
        deregisterDeviceFragment.setArguments(new Bundle());
        return deregisterDeviceFragment;
    }

    @Override
    public boolean isEnabled() {
        // True only while the fragment has an activity and is neither being removed nor detached.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mILifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (getActivity() != null) {
            // getExtras() is dereferenced directly, so the activity must be started with extras.
            this.mIsDeviceRegister = getActivity().getIntent().getExtras().getBoolean("DEREGISTER_IS_DEVICE_REGISTERED");
        }
        this.mUserDeviceLimitation = Integer.parseInt(ConfigReader.getUserDeviceLimitation());
        this.mDeregisterPresenter = new DeviceManagementPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View inflate = layoutInflater.inflate(R.layout.layout_lifecycle_auth_device_deregister, viewGroup, false);
        this.mLoadingView = (CustomLoadingView) inflate.findViewById(R.id.loading_view);
        ((TextView) inflate.findViewById(R.id.information)).setText(String.format(getString(R.string.lifecycle_user_device_limitation_policy_info), new Object[]{Integer.valueOf(this.mUserDeviceLimitation)}));
        this.mDeviceListView = (ListView) inflate.findViewById(R.id.device_list);
        ((ImageButton) inflate.findViewById(R.id.toolbar_back)).setOnClickListener(new BackButtonClickListener());
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Called only after onCreateView has set mLoadingView and mDeviceListView, which the
        // callback runnables use.
        this.mDeregisterPresenter.onCleared();
    }

    public final void showDeregisterConfirmDialog(final int deviceSelectedPosition) {
        // Confirmation sheet: the check button performs the deregistration, and the positive
        // button, labelled cancel, only dismisses.
        final MessageBottomSheetDialog alertDialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        alertDialogFragment.setTitleResId(R.string.lifecycle_connected_deregister);
        alertDialogFragment.setFooterResId(R.string.lifecycle_auth_deregister_caution);
        alertDialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        alertDialogFragment.setCheckButtonRes(R.string.lifecycle_connected_deregister, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialogFragment.dismiss();
                // The presenter takes an array even for one device. The -1 guard skips the call
                // entirely when no position was chosen.
                long[] jArr = new long[1];
                if (deviceSelectedPosition != -1) {
                    jArr[0] = DeregisterDeviceFragment.this.mDeviceIds[deviceSelectedPosition];
                    DeregisterDeviceFragment.this.mDeregisterPresenter.onIdsChanged(jArr);
                }
            }
        });
        alertDialogFragment.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialogFragment.dismiss();
            }
        });
        // Hides the loading view before the sheet appears.
        onCancel();
        alertDialogFragment.show(getChildFragmentManager(), TAG);
    }

    @Override
    public void onSelect(int i) {
        // The callbacks only post runnables through RunOnUiThread, so the view work happens on the
        // UI thread. onSelect shows the given string resource as a toast.
        RunOnUiThread.runOnUiThread(new ToastRunnable(i));
    }

    @Override
    public void onError(String str) {
        // Shows the loading view with str as its message. The retry button in
        // showDeregisterFailedDialog calls it this way to show a wait text before resending.
        RunOnUiThread.runOnUiThread(new ShowLoadingRunnable(str));
    }

    @Override
    public void onResult(GetDeviceListEntry getDeviceListEntry) {
        RunOnUiThread.runOnUiThread(new DeviceListRunnable(getDeviceListEntry));
    }

    private void handleDeviceList(GetDeviceListEntry getDeviceListEntry) {
        if (Logger4.isDebugEnabled()) {
            Logger4.logDebug("doAfterGetDeviceList : " + getDeviceListEntry, TAG);
        }
        onCancel();
        if (getDeviceListEntry != null && getActivity() != null) {
            // The adapter receives the filtered copy, so positions and mDeviceIds follow the
            // reordered list with this device first.
            this.mDeviceListAdapter = new DeviceListAdapter(removePcAndTeamsItems(getDeviceListEntry), getActivity());
            // Mode 1 is ListView.CHOICE_MODE_SINGLE, and position 1 is then marked as checked.
            this.mDeviceListView.setChoiceMode(1);
            this.mDeviceListView.setAdapter(this.mDeviceListAdapter);
            this.mDeviceListView.setItemChecked(1, true);
            if (Logger4.isDebugEnabled()) {
                Logger4.logDebug("doAfterGetDeviceList isDeviceRegister : " + this.mIsDeviceRegister + ", getCount :" + this.mDeviceListAdapter.getCount() + ", mUserDeviceLimitation : " + this.mUserDeviceLimitation, TAG);
            }
            // While registering, a list that already fits the limit needs no deregistration. For
            // example, limit 3 with 3 remaining devices finishes with RESULT_OK (-1).
            if (this.mIsDeviceRegister && this.mDeviceListAdapter.getCount() <= this.mUserDeviceLimitation) {
                getActivity().setResult(-1);
                getActivity().finish();
            }
        }
    }

    /**
     * Builds a new entry and leaves the input unchanged. It keeps items whose deviceType does not
     * contain "pc" (case-sensitive) and whose appCode equals SessionManager.DEBUG_FLAG ignoring case.
     */
    public final GetDeviceListEntry removePcAndTeamsItems(GetDeviceListEntry getDeviceListEntry) {
        // Kept items are appended in input order, except the current device, which is placed at
        // index 0.
        GetDeviceListEntry getDeviceListEntry2 = new GetDeviceListEntry();
        for (int i = 0; i < getDeviceListEntry.deviceList.size(); i++) {
            if (!getDeviceListEntry.deviceList.get(i).deviceType.contains("pc") && getDeviceListEntry.deviceList.get(i).appCode.equalsIgnoreCase(SessionManager.DEBUG_FLAG)) {
                if (this.mILifeCycleModule.getDeviceId().equals(getDeviceListEntry.deviceList.get(i).deviceServerID)) {
                    if (getDeviceListEntry2.deviceList.isEmpty()) {
                        if (Logger4.isDebugEnabled()) {
                            Logger4.logDebug("removePCItem isEmpty()", TAG);
                        }
                        getDeviceListEntry2.deviceList.add(getDeviceListEntry.deviceList.get(i));
                    } else {
                        if (Logger4.isDebugEnabled()) {
                            Logger4.logDebug("removePCItem change : " + i, TAG);
                        }
                        // The current device is moved to the top of the list
                        getDeviceListEntry2.deviceList.add(getDeviceListEntry2.deviceList.get(0));
                        // The old first item is appended before index 0 is overwritten, so nothing
                        // is lost. Kept [A, B] plus current device C gives [C, B, A], moving A to
                        // the end.
                        getDeviceListEntry2.deviceList.set(0, getDeviceListEntry.deviceList.get(i));
                    }
                } else {
                    if (Logger4.isDebugEnabled()) {
                        Logger4.logDebug("remove PC & Teams Item add : " + i, TAG);
                    }
                    getDeviceListEntry2.deviceList.add(getDeviceListEntry.deviceList.get(i));
                }
            }
        }
        return getDeviceListEntry2;
    }

    @Override
    public void onRefresh() {
        RunOnUiThread.runOnUiThread(new TokenExpiredDialogRunnable());
    }

    @Override
    public void onCancel() {
        // Hides the loading view; many paths call this before showing a dialog or after a task
        // ends.
        RunOnUiThread.runOnUiThread(new HideLoadingRunnable());
    }

    private void showLoadingView(String str) {
        this.mLoadingView.showMessage(str);
    }

    @Override
    public void removeIds(long[] jArr) {
        // removeIds leads to the failure sheet and addIds to the result handling, each keeping the
        // same id array for retry or lookup.
        RunOnUiThread.runOnUiThread(new DeregisterFailedRunnable(jArr));
    }

    @Override
    public void addIds(long[] jArr) {
        RunOnUiThread.runOnUiThread(new DeregisterResultRunnable(jArr));
    }

    private void handleDeregisterResult(long[] jArr) {
        // Only jArr[0] is read, since the confirm dialog sends a one-element array and retry
        // resends that same array.
        Logger4.logDebug("doAfterDeregisterDevice : " + jArr[0], TAG);
        Logger4.logDebug("doAfterDeregisterDevice isDeviceRegister : " + this.mIsDeviceRegister, TAG);
        // There are three outcomes. If not registering, the activity finishes with RESULT_OK. If
        // registering and this device was removed, ClearAllDataTask runs. If registering and
        // another device was removed, onCleared is called on the presenter again, as onViewCreated
        // does.
        if (this.mIsDeviceRegister) {
            if (this.mILifeCycleModule.getDeviceId().equals(jArr[0])) {
                // A failure to write the lifecycle log is only logged and does not stop the
                // clear-data step.
                try {
                    FileLogger lifecycleLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                    lifecycleLogger.writeInfo("CAD", "DDF Do After");
                } catch (Exception e) {
                    Logger4.logError("CAD Exception", "CAD");
                }
                // If a ClearAllDataTask is already running, the method returns without starting
                // another and without hiding the loading view.
                if (!ClearAllDataTask.isRunning()) {
                    Logger4.logError("TM_LOG_CAD", "DDF Do After");
                    ClearAllDataTask cadUploadTask = new ClearAllDataTask(getActivity(), new ClearAllDataTask.ActivityFinishedListener() {
                        @Override
                        public void onActivityFinished(boolean z) {
                            // On success the app is killed and restarted with a toast; on failure
                            // a failure toast shows. The loading view is hidden either way.
                            if (z) {
                                if (DeregisterDeviceFragment.this.getActivity() != null) {
                                    ProfileRestoreHelper.killAndStartAppWithToast(DeregisterDeviceFragment.this.getActivity(), null);
                                }
                            } else {
                                ToastUtil.showToast(DeregisterDeviceFragment.this.getContext(), R.string.failed);
                            }
                            DeregisterDeviceFragment.this.onCancel();
                        }
                    });
                    cadUploadTask.execute(new Void[0]);
                    return;
                }
                return;
            }
            this.mDeregisterPresenter.onCleared();
            return;
        }
        onCancel();
        getActivity().setResult(-1);
        getActivity().finish();
    }

    private void buildTokenExpiredDialog() {
        onCancel();
        String emailId = this.mILifeCycleModule.getEmailId();
        final MessageBottomSheetDialog alertDialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        // The title is formatted with the module's email id.
        alertDialogFragment.setTitle(getString(R.string.pop_up_id, new Object[]{emailId}));
        alertDialogFragment.setScrollable(false);
        alertDialogFragment.setFooterResId(R.string.lifecycle_dilaog_auth_token_expired);
        alertDialogFragment.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    FileLogger lifecycleLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                    lifecycleLogger.writeInfo("CAD", "ADLF Expire");
                } catch (Exception e) {
                    Logger4.logError("CAD Exception", "CAD");
                }
                dialogInterface.dismiss();
                // Result code 1 is Activity.RESULT_FIRST_USER, distinct from the RESULT_OK that
                // the successful paths set.
                DeregisterDeviceFragment.this.getActivity().setResult(1);
                DeregisterDeviceFragment.this.getActivity().finish();
            }
        });
        alertDialogFragment.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialogFragment.dismiss();
            }
        });
        alertDialogFragment.show(getChildFragmentManager(), TAG);
    }

    private void showDeregisterFailedDialog(final long[] selectedDevices) {
        final MessageBottomSheetDialog alertDialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        alertDialogFragment.setTitleResId(com.lansabex.docviewer.R.string.pop_up_attention);
        alertDialogFragment.setFooterResId(R.string.lifecycle_auth_dereigster_failed);
        alertDialogFragment.setCheckButtonRes(R.string.auth_btn_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialogFragment.dismiss();
                // Retry shows the loading view with a wait text and resends the same ids to the
                // presenter; a further removeIds call would reopen this sheet.
                DeregisterDeviceFragment.this.onError(DeregisterDeviceFragment.this.getActivity().getString(R.string.setting_webview_please_wait));
                DeregisterDeviceFragment.this.mDeregisterPresenter.onIdsChanged(selectedDevices);
            }
        });
        alertDialogFragment.setPositiveButton(com.lansabex.docviewer.R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialogFragment.dismiss();
            }
        });
        onCancel();
        alertDialogFragment.show(getChildFragmentManager(), TAG);
    }
}
