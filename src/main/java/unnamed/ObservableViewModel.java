/*
 * Holds one live-data stream of SplitMode values, which observers reach through getEventLiveData.
 */
package unnamed;

import com.lansabex.common.main.view.SplitMode;

public class ObservableViewModel extends BaseViewModel {

    public final ObservableLiveData<SplitMode> eventLiveData = new ObservableLiveData<>();

    public ObservableLiveData<SplitMode> getEventLiveData() {
        return eventLiveData;
    }

}
