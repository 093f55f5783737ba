/*
 * Maps numeric result codes sent by the server to named constants, grouped by range as the inline
 * comments mark: 1000s success, 2000s authentication, 3000s chatroom, device and relation errors,
 * 4000s message errors, 6000 to 8000 internal errors and 9000s server errors.
 */
package com.lansabex.teams.core.network.tcp.context;

public enum BlueServerResultCodeConst {

    // undefined
    UNDEFINED(-1),

    SUCCESS(1000),

    // partial success
    SUCCESS_PARTIAL(1001),

    // global error
    AUTH_INVALID_ACCESS_TOKEN(2001),
    AUTH_INVALID_USER(2002),
    AUTH_UNAUTHORIZED_ACCESS_TOKEN(2003),
    AUTH_PERMISSION_DENIED_ACCESS_TOKEN(2004),

    // chatroom related error
    CHATROOM_NOT_EXIST(3001),
    USER_NOT_CHATROOM_MEMBER(3002),
    INVALID_RECEIVER(3003),
    NOT_ENABLED_RECEIVER(3004),
    EXCEED_CHATROOM_COUNT_LIMIT(3005),
    NOT_SUPPORTED_OPERTATION(3006),
    USER_NOT_CHATROOM_OWNER(3007),
    INMEMORY_CHATROOM_NOT_EXIST(3008),
    MEMBERSHIP_VIOLATION(3009),
    ORGANIZATION_VIOLATION(3010),

    // device related error
    NOT_ACCEPTED_DEVICE(3101),
    NOT_ACCEPTED_USER(3102),
    NOT_INVITED_MEMBER(3103),
    ALREADY_ACCEPTED_DEVICE(3104),
    ALREADY_ACCEPTED_BY_OTHER_DEVICE(3105),

    // group relation
    BLOCKED_GROUP_RELATION(3106),

    // chatbot error
    CHATBOT_VIOLATION(3107),
    BLOCKED_CHATBOT_RELATION(3108),

    // message related error
    MESSAGE_WRONG_PARAM(4001),

    // internal error
    DB_ERROR_GENERAL(6001),
    NOT_BOUNDED_DEVICE(7001),
    RECEIVER_NO_DEVICE(7002),
    PROTOCOL_DEPRECATED(8001),

    // server internal error
    INTERNAL_SERVER_ERROR(9000),
    SERVER_SESSION_CAPACITY_OVER(9001);



    ;
    /**
     * Server code for this constant, set once by the constructor and compared by get().
     */
    public int mValue;

    BlueServerResultCodeConst(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Linear scan over all constants; an unknown code such as 5000 matches nothing and yields
     * UNDEFINED rather than null, so callers need no null check, and -1 also returns UNDEFINED
     * because that is its own value.
     */
    public static BlueServerResultCodeConst get(int value) {
        BlueServerResultCodeConst[] values = BlueServerResultCodeConst.values();
        for (BlueServerResultCodeConst flag : values) {
            if (flag.getValue() == value) {
                return flag;
            }
        }
        return BlueServerResultCodeConst.UNDEFINED;
    }
}
