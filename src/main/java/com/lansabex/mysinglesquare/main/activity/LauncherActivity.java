/*
 * Decides where a launch goes next: either straight to one of two bottom-navigation main screens
 * or to SplashActivity. onCreate asks shouldSkipSplash, then either calls navigateToMain or
 * forwards a copy of the launching intent to the splash screen. shouldSkipSplash runs its checks
 * in a fixed order, and any one of them can force the splash. The static appStarted flag is shared
 * across instances and makes the first call in a process that reaches that check show the splash.
 * Both routes reuse the incoming intent, so its data and extras reach the next screen, and both
 * finish this activity without a transition animation.
 */
package com.lansabex.mysinglesquare.main.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.main.ExternalBottomNavigationMainActivity;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.squaremessenger.R;

import unnamed.AesCipherUtil;
import unnamed.ConfigKey;
import unnamed.ConfigManager;
import unnamed.DeviceUtil;
import unnamed.Logger2;
import unnamed.MessagingEvents;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.PolicyKey2;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;

public class LauncherActivity extends AppCompatBaseActivity {

    // 한번 실행하면 다시는 스플래시 보이지 않음 (join 이나 register)
    public static boolean appStarted = false;

    public final String logTag = LauncherActivity.class.getSimpleName();

    /**
     * Inflates the layout, then routes away at once and finishes this activity in both branches.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        View view = LayoutInflater.from(this).inflate(R.layout.layout_lifecycle_launcher, null);

        Intent intent = getIntent();

        // Read before routing so that a non-empty "toast_text" can be passed on to the splash
        // screen as "intent_text".
        String toastText = intent.getStringExtra("toast_text");

        setContentView(view);

        if(MigratoryUtils.hasActiveVchatCalls())
            MessagingEvents.getSharedHelper().post(new MessagingEvents.NotificationState(-1L, true, true));

        if(shouldSkipSplash()) {
            Logger2.logError("TM_LOG skip slash - go main", logTag);
            navigateToMain();
        }
        else{
            Logger2.logError("TM_LOG go splash", logTag);
            // Copying getIntent() keeps the original action, data and extras, and only the target
            // class changes.
            Intent splashIntent = new Intent(getIntent());
            splashIntent.setClass(this, SplashActivity.class);

            if (!TextUtils.isEmpty(toastText)) {
                splashIntent.putExtra("intent_text", toastText);
            }

            // Zero enter and exit animations make the switch to the next screen show no
            // transition.
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(splashIntent);
            this.overridePendingTransition(0, 0);
            this.finish();
        }


    }

     /**
      * The external-user policy value picks the main screen; a null value would throw
      * NullPointerException when it is unboxed to boolean.
      */
     public final void navigateToMain() {

         Intent intent = new Intent(getIntent());

         //  외부 사용자 이면서 splash 화면 뜨지 않은 경우, 여기서 외부 사용자 설정 적용
         if((boolean)PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)){
             Logger2.logError("TM_LOG external", logTag);
             intent.setClass(this, ExternalBottomNavigationMainActivity.class);
         }
         else {
             Logger2.logError("TM_LOG normal", logTag);
             intent.setClass(this, BottomNavigationMainActivity.class);
         }


         // Replaces any flags copied from the launching intent with CLEAR_TOP and SINGLE_TOP.
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

