/*
 * Reports selected member ids with button labels, a title and a limit count, or a plain dismissal
 * or confirmation.
 */
package unnamed;

import java.util.List;

public interface MemberSelectionCallback {
    void onMembersSelected(String leftBtnName, List<Long> selectedMembers, String rightBtnName, String contactMemberName, int contactListType, int limitCount, String roomTitle);

    void onDismissed();

    void onConfirmed();
}
