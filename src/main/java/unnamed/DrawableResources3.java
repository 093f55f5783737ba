/*
 * Declares a flat table of named int identifiers and nothing else: there are no methods and no
 * instance state, only public static final int fields that other code reads by name. The values
 * rise strictly in declaration order, which also follows the text order of the names, so no two
 * fields share a value, although many numbers in between are skipped. Two kinds of field are
 * mixed. Most carry an inline literal and are compile-time constants. Many emoticon and file-icon
 * fields, and a few others, are blank finals that each get their value from their own static
 * block, so they are ordinary static fields read at run time.
 */
package unnamed;

/**
 * The class is final, so it cannot be extended, and every member is static, so callers write
 * DrawableResources3.someName without building an instance. The lowest value sits on the first
 * field, 2131230763, and the highest on the last, 2131234413. That is a spread of 3650 numbers,
 * and only part of it is used.
 */
public final class DrawableResources3 {
  /**
   * The first run of fields, from here down to abc_vector_test, has no holes: 86 fields take the
   * 86 values 2131230763 through 2131230848, each one a single step above the one before.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230763;

  /**
   * An inline literal makes this a constant variable in Java terms. javac copies 2131230764
   * straight into every class that reads it, so an edit to the literal here only reaches callers
   * once they are recompiled, and such a read does not trigger initialization of this class.
   */
  public static final int abc_action_bar_item_background_material = 2131230764;

  public static final int abc_btn_borderless_material = 2131230765;

  public static final int abc_btn_check_material = 2131230766;

  /**
   * The _anim field takes 2131230767, one above abc_btn_check_material at 2131230766. A name that
   * extends another name sorts right after it and so lands on the next value.
   */
  public static final int abc_btn_check_material_anim = 2131230767;

  /**
   * The digits that end these two names, 000 and 015, do not follow the values. The names differ
   * by fifteen, but 2131230768 and 2131230769 differ by one, so the suffix cannot be used to work
   * out the identifier.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230768;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230769;

  public static final int abc_btn_colored_material = 2131230770;

  public static final int abc_btn_default_mtrl_shape = 2131230771;

  public static final int abc_btn_radio_material = 2131230772;

  public static final int abc_btn_radio_material_anim = 2131230773;

  /**
   * The radio pair repeats the check pair's layout: _000 gets 2131230774 and _015 gets 2131230775,
   * again one apart whatever the suffix digits say.
   */
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230774;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230775;

  /**
   * The same holds for the longer suffixes here. 00001 and 00012 map to 2131230776 and 2131230777,
   * consecutive values despite the eleven between the name digits.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230776;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230777;

  /**
   * The three abc_cab_background fields take 2131230778 to 2131230780 in the text order of their
   * endings: internal_bg, then top_material, then top_mtrl_alpha.
   */
  public static final int abc_cab_background_internal_bg = 2131230778;

  public static final int abc_cab_background_top_material = 2131230779;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230780;

  public static final int abc_control_background_material = 2131230781;

  public static final int abc_dialog_material_background = 2131230782;

  public static final int abc_edit_text_material = 2131230783;

  /**
   * The abc_ic_ fields from here through abc_ic_voice_search_api_material fill 2131230784 to
   * 2131230802 without a hole, so nineteen names share one unbroken stretch.
   */
  public static final int abc_ic_ab_back_material = 2131230784;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230785;

  public static final int abc_ic_clear_material = 2131230786;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230787;

  public static final int abc_ic_go_search_api_material = 2131230788;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230789;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230790;

  public static final int abc_ic_menu_overflow_material = 2131230791;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230792;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230793;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230794;

  public static final int abc_ic_search_api_material = 2131230795;

  /**
   * The six star fields take 2131230796 through 2131230801. The 16dp, 36dp and 48dp endings play
   * no part in the numbering, which puts all three star_black names before the three
   * star_half_black names because of text order.
   */
  public static final int abc_ic_star_black_16dp = 2131230796;

  public static final int abc_ic_star_black_36dp = 2131230797;

  public static final int abc_ic_star_black_48dp = 2131230798;

  public static final int abc_ic_star_half_black_16dp = 2131230799;

  public static final int abc_ic_star_half_black_36dp = 2131230800;

  public static final int abc_ic_star_half_black_48dp = 2131230801;

  public static final int abc_ic_voice_search_api_material = 2131230802;

  /**
   * The holo_dark entry of each dark/light pair is the lower value. Here it gets 2131230803 and
   * holo_light gets 2131230804, because dark sorts before light.
   */
  public static final int abc_item_background_holo_dark = 2131230803;

  public static final int abc_item_background_holo_light = 2131230804;

  public static final int abc_list_divider_material = 2131230805;

  public static final int abc_list_divider_mtrl_alpha = 2131230806;

  public static final int abc_list_focused_holo = 2131230807;

  public static final int abc_list_longpressed_holo = 2131230808;

  public static final int abc_list_pressed_holo_dark = 2131230809;

  public static final int abc_list_pressed_holo_light = 2131230810;

  /**
   * The transition pair follows the same rule as the other dark/light pairs in this run: dark at
   * 2131230811, light at 2131230812. The next three pairs, disabled and plain selector, carry on
   * to 2131230816 in the same order.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 2131230811;

  public static final int abc_list_selector_background_transition_holo_light = 2131230812;

  public static final int abc_list_selector_disabled_holo_dark = 2131230813;

  public static final int abc_list_selector_disabled_holo_light = 2131230814;

  public static final int abc_list_selector_holo_dark = 2131230815;

  public static final int abc_list_selector_holo_light = 2131230816;

  /**
   * Two _mult fields sit at 2131230817 and 2131230818, directly after the last list selector, with
   * no skipped number between.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230817;

  public static final int abc_popup_background_mtrl_mult = 2131230818;

  /**
   * The three ratingbar fields take 2131230819 to 2131230821. The indicator version comes first
   * and the small version last, by text order rather than by any size ranking.
   */
  public static final int abc_ratingbar_indicator_material = 2131230819;

  public static final int abc_ratingbar_material = 2131230820;

  public static final int abc_ratingbar_small_material = 2131230821;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230822;

  /**
   * As with the check and radio pairs, the _000 and _005 suffixes here are not offsets: the values
   * are 2131230823 and 2131230824.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230823;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230824;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230825;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230826;

  /**
   * The seekbar thumb, tick_mark and track fields sit on three consecutive values, 2131230827 to
   * 2131230829.
   */
  public static final int abc_seekbar_thumb_material = 2131230827;

  public static final int abc_seekbar_tick_mark_material = 2131230828;

  public static final int abc_seekbar_track_material = 2131230829;

  public static final int abc_spinner_mtrl_am_alpha = 2131230830;

  public static final int abc_spinner_textfield_background_material = 2131230831;

  public static final int abc_switch_thumb_material = 2131230832;

  public static final int abc_switch_track_mtrl_alpha = 2131230833;

  public static final int abc_tab_indicator_material = 2131230834;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230835;

  public static final int abc_text_cursor_material = 2131230836;

  /**
   * Six text select handle fields fill 2131230837 to 2131230842 as left, middle and right. Each
   * position has its dark entry one below its light entry.
   */
  public static final int abc_text_select_handle_left_mtrl_dark = 2131230837;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230838;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230839;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230840;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230841;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230842;

  /**
   * The four textfield _alpha fields and abc_textfield_search_material take 2131230843 through
   * 2131230847 without a gap.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230843;

  public static final int abc_textfield_default_mtrl_alpha = 2131230844;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230845;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230846;

  public static final int abc_textfield_search_material = 2131230847;

  /**
   * abc_vector_test closes the unbroken opening run at 2131230848. The next field starts at
   * 2131230863, so the 14 numbers 2131230849 to 2131230862 belong to no field in this class.
   */
  public static final int abc_vector_test = 2131230848;

  /**
   * This lone field sits at 2131230863, between a skip of 14 before it and a skip of 64 after it,
   * since ar_bg_01 resumes at 2131230928.
   */
  public static final int actionbar_home_as_up_button = 2131230863;

  /**
   * The two ar_bg fields are consecutive, 2131230928 and 2131230929, and the numbered suffix
   * happens to match the step of one here.
   */
  public static final int ar_bg_01 = 2131230928;

  public static final int ar_bg_02 = 2131230929;

  public static final int attach_popup_image_nor = 2131230943;

  /**
   * avd_anim_loading at 2131230946 and the password pair at 2131230951 and 2131230952 are
   * separated by four unused numbers. Within the pair, hide sorts and numbers before show.
   */
  public static final int avd_anim_loading = 2131230946;

  public static final int avd_hide_password = 2131230951;

  public static final int avd_show_password = 2131230952;

  /**
   * bar_progress_ing at 2131230969 and bg_dropdown at 2131230977 each stand alone, with skipped
   * numbers on both sides.
   */
  public static final int bar_progress_ing = 2131230969;

  public static final int bg_dropdown = 2131230977;

  /**
   * The eleven source fields take 2131230983 through 2131230993 in a row. Each matching target
   * field with the _s ending sits exactly 11 higher: source_chn is 2131230983 and target_chn_s is
   * 2131230994, source_vnm is 2131230993 and target_vnm_s is 2131231004.
   */
  public static final int bg_message_language_source_chn = 2131230983;

  public static final int bg_message_language_source_eng = 2131230984;

  public static final int bg_message_language_source_esp = 2131230985;

  public static final int bg_message_language_source_fre = 2131230986;

  public static final int bg_message_language_source_ger = 2131230987;

  public static final int bg_message_language_source_ita = 2131230988;

  public static final int bg_message_language_source_jap = 2131230989;

  public static final int bg_message_language_source_kor = 2131230990;

  public static final int bg_message_language_source_por = 2131230991;

  public static final int bg_message_language_source_rus = 2131230992;

  public static final int bg_message_language_source_vnm = 2131230993;

  /**
   * The target run, 2131230994 to 2131231004, lists the same eleven codes in the same order as the
   * source run. So while both lists stay aligned, the k-th target equals the k-th source plus 11.
   */
  public static final int bg_message_language_target_chn_s = 2131230994;

  public static final int bg_message_language_target_eng_s = 2131230995;

  public static final int bg_message_language_target_esp_s = 2131230996;

  public static final int bg_message_language_target_fre_s = 2131230997;

  public static final int bg_message_language_target_ger_s = 2131230998;

  public static final int bg_message_language_target_ita_s = 2131230999;

  public static final int bg_message_language_target_jap_s = 2131231000;

  public static final int bg_message_language_target_kor_s = 2131231001;

  public static final int bg_message_language_target_por_s = 2131231002;

  public static final int bg_message_language_target_rus_s = 2131231003;

  public static final int bg_message_language_target_vnm_s = 2131231004;

  /**
   * bg_message_reserve_box takes 2131231005, straight after the last target value, so the whole
   * bg_message_ group of 23 fields shares one stretch with no hole.
   */
  public static final int bg_message_reserve_box = 2131231005;

  /**
   * bg_top_rounded_corner jumps to 2131231029, leaving the 23 numbers 2131231006 to 2131231028
   * unused by this class.
   */
  public static final int bg_top_rounded_corner = 2131231029;

  /**
   * The btn_bg_ dis, foc, nor and pre fields take four values in a row, 2131231072 to 2131231075,
   * ordered by suffix text. The popupbtn_bg_ and skin_popupbtn_bg_ sets further down use the same
   * four suffixes in the same order.
   */
  public static final int btn_bg_dis = 2131231072;

  public static final int btn_bg_foc = 2131231073;

  public static final int btn_bg_nor = 2131231074;

  public static final int btn_bg_pre = 2131231075;

  /**
   * The send button fields ending d, n and s fill 2131231076 to 2131231078, right after the
   * btn_bg_ four, so these seven btn_bg fields have no hole.
   */
  public static final int btn_bg_send_d = 2131231076;

  public static final int btn_bg_send_n = 2131231077;

  public static final int btn_bg_send_s = 2131231078;

  /**
   * The four checkbox fields alternate a state with a transition. checked is 2131231079,
   * checked_to_unchecked 2131231080, unchecked 2131231081 and unchecked_to_checked 2131231082,
   * which is plain text order.
   */
  public static final int btn_checkbox_checked_mtrl = 2131231079;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231080;

  public static final int btn_checkbox_unchecked_mtrl = 2131231081;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231082;

  /**
   * btn_delete and its _pr form sit at 2131231083 and 2131231084, ahead of the btn_draw_ sets.
   */
  public static final int btn_delete = 2131231083;

  public static final int btn_delete_pr = 2131231084;

  /**
   * Each btn_draw_ set orders dis, off, on by text. The button1 set takes 2131231085 to 2131231087
   * and the button5 set 2131231088 to 2131231090, so the two sets touch without a gap.
   */
  public static final int btn_draw_button1_dis = 2131231085;

  public static final int btn_draw_button1_off = 2131231086;

  public static final int btn_draw_button1_on = 2131231087;

  public static final int btn_draw_button5_dis = 2131231088;

  public static final int btn_draw_button5_off = 2131231089;

  public static final int btn_draw_button5_on = 2131231090;

  /**
   * btn_emphasis restarts at 2131231103 after 12 unused numbers. Its _disable and _press forms
   * follow at 2131231104 and 2131231105.
   */
  public static final int btn_emphasis = 2131231103;

  public static final int btn_emphasis_disable = 2131231104;

  public static final int btn_emphasis_press = 2131231105;

  /**
   * The image_add pair ending n and s is consecutive, 2131231108 and 2131231109.
   */
  public static final int btn_image_add_n = 2131231108;

  public static final int btn_image_add_s = 2131231109;

  /**
   * The btn_message_ fields run without a hole from audioconf at 2131231117 to document_off at
   * 2131231123. Then the four numbers 2131231124 to 2131231127 are skipped before mike_off.
   */
  public static final int btn_message_audioconf = 2131231117;

  public static final int btn_message_audiodocument_off = 2131231118;

  public static final int btn_message_camera_off = 2131231119;

  public static final int btn_message_close_small = 2131231120;

  public static final int btn_message_close_small_s = 2131231121;

  public static final int btn_message_contact_off = 2131231122;

  public static final int btn_message_document_off = 2131231123;

  /**
   * mike_off resumes the btn_message_ series at 2131231128, and the rest of the series through
   * webconf continues by one up to 2131231135.
   */
  public static final int btn_message_mike_off = 2131231128;

  public static final int btn_message_picture_off = 2131231129;

  public static final int btn_message_reserve = 2131231130;

  public static final int btn_message_reserve_voice = 2131231131;

  public static final int btn_message_translation = 2131231132;

  public static final int btn_message_video_off = 2131231133;

  public static final int btn_message_videodocument_off = 2131231134;

  public static final int btn_message_webconf = 2131231135;

  /**
   * btn_normal, _disabled and _press take 2131231136 to 2131231138. The office trio follows at
   * 2131231139 to 2131231141.
   */
  public static final int btn_normal = 2131231136;

  public static final int btn_normal_disabled = 2131231137;

  public static final int btn_normal_press = 2131231138;

  public static final int btn_office_disable = 2131231139;

  public static final int btn_office_normal = 2131231140;

  public static final int btn_office_press = 2131231141;

  /**
   * btn_pause at 2131231142 sits between the office and phone trios because pause sorts after
   * office and before phone. So the phone trio runs 2131231143 to 2131231145.
   */
  public static final int btn_pause = 2131231142;

  public static final int btn_phone_disable = 2131231143;

  public static final int btn_phone_normal = 2131231144;

  public static final int btn_phone_press = 2131231145;

  /**
   * btn_play at 2131231146 ends the run. The primary_fill pair below starts at 2131231148, leaving
   * 2131231147 unused.
   */
  public static final int btn_play = 2131231146;

  public static final int btn_primary_fill = 2131231148;

  public static final int btn_primary_fill_press = 2131231149;

  /**
   * The radio fields mirror the checkbox layout: off 2131231151, off_to_on 2131231152, on
   * 2131231153, on_to_off 2131231154.
   */
  public static final int btn_radio_off_mtrl = 2131231151;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131231152;

  public static final int btn_radio_on_mtrl = 2131231153;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131231154;

  /**
   * btn_rec at 2131231155 is followed by a skip of 23 numbers. The reserve close and ok pair
   * resumes at 2131231179 and 2131231180.
   */
  public static final int btn_rec = 2131231155;

  public static final int btn_reserve_close = 2131231179;

  public static final int btn_reserve_ok = 2131231180;

  /**
   * btn_stop at 2131231193 and btn_voice_call at 2131231197 stand apart, with three unused numbers
   * between them.
   */
  public static final int btn_stop = 2131231193;

  public static final int btn_voice_call = 2131231197;

  public static final int bubble_image_view_default_bg = 2131231218;

  public static final int button_normal = 2131231236;

  /**
   * The attach menu grid drawable and selector are consecutive, 2131231244 and 2131231245.
   */
  public static final int chat_attach_menu_grid_drawable = 2131231244;

  public static final int chat_attach_menu_grid_selector = 2131231245;

  public static final int chat_doc_image = 2131231249;

  public static final int chat_edittext_shape = 2131231254;

  /**
   * The three chat_emoticon event fields take 2131231255, 2131231257 and 2131231258. The unused
   * 2131231256 falls between add and delete.
   */
  public static final int chat_emoticon_add_event = 2131231255;

  public static final int chat_emoticon_delete_event = 2131231257;

  public static final int chat_emoticon_setting_event = 2131231258;

  /**
   * Unlike the fields above, this one has no initializer. It is a blank final that the static
   * block below assigns, so it is not a constant expression: it cannot serve as a switch case
   * label or an annotation value, and each read compiles to a field load that initializes this
   * class the first time it runs.
   */
  public static final int chat_gul_image;

  /**
   * chat_hwp_image keeps an inline literal while its neighbours chat_gul_image and chat_play_nor
   * do not. A switch can use this one as a case label but not those two.
   */
  public static final int chat_hwp_image = 2131231263;

  /**
   * chat_ic_secure at 2131231264 is declared before the static block that sets chat_gul_image. Its
   * value is still higher, because the values follow the order of the declarations, not the order
   * of the assignments.
   */
  public static final int chat_ic_secure = 2131231264;

  static {
    // Static blocks and field initializers run once, in textual order, when the class is
    // initialized. This block writes only chat_gul_image, so its place in the file changes
    // nothing. The compiler requires exactly one definite assignment, so deleting the block or
    // assigning the field twice stops compilation.
    chat_gul_image = 2131231261;
  }

  /**
   * The thumbnail field and its _error form take 2131231266 and 2131231267.
   */
  public static final int chat_image_thum = 2131231266;

  public static final int chat_image_thum_error = 2131231267;

  /**
   * The three send button drawable fields take 2131231272, 2131231273 and 2131231275, skipping
   * 2131231274.
   */
  public static final int chat_message_record_enable_send_btn_drawable = 2131231272;

  public static final int chat_message_record_send_btn_drawable = 2131231273;

  public static final int chat_message_send_btn_drawable = 2131231275;

  public static final int chat_pdf_image = 2131231277;

  /**
   * chat_play_nor is another blank final, set to 2131231281 by the block below. Reads of it
   * therefore go through the class at run time rather than being folded into the caller.
   */
  public static final int chat_play_nor;

  static {
    chat_play_nor = 2131231281;
  }

  /**
   * chat_ppt_image and the two progress bar fields fill 2131231284 to 2131231286.
   */
  public static final int chat_ppt_image = 2131231284;

  public static final int chat_progressbar = 2131231285;

  public static final int chat_progressbar_bg = 2131231286;

  /**
   * chat_snb_image gets 2131231289 from its own static block, between the inline progress bar
   * values below it and chat_timeline_event above it.
   */
  public static final int chat_snb_image;

  static {
    chat_snb_image = 2131231289;
  }

  /**
   * chat_timeline_event, chat_txt_image and chat_voice take three consecutive values, 2131231290
   * to 2131231292.
   */
  public static final int chat_timeline_event = 2131231290;

  public static final int chat_txt_image = 2131231291;

  public static final int chat_voice = 2131231292;

  /**
   * The voice record progress circle and its background are consecutive, 2131231295 and
   * 2131231296. chat_xls_image then closes the chat_ fields at 2131231297.
   */
  public static final int chat_voice_record_progress_circle = 2131231295;

  public static final int chat_voice_record_progress_circle_background = 2131231296;

  public static final int chat_xls_image = 2131231297;

  /**
   * check_disabled_off and _on take 2131231308 and 2131231309. check_sel jumps to 2131231314.
   */
  public static final int check_disabled_off = 2131231308;

  public static final int check_disabled_on = 2131231309;

  public static final int check_sel = 2131231314;

  /**
   * The close_chatroom selector and the close_input pair, including the _night form, fill
   * 2131231351 to 2131231353.
   */
  public static final int close_chatroom_button_selector = 2131231351;

  public static final int close_input = 2131231352;

  public static final int close_input_night = 2131231353;

  /**
   * comment_file_audio is an inline constant at 2131231360. comment_file_common, the next field,
   * is a blank final at 2131231362, and 2131231361 is unused.
   */
  public static final int comment_file_audio = 2131231360;

  /**
   * Eight of the eleven comment_file_ fields, starting here, are blank finals. Only audio, jpg and
   * mp4 keep inline literals.
   */
  public static final int comment_file_common;

  static {
    comment_file_common = 2131231362;
  }

  public static final int comment_file_exel;

  static {
    comment_file_exel = 2131231363;
  }

  public static final int comment_file_hwp;

  static {
    comment_file_hwp = 2131231364;
  }

  /**
   * comment_file_jpg and comment_file_mp4 are compile-time constants wedged among blank finals.
   * Reads of these two are folded into callers, while reads of comment_file_pdf and the rest go to
   * this class.
   */
  public static final int comment_file_jpg = 2131231365;

  public static final int comment_file_mp4 = 2131231366;

  public static final int comment_file_pdf;

  static {
    comment_file_pdf = 2131231367;
  }

  public static final int comment_file_ppt;

  static {
    comment_file_ppt = 2131231368;
  }

  public static final int comment_file_txt;

  static {
    comment_file_txt = 2131231369;
  }

  /**
   * comment_file_word closes the series at 2131231370. The nine fields from common to word fill
   * 2131231362 to 2131231370 without a hole.
   */
  public static final int comment_file_word;

  static {
    comment_file_word = 2131231370;
  }

  /**
   * common_full_open_on_phone sits alone at 2131231375, followed directly by the sign-in button
   * fields.
   */
  public static final int common_full_open_on_phone = 2131231375;

  /**
   * The eighteen common_google_signin_btn_ fields take 2131231376 through 2131231393. The nine
   * icon fields come first and the nine text fields after, in the same suffix order, so each text
   * field is its icon counterpart plus 9.
   */
  public static final int common_google_signin_btn_icon_dark = 2131231376;

  public static final int common_google_signin_btn_icon_dark_focused = 2131231377;

  public static final int common_google_signin_btn_icon_dark_normal = 2131231378;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131231379;

  public static final int common_google_signin_btn_icon_disabled = 2131231380;

  public static final int common_google_signin_btn_icon_light = 2131231381;

  public static final int common_google_signin_btn_icon_light_focused = 2131231382;

  public static final int common_google_signin_btn_icon_light_normal = 2131231383;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131231384;

  /**
   * text_dark at 2131231385 is icon_dark at 2131231376 plus 9. The same holds down to the last
   * pair, 2131231384 and 2131231393.
   */
  public static final int common_google_signin_btn_text_dark = 2131231385;

  public static final int common_google_signin_btn_text_dark_focused = 2131231386;

  public static final int common_google_signin_btn_text_dark_normal = 2131231387;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131231388;

  public static final int common_google_signin_btn_text_disabled = 2131231389;

  public static final int common_google_signin_btn_text_light = 2131231390;

  public static final int common_google_signin_btn_text_light_focused = 2131231391;

