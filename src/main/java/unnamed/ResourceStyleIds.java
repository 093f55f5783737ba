/*
 * Gathers style resource ids as static final int constants. Java inlines constants like these into
 * the code that reads them, so changing a value takes effect only when those callers are
 * recompiled.
 */
package unnamed;

/**
 * Style resource ids.
 */
public final class ResourceStyleIds {
    public static final int Widget_Support_CoordinatorLayout = 0x7f120566;

    // NotificationCompat

    public static final int TextAppearance_Compat_Notification = 0x7f120262;

    public static final int TextAppearance_Compat_Notification_Info = 0x7f120263;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f120265;

    public static final int TextAppearance_Compat_Notification_Time = 0x7f120268;

    public static final int TextAppearance_Compat_Notification_Title = 0x7f12026a;

    public static final int Widget_Compat_NotificationActionContainer = 0x7f1204e2;
    public static final int Widget_Compat_NotificationActionText = 0x7f1204e3;
}
