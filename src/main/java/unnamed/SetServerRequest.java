/*
 * Request task with code 102 carrying a ReqSetServer body. It starts as not completed and ignores
 * its result.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.ReqSetServer;

public class SetServerRequest extends MessageTask {
    public SetServerRequest(ReqSetServer serverModel, MessageCallback3 callback) {
        super(102, serverModel, callback);

        completed = false;
    }

    @Override
    public void onMessageResult(MessageTask mt, int result, MsgBody msg) {
    }
}
