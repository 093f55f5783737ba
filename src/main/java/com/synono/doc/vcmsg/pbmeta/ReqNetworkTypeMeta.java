package com.synono.doc.vcmsg.pbmeta;

public class ReqNetworkTypeMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 1, one per field of ReqNetworkType in declaration order.
     */
    public ReqNetworkTypeMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("networkType", 1, true, int.class));
    }
}
