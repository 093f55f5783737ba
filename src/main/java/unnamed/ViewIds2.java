/*
 * Holds a flat table of 564 named int constants with no methods and no mutable state. Each field
 * is a compile-time constant set from an int literal, so any class that reads one gets the value
 * copied into its own compiled form. A changed value here only reaches that code after it is
 * recompiled. Fields are listed in character-code order of their names: uppercase names first,
 * then names starting with an underscore, then lowercase names. The values rise strictly down the
 * list, so no two fields share a value.
 */
package unnamed;

/**
 * Being final, the class cannot be subclassed, and every member is static, so callers read the
 * values as ViewIds2.NAME without creating an instance. Because each field is a constant
 * expression, it can serve as a case label in a switch. Two fields used in the same switch never
 * collide, because all values differ.
 */
public final class ViewIds2 {
    /**
     * ADD holds the smallest value in the table, 2131296256, and the lowercase field add holds
     * 2131296413. Both are plain ints, so using one in place of the other compiles without
     * complaint and silently yields a different number.
     */
    public static final int ADD = 2131296256;

    /**
     * The values are not contiguous. ADD is 2131296256 and BOTTOM_END is 2131296258, with no field
     * holding 2131296257. Code must never reach a neighbouring constant by adding or subtracting 1
     * from another.
     */
    public static final int BOTTOM_END = 2131296258;

    public static final int BOTTOM_START = 2131296259;

    /**
     * CLEAR is 2131296260 and DARKEN is 2131296262, another skipped value between fields that sit
     * next to each other by name.
     */
    public static final int CLEAR = 2131296260;

    public static final int DARKEN = 2131296262;

    /**
     * DST and the four DST_ fields take five consecutive values, 2131296263 through 2131296267.
     * DST sorts first because it is a prefix of the others, and the suffixes then follow
     * alphabetical order: ATOP, IN, OUT, OVER.
     */
    public static final int DST = 2131296263;

    public static final int DST_ATOP = 2131296264;

    public static final int DST_IN = 2131296265;

    public static final int DST_OUT = 2131296266;

    public static final int DST_OVER = 2131296267;

    /**
     * After DST_OVER at 2131296267, the next value is LIGHTEN at 2131296272. A run of consecutive
     * values within a group says nothing about the numbers around that group.
     */
    public static final int LIGHTEN = 2131296272;

    /**
     * MULTIPLY (2131296274) has a lowercase twin, multiply (2131298927), and the two are distinct
     * values. Mixing up the case picks the wrong one without any compile error.
     */
    public static final int MULTIPLY = 2131296274;

    public static final int NO_DEBUG = 2131296275;

    public static final int OVERLAY = 2131296276;

    /**
     * SCREEN (2131296277) and the lowercase screen (2131299736) are separate constants that differ
     * only in case.
     */
    public static final int SCREEN = 2131296277;

    public static final int SHOW_ALL = 2131296279;

    public static final int SHOW_PATH = 2131296280;

    public static final int SHOW_PROGRESS = 2131296281;

    /**
     * SRC and the four SRC_ fields run from 2131296282 to 2131296286. Three of them have lowercase
     * twins with unrelated values: SRC_ATOP 2131296283 against src_atop 2131300018, SRC_IN
     * 2131296284 against src_in 2131300019, and SRC_OVER 2131296286 against src_over 2131300020.
     * SRC_OUT has no lowercase counterpart.
     */
    public static final int SRC = 2131296282;

    public static final int SRC_ATOP = 2131296283;

    public static final int SRC_IN = 2131296284;

    public static final int SRC_OUT = 2131296285;

    public static final int SRC_OVER = 2131296286;

    /**
     * TOP_END and TOP_START follow the SRC_ group in name order, and their values 2131296290 and
     * 2131296291 continue the rising sequence.
     */
    public static final int TOP_END = 2131296290;

    public static final int TOP_START = 2131296291;

    /**
     * XOR, at 2131296293, is the last of the all-uppercase names. The next field begins with an
     * underscore, which sorts after every uppercase letter and before every lowercase one.
     */
    public static final int XOR = 2131296293;

    /**
     * These three names start with two underscores, which is legal in a Java identifier. Their
     * values run consecutively from 2131296294 to 2131296296, directly after XOR.
     */
    public static final int __arcore_cancelButton = 2131296294;

    public static final int __arcore_continueButton = 2131296295;

    public static final int __arcore_messageText = 2131296296;

    /**
     * accelerate, at 2131296307, opens the lowercase block, which continues through the end of the
     * table.
     */
    public static final int accelerate = 2131296307;

    public static final int accessibility_action_clickable_span = 2131296311;

