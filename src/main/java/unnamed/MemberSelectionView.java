/*
 * Declares what a member selection view must offer: applying and showing selected departments and
 * members, listing members, reporting network errors, finishing with an OK result, and dismissing
 * dialogs and loading.
 */
package unnamed;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

public interface MemberSelectionView {
    void applySelection(List<MemberItem> selectedDepartments, List<MemberItem> selectedMembers, List<Long> allMemberIds, List<String> selectedMemberDepartmentNames);
    void dismissDialog();
    void hideLoading();
    boolean isActive();
    void showNetworkError();
    void finishWithResultOk();
    void showMembers(List<MemberItem> members);
    void showSelectedMembers(List<MemberItem> selectedMembers);
    void updateMemberLists(List<MemberItem> selectedDepartments, List<MemberItem> selectedMembers);
}
