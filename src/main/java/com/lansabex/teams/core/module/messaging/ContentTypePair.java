/*
 * Pairs local content type codes with the typing-indicator content types of the SSMGPB protocol,
 * so a code can be turned into the protocol value and back. Both lookups scan the constants in
 * declaration order and return the first match. Anything unmatched falls back to TEXT_PAIR, so
 * neither lookup returns null. If two codes were equal, the earlier constant would always win.
 */
package com.lansabex.teams.core.module.messaging;

import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public enum ContentTypePair {
    IMAGE_PAIR(FileType.IMAGE.getCode(), SSMGPB.IsTypingContentType.CONTENT_IMAGE),
    VIDEO_PAIR(FileType.VIDEO.getCode(), SSMGPB.IsTypingContentType.CONTENT_VIDEO),
    AUDIO_PAIR(FileType.AUDIO.getCode(), SSMGPB.IsTypingContentType.CONTENT_AUDIO),
    TEXT_PAIR(MessageType.TEXT.getCode(), SSMGPB.IsTypingContentType.CONTENT_TEXT);

    public int typeValue;
    public SSMGPB.IsTypingContentType contentType;

    ContentTypePair(int typeValue, SSMGPB.IsTypingContentType contentType) {
        this.typeValue = typeValue;
        this.contentType = contentType;
    }

    /**
     * For example, passing a code that no pair holds, or a null content type to the next method,
     * yields TEXT_PAIR.
     */
    public static ContentTypePair fromTypeValue(int typeValue) {
        for (ContentTypePair pair : values()) {
            if (pair.typeValue == typeValue) return pair;
        }

        // default is text
        return TEXT_PAIR;
    }

    public static ContentTypePair fromContentType(SSMGPB.IsTypingContentType contentType) {
        for (ContentTypePair pair : values()) {
            if (pair.contentType == contentType) return pair;
        }

        // default is text
        return TEXT_PAIR;
    }

    public SSMGPB.IsTypingContentType getContentType() {
        return contentType;
    }
}
