/*
 * Holds integer identifiers for drawable assets as public static final int fields, with no
 * methods; other code reads the fields directly. Within each name group, values rise in
 * declaration order. Most fields get their value in the declaration, which makes them constant
 * variables that javac copies into every class that reads them. The other 38 are blank finals
 * given values by the static initializer at the end. Reading one of those from another class
 * therefore initializes this class first and returns the number assigned there.
 */
package unnamed;

/**
 * Declared final, so no subclass can add entries or shadow them. Every value shares the upper half
 * 0x7f08. The four name groups occupy separate runs, with unused values between them, as the
 * comments further down trace.
 */
public final class DrawableResources2 {
  /**
   * First of 86 fields in the abc_ run, which climbs by one from 0x7f08002b here to 0x7f080080 at
   * abc_vector_test: 0x80 − 0x2b + 1 = 0x56 = 86. Because this is a constant variable, each
   * compiled caller keeps its own copy of the number. A changed value here reaches those callers
   * only after they are recompiled.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f08002b;

  public static final int abc_action_bar_item_background_material=0x7f08002c;

  public static final int abc_btn_borderless_material=0x7f08002d;

  public static final int abc_btn_check_material=0x7f08002e;

  public static final int abc_btn_check_material_anim=0x7f08002f;

  /**
   * The _000 and _015 entries sit on adjacent values, 0x7f080030 and 0x7f080031. Their position
   * follows from the names sorting after abc_btn_check_material_anim, not from the digits.
   */
  public static final int abc_btn_check_to_on_mtrl_000=0x7f080030;

  public static final int abc_btn_check_to_on_mtrl_015=0x7f080031;

  public static final int abc_btn_colored_material=0x7f080032;

  public static final int abc_btn_default_mtrl_shape=0x7f080033;

  public static final int abc_btn_radio_material=0x7f080034;

  public static final int abc_btn_radio_material_anim=0x7f080035;

  public static final int abc_btn_radio_to_on_mtrl_000=0x7f080036;

  public static final int abc_btn_radio_to_on_mtrl_015=0x7f080037;

