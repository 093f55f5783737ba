/*
 * Republishes string resource ids from R.string as static int fields with the same names, so code
 * can refer to StringResourceIds2.x in place of R.string.x. Each field is read from R.string when
 * the class initializes, so it holds exactly the same id. The class has only static fields and no
 * methods, and it produces no text itself. Because every initializer names an R.string field,
 * removing or renaming a resource makes this class fail to compile. Adding a resource has no
 * effect here until a matching field is added.
 */
package unnamed;

/**
 * 
 * String resource 관련 ids
 * 
 *
 */
public final class StringResourceIds2 {
	
	/**
	 * Only the id is copied, not the text. A caller still passes this value to Resources.getString
	 * or Context.getString, and the text it gets depends on the device locale and the app's
	 * resource qualifiers.
	 */
	public static final int app_name = R.string.app_name;
	
	/**
	 * Three separate resources that differ only in their suffix. Their ids come from the resource
	 * compiler and nothing here makes them consecutive, so callers choose among them by field, not
	 * by adding to the first id.
	 */
	public static final int chat_view_system_invite_1 = R.string.chat_view_system_invite_1;
	public static final int chat_view_system_invite_2 = R.string.chat_view_system_invite_2;
	public static final int chat_view_system_invite_3 = R.string.chat_view_system_invite_3;
	
	/**
	 * Field names follow the resource names exactly, so renaming a string in the resource files
	 * means renaming the field here as well, or this class stops compiling.
	 */
	public static final int search_menu_title = R.string.search_menu_title;
	public static final int search_progress_text = R.string.search_progress_text;
	
	/**
	 * Each status string is a separate resource with its own id; any choice among them is made by
	 * the caller, since this class only maps names to ids.
	 */
	public static final int chat_status_message_secure_normal = R.string.chat_status_message_secure_normal;
	public static final int chat_status_message_secure_invited = R.string.chat_status_message_secure_invited;
	public static final int chat_status_message_secure_destructed = R.string.chat_status_message_secure_destructed;
	public static final int chat_status_message_expelled = R.string.chat_status_message_expelled;
	public static final int chat_status_message_invalid = R.string.chat_status_message_invalid;
	public static final int chat_preview_secret_message = R.string.chat_preview_secret_message;
	public static final int chat_send_btn = R.string.chat_send_btn;
	
	/**
	 * The initializer refers to the resource by its exact name, spelling included, so the field
	 * keeps that same spelling; changing the spelling on one side alone breaks the build.
	 */
	public static final int toast_error_failt_to_load = R.string.toast_error_failt_to_load; 
	public static final int toast_cannot_play_audio = R.string.toast_cannot_play_audio;
	/**
	 * Java names are case-sensitive, so the capital L is part of both the field and the resource
	 * name; a lowercase toast_text_max_length would be a different field that is not declared.
	 */
	public static final int toast_text_max_Length = R.string.toast_text_max_Length;
	public static final int toast_text_max_byte = R.string.toast_text_max_byte;
	
	public static final int gcm_fallback_notification_channel_label = R.string.gcm_fallback_notification_channel_label;
	public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
	
	/**
	 * The gcm_ and fcm_ fallback labels are two distinct resources with distinct ids; keeping one
	 * does not supply the other.
	 */
	public static final int fcm_fallback_notification_channel_label = R.string.fcm_fallback_notification_channel_label;
	
	/**
	 * This class keeps no list or order of these entries, so code that walks such a set must name
	 * each field itself and find every one present in R.string.
	 */
	public static final int chn = R.string.chn;
	public static final int eng = R.string.eng;
	public static final int ger = R.string.ger;
	public static final int ita = R.string.ita;
	public static final int enable_file_view_message = R.string.enable_file_view_message;
	public static final int security_message = R.string.security_message;
	public static final int no_contacts = R.string.no_contacts;
	public static final int show_table = R.string.show_table;
	public static final int view_table = R.string.view_table;
	public static final int voice_chat = R.string.voice_chat;
	
