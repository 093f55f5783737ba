/*
 * Holds a single public int constant in a final class.
 */
package unnamed;

public final class NotificationResources2 {
    public static final int status_bar_notification_info_overflow = 2131823792;
}
