/*
 * Hands push notification data to the main thread: enqueuePushNotification packs message fields
 * into a PushTeamsEntry and the rest into a Bundle, and the main-looper Handler unpacks both and
 * calls AlertNotifier.showNotification. Pending what-0 messages are removed before each send and
 * again on handling, so when several notifications arrive before the main thread runs, only the
 * most recent pending one is shown. One shared instance comes from getInstance.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lansabex.common.entry.messaging.PushTeamsEntry;

public class PushNotificationManager {
  /**
   * Created on the first getInstance call, which is synchronized so concurrent first calls get the
   * same instance.
   */
  public static PushNotificationManager instance = null;

  public static synchronized PushNotificationManager getInstance() {
    if (instance == null) {
      instance = new PushNotificationManager();
    }
    return instance;
  }

  /**
   * Bound to the main looper, so showNotification runs on the main thread whichever thread
   * enqueues.
   */
  public Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        getHandler(PushNotificationManager.this).removeMessages(0);
        PushTeamsEntry enTeams = (PushTeamsEntry) msg.obj;
        Bundle bundle = msg.getData();
        String senderName = bundle.getString("senderName");
        long clientChatRoomId = bundle.getLong("clientChatRoomId");
        boolean isEnableNoti = bundle.getBoolean("isEnableNoti");
        boolean isCustom = bundle.getBoolean("isCustom");
        AlertNotifier.getInstance().showNotification(enTeams.senderID, enTeams.message, clientChatRoomId, enTeams.msgID, enTeams.chatType, enTeams.chatroomID,
            senderName, isEnableNoti, enTeams.sentTime, enTeams.active, isCustom);
      }
    }
  };

  public void enqueuePushNotification(long senderID, String message, long clientChatRoomId, long msgID, int chatType, long chatroomID, String senderName, boolean isEnableNoti,
                                      long sentTime, boolean active, boolean isCustom) {
    // Drops any notification still waiting, so a burst keeps only the last one.
    handler.removeMessages(0);
    PushTeamsEntry enTeams = new PushTeamsEntry();
    enTeams.senderID = senderID;
    enTeams.message = message;
    enTeams.msgID = msgID;
    enTeams.chatType = chatType;
    enTeams.chatroomID = chatroomID;
    enTeams.sentTime = sentTime;
    enTeams.active = active;

    Message msg = new Message();
    // Code 0 is the only one handleMessage acts on; any other code would be ignored.
    msg.what = 0;
    msg.obj = enTeams;
    Bundle bundle = new Bundle();
    bundle.putString("senderName", senderName);
    bundle.putLong("clientChatRoomId", clientChatRoomId);
    bundle.putBoolean("isEnableNoti", isEnableNoti);
    bundle.putBoolean("isCustom", isCustom);
    msg.setData(bundle);
    handler.sendMessage(msg);
  }

  public static Handler getHandler(PushNotificationManager manager) {
    return manager.handler;
  }

}
