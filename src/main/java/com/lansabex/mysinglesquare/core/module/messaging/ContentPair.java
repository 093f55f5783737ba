/*
 * Maps message type codes to typing-indicator content types and back, with each constant pairing
 * one code with one protocol value. Both lookups scan the constants in declaration order and fall
 * back to TEXT_PAIR when nothing matches.
 */
package com.lansabex.mysinglesquare.core.module.messaging;

import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public enum ContentPair {

    IMAGE_PAIR(ChatMessageType.IMAGE.getCode(), SSMGPB.IsTypingContentType.CONTENT_IMAGE),
    VIDEO_PAIR(ChatMessageType.VIDEO.getCode(), SSMGPB.IsTypingContentType.CONTENT_VIDEO),
    AUDIO_PAIR(ChatMessageType.AUDIO.getCode(), SSMGPB.IsTypingContentType.CONTENT_AUDIO),
    /**
     * Takes its code from MessageType, while the three pairs above take theirs from
     * ChatMessageType.
     */
    TEXT_PAIR(MessageType.TEXT.getCode(), SSMGPB.IsTypingContentType.CONTENT_TEXT);


    public int typeCode;
    public SSMGPB.IsTypingContentType contentType;

    ContentPair(int typeCode, SSMGPB.IsTypingContentType contentType) {
        this.typeCode = typeCode;
        this.contentType = contentType;
    }

    public static ContentPair fromTypeCode(int typeCode) {
        for (ContentPair value : values()) {
            if (value.typeCode == typeCode)
                return value;
        }
        // An unmatched code yields TEXT_PAIR instead of null.
        return TEXT_PAIR;
    }

    public static ContentPair fromContentType(SSMGPB.IsTypingContentType contentType) {
        for (ContentPair value : values()) {
            if (value.contentType == contentType)
                return value;
        }
        // A null argument equals no constant's contentType, so it also yields TEXT_PAIR.
        return TEXT_PAIR;
    }

    public SSMGPB.IsTypingContentType getContentType() {
        return contentType;
    }
}
