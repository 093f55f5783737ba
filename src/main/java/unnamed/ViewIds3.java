/*
 * Table of named int constants with no methods. Every field except dataBinding is set in its
 * declaration and is therefore a compile-time constant. Code in other classes gets those values
 * copied in when it is compiled, so a change here reaches those classes only after they are
 * recompiled.
 */
package unnamed;

public final class ViewIds3 {
    /**
     * Values rise in declaration order, and the fields are declared in string order of their
     * names. That puts _10 through _19 between _1 and _2: _1 is 2131296313, _10 is 2131296314 and
     * _2 is 2131296324.
     */
    public static final int accessibility_action_clickable_span = 2131296311;
    public static final int accessibility_custom_action_0 = 2131296312;
    public static final int accessibility_custom_action_1 = 2131296313;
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
    public static final int accessibility_custom_action_3 = 2131296335;
    public static final int accessibility_custom_action_30 = 2131296336;
    public static final int accessibility_custom_action_31 = 2131296337;
    public static final int accessibility_custom_action_4 = 2131296338;
    public static final int accessibility_custom_action_5 = 2131296339;
    public static final int accessibility_custom_action_6 = 2131296340;
    public static final int accessibility_custom_action_7 = 2131296341;
    public static final int accessibility_custom_action_8 = 2131296342;
    public static final int accessibility_custom_action_9 = 2131296343;
    /**
     * Neighbouring values may have gaps: action_container is 2131296368, while the field before it
     * is 2131296343.
     */
    public static final int action_container = 2131296368;
    public static final int action_divider = 2131296379;
    public static final int action_image = 2131296381;
    public static final int action_text = 2131296390;
    public static final int actions = 2131296408;
    public static final int async = 2131296543;
    public static final int blocking = 2131296595;
    public static final int bottom = 2131296601;
    public static final int chronometer = 2131296963;
    /**
     * Declared blank and assigned in the static block below, so it is not a compile-time constant.
     * It cannot serve as a switch case label, and each read fetches the field at run time after
     * ViewIds3 has been initialised.
     */
    public static final int dataBinding;
    public static final int dialog_button = 2131297362;
    public static final int end = 2131297592;
    public static final int forever = 2131297767;
    public static final int fragment_container_view_tag = 2131297781;
    public static final int icon = 2131297927;
    public static final int icon_group = 2131297935;
    public static final int info = 2131298097;
    public static final int italic = 2131298145;
    public static final int left = 2131298516;
    public static final int line1 = 2131298540;
    public static final int line3 = 2131298541;
    public static final int none = 2131299012;
    public static final int normal = 2131299013;
    public static final int notification_background = 2131299018;
    public static final int notification_main_column = 2131299019;
    public static final int notification_main_column_container = 2131299020;
    public static final int right = 2131299559;
    public static final int right_icon = 2131299571;
    public static final int right_side = 2131299575;
    public static final int start = 2131300026;
    public static final int tag_accessibility_actions = 2131300128;
    public static final int tag_accessibility_clickable_spans = 2131300129;
    public static final int tag_accessibility_heading = 2131300130;
    public static final int tag_accessibility_pane_title = 2131300131;
    public static final int tag_screen_reader_focusable = 2131300135;
    public static final int tag_transition_group = 2131300137;
    public static final int tag_unhandled_key_event_manager = 2131300138;
    public static final int tag_unhandled_key_listeners = 2131300139;
    public static final int text = 2131300162;
    public static final int text2 = 2131300165;
    public static final int time = 2131300327;
    public static final int title = 2131300349;
    public static final int top = 2131300452;
    public static final int visible_removing_fragment_view_tag = 2131301032;

    static {
        // This is the only assignment to dataBinding. Java requires a blank static final to be
        // assigned exactly once during class initialisation, so removing or duplicating this line
        // is a compile error.
        dataBinding = 2131297281;
    }
}
