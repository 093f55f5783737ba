/*
 * Holds the announcement DeptItem list and publishes it through an ObservableLiveData, which is
 * dropped on clearing once nothing observes it.
 */
package unnamed;

import java.util.ArrayList;

public class ChatAnnouncementViewModel extends BaseViewModel {
    public ArrayList<DeptItem> items;
    public ObservableLiveData<ArrayList<DeptItem>> liveItems;

    public ChatAnnouncementViewModel() {
        this.items = new ArrayList<>();
        this.liveItems = new ObservableLiveData<>();
    }

    public ObservableLiveData<ArrayList<DeptItem>> getLiveItems() {
        return this.liveItems;
    }

    /**
     * Copies into the existing list and publishes that same instance, so observers always receive
     * one ArrayList object whose contents change between updates.
     */
    public void setItems(ArrayList<DeptItem> items) {
        this.items.clear();
        this.items.addAll(items);

        this.liveItems.setValue(this.items);
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // After clearing, getLiveItems returns null if no observers were attached.
        if (this.liveItems != null) {
            if (!this.liveItems.hasObservers()) {
                this.liveItems = null;
            }
        }
    }
}
