/*
 * Hosts the main screen as one activity with three fragment containers (left list, right detail,
 * full-screen overlay), a draggable divider and an optional tablet navigation rail. The screen
 * width and height in dp pick a split mode, which is stored in the view model's LiveData; every
 * layout and empty-view decision reads it back through getSplitMode. Fragments enter the
 * containers through back stack entries whose name matches the fragment tag, and onBackPressed
 * relies on that match. Startup, start and resume run one-time setting migrations, push and
 * logging checks, and notices that share the TAG dialog slot so only one shows at a time.
 * Subclasses supply the left fragment, the push token and the unlock and notice-blocking hooks.
 */
package com.lansabex.mysinglesquare.main.navigation.main;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.common.main.view.SplitMode;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.network.tcp.control.SppWifiHelper;
import com.lansabex.mysinglesquare.core.push.PushAlarmService;
import com.lansabex.mysinglesquare.main.lifecycle.TokenManager;
import com.lansabex.mysinglesquare.notification.service.RegistrationIntentService;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;
import java.util.Calendar;

import unnamed.ComponentManager;
import unnamed.ModuleManager;
import unnamed.FragmentTransitions;
import unnamed.MethodMarker;
import unnamed.AlertPrefKey;
import unnamed.NotificationChannels;
import unnamed.PreferenceKey;
import unnamed.PolicyManager;
import unnamed.CommonUtils;
import unnamed.TabViewModel;
import unnamed.MessagingEvents;
import unnamed.NotificationSettingsApi;
import unnamed.AppVariant;
import unnamed.DeviceUtil;
import unnamed.FileLogger;
import unnamed.BaseFragment2;
import unnamed.MigratoryUtils;
import unnamed.DeviceUtils;
import unnamed.FeatureFlag3;
import unnamed.MainTabFragment;
import unnamed.ModuleRegistry;
import unnamed.ServiceUtil;
import unnamed.BottomNavigationMainUtil;
import unnamed.Logger;
import unnamed.MessageEvents;
import unnamed.MessageBus;
import unnamed.MessengerStorage;
import unnamed.PolicyKey;
import unnamed.TeamsPolicyProvider;
import unnamed.MessageBottomSheetDialog;
import unnamed.IntentUtils;
import unnamed.ToastUtil;
import unnamed.UiUtils;
import unnamed.NoticeDialogs;
import unnamed.ConfigKey;
import unnamed.MessagingRequestApi;
import unnamed.ConfigManager;
import unnamed.ChatContainer;
import unnamed.ListActionCallback;

/**
 * Subclasses must implement the abstract hooks; onCreate calls createLeftFragment,
 * initializeFeatures and setupTabContent once the views and view model exist. Touch events come
 * only from the divider, which registers this activity as its touch listener.
 */
public abstract class AbstractMainActivity extends AppCompatBaseActivity implements View.OnTouchListener, MessageBus.MessageReceiver, ChatContainer {

	private static final String TAG = "AbstractMainActivity";
	/**
	 * Bound to the main looper, so posted runnables (such as the back-press reset) run on the UI
	 * thread.
	 */
	public final Handler mHandler = new Handler(Looper.getMainLooper());
	public CustomLoadingView mLoadingView;
	public TabViewModel mBaseActivityModel;
	/**
	 * Non-null only while waiting for the first unlock after registerScreenUnlockReceiver; the
	 * receiver and onDestroy both null it after unregistering, so it is never unregistered twice.
	 */
	public BroadcastReceiver mScreenUnlockReceiver;
	public FrameLayout mLeftContainer;
    public FrameLayout mRightContainer;
	public View mDivider;
	public View mSplitLine;

	public TextView mEmptyText;
	public TextView mEmptyTextSub;
	public ImageView mEmptyImage;

	/**
	 * Drag state for the divider: the raw x at touch-down, the distance moved since then, and the
	 * left pane width captured at touch-down.
	 */
	public float mDividerX, mDividerOffsetX, mDividerWidth;
	/**
	 * Read from policy in onCreate before initWorkspaceTab, which uses it to choose the tab index
	 * layout.
	 */
	public boolean mIsTeamsExternalUser = false;
	// message codes handled in onMessage
	public final MessageBus.MessageCodes handledMessageCodes = new MessageBus.MessageCodes(Arrays.asList(
			10033,
			10017,
			10018,
			10019,
			10020
	));
	/**
	 * Created once and registered with two event buses in onCreate; onDestroy unregisters it from
	 * both.
	 */
	public EventSubscriber mEventSubscriber;

	/**
	 * Counts back presses with an empty back stack; reset to 0 three seconds after the first one.
	 */
	public int backPressCount = 0;

