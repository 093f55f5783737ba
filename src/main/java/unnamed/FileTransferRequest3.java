/*
 * Forwards a file transfer request through VcMsgForwardNode, passing the fixed code 302 with the
 * request and callback.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ReqFileTransfer;

public class FileTransferRequest3 extends VcMsgForwardNode {
    public FileTransferRequest3(
            ReqFileTransfer transfer,
            MessageCallback3 callback) {
        super(302, transfer, callback);
    }
}
