/*
 * Forward-node message with code 303 carrying a ReqFileTransfer and its callback.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ReqFileTransfer;

public class FileTransferRequest extends VcMsgForwardNode {
    public FileTransferRequest(ReqFileTransfer requestMessage, MessageCallback3 callback) {
        super(303, requestMessage, callback);
    }
}
