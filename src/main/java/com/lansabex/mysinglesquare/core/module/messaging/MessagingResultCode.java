package com.lansabex.mysinglesquare.core.module.messaging;

/**
 * Positive codes (1000–1002) mean success; negative codes are errors, with secure-module errors in
 * the -100 range.
 */
public enum MessagingResultCode {

    //서버 통신 성공
    SUCCESS(1000),

    //서버 통신 성공(채팅방 생성만 가능)
    SUCCESS_ONLY_CREATE_CHATROOM(1001),

    //이미 성공한 요청
    ALREADY_SUCCESSED_REQUEST(1002),

    //메시징 모듈 미발견 에러
    EXCEPTION_MESSAGING_MODULE_NOTFOUND(-1),

    //라이프사이클 모듈 미발견 에러
    EXCEPTION_LIFECYCLE_MODULE_NOTFOUND(-2),

    //시큐어 모듈 미발견 에러
    EXCEPTION_SECURE_MODULE_NOTFOUND(-3),

    //클라이언트 측 chatroomId 무효 에러
    EXCEPTION_CLIENT_CHATROOM_ID_INVALID(-4),

    //서버 측 chatroomId 무효 에러
    EXCEPTION_SERVER_CHATROOM_ID_INVALID(-5),

    //채팅방 생성 실패
    ERROR_COULD_NOT_CREATE_CHATROOM(-10),

    //초대 메시지 내용 없음
    ERROR_INVITE_CONTENTS_IS_EMPTY(-11),

    //시큐어 모듈 패스코드 설정 에러
    ERROR_SECURE_FRAMEWORK_SET_PASSCODE(-100),

    //시큐어 모듈 채팅방 맴버 설정 에러
    ERROR_SECURE_FRAMEWORK_SET_CHATROOM_MEMBER(-101),

    //시큐어 모듈 채팅방 입장 디바이스 설정 에러
    ERROR_SECURE_FRAMEWORK_SET_ENTERED_DEVICE(-102),

    //시큐어 모듈 채팅방 방장 설정 에러
    ERROR_SECURE_FRAMEWORK_SET_CHATROOM_OWNER(-103),

    //시큐어 모듈 키 교환 메시지 설정 에러
    ERROR_SECURE_FRAMEWORK_SET_KEY_EXCHANGE_MSG(-104),

    //시큐어 모듈 키 교환 메시지 생성 에러
    ERROR_SECURE_FRAMEWORK_GEN_KEY_EXCHANGE_MSG(-105),

    //알 수 없는 코드에 대한 기본에러
    UNDETERMINED(-9999);

    public int code;

    MessagingResultCode(int code) {
        this.code = code;
    }

    /**
     * A linear scan where the first match wins, so codes must stay unique. An unknown code such as
     * -6 returns UNDETERMINED, never null.
     */
    public static MessagingResultCode fromCode(int code) {
        MessagingResultCode[] values = MessagingResultCode.values();
        for (MessagingResultCode value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return UNDETERMINED;
    }

    public int getCode() {
        return code;
    }
}