    /**
     * The 32 accessibility_custom_action_ fields, suffixes 0 to 31, hold the consecutive values
     * 2131296312 through 2131296343. They are ordered by the suffix as text, not as a number. As a
     * result, _1 is 2131296313, _10 is 2131296314 and _2 is 2131296324. The field for index n can
     * therefore never be computed as 2131296312 plus n; it has to be named explicitly.
     */
    public static final int accessibility_custom_action_0 = 2131296312;

    public static final int accessibility_custom_action_1 = 2131296313;

    /**
     * _10 through _19 sit between _1 and _2 in text order, so they take the ten values 2131296314
     * to 2131296323 directly after _1.
     */
    public static final int accessibility_custom_action_10 = 2131296314;

    public static final int accessibility_custom_action_11 = 2131296315;

    public static final int accessibility_custom_action_12 = 2131296316;

    public static final int accessibility_custom_action_13 = 2131296317;

    public static final int accessibility_custom_action_14 = 2131296318;

    public static final int accessibility_custom_action_15 = 2131296319;

    public static final int accessibility_custom_action_16 = 2131296320;

    public static final int accessibility_custom_action_17 = 2131296321;

    public static final int accessibility_custom_action_18 = 2131296322;

    public static final int accessibility_custom_action_19 = 2131296323;

    /**
     * _2 is 2131296324, exactly one more than _19 at 2131296323. It is not one more than _1.
     */
    public static final int accessibility_custom_action_2 = 2131296324;

    public static final int accessibility_custom_action_20 = 2131296325;

    public static final int accessibility_custom_action_21 = 2131296326;

    public static final int accessibility_custom_action_22 = 2131296327;

    public static final int accessibility_custom_action_23 = 2131296328;

    public static final int accessibility_custom_action_24 = 2131296329;

    public static final int accessibility_custom_action_25 = 2131296330;

    public static final int accessibility_custom_action_26 = 2131296331;

    public static final int accessibility_custom_action_27 = 2131296332;

    public static final int accessibility_custom_action_28 = 2131296333;

    public static final int accessibility_custom_action_29 = 2131296334;

    /**
     * _3 (2131296335) follows _29 (2131296334) and precedes _30 (2131296336), the same text
     * ordering applied to the next decade.
     */
    public static final int accessibility_custom_action_3 = 2131296335;

    public static final int accessibility_custom_action_30 = 2131296336;

    public static final int accessibility_custom_action_31 = 2131296337;

    /**
     * _4 through _9 come last, with values 2131296338 to 2131296343, because the digits 4 to 9
     * sort after every name beginning with 3.
     */
    public static final int accessibility_custom_action_4 = 2131296338;

    public static final int accessibility_custom_action_5 = 2131296339;

    public static final int accessibility_custom_action_6 = 2131296340;

    public static final int accessibility_custom_action_7 = 2131296341;

    public static final int accessibility_custom_action_8 = 2131296342;

    public static final int accessibility_custom_action_9 = 2131296343;

    /**
     * action0, actionDown, actionDownUp and actionUp come before action_bar because the digit 0
     * and uppercase letters sort before the underscore.
     */
    public static final int action0 = 2131296350;

    public static final int actionDown = 2131296351;

    public static final int actionDownUp = 2131296352;

    public static final int actionUp = 2131296353;

    /**
     * The seven action_bar fields take consecutive values 2131296354 to 2131296360. The next
     * action_ field, action_container, jumps to 2131296368.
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
     * The actionbar_ names follow every action_ name, since a lowercase b sorts after the
     * underscore. Their values therefore start after action_text (2131296390), at 2131296394.
     */
    public static final int actionbar_compat_subtitle = 2131296394;

    public static final int actionbar_compat_title = 2131296395;

    public static final int actionbar_homeLayout = 2131296397;

    public static final int actionbar_home_navigation_layout = 2131296398;

    public static final int actionbar_layout = 2131296399;

    public static final int actionbar_logo = 2131296400;

    public static final int actionbar_menu_layout = 2131296403;

    public static final int actionbar_tab_container_view = 2131296405;

    public static final int actionbar_up = 2131296406;

    public static final int actionbar_view = 2131296407;

    public static final int actions = 2131296408;

    public static final int activity_chooser_view_content = 2131296411;

    /**
     * add is the lowercase counterpart of ADD and holds 2131296413 rather than 2131296256.
     */
    public static final int add = 2131296413;

    public static final int adjust_height = 2131296446;

    public static final int adjust_width = 2131296447;

    public static final int alertTitle = 2131296462;

    public static final int aligned = 2131296487;

    public static final int allStates = 2131296491;

