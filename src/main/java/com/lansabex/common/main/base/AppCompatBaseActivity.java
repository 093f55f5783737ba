/*
 * Base activity that applies the stored theme and wide color mode before the superclass creates
 * the activity, sets or clears FLAG_SECURE from configuration, and passes each lifecycle callback
 * to ActivityLockHelper together with the isContentShown, wasRestarted and keepSession flags it
 * tracks. On create it registers an inner EventSubscriber on the shared MessagingEvents helper. On
 * destroy it unregisters that subscriber and tells TokenManager the activity is gone. The
 * subscriber sends token-expiry and unauthorized events to TokenManager only while the activity
 * reference is set and content is shown. A flip-device event reapplies the capture setting and
 * refreshes the watermark overlay.
 */
package com.lansabex.common.main.base;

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

import com.lansabex.common.CommonApplication;
import com.lansabex.common.watermark.WaterMarkBaseView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.lifecycle.TokenManager;
import com.lansabex.squaremessenger.R;

import unnamed.ActivityLockHelper;
import unnamed.ColorUtil;
import unnamed.ConfigReader;
import unnamed.SubscriptionRegistry;
import unnamed.Logger2;
import unnamed.MessageEvents;
import unnamed.MessagingEvents;
import unnamed.MethodMarker;
import unnamed.ModuleManager;
import unnamed.ThemeUtils;
import unnamed.ToolbarUtils;
import unnamed.TransferNotifier;
import unnamed.UserInfoHelper;

/**
 * AppCompatActivity 자식클래스로 App 전체에서 공통으로 설정이 필요한 사항을 정의
 */
public class AppCompatBaseActivity extends AppCompatActivity {

    /**
     * Computed once, when the class is loaded, from the application context: 0.5 on tablet-width
     * screens, otherwise 0.45.
     */
    public static float splitRatio = isTabletScreen() ? 0.5f : 0.45f;

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    public final String tag = getClass().getSimpleName();
    public EventSubscriber eventSubscriber = null;
    public Activity activity = null;
    public WaterMarkBaseView waterMarkView = null;
    /**
     * Set true in onContentChanged and never reset to false here. It gates the token handlers and
     * is passed to each ActivityLockHelper call.
     */
    public boolean isContentShown;
    /**
     * Set in onRestart and cleared in onResume, so it is true only for the resume that directly
     * follows a restart.
     */
    public boolean wasRestarted;
    /**
     * When true, onDestroy skips ActivityLockHelper.onDestroy, and onStop forwards the flag to
     * ActivityLockHelper.onStop.
     */
    public boolean keepSession;
    /**
     * Set by onActivityResult for request code 1001 and cleared again in onRestart.
     */
    public boolean hasActivityResult;
    public int counter;

    public static Activity getActivity(AppCompatBaseActivity activity) {
        return activity.activity;
    }

    public static boolean isContentShown(AppCompatBaseActivity activity) {
        return activity.isContentShown;
    }

    /**
     * Lets the inner EventSubscriber rerun updateWaterMark on its outer activity.
     */
    public static void refreshWaterMark(AppCompatBaseActivity activity) {
        activity.updateWaterMark();
    }

    public static boolean isTabletScreen() {
        int screenWidth = CommonApplication.getAppContext().getResources().getConfiguration().smallestScreenWidthDp;
        // The smallest width in dp must be at least 590 and below 842. For example, 600 counts as
        // a tablet, while 411 or 900 does not.
        return screenWidth >= 590 && screenWidth < 842;
    }

    public final void updateWaterMark() {
        // The overlay is wanted if the user-info helper asks for the floating widget, or if a
        // subclass overrides shouldShowWaterMark to return true.
        if (UserInfoHelper.getInstance().shouldShowFloatingWidget(this) || shouldShowWaterMark()) {
            // The view is created once and added over the content at MATCH_PARENT in both
            // directions. Later calls only change its visibility, so repeated onStart calls never
            // stack overlays.
            if (waterMarkView == null) {
                waterMarkView = new WaterMarkBaseView(this);
                ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addContentView(waterMarkView, para);
            }
            waterMarkView.setVisibility(View.VISIBLE);

        } else if (waterMarkView != null) {
            // The overlay is hidden with GONE rather than removed, so it can be shown again
            // without being re-added.
            waterMarkView.setVisibility(View.GONE);
        }

    }

    /**
     * onDestroy 시 ActivityLockHelper 처리를 건너뛰도록 설정
     */
    public void setKeepSession() {
        keepSession = true;
    }

    /**
     * Returns false by default. Subclasses override it to force the watermark overlay.
     */
    public boolean shouldShowWaterMark() {
        return false;
    }

