package com.lansabex.mysinglesquare.core.module.messaging;

public enum MessageStatus {
    UNKNOWN_STATUS(-1),
    /** 메시지 보내기 성공 */
    SUCCESS(100),

    PENDING(210),

    /** 전송중 */
    SENDING(220),

    RESERVED(230),

    /** 메시지 보내기 실패 */
    FAILED(900), // 외부코드에서는 이사람들이 직접 세팅하면 안됨.

    /** 메시지 보내기 실패 */
    RFAILED(910), // 외부코드에서는 이사람들이 직접 세팅하면 안됨.

    /** 암호화된 메시지, 아직 키교환을 받지 못함. 메세지 처리를 하지 못함. */
    ENCRYPTED(1000),
    ;
    public int value;

    MessageStatus(int value) {
        this.value = value;
    }

    /**
     * Unknown values, e.g. 200, give UNKNOWN_STATUS, and its own -1 maps back to it as well.
     */
    public static MessageStatus fromValue(int value) {
        for (MessageStatus state : MessageStatus.values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return MessageStatus.UNKNOWN_STATUS;
    }

    public int getValue() {
        return value;
    }
}