	public static final int excel_document_content = R.string.excel_document_content;
	public static final int excel_document_content_view = R.string.excel_document_content_view;
	public static final int ams_select_all = R.string.ams_select_all;
	public static final int ams_msg_already_saved = R.string.ams_msg_already_saved;
	
	public static final int record_voice_alert_message  = R.string.record_voice_alert_message;
	
	/**
	 * file_viewer_error_title is its own id, separate from the three file_viewer message ids above
	 * it, so each is looked up on its own.
	 */
	public static final int file_viewer_cannot_run = R.string.file_viewer_cannot_run;
	public static final int file_viewer_not_support = R.string.file_viewer_not_support;
	public static final int file_viewer_converting = R.string.file_viewer_converting;
	public static final int file_viewer_error_title = R.string.file_viewer_error_title;
	
	public static final int wait_sending = R.string.wait_sending;
	
	public static final int toast_save_media = R.string.toast_save_media;
	public static final int download = R.string.download;
	/**
	 * media_voice_record here and media_voice further down are separate resources; neither id
	 * stands for the other.
	 */
	public static final int media_voice_record = R.string.media_voice_record;
	
	/**
	 * The play and record strings differ only in one word of their names, yet each is a distinct
	 * resource that callers pick by field.
	 */
	public static final int audio_unable_to_play_during_call = R.string.audio_unable_to_play_during_call;
	public static final int audio_unable_to_record_during_call = R.string.audio_unable_to_record_during_call;
	
	public static final int setting_push_to_talk = R.string.setting_push_to_talk;
	
	public static final int menu_multimedia_take_type = R.string.menu_multimedia_take_type;
	
	public static final int menu_multimedia_capture_picture = R.string.menu_multimedia_capture_picture;
	public static final int menu_multimedia_picture = R.string.menu_multimedia_picture;
	public static final int menu_multimedia_video = R.string.menu_multimedia_video;
	public static final int menu_multimedia_geo_tag = R.string.menu_multimedia_geo_tag;
	public static final int menu_multimedia_record_video = R.string.menu_multimedia_record_video;
	public static final int menu_multimedia_files = R.string.menu_multimedia_files;
	
	public static final int chatbot_common_type = R.string.chatbot_common_type; 
	public static final int chatbot_message_not_supported = R.string.chatbot_message_not_supported; 
	public static final int chatbot_message_format_exception = R.string.chatbot_message_format_exception; 
	public static final int chatbot_html_cm001_empty_info = R.string.chatbot_html_cm001_empty_info;
	
	public static final int st_delete_message_from_me = R.string.st_delete_message_from_me;
	public static final int st_it_is_deleted_message_from_me = R.string.st_it_is_deleted_message_from_me;
	
	public static final int external_member_user = R.string.external_member_user;
	
	/**translation**/
	public static final int kor = R.string.kor;
	/**
	 * Continues the chn, eng, ger and ita entries further up. The set is split over two places in
	 * the class, so a caller that needs all of them must gather both groups.
	 */
	public static final int rus = R.string.rus;
	public static final int esp = R.string.esp;
	public static final int jap = R.string.jap;
	public static final int fre = R.string.fre;
	public static final int por = R.string.por;
	public static final int vnm = R.string.vnm;
	
	public static final int pop_up_attention = R.string.pop_up_attention;
	
	/**out 상태 **/
	public static final int presence_status_available_out = R.string.presence_status_available_out;
	/**
	 * Each _out field has a plain counterpart in the next group, such as presence_status_away_out
	 * and presence_status_away. They are distinct resources with distinct ids, and which of the
	 * pair is shown is decided outside this class.
	 */
	public static final int presence_status_away_out = R.string.presence_status_away_out;
	public static final int presence_status_do_not_disturb_out = R.string.presence_status_do_not_disturb_out;
	public static final int presence_status_in_a_meeting_out = R.string.presence_status_in_a_meeting_out;
	
