/*
 * Holds named int constants, each set exactly once in the class's static initializer to a distinct
 * fixed value. The fields are blank finals assigned in a static block rather than at their
 * declaration, so they are not compile-time constants. Other classes read them at run time instead
 * of having the values copied in, and no field can serve as a case label in a switch. Declarations
 * follow a mostly alphabetical order, and apart from cv_color_view the values rise in that same
 * order.
 */
package unnamed;

public final class ResourceIds2 {

    /**
     * Its value 2131296311 is one less than accessibility_custom_action_0, which makes it the
     * start of an unbroken run of 33 values.
     */
    public static final int accessibility_action_clickable_span;

    /**
     * The 32 accessibility_custom_action fields, suffixes 0 to 31, take the consecutive values
     * 2131296312 to 2131296343. That is 2131296343 − 2131296312 + 1 = 32. Values follow the text
     * order of the names, not the numeric suffix: _1 is 2131296313, _10 is 2131296314 and _2 is
     * 2131296324. So a value cannot be computed as _0 plus the suffix.
     */
    public static final int accessibility_custom_action_0;

    public static final int accessibility_custom_action_1;

    public static final int accessibility_custom_action_10;

    public static final int accessibility_custom_action_11;

    public static final int accessibility_custom_action_12;

    public static final int accessibility_custom_action_13;

    public static final int accessibility_custom_action_14;

    public static final int accessibility_custom_action_15;

    public static final int accessibility_custom_action_16;

    public static final int accessibility_custom_action_17;

    public static final int accessibility_custom_action_18;

    public static final int accessibility_custom_action_19;

    public static final int accessibility_custom_action_2;

    public static final int accessibility_custom_action_20;

    public static final int accessibility_custom_action_21;

    public static final int accessibility_custom_action_22;

    public static final int accessibility_custom_action_23;

    public static final int accessibility_custom_action_24;

    public static final int accessibility_custom_action_25;

    public static final int accessibility_custom_action_26;

    public static final int accessibility_custom_action_27;

    public static final int accessibility_custom_action_28;

    public static final int accessibility_custom_action_29;

    public static final int accessibility_custom_action_3;

    public static final int accessibility_custom_action_30;

    public static final int accessibility_custom_action_31;

    public static final int accessibility_custom_action_4;

    public static final int accessibility_custom_action_5;

    public static final int accessibility_custom_action_6;

    public static final int accessibility_custom_action_7;

    public static final int accessibility_custom_action_8;

    public static final int accessibility_custom_action_9;

    /**
     * The run of action_bar fields takes 2131296354 to 2131296360. The values then skip ahead
     * (action_container is 2131296368), so nothing in this group can be found by adding a fixed
     * offset to action_bar.
     */
    public static final int action_bar;

    public static final int action_bar_activity_content;

    public static final int action_bar_container;

    public static final int action_bar_root;

    public static final int action_bar_spinner;

    public static final int action_bar_subtitle;

    public static final int action_bar_title;

    public static final int action_container;

    public static final int action_context_bar;

    public static final int action_divider;

    public static final int action_image;

    public static final int action_menu_divider;

    public static final int action_menu_presenter;

    public static final int action_mode_bar;

    public static final int action_mode_bar_stub;

    public static final int action_mode_close_button;

    public static final int action_text;

    public static final int actions;

    public static final int activity_chooser_view_content;

    public static final int add;

    public static final int alertTitle;

    public static final int async;

    public static final int attach_view_memo_and_reply;

    public static final int attach_view_minimap;

    public static final int attach_view_page_move;

    public static final int blocking;

    public static final int bt_option_popup_close;

    /**
     * The numbered btn fields are not evenly spaced. btn_1 is 2131296640 and btn_2 is 2131296642,
     * and btn_3 to btn_9 take 2131296643, 2131296645 and then 2131296646 to 2131296650. So btn_n
     * is not btn_1 plus n − 1.
     */
    public static final int btn_1;

    public static final int btn_2;

    public static final int btn_3;

    public static final int btn_4;

