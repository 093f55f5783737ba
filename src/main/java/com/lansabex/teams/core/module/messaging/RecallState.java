/*
 * Maps integer recall codes to recall states, with UNDEFINED covering -1 and any unlisted code.
 */
package com.lansabex.teams.core.module.messaging;

public enum RecallState {

	UNDEFINED(-1),
	RECALL_ING(0),
	RECALL_SUCCESS(1),
	RECALL_FAIL(2),
	RECALL_DELETED(3);

	public final int code;

	RecallState(int code) {
		this.code = code;
	}

	/**
	 * Maps codes with an explicit switch instead of scanning the code fields, so a new constant
	 * needs a case added here too.
	 */
	public static RecallState fromCode(int code) {
		switch (code) {
		case 0:
			return RECALL_ING;
		case 1:
			return RECALL_SUCCESS;
		case 2:
			return RECALL_FAIL;
		case 3:
			return RECALL_DELETED;
		default:
			return UNDEFINED;
		}
	}

	public int getCode() {
		return code;
	}
}