	/**
	 * Chooses the mode from the current pixel width only, with no height check. The dp thresholds
	 * are converted to pixels, e.g. at density 2 anything 1684 px or wider is LARGE_TABLET and
	 * anything from 1180 px up is SMALL_TABLET. onCreate uses this to seed the LiveData before
	 * updateSplitMode refines it with height.
	 */
	private SplitMode computeSplitMode() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int widthPixels = displayMetrics.widthPixels;
		if (UiUtils.dpToPxRounded(this, 842.0F) <= widthPixels) {
			return SplitMode.LARGE_TABLET;
		}
		if (UiUtils.dpToPxRounded(this, 590.0F) <= widthPixels) {
			return SplitMode.SMALL_TABLET;
		}
		return SplitMode.PHONE;
	}

	/**
	 * Reads the LiveData value, so it reflects the latest setValue only; before onCreate seeds it,
	 * it can be null.
	 */
	private SplitMode getSplitMode() {
		return mBaseActivityModel.getDialogEvent().getValue();
	}

	/**
	 * Checking for an existing fragment under MainTabFragment.TAG stops a second left fragment
	 * being stacked when onCreate runs again after the fragment manager has restored its
	 * fragments.
	 */
	private void addLeftContainerFragment() {
		Fragment frag = getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG);
		if (frag == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.split_left_container, createLeftFragment(), MainTabFragment.TAG);
			transaction.commit();
		}
	}

	/**
	 * Skipping the hide while the activity is finishing avoids touching a view that is being torn
	 * down.
	 */
	private void hideLoadingView() {
		if (!isFinishing()) {
			mLoadingView.hide();
		}
	}

	/**
	 * Rewrites the static tab indices that updateEmptyView compares against, so it must run before
	 * any tab index is used; onCreate calls it before initBottomNavigation, and message 10033
	 * reruns it. Negative values stand for tabs that this layout does not have; e.g. with the
	 * workspace tab shown but no external user, All, Chat, File and Media are 0 to 3, while an
	 * external user gets only File 0 and Media 1.
	 */
	public final void initWorkspaceTab() {
		if (MigratoryUtils.shouldShowWorkspaceTab()) {
			if (mIsTeamsExternalUser) {
				TabViewModel.TAB_ALL = -1;
				TabViewModel.TAB_CHAT = -2;
				TabViewModel.TAB_FILE = 0;
				TabViewModel.TAB_MEDIA = 1;
			} else {
				TabViewModel.TAB_ALL = 0;
				TabViewModel.TAB_CHAT = 1;
				TabViewModel.TAB_FILE = 2;
				TabViewModel.TAB_MEDIA = 3;
			}
		} else {
			TabViewModel.TAB_ALL = 0;
			TabViewModel.TAB_CHAT = 1;
			TabViewModel.TAB_MEDIA = 2;
			TabViewModel.TAB_FILE = -1;
		}
	}

	/**
	 * Replaces whatever is in the full-screen container: the inclusive pop removes the previous
	 * full-container entry and anything above it, so at most one such entry stays, unlike
	 * onItemOpened which stacks. Clearing focus and hiding the keyboard afterwards keeps the
	 * keyboard from staying open over the new fragment.
	 */
	@Override
	public void onItemMoved(BaseFragment2 fragment) {
	    Log.d(TAG, "replaceFragmentInFullContainer :: " + fragment.className);
	    if (!isFragmentStateSafe()) {
	        return;
        }

	    getSupportFragmentManager().popBackStack("TAG_FULL_CONTAINER", FragmentManager.POP_BACK_STACK_INCLUSIVE);

	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit, R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit);
	    transaction.addToBackStack("TAG_FULL_CONTAINER");
	    transaction.add(R.id.split_full_container, fragment, "TAG_FULL_CONTAINER");
	    transaction.commit();
        CommonUtils.clearFocus(this);
        CommonUtils.hideKeyboardForFocus(this);
    }

	/**
	 * Stacks the fragment on top of any earlier full-container entries, so each back press removes
	 * one of them. The same slide-up and slide-down animations are used for the push and for the
	 * pop.
	 */
	@Override
	public void onItemOpened(BaseFragment2 fragment) {
		Log.d(TAG, "addFragmentInFullContainer :: " + fragment.className);
		if (!isFragmentStateSafe()) {
			return;
		}

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit, R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit);
        transaction.addToBackStack("TAG_FULL_CONTAINER");
        transaction.add(R.id.split_full_container, fragment, "TAG_FULL_CONTAINER");
        transaction.commit();
        CommonUtils.clearFocus(this);
        CommonUtils.hideKeyboardForFocus(this);
	}

	/**
	 * Both pops are queued before the commit, so the full overlay and the previous right-pane
	 * entry are removed first and the new fragment becomes the only right-pane entry;
	 * full-container entries pushed on top of the old right entry go with it.
	 */
	@Override
	public void replaceFragmentInRightContainer(BaseFragment2 fragment) {
		Log.d(TAG, "replaceFragmentInRightContainer : " + fragment.className);
        if (!isFragmentStateSafe()) {
            return;
        }

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack("TAG_FULL_CONTAINER", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentManager.popBackStack("TAG_RIGHT_CONTAINER", FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("TAG_RIGHT_CONTAINER");
        transaction.add(R.id.split_right_container, fragment, "TAG_RIGHT_CONTAINER");
        transaction.commit();
        CommonUtils.clearFocus(this);
        CommonUtils.hideKeyboardForFocus(this);
	}

	@Override
    public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A BaseFragment2 on top of the back stack handles back itself. handleExitPress is reached
		// only when the back stack count is 0.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			// This lookup works because every transaction here uses the same string as back stack
			// name and fragment tag; an entry added with a different name would not be found and
			// would fall back to a plain pop.
			Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
			if (lastFragment instanceof BaseFragment2) {
				((BaseFragment2) lastFragment).handleBackPress();
			} else {
				fragmentManager.popBackStack();
			}
		} else {
			handleExitPress();
		}
	}

	/**
	 * Needs two back presses within three seconds to finish: the first shows the exit warning
	 * toast and arms the counter, the second finishes the activity.
	 */
	public void handleExitPress() {
		if (backPressCount > 0) {
			finish();
		} else {
			ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.lifecycle_show_app_exit_warning);
			backPressCount++;
			// The reset runs after 3000 ms on the main handler, so a second press at 3.5 s shows
			// the warning again instead of exiting.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressCount = 0;
				}
			}, 3000);
		}
	}

	/**
	 * Order matters here: the ViewModel must exist before the navigation view binds to it, the
	 * split mode must be seeded before initBottomNavigation calls updateEmptyView, and the tab
	 * indices must be set before the bottom navigation reads the stored page index.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		ComponentManager.refreshComponents();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);

        // Checked before setContentView; the return keeps the rest of onCreate from running
        // against an activity that is finishing and has no views.
        if (BottomNavigationMainUtil.handleFinishOrRestart(getIntent(), this)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_two_pane);

		// The activity-scoped provider returns the same TabViewModel across configuration changes,
		// so the stored split mode and page index survive rotation.
		mBaseActivityModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(TabViewModel.class);
        mIsTeamsExternalUser = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);

		// init view
		mLoadingView = findViewById(R.id.loading_view);
		mLeftContainer = findViewById(R.id.split_left_container);
		mRightContainer = findViewById(R.id.split_right_container);
		mDivider = findViewById(R.id.split_divider);
		mDivider.setOnTouchListener(this);
		mSplitLine = findViewById(R.id.split_line);

        tabletNavigationView = findViewById(R.id.tablet_navigation_view);
		tabletNavigationView.setBaseActivityLiveData(mBaseActivityModel);
		// Seeds the mode from pixel width so getSplitMode is not null during the view setup below;
		// the final updateSplitMode call replaces it with the dp and height based result.
		mBaseActivityModel.getDialogEvent().setValue(computeSplitMode());

		mEmptyContainer = findViewById(R.id.empty_container);
		mEmptyImage = findViewById(R.id.empty_image);
		mEmptyText = findViewById(R.id.empty_text);
		mEmptyTextSub = findViewById(R.id.empty_text_sub);

		initWorkspaceTab();
		addLeftContainerFragment();

        if (MigratoryUtils.shouldShowWorkspaceTab()) {
			updateUnreadBadge();
        }
        initBottomNavigation();

		// Reuses an existing subscriber, so both buses hold the same instance that onDestroy
		// unregisters.
		if (mEventSubscriber == null) {
			mEventSubscriber = new EventSubscriber();
		}
		MessagingEvents.getSharedHelper().register(mEventSubscriber);
		MessageEvents.getEventBus().register(mEventSubscriber);
		MessageBus.register(this, handledMessageCodes);
		getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
		setupTabContent();

        migrateAlertVibrationSetting();
        migrateInstantSearchSetting();
        updateWifiPortSetting();
        startRegistrationIfNeeded();
        MigratoryUtils.startMigratoryService();
        startPushAlarmService();
		// Writes a startup line to the file log; if FileLogger throws, the fallback message goes
		// to the regular log instead.
		logWithFallback(FileLogger.LogType.DEFAULT_LOG, "Main", "sq_create success", "GAS Exception", TAG);

		initializeFeatures();
		showBatteryOptimizationNotice();
		showUrgentNoticeIfNeeded();

		Configuration configuration = getResources().getConfiguration();
		// Runs last so the container widths, divider and rail are laid out for the real dp size of
		// the screen.
		updateSplitMode(configuration.screenWidthDp, configuration.screenHeightDp);
	}

    /**
     * Restores the last selected tab from policy before the observers are attached, so the empty
     * view and rail show that tab at once. After that, tab changes, unread counts and badge counts
     * reach the navigation view only through the LiveData observers, which stop with this
     * activity's lifecycle.
     */
    public final void initBottomNavigation() {
        int previousMenuIndex = (int) PolicyManager.getInstance().getValue(PreferenceKey.MENU_INDEX);
        Logger.logWarning("initBottomNaviView - prev index : " + previousMenuIndex, TAG);

		mBaseActivityModel.setPageIndex(previousMenuIndex);
		updateEmptyView(previousMenuIndex);
		tabletNavigationView.updateSelectedTab(previousMenuIndex);

		mBaseActivityModel.observePageIndex(this, this::onTabSelected);
		mBaseActivityModel.getUnreadCount().observe(this, this::updateChatBadge);
		mBaseActivityModel.getBadgeCount().observe(this, this::updateWorkspaceBadge);
    }

    public TabletNavigationView tabletNavigationView;
	public View mEmptyContainer;

	/**
	 * Called by the page index observer; keeps the rail selection and the right-pane placeholder
	 * in step with the selected tab.
	 */
	private void onTabSelected(Integer selectedTabIndex) {
		tabletNavigationView.updateSelectedTab(selectedTabIndex);
		updateEmptyView(selectedTabIndex);
	}

	private void updateChatBadge(Integer unreadCount) {
		tabletNavigationView.setChatBadge(unreadCount);
	}

    private void updateWorkspaceBadge(Integer unreadCount) {
        tabletNavigationView.setWorkspaceBadge(unreadCount);
    }

	/**
	 * Undoes every registration made in onCreate and onStart; a still-pending unlock receiver is
	 * unregistered here because it only removes itself after an unlock.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        if (mEventSubscriber != null) {
    		MessagingEvents.getSharedHelper().unregister(mEventSubscriber);
    		MessageEvents.getEventBus().unregister(mEventSubscriber);
			Log.e("EventBus", "[BA] EB detached");
        }
		MessageBus.unregister(this);
		if (mScreenUnlockReceiver != null) {
			unregisterReceiver(mScreenUnlockReceiver);
			mScreenUnlockReceiver = null;
		}
	}

	/**
	 * setIntent makes later getIntent calls return this intent. An auth error takes precedence
	 * over deep-link routing, so the link in that intent is not routed.
	 */
	@Override
	public void onNewIntent(Intent intent) {
    	Logger.logDebug("onNewIntent", TAG);
		super.onNewIntent(intent);
		setIntent(intent);

        if (BottomNavigationMainUtil.handleFinishOrRestart(intent, this)) {
			finish();
			return;
		}
		onNewIntentReceived();
		if (BottomNavigationMainUtil.hasAuthError()) {
			TokenManager.getInstance().handleAuthError(this);
		} else {
			BottomNavigationMainUtil.routeDeepLink(this, intent);
		}
	}

	/**
	 * The maintenance window values are compared with the current time in seconds and both must be
	 * non-zero. Example: start 1000, end 2000, now 1500 shows the alert once and sets the flag; a
	 * resume at 2500 clears the flag, so the next window alerts again. Long.parseLong throws if
	 * either config value is not a number.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 21) {
			ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(getString(R.string.app_name_launcher));
			setTaskDescription(taskDescription);
		}
		long nStartTime = Long.parseLong(ConfigManager.getInstance().getValue(ConfigKey.MAINTANANCE_ALERT_START_TIME.name()));
		long nEndTime = Long.parseLong(ConfigManager.getInstance().getValue(ConfigKey.MAINTANANCE_ALERT_END_TIME.name()));
		long currentTime = System.currentTimeMillis() / 1000L;

		if( nStartTime != 0 && nEndTime != 0 && nStartTime <= currentTime && nEndTime >= currentTime){
			boolean bCheckPM = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHECK_PM_RESTART_POPUP);
			if(!bCheckPM){
				DeviceUtils.setOfflineMode(true);
				showMaintenanceAlert();

				// Setting the flag inside the window keeps later resumes in the same window from
				// switching to offline mode and showing the alert again.
				PolicyManager.getInstance().putValue(PreferenceKey.CHECK_PM_RESTART_POPUP, true);
			}
		} else {
			PolicyManager.getInstance().putValue(PreferenceKey.CHECK_PM_RESTART_POPUP, false);
		}
	}

	/**
	 * Runs each time the activity becomes visible, so an expired maintenance offline mode is
	 * cleared and the unlock hook, notices and logging expiry are rechecked on every return.
	 */
	@Override
	public void onStart() {
		super.onStart();
		resetMaintenanceAlertIfExpired();
		registerScreenUnlockReceiver();
		checkSleepingAndBackgroundNotices();
        checkFileLoggingEnd();
    }

	/**
	 * Recomputes the layout from the new dp size, so resizing or rotating switches between phone
	 * and split layouts without recreating the activity.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateSplitMode(newConfig.screenWidthDp, newConfig.screenHeightDp);
	}

	// public abstract
	public abstract BaseFragment2 createLeftFragment();

	/**
	 * Called from onNewIntent after the finish-or-restart check and before auth-error handling or
	 * deep-link routing.
	 */
	public abstract void onNewIntentReceived();

	/**
	 * Called from onCreate after the services are started and before the battery and urgent
	 * notices are checked.
	 */
	public abstract void initializeFeatures();

	/**
	 * Called at once from onStart when the device is not locked, otherwise by ScreenUnlockReceiver
	 * on the first unlock.
	 */
	public abstract void onDeviceUnlocked();

	/**
	 * Every notice here returns early when this is true, before any dialog is created.
	 */
	public abstract boolean isNoticeBlocked();

	/**
	 * Called from onCreate after the event and message registrations and the back stack listener
	 * are in place.
	 */
	public abstract void setupTabContent();

	/**
	 * Called after the vibration migration writes new values, including when the alert method type
	 * matches no case.
	 */
	public abstract void onAlertVibrationChanged();

    // alert vibration 설정 마이그레이션
    public final void migrateAlertVibrationSetting() {
		// Runs only while the stored vibration value is 4; each case writes 0, 1 or 2, so after
		// one pass the migration does not repeat. Mapping: method type 0 becomes method type 2
		// with value 1 and vibrate-only on; 1 or 2 becomes value 0; 3 becomes value 2. Any other
		// method type leaves the value at 4.
		if ((int) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION) == 4) {
			NotificationSettingsApi mNotificationSettingsApi = ModuleManager.getInstance().getNotificationModule();
			switch (mNotificationSettingsApi.getAlertMethodType()) {
				case 0:
					mNotificationSettingsApi.setAlertMethodType(2);
					NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION, 1);
					NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY, true);
					break;
				case 1:
				case 2:
					NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION, 0);
					NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY, false);
					break;
				case 3:
					NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION, 2);
					NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY, false);
					break;
			}
			onAlertVibrationChanged();
        }
    }

    // instant search mode 설정 마이그레이션
    public final void migrateInstantSearchSetting() {
		// The IS_CHANGED_SEARCH_MODE flag makes the ENTER-mode conversion a one-time step, while
		// the secure-grade check forces instant search off on every call.
		boolean isChangedSearchMode = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.IS_CHANGED_SEARCH_MODE);
        if (!isChangedSearchMode) {
            String mode = DeviceUtil.getInstantSearchType();
            if (mode.equalsIgnoreCase("ENTER")) {
				PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH, false);
            }
            PolicyManager.getInstance().putValue(PreferenceKey.IS_CHANGED_SEARCH_MODE, true);
        }
        if (CommonUtils.isSecureGrade()) {
			PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH, false);
        }
    }

    /**
     * Only when the feature flag is on does the Wi-Fi status check result get stored as the port
     * setting.
     */
    public final void updateWifiPortSetting() {
        if (FeatureFlag3.WIFI_80_PORT_FEATURE.getEnabled()) {
			PolicyManager.getInstance().putValue(PreferenceKey.WIFI_PORT, SppWifiHelper.checkSPPWifiStatusResult());
        }
    }

    public final void startRegistrationIfNeeded() {
        // The && chain stops early, so checkGooglePlayServices, which can show an error dialog,
        // runs only after both region checks pass, and registration starts only when no push token
        // exists yet.
        if (!DeviceUtil.isChinaCsc() && !DeviceUtil.getMCC().equalsIgnoreCase("460") && checkGooglePlayServices() && TextUtils.isEmpty(getPushToken())) {
            Intent intent = new Intent(CommonApplication.getAppContext(), RegistrationIntentService.class);
            ServiceUtil.startServiceByState(this, intent);
        }
    }

    /**
     * Any exception from starting the service is logged and not rethrown, so onCreate continues.
     */
    public final void startPushAlarmService() {
        Intent alarmService = new Intent(this, PushAlarmService.class);
        try {
            Log.e("PushAlarm", "******* start alarm service : M *******");
            startService(alarmService);
        } catch (Exception e) {
            Log.e("PushAlarm", "PushAlarm Exception : " + e.getMessage());
        }
    }

	/**
	 * Exposes the left container id so code outside this class can target the same container.
	 */
	public int getLeftContainerId() {
    	return R.id.split_left_container;
	}

	/**
	 * Returns true for every event so the divider keeps receiving the move events of the drag. The
	 * new width is the width at touch-down plus the finger's travel, e.g. 600 px plus a 150 px
	 * drag gives 750 px before clamping.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDividerX = event.getRawX();
			mDividerOffsetX = 0.0f;
			mDividerWidth = leftWidth;
			// Widening the split line eight times marks the drag as active; any action other than
			// down or move, such as up or cancel, restores it.
			mSplitLine.setScaleX(8);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		    float touchX = event.getRawX();
		    mDividerOffsetX = touchX - mDividerX;
			applyDividerPosition(Math.round(mDividerWidth + mDividerOffsetX));
		} else {
			mSplitLine.setScaleX(1);
		}
		return true;
	}

	/**
	 * Clamps the requested width to between 25% and 75% of the screen width in pixels and stores
	 * it as a ratio, then lays out again. Example: 1000 dp at density 2 is 2000 px, so the bounds
	 * are 500 and 1500 px; a drag to 1700 px gives ratio 0.75.
	 */
	private void applyDividerPosition(int dividerPosition) {
		Configuration config = getResources().getConfiguration();
		float width = UiUtils.dpToPxRounded(this, config.screenWidthDp);

		// keep the left pane between 25% and 75% of the screen width
		int position = Math.max(Math.round(0.25F * width), Math.min(dividerPosition, Math.round(0.75F * width)));
		// Stored as a ratio, not pixels, so the pane keeps its proportion when updateSplitMode
		// later runs for a different screen width.
		splitRatio = position / width;

		updateSplitMode(config.screenWidthDp, config.screenHeightDp);
	}

	/**
	 * Current left pane width in pixels, written by updateSplitMode and read when a divider drag
	 * starts.
	 */
	private int leftWidth;

	/**
	 * Unlike computeSplitMode, this needs a height of at least 520 dp for either tablet mode.
	 * Example: 900 x 600 dp is LARGE_TABLET, 700 x 600 dp is SMALL_TABLET, and 900 x 500 dp falls
	 * to PHONE despite its width.
	 */
	private void updateSplitMode(int newScreenWidthDp, int newScreenHeightDp) {
		Log.e(TAG, "updateSplitMode : dp : " + newScreenWidthDp + " / " + newScreenHeightDp);
		SplitMode currentSplitMode;
		if (842 <= newScreenWidthDp && 520 <= newScreenHeightDp) {
			currentSplitMode = SplitMode.LARGE_TABLET;
		} else if (590 <= newScreenWidthDp && 520 <= newScreenHeightDp) {
			currentSplitMode = SplitMode.SMALL_TABLET;
		} else {
			currentSplitMode = SplitMode.PHONE;
		}

		// Setting the value only on a change spares the LiveData observers a notification when the
		// mode is unchanged.
		if (getSplitMode() != currentSplitMode) {
			mBaseActivityModel.getDialogEvent().setValue(currentSplitMode);
		}

		inflateTabletNavigationView();
		RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) mLeftContainer.getLayoutParams();
		RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) mRightContainer.getLayoutParams();
		SplitMode splitMode = getSplitMode();

		if ((splitMode == SplitMode.LARGE_TABLET) || (splitMode == SplitMode.SMALL_TABLET)) {
			// 분할 스크린 모드 Left width 값 설정
			leftParams.width = leftWidth = Math.round(splitRatio * UiUtils.dpToPx(newScreenWidthDp));
			// The right container's width is set to 0 and it is placed after the left container by
			// the END_OF rule, while the left pane takes splitRatio of the screen width.
			rightParams.width = 0;
			rightParams.addRule(RelativeLayout.END_OF, mLeftContainer.getId());
			mDivider.setVisibility(View.VISIBLE);
			mEmptyContainer.setVisibility(View.VISIBLE);
		} else {
			// 일반 스크린 모드 Left width 값 설정
			leftWidth = UiUtils.dpToPx(newScreenWidthDp);
			leftParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			rightParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			rightParams.removeRule(RelativeLayout.END_OF);
			mDivider.setVisibility(View.GONE);
			mEmptyContainer.setVisibility(View.GONE);
		}

		mLeftContainer.setLayoutParams(leftParams);
		mRightContainer.setLayoutParams(rightParams);
		// Publishes the left width after every layout change, including each drag step.
		mBaseActivityModel.setSelectedTab(leftWidth);

	}

    /**
     * Handles the codes registered in handledMessageCodes. For codes 10017 to 10020, arg2 must
     * equal this activity's hashCode, so only the addressed instance clears its right pane; 10033
     * rebuilds the tab indices.
     */
    @Override
    public void onReceive2(Message msg) {
        switch (msg.what) {
            case 10017:
            case 10018:
            case 10019:
            case 10020:
                if (this.hashCode() == msg.arg2) {
                    clearRightContainerFragments();
                }
                break;
            case 10033:
                initWorkspaceTab();
                break;
        }
    }

	/**
	 * Added in onCreate and removed in onDestroy. After every back stack change, each BaseFragment2
	 * found is notified through onFragmentReady.
	 */
	public final FragmentManager.OnBackStackChangedListener backStackListener = () -> {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Logger.logWarning("mSupportFragmentManagerBackStackChangedListener backStackCount : " + fragmentManager.getBackStackEntryCount(), TAG);
		for (Fragment frag : fragmentManager.getFragments()) {
			if (frag instanceof BaseFragment2) {
				((BaseFragment2) frag).onFragmentReady();
			}
		}
	};

	/**
	 * Fragment transactions are committed only when this returns true: not finishing, a live
	 * fragment manager, and no saved state, since a commit after state saving throws
	 * IllegalStateException.
	 */
	public boolean isFragmentStateSafe() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		return !isFinishing() && (fragmentManager != null) && !fragmentManager.isDestroyed() && !fragmentManager.isStateSaved();
	}

	/**
	 * Posting to the UI thread lets loading be dismissed from any thread.
	 */
	@Override
	public void onCancel() {
    	runOnUiThread(this::hideLoadingView);
	}

	@Override
	public void showProgress(String message) {
		mLoadingView.showMessage(message);
	}

	@Override
	public void dismissProgress() {
		onCancel();
	}

	/**
	 * Delegates to onItemOpened, which stacks the fragment in the full container.
	 */
	@Override
	public void showFragment(BaseFragment2 fragment) {
		onItemOpened(fragment);
	}

	/**
	 * Delegates to onItemMoved, which replaces whatever the full container holds.
	 */
	@Override
	public void replaceFragment(BaseFragment2 fragment) {
		onItemMoved(fragment);
	}

	/**
	 * Delegates to the right container, which keeps only one entry.
	 */
	@Override
	public void openFragment(BaseFragment2 fragment) {
		replaceFragmentInRightContainer(fragment);
	}

	@Override
	public void clearFragments() {
		clearRightContainerFragments();
	}

	/**
	 * Query changes are ignored by this activity.
	 */
	@Override
	public void onQueryChanged(String query) {
	}

	/**
	 * Uses the Teams policy store for the same check as isChangeActiveUpdateDue. A stored time of
	 * 0 counts as due and records the current time. Otherwise it is due only when more than the
	 * interval has passed, and the stored time moves to now. Example: last 1,000,000 ms, interval
	 * "60000", now 1,070,000 is due. A non-numeric interval makes Long.parseLong throw.
	 */
	public boolean isTeamsChangeActiveUpdateDue() {
		boolean result = false;

		long changeActiveUpdateTime = (long) TeamsPolicyProvider.getInstance().getValue(PolicyKey.CHANGE_ACTIVE_LAST_UPDATE_TIME);
		String reqInterval = (String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_CHANGE_ACTIVE_REQ_INTERVAL);
		Logger.logWarning("teams Get ChangeActive Policy Time : " + reqInterval, TAG);

		if (changeActiveUpdateTime == 0) {
			long newChangeActiveUpdateTime = System.currentTimeMillis();
			TeamsPolicyProvider.getInstance().putValue(PolicyKey.CHANGE_ACTIVE_LAST_UPDATE_TIME, newChangeActiveUpdateTime);
			result = true;
			Logger.logWarning("teams Update ChangeActive Time for 0", TAG);
		} else {
			long nowUpdateTime = System.currentTimeMillis();
			Logger.logWarning("teams changeActiveUpdateTime: " + changeActiveUpdateTime + ", newChangeActiveUpdateTime: " + nowUpdateTime + ", diff: " + (nowUpdateTime - changeActiveUpdateTime), TAG);
			// The comparison is strict, so a check exactly at stored time plus interval is not due
			// yet, and the stored time is left unchanged on a skip.
			if (nowUpdateTime > changeActiveUpdateTime + Long.parseLong(reqInterval)) {
				result = true;
				TeamsPolicyProvider.getInstance().putValue(PolicyKey.CHANGE_ACTIVE_LAST_UPDATE_TIME, nowUpdateTime);
				Logger.logError("teams ChangeActive Update CAT", TAG);
			} else {
				result = false;
				Logger.logError("teams ChangeActive Skip CAT", TAG);
			}
		}
		return result;
	}


	/**
	 * Same rule as isTeamsChangeActiveUpdateDue but against PolicyManager keys; the first call
	 * always returns true, so the first request happens at once.
	 */
	public boolean isChangeActiveUpdateDue() {
		boolean result = false;
		long changeActiveUpdateTime = (long) PolicyManager.getInstance().getValue(PreferenceKey.CHANGE_ACTIVE_LAST_UPDATE_TIME);
		String reqInterval = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_CHANGE_ACTIVE_REQ_INTERVAL);
		Logger.logWarning("Get ChangeActive Policy Time : " + reqInterval, TAG);

		if (changeActiveUpdateTime == 0) {
			long newChangeActiveUpdateTime = System.currentTimeMillis();
			PolicyManager.getInstance().putValue(PreferenceKey.CHANGE_ACTIVE_LAST_UPDATE_TIME, newChangeActiveUpdateTime);
			result = true;
			Logger.logWarning("Update ChangeActive Time for 0", TAG);
		} else {
			long nowUpdateTime = System.currentTimeMillis();
			Logger.logWarning("changeActiveUpdateTime: " + changeActiveUpdateTime + ", newChangeActiveUpdateTime: " + nowUpdateTime + ", diff: " + (nowUpdateTime - changeActiveUpdateTime), TAG);
			if (nowUpdateTime > changeActiveUpdateTime + Long.parseLong(reqInterval)) {
				result = true;
				PolicyManager.getInstance().putValue(PreferenceKey.CHANGE_ACTIVE_LAST_UPDATE_TIME, nowUpdateTime);
				Logger.logError("ChangeActive Update CAT", TAG);
			} else {
				result = false;
				Logger.logError("ChangeActive Skip CAT", TAG);
			}
		}
		return result;
	}

    /**
     * Any exception from creating or writing the file logger sends the fallback message to the
     * regular logger instead, so a logging failure never escapes to the caller.
     */
    public void logWithFallback(FileLogger.LogType type, String tag, String message, String fallbackMessage, String fallbackTag) {
        try {
            FileLogger logger = new FileLogger(CommonApplication.getAppContext(), type);
            logger.writeInfo(tag, message);
        } catch (Exception e) {
            Logger.logError(fallbackMessage, fallbackTag);
        }
    }

	/**
	 * Uses the fragment's class name as back stack name and tag, so opening the same class again
	 * pops the previous instance and everything above it before the new one is added. The full
	 * overlay is popped first so the new left fragment is not hidden under it.
	 */
	public void replaceLeftContainerFragment(BaseFragment2 fragment) {
		Log.d(TAG, "replaceFragmentInLeftContainer :: " + fragment.className);

        if (!isFragmentStateSafe()) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack("TAG_FULL_CONTAINER", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.popBackStack(fragment.className, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		int[] animationIds = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
        transaction.setCustomAnimations(animationIds[0], animationIds[1], animationIds[2], animationIds[3]);

        transaction.addToBackStack(fragment.className);
        transaction.add(R.id.split_left_container, fragment, fragment.className);
        transaction.commit();
        CommonUtils.clearFocus(this);
        CommonUtils.hideKeyboardForFocus(this);
	}

	/**
	 * The inclusive pop removes the right-pane entry and any entries above it, including
	 * full-container overlays added later.
	 */
	public final void clearRightContainerFragments() {
		Log.d(TAG, "clearAllFragmentInRightContainer : ");
        if (!isFragmentStateSafe()) {
            return;
        }

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack("TAG_RIGHT_CONTAINER", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Only LARGE_TABLET shows the navigation rail; SMALL_TABLET keeps the divider without the
	 * rail, and PHONE hides both.
	 */
	public final void inflateTabletNavigationView() {
		SplitMode mode = getSplitMode();
		Log.d(TAG, "inflateTabletNavigationView mSplitMode : " + mode);

		if (mode == SplitMode.LARGE_TABLET) {
			mDivider.setVisibility(View.VISIBLE);
			Log.d(TAG, "inflateTabletNavigationView mSplitMode : " + mode);
			tabletNavigationView.setVisibility(View.VISIBLE);
		} else if (mode == SplitMode.SMALL_TABLET) {
			mDivider.setVisibility(View.VISIBLE);
			tabletNavigationView.setVisibility(View.GONE);
		} else {
			mDivider.setVisibility(View.GONE);
			tabletNavigationView.setVisibility(View.GONE);
		}
	}

	/**
	 * The placeholder behind the right pane is shown only in the split modes; the tab index is
	 * compared with the current static tab values, so a tab matching none of them leaves the
	 * previous image and texts in place.
	 */
	public final void updateEmptyView(int tabIndex) {
		SplitMode splitMode = getSplitMode();
		if ((splitMode == SplitMode.LARGE_TABLET) || (splitMode == SplitMode.SMALL_TABLET)) {
			mEmptyContainer.setVisibility(View.VISIBLE);
			if (tabIndex == TabViewModel.TAB_ALL) {
				mEmptyImage.setImageResource(com.lansabex.docviewer.R.drawable.ic_img_light_empty_contacts);
				mEmptyText.setText(R.string.empty_contact_description);
				mEmptyTextSub.setText(R.string.empty_contact_sub_description);
			} else if (tabIndex == TabViewModel.TAB_CHAT) {
				mEmptyImage.setImageResource(R.drawable.ic_img_light_empty_chat);
				mEmptyText.setText(R.string.empty_chatroom_description);
				mEmptyTextSub.setText(R.string.empty_chatroom_sub_description);
			} else if (tabIndex == TabViewModel.TAB_FILE) {
				mEmptyImage.setImageResource(com.lansabex.docviewer.R.drawable.ic_img_light_empty_workspace);
				mEmptyText.setText(R.string.empty_channel_description);
				mEmptyTextSub.setText(R.string.empty_channel_sub_description);
			} else if (tabIndex == TabViewModel.TAB_MEDIA) {
				mEmptyImage.setImageResource(R.drawable.ic_img_light_empty_general);
				mEmptyText.setText(R.string.empty_setting_description);
				mEmptyTextSub.setText(R.string.empty_setting_sub_description);
			}
		} else {
			mEmptyContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Only an empty result causes startRegistrationIfNeeded to start the registration service.
	 */
	public abstract String getPushToken();

	/**
	 * The TAG check stops a second notice while one is already shown, since the bottom-sheet
	 * notices in this class are also shown under TAG.
	 */
	public void showMaintenanceAlert() {
		if (isNoticeBlocked()) {
			return;
		}

		if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
			return;
		}
		NoticeDialogs.showMaintenanceAlert(getSupportFragmentManager(), AbstractMainActivity.this, TAG);
	}

	/**
	 * The count is posted with setValue, which must run on the main thread; the channel event
	 * handler posts to the UI thread for that reason. Nothing is posted when the messaging module
	 * is null.
	 */
	public final void updateUnreadBadge() {
		MessagingRequestApi messagingRequestApi = ModuleRegistry.getInstance().getMessagingModule();
		if (messagingRequestApi != null) {
			int badgeCount = messagingRequestApi.getCountOfUnreadMessage();
			if (Logger.isDebugEnabled()) {
				Logger.logError("WsTab badge count : " + badgeCount, TAG);
			}
			mBaseActivityModel.getBadgeCount().setValue(badgeCount);
		}
	}

	/**
	 * On a locked device the unlock work waits for ACTION_USER_PRESENT; otherwise onDeviceUnlocked
	 * runs right away. The null check stops repeated onStart calls from registering a second
	 * receiver.
	 */
	public final void registerScreenUnlockReceiver() {
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (km != null) {
			if (km.inKeyguardRestrictedInputMode()) {
				IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
				if (mScreenUnlockReceiver == null) {
					mScreenUnlockReceiver = new ScreenUnlockReceiver();
					registerReceiver(mScreenUnlockReceiver, filter);
				}
			} else {
				onDeviceUnlocked();
			}
		} else {
			Logger.logError("KeyguardManager is NULL!! ERROR,EXCEPTION!!", TAG);
		}
	}

	/**
	 * A one-shot receiver: after the first user-present broadcast it calls the unlock hook and
	 * unregisters itself.
	 */
	public class ScreenUnlockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
					if (Logger.isVerboseEnabled()) {
						Logger.logWarning("ScreenUnlockReceiver ACTION_USER_PRESENT", TAG);
					}
					onDeviceUnlocked();
					if (mScreenUnlockReceiver != null) {
						unregisterReceiver(mScreenUnlockReceiver);
						mScreenUnlockReceiver = null;
					}
				}
			} else {
				Logger.logError("<MA>ScreenUnlockReceiver intent is NULL!!(EXCEPTION)", TAG);
			}
		}
	}

	// clears the offline mode once the maintenance window is over
	public final void resetMaintenanceAlertIfExpired() {
		// Uses the same window rule as onResume, with times in seconds, but clears offline mode
		// only when it is on and the current time is outside the window or either bound is 0.
		if (DeviceUtils.isOfflineMode()) {
			long nStartTime = Long.parseLong(ConfigManager.getInstance().getValue(ConfigKey.MAINTANANCE_ALERT_START_TIME.name()));
			long nEndTime = Long.parseLong(ConfigManager.getInstance().getValue(ConfigKey.MAINTANANCE_ALERT_END_TIME.name()));
			long currentTime = System.currentTimeMillis() / 1000L;

			if( nStartTime != 0 && nEndTime != 0 && nStartTime <= currentTime && nEndTime >= currentTime){
				// still inside the maintenance window
			} else {
				DeviceUtils.setOfflineMode(false);
			}
		}
	}

	/**
	 * Times are compared in milliseconds with both bounds inclusive; within the window the notice
	 * is still skipped if notices are blocked or a notice already holds TAG.
	 */
	public final void showUrgentNoticeIfNeeded() {
		Long nStartTime = (Long) PolicyManager.getInstance().getValue(PreferenceKey.URGENT_NOTICE_START_TIME);
		Long nEndTime = (Long) PolicyManager.getInstance().getValue(PreferenceKey.URGENT_NOTICE_END_TIME);
		long currentTime = System.currentTimeMillis();
		if (currentTime >= nStartTime && currentTime <= nEndTime) {
			if (isNoticeBlocked()) {
				return;
			}

			if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
				return;
			}
			NoticeDialogs.showUrgentNotice(getSupportFragmentManager(), AbstractMainActivity.this, TAG);
		}
	}

	/**
	 * Any non-success result returns false; a user-resolvable error also shows the Play services
	 * dialog with request code 9000, and other errors are only logged.
	 */
	public final boolean checkGooglePlayServices() {
		int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		if (errorCode != ConnectionResult.SUCCESS) {
			if (GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)) {
				GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, 9000).show();
			} else {
				Log.i(TAG, "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	// 푸시알림 수신 미체크 및 배경 데이터 미체크 사용자에게 1일에 한번 공지 팝업을 띄운다.
	public final void checkSleepingAndBackgroundNotices() {
		long nStartTime = (long) PolicyManager.getInstance().getValue(PreferenceKey.SLEEPING_APPS_END_TIME);
		long nStartTime2 = (long) PolicyManager.getInstance().getValue(PreferenceKey.BACKGROUND_NETWORK_END_TIME);
		long current = System.currentTimeMillis();
		// The stored values are suppress-until times, so a notice shows only after the stored
		// time. The sleeping-apps notice takes priority; the background-network check runs only
		// when it is not shown, and only on API 24 and later, with any exception printed and
		// ignored.
		if (DeviceUtils.isBackgroundRestricted2(CommonApplication.getAppContext()) && current > nStartTime) {
			showSleepingAppsNotice();
		} else {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					int status = cm.getRestrictBackgroundStatus();
					if (status == 3 && current > nStartTime2) {
						showBackgroundNetworkNotice();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built as a custom-body sheet that cannot be cancelled, so the user must pick one of the two
	 * buttons; tapping the whole checkbox row toggles the checkbox.
	 */
	public final void showSleepingAppsNotice() {
		if (isNoticeBlocked()) {
			return;
		}

		if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
			return;
		}
		MessageBottomSheetDialog AppDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
		AppDialog.setTitleResId(R.string.sleeping_apps_notice_title);
		AppDialog.setCancelable(false);

		View popupView = View.inflate(this, R.layout.bottom_sheet_checkbox_layout, null);
		TextView contentText = popupView.findViewById(R.id.tv_content);

		StringBuilder contentString = new StringBuilder(getString(R.string.sleeping_apps_notice_content));
		contentString.append("\n").append(getString(R.string.sleeping_apps_notice_subcontent));
		contentText.setText(contentString);

		LinearLayout layout = popupView.findViewById(R.id.layout_show_ota_popup);
		CheckBox check = popupView.findViewById(R.id.checkbox_show_ota_popup);
		TextView text = popupView.findViewById(R.id.text_show_ota_popup);
		text.setText(R.string.do_not_show_day);

		layout.setOnClickListener(v -> toggleSleepingNoticeCheckBox(check, v));

		AppDialog.setCustomView(popupView);
		AppDialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (dialogInterface, i) -> onSleepingAppsConfirmed(check, dialogInterface, i));
		AppDialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), (dialogInterface, i) -> onSleepingAppsDismissed(check, dialogInterface, i));
		try {
			AppDialog.show(getSupportFragmentManager(), TAG);
		} catch (IllegalStateException e) {
			Log.e(TAG, "" + e);
		}
	}

	/**
	 * The clicked view is not used; the row's click only toggles the checkbox.
	 */
	public static void toggleSleepingNoticeCheckBox(CheckBox c, View v) {
		c.toggle();
	}

	/**
	 * Whether or not the box is checked, confirming opens settings; the suppress-until time is
	 * stored only when checked.
	 */
	private void onSleepingAppsConfirmed(CheckBox check, DialogInterface dialogInterface, int which) {
		if (check.isChecked()) {
			Calendar calendar = Calendar.getInstance();
			// Calendar is lenient by default, so day-of-month plus one rolls into the next month,
			// e.g. Jan 31 10:00 becomes Feb 1 10:00; the result is the current time one day later.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
			calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
			calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
			long nDay = calendar.getTimeInMillis();
			PolicyManager.getInstance().putValue(PreferenceKey.SLEEPING_APPS_END_TIME, nDay);
		}
		dialogInterface.dismiss();
		try {
			Intent intent = new Intent();
			// The explicitly named component is started only if an activity resolves it; otherwise
			// the app-details settings screen for this package opens. Any exception is logged so
			// the dialog callback never throws.
			intent.setComponent(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.usage.CheckableAppListActivity"));
			Context context = CommonApplication.getAppContext();
			if (IntentUtils.hasActivityFor(context, intent)) {
				startActivity(intent);
			} else {
				Intent appDetailsIntent = new Intent();
				appDetailsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				appDetailsIntent.addCategory(Intent.CATEGORY_DEFAULT);
				appDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				appDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				appDetailsIntent.setData(Uri.parse("package:" + AppVariant.getPackageName()));
				startActivity(appDetailsIntent);
			}
		} catch (Exception e) {
			Logger.logException(e, TAG);
		}
	}

	/**
	 * Cancelling only records the one-day suppression when checked and closes the sheet, without
	 * opening settings.
	 */
	private void onSleepingAppsDismissed(CheckBox check, DialogInterface dialogInterface, int which) {
		if (check.isChecked()) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
			calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
			calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
			long nDay = calendar.getTimeInMillis();
			PolicyManager.getInstance().putValue(PreferenceKey.SLEEPING_APPS_END_TIME, nDay);
		}
		dialogInterface.dismiss();
	}

	/**
	 * Same guards and layout as the sleeping-apps notice, with OK and neutral buttons and the "do
	 * not show again" label on the checkbox row.
	 */
	public final void showBackgroundNetworkNotice() {
		if (isNoticeBlocked()) {
			return;
		}

		if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
			return;
		}
		MessageBottomSheetDialog backNoticDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
		backNoticDialog.setTitleResId(R.string.background_network_notice_title);
		backNoticDialog.setCancelable(false);

		View popupView = View.inflate(this, R.layout.bottom_sheet_checkbox_layout, null);
		TextView contentText = popupView.findViewById(R.id.tv_content);

		StringBuilder contentString = new StringBuilder(getString(R.string.background_network_notice_content));
		contentString.append("\n").append(getString(R.string.background_network_notice_subcontent));
		contentText.setText(contentString);

		LinearLayout layout = popupView.findViewById(R.id.layout_show_ota_popup);
		CheckBox check = popupView.findViewById(R.id.checkbox_show_ota_popup);
		TextView text = popupView.findViewById(R.id.text_show_ota_popup);
		text.setText(R.string.do_not_show_again);

		layout.setOnClickListener(v -> toggleBackgroundNoticeCheckBox(check, v));

		backNoticDialog.setCustomView(popupView);
		backNoticDialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (dialogInterface, i) -> onBackgroundNoticeConfirmed(check, dialogInterface, i));
		backNoticDialog.setNeutralButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), (dialogInterface, i) -> onBackgroundNoticeDismissed(check, dialogInterface, i));
		try {
			backNoticDialog.show(getSupportFragmentManager(), TAG);
		} catch (IllegalStateException e) {
			Log.e(TAG, "" + e);
		}
	}

	public static void toggleBackgroundNoticeCheckBox(CheckBox c, View v) {
		c.toggle();
	}

	/**
	 * Stores a suppress-until time one day ahead when checked, then opens the app-details settings
	 * screen for this package with request code 0.
	 */
	private void onBackgroundNoticeConfirmed(CheckBox check, DialogInterface dialogInterface, int which) {
		if (check.isChecked()) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
			calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
			calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
			long nDay = calendar.getTimeInMillis();
			PolicyManager.getInstance().putValue(PreferenceKey.BACKGROUND_NETWORK_END_TIME, nDay);
		}
		dialogInterface.dismiss();
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + AppVariant.getPackageName()));
		startActivityForResult(intent, 0);
	}

	private void onBackgroundNoticeDismissed(CheckBox check, DialogInterface dialogInterface, int which) {
		if (check.isChecked()) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
			calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
			calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
			long nDay = calendar.getTimeInMillis();
			PolicyManager.getInstance().putValue(PreferenceKey.BACKGROUND_NETWORK_END_TIME, nDay);
		}
		dialogInterface.dismiss();
	}

	/**
	 * Applies only when the client is not the logging client. A stored end time of 0 is first set
	 * to now and logging is turned off with its files cleared; after a later end time passes,
	 * logging is turned off only if it is still on.
	 */
	public final void checkFileLoggingEnd() {
		long nLoggingEndTime = (long) PolicyManager.getInstance().getValue(PreferenceKey.FILE_LOGGING_END_TIME);
		long current = System.currentTimeMillis();
		if (!MigratoryUtils.isLoggingClientAndroid()) {
			if (nLoggingEndTime == 0) {
				PolicyManager.getInstance().putValue(PreferenceKey.FILE_LOGGING_END_TIME, System.currentTimeMillis());
				PolicyManager.getInstance().putValue(PreferenceKey.PREF_SETTING_SAVE_LOG, false);
                MessengerStorage.clearLogFiles();
                FileLogger.setFileLoggerPolicy(CommonApplication.getAppContext(), false);
			} else if (current > nLoggingEndTime) {
				if ((boolean) PolicyManager.getInstance().getValue(PreferenceKey.PREF_SETTING_SAVE_LOG)) {
					PolicyManager.getInstance().putValue(PreferenceKey.PREF_SETTING_SAVE_LOG, false);
                    MessengerStorage.clearLogFiles();
                    FileLogger.setFileLoggerPolicy(CommonApplication.getAppContext(), false);
                }
			}
		}
	}

	/**
	 * Below API 23 the permission stays true, so the notice never shows; on newer versions it
	 * shows only while the app is not exempt from battery optimization and the user has not chosen
	 * "do not show again".
	 */
	public final void showBatteryOptimizationNotice() {
		boolean isDoNotShowAgain = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.BATTERY_OPTIMIZATION_DO_NOT_SHOW_AGAIN);
		if (!isDoNotShowAgain) {
			Context context = CommonApplication.getAppContext();
			PowerManager powerManager = (PowerManager) CommonApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
			boolean hasPermission = true;
			if (Build.VERSION.SDK_INT >= 23 && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
				hasPermission = false;
			}

			if (!hasPermission) {
				if (isNoticeBlocked()) {
					return;
				}

				if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
					return;
				}
				MessageBottomSheetDialog batteryDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
				batteryDialog.setTitleResId(R.string.battery_optimization_title);
				batteryDialog.setFooterResId(R.string.battery_optimization_content);
				batteryDialog.setPositiveButton(R.string.do_not_show_again, (dialogInterface, i) -> onBatteryNoticeSuppressed(dialogInterface, i));
				batteryDialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (dialogInterface, i) -> onBatteryNoticeConfirmed(dialogInterface, i));

				try {
					batteryDialog.show(getSupportFragmentManager(), TAG);
				} catch (IllegalStateException e) {
					Log.e(TAG, "" + e);
				}
			}
		}
	}

	/**
	 * Persists the opt-out, so showBatteryOptimizationNotice returns early on every later
	 * onCreate.
	 */
	public static void onBatteryNoticeSuppressed(DialogInterface dialogInterface, int which) {
		PolicyManager.getInstance().putValue(PreferenceKey.BATTERY_OPTIMIZATION_DO_NOT_SHOW_AGAIN, true);
		dialogInterface.dismiss();
	}

	/**
	 * Confirming requests the battery optimization exemption; the notice returns on the next
	 * onCreate if the app is still not exempt.
	 */
	private void onBatteryNoticeConfirmed(DialogInterface dialogInterface, int which) {
		BottomNavigationMainUtil.requestIgnoreBatteryOptimization(this);
		dialogInterface.dismiss();
	}

	/**
	 * Receives events from both buses registered in onCreate; each handler acts only on the event
	 * types listed in its switch.
	 */
	public class EventSubscriber {

		/**
		 * Finishing the affinity closes this activity and the activities below it in the same
		 * task.
		 */
		@MethodMarker
		public void onAppFinishEvent(MessagingEvents.AppFinishEvent event) {
			switch (event.type) {
				case APP_FINISH -> {
					Logger.logError("onAppFinishEvent received", TAG);
					ActivityCompat.finishAffinity(AbstractMainActivity.this);
				}
			}
		}

		/**
		 * Rechecks the urgent notice window, so a new announcement can show without restarting the
		 * activity.
		 */
		@MethodMarker
		public void onAnnouncementDurationEvent(MessagingEvents.AnnouncementEvent event) {
			switch (event.type) {
				case URGENT_NOTIFICATION -> showUrgentNoticeIfNeeded();
			}
		}

		/**
		 * A null event is ignored; only unread-count updates refresh the workspace badge.
		 */
		@MethodMarker
		public void onChannelChanged(MessageEvents.ChannelEvent event) {
			if (event != null) {
				Log.e("EventBus", "EventBus << [BNMF] onChannelChanged "+event.getType());
				switch (event.getType()) {
					// The event comes on the poster's (worker) thread: the badge is set on the main thread.
					case UPDATE_DB_UNREAD_COUNT -> RunOnUiThread.runOnUiThread(AbstractMainActivity.this::updateUnreadBadge);
				}
			}
		}
	}
}
