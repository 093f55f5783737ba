package com.lansabex.mysinglesquare.core.module.messaging;

/**
 * There are no explicit codes, so name() and ordinal() are the only identity, and renaming or
 * reordering constants changes them. Successes are not contiguous. SUCCESS_SETKEYS_ALREADY_JOINED
 * sits among the ERROR_ entries, so success cannot be tested by an ordinal range and must be
 * checked per constant.
 */
public enum SecureJoinResult {
    /** 가입 성공 */
    SUCCESS,
    /** 가입 성공(이미 가입한채팅방) */
    SUCCESS_ALREADY_JOINED,
    /** 가입 실패(메시징 모듈 없음) */
    EXCEPTION_MESSAGING_MODULE_NOTFOUND,
    /** 가입 실패(라이프 사이클 모듈 없음) */
    EXCEPTION_LIFECYCLE_MODULE_NOTFOUND,
    /** 가입 실패(secure 모듈 없음) */
    EXCEPTION_SECURE_MODULE_NOTFOUND,
    /** 가입 실패(유효하지 않은 클라이언트 채팅방 아이디) */
    EXCEPTION_CLIENT_CHATROOM_ID_INVALID,
    /** 가입 실패(유효하지 않은 서버 채팅방 아이디) */
    EXCEPTION_SERVER_CHATROOM_ID_INVALID,
    /** 가입 실패(채팅방 정보 쿼리 실패) */
    EXCEPTION_FAILED_TO_QUERY_CHATROOM,
    /** 가입 실패(채팅방 정보 쿼리 커서 없음) */
    EXCEPTION_FAILED_TO_GET_CURSOR,
    /** 가입 실패((secure 채팅방 타입 아님) */
    EXCEPTION_CHAT_TYPE_IS_NOT_SECURE,
    /** 가입 실패(초대받은 채팅방 상태 아님) */
    EXCEPTION_CHATROOM_STATUS_IS_NOT_PENDING,
    /** 네트워크 문제 */
    ERROR_ACCEPT_INVITAITON_NETWORK_IS_NOT_AVAILABLE,
    /** 디바이스가 이미 승인됨*/
    ERROR_ACCEPT_INVITAITON_ALREADY_ACCEPTED_DEVICE,
    /** 타 디바이스가 이미 승인됨 */
    ERROR_ACCEPT_INVITAITON_ALREADY_ACCEPTED_BY_OTHER_DEVICE,
    /** 서버 오류 코드 수신 */
    ERROR_ACCEPT_INVITAITON_SERVER_ERROR_CODE,
    /** 가입허가 요청 네트워크 실패(채팅방 없음) */
    ERROR_ALLOWCHAT_REQUEST_CHATROOM_NOT_EXIST,
    /** 가입허가 요청 네트워크 실패(타 디바이스가 가입허가) */
    ERROR_ALLOWCHAT_REQUEST_ALREADY_ACCEPTED_OTHER_DEVICE,
    /** 가입허가 요청 네트워크 실패(알수없는 에러) */
    ERROR_ALLOWCHAT_REQUEST,
    /** setKeys 성공(이미 가입한 채팅방) */
    SUCCESS_SETKEYS_ALREADY_JOINED,
    /** setKeys 실패(memberList 오류) */
    ERROR_SETKEYS_INVALID_MEMBERLIST,
    /** setKeys 실패(secure 채팅 정보 저장 실패) */
    ERROR_SETKEYS_CANNOT_RECEIVE_SECURE_INVITE_CONTENTS,
    /** setKeys 실패(hasKeyMemberList 오류) */
    ERROR_SETKEYS_INVALID_HAS_KEY_MEMBERLIST,
    /** SecureFramework.setPasscode($)에서 오류 있음 */
    ERROR_SECURE_FRAMEWORK_SET_PASSCODE,
    /** SecureFramework.setChatroomMember($)에서 오류 있음 */
    ERROR_SECURE_FRAMEWORK_SET_CHATROOM_MEMBER,
    /** SecureFramework.setEnteredDeivce($)에서 오류 있음 */
    ERROR_SECURE_FRAMEWORK_SET_ENTERED_DEVICE,
    /** SecureFramework.setKeys($)에서 오류 있음 */
    ERROR_SECURE_FRAMEWORK_SET_CHATROOM_OWNER,
    /** SecureFramework.setKeys($)에서 오류 있음 */
    ERROR_SECURE_FRAMEWORK_SET_KEY_EXCHANGE_MSG,
}
