/*
 * Runnable that writes a chat room's title, nickname title and profile URL to the content provider
 * through ChatroomOptionUpdater, skipping any that is empty, and mirrors the same values onto a
 * ChatroomEntity. When at least one row is updated, it also updates the room properties and posts
 * a ChatroomEvent on the shared helper. A handler, if given, then receives messageWhat with a
 * Boolean telling whether any value was written.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

public class ChatroomUpdateTask implements Runnable {

    public Handler handler = null;
    public int messageWhat = -1;
    public long chatroomId;
    public String title;
    public String nickname;
    public String profileUrl;

    /**
     * Parameters arrive as title, profile URL, nickname, unlike the field order; a null handler
     * means no result message is sent.
     */
    public ChatroomUpdateTask(Handler handler, int messageWhat, long chatroomId, String title, String profileUrl2, String nickname2) {
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.chatroomId = chatroomId;
        this.title = title;
        this.nickname = nickname2;
        this.profileUrl = profileUrl2;
    }

    @Override
    public void run() {
        // Each non-empty value overwrites this action, so the event names the last one. With both
        // title and nickname set it is UPDATE_DB_NICKNAME_TITLE, and a profile URL beats both.
        MessagingEvents.ChatroomEvent.ChatroomDbAction updateDbAction = null;
        boolean isUpdated = false;
        ChatroomEntity entity = ChatroomEntity.fromClientId(this.chatroomId);
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues contentValues = new ContentValues();
        ChannelChangedEvent chatroomProperty = null;
        if (!TextUtils.isEmpty(this.title)) {
            // A ChannelChangedEvent marking a fixed title is created only for a title. Otherwise
            // null is passed to updateProperties.
            chatroomProperty = new ChannelChangedEvent();
            chatroomProperty.setFixedTitle(true);
            contentValues.put(ChatroomField.TITLE_NAME.getValue(), this.title);
            // Setting a title also sets the entity's hidden flag.
            entity.setTitle(this.title).setHiddenFlag(true);
            updateDbAction = MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE;
        }
        if (!TextUtils.isEmpty(this.nickname)) {
            // this marker value clears the stored nickname
            if ("!C@L#E$A%R".equals(this.nickname)) {
                this.nickname = "";
            }
            contentValues.put(ChatroomField.TITLE_NICKNAME.getValue(), this.nickname);
            updateDbAction = MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_NICKNAME_TITLE;
            entity.setNicknameTitle(this.nickname);
        }
        if (!TextUtils.isEmpty(this.profileUrl)) {
            // this marker value clears the stored profile URL
            if ("!C@L#E$A%R".equals(this.profileUrl)) {
                this.profileUrl = "";
            }
            contentValues.put(ChatroomField.PROFILE_URL.getValue(), this.profileUrl);
            updateDbAction = MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_PROFILE_URL;
            entity.setProfileUrl(this.profileUrl);
        }
        if (contentValues.size() > 0) {
            // The properties update and the event follow only when updateChatroom reports more
            // than zero rows.
            if (ChatroomOptionUpdater.updateChatroom(contentResolver, contentValues, this.chatroomId) > 0 && updateDbAction != null) {
                ChatroomOptionUpdater.updateProperties(contentResolver, this.chatroomId, chatroomProperty);
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(updateDbAction, entity));
            }
            // Set whenever there were values to write, even if no row matched.
            isUpdated = true;
        }
        // The Boolean travels in obj; arg1 and arg2 are always 0.
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage(this.messageWhat, 0, 0, Boolean.valueOf(isUpdated));
            msg.sendToTarget();
        }
    }
}
