/*
 * Enumerates push and app-activation events, with UNKNOWN as a catch-all constant.
 */
package com.lansabex.teams.core.module.messaging;

public enum PushEvent {

	UNKNOWN,
	REAL_PUSH_RECEIVED,
	ALTERNATIVE_PUSH_RECEIVED,
	NOTIFICATION_RECEIVED,
	MAIN_ACTIVITY_ACTIVATED

}
