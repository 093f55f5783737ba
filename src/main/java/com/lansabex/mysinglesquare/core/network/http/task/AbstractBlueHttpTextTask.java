/*
 * Base HTTP text task that stands between the transport and concrete subclasses. preRequest makes
 * sure the request has a server address, asking the lifecycle module for server info when it is
 * empty, and then defers to beforeRequest. postRequest inspects the response before passing it to
 * afterRequest. On connection failures it may move the request between primary and secondary
 * servers. On certain 400 faults, on 401 responses or on old-platform authentication IO errors, it
 * starts a deregistration-collision check whose answer reaches a class-wide handler that may wipe
 * local data, refresh a token or raise an expiry notice.
 */
package com.lansabex.mysinglesquare.core.network.http.task;

import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetDeviceDeregCollisResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.IHttpServerWhat;
import com.lansabex.common.network.http.task.ExceptionalHttpTextTask;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import unnamed.ModuleManager;
import unnamed.PreferenceKey;
import unnamed.PolicyManager;
import unnamed.MessagingEvents;
import unnamed.LoggerHolder;
import unnamed.NotificationSettingsApi;
import unnamed.FileLogger;
import unnamed.MigratoryUtils;
import unnamed.ClearAllDataTask;
import unnamed.Logger2;
import unnamed.AppConfig;

