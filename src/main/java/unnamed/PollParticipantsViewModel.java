package unnamed;

import java.util.List;

/**
 * The people who answered a poll, kept for the participants screen across configuration changes.
 */
public class PollParticipantsViewModel extends BaseViewModel {

    public final ObservableLiveData<List<ContactItem>> participants = new ObservableLiveData<>();

    public ObservableLiveData<List<ContactItem>> getParticipants() {
        return participants;
    }

    /**
     * May be called from any thread; observers see the list on the main thread.
     */
    public void setParticipants(List<ContactItem> list) {
        participants.postValue(list);
    }
}
