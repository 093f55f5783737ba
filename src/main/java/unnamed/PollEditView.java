/*
 * Callbacks for a poll editing screen: showing and updating PollInfoChildItemV2 lists, toggling
 * voting and editability, and signalling edit completion, vote submission and refresh.
 */
package unnamed;

import com.lansabex.knox.main.poll.model.PollInfoChildItemV2;

import java.util.ArrayList;

public interface PollEditView {
    void onEditDone();

    void setVoteEnabled(boolean voteEnabled);

    boolean isAttached();

    void onVoteSubmitted();

    void refreshPoll();

    void showChildItems(ArrayList<PollInfoChildItemV2> pollInfoChildItems);

    void updateChildItems(ArrayList<PollInfoChildItemV2> updatePollContentItems);

    void setEditable(boolean editable);
}
