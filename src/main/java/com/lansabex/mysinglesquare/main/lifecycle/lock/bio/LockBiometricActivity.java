/*
 * Runs a lock screen that unlocks the app with the device's iris or fingerprint, in either unlock
 * mode or the set-up mode flagged by the inherited lockSet. Each onResume calls initBiometric. It
 * works out which biometrics are enrolled, shows a dialog when a required one is missing, and
 * otherwise starts iris authentication through the SIris SDK and fingerprint authentication
 * through FingerprintManager with a keystore-backed cipher. Both success paths (onSuccess and the
 * iris callback) store the same security settings, clear the lock state and finish with RESULT_OK.
 * Cancel, back, stop, destroy, keyguard lock and screen-off all cancel the shared
 * cancellationSignal and fingerprintAuthenticator before leaving. Most of these exit paths then go
 * through finishLock.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.bio;

import static unnamed.Logger2.isErrorEnabled;
import static unnamed.Logger2.logError;
import static unnamed.Logger2.logWarning;
import static unnamed.DeviceUtil.isPackageInstalled;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.samsung.android.camera.sdk.iris.SIris;
import com.samsung.android.camera.sdk.iris.SIrisManager;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.AbstractLockShowActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.letter.LockLetterActivity;
import com.lansabex.squaremessenger.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import unnamed.ConfigKey;
import unnamed.ColorUtil;
import unnamed.DataMigrationTask;
import unnamed.DeviceUtil;
import unnamed.DeviceUtils;
import unnamed.FeatureFlag3;
import unnamed.ChatRoomCryptoApi;
import unnamed.MessageBus;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ProfileRestoreHelper;
import unnamed.SecurityPreferences2;
import unnamed.ToastUtil;
import unnamed.TwoButtonDialog;

/**
 * Receives fingerprint outcomes through onSuccess and onError from the FingerprintAuthCallback it
 * creates in initFingerprintAuth. The inherited fields lockSet, lockSetOff, beforeMain,
 * enterFromSetting and lifeCycleModule steer which branch each path takes.
 */
public class LockBiometricActivity extends AbstractLockShowActivity implements FingerprintAuthCallback.FingerprintResultListener {
    public static final String TAG = LockBiometricActivity.class.getSimpleName();

    /**
     * Created once by initIrisManager. initBiometric only calls that method while this is null,
     * and onDestroy sets it back to null.
     */
    public SIris siris;
    /**
     * Stays null when iris is unsupported or initialisation threw, and every iris step checks it
     * before use. A null manager makes irisAvailable false.
     */
    public SIrisManager sirisManager;
    /**
     * Holds the current fingerprint session. initFingerprintAuth cancels the old one before
     * replacing it, so only one session listens at a time.
     */
    public FingerprintAuthCallback fingerprintAuthenticator;
    /**
     * Wraps the AES cipher from createAuthCipher and is passed to startAuthentication. If key or
     * cipher creation fails, it keeps its previous value.
     */
    public FingerprintManager.CryptoObject cryptoObject;
    /**
     * Shared by every cancel path. startIrisAuth reads its state to decide whether an iris attempt
     * is still live, and setupIrisView replaces it for each new attempt.
     */
    public CancellationSignal cancellationSignal;
    /**
     * Loaded by createFingerprintKey and read by createAuthCipher, so the key must be created
     * before the cipher.
     */
    public KeyStore keyStore;
    public LinearLayout irisLogoLayout;
    public ImageView knoxLogo;

    /**
     * Set in onCreate and used in initFingerprintAuth to fetch the FingerprintManager handed to
     * the callback.
     */
    public Context context;

    public ImageView alertImage;
    public TextView alertText;
    public View rootView;
    /**
     * Becomes true only on API 23 and above when the keyguard is secure and at least one
     * fingerprint is enrolled. Below API 23 it keeps its initial false.
     */
    public boolean fingerprintAvailable = false;
    public boolean irisAvailable = false;

