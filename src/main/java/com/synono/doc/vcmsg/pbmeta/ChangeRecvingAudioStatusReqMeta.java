package com.synono.doc.vcmsg.pbmeta;

public class ChangeRecvingAudioStatusReqMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 1, one per field of ChangeRecvingAudioStatusReq in declaration order.
     */
    public ChangeRecvingAudioStatusReqMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("isPause", 1, true, boolean.class));
    }
}
