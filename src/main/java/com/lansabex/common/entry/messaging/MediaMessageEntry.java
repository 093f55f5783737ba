/*
 * Pairs one MediaEntry with its ConstraintEntry restrictions; both types are named through
 * EntryField.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

public class MediaMessageEntry extends Entry {
	@EntryField(type = MediaEntry.class)
	public MediaEntry media;

	@EntryField(type = ConstraintEntry.class)
	public ConstraintEntry constraints;

}
