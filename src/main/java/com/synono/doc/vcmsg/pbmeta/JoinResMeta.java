package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.ChannelData;

public class JoinResMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 1, one per field of JoinRes in declaration order.
     */
    public JoinResMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("channelData", 1, true, ChannelData.class));
    }
}
