/*
 * Runs an iris unlock screen on top of the Samsung iris SDK. setupViews inflates the layout, wires
 * the cancel button and registers a screen on and off receiver. onResume creates the SDK objects
 * once, then shows a not-enrolled popup or calls startIrisAuth. The cancellationSignal field is
 * shared by the live attempt and by the paths that stop it: keyguard on resume, onStop, onDestroy,
 * back, the cancel button and screen off. Success writes lock and key settings, clears lifecycle
 * flags and returns RESULT_OK. Most other exits go through doFinish, which opens the lock letter
 * screen, finishes, or closes the task and kills the process.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.bio;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.samsung.android.camera.sdk.iris.SIris;
import com.samsung.android.camera.sdk.iris.SIrisManager;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.AbstractLockShowActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.letter.LockLetterActivity;
import com.lansabex.squaremessenger.R;

import unnamed.ModuleManager;
import unnamed.PreferenceKey;
import unnamed.PolicyManager;
import unnamed.MessageBus;
import unnamed.ChatRoomCryptoApi;
import unnamed.DeviceUtil;
import unnamed.ProfileRestoreHelper;
import unnamed.MigratoryUtils;
import unnamed.DeviceUtils;
import unnamed.ColorUtil;
import unnamed.FeatureFlag3;
import unnamed.ConfigKey;
import unnamed.Logger2;
import unnamed.SecurityPreferences2;
import unnamed.DataMigrationTask;
import unnamed.ToastUtil;
import unnamed.TwoButtonDialog;

/**
 * Lock screen that unlocks the app with the Samsung iris SDK. Each resume either closes the screen
 * while the device keyguard is up, or checks enrollment and starts one authentication attempt
 * unless one is still running. A single error or failed match ends that attempt through doFinish.
 */
public class LockIrisActivity extends AbstractLockShowActivity {

    public static final String TAG = LockIrisActivity.class.getSimpleName();

    /**
     * Both are null before initIrisManager runs. irisManager also stays null when the feature
     * check fails or init throws, and checkIrisEnrollment then treats that as no enrolled iris.
     */
    public SIris iris = null;
    public SIrisManager irisManager = null;
    /**
     * This belongs to the latest attempt. startIrisAuth treats a non-null, uncancelled signal as a
     * running attempt and does not start another.
     */
    public CancellationSignal cancellationSignal = null;
    public BroadcastReceiver screenReceiver = null;
    public View rootView = null;

    public ImageView knoxLogo = null;
    public LinearLayout irisLogoLayout = null;

