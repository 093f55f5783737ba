/*
 * Holds Android resource integer ids as named constants, so code can refer to library strings and
 * resources without the generated R class. Every value must equal the id assigned in the built
 * app, or a lookup returns a different resource or fails. Values rise in declaration order, and
 * all but one are compile-time constants.
 */
package unnamed;

/**
 * The class is final and has only static members, so it serves purely as a namespace for the ids.
 */
public final class LibraryResourceIds {
    /**
     * Compile-time constants like this are copied into calling classes when those classes compile,
     * so a changed value reaches a caller only after that caller is recompiled.
     */
    public static final int abc_action_bar_home_description = 2131820555;
    public static final int abc_action_bar_up_description = 2131820556;
    public static final int abc_action_menu_overflow_description = 2131820557;
    public static final int abc_action_mode_done = 2131820558;
    public static final int abc_activity_chooser_view_see_all = 2131820559;
    public static final int abc_activitychooserview_choose_application = 2131820560;
    public static final int abc_capital_off = 2131820561;
    public static final int abc_capital_on = 2131820562;
    public static final int abc_search_hint = 2131820573;
    public static final int abc_searchview_description_clear = 2131820574;
    public static final int abc_searchview_description_query = 2131820575;
    public static final int abc_searchview_description_search = 2131820576;
    public static final int abc_searchview_description_submit = 2131820577;
    public static final int abc_searchview_description_voice = 2131820578;
    public static final int abc_shareactionprovider_share_with = 2131820579;
    public static final int abc_shareactionprovider_share_with_application = 2131820580;
    public static final int abc_toolbar_collapse_description = 2131820581;
    public static final int appbar_scrolling_view_behavior = 2131820706;
    public static final int bottom_sheet_behavior = 2131820794;
    public static final int character_counter_pattern = 2131820929;
    /**
     * The mdtp_ ids run one apart from 2131822178 through 2131822213 with no gaps, and the one
     * missing step is filled by the id set in the static block.
     */
    public static final int mdtp_am = 2131822178;
    public static final int mdtp_ampm_circle_radius_multiplier = 2131822179;
    public static final int mdtp_cancel = 2131822180;
    public static final int mdtp_circle_radius_multiplier = 2131822181;
    public static final int mdtp_circle_radius_multiplier_24HourMode = 2131822182;
    public static final int mdtp_date = 2131822183;
    public static final int mdtp_date_v1_monthyear = 2131822184;
    public static final int mdtp_date_v2_daymonthyear = 2131822185;
    public static final int mdtp_day_of_week_label_typeface = 2131822186;
    public static final int mdtp_day_picker_description = 2131822187;
    public static final int mdtp_deleted_key = 2131822188;
    public static final int mdtp_done_label = 2131822189;
    public static final int mdtp_hour_picker_description = 2131822190;
    /**
     * This blank final is assigned in the static initializer, so it is not a compile-time
     * constant: callers read it at run time, it is not inlined, and it cannot serve as a switch
     * case label.
     */
    public static final int mdtp_item_is_selected;
    public static final int mdtp_minute_picker_description = 2131822192;
    public static final int mdtp_numbers_radius_multiplier_inner = 2131822193;
    public static final int mdtp_numbers_radius_multiplier_normal = 2131822194;
    public static final int mdtp_numbers_radius_multiplier_outer = 2131822195;
    public static final int mdtp_ok = 2131822196;
    public static final int mdtp_pm = 2131822197;
    public static final int mdtp_radial_numbers_typeface = 2131822198;
    public static final int mdtp_sans_serif = 2131822199;
    public static final int mdtp_second_picker_description = 2131822200;
    public static final int mdtp_select_day = 2131822201;
    public static final int mdtp_select_hours = 2131822202;
    public static final int mdtp_select_minutes = 2131822203;
    public static final int mdtp_select_seconds = 2131822204;
    public static final int mdtp_select_year = 2131822205;
    public static final int mdtp_selection_radius_multiplier = 2131822206;
    public static final int mdtp_text_size_multiplier_inner = 2131822207;
    public static final int mdtp_text_size_multiplier_normal = 2131822208;
    public static final int mdtp_text_size_multiplier_outer = 2131822209;
    public static final int mdtp_time = 2131822210;
    public static final int mdtp_time_placeholder = 2131822211;
    public static final int mdtp_time_separator = 2131822212;
    public static final int mdtp_year_picker_description = 2131822213;
    /**
     * Ids jump between groups, so a new constant's value has to come from the build's resource
     * table, not from counting on from its neighbours.
     */
    public static final int password_toggle_content_description = 2131822673;
    public static final int path_password_eye = 2131822678;
    public static final int path_password_eye_mask_strike_through = 2131822679;
    public static final int path_password_eye_mask_visible = 2131822680;
    public static final int path_password_strike_through = 2131822681;
    public static final int search_menu_title = 2131823051;
    public static final int status_bar_notification_info_overflow = 2131823792;

    static {
        // Runs once when the class is initialized; the value sits in the mdtp_ run between
        // mdtp_hour_picker_description and mdtp_minute_picker_description.
        mdtp_item_is_selected = 2131822191;
    }
}
