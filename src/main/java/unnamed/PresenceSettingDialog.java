/*
 * Bottom-sheet fragment that lets the user pick a presence status and toggle a remote-mode
 * checkbox. onCreateDialog builds a PresencePresenter with this fragment as its callback and then
 * inflates the content, whose setup asks the presenter to load data. The presenter reports back
 * through the overridden callbacks, and all of them except isEmpty post their work to the UI
 * thread. Those handlers rebuild the shared presenceItems list, refresh the adapter, hide the
 * loading view or notify the ChangeListener. Item clicks and checkbox changes flow the other way,
 * into the presenter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class PresenceSettingDialog extends BottomSheetDialogFragment implements DataCallbacks {
    public static final String TAG;
    public LinearLayout headerLayout;
    public LinearLayout descriptionLayout;
    public CustomLoadingView loadingView;
    public PresenceSettingAdapter adapter;
    public ProgressListener presenter;
    public ChangeListener listener;
    /**
     * Holds the presence codes shown by the adapter. updatePresenceItems clears and refills this
     * instance and the adapter is then notified; the field is final, so it is never replaced.
     */
    public final ArrayList<Integer> presenceItems;

    /**
     * Arguments store the string form of each enum. onCreateDialog parses them back with valueOf
     * into BottomSheetTypes enums, so the same names must exist in both enum sets.
     */
    public static PresenceSettingDialog newInstance(final MessageBottomSheetDialog.BodyType dialogType, final MessageBottomSheetDialog.FooterType buttonType) {
        final Bundle arguments = new Bundle();
        arguments.putString("KEY_BODY", dialogType.toString());
        arguments.putString("KEY_FOOT", buttonType.toString());
        final PresenceSettingDialog fragment = new PresenceSettingDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    public PresenceSettingDialog() {
        this.presenceItems = new ArrayList<>();
    }

    private void onPresenceChecked(final CompoundButton compoundButton, final boolean checked) {
        this.changePresence(checked);
    }

    private void onPresenceItemClicked(final int type) {
        // Types 9 and 10 open the duration picker instead of being applied directly
        if (type == 9 || type == 10) {
            this.showDurationDialog();
        } else {
            this.applyPresence(type);
        }
    }

    private void refreshPresenceData() {
        Logger2.logWarning("handlePresenceData()", PresenceSettingDialog.TAG);
        // Rebuilds the list from the stored remote flag rather than from the checkbox, then
        // redraws the whole adapter.
        this.updatePresenceItems(PresenceHelper.isRemoteEnabled());
        this.adapter.notifyDataSetChanged();
    }

    private void hideLoadingView() {
        this.loadingView.hide();
    }

    public static void onPresenceModifiedRemote() {
        Logger2.logWarning("responseModifyPresenceRemote()", PresenceSettingDialog.TAG);
        // Static so that reload can pass it as a method reference. It only broadcasts the bus
        // event and touches no fragment state.
        MessageBus2.sendEmpty(10038);
    }

    private void onPresenceStatusModified() {
        Logger2.logWarning("responseModifyPresenceStatus()", PresenceSettingDialog.TAG);
        MessageBus2.sendEmpty(10038);
        this.listener.onChanged();
    }

    public final View createContentView() {
        final View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_presence_setting, null);
        this.headerLayout = (LinearLayout) inflate.findViewById(R.id.header_layout);
        this.loadingView = (CustomLoadingView) inflate.findViewById(R.id.loading_view);
        CheckBox checkBox = (CheckBox) inflate.findViewById(io.adaptivecards.R.id.checkbox);
        checkBox.setChecked(PresenceHelper.isRemoteEnabled());
        checkBox.setOnCheckedChangeListener(((compoundButton, checked) -> this.onPresenceChecked(compoundButton, checked)));
        final RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.drawer_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Clicks come back as presence codes and are routed through onPresenceItemClicked.
        this.adapter = new PresenceSettingAdapter(this.presenceItems, (type) -> {  this.onPresenceItemClicked(type); });
        // The saved code marks the current selection before any data has loaded.
        this.adapter.setSelectedType(PresenceHelper.getSavedPresenceCode());
        recyclerView.setAdapter(this.adapter);
        this.descriptionLayout = (LinearLayout) inflate.findViewById(R.id.description);
        this.descriptionLayout.setVisibility(View.VISIBLE);
        // Must run last. It triggers the presenter, whose callbacks can reach updatePresenceItems,
        // and that method needs headerLayout and descriptionLayout already assigned.
        this.initDataList();
        return inflate;
    }

    public final void initDataList() {
        Logger2.logWarning("initDataList()", PresenceSettingDialog.TAG);
        this.presenter.onComplete();
    }

    @Override
    public void reload() {
        RunOnUiThread.runOnUiThread(PresenceSettingDialog::onPresenceModifiedRemote);
    }

    /**
     * Example: with TCP enabled and checked true, the list becomes 6, 8, 10, 7. With checked false
     * it becomes 1, 4, 9, 3. With TCP disabled it is 2, 5 whatever checked is, and the header and
     * description are hidden.
     */
    public final void updatePresenceItems(final boolean checked) {
        this.presenceItems.clear();
        if (PresenceHelper.isTcpEnabled()) {
            if (checked) {
                this.presenceItems.add(6);
                this.presenceItems.add(8);
                this.presenceItems.add(10);
                this.presenceItems.add(7);
            } else {
                this.presenceItems.add(1);
                this.presenceItems.add(4);
                this.presenceItems.add(9);
                this.presenceItems.add(3);
            }
            this.headerLayout.setVisibility(View.VISIBLE);
            this.descriptionLayout.setVisibility(View.VISIBLE);
        } else {
            this.presenceItems.add(2);
            this.presenceItems.add(5);
            this.headerLayout.setVisibility(View.GONE);
            this.descriptionLayout.setVisibility(View.GONE);
        }
    }

    public final void applyPresence(final int type) {
        this.presenter.onProgressChanged(type);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void changePresence(final boolean checked) {
        // The presenter is told first. The list is then rebuilt from the new checkbox value rather
        // than from the stored flag.
        this.presenter.onStateChanged(checked);
        this.updatePresenceItems(checked);
        this.adapter.notifyDataSetChanged();
    }

    public void setChangeListener(final ChangeListener listener) {
        this.listener = listener;
    }

    public final void showDurationDialog() {
        PresenceDurationDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.NONE).show(this.getParentFragmentManager(), "presence_duration_setting");
        this.listener.onChanged();
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public void selectItem(int type) {
        RunOnUiThread.runOnUiThread(this::refreshPresenceData);
    }

    @Override
    public boolean isEmpty() {
        // Returns true while the fragment is attached to an activity and is not being removed.
        return !isRemoving() && getActivity() != null;
    }

    @Override
    public void clearItems() {
        RunOnUiThread.runOnUiThread(this::hideLoadingView);
    }

    @Override
    public void notifyChanged() {
        RunOnUiThread.runOnUiThread(this::onPresenceStatusModified);
    }

    @Override
    public Dialog onCreateDialog(final Bundle bundle) {
        final BottomSheetDialog2.Builder builder = new BottomSheetDialog2.Builder();
        // Must be created before createContentView, because initDataList calls the presenter
        // during content setup.
        this.presenter = new PresencePresenter(this.getContext(), this);
        builder.setContentType(BottomSheetTypes.BodyType.valueOf(this.getArguments().getString("KEY_BODY")));
        builder.setFooterType(BottomSheetTypes.FooterType.valueOf(this.getArguments().getString("KEY_FOOT")));
        builder.setDismissOnClick(false);
        builder.setCancelOnBodyTouch(false);
        builder.setPeekHeight(399);
        builder.setButtonStyle(MessageBottomSheetDialog.ButtonColor.DISABLED);
        builder.setTitle(this.getString(R.string.contact_profile_set_my_presence));
        builder.setCustomView(this.createContentView());
        return builder.create(requireContext());
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        // Clearing showsDialog before calling super means the saved state records the fragment as
        // not showing a dialog.
        this.setShowsDialog(false);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void show(final FragmentManager fragmentManager, final String tag) {
        Logger2.logWarning("show()", PresenceSettingDialog.TAG);
        // Shown through FragmentUtils instead of the default DialogFragment transaction.
        FragmentUtils.showFragment(fragmentManager, this, tag);
    }

    static {
        // Tag passed to every log call in this class.
        TAG = PresenceSettingDialog.class.getSimpleName();
    }

    public interface ChangeListener {
        void onChanged();
    }
}
