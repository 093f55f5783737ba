/*
 * Holds named int constants for string entries. Most are set where they are declared; thirteen are
 * blank finals filled in by the static block at the end. Across both kinds, the values rise
 * strictly in the alphabetical order of the names, no two are equal, and runs of consecutive
 * values are broken by gaps between groups.
 */
package unnamed;

/**
 * Final and made only of static fields; apart from the static block, nothing here assigns or reads
 * the values.
 */
public final class StringResources {
    /**
     * Fields with a literal initializer are constant variables: javac copies the value into each
     * class that reads it, so changing one means recompiling those readers. The abc_ entries run
     * from 2131820555 to 2131820581, one apart, in name order.
     */
    public static final int abc_action_bar_home_description = 2131820555;
    public static final int abc_action_bar_up_description = 2131820556;
    public static final int abc_action_menu_overflow_description = 2131820557;
    public static final int abc_action_mode_done = 2131820558;
    public static final int abc_activity_chooser_view_see_all = 2131820559;
    public static final int abc_activitychooserview_choose_application = 2131820560;
    public static final int abc_capital_off = 2131820561;
    public static final int abc_capital_on = 2131820562;
    public static final int abc_menu_alt_shortcut_label = 2131820563;
    public static final int abc_menu_ctrl_shortcut_label = 2131820564;
    public static final int abc_menu_delete_shortcut_label = 2131820565;
    public static final int abc_menu_enter_shortcut_label = 2131820566;
    public static final int abc_menu_function_shortcut_label = 2131820567;
    public static final int abc_menu_meta_shortcut_label = 2131820568;
    public static final int abc_menu_shift_shortcut_label = 2131820569;
    public static final int abc_menu_space_shortcut_label = 2131820570;
    public static final int abc_menu_sym_shortcut_label = 2131820571;
    public static final int abc_prepend_shortcut_label = 2131820572;
    public static final int abc_search_hint = 2131820573;
    public static final int abc_searchview_description_clear = 2131820574;
    public static final int abc_searchview_description_query = 2131820575;
    public static final int abc_searchview_description_search = 2131820576;
    public static final int abc_searchview_description_submit = 2131820577;
    public static final int abc_searchview_description_voice = 2131820578;
    public static final int abc_shareactionprovider_share_with = 2131820579;
    public static final int abc_shareactionprovider_share_with_application = 2131820580;
    public static final int abc_toolbar_collapse_description = 2131820581;
    /**
     * A gap follows: androidx_startup is 2131820691, well above the last abc_ value, so values are
     * ordered but not contiguous.
     */
    public static final int androidx_startup = 2131820691;
    public static final int app_name = 2131820703;
    public static final int appbar_scrolling_view_behavior = 2131820706;
    public static final int bottom_sheet_behavior = 2131820794;
    public static final int bottomsheet_action_expand_halfway = 2131820799;
    /**
     * The three character_counter_ entries are consecutive, 2131820927 to 2131820929.
     */
    public static final int character_counter_content_description = 2131820927;
    public static final int character_counter_overflowed_content_description = 2131820928;
    public static final int character_counter_pattern = 2131820929;
    public static final int chip_text = 2131821140;
    /**
     * A blank final, so not a compile-time constant: it is read from this class at run time and
     * cannot serve as a switch case label. Its value, set in the static block, sits between
     * chip_text and clear_text_end_icon_content_description, keeping the name order.
     */
    public static final int chn;
    public static final int clear_text_end_icon_content_description = 2131821150;
    /**
     * The common_google_play_services_ entries are consecutive, from 2131821168 to 2131821182.
     */
    public static final int common_google_play_services_enable_button = 2131821168;
    public static final int common_google_play_services_enable_text = 2131821169;
    public static final int common_google_play_services_enable_title = 2131821170;
    public static final int common_google_play_services_install_button = 2131821171;
    public static final int common_google_play_services_install_text = 2131821172;
    public static final int common_google_play_services_install_title = 2131821173;
    public static final int common_google_play_services_notification_channel_name = 2131821174;
    public static final int common_google_play_services_notification_ticker = 2131821175;
    public static final int common_google_play_services_unknown_issue = 2131821176;
    public static final int common_google_play_services_unsupported_text = 2131821177;
    public static final int common_google_play_services_update_button = 2131821178;
    public static final int common_google_play_services_update_text = 2131821179;
    public static final int common_google_play_services_update_title = 2131821180;
    public static final int common_google_play_services_updating_text = 2131821181;
    public static final int common_google_play_services_wear_update_text = 2131821182;
    /**
     * One value, 2131821183, is skipped here, so common_open_on_phone is two above the entry
     * before it.
     */
    public static final int common_open_on_phone = 2131821184;
    public static final int common_signin_button_text = 2131821185;
    public static final int common_signin_button_text_long = 2131821186;
    public static final int dv20_valid_activity_not_found = 2131821532;
    public static final int edm_error_msg_60123 = 2131821600;
    /**
     * A blank final whose static-block value is one above edm_error_msg_60123.
     */
    public static final int edm_error_msg_60301;
    /**
     * Like the other short blank finals, eng is interleaved with the inline constants by name, and
     * its static-block value keeps the ascending order between edm_error_msg_60301 and
     * error_icon_content_description.
     */
    public static final int eng;
    public static final int error_icon_content_description = 2131821668;
    public static final int esp;
    public static final int exposed_dropdown_menu_content_description = 2131821690;
    public static final int fab_transformation_scrim_behavior = 2131821703;
    public static final int fab_transformation_sheet_behavior = 2131821704;
    public static final int fcm_fallback_notification_channel_label = 2131821716;
    public static final int fre;
    public static final int gcm_fallback_notification_channel_label = 2131821794;
    public static final int ger;
    public static final int hide_bottom_view_on_scroll_behavior = 2131821819;
    public static final int icon_content_description = 2131821824;
    public static final int ita;
    public static final int item_view_role_description = 2131821929;
    public static final int jap;
    public static final int kor;
    /**
     * The material_ entries are twenty consecutive values, 2131822152 to 2131822171.
     */
    public static final int material_clock_display_divider = 2131822152;
    public static final int material_clock_toggle_content_description = 2131822153;
    public static final int material_hour_selection = 2131822154;
    public static final int material_hour_suffix = 2131822155;
    public static final int material_minute_selection = 2131822156;
    public static final int material_minute_suffix = 2131822157;
    public static final int material_motion_easing_accelerated = 2131822158;
    public static final int material_motion_easing_decelerated = 2131822159;
    public static final int material_motion_easing_emphasized = 2131822160;
    public static final int material_motion_easing_linear = 2131822161;
    public static final int material_motion_easing_standard = 2131822162;
    public static final int material_slider_range_end = 2131822163;
    public static final int material_slider_range_start = 2131822164;
    public static final int material_timepicker_am = 2131822165;
    public static final int material_timepicker_clock_mode_description = 2131822166;
    public static final int material_timepicker_hour = 2131822167;
    public static final int material_timepicker_minute = 2131822168;
    public static final int material_timepicker_pm = 2131822169;
    public static final int material_timepicker_select_time = 2131822170;
    public static final int material_timepicker_text_input_mode_description = 2131822171;
    /**
     * The mtrl_ entries are thirty-five consecutive values, 2131822369 to 2131822403.
     */
    public static final int mtrl_badge_numberless_content_description = 2131822369;
    public static final int mtrl_chip_close_icon_content_description = 2131822370;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131822371;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131822372;
    public static final int mtrl_picker_a11y_next_month = 2131822373;
    public static final int mtrl_picker_a11y_prev_month = 2131822374;
    public static final int mtrl_picker_announce_current_selection = 2131822375;
    public static final int mtrl_picker_cancel = 2131822376;
    public static final int mtrl_picker_confirm = 2131822377;
    public static final int mtrl_picker_date_header_selected = 2131822378;
    public static final int mtrl_picker_date_header_title = 2131822379;
    public static final int mtrl_picker_date_header_unselected = 2131822380;
    public static final int mtrl_picker_day_of_week_column_header = 2131822381;
    public static final int mtrl_picker_invalid_format = 2131822382;
    public static final int mtrl_picker_invalid_format_example = 2131822383;
    public static final int mtrl_picker_invalid_format_use = 2131822384;
    public static final int mtrl_picker_invalid_range = 2131822385;
    public static final int mtrl_picker_navigate_to_year_description = 2131822386;
    public static final int mtrl_picker_out_of_range = 2131822387;
    public static final int mtrl_picker_range_header_only_end_selected = 2131822388;
    public static final int mtrl_picker_range_header_only_start_selected = 2131822389;
    public static final int mtrl_picker_range_header_selected = 2131822390;
    public static final int mtrl_picker_range_header_title = 2131822391;
    public static final int mtrl_picker_range_header_unselected = 2131822392;
    public static final int mtrl_picker_save = 2131822393;
    public static final int mtrl_picker_text_input_date_hint = 2131822394;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131822395;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131822396;
    public static final int mtrl_picker_text_input_day_abbr = 2131822397;
    public static final int mtrl_picker_text_input_month_abbr = 2131822398;
    public static final int mtrl_picker_text_input_year_abbr = 2131822399;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131822400;
    public static final int mtrl_picker_toggle_to_day_selection = 2131822401;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131822402;
    public static final int mtrl_picker_toggle_to_year_selection = 2131822403;
    public static final int password_toggle_content_description = 2131822673;
    /**
     * The four path_ entries are consecutive, 2131822678 to 2131822681.
     */
    public static final int path_password_eye = 2131822678;
    public static final int path_password_eye_mask_strike_through = 2131822679;
    public static final int path_password_eye_mask_visible = 2131822680;
    public static final int path_password_strike_through = 2131822681;
    /**
     * Its static-block value lies between the path_ and presence_status_ values, keeping the name
     * order.
     */
    public static final int por;
    /**
     * The presence_status_ entries are eleven consecutive values, 2131822814 to 2131822824.
     */
    public static final int presence_status_available = 2131822814;
    public static final int presence_status_available_out = 2131822815;
    public static final int presence_status_away = 2131822816;
    public static final int presence_status_away_out = 2131822817;
    public static final int presence_status_do_not_disturb = 2131822818;
    public static final int presence_status_do_not_disturb_out = 2131822819;
    public static final int presence_status_in_a_meeting = 2131822820;
    public static final int presence_status_in_a_meeting_out = 2131822821;
    public static final int presence_status_leave = 2131822822;
    public static final int presence_status_mobile = 2131822823;
    public static final int presence_status_offline = 2131822824;
    public static final int rus;
    public static final int search_menu_title = 2131823051;
    /**
     * A blank final set between search_menu_title and status_bar_notification_info_overflow in
     * value, as its name order requires.
     */
    public static final int security_message;
    public static final int status_bar_notification_info_overflow = 2131823792;
    public static final int vnm;
    public static final int wait_sending = 2131824170;

    static {
        // Each blank final above must be assigned exactly once here, or the class does not
        // compile. The assignments follow the declaration order, so a new blank final needs a
        // matching line in this block.
        chn = 2131821141;
        edm_error_msg_60301 = 2131821601;
        eng = 2131821646;
        esp = 2131821673;
        fre = 2131821773;
        ger = 2131821802;
        ita = 2131821927;
        jap = 2131821930;
        kor = 2131821936;
        por = 2131822799;
        rus = 2131822992;
        security_message = 2131823083;
        vnm = 2131824151;
    }
}
