package com.lansabex.mysinglesquare.core.module.messaging;

import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

/**
 *
 * <h2>MessageType | 메시지 타입</h2>
 *
 * SSMGPB.MsgType 에 메시지 정의를 되도록 따르려고 함.<br>
 *
 * <h3>메시지 정의 예시</h3>
 *
 * <ul>
 *     <li>MessageType.SYSTEM : code = 0</li>
 *     <li>MessageType.TEXT : code = 1</li>
 *     ...
 * </ul>
 *
 */
public enum MessageType {
    /** 시스템 메시지 */
    SYSTEM(0, SSMGPB.MsgType.NOTI),
    /** 텍스트 메시지 */
    TEXT(1, SSMGPB.MsgType.TEXT),
    /** 미디어 메시지 */
    MEDIA(100, SSMGPB.MsgType.MEDIA),
    /** 사용자 정의 메시지 */
    CUSTOM(200, SSMGPB.MsgType.CUSTOM),
    /** 리콜 메시지 */
    RECALL(500, SSMGPB.MsgType.RECALL),
    /** RTF 메시지 */
    RTF(600, SSMGPB.MsgType.RTF),
    /** NCUSTOM 메시지 */
    NCUSTOM(800, SSMGPB.MsgType.NCUSTOM),
    /** 화상 채팅 메시지 */
    VCHAT(900, SSMGPB.MsgType.VCHAT),
    /** APP 메시지 */
    APP(1100, SSMGPB.MsgType.APP),
    /** 새로운 채팅방 생성시 발송되는 웰컴메시지 */
    WELCOME(1200, SSMGPB.MsgType.WELCOME),
    /** 다른 사용자가 보낸 메시지를 수정 요청한것에 대한 메시지 */
    UPDATED_TEXT(1401, SSMGPB.MsgType.UPDATED_TEXT),
    /** 다른 사용자가 보낸 RTF 메시지를 수정 요청한것에 대한 메시지 */
    UPDATED_RTF(1403, SSMGPB.MsgType.UPDATED_RTF),

    /** 어댑터블 카드 */
    ADAPTIVE_CARD(1406, SSMGPB.MsgType.ADAPTIVE_CARD),
    /** 어댑터블 카드 업데이트 요청 */
    UPDATED_ADAPTIVE_CARD(1407, SSMGPB.MsgType.UPDATED_ADAPTIVE_CARD),

    /** 멀티 메시지 타입 정의 (예: 텍스트 1개 + 미디어 여러개가 포함된 메시지) */
    MULTI_MESSAGE(1408, SSMGPB.MsgType.MULTI),

    /** APP 메시지 업데이트 요청 */
    UPDATED_APP(1402, SSMGPB.MsgType.UPDATED_APP),

    /** 정의되지 않은 메시지 */
    UNDEFINED(9999),
    ;

    public final SSMGPB.MsgType msgType;
    public final int code;

    /**
     * Used only by UNDEFINED, whose msgType is null. Callers of getMsgType must allow for that.
     */
    MessageType(int code) {
        this(code, null);
    }

    MessageType(int code, SSMGPB.MsgType msgType) {
        this.code = code;
        this.msgType = msgType;
    }

    /**
     * Looks up by this enum's own code, e.g. 100 gives MEDIA. Unknown codes give UNDEFINED.
     */
    public static MessageType fromCode(int targetMessageType) {
        for (MessageType msgType : MessageType.values()) {
            if (msgType.code == targetMessageType) {
                return msgType;
            }
        }

        return MessageType.UNDEFINED;
    }

    /**
     * Looks up by the SSMGPB.MsgType wire number, not by code. UNDEFINED has no MsgType, so it is
     * returned only as the fallback. If two constants share a MsgType, the first declared wins.
     */
    public static MessageType fromMsgType(int targetMessageType) {
        for (MessageType msgType : MessageType.values()) {
            if (msgType.msgType != null
                    && msgType.msgType.getNumber() == targetMessageType) {
                return msgType;
            }
        }

        return MessageType.UNDEFINED;
    }

    public SSMGPB.MsgType getMsgType() {
        return msgType;
    }

    public int getCode() {
        return code;
    }

    /**
     * True only for MEDIA, the sole constant mapped to SSMGPB.MsgType.MEDIA.
     */
    public boolean isMedia() {
        if (msgType == null) {
            return false;
        }

        return msgType == SSMGPB.MsgType.MEDIA;
    }
}