         startActivity(intent);
         this.overridePendingTransition(0, 0);
         this.finish();

    }

    /**
     * Returns false, meaning show the splash, as soon as any check fails, and true only when every
     * check passes and the intent carries "skip_splash" = true; it can also call finish() and
     * apply a pending config update.
     */
    public final boolean shouldSkipSplash(){

        if((boolean)PolicyManager.getInstance().getValue(PreferenceKey.IS_ROOTING_MODE))
            return false;

        // The splash is shown when the decrypted value of buildEncryptedKey() equals
        // getCombinedKey().
        if (AesCipherUtil.decrypt(DeviceUtil.buildEncryptedKey()).equals(DeviceUtil.getCombinedKey())) {
            return false;
        }
        if((boolean)PolicyManager.getInstance().getValue(PreferenceKey.DO_SHOW_NOT_SUPPORT_DEVICE_DIALOG)){
            if(Logger2.isDebugEnabled2())
                Logger2.logDebug("skipSplash() : do show not support device", logTag);

            // When isSamsungDevice() is true, nothing is returned here and the later checks still
            // run.
            if(DeviceUtil.isSamsungDevice()) {

            } else {
                return false;
            }
        }


        // Times are read as seconds, because nowTime is milliseconds divided by 1000; a
        // non-numeric config value makes parseLong throw NumberFormatException.
        long startTime = Long.parseLong(ConfigManager.getInstance().getValue(PolicyKey2.MAINTANANCE_ALERT_START_TIME.name()));
        long endTime = Long.parseLong(ConfigManager.getInstance().getValue(PolicyKey2.MAINTANANCE_ALERT_END_TIME.name()));
        long nowTime = System.currentTimeMillis() / 1000;


        // A zero start or end disables the window; for example, start 1000, end 2000 and now 1500
        // shows the splash, while now 2001 does not.
        if(startTime != 0 && endTime != 0 && startTime <= nowTime && endTime >= nowTime){
            return false;
        }

        // 앱 실행 초기 스플래시 화면 항상 보이도록 기능 적용에 따른 사항 적용
        if(!appStarted) {
            // Set only when every earlier check has passed, so an earlier return leaves the flag
            // false for the next launch.
            appStarted = true;
            if(Logger2.isDebugEnabled2())
                Logger2.logDebug("skipSplash() : app start", logTag);

            return false;
        }


        //M 업데이트
        ConfigManager configManager = ConfigManager.getInstance();

        // Reached only on launches after the first, and the pending flag is cleared once the
        // update is applied.
        if(configManager.isUpdatePending())
        {
            configManager.applyUpdate();
            configManager.setUpdatePending(false);
        }

        // From API 30 (R), READ_PHONE_NUMBERS is also required; any missing permission sends the
        // user to the splash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PermissionHelper.isPermissionGranted2(PermissionHelper.PermissionType.READ_PHONE_NUMBERS) &&
                    PermissionHelper.isPermissionGranted2(PermissionHelper.PermissionType.READ_PHONE_STATE) &&
                    PermissionHelper.isPermissionGranted2(PermissionHelper.PermissionType.READ_EXTERNAL_STORAGE)) {
                //Do Nothing..
            } else {
                if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug("M version check", logTag);
                }
                return false;
            }
        } else {
            if (PermissionHelper.isPermissionGranted2(PermissionHelper.PermissionType.READ_PHONE_STATE) &&
                    PermissionHelper.isPermissionGranted2(PermissionHelper.PermissionType.READ_EXTERNAL_STORAGE)) {
                //Do Nothing..
            } else {
                if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug("M version check", logTag);
                }
                return false;
            }
        }

        boolean skip_splash = false;
        if(getIntent() != null) {
            skip_splash = getIntent().getBooleanExtra("skip_splash", false);
            // The caller must set this extra explicitly; without it the method returns false.
            if(skip_splash) {
                try {
                    ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();


                    boolean chekMigrator = (boolean) PolicyManager.getInstance().getValue(ConfigKey.LOCK_FORCE_SETTING);


                    // Skipping also needs an email id, a completed registration, and either lock
                    // enabled or LOCK_FORCE_SETTING true.
                    if (lifeCycleModule.getEmailId() == null || !lifeCycleModule.didRegister() || (!MigratoryUtils.isLockEnabled() && !chekMigrator)) {
                        if(Logger2.isDebugEnabled2())
                            Logger2.logDebug("skipSplash() : getEmailId is null or no register", logTag);

                        return false;
                    }
                }
                catch(Exception e){
                    // On failure the activity is finished here, and because false is returned
                    // onCreate still starts the splash.
                    if(Logger2.isErrorEnabled())
                        Logger2.logError("LA sS: " + e.toString(), logTag);
                    finish();
                    return false;
                }
            }

        }
        if(Logger2.isDebugEnabled2())
            Logger2.logDebug("skipSplash() : " + skip_splash, logTag);

        return skip_splash;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
