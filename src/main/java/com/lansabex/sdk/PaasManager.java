/*
 * Static entry point that starts the SDK and exposes the core's managers. initApplication must run
 * first. It stores the application context that the service and broadcast methods use, loads the
 * native libraries, registers the singleton host with the core and applies the log settings. The
 * other static getters pass straight through to the core or the channel. The foreground-service
 * helpers act only while the channel service is found running.
 */
package com.lansabex.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.lansabex.cpaas.common.util.Log;
import com.lansabex.sdk.util.PaaSLog;

import java.util.List;

import unnamed.AppLog2;
import unnamed.AudioCallEngine;
import unnamed.BackgroundCache;
import unnamed.CPaasCore;
import unnamed.CallEngine;
import unnamed.CallService;
import unnamed.MessageSender;
import unnamed.ScreenCaptureController;
import unnamed.ScreenShareApi;
import unnamed.SharedConfig;
import unnamed.VideoChannelHost;

public class PaasManager implements VideoChannelHost {

	public static final String TAG = "[PaasManager]";

	public static void clearDiagramList() {
		CPaasCore.releaseCore();
	}

	/**
	 * Turns off only the core's log config; the static PaaSLog flags set by setLog keep their
	 * values.
	 */
	public static void destroyApplication() {
		logI("onTerminate()");
		setLogConfig(false, false);
	}

	public static CallEngine getBizLogicAdaptor() {
		return CPaasCore.getBizLogic();
	}

	public static ChannelInterface getChannel() {
		return Channel.getInstance();
	}

	public static CallService getConferenceManager() {
		return CPaasCore.getCallService();
	}

	public static MessageSender getContentsManager() {
		return CPaasCore.getSecondaryManager();
	}

	/**
	 * Both config lookups pass the key to the core unchanged; Participant uses getDec to fill in
	 * its looked-up actor id.
	 */
	public static String getDec(String paramString) {
		return CPaasCore.getConfigString(paramString);
	}

	public static String getEnc(String paramString) {
		return CPaasCore.getConfigValue(paramString);
	}

	public static List<String> getIcList() {
		return CPaasCore.getConfigKeys();
	}

	/**
	 * Returns the same holder instance that initApplication registers with the core as its host.
	 */
	public static VideoChannelHost getInstance() {
		return PaasManagerHolder.INSTANCE;
	}

	public static ScreenCaptureController getScreenCapturer() {
		return CPaasCore.getScreenCaptureController();
	}

	public static ScreenShareApi getScreenShareManager() {
		return CPaasCore.getMediaManager();
	}

	public static String getVersionCode() {
		return CPaasCore.getBuildNumber();
	}

	public static String getVersionName() {
		return CPaasCore.getVersionName();
	}

	public static AudioCallEngine getVoipManager() {
		return CPaasCore.getChannelSession();
	}

	/**
	 * Shortcut with both console and file logging turned on.
	 */
	public static void initApplication(Application application) {
		initApplication(application, true, true);
	}

	/**
	 * @return 'boolean' value indicating whether 'ChannelService' is running or not
	 */

	public static boolean isChannelServiceRunning() {
		// mContext must already be set by initApplication.
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		if (null == am)
			return false;

		boolean isAlive = false;

		/** 현재 service가 Active 되어 있는 경우 true, 아닌경우 false **/
		List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(10000);

		// Looks for the first running service whose class is ChannelService. A pid of 0 counts as
		// not alive; otherwise the started flag decides. If nothing matches, the result stays
		// false.
		for (int i = 0; i < rs.size(); i++) {
			ActivityManager.RunningServiceInfo rsi = rs.get(i);

			if (rsi.service.getClassName().equals(ChannelService.class.getName())) {

				if (rsi.pid == 0) {
					isAlive = false;
				} else {
					isAlive = rsi.started;
				}
				break;
			}
		}

		return isAlive;
	}

	public static boolean isManagerAlive() {
		return CPaasCore.isInitialized();
	}

	private static void logI(String paramString) {
		PaaSLog.i("[PaasManager]" + paramString);
	}

	/**
	 * The drawing version is stored as the core's log tag; initApplication sets it to an empty
	 * string.
	 */
	public static void setDrawingVersion(String tag) {
		CPaasCore.setLogTag(tag);
	}

	/**
	 * Only sets the static flags, and AppLog2 follows the console flag. The core's own config is
	 * not changed here, which is why initApplication calls setLogConfig afterwards.
	 */
	public static void setLog(boolean enablePaasLog, boolean enablePaasFileLog) {
		PaaSLog.enablePaasLog = enablePaasLog;
		PaaSLog.enablePaasFileLog = enablePaasFileLog;
		AppLog2.enable = PaaSLog.enablePaasLog;
	}

