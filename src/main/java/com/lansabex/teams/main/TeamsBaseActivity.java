/*
 * Base activity that ties each screen's lifecycle into the app lock, the theme, the screen-capture
 * policy, the watermark overlay and two event buses. onCreate applies the theme before
 * super.onCreate, sets or clears FLAG_SECURE, hands lock handling to ActivityLockHelper and
 * registers two listeners, which onDestroy unregisters and onWindowFocusChanged re-creates if they
 * are null. The listeners forward token, device and authorization events to the main factory from
 * AccountManager2, passing currentActivity, which is set at the end of onCreate and cleared in
 * onDestroy. onRestart sets restarted so that the next onResume tells ActivityLockHelper the
 * screen is returning after being stopped.
 */
package com.lansabex.teams.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.lansabex.common.watermark.WaterMarkBaseView;
import com.lansabex.squaremessenger.R;

import unnamed.AccountManager2;
import unnamed.UserInfoHelper;
import unnamed.MethodMarker;
import unnamed.MessagingEvents;
import unnamed.ColorUtil;
import unnamed.ThemeUtils;
import unnamed.ActivityLockHelper;
import unnamed.Logger2;
import unnamed.MessageEvents;
import unnamed.FeatureSettings;

/**
 * 이곳에서는 Activity 생명주기에 대한 구현을 추가합니다.
 **/
public class TeamsBaseActivity extends AppCompatActivity {

    /**
     * Used as the log tag. getClass() is resolved at runtime, so each subclass logs under its own
     * name.
     */
    public final String className = getClass().getSimpleName();

    public TokenEventListener tokenEventListener = null;
    public FlipDeviceListener flipEventListener = null;

    public WaterMarkBaseView waterMarkView = null;

    /**
     * In this class activityResultPending is only set, in onActivityResult for request code 1001,
     * and cleared again in onRestart.
     */
    public boolean activityResultPending;
    public boolean restarted;

    /**
     * Once onCreate finishes this is the activity itself, and it is null again after onDestroy.
     * Listeners and onDestroy test it before calling the factory.
     */
    public Activity currentActivity = null;


    /**
     * LifeCycle Method start
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(Logger2.isDebugEnabled2()) Logger2.logDebug("onActivityResult, requestCode : "+requestCode + " resultCode : "+resultCode, className);

        // Only request code 1001 is handled. The pending flag is set whatever the result code, but
        // the factory is notified only on RESULT_OK and while currentActivity is set.
        if(requestCode == 1001) {

            activityResultPending = true;

            if(resultCode == RESULT_OK) {
                if(currentActivity != null) {
                    AccountManager2.getInstance().getMainFactory().handleActivityResult(currentActivity);
                }
            }
        }
    }

    /**
     * 다크모드값 체크해서 알맞는 테마 적용하기
     */
    public void applyTheme(){
        // screenMode is consulted only in the follow-device branch.
        int screenMode = ThemeUtils.getDarkModeValue(this);
        int textMode = ThemeUtils.getTextMode();
        int nightMode = ThemeUtils.getNightMode();

        Logger2.logError("setTheme - screenMode : "+ screenMode + ", textMode : " + textMode, className);

        // nightMode 1 forces night, 2 forces day, and any other value follows the device. Under
        // night, textMode 1 or 2 picks a grey variant and other values the plain night theme. For
        // example, nightMode 0, screenMode 1 and textMode 2 give MODE_NIGHT_FOLLOW_SYSTEM with
        // ActivityThemeRenewal_night_darkgrey.
        if (nightMode == 1) {
            Logger2.logError("setTheme - USE_ALWAYS_NIGHT_MODE", className);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            if (textMode == 1)
                setTheme(R.style.ActivityThemeRenewal_night_grey);
            else if (textMode == 2)
                setTheme(R.style.ActivityThemeRenewal_night_darkgrey);
            else
                setTheme(R.style.ActivityThemeRenewal_night);   // default

        } else if (nightMode == 2) {
            Logger2.logError("setTheme - NOT_USE_NIGHT_MODE", className);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            // Forced day mode ignores textMode.
            setTheme(R.style.AppRenewalTheme); // default
        } else {  // SYNC_DEVICE_NIGHT_MODE
            Logger2.logError("setTheme - SYNC_DEVICE_NIGHT_MODE", className);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

            // 디바이스에 다크모드가 꺼져있을때
            if (screenMode == 0) {
                setTheme(R.style.AppRenewalTheme);  // default
            } else { // 디바이스에 다크모드가 켜져있을때
                 if (textMode == 1)
                    setTheme(R.style.ActivityThemeRenewal_night_grey);
                else if (textMode == 2)
                    setTheme(R.style.ActivityThemeRenewal_night_darkgrey);
                else
                    setTheme(R.style.ActivityThemeRenewal_night);   // default
            }
        }

        // The bar colours are set after every branch. They come from color resources, so they can
        // differ between day and night resources.
        getWindow().setStatusBarColor(ColorUtil.getColor(this, com.lansabex.docviewer.R.color.color_fdfdfd_2b2b2f));
        getWindow().setNavigationBarColor(ColorUtil.getColor(this, com.lansabex.docviewer.R.color.color_fdfdfd_111111));  // 다크모드 네비게이션바 색상

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // WideColorGamut color mode 사용을 위해서 API28이상일때 지정함.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Build.VERSION_CODES.P는 API28
            if (getResources().getConfiguration().isScreenWideColorGamut()) {
                getWindow().setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
            }
        }

