/*
 * Pairs read states with the integers 0, 1 and 2, returned by getValue.
 */
package com.lansabex.teams.core.module.messaging;

public enum ReadState {

	UNREAD(0),
	READ_LOCAL(1),
	READ_SERVER(2);

	public int value;

	ReadState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
