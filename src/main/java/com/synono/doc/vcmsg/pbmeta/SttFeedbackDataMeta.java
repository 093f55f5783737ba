/*
 * Lists the nine fields of SttFeedbackData for the shared indexer, which builds a ten-slot array
 * from the highest tag, 9. It then finds each name on the model class or one of its superclasses.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.StringModel;
import java.util.List;

public class SttFeedbackDataMeta extends ProtoBufMetaBase {

    /**
     * Protobuf tags 1 to 9, one per field of SttFeedbackData in declaration order.
     */
    public SttFeedbackDataMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("channelId", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("actorId", 2, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("eventType", 3, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("language", 4, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("time", 5, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("isFinal", 6, true, boolean.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("text", 7, true, String.class));
        // utteranceSeq is registered as a primitive long, the only 64-bit field in this table.
        addMetaFieldInfo(new ProtoBufFieldInfo("utteranceSeq", 8, true, long.class));
        // Each entry of the sequence list is a StringModel message, so the list is decoded through
        // StringModelMeta rather than read as plain strings.
        addMetaFieldInfo(new ProtoBufFieldInfo("sttSeqList", 9, true, List.class, StringModel.class));
    }
}
