/*
 * Routes API broadcasts sent inside this app to the messaging client held by the service.
 * onReceive drops null intents, intents addressed to another package, intents without extras and
 * intents without an operation extra, and logs each drop to both logcat and the service's event
 * log. It then matches the operation string against fixed constants, passing subscribe,
 * unsubscribe and publish to private helpers and handling ping, reconnect and stop inline.
 * Subscribe and unsubscribe first change and save the shared ConfigPreferences and only then
 * forward to the client, so a subject change is stored even when no client exists yet.
 */
package com.sylador.client.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sylador.client.ClientFacade;
import com.sylador.client.MessageUtils;
import com.sylador.client.SylaDorApplication;
import com.sylador.client.SylaDorField;
import com.sylador.client.SylaDorMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApiBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Supplies the client, the service state, the event log and status notifications.
	 */
	private final SylaDorService syladorService;
	/**
	 * Shared with the service; subject changes made here are committed to storage through it.
	 */
	private final ConfigPreferences configPreferences;

	public ApiBroadcastReceiver(SylaDorService syladorService, ConfigPreferences configPreferences) {
		this.syladorService = syladorService;
		this.configPreferences = configPreferences;
	}

	/**
	 * Builds a message from the extras and hands it to the client, or reports a failure; a null
	 * client counts as a failure.
	 */
	private void publish(Bundle bundle, ClientFacade client) {
		String subject = bundle.getString("action_param_subject");
		String content = bundle.getString("action_param_content");
		String closure = bundle.getString("action_param_closure");
		String replyToSubject = bundle.getString("action_param_reply_to_subject");

		List<SylaDorField> fields = new ArrayList<SylaDorField>();
		String[] names = bundle.getStringArray("action_param_field_name");
		String[] values = bundle.getStringArray("action_param_field_value");
		// Names and values are paired by index; if either array is missing or their lengths differ
		// (e.g. 2 names, 3 values), every field is dropped and the message is still sent without
		// fields.
		if (names != null && values != null && names.length == values.length) {
			for (int i = 0; i < names.length; i++) {
				SylaDorField field = new SylaDorField(names[i], values[i]);
				fields.add(field);
			}
		}

		// Rejected when the subject is null, empty or fails the subject pattern, the content is
		// null (empty content passes), there is no client, or a reply-to subject is present but
		// fails the pattern; a null reply-to is accepted.
		if (subject == null || subject.length() == 0 || !MessageUtils.matchesSubjectPattern(subject) || content == null
				|| client == null || (replyToSubject != null && !MessageUtils.matchesSubjectPattern(replyToSubject))) {
			// A failure is reported only when the caller gave a non-empty closure, which is passed
			// back in the notification; otherwise the rejection is silent.
			if (closure != null && closure.length() > 0)
				syladorService.notifyStatus("NOTIFY_PUBLISH_FAILED", closure);
		} else {
			SylaDorMessage msg = new SylaDorMessage(subject, content, fields, closure);
			msg.setReplyToSubject(replyToSubject);
			client.publish(msg);
		}
	}

	/**
	 * The stored set is a TreeSet, so repeated subjects collapse there, while the client receives
	 * the raw list including any repeats.
	 */
	private void subscribe(Bundle bundle, ClientFacade client, Context context) {
		String[] subjects = bundle.getStringArray("action_param_subjects");
		if (subjects != null) {
			List<String> subjectList = Arrays.asList(subjects);
			configPreferences.subscribeSubjects(subjectList);
			// Saving commits synchronously before the client is told, so the stored subjects are
			// in place even if the client call fails.
			configPreferences.save(context.getApplicationContext());

			if (client != null)
				client.subscribe(subjectList);
		}
	}

	/**
	 * Mirrors subscribe: removes the subjects from the stored set, saves, then forwards; subjects
	 * not currently stored are ignored by the set.
	 */
	private void unsubscribe(Bundle bundle, ClientFacade client, Context context) {
		String[] subjects = bundle.getStringArray("action_param_subjects");
		if (subjects != null) {
			List<String> subjectList = Arrays.asList(subjects);
			configPreferences.unsubscribeSubjects(subjectList);
			configPreferences.save(context.getApplicationContext());

			if (client != null)
				client.unsubscribe(subjectList);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null) {
			Log.i(SylaDorService.LOG_TAG, "apiBroadcastReceiver.onReceive, got a null intent, thread = " + MessageUtils.getThreadInfo());
			syladorService.getLogEvents().log("apiBroadcastReceiver.onReceive", "got a null intent, thread = " + MessageUtils.getThreadInfo());
			return;
		}

		// Only explicitly targeted broadcasts are handled; an intent with no package gives null
		// here and is ignored as coming from another application.
		String packageName = intent.getPackage();
		if (!context.getPackageName().equals(packageName)) {
			Log.i(SylaDorService.LOG_TAG, "apiBroadcastReceiver.onReceive, got an api message from another application (ignore) with package=" + packageName);
			syladorService.getLogEvents().log("apiBroadcastReceiver.onReceive", "got an api message from another application (ignore) with package=" + packageName);
			return;
		}

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			Log.i(SylaDorService.LOG_TAG, "apiBroadcastReceiver.onReceive, got an api message with a null bundle, thread = " + MessageUtils.getThreadInfo());
			syladorService.getLogEvents().log("apiBroadcastReceiver.onReceive", "got an api message with a null bundle, thread = " + MessageUtils.getThreadInfo());
			return;
		}

		// The operation travels as an extra, not as the intent's action.
		String action = bundle.getString("action_param_operation");

		if (action == null) {
			Log.i(SylaDorService.LOG_TAG, "apiBroadcastReceiver.onReceive, got an api message with a null action, thread = " + MessageUtils.getThreadInfo());
			syladorService.getLogEvents().log("apiBroadcastReceiver.onReceive", "got an api message with a null action, thread = " + MessageUtils.getThreadInfo());
			return;
		}

		Log.i(SylaDorService.LOG_TAG, "apiBroadcastReceiver.onReceive, got an api message with action = " + action + ", client = " + SylaDorApplication.API_VERSION);
		syladorService.getLogEvents().log("apiBroadcastReceiver.onReceive", "got an api message with action = " + action + ", client = " + SylaDorApplication.API_VERSION);

		// Get the sylador client
		ClientFacade client = syladorService.getSylaDorClient();
		// A missing client is only logged; each operation below checks for it, so subscribe and
		// unsubscribe still persist and publish can still report a failure.
		if (client == null) {
			Log.i(SylaDorService.LOG_TAG, "apiBroadcastReceiver.onReceive, the syladorClient object is null, thread = " + MessageUtils.getThreadInfo());
			syladorService.getLogEvents().log("apiBroadcastReceiver.onReceive", "the syladorClient object is null, thread = " + MessageUtils.getThreadInfo());
		}


		// ACTION: subscribe
		if("action_subscribe".equals(action))
			subscribe(bundle, client, context);

		// ACTION: unsubscribe
		if("action_unsubscribe".equals(action))
			unsubscribe(bundle, client, context);

		// ACTION: publish
		if("action_publish".equals(action))
			publish(bundle, client);

		// ACTION: ping
		if ("action_ping".equals(action) && client != null) {
			// Optional log text passed through to the client unchanged; may be null.
			String logInfo = bundle.getString("param_alarm_log_info");
			client.foregroundReconnectFor(logInfo);
		}

		// ACTION: reconnect
		if("action_reconnect".equals(action)) {
			SylaDorService.ServiceState state = syladorService.getState();
			// Returning here ends onReceive; no reconnect is attempted while the service reports
			// no network.
			if (state == SylaDorService.ServiceState.DOWN_NO_NETWORK) {
				String msg = "try to reconnect when there is no network";
				Log.i(SylaDorService.LOG_TAG, "apiBroadcastReceiver.onReceive, " + msg);
				syladorService.getLogEvents().log("apiBroadcastReceiver.onReceive", msg);
				return;
			}

			// Both extras are passed through unchanged and may be null.
			String disconnectInfo = bundle.getString("action_param_disconnect_info");
			String alarmLogInfo = bundle.getString("param_alarm_log_info");

			if (client != null)
				client.reconnect(disconnectInfo, alarmLogInfo);
		}

		// ACTION: reconnect if not connected
		if("action_reconnect_if_not_connected".equals(action)) {
			// Same no-network guard as reconnect, but the client is asked for a foreground
			// reconnect with no extra parameters.
			SylaDorService.ServiceState state = syladorService.getState();
			if (state == SylaDorService.ServiceState.DOWN_NO_NETWORK) {
				String msg = "try to foregroundReconnect when there is no network";
				Log.i(SylaDorService.LOG_TAG, "apiBroadcastReceiver.onReceive, " + msg);
				syladorService.getLogEvents().log("apiBroadcastReceiver.onReceive", msg);
				return;
			}

			if (client != null)
				client.foregroundReconnect();
		}

		// ACTION: stop
		if ("action_stop".equals(action)) {
			// Order: the client is disconnected first, then the state is set to STOPPED, then a
			// status is broadcast with an empty detail string.
			syladorService.disconnectSylaDorClient();
			syladorService.setState(SylaDorService.ServiceState.STOPPED);
			syladorService.notifyStatus("SERVICE_STOPPED", "");
		}
	}
}
