/*
 * Passes subscribed events about one contact to a profile view. matchesBuddy decides whether a
 * ContactEvent concerns the userId given at construction. If it does, onBuddyStatusChanged posts
 * to the main thread and calls openKeyboard or setFavorite on the callback, depending on the event
 * type. An app-finish event makes the callback show its empty view whatever the contact, and
 * presence events are only logged.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.internal.RunOnUiThread;

import unnamed.MessagingEvents.AppFinishEvent;
import unnamed.MessagingEvents.ContactEvent;
import unnamed.MessagingEvents.ContactEvent.ContactAction;
import unnamed.MessagingEvents.PresenceEvent;

public class BuddyStatusListener {
    public static String TAG = "y61";
    public ContactProfileView callback;
    public String userId;

    public BuddyStatusListener(String userId, ContactProfileView callback) {
        this.userId = userId;
        this.callback = callback;
    }

    /**
     * A non-null event userId decides the match on its own, and the names are searched only when
     * it is null. For userId a, an event with no userId and names [b, a] matches. Any exception,
     * such as one from a null userId here, is logged and gives false.
     */
    public final boolean matchesBuddy(ContactEvent ce) {
        boolean match = false;
        try {
            if (ce.getUserId() != null) {
                if (userId.equals(ce.getUserId())) {
                    match = true;
                }
            } else if (ce.getNames() != null && ce.getNames().length > 0) {
                for (String name : ce.getNames()) {
                    if (userId.equals(name)) {
                        match = true;
                        break;
                    }
                }
                ce.getNames();
            }

        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        return match;
    }

    @Subscribe
    public void onBuddyStatusChanged(ContactEvent contactEvent) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onBuddyStatusChanged : " + contactEvent.getType().toString(), TAG);
        }
        // An empty or null userId drops every contact event before matching.
        if (TextUtils.isEmpty(userId)) return;
        if (matchesBuddy(contactEvent)) {
            if (callback != null) {
                // The event comes on the poster's (worker) thread: the profile's views change on
                // the main thread.
                RunOnUiThread.runOnUiThread(() -> {
                    // Name, status-message and profile changes call openKeyboard, and VIP addition
                    // and removal set the favourite flag. Other event types do nothing.
                    if (contactEvent.getType() == ContactAction.BYNAME_CHANGED || contactEvent.getType() == ContactAction.STATUS_MESSAGE_CHANGED || contactEvent.getType() == ContactAction.PROFILE_CHANGED) {
                        callback.openKeyboard();
                    }
                    if (contactEvent.getType() == ContactAction.ADDED_AS_VIP) {
                        callback.setFavorite(true);
                    } else if (contactEvent.getType() == ContactAction.REMOVED_FROM_VIP) {
                        callback.setFavorite(false);
                    }
                });
            }
        }
    }

    @Subscribe
    public void onPresenceEventReceived(PresenceEvent presenceEvent) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onPresenceEventReceived", TAG);
        }
    }

    @Subscribe
    public void onAppFinishEvent(AppFinishEvent appFinishEvent) {
        // Only APP_FINISH is handled, and there is no userId check, so every listener reacts.
        // Other types fall through to the empty default.
        switch (appFinishEvent.type) {
            case APP_FINISH:
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("onAppFinishEvent received", TAG);
                }
                if (callback != null) {
                    RunOnUiThread.runOnUiThread(() -> callback.showEmptyView());
                }
                break;
            default:
                break;
        }
    }
}
