/*
 * Holds a chat item and a loading flag as observable live data. Each one can be read as a plain
 * current value or observed as LiveData, and the setters write through to the same holders.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.lansabex.teams.main.models.ChannelChatItem;

public class ChannelChatViewModel extends BaseViewModel {
    public ObservableLiveData<ChannelChatItem> channelChatItem = new ObservableLiveData<>();
    /**
     * Starts as false, so getLoading returns false before any setLoading call.
     */
    public ObservableLiveData<Boolean> loading = new ObservableLiveData<>(false);

    public Boolean getLoading() {
        return loading.getValue();
    }

    public LiveData<Boolean> getLoadingLiveData() {
        return loading;
    }

    public ChannelChatItem getChannelChatItem() {
        return channelChatItem.getValue();
    }

    public LiveData<ChannelChatItem> getChannelChatItemLiveData() {
        return channelChatItem;
    }

    public void setLoading(Boolean isloading) {
        this.loading.setValue(isloading);
    }

    public void setChannelChatItem(ChannelChatItem value) {
        this.channelChatItem.setValue(value);
    }
}
