/*
 * Names the custom-message subtypes by string key; the only constant is the poll type, whose key
 * is "poll".
 */
package com.lansabex.teams.core.module.messaging;

public enum NCustomType {

	N_CUSTOM_TYPE_POLL("poll");

	public final String value;

	NCustomType(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