    /* ******************************************************************************************
     *  Life Cycle
     ****************************************************************************************** */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is applied before super.onCreate, ahead of the base class's creation work.
        DeviceUtils.updateOrientation(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // While the device keyguard is shown, any attempt is cancelled and the screen finishes
        // without setting a result here.
        if (null != keyguardManager && keyguardManager.inKeyguardRestrictedInputMode()) {
            Logger2.logError("TM_LOG_LOCK inKeyguardRestrictedInputMode", TAG);

            try {
                if (cancellationSignal != null) {
                    Logger2.logError("TM_LOG_LOCK Resume Cancel", TAG);
                    try {
                        cancellationSignal.cancel();
                    } catch (Exception e) {
                        Logger2.logError("Resume Cancel Exception", TAG);
                    }
                }

                finish();

            } catch (Exception e) {
                Logger2.logError("Resume Exception", TAG);
            }
        } else {
            Logger2.logError("TM_LOG_LOCK start iris auth", TAG);

            // The SDK objects are made once per instance, so later resumes reuse them and only
            // repeat the enrollment check.
            if (iris == null) {
                initIrisManager();
            }

            // After onStop has cancelled the previous attempt, this path starts a fresh one,
            // because startIrisAuth only skips when the current signal is still live.
            checkIrisEnrollment();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        Logger2.logError("TM_LOG_LOCK onDestroy", TAG);

        // The signal is cancelled here only when iris was created. The receiver is unregistered in
        // every case.
        if (iris != null) {
            if (cancellationSignal != null) {
                try {
                    cancellationSignal.cancel();
                } catch (Exception e) {
                    Logger2.logError("Cancel Exception", TAG);
                }
            }

            iris = null;
        }

        irisManager = null;

        unregisterScreenReceiver();

        super.onDestroy();
    }

    @Override
    public void onStop() {
        Logger2.logError("TM_LOG_LOCK onStop", TAG);

        // Cancelling on stop leaves the signal cancelled, so the next resume starts a new attempt
        // instead of keeping one that ran in the background.
        if (cancellationSignal != null) {
            try {
                cancellationSignal.cancel();
            } catch (Exception e) {
                Logger2.logError("Cancel Exception", TAG);
            }
        }

        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the code openLockLetter uses. An OK from the lock letter screen is
        // passed on and this screen closes; any other result leaves it open.
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            Logger2.logError("TM_LOG_LOCK activityResult OK", TAG);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Logger2.logError("TM_LOG_LOCK onBackPressed", TAG);

        if (cancellationSignal != null) {
            try {
                cancellationSignal.cancel();
            } catch (Exception e) {
                Logger2.logError("Back Cancel Exception", TAG);
            }
        }

        // During a meeting, back closes every activity of this affinity and posts bus message
        // 10015. It then brings MeetingActivity forward, and CLEAR_TOP with SINGLE_TOP reuses an
        // existing instance.
        if (CallEventListener.getInstance().isInMeeting2()) {
            Logger2.logError("TM_LOG_LOCK LNA Back - 0", TAG);
            try {
                ActivityCompat.finishAffinity(this);
            } catch (Exception e) {
                Logger2.logError("TM_LOG_LOCK LNA Back Exception - 0", TAG);
                this.finish();
            }
            MessageBus.send(10015);
            Intent intent = new Intent(CommonApplication.getAppContext(), MeetingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            // Outside a meeting, the default back handling applies only when this activity is the
            // task root. Otherwise doFinish decides where to go.
            if (isTaskRoot()) {
                super.onBackPressed();
            } else {
                doFinish();
            }
        }
    }

    @Override
    public void setupViews() {

        Logger2.logError("TM_LOG_LOCK Initialize View", TAG);

        setContentView(R.layout.layout_lifecycle_iris_lock);

        rootView = findViewById(R.id.root);

        knoxLogo = (ImageView) findViewById(R.id.knox_logo);
        irisLogoLayout = (LinearLayout) findViewById(R.id.iris_logo);
        irisLogoLayout.setVisibility(View.VISIBLE);

        TextView cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        // Cancelling first means that when the SDK reports an error for this attempt, the error
        // finds the signal cancelled and skips its own doFinish call.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancellationSignal != null) {
                    try {
                        cancellationSignal.cancel();
                    } catch (Exception e) {
                        Logger2.logError("Cancel Exception", TAG);
                    }
                }

                doFinish();
            }
        });

        ImageView passLogo = (ImageView) findViewById(R.id.logo_samsungpass);
        // The Samsung Pass logo is shown only when that package is installed.
        if (MigratoryUtils.isPackageInstalled("com.samsung.android.samsungpass")) {
            passLogo.setVisibility(View.VISIBLE);
        } else {
            passLogo.setVisibility(View.GONE);
        }

        // Screen on and off broadcasts are delivered only to receivers registered in code, so
        // registration happens here and is undone in onDestroy.
        registerScreenReceiver();
    }

    public final void initIrisManager() {
        try {
            // irisManager is cleared first, so a failed or unsupported init leaves it null rather
            // than keeping an older manager.
            irisManager = null;
            Logger2.logError("TM_LOG_LOCK Service init", TAG);

            iris = new SIris();
            iris.initialize(this);

            if (iris.isFeatureEnabled(0)) {
                irisManager = SIrisManager.getSIrisManager(this);
            } else {
                Logger2.logError("TM_LOG_LOCK Feature is not supported in the device.", TAG);
            }
        } catch (Exception e) {
            Logger2.logError("Manager Exception: " + e.toString(), TAG);
        }
    }

    public final void checkIrisEnrollment() {
        try {
            boolean isEnrolled = false;

            if (irisManager != null) {
                isEnrolled = irisManager.hasEnrolledIrises();
                Logger2.logError("TM_LOG_LOCK There is have iris : " + isEnrolled, TAG);
            } else {
                Logger2.logError("TM_LOG_LOCK There is no manager", TAG);
            }

            // This branch runs when no iris is enrolled or the manager is missing. The iris logo
            // is swapped for the Knox logo, and a popup that cannot be cancelled explains the
            // state.
            if (!isEnrolled) {
                knoxLogo.setVisibility(View.VISIBLE);
                irisLogoLayout.setVisibility(View.GONE);

                View customView = LayoutInflater.from(LockIrisActivity.this).inflate(R.layout.popup_layout_normal_text, null);

                TextView popupTitle = customView.findViewById(R.id.popup_layout_content);
                TextView popupBody = customView.findViewById(R.id.popup_layout_detail);

                if (null != popupTitle && null != popupBody) {
                    popupTitle.setTextColor(ColorUtil.getColor(popupTitle.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
                    popupBody.setTextColor(ColorUtil.getColor(popupBody.getContext(), com.lansabex.docviewer.R.color.color_999999_7c838a));

                    if (lockSet) {
                        popupTitle.setText(R.string.lockiris_no_register_message);
                        popupBody.setText(R.string.lockiris_no_register_message2);
                    } else {
                        popupTitle.setText(R.string.lockiris_no_register_message);
                    }
                }

                TwoButtonDialog popupDialog = new TwoButtonDialog(LockIrisActivity.this);

                popupDialog.setCustomContent(customView);
                popupDialog.setTitle(R.string.lockiris_no_register_title);

                popupDialog.setContentMargins((int) DeviceUtils.dpToPx(24.0F), (int) DeviceUtils.dpToPx(24.0F), (int) DeviceUtils.dpToPx(24.0F), (int) DeviceUtils.dpToPx(24.0F));
                popupDialog.setCancelable(false);

                // The popup gets a cancel button only when lockSet is true, and that button just
                // closes this screen.
                if (lockSet) {
                    popupDialog.setCancelTextRes(com.lansabex.docviewer.R.string.dialog_cancel);
                    popupDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Logger2.logError("TM_LOG_LOCK iris set mode cancel", TAG);

                            finish();
                        }
                    });
                }

                popupDialog.setOkTextRes(com.lansabex.docviewer.R.string.dialog_ok);
                popupDialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger2.logError("TM_LOG_LOCK Set Mode : " + lockSet, TAG);

                        // With lockSet, OK opens the system iris registration screen through its
                        // action and closes this one. Otherwise OK closes this screen and, unless
                        // beforeMain, sends the task back, finishes its activities and kills the
                        // process.
                        if (lockSet) {
                            Intent registerIntent = new Intent();
                            registerIntent.setAction("com.samsung.settings.REGISTER_IRIS");
                            registerIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            startActivity(registerIntent);

                            finish();
                        } else {
                            finish();
                            if (!beforeMain) {
                                moveTaskToBack(true);
                                try {
                                    ActivityCompat.finishAffinity(LockIrisActivity.this);
                                } catch (Exception e) {
                                    Logger2.logError("Package Ok Exception", TAG);
                                    finish();
                                }
                                ProfileRestoreHelper.killAppProcess();
                            }
                        }
                    }
                });

                popupDialog.show();
            } else {
                startIrisAuth();
            }
        } catch (Exception e) {
            Logger2.logError("Auth Exception", TAG);
            doFinish();
        }
    }

    public final void startIrisAuth() {
        Logger2.logError("TM_LOG_LOCK Start iris auth", TAG);
        // Example: two resumes in a row call this twice. The first creates a signal, and the
        // second sees it live and returns. Once onStop has cancelled it, the next call goes on.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            return;
        }

        // prepareIrisView puts a new signal into cancellationSignal. attemptSignal pins that
        // signal, so a later replacement does not change which attempt the callback checks.
        prepareIrisView();
        final CancellationSignal attemptSignal = cancellationSignal;

        try {
            // The SDK call receives this attempt's signal. If the call itself throws, doFinish
            // runs, as it does for an error.
            irisManager.authenticate(null, cancellationSignal, 0, new SIrisManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    Logger2.logError("TM_LOG_LOCK Error : " + errorCode + ", errString : " + errString.toString(), TAG);
                    ToastUtil.showToast(LockIrisActivity.this, errString.toString());
                    // An error other than the cancellation of this attempt, and a single failed
                    // match, both end the lock; nothing here retries.
                    if (attemptSignal == null || !attemptSignal.isCanceled()) {
                        doFinish();
                    }
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationFailed() {
                    Logger2.logError("TM_LOG_LOCK Failed", TAG);
                    ToastUtil.showToast(LockIrisActivity.this, R.string.lockiris_auth_failed);
                    doFinish();
                    super.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationSucceeded(SIrisManager.AuthenticationResult result) {
                    Logger2.logError("TM_LOG_LOCK Succeded Set Off : " + lockSetOff, TAG);

                    ToastUtil.showToast(LockIrisActivity.this, R.string.lockiris_auth_succeeded);

                    // The value 3 is stored as the screen lock style on every success, before any
                    // key or migration work.
                    PolicyManager.getInstance().setValue(PreferenceKey.SCREEN_LOCK_STYLE, 3);

                    // The key, password and lock-enable updates need both this flag and a security
                    // module. The migration step needs only the flag.
                    if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                        ChatRoomCryptoApi secModule = ModuleManager.getInstance().getSecurityModule();
                        if (secModule != null) {
                            if (Logger2.isErrorEnabled()) {
                                Logger2.logError("[SASK] FD", TAG);
                            }
                            secModule.setAppSecurityKey(DeviceUtil.getDeviceToken());

                            // When lockSet is true and SSO lock is enabled, the SSO password is
                            // copied into the app lock password.
                            if (lockSet) {
                                boolean lockEnable = (Boolean) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_ENABLE);
                                Logger2.logError("TM_LOG_LOCK Iris Result : " + lockEnable, TAG);
                                if (lockEnable) {
                                    String password = (String) SecurityPreferences2.getInstance().getValue(ConfigKey.SSO_LOCK_PASSWORD);
                                    SecurityPreferences2.getInstance().setValue(ConfigKey.LOCK_PASSWORD, password);
                                }
                            }

                            // handleLockEnable receives the opposite of lockSetOff.
                            if (lockSetOff) {
                                ProfileRestoreHelper.handleLockEnable(false);
                            } else {
                                ProfileRestoreHelper.handleLockEnable(true);
                            }
                        }

                        // The migration task runs only when needsMigration allows it; otherwise
                        // onLockCleared is called, which does nothing in this class. Either way,
                        // it starts before this activity finishes.
                        DataMigrationTask task = new DataMigrationTask(LockIrisActivity.this, null, LockIrisActivity.this);
                        if (task.needsMigration()) {
                            task.execute();
                        } else {
                            onLockCleared();
                        }
                    }

                    Logger2.logError("TM_LOG_LOCK iris Succeeded setShowLock - F", TAG);

                    // These flag updates, the error count reset, RESULT_OK and finish run on every
                    // success, whether or not the encryption flag is on.
                    lifeCycleModule.setShowLock(false);
                    lifeCycleModule.setLeaveTime(false);

                    resetErrorCount();

                    setResult(RESULT_OK);
                    finish();

                    super.onAuthenticationSucceeded(result);
                }
            }, null, rootView);
        } catch (Exception e) {
            Logger2.logError("Auth Exception : " + e, TAG);
            doFinish();
        }
    }

    /**
     * Each call creates a new receiver and registers it into the same field.
     */
    public final void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
    }

    public final void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    /* ******************************************************************************************
     *  Sub
     ****************************************************************************************** */
    public final void prepareIrisView() {
        try {
            // Example: a minimum size with height 480 gives the logo layout a top margin of 480,
            // centres it horizontally and hides the Knox logo.
            Size size = irisManager.getMinimumIrisViewSize();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Obtain the minimum view size required to display the iris preview.
                // We will use for the margin of Iris Layout.
                int margin = size.getHeight();

                Logger2.logError("Margin : " + margin, TAG);

                LinearLayout.LayoutParams param =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                param.topMargin = margin;
                param.gravity = Gravity.CENTER_HORIZONTAL;

                irisLogoLayout.setLayoutParams(param);

                knoxLogo.setVisibility(View.GONE);
            }

            // The new signal is created only after the layout step succeeds. If an earlier step
            // throws, the previous signal stays in the field.
            cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    Logger2.logWarning("onCancel", TAG);
                }
            });
        } catch (Exception e) {
            Logger2.logError("View Exception : " + e, TAG);

            // A failure here ends like doFinish without its lock letter branch: it finishes when
            // beforeMain is true, and otherwise backgrounds the task, finishes its activities and
            // kills the process.
            if (beforeMain) {
                finish();
            } else {
                moveTaskToBack(true);
                try {
                    ActivityCompat.finishAffinity(LockIrisActivity.this);
                } catch (Exception e2) {
                    Logger2.logError("View Finish Exception", TAG);
                    finish();
                }
                ProfileRestoreHelper.killAppProcess();
            }
        }
    }

    public final void openLockLetter() {
        Intent letterIntent = new Intent(LockIrisActivity.this, LockLetterActivity.class);
        // Request code 1 ties the result to onActivityResult. before_main is always false here,
        // while enter_from_setting is passed on.
        letterIntent.putExtra("before_main", false);
        letterIntent.putExtra("enter_from_setting", enterFromSetting);
        letterIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(letterIntent, 1);
    }

    public final void doFinish() {

        // Example: lockSet false, individual login off and SSO mode on opens the lock letter
        // screen instead of closing. Any other combination closes by one of three paths.
        boolean isIndividualLogin = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INDIVIDUAL_LOGIN);
        if (!lockSet && !isIndividualLogin && lifeCycleModule.isSSOMode()) {
            Logger2.logError("showLockLetterCheckActivity", TAG);
            openLockLetter();
        } else {
            try {
                // When this is the task root, or when beforeMain is true, the screen just
                // finishes. Otherwise the app goes to the background, its activities of this
                // affinity close and the process is killed.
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
                            ActivityCompat.finishAffinity(LockIrisActivity.this);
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

    /* ******************************************************************************************
     *   Class
     ****************************************************************************************** */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen on is only logged. Screen off cancels the attempt and then calls doFinish, so
            // turning the screen off ends the lock like the cancel button does.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Logger2.logError("TM_LOG_LOCK ACTION_SCREEN_ON", TAG);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Logger2.logError("TM_LOG_LOCK ACTION_SCREEN_OFF", TAG);

                if (cancellationSignal != null) {
                    try {
                        cancellationSignal.cancel();
                    } catch (Exception e) {
                        Logger2.logError("SCREEN OFF Cancel Exception", TAG);
                    }
                }

                doFinish();
            }
        }
    }

    @Override
    public void onLockTimeout() {

    }

    @Override
    public void onLockCleared() {
        // Do nothing
    }
}