	/**
	 * The plain set has three names with no _out partner: presence_status_leave,
	 * presence_status_mobile and presence_status_offline.
	 */
	public static final int presence_status_available = R.string.presence_status_available;
	public static final int presence_status_away = R.string.presence_status_away;
	public static final int presence_status_do_not_disturb = R.string.presence_status_do_not_disturb;
	public static final int presence_status_in_a_meeting = R.string.presence_status_in_a_meeting;
	public static final int presence_status_leave = R.string.presence_status_leave;
	public static final int presence_status_mobile = R.string.presence_status_mobile;
	public static final int presence_status_offline = R.string.presence_status_offline;
	
	/**안드로이드 미디어 대응**/
	public static final int media_photo = R.string.media_photo;
	/**
	 * media_photo and media_image_text, and likewise media_video and media_video_text, are
	 * separate pairs of resources that share no id, so code must pick the member of each pair it
	 * needs.
	 */
	public static final int media_video = R.string.media_video;
	public static final int media_file = R.string.media_file;
	public static final int media_voice = R.string.media_voice;
	public static final int media_image_text = R.string.media_image_text;
	public static final int media_video_text = R.string.media_video_text;
	public static final int media_emoticon = R.string.media_emoticon;
	public static final int media_table = R.string.media_table;
	public static final int media_contact = R.string.media_contact;
	public static final int media_uploading = R.string.media_uploading;
	public static final int media_audio = R.string.media_audio;
	
	/***reserve_message**/
	public static final int reserve_message = R.string.reserve_message;

	/**
	 * These two failure strings sit together but are unrelated ids; swapping one for the other
	 * changes only which resource is looked up.
	 */
	public static final int some_thing_went_wrong = R.string.some_thing_went_wrong;
	public static final int popup_not_enough_memory = R.string.popup_not_enough_memory;

	public static final int common_network_connection_unstable_check_connection = R.string.common_network_connection_unstable_check_connection;
	
	public static final int toast_supported_format = R.string.toast_supported_format;
	
	// Application download
	public static final int application_download_toast = R.string.application_download_toast;
	/**
	 * The toast and the notification strings are two resources, so they can carry different text
	 * while sharing one name prefix.
	 */
	public static final int application_download_notification = R.string.application_download_notification;
	
	/**
	 * message_is_recalled here and this_message_was_recalled further down are two distinct
	 * resources; a change to one leaves the other as it was.
	 */
	public static final int message_is_recalled = R.string.message_is_recalled;
	
	public static final int file_is_deleted = R.string.file_is_deleted;
	
	public static final int file_extension_not_found = R.string.file_extension_not_found;
	
	/**
	 * download_complete_path and download_failed are separate ids, so success and failure each
	 * need their own lookup.
	 */
	public static final int download_complete_path = R.string.download_complete_path;
	
	public static final int download_failed = R.string.download_failed;

	public static final int this_message_was_recalled = R.string.this_message_was_recalled;

	/**
	 * 유효 기간 후 삭제된 메시지입니다
	 */
	public static final int message_deleted_by_duration_policy = R.string.message_deleted_by_duration_policy;
	
	public static final int dv20_valid_activity_not_found = R.string.dv20_valid_activity_not_found;
	
	/**
	 * 	메시지 수정됨 다국어 처리
	 */
	public static final int edited = R.string.edited;
	
    /**
     * message_is_multi_parent_file and message_is_multi_parent_image are separate ids; callers
     * choose between the file case and the image case by choosing the field.
     */
    public static final int message_is_multi_parent_file = R.string.message_is_multi_parent_file;
    
    public static final int message_is_multi_parent_image = R.string.message_is_multi_parent_image;

	/**
	 * EDM 에러코드 - Toast 메시지
	 */
	public static final int edm_error_msg_60123 = R.string.edm_error_msg_60123;
	/**
	 * The digits are part of each resource name, so a new entry in this set needs both a new
	 * string resource and a new field; nothing here derives an id from a number.
	 */
	public static final int edm_error_msg_60301 = R.string.edm_error_msg_60301;

