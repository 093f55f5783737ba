/*
 * Receives launches from outside the app and hands them to LauncherActivity, except for app-scheme
 * links, which it handles itself. onCreate first refuses every launch until LOCK_FORCE_SETTING is
 * true. It then routes by the first match among an "appID" extra, an "isShortCut" extra, the app's
 * own URI scheme, or the default case. Launches replayed from recent history have their extras
 * cleared so stale data is not acted on. An exception anywhere in routing restarts the app through
 * ProfileRestoreHelper.
 */
package com.lansabex.mysinglesquare.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.squaremessenger.R;

import unnamed.AesCipherUtil;
import unnamed.AppConfig;
import unnamed.ConfigKey;
import unnamed.CommonUtils;
import unnamed.DeviceUtil;
import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.MessageBus;
import unnamed.MessagingEvents;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ProfileRestoreHelper;
import unnamed.ToastUtil;

public class OuterIntentActivity extends AppCompatBaseActivity {

    // services
    public ILifeCycleModule lifeCycleModule;

    /**
     * Takes the text after the last '/'; an empty or null string is skipped.
     */
    public final void extractLastPathSegment(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            try {
                // For "/theme" the split gives ["", "theme"], so the last element is "theme".
                String[] segments = uri.split("/");
                String lastPathResult = segments[segments.length - 1];

                // do nothing
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void handleSettingsUri(Intent intent) {
        Uri data = intent.getData();
        String host = "";
        String path = "";
        // Without data, host stays "" and the settings branch is never taken.
        if (data != null) {
            host = intent.getData().getHost();
            path = intent.getData().getPath();
        }

        // theme
        String theme = "theme";

        if ("settings".equals(host) && path.contains(theme)) {
            boolean isSync = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_NIGHT_THEME_SYNC);
            // On API 28 and later, with the system in dark mode and night-theme sync on, the theme
            // cannot be changed, so the user gets a toast and nothing is restarted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && DeviceUtil.isDarkMode() && isSync) {
                ToastUtil.showResToastDedup(this, R.string.can_not_change_theme_on_nightmode);
                this.finish();
            } else {
                try {
                    // An active call is disconnected and message 10012 is sent before the app is
                    // restarted.
                    if (CallEventListener.getInstance().isCallActive()) {
                        CallEventListener.getInstance().disconnect2();
                        MessageBus.send(10012);
                    }

                    if (MigratoryUtils.hasActiveVchatCalls()) {
                        MessagingEvents.getSharedHelper().post(new MessagingEvents.NotificationState(-1L, true));
                    }

                    extractLastPathSegment(path);

                } catch (Exception ex) {
                    Logger2.logError("Occured Exception pua: " + ex, tag);
                } finally {
                    // In the finally block, so the app restarts whether or not the steps above
                    // threw.
                    ProfileRestoreHelper.killAndStartApp(this);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failed lookup is only logged and leaves the field null.
        if (lifeCycleModule == null) {
            try {
                lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, tag);
                }
            }
        }

        try {
            Intent myintent = getIntent();
            String scheme = myintent.getScheme();

            // The intent text is passed through AesCipherUtil.encrypt before being logged, so it
            // is not written to the log as plain text.
            Logger2.logError("[[[[[[[[[" + AesCipherUtil.encrypt("intent : " + myintent.toString()) + "]]]]]]]]]", tag);

            // 사용자 confirm 수행전 knox messenger로 시작하지 못하도록 함
            boolean confirmed = (boolean) PolicyManager.getInstance().getValue(ConfigKey.LOCK_FORCE_SETTING);
            // Until the initial lock is set, every external launch goes to LauncherActivity
            // instead.
            if (!confirmed) {
                Logger2.logError("TM_LOG not set initial Lock.", tag);
                ToastUtil.showResToastDedup(this, R.string.try_again_after_completing_initial_lock_set);

                // Removing EXTRA_TEXT drops any shared text, and NEW_TASK is added because the
                // start comes from an external entry point.
                myintent.removeExtra(Intent.EXTRA_TEXT);
                myintent.setClass(this, LauncherActivity.class);
                myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(myintent);
                this.finish();
                return;
            }



            if (myintent.hasExtra("appID")) {
                Logger2.logError("TM_LOG Outer - collaboration", tag);
                AppConfig.isEnabled = true;

                // A fresh launch gets "skip_splash" = true, which lets
                // LauncherActivity.shouldSkipSplash go straight to the main screen if its other
                // checks pass.
                if(!IntentUtils.hasFlag(myintent, Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)) {
                    myintent.putExtra("skip_splash", true);
                    myintent.setClass(this, LauncherActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(myintent);
                    this.finish();
                } else {
                    myintent.setClass(this, LauncherActivity.class);
                    myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // A history replay has every extra cleared, so the old appID and skip flag are
                    // not acted on again.
                    myintent.replaceExtras(new Bundle());
                    startActivity(myintent);
                    this.finish();
                }
            } else if (myintent.hasExtra("isShortCut")) {
                Logger2.logError("TM_LOG Outer - shortCut", tag);
                myintent.setClass(this, LauncherActivity.class);
                myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(myintent);
                this.finish();
            } else if (!TextUtils.isEmpty(scheme) && AppConfig.appScheme.equals(scheme)) {
                Logger2.logError("TM_LOG Outer - knoxmessenger scheme", tag);
                handleSettingsUri(myintent);
                this.finish();
            } else {
                // In the default case a fresh launch forwards the whole intent, while a history
                // replay starts LauncherActivity with a new empty intent.
                boolean launchedFromHistory = IntentUtils.hasFlag(myintent, Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                Logger2.logError("TM_LOG Outer - start launch : " + launchedFromHistory, tag);
                if(!launchedFromHistory) {
                    myintent.setClass(this, LauncherActivity.class);
                    myintent.setFlags(CommonUtils.applyDexModeFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    startActivity(myintent);
                    this.finish();
                }
                else{
                    Intent launcherIntent = new Intent();
                    launcherIntent.setClass(this, LauncherActivity.class);
                    launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    launcherIntent.replaceExtras(new Bundle());
                    startActivity(launcherIntent);
                    this.finish();
                }
            }

        } catch(Exception e) {
            // Any routing failure restarts the app instead of leaving this activity open.
            Logger2.logError("Occured Exception: " + e, tag);
            ProfileRestoreHelper.killAndStartApp(this);
        }
    }
}