  public static final int common_google_signin_btn_text_light_normal = 2131231392;

  public static final int common_google_signin_btn_text_light_normal_background = 2131231393;

  /**
   * common_ic_radio_selector and compat_splash_screen continue straight on at 2131231394 and
   * 2131231395.
   */
  public static final int common_ic_radio_selector = 2131231394;

  public static final int compat_splash_screen = 2131231395;

  /**
   * The five design_ fields take 2131231419 to 2131231423, after 23 unused numbers.
   */
  public static final int design_fab_background = 2131231419;

  public static final int design_ic_visibility = 2131231420;

  public static final int design_ic_visibility_off = 2131231421;

  public static final int design_password_eye = 2131231422;

  public static final int design_snackbar_background = 2131231423;

  /**
   * dropdown_icon at 2131231449 is followed by a skip of 220 numbers, 2131231450 to 2131231669,
   * before the emoticon series starts.
   */
  public static final int dropdown_icon = 2131231449;

  /**
   * From here to emoticon_28_30, 617 fields hold the 617 consecutive values 2131231670 to
   * 2131232286. Within a group, item m equals the group's first value plus m minus 1. Group 01
   * starts at 2131231670, so emoticon_01_40 is 2131231709.
   */
  public static final int emoticon_01_01;

  static {
    // Every emoticon_ field from here through emoticon_28_30, except emoticon_22_16 and
    // emoticon_22_17, gets its value from a one-line static block like this one rather than from
    // an initializer.
    emoticon_01_01 = 2131231670;
  }

  public static final int emoticon_01_02;

  static {
    emoticon_01_02 = 2131231671;
  }

  public static final int emoticon_01_03;

  static {
    emoticon_01_03 = 2131231672;
  }

  public static final int emoticon_01_04;

  static {
    emoticon_01_04 = 2131231673;
  }

  public static final int emoticon_01_05;

  static {
    emoticon_01_05 = 2131231674;
  }

  public static final int emoticon_01_06;

  static {
    emoticon_01_06 = 2131231675;
  }

  public static final int emoticon_01_07;

  static {
    emoticon_01_07 = 2131231676;
  }

  public static final int emoticon_01_08;

  static {
    emoticon_01_08 = 2131231677;
  }

  public static final int emoticon_01_09;

  static {
    emoticon_01_09 = 2131231678;
  }

  public static final int emoticon_01_10;

  static {
    emoticon_01_10 = 2131231679;
  }

  public static final int emoticon_01_11;

  static {
    emoticon_01_11 = 2131231680;
  }

  public static final int emoticon_01_12;

  static {
    emoticon_01_12 = 2131231681;
  }

  public static final int emoticon_01_13;

  static {
    emoticon_01_13 = 2131231682;
  }

  public static final int emoticon_01_14;

  static {
    emoticon_01_14 = 2131231683;
  }

  public static final int emoticon_01_15;

  static {
    emoticon_01_15 = 2131231684;
  }

  public static final int emoticon_01_16;

  static {
    emoticon_01_16 = 2131231685;
  }

  public static final int emoticon_01_17;

  static {
    emoticon_01_17 = 2131231686;
  }

  public static final int emoticon_01_18;

  static {
    emoticon_01_18 = 2131231687;
  }

  public static final int emoticon_01_19;

  static {
    emoticon_01_19 = 2131231688;
  }

  public static final int emoticon_01_20;

  static {
    emoticon_01_20 = 2131231689;
  }

  public static final int emoticon_01_21;

  static {
    emoticon_01_21 = 2131231690;
  }

  public static final int emoticon_01_22;

  static {
    emoticon_01_22 = 2131231691;
  }

  public static final int emoticon_01_23;

  static {
    emoticon_01_23 = 2131231692;
  }

  public static final int emoticon_01_24;

  static {
    emoticon_01_24 = 2131231693;
  }

  public static final int emoticon_01_25;

  static {
    emoticon_01_25 = 2131231694;
  }

  public static final int emoticon_01_26;

  static {
    emoticon_01_26 = 2131231695;
  }

  public static final int emoticon_01_27;

  static {
    emoticon_01_27 = 2131231696;
  }

  public static final int emoticon_01_28;

  static {
    emoticon_01_28 = 2131231697;
  }

  public static final int emoticon_01_29;

  static {
    emoticon_01_29 = 2131231698;
  }

  public static final int emoticon_01_30;

  static {
    emoticon_01_30 = 2131231699;
  }

  public static final int emoticon_01_31;

  static {
    emoticon_01_31 = 2131231700;
  }

  public static final int emoticon_01_32;

  static {
    emoticon_01_32 = 2131231701;
  }

  public static final int emoticon_01_33;

  static {
    emoticon_01_33 = 2131231702;
  }

  public static final int emoticon_01_34;

  static {
    emoticon_01_34 = 2131231703;
  }

  public static final int emoticon_01_35;

  static {
    emoticon_01_35 = 2131231704;
  }

  /**
   * A worked case: emoticon_01_36 is 2131231670 plus 35, which gives 2131231705, the value its
   * block assigns.
   */
  public static final int emoticon_01_36;

  static {
    emoticon_01_36 = 2131231705;
  }

  public static final int emoticon_01_37;

  static {
    emoticon_01_37 = 2131231706;
  }

  public static final int emoticon_01_38;

  static {
    emoticon_01_38 = 2131231707;
  }

  public static final int emoticon_01_39;

  static {
    emoticon_01_39 = 2131231708;
  }

  public static final int emoticon_01_40;

  static {
    emoticon_01_40 = 2131231709;
  }

  public static final int emoticon_01_41;

  static {
    emoticon_01_41 = 2131231710;
  }

  public static final int emoticon_01_42;

  static {
    emoticon_01_42 = 2131231711;
  }

  public static final int emoticon_01_43;

  static {
    emoticon_01_43 = 2131231712;
  }

  public static final int emoticon_01_44;

  static {
    emoticon_01_44 = 2131231713;
  }

  public static final int emoticon_01_45;

  static {
    emoticon_01_45 = 2131231714;
  }

  public static final int emoticon_01_46;

  static {
    emoticon_01_46 = 2131231715;
  }

  public static final int emoticon_01_47;

  static {
    emoticon_01_47 = 2131231716;
  }

  public static final int emoticon_01_48;

  static {
    emoticon_01_48 = 2131231717;
  }

  public static final int emoticon_01_49;

  static {
    emoticon_01_49 = 2131231718;
  }

  public static final int emoticon_01_50;

  static {
    emoticon_01_50 = 2131231719;
  }

  public static final int emoticon_01_51;

  static {
    emoticon_01_51 = 2131231720;
  }

  public static final int emoticon_01_52;

  static {
    emoticon_01_52 = 2131231721;
  }

  public static final int emoticon_01_53;

  static {
    emoticon_01_53 = 2131231722;
  }

  public static final int emoticon_01_54;

  static {
    emoticon_01_54 = 2131231723;
  }

  public static final int emoticon_01_55;

  static {
    emoticon_01_55 = 2131231724;
  }

  public static final int emoticon_01_56;

  static {
    emoticon_01_56 = 2131231725;
  }

  public static final int emoticon_01_57;

  static {
    emoticon_01_57 = 2131231726;
  }

  public static final int emoticon_01_58;

  static {
    emoticon_01_58 = 2131231727;
  }

  public static final int emoticon_01_59;

  static {
    emoticon_01_59 = 2131231728;
  }

  public static final int emoticon_01_60;

  static {
    emoticon_01_60 = 2131231729;
  }

  public static final int emoticon_01_61;

  static {
    emoticon_01_61 = 2131231730;
  }

  public static final int emoticon_01_62;

  static {
    emoticon_01_62 = 2131231731;
  }

  public static final int emoticon_01_63;

  static {
    emoticon_01_63 = 2131231732;
  }

  public static final int emoticon_01_64;

  static {
    emoticon_01_64 = 2131231733;
  }

  public static final int emoticon_01_65;

  static {
    emoticon_01_65 = 2131231734;
  }

  public static final int emoticon_01_66;

  static {
    emoticon_01_66 = 2131231735;
  }

  public static final int emoticon_01_67;

  static {
    emoticon_01_67 = 2131231736;
  }

  public static final int emoticon_01_68;

  static {
    emoticon_01_68 = 2131231737;
  }

  public static final int emoticon_01_69;

  static {
    emoticon_01_69 = 2131231738;
  }

  public static final int emoticon_01_70;

  static {
    emoticon_01_70 = 2131231739;
  }

  public static final int emoticon_01_71;

  static {
    emoticon_01_71 = 2131231740;
  }

  public static final int emoticon_01_72;

  static {
    emoticon_01_72 = 2131231741;
  }

  public static final int emoticon_01_73;

  static {
    emoticon_01_73 = 2131231742;
  }

  public static final int emoticon_01_74;

  static {
    emoticon_01_74 = 2131231743;
  }

  public static final int emoticon_01_75;

  static {
    emoticon_01_75 = 2131231744;
  }

  public static final int emoticon_01_76;

  static {
    emoticon_01_76 = 2131231745;
  }

  public static final int emoticon_01_77;

  static {
    emoticon_01_77 = 2131231746;
  }

  public static final int emoticon_01_78;

  static {
    emoticon_01_78 = 2131231747;
  }

  public static final int emoticon_01_79;

  static {
    emoticon_01_79 = 2131231748;
  }

  /**
   * emoticon_01_80 sits at 2131231749, which is 79 steps above the group's first value.
   */
  public static final int emoticon_01_80;

  static {
    emoticon_01_80 = 2131231749;
  }

  public static final int emoticon_01_81;

  static {
    emoticon_01_81 = 2131231750;
  }

  public static final int emoticon_01_82;

  static {
    emoticon_01_82 = 2131231751;
  }

  public static final int emoticon_01_83;

  static {
    emoticon_01_83 = 2131231752;
  }

  public static final int emoticon_01_84;

  static {
    emoticon_01_84 = 2131231753;
  }

  public static final int emoticon_01_85;

  static {
    emoticon_01_85 = 2131231754;
  }

  public static final int emoticon_01_86;

  static {
    emoticon_01_86 = 2131231755;
  }

  public static final int emoticon_01_87;

  static {
    emoticon_01_87 = 2131231756;
  }

  public static final int emoticon_01_88;

  static {
    emoticon_01_88 = 2131231757;
  }

  public static final int emoticon_01_89;

  static {
    emoticon_01_89 = 2131231758;
  }

  public static final int emoticon_01_90;

  static {
    emoticon_01_90 = 2131231759;
  }

  public static final int emoticon_01_91;

  static {
    emoticon_01_91 = 2131231760;
  }

  /**
   * emoticon_01_92 closes group 01 at 2131231761. Group 01 is the largest group, with 92 items.
   */
  public static final int emoticon_01_92;

  static {
    emoticon_01_92 = 2131231761;
  }

  /**
   * Group 02 has seven items, 2131231762 to 2131231768, and starts one past the end of group 01.
   * The series carries on across group boundaries with no skipped number.
   */
  public static final int emoticon_02_01;

  static {
    emoticon_02_01 = 2131231762;
  }

  public static final int emoticon_02_02;

  static {
    emoticon_02_02 = 2131231763;
  }

  public static final int emoticon_02_03;

  static {
    emoticon_02_03 = 2131231764;
  }

  public static final int emoticon_02_04;

  static {
    emoticon_02_04 = 2131231765;
  }

  public static final int emoticon_02_05;

  static {
    emoticon_02_05 = 2131231766;
  }

  public static final int emoticon_02_06;

  static {
    emoticon_02_06 = 2131231767;
  }

  public static final int emoticon_02_07;

  static {
    emoticon_02_07 = 2131231768;
  }

  /**
   * Group 03 holds 18 items from 2131231769 to 2131231786. So emoticon_03_10 is 2131231769 plus 9,
   * which gives 2131231778.
   */
  public static final int emoticon_03_01;

  static {
    emoticon_03_01 = 2131231769;
  }

  public static final int emoticon_03_02;

  static {
    emoticon_03_02 = 2131231770;
  }

  public static final int emoticon_03_03;

  static {
    emoticon_03_03 = 2131231771;
  }

  public static final int emoticon_03_04;

  static {
    emoticon_03_04 = 2131231772;
  }

  public static final int emoticon_03_05;

  static {
    emoticon_03_05 = 2131231773;
  }

  public static final int emoticon_03_06;

  static {
    emoticon_03_06 = 2131231774;
  }

  public static final int emoticon_03_07;

  static {
    emoticon_03_07 = 2131231775;
  }

  public static final int emoticon_03_08;

  static {
    emoticon_03_08 = 2131231776;
  }

  public static final int emoticon_03_09;

  static {
    emoticon_03_09 = 2131231777;
  }

  public static final int emoticon_03_10;

  static {
    emoticon_03_10 = 2131231778;
  }

  public static final int emoticon_03_11;

  static {
    emoticon_03_11 = 2131231779;
  }

  public static final int emoticon_03_12;

  static {
    emoticon_03_12 = 2131231780;
  }

  public static final int emoticon_03_13;

  static {
    emoticon_03_13 = 2131231781;
  }

  public static final int emoticon_03_14;

  static {
    emoticon_03_14 = 2131231782;
  }

  public static final int emoticon_03_15;

  static {
    emoticon_03_15 = 2131231783;
  }

  public static final int emoticon_03_16;

  static {
    emoticon_03_16 = 2131231784;
  }

  public static final int emoticon_03_17;

  static {
    emoticon_03_17 = 2131231785;
  }

  public static final int emoticon_03_18;

  static {
    emoticon_03_18 = 2131231786;
  }

  /**
   * Group 04 holds 16 items, 2131231787 to 2131231802.
   */
  public static final int emoticon_04_01;

  static {
    emoticon_04_01 = 2131231787;
  }

  public static final int emoticon_04_02;

  static {
    emoticon_04_02 = 2131231788;
  }

  public static final int emoticon_04_03;

  static {
    emoticon_04_03 = 2131231789;
  }

  public static final int emoticon_04_04;

  static {
    emoticon_04_04 = 2131231790;
  }

  public static final int emoticon_04_05;

  static {
    emoticon_04_05 = 2131231791;
  }

  public static final int emoticon_04_06;

  static {
    emoticon_04_06 = 2131231792;
  }

  public static final int emoticon_04_07;

  static {
    emoticon_04_07 = 2131231793;
  }

  public static final int emoticon_04_08;

  static {
    emoticon_04_08 = 2131231794;
  }

  public static final int emoticon_04_09;

  static {
    emoticon_04_09 = 2131231795;
  }

  public static final int emoticon_04_10;

  static {
    emoticon_04_10 = 2131231796;
  }

  public static final int emoticon_04_11;

  static {
    emoticon_04_11 = 2131231797;
  }

  public static final int emoticon_04_12;

  static {
    emoticon_04_12 = 2131231798;
  }

  public static final int emoticon_04_13;

  static {
    emoticon_04_13 = 2131231799;
  }

  public static final int emoticon_04_14;

  static {
    emoticon_04_14 = 2131231800;
  }

  public static final int emoticon_04_15;

  static {
    emoticon_04_15 = 2131231801;
  }

  public static final int emoticon_04_16;

  static {
    emoticon_04_16 = 2131231802;
  }

  /**
   * Group 05 holds ten items, 2131231803 to 2131231812.
   */
  public static final int emoticon_05_01;

  static {
    emoticon_05_01 = 2131231803;
  }

  public static final int emoticon_05_02;

  static {
    emoticon_05_02 = 2131231804;
  }

  public static final int emoticon_05_03;

  static {
    emoticon_05_03 = 2131231805;
  }

  public static final int emoticon_05_04;

  static {
    emoticon_05_04 = 2131231806;
  }

  public static final int emoticon_05_05;

  static {
    emoticon_05_05 = 2131231807;
  }

  public static final int emoticon_05_06;

  static {
    emoticon_05_06 = 2131231808;
  }

  public static final int emoticon_05_07;

  static {
    emoticon_05_07 = 2131231809;
  }

  public static final int emoticon_05_08;

  static {
    emoticon_05_08 = 2131231810;
  }

  public static final int emoticon_05_09;

  static {
    emoticon_05_09 = 2131231811;
  }

  public static final int emoticon_05_10;

  static {
    emoticon_05_10 = 2131231812;
  }

  /**
   * Group 06 holds nine items, 2131231813 to 2131231821.
   */
  public static final int emoticon_06_01;

  static {
    emoticon_06_01 = 2131231813;
  }

  public static final int emoticon_06_02;

  static {
    emoticon_06_02 = 2131231814;
  }

  public static final int emoticon_06_03;

  static {
    emoticon_06_03 = 2131231815;
  }

  public static final int emoticon_06_04;

  static {
    emoticon_06_04 = 2131231816;
  }

  public static final int emoticon_06_05;

  static {
    emoticon_06_05 = 2131231817;
  }

  public static final int emoticon_06_06;

  static {
    emoticon_06_06 = 2131231818;
  }

  public static final int emoticon_06_07;

  static {
    emoticon_06_07 = 2131231819;
  }

  public static final int emoticon_06_08;

  static {
    emoticon_06_08 = 2131231820;
  }

  public static final int emoticon_06_09;

  static {
    emoticon_06_09 = 2131231821;
  }

  /**
   * Group 07 holds eight items, 2131231822 to 2131231829.
   */
  public static final int emoticon_07_01;

  static {
    emoticon_07_01 = 2131231822;
  }

  public static final int emoticon_07_02;

  static {
    emoticon_07_02 = 2131231823;
  }

  public static final int emoticon_07_03;

  static {
    emoticon_07_03 = 2131231824;
  }

  public static final int emoticon_07_04;

  static {
    emoticon_07_04 = 2131231825;
  }

  public static final int emoticon_07_05;

  static {
    emoticon_07_05 = 2131231826;
  }

  public static final int emoticon_07_06;

  static {
    emoticon_07_06 = 2131231827;
  }

  public static final int emoticon_07_07;

  static {
    emoticon_07_07 = 2131231828;
  }

  public static final int emoticon_07_08;

  static {
    emoticon_07_08 = 2131231829;
  }

  /**
   * Group 08 holds 28 items, 2131231830 to 2131231857. Its middle item, emoticon_08_15, is
   * 2131231830 plus 14, which gives 2131231844.
   */
  public static final int emoticon_08_01;

  static {
    emoticon_08_01 = 2131231830;
  }

  public static final int emoticon_08_02;

  static {
    emoticon_08_02 = 2131231831;
  }

  public static final int emoticon_08_03;

  static {
    emoticon_08_03 = 2131231832;
  }

  public static final int emoticon_08_04;

  static {
    emoticon_08_04 = 2131231833;
  }

  public static final int emoticon_08_05;

  static {
    emoticon_08_05 = 2131231834;
  }

  public static final int emoticon_08_06;

  static {
    emoticon_08_06 = 2131231835;
  }

  public static final int emoticon_08_07;

  static {
    emoticon_08_07 = 2131231836;
  }

  public static final int emoticon_08_08;

  static {
    emoticon_08_08 = 2131231837;
  }

  public static final int emoticon_08_09;

  static {
    emoticon_08_09 = 2131231838;
  }

  public static final int emoticon_08_10;

  static {
    emoticon_08_10 = 2131231839;
  }

  public static final int emoticon_08_11;

  static {
    emoticon_08_11 = 2131231840;
  }

  public static final int emoticon_08_12;

  static {
    emoticon_08_12 = 2131231841;
  }

  public static final int emoticon_08_13;

  static {
    emoticon_08_13 = 2131231842;
  }

  public static final int emoticon_08_14;

  static {
    emoticon_08_14 = 2131231843;
  }

  public static final int emoticon_08_15;

  static {
    emoticon_08_15 = 2131231844;
  }

  public static final int emoticon_08_16;

  static {
    emoticon_08_16 = 2131231845;
  }

  public static final int emoticon_08_17;

  static {
    emoticon_08_17 = 2131231846;
  }

  public static final int emoticon_08_18;

  static {
    emoticon_08_18 = 2131231847;
  }

  public static final int emoticon_08_19;

  static {
    emoticon_08_19 = 2131231848;
  }

  public static final int emoticon_08_20;

  static {
    emoticon_08_20 = 2131231849;
  }

  public static final int emoticon_08_21;

  static {
    emoticon_08_21 = 2131231850;
  }

  public static final int emoticon_08_22;

  static {
    emoticon_08_22 = 2131231851;
  }

  public static final int emoticon_08_23;

  static {
    emoticon_08_23 = 2131231852;
  }

  public static final int emoticon_08_24;

  static {
    emoticon_08_24 = 2131231853;
  }

  public static final int emoticon_08_25;

  static {
    emoticon_08_25 = 2131231854;
  }

  public static final int emoticon_08_26;

  static {
    emoticon_08_26 = 2131231855;
  }

  public static final int emoticon_08_27;

  static {
    emoticon_08_27 = 2131231856;
  }

  public static final int emoticon_08_28;

  static {
    emoticon_08_28 = 2131231857;
  }

  /**
   * Group 09 holds ten items, 2131231858 to 2131231867.
   */
  public static final int emoticon_09_01;

  static {
    emoticon_09_01 = 2131231858;
  }

  public static final int emoticon_09_02;

  static {
    emoticon_09_02 = 2131231859;
  }

  public static final int emoticon_09_03;

  static {
    emoticon_09_03 = 2131231860;
  }

  public static final int emoticon_09_04;

  static {
    emoticon_09_04 = 2131231861;
  }

  public static final int emoticon_09_05;

  static {
    emoticon_09_05 = 2131231862;
  }

  public static final int emoticon_09_06;

  static {
    emoticon_09_06 = 2131231863;
  }

  public static final int emoticon_09_07;

  static {
    emoticon_09_07 = 2131231864;
  }

  public static final int emoticon_09_08;

  static {
    emoticon_09_08 = 2131231865;
  }

  public static final int emoticon_09_09;

  static {
    emoticon_09_09 = 2131231866;
  }

  public static final int emoticon_09_10;

  static {
    emoticon_09_10 = 2131231867;
  }

  /**
   * Group 10 holds twelve items, 2131231868 to 2131231879.
   */
  public static final int emoticon_10_01;

  static {
    emoticon_10_01 = 2131231868;
  }

  public static final int emoticon_10_02;

  static {
    emoticon_10_02 = 2131231869;
  }

  public static final int emoticon_10_03;

  static {
    emoticon_10_03 = 2131231870;
  }

  public static final int emoticon_10_04;

  static {
    emoticon_10_04 = 2131231871;
  }

  public static final int emoticon_10_05;

  static {
    emoticon_10_05 = 2131231872;
  }

  public static final int emoticon_10_06;

  static {
    emoticon_10_06 = 2131231873;
  }

  public static final int emoticon_10_07;

  static {
    emoticon_10_07 = 2131231874;
  }

  public static final int emoticon_10_08;

  static {
    emoticon_10_08 = 2131231875;
  }

  public static final int emoticon_10_09;

  static {
    emoticon_10_09 = 2131231876;
  }

  public static final int emoticon_10_10;

  static {
    emoticon_10_10 = 2131231877;
  }

  public static final int emoticon_10_11;

  static {
    emoticon_10_11 = 2131231878;
  }

  public static final int emoticon_10_12;

  static {
    emoticon_10_12 = 2131231879;
  }

  /**
   * Group 11 holds 28 items, 2131231880 to 2131231907, the same count as group 08.
   */
  public static final int emoticon_11_01;

  static {
    emoticon_11_01 = 2131231880;
  }

  public static final int emoticon_11_02;

  static {
    emoticon_11_02 = 2131231881;
  }

  public static final int emoticon_11_03;

  static {
    emoticon_11_03 = 2131231882;
  }

  public static final int emoticon_11_04;

  static {
    emoticon_11_04 = 2131231883;
  }

  public static final int emoticon_11_05;

  static {
    emoticon_11_05 = 2131231884;
  }

