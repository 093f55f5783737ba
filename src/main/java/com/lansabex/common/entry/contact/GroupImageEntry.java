/*
 * Pairs a group ID with its image URL, both as public fields.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class GroupImageEntry extends Entry {
	public String imageUrl;
	public long groupID;
}
