package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.ActorData;

public class NotifyLeaveMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 3, one per field of NotifyLeave in declaration order.
     */
    public NotifyLeaveMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("actorData", 1, true, ActorData.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("reason", 2, true, int.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("bucketMessage", 3, true, String.class));
    }
}