    public static final int btn_5;

    public static final int btn_6;

    public static final int btn_7;

    public static final int btn_8;

    public static final int btn_9;

    public static final int btn_clear;

    public static final int btn_hybrid;

    public static final int btn_next;

    public static final int btn_prefetch;

    public static final int btn_prev;

    public static final int btn_run;

    public static final int buttonPanel;

    /**
     * Declared between buttonPanel and chb_evaporable, but its value 2131297266 falls between
     * customPanel (2131297255) and decor_content_parent (2131297305). This matches where the name
     * sorts alphabetically, not where it is declared. It is the one value that breaks the rising
     * order of the declarations.
     */
    public static final int cv_color_view;

    public static final int chb_evaporable;

    public static final int chb_vector;

    public static final int checkbox;

    public static final int checked;

    public static final int chronometer;

    public static final int clickRemove;

    public static final int content;

    public static final int contentPanel;

    public static final int custom;

    public static final int customPanel;

    public static final int decor_content_parent;

    public static final int default_activity_button;

    public static final int dialog_button;

    public static final int dvp1_list_item_layout;

    public static final int edit_query;

    /**
     * edt_access_token through edt_thumbnail_current_page take the 12 consecutive values
     * 2131297509 to 2131297520. edt_user_id then jumps to 2131297522, skipping 2131297521, so the
     * group cannot be walked by adding one.
     */
    public static final int edt_access_token;

    public static final int edt_current_page;

    public static final int edt_device_id;

    public static final int edt_device_type;

    public static final int edt_file_id;

    public static final int edt_file_name;

    public static final int edt_file_path;

    public static final int edt_group_id;

    public static final int edt_guid;

    public static final int edt_page;

    public static final int edt_password;

    public static final int edt_thumbnail_current_page;

    public static final int edt_user_id;

    public static final int edt_user_pwd;

    public static final int expand_activities_button;

    public static final int expanded_menu;

    public static final int fl_dumb;

    public static final int fl_page;

    public static final int fl_pen_color;

    public static final int fl_radius;

    public static final int fl_zoom_image_layout;

    public static final int flingRemove;

    public static final int forever;

    public static final int group_divider;

    public static final int gv_thumbnail_list;

    public static final int home;

    public static final int icon;

    public static final int icon_group;

    public static final int image;

    public static final int img_back;

    public static final int img_back_2;

    public static final int img_cancel;

    public static final int img_doc_type;

    public static final int img_doc_view;

    public static final int img_embedded_doc;

    public static final int img_embedded_doc_excel;

    public static final int img_eraser;

    public static final int img_fade_wall;

    public static final int img_grid_view;

    public static final int img_icon;

    public static final int img_menu;

    public static final int img_next_move;

    public static final int img_next_move_memo;

    public static final int img_page;

    public static final int img_pen;

    public static final int img_pre_move;

    public static final int img_pre_move_memo;

    public static final int img_radius;

    public static final int img_save;

    public static final int img_separator;

    public static final int img_thumbnail_doc_type;

    public static final int img_thumbnail_menu;

    public static final int img_thumbnail_next_move;

    public static final int img_thumbnail_pre_move;

    public static final int img_thumbnail_top_right_sepa;

    public static final int img_toggle_mode;

    public static final int img_top_right_sepa;

    public static final int img_undo;

    /**
     * The values between img_undo (2131298062) and info (2131298097) are not used by any field
     * here.
     */
    public static final int info;

    public static final int italic;

    public static final int iv_select_color;

    public static final int label;

    public static final int layout_page_move;

    public static final int layout_page_move_memo;

    public static final int layout_sheet_item;

    public static final int lbl_item;

    public static final int li_color_layout;

    public static final int li_linewidth_layout;

    public static final int li_select_color_layout;

    public static final int li_smemo_layout;

    /**
     * line1 is 2131298540 and line3 is 2131298541, adjacent values despite the gap in the
     * suffixes.
     */
    public static final int line1;

    public static final int line3;

    public static final int listMode;

    public static final int list_item;

