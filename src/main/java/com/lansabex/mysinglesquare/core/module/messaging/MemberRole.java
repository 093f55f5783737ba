/*
 * Maps integer role codes to member roles. fromCode scans every constant and returns NORMAL for an
 * unknown code, for example 7, rather than UNDEFINED.
 */
package com.lansabex.mysinglesquare.core.module.messaging;

public enum MemberRole {
    UNDEFINED(-1),
    NORMAL(0),
    OWNER(2),
    SECURE_PENDING(50);

    public int code;

    MemberRole(int code) {
        this.code = code;
    }

    public static MemberRole fromCode(int code) {
        for (MemberRole role : MemberRole.values()) {
            if (role.getCode() == code) {
                return role;
            }
        }
        return NORMAL;
    }

    public int getCode() {
        return code;
    }
}
