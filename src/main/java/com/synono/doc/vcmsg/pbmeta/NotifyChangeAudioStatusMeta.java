package com.synono.doc.vcmsg.pbmeta;

public class NotifyChangeAudioStatusMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 2, one per field of NotifyChangeAudioStatus in declaration order.
     */
    public NotifyChangeAudioStatusMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("actorId", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("status", 2, true, int.class));
    }
}
