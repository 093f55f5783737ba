/*
 * Abstract view-holder base whose subclasses turn a Context, a NotificationOptions value and a
 * boolean into an array of Android notifications. The int passed to the constructor goes to the
 * base as its type.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationFactory
        extends ViewHolderBase {
    public NotificationFactory(int type){
        super(type);
    }
    public abstract Notification[] buildNotifications(Context context, NotificationFactory.NotificationOptions options, boolean flag);

    public static class NotificationOptions {
        public NotificationOptions(AbstractIndexedItem indexedItem, BaseListItem item, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {}
    }
}
