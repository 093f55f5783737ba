/*
 * Keeps the bottom-sheet member list in an observable live-data holder that is created on first
 * read or write, so observers and setters can come in either order.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.List;

public class BottomSheetMembersViewModel extends BaseViewModel {
    public ObservableLiveData<List<BottomSheetMemberItem>> members;

    public LiveData<List<BottomSheetMemberItem>> getMembers() {
        if (members == null) {
            members = new ObservableLiveData<>();
        }
        return members;
    }

    public void setMembers(List<BottomSheetMemberItem> membersItems) {
        if (members == null) {
            members = new ObservableLiveData<>();
        }
        members.setValue(membersItems);
    }
}
