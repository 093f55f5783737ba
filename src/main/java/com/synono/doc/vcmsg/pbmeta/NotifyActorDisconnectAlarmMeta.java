package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.IcActorData;
import java.util.List;

public class NotifyActorDisconnectAlarmMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 1, one per field of NotifyActorDisconnectAlarm in declaration order.
     */
    public NotifyActorDisconnectAlarmMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("actorList", 1, true, List.class, IcActorData.class));
    }
}