	/**
	 * Together with external_member_user above, these three make four separate member ids. This
	 * class does not order or group them beyond their place in the file.
	 */
	public static final int regular_member_user = R.string.regular_member_user;

	public static final int non_regular_member_user = R.string.non_regular_member_user;

	public static final int non_member_user = R.string.non_member_user;

	/**
	 * Local media storage not found
	 */
	public static final int sdcard_not_found = R.string.sdcard_not_found;

	/**
	 * Public room removed
	 */
	public static final int channel_deleted_message_popup_title = R.string.channel_deleted_message_popup_title;
	/**
	 * The popup title and content are separate resources, so each is looked up with its own id.
	 */
	public static final int channel_deleted_message_popup_content = R.string.channel_deleted_message_popup_content;
	
	/** message delete popup*/
	public static final int channel_message_delete_popup_title_message_delete_1 = R.string.channel_message_delete_popup_title_message_delete_1; 
	/**
	 * Three ids share the channel_message_delete_popup prefix: one title and two content strings
	 * with the suffixes _1 and _2, which the caller chooses among.
	 */
	public static final int channel_message_delete_popup_content_message_delete_1 = R.string.channel_message_delete_popup_content_message_delete_1; 
	public static final int channel_message_delete_popup_content_message_delete_2 = R.string.channel_message_delete_popup_content_message_delete_2; 

	public static final int noti_pad_created = R.string.noti_pad_created;

	/** Emoticon **/
	public static final int emoticon_recently_used_empty_title = R.string.emoticon_recently_used_empty_title;
	/**
	 * The freeload_emoticon_name entries are fixed at nine fields here, so another name needs both
	 * a new resource and a new field; emoticon_recently_used_empty_title stands apart from them as
	 * its own id.
	 */
	public static final int freeload_emoticon_name_anicon = R.string.freeload_emoticon_name_anicon;
	public static final int freeload_emoticon_name_normal = R.string.freeload_emoticon_name_normal;
	public static final int freeload_emoticon_name_animal = R.string.freeload_emoticon_name_animal;
	public static final int freeload_emoticon_name_chatty = R.string.freeload_emoticon_name_chatty;
	public static final int freeload_emoticon_name_seungtae = R.string.freeload_emoticon_name_seungtae;
	public static final int freeload_emoticon_name_kids = R.string.freeload_emoticon_name_kids;
	public static final int freeload_emoticon_name_office_set = R.string.freeload_emoticon_name_office_set;
	public static final int freeload_emoticon_name_thing = R.string.freeload_emoticon_name_thing;
	public static final int freeload_emoticon_name_animal_set = R.string.freeload_emoticon_name_animal_set;
	
	/** MEETING 예약 **/
	public static final int st_vchat_reserve_start = R.string.st_vchat_reserve_start;
	/**
	 * The st_ prefix is kept from the resource names; these seven strings under the meeting
	 * heading are independent ids, and st_vchat_will_cancel below is an eighth.
	 */
	public static final int st_scheduled_meeting_cancel = R.string.st_scheduled_meeting_cancel;
	public static final int st_scheduled_meeting_modify = R.string.st_scheduled_meeting_modify;
	public static final int st_scheduled_meeting_reminder = R.string.st_scheduled_meeting_reminder;
	public static final int st_not_receive_notification_for_an_hour = R.string.st_not_receive_notification_for_an_hour;
	public static final int st_not_receive_notification_until_7_am = R.string.st_not_receive_notification_until_7_am;
	public static final int st_schedule_meeting = R.string.st_schedule_meeting;

	/***** MEETING *****/
	public static final int st_vchat_will_cancel = R.string.st_vchat_will_cancel;

	/* Noti start */
	public static final int noti_chatroom_vchat_start = R.string.noti_chatroom_vchat_start;

