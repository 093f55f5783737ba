package com.synono.doc.vcmsg.pbmeta;

public class NotifyChangeMediaPathMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 2, one per field of NotifyChangeMediaPath in declaration order.
     */
    public NotifyChangeMediaPathMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("actorId", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("sessionType", 2, true, int.class));
    }
}
