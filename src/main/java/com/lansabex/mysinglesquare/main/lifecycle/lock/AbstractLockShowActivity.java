/*
 * Base lock screen whose subclasses draw the input views and decide what a timeout or a cleared
 * lock means. onCreate loads the lifecycle module and the launch flags, wires the forgot-password
 * and service-desk links, and restores the persisted wrong-attempt count. Each wrong attempt goes
 * through handleWrongAttempt, which vibrates, saves the count and raises a warning dialog at 3 and
 * a forced-reset dialog at 5. The reset path is shared with "forgot password": in SSO mode it asks
 * the external SSO agent to delete the credential and waits for ssoCallback; otherwise it
 * deregisters the device or wipes local data, then restarts the app. errorCount, progressDialog,
 * ssoService and isDestroyed are the state shared across these flows.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.common.network.NetworkState;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.settings.servicedesk.view.ServiceDeskActivity;
import com.lansabex.squaremessenger.R;

import unnamed.AppConfig;
import unnamed.ChatRoomCryptoApi;
import unnamed.ClearAllDataTask;
import unnamed.CommonUtils;
import unnamed.ContactService;
import unnamed.DataMigrationTask;
import unnamed.DeviceUtil;
import unnamed.DeviceUtils;
import unnamed.FeatureFlag3;
import unnamed.FileLogger;
import unnamed.LoadingDialog2;
import unnamed.Logger2;
import unnamed.MessageBottomSheetDialog;
import unnamed.ModuleManager;
import unnamed.ProfileRestoreHelper;
import unnamed.SsoAgent;
import unnamed.SsoAgentCallback;
import unnamed.SsoDataSource;
import unnamed.SsoKey;
import unnamed.ToastUtil;
import unnamed.UiUtils;

/**
 * Subclasses must implement setupViews so that it sets a layout containing wrong_pw_text,
 * forgot_pw_text and service_desk_link, because onCreate looks those views up right after calling
 * it. Implementing DataMigrationTask.Callback routes the end of a migration back to
 * onMigrationFinished.
 */
public abstract class AbstractLockShowActivity extends AppCompatBaseActivity implements DataMigrationTask.Callback  {

    /**
     * Stays null if ModuleManager fails in onCreate; the activity then finishes before any view or
     * counter is set up.
     */
    public ILifeCycleModule lifeCycleModule = null;
    public TextView wrongPwText;
    public TextView forgotPwText;
    /**
     * These four flags and beforeMain are copied from the launching intent's extras in onCreate
     * and default to false.
     */
    public boolean lockSetOff;
    public boolean lockChange;
    public boolean lockSet;
    public boolean enterFromSetting;
    public boolean beforeMain;
    /**
     * In-memory copy of the wrong-attempt count; every change is written back through
     * lifeCycleModule.setErrorCount so that it survives a restart of the screen.
     */
    public int errorCount = 0;
    /**
     * Threshold for the wrong-password dialog; the forced-reset warning uses a separate fixed
     * threshold of 5 in handleWrongAttempt.
     */
    public int maxErrorCount = 3;

    public LoadingDialog2 progressDialog = null;
    public PopupWindow popupWindow;

    /**
     * Set whenever an SSO agent connection is made, and read again in onDestroy to unregister
     * ssoCallback.
     */
    public SsoAgent ssoService;
    /**
     * Set at the very end of onDestroy so that a delayed timeout message arriving afterwards no
     * longer calls onLockTimeout.
     */
    public boolean isDestroyed;

    public abstract void setupViews();

    public abstract void onLockTimeout();

    public abstract void onLockCleared();

    /**
     * Creates the loading dialog lazily and reuses it; dismissWaitDialog clears the field, so the
     * next call after a dismiss builds a new one.
     */
    private void showWaitDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog2(this);

