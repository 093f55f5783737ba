/*
 * Sends a message off the main thread by passing the MessageKey from the first parameter, together
 * with the chatroom and member ids from the constructor, to the messaging module's
 * requestSendMessage.
 */
package unnamed;

import android.os.AsyncTask;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

import java.util.List;

/**
 * Asynchronous message sending task
 */
public class SendMessageTask extends AsyncTask<Object, Float, Long> {

    public final ChatroomEntity chatroom;
    public final List<Long> memberIds;

    public SendMessageTask(ChatroomEntity chatroom, List<Long> memberIds) {
        this.chatroom = chatroom;
        this.memberIds = memberIds;
    }

    @Override
    public Long doInBackground(Object... params) {
        ChatroomService4 chat = ModuleManager.getInstance().getMessagingModule();
        // -1 means no messaging module is available; a send that was requested returns null.
        if (chat == null) return -1L;
        final MessageKey messageKey = (MessageKey)params[0];

        chat.requestSendMessage(null, -1, chatroom, memberIds, messageKey);
        return null;
    }

}
