/*
 * Holds int identifiers as named static fields. Most are initialised inline and are therefore
 * compile-time constants, which the Java compiler copies into every class that reads them. Sixteen
 * fields are blank finals set in the static block. Readers load those fields when the class is
 * initialised, and they cannot be used as switch case labels. Changing an inline value needs every
 * reader recompiled, while a value set in the static block takes effect for readers without that.
 */
package unnamed;

public final class ResourceIds3 {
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
     * Blank final: the compiler requires exactly one assignment in the static block, so a field
     * like this added without an assignment there does not compile.
     */
    public static final int adele;
    public static final int amazon;
    public static final int app_name = 2131820703;
    public static final int april;
    public static final int audrey;
    public static final int bluemess;
    public static final int clarendon;
    public static final int cruz;
    public static final int haan;
    public static final int lime;
    public static final int mars;
    public static final int metropolis;
    public static final int oldman;
    public static final int rise;
    public static final int search_menu_title = 2131823051;
    public static final int starlit;
    public static final int status_bar_notification_info_overflow = 2131823792;
    public static final int struck;
    public static final int whisper;

    // Assigned here rather than inline, so these are not compile-time constants.
    static {
        // Each field must be assigned exactly once here; the order has no effect because no
        // assignment reads another field.
        adele = 2131820650;
        amazon = 2131820687;
        april = 2131820716;
        audrey = 2131820739;
        bluemess = 2131820779;
        clarendon = 2131821145;
        cruz = 2131821371;
        haan = 2131821817;
        lime = 2131822089;
        mars = 2131822151;
        metropolis = 2131822343;
        oldman = 2131822606;
        rise = 2131822991;
        starlit = 2131823782;
        struck = 2131823830;
        whisper = 2131824205;
    }
}
