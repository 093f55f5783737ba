package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.DrawData;
import java.util.List;

public class SendDrawDataReqMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 2, one per field of SendDrawDataReq in declaration order.
     */
    public SendDrawDataReqMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("hostId", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("drawDataList", 2, true, List.class, DrawData.class));
    }
}
