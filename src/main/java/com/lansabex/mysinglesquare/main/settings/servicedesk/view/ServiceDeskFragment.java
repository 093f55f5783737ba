/*
 * Builds the support screen of settings: a list of help desk contacts with call and mail actions,
 * FAQ and usage tips rows, a switch that turns on file logging, and a row that sends the collected
 * logs. onCreate reads the host intent's flags, onCreateView inflates and wires the rows, and
 * onViewCreated either asks ServiceDeskPresenter for data or falls back to the contacts held in
 * settings. The presenter answers through ChatroomMemberView2 callbacks, each posting work to the
 * UI thread, and several are mapped onto other actions here: refresh shows the spinner,
 * hideProgress opens the no-network dialog, clearMembers rebuilds the contact list, and showEmpty
 * opens the send-complete dialog. The items list is shared by the adapter and the click callbacks,
 * which index it by adapter position. A call goes through a confirm dialog, then either to an
 * external app launched for a result or to the system dialer.
 */
package com.lansabex.mysinglesquare.main.settings.servicedesk.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.NetworkState;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.main.ExternalBottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.mysinglesquare.main.settings.faq.FaqListActivity;
import com.lansabex.mysinglesquare.main.settings.usagetip.UsageTipsActivity;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

import unnamed.FragmentTransitions;
import unnamed.PreferenceKey;
import unnamed.PolicyManager;
import unnamed.SettingKey;
import unnamed.SettingsCategory;
import unnamed.CommonUtils;
import unnamed.AppVariant;
import androidx.databinding.DataBindingUtil;
import unnamed.FileLogger;
import unnamed.FeatureGate;
import unnamed.BaseFragment2;
import unnamed.MigratoryUtils;
import unnamed.DeviceUtils;
import unnamed.ColorUtil;
import unnamed.ChatroomMemberView2;
import unnamed.Logger2;
import unnamed.ServiceDeskPresenter;
import unnamed.SsoAgentManager;
import unnamed.MessengerStorage;
import unnamed.SessionManager;
import unnamed.CryptoHelper;
import unnamed.MessageBottomSheetDialog;
import unnamed.ToastUtil;
import unnamed.ClickGuard;
import unnamed.FileSearchBinding2;
import unnamed.ChatroomFragment;
import unnamed.ListActionCallback;
import unnamed.ContactUtils;

/**
 * As the adapter's CallActionListener, this fragment receives onCallClick, onMailClick and
 * onChatbotClick with row positions from ServiceDeskCallAdapter.
 */
public class ServiceDeskFragment extends BaseFragment2 implements ServiceDeskCallAdapter.CallActionListener, ChatroomMemberView2 {

    public static final String TAG = ServiceDeskFragment.class.getSimpleName();
    public FileSearchBinding2 binding;
    public ServiceDeskPresenter presenter;
    /**
     * Number handed to sendToFmc, kept so onActivityResult can pass it to the dialer when the
     * external app returns.
     */
    public String dialNumber;
    /**
     * Rebuilt in place by loadServiceDeskItems; the same list object is given to the adapter, so a
     * position from a row click indexes straight into it.
     */
    public final ArrayList<ServiceDeskCallAdapter.CallInfo> items = new ArrayList<>();
    /**
     * True from the moment the external call app is launched until its result arrives; while set,
     * further call requests only show a toast.
     */
    public boolean fmcLoading = false;
    /**
     * The user's logging choice as the switch listener last applied it; updateSaveLogState
     * compares it with the stored preference.
     */
    public boolean saveLogOn = false;
    public CheckBox checkSaveLog;
    /**
     * Set just before a programmatic uncheck so the switch listener skips the off-confirmation
     * dialog; the listener clears it again.
     */
    public boolean isSilentDefaultPref = false;
    /**
     * Taken from the FROM_LOCK_SCREEN intent extra and only passed on to the adapter.
     */
    public boolean isFromDrawer = false;
    /**
     * Taken from the FROM_LOGIN_SCREEN extra; it changes the title, hides the sections, skips the
     * presenter request and can add a Global row.
     */
    public boolean isFromWelcomeScreen = false;

