/*
 * Holds the current chat member list in an observable live value for the UI, replaced as a whole
 * through setMembers.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;

import java.util.List;

public class ChatMemberViewModel extends BaseViewModel {

    public ObservableLiveData<List<ChatMemberItem>> members = new ObservableLiveData<>();

    public ObservableLiveData<List<ChatMemberItem>> getMembers() {
        return members;
    }

    public void setMembers(List<ChatMemberItem> members) {
        this.members.setValue(members);
    }

    @Override
    public void onCleared() {
        // Drops the holder only when nothing still observes it, so getMembers returns null
        // afterwards.
        if (members != null && !members.hasObservers()) {
            members = null;
        }

        super.onCleared();
    }
}
