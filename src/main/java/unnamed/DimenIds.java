/*
 * Holds int ids as compile-time constants, each value written twice: as the literal and in the
 * inline comment beside its name. Every field is static final with a literal initializer, so Java
 * inlines the values into calling classes. A changed value therefore reaches callers only after
 * they are recompiled, and the comment has to be edited along with it.
 */
package unnamed;

public final class DimenIds {

    /**
     * The seven compat_ values run consecutively from 2131165360 to 2131165366 in declaration
     * order.
     */
    public static final int compat_button_inset_horizontal_material /* 2131165360 */ = 2131165360;

    public static final int compat_button_inset_vertical_material /* 2131165361 */ = 2131165361;

    public static final int compat_button_padding_horizontal_material /* 2131165362 */ = 2131165362;

    public static final int compat_button_padding_vertical_material /* 2131165363 */ = 2131165363;

    public static final int compat_control_corner_material /* 2131165364 */ = 2131165364;

    public static final int compat_notification_large_icon_max_height /* 2131165365 */ = 2131165365;

    public static final int compat_notification_large_icon_max_width /* 2131165366 */ = 2131165366;

    /**
     * The fifteen notification_ values run consecutively from 2131166280 to 2131166294, a block
     * separate from the compat_ ones.
     */
    public static final int notification_action_icon_size /* 2131166280 */ = 2131166280;

    public static final int notification_action_text_size /* 2131166281 */ = 2131166281;

    public static final int notification_big_circle_margin /* 2131166282 */ = 2131166282;

    public static final int notification_content_margin_start /* 2131166283 */ = 2131166283;

    public static final int notification_large_icon_height /* 2131166284 */ = 2131166284;

    public static final int notification_large_icon_width /* 2131166285 */ = 2131166285;

    public static final int notification_main_column_padding_top /* 2131166286 */ = 2131166286;

    public static final int notification_media_narrow_margin /* 2131166287 */ = 2131166287;

    public static final int notification_right_icon_size /* 2131166288 */ = 2131166288;

    public static final int notification_right_side_padding_top /* 2131166289 */ = 2131166289;

    public static final int notification_small_icon_background_padding /* 2131166290 */ = 2131166290;

    public static final int notification_small_icon_size_as_large /* 2131166291 */ = 2131166291;

    public static final int notification_subtext_size /* 2131166292 */ = 2131166292;

    public static final int notification_top_pad /* 2131166293 */ = 2131166293;

    public static final int notification_top_pad_large_text /* 2131166294 */ = 2131166294;
}
