/*
 * Holds named int resource ids as static constants, with no behavior. Most are compile-time
 * constants, so the compiler copies their values into each class that reads them, and a changed
 * value takes effect there only after that class is recompiled. mdtp_accent_color and
 * mdtp_transparent_black are instead assigned in the static initializer, so they are read from
 * this class at run time and cannot be used as switch case labels.
 */
package unnamed;

public final class ColorRes2 {
	public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
        public static final int abc_background_cache_hint_selector_material_light = 2131099649;
        public static final int abc_btn_colored_borderless_text_material = 2131099650;
        public static final int abc_btn_colored_text_material = 2131099651;
        public static final int abc_color_highlight_material = 2131099652;
        public static final int abc_hint_foreground_material_dark = 2131099655;
        public static final int abc_hint_foreground_material_light = 2131099656;
        public static final int abc_primary_text_disable_only_material_dark = 2131099657;
        public static final int abc_primary_text_disable_only_material_light = 2131099658;
        public static final int abc_primary_text_material_dark = 2131099659;
        public static final int abc_primary_text_material_light = 2131099660;
        public static final int abc_search_url_text = 2131099661;
        public static final int abc_search_url_text_normal = 2131099662;
        public static final int abc_search_url_text_pressed = 2131099663;
        public static final int abc_search_url_text_selected = 2131099664;
        public static final int abc_secondary_text_material_dark = 2131099665;
        public static final int abc_secondary_text_material_light = 2131099666;
        public static final int abc_tint_btn_checkable = 2131099667;
        public static final int abc_tint_default = 2131099668;
        public static final int abc_tint_edittext = 2131099669;
        public static final int abc_tint_seek_thumb = 2131099670;
        public static final int abc_tint_spinner = 2131099671;
        public static final int abc_tint_switch_track = 2131099672;
        public static final int accent_material_dark = 2131099677;
        public static final int accent_material_light = 2131099678;
        public static final int background_floating_material_dark = 2131099727;
        public static final int background_floating_material_light = 2131099728;
        public static final int background_material_dark = 2131099729;
        public static final int background_material_light = 2131099730;
        public static final int bright_foreground_disabled_material_dark = 2131099746;
        public static final int bright_foreground_disabled_material_light = 2131099747;
        public static final int bright_foreground_inverse_material_dark = 2131099748;
        public static final int bright_foreground_inverse_material_light = 2131099749;
        public static final int bright_foreground_material_dark = 2131099750;
        public static final int bright_foreground_material_light = 2131099751;
        public static final int button_material_dark = 2131099754;
        public static final int button_material_light = 2131099755;
        public static final int design_bottom_navigation_shadow_color = 2131100239;
        public static final int design_error = 2131100267;
        public static final int design_fab_shadow_end_color = 2131100268;
        public static final int design_fab_shadow_mid_color = 2131100269;
        public static final int design_fab_shadow_start_color = 2131100270;
        public static final int design_fab_stroke_end_inner_color = 2131100271;
        public static final int design_fab_stroke_end_outer_color = 2131100272;
        public static final int design_fab_stroke_top_inner_color = 2131100273;
        public static final int design_fab_stroke_top_outer_color = 2131100274;
        public static final int design_snackbar_background_color = 2131100276;
        public static final int dim_foreground_disabled_material_dark = 2131100277;
        public static final int dim_foreground_disabled_material_light = 2131100278;
        public static final int dim_foreground_material_dark = 2131100279;
        public static final int dim_foreground_material_light = 2131100280;
        public static final int foreground_material_dark = 2131100353;
        public static final int foreground_material_light = 2131100354;
        public static final int highlighted_text_material_dark = 2131100501;
        public static final int highlighted_text_material_light = 2131100502;
        public static final int material_blue_grey_800 = 2131100517;
        public static final int material_blue_grey_900 = 2131100518;
        public static final int material_blue_grey_950 = 2131100519;
        public static final int material_deep_teal_200 = 2131100521;
        public static final int material_deep_teal_500 = 2131100522;
        public static final int material_grey_100 = 2131100523;
        public static final int material_grey_300 = 2131100524;
        public static final int material_grey_50 = 2131100525;
        public static final int material_grey_600 = 2131100526;
        public static final int material_grey_800 = 2131100527;
        public static final int material_grey_850 = 2131100528;
        public static final int material_grey_900 = 2131100529;
        /**
         * Blank final: its value comes from the static block below, which must assign it exactly
         * once.
         */
        public static final int mdtp_accent_color;
        public static final int mdtp_accent_color_dark = 2131100552;
        public static final int mdtp_accent_color_focused = 2131100553;
        public static final int mdtp_ampm_text_color = 2131100554;
        public static final int mdtp_background_color = 2131100555;
        public static final int mdtp_button_color = 2131100556;
        public static final int mdtp_button_selected = 2131100557;
        public static final int mdtp_calendar_header = 2131100558;
        public static final int mdtp_calendar_selected_date_text = 2131100559;
        public static final int mdtp_circle_background = 2131100560;
        public static final int mdtp_circle_background_dark_theme = 2131100561;
        public static final int mdtp_circle_color = 2131100562;
        public static final int mdtp_dark_gray = 2131100563;
        public static final int mdtp_date_picker_month_day = 2131100564;
        public static final int mdtp_date_picker_month_day_dark_theme = 2131100565;
        public static final int mdtp_date_picker_selector = 2131100566;
        public static final int mdtp_date_picker_text_disabled = 2131100567;
        public static final int mdtp_date_picker_text_disabled_dark_theme = 2131100568;
        public static final int mdtp_date_picker_text_highlighted = 2131100569;
        public static final int mdtp_date_picker_text_highlighted_dark_theme = 2131100570;
        public static final int mdtp_date_picker_text_normal = 2131100571;
        public static final int mdtp_date_picker_text_normal_dark_theme = 2131100572;
        public static final int mdtp_date_picker_view_animator = 2131100573;
        public static final int mdtp_date_picker_view_animator_dark_theme = 2131100574;
        public static final int mdtp_date_picker_year_selector = 2131100575;
        public static final int mdtp_done_disabled_dark = 2131100576;
        public static final int mdtp_done_text_color = 2131100577;
        public static final int mdtp_done_text_color_dark = 2131100578;
        public static final int mdtp_done_text_color_dark_disabled = 2131100579;
        public static final int mdtp_done_text_color_dark_normal = 2131100580;
        public static final int mdtp_done_text_color_disabled = 2131100581;
        public static final int mdtp_done_text_color_normal = 2131100582;
        public static final int mdtp_light_gray = 2131100583;
        public static final int mdtp_line_background = 2131100584;
        public static final int mdtp_line_dark = 2131100585;
        public static final int mdtp_neutral_pressed = 2131100586;
        public static final int mdtp_numbers_text_color = 2131100587;
        public static final int mdtp_red = 2131100588;
        public static final int mdtp_red_focused = 2131100589;
        /**
         * Blank final like mdtp_accent_color, assigned in the static block.
         */
        public static final int mdtp_transparent_black;
        public static final int mdtp_white = 2131100591;
        public static final int notification_action_color_filter = 2131100658;
        public static final int notification_icon_bg_color = 2131100659;
        public static final int notification_material_background_media_default_color = 2131100660;
        public static final int primary_dark_material_dark = 2131100673;
        public static final int primary_dark_material_light = 2131100674;
        public static final int primary_material_dark = 2131100675;
        public static final int primary_material_light = 2131100676;
        public static final int primary_text_default_material_dark = 2131100677;
        public static final int primary_text_default_material_light = 2131100678;
        public static final int primary_text_disabled_material_dark = 2131100679;
        public static final int primary_text_disabled_material_light = 2131100680;
        public static final int ripple_material_dark = 2131100694;
        public static final int ripple_material_light = 2131100695;
        public static final int secondary_text_default_material_dark = 2131100697;
        public static final int secondary_text_default_material_light = 2131100698;
        public static final int secondary_text_disabled_material_dark = 2131100699;
        public static final int secondary_text_disabled_material_light = 2131100700;
        public static final int switch_thumb_disabled_material_dark = 2131100856;
        public static final int switch_thumb_disabled_material_light = 2131100857;
        public static final int switch_thumb_material_dark = 2131100858;
        public static final int switch_thumb_material_light = 2131100859;
        public static final int switch_thumb_normal_material_dark = 2131100860;
        public static final int switch_thumb_normal_material_light = 2131100861;

    static {
        // Assigning here rather than at the declaration keeps both fields out of constant
        // inlining; readers see these values once the class has initialized on first use.
        mdtp_accent_color = 2131100551;
        mdtp_transparent_black = 2131100590;
    }
}