	/* Noti cancel*/
	public static final int noti_chatroom_vchat_cancel = R.string.noti_chatroom_vchat_cancel;
	/**
	 * noti_chatroom_vchat_cancel_autoreject is its own resource next to
	 * noti_chatroom_vchat_cancel; the two do not share an id.
	 */
	public static final int noti_chatroom_vchat_cancel_autoreject = R.string.noti_chatroom_vchat_cancel_autoreject;

	/* Noti change */
	public static final int noti_chatroom_vchat_change = R.string.noti_chatroom_vchat_change;

	/* Noti vchat reject msg */
	public static final int vchat_reject_msg_from_user = R.string.vchat_reject_msg_from_user;

	/**
	 * noti_chatroom_vchat_end is a fourth separate id beside the start, cancel and change entries
	 * above.
	 */
	public static final int noti_chatroom_vchat_end = R.string.noti_chatroom_vchat_end;

    public static final int chat_translate = R.string.chat_translate;

	/**
	 * This group runs in alphabetical order of name, from buddy_profile_saveprofile_toast_failed
	 * to secure_chat_attach_info. Keeping that order makes duplicates easy to spot; a duplicate
	 * field name would not compile.
	 */
	public static final int buddy_profile_saveprofile_toast_failed = R.string.buddy_profile_saveprofile_toast_failed;
	public static final int camera = R.string.camera;
	public static final int contact_sync_data = R.string.contact_sync_data;
	public static final int delete_msg = R.string.delete_msg;
	public static final int dialog_cancel = R.string.dialog_cancel;
	public static final int dialog_ok = R.string.dialog_ok;
	public static final int dialog_select_audioconference = R.string.dialog_select_audioconference;
	public static final int dialog_select_webconference = R.string.dialog_select_webconference;
	public static final int forward = R.string.forward;
	public static final int join_country_search_hint = R.string.join_country_search_hint;
	public static final int multi_message_for_my_feed = R.string.multi_message_for_my_feed;
	public static final int notification_channel_description = R.string.notification_channel_description;
	public static final int notification_channel_sync = R.string.notification_channel_sync;
	public static final int permission_storage_denied = R.string.permission_storage_denied;
	public static final int progress_please_wait = R.string.progress_please_wait;
	public static final int secure_chat_attach_info = R.string.secure_chat_attach_info;

	/** Poll **/
	public static final int poll_detail_option_finish = R.string.poll_detail_option_finish;
	/**
	 * The five poll fields are also in alphabetical order. poll_title and poll_title_count are
	 * separate resources, each with its own id.
	 */
	public static final int poll_detail_option_remove = R.string.poll_detail_option_remove;
	public static final int poll_messagebox_title = R.string.poll_messagebox_title;
	public static final int poll_title = R.string.poll_title;
	public static final int poll_title_count = R.string.poll_title_count;