  public static final int emoticon_11_06;

  static {
    emoticon_11_06 = 2131231885;
  }

  public static final int emoticon_11_07;

  static {
    emoticon_11_07 = 2131231886;
  }

  public static final int emoticon_11_08;

  static {
    emoticon_11_08 = 2131231887;
  }

  public static final int emoticon_11_09;

  static {
    emoticon_11_09 = 2131231888;
  }

  public static final int emoticon_11_10;

  static {
    emoticon_11_10 = 2131231889;
  }

  public static final int emoticon_11_11;

  static {
    emoticon_11_11 = 2131231890;
  }

  public static final int emoticon_11_12;

  static {
    emoticon_11_12 = 2131231891;
  }

  public static final int emoticon_11_13;

  static {
    emoticon_11_13 = 2131231892;
  }

  public static final int emoticon_11_14;

  static {
    emoticon_11_14 = 2131231893;
  }

  public static final int emoticon_11_15;

  static {
    emoticon_11_15 = 2131231894;
  }

  public static final int emoticon_11_16;

  static {
    emoticon_11_16 = 2131231895;
  }

  public static final int emoticon_11_17;

  static {
    emoticon_11_17 = 2131231896;
  }

  public static final int emoticon_11_18;

  static {
    emoticon_11_18 = 2131231897;
  }

  public static final int emoticon_11_19;

  static {
    emoticon_11_19 = 2131231898;
  }

  public static final int emoticon_11_20;

  static {
    emoticon_11_20 = 2131231899;
  }

  public static final int emoticon_11_21;

  static {
    emoticon_11_21 = 2131231900;
  }

  public static final int emoticon_11_22;

  static {
    emoticon_11_22 = 2131231901;
  }

  public static final int emoticon_11_23;

  static {
    emoticon_11_23 = 2131231902;
  }

  public static final int emoticon_11_24;

  static {
    emoticon_11_24 = 2131231903;
  }

  public static final int emoticon_11_25;

  static {
    emoticon_11_25 = 2131231904;
  }

  public static final int emoticon_11_26;

  static {
    emoticon_11_26 = 2131231905;
  }

  public static final int emoticon_11_27;

  static {
    emoticon_11_27 = 2131231906;
  }

  public static final int emoticon_11_28;

  static {
    emoticon_11_28 = 2131231907;
  }

  /**
   * Group 12 holds eight items, 2131231908 to 2131231915.
   */
  public static final int emoticon_12_01;

  static {
    emoticon_12_01 = 2131231908;
  }

  public static final int emoticon_12_02;

  static {
    emoticon_12_02 = 2131231909;
  }

  public static final int emoticon_12_03;

  static {
    emoticon_12_03 = 2131231910;
  }

  public static final int emoticon_12_04;

  static {
    emoticon_12_04 = 2131231911;
  }

  public static final int emoticon_12_05;

  static {
    emoticon_12_05 = 2131231912;
  }

  public static final int emoticon_12_06;

  static {
    emoticon_12_06 = 2131231913;
  }

  public static final int emoticon_12_07;

  static {
    emoticon_12_07 = 2131231914;
  }

  public static final int emoticon_12_08;

  static {
    emoticon_12_08 = 2131231915;
  }

  /**
   * Group 13 is the smallest group, with four items from 2131231916 to 2131231919.
   */
  public static final int emoticon_13_01;

  static {
    emoticon_13_01 = 2131231916;
  }

  public static final int emoticon_13_02;

  static {
    emoticon_13_02 = 2131231917;
  }

  public static final int emoticon_13_03;

  static {
    emoticon_13_03 = 2131231918;
  }

  public static final int emoticon_13_04;

  static {
    emoticon_13_04 = 2131231919;
  }

  /**
   * Group 14 holds nine items, 2131231920 to 2131231928.
   */
  public static final int emoticon_14_01;

  static {
    emoticon_14_01 = 2131231920;
  }

  public static final int emoticon_14_02;

  static {
    emoticon_14_02 = 2131231921;
  }

  public static final int emoticon_14_03;

  static {
    emoticon_14_03 = 2131231922;
  }

  public static final int emoticon_14_04;

  static {
    emoticon_14_04 = 2131231923;
  }

  public static final int emoticon_14_05;

  static {
    emoticon_14_05 = 2131231924;
  }

  public static final int emoticon_14_06;

  static {
    emoticon_14_06 = 2131231925;
  }

  public static final int emoticon_14_07;

  static {
    emoticon_14_07 = 2131231926;
  }

  public static final int emoticon_14_08;

  static {
    emoticon_14_08 = 2131231927;
  }

  public static final int emoticon_14_09;

  static {
    emoticon_14_09 = 2131231928;
  }

  /**
   * Group 15 holds eleven items, 2131231929 to 2131231939.
   */
  public static final int emoticon_15_01;

  static {
    emoticon_15_01 = 2131231929;
  }

  public static final int emoticon_15_02;

  static {
    emoticon_15_02 = 2131231930;
  }

  public static final int emoticon_15_03;

  static {
    emoticon_15_03 = 2131231931;
  }

  public static final int emoticon_15_04;

  static {
    emoticon_15_04 = 2131231932;
  }

  public static final int emoticon_15_05;

  static {
    emoticon_15_05 = 2131231933;
  }

  public static final int emoticon_15_06;

  static {
    emoticon_15_06 = 2131231934;
  }

  public static final int emoticon_15_07;

  static {
    emoticon_15_07 = 2131231935;
  }

  public static final int emoticon_15_08;

  static {
    emoticon_15_08 = 2131231936;
  }

  public static final int emoticon_15_09;

  static {
    emoticon_15_09 = 2131231937;
  }

  public static final int emoticon_15_10;

  static {
    emoticon_15_10 = 2131231938;
  }

  public static final int emoticon_15_11;

  static {
    emoticon_15_11 = 2131231939;
  }

  /**
   * Group 16 holds nine items, 2131231940 to 2131231948.
   */
  public static final int emoticon_16_01;

  static {
    emoticon_16_01 = 2131231940;
  }

  public static final int emoticon_16_02;

  static {
    emoticon_16_02 = 2131231941;
  }

  public static final int emoticon_16_03;

  static {
    emoticon_16_03 = 2131231942;
  }

  public static final int emoticon_16_04;

  static {
    emoticon_16_04 = 2131231943;
  }

  public static final int emoticon_16_05;

  static {
    emoticon_16_05 = 2131231944;
  }

  public static final int emoticon_16_06;

  static {
    emoticon_16_06 = 2131231945;
  }

  public static final int emoticon_16_07;

  static {
    emoticon_16_07 = 2131231946;
  }

  public static final int emoticon_16_08;

  static {
    emoticon_16_08 = 2131231947;
  }

  public static final int emoticon_16_09;

  static {
    emoticon_16_09 = 2131231948;
  }

  /**
   * Group 17 holds nine items, 2131231949 to 2131231957.
   */
  public static final int emoticon_17_01;

  static {
    emoticon_17_01 = 2131231949;
  }

  public static final int emoticon_17_02;

  static {
    emoticon_17_02 = 2131231950;
  }

  public static final int emoticon_17_03;

  static {
    emoticon_17_03 = 2131231951;
  }

  public static final int emoticon_17_04;

  static {
    emoticon_17_04 = 2131231952;
  }

  public static final int emoticon_17_05;

  static {
    emoticon_17_05 = 2131231953;
  }

  public static final int emoticon_17_06;

  static {
    emoticon_17_06 = 2131231954;
  }

  public static final int emoticon_17_07;

  static {
    emoticon_17_07 = 2131231955;
  }

  public static final int emoticon_17_08;

  static {
    emoticon_17_08 = 2131231956;
  }

  public static final int emoticon_17_09;

  static {
    emoticon_17_09 = 2131231957;
  }

  /**
   * Group 18 holds five items, 2131231958 to 2131231962.
   */
  public static final int emoticon_18_01;

  static {
    emoticon_18_01 = 2131231958;
  }

  public static final int emoticon_18_02;

  static {
    emoticon_18_02 = 2131231959;
  }

  public static final int emoticon_18_03;

  static {
    emoticon_18_03 = 2131231960;
  }

  public static final int emoticon_18_04;

  static {
    emoticon_18_04 = 2131231961;
  }

  public static final int emoticon_18_05;

  static {
    emoticon_18_05 = 2131231962;
  }

  /**
   * Group 19 holds 58 items, 2131231963 to 2131232020, so emoticon_19_30 is 2131231963 plus 29,
   * which gives 2131231992.
   */
  public static final int emoticon_19_01;

  static {
    emoticon_19_01 = 2131231963;
  }

  public static final int emoticon_19_02;

  static {
    emoticon_19_02 = 2131231964;
  }

  public static final int emoticon_19_03;

  static {
    emoticon_19_03 = 2131231965;
  }

  public static final int emoticon_19_04;

  static {
    emoticon_19_04 = 2131231966;
  }

  public static final int emoticon_19_05;

  static {
    emoticon_19_05 = 2131231967;
  }

  public static final int emoticon_19_06;

  static {
    emoticon_19_06 = 2131231968;
  }

  public static final int emoticon_19_07;

  static {
    emoticon_19_07 = 2131231969;
  }

  public static final int emoticon_19_08;

  static {
    emoticon_19_08 = 2131231970;
  }

  public static final int emoticon_19_09;

  static {
    emoticon_19_09 = 2131231971;
  }

  public static final int emoticon_19_10;

  static {
    emoticon_19_10 = 2131231972;
  }

  public static final int emoticon_19_11;

  static {
    emoticon_19_11 = 2131231973;
  }

  public static final int emoticon_19_12;

  static {
    emoticon_19_12 = 2131231974;
  }

  public static final int emoticon_19_13;

  static {
    emoticon_19_13 = 2131231975;
  }

  public static final int emoticon_19_14;

  static {
    emoticon_19_14 = 2131231976;
  }

  public static final int emoticon_19_15;

  static {
    emoticon_19_15 = 2131231977;
  }

  public static final int emoticon_19_16;

  static {
    emoticon_19_16 = 2131231978;
  }

  public static final int emoticon_19_17;

  static {
    emoticon_19_17 = 2131231979;
  }

  public static final int emoticon_19_18;

  static {
    emoticon_19_18 = 2131231980;
  }

  public static final int emoticon_19_19;

  static {
    emoticon_19_19 = 2131231981;
  }

  public static final int emoticon_19_20;

  static {
    emoticon_19_20 = 2131231982;
  }

  public static final int emoticon_19_21;

  static {
    emoticon_19_21 = 2131231983;
  }

  public static final int emoticon_19_22;

  static {
    emoticon_19_22 = 2131231984;
  }

  public static final int emoticon_19_23;

  static {
    emoticon_19_23 = 2131231985;
  }

  public static final int emoticon_19_24;

  static {
    emoticon_19_24 = 2131231986;
  }

  public static final int emoticon_19_25;

  static {
    emoticon_19_25 = 2131231987;
  }

  public static final int emoticon_19_26;

  static {
    emoticon_19_26 = 2131231988;
  }

  public static final int emoticon_19_27;

  static {
    emoticon_19_27 = 2131231989;
  }

  public static final int emoticon_19_28;

  static {
    emoticon_19_28 = 2131231990;
  }

  public static final int emoticon_19_29;

  static {
    emoticon_19_29 = 2131231991;
  }

  public static final int emoticon_19_30;

  static {
    emoticon_19_30 = 2131231992;
  }

  public static final int emoticon_19_31;

  static {
    emoticon_19_31 = 2131231993;
  }

  public static final int emoticon_19_32;

  static {
    emoticon_19_32 = 2131231994;
  }

  public static final int emoticon_19_33;

  static {
    emoticon_19_33 = 2131231995;
  }

  public static final int emoticon_19_34;

  static {
    emoticon_19_34 = 2131231996;
  }

  public static final int emoticon_19_35;

  static {
    emoticon_19_35 = 2131231997;
  }

  public static final int emoticon_19_36;

  static {
    emoticon_19_36 = 2131231998;
  }

  public static final int emoticon_19_37;

  static {
    emoticon_19_37 = 2131231999;
  }

  /**
   * emoticon_19_38 lands on 2131232000, which is 2131231963 plus 37, a handy round check on the
   * item formula.
   */
  public static final int emoticon_19_38;

  static {
    emoticon_19_38 = 2131232000;
  }

  public static final int emoticon_19_39;

  static {
    emoticon_19_39 = 2131232001;
  }

  public static final int emoticon_19_40;

  static {
    emoticon_19_40 = 2131232002;
  }

  public static final int emoticon_19_41;

  static {
    emoticon_19_41 = 2131232003;
  }

  public static final int emoticon_19_42;

  static {
    emoticon_19_42 = 2131232004;
  }

  public static final int emoticon_19_43;

  static {
    emoticon_19_43 = 2131232005;
  }

  public static final int emoticon_19_44;

  static {
    emoticon_19_44 = 2131232006;
  }

  public static final int emoticon_19_45;

  static {
    emoticon_19_45 = 2131232007;
  }

  public static final int emoticon_19_46;

  static {
    emoticon_19_46 = 2131232008;
  }

  public static final int emoticon_19_47;

  static {
    emoticon_19_47 = 2131232009;
  }

  public static final int emoticon_19_48;

  static {
    emoticon_19_48 = 2131232010;
  }

  public static final int emoticon_19_49;

  static {
    emoticon_19_49 = 2131232011;
  }

  public static final int emoticon_19_50;

  static {
    emoticon_19_50 = 2131232012;
  }

  public static final int emoticon_19_51;

  static {
    emoticon_19_51 = 2131232013;
  }

  public static final int emoticon_19_52;

  static {
    emoticon_19_52 = 2131232014;
  }

  public static final int emoticon_19_53;

  static {
    emoticon_19_53 = 2131232015;
  }

  public static final int emoticon_19_54;

  static {
    emoticon_19_54 = 2131232016;
  }

  public static final int emoticon_19_55;

  static {
    emoticon_19_55 = 2131232017;
  }

  public static final int emoticon_19_56;

  static {
    emoticon_19_56 = 2131232018;
  }

  public static final int emoticon_19_57;

  static {
    emoticon_19_57 = 2131232019;
  }

  /**
   * emoticon_19_58 closes group 19 at 2131232020.
   */
  public static final int emoticon_19_58;

  static {
    emoticon_19_58 = 2131232020;
  }

  /**
   * Group 20 holds 18 items, 2131232021 to 2131232038.
   */
  public static final int emoticon_20_01;

  static {
    emoticon_20_01 = 2131232021;
  }

  public static final int emoticon_20_02;

  static {
    emoticon_20_02 = 2131232022;
  }

  public static final int emoticon_20_03;

  static {
    emoticon_20_03 = 2131232023;
  }

  public static final int emoticon_20_04;

  static {
    emoticon_20_04 = 2131232024;
  }

  public static final int emoticon_20_05;

  static {
    emoticon_20_05 = 2131232025;
  }

  public static final int emoticon_20_06;

  static {
    emoticon_20_06 = 2131232026;
  }

  public static final int emoticon_20_07;

  static {
    emoticon_20_07 = 2131232027;
  }

  public static final int emoticon_20_08;

  static {
    emoticon_20_08 = 2131232028;
  }

  public static final int emoticon_20_09;

  static {
    emoticon_20_09 = 2131232029;
  }

  public static final int emoticon_20_10;

  static {
    emoticon_20_10 = 2131232030;
  }

  public static final int emoticon_20_11;

  static {
    emoticon_20_11 = 2131232031;
  }

  public static final int emoticon_20_12;

  static {
    emoticon_20_12 = 2131232032;
  }

  public static final int emoticon_20_13;

  static {
    emoticon_20_13 = 2131232033;
  }

  public static final int emoticon_20_14;

  static {
    emoticon_20_14 = 2131232034;
  }

  public static final int emoticon_20_15;

  static {
    emoticon_20_15 = 2131232035;
  }

  public static final int emoticon_20_16;

  static {
    emoticon_20_16 = 2131232036;
  }

  public static final int emoticon_20_17;

  static {
    emoticon_20_17 = 2131232037;
  }

  public static final int emoticon_20_18;

  static {
    emoticon_20_18 = 2131232038;
  }

  /**
   * No group numbered 21 exists in this class. Even so, emoticon_22_01 is 2131232039, one past
   * emoticon_20_18, so the missing group number leaves no gap in the values. Group 22 holds 40
   * items up to 2131232078.
   */
  public static final int emoticon_22_01;

  static {
    emoticon_22_01 = 2131232039;
  }

  public static final int emoticon_22_02;

  static {
    emoticon_22_02 = 2131232040;
  }

  public static final int emoticon_22_03;

  static {
    emoticon_22_03 = 2131232041;
  }

  public static final int emoticon_22_04;

  static {
    emoticon_22_04 = 2131232042;
  }

  public static final int emoticon_22_05;

  static {
    emoticon_22_05 = 2131232043;
  }

  public static final int emoticon_22_06;

  static {
    emoticon_22_06 = 2131232044;
  }

  public static final int emoticon_22_07;

  static {
    emoticon_22_07 = 2131232045;
  }

  public static final int emoticon_22_08;

  static {
    emoticon_22_08 = 2131232046;
  }

  public static final int emoticon_22_09;

  static {
    emoticon_22_09 = 2131232047;
  }

  public static final int emoticon_22_10;

  static {
    emoticon_22_10 = 2131232048;
  }

  public static final int emoticon_22_11;

  static {
    emoticon_22_11 = 2131232049;
  }

  public static final int emoticon_22_12;

  static {
    emoticon_22_12 = 2131232050;
  }

  public static final int emoticon_22_13;

  static {
    emoticon_22_13 = 2131232051;
  }

  public static final int emoticon_22_14;

  static {
    emoticon_22_14 = 2131232052;
  }

  public static final int emoticon_22_15;

  static {
    emoticon_22_15 = 2131232053;
  }

  /**
   * emoticon_22_16 and emoticon_22_17 are the only inline constants in the emoticon_ series.
   * Callers get 2131232054 and 2131232055 folded in at compile time, while their neighbours are
   * loaded at run time.
   */
  public static final int emoticon_22_16 = 2131232054;

  public static final int emoticon_22_17 = 2131232055;

  /**
   * From emoticon_22_18 the series goes back to blank finals set in static blocks. The value still
   * steps by one, to 2131232056.
   */
  public static final int emoticon_22_18;

  static {
    emoticon_22_18 = 2131232056;
  }

  public static final int emoticon_22_19;

  static {
    emoticon_22_19 = 2131232057;
  }

  public static final int emoticon_22_20;

  static {
    emoticon_22_20 = 2131232058;
  }

  public static final int emoticon_22_21;

  static {
    emoticon_22_21 = 2131232059;
  }

  public static final int emoticon_22_22;

  static {
    emoticon_22_22 = 2131232060;
  }

  public static final int emoticon_22_23;

  static {
    emoticon_22_23 = 2131232061;
  }

  public static final int emoticon_22_24;

  static {
    emoticon_22_24 = 2131232062;
  }

  public static final int emoticon_22_25;

  static {
    emoticon_22_25 = 2131232063;
  }

  public static final int emoticon_22_26;

  static {
    emoticon_22_26 = 2131232064;
  }

  public static final int emoticon_22_27;

  static {
    emoticon_22_27 = 2131232065;
  }

  public static final int emoticon_22_28;

  static {
    emoticon_22_28 = 2131232066;
  }

  public static final int emoticon_22_29;

  static {
    emoticon_22_29 = 2131232067;
  }

  public static final int emoticon_22_30;

  static {
    emoticon_22_30 = 2131232068;
  }

  public static final int emoticon_22_31;

  static {
    emoticon_22_31 = 2131232069;
  }

  public static final int emoticon_22_32;

  static {
    emoticon_22_32 = 2131232070;
  }

  public static final int emoticon_22_33;

  static {
    emoticon_22_33 = 2131232071;
  }

  public static final int emoticon_22_34;

  static {
    emoticon_22_34 = 2131232072;
  }

  public static final int emoticon_22_35;

  static {
    emoticon_22_35 = 2131232073;
  }

  public static final int emoticon_22_36;

  static {
    emoticon_22_36 = 2131232074;
  }

  public static final int emoticon_22_37;

  static {
    emoticon_22_37 = 2131232075;
  }

  public static final int emoticon_22_38;

  static {
    emoticon_22_38 = 2131232076;
  }

  public static final int emoticon_22_39;

  static {
    emoticon_22_39 = 2131232077;
  }

  /**
   * emoticon_22_40 closes group 22 at 2131232078.
   */
  public static final int emoticon_22_40;

  static {
    emoticon_22_40 = 2131232078;
  }

  /**
   * No group 23 appears either. Group 24 starts at 2131232079, directly after group 22, and holds
   * 42 items up to 2131232120.
   */
  public static final int emoticon_24_01;

  static {
    emoticon_24_01 = 2131232079;
  }

  public static final int emoticon_24_02;

  static {
    emoticon_24_02 = 2131232080;
  }

  public static final int emoticon_24_03;

  static {
    emoticon_24_03 = 2131232081;
  }

  public static final int emoticon_24_04;

  static {
    emoticon_24_04 = 2131232082;
  }

  public static final int emoticon_24_05;

  static {
    emoticon_24_05 = 2131232083;
  }

  public static final int emoticon_24_06;

  static {
    emoticon_24_06 = 2131232084;
  }

  public static final int emoticon_24_07;

  static {
    emoticon_24_07 = 2131232085;
  }

  public static final int emoticon_24_08;

  static {
    emoticon_24_08 = 2131232086;
  }

  public static final int emoticon_24_09;

  static {
    emoticon_24_09 = 2131232087;
  }

  public static final int emoticon_24_10;

  static {
    emoticon_24_10 = 2131232088;
  }

  public static final int emoticon_24_11;

  static {
    emoticon_24_11 = 2131232089;
  }

  public static final int emoticon_24_12;

  static {
    emoticon_24_12 = 2131232090;
  }

  public static final int emoticon_24_13;

  static {
    emoticon_24_13 = 2131232091;
  }

  public static final int emoticon_24_14;

  static {
    emoticon_24_14 = 2131232092;
  }

  public static final int emoticon_24_15;

  static {
    emoticon_24_15 = 2131232093;
  }

  public static final int emoticon_24_16;

  static {
    emoticon_24_16 = 2131232094;
  }

  public static final int emoticon_24_17;

  static {
    emoticon_24_17 = 2131232095;
  }

  public static final int emoticon_24_18;

  static {
    emoticon_24_18 = 2131232096;
  }

  public static final int emoticon_24_19;

  static {
    emoticon_24_19 = 2131232097;
  }

  public static final int emoticon_24_20;

  static {
    emoticon_24_20 = 2131232098;
  }

  public static final int emoticon_24_21;

  static {
    emoticon_24_21 = 2131232099;
  }

  public static final int emoticon_24_22;

  static {
    emoticon_24_22 = 2131232100;
  }

  public static final int emoticon_24_23;

  static {
    emoticon_24_23 = 2131232101;
  }

  public static final int emoticon_24_24;

  static {
    emoticon_24_24 = 2131232102;
  }

  public static final int emoticon_24_25;

  static {
    emoticon_24_25 = 2131232103;
  }

  public static final int emoticon_24_26;

  static {
    emoticon_24_26 = 2131232104;
  }

  public static final int emoticon_24_27;

  static {
    emoticon_24_27 = 2131232105;
  }

  public static final int emoticon_24_28;

  static {
    emoticon_24_28 = 2131232106;
  }

  public static final int emoticon_24_29;

  static {
    emoticon_24_29 = 2131232107;
  }

  public static final int emoticon_24_30;

  static {
    emoticon_24_30 = 2131232108;
  }

  public static final int emoticon_24_31;

  static {
    emoticon_24_31 = 2131232109;
  }

  public static final int emoticon_24_32;

  static {
    emoticon_24_32 = 2131232110;
  }

