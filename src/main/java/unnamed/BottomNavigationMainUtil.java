/*
 * Holds static helpers for the bottom-navigation main screen: storage path constants resolved once
 * when the class loads, one shared deep-link router, a battery-optimization prompt, restart
 * checks, epoch-second date formatting, update and auth-error checks, main-screen intent building,
 * and cleanup of downloaded files. The methods write to no fields. They read only their arguments,
 * these static constants and outside singletons such as the policy store and the update checker.
 * routeDeepLink always uses the single router built here, so the parser order given to it holds
 * for the whole process.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;

import com.lansabex.mysinglesquare.deeplink.DeepLinkHandler;
import com.lansabex.mysinglesquare.deeplink.LinkProcessException;
import com.lansabex.mysinglesquare.deeplink.MainTabDeeplinkHandler;
import com.lansabex.mysinglesquare.deeplink.MemoTabDeeplinkHandler;
import com.lansabex.mysinglesquare.deeplink.SettingsTabDeeplinkHandler;
import com.lansabex.mysinglesquare.main.activity.LauncherActivity;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.main.ExternalBottomNavigationMainActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BottomNavigationMainUtil {

	public static String tag = "BottomNavigationMainUtil";

	// log 폴더
	public static final String logDir = MessengerStorage
			.getOrCreateStorageDir("log");

	public static final String tmpDir = MessengerStorage
			.getOrCreateStorageDir("tmp");

	// knox
	public static final String knoxInfPath = MessengerStorage
			.getMessengerFilesDir() + File.separator + "knox.inf";

	// tmp 경로?
	public static final String tmpPath = MessengerStorage
			.getMessengerFilesDir() + "/tmp";

	// tab id
	public static final String tabIdExtra = "requestTabId";

	// 뭔가 딥링크 라우팅
	public static final DeepLinkRouter deepLinkRouter = new DeepLinkRouter(
			new DeepLinkParser[] {
					new MainTabDeeplinkHandler(),
					new DefaultDeepLinkHandler(),
					new MemoTabDeeplinkHandler(),
					new SettingsTabDeeplinkHandler(),
					new DeepLinkHandler()
			});

	/**
	 * Opens the system prompt to exempt this package from battery optimization only on API 23 and
	 * later, and only when the package is not already exempt. An exempt package is just logged,
	 * and older API levels do nothing.
	 */
	public static void requestIgnoreBatteryOptimization(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
				Intent batteryOptimizationIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
				batteryOptimizationIntent.setData(Uri.parse("package:" + context.getPackageName()));
				context.startActivity(batteryOptimizationIntent);
			} else {
				Logger2.logError("checkBatteryOptimizationsStatus() - Whitelisted", tag);
			}
		}
	}

	/**
	 * check restart of Activity
	 */
	public static boolean handleFinishOrRestart(Intent intent, Context context) {
		// A null intent counts as neither finish nor restart.
		if (intent == null) {
			return false;
		}
		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning("checkIntentForAction : " + intent.toString(), tag);
		}

		// A true result tells the caller the activity should end. The finish extra wins when both
		// extras are set, and restart also launches LauncherActivity before returning true.
		if (intent.getBooleanExtra("finish", false)) {
			return true;
		} else if (intent.getBooleanExtra("restart", false)) {
			Intent gdIntent = new Intent(context, LauncherActivity.class);
			context.startActivity(gdIntent);
			return true;
		}
		return false;
	}

	/**
	 * Treats the argument as seconds since the epoch and multiplies it by 1000 for Date. It then
	 * prints that instant in the default locale's long date style, so 86400 becomes the day after
	 * the epoch.
	 */
	public static String formatDate(long utcTimestamp) {
		Calendar calendar = Calendar.getInstance();
		int offset = TimeZone.getDefault().getOffset(
				calendar.getTimeInMillis());
		calendar.add(Calendar.MILLISECOND, offset);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date date = new Date(utcTimestamp * 1000l);

		return DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
				.format(date);
	}

	/**
	 * Uses the same seconds-to-milliseconds step; the pattern gives the short weekday in
	 * parentheses, then 24-hour time, for example "(Mon) 14:05".
	 */
	public static String formatTimeOfDay(long utcTimestamp) {
		Calendar calendar = Calendar.getInstance();
		int offset = TimeZone.getDefault().getOffset(
				calendar.getTimeInMillis());
		calendar.add(Calendar.MILLISECOND, offset);

		SimpleDateFormat dateFormat = new SimpleDateFormat("(E) HH:mm");
		Date date = new Date(utcTimestamp * 1000l);
		return dateFormat.format(date);
	}

	/**
	 * A LinkProcessException is only logged, and only when error logging is on, so the caller
	 * never sees routing failures.
	 */
	public static void routeDeepLink(Activity activity, Intent intent) {
		try {
			deepLinkRouter.process(activity, intent);
		} catch (LinkProcessException e) {
			if (Logger2.isErrorEnabled())
				Logger2.logException(e, tag);
		}

		intent.hasExtra(tabIdExtra);
	}

	/**
	 * Any stored auth error type counts; only a missing (null) value returns false.
	 */
	public static boolean hasAuthError() {
		String authErrorType =
				(String) PolicyManager.getInstance().getValue(PreferenceKey.AUTH_ERROR_TYPE);
		return authErrorType != null;
	}

	/**
	 * A critical update always counts as a mismatch. Otherwise the latest known version must be
	 * non-null, must differ from the installed versionName, and updates must not be paused.
	 */
	public static boolean isVersionMismatch() {
		if (AppUpdateChecker.isCritical()) {
			return true;
		}

		String v = AppUpdateChecker.getLatestVersion();

		if (AppVariant.brityMessenger && v == null) {
			v = new StringBuffer("0.0.0").append(".0").toString();
		}

		return v != null
				&& !v.equals(AppConfig.versionName)
				&& !AppConfig.isPaused;
	}

	/**
	 * needClearTop picks ExternalBottomNavigationMainActivity over BottomNavigationMainActivity.
	 * Both get CLEAR_TOP and SINGLE_TOP, so an existing instance in the task is reused and the
	 * activities above it are finished.
	 */
	public static Intent makeMainIntent(Context context, boolean needClearTop) {
		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning("makeInent : " + context.getClass().getSimpleName(), tag);
		}

		Intent intent = null;
		if (needClearTop) {
			Logger2.logError("TM_LOG ACTIVITY - ExternalBottomNavigationMainActivity", tag);
			intent = new Intent(context, ExternalBottomNavigationMainActivity.class);
		} else {
			Logger2.logError("TM_LOG ACTIVITY - BottomNavigationMainActivity", tag);
			intent = new Intent(context, BottomNavigationMainActivity.class);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	/**
	 * knox 관련 파일 삭제.
	 */
	public static void deleteKnoxFiles() {
		// Scans only the top level of the public Downloads folder and deletes files whose
		// lowercased names contain the variant's marker. Each variant flag is checked separately,
		// so a build with both flags set removes both kinds. A null listing is skipped, and any
		// exception is logged and swallowed.
		try {
			File[] files = null;
			File file = null;
			String path = null;

			path = Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOWNLOADS)
					.getPath();

			files = new File(path).listFiles();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					file = files[i];
					if ((AppVariant.knoxMessenger  && file.isFile() && file.getName().toLowerCase().contains("knoxmessenger")) ||
						(AppVariant.knoxTeams  && file.isFile() && file.getName().toLowerCase().contains("knoxteams"))){
						Logger2.logError(" Delete : " + file.getName(), tag);
						file.delete();
					}
				}
			}

		} catch (Exception e) {
			Logger2.logError("Delete Exception", tag);
		}
	}
}