    public static final int ll_bottom_bar;

    public static final int ll_bottom_menu;

    public static final int ll_buttons;

    public static final int ll_buttons2;

    public static final int ll_buttons3;

    public static final int ll_cancel;

    public static final int ll_memo_top_bar;

    public static final int ll_page;

    public static final int ll_page_ctrl;

    public static final int ll_save;

    public static final int ll_status_bar;

    public static final int ll_tab_sheets;

    public static final int ll_thumbnail_page_ctrl;

    public static final int lsv_list;

    public static final int message;

    public static final int multiply;

    public static final int none;

    public static final int normal;

    public static final int notification_background;

    public static final int notification_main_column;

    public static final int notification_main_column_container;

    public static final int off;

    public static final int on;

    public static final int onDown;

    public static final int onLongPress;

    public static final int onMove;

    public static final int parentPanel;

    public static final int pb_loading;

    public static final int prb_waiting;

    public static final int progress_circular;

    public static final int progress_horizontal;

    public static final int radio;

    public static final int right_icon;

    public static final int right_side;

    public static final int rl_bottom;

    public static final int rl_embedded_doc;

    public static final int rl_memo_bar;

    public static final int rl_menu_1;

    public static final int rl_menu_2;

    public static final int rl_pen;

    public static final int rl_sheet;

    public static final int rl_status_bar;

    public static final int rl_thumbnail_list;

    public static final int rl_thumbnail_list_top_bar;

    public static final int rl_tool_base;

    public static final int rl_tool_memo;

    public static final int sb_lindwidth_set;

    public static final int screen;

    public static final int scrollIndicatorDown;

    public static final int scrollIndicatorUp;

    public static final int scrollView;

    public static final int scv_mmsingle;

    public static final int search_badge;

    public static final int search_bar;

    public static final int search_button;

    public static final int search_close_btn;

    public static final int search_edit_frame;

    public static final int search_go_btn;

    public static final int search_mag_icon;

    public static final int search_plate;

    public static final int search_src_text;

    public static final int search_voice_btn;

    public static final int select_dialog_listview;

    public static final int shortcut;

    public static final int spacer;

    public static final int split_action_bar;

    public static final int spn_box_type;

    public static final int spn_server;

    public static final int spn_site;

    public static final int spn_src_type;

    public static final int src_atop;

    public static final int src_in;

    public static final int src_over;

    public static final int submenuarrow;

    public static final int submit_area;

    public static final int sv_tab_sheets;

    public static final int tabMode;

    /**
     * The tag_ fields run 2131300128 to 2131300131, then 2131300135, then 2131300137 to
     * 2131300139. Lookups must use each field by name, not by range.
     */
    public static final int tag_accessibility_actions;

    public static final int tag_accessibility_clickable_spans;

    public static final int tag_accessibility_heading;

    public static final int tag_accessibility_pane_title;

    public static final int tag_screen_reader_focusable;

    public static final int tag_transition_group;

    public static final int tag_unhandled_key_event_manager;

    public static final int tag_unhandled_key_listeners;

    public static final int text;

    public static final int text2;

    public static final int textSpacerNoButtons;

    public static final int textSpacerNoTitle;

    public static final int time;

    public static final int title;

    public static final int titleDividerNoCustom;

    public static final int title_template;

    public static final int topPanel;

    public static final int tv_free_draw_dialog_title;

    public static final int txt_access_token;

    public static final int txt_attach_file_name;

    public static final int txt_attach_file_name_2;

    public static final int txt_box_type;

    public static final int txt_current_page;

    public static final int txt_current_page_memo;

    public static final int txt_device_id;

    public static final int txt_device_type;

    public static final int txt_embedded_doc_count;

    public static final int txt_file_id;

    public static final int txt_file_path;

    public static final int txt_guid;

    public static final int txt_menu_1;

    public static final int txt_menu_2;

    public static final int txt_page_num;

    public static final int txt_sheet_name;

    public static final int txt_split_page;

    public static final int txt_split_page_memo;

    public static final int txt_src_type;

