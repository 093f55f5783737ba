/*
 * Base for text HTTP tasks that wraps the subclass hooks with server and session handling around
 * each request. Before the request it makes sure the target server has an address, starting a GLD
 * lookup through the lifecycle module when it does not, then defers to beforeRequest. After the
 * request it handles interrupted connections by flipping the cached server side or refreshing GLD
 * info. It answers authentication and device status codes by posting bus events or refreshing
 * tokens. Last, it passes the response to afterRequest unless a status branch returns first.
 */
package com.lansabex.teams.core.network.http.task;

import android.os.Build;
import android.text.TextUtils;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.IHttpServerWhat;
import com.lansabex.common.network.http.task.ExceptionalHttpTextTask;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import unnamed.EncryptedPrefs;
import unnamed.AppConfig;
import unnamed.AppUtil;
import unnamed.NotificationController;
import unnamed.MessageEvents;
import unnamed.LoggerHolder;
import unnamed.Logger4;
import unnamed.PolicyKey;
import unnamed.TeamsPolicyProvider;
import unnamed.ModuleRegistry;

public abstract class AbstractTeamsBlueHttpTextTask extends ExceptionalHttpTextTask<BlueHttpTextRequestEntry, BlueHttpTextResponseEntry> {
	
	/**
	 * The same object passed to the superclass; preRequest reads the target server from it.
	 */
	public BlueHttpTextRequestEntry mHttpEnvelope = null;
	private ITeamsLifeCycleModule mLifeCycleModule;
    /**
     * Minimum gap between two handled background 401 responses in SSO mode, compared against the
     * time stored under LAST_EXPIRED_RECEIVED_TIME.
     */
    private static long SKIP_CHECKING_INTERVAL = 10000; // ms

	
	public AbstractTeamsBlueHttpTextTask(BlueHttpTextRequestEntry httpTextRequestEntry) {
		super(httpTextRequestEntry);
		mHttpEnvelope = httpTextRequestEntry;
	}
	
