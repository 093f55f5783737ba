package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The search word of the saved messages screen, shared (activity scope) between its search bar
 * and the saved-message tabs that filter by it.
 */
public class SavedMessagesViewModel extends ViewModel {

    private final MutableLiveData<String> searchText = new MutableLiveData<>("");
    private String query = "";

    public void updateQuery(String query) {
        this.query = query;
    }

    public void search(String query) {
        searchText.setValue(query);
    }

    public LiveData<String> getSearchText() {
        return searchText;
    }

    /**
     * The screen that owns the search bar went away: the next one starts without a search word.
     */
    @Override
    public void onCleared() {
        query = "";
        searchText.setValue("");
    }
}