    private void showToastMessage(final int resId) {
        ToastUtil.showResToastDedup(getContext(), resId);
    }

    /**
     * Resets the switch first; the silent uncheck runs the listener's else branch, which turns
     * saving off and clears the log files, so a completed send also ends logging.
     */
    private void showSendLogCompleteDialog() {
        resetSaveLogCheckBox();

        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitleResIds(R.string.setting_send_log, R.string.setting_send_log_complete);
        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (dialogInterface, i) -> {
            dialog.dismiss();
        });
        if (getActivity() != null) {
            dialog.show(getChildFragmentManager(), TAG);
        }
    }

    /**
     * Reached through dismissDialog, including from onDestroy; clears the animation as well as
     * hiding the loading view.
     */
    private void hideProgress4() {
        binding.loadingView.setVisibility(View.GONE);
        binding.loadingView.clearAnimation();

    }

    @Override
    public void dismissDialog() {
        RunOnUiThread.runOnUiThread(this::hideProgress4);
    }

    /**
     * The listener is attached before the stored value is applied, so the setChecked call below
     * fires it whenever that changes the box, before the explicit updateSaveLogState call.
     */
    public final void setupSaveLogSection() {
        TextView titleText = binding.selectAllCheckBox.findViewById(io.adaptivecards.R.id.title);
        titleText.setText(R.string.setting_save_log);
        TextView summaryText = binding.selectAllCheckBox.findViewById(R.id.summary);
        summaryText.setVisibility(View.VISIBLE);
        summaryText.setText(R.string.setting_save_log_summary);
        checkSaveLog = binding.selectAllCheckBox.findViewById(io.adaptivecards.R.id.checkbox);
        checkSaveLog.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // A user's uncheck asks for confirmation first; a silent uncheck from
            // resetSaveLogCheckBox, and any check, go straight to the else branch.
            if (!isChecked && !isSilentDefaultPref) {
                final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitleResIds(R.string.setting_save_log, R.string.setting_save_log_off_alert);
                dialog.setCheckButtonRes(R.string.dialog_confirm, (dialogInterface, i) -> {
                    saveLogOn = false;
                    updateSaveLogState();
                    dialog.dismiss();
                });
                dialog.setPositiveButton(com.lansabex.docviewer.R.string.dialog_cancel, (dialog12, which) -> {
                    dialog.dismiss();
                });
                // Any dismissal other than Confirm leaves saveLogOn true, so the box is
                // re-checked; that check fires the listener again and its else branch restores the
                // on state. Confirm sets saveLogOn to false first, so the box stays off.
                dialog.setOnDismissListener(dialog1 -> {
                    if (saveLogOn) {
                        checkSaveLog.setChecked(true);
                    }
                });
                dialog.show(getChildFragmentManager(), TAG);
            } else {
                isSilentDefaultPref = false;
                saveLogOn = isChecked;
                updateSaveLogState();
            }
        });
        saveLogOn = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PREF_SETTING_SAVE_LOG);
        checkSaveLog.setChecked(saveLogOn);
        updateSaveLogState();
        checkSaveLog.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
    }

    /**
     * Reconciles the stored preference, the send-log row and FileLogger with saveLogOn; every path
     * through the switch listener ends here.
     */
    public final void updateSaveLogState() {

        // Turning logging on: file logging ends again after 24 hours
        if (!(Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PREF_SETTING_SAVE_LOG) && saveLogOn) {
            // Only a change from stored off to on sets the end time, and the test must read the
            // stored value before it is overwritten further down; re-applying an on state keeps
            // the earlier deadline.
            PolicyManager.getInstance().putValue(PreferenceKey.FILE_LOGGING_END_TIME, System.currentTimeMillis() + 86400000L);
        }
        try {

            // The send-log row is only offered while logging is on.
            if (saveLogOn) {
                binding.emptyBinding.layout.setVisibility(View.VISIBLE);
            } else {
                binding.emptyBinding.layout.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            Logger2.logError("Send Log view is null", TAG);
        }

        PolicyManager.getInstance().putValue(PreferenceKey.PREF_SETTING_SAVE_LOG, checkSaveLog.isChecked());
        // Turning off deletes the files already written; FileLogger is then given the value just
        // stored.
        if (!saveLogOn) {
            MessengerStorage.clearLogFiles();
        }
        FileLogger.setFileLoggerPolicy(CommonApplication.getAppContext(), (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PREF_SETTING_SAVE_LOG));
    }

    public final void hideSaveLogSection() {
        binding.selectAllCheckBox.setVisibility(View.GONE);
    }

    /**
     * Toggles the divider, subtitle and usage tips row as one group; onCreateView hides them for
     * the welcome flow and for external users.
     */
    public final void setSectionsVisibility(int visibility) {
        binding.dividerTop.setVisibility(visibility);
        binding.subtitleView.setVisibility(visibility);
        binding.bottomBinding.headerLayout.setVisibility(visibility);
    }

    public final void setupSupportTitle() {
        binding.toolbarBinding.titleView.setText(getSupportTitle());
        binding.toolbarBinding.button.setOnClickListener(this::onBackClick);
    }

    /**
     * Fills the three rows: usage tips with its subtitle hidden, send log and FAQ with subtitles
     * shown.
     */
    public final void setupSectionTexts() {
        binding.bottomBinding.titleView.setText(R.string.setting_usage_tips);
        binding.bottomBinding.subtitleView.setText(R.string.setting_usage_tips_desc);
        binding.bottomBinding.subtitleView.setVisibility(View.GONE);
        binding.emptyBinding.titleView.setText(R.string.setting_send_log);
        binding.emptyBinding.subtitleView.setText(R.string.setting_send_log_to_service_desk);
        binding.emptyBinding.subtitleView.setVisibility(View.VISIBLE);
        binding.topBinding.titleView.setText("FAQ");
        binding.topBinding.subtitleView.setText("자주 하는 질문 목록 보기");
        binding.topBinding.subtitleView.setVisibility(View.VISIBLE);
    }

    public final void setupTouchFeedback() {
        CommonUtils.applyHoverState(binding.emptyBinding.layout);
        CommonUtils.applyHoverState(binding.bottomBinding.headerLayout);
        CommonUtils.applyHoverState(binding.topBinding.headerLayout);
    }

    public final void setupClickListeners() {
        setSendLogClickListener();
        setFaqClickListener();
        binding.bottomBinding.headerLayout.setOnClickListener(this::onUsageTipsClick);
    }

    /**
     * Here this only shows the loading spinner, on the UI thread.
     */
    @Override
    public void refresh() {
        RunOnUiThread.runOnUiThread(this::showProgress);
    }

    /**
     * Despite the name, this opens the no-network dialog, whose dismissal leaves the screen.
     */
    @Override
    public void hideProgress() {
        RunOnUiThread.runOnUiThread(this::showNoNetworkDialog);
    }

    /**
     * The string received is shown as the number in the blocked-chatbot message.
     */
    @Override
    public void showError(final String memberId) {
        RunOnUiThread.runOnUiThread(() -> showBlockedChatbotError(memberId));
    }

    @Override
    public void showMembers(ArrayList<ChatroomMemberEntity> selectedMembers) {
        ChatroomFragment chatRoomFragment = ChatroomFragment.newInstanceForCreateChat
                (new CreateChatItem.Builder(ChatroomType.ONETOONE, selectedMembers).build());

        final FragmentActivity ctx = getActivity();
        if (ctx instanceof ListActionCallback) {
            final ListActionCallback callback = (ListActionCallback) ctx;
            callback.replaceFragmentInRightContainer(chatRoomFragment);
        }
    }

    @Override
    public void clearMembers() {
        RunOnUiThread.runOnUiThread(this::loadServiceDeskItems);
    }

    @Override
    public void showEmpty() {
        RunOnUiThread.runOnUiThread(this::showSendLogCompleteDialog);
    }

    private void showBlockedChatbotError(final String num) {
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(getString(R.string.blocked_chatbot_popup_title_message_fail));
        // The received value fills the format placeholder of the message text.
        dialog.setFooterText(String.format(getString(R.string.blocked_chatbot_popup_contents_message_fail), num));
        dialog.setLockScreenFlag(true);
        dialog.setScrollable(false);
        dialog.setOkButton(CommonApplication.getAppContext().getString(R.string.btn_ok), (dialog1, which) -> dialog1.cancel());
        // Shown through the parent fragment manager, unlike the other dialogs here, which use the
        // child manager.
        dialog.show(getParentFragmentManager(), "dialog");
    }

    public String getSupportTitle() {
        if (isFromWelcomeScreen)
            return (String) getResources().getText(R.string.setting_service_desk);
        else
            return (String) getResources().getText(R.string.setting_title_support);
    }

    /**
     * Only the states -3 and -2 count as offline; any other value from NetworkState, 0 included,
     * counts as available.
     */
    public boolean isNetworkAvailable() {
        int netState = NetworkState.getNetState(getActivity());
        return !(-3 == netState || -2 == netState);
    }

    /**
     * Runs on the UI thread via clearMembers. The setting holds comma-separated entries of the
     * form REGION:phone:email, so "KR:111:a@x,JP:222:b@y" gives two rows, KR and JP. Each entry
     * needs three parts and a region spelled exactly as a Region2 constant, or the split indexing
     * or valueOf throws.
     */
    private void loadServiceDeskItems() {
        items.clear();
        final String serviceDeskCall = (String) SettingsCategory.getInstance().getValue(SettingKey.SETTING_SERVICE_DESK_CALL);
        // With no stored setting, a single KR row is built, whose mail address depends on
        // AppVariant.isPortalBuild.
        if (TextUtils.isEmpty(serviceDeskCall)) {
            Logger2.logError("SDIS - Default", TAG);
            if (AppVariant.isPortalBuild)
                items.add(new ServiceDeskCallAdapter.CallInfo(Region2.KR, "+82-2-0000-0000", "support.desk@example.com"));
            else
                items.add(new ServiceDeskCallAdapter.CallInfo(Region2.KR, "+82-2-0000-0000", "service.center@example.com"));
        } else {
            Logger2.logError("SDIS - Preference", TAG);
            final String[] serviceDesks = serviceDeskCall.split(",");
            for (String serviceDesk : serviceDesks) {
                final String[] phoneNumberEmail = serviceDesk.split(":");
                items.add(new ServiceDeskCallAdapter.CallInfo(Region2.valueOf(phoneNumberEmail[0]), phoneNumberEmail[1], phoneNumberEmail[2]));
            }
        }
        // Welcome-screen users in cloud mode also get a Global row with an empty phone number.
        if (isFromWelcomeScreen && FeatureGate.isCloudMode()) {
            items.add(new ServiceDeskCallAdapter.CallInfo(Region2.Global, "", "service.center@example.com"));
        }
        // A new adapter is created on each load over the shared items list; setting this as
        // listener routes row clicks to onCallClick, onMailClick and onChatbotClick.
        ServiceDeskCallAdapter adapter = new ServiceDeskCallAdapter(getActivity(), items, isFromDrawer, isFromWelcomeScreen);
        binding.resultList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener(this);
        binding.resultList.setVisibility(View.VISIBLE);
        binding.resultList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        /* External Teams users don't get the send log row */
        if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)) {
            binding.emptyBinding.layout.setVisibility(View.GONE);
            binding.emptyBinding.layout.setVisibility(View.GONE);
        }

        // Runs after the external-user check, so for the logging client the send-log row is shown
        // even for external users.
        if (MigratoryUtils.isLoggingClientAndroid()) {
            binding.emptyBinding.layout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setMemberCount(int size) {
        RunOnUiThread.runOnUiThread(() -> showToastMessage(size));
    }

    /**
     * ClickGuard.tryPost returning true drops the click as a repeat; a weak Wi-Fi signal gives a
     * toast instead of opening the FAQ list, and a failed launch is only logged.
     */
    private void onFaqClick(View v) {
        if (!ClickGuard.tryPost() && this.getActivity() != null) {
            if (!DeviceUtils.isWifiSignalGood()) {
                ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            } else {
                try {
                    Intent intent = new Intent(this.getActivity(), FaqListActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger2.logException(e, TAG);
                }
            }
        }
    }

    /**
     * requireNonNull throws if the fragment is no longer attached, rather than silently doing
     * nothing.
     */
    private void onBackClick(View v) {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        activity.onBackPressed();

    }

    private void onUsageTipsClick(View v) {
        if (!ClickGuard.tryPost() && this.getActivity() != null) {
            UsageTipsActivity.launch(this.getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("onActivityResult", TAG);
        // Request code 2 matches startActivityForResult in sendToFmc. Any result other than
        // RESULT_CANCELED falls back to the normal dialer, using the number kept in dialNumber.
        if (requestCode == 2) {
            fmcLoading = false;
            if (resultCode != Activity.RESULT_CANCELED) {
                dialPhoneNumber(dialNumber);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the host activity's intent extras; both flags must be set here, before onCreateView
     * and onViewCreated read them. Absent keys leave them false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        presenter = new ServiceDeskPresenter(this);
        if (this.getActivity() != null) {

            Bundle extras = this.getActivity().getIntent().getExtras();
            if (extras != null && extras.containsKey("FROM_LOCK_SCREEN")) {
                isFromDrawer = extras.getBoolean("FROM_LOCK_SCREEN");
            }

            if (extras != null && extras.containsKey("FROM_LOGIN_SCREEN")) {

                isFromWelcomeScreen = extras.getBoolean("FROM_LOGIN_SCREEN");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container no view is made, and the framework then skips onViewCreated.
        if (container == null) return null;
        binding = (FileSearchBinding2) DataBindingUtil.inflate(inflater, R.layout.layout_service_desk_v2, container, false);
        setupSupportTitle();
        // The welcome flow hides the sections and the header title; otherwise the sections hide
        // only for external users.
        if (isFromWelcomeScreen) {
            setSectionsVisibility(View.GONE);
            binding.titleView.setVisibility(View.GONE);
        } else {
            setSectionsVisibility((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER) ? View.GONE : View.VISIBLE);
        }
        setupSectionTexts();
        setupTouchFeedback();
        // The logging client gets no save-log switch; checkSaveLog then stays null, which
        // resetSaveLogCheckBox checks for.
        if (!MigratoryUtils.isLoggingClientAndroid()) {
            setupSaveLogSection();
        } else {
            hideSaveLogSection();
        }
        setupClickListeners();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Hides the loading view in case a request left it showing.
        dismissDialog();
        super.onDestroy();
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("onDestroy", TAG);

    }

    /**
     * No dialog without an activity; OK dismisses and hands the number to connectToCall, Cancel
     * only dismisses.
     */
    public final void showCallConfirmDialog(final String phoneNumber) {
        if (getActivity() == null) return;

        final MessageBottomSheetDialog dialogCall = MessageBottomSheetDialog.newWithTitleResIds(R.string.setting_call_service_desk, R.string.service_desk_call);
        dialogCall.setPositiveButton(com.lansabex.docviewer.R.string.dialog_cancel, (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        dialogCall.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            connectToCall(phoneNumber);
        });
        dialogCall.show(getChildFragmentManager(), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden when the screen returns.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("onResume", TAG);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A request goes to the presenter only when online, outside the welcome flow and with
            // a non-zero device id; external users use a separate request. All other cases show
            // the stored contacts via showEmptyState, and exceptions here are only logged.
            if (isNetworkAvailable() && !isFromWelcomeScreen) {
                if (SessionManager.getDeviceId() == 0)
                    showEmptyState();
                else {
                    // The spinner is shown before the request; dismissDialog hides it again.
                    refresh();
                    if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)) {
                        presenter.requestExternalServiceDesk();
                    } else {
                        presenter.requestServiceDesk();
                    }
                }
            } else {
                showEmptyState();
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(e.toString(), TAG);
        }
    }

    private void showProgress() {
        binding.loadingView.setVisibility(View.VISIBLE);
        binding.loadingView.showMessage(getString(com.lansabex.docviewer.R.string.progress_please_wait));

    }

    /**
     * Builds the contact list from settings and hides both logging rows.
     */
    public final void showEmptyState() {
        clearMembers();
        binding.emptyBinding.layout.setVisibility(View.GONE);
        binding.selectAllCheckBox.setVisibility(View.GONE);
    }

    /**
     * OK asks the presenter to send the log when attached, then requests the SSO agent's log file;
     * a failure there is only logged.
     */
    public final void showSendLogDialog() {
        try {
            final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitle(getString(R.string.setting_send_log));
            dialog.setFooterText(getString(R.string.setting_send_log_contents));
            dialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), (dialog1, which) -> {
                dialog.dismiss();
            });

            dialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (dialog1, which) -> {
                if (getActivity() != null) {
                    presenter.sendLog();
                }
                dialog.dismiss();
                try {
                    SsoAgentManager.getInstance().requestLogFile();
                } catch (Exception e) {
                    Logger2.logError("TM_LOG_SSO - Service - Exception", TAG);
                }

            });
            if (getActivity() != null) {
                dialog.show(getChildFragmentManager(), TAG);
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    /**
     * A no-op when the switch was never set up. The flag is set first so the listener call that
     * follows skips the confirmation dialog and goes straight to turning saving off.
     */
    public final void resetSaveLogCheckBox() {
        if (checkSaveLog != null) {
            isSilentDefaultPref = true;
            checkSaveLog.setChecked(false);
        }
    }

    public final void setFaqClickListener() {
        binding.topBinding.headerLayout.setOnClickListener(this::onFaqClick);
    }

    public final void setSendLogClickListener() {
        binding.emptyBinding.layout.setOnClickListener(this::onSendLogClick);
    }

    /**
     * Same guards as the FAQ row: repeat clicks are dropped and a weak Wi-Fi signal gives a toast.
     */
    private void onSendLogClick(View v) {
        if (!ClickGuard.tryPost() && this.getActivity() != null) {
            if (!DeviceUtils.isWifiSignalGood()) {
                ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            } else {
                showSendLogDialog();
            }
        }
    }

    private void showNoNetworkDialog() {
        try {
            if (this.getActivity() != null) {
                // Each way out of this dialog dismisses it, and the dismiss listener then pops the
                // parent fragment manager's back stack once.
                final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitleResIds(R.string.settings_no_network_title, R.string.settings_no_network_message);
                // Any key event dismisses; returning false leaves the event unhandled for further
                // processing.
                dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                    dialog1.dismiss();
                    return false;
                });
                dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (dialog1, which) -> {
                    dialog.dismiss();
                });

                dialog.setOnDismissListener(dialog1 -> {
                    getParentFragmentManager().popBackStack();
                });

                dialog.show(getChildFragmentManager(), TAG);
            }
        } catch (Exception e) {
            // Failures while building the dialog are logged at info level only.
            Logger2.logInfo(e.getMessage(), TAG);
        }
    }

    @Override
    public void onCallClick(int position) {
        try {
            if (ClickGuard.tryPost()) {
                return;
            }
            showCallConfirmDialog(items.get(position).getPhoneNumber());
        } catch (Exception e) {
            Logger2.logError("SDIS Call Click Exception : "+e, TAG);
        }
    }

    @Override
    public void onMailClick(int position) {
        try {
            if (ClickGuard.tryPost() || getActivity() == null) {
                return;
            }

            if (!DeviceUtils.isWifiSignalGood()) {
                ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            } else {
                if (getActivity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("region", items.get(position).getRegion().toString());
                    SendCommentsFragment fragment = SendCommentsFragment.newInstance(bundle);
                    if (getActivity() instanceof BottomNavigationMainActivity || getActivity() instanceof ExternalBottomNavigationMainActivity) {
                        FragmentTransitions.replaceFragment(R.id.child_fragment_container, this, fragment);
                    } else if (getActivity() instanceof ServiceDeskActivity) {
                        ((ServiceDeskActivity) getActivity()).replaceLeftFragment(fragment);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError("SDIS Mail Click Exception : " + e, TAG);
        }

    }

    @Override
    public void onChatbotClick(int position) {
        openBrityKpcc();
    }

    /**
     * True only while attached: not being removed, with an activity, and not detached.
     */
    @Override
    public boolean isActive() {
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    /**
     * A null number does nothing. ACTION_DIAL only opens the dialer prefilled with the number
     * without placing the call; when no app can handle the intent a toast is shown instead.
     */
    public final void dialPhoneNumber(String phoneNumber) {
        if (phoneNumber != null) {
            phoneNumber = ContactUtils.normalizePhoneNumber(phoneNumber);
            final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(new StringBuilder().append("tel:").append(phoneNumber).toString()));
            if (this.getActivity() != null && ContactUtils.isIntentResolvable(this.getActivity().getApplicationContext(), intent)) {
                startActivity(intent);
            } else {
                ToastUtil.showResToastDedup(getContext(), R.string.intent_no_proper_application_exist);
            }
        }
    }

    /**
     * Prefers the external app when ContactUtils reports it installed; otherwise uses the plain
     * dialer.
     */
    public void connectToCall(String phoneNumber) {
        if (ContactUtils.isFmcInstalled(CommonApplication.getAppContext())) {
            sendToFmc(phoneNumber);
        } else {
            dialPhoneNumber(phoneNumber);
        }
    }

    /**
     * Empty numbers are ignored. The number is stored in dialNumber before launch so
     * onActivityResult can dial it afterwards. The key comes from CryptoHelper.deriveKey with the
     * device's phone number; without a key nothing is launched and only a warning is logged.
     */
    public final void sendToFmc(String phoneNumber) {
        Logger2.logError("requestToFMC ", TAG);
        if (TextUtils.isEmpty(phoneNumber)) return;
        dialNumber = phoneNumber;
        byte[] key = CryptoHelper.deriveKey("com.amc.ui", DeviceUtils.getPhoneNumber());
        if (key != null) {
            if (phoneNumber == null || TextUtils.isEmpty(phoneNumber)) {
                Logger2.logError("requestToFMC fail", TAG);
                return;
            }
            Intent intent = new Intent();
            intent.setClassName("com.amc.ui", "com.amc.ui.SMVServiceIntent");
            // The number is wrapped as JSON under dialNum, encrypted with the derived key and
            // attached as a byte array extra; an exception here is logged and the launch below
            // still goes ahead.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("dialNum", phoneNumber);
                intent.putExtra("dialNum", CryptoHelper.encryptBytes(jsonObject.toString().getBytes(), key));
                Logger2.logWarning("intent : " + intent.getExtras(), TAG);
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }

            try {
                // Request code 2 pairs with onActivityResult, which clears fmcLoading; while it is
                // set a second call only shows the already-loading toast.
                if (!fmcLoading) {
                    fmcLoading = true;
                    startActivityForResult(intent, 2);
                    Logger2.logWarning("startActivity to FMC", TAG);
                } else {
                    ToastUtil.showResToastDedup(getContext(), R.string.contact_fmc_already_loading);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Logger2.logWarning("cannot start FMC", TAG);
        }
    }

    /**
     * Asks the presenter to open the chatbot for the given id; onChatbotClick calls it whatever
     * the row position.
     */
    public final void openBrityKpcc() {
        presenter.openChatbot("brity.kpcc");
    }

    /**
     * Regions for contact rows; loadServiceDeskItems maps setting text to constants with valueOf,
     * and onMailClick sends the constant's name on.
     */
    public enum Region2 {
        KR("KR"),
        AM("AM"),
        EU("EU"),
        SEA("SEA"),
        SWA("SWA"),
        CH("CH"),
        JP("JP"),
        Global("Global");

        /**
         * The string argument is not stored, so valueOf and toString work on the constant names
         * alone.
         */
        Region2(final String name) {
        }
    }
}
