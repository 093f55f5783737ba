/*
 * Shows a fingerprint check over the app and, on success, unlocks it and returns RESULT_OK to the
 * caller. onStart picks the path: while the keyguard restricts input it only registers a receiver
 * that waits for ACTION_USER_PRESENT; otherwise it starts the platform BiometricPrompt on API 28+
 * or the Spass SDK below that. Both paths share the success steps (applyFingerprintLock unless
 * onlyCheckFingerprint, then setResult and finish) and send failures and cancels into doFinish.
 * doFinish either hands off to LockLetterActivity or closes the screen, the task, or the whole
 * process. The finished, identifying, attempts and waitingForUnlock fields decide which handler
 * messages still act after a result has come in.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.bio;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.lifecycle.lock.AbstractLockShowActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.letter.LockLetterActivity;
import com.lansabex.squaremessenger.R;

import unnamed.CommonUtils;
import unnamed.ChatRoomCryptoApi;
import unnamed.ConfigKey;
import unnamed.ColorUtil;
import unnamed.DataMigrationTask;
import unnamed.DeviceCapabilities;
import unnamed.DeviceUtil;
import unnamed.DeviceUtils;
import unnamed.FeatureFlag3;
import unnamed.Logger2;
import unnamed.MessageBottomSheetDialog;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ProfileRestoreHelper;
import unnamed.SecurityPreferences2;
import unnamed.ToastUtil;
import unnamed.TwoButtonDialog;

/**
 * Fingerprint lock screen. From API 28 it uses the platform BiometricPrompt; below that, the Spass
 * SDK. Spass results go through spassHandler: 1002 starts identification, 1003 restarts it with the
 * custom dialog, and 1004 ends the screen through doFinish.
 */
public class LockFingerprintActivity extends AbstractLockShowActivity implements Handler.Callback {
    private static final String TAG = LockFingerprintActivity.class.getSimpleName();
    private View rootView;

    private Spass spass;
    private SpassFingerprint spassFingerprint;
    /**
     * Set to true when a Spass identification starts. Only the exception paths in
     * startIdentifyDialog and in handler case 1003 reset it, so once a start succeeds, later 1002
     * messages only log "Ready".
     */
    private boolean identifying = false;
    /**
     * Holds the last result of hasRegisteredFinger. When it is false, startSpassAuth shows the
     * no-finger dialog instead of posting 1002.
     */
    private boolean fingerRegistered = false;
    /**
     * Only when this is true does initSpassAuth create spassFingerprint. If the check throws, the
     * field keeps its previous value, which starts as false.
     */
    private boolean featureEnabled = false;
    /**
     * Taken from the "only_fingerprint" extra. When true, applyFingerprintLock writes
     * SCREEN_LOCK_STYLE before anything else.
     */
    private boolean onlyFingerprint = false;
    /**
     * Taken from the "only_check_fingerprint" extra. When true, a successful match only returns
     * RESULT_OK and skips applyFingerprintLock.
     */
    private boolean onlyCheckFingerprint = false;
    /**
     * Chooses between this activity's own FingerprintDialogFragment and the SDK's built-in dialog.
     * It also turns on retries: onCompleted posts 1003, and the screen stays open on failures
     * until attempts reaches 5. Nothing in this class sets it back to false.
     */
    private boolean customizedDialog = false;
    /**
     * Set by doFinish and by both success paths. handleMessage then ignores 1002 and 1003, so a
     * retry that arrives late cannot restart identification.
     */
    private boolean finished = false;
    /**
     * Counts Spass failures for the custom dialog. A plain no-match adds one, several statuses
     * jump it straight to 5, and reaching 5 schedules 1004. Only a Spass success sets it back to
     * 0.
     */
    private int attempts = 0;

    /**
     * Set for statuses 8 and 13 so that onCompleted does not post a 1003 retry. Either success
     * path clears it.
     */
    private boolean waitingForUnlock = false;

    /**
     * Exists only on the custom-dialog path. Every dismiss site also nulls it, so a non-null value
     * means a dialog may still be showing.
     */
    private FingerprintDialogFragment fingerprintDialog;
    /**
     * Built with this activity as its Callback, so every message lands in handleMessage on the
     * thread that ran onCreate.
     */
    private Handler spassHandler;

    /**
     * Non-null exactly while the pre-API 28 user-present receiver is registered. register and
     * unregister use it as their guard.
     */
    private BroadcastReceiver passReceiver;


