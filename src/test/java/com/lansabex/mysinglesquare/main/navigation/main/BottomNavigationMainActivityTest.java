package com.lansabex.mysinglesquare.main.navigation.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.main.activity.LauncherActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.IndividualLogInUiActivityTest;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.mysinglesquare.main.settings.servicedesk.view.ServiceDeskFragment;
import com.lansabex.mysinglesquare.main.settings.usagetip.UsageTipsActivity;
import com.lansabex.squaremessenger.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowBuild;

import standin.http.Store;
import unnamed.AppConfig;
import unnamed.BotAppWebViewFragment;
import unnamed.BuddyManager;
import unnamed.ChatroomFragment;
import unnamed.ChatroomScreen;
import unnamed.ChatroomToolbarPresenterTest;
import unnamed.ContactGroupTabAdapter;
import unnamed.ContactTabManager;
import unnamed.FavoriteContactFragment;
import unnamed.PrefKey3;
import unnamed.ReorderContactGroupFragment;
import unnamed.ClickGuard;
import unnamed.ConfigKey;
import unnamed.ConfigManager;
import unnamed.HtmlTextFormatter;
import unnamed.HtmlTextFormatter.OnBoardingData;
import unnamed.MessageBottomSheetDialog;
import unnamed.MigratoryUtils;
import unnamed.PolicyKey2;
import unnamed.PolicyKey;
import unnamed.PolicyManager;
import unnamed.TabViewModel;
import unnamed.TeamsPolicyProvider;
import unnamed.PreferenceKey;
import unnamed.ResourceIds;
import unnamed.ContactSearchFragmentTest;
import unnamed.ContactTabsFragment;
import unnamed.DatabaseHelperProvider;
import unnamed.MessagingModule;
import unnamed.PreferenceKey3;
import unnamed.MainTabFragment;
import unnamed.MoreFragment;
import unnamed.MsgBoxFragment;
import unnamed.SecurityPreferences2;
import unnamed.SecurityPreferences3;
import unnamed.SettingKey;
import unnamed.SettingsCategory;
import unnamed.WorkspaceViewPagerFragment;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class BottomNavigationMainActivityTest {

	private ActivityController<BottomNavigationMainActivity> controller;
	private LoginServerStandIn server;

	@After
	public void forgetTheCachedPreferences() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (server != null) {
			server.stop();
			ContactSearchFragmentTest.signOut();
			// my profile that the sign-in fetched
			BuddyManager.clearInstance();
		}
		// the shared click guard that a test's last tap holds: its reset, posted to the main looper, is dropped with the looper's queue
		ClickGuard.setBusy(false);
		TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_SUPPORTED_CLIENT);
		ConfigManager.getInstance().applyUpdate();
		// the messaging database helper is static: the next test opens its own database
		DatabaseHelperProvider.instance.close();
		DatabaseHelperProvider.instance = null;
		// and its migrations run again there, as on a fresh install (the module caches the version it stored)
		MessagingModule.getInstance().putValue(PreferenceKey3.DATABASE_VERSION_MESSAGING, 1);
		// the tab indices are static: back to the class's own
		TabViewModel.TAB_ALL = 0;
		TabViewModel.TAB_CHAT = 1;
		TabViewModel.TAB_FILE = 2;
		TabViewModel.TAB_MEDIA = 3;
		TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_SET_MEMBER_TYPE);
		TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB);
		SecurityPreferences2.clearInstance();
		SecurityPreferences3.clearInstance();
		SettingsCategory.release();
	}

	private static Fragment shown(MainTabFragment tabs) {
		return tabs.getChildFragmentManager().getFragments().stream()
				.filter(f -> f.isResumed()).findFirst().orElse(null);
	}

	/** What registration, the lock set-up and the feature policy left behind on an earlier start of this version. */
	private static void aRegisteredUser(String supportedClients) {
		ShadowBuild.setManufacturer("samsung");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
		SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, 77L);
		SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, 88L);
		SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "kim@example.com");
		SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, false);
		// a start of the version that registered: no upgrade steps
		PolicyManager.getInstance().put(PreferenceKey.APP_VERSION, AppConfig.versionName);
		AppConfig.isOffline = false;
		// the policy of a regular member with the workspace tab on Android: all four tabs show
		TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_SET_MEMBER_TYPE, "2");
		TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB, "Android,PC");

		ConfigManager.getInstance().updatePolicy(PolicyKey2.SUPPORTED_CLIENT.code, supportedClients);
		ConfigManager.getInstance().applyUpdate();
	}

	@Test
	public void eachTabOfTheBottomBarOpensItsPage() {
		aRegisteredUser("Android,iOS,PC");
		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainTabFragment tabs = (MainTabFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG);
		assertNotNull(tabs);

		int[] frames = {R.id.frame_layout_contact_tab, R.id.frame_layout_chat_tab, R.id.frame_layout_workspace_tab, R.id.frame_layout_more_tab};
		Class<?>[] pages = {ContactTabsFragment.class, MsgBoxFragment.class, WorkspaceViewPagerFragment.class, MoreFragment.class};
		for (int i = 0; i < frames.length; i++) {
			main.findViewById(frames[i]).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(View.VISIBLE, main.findViewById(frames[i]).getVisibility());
			assertEquals(pages[i], shown(tabs).getClass());
		}
	}

	@Test
	public void theMoreTabsSupportOpensTheServiceDesk() {
		aRegisteredUser("Android,iOS,PC");
		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		main.findViewById(R.id.frame_layout_more_tab).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// the menu grid shows its items; Support is the last of the inner menu
		RecyclerView menu = main.findViewById(R.id.recyclerview_inner_menu);
		assertTrue(menu.getChildCount() > 0);
		View support = menu.getChildAt(menu.getChildCount() - 1);
		assertTrue(support.getHeight() > 0);
		support.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// the service desk lists its rows where the user sees them
		ServiceDeskFragment desk = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ServiceDeskFragment) {
				desk = (ServiceDeskFragment) f;
			}
		}
		assertNotNull(desk);
		// it covers the More tab: the tab's texts don't show through it
		assertEquals(PixelFormat.OPAQUE, desk.getView().getBackground().getOpacity());
		TextView title = desk.binding.topBinding.titleView;
		assertEquals("FAQ", title.getText().toString());
		assertTrue(title.isShown());
		assertTrue(title.getHeight() > 0);

		// no server answers the service desk's contacts here: the user closes the notice, which closes the screen
		MessageBottomSheetDialog notice = null;
		for (int i = 0; i < 100 && notice == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			notice = (MessageBottomSheetDialog) desk.getChildFragmentManager().findFragmentByTag(ServiceDeskFragment.TAG);
		}
		assertNotNull(notice);
		notice.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(desk.isAdded());
	}

	/**
	 * A page that a late answer opens once the main screen has gone to the background (its
	 * fragments' state saved) is skipped, and the screen comes back to the front.
	 */
	@Test
	public void aPageOpenedAfterTheMainScreenStoppedIsSkipped() {
		aRegisteredUser("Android,iOS,PC");
		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		controller.pause().stop();

		ServiceDeskFragment late = new ServiceDeskFragment();
		controller.get().onItemOpened(late);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(late.isAdded());

		controller.restart().start().resume();
		assertFalse(controller.get().isFinishing());
	}

	/** On a phone, the More tab's tips banner, touched through the window, opens the tips screen. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theMoreTabsTipsBannerOpensTheTipsScreen() {
		aRegisteredUser("Android,iOS,PC");
		// the first start's guide over the main screen and the More tab's first-visit guides were shown on an earlier start
		for (String guide : new String[] {"OnBoardingMainFragment", OnBoardingData.Menu.MORE_TASK_NOTI.key, OnBoardingData.Menu.MORE_APP_NOTI.key, OnBoardingData.Menu.MORE_NOTI.key}) {
			HtmlTextFormatter.markShown(guide);
		}
		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.frame_layout_more_tab));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View window = main.getWindow().getDecorView();
		View banner = main.findViewById(R.id.usage_tip_banner);
		// dragged until the whole banner stands above the bottom navigation bar, which covers the list's foot
		ChatroomToolbarPresenterTest.touch(window, window.getWidth() / 2f, window.getHeight() * 0.8f, -5,
				() -> ChatroomToolbarPresenterTest.onScreen(banner, window) && ChatroomToolbarPresenterTest.above(banner, main.findViewById(R.id.bottom_navi_view)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ChatroomToolbarPresenterTest.tap(banner);

		Intent tips = shadowOf(main).getNextStartedActivity();
		assertEquals(UsageTipsActivity.class.getName(), tips.getComponent().getClassName());
		UsageTipsActivity screen = Robolectric.buildActivity(UsageTipsActivity.class, tips).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = screen.findViewById(R.id.header_title);
		assertEquals(screen.getString(R.string.setting_usage_tips), title.getText().toString());
		assertTrue(ChatroomToolbarPresenterTest.onScreen(title, screen.getWindow().getDecorView()));
	}

	/**
	 * On a phone, by touches: the More tab's logout row, scrolled to, opens the logout sheet; its Cancel closes it and
	 * keeps the device; its Logout deletes the device on the stand-in and starts the launcher, and the user signs in
	 * again on the login screen that the launcher leads to, which registers the device again.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneTheMoreTabsLogoutSignsOutAndTheUserSignsInAgain() throws Exception {
		server = LoginServerStandIn.start();
		Store.User me = server.http.store.addUser("me@example.com", "Blue7sky");
		server.signTheApp();
		ContactSearchFragmentTest.signIn(server, me);
		for (String guide : new String[] {"OnBoardingMainFragment", OnBoardingData.Menu.MORE_TASK_NOTI.key, OnBoardingData.Menu.MORE_APP_NOTI.key, OnBoardingData.Menu.MORE_NOTI.key}) {
			HtmlTextFormatter.markShown(guide);
		}
		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.frame_layout_more_tab));
		// the More tab's sheets are shown in the tabs' fragment manager
		androidx.fragment.app.FragmentManager sheets = main.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG).getChildFragmentManager();
		View window = main.getWindow().getDecorView();
		View logout = main.findViewById(R.id.more_logout);
		ChatroomToolbarPresenterTest.touch(window, window.getWidth() / 2f, window.getHeight() * 0.8f, -5,
				() -> ChatroomToolbarPresenterTest.onScreen(logout, window));

		// the sheet's Cancel: the sheet closes, the device stays
		ChatroomToolbarPresenterTest.tap(logout);
		MessageBottomSheetDialog sheet = (MessageBottomSheetDialog) sheets.findFragmentByTag("dialog");
		assertNotNull(sheet);
		assertEquals(main.getString(R.string.cancel), sheet.positiveView.getText().toString());
		ChatroomToolbarPresenterTest.tap(sheet.positiveView);
		assertNull(sheets.findFragmentByTag("dialog"));
		assertEquals(1, server.http.store.devicesOf(me.id).size());

		// the sheet's Logout: the device deleted on the stand-in, and the launcher started
		ChatroomToolbarPresenterTest.tap(logout);
		sheet = (MessageBottomSheetDialog) sheets.findFragmentByTag("dialog");
		assertEquals(main.getString(R.string.lifecycle_logout), sheet.checkView.getText().toString());
		ChatroomToolbarPresenterTest.tap(sheet.checkView);
		Intent[] launcher = new Intent[1];
		ChatroomScreen.waitUntil(() -> (launcher[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& LauncherActivity.class.getName().equals(launcher[0].getComponent().getClassName()));
		assertEquals(LauncherActivity.class.getName(), launcher[0].getComponent().getClassName());
		assertEquals(0, server.http.store.devicesOf(me.id).size());
		controller.pause().stop().destroy();
		controller = null;

		// the launcher leads through the splash to registration's login screen, where the user signs in again
		// the sign-out cleared the preferences: the proxy address is the stand-in's again, as on a new install
		LoginServerStandIn.proxyAt(server.http.port());
		IndividualLogInUiActivityTest.signInFromTheLauncher(launcher[0], me.email, me.password);
		assertEquals(1, server.http.store.devicesOf(me.id).size());
	}

	/**
	 * On a phone, the More tab's sync, touched, ends with its toast for a signed-in user whose device is registered and
	 * whose policy shows the workspace tab: no sign-out notice, and the device stays on the stand-in.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneTheMoreTabsSyncEndsWithItsToastAndKeepsTheDevice() throws Exception {
		server = LoginServerStandIn.start();
		Store.User me = server.http.store.addUser("me@example.com", "Blue7sky");
		ContactSearchFragmentTest.signIn(server, me);
		// the workspace side's discovery and proxy, as its registration leaves them: the sync asks them for its policy and my profile
		TeamsPolicyProvider.getInstance().put(PolicyKey.SERVER_GLD_ADDRESS, com.lansabex.teams.core.network.TeamsNetworkConstantCommon.GLD_PROD_ADDRESS);
		TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + server.http.port());
		TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, server.http.port());
		for (String guide : new String[] {"OnBoardingMainFragment", OnBoardingData.Menu.MORE_TASK_NOTI.key, OnBoardingData.Menu.MORE_APP_NOTI.key, OnBoardingData.Menu.MORE_NOTI.key}) {
			HtmlTextFormatter.markShown(guide);
		}
		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(MigratoryUtils.shouldShowWorkspaceTab());
		ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.frame_layout_more_tab));
		View refresh = main.findViewById(R.id.image_more_sync_refresh);
		assertTrue(ChatroomToolbarPresenterTest.onScreen(refresh, main.getWindow().getDecorView()));
		ChatroomToolbarPresenterTest.tap(refresh);
		String done = main.getString(R.string.settings_sync_complete);
		ChatroomScreen.waitUntil(() -> ShadowToast.showedCustomToast(done, ResourceIds.text));
		assertTrue(ShadowToast.showedCustomToast(done, ResourceIds.text));
		ChatroomScreen.idle();

		androidx.fragment.app.FragmentManager sheets = main.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG).getChildFragmentManager();
		assertNull(sheets.findFragmentByTag(MoreFragment.TAG));
		assertTrue(refresh.isEnabled());
		assertEquals(1, server.http.store.devicesOf(me.id).size());
	}

	/**
	 * On a phone, a touch on the More tab's sync time while the sync started by its refresh icon still runs (the
	 * stand-in slow to answer its first request) starts no second sync: the sync's requests reach the stand-in once.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneTheSyncTimeTouchedWhileTheSyncRunsStartsNoSecondSync() throws Exception {
		server = LoginServerStandIn.start();
		Store.User me = server.http.store.addUser("me@example.com", "Blue7sky");
		ContactSearchFragmentTest.signIn(server, me);
		TeamsPolicyProvider.getInstance().put(PolicyKey.SERVER_GLD_ADDRESS, com.lansabex.teams.core.network.TeamsNetworkConstantCommon.GLD_PROD_ADDRESS);
		TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + server.http.port());
		TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, server.http.port());
		for (String guide : new String[] {"OnBoardingMainFragment", OnBoardingData.Menu.MORE_TASK_NOTI.key, OnBoardingData.Menu.MORE_APP_NOTI.key, OnBoardingData.Menu.MORE_NOTI.key}) {
			HtmlTextFormatter.markShown(guide);
		}
		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.frame_layout_more_tab));
		String profile = "GET /profile/" + me.id;
		int before = (int) server.http.requests().stream().filter(profile::equals).count();
		server.http.delayNext("/profile/", 3000, 1);
		ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.image_more_sync_refresh));
		ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.more_sync_time));
		String done = main.getString(R.string.settings_sync_complete);
		ChatroomScreen.waitUntil(() -> ShadowToast.showedCustomToast(done, ResourceIds.text));
		ChatroomScreen.idle();
		assertEquals(before + 1, server.http.requests().stream().filter(profile::equals).count());
	}

	/**
	 * On a phone, the service desk opened by touches on the More tab's Support fills the window, also for a guest
	 * (Teams external) user whose policy logs Android clients, whose desk has the fewest rows: a touch at its bottom,
	 * where the bottom tabs lie under it, reaches the desk and not them.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneTheServiceDeskTakesTheTouchesAtItsBottom() {
		aRegisteredUser("Android,iOS,PC");
		for (String guide : new String[] {"OnBoardingMainFragment", OnBoardingData.Menu.MORE_TASK_NOTI.key, OnBoardingData.Menu.MORE_APP_NOTI.key, OnBoardingData.Menu.MORE_NOTI.key}) {
			HtmlTextFormatter.markShown(guide);
		}
		PolicyManager.getInstance().putValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER, true);
		PolicyManager.getInstance().putValue(PreferenceKey.POLICY_ENABLE_LOGGING_CLIENT_TYPE, "Android");
		try {
			controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
			BottomNavigationMainActivity main = controller.get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.frame_layout_more_tab));
			RecyclerView menu = main.findViewById(R.id.recyclerview_inner_menu);
			ChatroomToolbarPresenterTest.tap(menu.getChildAt(menu.getChildCount() - 1));
			ServiceDeskFragment desk = null;
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof ServiceDeskFragment) {
					desk = (ServiceDeskFragment) f;
				}
			}
			assertNotNull(desk);

			// a finger at the window's bottom edge, where the bottom tabs lie under the desk
			View window = main.getWindow().getDecorView();
			View chatTab = main.findViewById(R.id.frame_layout_chat_tab);
			ChatroomToolbarPresenterTest.touch(window, chatTab.getWidth() / 2f, window.getHeight() - 8, 0, () -> true);
			assertTrue(desk.isAdded());
			MainTabFragment tabs = (MainTabFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG);
			assertEquals(MoreFragment.class, shown(tabs).getClass());

			// the desk's back closes it
			ChatroomToolbarPresenterTest.tap(desk.binding.toolbarBinding.button);
			assertFalse(desk.isAdded());
		} finally {
			PolicyManager.getInstance().removeValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
			PolicyManager.getInstance().removeValue(PreferenceKey.POLICY_ENABLE_LOGGING_CLIENT_TYPE);
		}
	}

	/**
	 * On a phone, More -> Apps, touched, opens the app directory over the whole screen, opaque; the stand-in answers the
	 * URL that its web view is given with the directory naming its bot. The web view runs no script here: the page's
	 * Close, its Profile link and the profile's Chat are done as the page does them (the bridge called on a thread of
	 * its own, the link handed to the web view's client), and Chat opens a room with the bot. A link to an outside site
	 * opens in the phone's browser and leaves the page where it was; a mail link offers the phone's mail app once, with
	 * the link's address.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp", shadows = ChromiumWebView.class)
	public void onAPhoneMoreAppsOpensTheDirectoryOfTheServersApps() throws Exception {
		server = LoginServerStandIn.start();
		Store.User me = server.http.store.addUser("me@example.com", "pw");
		Store.User bot = server.http.store.addUser("helper@example.com", "pw2");
		bot.localName = "Helper Bot";
		bot.userType = "B";
		ContactSearchFragmentTest.signIn(server, me);
		for (String guide : new String[] {"OnBoardingMainFragment", OnBoardingData.Menu.MORE_TASK_NOTI.key, OnBoardingData.Menu.MORE_APP_NOTI.key, OnBoardingData.Menu.MORE_NOTI.key}) {
			HtmlTextFormatter.markShown(guide);
		}
		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.frame_layout_more_tab));

		BotAppWebViewFragment apps = openApps(main);
		View window = main.getWindow().getDecorView();
		WebView web = apps.binding.webViewMessaging;
		assertEquals(PixelFormat.OPAQUE, apps.getView().getBackground().getOpacity());
		assertEquals(main.findViewById(android.R.id.content).getHeight(), apps.getView().getHeight());
		assertEquals(apps.getView().getHeight(), web.getHeight());
		assertTrue(ChatroomToolbarPresenterTest.onScreen(web, window));
		String directory = fetch(shadowOf(web).getLastLoadedUrl());
		assertTrue(directory, directory.contains(">Helper Bot<"));

		// the page's Close leaves
		BotAppWebViewFragment.BotJsInterface bridge = (BotAppWebViewFragment.BotJsInterface) shadowOf(web).getJavascriptInterface("AndroidJsInterface");
		fromThePage(bridge::backPressedOnJs);
		assertFalse(apps.isAdded());

		// opened again: the bot's Profile link, followed in the web view, and the profile's Chat
		apps = openApps(main);
		web = apps.binding.webViewMessaging;
		String fetchedDirectory = shadowOf(web).getLastLoadedUrl();
		directory = fetch(fetchedDirectory);
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]*)\">Profile").matcher(directory);
		assertTrue(directory, link.find());
		String profileUrl = new java.net.URL(new java.net.URL(fetchedDirectory), link.group(1).replace("&amp;", "&")).toString();
		// a link to a site outside the app server opens in the phone's browser, not in the page
		shadowOf(main).clearNextStartedActivities();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/news");
		assertEquals(fetchedDirectory, shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.org/news", browser.getDataString());
		// a mail link, with a mail app on the phone, offers it once, addressed to the link's address
		android.content.ComponentName mailApp = new android.content.ComponentName("com.example.mail", "com.example.mail.Compose");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(mailApp);
		android.content.IntentFilter mailto = new android.content.IntentFilter(Intent.ACTION_SENDTO);
		mailto.addDataScheme("mailto");
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:helper@example.com");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("helper@example.com", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(fetchedDirectory, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, profileUrl);
		assertEquals(profileUrl, shadowOf(web).getLastLoadedUrl());
		String profile = fetch(profileUrl);
		assertTrue(profile, profile.contains(">Helper Bot<") && profile.contains("AndroidJsInterface.startTOChat('', '" + bot.id + "')"));
		BotAppWebViewFragment.BotJsInterface profileBridge = (BotAppWebViewFragment.BotJsInterface) shadowOf(web).getJavascriptInterface("AndroidJsInterface");
		fromThePage(() -> profileBridge.startTOChat("", String.valueOf(bot.id)));
		Fragment room = main.getSupportFragmentManager().findFragmentByTag("TAG_RIGHT_CONTAINER");
		assertTrue(room instanceof ChatroomFragment);
		CreateChatItem asked = room.getArguments().getParcelable("create_chat_item");
		assertEquals(bot.id, asked.getChatroomMemberEntities().get(0).getUserId());
		assertEquals("Helper Bot", asked.getChatroomMemberEntities().get(0).getUserName());
	}

	/**
	 * A web view laid out as Chromium's: measured as its AwLayoutSizer measures (a side that its parent fixes takes that
	 * size, else the page's, none here, where no page is drawn), in the frame that its parent gives it, and posting to
	 * its window's handler (Robolectric's own web view measures nothing, keeps no frame and has no handler).
	 */
	@Implements(WebView.class)
	public static class ChromiumWebView extends ShadowWebView {
		@RealObject private WebView real;

		@Implementation
		protected void onMeasure(int width, int height) {
			ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
					ClassParameter.from(int.class, View.MeasureSpec.getMode(width) == View.MeasureSpec.EXACTLY ? View.MeasureSpec.getSize(width) : 0),
					ClassParameter.from(int.class, View.MeasureSpec.getMode(height) == View.MeasureSpec.EXACTLY ? View.MeasureSpec.getSize(height) : 0));
		}

		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom) {
			return reflector(AsView.class, real).setFrame(left, top, right, bottom);
		}

		@Implementation
		public Handler getHandler() {
			return reflector(AsView.class, real).getHandler();
		}
	}

	@ForType(View.class)
	interface AsView {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);

		@Direct
		Handler getHandler();
	}

	/** The More tab's Apps, touched. */
	private static BotAppWebViewFragment openApps(BottomNavigationMainActivity main) {
		java.util.ArrayList<View> apps = new java.util.ArrayList<>();
		main.findViewById(R.id.recyclerview_inner_menu).findViewsWithText(apps, main.getString(R.string.apps_title), View.FIND_VIEWS_WITH_TEXT);
		ChatroomToolbarPresenterTest.tap(apps.get(0));
		return (BotAppWebViewFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
	}

	/** The page as a web view loads it: a plain GET of the URL. */
	public static String fetch(String url) throws Exception {
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		return new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** A bridge call as the page makes it: on the web view's own thread, while the main thread runs. */
	public static void fromThePage(Runnable call) throws InterruptedException {
		Thread bridge = new Thread(call, "JavaBridge");
		bridge.start();
		while (bridge.isAlive()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			bridge.join(100);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * On a phone, by touches: the contacts tab's More, "Reorder contact group": the tab order page covers the contacts
	 * list (opaque); its first group dragged by its handle below the next and Save touched keep the new order; opened
	 * again, the first group dragged and Cancel touched leave the order as saved.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneTheContactGroupsTabOrderIsSavedOrCancelledByTouches() throws Exception {
		aRegisteredUser("Android,iOS,PC");
		HtmlTextFormatter.markShown("OnBoardingMainFragment");
		try {
			controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
			BottomNavigationMainActivity main = controller.get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			java.util.ArrayList<String> order = ContactTabManager.getInstance().getContactTabs();
			java.util.Collections.swap(order, 0, 1);

			ReorderContactGroupFragment page = (ReorderContactGroupFragment) fromTheContactsMore(main, R.string.reorder_contact_group);
			assertEquals(PixelFormat.OPAQUE, page.getView().getBackground().getOpacity());
			dragTheFirstGroupDown(page);
			ChatroomToolbarPresenterTest.tap(page.binding.header.saveButton);
			assertFalse(page.isAdded());
			assertEquals(order, ContactTabManager.getInstance().getContactTabs());

			ReorderContactGroupFragment again = (ReorderContactGroupFragment) fromTheContactsMore(main, R.string.reorder_contact_group);
			dragTheFirstGroupDown(again);
			ChatroomToolbarPresenterTest.tap(again.binding.header.cancelButton);
			assertFalse(again.isAdded());
			assertEquals(order, ContactTabManager.getInstance().getContactTabs());
		} finally {
			BuddyManager.getInstance().removeValue(PrefKey3.PREF_CONTACT_TABS);
		}
	}

	/** On a phone, the contacts tab's More, "Contact fav group title", touched: the tab settings page shows its rows, its header's order line on screen. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneTheContactsTabSettingsPageShowsItsRows() throws Exception {
		aRegisteredUser("Android,iOS,PC");
		HtmlTextFormatter.markShown("OnBoardingMainFragment");
		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		FavoriteContactFragment page = (FavoriteContactFragment) fromTheContactsMore(main, R.string.contact_fav_group_title);
		ChatroomScreen.waitUntil(() -> page.recyclerView.getChildCount() > 2);
		TextView order = page.recyclerView.findViewById(R.id.index_order);
		assertTrue(String.valueOf(order.getText()).startsWith(main.getString(R.string.contact_fav_group_tab_order_index)));
		assertTrue(ChatroomToolbarPresenterTest.onScreen(order, main.getWindow().getDecorView()));
		assertEquals(PixelFormat.OPAQUE, page.getView().getBackground().getOpacity());
		assertTrue(ChatroomToolbarPresenterTest.above(page.getView().findViewById(R.id.toolbar_edit_contact_tab_menu), page.recyclerView));
	}

	/**
	 * On a phone, by touches: on the tab settings page the fixed "All" and "Organization chart" rows touched and the
	 * page confirmed leave the tabs as they were: the contacts tab still shows its four tabs, and so does the next start.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneTheFixedRowsOfTheTabSettingsPageKeepTheContactsTabs() throws Exception {
		TeamsPolicyProvider.getInstance().putValue(PolicyKey.POLICY_ENABLE_SEARCH_DEPARTMENT, "Android,iOS,PC");
		aRegisteredUser("Android,iOS,PC");
		HtmlTextFormatter.markShown("OnBoardingMainFragment");
		try {
			controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
			BottomNavigationMainActivity main = controller.get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

			FavoriteContactFragment page = (FavoriteContactFragment) fromTheContactsMore(main, R.string.contact_fav_group_title);
			for (String row : new String[] {"all_checked", "orgchart_checked"}) {
				ChatroomScreen.waitUntil(() -> page.recyclerView.findViewHolderForAdapterPosition(page.displayItems.indexOf(row)) != null);
				ChatroomToolbarPresenterTest.tap(page.recyclerView.findViewHolderForAdapterPosition(page.displayItems.indexOf(row)).itemView);
			}
			ChatroomToolbarPresenterTest.tap(page.getView().findViewById(R.id.action_confirm));
			assertFalse(page.isAdded());
			ContactTabsFragment contacts = (ContactTabsFragment) shown((MainTabFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG));
			assertEquals(4, contacts.tabLayout.getTabCount());

			controller.pause().stop().destroy();
			controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			ChatroomToolbarPresenterTest.tap(controller.get().findViewById(R.id.frame_layout_contact_tab));
			contacts = (ContactTabsFragment) shown((MainTabFragment) controller.get().getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG));
			assertEquals(4, contacts.tabLayout.getTabCount());
		} finally {
			BuddyManager.getInstance().removeValue(PrefKey3.PREF_CONTACT_TABS);
			TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_SEARCH_DEPARTMENT);
		}
	}

	/** The contacts tab, the More of its toolbar and the entry of its menu, touched: the page opened over the window. */
	private static Fragment fromTheContactsMore(BottomNavigationMainActivity main, int entry) {
		ChatroomToolbarPresenterTest.tap(main.findViewById(R.id.frame_layout_contact_tab));
		ContactTabsFragment contacts = (ContactTabsFragment) shown((MainTabFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG));
		ChatroomToolbarPresenterTest.tap(contacts.toolbar.getMenu().findItem(R.id.tab_contact_more).getActionView());
		MessageBottomSheetDialog menu = (MessageBottomSheetDialog) contacts.getParentFragmentManager().findFragmentByTag("context_menu");
		ChatroomToolbarPresenterTest.tap(menu.getDialog().getWindow().getDecorView().findViewWithTag(main.getString(entry)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return main.getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER");
	}

	/** A finger on the first group's handle on the tab order page, moved down until the group stands below the next. */
	private static void dragTheFirstGroupDown(ReorderContactGroupFragment page) throws Exception {
		ChatroomScreen.waitUntil(() -> page.binding.recyclerView.findViewHolderForAdapterPosition(3) != null);
		String first = page.orderList.get(2);
		View handle = ((ContactGroupTabAdapter.GroupTabViewHolder) page.binding.recyclerView.findViewHolderForAdapterPosition(2)).binding.footerLayout;
		int[] at = new int[2];
		handle.getLocationInWindow(at);
		ChatroomToolbarPresenterTest.touch(handle.getRootView(), at[0] + handle.getWidth() / 2f, at[1] + handle.getHeight() / 2f, 5,
				() -> first.equals(page.orderList.get(3)));
	}

	/**
	 * The battery-optimisation notice on the main screen closes after its OK, which asks the system
	 * to exempt the app, and on the next start after "Do not show again".
	 */
	@Test
	public void theBatteryNoticeClosesAfterEitherOfItsButtons() {
		aRegisteredUser("Android,iOS,PC");
		try {
			controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			MessageBottomSheetDialog notice = batteryNotice(controller.get());
			ChatroomToolbarPresenterTest.tap(notice.checkView);
			assertFalse(notice.isAdded());
			assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(controller.get()).getNextStartedActivity().getAction());

			controller.pause().stop().destroy();
			controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			notice = batteryNotice(controller.get());
			ChatroomToolbarPresenterTest.tap(notice.positiveView);
			assertFalse(notice.isAdded());
		} finally {
			PolicyManager.getInstance().removeValue(PreferenceKey.BATTERY_OPTIMIZATION_DO_NOT_SHOW_AGAIN);
		}
	}

	private static MessageBottomSheetDialog batteryNotice(BottomNavigationMainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MessageBottomSheetDialog && ((MessageBottomSheetDialog) f).titleResId == R.string.battery_optimization_title) {
				return (MessageBottomSheetDialog) f;
			}
		}
		throw new AssertionError("no battery notice");
	}

	@Test
	public void aPolicyThatDoesNotListAndroidAsksToDeregisterThisDevice() {
		aRegisteredUser("iOS,PC");

		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		MessageBottomSheetDialog notice = (MessageBottomSheetDialog) controller.get().getSupportFragmentManager()
				.findFragmentByTag(BottomNavigationMainActivity.TAG);
		assertNotNull(notice);
		assertEquals(controller.get().getString(R.string.access_blocked), notice.title.toString());
		assertFalse(notice.isCancelable());
	}
}
