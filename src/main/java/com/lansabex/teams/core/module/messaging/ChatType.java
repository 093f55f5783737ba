/*
 * Maps integer chat-type values to named constants, in both directions. Lookups of an unmatched
 * value fall back to UNKNOWN.
 */
package com.lansabex.teams.core.module.messaging;

public enum ChatType {
	UNKNOWN(-1),
	ONETOONE(0),
	GROUPCHAT(1),
	BROADCAST(2),
	BROADCAST_R(-2),
	SECURE(3),

	MONOLOGUE(4),

	BROADCAST_SINGLE(5),
	BROADCAST_SINGLE_R(-5);

	public final int value;

	ChatType(final int value) {
		this.value = value;
	}

	/**
	 * Scans the constants in declaration order and returns the one whose value matches, so 7 gives
	 * UNKNOWN, and -1 gives UNKNOWN by a direct match.
	 */
	public static ChatType fromValue(final int value) {
		for (final ChatType type : ChatType.values()) {
			if (type.value == value) {
				return type;
			}
		}
		return UNKNOWN;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * The result depends only on which constant this is: false for SECURE, GROUPCHAT and
	 * BROADCAST, and true for every other constant, including UNKNOWN and the _R variants.
	 */
	public boolean isDirectTo(final ChatType chatType) {
		switch (this) {
		case SECURE:
		case GROUPCHAT:
		case BROADCAST:
			return false;
		default:
			return true;
		}
	}
}