	/** Library **/
	public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
	/**
	 * Entries in the Library group, through the end of the class, compile only while some resource
	 * in the build declares each name. Dropping or changing the library that supplies one of them
	 * breaks this class.
	 */
	public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
	public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
	public static final int abc_action_mode_done = R.string.abc_action_mode_done;
	public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
	public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
	public static final int abc_capital_off = R.string.abc_capital_off;
	public static final int abc_capital_on = R.string.abc_capital_on;
	public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
	public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
	public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
	public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
	public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
	public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
	public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
	public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
	public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
	public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
	public static final int abc_search_hint = R.string.abc_search_hint;
	public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
	public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
	public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
	public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
	public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
	public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
	public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
	public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
	/**
	 * androidx_startup and the behavior entries after it are copied the same way as display
	 * strings; this class makes no distinction by what a string holds.
	 */
	public static final int androidx_startup = R.string.androidx_startup;
	public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
	public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
	public static final int bottomsheet_action_expand_halfway = R.string.bottomsheet_action_expand_halfway;
	public static final int character_counter_content_description = R.string.character_counter_content_description;
	public static final int character_counter_overflowed_content_description = R.string.character_counter_overflowed_content_description;
	public static final int character_counter_pattern = R.string.character_counter_pattern;
	public static final int chip_text = R.string.chip_text;
	public static final int clear_query_button = R.string.clear_query_button;
	public static final int clear_text_end_icon_content_description = R.string.clear_text_end_icon_content_description;
	/**
	 * The fifteen common_google_play_services fields share one prefix but are each a distinct id,
	 * so every one must still exist in R.string for this class to compile.
	 */
	public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
	public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
	public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
	public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
	public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
	public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
	public static final int common_google_play_services_notification_channel_name = R.string.common_google_play_services_notification_channel_name;
	public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
	public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
	public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
	public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
	public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
	public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
	public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
	public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
	public static final int common_open_on_phone = R.string.common_open_on_phone;
	public static final int common_signin_button_text = R.string.common_signin_button_text;
	public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
	public static final int error_icon_content_description = R.string.error_icon_content_description;
	public static final int exposed_dropdown_menu_content_description = R.string.exposed_dropdown_menu_content_description;
	public static final int fab_transformation_scrim_behavior = R.string.fab_transformation_scrim_behavior;
	public static final int fab_transformation_sheet_behavior = R.string.fab_transformation_sheet_behavior;
	public static final int hide_bottom_view_on_scroll_behavior = R.string.hide_bottom_view_on_scroll_behavior;
	public static final int icon_content_description = R.string.icon_content_description;
	public static final int item_view_role_description = R.string.item_view_role_description;
	public static final int material_clock_display_divider = R.string.material_clock_display_divider;
	public static final int material_clock_toggle_content_description = R.string.material_clock_toggle_content_description;
	public static final int material_hour_selection = R.string.material_hour_selection;
	public static final int material_hour_suffix = R.string.material_hour_suffix;
	public static final int material_minute_selection = R.string.material_minute_selection;
	public static final int material_minute_suffix = R.string.material_minute_suffix;
	/**
	 * The five material_motion_easing fields are plain int copies like every other entry; whatever
	 * the string holds is read by the caller after lookup.
	 */
	public static final int material_motion_easing_accelerated = R.string.material_motion_easing_accelerated;
	public static final int material_motion_easing_decelerated = R.string.material_motion_easing_decelerated;
	public static final int material_motion_easing_emphasized = R.string.material_motion_easing_emphasized;
	public static final int material_motion_easing_linear = R.string.material_motion_easing_linear;
	public static final int material_motion_easing_standard = R.string.material_motion_easing_standard;
	public static final int material_slider_range_end = R.string.material_slider_range_end;
	public static final int material_slider_range_start = R.string.material_slider_range_start;
	/**
	 * material_timepicker_am and material_timepicker_pm are separate ids, so each half of the day
	 * is looked up on its own.
	 */
	public static final int material_timepicker_am = R.string.material_timepicker_am;
	public static final int material_timepicker_clock_mode_description = R.string.material_timepicker_clock_mode_description;
	public static final int material_timepicker_hour = R.string.material_timepicker_hour;
	public static final int material_timepicker_minute = R.string.material_timepicker_minute;
	public static final int material_timepicker_pm = R.string.material_timepicker_pm;
	public static final int material_timepicker_select_time = R.string.material_timepicker_select_time;
	public static final int material_timepicker_text_input_mode_description = R.string.material_timepicker_text_input_mode_description;
	public static final int mtrl_badge_numberless_content_description = R.string.mtrl_badge_numberless_content_description;
	public static final int mtrl_chip_close_icon_content_description = R.string.mtrl_chip_close_icon_content_description;
	public static final int mtrl_exceed_max_badge_number_content_description = R.string.mtrl_exceed_max_badge_number_content_description;
	public static final int mtrl_exceed_max_badge_number_suffix = R.string.mtrl_exceed_max_badge_number_suffix;
	/**
	 * From here through mtrl_picker_toggle_to_year_selection, 31 fields carry the mtrl_picker
	 * prefix, kept in name order like the rest of the group.
	 */
	public static final int mtrl_picker_a11y_next_month = R.string.mtrl_picker_a11y_next_month;
	public static final int mtrl_picker_a11y_prev_month = R.string.mtrl_picker_a11y_prev_month;
	public static final int mtrl_picker_announce_current_selection = R.string.mtrl_picker_announce_current_selection;
	public static final int mtrl_picker_cancel = R.string.mtrl_picker_cancel;
	public static final int mtrl_picker_confirm = R.string.mtrl_picker_confirm;
	public static final int mtrl_picker_date_header_selected = R.string.mtrl_picker_date_header_selected;
	public static final int mtrl_picker_date_header_title = R.string.mtrl_picker_date_header_title;
	public static final int mtrl_picker_date_header_unselected = R.string.mtrl_picker_date_header_unselected;
	public static final int mtrl_picker_day_of_week_column_header = R.string.mtrl_picker_day_of_week_column_header;
	public static final int mtrl_picker_invalid_format = R.string.mtrl_picker_invalid_format;
	public static final int mtrl_picker_invalid_format_example = R.string.mtrl_picker_invalid_format_example;
	public static final int mtrl_picker_invalid_format_use = R.string.mtrl_picker_invalid_format_use;
	public static final int mtrl_picker_invalid_range = R.string.mtrl_picker_invalid_range;
	public static final int mtrl_picker_navigate_to_year_description = R.string.mtrl_picker_navigate_to_year_description;
	public static final int mtrl_picker_out_of_range = R.string.mtrl_picker_out_of_range;
	public static final int mtrl_picker_range_header_only_end_selected = R.string.mtrl_picker_range_header_only_end_selected;
	public static final int mtrl_picker_range_header_only_start_selected = R.string.mtrl_picker_range_header_only_start_selected;
	public static final int mtrl_picker_range_header_selected = R.string.mtrl_picker_range_header_selected;
	public static final int mtrl_picker_range_header_title = R.string.mtrl_picker_range_header_title;
	public static final int mtrl_picker_range_header_unselected = R.string.mtrl_picker_range_header_unselected;
	public static final int mtrl_picker_save = R.string.mtrl_picker_save;
	public static final int mtrl_picker_text_input_date_hint = R.string.mtrl_picker_text_input_date_hint;
	public static final int mtrl_picker_text_input_date_range_end_hint = R.string.mtrl_picker_text_input_date_range_end_hint;
	public static final int mtrl_picker_text_input_date_range_start_hint = R.string.mtrl_picker_text_input_date_range_start_hint;
	public static final int mtrl_picker_text_input_day_abbr = R.string.mtrl_picker_text_input_day_abbr;
	public static final int mtrl_picker_text_input_month_abbr = R.string.mtrl_picker_text_input_month_abbr;
	public static final int mtrl_picker_text_input_year_abbr = R.string.mtrl_picker_text_input_year_abbr;
	public static final int mtrl_picker_toggle_to_calendar_input_mode = R.string.mtrl_picker_toggle_to_calendar_input_mode;
	public static final int mtrl_picker_toggle_to_day_selection = R.string.mtrl_picker_toggle_to_day_selection;
	public static final int mtrl_picker_toggle_to_text_input_mode = R.string.mtrl_picker_toggle_to_text_input_mode;
	public static final int mtrl_picker_toggle_to_year_selection = R.string.mtrl_picker_toggle_to_year_selection;
	public static final int password_toggle_content_description = R.string.password_toggle_content_description;
	/**
	 * The four path_password fields close the class and are copied like the rest. A new library
	 * entry goes in name order before the closing brace to keep the group sorted.
	 */
	public static final int path_password_eye = R.string.path_password_eye;
	public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
	public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
	public static final int path_password_strike_through = R.string.path_password_strike_through;

}