    public static final int txt_thumbnail_total_page;

    public static final int txt_total_page;

    public static final int txt_total_page_memo;

    public static final int txt_user_id;

    public static final int txt_user_pwd;

    public static final int unchecked;

    public static final int uniform;

    public static final int up;

    /**
     * Holds the largest value in the class, 2131301098, which is 262 above the next largest, up at
     * 2131300836.
     */
    public static final int wrap_content;

    static {
        // This block runs once, when the class is first initialised. Every field must be assigned
        // exactly once in it, or the class fails to compile. After it finishes, no field can
        // change.
        accessibility_action_clickable_span = 2131296311;
        accessibility_custom_action_0 = 2131296312;
        accessibility_custom_action_1 = 2131296313;
        accessibility_custom_action_10 = 2131296314;
        accessibility_custom_action_11 = 2131296315;
        accessibility_custom_action_12 = 2131296316;
        accessibility_custom_action_13 = 2131296317;
        accessibility_custom_action_14 = 2131296318;
        accessibility_custom_action_15 = 2131296319;
        accessibility_custom_action_16 = 2131296320;
        accessibility_custom_action_17 = 2131296321;
        accessibility_custom_action_18 = 2131296322;
        accessibility_custom_action_19 = 2131296323;
        accessibility_custom_action_2 = 2131296324;
        accessibility_custom_action_20 = 2131296325;
        accessibility_custom_action_21 = 2131296326;
        accessibility_custom_action_22 = 2131296327;
        accessibility_custom_action_23 = 2131296328;
        accessibility_custom_action_24 = 2131296329;
        accessibility_custom_action_25 = 2131296330;
        accessibility_custom_action_26 = 2131296331;
        accessibility_custom_action_27 = 2131296332;
        accessibility_custom_action_28 = 2131296333;
        accessibility_custom_action_29 = 2131296334;
        accessibility_custom_action_3 = 2131296335;
        accessibility_custom_action_30 = 2131296336;
        accessibility_custom_action_31 = 2131296337;
        accessibility_custom_action_4 = 2131296338;
        accessibility_custom_action_5 = 2131296339;
        accessibility_custom_action_6 = 2131296340;
        accessibility_custom_action_7 = 2131296341;
        accessibility_custom_action_8 = 2131296342;
        accessibility_custom_action_9 = 2131296343;
        action_bar = 2131296354;
        action_bar_activity_content = 2131296355;
        action_bar_container = 2131296356;
        action_bar_root = 2131296357;
        action_bar_spinner = 2131296358;
        action_bar_subtitle = 2131296359;
        action_bar_title = 2131296360;
        action_container = 2131296368;
        action_context_bar = 2131296370;
        action_divider = 2131296379;
        action_image = 2131296381;
        action_menu_divider = 2131296383;
        action_menu_presenter = 2131296384;
        action_mode_bar = 2131296385;
        action_mode_bar_stub = 2131296386;
        action_mode_close_button = 2131296387;
        action_text = 2131296390;
        actions = 2131296408;
        activity_chooser_view_content = 2131296411;
        add = 2131296413;
        alertTitle = 2131296462;
        async = 2131296543;
        attach_view_memo_and_reply = 2131296548;
        attach_view_minimap = 2131296549;
        attach_view_page_move = 2131296550;
        blocking = 2131296595;
        bt_option_popup_close = 2131296634;
        btn_1 = 2131296640;
        btn_2 = 2131296642;
        btn_3 = 2131296643;
        btn_4 = 2131296645;
        btn_5 = 2131296646;
        btn_6 = 2131296647;
        btn_7 = 2131296648;
        btn_8 = 2131296649;
        btn_9 = 2131296650;
        btn_clear = 2131296658;
        btn_hybrid = 2131296676;
        btn_next = 2131296688;
        btn_prefetch = 2131296690;
        btn_prev = 2131296691;
        btn_run = 2131296693;
        buttonPanel = 2131296728;
        cv_color_view = 2131297266;
        chb_evaporable = 2131296904;
        chb_vector = 2131296905;
        checkbox = 2131296917;
        checked = 2131296949;
        chronometer = 2131296963;
        clickRemove = 2131297004;
        content = 2131297200;
        contentPanel = 2131297202;
        custom = 2131297251;
        customPanel = 2131297255;
        decor_content_parent = 2131297305;
        default_activity_button = 2131297306;
        dialog_button = 2131297362;
        dvp1_list_item_layout = 2131297455;
        edit_query = 2131297496;
        edt_access_token = 2131297509;
        edt_current_page = 2131297510;
        edt_device_id = 2131297511;
        edt_device_type = 2131297512;
        edt_file_id = 2131297513;
        edt_file_name = 2131297514;
        edt_file_path = 2131297515;
        edt_group_id = 2131297516;
        edt_guid = 2131297517;
        edt_page = 2131297518;
        edt_password = 2131297519;
        edt_thumbnail_current_page = 2131297520;
        edt_user_id = 2131297522;
        edt_user_pwd = 2131297523;
        expand_activities_button = 2131297643;
        expanded_menu = 2131297650;
        fl_dumb = 2131297742;
        fl_page = 2131297744;
        fl_pen_color = 2131297745;
        fl_radius = 2131297746;
        fl_zoom_image_layout = 2131297749;
        flingRemove = 2131297754;
        forever = 2131297767;
        group_divider = 2131297847;
        gv_thumbnail_list = 2131297868;
        home = 2131297891;
        icon = 2131297927;
        icon_group = 2131297935;
        image = 2131297946;
        img_back = 2131298011;
        img_back_2 = 2131298012;
        img_cancel = 2131298014;
        img_doc_type = 2131298022;
        img_doc_view = 2131298023;
        img_embedded_doc = 2131298024;
        img_embedded_doc_excel = 2131298025;
        img_eraser = 2131298026;
        img_fade_wall = 2131298029;
        img_grid_view = 2131298032;
        img_icon = 2131298035;
        img_menu = 2131298042;
        img_next_move = 2131298043;
        img_next_move_memo = 2131298044;
        img_page = 2131298045;
        img_pen = 2131298046;
        img_pre_move = 2131298048;
        img_pre_move_memo = 2131298049;
        img_radius = 2131298050;
        img_save = 2131298051;
        img_separator = 2131298052;
        img_thumbnail_doc_type = 2131298054;
        img_thumbnail_menu = 2131298055;
        img_thumbnail_next_move = 2131298056;
        img_thumbnail_pre_move = 2131298057;
        img_thumbnail_top_right_sepa = 2131298058;
        img_toggle_mode = 2131298060;
        img_top_right_sepa = 2131298061;
        img_undo = 2131298062;
        info = 2131298097;
        italic = 2131298145;
        iv_select_color = 2131298212;
        label = 2131298238;
        layout_page_move = 2131298412;
        layout_page_move_memo = 2131298413;
        layout_sheet_item = 2131298465;
        lbl_item = 2131298512;
        li_color_layout = 2131298532;
        li_linewidth_layout = 2131298533;
        li_select_color_layout = 2131298534;
        li_smemo_layout = 2131298535;
        line1 = 2131298540;
        line3 = 2131298541;
        listMode = 2131298562;
        list_item = 2131298567;
        ll_bottom_bar = 2131298590;
        ll_bottom_menu = 2131298591;
        ll_buttons = 2131298592;
        ll_buttons2 = 2131298593;
        ll_buttons3 = 2131298594;
        ll_cancel = 2131298595;
        ll_memo_top_bar = 2131298613;
        ll_page = 2131298618;
        ll_page_ctrl = 2131298619;
        ll_save = 2131298631;
        ll_status_bar = 2131298633;
        ll_tab_sheets = 2131298634;
        ll_thumbnail_page_ctrl = 2131298635;
        lsv_list = 2131298689;
        message = 2131298828;
        multiply = 2131298927;
        none = 2131299012;
        normal = 2131299013;
        notification_background = 2131299018;
        notification_main_column = 2131299019;
        notification_main_column_container = 2131299020;
        off = 2131299036;
        on = 2131299041;
        onDown = 2131299044;
        onLongPress = 2131299045;
        onMove = 2131299046;
        parentPanel = 2131299117;
        pb_loading = 2131299141;
        prb_waiting = 2131299336;
        progress_circular = 2131299396;
        progress_horizontal = 2131299399;
        radio = 2131299428;
        right_icon = 2131299571;
        right_side = 2131299575;
        rl_bottom = 2131299589;
        rl_embedded_doc = 2131299606;
        rl_memo_bar = 2131299623;
        rl_menu_1 = 2131299624;
        rl_menu_2 = 2131299625;
        rl_pen = 2131299629;
        rl_sheet = 2131299640;
        rl_status_bar = 2131299641;
        rl_thumbnail_list = 2131299643;
        rl_thumbnail_list_top_bar = 2131299644;
        rl_tool_base = 2131299645;
        rl_tool_memo = 2131299646;
        sb_lindwidth_set = 2131299712;
        screen = 2131299736;
        scrollIndicatorDown = 2131299766;
        scrollIndicatorUp = 2131299767;
        scrollView = 2131299769;
        scv_mmsingle = 2131299779;
        search_badge = 2131299783;
        search_bar = 2131299784;
        search_button = 2131299786;
        search_close_btn = 2131299787;
        search_edit_frame = 2131299789;
        search_go_btn = 2131299794;
        search_mag_icon = 2131299796;
        search_plate = 2131299801;
        search_src_text = 2131299810;
        search_voice_btn = 2131299814;
        select_dialog_listview = 2131299853;
        shortcut = 2131299949;
        spacer = 2131299990;
        split_action_bar = 2131300003;
        spn_box_type = 2131300010;
        spn_server = 2131300011;
        spn_site = 2131300012;
        spn_src_type = 2131300013;
        src_atop = 2131300018;
        src_in = 2131300019;
        src_over = 2131300020;
        submenuarrow = 2131300075;
        submit_area = 2131300078;
        sv_tab_sheets = 2131300090;
        tabMode = 2131300102;
        tag_accessibility_actions = 2131300128;
        tag_accessibility_clickable_spans = 2131300129;
        tag_accessibility_heading = 2131300130;
        tag_accessibility_pane_title = 2131300131;
        tag_screen_reader_focusable = 2131300135;
        tag_transition_group = 2131300137;
        tag_unhandled_key_event_manager = 2131300138;
        tag_unhandled_key_listeners = 2131300139;
        text = 2131300162;
        text2 = 2131300165;
        textSpacerNoButtons = 2131300174;
        textSpacerNoTitle = 2131300175;
        time = 2131300327;
        title = 2131300349;
        titleDividerNoCustom = 2131300354;
        title_template = 2131300368;
        topPanel = 2131300454;
        tv_free_draw_dialog_title = 2131300612;
        txt_access_token = 2131300784;
        txt_attach_file_name = 2131300787;
        txt_attach_file_name_2 = 2131300788;
        txt_box_type = 2131300789;
        txt_current_page = 2131300795;
        txt_current_page_memo = 2131300796;
        txt_device_id = 2131300797;
        txt_device_type = 2131300798;
        txt_embedded_doc_count = 2131300799;
        txt_file_id = 2131300800;
        txt_file_path = 2131300801;
        txt_guid = 2131300803;
        txt_menu_1 = 2131300806;
        txt_menu_2 = 2131300807;
        txt_page_num = 2131300809;
        txt_sheet_name = 2131300812;
        txt_split_page = 2131300815;
        txt_split_page_memo = 2131300816;
        txt_src_type = 2131300817;
        txt_thumbnail_total_page = 2131300818;
        txt_total_page = 2131300820;
        txt_total_page_memo = 2131300821;
        txt_user_id = 2131300822;
        txt_user_pwd = 2131300823;
        unchecked = 2131300831;
        uniform = 2131300834;
        up = 2131300836;
        wrap_content = 2131301098;
    }
}