        // setTheme has to run before super.onCreate so the chosen theme is in place before any
        // views are inflated.
        applyTheme();

        super.onCreate(savedInstanceState);

        if(Logger2.isDebugEnabled2()) Logger2.logDebug("onCreate : " + savedInstanceState, className);

        // The flag is set or cleared explicitly, so the current capture setting is reapplied on
        // every creation. Any exception is only logged, when error logging is on, and creation
        // continues.
        try {
            WindowManager.LayoutParams windowParam = getWindow().getAttributes();

            if(!FeatureSettings.isScreenCaptureEnabled()) {
                // 스크린캡처 방지
                windowParam.flags |= WindowManager.LayoutParams.FLAG_SECURE;
            } else {
                // 스크린캡처 허용
                windowParam.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
            }
            getWindow().setAttributes(windowParam);

        } catch(Exception ignored) {
            if(Logger2.isErrorEnabled()) Logger2.logError("onCreate : set flags error", "SSE");
        }

        // Lock Show
        ActivityLockHelper.onCreate(savedInstanceState, this);

        // Both listeners registered here are unregistered in onDestroy.
        tokenEventListener = new TokenEventListener();
        MessageEvents.getEventBus().register(tokenEventListener);

        flipEventListener = new FlipDeviceListener();
        MessagingEvents.getSharedHelper().register(flipEventListener);

        // This is assigned after both registrations, so an event delivered before this line finds
        // currentActivity null and is only logged.
        currentActivity = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(Logger2.isDebugEnabled2()) Logger2.logDebug("onDestroy", className);

        // Lock Show
        ActivityLockHelper.onDestroy(true, this);

        // The null checks make each unregister happen at most once per registration, and clearing
        // the field lets onWindowFocusChanged register a new listener.
        if(tokenEventListener != null) {
            MessageEvents.getEventBus().unregister(tokenEventListener);
            tokenEventListener = null;

            Log.e("EventBus", "[BA] EB detached");
        }

        if(flipEventListener != null) {
            MessagingEvents.getSharedHelper().unregister(flipEventListener);
            flipEventListener = null;
        }

        // The factory hears about the destroy only once, because the reference is dropped right
        // after.
        if(currentActivity != null) {
            AccountManager2.getInstance().getMainFactory().activityDestory(currentActivity);
            currentActivity = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        if(Logger2.isDebugEnabled2()) Logger2.logDebug("onRestart", className);

        if(activityResultPending) {
            activityResultPending = false;
        }

        // Consumed and reset by onResume, so only the first resume after a restart passes true.
        restarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(Logger2.isDebugEnabled2()) Logger2.logDebug("onResume", className);

        ActivityLockHelper.onResume(true, restarted, this);
        restarted = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The watermark is re-evaluated on every start, because the settings may have changed
        // while the activity was stopped.
        updateWaterMark();
    }

