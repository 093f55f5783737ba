package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.LogStrPair;
import java.util.List;

public class ServerLogMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 2, one per field of ServerLog in declaration order.
     */
    public ServerLogMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("logType", 1, true, int.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("logStr", 2, true, List.class, LogStrPair.class));
    }
}
