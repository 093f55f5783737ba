/*
 * Pairs video-chat states with the integers -1, 0 and 1, which getValueString gives as decimal
 * text.
 */
package com.lansabex.teams.core.module.messaging;

public enum VchatState {

	UNDEFINED(-1),
	VCHAT_NONE(0),
	VCHAT_ING(1);

	public final int value;

	VchatState(int value) {
		this.value = value;
	}

	/**
	 * Returns the number as a decimal string, so VCHAT_ING gives "1" and UNDEFINED gives "-1".
	 */
	public String getValueString() {
		return String.valueOf(value);
	}

}
