package com.lansabex.mysinglesquare.core.module.messaging;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

/**
 *
 * 채팅 메시지에 대한 멀티 미디어 타입
 *
 * <ul>
 *     <li>MessageType.IMAGE   : label = "image"     | code = 101</li>
 *     <li>MessageType.VIDEO   : label = "video"     | code = 102</li>
 *     <li>MessageType.AUDIO   : label = "audio"     | code = 104</li>
 *     <li>MessageType.CONTACT : label = "contact"   | code = 105</li>
 *     <li>MessageType.STICON  : label = "emoticon"  | code = 107</li>
 *     <li>MessageType.DOCUMENT: label = "doc"       | code = 108</li>
 *     <li>MessageType.FILE    : label = "file"      | code = 109</li>
 *     <li>MessageType.UNKNOWN : label = "unknown"   | code = 999</li>
 * </ul>
 *
 */

public enum ChatMessageType {
    /**
     * Codes are matched by fromCode and labels by fromLabel. Both must stay unique, or the first
     * declared constant wins.
     */
    IMAGE(101, SSMGPB.MsgType.MEDIA, "image"),
    VIDEO(102, SSMGPB.MsgType.MEDIA, "video"),
    AUDIO(104, SSMGPB.MsgType.MEDIA, "audio"),
    CONTACT(105, SSMGPB.MsgType.MEDIA, "contact"),
    STICON(107, SSMGPB.MsgType.MEDIA, "emoticon"),
    DOCUMENT(108, SSMGPB.MsgType.MEDIA, "doc"),
    FILE(109, SSMGPB.MsgType.MEDIA, "file"),
    UNKNOWN(999, SSMGPB.MsgType.MEDIA, "unknown"),
    ;

    public final String label;
    public final int code;

    ChatMessageType(int code, SSMGPB.MsgType msgType, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Unlisted codes, e.g. 103 or 106, return UNKNOWN.
     */
    public static ChatMessageType fromCode(int code) {
        for (ChatMessageType mediaType : ChatMessageType.values()) {
            if (mediaType.code == code) {
                return mediaType;
            }
        }

        return ChatMessageType.UNKNOWN;
    }

    /**
     * 라벨로부터 타입을 찾는다. 없으면 UNKNOWN.
     */
    public static ChatMessageType fromLabel(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return UNKNOWN;
        }

        for (ChatMessageType value : ChatMessageType.values()) {
            if (extension.equals(value.getLabel())) {
                return value;
            }
        }
        return UNKNOWN;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