    public static final int androidx_window_activity_scope = 2131296504;

    public static final int animateToEnd = 2131296505;

    public static final int animateToStart = 2131296506;

    public static final int antiClockwise = 2131296508;

    public static final int anticipate = 2131296509;

    public static final int appCompatCheckBox = 2131296511;

    public static final int arc = 2131296537;

    public static final int asConfigured = 2131296542;

    public static final int async = 2131296543;

    public static final int auto = 2131296557;

    public static final int autoComplete = 2131296558;

    public static final int autoCompleteToEnd = 2131296559;

    public static final int autoCompleteToStart = 2131296560;

    public static final int background = 2131296570;

    public static final int badge = 2131296575;

    public static final int barrier = 2131296580;

    public static final int baseline = 2131296582;

    public static final int bestChoice = 2131296586;

    public static final int blocking = 2131296595;

    public static final int bottom = 2131296601;

    public static final int bottom_footer_view_top_divider = 2131296608;

    public static final int bounce = 2131296628;

    /**
     * button1, button2 and button3 are consecutive (2131296721 to 2131296723), but buttonPanel,
     * which sorts after them, jumps to 2131296728.
     */
    public static final int button1 = 2131296721;

    public static final int button2 = 2131296722;

    public static final int button3 = 2131296723;

    public static final int buttonPanel = 2131296728;

    public static final int cancel_action = 2131296747;

    public static final int cancel_button = 2131296749;

    public static final int carryVelocity = 2131296754;

    public static final int center = 2131296767;

    public static final int chain = 2131296776;

    /**
     * check_update_text (2131296914) sorts before checkbox (2131296917) because the underscore
     * comes before the letter b.
     */
    public static final int check_update_text = 2131296914;

    public static final int checkbox = 2131296917;

    public static final int checked = 2131296949;

    /**
     * chip and chip1 to chip3 take four consecutive values, 2131296954 to 2131296957. chip_group,
     * the next name in order, is 2131296961.
     */
    public static final int chip = 2131296954;

    public static final int chip1 = 2131296955;

    public static final int chip2 = 2131296956;

    public static final int chip3 = 2131296957;

    public static final int chip_group = 2131296961;

    public static final int chronometer = 2131296963;

    public static final int circle_center = 2131296965;

    /**
     * clear_text (2131297000) precedes the three clearable_ names (2131297001 to 2131297003)
     * because the underscore sorts before the letter a.
     */
    public static final int clear_text = 2131297000;

    public static final int clearable_button1 = 2131297001;

    public static final int clearable_search = 2131297002;

    public static final int clearable_text1 = 2131297003;

    public static final int clockwise = 2131297010;

    public static final int closest = 2131297021;

    public static final int confirm_button = 2131297061;

    public static final int constraint = 2131297066;

    /**
     * container is 2131297183 while the preceding constraint is 2131297066. Gaps between
     * neighbours can run to more than a hundred values.
     */
    public static final int container = 2131297183;

    public static final int content = 2131297200;

    public static final int content1 = 2131297201;

    public static final int contentPanel = 2131297202;

    public static final int contiguous = 2131297217;

    public static final int continuousVelocity = 2131297219;

    public static final int coordinator = 2131297220;

    public static final int cos = 2131297222;

    public static final int counterclockwise = 2131297225;

    public static final int currentState = 2131297247;

    public static final int custom = 2131297251;

    /**
     * customPanel (2131297255) precedes custom_loading_imageView (2131297258) because uppercase P
     * sorts before the underscore.
     */
    public static final int customPanel = 2131297255;

    public static final int custom_loading_imageView = 2131297258;

    public static final int cut = 2131297264;

    public static final int dark = 2131297275;

    public static final int date_picker_actions = 2131297293;

    public static final int decelerate = 2131297303;

    public static final int decelerateAndComplete = 2131297304;

    public static final int decor_content_parent = 2131297305;

    public static final int default_activity_button = 2131297306;

    public static final int deltaRelative = 2131297317;

    public static final int design_bottom_sheet = 2131297331;

    public static final int design_menu_item_action_area = 2131297332;

    public static final int design_menu_item_action_area_stub = 2131297333;

    public static final int design_menu_item_text = 2131297334;

    public static final int design_navigation_view = 2131297335;

    public static final int dialog_button = 2131297362;

    public static final int disjoint = 2131297380;

    public static final int divider = 2131297381;

    public static final int dragAnticlockwise = 2131297419;

    public static final int dragClockwise = 2131297420;

    public static final int dragDown = 2131297421;

    public static final int dragEnd = 2131297422;

    public static final int dragLeft = 2131297423;

    public static final int dragRight = 2131297424;

