package com.lansabex.mysinglesquare.core.module.messaging;

/**
 * SUCCESS is the only success value, and every EXCEPTION_ and ERROR_ constant means failure.
 * Identity is name() and ordinal() only, so reordering changes ordinals.
 */
public enum SecureKeyResult {
    /** 채팅방 생성 성공 */
    SUCCESS,

    /** 채팅방 생성 실패(메시징 모듈 없음) */
    EXCEPTION_MESSAGING_MODULE_NOTFOUND,
    /** 채팅방 생성 실패(라이프 사이클 모듈 없음) */
    EXCEPTION_LIFECYCLE_MODULE_NOTFOUND,
    /** 채팅방 생성 실패(시크릿 모듈 없음) */
    EXCEPTION_SECURE_MODULE_NOTFOUND,
    /** 채팅방 생성 실패(유효하지 않은 클라이언트 채팅방 아이디) */
    EXCEPTION_CLIENT_CHATROOM_ID_INVALID,
    /** 채팅방 생성 실패(유효하지 않은 서버 채팅방 아이디) */
    EXCEPTION_SERVER_CHATROOM_ID_INVALID,

    /** 채팅방 생성 실패(클라이언트 요청 사용자 리스트가 비어있음) */
    ERROR_CLIENT_REQUEST_USER_LIST_IS_EMPTY,
    /** 채팅방 생성 실패(클라이언트 네트워크 연결 오류) */
    ERROR_CLIENT_NETWORK_IS_NOT_AVAILABLE,
    /** 채팅방 생성 실패(서버 반환 키가 비어있음) */
    ERROR_SERVER_GET_KEY_IS_EMPTY,
    /** 채팅방 생성 실패(서버 키와 기존 키 불일치 */
    ERROR_SERVER_REFRESH_KEY,

    /**  채팅방 생성 실패(SecureFramework 에서 에러발생 SetChatroomMember) */
    ERROR_SECURE_FRAMEWORK_SET_CHATROOM_MEMBER,
    /**  채팅방 생성 실패(SecureFramework 에서 에러발생 SetEnteredDevice) */
    ERROR_SECURE_FRAMEWORK_SET_ENTERED_DEVICE,
    /**  채팅방 생성 실패(SecureFramework 에서 에러발생 SetKeys) */
    ERROR_SECURE_FRAMEWORK_SET_KEY_EXCHANGE_MSG,

    /** 채팅방 생성 실패(SecureFramework 에서 에러 발생 GenKeyExchangeMsg)*/
    ERROR_SECURE_FRAMEWORK_GEN_KEY_EXCHANGE_MSG,
}
