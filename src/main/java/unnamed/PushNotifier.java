/*
 * Hands chat push data to ChatNotiManager on the main thread through a lazily created singleton.
 * sendPushNotification packs message fields into a PushEntry carried as msg.obj, puts the names
 * and flags into the Message's Bundle, and queues the message as what 0 on a main-looper Handler.
 * handleMessage unpacks both halves and calls composeAndShowNoti. Each send first removes any
 * what-0 message still queued, so pushes that arrive faster than the main thread drains its queue
 * collapse and only the latest one is shown.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lansabex.common.entry.messaging.PushEntry;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

public class PushNotifier
{

    /**
     * Created by getInstance on its first call; because that method is synchronized, two threads
     * cannot each create an instance.
     */
    public static PushNotifier instance;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                getHandler(PushNotifier.this).removeMessages(0);
                PushEntry entry = (PushEntry) msg.obj;
                Bundle data = msg.getData();
                String senderName = data.getString("senderName");
                long clientChatRoomId = data.getLong("clientChatRoomId");
                boolean isEnableNoti = data.getBoolean("isEnableNoti");
                boolean isCustom = data.getBoolean("isCustom");
                boolean isDisaster = data.getBoolean("isDisaster");
                // chatType is read back from the PushEntry, while senderName, clientChatRoomId and
                // the three flags come from the Bundle. These keys must match the ones written in
                // sendPushNotification.
                int chatType = entry.chatType;

                ChatNotiManager notiMgr = ChatNotiManager.getInstance();
                notiMgr.composeAndShowNoti(entry.senderID,
                        entry.message, clientChatRoomId,
                        entry.msgID, chatType, entry.chatroomID,
                        senderName, isEnableNoti, entry.sentTime,
                        entry.active, isCustom,
                        isDisaster
                );
            }
        };
    };
    
    public static class PushPayload {
        public PushPayload(String senderName, boolean isEnableNoti, PushEntry entry,
                           long clientChatRoomId, int chatType, MessageType msgType,
                           boolean isCustom, String message, boolean isDisaster) {
        }
    }
    
    

    public static Handler getHandler(PushNotifier notifier) {
        return notifier.handler;
    }

    public static synchronized PushNotifier getInstance(){
        if(instance == null){
            instance = new PushNotifier();
        }
        return instance;
    }

    public void sendPushNotification(long senderID,  String message,
                                     long clientChatRoomId, long msgID, int chatType, long chatroomID,
                                     String senderName, boolean isEnableNoti, long sentTime, boolean active,
                                     boolean isCustom, boolean isDisaster){
        // Drops a push that is queued but not yet handled, so when this is called twice before the
        // main thread runs, only the second push reaches composeAndShowNoti.
        handler.removeMessages(0);
        PushEntry pushEntry = new PushEntry();
        pushEntry.senderID = senderID;
        pushEntry.message = message;
        pushEntry.msgID = msgID;
        pushEntry.chatType = chatType;
        pushEntry.chatroomID = chatroomID;
        pushEntry.sentTime = sentTime;
        pushEntry.active = active;

        Message msg = new Message();
        msg.what = 0;
        msg.obj = pushEntry;
        Bundle data = new Bundle();
        data.putString("senderName", senderName);
        data.putLong("clientChatRoomId", clientChatRoomId);
        data.putBoolean("isEnableNoti", isEnableNoti);
        data.putBoolean("isCustom", isCustom);
        data.putBoolean("isDisaster", isDisaster);
        msg.setData(data);

        handler.sendMessage(msg);
    }
}
