package com.synono.doc.vcmsg.pbmeta;

public class ResFeedbackDataMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 0, one per field of ResFeedbackData in declaration order.
     */
    public ResFeedbackDataMeta() {

    }
}
