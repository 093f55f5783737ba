/*
 * Declares what a member bottom sheet's host provides: dismissing, reporting attachment, and
 * showing a member list or a message.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.ArrayList;

public interface MemberSheetCallback {
    void dismissSheet();

    boolean isAttached();

    void showMemberList(String str, String str2, ArrayList<BottomSheetMemberItem> arrayList);

    void showMessage(String str);
}
