/*
 * Stores the unsent text of a chatroom as that room's draft through ChatroomOptionUpdater on the
 * calling thread. If a handler was given, it then posts a message telling whether any row was
 * updated.
 */
package unnamed;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Message;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;

/**
 * Keeps the text the user left unsent in a chatroom (its draft) in the chatroom's options, then
 * reports to the handler whether a row changed.
 */
public class OptionListUpdater implements Runnable {

    public static final String TAG = OptionListUpdater.class.getSimpleName();

    public final Handler handler;
    public final int messageWhat;
    public final long chatroomId;
    /**
     * This is the draft text to keep, not a sent message.
     */
    public final String lastMessage;

    public OptionListUpdater(Handler handler, int messageWhat, long chatroomId, String lastMessage) {
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.chatroomId = chatroomId;
        this.lastMessage = lastMessage;
    }

    @Override
    public void run() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        // The options object is used only as a carrier; only the draft text is set on it before
        // the update.
        ChannelChangedEvent options = new ChannelChangedEvent();
        options.setChatLastTempMessage(lastMessage);
        int updatedCount = ChatroomOptionUpdater.updateOptions(resolver, chatroomId, options);
        Logger2.logDebug("draft of room " + chatroomId + " stored, updated:" + updatedCount, TAG);
        // If no handler was given, the update still runs, but no result is posted.
        if (handler != null) {
            // obj is TRUE only when at least one row changed, so a chatroom id that matches no row
            // gives FALSE. arg1 and arg2 are unused (0).
            Message msg = handler.obtainMessage(messageWhat, 0, 0, Boolean.valueOf(updatedCount > 0));
            msg.sendToTarget();
        }
    }
}