    public static final int dragStart = 2131297425;

    public static final int dragUp = 2131297426;

    /**
     * dropDownItem and dropDownItemCount (2131297441, 2131297442) precede dropdown_menu
     * (2131297448) because uppercase D sorts before lowercase d. These names differ only in case
     * at that position.
     */
    public static final int dropDownItem = 2131297441;

    public static final int dropDownItemCount = 2131297442;

    public static final int dropdown_menu = 2131297448;

    public static final int droppanel_menu_rootview = 2131297449;

    public static final int droppanel_menu_scrollview = 2131297450;

    public static final int dummy_header = 2131297452;

    public static final int easeIn = 2131297458;

    public static final int easeInOut = 2131297459;

    public static final int easeOut = 2131297460;

    public static final int east = 2131297461;

    public static final int edit_query = 2131297496;

    public static final int edit_text1 = 2131297499;

    public static final int effect_image = 2131297525;

    public static final int elastic = 2131297526;

    public static final int end = 2131297592;

    public static final int endToStart = 2131297597;

    public static final int end_padder = 2131297607;

    public static final int expand_activities_button = 2131297643;

    public static final int expanded_menu = 2131297650;

    /**
     * The six fab__ names contain a double underscore. Their values are consecutive, 2131297658 to
     * 2131297663, and fade follows at 2131297666 because b sorts before d.
     */
    public static final int fab__container = 2131297658;

    public static final int fab__content_top_margin = 2131297659;

    public static final int fab__gradient = 2131297660;

    public static final int fab__header_container = 2131297661;

    public static final int fab__listview_background = 2131297662;

    public static final int fab__scroll_view = 2131297663;

    public static final int fade = 2131297666;

    public static final int fill = 2131297719;

    public static final int filled = 2131297722;

    public static final int fixed = 2131297740;

    public static final int fl_video_surface_area = 2131297748;

    public static final int flip = 2131297755;

    public static final int floating = 2131297756;

    public static final int forever = 2131297767;

    public static final int fragment_container_view_tag = 2131297781;

    public static final int fragment_controller = 2131297782;

    public static final int frost = 2131297809;

    public static final int ghost_view = 2131297818;

    public static final int ghost_view_holder = 2131297819;

    public static final int glide_tag = 2131297822;

    public static final int gone = 2131297828;

    public static final int group_divider = 2131297847;

    public static final int group_profile_layout = 2131297855;

    /**
     * guideLine (2131297865) and guideline (2131297867) differ only in the case of one letter. The
     * uppercase form sorts first and gets the lower value.
     */
    public static final int guideLine = 2131297865;

    public static final int guideline = 2131297867;

    public static final int header_title = 2131297876;

    public static final int home = 2131297891;

    public static final int honorRequest = 2131297894;

    public static final int horizontal_only = 2131297903;

    public static final int icon = 2131297927;

    public static final int icon_bottom_sheet_checkbox = 2131297929;

    public static final int icon_bottom_sheet_checkbox_right = 2131297930;

    public static final int icon_group = 2131297935;

    public static final int icon_only = 2131297937;

    public static final int ignore = 2131297944;

    public static final int ignoreRequest = 2131297945;

    /**
     * image, image1 and image1_1 hold 2131297946 to 2131297948. image2 skips to 2131297950, and no
     * field holds 2131297949.
     */
    public static final int image = 2131297946;

    public static final int image1 = 2131297947;

    public static final int image1_1 = 2131297948;

    public static final int image2 = 2131297950;

    public static final int image_filter_name = 2131297972;

    public static final int image_frame = 2131297973;

    /**
     * immediateStop jumps to 2131298065 from image_frame at 2131297973, a gap of 92 values with no
     * field in between.
     */
    public static final int immediateStop = 2131298065;

    public static final int included = 2131298076;

    public static final int info = 2131298097;

    public static final int invisible = 2131298114;

    public static final int inward = 2131298141;

    public static final int italic = 2131298145;

    public static final int item_touch_helper_previous_elevation = 2131298148;

    public static final int iv_search_icon = 2131298211;

    public static final int jumpToEnd = 2131298225;

    public static final int jumpToStart = 2131298226;

    public static final int labeled = 2131298239;

    public static final int layout = 2131298244;

    /**
     * The 26 layout_bottom_sheet_dialog_ fields hold the consecutive values 2131298284 to
     * 2131298309 in name order.
     */
    public static final int layout_bottom_sheet_dialog_action_btn = 2131298284;

    public static final int layout_bottom_sheet_dialog_action_btn_image = 2131298285;

    public static final int layout_bottom_sheet_dialog_action_btn_switch = 2131298286;