  public static final int emoticon_24_33;

  static {
    emoticon_24_33 = 2131232111;
  }

  public static final int emoticon_24_34;

  static {
    emoticon_24_34 = 2131232112;
  }

  public static final int emoticon_24_35;

  static {
    emoticon_24_35 = 2131232113;
  }

  public static final int emoticon_24_36;

  static {
    emoticon_24_36 = 2131232114;
  }

  public static final int emoticon_24_37;

  static {
    emoticon_24_37 = 2131232115;
  }

  public static final int emoticon_24_38;

  static {
    emoticon_24_38 = 2131232116;
  }

  public static final int emoticon_24_39;

  static {
    emoticon_24_39 = 2131232117;
  }

  public static final int emoticon_24_40;

  static {
    emoticon_24_40 = 2131232118;
  }

  public static final int emoticon_24_41;

  static {
    emoticon_24_41 = 2131232119;
  }

  public static final int emoticon_24_42;

  static {
    emoticon_24_42 = 2131232120;
  }

  /**
   * Group 25 holds 40 items, 2131232121 to 2131232160.
   */
  public static final int emoticon_25_01;

  static {
    emoticon_25_01 = 2131232121;
  }

  public static final int emoticon_25_02;

  static {
    emoticon_25_02 = 2131232122;
  }

  public static final int emoticon_25_03;

  static {
    emoticon_25_03 = 2131232123;
  }

  public static final int emoticon_25_04;

  static {
    emoticon_25_04 = 2131232124;
  }

  public static final int emoticon_25_05;

  static {
    emoticon_25_05 = 2131232125;
  }

  public static final int emoticon_25_06;

  static {
    emoticon_25_06 = 2131232126;
  }

  public static final int emoticon_25_07;

  static {
    emoticon_25_07 = 2131232127;
  }

  public static final int emoticon_25_08;

  static {
    emoticon_25_08 = 2131232128;
  }

  public static final int emoticon_25_09;

  static {
    emoticon_25_09 = 2131232129;
  }

  public static final int emoticon_25_10;

  static {
    emoticon_25_10 = 2131232130;
  }

  public static final int emoticon_25_11;

  static {
    emoticon_25_11 = 2131232131;
  }

  public static final int emoticon_25_12;

  static {
    emoticon_25_12 = 2131232132;
  }

  public static final int emoticon_25_13;

  static {
    emoticon_25_13 = 2131232133;
  }

  public static final int emoticon_25_14;

  static {
    emoticon_25_14 = 2131232134;
  }

  public static final int emoticon_25_15;

  static {
    emoticon_25_15 = 2131232135;
  }

  public static final int emoticon_25_16;

  static {
    emoticon_25_16 = 2131232136;
  }

  public static final int emoticon_25_17;

  static {
    emoticon_25_17 = 2131232137;
  }

  public static final int emoticon_25_18;

  static {
    emoticon_25_18 = 2131232138;
  }

  public static final int emoticon_25_19;

  static {
    emoticon_25_19 = 2131232139;
  }

  public static final int emoticon_25_20;

  static {
    emoticon_25_20 = 2131232140;
  }

  public static final int emoticon_25_21;

  static {
    emoticon_25_21 = 2131232141;
  }

  public static final int emoticon_25_22;

  static {
    emoticon_25_22 = 2131232142;
  }

  public static final int emoticon_25_23;

  static {
    emoticon_25_23 = 2131232143;
  }

  public static final int emoticon_25_24;

  static {
    emoticon_25_24 = 2131232144;
  }

  public static final int emoticon_25_25;

  static {
    emoticon_25_25 = 2131232145;
  }

  public static final int emoticon_25_26;

  static {
    emoticon_25_26 = 2131232146;
  }

  public static final int emoticon_25_27;

  static {
    emoticon_25_27 = 2131232147;
  }

  public static final int emoticon_25_28;

  static {
    emoticon_25_28 = 2131232148;
  }

  public static final int emoticon_25_29;

  static {
    emoticon_25_29 = 2131232149;
  }

  public static final int emoticon_25_30;

  static {
    emoticon_25_30 = 2131232150;
  }

  public static final int emoticon_25_31;

  static {
    emoticon_25_31 = 2131232151;
  }

  public static final int emoticon_25_32;

  static {
    emoticon_25_32 = 2131232152;
  }

  public static final int emoticon_25_33;

  static {
    emoticon_25_33 = 2131232153;
  }

  public static final int emoticon_25_34;

  static {
    emoticon_25_34 = 2131232154;
  }

  public static final int emoticon_25_35;

  static {
    emoticon_25_35 = 2131232155;
  }

  public static final int emoticon_25_36;

  static {
    emoticon_25_36 = 2131232156;
  }

  public static final int emoticon_25_37;

  static {
    emoticon_25_37 = 2131232157;
  }

  public static final int emoticon_25_38;

  static {
    emoticon_25_38 = 2131232158;
  }

  public static final int emoticon_25_39;

  static {
    emoticon_25_39 = 2131232159;
  }

  public static final int emoticon_25_40;

  static {
    emoticon_25_40 = 2131232160;
  }

  /**
   * Group 26 holds 40 items, 2131232161 to 2131232200.
   */
  public static final int emoticon_26_01;

  static {
    emoticon_26_01 = 2131232161;
  }

  public static final int emoticon_26_02;

  static {
    emoticon_26_02 = 2131232162;
  }

  public static final int emoticon_26_03;

  static {
    emoticon_26_03 = 2131232163;
  }

  public static final int emoticon_26_04;

  static {
    emoticon_26_04 = 2131232164;
  }

  public static final int emoticon_26_05;

  static {
    emoticon_26_05 = 2131232165;
  }

  public static final int emoticon_26_06;

  static {
    emoticon_26_06 = 2131232166;
  }

  public static final int emoticon_26_07;

  static {
    emoticon_26_07 = 2131232167;
  }

  public static final int emoticon_26_08;

  static {
    emoticon_26_08 = 2131232168;
  }

  public static final int emoticon_26_09;

  static {
    emoticon_26_09 = 2131232169;
  }

  public static final int emoticon_26_10;

  static {
    emoticon_26_10 = 2131232170;
  }

  public static final int emoticon_26_11;

  static {
    emoticon_26_11 = 2131232171;
  }

  public static final int emoticon_26_12;

  static {
    emoticon_26_12 = 2131232172;
  }

  public static final int emoticon_26_13;

  static {
    emoticon_26_13 = 2131232173;
  }

  public static final int emoticon_26_14;

  static {
    emoticon_26_14 = 2131232174;
  }

  public static final int emoticon_26_15;

  static {
    emoticon_26_15 = 2131232175;
  }

  public static final int emoticon_26_16;

  static {
    emoticon_26_16 = 2131232176;
  }

  public static final int emoticon_26_17;

  static {
    emoticon_26_17 = 2131232177;
  }

  public static final int emoticon_26_18;

  static {
    emoticon_26_18 = 2131232178;
  }

  public static final int emoticon_26_19;

  static {
    emoticon_26_19 = 2131232179;
  }

  public static final int emoticon_26_20;

  static {
    emoticon_26_20 = 2131232180;
  }

  public static final int emoticon_26_21;

  static {
    emoticon_26_21 = 2131232181;
  }

  public static final int emoticon_26_22;

  static {
    emoticon_26_22 = 2131232182;
  }

  public static final int emoticon_26_23;

  static {
    emoticon_26_23 = 2131232183;
  }

  public static final int emoticon_26_24;

  static {
    emoticon_26_24 = 2131232184;
  }

  public static final int emoticon_26_25;

  static {
    emoticon_26_25 = 2131232185;
  }

  public static final int emoticon_26_26;

  static {
    emoticon_26_26 = 2131232186;
  }

  public static final int emoticon_26_27;

  static {
    emoticon_26_27 = 2131232187;
  }

  public static final int emoticon_26_28;

  static {
    emoticon_26_28 = 2131232188;
  }

  public static final int emoticon_26_29;

  static {
    emoticon_26_29 = 2131232189;
  }

  public static final int emoticon_26_30;

  static {
    emoticon_26_30 = 2131232190;
  }

  public static final int emoticon_26_31;

  static {
    emoticon_26_31 = 2131232191;
  }

  public static final int emoticon_26_32;

  static {
    emoticon_26_32 = 2131232192;
  }

  public static final int emoticon_26_33;

  static {
    emoticon_26_33 = 2131232193;
  }

  public static final int emoticon_26_34;

  static {
    emoticon_26_34 = 2131232194;
  }

  public static final int emoticon_26_35;

  static {
    emoticon_26_35 = 2131232195;
  }

  public static final int emoticon_26_36;

  static {
    emoticon_26_36 = 2131232196;
  }

  public static final int emoticon_26_37;

  static {
    emoticon_26_37 = 2131232197;
  }

  public static final int emoticon_26_38;

  static {
    emoticon_26_38 = 2131232198;
  }

  public static final int emoticon_26_39;

  static {
    emoticon_26_39 = 2131232199;
  }

  public static final int emoticon_26_40;

  static {
    emoticon_26_40 = 2131232200;
  }

  /**
   * Group 27 holds 56 items, 2131232201 to 2131232256. emoticon_27_56 at 2131232256 has a
   * small-prefixed counterpart further down.
   */
  public static final int emoticon_27_01;

  static {
    emoticon_27_01 = 2131232201;
  }

  public static final int emoticon_27_02;

  static {
    emoticon_27_02 = 2131232202;
  }

  public static final int emoticon_27_03;

  static {
    emoticon_27_03 = 2131232203;
  }

  public static final int emoticon_27_04;

  static {
    emoticon_27_04 = 2131232204;
  }

  public static final int emoticon_27_05;

  static {
    emoticon_27_05 = 2131232205;
  }

  public static final int emoticon_27_06;

  static {
    emoticon_27_06 = 2131232206;
  }

  public static final int emoticon_27_07;

  static {
    emoticon_27_07 = 2131232207;
  }

  public static final int emoticon_27_08;

  static {
    emoticon_27_08 = 2131232208;
  }

  public static final int emoticon_27_09;

  static {
    emoticon_27_09 = 2131232209;
  }

  public static final int emoticon_27_10;

  static {
    emoticon_27_10 = 2131232210;
  }

  public static final int emoticon_27_11;

  static {
    emoticon_27_11 = 2131232211;
  }

  public static final int emoticon_27_12;

  static {
    emoticon_27_12 = 2131232212;
  }

  public static final int emoticon_27_13;

  static {
    emoticon_27_13 = 2131232213;
  }

  public static final int emoticon_27_14;

  static {
    emoticon_27_14 = 2131232214;
  }

  public static final int emoticon_27_15;

  static {
    emoticon_27_15 = 2131232215;
  }

  public static final int emoticon_27_16;

  static {
    emoticon_27_16 = 2131232216;
  }

  public static final int emoticon_27_17;

  static {
    emoticon_27_17 = 2131232217;
  }

  public static final int emoticon_27_18;

  static {
    emoticon_27_18 = 2131232218;
  }

  public static final int emoticon_27_19;

  static {
    emoticon_27_19 = 2131232219;
  }

  public static final int emoticon_27_20;

  static {
    emoticon_27_20 = 2131232220;
  }

  public static final int emoticon_27_21;

  static {
    emoticon_27_21 = 2131232221;
  }

  public static final int emoticon_27_22;

  static {
    emoticon_27_22 = 2131232222;
  }

  public static final int emoticon_27_23;

  static {
    emoticon_27_23 = 2131232223;
  }

  public static final int emoticon_27_24;

  static {
    emoticon_27_24 = 2131232224;
  }

  public static final int emoticon_27_25;

  static {
    emoticon_27_25 = 2131232225;
  }

  public static final int emoticon_27_26;

  static {
    emoticon_27_26 = 2131232226;
  }

  public static final int emoticon_27_27;

  static {
    emoticon_27_27 = 2131232227;
  }

  public static final int emoticon_27_28;

  static {
    emoticon_27_28 = 2131232228;
  }

  public static final int emoticon_27_29;

  static {
    emoticon_27_29 = 2131232229;
  }

  public static final int emoticon_27_30;

  static {
    emoticon_27_30 = 2131232230;
  }

  public static final int emoticon_27_31;

  static {
    emoticon_27_31 = 2131232231;
  }

  public static final int emoticon_27_32;

  static {
    emoticon_27_32 = 2131232232;
  }

  public static final int emoticon_27_33;

  static {
    emoticon_27_33 = 2131232233;
  }

  public static final int emoticon_27_34;

  static {
    emoticon_27_34 = 2131232234;
  }

  public static final int emoticon_27_35;

  static {
    emoticon_27_35 = 2131232235;
  }

  public static final int emoticon_27_36;

  static {
    emoticon_27_36 = 2131232236;
  }

  public static final int emoticon_27_37;

  static {
    emoticon_27_37 = 2131232237;
  }

  public static final int emoticon_27_38;

  static {
    emoticon_27_38 = 2131232238;
  }

  public static final int emoticon_27_39;

  static {
    emoticon_27_39 = 2131232239;
  }

  public static final int emoticon_27_40;

  static {
    emoticon_27_40 = 2131232240;
  }

  public static final int emoticon_27_41;

  static {
    emoticon_27_41 = 2131232241;
  }

  public static final int emoticon_27_42;

  static {
    emoticon_27_42 = 2131232242;
  }

  public static final int emoticon_27_43;

  static {
    emoticon_27_43 = 2131232243;
  }

  public static final int emoticon_27_44;

  static {
    emoticon_27_44 = 2131232244;
  }

  public static final int emoticon_27_45;

  static {
    emoticon_27_45 = 2131232245;
  }

  public static final int emoticon_27_46;

  static {
    emoticon_27_46 = 2131232246;
  }

  public static final int emoticon_27_47;

  static {
    emoticon_27_47 = 2131232247;
  }

  public static final int emoticon_27_48;

  static {
    emoticon_27_48 = 2131232248;
  }

  public static final int emoticon_27_49;

  static {
    emoticon_27_49 = 2131232249;
  }

  public static final int emoticon_27_50;

  static {
    emoticon_27_50 = 2131232250;
  }

  public static final int emoticon_27_51;

  static {
    emoticon_27_51 = 2131232251;
  }

  public static final int emoticon_27_52;

  static {
    emoticon_27_52 = 2131232252;
  }

  public static final int emoticon_27_53;

  static {
    emoticon_27_53 = 2131232253;
  }

  public static final int emoticon_27_54;

  static {
    emoticon_27_54 = 2131232254;
  }

  public static final int emoticon_27_55;

  static {
    emoticon_27_55 = 2131232255;
  }

  public static final int emoticon_27_56;

  static {
    emoticon_27_56 = 2131232256;
  }

  /**
   * Group 28 holds 30 items, 2131232257 to 2131232286. It is the only emoticon group with no
   * s_emoticon_ counterpart in this class.
   */
  public static final int emoticon_28_01;

  static {
    emoticon_28_01 = 2131232257;
  }

  public static final int emoticon_28_02;

  static {
    emoticon_28_02 = 2131232258;
  }

  public static final int emoticon_28_03;

  static {
    emoticon_28_03 = 2131232259;
  }

  public static final int emoticon_28_04;

  static {
    emoticon_28_04 = 2131232260;
  }

  public static final int emoticon_28_05;

  static {
    emoticon_28_05 = 2131232261;
  }

  public static final int emoticon_28_06;

  static {
    emoticon_28_06 = 2131232262;
  }

  public static final int emoticon_28_07;

  static {
    emoticon_28_07 = 2131232263;
  }

  public static final int emoticon_28_08;

  static {
    emoticon_28_08 = 2131232264;
  }

  public static final int emoticon_28_09;

  static {
    emoticon_28_09 = 2131232265;
  }

  public static final int emoticon_28_10;

  static {
    emoticon_28_10 = 2131232266;
  }

  public static final int emoticon_28_11;

  static {
    emoticon_28_11 = 2131232267;
  }

  public static final int emoticon_28_12;

  static {
    emoticon_28_12 = 2131232268;
  }

  public static final int emoticon_28_13;

  static {
    emoticon_28_13 = 2131232269;
  }

  public static final int emoticon_28_14;

  static {
    emoticon_28_14 = 2131232270;
  }

  public static final int emoticon_28_15;

  static {
    emoticon_28_15 = 2131232271;
  }

  public static final int emoticon_28_16;

  static {
    emoticon_28_16 = 2131232272;
  }

  public static final int emoticon_28_17;

  static {
    emoticon_28_17 = 2131232273;
  }

  public static final int emoticon_28_18;

  static {
    emoticon_28_18 = 2131232274;
  }

  public static final int emoticon_28_19;

  static {
    emoticon_28_19 = 2131232275;
  }

  public static final int emoticon_28_20;

  static {
    emoticon_28_20 = 2131232276;
  }

  public static final int emoticon_28_21;

  static {
    emoticon_28_21 = 2131232277;
  }

  public static final int emoticon_28_22;

  static {
    emoticon_28_22 = 2131232278;
  }

  public static final int emoticon_28_23;

  static {
    emoticon_28_23 = 2131232279;
  }

  public static final int emoticon_28_24;

  static {
    emoticon_28_24 = 2131232280;
  }

  public static final int emoticon_28_25;

  static {
    emoticon_28_25 = 2131232281;
  }

  public static final int emoticon_28_26;

  static {
    emoticon_28_26 = 2131232282;
  }

  public static final int emoticon_28_27;

  static {
    emoticon_28_27 = 2131232283;
  }

  public static final int emoticon_28_28;

  static {
    emoticon_28_28 = 2131232284;
  }

  public static final int emoticon_28_29;

  static {
    emoticon_28_29 = 2131232285;
  }

  /**
   * emoticon_28_30 ends the series at 2131232286. Counting from 2131231670, that is exactly 617
   * values for 617 fields.
   */
  public static final int emoticon_28_30;

  static {
    emoticon_28_30 = 2131232286;
  }

  /**
   * emoticon_add_normal continues at 2131232287 with an inline literal. The emoticon_ names that
   * follow the numbered groups are all compile-time constants.
   */
  public static final int emoticon_add_normal = 2131232287;

  /**
   * Each _v2 field sorts and numbers right after its plain form: add_normal at 2131232287 and
   * add_normal_v2 at 2131232288. setting_normal and time_normal below show the same pattern.
   */
  public static final int emoticon_add_normal_v2 = 2131232288;

  public static final int emoticon_animal_face_set_nomal = 2131232289;

  public static final int emoticon_animal_set_normal = 2131232290;

  /**
   * emoticon_delete_normal at 2131232291 is followed by three unused numbers.
   * emoticon_favorite_normal resumes at 2131232295.
   */
  public static final int emoticon_delete_normal = 2131232291;

  public static final int emoticon_favorite_normal = 2131232295;

  public static final int emoticon_heart_normal = 2131232296;

  public static final int emoticon_kids_mode_normal = 2131232297;

  public static final int emoticon_office_worker_set_normal = 2131232298;

  public static final int emoticon_setting_normal = 2131232299;

  public static final int emoticon_setting_normal_v2 = 2131232300;

  public static final int emoticon_seungtae_normal = 2131232301;

  /**
   * The smile01 and smile02 pairs each give normal then press: 2131232302 and 2131232303, then
   * 2131232304 and 2131232305.
   */
  public static final int emoticon_smile01_normal = 2131232302;

  public static final int emoticon_smile01_press = 2131232303;

  public static final int emoticon_smile02_normal = 2131232304;

  public static final int emoticon_smile02_press = 2131232305;

  public static final int emoticon_tab_indicator_selector = 2131232306;

  /**
   * The time fields order normal, normal_v2 and press as 2131232307 to 2131232309, because the _v2
   * suffix sorts before press.
   */
  public static final int emoticon_time_normal = 2131232307;

  public static final int emoticon_time_normal_v2 = 2131232308;

  public static final int emoticon_time_press = 2131232309;

  /**
   * The four eq_circle_ fields fill 2131232312 to 2131232315, with green_ing right after green.
   */
  public static final int eq_circle_bg = 2131232312;

  public static final int eq_circle_gray = 2131232313;

  public static final int eq_circle_green = 2131232314;

  public static final int eq_circle_green_ing = 2131232315;

  /**
   * The event_tw_fmb_add_mtrl trio uses base, _disable and _press at 2131232317 to 2131232319.
   * tw_fmb_add_mtrl further down uses the same suffix order, 2052 higher.
   */
  public static final int event_tw_fmb_add_mtrl = 2131232317;

  public static final int event_tw_fmb_add_mtrl_disable = 2131232318;

  public static final int event_tw_fmb_add_mtrl_press = 2131232319;

  /**
   * The two googleg fields take 2131232353 and 2131232354 after a skip of 33 numbers.
   */
  public static final int googleg_disabled_color_18 = 2131232353;

  public static final int googleg_standard_color_18 = 2131232354;

  /**
   * The five ic_action_ fields fill 2131232371 to 2131232375 without a hole.
   */
  public static final int ic_action_accept = 2131232371;

  public static final int ic_action_copy = 2131232372;

  public static final int ic_action_cut = 2131232373;

  public static final int ic_action_paste = 2131232374;

  public static final int ic_action_select_all = 2131232375;

  public static final int ic_add_polldetail = 2131232378;

  public static final int ic_alert_refresh = 2131232380;

  public static final int ic_alert_x = 2131232381;

  public static final int ic_arrow = 2131232386;

  public static final int ic_at = 2131232394;

  public static final int ic_bg_usage_tips_banner = 2131232396;

  public static final int ic_bottom_sheet_delete_dark = 2131232398;

  public static final int ic_breadcrumbs_nor = 2131232399;

  public static final int ic_calendar_arrow_r_nor = 2131232413;

  public static final int ic_chat_arrow_expand_collapse = 2131232422;

  /**
   * The ic_chat_ fields from contact at 2131232426 to tray_poll at 2131232472 are spread out, with
   * unused numbers between most of them.
   */
  public static final int ic_chat_contact = 2131232426;

  public static final int ic_chat_imo_nor = 2131232436;

  public static final int ic_chat_max_nor = 2131232441;

  public static final int ic_chat_menu_nor = 2131232444;

  public static final int ic_chat_menu_sel = 2131232445;

  public static final int ic_chat_pic_nor = 2131232448;

  public static final int ic_chat_pic_sel = 2131232449;

  /**
   * The send icon disabled and normal forms are consecutive, 2131232456 and 2131232457.
   */
  public static final int ic_chat_send_dis = 2131232456;

  public static final int ic_chat_send_nor = 2131232457;

  public static final int ic_chat_translate_control_nor = 2131232462;

  public static final int ic_chat_tray_file = 2131232468;

  public static final int ic_chat_tray_gallery = 2131232469;

  public static final int ic_chat_tray_poll = 2131232472;

  public static final int ic_check_sel_v2 = 2131232495;

  public static final int ic_clock_black_24dp = 2131232509;

  /**
   * The fifteen ic_custom_ fields fill 2131232514 to 2131232528 in text order of their endings.
   */
  public static final int ic_custom_beach = 2131232514;

  public static final int ic_custom_building = 2131232515;

  public static final int ic_custom_camping = 2131232516;

  public static final int ic_custom_coffee = 2131232517;

  public static final int ic_custom_conference = 2131232518;

  public static final int ic_custom_global = 2131232519;

  public static final int ic_custom_group = 2131232520;

  public static final int ic_custom_house = 2131232521;

  public static final int ic_custom_idea = 2131232522;

  public static final int ic_custom_lighting = 2131232523;

  public static final int ic_custom_meal = 2131232524;

  public static final int ic_custom_news = 2131232525;

  public static final int ic_custom_siren = 2131232526;

  public static final int ic_custom_trip = 2131232527;

  public static final int ic_custom_vip = 2131232528;

  /**
   * ic_empty_contacts_fav at 2131232549 is directly followed by the ic_eq_ series at 2131232550.
   */
  public static final int ic_empty_contacts_fav = 2131232549;

