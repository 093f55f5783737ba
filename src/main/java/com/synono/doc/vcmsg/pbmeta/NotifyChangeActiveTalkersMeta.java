package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.ActorData;
import java.util.List;

public class NotifyChangeActiveTalkersMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 1, one per field of NotifyChangeActiveTalkers in declaration order.
     */
    public NotifyChangeActiveTalkersMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("activeTalkers", 1, true, List.class, ActorData.class));
    }
}
