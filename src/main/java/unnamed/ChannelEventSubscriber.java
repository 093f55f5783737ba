/*
 * Relays channel events to a ChatMessagePresenter for the one channel described by channelInfo.
 * Owner changes, whether by delegation or by a member update, are written into channelInfo, and
 * then the owner and creator IDs are both posted for display names. Title and name change events
 * carry a batch of channels, and only the entry whose server channel ID matches channelInfo is
 * forwarded.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.Iterator;

public class ChannelEventSubscriber {
    public ChannelInfoModel channelInfo;
    public ChatMessagePresenter callback;

    public ChannelEventSubscriber(ChannelInfoModel info, ChatMessagePresenter callback) {
        this.channelInfo = info;
        this.callback = callback;
    }

    @MethodMarker
    public void onChannelOwnerIDChanged(MessageEvents.AuthorityDelegatedEvent event) {
        // The owner ID is read back from channelInfo after being set, so the presenter gets the
        // stored value alongside the creator.
        channelInfo.setChannelOwnerId(event.getUserId());
        callback.postDisplayNames(channelInfo.getChannelOwnerId(), channelInfo.getChannelCreateBy());
    }

    @MethodMarker
    public void channelMemberChanged(MessageEvents.ChannelMemberEvent event) {
        // Other member event types are ignored; for an owner change the first member in the event
        // is taken as the new owner, so its list must hold at least one entry.
        if (event.getType() == MessageEvents.ChannelMemberEvent.ChannelMemberEventType.UPDATE_DB_OWNER_CHANGED) {
            channelInfo.setChannelOwnerId(event.getMembers().get(0).getUserId());
            callback.postDisplayNames(channelInfo.getChannelOwnerId(), channelInfo.getChannelCreateBy());
        }
    }

    @MethodMarker
    public void onChannelChanged(MessageEvents.ChannelEvent event) {
        switch (event.getType()) {
            // Unlike CHANNEL_NAME_CHANGED, this case forwards only the title and leaves the status
            // text untouched.
            case UPDATE_DB_TITLE:
                Iterator<ChannelEntity> iterator = event.getChannels().iterator();
                while (iterator.hasNext()) {
                    ChannelEntity entity = iterator.next();
                    if (channelInfo.getServerChannelId() == entity.getServerChannelId()) {
                        callback.onStatusUpdated(entity.getTitle());
                        break;
                    }
                }
                break;
            case CHANNEL_NAME_CHANGED:
                // Only the entity for this channel is forwarded, and the rest of the batch is
                // ignored.
                Iterator<ChannelEntity> nameIterator = event.getChannels().iterator();
                while (nameIterator.hasNext()) {
                    ChannelEntity changed = nameIterator.next();
                    if (channelInfo.getServerChannelId() == changed.getServerChannelId()) {
                        callback.onStatusUpdated(changed.getTitle());
                        callback.onTextUpdated(changed.getStatusMessage());
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }
}