  /**
   * The active series 00 to 06 takes 2131232550 to 2131232556, so ic_eq_active_n is 2131232550
   * plus n in this run.
   */
  public static final int ic_eq_active_00 = 2131232550;

  public static final int ic_eq_active_01 = 2131232551;

  public static final int ic_eq_active_02 = 2131232552;

  public static final int ic_eq_active_03 = 2131232553;

  public static final int ic_eq_active_04 = 2131232554;

  public static final int ic_eq_active_05 = 2131232555;

  public static final int ic_eq_active_06 = 2131232556;

  /**
   * The recognition series 34 to 58 takes 2131232557 to 2131232581, that is 25 fields. Here
   * ic_eq_recognition_n is 2131232523 plus n: for n equal to 40, that gives 2131232563.
   */
  public static final int ic_eq_recognition_34 = 2131232557;

  public static final int ic_eq_recognition_35 = 2131232558;

  public static final int ic_eq_recognition_36 = 2131232559;

  public static final int ic_eq_recognition_37 = 2131232560;

  public static final int ic_eq_recognition_38 = 2131232561;

  public static final int ic_eq_recognition_39 = 2131232562;

  public static final int ic_eq_recognition_40 = 2131232563;

  public static final int ic_eq_recognition_41 = 2131232564;

  public static final int ic_eq_recognition_42 = 2131232565;

  public static final int ic_eq_recognition_43 = 2131232566;

  public static final int ic_eq_recognition_44 = 2131232567;

  public static final int ic_eq_recognition_45 = 2131232568;

  public static final int ic_eq_recognition_46 = 2131232569;

  public static final int ic_eq_recognition_47 = 2131232570;

  public static final int ic_eq_recognition_48 = 2131232571;

  public static final int ic_eq_recognition_49 = 2131232572;

  public static final int ic_eq_recognition_50 = 2131232573;

  public static final int ic_eq_recognition_51 = 2131232574;

  public static final int ic_eq_recognition_52 = 2131232575;

  public static final int ic_eq_recognition_53 = 2131232576;

  public static final int ic_eq_recognition_54 = 2131232577;

  public static final int ic_eq_recognition_55 = 2131232578;

  public static final int ic_eq_recognition_56 = 2131232579;

  public static final int ic_eq_recognition_57 = 2131232580;

  public static final int ic_eq_recognition_58 = 2131232581;

  /**
   * The file-type icons below mostly come in trios of base, _24 and _36 on three consecutive
   * values. For audio these are 2131232588 to 2131232590, and all three are blank finals.
   */
  public static final int ic_file_audio;

  static {
    ic_file_audio = 2131232588;
  }

  /**
   * ic_file_audio_24 is base plus 1 and ic_file_audio_36 base plus 2. That offset holds for doc,
   * etc, hangul, html, ics, pdf, ppt, txt, video, xd, xls and zip, but not for img or jungum.
   */
  public static final int ic_file_audio_24;

  static {
    ic_file_audio_24 = 2131232589;
  }

  public static final int ic_file_audio_36;

  static {
    ic_file_audio_36 = 2131232590;
  }

  /**
   * The two contact-with-background icons are blank finals at 2131232591 and 2131232592, between
   * the audio trio and the deleted icons.
   */
  public static final int ic_file_contact_small_with_background;

  static {
    ic_file_contact_small_with_background = 2131232591;
  }

  public static final int ic_file_contact_with_background;

  static {
    ic_file_contact_with_background = 2131232592;
  }

  /**
   * The deleted large and small icons are inline constants at 2131232593 and 2131232594, even
   * though the trios on both sides are blank finals.
   */
  public static final int ic_file_deleted_large_nor = 2131232593;

  public static final int ic_file_deleted_small_nor = 2131232594;

  /**
   * The doc trio is 2131232595 to 2131232597. The etc trio follows at 2131232598 to 2131232600,
   * and the hangul trio at 2131232601 to 2131232603.
   */
  public static final int ic_file_doc;

  static {
    ic_file_doc = 2131232595;
  }

  public static final int ic_file_doc_24;

  static {
    ic_file_doc_24 = 2131232596;
  }

  public static final int ic_file_doc_36;

  static {
    ic_file_doc_36 = 2131232597;
  }

  public static final int ic_file_etc;

  static {
    ic_file_etc = 2131232598;
  }

  public static final int ic_file_etc_24;

  static {
    ic_file_etc_24 = 2131232599;
  }

  public static final int ic_file_etc_36;

  static {
    ic_file_etc_36 = 2131232600;
  }

  public static final int ic_file_hangul;

  static {
    ic_file_hangul = 2131232601;
  }

  public static final int ic_file_hangul_24;

  static {
    ic_file_hangul_24 = 2131232602;
  }

  public static final int ic_file_hangul_36;

  static {
    ic_file_hangul_36 = 2131232603;
  }

  /**
   * The html trio takes 2131232604 to 2131232606, ending just before the inline
   * ic_file_icons_background.
   */
  public static final int ic_file_html;

  static {
    ic_file_html = 2131232604;
  }

  public static final int ic_file_html_24;

  static {
    ic_file_html_24 = 2131232605;
  }

  public static final int ic_file_html_36;

  static {
    ic_file_html_36 = 2131232606;
  }

  /**
   * ic_file_icons_background is an inline constant at 2131232607. It sits between the html and ics
   * trios because of text order.
   */
  public static final int ic_file_icons_background = 2131232607;

  /**
   * The ics trio occupies 2131232608 to 2131232610.
   */
  public static final int ic_file_ics;

  static {
    ic_file_ics = 2131232608;
  }

  public static final int ic_file_ics_24;

  static {
    ic_file_ics_24 = 2131232609;
  }

  public static final int ic_file_ics_36;

  static {
    ic_file_ics_36 = 2131232610;
  }

  /**
   * ic_file_img starts at 2131232611, but its _24 form is 2131232613, not base plus 1. The number
   * 2131232612 is unused here, so the base-plus-offset pattern breaks for this trio.
   */
  public static final int ic_file_img;

  static {
    ic_file_img = 2131232611;
  }

  public static final int ic_file_img_24;

  static {
    ic_file_img_24 = 2131232613;
  }

  /**
   * ic_file_img_36 is 2131232614, base plus 3. ic_file_jungum then follows at 2131232616, leaving
   * 2131232615 unused.
   */
  public static final int ic_file_img_36;

  static {
    ic_file_img_36 = 2131232614;
  }

  /**
   * ic_file_jungum keeps an inline literal while its _24 and _36 forms, 2131232617 and 2131232618,
   * are blank finals. So only the base can appear as a switch case label.
   */
  public static final int ic_file_jungum = 2131232616;

  public static final int ic_file_jungum_24;

  static {
    ic_file_jungum_24 = 2131232617;
  }

  public static final int ic_file_jungum_36;

  static {
    ic_file_jungum_36 = 2131232618;
  }

  /**
   * ic_file_pad_24 at 2131232619 has no base or _36 partner with the same prefix in this class.
   */
  public static final int ic_file_pad_24 = 2131232619;

  /**
   * The pdf trio takes 2131232620 to 2131232622.
   */
  public static final int ic_file_pdf;

  static {
    ic_file_pdf = 2131232620;
  }

  public static final int ic_file_pdf_24;

  static {
    ic_file_pdf_24 = 2131232621;
  }

  public static final int ic_file_pdf_36;

  static {
    ic_file_pdf_36 = 2131232622;
  }

  /**
   * ic_file_play and ic_file_play_16 are inline constants at 2131232623 and 2131232624. They use a
   * 16 ending instead of the 24 and 36 of the trios.
   */
  public static final int ic_file_play = 2131232623;

  public static final int ic_file_play_16 = 2131232624;

  /**
   * The ppt trio occupies 2131232625 to 2131232627.
   */
  public static final int ic_file_ppt;

  static {
    ic_file_ppt = 2131232625;
  }

  public static final int ic_file_ppt_24;

  static {
    ic_file_ppt_24 = 2131232626;
  }

  public static final int ic_file_ppt_36;

  static {
    ic_file_ppt_36 = 2131232627;
  }

  /**
   * The table icons use inline literals: table at 2131232628, table_16 at 2131232629, then a
   * skipped 2131232630 before the two with_background forms at 2131232631 and 2131232632.
   */
  public static final int ic_file_table = 2131232628;

  public static final int ic_file_table_16 = 2131232629;

  public static final int ic_file_table_small_with_background = 2131232631;

  public static final int ic_file_table_with_background = 2131232632;

  /**
   * From here the txt, video, xd, xls and zip trios fill 2131232633 to 2131232647, fifteen values
   * for fifteen blank finals with no hole.
   */
  public static final int ic_file_txt;

  static {
    ic_file_txt = 2131232633;
  }

  public static final int ic_file_txt_24;

  static {
    ic_file_txt_24 = 2131232634;
  }

  public static final int ic_file_txt_36;

  static {
    ic_file_txt_36 = 2131232635;
  }

  public static final int ic_file_video;

  static {
    ic_file_video = 2131232636;
  }

  public static final int ic_file_video_24;

  static {
    ic_file_video_24 = 2131232637;
  }

  public static final int ic_file_video_36;

  static {
    ic_file_video_36 = 2131232638;
  }

  public static final int ic_file_xd;

  static {
    ic_file_xd = 2131232639;
  }

  public static final int ic_file_xd_24;

  static {
    ic_file_xd_24 = 2131232640;
  }

  public static final int ic_file_xd_36;

  static {
    ic_file_xd_36 = 2131232641;
  }

  public static final int ic_file_xls;

  static {
    ic_file_xls = 2131232642;
  }

  public static final int ic_file_xls_24;

  static {
    ic_file_xls_24 = 2131232643;
  }

  public static final int ic_file_xls_36;

  static {
    ic_file_xls_36 = 2131232644;
  }

  /**
   * The zip trio, 2131232645 to 2131232647, closes the ic_file_ series.
   */
  public static final int ic_file_zip;

  static {
    ic_file_zip = 2131232645;
  }

  public static final int ic_file_zip_24;

  static {
    ic_file_zip_24 = 2131232646;
  }

  public static final int ic_file_zip_36;

  static {
    ic_file_zip_36 = 2131232647;
  }

  /**
   * ic_folder jumps to 2131232658, skipping ten numbers after the zip trio.
   */
  public static final int ic_folder = 2131232658;

  /**
   * The four guide image background fields fill 2131232662 to 2131232665. The two _bs forms come
   * before _main because of text order.
   */
  public static final int ic_guide_image_bg = 2131232662;

  public static final int ic_guide_image_bg_bs = 2131232663;

  public static final int ic_guide_image_bg_bs_v2 = 2131232664;

  public static final int ic_guide_image_bg_main = 2131232665;

  /**
   * ic_icn_directory_40 is a blank final at 2131232670. The similarly named
   * icn_profile_directory_40 further down is a separate inline constant with a different value.
   */
  public static final int ic_icn_directory_40;

  static {
    ic_icn_directory_40 = 2131232670;
  }

  /**
   * The ic_icn_menu_list_ fields spread from 2131232677 to 2131232715 with several unused numbers.
   * Only ic_icn_menu_list_contact among them is a blank final.
   */
  public static final int ic_icn_menu_list_add_member = 2131232677;

  public static final int ic_icn_menu_list_add_vip = 2131232678;

  public static final int ic_icn_menu_list_alarm_modify = 2131232679;

  public static final int ic_icn_menu_list_apps = 2131232682;

  public static final int ic_icn_menu_list_assign_leader = 2131232683;

  public static final int ic_icn_menu_list_conference = 2131232687;

  /**
   * ic_icn_menu_list_contact at 2131232688 gets its value from the block below, unlike the
   * conference entry before it and the crshortcut entry after it.
   */
  public static final int ic_icn_menu_list_contact;

  static {
    ic_icn_menu_list_contact = 2131232688;
  }

  public static final int ic_icn_menu_list_crshortcut = 2131232690;

  public static final int ic_icn_menu_list_download = 2131232692;

  public static final int ic_icn_menu_list_edit = 2131232693;

  public static final int ic_icn_menu_list_file = 2131232695;

  /**
   * The in_eng and in_kor entries are consecutive, 2131232696 and 2131232697.
   */
  public static final int ic_icn_menu_list_in_eng = 2131232696;

  public static final int ic_icn_menu_list_in_kor = 2131232697;

  public static final int ic_icn_menu_list_leave = 2131232699;

  public static final int ic_icn_menu_list_nickname = 2131232701;

  /**
   * pin_off and pin_on sit at 2131232703 and 2131232704, with poll right after at 2131232705.
   */
  public static final int ic_icn_menu_list_pin_off = 2131232703;

  public static final int ic_icn_menu_list_pin_on = 2131232704;

  public static final int ic_icn_menu_list_poll = 2131232705;

  public static final int ic_icn_menu_list_remove_member = 2131232709;

  public static final int ic_icn_menu_list_task = 2131232712;

  public static final int ic_icn_menu_list_videochat = 2131232713;

  public static final int ic_icn_menu_list_voice = 2131232714;

  public static final int ic_icn_menu_list_ws = 2131232715;

  /**
   * ic_icn_talk_image_40 is an inline constant at 2131232721. icn_talk_image_40 further down is a
   * different, blank-final field at 2131233173, so the two are not interchangeable.
   */
  public static final int ic_icn_talk_image_40 = 2131232721;

  /**
   * The three radio v2 icons fill 2131232730 to 2131232732: on_dim, on, then the plain form.
   */
  public static final int ic_icon_radio_on_dim_v2 = 2131232730;

  public static final int ic_icon_radio_on_v2 = 2131232731;

  public static final int ic_icon_radio_v2 = 2131232732;

  public static final int ic_image_download_icon_white = 2131232734;

  /**
   * This blank final at 2131232735 breaks up otherwise inline neighbours. Its name is kept as it
   * stands.
   */
  public static final int ic_image_external_awating_signup_44;

  static {
    ic_image_external_awating_signup_44 = 2131232735;
  }

  public static final int ic_img_light_empty_contacts = 2131232738;

  public static final int ic_img_light_empty_savedmessage = 2131232743;

  public static final int ic_img_light_empty_search = 2131232744;

  public static final int ic_img_light_empty_workspace = 2131232747;

  public static final int ic_keyboard_black_24dp = 2131232752;

  public static final int ic_list = 2131232759;

  public static final int ic_list_ic_select_nor = 2131232765;

  public static final int ic_list_listview_nor = 2131232766;

  public static final int ic_menu_list_contacts = 2131232780;

  public static final int ic_minister = 2131232785;

  public static final int ic_more_task_nor = 2131232796;

  /**
   * The four ic_mtrl_ fields take 2131232797 to 2131232800, in the text order of their suffixes.
   */
  public static final int ic_mtrl_checked_circle = 2131232797;

  public static final int ic_mtrl_chip_checked_black = 2131232798;

  public static final int ic_mtrl_chip_checked_circle = 2131232799;

  public static final int ic_mtrl_chip_close_circle = 2131232800;

  /**
   * The new-dot, new-group and next-arrow fields fill 2131232803 to 2131232806.
   */
  public static final int ic_new_dot = 2131232803;

  public static final int ic_new_group = 2131232804;

  public static final int ic_next_arrow_disabled = 2131232805;

  public static final int ic_next_arrow_normal = 2131232806;

  public static final int ic_notice_badge = 2131232817;

  /**
   * The ic_out_ fields come in pairs of base and _24, with _24 at base plus 1. meeting is
   * 2131232819 and 2131232820, and vacancy is 2131232825 and 2131232826, eight values with no
   * hole.
   */
  public static final int ic_out_meeting = 2131232819;

  public static final int ic_out_meeting_24 = 2131232820;

  public static final int ic_out_online = 2131232821;

  public static final int ic_out_online_24 = 2131232822;

  public static final int ic_out_online_nointerruption = 2131232823;

  public static final int ic_out_online_nointerruption_24 = 2131232824;

  public static final int ic_out_vacancy = 2131232825;

  public static final int ic_out_vacancy_24 = 2131232826;

  /**
   * ic_pad and ic_pad_with_background continue the same stretch at 2131232827 and 2131232828.
   */
  public static final int ic_pad = 2131232827;

  public static final int ic_pad_with_background = 2131232828;

  public static final int ic_play_nor = 2131232851;

  /**
   * The six poll icons fill 2131232855 to 2131232860. Each _check form sits one above its plain
   * form.
   */
  public static final int ic_polladd_calendar = 2131232855;

  public static final int ic_polladd_time = 2131232856;

  public static final int ic_polllist_done = 2131232857;

  public static final int ic_polllist_done_check = 2131232858;

  public static final int ic_polllist_ing = 2131232859;

  public static final int ic_polllist_ing_check = 2131232860;

  /**
   * The ic_presence_ fields also pair a base with a _24 form at plus 1, but with gaps between
   * pairs. dayoff is 2131232864 and 2131232865, and 2131232866 is unused before meeting.
   */
  public static final int ic_presence_dayoff = 2131232864;

  public static final int ic_presence_dayoff_24 = 2131232865;

  public static final int ic_presence_meeting = 2131232867;

  public static final int ic_presence_meeting_24 = 2131232868;

  /**
   * ic_presence_offline at 2131232870 has no _24 partner, so online takes the very next value,
   * 2131232871.
   */
  public static final int ic_presence_offline = 2131232870;

  public static final int ic_presence_online = 2131232871;

  public static final int ic_presence_online_24 = 2131232872;

  /**
   * online_mobile at 2131232873 sorts between online_24 and online_nointerruption, and 2131232874
   * is unused after it.
   */
  public static final int ic_presence_online_mobile = 2131232873;

  public static final int ic_presence_online_nointerruption = 2131232875;

  public static final int ic_presence_online_nointerruption_24 = 2131232876;

  /**
   * The vacancy pair, 2131232878 and 2131232879, closes the presence series. The number before it,
   * 2131232877, is unused.
   */
  public static final int ic_presence_vacancy = 2131232878;

  public static final int ic_presence_vacancy_24 = 2131232879;

  public static final int ic_profile_allworkspace_34 = 2131232881;

  public static final int ic_profile_crown_nor = 2131232884;

  /**
   * ic_profile_default_48 is a blank final at 2131232885. vchat_ic_profile_default_48 near the end
   * of the class is a separate inline constant at 2131234405.
   */
  public static final int ic_profile_default_48;

  static {
    ic_profile_default_48 = 2131232885;
  }

  public static final int ic_profile_gps = 2131232886;

  /**
   * ic_profile_i_call_list_nor at 2131232887 and ic_profile_ic_call_list_nor at 2131232891 are
   * distinct fields whose names differ by one letter. Picking the wrong one yields a different
   * identifier.
   */
  public static final int ic_profile_i_call_list_nor = 2131232887;

  /**
   * The ic_profile_ic_ fields group nor, pre and sel per item. The alarm set takes 2131232888 to
   * 2131232890, and the star and vip sets later take 2131232905 to 2131232910.
   */
  public static final int ic_profile_ic_alarm_nor = 2131232888;

  public static final int ic_profile_ic_alarm_pre = 2131232889;

  public static final int ic_profile_ic_alarm_sel = 2131232890;

  public static final int ic_profile_ic_call_list_nor = 2131232891;

  public static final int ic_profile_ic_call_nor = 2131232892;

  public static final int ic_profile_ic_call_pre = 2131232893;

  public static final int ic_profile_ic_chat_nor = 2131232894;

  public static final int ic_profile_ic_chat_pre = 2131232895;

  public static final int ic_profile_ic_chatcall_nor = 2131232896;

  public static final int ic_profile_ic_chatcall_pre = 2131232897;

  /**
   * keep_nor restarts at 2131232899 after the unused 2131232898. mail follows at 2131232901 and
   * 2131232902.
   */
  public static final int ic_profile_ic_keep_nor = 2131232899;

  public static final int ic_profile_ic_keep_pre = 2131232900;

  public static final int ic_profile_ic_mail_nor = 2131232901;

  public static final int ic_profile_ic_mail_pre = 2131232902;

  /**
   * office_call_list_nor at 2131232903 is followed by the unused 2131232904 before the star set
   * begins.
   */
  public static final int ic_profile_ic_office_call_list_nor = 2131232903;

  public static final int ic_profile_ic_star_nor = 2131232905;

  public static final int ic_profile_ic_star_pre = 2131232906;

  public static final int ic_profile_ic_star_sel = 2131232907;

  public static final int ic_profile_ic_vip_nor = 2131232908;

  public static final int ic_profile_ic_vip_pre = 2131232909;

  public static final int ic_profile_ic_vip_sel = 2131232910;

  public static final int ic_profile_ic_voicechat_nor = 2131232911;

  public static final int ic_profile_ic_voicechat_pre = 2131232912;

  /**
   * The three radio_nor v2 fields, dim, off and plain, take 2131232922 to 2131232924.
   */
  public static final int ic_radio_nor_dim_v2 = 2131232922;

  public static final int ic_radio_nor_off_v2 = 2131232923;

  public static final int ic_radio_nor_v2 = 2131232924;

  public static final int ic_search_delete_nor = 2131232944;

  public static final int ic_share_ic_large_nor = 2131232954;

  public static final int ic_share_ic_small_nor = 2131232955;

  /**
   * The synchronization off and on pair is consecutive, 2131232961 and 2131232962.
   */
  public static final int ic_synchronization_off = 2131232961;

  public static final int ic_synchronization_on = 2131232962;

  public static final int ic_talk_play_40_nor = 2131232971;

  /**
   * The ic_top and ic_topbar icons from 2131233008 to 2131233033 are scattered. Each _dis form
   * sits one above its plain form, as with restore at 2131233015 and 2131233016.
   */
  public static final int ic_toggle_sel_dim = 2131233008;

  public static final int ic_toolbar_close_icon_white = 2131233009;

  public static final int ic_top_done = 2131233010;

  public static final int ic_top_restore = 2131233015;

  public static final int ic_top_restore_dis = 2131233016;

  public static final int ic_top_search = 2131233019;

  public static final int ic_top_search_dis = 2131233020;

  public static final int ic_topbar_ic_max_nor = 2131233030;

  public static final int ic_topbar_ic_min_nor = 2131233032;

  public static final int ic_topbar_ic_more_nor = 2131233033;

  /**
   * The 22 ic_translate_ fields fill 2131233039 to 2131233060 as black and blue pairs. They use
   * the same eleven codes in the same order as the bg_message_language_ fields, so for the code at
   * position k, counting from 0, black is 2131233039 plus 2k and blue is one more.
   */
  public static final int ic_translate_chn_black = 2131233039;

  public static final int ic_translate_chn_blue = 2131233040;

  public static final int ic_translate_eng_black = 2131233041;

  public static final int ic_translate_eng_blue = 2131233042;

  public static final int ic_translate_esp_black = 2131233043;

  public static final int ic_translate_esp_blue = 2131233044;

  public static final int ic_translate_fre_black = 2131233045;

  public static final int ic_translate_fre_blue = 2131233046;

  public static final int ic_translate_ger_black = 2131233047;

  public static final int ic_translate_ger_blue = 2131233048;

  public static final int ic_translate_ita_black = 2131233049;

  public static final int ic_translate_ita_blue = 2131233050;

  public static final int ic_translate_jap_black = 2131233051;

  public static final int ic_translate_jap_blue = 2131233052;

  /**
   * A worked case: kor is position 7 in the code order, so kor_black is 2131233039 plus 14, giving
   * 2131233053, and kor_blue is 2131233054.
   */
  public static final int ic_translate_kor_black = 2131233053;

  public static final int ic_translate_kor_blue = 2131233054;

  public static final int ic_translate_por_black = 2131233055;

  public static final int ic_translate_por_blue = 2131233056;

  public static final int ic_translate_rus_black = 2131233057;

  public static final int ic_translate_rus_blue = 2131233058;

