package unnamed;

import android.content.ContentValues;

import com.lansabex.mysinglesquare.core.model.ChatroomDatabaseEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;

/**
 * What the chat list sync found for one room: the room row values, its last message and, when
 * the options changed, the new properties. Built in one pass and applied to the database after.
 */
public class ChatroomUpdate {
    public ContentValues contentValues;
    public ChatroomDatabaseEntity lastMessage;
    public boolean needToUpdateOptions;
    public long clientChatroomId;
    public ChannelChangedEvent properties;

    public ContentValues getContentValues() {
        return contentValues;
    }

    public void setContentValues(ContentValues contentValues) {
        this.contentValues = contentValues;
    }

    public ChatroomDatabaseEntity getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatroomDatabaseEntity lastMessage) {
        this.lastMessage = lastMessage;
    }

    public boolean isNeedToUpdateOptions() {
        return needToUpdateOptions;
    }

    public void setNeedToUpdateOptions(boolean needToUpdateOptions) {
        this.needToUpdateOptions = needToUpdateOptions;
    }

    public long getClientChatroomId() {
        return clientChatroomId;
    }

    public void setClientChatroomId(long clientChatroomId) {
        this.clientChatroomId = clientChatroomId;
    }

    public ChannelChangedEvent getProperties() {
        return properties;
    }

    public void setProperties(ChannelChangedEvent properties) {
        this.properties = properties;
    }
}
