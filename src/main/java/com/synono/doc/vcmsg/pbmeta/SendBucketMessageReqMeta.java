package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.ActorData;
import java.util.List;

public class SendBucketMessageReqMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 3, one per field of SendBucketMessageReq in declaration order.
     */
    public SendBucketMessageReqMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("message", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("description", 2, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("receiverIdList", 3, true, List.class, ActorData.class));
    }
}