  /**
   * The _00001 and _00012 suffixes map to the adjacent values 0x7f080038 and 0x7f080039. The
   * numbers inside a name say nothing about its value's distance from its neighbours.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f080038;

  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080039;

  public static final int abc_cab_background_internal_bg=0x7f08003a;

  public static final int abc_cab_background_top_material=0x7f08003b;

  public static final int abc_cab_background_top_mtrl_alpha=0x7f08003c;

  public static final int abc_control_background_material=0x7f08003d;

  public static final int abc_dialog_material_background=0x7f08003e;

  public static final int abc_edit_text_material=0x7f08003f;

  public static final int abc_ic_ab_back_material=0x7f080040;

  public static final int abc_ic_arrow_drop_right_black_24dp=0x7f080041;

  public static final int abc_ic_clear_material=0x7f080042;

  public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f080043;

  public static final int abc_ic_go_search_api_material=0x7f080044;

  public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f080045;

  public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080046;

  public static final int abc_ic_menu_overflow_material=0x7f080047;

  public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080048;

  public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080049;

  public static final int abc_ic_menu_share_mtrl_alpha=0x7f08004a;

  public static final int abc_ic_search_api_material=0x7f08004b;

  public static final int abc_ic_star_black_16dp=0x7f08004c;

  public static final int abc_ic_star_black_36dp=0x7f08004d;

  public static final int abc_ic_star_black_48dp=0x7f08004e;

  public static final int abc_ic_star_half_black_16dp=0x7f08004f;

  public static final int abc_ic_star_half_black_36dp=0x7f080050;

  public static final int abc_ic_star_half_black_48dp=0x7f080051;

  public static final int abc_ic_voice_search_api_material=0x7f080052;

  public static final int abc_item_background_holo_dark=0x7f080053;

  public static final int abc_item_background_holo_light=0x7f080054;

  public static final int abc_list_divider_material=0x7f080055;

  public static final int abc_list_divider_mtrl_alpha=0x7f080056;

  public static final int abc_list_focused_holo=0x7f080057;

  public static final int abc_list_longpressed_holo=0x7f080058;

  public static final int abc_list_pressed_holo_dark=0x7f080059;

  public static final int abc_list_pressed_holo_light=0x7f08005a;

  public static final int abc_list_selector_background_transition_holo_dark=0x7f08005b;

  public static final int abc_list_selector_background_transition_holo_light=0x7f08005c;

  public static final int abc_list_selector_disabled_holo_dark=0x7f08005d;

  public static final int abc_list_selector_disabled_holo_light=0x7f08005e;

  public static final int abc_list_selector_holo_dark=0x7f08005f;

  public static final int abc_list_selector_holo_light=0x7f080060;

  public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f080061;

  public static final int abc_popup_background_mtrl_mult=0x7f080062;

  public static final int abc_ratingbar_indicator_material=0x7f080063;

  public static final int abc_ratingbar_material=0x7f080064;

  public static final int abc_ratingbar_small_material=0x7f080065;

  public static final int abc_scrubber_control_off_mtrl_alpha=0x7f080066;

  public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f080067;

  public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080068;

  public static final int abc_scrubber_primary_mtrl_alpha=0x7f080069;

  public static final int abc_scrubber_track_mtrl_alpha=0x7f08006a;

  public static final int abc_seekbar_thumb_material=0x7f08006b;

  public static final int abc_seekbar_tick_mark_material=0x7f08006c;

  public static final int abc_seekbar_track_material=0x7f08006d;

  public static final int abc_spinner_mtrl_am_alpha=0x7f08006e;

  public static final int abc_spinner_textfield_background_material=0x7f08006f;

  public static final int abc_switch_thumb_material=0x7f080070;

  public static final int abc_switch_track_mtrl_alpha=0x7f080071;

  public static final int abc_tab_indicator_material=0x7f080072;

  public static final int abc_tab_indicator_mtrl_alpha=0x7f080073;

  public static final int abc_text_cursor_material=0x7f080074;

  public static final int abc_text_select_handle_left_mtrl_dark=0x7f080075;

  public static final int abc_text_select_handle_left_mtrl_light=0x7f080076;

  public static final int abc_text_select_handle_middle_mtrl_dark=0x7f080077;

  public static final int abc_text_select_handle_middle_mtrl_light=0x7f080078;

  public static final int abc_text_select_handle_right_mtrl_dark=0x7f080079;

  public static final int abc_text_select_handle_right_mtrl_light=0x7f08007a;

  public static final int abc_textfield_activated_mtrl_alpha=0x7f08007b;

  public static final int abc_textfield_default_mtrl_alpha=0x7f08007c;

  public static final int abc_textfield_search_activated_mtrl_alpha=0x7f08007d;

  public static final int abc_textfield_search_default_mtrl_alpha=0x7f08007e;

  public static final int abc_textfield_search_material=0x7f08007f;

  /**
   * Last of the abc_ run. The next value, 0x7f080081, is declared nowhere in this class.
   */
  public static final int abc_vector_test=0x7f080080;

  /**
   * After 0x7f080080 the values jump to 0x7f080167, leaving 0x167 − 0x80 − 1 = 230 values unused
   * here. The four btn_checkbox entries then take 0x7f080167 through 0x7f08016a.
   */
  public static final int btn_checkbox_checked_mtrl=0x7f080167;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f080168;

  public static final int btn_checkbox_unchecked_mtrl=0x7f080169;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f08016a;

  /**
   * Another jump, from 0x7f08016a to 0x7f0801af, skips 0x1af − 0x16a − 1 = 68 values. The four
   * btn_radio entries take 0x7f0801af through 0x7f0801b2.
   */
  public static final int btn_radio_off_mtrl=0x7f0801af;

  public static final int btn_radio_off_to_on_mtrl_animation=0x7f0801b0;

  public static final int btn_radio_on_mtrl=0x7f0801b1;

