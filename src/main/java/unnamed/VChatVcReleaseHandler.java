package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.sdk.Channel;

/**
 * Handles the video-chat "VC released" intent: a conference-room device has left the channel. While
 * the signed-in user is in that channel, the list of connected devices is asked for again.
 */
public class VChatVcReleaseHandler {
    public static final String TAG = "VChatVcReleaseHandler";

    public final Intent intent;
    public final long chatroomId;
    public final String channelId;

    public VChatVcReleaseHandler(Intent intent) {
        this.intent = intent;
        chatroomId = intent.getLongExtra("vchat_chatroomId", -1);
        channelId = intent.getStringExtra("vchat_channelId");
    }

    public void handle() {
        TestLog.logInfo("VChatVcReleaseHandler::handle()::action:" + intent.getAction(), TAG);
        // The meeting state is read on the call listener's main handler, where the meeting runs.
        CallEventListener.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (CallEventListener.getInstance().isInMeeting2()
                        && TextUtils.equals(Channel.getInstance().getChannelId(), channelId)) {
                    ChatMemberManager.getInstance().requestVcConnectList();
                }
            }
        });
        TestLog.logInfo("VChatVcReleaseHandler::handle() [END]::chatroomId:" + chatroomId, TAG);
    }
}
