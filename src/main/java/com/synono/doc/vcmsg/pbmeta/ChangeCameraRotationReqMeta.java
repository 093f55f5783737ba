package com.synono.doc.vcmsg.pbmeta;

public class ChangeCameraRotationReqMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 1, one per field of ChangeCameraRotationReq in declaration order.
     */
    public ChangeCameraRotationReqMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("rotation", 1, true, int.class));
    }
}
