/*
 * Holds a list of PublicKeyListTeamsEntry items, the TeamsEntry variant of that list.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class GetPublicKeysTeamsEntry extends TeamsEntry {
	public ArrayList<PublicKeyListTeamsEntry> publickeylist;
}