  public static final int btn_radio_on_to_off_mtrl_animation=0x7f0801b2;

  /**
   * Start of the dvp1_ group, which runs without a hole from 0x7f0802dd to 0x7f0803ae. That is
   * 0x3ae − 0x2dd + 1 = 210 values for the 210 dvp1_ fields, each used once. The 38 blank finals
   * fill slots inside this run, so a full list of the run has to include both kinds of field.
   */
  public static final int dvp1_activity_title_bar_tablet=0x7f0802dd;

  public static final int dvp1_activity_title_memo_bar_tablet=0x7f0802de;

  /**
   * Blank final with no value here. The static initializer sets it to 0x7f0802df, and the next
   * field gets 0x7f0802e0, filling the gap between 0x7f0802de above and dvp1_bottom_menu_selector
   * at 0x7f0802e1. Java requires exactly one assignment in that block, so dropping or doubling it
   * fails to compile. Because it is not a constant expression, this field cannot be a switch case
   * label, unlike the initialized fields around it.
   */
  public static final int dvp1_bodyicon_bg_move;

  public static final int dvp1_bodyicon_bg_move_press;

  public static final int dvp1_bottom_menu_selector=0x7f0802e1;

  public static final int dvp1_btn_bg=0x7f0802e2;

  public static final int dvp1_btn_menu=0x7f0802e3;

  public static final int dvp1_btn_refresh=0x7f0802e4;

  public static final int dvp1_btn_refresh_down=0x7f0802e5;

  public static final int dvp1_btn_refresh_selector=0x7f0802e6;

  /**
   * First of eleven consecutive blank finals, down to dvp1_email_icon_xls_thumb. The static block
   * gives them 0x7f0802e7 through 0x7f0802f1, directly after dvp1_btn_refresh_selector at
   * 0x7f0802e6.
   */
  public static final int dvp1_email_icon_doc_thumb;

  public static final int dvp1_email_icon_email_thumb;

  public static final int dvp1_email_icon_etc_thumb;

  public static final int dvp1_email_icon_html_thumb;

  public static final int dvp1_email_icon_hwp;

  public static final int dvp1_email_icon_image_thumb;

  public static final int dvp1_email_icon_jungeum_global;

  public static final int dvp1_email_icon_pdf_thumb;

  public static final int dvp1_email_icon_ppt_thumb;

  public static final int dvp1_email_icon_txt_thumb;

  public static final int dvp1_email_icon_xls_thumb;

  /**
   * Resumes initialized values at 0x7f0802f2, one above the last email icon.
   */
  public static final int dvp1_email_textfield_default=0x7f0802f2;

  public static final int dvp1_email_textfield_disabled=0x7f0802f3;

  public static final int dvp1_email_textfield_selected=0x7f0802f4;

  public static final int dvp1_email_textfield_selector=0x7f0802f5;

  public static final int dvp1_embedded_btn=0x7f0802f6;

  public static final int dvp1_embedded_btn_press=0x7f0802f7;

  public static final int dvp1_embedded_btn_selector=0x7f0802f8;

  public static final int dvp1_eraser_size=0x7f0802f9;

  public static final int dvp1_full_view_tablet=0x7f0802fa;

  public static final int dvp1_grid_view_tablet=0x7f0802fb;

  /**
   * Blank final set to 0x7f0802fc, which sits just below the initialized 0x7f0802fd on the next
   * field.
   */
  public static final int dvp1_ic_embedded_doc;

  public static final int dvp1_ic_embedded_doc_circlebadge=0x7f0802fd;

  /**
   * Start of thirteen consecutive blank finals, through dvp1_ic_mail_color_select, covering
   * 0x7f0802fe to 0x7f08030a. Every mail attachment identifier is therefore read at run time,
   * while dvp1_ic_menu_add_memo at 0x7f08030b is fixed by the compiler.
   */
  public static final int dvp1_ic_mail_attachment_doc;

  public static final int dvp1_ic_mail_attachment_email;

  public static final int dvp1_ic_mail_attachment_etc;

  public static final int dvp1_ic_mail_attachment_excel;

