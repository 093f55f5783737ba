/*
 * Maps the integer result codes returned by the message server to named constants, grouped by
 * leading digit: success, auth, chatroom, message, database, device, protocol and server errors.
 * get turns a raw code into its constant and falls back to UNDEFINED for any code not listed.
 */
package com.lansabex.mysinglesquare.core.network.tcp.context;

public enum BlueServerResultCodeConst {

    /**
     * UNDEFINED carries -1 and is also the answer get gives for an unknown code, so a server reply
     * of -1 and an unlisted code look the same to callers.
     */
    UNDEFINED(-1), SUCCESS(1000), SUCCESS_PARTIAL(1001),

    AUTH_INVALID_ACCESS_TOKEN(2001), AUTH_INVALID_USER(2002), AUTH_UNAUTHORIZED_ACCESS_TOKEN(2003),
    AUTH_PERMISSION_DENIED_ACCESS_TOKEN(2004),

    CHATROOM_NOT_EXIST(3001), 										// Chatroom is no longer valid
    USER_NOT_CHATROOM_MEMBER(3002),
    INVALID_RECEIVER(3003),
    NOT_ENABLED_RECEIVER(3004),
    EXCEED_CHATROOM_COUNT_LIMIT(3005),
    NOT_SUPPORTED_OPERTATION(3006),
    USER_NOT_CHATROOM_OWNER(3007),
    INMEMORY_CHATROOM_NOT_EXIST(3008),
    MEMBERSHIP_VIOLATION(3009),
    ORGANIZATION_VIOLATION(3010),
    NOT_ACCEPTED_DEVICE(3101),
    NOT_ACCEPTED_USER(3102),
    NOT_INVITED_MEMBER(3103),
    ALREADY_ACCEPTED_DEVICE(3104),
    ALREADY_ACCEPTED_BY_OTHER_DEVICE(3105),
    BLOCKED_GROUP_RELATION(3106),
    CHATBOT_VIOLATION(3107),
    BLOCKED_CHATBOT_RELATION(3108),
    NOT_ALLOWED_CHATBOT_IN_GROUP_CHATROOM(3110),

    MESSAGE_WRONG_PARAM(4001),

    EXCEEDED_IMPORTANT_MESSAGE_COUNT_LIMIT (4101),
    EXCEEDED_IMPORTANT_MESSAGE_ALARM_COUNT_LIMIT (4102),

    DB_ERROR_GENERAL(6001),

    NOT_BOUNDED_DEVICE(7001),
    RECEIVER_NO_DEVICE(7002),

    PROTOCOL_DEPRECATED(8001),

    INTERNAL_SERVER_ERROR(9000), SERVER_SESSION_CAPACITY_OVER(9001);

    public int mValue;

    BlueServerResultCodeConst(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Scans values() in order and stops at the first equal code. For example, get(3009) returns
     * MEMBERSHIP_VIOLATION, while get(3109) returns UNDEFINED because no constant holds 3109.
     */
    public static BlueServerResultCodeConst get(int value) {
        BlueServerResultCodeConst enumValue = UNDEFINED;
        BlueServerResultCodeConst[] strs = BlueServerResultCodeConst.values();
        for (BlueServerResultCodeConst blueServerResultCodeConst : strs) {
            if (blueServerResultCodeConst.getValue() == value) {
                enumValue = blueServerResultCodeConst;
                break;
            }
        }
        return enumValue;
    }

}