abstract public class AbstractBlueHttpTextTask extends
		ExceptionalHttpTextTask<BlueHttpTextRequestEntry, BlueHttpTextResponseEntry> {
	/**
	 * Fetched again from ModuleManager just before each use, so it holds no state between calls.
	 */
	private ILifeCycleModule mLifeCycleModule;

	/**
	 * Throttle window in milliseconds for the expiry-notice path in the handler. Once a time is
	 * stored, another notice is allowed only after more than this much time has passed since it.
	 */
	private static long SKIP_CHECKING_INTERVAL = 10000L; // 10 sec
	/**
	 * These three values serve both as the code passed to getDeviceDeregCollis and as the msg.what
	 * cases the handler switches on, so each must stay distinct and in step with those cases.
	 */
	private static final int HTTP_STATUS_CODE_BAD_REQUEST_CODE=4100;
	private static final int HTTP_STATUS_CODE_UNAUTH_CODE=4101;
    private static final int HTTP_STATUS_CODE_INVALID_GRANT_CODE=4102;
	/**
	 * Compared case-insensitively with the collision status; only this value leads to clearing all
	 * data.
	 */
	private static final String DEREG_MESSENGER = "DEREG_BY_MESSENGER";
	private static final String DEREG_TEAMS = "DEREG_BY_TEAMS";
	
    /**
     * The same object given to the superclass constructor. preRequest reads its server address.
     */
    public BlueHttpTextRequestEntry mHttpEnvelope = null;
		
    public AbstractBlueHttpTextTask(BlueHttpTextRequestEntry blueHttpRequestEntry) {
        super(blueHttpRequestEntry);
        mHttpEnvelope = blueHttpRequestEntry;
    }

    @Override
    public BlueHttpTextResponseEntry createHttpResponseEntryInstance(BlueHttpTextRequestEntry requestEntry) {
        // Each response entry is bound to the request that produced it.
        return new BlueHttpTextResponseEntry(requestEntry);
    }
    
      
    @Override
    public void postRequest(BlueHttpTextResponseEntry httpResponseEntry) throws OperationApplicationException,
            RemoteException, IOException {

		// When the Server header matches this value, all checks are skipped and the response goes
		// straight to afterRequest. A missing header makes String.valueOf return "null", so the
		// comparison simply fails instead of throwing.
		if("ZOOM".equalsIgnoreCase(String.valueOf(httpResponseEntry.getHeaderList().get("Server")))){
			afterRequest(httpResponseEntry);
			return;
		}
				
		
		// Only failed connections are classified here. The branches mostly just log, and the
		// reason exception is read again for each instanceof test.
		if(!httpResponseEntry.isConnectionSuccess()){
			
			if(httpResponseEntry.getReasonException() instanceof InterruptedIOException){
				IHttpServerWhat httpServerWhat = getHttpRequestEntry().getServerWhat();
				 
				if (LoggerHolder.logger.errorLogging) {
		    		LoggerHolder.logger.warning(TAG, "ABHT - connection fail: " + httpServerWhat);
		    	}
			
				// set when the request is moved from the primary to the secondary server
				boolean typeChanged = false;
	            // The server type is toggled only when a secondary exists. From primary it moves
	            // to secondary and sets typeChanged. From the other state it flips back with true
	            // and leaves typeChanged false.
	            if (httpServerWhat.hasSecondary()) {
	                if (httpServerWhat.isPrimaryInHash()) {
	                    if (Logger2.isTraceEnabled()) {
	                        Logger2.logTrace("For task is stopped by timeout, change server type to secondary.", TAG);
	                    }
	                    httpServerWhat.changeSereveType(false);
	                    typeChanged = true;
	                } else {
	                	httpServerWhat.changeSereveType(true);
	                }
	            }
			
	            // The server-info lookup is re-run only when no primary-to-secondary move happened
	            // and the server itself is not the lookup server. For example, a timeout while on
	            // the secondary flips back to the primary and then re-runs the lookup.
	            if (!typeChanged && !httpServerWhat.isGLDServer()) {
	                if (Logger2.isTraceEnabled()) {
	                    Logger2.logTrace("Re-execute GLD task.", TAG);
	                }
	             
	                // Any failure to get the module or to start the lookup is logged and
	                // swallowed, so postRequest still reaches afterRequest.
	                try {
		           		//LifeCycle Module
		       		 mLifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
		       		 mLifeCycleModule.getGLDServerInfo(null, -1, mLifeCycleModule.getEmailId());
		       		 
					} catch (Exception e) {
						if (Logger2.isErrorEnabled()) {
	                        Logger2.logError("AT poR: " + e.toString(), TAG);
	                    }
					}
            }
			
			
			} else if(httpResponseEntry.getReasonException() instanceof ConnectException){
				if (LoggerHolder.logger.errorLogging) {
		    		LoggerHolder.logger.warning(TAG, "ABHT - ConnectException: ");
		    	}
			} else if(httpResponseEntry.getReasonException() instanceof UnknownHostException){
				if (LoggerHolder.logger.errorLogging) {
		    		LoggerHolder.logger.warning(TAG, "ABHT - UnknownHostException: ");
		    	}
			} else if(httpResponseEntry.getReasonException() instanceof SocketTimeoutException){
				if (LoggerHolder.logger.errorLogging) {
		    		LoggerHolder.logger.warning(TAG, "ABHT - SocketTimeoutException: ");
		    	}
			} else {
				/* exception...bad response something... */
				if (LoggerHolder.logger.errorLogging) {
		    		LoggerHolder.logger.warning(TAG, "ABHT - Exception: ");
		    	}
				
				if (Logger2.isTraceEnabled()) {
                    Logger2.logTrace("ABHT - httpResponseEntry.getReasonException()=" + httpResponseEntry.getReasonException(), TAG);
                }
			}
			
		}
		// This check runs whether or not the connection succeeded. A null reason exception fails
		// the instanceof test, so it only applies to IO errors on platform versions below 16.
		int looperSDKVersion = AppConfig.sdkVersion;
		if(looperSDKVersion < 16 &&
				httpResponseEntry.getReasonException() instanceof IOException) {
			/* IOException 1. authentication is null*/
			String s = httpResponseEntry.getReasonException().getMessage();
			// Both words must appear in the message, in any order. A null message skips the
			// collision check but is still trace-logged below.
			if (s != null && s.contains("authentication") && s.contains("null")) {
				Logger2.logError("TM_LOG Token - "+looperSDKVersion, TAG);
				try {
					mLifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
					// The handler and a code are given to the lifecycle module. This path reuses
					// the bad-request code, so its answer takes the 4100 case.
					mLifeCycleModule.getDeviceDeregCollis(httpCallHandler, HTTP_STATUS_CODE_BAD_REQUEST_CODE);
				} catch (Exception ex) {
					if (Logger2.isErrorEnabled()) {
	                    Logger2.logError("AT prR: " + ex.toString(), TAG);
	                }
				}
			}
			if (Logger2.isTraceEnabled()) {
                Logger2.logTrace("IO exception : "+s , TAG);
            }
		}
		// Status checks run after the connection-failure handling, so a response can be logged
		// there and then still be matched here by its status.
		if(httpResponseEntry.getHttpStatus() == 400)
		{
			// The fault code matches either the parsed fault string exactly or anywhere in the
			// text form of the error object. The isEmpty test only guards that text form.
			if("BLUE-999999".equals(httpResponseEntry.getFaultStringCode()) || 
					(httpResponseEntry.getHttpResponseErrorObject() != null 
					&& !String.valueOf(httpResponseEntry.getHttpResponseErrorObject()).isEmpty() 
					&& String.valueOf(httpResponseEntry.getHttpResponseErrorObject()).contains("BLUE-999999")))
			{
				Logger2.logError("TM_LOG User - Not Registered", TAG);
				try {
					mLifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
					mLifeCycleModule.getDeviceDeregCollis(httpCallHandler, HTTP_STATUS_CODE_BAD_REQUEST_CODE);
				} catch (Exception e) {
					if (Logger2.isErrorEnabled()) {
                        Logger2.logError("AT prR: " + e.toString(), TAG);
                    }
				}
				// Returning here means afterRequest is not called for this response, so subclasses
				// never see a not-registered 400. Any other 400 falls through to afterRequest.
				return;
			}
		
		}else if(httpResponseEntry.getHttpStatus() == 401)
		{
			Logger2.logError("TM_LOG User - "+httpResponseEntry.getHttpStatus(), TAG);
			try {
				mLifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
				// Unlike the 400 path, a 401 starts the check and still falls through to
				// afterRequest.
				mLifeCycleModule.getDeviceDeregCollis(httpCallHandler, HTTP_STATUS_CODE_UNAUTH_CODE);
			} catch (Exception e) {
				if (Logger2.isErrorEnabled()) {
                    Logger2.logError("AT prR: " + e.toString(), TAG);
                }
			}
		}
		
        // Reached for every response except the not-registered 400 and the early return on the
        // header match above.
        afterRequest(httpResponseEntry);
    }
    

    
	/**
	 * Built on the main looper, so every case, the throttle and the start of ClearAllDataTask run
	 * on the main thread. Each case casts msg.obj and checks it for null before use. Held by the
	 * class: the queue keeps a response handler only weakly, and a task's own handler went with
	 * the finished task, so the collision check's answer was lost.
	 */
	private static final String CALL_TAG = AbstractBlueHttpTextTask.class.getSimpleName();
	private static final Handler httpCallHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Each case acts only when the check's response connected and its result code is
			// neither ERROR nor NO_REQUEST. Otherwise the message is dropped without any action.
			switch (msg.what) {
				case HTTP_STATUS_CODE_BAD_REQUEST_CODE:
				{
                    BlueHttpTextResponseEntry resEntry = (BlueHttpTextResponseEntry) msg.obj;
                    if (resEntry != null && resEntry.isConnectionSuccess() && (resEntry.getHttpResultCode() != HttpResultCode.ERROR &&
                            resEntry.getHttpResultCode() != HttpResultCode.NO_REQUEST)) {
                        GetDeviceDeregCollisResponseEntry responseEntry = (GetDeviceDeregCollisResponseEntry)
                        		resEntry.getHttpResponseObject();
                        if (responseEntry != null) {
                            Logger2.logWarning("Success to GetDeviceDeregCollisResponseEntry : " + responseEntry.toString(), CALL_TAG);
                        }
                        
                        // Only a SUCCESS carrying the messenger deregistration status clears data.
                        // Any other outcome, including a null response object, posts an empty
                        // marker event instead.
                        if (resEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                        		if (responseEntry != null && responseEntry.collisStatus != null && DEREG_MESSENGER.equalsIgnoreCase(responseEntry.collisStatus)){
								try {
									FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
									fileLogger.writeInfo("TM_LOG", "Do Clear Data");
								} catch (Exception e) {
									Logger2.logError("TM_LOG Do Clear Data Exception", "TM_LOG");
								}

								/* Clear Local Data */
								if( !ClearAllDataTask.isRunning()){
									Logger2.logError("TM_LOG Start clear all data task 3", CALL_TAG);
									ClearAllDataTask clearAllDataTask = new ClearAllDataTask(CommonApplication.getAppContext(), true,
											new ClearAllDataTask.ActivityFinishedListener() {

												@Override
												public void onActivityFinished(boolean isFinished) {
													if(isFinished)
													{
														try {
															Thread.sleep(200);
														} catch (Exception e) {
															Logger2.logError("KillProcess Sleep Exception", CALL_TAG);
														}
														android.os.Process.killProcess(android.os.Process.myPid());
													}
												}
											});
									clearAllDataTask.execute();
								}

                        	} else {
                            MessagingEvents.EmptyMarkerEvent markerEvent = new MessagingEvents.EmptyMarkerEvent();
								MessagingEvents.getSharedHelper().post(markerEvent);
                        }
                    	} 
                        else {
                        		MessagingEvents.EmptyMarkerEvent markerEvent = new MessagingEvents.EmptyMarkerEvent();
								MessagingEvents.getSharedHelper().post(markerEvent);
						}
						}
                    break;
				}
				// Same gate and data-wipe path as the bad-request case, but the break below skips
				// the token or expiry handling only when the wipe path was taken.
				case HTTP_STATUS_CODE_UNAUTH_CODE: {
					BlueHttpTextResponseEntry resEntry = (BlueHttpTextResponseEntry) msg.obj;
                    if (resEntry != null && resEntry.isConnectionSuccess() && (resEntry.getHttpResultCode() != HttpResultCode.ERROR &&
                            resEntry.getHttpResultCode() != HttpResultCode.NO_REQUEST)) {
                        GetDeviceDeregCollisResponseEntry responseEntry = (GetDeviceDeregCollisResponseEntry)
                        		resEntry.getHttpResponseObject();
                        if (responseEntry != null) {
                            Logger2.logWarning("Success to GetDeviceDeregCollisResponseEntry : " + responseEntry.toString(), CALL_TAG);
                        }
                        
                        if (resEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                        		if (responseEntry != null && responseEntry.collisStatus != null && DEREG_MESSENGER.equalsIgnoreCase(responseEntry.collisStatus)){
								try {
									FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
									fileLogger.writeInfo("TM_LOG", "Do Clear Data");
								} catch (Exception e) {
									Logger2.logError("TM_LOG Do Clear Data Exception", "TM_LOG");
								}

								/* Clear Local Data */
								if( !ClearAllDataTask.isRunning()){
									Logger2.logError("TM_LOG Start clear all data task 2", CALL_TAG);
									ClearAllDataTask clearAllDataTask = new ClearAllDataTask(CommonApplication.getAppContext(), true,
											new ClearAllDataTask.ActivityFinishedListener() {

												@Override
												public void onActivityFinished(boolean isFinished) {
													if(isFinished)
													{
														try {
															Thread.sleep(200);
														} catch (Exception e) {
															Logger2.logError("KillProcess Sleep Exception", CALL_TAG);
														}
														android.os.Process.killProcess(android.os.Process.myPid());
													}
												}
											});
									clearAllDataTask.execute();
								}
								break;
                        	}
                    	}

								// With no UI showing, a non-SSO session requests a token refresh.
								// An SSO session, or a null module, takes the throttled
								// expiry-notice path. With the UI visible, a reserved event is
								// posted instead.
								if (!MigratoryUtils.isAppUiVisible()) {
									try {
										final ILifeCycleModule ilifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
										if (ilifeCycleModule != null
												&& !ilifeCycleModule.isSSOMode()) { 
											ilifeCycleModule.requestRefreshToken(
													null, -1);
										}else{
											// The first time through, a stored 0 only records the
											// current time and still shows the notice. For
											// example, if the stored time is 1000, a call at 5000
											// returns early because 5000 is not greater than
											// 11000, while a call at 12000 stores 12000 and
											// updates the panel.
											long currentTime = System.currentTimeMillis();
											long lastReservedEventReceivedTime =(Long) PolicyManager
													.getInstance()
													.getValue(
															PreferenceKey.LAST_EXPIRED_RECEIVED_TIME);
											if (lastReservedEventReceivedTime == 0l) {
												PolicyManager
														.getInstance()
														.putValue(
																PreferenceKey.LAST_EXPIRED_RECEIVED_TIME,
																currentTime);
											} else if (currentTime > (lastReservedEventReceivedTime + SKIP_CHECKING_INTERVAL)) {
												PolicyManager
														.getInstance()
														.putValue(
																PreferenceKey.LAST_EXPIRED_RECEIVED_TIME,
																currentTime);
											} else {
												// This exits handleMessage entirely, so nothing else
												// runs for this message.
												return;
											}
											final NotificationSettingsApi notificationSvc = ModuleManager
													.getInstance().getNotificationModule();

											if (notificationSvc != null) {
												notificationSvc.updateQuickPannelForExpireNotice();
											}
											
										}
									} catch (Exception e) {
										if (Logger2.isErrorEnabled()) {
											Logger2.logError("AT hM: " + e.toString(), CALL_TAG);
										}
									}
									
								}else {
                                MessagingEvents.ReservedEvent rEvent = new MessagingEvents.ReservedEvent();
									MessagingEvents.getSharedHelper().post(rEvent);
									
								}
						}
					
					break;
				}
				// Like the unauthorized case, but with no UI-visibility or SSO test. Unless a wipe
				// starts, it always goes through the same throttle and then the notice update.
				case HTTP_STATUS_CODE_INVALID_GRANT_CODE: {
					BlueHttpTextResponseEntry resEntry = (BlueHttpTextResponseEntry) msg.obj;
                    if (resEntry != null && resEntry.isConnectionSuccess() && (resEntry.getHttpResultCode() != HttpResultCode.ERROR &&
                            resEntry.getHttpResultCode() != HttpResultCode.NO_REQUEST)) {
                        GetDeviceDeregCollisResponseEntry responseEntry = (GetDeviceDeregCollisResponseEntry)
                        		resEntry.getHttpResponseObject();
                        if (responseEntry != null) {
                            Logger2.logWarning("Success to GetDeviceDeregCollisResponseEntry : " + responseEntry.toString(), CALL_TAG);
                        }
                        
                        if (resEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                        		if (responseEntry != null && responseEntry.collisStatus != null && DEREG_MESSENGER.equalsIgnoreCase(responseEntry.collisStatus)){
								try {
									FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
									fileLogger.writeInfo("TM_LOG", "Do Clear Data");
								} catch (Exception e) {
									Logger2.logError("TM_LOG Do Clear Data Exception", "TM_LOG");
								}

								/* Clear Local Data */
								if( !ClearAllDataTask.isRunning()){
									Logger2.logError("TM_LOG Start clear all data task 1", CALL_TAG);
									ClearAllDataTask clearAllDataTask = new ClearAllDataTask(CommonApplication.getAppContext(), true,
											new ClearAllDataTask.ActivityFinishedListener() {

												@Override
												public void onActivityFinished(boolean isFinished) {
													if(isFinished)
													{
														try {
															Thread.sleep(200);
														} catch (Exception e) {
															Logger2.logError("KillProcess Sleep Exception", CALL_TAG);
														}
														android.os.Process.killProcess(android.os.Process.myPid());
													}
												}
											});
									clearAllDataTask.execute();
								}
								break;
                        	}
                    	}

						// The same throttle rule as the unauthorized case applies, and it shares
						// that case's stored timestamp, so a notice shown by either case delays
						// the other.
						long currentTime = System.currentTimeMillis();
						long lastReservedEventReceivedTime =(Long) PolicyManager
								.getInstance()
								.getValue(
										PreferenceKey.LAST_EXPIRED_RECEIVED_TIME);
						if (lastReservedEventReceivedTime == 0l) {
							PolicyManager
									.getInstance()
									.putValue(
											PreferenceKey.LAST_EXPIRED_RECEIVED_TIME,
											currentTime);
						} else if (currentTime > (lastReservedEventReceivedTime + SKIP_CHECKING_INTERVAL)) {
							PolicyManager
									.getInstance()
									.putValue(
											PreferenceKey.LAST_EXPIRED_RECEIVED_TIME,
											currentTime);
						} else {
							return;
						}
						final NotificationSettingsApi notificationSvc = ModuleManager
								.getInstance().getNotificationModule();

						if (notificationSvc != null) {
							notificationSvc.updateQuickPannelForExpireNotice();
						}
						}
					
					break;
				}
				
			}
		}
	};
	

    
	@Override
	public String preRequest() throws IOException, IllegalAccessException,
			NoSuchFieldException, JSONException {
		// TextUtils.isEmpty treats both null and "" as missing. The lookup is only started here,
		// nothing waits for it, and beforeRequest runs right after in the same call.
		if (TextUtils.isEmpty((mHttpEnvelope.getServerWhat()).getServerAddress())) { 
									if (LoggerHolder.logger.debugEnabled) {
		        LoggerHolder.logger.debug(TAG, "Because server address is null, execute provisioning."); 
		    }
			
					try {
			       		 //LifeCycle Module
			       		 mLifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
			       		 mLifeCycleModule.getGLDServerInfo(null, -1, mLifeCycleModule.getEmailId());
				           
					} catch (Exception e) {
						if (Logger2.isErrorEnabled()) {
	                        Logger2.logError("AT prR: " + e.toString(), TAG);
	                    }
					}
		}
		
		// Whatever the subclass returns becomes the result of preRequest.
		return beforeRequest();
	}
	
	  
	/**
	 * Called by postRequest with the response once its own checks are done. Subclasses should
	 * expect it to be skipped for the not-registered 400.
	 */
	public abstract void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) throws OperationApplicationException,
	RemoteException, IOException;
	    
        
	/**
	 * Called at the end of preRequest, after any server-info lookup has been started.
	 */
	abstract public String beforeRequest() throws IOException, IllegalAccessException, NoSuchFieldException, JSONException;
}
