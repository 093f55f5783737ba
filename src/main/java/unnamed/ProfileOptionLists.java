/*
 * Fixed choices for a profile: ten background colours and fifteen category icons. An option is
 * identified by its array index, so inserting or reordering entries shifts every index after that
 * point.
 */
package unnamed;

import com.lansabex.common.widget.profile.CustomIcon;
import com.lansabex.common.widget.profile.WorkspaceColor;

public class ProfileOptionLists {

	public static final WorkspaceColor[] backgrounds = new WorkspaceColor[] {
			WorkspaceColor.BG_0,
			WorkspaceColor.BG_1,
			WorkspaceColor.BG_2,
			WorkspaceColor.BG_3,
			WorkspaceColor.BG_4,
			WorkspaceColor.BG_5,
			WorkspaceColor.BG_6,
			WorkspaceColor.BG_7,
			WorkspaceColor.BG_8,
			WorkspaceColor.BG_9,
	};

	/**
	 * Valid indices here run from 0 to 14.
	 */
	public static final CustomIcon[] categories = new CustomIcon[] {
			CustomIcon.GROUP,
			CustomIcon.SIREN,
			CustomIcon.LIGHTING,
			CustomIcon.VIP,
			CustomIcon.NEWS,
			CustomIcon.CONFERENCE,
			CustomIcon.GLOBAL,
			CustomIcon.TRIP,
			CustomIcon.HOUSE,
			CustomIcon.BUILDING,
			CustomIcon.IDEA,
			CustomIcon.MEAL,
			CustomIcon.COFFEE,
			CustomIcon.CAMPING,
			CustomIcon.BEACH,
	};
}
