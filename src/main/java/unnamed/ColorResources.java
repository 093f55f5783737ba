/*
 * Holds integer identifiers for named colors, kept as static final fields so callers can refer to
 * them by name instead of by literal value. Most fields are set to fixed hexadecimal literals. The
 * last three instead copy the matching fields of another package's R.color class. Many names come
 * in _dark/_light or base/_night pairs, and which member of a pair to use is left to the code that
 * reads them.
 */
package unnamed;

/**
 * The class is final and has only constants, so it is used only through its static fields.
 */
public final class ColorResources {
    /**
     * The listed literals rise in declaration order but skip values, for example from 0x7f060004
     * to 0x7f060007. One identifier cannot be worked out from a neighbour's by adding an offset,
     * so each must be taken from its own field.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060000;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060001;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060002;
    public static final int abc_btn_colored_text_material = 0x7f060003;
    public static final int abc_color_highlight_material = 0x7f060004;
    /**
     * Hint and primary text colors each come as a dark and light pair with the same prefix.
     */
    public static final int abc_hint_foreground_material_dark = 0x7f060007;
    public static final int abc_hint_foreground_material_light = 0x7f060008;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f060009;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000a;
    public static final int abc_primary_text_material_dark = 0x7f06000b;
    public static final int abc_primary_text_material_light = 0x7f06000c;
    /**
     * Search URL text has a base entry plus normal, pressed and selected variants, each with its
     * own identifier.
     */
    public static final int abc_search_url_text = 0x7f06000d;
    public static final int abc_search_url_text_normal = 0x7f06000e;
    public static final int abc_search_url_text_pressed = 0x7f06000f;
    public static final int abc_search_url_text_selected = 0x7f060010;
    public static final int abc_secondary_text_material_dark = 0x7f060011;
    public static final int abc_secondary_text_material_light = 0x7f060012;
    /**
     * The tint entries have no dark or light pair, so one identifier serves each widget kind named
     * in the suffix.
     */
    public static final int abc_tint_btn_checkable = 0x7f060013;
    public static final int abc_tint_default = 0x7f060014;
    public static final int abc_tint_edittext = 0x7f060015;
    public static final int abc_tint_seek_thumb = 0x7f060016;
    public static final int abc_tint_spinner = 0x7f060017;
    public static final int abc_tint_switch_track = 0x7f060018;
    /**
     * From here the material entries follow the same pattern: a name ending in _material_dark
     * paired with one ending in _material_light, next to each other.
     */
    public static final int accent_material_dark = 0x7f06001d;
    public static final int accent_material_light = 0x7f06001e;
    public static final int background_floating_material_dark = 0x7f06004f;
    public static final int background_floating_material_light = 0x7f060050;
    public static final int background_material_dark = 0x7f060051;
    public static final int background_material_light = 0x7f060052;
    /**
     * Bright and dim foreground entries each have disabled, inverse or plain forms, and each form
     * keeps its own dark and light pair.
     */
    public static final int bright_foreground_disabled_material_dark = 0x7f060062;
    public static final int bright_foreground_disabled_material_light = 0x7f060063;
    public static final int bright_foreground_inverse_material_dark = 0x7f060064;
    public static final int bright_foreground_inverse_material_light = 0x7f060065;
    public static final int bright_foreground_material_dark = 0x7f060066;
    public static final int bright_foreground_material_light = 0x7f060067;
    public static final int button_material_dark = 0x7f06006a;
    public static final int button_material_light = 0x7f06006b;
    public static final int dim_foreground_disabled_material_dark = 0x7f060275;
    public static final int dim_foreground_disabled_material_light = 0x7f060276;
    public static final int dim_foreground_material_dark = 0x7f060277;
    public static final int dim_foreground_material_light = 0x7f060278;
    /**
     * The dvp1_ group mostly pairs a base entry with a _night entry instead of the dark and light
     * suffixes used above, so code switching between modes must pick the right suffix for each
     * group.
     */
    public static final int dvp1_black = 0x7f06027f;
    public static final int dvp1_bottom_menu_bar = 0x7f060280;
    public static final int dvp1_bottom_menu_press = 0x7f060281;
    public static final int dvp1_bottom_menu_text = 0x7f060282;
    public static final int dvp1_drawer_primary_text = 0x7f060283;
    public static final int dvp1_drawer_primary_text_night = 0x7f060284;
    public static final int dvp1_freedraw_scolorview_background = 0x7f060285;
    public static final int dvp1_freedraw_scolorview_background_night = 0x7f060286;
    public static final int dvp1_list_bg_nor = 0x7f060287;
    public static final int dvp1_list_bg_nor_night = 0x7f060288;
    public static final int dvp1_list_bg_pre = 0x7f060289;
    public static final int dvp1_list_bg_pre_night = 0x7f06028a;
    public static final int dvp1_list_divider = 0x7f06028b;
    public static final int dvp1_list_divider_night = 0x7f06028c;
    /**
     * Names are kept exactly as spelled, for example list_item_backgroud, because callers refer to
     * these fields by that exact name and renaming one would break them.
     */
    public static final int dvp1_list_item_backgroud = 0x7f06028d;
    public static final int dvp1_list_item_divider = 0x7f06028e;
    public static final int dvp1_list_item_text = 0x7f06028f;
    public static final int dvp1_list_text_color = 0x7f060290;
    public static final int dvp1_list_text_color_night = 0x7f060291;
    public static final int dvp1_listitem_text_disable = 0x7f060292;
    public static final int dvp1_listitem_text_disable_night = 0x7f060293;
    public static final int dvp1_listitem_text_selector = 0x7f060294;
    public static final int dvp1_listitem_text_selector_night = 0x7f060295;
    public static final int dvp1_navigation_bg_color = 0x7f060296;
    public static final int dvp1_navigation_bg_color_night = 0x7f060297;
    public static final int dvp1_navigation_text = 0x7f060298;
    public static final int dvp1_navigation_text_night = 0x7f060299;
    public static final int dvp1_preview_page_num = 0x7f06029a;
    public static final int dvp1_preview_page_num_night = 0x7f06029b;
    public static final int dvp1_progress_bg = 0x7f06029c;
    public static final int dvp1_progress_bg_night = 0x7f06029d;
    public static final int dvp1_progress_gauge = 0x7f06029e;
    public static final int dvp1_progress_gauge_night = 0x7f06029f;
    public static final int dvp1_tab_sheet_background = 0x7f0602a0;
    public static final int dvp1_tab_sheet_background_night = 0x7f0602a1;
    public static final int dvp1_tab_sheet_divider = 0x7f0602a2;
    public static final int dvp1_tab_sheet_divider_night = 0x7f0602a3;
    public static final int dvp1_tab_sheet_text_nor = 0x7f0602a4;
    public static final int dvp1_tab_sheet_text_nor_night = 0x7f0602a5;
    public static final int dvp1_tab_sheet_text_sel = 0x7f0602a6;
    public static final int dvp1_tab_sheet_text_sel_night = 0x7f0602a7;
    /**
     * The title background is paired with a _contextual entry rather than a _night entry.
     */
    public static final int dvp1_title_bg_color = 0x7f0602a8;
    public static final int dvp1_title_bg_color_contextual = 0x7f0602a9;
    /**
     * The tool_ entries and the translucent, transparent and tw_color entries that follow have no
     * night variant, so one identifier serves both modes.
     */
    public static final int dvp1_tool_background = 0x7f0602aa;
    public static final int dvp1_tool_button_text = 0x7f0602ab;
    public static final int dvp1_tool_caption = 0x7f0602ac;
    public static final int dvp1_tool_eraser = 0x7f0602ad;
    public static final int dvp1_tool_progress_forward = 0x7f0602ae;
    public static final int dvp1_tool_progress_passed = 0x7f0602af;
    public static final int dvp1_tool_round_rect = 0x7f0602b0;
    public static final int dvp1_translucent_dark = 0x7f0602b1;
    public static final int dvp1_translucent_dim = 0x7f0602b2;
    public static final int dvp1_transparent_color = 0x7f0602b3;
    /**
     * The two tw_color entries are told apart only by their numeric suffix, so their use must be
     * checked where they are read.
     */
    public static final int dvp1_tw_color001 = 0x7f0602b4;
    public static final int dvp1_tw_color002 = 0x7f0602b5;
    public static final int dvp1_view_bg = 0x7f0602b6;
    public static final int dvp1_view_bg_night = 0x7f0602b7;
    public static final int dvp1_white = 0x7f0602b8;
    /**
     * Error, foreground and highlighted text entries go back to the dark and light pairing.
     */
    public static final int error_color_material_dark = 0x7f0602bd;
    public static final int error_color_material_light = 0x7f0602be;
    public static final int foreground_material_dark = 0x7f0602c1;
    public static final int foreground_material_light = 0x7f0602c2;
    public static final int highlighted_text_material_dark = 0x7f060355;
    public static final int highlighted_text_material_light = 0x7f060356;
    /**
     * Palette entries are named by color and shade number rather than by role, and only the listed
     * shades exist here, for example grey 50, 100, 300, 600, 800, 850 and 900.
     */
    public static final int material_blue_grey_800 = 0x7f060365;
    public static final int material_blue_grey_900 = 0x7f060366;
    public static final int material_blue_grey_950 = 0x7f060367;
    public static final int material_deep_teal_200 = 0x7f060369;
    public static final int material_deep_teal_500 = 0x7f06036a;
    public static final int material_grey_100 = 0x7f06036b;
    public static final int material_grey_300 = 0x7f06036c;
    public static final int material_grey_50 = 0x7f06036d;
    public static final int material_grey_600 = 0x7f06036e;
    public static final int material_grey_800 = 0x7f06036f;
    public static final int material_grey_850 = 0x7f060370;
    public static final int material_grey_900 = 0x7f060371;
    /**
     * The two notification entries are single identifiers with no dark, light or night pair.
     */
    public static final int notification_action_color_filter = 0x7f0603f2;
    public static final int notification_icon_bg_color = 0x7f0603f3;
    /**
     * Primary, ripple, secondary text and switch thumb entries go back to the dark and light
     * pairing, with default, disabled and normal forms kept as separate pairs.
     */
    public static final int primary_dark_material_dark = 0x7f060401;
    public static final int primary_dark_material_light = 0x7f060402;
    public static final int primary_material_dark = 0x7f060403;
    public static final int primary_material_light = 0x7f060404;
    public static final int primary_text_default_material_dark = 0x7f060405;
    public static final int primary_text_default_material_light = 0x7f060406;
    public static final int primary_text_disabled_material_dark = 0x7f060407;
    public static final int primary_text_disabled_material_light = 0x7f060408;
    public static final int ripple_material_dark = 0x7f060416;
    public static final int ripple_material_light = 0x7f060417;
    public static final int secondary_text_default_material_dark = 0x7f060419;
    public static final int secondary_text_default_material_light = 0x7f06041a;
    public static final int secondary_text_disabled_material_dark = 0x7f06041b;
    public static final int secondary_text_disabled_material_light = 0x7f06041c;
    public static final int switch_thumb_disabled_material_dark = 0x7f0604b8;
    public static final int switch_thumb_disabled_material_light = 0x7f0604b9;
    public static final int switch_thumb_material_dark = 0x7f0604ba;
    public static final int switch_thumb_material_light = 0x7f0604bb;
    public static final int switch_thumb_normal_material_dark = 0x7f0604bc;
    public static final int switch_thumb_normal_material_light = 0x7f0604bd;
    /**
     * The tooltip background uses plain _dark and _light suffixes without the material infix.
     */
    public static final int tooltip_background_dark = 0x7f0604d0;
    public static final int tooltip_background_light = 0x7f0604d1;
    /**
     * These three copy the values of another package's R.color fields instead of literals. They
     * therefore track whatever identifiers that class holds at build time, and their names spell
     * out a color value while the field holds only an identifier.
     */
    public static final int color_39393e = com.lansabex.squaremessenger.R.color.color_39393e;
    public static final int color_e1e1e1 = com.lansabex.squaremessenger.R.color.color_e1e1e1;
    public static final int color_ffffff = com.lansabex.squaremessenger.R.color.color_ffffff;
}