    private BiometricPrompt biometricPrompt;
    private BroadcastReceiver biometricReceiver;
    /**
     * Replaced on every startBiometricPrompt call, so onStop cancels only the most recent prompt.
     */
    private CancellationSignal cancellationSignal;


    private static String getTag() {
        return TAG;
    }


    /**
     * Reads the two launch extras after super.onCreate; both default to false when missing. It
     * also creates the handler before onStart can post anything to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DeviceUtil.isIrisSupportedModel()) {
            Logger2.logError("isSupportedPosIrisModel", TAG);
            DeviceUtils.updateOrientation(this);
        }

        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            onlyFingerprint = getIntent().getBooleanExtra("only_fingerprint", false);
            onlyCheckFingerprint = getIntent().getBooleanExtra("only_check_fingerprint", false);
        }
        spassHandler = new Handler(this);
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.layout_lifecycle_fingerprint_lock);
        rootView = findViewById(R.id.root);
    }

    /**
     * Common exit for cancels, fatal errors and message 1004. It stops Spass identification,
     * closes the custom dialog and marks the screen finished. It then either opens
     * LockLetterActivity or closes this screen, its task, or the app process.
     */
    private void doFinish() {
        // Only the Spass path needs an explicit cancel; on API 28+ the prompt is cancelled through
        // cancellationSignal in onStop. If spassFingerprint was never created, the call throws and
        // the catch only logs it.
        if (!DeviceCapabilities.isPieOrLater()) {
            try {
                Logger2.logError("doFinish - skip Cancel Identify", TAG);
                spassFingerprint.cancelIdentify();
            } catch (Exception e) {
                Logger2.logError("doFinish Cancel Identify Exception : " + e.getMessage(), TAG);
            }
        }

        try {
            if (fingerprintDialog != null) {
                try {
                    Logger2.logError("doFinish - Dismiss", TAG);
                    fingerprintDialog.dismiss();
                    fingerprintDialog = null;
                } catch (Exception e) {
                    Logger2.logError("doFinish Dismiss Exception", TAG);
                }
            }
        } catch (Exception e) {
            Logger2.logError("doFinish Exception", TAG);
        }

        // Set before the exit branch so that any handler message still queued finds the screen
        // finished and does nothing.
        finished = true;

        // The preference value is unboxed to boolean, so it must hold a Boolean; a null would
        // throw out of doFinish, since this line is outside any try.
        boolean isFromShowLock = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INDIVIDUAL_LOGIN);
        // The hand-off to LockLetterActivity happens only when all four conditions hold: lockSet
        // is false, the individual-login preference is false, there are no active vchat calls, and
        // the module is in SSO mode.
        if (!lockSet && !isFromShowLock && !MigratoryUtils.hasActiveVchatCalls() && lifeCycleModule.isSSOMode()) {
            Logger2.logError("showLockLetterCheckActivity", TAG);

            openLockLetterActivity();
            // When the screen was entered from settings it stays open, so onActivityResult can
            // receive request code 1 and pass the letter lock's result on.
            if (!enterFromSetting) {
                finish();
            }
        } else {
            try {
                // Exit order: a task-root screen or one shown before main just finishes. Any other
                // case sends the task back, finishes the affinity (falling back to finish if that
                // throws), and then kills the app process.
                if (isTaskRoot()) {
                    Logger2.logError("doFinish - 1", TAG);
                    finish();
                } else {
                    if (beforeMain) {
                        Logger2.logError("doFinish - 2", TAG);
                        finish();
                    } else {
                        Logger2.logError("doFinish - 3", TAG);
                        moveTaskToBack(true);

                        try {
                            ActivityCompat.finishAffinity(this);
                        } catch (Exception e) {
                            Logger2.logError("doFinish Exception - 3", TAG);
                            finish();
                        }

                        ProfileRestoreHelper.killAppProcess();
                    }

                }
            } catch (Exception e) {
                Logger2.logError("doFinish Exception", TAG);
            }
        }
    }

    @Override
    public void onLockTimeout() {
    }

    @Override
    public void onLockCleared() {
        // do nothing.
    }

    /**
     * Runs only after a successful match and only when onlyCheckFingerprint is false. The
     * encryption block needs both the LOCAL_DB_ENCRYPTION flag and a non-null security module. The
     * last three lifecycle and error-count calls run in every case.
     */
    private void applyFingerprintLock() {
        if (onlyFingerprint) {
            PolicyManager.getInstance().setValue(PreferenceKey.SCREEN_LOCK_STYLE, 2);
        }

        // Inside this block the app security key is set from the device token. Then the SSO
        // password may be copied to the lock password, and the lock is turned on or off according
        // to lockSetOff.
        if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
            ChatRoomCryptoApi security = ModuleManager.getInstance().getSecurityModule();
            if (security != null) {
                Logger2.logError("[SASK] FD", TAG);
                security.setAppSecurityKey(DeviceUtil.getDeviceToken());

                // SSO 잠금 사용 시 SSO 비밀번호를 잠금 비밀번호로 설정
                if (lockSet) {
                    // Unboxed from the preference, so SSO_LOCK_ENABLE must hold a Boolean. The
                    // copy happens only when lockSet is true and this value is true.
                    boolean needRegFingerprint = (Boolean) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_ENABLE);
                    Logger2.logError("TM_LOG_SSO Fingerprint Result : " + needRegFingerprint, TAG);
                    if (needRegFingerprint) {
                        String ssoPassword = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_PASSWORD);
                        SecurityPreferences2.getInstance().setValue(ConfigKey.LOCK_PASSWORD, ssoPassword);
                    }
                }

                if (lockSetOff) {
                    // Lock Disable
                    ProfileRestoreHelper.handleLockEnable(false);
                } else {
                    ProfileRestoreHelper.handleLockEnable(true);
                }

                // Migration starts only when needsMigration reports work. Otherwise onLockCleared
                // runs, and in this class that method is empty, so nothing more happens on that
                // branch.
                DataMigrationTask migrationTask = new DataMigrationTask(CommonApplication.getAppContext(), null, this);
                if (migrationTask.needsMigration()) {
                    migrationTask.execute();
                } else {
                    onLockCleared();
                }
            }
        }

        Logger2.logError("TM_LOG_LOCK finger only setShowLock - F", TAG);
        // These calls clear the show-lock and leave-time state and reset the error count, even
        // when the encryption flag is off.
        lifeCycleModule.setShowLock(false);
        lifeCycleModule.setLeaveTime(false);
        resetErrorCount();
    }


    /**
     * Does nothing unless the device reports a fingerprint feature, and then no prompt appears.
     * The cancel button goes to doFinish. Callbacks run on the main executor, so they can touch
     * views and call finish directly.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private void startBiometricPrompt() {
        if (DeviceCapabilities.hasFingerprintFeature(this)) {
            biometricPrompt = new BiometricPrompt.Builder(this)
                    .setTitle(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.lock_fingerprint_title))
                    .setDescription(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.lock_fingerprint_description))
                    .setNegativeButton(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.dialog_cancel), getMainExecutor(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Logger2.logError("BiometricPrompt click cancel btn", getTag());
                            doFinish();
                        }
                    }).build();
            // A CancellationSignal stays cancelled once cancel() has been called, so each prompt
            // gets a new one rather than reusing the one cancelled by onStop.
            cancellationSignal = createCancellationSignal();
            BiometricPrompt.AuthenticationCallback authenticationCallback = createAuthenticationCallback();
            Logger2.logError("BiometricPrompt authenticate", TAG);
            biometricPrompt.authenticate(cancellationSignal, getMainExecutor(), authenticationCallback);
        }
    }

    /**
     * The listener only logs. Cancel handling happens in onAuthenticationError through
     * BIOMETRIC_ERROR_CANCELED.
     */
    private CancellationSignal createCancellationSignal() {
        CancellationSignal signal = new CancellationSignal();
        signal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                Logger2.logError("getCancellationSignal cancel", getTag());
            }
        });
        return signal;
    }

    /**
     * The callback handles three outcomes. No enrolled biometrics shows a bottom sheet and leaves
     * the screen open. Other errors except cancel show a toast and post 1004. Success applies the
     * lock and finishes with RESULT_OK.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private BiometricPrompt.AuthenticationCallback createAuthenticationCallback() {

        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                Logger2.logError("onAuthenticationError : " + errorCode + ", errString : " + errString, getTag());
                if (BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS == errorCode) { // 등록 지문이 없을 경우
                    // 지문등록 메세지 띄우기.
                    MessageBottomSheetDialog bottomSheet = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                    bottomSheet.setTitleRes(R.string.lockfingerprint_no_register_title);
                    bottomSheet.setScrollable(false);
                    bottomSheet.setLockScreenFlag(false);
                    bottomSheet.setFooterResId(R.string.lockfingerprint_no_biometric_message);

                    // OK opens the system security settings without closing this screen. On
                    // return, onStart runs startBiometricPrompt again.
                    bottomSheet.setCheckButtonRes(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                        }
                    });

                    // Without lockSet the sheet offers only OK, so the back key handled by
                    // onDialogKey is the only way to leave.
                    if (lockSet) {
                        bottomSheet.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                bottomSheet.dismiss();
                                finish();
                            }
                        });
                    }
                    // onDialogKey returns true for every key, so the sheet consumes them all; only
                    // the back key finishes the activity.
                    bottomSheet.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
                    bottomSheet.show(getSupportFragmentManager(), "lock_dialog");

                } else { // Error Toast Message
                    // A cancelled prompt (for example by onStop) leaves the screen open; onStart
                    // shows a new prompt on return.
                    if (BiometricPrompt.BIOMETRIC_ERROR_CANCELED == errorCode) {
                        return;
                    }
                    // A null errString skips the toast but still leads to doFinish through message
                    // 1004.
                    if (errString != null)
                        Toast.makeText(CommonApplication.getAppContext(), errString.toString(), Toast.LENGTH_SHORT).show();

                    // Routing through the handler runs doFinish on a later pass of the main loop
                    // instead of inside the prompt callback.
                    if (spassHandler != null) {
                        spassHandler.sendEmptyMessage(1004);
                    }
                }
            }

            // Consumes every key, including ones it does nothing with, by always returning true.
            private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        break;

                    default:
                        break;
                }
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.P)
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Logger2.logError("onAuthenticationSucceeded : " + attempts, getTag());

                // finished is set before finish so the handler ignores any queued message, and
                // setResult comes first so the caller receives RESULT_OK.
                waitingForUnlock = false;
                if (!onlyCheckFingerprint) {
                    Logger2.logError("doLockEnable", getTag());
                    applyFingerprintLock();
                }
                finished = true;
                setResult(RESULT_OK);
                finish();
            }
        };
    }

    /**
     * Builds a new Spass object on every call, from onStart and from PassReceiver. A failed
     * initialize is only logged; the feature check then runs anyway and, if it throws, leaves
     * featureEnabled and spassFingerprint as they were.
     */
    private void initSpassAuth() {
        Logger2.logError("Init Auth", TAG);
        spass = new Spass();

        try {
            spass.initialize(CommonApplication.getAppContext());
            Logger2.logError("Init Version : " + spass.getVersionName(), TAG);
        } catch (Exception e) {
            Logger2.logError("Init Exception : 1 " + e, TAG);
        }

        try {
            featureEnabled = spass.isFeatureEnabled(0);
            Logger2.logError("Init Enabled : " + featureEnabled, TAG);

            if (featureEnabled) {
                spassFingerprint = new SpassFingerprint(CommonApplication.getAppContext());
                // The custom dialog needs both this feature check and the named package to be
                // installed; otherwise the SDK's own dialog is used.
                if (spass.isFeatureEnabled(2) && MigratoryUtils.isPackageInstalled("com.samsung.android.samsungpass")) {
                    customizedDialog = true;
                }
            }
        } catch (Exception e) {
            Logger2.logError("Init Exception: 2 " + e.toString(), TAG);
        }
    }

    /**
     * The null check stops a second registration when onStart runs again while the keyguard is
     * still up. Only ACTION_USER_PRESENT triggers work in PassReceiver; the other actions in the
     * filter are only logged.
     */
    private void registerPassReceiver() {
        try {
            if (passReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                intentFilter.addAction("com.samsung.android.intent.action.FINGERPRINT_RESET");
                intentFilter.addAction("com.samsung.android.intent.action.FINGERPRINT_REMOVED");
                intentFilter.addAction("com.samsung.android.intent.action.FINGERPRINT_ADDED");

                passReceiver = new PassReceiver();
                registerReceiver(passReceiver, intentFilter);
            }

        } catch (Exception e) {
            Logger2.logError("Register Broadcast Receiver Exception : " + e.getMessage(), TAG);
        }
    }

    /**
     * Works like registerPassReceiver, but for API 28+ and with only the user-present action.
     */
    private void registerBiometricReceiver() {
        try {
            if (biometricReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);

                biometricReceiver = new LocalBiometricBroadcastReceiver();
                registerReceiver(biometricReceiver, intentFilter);
            }

        } catch (Exception e) {
            Logger2.logError("Register Biometric Broadcast Receiver Exception : " + e.getMessage(), TAG);
        }
    }

    /**
     * Request code 1 is the one onActivityResult matches. CLEAR_TOP with SINGLE_TOP reuses an
     * existing LockLetterActivity in the task instead of stacking a new one.
     */
    private void openLockLetterActivity() {
        Intent intent = new Intent(this, LockLetterActivity.class);
        intent.putExtra("before_main", false);
        intent.putExtra("enter_from_setting", enterFromSetting);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 1);
    }

    /**
     * Nulls the field after unregistering so that a later onStart can register again. PassReceiver
     * calls this on itself once it has started auth, and onDestroy calls it as well.
     */
    private void unregisterPassReceiver() {
        try {
            if (passReceiver != null) {
                unregisterReceiver(passReceiver);
                passReceiver = null;
            }

        } catch (Exception e) {
            Logger2.logError("Unregister Broadcast Receiver Exception : " + e.getMessage(), TAG);
        }
    }

    private void unregisterBiometricReceiver() {
        try {
            if (biometricReceiver != null) {
                unregisterReceiver(biometricReceiver);
                biometricReceiver = null;
            }

        } catch (Exception e) {
            Logger2.logError("Unregister Biometric Broadcast Receiver Exception : " + e.getMessage(), TAG);
        }
    }

    /**
     * Needs spassFingerprint from initSpassAuth. When the feature is disabled the field is null,
     * hasRegisteredFinger throws, and the catch only logs, so nothing is shown.
     */
    private void startSpassAuth() {
        try {
            Logger2.logError("Start Auth", TAG);

            // check fingerprint
            fingerRegistered = spassFingerprint.hasRegisteredFinger();
            if (!fingerRegistered) {
                // The no-finger dialog cannot be cancelled by touch. OK opens security settings
                // and leaves the screen open, so onStart checks the fingers again on return.
                final View popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout_normal_text, null);
                TextView popupContent = popupView.findViewById(R.id.popup_layout_content);
                TextView popupDesc = popupView.findViewById(R.id.popup_layout_detail);
                if (popupContent != null && popupDesc != null) {
                    popupContent.setTextColor(ColorUtil.getColor(popupContent.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
                    popupDesc.setTextColor(ColorUtil.getColor(popupDesc.getContext(), com.lansabex.docviewer.R.color.color_999999_7c838a));
                    // With lockSet the popup adds a second detail line and offers a cancel button
                    // that finishes the screen.
                    if (lockSet) {
                        popupContent.setText(R.string.lockfingerprint_no_register_message);
                        popupDesc.setText(R.string.lockfingerprint_no_register_message2);
                        popupDesc.setTextColor(ColorUtil.getColor(popupDesc.getContext(), com.lansabex.docviewer.R.color.color_999999_7c838a));
                    } else {
                        popupContent.setText(R.string.lockfingerprint_no_register_message);
                    }
                }

                TwoButtonDialog dialog = new TwoButtonDialog(this);
                dialog.setCustomContent(popupView);

                dialog.setTitle(R.string.lockfingerprint_no_register_title);
                // Sets a 24 dp margin on all four sides, converted to pixels.
                dialog.setContentMargins((int) DeviceUtils.dpToPx(24), (int) DeviceUtils.dpToPx(24), (int) DeviceUtils.dpToPx(24), (int) DeviceUtils.dpToPx(24));
                dialog.setCancelable(false);

                if (lockSet) {
                    dialog.setCancelTextRes(com.lansabex.docviewer.R.string.dialog_cancel);
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }

                dialog.setOkTextRes(com.lansabex.docviewer.R.string.dialog_ok);
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    }
                });
                dialog.show();
            } else {
                // Posting 1002 instead of calling startIdentifyDialog directly lets handleMessage
                // drop the start if the screen has already finished.
                if (null != spassHandler) {
                    spassHandler.sendEmptyMessage(1002);
                }
            }
        } catch (Exception e) {
            Logger2.logError("Fingerprint Service is not supported in the device", TAG);
        }
    }

    /**
     * The identifying guard allows one start per screen unless a start throws. If spassFingerprint
     * is null, it returns with identifying still true, so later 1002 messages do nothing.
     */
    private void startIdentifyDialog() {
        Logger2.logError("Start Identify Dialog : " + identifying + ", Customized Dialog : " + customizedDialog, TAG);

        if (!identifying) {
            identifying = true;

            try {
                if (spassFingerprint == null) {
                    return;
                }
                // Without the custom dialog the SDK shows its own UI, and no
                // FingerprintDialogFragment is created.
                if (!customizedDialog) {
                    spassFingerprint.startIdentifyWithDialog(CommonApplication.getAppContext(), identifyListener, false);
                    return;
                }

                // Identification starts before the dialog is built. Any earlier dialog is
                // dismissed first, so at most one is tracked in fingerprintDialog.
                spassFingerprint.startIdentify(identifyListener);
                if (fingerprintDialog != null) {
                    try {
                        fingerprintDialog.dismiss();
                        fingerprintDialog = null;
                    } catch (Exception e) {
                        Logger2.logError("IdentifyListener Dismiss Exception", TAG);
                    }
                }

                // Back dismisses the dialog and runs doFinish. The listener returns false, so the
                // key event is not marked as consumed.
                fingerprintDialog = new FingerprintDialogFragment(FingerprintDialogFragment.FingerprintStatus.DEFAULT, false, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        try {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                Logger2.logError("IdentifyListener KEYCODE_BACK", getTag());
                                if (fingerprintDialog != null) {
                                    fingerprintDialog.dismiss();
                                    fingerprintDialog = null;
                                }
                                doFinish();
                            }
                        } catch (Exception e) {
                            Logger2.logError("IdentifyListener OnDismissListener Exception", getTag());
                        }
                        return false;
                    }
                });

                fingerprintDialog.setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Logger2.logError("IdentifyListener Cancel Button", getTag());
                            if (fingerprintDialog != null) {
                                fingerprintDialog.dismiss();
                                fingerprintDialog = null;
                            }
                            doFinish();
                        } catch (Exception e) {
                            Logger2.logError("IdentifyListener Cancel Button Exception", getTag());
                        }
                    }
                });
                fingerprintDialog.show(getSupportFragmentManager(), "Fingerprint");
            } catch (SpassInvalidStateException ise) {
                identifying = false;
                Logger2.logError("Start Identify Dialog - SpassInvalidStateException : " + ise, TAG);
                ToastUtil.showResToastDedup(this, R.string.lock_fingerprint_operation_denied);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doFinish();
                    }
                }, 300);
            } catch (Exception e) {
                identifying = false;
                Logger2.logError("Start Identify Dialog Exception: " + e, TAG);
                ToastUtil.showResToastDedup(this, R.string.toast_setting_communication_failed);
                doFinish();
            }
        } else {
            Logger2.logError("Start Identify Dialog - Ready", TAG);
        }
    }

    /**
     * Always returns false. Handler then also calls its own handleMessage, which does nothing for
     * a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger2.logError("Handle Message : " + msg.what + ", Finish : " + finished, TAG);

        // 메시지 기반으로 처리. 시그널 오면 호출
        switch (msg.what) {
            case 1002:
                if (!finished) {
                    startIdentifyDialog();
                }
                break;
            case 1003:
                // A 1003 retry re-arms identification without building a new dialog. It runs only
                // on the custom-dialog path, before the screen has finished, and only while
                // spassFingerprint exists.
                if (customizedDialog && !finished && spassFingerprint != null) {
                    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                    // isDeviceLocked needs API 23. When the device is locked, the retry is
                    // skipped, and no other step posts 1003 again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if (keyguardManager.isDeviceLocked()) {
                            Logger2.logError("keyguard locked1 - not startIdentify", TAG);
                            return false;
                        }
                    }
                    try {
                        spassFingerprint.startIdentify(identifyListener);
                    } catch (SpassInvalidStateException ise) {
                        identifying = false;
                        Logger2.logError("Start Identify - SpassInvalidStateException : " + ise, TAG);
                        ToastUtil.showResToastDedup(this, R.string.lock_fingerprint_operation_denied);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doFinish();
                            }
                        }, 300);
                    } catch (Exception e) {
                        identifying = false;
                        Logger2.logError("Start Identify Exception: " + e, TAG);
                        ToastUtil.showResToastDedup(this, R.string.toast_setting_communication_failed);
                        doFinish();
                    }
                }
                break;
            case 1004:
                // 모든 작업 종료.
                doFinish();
                break;
            default:
        }


        return false;
    }

    SpassFingerprint.IdentifyListener identifyListener = new SpassFingerprint.IdentifyListener() {
        // Statuses 0 and 100 count as success. Example with the custom dialog: four no-match
        // statuses raise attempts from 1 to 4, each one updating the dialog, while onCompleted
        // posts 1003 to retry. The fifth status makes it 5 and posts 1004 after 1000 ms. Without
        // the custom dialog, the first failure schedules 1004.
        @Override
        public void onFinished(int eventStatus) {
            Logger2.logError("IdentifyListener onFinished (" + eventStatus + ")", getTag());

            if (eventStatus != 0 && eventStatus != 100) {
                FingerprintDialogFragment.FingerprintStatus guide = FingerprintDialogFragment.FingerprintStatus.DEFAULT;
                // Status 12 shows the COVER guide and leaves attempts unchanged, so with the
                // custom dialog it never counts toward the limit of 5.
                if (eventStatus == 12) {
                    try {
                        guide = FingerprintDialogFragment.FingerprintStatus.COVER;
                        Logger2.logWarning("IdentifyListener getGuideForPoorQuality : " + spassFingerprint.getGuideForPoorQuality(), getTag());
                    } catch (Exception e) {
                        Logger2.logError("IdentifyListener getGuideForPoorQuality : " + e.getMessage(), getTag());
                    }
                } else if (eventStatus == 51) {
                    guide = FingerprintDialogFragment.FingerprintStatus.OPERATION_DENIED;
                    attempts = 5;
                } else if (eventStatus == 7) {
                    // Status 7 also cancels the running identification before the screen closes.
                    guide = FingerprintDialogFragment.FingerprintStatus.WIPE;
                    attempts = 5;
                    try {
                        spassFingerprint.cancelIdentify();
                    } catch (Exception e) {
                        Logger2.logError("IdentifyListener cancelIdentify : " + e.getMessage(), getTag());
                    }
                } else if (eventStatus == 4) {
                    guide = FingerprintDialogFragment.FingerprintStatus.TIME_OUT;
                    attempts = 5;
                } else if (eventStatus == 8 || eventStatus == 13) {
                    // Statuses 8 and 13 keep the DEFAULT guide. They stop the onCompleted retry
                    // and force the close.
                    attempts = 5;
                    waitingForUnlock = true;
                } else {
                    guide = FingerprintDialogFragment.FingerprintStatus.NO_MATCH;
                    attempts = attempts + 1;
                }


                if (customizedDialog && fingerprintDialog != null) {
                    Logger2.logError("IdentifyListener Guide : " + guide, getTag());
                    fingerprintDialog.updateContents(guide);
                }
                Logger2.logError("IdentifyListener Attemps : " + attempts, getTag());

                // The close goes through a 1000 ms delay and then message 1004, so a shown guide
                // stays visible for that second before doFinish.
                if (!customizedDialog || attempts >= 5) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (spassHandler != null) {
                                spassHandler.sendEmptyMessage(1004);
                            }
                        }
                    }, 1000);
                }
            } else {
                Logger2.logError("IdentifyListener Success Attemps : " + attempts, getTag());

                // Success mirrors the BiometricPrompt path. Because finished is now true, a 1003
                // posted afterwards by onCompleted is ignored.
                attempts = 0;
                waitingForUnlock = false;
                if (!onlyCheckFingerprint) {
                    applyFingerprintLock();
                }
                finished = true;
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onReady() {
            Logger2.logWarning("IdentifyListener onReady", getTag());
        }

        @Override
        public void onStarted() {
            Logger2.logWarning("IdentifyListener onStarted", getTag());
        }

        // Posts the 1003 retry only for the custom dialog and only when waitingForUnlock is false.
        // handleMessage still drops it once the screen has finished.
        @Override
        public void onCompleted() {
            Logger2.logError("IdentifyListener onCompleted : " + customizedDialog + ", " + attempts, getTag());
            if (customizedDialog && !waitingForUnlock) {
                try {
                    if (spassHandler != null) {
                        spassHandler.sendEmptyMessage(1003);
                    }
                } catch (Exception e) {
                    Logger2.logError("IdentifyListener onCompleted Exception : " + e.getMessage(), getTag());
                }
            }
        }
    };

    /**
     * A task-root screen, or an enabled lock while lockSet is false, gets the default back
     * behaviour. Any other case leaves the way doFinish's final branch does: it moves the task
     * back, finishes the affinity and kills the process.
     */
    @Override
    public void onBackPressed() {
        Logger2.logError("LFA Back", TAG);

        if (isTaskRoot()) {
            Logger2.logError("LFA Back - 1", TAG);
            super.onBackPressed();
        } else {
            if (MigratoryUtils.isLockEnabled() && !lockSet) {
                Logger2.logError("LFA Back - 4", TAG);
                super.onBackPressed();
            } else {
                Logger2.logError("LFA Back - 3", TAG);

                moveTaskToBack(true);
                try {
                    ActivityCompat.finishAffinity(this);
                } catch (Exception e) {
                    Logger2.logError("LFA Back Exception - 3", TAG);
                    finish();
                }

                ProfileRestoreHelper.killAppProcess();
            }
        }
    }

    /**
     * Runs on every start, so returning from settings or another app starts authentication again.
     * While the keyguard restricts input, it only registers the matching receiver, and
     * ACTION_USER_PRESENT later starts the same auth path. super.onStart is called after the
     * branch.
     */
    @Override
    public void onStart() {
        Logger2.logError("onStart", TAG);

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
            if (!DeviceCapabilities.isPieOrLater()) {
                registerPassReceiver();
            } else {
                registerBiometricReceiver();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    Logger2.logError("initAndroidFingerPrintAuth", TAG);
                    startBiometricPrompt();
                } catch (Exception e) {
                    Logger2.logError(e.getMessage(), TAG);
                }
            } else {
                initSpassAuth();
                startSpassAuth();
            }
        }
        super.onStart();
    }

    /**
     * Only request code 1, from LockLetterActivity, is handled. RESULT_OK is passed on to this
     * screen's caller; any other result finishes without setting a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {  // LockLetterActivity result
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onStop() {
        Logger2.logWarning("onStop()", TAG);
        super.onStop();

        // This is the only place the prompt's signal is cancelled.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    /**
     * Below API 28 it releases the Spass objects, the receiver and the custom dialog.
     * dismissAllowingStateLoss is used because instance state may already be saved at this point.
     * On API 28+ it only unregisters the biometric receiver. The outer try makes sure
     * super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (!DeviceCapabilities.isPieOrLater()) {
                try {
                    spassFingerprint.cancelIdentify();
                } catch (Exception e) {
                    Logger2.logError("Destory Cancel Exception : " + e.getMessage(), TAG);
                }

                if (spass != null) {
                    spass = null;
                }

                unregisterPassReceiver();
                spassFingerprint = null;


                if (fingerprintDialog != null) {
                    fingerprintDialog.dismissAllowingStateLoss();
                    fingerprintDialog = null;
                }
            } else {
                unregisterBiometricReceiver();
            }

        } catch (Exception e) {
            Logger2.logError("Destory Exception : " + e.getMessage(), TAG);
        }

        super.onDestroy();
    }

    /**
     * An inner class, so it can call the activity's private methods. On ACTION_USER_PRESENT it
     * runs the same init-and-start sequence as onStart and then unregisters itself, so it fires
     * once per registration. Any exception, including a missing action, is only logged.
     */
    public class PassReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Logger2.logError("Receiver Action : " + action + ", " + intent.getIntExtra("fingerIndex", 0), LockFingerprintActivity.getTag());


                if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    initSpassAuth();
                    startSpassAuth();
                    unregisterPassReceiver();
                }
            } catch (Exception e) {
                Logger2.logError("Receiver Exception : " + e.getMessage(), LockFingerprintActivity.getTag());
            }
        }
    }

    /**
     * The API 28+ counterpart of PassReceiver: on ACTION_USER_PRESENT it shows the BiometricPrompt
     * and then unregisters itself. A failure to show the prompt is logged and does not stop the
     * unregister.
     */
    public class LocalBiometricBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Logger2.logError("Receiver Action : " + action + ", " + intent.getIntExtra("fingerIndex", 0), LockFingerprintActivity.getTag());

                if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    try {
                        startBiometricPrompt();
                    } catch (Exception e) {
                        Logger2.logError(e.getMessage(), LockFingerprintActivity.getTag());
                    }
                    unregisterBiometricReceiver();
                }
            } catch (Exception e) {
                Logger2.logError("Receiver Exception : " + e.getMessage(), LockFingerprintActivity.getTag());
            }
        }
    }
}
