package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.ActorData;
import java.util.List;

public class ChangeActorMediaStatusReqMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 1, one per field of ChangeActorMediaStatusReq in declaration order.
     */
    public ChangeActorMediaStatusReqMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("actorList", 1, true, List.class, ActorData.class));
    }
}
