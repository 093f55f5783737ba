/*
 * Pairs the two constants FALSE and TRUE with the integers 0 and 1, which getValue returns.
 */
package com.lansabex.teams.core.module.messaging;

public enum BoolFlag {

	FALSE(0),
	TRUE(1);

	public int value;

	BoolFlag(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
