/*
 * Bundles a built notification with its `ChatNotiManager.NotiType` channel and an int id. The
 * constructor keeps these three and offers them through getters; its other parameters are not
 * stored.
 */
package unnamed;

import android.app.Notification;
import android.net.Uri;

public class NotificationInfo {
    private Notification notification;
    private ChatNotiManager.NotiType channel;
    private int id;

    public NotificationInfo(final Notification notification, boolean isXnsNotice,
        boolean showOpponentBadge,
        boolean hasStarRoom, ChatNotiManager.NotiType channel,
            int id, Uri soundUri, long[] vibrations) {
        this.notification = notification;
        this.channel = channel;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public ChatNotiManager.NotiType getChannel() {
        return channel;
    }

    public Notification getNotification() {
        return notification;
    }
}
