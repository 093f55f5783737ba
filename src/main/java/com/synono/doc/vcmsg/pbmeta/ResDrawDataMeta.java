package com.synono.doc.vcmsg.pbmeta;

public class ResDrawDataMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 3, one per field of ResDrawData in declaration order.
     */
    public ResDrawDataMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("docId", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("pageNo", 2, true, int.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("drawingSeq", 3, true, String.class));
    }
}
