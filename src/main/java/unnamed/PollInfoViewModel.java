/*
 * Holds two observable lists of poll child items, the full set and the updated set. The getters
 * expose them as read-only LiveData, and the post methods push a new list into one or the other
 * with postValue, so callers replace the whole list each time.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.lansabex.knox.main.poll.model.PollInfoChildItemV2;

import java.util.List;

public class PollInfoViewModel extends BaseViewModel {

    public final ObservableLiveData<List<PollInfoChildItemV2>> pollItems = new ObservableLiveData<>();
    public final ObservableLiveData<List<PollInfoChildItemV2>> updatedPollItems = new ObservableLiveData<>();

    public LiveData<List<PollInfoChildItemV2>> getUpdatedPollItems() {
        return updatedPollItems;
    }

    public LiveData<List<PollInfoChildItemV2>> getPollItems() {
        return pollItems;
    }

    public void postUpdatedPollItems(List<PollInfoChildItemV2> childItems) {
        updatedPollItems.postValue(childItems);
    }

    public void postPollItems(List<PollInfoChildItemV2> childItems) {
        pollItems.postValue(childItems);
    }

}
