/*
 * A flat table of named int constants with no behavior; other code refers to them by name. Each
 * field is public static final with a literal initializer, so it is a compile-time constant that
 * javac copies into every class that reads it, and an edited value takes effect only in classes
 * recompiled against it. Names are in ASCII order and values rise strictly with them, so no two
 * constants share a value.
 */
package unnamed;

/**
 * Declared final, so it cannot be subclassed; it holds no instance state and has only the implicit
 * constructor.
 */
public final class ViewIds {
    /**
     * The three __arcore_ constants take consecutive values, and because underscore sorts before
     * lowercase letters in ASCII they open the ordering.
     */
    public static final int __arcore_cancelButton = 2131296294;
    public static final int __arcore_continueButton = 2131296295;
    public static final int __arcore_messageText = 2131296296;
    /**
     * action0 precedes action_bar because the digit 0 sorts before underscore; new entries must
     * keep this ASCII order for the values to keep rising.
     */
    public static final int action0 = 2131296350;
    /**
     * action_bar through action_bar_title form a run of seven consecutive values, 2131296354 to
     * 2131296360.
     */
    public static final int action_bar = 2131296354;
    public static final int action_bar_activity_content = 2131296355;
    public static final int action_bar_container = 2131296356;
    public static final int action_bar_root = 2131296357;
    public static final int action_bar_spinner = 2131296358;
    public static final int action_bar_subtitle = 2131296359;
    public static final int action_bar_title = 2131296360;
    public static final int action_container = 2131296368;
    public static final int action_context_bar = 2131296370;
    public static final int action_divider = 2131296379;
    public static final int action_image = 2131296381;
    public static final int action_menu_divider = 2131296383;
    public static final int action_menu_presenter = 2131296384;
    public static final int action_mode_bar = 2131296385;
    public static final int action_mode_bar_stub = 2131296386;
    public static final int action_mode_close_button = 2131296387;
    public static final int action_text = 2131296390;
    /**
     * actions follows action_text because the letter s sorts after underscore.
     */
    public static final int actions = 2131296408;
    public static final int activity_chooser_view_content = 2131296411;
    public static final int add = 2131296413;
    public static final int alertTitle = 2131296462;
    public static final int async = 2131296543;
    public static final int blocking = 2131296595;
    public static final int bottom = 2131296601;
    public static final int buttonPanel = 2131296728;
    public static final int cancel_action = 2131296747;
    public static final int checkbox = 2131296917;
    public static final int chronometer = 2131296963;
    /**
     * The gaps between neighbouring values vary, 237 here from chronometer, so no arithmetic
     * relates one constant to the next.
     */
    public static final int content = 2131297200;
    public static final int contentPanel = 2131297202;
    public static final int custom = 2131297251;
    public static final int customPanel = 2131297255;
    public static final int decor_content_parent = 2131297305;
    public static final int default_activity_button = 2131297306;
    public static final int edit_query = 2131297496;
    public static final int end = 2131297592;
    public static final int end_padder = 2131297607;
    public static final int expand_activities_button = 2131297643;
    public static final int expanded_menu = 2131297650;
    public static final int fl_video_surface_area = 2131297748;
    public static final int forever = 2131297767;
    public static final int group_divider = 2131297847;
    public static final int home = 2131297891;
    public static final int icon = 2131297927;
    public static final int icon_group = 2131297935;
    public static final int image = 2131297946;
    public static final int info = 2131298097;
    public static final int italic = 2131298145;
    public static final int left = 2131298516;
    /**
     * line1 and line3 hold consecutive values.
     */
    public static final int line1 = 2131298540;
    public static final int line3 = 2131298541;
    public static final int listMode = 2131298562;
    /**
     * list_item sorts after listMode because uppercase M comes before underscore in ASCII.
     */
    public static final int list_item = 2131298567;
    public static final int media_actions = 2131298773;
    public static final int message = 2131298828;
    public static final int multiply = 2131298927;
    public static final int none = 2131299012;
    public static final int normal = 2131299013;
    /**
     * The three notification constants take consecutive values.
     */
    public static final int notification_background = 2131299018;
    public static final int notification_main_column = 2131299019;
    public static final int notification_main_column_container = 2131299020;
    public static final int parentPanel = 2131299117;
    public static final int progress_circular = 2131299396;
    public static final int progress_horizontal = 2131299399;
    public static final int radio = 2131299428;
    public static final int right = 2131299559;
    public static final int right_icon = 2131299571;
    public static final int right_side = 2131299575;
    public static final int screen = 2131299736;
    public static final int screenshare_cursor = 2131299744;
    public static final int screenshare_glsurface_area = 2131299750;
    public static final int screenshare_participant_draw_area = 2131299754;
    public static final int screenshare_surface_area = 2131299758;
    public static final int scrollIndicatorDown = 2131299766;
    public static final int scrollIndicatorUp = 2131299767;
    public static final int scrollView = 2131299769;
    public static final int search_badge = 2131299783;
    public static final int search_bar = 2131299784;
    public static final int search_button = 2131299786;
    public static final int search_close_btn = 2131299787;
    public static final int search_edit_frame = 2131299789;
    public static final int search_go_btn = 2131299794;
    public static final int search_mag_icon = 2131299796;
    public static final int search_plate = 2131299801;
    public static final int search_src_text = 2131299810;
    public static final int search_voice_btn = 2131299814;
    public static final int select_dialog_listview = 2131299853;
    public static final int shortcut = 2131299949;
    public static final int spacer = 2131299990;
    public static final int split_action_bar = 2131300003;
    /**
     * src_atop, src_in and src_over are consecutive values.
     */
    public static final int src_atop = 2131300018;
    public static final int src_in = 2131300019;
    public static final int src_over = 2131300020;
    public static final int start = 2131300026;
    public static final int status_bar_latest_event_content = 2131300043;
    public static final int submenuarrow = 2131300075;
    public static final int submit_area = 2131300078;
    public static final int tabMode = 2131300102;
    /**
     * The three tag_ constants take consecutive values.
     */
    public static final int tag_transition_group = 2131300137;
    public static final int tag_unhandled_key_event_manager = 2131300138;
    public static final int tag_unhandled_key_listeners = 2131300139;
    public static final int text = 2131300162;
    public static final int text2 = 2131300165;
    public static final int textSpacerNoButtons = 2131300174;
    public static final int textSpacerNoTitle = 2131300175;
    public static final int time = 2131300327;
    public static final int title = 2131300349;
    public static final int titleDividerNoCustom = 2131300354;
    public static final int title_template = 2131300368;
    public static final int top = 2131300452;
    public static final int topPanel = 2131300454;
    public static final int uniform = 2131300834;
    public static final int up = 2131300836;
    public static final int video_view_frame = 2131300932;
    /**
     * wrap_content holds the largest value, 2131301098, which is still below Integer.MAX_VALUE
     * (2147483647), so the literal fits in int without an L suffix.
     */
    public static final int wrap_content = 2131301098;
}