    public static final int layout_bottom_sheet_dialog_action_btn_title = 2131298287;

    public static final int layout_bottom_sheet_dialog_behavior = 2131298288;

    public static final int layout_bottom_sheet_dialog_checkbox = 2131298289;

    public static final int layout_bottom_sheet_dialog_checkbox_right = 2131298290;

    public static final int layout_bottom_sheet_dialog_coordinator = 2131298291;

    public static final int layout_bottom_sheet_dialog_custom = 2131298292;

    public static final int layout_bottom_sheet_dialog_footer = 2131298293;

    public static final int layout_bottom_sheet_dialog_header_border_line = 2131298294;

    public static final int layout_bottom_sheet_dialog_header_layout = 2131298295;

    public static final int layout_bottom_sheet_dialog_message = 2131298296;

    public static final int layout_bottom_sheet_dialog_negative_btn = 2131298297;

    public static final int layout_bottom_sheet_dialog_neutral_btn = 2131298298;

    public static final int layout_bottom_sheet_dialog_original_message = 2131298299;

    public static final int layout_bottom_sheet_dialog_outside = 2131298300;

    public static final int layout_bottom_sheet_dialog_positive_btn = 2131298301;

    public static final int layout_bottom_sheet_dialog_recycler_view = 2131298302;

    public static final int layout_bottom_sheet_dialog_scroll_view = 2131298303;

    /**
     * subTitle (2131298304) precedes sub_message (2131298305) because uppercase T sorts before the
     * underscore.
     */
    public static final int layout_bottom_sheet_dialog_subTitle = 2131298304;

    public static final int layout_bottom_sheet_dialog_sub_message = 2131298305;

    public static final int layout_bottom_sheet_dialog_switch = 2131298306;

    public static final int layout_bottom_sheet_dialog_title = 2131298307;

    public static final int layout_bottom_sheet_dialog_title_close = 2131298308;

    public static final int layout_bottom_sheet_dialog_title_image = 2131298309;

    public static final int layout_check_update = 2131298334;

    public static final int layout_dialog_list_recycler_only_text_summary = 2131298353;

    public static final int layout_dialog_list_recycler_only_text_text = 2131298354;

    public static final int left = 2131298516;

    public static final int leftSpacer = 2131298520;

    public static final int leftToRight = 2131298521;

    public static final int light = 2131298536;

    public static final int line1 = 2131298540;

    public static final int line3 = 2131298541;

    public static final int linear = 2131298543;

    /**
     * listMode (2131298562) comes before list_item (2131298567) because uppercase M sorts before
     * the underscore.
     */
    public static final int listMode = 2131298562;

    public static final int list_item = 2131298567;

    public static final int listview_background_shape = 2131298578;

    public static final int locale = 2131298670;

    public static final int ltr = 2131298690;

    public static final int masked = 2131298710;

    public static final int match_constraint = 2131298711;

    public static final int match_parent = 2131298712;

    /**
     * The 19 material_ fields are consecutive, 2131298713 to 2131298731. They sort after
     * match_parent because match and mater first differ at c versus e.
     */
    public static final int material_clock_display = 2131298713;

    public static final int material_clock_face = 2131298714;

    public static final int material_clock_hand = 2131298715;

    public static final int material_clock_period_am_button = 2131298716;

    public static final int material_clock_period_pm_button = 2131298717;

    public static final int material_clock_period_toggle = 2131298718;

    public static final int material_hour_text_input = 2131298719;

    public static final int material_hour_tv = 2131298720;

    public static final int material_label = 2131298721;

    public static final int material_minute_text_input = 2131298722;

    public static final int material_minute_tv = 2131298723;

    public static final int material_textinput_timepicker = 2131298724;

    public static final int material_timepicker_cancel_button = 2131298725;

    public static final int material_timepicker_container = 2131298726;

    public static final int material_timepicker_edit_text = 2131298727;

    public static final int material_timepicker_mode_button = 2131298728;

    public static final int material_timepicker_ok_button = 2131298729;

    public static final int material_timepicker_view = 2131298730;

    public static final int material_value_index = 2131298731;

    public static final int media_actions = 2131298773;

    public static final int message = 2131298828;

    public static final int middle = 2131298842;

    public static final int mini = 2131298845;

    public static final int month_grid = 2131298867;

    public static final int month_navigation_bar = 2131298868;

    public static final int month_navigation_fragment_toggle = 2131298869;

    public static final int month_navigation_next = 2131298870;

    public static final int month_navigation_previous = 2131298871;

    public static final int month_title = 2131298874;

    public static final int motion_base = 2131298884;