    public void applyTheme() {
        int screenMode = ThemeUtils.getDarkModeValue(this);
        int textMode = ThemeUtils.getTextMode();
        int nightMode = ThemeUtils.getNightMode();
        // 1 USE_ALWAYS_NIGHT_MODE;2 NOT_USE_NIGHT_MODE;
        Logger2.logError("setTheme - screenMode : " + screenMode + ", textMode : " + textMode, tag);
        // Forced night mode picks its style by textMode: 1 selects grey, 2 selects dark grey, and
        // any other value selects the plain night style.
        if (nightMode == 1) {
            Logger2.logError("setTheme - USE_ALWAYS_NIGHT_MODE", tag);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            if (textMode == 1) {
                setTheme(R.style.ActivityThemeRenewal_night_grey);
            } else if (textMode == 2) {
                setTheme(R.style.ActivityThemeRenewal_night_darkgrey);
            } else {
                setTheme(R.style.ActivityThemeRenewal_night);
            }
        } else if (nightMode == 2) {
            Logger2.logError("setTheme - NOT_USE_NIGHT_MODE", tag);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            setTheme(R.style.AppRenewalTheme);
        } else {
            // Any nightMode other than 1 or 2 follows the system setting. A screenMode of 0
            // selects the day theme; any other value selects the same textMode-based night styles
            // as the forced branch.
            Logger2.logError("setTheme - SYNC_DEVICE_NIGHT_MODE", tag);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            if (screenMode == 0) {
                setTheme(R.style.AppRenewalTheme);
            } else {
                if (textMode == 1) {
                    setTheme(R.style.ActivityThemeRenewal_night_grey);
                } else if (textMode == 2) {
                    setTheme(R.style.ActivityThemeRenewal_night_darkgrey);
                } else {
                    setTheme(R.style.ActivityThemeRenewal_night);
                }
            }
        }
        // The bar colors are applied in every branch, after the theme and the default night mode
        // have been set.
        getWindow().setStatusBarColor(ColorUtil.getColor(this, com.lansabex.docviewer.R.color.color_fdfdfd_2b2b2f));
        getWindow().setNavigationBarColor(ColorUtil.getColor(this, com.lansabex.docviewer.R.color.color_fdfdfd_111111));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Logger2.isDebugEnabled2()) Logger2.logDebug("onActivityResult", tag);
        // Only request code 1001 is acted on. It records that a result arrived and, on RESULT_OK
        // while the activity reference is still set, reports the result to TokenManager.
        switch (requestCode) {
            case 1001:
                hasActivityResult = true;
                if (resultCode == Activity.RESULT_OK && activity != null) {
                    TokenManager.getInstance().onPasswordChangeResult(activity);
                }
            default:
                break;
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Stays null if the module lookup throws, and is then treated the same as a missing
        // module.
        ILifeCycleModule lifeCycleModule = null;

        try {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) Logger2.logException(e, tag);
        }