  public static final int dvp1_ic_mail_attachment_html;

  public static final int dvp1_ic_mail_attachment_hwp;

  public static final int dvp1_ic_mail_attachment_image;

  public static final int dvp1_ic_mail_attachment_jungum;

  public static final int dvp1_ic_mail_attachment_pdf;

  public static final int dvp1_ic_mail_attachment_ppt;

  public static final int dvp1_ic_mail_attachment_txt;

  public static final int dvp1_ic_mail_attachment_zip;

  public static final int dvp1_ic_mail_color_select;

  public static final int dvp1_ic_menu_add_memo=0x7f08030b;

  public static final int dvp1_ic_menu_page=0x7f08030c;

  public static final int dvp1_ic_menu_view=0x7f08030d;

  public static final int dvp1_ic_menu_view_minimap=0x7f08030e;

  public static final int dvp1_icon=0x7f08030f;

  public static final int dvp1_img_separator_tablet=0x7f080310;

  public static final int dvp1_included_file_btn=0x7f080311;

  public static final int dvp1_included_file_btn_press=0x7f080312;

  public static final int dvp1_included_file_btn_selector=0x7f080313;

  public static final int dvp1_included_file_btn_tablet=0x7f080314;

  public static final int dvp1_included_file_btn_tablet_press=0x7f080315;

  public static final int dvp1_included_file_btn_tablet_selector=0x7f080316;

  public static final int dvp1_included_file_icon_tablet=0x7f080317;

  public static final int dvp1_item_tab_sheet_nor=0x7f080318;

  public static final int dvp1_item_tab_sheet_nor_night=0x7f080319;

  public static final int dvp1_item_tab_sheet_sel=0x7f08031a;

  public static final int dvp1_item_tab_sheet_sel_night=0x7f08031b;

  /**
   * Blank final set to 0x7f08031c. It falls between the initialized _sel_night at 0x7f08031b and
   * _selector_night at 0x7f08031d, so only the day selector of the pair needs class initialization
   * to be read.
   */
  public static final int dvp1_item_tab_sheet_selector;

  public static final int dvp1_item_tab_sheet_selector_night=0x7f08031d;

  public static final int dvp1_item_tab_sheet_tablet_selector=0x7f08031e;

  public static final int dvp1_item_tab_sheet_tablet_shadow_selector=0x7f08031f;

  /**
   * Blank final set to 0x7f080320, just below its _night counterpart at 0x7f080321.
   */
  public static final int dvp1_list_bg_selector;

  public static final int dvp1_list_bg_selector_night=0x7f080321;

  public static final int dvp1_loading_progress_bg=0x7f080322;

  public static final int dvp1_page_slash=0x7f080323;

  public static final int dvp1_page_textfield_default=0x7f080324;

  public static final int dvp1_page_textfield_focused=0x7f080325;

  public static final int dvp1_page_textfield_pressed=0x7f080326;

  public static final int dvp1_page_textfield_selector=0x7f080327;

  public static final int dvp1_popup_btm=0x7f080328;

  public static final int dvp1_popup_exit=0x7f080329;

  public static final int dvp1_popup_exit_press=0x7f08032a;

  public static final int dvp1_popup_exit_selecter=0x7f08032b;

  public static final int dvp1_popupbox01_brush=0x7f08032c;

  public static final int dvp1_popupbox02_color=0x7f08032d;

  public static final int dvp1_progress_bar=0x7f08032e;

  public static final int dvp1_progress_bar_bg=0x7f08032f;

  public static final int dvp1_progress_bg=0x7f080330;

  public static final int dvp1_progress_handle=0x7f080331;

  public static final int dvp1_progress_handle_custom=0x7f080332;

  public static final int dvp1_progress_handle_press=0x7f080333;

  public static final int dvp1_progress_handle_selecter=0x7f080334;

  public static final int dvp1_progress_seek_custom=0x7f080335;

  public static final int dvp1_progress_thumb_circle=0x7f080336;

  public static final int dvp1_progress_thumb_selector=0x7f080337;