    /**
     * The 23 mtrl_ fields hold the consecutive values 2131298899 to 2131298921. multiply follows
     * at 2131298927 because t sorts before u.
     */
    public static final int mtrl_anchor_parent = 2131298899;

    public static final int mtrl_calendar_day_selector_frame = 2131298900;

    public static final int mtrl_calendar_days_of_week = 2131298901;

    public static final int mtrl_calendar_frame = 2131298902;

    public static final int mtrl_calendar_main_pane = 2131298903;

    public static final int mtrl_calendar_months = 2131298904;

    public static final int mtrl_calendar_selection_frame = 2131298905;

    public static final int mtrl_calendar_text_input_frame = 2131298906;

    public static final int mtrl_calendar_year_selector_frame = 2131298907;

    public static final int mtrl_card_checked_layer_id = 2131298908;

    public static final int mtrl_child_content_container = 2131298909;

    public static final int mtrl_internal_children_alpha_tag = 2131298910;

    public static final int mtrl_motion_snapshot_view = 2131298911;

    public static final int mtrl_picker_fullscreen = 2131298912;

    public static final int mtrl_picker_header = 2131298913;

    public static final int mtrl_picker_header_selection_text = 2131298914;

    public static final int mtrl_picker_header_title_and_selection = 2131298915;

    public static final int mtrl_picker_header_toggle = 2131298916;

    public static final int mtrl_picker_text_input_date = 2131298917;

    public static final int mtrl_picker_text_input_range_end = 2131298918;

    public static final int mtrl_picker_text_input_range_start = 2131298919;

    public static final int mtrl_picker_title_text = 2131298920;

    public static final int mtrl_view_tag_bottom_padding = 2131298921;

    public static final int multiply = 2131298927;

    public static final int navigation_bar_item_icon_view = 2131298945;

    public static final int navigation_bar_item_labels_group = 2131298946;

    public static final int navigation_bar_item_large_label_view = 2131298947;

    public static final int navigation_bar_item_small_label_view = 2131298948;

    public static final int navigation_header_container = 2131298950;

    public static final int neverCompleteToEnd = 2131298956;

    public static final int neverCompleteToStart = 2131298957;

    public static final int noState = 2131298982;

    public static final int none = 2131299012;

    public static final int normal = 2131299013;

    public static final int north = 2131299014;

    public static final int notification_background = 2131299018;

    public static final int notification_main_column = 2131299019;

    public static final int notification_main_column_container = 2131299020;

    public static final int off = 2131299036;

    public static final int on = 2131299041;

    public static final int outline = 2131299098;

    public static final int outward = 2131299099;

    public static final int overshoot = 2131299100;

    public static final int packed = 2131299101;

    public static final int parallax = 2131299113;

    public static final int parent = 2131299114;

    public static final int parentPanel = 2131299117;

    public static final int parentRelative = 2131299118;

    public static final int parent_matrix = 2131299124;

    public static final int password_toggle = 2131299136;

    public static final int path = 2131299139;

    public static final int pathRelative = 2131299140;

    public static final int percent = 2131299143;

    public static final int pin = 2131299152;

    public static final int position = 2131299332;

    public static final int postLayout = 2131299335;

    /**
     * The ten profileN_imageK fields, with K running from 1 to N for N from 1 to 4, hold the
     * consecutive values 2131299360 to 2131299369. In the table as shown, each value equals
     * 2131299360 + N(N-1)/2 + K - 1. For example, profile3_image2 gives 2131299360 + 3 + 1 =
     * 2131299364. Adding or removing any field in this run would break that pattern.
     */
    public static final int profile1_image1 = 2131299360;

    public static final int profile2_image1 = 2131299361;

    public static final int profile2_image2 = 2131299362;

    public static final int profile3_image1 = 2131299363;

    public static final int profile3_image2 = 2131299364;

    public static final int profile3_image3 = 2131299365;

    public static final int profile4_image1 = 2131299366;

    public static final int profile4_image2 = 2131299367;

    public static final int profile4_image3 = 2131299368;

    public static final int profile4_image4 = 2131299369;

    public static final int progress_circular = 2131299396;

    public static final int progress_horizontal = 2131299399;

    public static final int progress_text = 2131299401;

    public static final int radio = 2131299428;

    public static final int rectangles = 2131299482;

    public static final int reverseSawtooth = 2131299557;

    public static final int right = 2131299559;

    public static final int rightSpacer = 2131299563;

    public static final int rightToLeft = 2131299564;

    public static final int right_icon = 2131299571;

    public static final int right_side = 2131299575;

    public static final int root = 2131299660;

    public static final int rootLayout = 2131299661;