    /**
     * Stays null until setupViews registers a receiver, and unregisterScreenReceiver skips the
     * call while it is null.
     */
    public BroadcastReceiver screenStateReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate, so the orientation update happens before any setup the
        // base class performs.
        DeviceUtils.updateOrientation(this);
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void onDestroy() {
        logError("onDestroy", TAG);

        // The iris signal is cancelled here only when an SIris instance exists. Fingerprint
        // cancellation below is gated only by the API level.
        if (null != this.siris) {
            if (null != cancellationSignal) {
                try {
                    logError("Iris destroy cancel", TAG);
                    cancellationSignal.cancel();
                } catch (Exception e) {
                    logError("Iris Cancel Exception", TAG);
                }
            }
            this.siris = null;
        }

        // FingerprintAuthCallback wraps an API 23 service, so every cancel path runs it only on M
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                logError("Finger destroy cancel", TAG);
                if (null != fingerprintAuthenticator) {
                    fingerprintAuthenticator.cancelAuthentication();
                }
            } catch (Exception e) {
                logError("Finger destroy stopListening Exception", TAG);
            }
        }

        this.sirisManager = null;

        // This pairs with registerScreenReceiver in setupViews. The field is not cleared, and
        // unregistering the same receiver twice throws IllegalArgumentException.
        unregisterScreenReceiver();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        /**
         * paused, resumed 시에 화면 잠금여부 확인하여 로그인필요하면 activity finish 처리
         */
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // When the device keyguard is showing, this screen stops both authentications and closes
        // instead of prompting. It is re-checked on every resume, not just the first.
        if (null != km && km.inKeyguardRestrictedInputMode()) {
            logError("TM_LOG_LOCK inKeyguardRestrictedInputMode", TAG);

            try {
                if (null != cancellationSignal) {
                    try {
                        logError("Iris Resume cancel", TAG);
                        cancellationSignal.cancel();
                    } catch (Exception e) {
                        logError("Iris Resume Cancel Exception", TAG);
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        logError("Finger Resume cancel", TAG);
                        if (null != fingerprintAuthenticator) {
                            fingerprintAuthenticator.cancelAuthentication();
                        }
                    } catch (Exception e) {
                        logError("Finger Resume stopListening Exception" , TAG);
                    }
                }

                // Finishes without setResult, so the caller does not get the RESULT_OK that the
                // success paths set.
                this.finish();

            } catch (Exception e) {
                logError("Iris Resume Exception", TAG);
            }
        } else {
            // biometric 실행
            logError("initBiometric", TAG);
            // Runs on every resume. Repeats are tolerated because startIrisAuth returns early
            // while an iris attempt is live, and initFingerprintAuth cancels the previous
            // fingerprint session first.
            initBiometric();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        logError("TM_LOG_LOCK onStop", TAG);

        // Cancelling here marks the signal cancelled, which lets startIrisAuth start a fresh
        // attempt on the next onResume. The iris error callback also ignores the error this cancel
        // causes.
        if (null != cancellationSignal) {
            try {
                cancellationSignal.cancel();
            } catch (Exception e) {
                logError("Iris Cancel Exception", TAG);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                logError("Finger onStop cancel", TAG);
                if (null != fingerprintAuthenticator) {
                    fingerprintAuthenticator.cancelAuthentication();
                }
            } catch (Exception e) {
                logError("Finger stopListening Exception", TAG);
            }
        }
    }

    @Override
    public void setupViews() {
        logError("Initialize View", TAG);

        setContentView(R.layout.layout_lifecycle_biometric_lock);
        rootView = findViewById(R.id.root);
        knoxLogo = findViewById(R.id.knox_logo);

        irisLogoLayout = findViewById(R.id.iris_logo);
        // Starts visible. initBiometric and the branches of initFingerprintAuth and
        // startIrisOrFingerprint later hide it or reposition it, depending on which biometrics are
        // enrolled.
        irisLogoLayout.setVisibility(View.VISIBLE);

        TextView cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setTextColor(ColorUtil.getColor(cancelBtn.getContext(), com.lansabex.docviewer.R.color.skin_search_text_highlight_color));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button stops both authentications before finishLock. The iris error
                // callback sees the cancelled signal and does not call finishLock a second time.
                if (null != cancellationSignal) {
                    try {
                        logError("Iris button cancel", TAG);
                        cancellationSignal.cancel();
                    } catch (Exception e) {
                        logError("Cancel Exception", TAG);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        if (null != fingerprintAuthenticator) {
                            fingerprintAuthenticator.cancelAuthentication();
                        }
                    } catch (Exception e) {
                        logError("stopListening Exception", TAG);
                    }
                }
                logError("button Cancel : " + beforeMain, TAG);
                finishLock();
            }
        });

        ImageView imageView = findViewById(R.id.logo_samsungpass);
        // The logo image is shown only when the named package is installed on the device.
        // Otherwise it is removed from layout with GONE.
        if (isPackageInstalled("com.samsung.android.samsungpass")) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Registered once per setupViews call, and unregistered in onDestroy.
        registerScreenReceiver();
    }

    @Override
    public void onLockTimeout() {
        // write contents for unlock
    }

    /**
     * Called from both success paths when no data migration is needed, but it has no body here, so
     * nothing extra happens on that branch.
     */
    @Override
    public void onLockCleared() {
        // write contents for unlock
    }

    @Override
    public void onBackPressed() {
        logError("onBackPressed", TAG);

        // Both authentications are stopped first, so neither can deliver a result after the
        // activity starts leaving.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (null != fingerprintAuthenticator) {
                    fingerprintAuthenticator.cancelAuthentication();
                }
            } catch (Exception e) {
                logError("stopListening Exception", TAG);
            }
        }

        if (null != cancellationSignal) {
            try {
                logError("iris back cancel", TAG);
                cancellationSignal.cancel();
            } catch (Exception e) {
                logError("Back Cancel Exception", TAG);
            }
        }

        // During a meeting, back clears this task's activities and reopens MeetingActivity instead
        // of going back normally. SINGLE_TOP with CLEAR_TOP reuses an existing MeetingActivity
        // instance rather than stacking a new one.
        if (CallEventListener.getInstance().isInMeeting2()) {
            logError("LNA Back - 0", TAG);

            try {
                ActivityCompat.finishAffinity(this);
            } catch (Exception e) {
                logError("LNA Back Exception - 0", TAG);
                // A plain finish is used only when finishAffinity throws, so this screen still
                // closes.
                finish();
            }

            MessageBus.send(10015);
            Intent intent = new Intent(CommonApplication.getAppContext(), MeetingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // As task root, the default back handling runs. Otherwise finishLock decides between
            // the letter lock, a plain finish, or closing the app.
            if (isTaskRoot()) {
                logError("LIA Back - 1", TAG);
                super.onBackPressed();
            } else {
                finishLock();
            }
        }
    }

    /**
     * FingerPrint결과 수신
     */
    @Override
    public void onSuccess() {
        logError("success fingerprint auth", TAG);
        ChatRoomCryptoApi securityModule;

        // The stored style value is the same one the iris success path writes. Both success paths
        // must be kept in step when either changes.
        unnamed.PolicyManager.getInstance().put(unnamed.PreferenceKey.SCREEN_LOCK_STYLE, 4);
        // All key, password and migration work happens only when local database encryption is
        // enabled. Otherwise only the lock-state reset below runs.
        if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
            securityModule = ModuleManager.getInstance().getSecurityModule();
            if (null != securityModule) {
                if (isErrorEnabled()) {
                    logError("[SASK] FD", TAG);
                }
                // Sets the app security key from the device token before any preference copy or
                // migration below. Those steps run after it in this path.
                securityModule.setAppSecurityKey(DeviceUtil.getDeviceToken());
                // In set-up mode with the SSO lock enabled, the stored SSO lock password is copied
                // into LOCK_PASSWORD, so both keys end up with the same value.
                if (lockSet) {
                    boolean isSSOModeLockSetting = (boolean) SecurityPreferences2.getInstance().get(ConfigKey.SSO_LOCK_ENABLE);
                    logError("TM_LOG_SSO Biometric Result : " + isSSOModeLockSetting, TAG);
                    if (isSSOModeLockSetting) {
                        String ssoPassword = (String) SecurityPreferences2.getInstance().get(ConfigKey.SSO_LOCK_PASSWORD);
                        SecurityPreferences2.getInstance().put(ConfigKey.LOCK_PASSWORD, ssoPassword);
                    }
                }
                // Passes the inverse of lockSetOff. For example, lockSetOff true calls
                // handleLockEnable(false), and false calls handleLockEnable(true).
                if (lockSetOff) {
                    ProfileRestoreHelper.handleLockEnable(false);
                } else {
                    ProfileRestoreHelper.handleLockEnable(true);
                }
            }
            // Either the migration task runs, or onLockCleared is called. The finish below runs
            // straight after execute in both cases.
            DataMigrationTask dataMigrationTask = new DataMigrationTask(this, null, this);
            if (dataMigrationTask.needsMigration()) {
                dataMigrationTask.execute();
            } else {
                onLockCleared();
            }
        }

        logError("TM_LOG_LOCK bio-finger Succeeded setShowLock - F", TAG);

        // Clearing the show-lock and leave-time flags and the error count is what marks the app as
        // unlocked for the lifecycle module.
        lifeCycleModule.setShowLock(false);
        lifeCycleModule.setLeaveTime(false);
        resetErrorCount();
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onError(int errMsgId, CharSequence msg) {
        logError("fail fingerprint auth - errMsgId : " + errMsgId, TAG);

        // An error only cancels the fingerprint session. The screen stays open and no finishLock
        // is called, unlike the iris failure paths.
        if (null != fingerprintAuthenticator) {
            fingerprintAuthenticator.cancelAuthentication();
        }
    }

    /**
     * Decides which biometrics are usable and either shows a blocking dialog or starts
     * authentication. In set-up mode both iris and fingerprint must be enrolled. For example, iris
     * enrolled with no fingerprints reaches the fingerprintAvailable == false dialog. In unlock
     * mode, one enrolled biometric is enough to start. Authentication is always started in the
     * same order: startIrisOrFingerprint, then initFingerprintAuth.
     */
    public final void initBiometric() {
        // SIris is initialised only once per activity instance, because onDestroy is the only
        // place that resets it.
        if (this.siris == null) {
            logError("Iris Initialization.!!", TAG);
            initIrisManager();
        }

        if (sirisManager != null) {
            /** 홍채 등록여부 파악 */
            irisAvailable = sirisManager.hasEnrolledIrises();
        } else {
            irisAvailable = false;
        }

        /** 지문 등록여부 파악 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            KeyguardManager km = getSystemService(KeyguardManager.class);
            FingerprintManager fm = getSystemService(FingerprintManager.class);
            // Both conditions are needed: the keyguard must be secure and a fingerprint must be
            // enrolled. An enrolled fingerprint on an insecure keyguard counts as unavailable.
            fingerprintAvailable = km.isKeyguardSecure() && fm.hasEnrolledFingerprints();
        }

        logError("TM_LOG_LOCK Iris : " + irisAvailable + ", Finger : " + fingerprintAvailable + " mSetMode : " + lockSet, TAG);

        if (lockSet) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout_normal_text, null);

            TextView popupContentText = popupView.findViewById(R.id.popup_layout_content);
            TextView popupDetailText = popupView.findViewById(R.id.popup_layout_detail);

            popupContentText.setTextColor(ColorUtil.getColor(popupContentText.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
            popupDetailText.setTextColor(ColorUtil.getColor(popupDetailText.getContext(), com.lansabex.docviewer.R.color.color_999999_7c838a));

            final TwoButtonDialog popup = new TwoButtonDialog(this);
            popup.setCustomContent(popupView);
            popup.setContentMargins((int) DeviceUtils.dpToPx(24.0F), (int) DeviceUtils.dpToPx(24.0F), (int) DeviceUtils.dpToPx(24.0F), (int) DeviceUtils.dpToPx(24.0F));
            // Not cancelable, so the dialog buttons are the only way out and each one closes this
            // screen.
            popup.setCancelable(false);

            // The checks run in order, both missing first, then iris, then fingerprint. So a
            // device with neither enrolled always gets the combined message.
            if (irisAvailable == false && fingerprintAvailable == false) {
                knoxLogo.setVisibility(View.VISIBLE);
                irisLogoLayout.setVisibility(View.GONE);
                popupContentText.setText(R.string.lockbiometric_no_register_message);
                popupDetailText.setVisibility(View.GONE);

                popup.setTitle(R.string.lockfingerprint_no_register_title);

                popup.setOkTextRes(com.lansabex.docviewer.R.string.dialog_ok);
                popup.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                popup.show();
            } else if (irisAvailable == false) {
                knoxLogo.setVisibility(View.VISIBLE);
                irisLogoLayout.setVisibility(View.GONE);
                popupContentText.setText(R.string.lockiris_no_register_message);
                popupDetailText.setVisibility(View.VISIBLE);
                popupDetailText.setText(R.string.lockiris_no_register_message2);

                popup.setTitle(R.string.lockiris_no_register_title);

                popup.setCancelTextRes(com.lansabex.docviewer.R.string.dialog_cancel);
                popup.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                popup.setOkTextRes(com.lansabex.docviewer.R.string.dialog_ok);
                // OK opens the system iris registration screen by action and closes this one.
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach handlers in stopped
                // packages.
                popup.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("com.samsung.settings.REGISTER_IRIS");
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        startActivity(intent);
                        finish();
                    }
                });
                popup.show();
            } else if (fingerprintAvailable == false) {
                knoxLogo.setVisibility(View.VISIBLE);
                irisLogoLayout.setVisibility(View.GONE);
                popupContentText.setText(R.string.lockfingerprint_no_register_message);
                popupDetailText.setVisibility(View.GONE);

                popup.setTitle(R.string.lockfingerprint_no_register_title);

                popup.setOkTextRes(com.lansabex.docviewer.R.string.dialog_ok);
                popup.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                popup.show();
            } else {
                // This branch is reached in set-up mode only when both biometrics are enrolled.
                logError("start biometric - setmode : " + lockSet, TAG);
                startIrisOrFingerprint();
                initFingerprintAuth();
            }
        } else {
            // In unlock mode, authentication starts when at least one biometric is enrolled. This
            // dialog appears only when neither is.
            if (irisAvailable == false && fingerprintAvailable == false) {
                logError("Iris & Fingerprint not registered", TAG);
                knoxLogo.setVisibility(View.VISIBLE);
                irisLogoLayout.setVisibility(View.GONE);

                View popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout_normal_text, null);

                TextView popupContentText = popupView.findViewById(R.id.popup_layout_content);
                TextView popupDetailText = popupView.findViewById(R.id.popup_layout_detail);
                popupContentText.setText(R.string.lockbiometric_no_register_message);
                popupContentText.setTextColor(ColorUtil.getColor(popupContentText.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
                popupDetailText.setTextColor(ColorUtil.getColor(popupDetailText.getContext(), com.lansabex.docviewer.R.color.color_999999_7c838a));
                popupDetailText.setVisibility(View.GONE);

                final TwoButtonDialog popup = new TwoButtonDialog(this);
                popup.setCustomContent(popupView);
                popup.setTitle(R.string.lockfingerprint_no_register_title);
                popup.setContentMargins((int) DeviceUtils.dpToPx(24.0F), (int) DeviceUtils.dpToPx(24.0F), (int) DeviceUtils.dpToPx(24.0F), (int) DeviceUtils.dpToPx(24.0F));
                popup.setCancelable(false);

                popup.setOkTextRes(com.lansabex.docviewer.R.string.dialog_ok);
                popup.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();

                        // When beforeMain is false, OK also moves the task to the back, clears its
                        // activities and kills the app process. When it is true, only this screen
                        // finishes.
                        if (!beforeMain) {
                            moveTaskToBack(true);
                            try {
                                ActivityCompat.finishAffinity(LockBiometricActivity.this);
                            } catch (Exception e) {
                                logError("Package Ok Exception", TAG);
                                LockBiometricActivity.this.finish();
                            }

                            ProfileRestoreHelper.killAppProcess();
                        }
                    }
                });
                popup.show();
            } else {
                logError("start biometric - setmode : " + lockSet, TAG);

                startIrisOrFingerprint();
                initFingerprintAuth();
            }
        }
    }

    /**
     * Opens the letter-based lock in place of this screen. Request code 1 is the value
     * onActivityResult checks to pass RESULT_OK on.
     */
    public final void launchLockLetter() {
        Intent intent = new Intent(this, LockLetterActivity.class);
        intent.putExtra("before_main", false);
        intent.putExtra("enter_from_setting", enterFromSetting);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    /**
     * Chooses how to leave without unlocking. In unlock mode with SSO on and individual login off,
     * the letter lock opens instead of closing. Otherwise the exit depends on the task: as task
     * root, or when beforeMain is true, only this activity finishes. In any other case the task
     * moves back, its activities finish and the process is killed.
     */
    public final void finishLock() {
        // The cast unboxes the preference value, so it must be stored as a Boolean.
        boolean flagLogin = (boolean) unnamed.PolicyManager.getInstance().get(unnamed.PreferenceKey.PRFF_SETTING_INDIVIDUAL_LOGIN);
        if (!lockSet && !flagLogin && lifeCycleModule.isSSOMode()) {
            logError("showLockLetterCheckActivity", TAG);
            launchLockLetter();
        } else {
            try {
                if (isTaskRoot()) {
                    logError("doFinish - 1", TAG);
                    this.finish();
                } else {
                    if (beforeMain) {
                        logError("doFinish - 2", TAG);
                        this.finish();
                    } else {
                        logError("doFinish - 3", TAG);
                        // The task is moved to the back before its activities are finished and the
                        // process is killed, so no part of the app is left in front.
                        moveTaskToBack(true);
                        try {
                            ActivityCompat.finishAffinity(this);
                        } catch (Exception e) {
                            logError("doFinish Exception - 3", TAG);
                            this.finish();
                        }
                        ProfileRestoreHelper.killAppProcess();
                    }
                }
            } catch (Exception e) {
                logError("doFinish Exception", TAG);
            }
        }
    }

    /**
     * IRIS Callback 선언
     */
    private SIrisManager.AuthenticationCallback irisAuthenticationCallback = new SIrisManager.AuthenticationCallback() {
        // An error caused by this activity's own cancel (the signal is already cancelled) is
        // passed to super without a toast or finishLock. Only errors the SDK raises by itself
        // close the screen.
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            logError("Iris Authentication Error : " + errorCode, TAG);
            if (null != cancellationSignal && cancellationSignal.isCanceled()) {
                super.onAuthenticationError(errorCode, errString);
                return;
            }
            ToastUtil.showToastSafely(LockBiometricActivity.this, errString.toString());
            finishLock();
            super.onAuthenticationError(errorCode, errString);
        }

        @Override
        public void onAuthenticationFailed() {
            logError("Iris Authentication Failed", TAG);
            // A single failed iris match shows a toast and leaves through finishLock. There is no
            // retry on this screen.
            ToastUtil.showToast(LockBiometricActivity.this, R.string.lockiris_auth_failed);
            finishLock();
            super.onAuthenticationFailed();
        }

        @Override
        public void onAuthenticationSucceeded(SIrisManager.AuthenticationResult result) {
            // Mirrors onSuccess step by step, except that it also shows a toast. The outer
            // instance is named explicitly because this code runs inside the anonymous callback.
            logError("Iris Succeded " + "Set Off : " + lockSetOff, TAG);

            ToastUtil.showToast(LockBiometricActivity.this, R.string.lockiris_auth_succeeded);

            ChatRoomCryptoApi securityModule;
            unnamed.PolicyManager.getInstance().put(unnamed.PreferenceKey.SCREEN_LOCK_STYLE, 4);

            if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                securityModule = ModuleManager.getInstance().getSecurityModule();
                if (null != securityModule) {
                    if (isErrorEnabled()) {
                        logError("[SASK] FD", TAG);
                    }
                    securityModule.setAppSecurityKey(DeviceUtil.getDeviceToken());
                    if (lockSet) {
                        boolean isSSOModeLockSetting = (boolean) SecurityPreferences2.getInstance().get(ConfigKey.SSO_LOCK_ENABLE);
                        logError("TM_LOG_SSO Iris Result : " + isSSOModeLockSetting, TAG);
                        if (isSSOModeLockSetting) {
                            String ssoPassword = (String) SecurityPreferences2.getInstance().get(ConfigKey.SSO_LOCK_PASSWORD);
                            SecurityPreferences2.getInstance().put(ConfigKey.LOCK_PASSWORD, ssoPassword);
                        }
                    }
                    if (lockSetOff) {
                        ProfileRestoreHelper.handleLockEnable(false);
                    } else {
                        ProfileRestoreHelper.handleLockEnable(true);
                    }
                }
                DataMigrationTask dataMigrationTask = new DataMigrationTask(LockBiometricActivity.this, null, LockBiometricActivity.this);
                if (dataMigrationTask.needsMigration()) {
                    dataMigrationTask.execute();
                } else {
                    onLockCleared();
                }
            }

            logError("TM_LOG_LOCK bio-iris Succeeded setShowLock - F", TAG);

            lifeCycleModule.setShowLock(false);
            lifeCycleModule.setLeaveTime(false);
            resetErrorCount();
            setResult(RESULT_OK);
            finish();
            // super is called after finish, so the activity has already started finishing when the
            // SDK base method runs.
            super.onAuthenticationSucceeded(result);
        }
    };

    /**
     * sirisManager is reset first, so a failure below leaves it null and iris is treated as not
     * enrolled. The manager is obtained only when isFeatureEnabled reports support.
     */
    public final void initIrisManager() {
        try {
            this.sirisManager = null;
            this.siris = new SIris();
            this.siris.initialize(this);
            if (this.siris.isFeatureEnabled(0)) {
                this.sirisManager = SIrisManager.getSIrisManager(this);
            } else {
                logError("Feature is not supported in the device.", TAG);
            }
        } catch (Exception localNullPointerException) {
            logError("Manager Exception: " + localNullPointerException.toString(), TAG);
        }
    }

    /**
     * Prepares the layout and a new cancellation signal for an iris attempt. It does nothing when
     * no manager exists, and any exception ends the screen through finishLock.
     */
    public final void setupIrisView() {
        try {
            if (this.sirisManager != null) {

                // The logo layout's top margin is set to the minimum height the SDK reports for
                // the iris view. For example, a height of 600 gives a topMargin of 600 pixels.
                Size irisSize = this.sirisManager.getMinimumIrisViewSize();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    int intHeight = irisSize.getHeight();

                    logError("Margin : " + intHeight, TAG);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = intHeight;
                    layoutParams.gravity = 1;
                    irisLogoLayout.setLayoutParams(layoutParams);

                    knoxLogo.setVisibility(View.GONE);
                }

                // A new signal is needed for each attempt, because a CancellationSignal stays
                // cancelled once cancel() has been called.
                this.cancellationSignal = new CancellationSignal();

                this.cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        logWarning("onCancel", TAG);
                    }
                });
            }
        } catch (Exception e) {
            logError("View Exception : " + e, TAG);

            finishLock();
        }
    }

    /**
     * Wraps checked key and cipher exceptions so that initFingerprintAuth can catch a single type.
     */
    public static class BiometricException extends Exception {
        public BiometricException(Exception paramException) {
            super(paramException);
        }
    }

    @TargetApi(23)
    public final Cipher createAuthCipher() throws BiometricException {

        try {
            // The transformation AES/CBC/PKCS7Padding must match the block mode and padding the
            // key was generated with in createFingerprintKey, or init fails.
            Cipher localCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Reads the key stored under "default_key" from the keystore that createFingerprintKey
            // loaded. That method must run first, because it assigns the keyStore field.
            localCipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey("default_key", null));
            return localCipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | UnrecoverableKeyException | KeyStoreException ex) {
            logError("gc : " + ex, TAG);
            throw new BiometricException(ex);
        }

    }

    /**
     * Loads the Android keystore, stores it in the keyStore field, and generates an AES key under
     * "default_key" on every call.
     */
    @TargetApi(23)
    public final void createFingerprintKey() throws BiometricException {
        try {
            KeyStore localKeyStore = KeyStore.getInstance("AndroidKeyStore");
            this.keyStore = localKeyStore;
            KeyGenerator localKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            localKeyStore.load(null);

            // setUserAuthenticationRequired(true) means the key can only be used after the user
            // authenticates. That is why the cipher is passed to fingerprint authentication inside
            // a CryptoObject.
            localKeyGenerator.init(new KeyGenParameterSpec.Builder("default_key", 3).setBlockModes(new String[]{KeyProperties.BLOCK_MODE_CBC}).setUserAuthenticationRequired(true).setEncryptionPaddings(new String[]{KeyProperties.ENCRYPTION_PADDING_PKCS7}).build());
            localKeyGenerator.generateKey();
        } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException | IOException ex) {
            logError("gk : " + ex, TAG);
            throw new BiometricException(ex);
        }

    }

    /**
     * Builds a fresh key, cipher and CryptoObject, then starts a fingerprint session unless only
     * iris is usable. A key or cipher failure is only logged, and authentication then proceeds
     * with whatever cryptoObject already held.
     */
    @TargetApi(23)
    public final void initFingerprintAuth() {
        logError("Init initAndroidFingerPrintAuth", TAG);

        try {
            createFingerprintKey();
            Cipher localCipher = createAuthCipher();
            this.cryptoObject = new FingerprintManager.CryptoObject(localCipher);
        } catch (BiometricException e) {
            logError("Init initAndroidFingerPrintAuth FingerprintException ", TAG);
        }

        // The TargetApi annotation only quiets lint. This runtime check is what keeps the API 23
        // calls from running on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = this.getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = this.getSystemService(FingerprintManager.class);

            alertText = (TextView) findViewById(R.id.alert_contents);
            alertText.setTextColor(ColorUtil.getColor(alertText.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));

            // When fingerprint is unusable but iris is enrolled, only a message is shown and no
            // fingerprint session starts. The iris attempt runs on its own.
            if ((!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) && irisAvailable) {
                logError("Iris registered & Fingerprint not registered", TAG);

                alertImage = (ImageView) findViewById(R.id.alert_contents_image);
                alertImage.setVisibility(View.GONE);
                alertText.setText(R.string.lockfinger_no_register_biometric);
                return;
            }

            alertImage = (ImageView) findViewById(R.id.alert_contents_image);
            alertImage.setVisibility(View.VISIBLE);
            // The previous session is cancelled before a new one starts, so repeated onResume
            // calls do not leave earlier sessions listening.
            if (null != fingerprintAuthenticator) {
                fingerprintAuthenticator.cancelAuthentication();
            }
            // The callback receives the alert image and text to update, and this activity as its
            // listener, so results return through onSuccess and onError.
            fingerprintAuthenticator = new FingerprintAuthCallback(context.getSystemService(FingerprintManager.class), alertImage, alertText, this);
            fingerprintAuthenticator.startAuthentication(cryptoObject);
        }
    }

    /**
     * Re-reads iris enrollment, then either sets up the fingerprint-only layout or starts iris
     * authentication. Any exception leaves through finishLock.
     */
    public final void startIrisOrFingerprint() {
        try {
            if (sirisManager != null) {
                /** 홍채 등록여부 파악 */
                irisAvailable = sirisManager.hasEnrolledIrises();
            } else {
                irisAvailable = false;
            }

            logError("There is have iris : " + irisAvailable, TAG);

            // With fingerprint only, the iris logo layout is positioned as in setupIrisView and a
            // message replaces the alert image. Fingerprint authentication itself is started
            // afterwards by initFingerprintAuth.
            if (irisAvailable == false && fingerprintAvailable == true) {
                logError("Iris not registered & Fingerprint registered", TAG);

                if (this.sirisManager != null) {
                    Size irisSize = this.sirisManager.getMinimumIrisViewSize();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        int intHeight = irisSize.getHeight();

                        logError("Margin : " + intHeight, TAG);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = intHeight;
                        layoutParams.gravity = 1;
                        irisLogoLayout.setLayoutParams(layoutParams);

                        knoxLogo.setVisibility(View.GONE);
                    }
                }

                alertImage = (ImageView) findViewById(R.id.alert_contents_image);
                alertImage.setVisibility(View.GONE);
                alertText = (TextView) findViewById(R.id.alert_contents);
                alertText.setText(R.string.lockiris_no_register_biometric);
                alertText.setTextColor(ColorUtil.getColor(this, com.lansabex.docviewer.R.color.color_cc000000_ffffff));
            } else {
                // Reached whenever iris is enrolled, whether or not fingerprint is enrolled too.
                startIrisAuth();
            }
        } catch (Exception localNullPointerException) {
            logError("Auth Exception", TAG);
            finishLock();
        }
    }

    public final void startIrisAuth() {
        logError("Start Iris", TAG);
        // Returns early while an attempt is live: the signal exists and has not been cancelled.
        // This stops repeated resumes from stacking iris sessions. A cancelled signal lets a new
        // attempt start.
        if (null != this.cancellationSignal && !this.cancellationSignal.isCanceled()) {
            return;
        }
        // Must run before authenticate, because it creates the signal that authenticate receives.
        setupIrisView();

        try {
            // An exception from authenticate, including one from a null manager, is caught and
            // ends the screen through finishLock.
            this.sirisManager.authenticate(null, this.cancellationSignal, 0, irisAuthenticationCallback, null, rootView);
        } catch (Exception localNullPointerException) {
            logError("Iris Auth Exception : " + localNullPointerException, TAG);
            finishLock();
        }
    }

    public final void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // A new receiver replaces the field on each call. unregisterScreenReceiver removes only
        // the receiver the field holds at that moment.
        screenStateReceiver = new ScreenStateReceiver();
        registerReceiver(screenStateReceiver, filter);
    }

    /**
     * Does nothing while no receiver has been registered, for example when setupViews never ran.
     */
    public final void unregisterScreenReceiver() {
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
    }

    /**
     * Inner class, so it reaches this activity's signal, authenticator and finishLock directly.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {
        public ScreenStateReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-on is only logged. Screen-off is the only action that changes state.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                logError("ACTION_SCREEN_ON", TAG);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                logError("ACTION_SCREEN_OFF", TAG);

                // Turning the screen off stops both authentications and leaves through finishLock.
                // The iris error that this cancel triggers is ignored by the callback's
                // cancelled-signal check.
                if (null != cancellationSignal) {
                    try {
                        logError("Iris SCREEN OFF Cancel", TAG);
                        cancellationSignal.cancel();
                    } catch (Exception e) {
                        logError("Iris SCREEN OFF Cancel Exception", TAG);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        logError("Finger SCREEN OFF cancel", TAG);
                        if (null != fingerprintAuthenticator) {
                            fingerprintAuthenticator.cancelAuthentication();
                        }
                    } catch (Exception e) {
                        logError("Finger SCREEN OFF stopListening Exception", TAG);
                    }
                }

                finishLock();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1, which comes from the letter lock, is passed on as
        // RESULT_OK and closes this screen. Any other result leaves the screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            logError("TM_LOG_LOCK activityResult OK", TAG);

            setResult(RESULT_OK);
            finish();
        }
    }
}