	public static void setLogConfig(boolean logEnable, boolean write2File) {
		CPaasCore.setLogConfig(logEnable, write2File);
	}

	public static void startService() {
		Intent serviceIntent = new Intent(mContext, ChannelService.class);
		mContext.startService(serviceIntent);
	}

	/**
	 * Sends <b>Notification Info</b> data by BroadCast for displaying Notification with initialized
	 * ones
	 * 
	 * Notification 자체를 생성해서 넘겨줌.
	 * 
	 * @param id - Notification Id
	 * @param notification - Notification View
	 */
	public static void startServiceWithNotification(int id, Notification notification) {
		PaaSLog.d("startServiceWithNotification() :: " + notification);

		// Nothing is sent unless the channel service is running, so calling this before
		// startService does nothing. An id of 0 or a null notification is left out of the intent,
		// and only receivers holding the channel permission get the broadcast.
		if (isChannelServiceRunning()) {
			Intent intent = new Intent();

			if (id != 0) {
				intent.putExtra("INTENT_NOTIFICATION_ID", id);
			}
			if (null != notification) {
				intent.putExtra("INTENT_NOTIFICATION_VIEW", notification);
			}

			intent.setAction("START_FOREGROUND_SERVICE");

			mContext.sendBroadcast(intent, ChannelService.getChannelPermission());
		}
	}

	public static void stopForegroundService(boolean bRemove) {
		PaaSLog.d("stopForegroundService()");

		// The remove flag is always put in the intent; as with the start broadcast, nothing is
		// sent while the service is not running.
		if (isChannelServiceRunning()) {
			Intent intent = new Intent();
			intent.putExtra("INTENT_NOTIFICATION_REMOVE", bRemove);
			intent.setAction("STOP_FOREGROUND_SERVICE");
			mContext.sendBroadcast(intent, ChannelService.getChannelPermission());
		}
	}

	/**
	 * Clears both static flags and the core config in one call, undoing setLog and setLogConfig
	 * together.
	 */
	public static void stopLog() {
		PaaSLog.enablePaasLog = false;
		PaaSLog.enablePaasFileLog = false;
		AppLog2.enable = PaaSLog.enablePaasLog;
		setLogConfig(false, false);
	}

	/**
	 * Static and set only in initApplication, so every method here shares this one application
	 * context.
	 */
	public static Context mContext;

	public static Application mApplication;

	private PaasManager() {
	}

	public Context getContext() {
		return mContext;
	}

	public int getVideoResolution() {
		return getChannel().getVideoService().getVideoResolution();
	}

	/**
	 * The same flag controls both console and file logging.
	 */
	public static void initApplication(Application application, boolean enablePaasLog) {
		initApplication(application, enablePaasLog, enablePaasLog);
	}

	public static void initApplication(Application application, boolean enablePaasLog, boolean enablePaasFileLog) {

		// The context is stored first because later steps and the service helpers read it.
		mContext = application.getApplicationContext();
		mApplication = application;
		
		// The libraries load in this order before the core is given its host. If a library cannot
		// be found, System.loadLibrary throws UnsatisfiedLinkError and initialization stops before
		// the core is set up.
		System.loadLibrary("openh264");
		System.loadLibrary("webrtc-mediaengine-vc");
		System.loadLibrary("stlport_shared");
		System.loadLibrary("nq_tcpmodule");
		System.loadLibrary("vcjni");		
		
		CPaasCore.setHostInterface(PaasManagerHolder.INSTANCE);

		logI("initApplication()");
		Log.setVersionInfo(application);

		SharedConfig.defaultSize = BackgroundCache.getDefaultSize(mContext);

		setDrawingVersion("");

		setLog(enablePaasLog, enablePaasFileLog);

		// Reads back the flags that setLog just set, so the core's log config matches the console
		// and file choices.
		setLogConfig(PaaSLog.enablePaasLog, PaaSLog.enablePaasFileLog);
	}

	@Override
	public void stopChannelService() {
		// Stops the service only when the scan finds it running.
		if (isChannelServiceRunning()) {
			mContext.stopService(new Intent(mContext, ChannelService.class));
		}
	}

	/**
	 * Holder idiom: INSTANCE is built when this class is first used, and the class loader makes
	 * sure it is built only once.
	 */
	public static class PaasManagerHolder {
		public static final PaasManager INSTANCE = new PaasManager();

		private PaasManagerHolder() {
		}
	}

	
}
