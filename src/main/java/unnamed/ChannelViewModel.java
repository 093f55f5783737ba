/*
 * Holds the current channel entity, its info model and its chat item as three observable values
 * for a screen to watch. The constructor gives each one a non-null placeholder, so an observer
 * that reads before any setter runs gets an object, not null. The setters replace these values,
 * and updateChatItem also tells the caller whether the new item counts as an updated message.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;

public class ChannelViewModel extends BaseViewModel {
    public final ObservableLiveData<ChannelEntity> channelEntity = new ObservableLiveData<>();
    public final ObservableLiveData<ChannelInfoModel> channelInfo = new ObservableLiveData<>();
    public final ObservableLiveData<ChannelChatItem> chatItem = new ObservableLiveData<>();

    public ChannelViewModel() {
        // The placeholder entity uses client id -1 until a real channel is set.
        channelEntity.setValue(ChannelEntity.createWithClientId(-1L));
        channelInfo.setValue(new ChannelInfoModel());
        chatItem.setValue(new ChannelChatItem());
    }

    public ObservableLiveData<ChannelEntity> getChannelEntity() {
        return channelEntity;
    }

    public ObservableLiveData<ChannelInfoModel> getChannelInfo() {
        return channelInfo;
    }

    public ObservableLiveData<ChannelChatItem> getChatItem() {
        return chatItem;
    }

    public void setChannelEntity(ChannelEntity channelEntity) {
        this.channelEntity.setValue(channelEntity);
    }

    public void setChannelInfo(ChannelInfoModel channelInfo) {
        this.channelInfo.setValue(channelInfo);
    }

    /**
     * The item is published before its flag is read, so observers receive it even when false is
     * returned. A null argument is published first and then throws NullPointerException on the
     * flag read.
     */
    public boolean updateChatItem(ChannelChatItem chatItem) {
        this.chatItem.setValue(chatItem);
        return chatItem.isUpdatedMessage();
    }
}
