package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.FeedbackData;

public class ReqFeedbackDataMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 3, one per field of ReqFeedbackData in declaration order.
     */
    public ReqFeedbackDataMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("serviceId", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("destination", 2, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("data", 3, true, FeedbackData.class));
    }
}
