package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.ActorData;

public class NotifyJoinMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 1, one per field of NotifyJoin in declaration order.
     */
    public NotifyJoinMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("actorData", 1, true, ActorData.class));
    }
}
