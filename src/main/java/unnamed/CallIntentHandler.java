/*
 * Processes an Intent whose action is only logged: once a lifecycle module is available, it sends
 * bus message 20064 unless CallEventListener reports a disconnected state, logging before and
 * after.
 */
package unnamed;

import android.content.Intent;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.call.CallEventListener;

public class CallIntentHandler {
	public final Intent intent;
	public static final String TAG = "du6";
	public ILifeCycleModule lifeCycleModule;

	public CallIntentHandler(Intent intent) {
		super();
		this.intent = intent;
	}

	public void handle() {
		TestLog.logDebug("VChatCallHandler::handle()::action:" + this.intent
				.getAction(), TAG);
		// Fetched again on every handle() call; when it is null, nothing is sent and only the info
		// line is logged.
		this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
		if (this.lifeCycleModule == null) {
			TestLog.logInfo(
			"VChatCallHandler::handle()::lifecycleModule is null", TAG);
			return;
		}

		if (!CallEventListener.getInstance().isDisconnectedState()) {
			MessageBus.send(20064);
		}

		TestLog.logDebug(
				"VChatCallHandler::handle() [END]::action:" + this.intent
						.getAction(), TAG);
	}
}