  /**
   * vnm, position 10, ends the series: black at 2131233059 and blue at 2131233060.
   */
  public static final int ic_translate_vnm_black = 2131233059;

  public static final int ic_translate_vnm_blue = 2131233060;

  /**
   * The six ic_txt_ fields fill 2131233061 to 2131233066. Each _big form sits one above its plain
   * form.
   */
  public static final int ic_txt_dg = 2131233061;

  public static final int ic_txt_dg_big = 2131233062;

  public static final int ic_txt_g = 2131233063;

  public static final int ic_txt_g_big = 2131233064;

  public static final int ic_txt_w = 2131233065;

  public static final int ic_txt_w_big = 2131233066;

  public static final int ic_user_image_default = 2131233069;

  /**
   * The eleven workspace colour fields fill 2131233093 to 2131233103, ordered by the text of their
   * endings. That is why _eight at 2131233097 comes before _five at 2131233098, and the
   * double-underscore forms come ahead of them.
   */
  public static final int ic_workspace_color_nor = 2131233093;

  public static final int ic_workspace_color_nor_11 = 2131233094;

  public static final int ic_workspace_color_nor__one = 2131233095;

  public static final int ic_workspace_color_nor__two = 2131233096;

  public static final int ic_workspace_color_nor_eight = 2131233097;

  public static final int ic_workspace_color_nor_five = 2131233098;

  public static final int ic_workspace_color_nor_four = 2131233099;

  public static final int ic_workspace_color_nor_nine = 2131233100;

  public static final int ic_workspace_color_nor_seven = 2131233101;

  public static final int ic_workspace_color_nor_six = 2131233102;

  public static final int ic_workspace_color_nor_three = 2131233103;

  /**
   * ic_worspace sits at 2131233106. Its spelling is kept as it stands.
   */
  public static final int ic_worspace = 2131233106;

  public static final int icn_app_default_profile_36 = 2131233112;

  /**
   * The eight toggle fields fill 2131233130 to 2131233137. They go nor_dim, nor, sel_dim, sel,
   * each with thumb then track.
   */
  public static final int icn_ic_toggle_nor_dim_thumb = 2131233130;

  public static final int icn_ic_toggle_nor_dim_track = 2131233131;

  public static final int icn_ic_toggle_nor_thumb = 2131233132;

  public static final int icn_ic_toggle_nor_track = 2131233133;

  public static final int icn_ic_toggle_sel_dim_thumb = 2131233134;

  public static final int icn_ic_toggle_sel_dim_track = 2131233135;

  public static final int icn_ic_toggle_sel_thumb = 2131233136;

  public static final int icn_ic_toggle_sel_track = 2131233137;

  /**
   * icn_profile_chatbot_48 and icn_profile_directory_40 take 2131233156 and 2131233157.
   */
  public static final int icn_profile_chatbot_48 = 2131233156;

  public static final int icn_profile_directory_40 = 2131233157;

  /**
   * icn_profile_member_48 is a blank final at 2131233160, after two unused numbers. The openchat
   * entry that follows is inline at 2131233161.
   */
  public static final int icn_profile_member_48;

  static {
    icn_profile_member_48 = 2131233160;
  }

  public static final int icn_profile_openchat_48 = 2131233161;

  public static final int icn_talk_expiredimage_40 = 2131233170;

  /**
   * This blank final holds 2131233173, which differs from ic_icn_talk_image_40 at 2131232721
   * despite the similar name.
   */
  public static final int icn_talk_image_40;

  static {
    icn_talk_image_40 = 2131233173;
  }

  /**
   * The ico_group dis, nor and pr fields are consecutive, 2131233202 to 2131233204.
   */
  public static final int ico_group_dis = 2131233202;

  public static final int ico_group_nor = 2131233203;

  public static final int ico_group_pr = 2131233204;

  /**
   * icon_list_file is a blank final at 2131233206. image_broken below is another, at 2131233226.
   */
  public static final int icon_list_file;

  static {
    icon_list_file = 2131233206;
  }

  public static final int image_attach_thumb_add_selector = 2131233225;

  public static final int image_broken;

  static {
    image_broken = 2131233226;
  }

  public static final int image_message_default_bg = 2131233228;

  public static final int image_select = 2131233230;

  /**
   * The four img_ fields ending _01 take 2131233235, 2131233241, 2131233242 and 2131233243, so
   * only the last three are consecutive.
   */
  public static final int img_emoticon_01 = 2131233235;

  public static final int img_memo_01 = 2131233241;

  public static final int img_notice_01 = 2131233242;

  public static final int img_poll_01 = 2131233243;

  public static final int input_box_selector_v2 = 2131233255;

  /**
   * The line_button fields and the two list_addpoll fields fill 2131233296 to 2131233301 without a
   * hole.
   */
  public static final int line_button_default = 2131233296;

  public static final int line_button_update = 2131233297;

  public static final int line_button_update_normal = 2131233298;

  public static final int line_button_update_selected = 2131233299;

  public static final int list_addpoll = 2131233300;

  public static final int list_addpoll_dis = 2131233301;

  public static final int list_close_icon = 2131233304;

  public static final int list_expand_icon = 2131233307;

  public static final int list_ic_arrow_down_land = 2131233309;

  public static final int list_ic_arrow_up_land = 2131233310;

  public static final int list_image_add_mask_s = 2131233311;

  public static final int list_image_mask = 2131233312;

  public static final int list_image_select_mask = 2131233315;

  public static final int list_image_select_mask_dis = 2131233316;

  /**
   * The three list item radius selector fields, plain, v2 and v3, take 2131233318 to 2131233320.
   */
  public static final int list_item_radius_selector = 2131233318;

  public static final int list_item_radius_selector_v2 = 2131233319;

  public static final int list_item_radius_selector_v3 = 2131233320;

  public static final int list_jpg_default = 2131233321;

  public static final int list_newgroup_add_icon = 2131233322;

  public static final int list_secret_icon_mtrl = 2131233323;

  public static final int list_thum_mask = 2131233324;

  public static final int list_video_default = 2131233325;

  /**
   * The ten material_ fields fill 2131233351 to 2131233360, cursor first and then the icons in
   * text order.
   */
  public static final int material_cursor_drawable = 2131233351;

  public static final int material_ic_calendar_black_24dp = 2131233352;

  public static final int material_ic_clear_black_24dp = 2131233353;

  public static final int material_ic_edit_black_24dp = 2131233354;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131233355;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131233356;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131233357;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131233358;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131233359;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131233360;

  /**
   * The ten mtrl_ fields fill 2131233386 to 2131233395.
   */
  public static final int mtrl_dialog_background = 2131233386;

  public static final int mtrl_dropdown_arrow = 2131233387;

  public static final int mtrl_ic_arrow_drop_down = 2131233388;

  public static final int mtrl_ic_arrow_drop_up = 2131233389;

  public static final int mtrl_ic_cancel = 2131233390;

  public static final int mtrl_ic_error = 2131233391;

  public static final int mtrl_navigation_bar_item_background = 2131233392;

  public static final int mtrl_popupmenu_background = 2131233393;

  public static final int mtrl_popupmenu_background_dark = 2131233394;

  public static final int mtrl_tabs_default_indicator = 2131233395;

  public static final int navigation_empty_icon = 2131233398;

  /**
   * The eleven notification_ fields and notify_panel_notification_icon_bg fill 2131233408 to
   * 2131233419, twelve values in a row.
   */
  public static final int notification_action_background = 2131233408;

  public static final int notification_bg = 2131233409;

  public static final int notification_bg_low = 2131233410;

  public static final int notification_bg_low_normal = 2131233411;

  public static final int notification_bg_low_pressed = 2131233412;

  public static final int notification_bg_normal = 2131233413;

  public static final int notification_bg_normal_pressed = 2131233414;

  public static final int notification_icon_background = 2131233415;

  public static final int notification_template_icon_bg = 2131233416;

  public static final int notification_template_icon_low_bg = 2131233417;

  public static final int notification_tile_bg = 2131233418;

  public static final int notify_panel_notification_icon_bg = 2131233419;

  /**
   * popupbtn_bg_ dis, foc, nor and pre take 2131233468 to 2131233471, matching the btn_bg_ order.
   * They sit 2396 above the btn_bg_ set.
   */
  public static final int popupbtn_bg_dis = 2131233468;

  public static final int popupbtn_bg_foc = 2131233469;

  public static final int popupbtn_bg_nor = 2131233470;

  public static final int popupbtn_bg_pre = 2131233471;

  public static final int present_profile = 2131233473;

  public static final int profile_external_awaiting = 2131233478;

  public static final int profile_popup_bg = 2131233486;

  public static final int profile_teams_1 = 2131233489;

  public static final int progress_circle_small = 2131233493;

  public static final int progress_file = 2131233495;

  public static final int provisioning_btn_bg_disable = 2131233501;

  /**
   * radio_on_light at 2131233516 is followed by the radius quartet, disable_off, disable_on, off
   * and on, at 2131233523 to 2131233526.
   */
  public static final int radio_on_light = 2131233516;

  public static final int radius_disable_off = 2131233523;

  public static final int radius_disable_on = 2131233524;

  public static final int radius_off = 2131233525;

  public static final int radius_on = 2131233526;

  public static final int record_progress = 2131233530;

  /**
   * The rounded_ fields run 2131233553 to 2131233559, skip three numbers, then take 2131233563 to
   * 2131233565. The last of those is immediately followed by the s_emoticon_ series.
   */
  public static final int rounded_button_update_myfeed = 2131233553;

  public static final int rounded_corner_bg = 2131233554;

  public static final int rounded_corner_bg_contact_tabs = 2131233555;

  public static final int rounded_corner_bg_greyish_brown = 2131233556;

  public static final int rounded_corner_bg_my_feed = 2131233557;

  public static final int rounded_corner_bg_task = 2131233558;

  public static final int rounded_corner_bg_white_four = 2131233559;

  public static final int rounded_corner_renewal_saved_file_bg = 2131233563;

  public static final int rounded_corner_solid_azul_button = 2131233564;

  public static final int rounded_corner_solid_white_seven_button = 2131233565;

  /**
   * The s_emoticon_ fields mirror the emoticon_ groups 01 through 27 item for item. Each sits
   * exactly 1896 above its counterpart: emoticon_01_01 is 2131231670 and s_emoticon_01_01 is
   * 2131233566. That offset holds only as the values stand here, and nothing in the class ties
   * them together.
   */
  public static final int s_emoticon_01_01;

  static {
    // As in the emoticon_ series, these fields are blank finals through s_emoticon_20_18. From
    // s_emoticon_22_01 on they switch to inline literals.
    s_emoticon_01_01 = 2131233566;
  }

  public static final int s_emoticon_01_02;

  static {
    s_emoticon_01_02 = 2131233567;
  }

  public static final int s_emoticon_01_03;

  static {
    s_emoticon_01_03 = 2131233568;
  }

  public static final int s_emoticon_01_04;

  static {
    s_emoticon_01_04 = 2131233569;
  }

  public static final int s_emoticon_01_05;

  static {
    s_emoticon_01_05 = 2131233570;
  }

  public static final int s_emoticon_01_06;

  static {
    s_emoticon_01_06 = 2131233571;
  }

  public static final int s_emoticon_01_07;

  static {
    s_emoticon_01_07 = 2131233572;
  }

  public static final int s_emoticon_01_08;

  static {
    s_emoticon_01_08 = 2131233573;
  }

  public static final int s_emoticon_01_09;

  static {
    s_emoticon_01_09 = 2131233574;
  }

  public static final int s_emoticon_01_10;

  static {
    s_emoticon_01_10 = 2131233575;
  }

  public static final int s_emoticon_01_11;

  static {
    s_emoticon_01_11 = 2131233576;
  }

  public static final int s_emoticon_01_12;

  static {
    s_emoticon_01_12 = 2131233577;
  }

  public static final int s_emoticon_01_13;

  static {
    s_emoticon_01_13 = 2131233578;
  }

  public static final int s_emoticon_01_14;

  static {
    s_emoticon_01_14 = 2131233579;
  }

  public static final int s_emoticon_01_15;

  static {
    s_emoticon_01_15 = 2131233580;
  }

  public static final int s_emoticon_01_16;

  static {
    s_emoticon_01_16 = 2131233581;
  }

  public static final int s_emoticon_01_17;

  static {
    s_emoticon_01_17 = 2131233582;
  }

  public static final int s_emoticon_01_18;

  static {
    s_emoticon_01_18 = 2131233583;
  }

  public static final int s_emoticon_01_19;

  static {
    s_emoticon_01_19 = 2131233584;
  }

  public static final int s_emoticon_01_20;

  static {
    s_emoticon_01_20 = 2131233585;
  }

  public static final int s_emoticon_01_21;

  static {
    s_emoticon_01_21 = 2131233586;
  }

  public static final int s_emoticon_01_22;

  static {
    s_emoticon_01_22 = 2131233587;
  }

  public static final int s_emoticon_01_23;

  static {
    s_emoticon_01_23 = 2131233588;
  }

  public static final int s_emoticon_01_24;

  static {
    s_emoticon_01_24 = 2131233589;
  }

  public static final int s_emoticon_01_25;

  static {
    s_emoticon_01_25 = 2131233590;
  }

  public static final int s_emoticon_01_26;

  static {
    s_emoticon_01_26 = 2131233591;
  }

  public static final int s_emoticon_01_27;

  static {
    s_emoticon_01_27 = 2131233592;
  }

  public static final int s_emoticon_01_28;

  static {
    s_emoticon_01_28 = 2131233593;
  }

  public static final int s_emoticon_01_29;

  static {
    s_emoticon_01_29 = 2131233594;
  }

  public static final int s_emoticon_01_30;

  static {
    s_emoticon_01_30 = 2131233595;
  }

  public static final int s_emoticon_01_31;

  static {
    s_emoticon_01_31 = 2131233596;
  }

  public static final int s_emoticon_01_32;

  static {
    s_emoticon_01_32 = 2131233597;
  }

  public static final int s_emoticon_01_33;

  static {
    s_emoticon_01_33 = 2131233598;
  }

  public static final int s_emoticon_01_34;

  static {
    s_emoticon_01_34 = 2131233599;
  }

  public static final int s_emoticon_01_35;

  static {
    s_emoticon_01_35 = 2131233600;
  }

  public static final int s_emoticon_01_36;

  static {
    s_emoticon_01_36 = 2131233601;
  }

  public static final int s_emoticon_01_37;

  static {
    s_emoticon_01_37 = 2131233602;
  }

  public static final int s_emoticon_01_38;

  static {
    s_emoticon_01_38 = 2131233603;
  }

  public static final int s_emoticon_01_39;

  static {
    s_emoticon_01_39 = 2131233604;
  }

  public static final int s_emoticon_01_40;

  static {
    s_emoticon_01_40 = 2131233605;
  }

  public static final int s_emoticon_01_41;

  static {
    s_emoticon_01_41 = 2131233606;
  }

  public static final int s_emoticon_01_42;

  static {
    s_emoticon_01_42 = 2131233607;
  }

  public static final int s_emoticon_01_43;

  static {
    s_emoticon_01_43 = 2131233608;
  }

  public static final int s_emoticon_01_44;

  static {
    s_emoticon_01_44 = 2131233609;
  }

  public static final int s_emoticon_01_45;

  static {
    s_emoticon_01_45 = 2131233610;
  }

  public static final int s_emoticon_01_46;

  static {
    s_emoticon_01_46 = 2131233611;
  }

  public static final int s_emoticon_01_47;

  static {
    s_emoticon_01_47 = 2131233612;
  }

  public static final int s_emoticon_01_48;

  static {
    s_emoticon_01_48 = 2131233613;
  }

  public static final int s_emoticon_01_49;

  static {
    s_emoticon_01_49 = 2131233614;
  }

  public static final int s_emoticon_01_50;

  static {
    s_emoticon_01_50 = 2131233615;
  }

  public static final int s_emoticon_01_51;

  static {
    s_emoticon_01_51 = 2131233616;
  }

  public static final int s_emoticon_01_52;

  static {
    s_emoticon_01_52 = 2131233617;
  }

  public static final int s_emoticon_01_53;

  static {
    s_emoticon_01_53 = 2131233618;
  }

  public static final int s_emoticon_01_54;

  static {
    s_emoticon_01_54 = 2131233619;
  }

  public static final int s_emoticon_01_55;

  static {
    s_emoticon_01_55 = 2131233620;
  }

  public static final int s_emoticon_01_56;

  static {
    s_emoticon_01_56 = 2131233621;
  }

  public static final int s_emoticon_01_57;

  static {
    s_emoticon_01_57 = 2131233622;
  }

  public static final int s_emoticon_01_58;

  static {
    s_emoticon_01_58 = 2131233623;
  }

  public static final int s_emoticon_01_59;

  static {
    s_emoticon_01_59 = 2131233624;
  }

  public static final int s_emoticon_01_60;

  static {
    s_emoticon_01_60 = 2131233625;
  }

  public static final int s_emoticon_01_61;

  static {
    s_emoticon_01_61 = 2131233626;
  }

  public static final int s_emoticon_01_62;

  static {
    s_emoticon_01_62 = 2131233627;
  }

  public static final int s_emoticon_01_63;

  static {
    s_emoticon_01_63 = 2131233628;
  }

  public static final int s_emoticon_01_64;

  static {
    s_emoticon_01_64 = 2131233629;
  }

  public static final int s_emoticon_01_65;

  static {
    s_emoticon_01_65 = 2131233630;
  }

  public static final int s_emoticon_01_66;

  static {
    s_emoticon_01_66 = 2131233631;
  }

  public static final int s_emoticon_01_67;

  static {
    s_emoticon_01_67 = 2131233632;
  }

  public static final int s_emoticon_01_68;

  static {
    s_emoticon_01_68 = 2131233633;
  }

  public static final int s_emoticon_01_69;

  static {
    s_emoticon_01_69 = 2131233634;
  }

  public static final int s_emoticon_01_70;

  static {
    s_emoticon_01_70 = 2131233635;
  }

  public static final int s_emoticon_01_71;

  static {
    s_emoticon_01_71 = 2131233636;
  }

  public static final int s_emoticon_01_72;

  static {
    s_emoticon_01_72 = 2131233637;
  }

  public static final int s_emoticon_01_73;

  static {
    s_emoticon_01_73 = 2131233638;
  }

  public static final int s_emoticon_01_74;

  static {
    s_emoticon_01_74 = 2131233639;
  }

  public static final int s_emoticon_01_75;

  static {
    s_emoticon_01_75 = 2131233640;
  }

  public static final int s_emoticon_01_76;

  static {
    s_emoticon_01_76 = 2131233641;
  }

  public static final int s_emoticon_01_77;

  static {
    s_emoticon_01_77 = 2131233642;
  }

  public static final int s_emoticon_01_78;

  static {
    s_emoticon_01_78 = 2131233643;
  }

  public static final int s_emoticon_01_79;

  static {
    s_emoticon_01_79 = 2131233644;
  }

  public static final int s_emoticon_01_80;

  static {
    s_emoticon_01_80 = 2131233645;
  }

  public static final int s_emoticon_01_81;

  static {
    s_emoticon_01_81 = 2131233646;
  }

  public static final int s_emoticon_01_82;

  static {
    s_emoticon_01_82 = 2131233647;
  }

  public static final int s_emoticon_01_83;

  static {
    s_emoticon_01_83 = 2131233648;
  }

  public static final int s_emoticon_01_84;

  static {
    s_emoticon_01_84 = 2131233649;
  }

  public static final int s_emoticon_01_85;

  static {
    s_emoticon_01_85 = 2131233650;
  }

  public static final int s_emoticon_01_86;

  static {
    s_emoticon_01_86 = 2131233651;
  }

  public static final int s_emoticon_01_87;

  static {
    s_emoticon_01_87 = 2131233652;
  }

  public static final int s_emoticon_01_88;

  static {
    s_emoticon_01_88 = 2131233653;
  }

  public static final int s_emoticon_01_89;

  static {
    s_emoticon_01_89 = 2131233654;
  }

  public static final int s_emoticon_01_90;

  static {
    s_emoticon_01_90 = 2131233655;
  }

  public static final int s_emoticon_01_91;

  static {
    s_emoticon_01_91 = 2131233656;
  }

  public static final int s_emoticon_01_92;

  static {
    s_emoticon_01_92 = 2131233657;
  }

  /**
   * Small group 02 holds seven items, 2131233658 to 2131233664, which is 2131231762 to 2131231768
   * plus 1896.
   */
  public static final int s_emoticon_02_01;

  static {
    s_emoticon_02_01 = 2131233658;
  }

  public static final int s_emoticon_02_02;

  static {
    s_emoticon_02_02 = 2131233659;
  }

  public static final int s_emoticon_02_03;

  static {
    s_emoticon_02_03 = 2131233660;
  }

  public static final int s_emoticon_02_04;

  static {
    s_emoticon_02_04 = 2131233661;
  }

  public static final int s_emoticon_02_05;

  static {
    s_emoticon_02_05 = 2131233662;
  }

  public static final int s_emoticon_02_06;

  static {
    s_emoticon_02_06 = 2131233663;
  }

  public static final int s_emoticon_02_07;

  static {
    s_emoticon_02_07 = 2131233664;
  }

  /**
   * Small group 03 holds 18 items, 2131233665 to 2131233682.
   */
  public static final int s_emoticon_03_01;

  static {
    s_emoticon_03_01 = 2131233665;
  }

  public static final int s_emoticon_03_02;

  static {
    s_emoticon_03_02 = 2131233666;
  }

  public static final int s_emoticon_03_03;

  static {
    s_emoticon_03_03 = 2131233667;
  }

  public static final int s_emoticon_03_04;

  static {
    s_emoticon_03_04 = 2131233668;
  }

  public static final int s_emoticon_03_05;

  static {
    s_emoticon_03_05 = 2131233669;
  }

  public static final int s_emoticon_03_06;

  static {
    s_emoticon_03_06 = 2131233670;
  }

  public static final int s_emoticon_03_07;

  static {
    s_emoticon_03_07 = 2131233671;
  }

  public static final int s_emoticon_03_08;

  static {
    s_emoticon_03_08 = 2131233672;
  }

  public static final int s_emoticon_03_09;

  static {
    s_emoticon_03_09 = 2131233673;
  }

  public static final int s_emoticon_03_10;

  static {
    s_emoticon_03_10 = 2131233674;
  }

  public static final int s_emoticon_03_11;

  static {
    s_emoticon_03_11 = 2131233675;
  }

  public static final int s_emoticon_03_12;

  static {
    s_emoticon_03_12 = 2131233676;
  }

  public static final int s_emoticon_03_13;

  static {
    s_emoticon_03_13 = 2131233677;
  }

  public static final int s_emoticon_03_14;

  static {
    s_emoticon_03_14 = 2131233678;
  }

  public static final int s_emoticon_03_15;

  static {
    s_emoticon_03_15 = 2131233679;
  }

  public static final int s_emoticon_03_16;

  static {
    s_emoticon_03_16 = 2131233680;
  }

  public static final int s_emoticon_03_17;

  static {
    s_emoticon_03_17 = 2131233681;
  }

  public static final int s_emoticon_03_18;

  static {
    s_emoticon_03_18 = 2131233682;
  }

  /**
   * Small group 04 holds 16 items, 2131233683 to 2131233698.
   */
  public static final int s_emoticon_04_01;

  static {
    s_emoticon_04_01 = 2131233683;
  }

  public static final int s_emoticon_04_02;

  static {
    s_emoticon_04_02 = 2131233684;
  }

  public static final int s_emoticon_04_03;

  static {
    s_emoticon_04_03 = 2131233685;
  }

  public static final int s_emoticon_04_04;

  static {
    s_emoticon_04_04 = 2131233686;
  }

  public static final int s_emoticon_04_05;

  static {
    s_emoticon_04_05 = 2131233687;
  }

