package com.synono.doc.vcmsg.pbmeta;

public class LogStrPairMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 2, one per field of LogStrPair in declaration order.
     */
    public LogStrPairMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("logKey", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("logValue", 2, true, String.class));
    }
}