    public static final int rounded = 2131299666;

    public static final int row_index_key = 2131299668;

    public static final int rtl = 2131299671;

    public static final int save_non_transition_alpha = 2131299692;

    public static final int save_overlay_view = 2131299693;

    public static final int sawtooth = 2131299711;

    public static final int scale = 2131299713;

    public static final int screen = 2131299736;

    public static final int screenshare_cursor = 2131299744;

    public static final int screenshare_glsurface_area = 2131299750;

    public static final int screenshare_participant_draw_area = 2131299754;

    public static final int screenshare_surface_area = 2131299758;

    /**
     * scrollIndicatorDown and scrollIndicatorUp (2131299766, 2131299767) and scrollView
     * (2131299769) precede scrollable (2131299774), because uppercase letters sort before
     * lowercase a.
     */
    public static final int scrollIndicatorDown = 2131299766;

    public static final int scrollIndicatorUp = 2131299767;

    public static final int scrollView = 2131299769;

    public static final int scrollable = 2131299774;

    /**
     * The search_ fields are not contiguous, running from 2131299783 to 2131299814 with gaps.
     * searchfieldLayout (2131299815) follows them because f sorts after the underscore.
     */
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

    public static final int searchfieldLayout = 2131299815;

    public static final int select_dialog_listview = 2131299853;

    public static final int selected = 2131299854;

    public static final int selection_type = 2131299861;

    public static final int sharedValueSet = 2131299943;

    public static final int sharedValueUnset = 2131299944;

    public static final int shortcut = 2131299949;

    public static final int sin = 2131299957;

    public static final int skipped = 2131299960;

    public static final int slide = 2131299965;

    public static final int snackbar_action = 2131299969;

    public static final int snackbar_text = 2131299970;

    public static final int south = 2131299980;

    public static final int space1 = 2131299982;

    public static final int space2 = 2131299985;

    public static final int spacer = 2131299990;

    public static final int special_effects_controller_view_tag = 2131299991;

    public static final int splashscreen_icon_view = 2131300001;

    public static final int spline = 2131300002;

    public static final int split_action_bar = 2131300003;

    public static final int spread = 2131300014;

    public static final int spread_inside = 2131300015;

    public static final int spring = 2131300016;

    public static final int square = 2131300017;

    /**
     * These three lowercase src_ fields are distinct from the uppercase SRC_ fields of the same
     * spelling. There is no lowercase src_out.
     */
    public static final int src_atop = 2131300018;

    public static final int src_in = 2131300019;

    public static final int src_over = 2131300020;

    public static final int standard = 2131300025;

    public static final int start = 2131300026;

    public static final int startHorizontal = 2131300027;

    public static final int startToEnd = 2131300028;

    public static final int startVertical = 2131300029;

    public static final int staticLayout = 2131300041;

    public static final int staticPostLayout = 2131300042;

    public static final int status_bar_latest_event_content = 2131300043;

    public static final int stop = 2131300058;

    public static final int stretch = 2131300059;

    public static final int submenuarrow = 2131300075;

    public static final int submit_area = 2131300078;

    public static final int switch_bottom_sheet_body = 2131300092;

    public static final int switch_thumb = 2131300093;

    public static final int tabMode = 2131300102;

    /**
     * The 13 tag_ fields take the consecutive values 2131300128 to 2131300140 in name order.
     */
    public static final int tag_accessibility_actions = 2131300128;

    public static final int tag_accessibility_clickable_spans = 2131300129;

    public static final int tag_accessibility_heading = 2131300130;

    public static final int tag_accessibility_pane_title = 2131300131;

    public static final int tag_on_apply_window_listener = 2131300132;

    public static final int tag_on_receive_content_listener = 2131300133;

    public static final int tag_on_receive_content_mime_types = 2131300134;

    public static final int tag_screen_reader_focusable = 2131300135;

    public static final int tag_state_description = 2131300136;

    public static final int tag_transition_group = 2131300137;

    public static final int tag_unhandled_key_event_manager = 2131300138;

    public static final int tag_unhandled_key_listeners = 2131300139;

    public static final int tag_window_insets_animation_callback = 2131300140;

    /**
     * The test_ fields hold 2131300157, 2131300158, 2131300160 and 2131300161. No field holds
     * 2131300159, between the checkbox pair and the radiobutton pair.
     */
    public static final int test_checkbox_android_button_tint = 2131300157;

    public static final int test_checkbox_app_button_tint = 2131300158;

    public static final int test_radiobutton_android_button_tint = 2131300160;

    public static final int test_radiobutton_app_button_tint = 2131300161;