  public static final int s_emoticon_04_06;

  static {
    s_emoticon_04_06 = 2131233688;
  }

  public static final int s_emoticon_04_07;

  static {
    s_emoticon_04_07 = 2131233689;
  }

  public static final int s_emoticon_04_08;

  static {
    s_emoticon_04_08 = 2131233690;
  }

  public static final int s_emoticon_04_09;

  static {
    s_emoticon_04_09 = 2131233691;
  }

  public static final int s_emoticon_04_10;

  static {
    s_emoticon_04_10 = 2131233692;
  }

  public static final int s_emoticon_04_11;

  static {
    s_emoticon_04_11 = 2131233693;
  }

  public static final int s_emoticon_04_12;

  static {
    s_emoticon_04_12 = 2131233694;
  }

  public static final int s_emoticon_04_13;

  static {
    s_emoticon_04_13 = 2131233695;
  }

  public static final int s_emoticon_04_14;

  static {
    s_emoticon_04_14 = 2131233696;
  }

  public static final int s_emoticon_04_15;

  static {
    s_emoticon_04_15 = 2131233697;
  }

  public static final int s_emoticon_04_16;

  static {
    s_emoticon_04_16 = 2131233698;
  }

  /**
   * Small group 05 holds ten items, 2131233699 to 2131233708.
   */
  public static final int s_emoticon_05_01;

  static {
    s_emoticon_05_01 = 2131233699;
  }

  public static final int s_emoticon_05_02;

  static {
    s_emoticon_05_02 = 2131233700;
  }

  public static final int s_emoticon_05_03;

  static {
    s_emoticon_05_03 = 2131233701;
  }

  public static final int s_emoticon_05_04;

  static {
    s_emoticon_05_04 = 2131233702;
  }

  public static final int s_emoticon_05_05;

  static {
    s_emoticon_05_05 = 2131233703;
  }

  public static final int s_emoticon_05_06;

  static {
    s_emoticon_05_06 = 2131233704;
  }

  public static final int s_emoticon_05_07;

  static {
    s_emoticon_05_07 = 2131233705;
  }

  public static final int s_emoticon_05_08;

  static {
    s_emoticon_05_08 = 2131233706;
  }

  public static final int s_emoticon_05_09;

  static {
    s_emoticon_05_09 = 2131233707;
  }

  public static final int s_emoticon_05_10;

  static {
    s_emoticon_05_10 = 2131233708;
  }

  /**
   * Small group 06 holds nine items, 2131233709 to 2131233717.
   */
  public static final int s_emoticon_06_01;

  static {
    s_emoticon_06_01 = 2131233709;
  }

  public static final int s_emoticon_06_02;

  static {
    s_emoticon_06_02 = 2131233710;
  }

  public static final int s_emoticon_06_03;

  static {
    s_emoticon_06_03 = 2131233711;
  }

  public static final int s_emoticon_06_04;

  static {
    s_emoticon_06_04 = 2131233712;
  }

  public static final int s_emoticon_06_05;

  static {
    s_emoticon_06_05 = 2131233713;
  }

  public static final int s_emoticon_06_06;

  static {
    s_emoticon_06_06 = 2131233714;
  }

  public static final int s_emoticon_06_07;

  static {
    s_emoticon_06_07 = 2131233715;
  }

  public static final int s_emoticon_06_08;

  static {
    s_emoticon_06_08 = 2131233716;
  }

  public static final int s_emoticon_06_09;

  static {
    s_emoticon_06_09 = 2131233717;
  }

  /**
   * Small group 07 holds eight items, 2131233718 to 2131233725.
   */
  public static final int s_emoticon_07_01;

  static {
    s_emoticon_07_01 = 2131233718;
  }

  public static final int s_emoticon_07_02;

  static {
    s_emoticon_07_02 = 2131233719;
  }

  public static final int s_emoticon_07_03;

  static {
    s_emoticon_07_03 = 2131233720;
  }

  public static final int s_emoticon_07_04;

  static {
    s_emoticon_07_04 = 2131233721;
  }

  public static final int s_emoticon_07_05;

  static {
    s_emoticon_07_05 = 2131233722;
  }

  public static final int s_emoticon_07_06;

  static {
    s_emoticon_07_06 = 2131233723;
  }

  public static final int s_emoticon_07_07;

  static {
    s_emoticon_07_07 = 2131233724;
  }

  public static final int s_emoticon_07_08;

  static {
    s_emoticon_07_08 = 2131233725;
  }

  /**
   * Small group 08 holds 28 items, 2131233726 to 2131233753. s_emoticon_08_15 is 2131233740, which
   * is emoticon_08_15 at 2131231844 plus 1896.
   */
  public static final int s_emoticon_08_01;

  static {
    s_emoticon_08_01 = 2131233726;
  }

  public static final int s_emoticon_08_02;

  static {
    s_emoticon_08_02 = 2131233727;
  }

  public static final int s_emoticon_08_03;

  static {
    s_emoticon_08_03 = 2131233728;
  }

  public static final int s_emoticon_08_04;

  static {
    s_emoticon_08_04 = 2131233729;
  }

  public static final int s_emoticon_08_05;

  static {
    s_emoticon_08_05 = 2131233730;
  }

  public static final int s_emoticon_08_06;

  static {
    s_emoticon_08_06 = 2131233731;
  }

  public static final int s_emoticon_08_07;

  static {
    s_emoticon_08_07 = 2131233732;
  }

  public static final int s_emoticon_08_08;

  static {
    s_emoticon_08_08 = 2131233733;
  }

  public static final int s_emoticon_08_09;

  static {
    s_emoticon_08_09 = 2131233734;
  }

  public static final int s_emoticon_08_10;

  static {
    s_emoticon_08_10 = 2131233735;
  }

  public static final int s_emoticon_08_11;

  static {
    s_emoticon_08_11 = 2131233736;
  }

  public static final int s_emoticon_08_12;

  static {
    s_emoticon_08_12 = 2131233737;
  }

  public static final int s_emoticon_08_13;

  static {
    s_emoticon_08_13 = 2131233738;
  }

  public static final int s_emoticon_08_14;

  static {
    s_emoticon_08_14 = 2131233739;
  }

  public static final int s_emoticon_08_15;

  static {
    s_emoticon_08_15 = 2131233740;
  }

  public static final int s_emoticon_08_16;

  static {
    s_emoticon_08_16 = 2131233741;
  }

  public static final int s_emoticon_08_17;

  static {
    s_emoticon_08_17 = 2131233742;
  }

  public static final int s_emoticon_08_18;

  static {
    s_emoticon_08_18 = 2131233743;
  }

  public static final int s_emoticon_08_19;

  static {
    s_emoticon_08_19 = 2131233744;
  }

  public static final int s_emoticon_08_20;

  static {
    s_emoticon_08_20 = 2131233745;
  }

  public static final int s_emoticon_08_21;

  static {
    s_emoticon_08_21 = 2131233746;
  }

  public static final int s_emoticon_08_22;

  static {
    s_emoticon_08_22 = 2131233747;
  }

  public static final int s_emoticon_08_23;

  static {
    s_emoticon_08_23 = 2131233748;
  }

  public static final int s_emoticon_08_24;

  static {
    s_emoticon_08_24 = 2131233749;
  }

  public static final int s_emoticon_08_25;

  static {
    s_emoticon_08_25 = 2131233750;
  }

  public static final int s_emoticon_08_26;

  static {
    s_emoticon_08_26 = 2131233751;
  }

  public static final int s_emoticon_08_27;

  static {
    s_emoticon_08_27 = 2131233752;
  }

  public static final int s_emoticon_08_28;

  static {
    s_emoticon_08_28 = 2131233753;
  }

  /**
   * Small group 09 holds ten items, 2131233754 to 2131233763.
   */
  public static final int s_emoticon_09_01;

  static {
    s_emoticon_09_01 = 2131233754;
  }

  public static final int s_emoticon_09_02;

  static {
    s_emoticon_09_02 = 2131233755;
  }

  public static final int s_emoticon_09_03;

  static {
    s_emoticon_09_03 = 2131233756;
  }

  public static final int s_emoticon_09_04;

  static {
    s_emoticon_09_04 = 2131233757;
  }

  public static final int s_emoticon_09_05;

  static {
    s_emoticon_09_05 = 2131233758;
  }

  public static final int s_emoticon_09_06;

  static {
    s_emoticon_09_06 = 2131233759;
  }

  public static final int s_emoticon_09_07;

  static {
    s_emoticon_09_07 = 2131233760;
  }

  public static final int s_emoticon_09_08;

  static {
    s_emoticon_09_08 = 2131233761;
  }

  public static final int s_emoticon_09_09;

  static {
    s_emoticon_09_09 = 2131233762;
  }

  public static final int s_emoticon_09_10;

  static {
    s_emoticon_09_10 = 2131233763;
  }

  /**
   * Small group 10 holds twelve items, 2131233764 to 2131233775.
   */
  public static final int s_emoticon_10_01;

  static {
    s_emoticon_10_01 = 2131233764;
  }

  public static final int s_emoticon_10_02;

  static {
    s_emoticon_10_02 = 2131233765;
  }

  public static final int s_emoticon_10_03;

  static {
    s_emoticon_10_03 = 2131233766;
  }

  public static final int s_emoticon_10_04;

  static {
    s_emoticon_10_04 = 2131233767;
  }

  public static final int s_emoticon_10_05;

  static {
    s_emoticon_10_05 = 2131233768;
  }

  public static final int s_emoticon_10_06;

  static {
    s_emoticon_10_06 = 2131233769;
  }

  public static final int s_emoticon_10_07;

  static {
    s_emoticon_10_07 = 2131233770;
  }

  public static final int s_emoticon_10_08;

  static {
    s_emoticon_10_08 = 2131233771;
  }

  public static final int s_emoticon_10_09;

  static {
    s_emoticon_10_09 = 2131233772;
  }

  public static final int s_emoticon_10_10;

  static {
    s_emoticon_10_10 = 2131233773;
  }

  public static final int s_emoticon_10_11;

  static {
    s_emoticon_10_11 = 2131233774;
  }

  public static final int s_emoticon_10_12;

  static {
    s_emoticon_10_12 = 2131233775;
  }

  /**
   * Small group 11 holds 28 items, 2131233776 to 2131233803.
   */
  public static final int s_emoticon_11_01;

  static {
    s_emoticon_11_01 = 2131233776;
  }

  public static final int s_emoticon_11_02;

  static {
    s_emoticon_11_02 = 2131233777;
  }

  public static final int s_emoticon_11_03;

  static {
    s_emoticon_11_03 = 2131233778;
  }

  public static final int s_emoticon_11_04;

  static {
    s_emoticon_11_04 = 2131233779;
  }

  public static final int s_emoticon_11_05;

  static {
    s_emoticon_11_05 = 2131233780;
  }

  public static final int s_emoticon_11_06;

  static {
    s_emoticon_11_06 = 2131233781;
  }

  public static final int s_emoticon_11_07;

  static {
    s_emoticon_11_07 = 2131233782;
  }

  public static final int s_emoticon_11_08;

  static {
    s_emoticon_11_08 = 2131233783;
  }

  public static final int s_emoticon_11_09;

  static {
    s_emoticon_11_09 = 2131233784;
  }

  public static final int s_emoticon_11_10;

  static {
    s_emoticon_11_10 = 2131233785;
  }

  public static final int s_emoticon_11_11;

  static {
    s_emoticon_11_11 = 2131233786;
  }

  public static final int s_emoticon_11_12;

  static {
    s_emoticon_11_12 = 2131233787;
  }

  public static final int s_emoticon_11_13;

  static {
    s_emoticon_11_13 = 2131233788;
  }

  public static final int s_emoticon_11_14;

  static {
    s_emoticon_11_14 = 2131233789;
  }

  public static final int s_emoticon_11_15;

  static {
    s_emoticon_11_15 = 2131233790;
  }

  public static final int s_emoticon_11_16;

  static {
    s_emoticon_11_16 = 2131233791;
  }

  public static final int s_emoticon_11_17;

  static {
    s_emoticon_11_17 = 2131233792;
  }

  public static final int s_emoticon_11_18;

  static {
    s_emoticon_11_18 = 2131233793;
  }

  public static final int s_emoticon_11_19;

  static {
    s_emoticon_11_19 = 2131233794;
  }

  public static final int s_emoticon_11_20;

  static {
    s_emoticon_11_20 = 2131233795;
  }

  public static final int s_emoticon_11_21;

  static {
    s_emoticon_11_21 = 2131233796;
  }

  public static final int s_emoticon_11_22;

  static {
    s_emoticon_11_22 = 2131233797;
  }

  public static final int s_emoticon_11_23;

  static {
    s_emoticon_11_23 = 2131233798;
  }

  public static final int s_emoticon_11_24;

  static {
    s_emoticon_11_24 = 2131233799;
  }

  public static final int s_emoticon_11_25;

  static {
    s_emoticon_11_25 = 2131233800;
  }

  public static final int s_emoticon_11_26;

  static {
    s_emoticon_11_26 = 2131233801;
  }

  public static final int s_emoticon_11_27;

  static {
    s_emoticon_11_27 = 2131233802;
  }

  public static final int s_emoticon_11_28;

  static {
    s_emoticon_11_28 = 2131233803;
  }

  /**
   * Small group 12 holds eight items, 2131233804 to 2131233811.
   */
  public static final int s_emoticon_12_01;

  static {
    s_emoticon_12_01 = 2131233804;
  }

  public static final int s_emoticon_12_02;

  static {
    s_emoticon_12_02 = 2131233805;
  }

  public static final int s_emoticon_12_03;

  static {
    s_emoticon_12_03 = 2131233806;
  }

  public static final int s_emoticon_12_04;

  static {
    s_emoticon_12_04 = 2131233807;
  }

  public static final int s_emoticon_12_05;

  static {
    s_emoticon_12_05 = 2131233808;
  }

  public static final int s_emoticon_12_06;

  static {
    s_emoticon_12_06 = 2131233809;
  }

  public static final int s_emoticon_12_07;

  static {
    s_emoticon_12_07 = 2131233810;
  }

  public static final int s_emoticon_12_08;

  static {
    s_emoticon_12_08 = 2131233811;
  }

  /**
   * Small group 13 holds four items, 2131233812 to 2131233815.
   */
  public static final int s_emoticon_13_01;

  static {
    s_emoticon_13_01 = 2131233812;
  }

  public static final int s_emoticon_13_02;

  static {
    s_emoticon_13_02 = 2131233813;
  }

  public static final int s_emoticon_13_03;

  static {
    s_emoticon_13_03 = 2131233814;
  }

  public static final int s_emoticon_13_04;

  static {
    s_emoticon_13_04 = 2131233815;
  }

  /**
   * Small group 14 holds nine items, 2131233816 to 2131233824.
   */
  public static final int s_emoticon_14_01;

  static {
    s_emoticon_14_01 = 2131233816;
  }

  public static final int s_emoticon_14_02;

  static {
    s_emoticon_14_02 = 2131233817;
  }

  public static final int s_emoticon_14_03;

  static {
    s_emoticon_14_03 = 2131233818;
  }

  public static final int s_emoticon_14_04;

  static {
    s_emoticon_14_04 = 2131233819;
  }

  public static final int s_emoticon_14_05;

  static {
    s_emoticon_14_05 = 2131233820;
  }

  public static final int s_emoticon_14_06;

  static {
    s_emoticon_14_06 = 2131233821;
  }

  public static final int s_emoticon_14_07;

  static {
    s_emoticon_14_07 = 2131233822;
  }

  public static final int s_emoticon_14_08;

  static {
    s_emoticon_14_08 = 2131233823;
  }

  public static final int s_emoticon_14_09;

  static {
    s_emoticon_14_09 = 2131233824;
  }

  /**
   * Small group 15 holds eleven items, 2131233825 to 2131233835.
   */
  public static final int s_emoticon_15_01;

  static {
    s_emoticon_15_01 = 2131233825;
  }

  public static final int s_emoticon_15_02;

  static {
    s_emoticon_15_02 = 2131233826;
  }

  public static final int s_emoticon_15_03;

  static {
    s_emoticon_15_03 = 2131233827;
  }

  public static final int s_emoticon_15_04;

  static {
    s_emoticon_15_04 = 2131233828;
  }

  public static final int s_emoticon_15_05;

  static {
    s_emoticon_15_05 = 2131233829;
  }

  public static final int s_emoticon_15_06;

  static {
    s_emoticon_15_06 = 2131233830;
  }

  public static final int s_emoticon_15_07;

  static {
    s_emoticon_15_07 = 2131233831;
  }

  public static final int s_emoticon_15_08;

  static {
    s_emoticon_15_08 = 2131233832;
  }

  public static final int s_emoticon_15_09;

  static {
    s_emoticon_15_09 = 2131233833;
  }

  public static final int s_emoticon_15_10;

  static {
    s_emoticon_15_10 = 2131233834;
  }

  public static final int s_emoticon_15_11;

  static {
    s_emoticon_15_11 = 2131233835;
  }

  /**
   * Small group 16 holds nine items, 2131233836 to 2131233844.
   */
  public static final int s_emoticon_16_01;

  static {
    s_emoticon_16_01 = 2131233836;
  }

  public static final int s_emoticon_16_02;

  static {
    s_emoticon_16_02 = 2131233837;
  }

  public static final int s_emoticon_16_03;

  static {
    s_emoticon_16_03 = 2131233838;
  }

  public static final int s_emoticon_16_04;

  static {
    s_emoticon_16_04 = 2131233839;
  }

  public static final int s_emoticon_16_05;

  static {
    s_emoticon_16_05 = 2131233840;
  }

  public static final int s_emoticon_16_06;

  static {
    s_emoticon_16_06 = 2131233841;
  }

  public static final int s_emoticon_16_07;

  static {
    s_emoticon_16_07 = 2131233842;
  }

  public static final int s_emoticon_16_08;

  static {
    s_emoticon_16_08 = 2131233843;
  }

  public static final int s_emoticon_16_09;

  static {
    s_emoticon_16_09 = 2131233844;
  }

  /**
   * Small group 17 holds nine items, 2131233845 to 2131233853.
   */
  public static final int s_emoticon_17_01;

  static {
    s_emoticon_17_01 = 2131233845;
  }

  public static final int s_emoticon_17_02;

  static {
    s_emoticon_17_02 = 2131233846;
  }

  public static final int s_emoticon_17_03;

  static {
    s_emoticon_17_03 = 2131233847;
  }

  public static final int s_emoticon_17_04;

  static {
    s_emoticon_17_04 = 2131233848;
  }

  public static final int s_emoticon_17_05;

  static {
    s_emoticon_17_05 = 2131233849;
  }

  public static final int s_emoticon_17_06;

  static {
    s_emoticon_17_06 = 2131233850;
  }

  public static final int s_emoticon_17_07;

  static {
    s_emoticon_17_07 = 2131233851;
  }

  public static final int s_emoticon_17_08;

  static {
    s_emoticon_17_08 = 2131233852;
  }

  public static final int s_emoticon_17_09;

  static {
    s_emoticon_17_09 = 2131233853;
  }

  /**
   * Small group 18 holds five items, 2131233854 to 2131233858.
   */
  public static final int s_emoticon_18_01;

  static {
    s_emoticon_18_01 = 2131233854;
  }

  public static final int s_emoticon_18_02;

  static {
    s_emoticon_18_02 = 2131233855;
  }

  public static final int s_emoticon_18_03;

  static {
    s_emoticon_18_03 = 2131233856;
  }

  public static final int s_emoticon_18_04;

  static {
    s_emoticon_18_04 = 2131233857;
  }

  public static final int s_emoticon_18_05;

  static {
    s_emoticon_18_05 = 2131233858;
  }

  /**
   * Small group 19 holds 58 items, 2131233859 to 2131233916. s_emoticon_19_30 is 2131233859 plus
   * 29, which gives 2131233888.
   */
  public static final int s_emoticon_19_01;

  static {
    s_emoticon_19_01 = 2131233859;
  }

  public static final int s_emoticon_19_02;

  static {
    s_emoticon_19_02 = 2131233860;
  }

  public static final int s_emoticon_19_03;

  static {
    s_emoticon_19_03 = 2131233861;
  }

  public static final int s_emoticon_19_04;

  static {
    s_emoticon_19_04 = 2131233862;
  }

  public static final int s_emoticon_19_05;

  static {
    s_emoticon_19_05 = 2131233863;
  }

  public static final int s_emoticon_19_06;

  static {
    s_emoticon_19_06 = 2131233864;
  }

  public static final int s_emoticon_19_07;

  static {
    s_emoticon_19_07 = 2131233865;
  }

  public static final int s_emoticon_19_08;

  static {
    s_emoticon_19_08 = 2131233866;
  }

  public static final int s_emoticon_19_09;

  static {
    s_emoticon_19_09 = 2131233867;
  }

  public static final int s_emoticon_19_10;

  static {
    s_emoticon_19_10 = 2131233868;
  }

  public static final int s_emoticon_19_11;

  static {
    s_emoticon_19_11 = 2131233869;
  }

  public static final int s_emoticon_19_12;

  static {
    s_emoticon_19_12 = 2131233870;
  }

  public static final int s_emoticon_19_13;

  static {
    s_emoticon_19_13 = 2131233871;
  }

  public static final int s_emoticon_19_14;

  static {
    s_emoticon_19_14 = 2131233872;
  }

  public static final int s_emoticon_19_15;

  static {
    s_emoticon_19_15 = 2131233873;
  }

  public static final int s_emoticon_19_16;

  static {
    s_emoticon_19_16 = 2131233874;
  }

  public static final int s_emoticon_19_17;

  static {
    s_emoticon_19_17 = 2131233875;
  }

  public static final int s_emoticon_19_18;

  static {
    s_emoticon_19_18 = 2131233876;
  }

  public static final int s_emoticon_19_19;

  static {
    s_emoticon_19_19 = 2131233877;
  }

  public static final int s_emoticon_19_20;

  static {
    s_emoticon_19_20 = 2131233878;
  }

  public static final int s_emoticon_19_21;

  static {
    s_emoticon_19_21 = 2131233879;
  }

  public static final int s_emoticon_19_22;

  static {
    s_emoticon_19_22 = 2131233880;
  }

  public static final int s_emoticon_19_23;

  static {
    s_emoticon_19_23 = 2131233881;
  }

  public static final int s_emoticon_19_24;

  static {
    s_emoticon_19_24 = 2131233882;
  }

  public static final int s_emoticon_19_25;

  static {
    s_emoticon_19_25 = 2131233883;
  }

  public static final int s_emoticon_19_26;

  static {
    s_emoticon_19_26 = 2131233884;
  }

  public static final int s_emoticon_19_27;

  static {
    s_emoticon_19_27 = 2131233885;
  }

  public static final int s_emoticon_19_28;

  static {
    s_emoticon_19_28 = 2131233886;
  }

  public static final int s_emoticon_19_29;

  static {
    s_emoticon_19_29 = 2131233887;
  }

  public static final int s_emoticon_19_30;

  static {
    s_emoticon_19_30 = 2131233888;
  }

  public static final int s_emoticon_19_31;

  static {
    s_emoticon_19_31 = 2131233889;
  }

  public static final int s_emoticon_19_32;

  static {
    s_emoticon_19_32 = 2131233890;
  }

  public static final int s_emoticon_19_33;

  static {
    s_emoticon_19_33 = 2131233891;
  }

  public static final int s_emoticon_19_34;

  static {
    s_emoticon_19_34 = 2131233892;
  }

  public static final int s_emoticon_19_35;

  static {
    s_emoticon_19_35 = 2131233893;
  }

  public static final int s_emoticon_19_36;

  static {
    s_emoticon_19_36 = 2131233894;
  }

  public static final int s_emoticon_19_37;

  static {
    s_emoticon_19_37 = 2131233895;
  }

