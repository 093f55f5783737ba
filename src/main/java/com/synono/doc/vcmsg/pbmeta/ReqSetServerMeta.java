package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.Server;
import java.util.List;

public class ReqSetServerMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 1, one per field of ReqSetServer in declaration order.
     */
    public ReqSetServerMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("serverList", 1, true, List.class, Server.class));
    }
}
