/*
 * Screen-lock settings screen with a lock switch row, a lock-type row and a change-password row.
 * Tapping the switch goes through setLockSwitch and then onLockToggled. Turning the lock on opens
 * registration (request 1), and turning it off opens a lock check (request 4). The type row opens
 * a lock check (request 5), and success there starts registration again. onActivityResult
 * refreshes the labels and restores the switch when a flow is cancelled, using mIgnoreSwitchChange
 * so the restore does not launch another flow. The lock style comes from PolicyManager's
 * SCREEN_LOCK_STYLE, and an event receiver registered for the fragment's lifetime keeps the rows
 * in step with lock events.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.camera.sdk.iris.SIrisManager;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.lifecycle.lock.set.RegisterLockSetActivity;
import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;
import com.lansabex.squaremessenger.R;

public class LockSettingsFragment extends BaseToolbarFragment implements View.OnClickListener {
    public final String TAG = LockSettingsFragment.class.getSimpleName();
    public CustomLoadingView loadingView;
    public TextView headerTitle;
    public ImageView mBack;
    public LayoutCheckBox mLockOnLayoutCheckBox;
    public CheckBox mLockCheckBox;
    public LinearLayout mLockOnLayout;
    public LinearLayout mChangeTypeLayout;
    public TextView mChangeTypeTitle;
    public TextView mChangeTypeValue;
    public LinearLayout mLockPasswordLayout;
    public TextView mChangePasswordTitle;
    public TextView mPasswordValue;
    /**
     * Set true by every setLockSwitch call and cleared only when the type row is tapped. It
     * decides whether a successful registration shows a toast (only when false) and whether a
     * cancelled registration restores the switch (only when true).
     */
    public boolean mLockChangePending = false;
    /**
     * One-shot flag. When set, the next onLockToggled call only clears it and returns, so
     * setLockSwitch can change the checkbox without starting a flow.
     */
    public boolean mIgnoreSwitchChange = false;

    /**
     * Looked up in onCreate. onCreateView and the password row listener call it without a null
     * check.
     */
    public ILifeCycleModule lifeCycleModule = null;

    public PasswordLockEventReceiver eventReceiver = null;

    /**
     * Maps the stored style to a row label: 0 is number, 1 is text, and 2 to 4 are biometric. On
     * Pie or later, 2 to 4 share one biometric label. Before Pie they give fingerprint, iris and
     * combined biometric labels. For example, style 3 gives the biometric label on Pie and the
     * iris label before it. An unknown style gives the text-type label in both branches.
     */
    public final String getLockScreenTypeText() {
        String errorText = CommonUtils.getStringSafe(getActivity(), R.string.settings_lock_screen_text_type);
        int lockScreenType = (Integer) PolicyManager.getInstance().get(PreferenceKey.SCREEN_LOCK_STYLE);

        if (DeviceCapabilities.isPieOrLater()) {
            switch (lockScreenType) {
                case 0:
                    return CommonUtils.getStringSafe(getActivity(), R.string.settings_lock_screen_number_type);
                case 1:
                    return CommonUtils.getStringSafe(getActivity(), R.string.settings_lock_screen_text_type);
                case 2:
                case 3:
                case 4:
                    return CommonUtils.getStringSafe(getActivity(), R.string.settings_lock_screen_biometric_type);
                default:
                    return CommonUtils.getStringSafe(getActivity(), R.string.settings_lock_screen_text_type);
            }
        } else {
            switch (lockScreenType) {
                case 0:
                    return CommonUtils.getStringSafe(getActivity(), R.string.settings_lock_screen_number_type);
                case 1:
                    return CommonUtils.getStringSafe(getActivity(), R.string.settings_lock_screen_text_type);
                case 2:
                    return CommonUtils.getStringSafe(getActivity(), R.string.lifecycle_lock_fingerprint_type);
                case 3:
                    return CommonUtils.getStringSafe(getActivity(), R.string.lifecycle_lock_iris_type);
                case 4:
                    return CommonUtils.getStringSafe(getActivity(), R.string.lifecycle_lock_biometric_type);
                default:
                    return errorText;
            }
        }
    }


    /**
     * Handles a switch change after the checkbox is already updated. With the flag set it does
     * nothing but consume the flag.
     */
    public final void onLockToggled(boolean locked) {
        if (mIgnoreSwitchChange) {
            mIgnoreSwitchChange = false;
            return;
        }

        if (locked) { // Lock On
            // Stores style 0, the number type, before any registration screen opens.
            PolicyManager.getInstance().put(PreferenceKey.SCREEN_LOCK_STYLE, 0); // Default PIN

            // Both branches clear AppConfig.isDemo and end in startRegisterLock. Before Pie,
            // tryIrisLock probes the iris service first and may set isDemo to true.
            if (! DeviceCapabilities.isPieOrLater()) {
                AppConfig.isDemo = false;
                tryIrisLock();
            }
            else {
                AppConfig.isDemo = false;
                startRegisterLock();
            }
        } else { // Lock Off
            // Turning the lock off needs a successful lock check. The result returns as request 4.
            if (getActivity() == null)
                return;

            Intent i = ProfileRestoreHelper.getLockCheckIntent(getActivity(), true);
            i.putExtra("enter_from_setting", true);
            i.putExtra("lock_set_off", true);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(i, 4);
        }
    }

    /**
     * Sets AppConfig.isDemo to true only when getting SIrisManager and calling hasEnrolledIrises
     * both finish without an exception, and to false otherwise. In either case it hides the
     * loading view, starts registration and returns true.
     */
    public final boolean tryIrisLock() {
        showLoading();

        try {
            SIrisManager irisManager = SIrisManager.getSIrisManager(getActivity());
            // The result is not checked; the call only probes whether the iris service is accessible
            irisManager.hasEnrolledIrises();
            AppConfig.isDemo = true;
        }
        catch (Exception e) {
            Logger2.logError("Iris Service is not permission : " + e, TAG);
            AppConfig.isDemo = false;
        }

        dismissLoading();

        startRegisterLock();
        return true;
    }

    /**
     * Changes the checkbox and then routes through onLockToggled like a user tap. A caller that
     * only wants to restore the display sets mIgnoreSwitchChange first.
     */
    public final void setLockSwitch(boolean locked) {
        mLockCheckBox.setChecked(locked);
        mLockCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        mLockChangePending = true;
        onLockToggled(locked);
    }

    /**
     * Registered with the shared MessagingEvents helper in onCreate and unregistered in onDestroy.
     */
    public class PasswordLockEventReceiver {

        @MethodMarker
        public void onPasswordLockSet(MessagingEvents.EnabledEvent event) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("onPasswordLockSet", TAG);
            }
            // A null event is ignored. Otherwise the event's flag is applied through
            // setLockSettingsEnabled, which changes only the display and starts no flow.
            if (event != null)
                setLockSettingsEnabled(event.getFlag());
        }
    }

    /**
     * Applies a lock state to the checkbox and the two rows without calling onLockToggled. When
     * the lock is on, the type row is shown and enabled.
     */
    public final void setLockSettingsEnabled(boolean enabled) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("setEnableSettings : " + enabled, TAG);
        }
        mLockCheckBox.setChecked(enabled);
        mLockCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(),com.lansabex.docviewer.R.drawable.skin_onoff_selector));

        if (enabled) { // Lock On
            mChangeTypeLayout.setVisibility(View.VISIBLE);
            mChangeTypeLayout.setEnabled(enabled);
            mChangeTypeTitle.setEnabled(enabled);
            mChangeTypeValue.setEnabled(enabled);

            // The password row is hidden for any biometric label, so it shows only for styles 0, 1
            // or unknown. For example, style 2 before Pie yields the fingerprint label and hides
            // the row.
            if (getLockScreenTypeText().equals(CommonUtils.getStringSafe(getActivity(), R.string.lifecycle_lock_fingerprint_type))
                    || getLockScreenTypeText().equals(CommonUtils.getStringSafe(getActivity(), R.string.lifecycle_lock_iris_type))
                    || getLockScreenTypeText().equals(CommonUtils.getStringSafe(getActivity(), R.string.lifecycle_lock_biometric_type))
                    || getLockScreenTypeText().equals(CommonUtils.getStringSafe(getActivity(), R.string.settings_lock_screen_biometric_type))) {
                mLockPasswordLayout.setVisibility(View.GONE);
                mLockPasswordLayout.setEnabled(false);
                mChangePasswordTitle.setEnabled(false);
            } else {
                mLockPasswordLayout.setVisibility(View.VISIBLE);
                mLockPasswordLayout.setEnabled(enabled);
                mChangePasswordTitle.setEnabled(enabled);
            }
        } else { /* Lock Off */
            // With the lock off, both the type row and the password row are hidden and disabled.
            mChangeTypeLayout.setEnabled(enabled);
            mChangeTypeLayout.setVisibility(View.GONE);
            mChangeTypeTitle.setEnabled(enabled);
            mChangeTypeValue.setEnabled(enabled);

            mLockPasswordLayout.setVisibility(View.GONE);
            mLockPasswordLayout.setEnabled(enabled);
            mChangePasswordTitle.setEnabled(enabled);
        }
    }

    /**
     * Does nothing if the fragment is detached. The result comes back as request 1, and its
     * handling depends on mLockChangePending.
     */
    public final void startRegisterLock() {
        if (getActivity() == null)
            return;

        Intent lockIntent = new Intent(getActivity(), RegisterLockSetActivity.class);
        lockIntent.putExtra("enter_from_setting", true);
        lockIntent.putExtra("lock_set", true);
        lockIntent.putExtra("before_main", false);
        lockIntent.putExtra("disable_back", true);
        lockIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(lockIntent, 1);
    }

    public void dismissLoading() {
        loadingView.hide();
    }

    public void showLoading() {
        loadingView.showMessage(CommonUtils.getStringSafe(getActivity(),R.string.setting_webview_please_wait));
    }

    /**
     * Request codes: 1 is registration, 3 refreshes the labels or restores the switch to off, 4 is
     * the lock-off check, and 5 is the change-type check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.logError("TM_LOG_SSO Request Code : " + requestCode, TAG);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The stored style may have changed during registration, so the label and the
                // password row are recomputed from it.
                mChangeTypeValue.setText(getLockScreenTypeText());

                if (getLockScreenTypeText().equals(CommonUtils.getStringSafe(getActivity(), R.string.lifecycle_lock_fingerprint_type))
                        || getLockScreenTypeText().equals(CommonUtils.getStringSafe(getActivity(), R.string.lifecycle_lock_iris_type))
                        || getLockScreenTypeText().equals(CommonUtils.getStringSafe(getActivity(), R.string.lifecycle_lock_biometric_type))
                        || getLockScreenTypeText().equals(CommonUtils.getStringSafe(getActivity(), R.string.settings_lock_screen_biometric_type))) {
                    mLockPasswordLayout.setVisibility(View.GONE);
                    mLockPasswordLayout.setEnabled(false);
                    mChangePasswordTitle.setEnabled(false);
                } else {
                    mLockPasswordLayout.setVisibility(View.VISIBLE);
                    mLockPasswordLayout.setEnabled(true);
                    mChangePasswordTitle.setEnabled(true);
                }

                // The toast shows only when registration followed a tap on the type row, which
                // clears mLockChangePending. For example, with the flag false and style 1, the
                // number-and-character toast is shown.
                if (getActivity() != null && !mLockChangePending) {
                    int securityLevel = (int) PolicyManager.getInstance().get(PreferenceKey.SCREEN_LOCK_STYLE);
                    String toast;

                    if (DeviceCapabilities.isPieOrLater()) {

                        switch (securityLevel) {
                            case 0:
                                toast = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.settings_lock_screen_change_type_to_number);
                                break;
                            case 1:
                                toast = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.settings_lock_screen_change_type_to_number_character);
                                break;
                            case 2:
                            case 3:
                            case 4:
                                toast = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.settings_lock_screen_change_type_to_biometrics);
                                break;
                            default:
                                toast = CommonUtils
                                        .getStringSafe(CommonApplication.getAppContext(), R.string.settings_lock_screen_change_type_to_number);
                                break;
                        }

                    } else {


                        switch (securityLevel) {
                            case 0:
                                toast = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.settings_lock_screen_change_type_to_number);
                                break;
                            case 1:
                                toast = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.settings_lock_screen_change_type_to_number_character);
                                break;
                            case 2:
                                toast = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.settings_lock_screen_change_type_to_fingerprint);
                                break;
                            case 3:
                                toast = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.settings_lock_screen_change_type_to_iris);
                                break;
                            case 4:
                                toast = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.settings_lock_screen_change_type_to_biometric);
                                break;
                            default:
                                toast = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.settings_lock_screen_change_type_to_number);
                                break;
                        }


                    }

                    ToastUtil.showToastSafely(getContext(), toast);
                }

            } else {
                // A cancelled registration that began from the switch turns the switch back off.
                // The ignore flag makes the nested onLockToggled return without starting a flow.
                if (mLockChangePending) {
                    mIgnoreSwitchChange = true;
                    setLockSwitch(false);
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                mChangeTypeValue.setText(getLockScreenTypeText());

                if (getLockScreenTypeText().equals(CommonUtils.getStringSafe(getActivity(), R.string.lifecycle_lock_fingerprint_type))
                        || getLockScreenTypeText().equals(CommonUtils.getStringSafe(getActivity(), R.string.lifecycle_lock_iris_type))
                        || getLockScreenTypeText().equals(CommonUtils.getStringSafe(getActivity(), R.string.lifecycle_lock_biometric_type))
                        || getLockScreenTypeText().equals(CommonUtils.getStringSafe(getActivity(), R.string.settings_lock_screen_biometric_type))) {
                    mLockPasswordLayout.setVisibility(View.GONE);
                    mLockPasswordLayout.setEnabled(false);
                    mChangePasswordTitle.setEnabled(false);
                } else {
                    mLockPasswordLayout.setVisibility(View.VISIBLE);
                    mLockPasswordLayout.setEnabled(true);
                    mChangePasswordTitle.setEnabled(true);
                }

            } else {
                // Unlike request 1, a cancelled request 3 restores the switch to off whether or
                // not a change is pending.
                mIgnoreSwitchChange = true;
                setLockSwitch(false);
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {

                // After a successful lock-off check, the switch is turned back on only when the
                // result carries EXTRA_ACTION_LOST_LOCK as true. Otherwise it stays off.
                if (data != null && data.hasExtra("EXTRA_ACTION_LOST_LOCK")) {
                    if (data.getBooleanExtra("EXTRA_ACTION_LOST_LOCK", false)) {
                        mIgnoreSwitchChange = true;
                        setLockSwitch(true);
                    }
                }
            } else {
                // A cancelled lock-off check means the lock stays on, so the switch is checked
                // again without launching a flow.
                mIgnoreSwitchChange = true;
                setLockSwitch(true);
            }
        } else if (requestCode == 5) {
            // A passed type-change check re-runs registration, through the iris probe before Pie.
            // Any other result is ignored.
            if (resultCode == Activity.RESULT_OK)
                if (DeviceCapabilities.isPieOrLater()) {
                    synchronized (this) {
                        AppConfig.isDemo = false;
                    }
                    startRegisterLock();
                } else {
                    synchronized (this) {
                        AppConfig.isDemo = false;
                    }
                    tryIrisLock();
                }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled here. The rows have their own listeners.
        switch (view.getId()) {
            case R.id.back_icon:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the module lookup throws, the host activity is finished and the method returns before
        // the receiver is registered. eventReceiver then stays null, so onDestroy skips
        // unregistering it.
        try {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception e) {
            Logger2.logError(e.toString(), TAG);
            if (getActivity() != null)
                getActivity().finish();
            return;
        }

        eventReceiver = new PasswordLockEventReceiver();
        MessagingEvents.getSharedHelper().register(eventReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the container's id, or -1 when the view is inflated without a container.
        containerId = container != null ? container.getId() : -1;

        View mRootView = inflater.inflate(R.layout.layout_lifecycle_settings_lock, container, false);
        loadingView = mRootView.findViewById(R.id.loading_view);
        headerTitle = mRootView.findViewById(com.lansabex.docviewer.R.id.header_title);
        headerTitle.setText(getString(R.string.settings_lock_screen_setting));

        mBack = (ImageView) mRootView.findViewById(R.id.back_icon);
        mBack.setOnClickListener(this);

        mLockOnLayoutCheckBox = mRootView.findViewById(R.id.layout_lock_on);
        mLockOnLayout = mLockOnLayoutCheckBox.findViewById(com.lansabex.docviewer.R.id.layout);
        // The whole row acts as the toggle, since the checkbox itself is made non-clickable below.
        // When ClickGuard.tryPostDelayed(1000) returns true, the tap is dropped.
        mLockOnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.tryPostDelayed(1000)) {
                    return;
                }

                boolean mLockSetOn;

                if (mLockCheckBox != null) {
                    mLockSetOn = !mLockCheckBox.isChecked();
                    setLockSwitch(mLockSetOn);
                }
            }
        });

        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        // External users do not see the lock switch row at all.
        if (memberTypeChecker != null && memberTypeChecker.checkIfExternalUser()) {
            mLockOnLayoutCheckBox.setVisibility(View.GONE);
        }

        TextView title = (TextView)mLockOnLayoutCheckBox.findViewById(io.adaptivecards.R.id.title);
        TextView summary = (TextView)mLockOnLayoutCheckBox.findViewById(R.id.summary);
        mLockCheckBox = mLockOnLayoutCheckBox.findViewById(io.adaptivecards.R.id.checkbox);

        title.setText(R.string.screen_lock);
        summary.setText(R.string.settings_lock_screen_setting_comment);
        // The initial checkbox state comes from the life-cycle module, not from the policy store.
        mLockCheckBox.setChecked(lifeCycleModule.getLockEnable());
        mLockCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(),com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        // Leaves the row listener as the only tap path, so every toggle passes through
        // setLockSwitch.
        mLockCheckBox.setClickable(false);

        mChangeTypeLayout = (LinearLayout) mRootView.findViewById(R.id.layout_change_lock_screen_type);
        mChangeTypeTitle = (TextView) mChangeTypeLayout.findViewById(io.adaptivecards.R.id.title);
        mChangeTypeValue = (TextView) mChangeTypeLayout.findViewById(R.id.set_value);
        mChangeTypeValue.setVisibility(View.VISIBLE);

        ImageView moveArrowImg = mChangeTypeLayout.findViewById(R.id.move_arrow_image);
        moveArrowImg.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.ic_list_cta_24_nor));

        mChangeTypeTitle.setText(R.string.lifecycle_settings_change_lock_screen_type);
        mChangeTypeValue.setText(getLockScreenTypeText());
        // Clears mLockChangePending so that the registration following a passed check (request 5)
        // shows the change toast.
        mChangeTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null)
                    return;

                mLockChangePending = false;
                Intent i = ProfileRestoreHelper.getLockCheckIntent(getActivity(), true);
                i.putExtra("enter_from_setting", true);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(i, 5);
            }
        });

        mLockPasswordLayout = (LinearLayout) mRootView.findViewById(R.id.layout_change_lock_password);
        mChangePasswordTitle = (TextView) mLockPasswordLayout.findViewById(io.adaptivecards.R.id.title);
        mPasswordValue = (TextView) mLockPasswordLayout.findViewById(R.id.set_value);

        ImageView moveArrowImg2 = mLockPasswordLayout.findViewById(R.id.move_arrow_image);
        moveArrowImg2.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.ic_list_cta_24_nor));

        mChangePasswordTitle.setText(R.string.settings_lock_screen_change_password);
        mPasswordValue.setVisibility(View.GONE);
        mLockPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null)
                    return;

                // When ClickGuard.tryPost() returns true, the tap is dropped.
                if (ClickGuard.tryPost())
                    return;

                int securityLevel = (int) PolicyManager.getInstance().get(PreferenceKey.SCREEN_LOCK_STYLE);

                // In SSO mode with style 1, the password change is requested through
                // SsoAgentManager, and any exception is only logged. All other cases open the
                // change screen for the current style without waiting for a result.
                if (lifeCycleModule.isSSOMode() && securityLevel == 1) { // SSO Case
                    Logger2.logError("TM_LOG_SSO - requestChangeLockScreen", TAG);
                    try {
                        SsoAgentManager agentManager = SsoAgentManager.getInstance();
                        agentManager.requestChangeLockScreen();
                    } catch (Exception e) {
                        Logger2.logError("TM_LOG_SSO - Change Lock E : " + e.toString(), TAG);
                    }
                } else {
                    Logger2.logError("TM_LOG_SSO - makeLockChangePasswordIntent", TAG);
                    Intent intent = ProfileRestoreHelper.getLockChangeIntent(getActivity(), false, securityLevel);
                    startActivity(intent);
                }
            }
        });

        // Syncs the rows with the initial checkbox state without going through onLockToggled, so
        // no flow starts when the view is created.
        setLockSettingsEnabled(mLockCheckBox.isChecked());
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onCreate returned early without creating the
        // receiver.
        if (eventReceiver != null) {
            MessagingEvents.getSharedHelper().unregister(eventReceiver);
        }
        dismissLoading();
        super.onDestroy();
    }
}
