/*
 * Maps integer member-state codes to named constants, and fromCode falls back to UNKNOWN for any
 * code not listed.
 */
package com.lansabex.teams.core.module.messaging;

public enum MemberState {

	UNKNOWN(-1),
	NORMAL(0),
	EXPELLED(100),
	LEAVED_FROM_OTHER_DEVICE(101),
	DESTRUCTED(102),
	INVALID(103),
	EXPELLED_BY_SYSTEM(104),

	DESTRUCTED_BY_MIGRATION(200),

	SECURE_INVITED(300),
	SECURE_JOINED(301),
	SECURE_NOT_INVITED(399);

	public final int code;

	MemberState(int code) {
		this.code = code;
	}

	/**
	 * Linear scan: 301 gives SECURE_JOINED, while an unlisted code such as 105 gives UNKNOWN.
	 */
	public static MemberState fromCode(int state) {
		for (MemberState type : MemberState.values()) {
			if (type.code == state) {
				return type;
			}
		}
		return UNKNOWN;
	}

	public int getCode() {
		return code;
	}

}
