/*
 * Settings screen for contacts with a contact-information row, a sort-order row and an
 * update-contacts row; onCreateView fills their labels and reads the stored sort index from
 * PolicyManager. Picking a sort order in the bottom sheet stores the index, updates the label and
 * sends bus event 20009. Tapping update starts a spinning icon and a DataSyncPresenter sync, and
 * onSyncResult stops it. External Teams users get a different heading and description, and the
 * second container is hidden.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.Objects;

public class ContactSettingFragment extends BaseToolbarFragment implements View.OnClickListener, DataSyncPresenter.DataSyncView {
    public ContentPanelBinding binding;
    public int sortingType = 0;
    public String[] sortTypes;
    public DataSyncPresenter presenter;

    /**
     * Runs from the sorting dialog. Position indexes sortTypes, so it must lie within the resource
     * array, and the same index is persisted and later read back in onCreateView.
     */
    private void onSortTypeSelected(MessageBottomSheetDialog dialog, RecyclerView view, int position, View itemView) {
        this.sortingType = position;
        this.binding.memberListBinding.detailLabel.setText(this.sortTypes[position]);
        PolicyManager.getInstance().put(PreferenceKey.CONTACT_SORTING_TYPE, this.sortingType);
        // Sent after the put, so the stored index is already updated when the event goes out.
        MessageBus2.sendEmpty(20009);
        dialog.dismiss();
    }

    private void onContactInformationClick(View v) {
        openContactInformation();
    }

    private void onSortingClick(View v) {
        showSortingDialog();
    }

    private void onUpdateContactClick(View v) {
        requestContactUpdate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remembers the container id, or -1 when the view is inflated without a parent.
        this.containerId = container != null ? container.getId() : -1;
        this.binding = (ContentPanelBinding) DataBindingUtil.inflate(inflater, R.layout.layout_contact_setting, container, false);
        this.presenter = new DataSyncPresenter(this);
        this.binding.toolbarBinding.titleView.setText(getString(R.string.setting_content_contacts_settings));
        this.binding.toolbarBinding.button.setOnClickListener(this);
        // The policy value is cast and unboxed directly, so it must be a non-null Boolean.
        if (((Boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)).booleanValue()) {
            this.binding.secondContainer.setVisibility(View.GONE);
            this.binding.titleText.setText(R.string.show_contacts);
            this.binding.firstInfoBinding.subtitleView.setText(R.string.setting_contact_information_description_external);
        } else {
            this.binding.secondContainer.setVisibility(View.VISIBLE);
            this.binding.titleText.setText(R.string.settings_sort_by_settings);
            this.binding.firstInfoBinding.subtitleView.setText(R.string.setting_contact_information_description);
        }
        this.binding.firstInfoBinding.headerLayout.setVisibility(View.VISIBLE);
        this.binding.firstInfoBinding.titleView.setText(R.string.user_information);
        this.binding.firstInfoBinding.subtitleView.setVisibility(View.VISIBLE);
        this.binding.firstInfoBinding.headerLayout.setOnClickListener(v -> onContactInformationClick(v));
        this.binding.memberListBinding.titleLabel.setText(getString(R.string.sorting));
        this.binding.memberListBinding.divider.setVisibility(View.GONE);
        this.sortTypes = getResources().getStringArray(R.array.setting_contact_sort_type);
        // The stored index picks a label without a bounds check, so it must lie within the
        // setting_contact_sort_type array; an index of 0 shows the first array entry.
        this.sortingType = ((Integer) PolicyManager.getInstance().get(PreferenceKey.CONTACT_SORTING_TYPE)).intValue();
        this.binding.memberListBinding.detailLabel.setText(this.sortTypes[this.sortingType]);
        this.binding.memberListBinding.rootLayout.setOnClickListener(v -> onSortingClick(v));
        this.binding.secondInfoBinding.headerLayout.setVisibility(View.VISIBLE);
        this.binding.secondInfoBinding.titleView.setText(getString(R.string.update_contact));
        this.binding.secondInfoBinding.subtitleView.setText(getString(R.string.update_contact_content));
        this.binding.secondInfoBinding.subtitleView.setVisibility(View.VISIBLE);
        this.binding.secondInfoBinding.iconView.setImageDrawable(ColorUtil.getDrawable(Objects.requireNonNull(getHostActivity()), R.drawable.ic_refresh_nor));
        this.binding.secondInfoBinding.iconView.setOnClickListener(v -> onUpdateContactClick(v));
        return this.binding.getRoot();
    }

    public final void openContactInformation() {
        // Acts only when ClickGuard.tryPost() returns false and the fragment still has a host
        // activity.
        if (!ClickGuard.tryPost() && getHostActivity() != null) {
            FragmentTransitions.replaceFragment(R.id.fragment_container, this, new ContactDisplaySettingFragment());
        }
    }

    public final void showSortingDialog() {
        if (!ClickGuard.tryPost() && getHostActivity() != null) {
            // A sheet with a recycler body and no footer. The adapter marks the current
            // sortingType as selected, and item taps go to onSortTypeSelected.
            MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
            dialog.setTitleResId(R.string.sorting);
            ChatFilterAdapter adapter = new ChatFilterAdapter(this.sortTypes);
            adapter.setSelectedPosition(this.sortingType);
            dialog.setAdapter(adapter);
            dialog.setContentItem((view, position, itemView) -> onSortTypeSelected(dialog, view, position, itemView));
            dialog.show(getChildFragmentManager(), getToolbarTitle());
        }
    }

    public final void requestContactUpdate() {
        // The sync starts only when DeviceUtils reports a good Wi-Fi signal; otherwise a
        // deduplicated network-unstable toast is shown and nothing else changes.
        if (DeviceUtils.isWifiSignalGood()) {
            // Rotates from 0 to 360 degrees around the icon's own centre (pivot type 1 is
            // RELATIVE_TO_SELF at 0.5, 0.5). It restarts forever (repeat mode 1, count -1), one
            // turn every 2000 ms, at constant speed.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
            rotateAnimation.setRepeatMode(1);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            this.binding.secondInfoBinding.iconView.startAnimation(rotateAnimation);
            // Disabling the icon blocks repeat taps until onSyncResult enables it again.
            this.binding.secondInfoBinding.iconView.setEnabled(false);
            this.presenter.startSync();
            return;
        }
        ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
    }

    @Override
    public void onSyncStep(int step) {
    }

    @Override
    public void onSyncResult(int result) {
        // Only results 1000 and 1002 show a toast; any other result just resets the icon.
        if (result == 1000) {
            ToastUtil.showResToastWithDuration(getContext(), R.string.update_contacts_successfully_completed, 108);
        } else if (result == 1002) {
            ToastUtil.showResToastWithDuration(getContext(), R.string.lifecycle_email_not_verified, 108);
        }
        // Clears the icon's animation and enables it again for every result, so another update can
        // be requested.
        this.binding.secondInfoBinding.iconView.setAnimation(null);
        this.binding.secondInfoBinding.iconView.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar's back icon is handled; other clicks routed here are ignored.
        if (view.getId() == R.id.back_icon) {
            getHostActivity().onBackPressed();
        }
    }

    @Override
    public boolean isActive() {
        // Reports the fragment as usable only while it is not being removed, is attached and still
        // has a host activity.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }
}
