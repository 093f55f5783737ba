/*
 * View side of a member bottom sheet that takes the item list, shows a chosen item, reports
 * whether it is attached, and dismisses itself.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.List;

public interface BottomSheetMemberView {

    void setMembers(List<BottomSheetMemberItem> items);

    void dismiss();

    boolean isAttached();

    void showMemberItem(BottomSheetMemberItem selected);
}