    @Override
    public void onStop() {
        super.onStop();

        if(Logger2.isDebugEnabled2()) Logger2.logDebug("onStop", className);

        ActivityLockHelper.onStop(true, this, false);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        if(Logger2.isVerboseEnabled()) Logger2.logWarning("onUserInteraction : ", className);

        // Every touch or key interaction is reported to the lock helper.
        ActivityLockHelper.onUserInteraction(true, this);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

        if(Logger2.isDebugEnabled2()) Logger2.logDebug("onUserLeaveHint", className);

        // Lock Show
        ActivityLockHelper.onUserLeaveHint(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This normally does nothing, because onCreate already created both listeners. It only
        // re-registers a listener whose field has been set to null, as onDestroy does.
        if(tokenEventListener == null) {
            tokenEventListener = new TokenEventListener();
            MessageEvents.getEventBus().register(tokenEventListener);
        }

        if(flipEventListener == null) {
            flipEventListener = new FlipDeviceListener();
            MessagingEvents.getSharedHelper().register(flipEventListener);
        }
    }
    /**
     * LifeCycle Method end
     */


    /**
     * WaterMark start
     */
    private void updateWaterMark() {
        // The view is created and added as a full-screen overlay only once. Later calls just
        // switch it between VISIBLE and GONE and never remove it.
        if(UserInfoHelper.getInstance().shouldShowFloatingWidget(this)
                || shouldShowWaterMark()) {
            if(waterMarkView == null) {
                waterMarkView = new WaterMarkBaseView(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addContentView(waterMarkView, params);
            }

            waterMarkView.setVisibility(View.VISIBLE);
        } else {
            if(waterMarkView != null) {
                waterMarkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The base class never asks for a watermark; subclasses override this to request one.
     */
    public boolean shouldShowWaterMark() {
        return false;
    }
    /**
     * WaterMark end
     */


    /**
     * EventBus start
     */

    public class TokenEventListener {
        @MethodMarker
        public void onTokenExpired(MessageEvents.LogoutEvent event) {
            // Each handler forwards currentActivity to the factory. When it is null, the event is
            // only logged.
            if(currentActivity != null) {
                AccountManager2.getInstance().getMainFactory().handleTokenExpired(currentActivity);

            } else {
                Logger2.logError("TM_LOG EventBus Token - Nothing", className);
            }
        }

        @MethodMarker
        public void onDeviceDeregistered(MessageEvents.DeviceDeregisteredEvent event) {
            Logger2.logError("TM_LOG EventBus DeviceDeregistered", className);

            if(currentActivity != null) {
                AccountManager2.getInstance().getMainFactory().handleDeviceNotExist(currentActivity);

            } else {
                // This uses the same "Token - Nothing" text as onTokenExpired, so the two cases
                // look alike in the log.
                Logger2.logError("TM_LOG EventBus Token - Nothing", className);
            }
        }

        @MethodMarker
        public void onUserUnauthorized(MessageEvents.UserUnauthorizedEvent event) {
            if(currentActivity != null) {
                AccountManager2.getInstance().getMainFactory().handleUserUnauthorized(currentActivity);
            } else {
                Logger2.logError("TM_LOG EventBus User - Nothing", className);
            }
        }
    }

    public class FlipDeviceListener {
        @MethodMarker
        public void onFlipDeviceConnectionStateChanged(MessagingEvents.FlagHolder event) {
            // The event flag is only logged. The secure flag follows the capture setting as read
            // now, mirroring the logic in onCreate.
            Logger2.logError("TM_LOG EventBus onFlipDeviceConnectionStateChanged - " + event.getFlag(), className);

            if(FeatureSettings.isScreenCaptureEnabled()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            // The watermark is refreshed as well, so both window policies change together on this
            // event.
            updateWaterMark();
        }
    }
    /**
     * EventBus end
     */
}
