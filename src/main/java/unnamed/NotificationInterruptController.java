/*
 * Singleton that silences notifications during a call when the vchat interrupt preference is on.
 * enableCallInterruptMode saves the current do-not-disturb filter, sets it to none and starts
 * watching for filter changes. restoreInterruptionFilter, or turning the preference off during a
 * call, puts the saved filter back and stops watching. If the filter is changed to anything but
 * none in between, the saved one is not restored. A second receiver, registered by callers, turns
 * the preference off when notification policy access is revoked.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.call.CallEventListener;

public class NotificationInterruptController {
	private static final String TAG = "r73";

	/**
	 * Holds the filter saved before silencing. UNKNOWN means nothing has been saved yet, and in
	 * that case nothing is restored.
	 */
	private int						lastInterruptionFilter		= NotificationManager.INTERRUPTION_FILTER_UNKNOWN;
	/**
	 * Set when the filter moves away from NONE during a call, so that this choice is not
	 * overwritten on restore.
	 */
	private boolean					interruptionFilterChanged	= false;
	/**
	 * Guards unregistering, since unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	private boolean					receiverRegistered			= false;

	private NotificationManager		notificationManager			= null;

	private NotificationInterruptController() {
		notificationManager = (NotificationManager) CommonApplication
				.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// The service may be null, and each later use checks for that.
		if (notificationManager == null) {
			Logger2.logError("mNotificationManager is NULL", TAG);
		}
	}

	private static class Holder {
		private static final NotificationInterruptController INSTANCE = new NotificationInterruptController();
	}

	public static NotificationInterruptController getInstance() {
		return Holder.INSTANCE;
	}

	public boolean canUseInterruptionFilter() {
		// On API 23 and up, true when any filter other than ALL is active. isInterruptionModeOn
		// applies the same test.
		return (notificationManager != null
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager
				.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL);
	}

	public boolean isInterruptionModeOn() {
		return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				&& (notificationManager != null) && (notificationManager
				.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL));
	}

	public boolean shouldShowPolicyAccessGuide() {
		// True only when the user has not opted out of the guide and notification policy access
		// has not yet been granted.
		boolean ret = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				&& !(Boolean) PolicyManager.getInstance().getValue(PreferenceKey.MTOM_NO_MORE_SHOW_INTERRUPT_GUIDE_MSG) && (notificationManager != null) && !notificationManager
				.isNotificationPolicyAccessGranted());

		return ret;
	}

	public boolean isVchatInterruptMode() {
		// The stored value must be a non-null Boolean; a null would throw when unboxed.
		return (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_VCHAT_INTERRUPT_MODE);
	}

	public void registerPolicyAccessReceiver(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(NotificationManager.ACTION_NOTIFICATION_POLICY_ACCESS_GRANTED_CHANGED);

			// Callers pair this with unregisterPolicyAccessReceiver on the same context, because
			// unregistering without registering throws.
			context.registerReceiver(mInterruptionPolicyAccessGrantedChangedReceiver, filter);
		}
	}

	public void unregisterPolicyAccessReceiver(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			context.unregisterReceiver(mInterruptionPolicyAccessGrantedChangedReceiver);
		}
	}

	private final BroadcastReceiver mInterruptionPolicyAccessGrantedChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				TestLog.logDebug("mInterruptionPolicyAccessGrantedChangedReceiver : " + intent.getAction(), TAG);
				// Without policy access the filter can no longer be changed, so the preference is
				// switched off. During a call, that also stops watching filter changes.
				if (notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
					TestLog.logDebug("mInterruptionPolicyAccessGrantedChangedReceiver : lost policy", TAG);
					setVchatInterruptMode(false);
				}
			}
		}
	};

	public void setVchatInterruptMode(boolean isMode) {
		// Does nothing when the preference already holds this value.
		if (isVchatInterruptMode() == isMode) { return; }

		PolicyManager.getInstance().setValue(PreferenceKey.SHOW_VCHAT_INTERRUPT_MODE, isMode);

		// Outside an active call only the preference is stored, and it takes effect at the next
		// enableCallInterruptMode.
		if (CallEventListener.getInstance().isCallActive()) {
			if (isMode) {
				enableCallInterruptMode(CallEventListener.getInstance().getChatroomEntity());
			} else {
				// Restores only a saved filter that nobody changed during the call.
				// setInterruptionFilter needs policy access, hence the access check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& lastInterruptionFilter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN
						&& !interruptionFilterChanged) {
					if (notificationManager == null) { return; }

					if (notificationManager
							.isNotificationPolicyAccessGranted()) {
						notificationManager.setInterruptionFilter(lastInterruptionFilter);
					}
				}

				unregisterInterruptionFilterReceiver();
			}
		}
	}

	public void restoreInterruptionFilter() {
		// Unlike the preference-off path, this also requires the preference to still be on. The
		// filter receiver is dropped whenever execution reaches the final line.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& lastInterruptionFilter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN
				&& !interruptionFilterChanged && isVchatInterruptMode()) {
			if (notificationManager == null) { return; }
			if (notificationManager.isNotificationPolicyAccessGranted()) {
				notificationManager.setInterruptionFilter(lastInterruptionFilter);
			}
		}

		unregisterInterruptionFilterReceiver();
	}

	private final BroadcastReceiver mInterruptionFilterChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				TestLog.logDebug("mInterruptionFilterChangedReceiver : "
						+ intent.getAction(), TAG);

				if (notificationManager != null
						&& notificationManager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_NONE) {
					interruptionFilterChanged = true;
				}
			}
		}
	};

	private void registerInterruptionFilterReceiver() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);

			CommonApplication.getAppContext().registerReceiver(
					mInterruptionFilterChangedReceiver, filter);
			receiverRegistered = true;
		}
	}

	private void unregisterInterruptionFilterReceiver() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && receiverRegistered) {
			CommonApplication.getAppContext().unregisterReceiver(
					mInterruptionFilterChangedReceiver);
			receiverRegistered = false;
		}
	}

	// for vchat
	public void enableCallInterruptMode(ChatroomEntity chatroomEntity) {
		// Reset for each new call, so that a change made during an earlier call does not block
		// this call's restore.
		interruptionFilterChanged = false;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { return; }

		if (notificationManager == null) { return; }

		if (isVchatInterruptMode()) {
			// Saved before silencing so that a restore can bring it back.
			lastInterruptionFilter = notificationManager.getCurrentInterruptionFilter();
			Logger2.logWarning("mLastInterruptionFilter : "
							+ lastInterruptionFilter, TAG);

			if (notificationManager.isNotificationPolicyAccessGranted()) {
				notificationManager
						.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
				// Registered after NONE is set; the broadcast for that change is ignored by the
				// receiver anyway.
				registerInterruptionFilterReceiver();
			}
		} else {
			if (!notificationManager.isNotificationPolicyAccessGranted()
					&& chatroomEntity != null) {
				// the guide preference is read, but its value is not used
				((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.MTOM_NO_MORE_SHOW_INTERRUPT_GUIDE_MSG)).booleanValue();
			}
		}
	}
}
