package com.synono.doc.vcmsg.pbmeta;

public class NotifyChangeResolutionMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 2, one per field of NotifyChangeResolution in declaration order.
     */
    public NotifyChangeResolutionMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("actorId", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("resolution", 2, true, int.class));
    }
}