    /**
     * text, text1, text2 and text3 hold 2131300162, 2131300163, 2131300165 and 2131300166. The
     * skipped 2131300164 means text1 plus 1 is not text2.
     */
    public static final int text = 2131300162;

    public static final int text1 = 2131300163;

    public static final int text2 = 2131300165;

    public static final int text3 = 2131300166;

    public static final int textSpacerNoButtons = 2131300174;

    public static final int textSpacerNoTitle = 2131300175;

    public static final int text_div = 2131300240;

    public static final int text_input_end_icon = 2131300250;

    public static final int text_input_error_icon = 2131300251;

    public static final int text_input_start_icon = 2131300252;

    public static final int text_left = 2131300256;

    public static final int text_right = 2131300264;

    public static final int text_view_bottom_sheet_dialog_subTitle = 2131300280;

    /**
     * The six textinput_ fields (2131300289 to 2131300294) sort after every text_ name because
     * lowercase i sorts after the underscore. For that reason they follow
     * text_view_bottom_sheet_dialog_subTitle rather than text_input_end_icon.
     */
    public static final int textinput_counter = 2131300289;

    public static final int textinput_error = 2131300290;

    public static final int textinput_helper_text = 2131300291;

    public static final int textinput_placeholder = 2131300292;

    public static final int textinput_prefix_text = 2131300293;

    public static final int textinput_suffix_text = 2131300294;

    public static final int time = 2131300327;

    public static final int title = 2131300349;

    public static final int titleDividerNoCustom = 2131300354;

    public static final int title_template = 2131300368;

    public static final int toast_layout_root = 2131300379;

    public static final int top = 2131300452;

    public static final int topPanel = 2131300454;

    public static final int touch_outside = 2131300472;

    public static final int transition_current_scene = 2131300478;

    public static final int transition_layout_save = 2131300479;

    public static final int transition_position = 2131300480;

    public static final int transition_scene_layoutid_cache = 2131300481;

    public static final int transition_transform = 2131300482;

    public static final int triangle = 2131300484;

    /**
     * The seven tv_bottom_sheet_ fields are consecutive, 2131300529 to 2131300535. The other tv_
     * fields that follow jump far ahead, starting with tv_end_double_quote at 2131300590.
     */
    public static final int tv_bottom_sheet_body_switch_sub_text = 2131300529;

    public static final int tv_bottom_sheet_body_switch_text = 2131300530;

    public static final int tv_bottom_sheet_checkbox_sub_text = 2131300531;

    public static final int tv_bottom_sheet_checkbox_sub_text_right = 2131300532;

    public static final int tv_bottom_sheet_checkbox_text = 2131300533;

    public static final int tv_bottom_sheet_checkbox_text_right = 2131300534;

    public static final int tv_bottom_sheet_info_sub_text_switch = 2131300535;

    public static final int tv_end_double_quote = 2131300590;

    public static final int tv_original_message = 2131300690;

    public static final int tv_start_double_quote = 2131300720;

    public static final int unchecked = 2131300831;

    public static final int uniform = 2131300834;

    public static final int unlabeled = 2131300835;

    public static final int up = 2131300836;

    public static final int vertical_only = 2131300924;

    public static final int video_view_frame = 2131300932;

    /**
     * view_offset_helper (2131301007) and view_transition (2131301021) precede the three
     * view_tree_ fields (2131301022 to 2131301024), because o sorts before t and transition sorts
     * before tree.
     */
    public static final int view_offset_helper = 2131301007;

    public static final int view_transition = 2131301021;

    public static final int view_tree_lifecycle_owner = 2131301022;

    public static final int view_tree_saved_state_registry_owner = 2131301023;

    public static final int view_tree_view_model_store_owner = 2131301024;

    public static final int visible = 2131301031;

    public static final int visible_removing_fragment_view_tag = 2131301032;

    public static final int west = 2131301056;

    public static final int wide = 2131301059;

    public static final int withinBounds = 2131301071;

    public static final int wrap = 2131301097;

    /**
     * wrap, wrap_content and wrap_content_constrained are consecutive (2131301097 to 2131301099).
     * The shorter name sorts first because it is a prefix of the longer ones.
     */
    public static final int wrap_content = 2131301098;

    public static final int wrap_content_constrained = 2131301099;

    public static final int x_left = 2131301140;

    public static final int x_right = 2131301141;

    /**
     * zero_corner_chip holds the largest value, 2131301146, so the table spans 2131301146 -
     * 2131296256 = 4890 above ADD. It is also 16182501 below Integer.MAX_VALUE (2147483647).
     * Adding more than that to any value here overflows int and wraps to a negative number.
     */
    public static final int zero_corner_chip = 2131301146;
}
