/*
 * Reacts to two SSO agent broadcasts. A logout broadcast starts a chain driven by the main-looper
 * handler. First it reports the mobile install status with reply code 14; the 14 branch then
 * deregisters the device with reply code 13; the 13 branch clears all data and then restarts or
 * kills the app. A password-change broadcast copies the agent's lock password into security
 * preferences. After five or more lock errors, or when the forgot flag is set, it also resets the
 * lock to password style and restarts the app. Module references are cached in fields across these
 * steps.
 */
package com.lansabex.mysinglesquare.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.global.MainApplication;

import unnamed.ConfigKey;
import unnamed.ClearAllDataTask;
import unnamed.ContactService;
import unnamed.FileLogger;
import unnamed.Logger2;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ProfileRestoreHelper;
import unnamed.SecurityPreferences2;
import unnamed.SsoAgentManager;
import unnamed.SsoDataSource;
import unnamed.SsoKey;

public class SSOAgentReceiver extends BroadcastReceiver
{
	private ContactService presenceService;
    private ILifeCycleModule lifeCycleModule;

	/**
	 * Bound to the main looper, so the install-status and deregister callbacks are handled on the
	 * main thread. Messages with any other what value are ignored.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			case 13:
				//LifeCycle Deregister Callback

				Logger2.logError("TM_LOG_SSO - REQUEST_DEREGISTER_DEVICE", "SSOAgentReceiver");

                // Prevents a second clear from starting while one is already running; in that case
                // message 13 does nothing.
                if (!ClearAllDataTask.isRunning())
                {
                    Logger2.logError("TM_LOG_SSO - ClearAllDataTask is not clearing", "SSOAgentReceiver");
                    new ClearAllDataTask(CommonApplication.getAppContext(), new ClearAllDataTask.ActivityFinishedListener()
                    {
                        @Override
                        public void onActivityFinished(boolean result)
                        {
                            try
                            {
                                FileLogger fl = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                                fl.writeInfo("SSOAgentReceiver", "TM_LOG_SSO ACTION_NOTI_LOGOUT - end");
                                // Any state other than BACKGROUND restarts the app with a toast.
                                // In the background, all activities are finished and the process
                                // is killed without a restart.
                                if (!(GlobalApplication.appState.get() == GlobalApplication.AppForegroundState.BACKGROUND))
                                {
                                    ProfileRestoreHelper.killAndStartAppWithToast(CommonApplication.getAppContext(), null);
                                }
                                else
                                {
                                    Logger2.logError("TM_LOG_SSO - finish", "SSOAgentReceiver");
                                    MainApplication.finishAllActivities();
                                    ProfileRestoreHelper.killAppProcess();
                                }
                            }
                            catch (Exception s)
                            {
                                Logger2.logError("TM_LOG_SSO - Receiver - End Exception", "SSOAgentReceiver");
                            }
                        }

                    }).execute();
                }
				break;
			 case 14:
				 // Mobile install status changed; deregister this device next

				 Logger2.logError("Logout - presence mobile set off", "SSOAgentReceiver");
				 try
				 {
					 FileLogger fl = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
					 fl.writeInfo("CAD","Setting Logout - presence mobile set off");
				 }
				 catch (Exception e)
				 {
				 	Logger2.logError("CAD Exception", "CAD");
				 }
				 if(lifeCycleModule == null)
				 {
				 	lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
				 }
				 // The deregister call receives an array holding only the current device id and
				 // answers through this same handler with code 13, which continues the chain.
				 long LongARR[] = {lifeCycleModule.getDeviceId()};
         		 lifeCycleModule.deregisterDevice(handler, 13, LongARR);
				 break;
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (context != null && intent != null)
		{
			final String action = intent.getAction();

            Logger2.logError("TM_LOG_SSO - Receiver - " + action,"SSOAgentReceiver");

			if ("com.lansabex.sso.agent.ACTION_NOTI_LOGOUT".equals(action))
			{
				try
				{
					Logger2.logError("TM_LOG_SSO - Logout", "SSOAgentReceiver");
					FileLogger fl = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
					fl.writeInfo("SSOAgentReceiver", "TM_LOG_SSO ACTION_NOTI_LOGOUT - start");
				}
				catch (Exception e)
				{
					Logger2.logError("TM_LOG_SSO - Receiver - Start Exception", "SSOAgentReceiver");
				}

				try
				{

				    if(lifeCycleModule == null)
                    {
                        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                    }


				}catch (Exception e)
				{
					Logger2.logError(e.toString(), "mLifeCycleModule Exception");
				}

                //통합 계정 로그인 일 때
                if((Boolean)PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INDIVIDUAL_LOGIN)) return;

				if (presenceService == null)
				{
					presenceService = ModuleManager.getInstance().getBuddyModule();
				}

				// Without a lifecycle module there is no device id, so the chain is not started.
				if (lifeCycleModule == null)
				{
					Logger2.logError("TM_LOG_SSO - LifeCycleModule unavailable", "SSOAgentReceiver");
					return;
				}

				String deviceIdStr = lifeCycleModule.getDeviceId() + "";

				// A device id of 0 skips the whole chain; any other id, turned into its decimal
				// string, is reported with reply code 14.
				if (deviceIdStr != null && !deviceIdStr.equals("0"))
				{
					presenceService.modifyMobileInstallStatus(handler, 14, 0, deviceIdStr);
				}
			}
			else if ("com.lansabex.sso.agent.ACTION_PASS_CHANGE".equals(action))
			{
				try
				{
					Logger2.logError("TM_LOG_SSO - Change", "SSOAgentReceiver");
					FileLogger fl = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
					fl.writeInfo("SSOAgentReceiver","TM_LOG_SSO ACTION_PASS_CHANGE - start");
				}
				catch (Exception e)
				{
					Logger2.logError("TM_LOG_SSO - Receiver - Start Exception", "SSOAgentReceiver");
				}

				try
				{
					String lockPassword = SsoAgentManager.getInstance().requestLockPassword();

					// An empty or null password from the agent leaves every lock setting
					// untouched.
					if (TextUtils.isEmpty(lockPassword))
					{
						return;
					}
					
					SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_LOCK_PASSWORD, lockPassword);
					SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_LOCK_ENABLE, true);

					int lockType = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.SCREEN_LOCK_STYLE);

					Logger2.logError("TM_LOG_SSO - Receiver - Lock Type : " + lockType, "SSOAgentReceiver");
					
					// Only lock style 1 also takes the agent password as the lock password right
					// away.
					if (lockType == 1)
					{
						SecurityPreferences2.getInstance().putValue(ConfigKey.LOCK_PASSWORD, lockPassword);
					}

					int lockCount = (Integer) SecurityPreferences2.getInstance().getValue(ConfigKey.LOCK_ERROR_COUNT);
					boolean isForgot = (Boolean) SsoDataSource.getInstance().getValue(SsoKey.SSO_PRESS_FORGOT);

					Logger2.logError("TM_LOG_SSO - Receiver - Error : " + lockCount + ", Forgot : " + isForgot, "SSOAgentReceiver");
					
					// For example, an error count of 4 with the forgot flag false changes nothing
					// further. A count of 5 forces password style, stores the password, records
					// elapsedRealtime as the leave time, resets the count and the flag, and then
					// restarts the app.
					if (lockCount >= 5 || isForgot)
					{
						PolicyManager.getInstance().putValue(ConfigKey.LOCK_FORCE_SETTING, true);
						PolicyManager.getInstance().putValue(PreferenceKey.SCREEN_LOCK_STYLE, 1); //디폴트로 비밀번호 방식으로 변경

						
						SecurityPreferences2.getInstance().putValue(ConfigKey.LOCK_PASSWORD, lockPassword);
						SecurityPreferences2.getInstance().putValue(ConfigKey.LOCK_LEAVE_TIME, SystemClock.elapsedRealtime());
						SecurityPreferences2.getInstance().putValue(ConfigKey.LOCK_ERROR_COUNT, 0);
						SsoDataSource.getInstance().putValue(SsoKey.SSO_PRESS_FORGOT, false);
						
						ProfileRestoreHelper.killAndStartAppWithToast(CommonApplication.getAppContext(), null);
					}
				}
				catch (Exception e)
				{
					Logger2.logError("TM_LOG_SSO - Receiver - Exception", "SSOAgentReceiver");
				}
			}
			else
			{
				Logger2.logError("TM_LOG_SSO - No Action", "SSOAgentReceiver");
			}
		}
	}
}
