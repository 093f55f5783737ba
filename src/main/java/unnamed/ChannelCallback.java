/*
 * Callback for a channel member session: start and stop, invite and removal results, and state
 * changes.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ChannelCallback {
     void onStart();
     void onUserInvited(long channelId, long state, @NonNull String result);
     void onUserRemoved(long channelId, long state, @NonNull String result);
     void onStateChanged(long channelId, long result);
     void onStop();
}
