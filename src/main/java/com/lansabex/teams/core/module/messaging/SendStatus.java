/*
 * Maps integer send-status codes to named constants, and fromCode returns UNKNOWN_STATUS for any
 * code not listed.
 */
package com.lansabex.teams.core.module.messaging;

public enum SendStatus {

	UNKNOWN_STATUS(-1),
	SUCCESS(100),
	PENDING(210),
	SENDING(220),
	RESERVED(230),
	FAILED(900),
	RFAILED(910),
	ENCRYPTED(1000);

	public int code;

	SendStatus(int code) {
		this.code = code;
	}

	/**
	 * Linear scan by code: 220 gives SENDING, while 200 gives UNKNOWN_STATUS.
	 */
	public static SendStatus fromCode(int code) {
		for (SendStatus type : SendStatus.values()) {
			if (type.getCode() == code) {
				return type;
			}
		}
		return UNKNOWN_STATUS;
	}

	public int getCode() {
		return code;
	}

}