  public static final int dvp1_screencapture_cancel_tablet=0x7f080338;

  public static final int dvp1_screencapture_cancel_tablet_press=0x7f080339;

  public static final int dvp1_screencapture_cancel_tablet_selector=0x7f08033a;

  public static final int dvp1_screencapture_eraser_tablet=0x7f08033b;

  public static final int dvp1_screencapture_eraser_tablet_press=0x7f08033c;

  public static final int dvp1_screencapture_eraser_tablet_selector=0x7f08033d;

  public static final int dvp1_screencapture_move_tablet=0x7f08033e;

  public static final int dvp1_screencapture_move_tablet_on=0x7f08033f;

  /**
   * Blank final set to 0x7f080340. Its neighbours 0x7f08033f and 0x7f080341 are initialized.
   */
  public static final int dvp1_screencapture_move_tablet_on_selector;

  public static final int dvp1_screencapture_move_tablet_press=0x7f080341;

  /**
   * Blank final set to 0x7f080342, two above the _on_selector entry, with the initialized _press
   * value 0x7f080341 between them.
   */
  public static final int dvp1_screencapture_move_tablet_selector;

  public static final int dvp1_screencapture_pencil_tablet=0x7f080343;

  public static final int dvp1_screencapture_pencil_tablet_press=0x7f080344;

  public static final int dvp1_screencapture_pencil_tablet_selector=0x7f080345;

  public static final int dvp1_screencapture_save_tablet=0x7f080346;

  public static final int dvp1_screencapture_save_tablet_press=0x7f080347;

  public static final int dvp1_screencapture_save_tablet_selector=0x7f080348;

  public static final int dvp1_screencapture_undo_tablet=0x7f080349;

  public static final int dvp1_screencapture_undo_tablet_disable=0x7f08034a;

  public static final int dvp1_screencapture_undo_tablet_press=0x7f08034b;

  public static final int dvp1_screencapture_undo_tablet_selector=0x7f08034c;

  /**
   * Blank final set to 0x7f08034d. The initialized _base entry follows at 0x7f08034e.
   */
  public static final int dvp1_shape_circle;

  public static final int dvp1_shape_circle_base=0x7f08034e;

  /**
   * Blank final set to 0x7f08034f, between dvp1_shape_circle_base and dvp1_shape_roundrect at
   * 0x7f080350.
   */
  public static final int dvp1_shape_rect;

  public static final int dvp1_shape_roundrect=0x7f080350;

  public static final int dvp1_sheet_tab_bg_tablet=0x7f080351;

  public static final int dvp1_sheet_tab_bg_tablet_shadow=0x7f080352;

  public static final int dvp1_sheet_tab_tablet=0x7f080353;

  public static final int dvp1_sheet_tab_tablet_sel=0x7f080354;

  public static final int dvp1_snote_btn_focused_holo_dark=0x7f080355;

  public static final int dvp1_snote_btn_normal_holo_dark=0x7f080356;

  public static final int dvp1_snote_btn_pressed_holo_dark=0x7f080357;

  public static final int dvp1_snote_btn_selector=0x7f080358;

  public static final int dvp1_snote_ic_area_bg=0x7f080359;

  public static final int dvp1_snote_ic_area_bg_01=0x7f08035a;

  /**
   * Blank final set to 0x7f08035b, one above the initialized _bg_01 entry.
   */
  public static final int dvp1_snote_ic_area_bg_01_selector;

  public static final int dvp1_snote_ic_area_bg_focus=0x7f08035c;

  /**
   * Blank final set to 0x7f08035d, between the initialized _focus at 0x7f08035c and _press at
   * 0x7f08035e.
   */
  public static final int dvp1_snote_ic_area_bg_focus_selector;

  public static final int dvp1_snote_ic_area_bg_press=0x7f08035e;

  public static final int dvp1_snote_ic_area_bg_selector=0x7f08035f;

  public static final int dvp1_snote_ic_area_center_press=0x7f080360;

