/*
 * Maps integer member status codes to named states and back.
 */
package unnamed;

public enum MemberStatus {
    UNKNOWN(-1),
    NORMAL(10),
    EXPELLED(100),
    LEAVED_FROM_OTHER_DEVICE(101),
    DESTRUCTED(102),
    INVALID(103),
    DESTRUCTED_BY_MIGRATION(200),
    APPROVAL_AWAITING(0),
    APPROVED(1),
    REJECTED(2);

    public final int code;

    private MemberStatus(int code) {
        this.code = code;
    }

    /**
     * Linear search over all constants; any code not listed, and -1 itself, returns UNKNOWN, so
     * callers never get null.
     */
    public static MemberStatus fromCode(int code) {
        for (MemberStatus status : MemberStatus.values()) {
            if (status.code == code) {
                return status;
            }
        }
        return UNKNOWN;
    }

    public int getCode() {
        return code;
    }
}
