package com.synono.doc.vcmsg.pbmeta;

public class ReqProxyMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 0, one per field of ReqProxy in declaration order.
     */
    public ReqProxyMeta() {

    }
}
