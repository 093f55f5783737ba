/*
 * Numeric result codes for messaging operations. Codes of 1000 and above report success outcomes,
 * and negative codes report failures. fromCode turns a raw number back into a constant.
 */
package com.lansabex.teams.core.module.messaging;

public enum MessagingErrorCode {

    /**
     * These three are the only positive codes, so a caller can treat code > 0 as success.
     */
    SUCCESS (1000),
    SUCCESS_ONLY_CREATE_CHATROOM (1001),
    ALREADY_SUCCESSED_REQUEST (1002),

    // DEFINED for CLIENT ERROR CODE
    EXCEPTION_MESSAGING_MODULE_NOTFOUND(-1),
    EXCEPTION_LIFECYCLE_MODULE_NOTFOUND(-2),
    EXCEPTION_SECURE_MODULE_NOTFOUND(-3),
    EXCEPTION_CLIENT_CHATROOM_ID_INVALID(-4),
    EXCEPTION_SERVER_CHATROOM_ID_INVALID(-5),

    ERROR_COULD_NOT_CREATE_CHATROOM (-10),
    ERROR_INVITE_CONTENTS_IS_EMPTY (-11),

    /**
     * Codes from -100 down report a failed call into the secure framework, one code per operation.
     */
    ERROR_SECURE_FRAMEWORK_SET_PASSCODE (-100),
    ERROR_SECURE_FRAMEWORK_SET_CHATROOM_MEMBER (-101),
    ERROR_SECURE_FRAMEWORK_SET_ENTERED_DEVICE (-102),
    ERROR_SECURE_FRAMEWORK_SET_CHATROOM_OWNER (-103),
    ERROR_SECURE_FRAMEWORK_SET_KEY_EXCHANGE_MSG (-104),
    ERROR_SECURE_FRAMEWORK_GEN_KEY_EXCHANGE_MSG (-105),

    // UNDETERMINED : fallback for unknown codes
    UNDETERMINED (-9999);

    public int code;

    MessagingErrorCode(int value) {
        code = value;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear scan over the constants. For example, fromCode(-5) gives
     * EXCEPTION_SERVER_CHATROOM_ID_INVALID, while fromCode(0) or fromCode(7) gives UNDETERMINED. A
     * real -9999 is therefore indistinguishable from an unknown code.
     */
    public static MessagingErrorCode fromCode(int code) {
        for (MessagingErrorCode messaging : values()) {
            if (messaging.getCode() == code) return messaging;
        }

        return UNDETERMINED;
    }

}
