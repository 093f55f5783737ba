/*
 * Table of int id constants, one per drawable name, held in a final class with only static
 * members. The values are grouped by name prefix. Within each group they rise by one, and the
 * groups are separated by gaps. All except vignette are compile-time constants that other classes
 * inline; vignette is set when the class initializes.
 */
package unnamed;

public final class DrawableIds2 {

  /**
   * First of the abc_ run, which continues with consecutive values through
   * abc_textfield_search_material.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08002b;

  /**
   * Names that differ only in a numeric suffix, such as _000 and _015, are separate constants with
   * adjacent values; none is computed from another.
   */
  public static final int abc_action_bar_item_background_material = 0x7f08002c;
  public static final int abc_btn_borderless_material = 0x7f08002d;
  public static final int abc_btn_check_material = 0x7f08002e;
  public static final int abc_btn_check_material_anim = 0x7f08002f;
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080030;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080031;
  public static final int abc_btn_colored_material = 0x7f080032;
  public static final int abc_btn_default_mtrl_shape = 0x7f080033;
  public static final int abc_btn_radio_material = 0x7f080034;
  public static final int abc_btn_radio_material_anim = 0x7f080035;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080036;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080037;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080038;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080039;
  public static final int abc_cab_background_internal_bg = 0x7f08003a;
  public static final int abc_cab_background_top_material = 0x7f08003b;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f08003c;
  public static final int abc_control_background_material = 0x7f08003d;
  public static final int abc_dialog_material_background = 0x7f08003e;
  public static final int abc_edit_text_material = 0x7f08003f;
  public static final int abc_ic_ab_back_material = 0x7f080040;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080041;
  public static final int abc_ic_clear_material = 0x7f080042;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080043;
  public static final int abc_ic_go_search_api_material = 0x7f080044;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080045;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080046;
  public static final int abc_ic_menu_overflow_material = 0x7f080047;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080048;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080049;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08004a;
  public static final int abc_ic_search_api_material = 0x7f08004b;
  public static final int abc_ic_star_black_16dp = 0x7f08004c;
  public static final int abc_ic_star_black_36dp = 0x7f08004d;
  public static final int abc_ic_star_black_48dp = 0x7f08004e;
  public static final int abc_ic_star_half_black_16dp = 0x7f08004f;
  public static final int abc_ic_star_half_black_36dp = 0x7f080050;
  public static final int abc_ic_star_half_black_48dp = 0x7f080051;
  public static final int abc_ic_voice_search_api_material = 0x7f080052;
  public static final int abc_item_background_holo_dark = 0x7f080053;
  public static final int abc_item_background_holo_light = 0x7f080054;
  public static final int abc_list_divider_material = 0x7f080055;
  public static final int abc_list_divider_mtrl_alpha = 0x7f080056;
  public static final int abc_list_focused_holo = 0x7f080057;
  public static final int abc_list_longpressed_holo = 0x7f080058;
  public static final int abc_list_pressed_holo_dark = 0x7f080059;
  public static final int abc_list_pressed_holo_light = 0x7f08005a;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08005b;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f08005c;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f08005d;
  public static final int abc_list_selector_disabled_holo_light = 0x7f08005e;
  public static final int abc_list_selector_holo_dark = 0x7f08005f;
  public static final int abc_list_selector_holo_light = 0x7f080060;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080061;
  public static final int abc_popup_background_mtrl_mult = 0x7f080062;
  public static final int abc_ratingbar_indicator_material = 0x7f080063;
  public static final int abc_ratingbar_material = 0x7f080064;
  public static final int abc_ratingbar_small_material = 0x7f080065;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080066;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080067;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080068;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080069;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08006a;
  public static final int abc_seekbar_thumb_material = 0x7f08006b;
  public static final int abc_seekbar_tick_mark_material = 0x7f08006c;
  public static final int abc_seekbar_track_material = 0x7f08006d;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f08006e;
  public static final int abc_spinner_textfield_background_material = 0x7f08006f;
  public static final int abc_switch_thumb_material = 0x7f080070;
  public static final int abc_switch_track_mtrl_alpha = 0x7f080071;
  public static final int abc_tab_indicator_material = 0x7f080072;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080073;
  public static final int abc_text_cursor_material = 0x7f080074;
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080075;
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080076;
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080077;
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080078;
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080079;
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f08007a;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08007b;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f08007c;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08007d;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08007e;
  public static final int abc_textfield_search_material = 0x7f08007f;

  /**
   * Takes the value right after the last abc_textfield entry, so the abc_ run covers 86
   * consecutive values.
   */
  public static final int abc_vector_test = 0x7f080080;

  /**
   * Two runs of four, the btn_checkbox values and the btn_radio values, with a gap between them,
   * so an id in one group can't be reached by an offset from the other.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080167;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080168;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f080169;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08016a;
  public static final int btn_radio_off_mtrl = 0x7f0801af;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0801b0;
  public static final int btn_radio_on_mtrl = 0x7f0801b1;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0801b2;

  /**
   * Twelve consecutive values, from notification_action_background to
   * notify_panel_notification_icon_bg.
   */
  public static final int notification_action_background = 0x7f080a80;
  public static final int notification_bg = 0x7f080a81;
  public static final int notification_bg_low = 0x7f080a82;
  public static final int notification_bg_low_normal = 0x7f080a83;
  public static final int notification_bg_low_pressed = 0x7f080a84;
  public static final int notification_bg_normal = 0x7f080a85;
  public static final int notification_bg_normal_pressed = 0x7f080a86;
  public static final int notification_icon_background = 0x7f080a87;
  public static final int notification_template_icon_bg = 0x7f080a88;
  public static final int notification_template_icon_low_bg = 0x7f080a89;
  public static final int notification_tile_bg = 0x7f080a8a;
  public static final int notify_panel_notification_icon_bg = 0x7f080a8b;

  /**
   * The two tooltip frames take adjacent values.
   */
  public static final int tooltip_frame_dark = 0x7f080e19;
  public static final int tooltip_frame_light = 0x7f080e1a;
  /**
   * A blank final set in the static block, so unlike the others it is not a constant expression:
   * it can't be a switch case label, and other classes read it at run time instead of inlining it.
   */
  public static final int vignette;

  static {
    vignette = 0x7f080e6f;
  }
}
