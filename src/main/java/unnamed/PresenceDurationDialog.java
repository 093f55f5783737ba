/*
 * Shows a bottom sheet of presence duration options and forwards the picked option to a presenter.
 * newInstance stores the body and footer types in the arguments. onCreateDialog creates the
 * presenter, parses those types and builds the sheet around createContentView, whose adapter calls
 * onDurationSelected and so presenter.requestStatusChange. Through the ErrorListener callbacks,
 * handleError runs the result handler that shows toasts, posts a bus message and dismisses the
 * sheet, while refresh hides the loading view; both run on the UI thread.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 재실 상태 유지 시간 선택 Dialog
 */

public class PresenceDurationDialog extends BottomSheetDialogFragment implements ErrorListener {
    public PresenceStatusContract presenter;
    /**
     * Read from the application context when the object is constructed, so the options exist
     * before the fragment is attached.
     */
    public final String[] durationOptions = CommonApplication.getAppContext().getResources().getStringArray(R.array.profile_presence_duration_setting_bottom_sheet);
    /**
     * Filled only by createContentView, which replaces its contents with the whole option array on
     * every call.
     */
    public final ArrayList<String> selectedDurations = new ArrayList<>();
    public PresenceDurationAdapter durationAdapter;
    public CustomLoadingView loadingView;

    public static final String TAG = PresenceDurationDialog.class.getSimpleName();

    /**
     * The message is compared to three duration codes, ignoring case. "oh" picks the 1-hour text
     * and "TH" the 2-hour text, while any other value keeps the 30-minute default.
     */
    private void handleModifyPresenceResult(String message) {
        Logger2.logWarning("responseModifyPresenceStatus()", TAG);
        // The first toast text is fixed; the second carries the chosen duration text.
        ToastUtil.showStringResToast(getContext(), R.string.presence_in_meeting_setting_toast);

        String alarmStr = getString(R.string.presence_duration_30_minutes);
        if (message.equalsIgnoreCase("HH")) {
            alarmStr = getString(R.string.presence_duration_30_minutes);
        } else if (message.equalsIgnoreCase("OH")) {
            alarmStr = getString(R.string.presence_duration_1_hour);
        } else if (message.equalsIgnoreCase("TH")) {
            alarmStr = getString(R.string.presence_duration_2_hour);
        }
        String messageStr = getString(R.string.presence_in_meeting_setting_after_toast, alarmStr);
        ToastUtil.showToastIfNotDuplicate(getContext(), messageStr);
        // Posts an empty bus message with id 10038 before the sheet closes.
        MessageBus2.sendEmpty(10038);
        dismiss();
    }

    public static PresenceDurationDialog newInstance(MessageBottomSheetDialog.BodyType contentType, MessageBottomSheetDialog.FooterType footerType) {
        Bundle arguments = new Bundle();
        // The enums travel as strings in the Bundle, and onCreateDialog parses them back with
        // valueOf.
        arguments.putString("KEY_BODY", contentType.toString());
        arguments.putString("KEY_FOOT", footerType.toString());
        PresenceDurationDialog dialog = new PresenceDurationDialog();
        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public void handleError(String errorMessage) {
        RunOnUiThread.runOnUiThread(() -> handleModifyPresenceResult(errorMessage));
    }

    @Override
    public boolean isAttached() {
        return !isRemoving() && getActivity() != null;
    }


    @Override
    public void refresh() {
        RunOnUiThread.runOnUiThread(this::hideLoadingView);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog2.Builder builder = new BottomSheetDialog2.Builder();
        // Created here, before createContentView builds the adapter whose selections call it.
        presenter = new PresenceStatusPresenter(getContext(), this);

        // valueOf needs the stored string to be a constant name of BottomSheetTypes.BodyType, and
        // throws IllegalArgumentException otherwise. The same holds for the footer type below.
        BottomSheetTypes.BodyType bodyType = BottomSheetTypes.BodyType.valueOf(getArguments().getString("KEY_BODY"));
        builder.setContentType(bodyType);
        BottomSheetTypes.FooterType footType = BottomSheetTypes.FooterType.valueOf(getArguments().getString("KEY_FOOT"));
        builder.setFooterType(footType);
        // A selection does not close the sheet by itself; handleModifyPresenceResult calls
        // dismiss.
        builder.setDismissOnClick(false);
        builder.setCancelOnBodyTouch(false);
        builder.setButtonStyle(MessageBottomSheetDialog.ButtonColor.DISABLED);
        builder.setTitle(getString(R.string.contact_profile_duration_presence));
        builder.setCustomView(createContentView());
        return builder.create(requireContext());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clears showsDialog before the superclass saves its state.
        setShowsDialog(false);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing goes through FragmentUtils.showFragment instead of the default DialogFragment
        // behaviour.
        FragmentUtils.showFragment(manager, this, tag);
    }


    public final View createContentView() {
        // Inflated without a parent, because the builder attaches it as a custom view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_presence_duration_setting, null);
        loadingView = rootView.findViewById(R.id.loading_view);
        RecyclerView list = rootView.findViewById(R.id.drawer_list);

        // notification setting on / off message
        ((TextView) rootView.findViewById(R.id.notification_setting)).setText(getString(R.string.presence_duration_message_notification, getString(ModuleManager.getInstance().getNotificationModule()
                .getPresenceMeetingAlarm() ? R.string.presence_duration_message_notification_on : R.string.presence_duration_message_notification_off)));

        // The note reflects the notification module's presence meeting alarm setting at the moment
        // the view is built.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Clearing first keeps the list from growing each time the content view is built again.
        selectedDurations.clear();
        Collections.addAll(selectedDurations, durationOptions);

        // Each selection passes an int time to onDurationSelected.
        durationAdapter = new PresenceDurationAdapter(selectedDurations, this::onDurationSelected);
        list.setAdapter(durationAdapter);
        return rootView;
    }

    public final void onDurationSelected(int time) {
        // Forwards the adapter's value to the presenter unchanged.
        presenter.requestStatusChange(time);
    }

    private void hideLoadingView() {
        loadingView.hide();
    }
}