        // Content counts as shown unless the lifecycle module lists this class as an exception
        // case. With no module, it always counts as shown.
        if (lifeCycleModule == null || !lifeCycleModule.isExceptionCase(getClass().getName())) {
            isContentShown = true;
        }
        if (Logger2.isDebugEnabled2())
            Logger2.logDebug("onContentChanged : " + isContentShown, tag);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Wide color gamut is requested only on API 28 or later, and only when the current
        // configuration reports a wide-gamut screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (getResources().getConfiguration().isScreenWideColorGamut()) {
                getWindow().setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
            }
        }
        // The theme must be set before super.onCreate so that it is in place before the delegate
        // and any views are created.
        applyTheme();
        super.onCreate(savedInstanceState);
        if (Logger2.isDebugEnabled2()) Logger2.logDebug("onCreate : " + savedInstanceState, tag);

        try {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Capture is allowed by clearing FLAG_SECURE and blocked by setting it. Any exception
            // is logged and creation continues.
            if (ConfigReader.isScreenCaptureEnabled()) {
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
            } else {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
            }
            getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) Logger2.logError("onCreate : set flags error", "SSE");
        }

        ActivityLockHelper.onCreate(savedInstanceState, this);

        // The subscriber is registered on every create. onDestroy unregisters it and nulls the
        // field, and onWindowFocusChanged registers a new one only while the field is null.
        eventSubscriber = new EventSubscriber();
        MessagingEvents.getSharedHelper().register(eventSubscriber);
        // The self-reference is what onActivityResult and the token handlers check before acting.
        // It is cleared in onDestroy after TokenManager has been notified.
        activity = this;

        ToolbarUtils.setUpButtonIcon(this,
                ColorUtil.getColor(this, com.lansabex.docviewer.R.color.skin_back_button_color));
        ToolbarUtils.setActionBarTitleColor(activity,
                ColorUtil.getColor(activity, com.lansabex.docviewer.R.color.skin_actionbar_text_color));

        // The content root is made focusable in touch mode and given a transparent selector
        // background.
        View root = findViewById(android.R.id.content);
        if (root != null) {
            root.setFocusable(true);
            root.setFocusableInTouchMode(true);
            root.setBackgroundResource(R.drawable.transparent_selector);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Logger2.isDebugEnabled2()) Logger2.logDebug("onDestroy", tag);

        // Activities that called setKeepSession skip the lock helper's destroy handling.
        if (!keepSession) {
            ActivityLockHelper.onDestroy(isContentShown, this);
        }

        // Nulling the field after unregistering keeps a second destroy path from unregistering
        // twice.
        if (eventSubscriber != null) {
            MessagingEvents.getSharedHelper().unregister(eventSubscriber);
            eventSubscriber = null;
            Log.e("EventBus", "[BAA] EB detached");
        }

        if (activity != null) {
            TokenManager.getInstance().onActivityDestroy(activity);
            activity = null;
        }

        // Leak checks run last, after this activity's own subscriber and references have been
        // released.
        SubscriptionRegistry.logListenerLeaks();
        TransferNotifier.logLeaks();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (Logger2.isDebugEnabled2()) Logger2.logDebug("onRestart", tag);

        if (hasActivityResult) {
            hasActivityResult = false;
        }
        wasRestarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Logger2.isDebugEnabled2()) Logger2.logDebug("onResume", tag);

        // wasRestarted is forwarded and then cleared, so a later resume that is not preceded by
        // onRestart reports false.
        ActivityLockHelper.onResume(isContentShown, wasRestarted, this);
        wasRestarted = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The watermark is re-evaluated on every start, so changes made while the activity was
        // stopped take effect.
        updateWaterMark();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Logger2.isDebugEnabled2()) Logger2.logDebug("onStop", tag);
        ActivityLockHelper.onStop(isContentShown, this, keepSession);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (Logger2.isVerboseEnabled()) Logger2.logWarning("onUserInteraction : " + isContentShown, tag);

        ActivityLockHelper.onUserInteraction(isContentShown, this);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (Logger2.isDebugEnabled2()) Logger2.logDebug("onUserLeaveHint", tag);

        ActivityLockHelper.onUserLeaveHint(isContentShown);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // A new subscriber is registered only when none is held, so an existing registration is
        // never duplicated.
        if (eventSubscriber == null) {
            eventSubscriber = new EventSubscriber();
            MessagingEvents.getSharedHelper().register(eventSubscriber);
        }
    }

    /**
     * An inner class, so its handlers reach the outer window, tag, activity and isContentShown.
     * Two event types feed each of the token-expired and unauthorized paths.
     */
    public class EventSubscriber {
        @MethodMarker
        public void onFlipDeviceConnectionStateChanged(
                MessagingEvents.FlagHolder flagHolder) {

            Logger2.logError("TM_LOG EventBus onFlipDeviceConnectionStateChanged - " + flagHolder.getFlag(), tag);
            // This reapplies the same capture rule as onCreate at runtime, using clearFlags or
            // addFlags on the live window.
            if (ConfigReader.isScreenCaptureEnabled()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            refreshWaterMark(AppCompatBaseActivity.this);
        }


        @MethodMarker
        public void onTokenExpired(MessagingEvents.ReservedEvent event) {
            handleTokenExpired();
        }

        @MethodMarker
        public void onUserUnauthorized(MessagingEvents.EmptyMarkerEvent event) {
            handleUserUnauthorized();
        }

        @MethodMarker
        public void onTokenExpired(MessageEvents.LogoutEvent event) {
            handleTokenExpired();
        }

        @MethodMarker
        public void onUserUnauthorized(MessageEvents.UserUnauthorizedEvent event) {
            handleUserUnauthorized();
       }

        /**
         * Acts only while the activity reference is set and content has been shown; otherwise it
         * only logs.
         */
        public final void handleTokenExpired() {
            if (activity != null && isContentShown) {
                TokenManager.getInstance().onEventBusTokenRefresh(activity);
            } else {
                Logger2.logError("TM_LOG EventBus Token - Nothing", tag);
            }
        }

        /**
         * Uses the same guard as handleTokenExpired, but calls TokenManager's auth path instead of
         * the token refresh.
         */
        public final void handleUserUnauthorized() {
            if (activity != null && isContentShown) {
                TokenManager.getInstance().onEventBusAuth(activity);
            } else {
                Logger2.logError("TM_LOG EventBus User - Nothing", tag);
            }
        }

    }

}
