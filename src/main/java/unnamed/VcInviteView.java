/*
 * Callbacks a presenter uses to drive an invite screen: member list, errors, loading state,
 * refresh and whether it is active.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.List;

public interface VcInviteView {
    void showMembers(List<BottomSheetMemberItem> items);
    void showError(String message);
    void showVcError(int code, String message);
    boolean isActive();
    void refreshView();
    void showLoading();
    void hideLoading();
}
