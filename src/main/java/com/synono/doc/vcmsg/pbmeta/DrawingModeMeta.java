package com.synono.doc.vcmsg.pbmeta;

import java.util.List;

public class DrawingModeMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 2, one per field of DrawingMode in declaration order.
     */
    public DrawingModeMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("requestUserId", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("requestUserIdList", 2, true, List.class, String.class));
    }
}
