package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.ServerLog;

public class ServerLogMessage extends MessageTask {
    /*
     * Log Message를 서버에 전송하는 로직
     */
    public ServerLogMessage(ServerLog data, MessageCallback3 callback) {
        super(107, data, callback);
        // Starts not completed, and onMessageResult never changes that.
        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask task, int work, MsgBody data) {
        // Nothing to do on result
    }
}
