package com.lansabex.mysinglesquare.core.module.messaging;

/**
 * Unlike MessagingResultCode, these constants carry no numeric code, so they are told apart only
 * by name. Some names match MessagingResultCode constants, but no field links the two enums.
 */
public enum MessagingErrorCode {

    //에러 없음
    SUCCESS,
    //메시징 모듈 미발견 에러
    EXCEPTION_MESSAGING_MODULE_NOTFOUND,
    //라이프사이클 모듈 미발견 에러
    EXCEPTION_LIFECYCLE_MODULE_NOTFOUND,
    //시큐어 모듈 미발견 에러
    EXCEPTION_SECURE_MODULE_NOTFOUND,
    //클라이언트 측 chatroomId 무효 에러
    EXCEPTION_CLIENT_CHATROOM_ID_INVALID,
    //서버 측 chatroomId 무효 에러
    EXCEPTION_SERVER_CHATROOM_ID_INVALID,
    //클라이언트 측 요청된 유저 리스트 에러
    ERROR_CLIENT_REQUEST_USER_LIST_IS_EMPTY,
    //클라이언트 네트워크 사용 불가 에러
    ERROR_CLIENT_NETWORK_IS_NOT_AVAILABLE,
    //서버 측 응답 공개키 리스트 에러
    ERROR_SERVER_GET_KEY_IS_EMPTY,
    //서버 측 공개키 새로고침 중 에러
    ERROR_SERVER_REFRESH_KEY,
    //시큐어 모듈 채팅방 맴버 설정 에러
    ERROR_SECURE_FRAMEWORK_SET_CHATROOM_MEMBER,
    //시큐어 모듈 채팅방 입장 디바이스 설정 에러
    ERROR_SECURE_FRAMEWORK_SET_ENTERED_DEVICE,
    //시큐어 모듈 키 교환 메시지 설정 에러
    ERROR_SECURE_FRAMEWORK_SET_KEY_EXCHANGE_MSG,
    //시큐어 모듈 키 교환 메시지 생성 에러
    ERROR_SECURE_FRAMEWORK_GEN_KEY_EXCHANGE_MSG,
}