            progressDialog.setMessage(CommonUtils.getStringSafe(this, R.string.setting_webview_please_wait));
            progressDialog.show(this);

        } else {
            progressDialog.show(this);
        }
    }

    /**
     * Receives what 100, posted one second after a wrong attempt by startDelayedVibration, and
     * hands control to the subclass's onLockTimeout.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                if (!isDestroyed) {
                    onLockTimeout();
                }
            }
        }
    };

    private void dismissWaitDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Receives the reply to lifeCycleModule.deregisterDevice, which is called with this handler
     * and the code 1, so only what 1 starts the wipe.
     */
    public Handler deregisterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                    logger.writeInfo("CAD", "ALSA REQ DEREG");
                } catch (Exception e) {
                    Logger2.logError("CAD Exception", "CAD");
                }

                // If a clear-all-data task is already running, no second one is started and this
                // reply does nothing further.
                if (!ClearAllDataTask.isRunning()) {
                    Logger2.logError("TM_LOG_CAD", "ALSA REQ DEREG");
                    // When the wipe finishes, the wait dialog shown before deregistration is
                    // closed and the app is killed and restarted with a toast.
                    ClearAllDataTask task = new ClearAllDataTask(AbstractLockShowActivity.this, new ClearAllDataTask.ActivityFinishedListener() {
                        @Override
                        public void onActivityFinished(boolean result) {
                            dismissWaitDialog();
                            ProfileRestoreHelper.killAndStartAppWithToast(AbstractLockShowActivity.this, null);
                        }
                    });
                    task.execute(new Void[0]);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Callback registered with the SSO agent during a forgot-password or forced reset; of its
     * methods only onStatusChanged acts, and the others just log.
     */
    public SsoAgentCallback ssoCallback = new SsoAgentCallback.Stub() {
        @Override
        public void onStatusChanged(String s, boolean b) {
            Logger2.logError("TM_LOG_SSO - Result Lost Lock : " + b, tag);

            try {
                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                logger.writeInfo(tag, "TM_LOG_SSO - Callback - LostLock : " + b);
            } catch (Exception e) {
                Logger2.logError("TM_LOG_SSO - Callback - Start Exception", tag);
            }

            Intent data;

            // A true flag from the agent resets the persisted error count; whatever the flag is,
            // the screen reports RESULT_OK with EXTRA_ACTION_LOST_LOCK set and closes, leaving the
            // caller to continue.
            if (b) {
                lifeCycleModule.setErrorCount(0);
            }

            data = new Intent();

            data.putExtra("EXTRA_ACTION_LOST_LOCK", true);

            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onAccountResult(String s, String s2) {
            Logger2.logError("TM_LOG_SSO - Result Send Token : " , tag);


        }

        @Override
        public void onSessionClosed() {
            Logger2.logError("TM_LOG_SSO - Result Noti LogoutAll : " , tag);

        }

        @Override
        public void onTokenExpired(String s) {
            Logger2.logError("TM_LOG_SSO - Result Additional Info : " , tag);

        }

        @Override
        public void onErrorReport(String s, String s2, String s3) {
            Logger2.logError("TM_LOG_SSO - Result Send Login : " , tag);

        }

    };

    /**
     * Starts the credential reset chosen by isSSOMode. SSO mode binds to the agent service by
     * package and action, and all further work happens in the connection callbacks. Otherwise, the
     * network state decides between a local wipe and a server-side device deregistration.
     */
    public final void handleForgotPassword() {
        boolean useSso = lifeCycleModule.isSSOMode();
        if (useSso) {
            Intent i = new Intent();
            i.setPackage("com.lansabex.sso.agent");
            i.setAction("com.lansabex.sso.agent.aidl");

            ServiceConnection mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Logger2.logError("TM_LOG_SSO - Forgot", tag);
                    // Records that the reset came from "forgot password"; resetErrorCount is the
                    // method that turns this flag off again.
                    SsoDataSource.getInstance().put(SsoKey.SSO_PRESS_FORGOT, true);
                    // The binder from the latest connection is kept.
                    ssoService = SsoAgent.SsoAgentStub.asInterface(service);
                    try {
                        // The callback is registered before deleteCredential, so the agent's
                        // status answer can reach ssoCallback.
                        boolean ret = ssoService.registerCallback(ssoCallback, "com.lansabex.squaremessenger");
                        if (ret) {
                            Logger2.logError("TM_LOG_SSO - Register Service - Success", tag);
                        } else {
                            Logger2.logError("TM_LOG_SSO - Register Service - Fail", tag);
                        }

                        ssoService.deleteCredential("com.lansabex.squaremessenger");
                    } catch (Exception ex) {
                        Logger2.logError("TM_LOG_SSO - Forgot Exception", tag);
                    } finally {
                        // The service is unbound in finally whether or not registration or
                        // deletion threw, so every successful bind is released after one round.
                        Context context = CommonApplication.getAppContext();
                        context.unbindService(this);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Logger2.logError("TM_LOG_SSO - Forgot - Disconnected", tag);
                    try {
                        boolean ret = ssoService.unregisterCallback(ssoCallback);
                        if (ret) {
                            Logger2.logError("TM_LOG_SSO - Unregister Service - Success", tag);
                        } else {
                            Logger2.logError("TM_LOG_SSO - Unregister Service - Fail", tag);
                        }
                    } catch (Exception ex) {
                        Logger2.logError("TM_LOG_SSO - Unregister Service - Exception", tag);
                    }
                }
            };

            Context context = CommonApplication.getAppContext();
            // bindService only starts the connection; nothing after this line in this method waits
            // for it.
            context.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            showWaitDialog();
            // 현재 단말의 network 체크
            final int networkState = com.lansabex.common.network.NetworkState.getNetState(AbstractLockShowActivity.this);
            // For getNetState results -3 and -2, data is wiped locally and deregisterDevice is
            // never called; any other result goes to the server.
            if (-3 == networkState || -2 == networkState) {
                try {
                    FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                    logger.writeInfo("CAD", "ALSA Forget");
                } catch (Exception e) {
                    Logger2.logError("CAD Exception", "CAD");
                }

                // Unlike deregisterHandler, this path does not check ClearAllDataTask.isRunning
                // before starting a task.
                ClearAllDataTask task = new ClearAllDataTask(AbstractLockShowActivity.this, new ClearAllDataTask.ActivityFinishedListener() {
                    @Override
                    public void onActivityFinished(boolean result) {
                        dismissWaitDialog();
                        ProfileRestoreHelper.killAndStartAppWithToast(AbstractLockShowActivity.this, null);
                    }
                });
                task.execute(new Void[0]);
            } else {
                // The device id is wrapped in a one-element array because deregisterDevice takes
                // an array of ids; it is also passed as a string to saveMobileInstallStatus before
                // deregistration starts.
                final long[] deviceIds = new long[1];
                deviceIds[0] = lifeCycleModule.getDeviceId();
                saveMobileInstallStatus("" + deviceIds[0]);
                lifeCycleModule.deregisterDevice(deregisterHandler, 1, deviceIds);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure to get the lifecycle module ends the activity at once; the return is needed
        // because every later step calls lifeCycleModule.
        try {
            ModuleManager mgr = ModuleManager.getInstance();
            lifeCycleModule = mgr.getLifeCycleModule();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(e.toString(), tag);
            finish();
            return;
        }

        // All five flags keep their field default of false when the intent lacks the extra.
        if (getIntent() != null) {
            lockSet = getIntent().getBooleanExtra("lock_set", false);
            beforeMain = getIntent().getBooleanExtra("before_main", false);
            lockSetOff = getIntent().getBooleanExtra("lock_set_off", false);
            lockChange = getIntent().getBooleanExtra("lock_change", false);
            enterFromSetting = getIntent().getBooleanExtra("enter_from_setting", false);
        }

        Logger2.logError("Lock Info - Set : " + lockSet + ", Change : " + lockChange + ", Setting : " + enterFromSetting, tag);

        android.app.ActionBar ab = this.getActionBar();
        if(ab != null) {
            ab.hide();
        }

        // Must run before the findViewById calls below, since it supplies the layout those views
        // come from.
        this.setupViews();

        final Context context = CommonApplication.getAppContext();
        context.getSharedPreferences("buddy", Context.MODE_PRIVATE);

        wrongPwText = (TextView) findViewById(R.id.wrong_pw_text);
        forgotPwText = (TextView) findViewById(R.id.forgot_pw_text);
        // AppConfig.isActive chooses which of two strings the underlined forgot-password link
        // shows; the click behaviour is the same for both.
        if (AppConfig.isActive) {
            forgotPwText.setText(UiUtils.underline(this.getResources().getString(R.string.sso_lock_screen_find)));
        } else {
            forgotPwText.setText(UiUtils.underline(this.getResources().getString(R.string.lock_set_fogot_pass_text)));
        }
        // The link only opens a confirmation sheet; the reset itself starts from the sheet's
        // sign-in button, which first dismisses the sheet and then calls handleForgotPassword.
        forgotPwText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT,
                        MessageBottomSheetDialog.FooterType.BUTTON);
                dialog.setTitle(CommonUtils.getStringSafe(AbstractLockShowActivity.this, R.string.find_password));
                dialog.setFooterText(CommonUtils.getStringSafe(AbstractLockShowActivity.this, R.string.find_password_string));

                dialog.setCheckButtonRes(R.string.lifecycle_lock_goto_sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        handleForgotPassword();
                    }
                });

                dialog.setPositiveButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());


                dialog.show(getSupportFragmentManager(), "LockSetFragmentV2");
            }
        });

        TextView serviceDeskLink = (TextView) findViewById(R.id.service_desk_link);
        serviceDeskLink.setText(UiUtils.underline(this.getResources().getString(R.string.setting_service_desk)));
        serviceDeskLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the service desk is refused with a deduplicated toast when the Wi-Fi
                // signal is not good; startActivity failures are only logged.
                if (!DeviceUtils.isWifiSignalGood()) {
                    ToastUtil.showResToastDedup(AbstractLockShowActivity.this, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    return;
                }
                try {
                    Intent Intent = new Intent(AbstractLockShowActivity.this, ServiceDeskActivity.class);
                    Intent.putExtra("FROM_LOCK_SCREEN", true);
                    startActivity(Intent);
                } catch (Exception e) {
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logException(e, tag);
                    }
                }
            }
        });



        // Restores the saved count and replays it with bLost true. For example, a saved count of 5
        // shows the forced-reset dialog straight away, with no vibration and no increment.
        errorCount = lifeCycleModule.getErrorCount();
        handleWrongAttempt(true);
    }

    /**
     * Sends buddyId to the buddy module's modifyMobileInstallStatus unless it is null or "0".
     * Callers pass the device id as a string, so device id 0 yields "0" and is skipped. All
     * exceptions, including module lookup failures, are only logged.
     */
    public final void saveMobileInstallStatus(String buddyId) {
        try {
            ContactService buddyService = ModuleManager.getInstance().getBuddyModule();

            if (buddyId != null) {
                if (!buddyId.equals("0")) {
                    buddyService.modifyMobileInstallStatus(null, -1, 0, buddyId);
                }
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, tag);
            }
        }
    }


    @Override
    public void onDestroy() {
        // The wait dialog is dismissed before super.onDestroy, so a wipe still in progress does
        // not leave it attached to a destroyed window.
        dismissWaitDialog();
        super.onDestroy();
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("onDestroy()", tag);

        try {
            // ssoService is only set once an agent connection has been made, so screens that never
            // used SSO skip the unregister.
            if (ssoService != null) {
                boolean ret = ssoService.unregisterCallback(ssoCallback);
                if (ret) {
                    Logger2.logError("TM_LOG_SSO - Unregister Service - Success", tag);
                } else {
                    Logger2.logError("TM_LOG_SSO - Unregister Service - Fail", tag);
                }
            }
        } catch (Exception ex) {
            Logger2.logError("TM_LOG_SSO - Unregister Service - Exception", tag);
        }

        isDestroyed = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK acts: it wipes all data and restarts the app through
        // killAndStartApp, which, unlike the other wipe paths here, shows no toast. Cancel and any
        // other result are ignored.
        switch (requestCode) {
            case 0: {
                switch (resultCode) {
                    case RESULT_OK: {
                        try {
                            FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                            logger.writeInfo("CAD", "ALSA REQ LOGIN");
                        } catch (Exception e) {
                            Logger2.logError("CAD Exception", "CAD");
                        }
                        ClearAllDataTask task = new ClearAllDataTask(AbstractLockShowActivity.this, new ClearAllDataTask.ActivityFinishedListener() {
                            @Override
                            public void onActivityFinished(boolean result) {
                                dismissWaitDialog();
                                ProfileRestoreHelper.killAndStartApp(AbstractLockShowActivity.this);
                            }
                        });
                        task.execute(new Void[0]);
                        break;
                    }
                    case RESULT_CANCELED:
                    default: {
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows the non-cancelable forced-reset dialog. Its key listener consumes every key, so the
     * user can only press OK, which runs the same SSO-or-network reset as handleForgotPassword, or
     * press back, which exits the app. The bLostResponse argument does not change what is shown.
     */
    public void showMaxCountWarning(boolean bLostResponse) {
        String emailId = lifeCycleModule.getEmailId();
        String detailText = getResources().getString(R.string.lock_over_max_count_warning_detail4);
        String title = getResources().getString(R.string.lock_over_max_count_warning_wrong);
        String ok = getResources().getString(com.lansabex.docviewer.R.string.dialog_ok);

        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitles(emailId, title);
        dialog.setCancelable(false);

        // handleKeyEvent returns true for every key, which keeps the dialog from being closed with
        // the back key even though setCancelable is already false.
        dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> handleKeyEvent(dialogInterface, i, keyEvent));

        dialog.setMessage(detailText);
        dialog.setOkButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                boolean isSSOMode = lifeCycleModule.isSSOMode();
                // This mirrors handleForgotPassword, except that it does not set SSO_PRESS_FORGOT
                // and it reuses the finishedListener field for the local wipe.
                if (isSSOMode) {
                    Intent intent = new Intent();
                    intent.setPackage("com.lansabex.sso.agent");
                    intent.setAction("com.lansabex.sso.agent.aidl");

                    ServiceConnection mConnection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName className, IBinder service) {
                            Logger2.logError("TM_LOG_SSO - Wrong", tag);
                            ssoService = SsoAgent.SsoAgentStub.asInterface(service);
                            try {
                                boolean ret = ssoService.registerCallback(ssoCallback, "com.lansabex.squaremessenger");
                                if (ret) {
                                    Logger2.logError("TM_LOG_SSO - Register Service - Success", tag);
                                } else {
                                    Logger2.logError("TM_LOG_SSO - Register Service - Fail", tag);
                                }

                                ssoService.deleteCredential("com.lansabex.squaremessenger");
                            } catch (Exception ex) {
                                Logger2.logError("TM_LOG_SSO - Wrong Exception", tag);
                            } finally {
                                Context context = CommonApplication.getAppContext();
                                // As in handleForgotPassword, unbinding in finally ends the
                                // connection after a single register-and-delete round.
                                context.unbindService(this);
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName className) {
                            Logger2.logError("TM_LOG_SSO - Wrong - Disconnected", tag);
                            try {
                                boolean ret = ssoService.unregisterCallback(ssoCallback);
                                if (ret) {
                                    Logger2.logError("TM_LOG_SSO - Unregister Service - Success", tag);
                                } else {
                                    Logger2.logError("TM_LOG_SSO - Unregister Service - Fail", tag);
                                }
                            } catch (Exception ex) {
                                Logger2.logError("TM_LOG_SSO - Unregister Service - Exception", tag);
                            }
                        }
                    };

                    Context context = CommonApplication.getAppContext();
                    context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                } else {
                    showWaitDialog();
                    // 현재 단말의 network 체크
                    final int networkState = com.lansabex.common.network.NetworkState.getNetState(AbstractLockShowActivity.this);
                    if (-3 == networkState || -2 == networkState) {
                        try {
                            FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                            logger.writeInfo("CAD", "ALSA Wrong");
                        } catch (Exception e) {
                            Logger2.logError("CAD Exception", "CAD");
                        }

                        ClearAllDataTask task = new ClearAllDataTask(AbstractLockShowActivity.this, finishedListener);
                        task.execute(new Void[0]);
                    } else {
                        final long[] deviceIds = new long[1];
                        deviceIds[0] = lifeCycleModule.getDeviceId();
                        saveMobileInstallStatus("" + deviceIds[0]);
                        lifeCycleModule.deregisterDevice(deregisterHandler, 1, deviceIds);
                    }
                }
            }

            // Declared as a field of the anonymous OK listener, so one listener instance serves
            // each wipe started from this dialog.
            private ClearAllDataTask.ActivityFinishedListener finishedListener = new ClearAllDataTask.ActivityFinishedListener() {
                @Override
                public void onActivityFinished(boolean result) {
                    dismissWaitDialog();
                    ProfileRestoreHelper.killAndStartAppWithToast(AbstractLockShowActivity.this, null);
                }
            };
        });

        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Clears all three pieces of reset state: the in-memory count, the forgot-password flag in
     * SsoDataSource and the persisted count.
     */
    public void resetErrorCount() {
        errorCount = 0;

        SsoDataSource.getInstance().put(SsoKey.SSO_PRESS_FORGOT, false);

        lifeCycleModule.setErrorCount(0);
    }

    /**
     * The timeout message is posted before the vibration starts, so onLockTimeout runs about one
     * second after the wrong attempt unless the activity has been destroyed by then.
     */
    public void startDelayedVibration() {
        handler.sendEmptyMessageDelayed(100, 1000L);
        vibrate();
    }

    /**
     * 기본 진동(확인없이 바로 진동)
     */
    public void vibrate() {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("doVibration()", tag);

        // The 500 ms vibration starts without checking whether the device has a vibrator.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    /**
     * Returns the in-memory count, which can differ from lifeCycleModule.getErrorCount if the
     * module's value was changed elsewhere, for example by ssoCallback.
     */
    public int getErrorCount() {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("getErrorCount() : " + errorCount, tag);
        }
        return errorCount;
    }

    public void showWrongPasswordDialog() {
        String title = this.getResources().getString(R.string.lock_set_wrong_title);
        String ok = this.getString(com.lansabex.docviewer.R.string.dialog_ok);
        String message;
        // Reads the count that handleWrongAttempt has just saved; with maxErrorCount 3, the first
        // time this dialog appears the number formatted in is 3.
        int confirmRemainNumber = lifeCycleModule.getErrorCount();
        message = String.format(this.getResources().getString(R.string.lock_set_wrong_text3), confirmRemainNumber);
        String message2 = this.getResources().getString(R.string.lock_set_wrong_text4);

        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitles(title, message);
        dialog.setCancelable(false);

        dialog.setOkButton(ok, (dialogInterface, i) -> {
            dialog.dismiss();
        });

        dialog.setMessage(message2);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * bLost false counts a fresh wrong entry: vibrate, schedule the timeout, increment and save
     * the count, maybe warn, and show the inline error text. bLost true, used by onCreate, only
     * rechecks the saved count. For example, going from 4 to 5 shows the wrong-password dialog (5
     * >= 3) and then the forced-reset dialog (5 >= 5) on top of it.
     */
    public void handleWrongAttempt(boolean bLost) {
        if (bLost == false) {
            startDelayedVibration();

            errorCount++;

            lifeCycleModule.setErrorCount(errorCount);

            // The threshold is compared with the module's stored value, not with errorCount, so it
            // depends on setErrorCount having saved the new value just before.
            if (lifeCycleModule.getErrorCount() >= maxErrorCount) {
                showWrongPasswordDialog();
            }

            wrongPwText.setVisibility(View.VISIBLE);
        }

        // This check runs for both values of bLost, which is how a saved count of 5 or more blocks
        // the screen again after a restart.
        if (errorCount >= 5) {
            showMaxCountWarning(bLost);
        }
    }

    /**
     * Returns true only when the module exists and accepts the password. On a match with local DB
     * encryption enabled, the security module also receives the device token as the app key before
     * the method returns. The error count is not reset here.
     */
    public boolean verifyPassword(String password) {
        boolean match = false;

        if (lifeCycleModule != null) {
            if (lifeCycleModule.checkMatchLockPassword(password)) {
                if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
                    // Retrieve security module
                    ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
                    if (securityModule != null) {
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logError("[SASK] SD", tag);
                        }
                        securityModule.setAppSecurityKey(DeviceUtil.getDeviceToken());
                    }
                }
                match = true;
            }
        }

        return match;
    }

    @Override
    public void onMigrationFinished(boolean success) {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("onMigrationFinished : " + success, tag);

        dismissWaitDialog();
        if (success) {
            this.onLockCleared();
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.showResToastDedup(this, R.string.failed);
        }
    }

    /**
     * Hides the popup but keeps the instance, so showPopup can show it again without inflating it
     * anew.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The popup, 160 by 44 dp, is inflated once and shown 9 dp below the anchor. Later calls reuse
     * it and only show it if it is hidden, so repeated calls never stack popups. Tapping the popup
     * hides it.
     */
    public void showPopup(View anchorView) {
        int width = (int) CommonUtils.dpToPixel(160.0F, this);
        int height = (int) CommonUtils.dpToPixel(44.0F, this);
        int y = (int) CommonUtils.dpToPixel(9.0F, this);

        if (popupWindow == null) {
            View popupView = getLayoutInflater().inflate(R.layout.popup_custom_layout, null);
            popupWindow = new PopupWindow(popupView, width, height, false);

            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            popupWindow.showAsDropDown(anchorView, 0, y);
        } else {
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(anchorView, 0, y);
            }
        }
    }

    private boolean handleKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event) {
        try {
            // Only the release of the back key acts. If the application context is this activity,
            // only the finish-app intent is started; otherwise the activity finishes first and the
            // intent is built from the application context.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (getApplicationContext() == this) {
                    // activity가 기본 context만을 이용하는 경우.
                    startActivity(ProfileRestoreHelper.getFinishAppIntent(this, true));
                } else {
                    finish();
                    startActivity(ProfileRestoreHelper.getFinishAppIntent(getApplicationContext(), true));
                }
            }
        } catch (Exception e) {
            Logger2.logError("KeyCode - Exception", tag);
        }
        // Returns true for every key and even after an exception, so the dialog consumes all key
        // events and none reach its default handling.
        return true;
    }
}
