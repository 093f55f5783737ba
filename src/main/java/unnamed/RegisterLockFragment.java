/*
 * Shows a screen where the user picks a lock type: password, number, fingerprint or biometric,
 * iris, or fingerprint-or-iris. onCreate loads the lifecycle module and reads whether the screen
 * was opened from settings. onCreateView styles the title and shows each button only when its
 * device checks pass. Every click handler does nothing if there is no host activity or clicks are
 * blocked; otherwise it starts a setup activity with request code 3. An OK result from that
 * activity passes OK to the host and finishes it. The one exception is the SSO password path,
 * which registers the lock directly and finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.samsung.android.camera.sdk.iris.SIrisManager;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.lifecycle.lock.bio.LockBiometricActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.bio.LockFingerprintActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.bio.LockIrisActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.set.LockSetActivityV2;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.widget.util.CustomTypefaceSpan;

public class RegisterLockFragment extends BaseToolbarFragment {
    /**
     * Used as the log tag and also as the fragment tag handed to FragmentUtils.removeFragments2 in
     * onCreate.
     */
    public final String logTag = RegisterLockFragment.class.getSimpleName();
    /**
     * Stays null until loadLifecycleModule succeeds; registerPassword's SSO branch dereferences
     * it, so it must be loaded before that button is used.
     */
    public ILifeCycleModule lifecycleModule = null;
    /**
     * Stays false unless the host intent carries the extra; it suppresses the SSO toast and is
     * forwarded to the number-lock screen.
     */
    public boolean enterFromSetting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a host activity, onCreate returns early, leaving lifecycleModule null and
        // enterFromSetting false.
        if (getHostActivity() == null)
            return;
        FragmentUtils.removeFragments2(getHostActivity(), new String[]{logTag});
        // If the module lookup throws, the host activity is finished here, but the flag below is
        // still read.
        loadLifecycleModule();
        readEnterFromSetting();
        Logger2.logError("TM_LOG_SSO Register Lock - Setting" + enterFromSetting, logTag);
    }

    public final void readEnterFromSetting() {
        if (getHostActivity() != null && getHostActivity().getIntent() != null) {
            // A missing extra defaults to false.
            enterFromSetting = getHostActivity().getIntent().getBooleanExtra("enter_from_setting", false);
        }
    }

    public final boolean isIrisAvailable(Context context) {
        boolean available = false;

        // Returns true whenever both iris calls complete without an exception; any exception,
        // including a permission failure, yields false.
        try {
            SIrisManager irisManager = SIrisManager.getSIrisManager(context);
            irisManager.hasEnrolledIrises();
            available = true;
            // Writes the global AppConfig.isDemo flag on every call: true on success, false on
            // failure.
            AppConfig.isDemo = true;
        } catch (Exception e) {
            Logger2.logError("Iris Service is not permission : " + e, logTag);
            AppConfig.isDemo = false;
        }

        return available;
    }

    public final boolean isFingerprintAvailable() {
        boolean isFeatureEnabled = false;
        // Fingerprint counts as available exactly when Spass initialization does not throw; the
        // three catch blocks differ only in how they log.
        try {
            new Spass().initialize(getHostActivity());
            isFeatureEnabled = true;
        } catch (SsdkUnsupportedException e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, logTag);
            }
        } catch (UnsupportedOperationException e) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Fingerprint Service is not supported in the device", logTag);
            }
        } catch (Exception e) {
            Logger2.logException(e, logTag);
        }

        return isFeatureEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and no attachment; the framework attaches the returned root
        // itself.
        RegisterLockBinding binding = (RegisterLockBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_lifecycle_register_lock_v2, null, false);
        setupTitle(binding);
        bindPasswordButton(binding);
        bindNumberButton(binding);
        // Both this call and the next target fingerprintButton. On Pie or later only the first
        // shows it; before Pie only the second can. So at most one listener is ever set.
        bindFingerprintButton(binding);
        bindFingerprintOnlyButton(binding);
        bindIrisButton(binding);
        bindFingerprintOrIrisButton(binding);
        return binding.getRoot();
    }

    public final void setupTitle(RegisterLockBinding binding) {
        // Splits at the first space only, so "A B C" becomes "A" and "B C". A title with no space
        // leaves no second element, and the stringArr[1] reads below then fail.
        String[] stringArr = binding.titleText.getContext().getString(R.string.lifecycle_settings_change_select_lock_screen_type).split(" ", 2);

        SpannableString firstText = new SpannableString(stringArr[0]);
        firstText.setSpan(new ForegroundColorSpan(ColorUtil.getColor(binding.titleText.getContext(),
                com.lansabex.docviewer.R.color.color_2d3253_bed0e6)),
                0,
                stringArr[0].length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );

        // The second part gets two full-length spans, bold typeface and a second color, so both
        // styles apply to the same range.
        SpannableString secondText = new SpannableString(stringArr[1]);
        secondText.setSpan(
                new CustomTypefaceSpan("",
                        Typeface.DEFAULT_BOLD
                ),
                0,
                stringArr[1].length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );
        secondText.setSpan(
                new ForegroundColorSpan(
                        ColorUtil.getColor(
                                binding.titleText.getContext(),
                                R.color.color_2a82f0_559bf3)
                ),
                0,
                stringArr[1].length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );

        // Rejoins the parts with the space that the split removed, while keeping each part's
        // spans.
        CharSequence finalText = TextUtils.concat(firstText, " ", secondText);
        binding.titleText.setText(finalText);
    }

    public final void bindPasswordButton(RegisterLockBinding binding) {
        // The password button is shown unconditionally, unlike the biometric buttons.
        binding.passwordButton.setVisibility(View.VISIBLE);
        binding.passwordButton.setOnClickListener(v -> {
            registerPassword(v);
        });
    }

    private void registerPassword(View v) {
        if (getHostActivity() == null)
            return;
        if (ClickGuard.isClickBlocked())
            return;
        // The cast unboxes the stored value, so this needs getValue to return a non-null Boolean.
        boolean isSSO = (boolean) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_ENABLE);
        Logger2.logError("TM_LOG_SSO Register Lock - Text : " + isSSO, logTag);

        // With SSO lock off, LockSetActivityV2 is opened to create a password.
        if (isSSO) {
            // With SSO on and an SSO password stored, that password becomes the lock password and
            // the screen lock style is set to 1. The lock is then enabled without opening any
            // setup screen.
            String password = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_PASSWORD);
            if (password != null) {
                Logger2.logError("TM_LOG_SSO Register Lock - Text : SSO", logTag);
                SecurityPreferences2.getInstance().setValue(ConfigKey.LOCK_PASSWORD, password);
                PolicyManager.getInstance().setValue(PreferenceKey.SCREEN_LOCK_STYLE, 1);

                ProfileRestoreHelper.handleLockEnable(true);

                // The toast appears only on the first-time flow, not when opened from settings.
                if (!enterFromSetting) {
                    ToastUtil.showResToastDedup(getContext(), R.string.sso_lock_registered);
                }
                Logger2.logError("TM_LOG_LOCK register lock set setShowLock - F", logTag);
                // Requires lifecycleModule to have loaded in onCreate.
                lifecycleModule.setShowLock(false);
                lifecycleModule.setLeaveTime(false);
                // The result is set before finish so the launching screen receives OK.
                getHostActivity().setResult(Activity.RESULT_OK);

                getHostActivity().finish();
            } else {
                Logger2.logError("TM_LOG_SSO Register Lock - Text : NEW", logTag);
                // SSO on with no stored SSO password falls back to the same password-creation
                // screen used when SSO is off.
                Intent intent = new Intent(getHostActivity(), LockSetActivityV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Every launch in this class uses request code 3; onActivityResult does not check
                // the code.
                startActivityForResult(intent, 3);
            }
        } else {
            Intent intent = new Intent(getHostActivity(), LockSetActivityV2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 3);
        }
    }

    public final void bindNumberButton(RegisterLockBinding binding) {
        binding.numberButton.setVisibility(View.VISIBLE);
        binding.numberButton.setOnClickListener(v -> {
            registerNumber(v);
        });
    }

    private void registerNumber(View v) {
        if (getHostActivity() == null)
            return;
        if (ClickGuard.isClickBlocked())
            return;
        Logger2.logError("TM_LOG_SSO Register Lock - Number", logTag);
        // The number-lock intent comes from a helper; the settings flag is added so the next
        // screen knows where it was entered from.
        Intent intent = ProfileRestoreHelper.getNumberLockSetIntent(getHostActivity(), true);
        intent.putExtra("enter_from_setting", enterFromSetting);
        startActivityForResult(intent, 3);
    }

    public final void loadLifecycleModule() {
        try {
            lifecycleModule = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception e) {
            Logger2.logError(e.toString(), logTag);
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }

    public final void bindIrisButton(RegisterLockBinding binding) {
        // Shown only before Pie, and only if the iris check passes. On Pie or later the check is
        // short-circuited, so AppConfig.isDemo is not touched.
        if (DeviceCapabilities.isPieOrLater() || !isIrisAvailable(binding.irisButton.getContext()))
            return;
        binding.irisButton.setVisibility(View.VISIBLE);
        binding.irisButton.setOnClickListener(v -> {
            registerIris(v);
        });
    }

    private void registerIris(View v) {
        if (getHostActivity() == null)
            return;
        if (ClickGuard.isClickBlocked())
            return;
        Logger2.logError("TM_LOG_SSO Register Lock - Iris : "
                + (boolean) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_ENABLE), logTag);
        Intent intent = new Intent(getHostActivity(), LockIrisActivity.class);
        // The extras select iris alone, with fingerprint disabled, in lock-setup mode.
        intent.putExtra("lock_set", true);
        intent.putExtra("fingerprint_enable", false);
        intent.putExtra("only_fingerprint", false);
        intent.putExtra("iris_enable", true);
        intent.putExtra("only_iris", true);
        intent.putExtra("before_main", true);
        startActivityForResult(intent, 3);
    }

    public final void bindFingerprintButton(RegisterLockBinding binding) {
        // From Pie on, this button always appears and opens the fingerprint screen with the same
        // extras as registerFingerprintOnly.
        if (DeviceCapabilities.isPieOrLater()) {
            binding.fingerprintButton.setVisibility(View.VISIBLE);
            binding.fingerprintButton.setOnClickListener(v -> {
                registerBiometric(v);
            });
        }
    }

    private void registerBiometric(View v) {
        if (getHostActivity() == null)
            return;
        if (ClickGuard.isClickBlocked())
            return;
        Logger2.logError("TM_LOG_SSO Register Lock - biometric : "
                + (boolean) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_ENABLE), logTag);
        Intent intent = new Intent(getHostActivity(), LockFingerprintActivity.class);
        intent.putExtra("lock_set", true);
        intent.putExtra("fingerprint_enable", true);
        intent.putExtra("only_fingerprint", true);
        intent.putExtra("iris_enable", false);
        intent.putExtra("only_iris", false);
        intent.putExtra("before_main", true);
        startActivityForResult(intent, 3);
    }

    public final void bindFingerprintOnlyButton(RegisterLockBinding binding) {
        // Before Pie, the button also needs AppConfig.isInitialized and a successful Spass
        // initialization.
        if (AppConfig.isInitialized && !DeviceCapabilities.isPieOrLater() && isFingerprintAvailable()) {
            binding.fingerprintButton.setVisibility(View.VISIBLE);
            binding.fingerprintButton.setOnClickListener(v -> {
                registerFingerprintOnly(v);
            });
        }
    }

    private void registerFingerprintOnly(View v) {
        if (getHostActivity() == null)
            return;
        if (ClickGuard.isClickBlocked())
            return;
        Logger2.logError("TM_LOG_SSO Register Lock - Fingerprint : "
                + (boolean) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_ENABLE), logTag);
        Intent intent = new Intent(getHostActivity(), LockFingerprintActivity.class);
        intent.putExtra("lock_set", true);
        intent.putExtra("fingerprint_enable", true);
        intent.putExtra("only_fingerprint", true);
        intent.putExtra("iris_enable", false);
        intent.putExtra("only_iris", false);
        intent.putExtra("before_main", true);
        startActivityForResult(intent, 3);
    }

    public final void bindFingerprintOrIrisButton(RegisterLockBinding binding) {
        // Evaluation stops at the first false term, so isIrisAvailable, and with it the isDemo
        // write, runs only when the fingerprint check has already passed.
        if (AppConfig.isInitialized && !DeviceCapabilities.isPieOrLater() && isFingerprintAvailable()
                && !DeviceCapabilities.isPieOrLater() && isIrisAvailable(binding.fingerprintOrIrisButton.getContext())) {
            binding.fingerprintOrIrisButton.setVisibility(View.VISIBLE);
            binding.fingerprintOrIrisButton.setOnClickListener(v -> {
                registerFingerprintOrIris(v);
            });
        }
    }

    private void registerFingerprintOrIris(View v) {
        if (getHostActivity() == null)
            return;
        if (ClickGuard.isClickBlocked())
            return;
        Logger2.logError("TM_LOG_SSO Register Lock - Fingerprint or Iris : "
                + (boolean) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_ENABLE), logTag);
        // Opens the combined biometric screen with both fingerprint and iris flags set to true.
        Intent intent = new Intent(getHostActivity(), LockBiometricActivity.class);
        intent.putExtra("lock_set", true);
        intent.putExtra("fingerprint_enable", true);
        intent.putExtra("only_fingerprint", true);
        intent.putExtra("iris_enable", true);
        intent.putExtra("only_iris", true);
        intent.putExtra("before_main", true);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. A canceled or failed result leaves this screen open so the user
        // can pick another lock type.
        if (resultCode == Activity.RESULT_OK) {
            Logger2.logError("Register - SSO FINISH", logTag);
            if (getHostActivity() != null) {
                getHostActivity().setResult(Activity.RESULT_OK);
                getHostActivity().finish();
            }
        }
    }

}
