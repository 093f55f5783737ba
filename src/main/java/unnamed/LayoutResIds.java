/*
 * Holds five layout resource ids as integer constants, for code that refers to these layouts by
 * number.
 */
package unnamed;

public final class LayoutResIds
{
	
	public static final int dvp1_attach_view_menu = 2131558404;
	public static final int dvp1_dialog_frame_list = 2131558539;
	public static final int dvp1_dialog_frame_password = 2131558541;
	public static final int dvp1_dialog_frame_select_page = 2131558542;
	public static final int dvp1_embedded_row_sublist = 2131558547;

}
