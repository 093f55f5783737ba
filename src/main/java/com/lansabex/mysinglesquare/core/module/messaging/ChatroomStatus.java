package com.lansabex.mysinglesquare.core.module.messaging;

public enum ChatroomStatus {
    /** 미지정 */
    UNKNOWN(-1),

    /** 정상 채팅방 */
    NORMAL(0),

    /** 퇴장된 채팅방 */
    EXPELLED(100),

    /** 타 디바이스에서 나감 */
    LEAVED_FROM_OTHER_DEVICE(101),

    /** 삭제된 채팅방 */
    DESTRUCTED(102),


    /** 퇴장 멤버수가 3명 미만 */
    INVALID(103),

    /** 마이그레이션 작업에 의해 삭제된 채팅방 */
    DESTRUCTED_BY_MIGRATION(200),


    /** Secure: 초대중 상태 */
    SECURE_INVITED(300),

    /** Secure: 가입중 상태 */
    SECURE_JOINED(301),

    /** Secure: 미초대 상태 */
    SECURE_NOT_INVITED(399),
    ;

    public final int code;

    ChatroomStatus(int code) {
        this.code = code;
    }

    /**
     * Codes not listed, e.g. 104, map to UNKNOWN.
     */
    public static ChatroomStatus fromCode(int code) {
        for (ChatroomStatus status : ChatroomStatus.values()) {
            if (status.code == code) {
                return status;
            }
        }

        return ChatroomStatus.UNKNOWN;
    }

    /**
     * INVALID and the SECURE_ states do not count as removed. A null status throws
     * NullPointerException.
     */
    public static boolean isRemoved(ChatroomStatus status) {
        switch (status) {
            case DESTRUCTED:
            case DESTRUCTED_BY_MIGRATION:
            case EXPELLED:
            case LEAVED_FROM_OTHER_DEVICE:
                return true;

            default:
                return false;
        }
    }

    /**
     * 상태값 변경이 적용 가능한지? (현재 Secure에서만 사용하게 되어 있음)
     */
    public boolean isTransitionAllowed(ChatroomStatus target) {
        // SECURE_INVITED falls through, so it may go neither to SECURE_NOT_INVITED nor to
        // SECURE_INVITED. SECURE_JOINED may go to neither either. The four removed states allow no
        // target at all, not even themselves. Every other state allows any target.
        switch (this) {
            case SECURE_INVITED:
                switch (target) {
                    case SECURE_NOT_INVITED:
                        return false;
                }
                // fall through

            case SECURE_JOINED:
                switch (target) {
                    case SECURE_NOT_INVITED:
                    case SECURE_INVITED:
                        return false;
                }
                break;

            case EXPELLED:
            case DESTRUCTED:
            case LEAVED_FROM_OTHER_DEVICE:
            case DESTRUCTED_BY_MIGRATION:
                return false;
        }
        return true;
    }

    public int getCode() {
        return code;
    }
}