  public static final int dvp1_snote_ic_area_center_selector=0x7f080361;

  public static final int dvp1_snote_ic_area_left=0x7f080362;

  public static final int dvp1_snote_ic_area_left_focus=0x7f080363;

  public static final int dvp1_snote_ic_area_left_press=0x7f080364;

  public static final int dvp1_snote_ic_area_right=0x7f080365;

  public static final int dvp1_snote_ic_area_right_focus=0x7f080366;

  public static final int dvp1_snote_ic_area_right_press=0x7f080367;

  public static final int dvp1_snote_popup_bg=0x7f080368;

  public static final int dvp1_snote_title02=0x7f080369;

  public static final int dvp1_snote_top_bg_01=0x7f08036a;

  public static final int dvp1_spin_icon_left=0x7f08036b;

  public static final int dvp1_spin_icon_left_dim=0x7f08036c;

  public static final int dvp1_spin_icon_left_focus=0x7f08036d;

  public static final int dvp1_spin_icon_left_normal=0x7f08036e;

  public static final int dvp1_spin_icon_left_press=0x7f08036f;

  public static final int dvp1_spin_icon_right=0x7f080370;

  public static final int dvp1_spin_icon_right_dim=0x7f080371;

  public static final int dvp1_spin_icon_right_focus=0x7f080372;

  public static final int dvp1_spin_icon_right_normal=0x7f080373;

  public static final int dvp1_spin_icon_right_press=0x7f080374;

  /**
   * Blank final set to 0x7f080375. It is the only value between dvp1_spin_icon_right_press at
   * 0x7f080374 and the title arrow entries starting at 0x7f080376.
   */
  public static final int dvp1_thumb_background;

  public static final int dvp1_title_arrow_left_memo_tablet=0x7f080376;

  public static final int dvp1_title_arrow_left_memo_tablet_dim=0x7f080377;

  public static final int dvp1_title_arrow_left_memo_tablet_press=0x7f080378;

  public static final int dvp1_title_arrow_left_tablet=0x7f080379;

  public static final int dvp1_title_arrow_left_tablet_dim=0x7f08037a;

  public static final int dvp1_title_arrow_right_memo_tablet=0x7f08037b;

  public static final int dvp1_title_arrow_right_memo_tablet_dim=0x7f08037c;

  public static final int dvp1_title_arrow_right_memo_tablet_press=0x7f08037d;

  public static final int dvp1_title_arrow_right_tablet=0x7f08037e;

  public static final int dvp1_title_arrow_right_tablet_dim=0x7f08037f;

  public static final int dvp1_title_btn_tablet_bg_selector=0x7f080380;

  public static final int dvp1_title_ic_back=0x7f080381;

  public static final int dvp1_title_ic_back_contextual=0x7f080382;

  public static final int dvp1_title_ic_common_selector=0x7f080383;

  public static final int dvp1_title_ic_eraser_contextual=0x7f080384;

  public static final int dvp1_title_ic_eraser_contextual_sel=0x7f080385;

  public static final int dvp1_title_ic_eraser_contextual_selector=0x7f080386;

  public static final int dvp1_title_ic_full=0x7f080387;

  public static final int dvp1_title_ic_grid=0x7f080388;

  public static final int dvp1_title_ic_mail_contextual=0x7f080389;

  public static final int dvp1_title_ic_more=0x7f08038a;

  public static final int dvp1_title_ic_more_contextual=0x7f08038b;

  public static final int dvp1_title_ic_pen_contextual=0x7f08038c;

  public static final int dvp1_title_ic_pen_contextual_sel=0x7f08038d;

  public static final int dvp1_title_ic_pen_contextual_selector=0x7f08038e;

  public static final int dvp1_title_ic_screen_move=0x7f08038f;

  public static final int dvp1_title_ic_screen_move_sel=0x7f080390;

  public static final int dvp1_title_ic_screen_move_selector=0x7f080391;

  public static final int dvp1_title_ic_undo_contextual=0x7f080392;

  public static final int dvp1_title_left=0x7f080393;

