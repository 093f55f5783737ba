/*
 * Holds named int constants and nothing else, grouped by name prefix, with values in ascending
 * order through the class. They are static final primitives initialized from literals, so javac
 * inlines them into every class that reads them. A changed value only reaches callers that are
 * recompiled.
 */
package unnamed;

public final class StringResIds {
    /**
     * Every entry from here through abc_toolbar_collapse_description is exactly one above the one
     * before it.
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
     * A gap in value separates this group from the previous one. From here through
     * dvp1_valid_activity_not_found, the values are consecutive again, with the dv20 entry placed
     * before the dvp1 entries.
     */
    public static final int dv20_valid_activity_not_found = 2131821532;
    public static final int dvp1_app_name = 2131821533;
    public static final int dvp1_caption_cancel = 2131821534;
    public static final int dvp1_caption_ok = 2131821535;
    public static final int dvp1_dialog_memo_clear = 2131821536;
    public static final int dvp1_dialog_search = 2131821537;
    public static final int dvp1_dialog_waiting_doc = 2131821538;
    /**
     * These entries run in order of the number in their names, and the values keep rising by one
     * across the jump from 300014 to 301000.
     */
    public static final int dvp1_msg_error_300000 = 2131821539;
    public static final int dvp1_msg_error_300001 = 2131821540;
    public static final int dvp1_msg_error_300002 = 2131821541;
    public static final int dvp1_msg_error_300003 = 2131821542;
    public static final int dvp1_msg_error_300004 = 2131821543;
    public static final int dvp1_msg_error_300005 = 2131821544;
    public static final int dvp1_msg_error_300006 = 2131821545;
    public static final int dvp1_msg_error_300007 = 2131821546;
    public static final int dvp1_msg_error_300008 = 2131821547;
    public static final int dvp1_msg_error_300009 = 2131821548;
    public static final int dvp1_msg_error_300010 = 2131821549;
    public static final int dvp1_msg_error_300011 = 2131821550;
    public static final int dvp1_msg_error_300012 = 2131821551;
    public static final int dvp1_msg_error_300013 = 2131821552;
    public static final int dvp1_msg_error_300014 = 2131821553;
    public static final int dvp1_msg_error_301000 = 2131821554;
    public static final int dvp1_msg_error_301001 = 2131821555;
    public static final int dvp1_msg_minimap_enabled = 2131821556;
    public static final int dvp1_msg_not_support_password_in_embedded = 2131821557;
    public static final int dvp1_msg_required_write_storage_permission = 2131821558;
    public static final int dvp1_option_menu_hide_minimap = 2131821559;
    public static final int dvp1_option_menu_memo_and_reply = 2131821560;
    public static final int dvp1_option_menu_page_move = 2131821561;
    public static final int dvp1_option_menu_show_minimap = 2131821562;
    public static final int dvp1_page_is_not_exist = 2131821563;
    public static final int dvp1_progressbar_cancel = 2131821564;
    public static final int dvp1_progressbar_loading = 2131821565;
    public static final int dvp1_saving_memo_page_image = 2131821566;
    public static final int dvp1_title_embedded_doc = 2131821567;
    public static final int dvp1_title_eraser_setting = 2131821568;
    public static final int dvp1_title_hyperlink = 2131821569;
    public static final int dvp1_title_password = 2131821570;
    public static final int dvp1_title_pen_setting = 2131821571;
    public static final int dvp1_title_search_page = 2131821572;
    public static final int dvp1_valid_activity_not_found = 2131821573;
    /**
     * The last two entries each stand apart from their neighbours by a gap in value.
     */
    public static final int search_menu_title = 2131823051;
    public static final int status_bar_notification_info_overflow = 2131823792;
}