	public abstract void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) throws IOException;
	public abstract String beforeRequest() throws IOException, IllegalAccessException, NoSuchFieldException, JSONException;

	@Override
	public BlueHttpTextResponseEntry createHttpResponseEntryInstance(BlueHttpTextRequestEntry requestEntry) {
		return new BlueHttpTextResponseEntry(requestEntry);
	}

	@Override
	public String preRequest() throws IOException, IllegalAccessException, NoSuchFieldException, JSONException {

		// Resolving the address also caches a composer for this server kind, so later failover
		// switches apply to it.
		String serverAddress = mHttpEnvelope.getServerWhat().getServerAddress();
		if (TextUtils.isEmpty(serverAddress)) {
			if (LoggerHolder.logger.debugEnabled)
				LoggerHolder.logger.debug(TAG, "Because server address is null, execute provisioning.");
			// The GLD lookup's failure is only logged; beforeRequest runs whether or not the
			// lookup succeeded.
			try {
				mLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
				mLifeCycleModule.getGLDServerInfo(null, -1, mLifeCycleModule.getEmailId());
			} catch (Exception e) {
				if (Logger4.isErrorEnabled())
					Logger4.logError("AT prR: " + e.toString(), TAG);
			}
		}
		return beforeRequest();
	}

	@Override
	public void postRequest(BlueHttpTextResponseEntry httpResponseEntry) throws IOException {
		// Set only when this task moved a server from primary to secondary; while it stays false
		// after an interrupted connection, a GLD refresh follows for servers other than GLD.
		boolean retried = false;
		if (!httpResponseEntry.isConnectionSuccess()) {
			if (httpResponseEntry.getReasonException() instanceof InterruptedIOException) {
				IHttpServerWhat serverWhat = getHttpRequestEntry().getServerWhat();
				if (LoggerHolder.logger.errorLogging)
					LoggerHolder.logger.warning(TAG, "ABHT - connection fail: "+serverWhat);
				// Failover alternates sides: a failure on primary moves to secondary, and a
				// failure on secondary moves back to primary and, since retried stays false, also
				// refreshes GLD info. Servers without a secondary go straight to the GLD refresh.
				if (serverWhat.hasSecondary()) {
					boolean isPrimary = serverWhat.isPrimaryInHash();
					if (isPrimary) {
						if (Logger4.isTraceEnabled())
							Logger4.logTrace("For task is stopped by timeout, change server type to secondary.", TAG);
						serverWhat.changeSereveType(false);
						retried = true;
					} else {
						serverWhat.changeSereveType(true);
						retried = false;
					}
				}
				if (!retried) {
					// A failure on the GLD server itself does not start another GLD lookup.
					if (serverWhat.isGLDServer() == false) {
						if (Logger4.isTraceEnabled())
							Logger4.logTrace("Re-execute GLD task.", TAG);
						try {
							mLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
							mLifeCycleModule.getGLDServerInfo(null, -1, mLifeCycleModule.getEmailId());
						} catch (Exception e) {
							if (Logger4.isErrorEnabled())
								Logger4.logError("AT poR: " + e.toString(), TAG);
						}
					}
				}
			} else if (httpResponseEntry.getReasonException() instanceof ConnectException) {
				if (LoggerHolder.logger.errorLogging)
					LoggerHolder.logger.warning(TAG, "ABHT - ConnectException: ");
			} else if (httpResponseEntry.getReasonException() instanceof UnknownHostException) {
				if (LoggerHolder.logger.errorLogging)
					LoggerHolder.logger.warning(TAG, "ABHT - UnknownHostException: ");
			} else if (httpResponseEntry.getReasonException() instanceof SocketTimeoutException) {
				if (LoggerHolder.logger.errorLogging)
					LoggerHolder.logger.warning(TAG, "ABHT - SocketTimeoutException: ");
			} else {
				if (LoggerHolder.logger.errorLogging)
					LoggerHolder.logger.warning(TAG, "ABHT - Exception: ");
				if(Logger4.isTraceEnabled()) Logger4.logTrace("ABHT - httpResponseEntry.getReasonException()=" + httpResponseEntry.getReasonException(), TAG);
			}
		}
			// Runs for every response, not only failed connections: below API 16, an IOException
			// whose message mentions both "authentication" and "null" is treated as a lost token
			// and logs the user out.
			if (AppConfig.sdkVersion < Build.VERSION_CODES.JELLY_BEAN ) {
				if(httpResponseEntry.getReasonException() instanceof IOException) {
					String errorMsg = httpResponseEntry.getReasonException().getMessage();
					if(errorMsg != null) {
						if(errorMsg.contains("authentication") && errorMsg.contains("null")){
							Logger4.logError("TM_LOG Token - " + AppConfig.sdkVersion, TAG);
							MessageEvents.LogoutEvent logout = new MessageEvents.LogoutEvent();
							MessageEvents.getEventBus().post(logout);
						}
					}
					if(Logger4.isTraceEnabled()) Logger4.logTrace("IO exception : " + errorMsg, TAG);
				}
			}
		// Status 400 with fault code BLUE-999999 posts UserUnauthorizedEvent and returns without
		// calling afterRequest; other 400 responses fall through.
		if(httpResponseEntry.getHttpStatus() == 400){
			if("BLUE-999999".equals(httpResponseEntry.getFaultStringCode())) {
				Logger4.logError("TM_LOG User - Not Registered", TAG);
				MessageEvents.UserUnauthorizedEvent userNot = new MessageEvents.UserUnauthorizedEvent();
				MessageEvents.getEventBus().post(userNot);
				return;
			}
		}else if(httpResponseEntry.getHttpStatus() == 401){
			Logger4.logError("TM_LOG User - " + httpResponseEntry.getHttpStatus(), TAG);
			// With the UI visible the user is logged out; in the background a non-SSO session
			// refreshes its token, while SSO mode or a missing lifecycle module only updates the
			// expiry notice.
			if(AppUtil.isUiVisible()) {
				MessageEvents.LogoutEvent logout = new MessageEvents.LogoutEvent();
				MessageEvents.getEventBus().post(logout);
			}else{
				try {
					ITeamsLifeCycleModule lifeCycle = ModuleRegistry.getInstance().getLifecycleModule();
					if(lifeCycle != null && ! lifeCycle.isSSOMode()){
						lifeCycle.requestRefreshToken(null,-1);
					}else{
						// 1. get current time
						long currentTime = System.currentTimeMillis();
						
						// The stored value is cast to Long, and 0 means no earlier 401 was seen.
						// For example, with a stored 1000 ms and now 9000 ms, 9000 > 11000 is
						// false, so the method returns. At 12000 ms the new time is stored and the
						// notice is updated.
						EncryptedPrefs cPrefs = TeamsPolicyProvider.getInstance();
						PolicyKey mPolicy = PolicyKey.LAST_EXPIRED_RECEIVED_TIME;
						// 2. get previous time
						long previousTime = (Long) cPrefs.getValue(mPolicy);

						// 3. set current time
						if (previousTime == 0) {
							TeamsPolicyProvider.getInstance().setValue(mPolicy, currentTime);
						} else {
							// if time diff is smaller than SKIP_CHECKING_INTERVAL(10 secs), skip request.
							if( currentTime > previousTime + SKIP_CHECKING_INTERVAL ) {
								TeamsPolicyProvider.getInstance().setValue(mPolicy, currentTime);
							} else {
								// Returning here skips afterRequest for throttled 401 responses.
								return;
							}
						}
						final NotificationController mModule = ModuleRegistry.getInstance().getNotificationModule();
						if (mModule != null) {
							mModule.updateQuickPannelForExpireNotice();
						}
					}
				} catch (Exception e) {
					if (Logger4.isErrorEnabled())
						Logger4.logError("AT 401: " + e.toString(), TAG);
				}
			}
		}else if(httpResponseEntry.getHttpStatus() == 404){
			// when get response Exception & have value
			// have value when "DEVICE_ID" to "DeviceID Does Not Exist"
			if(httpResponseEntry.getHttpResponseErrorObject().toString().contains("DeviceID Does Not Exist") ||
					httpResponseEntry.getHttpResponseErrorObject().toString().contains("DEVICE_ID")){

				// Reached only for 404 responses whose error object text contains "DeviceID Does
				// Not Exist" or "DEVICE_ID"; the error object is read for every 404, so it must be
				// non-null then.
				Logger4.logError("TM_LOG User - " + httpResponseEntry.getHttpStatus(), TAG);
				MessageEvents.DeviceDeregisteredEvent device = new MessageEvents.DeviceDeregisteredEvent();
				MessageEvents.getEventBus().post(device);

			}

		}
		// This is reached for every response except the two early returns above. Exceptions in the
		// background 401 path are caught and logged, so it is still reached after them.
		afterRequest(httpResponseEntry);
	}
}
