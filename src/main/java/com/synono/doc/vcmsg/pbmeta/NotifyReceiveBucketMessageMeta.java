package com.synono.doc.vcmsg.pbmeta;

public class NotifyReceiveBucketMessageMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 2, one per field of NotifyReceiveBucketMessage in declaration order.
     */
    public NotifyReceiveBucketMessageMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("senderId", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("message", 2, true, String.class));
    }
}
