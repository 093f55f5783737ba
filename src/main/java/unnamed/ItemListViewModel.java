/*
 * Keeps one growing list of contact items and publishes it through an observable live data field
 * after each change. Both adding and replacing mutate that same list instance and then set the
 * same reference again. Observers therefore always receive one shared list object, not a snapshot.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

public class ItemListViewModel extends BaseViewModel {

    public ObservableLiveData<List<ContactItem2>> itemsLiveData = new ObservableLiveData<>();

    public List<ContactItem2> items = new ArrayList<>();


    public void addItems(List<ContactItem2> item) {
        items.addAll(item);
        itemsLiveData.setValue(items);
    }

    public ObservableLiveData<List<ContactItem2>> getItems() {
        return itemsLiveData;
    }

    public void replaceItems(List<ContactItem2> item) {
        items.clear();
        items.addAll(item);
        itemsLiveData.setValue(items);
    }

    @Override
    public void onCleared() {
        LiveData<List<ContactItem2>> liveData = itemsLiveData;
        // The field is dropped only when no observer is left. After that, getItems returns null.
        if (liveData != null && !liveData.hasObservers()) {
            itemsLiveData = null;
        }
        super.onCleared();
    }
}
