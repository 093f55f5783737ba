package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.FeedbackData;

public class NotifyFeedbackDataMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 2, one per field of NotifyFeedbackData in declaration order.
     */
    public NotifyFeedbackDataMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("senderId", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("data", 2, true, FeedbackData.class));
    }
}