  public static final int dvp1_title_left_dim=0x7f080394;

  public static final int dvp1_title_left_memo_tablet_selector=0x7f080395;

  /**
   * Blank final set to 0x7f080396, between the memo and tablet left selectors at 0x7f080395 and
   * 0x7f080397.
   */
  public static final int dvp1_title_left_selector;

  public static final int dvp1_title_left_tablet_selector=0x7f080397;

  public static final int dvp1_title_right=0x7f080398;

  public static final int dvp1_title_right_dim=0x7f080399;

  public static final int dvp1_title_right_memo_tablet_selector=0x7f08039a;

  /**
   * Blank final set to 0x7f08039b. Like the left selector, it sits between the memo and tablet
   * variants, at 0x7f08039a and 0x7f08039c.
   */
  public static final int dvp1_title_right_selector;

  public static final int dvp1_title_right_tablet_selector=0x7f08039c;

  public static final int dvp1_tw_progress=0x7f08039d;

  public static final int dvp1_tw_progress_background=0x7f08039e;

  public static final int dvp1_tw_progress_bg_holo_dark=0x7f08039f;

  public static final int dvp1_tw_progress_layers=0x7f0803a0;

  public static final int dvp1_tw_progress_layers_night=0x7f0803a1;

  public static final int dvp1_tw_progress_primary_holo_dark=0x7f0803a2;

  public static final int dvp1_tw_progress_secondary=0x7f0803a3;

  public static final int dvp1_tw_progress_secondary_holo_dark=0x7f0803a4;

  public static final int dvp1_tw_textfield_activated_holo_dark=0x7f0803a5;

  public static final int dvp1_tw_textfield_default_holo_dark=0x7f0803a6;

  public static final int dvp1_tw_textfield_disabled_focused_holo_dark=0x7f0803a7;

  public static final int dvp1_tw_textfield_disabled_holo_dark=0x7f0803a8;

  public static final int dvp1_tw_textfield_focused_holo_dark=0x7f0803a9;

  public static final int dvp1_tw_textfield_pressed_holo_dark=0x7f0803aa;

  public static final int dvp1_tw_textfield_selected_holo_dark=0x7f0803ab;

  public static final int dvp1_tw_textfield_selector=0x7f0803ac;

  public static final int dvp1_tw_title_bar_handle=0x7f0803ad;

  /**
   * Highest dvp1_ value, 0x7f0803ae, closing the 210-value run.
   */
  public static final int dvp1_tw_topmenu_black_pressed_bg=0x7f0803ae;

  /**
   * The values jump from 0x7f0803ae to 0x7f080a80, skipping 0xa80 − 0x3ae − 1 = 1745 values. The
   * twelve notification entries take 0x7f080a80 through 0x7f080a8b.
   */
  public static final int notification_action_background=0x7f080a80;

  public static final int notification_bg=0x7f080a81;

  public static final int notification_bg_low=0x7f080a82;

  public static final int notification_bg_low_normal=0x7f080a83;

  public static final int notification_bg_low_pressed=0x7f080a84;

  public static final int notification_bg_normal=0x7f080a85;

  public static final int notification_bg_normal_pressed=0x7f080a86;

  public static final int notification_icon_background=0x7f080a87;

  public static final int notification_template_icon_bg=0x7f080a88;

  public static final int notification_template_icon_low_bg=0x7f080a89;

  public static final int notification_tile_bg=0x7f080a8a;

  public static final int notify_panel_notification_icon_bg=0x7f080a8b;

  /**
   * The last jump, from 0x7f080a8b to 0x7f080e19, skips 909 values. The two tooltip entries,
   * 0x7f080e19 and 0x7f080e1a, are the largest values in the class and still fit in a positive
   * int.
   */
  public static final int tooltip_frame_dark=0x7f080e19;

  public static final int tooltip_frame_light=0x7f080e1a;

