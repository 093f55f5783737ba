package unnamed;

/**
 * Layout resource ids. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class LayoutIds {

    public static final int contact_toggle_switch = R.layout.contact_toggle_switch;

    public static final int layout_search_box_clearable_edit_text = R.layout.layout_search_box_clearable_edit_text;

    public static final int layout_search_box_clearable_edit_text_v2 = R.layout.layout_search_box_clearable_edit_text_v2;

    public static final int layout_total_search_edit_text = R.layout.layout_total_search_edit_text;

    public static final int progress_view_layout = R.layout.progress_view_layout;

    public static final int sdk_main_video_view = R.layout.sdk_main_video_view;

    public static final int sdk_screen_share_participant_view = R.layout.sdk_screen_share_participant_view;

    public static final int toast_custom_layout = R.layout.toast_custom_layout;

    public static final int toast_fill_custom_layout = R.layout.toast_fill_custom_layout;
}
