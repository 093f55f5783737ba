/*
 * Integer constants named after colour resources; notification_action_color_filter gets its value
 * in the static initializer, the others at their declaration.
 */
package unnamed;

public final class ColorResources2 {
    public static final int androidx_core_ripple_material_light = 2131099693;

    public static final int androidx_core_secondary_text_default_material_light = 2131099694;
    public static final int notification_action_color_filter;
    public static final int notification_icon_bg_color = 2131100659;

    static {
        notification_action_color_filter = 2131100658;
    }
}
