package com.synono.doc.vcmsg.pbmeta;

public class ChangeSpeakerStatusReqMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 1, one per field of ChangeSpeakerStatusReq in declaration order.
     */
    public ChangeSpeakerStatusReqMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("isOn", 1, true, boolean.class));
    }
}
