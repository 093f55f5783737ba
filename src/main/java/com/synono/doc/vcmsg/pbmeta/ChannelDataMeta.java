/*
 * Registers ChannelData's field table for the shared ProtoBuf indexer, which sizes its array from
 * the highest tag, 5, giving six slots with slot 0 left null.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.ScreenShareData;
import java.util.List;

public class ChannelDataMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 5, one per field of ChannelData in declaration order.
     */
    public ChannelDataMeta() {
        // The element class is passed because List.class alone does not say that the entries are
        // ActorData messages.
        addMetaFieldInfo(new ProtoBufFieldInfo("actorList", 1, true, List.class, ActorData.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("channelId", 2, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("createTime", 3, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("serverTime", 4, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("ssInfo", 5, true, ScreenShareData.class));
    }
}
