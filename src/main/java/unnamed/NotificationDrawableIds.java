/*
 * Holds integer drawable resource ids for notification backgrounds and icon backgrounds as public
 * constants.
 */
package unnamed;

public final class NotificationDrawableIds {
    public static final int notification_action_background = 2131233408;
    public static final int notification_bg;
    public static final int notification_bg_low;
    public static final int notification_bg_low_normal = 2131233411;
    public static final int notification_bg_low_pressed = 2131233412;
    public static final int notification_bg_normal = 2131233413;
    public static final int notification_bg_normal_pressed = 2131233414;
    public static final int notification_icon_background;
    public static final int notification_template_icon_bg;
    public static final int notification_template_icon_low_bg;
    public static final int notification_tile_bg = 2131233418;
    public static final int notify_panel_notification_icon_bg = 2131233419;

    static {
        // Fields assigned here rather than at declaration are not compile-time constants, so other
        // classes read them at run time instead of copying the values in.
        notification_bg = 2131233409;
        notification_bg_low = 2131233410;
        notification_icon_background = 2131233415;
        notification_template_icon_bg = 2131233416;
        notification_template_icon_low_bg = 2131233417;
    }
}
