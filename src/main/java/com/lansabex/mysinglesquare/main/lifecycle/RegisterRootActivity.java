/*
 * Runs a registration sequence of login, disclaimer, lock setup and then the main screen, starting
 * each step as a child activity for a result. goToStep saves the step number under
 * LAST_REGISTER_STEP and launches the screen for it, using the step as the request code.
 * onActivityResult turns each returned result code into the next step, so an OK result on step n
 * moves to step n + 1. onCreate and onNewIntent resume from the saved step. Reaching the
 * main-screen step clears the saved step and finishes this activity.
 */
package com.lansabex.mysinglesquare.main.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.activity.LauncherActivity;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.DisclaimerActivity;
import com.lansabex.mysinglesquare.main.lifecycle.lock.set.RegisterLockSetActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.IndividualLogInUiActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.SSOLoginGreetingActivity;

import unnamed.ModuleManager;
import unnamed.PreferenceKey;
import unnamed.PolicyManager;
import unnamed.CommonUtils;
import unnamed.AppVariant;
import unnamed.FileLogger;
import unnamed.ProfileRestoreHelper;
import unnamed.BottomNavigationMainUtil;
import unnamed.ConfigKey;
import unnamed.Logger2;
import unnamed.AppConfig;
import unnamed.PolicyKey2;
import unnamed.ConfigManager;

public class RegisterRootActivity extends AppCompatBaseActivity {

    /**
     * Log tag passed to every Logger2 and FileLogger call in this class.
     */
    public final String tag = RegisterRootActivity.class.getSimpleName();

    /**
     * Step numbers double as request codes. onActivityResult adds 1 to a request code on
     * RESULT_OK, so their order fixes the flow: login 1, disclaimer 2, lock 3, main 4.
     */
    private final static int RRA_LOGIN = 1;
    private final static int RRA_DISCLAIMER = 2;
    private final static int RRA_LOCK = 3;
    private final static int RRA_MULTI_WINDOW_MSG = 4;

    /**
     * Text from the launching intent's "intent_text" extra. It can be null when that extra is
     * absent; goToStep checks it with TextUtils.isEmpty before forwarding it.
     */
    public String intentText="";

    /**
     * Returns true only when the intent has a boolean "finish" extra set to true; a missing extra
     * counts as false.
     */
    public final boolean isFinishRequested(Intent intent) {
        if (intent.getBooleanExtra("finish", false)) {
            return true;
        }
        return false;
    }

    /**
     * Saves the requested step, then starts the screen for it. Any value other than 1 to 4 matches
     * no case, so it is only stored and nothing is launched.
     */
    public final void goToStep(int lastStep, Intent intent) {
        Logger2.logError("TM_LOG next Step : " + lastStep, tag);

        // -1 means no saved step yet, so registration starts at login.
        if(lastStep == -1) {
            lastStep = RRA_LOGIN;
        }

        // Remember the current step so registration can resume from it.
        PolicyManager.getInstance().putValue(PreferenceKey.LAST_REGISTER_STEP, lastStep);

        switch (lastStep) {

            // Final step. It opens the main screen and forces lock setting on, then drops the
            // saved step because registration is done, and closes this activity.
            case RRA_MULTI_WINDOW_MSG:
                startActivity(BottomNavigationMainUtil.makeMainIntent(this, (boolean)PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)));
                PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, true);
                PolicyManager.getInstance().removeValue(PreferenceKey.LAST_REGISTER_STEP);
                finish();
                break;

            case RRA_LOGIN:
                // SSO greeting is used only when both AppConfig.isActive and
                // AppVariant.featureFlagI are true; otherwise the individual login screen is
                // shown.
                if(AppConfig.isActive && AppVariant.featureFlagI) {
                    Logger2.logError("TM_LOG Login Step - SSO Login", tag);
                    try  {
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG_SSO", "Login Step Authentication - SSO Login");
                    } catch (Exception e) {
                        Logger2.logError("SSO Login Exception", "TM_LOG_SSO");
                    }

                    Intent nextIntent = new Intent(this, SSOLoginGreetingActivity.class);
                    // Carries the caller's extras into the login screen, so data from the
                    // launching intent or a returned result reaches it.
                    if (intent != null && intent.getExtras() != null) {
                        nextIntent.putExtras(intent.getExtras());
                    }
                    // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target back to
                    // the top instead of stacking a second copy.
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Logger2.logError("TM_LOG ACTIVITY RESULT - SSOLoginGreetingActivity - 1", tag);
                    startActivityForResult(nextIntent, RRA_LOGIN);
                } else {
                    Logger2.logError("TM_LOG Login Step - Individual Login", tag);
                    try {
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG_SSO", "Login Step Authentication - Individual Login");
                    } catch (Exception e) {
                        Logger2.logError("Messenger Login Exception", "TM_LOG_SSO");
                    }
                    Intent nextIntent = new Intent(this, IndividualLogInUiActivity.class);
                    if (intent != null && intent.getExtras() != null) {
                        nextIntent.putExtras(intent.getExtras());
                    }
                    // The individual login screen is the only one that gets intent_text.
                    if(!TextUtils.isEmpty(intentText)){
                        nextIntent.putExtra("intent_text",intentText);
                    }

                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    Logger2.logError("TM_LOG ACTIVITY RESULT - IndividualLogInUiActivity - 1", tag);
                    startActivityForResult(nextIntent, RRA_LOGIN);
                }
                break;

