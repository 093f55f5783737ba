/*
 * Builds a VcMsgForwardNode from a ReqFileTransfer and a callback, always passing 331 first.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ReqFileTransfer;

public class FileTransferRequest2 extends VcMsgForwardNode {
    public FileTransferRequest2(ReqFileTransfer fileTransfer, MessageCallback3 callback) {
        super(331, fileTransfer, callback);
    }
}
