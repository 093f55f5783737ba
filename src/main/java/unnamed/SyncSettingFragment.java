/*
 * Shows a sync-settings screen with an upload row and a download row. Either tap is dropped by
 * ClickGuard, by a missing activity or by a weak Wi-Fi signal, and otherwise asks
 * SyncSettingPresenter to upload or download with the external-user flag read in onCreate. The
 * presenter reports back through ProgressController: onReset shows the loading view, setLevel
 * hides it and shows a toast, and isActive lets it check the fragment is still usable. Rows are
 * built in onCreateView and get their listeners in onViewCreated, so that order is required.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.widget.CustomLoadingView;

import java.util.Objects;

public class SyncSettingFragment extends BaseToolbarFragment implements View.OnClickListener, ProgressController {

    public View uploadView;
    public View downloadView;
    public CustomLoadingView loadingView;

    /**
     * Read once in onCreate and passed on every sync request.
     */
    public boolean isExternalUser = false;
    public SyncPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The policy value is cast to Boolean and unboxed, so a null value throws here.
        isExternalUser = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);

        presenter = new SyncSettingPresenter(this, SettingsNetworkRepository.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Both rows use the same inner layout, with title, summary and frame ids. Each is given
        // its own texts and the shared sync icon.
        View view = layoutInflater.inflate(com.lansabex.squaremessenger.R.layout.layout_sync_setting, viewGroup, false);
        loadingView = view.findViewById(com.lansabex.squaremessenger.R.id.loading_view);

        TextView titleTextView = view.findViewById(R.id.header_title);
        titleTextView.setText(getString(com.lansabex.squaremessenger.R.string.setting_content_sync_settings_title));
        ImageView backIcon = view.findViewById(com.lansabex.squaremessenger.R.id.back_icon);
        backIcon.setOnClickListener(this);

        uploadView = view.findViewById(com.lansabex.squaremessenger.R.id.layout_setting_sync_upload_settings);
        CommonUtils.applyHoverState(uploadView);

        TextView title1 = (TextView) uploadView.findViewById(io.adaptivecards.R.id.title);
        TextView subTitle1 = (TextView) uploadView.findViewById(com.lansabex.squaremessenger.R.id.summary);
        FrameLayout frameLayout1 = (FrameLayout) uploadView.findViewById(com.lansabex.squaremessenger.R.id.frame);
        frameLayout1.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.setting_sync_icon);
        frameLayout1.setFocusable(false);

        title1.setText(com.lansabex.squaremessenger.R.string.setting_content_sync_settings_upload);
        subTitle1.setText(com.lansabex.squaremessenger.R.string.setting_content_sync_settings_upload_summary);


        downloadView = view.findViewById(com.lansabex.squaremessenger.R.id.layout_setting_sync_download_settings);
        CommonUtils.applyHoverState(downloadView);

        TextView title2 = (TextView) downloadView.findViewById(io.adaptivecards.R.id.title);
        TextView subTitle2 = (TextView) downloadView.findViewById(com.lansabex.squaremessenger.R.id.summary);
        FrameLayout frameLayout2 = (FrameLayout) downloadView.findViewById(com.lansabex.squaremessenger.R.id.frame);
        frameLayout2.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.setting_sync_icon);
        frameLayout2.setFocusable(false);

        title2.setText(com.lansabex.squaremessenger.R.string.setting_content_sync_settings_download);
        subTitle2.setText(com.lansabex.squaremessenger.R.string.setting_content_sync_settings_download_summary);


        return view;
    }

    @Override
    public void onDestroy() {
        // Hides the loading view before the fragment is torn down, so a pending progress message
        // is not left showing.
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The rows are assigned in onCreateView, so listeners can be bound only once the view
        // exists.
        bindClickListeners(uploadView, downloadView);
    }

    public final void bindClickListeners(View btnUpload, View btnDownload) {
        btnUpload.setOnClickListener(v -> onSyncUploadClick(v));
        btnDownload.setOnClickListener(v -> onSyncDownloadClick(v));
    }

    private void onSyncUploadClick(View view) {
        if (ClickGuard.tryPost()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        // With a weak Wi-Fi signal the user gets the unstable-network toast and nothing is sent.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(
                    getContext(),
                    R.string.common_network_connection_unstable_check_connection
            );
            return;
        }

        applyUploadSetting();
    }

    private void onSyncDownloadClick(View view) {
        if (ClickGuard.tryPost()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        // Same guard order as the upload click: click guard, then activity, then Wi-Fi.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(
                    getContext(),
                    R.string.common_network_connection_unstable_check_connection
            );
            return;
        }

        applyDownloadSetting();
    }

    public final void applyDownloadSetting() {
        presenter.downloadSettings(isExternalUser);
    }

    public final void applyUploadSetting() {
        presenter.uploadSettings(isExternalUser);
    }





    @Override
    public void onReset() {
        // The presenter's reset signal starts the progress message on the UI thread.
        RunOnUiThread.runOnUiThread(this::showLoading);
    }
    @Override
    public void setLevel(int level) {
        // level is used as a string resource id for the toast, shown after the loading view is
        // hidden.
        RunOnUiThread.runOnUiThread(() -> showErrorToast(level));
    }

    @Override
    public boolean isActive() {
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    /**
     * loadingView is assigned in onCreateView, so this needs the view to have been created.
     */
    public void hideLoading() {
        loadingView.hide();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled. requireNonNull throws if the fragment has no activity.
        if (v.getId() == com.lansabex.squaremessenger.R.id.back_icon) {
            FragmentActivity acty = getActivity();
            Objects.requireNonNull(acty);
            acty.onBackPressed();
        }
    }

    public void showLoading() {
        // The progress text is read through getStringSafe with the current activity.
        loadingView.showMessage(
                CommonUtils.getStringSafe(
                        getActivity(),
                        com.lansabex.squaremessenger.R.string.setting_content_sync_settings_progress
                )
        );
    }

    /**
     * statusCode must be a string resource id, since it is passed to the resource-based toast.
     */
    private void showErrorToast(int statusCode) {
        hideLoading();
        ToastUtil.showResToastDedup(getContext(), statusCode);
    }

}