            case RRA_DISCLAIMER:
                Logger2.logError("TM_LOG Step - disclaimer", tag);
                Intent nextIntent = new Intent(this, DisclaimerActivity.class);
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Logger2.logError("TM_LOG ACTIVITY RESULT - DisclaimerActivity - 2", tag);
                startActivityForResult(nextIntent, RRA_DISCLAIMER);
                break;

            // In SSO mode the lock screen is opened with lock_set, before_main and disable_back
            // set. Otherwise ProfileRestoreHelper supplies a number-lock intent. Both paths report
            // back under request code 3.
            case RRA_LOCK:
                ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                if(lifeCycleModule!=null && lifeCycleModule.isSSOMode()) {
                    Logger2.logError("TM_LOG_SSO Register Lock", tag);
                    Intent nextIntent1 = new Intent(this, RegisterLockSetActivity.class);
                    nextIntent1.putExtra("lock_set", true);
                    nextIntent1.putExtra("before_main", true);
                    nextIntent1.putExtra("disable_back", true);
                    nextIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Logger2.logError("TM_LOG ACTIVITY RESULT - RegisterLockSetActivity - 3", tag);
                    startActivityForResult(nextIntent1, RRA_LOCK);
                }else {
                    Logger2.logError("TM_LOG Register Lock", tag);
                    Intent intent1 = ProfileRestoreHelper.getNumberLockSetIntent(this, true);
                    Logger2.logError("TM_LOG ACTIVITY RESULT - NumberLockSetActivity - 3", tag);
                    startActivityForResult(intent1, RRA_LOCK);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logError("TM_LOG ACTIVITY onResult - request : " + requestCode + ", resultCode : " + resultCode, tag);

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            goToStep(requestCode + 1, data);
        } else {
            // Result 1: clears the saved step so the next run starts over, logs a token expiry,
            // then goes back to the launcher.
            if (resultCode == 1) {
                PolicyManager.getInstance().removeValue(PreferenceKey.LAST_REGISTER_STEP);
                try  {
                    new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("CAD", "RRA Token Expire");
                } catch (Exception e) {
                    Logger2.logError("CAD Exception", "CAD");
                }

                Logger2.logError("TM_LOG ACTIVITY - RegisterRootActivity", tag);
                startActivity(new Intent(this, LauncherActivity.class));
                finish();
            } else if (resultCode == 2) {
                goToStep(RRA_MULTI_WINDOW_MSG, data);
            } else if (resultCode == 4) {
                Logger2.logWarning("TM_LOG - #STEP RESULT_SKIP_DISCLAIMER", tag);
                if(CommonUtils.isAppUserId()) {
                    try {
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG_LOCK", "isKnoxContainerMode");
                    } catch (Exception e) {
                        Logger2.logError("SSO Login Exception", "TM_LOG_SSO");
                    }
                    ProfileRestoreHelper.handleLockEnable(false);
                    goToStep(RRA_MULTI_WINDOW_MSG, data);
                }
                else {
                    try {
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG_LOCK", "not KnoxContainerMode");
                    } catch (Exception e) {
                        Logger2.logError("SSO Login Exception", "TM_LOG_SSO");
                    }
                    goToStep(RRA_LOCK, data);
                }
            } else if (resultCode == 6) {
                if ("NO".equalsIgnoreCase(ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_MOBILE_SSO.name()))) {
                    Logger2.logError("TM_LOG_SSO Login Step - NO SSO", tag);
                    try {
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG_SSO", "Login Step Authentication - NO SSO");
                    } catch (Exception e) {
                        Logger2.logError("NO SSO Exception", "TM_LOG_SSO");
                    }

                    Intent nextIntent1 = new Intent(this, IndividualLogInUiActivity.class);
                    if (data != null && data.getExtras() != null) {
                        nextIntent1.putExtras(data.getExtras());
                    }
                    nextIntent1.putExtra("disable_back", true);
                    nextIntent1.putExtra("disable_mobile_sso", true);

                    nextIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    Logger2.logError("TM_LOG ACTIVITY RESULT - IndividualLogInUiActivity - 1", tag);
                    startActivityForResult(nextIntent1, RRA_LOGIN);
                }
            } else {
                // Any other result ends registration here.
                try {
                    finish();
                } catch (Exception e) {
                    Logger2.logError("TM_LOG_SSO Finish Exception : " + e.getMessage(), tag);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before goToStep so the login step can forward it.
        intentText=getIntent().getStringExtra("intent_text");

        if (isFinishRequested(getIntent())) {
            finish();
        } else {
            // Starts a step only on a fresh launch. A recreated activity gets a saved state, and
            // skipping here keeps it from launching the current step a second time.
            if (savedInstanceState == null) {
                goToStep((Integer) PolicyManager.getInstance().getValue(PreferenceKey.LAST_REGISTER_STEP), getIntent());
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Re-enters at the saved step, using the new intent's extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        goToStep((Integer) PolicyManager.getInstance().getValue(PreferenceKey.LAST_REGISTER_STEP), intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