  // Assigned at class initialization, so these are not compile-time constants
  static {
    // Runs once, when the class is initialized, for example on the first outside read of any of
    // these 38 fields. The initialized fields above need no such step because the compiler fixes
    // their values. The statements follow the same ascending order as the declarations, from
    // 0x7f0802df to 0x7f08039b. Correctness does not depend on that order, only on each blank
    // final receiving exactly one assignment.
    dvp1_bodyicon_bg_move=0x7f0802df;
    dvp1_bodyicon_bg_move_press=0x7f0802e0;
    // This statement and the ten after it assign the consecutive values 0x7f0802e7 through
    // 0x7f0802f1 to the eleven email icon fields. 0x2f1 − 0x2e7 + 1 = 11.
    dvp1_email_icon_doc_thumb=0x7f0802e7;
    dvp1_email_icon_email_thumb=0x7f0802e8;
    dvp1_email_icon_etc_thumb=0x7f0802e9;
    dvp1_email_icon_html_thumb=0x7f0802ea;
    dvp1_email_icon_hwp=0x7f0802eb;
    dvp1_email_icon_image_thumb=0x7f0802ec;
    dvp1_email_icon_jungeum_global=0x7f0802ed;
    dvp1_email_icon_pdf_thumb=0x7f0802ee;
    dvp1_email_icon_ppt_thumb=0x7f0802ef;
    dvp1_email_icon_txt_thumb=0x7f0802f0;
    dvp1_email_icon_xls_thumb=0x7f0802f1;
    // 0x7f0802fc is the only run-time value between the email icons and the mail attachment block.
    dvp1_ic_embedded_doc=0x7f0802fc;
    // This statement and the next twelve assign 0x7f0802fe through 0x7f08030a, thirteen values in
    // all. The run ends just below dvp1_ic_menu_add_memo at 0x7f08030b.
    dvp1_ic_mail_attachment_doc=0x7f0802fe;
    dvp1_ic_mail_attachment_email=0x7f0802ff;
    dvp1_ic_mail_attachment_etc=0x7f080300;
    dvp1_ic_mail_attachment_excel=0x7f080301;
    dvp1_ic_mail_attachment_html=0x7f080302;
    dvp1_ic_mail_attachment_hwp=0x7f080303;
    dvp1_ic_mail_attachment_image=0x7f080304;
    dvp1_ic_mail_attachment_jungum=0x7f080305;
    dvp1_ic_mail_attachment_pdf=0x7f080306;
    dvp1_ic_mail_attachment_ppt=0x7f080307;
    dvp1_ic_mail_attachment_txt=0x7f080308;
    dvp1_ic_mail_attachment_zip=0x7f080309;
    dvp1_ic_mail_color_select=0x7f08030a;
    // From here on, each assignment fills a single slot between initialized neighbours. 0x7f08031c
    // here sits between 0x7f08031b and 0x7f08031d.
    dvp1_item_tab_sheet_selector=0x7f08031c;
    dvp1_list_bg_selector=0x7f080320;
    // 0x7f080340 and, on the next line, 0x7f080342 straddle the initialized 0x7f080341, so these
    // two selectors are not adjacent.
    dvp1_screencapture_move_tablet_on_selector=0x7f080340;
    dvp1_screencapture_move_tablet_selector=0x7f080342;
    // 0x7f08034d and 0x7f08034f likewise straddle the initialized dvp1_shape_circle_base at
    // 0x7f08034e.
    dvp1_shape_circle=0x7f08034d;
    dvp1_shape_rect=0x7f08034f;
    // 0x7f08035b and 0x7f08035d alternate with the initialized 0x7f08035c.
    dvp1_snote_ic_area_bg_01_selector=0x7f08035b;
    dvp1_snote_ic_area_bg_focus_selector=0x7f08035d;
    // 0x7f080375 is set alone, with no run-time neighbour on either side.
    dvp1_thumb_background=0x7f080375;
    dvp1_title_left_selector=0x7f080396;
    // Last and highest run-time value, 0x7f08039b. It is five above the left selector's 0x7f080396
    // on the line before, and initialized title entries fill the four values between.
    dvp1_title_right_selector=0x7f08039b;
  }
}
