package com.synono.doc.vcmsg.pbmeta;

public class NotifyRemoveActorMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 2, one per field of NotifyRemoveActor in declaration order.
     */
    public NotifyRemoveActorMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("reason", 1, true, int.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("bucketMessage", 2, true, String.class));
    }
}
