package com.synono.doc.vcmsg.pbmeta;

public class ReqRecordMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 3, one per field of ReqRecord in declaration order.
     */
    public ReqRecordMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("isLocal", 1, true, boolean.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("filename", 2, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("minDiskSize", 3, true, int.class));
    }
}
