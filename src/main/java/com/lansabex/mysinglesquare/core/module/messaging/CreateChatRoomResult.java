package com.lansabex.mysinglesquare.core.module.messaging;

/**
 * The first three constants are all successes, including the partial SUCCESS_PARTIAL and
 * SUCCESS_BUT_FAILED_TO_INVITE, so a check against SUCCESS alone misses them. name() and ordinal()
 * are the only identity, so renaming or reordering changes them.
 */
public enum CreateChatRoomResult {
    /** 채팅방 생성 성공 */
    SUCCESS,
    /** 채팅방 생성 일부 성공 */
    SUCCESS_PARTIAL,
    /** 채팅방 생성 일부 성공(일부만 초대 성공) */
    SUCCESS_BUT_FAILED_TO_INVITE,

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
    /** 채팅방 생성 실패(MyKeys 가 비어있음) */
    EXCEPTION_MYKEY_IS_EMPTY,

    /** 채팅방 생성 실패(클라이언트 채팅방 생성과정에서 실패) */
    ERROR_CREATE_CHATROOM_REQUEST,
    /** 채팅방 생성 실패(초대 채팅방 생성과정에서 실패) */
    ERROR_INVITE_CHAT_REQUEST,
    /** 채팅방 생성 실패(설정된 MySecureInfo 가 유효하지 않음.) */
    ERROR_MY_SECURE_INFO_IS_NOT_VALID,
    /** 채팅방 생성 실패(PublicKeys 가 비어있음) */
    ERROR_GET_PUBKEYS_EMPTY,
    /** 채팅방 생성 실패(사용가능한 MySecureInfo 가 없음) */
    ERROR_NO_MEMBER_HAS_KEY_TO_USE,
    /** 채팅방 생성 실패(invite 하려는 멤버리스트가 비어있음) */
    ERROR_HAS_NO_MEMBER,

    /** 채팅방 생성 실패(SecureFramework 에서 에러발생 SetPasscode) */
    ERROR_SECURE_FRAMEWORK_SET_PASSCODE,
    /** 채팅방 생성 실패(SecureFramework 에서 에러발생 SetChatroomMember) */
    ERROR_SECURE_FRAMEWORK_SET_CHATROOM_MEMBER,
    /** 채팅방 생성 실패(SecureFramework 에서 에러발생 SetEnteredDevice) */
    ERROR_SECURE_FRAMEWORK_SET_ENTERED_DEVICE,
    /** 채팅방 생성 실패(SecureFramework 에서 에러발생 SetKeys) */
    ERROR_SECURE_FRAMEWORK_SET_CHATROOM_OWNER,
    /** 채팅방 생성 실패(SecureFramework 에서 에러발생 SetKeys) */
    ERROR_SECURE_FRAMEWORK_SET_KEY_EXCHANGE_MSG,

    /** 채팅방 생성 실패(SecureFramework 에서 에러 발생 GenKeyExchangeMsg)*/
    ERROR_SECURE_FRAMEWORK_GEN_KEY_EXCHANGE_MSG,

    /** 채팅방 생성 실패(채팅 서버로부터 오류 받음) */
    ERROR_SERVER_CREATE_CHATROOM,
}