  public static final int s_emoticon_19_38;

  static {
    s_emoticon_19_38 = 2131233896;
  }

  public static final int s_emoticon_19_39;

  static {
    s_emoticon_19_39 = 2131233897;
  }

  public static final int s_emoticon_19_40;

  static {
    s_emoticon_19_40 = 2131233898;
  }

  public static final int s_emoticon_19_41;

  static {
    s_emoticon_19_41 = 2131233899;
  }

  public static final int s_emoticon_19_42;

  static {
    s_emoticon_19_42 = 2131233900;
  }

  public static final int s_emoticon_19_43;

  static {
    s_emoticon_19_43 = 2131233901;
  }

  public static final int s_emoticon_19_44;

  static {
    s_emoticon_19_44 = 2131233902;
  }

  public static final int s_emoticon_19_45;

  static {
    s_emoticon_19_45 = 2131233903;
  }

  public static final int s_emoticon_19_46;

  static {
    s_emoticon_19_46 = 2131233904;
  }

  public static final int s_emoticon_19_47;

  static {
    s_emoticon_19_47 = 2131233905;
  }

  public static final int s_emoticon_19_48;

  static {
    s_emoticon_19_48 = 2131233906;
  }

  public static final int s_emoticon_19_49;

  static {
    s_emoticon_19_49 = 2131233907;
  }

  public static final int s_emoticon_19_50;

  static {
    s_emoticon_19_50 = 2131233908;
  }

  public static final int s_emoticon_19_51;

  static {
    s_emoticon_19_51 = 2131233909;
  }

  public static final int s_emoticon_19_52;

  static {
    s_emoticon_19_52 = 2131233910;
  }

  public static final int s_emoticon_19_53;

  static {
    s_emoticon_19_53 = 2131233911;
  }

  public static final int s_emoticon_19_54;

  static {
    s_emoticon_19_54 = 2131233912;
  }

  public static final int s_emoticon_19_55;

  static {
    s_emoticon_19_55 = 2131233913;
  }

  public static final int s_emoticon_19_56;

  static {
    s_emoticon_19_56 = 2131233914;
  }

  public static final int s_emoticon_19_57;

  static {
    s_emoticon_19_57 = 2131233915;
  }

  /**
   * s_emoticon_19_58 ends small group 19 at 2131233916, which is emoticon_19_58 at 2131232020 plus
   * 1896.
   */
  public static final int s_emoticon_19_58;

  static {
    s_emoticon_19_58 = 2131233916;
  }

  /**
   * Small group 20 holds 18 items, 2131233917 to 2131233934.
   */
  public static final int s_emoticon_20_01;

  static {
    s_emoticon_20_01 = 2131233917;
  }

  public static final int s_emoticon_20_02;

  static {
    s_emoticon_20_02 = 2131233918;
  }

  public static final int s_emoticon_20_03;

  static {
    s_emoticon_20_03 = 2131233919;
  }

  public static final int s_emoticon_20_04;

  static {
    s_emoticon_20_04 = 2131233920;
  }

  public static final int s_emoticon_20_05;

  static {
    s_emoticon_20_05 = 2131233921;
  }

  public static final int s_emoticon_20_06;

  static {
    s_emoticon_20_06 = 2131233922;
  }

  public static final int s_emoticon_20_07;

  static {
    s_emoticon_20_07 = 2131233923;
  }

  public static final int s_emoticon_20_08;

  static {
    s_emoticon_20_08 = 2131233924;
  }

  public static final int s_emoticon_20_09;

  static {
    s_emoticon_20_09 = 2131233925;
  }

  public static final int s_emoticon_20_10;

  static {
    s_emoticon_20_10 = 2131233926;
  }

  public static final int s_emoticon_20_11;

  static {
    s_emoticon_20_11 = 2131233927;
  }

  public static final int s_emoticon_20_12;

  static {
    s_emoticon_20_12 = 2131233928;
  }

  public static final int s_emoticon_20_13;

  static {
    s_emoticon_20_13 = 2131233929;
  }

  public static final int s_emoticon_20_14;

  static {
    s_emoticon_20_14 = 2131233930;
  }

  public static final int s_emoticon_20_15;

  static {
    s_emoticon_20_15 = 2131233931;
  }

  public static final int s_emoticon_20_16;

  static {
    s_emoticon_20_16 = 2131233932;
  }

  public static final int s_emoticon_20_17;

  static {
    s_emoticon_20_17 = 2131233933;
  }

  public static final int s_emoticon_20_18;

  static {
    // This is the last static block in the class. Every field declared after s_emoticon_20_18
    // carries an inline literal and is a compile-time constant.
    s_emoticon_20_18 = 2131233934;
  }

  /**
   * From here the small-prefixed fields are compile-time constants, while their emoticon_22_
   * counterparts, apart from 16 and 17, are blank finals. Group 22 holds 40 items, 2131233935 to
   * 2131233974, with the same skipped group 21 and no value gap.
   */
  public static final int s_emoticon_22_01 = 2131233935;

  public static final int s_emoticon_22_02 = 2131233936;

  public static final int s_emoticon_22_03 = 2131233937;

  public static final int s_emoticon_22_04 = 2131233938;

  public static final int s_emoticon_22_05 = 2131233939;

  public static final int s_emoticon_22_06 = 2131233940;

  public static final int s_emoticon_22_07 = 2131233941;

  public static final int s_emoticon_22_08 = 2131233942;

  public static final int s_emoticon_22_09 = 2131233943;

  public static final int s_emoticon_22_10 = 2131233944;

  public static final int s_emoticon_22_11 = 2131233945;

  public static final int s_emoticon_22_12 = 2131233946;

  public static final int s_emoticon_22_13 = 2131233947;

  public static final int s_emoticon_22_14 = 2131233948;

  public static final int s_emoticon_22_15 = 2131233949;

  public static final int s_emoticon_22_16 = 2131233950;

  public static final int s_emoticon_22_17 = 2131233951;

  public static final int s_emoticon_22_18 = 2131233952;

  public static final int s_emoticon_22_19 = 2131233953;

  public static final int s_emoticon_22_20 = 2131233954;

  public static final int s_emoticon_22_21 = 2131233955;

  public static final int s_emoticon_22_22 = 2131233956;

  public static final int s_emoticon_22_23 = 2131233957;

  public static final int s_emoticon_22_24 = 2131233958;

  public static final int s_emoticon_22_25 = 2131233959;

  public static final int s_emoticon_22_26 = 2131233960;

  public static final int s_emoticon_22_27 = 2131233961;

  public static final int s_emoticon_22_28 = 2131233962;

  public static final int s_emoticon_22_29 = 2131233963;

  public static final int s_emoticon_22_30 = 2131233964;

  public static final int s_emoticon_22_31 = 2131233965;

  public static final int s_emoticon_22_32 = 2131233966;

  public static final int s_emoticon_22_33 = 2131233967;

  public static final int s_emoticon_22_34 = 2131233968;

  public static final int s_emoticon_22_35 = 2131233969;

  public static final int s_emoticon_22_36 = 2131233970;

  public static final int s_emoticon_22_37 = 2131233971;

  public static final int s_emoticon_22_38 = 2131233972;

  public static final int s_emoticon_22_39 = 2131233973;

  public static final int s_emoticon_22_40 = 2131233974;

  /**
   * Small group 24 holds 42 items, 2131233975 to 2131234016. Like the full-size series, it follows
   * group 22 directly with no value gap for group 23.
   */
  public static final int s_emoticon_24_01 = 2131233975;

  public static final int s_emoticon_24_02 = 2131233976;

  public static final int s_emoticon_24_03 = 2131233977;

  public static final int s_emoticon_24_04 = 2131233978;

  public static final int s_emoticon_24_05 = 2131233979;

  public static final int s_emoticon_24_06 = 2131233980;

  public static final int s_emoticon_24_07 = 2131233981;

  public static final int s_emoticon_24_08 = 2131233982;

  public static final int s_emoticon_24_09 = 2131233983;

  public static final int s_emoticon_24_10 = 2131233984;

  public static final int s_emoticon_24_11 = 2131233985;

  public static final int s_emoticon_24_12 = 2131233986;

  public static final int s_emoticon_24_13 = 2131233987;

  public static final int s_emoticon_24_14 = 2131233988;

  public static final int s_emoticon_24_15 = 2131233989;

  public static final int s_emoticon_24_16 = 2131233990;

  public static final int s_emoticon_24_17 = 2131233991;

  public static final int s_emoticon_24_18 = 2131233992;

  public static final int s_emoticon_24_19 = 2131233993;

  public static final int s_emoticon_24_20 = 2131233994;

  public static final int s_emoticon_24_21 = 2131233995;

  public static final int s_emoticon_24_22 = 2131233996;

  public static final int s_emoticon_24_23 = 2131233997;

  public static final int s_emoticon_24_24 = 2131233998;

  public static final int s_emoticon_24_25 = 2131233999;

  public static final int s_emoticon_24_26 = 2131234000;

  public static final int s_emoticon_24_27 = 2131234001;

  public static final int s_emoticon_24_28 = 2131234002;

  public static final int s_emoticon_24_29 = 2131234003;

  public static final int s_emoticon_24_30 = 2131234004;

  public static final int s_emoticon_24_31 = 2131234005;

  public static final int s_emoticon_24_32 = 2131234006;

  public static final int s_emoticon_24_33 = 2131234007;

  public static final int s_emoticon_24_34 = 2131234008;

  public static final int s_emoticon_24_35 = 2131234009;

  public static final int s_emoticon_24_36 = 2131234010;

  public static final int s_emoticon_24_37 = 2131234011;

  public static final int s_emoticon_24_38 = 2131234012;

  public static final int s_emoticon_24_39 = 2131234013;

  public static final int s_emoticon_24_40 = 2131234014;

  public static final int s_emoticon_24_41 = 2131234015;

  public static final int s_emoticon_24_42 = 2131234016;

  /**
   * Small group 25 holds 40 items, 2131234017 to 2131234056.
   */
  public static final int s_emoticon_25_01 = 2131234017;

  public static final int s_emoticon_25_02 = 2131234018;

  public static final int s_emoticon_25_03 = 2131234019;

  public static final int s_emoticon_25_04 = 2131234020;

  public static final int s_emoticon_25_05 = 2131234021;

  public static final int s_emoticon_25_06 = 2131234022;

  public static final int s_emoticon_25_07 = 2131234023;

  public static final int s_emoticon_25_08 = 2131234024;

  public static final int s_emoticon_25_09 = 2131234025;

  public static final int s_emoticon_25_10 = 2131234026;

  public static final int s_emoticon_25_11 = 2131234027;

  public static final int s_emoticon_25_12 = 2131234028;

  public static final int s_emoticon_25_13 = 2131234029;

  public static final int s_emoticon_25_14 = 2131234030;

  public static final int s_emoticon_25_15 = 2131234031;

  public static final int s_emoticon_25_16 = 2131234032;

  public static final int s_emoticon_25_17 = 2131234033;

  public static final int s_emoticon_25_18 = 2131234034;

  public static final int s_emoticon_25_19 = 2131234035;

  public static final int s_emoticon_25_20 = 2131234036;

  public static final int s_emoticon_25_21 = 2131234037;

  public static final int s_emoticon_25_22 = 2131234038;

  public static final int s_emoticon_25_23 = 2131234039;

  public static final int s_emoticon_25_24 = 2131234040;

  public static final int s_emoticon_25_25 = 2131234041;

  public static final int s_emoticon_25_26 = 2131234042;

  public static final int s_emoticon_25_27 = 2131234043;

  public static final int s_emoticon_25_28 = 2131234044;

  public static final int s_emoticon_25_29 = 2131234045;

  public static final int s_emoticon_25_30 = 2131234046;

  public static final int s_emoticon_25_31 = 2131234047;

  public static final int s_emoticon_25_32 = 2131234048;

  public static final int s_emoticon_25_33 = 2131234049;

  public static final int s_emoticon_25_34 = 2131234050;

  public static final int s_emoticon_25_35 = 2131234051;

  public static final int s_emoticon_25_36 = 2131234052;

  public static final int s_emoticon_25_37 = 2131234053;

  public static final int s_emoticon_25_38 = 2131234054;

  public static final int s_emoticon_25_39 = 2131234055;

  public static final int s_emoticon_25_40 = 2131234056;

  /**
   * Small group 26 holds 40 items, 2131234057 to 2131234096.
   */
  public static final int s_emoticon_26_01 = 2131234057;

  public static final int s_emoticon_26_02 = 2131234058;

  public static final int s_emoticon_26_03 = 2131234059;

  public static final int s_emoticon_26_04 = 2131234060;

  public static final int s_emoticon_26_05 = 2131234061;

  public static final int s_emoticon_26_06 = 2131234062;

  public static final int s_emoticon_26_07 = 2131234063;

  public static final int s_emoticon_26_08 = 2131234064;

  public static final int s_emoticon_26_09 = 2131234065;

  public static final int s_emoticon_26_10 = 2131234066;

  public static final int s_emoticon_26_11 = 2131234067;

  public static final int s_emoticon_26_12 = 2131234068;

  public static final int s_emoticon_26_13 = 2131234069;

  public static final int s_emoticon_26_14 = 2131234070;

  public static final int s_emoticon_26_15 = 2131234071;

  public static final int s_emoticon_26_16 = 2131234072;

  public static final int s_emoticon_26_17 = 2131234073;

  public static final int s_emoticon_26_18 = 2131234074;

  public static final int s_emoticon_26_19 = 2131234075;

  public static final int s_emoticon_26_20 = 2131234076;

  public static final int s_emoticon_26_21 = 2131234077;

  public static final int s_emoticon_26_22 = 2131234078;

  public static final int s_emoticon_26_23 = 2131234079;

  public static final int s_emoticon_26_24 = 2131234080;

  public static final int s_emoticon_26_25 = 2131234081;

  public static final int s_emoticon_26_26 = 2131234082;

  public static final int s_emoticon_26_27 = 2131234083;

  public static final int s_emoticon_26_28 = 2131234084;

  public static final int s_emoticon_26_29 = 2131234085;

  public static final int s_emoticon_26_30 = 2131234086;

  public static final int s_emoticon_26_31 = 2131234087;

  public static final int s_emoticon_26_32 = 2131234088;

  public static final int s_emoticon_26_33 = 2131234089;

  public static final int s_emoticon_26_34 = 2131234090;

  public static final int s_emoticon_26_35 = 2131234091;

  public static final int s_emoticon_26_36 = 2131234092;

  public static final int s_emoticon_26_37 = 2131234093;

  public static final int s_emoticon_26_38 = 2131234094;

  public static final int s_emoticon_26_39 = 2131234095;

  public static final int s_emoticon_26_40 = 2131234096;

  /**
   * Small group 27 holds 56 items, 2131234097 to 2131234152.
   */
  public static final int s_emoticon_27_01 = 2131234097;

  public static final int s_emoticon_27_02 = 2131234098;

  public static final int s_emoticon_27_03 = 2131234099;

  public static final int s_emoticon_27_04 = 2131234100;

  public static final int s_emoticon_27_05 = 2131234101;

  public static final int s_emoticon_27_06 = 2131234102;

  public static final int s_emoticon_27_07 = 2131234103;

  public static final int s_emoticon_27_08 = 2131234104;

  public static final int s_emoticon_27_09 = 2131234105;

  public static final int s_emoticon_27_10 = 2131234106;

  public static final int s_emoticon_27_11 = 2131234107;

  public static final int s_emoticon_27_12 = 2131234108;

  public static final int s_emoticon_27_13 = 2131234109;

  public static final int s_emoticon_27_14 = 2131234110;

  public static final int s_emoticon_27_15 = 2131234111;

  public static final int s_emoticon_27_16 = 2131234112;

  public static final int s_emoticon_27_17 = 2131234113;

  public static final int s_emoticon_27_18 = 2131234114;

  public static final int s_emoticon_27_19 = 2131234115;

  public static final int s_emoticon_27_20 = 2131234116;

  public static final int s_emoticon_27_21 = 2131234117;

  public static final int s_emoticon_27_22 = 2131234118;

  public static final int s_emoticon_27_23 = 2131234119;

  public static final int s_emoticon_27_24 = 2131234120;

  public static final int s_emoticon_27_25 = 2131234121;

  public static final int s_emoticon_27_26 = 2131234122;

  public static final int s_emoticon_27_27 = 2131234123;

  public static final int s_emoticon_27_28 = 2131234124;

  public static final int s_emoticon_27_29 = 2131234125;

  public static final int s_emoticon_27_30 = 2131234126;

  public static final int s_emoticon_27_31 = 2131234127;

  public static final int s_emoticon_27_32 = 2131234128;

  public static final int s_emoticon_27_33 = 2131234129;

  public static final int s_emoticon_27_34 = 2131234130;

  public static final int s_emoticon_27_35 = 2131234131;

  public static final int s_emoticon_27_36 = 2131234132;

  public static final int s_emoticon_27_37 = 2131234133;

  public static final int s_emoticon_27_38 = 2131234134;

  public static final int s_emoticon_27_39 = 2131234135;

  public static final int s_emoticon_27_40 = 2131234136;

  public static final int s_emoticon_27_41 = 2131234137;

  public static final int s_emoticon_27_42 = 2131234138;

  public static final int s_emoticon_27_43 = 2131234139;

  public static final int s_emoticon_27_44 = 2131234140;

  public static final int s_emoticon_27_45 = 2131234141;

  public static final int s_emoticon_27_46 = 2131234142;

  public static final int s_emoticon_27_47 = 2131234143;

  public static final int s_emoticon_27_48 = 2131234144;

  public static final int s_emoticon_27_49 = 2131234145;

  public static final int s_emoticon_27_50 = 2131234146;

  public static final int s_emoticon_27_51 = 2131234147;

  public static final int s_emoticon_27_52 = 2131234148;

  public static final int s_emoticon_27_53 = 2131234149;

  public static final int s_emoticon_27_54 = 2131234150;

  public static final int s_emoticon_27_55 = 2131234151;

  /**
   * s_emoticon_27_56 at 2131234152 ends the small series after 587 fields. That is 30 fewer than
   * the 617 emoticon_ fields, a difference that is exactly full-size group 28.
   */
  public static final int s_emoticon_27_56 = 2131234152;

  /**
   * search_bg1 resumes at 2131234163, so the ten numbers 2131234153 to 2131234162 are unused here.
   */
  public static final int search_bg1 = 2131234163;

  public static final int selector_rounded_corner_bg_white_four_greyish_brown = 2131234195;

  /**
   * The send text colour selector and the two switch selectors take 2131234198, 2131234200 and
   * 2131234201, with 2131234199 unused.
   */
  public static final int selector_send_text_btn_color = 2131234198;

  public static final int selector_switch_thumb = 2131234200;

  public static final int selector_switch_track = 2131234201;

  /**
   * The three alert time text selectors fill 2131234205 to 2131234207, holiday first and weekend
   * last, by text order.
   */
  public static final int setting_alert_time_holiday_text_selector = 2131234205;

  public static final int setting_alert_time_text_selector = 2131234206;

  public static final int setting_alert_time_weekend_text_selector = 2131234207;

  /**
   * The setting_ listview, next-arrow and text selectors spread over 2131234209 to 2131234216. The
   * title selector and its _v2 form are consecutive at the end.
   */
  public static final int setting_listview_selector = 2131234209;

  public static final int setting_next_arrow_selector = 2131234210;

  public static final int setting_text_content_selector = 2131234213;

  public static final int setting_text_title_selector = 2131234215;

  public static final int setting_text_title_selector_v2 = 2131234216;

  /**
   * shape_custom_toast at 2131234219 and teams_shape_custom_toast at 2131234303 are separate
   * fields with separate values.
   */
  public static final int shape_custom_toast = 2131234219;

  public static final int skin_alertdialog_button_selector = 2131234242;

  public static final int skin_onoff_selector = 2131234260;

  /**
   * skin_popupbtn_bg_ dis, foc, nor and pre take 2131234261 to 2131234264. That is the plain
   * popupbtn_bg_ set plus 793, suffix for suffix.
   */
  public static final int skin_popupbtn_bg_dis = 2131234261;

  public static final int skin_popupbtn_bg_foc = 2131234262;

  public static final int skin_popupbtn_bg_nor = 2131234263;

  public static final int skin_popupbtn_bg_pre = 2131234264;

  public static final int skin_text_selector = 2131234269;

  public static final int teams_shape_custom_toast = 2131234303;

  public static final int test_custom_background = 2131234314;

  public static final int theme_delete_btn_selector = 2131234318;

  /**
   * thum_stroke and thum_stroke01 are consecutive, 2131234319 and 2131234320, following
   * theme_delete_btn_selector at 2131234318.
   */
  public static final int thum_stroke = 2131234319;

  public static final int thum_stroke01 = 2131234320;

  /**
   * The tooltip frame dark and light pair is 2131234329 and 2131234330, dark first by text order.
   */
  public static final int tooltip_frame_dark = 2131234329;

  public static final int tooltip_frame_light = 2131234330;

  public static final int top_border_bg = 2131234333;

  /**
   * topbar_bg and its _profile form are consecutive, 2131234340 and 2131234341.
   */
  public static final int topbar_bg = 2131234340;

  public static final int topbar_bg_profile = 2131234341;

  /**
   * The two trunk_no_ defaults sit at 2131234360 and 2131234361. Their names are kept as they
   * stand.
   */
  public static final int trunk_no_image_default = 2131234360;

  public static final int trunk_no_veido_default = 2131234361;

  /**
   * The twelve tw_fmb_ fields fill 2131234369 to 2131234380 as four trios of base, _disable and
   * _press, for add, callchat, chat and memo.
   */
  public static final int tw_fmb_add_mtrl = 2131234369;

  public static final int tw_fmb_add_mtrl_disable = 2131234370;

  public static final int tw_fmb_add_mtrl_press = 2131234371;

  public static final int tw_fmb_callchat_mtrl = 2131234372;

  public static final int tw_fmb_callchat_mtrl_disable = 2131234373;

  public static final int tw_fmb_callchat_mtrl_press = 2131234374;

  public static final int tw_fmb_chat_mtrl = 2131234375;

  public static final int tw_fmb_chat_mtrl_disable = 2131234376;

  public static final int tw_fmb_chat_mtrl_press = 2131234377;

  public static final int tw_fmb_memo_mtrl = 2131234378;

  public static final int tw_fmb_memo_mtrl_disable = 2131234379;

  public static final int tw_fmb_memo_mtrl_press = 2131234380;

  /**
   * The tw_ic_ fields run from 2131234381 to 2131234387, skipping 2131234385 between the delete
   * and filter entries. Each _pr or _s form sits one above its base.
   */
  public static final int tw_ic_ab_back_mtrl = 2131234381;

  public static final int tw_ic_ab_back_mtrl_pr = 2131234382;

  public static final int tw_ic_clear_search_api_mtrl = 2131234383;

  public static final int tw_ic_delete_api_mtrl_alpha = 2131234384;

  public static final int tw_ic_filter = 2131234386;

  public static final int tw_ic_filter_s = 2131234387;

  /**
   * The light search icon at 2131234392 and the tab indicator at 2131234395 close the tw_ fields,
   * with unused numbers between them.
   */
  public static final int tw_ic_search_api_mtrl_light = 2131234392;

  public static final int tw_tab_indicator_mtrl_alpha = 2131234395;

  /**
   * vchat_ic_profile_default_48 at 2131234405 is a compile-time constant. The
   * ic_profile_default_48 field above is a blank final with the value 2131232885.
   */
  public static final int vchat_ic_profile_default_48 = 2131234405;

  /**
   * video_default holds the highest value in the class, 2131234413. Integer.MAX_VALUE is
   * 2147483647, so int arithmetic that adds less than 16249234 to any of these values cannot
   * overflow.
   */
  public static final int video_default = 2131234413;
}
