/*
 * Holds a set of named int constants and nothing else: no methods and no state that changes.
 */
package unnamed;

/**
 * Each field is a static final int with a constant initializer, so the Java compiler copies its
 * value into every place that reads it. Changing a value therefore takes effect only in classes
 * compiled again against this one. The values rise in declaration order but skip some numbers.
 * Nothing in the class checks that values are unique or ordered, so any new constant must be given
 * its value by hand. The class is final and declares no constructor, so it cannot be subclassed
 * but gets the implicit public constructor.
 */
public final class IntegerRes {

    public static final int abc_config_activityDefaultDur          = 2131361792;
    public static final int abc_config_activityShortDur            = 2131361793;
    public static final int app_bar_elevation_anim_duration        = 2131361794;
    public static final int bottom_sheet_slide_duration            = 2131361795;
    public static final int cancel_button_image_alpha              = 2131361796;
    public static final int config_tooltipAnimTime                 = 2131361797;
    public static final int custom_match_parent                    = 2131361798;
    public static final int custom_wrap_content                    = 2131361799;
    public static final int default_icon_animation_duration        = 2131361801;
    public static final int design_snackbar_text_max_lines         = 2131361802;
    public static final int design_tab_indicator_anim_duration_ms  = 2131361803;
    public static final int google_play_services_version           = 2131361806;
    public static final int hide_password_duration                 = 2131361807;
    public static final int material_motion_duration_long_1        = 2131361808;
    public static final int material_motion_duration_long_2        = 2131361809;
    public static final int material_motion_duration_medium_1      = 2131361810;
    public static final int material_motion_duration_medium_2      = 2131361811;
    public static final int material_motion_duration_short_1       = 2131361812;
    public static final int material_motion_duration_short_2       = 2131361813;
    public static final int material_motion_path                    = 2131361814;
    public static final int mtrl_badge_max_character_count         = 2131361815;
    public static final int mtrl_btn_anim_delay_ms                 = 2131361816;
    public static final int mtrl_btn_anim_duration_ms              = 2131361817;
    public static final int mtrl_calendar_header_orientation       = 2131361818;
    public static final int mtrl_calendar_selection_text_lines     = 2131361819;
    public static final int mtrl_calendar_year_selector_span       = 2131361820;
    public static final int mtrl_card_anim_delay_ms                = 2131361821;
    public static final int mtrl_card_anim_duration_ms             = 2131361822;
    public static final int mtrl_chip_anim_duration                = 2131361823;
    public static final int mtrl_tab_indicator_anim_duration_ms    = 2131361824;
    public static final int optionsmenuitem_icon_disabled_alpha     = 2131361826;
    public static final int optionsmenuitem_icon_enabled_alpha      = 2131361827;

    public static final int show_password_duration                 = 2131361828;

    public static final int status_bar_notification_info_maxnum    = 2131361829;
}
